package unnamed;

/**
 * The signed-request answer handler with onCancel, which android-async-http 1.4.4 lacks: 1.4.4
 * never cancels, so nothing calls it.
 */
public class JsonResponseHandler extends ResponseCallback {

    public void onCancel() {
    }
}
