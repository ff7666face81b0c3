/*
 * Static helpers: an emptiness check that treats null and zero length alike, and a lowercase hex
 * encoder that maps a null array to an empty string.
 */
package com.welmenix.etc.crash.storage;

/**
 * 字符串判空与字节转十六进制
 */
public class BankCardUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask after the shift drops sign extension: byte 0xAB (-85) gives -85 >> 4 = -6,
            // masked to 0xA for 'a', then 0xB for 'b', so "ab".
            sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
        }
        return sb.toString();
    }
}
