package com.valtatix.serverlib.support.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore
import com.dorravel.serverlib.datastore.ServerLibStatus

/**
 * The sign-in state of serverlib, stored under server_lib_prefs.pb.
 */
val Context.serverLibStatusDataStore: DataStore<ServerLibStatus> by dataStore(
    fileName = "server_lib_prefs.pb",
    serializer = ServerLibStatusSerializer
)
