package com.dorravel.app.notification;

import android.service.notification.NotificationListenerService;

/**
 * The notification-listener component of both older versions (the component name they check in
 * the system's enabled_notification_listeners and re-enable at start). The user grants it in
 * the notification-access settings; the system then binds it.
 */
public class NotificationReceiver18 extends NotificationListenerService {
}
