package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of the package list for one language and SD/HD: the packages and the status.
 */
public class PackageListResponse {

    @SerializedName("Status")
    @Expose
    public String status;

    @SerializedName("Data")
    @Expose
    public ArrayList<LeadPackage> packages = new ArrayList<>();

    public ArrayList<LeadPackage> getPackages() {
        return packages;
    }

    public String getStatus() {
        return status;
    }
}
