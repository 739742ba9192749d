/*
 * Projects a ServerLibStatus flow onto its signedInUserId strings; each collect call collects the
 * upstream again through SignedInUserIdCollector, one string per status.
 */
package com.valtatix.serverlib.support.datastore

import com.dorravel.serverlib.datastore.ServerLibStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SignedInUserIdFlow(private val unsafeTransform: Flow<ServerLibStatus>): Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        unsafeTransform.collect(SignedInUserIdCollector(collector))
    }
}
