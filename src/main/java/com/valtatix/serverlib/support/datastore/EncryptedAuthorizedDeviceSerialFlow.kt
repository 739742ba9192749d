/*
 * Turns a ServerLibStatus flow into its encryptedAuthorizedDeviceSerial strings; every collect
 * call collects the upstream again through EncryptedAuthorizedDeviceSerialCollector, so each
 * status yields one string.
 */
package com.valtatix.serverlib.support.datastore

import com.dorravel.serverlib.datastore.ServerLibStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EncryptedAuthorizedDeviceSerialFlow(private val unsafeTransform: Flow<ServerLibStatus>): Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        unsafeTransform.collect(EncryptedAuthorizedDeviceSerialCollector(collector))
    }
}
