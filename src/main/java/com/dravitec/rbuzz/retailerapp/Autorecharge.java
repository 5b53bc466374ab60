/*
 * Collects an SMC/CDSN or CR-ID number, a mobile number and an amount, and submits an auto renewal
 * as a signed request. onCreate wires the views, and a watcher on the SMC field arms the
 * customer-info icon. Tapping that icon starts a CustomerDetails lookup and shows a loading
 * dialog, which the CustomerListener callback onRequestStart closes. The submit tap runs
 * validateAndRenew, which stores the inputs in fields and calls submitRenewal. submitRenewal signs
 * them with the native digest and sends them, and its response handler shows the result, records
 * the transaction and closes the loading dialog.
 */
package com.dravitec.rbuzz.retailerapp;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.CustomerListener;
import unnamed.JsonResponseHandler;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.RetailerPopupHelper;
import unnamed.SignedRequestSender;
import unnamed.AppConstants;

public class Autorecharge extends BaseActivity implements View.OnClickListener, CustomerListener {
    /**
     * Used as the screen name for logging, as the service label passed to CustomerDetails and the
     * result dialog, and as the service key of each saved transaction.
     */
    public final String serviceName = "AUTO RENEWAL";
    public LinearLayout parentLayout;
    public ImageView goBackButton, custInfoIcon;
    /**
     * validateAndRenew fills these from the inputs just before it calls submitRenewal. The
     * response callbacks read these fields when they run, not when the request was sent.
     */
    public String smcNumber, mobileNumber, amount;
    public AppCompatEditText smcInput, mobileInput, amountInput;
    public TextView submitButton;
    public RetailerPopupHelper toaster;

    /**
     * Implemented in the native library loaded below. Its string result is sent unchanged as the
     * request signature, built from the stored retailer id, mobile and TPIN plus the three entered
     * values.
     */
    public native String digest(Context context, String retailerId, String password, String pin, String vc, String mn,
                                String amt);

