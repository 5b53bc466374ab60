/*
 * Gson maps the login answer by the annotated keys into the outcome text and a list of Item
 * value/message pairs. No field has a default, so a missing key leaves it null; check data for
 * null and emptiness before reading its first Item.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * {"Response": "Success"|..., "data": [{"value": ..., "message": ...}]}.
 */
public class LoginResponse {

    @SerializedName("Response")
    public String response;

    @SerializedName("data")
    public List<Item> data;

    public String getResponse() {
        return response;
    }

    public List<Item> getData() {
        return data;
    }

    public static class Item {
        @SerializedName("value")
        public String value;

        @SerializedName("message")
        public String message;

        public String getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }
}
