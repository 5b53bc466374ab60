package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * One card of a registered mobile number: {"smc": number, "message": text}. An entry with no number
 * carries only the message (no card found).
 */
public class SmcInfo {

    @SerializedName("smc")
    public String smc;

    @SerializedName("message")
    public String message;

    public String getSmcNumber() {
        return smc;
    }

    public String getMessage() {
        return message;
    }
}
