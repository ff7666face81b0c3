// Stands in for the JNI side of the secure keyboard's crypto engine (not served). It keeps the
// typed characters per handle and encrypts them with the random the server issued:
// Base64(AES/CBC/PKCS5Padding(key = first 16 bytes of SHA-256(random), IV = "PLACEHOLDER_IV16"));
// the backend stand-in decrypts the same way.
package com.lorvatix.mobile.sipcryptor;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SipCryptorJni {
    static final int OK = 0;
    static final int ERROR_INVALID_PARAMETER = 0x80070057;
    static final int ERROR_SERVER_RANDOM_NULL = 0xE0010004;
    static final int ERROR_INPUT_NOT_MATCH = 0xE0010005;
    static final int ERROR_ENCRYPT = 0xE0010006;

    private static final Map<Long, Engine> ENGINES = new HashMap<>();
    private static long nextHandle = 1;

    private static final class Engine {
        final StringBuilder input = new StringBuilder();
        String serverRandom;
        Pattern matchReg;
        int keyAlgType;
    }

    private SipCryptorJni() {
    }

    static synchronized long create() {
        long handle = nextHandle++;
        ENGINES.put(handle, new Engine());
        return handle;
    }

    static synchronized void destroy(long handle) {
        ENGINES.remove(handle);
    }

    private static JniResult error(int code) {
        return new JniResult(code, null, false);
    }

    private static JniResult ok() {
        return new JniResult(OK, null, false);
    }

    public static synchronized JniResult InsertCharacter(long handle, String text) {
        Engine engine = ENGINES.get(handle);
        if (engine == null || text == null) return error(ERROR_INVALID_PARAMETER);
        engine.input.append(text);
        return ok();
    }

    public static synchronized JniResult DeleteCharacter(long handle) {
        Engine engine = ENGINES.get(handle);
        if (engine == null || engine.input.length() == 0) return error(ERROR_INVALID_PARAMETER);
        engine.input.setLength(engine.input.length() - 1);
        return ok();
    }

    public static synchronized JniResult ClearAllCharacters(long handle) {
        Engine engine = ENGINES.get(handle);
        if (engine == null) return error(ERROR_INVALID_PARAMETER);
        engine.input.setLength(0);
        return ok();
    }

    public static synchronized JniResult SetServerRandom(long handle, String serverRandom, int type) {
        Engine engine = ENGINES.get(handle);
        if (engine == null) return error(ERROR_INVALID_PARAMETER);
        engine.serverRandom = serverRandom;
        return ok();
    }

    public static synchronized JniResult SetKeyAlgType(long handle, int keyAlgType) {
        Engine engine = ENGINES.get(handle);
        if (engine == null) return error(ERROR_INVALID_PARAMETER);
        engine.keyAlgType = keyAlgType;
        return ok();
    }

    public static synchronized JniResult SetMatchReg(long handle, String regex) {
        Engine engine = ENGINES.get(handle);
        if (engine == null || regex == null) return error(ERROR_INVALID_PARAMETER);
        try {
            engine.matchReg = Pattern.compile(regex);
        } catch (PatternSyntaxException e) {
            return error(ERROR_INVALID_PARAMETER);
        }
        return ok();
    }

    /**
     * The typed text, encrypted with the server random; refused without a random or when the text
     * does not match the expression set by SetMatchReg.
     */
    public static synchronized JniResult GetEncryptedValue(long handle, int outputValueType) {
        Engine engine = ENGINES.get(handle);
        if (engine == null) return error(ERROR_INVALID_PARAMETER);
        if (engine.serverRandom == null || engine.serverRandom.isEmpty()) {
            return error(ERROR_SERVER_RANDOM_NULL);
        }
        String input = engine.input.toString();
        if (engine.matchReg != null && !engine.matchReg.matcher(input).matches()) {
            return error(ERROR_INPUT_NOT_MATCH);
        }
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest(engine.serverRandom.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new IvParameterSpec("PLACEHOLDER_IV16".getBytes(StandardCharsets.UTF_8)));
            byte[] encrypted = cipher.doFinal(input.getBytes(StandardCharsets.UTF_8));
            return new JniResult(OK, Base64.getEncoder().encodeToString(encrypted), false);
        } catch (Exception e) {
            return error(ERROR_ENCRYPT);
        }
    }

    /** The random the encrypted value was made with, as the server issued it. */
    public static synchronized JniResult GetEncryptedClientRandom(long handle) {
        Engine engine = ENGINES.get(handle);
        if (engine == null) return error(ERROR_INVALID_PARAMETER);
        if (engine.serverRandom == null || engine.serverRandom.isEmpty()) {
            return error(ERROR_SERVER_RANDOM_NULL);
        }
        return new JniResult(OK, engine.serverRandom, false);
    }

    /** Whether the two handles hold the same typed text. */
    public static synchronized JniResult CheckInputValueMatch(long handle, long otherHandle) {
        Engine engine = ENGINES.get(handle);
        Engine other = ENGINES.get(otherHandle);
        if (engine == null || other == null) return error(ERROR_INVALID_PARAMETER);
        return new JniResult(OK, null, engine.input.toString().equals(other.input.toString()));
    }
}
