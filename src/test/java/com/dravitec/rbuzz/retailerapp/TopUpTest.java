/*
 * Drives top-up, balance transfer, the older top-up screen and renewal through their UI.
 * Afterwards it checks the server's seeded retailers, customers and daybook tables and the app's
 * local ReportData rows. Run.serverUp restores the seed before each test, so RT10001 always starts
 * at 15250.00 and each asserted balance is the seed plus or minus one or two transactions. The
 * top-up form is a page of HomePagerActivity, not an activity, so the local type and error helpers
 * work on its View. Results are read from the intent that the screens start.
 */
package com.dravitec.rbuzz.retailerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.activeandroid.query.Select;
import com.dravitec.rbuzz.retailerapp.Model.ReportData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.StandIn;
import unnamed.AppConstants;

/** Top-up (home page 4), balance transfer and the older top-up screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {

    @Before
    public void up() throws Exception {
        // Resets the server to its seed before each test; the exact balances below depend on that.
        Run.serverUp();
    }

    @Test
    public void topUpByCardNumberMovesTheMoneyAndShowsTheResult() {
        HomePagerActivity home = Run.logIn("9876500001", "2468");
        // The page view is kept and reused after the submit, and its fields are read again at the
        // end.
        View page = topUpPage(home);
        assertEquals("₹ 15250.00", Run.text(page, R.id.reseller_balance));
        // The form starts in RMN mode, so this switches it to take a card number.
        page.findViewById(R.id.smc_cdsn).performClick();
        type(page, R.id.smc, "01234567890");
        type(page, R.id.amount, "100");
        page.findViewById(R.id.submit_topup).performClick();

        // The submit starts a status screen from the home activity, and that intent is opened to
        // read the shown message.
        StatusActivity result = Run.open(StatusActivity.class, Run.next(home));
        assertTrue(result.success);
        assertEquals("Top up of Rs. 100.00 to 01234567890 successful. Trans ID: TX100004", Run.text(result, R.id.msg_title));
        // 15250.00 less the 100 top-up gives 15150.00, and the card's balance grows by the same
        // 100.
        assertEquals("15150.00", retailer("RT10001").get("balance"));
        assertEquals("220.00", customer("01234567890").get("balance"));
        Map<String, String> day = last("daybook");
        // The daybook row records the debit of 100 and the new balance 15150.00; the fields are
        // joined with | so one comparison checks them all.
        assertEquals("RT10001|TOPUP|TX100004|0|100|15150.00|9840012345",
                String.join("|", day.get("retailer"), day.get("type"), day.get("trans_id"), day.get("credit"),
                        day.get("debit"), day.get("balance"), day.get("customer_mobile")));
        ReportData row = report("TOPUP");
        assertEquals("RT10001 01234567890 100 true", row.reportId + " " + row.number + " " + row.amount + " " + row.success);
        assertEquals("", Run.text(page, R.id.smc) + Run.text(page, R.id.amount)); // cleared for the next one

        // The back press returns to the home page, whose balance fetch takes about 1.5 s according
        // to Run.logIn, so 2 s of draining lets it arrive.
        home.onBackPressed(); // the home page fetches the balance again; the page shows it when it comes back
        Run.drain(2000);
        assertEquals("₹ 15150.00", Run.text(topUpPage(home), R.id.reseller_balance));
    }

    @Test
    public void topUpByMobileNumberTopsUpTheCardFoundForIt() {
        HomePagerActivity home = Run.logIn("9876500001", "2468");
        View page = topUpPage(home); // RMN is the first way
        type(page, R.id.rmnedt, "9840012346");
        // Tapping the info button looks up the card for the RMN and fills the smc field; that is
        // waited for before the amount is typed.
        page.findViewById(R.id.rmn_info).performClick();
        Run.until(() -> Run.text(page, R.id.smc).equals("01234567891"));
        type(page, R.id.amount, "75");
        page.findViewById(R.id.submit_topup).performClick();

        // Only the success flag of the started intent is checked; StatusActivity is not opened
        // here.
        assertTrue(Run.next(home).getBooleanExtra(AppConstants.EXTRA_IS_SUCCESS, false));
        // 15250.00 less 75 is 15175.00, and the card's seeded 35.50 plus 75 gives 110.50.
        assertEquals("15175.00", retailer("RT10001").get("balance"));
        assertEquals("110.50", customer("01234567891").get("balance"));
        assertEquals("9840012346", last("daybook").get("customer_mobile"));
        assertEquals("TOPUP 01234567891 75 true", reportLine(report("TOPUP")));
    }

    @Test
    public void detailsIconShowsTheCardOnBothTopUpScreens() {
        HomePagerActivity home = Run.logIn("9876500001", "2468");
        View page = topUpPage(home);
        page.findViewById(R.id.smc_cdsn).performClick();
        type(page, R.id.smc, "01234567890");
        page.findViewById(R.id.cust_info).performClick();
        // Passing null lets any showing popup count, which here is the first one.
        View popup = popupAfter(null);
        assertEquals("Priya Raman", Run.text(popup, R.id.cust_name));

        Topup topup = Run.open(Topup.class, new Intent(home, Topup.class));
        Run.type(topup, R.id.smc, "01234567893");
        topup.findViewById(R.id.cust_info).performClick();
        // Passing the first popup makes the wait take only a newer one, from the Topup screen.
        assertEquals("Premium HD", Run.text(popupAfter(popup()), R.id.cust_pkg_det));
    }

    @Test
    public void topUpLargerThanTheWalletShowsTheServersRefusal() {
        HomePagerActivity home = Run.logIn("9876500001", "2468");
        View page = topUpPage(home);
        page.findViewById(R.id.cr_id).performClick(); // the field starts with "CR-"
        // The typed text keeps the CR- prefix the field starts with, giving CR-1000002.
        type(page, R.id.smc, Run.text(page, R.id.smc) + "1000002");
        // 20000 is more than the 15250.00 in the wallet.
        type(page, R.id.amount, "20000");
        page.findViewById(R.id.submit_topup).performClick();

        Intent result = Run.next(home);
        assertFalse(result.getBooleanExtra(AppConstants.EXTRA_IS_SUCCESS, true));
        assertEquals("Insufficient balance in your wallet", result.getStringExtra(AppConstants.EXTRA_MESSAGE_TITLE));
        assertEquals("15250.00", retailer("RT10001").get("balance"));
        assertEquals("35.50", customer("01234567891").get("balance"));
        // A local report row is written even for the refused top-up, with success false.
        assertFalse(report("TOPUP").success);
        assertEquals("CR-1000002", Run.text(page, R.id.smc)); // kept for another try
    }

    @Test
    public void cardInFreeViewingIsAskedAndTheRetryGoesThrough() {
        HomePagerActivity home = Run.logIn("9876500001", "2468");
        View page = topUpPage(home);
        page.findViewById(R.id.smc_cdsn).performClick();
        type(page, R.id.smc, "01234567990");
        type(page, R.id.amount, "299");
        page.findViewById(R.id.submit_topup).performClick();

        // The free-viewing question comes before any money moves, as the card's unchanged 0.00
        // shows.
        AlertDialog question = question("Free viewing period");
        assertEquals("0.00", customer("01234567990").get("balance"));
        // The positive button sends the retry: the card gets 299.00 and becomes ACTIVE, and the
        // wallet drops from 15250.00 to 14951.00.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Run.next(home).getBooleanExtra(AppConstants.EXTRA_IS_SUCCESS, false));
        assertEquals("299.00", customer("01234567990").get("balance"));
        assertEquals("ACTIVE", customer("01234567990").get("status"));
        assertEquals("14951.00", retailer("RT10001").get("balance"));
    }

    @Test
    public void emptyAmountOrShortNumberShowsItsErrorAndSendsNothing() {
        HomePagerActivity home = Run.logIn("9876500001", "2468");
        View page = topUpPage(home);
        // The number of signed requests the server has received so far; an unchanged count later
        // shows that nothing was sent.
        int sent = StandIn.signedRequests.get();
        type(page, R.id.rmnedt, "98400");
        type(page, R.id.amount, "100");
        page.findViewById(R.id.submit_topup).performClick(); // RMN mode: short RMN, no card
        assertEquals("Enter RMN", error(page, R.id.rmnedt));
        assertEquals("Enter SMC/CDSN No./CR-ID", error(page, R.id.smc));
        page.findViewById(R.id.smc_cdsn).performClick();
        type(page, R.id.smc, "01234567890");
        // With a valid card and an empty amount, only the amount error is expected.
        type(page, R.id.amount, "");
        page.findViewById(R.id.submit_topup).performClick();
        assertEquals("Enter Amount", error(page, R.id.amount));
        // Waits so that any request sent would already be counted.
        Run.drain(500);
        assertEquals(sent, StandIn.signedRequests.get());
        assertEquals("15250.00", retailer("RT10001").get("balance"));
    }

    @Test
    public void aCardsChurnPacksAreShownWhenItsNumberIsTyped() {
        HomePagerActivity home = Run.logIn("9876500001", "2468");
        View page = topUpPage(home);
        page.findViewById(R.id.smc_cdsn).performClick();
        type(page, R.id.smc, "01234567892");
        page.findViewById(R.id.cust_info).performClick(); // its details too, before the packs come
        AlertDialog packs = question("Basic Pack SD");
        // The dialog message separates the packs with a blank line.
        assertEquals("Basic Pack SD at 149 for 1 month\n\nFamily Value HD at 249 for 1 month", message(packs));
        // The details popup must also appear, independently of the packs dialog.
        popupAfter(null);
        Run.drain(300);
        // Once both have arrived, no ACProgressFlower loading dialog may still be showing.
        assertTrue("loading left showing", ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ACProgressFlower && d.isShowing()));
    }

    @Test
    public void transferMovesTheAmountBetweenTheTwoWallets() {
        // This login is for DT30001, whose seeded 250000.00 is the source of both transfers.
        HomePagerActivity home = Run.logIn("9876500003", "8642");
        BalanceTransfer transfer = Run.tile(home, R.id.home_bal_transfer, BalanceTransfer.class);
        Run.type(transfer, R.id.bal_trans_mob_no, "9876500001");
        Run.type(transfer, R.id.bal_trans_amount, "500");
        transfer.findViewById(R.id.submit_bal_trans).performClick();
        assertTrue(Run.next(transfer).getBooleanExtra(AppConstants.EXTRA_IS_SUCCESS, false));
        // 250000.00 less 500 is 249500.00, and RT10001 goes from 15250.00 to 15750.00.
        assertEquals("249500.00", retailer("DT30001").get("balance"));
        assertEquals("15750.00", retailer("RT10001").get("balance"));
        assertEquals("BALANCE TRANSFER 9876500001 500 true", reportLine(report("BALANCE TRANSFER")));

        transfer.findViewById(R.id.activation_transfer).performClick(); // into the activation wallet
        Run.type(transfer, R.id.bal_trans_mob_no, "9876500001");
        Run.type(transfer, R.id.bal_trans_amount, "250");
        transfer.findViewById(R.id.submit_bal_trans).performClick();
        assertTrue(Run.next(transfer).getBooleanExtra(AppConstants.EXTRA_IS_SUCCESS, false));
        assertEquals("249250.00", retailer("DT30001").get("balance"));
        // The main wallet stays at 15750.00, because only activation_balance grows by 250.
        assertEquals("15750.00", retailer("RT10001").get("balance"));
        assertEquals("3250.00", retailer("RT10001").get("activation_balance"));
        // All daybook rows of RT10001; the last one should be the activation credit.
        List<Map<String, String>> rows = StandIn.running.store.all("daybook", "retailer", "RT10001");
        assertEquals("CREDIT Activation wallet credit from DT30001 250", last(rows).get("type") + " "
                + last(rows).get("description") + " " + last(rows).get("credit"));
    }

    @Test
    public void transferToAnUnknownNumberIsRefusedAndAShortOneIsNotSent() {
        HomePagerActivity home = Run.logIn("9876500003", "8642");
        BalanceTransfer transfer = Run.tile(home, R.id.home_bal_transfer, BalanceTransfer.class);
        int sent = StandIn.signedRequests.get();
        // A five-digit number with no amount should give both field errors and send no request.
        Run.type(transfer, R.id.bal_trans_mob_no, "98765");
        transfer.findViewById(R.id.submit_bal_trans).performClick();
        assertEquals("Enter MobileNo", Run.error(transfer, R.id.bal_trans_mob_no));
        assertEquals("Enter Amount", Run.error(transfer, R.id.bal_trans_amount));
        assertEquals(sent, StandIn.signedRequests.get());

        Run.type(transfer, R.id.bal_trans_mob_no, "9000000000");
        Run.type(transfer, R.id.bal_trans_amount, "500");
        transfer.findViewById(R.id.submit_bal_trans).performClick();
        Intent result = Run.next(transfer);
        assertFalse(result.getBooleanExtra(AppConstants.EXTRA_IS_SUCCESS, true));
        assertEquals("Mobile number 9000000000 is not a registered retailer", result.getStringExtra(AppConstants.EXTRA_MESSAGE_TITLE));
        // DT30001 keeps its full seeded balance after the refusal.
        assertEquals("250000.00", retailer("DT30001").get("balance"));
    }

    @Test
    public void theOlderTopUpScreenTopsUpACard() {
        HomePagerActivity home = Run.logIn("9876500001", "2468");
        Topup topup = Run.open(Topup.class, new Intent(home, Topup.class));
        int sent = StandIn.signedRequests.get();
        Run.type(topup, R.id.smc, "01234567891");
        // A short mobile number stops the submit locally, which the unchanged request count
        // confirms.
        Run.type(topup, R.id.mob_no, "98400");
        Run.type(topup, R.id.amount, "50");
        topup.findViewById(R.id.submit_topup).performClick();
        assertEquals("Enter MobileNo", Run.error(topup, R.id.mob_no));
        assertEquals(sent, StandIn.signedRequests.get());

        Run.type(topup, R.id.mob_no, "9840012346");
        topup.findViewById(R.id.submit_topup).performClick();
        Intent result = Run.next(topup);
        assertTrue(result.getBooleanExtra(AppConstants.EXTRA_IS_SUCCESS, false));
        // The card's 35.50 plus 50 is 85.50, and the wallet's 15250.00 less 50 is 15200.00.
        assertEquals("85.50", customer("01234567891").get("balance"));
        assertEquals("15200.00", retailer("RT10001").get("balance"));
        assertEquals("TOPUP 01234567891 50 true", reportLine(report("TOPUP")));
    }

    @Test
    public void theOlderRenewalScreenRenewsACard() {
        HomePagerActivity home = Run.logIn("9876500001", "2468");
        Autorecharge renewal = Run.open(Autorecharge.class, new Intent(home, Autorecharge.class));
        Run.type(renewal, R.id.smc, "01234567891");
        Run.type(renewal, R.id.mob_no, "9840012346");
        Run.type(renewal, R.id.amount, "199");
        renewal.findViewById(R.id.submit_auto_renew).performClick();
        Intent result = Run.next(renewal);
        assertTrue(result.getBooleanExtra(AppConstants.EXTRA_IS_SUCCESS, false));
        // Only the start of the message is compared.
        assertTrue(result.getStringExtra(AppConstants.EXTRA_MESSAGE_TITLE).startsWith("Basic Pack SD of 01234567891 renewed for 1 month(s)"));
        // 15250.00 less the 199 renewal is 15051.00.
        assertEquals("15051.00", retailer("RT10001").get("balance"));
        assertEquals("AUTO RENEWAL 01234567891 199 true", reportLine(report("AUTO RENEWAL")));
    }

    /**
     * Taps the top-up tile in the current menu (pager item 2) and returns the view of pager item
     * 4, the top-up page; both fragments must already have views.
     */
    private static View topUpPage(HomePagerActivity home) {
        home.pagerAdapter.getItem(2).getView().findViewById(R.id.full_layout).findViewById(R.id.home_top_up).performClick();
        Run.drain(50); // the pager's top-up page
        return home.pagerAdapter.getItem(4).getView();
    }

    /** The content of the customer details popup shown after {@code before}, waited for. */
    private static View popupAfter(PopupWindow before) {
        // Waits for a showing popup other than before; null accepts the first one shown.
        Run.until(() -> popup() != null && popup() != before && popup().isShowing());
        return popup().getContentView();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * A page-based version of Run.type, because the pager page is a View, not an Activity.
     */
    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * A page-based version of Run.error, for the same reason.
     */
    private static String error(View page, int id) {
        CharSequence error = ((TextView) page.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** The question dialog whose message has this text, waited for. */
    private static AlertDialog question(String text) {
        // The match is by contained text, so a dialog whose message merely includes the text also
        // passes.
        Run.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() && message((AlertDialog) d).contains(text);
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // A dialog without a message view yields an empty string, which keeps question waiting.
        return message == null ? "" : message.getText().toString();
    }

    /** The latest local report row of this service. */
    private static ReportData report(String service) {
        // Sorted newest first by TransTime, so index 0 is the latest row for that service; an
        // empty result fails the test.
        List<ReportData> rows = new Select().from(ReportData.class).where("TransName = ?", service).orderBy("TransTime DESC").execute();
        assertFalse("no report row", rows.isEmpty());
        return rows.get(0);
    }

    /**
     * Service, number, amount and success, separated by spaces, the form the tests compare.
     */
    private static String reportLine(ReportData row) {
        return row.transName + " " + row.number + " " + row.amount + " " + row.success;
    }

    private static Map<String, String> retailer(String id) {
        return StandIn.running.store.find("retailers", "id", id);
    }

    private static Map<String, String> customer(String smc) {
        return StandIn.running.store.find("customers", "smc", smc);
    }

    private static Map<String, String> last(String table) {
        return last(StandIn.running.store.table(table));
    }

    /**
     * Returns the last row; an empty list throws IndexOutOfBoundsException.
     */
    private static Map<String, String> last(List<Map<String, String>> rows) {
        return rows.get(rows.size() - 1);
    }
}
