/*
 * Runs as a started Android service that ties the wearable link manager to the app's shared
 * DeviceState flags. The constructor builds one WearableListener. onCreate stores a region code
 * taken from the device locale and starts a one-millisecond timer that drops the link if the app
 * is not running. It then registers the notification and data-sync controllers along with that
 * listener. Connection changes update DeviceState.connected and go out as broadcast intents, gated
 * on DeviceState.appRunning and DeviceState.currentActivity. onDestroy removes the same
 * controllers and listener and clears DeviceState.currentService.
 */
package com.dorravel.main.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import java.util.Locale;

import core.bluetooth.app.gatt.GattUuids;
import core.bluetooth.app.state.DeviceState;

import com.mediatek.ctrl.notification.NotificationController;
import com.mediatek.ctrl.sync.DataSyncController;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;

public final class MainService extends Service {

    private static final String logTag = MainService.class.getSimpleName();

    /* Local data */
    private CountDownTimer countDownTimer = null;    // One-shot timer started in onCreate()
    /**
     * Created once in the constructor and registered in registerControllers; onDestroy unregisters
     * this same instance, so it must not be replaced between the two.
     */
    private WearableListener wearableListener;

    /* Constructor */
    public MainService() {
        Log.i(logTag, "MainService(), MainService in construction!");
        this.wearableListener = new WearableListener() {
            @Override
            public void onConnectChange(int i, int i2) {
                // Events are ignored unless DeviceState.appRunning is set, so no connection flags
                // change or broadcasts go out while it is false.
                if (!DeviceState.appRunning) {
                    return;
                }

                // With no watch screen in front, the link is torn down on every event before the
                // state checks below.
                if (DeviceState.currentActivity == null) {
                    WearableManager.getInstance().setRemoteDevice((BluetoothDevice) null);
                    WearableManager.getInstance().scanDevice(false);
                    // The remote device is cleared and scanning stopped regardless, but disconnect
                    // is called only when the manager reports it is available.
                    if (WearableManager.getInstance().isAvailable()) {
                        WearableManager.getInstance().disconnect();
                    }
                }

                // Connected?
                if (i2 == 3) {
                    // The connected flag and broadcast happen only while a watch screen is in
                    // front; otherwise the same teardown runs again.
                    if (DeviceState.currentActivity != null) {
                        // The flag is set before the broadcast is sent, so receivers that read
                        // DeviceState see the new value.
                        DeviceState.connected = true;
                        WearableManager.getInstance().scanDevice(false);
                        broadcastAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
                    } else {
                        WearableManager.getInstance().setRemoteDevice((BluetoothDevice) null);
                        WearableManager.getInstance().scanDevice(false);
                        if (WearableManager.getInstance().isAvailable()) {
                            WearableManager.getInstance().disconnect();
                        }
                    }
                }
                // Disconnected?
                if (i2 == 5) {
                    // Scanning is stopped here as well, so even with auto-reconnect set this code
                    // starts no new scan; the broadcast is the only signal.
                    if(DeviceState.currentActivity != null){
                        DeviceState.connected = false;

                        WearableManager.getInstance().scanDevice(false);

                        // The auto-reconnect flag only picks which broadcast is sent; the connected
                        // flag is cleared either way.
                        if (DeviceState.autoReconnect)
                            broadcastAction("com.example.bluetooth.le.ACTION_GATT_RECONNECTING");
                        else
                            broadcastAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
                    } else {
                        WearableManager.getInstance().setRemoteDevice((BluetoothDevice) null);
                        WearableManager.getInstance().scanDevice(false);
                        if (WearableManager.getInstance().isAvailable()) {
                            WearableManager.getInstance().disconnect();
                        }
                    }
                }
            }

            @Override
            public void onDeviceScan(BluetoothDevice bluetoothDevice) {}

            @Override
            public void onModeSwitch(int i) {
                // Mode switches are only logged and change no state.
                Log.d(logTag, "onModeSwitch newMode = " + i);
            }

            @Override
            public void onDeviceChange(BluetoothDevice bluetoothDevice) {}
        };
    }

    /**
     * Static so callers can read the shared DeviceState.enabled flag without holding a service
     * instance.
     */
    public static boolean isEnabled() {
        return DeviceState.enabled;
    }

    private void broadcastAction(final String action) {
        // Each action goes out as an intent with no extras, so receivers get only the action
        // string.
        sendBroadcast(new Intent(action));
    }

    private void registerControllers() {
        WearableManager instance = WearableManager.getInstance();
        // Controllers are looked up with the shared GattUuids.context rather than this service,
        // and onDestroy uses the same context, so removal matches what was added here.
        Context context = GattUuids.context;
        instance.addController(NotificationController.getInstance(context));
        instance.addController(DataSyncController.getInstance(context));
        instance.registerWearableListener(this.wearableListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Locale locale = null;
        String regionCode;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // In multi-locales mode, returns the first one
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }

        // Only the country code KR gives "1"; any other country, including an empty one, gives
        // "2", e.g. a US locale stores "2".
        if (locale.getCountry().equals("KR")) {
            regionCode = "1";
        } else {
            regionCode = "2";
        }
        DeviceState.regionCode = regionCode;

        // Timer tick cycle (ms)
        long countDownMs = 1, countUpMs = 1;
        // The total length and the tick interval are both 1 ms, so onTick has no work and onFinish
        // runs once, almost at once.
        countDownTimer = new CountDownTimer(countDownMs, countUpMs) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // If no screen has marked the app as running, any link left from an earlier
                // session is dropped.
                if (!DeviceState.appRunning) {
                    WearableManager.getInstance().setRemoteDevice(null);
                    WearableManager.getInstance().scanDevice(false);
                    if (WearableManager.getInstance().isAvailable()) {
                        WearableManager.getInstance().disconnect();
                    }
                }

                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

            }
        };
        countDownTimer.start();

        // The timer callback runs on this thread only after onCreate returns, so the listener is
        // already registered when onFinish checks DeviceState.appRunning.
        registerControllers();

    }

    @Override
    public void onDestroy() {
        Log.i(logTag, "onDestroy()");
        DeviceState.handler.obtainMessage();
        WearableManager instance = WearableManager.getInstance();
        Context context = GattUuids.context;
        // Undoes registerControllers, removing both controllers and then the listener, so no more
        // connection events reach this instance.
        instance.removeController(NotificationController.getInstance(context));
        instance.removeController(DataSyncController.getInstance(context));
        instance.unregisterWearableListener(this.wearableListener);
        // currentService is reset to null on destroy, although nothing in this class assigns it.
        DeviceState.currentService = null;
    }
    
}
