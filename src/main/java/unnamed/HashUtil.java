package unnamed;

/** Joins the parts of a signed-request key with "|", in order. */
public class HashUtil {

    public static String combine(String[] parts) {
        return String.join("|", parts);
    }
}
