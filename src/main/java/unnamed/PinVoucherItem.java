package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One regenerated voucher pin (element of RePinResponse).
 */
public class PinVoucherItem {

    @Expose
    @SerializedName("voucherPin")
    public String voucherPin;

    public String getVoucherPin() {
        return voucherPin;
    }
}
