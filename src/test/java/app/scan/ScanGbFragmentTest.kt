/*
 * Drives the scan screen and the connected-device card inside a MainActivity under Robolectric.
 * Each test builds the activity, swaps a fragment into R.id.contentLayout and drains the main
 * looper, so the fragment's views and observers exist before any state is pushed. The first test
 * writes error codes straight into the fragment's view model and reads the toast each code raises.
 * The second publishes a WearableDevice through GBSApp.wearableDevice and reads the card's bound
 * views. setUp points ServerAddress.base at StandInServer, and tearDown clears the shared device
 * and the address so the next test starts empty.
 */
package app.scan

import android.os.Looper
import app.ui2.ConnectedGbFragment
import com.dorravel.main.R
import com.dorravel.smart.activity.main.MainActivity
import com.dorravel.smart.app.GBSApp
import com.valtatix.devicelib.core.device.WearableDevice
import com.valtatix.serverlib.support.network.ServerAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInKeyStore
import standin.StandInServer
import standin.StandInWatch

// The scan screen in the main screen: a refused device registration as the user sees it (the
// stand-in refuses every authorization), and the connected-device card.
@RunWith(RobolectricTestRunner::class)
class ScanGbFragmentTest {
    @Before
    fun setUp() {
        StandInKeyStore.install()
        ServerAddress.base = StandInServer.start()
    }

    @After
    fun tearDown() {
        // GBSApp.wearableDevice is app-wide state; a device left in it would be seen by the next
        // test's fragments as a connection they never made.
        GBSApp.wearableDevice.value = null
        StandInServer.stop()
        ServerAddress.base = null
    }

    @Test
    fun refusedOrFailedRegistrationsShowTheirMessages() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val scan = ScanGbFragment()
        activity.supportFragmentManager.beginTransaction().addToBackStack("FindMyGb")
            .replace(R.id.contentLayout, scan, "ScanGb").commit()
        // Running the main looper executes the committed transaction, so the fragment is attached
        // and observing before the codes are set below.
        shadowOf(Looper.getMainLooper()).idle()

        val messages = mapOf(
            2 to R.string.Data_Error_word,
            20 to R.string.Invalid_Serial_Number_word,
            30 to R.string.Device_registration_limit_word,
            31 to R.string.Device_user_limit_word,
            9993 to R.string.Empty_Serial_Number_word,
            9999 to R.string.Not_find_Selected_Device_word,
        )
        // Each code is set and checked in turn, so the latest toast belongs to that code; the
        // "code $code" label names the code whose check failed.
        for ((code, message) in messages) {
            scan.scanViewModel.errorCode.value = code
            assertEquals("code $code", activity.getString(message), ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun theConnectedCardShowsTheConnectedDevice() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val card = ConnectedGbFragment()
        activity.supportFragmentManager.beginTransaction().replace(R.id.contentLayout, card, "ConnectedGb").commit()
        shadowOf(Looper.getMainLooper()).idle()

        // A W10 in range, with the serial it answers once connected.
        val watch = StandInWatch.inRange(activity, "W10")
        // The device is published only after the card is attached, so the card's observer is
        // exercised rather than its first state. The serial is put on the device directly.
        GBSApp.wearableDevice.value = WearableDevice(activity, watch.device()).apply { serialNumber = StandInWatch.SERIAL }
        // Idling again lets the card's observer bind the new device before its views are read.
        shadowOf(Looper.getMainLooper()).idle()
        val binding = card.binding
        assertEquals(StandInWatch.SERIAL, binding.deviceSerialView.text.toString())
        assertEquals("W10", binding.deviceNameView.text.toString())
        // The address view holds only the bracketed part, and ccidText joins the name to it: "W10"
        // plus "(C0FF)" gives "W10(C0FF)".
        assertEquals("(C0FF)", binding.deviceAddrView.text.toString())
        assertEquals("W10(C0FF)", card.getViewModel().ccidText.value)
    }
}
