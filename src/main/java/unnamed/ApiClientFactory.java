package unnamed;

import com.loopj.android.http.AsyncHttpClient;

/**
 * Makes the form-post client that NetworkRequest sends through.
 */
public class ApiClientFactory {

    public static AsyncHttpClient create() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(AppConstants.timeoutMillis);
        return client;
    }
}
