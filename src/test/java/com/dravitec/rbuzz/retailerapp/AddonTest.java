/*
 * Robolectric tests that drive the add-on screens (BoquetAlacarte, Addons, ALaCarte,
 * SunBouquetActivity) and DPOActivity through their views against the server StandIn runs. Each
 * test checks the result screen, then the retailer's balance and the card's add-ons in that
 * server's store, and the local ADD-ON report rows. The search, pick, narrow and tap helpers wait
 * on the bouquet field's adapter being replaced, since each answer from the server installs a new
 * one. addToCart and submit read the next toast or the next started activity.
 */
package com.dravitec.rbuzz.retailerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.db.chart.view.BarChartView;
import com.dravitec.rbuzz.retailerapp.Model.ReportData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.StandIn;
import unnamed.AppConstants;

/** The add-on carts and DPO against the stand-in server, run as their user runs them. */
@RunWith(RobolectricTestRunner.class)
public class AddonTest {
    /**
     * The toast addToCart compares against. Only this answer makes it wait for the cleared field's
     * new search.
     */
    private static final String ADDED = "Bouquet Added !";
    /** AddonAlacarteSelection's three kinds and the cart screens they start. */
    private static final int[] KINDS = {R.id.selection_BB, R.id.selection_AL, R.id.selection_SB};
    /**
     * Parallel to KINDS: tapping KINDS[i] opens KIND_SCREENS.get(i). The loops pair them with
     * index s - 1, because s == 0 is the combined screen.
     */
    private static final List<Class<? extends Activity>> KIND_SCREENS = List.of(Addons.class, ALaCarte.class, SunBouquetActivity.class);

    @Before
    public void up() throws Exception {
        // Runs before every test, so each test starts by bringing the server up.
        Run.serverUp();
    }

