/*
 * Lets a retailer pick a broadcaster, search that broadcaster's bouquets as they type, view the
 * channels of a chosen bouquet, and submit an add-on recharge for a smart card number and a mobile
 * number. onCreate wires the views and starts loading broadcasters. Choosing a broadcaster sets
 * broadcasterCode and clears the search field. Each text change in the add-on field calls
 * searchAddOns, and picking a suggestion stores selectedAddOnCode and calls loadPlans. Submitting
 * validates the inputs, copies them into fields and sends a request signed by the native digest
 * method, then shows the outcome in a dialog and saves it as a transaction.
 */
package com.dravitec.rbuzz.retailerapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.dravitec.rbuzz.retailerapp.Model.ReportData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Callback;
import unnamed.JsonResponseHandler;
import unnamed.AppLogger;
import unnamed.NetworkUtils;
import unnamed.AppConstants;
import retrofit2.Response;
import unnamed.PrefsHelper;
import okhttp3.OkHttpClient;
import unnamed.RechargeApi;
import retrofit2.Retrofit;
import unnamed.SignedRequestSender;
import unnamed.BouquetListResponse;
import retrofit2.converter.gson.GsonConverterFactory;
import unnamed.BroadcastListResponse;
import unnamed.BouquetItem;
import unnamed.Broadcaster;
import unnamed.ChannelListResponse;
import unnamed.RetailerPopupHelper;
import androidx.core.content.ContextCompat;
import unnamed.ChannelAdapter;
import retrofit2.Call;
import unnamed.CustomerListener;

/**
 * Acts as its own click listener for the submit button, as the CustomerListener handed to
 * CustomerDetails so that onRequestStart can reset the info button, and as the listener of the SMC
 * category radio group.
 */
