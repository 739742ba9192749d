/*
 * Keeps one app-wide device registry in a companion object: it starts and binds a foreground
 * device service, runs filtered BLE scans, turns matching scan results into device objects, and
 * pushes the service's notification text. start must run before anything else, because the context
 * and every lazy value built on it are first read after it is set. Scan results flow from the
 * scanner through scanCallback into getDevice, which caches one BaseDevice per address in
 * scanDeviceMap before handing it to each registered Callback. The lookup methods read that same
 * cache, and stop disconnects everything in it.
 */
package com.valtatix.devicelib

import android.annotation.SuppressLint
import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ParcelUuid

import app.login.PlatformCompat

import com.valtatix.devicelib.core.device.BaseDevice
import com.valtatix.devicelib.core.device.LaserDevice
import com.valtatix.devicelib.core.device.WearableDevice
import com.valtatix.devicelib.core.service.DorraVelDeviceService
import com.valtatix.devicelib.core.support.bluetooth.BluetoothStatus
import com.valtatix.devicelib.core.support.datastore.DeviceLibStatusDataStore

import com.dorravel.smart.support.log.AppLog

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings

/**
 * DorraVel Library Repository
 */
@SuppressLint("MissingPermission")
class GBRepository {

    /**
     * Both methods have empty default bodies, so a listener overrides only what it needs. Repeated
     * results for one address carry the same cached BaseDevice instance.
     */
    interface Callback {
        fun onScanResult(result: ScanResult, device: BaseDevice) {}
        fun onScanFailed(errorCode: Int) {}
    }

