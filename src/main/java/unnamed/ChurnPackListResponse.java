package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Fields are bound from the JSON keys "Response" and "data" through SerializedName.
 */
public class ChurnPackListResponse {

    @SerializedName("Response")
    public String response;
    @SerializedName("data")
    public ArrayList<ChurnModel> data;

    public ArrayList<ChurnModel> getData() {
        return data;
    }

    public String getResponse() {
        return response;
    }
}
