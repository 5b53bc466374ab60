/*
 * Drives the T-PIN screens under Robolectric against the server that StandIn runs, checking what
 * the screens show and what the server's store holds afterwards. Each test logs in through
 * submitLogin, which walks the launch screen into the login form, then follows the intent the
 * login starts into TpinChange or opens ReqpinActivity directly. otpSent waits for the OTP
 * request's answer and reads the code back from the server's SMS table. verifyOtp returns on
 * either outcome of the check. refusal reads a failed result from the StatusActivity intent that a
 * refusal starts.
 */
package com.dravitec.rbuzz.retailerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import standin.StandIn;
import unnamed.AppConstants;

/** T-PIN change (OTP, verify, old and new T-PIN) and the new T-PIN request, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TpinTest {
    /**
     * Robolectric's application, used to build intents and to find the package's launch intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void up() throws Exception {
        // The server has to be up before each test, since every screen opened below sends its
        // requests to it.
        Run.serverUp();
    }

    @Test
    public void tpin1234IsChangedAfterAnOtpAndTheNewOneLogsIn() {
        // Taken before any request is sent and read only after the change, keyed by the names of
        // the requests the screens made.
        Map<String, Boolean> tls = Run.overTls();
        // With the T-PIN 1234 the login starts the change screen rather than home, so that intent
        // is opened as TpinChange.
        TpinChange screen = Run.open(TpinChange.class, Run.next(submitLogin("9876500004", "1234")));
        verifyOtp(screen, otpSent(screen, "9876500004"));
        // A correct OTP swaps the cards: the change form shows and the OTP form hides.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.card_pin_change).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.card_otp).getVisibility());

        // The count is taken before the click so toastAfter returns only the toast this submit
        // shows.
        int toasts = ShadowToast.shownToastCount();
        Run.type(screen, R.id.old_tpin, "1234");
        Run.type(screen, R.id.new_tpin, "5790");
        screen.findViewById(R.id.submit_tpin).performClick();
        assertEquals("T-PIN changed successfully", Run.toastAfter(toasts));
        // A successful change ends the session: the next screen started is the launch screen.
        assertEquals(LoadingPage.class.getName(), Run.next(screen).getComponent().getClassName()); // logged out
        // The server's row for RT10002, the retailer of this mobile, now holds the new T-PIN.
        assertEquals("5790", StandIn.running.store.find("retailers", "id", "RT10002").get("tpin"));
        assertEquals(List.of(true, true), List.of(tls.get("TpinchangebyOTP"), tls.get("VerifyOTP"))); // over TLS

        toasts = ShadowToast.shownToastCount();
        submitLogin("9876500004", "1234");
        // The old T-PIN no longer logs in and is answered with this toast.
        assertEquals("ILLEGAL_APPROACH", Run.toastAfter(toasts));
        assertEquals(HomePagerActivity.class.getName(), Run.next(submitLogin("9876500004", "5790")).getComponent().getClassName());
    }

    @Test
    public void aWrongOtpAndAWrongOldTpinShowTheServersRefusal() {
        TpinChange screen = Run.open(TpinChange.class, Run.next(submitLogin("9876500004", "1234")));
        String otp = otpSent(screen, "9876500004");
        // Picks an OTP sure to differ from the real one: if the SMS carried 000000 the test sends
        // 111111, otherwise 000000.
        verifyOtp(screen, otp.equals("000000") ? "111111" : "000000");
        assertEquals("Invalid OTP", refusal(screen));
        // After a refusal the change form stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.card_pin_change).getVisibility());

        // The same screen still accepts the right OTP after a wrong one.
        verifyOtp(screen, otp);
        Run.type(screen, R.id.old_tpin, "4321");
        Run.type(screen, R.id.new_tpin, "5790");
        screen.findViewById(R.id.submit_tpin).performClick();
        assertEquals("Old T-PIN is wrong", refusal(screen));
        // A wrong old T-PIN leaves the stored T-PIN at 1234.
        assertEquals("1234", StandIn.running.store.find("retailers", "id", "RT10002").get("tpin"));
    }

    @Test
    public void emptyOrShortFieldsShowTheirErrorsAndSendNothing() {
        TpinChange screen = Run.open(TpinChange.class, Run.next(submitLogin("9876500004", "1234")));
        otpSent(screen, "9876500004");
        // Counted after the OTP request, so any later signed request would raise it.
        int sent = StandIn.signedRequests.get();
        screen.findViewById(R.id.submit_tpin).performClick();
        assertEquals("Enter T-pin", Run.error(screen, R.id.old_tpin));
        assertEquals("Enter New T-pin", Run.error(screen, R.id.new_tpin));
        assertEquals("Enter OTP", Run.error(screen, R.id.otp_pin));
        // Too-short values (a five-digit OTP, three-digit T-PINs) raise the same errors as empty
        // ones.
        Run.type(screen, R.id.otp_pin, "12345");
        Run.type(screen, R.id.old_tpin, "123");
        Run.type(screen, R.id.new_tpin, "579");
        screen.findViewById(R.id.submit_tpin).performClick();
        assertEquals("Enter T-pin", Run.error(screen, R.id.old_tpin));
        assertEquals("Enter New T-pin", Run.error(screen, R.id.new_tpin));
        assertEquals("Enter OTP", Run.error(screen, R.id.otp_pin));
        // Runs the main looper for 300 ms so a request, if one were sent, would be counted before
        // the check.
        Run.drain(300);
        assertEquals(sent, StandIn.signedRequests.get());
    }

    @Test
    public void aNewTpinIsSentToTheMobileOfItsResellerId() {
        // Requesting a new T-PIN needs no login, so the screen is opened straight from an intent.
        ReqpinActivity screen = Run.open(ReqpinActivity.class, new Intent(app, ReqpinActivity.class));
        screen.findViewById(R.id.reqpin).performClick();
        assertEquals("Enter Mobile No.", Run.error(screen, R.id.mob_no));
        assertEquals("Enter reseller id", Run.error(screen, R.id.reseller_id));

        int toasts = ShadowToast.shownToastCount();
        Run.type(screen, R.id.mob_no, "9876500001");
        Run.type(screen, R.id.reseller_id, "RT10002");
        screen.findViewById(R.id.reqpin).performClick();
        // 9876500001 belongs to RT10001, not RT10002, so the pair is refused and RT10001's T-PIN
        // stays 2468.
        assertEquals("Mobile number and reseller id do not match", Run.toastAfter(toasts));
        assertEquals("2468", StandIn.running.store.find("retailers", "id", "RT10001").get("tpin"));

        toasts = ShadowToast.shownToastCount();
        Run.type(screen, R.id.reseller_id, "RT10001");
        screen.findViewById(R.id.reqpin).performClick();
        assertEquals("T-pin sent to your registered mobile number", Run.toastAfter(toasts));
        // On success the screen closes itself.
        assertTrue(screen.isFinishing());
        // The new T-PIN is read from the store, then checked against the SMS text and used to log
        // in.
        String tpin = StandIn.running.store.find("retailers", "id", "RT10001").get("tpin");
        assertEquals("Your new T-PIN is " + tpin, lastSms("9876500001"));
        assertEquals(HomePagerActivity.class.getName(), Run.next(submitLogin("9876500001", tpin)).getComponent().getClassName());
    }

    /** The login form filled and submitted. */
    private MainActivity submitLogin(String mobile, String tpin) {
        // The package's launch intent opens LoadingPage, whose next intent is the login screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity login = Run.open(MainActivity.class, Run.next(Run.open(LoadingPage.class, launch)));
        login.findViewById(R.id.change_user).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the login ignores taps within a second
        Run.type(login, R.id.mob_no, mobile);
        Run.type(login, R.id.t_pin, tpin);
        // Returns without waiting; callers read the login's outcome through Run.next or the toast
        // count.
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /** The OTP the server texted when the screen opened, once the screen shows its transaction id. */
    private String otpSent(TpinChange screen, String mobile) {
        // The SMS table is read only once the txnid field is filled, which here marks the OTP
        // request as answered.
        Run.until(() -> !Run.text(screen, R.id.txnid).isEmpty());
        String text = lastSms(mobile);
        // The OTP is the last six characters of the text: a message ending in 123456 gives 123456.
        return text.substring(text.length() - 6);
    }

    private void verifyOtp(TpinChange screen, String otp) {
        Run.type(screen, R.id.otp_pin, otp);
        screen.findViewById(R.id.verify_otp).performClick();
        // The wait ends on success (change form shown) or on a refusal starting another screen;
        // peek leaves that intent in place for refusal to take.
        Run.until(() -> screen.findViewById(R.id.card_pin_change).getVisibility() == View.VISIBLE
                || shadowOf(screen).peekNextStartedActivity() != null);
    }

    /** The message of the result screen the refusal opens. */
    private static String refusal(TpinChange screen) {
        Intent result = Run.next(screen);
        assertEquals(StatusActivity.class.getName(), result.getComponent().getClassName());
        // The default true makes a missing success flag fail the check as well.
        assertEquals(false, result.getBooleanExtra(AppConstants.EXTRA_IS_SUCCESS, true));
        return result.getStringExtra(AppConstants.EXTRA_MESSAGE_TITLE);
    }

    private static String lastSms(String mobile) {
        List<Map<String, String>> sent = StandIn.running.store.all("sms", "mobile", mobile);
        // The newest SMS to that mobile; an empty list throws instead of returning null.
        return sent.get(sent.size() - 1).get("text");
    }
}
