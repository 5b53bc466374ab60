package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of Broadcast_List_function: the JSON keys "status" and "data".
 */
public class BroadcastListResponse {

    @SerializedName("status")
    public String status;
    @SerializedName("data")
    public List<Broadcaster> data;

    public String getStatus() {
        return status;
    }

    public List<Broadcaster> getData() {
        return data;
    }
}
