/*
 * Stand-in for the MediaTek wearable SDK's WearableManager (a device SDK no registry serves),
 * written from the app's calls. There is no MediaTek link on this host: the manager keeps the
 * chosen device, mode, listeners and controllers, but never finds or connects a device, so
 * isAvailable() stays false and getBluetoothGatt() returns null.
 */
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WearableManager {
    private static WearableManager instance;

    private final List<WearableListener> listeners = new ArrayList<>();
    private final List<Controller> controllers = new ArrayList<>();
    private Context context;
    private BluetoothDevice remoteDevice;
    private int workingMode;
    private boolean scanning;

    public static synchronized WearableManager getInstance() {
        if (instance == null) {
            instance = new WearableManager();
        }
        return instance;
    }

    /** Keeps the application context; there is no configuration to read, so it always succeeds. */
    public boolean init(boolean autoConnect, Context context, String name, int configResId) {
        this.context = context;
        return true;
    }

    public boolean isAvailable() {
        return false;
    }

    /** No device answers on this host: the link stays down and no state change is reported. */
    public void connect() {
    }

    public void disconnect() {
    }

    public void destroy() {
        scanning = false;
        remoteDevice = null;
    }

    public void setRemoteDevice(BluetoothDevice device) {
        remoteDevice = device;
        for (WearableListener listener : new ArrayList<>(listeners)) {
            listener.onDeviceChange(device);
        }
    }

    public BluetoothDevice getRemoteDevice() {
        return remoteDevice;
    }

    /** Starts or stops a scan that finds nothing, so onDeviceScan is never called. */
    public void scanDevice(boolean start) {
        scanning = start;
    }

    public int getWorkingMode() {
        return workingMode;
    }

    public void switchMode() {
        workingMode = workingMode == 0 ? 1 : 0;
        for (WearableListener listener : new ArrayList<>(listeners)) {
            listener.onModeSwitch(workingMode);
        }
    }

    public BluetoothGatt getBluetoothGatt() {
        return null;
    }

    public void registerWearableListener(WearableListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterWearableListener(WearableListener listener) {
        listeners.remove(listener);
    }

    public void addController(Controller controller) {
        if (!controllers.contains(controller)) {
            controllers.add(controller);
        }
    }

    public void removeController(Controller controller) {
        controllers.remove(controller);
    }
}
