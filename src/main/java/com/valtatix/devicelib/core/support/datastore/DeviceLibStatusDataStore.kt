/*
 * Keeps an in-memory copy of device-connection and notification settings and mirrors each write
 * into a DataStore reached through the deviceLibStatusDataStore extension. Construction blocks
 * until every field is loaded from the store. Each setter updates its backing field at once, then
 * launches a coroutine on Dispatchers.Default that persists the value through the matching private
 * suspend function. Three connected-device fields are also exposed as Flows that follow the stored
 * data, and getInstance hands out one shared instance.
 */
package com.valtatix.devicelib.core.support.datastore

import android.annotation.SuppressLint
import android.content.Context
import com.valtatix.devicelib.core.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// DataStoreKt is Java: its static getter read as the Context extension this file uses
private val Context.deviceLibStatusDataStore get() = DataStoreKt.getDeviceLibStatusDataStore(this)

class DeviceLibStatusDataStore(val context: Context) {
    // Only writes of lastConnectedLaserDeviceAddress pass through this lock; no lock orders the
    // other setters' launched writes.
    private val lastConnectedLaserDeviceAddressLock = Mutex()

    var lastConnectedLaserDeviceAddress = ""
        set(value) {
            field = value
            CoroutineScope(Dispatchers.Default).launch {
                lastConnectedLaserDeviceAddressLock.withLock {
                    // Reads the property inside the lock instead of capturing value, so if two
                    // sets overlap, both writes store the newest in-memory address.
                    setLastConnectedLaserDeviceAddress(lastConnectedLaserDeviceAddress)
                }
            }
        }

    // 0 means no icon was configured; the library's own icon is used then
    var notificationIconId = 0
        get() = if (field == 0) R.drawable.ic_dorravel else field
        set(value) {
            // The raw value is persisted, so setting 0 stores 0 and the getter keeps substituting
            // the library icon.
            field = value
            CoroutineScope(Dispatchers.Default).launch {
                setNotificationIconId(value)
            }
        }

    /**
     * Reads never return an empty title. An empty stored value falls back to "DorraVel", but the
     * stored value itself stays empty.
     */
    var notificationTitle = ""
        get() = field.ifEmpty { "DorraVel" }
        set(value) {
            field = value
            CoroutineScope(Dispatchers.Default).launch {
                setNotificationTitle(value)
            }
        }

    // Same rule as the title: reads of an empty stored message yield "Connected", while the stored
    // value stays empty.
    var notificationMessage = ""
        get() = field.ifEmpty { "Connected" }
        set(value) {
            field = value
            CoroutineScope(Dispatchers.Default).launch {
                setNotificationMessage(value)
            }
        }

    // Memory changes immediately, but the matching Flow below only emits once the launched write
    // reaches the store.
    var connectedGbDeviceName = ""
        set(value) {
            field = value
            CoroutineScope(Dispatchers.Default).launch {
                setConnectedGbDeviceName(value)
            }
        }

    var connectedGbDeviceAddress = ""
        set(value) {
            field = value
            CoroutineScope(Dispatchers.Default).launch {
                setConnectedGbDeviceAddress(value)
            }
        }

    var connectedGbDeviceSerial = ""
        set(value) {
            field = value
            CoroutineScope(Dispatchers.Default).launch {
                setConnectedGbDeviceSerial(value)
            }
        }

    // The whole store is mapped on every emission, so a change to any other field can re-emit the
    // same name.
    val connectedGbDeviceNameFlow: Flow<String> = context.deviceLibStatusDataStore.data
        .map { it.connectedGbDeviceName }
    val connectedGbDeviceAddressFlow: Flow<String> = context.deviceLibStatusDataStore.data
        .map { it.connectedGbDeviceAddress }
    val connectedGbDeviceSerialFlow: Flow<String> = context.deviceLibStatusDataStore.data
        .map { it.connectedGbDeviceSerial }

    private suspend fun setLastConnectedLaserDeviceAddress(value: String) {
        // updateData applies the builder change to the current stored snapshot, so the other
        // fields keep their stored values.
        context.deviceLibStatusDataStore.updateData { it.toBuilder().setLastConnectedLaserDeviceAddress(value).build() }
    }

    private suspend fun setNotificationIconId(value: Int) {
        context.deviceLibStatusDataStore.updateData { it.toBuilder().setNotificationIconId(value).build() }
    }

    private suspend fun setNotificationTitle(value: String) {
        context.deviceLibStatusDataStore.updateData { it.toBuilder().setNotificationTitle(value).build() }
    }

    private suspend fun setNotificationMessage(value: String) {
        context.deviceLibStatusDataStore.updateData { it.toBuilder().setNotificationMessage(value).build() }
    }

    private suspend fun setConnectedGbDeviceName(value: String) {
        context.deviceLibStatusDataStore.updateData { it.toBuilder().setConnectedGbDeviceName(value).build() }
    }

    private suspend fun setConnectedGbDeviceAddress(value: String) {
        context.deviceLibStatusDataStore.updateData { it.toBuilder().setConnectedGbDeviceAddress(value).build() }
    }

    private suspend fun setConnectedGbDeviceSerial(value: String) {
        context.deviceLibStatusDataStore.updateData { it.toBuilder().setConnectedGbDeviceSerial(value).build() }
    }

    // This block must stay below all property declarations, because Kotlin runs initializers in
    // textual order and the "" and 0 defaults would otherwise overwrite the loaded values.
    init {
        // Holds the calling thread until all seven reads finish. Each assignment goes through its
        // setter, so it also launches a write of the value it just read back to the store.
        runBlocking {
            lastConnectedLaserDeviceAddress = context.deviceLibStatusDataStore.data.map { it.lastConnectedLaserDeviceAddress }.first()
            notificationIconId = context.deviceLibStatusDataStore.data.map { it.notificationIconId }.first()
            notificationTitle = context.deviceLibStatusDataStore.data.map { it.notificationTitle }.first()
            notificationMessage = context.deviceLibStatusDataStore.data.map { it.notificationMessage }.first()
            connectedGbDeviceName = context.deviceLibStatusDataStore.data.map { it.connectedGbDeviceName }.first()
            connectedGbDeviceAddress = context.deviceLibStatusDataStore.data.map { it.connectedGbDeviceAddress }.first()
            connectedGbDeviceSerial = context.deviceLibStatusDataStore.data.map { it.connectedGbDeviceSerial }.first()
        }
    }

    companion object {
        /**
         * The Context from the first call is kept; contexts passed to later calls are ignored.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: DeviceLibStatusDataStore? = null

        @JvmStatic
        fun getInstance(context: Context): DeviceLibStatusDataStore {
            // The volatile read skips the lock once an instance exists, and the second check
            // inside synchronized stops two threads from each building one.
            return instance ?: synchronized(this) {
                instance ?: DeviceLibStatusDataStore(context).also { instance = it }
            }
        }
    }
}
