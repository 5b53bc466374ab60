/*
 * One area from a pincode lookup, filled by Gson from the Area, City and State keys. @Expose
 * matters only to a Gson built to require it.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AreaItem {

    @SerializedName("Area")
    @Expose
    public String area;

    @SerializedName("City")
    @Expose
    public String city;

    @SerializedName("State")
    @Expose
    public String state;

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }
}
