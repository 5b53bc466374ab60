/*
 * Gson-mapped answer of the lead list. leads starts empty, so a missing "Leads" key gives an empty
 * list, but an explicit null replaces it.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of lead_generation_list: the leads and the status.
 */
public class LeadListResponse {

    @SerializedName("Status")
    @Expose
    public String status;

    @SerializedName("Leads")
    @Expose
    public ArrayList<Lead> leads = new ArrayList<>();

    public ArrayList<Lead> getLeads() {
        return leads;
    }

    public String getStatus() {
        return status;
    }
}
