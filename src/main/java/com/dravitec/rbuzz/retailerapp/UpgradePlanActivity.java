package com.dravitec.rbuzz.retailerapp;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.concurrent.TimeUnit;

import unnamed.AppLogger;
import unnamed.PackageListAdapter;
import unnamed.PlanUpgradeResponse;
import unnamed.RechargeApi;
import unnamed.at1;
import unnamed.ot1;
import unnamed.pp1;
import unnamed.pt1;
import unnamed.st1;
import unnamed.ys1;

public class UpgradePlanActivity extends AppCompatActivity {

    public static final String TAG = UpgradePlanActivity.class.getSimpleName();

    public static ExpandableListView planList;
    public static RelativeLayout planSecondPanel;
    public static TextView planValueText;
    public static Button cancelPlanButton, activatePlanButton;
    public ProgressBar progressBar;

    public void closeScreen() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_plan);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().s(true);
        progressBar = findViewById(R.id.progressBar);
        planList = findViewById(R.id.recyclerview);
        planSecondPanel = (RelativeLayout) findViewById(R.id.rl_plup_second);
        planValueText = (TextView) findViewById(R.id.plup_text_value);
        cancelPlanButton = (Button) findViewById(R.id.cancel_plup);
        activatePlanButton = (Button) findViewById(R.id.activate_plup);

        loadPlanDetails();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPlanDetails();
    }

    public final void loadPlanDetails() {
        pp1 client = new pp1()
                .y()
                .c(60, TimeUnit.SECONDS)
                .d(60, TimeUnit.SECONDS)
                .e(60, TimeUnit.SECONDS)
                .a();

        RechargeApi api = new pt1.b()
                .b("https://retailer-api.example/RetailerApi_MobileappV41/service.asmx/")
                .f(client)
                .a(st1.f())
                .d()
                .b(RechargeApi.class);

        ys1<PlanUpgradeResponse> call = api.getUpgradePlans();

        try {
            progressBar.setVisibility(View.VISIBLE);
            call.W(new at1<PlanUpgradeResponse>() {

                @Override
                public void a(ys1<PlanUpgradeResponse> call, ot1<PlanUpgradeResponse> response) {

                    Log.e(TAG, "onResponse: "+response.d());
                    progressBar.setVisibility(View.GONE);

                    if(response.d()){
                        if(response.a()!=null&&response.b()==200){
                            PackageListAdapter adapter = new PackageListAdapter(UpgradePlanActivity.this, response.a().getPlans());
                            planList.setAdapter(adapter);
                        }else{
                            Toast.makeText(UpgradePlanActivity.this,"Plan details not available!",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(UpgradePlanActivity.this,"Response failed.Try Again!",Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void b(ys1<PlanUpgradeResponse> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(UpgradePlanActivity.this,"Failure ! Response failed.Try Again!",Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            Log.e(TAG, "planDetails: ", e);
            AppLogger.logException(e);
        }
    }
}
