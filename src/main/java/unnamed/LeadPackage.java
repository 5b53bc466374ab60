/*
 * Describes one package entry in a JSON response, mapped by Gson. Each field is filled from the
 * key named in its annotation, and the getters simply return the fields.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LeadPackage {

    @Expose
    @SerializedName("channelCount")
    public Integer channelCount;
    /**
     * Stays null when the JSON has no "listprice" key, so callers must check it for null before
     * iterating.
     */
    @Expose
    @SerializedName("listprice")
    public List<PackageInfo> listPrice = null;
    /**
     * Boxed types let a missing or null JSON value come through as null rather than 0.
     */
    @Expose
    @SerializedName("PackPrice")
    public Integer packPrice;
    @Expose
    @SerializedName("PackageId")
    public Integer packageId;
    @Expose
    @SerializedName("PackageName")
    public String packageName;
    @Expose
    @SerializedName("Poid")
    public String poid;


    public Integer getChannelCount() {
        return channelCount;
    }

    public List<PackageInfo> getListPrice() {
        return listPrice;
    }

    public Integer getPackPrice() {
        return packPrice;
    }

    public Integer getPackageId() {
        return packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPoid() {
        return poid;
    }
}
