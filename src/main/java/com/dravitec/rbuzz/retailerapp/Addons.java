/*
 * Lets a retailer identify a subscriber by registered mobile number, smart card/CDSN number or a
 * "CR-" id, build a cart of up to ten add-on bouquets, and send the whole cart as one signed
 * request. Broadcasters load when the screen opens. Typing a code queries bouquets for the
 * selected broadcaster and fills the suggestions, and picking one stores its id and shows its
 * channels. The cart lives in CartDatabaseHelper, which adding, listing, totalling and result
 * parsing all read, and which mode changes and every submission outcome clear. To submit, the code
 * turns cart lines into JSON, has the native digest method produce a signature, posts it through
 * SignedRequestSender and shows the add-on statuses that come back.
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
 * The activity is its own click listener for the submit and list buttons, its own CustomerListener
 * and its own handler for lookup-mode radio changes.
 */
public class Addons extends BaseActivity  implements View.OnClickListener,CustomerListener, RadioGroup.OnCheckedChangeListener{

    private RadioGroup categoryGroup;
    private AppCompatEditText smcEdit,mobileEdit,rmnEditText;
    private RelativeLayout rmnLayout;
    private ImageView rmnInfoIcon;
    private AppCompatTextView changeCustInfoText;
    private String rmnNumber;
    /**
     * Holds "rmn", "smc" or "crid" as set by onCheckedChanged. validateAndSubmit reads rmnEditText
     * only when this is "rmn".
     */
    private String inputMode="rmn";
    private String smcNumber;
    private TextView retInfoName,retInfoId;
    private TextView listAddonText;
    private String bouquetCode;
    private MaterialAutoCompleteTextView addonCodeInput;
    private TextView submitButton;
    private ImageView refreshIcon;
    private ReportData reportData;
    private AppCompatTextView removeAllText;
    private RelativeLayout totalPackLayout;
    /**
     * Static, so it is reached through the class rather than an instance. Here it is only hidden,
     * on a mode change and when the cart empties.
     */
    public static RelativeLayout walletPriceLayout;
    private AppCompatTextView totalPackText, totalPriceText;
    public static AppCompatTextView walletValueText;
    private RetailerPopupHelper messageHelper;
    private NumberFormat priceFormat;
    private ImageView custInfoIcon;
    private CartDatabaseHelper cartManager;
    private Spinner tenureSpinner;
    private Spinner broadcasterSpinner;

    /**
     * Months sent with the request. The tenure listener sets it to "1", "3", "6" or "12", or to
     * "0" for the fifth entry, and onClick uses it to multiply the monthly price.
     */
    private String tenureMonths = "0";
    private ArrayList<String> tenureLabels = new ArrayList<>();
    private ArrayAdapter<String> tenureAdapter;
    private ArrayList<Bouquet> cartItems = new ArrayList<>();
    /**
     * One entry per cart item in the form "name,broadcaster,months,code". It is rebuilt from the
     * database each time the list button is tapped, then converted to JSON by createList.
     */
    private ArrayList<String> cartLines = new ArrayList<>();
    private Spinner monthSpinner;
    /**
     * Shows the stored cart. Its adapter is dropped and rebuilt on every updateCartView call.
     */
    public static RecyclerView bouquetList;
    private RecyclerView addonList;
    /**
     * bouquetNames, bouquetIds and bouquetAvailability are filled together from one bouquet
     * response, so index k refers to the same bouquet in all three. The names also serve as the
     * suggestion labels.
     */
    private List<String> bouquetNames;
    private List<String> bouquetIds;
    private List<String> bouquetAvailability;
    /**
     * Id of the last suggestion picked. onClick uses it as the cart key for duplicate checks, and
     * validateAndSubmit checks it as bouquetCode.
     */
    private String selectedBouquet;
    /**
     * Broadcaster name (not position) chosen in the spinner. It stays null until the list loads
     * and an entry is selected, and loadAlaCarteBouquets sends nothing while it is null.
     */
    private String selectedBroadcaster;
    private List<BouquetItem> bouquetItems;
    private ArrayAdapter<String> autoCompleteAdapter;
    private final String serviceName = "Bouquet";
    private CoordinatorLayout parentLayout;
    /**
     * Names of add-ons the last submission reported with status "0" and "1". They are cleared at
     * the start of each onSuccess because these fields outlive a single request.
     */
    ArrayList<String> successAddons = new ArrayList<>();
    ArrayList<String> failedAddons = new ArrayList<>();
    /**
     * JSON array text built from cartLines; digest receives it together with the subscriber
     * numbers and tenure.
     */
    private String addonsPayload;

