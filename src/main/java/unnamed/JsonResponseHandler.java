package unnamed;

import org.json.JSONObject;

/**
 * The signed-request answer handler under its readable names: onSuccess(JSONObject) (also written
 * onJsonResponse), onSuccess(int, JSONObject), onFailure, onStart, onFinish, onRetry and onCancel
 * (android-async-http 1.4.4 never cancels, so nothing calls it).
 */
public class JsonResponseHandler extends ResponseCallback {

    @Override
    public void onSuccess(JSONObject response) {
        onJsonResponse(response);
    }

    public void onJsonResponse(JSONObject response) {
    }

    public void onCancel() {
    }
}
