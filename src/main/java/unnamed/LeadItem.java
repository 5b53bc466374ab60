package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One language of the lead screen: a() id, b() name, c() image URL.
 */
public class LeadItem {

    @SerializedName("Id")
    @Expose
    public Integer id;

    @SerializedName("Name")
    @Expose
    public String name;

    @SerializedName("ImageUrl")
    @Expose
    public String imageUrl;

    public Integer a() {
        return id;
    }

    public String b() {
        return name;
    }

    public String c() {
        return imageUrl;
    }
}
