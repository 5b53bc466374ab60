package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of Bouquet_List_function: the JSON keys "status" and "data".
 */
public class BouquetListResponse {

    @SerializedName("status")
    public String status;
    @SerializedName("data")
    public List<BouquetItem> bouquets;

    public String getStatus() {
        return status;
    }

    public List<BouquetItem> getBouquets() {
        return bouquets;
    }
}
