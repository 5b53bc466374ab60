/*
 * Drives the service-request screens through their UI against the StandIn server and then checks
 * two things: what the screens show, and the rows the server stored in its service_requests table.
 * Each SrCreation test logs in and taps the home tile through open(). It then fills the five
 * dependent dropdowns with pick(), which waits after each choice so the next list can fill. The
 * CreateSR tests open that screen directly after logging in and use the same pick with the OLD
 * ids. Snackbars, toasts, dialogs and popups are waited for by polling the main looper through
 * Run.
 */
package com.dravitec.rbuzz.retailerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.dravitec.rbuzz.retailerapp.Model.SRReportData;
import android.widget.PopupWindow;
import android.widget.Spinner;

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

import standin.StandIn;
import unnamed.AppConstants;
import unnamed.PrefsHelper;

/** Service requests: SrCreation from the home tile, and the older CreateSR with its saved copies. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestTest {
    /** CreateSR's dropdowns, first to last. */
    private static final int[] OLD = {R.id.sr_type_spinner, R.id.call_type_spinner, R.id.call_sub_type_spinner, R.id.symptom_spinner, R.id.svc_type_spinner};

    /**
     * Runs before every test, so each test starts from the same seeded server data and granted
     * permissions; the row counts and ids asserted below rely on that reset.
     */
    @Before
    public void up() throws Exception {
        Run.serverUp();
    }

    @Test
    public void requestWithPickedTypesIsStoredAndItsMessageShown() {
        // The routes are wrapped before the screen opens, so the dropdown data loading is recorded
        // too. A route that gets no request has no entry, so the assertEquals(true, ...) checks
        // below would fail on null. Because entries are ANDed, one plain-HTTP request makes a
        // route's entry false.
        Map<String, Boolean> tls = Run.overTls();
        SrCreation screen = open();
        Run.type(screen, R.id.smc, "01234567890");
        // The five values go to the five dropdowns in order; the contents of each list depend on
        // the choice above it.
        pick(screen, "COMPLAINT", "TECHNICAL", "VIDEO RELATED", "Freezing -All Channels", "In-home");
        Run.type(screen, R.id.et_message_src, "Picture freezes on all channels");
        // The snackbar helper catches the confirmation as soon as it is added, before its display
        // time can run out.
        View snackbar = snackbar(screen, R.id.create_sr_btn);
        // The reset server holds one seeded request, so a successful create makes two rows, with
        // the new one at index 1.
        assertEquals(2, rows().size());
        Map<String, String> row = rows().get(1);
        assertEquals("[SR80002, 01234567890, COMPLAINT, TECHNICAL, VIDEO RELATED, Freezing -All Channels, In-home, Picture freezes on all channels, RT10001]",
                List.of(row.get("id"), row.get("smc"), row.get("type"), row.get("call_type"), row.get("sub_type"), row.get("symptom"),
                        row.get("svc_type"), row.get("description"), row.get("retailer")).toString());
        assertEquals("Service request SR80002 created for 01234567890", Run.text(snackbar, R.id.snackbar_text));
        assertEquals(View.GONE, screen.findViewById(R.id.linear_srdata).getVisibility());
        snackbar.findViewById(R.id.snackbar_action).performClick(); // OKAY: the screen again, empty
        // Tapping the action finishes this screen and starts a fresh SrCreation, checked by its
        // component name.
        assertTrue(screen.isFinishing());
        assertEquals(SrCreation.class.getName(), Run.next(screen).getComponent().getClassName());
        assertEquals(true, tls.get("SRCreation_Data_Loading")); // both over TLS
        assertEquals(true, tls.get("create_sr"));
    }

    @Test
    public void secondListFollowsTheFirst() {
        SrCreation screen = open();
        // Index 0 is the placeholder in every list, so a real choice never sits at index 0.
        assertEquals(List.of("--Select--", "COMPLAINT", "REQUEST"), items(screen, R.id.sp_sr_type));
        pick(screen, "REQUEST");
        assertEquals(List.of("--Select--", "RELOCATION"), items(screen, R.id.sp_call_type));
        // Picking again in the first list refills the second: REQUEST gave one call type,
        // COMPLAINT gives two.
        pick(screen, "COMPLAINT");
        assertEquals(List.of("--Select--", "TECHNICAL", "BILLING"), items(screen, R.id.sp_call_type));
        // Two choices are given so that the sub-type list is filled from BILLING.
        pick(screen, "COMPLAINT", "BILLING");
        assertEquals(List.of("--Select--", "VOUCHER RELATED"), items(screen, R.id.sp_call_sub_type));
    }

    @Test
    public void missingCardOrTypeShowsTheMessageAndSendsNothing() {
        SrCreation screen = open();
        // Every dropdown is set but the card field is left empty, so the first tap gives the card
        // message.
        pick(screen, "COMPLAINT", "TECHNICAL", "SIGNAL RELATED", "E- 48/50/52 - No Signal", "Carry In Service");
        Run.type(screen, R.id.et_message_src, "No signal");
        assertEquals("Enter valid SMC number!", Run.text(snackbar(screen, R.id.create_sr_btn), R.id.snackbar_text));

        Run.type(screen, R.id.smc, "01234567890");
        ((Spinner) screen.findViewById(R.id.sp_service_type)).setSelection(0);
        Run.drain(50);
        assertEquals(View.GONE, screen.findViewById(R.id.create_sr_btn).getVisibility()); // hidden: no type, no request
        // performClick still runs the click listener of the hidden button, which is how this
        // second message is reached.
        assertEquals("Please select Service Type!", Run.text(snackbar(screen, R.id.create_sr_btn), R.id.snackbar_text));
        // The wait gives any request time to arrive; a count still at one row means nothing was
        // created.
        Run.drain(500);
        assertEquals(1, rows().size());
    }

    @Test
    public void cardFromRmnAndItsDetails() {
        SrCreation screen = open();
        screen.findViewById(R.id.rmn_option).performClick();
        // This mobile number has two cards in the seeded data, so a chooser dialog appears instead
        // of the card being filled in directly.
        Run.type(screen, R.id.rmnedt, "9840012347"); // two cards: a chooser
        screen.findViewById(R.id.rmn_info).performClick();
        // Passing the dialog shown so far makes the wait accept only a newer one.
        AlertDialog chooser = (AlertDialog) Run.dialogAfter(ShadowDialog.getLatestDialog());
        // Item 1 is the second card in the list; choosing it copies that card number into the smc
        // field.
        shadowOf(chooser.getListView()).performItemClick(1);
        assertEquals("01234567893", Run.text(screen, R.id.smc));
        screen.findViewById(R.id.cust_info).performClick();
        // The popup is polled until it is showing and its layout holds the name field, because the
        // details arrive after the tap.
        Run.until(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.cust_name) != null);
        assertEquals("Meena K", Run.text(popup().getContentView(), R.id.cust_name));
    }

    @Test
    public void olderScreenSavesARequestThatTheListAndFullViewShow() {
        Run.logIn("9876500001", "2468");
        // CreateSR is opened by an explicit intent after logging in, not from a tile.
        CreateSR create = Run.open(CreateSR.class, new Intent(RuntimeEnvironment.getApplication(), CreateSR.class));
        // The routes are wrapped after the screen opens, so only the create request is recorded
        // here.
        Map<String, Boolean> tls = Run.overTls();
        Run.type(create, R.id.smc, "01234567891");
        Run.type(create, R.id.description, "Picture shrinks");
        pick(create, OLD, "COMPLAINT", "TECHNICAL", "VIDEO RELATED", "Shrinkage", "In-home");
        // Counting toasts before the tap lets toastAfter wait for this tap's toast and not an
        // older one.
        int toasts = ShadowToast.shownToastCount();
        create.findViewById(R.id.create_sr_button).performClick();
        assertEquals("Service request SR80002 created for 01234567891", Run.toastAfter(toasts));
        assertEquals(true, tls.get("create_sr")); // over TLS
        assertEquals("[COMPLAINT, TECHNICAL, VIDEO RELATED, Shrinkage, In-home]", List.of(rows().get(1).get("type"),
                rows().get(1).get("call_type"), rows().get(1).get("sub_type"), rows().get(1).get("symptom"), rows().get(1).get("svc_type")).toString());

        // ReportSR shows the requests for the typed card once Go is tapped. Its row gives the
        // card, the call type and Pending, and tapping the row opens the full view.
        ReportSR list = Run.open(ReportSR.class, new Intent(RuntimeEnvironment.getApplication(), ReportSR.class));
        Run.type(list, R.id.smc, "01234567891");
        list.findViewById(R.id.go_button).performClick();
        Run.drain(50);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.getChildAt(0);
        assertEquals("[01234567891, TECHNICAL, Pending]", List.of(Run.text(row, R.id.sr_item_smc), Run.text(row, R.id.sr_item_type),
                Run.text(row, R.id.sr_item_status)).toString());
        row.performClick();
        SRFullViewActivity full = Run.open(SRFullViewActivity.class, Run.next(list));
        // The ids are in the same order as the expected list below.
        int[] ids = {R.id.smc_number, R.id.sr_id, R.id.sr_type, R.id.call_type, R.id.sub_call_type, R.id.symptom_type, R.id.svc_type, R.id.description_data};
        List<String> shown = new ArrayList<>();
        for (int id : ids) shown.add(Run.text(full, id));
        assertEquals("[01234567891, SR80002, COMPLAINT, TECHNICAL, VIDEO RELATED, Shrinkage, In-home, Picture shrinks]", shown.toString());
    }

    @Test
    public void olderScreenKeepsNothingTheServerRefuses() {
        Run.logIn("9876500001", "2468");
        CreateSR create = Run.open(CreateSR.class, new Intent(RuntimeEnvironment.getApplication(), CreateSR.class));
        // The card field is left empty for the first tap, which gets only the local message.
        pick(create, OLD, "COMPLAINT", "BILLING", "TEMP DISCN", "SAFE CUSTODY", "Carry In Service");
        Run.type(create, R.id.description, "Going away for two months");
        int toasts = ShadowToast.shownToastCount();
        create.findViewById(R.id.create_sr_button).performClick();
        assertEquals("Enter valid SMC", Run.toastAfter(toasts));
        Run.type(create, R.id.smc, "09999999999");
        create.findViewById(R.id.create_sr_button).performClick();
        // Waiting past toasts + 1 skips the first message and reaches the server's refusal.
        assertEquals("Invalid smart card number 09999999999", Run.toastAfter(toasts + 1));
        // The refused request adds a row to neither the server table nor the local SRReportData
        // table.
        assertEquals(1, rows().size());
        assertTrue(new Select().from(SRReportData.class).execute().isEmpty());
    }

    @Test
    public void aCardsQueriesCountAfreshTheNextDay() {
        ReportSR list = Run.open(ReportSR.class, new Intent(RuntimeEnvironment.getApplication(), ReportSR.class));
        Run.type(list, R.id.smc, "01234567891");
        // Six taps query the same card; the latest toast after the sixth tap is the refusal.
        for (int i = 0; i < 6; i++) list.findViewById(R.id.go_button).performClick();
        assertEquals("Try again later", ShadowToast.getTextOfLatestToast()); // the sixth query of one card in a day
        // The stored query time is moved 86,400,000 ms (24 hours) into the past, as if a day had
        // passed.
        PrefsHelper.putString(list, AppConstants.KEY_SR_QUERY_TIME, String.valueOf(System.currentTimeMillis() - 86400000L)); // a day passes
        Run.type(list, R.id.smc, "01234567890"); // the next day another card first, then the first again
        list.findViewById(R.id.go_button).performClick();
        // Toasts are counted after the other card's query, so only the repeat of the first card is
        // checked; no new toast means it was not refused.
        int toasts = ShadowToast.shownToastCount();
        Run.type(list, R.id.smc, "01234567891");
        list.findViewById(R.id.go_button).performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_data).getVisibility());
    }

    /**
     * Logs in as the seeded retailer, taps the SR tile, and waits until the first dropdown has an
     * adapter, the sign that its list has been set.
     */
    private static SrCreation open() {
        SrCreation screen = Run.tile(Run.logIn("9876500001", "2468"), R.id.home_srCreation, SrCreation.class);
        Run.until(() -> ((Spinner) screen.findViewById(R.id.sp_sr_type)).getAdapter() != null);
        return screen;
    }

    /** Picks these items in the dropdowns, first to last, as each list fills from the one before. */
    private static void pick(SrCreation screen, String... choices) {
        // These ids are SrCreation's dropdowns in dependency order; CreateSR uses OLD instead.
        pick(screen, new int[]{R.id.sp_sr_type, R.id.sp_call_type, R.id.sp_call_sub_type, R.id.sp_symptom, R.id.sp_service_type}, choices);
    }

    /**
     * Only as many dropdowns as there are choices get set, so a caller may stop partway down the
     * chain.
     */
    private static void pick(Activity screen, int[] spinners, String... choices) {
        for (int i = 0; i < choices.length; i++) {
            Spinner spinner = screen.findViewById(spinners[i]);
            // A choice missing from the list gives indexOf -1, and the assert below then fails,
            // because the selected item cannot equal that choice.
            spinner.setSelection(items(screen, spinners[i]).indexOf(choices[i]));
            // The drain lets the selection listener fill the next list before that list is read.
            Run.drain(50);
            assertEquals(choices[i], String.valueOf(spinner.getSelectedItem()));
        }
    }

    /**
     * Reads every adapter item as a string, placeholder included; the spinner's adapter must
     * already be set.
     */
    private static List<String> items(Activity screen, int id) {
        Spinner spinner = screen.findViewById(id);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) items.add(String.valueOf(spinner.getAdapter().getItem(i)));
        return items;
    }

    /** Clicks the view and gives the snackbar it brings (caught as it is added: its shown time may pass quickly). */
    private static View snackbar(SrCreation screen, int id) {
        // Setting this listener replaces any hierarchy listener the content view had, and only the
        // first snackbar added is returned.
        List<View> added = new ArrayList<>();
        ((ViewGroup) screen.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // A child counts as a snackbar when it holds the snackbar_text view.
                if (child.findViewById(R.id.snackbar_text) != null) added.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        screen.findViewById(id).performClick();
        Run.until(() -> !added.isEmpty());
        return added.get(0);
    }

    /**
     * The latest popup window shown in the application, or null when none has been shown.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The server's service_requests rows as the store returns them, read again on each call.
     */
    private static List<Map<String, String>> rows() {
        return StandIn.running.store.table("service_requests");
    }
}
