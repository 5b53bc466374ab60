package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * One broadcaster in the answer of Broadcast_List_function; its name is what the bouquet search
 * sends back as strbroad.
 */
public class Broadcaster {

    @SerializedName("name")
    public String name;

    public String getName() {
        return name;
    }
}
