/*
 * Builds binary command frames, exchanges them with a USB-attached device and parses the replies
 * into InitResult and ObuInfo objects. Each command method fills a payload and calls
 * transceiveFrame. That method adds a start byte and a little-endian length, then either hands the
 * frame to the native library (when SessionInit.counter is 0) or splits it into 0x33 packs and
 * 64-byte bulk transfers on the endpoints stored by setUsbHandle, reassembling the reply the same
 * way. All state is static and shared: sendBuffer and recvBuffer are reused by every exchange, and
 * the array a command receives is recvBuffer itself, so the next call overwrites it. readVst or
 * readObuInfo must run before exchangeData, sendSetting and sendQuery, because they write the
 * four-byte deviceAddress that those commands send and that exchangeData and sendSetting require
 * in the reply.
 */
package app.protocol.init;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import app.crypto.ApduCodec;
import app.log2.LogUtils;

import model.obu.info.ErrorLog;
import model.obu.info.InitResult;
import model.obu.info.ObuInfo;

import etc.genvict.lib.M910bLib;

public class UsbProtocol {

    /**
     * Sent in the readVst and readObuInfo requests, right after the fixed 0x50 0x03 0x91 0xC0
     * bytes.
     */
    public static byte deviceId = 0x02;
    /**
     * Four-byte address written by readVst (reply bytes 5..8) and by readObuInfo (0x02 plus three
     * bytes of the decoded SN). exchangeData, sendSetting and sendQuery place it after their
     * command byte, and matchAddress checks replies against it.
     */
    public static byte[] deviceAddress = new byte[4];

    /**
     * Bulk-transfer handles used only on the direct USB path of transceiveFrame; set by
     * setUsbHandle and read by both the send and the receive loop.
     */
    public static UsbDeviceConnection connection = null;
    public static UsbEndpoint inEndpoint = null;
    public static UsbEndpoint outEndpoint = null;
    /**
     * Shared 512-byte frame buffers. sendBuffer holds STX, length and payload. recvBuffer receives
     * the reassembled reply and is the very array transceiveFrame returns, so a caller must finish
     * with it before the next exchange.
     */
    public static byte[] sendBuffer = new byte[512];
    public static byte[] recvBuffer = new byte[512];

    /**
     * frSeq goes into byte 1 of every outgoing pack; it is incremented once per direct-USB
     * exchange and wraps from 15 back to 0. csuSeq starts at 0x77 and alternates between 0x77 and
     * 0xF7 as exchangeData and sendSetting flip its high bit.
     */
    public static byte frSeq = 0;
    public static byte csuSeq = 119;


    /**
     * XOR of the bytes 1 .. iLength-1; -1 on invalid input.
     */
    public static byte checkSum(byte[] pBuffer, int iLength) {
        if ((pBuffer == null) || (iLength <= 0)
                || (iLength > pBuffer.length))
            return -1;

        byte bySum = 0x00;
        // Starting at 1 leaves out the marker in byte 0. The same routine therefore computes a
        // trailing BCC on send and, run over a received pack including its BCC, yields 0 when the
        // pack is intact.
        for (int i = 1; i < iLength; i++) {
            bySum ^= pBuffer[i];
        }
        return bySum;
    }

    /**
     * setUsbHandle
     *
     * @param conn
     * @param inEdpoint
     * @param outEdpoint
     * @return true
     */
    public static boolean setUsbHandle(UsbDeviceConnection conn, UsbEndpoint inEdpoint, UsbEndpoint outEdpoint) {
        if (conn == null) {
            LogUtils.appendLog("setUsbHandle, connection == null");
        }

        if (inEdpoint == null) {
            LogUtils.appendLog("setUsbHandle, inEndpoint == null");
        }

        if (outEdpoint == null) {
            LogUtils.appendLog("outEndpoint == null");
        }

        // Handles are stored even when null and true is returned regardless; a null connection or
        // out endpoint later makes the direct send fail with -7.
        connection = conn;
        inEndpoint = inEdpoint;
        outEndpoint = outEdpoint;

        LogUtils.appendLog("setUsbHandle UsbDeviceConnection successful");
        return true;
    }

    /**
     * Compares the four bytes at iStartPos with deviceAddress. Callers pass 5, the first byte
     * after the echoed command type, so the buffer must hold at least iStartPos+4 bytes.
     */
    public static boolean matchAddress(byte[] pBuffer, int iStartPos) {
        boolean isMatch = true;
        for (int i = 0; i < 4; i++) {
            if (pBuffer[iStartPos + i] != deviceAddress[i]) {
                return false;
            }
        }
        return isMatch;
    }

    public static byte[] transceive(byte[] byDataBuf, int iSendLen) {
        // Default frame pair: requests start with 0xc3 and a reply is accepted only if its first
        // byte is 0xd3; checkAck calls transceiveFrame directly with 0xc1/0xd1.
        return transceiveFrame(byDataBuf, iSendLen, (byte) 0xc3, (byte) 0xd3);
    }

