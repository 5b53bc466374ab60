package unnamed;

import java.util.ArrayList;

/**
 * Fields are bound from the JSON keys "Response" and "data" through JsonKey.
 */
public class TransactionListResponse {

    @JsonKey("Response")
    public String response;
    @JsonKey("data")
    public ArrayList<ChurnModel> data;

    public ArrayList<ChurnModel> getData() {
        return data;
    }

    public String getResponse() {
        return response;
    }
}
