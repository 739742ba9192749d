/*
 * Maps each upstream DeviceLibStatus to its lastConnectedLaserDeviceAddress, emitting one String
 * per status, unchanged.
 */
package com.valtatix.devicelib.core.support.datastore

import com.dorravel.devicelib.datastore.DeviceLibStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LastConnectedLaserDeviceAddressFlow(
    private val upstream: Flow<DeviceLibStatus>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect {
            // Values are emitted one at a time, so they arrive in upstream order.
            collector.emit(it.lastConnectedLaserDeviceAddress)
        }
    }

}
