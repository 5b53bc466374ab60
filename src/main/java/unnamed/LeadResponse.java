/*
 * Gson-mapped answer of the language list. items starts empty, so a missing "Data" key gives an
 * empty list, but an explicit null replaces it.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the language list: the languages and the status.
 */
public class LeadResponse {

    @SerializedName("Status")
    @Expose
    public String status;

    @SerializedName("Data")
    @Expose
    public List<LeadItem> items = new ArrayList<>();

    public List<LeadItem> getItems() {
        return items;
    }

    public String getStatus() {
        return status;
    }
}
