/*
 * One pincode from a lookup answer; Gson fills it from the "Pincode" key, or leaves it null.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PincodeItem {

    @SerializedName("Pincode")
    @Expose
    public String pincode;

    public String getPincode() {
        return pincode;
    }
}
