/*
 * Holds one Bluetooth device's display name, address and GATT-connected flag, and leaves
 * connecting and disconnecting to subclasses. Bound to DorraVelDeviceService as its own
 * connection, it keeps the DeviceBinder it receives and adds itself to the service's device set.
 * It removes itself again when the system reports the connection lost.
 */
package com.valtatix.devicelib.core.device

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import com.valtatix.devicelib.core.service.DorraVelDeviceService
import com.valtatix.devicelib.core.support.Common
import com.dorravel.smart.support.log.AppLog

/**
 * Base for one Bluetooth device. It is also the ServiceConnection passed when binding to
 * DorraVelDeviceService, so the device registers itself once bound.
 */
abstract class BaseDevice(
    val context: Context,
    val device: BluetoothDevice
) : ServiceConnection {
    /**
     * Computed once at construction, so a later rename of the Bluetooth device is not picked up.
     */
    @SuppressLint("MissingPermission")
    val name = Common.convertFriendlyDeviceName(device.name)
    val address = device.address

    /**
     * Non-null only from a successful onServiceConnected with a DeviceBinder until
     * onServiceDisconnected.
     */
    var deviceBinder: DorraVelDeviceService.DeviceBinder? = null
    // Kotlin and Java callers both use isConnectedGatt() and setConnectedGatt(..)
    private var connectedGatt: Boolean = false
    fun isConnectedGatt(): Boolean = connectedGatt
    fun setConnectedGatt(value: Boolean) {
        connectedGatt = value
    }

    /**
     * Lazy, so the system service is looked up only on the first isServiceRunning call.
     */
    private val activityManager by lazy { context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager }

    abstract fun connect()
    abstract fun disconnect()

    /**
     * Returns false when the reported list is empty or has no matching entry.
     */
    fun isServiceRunning(): Boolean {
        // Scans every running service the system reports and matches on the fully qualified class
        // name of DorraVelDeviceService.
        for (serviceInfo in activityManager.getRunningServices(Int.MAX_VALUE)) {
            AppLog.log(serviceInfo.toString() + ".service.className")
            if (DorraVelDeviceService::class.java.name == serviceInfo.service.className) {
                return true
            }
        }
        return false
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        AppLog.log("onServiceConnected")
        // Any other binder type, such as the main binder, is ignored and deviceBinder stays null.
        if (binder is DorraVelDeviceService.DeviceBinder) {
            deviceBinder = binder
            binder.registerDevice(this)
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        AppLog.log("onServiceDisconnected")
        // Unregisters before dropping the reference, since the binder is the only path back into
        // the service's device set.
        deviceBinder?.unregisterDevice(this)
        deviceBinder = null
    }

    /**
     * Every method has an empty default body, so an implementer overrides only the events it
     * needs.
     */
    interface BaseCallback {
        fun onConnectingGatt(device: BaseDevice) {}
        fun onConnectedGatt(device: BaseDevice) {}
        fun onDisconnectingGatt(device: BaseDevice) {}
        fun onDisconnectedGatt(device: BaseDevice) {}
        fun onConnetingGattFailed(device: BaseDevice, status: Int) {}
        fun onGattReady(device: BaseDevice) {}
        fun onRequestFailed(status: Int) {}
    }
}
