/*
 * Maps each upstream DeviceLibStatus to its notificationTitle, emitting one String per status
 * received.
 */
package com.valtatix.devicelib.core.support.datastore

import com.dorravel.devicelib.datastore.DeviceLibStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NotificationTitleFlow(
    private val upstream: Flow<DeviceLibStatus>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect {
            // An unchanged title is emitted again, since nothing filters out duplicates.
            collector.emit(it.notificationTitle)
        }
    }

}
