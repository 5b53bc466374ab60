package com.dravitec.rbuzz.retailerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsExchange;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import standin.StandIn;

/** Runs the app as its user does, against the stand-in server: start, log in, type, tap, wait, read. */
final class Run {
    static final long TIMEOUT = 30000; // ms for an answer

    private Run() {
    }

    /** The stand-in server with its seed data, and the permissions the user grants. */
    static void serverUp() throws Exception {
        StandIn.startOrReset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
    }

    /** From the launcher through the login form to the home pager, its balance fetched. */
    static HomePagerActivity logIn(String mobile, String tpin) {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity login = Robolectric.buildActivity(MainActivity.class,
                next(Robolectric.buildActivity(LoadingPage.class, launch).setup().get())).setup().get();
        login.findViewById(R.id.change_user).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the login ignores taps within a second
        type(login, R.id.mob_no, mobile);
        type(login, R.id.t_pin, tpin);
        login.findViewById(R.id.login).performClick();
        HomePagerActivity home = Robolectric.buildActivity(HomePagerActivity.class, next(login)).setup().get();
        drain(2000); // the home page after 50 ms, the balance fetched 1.5 s later
        return home;
    }

    /** The home menu's tile with this id tapped (in the current menu, not the older one beside it), and the screen it starts. */
    static <T extends Activity> T tile(HomePagerActivity home, int id, Class<T> screen) {
        home.pagerAdapter.getItem(2).getView().findViewById(R.id.full_layout).findViewById(id).performClick();
        return open(screen, next(home));
    }

    /** The screen of the intent, created, started and resumed. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        if (intent.getComponent() != null) assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        drain(50);
        return activity;
    }

    /** The next screen the activity starts, waited for. */
    static Intent next(Activity activity) {
        Intent next;
        for (long end = System.currentTimeMillis() + TIMEOUT; (next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end; ) drain(10);
        assertNotNull("no next screen", next);
        return next;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The error shown on a field, or null. */
    static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** The text of the next toast shown after {@code shown} toasts, waited for. */
    static String toastAfter(int shown) {
        until(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A dialog opened after {@code before}, waited for. */
    static Dialog dialogAfter(Dialog before) {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    /** All the text a view shows, its children's joined by newlines. */
    static String shown(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder s = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() != View.VISIBLE) continue;
                String t = shown(group.getChildAt(i));
                if (!t.isEmpty()) s.append(s.length() > 0 ? "\n" : "").append(t);
            }
        }
        return s.toString();
    }

    /** Runs the main looper until the condition holds; fails after {@link #TIMEOUT}. */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            drain(10);
        }
    }

    static void drain(long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Per route of the stand-in from now on, whether all its requests came over TLS; the routes answer as before. */
    static Map<String, Boolean> overTls() {
        Map<String, StandIn.RouteHandler> routes = ReflectionHelpers.getField(StandIn.running, "routes");
        Map<String, Boolean> tls = new ConcurrentHashMap<>();
        routes.replaceAll((name, handler) -> request -> {
            tls.merge(name, ReflectionHelpers.getField(request, "exchange") instanceof HttpsExchange, Boolean::logicalAnd);
            return handler.handle(request);
        });
        return tls;
    }
}