    @Test
    public void bouquetAlacarteBuysTheCartOnTheCard() {
        HomePagerActivity home = Run.logIn("9876500001", "2468");
        BoquetAlacarte screen = Run.tile(home, R.id.home_addon, BoquetAlacarte.class);
        // Position 3 of the type spinner is Alacarte. For this spinner select does not wait for a
        // new search, so awaitSuggestions follows.
        select(screen, R.id.typeSelection_Spinner, 3); // Alacarte
        awaitSuggestions(screen);
        screen.findViewById(R.id.smc_cdsn).performClick();
        Run.type(screen, R.id.smc, "01234567891");
        assertEquals(List.of("Music Beats (₹ 8 + GST)"), search(screen, "mus"));
        pick(screen, "mus", "Music Beats (₹ 8 + GST)");
        // Tenure position 1 is three months: 8 a month times 3 gives the 24.0 shown in the cart
        // row.
        assertEquals(ADDED, addToCart(screen, 1)); // 3 months
        pick(screen, "la", "Laugh Line (₹ 10 + GST)");
        assertEquals(ADDED, addToCart(screen, 0));
        pick(screen, "mus", "Music Beats (₹ 8 + GST)");
        // A pack already in the cart is refused with this toast, and the cart stays at two rows.
        assertEquals("This bouquet already added list !", addToCart(screen, 0));
        assertEquals("Music Beats (₹ 8 + GST)\n3 Months\n₹ 24.0\nRemove\nLaugh Line (₹ 10 + GST)\n1 Month\n₹ 10.0\nRemove",
                Run.shown(screen.findViewById(R.id.recyclerview_bouquet)));
        assertEquals("2", Run.text(screen, R.id.tot_pack_val));
        // 24 + 10 = 34, shown with two decimals.
        assertEquals("₹ 34.00", Run.text(screen, R.id.tot_price_val));

        StatusActivity result = submit(screen);
        assertTrue(result.success);
        assertEquals("Success Addons : \nMusic Beats (₹ 8 + GST)\nLaugh Line (₹ 10 + GST)", Run.text(result, R.id.msg_title).trim());
        // 15250 less the 34 charged for the cart. 15250 is the balance the last test finds when
        // nothing was sent.
        assertEquals("15216.00", balance());
        assertEquals(Map.of("AC202", "ACTIVE", "AC204", "ACTIVE"), addons("01234567891"));
        assertEquals(List.of("24.00", "10.00"), debits("01234567891"));
        // The cart area hides because the successful submit emptied the cart.
        assertEquals(View.GONE, screen.findViewById(R.id.list_addon).getVisibility()); // the cart is emptied

        screen.findViewById(R.id.change_custinfo).performClick();
        // change_custinfo starts BalanceCheck and records "addons" as the launch source.
        assertEquals(BalanceCheck.class.getName(), Run.next(screen).getComponent().getClassName());
        assertEquals("addons", AppConstants.launchSource);

        NewReportActivity reports = Run.tile(home, R.id.home_report, NewReportActivity.class); // the purchase is an add-on row
        BarChartView chart = reports.findViewById(R.id.chart);
        // The chart fills after the screen opens, so its data is awaited before the bars are
        // counted.
        Run.until(() -> !chart.getData().isEmpty());
        // One ADD row from this purchase and no top-up, activation or renewal rows.
        assertEquals("TOP=0 ACT=0 ADD=1 RENEW=0", DayBookTest.counts(chart, 0));
        reports.addonButton.performClick();
        assertEquals(List.of("ADD-ON 01234567891"), DayBookTest.rows(reports.reportList));
        // The top-up list has no rows after this flow, so choosing it hides the list.
        reports.topupButton.performClick();
        assertEquals(View.GONE, reports.reportList.getVisibility());
        ReportActivity list = Run.open(ReportActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class));
        list.findViewById(R.id.filter_layout).performClick();
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 3 of the filter dialog's list is "Add-on Purchase". Checking it and pressing the
        // positive button leaves only the add-on row.
        filter.getListView().setItemChecked(3, true); // "Add-on Purchase"
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("ADD-ON 01234567891"), DayBookTest.rows(list.recyclerView));
    }

    @Test
    public void addonsBuysBroadcasterBouquetsAndListsTheRefusedOnes() {
        Run.logIn("9876500001", "2468");
        // Filled as requests go out; the loop at the end of the test reads it for the four routes
        // this flow calls.
        Map<String, Boolean> tls = Run.overTls();
        Addons screen = fromMenu(R.id.selection_BB, Addons.class);
        awaitSuggestions(screen); // the first broadcaster is chosen
        // This mobile number has two cards, so rmn_info opens a chooser instead of filling the
        // field.
        Run.type(screen, R.id.rmnedt, "9840012347"); // two cards: a chooser
        screen.findViewById(R.id.rmn_info).performClick();
        // dialogAfter waits for a dialog newer than the latest one, so an earlier dialog is not
        // taken for the chooser.
        AlertDialog chooser = (AlertDialog) Run.dialogAfter(ShadowDialog.getLatestDialog());
        assertEquals("01234567893", chooser.getListView().getItemAtPosition(1));
        shadowOf(chooser.getListView()).performItemClick(1);
        assertEquals("01234567893", Run.text(screen, R.id.smc));
        pick(screen, "toon", "Toon Time Bouquet (₹ 22 + GST)");
        RecyclerView channels = screen.findViewById(R.id.recyclerview);
        Run.until(() -> channels.getAdapter() != null);
        assertEquals(2, channels.getAdapter().getItemCount()); // Toon Time, Toon Classics
        // Tenure position 2 is six months: 22 × 6 = 132.
        assertEquals(ADDED, addToCart(screen, 2)); // 6 months: 132

        // Kept so that dialogAfter can tell the question raised by the next pick from this dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        pick(screen, "animal", "Animal Friends Bouquet (₹ 16 + GST)"); // some channels may be missing
        AlertDialog question = (AlertDialog) Run.dialogAfter(shown);
        assertTrue(((TextView) question.findViewById(android.R.id.message)).getText().toString().startsWith("Some Channels displayed in the selected bouquet"));
        // The adapter before answering. Clearing the field starts a search, and the changed
        // adapter shows that search arrived.
        ListAdapter before = field(screen).getAdapter();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "No"
        Run.drain(50);
        assertEquals("", Run.text(screen, R.id.addon_code));
        Run.until(() -> field(screen).getAdapter() != before);

        // For the broadcaster spinner, select also waits for the new search it causes.
        select(screen, R.id.broadcasterSpinner, 1); // Sports Max Media
        pick(screen, "sports", "Sports Max Bouquet (₹ 79 + GST)"); // already active on the card
        assertEquals(ADDED, addToCart(screen, 0));
        // 132 for Toon Time plus 79 for one month of Sports Max.
        assertEquals("₹ 211.00", Run.text(screen, R.id.tot_price_val));

        StatusActivity result = submit(screen);
        assertTrue(result.success);
        // The refused Sports Max is listed under failure, yet result.success is true because Toon
        // Time went through.
        assertEquals("Success Addons : \nToon Time Bouquet (₹ 22 + GST)\n\nFailure Addons : \nSports Max Bouquet (₹ 79 + GST)",
                Run.text(result, R.id.msg_title));
        // 15250 − 132 = 15118: the refused Sports Max is not charged.
        assertEquals("15118.00", balance());
        assertEquals(Map.of("BB302", "ACTIVE", "BB303", "ACTIVE"), addons("01234567893"));
        // One ADD-ON report row, holding the second card chosen in the chooser.
        assertEquals(List.of("01234567893"), reported());
        // The route name is the assertion message, so a failure names the route that did not go
        // over TLS.
        for (String route : List.of("Broadcast_List_function", "login_function_byrmn", "Bouquet_List_function", "Channel_List_function")) assertEquals(route, true, tls.get(route)); // over TLS
    }

    @Test
    public void sunBouquetsAreBoughtForTheRmnsCard() {
        Run.logIn("9876500001", "2468");
        SunBouquetActivity screen = fromMenu(R.id.selection_SB, SunBouquetActivity.class);
        // With a single card, rmn_info fills the smc field without a chooser, which the wait below
        // shows.
        Run.type(screen, R.id.rmnedt, "9840012345"); // one card: it fills the field
        screen.findViewById(R.id.rmn_info).performClick();
        Run.until(() -> Run.text(screen, R.id.smc).equals("01234567890"));
        // Both packs whose names contain "tamil m" come back, in this order.
        assertEquals(List.of("Tamil Movies Pack (₹ 45 + GST)", "Tamil Music Pack (₹ 30 + GST)"), search(screen, "tamil m"));
        pick(screen, "tamil m", "Tamil Movies Pack (₹ 45 + GST)"); // already active on the card
        assertEquals(ADDED, addToCart(screen, 0));
        pick(screen, "tamil mu", "Tamil Music Pack (₹ 30 + GST)");
        // Tenure position 3 is twelve months: 30 × 12 = 360, and 45 + 360 = 405 in all.
        assertEquals(ADDED, addToCart(screen, 3)); // 12 months: 360
        assertEquals("₹ 405.00", Run.text(screen, R.id.tot_price_val));

        StatusActivity result = submit(screen);
        assertTrue(result.success);
        assertEquals("Success Addons : \nTamil Music Pack (₹ 30 + GST)\n\nFailure Addons : \nTamil Movies Pack (₹ 45 + GST)",
                Run.text(result, R.id.msg_title));
        // 15250 − 360 = 14890: the refused Tamil Movies Pack is not charged.
        assertEquals("14890.00", balance());
        assertEquals("ACTIVE", addons("01234567890").get("SB103"));
        assertEquals(List.of("01234567890"), reported());
    }

    @Test
    public void aLaCarteByCrIdAndACartTheServerRefusesWhole() {
        Run.logIn("9876500001", "2468");
        ALaCarte screen = fromMenu(R.id.selection_AL, ALaCarte.class);
        screen.findViewById(R.id.cr_id).performClick();
        // Tapping cr_id puts the "CR-" prefix into the smc field, ready for the rest of the id.
        assertEquals("CR-", Run.text(screen, R.id.smc));
        Run.type(screen, R.id.smc, "CR-1000001");
        screen.findViewById(R.id.cust_info).performClick(); // the customer's details, and the card's balance beside the cart
        // With null, any showing popup that holds the customer name view will do.
        assertEquals("Priya Raman", Run.text(popupAfter(null), R.id.cust_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_total_walletprice).getVisibility());
        // The card's own balance, shown beside the cart once the details are fetched.
        assertEquals("₹ 120.00", Run.text(screen, R.id.tot_wallet_val));
        pick(screen, "news", "News Now HD (₹ 12 + GST)"); // already active on the card
        assertEquals(ADDED, addToCart(screen, 0));
        pick(screen, "retro", "Retro Melodies (₹ 6 + GST)");
        // Tenure position 4, Unlimited, is charged as one month: 12 + 6 = 18.
        assertEquals(ADDED, addToCart(screen, 4)); // Unlimited, priced as one month
        assertEquals("₹ 18.00", Run.text(screen, R.id.tot_price_val));
        StatusActivity result = submit(screen);
        assertTrue(result.success);
        assertEquals("Success Addons : \nRetro Melodies (₹ 6 + GST)\n\nFailure Addons : \nNews Now HD (₹ 12 + GST)",
                Run.text(result, R.id.msg_title));
        // 15250 − 6 = 15244: only Retro Melodies is charged.
        assertEquals("15244.00", balance());

        Run.type(screen, R.id.smc, "CR-1000001");
        // The popup showing now, kept so that popupAfter waits for the one the next tap opens.
        PopupWindow shown = popup();
        screen.findViewById(R.id.cust_info).performClick(); // the details show the new add-on
        // The details popup now lists Retro Melodies beside News Now HD.
        assertEquals("News Now HD\nRetro Melodies", rows(popupAfter(shown), R.id.add_ala_recyclerview));
        pick(screen, "retro", "Retro Melodies (₹ 6 + GST)"); // now active too
        assertEquals(ADDED, addToCart(screen, 0));
        result = submit(screen);
        // With every pack refused, the result counts as a failure and nothing is charged.
        assertFalse(result.success);
        assertEquals("Failure Addons : \nRetro Melodies (₹ 6 + GST)", Run.text(result, R.id.msg_title).trim());
        assertEquals("15244.00", balance());
        // After a refused cart the change_custinfo link stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.change_custinfo).getVisibility());
        // Both submits are reported, the refused one too.
        assertEquals(List.of("CR-1000001", "CR-1000001"), reported());
    }

    @Test
    public void dpoBuysOneAddonForTheCardAndMobile() {
        Run.logIn("9876500001", "2468");
        DPOActivity screen = Run.open(DPOActivity.class, new Intent(RuntimeEnvironment.getApplication(), DPOActivity.class));
        awaitSuggestions(screen); // the first broadcaster is chosen
        Run.type(screen, R.id.smc, "01234567891");
        Run.type(screen, R.id.mob_no, "9840012346");
        pick(screen, "toon", "Toon Time Bouquet (₹ 22 + GST)");
        RecyclerView channels = screen.findViewById(R.id.recyclerview);
        Run.until(() -> channels.getAdapter() != null);
        assertEquals(2, channels.getAdapter().getItemCount());
        screen.findViewById(R.id.submit_addon).performClick();
        StatusActivity result = Run.open(StatusActivity.class, Run.next(screen));
        assertTrue(result.success);
        assertTrue(Run.text(result, R.id.msg_title).startsWith("Toon Time Bouquet activated on 01234567891"));
        assertEquals("15228.00", balance());
        assertEquals("ACTIVE", addons("01234567891").get("BB303"));
        // The day-book row carrying the 22.00 debit records the mobile number typed on the DPO
        // screen.
        assertEquals("9840012346", StandIn.running.store.find("daybook", "debit", "22.00").get("customer_mobile"));

        Run.type(screen, R.id.smc, "01234567891"); // the same again: refused
        Run.type(screen, R.id.mob_no, "9840012346");
        // Baseline of signed requests. An unchanged count below shows that the refused tap sent
        // nothing.
        int sent = StandIn.signedRequests.get();
        // The successful purchase emptied the add-on field, so the tap stops at validation with
        // "Enter DPO".
        screen.findViewById(R.id.submit_addon).performClick(); // the emptied field chooses no add-on
        assertEquals("Enter DPO", Run.error(screen, R.id.addon_code));
        assertEquals(sent, StandIn.signedRequests.get());
        pick(screen, "toon", "Toon Time Bouquet (₹ 22 + GST)");
        screen.findViewById(R.id.submit_addon).performClick();
        result = Run.open(StatusActivity.class, Run.next(screen));
        assertFalse(result.success);
        // The same add-on again is refused by the server, and the balance stays at 15228.
        assertEquals("Add-on already active", Run.text(result, R.id.msg_title));
        assertEquals("15228.00", balance());
        // Both DPO purchases were reported, the refused one too.
        assertEquals(List.of("01234567891", "01234567891"), reported());
    }

    @Test
    public void aCartTakesTenPacksAndNoMore() {
        HomePagerActivity home = Run.logIn("9876500001", "2468");
        BoquetAlacarte combined = Run.tile(home, R.id.home_addon, BoquetAlacarte.class);
        select(combined, R.id.typeSelection_Spinner, 1); // the provider's bouquets
        awaitSuggestions(combined);
        // s == 0 is the combined screen already showing the provider's bouquets; s = 1..3 open
        // each kind from the menu.
        for (int s = 0; s < 4; s++) { // one at a time: the screens share one cart store
            Activity screen = s == 0 ? combined : fromMenu(KINDS[s - 1], KIND_SCREENS.get(s - 1));
            // An empty search lists every pack; the loop needs at least ten of them.
            List<String> all = search(screen, "");
            for (int i = 0; i < 10; i++) {
                pick(screen, "", all.get(i));
                assertEquals(ADDED, addToCart(screen, 0));
            }
            // 10 % all.size() picks the eleventh pack, or the first when exactly ten are listed.
            // Either way the expected toast is the ten-pack limit.
            pick(screen, "", all.get(10 % all.size()));
            assertEquals("You can able to add only 10 packs !", addToCart(screen, 0));
            assertEquals("10", Run.text(screen, R.id.tot_pack_val));
            // findViewById finds the first match, so this removes the first cart row.
            screen.findViewById(R.id.cart_bouquet_remove).performClick(); // the first row's
            assertEquals("9", Run.text(screen, R.id.tot_pack_val));
            screen.findViewById(R.id.remove_all).performClick();
            // Once the cart is emptied the pack count shows empty text, not "0".
            assertEquals("", Run.text(screen, R.id.tot_pack_val));
            assertEquals(View.GONE, screen.findViewById(R.id.list_addon).getVisibility());
        }
    }

    @Test
    public void typedTextAddsNothingANarrowedRowBuysItsPackAndARefusalIsReportedFailed() {
        HomePagerActivity home = Run.logIn("9876500001", "2468");
        // One row for each screen index s: the price typed to narrow the list, the pack's label,
        // and its add-on code on the server.
        String[][] left = {{"9", "Travel Trails (₹ 9 + GST)", "AC205"}, {"22", "Toon Time Bouquet (₹ 22 + GST)", "BB303"},
                {"10", "Laugh Line (₹ 10 + GST)", "AC204"}, {"60", "Tamil Family Pack (₹ 60 + GST)", "SB102"}};
        for (int s = 0; s < 4; s++) {
            Activity screen = s == 0 ? Run.tile(home, R.id.home_addon, BoquetAlacarte.class) : fromMenu(KINDS[s - 1], KIND_SCREENS.get(s - 1));
            // Only the combined screen needs its type spinner set, here to Alacarte.
            if (s == 0) select(screen, R.id.typeSelection_Spinner, 3);
            // Only the combined and Addons screens search by themselves on opening, so only they
            // are awaited.
            if (s < 2) awaitSuggestions(screen); // the kind or the first broadcaster is chosen
            screen.findViewById(R.id.smc_cdsn).performClick();
            Run.type(screen, R.id.addon_code, "tr"); // typed, no suggestion chosen
            screen.findViewById(R.id.submit_addon).performClick();
            // Typed text that matches no chosen suggestion leaves the cart empty.
            assertEquals(View.GONE, screen.findViewById(R.id.list_addon).getVisibility()); // nothing added
            Run.type(screen, R.id.smc, "01234567891");
            // The empty search lists every pack for narrow to filter by price.
            search(screen, "");
            narrow(screen, left[s][0], left[s][1]);
            assertEquals(ADDED, addToCart(screen, 0));
            // The pack is added and charged, and the submit succeeds.
            assertTrue(submit(screen).success);
            assertEquals("ACTIVE", addons("01234567891").get(left[s][2]));

            // The card now has this add-on, so the same cart is refused as a whole.
            Run.type(screen, R.id.smc, "01234567891"); // the same again: the server refuses the whole cart
            pick(screen, "", left[s][1]);
            assertEquals(ADDED, addToCart(screen, 0));
            assertFalse(submit(screen).success);
            // The newest ADD-ON row belongs to the refused cart and is saved as failed.
            List<ReportData> rows = addOnRows();
            assertFalse(rows.get(rows.size() - 1).success);
        }
        DPOActivity dpo = Run.open(DPOActivity.class, new Intent(RuntimeEnvironment.getApplication(), DPOActivity.class));
        awaitSuggestions(dpo);
        Run.type(dpo, R.id.smc, "01234567891");
        Run.type(dpo, R.id.mob_no, "9840012346");
        search(dpo, "");
        // 27 is the price of Teen Adventure Bouquet, which narrow leaves as the only row.
        narrow(dpo, "27", "Teen Adventure Bouquet (₹ 27 + GST)");
        dpo.findViewById(R.id.submit_addon).performClick();
        assertTrue(Run.open(StatusActivity.class, Run.next(dpo)).success);
        assertEquals("ACTIVE", addons("01234567891").get("BB305"));
    }

    @Test
    public void submitWithoutACardShowsTheErrorAndSendsNothing() {
        Run.logIn("9876500001", "2468");
        // The notificationFrom extra makes the home screen start BoquetAlacarte, which Run.next
        // picks up.
        HomePagerActivity notified = Run.open(HomePagerActivity.class, // a notification's deep link
                new Intent(RuntimeEnvironment.getApplication(), HomePagerActivity.class).putExtra("notificationFrom", "ADDONPURCHASE"));
        BoquetAlacarte combined = Run.open(BoquetAlacarte.class, Run.next(notified));
        select(combined, R.id.typeSelection_Spinner, 3);
        awaitSuggestions(combined);
        // Baseline compared after every screen has tried to submit without a card.
        int sent = StandIn.signedRequests.get();
        for (int s = 0; s < 4; s++) { // one at a time: the screens share one cart store
            Activity screen = s == 0 ? combined : fromMenu(KINDS[s - 1], KIND_SCREENS.get(s - 1));
            // The second pack of the full list; any pack will do for this check.
            pick(screen, "", search(screen, "").get(1));
            assertEquals(ADDED, addToCart(screen, 0));
            // Submitting with an empty smc field sets the error on that field instead of sending
            // the cart.
            screen.findViewById(R.id.list_addon).performClick();
            assertEquals("Enter SMC/CDSN No./CR-ID", Run.error(screen, R.id.smc));
        }
        DPOActivity dpo = Run.open(DPOActivity.class, new Intent(RuntimeEnvironment.getApplication(), DPOActivity.class));
        awaitSuggestions(dpo);
        Run.type(dpo, R.id.mob_no, "9840012346");
        pick(dpo, "", search(dpo, "").get(0));
        dpo.findViewById(R.id.submit_addon).performClick();
        assertEquals("Enter SMC/CDSN No./CR-ID", Run.error(dpo, R.id.smc));
        // Gives any stray request time to arrive before the count is compared.
        Run.drain(200);
        assertEquals(sent, StandIn.signedRequests.get());
        // No charge was made, so the retailer keeps the balance the other tests start from.
        assertEquals("15250.00", balance());
    }

    // ---- helpers ----

    /** AddonAlacarteSelection, started directly (nothing in the app starts it), and the kind chosen there. */
    private static <T extends Activity> T fromMenu(int kind, Class<T> screen) {
        // A fresh menu screen is opened on each call, and the tapped kind starts the next
        // activity.
        AddonAlacarteSelection menu = Run.open(AddonAlacarteSelection.class,
                new Intent(RuntimeEnvironment.getApplication(), AddonAlacarteSelection.class));
        menu.findViewById(kind).performClick();
        return Run.open(screen, Run.next(menu));
    }

    private static AutoCompleteTextView field(Activity screen) {
        return screen.findViewById(R.id.addon_code);
    }

    private static void select(Activity screen, int spinner, int position) {
        // Captured before the change, so that a broadcaster change can be told apart by its new
        // adapter.
        ListAdapter before = field(screen).getAdapter();
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        Run.drain(50);
        // Only the broadcaster spinner triggers a new search; for the others the short drain is
        // enough.
        if (spinner == R.id.broadcasterSpinner) Run.until(() -> field(screen).getAdapter() != before); // it searches again
    }

    /** Waits for the first suggestions, which the screen asks for by itself. */
    private static void awaitSuggestions(Activity screen) {
        Run.until(() -> field(screen).getAdapter() != null);
    }

    /** Types into the bouquet field and waits for the server's suggestions for that text. */
    private static List<String> search(Activity screen, String text) {
        Run.drain(300); // the answers to earlier searches (a cleared field searches too) come first
        ListAdapter before = field(screen).getAdapter();
        Run.type(screen, R.id.addon_code, text);
        List<String> items = new ArrayList<>();
        Run.until(() -> {
            items.clear();
            ListAdapter now = field(screen).getAdapter();
            // Rows are collected only once the adapter differs from the one before typing. Until
            // then the list stays empty.
            for (int i = 0; now != before && i < now.getCount(); i++) items.add(String.valueOf(now.getItem(i)));
            // Done when every suggestion contains the text. Suggestions are lower-cased but the
            // text is not, so callers pass lower-case text; empty text matches all.
            return now != before && items.stream().allMatch(item -> item.toLowerCase().contains(text));
        });
        return items;
    }

    /** Searches, then taps the suggestion with this label in the field's drop-down. */
    private static void pick(Activity screen, String text, String label) {
        // indexOf gives −1 when the label is absent, and the assertion then fails with the label
        // as its message.
        int position = search(screen, text).indexOf(label);
        assertTrue(label, position >= 0);
        // The position found in the search is the same row index the drop-down shows.
        tap(screen, position, label);
    }

    /** Types a listed pack's price, which the server finds in no name: the drop-down keeps that pack's row alone; taps it. */
    private static void narrow(Activity screen, String price, String label) {
        ListAdapter shown = field(screen).getAdapter();
        Run.type(screen, R.id.addon_code, price);
        // Waits on the adapter captured before typing, the one the drop-down filters by itself.
        Run.until(() -> shown.getCount() == 1);
        Run.drain(300); // the server's empty answer
        tap(screen, 0, label);
    }

    /** Taps the row at this position of the field's drop-down, which shows this label. */
    private static void tap(Activity screen, int position, String label) {
        field(screen).showDropDown();
        Run.drain(50);
        // The field's drop-down is the latest popup window, and its content is a ListView.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A tap needs its row, which a ListView holds only while it is on screen.
        list.setSelection(position); // scrolled to it: a tap needs its row
        Run.drain(50);
        // A ListView holds only visible rows as children, so the child index is the position less
        // the first visible position.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getAdapter().getItemId(position));
        Run.drain(50);
        // A tap that took copies the pack's label into the field.
        assertEquals(label, Run.text(screen, R.id.addon_code));
    }

    /** Chooses the tenure, taps "add to cart" and answers its toast; an added pack clears the field, which searches again. */
    private static String addToCart(Activity screen, int tenure) {
        select(screen, R.id.tenureSpinner, tenure);
        ListAdapter before = field(screen).getAdapter();
        // The count before the tap, so that toastAfter returns only a toast raised by this tap.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.submit_addon).performClick();
        String toast = Run.toastAfter(toasts);
        // Only an added pack clears the field, so only then is the new search awaited.
        if (toast.equals(ADDED)) Run.until(() -> field(screen).getAdapter() != before);
        return toast;
    }

    /** Taps "submit cart" and opens the result screen it asks for. */
    private static StatusActivity submit(Activity screen) {
        screen.findViewById(R.id.list_addon).performClick();
        // Run.next gives the intent the tap started, and that intent is opened as the result
        // screen.
        return Run.open(StatusActivity.class, Run.next(screen));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The content of the customer details popup shown after {@code before}, waited for. */
    private static View popupAfter(PopupWindow before) {
        // Waits for a different popup that is showing and whose content holds the customer name
        // view, which only the details popup has.
        Run.until(() -> popup() != null && popup() != before && popup().isShowing() && popup().getContentView().findViewById(R.id.cust_name) != null);
        return popup().getContentView();
    }

    /** The pack names a list of the details popup shows, joined by newlines. */
    private static String rows(View popup, int id) {
        RecyclerView list = popup.findViewById(id);
        Run.drain(20);
        // Measuring and laying out at 1000 wide and at most 2000 high makes the RecyclerView
        // create its child rows, so they can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 2000);
        StringBuilder s = new StringBuilder();
        // The name view of each child row, joined with newlines and with no trailing one.
        for (int i = 0; i < list.getChildCount(); i++) s.append(s.length() > 0 ? "\n" : "").append(Run.text(list.getChildAt(i), R.id.popup_item_name));
        return s.toString();
    }

    /** The cards of the report rows that the ADD-ON filter selects, oldest first. */
    private static List<String> reported() {
        List<String> cards = new ArrayList<>();
        for (ReportData row : addOnRows()) cards.add(row.number);
        return cards;
    }

    /** The report rows of type ADD-ON, oldest first. */
    private static List<ReportData> addOnRows() {
        // ActiveAndroid query over the local report table, sorted by TransTime so the oldest row
        // comes first.
        return new Select().from(ReportData.class).where("TransName = ?", "ADD-ON").orderBy("TransTime").execute();
    }

    private static String balance() {
        // The balance column of the retailer row RT10001, as text such as "15250.00".
        return StandIn.running.store.find("retailers", "id", "RT10001").get("balance");
    }

    /** The card's add-ons on the server: code to state. */
    private static Map<String, String> addons(String smc) {
        // A TreeMap keeps the codes sorted; equals with Map.of compares contents only.
        Map<String, String> found = new TreeMap<>();
        for (Map<String, String> row : StandIn.running.store.all("customer_addons", "smc", smc)) found.put(row.get("code"), row.get("state"));
        return found;
    }

    /** The debits of the retailer's day-book rows about this card. */
    private static List<String> debits(String smc) {
        List<String> found = new ArrayList<>();
        for (Map<String, String> row : StandIn.running.store.all("daybook", "retailer", "RT10001")) {
            // Day-book rows whose description contains the card number, in the order the store
            // returns them.
            if (row.get("description").contains(smc)) found.add(row.get("debit"));
        }
        return found;
    }
}