    /**
     * Returns recvBuffer on success. It returns null on empty input, on the refused-error case, on
     * any send or receive failure, or when the reply does not start with recvSTX followed by a
     * zero byte. The returned array is the whole 512-byte shared buffer, so callers read the real
     * length from bytes 2..3.
     */
    public static byte[] transceiveFrame(byte[] byDataBuf, int iSendLen,
                                         byte sendSTX, byte recvSTX) {
        if ((byDataBuf == null) || (iSendLen <= 0)) {
            return null;
        }
        // Outer frame is STX, payload length low byte first, then the payload. For example, a
        // 27-byte payload becomes c3 1b 00 plus the payload, 30 bytes in all. A payload over 509
        // bytes makes the arraycopy throw.
        sendBuffer[0] = sendSTX;
        sendBuffer[1] = (byte) (iSendLen & 0xFF);
        sendBuffer[2] = (byte) ((iSendLen >> 8) & 0xFF);

        System.arraycopy(byDataBuf, 0, sendBuffer, 3, iSendLen);
        // Both locals below alias the shared buffers, so the reply is built in place in
        // recvBuffer.
        iSendLen = iSendLen + 3;
        int iRet = 0;
        byte[] byReceiveBuf = recvBuffer;
        byte[] byRealSendData = sendBuffer;

        // For any STX other than 0xc6, the last recorded session error is consulted first, using
        // its sub-code for errors 0x10003 and 0x10004. If it equals 0xfffffff3, null is returned
        // before anything is sent.
        if (byRealSendData[0] != (byte) 0xc6) {
            ErrorLog errorLog = SessionInit.errorLog;
            if (errorLog.errCode == 0x10003 || errorLog.errCode == 0x10004) {
                iRet = errorLog.errSubCode;
            }else {
                iRet = errorLog.errCode;
            }
            if (iRet == 0xfffffff3) {  //USB设备升级繁忙
                LogUtils.appendLog("UPDATE_PROGRESS");
                return null;
            }
        }
        // 0: send through the native library, otherwise directly over USB
        if (SessionInit.counter == 0) {
            // The native call writes straight into recvBuffer and its return value becomes iRet,
            // so a non-positive result ends in null.
            iRet = M910bLib.DoCommand(byRealSendData, iSendLen, byReceiveBuf);
        } else if (byRealSendData.length < iSendLen || iSendLen >= 512) {
            iRet = -6; //数据长度错误
        } else if (iSendLen == 0 || iSendLen > 512) {
            iRet = -6; //数据长度错误
        } else {
            // One sequence number is shared by all packs of this request.
            ++frSeq;
            if (frSeq > 15)
                frSeq = 0;

            // Each pack is 0x33, frSeq, a remaining-pack byte, a two-byte little-endian data
            // length, up to 250 data bytes and a BCC, so 256 bytes is exactly the largest pack.
            byte[] byPack = new byte[256];
            int packLen = 0;
            int residue = 0;

            int sendLen = 0;
            int lenOfMaxUsb = 250;
            // The pack count is the ceiling of iSendLen/250. A 300-byte frame gives count 2, sent
            // as 250 and then 50 data bytes.
            int count = iSendLen / lenOfMaxUsb;

            if (0 != (iSendLen % lenOfMaxUsb)) {
                count += 1;
            }

            for (int i = 1; i <= count; i++) {
                residue = iSendLen;

                if (residue > lenOfMaxUsb)
                    residue = lenOfMaxUsb;
                packLen = residue;

                byPack[0] = 0x33;
                byPack[1] = (byte) frSeq;
                // Byte 2 holds how many packs still follow, with bit 0x80 added on the first pack;
                // for count 2 this gives 0x81 then 0x00. The receive loop reads replies with the
                // same encoding.
                if (i == 1)
                    byPack[2] = (byte) (0x80 | (count - i) & 0x7f);
                else
                    byPack[2] = (byte) ((count - i) & 0x7f);

                byPack[3] = (byte) (residue & 0xFF);
                byPack[4] = (byte) ((residue >> 8) & 0xFF);
                // 拷贝数据
                System.arraycopy(byRealSendData, sendLen, byPack, 5, residue);
                sendLen += residue;
                iSendLen -= residue;
                // checkSum covers bytes 1..4+residue, everything after the 0x33 marker, and the
                // result lands just past the data.
                byPack[5 + residue] = checkSum(byPack, 5 + residue);
                packLen = packLen + 6;
                byte[] usbData = new byte[64];
                int lenSend = packLen;
                boolean isSuc = false;
                if (null == connection) {
                    LogUtils.appendLog("usbWriteData, mConnection == null");
                } else {
                    if (outEndpoint == null) {
                        LogUtils.appendLog("usbWriteData, mOutEndpoint == null");
                    } else {
                        LogUtils.appendLog("send data:" + LogUtils.bytesToHexGbk(byPack, 0, packLen));
                        int sentOffset = 0;
                        isSuc = true;
                        // Each pack goes out as 64-byte transfers, each carrying at most 63 pack
                        // bytes after a lead byte. The lead byte is 0xBF (continuation bit 0x80
                        // plus length 63) while more than 63 bytes remain, otherwise the plain
                        // remaining count. A full 256-byte pack is sent as BF, BF, BF, BF, then
                        // 04. The whole 64-byte array goes out each time with a 3000 ms timeout.
                        while (lenSend > 0) {
                            int nUsbPatch = lenSend;
                            residue = lenSend;
                            if (residue > 63) {
                                nUsbPatch = 63;
                                usbData[0] = (byte) 0xBF;
                            } else {
                                usbData[0] = (byte) lenSend;
                            }
                            System.arraycopy(byPack, sentOffset, usbData, 1, nUsbPatch);
                            LogUtils.appendLog("send usb data:" + LogUtils.bytesToHexGbk(usbData, 0, usbData.length));
                            int bulkResult = connection.bulkTransfer(outEndpoint, usbData, usbData.length, 3000);
                            if (bulkResult < 0) {
                                isSuc = false;
                                break;
                            }
                            lenSend -= nUsbPatch;
                            sentOffset += nUsbPatch;
                        }
                    }

                }

                // A missing connection or out endpoint also lands here, since isSuc is set true
                // only once both are present.
                if (!isSuc) {//若写入失败直接跳出循环，并设置响应异常
                    iRet = -7;
                    break;
                } else {
                    iRet = 0;
                    // The pack loop stops once every byte is sent; leaving with iRet 0 is what
                    // starts the receive phase.
                    if (0 >= iSendLen) {
                        break;
                    }
                }
            }
            if (iRet == 0) {
                LogUtils.appendLog("send success!");

                // Each pass of the outer loop reassembles one 0x33 pack into bytes from offset 0
                // and appends its data to recvData, until a pack reports that none follow.
                byte[] recvData = new byte[512];

                int length = 0;
                byte[] bytes = new byte[2096];
                int responseTotalLen = 0;
                while (true) {
                    length = 0x00;
                    if ((connection == null)
                            || (inEndpoint == null || outEndpoint == null)) {
                        LogUtils.appendLog("recvFromUsb mConnection == null");
                        length = -21;
                    } else {
                        byte[] readData = new byte[64];
                        boolean frameEnd = false;
                        do {
                            // Reads 64-byte transfers until one whose lead byte has bit 0x80
                            // clear; the low six bits give how many following bytes are data. A
                            // failed or timed-out read ends the pack with -15.
                            int nResult = connection.bulkTransfer(inEndpoint,
                                    readData, 64, 3000);
                            if (nResult >= 0) {
                                int i = readData[0] & 0xff;
                                // 第一字节高两位bit为控制字；低六位位bit是有效的数据长度
                                int nPackLen = i & 0x3f; // 包长度

                                LogUtils.appendLog("recv usb data:" + LogUtils.bytesToHexGbk(readData, 0, readData.length));
                                // 第一个字节为 控制字节+数据长度byte
                                byte[] bUsbData = new byte[2096];
                                int nUsbDataLength = 0;
                                // The lead byte at position 0 gives nUsbPatch and the data after
                                // it is copied. nPos then moves past that data, so the body runs
                                // once per transfer, and a lead length of 0 copies nothing.
                                for (int nPos = 0; nPos < nPackLen; nPos++) {
                                    int nUsbPatch = readData[nPos] & 0x3f;
                                    System.arraycopy(readData, nPos + 1, bUsbData,
                                            nUsbDataLength, nUsbPatch);
                                    nUsbDataLength += nUsbPatch;
                                    nPos += nUsbPatch;
                                }
                                System.arraycopy(bUsbData, 0, readData, 0, nUsbDataLength);
                                // One reassembled pack may hold at most 2096 bytes; more yields
                                // -6.
                                if (length + nUsbDataLength > bytes.length) {
                                    length = -6;
                                    LogUtils.appendLog("usb recv data too long");
                                    break;
                                }
                                System.arraycopy(readData, 0, bytes, length, nUsbDataLength);
                                length += nUsbDataLength; // 包长度

                                if ((i & 0x80) == 0) // 读完标志
                                    frameEnd = true;
                            } else {
                                length = -15;
                                LogUtils.appendLog("usb recv timeout");
                                break;
                            }
                        } while (!frameEnd);
                    }
                    // Any receive problem, including the -6, -15 or -21 set above, ends with iRet
                    // -1; only a final pack sets a positive result.
                    iRet = -1;

                    if (0 >= length) {
                        break;
                    }

                    if (bytes[0] == (byte) 0x33) {
                        // The sender's BCC is the XOR of bytes 1..n-2, so the XOR over bytes
                        // 1..n-1 of an intact pack is 0.
                        byte bcc = checkSum(bytes, length);
                        if (bcc != 0) {
                            LogUtils.appendLog("BCC Error");
                            break;
                        }

                        // A pack needs its 5-byte header and BCC, and the data so far must fit the
                        // 512-byte recvData; a 40-byte pack adds 34 data bytes.
                        if ((length < 6) || (responseTotalLen + length - 6 > recvData.length)) {
                            LogUtils.appendLog("Length Error");
                            break;
                        }

                        // A pack flagged 0x80 in byte 2 is written at the start of recvData; later
                        // packs go at responseTotalLen.
                        if ((bytes[2] & 0x80) == 0x80) {
                            System.arraycopy(bytes, 5, recvData, 0, length - 6);
                        } else {
                            System.arraycopy(bytes, 5, recvData, responseTotalLen, length
                                    - 6);
                        }
                        responseTotalLen += length - 6;

                        // Low seven bits of byte 2 at 0 mean no packs remain, so the accumulated
                        // data length becomes the result.
                        if ((bytes[2] & 0x7f) == 0) {
                            iRet = responseTotalLen;
                            break;
                        }
                    } else {
                        LogUtils.appendLog("not 0x33 frame");
                        break;
                    }
                }
                // The reassembled data reaches recvBuffer only if it fits; otherwise the result is
                // -6.
                if (iRet > 0) {
                    if (byReceiveBuf.length < iRet) {
                        iRet = -6; //数据长度错误
                    } else {
                        System.arraycopy(recvData, 0, byReceiveBuf, 0, iRet);
                    }
                }
            }
        }

        LogUtils.appendLog("doCommand:result:" + iRet);
        // Final check for both paths: a positive result, the expected reply STX in byte 0 and a
        // zero byte 1. Callers then treat bytes 2..3 as a little-endian length and byte 4 as the
        // echoed command.
        if ((iRet <= 0) || (byReceiveBuf[0] != recvSTX) || (byReceiveBuf[1] != 0)) {
            return null;
        }
        return byReceiveBuf;
    }

