/*
 * Gson model of one symptom group: its Id, its Name and its Symptoms, held in children. The list
 * starts empty, so getSymptoms gives an empty list instead of null when the JSON has no Symptoms
 * key.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SymptomGroup {

    @SerializedName("Id")
    @Expose
    public String id;

    @SerializedName("Name")
    @Expose
    public String name;

    @SerializedName("Symptoms")
    @Expose
    public ArrayList<Symptom> children = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Symptom> getSymptoms() {
        return children;
    }
}
