/*
 * Transfers balance to a mobile number, with two radio buttons choosing a recharge or an
 * activation transfer. onCreate shows the retailer's name and id, prefills the mobile from an
 * optional "Mobile" extra and routes clicks to onClick. Submitting runs validateAndTransfer, which
 * stores the inputs and calls submitTransfer. submitTransfer signs them with the native digest and
 * sends the request, and its handler shows the result, logs out on an invalid token and records
 * the transaction.
 */
package com.dravitec.rbuzz.retailerapp;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.AppLogger;
import unnamed.JsonResponseHandler;
import unnamed.PrefsHelper;
import unnamed.RetailerPopupHelper;
import unnamed.SignedRequestSender;

public class BalanceTransfer extends BaseActivity implements View.OnClickListener {
    public final String serviceName = "BALANCE TRANSFER";
    public TextView retailerNameView, retailerIdView;
    public TextClock dateTimeClock;
    public AppCompatEditText amountInput, mobileInput;
    public RadioButton rechargeRadio, activationRadio;
    /**
     * mobileExtra is the optional Intent extra used to prefill the field. validateAndTransfer
     * captures transferMobile and transferAmount, which submitTransfer and the response callbacks
     * later read.
     */
    public String mobileExtra, transferMobile, transferAmount;
    public AppCompatTextView submitButton;
    /**
     * Request code for the transfer kind: "0" for recharge, "1" for activation. The default "0"
     * means recharge applies until the activation button is tapped.
     */
    public String transferType = "0";

    /**
     * Implemented in the native library loaded below. Its string result is sent unchanged as the
     * request signature.
     */
    public native String digest(Context context, String retailerId, String password, String pin,
                                String transferMobile, String transferAmount, String transferType);

    static {
        System.loadLibrary("native-lib");
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bal_check);
        AppLogger.logScreen(serviceName);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        retailerNameView = (TextView) findViewById(R.id.ret_info_name);
        retailerIdView = (TextView) findViewById(R.id.ret_info_id);
        dateTimeClock = (TextClock) findViewById(R.id.ret_date_time);

        /*
         * ------ setting the retailer name and id at the
		 * top-------
		 */

        retailerNameView.setText("Hi " + PrefsHelper.getString(this, AppConstants.NAME_KEY));
        retailerIdView.setText("ID : " + PrefsHelper.getString(this, AppConstants.USER_ID_KEY));

        amountInput = (AppCompatEditText) findViewById(R.id.bal_trans_amount);
        mobileInput = (AppCompatEditText) findViewById(R.id.bal_trans_mob_no);
        rechargeRadio = (RadioButton) findViewById(R.id.recharge_transfer);
        activationRadio = (RadioButton) findViewById(R.id.activation_transfer);
        submitButton = (AppCompatTextView) findViewById(R.id.submit_bal_trans);

        submitButton.setOnClickListener(this);

        rechargeRadio.setOnClickListener(this);
        activationRadio.setOnClickListener(this);


