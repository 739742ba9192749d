package com.valtatix.devicelib.core.support.datastore

import com.dorravel.devicelib.datastore.DeviceLibStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConnectedGbDeviceAddressFlow(
    private val upstream: Flow<DeviceLibStatus>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Each collect starts a fresh upstream collection and emits one address per status,
        // repeats included.
        upstream.collect(ConnectedGbDeviceAddressCollector(collector))
    }
}
