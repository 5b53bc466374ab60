package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One activation voucher of Get_voucher_Txn_Details (element of VoucherTxnResponse), shown by
 * ActivationVouchersAdapter; fld_id is the voucher number sent back for a pin regeneration.
 */
public class VoucherTxnItem {

    @Expose
    @SerializedName("fld_id")
    public String voucherNumber;

    @Expose
    @SerializedName("Cust_Mobile")
    public String custMobile;

    @Expose
    @SerializedName("Amount")
    public String amount;

    @Expose
    @SerializedName("Status")
    public String status;

    @Expose
    @SerializedName("Txn_Date")
    public String date;

    public String getVoucherNumber() {
        return voucherNumber;
    }

    public String getCustMobile() {
        return custMobile;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }
}
