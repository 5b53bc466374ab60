// Stand-in for com.crashlytics.android.Crashlytics (not served; crash reporting is not rebuilt): accepts the calls.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void setUserIdentifier(String identifier) {
    }
}
