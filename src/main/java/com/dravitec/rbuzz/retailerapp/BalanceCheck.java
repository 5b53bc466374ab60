/*
 * Checks a customer's balance by looking up the entered SMC/CDSN or CR-ID through CustomerDetails,
 * and shows the retailer's name, id and wallet balance at the top. A radio group switches the
 * input between SMC/CDSN, CR-ID and a registered-mobile (RMN) mode. In RMN mode a watcher arms an
 * icon whose tap runs fetchSmcList, a Retrofit lookup. That lookup fills the SMC field with the
 * single match or lets the user pick among several through showSmcChooser. The loading dialogs for
 * these lookups are closed by onRequestStart or by the Retrofit callbacks.
 */
package com.dravitec.rbuzz.retailerapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import unnamed.ApiResponseBody;
import unnamed.AppConstants;
import unnamed.CustomerListener;
import unnamed.PrefsHelper;
import unnamed.RechargeApi;
import unnamed.Resettable;
import unnamed.SmcInfo;

public class BalanceCheck extends BaseActivity implements View.OnClickListener, Resettable, CustomerListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Service label passed to CustomerDetails and used as the log tag for the RMN lookup.
     */
    public final String serviceName = "BALANCE CHECK";
    public AppCompatTextView submitButton, balanceView, resellerIdView;
    public MaterialEditText smcInput, rmnInput;
    public TextView retailerNameView, retailerIdView;
    public TextClock dateTimeClock;
    public RadioGroup smcCategory;
    public ImageView rmnInfoIcon;
    public RelativeLayout rmnLayout;
    public CoordinatorLayout coordinatorLayout;

    /**
     * Required by View.OnClickListener. The submit button and the RMN icon use their own anonymous
     * listeners, so no click reaches this method.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_check);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar set just above. The Up arrow enabled here
        // arrives as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        retailerNameView = (TextView) findViewById(R.id.ret_info_name);
        retailerIdView = (TextView) findViewById(R.id.ret_info_id);
        dateTimeClock = (TextClock) findViewById(R.id.ret_date_time);

        /*
         * ------ setting the retailer name and id at the top-------
         */

        retailerNameView.setText("Hi " + PrefsHelper.getString(this, AppConstants.NAME_KEY));
        retailerIdView.setText("ID : " + PrefsHelper.getString(this, AppConstants.USER_ID_KEY));

        balanceView = (AppCompatTextView) findViewById(R.id.reseller_balance);
        resellerIdView = (AppCompatTextView) findViewById(R.id.reseller_id);
        resellerIdView.setText(PrefsHelper.getString(this, AppConstants.USER_ID_KEY));
        // DraviTecGlobal.walletBalance is parsed as a double and shown after the HTML rupee entity. A
        // null or non-numeric value throws here and aborts onCreate.
        balanceView.setText(Html.fromHtml(String.format(Locale.getDefault(), "&#8377; %s",
                AppConstants.AMOUNT_FORMAT.format(Double.parseDouble(DraviTecGlobal.walletBalance)))));

        submitButton = (AppCompatTextView) findViewById(R.id.submit_bal_check);
        smcInput = (MaterialEditText) findViewById(R.id.smc);
        rmnInput = (MaterialEditText) findViewById(R.id.rmnedt);
        rmnLayout = (RelativeLayout) findViewById(R.id.rmn_layout);
        rmnInfoIcon = (ImageView) findViewById(R.id.rmn_info);
        smcCategory = (RadioGroup) findViewById(R.id.smc_category);
        // The checked option decides which kind of number the SMC field expects; see
        // onCheckedChanged.
        smcCategory.setOnCheckedChangeListener(this);
        rmnInfoIcon.setColorFilter(ContextCompat.getColor(this, R.color.gray));


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.balance_check_coordinate);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any length of 11 or more is accepted. For a CR-ID the prefilled "CR-" counts, so
                // "CR-" plus 8 more characters reaches 11. The balance check itself is this
                // lookup, with this activity passed as both context and listener.
                if (smcInput.getText().toString().length() >= 11) {
                    CustomerDetails customerDetails = new CustomerDetails();
                    customerDetails.fetchCustomerDetails(BalanceCheck.this, BalanceCheck.this, coordinatorLayout,
                            smcInput.getText().toString(), serviceName);
                    // This dialog is dismissed in onRequestStart.
                    showLoadingDialog(BalanceCheck.this);
                } else {
                    Toast.makeText(BalanceCheck.this, "Enter Valid Smartcard Number !", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rmnInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An RMN of 10 or more characters arms the icon, and fewer characters remove its
                // listener and grey it again. The tap trims surrounding spaces before the lookup,
                // but this length test counts them.
                if (editable.length() >= 10) {
                    rmnInfoIcon.setColorFilter(ContextCompat.getColor(BalanceCheck.this, R.color.colorAccent));
                    rmnInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fetchSmcList(rmnInput.getText().toString().trim());
                        }
                    });
                } else {
                    rmnInfoIcon.setOnClickListener(null);
                    rmnInfoIcon.setColorFilter(ContextCompat.getColor(BalanceCheck.this, R.color.gray));
                }
            }
        });

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // There are three modes. SMC/CDSN clears the field and hides the RMN row. CR-ID hides the
        // row and prefills "CR-" so only the suffix is typed. Any other checked id is treated as
        // the RMN option: it shows the row, clears both fields and moves focus to the RMN input.
        if (i == R.id.smc_cdsn) {
            smcInput.setText("");
            smcInput.setHint("Smart Card / CDSN No.");
            smcInput.requestFocus();
            rmnLayout.setVisibility(View.GONE);
        } else if (i == R.id.cr_id) {
            rmnLayout.setVisibility(View.GONE);
            smcInput.setText("CR-");
            smcInput.requestFocus();
        } else {
            rmnLayout.setVisibility(View.VISIBLE);
            smcInput.setHint("Smart Card / CDSN No.");
            smcInput.setText("");
            rmnInput.setText("");
            rmnInput.requestFocus();
        }
    }

    @Override
    public void onBackPressed() {
        // When AppConstants.launchSource is "addons" in any case, back opens HomePagerActivity and
        // then finishes. Otherwise this screen finishes and the default back handling runs.
        if (AppConstants.launchSource.equalsIgnoreCase("addons")) {
            startActivity(new Intent(this, HomePagerActivity.class));
            finish();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow goes through onBackPressed, so it follows the same launch-source rule.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestStart() {
        // Implements CustomerListener and closes the loading dialog that the submit tap opened.
        dismissLoadingDialog();
    }

    public final void fetchSmcList(String rmn) {
        // A new client and Retrofit instance are built on every lookup, each with 60-second
        // connect, read and write timeouts.
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        RechargeApi rechargeApi = new Retrofit.Builder()
                .baseUrl("https://retailer-api.example/RetailerApi_MobileappV41/service.asmx/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RechargeApi.class);

        // The call is enqueued asynchronously. Retrofit on Android delivers onResponse and
        // onFailure on the main thread, so the callbacks can touch views directly.
        Call<ApiResponseBody> responseCall = rechargeApi.loginByRmn(rmn);
        try {
            // Showing the dialog has its own try, so an exception while displaying it does not
            // stop the request from being enqueued.
            try {
                showLoadingDialog(BalanceCheck.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            responseCall.enqueue(new Callback<ApiResponseBody>() {
                @Override
                public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                    Log.e(serviceName, "onResponse: " + response.isSuccessful());
                    try {
                        dismissLoadingDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only an HTTP 200 with a parsed body is handled; any other response just
                    // closes the dialog.
                    if (response.isSuccessful() && response.code() == 200 && response.body() != null) {
                        final List<String> smcNoList = new ArrayList<>();
                        // Entries without an SMC number are skipped, and the count decides what
                        // follows. One number fills the input directly, and two or more open a
                        // chooser. None shows the message of the first list entry as a toast; if
                        // the list itself is empty, get(0) throws and the catch only prints it, so
                        // no toast appears.
                        for (SmcInfo info : response.body().getSmcList()) {
                            if (info.getSmcNumber() != null) {
                                smcNoList.add(info.getSmcNumber());
                            }
                        }
                        if (smcNoList.size() > 0) {
                            if (smcNoList.size() == 1) {
                                smcInput.setText(smcNoList.get(0));
                            } else {
                                showSmcChooser(smcNoList);
                            }
                        } else {
                            try {
                                Toast.makeText(getApplicationContext(), "" + response.body().getSmcList().get(0).getMessage(),
                                        Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                    // Network or conversion errors only close the dialog and log; the user gets no
                    // message.
                    try {
                        dismissLoadingDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e(serviceName, "onFailure: ", t);
                }
            });
        } catch (Exception e) {
            // Handles exceptions raised while enqueueing by closing the dialog opened above before
            // logging.
            try {
                dismissLoadingDialog();
            } catch (Exception e1) {
                e.printStackTrace();
            }
            Log.e(serviceName, "getSmcList: ", e);
        }
    }

    public final void showSmcChooser(final List<String> smcNoList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select SMC");
        builder.setCancelable(true);
        // Checked item -1 means nothing is preselected. The tapped index maps straight back into
        // smcNoList because the array was built from that list in the same order.
        builder.setSingleChoiceItems(smcNoList.toArray(new String[smcNoList.size()]),
                -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The dialog is dismissed before the field is filled, so a single tap both
                        // selects a number and closes the chooser.
                        dialogInterface.dismiss();
                        smcInput.setText(smcNoList.get(i));
                    }
                });
        builder.create().show();
    }
}
