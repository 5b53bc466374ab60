/*
 * One call sub type of the service-request categories, as parsed from JSON, with its id, its name
 * and the symptom groups under it.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CallSubType {

    @SerializedName("Id")
    @Expose
    public String id;

    @SerializedName("Name")
    @Expose
    public String name;

    /**
     * Starts as an empty list, so getSymptomGroups returns a list and not null when the JSON has
     * no SymptomGroups key.
     */
    @SerializedName("SymptomGroups")
    @Expose
    public ArrayList<SymptomGroup> children = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<SymptomGroup> getSymptomGroups() {
        return children;
    }
}
