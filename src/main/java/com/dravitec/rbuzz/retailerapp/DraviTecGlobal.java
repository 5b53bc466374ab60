/*
 * Sets up process-wide services when the app process starts, before any activity runs.
 * attachBaseContext installs MultiDex first; onCreate then starts crash reporting and analytics,
 * Firebase, the default font interceptor, and the logger. It then reads the request-signing key
 * from the native library and opens the ActiveAndroid database for the report models. Static
 * fields hold state shared across screens, and onTrimMemory marks the app as backgrounded.
 */
package com.dravitec.rbuzz.retailerapp;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.google.firebase.FirebaseApp;
import com.dravitec.rbuzz.retailerapp.Model.ReportData;
import com.dravitec.rbuzz.retailerapp.Model.SRReportData;
import com.dravitec.rbuzz.retailerapp.Model.SmcList;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.fabric.sdk.android.Fabric;
import io.github.inflationx.viewpump.ViewPump;

import androidx.multidex.MultiDex;
import unnamed.AppConstants;
import unnamed.AppLogger;

public class DraviTecGlobal extends Application {
    /**
     * Set to true by onTrimMemory once the app's UI is no longer visible.
     */
    public static boolean inBackground = false;
    public Context appContext;
    public long lastActiveTime = 0;
    public static String walletBalance = "0";
    public static String selectedId = null;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so that classes outside the main dex file can be found
        // when the rest of startup loads them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(
                new Fabric.Builder(this)
                        .kits(new Crashlytics(), new Answers())
                        .debuggable(true)
                        .build());
        appContext = getApplicationContext();
        // Firebase (push topic and token) from the options in values/firebase.xml.
        FirebaseApp.initializeApp(this);

        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/Roboto-RobotoRegular.ttf")
                        .setFontAttrId(R.attr.fontPath).build())).build());

        AppLogger.init(getApplicationContext());
        // The shared secret of the signed requests comes from the native library.
        AppConstants.secretKey = new StudioClass(this).fetchText();
        // Registers the three report model classes as tables of the database that ActiveAndroid
        // opens on the next line.
        Configuration configuration = new Configuration.Builder(this).setDatabaseName("xxx.db").addModelClasses(ReportData.class, SmcList.class, SRReportData.class).create();
        ActiveAndroid.initialize(configuration);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_UI_HIDDEN is handled, and every other trim level leaves the flag
        // unchanged.
        switch (level) {
            case TRIM_MEMORY_UI_HIDDEN:
                inBackground = true;
                break;
        }
    }
}
