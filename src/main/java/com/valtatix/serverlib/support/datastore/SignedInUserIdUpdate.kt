/*
 * Returns a copy of the stored ServerLibStatus with its signed-in user id replaced by the id given
 * at construction.
 */
package com.valtatix.serverlib.support.datastore

import com.dorravel.serverlib.datastore.ServerLibStatus

internal class SignedInUserIdUpdate(
    private val userId: String
) {
    suspend operator fun invoke(datastoreData: ServerLibStatus): ServerLibStatus {
        return datastoreData
            .toBuilder()
            .setSignedInUserId(userId)
            .build()
    }
}
