/*
 * Robolectric tests for the day book, which shows the server's daybook rows for the logged-in
 * user, and for the report screens that list and chart transactions saved on the device. Tests
 * seed daybook rows into the server store with dayBookRow, save local rows with saved, or make
 * real top-ups and transfers through the UI. They then read the results as strings: go() taps GO
 * and renders each row as "mode type amount balance", rows() renders report rows as "name number",
 * and counts() renders a chart's bars. rowViews scrolls to each adapter position so every row has
 * a view, and each toast count is taken before a tap so toastAfter waits for the new toast.
 */
package com.dravitec.rbuzz.retailerapp;

import static com.dravitec.rbuzz.retailerapp.Run.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.db.chart.model.ChartSet;
import com.db.chart.view.BarChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import androidx.appcompat.app.AlertDialog;

import standin.StandIn;
import unnamed.AppConstants;

/** The day book (the server's daybook rows) and the local report screens (the ReportData rows the transaction screens write). */
@RunWith(RobolectricTestRunner.class)
public class DayBookTest {

    @Before
    public void up() throws Exception {
        // Starts the server before each test; the tests then add their own daybook rows to its
        // store.
        serverUp();
    }

    @Test
    public void dayBookOfTodayShowsTheServersRowsAndEachFilterNarrowsIt() {
        // The rows carry today's date because go() is first called without picking dates, and only
        // today's rows are expected back.
        String today = LocalDate.now().toString();
        // The arguments after the type are credit, debit, balance and customer mobile.
        dayBookRow("RT10001", today, "TOPUP", "0", "199", "15051.00", "9840012346");
        dayBookRow("RT10001", today, "TRANSFER", "0", "1000", "14051.00", "");
        dayBookRow("RT10001", today, "CREDIT", "2000", "0", "16051.00", "");
        dayBookRow("RT10002", today, "TOPUP", "0", "299", "521.50", "9840012345"); // another retailer's
        dayBookRow("RT10001", LocalDate.now().minusDays(1).toString(), "TOPUP", "0", "449", "15250.00", "9840012347");
        Map<String, Boolean> tls = overTls();
        DayBook dayBook = tile(logIn("9876500001", "2468"), R.id.home_daybook, DayBook.class);

        // Yesterday's row and RT10002's row are left out, so this login reads RT10001's rows for
        // today; a non-zero debit shows as "Debit 199" and a credit as "Credit 2000".
        assertEquals(List.of("TOPUP Debit 199 15051.00", "TRANSFER Debit 1000 14051.00", "CREDIT Credit 2000 16051.00"), go(dayBook));
        // The status spinner narrows the rows by type; it is reset to "All" before the type
        // spinner is tried alone.
        select(dayBook, R.id.status_spinner, "Topup");
        assertEquals(List.of("TOPUP Debit 199 15051.00"), go(dayBook));
        select(dayBook, R.id.status_spinner, "All");
        select(dayBook, R.id.type_spinner, "Credit");
        assertEquals(List.of("CREDIT Credit 2000 16051.00"), go(dayBook));
        // This status and type together match no row, so GO raises a toast and hides the list.
        select(dayBook, R.id.status_spinner, "Addon Purchase");
        select(dayBook, R.id.type_spinner, "Debit");
        int toasts = ShadowToast.shownToastCount();
        dayBook.goButton.performClick();
        assertEquals("No records found", toastAfter(toasts));
        assertEquals(View.GONE, dayBook.recyclerView.getVisibility());
        assertEquals(true, tls.get("Get_DealerWise_DayBook")); // over TLS
    }

