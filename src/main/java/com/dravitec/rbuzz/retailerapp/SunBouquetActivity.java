/*
 * Lets a retailer identify a customer by registered mobile number (RMN), smart card/CDSN or CR-ID,
 * search bouquets by typed text, preview a bouquet's channels, collect up to 10 bouquets with a
 * tenure in a local cart database, and submit that cart in one signed request. Each keystroke in
 * the bouquet field runs fetchBouquets, which rebuilds the parallel name and code lists behind the
 * suggestions. Picking a suggestion sets selectedBouquet and loads its channels. The submit button
 * parses the price out of the suggestion text, saves a Bouquet through cartManager, and
 * refreshCart redraws the list and totals. The list button turns cart rows into comma strings,
 * validateAndSubmit checks the inputs and builds cartJson, and submitAddons sends the native
 * digest of all fields, then sorts the reply per bouquet code and clears the cart.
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

import androidx.appcompat.app.AlertDialog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.ApiResponseBody;
import unnamed.AppConstants;
import unnamed.AppLogger;
import unnamed.Bouquet;
import unnamed.CartAdapter;
import unnamed.BouquetItem;
import unnamed.BouquetListResponse;
import unnamed.ChannelAdapter;
import unnamed.ChannelListResponse;
import androidx.core.content.ContextCompat;
import unnamed.CustomerListener;
import okhttp3.OkHttpClient;
import unnamed.JsonResponseHandler;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.RechargeApi;
import androidx.recyclerview.widget.DefaultItemAnimator;
import unnamed.RetailerPopupHelper;
import retrofit2.Retrofit;
import unnamed.SignedRequestSender;
import unnamed.SmcInfo;
import unnamed.CartDatabaseHelper;
import retrofit2.converter.gson.GsonConverterFactory;

public class SunBouquetActivity extends BaseActivity implements View.OnClickListener, CustomerListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Used as the screen name for logging, as the Log tag and as the title of the result dialogs.
     */
    public final String title = "Lumacast Bouquet";
    public AppCompatEditText smcEdit, mobileEdit;
    public RetailerPopupHelper networkHelper;
    public MaterialAutoCompleteTextView addonCodeInput;
    public TextView submitAddonText, retailerNameText, retailerIdText, listAddonText;
    public RecyclerView channelRecycler;
    public ImageView custInfoIcon, refreshIcon, rmnInfoIcon;
    public RadioGroup categoryGroup;
    public AppCompatEditText rmnEdit;
    public RelativeLayout rmnLayout;
    public String rmnNumber;
    public Spinner monthSpinner, tenureSpinner;
    /**
     * Holds "1", "3", "6" or "12" months, or "0" for the "Unlimited" entry. The tenure spinner
     * listener sets it, the add-to-cart price multiplies by it, and submitAddons passes its
     * current value to digest.
     */
    public String tenure = "0";
    public CoordinatorLayout addOnsParent;
    public ReportData reportData;
    public ArrayAdapter<String> addonAdapter, tenureAdapter;
    /**
     * Parallel lists: index i of bouquetNames is the display label of the bouquet whose code is at
     * index i of bouquetCodes. fetchBouquets rebuilds both together in one loop, so the indexes
     * stay aligned.
     */
    public List<String> bouquetNames, bouquetCodes;
    /**
     * Code of the last suggestion the user picked. Only onItemClick assigns it, and
     * validateAndSubmit requires it to be non-empty.
     */
    public String selectedBouquet;
    public CartDatabaseHelper cartManager;
    /**
     * Reloaded from cartManager before it is counted or listed, so the database, not this list,
     * holds the cart contents.
     */
    public ArrayList<Bouquet> cartItems = new ArrayList<>();
    public static RecyclerView bouquetRecycler;
    public static RelativeLayout walletPriceLayout;
    public RelativeLayout totalPackLayout;
    public static AppCompatTextView walletValue;
    public AppCompatTextView removeAllText, totalPackCount, totalPriceValue, changeCustInfoText;
    /**
     * Formats totals with two decimals: 197.5 becomes "197.50".
     */
    public NumberFormat priceFormat;
    /**
     * Entries have the form name,broadcaster,tenureCode,bouquetCode. The list_addon branch of
     * onClick fills it and buildCartJson reads it.
     */
    public ArrayList<String> addOnCart = new ArrayList<>();
    public ArrayList<String> tenureOptions = new ArrayList<>();
    public List<BouquetItem> bouquetItems;
    /**
     * Names of bouquets the server accepted or rejected. Each onSuccess clears both before filling
     * them, so results never mix across submissions.
     */
    public ArrayList<String> successAddons = new ArrayList<>(), failedAddons = new ArrayList<>();
    /**
     * selectionType is "rmn", "smc" or "crid", as set by onCheckedChanged. It decides whether
     * validateAndSubmit reads rmnEdit. The other three fields are copied from the inputs in
     * validateAndSubmit and reused by submitAddons and its callbacks.
     */
    public String selectionType = "rmn", smcNumber, bouquetCodeValue, cartJson;

    static {
        // Runs once when the class loads, so the library behind the native digest method is loaded
        // before any instance can call it.
        System.loadLibrary("native-lib");
    }

    /**
     * Hides the soft keyboard for whatever window the activity shows. When no view has focus, a
     * new unattached View is used so getWindowToken is still called on a non-null object.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView == null) {
            currentFocusedView = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(
                currentFocusedView.getWindowToken(), 0);
    }

    /**
     * Splits a fixed gap among the columns so every item gets the same total horizontal inset.
     * With 3 columns, spacing 12 and edges included, column 0 gets left 12 and right 4, column 1
     * gets 8 and 8, and column 2 gets 4 and 12. The gap between neighbours is always 4+8=12, the
     * same as the outer edges.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        public int spanCount;
        public int spacing;
        public boolean includeEdge;

        public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            // With edges, the left and right insets of one item add up to
            // spacing+spacing/spanCount. Those extra shares spread the outer edges over the
            // columns.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top inset. Every row gets a bottom inset, so vertical
                // gaps are one spacing each.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the first column's left inset and the last column's right inset
                // both come out 0. For example, with 3 columns and spacing 12, column 2 gets right
                // = 12 - 3*12/3 = 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // The top inset is added from the second row on, so the first row sits flush and
                // rows are separated by one spacing.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * CustomerListener callback. It closes the loading dialog that the customer-info icon opens,
     * after it starts CustomerDetails.fetchCustomerDetails.
     */
    @Override
    public void onRequestStart() {
        dismissLoadingDialog();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies a fade to every exit from this screen, including the back key and the toolbar
        // home arrow, since both end in finish.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Converts density-independent pixels to physical pixels for the current display and rounds
     * the result. For example, 5 dp at density 2.0 gives 10 px.
     */
    public final int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public void onBackPressed() {
        // Goes through the overridden finish so the fade transition is applied.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sun_buoquet_activity);
        AppLogger.logScreen(title);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        refreshIcon = findViewById(R.id.refreshImg);
        cartManager = new CartDatabaseHelper(this);
        // Empties the cart database each time the screen is created, so totals and submissions
        // start from an empty cart.
        cartManager.clearBouquets();
        retailerNameText = findViewById(R.id.ret_info_name);
        retailerIdText = findViewById(R.id.ret_info_id);
        retailerNameText.setText("Hi " + PrefsHelper.getString(this, AppConstants.NAME_KEY));
        retailerIdText.setText("ID : " + PrefsHelper.getString(this, AppConstants.USER_ID_KEY));
        rmnInfoIcon = findViewById(R.id.rmn_info);
        rmnLayout = findViewById(R.id.rmn_layout);
        rmnEdit = findViewById(R.id.rmnedt);
        rmnInfoIcon.setColorFilter(ContextCompat.getColor(this, R.color.gray));
        monthSpinner = findViewById(R.id.monthspinner);
        tenureSpinner = findViewById(R.id.tenureSpinner);
        listAddonText = findViewById(R.id.list_addon);
        removeAllText = findViewById(R.id.remove_all);
        totalPackLayout = findViewById(R.id.rl_total_packprice);
        totalPackCount = findViewById(R.id.tot_pack_val);
        totalPriceValue = findViewById(R.id.tot_price_val);
        walletPriceLayout = findViewById(R.id.rl_total_walletprice);
        walletValue = findViewById(R.id.tot_wallet_val);
        changeCustInfoText = findViewById(R.id.change_custinfo);
        priceFormat = new DecimalFormat("#0.00");
        // Reset here. Only the change-customer-info link sets it to "addons", just before it opens
        // BalanceCheck.
        AppConstants.launchSource = "";
        bouquetRecycler = findViewById(R.id.recyclerview_sun_bouquet);
        bouquetRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        // A one-column list with 5 dp on both sides and below each item, plus 5 dp above the first
        // item only.
        bouquetRecycler.addItemDecoration(new GridSpacingDecoration(1, dpToPx(5), true));
        bouquetRecycler.setItemAnimator(new DefaultItemAnimator());
        // The order of these labels matters twice. The tenure spinner listener maps positions 0 to
        // 4 onto "1", "3", "6", "12" and "0". The list_addon branch of onClick maps the stored
        // labels back to the same codes.
        tenureOptions.add("1 Month");
        tenureOptions.add("3 Months");
        tenureOptions.add("6 Months");
        tenureOptions.add("12 Months");
        tenureOptions.add("Unlimited");
        tenureAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item, tenureOptions);
        tenureAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        tenureSpinner.setAdapter(tenureAdapter);
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_text_item, AppConstants.MONTHS);
        monthAdapter.setDropDownViewResource(R.layout.spinner_text_item);
        monthSpinner.setAdapter(monthAdapter);
        bouquetNames = new ArrayList<>();
        bouquetCodes = new ArrayList<>();
        bouquetItems = new ArrayList<>();
        addOnsParent = findViewById(R.id.add_ons_parent);

        smcEdit = findViewById(R.id.smc);
        mobileEdit = findViewById(R.id.mob_no);
        addonCodeInput = findViewById(R.id.addon_code);
        submitAddonText = findViewById(R.id.submit_addon);
        channelRecycler = findViewById(R.id.recyclerview);
        // Channels of the chosen bouquet are shown three per row.
        channelRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        custInfoIcon = findViewById(R.id.cust_info);
        custInfoIcon.setColorFilter(ContextCompat.getColor(this, R.color.gray));
        categoryGroup = (RadioGroup) findViewById(R.id.smc_category);
        // The activity itself receives mode changes, in onCheckedChanged, which also empties the
        // cart.
        categoryGroup.setOnCheckedChangeListener(this);

        networkHelper = new RetailerPopupHelper();
        submitAddonText.setOnClickListener(this);
        listAddonText.setOnClickListener(this);
        reportData = new ReportData();

        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the bouquet text watcher, which starts
                // fetchBouquets with an empty query.
                addonCodeInput.setText("");
                addonCodeInput.requestFocus();
                channelRecycler.setAdapter(null);
            }
        });

        // Suggestions appear only after at least two characters are typed.
        addonCodeInput.setThreshold(2);
        addonCodeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (addonCodeInput.getText().toString().trim().length() == 0 || position < 0) {
                        throw new Exception("Please Select Lumacast Bouquet");
                    } else {
                        // The clicked name is found in bouquetNames (the drop-down may be filtered);
                        // its index gives the code, as bouquetCodes runs in the same order.
                        selectedBouquet = bouquetCodes.get(bouquetNames.indexOf(parent.getItemAtPosition(position)));
                        hideKeyboard(SunBouquetActivity.this);
                        fetchChannels(selectedBouquet);
                        Log.e(title, "onItemClick: selected " + selectedBouquet);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(SunBouquetActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        addonCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke clears the channel grid and sends a new bouquet query with the
                // whole current text. Replies are not tied to the query that caused them, so
                // whichever non-empty successful reply arrives last sets the suggestions.
                channelRecycler.setAdapter(null);
                String input = s.toString();
                fetchBouquets(input);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        smcEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Ten or more characters arm the customer-info icon. Anything shorter removes its
                // click listener and greys it, so a short number cannot start a lookup.
                if (s.length() >= 10) {
                    custInfoIcon.setColorFilter(ContextCompat.getColor(SunBouquetActivity.this, R.color.colorAccent));
                    // The listener reads smcEdit when it is clicked, not when it is registered, so
                    // later edits of ten or more characters are looked up as they stand.
                    custInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomerDetails customerDetails = new CustomerDetails();
                            customerDetails.fetchCustomerDetails(SunBouquetActivity.this, SunBouquetActivity.this, addOnsParent, smcEdit.getText().toString(), "DraviTec Bouquet");
                            // onRequestStart dismisses this loading dialog.
                            showLoadingDialog(SunBouquetActivity.this);
                        }
                    });
                } else {
                    custInfoIcon.setOnClickListener(null);
                    custInfoIcon.setColorFilter(ContextCompat.getColor(SunBouquetActivity.this, R.color.gray));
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
                // Same gating for the RMN. Once armed, the icon looks up the smart cards linked to
                // the trimmed number.
                if (s.length() >= 10) {
                    rmnInfoIcon.setColorFilter(ContextCompat.getColor(SunBouquetActivity.this, R.color.colorAccent));
                    rmnInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fetchSmcList(rmnEdit.getText().toString().trim());
                        }
                    });
                } else {
                    rmnInfoIcon.setOnClickListener(null);
                    rmnInfoIcon.setColorFilter(ContextCompat.getColor(SunBouquetActivity.this, R.color.gray));
                }
            }

        });

        tenureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the spinner position onto the month code. Position 4 ("Unlimited") and any
                // other position give "0".
                if (position == 0) {
                    tenure = "1";
                } else if (position == 1) {
                    tenure = "3";
                } else if (position == 2) {
                    tenure = "6";
                } else if (position == 3) {
                    tenure = "12";
                } else {
                    tenure = "0";
                }
                Log.e(title, "onItemSelected: " + tenure);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        removeAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the database first. refreshCart then finds no rows and hides the totals,
                // the list button and the remove-all link.
                cartManager.clearBouquets();
                refreshCart();
            }
        });

        changeCustInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.launchSource = "addons";
                Intent intent = new Intent(SunBouquetActivity.this, BalanceCheck.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow takes the same path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the server for bouquets matching the typed text. Each call builds a new OkHttp client
     * with 60-second timeouts and a Retrofit service, then enqueues getBouquetList asynchronously.
     * Only a successful, non-null reply whose status equals "success" (ignoring case) and that
     * holds at least one bouquet replaces the suggestions. Any other outcome, including a thrown
     * exception, keeps the previous ones.
     */
    public final void fetchBouquets(String pack) {

        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        OkHttpClient client = builder.connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        RechargeApi service = new Retrofit.Builder()
                .baseUrl("https://retailerapp.example/RetailerApi_MobileappV41/s@dsithuikr9584785ghdjh.asmx/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RechargeApi.class);
        Call<BouquetListResponse> call = service.getBouquetList(pack, "", "S");
        try {
            call.enqueue(new Callback<BouquetListResponse>() {
                @Override
                public void onResponse(Call<BouquetListResponse> call, Response<BouquetListResponse> response) {
                    Log.e(title, "onResponse: " + response.isSuccessful());
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            try {
                                if (response.body().getStatus().equalsIgnoreCase("success")) {
                                    try {
                                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                                            bouquetItems = new ArrayList<>();
                                            bouquetItems = response.body().getBouquets();
                                            if (bouquetItems.isEmpty()) return; // the previous suggestions stay, with their codes
                                            // Both lists are rebuilt in one loop, so position i in
                                            // each still refers to the same bouquet when
                                            // onItemClick maps a label back to its code.
                                            bouquetNames = new ArrayList<>();
                                            bouquetCodes = new ArrayList<>();
                                            for (BouquetItem item : bouquetItems) {
                                                bouquetCodes.add(item.getCode());
                                                // A label looks like "Name (₹ 49.5 + GST)". The
                                                // add-to-cart branch of onClick reads the price back
                                                // from between "₹" and "+ GST", so this format and
                                                // that parsing must change together.
                                                bouquetNames.add(item.getName() + " (₹ " + item.getPrice() + " + GST)");
                                            }
                                            if (bouquetNames != null && bouquetNames.size() > 0) {
                                                // A new adapter is set on each accepted reply,
                                                // replacing the drop-down contents.
                                                addonAdapter = new ArrayAdapter<>(SunBouquetActivity.this, R.layout.simple_dropdown_item_line, bouquetNames);
                                                addonCodeInput.setAdapter(addonAdapter);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }

                // Failures are ignored and the previous suggestions stay in place.
                @Override
                public void onFailure(Call<BouquetListResponse> call, Throwable t) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the channel list for one bouquet code and shows it in the three-column grid. The
     * client and service are built the same way as in fetchBouquets.
     */
    public final void fetchChannels(String pkname) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        OkHttpClient client = builder.connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        RechargeApi service = new Retrofit.Builder()
                .baseUrl("https://retailerapp.example/RetailerApi_MobileappV41/s@dsithuikr9584785ghdjh.asmx/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RechargeApi.class);
        Call<ChannelListResponse> call = service.getChannelList(pkname);
        try {
            call.enqueue(new Callback<ChannelListResponse>() {
                @Override
                public void onResponse(Call<ChannelListResponse> call, Response<ChannelListResponse> response) {
                    Log.e(title, "onResponse: " + response.isSuccessful());
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // Only a non-empty channel list replaces the grid adapter. An empty
                            // list leaves the grid as it is.
                            if (response.body().getData().size() > 0) {
                                ChannelAdapter adapter = new ChannelAdapter(SunBouquetActivity.this, response.body().getData());
                                channelRecycler.setAdapter(adapter);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ChannelListResponse> call, Throwable t) {
                    // Network errors are only logged. The grid keeps whatever adapter it had.
                    Log.e(title, "onFailure: ", t);
                }
            });
        } catch (Exception ex) {
            Log.e(title, "getChannelList: ", ex);
        }
    }

    /**
     * Offers several smart card numbers in a single-choice dialog with nothing pre-selected.
     * Tapping one closes the dialog and writes it into smcEdit, which runs that field's watcher
     * and arms the customer-info icon when the number has ten or more characters. Cancelling
     * leaves smcEdit unchanged.
     */
    public final void showSmcDialog(List<String> smcList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select SMC");
        builder.setCancelable(true);
        builder.setSingleChoiceItems(smcList.toArray(new String[smcList.size()]), -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                smcEdit.setText(smcList.get(which));
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Finds the smart cards registered to an RMN. The loading dialog is shown before the request
     * is enqueued, and the reply, the failure callback and a thrown exception each dismiss it, so
     * every path closes it.
     */
    public final void fetchSmcList(String rmn) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        OkHttpClient client = builder.connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        RechargeApi service = new Retrofit.Builder()
                .baseUrl("https://retailerapp.example/RetailerApi_MobileappV41/s@dsithuikr9584785ghdjh.asmx/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RechargeApi.class);
        Call<ApiResponseBody> call = service.loginByRmn(rmn);
        try {
            showLoadingDialog(this);
            call.enqueue(new Callback<ApiResponseBody>() {
                @Override
                public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                    Log.e(title, "onResponse: " + response.isSuccessful());
                    dismissLoadingDialog();
                    if (response.isSuccessful()) {
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                List<String> smcList = new ArrayList<>();
                                // Entries without a smart card number are skipped. Such entries
                                // may still carry a message, which is used below.
                                for (SmcInfo info : response.body().getSmcList()) {
                                    if (info.getSmcNumber() != null) {
                                        smcList.add(info.getSmcNumber());
                                    }
                                }
                                if (smcList.size() > 0) {
                                    // Exactly one number fills the field directly. Two or more
                                    // open the picker.
                                    if (smcList.size() == 1) {
                                        smcEdit.setText(smcList.get(0));
                                    } else {
                                        showSmcDialog(smcList);
                                    }
                                } else {
                                    // With no usable number, the message of the first returned
                                    // entry is shown. If the list is empty, get(0) throws and
                                    // nothing is shown.
                                    try {
                                        Toast.makeText(context, "" + response.body().getSmcList().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                    dismissLoadingDialog();
                    Log.e(title, "onFailure: ", t);
                }
            });
        } catch (Exception ex) {
            dismissLoadingDialog();
            Log.e(title, "getSmcList: ", ex);
        }
    }

    /**
     * Rebuilds the cart list and totals from the database. Prices are summed as doubles: two rows
     * with "148.5" and "49.0" show 2 packs and "₹ 197.50". Each stored price must parse as a
     * double. An empty cart blanks the counters and hides the cart controls.
     */
    public void refreshCart() {
        bouquetRecycler.setAdapter(null);
        cartItems = cartManager.getAllBouquets();
        double totalPrice = 0;
        int packs = cartItems.size();
        for (int i = 0; i < cartItems.size(); i++) {
            totalPrice = totalPrice + Double.parseDouble(cartItems.get(i).getPrice());
        }
        totalPackCount.setText(String.valueOf(packs));
        totalPriceValue.setText("₹ " + priceFormat.format(totalPrice));
        if (cartItems.size() > 0) {
            removeAllText.setVisibility(View.VISIBLE);
            CartAdapter cartAdapter = new CartAdapter(this, cartItems, "SB");
            bouquetRecycler.setAdapter(cartAdapter);
            AppConstants.refreshBalance = true;
            // After an item is added, the search text is cleared, which also fires fetchBouquets
            // with an empty query.
            addonCodeInput.setText("");
            // Setting the same adapter again puts the tenure spinner back on its first entry, "1
            // Month".
            tenureSpinner.setAdapter(tenureAdapter);
            listAddonText.setVisibility(View.VISIBLE);
            totalPackLayout.setVisibility(View.VISIBLE);
        } else {
            removeAllText.setVisibility(View.GONE);
            listAddonText.setVisibility(View.GONE);
            totalPackLayout.setVisibility(View.GONE);
            // The wallet row is only ever hidden in this file.
            walletPriceLayout.setVisibility(View.GONE);
            totalPackCount.setText("");
            totalPriceValue.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        // The add-to-cart button. It accepts only text that came from a suggestion, caps the cart
        // at 10 rows and refuses a bouquet code that is already in the cart.
        if (view.getId() == R.id.submit_addon) {
            String addonName = addonCodeInput.getText().toString();
            String addonTenure = tenureSpinner.getSelectedItem().toString();
            String addonCode = selectedBouquet;
            if (addonName.equalsIgnoreCase("") || !addonName.contains("+ GST")) { // typed, not chosen
                addonCodeInput.setError("Enter Bouquet");
            } else if ((cartItems = cartManager.getAllBouquets()).size() < 10) {
                // Reads the price back out of the suggestion text built in fetchBouquets, between
                // "₹" and "+ GST". For example, "Name (₹ 49.5 + GST)" gives "49.5", and a 3-month
                // tenure makes it 148.5. Text without "₹" throws here; without "+ GST" it is refused above.
                String priceWithGst = addonName.substring(addonName.indexOf("₹") + 1);
                String priceWithOutGst = priceWithGst.substring(0, priceWithGst.indexOf("+ GST")).trim();
                Double fixedPrice = null;
                // "Unlimited" ("0") is priced the same as one month. The other codes multiply the
                // per-month price by 3, 6 or 12.
                if (tenure.equalsIgnoreCase("0") || tenure.equalsIgnoreCase("1")) {
                    fixedPrice = Double.parseDouble(priceWithOutGst) * 1;
                } else if (tenure.equalsIgnoreCase("3")) {
                    fixedPrice = Double.parseDouble(priceWithOutGst) * 3;
                } else if (tenure.equalsIgnoreCase("6")) {
                    fixedPrice = Double.parseDouble(priceWithOutGst) * 6;
                } else if (tenure.equalsIgnoreCase("12")) {
                    fixedPrice = Double.parseDouble(priceWithOutGst) * 12;
                }
                Bouquet bouquet = new Bouquet();
                bouquet.setName(addonName);
                bouquet.setBroadcaster("Lumacast");
                // Stores the spinner label, such as "3 Months". The list_addon branch turns it
                // back into a month code.
                bouquet.setTenure(addonTenure);
                bouquet.setCode(addonCode);
                bouquet.setPrice(String.valueOf(fixedPrice));
                // Duplicates are checked by bouquet code alone, so the same bouquet with a
                // different tenure is still refused.
                if (!cartManager.hasBouquet(addonCode)) {
                    cartManager.saveBouquet(bouquet);
                    Toast.makeText(this, "Bouquet Added !", Toast.LENGTH_SHORT).show();
                    refreshCart();
                } else {
                    Toast.makeText(this, "This bouquet already added list !", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "You can able to add only 10 packs !", Toast.LENGTH_SHORT).show();
            }
        }
        if (view.getId() == R.id.go_back) {
            finish();
        }
        // Turns every cart row into one comma-joined entry of addOnCart, then validates and
        // submits. It submits even when the cart is empty, in which case cartJson becomes "[]".
        if (view.getId() == R.id.list_addon) {
            addOnCart.clear();
            cartItems = cartManager.getAllBouquets();
            int packs = cartItems.size();
            if (packs > 0) {
                for (int i = 0; i < cartItems.size(); i++) {
                    String addonName = cartItems.get(i).getName();
                    String addonCode = cartItems.get(i).getCode();
                    String addonTenureLabel = cartItems.get(i).getTenure();
                    // Label to code: "Unlimited" gives "0", "1 Month" gives "1", "3 Months" gives
                    // "3", "6 Months" gives "6", and any other label gives "12".
                    String addonTenure = (addonTenureLabel.equalsIgnoreCase("Unlimited")) ? "0" : (addonTenureLabel.equalsIgnoreCase("1 Month")) ? "1" :
                            (addonTenureLabel.equalsIgnoreCase("3 Months")) ? "3" : (addonTenureLabel.equalsIgnoreCase("6 Months")) ? "6" : "12";
                    String broadcaster = cartItems.get(i).getBroadcaster();
                    // Field order is name, broadcaster, tenure code, bouquet code. buildCartJson
                    // reads the last two fields counting from the end.
                    String addonCart = addonName + "," + broadcaster + "," + addonTenure + "," + addonCode;
                    addOnCart.add(addonCart);
                }
            }
            validateAndSubmit();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every branch sets a new mode, hides the cart controls and empties the cart, so a cart
        // built for one customer is never carried into another mode.
        if (checkedId == R.id.smc_cdsn) {
            smcEdit.setText("");
            mobileEdit.setVisibility(View.GONE);
            smcEdit.requestFocus();
            smcEdit.setHint("Smart Card / CDSN No.");
            rmnLayout.setVisibility(View.GONE);
            selectionType = "smc";
            removeAllText.setVisibility(View.GONE);
            listAddonText.setVisibility(View.GONE);
            totalPackLayout.setVisibility(View.GONE);
            walletPriceLayout.setVisibility(View.GONE);
            totalPackCount.setText("");
            totalPriceValue.setText("");
            cartManager.clearBouquets();
            refreshCart();
        } else if (checkedId == R.id.cr_id) {
            smcEdit.requestFocus();
            mobileEdit.setVisibility(View.GONE);
            // Pre-fills the CR-ID prefix and moves the cursor after it, so the user types only the
            // rest.
            smcEdit.setText("CR-");
            smcEdit.setSelection(smcEdit.getText().length());
            rmnLayout.setVisibility(View.GONE);
            selectionType = "crid";
            removeAllText.setVisibility(View.GONE);
            listAddonText.setVisibility(View.GONE);
            totalPackLayout.setVisibility(View.GONE);
            walletPriceLayout.setVisibility(View.GONE);
            totalPackCount.setText("");
            totalPriceValue.setText("");
            cartManager.clearBouquets();
            refreshCart();
        } else {
            rmnLayout.setVisibility(View.VISIBLE);
            smcEdit.setHint("Smart Card / CDSN No.");
            mobileEdit.setVisibility(View.GONE);
            smcEdit.setText("");
            rmnEdit.setText("");
            rmnEdit.requestFocus();
            selectionType = "rmn";
            removeAllText.setVisibility(View.GONE);
            listAddonText.setVisibility(View.GONE);
            totalPackLayout.setVisibility(View.GONE);
            walletPriceLayout.setVisibility(View.GONE);
            totalPackCount.setText("");
            totalPriceValue.setText("");
            cartManager.clearBouquets();
            refreshCart();
        }
    }

    /**
     * Turns the comma entries into a JSON array of objects with "addoncycle" (tenure code) and
     * "addoncode". For example, one entry ending in ",3,ABC" gives
     * [{"addoncycle":"3","addoncode":"ABC"}].
     */
    public final JSONArray buildCartJson(ArrayList<String> items) {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < items.size(); i++) {
                String addonCart = items.get(i).toString();
                // Fields are read by position from the end of the comma-joined entry built in
                // onClick, so a comma inside a bouquet name shifts nothing. An entry with fewer
                // than four fields throws, and the entries added before it are still returned.
                String[] split = addonCart.split(",");
                Log.e(title, "createList 1 : " + items.toString());
                JSONObject object = new JSONObject();
                object.put("addoncycle", split[split.length - 2]);
                object.put("addoncode", split[split.length - 1]);
                Log.e("PIDCHK-crt", "poid:2 " + split[2]);
                Log.e("PIDCHK-crt", "poid:3 " + split[3]);
                array.put(object);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.e("CART--", "" + array);
        return array;
    }

    /**
     * Runs only when a network is available. It copies the inputs into fields, builds cartJson and
     * calls submitAddons only if the card number has ten or more characters, the RMN has exactly
     * ten and a bouquet code has been selected. Otherwise it marks each field that failed its
     * check.
     */
    public final void validateAndSubmit() {
        RetailerPopupHelper.hideKeyboard(this);
        if (NetworkUtils.isNetworkAvailable(this)) {
            smcNumber = smcEdit.getText().toString();
            if (selectionType.equalsIgnoreCase("rmn")) {
                rmnNumber = rmnEdit.getText().toString();
            } else {
                // Outside RMN mode a fixed ten-digit value is used, so the RMN length check passes
                // without the RMN field.
                rmnNumber = "1234567890";
            }
            bouquetCodeValue = selectedBouquet;
            cartJson = buildCartJson(addOnCart).toString();
            Log.e(title, "submit_addon_val: " + bouquetCodeValue);
            if (!TextUtils.isEmpty(smcNumber) && smcNumber.length() >= 10 && !TextUtils.isEmpty(rmnNumber)
                    && rmnNumber.length() == 10 && !TextUtils.isEmpty(bouquetCodeValue)) {
                submitAddons();
            } else {
                // The checks are independent, so several fields can show errors at once. The RMN
                // error appears only in RMN mode.
                if ((TextUtils.isEmpty(rmnNumber) || rmnNumber.length() < 10) && selectionType.equalsIgnoreCase("rmn")) {
                    rmnEdit.setError("Enter RMN");
                }
                if (TextUtils.isEmpty(smcNumber) || smcNumber.length() < 10) {
                    smcEdit.setError("Enter SMC/CDSN No./CR-ID");
                }
                if (TextUtils.isEmpty(bouquetCodeValue)) {
                    addonCodeInput.setError("Enter Lumacast Bouquet");
                }
            }
        } else {
            new RetailerPopupHelper().showToast(this, "Network not available");
        }
    }

    /**
     * Packs the retailer id, mobile number and TPIN from preferences together with the card
     * number, RMN, cart JSON and current tenure into one string through the native digest, then
     * sends it with the submit request type. Per-bouquet tenures travel inside cartJson. The
     * loading dialog opens in onStart and closes in onFinish or onFailure.
     */
    public final void submitAddons() {
        String consumerData = digest(getApplicationContext(),
                PrefsHelper.getString(this, AppConstants.USER_ID_KEY),
                PrefsHelper.getString(this, AppConstants.MOBILE_KEY),
                PrefsHelper.getString(this, AppConstants.TPIN_KEY),
                smcNumber, rmnNumber, cartJson, tenure);
        SignedRequestSender.sendSignedRequest(getApplicationContext(), AppConstants.submitRequestType, consumerData, new JsonResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(SunBouquetActivity.this);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                // A failed request is logged as a failed add-on transaction, a generic error is
                // shown, and the cart is emptied so the same items are not resent by accident.
                AppConstants.saveTransaction(getApplicationContext(), "ADD-ON", smcNumber, null, "Failure", System.currentTimeMillis(), bouquetCodeValue, false);
                new RetailerPopupHelper().showToast(SunBouquetActivity.this, AppConstants.GENERIC_ERROR);
                cartManager.clearBouquets();
                refreshCart();

                dismissLoadingDialog();
                AppLogger.logEvent(title, "FAILURE-ERRCODE", String.valueOf(statusCode));
                AppLogger.logError(title, throwable);
            }

            @Override
            public void onSuccess(JSONObject response) {
                boolean success = false;
                successAddons.clear();
                failedAddons.clear();
                try {
                    // "Response" is compared case-sensitively. A value other than "Success" or
                    // "Failure" skips both branches and is recorded below with success false.
                    if (response.get("Response").equals("Success")) {
                        success = true;

                        JSONArray data = response.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            String bouquetCode = object.getString("Addoncode");
                            String status = object.getString("Status");

                            // Status "0" marks an accepted bouquet and "1" a rejected one. Other
                            // values are ignored. The names are looked up in the cart database, so
                            // these loops must run before clearBouquets empties it.
                            if (status.equalsIgnoreCase("0")) {
                                String bouquetName = cartManager.getBouquetName(bouquetCode);
                                successAddons.add(bouquetName);
                            } else if (status.equalsIgnoreCase("1")) {
                                String bouquetName = cartManager.getBouquetName(bouquetCode);
                                failedAddons.add(bouquetName);
                            }
                        }

                        String successAddonList = "";
                        String failAddonList = "";

                        // Builds an HTML message: a coloured heading, then one trimmed name per
                        // line. Two successes and one failure give
                        // "heading<br>A<br>B<br><br>heading<br>C".
                        if (successAddons.size() > 0) {
                            for (int i = 0; i < successAddons.size(); i++) {
                                if (successAddonList.equalsIgnoreCase("")) {
                                    successAddonList = "<font color='#003E27'>Success Addons : </font><br>" + successAddons.get(i).toString().trim();
                                } else {
                                    successAddonList = successAddonList + "<br>" + successAddons.get(i).toString().trim();
                                }
                            }
                        }

                        if (failedAddons.size() > 0) {
                            for (int i = 0; i < failedAddons.size(); i++) {
                                if (failAddonList.equalsIgnoreCase("")) {
                                    failAddonList = "<font color='red'>Failure Addons : </font><br>" + failedAddons.get(i).toString().trim();
                                } else {
                                    failAddonList = failAddonList + "<br>" + failedAddons.get(i).toString().trim();
                                }
                            }
                        }
                        String finalMessage = successAddonList + "<br><br>" + failAddonList;
                        // No failures gives a positive dialog and shows the change-customer-info
                        // link. Failures only gives a negative dialog and hides it. A mix gives a
                        // positive dialog and shows it.
                        if (failAddonList.equalsIgnoreCase("")) {
                            AppConstants.showResultDialog(SunBouquetActivity.this, true, finalMessage, title);
                            cartManager.clearBouquets();
                            changeCustInfoText.setVisibility(View.VISIBLE);
                            refreshCart();
                        } else {
                            if (successAddonList.equalsIgnoreCase("")) {
                                AppConstants.showResultDialog(SunBouquetActivity.this, false, finalMessage, title);
                                cartManager.clearBouquets();
                                changeCustInfoText.setVisibility(View.GONE);
                                refreshCart();
                            } else {
                                AppConstants.showResultDialog(SunBouquetActivity.this, true, finalMessage, title);
                                cartManager.clearBouquets();
                                changeCustInfoText.setVisibility(View.VISIBLE);
                                refreshCart();
                            }
                        }
                        AppConstants.refreshBalance = true;
                        // After any "Success" reply every input is cleared and the tenure spinner
                        // returns to its first entry, ready for the next customer.
                        smcEdit.setText("");
                        mobileEdit.setText("");
                        addonCodeInput.setText("");
                        rmnEdit.setText("");
                        tenureSpinner.setAdapter(tenureAdapter);
                    } else if (response.get("Response").equals("Failure")) {
                        success = false;

                        JSONArray data = response.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            String bouquetCode = object.getString("Addoncode");
                            String status = object.getString("Status");

                            if (status.equalsIgnoreCase("0")) {
                                String bouquetName = cartManager.getBouquetName(bouquetCode);
                                successAddons.add(bouquetName);
                            } else if (status.equalsIgnoreCase("1")) {
                                String bouquetName = cartManager.getBouquetName(bouquetCode);
                                failedAddons.add(bouquetName);
                            }
                        }

                        String successAddonList = "";
                        String failAddonList = "";

                        if (successAddons.size() > 0) {
                            for (int i = 0; i < successAddons.size(); i++) {
                                if (successAddonList.equalsIgnoreCase("")) {
                                    successAddonList = "<font color='#003E27'>Success Addons : </font><br>" + successAddons.get(i).toString().trim();
                                } else {
                                    successAddonList = successAddonList + "<br>" + successAddons.get(i).toString().trim();
                                }
                            }
                        }

                        if (failedAddons.size() > 0) {
                            for (int i = 0; i < failedAddons.size(); i++) {
                                if (failAddonList.equalsIgnoreCase("")) {
                                    failAddonList = "<font color='red'>Failure Addons : </font><br>" + failedAddons.get(i).toString().trim();
                                } else {
                                    failAddonList = failAddonList + "<br>" + failedAddons.get(i).toString().trim();
                                }
                            }
                        }
                        String finalMessage = successAddonList + "<br><br>" + failAddonList;
                        AppConstants.showResultDialog(SunBouquetActivity.this, false, finalMessage, title);
                        cartManager.clearBouquets();
                        refreshCart();
                        AppConstants.refreshBalance = true;
                        smcEdit.setText("");
                        mobileEdit.setText("");
                        addonCodeInput.setText("");
                        rmnEdit.setText("");
                        tenureSpinner.setAdapter(tenureAdapter);
                        changeCustInfoText.setVisibility(View.GONE);
                    }
                    // One transaction record per reply, with success true only for a "Success"
                    // response. A JSON error anywhere above goes to the catch, which records a
                    // failure. In that case the cart is not cleared.
                    AppConstants.saveTransaction(getApplicationContext(), "ADD-ON", smcNumber,
                            null, null, System.currentTimeMillis(), bouquetCodeValue, success);
                } catch (Exception ex) {
                    AppConstants.saveTransaction(getApplicationContext(), "ADD-ON", smcNumber,
                            null, "Failure", System.currentTimeMillis(), bouquetCodeValue, false);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }

            @Override
            public void onRetry() {
                super.onRetry();
            }
        });
    }

    // Native
    public native String digest(Context ctx, String retailerId, String retailerPassword, String retailerToken, String smcNumber, String rmnNumber, String pkValue, String pkTenure);

}
