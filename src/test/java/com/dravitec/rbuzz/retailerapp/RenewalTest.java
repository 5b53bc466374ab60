/*
 * Drives the auto-renewal page of HomePagerActivity and the UpgradePlanActivity plan list. It then
 * checks the result screen, the customers, retailers and daybook rows in the server's store, and
 * the last ReportData row saved on the phone. The helpers share one flow: renewalPage reaches the
 * page, details fetches a card's pack, submitting opens StatusActivity which result reads, and
 * choosePlan picks and activates a plan. The retailer field holds RT10001's row for balance checks
 * and for lowering the balance.
 */
package com.dravitec.rbuzz.retailerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.dravitec.rbuzz.retailerapp.Model.ReportData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandIn;

/** Auto renewal (home page 3) and the plan upgrade, run as the retailer does against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RenewalTest {
    /**
     * RT10001's row is fetched again in up after the server restarts.
     */
    private Map<String, String> retailer;

    @Before
    public void up() throws Exception {
        Run.serverUp();
        retailer = StandIn.running.store.find("retailers", "id", "RT10001");
    }

    @Test
    public void renewalByCardTakesTheChosenPeriodsPrice() {
        HomePagerActivity home = Run.logIn("9876500001", "2468");
        View page = renewalPage(home);
        page.findViewById(R.id.smc_cdsn).performClick();
        details(page, "01234567891");
        assertEquals("Basic Pack SD", Run.text(page, R.id.pack_name_cp));
        page.findViewById(R.id.amount).performClick();
        Spinner periods = page.findViewById(R.id.rcSpinner);
        Run.until(() -> periods.getVisibility() == View.VISIBLE);
        // Index 0 is the placeholder, so setSelection(3) picks the third period, 3 months at 580.
        assertEquals(List.of("--Select--", "6 Months Special Pack @ 1100", "1 Month @ 199", "3 Months @ 580"), items(periods));
        periods.setSelection(3);
        page.findViewById(R.id.submit_auto_renew).performClick();

        // Example: with the old expiry 2025-11-15 still ahead, the new expiry is 2026-02-15; once
        // that date has passed, it is today plus 3 months.
        String until = renewedTill("2025-11-15", 3);
        assertEquals("Basic Pack SD of 01234567891 renewed for 3 month(s) till " + until + ". Trans ID TX100004", result(home, true));
        assertEquals(until, card("01234567891").get("expiry"));
        // 15250.00 - 580 = 14670.00; the daybook row must record that debit and that balance.
        assertEquals("14670.00", retailer.get("balance"));
        List<Map<String, String>> daybook = StandIn.running.store.table("daybook");
        assertEquals(Map.of("retailer", "RT10001", "date", LocalDate.now().toString(), "type", "RENEWAL", "trans_id", "TX100004",
                "description", "Basic Pack SD of 01234567891 renewed for 3 month(s)", "credit", "0", "debit", "580",
                "balance", "14670.00", "customer_mobile", "9840012346", "smc", "01234567891"), daybook.get(daybook.size() - 1));
        // The phone's own report row must log the renewal as a success with the card and the
        // price.
        ReportData row = lastReportRow();
        assertEquals("AUTO RENEWAL 01234567891 580 true", row.transName + " " + row.number + " " + row.amount + " " + row.success);
        assertEquals("", Run.text(page, R.id.smc)); // the form is cleared for the next customer
    }

    @Test
    public void renewalByRmnTakesThePacksAmount() {
        HomePagerActivity home = Run.logIn("9876500001", "2468");
        View page = renewalPage(home);
        ((EditText) page.findViewById(R.id.rmnedt)).setText("9840012345");
        page.findViewById(R.id.rmn_info).performClick();
        Run.until(() -> Run.text(page, R.id.smc).equals("01234567890"));
        details(page, null);
        // Renewal by RMN charges the pack's amount directly, without the period spinner.
        assertEquals("₹ 299", Run.text(page, R.id.amount));
        page.findViewById(R.id.submit_auto_renew).performClick();

        String until = renewedTill("2025-12-31", 1);
        assertTrue(result(home, true).startsWith("Family Value HD of 01234567890 renewed for 1 month(s) till " + until));
        assertEquals(until, card("01234567890").get("expiry"));
        // 15250.00 - 299 = 14951.00.
        assertEquals("14951.00", retailer.get("balance"));
    }

    @Test
    public void aWrongCardLengthOrARefusalRenewsNothing() {
        HomePagerActivity home = Run.logIn("9876500001", "2468");
        View page = renewalPage(home);
        page.findViewById(R.id.cr_id).performClick();
        // The CR-ID button prefills only the prefix.
        assertEquals("CR-", Run.text(page, R.id.smc));
        details(page, "CR-10000006");
        assertEquals("Basic Pack SD", Run.text(page, R.id.pack_name_cp));
        // The signed-request count is taken before submitting; it must be unchanged afterwards,
        // showing that the 10-character CR-1000000 is rejected on the phone with no request sent.
        int sent = StandIn.signedRequests.get();
        ((EditText) page.findViewById(R.id.smc)).setText("CR-1000000");
        page.findViewById(R.id.submit_auto_renew).performClick();
        assertEquals("Enter SMC/CDSN No./CR-ID", ((TextView) page.findViewById(R.id.smc)).getError().toString());
        assertEquals(sent, StandIn.signedRequests.get());

        retailer.put("balance", "150.00"); // less than the pack's 199
        ((EditText) page.findViewById(R.id.smc)).setText("CR-10000006");
        page.findViewById(R.id.submit_auto_renew).performClick();
        // The server refuses the renewal, so the expiry, the balance and the daybook row count
        // must stay put, while a failed report row is still saved.
        assertEquals("Insufficient balance", result(home, false));
        assertEquals("2026-06-30", card("01234567895").get("expiry"));
        assertEquals("150.00", retailer.get("balance"));
        assertEquals(3, StandIn.running.store.table("daybook").size());
        ReportData row = lastReportRow();
        assertEquals("CR-10000006 199 false", row.number + " " + row.amount + " " + row.success);
    }

    @Test
    public void aCardMovedToAnotherPlanShowsItInItsDetails() {
        HomePagerActivity home = Run.logIn("9876500001", "2468");
        PlanDetailsActivity details = Run.tile(home, R.id.home_consumer_upgrade, PlanDetailsActivity.class);
        Run.type(details, R.id.smc, "01234567891");
        details.findViewById(R.id.submit_addon).performClick();
        choosePlan(Run.open(UpgradePlanActivity.class, Run.next(details)), "Premium HD", "01234567891 moved to Premium HD");
        assertEquals("Premium HD", card("01234567891").get("pack"));

        // Asking for the details again must now show the new plan and its price.
        details.findViewById(R.id.cust_info).performClick();
        Run.until(() -> Run.text(details, R.id.pack_name_cp_planup).equals("Premium HD"));
        assertEquals("₹ 449", Run.text(details, R.id.amount_planUp));
    }

    @Test
    public void changeBasePackMovesTheCardBeingRenewed() {
        HomePagerActivity home = Run.logIn("9876500001", "2468");
        View page = renewalPage(home);
        // The map records whether the named calls made from now on go over TLS, and it is read at
        // the end.
        Map<String, Boolean> tls = Run.overTls();
        ((EditText) page.findViewById(R.id.rmnedt)).setText("9840012345");
        page.findViewById(R.id.rmn_info).performClick();
        Run.until(() -> Run.text(page, R.id.smc).equals("01234567890"));
        details(page, null);
        page.findViewById(R.id.change_basepack).performClick();
        // Change base pack is started from the home activity, since the renewal page is a fragment
        // view inside it.
        choosePlan(Run.open(UpgradePlanActivity.class, Run.next(home)), "Basic Pack SD", "01234567890 moved to Basic Pack SD");
        // The stored pack_poid must change to the chosen plan's id.
        assertEquals("PLN1001", card("01234567890").get("pack_poid"));
        assertEquals(List.of(true, true), List.of(tls.get("login_function_byrmn"), tls.get("login_function_bysmc"))); // over TLS
    }

    /** The auto-renewal page, reached through its home tile. */
    private static View renewalPage(HomePagerActivity home) {
        // Page 2 holds the home tiles; the click moves the pager to page 3, whose view is returned
        // after a short drain.
        home.pagerAdapter.getItem(2).getView().findViewById(R.id.full_layout).findViewById(R.id.home_auto_renewal).performClick();
        Run.drain(50);
        return home.pagerAdapter.getItem(3).getView();
    }

    /** The card typed (unless already filled in), its details asked for, and the popup's pack shown on the page. */
    private static void details(View page, String smc) {
        // null keeps whatever is already in the field, as after an RMN lookup.
        if (smc != null) ((EditText) page.findViewById(R.id.smc)).setText(smc);
        page.findViewById(R.id.cust_info).performClick();
        // The submit button shows only once the details have arrived, so its visibility marks the
        // end of the lookup.
        Run.until(() -> page.findViewById(R.id.submit_auto_renew).getVisibility() == View.VISIBLE);
    }

    /** The plan picked from the upgrade list and activated; the server's message shown and the screen closed. */
    private static void choosePlan(UpgradePlanActivity upgrade, String plan, String message) {
        ExpandableListView list = upgrade.findViewById(R.id.recyclerview);
        // A one-element array lets the lambda store the row it finds.
        View[] row = new View[1];
        Run.until(() -> { // the list is loaded twice (onCreate, onResume): groups opened until the plan's row shows
            if (list.getExpandableListAdapter() == null) return false;
            for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) list.expandGroup(g);
            for (int i = 0; i < list.getChildCount(); i++) if (Run.shown(list.getChildAt(i)).equals(plan)) row[0] = list.getChildAt(i);
            return row[0] != null;
        });
        row[0].performClick();
        // The toast count is taken before the click so that toastAfter reads only the toast the
        // activation shows.
        int toasts = ShadowToast.shownToastCount();
        upgrade.findViewById(R.id.activate_plup).performClick();
        assertEquals(message, Run.toastAfter(toasts));
        assertTrue(upgrade.isFinishing());
    }

    /** The result screen the renewal opened: its message, after checking it tells success or failure. */
    private static String result(Activity home, boolean success) {
        StatusActivity status = Run.open(StatusActivity.class, Run.next(home));
        // The default is the opposite of success, so a missing extra fails the check.
        assertEquals(success, status.getIntent().getBooleanExtra(unnamed.AppConstants.EXTRA_IS_SUCCESS, !success));
        return Run.text(status, R.id.msg_title);
    }

    /** The expiry a renewal gives: so many months from the old expiry, or from today once it passed. */
    private static String renewedTill(String expiry, int months) {
        LocalDate old = LocalDate.parse(expiry), today = LocalDate.now();
        // Example: expiry 2025-12-31 and 1 month give 2026-01-31 while that expiry is still ahead,
        // otherwise today plus one month.
        return (old.isAfter(today) ? old : today).plusMonths(months).toString();
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        // Collects the spinner labels in adapter order, placeholder included.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) items.add(spinner.getAdapter().getItem(i).toString());
        return items;
    }

    private static Map<String, String> card(String smc) {
        return StandIn.running.store.find("customers", "smc", smc);
    }

    private static ReportData lastReportRow() {
        // The query returns all rows, and the last one is taken as the latest saved.
        List<ReportData> rows = new Select().from(ReportData.class).execute();
        return rows.get(rows.size() - 1);
    }
}
