/*
 * Robolectric tests that drive the customer-lookup screens and check what they show against data
 * each test seeds in the server store reached through StandIn.running.store. Each test logs in
 * with Run.logIn after up() starts the server, taps views, and then waits with Run.until or
 * Run.drain, because replies arrive asynchronously. The private helpers turn page 0 of the home
 * pager, popups, alert dialogs and RecyclerViews into plain strings so the assertions compare
 * text. Counts from StandIn.signedRequests and ShadowToast are read before an action, so a later
 * comparison shows whether a request was sent or a new toast appeared.
 */
package com.dravitec.rbuzz.retailerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

import standin.StandIn;
import unnamed.AppConstants;
import unnamed.PrefsHelper;

/** Customer lookup (home page 0, BalanceCheck), a card's balance (CustomerBalanceCheck) and the distributor's retailers' balances. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest {

    /**
     * Runs before every test, so each test starts with the server up; tests that need other values
     * seed the store after this.
     */
    @Before
    public void up() throws Exception {
        Run.serverUp();
    }

    @Test
    public void cardNumberOnPageZeroShowsTheServersDetails() {
        // Seeds this card's balance before the lookup, so the available-balance line can be
        // checked against a known 77.25.
        StandIn.running.store.find("customers", "smc", "01234567890").put("balance", "77.25");
        View page = pageZero(Run.logIn("9876500001", "2468"));
        type(page, R.id.smc_bal_check, "01234567890");
        page.findViewById(R.id.submit_bal_check).performClick();
        // Passing null accepts any showing popup, since no details popup existed before this
        // lookup.
        View popup = popupAfter(null);
        assertEquals("Priya Raman", Run.text(popup, R.id.cust_name));
        assertEquals("Family Value HD", Run.text(popup, R.id.cust_pkg_det));
        assertEquals("31-Dec-2025", Run.text(popup, R.id.cust_pkg_expiry));
        assertEquals("₹ 299", Run.text(popup, R.id.cust_pkg_amt));
        assertEquals("₹ 299", Run.text(popup, R.id.last_recharge));
        // Only the suffix is compared, which leaves the currency prefix of the field out of the
        // check.
        assertTrue(Run.text(popup, R.id.cust_avail_bal).endsWith(" 77.25"));
        assertEquals("9840012345", Run.text(popup, R.id.rmn_no));
        assertEquals("ACTIVE", Run.text(popup, R.id.status_account));
        assertEquals("Tamil Movies Pack", rows(popup, R.id.add_sun_recyclerview));
        assertEquals("News Now HD", rows(popup, R.id.add_ala_recyclerview));
        // A pack list with nothing in it shows one placeholder row, which rows() reads like any
        // other row.
        assertEquals("Broadcaster bouquet's not available !!", rows(popup, R.id.add_broad_recyclerview));
        assertEquals("Kids Fun Bouquet", rows(popup, R.id.in_add_bro_recyclerview));
        // The map is taken before the tap; the last assertion reads its entry for the
        // getTransactionDetail call that the tap triggers.
        Map<String, Boolean> tls = Run.overTls();
        popup.findViewById(R.id.click_trans).performClick(); // the card's transactions
        // The transactions list gets an adapter only once the reply arrives, so the rows are read
        // after that.
        Run.until(() -> ((RecyclerView) popup.findViewById(R.id.recyclerview_trans)).getAdapter() != null);
        assertEquals("Top up 01234567890", rows(popup, R.id.recyclerview_trans));
        assertEquals(true, tls.get("getTransactionDetail")); // over TLS
    }

    @Test
    public void crIdAndMobileNumberFindTheirCards() {
        View page = pageZero(Run.logIn("9876500003", "8642"));
        // Tapping the CR-ID option prefills the field with the "CR-" prefix, so the full ID is
        // then typed over it.
        page.findViewById(R.id.cr_id).performClick();
        assertEquals("CR-", Run.text(page, R.id.smc_bal_check));
        type(page, R.id.smc_bal_check, "CR-1000004");
        page.findViewById(R.id.submit_bal_check).performClick();
        // The latest popup at this point is kept, so the last lookup in this test waits for a
        // different popup.
        PopupWindow shown = popup();
        View popup = popupAfter(null);
        assertEquals("Meena K", Run.text(popup, R.id.cust_name));
        assertEquals("Sports Max Bouquet", rows(popup, R.id.add_broad_recyclerview));

        page.findViewById(R.id.rmn_option).performClick();
        type(page, R.id.rmnedt, "9840012345"); // one card: it fills the field
        page.findViewById(R.id.rmn_info).performClick();
        // The mobile lookup replies asynchronously, so the test waits until the single card number
        // lands in the card field.
        Run.until(() -> Run.text(page, R.id.smc_bal_check).equals("01234567890"));

        type(page, R.id.rmnedt, "9840012347"); // two cards: a chooser
        page.findViewById(R.id.rmn_info).performClick();
        // With two cards on the mobile, the reply opens an AlertDialog list; the dialog shown
        // before the tap is passed so only a newer dialog is accepted.
        AlertDialog chooser = (AlertDialog) Run.dialogAfter(ShadowDialog.getLatestDialog());
        assertEquals(2, chooser.getListView().getCount());
        assertEquals("01234567893", chooser.getListView().getItemAtPosition(1));
        // Clicking the second entry copies that card number into the card field, and submitting it
        // shows that card's own package.
        shadowOf(chooser.getListView()).performItemClick(1);
        assertEquals("01234567893", Run.text(page, R.id.smc_bal_check));
        page.findViewById(R.id.submit_bal_check).performClick();
        assertEquals("Premium HD", Run.text(popupAfter(shown), R.id.cust_pkg_det));
    }

    @Test
    public void unknownCardShortNumberAndMobileWithoutCards() {
        View page = pageZero(Run.logIn("9876500001", "2468"));
        // The signed-request count is read first, so the comparison after the drain shows that the
        // 9-digit number never reached the server.
        int sent = StandIn.signedRequests.get();
        type(page, R.id.smc_bal_check, "012345678");
        page.findViewById(R.id.submit_bal_check).performClick();
        assertEquals("Enter SMC/CDSN No./CR-ID", errorOf(page, R.id.smc_bal_check));
        // Lets pending work run before the count is compared again, so a request sent late would
        // still be counted.
        Run.drain(200);
        assertEquals(sent, StandIn.signedRequests.get());

        type(page, R.id.smc_bal_check, "09999999999");
        page.findViewById(R.id.submit_bal_check).performClick();
        // A well-formed 11-digit number that the server does not know gets the server's error in
        // an alert, and no details popup is shown.
        assertEquals("Invalid Smart Card / CDSN No. / CR-ID : 09999999999", alertAfter(null));
        assertNull(popup());

        page.findViewById(R.id.rmn_option).performClick();
        type(page, R.id.rmnedt, "9000000000");
        // The toast count is taken before the tap, so toastAfter waits for the toast that this
        // lookup raises.
        int toasts = ShadowToast.shownToastCount();
        page.findViewById(R.id.rmn_info).performClick();
        assertEquals("No smart card registered with 9000000000", Run.toastAfter(toasts));
    }

    @Test
    public void logoutOnPageZeroAsksYesOrNo() {
        HomePagerActivity home = Run.logIn("9876500001", "2468");
        // No_logout keeps the user logged in and moves the pager to page 2.
        pageZero(home).findViewById(R.id.No_logout).performClick();
        assertEquals(2, HomePagerActivity.viewPager.getCurrentItem());
        // Yes_logout starts LoadingPage, finishes the home screen and removes the stored TPIN.
        pageZero(home).findViewById(R.id.Yes_logout).performClick();
        assertEquals(LoadingPage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertNull(PrefsHelper.getString(home, AppConstants.TPIN_KEY));
    }

    @Test
    public void balanceCheckScreenLooksUpACardAndGoesBack() {
        HomePagerActivity home = Run.logIn("9876500003", "8642");
        // The BalanceCheck screen opens from the home tile and greets the logged-in distributor by
        // name.
        BalanceCheck screen = Run.tile(home, R.id.home_bal_check, BalanceCheck.class);
        assertEquals("Hi Murugan Distributors", Run.text(screen, R.id.ret_info_name));
        int sent = StandIn.signedRequests.get(), toasts = ShadowToast.shownToastCount();
        // A 10-digit number is rejected on the screen with a toast, and the request count stays
        // the same.
        Run.type(screen, R.id.smc, "0123456789");
        screen.findViewById(R.id.submit_bal_check).performClick();
        assertEquals("Enter Valid Smartcard Number !", Run.toastAfter(toasts));
        assertEquals(sent, StandIn.signedRequests.get());

        screen.findViewById(R.id.rmn_option).performClick();
        Run.type(screen, R.id.rmnedt, "9840012347");
        screen.findViewById(R.id.rmn_info).performClick();
        AlertDialog chooser = (AlertDialog) Run.dialogAfter(ShadowDialog.getLatestDialog());
        // Item 0 is the first of the two cards on this mobile; clicking it fills the card field
        // with that number.
        shadowOf(chooser.getListView()).performItemClick(0);
        assertEquals("01234567892", Run.text(screen, R.id.smc));
        screen.findViewById(R.id.submit_bal_check).performClick();
        View popup = popupAfter(null);
        assertEquals("Meena K", Run.text(popup, R.id.cust_name));
        // This card is reported INACTIVE, so the status field shows the account state as the
        // server returns it.
        assertEquals("INACTIVE", Run.text(popup, R.id.status_account));

        screen.onBackPressed(); // opened from the home menu: back only closes it
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void balanceCheckOpenedFromTheAddOnsGoesBackHome() {
        HomePagerActivity home = Run.logIn("9876500001", "2468");
        // BalanceCheck is reached here through the add-ons screen's change-customer button, not
        // from the home menu.
        BoquetAlacarte addOns = Run.tile(home, R.id.home_addon, BoquetAlacarte.class);
        addOns.findViewById(R.id.change_custinfo).performClick();
        BalanceCheck screen = Run.open(BalanceCheck.class, Run.next(addOns));
        // Opened this way, back starts HomePagerActivity as well as finishing, unlike the
        // home-menu case.
        screen.onBackPressed();
        assertEquals(HomePagerActivity.class.getName(), Run.next(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void customerBalanceCheckShowsTheCardsBalanceAndExpiry() {
        Run.logIn("9876500001", "2468");
        // The expiry is set 30 days after the current date, so the card is unexpired on any run
        // day and the message ends with this exact date.
        String later = LocalDate.now().plusDays(30).toString();
        StandIn.running.store.find("customers", "smc", "01234567891").put("expiry", later);
        CustomerBalanceCheck screen = Run.open(CustomerBalanceCheck.class, new Intent(RuntimeEnvironment.getApplication(), CustomerBalanceCheck.class));
        // balanceOf types the card, submits, and returns the intent of the result screen that
        // opens.
        Intent result = balanceOf(screen, "01234567891");
        assertTrue(result.getBooleanExtra(AppConstants.EXTRA_IS_SUCCESS, false));
        // The currency symbol is read from the screen's Rss string, so the expected text follows
        // the app's own resource.
        assertEquals(" SMC No : 01234567891\n Balance : " + screen.getString(R.string.Rss) + " 35.50\n Expires on : " + later,
                result.getStringExtra(AppConstants.EXTRA_MESSAGE_TITLE));
        // After a successful check, the card field is left empty.
        assertEquals("", Run.text(screen, R.id.smc_bal_check));
        // Card 01234567892 is past its expiry, so the message ends with a "Validity : Expired"
        // line instead of an expiry date.
        assertTrue(balanceOf(screen, "01234567892").getStringExtra(AppConstants.EXTRA_MESSAGE_TITLE).endsWith("\n Validity : Expired"));

        // An unknown card still opens the result screen, but with the success flag false and the
        // server's error as its title.
        result = balanceOf(screen, "09999999999");
        assertFalse(result.getBooleanExtra(AppConstants.EXTRA_IS_SUCCESS, true));
        assertEquals("Invalid Smart Card / CDSN No. / CR-ID : 09999999999", result.getStringExtra(AppConstants.EXTRA_MESSAGE_TITLE));

        int sent = StandIn.signedRequests.get();
        // A 10-digit number fails on the screen as a field error, and the drain and count check
        // show that no request followed.
        Run.type(screen, R.id.smc_bal_check, "0123456789");
        screen.findViewById(R.id.submit_bal_check).performClick();
        assertEquals("Enter SMC/CDSN No./CR-ID", Run.error(screen, R.id.smc_bal_check));
        Run.drain(200);
        assertEquals(sent, StandIn.signedRequests.get());
    }

    @Test
    public void distributorAndFieldOfficerSeeTheRetailersBalancesAndSearchNarrowsThem() {
        // Seeds RT10002's balance, so the second row's amount is known to be 640.75.
        StandIn.running.store.find("retailers", "id", "RT10002").put("balance", "640.75");
        Map<String, Boolean> tls = Run.overTls();
        DtBalanceCheck screen = Run.tile(Run.logIn("9876500003", "8642"), R.id.bal_check, DtBalanceCheck.class);
        RecyclerView list = screen.findViewById(R.id.dt_bal_list);
        // The list gets its adapter only when the reply arrives.
        Run.until(() -> list.getAdapter() != null);
        // The rows come in the order shown here, each built by balances() as name, mobile and
        // balance.
        assertEquals("Sri Lakshmi Stores 9876500001 " + screen.getString(R.string.rupee) + " 15250.00\n"
                + "New Star Electronics 9876500004 " + screen.getString(R.string.rupee) + " 640.75", balances(list));
        SearchView search = screen.findViewById(R.id.search_filter);
        // A lowercase "star" must match "New Star Electronics", so the filter does not depend on
        // case; the next query filters by mobile number.
        search.setQuery("star", true);
        assertEquals("New Star Electronics 9876500004 " + screen.getString(R.string.rupee) + " 640.75", balances(list));
        search.setQuery("9876500001", true);
        assertTrue(balances(list).startsWith("Sri Lakshmi Stores"));
        int toasts = ShadowToast.shownToastCount();
        // A query that matches no row raises the "No Data Found.." toast.
        search.setQuery("nobody", true);
        assertEquals("No Data Found..", Run.toastAfter(toasts));

        // A second login, 9876500002, opens the same screen and gets a two-row list.
        screen = Run.tile(Run.logIn("9876500002", "1357"), R.id.bal_check, DtBalanceCheck.class);
        RecyclerView officers = screen.findViewById(R.id.dt_bal_list);
        Run.until(() -> officers.getAdapter() != null);
        assertEquals(2, officers.getAdapter().getItemCount());
        assertEquals(true, tls.get("reseller_bal_details_check")); // over TLS
    }

    @Test
    public void cardBySmcAnswersTheCardForThePlanUpgrade() {
        Run.logIn("9876500001", "2468");
        Map<String, Boolean> tls = Run.overTls();
        PlanDetailsActivity screen = Run.open(PlanDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), PlanDetailsActivity.class));
        int toasts = ShadowToast.shownToastCount();
        // On the plan screen, an unknown card gets a toast instead of the next screen.
        Run.type(screen, R.id.smc, "09999999999");
        screen.findViewById(R.id.submit_addon).performClick();
        assertEquals("Invalid Smart Card / CDSN No.", Run.toastAfter(toasts));
        Run.type(screen, R.id.smc, "01234567893");
        screen.findViewById(R.id.submit_addon).performClick();
        // A known card opens UpgradePlanActivity and stores the card number in
        // AppConstants.selectedSmcNumber.
        assertEquals(UpgradePlanActivity.class.getName(), Run.next(screen).getComponent().getClassName());
        assertEquals("01234567893", AppConstants.selectedSmcNumber);
        assertEquals(true, tls.get("login_function_bysmc")); // over TLS
    }

    // ---- helpers ----

    private static View pageZero(HomePagerActivity home) {
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.bottom_navigation)).getChildAt(0)).getChildAt(0).performClick();
        // The first child of the bottom navigation's first child is tapped to reach page 0; the
        // drain lets the pager settle before fragment 0's view is returned.
        Run.drain(50);
        return home.pagerAdapter.getItem(0).getView();
    }

    /**
     * Sets the text directly on the EditText without key events.
     */
    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static String errorOf(View page, int id) {
        CharSequence error = ((EditText) page.findViewById(id)).getError();
        // Returns null when the field has no error, so assertEquals compares plain strings.
        return error == null ? null : error.toString();
    }

    /** The message of the alert shown after {@code before}, waited for. */
    private static String alertAfter(Dialog before) {
        // Waits for an AlertDialog other than before; with null, any alert passes.
        Run.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != before);
        // The alert's message is read from its decor view through the platform's
        // android.R.id.message id.
        return Run.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    /** The result screen's intent after a balance check of this card. */
    private static Intent balanceOf(CustomerBalanceCheck screen, String card) {
        Run.type(screen, R.id.smc_bal_check, card);
        screen.findViewById(R.id.submit_bal_check).performClick();
        // Run.next returns the intent that the submit started.
        return Run.next(screen);
    }

    /** Each row of the balance list: name, mobile and balance. */
    private static String balances(RecyclerView list) {
        // Lays the list out first, because its rows exist as child views only after a layout pass.
        layOut(list);
        StringBuilder s = new StringBuilder();
        // Only children that were laid out are read, which means at most the rows that fit in the
        // 2000-pixel height.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A newline goes before every row except the first, so one row gives a string with no
            // newline.
            s.append(s.length() > 0 ? "\n" : "").append(Run.text(row, R.id.dt_item_name)).append(' ')
                    .append(Run.text(row, R.id.dt_item_mobile)).append(' ').append(Run.text(row, R.id.dt_item_balance));
        }
        return s.toString();
    }

    private static void layOut(RecyclerView list) {
        Run.drain(20);
        // The width is exactly 1000 and the height at most 2000, which gives every list used here
        // room for all its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 2000);
    }

    private static PopupWindow popup() {
        // Latest popup window recorded for the application; null when none has been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The content of the details popup shown after {@code before}, waited for. */
    private static View popupAfter(PopupWindow before) {
        // Waits until a popup other than before is showing; popup() is read again on each check
        // because a newer popup may replace it.
        Run.until(() -> popup() != null && popup() != before && popup().isShowing());
        return popup().getContentView();
    }

    /** The pack names a list of the popup shows, joined by newlines. */
    private static String rows(View popup, int id) {
        RecyclerView list = popup.findViewById(id);
        // Lays the list out so its rows become child views before they are read.
        layOut(list);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's popup_item_name is read, with newlines between rows.
            s.append(s.length() > 0 ? "\n" : "").append(Run.text(list.getChildAt(i), R.id.popup_item_name));
        }
        return s.toString();
    }
}
