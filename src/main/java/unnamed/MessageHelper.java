/*
 * Shows a short toast, where prepending "" turns a null message into the text "null".
 * getSessionKey reads NetworkUtils' static key.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

public class MessageHelper {
    public static final String SESSION_KEY = "SessionKey";

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
    }

    public String getSessionKey() {
        return NetworkUtils.sessionKey;
    }
}
