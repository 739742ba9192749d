/*
 * Reconnects to one of the user's saved devices and authenticates it with the server. When a scan
 * result matches selectedDevice's address, the scan stops and the old global wearable device is
 * disconnected and replaced. The new device then connects, and once GATT is ready its serial is
 * requested. A valid serial is sent for product authentication, and result code 10 or 12 stores
 * the device for the signed-in user. Outcomes reach the UI through LiveEvent fields. The ViewModel
 * registers with the server repository, the device repository and the current wearable device, and
 * undoes all three in onCleared.
 */
package com.dorravel.smart.viewmodel

import android.annotation.SuppressLint
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData

import app.status.AppStatusDataStore

import com.dorravel.smart.app.GBSApp
import com.dorravel.smart.data.room.AppDatabase
import com.valtatix.devicelib.GBRepository
import com.valtatix.devicelib.core.device.BaseDevice
import com.valtatix.devicelib.core.device.WearableDevice
import com.dorravel.smart.support.log.AppLog
import com.valtatix.serverlib.GBServerRepository

import app.data.Device

import app.event.LiveEvent

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import no.nordicsemi.android.support.v18.scanner.ScanResult

@SuppressLint("StaticFieldLeak")
@HiltViewModel
class FindMyGbViewModel @Inject constructor(
    @param:ApplicationContext context: Context,
    private val serverRepository: GBServerRepository,
    savedStateHandle: SavedStateHandle
): ViewModel(), GBRepository.Callback, GBServerRepository.Callback, WearableDevice.Callback {

    var settings = AppStatusDataStore.getInstance(context)
    var database = AppDatabase.getInstance(context)
    /**
     * The signed-in user id is read once, when the ViewModel is constructed.
     */
    val savedDevices : LiveData<List<Device>> =
        database.deviceDao().getDevices(serverRepository.signedInUserId).asLiveData()

    val serialLiveData = LiveEvent<String>()
    val resultCodeLiveData = LiveEvent<Int>()
    val connectedLiveData = LiveEvent<Boolean>()

    /**
     * This must be set before scan results arrive. While it is null, every scan result is ignored.
     */
    var selectedDevice : Device? = null

    init {
        serverRepository.callbacks.add(this)
        GBRepository.Companion.addCallback(this)
        // Only the device that is current at construction is registered here. onScanResult moves
        // the callback to the replacement device.
        GBSApp.wearableDevice.value?.addCallback(this)
    }

    override fun onCleared() {
        super.onCleared()
        // This re-applies the stored auto-update setting and stops any scan that is still running.
        serverRepository.setAutoUpdateAllowed(settings.autoUpdate)
        serverRepository.callbacks.remove(this)
        GBRepository.Companion.stopScan()
        GBRepository.Companion.removeCallback(this)
        GBSApp.wearableDevice.value?.removeCallback(this)
    }

    override fun onGattReady(device: BaseDevice) {
        super.onGattReady(device)
        // The serial request starts the chain that leads to onResponseSerial and then to product
        // authentication.
        GBSApp.wearableDevice.value?.requestSerial()
    }

    override fun onResponseProductAuth(resultCode: Int, message: String) {
        AppLog.log("resultCode : $resultCode")
        // Only codes 10 and 12 save the device. Every code, including these two, is still
        // forwarded to resultCodeLiveData. The insert runs on Dispatchers.IO, away from the main
        // thread.
        if(arrayListOf(10, 12).contains(resultCode)) {
            AppLog.log("Add my device")
            CoroutineScope(Dispatchers.IO).launch {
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
        resultCodeLiveData.value = resultCode
    }

    override fun onScanResult(result: ScanResult, device: BaseDevice) {
        // A match needs the same address and a WearableDevice instance. The callback is removed
        // from the old device before it is disconnected, so it stops reporting to this ViewModel.
        if(selectedDevice != null && device.address == selectedDevice?.address && device is WearableDevice) {
            GBRepository.Companion.stopScan()

            // Release the previously connected device before switching to the scanned one.
            GBSApp.wearableDevice.value?.removeCallback(this)
            GBSApp.wearableDevice.value?.disconnect()
            AppLog.log("cccccccccccc")
            // Replacing the app-wide value makes the scanned device the one that other code reads,
            // including CCListViewModel's favorites query and download helper.
            GBSApp.wearableDevice.value = device
            device.addCallback(this)
            device.connect()
        }
    }

    override fun onConnectedGatt(device: BaseDevice) {
        AppLog.log("== onConnectedGatt")
        super.onConnectedGatt(device)
    }

    override fun onResponseSerial(serial: String) {
        // An empty serial or "--" skips authentication and reports result code 9993.
        if(serial.isNotEmpty() && serial != "--") {
            serialLiveData.value = serial
            serverRepository.requestProductAuth(serial)
        } else {
            resultCodeLiveData.value = 9993
        }
    }

    override fun onScanFailed(errorCode: Int) {
        // A scan failure is reported as result code 9999. The scanner's own errorCode is not
        // passed on.
        resultCodeLiveData.value = 9999
    }

}
