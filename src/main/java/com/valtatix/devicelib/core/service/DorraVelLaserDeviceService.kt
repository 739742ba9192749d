/*
 * A foreground Android service that keeps one LaserBleOldManager per Bluetooth device, passes each
 * manager's events on to the client Callback registered for that device, and forwards location
 * fixes to listeners. Clients bind and work through DeviceBinder. connectGatt registers the
 * callback and creates or reuses a manager. Every request method looks up the device's manager and
 * does nothing when there is none. Manager events reach this service's Callback overrides and are
 * routed by device through the callbacks map. onDestroy disconnects all managers, clears both maps
 * and stops location updates.
 */
package com.valtatix.devicelib.core.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.location.LocationListenerCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.location.LocationRequestCompat
import com.valtatix.devicelib.core.service.device.laser.LaserBleOldManager
import com.valtatix.devicelib.core.support.datastore.DeviceLibStatusDataStore
import androidx.core.app.NotificationCompat
import com.dorravel.smart.support.log.AppLog
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors

/**
 * Goes to the foreground in onCreate and returns START_STICKY. The service passes itself as the
 * Callback to each manager, so every device event comes through the overrides below before
 * reaching a client.
 */
class DorraVelLaserDeviceService : Service(), LaserBleOldManager.Callback {

    companion object {
        // 장치 주소
        const val PARAM_DEVICE_ADDRESS = "DEVICE_ADDRESS"

        const val PARAM_DEVICE_NAME = "DEVICE_NAME"

        const val CHANNEL_ID = "GB_DEVICE_NOTIFICATION_CHANNEL"
        /**
         * Both startForeground calls use this ID, so refreshNotification replaces the current
         * notification instead of posting a second one.
         */
        const val NOTIFICATION_ID = 3090

        const val MODE_NORMAL = 1
        const val MODE_SCAN = 2

        const val KEYMAP_A = 1
        const val KEYMAP_B = 2

        const val SLOPE_ON = 1
        const val SLOPE_OFF = 2

        const val UNIT_M = 1
        const val UNIT_Y = 2
    }

    /**
     * Every method has an empty default body, so a client overrides only the events it cares
     * about. Each device holds one instance in callbacks.
     */
    interface Callback {

        fun onConnectedGatt() {}

        fun onConnectingGatt() {}

        fun onConnetingGattFailed(reasonResource: Int) {}

        fun onDisconnectedGatt() {}

        fun onDisconnectingGatt() {}

        fun onGattReady() {}

        fun onRequestFailed(reasonCode: Int) {}

        fun onResponseGbValue(value: String) {}

        fun onResponseKeymapType(keymapType: Int) {}

        fun onResponseMode(mode: Int) {}

        fun onResponseSleepTime(sleepTime: Int) {}

        fun onResponseSlopeStatus(slopeStatus: Int) {}

        fun onResponseSlopeValue(value: String) {}

        fun onResponseUnit(unit: Int) {}

    }

    /**
     * Its method runs on the locationExecutor thread, not on the main thread, so an implementation
     * that touches UI must switch threads itself.
     */
    interface LocationCallback {

        fun onUpdateLocation(location: Location) {}

    }

    /**
     * onBind returns this single instance to every client, so all bound clients share the same
     * device and callback maps.
     */
    private var deviceBinder: DeviceBinder = DeviceBinder()

    /**
     * Resolved lazily on first use, which is createNotification during onCreate, once the service
     * context can be used.
     */
    private val dataStore : DeviceLibStatusDataStore by lazy {
        DeviceLibStatusDataStore.getInstance(this@DorraVelLaserDeviceService)
    }

    // 간단한 매칭을 위해 정규식을 생성
    private val deviceAddrRegEx = Regex("^([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}$")

    /**
     * Holds one callback per device. A later addDeviceCallback or connectGatt for the same device
     * replaces the earlier entry, so only the newest client receives that device's events.
     */
    private val callbacks: MutableMap<BluetoothDevice, Callback> = mutableMapOf()

    /**
     * CopyOnWriteArraySet keeps registration order and ignores a listener added twice.
     */
    private val locationCallbacks: MutableSet<LocationCallback> = CopyOnWriteArraySet()

    /**
     * 관리 중인 디바이스 목록.
     * Service Context 의 Life-cycle 에 따라 관리.
     */
    private val deviceManagers: MutableMap<BluetoothDevice, LaserBleOldManager> = mutableMapOf()

