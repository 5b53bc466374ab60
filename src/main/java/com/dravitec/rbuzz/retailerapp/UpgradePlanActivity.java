/*
 * Loads the list of upgrade plans from the server and shows it in an expandable list, with a
 * progress bar visible while the request runs. loadPlanDetails is called from both onCreate and
 * onResume. Because onResume always follows onCreate, opening the screen sends two requests, and
 * every return to the screen reloads the list.
 */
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

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import unnamed.AppLogger;
import unnamed.PackageListAdapter;
import unnamed.PlanUpgradeResponse;
import unnamed.RechargeApi;

public class UpgradePlanActivity extends AppCompatActivity {

    public static final String TAG = UpgradePlanActivity.class.getSimpleName();

    /**
     * These view references are static, so each new instance overwrites them in onCreate and they
     * can be reached from other classes without an instance.
     */
    public static ExpandableListView planList;
    public static RelativeLayout planSecondPanel;
    public static TextView planValueText;
    public static Button cancelPlanButton, activatePlanButton;
    public ProgressBar progressBar;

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
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
        // Reloads on every resume, including the one right after onCreate.
        loadPlanDetails();
    }

    public final void loadPlanDetails() {
        // Builds a new client with 60-second connect, read and write timeouts on every load.
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        RechargeApi api = new Retrofit.Builder()
                .baseUrl("https://retailer-api.example/RetailerApi_MobileappV41/service.asmx/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RechargeApi.class);

        Call<PlanUpgradeResponse> call = api.getPlanUpgradeNames();

        try {
            progressBar.setVisibility(View.VISIBLE);
            call.enqueue(new Callback<PlanUpgradeResponse>() {

                @Override
                public void onResponse(Call<PlanUpgradeResponse> call, Response<PlanUpgradeResponse> response) {

                    Log.e(TAG, "onResponse: "+response.isSuccessful());
                    progressBar.setVisibility(View.GONE);

                    // An unsuccessful HTTP response shows "Response failed", while a successful
                    // one with a null body or a code other than 200 shows "not available".
                    if(response.isSuccessful()){
                        if(response.body()!=null&&response.code()==200){
                            // Each successful load replaces the list's adapter with a new one
                            // built from the returned plans.
                            PackageListAdapter adapter = new PackageListAdapter(UpgradePlanActivity.this, response.body().getPlans());
                            planList.setAdapter(adapter);
                        }else{
                            Toast.makeText(UpgradePlanActivity.this,"Plan details not available!",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(UpgradePlanActivity.this,"Response failed.Try Again!",Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<PlanUpgradeResponse> call, Throwable t) {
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
