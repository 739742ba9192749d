/*
 * Runs as a foreground service that shows a quiet, persistent notification and forwards GPS fixes
 * to registered callbacks. onBind hands out one of two binders chosen by the "BINDER_TYPE" intent
 * extra: MainBinder for location updates, callbacks and notification refresh, and DeviceBinder for
 * BaseDevice registration. Notification icon, title and text come from DeviceLibStatusDataStore
 * both when the service is created and on each refresh. Location fixes arrive on a single
 * background thread and reach callbacks through a copy-on-write set. When the service is
 * destroyed, dispose stops location updates, asks each laser manager to disconnect and releases
 * the callbacks and the executor.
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
import androidx.core.app.NotificationCompat
import androidx.core.location.LocationListenerCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.location.LocationRequestCompat
import com.valtatix.devicelib.core.device.BaseDevice
import com.valtatix.devicelib.core.service.device.laser.LaserBleManager
import com.valtatix.devicelib.core.support.datastore.DeviceLibStatusDataStore
import com.dorravel.smart.support.log.AppLog
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors

class DorraVelDeviceService : Service() {
    companion object {
        const val BINDER_TYPE_MAIN = "MAIN"
        const val BINDER_TYPE_DEVICE = "DEVICE"
        const val CHANNEL_ID = "GB_DEVICE_NOTIFICATION_CHANNEL"

        const val PARAM_DEVICE_NAME = "DEVICE_NAME"
        const val PARAM_DEVICE_ADDRESS = "DEVICE_ADDRESS"

        const val NOTIFICATION_ID = 3080

        const val UNIT_M = 1
        const val UNIT_Y = 2
        const val SLOPE_ON = 1
        const val SLOPE_OFF = 2
        const val KEYMAP_A = 1
        const val KEYMAP_B = 2
        const val MODE_NORMAL = 1
        const val MODE_SCAN = 2
    }

    /**
     * Matches six colon-separated hex pairs in either case, e.g. "AA:bb:01:23:45:67";
     * "AA:BB:01:23:45" fails.
     */
    private val deviceAddrRegEx = "^([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}$".toRegex()

    private val dataStore by lazy { DeviceLibStatusDataStore.getInstance(this) }

    /**
     * Copy-on-write because locationCallback iterates on the executor thread while binder calls
     * add and remove; iteration sees a snapshot, and a duplicate add is ignored.
     */
    private val callbacks = CopyOnWriteArraySet<Callback>()
    /**
     * Keyed by BluetoothDevice; dispose enqueues a disconnect for each entry and then empties the
     * map.
     */
    private val deviceManagers = mutableMapOf<BluetoothDevice, LaserBleManager>()

    private val mainBinder = MainBinder()
    private val deviceBinder = DeviceBinder()
    /**
     * Plain set, so registering the same device twice keeps one entry.
     */
    private val devices = mutableSetOf<BaseDevice>()

    private val locationManager by lazy { getSystemService(Context.LOCATION_SERVICE) as LocationManager }
    /**
     * Runs on locationExecutor; lastLocation is stored before any callback is told of the fix.
     */
    private val locationCallback = LocationListenerCompat { location ->
        lastLocation = location
        callbacks.forEach { it.onUpdateLocation(location) }
    }
    /**
     * One thread, so fixes are delivered one at a time and in order.
     */
    private val locationExecutor = Executors.newSingleThreadExecutor()
    private var lastLocation: Location? = null

    inner class MainBinder : Binder() {
        fun startLocationUpdates(intervalMill: Long, minUpdateIntervalMill: Long, minUpdateDisMeter: Float) =
            this@DorraVelDeviceService.startLocationUpdates(intervalMill, minUpdateIntervalMill, minUpdateDisMeter)

        fun stopLocationUpdates() = this@DorraVelDeviceService.stopLocationUpdates()

        fun addCallback(callback: Callback) {
            callbacks.add(callback)
        }

        fun removeCallback(callback: Callback) {
            callbacks.remove(callback)
        }

        fun refreshNotification() = this@DorraVelDeviceService.refreshNotification()
    }

    inner class DeviceBinder : Binder() {
        fun registerDevice(device: BaseDevice) {
            devices.add(device)
        }

        fun unregisterDevice(device: BaseDevice) {
            devices.remove(device)
        }
    }
    override fun onBind(intent: Intent?): IBinder {
        AppLog.log("onBind")
        // Only the exact extra "MAIN" yields mainBinder; a null intent, a missing extra or any
        // other value yields deviceBinder.
        return if (intent?.getStringExtra("BINDER_TYPE") == BINDER_TYPE_MAIN) mainBinder else deviceBinder
    }

    override fun onCreate() {
        super.onCreate()
        // Called in onCreate, so the notification is up before any bind or start request is
        // served.
        startForeground(NOTIFICATION_ID, createNotification())
    }

    override fun onDestroy() {
        dispose()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Sticky, so the system recreates the service after killing it; the intent itself is not
        // used.
        return START_STICKY
    }

    private fun createNotification(): Notification {
        val icon = dataStore.notificationIconId
        val title = dataStore.notificationTitle
        val message = dataStore.notificationMessage

        AppLog.log("createNotificationChannel")

        // Notification channels exist only from Android O; on older versions NotificationCompat
        // ignores the channel ID.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = "MyApp notification"
            // Low importance with lights, vibration, badge and sound off keeps the persistent
            // notification unobtrusive.
            val importance = NotificationManager.IMPORTANCE_LOW
            val mChannel = NotificationChannel(CHANNEL_ID, name, importance)
            mChannel.setShowBadge(false)
            mChannel.enableLights(false)
            mChannel.enableVibration(false)
            mChannel.setSound(null, null)
            mChannel.description = message

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)

            NotificationCompat.Builder(this, CHANNEL_ID)
        } else {
            NotificationCompat.Builder(this, CHANNEL_ID)
        }
        builder.setSmallIcon(icon)
        builder.setContentTitle(title)
        builder.setContentText(message)
        builder.setSilent(true)
        // Silent and alert-once keep rebuilt notifications from making sound each time they are
        // shown.
        builder.setOnlyAlertOnce(true)

        return builder.build()
    }

    @SuppressLint("MissingPermission")
    private fun startLocationUpdates(
        intervalMill: Long,
        minUpdateIntervalMill: Long,
        minUpdateDisMeter: Float
    ) {
        // For example (1000, 500, 0f) asks for a fix about every second and no more often than
        // every half second, with no minimum movement.
        val locationRequest = LocationRequestCompat.Builder(intervalMill)
            .setMinUpdateIntervalMillis(minUpdateIntervalMill)
            .setMinUpdateDistanceMeters(minUpdateDisMeter)
            .setQuality(LocationRequestCompat.QUALITY_HIGH_ACCURACY)
            .build()
        // GPS provider only; registering the same listener again replaces the earlier request
        // instead of adding a second one.
        LocationManagerCompat.requestLocationUpdates(locationManager, LocationManager.GPS_PROVIDER, locationRequest, locationExecutor, locationCallback)
    }

    /**
     * Relies on the channel created in onCreate; calling startForeground with the same ID replaces
     * the notification shown.
     */
    fun refreshNotification() {
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
        val icon = dataStore.notificationIconId
        val title = dataStore.notificationTitle
        val message = dataStore.notificationMessage
        builder.setSmallIcon(icon)
        builder.setContentTitle(title)
        builder.setContentText(message)
        builder.setSilent(true)
        builder.setOnlyAlertOnce(true)

        startForeground(NOTIFICATION_ID, builder.build())
    }

    private fun dispose() {
        // Location updates stop first so no callback fires while teardown runs; disconnects are
        // only enqueued, not awaited, and the executor shuts down last.
        stopLocationUpdates()
        for (manager in deviceManagers.values)
            manager.disconnect().enqueue()
        deviceManagers.clear()
        callbacks.clear()
        locationExecutor.shutdown()
    }

    @SuppressLint("MissingPermission")
    private fun stopLocationUpdates() {
        LocationManagerCompat.removeUpdates(locationManager, locationCallback)
    }

    /**
     * Empty default body, so a callback may ignore location fixes.
     */
    interface Callback {
        fun onUpdateLocation(location: Location) {}
    }
}
