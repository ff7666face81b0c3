/*
 * Runs a USB device session: packing hex strings into length-prefixed buffers for exchange, an
 * initialisation handshake that fills card and park results, channel setup, and acknowledgement
 * checks. All state lives in static fields shared by every caller. initStage chooses which
 * initialisation read runs, and protocolVersion goes with each read. Failed reads are logged and
 * reported to errorLog.
 */
package app.protocol.init;

import app.log2.LogUtils;
import model.obu.info.ApduResponse;
import model.obu.info.CardReadResult;
import model.obu.info.ErrorLog;
import model.obu.info.InitResult;
import model.obu.info.ObuInfo;

public class SessionInit {

    /**
     * Receives code 65536 whenever an initialisation read fails.
     */
    public static ErrorLog errorLog = new ErrorLog();
    public static byte protocolVersion = (byte) 0;
    /**
     * 0 selects readVst, 1 selects readObuInfo; any other value reads nothing and
     * initialiseSession still returns true.
     */
    public static int initStage = 0;
    public static int counter = 0;

    /**
     * Sends the first stringCount strings, then overwrites hexStrings in place with the reply;
     * returns 0 on success, -1 otherwise. Example: "0A0B" and "FF" pack as 02 0A 0B 01 FF, ending
     * at offset 5.
     */
    public static int transferStrings(int forOutReports, int stringCount, String[] hexStrings) {
        // One-element array so exchangeData can hand back the reply's string count.
        int[] countHolder = {stringCount};
        // The same 256-byte buffer carries the request and receives the reply.
        byte[] byteBuffer = new byte[256];
        int offset = 0;
        // Each string is packed as one length byte followed by its bytes
        for (int i = 0; i < countHolder[0]; i++) {
            byte[] encoded = LogUtils.hexToBytes(hexStrings[i]);
            int dataOffset = offset + 1;
            byteBuffer[offset] = (byte) (encoded.length);
            System.arraycopy(encoded, 0, byteBuffer, dataOffset, encoded.length);
            offset = dataOffset + encoded.length;
        }
        if (UsbProtocol.exchangeData(1, forOutReports, countHolder, byteBuffer) == 0) {
            // The caller's input entries are cleared before decoding, so unused slots end up null.
            for (int i = 0; i < stringCount; i++) {
                hexStrings[i] = null;
            }
            // A reply with no strings counts as failure.
            if (countHolder[0] == 0) {
                return -1;
            }
            if (countHolder[0] < 0 || countHolder[0] > hexStrings.length) {
                return -1;
            }
            int readOffset = 0;
            for (int i = 0; i < countHolder[0]; i++) {
                if (readOffset < 0 || readOffset >= byteBuffer.length) {
                    return -1;
                }
                int readDataOffset = readOffset + 1;
                // Masking with 255 reads the length byte as unsigned, 0 to 255.
                int byteMaxLen = byteBuffer[readOffset] & 255;
                // Rejects a length that would run past the buffer.
                if (byteMaxLen < 0 || readDataOffset + byteMaxLen > byteBuffer.length) {
                    return -1;
                }
                hexStrings[i] = LogUtils.bytesToHexGbk(byteBuffer, readDataOffset, byteMaxLen);
                readOffset = readDataOffset + byteMaxLen;
            }
            return 0;
        }
        return -1;
    }

    public static int readParkStatus() {
        // Acknowledgement check with selector 1; readInitStatus uses 0.
        return UsbProtocol.checkAck((byte) 1);
    }

    public static boolean initialiseSession(CardReadResult cardData, ApduResponse parkData) {
        byte version = protocolVersion;
        byte[] challenge = new byte[4];
        long time = System.currentTimeMillis();
        // Challenge is byte 2 followed by the low 24 bits of the current time, high byte first;
        // time 0x0123456789 gives 02 45 67 89.
        challenge[0] = (byte) 2;
        challenge[1] = (byte) (time >> 16);
        challenge[2] = (byte) (time >> 8);
        challenge[3] = (byte) (time >> 0);
        // Both results are marked invalid before reading, so an early false return leaves them
        // invalid.
        cardData.setValid(false);
        parkData.setValid(false);
        if (initStage == 0) {
            InitResult initData = new InitResult();
            int rc = UsbProtocol.readVst(version, challenge, initData);
            if (rc != 0) {
                LogUtils.appendLog("Protocol.INITIALISATION failed, return: " + rc);
                errorLog.report(65536, 0);
                return false;
            }
            // Bit 0 of flags flags card data, bit 1 park data.
            if ((initData.flags & 1) == 1) {
                cardData.setData(initData.systemInfo);
                LogUtils.bytesToHexGbk(initData.obuId, 0, 4);
            }
            if ((initData.flags & 2) == 2) {
                parkData.setData(initData.iccInfo);
            }
        } else if (initStage == 1) {
            ObuInfo parkVstInfo = new ObuInfo();
            int rc2 = UsbProtocol.readObuInfo(version, challenge, parkVstInfo);
            // Set before rc2 is checked, so parkMode is 1 even when the read fails.
            parkData.parkMode = 1;
            if (rc2 == 0) {
                if ((parkVstInfo.flags & 1) == 1) {
                    cardData.setData(parkVstInfo.systemInfo);
                    LogUtils.bytesToHexGbk(parkVstInfo.obuId, 0, 4);
                }
                if ((parkVstInfo.flags & 2) == 2) {
                    System.out.println("parkVstInfo.dataStatus & 0x2) == 0x2");
                    parkData.setData(parkVstInfo.iccInfo);
                } else {
                    System.out.println("parkVstInfo.dataStatus & 0x2) != 0x2");
                }
            } else {
                LogUtils.appendLog("Protocol.INITIALISATION_PARK failed, return: " + rc2);
                errorLog.report(65536, 0);
                return false;
            }
        }
        return true;
    }

    /**
     * A failed setting send returns -1. The query is retried up to three times and stops at the
     * first 0; query failures still return 0.
     */
    public static int prepareLink(boolean openChannel, int mGuiOldState, boolean closeChannel) {

        if (openChannel) {
            if (UsbProtocol.sendSetting(1, mGuiOldState) != 0)
                return -1;
        }
        if (closeChannel) {
            for (int i = 0; i < 3; i++) {
                if (UsbProtocol.sendQuery(1) == 0) {
                    break;
                }
            }
        }
        return 0;
    }

    public static int readInitStatus() {
        return UsbProtocol.checkAck((byte) 0);
    }
}
