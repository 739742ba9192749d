/*
 * Turns a ServerLibStatus flow into a flow of signed-in emails. Each collect call runs the source
 * through a new SignedInEmailCollector.
 */
package com.valtatix.serverlib.support.datastore

import com.dorravel.serverlib.datastore.ServerLibStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SignedInEmailFlow(
    private val flow: Flow<ServerLibStatus>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(SignedInEmailCollector(collector))
    }
}
