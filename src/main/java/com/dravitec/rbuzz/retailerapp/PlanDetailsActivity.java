/*
 * Lets a retailer identify a subscriber by smart card or CDSN number, by a CR- prefixed ID, or
 * through an RMN lookup, and then opens the plan upgrade screen. All three routes fill one field,
 * smcInput: the user types into it, a radio choice resets the form, or requestSmcList fills it
 * directly or through the picker dialog in showSmcDialog. Submitting exactly 11 characters calls
 * fetchPlanDetails. On a successful reply it stores the card number in the static
 * AppConstants.selectedSmcNumber and then starts UpgradePlanActivity, which therefore finds the
 * number there. TextWatchers keep the two info icons grey and unclickable until their fields are
 * long enough, and the customer-details lookup reports back through CustomerListener.
 */
package com.dravitec.rbuzz.retailerapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import unnamed.ApiResponseBody;
import unnamed.AppConstants;
import unnamed.AppLogger;
import unnamed.CustomerListener;
import unnamed.LoginResponse;
import unnamed.PrefsHelper;
import unnamed.RechargeApi;
import unnamed.SmcInfo;

/**
 * Implements CustomerListener so it can pass itself to CustomerDetails as the listener, and
 * OnCheckedChangeListener so the smc_category radio group can reset the form.
 */
