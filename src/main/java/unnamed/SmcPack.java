package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One recommended renewal: the period ("1", "3", "1 Special" ...) and its price.
 */
public class SmcPack {

    @SerializedName("Period")
    @Expose
    public String period;

    @SerializedName("Price")
    @Expose
    public String price;

    public String getPeriod() {
        return period;
    }

    public String getPrice() {
        return price;
    }
}
