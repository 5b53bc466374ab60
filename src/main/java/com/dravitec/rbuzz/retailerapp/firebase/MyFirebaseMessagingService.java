/*
 * Receives Firebase Cloud Messaging messages and turns each one into a status-bar notification
 * whose tap opens a screen chosen from the message title. onMessageReceived picks a builder by API
 * level: showNotification passes title, body and sound to NotificationHelper, and
 * showLegacyNotification uses NotificationCompat.Builder. Both first ask isAppInBackground whether
 * a foreground process holds this package. That answer decides whether title and body may come
 * from the notification part or only from the data map. Each notification gets a random id, so
 * separate messages usually stack as separate notifications.
 */
package com.dravitec.rbuzz.retailerapp.firebase;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dravitec.rbuzz.retailerapp.Activation;
import com.dravitec.rbuzz.retailerapp.BalanceTransfer;
import com.dravitec.rbuzz.retailerapp.BoquetAlacarte;
import com.dravitec.rbuzz.retailerapp.HomePagerActivity;
import com.dravitec.rbuzz.retailerapp.LeadLayout;
import com.dravitec.rbuzz.retailerapp.LoadingPage;
import com.dravitec.rbuzz.retailerapp.PinReversal;
import com.dravitec.rbuzz.retailerapp.PlanDetailsActivity;
import com.dravitec.rbuzz.retailerapp.R;
import com.dravitec.rbuzz.retailerapp.SrCreation;
import com.dravitec.rbuzz.retailerapp.TpinChange;

import java.util.List;
import java.util.Map;
import java.util.Random;

import unnamed.NotificationHelper;
import androidx.core.app.NotificationCompat;

