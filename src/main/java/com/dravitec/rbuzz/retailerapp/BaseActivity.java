/*
 * Base activity that owns one loading dialog and wraps the base context for every subclass.
 * showLoadingDialog drops any dialog it already holds, builds a new flower dialog and shows it
 * unless the given context is a finishing Activity. dismissLoadingDialog hides it only if it is
 * showing. onPause and onStop both call it, so the dialog does not stay up behind a hidden screen.
 * Errors while showing or hiding are logged and swallowed.
 */
package com.dravitec.rbuzz.retailerapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import cc.cloudist.acplibrary.ACProgressFlower;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.AppLogger;

public class BaseActivity extends AppCompatActivity {
    /**
     * Only one dialog is tracked at a time, and each showLoadingDialog call replaces it.
     */
    public ACProgressFlower loadingDialog;
    public Context context;

    @Override
    public void onStop() {
        super.onStop();
        dismissLoadingDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissLoadingDialog();
    }

    public void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            AppLogger.logError("Error in hiding dialog: ", e);
        }
    }

    public void showLoadingDialog(Context context) {
        try {
            this.context = context;
            // One still showing would lose its only reference here and never be dismissed.
            dismissLoadingDialog();
            // The dialog is built on this activity. The context argument only decides whether
            // show() is called.
            loadingDialog = new ACProgressFlower.Builder(this)
                    .direction(100)
                    .themeColor(Color.parseColor("#FF8000"))
                    .petalThickness(10)
                    .textSize(13)
                    .text(getString(R.string.loading))
                    .fadeColor(Color.parseColor("#FFFFFF"))
                    .build();
            // A context that is not an Activity skips the finishing check and shows the dialog
            // directly.
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    loadingDialog.show();
                }
            } else {
                loadingDialog.show();
            }

        } catch (Exception e) {
            Log.getStackTraceString(e);
            AppLogger.logError("Error in showing dialog: ", e);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Every subclass gets its base context through ViewPumpContextWrapper.wrap before the
        // framework attaches it.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
