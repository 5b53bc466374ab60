/*
 * Gson model of a card's last recharges: the Response status and the data list of Transaction
 * rows, each made of three strings.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Last recharges of a card: {"Response": "Success", "data": [{"date", "amount", "details"}, ...]}.
 */
public class TransactionResponse {

    @SerializedName("Response")
    public String status;

    @SerializedName("data")
    public List<Transaction> items;

    public String getStatus() {
        return status;
    }

    public List<Transaction> getItems() {
        return items;
    }

    /**
     * TransactionAdapter reads these fields directly, since the class has no getters; an absent
     * key leaves its field null.
     */
    public static class Transaction {
        @SerializedName("date")
        public String date;

        @SerializedName("amount")
        public String amount;

        @SerializedName("details")
        public String details;
    }
}
