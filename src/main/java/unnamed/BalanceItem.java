package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One retailer row of reseller_bal_details_check; on a failure the first row carries only the
 * message.
 */
public class BalanceItem {

    @SerializedName("Name")
    @Expose
    public String name;

    @SerializedName("Mobile")
    @Expose
    public String mobile;

    @SerializedName("Balance")
    @Expose
    public String balance;

    @SerializedName("Message")
    @Expose
    public String message;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getBalance() {
        return balance;
    }

    public String getMessage() {
        return message;
    }
}
