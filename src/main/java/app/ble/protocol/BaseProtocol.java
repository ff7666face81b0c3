/*
 * Abstract base for BLE protocol handlers that declares the UUID, framing, receive and write
 * operations subclasses supply, and wires an optional nested protocol. init stores the caller's
 * listener and then asks createDelegate for a nested protocol. When one is returned, its
 * per-packet and write callbacks go straight to the stored listener, while its reassembled
 * payloads are routed to this object's onRecvAllData.
 */
package app.ble.protocol;

import com.privevia.btlib.listener.BleProtocolListener;
import com.privevia.btlib.listener.BtServiceCallBackListener;

import java.util.List;
import java.util.UUID;

public abstract class BaseProtocol implements BleProtocolListener{

    static {
        UUID.fromString("0000FF12-0000-1000-8000-00805f9b34fb");
        UUID.fromString("0000FF01-0000-1000-8000-00805f9b34fb");
        UUID.fromString("0000FF02-0000-1000-8000-00805f9b34fb");
    }

    public abstract UUID getServiceUuid();
    public abstract UUID getWriteUuid();
    public abstract UUID getNotifyUuid();

    @Override
    public abstract void recvProtoProcess(byte[] data);
    public abstract void onRecvAllData(byte[] data);
    public abstract List<byte[]> splitFrames(byte[] data);

    @Override
    public abstract String writeData(byte[] data);
    @Override
    public abstract void writeDataNoResponse(byte[] data);

    /**
     * Nested protocol from createDelegate; it is null when the subclass does not override that
     * hook, and then no forwarding is set up.
     */
    public BaseProtocol delegate;
    public BtServiceCallBackListener callback;

    @Override
    public void init(BtServiceCallBackListener listener){
        // Assigned before the delegate is initialised because the wrapper below reads this field
        // each time a callback fires; a null listener would make those forwards throw
        // NullPointerException.
        callback = listener;
        delegate = createDelegate();
        if (delegate != null) {
            // 子协议的回调转发给当前回调，整包数据交由 onRecvAllData 处理
            delegate.init(new BtServiceCallBackListener() {
                @Override
                public void onRecvDataSuccess(byte[] data) {
                    callback.onRecvDataSuccess(data);
                }
                @Override
                public void onRecvAllDataSuccess(byte[] data) {
                    // Full payloads are not forwarded directly; the subclass decides in
                    // onRecvAllData what reaches the outer listener.
                    onRecvAllData(data);
                }
                @Override
                public void onWriteCharacteristic(byte[] data) {
                    callback.onWriteCharacteristic(data);
                }
                @Override
                public void onWriteCharacteristics(List<byte[]> data) {
                    callback.onWriteCharacteristics(data);
                }
                @Override
                public void onWriteCharacteristicss(List<List<byte[]>> data) {
                    callback.onWriteCharacteristicss(data);
                }
            });
        }
    }

    /**
     * The default hook returns null, so only subclasses that override it get a nested protocol.
     */
    public BaseProtocol createDelegate() {
        return null;
    }

}
