/*
 * Gson model of a service reply, holding the "Response" status string and the "data" list of
 * ResponseData. The list stays null unless the reply fills it.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiResponse {

    @SerializedName("data")
    @Expose
    public List<ResponseData> data = null;

    @SerializedName("Response")
    @Expose
    public String response;

    public List<ResponseData> getData() {
        return data;
    }

    public String getResponse() {
        return response;
    }

}
