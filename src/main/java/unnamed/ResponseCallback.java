package unnamed;

import android.os.Message;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The signed-request answer handler (android-async-http 1.4.4's JsonHttpResponseHandler). Handlers
 * override its own callbacks: onSuccess(JSONObject), onFailure, onFinish, onProgress, onRetry and
 * onStart.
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

    // A failure ends here unless a handler overrides it: JsonHttpResponseHandler's own would parse
    // the failure body on a new thread and post it on to onFailure(int, Header[], Throwable, JSONObject).
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }
}
