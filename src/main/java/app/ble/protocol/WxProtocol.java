/*
 * Frames outgoing data for a BLE link and reassembles incoming frames, each an 8-byte header (0xFE
 * type byte, flag, total length, message id, sequence count) followed by a protobuf message.
 * Incoming chunks gather in buffer until a whole frame is present. The message id then selects one
 * of three actions: answer a connect request, answer a sync request, or unwrap a ReadResponse and
 * pass its payload to the delegate made by createDelegate. Outgoing data is first split by the
 * delegate, then each piece is wrapped in a WriteRequest and cut into 20-byte chunks by
 * buildFrames. The header object is shared by both directions, so callers set header.offset and
 * header.count before calling buildFrames, and writeData polls response until onRecvAllData fills
 * it or writeTimeout passes.
 */
package app.ble.protocol;

import app.ble.packet.ConnectMessage;
import app.ble.packet.EmptyPayload;
import app.ble.packet.PacketHeader;
import app.ble.packet.ReadResponse;
import app.ble.packet.ResultMessage;
import app.ble.packet.SyncMessage;
import app.ble.packet.WriteOption;
import app.ble.packet.WriteRequest;
import app.crypto.ApduCodec;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.privevia.btlib.listener.BtServiceCallBackListener;
import com.privevia.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Protobuf-framed BLE protocol; received payloads are handed to a GdProtocol delegate.
 */
public class WxProtocol extends BaseProtocol {
    /**
     * Returned by the three UUID getters below; these are static and not final, so a change
     * applies to every instance.
     */
    public static UUID serviceUuid = UUID.fromString("0000FEE7-0000-1000-8000-00805f9b34fb");
    public static UUID writeCharUuid = UUID.fromString("0000FEC7-0000-1000-8000-00805f9b34fb");
    public static UUID notifyCharUuid = UUID.fromString("0000FEC8-0000-1000-8000-00805f9b34fb");

    /**
     * Shared state: recvProtoProcess overwrites its fields from each received chunk, and
     * buildFrames writes it into each outgoing frame, with callers adjusting offset and count in
     * between.
     */
    public PacketHeader header = new PacketHeader();
    /**
     * Reassembly buffer, where bufferLength counts the bytes held; the checks in recvProtoProcess
     * drop any frame longer than 1200 bytes.
     */
    public byte[] buffer = new byte[1200];
    public int bufferLength = 0;

    /**
     * Timings are in milliseconds: writeData gives up after writeTimeout with no received data,
     * initDone is set initDelay after the sync reply, and isInitSuccess waits at most initTimeout.
     */
    public static int writeTimeout = 7000;
    public static int initDelay = 1000;
    public static int initTimeout = 3000;
    /**
     * Volatile because it is set on a separate thread and polled by isInitSuccess on another.
     */
    public volatile boolean initDone = false;

    public long nowTime;
    public long lastRecvTime;
    /**
     * Volatile for the same reason; the empty string means no reply yet.
     */
    public volatile String response;

    @Override
    public UUID getServiceUuid() {
        return serviceUuid;
    }

    @Override
    public UUID getWriteUuid() {
        return writeCharUuid;
    }

    @Override
    public UUID getNotifyUuid() {
        return notifyCharUuid;
    }

    @Override
    public BaseProtocol createDelegate() {
        return new GdProtocol();
    }

    @Override
    public void init(BtServiceCallBackListener callback) {
        super.init(callback);
    }

    @Override
    public boolean isInitSuccess() {
        // Polls every 50 ms and returns false after about 3000 ms; since initDone is raised 1000
        // ms after the sync reply, the sync request must arrive within about 2 seconds of this
        // call.
        long start = System.currentTimeMillis();
        while (!initDone) {
            if ((System.currentTimeMillis() - start) > initTimeout) {
                return false;
            }
            ApduCodec.sleep(50);
        }
        return true;
    }

