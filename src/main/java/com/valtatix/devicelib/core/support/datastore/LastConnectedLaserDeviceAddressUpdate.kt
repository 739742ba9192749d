/*
 * Builds a new status from the given one with only the last connected laser device address
 * replaced.
 */
package com.valtatix.devicelib.core.support.datastore

import com.dorravel.devicelib.datastore.DeviceLibStatus

fun lastConnectedLaserDeviceAddressUpdate(status: DeviceLibStatus, deviceAddr: String): DeviceLibStatus {
    return status.toBuilder().setLastConnectedLaserDeviceAddress(deviceAddr).build()
}
