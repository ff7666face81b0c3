/*
 * Implements a BLE framing scheme that cuts each outgoing payload of 1 to 1200 bytes into frames
 * of at most getFrameSize() payload bytes, each written as one unit. A frame holds a 0x33 start
 * byte, a rolling sequence number, a remaining-frames byte that is flagged on the first frame, a
 * length byte, the payload and an XOR checksum. recvProtoProcess treats every notification as one
 * complete frame and concatenates payloads until the remaining count reaches zero. writeData sends
 * the frames and then polls result for up to TIMEOUT_MS.
 */
package app.ble.protocol;

import app.crypto.ApduCodec;
import com.privevia.btlib.listener.BtServiceCallBackListener;
import com.privevia.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GdProtocol extends BaseProtocol {

    public long writeStartTime;
    public long writeEndTime;
    /**
     * Static and non-final: a 2000 ms reply wait shared by all instances, subclasses included.
     */
    public static int TIMEOUT_MS = 2000;

    public static UUID SERVICE_UUID = UUID.fromString("0000FF12-0000-1000-8000-00805f9b34fb");
    public static UUID WRITE_UUID = UUID.fromString("0000FF01-0000-1000-8000-00805f9b34fb");
    public static UUID NOTIFY_UUID = UUID.fromString("0000FF02-0000-1000-8000-00805f9b34fb");
    /**
     * Default payload bytes per frame; it is read through getFrameSize, so subclasses can change
     * the chunk size.
     */
    public static int FRAME_SIZE = 95;

    /**
     * Rolling 0 to 15 counter advanced by each send path; the first send after construction uses
     * 1.
     */
    public int sequence = 0;

    /**
     * Volatile so the polling loop in writeData sees the value set by recvProtoProcess; empty
     * means no reply yet.
     */
    public volatile String result;

    public String frameBuffer = "";

    public int getFrameSize() {
        return FRAME_SIZE;
    }

    @Override
    public UUID getServiceUuid() {
        return SERVICE_UUID;
    }

    @Override
    public UUID getWriteUuid() {
        return WRITE_UUID;
    }

    @Override
    public UUID getNotifyUuid() {
        return NOTIFY_UUID;
    }

    @Override
    public void init(BtServiceCallBackListener listener) {
        super.init(listener);
    }

    /**
     * Not synchronized, and each notification must be a whole frame. Byte 2 holds the remaining
     * frame count in its low 7 bits and a first-frame flag in its high bit.
     */
    @Override
    public void recvProtoProcess(byte[] data) {

        // At least three bytes are needed to read the flag byte; a 3- or 4-byte notification still
        // updates state but contributes no payload.
        if (data == null || data.length < 3) {
            return;
        }

        LogUtil.i("GdProtocol", "组包:第" + (data[2] & 0x7F) + "包->" + ApduCodec.bytesToHex(data));

        if ((data[2] & 0x80) != 0) {
            frameBuffer = "";
        }
        // 去掉4字节帧头和1字节校验
        if (data.length >= 5) {
            // The payload length comes from the array length, not from the length byte at index 3.
            byte[] frame = new byte[data.length - 5];
            System.arraycopy(data, 4, frame, 0, data.length - 5);
            frameBuffer += ApduCodec.bytesToHex(frame);
        }

        // 剩余帧数为0表示最后一帧
        if ((data[2] & 0x7F) == 0) {
            result = frameBuffer;

            if (callback != null) callback.onRecvAllDataSuccess(ApduCodec.hexToBytes(result));

            LogUtil.i("GdProtocol", "收到的最终通道数据:" + result);

            // Cleared after the last frame and again when a first frame arrives, so payloads of
            // earlier frames accumulate until then.
            frameBuffer = "";
        }
    }

    @Override
    public void onRecvAllData(byte[] data) {

    }

    /**
     * Only result is cleared before sending; frameBuffer is left as it is and is reset by the
     * first-frame flag. Returns the reply as hex text, or the empty string after TIMEOUT_MS.
     */
    @Override
    public String writeData(byte[] data) {
        result = "";
        writeStartTime = System.currentTimeMillis();
        int dataSize = data.length;
        List<byte[]> dataPackets = null;

        // Out-of-range sizes leave dataPackets null, and the listener is still called with it.
        if (dataSize != 0 && dataSize <= 1200) {
            dataPackets = new ArrayList<>();
            int maxChunkSize;

            maxChunkSize = getFrameSize();

            // Ceiling division without a remainder test: 200 bytes at 95 per frame gives 199 / 95
            // + 1 = 3 frames of 95, 95 and 10 bytes.
            int totalFrames = (dataSize - 1) / maxChunkSize + 1;

            // Incremented once per message, so all frames of one message share a sequence value;
            // it wraps from 15 to 0.
            sequence = (sequence + 1) % 16;

            int offset = 0;
            int frameIndex = 1;

            while (dataSize > 0) {
                int currentChunkSize;

                if (dataSize > maxChunkSize) {
                    currentChunkSize = maxChunkSize;
                } else {
                    currentChunkSize = dataSize;
                }

                byte[] frame = new byte[currentChunkSize + 5];

                frame[0] = (byte) 0x33;

                frame[1] = (byte) (sequence);

                // Counts the frames still to come: for 3 frames, byte 2 becomes 0x82, then 0x01,
                // then 0x00, and zero tells the receiver the message is complete.
                int lastFrame = totalFrames - frameIndex;

                if (frameIndex == 1) {
                    frame[2] = (byte) ((lastFrame & 0xFF) | 0x80);
                } else {
                    frame[2] = (byte) (lastFrame & 0xFF);
                }

                // Chunk sizes stay within 95, so masking to one byte keeps the exact value.
                frame[3] = (byte) (currentChunkSize & 0xFF);

                System.arraycopy(data, offset, frame, 4, currentChunkSize);

                offset += currentChunkSize;
                dataSize -= currentChunkSize;

                byte checksum = 0;

                // Starts at index 1, so the 0x33 start byte is left out of the checksum, unlike
                // GdNewProtocol.
                for (int i = 1; i < currentChunkSize + 4; i++) {
                    checksum ^= frame[i];
                }

                frame[currentChunkSize + 4] = checksum;
                // Whole frames go to the listener, with no further cutting into 20-byte packets.
                dataPackets.add(frame);

                frameIndex++;
            }
        }

        if (callback != null) {
            callback.onWriteCharacteristics(dataPackets);
        }

        // Polls every 50 ms until recvProtoProcess sets a non-empty result or the wait expires.
        while (true) {
            writeEndTime = System.currentTimeMillis();
            if (writeEndTime - writeStartTime >= TIMEOUT_MS) {
                LogUtil.i("GdProtocol", "GdProtocol->timeout");
                return "";
            }

            if (!result.equals("")) {
                return result;
            }

            ApduCodec.sleep(50);
        }
    }

    /**
     * Same framing as writeData, including advancing sequence, but without clearing result or
     * waiting.
     */
    @Override
    public void writeDataNoResponse(byte[] data) {
        int dataSize = data.length;
        List<byte[]> dataPackets = null;

        if (dataSize != 0 && dataSize <= 1200) {
            dataPackets = new ArrayList<>();
            int maxChunkSize;

            maxChunkSize = getFrameSize();

            int totalFrames = (dataSize - 1) / maxChunkSize + 1;

            sequence = (sequence + 1) % 16;

            int offset = 0;
            int frameIndex = 1;

            while (dataSize > 0) {
                int currentChunkSize;

                if (dataSize > maxChunkSize) {
                    currentChunkSize = maxChunkSize;
                } else {
                    currentChunkSize = dataSize;
                }

                byte[] frame = new byte[currentChunkSize + 5];

                frame[0] = (byte) 0x33;

                frame[1] = (byte) (sequence);

                int lastFrame = totalFrames - frameIndex;

                if (frameIndex == 1) {
                    frame[2] = (byte) ((lastFrame & 0xFF) | 0x80);
                } else {
                    frame[2] = (byte) (lastFrame & 0xFF);
                }

                frame[3] = (byte) (currentChunkSize & 0xFF);

                System.arraycopy(data, offset, frame, 4, currentChunkSize);

                offset += currentChunkSize;
                dataSize -= currentChunkSize;

                byte checksum = 0;

                for (int i = 1; i < currentChunkSize + 4; i++) {
                    checksum ^= frame[i];
                }

                frame[currentChunkSize + 4] = checksum;

                dataPackets.add(frame);

                frameIndex++;
            }
        }

        if (callback != null) {
            callback.onWriteCharacteristics(dataPackets);
        }
    }

    /**
     * Builds the frames without calling the listener and returns null for empty input or input
     * over 1200 bytes; it advances sequence just as a send does.
     */
    @Override
    public List<byte[]> splitFrames(byte[] data) {
        int dataSize = data.length;

        if (dataSize == 0) {
            return null;
        }

        if (dataSize > 1200) {
            return null;
        }

        List<byte[]> frames = new ArrayList<>();
        int maxChunkSize;

        maxChunkSize = getFrameSize();

        int totalFrames = (dataSize - 1) / maxChunkSize + 1;

        sequence = (sequence + 1) % 16;

        int offset = 0;
        int frameIndex = 1;

        while (dataSize > 0) {
            int currentChunkSize;

            if (dataSize > maxChunkSize) {
                currentChunkSize = maxChunkSize;
            } else {
                currentChunkSize = dataSize;
            }

            byte[] frame = new byte[currentChunkSize + 5];

            frame[0] = (byte) 0x33;

            frame[1] = (byte) (sequence);

            int lastFrame = totalFrames - frameIndex;

            if (frameIndex == 1) {
                frame[2] = (byte) ((lastFrame & 0xFF) | 0x80);
            } else {
                frame[2] = (byte) (lastFrame & 0xFF);
            }

            frame[3] = (byte) (currentChunkSize & 0xFF);

            System.arraycopy(data, offset, frame, 4, currentChunkSize);

            offset += currentChunkSize;
            dataSize -= currentChunkSize;

            byte checksum = 0;

            for (int i = 1; i < currentChunkSize + 4; i++) {
                checksum ^= frame[i];
            }

            frame[currentChunkSize + 4] = checksum;

            frames.add(frame);

            frameIndex++;
        }

        return frames;
    }

    /**
     * Always true.
     */
    @Override
    public boolean isInitSuccess() {
        return true;
    }
}
