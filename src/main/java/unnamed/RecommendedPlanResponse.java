package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of Get_RecommendedPlan: "Response" and the list of periods with prices.
 */
public class RecommendedPlanResponse {

    @SerializedName("Response")
    @Expose
    public String response;

    @SerializedName("data")
    @Expose
    public List<SmcPack> data;

    public String getResponse() {
        return response;
    }

    public List<SmcPack> getData() {
        return data;
    }
}
