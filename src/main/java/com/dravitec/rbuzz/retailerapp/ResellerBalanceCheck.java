/*
 * Fetches the wallet balance for the signed-in user. The native digest method signs the user ID,
 * mobile number and T-PIN read from preferences, and SignedRequestSender posts the result to
 * AppConstants.BALANCE_URL. A success reply is stored in the shared DraviTecGlobal.walletBalance
 * and passed to BalanceListener.onBalanceReceived after a delay. A failure reply or unreadable
 * JSON shows a toast and calls onBalanceError.
 */
package com.dravitec.rbuzz.retailerapp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.AppLogger;
import unnamed.BalanceListener;
import unnamed.JsonResponseHandler;
import unnamed.PrefsHelper;
import unnamed.RetailerPopupHelper;
import unnamed.SignedRequestSender;

public class ResellerBalanceCheck {

    public BalanceListener balanceListener;

    static {
        System.loadLibrary("native-lib");
    }

    /**
     * Implemented in native-lib; fetchBalance passes it, in order, the preference values under
     * USER_ID_KEY, MOBILE_KEY and TPIN_KEY.
     */
    public native String digest(Context ctx, String resellerId, String resellerPassword, String resellerToken);

    public void fetchBalance(final Activity activity, final BalanceListener listener) throws NullPointerException {
        // The listener is also kept in this field, while the callbacks below use the listener
        // parameter directly.
        balanceListener = listener;

        try {

            String signedData = digest(activity.getApplicationContext(),
                    PrefsHelper.getString(activity, AppConstants.USER_ID_KEY),
                    PrefsHelper.getString(activity, AppConstants.MOBILE_KEY),
                    PrefsHelper.getString(activity, AppConstants.TPIN_KEY));

            SignedRequestSender.sendSignedRequest(activity, AppConstants.BALANCE_URL, signedData, new JsonResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onRetry() {
                    super.onRetry();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                    super.onFailure(statusCode, headers, responseString, e);
                    new RetailerPopupHelper().showToast(activity, AppConstants.GENERIC_ERROR);
                }

                @Override
                public void onSuccess(JSONObject response) {

                    try {

                        if (AppConstants.isSuccess(response)) {

                            JSONArray dataArray = response.getJSONArray("data");

                            // Each data entry overwrites walletBalance with its token field, so
                            // the last entry wins; with an empty array the listener receives
                            // whatever value the global already held.
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject data = new JSONObject(dataArray.getString(i));
                                DraviTecGlobal.walletBalance = data.get("token").toString();
                            }

                            // new Handler() uses the looper of the thread running onSuccess; 1500
                            // ms later the listener reads the global again, so any change made in
                            // between is what it receives.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onBalanceReceived(DraviTecGlobal.walletBalance);
                                }
                            }, 1500L);
                        } else if (AppConstants.isFailure(response)) {

                            JSONArray dataArray = response.getJSONArray("data");

                            for (int i = 0; i < dataArray.length(); i++) {

                                JSONObject data = new JSONObject(dataArray.getString(i));
                                String status = data.get("Status").toString();

                                new RetailerPopupHelper().showToast(activity, status);
                            }
                            // onBalanceError is called once, after the toasts for all statuses.
                            listener.onBalanceError();
                        }
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                        new RetailerPopupHelper().showToast(activity, AppConstants.GENERIC_ERROR);
                        listener.onBalanceError();
                    }
                }
            });

        } catch (Exception e) {
            // An exception while signing or sending is only logged; no listener method is called
            // on this path.
            AppLogger.logException(e);
        }
    }
}
