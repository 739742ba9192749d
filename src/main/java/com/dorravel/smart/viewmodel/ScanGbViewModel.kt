/*
 * Runs the device scan screen: it starts and stops a scan through GBRepository and lists each
 * wearable found that is not already a favorite in `devices`, keyed by address. A background loop
 * drops entries not seen for more than five seconds. Once the app-wide wearable's GATT is ready,
 * the serial is requested, a usable serial is sent for product auth, and auth codes 10 or 12 save
 * the wearable to the local database. Callbacks registered in `init` are removed again in
 * `onCleared`.
 */
package com.dorravel.smart.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.Device
import app.event.LiveEvent
import app.status.AppStatusDataStore
import com.dorravel.smart.app.GBSApp
import com.dorravel.smart.data.room.AppDatabase
import com.dorravel.smart.support.log.AppLog
import com.valtatix.devicelib.GBRepository
import com.valtatix.devicelib.core.device.BaseDevice
import com.valtatix.devicelib.core.device.WearableDevice
import com.valtatix.devicelib.core.support.bluetooth.BluetoothStatus
import com.valtatix.serverlib.GBServerRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import livedata.MapLiveData
import no.nordicsemi.android.support.v18.scanner.ScanResult

@SuppressLint("StaticFieldLeak")
@HiltViewModel
class ScanGbViewModel @Inject constructor(
    @param:ApplicationContext context: Context,
    val serverRepository: GBServerRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel(), GBRepository.Callback,
    GBServerRepository.Callback, WearableDevice.Callback {
    var connectedDevice: WearableDevice? = null
    var preferences = AppStatusDataStore.getInstance(context)
    var database = AppDatabase.getInstance(context)

    /**
     * Registers this object with the server repository, the scan repository and the current
     * wearable; `onCleared` undoes each registration.
     */
    init {
        serverRepository.setAutoUpdateAllowed(preferences.autoUpdate)
        serverRepository.callbacks.add(this)
        GBRepository.addCallback(this)
        GBSApp.wearableDevice.value?.addCallback(this)

        // Runs every 5 s and stops when the ViewModel is cleared. The delay comes before any map
        // access, so the body only touches `lastSeenTimes` and `devices` after those properties,
        // declared below, are initialized.
        viewModelScope.launch {
            while (true) {
                delay(5000)
                val now = System.currentTimeMillis()
                val expirationTime = 5000 // 5 seconds

                // `filter` builds a separate map, so removing keys from `lastSeenTimes` in the
                // loop below does not change the map being iterated. Example: a device last seen
                // at t=1000 is expired at t=6500 because 6000 < 6500.
                val toRemove = lastSeenTimes.filter { (_, time) -> time + expirationTime < now }

                for (macAddress in toRemove.keys) {
                    lastSeenTimes.remove(macAddress)
                    devices.map.remove(macAddress)
                    // Reassigning the same map is what notifies observers that the list changed.
                    devices.value = devices.map
                }
            }
        }
    }

    val devices = MapLiveData<String, DeviceInfo>()
    val bluetoothStatus = MutableLiveData<BluetoothStatus>()
    val scanning = MutableLiveData(false)
    val errorCode = LiveEvent<Int>()
    val serialNumber = LiveEvent<String>()

    /**
     * Holds the last accepted scan time in ms for each address. It is used both for the 1 s
     * throttle in `onScanResult` and for the expiry loop.
     */
    val lastSeenTimes = mutableMapOf<String, Long>()

    fun startScan() {
        scanning.value = true
        // Each new scan starts with an empty list.
        devices.map.clear()
        devices.value = devices.map
        bluetoothStatus.postValue(GBRepository.startScan(2))
    }

    fun stopScan() {
        scanning.value = false
        bluetoothStatus.postValue(GBRepository.stopScan())
    }

    override fun onCleared() {
        super.onCleared()
        // The scan is stopped before the callbacks are unregistered.
        stopScan()
        serverRepository.callbacks.remove(this)
        GBRepository.removeCallback(this)
        GBSApp.wearableDevice.value?.removeCallback(this)
    }

    // region GBRepository.Callback
    override fun onScanFailed(reason: Int) {
        AppLog.log("onScanFailed")
        // The scan failure reason is not passed on; observers receive this fixed code instead.
        errorCode.value = 9999
    }

    @SuppressLint("MissingPermission")
    override fun onScanResult(result: ScanResult, device: BaseDevice) {
        AppLog.log("onScanResult ${device.address} ${device.name}")

        // Runs in a coroutine because `first()` suspends while it reads the current favorite flag
        // from the database.
        viewModelScope.launch {
            if (device !is WearableDevice) {
                return@launch
            }

            // Devices already marked as favorites are never added to the list.
            if (!database.deviceDao().isFavoriteFlow(device.address).first()) {
                val now = System.currentTimeMillis()
                // Throttles updates to one per second for each address. Example: a device accepted
                // at 10 000 is ignored at 10 800 and accepted again at 11 200.
                if (this@ScanGbViewModel.lastSeenTimes.containsKey(device.address) && lastSeenTimes[device.address]!! + 1000 >= now) {
                    return@launch
                }
                this@ScanGbViewModel.lastSeenTimes[device.address] = now
                devices.map[device.address] =
                    DeviceInfo(device, device.device.name, device.name, result.rssi)
                devices.value = devices.map
            }
        }
    }
    // endregion GBRepository.Callback

    // region DeviceCallback
    override fun onGattReady(device: BaseDevice) {
        // The serial is requested from the app-wide wearable, not from the `device` argument. The
        // reply arrives in `onResponseSerial`.
        GBSApp.wearableDevice.value?.requestSerial()
    }

    override fun onDisconnectedGatt(device: BaseDevice) {
        super<WearableDevice.Callback>.onDisconnectedGatt(device)
        connectedDevice = null
    }

    override fun onResponseSerial(serial: String) {
        // An empty serial or "--" counts as a failure and is reported as code 9993.
        if (serial.isNotEmpty() && serial != "--") {
            serialNumber.value = serial
            // The result arrives in `onResponseProductAuth`.
            serverRepository.requestProductAuth(serial)
        } else {
            errorCode.value = 9993
        }
    }
    // endregion DeviceCallback

    // region ServerCallback
    override fun onResponseProductAuth(resultCode: Int, message: String) {
        val appLog = AppLog
        appLog.log("resultCode : $resultCode")
        if (listOf(10, 12).contains(resultCode)) {
            appLog.log("Add my device")
            // The new scope is not tied to `viewModelScope`, so the insert is not cancelled when
            // the ViewModel is cleared.
            CoroutineScope(Dispatchers.IO).launch {
                GBSApp.wearableDevice.value?.let { wearableDevice ->
                    val entity = Device(
                        serverRepository.signedInUserId,
                        wearableDevice.address,
                        wearableDevice.name,
                        1
                    )
                    database.deviceDao().insert(entity)
                }
            }
        }

        // Every result code, including 10 and 12, is emitted, so observers also receive success
        // codes.
        errorCode.value = resultCode
    }
    // endregion ServerCallback

    data class DeviceInfo(
        var device: WearableDevice,
        var deviceName: String?,
        var deviceRepresentName: String,
        var rssi: Int,
    )
}
