/*
 * Adapts a DeviceLibStatus flow into a String flow by forwarding each status's
 * connectedGbDeviceAddress to the wrapped downstream collector.
 */
package com.valtatix.devicelib.core.support.datastore

import com.dorravel.devicelib.datastore.DeviceLibStatus
import kotlinx.coroutines.flow.FlowCollector

class ConnectedGbDeviceAddressCollector(
    private val downstream: FlowCollector<String>
) : FlowCollector<DeviceLibStatus> {
    override suspend fun emit(value: DeviceLibStatus) {
        downstream.emit(value.connectedGbDeviceAddress)
    }
}
