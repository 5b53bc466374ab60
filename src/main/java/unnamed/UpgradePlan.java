package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One upgrade plan (a child row of PackageListAdapter); the third word of packageDetails is the
 * plan POID.
 */
public class UpgradePlan {

    @Expose
    @SerializedName("packageName")
    public String packageName;

    @Expose
    @SerializedName("packageDetails")
    public String packageDetails;

    public String getPackageName() {
        return packageName;
    }

    public String getPackageDetails() {
        return packageDetails;
    }
}
