/*
 * Runs a screen where a retailer picks a subscriber by RMN, smart card/CDSN or CR-ID, builds a
 * cart of bouquets or à la carte packs, and submits the cart in one signed request. Typing in the
 * pack field fetches suggestions for the chosen type and broadcaster. Picking a suggestion records
 * its code and loads its channels into a grid. The add button parses the price out of the picked
 * label and saves a Bouquet through CartDatabaseHelper, and refreshCart redraws the cart list and
 * totals from that database after each change. Submitting turns the cart into comma lines, then a
 * JSON array, then a request string from the native digest method, and the reply is split into
 * succeeded and failed packs shown in a result dialog.
 */
package com.dravitec.rbuzz.retailerapp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.dravitec.rbuzz.retailerapp.Model.ReportData;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Callback;
import unnamed.Bouquet;
import unnamed.JsonResponseHandler;
import androidx.recyclerview.widget.DefaultItemAnimator;
import unnamed.AppLogger;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import retrofit2.Response;
import unnamed.RechargeApi;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import unnamed.SignedRequestSender;
import unnamed.BouquetListResponse;
import androidx.appcompat.app.AlertDialog;
import unnamed.AppConstants;
import unnamed.BouquetItem;
import retrofit2.converter.gson.GsonConverterFactory;
import unnamed.BroadcastListResponse;
import unnamed.CustomerListener;
import unnamed.Broadcaster;
import unnamed.ChannelListResponse;
import unnamed.CartDatabaseHelper;
import unnamed.RetailerPopupHelper;
import unnamed.CartAdapter;
import unnamed.SmcInfo;
import androidx.core.content.ContextCompat;
import unnamed.ChannelAdapter;
import unnamed.ApiResponseBody;
import retrofit2.Call;

/**
 * The activity is its own click listener for the add and submit buttons, its own CustomerListener
 * and the listener for the subscriber-mode radio group, so all these handlers share its fields
 * directly.
 */
public class BoquetAlacarte extends BaseActivity implements View.OnClickListener, CustomerListener, RadioGroup.OnCheckedChangeListener {

    public CoordinatorLayout addOnsParent;
    public String smcNumber;
    public String rmnNumber;
    public String bouquetCode;
    public AppCompatEditText smcInput;
    public AppCompatEditText mobileNoInput;
    public MaterialAutoCompleteTextView addonCodeInput;
    public TextView submitAddonButton;
    public ImageView custInfoIcon;
    public ReportData reportData;
    public String addonsJson;
    public RetailerPopupHelper messageHelper;
    public RecyclerView addonList;
    public TextView listAddonButton;
    public AppCompatTextView removeAllButton;
    /**
     * These three views are static, so they belong to the class rather than to one screen; each
     * onCreate overwrites them with the views of the newest instance.
     */
    public static RecyclerView bouquetList;
    public AppCompatTextView totalPackValue;
    public static AppCompatTextView walletValue;
    public AppCompatTextView totalPriceValue;
    public static RelativeLayout walletPriceLayout;
    public ImageView refreshImage;
    public ArrayAdapter<String> tenureAdapter;
    public ArrayAdapter<String> typeAdapter;
    public ArrayAdapter<String> bouquetAdapter;
    /**
     * The order of these labels fixes the position-to-months mapping in the tenure spinner
     * listener and the label-to-months mapping in the list_addon handler; reordering them requires
     * changing both.
     */
    public ArrayList<String> tenureOptions = new ArrayList<>();
    public ArrayList<String> typeOptions = new ArrayList<>();
    public Spinner broadcasterSpinner;
    public Spinner tenureSpinner;
    public Spinner typeSpinner;
    public Spinner monthSpinner;
    /**
     * Snapshot of the cart database, fetched again by refreshCart, the add handler and the submit
     * handler before each use; the database, not this list, holds the cart.
     */
    public ArrayList<Bouquet> cartItems = new ArrayList<>();
    public ArrayList<String> cartLines = new ArrayList<>();
    public CartDatabaseHelper cart;
    public RelativeLayout addonCodeLayout;
    public RelativeLayout totalPackPriceLayout;
    public TextView retInfoName;
    public TextView retInfoId;
    public TextClock retDateTime;
    public AppCompatTextView changeCustInfo;
    public NumberFormat priceFormat;
    public RadioGroup smcCategoryGroup;
    /**
     * Subscriber lookup mode, one of "rmn", "smc" or "crid", set by onCheckedChanged; only "rmn"
     * makes validateAndSubmit read and check the RMN field.
     */
    public String selectionType = "rmn";
    public RelativeLayout rmnLayout;
    public AppCompatEditText rmnEdit;
    /**
     * Code of the last pack picked from the drop-down; the add button stores it as the cart item's
     * code and validateAndSubmit requires it to be non-empty.
     */
    public String selectedBouquetCode;
    public ImageView rmnInfoIcon;
    /**
     * Name of the broadcaster chosen in broadcasterSpinner, sent with every broadcaster-bouquet
     * search.
     */
    public String selectedBroadcaster;
    /**
     * Filled from the submit reply with pack names looked up in the cart, and cleared at the start
     * of each reply.
     */
    public ArrayList<String> successAddons = new ArrayList<>();
    public ArrayList<String> failedAddons = new ArrayList<>();
    public List<BouquetItem> bouquetItems;
    public List<String> bouquetCodes;
    public List<String> bouquetAvailability;
    public List<String> displayNames;
    public String tenureMonths = "0"; //unlimated is 0
    /**
     * One of "", "Sunbouquet", "Broadbouquet" or "Alacarte", set by the type spinner; it picks the
     * search type letter in loadBouquetCodes and the broadcaster source in the add handler, and ""
     * blocks adding.
     */
    public String bouquetType = "";

    public final String LOG_TAG = "BouquetAlacarte";

    static {
        // Loads the library that implements digest once, when the class is first initialised, so
        // digest can be called by the time submitRequest runs.
        System.loadLibrary("native-lib");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boquet_alacarte);
        AppLogger.logScreen(LOG_TAG);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cart = new CartDatabaseHelper(this);
        // Each new screen starts with an empty cart, so packs left from an earlier visit are never
        // submitted.
        cart.clearBouquets();

