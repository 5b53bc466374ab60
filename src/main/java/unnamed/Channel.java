package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * One channel of a bouquet in the answer of Channel_List_function.
 */
public class Channel {

    @SerializedName("name")
    public String name;

    public String getName() {
        return name;
    }
}