public class PlanDetailsActivity extends BaseActivity implements CustomerListener,
        RadioGroup.OnCheckedChangeListener {

    public ImageView custInfoIcon, rmnInfoIcon;
    public RadioGroup smcCategoryGroup;
    public RelativeLayout rmnLayout;
    public EditText rmnInput;
    public LinearLayout autoRechargeLayout;
    public TextView retailerNameView, retailerIdView;
    public TextClock clockView;
    public CoordinatorLayout addOnsLayout;
    public ProgressBar progressBar;
    public TextView amountView, mobNoView, packNameView, expDateView;

    /**
     * Used for Log calls here and also passed to CustomerDetails.fetchCustomerDetails.
     */
    public final String logTag = "PLAN UPGRADE";
    public EditText smcInput;
    public TextView submitButton;


    /*
        This method makes the API call to gather details of the given
        CDSN/Smart Card number.
     */
    public final void fetchPlanDetails(String smcNumber) {
        // Each call builds a new OkHttpClient with 60-second connect, read and write timeouts, so
        // a stalled request can keep the progress bar visible for a long time.
        OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
        TimeUnit unit = TimeUnit.SECONDS;
        OkHttpClient httpClient = clientBuilder.connectTimeout(60L, unit).readTimeout(60L, unit).writeTimeout(60L, unit).build();

        // Retrofit with a Gson converter maps the JSON reply onto LoginResponse; requestSmcList
        // repeats the same client and base path setup.
        RechargeApi api = new Retrofit.Builder()
                .baseUrl("https://retailer-api.example/RetailerApi_MobileappV41/YOUR_API_PATH.asmx/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RechargeApi.class);
        Call<LoginResponse> call = api.loginBySmc(smcNumber);

        try {
            // The progress bar is shown before enqueue and hidden again on every exit path: both
            // callbacks and the catch block.
            progressBar.setVisibility(View.VISIBLE);
            // enqueue runs the request off the main thread, and Retrofit on Android delivers these
            // callbacks on the main thread, so they can change views and show toasts directly.
            call.enqueue(new Callback<LoginResponse>() {

                @Override
                public void onResponse(Call<LoginResponse> apiCall, Response<LoginResponse> response) {
                    progressBar.setVisibility(View.GONE);

                    if (response.isSuccessful()) {

                        // A response field equal to "Success" in any letter case counts as found;
                        // the first element of data then holds the card number, and in the else
                        // branch the same slot holds the message to show.
                        if (response.body().getResponse().equalsIgnoreCase("Success")) {
                            // The trimmed value is written before startActivity, so it is already
                            // in place when UpgradePlanActivity starts and reads it.
                            AppConstants.selectedSmcNumber = response.body().getData().get(0).getValue().toString().trim();
                            startActivity(new Intent(PlanDetailsActivity.this, UpgradePlanActivity.class));
                        } else {
                            Toast.makeText(PlanDetailsActivity.this, response.body().getData().get(0).getValue().toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A status outside 200 to 299 shows only the HTTP status message.
                        Toast.makeText(PlanDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<LoginResponse> apiCall, Throwable throwable) {
                    progressBar.setVisibility(View.GONE);
                    // Network or conversion failure: the toast shows the throwable's message under
                    // an onFailure() line.
                    Toast.makeText(PlanDetailsActivity.this, "onFailure() \n" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }

            });

        } catch (Exception e) {
            // Reached only if building or enqueueing the call throws at once; the exception goes
            // both to Logcat and to AppLogger.
            progressBar.setVisibility(View.GONE);
            Log.e(logTag, "planDetails: ", e);
            AppLogger.logException(e);
        }
    }

    /**
     * Invoked through CustomerListener, since this activity passes itself to CustomerDetails; it
     * only dismisses the loading dialog.
     */
    @Override
    public void onRequestStart() {
        dismissLoadingDialog();
    }


    /**
     * overridePendingTransition is called right after super.finish() so the fade applies to this
     * exit instead of the default animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar set on the line above; the up arrow it enables
        // is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        submitButton = (TextView) findViewById(R.id.submit_addon);
        smcInput = (EditText) findViewById(R.id.smc);
        rmnInput = (EditText) findViewById(R.id.rmnedt);
        rmnInfoIcon = (ImageView) findViewById(R.id.rmn_info);
        rmnLayout = (RelativeLayout) findViewById(R.id.rmn_layout);

        mobNoView = (TextView) findViewById(R.id.mob_no);
        amountView = (TextView) findViewById(R.id.amount_planUp);
        autoRechargeLayout = (LinearLayout) findViewById(R.id.linear_autorecharge_planup);
        packNameView = (TextView) findViewById(R.id.pack_name_cp_planup);
        expDateView = (TextView) findViewById(R.id.exp_date_value_cp);

        retailerNameView = findViewById(R.id.ret_info_name);
        retailerIdView = findViewById(R.id.ret_info_id);
        clockView = findViewById(R.id.ret_date_time);
        // The greeting and ID come from the preferences saved under NAME_KEY and USER_ID_KEY.
        retailerNameView.setText("Hi " + PrefsHelper.getString(PlanDetailsActivity.this, AppConstants.NAME_KEY));
        retailerIdView.setText("ID : " + PrefsHelper.getString(PlanDetailsActivity.this, AppConstants.USER_ID_KEY));

        addOnsLayout = (CoordinatorLayout) findViewById(R.id.add_ons_parent);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        custInfoIcon = (ImageView) findViewById(R.id.cust_info);
        // Both info icons start grey with no click listener; the TextWatchers below tint them with
        // colorAccent and attach a listener once their field is long enough.
        custInfoIcon.setColorFilter(ContextCompat.getColor(PlanDetailsActivity.this, R.color.gray));
        smcCategoryGroup = (RadioGroup) findViewById(R.id.smc_category);
        // Registering here makes onCheckedChanged reset the inputs whenever the lookup mode
        // changes.
        smcCategoryGroup.setOnCheckedChangeListener(this);
        rmnInfoIcon.setColorFilter(ContextCompat.getColor(PlanDetailsActivity.this, R.color.gray));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String smcNumber = smcInput.getText().toString();

                // Only exactly 11 characters pass. For example, "12345678901" goes to
                // fetchPlanDetails, while 10 or 12 characters show the toast. In CR-ID mode the
                // preset "CR-" uses 3 of the 11, leaving 8 to type. No other format check is made
                // here.
                if (smcNumber.equalsIgnoreCase("") || smcNumber.length() != 11) {
                    Toast.makeText(PlanDetailsActivity.this, "Enter a valid SMC number !", Toast.LENGTH_SHORT).show();
                } else {
                    fetchPlanDetails(smcNumber);
                }
            }
        });

        smcInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // At 11 or more characters the icon is enabled, and its listener reads smcInput at
                // click time, so it uses whatever text is current when tapped; dropping below 11
                // removes the listener so the grey icon ignores taps.
                if (editable.length() >= 11) {
                    custInfoIcon.setColorFilter(ContextCompat.getColor(PlanDetailsActivity.this, R.color.colorAccent));

                    custInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // A new CustomerDetails is created for each tap; this activity is
                            // passed both as context and as its listener, with addOnsLayout as the
                            // parent view.
                            CustomerDetails customerDetails = new CustomerDetails();
                            customerDetails.fetchCustomerDetails(PlanDetailsActivity.this,
                                    PlanDetailsActivity.this,
                                    addOnsLayout,
                                    smcInput.getText().toString(), logTag);

                            // The loading dialog is shown after the lookup has been started;
                            // onRequestStart dismisses it.
                            showLoadingDialog(PlanDetailsActivity.this);
                        }
                    });
                } else {
                    // Clearing the listener and greying the icon together keep how the icon looks
                    // in step with whether it responds.
                    custInfoIcon.setOnClickListener(null);
                    custInfoIcon.setColorFilter(ContextCompat.getColor(PlanDetailsActivity.this, R.color.gray));
                }
            }
        });

        rmnInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Ten or more characters enable the RMN icon; a tap sends the trimmed text to
                // requestSmcList, which may overwrite smcInput with a card number.
                if (editable.length() >= 10) {
                    rmnInfoIcon.setColorFilter(ContextCompat.getColor(PlanDetailsActivity.this, R.color.colorAccent));

                    rmnInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestSmcList(rmnInput.getText().toString().trim());
                        }
                    });
                } else {
                    rmnInfoIcon.setOnClickListener(null);
                    rmnInfoIcon.setColorFilter(ContextCompat.getColor(PlanDetailsActivity.this, R.color.gray));
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the back key; the event is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        // Every branch clears amount, pack name and expiry date so results from an earlier lookup
        // do not stay beside a new number.
        switch (checkedId) {

            case R.id.smc_cdsn: {
                // Card/CDSN mode: empty field with hint, focus on it, RMN row hidden.
                smcInput.setText("");
                smcInput.setHint("Smart Card / CDSN No.");
                smcInput.requestFocus();
                amountView.setText("");
                packNameView.setText("");
                expDateView.setText("");
                rmnLayout.setVisibility(View.GONE);
            }
            break;

            case R.id.cr_id: {
                rmnLayout.setVisibility(View.GONE);
                // CR-ID mode pre-fills "CR-" as the start of the ID and hides both the RMN row and
                // the auto-recharge row; the hint is left as it was.
                smcInput.setText("CR-");
                smcInput.requestFocus();
                amountView.setText("");
                packNameView.setText("");
                expDateView.setText("");
                autoRechargeLayout.setVisibility(View.GONE);
            }
            break;

            default: {
                // Any other id, including -1 when the group's check is cleared, shows the RMN row
                // and empties both inputs so a number from an earlier RMN lookup is not reused.
                rmnLayout.setVisibility(View.VISIBLE);
                smcInput.setHint("Smart Card / CDSN No.");
                smcInput.setText("");
                rmnInput.setText("");
                amountView.setText("");
                packNameView.setText("");
                expDateView.setText("");
                autoRechargeLayout.setVisibility(View.GONE);
            }
        }

    }

    /*
        This method shows a popup listing all
        SMCs against the given RMN. The SMC the
        user selects is set in the SMC field.
     */
    public final void showSmcDialog(final List<String> smcList) {

        AlertDialog.Builder builder = new AlertDialog.Builder(PlanDetailsActivity.this);
        builder.setTitle("Select SMC");
        builder.setCancelable(true);

        // setSingleChoiceItems takes an array; the order is kept, so the tapped position i indexes
        // smcList directly.
        String[] smcArray = smcList.toArray(new String[smcList.size()]);

        // Checked item -1 means nothing is preselected; a tap both closes the dialog and applies
        // the choice, so no OK button is needed.
        builder.setSingleChoiceItems(smcArray, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        String selectedSmc = smcList.get(i);
                        // Setting the text fires smcInput's TextWatcher, so an 11-character card
                        // number also enables the customer info icon.
                        smcInput.setText(selectedSmc);
                    }
                });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    /*
        Sends a request to fetch the registered SMC(s)
        against the given RMN.
        If there is exactly one SMC number against
        the given RMN, the SMC number will be directly
        set in the given view. If there are several, a
        popup will be shown listing all the registered SMC(s).
     */
    public final void requestSmcList(String rmn) {

        OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
        TimeUnit unit = TimeUnit.SECONDS;
        OkHttpClient httpClient = clientBuilder.connectTimeout(60L, unit).readTimeout(60L, unit).writeTimeout(60L, unit).build();

        RechargeApi api = new Retrofit.Builder()
                .baseUrl("https://retailer-api.example/RetailerApi_MobileappV41/YOUR_API_PATH.asmx/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RechargeApi.class);
        // Same client and Retrofit setup as fetchPlanDetails, but loginByRmn maps the reply to
        // ApiResponseBody.
        Call<ApiResponseBody> call = api.loginByRmn(rmn);

        try {

            try {
                // This path uses the loading dialog rather than the progress bar; an error while
                // showing or dismissing it is printed and ignored so the request still proceeds.
                showLoadingDialog(PlanDetailsActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            call.enqueue(new Callback<ApiResponseBody>() {

                @Override
                public void onResponse(Call<ApiResponseBody> apiCall, Response<ApiResponseBody> response) {
                    Log.e(logTag, "onResponse: " + response.isSuccessful());

                    try {
                        dismissLoadingDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only an HTTP 200 with a body is processed; any other reply just closes the
                    // dialog without a message.
                    if (response.isSuccessful() && response.code() == 200 && response.body() != null) {
                        List<String> smcList = new ArrayList<>();

                        // Entries without a card number are skipped; for example, entries holding
                        // A, null and B leave two numbers, which opens the picker.
                        for (SmcInfo smc : response.body().getSmcList()) {

                            if (smc.getSmcNumber() != null) {
                                smcList.add(smc.getSmcNumber());
                            }
                        }

                        if (smcList.size() > 0) {
                            if (smcList.size() == 1) {
                                // only one smc found, set it directly in the view
                                smcInput.setText(smcList.get(0));
                            } else {
                                // multiple SMCs found, show a popup to let the user select the SMC
                                showSmcDialog(smcList);
                            }
                        } else {

                            try {
                                // With no usable number, the first entry is read for the server's
                                // message; an empty list throws here, is caught, and nothing is
                                // shown.
                                SmcInfo smcInfo = response.body().getSmcList().get(0);
                                Toast.makeText(getApplicationContext(), "" + smcInfo.getMessage(), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResponseBody> apiCall, Throwable throwable) {
                    try {
                        dismissLoadingDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Transport failures are only logged; the user sees the dialog close with no
                    // toast.
                    Log.e(logTag, "onFailure: ", throwable);
                }

            });
        } catch (Exception e) {
            try {
                // Reached only if enqueue throws at once: the dialog is dismissed and the error
                // logged.
                dismissLoadingDialog();
            } catch (Exception e2) {
                e.printStackTrace();
            }

            Log.e(logTag, "getSmcList: ", e);
        }
    }
}
