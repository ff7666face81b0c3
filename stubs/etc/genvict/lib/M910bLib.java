// Stand-in for the handset vendor's DSRC native library (etc.genvict.lib.M910bLib, JNI).
// A plain device stand-in: a test installs a Device that answers each request frame.
package etc.genvict.lib;

public class M910bLib {
    // 模拟的DSRC读头:收到请求帧,返回应答帧
    public interface Device {
        byte[] exchange(byte[] request);
    }

    public static Device device;
    private static boolean open;

    public static int DsrcOpen() {
        open = device != null;
        return open ? 0 : -1;
    }

    public static int DsrcClose() {
        open = false;
        return 0;
    }

    public static int DoCommand(byte[] send, int len, byte[] recv) {
        if (!open || device == null) {
            return -1;
        }
        byte[] request = new byte[len];
        System.arraycopy(send, 0, request, 0, len);
        byte[] reply = device.exchange(request);
        if (reply == null) {
            return -1;
        }
        System.arraycopy(reply, 0, recv, 0, reply.length);
        return reply.length;
    }
}
