package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of Activation_RePin_Generate: "Status" and the regenerated pins in "data".
 */
public class RePinResponse {

    @Expose
    @SerializedName("Status")
    public String status;

    @Expose
    @SerializedName("data")
    public List<PinVoucherItem> items = null;

    public String getStatus() {
        return status;
    }

    public List<PinVoucherItem> getItems() {
        return items;
    }
}
