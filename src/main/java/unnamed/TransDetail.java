/*
 * Gson model of one voucher account daybook row. All eight fields stay as the server's strings,
 * with no parsing of amounts, balances or dates.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One voucher account daybook row, shown by TransDetailsAdapter.
 */
public class TransDetail {

    @Expose
    @SerializedName("amount")
    public String amount;

    /**
     * credit and debit arrive as separate fields beside amount, and nothing in this class relates
     * the three.
     */
    @Expose
    @SerializedName("credit")
    public String credit;

    @Expose
    @SerializedName("debit")
    public String debit;

    @Expose
    @SerializedName("transId")
    public String transId;

    @Expose
    @SerializedName("description")
    public String description;

    /**
     * balance is kept as sent; no arithmetic is done on it here.
     */
    @Expose
    @SerializedName("balance")
    public String balance;

    /**
     * Held as text, so the number keeps any leading zeros or sign exactly as sent.
     */
    @Expose
    @SerializedName("custMobile")
    public String custMobile;

    /**
     * The date is never parsed or reformatted here; it is shown as the server wrote it.
     */
    @Expose
    @SerializedName("date")
    public String date;

    public String getAmount() {
        return amount;
    }

    public String getCredit() {
        return credit;
    }

    public String getDebit() {
        return debit;
    }

    public String getTransId() {
        return transId;
    }

    public String getDescription() {
        return description;
    }

    public String getBalance() {
        return balance;
    }

    public String getCustMobile() {
        return custMobile;
    }

    public String getDate() {
        return date;
    }
}
