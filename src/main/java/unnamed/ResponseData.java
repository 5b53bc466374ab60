package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One element of "data" in ApiResponse (VerifyOTP) and TpinChangeResponse (TpinchangebyOTP).
 */
public class ResponseData {

    @SerializedName("Message")
    @Expose
    public String message;

    @SerializedName("TxnId")
    @Expose
    public String txnId;

    public String getMessage() {
        return message;
    }

    public String getTxnId() {
        return txnId;
    }
}
