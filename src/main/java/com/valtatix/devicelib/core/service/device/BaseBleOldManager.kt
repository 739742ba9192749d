package com.valtatix.devicelib.core.service.device

import android.content.Context
import no.nordicsemi.android.ble.BleManager

/**
 * Base of the older manager stack: the subclass sets its own observers and GATT callback.
 */
abstract class BaseBleOldManager(context: Context) : BleManager(context) {

    fun manualDisconnect() {
        // Pending requests are cancelled before the disconnect.
        cancelQueue()
        disconnect().enqueue()
    }
}
