/*
 * Checks what tapping rows of the My devices list does, driven through WatchUser, which builds the
 * main screen, the server and one registered watch in range before each test. WatchUser.tap waits
 * for the row to appear before clicking it; effects are read from the fragment's child dialogs,
 * its view model, the drawer, or the shadow of the Bluetooth LE scanner.
 */
package app.fragments

import android.bluetooth.BluetoothAdapter
import android.widget.TextView
import app.course.ui.CourseManagerFragment
import app.status.AppStatusDataStore
import app.status.ScanDevicesJob
import app.ui.dialog.ProgressDialogFragment
import app.ui3.FindMeFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.dorravel.main.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInLaser

// My devices, the first screen after sign-in: a registered watch tapped there, as the user reaches it.
@RunWith(RobolectricTestRunner::class)
class MyDevicesTest {
    /**
     * JUnit makes one test class instance per test method, so each test gets its own WatchUser.
     */
    private val user = WatchUser()

    @Before
    fun setUp() {
        user.start()
    }

    @After
    fun tearDown() = user.stop()

    @Test
    fun aWatchConnectedFromMyDevicesOpensTheCourseManagerFromTheDrawer() {
        user.connectWatch()
        user.activity.binding.naviItem.mapDetailMenu.performClick()
        user.idle()
        // The manager is found by the tag CourseManager in the activity's own fragment manager.
        assertTrue(user.activity.supportFragmentManager.findFragmentByTag("CourseManager") is CourseManagerFragment)
    }

    @Test
    fun tappingAWatchShowsTheConnectingDialog() {
        // Idled once only, so the dialog is read while the connection is still under way.
        user.tap(user.watch.address())
        user.idle()
        // The progress dialog is a child of the My devices fragment under the tag
        // StatusProgressDialog.
        val dialog = user.myDevices.childFragmentManager.findFragmentByTag("StatusProgressDialog") as ProgressDialogFragment
        assertEquals(user.app.getString(R.string.DorraVel_Connecting_word), dialog.binding!!.messageView.text.toString())
    }

    @Test
    fun tappingARegisteredLaserEndsTheConnectingSpinner() {
        // A laser in range is known to the device library, but only a watch is connected from here.
        val laser = StandInLaser.inRange(user.app)
        // Registering the laser's address gives it a row in My devices.
        user.register(laser.device().address)
        user.tap(laser.device().address)
        user.idle()
        // isLoading false with no dialog showing means the tap ended without a connection attempt
        // left running.
        assertEquals(false, user.myDevices.myGbViewModel.isLoading.value)
        val dialog = user.myDevices.childFragmentManager.findFragmentByTag("StatusProgressDialog") as ProgressDialogFragment?
        assertFalse(dialog?.dialog?.isShowing == true)
    }

    @Test
    fun theFirstSearchShowsThePermissionGuide() {
        val settings = AppStatusDataStore.getInstance(user.app)
        // The job is run once to completion before the tap, with false and null as its other
        // arguments; the cast lets launch take it as its block.
        @Suppress("UNCHECKED_CAST")
        runBlocking { CoroutineScope(coroutineContext).launch(block = ScanDevicesJob(settings, false, null) as suspend CoroutineScope.() -> Unit).join() }
        // null taps the add cell at position 0.
        user.tap(null)
        user.idle()
        val guide = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(guide.isShowing)
        // The message is read from the dialog's own text view and compared with the PermissionGuid
        // string.
        assertEquals(user.app.getString(R.string.PermissionGuid), guide.view.requireViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_message).text.toString())
    }

    @Test
    fun aSecondSearchWhileTheFirstRunsKeepsOneScan() {
        // Two registered watches that are not in range: each tap searches for its watch.
        user.register("AA:BB:00:00:00:01")
        user.register("AA:CC:00:00:00:02")
        user.tap("AA:BB:00:00:00:01")
        // The second tap comes before any idle, while the first search is still running.
        user.tap("AA:CC:00:00:00:02")
        user.idle()
        // activeScans on the scanner's shadow counts scans started and not stopped; one means the
        // second search did not start another.
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).activeScans.size)
    }

    @Test
    fun findMeStartsAndStopsTheWatch() {
        val watch = user.connectWatch()
        // findMeMenu opens FindMeFragment under the tag FindMe.
        user.activity.binding.naviItem.findMeMenu.performClick()
        user.idle()
        val findMe = user.activity.supportFragmentManager.findFragmentByTag("FindMe") as FindMeFragment
        val button = findMe.getBinding().actionButton
        button.performClick()
        // The first tap starts finding on the watch and the second stops it, each polled until the
        // watch reports the change.
        user.waitFor { watch.isFindingMe }
        button.performClick()
        user.waitFor { !watch.isFindingMe }
        assertFalse(watch.isFindingMe)
    }
}
