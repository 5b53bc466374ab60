/*
 * Lists the retailer's leads in a RecyclerView. onCreate reads the user id, mobile number and TPIN
 * from preferences, binds an empty adapter, then calls fetchLeadList, which sends them to
 * getLeadList and, on success, swaps in an adapter built from the response's leads. A
 * non-cancelable progress dialog blocks the screen from the request until a response, a failure or
 * an enqueue exception dismisses it; outcomes other than success end in a toast.
 */
package com.dravitec.rbuzz.retailerapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.AppConstants;
import unnamed.Lead;
import unnamed.LeadAdapter;
import unnamed.LeadListResponse;
import unnamed.PrefsHelper;
import unnamed.RechargeApi;

public class LeadList extends AppCompatActivity {

    public RecyclerView leadListView;
    public LeadAdapter adapter;
    /**
     * This list backs only the first adapter; a successful response replaces the adapter rather
     * than filling this list.
     */
    public ArrayList<Lead> leads;
    public final String logTag = "Lead Generation List";

    public String retailerId, retailerUsername, retailerToken;

    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_list);

        leadListView = (RecyclerView) findViewById(R.id.lead_list);

        retailerId = PrefsHelper.getString(this, AppConstants.USER_ID_KEY);
        retailerUsername = PrefsHelper.getString(this, AppConstants.MOBILE_KEY);
        retailerToken = PrefsHelper.getString(this, AppConstants.TPIN_KEY);

        leads = new ArrayList<Lead>();

        adapter = new LeadAdapter(this, leads);

        LinearLayoutManager llm = new LinearLayoutManager(this);

        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter contents
        // change.
        leadListView.setHasFixedSize(true);
        leadListView.setLayoutManager(llm);
        leadListView.setAdapter(adapter);

        fetchLeadList(retailerUsername, retailerId, retailerToken);

    }

    public final void fetchLeadList(String userName, String retailerId, String token) {

        // The two values are joined with no separator, so user 98 and id 12 log as 9812.
        Log.e(logTag, "List_of_New_Connection: " + userName + retailerId);

        // The dialog is not cancelable, so the screen stays blocked until one of the paths below
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading... Please Wait !");
        progressDialog.setCancelable(false);
        progressDialog.show();


        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        // The user name sent is the saved mobile number and the token is the saved TPIN, as read
        // in onCreate.
        Call<LeadListResponse> leadListCall = new Retrofit.Builder()
                .baseUrl("https://retailerapp.provider.example/RetailerApi_MobileappV41/SERVICE_PATH.asmx/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RechargeApi.class)
                .getLeadList(userName, retailerId, token, "RANDMOB");

        try {
            leadListCall.enqueue(new Callback<LeadListResponse>() {
                        @Override
                        public void onResponse(Call<LeadListResponse> call, Response<LeadListResponse> response) {

                            Log.e(logTag, "onResponse: " + response.isSuccessful());

                            if (response.isSuccessful()) {

                                progressDialog.dismiss();

                                if (response.body().getStatus().equalsIgnoreCase("Success")) {

                                    // Clearing empties the list shown by the initial adapter; the
                                    // new adapter holds the response's list directly, and
                                    // setAdapter drops the old one.
                                    leads.clear();

                                    adapter = new LeadAdapter(LeadList.this, response.body().getLeads());
                                    leadListView.setAdapter(adapter);
                                } else {
                                    // A non-success status keeps whatever adapter was already set.
                                    Toast.makeText(LeadList.this, "No records found! Please try again later", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(LeadList.this, "Response failed !", Toast.LENGTH_SHORT).show();

                            }
                        }

                        @Override
                        public void onFailure(Call<LeadListResponse> call, Throwable error) {
                            Log.e(logTag, "onFailure: ", error);
                            progressDialog.dismiss();
                            Toast.makeText(LeadList.this, "onFailure: " + error, Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (Exception e) {
            progressDialog.dismiss();
            Log.e(logTag, "DtBalance_Check: ", e);
            Toast.makeText(LeadList.this, "Failure: " + e, Toast.LENGTH_SHORT).show();
        }
    }
}
