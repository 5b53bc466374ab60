package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of Channel_List_function: the channels under the JSON key "data".
 */
public class ChannelListResponse {

    @SerializedName("data")
    public List<Channel> data;

    public List<Channel> getData() {
        return data;
    }
}
