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

import unnamed.AppConstants;
import unnamed.CmsApi;
import unnamed.NetworkUtils;
import unnamed.PackAdapter;
import unnamed.PackageInfo;
import unnamed.PackageInfo2;
import unnamed.PackageListResponse;
import unnamed.PrefsHelper;
import unnamed.at1;
import unnamed.ot1;
import unnamed.pp1;
import unnamed.pt1;
import unnamed.st1;
import unnamed.ys1;

public class LeadPackageDetails extends BaseActivity {

    public TextView retailerNameText, retailerIdText;
    public TextClock dateTimeClock;
    public static RecyclerView packageRecyclerView;
    public FrameLayout contentFrame;
    public RelativeLayout rootLayout;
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

        retailerNameText.setText("Hi " + PrefsHelper.b(this, AppConstants.retailerName));
        retailerIdText.setText("ID : " + PrefsHelper.b(this, AppConstants.retailerId));

        packageRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        contentFrame = (FrameLayout) findViewById(R.id.content_fragment);
        rootLayout = (RelativeLayout) findViewById(R.id.relative_leadpackagedetails);

        if (packageRecyclerView.getLayoutManager() != null)
            scrollPosition = ((LinearLayoutManager) packageRecyclerView.getLayoutManager()).V1();

        try {
            linearLayoutManager = new LinearLayoutManager(this);
            packageRecyclerView.setLayoutManager(linearLayoutManager);
            packageRecyclerView.j1(scrollPosition);
        } catch (Exception e) {
            linearLayoutManager = new LinearLayoutManager(this);
            packageRecyclerView.setLayoutManager(linearLayoutManager);
            e.printStackTrace();
        }

        if (NetworkUtils.b(this)) {
           loadPackages();
        } else {
            final Snackbar snackbar = Snackbar.Z(rootLayout, "Network Connection Error !", Snackbar.LENGTH_LONG);
            snackbar.b0("Retry", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LeadPackageDetails.this, LeadPackageDetails.class);
                    startActivity(intent);
                }
            }).P();
        }
    }

    public final void loadPackages() {

        pp1 client = new pp1()
                .y()
                .c(60, TimeUnit.SECONDS)
                .d(60, TimeUnit.SECONDS)
                .e(60, TimeUnit.SECONDS)
                .a();
        pt1 retrofitBuilder = new pt1.b()
                .b("http://webapicms.provider.example/api/provider/")
                .f(client)
                .a(st1.f())
                .d();

        showLoadingDialog(this);

        CmsApi cmsApi = retrofitBuilder.b(CmsApi.class);
        cmsApi.a(AppConstants.leadId, AppConstants.leadCode).W(new at1<PackageListResponse>() {
            @Override
            public void a(ys1<PackageListResponse> call, ot1<PackageListResponse> response) {

                if (response.a() != null && response.b() == 200) {
                    if (response.a().b().equalsIgnoreCase("Success")) {
                        dismissLoadingDialog();
                        ArrayList<PackageInfo2> packages = response.a().a();
                        ArrayList<PackageInfo> infos = null;

                        ArrayList<Integer> packageIds = new ArrayList<>();
                        ArrayList<String> priceDescs = new ArrayList<>();
                        ArrayList<Integer> pricings = new ArrayList<>();

                        if (packages.size() > 0) {
                            String myStr = "" + packages.size();

                            for (int i = 0; i < packages.size(); i++) {
                                infos = (ArrayList<PackageInfo>) packages.get(i).b();

                                for (int j = 0; j < infos.size(); j++) {

                                    packageIds.add(infos.get(j).a());
                                    priceDescs.add(infos.get(j).c());
                                    pricings.add(infos.get(j).b());
                                }
                            }

                            PackAdapter adapter = new PackAdapter(LeadPackageDetails.this, packages, infos, packageIds, priceDescs, pricings);
                            packageRecyclerView.setAdapter(adapter);
                        }
                    } else {
                        dismissLoadingDialog();
                        Snackbar.Z(rootLayout, "Packages Not Available !!", Snackbar.LENGTH_LONG).P();
                    }
                } else {
                    dismissLoadingDialog();
                    Toast.makeText(LeadPackageDetails.this, "Response Failed!\nError Code: " + response.b(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void b(ys1<PackageListResponse> call, Throwable error) {
                dismissLoadingDialog();
                Toast.makeText(LeadPackageDetails.this, "onFailure() \n" + error.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e(getLogTag(), "" + error.getMessage());
            }
        });

    }

    public static String getLogTag() {
        return logTag;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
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
}
