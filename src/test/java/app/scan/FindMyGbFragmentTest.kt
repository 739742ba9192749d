/*
 * Shows FindMyGbFragment in a freshly built MainActivity with two devices already in Room, one of
 * the signed-in user and one of another user, then deletes the user's device through
 * FindMyDeviceClickListener. setUp installs the key store, starts the server, signs in kim and
 * clears the cached database so the test opens a new one; tearDown closes it and stops the server.
 */
package app.scan

import android.os.Looper
import app.data.Device
import app.ui.list.DeviceAdapter
import com.dorravel.main.R
import com.dorravel.smart.activity.main.MainActivity
import com.dorravel.smart.data.room.AppDatabase
import com.valtatix.serverlib.support.datastore.ServerLibStatusDataStore
import com.valtatix.serverlib.support.network.ServerAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInKeyStore
import standin.StandInServer

// The registered-device list of the signed-in user, and deleting a device from it.
@RunWith(RobolectricTestRunner::class)
class FindMyGbFragmentTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandInKeyStore.install()
        // Requests go to the started server through ServerAddress.base.
        ServerAddress.base = StandInServer.start()
        ServerLibStatusDataStore.getInstance(app).signedInUserId = "kim"
        // Nulling INSTANCE makes getInstance open a new database rather than reuse one from an
        // earlier test.
        AppDatabase.INSTANCE = null
    }

    @After
    fun tearDown() {
        StandInServer.stop()
        ServerAddress.base = null
        AppDatabase.INSTANCE?.close()
        AppDatabase.INSTANCE = null
    }

    /**
     * Drains the main looper and polls up to 200 times, 25 ms apart, about five seconds, so work
     * finishing off the main thread can post its results.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("condition not reached")
    }

    @Test
    fun theUsersDevicesAreListedAfterTheAddCellAndOneCanBeDeleted() {
        val dao = AppDatabase.getInstance(app).deviceDao()
        val w10 = Device("kim", "AA:BB:CC:DD:EE:01", "aim W10", 1)
        runBlocking {
            dao.insert(w10)
            // A device of another user, which must not be listed.
            dao.insert(Device("lee", "AA:BB:CC:DD:EE:02", "VTX", 1))
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = FindMyGbFragment()
        // commit, not commitNow, so the view appears only once waitFor idles the looper.
        activity.supportFragmentManager.beginTransaction().replace(R.id.contentLayout, fragment, "FindMyGb").commit()
        val adapter = { fragment.binding.recyclerView.adapter as DeviceAdapter }
        // The seed row is the add cell; then the user's device only.
        waitFor { fragment.view != null && adapter().itemCount == 2 }
        assertEquals(activity.getString(R.string.Find_My_DorraVel_word), fragment.getViewModel().ccidText.value)
        val row = fragment.binding.recyclerView.findViewHolderForAdapterPosition(1) as DeviceAdapter.DeviceViewHolder
        // The row shows the name and, in brackets, the first four hex digits of the address
        // without colons: AA:BB:CC:DD:EE:01 gives AABB.
        assertEquals("aim W10 (AABB)", row.binding.deviceNameView.text.toString())

        // OK in the delete dialog
        FindMyDeviceClickListener(fragment, w10).onClick(null, 0)
        waitFor { adapter().itemCount == 1 }
        // The one row left is the add cell, known by its fixed address.
        assertEquals("00:00:00:00:00:00", adapter().currentList[0].address)
    }
}
