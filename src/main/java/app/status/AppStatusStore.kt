package app.status

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore
import proto.AppStatus

/**
 * The app's own status DataStore, one per process, kept in the file app_prefs.pb.
 */
val Context.appStatusDataStore: DataStore<AppStatus> by dataStore("app_prefs.pb", AppStatusSerializer.INSTANCE)