    /**
     * VST序列号获取
     */
    public static int readVst(byte index, byte[] didInfo, InitResult reData) {
        // Builds a 27-byte request. It holds command 0xa0, four 0xff bytes where address-based
        // commands put deviceAddress, fixed bytes and deviceId. Then come didInfo[1..3] (didInfo
        // needs four elements; index 0 is not sent), the Unix time in seconds big-endian, index
        // and a fixed trailer.
        byte[] datBuf = new byte[256];
        int datLen = 0;
        datBuf[datLen++] = (byte) 0xa0; // 指令类型
        datBuf[datLen++] = (byte) 0xff;
        datBuf[datLen++] = (byte) 0xff;
        datBuf[datLen++] = (byte) 0xff;
        datBuf[datLen++] = (byte) 0xff;
        datBuf[datLen++] = (byte) 0x50;
        datBuf[datLen++] = (byte) 0x03;
        datBuf[datLen++] = (byte) 0x91;
        datBuf[datLen++] = (byte) 0xC0;
        datBuf[datLen++] = deviceId;
        datBuf[datLen++] = didInfo[1];
        datBuf[datLen++] = didInfo[2];
        datBuf[datLen++] = didInfo[3];

        long randNum = System.currentTimeMillis() / 1000;
        datBuf[datLen++] = (byte) ((randNum & 0xff000000) >> 24);
        datBuf[datLen++] = (byte) ((randNum & 0x00ff0000) >> 16);
        datBuf[datLen++] = (byte) ((randNum & 0x0000ff00) >> 8);
        datBuf[datLen++] = (byte) (randNum & 0x000000ff);
        datBuf[datLen++] = index;
        datBuf[datLen++] = 0x01;
        datBuf[datLen++] = 0x41;
        datBuf[datLen++] = (byte) 0x83;
        datBuf[datLen++] = 0x29;
        datBuf[datLen++] = 0x20;
        datBuf[datLen++] = 0x1a;
        datBuf[datLen++] = 0x00;
        datBuf[datLen++] = 0x2b;
        datBuf[datLen++] = 0x00;
        // Returns -1 without a reply, -5 for a wrong echoed command, -4 for a short data area and
        // 0 on success. reData.obuId and reData.tailBytes must already hold at least 4 and 7
        // bytes.
        byte[] vstBuffer = transceive(datBuf, datLen);
        if (vstBuffer == null) {
            return -1;
        }

        // Data length is the little-endian value in bytes 2..3 minus one: 0x40 0x00 gives 63. The
        // bound below is checked against the returned array, the 512-byte recvBuffer.
        int vstDataLen = ((vstBuffer[2] & 0xff | vstBuffer[3] << 8 & 0xff00) - 1); // 数据区长度(VST)
        if (vstDataLen + 5 > vstBuffer.length) {
            return -4;    // 数据不完整
        }
        // Fewer than 18 data bytes only prints a message and falls through to -4.
        if (vstDataLen < 0x12) {
            System.out.println("-------收到VST, 但是数据不完整，长度描述少于18------");
        } else {
            // 有效字节 【0xa0】为OBU返回信息
            if (vstBuffer[4] != (byte) 0xa0) {
                return -5; // 命令错误
            }
            // i is the index just past the data area, which starts at byte 5; 63 data bytes end
            // before index 68.
            int i = vstDataLen + 5;

            LogUtils.appendLog("resLen = " + vstBuffer.length);
            LogUtils.appendLog("total = " + i);
            LogUtils.appendLog("vstLen = " + vstDataLen);

            // The first four data bytes become deviceAddress, which later commands send and match.
            System.arraycopy(vstBuffer, 5, deviceAddress, 0, 4);
            reData.vstData = new byte[vstDataLen];
            System.arraycopy(vstBuffer, 5, reData.vstData, 0, vstDataLen);

            System.arraycopy(vstBuffer, 5, reData.obuId, 0, 4); //OBU id
            final int OBUISSUER_1 = vstBuffer[13] >= 0 ? vstBuffer[13] : vstBuffer[13] + 256;
            final int OBUISSUER_2 = vstBuffer[14] >= 0 ? vstBuffer[14] : vstBuffer[14] + 256;
            final int OBUISSUER_3 = vstBuffer[15] >= 0 ? vstBuffer[15] : vstBuffer[15] + 256;
            final int OBUISSUER_4 = vstBuffer[16] >= 0 ? vstBuffer[16] : vstBuffer[16] + 256;

            // Fixed offsets: byte 17 is the indicator, and 0x27 in byte 18 means 26 system-info
            // bytes follow at 19.
            reData.indicator = vstBuffer[17];

            int index_ = 19;
            if (vstBuffer[18] == 0x27) {
                reData.flags |= 0x01;
                reData.systemInfo = new byte[27];
                System.arraycopy(vstBuffer, 19, reData.systemInfo, 0, 26);
                // The 27th system-info byte is the data area's second-to-last byte, and parsing
                // resumes at 45 = 19 + 26.
                reData.systemInfo[26] = vstBuffer[i - 2];
                index_ = 45;

            }
            byte containerType = vstBuffer[index_++];

            // ICC info is copied only with indicator bit 0x20, at least 91 data bytes and
            // container byte 0x28; otherwise iccInfo and flag 0x02 stay as they were.
            if ((reData.indicator & 0x20) == 0x20) {
                if (vstDataLen >= 0x5b) {
                    if (containerType == 0x28) {
                        reData.flags |= 0x02;
                        reData.iccInfo = new byte[43];
                        System.arraycopy(vstBuffer, index_, reData.iccInfo, 0, 43);
                    }
                }
            }
            // The data area's last seven bytes, indexes i-7..i-1, go to tailBytes.
            System.arraycopy(vstBuffer, i - 7, reData.tailBytes, 0, 7);

            return 0;
        }
        return -4;    // 数据不完整
    }

