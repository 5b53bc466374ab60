/*
 * Top-up form: the user enters a smartcard number, a mobile number and an amount. On submit, if
 * the network is available and all three fields pass their checks, it builds a payload with the
 * native seven-argument digest and sends it to TOPUP_URL, with a TopupResponseListener bound to
 * this activity. Failed checks put inline errors on the fields at fault. An SmcTextWatcher on the
 * SMC field also receives this activity.
 */
package com.dravitec.rbuzz.retailerapp;

import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.AppLogger;
import unnamed.SignedRequestSender;
import unnamed.AppConstants;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.SmcTextWatcher;
import unnamed.TopupResponseListener;
import unnamed.MessageHelper;

public class Topup extends BaseActivity implements View.OnClickListener {

    /**
     * Public, like the value fields and the layout, so the watcher and listener, which both hold
     * this activity, can reach them.
     */
    public AppCompatEditText smcInput, mobileNo, amount;
    TextView submitTopup;
    public String smcValue, amountValue;
    String mobileValue;
    MessageHelper helper;
    ImageView goBack;
    public FrameLayout topupParent;
    public ImageView custInfo;
    final String screenName = "TOPUP";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_up3);
        AppLogger.logScreen(screenName);
        smcInput = (AppCompatEditText) findViewById(R.id.smc);
        mobileNo = (AppCompatEditText) findViewById(R.id.mob_no);
        amount = (AppCompatEditText) findViewById(R.id.amount);
        goBack = (ImageView) findViewById(R.id.go_back);
        custInfo = (ImageView) findViewById(R.id.cust_info);
        custInfo.setColorFilter(ContextCompat.getColor(this, R.color.gray));
        submitTopup = (TextView) findViewById(R.id.submit_topup);
        topupParent = (FrameLayout) findViewById(R.id.topup_parent);

        helper = new MessageHelper();

        submitTopup.setOnClickListener(this);
        goBack.setOnClickListener(this);

        smcInput.addTextChangedListener(new SmcTextWatcher(this));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_topup) {

            if (NetworkUtils.isNetworkAvailable(this)) {

                smcValue = smcInput.getText().toString();
                mobileValue = mobileNo.getText().toString();
                amountValue = amount.getText().toString();

                // Submit needs an SMC of exactly 11 characters, a mobile number of exactly 10, and
                // a non-empty amount; the amount's format is not checked.
                if (!TextUtils.isEmpty(smcValue) && smcValue.length() == 11 && !TextUtils.isEmpty(mobileValue) && mobileValue.length() == 10 && !TextUtils.isEmpty(amountValue)) {
                    // User ID, mobile and TPIN come from preferences, followed by the three form
                    // values; the native result is sent unchanged as the request body.
                    String payload = digest(getApplicationContext(), PrefsHelper.getString(this, AppConstants.USER_ID_KEY), PrefsHelper.getString(this, AppConstants.MOBILE_KEY), PrefsHelper.getString(this, AppConstants.TPIN_KEY), smcValue, mobileValue, amountValue);
                    SignedRequestSender.sendSignedRequest(getApplicationContext(), AppConstants.TOPUP_URL, payload, new TopupResponseListener(this));
                } else {
                    // Each check runs on its own, so several fields can show errors at once: e.g.
                    // an empty SMC, a 9-digit mobile and an empty amount mark all three.
                    if (TextUtils.isEmpty(mobileValue) || mobileValue.length() < 10) {
                        mobileNo.setError("Enter MobileNo");
                    }
                    if (TextUtils.isEmpty(smcValue) || smcValue.length() < 11) {
                        smcInput.setError("Enter Smartcard no");
                    }
                    if (TextUtils.isEmpty(amountValue)) {
                        amount.setError("Enter Amount");
                    }

                }
            } else {
                MessageHelper.showMessage(this, "Network not available");
            }

        }
        // A separate if rather than an else-if; a view ID can match only one branch, so the
        // behaviour is the same.
        if (v.getId() == R.id.go_back) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including go_back, swaps the default exit for a fade.
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    /**
     * Native, from the library loaded below; takes the three stored credentials followed by SMC,
     * mobile and amount.
     */
    public native String digest(Context sContext, String userId, String random, String UID, String vc, String mn, String amount);

    static {
        System.loadLibrary("native-lib");
    }
}