    companion object {
        /**
         * startScan treats only 1 and 2 specially, so 0 or any other value scans with both filter
         * lists.
         */
        const val DEVICE_TYPE_ALL: Int = 0
        const val DEVICE_TYPE_LASER: Int = 1
        const val DEVICE_TYPE_WEARABLE: Int = 2

        /**
         * Names are compared exactly and case-sensitively, both by the scan filters and by
         * getDevice, so "VOICE" and "voice" need separate entries. A new model must be added to a
         * filter list and to the matching branch in getDevice, or it is filtered out or dropped.
         */
        private const val V10_DEVICE_NAME = "V10"
        private const val W10_DEVICE_NAME = "W10"
        private const val AIM_W10_DEVICE_NAME = "aim W10"
        private const val W11_DEVICE_NAME = "W11"
        private const val W11P_DEVICE_NAME = "W11P"
        private const val W12_DEVICE_NAME = "W12"
        private const val WTX_DEVICE_NAME = "WTX"
        private const val WTX_S19W_DEVICE_NAME = "WTX-S19W"
        private const val LOVEWIN_DEVICE_NAME = "LOVEWIN-S19W"
        private const val VTX_LV_DEVICE_NAME = "VTX"
        private const val VTX_DEVICE_NAME = "VTx"
        private const val VOICE3_DEVICE_NAME = "VOICE3"
        private const val VOICEX_DEVICE_NAME = "VOICEX"
        private const val VOICE_DEVICE_NAME = "VOICE"
        private const val VOICE_L_DEVICE_NAME = "voice"
        private const val L20_DEVICE_NAME = "DORRAVEL aim L20"

        /**
         * Set only in start from the application's base context; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        @SuppressLint("StaticFieldLeak")
        private lateinit var context: Context

        /**
         * Built once on first use, so start, bindService and stopService all pass an equal intent.
         */
        private val serviceIntent by lazy {
            val intent = Intent(context, DorraVelDeviceService::class.java)
            intent.putExtra("BINDER_TYPE", "MAIN")
            // Android reuses a binding for an intent that equals an earlier one, extras aside: the
            // action keeps this MainBinder intent apart from the devices' DeviceBinder intents.
            intent.action = DorraVelDeviceService.BINDER_TYPE_MAIN
            intent
        }

        /**
         * Null until onServiceConnected runs, which happens asynchronously after bindService
         * returns. changeNotification skips the refresh while it is null, so a change made before
         * the connection is only stored in the datastore.
         */
        private var binder: DorraVelDeviceService.MainBinder? = null
        private val serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
                // The cast assumes the service answers the MAIN-action intent with a MainBinder;
                // any other binder type throws ClassCastException here.
                binder = service as DorraVelDeviceService.MainBinder
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                // Android calls this only when the service connection is lost, not on
                // unbindService, so stop clears binder itself.
                binder = null
            }
        }

        /**
         * The adapter is null on hardware without Bluetooth, which checkBluetoothStatus reports as
         * NOT_SUPPORTED.
         */
        private val bluetoothAdapter by lazy {
            (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        }

        /**
         * A single filter that matches by advertised name only; the -1 manufacturer id makes
         * scanFilter skip manufacturer data.
         */
        private val laserScanFilters by lazy {
            val filters: ArrayList<ScanFilter> = ArrayList()

            filters.add(
                scanFilter(
                    L20_DEVICE_NAME,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    -1,
                    null,
                    null
                )
            )

            filters
        }

        /**
         * Fifteen name-only filters, one per wearable name. The scanner reports a device that
         * matches any one filter in the list.
         */
        private val wearableScanFilters by lazy {
            val filters: ArrayList<ScanFilter> = ArrayList()

            filters.add(
                scanFilter(
                    V10_DEVICE_NAME,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    -1,
                    null,
                    null
                )
            )
            filters.add(
                scanFilter(
                    W10_DEVICE_NAME,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    -1,
                    null,
                    null
                )
            )
            filters.add(
                scanFilter(
                    AIM_W10_DEVICE_NAME,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    -1,
                    null,
                    null
                )
            )
            filters.add(
                scanFilter(
                    W11_DEVICE_NAME,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    -1,
                    null,
                    null
                )
            )
            filters.add(
                scanFilter(
                    W11P_DEVICE_NAME,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    -1,
                    null,
                    null
                )
            )
            filters.add(
                scanFilter(
                    W12_DEVICE_NAME,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    -1,
                    null,
                    null
                )
            )
            filters.add(
                scanFilter(
                    WTX_DEVICE_NAME,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    -1,
                    null,
                    null
                )
            )
            filters.add(
                scanFilter(
                    WTX_S19W_DEVICE_NAME,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    -1,
                    null,
                    null
                )
            )
            filters.add(
                scanFilter(
                    LOVEWIN_DEVICE_NAME,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    -1,
                    null,
                    null
                )
            )
            filters.add(
                scanFilter(
                    VTX_LV_DEVICE_NAME,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    -1,
                    null,
                    null
                )
            )
            filters.add(
                scanFilter(
                    VTX_DEVICE_NAME,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    -1,
                    null,
                    null
                )
            )
            filters.add(
                scanFilter(
                    VOICE3_DEVICE_NAME,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    -1,
                    null,
                    null
                )
            )
            filters.add(
                scanFilter(
                    VOICEX_DEVICE_NAME,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    -1,
                    null,
                    null
                )
            )
            filters.add(
                scanFilter(
                    VOICE_DEVICE_NAME,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    -1,
                    null,
                    null
                )
            )
            filters.add(
                scanFilter(
                    VOICE_L_DEVICE_NAME,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    -1,
                    null,
                    null
                )
            )

            filters
        }

        /**
         * Legacy-only advertising, low-latency mode, and hardware filtering where the chip
         * supports it; otherwise the scanner library applies the filters in software.
         */
        private val scanSettings by lazy {
            val builder = ScanSettings.Builder()
            builder.setLegacy(true)
            builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            builder.setUseHardwareFilteringIfSupported(true)
            builder.build()
        }

        /**
         * Keyed by MAC address in insertion order. Entries are added by getDevice and never
         * removed, so a device keeps one object across scans and stop/start cycles.
         */
        private val scanDeviceMap: LinkedHashMap<String, BaseDevice> = LinkedHashMap()

        /**
         * A set, so registering the same callback twice delivers once; delivery follows
         * registration order.
         */
        private val callbacks = LinkedHashSet<Callback>()

        private val bleScanner by lazy { BluetoothLeScannerCompat.getScanner() }

        /**
         * One shared instance, so stopScan and the stop before each startScan refer to the scan
         * that is running.
         */
        private val scanCallback: ScanCallback = object : ScanCallback() {
            override fun onBatchScanResults(results: MutableList<ScanResult>) {
                super.onBatchScanResults(results)
                AppLog.log("onBatchScanResults")
                // Each result in the batch goes through the same per-callback path as a single
                // result.
                results.forEach { result ->
                    callbacks.toList().forEach { callback ->
                        getDevice(result.device)?.let { device ->
                            callback.onScanResult(result, device)
                        }
                    }
                }
            }

            override fun onScanResult(callbackType: Int, result: ScanResult) {
                super.onScanResult(callbackType, result)
                AppLog.log("onScanResult")
                // Iterates over a copy, so a callback that removes itself during delivery does not
                // break the loop. getDevice is called once per callback, but getOrPut returns the
                // cached object, so all callbacks get the same instance. Results whose name
                // matches no model give null and reach no callback.
                callbacks.toList().forEach { callback ->
                    getDevice(result.device)?.let { device ->
                        callback.onScanResult(result, device)
                    }
                }
            }

            override fun onScanFailed(errorCode: Int) {
                super.onScanFailed(errorCode)
                AppLog.log("onScanFailed")

                callbacks.forEach { callback ->
                    callback.onScanFailed(errorCode)
                }
            }
        }

        private val dataStore by lazy { DeviceLibStatusDataStore.getInstance(context) }

        /**
         * Nordic's ScanFilter constructor is private: the same filter, made through its Builder.
         */
        private fun scanFilter(
            deviceName: String?, deviceAddress: String?, serviceUuid: ParcelUuid?, serviceUuidMask: ParcelUuid?,
            serviceDataUuid: ParcelUuid?, serviceData: ByteArray?, serviceDataMask: ByteArray?,
            manufacturerId: Int, manufacturerData: ByteArray?, manufacturerDataMask: ByteArray?
        ): ScanFilter {
            // Name and address go straight to the builder. For the filters here that means name
            // only, since every call passes a null address.
            val builder = ScanFilter.Builder().setDeviceName(deviceName).setDeviceAddress(deviceAddress)
            // Service UUID and service data are set only when their UUID is given, so the nulls
            // passed here leave them unset.
            if (serviceUuid != null) builder.setServiceUuid(serviceUuid, serviceUuidMask)
            if (serviceDataUuid != null) builder.setServiceData(serviceDataUuid, serviceData, serviceDataMask)
            // A negative id means "no manufacturer filter". Every filter built here passes -1.
            if (manufacturerId >= 0) builder.setManufacturerData(manufacturerId, manufacturerData, manufacturerDataMask)
            return builder.build()
        }

        private fun getDevice(device: BluetoothDevice): BaseDevice? {
            // Picks the device class by exact advertised name. For example, "aim W10" yields a
            // WearableDevice, while "AIM W10" or a null name falls to else and yields null.
            return when (device.name) {
                L20_DEVICE_NAME -> {
                    // First sighting constructs the object; later sightings return the cached one,
                    // keeping whatever type was chosen the first time for that address.
                    scanDeviceMap.getOrPut(device.address) {
                        LaserDevice(context, device)
                    }
                }

                V10_DEVICE_NAME, W10_DEVICE_NAME, AIM_W10_DEVICE_NAME, W11_DEVICE_NAME,
                W12_DEVICE_NAME, VTX_LV_DEVICE_NAME, VTX_DEVICE_NAME, WTX_DEVICE_NAME,
                W11P_DEVICE_NAME, VOICE_DEVICE_NAME, VOICE_L_DEVICE_NAME, LOVEWIN_DEVICE_NAME,
                WTX_S19W_DEVICE_NAME, VOICE3_DEVICE_NAME, VOICEX_DEVICE_NAME -> {
                    scanDeviceMap.getOrPut(device.address) {
                        WearableDevice(context, device)
                    }
                }

                else -> null
            }
        }

        /**
         * Maps the adapter to three states: a null adapter is NOT_SUPPORTED, and otherwise
         * isEnabled picks ON or OFF.
         */
        private fun checkBluetoothStatus(): BluetoothStatus {
            if (bluetoothAdapter == null) {
                return BluetoothStatus.NOT_SUPPORTED
            }
            return when (bluetoothAdapter?.isEnabled) {
                true -> {
                    BluetoothStatus.BLUETOOTH_ON
                }

                false -> {
                    BluetoothStatus.BLUETOOTH_OFF
                }

                else -> {
                    BluetoothStatus.NOT_SUPPORTED
                }
            }
        }

        /**
         * DorraVel 라이브러리 초기화
         */
        fun start(application: Application) {
            // Every lazy value above reads this context, so it must be assigned before the service
            // intent is built on the next lines.
            context = application.baseContext
            // On API 26 and up the start goes through PlatformCompat.startForegroundServiceCompat;
            // below that a plain startService is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PlatformCompat.startForegroundServiceCompat(context, serviceIntent)
            } else {
                context.startService(serviceIntent)
            }
            // BIND_AUTO_CREATE creates the service if needed. The binder arrives later through
            // serviceConnection, not when this call returns.
            context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
        }

        /**
         * DorraVel 라이브러리 종료
         */
        fun stop() {
            // Every cached device is told to disconnect before the scan and service are shut down.
            scanDeviceMap.forEach { (_, device) -> device.disconnect() }
            // Steps run in order: stop the scan, unbind, clear the binder, stop the service. An
            // exception from any step, such as unbindService on a connection that is not bound, is
            // logged and skips the steps after it.
            try {
                stopScan()
                context.unbindService(serviceConnection)
                binder = null
                context.stopService(serviceIntent)
            } catch (ex: Exception) {
                AppLog.error(ex.stackTraceToString())
            }
        }

        /**
         * Starts a scan only when Bluetooth is on; otherwise it returns OFF or NOT_SUPPORTED
         * without touching the scanner. Results go to callbacks registered through addCallback.
         */
        fun startScan(type: Int): BluetoothStatus {
            return when (checkBluetoothStatus()) {
                BluetoothStatus.BLUETOOTH_ON -> {
                    AppLog.log("startScan")
                    // A scan still running with this callback is stopped first; the scanner refuses
                    // to start the same callback twice.
                    bleScanner.stopScan(scanCallback)
                    // The main-looper Handler makes scanCallback run on the main thread, so
                    // callbacks and scanDeviceMap updates from scanning happen there.
                    bleScanner.startScan(
                        when (type) {
                            DEVICE_TYPE_LASER -> laserScanFilters
                            DEVICE_TYPE_WEARABLE -> wearableScanFilters
                            else -> {
                                // A new list is built on each call, so the cached lazy lists are
                                // not changed. With one laser and fifteen wearable filters, it
                                // holds sixteen.
                                val filters = ArrayList<ScanFilter>()
                                filters.addAll(laserScanFilters)
                                filters.addAll(wearableScanFilters)
                                filters
                            }
                        },
                        scanSettings,
                        scanCallback,
                        Handler(Looper.getMainLooper())
                    )
                    BluetoothStatus.BLUETOOTH_ON
                }

                BluetoothStatus.BLUETOOTH_OFF -> {
                    BluetoothStatus.BLUETOOTH_OFF
                }

                else -> {
                    BluetoothStatus.NOT_SUPPORTED
                }
            }
        }

        /**
         * With Bluetooth off or missing, the scanner is not called and only the status is
         * returned.
         */
        fun stopScan(): BluetoothStatus {
            return when (checkBluetoothStatus()) {
                BluetoothStatus.BLUETOOTH_ON -> {
                    bleScanner.stopScan(scanCallback)
                    BluetoothStatus.BLUETOOTH_ON
                }

                BluetoothStatus.BLUETOOTH_OFF -> {
                    BluetoothStatus.BLUETOOTH_OFF
                }

                else -> {
                    BluetoothStatus.NOT_SUPPORTED
                }
            }
        }

        /**
         * Register before startScan to receive the first results; a callback added later sees only
         * later ones.
         */
        fun addCallback(callback: Callback) {
            callbacks.add(callback)
        }

        fun removeCallback(callback: Callback) {
            callbacks.remove(callback)
        }

        /**
         * Cache first, then the adapter. getRemoteDevice builds a BluetoothDevice for any
         * well-formed address and throws IllegalArgumentException for a malformed one. getDevice
         * then returns null unless that device's name is one of the known models, and caches it
         * when it is.
         */
        fun getRemoteDevice(deviceAddress: String): BaseDevice? {
            return scanDeviceMap[deviceAddress] ?: bluetoothAdapter?.getRemoteDevice(deviceAddress)
                ?.let { remoteDevice ->
                    getDevice(remoteDevice)
                }
        }

        /**
         * Only devices already in the cache are checked, so a GATT connection made outside this
         * registry is not listed.
         */
        fun getAllConnectedDevice(): List<BaseDevice> {
            val list = ArrayList<BaseDevice>()
            scanDeviceMap.values.forEach { device ->
                if (device.isConnectedGatt()) {
                    list.add(device)
                }
            }
            return list
        }

        /**
         * Returns null both for an address not in the cache and for a cached device whose GATT is
         * not connected.
         */
        fun getConnectedDevice(deviceAddress: String): BaseDevice? {
            val device = scanDeviceMap[deviceAddress] ?: return null
            if (!device.isConnectedGatt()) {
                return null
            }
            return device
        }

        /**
         * Resolves the title and message resource ids through the stored context, saves all three
         * values in the datastore, then asks the bound service to redraw its notification.
         */
        fun changeNotification(iconResId: Int, titleId: Int, messageId: Int) {
            dataStore.notificationIconId = iconResId
            dataStore.notificationTitle = context.getString(titleId)
            dataStore.notificationMessage = context.getString(messageId)
            binder?.refreshNotification()
        }

        @SuppressLint("MissingPermission")
        fun changeNotification(iconResId: Int, title: String, message: String) {
            dataStore.notificationIconId = iconResId
            dataStore.notificationTitle = title
            dataStore.notificationMessage = message
            binder?.refreshNotification()
        }
    }


}