    @Test
    public void dateRangeIsPickedAndAtMostSevenDaysWithTheToDateNotBeforeTheFromDate() {
        DayBook dayBook = tile(logIn("9876500001", "2468"), R.id.home_daybook, DayBook.class);
        // Months are passed as 1-12; pick() converts them for the picker.
        pick(dayBook, R.id.fromdate, 2025, 5, 1);
        pick(dayBook, R.id.todate, 2025, 5, 7);
        // The picked date is shown in the field as day/short month/year.
        assertEquals("01/May/2025", text(dayBook, R.id.fromdate));
        assertEquals(List.of("TOPUP Debit 299 15549.00", "CREDIT Credit 5000 20549.00", "TRANSFER Debit 5299 15250.00"), go(dayBook));

        // The progress dialog object is kept, so the sameness check below shows that no new
        // request replaced it.
        Object sent = dayBook.progressDialog;
        // May 1 to May 8 spans 8 days counting both ends, one more than the limit.
        pick(dayBook, R.id.todate, 2025, 5, 8);
        int toasts = ShadowToast.shownToastCount();
        dayBook.goButton.performClick();
        assertEquals("Days selection will be allowed only 7 days (between From and To)", toastAfter(toasts));
        // From May 9 with To still May 8 puts the To date before the From date; the toast count is
        // one higher because the previous toast is still counted.
        pick(dayBook, R.id.fromdate, 2025, 5, 9);
        dayBook.goButton.performClick();
        assertEquals("Please enter valid from and to date!", toastAfter(toasts + 1));
        drain(500);
        assertSame(sent, dayBook.progressDialog); // no request
        // The adapter still holds the 3 rows from the earlier valid range.
        assertEquals(3, dayBook.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void aTopUpAndATransferMadeInTheAppShowInTheDayBookAndTheReports() {
        topUp(logIn("9876500001", "2468"), "01234567890", "100"); // the retailer's, not the distributor's
        HomePagerActivity home = logIn("9876500003", "8642");
        // The distributor's own top-up and the 5000 transfer to 9876500001 are the two rows
        // expected in its day book.
        topUp(home, "01234567891", "199");
        BalanceTransfer transfer = tile(home, R.id.home_bal_transfer, BalanceTransfer.class);
        type(transfer, R.id.bal_trans_mob_no, "9876500001");
        type(transfer, R.id.bal_trans_amount, "5000");
        transfer.findViewById(R.id.submit_bal_trans).performClick();
        // Waits for the result screen that the transfer starts.
        next(transfer);

        DayBook dayBook = tile(home, R.id.home_daybook, DayBook.class);
        // The balances follow each debit: 249801.00 + 199 gives 250000.00 before the top-up, and
        // 249801.00 - 5000 gives 244801.00.
        assertEquals(List.of("TOPUP Debit 199 249801.00", "TRANSFER Debit 5000 244801.00"), go(dayBook));
        select(dayBook, R.id.status_spinner, "Topup");
        assertEquals(List.of("TOPUP Debit 199 249801.00"), go(dayBook));
        // Tapping a top-up row opens the details popup of the card it recharged.
        rowViews(dayBook.recyclerView).get(0).performClick(); // the card's details
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertEquals("Karthik S", text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.cust_name));

        NewReportActivity reports = tile(home, R.id.home_report, NewReportActivity.class);
        BarChartView chart = reports.findViewById(R.id.chart);
        // The chart is filled asynchronously, so the test waits until it has data.
        until(() -> !chart.getData().isEmpty());
        // Set 0 counts one top-up and one transfer; the retailer's earlier top-up is not counted
        // for this login.
        assertEquals("TOP=1 ACT=0 ADD=0 RENEW=0 TRANS=1", counts(chart, 0));
        // The later transfer is listed before the top-up.
        assertEquals(List.of("BALANCE TRANSFER 9876500001", "TOPUP 01234567891"), rows(reports.reportList));

        reports.topupButton.performClick();
        assertEquals(List.of("TOPUP 01234567891"), rows(reports.reportList));
        reports.balanceButton.performClick();
        assertEquals(List.of("BALANCE TRANSFER 9876500001"), rows(reports.reportList));
        // Kinds with no saved rows hide the list instead of showing it empty.
        for (View kind : new View[]{reports.activationButton, reports.addonButton, reports.renewButton}) {
            kind.performClick();
            assertEquals(View.GONE, reports.reportList.getVisibility());
        }
    }

    @Test
    public void olderReportListFiltersInItsDialogAndBothChartsCount() {
        logIn("9876500003", "8642");
        // Saves one top-up and one transfer locally, with no server round trip.
        saved("TOPUP", "01234567891", "199", "Recharge done", true);
        saved("BALANCE TRANSFER", "9876500001", "5000", "Transfer done", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class);
        ReportActivity list = open(ReportActivity.class, intent);

        String transfer = "BALANCE TRANSFER 9876500001", topUp = "TOPUP 01234567891";
        // Each pair is a checked position in the filter dialog and the rows expected after
        // applying it.
        Object[][] filters = {{5, List.of(transfer)}, {0, List.of(transfer, topUp)}, {1, List.of(topUp)}};
        for (Object[] filter : filters) {
            list.findViewById(R.id.filter_layout).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Checks the position in the dialog's list before confirming with the positive button.
            dialog.getListView().setItemChecked((int) filter[0], true);
            int toasts = ShadowToast.shownToastCount();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Confirming raises a toast with the number of rows that remain.
            assertEquals("Total Records " + ((List<?>) filter[1]).size(), toastAfter(toasts));
            // The filter field then shows the text of the chosen option from filterOptions.
            assertEquals(list.filterOptions[(int) filter[0]], text(list, R.id.filter_data));
            assertEquals(filter[1], rows(list.recyclerView));
        }

        // BarchartFragment is opened as a screen, and each of its two cards holds its own chart.
        BarchartFragment charts = open(BarchartFragment.class, new Intent(RuntimeEnvironment.getApplication(), BarchartFragment.class));
        for (int card : new int[]{R.id.chart_card, R.id.chart_car2d}) {
            BarChartView chart = charts.findViewById(card).findViewById(R.id.chart);
            until(() -> !chart.getData().isEmpty());
            assertEquals("TOP=1 ACT=0 ADD=0 RENEW=0 TRANS=1", counts(chart, 0));
        }
    }

    /** A top-up by card number on the home pager's top-up page, up to its result. */
    private static void topUp(HomePagerActivity home, String card, String amount) {
        // Taps the top-up tile on page 2, then the form is read from page 4 after the drain.
        home.pagerAdapter.getItem(2).getView().findViewById(R.id.full_layout).findViewById(R.id.home_top_up).performClick();
        drain(50);
        View page = home.pagerAdapter.getItem(4).getView();
        // Switches the form to entry by card number before the card and amount are typed.
        page.findViewById(R.id.smc_cdsn).performClick();
        ((EditText) page.findViewById(R.id.smc)).setText(card);
        ((EditText) page.findViewById(R.id.amount)).setText(amount);
        page.findViewById(R.id.submit_topup).performClick();
        // Waits for the result screen that the top-up starts.
        next(home);
    }

    /** A transaction saved as the transaction screens save it (TopUpFragment, BalanceTransfer...). */
    private static void saved(String service, String number, String amount, String status, boolean success) {
        // Uses the same AppConstants.saveTransaction call as the transaction screens, stamped with
        // the current time.
        AppConstants.saveTransaction(RuntimeEnvironment.getApplication(), service, number, amount, status,
                System.currentTimeMillis(), null, success);
        drain(20); // later rows, later times
    }

    /** A row of the server's day book, as the modules that move money record it. */
    private static void dayBookRow(String retailer, String date, String type, String credit, String debit, String balance, String mobile) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("retailer", retailer);
        row.put("date", date);
        row.put("type", type);
        // The ID is TX plus 200000 plus the table's current size, so an empty table gives TX200000
        // and each later row gets the next number.
        row.put("trans_id", "TX" + (200000 + StandIn.running.store.table("daybook").size()));
        row.put("description", type);
        row.put("credit", credit);
        row.put("debit", debit);
        row.put("balance", balance);
        row.put("customer_mobile", mobile);
        // The row is appended to the store's daybook table, and the server reads from that table.
        StandIn.running.store.table("daybook").add(row);
    }

