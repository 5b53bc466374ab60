package unnamed;

/**
 * Boxed fields stay null until assigned, so every getter may return null.
 */
public class PackageInfo {

    @w51("PackageId")
    @u51
    public Integer packageId;

    @w51("PackagePrice")
    @u51
    public Integer packagePrice;

    @w51("PriceDescription")
    @u51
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
