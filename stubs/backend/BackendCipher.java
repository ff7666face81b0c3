// Stand-in for the app's backend (see BackendServer): the message cipher of base/util/CipherUtils
// (AES/CBC/PKCS5, IV "PLACEHOLDER_IV16", key = trantm + clientid[0..2]) and the secure keyboard's
// password cipher (key = first 16 bytes of SHA-256 of the server's random).
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class BackendCipher {
    static final byte[] IV = "PLACEHOLDER_IV16".getBytes(StandardCharsets.UTF_8);

    private BackendCipher() {
    }

    public static String encrypt(String plain, String key) {
        return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, key.getBytes(StandardCharsets.UTF_8),
                plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String base64, String key) {
        return new String(run(Cipher.DECRYPT_MODE, key.getBytes(StandardCharsets.UTF_8),
                Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
    }

    /** Decrypts a password typed on the secure keyboard with the random the server issued. */
    public static String decryptPassword(String base64, String random) {
        try {
            byte[] key = new byte[16];
            System.arraycopy(MessageDigest.getInstance("SHA-256").digest(random.getBytes(StandardCharsets.UTF_8)), 0, key, 0, 16);
            return new String(run(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The keyboard's side, for harnesses that type a password without the keyboard. */
    public static String encryptPassword(String password, String random) {
        try {
            byte[] key = new byte[16];
            System.arraycopy(MessageDigest.getInstance("SHA-256").digest(random.getBytes(StandardCharsets.UTF_8)), 0, key, 0, 16);
            return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, key, password.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] run(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException("cipher: " + e.getMessage(), e);
        }
    }
}
