/*
 * Gson maps the lookup answer into the status text and the matching pincodes under "data". That
 * list is null, not empty, when the key is missing.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Pincodes that start with the typed text.
 */
public class PincodeResponse {

    @SerializedName("Status")
    @Expose
    public String status;

    @SerializedName("data")
    @Expose
    public ArrayList<PincodeItem> data;

    public String getStatus() {
        return status;
    }

    public ArrayList<PincodeItem> getData() {
        return data;
    }
}
