/*
 * Runs one AES/CBC operation per call over a whole buffer, with a fresh Cipher each time. The two
 * key builders are identical and both wrap the raw key bytes.
 */
package com.welmenix.etc.base.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 分组加解密引擎：AES-128/CBC，padding 为 true 时 PKCS5 填充（16 字节密钥与 16 字节 IV）
 */
public class CipherEngine {

    private static final String ALGORITHM = "AES";

    public SecretKeySpec buildEncryptKey(byte[] keyData) {
        return new SecretKeySpec(keyData, ALGORITHM);
    }

    public SecretKeySpec buildDecryptKey(byte[] keyData) {
        return new SecretKeySpec(keyData, ALGORITHM);
    }

    /**
     * @param mode 1 加密，0 解密
     */
    public byte[] process(int mode, SecretKeySpec key, boolean padding, byte[] iv, byte[] data) throws Exception {
        // Without padding, the data length must be a multiple of 16 bytes or doFinal throws. Mode
        // 1 encrypts; any other value decrypts.
        Cipher cipher = Cipher.getInstance(padding ? "AES/CBC/PKCS5Padding" : "AES/CBC/NoPadding");
        cipher.init(mode == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
