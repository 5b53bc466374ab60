/*
 * Lets a retailer choose a date range plus a status and a type filter, then loads matching day
 * book records from a remote service into a list. onCreate fills both spinners, sets both date
 * fields to today and attaches FromDateClickListener and ToDateClickListener, which write picked
 * dates back into fromDate and toDate. The Go handler reads those fields, converts them from
 * dd/MMM/yyyy to yyyy-MM-dd, maps "All" to an empty filter, checks the range and then calls
 * requestTransactions. That method runs an asynchronous Retrofit call and fills the RecyclerView
 * from the response. openCustomerDetails shows a loading dialog, and the onRequestStart callback
 * dismisses it.
 */
package com.dravitec.rbuzz.retailerapp;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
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

import unnamed.AppConstants;
import unnamed.CustomerListener;
import unnamed.DayBookAdapter;
import unnamed.DealerDayBookResponse;
import unnamed.PrefsHelper;
import unnamed.RechargeApi;
import unnamed.Resettable;

public class DayBook extends BaseActivity implements Resettable, CustomerListener {

    public Spinner statusSpinner, typeSpinner;
    public ArrayList<String> status = new ArrayList<String>();
    public ArrayList<String> type = new ArrayList<String>();
    public ArrayAdapter<String> statusadapter, typeadapter;
    public AppCompatTextView fromDate, toDate, goButton;
    /**
     * Set to today's date by the date click listeners each time a picker opens, and used as the
     * picker's starting date.
     */
    public int selectedYear, selectedMonth, selectedDay;

    public RecyclerView recyclerView;
    /**
     * fromdate and todate first hold the shown dd/MMM/yyyy text, then are overwritten with the
     * yyyy-MM-dd form sent to the server. statusInfo and typeInfo become "" when "All" is
     * selected.
     */
    public String fromdate, todate, statusInfo, typeInfo;
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    public TextView ret_info_name, ret_info_id;
    public TextClock date_time;
    public final String TAG = "DAYBOOK";

    public void openCustomerDetails(String customer_id) {
        // showLoadingDialog runs right after the fetch is started, and onRequestStart below is
        // what dismisses that dialog.
        CustomerDetails customerDetails = new CustomerDetails();
        customerDetails.fetchCustomerDetails(this, this, coordinatorLayout, customer_id, TAG);
        showLoadingDialog(this);
    }

