/*
 * Checks that DeviceLibStatusDataStore reads back default icon, title and message values when they
 * are set to 0 or empty, while persisting the raw values it was given. It also checks that set
 * values carry over into a new instance. The setters persist in the background, so awaitStored
 * collects the underlying DataStore flow until the stored record matches. Only then is a second
 * instance built to read the values back.
 */
package com.valtatix.devicelib.core.support.datastore

import android.app.Application
import com.dorravel.devicelib.datastore.DeviceLibStatus
import com.valtatix.devicelib.core.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceLibStatusDataStoreTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun notificationFieldsAndLastLaserAreKeptForTheNextStart() {
        val store = DeviceLibStatusDataStore(app)
        // the constructor writes the loaded values back in the background: let that land first
        Thread.sleep(300)

        // Zero and empty strings read back as the library defaults, yet awaitStored below shows
        // that the raw 0 and empty values are what gets persisted.
        store.notificationIconId = 0
        store.notificationTitle = ""
        store.notificationMessage = ""
        assertEquals(R.drawable.ic_dorravel, store.notificationIconId)
        assertEquals("DorraVel", store.notificationTitle)
        assertEquals("Connected", store.notificationMessage)
        awaitStored { it.notificationIconId == 0 && it.notificationTitle == "" && it.notificationMessage == "" }

        store.notificationIconId = 7
        store.notificationTitle = "Round"
        store.notificationMessage = "Hole 3"
        store.lastConnectedLaserDeviceAddress = "00:11:22:33:44:55"
        awaitStored {
            it.notificationIconId == 7 && it.notificationTitle == "Round" && it.notificationMessage == "Hole 3" &&
                it.lastConnectedLaserDeviceAddress == "00:11:22:33:44:55"
        }

        // A new instance loads from the persisted DataStore, so its reads reflect what awaitStored
        // saw written.
        val next = DeviceLibStatusDataStore(app)
        assertEquals(7, next.notificationIconId)
        assertEquals("Round", next.notificationTitle)
        assertEquals("Hole 3", next.notificationMessage)
        assertEquals("00:11:22:33:44:55", next.lastConnectedLaserDeviceAddress)
    }

    // The setters write in the background
    private fun awaitStored(stored: (DeviceLibStatus) -> Boolean) = runBlocking {
        // first suspends until a stored record satisfies the predicate; withTimeout turns a write
        // that never lands into a failure after 5 s.
        withTimeout(5000) { DataStoreKt.getDeviceLibStatusDataStore(app).data.first { stored(it) } }
    }
}