    @Override
    public void recvProtoProcess(byte[] data) {
        // Every incoming chunk, even one that is then discarded, pushes back the deadline that
        // writeData measures.
        lastRecvTime = System.currentTimeMillis();
        byte[] message = null;

        // A chunk starts a new frame only if its first byte is 0xFE; otherwise it is ignored
        // unless a frame is already in progress.
        if (bufferLength != 0 || data[0] == (byte)0xFE) {
            // A chunk that would overflow the 1200-byte buffer discards both itself and everything
            // gathered so far.
            if (data.length > buffer.length - bufferLength) {
                bufferLength = 0;
                return;
            }
            System.arraycopy(data, 0, buffer, bufferLength, data.length);
            bufferLength += data.length;

            // 8-byte frame header: type, flag, length, offset (message id), count
            header.type = buffer[0];
            header.flag = buffer[1];
            int high = buffer[2] << 8;
            int low = buffer[3] & 0xFF;
            header.length = low | high;
            high = buffer[4] << 8;
            low = buffer[5] & 0xFF;
            header.offset = low | high;
            high = buffer[6] << 8;
            low = buffer[7] & 0xFF;
            header.count = low | high;

            // Once the header is in, a declared length under 8 or over 1200 cannot be a valid
            // frame, so the buffer is reset.
            if (bufferLength >= 8 && (header.length < 8 || header.length > buffer.length)) {
                bufferLength = 0;
                return;
            }

            // Example: a 38-byte frame arriving as 20 and 18 bytes completes on the second chunk
            // and yields a 30-byte message.
            if (bufferLength >= header.length && header.length > 8) {
                message = new byte[header.length - 8];
                System.arraycopy(buffer, 8, message, 0, message.length);
                // The whole buffer is hex-encoded at two characters per byte, so the first
                // header.length*2 characters keep just this frame; the callback gets header plus
                // message bytes.
                String temp = ApduCodec.bytesToHex(buffer);
                if (callback != null && temp != null) {
                    callback.onRecvAllDataSuccess(ApduCodec.hexToBytes(temp.substring(0, header.length * 2)));
                }
                if (temp != null) {
                    LogUtil.i("GdProtocol", "收到的原始数据:" + temp.substring(0, header.length * 2));
                }

                // Reset so that the next 0xFE chunk starts a fresh frame.
                bufferLength = 0;
            }
        }

        if (message != null) {
            // In decimal the ids are 10001, 10002 and 10003; the replies use 20001 and 20003.
            switch (header.offset) {
                case 0x2711:
                    ConnectMessage.Builder builder  = ConnectMessage.newBuilder();
                    builder.setResult(ResultMessage.newBuilder().setCode(0).setMsg(""));
                    builder.setData(ByteString.copyFrom("".getBytes()));
                    ConnectMessage connectMessage = builder.build();
                    // header.count still holds the received count, so buildFrames stamps the reply
                    // with that count plus one, e.g. 1 becomes 2.
                    header.offset = 0x4E21;
                    if (callback != null) {
                        callback.onWriteCharacteristics(buildFrames(connectMessage.toByteArray()));
                    }
                    break;

                case 0x2712:
                    try {
                        ReadResponse readResponse = ReadResponse.parseFrom(message);
                        byte[] tmp = readResponse.getPayload().toByteArray();
                        // Only the payload bytes reach the delegate; if parsing fails, the stack
                        // trace is printed and the message is dropped.
                        delegate.recvProtoProcess(tmp);
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                    break;

                case 0x2713:
                    SyncMessage.Builder builder2  = SyncMessage.newBuilder();
                    builder2.setResult(ResultMessage.newBuilder().setCode(0).setMsg(""));
                    builder2.setAuth(0);
                    builder2.setMode(0);
                    builder2.setInterval(0);
                    SyncMessage syncrequest = builder2.build();
                    header.offset = 0x4E23;
                    if (callback != null) {
                        callback.onWriteCharacteristics(buildFrames(syncrequest.toByteArray()));
                    }

                    // initDone is raised initDelay ms after the sync reply goes to the callback,
                    // on its own thread so this receive call returns at once.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ApduCodec.sleep(initDelay);
                            initDone = true;
                        }
                    }).start();
                    break;
            }
        }
    }


    @Override
    public List<byte[]> splitFrames(byte[] data) {
        // Wraps the whole input as the data of one WriteRequest, with an empty bind and option 0.
        WriteRequest.Builder builder = WriteRequest.newBuilder();
        builder.setBind(EmptyPayload.newBuilder());
        builder.setData(ByteString.copyFrom(data));
        builder.setOption(WriteOption.forNumber(0));
        WriteRequest writeRequest = builder.build();

        byte[] message = writeRequest.toByteArray();
        // Write requests use message id 30001; count is reset to 0 so that buildFrames stamps it
        // as 1.
        header.offset=30001;
        header.count=0;

        return buildFrames(message);
    }

    /**
     * Writes the header with big-endian length, id and count, appends the message, and slices the
     * result into chunks of at most 20 bytes; returns null for a null message. Example: a 30-byte
     * message gives a 38-byte frame sent as chunks of 20 and 18.
     */
    public final List<byte[]> buildFrames(byte[] message) {
        if (message == null) {
            return null;
        }
        // These fields are written into header itself, so after the call header describes the last
        // frame built.
        header.type = (byte) 0xFE;
        header.flag = (byte) 0x01;
        header.count=header.count+1;

        List<byte[]> frames = new ArrayList<>();
        header.length = 8 + message.length;
        byte[] tmp = new byte[header.length];
        tmp[0] = header.type;
        tmp[1] = header.flag;
        tmp[2] = (byte) ((header.length >> 8) & 0xFF);
        tmp[3] = (byte) (header.length & 0xFF);
        tmp[4] = (byte) ((header.offset >> 8) & 0xFF);
        tmp[5] = (byte) (header.offset & 0xFF);
        tmp[6] = (byte) ((header.count >> 8) & 0xFF);
        tmp[7] = (byte) (header.count & 0xFF);

        System.arraycopy(message, 0, tmp, 8, message.length);

        // split the frame into chunks of at most 20 bytes
        int len = header.length;
        int offs = 0;
        while (len > 0) {
            int cur = 20;
            if (len <  20) {
                cur = len;
            }
            byte b[] = new byte[cur];
            System.arraycopy(tmp, offs, b, 0, cur);
            offs += cur;
            len -= cur;
            frames.add(b);
        }

        return frames;
    }

    @Override
    public String writeData(byte[] data) {

        // Cleared first so that a reply left from an earlier call is not returned.
        response = "";
        // Each piece the delegate returns becomes its own WriteRequest, framed independently, so
        // allSends holds one list of 20-byte chunks per piece; a null result sends an empty list.
        List<byte[]> sends = delegate.splitFrames(data);
        List<List<byte[]>> allSends = new ArrayList<>();
        for (int i = 0; sends != null && i < sends.size(); i++) {
            byte[] send = sends.get(i);
            WriteRequest.Builder builder = WriteRequest.newBuilder();
            builder.setBind(EmptyPayload.newBuilder());
            builder.setData(ByteString.copyFrom(send));
            builder.setOption(WriteOption.forNumber(0));
            WriteRequest writeRequest = builder.build();
            byte[] message = writeRequest.toByteArray();
            // Reset for each piece, so every piece goes out with id 30001 and count 1.
            header.offset=30001;
            header.count=0;
            List<byte[]> bS=buildFrames(message);
            allSends.add(bS);
        }
        if (callback != null) {
            callback.onWriteCharacteristicss(allSends);
        }
        // recvProtoProcess updates lastRecvTime on each chunk, so the timeout measures 7000 ms of
        // silence rather than total time.
        lastRecvTime = System.currentTimeMillis();
        while (true) {
            nowTime = System.currentTimeMillis();
            if ((nowTime - lastRecvTime) >= writeTimeout) {
                LogUtil.i("GdProtocol", "WxProtocol->timeout");
                // Returns "-4" on timeout, otherwise the hex string stored by onRecvAllData.
                return "-4";
            }
            if (!response.equals("")) {
                return response;
            }
            ApduCodec.sleep(50);
        }
    }

    @Override
    public void writeDataNoResponse(byte[] data) {

        // Framing is the same as in writeData, but this returns at once without clearing or
        // waiting on response.
        List<byte[]> sends = delegate.splitFrames(data);

        List<List<byte[]>> allSends = new ArrayList<>();
        for (int i = 0; sends != null && i < sends.size(); i++) {
            byte[] send = sends.get(i);
            WriteRequest.Builder builder = WriteRequest.newBuilder();
            builder.setBind(EmptyPayload.newBuilder());
            builder.setData(ByteString.copyFrom(send));
            builder.setOption(WriteOption.forNumber(0));
            WriteRequest writeRequest = builder.build();
            byte[] message = writeRequest.toByteArray();
            header.offset=30001;
            header.count=0;
            List<byte[]> bS = buildFrames(message);
            allSends.add(bS);
        }

        if (callback != null) {
            callback.onWriteCharacteristicss(allSends);
        }
    }

    @Override
    public void onRecvAllData(byte[] data) {
        // Stored as hex; any non-empty value ends the polling loop in writeData.
        response = ApduCodec.bytesToHex(data);
    }

}
