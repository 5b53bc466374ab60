/*
 * Gson maps the answer by the annotated keys. data has no default and stays null when its key is
 * missing, and it may be empty, so check both before data.get(0).getResult().
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of get_RPSerialNo and Pin_Reversal: "Status" and the result text in data[0].result.
 */
public class PinReversalResponse {

    @Expose
    @SerializedName("Status")
    public String status;

    @Expose
    @SerializedName("data")
    public List<Item> data = null;

    public String getStatus() {
        return status;
    }

    public List<Item> getData() {
        return data;
    }

    public static class Item {

        @Expose
        @SerializedName("result")
        public String result;

        public String getResult() {
            return result;
        }
    }
}
