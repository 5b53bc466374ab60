/*
 * Lets a retailer pick a date range and a report type, then fetches and lists either activation
 * vouchers or transaction details from a remote service. onCreate wires the header, the date
 * pickers, the spinner, and the Go and Clear buttons. Go converts the shown dates from dd/MMM/yyyy
 * to yyyy-MM-dd, checks their order and the network, and calls callActivationVouchers or
 * callTransactionDetails. Each request shows the shared progressDialog, and its asynchronous
 * callback fills one result list or shows the no-records view. regenerateVoucherPin sends a
 * separate request for a single voucher and reports the outcome in a result dialog.
 */
package com.dravitec.rbuzz.retailerapp;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import unnamed.ActivationVouchersAdapter;
import unnamed.VoucherTxnResponse;
import unnamed.AppConstants;
import unnamed.RetailerPopupHelper;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.RechargeApi;
import unnamed.RePinResponse;
import unnamed.SpinnerItem;
import unnamed.TransDetailsAdapter;
import unnamed.VoucherDaybookResponse;

/**
 * Fields are public and filled in onCreate. The date views, result lists and noRecordsView are
 * shared between the button handlers and the network callbacks, which switch their visibility.
 */
public class InstallationVoucher extends BaseActivity {

    public TextClock simpleTextClock;
    public TextView retailerNameView, goButton, clearButton,noRecordsView;
    public TextView retailerIdView;
    public int pickerYear;
    public int pickerMonth;
    public int pickerDay;
    public AppCompatTextView fromDateView, toDateView;
    /**
     * fromDateValue and toDateValue hold the yyyy-MM-dd strings that Go sends to the service.
     * selectedVoucherType holds the chosen spinner item's id: "0" for the placeholder, "1" for
     * activation vouchers, "2" for transaction details. It is empty until the spinner reports a
     * selection.
     */
    public String fromDateValue, toDateValue, selectedVoucherType = "";
    /**
     * unusedVouchersList scrolls horizontally. usedVouchersList receives activation vouchers and
     * usedVouchersRsList receives transaction details; each successful callback shows its own list
     * and hides the other.
     */
    public RecyclerView unusedVouchersList, usedVouchersList, usedVouchersRsList;
    /**
     * Loaded once in onCreate: retailerId from USER_ID_KEY, sessionKey from MOBILE_KEY and
     * deviceKey from TPIN_KEY. All three requests send these stored values.
     */
    public String retailerId, sessionKey, deviceKey;
    /**
     * Every request method replaces this with a new dialog, and the callbacks dismiss whichever
     * dialog the field holds when they run.
     */
    public ProgressDialog progressDialog;
    public AppCompatSpinner voucherTypeSpinner;
    public final String TAG = "InstallationVoucher";

