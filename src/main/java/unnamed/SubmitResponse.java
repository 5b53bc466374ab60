/*
 * Gson model of the answer to a submitted lead form: a Status and a Message text, both strings,
 * read through the two getters.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to a submitted lead form.
 */
public class SubmitResponse {

    @SerializedName("Status")
    @Expose
    public String status;

    @SerializedName("Message")
    @Expose
    public String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