/**
 * Keeps no fields; every method works only from its arguments and the service context, so each
 * message is handled on its own.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    // Returns false when a foreground process lists this app's package.
    public static boolean isAppInBackground(Context context) {
        // Starts as background and turns false only on a match; the scan keeps going over every
        // process after a match, which leaves the result unchanged.
        boolean ret = true;

        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Each entry pairs a running process with its importance and the package names it hosts in
        // pkgList.
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
            // Only IMPORTANCE_FOREGROUND counts, so a process that is merely visible or running a
            // foreground service still leaves the app treated as in the background.
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        ret = false;
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The base call runs first. The whole message is then handed to one of the two builders,
        // which read its notification and data parts themselves.
        super.onMessageReceived(remoteMessage);
        Map<String,String> data = remoteMessage.getData();
        remoteMessage.getFrom();
        data.toString();
        // Below API 23 the notification is built with NotificationCompat.Builder, from API 23 up through
        // NotificationHelper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showNotification(remoteMessage);
        }
        else
        {
            showLegacyNotification(remoteMessage);
        }

    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The refreshed registration token is only written to the log, at error level under a
        // fixed tag; this method neither stores it nor sends it anywhere.
        Log.e("MyFirebaseMsgService", s);
    }

    /**
     * Reached from onMessageReceived only below API 23. Its two branches make the same builder
     * calls and differ only in where title and body are read.
     */
    @SuppressLint("LongLogTag")
    public final void showLegacyNotification(RemoteMessage remoteMessage)
    {
        // notification id in the range 1000..9998
        int notificationId = new Random().nextInt(8999) + 1000;
        Intent intent;
        PendingIntent pendingIntent;
        // In the foreground, title and body come from getNotification(); in the background, or when a
        // data-only message has no notification part, from the "title" and "body" data keys.
        if (!isAppInBackground(getApplicationContext())) {
            Log.e("remoteMessage foreground",remoteMessage.getData().toString());
            // String.valueOf turns a missing title into the text "null", which matches no entry
            // and falls through to LoadingPage; body is left as it is and may be null.
            String title = String.valueOf(remoteMessage.getNotification() != null ? remoteMessage.getNotification().getTitle() : remoteMessage.getData().get("title"));
            String body = remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : remoteMessage.getData().get("body");
            // Titles are compared ignoring case against the full "Dravitec - ..." text. This
            // title-to-screen table is repeated in all four branches of this class, so they must
            // be changed together. Any other title opens LoadingPage with "LOADING".
            if (title.equalsIgnoreCase("Dravitec - TOPUP")){
                // The match ignores letter case, so the TOPUP title written all in lower case
                // still lands here and opens HomePagerActivity with notificationFrom set to
                // "TOPUP".
                intent = new Intent(getApplicationContext(), HomePagerActivity.class);
                intent.putExtra("notificationFrom", "TOPUP");
            }else if (title.equalsIgnoreCase("Dravitec - BalanceTransfer")){
                intent = new Intent(getApplicationContext(), BalanceTransfer.class);
                intent.putExtra("notificationFrom", "BALANCETRANSFER");
            }else if (title.equalsIgnoreCase("Dravitec - BasePackChange")){
                intent = new Intent(getApplicationContext(), PlanDetailsActivity.class);
                intent.putExtra("notificationFrom", "CHANGEBASEPACK");
            }else if (title.equalsIgnoreCase("Dravitec - AddonPurchase")){
                intent = new Intent(getApplicationContext(), BoquetAlacarte.class);
                intent.putExtra("notificationFrom", "ADDONPURCHASE");
            }else if (title.equalsIgnoreCase("Dravitec - SrCreation")){
                intent = new Intent(getApplicationContext(), SrCreation.class);
                intent.putExtra("notificationFrom", "SRCREATION");
            }else if (title.equalsIgnoreCase("Dravitec - PinGeneration")) {
                intent = new Intent(getApplicationContext(), Activation.class);
                intent.putExtra("notificationFrom", "PINGENERATION");
            }else if (title.equalsIgnoreCase("Dravitec - PinReversal")){
                intent = new Intent(getApplicationContext(), PinReversal.class);
                intent.putExtra("notificationFrom", "PINREVERSAL");
            }else if (title.equalsIgnoreCase("Dravitec - LeadGeneration")){
                intent = new Intent(getApplicationContext(), LeadLayout.class);
                intent.putExtra("notificationFrom", "LEADGENERATION");
            }else if (title.equalsIgnoreCase("Dravitec - TpinChange")){
                intent = new Intent(getApplicationContext(), TpinChange.class);
                intent.putExtra("notificationFrom", "TPINCHANGE");
            }else {
                intent = new Intent(getApplicationContext(), LoadingPage.class);
                intent.putExtra("notificationFrom", "LOADING");
            }
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context of a service, not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Every notification uses request code 0, and Android matches pending intents by
            // request code and Intent.filterEquals, which ignores extras. Messages that target the
            // same activity therefore share one PendingIntent. The extra still comes out right,
            // because each target class always carries the same notificationFrom value.
            // FLAG_IMMUTABLE stops whoever fires the intent from changing it.
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            // Notification channels exist only from API 26, and this method runs only below API
            // 23, so the builder carries this channel id but it has no effect here.
            String NOTIFICATION_CHANNEL_ID = "Bestmarts";
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(),NOTIFICATION_CHANNEL_ID);

            // DEFAULT_ALL uses the system's default sound, vibration and lights. Auto-cancel
            // removes the notification when it is tapped. The badge count is fixed at 10 for every
            // message. BigTextStyle lets a long body show in full when expanded.
            notificationBuilder.setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_ALL).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.logo)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL).setNumber(10).setTicker("Bestmarts").setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle().bigText(body)).setContentIntent(pendingIntent)
                    .setContentInfo("Info");

            // notificationId is picked once per message; a repeat of an id already shown replaces
            // that notification.
            notificationManager.notify(notificationId, notificationBuilder.build());
        } else {
            // Only the data map is read in this branch, so a message that carries title and body
            // solely in its notification part arrives here with both as the text "null".
            Log.e("remoteMessage background",remoteMessage.getData().toString());
            Map<String, String> data = remoteMessage.getData();
            String title = String.valueOf(data.get("title"));
            // Unlike the foreground branch, body is also passed through String.valueOf, so a
            // missing "body" key shows as the text "null" in the expanded notification.
            String body = String.valueOf(data.get("body"));
            // The entries need the exact spacing around the hyphen; a title with the hyphen but no
            // spaces around it matches nothing and opens LoadingPage.
            if (title.equalsIgnoreCase("Dravitec - TOPUP")){
                intent = new Intent(getApplicationContext(), HomePagerActivity.class);
                intent.putExtra("notificationFrom", "TOPUP");
            }else if (title.equalsIgnoreCase("Dravitec - BalanceTransfer")){
                intent = new Intent(getApplicationContext(), BalanceTransfer.class);
                intent.putExtra("notificationFrom", "BALANCETRANSFER");
            }else if (title.equalsIgnoreCase("Dravitec - BasePackChange")){
                intent = new Intent(getApplicationContext(), PlanDetailsActivity.class);
                intent.putExtra("notificationFrom", "CHANGEBASEPACK");
            }else if (title.equalsIgnoreCase("Dravitec - AddonPurchase")){
                intent = new Intent(getApplicationContext(), BoquetAlacarte.class);
                intent.putExtra("notificationFrom", "ADDONPURCHASE");
            }else if (title.equalsIgnoreCase("Dravitec - SrCreation")){
                intent = new Intent(getApplicationContext(), SrCreation.class);
                intent.putExtra("notificationFrom", "SRCREATION");
            }else if (title.equalsIgnoreCase("Dravitec - PinGeneration")){
                intent = new Intent(getApplicationContext(), Activation.class);
                intent.putExtra("notificationFrom", "PINGENERATION");
            }else if (title.equalsIgnoreCase("Dravitec - PinReversal")){
                intent = new Intent(getApplicationContext(), PinReversal.class);
                intent.putExtra("notificationFrom", "PINREVERSAL");
            }else if (title.equalsIgnoreCase("Dravitec - LeadGeneration")){
                intent = new Intent(getApplicationContext(), LeadLayout.class);
                intent.putExtra("notificationFrom", "LEADGENERATION");
            }else if (title.equalsIgnoreCase("Dravitec - TpinChange")){
                intent = new Intent(getApplicationContext(), TpinChange.class);
                intent.putExtra("notificationFrom", "TPINCHANGE");
            }else{
                intent = new Intent(getApplicationContext(), LoadingPage.class);
                intent.putExtra("notificationFrom", "LOADING");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Built exactly as in the foreground branch, so the shared request code and the fixed
            // badge count apply here as well.
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            String NOTIFICATION_CHANNEL_ID = "Bestmarts";
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(),NOTIFICATION_CHANNEL_ID);

            notificationBuilder.setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_ALL).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.logo)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL).setNumber(10).setTicker("Bestmarts").setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle().bigText(body)).setContentIntent(pendingIntent)
                    .setContentInfo("Info");

            notificationManager.notify(notificationId, notificationBuilder.build());
        }

    }

    /**
     * Reached from onMessageReceived only on API 23 and up, which the NewApi suppression depends
     * on. Title and body are resolved as in showLegacyNotification, but NotificationHelper builds
     * the notification and supplies the manager that posts it.
     */
    @SuppressLint("NewApi")
    public final void showNotification(RemoteMessage remoteMessage)
    {

            // notification id in the range 1000..9998
            int notificationId = new Random().nextInt(8999) + 1000;
            Intent intent;
            PendingIntent pendingIntent;

            // Same split as showLegacyNotification: getNotification() in the foreground, the data keys in the
            // background or without a notification part.
            if (!isAppInBackground(getApplicationContext())) {
                Log.e("remoteMessage",remoteMessage.getData().toString());
                // As in the legacy path, a missing title becomes the text "null" and lands on
                // LoadingPage, while body may stay null and is passed to the helper unchanged.
                String title = String.valueOf(remoteMessage.getNotification() != null ? remoteMessage.getNotification().getTitle() : remoteMessage.getData().get("title"));
                String body = remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : remoteMessage.getData().get("body");
                if (title.equalsIgnoreCase("Dravitec - TOPUP")){
                    intent = new Intent(getApplicationContext(), HomePagerActivity.class);
                    intent.putExtra("notificationFrom", "TOPUP");
                }else if (title.equalsIgnoreCase("Dravitec - BalanceTransfer")){
                    intent = new Intent(getApplicationContext(), BalanceTransfer.class);
                    intent.putExtra("notificationFrom", "BALANCETRANSFER");
                }else if (title.equalsIgnoreCase("Dravitec - BasePackChange")){
                    intent = new Intent(getApplicationContext(), PlanDetailsActivity.class);
                    intent.putExtra("notificationFrom", "CHANGEBASEPACK");
                }else if (title.equalsIgnoreCase("Dravitec - AddonPurchase")){
                    intent = new Intent(getApplicationContext(), BoquetAlacarte.class);
                    intent.putExtra("notificationFrom", "ADDONPURCHASE");
                }else if (title.equalsIgnoreCase("Dravitec - SrCreation")){
                    intent = new Intent(getApplicationContext(), SrCreation.class);
                    intent.putExtra("notificationFrom", "SRCREATION");
                }else if (title.equalsIgnoreCase("Dravitec - PinGeneration")) {
                    // For example, a title that matches the PinGeneration entry in all capitals
                    // still matches here and opens Activation with notificationFrom set to
                    // "PINGENERATION".
                    intent = new Intent(getApplicationContext(), Activation.class);
                    intent.putExtra("notificationFrom", "PINGENERATION");
                }else if (title.equalsIgnoreCase("Dravitec - PinReversal")){
                    intent = new Intent(getApplicationContext(), PinReversal.class);
                    intent.putExtra("notificationFrom", "PINREVERSAL");
                }else if (title.equalsIgnoreCase("Dravitec - LeadGeneration")){
                    intent = new Intent(getApplicationContext(), LeadLayout.class);
                    intent.putExtra("notificationFrom", "LEADGENERATION");
                }else if (title.equalsIgnoreCase("Dravitec - TpinChange")){
                    intent = new Intent(getApplicationContext(), TpinChange.class);
                    intent.putExtra("notificationFrom", "TPINCHANGE");
                }else{
                    intent = new Intent(getApplicationContext(), LoadingPage.class);
                    intent.putExtra("notificationFrom", "LOADING");
                }
                // The same flag as in the legacy path, needed to start an activity from a service
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 0 again, so messages for the same target activity share one
                // PendingIntent here too.
                pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
                // The user's default notification sound, passed to the helper together with the
                // rest of the content.
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // A new helper is created for every message, with this service as its context.
                NotificationHelper notificationHelper  =  new NotificationHelper(MyFirebaseMessagingService.this);
                // R.drawable.logo is an int resource id, so String.valueOf passes its decimal
                // digits as text, not a drawable or a resource name.
                Notification.Builder notificationBuilder = notificationHelper .buildNotification(title, body,
                        pendingIntent, alarmSound,String.valueOf(R.drawable.logo));
                // Posted through the manager that the helper returns, under the random id drawn at
                // the top of the method.
                notificationHelper.getManager().notify(notificationId, notificationBuilder.build());


            }else{
                // Only the data map is read here, whether or not the message also has a
                // notification part.
                Log.e("remoteMessage",remoteMessage.getData().toString());
                String title = String.valueOf(remoteMessage.getData().get("title"));
                // body is not wrapped in String.valueOf here, so a missing "body" key reaches the
                // helper as null, whereas the legacy background branch passes the text "null".
                String body = remoteMessage.getData().get("body");
                // The same title table as the other branches; unmatched titles, and a missing one (the
                // text "null"), open LoadingPage.
                if (title.equalsIgnoreCase("Dravitec - TOPUP")){
                    intent = new Intent(getApplicationContext(), HomePagerActivity.class);
                    intent.putExtra("notificationFrom", "TOPUP");
                }else if (title.equalsIgnoreCase("Dravitec - BalanceTransfer")){
                    intent = new Intent(getApplicationContext(), BalanceTransfer.class);
                    intent.putExtra("notificationFrom", "BALANCETRANSFER");
                }else if (title.equalsIgnoreCase("Dravitec - BasePackChange")){
                    intent = new Intent(getApplicationContext(), PlanDetailsActivity.class);
                    intent.putExtra("notificationFrom", "CHANGEBASEPACK");
                }else if (title.equalsIgnoreCase("Dravitec - AddonPurchase")){
                    intent = new Intent(getApplicationContext(), BoquetAlacarte.class);
                    intent.putExtra("notificationFrom", "ADDONPURCHASE");
                }else if (title.equalsIgnoreCase("Dravitec - SrCreation")){
                    intent = new Intent(getApplicationContext(), SrCreation.class);
                    intent.putExtra("notificationFrom", "SRCREATION");
                }else if (title.equalsIgnoreCase("Dravitec - PinGeneration")){
                    intent = new Intent(getApplicationContext(), Activation.class);
                    intent.putExtra("notificationFrom", "PINGENERATION");
                }else if (title.equalsIgnoreCase("Dravitec - PinReversal")){
                    intent = new Intent(getApplicationContext(), PinReversal.class);
                    intent.putExtra("notificationFrom", "PINREVERSAL");
                }else if (title.equalsIgnoreCase("Dravitec - LeadGeneration")){
                    intent = new Intent(getApplicationContext(), LeadLayout.class);
                    intent.putExtra("notificationFrom", "LEADGENERATION");
                }else if (title.equalsIgnoreCase("Dravitec - TpinChange")){
                    intent = new Intent(getApplicationContext(), TpinChange.class);
                    intent.putExtra("notificationFrom", "TPINCHANGE");
                }else{
                    intent = new Intent(getApplicationContext(), LoadingPage.class);
                    intent.putExtra("notificationFrom", "LOADING");
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationHelper notificationHelper  =  new NotificationHelper(MyFirebaseMessagingService.this);
                Notification.Builder notificationBuilder = notificationHelper.buildNotification(title, body,
                        pendingIntent, alarmSound,String.valueOf(R.drawable.logo));
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Posted through the helper's manager under the same random id, just as in the
                // foreground branch.
                notificationHelper.getManager().notify(notificationId,notificationBuilder.build());
            }
    }

}
