/*
 * Runs a two-step pin reversal against a remote service through Retrofit, using the submit
 * button's label as the marker for which step is active. In the "Get Voucher" step, the typed pin
 * is sent to getRpSerialNo, and a non-empty result is shown in voucherText while the label
 * switches to "Submit Voucher". In the "Submit Voucher" step, that voucher text is sent to
 * reversePin; the reply "Successfully Refund ." clears the form and restores the first label, and
 * every reply is shown in a Snackbar. callVoucherApi builds a new OkHttp client and Retrofit
 * service on each call and brackets the asynchronous request with showLoadingDialog and
 * dismissLoadingDialog.
 */
package com.dravitec.rbuzz.retailerapp;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import unnamed.AppConstants;
import unnamed.AppLogger;
import unnamed.PinReversalResponse;
import unnamed.PrefsHelper;
import unnamed.RechargeApi;

public class PinReversal extends BaseActivity {
    public final String screenTitle = "PIN REVERSAL";
    public AppCompatEditText pinEditText;
    public AppCompatTextView voucherText;
    public AppCompatTextView submitPinButton;
    public RelativeLayout pinLayout;
    /**
     * Holds the value chosen by the click listener: the typed pin in step one, the displayed
     * voucher in step two.
     */
    public String pinNumber;
    public TextView retailerNameView;
    public TextView retailerIdView;
    public TextClock dateTimeClock;

