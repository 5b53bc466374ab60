package unnamed;

import java.util.List;

/**
 * Response wrapper; data stays null when the key is absent.
 */
public class ApiResponse3 {

    @Exposed
    @JsonKey("data")
    public List<ResponseItem> data = null;


    @Exposed
    @JsonKey("Response")
    public String response;

    public List<ResponseItem> getData() {
        return data;
    }

    public String getResponse() {
        return response;
    }


}