    /**
     * VST序列号获取
     */
    public static int readObuInfo(byte index, byte[] didInfo, ObuInfo obuInfo) {
        // Same request layout as readVst, except for four zero bytes in the address positions and
        // a different trailer. A token and a closing 0x00 follow; results go into obuInfo and
        // deviceAddress.
        byte[] currCMD = new byte[256];

        int lenSend = 0;
        currCMD[lenSend++] = (byte) 0xa0;
        currCMD[lenSend++] = (byte) 0x00;
        currCMD[lenSend++] = (byte) 0x00;
        currCMD[lenSend++] = (byte) 0x00;
        currCMD[lenSend++] = (byte) 0x00;

        currCMD[lenSend++] = (byte) 0x50;
        currCMD[lenSend++] = (byte) 0x03;
        currCMD[lenSend++] = (byte) 0x91;
        currCMD[lenSend++] = (byte) 0xC0;
        currCMD[lenSend++] = deviceId;

        currCMD[lenSend++] = didInfo[1];
        currCMD[lenSend++] = didInfo[2];
        currCMD[lenSend++] = didInfo[3];

        long randNum = System.currentTimeMillis() / 1000;

        currCMD[lenSend++] = (byte) ((randNum & 0xff000000) >> 24);
        currCMD[lenSend++] = (byte) ((randNum & 0x00ff0000) >> 16);
        currCMD[lenSend++] = (byte) ((randNum & 0x0000ff00) >> 8);
        currCMD[lenSend++] = (byte) (randNum & 0x000000ff);
        currCMD[lenSend++] = index;

        currCMD[lenSend++] = 0X50;
        currCMD[lenSend++] = (byte) 0x29;
        currCMD[lenSend++] = 0X20;
        currCMD[lenSend++] = (byte) 0x00;
        currCMD[lenSend++] = 0X32;

        // random number followed by its encoded form
        long tempRandNum = System.currentTimeMillis();
        // The millisecond timestamp is sent as hex followed by its ApduCodec.transform result in
        // mode 0x00, parsed back to bytes. If the copy throws, for instance by overrunning the
        // 256-byte buffer, the method returns -6.
        byte[] tempRandNumArray = LogUtils.longToBytes(tempRandNum);
        String randNumStr = LogUtils.bytesToHex(tempRandNumArray, tempRandNumArray.length);
        String encodeRandNumStr = ApduCodec.transform((byte) 0x00, (byte) 0x00, randNumStr, "BDF0D2E7BFC6BCBCCDA3B3B5B3A10002");
        LogUtils.appendLog("randNumStr = " + randNumStr);
        LogUtils.appendLog("encodeRandNumStr = " + encodeRandNumStr);
        System.out.println("randNumStr: " + randNumStr + "\n" + "encodeRandNumStr: " + encodeRandNumStr);

        String randNumToSend = randNumStr + encodeRandNumStr;
        byte[] bytesTemp = LogUtils.parseHex(randNumToSend);

        try {
            System.arraycopy(bytesTemp, 0, currCMD, lenSend, bytesTemp.length);
            lenSend += bytesTemp.length;
        } catch (Exception e) {
            e.printStackTrace();
            return -6;
        }

        currCMD[lenSend++] = 0x00;
        byte[] obuInfoBuffer = transceive(currCMD, lenSend);
        if (obuInfoBuffer == null) {
            System.out.println("doObuCommand执行失败，返回null");
            return -1;
        }

        // Return codes: -1 no reply, -4 short or out-of-range data, -5 wrong echoed command, -7 SN
        // decode failure, 0 success.
        int vstDataLen = ((obuInfoBuffer[2] & 0xff | obuInfoBuffer[3] << 8 & 0xff00) - 1); // 数据区长度(VST)
        if (vstDataLen + 5 > obuInfoBuffer.length) {
            return -4;    // 数据不完整
        }

        if (vstDataLen < 0x12) {
            System.out.println("-------收到VST, 但是数据不完整，长度描述少于18------");
            return -4;    // 数据不完整
        }

        // 有效字节 【0xa0】为OBU返回信息
        if (obuInfoBuffer[4] != (byte) 0xa0) {
            System.out.println("-------收到VST,指令类型错误------");
            return -5; // 命令错误
        }

        int i = vstDataLen + 5;
        LogUtils.appendLog("resLen = " + obuInfoBuffer.length);
        LogUtils.appendLog("total = " + i);
        LogUtils.appendLog("vstLen = " + vstDataLen);

        obuInfo.vstData = new byte[vstDataLen];
        System.arraycopy(obuInfoBuffer, 5, obuInfo.vstData, 0, vstDataLen);
        System.out.println("VST Data: " + LogUtils.bytesToHex(obuInfo.vstData, vstDataLen));

        // Bytes 5..12 hold the encoded SN. Parsing then skips byte 17 and reads a header at 18,
        // keyType at 19 and the indicator at 20.
        System.arraycopy(obuInfoBuffer, 5, obuInfo.encodeSn, 0, 8);

        int index_ = 17;
        index_++;
        byte vstHeader = obuInfoBuffer[index_++];
        obuInfo.keyType = (byte) obuInfoBuffer[index_++];
        obuInfo.indicator = (byte) obuInfoBuffer[index_++];
        System.out.println("vstInfo.indicator: " + String.format("%02x", obuInfo.indicator));
        // With bit 0x80 set, an 8-byte mask follows at 21; otherwise obuInfo.snMask keeps its
        // prior content, which is still XORed into obuSn.
        if ((obuInfo.indicator & (byte) 0x80) == (byte) 0x80) {
            System.arraycopy(obuInfoBuffer, index_, obuInfo.snMask, 0, 8);
            index_ += 8;
        }

        String encodeSN = LogUtils.bytesToHex(obuInfo.encodeSn, obuInfo.encodeSn.length);
        String decodeKey = "";
        // keyType 0xd0 selects the first of two key strings for the mode 0x01 transform; any other
        // value selects the second.
        if ((obuInfo.keyType & 0xff) == 0xd0) {
            decodeKey = "BDF0D2E7BFC6BCBCCDA3B3B5B3A10002";
        } else {
            decodeKey = "BDF0D2E7BFC6BCBCCDA3B3B5B3A10001";
        }
        System.out.println("obuEncodeSN: " + encodeSN);
        String decodeSN = ApduCodec.transform((byte) 0x01, (byte) 0x00, encodeSN, decodeKey);
        if ((decodeSN == null) || decodeSN.equals("")) {
            System.out.println("Decode OBU SN failed!");
            return -7;
        }
        System.out.println("Obu SN(未还原): " + decodeSN);
        // The decoded SN is hex. Dropping its first 10 characters and prefixing 02 gives four
        // bytes for an 8-byte SN: 0011223344556677 yields 02556677.
        String obuIdTemp = "02" + decodeSN.substring(10);
        System.out.println("Obu ID: " + obuIdTemp);
        byte[] obuIdTemp2 = LogUtils.parseHex(obuIdTemp);
        System.arraycopy(obuIdTemp2, 0, deviceAddress, 0, 4);
        System.arraycopy(obuIdTemp2, 0, obuInfo.obuId, 0, 4);
        byte[] tmpRec = LogUtils.parseHex(decodeSN);
        // restore the SN with the mask
        for (int tempIdx = 0; tempIdx < 8; tempIdx++) {
            // tmpRec must hold at least 8 bytes for this byte-by-byte XOR.
            obuInfo.obuSn[tempIdx] = (byte) (tmpRec[tempIdx] ^ obuInfo.snMask[tempIdx]);
        }
        System.out.println("Obu SN(已还原): " + LogUtils.bytesToHex(obuInfo.obuSn, obuInfo.obuSn.length));

        // Container 0x20 or 0x27 yields 27 system-info bytes: 10 reply bytes, the restored obuSn,
        // the next 8 reply bytes and the data area's second-to-last byte. index_ advances by 18.
        obuInfo.containerType = (byte) obuInfoBuffer[index_++];
        if ((obuInfo.containerType == 0x20) || (obuInfo.containerType == 0x27)) {
            System.out.println("Has system info!");
            obuInfo.flags |= 0x01;
            obuInfo.systemInfo = new byte[27];
            System.arraycopy(obuInfoBuffer, index_, obuInfo.systemInfo, 0, 10);
            index_ += 10;
            System.arraycopy(obuInfo.obuSn, 0, obuInfo.systemInfo, 10, 8);
            System.arraycopy(obuInfoBuffer, index_, obuInfo.systemInfo, 18, 8);
            index_ += 8;
            obuInfo.systemInfo[26] = obuInfoBuffer[i - 2];
            System.out.println("Finish read system info, now index = " + Integer.toString(index_));
        }

        // Has vehicle information
        if ((obuInfo.indicator & 0x20) == 0x20) {
            System.out.println("Has vehicle info!");
            // Each optional section re-reads containerType from the next byte, so the field ends
            // with the last container byte read.
            obuInfo.containerType = (byte) obuInfoBuffer[index_++];
            System.out.println("vstInfo.containerType: " + obuInfo.containerType);
            if (obuInfo.containerType == 0x29) {
                obuInfo.flags |= 0x04;
                // The length is a signed byte, so values above 127 read negative and, like an
                // overrun of the reply array, return -4.
                byte tmpLen = (byte) obuInfoBuffer[index_++];
                if ((tmpLen < 0) || (index_ + tmpLen > obuInfoBuffer.length)) {
                    return -4;    // 数据不完整
                }
                obuInfo.vehicleInfo = new byte[(int) tmpLen];
                System.arraycopy(obuInfoBuffer, index_, obuInfo.vehicleInfo, 0, (int) tmpLen);
                index_ += (int) tmpLen;
                System.out.println("Vehicle encode info: " + LogUtils.bytesToHex(obuInfo.vehicleInfo, obuInfo.vehicleInfo.length));
                System.out.println("Finish read veh info, now index = " + Integer.toString(index_));
            } else {
                System.out.println("Has vehicle info, but containerType != 0x29");
            }

        }
        // Has ICC information
        if ((obuInfo.indicator & 0x10) == 0x10) {
            System.out.println("Has icc info!");
            obuInfo.containerType = (byte) obuInfoBuffer[index_++];
            System.out.println("vstInfo.containerType: " + obuInfo.containerType);
            // ICC info here is a fixed 50 bytes, unlike the 43 bytes readVst copies.
            if (obuInfo.containerType == 0x28) {
                obuInfo.flags |= 0x02;
                obuInfo.iccInfo = new byte[50];
                System.arraycopy(obuInfoBuffer, index_, obuInfo.iccInfo, 0, 50);
                index_ += 50;
                System.out.println("Finish read icc info, now index = " + Integer.toString(index_));
            } else {
                System.out.println("Has icc info, but containerType != 0x28");
            }
        }
        // The data area's last seven bytes go to tailBytes, as in readVst.
        System.arraycopy(obuInfoBuffer, i - 7, obuInfo.tailBytes, 0, 7);
        return 0;
    }

