/*
 * Main home screen with the full tile set, including balance transfer. onCreate wires every tile
 * and the back icon to one click handler, shows the cached balance and user ID, stores the ID as
 * the last user, animates the title bar, and posts HomemenuIntroRunnable to run one second later.
 * onResume requests a fresh balance with a native digest signature when the shared refreshBalance
 * flag is set. Clicks navigate only while NetworkUtils reports a connection. expand and collapse
 * are static helpers that measure a view and hand it to ExpandAnimation or CollapseAnimation.
 */
package com.dravitec.rbuzz.retailerapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import unnamed.AppLogger;
import unnamed.SignedRequestSender;
import unnamed.AppConstants;
import unnamed.HomemenuIntroRunnable;
import unnamed.ExpandAnimation;
import unnamed.CollapseAnimation;
import unnamed.BalanceCallback;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;

public class Homemenu extends AppCompatActivity implements View.OnClickListener {
    public TextView resellerBalance;
    TextView resellerId;
    /**
     * Static, so it can be read without an instance; logged as this screen's name.
     */
    public static String screenName = "HOME";
    RelativeLayout topUp, autoRenewal, createSr, reportSr, balTransfer, pinGenerate, report, addon, balCheck, pinChange, titleLayout;
    ImageView backExit;
    /**
     * Public; assigned in onCreate and not read again in this class.
     */
    public TableLayout homeLayout;
    String text = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_all);
        AppLogger.logScreen(screenName);
        resellerBalance = (TextView) findViewById(R.id.reseller_balance);
        resellerId = (TextView) findViewById(R.id.reseller_id);
        balTransfer = (RelativeLayout) findViewById(R.id.home_bal_transfer);
        pinChange = (RelativeLayout) findViewById(R.id.home_pin_change);
        report = (RelativeLayout) findViewById(R.id.home_report);
        topUp = (RelativeLayout) findViewById(R.id.home_top_up);
        autoRenewal = (RelativeLayout) findViewById(R.id.home_auto_renewal);
        pinGenerate = (RelativeLayout) findViewById(R.id.home_pin_generate);
        addon = (RelativeLayout) findViewById(R.id.home_addon);
        balCheck = (RelativeLayout) findViewById(R.id.home_bal_check);
        createSr = (RelativeLayout) findViewById(R.id.create_sr);
        reportSr = (RelativeLayout) findViewById(R.id.home_report_sr);
        titleLayout = (RelativeLayout) findViewById(R.id.title);

        balTransfer.setOnClickListener(this);
        pinChange.setOnClickListener(this);
        report.setOnClickListener(this);
        topUp.setOnClickListener(this);
        autoRenewal.setOnClickListener(this);
        pinGenerate.setOnClickListener(this);
        addon.setOnClickListener(this);
        balCheck.setOnClickListener(this);
        createSr.setOnClickListener(this);
        reportSr.setOnClickListener(this);
        backExit = (ImageView) findViewById(R.id.back_exit);
        backExit.setOnClickListener(this);
        homeLayout = (TableLayout) findViewById(R.id.home_layout);
        String resbal = PrefsHelper.getString(this, AppConstants.KEY_BALANCE);
        String resid = PrefsHelper.getString(this, AppConstants.USER_ID_KEY);
        // Same rule as the balance display elsewhere: the stored balance text must parse as a
        // double, or onCreate throws.
        resellerBalance.setText(AppConstants.AMOUNT_FORMAT.format(Double.parseDouble(resbal)));
        resellerId.setText(resid);
        PrefsHelper.putString(getApplicationContext(), AppConstants.KEY_LAST_USER_ID, PrefsHelper.getString(this, AppConstants.USER_ID_KEY));
        // collapse runs before the first layout pass, while the title's measured height is still
        // zero, so its duration is zero; expand then calls startAnimation on the same view, which
        // replaces the collapse animation.
        collapse(titleLayout);
        expand(titleLayout);

        // A Handler created here binds to the main thread's looper, so the runnable runs on the UI
        // thread about 1000 ms after onCreate; this class never removes it, even if the activity
        // finishes first.
        new Handler().postDelayed(new HomemenuIntroRunnable(this), 1000L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception from signing or sending is caught and dropped; the flag has already been
        // cleared by then, so no new attempt is made until it is set again.
        try {
            if (resellerBalance != null && AppConstants.refreshBalance){
                AppConstants.refreshBalance = false;
                String signature = digest(getApplicationContext(), PrefsHelper.getString(this, AppConstants.USER_ID_KEY), PrefsHelper.getString(this, AppConstants.MOBILE_KEY), PrefsHelper.getString(this, AppConstants.TPIN_KEY));
                SignedRequestSender.sendSignedRequest(getApplicationContext(), AppConstants.BALANCE_URL, signature, new BalanceCallback(this));
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onClick(View v) {

        // Without a connection no branch runs, including back_exit, so taps do nothing and show no
        // message.
        if (NetworkUtils.isNetworkAvailable(this)) {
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
            } else if (v.getId() == R.id.home_bal_transfer) {
                openActivity(BalanceTransfer.class);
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
    }

    /**
     * Logs a HOME/CLICK event with the target's simple name, starts it with no extras and replaces
     * the transition with fades.
     */
    private void openActivity(Class cls) {
        AppLogger.logEvent("HOME","CLICK",cls.getSimpleName());
        startActivity(new Intent(this, cls));
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // Back finishes directly instead of taking the default handling.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action-bar up item finishes the screen and is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Measures with MATCH_PARENT and WRAP_CONTENT to read the view's natural height, then sets the
     * height to 1 pixel and makes the view visible before giving ExpandAnimation that target and a
     * fixed 1500 ms duration.
     */
    public static void expand(final View v) {
        v.measure(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new ExpandAnimation(v, targetHeight);
        a.setDuration(1500);
        v.startAnimation(a);
    }

    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new CollapseAnimation(v, initialHeight);
        // Duration in ms equals the height in dp: e.g. 240 px at density 3.0 gives 80 ms, and a
        // view with no measured height gets 0 ms.
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Native, from the library loaded in the static block below; takes user ID, mobile and TPIN.
     */
    public native String digest(Context sContext, String userId, String random, String UID);

    static {
        System.loadLibrary("native-lib");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so inflation passes through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
