/*
 * Gson-mapped record of one lead, where each field takes the JSON key named in its annotation and
 * a missing key leaves it null. LeadAdapter shows every field except leadId.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One new-connection lead of the retailer, as lead_generation_list lists it.
 */
public class Lead {

    @SerializedName("LeadId")
    @Expose
    public String leadId;

    @SerializedName("CustomerName")
    @Expose
    public String customerName;

    @SerializedName("Mobile")
    @Expose
    public String mobile;

    @SerializedName("PackageName")
    @Expose
    public String packageName;

    @SerializedName("CreatedDate")
    @Expose
    public String createdDate;

    @SerializedName("Status")
    @Expose
    public String status;
}