    /**
     * Data exchange cmd
     *
     * @param channel
     * @param cmdTyp
     * @param len
     * @param snd
     * @return
     */
    public static int exchangeData(int channel, int cmdTyp, int[] len, byte[] snd) {
        // Sends len[0] length-prefixed items from snd to deviceAddress. The reply items are
        // written back into snd and their count into len[0].
        int sLen = 0, rLen = 0;
        byte[] optdata = new byte[256];
        int n = 0;
        optdata[n++] = (byte) 0xa2;
        optdata[n++] = deviceAddress[0];
        optdata[n++] = deviceAddress[1];
        optdata[n++] = deviceAddress[2];
        optdata[n++] = deviceAddress[3];
        optdata[n++] = 0x40;

        // Flips csuSeq between 0x77 and 0xF7 before use.
        csuSeq ^= (byte) 0x80;
        optdata[n++] = csuSeq;

        optdata[n++] = (byte) 0x91;
        optdata[n++] = 0x05;
        optdata[n++] = (byte) channel;
        optdata[n++] = 0x03;
        optdata[n++] = 0x18;
        optdata[n++] = (byte) cmdTyp;
        optdata[n++] = (byte) len[0];

        sLen = 0;
        // Each item is a length byte L followed by L bytes, taking L+1 bytes; len[0] = 2 with
        // items 03 xx xx xx and 01 yy gives sLen = 6. The 14-byte header plus items must fit 256
        // bytes, or -1 is returned.
        for (int i = 0; i < len[0]; i++) {//计算发送有效长度
            sLen += (snd[sLen] & 0xff) + 1;
        }
        if (n + sLen > optdata.length) {
            return -1;
        }
        System.arraycopy(snd, 0, optdata, n, sLen);
        sLen += n;

        byte[] ByReceiveBuf = transceive(optdata, sLen);
        if (ByReceiveBuf == null) {
            return -1;
        }
        int vstDataLen = ((ByReceiveBuf[2] & 0xff | ByReceiveBuf[3] << 8 & 0xff00) - 1); // 数据区长度(VST)
        if (vstDataLen + 5 > ByReceiveBuf.length) {
            return -1;
        }
        // Checks in order: echoed 0xa2 (-5), address at bytes 5..8 (-6), then 0x19 at byte 15
        // (-2).
        if (ByReceiveBuf[4] != (byte) 0xa2) {
            return -5;
        }

        if (!matchAddress(ByReceiveBuf, 5)) {
            return -6;    // Not this address
        }
        int i = vstDataLen + 5;
        int indx = 14;
        // Bytes 14 and 16 are read but not checked.
        byte sts = ByReceiveBuf[indx++];
        if (ByReceiveBuf[indx++] != (byte) 0x19) {
            return -2;
        }
        byte ot = ByReceiveBuf[indx++];
        // The reply count comes from byte 17 as a signed byte. Data runs from 18 to i-2, leaving
        // out the data area's last byte; with 30 data bytes, i = 35 and rLen = 16.
        len[0] = ByReceiveBuf[indx++];

        rLen = i - indx - 1;

        // Reply data longer than snd gives -1; otherwise it overwrites snd from offset 0.
        if (rLen > snd.length) {
            return -1;
        }
        if (rLen > 0) {
            System.arraycopy(ByReceiveBuf, indx, snd, 0, rLen);
        }
        return 0;
    }

