/*
 * Checks a customer's card balance. The user enters an 11-character number, and the activity signs
 * a request with a native digest over the stored credentials and that number. It then sends the
 * request and shows the parsed balance and validity in a result dialog. The handler's onStart
 * shows the loading dialog and records startTime, while onSuccess and onFailure record endTime,
 * log the response time and dismiss the dialog. A Failure response whose status is "Invalid Token"
 * logs the user out instead of showing the error.
 */
package com.dravitec.rbuzz.retailerapp;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.AppLogger;
import unnamed.RetailerPopupHelper;
import unnamed.JsonResponseHandler;
import unnamed.PrefsHelper;
import unnamed.SignedRequestSender;

public class CustomerBalanceCheck extends BaseActivity implements View.OnClickListener {
    public AppCompatEditText smcEditText;
    public TextView submitButton;
    public ImageView backButton;
    public String smcNumber;
    /**
     * startTime is set in the handler's onStart and endTime in onSuccess or onFailure. Both are
     * passed to AppLogger.logResponseTime.
     */
    public long startTime, endTime;
    public final String screenName = "CUSTOMER BALANCE CHECK";

    @Override
    public void finish() {
        super.finish();
        // The fade animation applies to every exit through finish(), including the back button
        // handled in onClick.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);//fading
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit_bal_check) {
            validateAndSubmit();
        }
        if (view.getId() == R.id.go_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.cust_bal_check);

        //log event
        AppLogger.logScreen(screenName);

        smcEditText = findViewById(R.id.smc_bal_check);
        submitButton = findViewById(R.id.submit_bal_check);
        backButton = findViewById(R.id.go_back);

        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    public final void validateAndSubmit() {
        RetailerPopupHelper.hideKeyboard(CustomerBalanceCheck.this);
        // The success message reads this field when the response arrives, not a copy taken when
        // the request was sent.
        smcNumber = smcEditText.getText().toString();

        // Exactly 11 characters are accepted. For example, "12345678901" passes, while 10 or 12
        // characters set the field error.
        if (TextUtils.isEmpty(smcNumber) || smcNumber.length() != 11) {
            smcEditText.setError("Enter SMC/CDSN No./CR-ID");
        } else {
            requestBalance();
            smcEditText.setError(null);
        }
    }

    public final void requestBalance() {

        // the request signature is computed natively from the stored credentials and the SMC number
        // The argument order (reseller ID, mobile, token, SMC) feeds the native signature.
        // Reordering it changes xAuth.
        String xAuth = digest(getApplicationContext(), PrefsHelper.getString(CustomerBalanceCheck.this, AppConstants.USER_ID_KEY), PrefsHelper.getString(CustomerBalanceCheck.this, AppConstants.MOBILE_KEY), PrefsHelper.getString(CustomerBalanceCheck.this, AppConstants.TPIN_KEY), smcNumber);

        SignedRequestSender.sendSignedRequest(getApplicationContext(), AppConstants.BALANCE_CHECK_URL, xAuth, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {

                try {
                    // A missing "Response" key throws here and lands in the catch below. Success
                    // and Failure are checked separately, so any other value shows nothing but
                    // still logs timing and dismisses the dialog.
                    if (response.get("Response").equals("Success")) {
                        JSONArray data = response.getJSONArray("data");
                        // The first element of "data" is itself a JSON string, so it is parsed a
                        // second time into an object.
                        JSONObject details = new JSONObject(data.getString(0));
                        String amount = details.get("Balance").toString();
                        String expiry = details.get("Date").toString();
                        String fullDetails;
                        // The literal "EXPIRED" shows "Validity : Expired". Any other Date text is
                        // shown verbatim after "Expires on".
                        if (expiry.equals("EXPIRED")) {
                            fullDetails = " SMC No : " + smcNumber + "\n Balance : " + CustomerBalanceCheck.this.getResources().getString(R.string.Rss) + " " + amount + "\n Validity : Expired";
                        } else {
                            fullDetails = " SMC No : " + smcNumber + "\n Balance : " + CustomerBalanceCheck.this.getResources().getString(R.string.Rss) + " " + amount + "\n Expires on : " + expiry;
                        }

                        AppConstants.showResultDialog(CustomerBalanceCheck.this, true, fullDetails, "CUSTOMER BALANCE CHECK");
                        // The input is cleared only after a successful balance result.
                        smcEditText.setText("");
                    }
                    if (response.get("Response").equals("Failure")) {
                        JSONArray data = response.getJSONArray("data");
                        JSONObject error = new JSONObject(data.getString(0));

                        if (error.get("Status").toString().equals("Invalid Token")) {
                            AppConstants.logout(CustomerBalanceCheck.this);
                        } else {
                            AppConstants.showResultDialog(CustomerBalanceCheck.this, false, error.get("Status").toString(), "CUSTOMER BALANCE CHECK");
                        }
                    }
                    // This point is reached for Success, Failure and any other Response value
                    // alike, and the call is tagged SUCCESS because the HTTP exchange itself
                    // completed.
                    endTime = System.currentTimeMillis();
                    AppLogger.logResponseTime(screenName, startTime, endTime, "SUCCESS");
                    dismissLoadingDialog();
                } catch (Exception e) {
                    // Any parse error still hides the dialog and shows the generic error toast.
                    dismissLoadingDialog();
                    new RetailerPopupHelper().showToast(CustomerBalanceCheck.this, AppConstants.GENERIC_ERROR);
                    AppLogger.logError(screenName, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                super.onFailure(statusCode, headers, body, error);
                endTime = System.currentTimeMillis();
                AppLogger.logResponseTime(screenName, startTime, endTime, "FAILURE");
                new RetailerPopupHelper().showToast(CustomerBalanceCheck.this, AppConstants.GENERIC_ERROR);
                dismissLoadingDialog();
                AppLogger.logEvent(screenName, "FAILURE-ERRCODE", String.valueOf(statusCode));
                AppLogger.logError(screenName, error);
            }

            @Override
            public void onStart() {
                super.onStart();
                // The dialog appears only when the request actually starts, and the timer starts
                // at the same moment.
                showLoadingDialog(CustomerBalanceCheck.this);
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Resolved from native-lib, which the static block below loads when the class is initialised,
     * before any instance can call it.
     */
    public native String digest(Context context, String resellerId, String mobile, String tokenKey, String smc);

    static {
        System.loadLibrary("native-lib");
    }
}
