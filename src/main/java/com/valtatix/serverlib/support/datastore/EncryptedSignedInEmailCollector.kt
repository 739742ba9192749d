/*
 * Forwards the encryptedSignedInEmail string of each ServerLibStatus to the wrapped collector, one
 * emission per status received.
 */
package com.valtatix.serverlib.support.datastore

import com.dorravel.serverlib.datastore.ServerLibStatus
import kotlinx.coroutines.flow.FlowCollector

class EncryptedSignedInEmailCollector<T>(
    private val collector: FlowCollector<String>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // T has no bound, so this cast throws ClassCastException for any value that is not a
        // ServerLibStatus.
        val serverLibStatus = value as ServerLibStatus
        val encryptedSignedInEmail = serverLibStatus.encryptedSignedInEmail

        collector.emit(encryptedSignedInEmail)
    }
}
