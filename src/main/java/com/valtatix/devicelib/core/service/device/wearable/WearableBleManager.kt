package com.valtatix.devicelib.core.service.device.wearable

/*
 * Stand-in part. The watch's own BLE protocol (service and characteristic UUIDs, command texts,
 * file framing) is not in the code, and the watch is a device this project does not rebuild. The
 * UUIDs and commands in the companion object are placeholders written on the model of the laser's
 * text protocol; the manager around them (BaseBleManager, callbacks, file queue) is what
 * WearableDevice relies on.
 */

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.util.Log
import com.dorravel.smart.support.log.AppLog
import com.valtatix.devicelib.core.service.device.BaseBleManager
import java.io.File
import java.util.UUID
import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.callback.DataReceivedCallback
import no.nordicsemi.android.ble.callback.DataSentCallback
import no.nordicsemi.android.ble.data.DefaultMtuSplitter

@SuppressLint("MissingPermission")
class WearableBleManager(context: Context, regDevice: BluetoothDevice, var callback: Callback) :
    BaseBleManager(context, regDevice, callback) {

    companion object {
        // Placeholders (stand-in protocol), see the top of this file
        internal val UUID_SERVICE = UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb")
        internal val UUID_CHARACTERISTIC_READ = UUID.fromString("0000fee1-0000-1000-8000-00805f9b34fb")
        internal val UUID_CHARACTERISTIC_WRITE = UUID.fromString("0000fee2-0000-1000-8000-00805f9b34fb")

        private const val CMD_SERIAL = "WHATSERIAL"
        private const val CMD_FIND_ME_START = "FINDMESTART"
        private const val CMD_FIND_ME_STOP = "FINDMESTOP"
        private const val CMD_MOVEMENT = "MOVEMENT"
        private const val CMD_PERIOD_MOVEMENT = "PERIODMOVEMENT"

        // "FILE+<name>+<size>", then the file's bytes
        private const val CMD_FILE = "FILE"
    }

    /**
     * Connection events come from BaseBleManager.BaseCallback. The watch answers a serial request,
     * asks for a course map by ccid, and each queued file reports progress, done or failed.
     */
    interface Callback : BaseBleManager.BaseCallback {
        fun onResponseSerial(serial: String)
        fun onClientMapRequest(ccid: String)
        fun onFileWriteProgress(ccid: String, ccName: String, fileName: String, current: Int, total: Int)
        fun onFileWriteDone(ccid: String, ccName: String, fileName: String)
        fun onFileWriteFailed(ccid: String, ccName: String)
    }

    private class FileItem(val ccid: String, val ccName: String, val file: File, val fileName: String)

    internal var readCharacteristic: BluetoothGattCharacteristic? = null
    internal var writeCharacteristic: BluetoothGattCharacteristic? = null

    private val fileQueue = ArrayDeque<FileItem>()
    private var isSending = false

    override fun getGattCallback(): BleManager.BleManagerGattCallback = GattCallback(this)

    private class GattCallback(private val manager: WearableBleManager) : BleManager.BleManagerGattCallback() {

        override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
            val service = gatt.getService(UUID_SERVICE) ?: return false
            manager.readCharacteristic = service.getCharacteristic(UUID_CHARACTERISTIC_READ)
            manager.writeCharacteristic = service.getCharacteristic(UUID_CHARACTERISTIC_WRITE)
            return manager.readCharacteristic != null && manager.writeCharacteristic != null
        }

        override fun onServicesInvalidated() {
            manager.readCharacteristic = null
            manager.writeCharacteristic = null
        }

        override fun initialize() {
            manager.setNotificationCallback(manager.readCharacteristic).with(manager.readCallback)
            manager
                .beginAtomicRequestQueue()
                .add(manager.requestMtu(517)
                    .fail { _, status -> manager.log(Log.WARN, "Requested MTU not supported: $status") })
                .add(manager.enableNotifications(manager.readCharacteristic))
                .enqueue()
        }
    }

    override val writeCallback: DataSentCallback = DataSentCallback { _, data ->
        AppLog.log("writeCallback ${data.size()}")
    }

    // A reply is a keyword, optionally followed by '+' and a value
    private val responseRegex = Regex("(SERIAL|MAP)[+]?([^\\s]*)")

    override val readCallback: DataReceivedCallback = DataReceivedCallback { device, data ->
        if (regDevice != device) return@DataReceivedCallback
        val text = data.getStringValue(0) ?: return@DataReceivedCallback
        responseRegex.findAll(text.trim()).forEach {
            when (it.groupValues[1]) {
                "SERIAL" -> {
                    waitCountDecrement()
                    callback.onResponseSerial(it.groupValues[2])
                }

                "MAP" -> callback.onClientMapRequest(it.groupValues[2])
            }
        }
    }

    fun requestSerial() = request(writeCharacteristic, readCharacteristic, CMD_SERIAL.toByteArray(), true)
    fun requestStartFindMe() = request(writeCharacteristic, readCharacteristic, CMD_FIND_ME_START.toByteArray())
    fun requestStopFindMe() = request(writeCharacteristic, readCharacteristic, CMD_FIND_ME_STOP.toByteArray())
    fun requestMovement() = request(writeCharacteristic, readCharacteristic, CMD_MOVEMENT.toByteArray())
    fun requestPeriodMovement() = request(writeCharacteristic, readCharacteristic, CMD_PERIOD_MOVEMENT.toByteArray())

    /**
     * Files are sent one at a time, in the order they were added.
     */
    fun addFileQueue(ccid: String, ccName: String, file: File, fileName: String) {
        synchronized(fileQueue) { fileQueue.addLast(FileItem(ccid, ccName, file, fileName)) }
    }

    fun startFileSend() {
        synchronized(fileQueue) {
            if (isSending) return
            isSending = true
        }
        sendNextFile()
    }

    private fun sendNextFile() {
        val item = synchronized(fileQueue) {
            fileQueue.removeFirstOrNull().also { if (it == null) isSending = false }
        } ?: return
        val characteristic = writeCharacteristic
        if (!isReady || characteristic == null) {
            onFileFailed(item)
            return
        }
        val data = runCatching { item.file.readBytes() }.getOrElse {
            onFileFailed(item)
            return
        }
        var written = 0
        beginAtomicRequestQueue()
            .add(writeCharacteristic(characteristic, "$CMD_FILE+${item.fileName}+${data.size}".toByteArray(),
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT))
            .add(writeCharacteristic(characteristic, data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                .split(DefaultMtuSplitter()) { _, packet, _ ->
                    written += packet?.size ?: 0
                    callback.onFileWriteProgress(item.ccid, item.ccName, item.fileName, written, data.size)
                })
            .done {
                callback.onFileWriteDone(item.ccid, item.ccName, item.fileName)
                sendNextFile()
            }
            .fail { _, _ -> onFileFailed(item) }
            .enqueue()
    }

    // The other queued files of the same course club are dropped with it; other clubs go on.
    private fun onFileFailed(item: FileItem) {
        synchronized(fileQueue) { fileQueue.removeAll { it.ccid == item.ccid } }
        callback.onFileWriteFailed(item.ccid, item.ccName)
        sendNextFile()
    }
}