public class DPOActivity extends BaseActivity implements View.OnClickListener, CustomerListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Used as the log tag, the logged screen name, and the service type passed to the customer
     * lookup and the result dialog.
     */
    private final String serviceType = "DPO";
    /**
     * Null until the spinner listener sets it from the selected Broadcaster entry; searchAddOns
     * refuses to search while it is null.
     */
    private String broadcasterCode;
    /**
     * These three are copied in submitAddOn just before signing, and the response handler reuses
     * them when saving the transaction.
     */
    private String smcNumber;
    private String mobileNumber;
    private String addOnCode;
    private ImageView customerInfoButton;
    private RadioGroup categoryGroup;
    private RecyclerView recyclerView;
    private Spinner broadcasterSpinner;
    private RetailerPopupHelper messageHelper;
    private ArrayAdapter<String> addOnAdapter;
    private AppCompatEditText smcEditText, mobileEditText;
    private MaterialAutoCompleteTextView addOnCodeField;
    private TextView submitButton;
    private CoordinatorLayout addOnsParent;
    /**
     * Parallel lists filled by one loop, so index i of each describes the same bouquet; both stay
     * null until the first non-empty search response.
     */
    private List<String> addOnCodes, addOnNames;
    private List<BouquetItem> searchResults;
    /**
     * Only a tapped suggestion sets this, and every text change nulls it, so an add-on code typed
     * by hand stays null and is rejected on submit.
     */
    private String selectedAddOnCode;

    private ReportData reportData;

    // Builds the signed request payload in the native library.
    public native String digest(Context ctx, String retailerId, String retailerCode, String sessionToken, String smcNumber, String mobileNumber,String addOnCode);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dpo_activity);

        AppLogger.logScreen(serviceType);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow this enables is handled in onOptionsItemSelected, which routes it to
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        broadcasterSpinner = findViewById(R.id.broadcasterSpinner);
        addOnsParent = findViewById(R.id.add_ons_parent);
        smcEditText = findViewById(R.id.smc);
        mobileEditText = findViewById(R.id.mob_no);
        addOnCodeField = findViewById(R.id.addon_code);

        submitButton = findViewById(R.id.submit_addon);
        customerInfoButton = findViewById(R.id.cust_info);
        // The info button starts gray with no click listener; the SMC TextWatcher enables it once
        // the text reaches 10 characters.
        customerInfoButton.setColorFilter(ContextCompat.getColor(this, R.color.gray));
        categoryGroup = findViewById(R.id.smc_category);
        categoryGroup.setOnCheckedChangeListener(this);

        messageHelper = new RetailerPopupHelper();

        submitButton.setOnClickListener(this);

        reportData = new ReportData();

        recyclerView = findViewById(R.id.recyclerview);
        // Channels of the chosen bouquet are shown three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(DPOActivity.this, 3));

        // A threshold of 1 lets the suggestion dropdown open after a single typed character.
        addOnCodeField.setThreshold(1);
        addOnCodeField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                try {
                    // An empty field or a negative position throws, and the catch below shows that
                    // message as a toast.
                    if (addOnCodeField.getText().toString().trim().length() == 0 || position < 0)
                        throw new Exception("Please Select A-La-Carte.");
                    // addOnCodes and addOnNames are filled by the same loop, so the clicked name's
                    // index in addOnNames (the suggestions may be filtered) is its code's index.
                    selectedAddOnCode = addOnCodes.get(addOnNames.indexOf(parent.getItemAtPosition(position)));
                    // Clears the previous bouquet's channels first; loadPlans only sets an adapter
                    // for a non-empty result, so on an empty result or a failure the grid stays
                    // empty.
                    recyclerView.setAdapter(null);
                    loadPlans(selectedAddOnCode);
                    hideKeyboard(DPOActivity.this);
                    Log.e("DPO", "onItemClick: selected " + selectedAddOnCode);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(DPOActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });

        addOnCodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change drops the chosen add-on and sends a new bouquet search, and the
                // latest non-empty response replaces the stored codes and names.
                selectedAddOnCode = null;
                searchAddOns(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        smcEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit that leaves 10 or more characters registers a fresh click listener,
                // replacing the old one. Example: typing the tenth digit of "1234567890" turns the
                // button accent-colored and active, and deleting one digit turns it gray again.
                if (s.length() >= 10) {
                    customerInfoButton.setColorFilter(ContextCompat.getColor(DPOActivity.this, R.color.colorAccent));
                    customerInfoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CustomerDetails customerInfo = new CustomerDetails();
                            // The activity is passed both as the Context and as the
                            // CustomerListener that receives onRequestStart.
                            customerInfo.fetchCustomerDetails(DPOActivity.this, DPOActivity.this, addOnsParent, smcEditText.getText().toString(), serviceType);
                            // The loading dialog opened here is dismissed in
                            // onRequestStart once the lookup request starts.
                            showLoadingDialog(DPOActivity.this);
                        }
                    });
                } else {
                    // Below 10 characters the listener is removed, so tapping the gray button does
                    // nothing.
                    customerInfoButton.setOnClickListener(null);
                    customerInfoButton.setColorFilter(ContextCompat.getColor(DPOActivity.this, R.color.gray));
                }
            }
        });

        // Broadcasters load once, when the screen is created; until they arrive and one is
        // selected, searches are refused.
        loadBroadcasters();

    }

    /**
     * Builds a new OkHttp client and Retrofit instance on every call, then enqueues the bouquet
     * search without blocking the UI thread. Each keystroke sends an independent request, so the
     * suggestions reflect whichever successful non-empty response is handled last.
     */
    private void searchAddOns(String query) {
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder b = client.newBuilder();
        // Connect, read and write timeouts are each 60 seconds.
        client = b.connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder = builder.baseUrl("https://retail.example/RetailerApi_MobileappV41/s@dsithuikr9584785ghdjh.asmx/");
        builder = builder.client(client);
        builder = builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofitClient = builder.build();

        RechargeApi rechargeApi = retrofitClient.create(RechargeApi.class);

        // Checked after the client is built but before any request is sent, so with no broadcaster
        // selected every keystroke shows this toast and sends nothing.
        if (broadcasterCode == null) {
            Toast.makeText(this, "Please select the Broadcaster first!", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.e(serviceType, "getAlaCarteCode: " + broadcasterCode);

        Call<BouquetListResponse> callObj = rechargeApi.getBouquetList(query, broadcasterCode, "B");
        try {
            callObj.enqueue(new Callback<BouquetListResponse>() {
                @Override
                public void onResponse(Call<BouquetListResponse> call, Response<BouquetListResponse> response) {
                    Log.e(serviceType, "onResponse: " + response.isSuccessful());
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            // Any status other than "success" (in any case) is ignored, and the
                            // current suggestions stay.
                            if (response.body().getStatus().equalsIgnoreCase("success")) {
                                try {
                                    searchResults = new ArrayList<>();
                                    searchResults = response.body().getBouquets();
                                    if (searchResults.isEmpty()) return; // the previous suggestions stay, with their codes
                                    addOnNames = new ArrayList<>();
                                    addOnCodes = new ArrayList<>();
                                    for (BouquetItem result : searchResults) {
                                        addOnCodes.add(result.getCode());
                                        // Example: name "Gold" with price 50 becomes "Gold (₹ 50 +
                                        // GST)". The click handler maps this exact text back with
                                        // indexOf, so if two bouquets produce identical text, the
                                        // first one's code is chosen.
                                        addOnNames.add(result.getName() + " (₹ " + result.getPrice() + " + GST)");
                                        Log.e(serviceType, "onResponse: " + result.getName());
                                    }
                                    if (addOnNames != null && addOnNames.size() > 0) {
                                        // A new adapter replaces the old one on each usable
                                        // response; the auto-complete field filters its dropdown
                                        // over these display names.
                                        addOnAdapter = new ArrayAdapter<>(DPOActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, addOnNames);
                                        addOnCodeField.setAdapter(addOnAdapter);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A failed request is ignored, leaving the earlier suggestions and codes in place.
                @Override
                public void onFailure(Call<BouquetListResponse> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same client setup as searchAddOns and fills the broadcaster spinner from the
     * response.
     */
    private void loadBroadcasters() {
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder b = client.newBuilder();
        client = b.connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder = builder.baseUrl("https://retail.example/RetailerApi_MobileappV41/s@dsithuikr9584785ghdjh.asmx/");
        builder = builder.client(client);
        builder = builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofitClient = builder.build();

        RechargeApi rechargeApi = retrofitClient.create(RechargeApi.class);
        Call<BroadcastListResponse> callObj = rechargeApi.getBroadcastList();

        try {
            callObj.enqueue(new Callback<BroadcastListResponse>() {
                @Override
                public void onResponse(Call<BroadcastListResponse> call, Response<BroadcastListResponse> response) {
                    Log.e(serviceType, "onResponse: " + response.isSuccessful());
                    if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("success")) {
                        try {
                            List<String> nameList = new ArrayList<>();
                            List<Broadcaster> broadcasts = response.body().getData();
                            // A null or empty list leaves the spinner with no adapter and no
                            // listener, so broadcasterCode stays null and add-on searches are
                            // refused.
                            if (broadcasts != null && broadcasts.size() > 0) {
                                for (Broadcaster broadcast : response.body().getData()) {
                                    nameList.add(broadcast.getName());
                                }
                                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(DPOActivity.this, R.layout.simple_spinner_dropdown_item, nameList);
                                spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                                broadcasterSpinner.setAdapter(spinnerArrayAdapter);
                                // The listener is attached after the adapter. A Spinner reports
                                // its initial selection through onItemSelected, so the first
                                // broadcaster becomes selected without the user touching it.
                                broadcasterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        Log.e(serviceType, "onItemSelected: " + broadcasts.get(i).getName() + "  " + broadcasts.get(i).getName());
                                        // Clearing the add-on text fires its TextWatcher, which
                                        // nulls selectedAddOnCode and sends a search for the new
                                        // broadcaster with an empty query.
                                        broadcasterCode = String.valueOf(broadcasts.get(i).getName());
                                        addOnCodeField.setText("");
                                        recyclerView.setAdapter(null);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<BroadcastListResponse> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the channels of one bouquet code and shows them through ChannelAdapter in the
     * three-column grid; a failed request is ignored.
     */
    private void loadPlans(String addOnCode) {
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder b = client.newBuilder();
        client = b.connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder = builder.baseUrl("https://retail.example/RetailerApi_MobileappV41/s@dsithuikr9584785ghdjh.asmx/");
        builder = builder.client(client);
        builder = builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofitClient = builder.build();

        RechargeApi rechargeApi = retrofitClient.create(RechargeApi.class);

        Call<ChannelListResponse> planList = rechargeApi.getChannelList(addOnCode);
        planList.enqueue(new Callback<ChannelListResponse>() {
            @Override
            public void onResponse(Call<ChannelListResponse> call, Response<ChannelListResponse> response) {
                Log.e(serviceType, "onResponse: " + response.isSuccessful());
                if (response.isSuccessful() && response.body() != null) {
                    // An empty channel list sets no adapter, leaving the grid that the click
                    // handler cleared empty.
                    if (response.body().getData().size() > 0) {
                        ChannelAdapter planListAdapter = new ChannelAdapter(DPOActivity.this, response.body().getData());
                        recyclerView.setAdapter(planListAdapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<ChannelListResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Hides the soft keyboard using the focused view's window token; when nothing has focus, it
     * falls back to a new unattached View so that getWindowToken still has an object to call on.
     */
    private static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener in onCreate.
        if (v.getId() == R.id.submit_addon) {
            submitAddOn();
        }

        if (v.getId() == R.id.go_back)
            finish();
    }

    /**
     * Requires a network connection, an SMC of at least 10 characters, a mobile number of exactly
     * 10 characters and a picked add-on. Example: SMC "1234567890", mobile "98765" and a picked
     * add-on fail only on the mobile check, so only the mobile field gets an error.
     */
    private void submitAddOn() {
        RetailerPopupHelper.hideKeyboard(DPOActivity.this);
        if (NetworkUtils.isNetworkAvailable(this)) {
            smcNumber = smcEditText.getText().toString();
            mobileNumber = mobileEditText.getText().toString();
            // Takes the code from the tapped suggestion rather than the field text, so what the
            // user typed never reaches the request.
            addOnCode = selectedAddOnCode;
            Log.e(serviceType, "submit_addon_val: " + addOnCode);
            // Any failed condition skips the request and marks the empty or short fields with
            // errors instead.
            if (!TextUtils.isEmpty(smcNumber) && smcNumber.length() >= 10 && !TextUtils.isEmpty(mobileNumber) && mobileNumber.length() == 10 && !TextUtils.isEmpty(addOnCode))
                submitAutoRecharge();
            else {
                if (TextUtils.isEmpty(mobileNumber) || mobileNumber.length() < 10)
                    mobileEditText.setError("Enter MobileNo");
                if (TextUtils.isEmpty(smcNumber) || smcNumber.length() < 10)
                    smcEditText.setError("Enter SMC/CDSN No./CR-ID");
                if (TextUtils.isEmpty(addOnCode))
                    addOnCodeField.setError("Enter DPO");
            }
        } else {
            new RetailerPopupHelper().showToast(DPOActivity.this, "Network not available");
        }
    }

    private void submitAutoRecharge() {

        // Combines the stored user id, mobile and TPIN values with the three inputs into the
        // signed payload, which becomes the body of the auto-recharge request.
        String checksum = digest(this.getApplicationContext(), PrefsHelper.getString(this, AppConstants.USER_ID_KEY), PrefsHelper.getString(this, AppConstants.MOBILE_KEY), PrefsHelper.getString(this, AppConstants.TPIN_KEY), smcNumber, mobileNumber,addOnCode);
        Log.e(serviceType, "AutoRecharge: request prepared");
        // onStart shows the loading dialog and onFinish dismisses it, around the success and
        // failure callbacks.
        SignedRequestSender.sendSignedRequest(this.getApplicationContext(), AppConstants.AUTO_RECHARGE_URL, checksum, new JsonResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(DPOActivity.this);
            }

            @Override
            public void onSuccess(JSONObject response) {
                String message = null;
                boolean isSuccess = false;
                try {
                    Log.e(serviceType, "onSuccess: " + response.toString());
                    // The outcome is read from the "Response" key; a value other than "Success" or
                    // "Failure" shows no dialog but is still saved below with a null message.
                    if (response.get("Response").equals("Success")) {
                        isSuccess = true;
                        JSONArray jsonArray = response.getJSONArray("data");
                        // data[0] is a string that holds JSON, so it is parsed again before
                        // "token" is read; that token is the message shown and saved.
                        message = new JSONObject(jsonArray.getString(0)).get("token").toString();
                        AppConstants.showResultDialog(DPOActivity.this, true, message, serviceType);
                        AppConstants.refreshBalance = true;
                        smcEditText.setText("");
                        mobileEditText.setText("");
                        // Clearing the add-on field fires its TextWatcher and nulls
                        // selectedAddOnCode, so the same add-on must be picked again before
                        // another submit.
                        addOnCodeField.setText("");
                    } else if (response.get("Response").equals("Failure")) {
                        JSONArray data = response.getJSONArray("data");
                        message = new JSONObject(data.getString(0)).get("Status").toString();
                        // An "Invalid Token" status logs the user out instead of showing the
                        // result dialog.
                        if (message.equals("Invalid Token")) {
                            AppConstants.logout(DPOActivity.this);
                        } else {
                            AppConstants.showResultDialog(DPOActivity.this, false, message, serviceType);
                        }
                    }
                    // Saved for both outcomes, with isSuccess true only on the "Success" branch.
                    AppConstants.saveTransaction(getApplicationContext(), "ADD-ON", smcNumber, null, message, System.currentTimeMillis(), addOnCode, isSuccess
                    );
                } catch (Exception e) {
                    // Any error while reading the response skips the dialog and saves the
                    // transaction as "Failure".
                    AppConstants.saveTransaction(getApplicationContext(), "ADD-ON", smcNumber, null, "Failure", System.currentTimeMillis(), addOnCode, false
                    );
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable exception) {
                super.onFailure(statusCode, headers, errorResponse, exception);
                AppConstants.saveTransaction(getApplicationContext(), "ADD-ON", smcNumber, null, "Failure", System.currentTimeMillis(), addOnCode, false
                );
                new RetailerPopupHelper().showToast(DPOActivity.this, AppConstants.GENERIC_ERROR);
                dismissLoadingDialog();
                AppLogger.logEvent(serviceType, "FAILURE-ERRCODE", String.valueOf(statusCode));
                AppLogger.logError(serviceType, exception);
            }
        });

    }


    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestStart() {
        dismissLoadingDialog();
        customerInfoButton.setOnClickListener(null);
        customerInfoButton.setColorFilter(ContextCompat.getColor(this, R.color.gray));
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.smc_cdsn) {
            smcEditText.setText("");
            smcEditText.setHint("Smart Card / CDSN No.");
        } else {
            smcEditText.setText("CR-");
            smcEditText.setSelection(smcEditText.getText().length());
        }
    }

    static {
        // Runs when the class is initialized, so the library behind digest is loaded before any
        // submit can call it.
        System.loadLibrary("native-lib");
    }
}
