/*
 * Runs the home screen for a reseller account. It shows the balance and id from stored preferences
 * and opens the balance transfer, PIN change and report screens from three tiles. When the shared
 * AppConstants.refreshBalance flag is set on resume, it clears the flag. It then computes a key
 * with the native digest method from the stored user id, mobile number and TPIN. Finally, it sends
 * a signed balance request whose callback receives this activity. The native library is loaded by
 * the class's static initializer, so digest can be called from the first resume.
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

public class HomeFOS extends AppCompatActivity
        implements View.OnClickListener {

    public TextView resellerBalance;
    public static String screenName = "HOME_FOS";
    RelativeLayout balanceTransferLayout, pinChangeLayout, reportLayout;
    TextView resellerId;
    ImageView backExit;

    static {
        // Runs once when the class loads. If the library cannot be found, the class fails to load
        // with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    /**
     * Implemented in the native library. onResume passes the stored user id, mobile number and
     * TPIN, in that order, to the three string parameters.
     */
    public native String digest(Context context, String resellerId, String token, String autoLogin);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_fos);
        AppLogger.logScreen(screenName);

        resellerBalance = (TextView) findViewById(R.id.reseller_balance);
        resellerId = (TextView) findViewById(R.id.reseller_id);
        balanceTransferLayout = (RelativeLayout) findViewById(R.id.home_bal_transfer);
        pinChangeLayout = (RelativeLayout) findViewById(R.id.home_pin_change);
        reportLayout = (RelativeLayout) findViewById(R.id.home_report);
        balanceTransferLayout.setOnClickListener(this);
        pinChangeLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        backExit = (ImageView) findViewById(R.id.back_exit);
        backExit.setOnClickListener(this);

        String resellerBal = PrefsHelper.getString(this, AppConstants.KEY_BALANCE);
        String resellerIdText = PrefsHelper.getString(this, AppConstants.USER_ID_KEY);
        // The stored balance must parse as a double, for example "250.5", before it is formatted.
        // Text that is not a number throws NumberFormatException and stops onCreate.
        resellerBalance.setText(AppConstants.AMOUNT_FORMAT.format(Double.parseDouble(resellerBal)));
        resellerId.setText(resellerIdText);

        // The current user id is copied to the last-user-id key each time this screen is created.
        PrefsHelper.putString(getApplicationContext(), AppConstants.KEY_LAST_USER_ID, PrefsHelper.getString(this, AppConstants.USER_ID_KEY));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before the request is sent, so later resumes do not send again until
        // something sets it back to true.
        if (resellerBalance != null && AppConstants.refreshBalance) {
            AppConstants.refreshBalance = false;
            String encryptedKey = digest(
                    getApplicationContext(),
                    PrefsHelper.getString(this, AppConstants.USER_ID_KEY),
                    PrefsHelper.getString(this, AppConstants.MOBILE_KEY),
                    PrefsHelper.getString(this, AppConstants.TPIN_KEY));
            SignedRequestSender.sendSignedRequest(
                    getApplicationContext(), AppConstants.BALANCE_URL, encryptedKey, new BalanceCallback(this));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.home_bal_transfer) {
            openScreen(BalanceTransfer.class);
        }
        else if (view.getId() == R.id.home_pin_change) {
            openScreen(TpinChange.class);
        }
        else if (view.getId() == R.id.home_report) {
            openScreen(ReportActivity.class);
        }
        else if (view.getId() == R.id.back_exit) {
            finish();
        }
    }

    /**
     * Logs the click with the target's simple class name, for example "TpinChange", then starts
     * that activity with a fade. This screen is not finished, so Back returns to it.
     */
    private void openScreen(Class screen) {
        AppLogger.logEvent("HOME", "CLICK", screen.getSimpleName());
        startActivity(new Intent(this, screen));
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Back closes this screen directly.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up button finishes the screen, and the item is still passed to the
                // superclass afterwards.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation for this activity passes
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
