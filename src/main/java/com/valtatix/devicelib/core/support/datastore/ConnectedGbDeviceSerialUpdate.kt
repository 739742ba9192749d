/*
 * Builds a new status from the given one with only the connected Gb device serial replaced.
 */
package com.valtatix.devicelib.core.support.datastore

import com.dorravel.devicelib.datastore.DeviceLibStatus

fun connectedGbDeviceSerialUpdate(status: DeviceLibStatus, deviceSerial: String): DeviceLibStatus {
    return status.toBuilder().setConnectedGbDeviceSerial(deviceSerial).build()
}