    /**
     * Splits spacing across columns so every gap between neighbouring items totals the full
     * spacing. For example, with spacing 10, spanCount 3 and includeEdge set, the columns get
     * left/right offsets of 10/3, 7/6 and 4/10, so each inner gap is 3+7 or 6+4, which is 10.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spanCount, spacing;
        public boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Integer division is used below, so the per-column shares are truncated.
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - (column * spacing / spanCount); // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top offset. All later rows are separated by the bottom
                // offset of the row above.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // With no edge spacing and spacing 10, spanCount 3, the left/right offsets are
                // 0/7, 3/4 and 6/0. The outer sides stay flush and the inner gaps still total 10.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // Top offset is skipped for the first row so the list starts flush with its
                // container.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converting dp to pixel
     */
    public final int dpToPx(int dp) {
        Resources r = getResources();
        // applyDimension multiplies by the screen density, so 5 dp at density 2.0 becomes 10 px.
        // The result is rounded to the nearest whole pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_book);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.daybook_coordinate);
        statusSpinner = (Spinner) findViewById(R.id.status_spinner);
        typeSpinner = (Spinner) findViewById(R.id.type_spinner);
        goButton = (AppCompatTextView) findViewById(R.id.go);
        fromDate = (AppCompatTextView) findViewById(R.id.fromdate);
        toDate = (AppCompatTextView) findViewById(R.id.todate);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        ret_info_name = (TextView) findViewById(R.id.ret_info_name);
        ret_info_id = (TextView) findViewById(R.id.ret_info_id);
        date_time = (TextClock) findViewById(R.id.ret_date_time);

        ret_info_name.setText("Hi " + PrefsHelper.getString(this, AppConstants.NAME_KEY));
        ret_info_id.setText("ID : " + PrefsHelper.getString(this, AppConstants.USER_ID_KEY));

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // With a single column, column is always 0, so every row gets the full spacing on the
        // left, right and bottom, and only the first row gets it on top.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(5), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The spinner entries are sent as typed, except "All", which the Go handler turns into an
        // empty string.
        status.add("All");
        status.add("Topup");
        status.add("Addon Purchase");

        type.add("All");
        type.add("Credit");
        type.add("Debit");

        statusadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, status);
        typeadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, type);

        statusSpinner.setAdapter(statusadapter);
        typeSpinner.setAdapter(typeadapter);


        Calendar c = Calendar.getInstance();
        // This pattern must match the parser in the Go handler and the formatDate methods of the
        // date listeners. Otherwise parsing the field text fails.
        SimpleDateFormat df = new SimpleDateFormat("dd/MMM/yyyy");
        String formattedDate = df.format(c.getTime());

        // Both fields start at today, so pressing Go without picking dates requests just today's
        // records.
        fromDate.setText(formattedDate);
        toDate.setText(formattedDate);

        fromDate.setOnClickListener(new FromDateClickListener(this));
        toDate.setOnClickListener(new ToDateClickListener(this));

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String retailer_id = PrefsHelper.getString(DayBook.this, AppConstants.USER_ID_KEY);
                fromdate = fromDate.getText().toString();
                todate = toDate.getText().toString();
                statusInfo = statusSpinner.getSelectedItem().toString();
                typeInfo = typeSpinner.getSelectedItem().toString();

                // Both fields normally hold text because onCreate and the pickers always fill
                // them; the empty branch covers a cleared field.
                if (!fromdate.equalsIgnoreCase("") && !todate.equalsIgnoreCase("")) {
                    Date fmDate = null, tDate = null;
                    SimpleDateFormat fm = new SimpleDateFormat("dd/MMM/yyyy");
                    SimpleDateFormat td = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        fmDate = fm.parse(fromdate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Only the field fromdate is rewritten; the TextView keeps the displayed
                    // format. fmDate is kept for the range check below.
                    fromdate = td.format(fmDate);


                    SimpleDateFormat shownFormat = new SimpleDateFormat("dd/MMM/yyyy");
                    SimpleDateFormat sentFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        tDate = shownFormat.parse(todate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    todate = sentFormat.format(tDate);

                    // An empty string is passed instead of "All" for either filter.
                    if (statusInfo.equalsIgnoreCase("All"))
                        statusInfo = "";
                    if (typeInfo.equalsIgnoreCase("All"))
                        typeInfo = "";

                    // Midnight of the from date plus 6 days marks the last allowed to date. Parsed
                    // dates carry no time of day, so the comparison works per whole day.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(fmDate);
                    calendar.add(Calendar.DAY_OF_MONTH, 6);

                    // The span check runs before the order check. For a from date on day 1 the
                    // limit is day 7: a to date on day 7 passes (7 days inclusive), while day 8 is
                    // rejected.
                    if (calendar.getTime().compareTo(tDate) < 0) {
                        Toast.makeText(DayBook.this, "Days selection will be allowed only 7 days (between From and To)", Toast.LENGTH_SHORT).show();
                    } else if (tDate.compareTo(fmDate) < 0) {
                        Toast.makeText(DayBook.this, "Please enter valid from and to date!", Toast.LENGTH_SHORT).show();
                    } else {
                        // The request is sent only when both checks pass.
                        requestTransactions(retailer_id, fromdate, todate, statusInfo, typeInfo);
                    }
                } else {
                    if (fromdate.equalsIgnoreCase("")) {
                        Toast.makeText(DayBook.this, "Select from date", Toast.LENGTH_SHORT).show();
                    }
                    if (todate.equalsIgnoreCase("")) {
                        Toast.makeText(DayBook.this, "Select to date", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Requests the day book records for the given retailer, date range, status and type
     */
    public final void requestTransactions(String retailer_id, String fromdate, String todate, String statusInfo, String typeInfo) {
        // The list stays hidden until a non-empty result arrives, so an empty or failed response
        // leaves it hidden.
        recyclerView.setVisibility(View.GONE);

        // The dialog cannot be cancelled by the user, so every callback branch below has to
        // dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading... Please Wait !");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // A new client with 60-second connect, read and write timeouts is built for each request.
        OkHttpClient httpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        // Retrofit requires the base URL to end with "/" so that the relative endpoint paths in
        // RechargeApi resolve under it.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://api.example/RetailerApi_MobileappV41/s@dsithuikr9584785ghdjh.asmx/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create());
        RechargeApi methods = builder.build().create(RechargeApi.class);

        // The arguments are passed with type before status, which differs from this method's own
        // parameter order.
        final Call<DealerDayBookResponse> daybook = methods.getDealerDayBook(retailer_id, fromdate, todate, typeInfo, statusInfo);

        try {
            // enqueue returns at once. On Android, Retrofit delivers the callbacks on the main
            // thread, so they can update views directly.
            daybook.enqueue(new Callback<DealerDayBookResponse>() {
                // called with the server response
                @Override
                public void onResponse(Call<DealerDayBookResponse> call, Response<DealerDayBookResponse> response) {
                    Log.e(TAG, "onResponse: " + response.isSuccessful());
                    if (response.isSuccessful()) {
                        progressDialog.dismiss();
                        // The body's status is compared case-insensitively against "Success"; any
                        // other value is reported as no records.
                        if (response.body().getStatus().equalsIgnoreCase("Success")) {
                            try {
                                if (response.body().getRecords().size() > 0) {
                                    // The old adapter is detached before a new one is built from
                                    // this response's records, so the previous results are
                                    // replaced rather than appended to.
                                    recyclerView.setAdapter(null);
                                    DayBookAdapter transactionAdapter = new DayBookAdapter(DayBook.this, response.body().getRecords());
                                    recyclerView.setAdapter(transactionAdapter);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                } else {
                                    progressDialog.dismiss();
                                    Toast.makeText(DayBook.this, "No records found", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                progressDialog.dismiss();
                                Log.e(TAG, "onResponse: ", e);
                                Toast.makeText(DayBook.this, "onResponse: " + e, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(DayBook.this, "No records found! Please try again later", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(DayBook.this, "Response failed !", Toast.LENGTH_SHORT).show();
                    }
                }

                // called when the request fails
                @Override
                public void onFailure(Call<DealerDayBookResponse> call, Throwable t) {
                    Log.e(TAG, "onFailure: ", t);
                    progressDialog.dismiss();
                    Toast.makeText(DayBook.this, "onFailure: " + t, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            progressDialog.dismiss();
            Log.e(TAG, "getTransactionDetails: ", e);
            Toast.makeText(this, "Failure: " + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called through CustomerListener; it closes the loading dialog opened by openCustomerDetails.
     */
    @Override
    public void onRequestStart() {
        dismissLoadingDialog();
    }
}
