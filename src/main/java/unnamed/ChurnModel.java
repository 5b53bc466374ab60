/*
 * Gson model holding the reply's "Churn Eligible" value as a string.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class ChurnModel {

    @SerializedName("Churn Eligible")
    public String churnEligible;

    public String getChurnEligible() {
        return churnEligible;
    }

}
