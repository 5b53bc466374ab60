/*
 * Records which screen an activity is showing. It does this through a task object created inside
 * an AnalyticsHolder instance. The task keeps the activity and the two screen names until
 * reportCurrentScreen forwards them to the holder's analytics object.
 */
package unnamed;

import android.app.Activity;
import android.os.RemoteException;

/**
 * Inner-class subclass, so the qualified analyticsHolder.super() call binds it to that holder.
 */
public final class CurrentScreenTask extends AnalyticsHolder.AnalyticsStub {
    public final Activity activity;
    public final String screenName;
    public final String screenClassName;
    public final AnalyticsHolder holder;

    public CurrentScreenTask(AnalyticsHolder analyticsHolder, Activity activity, String str, String str2) {
        analyticsHolder.super();
        this.holder = analyticsHolder;
        this.activity = activity;
        this.screenName = str;
        this.screenClassName = str2;
    }

    @Override
    public final void reportCurrentScreen() throws RemoteException {
        // The activity is passed wrapped through ObjectWrapper rather than directly, and timestamp
        // is the value inherited from AnalyticsStub.
        AnalyticsHolder.getAnalytics(this.holder).setCurrentScreen(ObjectWrapper.wrap(this.activity), this.screenName, this.screenClassName, this.timestamp);
    }
}