    static {
        // Runs once when the class is initialised, so digest is bound before any instance can call
        // it.
        System.loadLibrary("native-lib");
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so that closing the screen uses a fade instead of the default
        // animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_renewel2);
        AppLogger.logScreen(serviceName);

        smcInput = (AppCompatEditText) findViewById(R.id.smc);
        mobileInput = (AppCompatEditText) findViewById(R.id.mob_no);
        amountInput = (AppCompatEditText) findViewById(R.id.amount);
        goBackButton = (ImageView) findViewById(R.id.go_back);
        submitButton = (TextView) findViewById(R.id.submit_auto_renew);
        parentLayout = (LinearLayout) findViewById(R.id.auto_renewal_parent);
        custInfoIcon = (ImageView) findViewById(R.id.cust_info);
        // The icon starts gray and has no click listener; only the SMC watcher below makes it
        // active.
        custInfoIcon.setColorFilter(ContextCompat.getColor(this, R.color.gray));

        toaster = new RetailerPopupHelper();

        submitButton.setOnClickListener(this);
        goBackButton.setOnClickListener(this);

        smcInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Exactly 11 characters enables the customer-info lookup: the icon turns
                // accent-coloured and gets a listener. Any other length, such as a 12th character
                // or a deletion back to 10, takes the else branch, which removes the listener and
                // greys the icon again.
                if (editable.length() == 11) {
                    custInfoIcon.setColorFilter(ContextCompat.getColor(Autorecharge.this, R.color.colorAccent));
                    custInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CustomerDetails customerDetails = new CustomerDetails();
                            // Passes the SMC text as it stands at the moment of the tap, with this
                            // activity as both the context and the CustomerListener.
                            customerDetails.fetchCustomerDetails(Autorecharge.this, Autorecharge.this,
                                parentLayout, smcInput.getText().toString(), serviceName);
                            // This dialog is dismissed in onRequestStart.
                            showLoadingDialog(Autorecharge.this);
                        }
                    });
                } else {
                    custInfoIcon.setOnClickListener(null);
                    custInfoIcon.setColorFilter(ContextCompat.getColor(Autorecharge.this, R.color.gray));
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_auto_renew)
            validateAndRenew();

        if (v.getId() == R.id.go_back)
            finish();
    }

    public final void validateAndRenew() {
        // Without a network only a toast is shown, and the inputs are not read.
        if (NetworkUtils.isNetworkAvailable(this)) {

            smcNumber = smcInput.getText().toString();
            mobileNumber = mobileInput.getText().toString();
            amount = amountInput.getText().toString();
            // All three checks must pass together: SMC exactly 11 characters, mobile exactly 10,
            // amount non-empty. For example, an 11-digit SMC, a 10-digit mobile and "300" submit.
            // Otherwise each field that is empty or short gets its own error, so several fields
            // can be flagged at once.
            if (!TextUtils.isEmpty(smcNumber) && smcNumber.length() == 11 && !TextUtils.isEmpty(mobileNumber) &&
                mobileNumber.length() == 10 && !TextUtils.isEmpty(amount)) {
                submitRenewal();
            } else {
                if (TextUtils.isEmpty(mobileNumber) || mobileNumber.length() < 10) {
                    mobileInput.setError("Enter MobileNo");
                }
                if (TextUtils.isEmpty(smcNumber) || smcNumber.length() < 11) {
                    smcInput.setError("Enter SMC/CDSN No./CR-ID");
                }
                if (TextUtils.isEmpty(amount)) {
                    amountInput.setError("Enter Amount");
                }
            }
        } else {
            toaster.showToast(this, "Network not available");
        }
    }

    public final void submitRenewal() {
        // The signature covers the retailer id, mobile and TPIN read from preferences, together
        // with the validated SMC, mobile and amount. Besides the signature, only the request id
        // goes to the sender.
        String signature = digest(getApplicationContext(), PrefsHelper.getString(this, AppConstants.USER_ID_KEY),
            PrefsHelper.getString(this, AppConstants.MOBILE_KEY), PrefsHelper.getString(this, AppConstants.TPIN_KEY),
            smcNumber, mobileNumber, amount);

        SignedRequestSender.sendSignedRequest(getApplicationContext(), AppConstants.AUTO_RENEWAL_REQUEST_ID,
            signature, new JsonResponseHandler() {
                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // The loading dialog appears when the request starts and is dismissed on every
                    // outcome path of onSuccess and onFailure.
                    showLoadingDialog(Autorecharge.this);
                }


                @Override
                public void onRetry() {
                    super.onRetry();
                }

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        String status = null;
                        boolean transactionStatus = false;
                        // The Response field picks the branch. On Success, data[0] is itself a
                        // JSON string, parsed again to read token, which becomes the shown and
                        // saved status. On Failure, the same parse reads Status instead. Any other
                        // Response value shows nothing and leaves status null and
                        // transactionStatus false, but the transaction is still recorded and the
                        // dialog closed.
                        if (response.get("Response").equals("Success")) {

                            JSONArray jsonarray = response.getJSONArray("data");
                            JSONObject respObj = new JSONObject(jsonarray.getString(0));
                            status = respObj.get("token").toString();
                            AppConstants.showResultDialog(Autorecharge.this, true, status, serviceName);
                            // Set so that the balance is reloaded elsewhere. The inputs are
                            // cleared only after a successful renewal.
                            AppConstants.refreshBalance = true;

                            smcInput.setText("");
                            amountInput.setText("");
                            mobileInput.setText("");
                            transactionStatus = true;
                        } else if (response.get("Response").equals("Failure")) {

                            JSONArray jsonarray = response.getJSONArray("data");
                            JSONObject respObj = new JSONObject(jsonarray.getString(0));
                            status = respObj.get("Status").toString();
                            // An invalid session logs out instead of showing a result dialog, and
                            // the transaction is still saved below with this status.
                            if (status.equals("Invalid Token")) {
                                AppConstants.logout(Autorecharge.this);
                            } else {
                                AppConstants.showResultDialog(Autorecharge.this, false, status, serviceName);
                            }
                        }
                        AppConstants.saveTransaction(getApplicationContext(), serviceName, smcNumber, amount,
                            status, System.currentTimeMillis(), null, transactionStatus);
                        dismissLoadingDialog();
                    } catch (Exception e) {
                        // A missing key, a data entry that is not JSON, or any other exception
                        // while parsing lands here. The user sees the generic error, and the
                        // attempt is saved as failed with status "Failure".
                        new RetailerPopupHelper().showToast(Autorecharge.this, AppConstants.GENERIC_ERROR);
                        AppConstants.saveTransaction(getApplicationContext(), serviceName, smcNumber, amount,
                            "Failure", System.currentTimeMillis(), null, false);
                        dismissLoadingDialog();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    // Reached for HTTP or transport failures. The attempt is saved as failed, the
                    // dialog is dismissed, and the status code and throwable are logged under the
                    // service name.
                    super.onFailure(statusCode, headers, res, t);
                    RetailerPopupHelper notifier = new RetailerPopupHelper();
                    notifier.showToast(Autorecharge.this, AppConstants.GENERIC_ERROR);
                    AppConstants.saveTransaction(getApplicationContext(), serviceName, smcNumber, amount,
                        "Failure", System.currentTimeMillis(), null, false);
                    dismissLoadingDialog();
                    AppLogger.logEvent(serviceName, "FAILURE-ERRCODE",
                        String.valueOf(statusCode));
                    AppLogger.logError(serviceName, t);
                }
            });

    }

    @Override
    public void onRequestStart() {
        // Implements CustomerListener. Its only work here is closing the loading dialog that the
        // customer-info tap opened.
        dismissLoadingDialog();
    }
}
