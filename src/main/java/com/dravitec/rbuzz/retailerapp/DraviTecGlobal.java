package com.dravitec.rbuzz.retailerapp;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.dravitec.rbuzz.retailerapp.Model.ReportData;
import com.dravitec.rbuzz.retailerapp.Model.SmcList;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import unnamed.MultiDexSupport;
import unnamed.AppLogger;
import unnamed.CrashReporter;
import unnamed.InflationPipeline;

public class DraviTecGlobal extends Application {
    public static boolean inBackground = false;
    public Context appContext;
    public long lastActiveTime = 0;
    public static String currentId = "0";
    public static String selectedId = null;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here so classes in secondary dex files load before onCreate runs.
        MultiDexSupport.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting starts first so failures in the setup below are recorded.
        CrashReporter.initialize(
                new CrashReporter.Builder(this)
                        .kits(new Crashlytics(), new Answers())
                        .debuggable(true)
                        .build());
        appContext = getApplicationContext();

        // Sets the default font for inflated views. A fontPath attribute on a view overrides it.
        InflationPipeline.init(InflationPipeline.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/Roboto-RobotoRegular.ttf")
                        .setFontAttrId(R.attr.fontPath).build())).build());

        AppLogger.init(getApplicationContext());
        // Only ReportData and SmcList are registered as ActiveAndroid tables.
        Configuration configuration = new Configuration.Builder(this).setDatabaseName("xxx.db").addModelClasses(ReportData.class, SmcList.class).create();
        ActiveAndroid.initialize(configuration);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        switch (level) {
            // This class only ever sets the flag to true, when the app's UI is hidden.
            case TRIM_MEMORY_UI_HIDDEN:
                inBackground = true;
                break;
        }
    }
}