    /**
     * Reads the retailer ID from preferences and sends it with the given pin. Which endpoint is
     * called depends on the button label at the moment of the call.
     */
    public final void callVoucherApi(String pinNumber) {
        String retailerId = PrefsHelper.getString(this, AppConstants.USER_ID_KEY);
        // Connect, read and write each time out after 60 seconds, and such a timeout reaches
        // onFailure.
        OkHttpClient httpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        RechargeApi apiService = new Retrofit
                .Builder()
                .baseUrl("https://retailer-api.example/RetailerApi_MobileappV41/YOUR_SERVICE_KEY.asmx/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RechargeApi.class);
        Call<PinReversalResponse> voucherCall = null;
        // The label comparisons ignore case, and these strings must match the ones set in onCreate
        // and in the response handler.
        if (submitPinButton.getText().toString().equalsIgnoreCase("Get Voucher")) {
            voucherCall = apiService.getRpSerialNo(pinNumber, retailerId);
        } else if (submitPinButton.getText().toString().equalsIgnoreCase("Submit Voucher")) {
            voucherCall = apiService.reversePin(pinNumber, retailerId);
        }
        try {
            // The dialog is shown before enqueue, and each path afterwards (response, failure or
            // exception) dismisses it.
            showLoadingDialog(PinReversal.this);
            voucherCall.enqueue(new Callback<PinReversalResponse>() {
                @Override
                public void onResponse(Call<PinReversalResponse> call, Response<PinReversalResponse> response) {

                    dismissLoadingDialog();
                    if (response.isSuccessful()) {

                        // On a "Success" status (compared ignoring case), the first data entry's
                        // result, trimmed, drives the next step.
                        if (response.body().getStatus().equalsIgnoreCase("Success")) {

                            String responseVoucher = response.body().getData().get(0).getResult().toString().trim();
                            if (submitPinButton.getText().toString().equalsIgnoreCase("Get Voucher")) {
                                // An empty result in step one leaves the label unchanged, so the
                                // user stays on "Get Voucher".
                                if (responseVoucher.equalsIgnoreCase("")) {
                                    Snackbar.make(pinLayout, "No voucher available for this pin !!", Snackbar.LENGTH_LONG).show();
                                } else {

                                    voucherText.setText(responseVoucher.trim());
                                    voucherText.setVisibility(View.VISIBLE);
                                    submitPinButton.setText("Submit Voucher");
                                }
                            } else if (submitPinButton.getText().toString().equalsIgnoreCase("Submit Voucher")) {
                                // Only this exact reply (ignoring case) resets the form. Any other
                                // reply leaves the voucher visible so the user can submit again,
                                // and either way the reply is shown in the Snackbar below.
                                if (responseVoucher.equalsIgnoreCase("Successfully Refund .")) {
                                    pinEditText.setText("");
                                    voucherText.setVisibility(View.GONE);
                                    submitPinButton.setText("Get Voucher");
                                }
                                Snackbar.make(pinLayout, responseVoucher, Snackbar.LENGTH_LONG).show();
                            }

                        } else {
                            // A non-success status shows the first data entry's result as the message.
                            Snackbar.make(pinLayout, response.body().getData().get(0).getResult().toString().trim(), Snackbar.LENGTH_LONG).show();
                        }

                    } else {
                        // A non-2xx HTTP reply shows the response's status message instead of
                        // reading the body.
                        Snackbar.make(pinLayout, response.message(), Snackbar.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onFailure(Call<PinReversalResponse> call, Throwable t) {
                    dismissLoadingDialog();
                    // Network and conversion errors end here and are shown as a short toast with
                    // the throwable's message.
                    Toast.makeText(PinReversal.this, "onFailure() \n" + t.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });

        } catch (Exception e) {
            // An exception thrown while starting the call closes the dialog and is logged both to
            // Logcat and through AppLogger.
            dismissLoadingDialog();
            Log.e("PIN REVERSAL", "planDetails: ", e);
            AppLogger.logException(e);
        }

    }

    /**
     * Hides the keyboard when a touch lifts or moves outside the focused EditText. The touch is
     * converted into the view's parent coordinates as raw position + left − screen position. For
     * example, with left 40, screen x 40 and raw x 10, x = 10 + 40 − 40 = 10, which is less than
     * 40, so the touch counts as outside. Views whose class name starts with "android.webkit." are
     * skipped.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();
        if (view != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && view instanceof EditText && !view.getClass().getName().startsWith("android.webkit.")) {
            int[] loc = new int[2];
            view.getLocationOnScreen(loc);
            float x = (ev.getRawX() + view.getLeft()) - loc[0];
            float y = (ev.getRawY() + view.getTop()) - loc[1];
            if (x < view.getLeft() || x > view.getRight() || y < view.getTop() || y > view.getBottom()) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0);
            }
        }
        // The event is always passed on, so hiding the keyboard never consumes a touch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {

        finish();

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_reversal);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        retailerNameView = findViewById(R.id.ret_info_name);
        retailerIdView = findViewById(R.id.ret_info_id);
        dateTimeClock = findViewById(R.id.ret_date_time);
        retailerNameView.setText("Hi " + PrefsHelper.getString(this, AppConstants.NAME_KEY));
        retailerIdView.setText("ID : " + PrefsHelper.getString(this, AppConstants.USER_ID_KEY));

        submitPinButton = findViewById(R.id.submit_pin);
        pinEditText = findViewById(R.id.edt_pinreverse);
        pinLayout = findViewById(R.id.relative_pinreverse);
        voucherText = findViewById(R.id.txt_pinvoucher);

        // Setting this label puts the screen into the first step; both the click listener and
        // callVoucherApi choose their behaviour by comparing this text.
        submitPinButton.setText("Get Voucher");
        // With ADJUST_PAN, the window pans to keep the focused field visible instead of resizing
        // when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        pinEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Only a length of exactly 16 triggers the hide; if nothing has focus, a new View
            // stands in as the source of the window token.
            public void afterTextChanged(Editable s) {
                // hide the keyboard once a full 16-digit pin is entered
                if ((s).length() == 16) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow((getCurrentFocus() == null ? new View(PinReversal.this) : getCurrentFocus()).getWindowToken(), 0);
                }
            }
        });

        // In step one the pin is taken from the edit field, and in step two from voucherText. An
        // empty value shows a prompt instead of calling the service.
        submitPinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitPinButton.getText().toString().equalsIgnoreCase("Get Voucher")) {
                    pinNumber = pinEditText.getText().toString();
                } else if (submitPinButton.getText().toString().equalsIgnoreCase("Submit Voucher")) {
                    pinNumber = voucherText.getText().toString();
                }
                if (pinNumber.equalsIgnoreCase("")) {
                    Snackbar.make(pinLayout, "Enter Voucher Pin Number !!", Snackbar.LENGTH_LONG).show();
                } else {
                    callVoucherApi(pinNumber);
                }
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


}