        retInfoName = (TextView) findViewById(R.id.ret_info_name);
        retInfoId = (TextView) findViewById(R.id.ret_info_id);
        retDateTime = (TextClock) findViewById(R.id.ret_date_time);
        retInfoName.setText("Hi " + PrefsHelper.getString(this, AppConstants.NAME_KEY));
        retInfoId.setText("ID : " + PrefsHelper.getString(this, AppConstants.USER_ID_KEY));

        broadcasterSpinner = (Spinner) findViewById(R.id.broadcasterSpinner);
        tenureSpinner = (Spinner) findViewById(R.id.tenureSpinner);
        typeSpinner = (Spinner) findViewById(R.id.typeSelection_Spinner);
        addOnsParent = (CoordinatorLayout) findViewById(R.id.add_ons_parent);
        smcInput = (AppCompatEditText) findViewById(R.id.smc);
        mobileNoInput = (AppCompatEditText) findViewById(R.id.mob_no);
        addonCodeInput = (MaterialAutoCompleteTextView) findViewById(R.id.addon_code);
        submitAddonButton = (TextView) findViewById(R.id.submit_addon);
        removeAllButton = (AppCompatTextView) findViewById(R.id.remove_all);
        addonCodeLayout = (RelativeLayout) findViewById(R.id.rl_addon_code);
        totalPackPriceLayout = (RelativeLayout) findViewById(R.id.rl_total_packprice);
        totalPackValue = (AppCompatTextView) findViewById(R.id.tot_pack_val);
        totalPriceValue = (AppCompatTextView) findViewById(R.id.tot_price_val);
        walletPriceLayout = (RelativeLayout) findViewById(R.id.rl_total_walletprice);
        walletValue = (AppCompatTextView) findViewById(R.id.tot_wallet_val);
        changeCustInfo = (AppCompatTextView) findViewById(R.id.change_custinfo);
        // Two fixed decimal places for the cart total, so 650 shows as "650.00" and 12.5 as
        // "12.50".
        priceFormat = new DecimalFormat("#0.00");
        // Cleared here and set to "addons" just before BalanceCheck is opened from this screen.
        AppConstants.launchSource = "";

        bouquetList = (RecyclerView) findViewById(R.id.recyclerview_bouquet);
        LinearLayoutManager linearLayout = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        bouquetList.setLayoutManager(linearLayout);
        // One column with a 5 dp gap; GridSpacingDecoration below shows the offsets this gives.
        bouquetList.addItemDecoration(new GridSpacingDecoration(1, dpToPx(5), true));
        bouquetList.setItemAnimator(new DefaultItemAnimator());

        listAddonButton = (TextView) findViewById(R.id.list_addon);
        custInfoIcon = (ImageView) findViewById(R.id.cust_info);
        custInfoIcon.setColorFilter(ContextCompat.getColor(BoquetAlacarte.this, R.color.gray));

        rmnInfoIcon = (ImageView) findViewById(R.id.rmn_info);
        rmnLayout = (RelativeLayout) findViewById(R.id.rmn_layout);
        rmnEdit = (AppCompatEditText) findViewById(R.id.rmnedt);
        rmnInfoIcon.setColorFilter(ContextCompat.getColor(BoquetAlacarte.this, R.color.gray));

        smcCategoryGroup = (RadioGroup) findViewById(R.id.smc_category);
        smcCategoryGroup.setOnCheckedChangeListener(this);
        messageHelper = new RetailerPopupHelper();
        submitAddonButton.setOnClickListener(this);
        listAddonButton.setOnClickListener(this);
        reportData = new ReportData();

        addonList = (RecyclerView) findViewById(R.id.recyclerview);
        // The channels of the picked pack are shown three per row here and filled by loadChannels.
        GridLayoutManager gridLayout = new GridLayoutManager(BoquetAlacarte.this, 3);
        addonList.setLayoutManager(gridLayout);
        refreshImage = (ImageView) findViewById(R.id.refreshImg);

        tenureOptions.add("1 Month");
        tenureOptions.add("3 Months");
        tenureOptions.add("6 Months");
        tenureOptions.add("12 Months");
        tenureOptions.add("Unlimited");

        tenureAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item, tenureOptions);
        tenureAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        tenureSpinner.setAdapter(tenureAdapter);

        // Position 0 is a prompt; the type listener treats it as no type and hides the pack field.
        typeOptions.add("--Select--");
        typeOptions.add("Nova Vision Bouquet");
        typeOptions.add("Broadcaster Bouquet");
        typeOptions.add("Alacarte");

        typeAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item, typeOptions);
        typeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);

        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addonCodeInput.setText("");
                addonCodeInput.requestFocus();
                // Clearing the text fires the pack-field watcher, which also clears the channel
                // grid and starts a search for the empty text.
                addonList.setAdapter(null);
            }
        });

        monthSpinner = (Spinner) findViewById(R.id.monthspinner);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text_item, AppConstants.MONTHS);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_text_item);
        monthSpinner.setAdapter(arrayAdapter);


        // Suggestions appear after one typed character.
        addonCodeInput.setThreshold(1);
        addonCodeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // An empty field or a negative position becomes a toast through the catch
                    // block below, instead of reaching the list lookups.
                    if (addonCodeInput.getText().toString().trim().length() == 0 || i < 0) {
                        throw new Exception("Please Select any bouquet.");
                    }

                    // The clicked label's index in displayNames (the drop-down may be filtered)
                    // indexes the parallel lists built by the last non-empty loadBouquetCodes response.
                    i = displayNames.indexOf(adapterView.getItemAtPosition(i));
                    selectedBouquetCode = bouquetCodes.get(i);
                    addonList.setAdapter(null);

                    // An "n" here, in any case, triggers the confirmation dialog below.
                    String availability = bouquetAvailability.get(i);

                    // Channels load at once, before the user answers the availability dialog
                    // below.
                    loadChannels(selectedBouquetCode);

                    if (availability.equalsIgnoreCase("n") == true) {

                        AlertDialog confirmDialog = new AlertDialog.Builder(BoquetAlacarte.this).create();
                        confirmDialog.setTitle("Nova Vision");
                        confirmDialog.setMessage("Some Channels displayed in the selected bouquet may not be available in our platform. Do you want to proceed?");
                        confirmDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadChannels(selectedBouquetCode);
                                dialog.dismiss();
                            }
                        });
                        confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, "No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                addonCodeInput.setText("");
                                addonCodeInput.requestFocus();
                                dialog.dismiss();
                            }
                        });
                        confirmDialog.show();
                    }

                    hideKeyboard(BoquetAlacarte.this);

                    Log.e(LOG_TAG, "onItemClick: selected " + selectedBouquetCode);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(BoquetAlacarte.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        addonCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every keystroke, and every setText on this field, clears the channel grid and
                // starts a new search for the whole current text; replies can arrive in any order,
                // and the last non-empty one to arrive sets the suggestions.
                addonList.setAdapter(null);
                loadBouquetCodes(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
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
            public void afterTextChanged(Editable s) {
                // Ten or more characters enable the info icon; below that its listener is removed
                // and it is greyed out, so no lookup runs on a short number. In CR-ID mode the
                // "CR-" prefix counts, so "CR-" plus 7 digits already qualifies.
                if (s.length() >= 10) {
                    custInfoIcon.setColorFilter(ContextCompat.getColor(BoquetAlacarte.this, R.color.colorAccent));
                    custInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomerDetails customerDetails = new CustomerDetails();
                            customerDetails.fetchCustomerDetails(BoquetAlacarte.this, BoquetAlacarte.this,
                                    addOnsParent, smcInput.getText().toString(), LOG_TAG);
                            // The loading dialog shown here is closed in onRequestStart.
                            showLoadingDialog(BoquetAlacarte.this);
                        }
                    });
                } else {
                    custInfoIcon.setOnClickListener(null);
                    custInfoIcon.setColorFilter(ContextCompat.getColor(BoquetAlacarte.this, R.color.gray));
                }
            }
        });

        rmnEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same ten-character rule as the SMC field; once it is met, the icon looks up
                // the smart cards for this RMN through loadSmcList.
                if (s.length() >= 10) {
                    rmnInfoIcon.setColorFilter(ContextCompat.getColor(BoquetAlacarte.this, R.color.colorAccent));
                    rmnInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadSmcList(rmnEdit.getText().toString().trim());
                        }
                    });
                } else {
                    rmnInfoIcon.setOnClickListener(null);
                    rmnInfoIcon.setColorFilter(ContextCompat.getColor(BoquetAlacarte.this, R.color.gray));
                }
            }
        });

        tenureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e(LOG_TAG, "onItemSelected: " + parent.getSelectedItem());
                // Positions follow tenureOptions: 0 gives "1", 1 gives "3", 2 gives "6", 3 gives
                // "12", and the last entry, "Unlimited", gives "0".
                if (position == 0) {
                    tenureMonths = "1";
                } else if (position == 1) {
                    tenureMonths = "3";
                } else if (position == 2) {
                    tenureMonths = "6";
                } else if (position == 3) {
                    tenureMonths = "12";
                } else {
                    tenureMonths = "0";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e(LOG_TAG, "onItemSelected: " + parent.getSelectedItem());
                // Position 0 is the prompt and hides the pack field; positions 1 to 3 show it with
                // a matching hint and set bouquetType, and only position 2 also shows the
                // broadcaster spinner. Each branch clears the pack text and the channel grid.
                if (position == 0) {
                    Toast.makeText(BoquetAlacarte.this, "Select any type", Toast.LENGTH_SHORT).show();
                    addonCodeLayout.setVisibility(View.GONE);
                    broadcasterSpinner.setVisibility(View.GONE);
                    addonCodeInput.setText("");
                    addonCodeInput.setHint("Bouquet");
                    addonCodeInput.requestFocus();
                    addonList.setAdapter(null);
                    bouquetType = "";
                }
                else if(position == 1){
                    addonCodeLayout.setVisibility(View.VISIBLE);
                    broadcasterSpinner.setVisibility(View.GONE);
                    addonCodeInput.setText("");
                    addonCodeInput.setHint("Nova Vision Bouquet");
                    addonCodeInput.requestFocus();
                    addonList.setAdapter(null);
                    bouquetType = "Sunbouquet";
                } else if (position == 2) {
                    // The broadcaster list is reloaded each time this type is chosen.
                    // selectedBroadcaster stays null until a broadcaster is selected, and
                    // loadBouquetCodes makes no request before then.
                    loadBroadcasters();
                    addonCodeLayout.setVisibility(View.VISIBLE);
                    broadcasterSpinner.setVisibility(View.VISIBLE);
                    addonCodeInput.setText("");
                    addonCodeInput.setHint("Broadcaster Bouquet");
                    addonCodeInput.requestFocus();
                    addonList.setAdapter(null);
                    bouquetType = "Broadbouquet";
                } else {
                    addonCodeLayout.setVisibility(View.VISIBLE);
                    broadcasterSpinner.setVisibility(View.GONE);
                    addonCodeInput.setText("");
                    addonCodeInput.setHint("Alacarte");
                    addonCodeInput.requestFocus();
                    addonList.setAdapter(null);
                    bouquetType = "Alacarte";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        removeAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the database cart; refreshCart then hides the cart controls and totals.
                cart.clearBouquets();
                refreshCart();
            }
        });

        changeCustInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this screen as the source before opening BalanceCheck; onCreate resets the
                // mark to empty.
                AppConstants.launchSource = "addons";
                Intent intent = new Intent(BoquetAlacarte.this, BalanceCheck.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Static, so any activity can call it; it falls back to a new unattached View when nothing has
     * focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null)
            view = new View(activity);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Reads the form into the fields that submitRequest sends, and submits only when the SMC has
     * at least 10 characters, the RMN exactly 10 and a pack code is set; otherwise it marks each
     * failing field. cartLines must be filled first, which the list_addon handler does just before
     * calling this.
     */
    public final void validateAndSubmit() {
        RetailerPopupHelper.hideKeyboard(BoquetAlacarte.this);

        if (NetworkUtils.isNetworkAvailable(BoquetAlacarte.this)) {

            smcNumber = smcInput.getText().toString();
            if(selectionType.equalsIgnoreCase("rmn")){
                rmnNumber = rmnEdit.getText().toString();
            }else{
                // In SMC and CR-ID modes no RMN is typed, so a fixed ten-character value is used
                // and the RMN check always passes there.
                rmnNumber = "1234567890";
            }
            // bouquetCode is the last code picked from the drop-down; it is what the check below
            // requires and what the transaction record stores, while the packs actually sent come
            // from cartLines.
            bouquetCode = selectedBouquetCode;
            addonsJson = createList(cartLines).toString();

            Log.e(LOG_TAG, "submit_addon_val: " + bouquetCode);

            if (!TextUtils.isEmpty(smcNumber) && smcNumber.length()>=10 && TextUtils.isEmpty(rmnNumber) == false && rmnNumber.length() == 10 && !TextUtils.isEmpty(bouquetCode)) {
                submitRequest();
            } else {

                // The RMN error is set only in RMN mode, since the other modes never fail this
                // check.
                if (TextUtils.isEmpty(rmnNumber) || (rmnNumber.length() < 10)) {
                    if(selectionType.equalsIgnoreCase("rmn")){
                        rmnEdit.setError("Enter RMN");
                    }
                }

                if (TextUtils.isEmpty(smcNumber) || (smcNumber.length()<10)) {
                    smcInput.setError("Enter SMC/CDSN No./CR-ID");
                    Toast.makeText(BoquetAlacarte.this, "Enter valid SMC !", Toast.LENGTH_SHORT).show();
                }

                if (TextUtils.isEmpty(bouquetCode)) addonCodeInput.setError("Enter Bouquet");
            }
        } else {
            new RetailerPopupHelper().showToast(BoquetAlacarte.this, "Network not available");
        }
    }

    /**
     * Builds the request string with the native digest from the stored user ID, mobile number and
     * TPIN plus the SMC, RMN, add-on JSON and tenure read by validateAndSubmit, so it must run
     * after that method has set those fields. The tenure passed here is the spinner's current
     * value; each pack's own tenure travels inside addonsJson as addoncycle. The handler shows the
     * loading dialog on start and hides it on finish.
     */
    public final void submitRequest() {
        String request = digest(getApplicationContext(), PrefsHelper.getString(BoquetAlacarte.this, AppConstants.USER_ID_KEY),
                PrefsHelper.getString(BoquetAlacarte.this, AppConstants.MOBILE_KEY),
                PrefsHelper.getString(BoquetAlacarte.this, AppConstants.TPIN_KEY),
                smcNumber, rmnNumber, addonsJson, tenureMonths);

        Log.e(LOG_TAG, "AutoRecharge: " + request);

        SignedRequestSender.sendSignedRequest(getApplicationContext(), AppConstants.BOUQUET_ALACARTE_URL, request, new JsonResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(BoquetAlacarte.this);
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
            public void onSuccess(JSONObject response) {

                // Cleared first so names from an earlier submit do not appear in this slip.
                successAddons.clear();
                failedAddons.clear();
                try {
                    Log.e(LOG_TAG, "onSuccess: " + response.toString());
                    boolean status = false;
                    // Only the exact strings "Success" and "Failure" are handled. Any other value
                    // skips both branches, leaves the cart as it is and writes only the
                    // transaction record below, with status false.
                    if (response.get("Response").equals("Success")) {
                        status = true;
                        JSONArray data = response.getJSONArray("data");

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            // Status "0" counts as succeeded, "1" as failed, and anything else is
                            // ignored. Names are read from the cart by code, which is why the cart
                            // is cleared only after this loop.
                            String AddonCode = object.getString("Addoncode");
                            String Status = object.getString("Status");

                            if(Status.equalsIgnoreCase("0")){
                                String bouqeutName = cart.getBouquetName(AddonCode);
                                successAddons.add(bouqeutName);

                            }else if(Status.equalsIgnoreCase("1")){
                                String bouqeutName = cart.getBouquetName(AddonCode);
                                failedAddons.add(bouqeutName);
                            }
                        }

                        // For names ["Star Pack", "Zee Pack"] this gives the green heading, a line
                        // break, then "Star Pack<br>Zee Pack"; with no names it stays empty.
                        String successDetails ="";
                        if(successAddons.size()>0) {
                            for (int k = 0; k < successAddons.size(); k++) {
                                if (successDetails.equalsIgnoreCase("")) {
                                    successDetails = "<font color='#003E27'>Success Addons : </font><br>" + successAddons.get(k).toString().trim() ;
                                } else {
                                    successDetails =  successDetails + "<br>" + successAddons.get(k).toString().trim();
                                }
                            }
                        }

                        String failureDetails ="";
                        if(failedAddons.size()>0) {
                            for (int l = 0; l < failedAddons.size(); l++) {
                                if (failureDetails.equalsIgnoreCase("")) {
                                    failureDetails = "<font color='red'>Failure Addons : </font><br>" + failedAddons.get(l).toString().trim();

                                } else {
                                    failureDetails = failureDetails + "<br>" + failedAddons.get(l).toString().trim();
                                }
                            }
                        }

                        String successSlip = successDetails + "<br><br>" + failureDetails;
                        // No failures, which includes a reply with no entries, shows the success
                        // dialog and the change-customer link. Only failures shows the failure
                        // dialog and hides the link. A mix shows the success dialog and the link.
                        if (failureDetails.equalsIgnoreCase("")) {
                            AppConstants.showResultDialog(BoquetAlacarte.this, true, successSlip, LOG_TAG);
                            cart.clearBouquets();
                            changeCustInfo.setVisibility(View.VISIBLE);
                            refreshCart();
                        } else if (successDetails.equalsIgnoreCase("")){
                            AppConstants.showResultDialog(BoquetAlacarte.this, false, successSlip, LOG_TAG);
                            cart.clearBouquets();
                            changeCustInfo.setVisibility(View.GONE);
                            refreshCart();
                        }
                        else
                        {
                            AppConstants.showResultDialog(BoquetAlacarte.this, true, successSlip, LOG_TAG);
                            cart.clearBouquets();
                            changeCustInfo.setVisibility(View.VISIBLE);
                            refreshCart();
                        }

                        AppConstants.refreshBalance = true;

                        smcInput.setText("");
                        mobileNoInput.setText("");
                        addonCodeInput.setText("");
                        rmnEdit.setText("");
                        // Setting the adapter again returns the tenure spinner to its first entry.
                        tenureSpinner.setAdapter(tenureAdapter);

                    }
                    else if(response.get("Response").equals("Failure"))
                    {
                        // A Failure reply is parsed the same way but always shows the failure
                        // dialog, even when some packs succeeded, and always records status false.
                        JSONArray data = response.getJSONArray("data");

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            String AddonCode = object.getString("Addoncode");
                            String Status = object.getString("Status");

                            if(Status.equalsIgnoreCase("0")){
                                String bouqeutName = cart.getBouquetName(AddonCode);
                                successAddons.add(bouqeutName);

                            }else if(Status.equalsIgnoreCase("1")){
                                String bouqeutName = cart.getBouquetName(AddonCode);
                                failedAddons.add(bouqeutName);
                            }
                        }

                        String successDetails ="";
                        if(successAddons.size()>0) {
                            for (int k = 0; k < successAddons.size(); k++) {
                                if (successDetails.equalsIgnoreCase("")) {
                                    successDetails = "<font color='#003E27'>Success Addons : </font><br>" + successAddons.get(k).toString().trim() ;
                                } else {
                                    successDetails =  successDetails + "<br>" + successAddons.get(k).toString().trim();
                                }
                            }
                        }


                        String failureDetails ="";
                        if(failedAddons.size()>0) {
                            for (int l = 0; l < failedAddons.size(); l++) {
                                if (failureDetails.equalsIgnoreCase("")) {
                                    failureDetails = "<font color='red'>Failure Addons : </font><br>" + failedAddons.get(l).toString().trim();

                                } else {
                                    failureDetails = failureDetails + "<br>" + failedAddons.get(l).toString().trim();
                                }
                            }
                        }
                        String successSlip = successDetails + "<br><br>" + failureDetails;
                        AppConstants.showResultDialog(BoquetAlacarte.this, false, successSlip, LOG_TAG);

                        cart.clearBouquets();
                        refreshCart();

                        AppConstants.refreshBalance = true;

                        smcInput.setText("");
                        mobileNoInput.setText("");
                        addonCodeInput.setText("");
                        rmnEdit.setText("");
                        tenureSpinner.setAdapter(tenureAdapter);
                        changeCustInfo.setVisibility(View.GONE);
                        status = false;

                    }
                    // status is true only after the Success branch; it stays or is set false
                    // otherwise.
                    AppConstants.saveTransaction(getApplicationContext(), "ADD-ON", smcNumber, null, null, System.currentTimeMillis(), bouquetCode, status);
                } catch (Exception ex) {
                    // A parse error, such as a missing "data" array or entry field, records a
                    // failed transaction and shows no dialog.
                    AppConstants.saveTransaction(getApplicationContext(), "ADD-ON", smcNumber, null, "Failure", System.currentTimeMillis(), bouquetCode, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On a transport or HTTP failure the transaction is recorded as failed, the user
                // sees the generic error and the cart is emptied, so the packs must be added
                // again.
                super.onFailure(statusCode, headers, responseString, throwable);
                AppConstants.saveTransaction(getApplicationContext(), "ADD-ON", smcNumber, null, "Failure", System.currentTimeMillis(), bouquetCode, false);
                new RetailerPopupHelper().showToast(BoquetAlacarte.this, AppConstants.GENERIC_ERROR);
                cart.clearBouquets();
                refreshCart();
                dismissLoadingDialog();
                AppLogger.logEvent(LOG_TAG, "FAILURE-ERRCODE", String.valueOf(statusCode));
                AppLogger.logError(LOG_TAG, throwable);
            }
        });
    }

    /**
     * CustomerListener callback; it closes the loading dialog opened when the customer-info icon
     * was tapped.
     */
    @Override
    public void onRequestStart() {
        dismissLoadingDialog();
    }

    @Override
    public void onClick(View view) {

        // Adds the pack picked in the drop-down to the cart. The text must be a suggestion label,
        // which loadBouquetCodes formats as the name plus " (₹ price + GST)"; free text without
        // both markers is refused.
        if(view.getId()==R.id.submit_addon) {

            String addonText = addonCodeInput.getText().toString();
            String tenurePeriod = tenureSpinner.getSelectedItem().toString();
            String bcode = selectedBouquetCode;
            String broadCaster ="";

            if(bouquetType.equalsIgnoreCase("")){
                Toast.makeText(BoquetAlacarte.this, "Select any bouquet/alacarte to proceed !", Toast.LENGTH_SHORT).show();

            }else if(addonText.equalsIgnoreCase("")){

                if(bouquetType.equalsIgnoreCase("Broadbouquet")){
                    addonCodeInput.setError("Enter Bouquet");

                }else if(bouquetType.equalsIgnoreCase("Sunbouquet")){
                    addonCodeInput.setError("Enter Bouquet");

                }else if(bouquetType.equalsIgnoreCase("Alacarte")){
                    addonCodeInput.setError("Enter Alacarte");

                }

            }else {

                cartItems = cart.getAllBouquets();

                // At most 10 packs: the check runs before adding, so a cart of 9 accepts a tenth
                // and a cart of 10 refuses.
                if (cartItems.size() < 10) {

                    if (addonText.contains("\u20B9") && addonText.contains("+ GST")){

                        // the price sits between the rupee sign and "+ GST"
                        int indexofFirstNum = addonText.indexOf("\u20B9");
                        String remaining = addonText.substring(indexofFirstNum+1);
                        int indexofSecond = remaining.indexOf("+ GST");
                        // For "Star Gold (₹ 150 + GST)" the text after the rupee sign is " 150 +
                        // GST)", the part before "+ GST" is " 150 ", and trimming gives "150".
                        String price = remaining.substring(0, indexofSecond).trim();

                        if(bouquetType.equalsIgnoreCase("Broadbouquet")){
                            broadCaster = broadcasterSpinner.getSelectedItem().toString();
                        }else if(bouquetType.equalsIgnoreCase("Sunbouquet")){
                            broadCaster = "Nova";
                        }else if(bouquetType.equalsIgnoreCase("Alacarte")){
                            // The first space-separated word of the label is stored as the
                            // broadcaster; "Star Movies (₹ 20 + GST)" gives "Star".
                            String[] broadcs = addonText.trim().split(" ");

                            broadCaster = broadcs[0].toString().trim();
                        }

                        Double mainPrice = null;
                        // The stored price is the monthly price times the tenure in months, and
                        // "Unlimited" ("0") is priced as one month. With price "150" and 3 months
                        // the item is saved with price "450.0".
                        if(tenureMonths.equalsIgnoreCase("0") || tenureMonths.equalsIgnoreCase("1")){
                            mainPrice = Double.parseDouble(price)*1;
                        }else if(tenureMonths.equalsIgnoreCase("3")){
                            mainPrice = Double.parseDouble(price)*3;
                        }else if(tenureMonths.equalsIgnoreCase("6")){
                            mainPrice = Double.parseDouble(price)*6;
                        }else if(tenureMonths.equalsIgnoreCase("12")){
                            mainPrice = Double.parseDouble(price)*12;
                        }

                        Bouquet bouquet = new Bouquet();

                        bouquet.setName(addonText);
                        bouquet.setBroadcaster(broadCaster);
                        bouquet.setTenure(tenurePeriod);
                        bouquet.setCode(bcode);
                        bouquet.setPrice(String.valueOf(mainPrice));

                        // Duplicates are judged by pack code, so the same pack cannot be added
                        // twice, even with another tenure.
                        if (!cart.hasBouquet(bcode)) {
                            cart.saveBouquet(bouquet);
                            Toast.makeText(BoquetAlacarte.this, "Bouquet Added !", Toast.LENGTH_SHORT).show();
                            refreshCart();
                        } else {
                            Toast.makeText(BoquetAlacarte.this, "This bouquet already added list !", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(BoquetAlacarte.this, "Enter valid bouquet/alacarte !", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(BoquetAlacarte.this, "You can able to add only 10 packs !", Toast.LENGTH_SHORT).show();
                }
            }

        }
        if (view.getId() == R.id.go_back) {
            finish();
        }

        if(view.getId() == R.id.list_addon) {

            // cartLines is rebuilt from the cart on every submit. Each line is
            // "name,broadcaster,tenure,code". createList reads the tenure and code as the last
            // two comma-separated fields, so a comma in the name or broadcaster shifts nothing.
            cartLines.clear();

            cartItems = cart.getAllBouquets();

            for(int i=0; i< cartItems.size(); i++){

            String  bouquetName= cartItems.get(i).getName();
            String tenuretype = "";
            String broadcaster= cartItems.get(i).getBroadcaster();
            String tenure = cartItems.get(i).getTenure();
            // Maps the stored tenure label back to months; any label other than the four named
            // here, including "12 Months", becomes "12".
            if(tenure.equalsIgnoreCase("Unlimited")){
                tenuretype = "0";
            }else if(tenure.equalsIgnoreCase("1 Month")){
                tenuretype = "1";
            }else if(tenure.equalsIgnoreCase("3 Months")){
                tenuretype = "3";
            }
            else if(tenure.equalsIgnoreCase("6 Months")){
                tenuretype = "6";
            }else {
                tenuretype = "12";
            }

            String bcode= cartItems.get(i).getCode();
            String line = bouquetName + "," + broadcaster + "," + tenuretype + "," + bcode ;

            cartLines.add(line);
            }

            // validateAndSubmit reads cartLines, which is why they are rebuilt right before it.
            validateAndSubmit();

        }

    }

    /**
     * Each of the three modes resets the SMC field, hides the cart controls and totals and empties
     * the cart, so packs chosen for one subscriber are never sent for another.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        if (checkedId == R.id.smc_cdsn) {

            smcInput.setText("");
            mobileNoInput.setVisibility(View.GONE);

            selectionType = "smc";

            smcInput.setHint("Smart Card / CDSN No.");
            smcInput.requestFocus();
            rmnLayout.setVisibility(View.GONE);
            removeAllButton.setVisibility(View.GONE);
            listAddonButton.setVisibility(View.GONE);
            totalPackPriceLayout.setVisibility(View.GONE);
            walletPriceLayout.setVisibility(View.GONE);
            totalPackValue.setText("");
            totalPriceValue.setText("");

            cart.clearBouquets();
            refreshCart();


        } else if (checkedId == R.id.cr_id) {

            rmnLayout.setVisibility(View.GONE);

            // CR-ID mode prefills "CR-" and moves the cursor after it; those three characters
            // count toward the ten-character minimum.
            smcInput.setText("CR-");
            mobileNoInput.setVisibility(View.GONE);
            selectionType = "crid";
            smcInput.requestFocus();
            smcInput.setSelection(smcInput.getText().length());
            removeAllButton.setVisibility(View.GONE);
            listAddonButton.setVisibility(View.GONE);
            totalPackPriceLayout.setVisibility(View.GONE);
            walletPriceLayout.setVisibility(View.GONE);
            totalPackValue.setText("");
            totalPriceValue.setText("");

            cart.clearBouquets();
            refreshCart();


        } else {
            // RMN mode shows the RMN field and focuses it, since the SMC is then filled from the
            // RMN lookup or typed by hand.
            rmnLayout.setVisibility(View.VISIBLE);
            smcInput.setHint("Smart Card / CDSN No.");
            mobileNoInput.setVisibility(View.GONE);
            smcInput.setText("");
            rmnEdit.setText("");
            rmnEdit.requestFocus();
            selectionType = "rmn";
            removeAllButton.setVisibility(View.GONE);
            listAddonButton.setVisibility(View.GONE);
            totalPackPriceLayout.setVisibility(View.GONE);
            walletPriceLayout.setVisibility(View.GONE);
            totalPackValue.setText("");
            totalPriceValue.setText("");

            cart.clearBouquets();
            refreshCart();

        }
    }

    /**
     * Converts density-independent pixels to whole pixels for this screen; 5 dp at a density of
     * 2.0 gives 10 px.
     */
    public final int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            // The toolbar's up arrow behaves like Back, which leaves with the fade transition set
            // in finish.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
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

    /**
     * Rebuilds the cart view from the database. It counts the items and sums their stored price
     * strings, so prices "450.0" and "200.0" show "2" and "₹ 650.00". A non-empty cart gets a new
     * CartAdapter and shows the remove, submit and totals controls; an empty one hides them all,
     * along with the wallet row.
     */
    public void refreshCart() {
        bouquetList.setAdapter(null);
        cartItems = cart.getAllBouquets();
        int countBouquets = cartItems.size();
        double amount = 0;
        for (int i = 0; i < cartItems.size(); i++) {
            amount = amount + Double.parseDouble(cartItems.get(i).getPrice());

        }
        totalPackValue.setText(String.valueOf(countBouquets));
        totalPriceValue.setText("\u20B9 " + priceFormat.format(amount));

        if (cartItems.size() > 0) {

            removeAllButton.setVisibility(View.VISIBLE);

            CartAdapter adapter = new CartAdapter(BoquetAlacarte.this, cartItems,"BA");
            bouquetList.setAdapter(adapter);
            AppConstants.refreshBalance = true;
            // Clearing the pack field after a change fires its watcher, which clears the channel
            // grid and starts a new search.
            addonCodeInput.setText("");
            tenureSpinner.setAdapter(tenureAdapter);
            listAddonButton.setVisibility(View.VISIBLE);
            totalPackPriceLayout.setVisibility(View.VISIBLE);

        } else {
            removeAllButton.setVisibility(View.GONE);
            listAddonButton.setVisibility(View.GONE);
            totalPackPriceLayout.setVisibility(View.GONE);
            walletPriceLayout.setVisibility(View.GONE);
            totalPackValue.setText("");
            totalPriceValue.setText("");

        }

    }

    /**
     * Each cart line becomes {"addoncycle": its next-to-last field, "addoncode": its last field}. For
     * example, "Pack,Star,6,AB12" gives {"addoncycle":"6","addoncode":"AB12"}. A line with fewer than
     * four fields throws, which ends the loop. Objects added before that line are kept in the returned
     * array.
     */
    public final JSONArray createList(ArrayList<String> lines) {
        JSONArray addons = new JSONArray();

        try {
            for (int i = 0; i < lines.size(); i++) {

                String[] fields = lines.get(i).split(",");

                Log.e(LOG_TAG, "createList 1 : " + lines.toString());

                JSONObject dataObject = new JSONObject();

                dataObject.put("addoncycle", fields[fields.length - 2]);

                dataObject.put("addoncode", fields[fields.length - 1]);
                Log.e("PIDCHK-crt", "poid:2 " + fields[2]);
                Log.e("PIDCHK-crt", "poid:3 " + fields[3]);

                addons.put(dataObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("CART--", "" + addons);

        return addons;
    }

    /**
     * Implemented in the library loaded in the static block; it takes the context and the seven
     * values in the order submitRequest passes them, and returns the string that
     * SignedRequestSender posts.
     */
    public native String digest(Context context, String longCode, String secretKey,
                                String token, String smcNo, String rNo, String addons, String tenure);

    /**
     * Spreads the spacing so each column loses the same total width. With includeEdge, column c of
     * n gets left = s - c*s/n and right = (c+1)*s/n in integer division, so the outer edges get a
     * full s. Here n is 1 and the column is always 0, giving s on both sides, s below each item
     * and s above only the first.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public boolean includeEdge;
        public int spacing;
        public int spanCount;

        public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Asks the server for packs for the typed text, sending type letter "B" with the selected
     * broadcaster, or "S" or "A" with an empty broadcaster. A successful non-empty reply rebuilds
     * the three parallel lists and replaces the drop-down adapter; errors and failed calls change
     * nothing. Each call builds its own HTTP client with 60-second connect, read and write
     * timeouts.
     */
    public final void loadBouquetCodes(String prefix) {

        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS)
                .build();

        RechargeApi service = new Retrofit.Builder()
                .baseUrl("https://api.example/RetailerApi_MobileappV41/YOUR_SERVICE_PATH.asmx/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RechargeApi.class);

        Call<BouquetListResponse> listResponseApiCall = null;

        if(bouquetType.equalsIgnoreCase("Broadbouquet")) {
            if(selectedBroadcaster==null){
                Toast.makeText(this,"Please select the Broadcaster first!",Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e(LOG_TAG, "getAlaCarteCode: "+ selectedBroadcaster );
            listResponseApiCall = service.getBouquetList(prefix, selectedBroadcaster , "B");
        }else if(bouquetType.equalsIgnoreCase("Sunbouquet")){
            listResponseApiCall = service.getBouquetList(prefix, "" , "S");
        }else if(bouquetType.equalsIgnoreCase("Alacarte")){
            listResponseApiCall = service.getBouquetList(prefix, "" , "A");
        }

        try {

            listResponseApiCall.enqueue(new Callback<BouquetListResponse>() {
                @Override
                public void onResponse(Call<BouquetListResponse> call, Response<BouquetListResponse> response) {

                    Log.e(LOG_TAG, "onResponse: " + response.isSuccessful());
                    // A null body, or a status other than "success" in any case, leaves the
                    // drop-down as it was.
                    if (response.isSuccessful() && response.body() != null ) {

                        try {
                            BouquetListResponse result = response.body();

                            if (result.getStatus().equalsIgnoreCase("success")) {
                                try {
                                    bouquetItems = new ArrayList<>();

                                    bouquetItems = result.getBouquets();
                                    if (bouquetItems.isEmpty()) return; // the previous suggestions stay, with their codes

                                    displayNames = new ArrayList<>();
                                    bouquetCodes = new ArrayList<>();
                                    bouquetAvailability = new ArrayList<>();

                                    // These three lists are filled in the same order as the
                                    // dropdown entries. onItemClick reads bouquetCodes and
                                    // bouquetAvailability at the clicked label's index in displayNames, so
                                    // all three must stay parallel. displayNames holds the text that onClick later
                                    // parses for the price.
                                    for (BouquetItem item : bouquetItems) {
                                        bouquetCodes.add(item.getCode());
                                        bouquetAvailability.add(item.getAvailability());
                                        displayNames.add(item.getName() + " (\u20B9 " + item.getPrice() + " + GST)");
                                        Log.e(LOG_TAG, "onResponse: " + item.getName());
                                    }

                                    if (displayNames != null && displayNames.size() > 0) {

                                        bouquetAdapter = new ArrayAdapter<String>(BoquetAlacarte.this, R.layout.simple_dropdown_item_line,
                                                android.R.id.text1, displayNames);
                                        addonCodeInput.setAdapter(bouquetAdapter);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<BouquetListResponse> call, Throwable t) {
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the broadcaster names into broadcasterSpinner and attaches its selection listener;
     * it is called each time the broadcaster-bouquet type is chosen.
     */
    public final void loadBroadcasters(){

        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS)
                .build();

        RechargeApi service = new Retrofit.Builder()
                .baseUrl("https://api.example/RetailerApi_MobileappV41/YOUR_SERVICE_PATH.asmx/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RechargeApi.class);

        Call<BroadcastListResponse> listResponseApiCall = service.getBroadcastList();

        try {

            listResponseApiCall.enqueue(new Callback<BroadcastListResponse>() {
                @Override
                public void onResponse(Call<BroadcastListResponse> call, Response<BroadcastListResponse> response) {

                    Log.e(LOG_TAG, "onResponse: " + response.isSuccessful());
                    // A failed HTTP reply leaves the spinner with whatever list it had.
                    if (!response.isSuccessful()) return;

                    BroadcastListResponse result = response.body();
                    if (result.getStatus().equalsIgnoreCase("success")) {
                        try {
                            List<String> broadcasterNames = new ArrayList<>();

                            List<Broadcaster> broadcasters = response.body().getData();

                            if(broadcasters!=null && broadcasters.size()>0){
                                for(Broadcaster broadcaster:response.body().getData()){
                                    broadcasterNames.add(broadcaster.getName());
                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(BoquetAlacarte.this,
                                        R.layout.simple_spinner_dropdown_item, broadcasterNames);
                                adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                                broadcasterSpinner.setAdapter(adapter);


                                // The listener reads the same broadcasters list the names were
                                // built from, in the same order, so a spinner position maps
                                // straight to its broadcaster.
                                broadcasterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        Log.e(LOG_TAG, "onItemSelected: " + broadcasters.get(position).getName() +"  "+ broadcasters.get(position).getName() );
                                        selectedBroadcaster = String.valueOf(broadcasters.get(position).getName());
                                        // Changing the broadcaster clears the pack field and the
                                        // channel grid, so no suggestion from the previous
                                        // broadcaster stays picked.
                                        addonCodeInput.setText("");
                                        addonList.setAdapter(null);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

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
     * Fetches the channels of one pack code and shows them in the three-column grid. An empty
     * list, a null body or a failure leaves the grid as it is, which is empty after a new pick
     * because onItemClick clears it first.
     */
    public final void loadChannels(String packageCode)
    {
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS)
                .build();

        RechargeApi service = new Retrofit.Builder()
                .baseUrl("https://api.example/RetailerApi_MobileappV41/YOUR_SERVICE_PATH.asmx/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RechargeApi.class);

        Call<ChannelListResponse> listResponseApiCall = service.getChannelList(packageCode);

        try {

            listResponseApiCall.enqueue(new Callback<ChannelListResponse>() {
                @Override
                public void onResponse(Call<ChannelListResponse> call, Response<ChannelListResponse> response) {

                    Log.e(LOG_TAG, "onResponse: " + response.isSuccessful());
                    if (!response.isSuccessful()) return;

                    ChannelListResponse result = response.body();
                    if(result != null){
                        if(result.getData().size()>0) {
                            ChannelAdapter channelAdapter = new ChannelAdapter(BoquetAlacarte.this, result.getData());
                            addonList.setAdapter(channelAdapter);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ChannelListResponse> call, Throwable t) {
                    Log.e(LOG_TAG, "onFailure: ", t);
                }
            });
        } catch (Exception e) {
            Log.e(LOG_TAG, "getChannelList: ", e);
        }
    }


    /**
     * Looks up the smart cards for an RMN. One number fills the SMC field directly, several open
     * showSmcDialog, and entries that carry no number show the first entry's message as a toast.
     * The loading dialog is closed on a reply, on a failure and when enqueue throws.
     */
    public final void loadSmcList(String rmn) {
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS)
                .build();

        RechargeApi service = new Retrofit.Builder()
                .baseUrl("https://api.example/RetailerApi_MobileappV41/YOUR_SERVICE_PATH.asmx/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RechargeApi.class);

        Call<ApiResponseBody> listResponseApiCall = service.loginByRmn(rmn);

        try {

            showLoadingDialog(BoquetAlacarte.this);
            listResponseApiCall.enqueue(new Callback<ApiResponseBody>() {
                @Override
                public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {

                    Log.e(LOG_TAG, "onResponse: " + response.isSuccessful());
                    dismissLoadingDialog();
                    if (!response.isSuccessful()) return;

                    // Only code 200 is handled, so any other success code returns without filling
                    // anything.
                    if (response.code() == 200) {

                        ApiResponseBody result = response.body();
                        if (result != null) {
                            List<String> smcList = new ArrayList<>();
                            for (SmcInfo smcInfo : result.getSmcList()) {
                                if (smcInfo.getSmcNumber() != null)
                                    smcList.add(smcInfo.getSmcNumber());
                            }
                            if (smcList.size() > 0) {
                                if (smcList.size() == 1)
                                    smcInput.setText(smcList.get(0));
                                else showSmcDialog(smcList);
                            } else {
                                try {
                                    // When the list is empty, get(0) throws and the catch below
                                    // swallows it, so no toast appears.
                                    Toast.makeText(context, "" + response.body().getSmcList().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                    dismissLoadingDialog();
                    Log.e(LOG_TAG, "onFailure: ", t);
                }
            });
        } catch (Exception e) {
            dismissLoadingDialog();
            Log.e(LOG_TAG, "getSmcList: ", e);
        }
    }

    /**
     * Lists the numbers with none pre-checked (-1). Tapping one closes the dialog and copies that
     * number into the SMC field, and the field's watcher then enables the customer-info icon if
     * the number has 10 or more characters. Cancelling leaves the field unchanged.
     */
    public final void showSmcDialog(final List<String> smcList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select SMC");
        builder.setCancelable(true);
        builder.setSingleChoiceItems(smcList.toArray(new String[smcList.size()]), -1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        smcInput.setText(smcList.get(which));
                    }
                });
        builder.create().show();
    }
}
