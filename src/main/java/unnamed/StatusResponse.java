package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Single-field response bound from the JSON key "Status".
 */
public class StatusResponse {

    @Expose
    @SerializedName("Status")
    public String status;

    public String getStatus() {
        return status;
    }
}
