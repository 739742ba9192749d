/*
 * Adapts a downstream String collector to take ServerLibStatus values, passing on only each
 * status's encryptedSignedInUserPw; the downstream emit's suspension holds up the upstream.
 */
package com.valtatix.serverlib.support.datastore

import com.dorravel.serverlib.datastore.ServerLibStatus
import kotlinx.coroutines.flow.FlowCollector

class EncryptedSignedInUserPwCollector(private val unsafeFlow: FlowCollector<String>): FlowCollector<ServerLibStatus> {

    override suspend fun emit(value: ServerLibStatus) {
        unsafeFlow.emit(value.encryptedSignedInUserPw)
    }
}
