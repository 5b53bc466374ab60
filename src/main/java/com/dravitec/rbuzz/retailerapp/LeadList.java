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

import unnamed.AppConstants;
import unnamed.Lead;
import unnamed.LeadAdapter;
import unnamed.LeadListResponse;
import unnamed.PrefsHelper;
import unnamed.RechargeApi;
import unnamed.at1;
import unnamed.ot1;
import unnamed.pp1;
import unnamed.pt1;
import unnamed.st1;
import unnamed.ys1;

public class LeadList extends AppCompatActivity {

    public RecyclerView leadListView;
    public LeadAdapter adapter;
    public ArrayList<Lead> leads;
    public final String logTag = "Lead Generation List";

    public String retailerId, retailerUsername, retailerToken;

    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_list);

        leadListView = (RecyclerView) findViewById(R.id.lead_list);

        retailerId = PrefsHelper.b(this, AppConstants.retailerId);
        retailerUsername = PrefsHelper.b(this, AppConstants.retailerUsername);
        retailerToken = PrefsHelper.b(this, AppConstants.retailerToken);

        leads = new ArrayList<Lead>();

        adapter = new LeadAdapter(this, leads);

        LinearLayoutManager llm = new LinearLayoutManager(this);

        leadListView.setHasFixedSize(true);
        leadListView.setLayoutManager(llm);
        leadListView.setAdapter(adapter);

        fetchLeadList(retailerUsername, retailerId, retailerToken);

    }

    public final void fetchLeadList(String userName, String retailerId, String token) {

        Log.e(logTag, "List_of_New_Connection: " + userName + retailerId);

        final ProgressDialog dialog = new ProgressDialog(this);
        progressDialog = dialog;
        dialog.setMessage("Loading... Please Wait !");
        dialog.setCancelable(false);
        dialog.show();


        pp1 client = new pp1()
                .y()
                .c(60, TimeUnit.SECONDS)
                .d(60, TimeUnit.SECONDS)
                .e(60, TimeUnit.SECONDS)
                .a();

        ys1<LeadListResponse> leadListCall = new pt1.b()
                .b("http://retailerapp.provider.example/RetailerApi_MobileappV41/SERVICE_PATH.asmx/")
                .f(client)
                .a(st1.f())
                .d()
                .b(RechargeApi.class)
                .k(userName, retailerId, token, "RANDMOB");

        try {
            leadListCall.W(new at1<LeadListResponse>() {
                        @Override
                        public void a(ys1<LeadListResponse> call, ot1<LeadListResponse> response) {

                            Log.e(logTag, "onResponse: " + response.d());

                            if (response.d()) {

                                progressDialog.dismiss();

                                if (response.a().b().equalsIgnoreCase("Success")) {

                                    leads.clear();

                                    adapter = new LeadAdapter(LeadList.this, response.a().a());
                                    leadListView.setAdapter(adapter);
                                } else {
                                    Toast.makeText(LeadList.this, "No records found! Please try again later", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(LeadList.this, "Response failed !", Toast.LENGTH_SHORT).show();

                            }
                        }

                        @Override
                        public void b(ys1<LeadListResponse> call, Throwable error) {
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
