package app.fragments

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.Device
import app.status.AppStatusDataStore
import app.ui.list.DeviceAdapter
import com.dorravel.main.R
import com.dorravel.smart.activity.main.MainActivity
import com.dorravel.smart.app.GBSApp
import com.dorravel.smart.data.room.AppDatabase
import com.valtatix.serverlib.support.datastore.ServerLibStatusDataStore
import com.valtatix.serverlib.support.network.ServerAddress
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInKeyStore
import standin.StandInNetwork
import standin.StandInServer
import standin.StandInWatch
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/**
 * A signed-in user with a registered stand-in watch in range, on the main screen as the program opens
 * it, against the stand-in server. start() before each test, stop() after it.
 */
class WatchUser {
    val app = RuntimeEnvironment.getApplication()
    lateinit var watch: StandInWatch
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    fun start(): WatchUser {
        StandInKeyStore.install()
        StandInNetwork.online(app)
        ServerAddress.base = StandInServer.start()
        ServerLibStatusDataStore.getInstance(app).signedInUserId = USER
        AppStatusDataStore.getInstance(app).noticeViewDate = SimpleDateFormat("yyyyMMdd").format(Date())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        AppDatabase.INSTANCE = null
        watch = StandInWatch.inRange(app)
        register(watch.address())
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        return this
    }

    fun stop() {
        GBSApp.wearableDevice.value?.disconnect()
        GBSApp.wearableDevice.value = null
        StandInServer.stop()
        ServerAddress.base = null
        AppDatabase.INSTANCE?.close()
        AppDatabase.INSTANCE = null
    }

    fun register(address: String) = runBlocking { AppDatabase.getInstance(app).deviceDao().insert(Device(USER, address, "aim W11", 1)) }

    val myDevices get() = activity.supportFragmentManager.findFragmentByTag("MyGb") as FindMyGbFragment

    /** Taps the row of My devices that shows the device with this address (null: the add cell), once the list shows it. */
    fun tap(address: String?) {
        val list: RecyclerView = myDevices.requireView().requireViewById(R.id.recyclerView)
        val adapter = { list.adapter as DeviceAdapter }
        waitFor { adapter().itemCount > 0 && (address == null || adapter().currentList.any { it.address == address }) }
        layOut(list)
        val position = if (address == null) 0 else adapter().currentList.indexOfFirst { it.address == address }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** The row of a list that shows this title, once the list shows it. */
    fun row(list: RecyclerView, title: String): View {
        var found: View? = null
        waitFor {
            layOut(list)
            found = (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
                .firstOrNull { it.findViewById<TextView>(R.id.titleView)?.text?.toString() == title }
            found != null
        }
        return found!!
    }

    private fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
    }

    /** Taps the watch in My devices and waits until it has answered its serial and the registration result is shown. */
    fun connectWatch(): StandInWatch {
        tap(watch.address())
        waitFor { GBSApp.wearableDevice.value?.serialNumber == StandInWatch.SERIAL && myDevices.myGbViewModel.resultCodeEvent.value == null }
        idle()
        return watch
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Runs the main looper, server answers and BLE replies arriving meanwhile, until the condition holds. */
    fun waitFor(condition: () -> Boolean) {
        repeat(300) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not reached")
    }

    companion object {
        const val USER = "golfer"
    }
}
