package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of planupgrade_PlanName_Upgrade: the upgrade plans grouped under titles.
 */
public class PlanUpgradeResponse {

    @Expose
    @SerializedName("plans")
    public List<UpgradePlanGroup> plans = null;

    public List<UpgradePlanGroup> getPlans() {
        return plans;
    }
}
