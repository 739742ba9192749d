/*
 * Returns a ServerLibStatus rebuilt through its builder, with the encrypted signed-in user id set
 * to userId.
 */
package com.valtatix.serverlib.support.datastore

import com.dorravel.serverlib.datastore.ServerLibStatus

fun ServerLibStatus.setEncryptedSignedInUserId(userId: String) =
    this
        .toBuilder()
        .setEncryptedSignedInUserId(userId)
        .build()
