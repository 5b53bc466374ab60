package unnamed;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One form post to the service request service: headers and the endpoint are set first, then send
 * posts the parameters through the given client.
 */
public class NetworkRequest {

    public static final String BASE_URL = "https://retailerapp.example/RetailerApi_MobileappV41/YOUR_SERVICE_KEY.asmx/";

    public final Map<String, String> headers = new LinkedHashMap<>();
    public String endpoint;

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void send(AsyncHttpClient client, RequestParams params, ResponseHandlerInterface handler) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            client.addHeader(header.getKey(), header.getValue());
        }
        client.post(BASE_URL + endpoint, params, handler);
    }
}
