/*
 * Three Bluetooth states: not supported, switched off, or switched on.
 */
package com.valtatix.devicelib.core.support.bluetooth;

public enum BluetoothStatus {
    NOT_SUPPORTED,
    BLUETOOTH_OFF,
    BLUETOOTH_ON
}
