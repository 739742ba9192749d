/*
 * Drives a laser device over BLE by writing ASCII commands to one characteristic and parsing text
 * replies from a second, notifying characteristic. Once the required service is found, the GATT
 * callback stores both characteristics on the manager and enqueues setup requests. The request
 * methods send commands through the inherited request helper using those stored characteristics.
 * Incoming notifications go to readCallback, which matches reply keywords and forwards decoded
 * values to the Callback. Characteristics are null before discovery and after invalidation, so
 * commands sent then have nothing to write to.
 */
package com.valtatix.devicelib.core.service.device.laser

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.content.Context
import android.util.Log
import com.dorravel.smart.support.log.AppLog
import no.nordicsemi.android.ble.callback.DataReceivedCallback
import no.nordicsemi.android.ble.callback.DataSentCallback
import no.nordicsemi.android.ble.observer.BondingObserver
import com.valtatix.devicelib.core.service.device.BaseBleManager
import java.util.UUID
import no.nordicsemi.android.ble.BleManager

@SuppressLint("MissingPermission")
open class LaserBleManager(context: Context, regDevice: BluetoothDevice, var callback: Callback) :
    BaseBleManager(context, regDevice, callback) {

    /**
     * The service and the two characteristics are shared with the nested GattCallback; 00002902 is
     * the standard Client Characteristic Configuration Descriptor.
     */
    companion object {
        internal val UUID_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")
        internal val UUID_CHARACTERISTIC_READ = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb")
        internal val UUID_CHARACTERISTIC_WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb")
        private val UUID_CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }

    override fun getGattCallback(): BleManager.BleManagerGattCallback = GattCallback(this)

    /**
     * The library waits this many milliseconds before service discovery: 100 when bonded, 300
     * otherwise.
     */
    public override fun getServiceDiscoveryDelay(bonded: Boolean): Int {
        AppLog.log("getServiceDiscoveryDelay $bonded")
        return if (bonded) 100 else 300
    }

    /**
     * Holds the outer manager so discovery results and setup requests act on the manager's own
     * fields.
     */
    private class GattCallback(manager: LaserBleManager) : BleManager.BleManagerGattCallback() {

        private val manager = manager

        /**
         * A missing service returns false at once, and the library treats the device as
         * unsupported.
         */
        override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
            val service = gatt.getService(UUID_SERVICE) ?: return false
            manager.readCharacteristic = service.getCharacteristic(UUID_CHARACTERISTIC_READ)
            manager.writeCharacteristic = service.getCharacteristic(UUID_CHARACTERISTIC_WRITE)
            // Enables notifications locally, then enqueues a CCCD write on the read
            // characteristic's descriptor so the device starts sending.
            gatt.setCharacteristicNotification(manager.readCharacteristic, true)
            manager.readCharacteristic?.apply {
                val descriptors = this.descriptors
                descriptors.forEach { descriptor ->
                    if (descriptor.uuid == UUID_CCCD) {
                        manager.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE).enqueue()
                    }
                }
            }
            // Both characteristics must exist, or setup stops here.
            return manager.readCharacteristic != null && manager.writeCharacteristic != null
        }

        /**
         * Clearing the references makes later commands see null characteristics until services are
         * discovered again.
         */
        override fun onServicesInvalidated() {
            manager.readCharacteristic = null
            manager.writeCharacteristic = null
        }

        /**
         * Runs after isRequiredServiceSupported succeeds, so readCharacteristic is already set
         * when the notification callback is bound.
         */
        override fun initialize() {
            manager.setBondingObserver(object: BondingObserver {
                override fun onBonded(device: BluetoothDevice) {
                    AppLog.log("onBonded")
                }

                override fun onBondingFailed(device: BluetoothDevice) {
                    AppLog.log("onBondingFailed")
                }

                override fun onBondingRequired(device: BluetoothDevice) {
                    AppLog.log("onBondingRequired")
                }
            })
            manager.setNotificationCallback(manager.readCharacteristic).with(manager.readCallback)
            // The atomic queue keeps these three requests together with no other request between
            // them; a failed MTU request only logs a warning.
            manager
                .beginAtomicRequestQueue()
                .add(manager.requestMtu(517)
                    .with { _, mtu -> manager.log(Log.INFO, "MTU set to $mtu") }
                    .fail { _, status -> manager.log(Log.WARN, "Requested MTU not supported: $status") })
                .add(manager.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_BALANCED))
                .add(manager.enableNotifications(manager.readCharacteristic))
                .enqueue()
            // Bonds without MITM protection only when the device is not bonded yet.
            if (!manager.isBonded) {
                AppLog.log("!isBonded")
                manager.createBondInsecure().enqueue()
            }
            else {
                AppLog.log("isBonded")
            }
        }
    }

    /**
     * Answers a pairing request by setting a fixed PIN on the registered device after the base
     * handling.
     */
    override fun onPairingRequestReceived(device: BluetoothDevice, variant: Int, key: Int) {
        super.onPairingRequestReceived(device, variant, key)
        regDevice.setPin("123456".toByteArray())
    }

    /**
     * Logs a running write count and the sent bytes read as text.
     */
    override val writeCallback: DataSentCallback = DataSentCallback { _, data ->
        AppLog.log("writeCallback ${writeCount++}")
        AppLog.log(data.getStringValue(0).toString())
    }
    private var writeCount = 0
    /**
     * Set during discovery and cleared on invalidation; every request method reads these.
     */
    internal var readCharacteristic: BluetoothGattCharacteristic? = null
    internal var writeCharacteristic: BluetoothGattCharacteristic? = null
    private var readCount = 0

    // A response is a keyword, optionally followed by '+' and a number
    private val responseRegex = Regex("(TOSLEEP|SHOTMODEA|SHOTMODEB|UNITM|UNITY|SLOPEON|SLOPEOFF|MODENORMAL|MODESCAN|SLOPE|GB)[+]?([0-9]+)?")

    /**
     * Notifications from any device other than regDevice are ignored, as are payloads that cannot
     * be read as a string.
     */
    override val readCallback: DataReceivedCallback = DataReceivedCallback { device, data ->
        if (regDevice != device) return@DataReceivedCallback
        val text = data.getStringValue(0) ?: return@DataReceivedCallback

        // One notification can hold several replies: for "UNITMSLOPEON" both UNITM and SLOPEON are
        // dispatched. SLOPEON and SLOPEOFF come before SLOPE in the pattern, so "SLOPEON" is not
        // cut short to SLOPE. For "GB+12", group 1 is "GB" and group 2 is "12". A keyword with no
        // digits leaves group 2 as "".
        responseRegex.findAll(text.trim()).forEach {
            AppLog.log("readCallback ${readCount++}")
            AppLog.log(it.groupValues[0])
            // GB and SLOPE only report values. The other replies also call waitCountDecrement and
            // map to codes: normal/scan mode, key map A/B, slope on/off and unit M/Y become 1 and
            // 2.
            when (it.groupValues[1]) {
                "GB" -> callback.onResponseGbValue(it.groupValues[2])
                "MODENORMAL" -> {
                    waitCountDecrement()
                    callback.onResponseMode(1)
                }

                "MODESCAN" -> {
                    waitCountDecrement()
                    callback.onResponseMode(2)
                }

                "SHOTMODEA" -> {
                    waitCountDecrement()
                    callback.onResponseKeymapType(1)
                }

                "SHOTMODEB" -> {
                    waitCountDecrement()
                    callback.onResponseKeymapType(2)
                }

                "SLOPE" -> callback.onResponseSlopeValue(it.groupValues[2])
                "SLOPEON" -> {
                    waitCountDecrement()
                    callback.onResponseSlopeStatus(1)
                }

                "SLOPEOFF" -> {
                    waitCountDecrement()
                    callback.onResponseSlopeStatus(2)
                }

                "TOSLEEP" -> {
                    // The wait count drops even when no number follows. "TOSLEEP" alone makes
                    // toIntOrNull return null, so onResponseSleepTime is skipped.
                    waitCountDecrement()
                    it.groupValues[2].toIntOrNull()?.let { sleep ->
                        callback.onResponseSleepTime(sleep)
                    }
                }

                "UNITM" -> {
                    waitCountDecrement()
                    callback.onResponseUnit(1)
                }

                "UNITY" -> {
                    waitCountDecrement()
                    callback.onResponseUnit(2)
                }
            }
        }
    }

    /**
     * Receives the parsed replies. Mode, key map, slope status and unit arrive as 1 or 2, while
     * the GB and slope values stay as raw digit strings.
     */
    interface Callback : BaseBleManager.BaseCallback {
        fun onResponseMode(mode: Int)
        fun onResponseGbValue(value: String)
        fun onResponseKeymapType(keymapType: Int)
        fun onResponseSlopeValue(value: String)
        fun onResponseSlopeStatus(slopeStatus: Int)
        fun onResponseSleepTime(sleepTime: Int)
        fun onResponseUnit(unit: Int)
    }

    /**
     * Sends the number as decimal text after '+', so 30 becomes "ADDSLEEP+30".
     */
    fun requestAddSleep(sleepTime: Int) {
        request(writeCharacteristic, readCharacteristic, "ADDSLEEP+$sleepTime".toByteArray())
    }

    fun requestKeymapA() {
        request(writeCharacteristic, readCharacteristic, "SHOTMODEA".toByteArray())
    }

    fun requestKeymapB() {
        request(writeCharacteristic, readCharacteristic, "SHOTMODEB".toByteArray())
    }

    fun requestModeNormal() {
        request(writeCharacteristic, readCharacteristic, "MODENORMAL".toByteArray())
    }

    fun requestModeScan() {
        request(writeCharacteristic, readCharacteristic, "MODESCAN".toByteArray())
    }

    fun requestSlopeOff() {
        request(writeCharacteristic, readCharacteristic, "SLOPEOFF".toByteArray())
    }

    fun requestSlopeOn() {
        request(writeCharacteristic, readCharacteristic, "SLOPEON".toByteArray())
    }

    fun requestUnitM() {
        request(writeCharacteristic, readCharacteristic, "UNITM".toByteArray())
    }

    fun requestUnitY() {
        request(writeCharacteristic, readCharacteristic, "UNITY".toByteArray())
    }

    /**
     * The query commands pass true to request, unlike the setting commands above.
     */
    fun requestUntilSleep() = request(writeCharacteristic, readCharacteristic, "UNTILSLEEP".toByteArray(), true)
    fun requestWhatKey() = request(writeCharacteristic, readCharacteristic, "WHATKEY".toByteArray(), true)
    fun requestWhatMode() = request(writeCharacteristic, readCharacteristic, "WHATMODE".toByteArray(), true)
    fun requestWhatSlope() = request(writeCharacteristic, readCharacteristic, "WHATSLOPE".toByteArray(), true)
    fun requestWhatUnit() = request(writeCharacteristic, readCharacteristic, "WHATUNIT".toByteArray(), true)
}