    /**
     * Closes the activity. The toolbar up arrow also ends up here through onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Scales density-independent pixels by the screen density and rounds to whole pixels; for
     * example, 5 dp at density 2.0 gives 10 px. Used for the gap between result rows.
     */
    public final int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installation_voucher);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow, whose click reaches onOptionsItemSelected as android.R.id.home.
        // setSupportActionBar just above is what makes getSupportActionBar return this toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        retailerNameView = findViewById(R.id.ret_info_name);
        retailerIdView = findViewById(R.id.ret_info_id);
        simpleTextClock = findViewById(R.id.ret_date_time);

        retailerNameView.setText("Hi " + PrefsHelper.getString(InstallationVoucher.this, AppConstants.NAME_KEY));
        retailerIdView.setText("ID : " + PrefsHelper.getString(InstallationVoucher.this, AppConstants.USER_ID_KEY));

        unusedVouchersList = findViewById(R.id.rv_total_unused);
        usedVouchersList = findViewById(R.id.rv_total_used);
        usedVouchersRsList = findViewById(R.id.rv_total_used_rs);
        fromDateView = findViewById(R.id.fromdate);
        toDateView = findViewById(R.id.todate);
        goButton = findViewById(R.id.tv_go);
        clearButton = findViewById(R.id.tv_clear);
        noRecordsView = findViewById(R.id.tv_norec2);
        voucherTypeSpinner = findViewById(R.id.ins_voucher_spinner);

        retailerId = PrefsHelper.getString(InstallationVoucher.this, AppConstants.USER_ID_KEY);
        sessionKey = PrefsHelper.getString(InstallationVoucher.this, AppConstants.MOBILE_KEY);
        deviceKey = PrefsHelper.getString(InstallationVoucher.this, AppConstants.TPIN_KEY);

        // The two result lists below scroll vertically with a one-column GridSpacingItemDecoration
        // of 5 dp.
        unusedVouchersList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        unusedVouchersList.setItemAnimator(new DefaultItemAnimator());

        usedVouchersList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        usedVouchersList.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(5), true));
        usedVouchersList.setItemAnimator(new DefaultItemAnimator());

        usedVouchersRsList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        usedVouchersRsList.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(5), true));
        usedVouchersRsList.setItemAnimator(new DefaultItemAnimator());


        // Both date fields start at today's date in dd/MMM/yyyy, the same pattern Go parses.
        // calendar and mdformat are reused by Go and Clear, so those resets go back to the moment
        // captured here when the activity was created.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("dd/MMM/yyyy");
        fromDateView.setText(mdformat.format(calendar.getTime()));
        toDateView.setText(mdformat.format(calendar.getTime()));

        //region SPINNER
        ArrayList<SpinnerItem> arrayList = new ArrayList<>();
        // Go uses these ids to choose the request: "0" is the placeholder, "1" requests activation
        // vouchers and "2" requests transaction details.
        arrayList.add(new SpinnerItem("0", "---Select---"));
        arrayList.add(new SpinnerItem("1", "Activation Voucher"));
        arrayList.add(new SpinnerItem("2", "Transaction Details"));
        final ArrayAdapter<SpinnerItem> arrayAdapter = new ArrayAdapter<>(InstallationVoucher.this, R.layout.spinner_text_item, arrayList);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        voucherTypeSpinner.setAdapter(arrayAdapter);

        // Only records the chosen id. Picking the placeholder also empties and hides both result
        // lists and the no-records view; other choices wait for Go to fetch data.
        voucherTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                SpinnerItem clickedItem = (SpinnerItem) parent.getSelectedItem();
                selectedVoucherType = clickedItem.getId();

                if (selectedVoucherType.equalsIgnoreCase("0")) {
                    usedVouchersList.setAdapter(null);
                    usedVouchersList.setVisibility(View.GONE);

                    usedVouchersRsList.setAdapter(null);
                    usedVouchersRsList.setVisibility(View.GONE);

                    noRecordsView.setVisibility(View.GONE);
                }

            }

            // Falls back to the item at position 0, the placeholder, so the stored id becomes "0".
            @Override
            public void onNothingSelected(AdapterView<?> parentAdapter) {
                SpinnerItem clickedItem = (SpinnerItem) parentAdapter.getItemAtPosition(0);
                selectedVoucherType = clickedItem.getId();
            }
        });


        // region DATE PICKER FROM
        fromDateView.setOnClickListener(new FromDateClickListener(InstallationVoucher.this));// END FROM


        // region DATE PICKER TO
        toDateView.setOnClickListener(new ToDateClickListener(InstallationVoucher.this));// END TO

        // Reads both date fields and converts them for the service, then rejects a to date earlier
        // than the from date. Otherwise it either resets the screen when no type is chosen, or
        // hides old results and fires the matching request.
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fromDateValue = fromDateView.getText().toString();
                toDateValue = toDateView.getText().toString();


                // The input pattern must match the text in the date views. MMM is the month
                // abbreviation, and this constructor parses it in the device's default locale.
                SimpleDateFormat inputDateFormat = new SimpleDateFormat("dd/MMM/yyyy");
                SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date fromDate = null;
                try {
                    fromDate = inputDateFormat.parse(fromDateValue);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Re-encodes the parsed date as the StartDate string; for example, the text
                // 07/Jan/YYYY becomes YYYY-01-07.
                fromDateValue = outputDateFormat.format(fromDate);

                Date toDate = null;
                try {
                    toDate = inputDateFormat.parse(toDateValue);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                toDateValue = outputDateFormat.format(toDate);

                // compareTo is negative only when the to date is earlier, so equal dates pass and
                // a single-day range is allowed. A from date one day after the to date gives a
                // negative value and shows the toast.
                int value = toDate.compareTo(fromDate);

                if (value < 0) {
                    Toast.makeText(InstallationVoucher.this, "Please enter valid from and to date!", Toast.LENGTH_SHORT).show();

                } else {

                    // Treats the placeholder as no type chosen, checked both through the selected
                    // item's string form and through the stored id. The screen is then reset as
                    // Clear does and the user is asked to pick a type.
                    if (voucherTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("---Select---") || selectedVoucherType.equalsIgnoreCase("0")) {
                        fromDateView.setText(mdformat.format(calendar.getTime()));
                        toDateView.setText(mdformat.format(calendar.getTime()));

                        usedVouchersList.setAdapter(null);
                        usedVouchersList.setVisibility(View.GONE);

                        usedVouchersRsList.setAdapter(null);
                        usedVouchersRsList.setVisibility(View.GONE);

                        voucherTypeSpinner.setSelection(0);
                        noRecordsView.setVisibility(View.GONE);

                        Toast.makeText(InstallationVoucher.this, "Select a voucher type to submit !", Toast.LENGTH_SHORT).show();

                    } else {

                        // Old results are hidden before the request, so a non-2xx reply or a
                        // failure leaves no stale list on screen.
                        usedVouchersList.setAdapter(null);
                        usedVouchersList.setVisibility(View.GONE);

                        usedVouchersRsList.setAdapter(null);
                        usedVouchersRsList.setVisibility(View.GONE);


                        // The network check happens here because neither list request method
                        // checks it itself.
                        if (NetworkUtils.isNetworkAvailable(InstallationVoucher.this)) {

                            // Both the id and the item text are checked. With id "0" ruled out
                            // above, ids "1" and "2" each reach one branch, and any other id sends
                            // nothing.
                            if (selectedVoucherType.equalsIgnoreCase("1") || voucherTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Activation Voucher")) {
                                callActivationVouchers(retailerId, deviceKey, sessionKey, fromDateValue, toDateValue);

                            } else if (selectedVoucherType.equalsIgnoreCase("2") || voucherTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Transaction Details")) {
                                callTransactionDetails(retailerId, deviceKey, sessionKey, fromDateValue, toDateValue);

                            }
                        } else {
                            RetailerPopupHelper.showNoNetworkDialog(InstallationVoucher.this);
                        }

                    }
                }
            }

        });

        // Resets both dates to the moment captured in onCreate, empties and hides both result
        // lists and the no-records view, and selects the placeholder.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromDateView.setText(mdformat.format(calendar.getTime()));
                toDateView.setText(mdformat.format(calendar.getTime()));

                usedVouchersList.setAdapter(null);
                usedVouchersList.setVisibility(View.GONE);

                usedVouchersRsList.setAdapter(null);
                usedVouchersRsList.setVisibility(View.GONE);

                voucherTypeSpinner.setSelection(0);
                noRecordsView.setVisibility(View.GONE);
            }
        });

    } //END ON CREATE

    /**
     * Splits the spacing pixels across grid columns so every column keeps the same width. With
     * includeEdge the outer edges also get spacing; otherwise only the gaps between items do. This
     * activity creates it with one column, where includeEdge gives each row the full spacing on
     * left and right.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        public int spanCount;
        public int spacing;
        public boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The adapter position decides both the item's column and whether it sits in the first
            // row.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Uses integer arithmetic. With 3 columns and spacing 30, column 1 gets left 30 -
                // 30/3 = 20 and right 2*30/3 = 20, while column 0 gets right 10; every edge and
                // inner gap therefore totals 30.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing but every row gets bottom spacing, so rows
                // are separated by one spacing, not two. With one column, only position 0 gets a
                // top inset.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Outer sides get zero here. With 3 columns and spacing 30, column 0 gets left 0
                // and right 30 - 10 = 20, and column 1 gets left 10, so each inner gap is still
                // 30.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Rows after the first get top spacing in place of bottom spacing, which gives the
                // same single gap between rows.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow behaves like Back and closes the activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Requests the voucher daybook for the date range, with dates as yyyy-MM-dd strings as Go
     * produces them. When the asynchronous callback runs, it shows the items in usedVouchersRsList
     * through TransDetailsAdapter, or shows the no-records view when none come back.
     */
    public final void callTransactionDetails(String RetailerID, String dKEY, String sKEY, String StartDate, String EndDate) {
        progressDialog = new ProgressDialog(InstallationVoucher.this);
        progressDialog.setMessage("Loading... Please Wait !");
        // Non-cancelable, so the dialog stays up and blocks the screen until a callback or the
        // enqueue catch dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Allows up to 60 seconds each for connecting, reading and writing; a timeout ends in
        // onFailure.
        OkHttpClient httpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();


        // A new Retrofit instance is built for each request. The base URL ends with a slash, which
        // Retrofit requires for resolving relative endpoint paths.
        RechargeApi api = new Retrofit.Builder()
                .baseUrl("https://retailer-api.example/RetailerApi_MobileappV41/SERVICE_PATH_PLACEHOLDER.asmx/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RechargeApi.class);

        // Arguments follow the RechargeApi method order: retailer ID, dKEY, sKEY, start date, end
        // date. Go passes deviceKey as dKEY and sessionKey as sKEY.
        final Call<VoucherDaybookResponse> proStatus = api.getVoucherDaybook(RetailerID, dKEY, sKEY, StartDate, EndDate);

        // This try covers only enqueue itself; exceptions thrown later inside the callbacks are
        // not caught here.
        try {
            proStatus.enqueue(new Callback<VoucherDaybookResponse>() {
                @Override
                public void onResponse(Call<VoucherDaybookResponse> call, Response<VoucherDaybookResponse> response) {
                    Log.e(TAG, "onResponse: " + response.isSuccessful());
                    // isSuccessful means an HTTP 2xx status. The body's own status field is then
                    // compared case-insensitively with "Success".
                    if (response.isSuccessful()) {
                        progressDialog.dismiss();
                        if (response.body().getStatus().equalsIgnoreCase("Success")) {
                            try {
                                if (response.body().getItems().size() > 0) {

                                    // Drops the old adapter before attaching one built from this
                                    // response. The other result list and the no-records view are
                                    // hidden so only these results show.
                                    usedVouchersRsList.setAdapter(null);
                                    TransDetailsAdapter adapter = new TransDetailsAdapter(InstallationVoucher.this, response.body().getItems());
                                    usedVouchersRsList.setAdapter(adapter);
                                    usedVouchersRsList.setVisibility(View.VISIBLE);

                                    usedVouchersList.setVisibility(View.GONE);
                                    noRecordsView.setVisibility(View.GONE);

                                } else {
                                    usedVouchersRsList.setVisibility(View.GONE);
                                    noRecordsView.setVisibility(View.VISIBLE);

                                    Toast.makeText(InstallationVoucher.this, "No records found", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                // Errors while reading the items or building the adapter end here
                                // and are shown as a toast; the lists keep whatever visibility
                                // they had.
                                Log.e(TAG, "onResponse: ", e);

                                Toast.makeText(InstallationVoucher.this, "onResponse: " + e, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            progressDialog.dismiss();

                            // A body status other than Success is treated as an empty result.
                            usedVouchersRsList.setVisibility(View.GONE);
                            noRecordsView.setVisibility(View.VISIBLE);
                            Toast.makeText(InstallationVoucher.this, "No records found! Please try again later", Toast.LENGTH_SHORT).show();

                        }

                    } else {
                        // A non-2xx reply only shows a toast; the lists stay hidden as Go left
                        // them.
                        progressDialog.dismiss();

                        Toast.makeText(InstallationVoucher.this, "Response failed !", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<VoucherDaybookResponse> call, Throwable t) {
                    // Reached on network errors, timeouts or a body the converter cannot read. The
                    // dialog is closed and the error text is shown.
                    Log.e(TAG, "onFailure: ", t);
                    progressDialog.dismiss();
                    Toast.makeText(InstallationVoucher.this, "onFailure: " + t, Toast.LENGTH_SHORT).show();
                }


            });

        } catch (Exception e) {
            progressDialog.dismiss();
            Log.e(TAG, "getTransactionDetails: ", e);
            Toast.makeText(InstallationVoucher.this, "Failure: " + e, Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Same flow as callTransactionDetails but uses getVoucherTxnDetails. It reads the status from
     * getResponse and the rows from getData, and shows them in usedVouchersList through
     * ActivationVouchersAdapter.
     */
    public final void callActivationVouchers(String RetailerID, String dKEY, String sKEY, String StartDate, String EndDate) {
        progressDialog = new ProgressDialog(InstallationVoucher.this);
        progressDialog.setMessage("Loading... Please Wait !");
        progressDialog.setCancelable(false);
        progressDialog.show();

        OkHttpClient httpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();


        RechargeApi api = new Retrofit.Builder()
                .baseUrl("https://retailer-api.example/RetailerApi_MobileappV41/SERVICE_PATH_PLACEHOLDER.asmx/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RechargeApi.class);

        // The sixth argument is always sent as an empty string.
        final Call<VoucherTxnResponse> proStatus = api.getVoucherTxnDetails(RetailerID, dKEY, sKEY, StartDate, EndDate, "");

        try {
            proStatus.enqueue(new Callback<VoucherTxnResponse>() {
                @Override
                public void onResponse(Call<VoucherTxnResponse> call, Response<VoucherTxnResponse> response) {
                    Log.e(TAG, "onResponse: " + response.isSuccessful());
                    if (response.isSuccessful()) {
                        progressDialog.dismiss();
                        if (response.body().getResponse().equalsIgnoreCase("Success")) {
                            try {
                                if (response.body().getData().size() > 0) {
                                    usedVouchersList.setAdapter(null);

                                    // The adapter receives the row list exactly as returned in the
                                    // response body.
                                    ActivationVouchersAdapter adapter = new ActivationVouchersAdapter(InstallationVoucher.this, response.body().getData());
                                    usedVouchersList.setAdapter(adapter);
                                    usedVouchersList.setVisibility(View.VISIBLE);

                                    usedVouchersRsList.setVisibility(View.GONE);
                                    noRecordsView.setVisibility(View.GONE);
                                } else {
                                    usedVouchersList.setVisibility(View.GONE);
                                    noRecordsView.setVisibility(View.VISIBLE);

                                    Toast.makeText(InstallationVoucher.this, "No records found", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                Log.e(TAG, "onResponse: ", e);

                                Toast.makeText(InstallationVoucher.this, "onResponse: " + e, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            progressDialog.dismiss();

                            // A body status other than Success hides this list and shows the
                            // no-records view.
                            usedVouchersList.setVisibility(View.GONE);
                            noRecordsView.setVisibility(View.VISIBLE);

                            Toast.makeText(InstallationVoucher.this, "No records found! Please try again later", Toast.LENGTH_SHORT).show();

                        }

                    } else {
                        // A non-2xx reply only shows a toast, leaving the lists as Go set them.
                        progressDialog.dismiss();

                        Toast.makeText(InstallationVoucher.this, "Response failed !", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<VoucherTxnResponse> call, Throwable t) {
                    Log.e(TAG, "onFailure: ", t);
                    progressDialog.dismiss();
                    Toast.makeText(InstallationVoucher.this, "onFailure: " + t, Toast.LENGTH_SHORT).show();
                }


            });

        } catch (Exception e) {
            progressDialog.dismiss();
            Log.e(TAG, "getTransactionDetails: ", e);
            Toast.makeText(InstallationVoucher.this, "Failure: " + e, Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Asks the service for a new PIN for one voucher and reports it through
     * AppConstants.showResultDialog. Success with items shows the first item's voucher PIN;
     * success with no items shows a no-records message; any other status shows either the status
     * text or the first item's PIN value. Unlike the list requests, it checks the network itself.
     */
    public void regenerateVoucherPin(String voucherNumber) {

        if (NetworkUtils.isNetworkAvailable(InstallationVoucher.this)) {
            progressDialog = new ProgressDialog(InstallationVoucher.this);
            progressDialog.setMessage("Loading... Please Wait !");
            progressDialog.setCancelable(false);
            progressDialog.show();

            OkHttpClient httpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();


            RechargeApi api = new Retrofit.Builder()
                    .baseUrl("https://retailer-api.example/RetailerApi_MobileappV41/SERVICE_PATH_PLACEHOLDER.asmx/")
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RechargeApi.class);

            // Sends sessionKey before deviceKey, the reverse of their order in the list requests,
            // followed by the voucher number.
            final Call<RePinResponse> proStatus = api.generateActivationRePin(sessionKey, deviceKey, voucherNumber);

            try {
                proStatus.enqueue(new Callback<RePinResponse>() {
                    @Override
                    public void onResponse(Call<RePinResponse> call, Response<RePinResponse> response) {
                        Log.e(TAG, "onResponse: " + response.isSuccessful());
                        if (response.isSuccessful()) {
                            progressDialog.dismiss();
                            if (response.body().getStatus().equalsIgnoreCase("Success")) {
                                try {
                                    if (response.body().getItems().size() > 0) {
                                        // Only the first returned item is used, and its PIN is
                                        // passed with the success flag set to true.
                                        AppConstants.showResultDialog(InstallationVoucher.this, true, response.body().getItems().get(0).getVoucherPin().toString(), "Voucher Pin Regeneration");

                                    } else {
                                        AppConstants.showResultDialog(InstallationVoucher.this, false, "No records found", "Voucher Pin Regeneration");
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "onResponse: ", e);

                                    Toast.makeText(InstallationVoucher.this, "onResponse: " + e, Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                progressDialog.dismiss();
                                // The failure dialog shows the status text when the item list is
                                // null or empty, otherwise the first item's voucherPin value.
                                AppConstants.showResultDialog(InstallationVoucher.this, false, response.body().getItems() == null || response.body().getItems().isEmpty() ? response.body().getStatus() : response.body().getItems().get(0).getVoucherPin().toString(), "Voucher Regeneration");
                            }

                        } else {
                            progressDialog.dismiss();

                            // A non-2xx reply gets only a toast, not a result dialog.
                            Toast.makeText(InstallationVoucher.this, "Response failed !", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<RePinResponse> call, Throwable t) {
                        Log.e(TAG, "onFailure: ", t);
                        progressDialog.dismiss();
                        Toast.makeText(InstallationVoucher.this, "onFailure: " + t, Toast.LENGTH_SHORT).show();
                    }


                });

            } catch (Exception e) {
                progressDialog.dismiss();
                Log.e(TAG, "getTransactionDetails: ", e);
                Toast.makeText(InstallationVoucher.this, "Failure: " + e, Toast.LENGTH_SHORT).show();
            }
        } else {
            RetailerPopupHelper.showNoNetworkDialog(InstallationVoucher.this);
        }
    }
}
