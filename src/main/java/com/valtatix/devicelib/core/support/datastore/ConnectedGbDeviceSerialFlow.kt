/*
 * Turns a flow of DeviceLibStatus values into a flow of their connected Gb device serials.
 */
package com.valtatix.devicelib.core.support.datastore

import com.dorravel.devicelib.datastore.DeviceLibStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConnectedGbDeviceSerialFlow(private val upstream: Flow<DeviceLibStatus>) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        // Each collect restarts upstream; repeated serials are emitted again, not filtered.
        upstream.collect { value ->
            collector.emit(value.connectedGbDeviceSerial)
        }
    }

}
