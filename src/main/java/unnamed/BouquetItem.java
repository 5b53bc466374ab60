package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * One bouquet or a-la-carte channel in the answer of Bouquet_List_function. price is the monthly
 * price before GST; availability "n" means some of its channels may be missing on the platform.
 */
public class BouquetItem {

    @SerializedName("id")
    public String id;
    @SerializedName("code")
    public String code;
    @SerializedName("name")
    public String name;
    @SerializedName("price")
    public String price;
    @SerializedName("availability")
    public String availability;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getAvailability() {
        return availability;
    }
}
