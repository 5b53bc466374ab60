/*
 * Shows the signed-in user's stored transaction reports in a list that can be filtered by type
 * with a row of five buttons. onCreate binds the views, greets the user with the name and ID read
 * from preferences, and renders the chart card after a 300 ms delay. It then attaches a
 * ReportAdapter built on reportData, hides buttons by role and calls refreshReports. Each button
 * click restyles the buttons, stores a numeric code in selectedFilter and refreshes. loadReports
 * maps that code to a TransName and queries ActiveAndroid for rows whose ReportId equals the
 * stored user ID, newest TransTime first.
 */
package com.dravitec.rbuzz.retailerapp;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.dravitec.rbuzz.retailerapp.Model.ReportData;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.AppLogger;
import unnamed.ChartRenderer;
import unnamed.PrefsHelper;
import unnamed.ReportAdapter;

public class NewReportActivity extends BaseActivity implements View.OnClickListener {

    public final String screenTitle = "REPORTS";
    public RecyclerView reportList;
    public List<ReportData> reportData;
    public TextView retailerNameView, retailerIdView;
    public TextClock dateTimeClock;
    public AppCompatTextView balanceButton;
    public AppCompatTextView renewButton;
    public AppCompatTextView addonButton;
    public AppCompatTextView activationButton;
    public AppCompatTextView topupButton;
    public NestedScrollView scrollView;
    public ReportAdapter reportAdapter;
    /**
     * Starts at -1, which matches no case in loadReports, so the first load goes through the
     * default branch (logged under "RES") and returns every report for the user; clicks then set
     * it to 1 through 5.
     */
    public int selectedFilter = -1;

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.new_report_activity);
        AppLogger.logScreen(screenTitle);
        Toolbar toolbar = findViewById(R.id.toolbar);
        //Selecting the fields
        reportList = findViewById(R.id.recyclerview);
        scrollView = findViewById(R.id.scrollView);
        balanceButton = findViewById(R.id.bal_btn);
        renewButton = findViewById(R.id.renew_btn);
        addonButton = findViewById(R.id.addon_btn);
        activationButton = findViewById(R.id.act_btn);
        topupButton = findViewById(R.id.topup_btn);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        retailerNameView = findViewById(R.id.ret_info_name);
        retailerIdView = findViewById(R.id.ret_info_id);
        dateTimeClock = findViewById(R.id.ret_date_time);
        retailerNameView.setText("Hi " + PrefsHelper.getString(this, AppConstants.NAME_KEY));
        retailerIdView.setText("ID : " + PrefsHelper.getString(this, AppConstants.USER_ID_KEY));
        //INITIALIZE THE CHART CARD
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CardView chartCard = findViewById(R.id.chart_card);
                new ChartRenderer(chartCard, NewReportActivity.this).render();
            }
        }, 300);
        // With nested scrolling off, scroll gestures are left to the enclosing NestedScrollView,
        // so the list moves together with the rest of the page.
        reportList.setNestedScrollingEnabled(false);
        reportList.setLayoutManager(new LinearLayoutManager(this));
        reportData = new ArrayList<>();
        // The cast holds because reportData was created as an ArrayList on the line above;
        // refreshReports later refills this same field and notifies the adapter.
        reportAdapter = new ReportAdapter(this, (ArrayList<ReportData>) reportData);
        reportList.setHasFixedSize(true);
        reportList.setAdapter(reportAdapter);
        balanceButton.setOnClickListener(this);
        renewButton.setOnClickListener(this);
        addonButton.setOnClickListener(this);
        activationButton.setOnClickListener(this);
        topupButton.setOnClickListener(this);
        // Field officers keep only the balance button, retailers keep every button except balance,
        // and any other role sees all five.
        if (AppConstants.isFieldOfficer()) {
            renewButton.setVisibility(View.GONE);
            addonButton.setVisibility(View.GONE);
            activationButton.setVisibility(View.GONE);
            topupButton.setVisibility(View.GONE);
        } else {
            if (AppConstants.isRetailer()) {
                balanceButton.setVisibility(View.GONE);
            }
        }
        refreshReports();
    }

    /**
     * Runs loadReports for the current selectedFilter; a non-empty result replaces the contents of
     * reportData and shows the list, while an empty result only hides the list.
     */
    public final void refreshReports() {
        try {
            if (loadReports(selectedFilter).size() > 0) {
                reportData.clear();
                reportData.addAll(loadReports(selectedFilter));
                reportAdapter.notifyDataSetChanged();
                reportList.setVisibility(View.VISIBLE);
            } else {
                reportList.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppLogger.logError("getAdapter", e);
        }

    }

    /**
     * Puts all five filter buttons back into the unselected background and text colour, so that
     * onClick can then highlight just the one that was tapped.
     */
    public final void resetButtonStyles() {
        balanceButton.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_bg_box));
        renewButton.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_bg_box));
        addonButton.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_bg_box));
        activationButton.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_bg_box));
        topupButton.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_bg_box));
        balanceButton.setTextColor(ContextCompat.getColor(this, R.color.pb_blue_dark));
        renewButton.setTextColor(ContextCompat.getColor(this, R.color.pb_blue_dark));
        addonButton.setTextColor(ContextCompat.getColor(this, R.color.pb_blue_dark));
        activationButton.setTextColor(ContextCompat.getColor(this, R.color.pb_blue_dark));
        topupButton.setTextColor(ContextCompat.getColor(this, R.color.pb_blue_dark));
    }

    @Override
    public void finish() {
        super.finish();
        // The fade animation is applied here, so every exit through finish, including the
        // toolbar's up arrow, fades out.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The order matters: reset everything first, then highlight the clicked view. Otherwise
        // the previously selected button would stay highlighted.
        resetButtonStyles();
        // The cast holds because this listener is registered only on the five AppCompatTextView
        // filter buttons.
        AppCompatTextView button = (AppCompatTextView) view;
        switch (view.getId()) {
            // For example, tapping the top-up button sets 1, which loadReports turns into
            // TransName "TOPUP".
            case R.id.bal_btn:
                selectedFilter = 5;
                break;
            case R.id.renew_btn:
                selectedFilter = 4;
                break;
            case R.id.addon_btn:
                selectedFilter = 3;
                break;
            case R.id.act_btn:
                selectedFilter = 2;
                break;
            case R.id.topup_btn:
                selectedFilter = 1;
                break;
        }
        button.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_bg_box_select));
        button.setTextColor(ContextCompat.getColor(this, R.color.white));
        refreshReports();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow goes through onBackPressed, so it leaves the screen the same way
        // the back key does.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen resumes, it scrolls back to the top of the page.
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Codes 1–5 select TOPUP, ACTIVATION, ADD-ON, AUTO RENEWAL and BALANCE TRANSFER. Code 0 and
     * any unknown code leave transType null, so all of the user's reports are returned. Both
     * queries filter on ReportId equal to the stored user ID and sort by TransTime in descending
     * order.
     */
    public List<ReportData> loadReports(int type) throws NullPointerException {
        String transType = null;
        switch (type) {
            case 0:
                // all transaction types
                break;
            case 1:
                transType = "TOPUP";
                break;
            case 2:
                transType = "ACTIVATION";
                break;
            case 3:
                transType = "ADD-ON";
                break;
            case 4:
                transType = "AUTO RENEWAL";
                break;
            case 5:
                transType = "BALANCE TRANSFER";
                break;
            default:
                Log.e("RES", type + "");
                break;
        }
        // A non-null transType adds a TransName condition to the ReportId filter.
        if (transType != null) {
            new Select().from(ReportData.class).where("TransName = ?", transType)
                    .where("ReportId = ?", PrefsHelper.getString(this, AppConstants.USER_ID_KEY)).orderBy("TransTime DESC");
            return new Select().from(ReportData.class).where("TransName = ?", transType)
                    .where("ReportId = ?", PrefsHelper.getString(this, AppConstants.USER_ID_KEY)).orderBy("TransTime DESC").execute();
        } else {
            new Select().from(ReportData.class).where("ReportId = ?", PrefsHelper.getString(this, AppConstants.USER_ID_KEY)).orderBy("TransTime DESC");
            return new Select().from(ReportData.class).where("ReportId = ?", PrefsHelper.getString(this, AppConstants.USER_ID_KEY)).orderBy("TransTime DESC")
                    .execute();
        }
    }
}
