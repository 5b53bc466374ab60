/*
 * Lists the SR records stored on the device for one smartcard number. The typed SMC filters an
 * ActiveAndroid query over SRReportData, newest SRTime first, and the results fill a RecyclerView;
 * if nothing matches, a no-data label is shown instead. The Go button throttles lookups with
 * counters kept in preferences, one global and one per SMC within a time window, before it allows
 * a refresh. onCreate runs one refresh with whatever the input holds, and finish adds a fade
 * transition.
 */
package com.dravitec.rbuzz.retailerapp;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.dravitec.rbuzz.retailerapp.Model.SRReportData;

import java.util.ArrayList;
import java.util.List;

import unnamed.SRReportAdapter;
import unnamed.AppLogger;
import unnamed.AppConstants;
import unnamed.PrefsHelper;
import unnamed.MessageHelper;

public class ReportSR extends AppCompatActivity implements View.OnClickListener{
    static int reportCount = 0;
    final String screenName="SR REPORTS";
    private RecyclerView recyclerView;
    private EditText smcInput;
    private TextView goButton,noData;
    /**
     * The same list object is given to SRReportAdapter; refresh refills it in place rather than
     * replacing the reference.
     */
    private List<SRReportData> reports;
    private SRReportAdapter adapter;
    private ImageView goBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_sr);
        AppLogger.logScreen(screenName);

        goButton=(TextView)findViewById(R.id.go_button);
        noData=(TextView)findViewById(R.id.no_data);
        smcInput=(EditText)findViewById(R.id.smc);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerview);
        goBack = (ImageView) findViewById(R.id.go_back);
        goBack.setOnClickListener(this);
        goButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        reports = new ArrayList<SRReportData>();
        adapter = new SRReportAdapter(this, reports);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Initial load, run before the user has typed anything.
        refresh();


    }
    private void refresh(){
        // Queries once to test for rows and again to fill the list; when nothing matches, the old
        // rows stay in the list but the RecyclerView is hidden.
        if(queryReports().size()>0) {
            reports.clear();
            reports.addAll(queryReports());
            adapter.notifyDataSetChanged();
            noData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        else{
            noData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }
    private List<SRReportData> queryReports(){
        // Exact text match on SRSMC through a bound parameter, so input "12345678901" matches only
        // rows stored with that exact text; orderBy puts the latest SRTime first.
        return new Select().from(SRReportData.class).where("SRSMC = ?",smcInput.getText().toString()).orderBy("SRTime DESC").execute();
    }

    @Override
    public void finish() {
        // Overridden so every finish, including go_back, uses the fade pair.
        super.finish();
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.go_back:
                finish();
                break;
            case R.id.go_button:
                // Query counters are reset once the stored timestamp is older than a day
                if (PrefsHelper.getString(this,AppConstants.KEY_SR_QUERY_TIME) == null){
                    // First press ever: this starts a window at the current time, and there is
                    // nothing to reset.
                    PrefsHelper.putString(this,AppConstants.KEY_SR_QUERY_TIME,String.valueOf(System.currentTimeMillis()));
                }else {
                    // The stored value is epoch milliseconds written above. A reset clears the
                    // global counter and starts a new window, whose key every SMC counter carries.
                    if (AppConstants.daysBetween(Long.parseLong(PrefsHelper.getString(this,AppConstants.KEY_SR_QUERY_TIME)),System.currentTimeMillis()) > 0){
                        PrefsHelper.putString(this,AppConstants.KEY_SR_QUERY_TIME,String.valueOf(System.currentTimeMillis()));
                        PrefsHelper.putInt(getApplicationContext(),smcInput.getText().toString(),0);
                        PrefsHelper.putInt(getApplicationContext(),AppConstants.KEY_SR_QUERY_COUNT,0);
                    }
                }
                // Both counters go up before validation, so blocked or invalid attempts also
                // count. The per-SMC counter's preference key is the raw input text and the window's start.
                String smcKey = smcInput.getText().toString() + PrefsHelper.getString(this,AppConstants.KEY_SR_QUERY_TIME);
                // Example: within one window, the sixth Go press for the same 11-character SMC
                // gives sCount 6, which is over 5 and is blocked; the eleventh press overall gives
                // gCount 11 and blocks every SMC until the window resets.
                PrefsHelper.putInt(getApplicationContext(),AppConstants.KEY_SR_QUERY_COUNT,PrefsHelper.getInt(getApplicationContext(),AppConstants.KEY_SR_QUERY_COUNT) + 1);
                PrefsHelper.putInt(getApplicationContext(),smcKey,PrefsHelper.getInt(getApplicationContext(),smcKey)+1);
                int sCount = PrefsHelper.getInt(getApplicationContext(),smcKey);
                int gCount = PrefsHelper.getInt(getApplicationContext(),AppConstants.KEY_SR_QUERY_COUNT);
                // The limit check applies only to 11-character input; any other length goes
                // straight to the validation message.
                if(smcInput.getText().length()==11 && (gCount > 10 || sCount > 5)){
                    MessageHelper.showMessage(this,"Try again later");
                }else if(smcInput.getText().toString()!=null && smcInput.getText().length()==11 ){
                    refresh();
                }else{
                    MessageHelper.showMessage(this,"Enter Valid SMC");
                }
                break;
        }
    }

}
