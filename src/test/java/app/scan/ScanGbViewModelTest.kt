/*
 * Exercises ScanGbViewModel against a real Room database, StandInServer and StandInWatch devices;
 * no screen is built except for the adapter check. setUp brings the network online, points
 * ServerAddress.base at the server, stores a signed-in user id and resets AppDatabase.INSTANCE so
 * that getInstance opens a fresh database. tearDown closes that database and clears the same
 * globals. Volley, Room and the BLE library answer on the main looper, so results are awaited with
 * waitFor, which keeps advancing that looper. The tests cover which scanned devices reach the list
 * and what the view model does with a serial read from a connected watch.
 */
package app.scan

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.Device
import app.ui.list.ScanDeviceAdapter
import app.ui2.ObserverCallback
import com.dorravel.main.R
import com.dorravel.smart.app.GBSApp
import com.dorravel.smart.data.room.AppDatabase
import com.dorravel.smart.viewmodel.ScanGbViewModel
import com.valtatix.devicelib.core.device.WearableDevice
import com.valtatix.serverlib.GBServerRepository
import com.valtatix.serverlib.support.datastore.ServerLibStatusDataStore
import com.valtatix.serverlib.support.network.ServerAddress
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInKeyStore
import standin.StandInNetwork
import standin.StandInServer
import standin.StandInWatch

// The scan screen's data: the scan list, and serial -> product authorization (refused by the stand-in).
@RunWith(RobolectricTestRunner::class)
class ScanGbViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var db: AppDatabase
    private lateinit var viewModel: ScanGbViewModel

    @Before
    fun setUp() {
        StandInKeyStore.install()
        StandInNetwork.online(app)
        ServerAddress.base = StandInServer.start()
        ServerLibStatusDataStore.getInstance(app).signedInUserId = "kim"
        // Clearing the singleton first makes getInstance build a new database instead of handing
        // back the one an earlier test closed.
        AppDatabase.INSTANCE = null
        db = AppDatabase.getInstance(app)
        viewModel = ScanGbViewModel(app, GBServerRepository(app), SavedStateHandle())
    }

    @After
    fun tearDown() {
        GBSApp.wearableDevice.value = null
        StandInServer.stop()
        ServerAddress.base = null
        db.close()
        AppDatabase.INSTANCE = null
    }

    // Runs the main looper (Volley, Room and the BLE library deliver there) until the condition holds.
    private fun waitFor(condition: () -> Boolean) {
        // Up to 200 rounds of 100 ms looper time each, so a condition gets 20 s of simulated time
        // (and about 5 s of real sleep) before the test fails.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            if (condition()) return
            // The real sleep gives work on other threads time to post its result to the looper
            // before the next round.
            Thread.sleep(25)
        }
        throw AssertionError("condition not reached")
    }

    /**
     * Blocks until Room emits the first value of the favorite flow for the address, and returns
     * that value.
     */
    private fun registered(address: String) = runBlocking { db.deviceDao().isFavoriteFlow(address).first() }

    @Test
    fun scanListShowsNewDevicesWithModelIconAndRssiButNotRegisteredOnes() {
        val known = StandInWatch.inRange(app, "W10")
        StandInWatch.inRange(app, "W12")
        // The W10 is stored as registered before scanning, so the list can be checked to leave it
        // out while the unregistered W12 stays.
        runBlocking { db.deviceDao().insert(Device("lee", known.address(), "aim W10", 1)) }
        viewModel.startScan()
        waitFor { viewModel.devices.value?.isNotEmpty() == true }
        // One more idle delivers any results still queued after the list first became non-empty,
        // before the scan is stopped.
        shadowOf(Looper.getMainLooper()).idle()
        viewModel.stopScan()

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adapter = ScanDeviceAdapter(activity) {}
        // The scanned list is pushed into the adapter through ObserverCallback; with the W10 left
        // out, one row remains.
        ObserverCallback(2, adapter).onChanged(viewModel.devices.value)
        assertEquals(1, adapter.itemCount)
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        val holder = adapter.onCreateViewHolder(list, 0) as ScanDeviceAdapter.ScanDeviceViewHolder
        adapter.onBindViewHolder(holder, 0)
        // The row shows the W12 as "aim W12", its address part C0FF, its RSSI as -55 and the W12
        // icon.
        assertEquals("aim W12", holder.binding.deviceNameView.text.toString())
        assertEquals("C0FF", holder.binding.deviceAddrView.text.toString())
        assertEquals("-55", holder.binding.deviceRssiView.text.toString())
        assertEquals(R.mipmap.ic_w12, shadowOf(holder.binding.deviceImageView.drawable).createdFromResId)
    }

    @Test
    fun theStandInRefusesTheSerialSoNothingIsSaved() {
        // A scanned watch picked on the scan screen: it answers its serial once connected.
        val watch = StandInWatch.inRange(app)
        val device = WearableDevice(app, watch.device())
        GBSApp.wearableDevice.value = device
        // The view model is added as the device's callback, which routes the serial reply into it;
        // without this, errorCode never changes and waitFor throws.
        device.addCallback(viewModel)
        device.connect()
        // errorCode is awaited rather than serialNumber because errorCode is only set after the
        // server's answer to the serial has come back.
        waitFor { viewModel.errorCode.value != null }
        device.disconnect()
        assertEquals(StandInWatch.SERIAL, viewModel.serialNumber.value)
        assertEquals(20, viewModel.errorCode.value)
        // A refused serial, code 20, leaves no favorite row for the watch's address.
        assertFalse(registered(watch.address()))

        // No usable serial: no request, code 9993.
        viewModel.onResponseSerial("--")
        assertEquals(9993, viewModel.errorCode.value)
    }
}
