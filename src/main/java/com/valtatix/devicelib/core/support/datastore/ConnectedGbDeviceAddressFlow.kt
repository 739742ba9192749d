/*
 * Maps each upstream DeviceLibStatus to its connectedGbDeviceAddress, emitting one String per
 * status received.
 */
package com.valtatix.devicelib.core.support.datastore

import com.dorravel.devicelib.datastore.DeviceLibStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConnectedGbDeviceAddressFlow(
    private val upstream: Flow<DeviceLibStatus>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect {
            // Repeated equal addresses are passed on without filtering.
            collector.emit(it.connectedGbDeviceAddress)
        }
    }

}
