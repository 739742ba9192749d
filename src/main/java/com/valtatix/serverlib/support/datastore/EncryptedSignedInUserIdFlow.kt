/*
 * Projects a ServerLibStatus flow onto encryptedSignedInUserId; each collect runs the upstream
 * anew, wrapping the caller's collector in EncryptedSignedInUserIdCollector, one string per
 * status.
 */
package com.valtatix.serverlib.support.datastore

import com.dorravel.serverlib.datastore.ServerLibStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EncryptedSignedInUserIdFlow(private val unsafeTransform: Flow<ServerLibStatus>): Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        unsafeTransform.collect(EncryptedSignedInUserIdCollector(collector))
    }
}
