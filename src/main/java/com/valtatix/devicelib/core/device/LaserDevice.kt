/*
 * Wraps one Bluetooth laser device and relays its events to registered listeners. connect binds a
 * device service and queues an auto-connecting GATT connection through LaserBleManager, which
 * reports back through the overrides here. When GATT is ready, the address is saved, the status is
 * marked available and an IO coroutine starts a keymap query, then loops on a 2 s or 3 s tick for
 * keep-alive and polling. Replies fill currentDeviceStatus. A disconnect cancels the loop and
 * clears the status.
 */
package com.valtatix.devicelib.core.device

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import com.valtatix.devicelib.core.service.DorraVelDeviceService
import com.valtatix.devicelib.core.service.device.laser.LaserBleManager
import com.valtatix.devicelib.core.support.datastore.DeviceLibStatusDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.dorravel.smart.support.log.AppLog

class LaserDevice(context: Context, device: BluetoothDevice) :
    BaseDevice(context, device), LaserBleManager.Callback, DorraVelDeviceService.Callback {

    companion object {
        const val KEYMAP_A = 1
        const val KEYMAP_B = 2
        
        const val MODE_NORMAL = 1
        const val MODE_SCAN = 2
        
        const val UNIT_M = 1
        const val UNIT_Y = 2
        
        const val SLOPE_ON = 1
        const val SLOPE_OFF = 2
    }

    /**
     * A single mutable instance is shared as currentDeviceStatus; a null field means no reply has
     * arrived yet, or it was cleared on disconnect.
     */
    class DeviceStatus(
        var isAvailable: Boolean = false,
        var keymapType: Int? = null,
        var unitType: Int? = null,
        var slopeStatusType: Int? = null,
        var modeType: Int? = null
    )

    /**
     * Every method has an empty default, so a listener overrides only the events it needs.
     */
    interface Callback : BaseCallback {
        fun onChangeDeviceStatus(currentStatus: DeviceStatus) {}
        fun onResponseGbValue(value: String) {}
        fun onResponseSlopeValue(value: String) {}
    }

    /**
     * Built on first use, with this object registered as the manager's callback.
     */
    private val laserBleManager by lazy { LaserBleManager(context, device, this) }
    /**
     * A set, so adding the same listener twice still delivers each event once.
     */
    private val callbacks: MutableSet<Callback> = mutableSetOf()

    private val serviceIntent by lazy { Intent(context, DorraVelDeviceService::class.java) }

    private var statusQueryJob : Job? = null

    private val dataStore by lazy {
        DeviceLibStatusDataStore.getInstance(context)
    }

    val currentDeviceStatus = DeviceStatus()

    override fun connect() {
        // This object is the connection handed to bindService, and disconnect passes the same
        // object to unbindService.
        context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE)

        val r = laserBleManager.connect(device)
        r.useAutoConnect(true)
        r.enqueue()
    }

    override fun onConnectingGatt() {
        setConnectedGatt(false)

        callbacks.forEach {
            it.onConnectingGatt(this)
        }
    }

    override fun onConnectedGatt() {
        // Connected is not yet ready, so the flag stays false until onGattReady. Until then,
        // addCallback does not replay events to new listeners.
        setConnectedGatt(false)

        callbacks.forEach {
            it.onConnectedGatt(this)
        }
    }

    override fun onConnetingGattFailed(errorCode: Int) {

    }

    override fun onGattReady() {
        AppLog.log("onGattReady C")
        setConnectedGatt(true)

        val deviceAddress = device.address
        // Persists the address of the last device that became ready.
        dataStore.lastConnectedLaserDeviceAddress = deviceAddress

        callbacks.forEach {
            it.onGattReady(this)
        }

        currentDeviceStatus.isAvailable = true
        callbacks.forEach {
            it.onChangeDeviceStatus(currentDeviceStatus)
        }

        // Kept so onDisconnectedGatt can cancel the loop.
        statusQueryJob = CoroutineScope(Dispatchers.IO).launch {
            requestDeviceStatusChain()
            keepConnectionCountDown = 1
            isDeviceStatusRequesting = false
            while(true) {
                // Exits once the job is cancelled or another callback has cleared the GATT flag.
                if (!isActive || !isConnectedGatt()) break

                // With the countdown starting at 1, the first pass drops it to 0, sends the
                // keep-alive and resets it to 2. After that, one goes out every second pass: about
                // every 4 s when polling and every 6 s when not.
                if (isKeepConnection) {
                    keepConnectionCountDown--
                    if (keepConnectionCountDown <= 0) {
                        keepConnectionCountDown = 2
                        requestUntilSleep()
                    }
                }

                // The flag is set by each chain and is only cleared here, so passes alternate
                // between requesting and clearing. A new status chain therefore goes out about
                // every 4 s.
                if (useStatusPolling) {
                    if (!isDeviceStatusRequesting) {
                        requestDeviceStatusChain()
                    } else {
                        isDeviceStatusRequesting = false
                    }
                    delay(2000L)
                } else {
                    delay(3000L)
                }
            }
        }
    }

    /**
     * 변경 요청 후 300ms 뒤에 현재 Keymap을 다시 조회
     * **/
    fun requestChangeKeymap(keymap: Int) {
        AppLog.log("requestChangeKeymap $keymap")
        // An unknown value sends nothing, but the re-query below still runs.
        when(keymap) {
            KEYMAP_A -> laserBleManager.requestKeymapA()
            KEYMAP_B -> laserBleManager.requestKeymapB()
        }

        // This uses a fresh scope that is not tied to statusQueryJob, so a disconnect does not
        // cancel the delayed query.
        CoroutineScope(Dispatchers.IO).launch {
            delay(300L)
            laserBleManager.requestWhatKey()
        }
    }

    /**
     * 변경 요청 후 300ms 뒤에 현재 Mode를 다시 조회
     * */
    fun requestChangeMode(mode: Int) {
        when(mode) {
            MODE_NORMAL -> laserBleManager.requestModeNormal()
            MODE_SCAN -> laserBleManager.requestModeScan()
        }

        CoroutineScope(Dispatchers.IO).launch {
            delay(300L)
            laserBleManager.requestWhatMode()
        }
    }

    fun requestChangeUnit(unit: Int) {
        when(unit) {
            UNIT_M -> laserBleManager.requestUnitM()
            UNIT_Y -> laserBleManager.requestUnitY()
        }

        CoroutineScope(Dispatchers.IO).launch {
            delay(300L)
            laserBleManager.requestWhatUnit()
        }
    }

    fun requestChangeSlopeStatus(slopeStatus: Int) {
        when(slopeStatus) {
            SLOPE_ON -> laserBleManager.requestSlopeOn()
            SLOPE_OFF -> laserBleManager.requestSlopeOff()
        }

        CoroutineScope(Dispatchers.IO).launch {
            delay(300L)
            laserBleManager.requestWhatSlope()
        }
    }

    private fun requestAddSleep(time: Int) {
        laserBleManager.requestAddSleep(time)
    }

    /**
     * 상태 조회를 KEYMAP 요청으로 시작
     * **/
    private var isDeviceStatusRequesting = false
    private fun requestDeviceStatusChain() {
        // While this is true, the next polling pass skips sending and only clears it.
        isDeviceStatusRequesting = true
        laserBleManager.requestWhatKey()
    }

    private var isKeepConnection = false
    /**
     * Starts at 1 so the first loop pass sends a keep-alive at once.
     */
    private var keepConnectionCountDown = 1
    private var useStatusPolling = false

    private fun requestUntilSleep() {
        laserBleManager.requestUntilSleep()
    }

    fun addCallback(callback: Callback) {
        callbacks.add(callback)
        // Replays the connected and ready events to a listener added late. Status is not replayed,
        // so the listener should read currentDeviceStatus.
        if (isConnectedGatt()) {
            callback.onConnectedGatt(this)
            callback.onGattReady(this)
        }
    }

    fun removeCallback(callback: Callback) {
        callbacks.remove(callback)
    }

    fun setKeepConnection(isKeepConnection: Boolean) {
        this.isKeepConnection = isKeepConnection
        // Resetting to 1 makes the next loop pass send a keep-alive right away.
        this.keepConnectionCountDown = 1
    }

    fun useDeviceStatusPolling(useStatusPolling: Boolean) {
        this.useStatusPolling = useStatusPolling
    }

    override fun onDisconnectingGatt() {
        setConnectedGatt(false)

        callbacks.forEach {
            it.onDisconnectingGatt(this)
        }
    }

    override fun onDisconnectedGatt() {
        AppLog.log("onDisconnectedGatt")

        statusQueryJob?.cancel()

        setConnectedGatt(false)
        // The check makes the status reset and its notification happen once, even if several
        // disconnect events arrive.
        if (currentDeviceStatus.isAvailable) {
            currentDeviceStatus.isAvailable = false
            currentDeviceStatus.keymapType = null
            currentDeviceStatus.unitType = null
            currentDeviceStatus.slopeStatusType = null
            currentDeviceStatus.modeType = null
            callbacks.forEach {
                it.onChangeDeviceStatus(currentDeviceStatus)
            }
        }

        callbacks.forEach {
            it.onDisconnectedGatt(this)
        }
    }

    override fun onRequestFailed(code: Int) {
        callbacks.forEach {
            it.onRequestFailed(code)
        }
    }

    override fun disconnect() {
        laserBleManager.manualDisconnect()

        // unbindService throws when the service is not bound, for example on a second disconnect,
        // so the error is logged instead of propagated.
        try {
            context.unbindService(this)
        } catch (e: Exception) {
            AppLog.error(e.stackTraceToString())
        }
    }

    override fun onResponseSleepTime(sleepTime: Int) {
        // Tops the sleep time up to 20000. For example, a reply of 15000 requests an extra 5000,
        // and a reply of 20000 or more requests nothing.
        if (sleepTime < 20000) {
            requestAddSleep(20000 - sleepTime)
        }
    }

    override fun onResponseKeymapType(keymapType: Int) {
        // Stores the value without notifying anyone; listeners read it from currentDeviceStatus.
        currentDeviceStatus.keymapType = keymapType
    }

    override fun onResponseGbValue(value: String) {
        callbacks.forEach {
            it.onResponseGbValue(value)
        }
    }

    override fun onResponseSlopeValue(value: String) {
        callbacks.forEach {
            it.onResponseSlopeValue(value)
        }
    }

    override fun onResponseMode(mode: Int) {
        currentDeviceStatus.modeType = mode
    }

    override fun onResponseSlopeStatus(slopeStatus: Int) {
        currentDeviceStatus.slopeStatusType = slopeStatus
    }

    override fun onResponseUnit(unit: Int) {
        currentDeviceStatus.unitType = unit
    }
}
