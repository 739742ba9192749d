/*
 * Returns a ServerLibStatus rebuilt through its builder, with the auto sign-in flag set.
 */
package com.valtatix.serverlib.support.datastore

import com.dorravel.serverlib.datastore.ServerLibStatus

fun ServerLibStatus.setIsAutoSignIn(isAutoSignIn: Boolean) =
    this
        .toBuilder()
        .setIsAutoSignIn(isAutoSignIn)
        .build()
