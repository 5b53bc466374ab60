package standin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

/**
 * Undoes the app's signed-request protocol (unnamed.SignedRequestSender with the app's
 * EncryptionUtil, HashUtil and HashWrapper): each wrapped value is encrypt(...) followed by the
 * shared data, and the length fields tell where the encrypted part ends.
 */
public final class Codec {

    /** Form field names: AppConstants.paramDevice, paramToken, paramTokenLength, paramPayload,
     *  paramPayloadCheck, paramRetailer, paramRetailerLength. */
    static final String DEVICE = "device", TOKEN = "token", TOKEN_LENGTH = "token_length", PAYLOAD = "payload",
            PAYLOAD_CHECK = "payload_check", RETAILER = "retailer", RETAILER_LENGTH = "retailer_length";

    /** A request that does not follow the protocol (answered with HTTP 400). */
    public static final class BadRequest extends Exception {
        public BadRequest(String message) {
            super(message);
        }
    }

    private final String data, secret100;
    private final int keyFactor;

    Codec(Properties settings) {
        this.data = settings.getProperty("data");
        this.secret100 = settings.getProperty("secret").substring(0, 100);
        this.keyFactor = Integer.parseInt(settings.getProperty("key.factor"));
    }

    /** EncryptionUtil.encrypt: UTF-8 bytes XOR the key's bytes (repeated), in Base64. */
    public static String encrypt(String text, String key) {
        return Base64.getEncoder().encodeToString(xor(text.getBytes(StandardCharsets.UTF_8), key));
    }

    /** EncryptionUtil.decrypt. */
    public static String decrypt(String text, String key) {
        return new String(xor(Base64.getDecoder().decode(text), key), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] bytes, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) out[i] = (byte) (bytes[i] ^ k[i % k.length]);
        return out;
    }

    /** HashUtil.combine. */
    static String combine(String... parts) {
        return String.join("|", parts);
    }

    /**
     * Reads a signed request: the action from the token (keyFactor * action after the data), the
     * payload, and the session id from the retailer field ("sessionId|data").
     */
    StandIn.SignedRequest unwrap(StandIn.Request request) throws BadRequest {
        try {
            String token = decrypt(encrypted(request, TOKEN, number(request, TOKEN_LENGTH)), data);
            String prefix = combine(data, "");
            if (!token.startsWith(prefix)) throw new BadRequest("Bad " + TOKEN);
            long product = Long.parseLong(token.substring(prefix.length()));
            int check = number(request, PAYLOAD_CHECK);
            if (product % keyFactor != 0 || check % 7 != 0) throw new BadRequest("Bad " + TOKEN + " or " + PAYLOAD_CHECK);
            String payload = decrypt(encrypted(request, PAYLOAD, check / 7), combine(secret100, data));
            String retailer = decrypt(encrypted(request, RETAILER, number(request, RETAILER_LENGTH)), secret100 + "|" + data);
            if (!retailer.endsWith("|" + data)) throw new BadRequest("Bad " + RETAILER);
            String sessionId = retailer.substring(0, retailer.length() - data.length() - 1);
            return new StandIn.SignedRequest((int) (product / keyFactor), payload, sessionId, request.field(DEVICE));
        } catch (IllegalArgumentException e) {
            throw new BadRequest("Not a signed request: " + e.getMessage());
        }
    }

    /** The encrypted part of a wrapped value: its first length characters, followed by the data. */
    private String encrypted(StandIn.Request request, String field, int length) throws BadRequest {
        String value = request.field(field);
        if (length < 0 || length > value.length() || !value.substring(length).equals(data)) throw new BadRequest("Bad " + field);
        return value.substring(0, length);
    }

    private static int number(StandIn.Request request, String field) {
        return Integer.parseInt(request.field(field));
    }
}
