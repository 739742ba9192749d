/*
 * Tracks finding, connecting and registering a wearable for the signed-in user, and moves device
 * records from per-user preferences into the database. When scan results arrive while
 * pendingDevice is set, a WearableDevice with the same address is stored in GBSApp.wearableDevice
 * and connected. When its GATT is ready the serial is requested, then sent to the server for
 * product authentication. Result codes 10 and 12 save the device for the user, and every outcome
 * is posted to resultCodeEvent. Callbacks registered in init and onScanResult are removed in
 * onCleared.
 */
package com.dorravel.smart.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import app.status.AppStatusDataStore
import com.dorravel.smart.app.GBSApp
import com.dorravel.smart.data.room.AppDatabase
import app.data.Device
import app.event.LiveEvent
import com.dorravel.smart.support.log.AppLog
import com.valtatix.devicelib.GBRepository
import no.nordicsemi.android.support.v18.scanner.ScanResult
import com.valtatix.devicelib.core.device.BaseDevice
import com.valtatix.devicelib.core.device.WearableDevice
import com.valtatix.serverlib.GBServerRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@SuppressLint("StaticFieldLeak")
@HiltViewModel
class MyGbViewModel @Inject constructor(
    @param:ApplicationContext context: Context,
    val serverRepository: GBServerRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel(), GBRepository.Callback, GBServerRepository.Callback, WearableDevice.Callback {

    /**
     * Always assigned in init, so it is set before any callback can run.
     */
    lateinit var settings: AppStatusDataStore

    val devices: LiveData<List<Device>>
    val connected: LiveData<Boolean>

    val isLoading = MutableLiveData(false)
    val isRefreshing = MutableLiveData(false)

    /**
     * Only its address is used, to pick the matching device out of scan results.
     */
    var pendingDevice: Device? = null

    val serialEvent = LiveEvent<String>()
    val resultCodeEvent = LiveEvent<Int>()

    lateinit var database: AppDatabase

    init {
        settings = AppStatusDataStore.getInstance(context)
        database = AppDatabase.getInstance(context)
        // The user id is read once here, so this list stays bound to the user who was signed in
        // when the model was built.
        devices = database.deviceDao().getDevices(serverRepository.signedInUserId)
            .asLiveData()
        connected = settings.flagFlow.asLiveData()
        serverRepository.setAutoUpdateAllowed(settings.autoUpdate)
        serverRepository.callbacks.add(this)
        GBRepository.addCallback(this)
        // Any wearable left from earlier is disconnected and cleared, so the only one tracked is
        // the one onScanResult stores.
        GBSApp.wearableDevice.value?.disconnect()
        GBSApp.wearableDevice.value = null
        CoroutineScope(Dispatchers.IO).launch {
            // The returned value is not used here.
            database.deviceDao().loadAll()
        }

        // Move the devices kept in the per-user preferences into the database, then clear them
        val sharedPref = context.getSharedPreferences("device_info"+ serverRepository.signedInUserId, Context.MODE_PRIVATE)

        sharedPref?.let { sp ->
            var size = sp.getInt("Device_size",0)
            AppLog.log("device size "+ size)

            if(size>1) {
                // The loop reads indices 1 through size-1, so with size 3 it migrates entries 1
                // and 2, and a size of 0 or 1 migrates nothing.
                for (item in 1..size-1) {
                    // A missing key returns the empty default, which the blank check below skips.
                    var deviceAddress = sp.getString("Device_address" + item, "")!!
                    var deviceName = sp.getString("Device_name" + item, "")!!

                    AppLog.log("device add " + deviceAddress +", "+ deviceName)
                    if (!deviceAddress.isBlank() && !deviceName.isBlank()) {
                        // Only these short names are rewritten, and any other name is stored
                        // unchanged.
                        when (deviceName) {
                            "W10" -> deviceName = "aim W10"
                            "V10" -> deviceName = "aim V10"
                            "W11", "W11P" -> deviceName = "aim W11"
                            "W12" ->  deviceName = "aim W12"
                        }

                        // One insert is launched per entry and not awaited; the values are already
                        // in locals, so clearing the preferences below does not affect them.
                        CoroutineScope(Dispatchers.IO).launch {
                            database.deviceDao().insert(
                                Device(
                                    serverRepository.signedInUserId,
                                    deviceAddress,
                                    deviceName,
                                    1
                                )
                            )
                        }
                    }
                }
            }
           sp.edit().clear().apply()
        }
    }

    override fun onCleared() {
        super.onCleared()

        // These removals undo the registrations from init and onScanResult, so no callback reaches
        // a cleared model.
        serverRepository.callbacks.remove(this)
        GBRepository.removeCallback(this)
        GBSApp.wearableDevice.value?.removeCallback(this)
    }

    override fun onGattReady(device: BaseDevice) {
        AppLog.log("onGattReady")

        // The reply arrives in onResponseSerial.
        GBSApp.wearableDevice.value?.requestSerial()
    }

    override fun onResponseProductAuth(resultCode: Int, message: String) {
        AppLog.log("resultCode : $resultCode")
        // Result codes on which the connected device is saved as one of the user's devices
        if (listOf(
                10,
                12,
            ).contains(resultCode)
        ) {
            AppLog.log("Add my device")
            CoroutineScope(Dispatchers.IO).launch {
                // The device is read on the IO thread when the coroutine runs; if it is null by
                // then, nothing is saved.
                GBSApp.wearableDevice.value?.let { device ->
                    database.deviceDao().insert(
                        Device(
                            serverRepository.signedInUserId,
                            device.address,
                            device.name,
                            1
                        )
                    )
                }
            }
        }

        // Posted for every code, including the ones that saved the device.
        resultCodeEvent.value = resultCode
    }

    override fun onScanResult(result: ScanResult, device: BaseDevice) {
        val target = pendingDevice
        if (target != null) {
            // Scan results with another address, or that are not a WearableDevice, are ignored.
            // The scan stops before connecting.
            if (device.address == target.address && device is WearableDevice) {
                GBRepository.stopScan()
                GBSApp.wearableDevice.value = device
                device.addCallback(this)
                device.connect()
            }
        }
    }

    override fun onConnectedGatt(device: BaseDevice) {
        AppLog.log("onConnectedGatt")
        // The qualified super call uses the default from WearableDevice.Callback.
        super<WearableDevice.Callback>.onConnectedGatt(device)
    }

    override fun onResponseSerial(serial: String) {
        // An empty serial or "--" is not sent to the server.
        if (serial.isNotEmpty() && serial != "--") {
            serialEvent.value = serial
            serverRepository.requestProductAuth(serial)
        } else {
            // No usable serial from the device
            resultCodeEvent.value = 9993
        }
    }

    override fun onScanFailed(errorCode: Int) {
        // The platform error code is dropped, and every scan failure posts 9999.
        resultCodeEvent.value = 9999
    }
}
