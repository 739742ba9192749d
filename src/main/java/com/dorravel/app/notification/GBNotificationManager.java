package com.dorravel.app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.dorravel.main.R;

/**
 * The older phone app's notification channels ("notice" for the connection, "message" for map
 * downloads) and the notifications it posts on them.
 */
public class GBNotificationManager {

    private static final String[] CHANNELS = {"notice", "message"};

    /** Creates both channels (Android 8 and later; creating one again changes nothing). */
    public static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = manager(context);
        for (String id : CHANNELS) {
            manager.createNotificationChannel(
                    new NotificationChannel(id, id, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /** Deletes the channel and with it the notifications posted on it. */
    public static void deleteChannel(Context context, String channelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        manager(context).deleteNotificationChannel(channelId);
    }

    /** Posts the notification with this id on the channel (created first if it is missing). */
    public static void sendNotification(Context context, int id, String channelId, String title, String text) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager(context).getNotificationChannel(channelId) == null) {
                createChannel(context);
            }
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_dorravel).setContentTitle(title).setContentText(text);
        manager(context).notify(id, builder.build());
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
