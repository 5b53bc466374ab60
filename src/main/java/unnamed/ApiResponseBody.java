package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Cards found for a registered mobile number: {"Response": ..., "data": [SmcInfo, ...]}.
 */
public class ApiResponseBody {

    @SerializedName("data")
    public List<SmcInfo> data;

    public List<SmcInfo> getSmcList() {
        return data;
    }
}
