package unnamed;

import android.os.Message;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The signed-request answer handler (android-async-http 1.4.4's JsonHttpResponseHandler). Handlers
 * written with the short names override Q (onSuccess), E (onFailure), r (onFinish), s (onProgress),
 * t (onRetry) and u (onStart); the real callbacks call them.
 */
public class ResponseCallback extends JsonHttpResponseHandler {

    // 1.4.4 delivers the answer through a weak reference to its handler: a request's handler is held
    // here from its start until its finish message is handled, or the answer may be lost to the GC.
    private static final Set<ResponseCallback> inFlight = Collections.synchronizedSet(new HashSet<ResponseCallback>());

    @Override
    protected void sendMessage(Message message) {
        inFlight.add(this);
        super.sendMessage(message);
    }

    @Override
    protected void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == FINISH_MESSAGE) {
            inFlight.remove(this);
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        Q(response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        E(statusCode, headers, responseString, throwable);
    }

    @Override
    public void onFinish() {
        r();
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        s(bytesWritten, totalSize);
    }

    @Override
    public void onRetry() {
        t();
    }

    @Override
    public void onStart() {
        u();
    }

    public void Q(JSONObject response) {
    }

    public void E(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }

    public void r() {
    }

    public void s(int bytesWritten, int totalSize) {
    }

    public void t() {
    }

    public void u() {
    }
}
