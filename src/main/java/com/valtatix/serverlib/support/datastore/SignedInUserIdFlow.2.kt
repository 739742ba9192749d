package com.valtatix.serverlib.support.datastore

import com.dorravel.serverlib.datastore.ServerLibStatus

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each collect re-collects upstream and emits every status's user id in order, repeats included.
 */
internal class SignedInUserIdFlow(private val upstream: Flow<ServerLibStatus>): Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(SignedInUserIdCollector(collector))
    }
}
