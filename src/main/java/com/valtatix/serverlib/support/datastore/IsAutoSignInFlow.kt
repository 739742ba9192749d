/*
 * Projects a ServerLibStatus flow onto its isAutoSignIn flags; each collect call collects the
 * upstream again through IsAutoSignInCollector, one Boolean per status.
 */
package com.valtatix.serverlib.support.datastore

import com.dorravel.serverlib.datastore.ServerLibStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IsAutoSignInFlow(private val unsafeTransform: Flow<ServerLibStatus>): Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        unsafeTransform.collect(IsAutoSignInCollector(collector))
    }
}
