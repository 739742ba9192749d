/*
 * Projects a ServerLibStatus flow onto keystoreEncryptIv strings; each collect runs the upstream
 * anew, wrapping the caller's collector in KeystoreEncryptIvCollector, one string per status.
 */
package com.valtatix.serverlib.support.datastore

import com.dorravel.serverlib.datastore.ServerLibStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class KeystoreEncryptIvFlow(private val unsafeTransform: Flow<ServerLibStatus>): Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        unsafeTransform.collect(KeystoreEncryptIvCollector(collector))
    }
}
