/*
 * Projects a ServerLibStatus flow onto encryptedSignedInUserPw; each collect runs the upstream
 * anew, wrapping the caller's collector in EncryptedSignedInUserPwCollector, one string per
 * status.
 */
package com.valtatix.serverlib.support.datastore

import com.dorravel.serverlib.datastore.ServerLibStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EncryptedSignedInUserPwFlow(private val unsafeTransform: Flow<ServerLibStatus>): Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        unsafeTransform.collect(EncryptedSignedInUserPwCollector(collector))
    }
}
