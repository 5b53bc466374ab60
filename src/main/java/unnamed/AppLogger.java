/*
 * Thin wrappers over android.util.Log under the fixed tag AppLogger. Each method builds one
 * message and writes it at info level, the logError overloads at error level. Nothing is kept or
 * sent anywhere else.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class AppLogger {
    public static final String TAG = "AppLogger";

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void logScreen(String screen) {
        Log.i(TAG, "screen " + screen);
    }

    public static void logStart(String screen) {
        Log.i(TAG, "start " + screen);
    }

    public static void logEvent(String screen, String key, String value) {
        Log.i(TAG, screen + " " + key + "=" + value);
    }

    public static void log(String key, String value) {
        Log.i(TAG, key + " " + value);
    }

    public static void logResult(String result, String screen) {
        Log.i(TAG, screen + " result " + result);
    }

    public static void logStatus(String result, String detail) {
        Log.i(TAG, "status " + result + " " + detail);
    }

    /**
     * The duration is end minus start, e.g. 1000 and 1250 log "in 250 ms". The unit label is
     * fixed, so callers must pass milliseconds.
     */
    public static void logResponseTime(String screen, long start, long end, String result) {
        Log.i(TAG, screen + " " + result + " in " + (end - start) + " ms");
    }

    // where: a tag, or the Context the error happened in.
    public static void logError(Object where, Throwable t) {
        // String.valueOf turns a null where into "null" instead of failing.
        Log.e(TAG, String.valueOf(where), t);
    }

    public static void logError(String screen, String key, String value) {
        Log.e(TAG, screen + " " + key + ": " + value);
    }

    public static void logException(Throwable t) {
        logError("exception", t);
    }
}
