/*
 * Checks that constructing MyGbViewModel moves the devices kept in the signed-in user's older
 * SharedPreferences file into Room and empties that file. The preferences are written first, then
 * the view model is created, then the device table is read with a timeout until the expected rows
 * appear.
 */
package app.scan

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import com.dorravel.smart.data.room.AppDatabase
import com.dorravel.smart.viewmodel.MyGbViewModel
import com.valtatix.serverlib.GBServerRepository
import com.valtatix.serverlib.support.datastore.ServerLibStatusDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInKeyStore

// The registered-device list moves the devices of the older app's preferences into Room.
@RunWith(RobolectricTestRunner::class)
class MyGbViewModelTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // Closing and nulling the database keeps this test's rows out of other tests.
        AppDatabase.INSTANCE?.close()
        AppDatabase.INSTANCE = null
    }

    @Test
    fun legacyDevicesMoveIntoTheDatabaseUnderModelNamesAndThePreferencesAreCleared() {
        StandInKeyStore.install()
        ServerLibStatusDataStore.getInstance(app).signedInUserId = "kim"
        AppDatabase.INSTANCE = null
        // The file name is device_info followed by the user id.
        val prefs = app.getSharedPreferences("device_infokim", Context.MODE_PRIVATE)
        // Entries 1 to size-1 are read; entry 4 lies outside and the blank name is skipped.
        prefs.edit().putInt("Device_size", 4)
            .putString("Device_address1", "AA:00").putString("Device_name1", "W10")
            .putString("Device_address2", "BB:00").putString("Device_name2", "W11P")
            .putString("Device_address3", "CC:00").putString("Device_name3", "")
            .putString("Device_address4", "DD:00").putString("Device_name4", "VTX")
            .commit()

        // Construction alone triggers the move; the instance is not kept.
        MyGbViewModel(app, GBServerRepository(app), SavedStateHandle())

        // The file is already empty when construction returns.
        assertTrue(prefs.all.isEmpty())
        val devices = runBlocking {
            // first waits for an emission of three rows, the add cell and the two moved devices;
            // withTimeout fails the test after five seconds if none comes.
            withTimeout(5000) { AppDatabase.getInstance(app).deviceDao().getDevices("kim").first { it.size == 3 } }
        }
        // drop(1) skips the add cell; the stored names are the mapped model names, not the raw
        // preference names.
        assertEquals(mapOf("AA:00" to "aim W10", "BB:00" to "aim W11"), devices.drop(1).associate { it.address to it.name })
    }
}
