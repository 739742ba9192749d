/*
 * Stand-in for the MediaTek wearable SDK's NotificationController (a device SDK no registry serves),
 * which forwards phone notifications to the wearable. There is no wearable link on this host, so it
 * only keeps the listener it is given.
 */
package com.mediatek.ctrl.notification;

import android.content.Context;

import com.mediatek.wearable.Controller;

public class NotificationController extends Controller {
    private static NotificationController instance;
    private static Object listener;

    public static synchronized NotificationController getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationController();
        }
        return instance;
    }

    /** The app hands over its own notification listener object; null clears it. */
    public static void setListener(Object notificationListener) {
        listener = notificationListener;
    }
}
