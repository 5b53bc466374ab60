package unnamed;

public class ChurnModel {

    /**
     * The key contains a space, so it differs from the field name.
     */
    @w51("Churn Eligible")
    public String churnEligible;

    public String getChurnEligible() {
        return churnEligible;
    }

}
