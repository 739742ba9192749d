/*
 * Turns events from the device repository, the server repository and the current wearable device
 * into LiveData that the main screen observes. The two repository callbacks are registered in init
 * and removed in onCleared, but the wearable callback is added only through setDevice. A map
 * update runs in this order: CC info download, which stages a FavoriteCcInfo in pendingCcUpdate;
 * map file download, which sets the file total; per-file write progress; then write done, which
 * reports to the server and saves the favorite. Connection events drive connectionState and an
 * attempt counter.
 */
package com.dorravel.smart.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.status.AppStatusDataStore
import com.dorravel.smart.app.GBSApp
import com.dorravel.smart.data.room.AppDatabase
import com.valtatix.devicelib.GBRepository
import com.valtatix.devicelib.core.device.BaseDevice
import com.valtatix.devicelib.core.device.WearableDevice
import com.valtatix.serverlib.source.response.gbsmart.CCElement
import com.valtatix.serverlib.GBServerRepository
import favorite.data.FavoriteCcInfo
import com.dorravel.smart.support.log.AppLog
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.event.LiveEvent

@SuppressLint("StaticFieldLeak")
@HiltViewModel
class MainViewModel @Inject constructor(
    @param:ApplicationContext context: Context,
    @JvmField val serverRepository: GBServerRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel(),
    GBRepository.Callback,
    GBServerRepository.Callback,
    WearableDevice.Callback {
    private var database = AppDatabase.getInstance(context)
    @JvmField var settings = AppStatusDataStore.getInstance(context)
    @JvmField val connectionErrorEvent = LiveEvent<Boolean>()

    init {
        serverRepository.apply {
            // Hands the stored auto-update setting to the server repository before this view model
            // starts receiving its callbacks.
            setAutoUpdateAllowed(settings.autoUpdate)
            callbacks.add(this@MainViewModel)
        }
        GBRepository.addCallback(this)
    }

    @JvmField val signedInUserId = serverRepository.signedInUserId
    @JvmField val ccidText = MutableLiveData("")
    @JvmField val ccNameText = MutableLiveData("")
    @JvmField val serialText = MutableLiveData("")
    @JvmField val loading = MutableLiveData(false)
    @JvmField val busy = MutableLiveData(false)
    @JvmField val errorEvent = LiveEvent<Boolean>()
    @JvmField val latestAppVersion = MutableLiveData<String?>()
    @JvmField val updateEvent = LiveEvent<Boolean>()
    @JvmField val connectionEvent = LiveEvent<Boolean>()
    @JvmField val connectAttempts = MutableLiveData(0)
    /**
     * Set to 1 in onGattReady and to 2 on the first onConnectingGatt. It becomes 3 on later
     * attempts or after a live link drops, -1 on a disconnect without a prior connection, and -2
     * when a connect attempt fails.
     */
    @JvmField val connectionState = MutableLiveData<Int>()
    @JvmField val mapDownloadState = MutableLiveData<Boolean?>(null)
    @JvmField val writeCompleted = MutableLiveData<Boolean?>(null)
    @JvmField val mapUpdated = MutableLiveData(false)
    @JvmField val progressText = MutableLiveData("")
    @JvmField val progressPercent = MutableLiveData(0)
    /**
     * Holds the favorite built from the downloaded CC info until the write finishes. It is cleared
     * on every download or write error, and after a successful write once it has been handed off
     * for saving.
     */
    @JvmField var pendingCcUpdate = MutableLiveData<FavoriteCcInfo?>(null)
    /**
     * totalFiles and filesWritten build the "n/m" progress text. filesWritten starts at 1 when the
     * map download completes, so it numbers the file currently being written.
     */
    private var totalFiles = 0
    private var filesWritten = 0
    /**
     * True only between onConnectedGatt and the next onDisconnectedGatt. It decides whether a drop
     * triggers an automatic reconnect.
     */
    private var connected = false
    /**
     * Counts onConnectingGatt calls since the last reset. It is reset by setDevice,
     * onConnectedGatt, onGattReady and the drop of a live link.
     */
    @Volatile private var attemptCount = 0
    @JvmField var pendingTask: (() -> Unit)? = null

    override fun onCleared() {
        super.onCleared()
        // The wearable callback is added in setDevice, not in init, so it is removed from
        // whatever device is current.
        GBSApp.wearableDevice.value?.removeCallback(this)
        serverRepository.apply {
            setAutoUpdateAllowed(settings.autoUpdate)
            callbacks.remove(this@MainViewModel)
        }
        GBRepository.removeCallback(this)
    }

    override fun onConnectedGatt(device: BaseDevice) {
        attemptCount = 0
        connectAttempts.postValue(0)
        connected = true
    }

    override fun onDisconnectedGatt(device: BaseDevice) {
        AppLog.log("onDisconnectedGatt $connected")
        // Example: if the link was up and then drops, the state becomes 3, the counter resets and
        // a reconnect follows after 3 s. A drop that happens before any connection only posts -1.
        if (connected == true) {
            connectionState.postValue(3)
            attemptCount = 0
            connectAttempts.postValue(0)
            // The link was up before, so reconnect after a short pause
            viewModelScope.launch {
                // This runs in viewModelScope, so a pending reconnect is cancelled if the view
                // model is cleared during the delay.
                delay(3000)
                device.connect()
            }
        } else {
            connectionState.postValue(-1)
        }
        // Resetting after the branch means a second disconnect without a new onConnectedGatt does
        // not schedule another reconnect.
        connected = false
        busy.postValue(false)
    }

    /**
     * This only resets the counter and registers for the device's events; it does not start a
     * connection.
     */
    fun setDevice(device: WearableDevice) {
        attemptCount = 0
        connectAttempts.postValue(0)
        device.addCallback(this)
    }

    /**
     * Any exception from disconnecting, unregistering or stopping is logged and not rethrown.
     */
    fun stopDevice() {
        try {
            GBSApp.wearableDevice.value?.disconnect()
            GBSApp.wearableDevice.value?.removeCallback(this)
            GBRepository.stop()
        } catch (e: Exception) {
            AppLog.log(e.toString())
        }
    }

    override fun onConnetingGattFailed(device: BaseDevice, error: Int) {
        AppLog.log("onConnetingGattFailed $error")
        connectionState.postValue(-2)
        super.onConnetingGattFailed(device, error)
    }

    override fun onConnectingGatt(device: BaseDevice) {
        AppLog.log("onConnectingGatt")
        // Example: the first call gives attempts 1 and state 2. A second call before any reset
        // gives 2 and state 3.
        val attempts = ++attemptCount
        connectAttempts.postValue(attempts)
        if (attempts > 1) {
            connectionState.postValue(3)
        } else {
            connectionState.postValue(2)
        }
    }

    override fun onGattReady(device: BaseDevice) {
        AppLog.log("onGattReady")
        attemptCount = 0
        connectAttempts.postValue(0)
        connectionState.postValue(1)
    }

    override fun onCCInfoDownloadRequest() {
        super.onCCInfoDownloadRequest()
        busy.postValue(true)
    }

    /**
     * Resets all progress state for the new update while keeping busy true. The favorite is staged
     * only when the current device reports a serial number. Each CCElement field is
     * force-unwrapped, so a null field throws a NullPointerException here.
     */
    override fun onCCInfoDownloadCompleted(ccElement: CCElement) {
        super.onCCInfoDownloadCompleted(ccElement)
        mapDownloadState.postValue(null)
        busy.postValue(true)
        writeCompleted.postValue(null)
        progressText.postValue("")
        progressPercent.postValue(0)
        mapUpdated.postValue(false)
        errorEvent.postValue(false)
        GBSApp.wearableDevice.value?.serialNumber?.let { sn ->
            pendingCcUpdate.postValue(
                FavoriteCcInfo(
                    /* ccid = */ ccElement.ccid!!,
                    /* userId = */ serverRepository.signedInUserId,
                    /* serial = */ sn,
                    /* name = */ ccElement.name!!,
                    /* address = */ ccElement.address!!,
                    /* distance = */ ccElement.distance!!,
                    /* countryCode = */ ccElement.countryCode!!,
                    /* stateCode = */ ccElement.stateCode!!,
                    /* csCount = */ ccElement.csCount!!,
                    /* mile = */ ccElement.mile!!,
                    /* date = */ ccElement.date!!,
                    /* updateDate = */ ccElement.updateDate!!,
                    /* updateYN = */ ccElement.updateYN!!
                )
            )
        }
    }

    /**
     * Each download or write error clears busy and the staged favorite and fires errorEvent. As a
     * result, a later write-done cannot save a favorite from the failed update.
     */
    override fun onCCInfoDownloadError() {
        super.onCCInfoDownloadError()
        busy.postValue(false)
        mapDownloadState.postValue(false)
        pendingCcUpdate.postValue(null)
        errorEvent.postValue(true)
    }

    override fun onMapFileDownloadRequest(ccid: String, ccName: String) {
        super.onMapFileDownloadRequest(ccid, ccName)
        mapDownloadState.postValue(true)
    }

    /**
     * Example: with 3 files, the text reads "1/3" during the first file and "2/3" after one
     * onFileWriteSuccess.
     */
    override fun onMapFileDownloadCompleted(ccid: String, ccName: String, numOfFiles: Int) {
        super.onMapFileDownloadCompleted(ccid, ccName, numOfFiles)
        totalFiles = numOfFiles
        filesWritten = 1
        mapDownloadState.postValue(true)
    }

    override fun onMapFileDownloadError() {
        super.onMapFileDownloadError()
        busy.postValue(false)
        mapDownloadState.postValue(false)
        pendingCcUpdate.postValue(null)
        errorEvent.postValue(true)
    }

    override fun onFileWriteDone(ccid: String, ccName: String) {
        super.onFileWriteDone(ccid, ccName)
        AppLog.log("onFileWriteDone $filesWritten")
        // Reads .value, which sees a posted favorite only after the main thread has applied it.
        // The insert runs in its own IO scope rather than viewModelScope, so clearing the view
        // model does not cancel it.
        pendingCcUpdate.value?.let {
            serverRepository.sendCcidUpdateCompleted(it.ccid)
            CoroutineScope(Dispatchers.IO).launch {
                database.favoriteCcDao().insertFavorite(it)
            }
            pendingCcUpdate.postValue(null)
        }
        // This is posted even when no favorite was staged.
        writeCompleted.postValue(true)
        busy.postValue(false)
    }

    override fun onFileWriteSuccess(ccid: String, ccName: String, fileName: String) {
        super.onFileWriteSuccess(ccid, ccName, fileName)
        filesWritten++
        AppLog.log("onFileWriteSuccess $filesWritten")
    }

    override fun onFileWriteProgress(
        ccid: String,
        ccName: String,
        fileName: String,
        writtenBytes: Int,
        totalBytes: Int
    ) {
        super.onFileWriteProgress(ccid, ccName, fileName, writtenBytes, totalBytes)
        progressText.postValue("${filesWritten}/$totalFiles")
        // Gives the integer percent of the current file, for example 512 of 2048 bytes gives 25.
        // Multiplying first keeps small ratios from truncating to 0, but a totalBytes of 0 throws
        // ArithmeticException.
        progressPercent.postValue(writtenBytes * 100 / totalBytes)
    }

    override fun onFileWriteFailed(ccid: String, ccName: String) {
        super.onFileWriteFailed(ccid, ccName)
        busy.postValue(false)
        writeCompleted.postValue(false)
        pendingCcUpdate.postValue(null)
        errorEvent.postValue(true)
    }

    override fun onEndMapUpdate() {
        super.onEndMapUpdate()
        mapUpdated.postValue(true)
    }

    /**
     * Server errors and refusals raise connectionErrorEvent, while errorEvent is left to the map
     * download and write failures.
     */
    override fun onErrorResponse(errorMsg: String?) {
        super.onErrorResponse(errorMsg)
        connectionErrorEvent.postValue(true)
    }

    override fun onConnectionRefused() {
        super.onConnectionRefused()
        connectionErrorEvent.postValue(true)
    }

    override fun onResponseLatestAppVersion(version: String?) {
        super.onResponseLatestAppVersion(version)
        // Only a non-null, non-blank version is published; otherwise latestAppVersion keeps its
        // previous value.
        if (version != null) {
            if (!version.isBlank()) {
                latestAppVersion.postValue(version)
            }
        }
    }
}
