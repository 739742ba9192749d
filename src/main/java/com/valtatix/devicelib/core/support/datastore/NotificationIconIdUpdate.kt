/*
 * Builds a new status from the given one with only the notification icon id replaced.
 */
package com.valtatix.devicelib.core.support.datastore

import com.dorravel.devicelib.datastore.DeviceLibStatus

fun notificationIconIdUpdate(status: DeviceLibStatus, iconId: Int): DeviceLibStatus {
    return status.toBuilder().setNotificationIconId(iconId).build()
}
