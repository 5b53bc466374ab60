/*
 * Drives the troubleshooter opened from the home tile, checking the dialog and result screens it
 * shows and the commands the server records in troubleshoot_log. open logs in and waits until the
 * channel message has loaded. submit types a card, picks an error code, presses Submit and Ok on
 * the channel-message dialog. answer takes each TroubleShootConfirmActivity the refresh starts for
 * a result, waits out its delay before No appears, and returns the chosen answer to the screen.
 * log() reads the server's table, which the tests slice per run to see which refresh levels were
 * sent.
 */
package com.dravitec.rbuzz.retailerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.StandIn;
import unnamed.AppConstants;
import unnamed.CommandType;

/** The troubleshooter: a card's remote refresh in the levels the server asks for, run from the home tile. */
@RunWith(RobolectricTestRunner.class)
public class TroubleshootTest {

    @Before
    public void up() throws Exception {
        // Each test needs the server up before it logs in.
        Run.serverUp();
    }

    @Test
    public void notFixedGoesThroughEachLevelTheServerAsksFor() {
        TroubleshootActivity screen = open();
        // the error codes in the spinner's order, and the commands the server sends for each, level by level
        String[][] commands = {{"CC_REFRESH", "CREATE_LDA", "FULL_REAUTH"}, {"CHANNEL_REFRESH", "CREATE_LDA"},
                {"ENTITLEMENT_REFRESH", "PAIRING_RESET", "FULL_REAUTH"}, {"ACTIVATION_REFRESH"}, {"CC_REFRESH", "CREATE_LDA", "FULL_REAUTH"}};
        // Keeps the last run's result intent so the status screen can be opened from it after the
        // loop.
        Intent result = null;
        for (int option = 0; option < commands.length; option++) {
            // The log grows across runs, so each run's rows are the slice from this size to the
            // end.
            int before = log().size();
            // Every error code first shows the same channel message.
            assertEquals("Make sure customer STB and TV switched on, keep in channel no 100", submit(screen, "01234567890", option));
            // One "not fixed" answer per level after the first, with request codes 841, 842 and so
            // on: the three-command row gets answers at 841 and 842, its third command then ends
            // the run.
            for (int level = 1; level < commands[option].length; level++) answer(screen, 840 + level, false);
            result = Run.next(screen);
            assertEquals(StatusActivity.class.getName(), result.getComponent().getClassName());
            assertTrue(result.getBooleanExtra(AppConstants.EXTRA_IS_SUCCESS, false));
            // A run that reaches FULL_REAUTH ends with that restart message; the shorter runs end
            // with the generic success title.
            assertEquals(commands[option].length == 3 ? "Refresh FULL_REAUTH sent to 01234567890. Please restart the STB"
                    : "Your request has been processed Successfully", result.getStringExtra(AppConstants.EXTRA_MESSAGE_TITLE));
            List<Map<String, String>> sent = log().subList(before, log().size());
            // Exactly one logged row per command, each with the card and the retailer RT10001.
            assertEquals(commands[option].length, sent.size());
            for (int level = 0; level < sent.size(); level++) {
                assertEquals(commands[option][level], sent.get(level).get("command"));
                assertEquals("01234567890", sent.get(level).get("smc"));
                assertEquals("RT10001", sent.get(level).get("retailer"));
            }
        }
        List<String> logged = new ArrayList<>();
        // Collects what the screen wrote under its own tag in the Android log.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(screen.tag)) logged.add(item.msg);
        // The initial call and the first two levels are each logged with the card number.
        assertTrue(logged.containsAll(List.of("TroubleInitial : 01234567890", "TroubleLevel1 : 01234567890", "TroubleLevel2 : 01234567890")));
        assertFalse(String.join("\n", logged).contains("9876500001")); // the retailer's mobile, sent in each payload
        StatusActivity status = Run.open(StatusActivity.class, result); // the result screen's button to the reports
        status.findViewById(R.id.report).performClick();
        assertEquals(NewReportActivity.class.getName(), shadowOf(status).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fixedEndsTheRefresh() {
        TroubleshootActivity screen = open();
        submit(screen, "CR-1000004", 2); // E-19 & E-100 by CR-ID: the server answers the card's number
        // Answering fixed at the first level (841) ends the flow: no result screen starts and only
        // the initial command is logged.
        answer(screen, 841, true);
        // Gives the main looper 500 ms so any further request would have been sent before the
        // checks.
        Run.drain(500);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(1, log().size());
        // The CR-ID was resolved to that card number by the server.
        assertEquals("01234567893", log().get(0).get("smc"));
    }

    @Test
    public void cardFromRmn() {
        TroubleshootActivity screen = open();
        // Switches the form to looking a card up by registered mobile number.
        screen.findViewById(R.id.rmn_option).performClick();
        Run.type(screen, R.id.rmnedt, "9840012345"); // one card: it fills the field
        screen.findViewById(R.id.rmn_info).performClick();
        // The lookup answers asynchronously, so the test waits for the card number to appear.
        Run.until(() -> Run.text(screen, R.id.smc_trouble_shoot).equals("01234567890"));
        int toasts = ShadowToast.shownToastCount();
        Run.type(screen, R.id.rmnedt, "9000000000");
        screen.findViewById(R.id.rmn_info).performClick();
        // A mobile with no card is answered with a toast naming it.
        assertEquals("No smart card registered with 9000000000", Run.toastAfter(toasts));
    }

    @Test
    public void unknownOrEmptyCardIsRefused() {
        TroubleshootActivity screen = open();
        int sent = StandIn.signedRequests.get();
        Run.type(screen, R.id.smc_trouble_shoot, "");
        // An empty card field is refused on the screen; the signed-request count shows nothing
        // went out.
        screen.findViewById(R.id.submit_trouble_shoot).performClick();
        assertEquals("Enter SMC/CDSN No./CR-ID", Run.error(screen, R.id.smc_trouble_shoot));
        assertEquals(sent, StandIn.signedRequests.get());

        submit(screen, "09999999999", 0);
        Intent result = Run.next(screen);
        // An unknown card does reach the server and comes back as a failed result screen, with
        // nothing logged.
        assertFalse(result.getBooleanExtra(AppConstants.EXTRA_IS_SUCCESS, true));
        assertEquals("Smart card / CR-ID 09999999999 not found", result.getStringExtra(AppConstants.EXTRA_MESSAGE_TITLE));
        assertTrue(log().isEmpty());
    }

    @Test
    public void failuresShowTheCodesMessage() {
        StandIn.running.store.table("troubleshoot_message").clear(); // no message to give: an error answer
        // Logs in directly rather than through open(), whose wait for the channel message would
        // never end here.
        HomePagerActivity home = Run.logIn("9876500001", "2468");
        int toasts = ShadowToast.shownToastCount();
        TroubleshootActivity screen = Run.tile(home, R.id.troubleshooter, TroubleshootActivity.class);
        assertEquals("Unable to get the channel number message from server", Run.toastAfter(toasts));

        // Replaces the server's handler for the initial troubleshoot request for the rest of this
        // test.
        StandIn.running.signed(AppConstants.URL_TROUBLESHOOT_INITIAL, request -> {
            throw new IllegalStateException("server down"); // no answer: HTTP 500
        });
        toasts = ShadowToast.shownToastCount();
        submit(screen, "01234567890", 0);
        // A failed request shows the generic error toast and leaves the screen open.
        assertEquals(AppConstants.GENERIC_ERROR, Run.toastAfter(toasts));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void typeListShowsTheGivenCommands() {
        // A single command type, passed as a serializable list extra, should become a single list
        // row.
        CommandType refresh = new CommandType();
        refresh.setName("CC_REFRESH");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TroubleShootTypeActivity.class)
                .putExtra("COMMAND_TYPE", new ArrayList<>(Arrays.asList(refresh)));
        TroubleShootTypeActivity screen = Run.open(TroubleShootTypeActivity.class, intent);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("CC_REFRESH", Run.text(list.getChildAt(0), R.id.command_name));
    }

    private static TroubleshootActivity open() {
        // Opened from the home tile after logging in as RT10001.
        TroubleshootActivity screen = Run.tile(Run.logIn("9876500001", "2468"), R.id.troubleshooter, TroubleshootActivity.class);
        // submit reads this message from the dialog, so the screen must have loaded it first.
        Run.until(() -> screen.channelMessage.endsWith("channel no 100"));
        return screen;
    }

    /** The card typed, the error code picked, Submit, and Ok on the channel message; that message. */
    private static String submit(TroubleshootActivity screen, String card, int option) {
        Run.type(screen, R.id.smc_trouble_shoot, card);
        ((android.widget.Spinner) screen.findViewById(R.id.request_spinner)).setSelection(option);
        // The 50 ms drain lets the spinner's selection reach the screen before Submit is pressed.
        Run.drain(50);
        // The previous dialog is kept so dialogAfter returns only one opened by this Submit.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.submit_trouble_shoot).performClick();
        AlertDialog message = (AlertDialog) Run.dialogAfter(before);
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's text is read from the platform's standard message view.
        return ((TextView) message.findViewById(android.R.id.message)).getText().toString();
    }

    /** The confirm screen the refresh opens, waited out, and its answer (fixed or not) handed back. */
    private static void answer(TroubleshootActivity screen, int requestCode, boolean fixed) {
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult started;
        do { // the screens started without a result come by too
            // Polls until a screen is started for a result; entries with request code -1 were
            // started without one and are skipped.
            Run.until(() -> shadow.peekNextStartedActivityForResult() != null);
            started = shadow.getNextStartedActivityForResult();
        } while (started.requestCode == -1);
        assertEquals(requestCode, started.requestCode);
        // A screen started for a result is also queued as a plain start; taking it out keeps later
        // Run.next calls on the result screen.
        shadow.getNextStartedActivity();
        // Built from the started intent so the confirm screen sees the extras the troubleshooter
        // gave it.
        TroubleShootConfirmActivity confirm = Robolectric.buildActivity(TroubleShootConfirmActivity.class, started.intent).setup().get();
        assertEquals(View.GONE, confirm.findViewById(R.id.no).getVisibility());
        // Advances the main looper's clock 31 seconds, after which No is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.no).getVisibility());
        confirm.findViewById(fixed ? R.id.yes : R.id.no).performClick();
        assertTrue(confirm.isFinishing());
        // Delivers the confirm screen's result code and data back to the troubleshooter, as if it
        // had finished.
        shadow.receiveResult(started.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
    }

    private static List<Map<String, String>> log() {
        // The server's rows for sent refresh commands, in the order they were logged.
        return StandIn.running.store.table("troubleshoot_log");
    }
}
