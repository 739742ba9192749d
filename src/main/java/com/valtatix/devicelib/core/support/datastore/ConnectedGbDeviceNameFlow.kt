/*
 * Maps each upstream DeviceLibStatus to its connectedGbDeviceName, emitting one String per status
 * received.
 */
package com.valtatix.devicelib.core.support.datastore

import com.dorravel.devicelib.datastore.DeviceLibStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConnectedGbDeviceNameFlow(
    private val upstream: Flow<DeviceLibStatus>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Every call to collect starts its own collection of upstream.
        upstream.collect {
            collector.emit(it.connectedGbDeviceName)
        }
    }

}
