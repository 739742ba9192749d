/*
 * Finds nearby Bluetooth LE devices whose advertised name appears in supportDeviceList and passes
 * each match, with its name and RSSI, to deviceFoundListener. startScanDevices and stopScanDevices
 * first check the adapter state and use the scanner only when Bluetooth is on, returning that
 * state in every case. getBondedDevice looks up an already paired device by its address.
 */
package com.valtatix.devicelib.core.support.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import java.util.Collections
import java.util.UUID

import timber.log.Timber

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings

/**
 * No runtime permission is checked here, so callers must hold the Bluetooth permissions before
 * scanning or reading device names.
 */
@SuppressLint("MissingPermission")
internal class BluetoothScanner(
    private val context: Context, private val supportDeviceList: List<String>,
    deviceFoundListener: (BluetoothDevice, String, Int) -> Unit
) {

    /**
     * The system service is fetched on first use. A null adapter means the device has no Bluetooth
     * hardware, which checkBluetoothStatus reports as NOT_SUPPORTED.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy {
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        return@lazy bluetoothManager.adapter
    }

    private val bleScanner: BluetoothLeScannerCompat by lazy {
        return@lazy BluetoothLeScannerCompat.getScanner()
    }

    private val scanFilters: ArrayList<ScanFilter> by lazy {
        val filters = arrayListOf<ScanFilter>()

        val serviceUuid = ParcelUuid(UUID.fromString("0000DECA-0000-1000-8000-00805F9B34FB"))
        val f = ScanFilter.Builder().setServiceUuid(serviceUuid).build()
        filters.add(f)

        filters
    }

    private val scanSettings: ScanSettings by lazy {
        val settingsBuilder = ScanSettings.Builder()
        settingsBuilder.setLegacy(true)
        settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
        settingsBuilder.setReportDelay(5000)
        settingsBuilder.setUseHardwareBatchingIfSupported(true)
        return@lazy settingsBuilder.build()
    }

    /**
     * One callback instance is shared by start and stop, because stopScan identifies the running
     * scan by this object.
     */
    private val scanCallback = object : ScanCallback() {

        @SuppressLint("LogNotTimber")
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)

            Timber.d("Scan device : ${result.device.name}:${result.device.address}")

            result.device.uuids?.forEach {
                Timber.d("uuid : $it")
            }

            processScanResult(result)
        }

        // Results that the platform groups into a batch go through the same name filter as single
        // results.
        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            super.onBatchScanResults(results)

            results.forEach {
                processScanResult(it)
            }
        }

        @SuppressLint("LogNotTimber")
        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            Timber.d("Scan failed")
        }

        // Results with no address or no name are dropped. The name must equal a supportDeviceList
        // entry exactly, including case. The same device can be reported again for every result it
        // produces.
        private fun processScanResult(result: ScanResult) {
            if (result.device.address == null || result.device.name == null) {
                return
            }

            val deviceName = result.device.name
            if (supportDeviceList.contains(deviceName)) {
                deviceFoundListener(result.device, deviceName, result.rssi)
            }
        }
    }

    fun startScanDevices(): BluetoothStatus {
        val status = checkBluetoothStatus()
        // When Bluetooth is off or absent, no scan starts and the returned status tells the caller
        // why.
        if (status == BluetoothStatus.BLUETOOTH_ON) {
            // Scan without filters, results are delivered on the main thread
            bleScanner.startScan(
                Collections.emptyList(),
                ScanSettings.Builder().build(),
                scanCallback,
                Handler(Looper.getMainLooper())
            )
        }

        return status
    }

    private fun checkBluetoothStatus(): BluetoothStatus {
        return when {
            bluetoothAdapter == null -> BluetoothStatus.NOT_SUPPORTED
            // The !! is reached only after the null branch, so the adapter is non-null here.
            bluetoothAdapter!!.isEnabled -> BluetoothStatus.BLUETOOTH_ON
            else -> BluetoothStatus.BLUETOOTH_OFF
        }
    }

    fun getBondedDevice(deviceAddr: String) : BluetoothDevice? {
        var connectedDevice : BluetoothDevice? = null
        if (checkBluetoothStatus() == BluetoothStatus.BLUETOOTH_ON) {
            // Every bonded device is checked, and the last one with a matching address wins. The
            // result is null when Bluetooth is off or when no device matches.
            bluetoothAdapter?.bondedDevices?.forEach { device ->
                if (device.address == deviceAddr) {
                    connectedDevice = device
                }
            }
        }

        return connectedDevice
    }

    fun stopScanDevices(): BluetoothStatus {
        val status = checkBluetoothStatus()
        if (status == BluetoothStatus.BLUETOOTH_ON) {
            // When Bluetooth is not on, the scanner is left alone and only the status is returned.
            bleScanner.stopScan(scanCallback)
        }

        return status
    }

}
