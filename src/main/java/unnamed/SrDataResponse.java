package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of SRCreation_Data_Loading: the flat SR type list and the four-level call type tree.
 */
public class SrDataResponse {

    @SerializedName("Status")
    @Expose
    public String status;

    @SerializedName("SrTypes")
    @Expose
    public ArrayList<SrType> srTypes = new ArrayList<>();

    @SerializedName("CallTypes")
    @Expose
    public ArrayList<CallType> callTypes = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public ArrayList<SrType> getSrTypes() {
        return srTypes;
    }

    public ArrayList<CallType> getCallTypes() {
        return callTypes;
    }
}
