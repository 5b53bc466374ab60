/*
 * Holds a package's id, price and price description as Gson reads them from the JSON keys
 * PackageId, PackagePrice and PriceDescription; a missing key leaves its field null.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PackageInfo {

    @SerializedName("PackageId")
    @Expose
    public Integer packageId;

    @SerializedName("PackagePrice")
    @Expose
    public Integer packagePrice;

    @SerializedName("PriceDescription")
    @Expose
    public String priceDescription;

    public Integer getPackageId() {
        return packageId;
    }

    public Integer getPackagePrice() {
        return packagePrice;
    }

    public String getPriceDescription() {
        return priceDescription;
    }
}
