/*
 * Wraps a cipher engine so a string can be turned into Base64 ciphertext and back, using a
 * caller-supplied key and the fixed DEFAULT_IV. The public methods handle the text-to-bytes and
 * Base64 NO_WRAP conversions. The private helpers create a new engine per call, build a key for
 * the chosen direction and call process with mode 1 to encrypt or 0 to decrypt. Any exception in a
 * helper is printed and becomes a null result, which the public methods pass on.
 */
package com.welmenix.etc.base.util;

import android.util.Base64;

import java.nio.charset.Charset;

public class CipherUtils {

    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    private static final String DEFAULT_IV = "PLACEHOLDER_IV16";

    /*
    * 加密
    * */

    public static String encryptToBase64(String plainText, byte[] keyData) {
        // getBytes uses the platform default charset, and decryptFromBase64 rebuilds the string
        // the same way, so both ends must share that default for the text to round-trip.
        byte[] encrypted = encryptBytes(plainText.getBytes(), keyData, DEFAULT_IV.getBytes());
        if (null == encrypted) {
            return null;
        } else {
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        }
    }

    public static String decryptFromBase64(String encodeStr, byte[] keyData) {
        // Decoding runs before decryptBytes and outside its try block, so malformed Base64 throws
        // IllegalArgumentException to the caller instead of yielding null.
        byte[] srcData = Base64.decode(encodeStr, Base64.NO_WRAP);
        byte[] decrypted = decryptBytes(srcData, keyData, DEFAULT_IV.getBytes());
        if (null == decrypted) {
            return null;
        } else {
            return new String(decrypted);
        }
    }

    private static byte[] encryptBytes(byte[] plainData, byte[] keyData, byte[] iv) {
        byte[] byteAES = null;
        try {
            CipherEngine engine = new CipherEngine();
            // 模式 1：加密
            byteAES = engine.process(1, engine.buildEncryptKey(keyData), true, iv, plainData);
            return byteAES;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] decryptBytes(byte[] srcData, byte[] keyData, byte[] iv) {
        byte[] byteAES = null;
        try {
            CipherEngine engine = new CipherEngine();
            // 模式 0：解密
            byteAES = engine.process(0, engine.buildDecryptKey(keyData), true, iv, srcData);
            return byteAES;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
