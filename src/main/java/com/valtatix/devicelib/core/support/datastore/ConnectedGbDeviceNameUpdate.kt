/*
 * Builds a new status from the given one with only the connected Gb device name replaced.
 */
package com.valtatix.devicelib.core.support.datastore

import com.dorravel.devicelib.datastore.DeviceLibStatus

fun connectedGbDeviceNameUpdate(status: DeviceLibStatus, deviceName: String): DeviceLibStatus  =
    status.toBuilder().setConnectedGbDeviceName(deviceName).build()
