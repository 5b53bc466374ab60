/*
 * Checks four areas: the web-page buttons of ImagesActivity, the notifications
 * MyFirebaseMessagingService posts for push messages, the runtime-permission gate in front of
 * login, and AndroidGPSTrackingActivity's location check. For notifications it also checks the
 * screens their taps open. Push tests switch the app's process importance between foreground and
 * cached through the ActivityManager shadow. They send payloads either with notification keys or
 * as plain data. Permission tests feed answers back through answer, which plays the result of the
 * platform's permission dialog.
 */
package com.dravitec.rbuzz.retailerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.dravitec.rbuzz.retailerapp.firebase.MyFirebaseMessagingService;

/** The web pages, push messages and their notifications, the permission gate and the GPS check. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * The test application is used for system services and as the shadow that records activities
     * started from notification taps.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void up() throws Exception {
        Run.serverUp();
    }

    @Test
    public void eachButtonLoadsItsPageWhichTheServerServes() throws Exception {
        HomePagerActivity home = Run.logIn("9876500001", "2468");
        // Each row holds a button id, the URL the WebView must load, and a snippet the served HTML
        // must contain.
        Object[][] pages = {{R.id.select_recharge, "http://portal.example/mapi_tst/rechargepack.aspx", "<td>Basic Pack SD</td><td>6 Special</td><td>Rs 1100</td>"},
                {R.id.select_acquistion, "http://portal.example/mapi_testprod/newconnection.aspx", "<td>600028</td><td>Raja Annamalai Puram</td>"},
                {R.id.select_leaflet, "http://portal.example/mapi_testprod/leaflet.aspx", "<img src=\"http://portal.example/banners/offer2.png\">"}};
        for (Object[] page : pages) {
            // The screen is reopened through its home tile for every page, because a button click
            // hides the buttons layout.
            ImagesActivity screen = Run.tile(home, R.id.dpolayout, ImagesActivity.class);
            assertEquals("Hi Sri Lakshmi Stores", Run.text(screen, R.id.ret_info_name));
            screen.findViewById((int) page[0]).performClick();
            assertEquals(View.GONE, screen.findViewById(R.id.btn_relative).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.webview_relative).getVisibility());
            // The WebView shadow only records the URL, so the page is then fetched directly to
            // check that the server serves HTML holding the row's snippet.
            assertEquals(page[1], shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
            try (InputStream in = new URL((String) page[1]).openStream()) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(html, html.startsWith("<!DOCTYPE html>") && html.contains((String) page[2]));
            }
        }
    }

    @Test
    public void eachPushTitleNotifiesAndItsTapOpensItsScreenInBothPayloadForms() throws Exception {
        Object[][] titles = {{"BalanceTransfer", BalanceTransfer.class},
                {"BasePackChange", PlanDetailsActivity.class}, {"AddonPurchase", BoquetAlacarte.class},
                {"SrCreation", SrCreation.class}, {"PinGeneration", Activation.class}, {"PinReversal", PinReversal.class},
                {"LeadGeneration", LeadLayout.class}, {"TpinChange", TpinChange.class}, {"Offers", LoadingPage.class}, {"TOPUP", HomePagerActivity.class}};
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ActivityManager activities = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The first entry is taken as the app's own process; each pass edits its importance and
        // hands setProcesses a fresh copy of the list.
        List<ActivityManager.RunningAppProcessInfo> processes = activities.getRunningAppProcesses(); // the app's, in the foreground
        for (boolean inForeground : new boolean[]{true, false}) {
            // The first pass runs in the foreground and the second as cached.
            processes.get(0).importance = inForeground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            shadowOf(activities).setProcesses(new ArrayList<>(processes));
            for (Object[] title : titles) {
                String text = "Dravitec - " + title[0], body = "About " + title[0];
                RemoteMessage.Builder message = new RemoteMessage.Builder("retailer@fcm.googleapis.com");
                // The foreground form carries the gcm.n.* notification keys, with gcm.n.e set to
                // 1. The background form carries only plain title and body data. Both must yield
                // the same notification and tap target.
                if (inForeground) message.addData("gcm.n.e", "1").addData("gcm.n.title", text).addData("gcm.n.body", body);
                else message.addData("title", text).addData("body", body);
                // Notifications are cleared before each message so that index 0 is the one this
                // message posted.
                notifications.cancelAll();
                service.onMessageReceived(message.build());

                Notification shown = shadowOf(notifications).getAllNotifications().get(0);
                assertEquals(text, shown.extras.getString(Notification.EXTRA_TITLE));
                assertEquals(body, shown.extras.getString(Notification.EXTRA_TEXT));
                // Sending the content intent plays the tap; the started activity is read from the
                // application because the notification, not an activity, starts it.
                shown.contentIntent.send(); // the tap
                assertEquals(((Class<?>) title[1]).getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            }
        }
        // After both passes, the last notification is the background TOPUP one. Its saved intent
        // is replayed after a login, and HomePagerActivity must then switch its pager to page 4.
        Intent topUp = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        Run.logIn("9876500001", "2468");
        Run.open(HomePagerActivity.class, topUp);
        // Lets the pager's pending switch run before its current item is read.
        Run.drain(300);
        assertEquals(4, HomePagerActivity.viewPager.getCurrentItem()); // the top-up page
    }

    @Test
    public void aDataOnlyPushInTheForegroundOrOneWithNoTitleStillNotifies() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The process list is left untouched here, yet a message with only plain data keys must
        // still notify and open its screen.
        service.onMessageReceived(new RemoteMessage.Builder("retailer@fcm.googleapis.com") // the app in the foreground
                .addData("title", "Dravitec - PinReversal").addData("body", "About PinReversal").build());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("About PinReversal", shown.extras.getString(Notification.EXTRA_TEXT));
        shown.contentIntent.send();
        assertEquals(PinReversal.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ActivityManager activities = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activities.getRunningAppProcesses();
        processes.get(0).importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(activities).setProcesses(new ArrayList<>(processes));
        notifications.cancelAll();
        // This message has only a body and no title, but it must still notify, and its tap falls
        // to LoadingPage.
        service.onMessageReceived(new RemoteMessage.Builder("retailer@fcm.googleapis.com").addData("body", "Offers this week").build());
        shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Offers this week", shown.extras.getString(Notification.EXTRA_TEXT));
        shown.contentIntent.send();
        assertEquals(LoadingPage.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePermissionGateAsksAndOnGrantOpensLogin() {
        // Storage is denied with the rationale flag true, so a refusal leaves the gate asking
        // again instead of moving on.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true); // a refusal it asks again
        com.dravitec.rbuzz.retailerapp.runtimepermission.MainActivity gate =
                Run.open(com.dravitec.rbuzz.retailerapp.runtimepermission.MainActivity.class,
                        new Intent(app, com.dravitec.rbuzz.retailerapp.runtimepermission.MainActivity.class));
        // The gate must ask with this request code and for the storage permission alone.
        assertEquals(107, shadowOf(gate).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(gate).getLastRequestedPermission().requestedPermissions;
        assertEquals(Collections.singletonList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked));
        // answer checks that the next started intent is a permission request, so the second call
        // below also proves the gate asked again after this refusal.
        answer(gate, asked, PackageManager.PERMISSION_DENIED); // asked again, no login

        // With the grant recorded and GRANTED returned, the gate must start login and finish.
        shadowOf(app).grantPermissions(asked);
        answer(gate, asked, PackageManager.PERMISSION_GRANTED); // in the dialog asked again
        assertEquals(MainActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void theGateAsksAgainAfterItsProcessDiedAndOnARefusalForGoodOpensLogin() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent start = new Intent(app, com.dravitec.rbuzz.retailerapp.runtimepermission.MainActivity.class);
        // The first instance is left unanswered, and a new one is started with the same intent;
        // the new instance must ask on its own.
        Run.open(com.dravitec.rbuzz.retailerapp.runtimepermission.MainActivity.class, start); // asks; the process dies before the answer
        com.dravitec.rbuzz.retailerapp.runtimepermission.MainActivity gate =
                Run.open(com.dravitec.rbuzz.retailerapp.runtimepermission.MainActivity.class, start);
        assertNotNull("not asked", shadowOf(gate).getLastRequestedPermission());
        answer(gate, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PackageManager.PERMISSION_DENIED); // refused for good: not asked again
        // The rationale flag stays false in this test, so the denial counts as final and the gate
        // moves on to login.
        assertEquals(MainActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theGpsCheckReadsTheLocationOrOffersTheSettings() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is on with a known last fix, so the tracker must expose exactly these coordinates
        // and no dialog may open.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(13.0827);
        here.setLongitude(80.2707);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        AndroidGPSTrackingActivity check = Run.open(AndroidGPSTrackingActivity.class, new Intent(app, AndroidGPSTrackingActivity.class));
        assertEquals(13.0827, check.gpsTracker.latitude, 1e-9);
        assertEquals(80.2707, check.gpsTracker.longitude, 1e-9);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With both providers off, the activity offers the location settings instead of reading a
        // fix.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        check = Run.open(AndroidGPSTrackingActivity.class, new Intent(app, AndroidGPSTrackingActivity.class));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GPS is not enabled. Do you want to go to settings menu?", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's handler run before the started intent is read.
        Run.drain(50);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(check).getNextStartedActivity().getAction());
    }

    /** The user's answer in the permission dialog the screen opened, handed back as the platform does. */
    private static void answer(Activity screen, String[] asked, int result) {
        // The permission dialog is an activity started for a result; it is popped and answered
        // with the asked names and one result per name, all equal, in the extras the platform
        // uses.
        Intent dialog = shadowOf(screen).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, dialog.getAction());
        int[] results = new int[asked.length];
        Arrays.fill(results, result);
        shadowOf(screen).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }
}
