/*
 * Creates notifications through the system NotificationManager, which is fetched once and cached.
 * The constructor registers the high-importance channel on API 26 and up, so a helper must be
 * constructed before anything is posted. buildNotification returns a builder that is not yet
 * posted; the caller builds it and hands it to the manager.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Build;

/**
 * Builds the push notifications on API 23 and up; from API 26 they go to the app's channel, which
 * is created here.
 */
public class NotificationHelper extends ContextWrapper {
    public static final String CHANNEL_ID = "Bestmarts";
    /**
     * Null until getManager first runs; read it only through getManager.
     */
    private NotificationManager manager;

    public NotificationHelper(Context base) {
        super(base);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getManager().createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Bestmarts", NotificationManager.IMPORTANCE_HIGH));
        }
    }

    public NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * icon is a drawable resource id written as a decimal string.
     */
    public Notification.Builder buildNotification(String title, String body, PendingIntent pendingIntent, Uri sound, String icon) {
        // API 26 and up need a channel id on the builder, while older versions use the plain
        // constructor.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID)
                : new Notification.Builder(this);
        // setSmallIcon gets Integer.parseInt(icon), so a null or non-numeric icon throws
        // NumberFormatException. From API 26 the channel's settings, not setSound, decide the
        // sound.
        return builder.setContentTitle(title)
                .setContentText(body)
                .setStyle(new Notification.BigTextStyle().bigText(body))
                .setSmallIcon(Integer.parseInt(icon))
                .setSound(sound)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
    }
}
