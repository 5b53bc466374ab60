package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One titled group of upgrade plans (a parent row of PackageListAdapter).
 */
public class UpgradePlanGroup {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("plans")
    public List<UpgradePlan> plans = null;

    public String getTitle() {
        return title;
    }

    public List<UpgradePlan> getPlans() {
        return plans;
    }
}
