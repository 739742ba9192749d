package com.valtatix.devicelib.core.support.datastore

import com.dorravel.devicelib.datastore.DeviceLibStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits one name per upstream status, repeats included; collecting again recollects upstream.
 */
class ConnectedGbDeviceNameFlow(private val upstream: Flow<DeviceLibStatus>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect { value ->
            collector.emit(value.connectedGbDeviceName)
        }
    }
}
