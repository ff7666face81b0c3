package com.welmenix.etc.base.util;

import android.util.Base64;

import java.nio.charset.Charset;

public class CipherUtils {

    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    private static final String KEY_MD5 = "PLACEHOLDER_IV16";

    /*
    * 加密
    * */

    public static String encryptToBase64(String cipherText, byte[] keyData) {
        byte[] bsaes = encryptBytes(cipherText.getBytes(), keyData, KEY_MD5.getBytes());
        if (null == bsaes) {
            return null;
        } else {
            return Base64.encodeToString(bsaes, Base64.NO_WRAP);
        }
    }

    public static String decryptFromBase64(String encodeStr, byte[] keyData) {
        byte[] srcData = Base64.decode(encodeStr, Base64.NO_WRAP);
        byte[] bsaes = decryptBytes(srcData, keyData, KEY_MD5.getBytes());
        if (null == bsaes) {
            return null;
        } else {
            return new String(bsaes);
        }
    }

    private static byte[] encryptBytes(byte[] cipherData, byte[] keyData, byte[] aad) {
        byte[] byteAES = null;
        try {
            CipherEngine be = new CipherEngine();
            // 模式 1：加密
            byteAES = be.process(1, be.buildEncryptKey(keyData), true, aad, cipherData);
            return byteAES;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] decryptBytes(byte[] srcData, byte[] keyData, byte[] aad) {
        byte[] byteAES = null;
        try {
            CipherEngine be = new CipherEngine();
            // 模式 0：解密
            byteAES = be.process(0, be.buildDecryptKey(keyData), true, aad, srcData);
            return byteAES;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
