/*
 * Runs the app's login screen. It shows a mobile-number and 4-digit TPIN form, or a PIN pad when a
 * mobile number is already saved in PrefsHelper. Both the login button and the PIN pad go to
 * attemptLogin, which checks the input and a per-number lockout, then calls requestLogin.
 * requestLogin signs a request with a native digest and, on success, stores the user's details and
 * calls checkBalance, which stores the wallet balance and calls openNextScreen to start the next
 * activity. The mobileNo and tpin fields must be set before requestLogin runs, and two attempt
 * counters in preferences, one per number and one global (ATTEMPTS_KEY), are shared by
 * attemptLogin, requestLogin and onClick.
 */
package com.dravitec.rbuzz.retailerapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.AppLogger;
import unnamed.RetailerPopupHelper;
import unnamed.ErrorMessages;
import unnamed.JsonResponseHandler;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.SignedRequestSender;

/**
 * Handles clicks on the login and change_user views itself, and on the PIN pad through
 * pinListener.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    public RetailerPopupHelper messageHelper;
    public AppCompatEditText mobileNoInput, tpinInput;
    public AppCompatTextView loginIdView, changeUserView;
    public LinearLayout logoLayout, lockLayout, loginLayout;
    public TextClock dateAndTime, tpinDateTime;
    public ImageView bottomImage, topLoginImage;
    public IndicatorDots indicatorDots;
    public PinLockView pinLockView;
    public String mobileNo, tpin;
    public TextView scrollingTextLogin, scrollingTextTpin;
    /**
     * Starts empty, so the balance step only runs once a successful login response sets it to "1".
     */
    public String pushNotice = "";
    public String logTag = "LOGIN";

    /**
     * failedAttempts mirrors the per-number count from PrefsHelper.getAttempts and storedAttempts
     * mirrors the global ATTEMPTS_KEY count. lockMinutes is 5 until a server response supplies
     * MINUTES, and it goes back to 5 whenever the activity is recreated.
     */
    public int failedAttempts = 0, storedAttempts = 0, lockMinutes = 5;
    /**
     * Holds the elapsedRealtime of the last request sent, for requestLogin's one-second debounce;
     * the value 0 lets the first call through.
     */
    public long mLastClickTime = 0;
    /**
     * Stays null until the instance-id task in onCreate succeeds; requestLogin sends whatever
     * value it holds at that moment.
     */
    public String fcmToken;

    static {
        // Loads the library that implements loginDigest and balanceChk. Running it in the static
        // initializer means it is loaded before any instance can call those native methods.
        System.loadLibrary("native-lib");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        //Initialize Logger
        AppLogger.logScreen(logTag);

        //Views Mapping
        TextView login=(TextView) findViewById(R.id.login);
        loginIdView = (AppCompatTextView) findViewById(R.id.login_id);
        changeUserView = (AppCompatTextView) findViewById(R.id.change_user);
        mobileNoInput = (AppCompatEditText) findViewById(R.id.mob_no);
        tpinInput = (AppCompatEditText) findViewById(R.id.t_pin);
        logoLayout = (LinearLayout) findViewById(R.id.logo_layout);
        lockLayout = (LinearLayout) findViewById(R.id.activity_lock);
        loginLayout = (LinearLayout) findViewById(R.id.login_layout);
        indicatorDots = (IndicatorDots) findViewById(R.id.indicator_dots);
        pinLockView = (PinLockView) findViewById(R.id.pin_lock_view);
        bottomImage = (ImageView) findViewById(R.id.bottom_img);
        topLoginImage = (ImageView) findViewById(R.id.im_top_login);
        dateAndTime = (TextClock) findViewById(R.id.dateAndTime);
        tpinDateTime = (TextClock) findViewById(R.id.tpinDateTime);
        // The dots show how many digits have been typed, and the listener starts the login once
        // the PIN is complete.
        pinLockView.attachIndicatorDots(indicatorDots);
        pinLockView.setPinLockListener(pinListener);
        // Masks the TPIN typed into the form.
        tpinInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        messageHelper = new RetailerPopupHelper();
        scrollingTextLogin = (TextView) findViewById(R.id.scrolling_txt_login);
        scrollingTextTpin = (TextView) findViewById(R.id.scrolling_txt_tpin);

        // A marquee TextView only scrolls while it is selected, so selection is set before the
        // text.
        scrollingTextLogin.setSelected(true);
        String featureNotice="New features are updated !!!    New features are updated !!!    New features are updated !!!";
        scrollingTextLogin.setText(featureNotice);

        scrollingTextTpin.setSelected(true);
        scrollingTextTpin.setText(featureNotice);


        if (scrollingTextLogin.getText().toString().equalsIgnoreCase("")) {
            scrollingTextLogin.setVisibility(View.GONE);
        } else {
            scrollingTextLogin.setVisibility(View.GONE);
        }

        if (scrollingTextTpin.getText().toString().equalsIgnoreCase("")) {
            scrollingTextTpin.setVisibility(View.GONE);
        } else {
            scrollingTextTpin.setVisibility(View.GONE);
        }

        // Subscribes this install to a fixed messaging topic, independent of which user logs in.
        FirebaseMessaging.getInstance().subscribeToTopic("sunrbuzzgrp");

        // Passing the activity ties the success listener to this activity's lifecycle; the token
        // arrives asynchronously and is only logged and kept in fcmToken.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult result) {
                fcmToken = result.getToken();
                Log.e("newMainActivityToken", fcmToken);
            }
        });

        changeUserView.setOnClickListener(this);
        login.setOnClickListener(this);


        Log.e("PREF_MOB", "" + PrefsHelper.getString(MainActivity.this, AppConstants.SAVED_MOBILE_KEY));
        // A saved mobile number means a returning user, who gets the PIN pad with a "Login as"
        // label. Otherwise the full form with the logo is shown.
        if (PrefsHelper.getString(this, AppConstants.SAVED_MOBILE_KEY) != null) {
            logoLayout.setVisibility(View.GONE);
            lockLayout.setVisibility(View.VISIBLE);
            bottomImage.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
            topLoginImage.setVisibility(View.VISIBLE);
            loginIdView.setText(String.format("Login as: %s", PrefsHelper.getString(MainActivity.this, AppConstants.SAVED_MOBILE_KEY)));
        } else {
            logoLayout.setVisibility(View.VISIBLE);
            lockLayout.setVisibility(View.GONE);
            bottomImage.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            topLoginImage.setVisibility(View.GONE);
        }
    }


    /**
     * Created when the instance is constructed, so it already exists when onCreate registers it.
     * onComplete pairs the entered PIN with the saved mobile number and passes true so
     * attemptLogin does not overwrite them from the empty text fields.
     */
    public PinLockListener pinListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            tpin = pin;
            mobileNo = PrefsHelper.getString(MainActivity.this, AppConstants.SAVED_MOBILE_KEY);
            attemptLogin(true);
        }

        @Override
        public void onEmpty() {
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
        }

    };


    /**
     * Implemented natively; the returned string is the signed payload for the login request. The
     * attempt count is passed as text, and "Android" is passed as the device type.
     */
    public native String loginDigest(Context context, String mobileNo, String encryptPin, String attempts, String fcmToken, String deviceType);

    /**
     * Implemented natively; builds the signed payload for the balance request from the user id,
     * mobile number and TPIN.
     */
    public native String balanceChk(Context context, String userId, String mobNo, String tpin);


    /**
     * Reads USER_ID_KEY, MOBILE_KEY and TPIN_KEY, which requestLogin's success branch has just
     * written, and posts the digest to BALANCE_URL. The loading dialog opened by requestLogin is
     * still showing and is dismissed here.
     */
    public void checkBalance(Activity _activity) {
        String digest = balanceChk(this.getApplicationContext(), PrefsHelper.getString(MainActivity.this, AppConstants.USER_ID_KEY), PrefsHelper.getString(MainActivity.this, AppConstants.MOBILE_KEY), PrefsHelper.getString(MainActivity.this, AppConstants.TPIN_KEY));
        SignedRequestSender.sendSignedRequest(this.getApplicationContext(), AppConstants.BALANCE_URL, digest, new JsonResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                super.onFailure(statusCode, headers, responseString, e);

                dismissLoadingDialog();
                new RetailerPopupHelper().showToast(MainActivity.this, AppConstants.GENERIC_ERROR);
                AppLogger.logEvent(logTag, "FAILURE-ERRCODE", String.valueOf(statusCode));
                AppLogger.logError(logTag, e);
            }

            @Override
            public void onSuccess(JSONObject response) {

                try {
                    // Each "data" element is a JSON string parsed into an object whose "token"
                    // holds the balance. For example, an element {"token":"250.00"} sets
                    // walletBalance to "250.00", saves it under KEY_BALANCE and opens the next
                    // screen. A "-1" shows a dialog and closes the activity instead.
                    if (response.get("Response").equals("Success")) {

                        dismissLoadingDialog();
                        JSONArray data = response.getJSONArray("data");
                        for (int j = 0; j < data.length(); j++) {
                            JSONObject jsonObject = new JSONObject(data.getString(j));
                            DraviTecGlobal.walletBalance = jsonObject.get("token").toString();
                            PrefsHelper.putString(getApplicationContext(), AppConstants.KEY_BALANCE, DraviTecGlobal.walletBalance);
                            if (DraviTecGlobal.walletBalance.equals("-1")) {
                                AppConstants.showResultDialog(MainActivity.this, false, "Try again later", logTag);
                                finish();
                            } else {
                                openNextScreen();
                            }

                        }
                    } else if (response.get("Response").equals("Failure")) {
                        dismissLoadingDialog();
                        JSONArray data = response.getJSONArray("data");
                        for (int j = 0; j < data.length(); j++) {
                            JSONObject jsonObject = new JSONObject(data.getString(j));
                            String status = jsonObject.get("Status").toString();
                            new RetailerPopupHelper().showToast(MainActivity.this, status);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoadingDialog();
                    new RetailerPopupHelper().showToast(MainActivity.this, AppConstants.GENERIC_ERROR);
                    finish();
                }

            }

            @Override
            public void onRetry() {
                super.onRetry();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        });

    }

    /**
     * Requires mobileNo and tpin to be set, which attemptLogin does. The current per-number
     * attempt count goes into the digest, so the server sees how many failures preceded this try.
     */
    public final void requestLogin() throws Exception {

        // Debounce: for example, a second call 400 ms after the previous request returns without
        // sending anything.
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        String digest = loginDigest(this.getApplicationContext(), mobileNo, tpin, String.valueOf(PrefsHelper.getAttempts(getApplicationContext(), mobileNo)), fcmToken, "Android");
        try {
            SignedRequestSender.sendSignedRequest(this.getApplicationContext(), AppConstants.LOGIN_URL, digest, new JsonResponseHandler() {

                @Override
                public void onStart() {

                    super.onStart();
                    // The dialog opened here is closed in onFailure, in each branch of onSuccess,
                    // or later by checkBalance when the balance step follows.
                    showLoadingDialog(MainActivity.this);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                    super.onFailure(statusCode, headers, responseString, e);

                    new RetailerPopupHelper().showToast(MainActivity.this, AppConstants.GENERIC_ERROR);
                    dismissLoadingDialog();
                    AppLogger.logEvent(logTag, "FAILURE-ERRCODE", String.valueOf(statusCode));
                    AppLogger.logError(logTag, e);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        if (response.get("Response").equals("Success")) {
                            // On success the "data" elements are JSON strings that need parsing.
                            // Both attempt counters are reset to 0, and the mobile number is saved
                            // under SAVED_MOBILE_KEY, so the next launch opens on the PIN pad. The
                            // TPIN is stored because checkBalance and openNextScreen read it back.
                            JSONArray data = response.getJSONArray("data");
                            JSONArray imageUrls = response.getJSONArray("ImageURL");
                            for (int j = 0; j < data.length(); j++) {
                                JSONObject jsonObject = new JSONObject(data.getString(j));
                                PrefsHelper.putString(MainActivity.this.getApplicationContext(), AppConstants.USER_ID_KEY, jsonObject.get(AppConstants.USER_ID_KEY).toString());
                                PrefsHelper.putString(MainActivity.this.getApplicationContext(), AppConstants.NAME_KEY, jsonObject.get(AppConstants.NAME_KEY).toString());
                                PrefsHelper.setAttempts(MainActivity.this.getApplicationContext(), mobileNo, 0);
                                pushNotice = jsonObject.get("PushNotice").toString();
                                AppConstants.scrollMessage = jsonObject.get("ScrollMessage").toString();
                                AppConstants.profileType = jsonObject.get("PROFILE_TYPE").toString();
                                PrefsHelper.putString(MainActivity.this.getApplicationContext(), AppConstants.MOBILE_KEY, mobileNo);
                                PrefsHelper.putString(MainActivity.this.getApplicationContext(), AppConstants.SAVED_MOBILE_KEY, mobileNo);
                                PrefsHelper.putString(getApplicationContext(), AppConstants.TPIN_KEY, tpin);
                                Crashlytics.setUserIdentifier(jsonObject.get(AppConstants.USER_ID_KEY).toString());
                                PrefsHelper.putInt(MainActivity.this.getApplicationContext(), AppConstants.ATTEMPTS_KEY, 0);

                            }
                            // Cleared first so that repeated logins replace the list of banner
                            // URLs instead of adding to it.
                            AppConstants.imageUrls.clear();
                            for (int j = 0; j < imageUrls.length(); j++) {
                                JSONObject jsonObject = new JSONObject(imageUrls.getString(j));
                                String url = jsonObject.get("img").toString();
                                AppConstants.imageUrls.add(url);
                            }
                            // Only a PushNotice of "1" moves on to the balance check; any other
                            // value keeps the user here with a dialog.
                            if (pushNotice.equalsIgnoreCase("1")) {
                                checkBalance(MainActivity.this);
                            } else {
                                dismissLoadingDialog();
                                AppConstants.showResultDialog(MainActivity.this, false, "Please try again later !", logTag);
                            }

                        } else if (response.get("Response").equals("Failure")) {
                            // In failure responses the "data" entries are read directly as
                            // objects. "Invalid Token" logs the user out; any other reason is
                            // shown as a toast through ErrorMessages.
                            JSONArray data = response.getJSONArray("data");
                            for (int j = 0; j < data.length(); j++) {
                                JSONObject jsonObject = data.getJSONObject(j);
                                String reason = jsonObject.get("RESULT_DESC").toString();
                                Log.e("REE PUT MOBIEL MIN RES", "" + data.toString());
                                if (reason.equals("Invalid Token")) {
                                    AppConstants.logout(MainActivity.this);
                                } else {
                                    // ILLEGAL_APPROACH raises both counters and takes the lockout
                                    // length from MINUTES. For example, a per-number count of 4
                                    // becomes 5, so the next attemptLogin for that number starts
                                    // the lockout. A MINUTES value that is not an integer throws
                                    // and is handled by the catch below.
                                    if (reason.equalsIgnoreCase("ILLEGAL_APPROACH")) {
                                        lockMinutes = Integer.parseInt(jsonObject.getString("MINUTES"));
                                        Log.e("REE PUT MOBIEL MIN", "" + lockMinutes);
                                        storedAttempts = PrefsHelper.getInt(MainActivity.this.getApplicationContext(), AppConstants.ATTEMPTS_KEY);
                                        storedAttempts++;

                                        failedAttempts = PrefsHelper.getAttempts(MainActivity.this.getApplicationContext(), mobileNo);
                                        failedAttempts++;
                                        Log.e("REE PUT MOBIEL", "" + failedAttempts);
                                        PrefsHelper.setAttempts(MainActivity.this.getApplicationContext(), mobileNo, failedAttempts);
                                        PrefsHelper.putInt(MainActivity.this.getApplicationContext(), AppConstants.ATTEMPTS_KEY, storedAttempts);

                                    }
                                    messageHelper.showToast(MainActivity.this, ErrorMessages.getMessage(reason));
                                }
                            }
                            dismissLoadingDialog();

                        }
                    } catch (Exception e) {

                        dismissLoadingDialog();
                        AppConstants.showResultDialog(MainActivity.this, false, "Login Failed ! Please try again later !", logTag);
                    }

                }

                @Override
                public void onRetry() {
                    super.onRetry();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logEvent(logTag, "MainActivityError3", "LoginMethod3");
            AppLogger.logError(logTag, e);
        }

    }

    /**
     * Maps the profile to a type code: 1 for field officer, 2 for retailer, 3 otherwise. The code
     * is stored in ReportActivity.selectedFilter and passed as the "type" extra. A stored TPIN
     * equal to "1234" sends the user to TpinChange, and any other value goes to HomePagerActivity.
     * finish() removes the login screen from the back stack.
     */
    public final void openNextScreen() {
        try {
            int userType = 1;
            if (AppConstants.isFieldOfficer()) {
                userType = 1;
                ReportActivity.selectedFilter = 1;
                AppLogger.logEvent(logTag, "USER TYPE", "FOS");
            } else if (AppConstants.isRetailer()) {
                userType = 2;
                ReportActivity.selectedFilter = 2;
                AppLogger.logEvent(logTag, "USER TYPE", "RTLR");
            } else {
                userType = 3;
                ReportActivity.selectedFilter = 3;
                AppLogger.logEvent(logTag, "USER TYPE", "DT");
            }
            if (PrefsHelper.getString(MainActivity.this, AppConstants.TPIN_KEY).equals("1234")) {
                Intent intent = new Intent(MainActivity.this, TpinChange.class);
                intent.putExtra("type", userType);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(MainActivity.this, HomePagerActivity.class);
                intent.putExtra("type", userType);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, "onFailure: " + e);
        }

    }

    /**
     * Hides the keyboard and does nothing more than show a toast when there is no network. With
     * false, mobileNo and tpin are read from the form. Only the lengths are checked: the TPIN must
     * be exactly 4 characters and the mobile number exactly 10. The TPIN is saved before any
     * request is sent.
     */
    public final void attemptLogin(boolean isPinLockView) {
        RetailerPopupHelper.hideKeyboard(this);

        //Network availability check
        if (NetworkUtils.isNetworkAvailable(this)) {

            //Password and Mobile number fetch
            if (!isPinLockView) {
                tpin = tpinInput.getText().toString();
                mobileNo = mobileNoInput.getText().toString();
            }

            if (!TextUtils.isEmpty(tpin) && tpin.length() == 4 && !TextUtils.isEmpty(mobileNo) && mobileNo.length() == 10) {
                PrefsHelper.putString(getApplicationContext(), AppConstants.TPIN_KEY, tpin);

                int attempts = PrefsHelper.getAttempts(MainActivity.this.getApplicationContext(), mobileNo);
                Log.e("REE MIN_VAL_ON", "" + attempts);
                // A count of 5 or more triggers the lockout. The first time, the start time is
                // recorded and a toast is shown. Later tries compare the elapsed minutes with
                // lockMinutes: with 5, a try 3 minutes in only gets the toast, while a try 6
                // minutes in resets the count, clears the start time and sends the request.
                if (attempts >= 5) {
                    if (PrefsHelper.getString(MainActivity.this, AppConstants.LOCK_START_KEY) == null) {
                        PrefsHelper.putString(this, AppConstants.LOCK_START_KEY, String.valueOf(System.currentTimeMillis()));
                        new RetailerPopupHelper().showToast(MainActivity.this, "Limit Exceed,try again after " + lockMinutes + " minutes");
                    } else {
                        int total = AppConstants.minutesBetween(Long.parseLong(PrefsHelper.getString(MainActivity.this, AppConstants.LOCK_START_KEY)), System.currentTimeMillis());
                        Log.e("REE MIN_VAL", "" + total);
                        if (total >= lockMinutes) {
                            PrefsHelper.setAttempts(MainActivity.this.getApplicationContext(), mobileNo, 0);
                            PrefsHelper.putString(this, AppConstants.LOCK_START_KEY, null);
                            try {
                                requestLogin();
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppLogger.logEvent(logTag, "MainActivityError", "LoginMethod");
                                AppLogger.logError(logTag, e);
                            }
                        } else {
                            new RetailerPopupHelper().showToast(MainActivity.this, "Limit Exceed,try again after " + lockMinutes + " minutes");
                        }
                    }

                } else {
                    try {
                        requestLogin();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.logEvent(logTag, "MainActivityError2", "LoginMethod2");
                        AppLogger.logError(logTag, e);
                    }
                }

            } else {
                //Alerting User if inputs are invalid
                if (TextUtils.isEmpty(tpin) || tpin.length() < 4)
                    tpinInput.setError("Enter T_pin");
                if (TextUtils.isEmpty(mobileNo) || mobileNo.length() < 10)
                    mobileNoInput.setError("Enter mobile no");
            }
        } else {
            messageHelper.showToast(this, "Network not available");
        }

    }

    /**
     * The login button first checks the global counter. At 25 or more, logins are blocked for a
     * day: exactly 25 records LIMIT_TIME_KEY once and shows the 24-hour toast. Once at least one
     * day has passed since that time, the limit and preferences are cleared, the counter is reset
     * and login proceeds. Under 25, login proceeds directly.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login:
                int loginAttempts = PrefsHelper.getInt(getApplicationContext(), AppConstants.ATTEMPTS_KEY);
                if (loginAttempts >= 25) {
                    if (loginAttempts == 25) {
                        if (PrefsHelper.getString(MainActivity.this, AppConstants.LIMIT_TIME_KEY) == null) {
                            PrefsHelper.putString(this, AppConstants.LIMIT_TIME_KEY, String.valueOf(System.currentTimeMillis()));
                        }
                        new RetailerPopupHelper().showToast(MainActivity.this, "Exceed the limit of login!\nTry after 24 hours");
                    }
                    if (PrefsHelper.getString(MainActivity.this, AppConstants.LIMIT_TIME_KEY) != null) {
                        if (AppConstants.daysBetween(Long.parseLong(PrefsHelper.getString(MainActivity.this, AppConstants.LIMIT_TIME_KEY)), System.currentTimeMillis()) >= 1) {
                            PrefsHelper.putString(this, AppConstants.LIMIT_TIME_KEY, null);
                            PrefsHelper.clear(MainActivity.this);
                            PrefsHelper.putInt(this, AppConstants.ATTEMPTS_KEY, 0);
                            attemptLogin(false);
                        }
                    }
                } else {
                    attemptLogin(false);
                }
                break;

            // Forgets the saved number and switches to the full form; later launches will also
            // open on the form until a login succeeds again.
            case R.id.change_user:
                PrefsHelper.putString(this, AppConstants.SAVED_MOBILE_KEY, null);
                logoLayout.setVisibility(View.VISIBLE);
                lockLayout.setVisibility(View.GONE);
                bottomImage.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                topLoginImage.setVisibility(View.GONE);
                break;
        }
    }

}
