/*
 * Gson maps the balance check, with status read from the "Response" key and records from the
 * "data" key. records stays null when its key is missing.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of reseller_bal_details_check: the status and the retailer rows.
 */
public class ResellerBalanceResponse {

    @SerializedName("Response")
    @Expose
    public String status;

    @SerializedName("data")
    @Expose
    public List<BalanceItem> records;

    public String getStatus() {
        return status;
    }

    public List<BalanceItem> getRecords() {
        return records;
    }
}
