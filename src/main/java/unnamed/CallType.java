/*
 * One call type of the service-request categories, as parsed from JSON, with its id, its name and
 * the call sub types under it.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CallType {

    @SerializedName("Id")
    @Expose
    public String id;

    @SerializedName("Name")
    @Expose
    public String name;

    /**
     * Starts as an empty list, so getCallSubTypes returns a list and not null when the JSON has no
     * CallSubTypes key.
     */
    @SerializedName("CallSubTypes")
    @Expose
    public ArrayList<CallSubType> children = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<CallSubType> getCallSubTypes() {
        return children;
    }
}