        Bundle bundle = getIntent().getExtras();
        // Without extras mobileExtra stays null, and setText(null) leaves the field empty.
        if (bundle != null) {
            mobileExtra = bundle.getString("Mobile");
        }
        mobileInput.setText(mobileExtra);

    }

    @Override
    public void onClick(View v) {
        // The radio buttons use plain click listeners and only update transferType; the transfer
        // is sent only from the submit case.
        switch (v.getId()) {
            case R.id.submit_bal_trans:
                validateAndTransfer();
                break;
            case R.id.recharge_transfer:
                transferType = "0";
                break;
            case R.id.activation_transfer:
                transferType = "1";
                break;
            case R.id.go_back:
                finish();
                break;
            default:
        }
    }

    public final void validateAndTransfer() {
        transferMobile = mobileInput.getText().toString();
        transferAmount = amountInput.getText().toString();
        // The mobile must be exactly 10 characters and the amount non-empty. For example, a
        // 10-digit number with amount "500" submits. Failing fields get an error only when they
        // are empty or short.
        if (!TextUtils.isEmpty(transferMobile) && transferMobile.length() == 10 && !TextUtils.isEmpty(transferAmount)) {
            submitTransfer();
        } else {
            if (TextUtils.isEmpty(transferMobile) || transferMobile.length() < 10) {
                mobileInput.setError("Enter MobileNo");
            }
            if (TextUtils.isEmpty(transferAmount)) {
                amountInput.setError("Enter Amount");
            }
        }

    }

    public final void submitTransfer() {
        // The signature is built from the stored retailer id, mobile and TPIN, plus the target
        // mobile, the amount and transferType as strings.
        String signature = digest(getApplicationContext(), PrefsHelper.getString(this, AppConstants.USER_ID_KEY),
                PrefsHelper.getString(this, AppConstants.MOBILE_KEY), PrefsHelper.getString(this, AppConstants.TPIN_KEY),
                transferMobile, transferAmount, transferType);
        // Sent to balanceTransferUrl instead of a request id. The handler's onStart shows the
        // loading dialog.
        SignedRequestSender.sendSignedRequest(getApplicationContext(), AppConstants.balanceTransferUrl,
                signature, new JsonResponseHandler() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog(BalanceTransfer.this);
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
                            // Both Success and Failure read Status from data[0], a JSON string
                            // that is parsed a second time. On Success the status is shown as a
                            // positive result, the balance refresh flag is set and both inputs are
                            // cleared. On Failure, "Invalid Token" logs out, and any other status
                            // is shown as a negative result.
                            if (response.get("Response").equals("Success")) {
                                JSONArray jsonarray = response.getJSONArray("data");
                                JSONObject respObj = new JSONObject(jsonarray.getString(0));
                                status = respObj.get("Status").toString();
                                AppConstants.showResultDialog(BalanceTransfer.this, true, status, serviceName);
                                AppConstants.refreshBalance = true;
                                amountInput.setText("");
                                mobileInput.setText("");
                                transactionStatus = true;
                            } else if (response.get("Response").equals("Failure")) {
                                JSONArray jsonarray = response.getJSONArray("data");
                                JSONObject respObj = new JSONObject(jsonarray.getString(0));
                                status = respObj.get("Status").toString();
                                if (status.equals("Invalid Token")) {
                                    AppConstants.logout(BalanceTransfer.this);
                                } else {
                                    AppConstants.showResultDialog(BalanceTransfer.this, false, status, serviceName);
                                }
                            }
                            // Any other Response value also reaches this point, with status null
                            // and transactionStatus false, so it is still saved.
                            dismissLoadingDialog();
                            AppConstants.saveTransaction(getApplicationContext(), serviceName, transferMobile,
                                    transferAmount, status, System.currentTimeMillis(), null, transactionStatus);
                        } catch (Exception e) {
                            // On any exception only the dialog is dismissed; no toast is shown and
                            // nothing is saved.
                            dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        // On a transport or HTTP failure, the attempt is saved as "Failure", a
                        // generic error is shown, and the status code and throwable are logged.
                        super.onFailure(statusCode, headers, res, t);
                        AppConstants.saveTransaction(getApplicationContext(), serviceName, transferMobile, transferAmount,
                                "Failure", System.currentTimeMillis(), null, false);
                        RetailerPopupHelper notifier = new RetailerPopupHelper();
                        notifier.showToast(BalanceTransfer.this, AppConstants.GENERIC_ERROR);
                        dismissLoadingDialog();
                        AppLogger.logEvent(serviceName, "FAILURE-ERRCODE",
                                String.valueOf(statusCode));
                        AppLogger.logError(serviceName, t);
                    }
                });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Calling finish explicitly applies the fade from the overridden finish before the default
        // back handling runs.
        finish();
        super.onBackPressed();
    }
}
