/*
 * Stand-in for the MediaTek wearable SDK's WearableManager (a device SDK no registry serves),
 * written from the app's calls. It runs the wearable link on the host's Bluetooth (Robolectric's
 * shadows in tests): scanDevice(true) reports each device that the LE scan finds to the
 * listeners' onDeviceScan; connect() opens a GATT link to the remote device, discovers its
 * services and turns on the notifications of its notifying characteristics; disconnect() drops
 * the link. Each step reaches the listeners' onConnectChange(old, new) with the states the app
 * reads: 2 connecting, 3 connected (isAvailable() is then true and getBluetoothGatt() gives the
 * link, on which the app writes its text commands), 6 disconnecting, 5 link down. The watch's
 * answers (notifications) go out as the data broadcast the app's receivers take
 * ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", text in "com.example.bluetooth.le.EXTRA_DATA").
 * init() starts the manager afresh.
 */
package com.mediatek.wearable;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WearableManager {
    static final int STATE_NONE = 0;
    static final int STATE_CONNECTING = 2;
    static final int STATE_CONNECTED = 3;
    static final int STATE_CONNECT_LOST = 5;
    static final int STATE_DISCONNECTING = 6;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static WearableManager instance;

    private final List<WearableListener> listeners = new ArrayList<>();
    private final List<Controller> controllers = new ArrayList<>();
    private Context context;
    private BluetoothDevice remoteDevice;
    private int workingMode;
    private int state = STATE_NONE;
    private BluetoothGatt gatt;
    private BluetoothLeScanner scanner;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            for (WearableListener listener : new ArrayList<>(listeners)) {
                listener.onDeviceScan(result.getDevice());
            }
        }
    };

    private final BluetoothGattCallback link = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt changed, int status, int newState) {
            // a link may answer before connectGatt has returned it
            if (gatt == null && state == STATE_CONNECTING) {
                gatt = changed;
            }
            if (changed != gatt) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                changed.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt = null;
                changed.close();
                setState(STATE_CONNECT_LOST);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt discovered, int status) {
            if (discovered != gatt) {
                return;
            }
            for (BluetoothGattService service : discovered.getServices()) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    BluetoothGattDescriptor config = characteristic.getDescriptor(CLIENT_CONFIG);
                    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0 && config != null) {
                        discovered.setCharacteristicNotification(characteristic, true);
                        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        discovered.writeDescriptor(config);
                    }
                }
            }
            setState(STATE_CONNECTED);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt changed, BluetoothGattCharacteristic characteristic, byte[] value) {
            characteristic.setValue(value);
            if (context != null) {
                Intent data = new Intent("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
                data.putExtra("com.example.bluetooth.le.EXTRA_DATA", new String(value, StandardCharsets.UTF_8));
                context.sendBroadcast(data);
            }
        }
    };

    public static synchronized WearableManager getInstance() {
        if (instance == null) {
            instance = new WearableManager();
        }
        return instance;
    }

    /** Keeps the application context and starts with no link, listener or controller; always succeeds. */
    public boolean init(boolean autoConnect, Context context, String name, int configResId) {
        scanDevice(false);
        BluetoothGatt open = gatt;
        gatt = null;
        if (open != null) {
            open.close();
        }
        listeners.clear();
        controllers.clear();
        remoteDevice = null;
        state = STATE_NONE;
        this.context = context;
        return true;
    }

    /** True while the link is up. */
    public boolean isAvailable() {
        return state == STATE_CONNECTED;
    }

    /** Opens the link to the remote device; nothing happens without one or while a link is open. */
    public void connect() {
        if (remoteDevice == null || gatt != null) {
            return;
        }
        setState(STATE_CONNECTING);
        gatt = remoteDevice.connectGatt(context, false, link);
    }

    /** Drops the link, if one is open or opening. */
    public void disconnect() {
        BluetoothGatt open = gatt;
        if (open == null) {
            return;
        }
        if (state == STATE_CONNECTED) {
            setState(STATE_DISCONNECTING);
        }
        gatt = null;
        open.disconnect();
        open.close();
        setState(STATE_CONNECT_LOST);
    }

    /** Drops the link and forgets the remote device. */
    public void destroy() {
        scanDevice(false);
        disconnect();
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

    /** Starts or stops an LE scan; while Bluetooth is off there is nothing to scan with. */
    public void scanDevice(boolean start) {
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            scanner = null;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (start && adapter != null && adapter.isEnabled()) {
            scanner = adapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.startScan(scanCallback);
            }
        }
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

    /** The open link while it is up, else null. */
    public BluetoothGatt getBluetoothGatt() {
        return isAvailable() ? gatt : null;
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

    private void setState(int newState) {
        int oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        for (WearableListener listener : new ArrayList<>(listeners)) {
            listener.onConnectChange(oldState, newState);
        }
    }
}
