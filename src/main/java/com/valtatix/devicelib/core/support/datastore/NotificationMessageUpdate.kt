/*
 * Builds a new status from the given one with only the notification message replaced.
 */
package com.valtatix.devicelib.core.support.datastore

import com.dorravel.devicelib.datastore.DeviceLibStatus

fun notificationMessageUpdate(status: DeviceLibStatus, message: String): DeviceLibStatus {
    return status.toBuilder().setNotificationMessage(message).build()
}
