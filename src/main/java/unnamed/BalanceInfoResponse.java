/*
 * Gson model of the GetBalanceInfo answer; the balance is read from the first Item's status.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of GetBalanceInfo: "Response" and, in data[0].Status, the balance as number text.
 */
public class BalanceInfoResponse {

    /**
     * The overall result text from the "Response" key.
     */
    @Expose
    @SerializedName("Response")
    public String response;

    /**
     * Stays null when the JSON has no "data" key, so callers must check before indexing.
     */
    @Expose
    @SerializedName("data")
    public List<Item> data = null;

    public String getResponse() {
        return response;
    }

    public List<Item> getData() {
        return data;
    }

    /**
     * One row of "data"; only its Status text is kept.
     */
    public static class Item {

        @Expose
        @SerializedName("Status")
        public String status;

        public String getStatus() {
            return status;
        }
    }
}
