/*
 * Shows the price options of the lead chosen on the previous screen. onCreate greets the retailer,
 * sets up a vertical RecyclerView and, when the network is up, calls loadPackages. loadPackages
 * sends the static AppConstants.leadId and leadCode to getPackageList and shows the loading dialog
 * from BaseActivity until a reply or failure arrives. It flattens every package's price entries
 * into three parallel lists, which are handed to PackAdapter together with the packages. With no
 * network, a snackbar offers a retry that restarts this activity.
 */
package com.dravitec.rbuzz.retailerapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.AppConstants;
import unnamed.CmsApi;
import unnamed.NetworkUtils;
import unnamed.PackAdapter;
import unnamed.PackageInfo;
import unnamed.LeadPackage;
import unnamed.PackageListResponse;
import unnamed.PrefsHelper;

public class LeadPackageDetails extends BaseActivity {

    public TextView retailerNameText, retailerIdText;
    public TextClock dateTimeClock;
    public RecyclerView packageRecyclerView;
    public FrameLayout contentFrame;
    public RelativeLayout rootLayout;
    /**
     * This is the index of the first visible row, read at startup; it stays 0 unless a layout
     * manager was already attached, in which case the list opens at that row.
     */
    public int scrollPosition = 0;
    public LinearLayoutManager linearLayoutManager;
    public static final String logTag = LeadPackageDetails.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_package_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);

        retailerNameText = (TextView) findViewById(R.id.ret_info_name);
        retailerIdText = (TextView) findViewById(R.id.ret_info_id);
        dateTimeClock = (TextClock) findViewById(R.id.ret_date_time);

        retailerNameText.setText("Hi " + PrefsHelper.getString(this, AppConstants.NAME_KEY));
        retailerIdText.setText("ID : " + PrefsHelper.getString(this, AppConstants.USER_ID_KEY));

        packageRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        contentFrame = (FrameLayout) findViewById(R.id.content_fragment);
        rootLayout = (RelativeLayout) findViewById(R.id.relative_leadpackagedetails);

        // Only a layout manager set by the inflated layout could exist here, and the cast expects
        // it to be a LinearLayoutManager.
        if (packageRecyclerView.getLayoutManager() != null)
            scrollPosition = ((LinearLayoutManager) packageRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();

        try {
            linearLayoutManager = new LinearLayoutManager(this);
            packageRecyclerView.setLayoutManager(linearLayoutManager);
            packageRecyclerView.scrollToPosition(scrollPosition);
        } catch (Exception e) {
            linearLayoutManager = new LinearLayoutManager(this);
            packageRecyclerView.setLayoutManager(linearLayoutManager);
            e.printStackTrace();
        }

        if (NetworkUtils.isNetworkAvailable(this)) {
           loadPackages();
        } else {
            final Snackbar snackbar = Snackbar.make(rootLayout, "Network Connection Error !", Snackbar.LENGTH_LONG);
            snackbar.setAction("Retry", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LeadPackageDetails.this, LeadPackageDetails.class);
                    startActivity(intent);
                    finish();
                }
            }).show();
        }
    }

    public final void loadPackages() {

        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://webapicms.provider.example/api/provider/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        showLoadingDialog(this);

        CmsApi cmsApi = retrofit.create(CmsApi.class);
        // leadId and leadCode hold whatever LeadLayout last stored, since each SD/HD choice and
        // each lead button overwrites them.
        cmsApi.getPackageList(AppConstants.leadId, AppConstants.leadCode).enqueue(new Callback<PackageListResponse>() {
            @Override
            public void onResponse(Call<PackageListResponse> call, Response<PackageListResponse> response) {

                // Only an exact 200 with a body counts as success; a 204 or a 500, for example,
                // goes to the toast that shows the code.
                if (response.body() != null && response.code() == 200) {
                    if (response.body().getStatus().equalsIgnoreCase("Success")) {
                        dismissLoadingDialog();
                        ArrayList<LeadPackage> packages = response.body().getPackages();
                        ArrayList<PackageInfo> infos = null;

                        ArrayList<Integer> packageIds = new ArrayList<>();
                        ArrayList<String> priceDescs = new ArrayList<>();
                        ArrayList<Integer> pricings = new ArrayList<>();

                        // With no packages the dialog is already dismissed but no adapter is set,
                        // so the list stays empty with no message.
                        if (packages.size() > 0) {
                            // Flattening example: package A with 2 prices and B with 3 gives 5
                            // entries in each of the three lists, A's first, with index i
                            // describing the same price entry in all three.
                            for (int i = 0; i < packages.size(); i++) {
                                // After the loop, infos refers to the last package's price list,
                                // which is what PackAdapter receives.
                                infos = (ArrayList<PackageInfo>) packages.get(i).getListPrice();

                                for (int j = 0; j < infos.size(); j++) {

                                    packageIds.add(infos.get(j).getPackageId());
                                    priceDescs.add(infos.get(j).getPriceDescription());
                                    pricings.add(infos.get(j).getPackagePrice());
                                }
                            }

                            PackAdapter adapter = new PackAdapter(LeadPackageDetails.this, packages, infos, packageIds, priceDescs, pricings);
                            packageRecyclerView.setAdapter(adapter);
                        }
                    } else {
                        // This branch covers a status other than Success, in any letter case.
                        dismissLoadingDialog();
                        Snackbar.make(rootLayout, "Packages Not Available !!", Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    dismissLoadingDialog();
                    Toast.makeText(LeadPackageDetails.this, "Response Failed!\nError Code: " + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PackageListResponse> call, Throwable error) {
                // The dialog is dismissed first so the screen is not left blocked when the request
                // fails.
                dismissLoadingDialog();
                Toast.makeText(LeadPackageDetails.this, "onFailure() \n" + error.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e(logTag, "" + error.getMessage());
            }
        });

    }

    /**
     * Back and the toolbar up arrow both end in the overridden finish, which adds the fade.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The fade exit transition is set for every finish here, including the one in the retry
     * restart.
     */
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
}
