/*
 * Holds a transaction response parsed by Gson, with a "Response" string and a "data" list of
 * VoucherTxnItem. Both stay null when their keys are missing from the JSON.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VoucherTxnResponse {

    @Expose
    @SerializedName("data")
    public List<VoucherTxnItem> data = null;


    @Expose
    @SerializedName("Response")
    public String response;

    public List<VoucherTxnItem> getData() {
        return data;
    }

    public String getResponse() {
        return response;
    }


}
