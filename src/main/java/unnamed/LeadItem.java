package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One language of the lead screen: its id, name and image URL.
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

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
