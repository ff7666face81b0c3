package com.welmenix.etc.base.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 报文加解密引擎：AES/CBC，密钥为16字节，mode 1 加密，0 解密
 */
public class CipherEngine {

    public Key buildEncryptKey(byte[] keyData) {
        return new SecretKeySpec(keyData, "AES");
    }

    public Key buildDecryptKey(byte[] keyData) {
        return new SecretKeySpec(keyData, "AES");
    }

    public byte[] process(int mode, Key key, boolean padding, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(padding ? "AES/CBC/PKCS5Padding" : "AES/CBC/NoPadding");
        cipher.init(mode == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
