package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Areas of one pincode, each with its city and state.
 */
public class AreaResponse {

    @SerializedName("Status")
    @Expose
    public String status;

    @SerializedName("data")
    @Expose
    public ArrayList<AreaItem> data;

    public String getStatus() {
        return status;
    }

    public ArrayList<AreaItem> getData() {
        return data;
    }
}
