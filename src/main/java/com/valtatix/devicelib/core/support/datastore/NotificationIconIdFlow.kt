/*
 * Maps each upstream DeviceLibStatus to its notificationIconId, emitting one Int per status
 * received.
 */
package com.valtatix.devicelib.core.support.datastore

import com.dorravel.devicelib.datastore.DeviceLibStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NotificationIconIdFlow(
    private val upstream: Flow<DeviceLibStatus>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect {
            // Upstream waits until the downstream collector has accepted each value.
            collector.emit(it.notificationIconId)
        }
    }

}
