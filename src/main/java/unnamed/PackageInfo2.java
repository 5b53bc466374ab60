package unnamed;

import java.util.List;

/**
 * Package entry from the server. The JsonKey names must match the server's keys exactly, including
 * case. Boxed Integer fields stay null when a key is absent.
 */
public class PackageInfo2 {

    @Exposed
    @JsonKey("channelCount")
    public Integer channelCount;
    @Exposed
    @JsonKey("listprice")
    public List<PackageInfo> listPrice = null;
    @Exposed
    @JsonKey("PackPrice")
    public Integer packPrice;
    @Exposed
    @JsonKey("PackageId")
    public Integer packageId;
    @Exposed
    @JsonKey("PackageName")
    public String packageName;
    @Exposed
    @JsonKey("Poid")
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
