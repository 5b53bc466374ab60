/*
 * Shows the transaction records stored locally through ActiveAndroid for the signed-in user ID,
 * newest first, optionally narrowed to one transaction type. Tapping the filter row opens a
 * single-choice dialog. On OK, the chosen index is saved in the static selectedFilter, shown in
 * filterDataView, and refreshReportList reloads the list through queryReports. Because
 * selectedFilter is static, the last choice carries over to new instances of this screen while the
 * process lives. Field officers get no filter row, and retailers get options without Balance
 * Transfer.
 */
package com.dravitec.rbuzz.retailerapp;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.dravitec.rbuzz.retailerapp.Model.ReportData;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.AppLogger;
import unnamed.PrefsHelper;
import unnamed.ReportAdapter;
import unnamed.RetailerPopupHelper;

public class ReportActivity extends BaseActivity implements View.OnClickListener {

    public final String logTag = "REPORTS";
    public List<ReportData> reports;
    public RecyclerView recyclerView;
    public ReportAdapter reportAdapter;
    public TextView noDataView;
    public TextView fromDateView;
    public TextView toDateView;
    public ImageView goBackButton;
    public TextView filterDataView;
    public LinearLayout filterLayout;

    /**
     * Positions match queryReports categories: 0 all, 1 TOPUP, 2 ACTIVATION, 3 ADD-ON, 4 AUTO
     * RENEWAL, 5 BALANCE TRANSFER; onCreate may swap in a shorter array.
     */
    public String[] filterOptions = new String[]{"All", "Topup", "Activation", "Add-on Purchase", "Auto Renewal", "Balance Transfer"};
    public static int selectedFilter = 0;

    /*
        Refreshes the report list for the
        selected filter.
     */
    public final void refreshReportList() {

        // A non-empty result refills reports in place, the list handed to ReportAdapter in
        // onCreate, before notifyDataSetChanged, then scrolls to the newest record; an empty
        // result only switches to the no-data text and leaves reports as it was.
        if (queryReports(selectedFilter).size() > 0) {
            new RetailerPopupHelper().showToast(ReportActivity.this, "Total Records " + queryReports(selectedFilter).size());
            reports.clear();
            reports.addAll(queryReports(selectedFilter));
            reportAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(0);
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /*
        Queries the SQLite database and returns
        the list of report data.
     */
    public List<ReportData> queryReports(int category) {

        // trType stays null for category 0 and for any value outside 0 to 5, and both cases end in
        // the unfiltered query for this user.
        String trType = null;

        switch (category) {

            case 0: {
                // Rows whose ReportId equals the stored user ID, sorted by TransTime descending.
                return new Select().from(ReportData.class)
                        .where("ReportId = ?", PrefsHelper.getString(ReportActivity.this,
                                AppConstants.USER_ID_KEY))
                        .orderBy("TransTime DESC")
                        .execute();
            }

            case 1:
                trType = "TOPUP";
                break;

            case 2:
                trType = "ACTIVATION";
                break;

            case 3:
                trType = "ADD-ON";
                break;

            case 4:
                trType = "AUTO RENEWAL";
                break;

            case 5:
                trType = "BALANCE TRANSFER";
                break;

            default:
                // An unknown category is logged and then treated like 0.
                Log.e("RES", "" + category);
        }

        if (trType != null) {
            // The two where calls combine, so a row must match both the transaction name and the
            // user ID; for example, category 3 returns only this user's ADD-ON rows.
            return new Select().from(ReportData.class)
                    .where("TransName = ?", trType)
                    .where("ReportId = ?", PrefsHelper.getString(ReportActivity.this,
                            AppConstants.USER_ID_KEY))
                    .orderBy("TransTime DESC")
                    .execute();
        } else {
            return new Select().from(ReportData.class)
                    .where("ReportId = ?", PrefsHelper.getString(ReportActivity.this,
                            AppConstants.USER_ID_KEY))
                    .orderBy("TransTime DESC")
                    .execute();

        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        AppLogger.logScreen(logTag);

        reports = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        fromDateView = (TextView) findViewById(R.id.from_date);
        toDateView = (TextView) findViewById(R.id.to_date);
        noDataView = (TextView) findViewById(R.id.no_data);
        goBackButton = findViewById(R.id.go_back);

        filterDataView = findViewById(R.id.filter_data);
        filterLayout = findViewById(R.id.filter_layout);

        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);
        goBackButton.setOnClickListener(this);
        filterLayout.setOnClickListener(this);

        // Field officers lose the filter row; retailers get the five-option array, so index 5 is
        // not offered to them.
        if (AppConstants.isFieldOfficer()) {
            filterLayout.setVisibility(View.GONE);
        } else if (AppConstants.isRetailer()) {
            filterOptions = new String[]{"All", "Topup", "Activation", "Add-on Purchase", "Auto Renewal"};
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(ReportActivity.this));
        reportAdapter = new ReportAdapter(this, reports);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(reportAdapter);

        // Set after the role check so the label reads from the array actually in use; the first
        // refreshReportList then shows data for the remembered filter.
        filterDataView.setText(filterOptions[selectedFilter]);
        refreshReportList();
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.go_back: {
                finish();
            }
            break;

            case R.id.filter_layout: {
                showFilterDialog();
            }
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerView.removeAllViews();
    }

    public final void showFilterDialog() {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ReportActivity.this,
                R.style.AppCompatAlertDialogStyle);

        // No item listener is given: the choice is read from the dialog's ListView only when OK is
        // pressed, so changing the selection and backing out leaves the filter unchanged.
        alertBuilder.setSingleChoiceItems(filterOptions, selectedFilter, null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dialogInterface.dismiss();

                        ListView selected = ((AlertDialog) dialogInterface).getListView();
                        // The checked position starts at selectedFilter, so pressing OK without a
                        // change reloads the same filter.
                        int position = selected.getCheckedItemPosition();
                        selectedFilter = position;

                        String filterName = filterOptions[position];
                        filterDataView.setText(filterName);

                        refreshReportList();
                    }
                })
                .show();
    }
}
