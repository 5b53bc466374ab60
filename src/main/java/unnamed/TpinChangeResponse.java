package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of TpinchangebyOTP: "Response" and a "data" list whose first element carries the
 * transaction id and the message.
 */
public class TpinChangeResponse {

    @SerializedName("Response")
    @Expose
    public String response;

    @SerializedName("data")
    @Expose
    public List<ResponseData> data;

    public String getResponse() {
        return response;
    }

    public List<ResponseData> getData() {
        return data;
    }
}
