/*
 * Connects to one registered Bluetooth LE device through a Nordic BleManager, passes that device's
 * connection events to a BaseCallback, and queues writes that may be followed by a read of a
 * response characteristic. Events from any other device are ignored. request() counts writes still
 * awaiting a response in waitCount and drops new ones at ten. Whoever handles responses must call
 * waitCountDecrement. Becoming ready or disconnecting resets the count.
 */
package com.valtatix.devicelib.core.service.device

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.WriteRequest
import no.nordicsemi.android.ble.callback.DataReceivedCallback
import no.nordicsemi.android.ble.callback.DataSentCallback
import no.nordicsemi.android.ble.observer.ConnectionObserver
import timber.log.Timber
import java.util.concurrent.atomic.AtomicInteger

abstract class BaseBleManager(
    private val baseContext: Context,
    val regDevice: BluetoothDevice,
    internal val baseCallback: BaseCallback,
) :
    BleManager(baseContext) {
    /**
     * Writes awaiting a response. Resetting it on ready and on disconnect stops responses lost
     * with a connection from counting against the cap of ten.
     */
    private var waitCount = AtomicInteger(0)

    init {
        // Each event runs its callback in a new IO coroutine, so callbacks leave the event thread
        // and have no guaranteed order among themselves.
        setConnectionObserver(object : ConnectionObserver {

            override fun onDeviceConnected(device: BluetoothDevice){
                Timber.d("onDeviceConnected $regDevice $device")
                if(regDevice == device) {
                    CoroutineScope(Dispatchers.IO).launch {
                        baseCallback.onConnectedGatt()
                    }
                }
            }
            override fun onDeviceConnecting(device: BluetoothDevice){
                if(regDevice == device){
                    CoroutineScope(Dispatchers.IO).launch {
                        baseCallback.onConnectingGatt()
                    }
                }
            }
            override fun onDeviceDisconnected(device: BluetoothDevice, reason: Int) {
                Timber.d("onDeviceDisconnected $regDevice $device")
                if(regDevice == device){
                    CoroutineScope(Dispatchers.IO).launch {
                        baseCallback.onDisconnectedGatt()
                    }
                    // Dropping queued requests here keeps writes from the lost connection out of
                    // the next session, matching the counter reset below.
                    this@BaseBleManager.cancelQueue()
                    waitCount.set(0)
                }
            }
            override fun onDeviceDisconnecting(device: BluetoothDevice){
                if(regDevice == device) {
                    CoroutineScope(Dispatchers.IO).launch {
                        baseCallback.onDisconnectingGatt()
                    }
                }
            }
            override fun onDeviceFailedToConnect(device: BluetoothDevice, reason: Int) {
                if(regDevice == device) {
                    CoroutineScope(Dispatchers.IO).launch {
                        baseCallback.onConnetingGattFailed(reason)
                    }
                }
            }
            override fun onDeviceReady(device: BluetoothDevice){
                Timber.d("onDeviceReady $regDevice $device")
                if(regDevice == device) {
                    waitCount.set(0)
                    // The one-second sleep goes into the request queue, so anything enqueued after
                    // ready starts only once it has elapsed.
                    sleep(1000).enqueue()
                    CoroutineScope(Dispatchers.IO).launch {
                        baseCallback.onGattReady()
                    }
                }
            }
        })
    }

    /**
     * Used for every write that getWriteRequest is not given its own callback for.
     */
    abstract val writeCallback : DataSentCallback

    /**
     * Receives the data of the follow-up read on characteristic1.
     */
    abstract val readCallback : DataReceivedCallback

    open fun onGattReady() {}
    open fun onGattDestroy() {}

    fun getWriteRequest(
        characteristic: BluetoothGattCharacteristic?,
        characteristic1: BluetoothGattCharacteristic?,
        data: ByteArray,
        hasResponse: Boolean = false,
        callback: DataSentCallback? = null
    ): WriteRequest {
        val callback2 = callback ?: writeCallback
        return writeCharacteristic(
            characteristic,
            data,
            if (hasResponse) BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT else BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        ).apply {
            with(callback2)
            // Report a failed write of the registered device
            fail { device, status ->
                if (device == regDevice) {
                    CoroutineScope(Dispatchers.IO).launch {
                        baseCallback.onRequestFailed(status)
                    }
                }
            }
            // After the write, read the response characteristic if there is one
            done {
                // With a null characteristic1 the write finishes with no follow-up read.
                characteristic1?.let {
                    readCharacteristic(it).apply {
                        with(readCallback)
                    }.enqueue()
                }
            }
        }
    }

    fun manualDisconnect() {
        // Cancelling first keeps pending requests from running ahead of the disconnect.
        cancelQueue()
        disconnect().enqueue()
    }

    fun request(
        characteristic: BluetoothGattCharacteristic?,
        characteristic1: BluetoothGattCharacteristic?,
        data: ByteArray,
        hasResponse: Boolean = false
    ) {
        // A request made while not ready and connected, or with a null characteristic, is dropped
        // silently and leaves waitCount unchanged.
        if(isReady && isConnected) {
            characteristic ?: return

            if (hasResponse) {
                // Drop the request while too many responses are still pending
                while (true) {
                    // Compare-and-set retries if another thread changed the count between reading
                    // and updating it. For example, a count of 9 becomes 10 and the request
                    // proceeds, while the next call reads 10 and returns.
                    val current = waitCount.get()
                    if (current >= 10) {
                        return
                    }
                    if (waitCount.compareAndSet(current, current + 1)) {
                        Timber.d(((current + 1).toString()))
                        break
                    }
                }
            }

            // Queuing the write and the wait on characteristic1 together as one atomic queue keeps
            // other requests from running between them.
            beginAtomicRequestQueue().add(getWriteRequest(characteristic,characteristic1,data,hasResponse)).apply {
                if(hasResponse){
                    add(waitForRead(characteristic1))
                }
            }.enqueue()
        }
    }

    fun waitCountDecrement() {
        // Clamping at zero means a surplus decrement after a reset leaves 0, not -1, which would
        // otherwise admit eleven requests.
        if (waitCount.decrementAndGet() < 0) {
            waitCount.set(0)
        }
    }

    /**
     * Every method is called from a coroutine on Dispatchers.IO and only for regDevice.
     * onRequestFailed receives the status of a failed write.
     */
    interface BaseCallback {
        fun onConnectingGatt()
        fun onConnectedGatt()
        fun onDisconnectingGatt()
        fun onDisconnectedGatt()
        fun onConnetingGattFailed(reason: Int)
        fun onRequestFailed(status: Int)
        fun onGattReady()
    }

}
