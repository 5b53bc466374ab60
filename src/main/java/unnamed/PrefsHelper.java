/*
 * Reads and writes one private preferences file named by PREFS_NAME. Writes use apply, which
 * changes the in-memory values at once and saves to disk in the background without reporting
 * failure. clear wipes every key, attempt counters included.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public static final String PREFS_NAME = "retailer_prefs";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // null when nothing is stored; storing null removes the key.
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    // Failed login attempts, kept per mobile number.
    public static int getAttempts(Context context, String mobile) {
        // The mobile number itself is the key in the same file as all other keys, and a number
        // never stored reads as 0 attempts.
        return getInt(context, mobile);
    }

    public static void setAttempts(Context context, String mobile, int attempts) {
        putInt(context, mobile, attempts);
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
