package unnamed;

import android.app.Activity;

/**
 * Made by HomePagerActivity for itself when it is created; it keeps that activity.
 */
public class SessionHelper {

    public final Activity activity;

    public SessionHelper(Activity activity) {
        this.activity = activity;
    }
}
