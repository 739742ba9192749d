/*
 * Stand-in for the MediaTek wearable SDK's WearableListener (a device SDK no registry serves):
 * the callbacks the app implements.
 */
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;

public interface WearableListener {
    void onConnectChange(int oldState, int newState);

    void onDeviceChange(BluetoothDevice device);

    void onDeviceScan(BluetoothDevice device);

    void onModeSwitch(int newMode);
}