    /**
     * Sends a 13-byte 0xa3 request with x and val to deviceAddress. It returns -1 without a reply,
     * -5 for a wrong echo, -6 for another address, -2 unless byte 15 is 0x1b, and 0 otherwise.
     */
    public static int sendSetting(int x, int val) {
        byte[] dat = new byte[256];
        int datLen = 0;
        dat[datLen++] = (byte) 0xa3;
        dat[datLen++] = deviceAddress[0];
        dat[datLen++] = deviceAddress[1];
        dat[datLen++] = deviceAddress[2];
        dat[datLen++] = deviceAddress[3];
        dat[datLen++] = 0x40;

        csuSeq ^= (byte) 0x80;

        dat[datLen++] = csuSeq;

        dat[datLen++] = (byte) 0x91;
        dat[datLen++] = 0x05;
        dat[datLen++] = (byte) x;
        dat[datLen++] = 0x04;
        dat[datLen++] = 0x1a;
        dat[datLen++] = (byte) val;
        byte[] ByReceiveBuf = transceive(dat, datLen);
        if (ByReceiveBuf == null) {
            return -1;
        }
        byte cmd = ByReceiveBuf[2];
        byte subCmd = ByReceiveBuf[3];
        int indx = 4;
        if (ByReceiveBuf[indx++] != (byte) 0xa3) {
            return -5;
        }

        if (!matchAddress(ByReceiveBuf, indx)) {
            return -6;    // Not this address
        }
        indx = 14;
        byte xx = ByReceiveBuf[indx++];
        if (ByReceiveBuf[indx++] != (byte) 0x1b) {
            return -2;
        }
        return 0;
    }

