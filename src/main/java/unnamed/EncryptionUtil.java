package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The app's reversible encoding: the text's UTF-8 bytes XOR the key's bytes (repeated), in Base64.
 * The stand-in server (stubs/server) undoes it with the same key.
 */
public class EncryptionUtil {

    public static String encrypt(String text, String key) {
        return Base64.encodeToString(xor(text.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
    }

    public static String decrypt(String text, String key) {
        return new String(xor(Base64.decode(text, Base64.NO_WRAP), key), StandardCharsets.UTF_8);
    }

    static byte[] xor(byte[] bytes, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = (byte) (bytes[i] ^ k[i % k.length]);
        }
        return out;
    }
}
