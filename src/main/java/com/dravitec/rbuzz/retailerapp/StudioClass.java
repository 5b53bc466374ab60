/*
 * Wraps two native methods from the native-lib library, loaded once when the class initializes. It
 * keeps the Context those methods need, so callers can use fetchText or fetchData without
 * arguments.
 */
package com.dravitec.rbuzz.retailerapp;

import android.content.Context;

public class StudioClass {
    static {
        System.loadLibrary("native-lib");
    }

    public Context context;

    public StudioClass(Context context) {
        this.context = context;
    }

    // Values are supplied by the native library
    public native String gettext(Context context);
    public String fetchText(){
        return gettext(context);
    }

    public native String getdata(Context context);
    public String fetchData(){
        return getdata(context);
    }
}
