package unnamed;

/** Splits the decrypted app-authentication token into its "|"-separated parts: [session id, session key]. */
public class PayloadSplitter {

    public static String[] split(String payload) {
        return payload.split("\\|");
    }
}
