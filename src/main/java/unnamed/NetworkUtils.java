/*
 * Holds the process-wide session key and checks connectivity. The key lives only in a static
 * field, so it is null until setSessionKey runs and is lost when the process restarts;
 * getSessionKey ignores its context.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    // The session key the start-up authentication returned.
    public static String sessionKey;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void setSessionKey(String key) {
        sessionKey = key;
    }

    public static String getSessionKey(Context context) {
        return sessionKey;
    }
}
