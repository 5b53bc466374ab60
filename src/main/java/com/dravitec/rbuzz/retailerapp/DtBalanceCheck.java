/*
 * Fetches the logged-in retailer's reseller balance list when the screen opens and lets the user
 * narrow it with a search box. onCreate reads the ID, mobile and TPIN from PrefsHelper, sets up
 * the SearchView and calls fetchBalance. fetchBalance refills balanceItems and attaches a new
 * BalanceAdapter. filterList then matches against balanceItems and pushes the matches to that
 * adapter through updateList. balanceItems is never narrowed, so each search runs over the full
 * fetched list rather than the previous result.
 */
package com.dravitec.rbuzz.retailerapp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import unnamed.AppConstants;
import unnamed.BalanceAdapter;
import unnamed.BalanceItem;
import unnamed.PrefsHelper;
import unnamed.ResellerBalanceResponse;
import unnamed.RechargeApi;

public class DtBalanceCheck extends AppCompatActivity {

    public static final String TAG = DtBalanceCheck.class.getSimpleName();

    public String retailerId;
    public String retailerMobile;
    public String retailerKey;
    public ProgressDialog progressDialog;
    public BalanceAdapter adapter;
    public AppCompatTextView responseText;
    /**
     * Holds the full result of the last successful fetch; the adapter only receives filtered
     * copies.
     */
    public List<BalanceItem> balanceItems;

    public SearchView searchFilter;
    public RecyclerView balanceList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dt_balance_check);

        balanceItems = new ArrayList<>();
        balanceList = findViewById(R.id.dt_bal_list);
        responseText = findViewById(R.id.resp_txt);

        searchFilter = findViewById(R.id.search_filter);
        // Expanding the search view and keeping it non-iconified shows the text field without a
        // tap on the icon. clearFocus then leaves it unfocused on entry.
        searchFilter.setActivated(true);
        searchFilter.setQueryHint("Type your keyword here");
        searchFilter.onActionViewExpanded();
        searchFilter.setIconified(false);
        searchFilter.clearFocus();

        retailerId = PrefsHelper.getString(this, AppConstants.USER_ID_KEY);
        retailerMobile = PrefsHelper.getString(this, AppConstants.MOBILE_KEY);
        retailerKey = PrefsHelper.getString(this, AppConstants.TPIN_KEY);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        balanceList.setHasFixedSize(true);
        balanceList.setLayoutManager(layoutManager);

        // Filtering happens only when a query is submitted. onQueryTextChange does nothing, so
        // editing or clearing the text does not change the list by itself.
        searchFilter.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filterList(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // The balance is fetched once, when the activity is created.
        fetchBalance(retailerId, retailerMobile, retailerKey);
    }

    @SuppressLint("LongLogTag")
    public final void fetchBalance(final String retailerId, final String retailerMobile, final String retailerKey) {
        // The dialog is not cancellable, so each response branch dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading... Please Wait !");
        progressDialog.setCancelable(false);

        progressDialog.show();

        OkHttpClient httpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://api.example/RetailerApi_MobileappV41/s@dsithuikr9584785ghdjh.asmx/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create());
        RechargeApi methods = builder.build().create(RechargeApi.class);

        // The fourth argument is a fixed string sent with every balance request.
        final Call<ResellerBalanceResponse> balance_check = methods.checkResellerBalance(retailerMobile, retailerId, retailerKey, "RANDMOB");

        try {
            balance_check.enqueue(new Callback<ResellerBalanceResponse>() {
                // called with the server response
                @Override
                public void onResponse(Call<ResellerBalanceResponse> call, Response<ResellerBalanceResponse> response) {
                    Log.e(TAG, "onResponse: " + response.isSuccessful());

                    if (response.isSuccessful()) {
                        progressDialog.dismiss();
                        if (response.body().getStatus().equalsIgnoreCase("Success")) {
                            // Clearing before addAll keeps a repeated fetch from duplicating
                            // entries. A new adapter is created over the refreshed list each time.
                            balanceItems.clear();
                            balanceItems.addAll(response.body().getRecords());
                            adapter = new BalanceAdapter(DtBalanceCheck.this, balanceItems);
                            balanceList.setAdapter(adapter);
                        } else {
                            // On a non-success status, the message of the first record is shown in
                            // responseText, so the response must carry at least one record.
                            responseText.setVisibility(View.VISIBLE);
                            responseText.setText(response.body().getRecords().get(0).getMessage());
                            Toast.makeText(DtBalanceCheck.this, "No records found! Please try again later", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(DtBalanceCheck.this, "Response failed !", Toast.LENGTH_SHORT).show();
                    }
                }

                // called when the request fails
                @Override
                public void onFailure(Call<ResellerBalanceResponse> call, Throwable t) {
                    Log.e(TAG, "onFailure: ", t);
                    progressDialog.dismiss();
                    Toast.makeText(DtBalanceCheck.this, "onFailure: " + t, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            progressDialog.dismiss();
            Log.e(TAG, "DtBalance_Check: ", e);
            Toast.makeText(this, "Failure: " + e, Toast.LENGTH_SHORT).show();
        }
    }

    // Filters the balance list by name or mobile number
    public final void filterList(String search) {
        // A new list is built so balanceItems stays intact. The match is a case-insensitive
        // substring test on name or mobile, so an empty query matches every item.
        List<BalanceItem> matches = new ArrayList<>();
        for (BalanceItem item : balanceItems) {
            if (item.getName().toLowerCase().contains(search.toLowerCase()) || item.getMobile().toLowerCase().contains(search.toLowerCase())) {
                Log.e(TAG, "Filter Name: " + item);
                matches.add(item);
            }
        }

        // When nothing matches, the adapter keeps showing whatever it showed before.
        if (matches.isEmpty()) {
            Toast.makeText(this, "No Data Found..", Toast.LENGTH_SHORT).show();
        } else {
            // The adapter is only assigned after a successful fetch, so filtering works only once
            // that has happened.
            adapter.updateList(matches); //using updateList() method to implement the changes
        }
    }
}
