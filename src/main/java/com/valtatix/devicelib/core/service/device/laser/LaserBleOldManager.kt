/*
 * Manages one Bluetooth LE link to the device given as regDevice, sending short ASCII commands to
 * one characteristic and reading text replies back from another. Each request writes a command,
 * then reads the read characteristic when the write completes. Replies also arrive as
 * notifications, and both paths feed readCallback, which splits the text into keyword tokens and
 * reports them through Callback as integer codes or strings. Connection events from the library
 * are passed on only when they concern regDevice. waitCount is shared by request and readCallback:
 * it is raised for queries that expect a reply, lowered as replies arrive, and reset to zero on
 * ready and on disconnect.
 */
package com.valtatix.devicelib.core.service.device.laser

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.content.Context
import com.valtatix.devicelib.core.service.device.BaseBleOldManager
import com.dorravel.smart.support.log.AppLog
import no.nordicsemi.android.ble.callback.DataReceivedCallback
import no.nordicsemi.android.ble.callback.DataSentCallback
import no.nordicsemi.android.ble.observer.ConnectionObserver
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

/**
 * Missing-permission lint is suppressed for the whole class; connecting starts from the init block
 * as soon as an instance is built.
 */
@SuppressLint("MissingPermission")
class LaserBleOldManager(
    context: Context,
    private val regDevice: BluetoothDevice,
    val callback: Callback
) : BaseBleOldManager(context) {
    private var readCharacteristic: BluetoothGattCharacteristic? = null
    private var writeCharacteristic: BluetoothGattCharacteristic? = null

    /**
     * Also used as the notification callback, so solicited and unsolicited replies take this same
     * path; it reads readCount, waitCount and responseRegex only when it is invoked.
     */
    val readCallback = DataReceivedCallback { device, data ->
        if (regDevice != device) return@DataReceivedCallback
        // The payload is decoded as a string from offset 0; a null result skips all parsing.
        data.getStringValue(0)?.let {
            val splitted =
                responseRegex.findAll(it.trim())
            splitted.forEach { result ->
                AppLog.log("readCallback ${readCount++}")
                AppLog.log(result.groupValues[0])
                // Group 1 is the keyword and group 2 is the digits after an optional '+', or ""
                // when none follow. For "SLOPE+12", group 1 is SLOPE and group 2 is "12".
                when (result.groupValues[1]) {
                    "GB" -> {
                        printLog("Bluetooth Received >> ${result.groupValues[0]}")
                        // GB and SLOPE values go on as raw digit strings and do not lower
                        // waitCount.
                        callback.onResponseGbValue(device, result.groupValues[2])
                    }

                    "MODENORMAL" -> {
                        // A reply releases one waiting slot. If none is outstanding, for example
                        // after a set command that was never counted, the counter goes from 0 to
                        // -1 and is put back to 0.
                        if (waitCount.decrementAndGet() < 0) {
                            waitCount.set(0)
                        }
                        callback.onResponseMode(device, 1)
                    }

                    "MODESCAN" -> {
                        if (waitCount.decrementAndGet() < 0) {
                            waitCount.set(0)
                        }
                        callback.onResponseMode(device, 2)
                    }

                    "SHOTMODEA" -> {
                        if (waitCount.decrementAndGet() < 0) {
                            waitCount.set(0)
                        }
                        callback.onResponseKeymapType(device, 1)
                    }

                    "SHOTMODEB" -> {
                        if (waitCount.decrementAndGet() < 0) {
                            waitCount.set(0)
                        }
                        callback.onResponseKeymapType(device, 2)
                    }

                    "SLOPE" -> {
                        printLog("Bluetooth Received >> ${result.groupValues[0]}")
                        callback.onResponseSlopeValue(device, result.groupValues[2])
                    }

                    "SLOPEOFF" -> {
                        if (waitCount.decrementAndGet() < 0) {
                            waitCount.set(0)
                        }
                        callback.onResponseSlopeStatus(device, 2)
                    }

                    "SLOPEON" -> {
                        if (waitCount.decrementAndGet() < 0) {
                            waitCount.set(0)
                        }
                        callback.onResponseSlopeStatus(device, 1)
                    }

                    "TOSLEEP" -> {
                        if (waitCount.decrementAndGet() < 0) {
                            waitCount.set(0)
                        }
                        // If TOSLEEP arrives without digits, group 2 is "" and no sleep time is
                        // passed on.
                        result.groupValues[2].toIntOrNull()?.let { sleep ->
                            callback.onResponseSleepTime(device, sleep)
                        }
                    }

                    "UNITM" -> {
                        if (waitCount.decrementAndGet() < 0) {
                            waitCount.set(0)
                        }
                        callback.onResponseUnit(device, 1)
                    }

                    "UNITY" -> {
                        if (waitCount.decrementAndGet() < 0) {
                            waitCount.set(0)
                        }
                        callback.onResponseUnit(device, 2)
                    }
                }
            }
        }
    }
    /**
     * Both counters exist only for the log lines and are never reset.
     */
    private var readCount = 0
    private var writeCount = 0

    private val writeCallback =
        DataSentCallback { _, data ->
            AppLog.log("writeCallback ${writeCount++}")
            AppLog.log(data.getStringValue(0).toString())
        }

    /**
     * The number of outstanding replies to requests sent with responseWaiting; request caps it at
     * 10.
     */
    private var waitCount = AtomicInteger(0)

    init {
        // Each event is forwarded only when the library's device equals regDevice.
        setConnectionObserver(object : ConnectionObserver {
            override fun onDeviceConnecting(device: BluetoothDevice) {
                printLog("onDeviceConnecting")
                if (regDevice == device) {
                    callback.onConnectingGatt(device)
                }
            }

            override fun onDeviceConnected(device: BluetoothDevice) {
                printLog("onDeviceConnected")
                AppLog.log("onDeviceConnected $regDevice $device")
                if (regDevice == device) {
                    callback.onConnectedGatt(device)
                }
            }

            override fun onDeviceFailedToConnect(device: BluetoothDevice, reason: Int) {
                printLog("onDeviceFailedToConnect")
                if (regDevice == device) {
                    callback.onConnetingGattFailed(device, reason)
                }
            }

            override fun onDeviceReady(device: BluetoothDevice) {
                printLog("onDeviceReady")
                AppLog.log("onDeviceReady $regDevice $device")
                if (regDevice == device) {
                    // A fresh link starts with no outstanding replies, so slots taken on an
                    // earlier link do not count against the cap of 10.
                    waitCount.set(0)
                    callback.onGattReady(device)
                }
            }

            override fun onDeviceDisconnecting(device: BluetoothDevice) {
                printLog("onDeviceDisconnecting")
                if (regDevice == device) {
                    callback.onDisconnectingGatt(device)
                }
            }

            override fun onDeviceDisconnected(device: BluetoothDevice, reason: Int) {
                printLog("onDeviceDisconnected")
                AppLog.log("onDeviceDisconnected $regDevice $device")
                if (regDevice == device) {
                    waitCount.set(0)
                    callback.onDisconnectedGatt(device)
                    // Drops any commands still queued for the lost link.
                    cancelQueue()
                }
            }
        })
        // With auto-connect, the connection is made whenever the device comes into range.
        connect(regDevice).also {
            it.useAutoConnect(true)
            it.enqueue()
        }
    }

    private fun printLog(message: String) {
    }

    /**
     * Set commands are sent without responseWaiting, so they are not limited by the cap; their
     * echoed replies are still handled in readCallback.
     */
    fun requestModeNormal() {
        request("MODENORMAL".toByteArray(Charsets.UTF_8))
    }

    fun requestModeScan() {
        request("MODESCAN".toByteArray(Charsets.UTF_8))
    }

    fun requestSlopeOn() {
        request("SLOPEON".toByteArray(Charsets.UTF_8))
    }

    fun requestSlopeOff() {
        request("SLOPEOFF".toByteArray(Charsets.UTF_8))
    }

    fun requestUnitM() {
        request("UNITM".toByteArray(Charsets.UTF_8))
    }

    fun requestUnitY() {
        request("UNITY".toByteArray(Charsets.UTF_8))
    }

    /**
     * Sends, for example, "ADDSLEEP+30" for sec = 30; a negative sec gives "ADDSLEEP+-5".
     */
    fun requestAddSleep(sec: Int) {
        request("ADDSLEEP+$sec".toByteArray(Charsets.UTF_8))
    }

    fun requestKeymapA() {
        request("SHOTMODEA".toByteArray(Charsets.UTF_8))
    }

    fun requestKeymapB() {
        request("SHOTMODEB".toByteArray(Charsets.UTF_8))
    }

    /**
     * Query commands pass responseWaiting = true, so each one takes a slot in waitCount.
     */
    fun requestUntilSleep() {
        request("UNTILSLEEP".toByteArray(Charsets.UTF_8), true)
    }

    fun requestWhatMode() {
        request("WHATMODE".toByteArray(Charsets.UTF_8), true)
    }

    fun requestWhatUnit() {
        request("WHATUNIT".toByteArray(Charsets.UTF_8), true)
    }

    fun requestWhatKey() {
        request("WHATKEY".toByteArray(Charsets.UTF_8), true)
    }

    fun requestWhatSlope() {
        request("WHATSLOPE".toByteArray(Charsets.UTF_8), true)
    }


    // Requests that expect a reply are counted in waitCount; at most 10 may be outstanding.
    private fun request(bytes: ByteArray, responseWaiting: Boolean = false) {
        // While the link is not both ready and connected, the command is dropped silently and no
        // failure callback is made.
        if (isReady() && isConnected()) {
            if (responseWaiting) {
                // Compare-and-set loop, so that concurrent callers never push the count past 10.
                // With current = 9, one caller stores 10 and sends; the next caller reads 10 and
                // returns without sending.
                while (true) {
                    val current = waitCount.get()
                    if (current >= 10) {
                        return
                    }
                    // If another thread changed the count first, the CAS fails and the loop reads
                    // the value again.
                    if (waitCount.compareAndSet(current, current + 1)) {
                        AppLog.log((current + 1).toString())
                        break
                    }
                }
            }
            // The atomic queue keeps the write, its follow-up read and the 50 ms pause together,
            // so other queued requests cannot slip between them.
            beginAtomicRequestQueue()
                .add(
                    writeCharacteristic(
                        writeCharacteristic,
                        bytes,
                        if (responseWaiting) {
                            // These are Android's write types: 2 is WRITE_TYPE_DEFAULT
                            // (acknowledged) for queries, and 1 is WRITE_TYPE_NO_RESPONSE for set
                            // commands.
                            2
                        } else {
                            1
                        }
                    ).with(writeCallback)
                        .fail { device, status ->
                            if (device == regDevice) {
                                // A slot taken for this write is given back only by a matching
                                // reply or by the reset on ready or disconnect.
                                callback.onRequestFailed(device, status)
                            }
                        }
                        .done {
                            // The explicit read runs after the write succeeds, so a reply can also
                            // be picked up without a notification.
                            readCharacteristic(readCharacteristic)
                                .with(readCallback)
                                .enqueue()
                        }
                )
                .add(sleep(50))
                .enqueue()
        }
    }

    override fun getGattCallback(): BleManagerGattCallback {
        return object : BleManagerGattCallback() {
            override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
                AppLog.log("isRequiredServiceSupported")
                // Without the service the device is rejected. Otherwise the read characteristic is
                // stored and wired to readCallback before the result is known.
                val service = gatt.getService(UUID_SERVICE) ?: return false
                readCharacteristic = service.getCharacteristic(UUID_CHARACTERISTIC_READ)
                setNotificationCallback(readCharacteristic)
                    .with(readCallback)
                // Turns notifications on in the local stack only; the device's CCCD is written
                // below.
                gatt.setCharacteristicNotification(readCharacteristic, true)

                readCharacteristic?.let {
                    // The CCCD of the read characteristic gets ENABLE_NOTIFICATION_VALUE through
                    // the request queue.
                    it.descriptors.forEach { desc ->
                        if (desc.uuid != UUID_DESCRIPTOR_CCCD) return@forEach
                        writeDescriptor(desc, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE).enqueue()
                    }
                }
                writeCharacteristic = service.getCharacteristic(UUID_CHARACTERISTIC_WRITE)
                // Both characteristics must exist for the device to be accepted; request writes to
                // writeCharacteristic.
                return readCharacteristic != null && writeCharacteristic != null
            }

            override fun isOptionalServiceSupported(gatt: BluetoothGatt): Boolean {
                AppLog.log("isOptionalServiceSupported")
                return super.isOptionalServiceSupported(gatt)
            }

            override fun initialize() {
                // Asks for MTU 517 and balanced connection priority, then enables notifications,
                // in that order. A refused MTU is only logged, not treated as fatal.
                beginAtomicRequestQueue()
                    .add(
                        requestMtu(517).with { device, mtu ->
                            log(4, "MTU set to $mtu")
                        }.fail { device, mtu ->
                            log(5, "Requested MTU not supported: $mtu")
                        }
                    )
                    .add(requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_BALANCED))
                    .add(enableNotifications(readCharacteristic))
                    .enqueue()
                // An unbonded device gets an insecure bond request after the setup queue; pairing
                // then goes through onPairingRequestReceived.
                if (!isBonded) {
                    AppLog.log("!isBonded")
                    createBondInsecure()
                        .enqueue()
                } else {
                    AppLog.log("isBonded")
                }
            }

            override fun onServicesInvalidated() {
                // Cleared so that stale handles are not reused; isRequiredServiceSupported sets
                // them again on the next discovery.
                readCharacteristic = null
                writeCharacteristic = null
            }
        }
    }

    /**
     * The delay in milliseconds before service discovery: 100 when fast is true, otherwise 300.
     */
    override fun getServiceDiscoveryDelay(fast: Boolean): Int {
        AppLog.log("getServiceDiscoveryDelay $fast")
        return if (fast) {
            100

        } else {
            300
        }
    }


    @SuppressLint("MissingPermission")
    override fun onPairingRequestReceived(device: android.bluetooth.BluetoothDevice, variant: Int, key: Int) {
        printLog("onPairingRequestReceived")
        // After the library's own handling, a fixed PIN is set on regDevice, not on the device
        // argument.
        super.onPairingRequestReceived(device, variant, key)
        regDevice.setPin("123456".toByteArray(Charsets.UTF_8))
    }

    /**
     * Consumers receive connection events and decoded replies here. Codes: unit 1 = UNITM, 2 =
     * UNITY; mode 1 = MODENORMAL, 2 = MODESCAN; slope status 1 = SLOPEON, 2 = SLOPEOFF; keymap 1 =
     * SHOTMODEA, 2 = SHOTMODEB.
     */
    interface Callback {
        fun onConnectingGatt(device: BluetoothDevice)
        fun onConnectedGatt(device: BluetoothDevice)
        fun onGattReady(device: BluetoothDevice)
        fun onDisconnectingGatt(device: BluetoothDevice)
        fun onDisconnectedGatt(device: BluetoothDevice)
        fun onConnetingGattFailed(device: BluetoothDevice, errorCode: Int)

        fun onResponseUnit(device: BluetoothDevice, unit: Int)
        fun onResponseSleepTime(device: BluetoothDevice, sleep: Int)
        fun onResponseMode(device: BluetoothDevice, mode: Int)
        fun onResponseGbValue(device: BluetoothDevice, value: String)
        fun onResponseSlopeValue(device: BluetoothDevice, value: String)
        fun onResponseSlopeStatus(device: BluetoothDevice, status: Int)
        fun onResponseKeymapType(device: BluetoothDevice, keymapType: Int)
        fun onRequestFailed(device: BluetoothDevice, errorCode: Int)
    }

    companion object {
        /**
         * These are 16-bit UUIDs (fff0, fff1, fff2 and 2902) expanded with the Bluetooth base
         * UUID.
         */
        private val UUID_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")
        private val UUID_CHARACTERISTIC_READ = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb")
        private val UUID_CHARACTERISTIC_WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb")
        private val UUID_DESCRIPTOR_CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }

    /**
     * Alternation tries keywords from left to right, so SLOPEON and SLOPEOFF must come before
     * SLOPE. If SLOPE came first, "SLOPEON" would match as SLOPE with empty digits, and "ON" would
     * be dropped.
     */
    private val responseRegex = Regex("(TOSLEEP|SHOTMODEA|SHOTMODEB|UNITM|UNITY|SLOPEON|SLOPEOFF|MODENORMAL|MODESCAN|SLOPE|GB)[+]?([0-9]+)?")
}
