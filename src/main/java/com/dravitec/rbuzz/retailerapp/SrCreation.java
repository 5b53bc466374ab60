/*
 * Drives a service-request form: a cascade of five spinners, an SMC number field, a mobile-number
 * field that can look up SMC numbers, and a message box. loadSrTypes fetches one SrDataResponse,
 * fills the first spinner, and each spinner's selection listener rebuilds the list shown by the
 * next spinner from the model lists held in fields. The create button reads every field, validates
 * it, and only then calls submitSr. The SMC and mobile fields enable info icons once long enough;
 * their clicks start a customer-details lookup or loadSmcList, whose results come back through
 * CustomerListener, a single-choice dialog or the SMC field itself.
 */
package com.dravitec.rbuzz.retailerapp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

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
import unnamed.CallSubType;
import unnamed.CallType;
import unnamed.CustomerListener;
import unnamed.LoginResponse;
import unnamed.PrefsHelper;
import unnamed.RechargeApi;
import unnamed.SmcInfo;
import unnamed.SrDataResponse;
import unnamed.SrType;
import unnamed.Symptom;
import unnamed.SymptomGroup;

/**
 * Implements CustomerListener so that CustomerDetails can report back to this screen, and
 * RadioGroup.OnCheckedChangeListener for the SMC category choice; its own View.OnClickListener
 * switch has no cases, and the create button uses a separate anonymous listener.
 */
public class SrCreation extends BaseActivity implements View.OnClickListener,CustomerListener, RadioGroup.OnCheckedChangeListener{

    public EditText smcField;
    public EditText rmnField;
    public TextView retailerNameView, retailerIdView;
    public TextClock dateTimeClock;

    public ImageView customerInfoIcon, rmnInfoIcon;
    public RadioGroup smcCategoryGroup;
    public RelativeLayout srRootLayout, rmnLayout;
    public LinearLayout srLayout, callTypeLayout, callSubTypeLayout, symptomLayout, serviceTypeLayout, messageLayout, srDataLayout;
    public Spinner srTypeSpinner, callTypeSpinner, callSubTypeSpinner, symptomSpinner, serviceTypeSpinner;
    public ArrayAdapter<String> srTypeAdapter, callTypeAdapter, callSubTypeAdapter, symptomAdapter, serviceTypeAdapter;
    public AppCompatEditText messageInput;
    public AppCompatTextView createSrButton;

    /**
     * Values read from the form at the moment the create button is pressed; all are spinner
     * display labels or raw text, not the parallel ids.
     */
    public String smcNumber, srTypeValue, callTypeValue, callSubTypeValue, symptomValue, serviceTypeValue, issueDetails;
    public String userCredential, userId, userName;
    public ProgressDialog srDataDialog, submitProgressDialog;

    /**
     * Tag used for every Log call in this screen.
     */
    public final String logTag = "SR";

    /**
     * Model lists from the server response; each listener replaces them in turn, so later spinners
     * always read whatever the previous selection left here.
     */
    public ArrayList<SrType> srTypes = new ArrayList<>();
    public ArrayList<CallType> callTypes = new ArrayList<>();
    public ArrayList<CallSubType> callSubTypes = new ArrayList<>();
    public ArrayList<SymptomGroup> symptomGroups = new ArrayList<>();
    public ArrayList<Symptom> serviceTypes = new ArrayList<>();