    private var lastLocation: Location? = null
    private val locationManager: LocationManager by lazy {
        getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    /**
     * The same listener object is passed to both requestLocationUpdates and removeUpdates, so
     * removal matches the registration. Iterating the CopyOnWriteArraySet walks a snapshot, so
     * listeners added or removed during dispatch do not disturb the loop.
     */
    private val locationCallback = LocationListenerCompat {
        lastLocation = it
        for (cb in locationCallbacks) {
            cb.onUpdateLocation(it)
        }
    }

    /**
     * A single thread delivers fixes in order, one at a time, off the main thread. dispose shuts
     * it down.
     */
    private val locationExecutor = Executors.newSingleThreadExecutor()

    inner class DeviceBinder : Binder() {

        // Registers a callback without starting a connection, replacing any callback already
        // stored for the device.
        fun addDeviceCallback(device: BluetoothDevice, callback: Callback) {
            callbacks[device] = callback
        }

        fun addLocationCallback(callback: LocationCallback) {
            locationCallbacks.add(callback)
        }

        fun connectGatt(device: BluetoothDevice, callback: Callback) {
            this@DorraVelLaserDeviceService.connectGatt(device, callback)
        }

        fun disconnectGatt(device: BluetoothDevice) {
            this@DorraVelLaserDeviceService.disconnectGatt(device)
        }

        fun refreshNotification () {
            this@DorraVelLaserDeviceService.refreshNotification()
        }

        // Removes every entry whose value is this callback, so a client used for several devices
        // is detached from all of them at once. The managers stay connected.
        fun removeDeviceCallback(callback: Callback) {
            callbacks.entries.removeAll { it.value == callback }
        }

        fun removeLocationCallback(callback: LocationCallback) {
            locationCallbacks.remove(callback)
        }

        // Like every request method below, this is a silent no-op when the device has no manager,
        // either because it was never passed to connectGatt or because dispose has run. Any reply
        // arrives through the service's overrides.
        fun requestAddSleep(device: BluetoothDevice, sleepTime: Int) {
            deviceManagers[device]?.requestAddSleep(sleepTime)
        }

        /**
         * 라이다 KeyMapType 을 A 로 바꿉니다.
         */
        fun requestKeymapA(device: BluetoothDevice) {
            deviceManagers[device]?.requestKeymapA()
        }

        /**
         * KeyMap 타입을 B로 바꿉니다.
         */
        fun requestKeymapB(device: BluetoothDevice) {
            deviceManagers[device]?.requestKeymapB()
        }

        /**
         * 라이다를 거리 측정 모드로 설정합니다.
         */
        fun requestModeNormal(device: BluetoothDevice) {
            deviceManagers[device]?.requestModeNormal()
        }

        /**
         * 라이다를 스캔 모드로 설정합니다.
         */
        fun requestModeScan(device: BluetoothDevice) {
            deviceManagers[device]?.requestModeScan()
        }

        /**
         * 라이다 거리 측정 시 계산 옵션에서 경사각 보정을 끕니다.
         */
        fun requestSlopeOff(device: BluetoothDevice) {
            deviceManagers[device]?.requestSlopeOff()
        }

        /**
         * 라이다 거리 측정 시 계산 옵션에서 경사각 보정을 켭니다.
         */
        fun requestSlopeOn(device: BluetoothDevice) {
            deviceManagers[device]?.requestSlopeOn()
        }

        /**
         * 라이다 거리 측정기기에서 제공하는 거리 단위를 m 로 설정
         */
        fun requestUnitM(device: BluetoothDevice) {
            deviceManagers[device]?.requestUnitM()
        }

        /**
         * 라이다 거리 측정기기에서 제공하는 거리 단위를 야드 로 설정
         */
        fun requestUnitY(device: BluetoothDevice) {
            deviceManagers[device]?.requestUnitY()
        }

        fun requestUntilSleep(device: BluetoothDevice) {
            deviceManagers[device]?.requestUntilSleep()
        }

        /**
         * 어떤 KeyMap 을 사용하고 있는지 묻습니다.
         */
        fun requestWhatKey(device: BluetoothDevice) {
            deviceManagers[device]?.requestWhatKey()
        }

        /**
         * 라이다에서 설정된 모드가 무엇인지 묻습니다.
         */
        fun requestWhatMode(device: BluetoothDevice) {
            deviceManagers[device]?.requestWhatMode()
        }

        /**
         * 라이다의 경사계 여부를 물어봅니다.
         */
        fun requestWhatSlope(device: BluetoothDevice) {
            deviceManagers[device]?.requestWhatSlope()
        }

        /**
         * 라이다 거리 계산 단위가 무엇인지 물어보는 함수입니다.
         */
        fun requestWhatUnit(device: BluetoothDevice) {
            deviceManagers[device]?.requestWhatUnit()
        }

        fun startLocationUpdates(
            intervalMillis: Long, minUpdateIntervalMillis: Long, minDistanceMeters: Float
        ) {
            this@DorraVelLaserDeviceService.startLocationUpdates(intervalMillis, minUpdateIntervalMillis, minDistanceMeters)
        }

        fun stopLocationUpdates() {
            this@DorraVelLaserDeviceService.stopLocationUpdates()
        }

    }

    /**
     * The notification channel is created inside createNotification before startForeground uses
     * it, so the foreground notification has a valid channel on Android O and later.
     */
    override fun onCreate() {
        printLog("Service onCreate")

        super.onCreate()

        startForeground(NOTIFICATION_ID, createNotification())
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {

        printLog("Service onStartCommand")
        // The system recreates the service after killing it and passes a null intent, which this
        // method never reads.
        return START_STICKY
    }

    override fun onDestroy() {
        printLog("Service onDestroy")

        // Dispose all device managers
        dispose()

        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        printLog("Service onBind")
        AppLog.log("onBind")

        // The same binder is returned on every bind.
        return deviceBinder
    }

    /**
     * Each device event is looked up by device. When no callback is registered, for example after
     * disconnectGatt removed it, the event is dropped.
     */
    override fun onResponseUnit(device: BluetoothDevice, unit: Int) {
        callbacks[device]?.onResponseUnit(unit)
    }

    override fun onResponseMode(device: BluetoothDevice, mode: Int) {
        callbacks[device]?.onResponseMode(mode)
    }

    override fun onResponseKeymapType(device: BluetoothDevice, keymapType: Int) {
        callbacks[device]?.onResponseKeymapType(keymapType)
    }

    override fun onResponseSlopeStatus(device: BluetoothDevice, slopeStatus: Int) {
        callbacks[device]?.onResponseSlopeStatus(slopeStatus)
    }

    override fun onResponseSlopeValue(device: BluetoothDevice, value: String) {
        callbacks[device]?.onResponseSlopeValue(value)
    }

    override fun onResponseGbValue(device: BluetoothDevice, value: String) {
        callbacks[device]?.onResponseGbValue(value)
    }

    override fun onResponseSleepTime(device: BluetoothDevice, sleepTime: Int) {
        callbacks[device]?.onResponseSleepTime(sleepTime)
    }

    override fun onConnetingGattFailed(device: BluetoothDevice, reasonCode: Int) {
        callbacks[device]?.onConnetingGattFailed(reasonCode)
    }

    override fun onDisconnectingGatt(device: BluetoothDevice) {
        callbacks[device]?.onDisconnectingGatt()
    }

    override fun onDisconnectedGatt(device: BluetoothDevice) {
        callbacks[device]?.onDisconnectedGatt()
    }

    override fun onGattReady(device: BluetoothDevice) {
        AppLog.log("${device}onGattReady B ")
        AppLog.log("${callbacks[device]}onGattReady B ")
        callbacks[device]?.onGattReady()
    }

    override fun onRequestFailed(device: BluetoothDevice, reasonCode: Int) {
        callbacks[device]?.onRequestFailed(reasonCode)
    }

    override fun onConnectingGatt(device: BluetoothDevice) {
        callbacks[device]?.onConnectingGatt()
    }

    override fun onConnectedGatt(device: BluetoothDevice) {
        callbacks[device]?.onConnectedGatt()
    }

    /**
     * The callback is stored before any manager exists, so events fired while the first connection
     * is being set up already find it.
     */
    private fun connectGatt(device: BluetoothDevice, callback: Callback) {
        callbacks[device] = callback

        var deviceManager = deviceManagers[device]

        if (deviceManager == null) {
            deviceManager = LaserBleOldManager(this, device, this)
            deviceManagers[device] = deviceManager
            // A new manager connects as it is made. A disconnect queued behind that connection would
            // end it once it is ready, and the disconnect's close drops the connect queued after it.
            return
        }

        // An existing manager is reused for the same device, and its current link is disconnected
        // before the new connect request, so a device never gets a second manager. The connect is
        // queued once the disconnect has finished (at once when there is no link), as the
        // disconnect's close drops what is queued after it.
        val reconnect = {
            deviceManager?.connect(device)?.apply {
                // With auto-connect, Android waits for the device to come into range rather than
                // making one direct attempt.
                useAutoConnect(true)
            }?.enqueue()
        }
        // then and invalid call the same lambda, so the connect is queued whether the disconnect
        // completes or there was no link to end.
        deviceManager?.disconnect()?.then { reconnect() }?.invalid { reconnect() }?.enqueue()
    }

    /**
     * The manager stays in deviceManagers, so a later connectGatt for the device reuses it instead
     * of creating another.
     */
    private fun disconnectGatt(device: BluetoothDevice) {
        deviceManagers[device]?.disconnect()?.enqueue()

        // callback 해제. 이후에는 그어떤 callback 에 대한 event 도 받을 수 없습니다.
        callbacks.remove(device)
    }

    /**
     * The body is empty, so the lifecycle messages passed here are discarded. onBind also logs
     * through AppLog.
     */
    private fun printLog(msg: String) {}

    /**
     * Every exception is caught, so onDestroy still reaches super.onDestroy when a manager fails
     * to disconnect. The executor is shut down only after location updates have been removed.
     */
    private fun dispose() {
        try {
            for (aDeviceManager in deviceManagers.values) {
                aDeviceManager.manualDisconnect()
            }

            deviceManagers.clear()
            callbacks.clear()
            stopLocationUpdates()

            locationExecutor.shutdown()
        } catch (exc: Exception) {

        }
    }

    /**
     * Reads icon, title and message from the data store again and re-posts them under the same ID.
     * It relies on the channel that createNotification registered in onCreate.
     */
    fun refreshNotification() {
        val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
        val notificationIcon = dataStore.notificationIconId
        val notificationTitle = dataStore.notificationTitle
        val notificationText = dataStore.notificationMessage

        notificationBuilder.setSmallIcon(notificationIcon)
        notificationBuilder.setContentTitle(notificationTitle)
        notificationBuilder.setContentText(notificationText)
        notificationBuilder.setSilent(true)
        notificationBuilder.setOnlyAlertOnce(true)

        val notification = notificationBuilder.build()

        startForeground(NOTIFICATION_ID, notification)
    }

    /**
     * The channel uses IMPORTANCE_LOW with no sound, lights or vibration, and the builder adds
     * setSilent and setOnlyAlertOnce, so the persistent notification never makes noise.
     */
    private fun createNotification(): Notification {
        val notificationBuilder: NotificationCompat.Builder
        val notificationIcon = dataStore.notificationIconId
        val notificationTitle = dataStore.notificationTitle
        val notificationText = dataStore.notificationMessage

        AppLog.log("createNotificationChannel")

        // Android O 이상 버전에서는 중요도를 설정해야함.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = "MyApp notification"
            val channel = NotificationChannel(
                CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW
            ).apply {
                setShowBadge(false)
                enableLights(false)
                enableVibration(false)
                setSound(null, null)
                this.description = notificationText
            }

            // 채널 생성은 한번만 하면 됨.
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Calling this again with an existing channel ID does not change the channel's
            // importance.
            notificationManager.createNotificationChannel(channel)

            // NOTE Builder 생성자에 channelId 를 넣음.
            notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
        } else {
            notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
        }

        notificationBuilder.setSmallIcon(notificationIcon)
        notificationBuilder.setContentTitle(notificationTitle)
        notificationBuilder.setContentText(notificationText)
        notificationBuilder.setSilent(true)
        notificationBuilder.setOnlyAlertOnce(true)

        return notificationBuilder.build()
    }

    @SuppressLint("MissingPermission")
    private fun startLocationUpdates(
        intervalMillis: Long, minUpdateIntervalMillis: Long, minDistanceMeters: Float
    ) {
        // API level 31 and above use the fused provider. Older releases fall back to GPS only.
        val provider = if (Build.VERSION.SDK_INT >= 31) LocationManager.FUSED_PROVIDER
        else LocationManager.GPS_PROVIDER

        // For example, intervalMillis 1000, minUpdateIntervalMillis 500 and minDistanceMeters 5
        // request roughly one fix per second. Fixes come no more often than every 500 ms, and only
        // after a movement of at least 5 m.
        val locationRequest = LocationRequestCompat.Builder(intervalMillis)
            .setMinUpdateIntervalMillis(minUpdateIntervalMillis)
            .setMinUpdateDistanceMeters(minDistanceMeters)
            .setQuality(LocationRequestCompat.QUALITY_HIGH_ACCURACY).build()

        // The caller must already hold location permission, because the lint check is suppressed.
        // Registering the same listener again replaces the earlier request rather than adding a
        // second one.
        LocationManagerCompat.requestLocationUpdates(
            locationManager, provider, locationRequest, locationExecutor, locationCallback
        )
    }

    @SuppressLint("MissingPermission")
    private fun stopLocationUpdates() {
        // dispose calls this even when updates were never started.
        LocationManagerCompat.removeUpdates(locationManager, locationCallback)
    }
}
