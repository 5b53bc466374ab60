package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of Get_voucher_rs_daybook: "Status" and the voucher account rows in "data".
 */
public class VoucherDaybookResponse {

    @Expose
    @SerializedName("Status")
    public String status;

    @Expose
    @SerializedName("data")
    public List<TransDetail> items = null;

    public String getStatus() {
        return status;
    }

    public List<TransDetail> getItems() {
        return items;
    }
}
