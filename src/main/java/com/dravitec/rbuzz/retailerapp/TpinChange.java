/*
 * Runs a T-PIN change in three network steps that share this activity's view fields. onCreate
 * wires the views and immediately calls fetchTxnId, which asks the server for a transaction id and
 * writes it into txnIdInput. verifyOtp later sends that id with the typed OTP and, on success,
 * hides the OTP card and shows the PIN-change card. The submit button checks field lengths and
 * calls submitTpinChange, which passes the stored user values and both PINs to the native digest
 * method and posts the result through SignedRequestSender. A successful change ends in
 * AppConstants.logout.
 */
package com.dravitec.rbuzz.retailerapp;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputEditText;
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import unnamed.TpinChangeResponse;
import unnamed.JsonResponseHandler;
import unnamed.ApiResponse;
import unnamed.AppLogger;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.RechargeApi;
import unnamed.SignedRequestSender;
import unnamed.ErrorMessages;
import unnamed.AppConstants;
import unnamed.RetailerPopupHelper;

public class TpinChange extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the screen name for AppLogger and as the title of the result dialogs shown by the
     * Retrofit callbacks.
     */
    public final String tag = "T_PIN CHANGE";
    public final String screenTitle = "T-PIN CHANGE";
    /**
     * Holds the transaction id returned by fetchTxnId; verifyOtp reads it back, so verification
     * sends whatever this field contains at click time.
     */
    public MaterialAutoCompleteTextView txnIdInput;
    public TextView retailerNameView, retailerIdView;
    public TextClock dateTimeClock;
    public RetailerPopupHelper messageHelper;
    public TextInputEditText oldTpinInput, newTpinInput;
    public MaterialEditText otpInput;
    /**
     * Only a successful verifyOtp response toggles these two cards, showing the PIN-change card
     * and hiding the OTP card.
     */
    public CardView cardPinChange, cardOtp;

    // Loads the native library that provides digest().
    static {
        // Running in a static initializer loads the library once, when the class is initialized
        // and before any digest call; if the library cannot be found, class initialization fails
        // with an UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tpin_change);
        AppLogger.logScreen(tag);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // The title is hidden, and the up arrow reaches onOptionsItemSelected as
        // android.R.id.home, which routes it to onBackPressed.
        actionBar.setDisplayHomeAsUpEnabled(true);
        cardPinChange = findViewById(R.id.card_pin_change);
        cardOtp = findViewById(R.id.card_otp);

        txnIdInput = findViewById(R.id.txnid);
        retailerNameView = findViewById(R.id.ret_info_name);
        retailerIdView = findViewById(R.id.ret_info_id);
        dateTimeClock = findViewById(R.id.ret_date_time);
        // Greeting and id are read from stored preferences only at creation, so they show the
        // values stored at that moment.
        retailerNameView.setText("Hi " + PrefsHelper.getString(this, AppConstants.NAME_KEY));
        retailerIdView.setText("ID : " + PrefsHelper.getString(this, AppConstants.USER_ID_KEY));
        messageHelper = new RetailerPopupHelper();


        oldTpinInput = findViewById(R.id.old_tpin);
        newTpinInput = findViewById(R.id.new_tpin);
        otpInput = findViewById(R.id.otp_pin);
        // Only the two PIN fields are masked; the OTP field shows its digits.
        oldTpinInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newTpinInput.setTransformationMethod(PasswordTransformationMethod.getInstance());


        TextView submit = findViewById(R.id.submit_tpin);
        TextView btnVerifyOtp = (AppCompatTextView) findViewById(R.id.verify_otp);

        submit.setOnClickListener(this);
        btnVerifyOtp.setOnClickListener(this);

        // Requested on every creation; the id arrives asynchronously, so txnIdInput stays empty
        // until the response is handled.
        fetchTxnId();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // The home item is handled above and still passed to super, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // finish() is the override at the bottom of this class, so leaving by back or by the up
        // arrow also sets the fade transition before the default back handling runs.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The three id checks are separate ifs, and a view matches at most one of them.
        if (view.getId() == R.id.go_back) {
            finish();
        }if (view.getId() == R.id.verify_otp) {
            // Unlike submit, verify does no network or length check and sends whatever the OTP and
            // txn id fields hold.
            verifyOtp();
        }
        if (view.getId() == R.id.submit_tpin) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                String oldTpin = oldTpinInput.getText().toString();
                String newTpin = newTpinInput.getText().toString();
                String otp = otpInput.getText().toString();

                // Both PINs must be exactly 4 characters and the OTP exactly 6, e.g. old 1234, new
                // 5678 and OTP 123456 pass. The OTP is checked here, but submitTpinChange reads
                // only the two PINs.
                if (!TextUtils.isEmpty(oldTpin) && oldTpin.length() == 4 && !TextUtils.isEmpty(newTpin) && newTpin.length() == 4
                   && !TextUtils.isEmpty(otp) && otp.length() == 6) {
                    submitTpinChange();
                }
                else {
                    // A field is flagged only when it is empty or shorter than its required
                    // length, so several errors can appear at once.
                    if (TextUtils.isEmpty(oldTpin) || oldTpin.length() < 4)
                        oldTpinInput.setError("Enter T-pin");
                    if (TextUtils.isEmpty(newTpin) || newTpin.length() < 4)
                        newTpinInput.setError("Enter New T-pin");
                    if (TextUtils.isEmpty(otp) || otp.length() < 6)
                        otpInput.setError("Enter OTP");
                }
            } else {
                new RetailerPopupHelper().showToast(this, "Network not available");
            }
        }
    }

    public final void fetchTxnId() {
        // The two values passed to changeTpinByOtp come from the MOBILE_KEY and TPIN_KEY
        // preferences; RechargeApi decides how they are sent.
        String authToken = PrefsHelper.getString(this, AppConstants.MOBILE_KEY);
        String userCode = PrefsHelper.getString(this, AppConstants.TPIN_KEY);
        // A new client with 60-second connect, read and write timeouts is built on every call, and
        // verifyOtp repeats the same setup.
        OkHttpClient client =new OkHttpClient();
        OkHttpClient.Builder builder = client.newBuilder();
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        OkHttpClient httpClient = builder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl("https://retailer-api.example/service.asmx/");

        retrofitBuilder.client(httpClient);
        // The Gson converter maps the JSON body onto TpinChangeResponse, so the server's field
        // names must match that class.
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = retrofitBuilder.build();


        RechargeApi api = retrofit.create(RechargeApi.class);

        Call<TpinChangeResponse> call = api.changeTpinByOtp(authToken, userCode);

        // enqueue runs the request off the main thread; on Android, Retrofit delivers these
        // callbacks on the main thread, so they can update views and show toasts directly.
        call.enqueue(new Callback<TpinChangeResponse>() {
            @Override
            public void onResponse(Call<TpinChangeResponse> call, Response<TpinChangeResponse> response) {
                // A null body or an empty data list throws inside this block; the catch only
                // prints the trace, so the user sees nothing in that case.
                try {
                    // Called for [200, 300) responses.
                    if (response.isSuccessful()) {
                        // The status check ignores case, and both the txn id and the toast text
                        // come from the first element of data.
                        if (response.body().getResponse().equalsIgnoreCase("Success")) {
                            txnIdInput.setText(response.body().getData().get(0).getTxnId());
                            Toast.makeText(TpinChange.this, response.body().getData().get(0).getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            AppConstants.showResultDialog(TpinChange.this, false, response.body().getData().get(0).getMessage(), tag);
                        }
                    } else {
                        // For non-2xx codes, the dialog shows the HTTP reason phrase from
                        // response.message().
                        AppConstants.showResultDialog(TpinChange.this, false, response.message(), tag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<TpinChangeResponse> call, Throwable ex) {
                // handle execution failures like no internet connectivity
                ex.printStackTrace();
                // The toast includes the exception's message text, which may be null.
                Toast.makeText(TpinChange.this, "onFailure() \n" + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    public final void verifyOtp() {
        String authToken = PrefsHelper.getString(this, AppConstants.MOBILE_KEY);
        // txnId comes from the field that fetchTxnId fills, so it holds a real id only once that
        // response has arrived.
        String txnId = txnIdInput.getText().toString();
        String otpPin = otpInput.getText().toString();
        OkHttpClient client =new OkHttpClient();
        OkHttpClient.Builder builder = client.newBuilder();
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        OkHttpClient httpClient = builder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl("https://retailer-api.example/service.asmx/");

        retrofitBuilder.client(httpClient);
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = retrofitBuilder.build();


        RechargeApi api = retrofit.create(RechargeApi.class);

        // Arguments go in the order the RechargeApi method declares: stored mobile value, OTP, txn
        // id.
        Call<ApiResponse> call = api.verifyOtp(authToken, otpPin, txnId);


        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                try {
                // Called for [200, 300) responses.
                if (response.isSuccessful()) {
                    if (response.body().getResponse().equalsIgnoreCase("Success")) {

                        // Swapping the cards is what lets the user reach the PIN fields and the
                        // submit button after a successful verification.
                        cardPinChange.setVisibility(View.VISIBLE);
                        cardOtp.setVisibility(View.GONE);
                        Toast.makeText(TpinChange.this, response.body().getData().get(0).getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        AppConstants.showResultDialog(TpinChange.this, false, response.body().getData().get(0).getMessage(), tag);
                    }
                } else {
                    AppConstants.showResultDialog(TpinChange.this, false, response.message(), tag);
                }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable ex) {
                // handle execution failures like no internet connectivity
                ex.printStackTrace();
                Toast.makeText(TpinChange.this, "onFailure() \n" + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // T-PIN change request
    public final void submitTpinChange() {

        // Three stored values feed digest together with the typed PINs.
        String retailerId = PrefsHelper.getString(this, AppConstants.USER_ID_KEY);
        String retailerPin = PrefsHelper.getString(this, AppConstants.MOBILE_KEY);
        String userCode = PrefsHelper.getString(this, AppConstants.TPIN_KEY);

        // Whitespace is trimmed from both PINs before they go into digest.
        String oldTpin = oldTpinInput.getText().toString().trim();
        String newTpin = newTpinInput.getText().toString().trim();

        // The native digest receives the application context and all five strings, and its return
        // value is used unchanged as the request parameter string.
        String jsonParams = digest(getApplicationContext(), retailerId, retailerPin, userCode, oldTpin, newTpin);


        // The handler's callbacks control the loading dialog: onStart shows it, and every path
        // through onSuccess and onFailure dismisses it.
        SignedRequestSender.sendSignedRequest(getApplicationContext(), AppConstants.URL_TPIN_CHANGE, jsonParams,
                new JsonResponseHandler() {


                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                  String res, Throwable t) {
                        super.onFailure(statusCode, headers, res, t);
                        // The dialog is dismissed first, then a generic error toast is shown, and
                        // the HTTP status code is logged as text along with the throwable.
                        dismissLoadingDialog();
                        new RetailerPopupHelper().showToast(TpinChange.this, AppConstants.GENERIC_ERROR);
                        AppLogger.logEvent(tag, "FAILURE-ERRCODE", String.valueOf(statusCode));
                        AppLogger.logError(tag, t);
                    }


                    @Override
                    public void onStart() {
                        super.onStart();

                        // Shown before the request runs; both onSuccess and onFailure dismiss it.
                        showLoadingDialog(TpinChange.this);
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();

                    }


                    @Override
                    public void onSuccess(JSONObject res) {
                        try {
                            // This comparison is exact and case-sensitive, unlike the
                            // equalsIgnoreCase checks in the Retrofit callbacks. A Response other
                            // than Success or Failure only closes the loading dialog.
                            if (res.get("Response").equals("Success")) {
                                JSONArray dataArray = res.getJSONArray("data");
                                // getString(0) returns the first element as text, whether it is a
                                // nested object or a JSON string, so re-parsing it works for both
                                // forms.
                                JSONObject dataObject = new JSONObject(dataArray.getString(0));
                                String status = dataObject.get("Status").toString();
                                // The raw Status value is mapped through ErrorMessages.getMessage
                                // to get the toast text.
                                messageHelper.showToast(TpinChange.this, ErrorMessages.getMessage(status));
                                // After a successful change the user is logged out.
                                AppConstants.logout(TpinChange.this);
                            } else if (res.get("Response").equals("Failure")) {
                                JSONArray dataArray = res.getJSONArray("data");
                                JSONObject dataObject = new JSONObject(dataArray.getString(0));
                                String status = dataObject.get("Status").toString();
                                messageHelper.showToast(TpinChange.this, ErrorMessages.getMessage(status));
                                // Only the exact text "Invalid Token" logs the user out; any other
                                // failure status is shown raw in the result dialog.
                                if (status.equals("Invalid Token")) {
                                AppConstants.logout(TpinChange.this);
                                } else {
                                    AppConstants.showResultDialog(TpinChange.this, false, status, "T-PIN CHANGE");
                                }
                            }
                            dismissLoadingDialog();

                        } catch (Exception e) {
                            // Any JSON error, such as a missing key or an empty data array, only
                            // closes the loading dialog and shows no message.
                            dismissLoadingDialog();
                        }


                    }
                });

    }

    /**
     * Implemented in native-lib; returns the parameter string that submitTpinChange posts.
     */
    public native String digest(Context _context, String _retId, String _retPin, String userCode,
                                String _oldTpin, String _newTpin);


    @Override
    public void finish() {
        super.finish();
        // Set right after super.finish() so the fade animations apply to this activity's exit.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
