package com.dorravel.app.notification;

/**
 * The phone-notification listener MainService hands to the wearable SDK's NotificationController,
 * which forwards the phone's notifications to the watch through it. The SDK (a stand-in here, with
 * no wearable to forward to) calls nothing on it, so it has no members of its own.
 */
public class NotificationService {
}