    /** GO tapped; the list once shown: "mode type amount balance" per row. */
    private static List<String> go(DayBook dayBook) {
        dayBook.goButton.performClick();
        // Waits until the list becomes visible, which happens once the reply has been shown.
        until(() -> dayBook.recyclerView.getVisibility() == View.VISIBLE);
        List<String> rows = new ArrayList<>();
        for (View row : rowViews(dayBook.recyclerView)) {
            rows.add(text(row, R.id.daybook_mode) + " " + text(row, R.id.daybook_type) + " " + text(row, R.id.daybook_amount) + " " + text(row, R.id.daybook_balance));
        }
        return rows;
    }

    /** The list's rows, each scrolled to; none when the list is hidden. */
    private static List<View> rowViews(RecyclerView list) {
        // Lets pending work run before the visibility check.
        drain(100);
        List<View> rows = new ArrayList<>();
        // A hidden list yields no rows, so tests see a hidden result as an empty list.
        if (list.getVisibility() != View.VISIBLE) return rows;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolls to each position so its view holder exists before
            // findViewHolderForAdapterPosition is called.
            list.scrollToPosition(i);
            drain(50);
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static void select(DayBook dayBook, int spinner, String item) {
        Spinner s = dayBook.findViewById(spinner);
        // Selects the entry equal to item; the assertion fails when no entry matches.
        for (int i = 0; i < s.getCount(); i++) if (s.getItemAtPosition(i).equals(item)) s.setSelection(i);
        assertEquals(item, s.getSelectedItem());
    }

    /** The date field tapped and a day picked in its date picker (month 1-12). */
    private static void pick(DayBook dayBook, int field, int year, int month, int day) {
        dayBook.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker takes months from 0, so May (5) becomes 4.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        drain(50);
    }

    /** The report list's rows: "name number", as shown. */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Each row is rendered as report_name and report_number joined by a space.
        for (View row : rowViews(list)) rows.add(text(row, R.id.report_name) + " " + text(row, R.id.report_number));
        return rows;
    }

    /** The chart's bars: "label=count ...". */
    static String counts(BarChartView chart, int set) {
        // set chooses which data set of the chart is read.
        ChartSet bars = chart.getData().get(set);
        StringBuilder s = new StringBuilder();
        // Values are cast to int, so a bar of 1.0 prints as 1.
        for (int i = 0; i < bars.size(); i++) s.append(i > 0 ? " " : "").append(bars.getLabel(i)).append('=').append((int) bars.getValue(i));
        return s.toString();
    }
}
