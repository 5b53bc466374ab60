/*
 * Robolectric tests of start-up and login, run from the launcher intent. LoadingPage authenticates
 * the app and asks for permissions, then MainActivity takes a mobile number and T-PIN. The tests
 * check which screen each user type reaches and its type extra, the server's refusal messages,
 * field errors that send nothing, and the saved-mobile PIN pad. They also check the local lock
 * after five failures, the day-long block at the 25th, and the update dialog. The server is reset
 * before each test and its settings restored after it, because several tests change
 * StandIn.running.settings. Waits poll the main looper with drain until an activity or toast
 * appears or Run.TIMEOUT passes.
 */
package com.dravitec.rbuzz.retailerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.andrognito.pinlockview.PinLockView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import standin.StandIn;
import unnamed.AppConstants;
import unnamed.PrefsHelper;

/** Start-up and login against the stand-in server, run from the launcher as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The Robolectric application, used for the launch intent, the prefs and permission grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serverUp() throws Exception {
        StandIn.startOrReset();
    }

    @After
    public void settingsBack() throws Exception {
        // putAll overwrites each key found in the loaded settings, which undoes changes such as
        // min.version, login.lock.minutes or credential.poiu.
        StandIn.running.settings.putAll(StandIn.loadSettings());
    }

    @Test
    public void eachRetailerLogsInToItsScreen() {
        // Each call starts the app afresh and taps change_user, because after the first login the
        // saved mobile brings up the PIN pad.
        assertLogsIn("9876500001", "2468", "HomePagerActivity", 2); // retailer
        assertLogsIn("9876500002", "1357", "HomePagerActivity", 1); // field officer
        assertLogsIn("9876500003", "8642", "HomePagerActivity", 3); // distributor
        assertLogsIn("9876500004", "1234", "TpinChange", 2);        // T-PIN 1234 must be changed
        // The last login was 9876500004's, so the global holds that account's balance.
        assertEquals("820.50", DraviTecGlobal.walletBalance);          // its balance, fetched after the login
    }

    @Test
    public void wrongTpinShowsTheServersReasonAndCounts() {
        MainActivity login = startApp();
        submitLogin(login, "9876500001", "9999");
        // The server's reason is shown exactly as given.
        assertEquals("ILLEGAL_APPROACH", awaitToast());
        // One failure is counted twice: once for this mobile and once in the overall ATTEMPTS_KEY
        // count.
        assertEquals(1, PrefsHelper.getAttempts(app, "9876500001"));
        assertEquals(1, PrefsHelper.getInt(app, AppConstants.ATTEMPTS_KEY));

        // An unregistered number gets a different message from the server.
        submitLogin(login, "9123456780", "1111");
        assertEquals("Mobile number not registered", awaitToast());
    }

    @Test
    public void emptyOrShortFieldsShowErrorsAndSendNothing() {
        MainActivity login = startApp();
        // The counter is compared after both submits. If it is unchanged, neither submit reached
        // StandIn.
        int sent = StandIn.signedRequests.get();
        submitLogin(login, "", "");
        assertEquals("Enter mobile no", ((EditText) login.findViewById(R.id.mob_no)).getError().toString());
        assertEquals("Enter T_pin", ((EditText) login.findViewById(R.id.t_pin)).getError().toString());
        // A five-digit mobile and a two-digit T-PIN are refused too. The 300 ms drain would let a
        // late request be counted.
        submitLogin(login, "98765", "12");
        drain(300);
        assertEquals(sent, StandIn.signedRequests.get());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void savedMobileGetsThePinPadAndChangeUserBringsTheForm() {
        // A first login saves the mobile, so the next start shows the PIN pad for it.
        assertLogsIn("9876500001", "2468", "HomePagerActivity", 2);
        MainActivity login = startApp();
        assertEquals(View.VISIBLE, login.findViewById(R.id.activity_lock).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.login_layout).getVisibility());
        assertEquals("Login as: 9876500001", ((TextView) login.findViewById(R.id.login_id)).getText().toString());

        // The test waits past the login's tap guard before using the pad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PinLockView pad = login.findViewById(R.id.pin_lock_view);
        // Pad keys are found by their digit tag. Entering the saved mobile's four digits logs in
        // without the form.
        for (char digit : "2468".toCharArray()) pad.findViewWithTag(String.valueOf(digit)).performClick();
        Intent next = awaitNextActivity(login);
        assertEquals(getClass().getPackage().getName() + ".HomePagerActivity", next.getComponent().getClassName());

        login = startApp();
        // change_user brings back the form and clears the saved mobile, as the prefs check below
        // confirms.
        login.findViewById(R.id.change_user).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.activity_lock).getVisibility());
        assertNull(PrefsHelper.getString(app, AppConstants.SAVED_MOBILE_KEY));
    }

    @Test
    public void fiveWrongTpinsLockTheMobileForTheServersMinutes() {
        // The lock length is set to 7 on the server, and the app's message must show that number.
        StandIn.running.settings.setProperty("login.lock.minutes", "7");
        MainActivity login = startApp();
        for (int i = 0; i < 5; i++) {
            submitLogin(login, "9876500001", "9999");
            assertEquals("ILLEGAL_APPROACH", awaitToast());
        }
        // From here, only the request sent after the local lock ends should reach the server.
        int sent = StandIn.signedRequests.get();
        submitLogin(login, "9876500001", "2468"); // the lock starts
        // LOCK_START_KEY holds the start time in milliseconds as a string. Moving it back 6
        // minutes leaves 1 of the 7.
        long start = Long.parseLong(PrefsHelper.getString(app, AppConstants.LOCK_START_KEY));
        PrefsHelper.putString(app, AppConstants.LOCK_START_KEY, String.valueOf(start - 6 * 60000)); // 6 of the 7 minutes gone
        submitLogin(login, "9876500001", "2468");
        // The message still names the full 7 minutes, not the 1 minute left.
        assertEquals("Limit Exceed,try again after 7 minutes", ShadowToast.getTextOfLatestToast()); // shown at the tap
        drain(300);
        // Neither tap during the lock sent a request.
        assertEquals(sent, StandIn.signedRequests.get());

        // Moved back the full 7 minutes, the lock has run out and the tap reaches the server.
        PrefsHelper.putString(app, AppConstants.LOCK_START_KEY, String.valueOf(start - 7 * 60000)); // the lock is over
        submitLogin(login, "9876500001", "2468");
        awaitToast(); // the server's own lock still runs
        assertEquals(sent + 1, StandIn.signedRequests.get());
    }

    @Test
    public void the25thFailureBlocksLoginForADayThenClearsThePrefs() {
        MainActivity login = startApp();
        // With 24 failures already stored, this wrong T-PIN for another mobile is the 25th.
        PrefsHelper.putInt(app, AppConstants.ATTEMPTS_KEY, 24);
        submitLogin(login, "9876500002", "9999");
        assertEquals("ILLEGAL_APPROACH", awaitToast());
        int sent = StandIn.signedRequests.get();
        // The block applies to any mobile, not only the one that failed.
        submitLogin(login, "9876500001", "2468");
        assertEquals("Exceed the limit of login!\nTry after 24 hours", ShadowToast.getTextOfLatestToast()); // shown at the tap
        drain(300);
        assertEquals(sent, StandIn.signedRequests.get());

        // LIMIT_TIME_KEY holds when the block began, in milliseconds. Moving it back 24 hours ends
        // the block.
        long since = Long.parseLong(PrefsHelper.getString(app, AppConstants.LIMIT_TIME_KEY));
        PrefsHelper.putString(app, AppConstants.LIMIT_TIME_KEY, String.valueOf(since - 24 * 3600000L)); // a day later
        submitLogin(login, "9876500001", "2468");
        // After the day, the failing mobile's count is cleared to 0 and the login goes through.
        assertEquals(0, PrefsHelper.getAttempts(app, "9876500002"));
        assertEquals(getClass().getPackage().getName() + ".HomePagerActivity", awaitNextActivity(login).getComponent().getClassName());
    }

    @Test
    public void anOldVersionGetsTheUpdateDialogAndNoLogin() {
        // A minimum version of 2.0.42 on the server sends start-up to the update path.
        StandIn.running.settings.setProperty("min.version", "2.0.42");
        assertUpdateOffered("Kindly update latest version of mobile app.");
    }

    @Test
    public void wrongAppCredentialsGetTheUpdateDialogAndNoLogin() {
        // With the server's credential.poiu changed, the app's credentials no longer match.
        StandIn.running.settings.setProperty("credential.poiu", "not-the-apps");
        assertUpdateOffered("Please Contact Support Team.");
    }

    private void assertUpdateOffered(String message) {
        // The toast count is taken before LoadingPage is built, because its toast can appear
        // during setup.
        int shown = ShadowToast.shownToastCount();
        LoadingPage loading = startLoading(); // its answer may come during the start
        assertEquals(message, awaitToast(shown));
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("Update the latest version!", ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        // After a further drain, no permission was asked and no screen was started, so the update
        // dialog stops the login.
        drain(300);
        assertNull(shadowOf(loading).getLastRequestedPermission());
        assertNull(shadowOf(loading).getNextStartedActivity());
        ((androidx.appcompat.app.AlertDialog) update).getButton(Dialog.BUTTON_POSITIVE).performClick();
        drain(100);
        // The positive button opens the market URI for this package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(loading).getNextStartedActivity().getDataString());
    }

    /**
     * Starts the app, switches to the form, logs in and checks both the next screen and its type
     * extra.
     */
    private void assertLogsIn(String mobile, String tpin, String screen, int type) {
        MainActivity login = startApp();
        login.findViewById(R.id.change_user).performClick();
        submitLogin(login, mobile, tpin);
        Intent next = awaitNextActivity(login);
        assertEquals(getClass().getPackage().getName() + "." + screen, next.getComponent().getClassName());
        // The type extra defaults to -1, so a missing extra fails.
        assertEquals(type, next.getIntExtra("type", -1));
    }

    /** The launcher's activity (LoadingPage) up to the login screen: app authentication, then the permissions (asked once, granted). */
    private MainActivity startApp() {
        LoadingPage loading = startLoading();
        long deadline = System.currentTimeMillis() + Run.TIMEOUT;
        // The loop waits until either a permission request or a started activity appears. peek
        // leaves the intent queued for the read below.
        while (shadowOf(loading).getLastRequestedPermission() == null && shadowOf(loading).peekNextStartedActivity() == null
                && System.currentTimeMillis() < deadline) drain(10);
        // Only if asked: the requested permissions are granted and the result is passed back to
        // LoadingPage with all of them granted.
        if (shadowOf(loading).getLastRequestedPermission() != null) {
            String[] asked = shadowOf(loading).getLastRequestedPermission().requestedPermissions;
            shadowOf(app).grantPermissions(asked);
            int[] granted = new int[asked.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // Dropping the queued intents means the intent read next is the one started after the
            // result.
            shadowOf(loading).clearNextStartedActivities(); // the permission dialog
            loading.onRequestPermissionsResult(110, asked, granted);
        }
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertNotNull("start-up did not reach the login", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private LoadingPage startLoading() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoadingPage.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(LoadingPage.class, launch).setup().get();
    }

    private void submitLogin(MainActivity login, String mobile, String tpin) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the login ignores taps within a second
        ((EditText) login.findViewById(R.id.mob_no)).setText(mobile);
        ((EditText) login.findViewById(R.id.t_pin)).setText(tpin);
        login.findViewById(R.id.login).performClick();
    }

    /**
     * Polls every 10 ms until the activity starts another screen or Run.TIMEOUT passes, and fails
     * if none starts.
     */
    private Intent awaitNextActivity(Activity activity) {
        long deadline = System.currentTimeMillis() + Run.TIMEOUT;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < deadline) drain(10);
        assertNotNull("no next screen", next);
        return next;
    }

    private String awaitToast() {
        return awaitToast(ShadowToast.shownToastCount());
    }

    /**
     * Waits until the toast count passes shown, then returns the latest toast's text. A count
     * taken earlier also catches a toast already shown.
     */
    private String awaitToast(int shown) {
        long deadline = System.currentTimeMillis() + Run.TIMEOUT;
        while (ShadowToast.shownToastCount() == shown && System.currentTimeMillis() < deadline) drain(10);
        assertTrue("no message shown", ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Idles the main looper every 10 ms, in real time, until millis have passed. It always idles
     * at least once, so tasks posted while it sleeps still get run.
     */
    private static void drain(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being ignored.
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }
}