    /**
     * Sends an 11-byte 0xa4 query for x with a fixed 0x03 where csuSeq would go, so csuSeq is not
     * flipped; only the echoed 0xa4 is checked.
     */
    public static int sendQuery(int x) {
        byte[] dat = new byte[256];
        int datLen = 0;
        dat[datLen++] = (byte) 0xa4;
        dat[datLen++] = deviceAddress[0];
        dat[datLen++] = deviceAddress[1];
        dat[datLen++] = deviceAddress[2];
        dat[datLen++] = deviceAddress[3];
        dat[datLen++] = 0x40;
        dat[datLen++] = 0x03;
        dat[datLen++] = (byte) 0x91;
        dat[datLen++] = 0x60;
        dat[datLen++] = (byte) x;
        dat[datLen++] = 0x00;
        byte[] ByReceiveBuf = transceive(dat, datLen);
        if (ByReceiveBuf == null) {
            return -1;
        }
        byte cmd = ByReceiveBuf[2];
        byte subCmd = ByReceiveBuf[3];
        int indx = 4;
        if (ByReceiveBuf[indx++] != (byte) 0xa4) {
            return -5;
        }
        return 0;
    }

    /**
     * Sends 0xa4 and code in a 0xc1 frame. Only a 0xd1 reply whose byte 4 echoes 0xa4 returns 0;
     * anything else returns -1.
     */
    public static int checkAck(byte code) {
        byte[] dat = new byte[2];
        dat[0] = (byte) 0xa4;
        dat[1] = code;
        byte[] ByReceiveBuf = transceiveFrame(dat, dat.length, (byte) 0xc1, (byte) 0xd1);
        if ((ByReceiveBuf == null) || (ByReceiveBuf.length < 5) || (ByReceiveBuf[4] != (byte) 0xa4)) {
            return -1;
        }
        return 0;
    }

}
