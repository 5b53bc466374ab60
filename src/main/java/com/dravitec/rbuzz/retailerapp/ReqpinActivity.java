/*
 * Requests a new T-PIN. The user enters a mobile number and reseller ID, and submitReqpin checks
 * the network and the input. requestTpin then has the native digest method build the payload,
 * which SignedRequestSender posts to AppConstants.reqpinAction. The response handler shows the
 * loading dialog in onStart and closes it in onFinish. On success it shows a confirmation toast
 * and closes the screen. On a failure reply, an "Invalid Token" status logs the user out; any
 * other status shows the message ErrorMessages gives for it.
 */
package com.dravitec.rbuzz.retailerapp;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.AppLogger;
import unnamed.ErrorMessages;
import unnamed.JsonResponseHandler;
import unnamed.NetworkUtils;
import unnamed.RetailerPopupHelper;
import unnamed.SignedRequestSender;

public class ReqpinActivity extends BaseActivity implements View.OnClickListener {

    public AppCompatEditText mobNoInput, resellerIdInput;
    /**
     * Set by submitReqpin and read by requestTpin, so requestTpin relies on submitReqpin having
     * captured the inputs first.
     */
    public String mobileNo, resellerId;

    public static String reqpinTitle = "NEW T-PIN";

    static {
        // Loads native-lib when the class is initialized, so the library is present before the
        // native digest method can be called.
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
        setContentView(R.layout.activity_reqpin);
        AppLogger.logScreen(reqpinTitle);

        TextView btnReqpin = (TextView) findViewById(R.id.reqpin);

        mobNoInput = (AppCompatEditText) findViewById(R.id.mob_no);
        resellerIdInput = (AppCompatEditText) findViewById(R.id.reseller_id);

        btnReqpin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.reqpin: {
                submitReqpin();
            }
            break;
        }
    }


    public final void submitReqpin() {

        if (NetworkUtils.isNetworkAvailable(ReqpinActivity.this)) {

            mobileNo = mobNoInput.getText().toString();
            resellerId = resellerIdInput.getText().toString();

            // Valid input is a mobile number of exactly 10 characters and a non-empty reseller ID;
            // otherwise error markers are set on the fields and no request is sent.
            if (!TextUtils.isEmpty(mobileNo) && mobileNo.length() == 10 && !TextUtils.isEmpty(resellerId)) {

                requestTpin();

            } else {

                if (TextUtils.isEmpty(mobileNo) || mobileNo.length() < 10) {
                    mobNoInput.setError("Enter Mobile No.");
                }
                if (TextUtils.isEmpty(resellerId)) {
                    resellerIdInput.setError("Enter reseller id");
                }
            }

        } else {
            Toast.makeText(getApplicationContext(), "No network available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Implemented in native-lib; its returned string is sent unchanged as the signed data in
     * requestTpin.
     */
    public native String digest(Context context, String mobileNo, String resellerId);

    public final void requestTpin() {

        String signedData = digest(getApplicationContext(), mobileNo, resellerId);

        SignedRequestSender.sendSignedRequest(getApplicationContext(), AppConstants.reqpinAction, signedData, new JsonResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(ReqpinActivity.this);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(JSONObject response) {

                try {
                    // AppConstants decides success or failure from the JSON; a reply that is
                    // neither causes no action.
                    if (AppConstants.isSuccess(response)) {

                        JSONArray dataArray = response.getJSONArray("data");
                        // The confirmation toast and finish() run inside the loop over data, so an
                        // empty data array leaves the screen open with no message.
                        for (int i = 0; i < dataArray.length(); i++) {

                            Toast toast = Toast.makeText(ReqpinActivity.this, "T-pin sent to your registered mobile number", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            finish();
                        }
                        dismissLoadingDialog();
                    } else if (AppConstants.isFailure(response)) {

                        JSONArray dataArray = response.getJSONArray("data");

                        for (int i = 0; i < dataArray.length(); i++) {

                            JSONObject data = new JSONObject(dataArray.getString(i));
                            String status = data.get("Status").toString();

                            // "Invalid Token" ends the session through AppConstants.logout; any
                            // other status is turned into a user message by ErrorMessages.
                            if (status.equals("Invalid Token")) {
                                AppConstants.logout(ReqpinActivity.this);
                            } else {
                                new RetailerPopupHelper().showToast(ReqpinActivity.this, ErrorMessages.getMessage(status));
                            }

                            dismissLoadingDialog();
                        }
                    }
                } catch (Exception e) {
                    // A parsing error only closes the dialog; the user sees nothing else.
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailure(int errCode, Header[] headers, byte[] bytes, Throwable error) {
                // HTTP or transport failure: a generic toast, and the status code is logged as an
                // event under the screen title.
                super.onFailure(errCode, headers, bytes, error);

                new RetailerPopupHelper().showToast(ReqpinActivity.this, AppConstants.GENERIC_ERROR);
                dismissLoadingDialog();
                AppLogger.logEvent(reqpinTitle, "FAILURE-ERRCODE", String.valueOf(errCode));
            }
        });
    }
}
