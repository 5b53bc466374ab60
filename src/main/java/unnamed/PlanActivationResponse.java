/*
 * Gson maps the answer by the annotated keys, with response carrying the outcome text. data has no
 * default and stays null when its key is missing, and it may be empty, so check both before
 * data.get(0).getMessage().
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of planupgrade_PlanActivation: "Response" and the server's message in data[0].
 */
public class PlanActivationResponse {

    @Expose
    @SerializedName("Response")
    public String response;

    @Expose
    @SerializedName("data")
    public List<Item> data = null;

    public String getResponse() {
        return response;
    }

    public List<Item> getData() {
        return data;
    }

    public static class Item {

        @Expose
        @SerializedName("message")
        public String message;

        public String getMessage() {
            return message;
        }
    }
}
