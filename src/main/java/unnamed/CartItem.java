/*
 * Holds one base pack for the lead cart: ids, name and price, with plain getters and setters.
 */
package unnamed;

/**
 * One base pack in the lead cart (cartTable of CartDatabaseHelper).
 */
public class CartItem {

    public String packageId;
    /**
     * Kept with packageId so a cart row carries both identifiers of the pack.
     */
    public String poid;
    public String packageName;
    /**
     * A boxed Integer, so it can be null when no price was set; unboxing it then throws.
     */
    public Integer price;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPoid() {
        return poid;
    }

    public void setPoid(String poid) {
        this.poid = poid;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }
}