    /**
     * Parallel label and id lists: index 0 always holds the "--Select--" placeholder with id "0",
     * so a server item at list index k sits at spinner position k + 1.
     */
    public ArrayList<String> callTypeLabels = new ArrayList<>();
    public ArrayList<String> callTypeIds = new ArrayList<>();
    public ArrayList<String> callSubTypeLabels = new ArrayList<>();
    public ArrayList<String> callSubTypeIds = new ArrayList<>();
    public ArrayList<String> symptomLabels = new ArrayList<>();
    public ArrayList<String> symptomIds = new ArrayList<>();
    public ArrayList<String> serviceTypeLabels = new ArrayList<>();
    public ArrayList<String> serviceTypeIds = new ArrayList<>();
    public ArrayList<String> srTypeLabels = new ArrayList<>();
    public ArrayList<String> srTypeIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sr_creation);

        customerInfoIcon = (ImageView) findViewById(R.id.cust_info);
        customerInfoIcon.setColorFilter(ContextCompat.getColor(SrCreation.this, R.color.gray));

        smcCategoryGroup = (RadioGroup) findViewById(R.id.smc_category);
        smcCategoryGroup.setOnCheckedChangeListener(SrCreation.this);

        rmnInfoIcon = (ImageView) findViewById(R.id.rmn_info);
        rmnLayout = (RelativeLayout) findViewById(R.id.rmn_layout);
        smcField = (EditText) findViewById(R.id.smc);
        rmnField= (EditText) findViewById(R.id.rmnedt);
        retailerNameView = (TextView) findViewById(R.id.ret_info_name);
        retailerIdView = (TextView) findViewById(R.id.ret_info_id);
        dateTimeClock = (TextClock) findViewById(R.id.ret_date_time);

        // Greeting and id are read from the same preference keys as userName and userId below, so
        // both show whatever the login stored.
        retailerNameView.setText("Hi " + PrefsHelper.getString(this, AppConstants.NAME_KEY));
        retailerIdView.setText("ID : " + PrefsHelper.getString(this, AppConstants.USER_ID_KEY));

        rmnInfoIcon.setColorFilter(ContextCompat.getColor(SrCreation.this, R.color.gray));

        srTypeSpinner = (Spinner) findViewById(R.id.sp_sr_type);
        callTypeSpinner = (Spinner)findViewById(R.id.sp_call_type);
        callSubTypeSpinner = (Spinner)findViewById(R.id.sp_call_sub_type);
        symptomSpinner = (Spinner)findViewById(R.id.sp_symptom);
        serviceTypeSpinner = (Spinner)findViewById(R.id.sp_service_type);

        callTypeLayout = (LinearLayout)findViewById(R.id.linear_calltype);
        callSubTypeLayout = (LinearLayout)findViewById(R.id.linear_callsubtype);
        symptomLayout = (LinearLayout)findViewById(R.id.linear_symptoms);
        serviceTypeLayout = (LinearLayout)findViewById(R.id.linear_servicetype);
        messageLayout = (LinearLayout)findViewById(R.id.linear_message);

        createSrButton = (AppCompatTextView)findViewById(R.id.create_sr_btn);
        messageInput = (AppCompatEditText) findViewById(R.id.et_message_src);

        srRootLayout = (RelativeLayout)findViewById(R.id.relative_sr);
        srLayout = (LinearLayout)findViewById(R.id.linear_sr_layout);
        srDataLayout = (LinearLayout)findViewById(R.id.linear_srdata);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Pan mode keeps the focused field visible above the keyboard without resizing the form
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Credentials are read once here and passed unchanged to every submitSr call made from
        // this screen.
        userId = PrefsHelper.getString(this, AppConstants.USER_ID_KEY);
        userName = PrefsHelper.getString(this, AppConstants.NAME_KEY);
        userCredential = PrefsHelper.getString(this, AppConstants.MOBILE_KEY);


        // The request is asynchronous, so the listeners registered below are already attached by
        // the time its callback sets the first adapter.
        loadSrTypes();



        // Validates the whole form in a fixed order and reports only the first problem found, so a
        // user fixes one field per press.
        createSrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each spinner's selected label is read with toString, so the checks below compare
                // display text against the placeholder rather than ids.
                smcNumber = smcField.getText().toString();
                issueDetails = messageInput.getText().toString();
                srTypeValue = srTypeSpinner.getSelectedItem().toString();
                callTypeValue = callTypeSpinner.getSelectedItem().toString();
                callSubTypeValue = callSubTypeSpinner.getSelectedItem().toString();
                symptomValue = symptomSpinner.getSelectedItem().toString();
                serviceTypeValue = serviceTypeSpinner.getSelectedItem().toString();

                // The SMC must be exactly 11 characters; for example "CR-" plus 8 digits passes,
                // while 10 or 12 characters fall to the "valid SMC" message.
                if (!smcNumber.isEmpty() && smcNumber.length() == 11 && !issueDetails.isEmpty() &&
                        !srTypeValue.equalsIgnoreCase("--Select--") && !callTypeValue.equalsIgnoreCase("--Select--") &&
                        !callSubTypeValue.equalsIgnoreCase("--Select--") && !symptomValue.equalsIgnoreCase("--Select--") &&
                        !serviceTypeValue.equalsIgnoreCase("--Select--")) {
                    submitSr(smcNumber, srTypeValue, callTypeValue, callSubTypeValue, symptomValue, serviceTypeValue, issueDetails, userCredential, userId, userName);

                } else if(smcNumber.isEmpty() || smcNumber.length() != 11) {

                    Snackbar.make(srRootLayout, "Enter valid SMC number!", Snackbar.LENGTH_LONG).show();

                } else if(srTypeValue.equalsIgnoreCase("--Select--") || callTypeValue.equalsIgnoreCase("--Select--") ||
                callSubTypeValue.equalsIgnoreCase("--Select--") || symptomValue.equalsIgnoreCase("--Select--") ||
                serviceTypeValue.equalsIgnoreCase("--Select--") || issueDetails.isEmpty()) {

                    // The branches mirror the spinner order, so with several placeholders still
                    // selected the earliest spinner is the one named.
                    if (srTypeValue.equalsIgnoreCase("--Select--")) {
                        Snackbar.make(srRootLayout, "Please select SR Type!", Snackbar.LENGTH_LONG).show();
                    } else if (callTypeValue.equalsIgnoreCase("--Select--")) {
                        Snackbar.make(srRootLayout, "Please select Call Type!", Snackbar.LENGTH_LONG).show();
                    } else if (callSubTypeValue.equalsIgnoreCase("--Select--")) {
                        Snackbar.make(srRootLayout, "Please select Call Sub Type!", Snackbar.LENGTH_LONG).show();
                    } else if (symptomValue.equalsIgnoreCase("--Select--")) {
                        Snackbar.make(srRootLayout, "Please select Symptom!", Snackbar.LENGTH_LONG).show();
                    } else if (serviceTypeValue.equalsIgnoreCase("--Select--")) {
                        Snackbar.make(srRootLayout, "Please select Service Type!", Snackbar.LENGTH_LONG).show();
                    } else if (issueDetails.isEmpty()) {
                        Snackbar.make(srRootLayout, "Please enter issue details!", Snackbar.LENGTH_LONG).show();
                    }


                }
            }
        });

        // First level of the cascade: its adapter holds callTypeLabels, and a real choice loads
        // the chosen call type's sub types into callTypeSpinner.
        srTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // Reading the label and comparing it to the placeholder decides between hiding and
                // showing the rest of the form.
                String selected = String.valueOf(adapterView.getSelectedItem()).trim();

                if(selected.equalsIgnoreCase("--Select--")) {
                    callTypeLayout.setVisibility(View.GONE);
                    callSubTypeLayout.setVisibility(View.GONE);
                    symptomLayout.setVisibility(View.GONE);
                    serviceTypeLayout.setVisibility(View.GONE);
                    messageLayout.setVisibility(View.GONE);
                    createSrButton.setVisibility(View.GONE);
                } else {
                    callTypeLayout.setVisibility(View.VISIBLE);

                    callSubTypeLayout.setVisibility(View.VISIBLE);

                    symptomLayout.setVisibility(View.VISIBLE);

                    serviceTypeLayout.setVisibility(View.VISIBLE);

                    messageLayout.setVisibility(View.VISIBLE);

                    createSrButton.setVisibility(View.VISIBLE);

                    // The lists are cleared and the placeholder re-added each time, so switching
                    // choices never appends to the old entries.
                    callSubTypeIds.clear();
                    callSubTypeLabels.clear();
                    callSubTypeIds.add("0");
                    callSubTypeLabels.add("--Select--");
                    // Position is shifted by one to skip the placeholder: choosing position 2
                    // reads callTypes.get(1).
                    callSubTypes = callTypes.get(position - 1).getCallSubTypes();
                    for (int j = 0; j < callSubTypes.size(); j++) {

                        String id = callSubTypes.get(j).getId();
                        String label = callSubTypes.get(j).getName();
                        callSubTypeIds.add(id);
                        callSubTypeLabels.add(label);
                    }
                    // A new adapter replaces the old one in callTypeSpinner, which resets that
                    // spinner's list to the freshly built labels.
                    callTypeAdapter = new ArrayAdapter<String>(SrCreation.this, R.layout.simple_dropdown_item_line, callSubTypeLabels);
                    callTypeSpinner.setAdapter(callTypeAdapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        // Second level: the label chosen here is matched by name against the current callSubTypes
        // to find its symptom groups, which then fill callSubTypeSpinner.
        callTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                String selected = String.valueOf(adapterView.getSelectedItem()).trim();

                if(selected.equalsIgnoreCase("--Select--")) {
                    callSubTypeLayout.setVisibility(View.GONE);
                    symptomLayout.setVisibility(View.GONE);
                    serviceTypeLayout.setVisibility(View.GONE);
                    messageLayout.setVisibility(View.GONE);
                    createSrButton.setVisibility(View.GONE);
                } else {
                    callSubTypeLayout.setVisibility(View.VISIBLE);
                    symptomLayout.setVisibility(View.VISIBLE);
                    serviceTypeLayout.setVisibility(View.VISIBLE);
                    messageLayout.setVisibility(View.VISIBLE);
                    createSrButton.setVisibility(View.VISIBLE);

                    symptomIds.clear();
                    symptomLabels.clear();
                    symptomIds.add("0");
                    symptomLabels.add("--Select--");

                    // Matching is by case-insensitive name and the last match wins; if nothing
                    // matches, symptomGroups keeps the list from the previous selection.
                    for (int i = 0; i < callSubTypes.size(); i++) {
                        if (callSubTypes.get(i).getName().equalsIgnoreCase(selected)) {
                            symptomGroups = callSubTypes.get(i).getSymptomGroups();
                        }
                    }

                    // Builds labels from whichever symptomGroups list the search above left in
                    // place, after the placeholder at index 0.
                    for (int j = 0; j < symptomGroups.size(); j++) {

                        String id = symptomGroups.get(j).getId();
                        String label = symptomGroups.get(j).getName();
                        symptomIds.add(id);
                        symptomLabels.add(label);
                    }
                    // The symptom group labels go into callSubTypeSpinner, one step further down
                    // the cascade.
                    callSubTypeAdapter = new ArrayAdapter<String>(SrCreation.this, R.layout.simple_dropdown_item_line, symptomLabels);
                    callSubTypeSpinner.setAdapter(callSubTypeAdapter);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        // Third level: the chosen label is matched by name against symptomGroups, and that group's
        // symptoms become the next list.
        callSubTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                String selected = String.valueOf(adapterView.getSelectedItem()).trim();

                if(selected.equalsIgnoreCase("--Select--")) {
                    symptomLayout.setVisibility(View.GONE);
                    serviceTypeLayout.setVisibility(View.GONE);
                    messageLayout.setVisibility(View.GONE);
                    createSrButton.setVisibility(View.GONE);
                } else {
                    symptomLayout.setVisibility(View.VISIBLE);
                    serviceTypeLayout.setVisibility(View.VISIBLE);
                    messageLayout.setVisibility(View.VISIBLE);
                    createSrButton.setVisibility(View.VISIBLE);

                    serviceTypeIds.clear();
                    serviceTypeLabels.clear();
                    serviceTypeIds.add("0");
                    serviceTypeLabels.add("--Select--");

                    // Same name search as the level above: the last match wins, and with no match
                    // serviceTypes keeps its earlier contents.
                    for (int i = 0; i < symptomGroups.size(); i++) {
                        if (symptomGroups.get(i).getName().equalsIgnoreCase(selected)) {
                            serviceTypes = symptomGroups.get(i).getSymptoms();
                        }
                    }

                    for (int j = 0; j < serviceTypes.size(); j++) {

                        String id = serviceTypes.get(j).getId();
                        String label = serviceTypes.get(j).getName();
                        serviceTypeIds.add(id);
                        serviceTypeLabels.add(label);
                    }
                    // The symptom labels are shown in symptomSpinner, the fourth spinner.
                    symptomAdapter = new ArrayAdapter<String>(SrCreation.this, R.layout.simple_dropdown_item_line, serviceTypeLabels);
                    symptomSpinner.setAdapter(symptomAdapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        // Fourth level: a real choice fills serviceTypeSpinner with srTypeLabels, the SR type list
        // loaded at start, instead of data tied to the chosen symptom.
        symptomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                String selected = String.valueOf(adapterView.getSelectedItem()).trim();

                if(selected.equalsIgnoreCase("--Select--")) {
                    serviceTypeLayout.setVisibility(View.GONE);
                    messageLayout.setVisibility(View.GONE);
                    createSrButton.setVisibility(View.GONE);
                } else {
                    serviceTypeLayout.setVisibility(View.VISIBLE);
                    messageLayout.setVisibility(View.VISIBLE);
                    createSrButton.setVisibility(View.VISIBLE);
                    // srTypeLabels already begins with the placeholder, so this spinner also
                    // starts on "--Select--".
                    serviceTypeAdapter = new ArrayAdapter<String>(SrCreation.this, R.layout.simple_dropdown_item_line, srTypeLabels);
                    serviceTypeSpinner.setAdapter(serviceTypeAdapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        // Last level: only toggles the message box and create button; it builds no further list.
        serviceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                String selected = String.valueOf(adapterView.getSelectedItem()).trim();

                if(selected.equalsIgnoreCase("--Select--")) {
                    messageLayout.setVisibility(View.GONE);
                    createSrButton.setVisibility(View.GONE);
                } else {
                    messageLayout.setVisibility(View.VISIBLE);
                    createSrButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        // Watches the SMC field so the customer info icon is active only while the entry is long
        // enough to look up.
        smcField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // At 11 or more characters the icon turns accent-coloured and gets a click
                // listener; below that the listener is removed so a short number can't start a
                // lookup.
                if(editable.length() >= 11) {

                    customerInfoIcon.setColorFilter(ContextCompat.getColor(SrCreation.this, R.color.colorAccent));
                    customerInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            CustomerDetails customerDetails = new CustomerDetails();
                            // The lookup receives this activity as its CustomerListener, with the
                            // root layout for messages and the tag "SR"; onRequestStart below
                            // dismisses the dialog shown on the next line.
                            customerDetails.fetchCustomerDetails(SrCreation.this, SrCreation.this, srRootLayout, smcField.getText().toString(), "SR");
                            showLoadingDialog(SrCreation.this);
                        }
                    });

                } else {
                    // Clearing the listener, not just the colour, is what stops taps on the grey
                    // icon.
                    customerInfoIcon.setOnClickListener(null);
                    customerInfoIcon.setColorFilter(ContextCompat.getColor(SrCreation.this, R.color.gray));
                }
            }
        });

        // Same pattern for the mobile number field, with a threshold of 10 characters.
        rmnField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // At 10 or more characters a tap on the icon runs loadSmcList with the trimmed
                // text.
                if(editable.length() >= 10) {

                    rmnInfoIcon.setColorFilter(ContextCompat.getColor(SrCreation.this, R.color.colorAccent));
                    rmnInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            loadSmcList(rmnField.getText().toString().trim());
                        }
                    });

                } else {
                    rmnInfoIcon.setOnClickListener(null);
                    rmnInfoIcon.setColorFilter(ContextCompat.getColor(SrCreation.this, R.color.gray));
                }
            }
        });

        // Gives the create button a visual cue: it is coloured while the message has text and
        // black while it is empty.
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Colour only; an empty message is still rejected by the create button's own
                // check.
                if (editable.length() >= 1) {

                    createSrButton.setBackgroundColor(ContextCompat.getColor(SrCreation.this, R.color.pinkorange));
                } else {
                    createSrButton.setBackgroundColor(ContextCompat.getColor(SrCreation.this, R.color.black));
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow behaves like the back button.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every close of this screen, including the restart after a successful submit, uses a fade
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

        }
    }

    // Switches the SMC field between smart card, customer id ("CR-" prefix) and mobile number lookup
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

        // For the customer id choice, "CR-" counts toward the 11 characters the SMC checks need,
        // leaving 8 to type.
        if(i == R.id.smc_cdsn) {

            smcField.setText("");
            smcField.setHint("Smart Card / CDSN No.");
            smcField.requestFocus();
            rmnLayout.setVisibility(View.GONE);

        } else if(i == R.id.cr_id) {

            // Setting "CR-" fires the SMC watcher with 3 characters, which keeps the info icon
            // grey.
            rmnLayout.setVisibility(View.GONE);
            smcField.setText("CR-");
            smcField.requestFocus();

        } else {
            // Any other choice shows the mobile number row and clears both fields, so a previous
            // lookup does not carry over.
            rmnLayout.setVisibility(View.VISIBLE);
            smcField.setHint("Smart Card / CDSN No.");
            smcField.setText("");
            rmnField.setText("");
        }
    }

    /**
     * Called by the customer-details lookup; it closes the dialog that the info icon click opened.
     */
    @Override
    public void onRequestStart() {

        dismissLoadingDialog();
    }

    /**
     * Fetches the whole cascade data set in one request and fills the first spinner; the nested
     * lists stay in the model objects for the listeners to walk later.
     */
    public final void loadSrTypes() {

        // The non-cancelable dialog blocks the form until one of the callback branches dismisses
        // it.
        srDataDialog = new ProgressDialog(SrCreation.this);
        srDataDialog.setMessage("Loading... Please Wait !");
        srDataDialog.setCancelable(false);
        srDataDialog.show();

        // Each call builds its own client with 60-second connect, read and write timeouts; no
        // client is shared between requests.
        OkHttpClient httpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        Call<SrDataResponse> call = new Retrofit.Builder().baseUrl("https://retailerapp.example/RetailerApi_MobileappV41/YOUR_SERVICE_KEY.asmx/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RechargeApi.class)
                .loadSrCreationData();

        try {

            // enqueue runs the request off the main thread, and Retrofit on Android delivers these
            // callbacks on the main thread, so the views can be updated directly.
            call.enqueue(new Callback<SrDataResponse>() {
                @Override
                public void onResponse(Call<SrDataResponse> call, Response<SrDataResponse> response) {
                    Log.e(logTag, "onResponse: " + response.isSuccessful());

                    // The dialog is dismissed on every path: success, non-"Success" status, HTTP
                    // error and failure.
                    if (response.isSuccessful()) {

                        srDataDialog.dismiss();

                        // HTTP success alone is not enough; the body's status must also equal
                        // "Success", ignoring case.
                        if (response.body().getStatus().equalsIgnoreCase("Success")) {

                            try {

                                // srTypeLabels built here is later shown by serviceTypeSpinner,
                                // not by srTypeSpinner.
                                srTypes = response.body().getSrTypes();


                                srTypeLabels.clear();
                                srTypeIds.clear();
                                srTypeIds.add("0");
                                srTypeLabels.add("--Select--");
                                for (int i = 0; i < srTypes.size(); i++) {

                                    String id = srTypes.get(i).getId();
                                    String label = srTypes.get(i).getName();

                                    srTypeIds.add(id);
                                    srTypeLabels.add(label);
                                }

                                // Placeholder first, then one entry per call type, so the position
                                // - 1 lookup in the first listener lines up with this list.
                                callTypes = response.body().getCallTypes();

                                callTypeLabels.clear();
                                callTypeIds.clear();
                                callTypeIds.add("0");
                                callTypeLabels.add("--Select--");

                                for (int j = 0; j < callTypes.size(); j++) {

                                    String id = callTypes.get(j).getId();
                                    String label = callTypes.get(j).getName();
                                    // Reassigned on each pass, so after the loop callSubTypes
                                    // holds the last call type's sub types until a selection in
                                    // the first spinner replaces it.
                                    callSubTypes = callTypes.get(j).getCallSubTypes();
                                    callTypeIds.add(id);
                                    callTypeLabels.add(label);
                                }

                                // The first spinner shows call type labels; any exception while
                                // building the lists is only printed, leaving the spinner without
                                // an adapter.
                                srTypeAdapter = new ArrayAdapter<String>(SrCreation.this, R.layout.simple_dropdown_item_line, callTypeLabels);
                                srTypeSpinner.setAdapter(srTypeAdapter);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } else {
                            srDataDialog.dismiss();
                            Toast.makeText(SrCreation.this, "Please try again !", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        srDataDialog.dismiss();
                        Toast.makeText(SrCreation.this, "Network issue exist ! Please try again !", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<SrDataResponse> call, Throwable t) {
                    // Network or parsing failures show the throwable's message in a toast.
                    srDataDialog.dismiss();
                    Toast.makeText(SrCreation.this, "onFailure() \n" + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the form values and stored user details in one createSr request; the spinner arguments
     * are display labels as read by the create button.
     */
    public final void submitSr(final String smcNumber, String srType, String callType, String callSubType, String symptom,
                          String serviceType, final String issueDetails, String userCredential, String userId, String userName) {

        submitProgressDialog = new ProgressDialog(SrCreation.this);
        submitProgressDialog.setMessage("Loading... Please Wait !");
        submitProgressDialog.setCancelable(false);
        submitProgressDialog.show();

        OkHttpClient httpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        // The reply is parsed as LoginResponse, whose response string and first data message drive
        // what the user sees.
        Call<LoginResponse> call = new Retrofit.Builder().baseUrl("https://retailerapp.example/RetailerApi_MobileappV41/YOUR_SERVICE_KEY.asmx/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RechargeApi.class)
                .createSr(smcNumber, srType, callType, callSubType, symptom, serviceType, issueDetails, userCredential, userId, userName);


        try {

            call.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    Log.e(logTag, "onResponse: " + response.isSuccessful());

                    if (response.isSuccessful()) {

                        submitProgressDialog.dismiss();

                        // Both outcomes read getData().get(0), so the server's first data entry
                        // supplies the text for success and for rejection alike.
                        if (response.body().getResponse().equalsIgnoreCase("Success")) {

                            // Shown in an indefinite snackbar so the message stays until the user
                            // acts on it.
                            final String successMsg = response.body().getData().get(0).getMessage().toString();

                            Snackbar snackbar = Snackbar.make(srRootLayout, successMsg, Snackbar.LENGTH_INDEFINITE);

                            // OKAY closes this screen and starts the same intent again, giving a
                            // fresh, empty form.
                            snackbar.setAction("OKAY", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    snackbar.dismiss();
                                    // finish runs before startActivity, so the fade override in
                                    // finish applies to the restart too.
                                    finish();
                                    startActivity(getIntent());
                                }
                            });

                            snackbar.setActionTextColor(Color.RED);
                            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                            textView.setTextColor(Color.YELLOW);
                            snackbar.show();

                            // Hiding the form area stops a second submit while the success message
                            // is on screen.
                            srDataLayout.setVisibility(View.GONE);

                        } else {
                            // The progress dialog was already dismissed above; this second call
                            // repeats that on the rejection path.
                            submitProgressDialog.dismiss();
                            String message = response.body().getData().get(0).getMessage().toString();
                            Snackbar.make(srRootLayout, message, Snackbar.LENGTH_LONG).show();
                        }

                    } else {
                        submitProgressDialog.dismiss();
                        Toast.makeText(SrCreation.this, "Network issue exist ! Please try again !", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    submitProgressDialog.dismiss();
                    Toast.makeText(SrCreation.this, "onFailure() \n" + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up the SMC numbers tied to a mobile number: one result is written into the SMC field,
     * several open a choice dialog, none shows a server message.
     */
    public final void loadSmcList(String rmn) {

        OkHttpClient httpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        Call<ApiResponseBody> call = new Retrofit.Builder()
                .baseUrl("https://retailerapp.example/RetailerApi_MobileappV41/YOUR_SERVICE_KEY.asmx/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RechargeApi.class)
                .loginByRmn(rmn);

        // Dialog calls are wrapped in try blocks so a failure to show or close the loading dialog
        // only logs and never stops the request.
        try {
            showLoadingDialog(SrCreation.this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {

            call.enqueue(new Callback<ApiResponseBody>() {
                @Override
                public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                    Log.e(logTag, "onResponse: " + response.isSuccessful());

                    try {
                        // The loading dialog is closed before the body is examined, so it goes
                        // away on every response, even HTTP errors.
                        dismissLoadingDialog();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (response.isSuccessful()) {
                        // Both the status code and a non-null body are required; any other
                        // successful response is ignored silently.
                        if (response.code() == 200 && response.body() != null) {
                            List<String> smcList = new ArrayList<>();
                            // Entries without an SMC number are skipped, so a list made only of
                            // message entries ends up empty here.
                            for (SmcInfo smcInfo : response.body().getSmcList()) {
                                if (smcInfo.getSmcNumber() != null) {
                                    smcList.add(smcInfo.getSmcNumber());
                                }
                            }
                            // Example: two non-null numbers open showSmcDialog, while exactly one
                            // is copied straight into the field and fires its watcher.
                            if (smcList.size()>0) {
                                if (smcList.size() == 1) {
                                    smcField.setText(smcList.get(0));
                                } else {
                                    showSmcDialog(smcList);
                                }
                            } else {
                                try {
                                    // With no usable numbers, the first entry's message is shown;
                                    // if the list is empty, get(0) throws and the catch only
                                    // prints it.
                                    Toast.makeText(getApplicationContext(),response.body().getSmcList().get(0).getMessage()+"",Toast.LENGTH_SHORT).show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }

                    }

                }

                @Override
                public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                    try {
                        dismissLoadingDialog();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Log.e(logTag, "onFailure: ", t);
                }
            });


        } catch (Exception ex) {
            // An exception from enqueue itself also closes the loading dialog before being logged.
            try {
                dismissLoadingDialog();
            } catch (Exception ax) {
                ex.printStackTrace();
            }
            Log.e(logTag, "getSmcList: ", ex);
        }

    }

    /**
     * Single-choice dialog with no initial selection (-1); picking an item closes it and copies
     * that number into the SMC field.
     */
    public final void showSmcDialog(final List<String> smcList) {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle("Select SMC");
        alertBuilder.setCancelable(true);

        alertBuilder.setSingleChoiceItems(smcList.toArray(new String[smcList.size()]), -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Writing the text fires the SMC watcher, so an 11-character choice enables the
                // customer info icon right away.
                smcField.setText(smcList.get(which));
            }
        });

        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }
}
