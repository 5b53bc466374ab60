package unnamed;

import android.content.Context;

public class PreferenceHelper {

    public static String getString(Context context, String key) {
        return PrefsHelper.getString(context, key);
    }

    public static void putString(Context context, String key, String value) {
        PrefsHelper.putString(context, key, value);
    }

    public static int getInt(Context context, String key) {
        return PrefsHelper.getInt(context, key);
    }

    public static void putInt(Context context, String key, int value) {
        PrefsHelper.putInt(context, key, value);
    }
}
