/*
 * Maps each upstream DeviceLibStatus to its notificationMessage, emitting one String per status
 * received.
 */
package com.valtatix.devicelib.core.support.datastore

import com.dorravel.devicelib.datastore.DeviceLibStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NotificationMessageFlow(
    private val upstream: Flow<DeviceLibStatus>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Upstream errors and cancellation pass out of collect unchanged.
        upstream.collect {
            collector.emit(it.notificationMessage)
        }
    }

}
