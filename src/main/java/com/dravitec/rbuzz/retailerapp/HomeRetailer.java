/*
 * Retailer home screen. onCreate wires a grid of tiles and a back icon to one click handler, shows
 * the cached balance and user ID from preferences, and records that ID under the last-user key.
 * onResume checks the shared AppConstants.refreshBalance flag; when it is set, it clears the flag
 * and sends a balance request signed by the native digest method, passing this activity to
 * BalanceCallback. Each tile opens its screen through openActivity, which logs the click and fades
 * the transition, and the back actions finish the activity.
 */
package com.dravitec.rbuzz.retailerapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import unnamed.AppLogger;
import unnamed.SignedRequestSender;
import unnamed.AppConstants;
import unnamed.BalanceCallback;
import unnamed.PrefsHelper;

public class HomeRetailer extends AppCompatActivity implements View.OnClickListener {
    /**
     * Public, unlike the other views; assigned in onCreate and null-checked in onResume before a
     * refresh is requested.
     */
    public TextView resellerBalance;
    TextView resellerId;
    ImageView backExit;
    RelativeLayout topUp, autoRenewal, createSr, reportSr, pinGenerate, report, addon, balCheck, pinChange;
    /**
     * Name passed to AppLogger.logScreen; click events from openActivity use the separate "HOME"
     * category instead.
     */
    public String screenName = "HOME_RETAILER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_retailer);
        AppLogger.logScreen(screenName);
        resellerBalance = (TextView) findViewById(R.id.reseller_balance);
        resellerId = (TextView) findViewById(R.id.reseller_id);
        topUp = (RelativeLayout) findViewById(R.id.home_top_up);
        autoRenewal = (RelativeLayout) findViewById(R.id.home_auto_renewal);
        pinGenerate = (RelativeLayout) findViewById(R.id.home_pin_generate);
        addon = (RelativeLayout) findViewById(R.id.home_addon);
        balCheck = (RelativeLayout) findViewById(R.id.home_bal_check);
        pinChange = (RelativeLayout) findViewById(R.id.home_pin_change);
        report = (RelativeLayout) findViewById(R.id.home_report);
        createSr = (RelativeLayout) findViewById(R.id.create_sr);
        reportSr = (RelativeLayout) findViewById(R.id.home_report_sr);


        topUp.setOnClickListener(this);
        autoRenewal.setOnClickListener(this);
        pinGenerate.setOnClickListener(this);
        addon.setOnClickListener(this);
        balCheck.setOnClickListener(this);
        pinChange.setOnClickListener(this);
        report.setOnClickListener(this);
        createSr.setOnClickListener(this);
        reportSr.setOnClickListener(this);
        backExit = (ImageView) findViewById(R.id.back_exit);
        backExit.setOnClickListener(this);
        String resbal = PrefsHelper.getString(this, AppConstants.KEY_BALANCE);
        String resid = PrefsHelper.getString(this, AppConstants.USER_ID_KEY);
        // The cached balance must be numeric text: Double.parseDouble throws on null or
        // non-numeric input, which would end onCreate with an exception, while e.g. "1250.5"
        // parses and is then formatted by AMOUNT_FORMAT.
        resellerBalance.setText(AppConstants.AMOUNT_FORMAT.format(Double.parseDouble(resbal)));
        resellerId.setText(resid);
        // Stores the logged-in ID as the last user each time this screen is created.
        PrefsHelper.putString(getApplicationContext(), AppConstants.KEY_LAST_USER_ID, PrefsHelper.getString(this, AppConstants.USER_ID_KEY));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A refresh runs only when the static flag has been set; clearing it before sending means
        // later resumes send nothing until the flag is set again.
        if (resellerBalance != null && AppConstants.refreshBalance){
            AppConstants.refreshBalance = false;
            // digest is native and takes the user ID, mobile and TPIN from preferences; its result
            // is sent unchanged as the signed body to BALANCE_URL.
            String signature = digest(getApplicationContext(), PrefsHelper.getString(this, AppConstants.USER_ID_KEY), PrefsHelper.getString(this, AppConstants.MOBILE_KEY), PrefsHelper.getString(this, AppConstants.TPIN_KEY));
            SignedRequestSender.sendSignedRequest(getApplicationContext(), AppConstants.BALANCE_URL, signature, new BalanceCallback(this));
        }
    }

    @Override
    public void onClick(View v) {
        // IDs not listed here fall through every branch and the click does nothing.
        if (v.getId() == R.id.home_top_up) {
            openActivity(Topup.class);
        } else if (v.getId() == R.id.home_auto_renewal) {
            openActivity(Autorecharge.class);
        } else if (v.getId() == R.id.home_pin_generate) {
            openActivity(Activation.class);
        } else if (v.getId() == R.id.home_addon) {
            openActivity(Addons.class);
        } else if (v.getId() == R.id.home_bal_check) {
            openActivity(CustomerBalanceCheck.class);
        } else if (v.getId() == R.id.home_pin_change) {
            openActivity(TpinChange.class);
        } else if (v.getId() == R.id.home_report) {
            openActivity(ReportActivity.class);
        } else if (v.getId() == R.id.create_sr) {
            openActivity(CreateSR.class);
        } else if (v.getId() == R.id.home_report_sr) {
            openActivity(ReportSR.class);
        } else if (v.getId() == R.id.back_exit) {
            finish();
        }
    }

    /**
     * Shared launcher: logs a HOME/CLICK event with the target's simple class name, starts it with
     * no extras, and swaps the default transition for fades; this activity stays on the back
     * stack.
     */
    private void openActivity(Class cls) {
        AppLogger.logEvent("HOME","CLICK",cls.getSimpleName());
        startActivity(new Intent(this, cls));
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // Back finishes directly instead of taking the default back handling.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the action-bar up item; it finishes here, and the item is still
        // passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so view inflation in this activity goes through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Implemented in native-lib, which the static initializer loads when the class is first
     * initialized, so the library is present before any instance calls this.
     */
    public native String digest(Context sContext, String userId, String random, String UID);

    static {
        System.loadLibrary("native-lib");
    }
}
