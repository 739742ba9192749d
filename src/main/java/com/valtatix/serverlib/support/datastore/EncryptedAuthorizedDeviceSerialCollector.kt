/*
 * Adapts a downstream String collector so it can receive ServerLibStatus values, passing on only
 * each status's encryptedAuthorizedDeviceSerial, one emit per status.
 */
package com.valtatix.serverlib.support.datastore

import com.dorravel.serverlib.datastore.ServerLibStatus
import kotlinx.coroutines.flow.FlowCollector

class EncryptedAuthorizedDeviceSerialCollector(private val unsafeFlow: FlowCollector<String>): FlowCollector<ServerLibStatus> {

    override suspend fun emit(value: ServerLibStatus) {
        unsafeFlow.emit(value.encryptedAuthorizedDeviceSerial)
    }
}
