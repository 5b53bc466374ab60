package unnamed;

import java.util.List;

public class ApiResponse {

    /**
     * Stays null unless set, so getData() may return null.
     */
    @w51("data")
    @u51
    public List<ResponseData> data = null;

    @w51("Response")
    @u51
    public String response;

    public List<ResponseData> getData() {
        return data;
    }

    public String getResponse() {
        return response;
    }

}