    /**
     * Binds every view and listener, empties the cart and starts the broadcaster download. After
     * that, network calls are started from the listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_ons);

        AppLogger.logScreen(serviceName);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cartManager = new CartDatabaseHelper(this);
        // The cart is stored in a database, so it is cleared here and each creation of the screen
        // starts with an empty cart rather than items left from earlier.
        cartManager.clearBouquets();

        retInfoName =(TextView)findViewById(R.id.ret_info_name);
        retInfoId =(TextView)findViewById(R.id.ret_info_id);

        retInfoName.setText("Hi "+PrefsHelper.getString(this,AppConstants.NAME_KEY));
        retInfoId.setText("ID : "+PrefsHelper.getString(this,AppConstants.USER_ID_KEY));

        broadcasterSpinner = findViewById(R.id.broadcasterSpinner);
        tenureSpinner = findViewById(R.id.tenureSpinner);
        parentLayout = findViewById(R.id.add_ons_parent);
        smcEdit = findViewById(R.id.smc);
        mobileEdit = findViewById(R.id.mob_no);
        addonCodeInput = findViewById(R.id.addon_code);
        submitButton = findViewById(R.id.submit_addon);
        removeAllText = findViewById(R.id.remove_all);
        totalPackLayout = findViewById(R.id.rl_total_packprice);
        totalPackText = findViewById(R.id.tot_pack_val);
        totalPriceText = findViewById(R.id.tot_price_val);
        walletPriceLayout = findViewById(R.id.rl_total_walletprice);
        walletValueText = findViewById(R.id.tot_wallet_val);
        changeCustInfoText = findViewById(R.id.change_custinfo);
        // At least one integer digit and exactly two decimals, e.g. 67.5 is shown as "67.50".
        priceFormat = new DecimalFormat("#0.00");
        // Reset on every creation. It is set to "addons" only right before BalanceCheck is started
        // from the change-customer text.
        AppConstants.launchSource = "";
        bouquetList = (RecyclerView) findViewById(R.id.recyclerview_bouquet);
        bouquetList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        // With a span count of 1, every cart row gets the full spacing on its left and right, the
        // first row gets it on top, and every row gets it at the bottom.
        bouquetList.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(5), true));
        bouquetList.setItemAnimator(new DefaultItemAnimator());
        listAddonText = findViewById(R.id.list_addon);
        custInfoIcon = findViewById(R.id.cust_info);
        custInfoIcon.setColorFilter(ContextCompat.getColor(this,R.color.gray));
        rmnInfoIcon = findViewById(R.id.rmn_info);
        rmnLayout = findViewById(R.id.rmn_layout);
        rmnEditText = findViewById(R.id.rmnedt);
        rmnInfoIcon.setColorFilter(ContextCompat.getColor(this,R.color.gray));

        categoryGroup = findViewById(R.id.smc_category);
        categoryGroup.setOnCheckedChangeListener(this);
        messageHelper =  new RetailerPopupHelper();

        submitButton.setOnClickListener(this);
        listAddonText.setOnClickListener(this);

        reportData = new ReportData();

        addonList = findViewById(R.id.recyclerview);
        // The channels of the chosen bouquet are laid out three per row.
        addonList.setLayoutManager(new GridLayoutManager(this,3));

        refreshIcon = findViewById(R.id.refreshImg);

        // Order matters. The tenure listener maps positions 0 to 4 to months, and the list-button
        // handler maps these exact labels back to months, so all three must change together.
        tenureLabels.add("1 Month");
        tenureLabels.add("3 Months");
        tenureLabels.add("6 Months");
        tenureLabels.add("12 Months");
        tenureLabels.add("Unlimited");

        tenureAdapter = new ArrayAdapter<>(Addons.this, R.layout.simple_spinner_dropdown_item, tenureLabels);
        tenureAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        tenureSpinner.setAdapter(tenureAdapter);

        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing the text also fires the code field's TextWatcher, which starts a
                // bouquet query for the empty string, or shows the broadcaster toast if none is
                // selected.
                addonCodeInput.setText("");
                addonCodeInput.requestFocus();
                addonList.setAdapter(null);

            }
        });

        monthSpinner = (Spinner) findViewById(R.id.monthspinner);
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(Addons.this, R.layout.spinner_text_item, AppConstants.MONTHS);
        monthAdapter.setDropDownViewResource(R.layout.spinner_text_item);
        monthSpinner.setAdapter(monthAdapter);

        // Suggestions appear after a single typed character.
        addonCodeInput.setThreshold(1);
        addonCodeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                   // Needs non-empty text and a non-negative position. Otherwise the thrown
                   // message reaches the user as a toast through the catch below.
                   if(addonCodeInput.getText().toString().trim().length() != 0 && i >= 0 ) {
                        i = bouquetNames.indexOf(adapterView.getItemAtPosition(i)); // the drop-down may be filtered: its row in the full lists

                        selectedBouquet = bouquetIds.get(i);

                        addonList.setAdapter(null);
                        // Channels load right away for every pick. For availability "n", the
                        // dialog's Yes button loads them again, while No clears the field, and the
                        // TextWatcher then clears the grid.
                        String availability = bouquetAvailability.get(i);
                        loadChannelList(selectedBouquet);
                        if(availability.equalsIgnoreCase("n")){
                            AlertDialog alertDialog = new AlertDialog.Builder(Addons.this).create();
                            alertDialog.setTitle("Nova Vision");
                            alertDialog.setMessage("Some Channels displayed in the selected bouquet may not be available in our platform. Do you want to proceed?");
                            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    loadChannelList(selectedBouquet);
                                    dialogInterface.dismiss();
                                }
                            });
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    addonCodeInput.setText("");
                                    addonCodeInput.requestFocus();
                                    dialogInterface.dismiss();
                                }
                            });
                            alertDialog.show();
                        }
                        hideKeyboard(Addons.this);
                        Log.e(serviceName, "onItemClick: selected "+selectedBouquet);
                    }else{
                       throw new Exception("Please Select any bouquet.");
                   }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(Addons.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        addonCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit clears the channel grid and sends a new bouquet query with the
                // current text. This includes the setText calls made elsewhere in this class.
                addonList.setAdapter(null);
                loadAlaCarteBouquets(s.toString());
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
                // Ten characters are needed before the customer lookup is enabled. Below that the
                // click listener is removed, so the gray icon does nothing.
                if(s.length() >= 10) {
                    custInfoIcon.setColorFilter(ContextCompat.getColor(Addons.this,R.color.colorAccent));
                    custInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomerDetails cd = new CustomerDetails();
                            // This activity is passed as the CustomerListener, and its
                            // onRequestStart dismisses the loading dialog opened on the next line.
                            cd.fetchCustomerDetails(Addons.this, Addons.this, parentLayout, smcEdit.getText().toString(), serviceName);
                            showLoadingDialog(Addons.this);
                        }
                    });
                }else {
                    custInfoIcon.setOnClickListener(null);
                    custInfoIcon.setColorFilter(ContextCompat.getColor(Addons.this,R.color.gray));
                }
            }
        });
        rmnEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same ten-character gate as the card field. Tapping the icon looks up the card
                // numbers registered to the trimmed mobile number.
                if(s.length() >= 10) {
                    rmnInfoIcon.setColorFilter(ContextCompat.getColor(Addons.this,R.color.colorAccent));
                    rmnInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadSmcList(rmnEditText.getText().toString().trim());
                        }
                    });
                }else {
                    rmnInfoIcon.setOnClickListener(null);
                    rmnInfoIcon.setColorFilter(ContextCompat.getColor(Addons.this,R.color.gray));
                }
            }
        });
        tenureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e(serviceName, "onItemSelected: "+ adapterView.getSelectedItem());
                // For example, position 2 ("6 Months") sets "6", and position 4 ("Unlimited")
                // falls to the else branch and sets "0".
                if(i == 0){
                    tenureMonths ="1";
                }else if(i == 1){
                    tenureMonths ="3";
                }else if(i == 2){
                    tenureMonths = "6";
                }else if(i == 3){
                    tenureMonths = "12";
                }else {
                    tenureMonths = "0";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        removeAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the database is cleared, the redraw takes updateCartView's empty-cart
                // branch, which hides the totals and both buttons.
                cartManager.clearBouquets();
                updateCartView();
            }
        });
        changeCustInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.launchSource = "addons";
                startActivity(new Intent(Addons.this,BalanceCheck.class));
            }
        });

        // fetch broadcasters from server.
        loadBroadcasters();
    }

    /**
     * Like the other load methods, it builds its own OkHttp client with 60-second connect, read
     * and write timeouts and a Gson-backed Retrofit, then requests the broadcaster list
     * asynchronously. On Android, Retrofit delivers the callbacks on the main thread, so the views
     * are touched directly.
     */
    private void loadBroadcasters() {
        OkHttpClient client = new OkHttpClient();
        client = client.newBuilder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://retailerapp.tvprovider.example/RetailerApi_MobileappV41/s@dsithuikr9584785ghdjh.asmx/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();
        Call<BroadcastListResponse> call = retrofit.create(RechargeApi.class).getBroadcastList();
        try {
            call.enqueue(new Callback<BroadcastListResponse>() {
                @Override
                public void onResponse(Call<BroadcastListResponse> call, Response<BroadcastListResponse> response) {
                    Log.e(serviceName, "onResponse: "+ response.isSuccessful());
                    if(response.isSuccessful()) {
                        // The spinner is filled only when the body's status is "success" in any
                        // letter case. An unsuccessful response or a network failure leaves the
                        // spinner empty and selectedBroadcaster null.
                        if(response.body().getStatus().equalsIgnoreCase("success")){
                            try {
                                List<String> broadcastNames = new ArrayList<>();
                                final List<Broadcaster> broadcasters =  response.body().getData();
                                if (broadcasters != null && broadcasters.size() > 0) {
                                    for (Broadcaster item : response.body().getData()) {
                                        broadcastNames.add(item.getName());
                                    }
                                    ArrayAdapter<String> broadcasterAdapter = new ArrayAdapter<>(Addons.this, R.layout.simple_spinner_dropdown_item, broadcastNames);
                                    broadcasterAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                                    broadcasterSpinner.setAdapter(broadcasterAdapter);
                                    // Selecting a broadcaster stores its name, then clears the
                                    // code field and the channel grid. Clearing the field fires
                                    // the TextWatcher, so a fresh query for the new broadcaster
                                    // follows.
                                    broadcasterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                                            Log.e(serviceName,"onItemSelected: "+broadcasters.get(pos).getName() +"  "+ broadcasters.get(pos).getName());
                                            selectedBroadcaster = String.valueOf(broadcasters.get(pos).getName());
                                            addonCodeInput.setText("");
                                            addonList.setAdapter(null);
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
                }

                @Override
                public void onFailure(Call<BroadcastListResponse> call, Throwable t) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches the channels of one bouquet id and shows them in the three-column grid. An empty
     * list sets no adapter, and failures are only logged.
     */
    private void loadChannelList(String bouquetId) {
        OkHttpClient client = new OkHttpClient();
        client = client.newBuilder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://retailerapp.tvprovider.example/RetailerApi_MobileappV41/s@dsithuikr9584785ghdjh.asmx/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                ;

        Retrofit retrofit = builder.build();
        Call<ChannelListResponse> call = retrofit.create(RechargeApi.class).getChannelList(bouquetId);
        try {
            call.enqueue(new Callback<ChannelListResponse>() {
                @Override
                public void onResponse(Call<ChannelListResponse> call, Response<ChannelListResponse> response) {
                    Log.e(serviceName, "onResponse: "+ response.isSuccessful());
                    if(response.isSuccessful() && response.body() != null) {
                        if(response.body().getData().size()>0) {
                            ChannelAdapter adapter = new ChannelAdapter(Addons.this, response.body().getData());
                            addonList.setAdapter(adapter);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ChannelListResponse> call, Throwable t) {
                    Log.e(serviceName, "onFailure: ",t);
                }
            });
        }catch (Exception e){
            Log.e(serviceName, "getChannelList: ",e);
        }
    }

    /**
     * Queries bouquets matching the typed code for the selected broadcaster, then replaces the
     * suggestion adapter. Without a broadcaster it shows a toast and sends nothing.
     */
    private void loadAlaCarteBouquets(String code) {
        OkHttpClient client = new OkHttpClient();
        client = client.newBuilder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://retailerapp.tvprovider.example/RetailerApi_MobileappV41/s@dsithuikr9584785ghdjh.asmx/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                ;

        Retrofit retrofit = builder.build();
        RechargeApi api = retrofit.create(RechargeApi.class);
        if (selectedBroadcaster == null) {
            Toast.makeText(Addons.this, "Please select the Broadcaster first!", Toast.LENGTH_SHORT).show();
        } else {
            Log.e(serviceName, "getAlaCarteCode: " + selectedBroadcaster);
            Call<BouquetListResponse> call = api.getBouquetList(code, selectedBroadcaster, "B");
            try {
                call.enqueue(new Callback<BouquetListResponse>() {
                    @Override
                    public void onResponse(Call<BouquetListResponse> call, Response<BouquetListResponse> response) {
                        Log.e(serviceName, "onResponse: " + response.isSuccessful());
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                if (response.body().getStatus().equalsIgnoreCase("success")) {
                                    try {
                                        bouquetItems = new ArrayList<BouquetItem>();
                                        bouquetItems = response.body().getBouquets();
                                        if (bouquetItems.isEmpty()) return; // the previous suggestions stay, with their ids and codes
                                        bouquetNames = new ArrayList<>();
                                        bouquetIds = new ArrayList<>();
                                        bouquetAvailability = new ArrayList<>();
                                        for (BouquetItem item : bouquetItems) {
                                            bouquetIds.add(item.getId());
                                            bouquetAvailability.add(item.getAvailability());
                                            // For example, a bouquet named "Kids" priced "25"
                                            // becomes "Kids (₹ 25 + GST)". onClick parses the
                                            // price back out of this exact shape, so changing the
                                            // label means changing that parsing too.
                                            bouquetNames.add(item.getName() + " (\u20B9 " + item.getPrice() + " + GST)");
                                            Log.e(serviceName, "onResponse: " + item.getName());
                                        }
                                        if (bouquetNames != null && bouquetNames.size() > 0) {
                                            // The adapter is built over bouquetNames itself, so a
                                            // row picked from the filtered drop-down can be mapped
                                            // back with indexOf to the matching id and
                                            // availability.
                                            autoCompleteAdapter = new ArrayAdapter<>(Addons.this, R.layout.simple_dropdown_item_line, android.R.id.text1, bouquetNames);
                                            addonCodeInput.setAdapter(autoCompleteAdapter);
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
    }

    /**
     * Looks up card numbers by mobile number, showing a loading dialog before the call. The dialog
     * is dismissed on every path: response, failure or thrown exception.
     */
    private void loadSmcList(String rmn) {
        OkHttpClient client = new OkHttpClient();
        client = client.newBuilder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://retailerapp.tvprovider.example/RetailerApi_MobileappV41/s@dsithuikr9584785ghdjh.asmx/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                ;

        Retrofit retrofit = builder.build();
        Call<ApiResponseBody> call = retrofit.create(RechargeApi.class).loginByRmn(rmn);
        try {
            showLoadingDialog(Addons.this);
            call.enqueue(new Callback<ApiResponseBody>() {
                @Override
                public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                    Log.e(serviceName, "onResponse: "+ response.isSuccessful());
                    dismissLoadingDialog();
                    if (response.isSuccessful() && response.code() == 200 && response.body() != null) {
                        // Entries with a null card number are skipped. Exactly one number fills
                        // the field directly, and several open a chooser.
                        List<String> codeList = new ArrayList<>();
                        for(SmcInfo item : response.body().getSmcList()){
                            if(item.getSmcNumber() != null){
                                codeList.add(item.getSmcNumber());
                            }
                        }

                        if(codeList.size() > 0){
                            if(codeList.size() == 1 ){
                                smcEdit.setText(codeList.get(0));
                            } else {
                                showSmcList(codeList);
                            }
                        }else {
                            try {
                                // When no card numbers came back, the first entry's message is
                                // shown as a toast. An empty list makes get(0) throw; the catch
                                // absorbs it and nothing is shown.
                                Toast.makeText(context, "" + response.body().getSmcList().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                    dismissLoadingDialog();
                    Log.e(serviceName, "onFailure: ",t);
                }
            });
        }catch (Exception e){
            dismissLoadingDialog();
            Log.e(serviceName, "getSmcList: ",e);
        }
    }

    /**
     * A single-choice dialog with nothing preselected (-1). Tapping a number closes it and fills
     * smcEdit, whose watcher then enables the customer-info icon if the number has ten or more
     * characters.
     */
    private void showSmcList(final List<String> codeLists) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select SMC");
        builder.setCancelable(true);
        builder.setSingleChoiceItems(codeLists.toArray(new String[codeLists.size()]), -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int pos) {
                dialogInterface.dismiss();
                smcEdit.setText(codeLists.get(pos));
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Only dismisses the loading dialog, such as the one shown after a customer-details lookup
     * starts.
     */
    @Override
    public void onRequestStart() {
        dismissLoadingDialog();
    }

    /**
     * All three lookup modes hide the totals, clear the cart and redraw it, so a cart built in one
     * mode is not carried into another. The final branch is the mobile-number mode, the only one
     * that shows the mobile field.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        if(checkedId == R.id.smc_cdsn){
            smcEdit.setText("");
            mobileEdit.setVisibility(View.GONE);
            inputMode ="smc";
            smcEdit.setHint("Smart Card / CDSN No.");
            smcEdit.requestFocus();
            rmnLayout.setVisibility(View.GONE);
            removeAllText.setVisibility(View.GONE);
            listAddonText.setVisibility(View.GONE);
            totalPackLayout.setVisibility(View.GONE);
            walletPriceLayout.setVisibility(View.GONE);
            totalPackText.setText("");
            totalPriceText.setText("");
            cartManager.clearBouquets();
            updateCartView();
        }else if(checkedId == R.id.cr_id){
            rmnLayout.setVisibility(View.GONE);
            // The prefilled "CR-" counts three characters toward the ten-character minimum, both
            // in the watcher and in validateAndSubmit. The cursor is then placed after it.
            smcEdit.setText("CR-");
            mobileEdit.setVisibility(View.GONE);
            inputMode ="crid";
            smcEdit.requestFocus();
            smcEdit.setSelection(smcEdit.getText().length());
            removeAllText.setVisibility(View.GONE);
            listAddonText.setVisibility(View.GONE);
            totalPackLayout.setVisibility(View.GONE);
            walletPriceLayout.setVisibility(View.GONE);
            totalPackText.setText("");
            totalPriceText.setText("");
            cartManager.clearBouquets();
            updateCartView();
        }else {
            rmnLayout.setVisibility(View.VISIBLE);
            smcEdit.setHint("Smart Card / CDSN No.");
            mobileEdit.setVisibility(View.GONE);
            smcEdit.setText("");
            rmnEditText.setText("");
            rmnEditText.requestFocus();
            inputMode ="rmn";
            removeAllText.setVisibility(View.GONE);
            listAddonText.setVisibility(View.GONE);
            totalPackLayout.setVisibility(View.GONE);
            walletPriceLayout.setVisibility(View.GONE);
            totalPackText.setText("");
            totalPriceText.setText("");
            cartManager.clearBouquets();
            updateCartView();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, which finishes the activity. The
        // super call still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onClick(View v) {
        // The view ids are tested in separate if statements rather than else-if. Submit adds one
        // item to the cart, and the list button sends the whole cart.
        if (v.getId() == R.id.submit_addon) {
            String addonCod = addonCodeInput.getText().toString();
            String broadcast = String.valueOf(broadcasterSpinner.getSelectedItem()); // none before the broadcasters arrive
            String tenure = tenureSpinner.getSelectedItem().toString();
            String bouquetId = selectedBouquet;
            if (addonCod.equalsIgnoreCase("") || !addonCod.contains("+ GST")) { // typed, not chosen
                addonCodeInput.setError("Enter Bouquet");
            } else {
                cartItems = cartManager.getAllBouquets();
                // The cart holds at most ten items, counted fresh from the database before each
                // add.
                if(cartItems.size() < 10) {
                    // Example: "Kids (₹ 25 + GST)" gives " 25 + GST)" after the rupee sign, then "
                    // 25 " before "+ GST", trimmed to "25". With tenureMonths "3", finalPrice is
                    // 75.0.
                    String price = addonCod.substring(addonCod.indexOf("\u20B9") + 1);
                    String finalAmount = price.substring(0, price.indexOf("+ GST")).trim();
                    Double finalPrice = null;
                    // "0" (Unlimited) is priced like one month. Each value the tenure listener can
                    // set is handled here, so finalPrice is never left null.
                    if (tenureMonths.equalsIgnoreCase("0") || tenureMonths.equalsIgnoreCase("1")) {
                        finalPrice = Double.parseDouble(finalAmount) * 1;
                    } else if(tenureMonths.equalsIgnoreCase("3")) {
                        finalPrice = Double.parseDouble(finalAmount) * 3;
                    }else if(tenureMonths.equalsIgnoreCase("6")) {
                        finalPrice = Double.parseDouble(finalAmount) * 6;
                    }else if(tenureMonths.equalsIgnoreCase("12")) {
                        finalPrice = Double.parseDouble(finalAmount) * 12;
                    }
                    Bouquet item = new Bouquet();
                    item.setName(addonCod);
                    item.setBroadcaster(broadcast);
                    item.setTenure(tenure);
                    item.setCode(bouquetId);
                    // Stored as String.valueOf of a Double, e.g. "75.0". updateCartView later
                    // parses it back with Double.parseDouble.
                    item.setPrice(String.valueOf(finalPrice));
                    // Duplicates are matched by bouquet code, so the same bouquet is refused even
                    // with a different tenure.
                    if (!cartManager.hasBouquet(bouquetId)) {
                        cartManager.saveBouquet(item);
                        Toast.makeText(Addons.this, "Bouquet Added !", Toast.LENGTH_SHORT).show();
                        updateCartView();
                    } else {
                        Toast.makeText(Addons.this, "This bouquet already added list !", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(Addons.this, "You can able to add only 10 packs !", Toast.LENGTH_SHORT).show();
                }
            }
        }

        if(v.getId() == R.id.go_back){
            finish();
        }

        if(v.getId() == R.id.list_addon) {

            // Rebuilt from scratch out of the database, so the lines match exactly what is stored
            // at submission time.
            cartLines.clear();

            cartItems = cartManager.getAllBouquets();

            if (cartItems.size() > 0) {

                for (int i = 0; i < cartItems.size(); i++) {
                    String columns = "";
                    columns += cartItems.get(i).getName();
                    columns += "," + cartItems.get(i).getBroadcaster();

                    // Maps the stored tenure label back to months. Any label other than the four
                    // tested ones, such as "12 Months", becomes 12.
                    int bouquetPeriod = cartItems.get(i).getTenure().equalsIgnoreCase("Unlimited") ? 0 :
                            cartItems.get(i).getTenure().equalsIgnoreCase("1 Month") ? 1 :
                                    cartItems.get(i).getTenure().equalsIgnoreCase("3 Months") ? 3 :
                                            cartItems.get(i).getTenure().equalsIgnoreCase("6 Months") ? 6 : 12;
                    columns += "," + bouquetPeriod;
                    columns += "," + cartItems.get(i).getCode();
                    // Example line: "Kids (₹ 25 + GST),X,3,K1" for broadcaster X, three months and
                    // code K1.
                    cartLines.add(columns);
                }
            }
            validateAndSubmit();
        }
    }

    /**
     * Checks connectivity, reads the subscriber numbers and builds the JSON payload. It sends only
     * when every field check passes; otherwise it marks each failing field with an error.
     */
    private void validateAndSubmit() {
        RetailerPopupHelper.hideKeyboard(this);

        if(NetworkUtils.isNetworkAvailable(this)) {

            smcNumber = smcEdit.getText().toString();

            if(inputMode.equalsIgnoreCase("rmn")){
                rmnNumber = rmnEditText.getText().toString();
            }else {
                // Outside mobile-number mode there is no mobile field to read. A fixed ten-digit
                // string is used instead, so the mobile-number checks below pass.
                rmnNumber = "1234567890";
            }

            // The bouquet check uses the last suggestion picked, not the cart contents, so the
            // cart can be sent after the code field was cleared as long as a bouquet was picked
            // once.
            bouquetCode = selectedBouquet;

            addonsPayload = createList(cartLines).toString();

            Log.e(serviceName, "submit_addon_val: " + bouquetCode);

            // Requires at least ten characters of card number, exactly ten characters of mobile
            // number, and a non-empty bouquet id.
            if (TextUtils.isEmpty(smcNumber) || smcNumber.length() < 10 || TextUtils.isEmpty(rmnNumber) || rmnNumber.length() != 10 || TextUtils.isEmpty(bouquetCode)) {
                if ((TextUtils.isEmpty(rmnNumber) || rmnNumber.length() < 10) && inputMode.equalsIgnoreCase("rmn")) {
                    rmnEditText.setError("Enter RMN");
                }
                if (TextUtils.isEmpty(smcNumber) || smcNumber.length() < 10) {
                    smcEdit.setError("Enter SMC/CDSN No./CR-ID");
                }
                if (TextUtils.isEmpty(bouquetCode)) {
                    addonCodeInput.setError("Enter Bouquet");
                }

            } else {
                // Hit the service
                submitAddonRequest();
            }
        }else {
            RetailerPopupHelper messageHelper = new RetailerPopupHelper();
            messageHelper.showToast(this, "Network not available");
        }
    }

    /**
     * Passes the retailer's stored user id, mobile and TPIN, together with the card number, mobile
     * number, payload and tenure, to the native digest method. The string it returns is sent as
     * the signature to the add-on URL, and the handler's onStart and onFinish show and hide the
     * loading dialog.
     */
    private void submitAddonRequest() {

        String signature = digest(getApplicationContext(), PrefsHelper.getString(this, AppConstants.USER_ID_KEY), PrefsHelper.getString(this, AppConstants.MOBILE_KEY), PrefsHelper.getString(this, AppConstants.TPIN_KEY), smcNumber, rmnNumber, addonsPayload, tenureMonths);

        SignedRequestSender.sendSignedRequest(getApplicationContext(), AppConstants.ADDON_RECHARGE_URL, signature, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // On a failed request, a failed transaction is recorded against the last picked
                // bouquet code, the cart is emptied and redrawn, and the status code and throwable
                // are logged.
                AppConstants.saveTransaction(getApplicationContext(), "ADD-ON", smcNumber, null, "Failure", System.currentTimeMillis(), bouquetCode, false);
                RetailerPopupHelper messageHelper = new RetailerPopupHelper();
                messageHelper.showToast(Addons.this, AppConstants.GENERIC_ERROR);
                cartManager.clearBouquets();
                updateCartView();
                dismissLoadingDialog();
                AppLogger.logEvent("Bouquet", "FAILURE-ERRCODE", String.valueOf(statusCode));
                AppLogger.logError("Bouquet",throwable);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {

                successAddons.clear();
                failedAddons.clear();

                try {
                    Log.e(serviceName, "onSuccess: " + jsonObject.toString());
                    boolean result = false;
                    // The "Response" value "Success" or "Failure" selects the branch. Any other
                    // value runs neither branch, and a transaction is still recorded below with
                    // result false.
                    if(jsonObject.get("Response").equals("Success")){
                        JSONArray data = jsonObject.getJSONArray("data");
                        for(int i = 0; i < data.length(); i++){
                            JSONObject js = data.getJSONObject(i);
                            String aCode = js.getString("Addoncode");
                            String aStatus = js.getString("Status");
                            // Status "0" puts the add-on in the success list and "1" in the
                            // failure list; other statuses are ignored. Names are looked up in the
                            // cart database by code, which works only because the cart is cleared
                            // after this loop.
                            if(aStatus.equalsIgnoreCase("0")){
                                String bouquetName = cartManager.getBouquetName(aCode);
                                successAddons.add(bouquetName);
                            }
                            else if(aStatus.equalsIgnoreCase("1")){
                                String bouquetName = cartManager.getBouquetName(aCode);
                                failedAddons.add(bouquetName);
                            }
                        }
                        String completeSuccess = "";
                        String completeFailure = "";

                        int sizeSuccess = successAddons.size();
                        if(sizeSuccess > 0){
                            // Builds an HTML fragment: a colored heading, then one name per line.
                            // For example, successes A and B give the heading followed by
                            // "<br>A<br>B".
                            for(int j = 0; j< successAddons.size(); j++){
                                if(completeSuccess.equalsIgnoreCase("")){
                                    completeSuccess = "<font color='#003E27'>Success Addons : </font><br>"+ successAddons.get(j).toString().trim();
                                }else{
                                    completeSuccess = completeSuccess +"<br>"+ successAddons.get(j).toString().trim();
                                }
                            }
                        }

                        int sizeFailure = failedAddons.size();
                        if(sizeFailure > 0){
                            for(int j = 0; j< failedAddons.size(); j++){
                                if(completeFailure.equalsIgnoreCase("")){
                                    completeFailure = "<font color='red'>Failure Addons : </font><br>"+ failedAddons.get(j).toString().trim();
                                }else{
                                    completeFailure = completeFailure +"<br>"+ failedAddons.get(j).toString().trim();
                                }
                            }
                        }

                        String completeMsg = completeSuccess + "<br><br>"+ completeFailure;

                        // No failures, including an empty data array, shows a success dialog. Only
                        // failures shows a failure dialog and hides the change-customer text. A
                        // mix is shown as a success.
                        if(completeFailure.equalsIgnoreCase("")){
                            AppConstants.showResultDialog(Addons.this, true, completeMsg, serviceName);
                            cartManager.clearBouquets();
                            changeCustInfoText.setVisibility(View.VISIBLE);
                            updateCartView();
                        }else if(completeSuccess.equalsIgnoreCase("")){
                            AppConstants.showResultDialog(Addons.this, false, completeMsg, serviceName);
                            cartManager.clearBouquets();
                            changeCustInfoText.setVisibility(View.GONE);
                            updateCartView();
                        }else{
                            AppConstants.showResultDialog(Addons.this, true, completeMsg, serviceName);
                            cartManager.clearBouquets();
                            changeCustInfoText.setVisibility(View.VISIBLE);
                            updateCartView();
                        }

                        result = true;

                        AppConstants.refreshBalance = true;

                        smcEdit.setText("");
                        mobileEdit.setText("");
                        addonCodeInput.setText("");
                        rmnEditText.setText("");
                        // Setting the adapter again returns the tenure spinner to its first entry
                        // after the form is cleared.
                        tenureSpinner.setAdapter(tenureAdapter);

                    }else if(jsonObject.get("Response").equals("Failure")){

                        // Collects names the same way as the Success branch, but always shows a
                        // failure dialog, even when some add-ons succeeded.
                        String completeSuccess = "";
                        String completeFailure = "";

                        JSONArray data = jsonObject.getJSONArray("data");
                        for(int i = 0; i < data.length(); i++){
                            JSONObject js = data.getJSONObject(i);
                            String aCode = js.getString("Addoncode");
                            String aStatus = js.getString("Status");
                            if(aStatus.equalsIgnoreCase("0")){
                                String bouquetName = cartManager.getBouquetName(aCode);
                                successAddons.add(bouquetName);
                            }
                            else if(aStatus.equalsIgnoreCase("1")){
                                String bouquetName = cartManager.getBouquetName(aCode);
                                failedAddons.add(bouquetName);
                            }
                        }

                        int sizeSuccess = successAddons.size();
                        if(sizeSuccess > 0){
                            for(int j = 0; j< successAddons.size(); j++){
                                if(completeSuccess.equalsIgnoreCase("")){
                                    completeSuccess = "<font color='#003E27'>Success Addons : </font><br>"+ successAddons.get(j).toString().trim();
                                }else{
                                    completeSuccess = completeSuccess +"<br>"+ successAddons.get(j).toString().trim();
                                }
                            }
                        }

                        int sizeFailure = failedAddons.size();
                        if(sizeFailure > 0){
                            for(int j = 0; j< failedAddons.size(); j++){
                                if(completeFailure.equalsIgnoreCase("")){
                                    completeFailure = "<font color='red'>Failure Addons : </font><br>"+ failedAddons.get(j).toString().trim();
                                }else{
                                    completeFailure = completeFailure +"<br>"+ failedAddons.get(j).toString().trim();
                                }
                            }
                        }

                        String completeMsg = completeSuccess + "<br><br>"+ completeFailure;

                        AppConstants.showResultDialog(Addons.this, false, completeMsg, serviceName);
                        cartManager.clearBouquets();
                        updateCartView();
                        AppConstants.refreshBalance = true;

                        smcEdit.setText("");
                        mobileEdit.setText("");
                        addonCodeInput.setText("");
                        rmnEditText.setText("");
                        tenureSpinner.setAdapter(tenureAdapter);
                        changeCustInfoText.setVisibility(View.GONE);

                        result = false;
                    }
                    // One transaction record per response. A parsing exception, such as a missing
                    // key or a data value that is not an array, lands in the catch and records a
                    // failure instead.
                    AppConstants.saveTransaction(getApplicationContext(), "ADD-ON", smcNumber, null, null, System.currentTimeMillis(), bouquetCode, result);
                } catch (Exception e) {
                    AppConstants.saveTransaction(getApplicationContext(), "ADD-ON", smcNumber, null, "Failure", System.currentTimeMillis(), bouquetCode, false);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Paired with onStart below, so the loading dialog closes whether the request
                // succeeded or failed.
                dismissLoadingDialog();
            }

            @Override
            public void onRetry() {
                super.onRetry();
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(Addons.this);
            }
        });
    }

    /**
     * Splits one spacing value across the columns so that every cell ends up with equal gaps. Here
     * it is used with a single column.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Worked example with includeEdge, spanCount 3 and spacing 12. Column 0 gets left 12
            // and right 4, column 1 gets 8 and 8, and column 2 gets 4 and 12. Neighbouring gaps
            // add up to 12, and integer division truncates.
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
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)

                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        // Converts density-independent pixels to pixels, rounded to the nearest pixel. For
        // example, 5 dp at density 2.0 gives 10 px.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public void onBackPressed() {
        // finish() runs first, applying the fade transition from the finish override below, and
        // super.onBackPressed follows.
        finish();
        super.onBackPressed();
    }

    /**
     * Reloads the cart from the database, totals its prices, and shows or hides the cart controls.
     * It is called after every change to the stored cart.
     */
    public void updateCartView() {

        bouquetList.setAdapter(null);

        int tot_items = 0;

        cartItems = cartManager.getAllBouquets();
        tot_items = cartItems.size();

        double tot = 0;
        for (int i = 0; i < cartItems.size(); i++) {
            // Example: prices "75.0" and "25.0" sum to 100.0, which is shown as "₹ 100.00". A
            // price that is not numeric would throw here.
            tot+=Double.parseDouble(cartItems.get(i).getPrice());
        }

        totalPackText.setText(String.valueOf(tot_items));
        totalPriceText.setText(("\u20B9 " + priceFormat.format(tot)));

        if (cartItems.size() > 0) {

            removeAllText.setVisibility(View.VISIBLE);

            CartAdapter cart = new CartAdapter(this, cartItems,"BB");

            bouquetList.setAdapter(cart);

            AppConstants.refreshBalance = true;
            // Clearing the code field fires the TextWatcher, which clears the channel grid and
            // queries again. Setting the tenure adapter again returns that spinner to its first
            // entry.
            addonCodeInput.setText("");
            tenureSpinner.setAdapter(tenureAdapter);
            listAddonText.setVisibility(View.VISIBLE);
            totalPackLayout.setVisibility(View.VISIBLE);
        }else {

            removeAllText.setVisibility(View.GONE);
            listAddonText.setVisibility(View.GONE);
            totalPackLayout.setVisibility(View.GONE);
            walletPriceLayout.setVisibility(View.GONE);
            totalPackText.setText("");
            totalPriceText.setText("");
        }
    }

    /**
     * Turns each cart line into an object with "addoncycle" and "addoncode". For example, "Kids (₹
     * 25 + GST),X,3,K1" becomes {"addoncycle":"3","addoncode":"K1"}.
     */
    private JSONArray createList(ArrayList<String> cartItemLine) {
        JSONArray arr = new JSONArray();
        try {
            for (int i = 0; i < cartItemLine.size(); i++) {
                String[] lineFields = cartItemLine.get(i).split(",");
                Log.e(serviceName, "createList 1 : "+ cartItemLine.toString());
                JSONObject addonEntry = new JSONObject();
                addonEntry.put("addoncycle", lineFields[lineFields.length - 2]); // mon tenure: counted from the end, as a name may hold commas
                addonEntry.put("addoncode", lineFields[lineFields.length - 1]); // bouquet code
                // These logs index fields 2 and 3 directly. A line with fewer than four fields
                // throws here, and the catch then ends the loop with only the earlier entries in
                // the array.
                Log.e("PIDCHK-crt", "poid:2 " + lineFields[2]);
                Log.e("PIDCHK-crt", "poid:3 " + lineFields[3]);
                arr.put(addonEntry);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("CART--", "" + arr);
        return arr;
    }

    public static void hideKeyboard(Activity activity) {
        // Static, so it works for any activity passed in. Here it runs after a suggestion is
        // picked, to close the soft keyboard.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the back press, fades out instead of using the default
        // transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Implemented in the native library loaded below. submitAddonRequest passes its return value
     * to SignedRequestSender as the signature.
     */
    public native String digest(Context context, String retailerId, String key, String secret, String smc, String mob, String mJson ,String mon);

    static {
        // Runs when the class is initialized, so the library is loaded before digest can be
        // called. If it cannot load, the class fails to initialize.
        System.loadLibrary("native-lib");
    }

}
