/*
 * Builds a new status from the given one with only the connected Gb device address replaced.
 */
package com.valtatix.devicelib.core.support.datastore

import com.dorravel.devicelib.datastore.DeviceLibStatus

fun connectedGbDeviceAddressUpdate(status: DeviceLibStatus, deviceAddress: String): DeviceLibStatus  =
    status.toBuilder().setConnectedGbDeviceAddress(deviceAddress).build()
