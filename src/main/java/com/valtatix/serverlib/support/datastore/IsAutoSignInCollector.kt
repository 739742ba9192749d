/*
 * Adapts a downstream Boolean collector to take ServerLibStatus values, forwarding only each
 * status's isAutoSignIn flag, one emit per status received.
 */
package com.valtatix.serverlib.support.datastore

import com.dorravel.serverlib.datastore.ServerLibStatus
import kotlinx.coroutines.flow.FlowCollector

class IsAutoSignInCollector(private val unsafeFlow: FlowCollector<Boolean>): FlowCollector<ServerLibStatus> {

    override suspend fun emit(value: ServerLibStatus) {
        unsafeFlow.emit(value.isAutoSignIn)
    }
}
