/*
 * Builds a new status from the given one with only the notification title replaced.
 */
package com.valtatix.devicelib.core.support.datastore

import com.dorravel.devicelib.datastore.DeviceLibStatus

fun notificationTitleUpdate(status: DeviceLibStatus, title: String): DeviceLibStatus {
    return status.toBuilder().setNotificationTitle(title).build()
}
