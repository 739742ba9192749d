package app.scan

import android.bluetooth.BluetoothAdapter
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
import no.nordicsemi.android.support.v18.scanner.ScanResult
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

    private fun wearable(address: String, name: String): WearableDevice {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
        shadowOf(device).setName(name)
        return WearableDevice(app, device)
    }

    // Runs the main looper (Volley and Room deliver there) until the condition holds.
    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("condition not reached")
    }

    private fun registered(address: String) = runBlocking { db.deviceDao().isFavoriteFlow(address).first() }

    @Test
    fun scanListShowsNewDevicesWithModelIconAndRssiButNotRegisteredOnes() {
        runBlocking { db.deviceDao().insert(Device("lee", "AA:BB:CC:DD:EE:09", "aim W10", 1)) }
        val known = wearable("AA:BB:CC:DD:EE:09", "W10")
        val fresh = wearable("12:34:CC:DD:EE:03", "W12")
        viewModel.onScanResult(ScanResult(known.device, null, -50, 0), known)
        viewModel.onScanResult(ScanResult(fresh.device, null, -60, 0), fresh)
        waitFor { viewModel.devices.value?.isNotEmpty() == true }
        shadowOf(Looper.getMainLooper()).idle()

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adapter = ScanDeviceAdapter(activity) {}
        ObserverCallback(2, adapter).onChanged(viewModel.devices.value)
        assertEquals(1, adapter.itemCount)
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        val holder = adapter.onCreateViewHolder(list, 0) as ScanDeviceAdapter.ScanDeviceViewHolder
        adapter.onBindViewHolder(holder, 0)
        assertEquals("aim W12", holder.binding.deviceNameView.text.toString())
        assertEquals("1234", holder.binding.deviceAddrView.text.toString())
        assertEquals("-60", holder.binding.deviceRssiView.text.toString())
        assertEquals(R.mipmap.ic_w12, shadowOf(holder.binding.deviceImageView.drawable).createdFromResId)
    }

    @Test
    fun theStandInRefusesTheSerialSoNothingIsSaved() {
        GBSApp.wearableDevice.value = wearable("AA:BB:CC:DD:EE:01", "W10")
        viewModel.onResponseSerial("GB0001")
        waitFor { viewModel.errorCode.value != null }
        assertEquals("GB0001", viewModel.serialNumber.value)
        assertEquals(20, viewModel.errorCode.value)
        assertFalse(registered("AA:BB:CC:DD:EE:01"))

        // No usable serial: no request, code 9993.
        viewModel.onResponseSerial("--")
        assertEquals(9993, viewModel.errorCode.value)
    }
}
