/*
 * Adapts a downstream String collector to take ServerLibStatus values, forwarding only each
 * status's keystoreEncryptIv, one emit per status received.
 */
package com.valtatix.serverlib.support.datastore

import com.dorravel.serverlib.datastore.ServerLibStatus
import kotlinx.coroutines.flow.FlowCollector

class KeystoreEncryptIvCollector(private val unsafeFlow: FlowCollector<String>) : FlowCollector<ServerLibStatus> {

    override suspend fun emit(value: ServerLibStatus) {
        unsafeFlow.emit(value.keystoreEncryptIv)
    }
}
