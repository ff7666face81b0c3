/*
 * Implements a BLE framing scheme that cuts an outgoing payload of 1 to 1200 bytes into frames of
 * at most 92 payload bytes. Each frame has a 0x50 start byte, a two-byte index, a length byte and
 * an XOR checksum, and each frame is then cut into packets of at most 20 bytes for the listener to
 * write. Incoming notifications are reassembled frame by frame in recvProtoProcess, and the
 * stripped payloads are concatenated until the final frame arrives; the result is then published
 * and passed to the listener. writeData resets the receive state, sends, and polls result until it
 * is filled or TIMEOUT_MS passes, so replies must reach recvProtoProcess on another thread while
 * writeData blocks.
 */
package app.ble.protocol;

import app.crypto.ApduCodec;
import com.privevia.btlib.listener.BtServiceCallBackListener;
import com.privevia.cards.BaseUtil;
import com.privevia.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GdNewProtocol extends BaseProtocol {

    /**
     * Set at the start of writeData and refreshed on every poll; their difference is checked
     * against TIMEOUT_MS.
     */
    public long writeStartTime;
    public long writeEndTime;
    /**
     * Static and non-final, so changing it affects the reply wait of every instance.
     */
    public static int TIMEOUT_MS = 5000;

    public static UUID SERVICE_UUID = UUID.fromString("0000FF12-0000-1000-8000-00805f9b34fb");
    public static UUID WRITE_UUID = UUID.fromString("0000FFC5-0000-1000-8000-00805f9b34fb");
    public static UUID NOTIFY_UUID = UUID.fromString("0000FFC6-0000-1000-8000-00805f9b34fb");
    /**
     * Maximum payload bytes per frame; a full frame is 92 + 5 = 97 bytes.
     */
    public static int FRAME_SIZE = 92;

    /**
     * Hex text of the frame currently being received, header and checksum included.
     */
    public String hexBuffer = "";

    /**
     * Hex of the payloads from frames already completed in the current message.
     */
    public String frameBuffer = "";

    /**
     * Volatile because recvProtoProcess fills it on the notification thread while writeData polls
     * it; the empty string means no reply yet.
     */
    public volatile String result;

    public int receivedLength = 0;
    /**
     * Expected total byte count of the frame in progress; -1 while no frame has started.
     */
    public int frameLength = -1;

    /**
     * The code stores the total announced by the first frame in sequenceNo and the index of the
     * latest frame in totalFrames; the message is complete when the two match.
     */
    public int sequenceNo = 0;
    public int totalFrames = -1;

    public final void logMessage(String msg) {
        LogUtil.i("GdNewProtocol", msg);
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
     * Synchronized with the reset block in writeData, so a notification cannot interleave with the
     * clearing of the buffers. A frame may span several notifications, and only the first one,
     * seen while receivedLength is 0, is parsed for its header.
     */
    @Override
    public synchronized void recvProtoProcess(byte[] data) {
        if (data == null) {
            return;
        }
        logMessage("收到的数据包：->" + BaseUtil.bytesToHexString(data));
        // 首包至少包含4字节帧头
        if (receivedLength == 0 && data.length < 4) {
            return;
        }
        // Every notification is appended whole, so the header and checksum are stripped only once
        // the frame is complete.
        hexBuffer += ApduCodec.bytesToHex(data);

        if (receivedLength == 0) {
            // If the length byte is 0x10, frameLength becomes 16 + 5 = 21, so a frame arriving as
            // 20 bytes and then 1 byte completes on the second notification.
            receivedLength += data.length;

            // 第4字节为数据长度，加上帧头与校验共5字节
            frameLength = (int) BaseUtil.hexToTen(BaseUtil.bytesToHexString(new byte[]{data[3]})) + 5;
            byte[] indexRaw = new byte[2];

            System.arraycopy(data, 1, indexRaw, 0, indexRaw.length);
            // Bytes 1 and 2 form the index with the first-frame flag masked off, so 0x80 0x03
            // reads as 3.
            indexRaw[0] &= 0x7F;

            String indexHex = BaseUtil.bytesToHexString(indexRaw);
            // 最高位为1表示首帧
            if ((data[1] & 0x80) == 0x80) {
                // A first frame carries the total frame count, for example 3, which becomes the
                // target; the counter starts at 1, so a single-frame message completes at once.
                sequenceNo = (int) BaseUtil.hexToTen(indexHex);
                totalFrames = 1;
            } else {
                // Later frames carry their own 1-based index; in a 3-frame message they set 2 and
                // then 3, and 3 matches the target.
                totalFrames = (int) BaseUtil.hexToTen(indexHex);
            }
        } else {
            receivedLength += data.length;
        }

        // Completion needs the accumulated byte count to equal frameLength exactly.
        if (receivedLength == frameLength) {
            logMessage("组帧结束：->" + hexBuffer);

            if (hexBuffer.length() >= 10) {
                // Drops the first 8 and last 2 hex characters, which are the 4-byte header and the
                // 1-byte checksum at two digits per byte; the 10-character minimum guarantees that
                // both exist.
                hexBuffer = hexBuffer.substring(8, hexBuffer.length() - 2);
                frameBuffer += hexBuffer;
                hexBuffer = "";
            }

            // Resetting here makes the next notification be parsed as a new frame header.
            receivedLength = 0;
            frameLength = -1;

            if (sequenceNo == totalFrames) {
                // Written only after all frames are joined, so the polling loop in writeData never
                // sees a partial payload.
                result = frameBuffer;

                logMessage("收到的最终通道数据:" + result);

                if (callback != null) callback.onRecvAllDataSuccess(BaseUtil.hexStringToBytes(result));

                // Cleared after delivery so the next message starts empty; sequenceNo and
                // totalFrames keep their values until the next first frame or the next writeData.
                hexBuffer = "";
                frameBuffer = "";
            }
        }

    }

    /**
     * This class creates no delegate, so BaseProtocol.init routes nothing here.
     */
    @Override
    public void onRecvAllData(byte[] data) {

    }

    /**
     * Blocks the calling thread for up to TIMEOUT_MS and returns the reassembled reply as hex
     * text, or the empty string on timeout. A reply whose payload is empty cannot be told apart
     * from a timeout. A null data array throws NullPointerException at data.length.
     */
    @Override
    public String writeData(byte[] data) {
        // Reset under the same lock as recvProtoProcess, so leftovers from an earlier exchange can
        // neither complete a frame nor satisfy the poll below.
        synchronized (this) {
            result = "";
            frameBuffer = "";
            totalFrames = -1;
            sequenceNo = 0;
            hexBuffer = "";
            receivedLength = 0;
            frameLength = -1;
        }
        writeStartTime = System.currentTimeMillis();
        logMessage("广东新协议分帧过程");
        int dataSize = data.length;
        // Stays null when data is empty or longer than 1200 bytes, and that null list is still
        // handed to the listener.
        List<byte[]> dataPackets = null;

        if (dataSize != 0 && dataSize <= 1200) {
            List<byte[]> frames = new ArrayList<>();
            int maxChunkSize;

            maxChunkSize = FRAME_SIZE;

            // Ceiling division: 200 bytes gives 200 / 92 = 2 remainder 16, so there are 3 frames
            // of 92, 92 and 16 bytes. The maximum of 1200 bytes gives 14 frames.
            int totalFrames = dataSize % maxChunkSize == 0 ? dataSize / maxChunkSize : dataSize / maxChunkSize + 1;

            int offset = 0;
            int frameIndex = 1;

            while (dataSize > 0) {
                int currentChunkSize;

                currentChunkSize = dataSize > maxChunkSize ? maxChunkSize : dataSize;

                byte[] frame = new byte[currentChunkSize + 5];

                frame[0] = 0x50;

                // The index field of the first frame announces the total frame count with the high
                // bit set, and later frames carry their own 1-based position: 0x80 0x03, then 0x00
                // 0x02, then 0x00 0x03.
                if (frameIndex == 1) {
                    byte[] indexBytes = buildHeader(true, totalFrames);
                    System.arraycopy(indexBytes, 0, frame, 1, indexBytes.length);
                } else {
                    byte[] indexBytes = buildHeader(false, frameIndex);
                    System.arraycopy(indexBytes, 0, frame, 1, indexBytes.length);
                }

                // The length byte is derived from the chunk size through the BaseUtil hex helpers;
                // chunks never exceed 92, so the value fits in one byte.
                frame[3] = BaseUtil.hexStringToBytes(BaseUtil.intToHexString(currentChunkSize, 2))[0];

                System.arraycopy(data, offset, frame, 4, currentChunkSize);

                offset += currentChunkSize;
                dataSize -= currentChunkSize;

                byte checksum = 0;

                // The XOR covers the start byte, index, length and payload, which is every byte
                // except the checksum slot.
                for (int i = 0; i < currentChunkSize + 4; i++) {
                    checksum ^= (byte) frame[i];
                }

                frame[currentChunkSize + 4] = checksum;
                frames.add(frame);

                frameIndex++;
            }

            dataPackets = new ArrayList<>();

            // 每帧再按20字节分包发送
            for (int i = 0; i < frames.size(); i++) {
                String frameHex = BaseUtil.bytesToHexString(frames.get(i));
                logMessage("第" + i + "帧->" + frameHex);

                int frameByteLen = frameHex.length() / 2;

                // A 97-byte frame becomes four 20-byte packets and one of 17 bytes. The tail
                // branch sends the remainder whole and subtracts its hex length, which takes the
                // counter below zero and ends the loop.
                while (frameByteLen > 0) {
                    if (frameByteLen < 20) {
                        dataPackets.add(BaseUtil.hexStringToBytes(frameHex));
                        logMessage("分包->" + frameHex);
                        frameByteLen -= frameHex.length();
                    } else {
                        dataPackets.add(BaseUtil.hexStringToBytes(frameHex.substring(0, 40)));
                        logMessage("分包->" + frameHex.substring(0, 40));
                        frameHex = frameHex.substring(40, frameHex.length());
                        frameByteLen -= 20;
                    }
                }
            }
        }

        if (callback != null) {
            callback.onWriteCharacteristics(dataPackets);
        }

        // Polls every 50 ms; because result is volatile, the write made on the notification thread
        // becomes visible here.
        while (true) {
            writeEndTime = System.currentTimeMillis();
            if (writeEndTime - writeStartTime >= TIMEOUT_MS) {
                LogUtil.i("GdNewProtocol", "GdNewProtocol->timeout");
                return "";
            }

            if (!result.equals("")) {
                return result;
            }

            ApduCodec.sleep(50);
        }
    }

    /**
     * Uses the same framing and packet cutting as writeData, but it neither resets the receive
     * state nor waits for a reply.
     */
    @Override
    public void writeDataNoResponse(byte[] data) {
        logMessage("广东新协议分帧过程");
        int dataSize = data.length;
        List<byte[]> dataPackets = null;

        if (dataSize != 0 && dataSize <= 1200) {
            List<byte[]> frames = new ArrayList<>();
            int maxChunkSize;

            maxChunkSize = FRAME_SIZE;

            int totalFrames = dataSize % maxChunkSize == 0 ? dataSize / maxChunkSize : dataSize / maxChunkSize + 1;

            int offset = 0;
            int frameIndex = 1;

            while (dataSize > 0) {
                int currentChunkSize;

                currentChunkSize = dataSize > maxChunkSize ? maxChunkSize : dataSize;

                byte[] frame = new byte[currentChunkSize + 5];

                frame[0] = 0x50;

                if (frameIndex == 1) {
                    byte[] indexBytes = buildHeader(true, totalFrames);
                    System.arraycopy(indexBytes, 0, frame, 1, indexBytes.length);
                } else {
                    byte[] indexBytes = buildHeader(false, frameIndex);
                    System.arraycopy(indexBytes, 0, frame, 1, indexBytes.length);
                }

                frame[3] = BaseUtil.hexStringToBytes(BaseUtil.intToHexString(currentChunkSize, 2))[0];

                System.arraycopy(data, offset, frame, 4, currentChunkSize);

                offset += currentChunkSize;
                dataSize -= currentChunkSize;

                byte checksum = 0;

                for (int i = 0; i < currentChunkSize + 4; i++) {
                    checksum ^= (byte) frame[i];
                }

                frame[currentChunkSize + 4] = checksum;
                frames.add(frame);

                frameIndex++;
            }

            dataPackets = new ArrayList<>();

            for (int i = 0; i < frames.size(); i++) {
                String frameHex = BaseUtil.bytesToHexString(frames.get(i));
                logMessage("第" + i + "帧->" + frameHex);

                int frameByteLen = frameHex.length() / 2;

                while (frameByteLen > 0) {
                    if (frameByteLen < 20) {
                        dataPackets.add(BaseUtil.hexStringToBytes(frameHex));
                        logMessage("分包->" + frameHex);
                        frameByteLen -= frameHex.length();
                    } else {
                        dataPackets.add(BaseUtil.hexStringToBytes(frameHex.substring(0, 40)));
                        logMessage("分包->" + frameHex.substring(0, 40));
                        frameHex = frameHex.substring(40, frameHex.length());
                        frameByteLen -= 20;
                    }
                }
            }
        }

        // The listener receives null when data is empty or longer than 1200 bytes.
        if (callback != null) {
            callback.onWriteCharacteristics(dataPackets);
        }
    }

    /**
     * Returns the packets of 20 bytes or fewer that are ready to write, without calling the
     * listener; returns null for empty input or input over 1200 bytes.
     */
    @Override
    public List<byte[]> splitFrames(byte[] data) {
        logMessage("广东新协议分帧过程");
        int dataSize = data.length;
        List<byte[]> dataPackets = null;

        if (dataSize == 0) {
            return null;
        }

        if (dataSize > 1200) {
            return null;
        }

        List<byte[]> frames = new ArrayList<>();
        int maxChunkSize;

        maxChunkSize = FRAME_SIZE;

        int totalFrames = dataSize % maxChunkSize == 0 ? dataSize / maxChunkSize : dataSize / maxChunkSize + 1;

        int offset = 0;
        int frameIndex = 1;

        while (dataSize > 0) {
            int currentChunkSize;

            currentChunkSize = dataSize > maxChunkSize ? maxChunkSize : dataSize;

            byte[] frame = new byte[currentChunkSize + 5];

            frame[0] = 0x50;

            if (frameIndex == 1) {
                byte[] indexBytes = buildHeader(true, totalFrames);
                System.arraycopy(indexBytes, 0, frame, 1, indexBytes.length);
            } else {
                byte[] indexBytes = buildHeader(false, frameIndex);
                System.arraycopy(indexBytes, 0, frame, 1, indexBytes.length);
            }

            frame[3] = (byte) BaseUtil.hexStringToBytes(BaseUtil.intToHexString(currentChunkSize, 2))[0];

            System.arraycopy(data, offset, frame, 4, currentChunkSize);

            offset += currentChunkSize;
            dataSize -= currentChunkSize;

            byte checksum = 0;

            for (int i = 0; i < currentChunkSize + 4; i++) {
                checksum ^= (byte) frame[i];
            }

            frame[currentChunkSize + 4] = checksum;
            frames.add(frame);

            frameIndex++;
        }

        dataPackets = new ArrayList<>();

        for (int i = 0; i < frames.size(); i++) {
            String frameHex = BaseUtil.bytesToHexString(frames.get(i));
            logMessage("第" + i + "帧->" + frameHex);

            int frameByteLen = frameHex.length() / 2;

            while (frameByteLen > 0) {
                if (frameByteLen < 20) {
                    dataPackets.add(BaseUtil.hexStringToBytes(frameHex));
                    logMessage("分包->" + frameHex);
                    frameByteLen -= frameHex.length();
                } else {
                    dataPackets.add(BaseUtil.hexStringToBytes(frameHex.substring(0, 40)));
                    logMessage("分包->" + frameHex.substring(0, 40));
                    frameHex = frameHex.substring(40, frameHex.length());
                    frameByteLen -= 20;
                }
            }
        }

        return dataPackets;
    }

    /**
     * Formats index as four hex digits into two bytes and uses the high bit of the first byte as
     * the first-frame flag, so isFirst with 3 yields 0x80 0x03. Callers pass at most 14, so the
     * masking never removes index bits.
     */
    public byte[] buildHeader(boolean isFirst, int index) {
        String indexHex = BaseUtil.intToHexString(index, 4);

        byte[] indexBytes = BaseUtil.hexStringToBytes(indexHex);
        // 首帧置最高位，其余帧清除最高位
        if (isFirst) {
            indexBytes[0] = (byte) (indexBytes[0] | 0x80);
        } else {
            indexBytes[0] = (byte) (indexBytes[0] & 0x7F);
        }
        return indexBytes;
    }

    /**
     * Always true, whether or not init has run.
     */
    @Override
    public boolean isInitSuccess() {
        return true;
    }

}
