/*
 * Converts between hex text and bytes and between hex and numbers for the card parsers.
 * bytesToHexString produces lowercase text, which the card classes slice by character offset at
 * two characters per byte.
 */
package com.privevia.cards;

// 十六进制转换工具
public class BaseUtil {

    public static byte[] hexStringToBytes(String hexString) {
        // Null or empty input returns null; hexToBin turns that into an empty array.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        // An odd trailing character is dropped: "ABC" yields the single byte 0xAB. A non-hex pair
        // makes Integer.parseInt throw NumberFormatException.
        int length = hexString.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    // 小写十六进制
    public static String bytesToHexString(byte[] src) {
        if (src == null || src.length <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : src) {
            // Masking with 0xFF keeps negative bytes positive, so byte -1 becomes "ff"; a single
            // digit such as 0x0A is padded to "0a".
            String hv = Integer.toHexString(b & 0xFF);
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }

    public static long hexToTen(String hex) {
        // Reads the text as an unsigned number: "00002710" gives 10000. Values beyond
        // Long.MAX_VALUE throw NumberFormatException.
        return Long.parseLong(hex, 16);
    }

    public static byte[] hexToBin(String hex) {
        byte[] bytes = hexStringToBytes(hex);
        return bytes == null ? new byte[0] : bytes;
    }

    public static String intToHexString(int value, int hexWidth) {
        StringBuilder hex = new StringBuilder(Integer.toHexString(value).toUpperCase());
        // Pads on the left but never truncates: (255, 4) gives "00FF", and any negative value
        // yields eight digits, e.g. "FFFFFFFF" for -1.
        while (hex.length() < hexWidth) {
            hex.insert(0, "0");
        }
        return hex.toString();
    }
}
