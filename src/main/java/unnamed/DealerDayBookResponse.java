/*
 * Gson model of the Get_DealerWise_DayBook answer: a Status string and a list of Record rows that
 * DayBookAdapter shows as they are.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of Get_DealerWise_DayBook: the status and the retailer's credit and debit rows.
 */
public class DealerDayBookResponse {

    @SerializedName("Status")
    @Expose
    public String status;

    /**
     * Starts as an empty list, so the adapter gets an empty list and not null when the key is
     * missing.
     */
    @SerializedName("Records")
    @Expose
    public List<Record> records = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public List<Record> getRecords() {
        return records;
    }

    /**
     * One day-book entry. Every field is a string, including the amounts, so they are shown
     * exactly as sent and never computed.
     */
    public static class Record {

        @SerializedName("TransDate")
        @Expose
        public String transDate;

        @SerializedName("CustomerId")
        @Expose
        public String customerId;

        @SerializedName("Mode")
        @Expose
        public String mode;

        @SerializedName("Type")
        @Expose
        public String type;

        @SerializedName("Amount")
        @Expose
        public String amount;

        /**
         * The balance after this entry, as sent by the service.
         */
        @SerializedName("ClosingBalance")
        @Expose
        public String closingBalance;
    }
}
