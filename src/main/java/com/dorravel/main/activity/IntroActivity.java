/*
 * Reads the auto-connect flag and the saved device name and address in onCreate, then builds a
 * fresh timeout task and Handler in each onResume. With auto-connect on, startScan posts the task
 * for 10 s and starts a BLE scan. The callback matches results by address on the UI thread,
 * records DeviceState.deviceModel and opens DorraVelActivity. With auto-connect off, the task
 * simply fires after 2 s. The task stops any scan and opens DeviceScanActivity. onPause cancels
 * both the task and the scan, so each resume starts the whole wait again.
 */
package com.dorravel.main.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import app.ui.base.screen.ScreenActivity;

import core.bluetooth.app.state.DeviceState;

import com.dorravel.main.R;
import com.mediatek.wearable.WearableManager;

import java.util.List;

/**
 * Splash screen that decides where the app goes next. With auto-connect on, it scans up to 10 s
 * for the saved device and opens DorraVelActivity when it is seen; otherwise, or on timeout, it
 * opens DeviceScanActivity.
 */
public class IntroActivity extends ScreenActivity {
    private static final String TAG = IntroActivity.class.getSimpleName();
    private Activity activity;
    /**
     * Recreated in every onResume and shared by startScan, the scan callback, onPause and
     * onDestroy, so each of them posts or cancels the same pending run.
     */
    private Runnable timeoutTask;
    private Handler handler;
    private BluetoothLeScanner bleScanner;
    private BluetoothAdapter bluetoothAdapter;
    private boolean autoConnect = false;
    private String deviceAddress;
    private String deviceName;
    /**
     * The same instance must reach both startScan and stopScan, because the scanner identifies a
     * running scan by its callback object.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            handleResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batched results go through the same address match one by one, so the first matching
            // entry launches the next screen.
            for (ScanResult result : results) {
                handleResult(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
        }

        private void  handleResult(ScanResult result) {
            // Runs the match, the DeviceState update and the launch on the UI thread, whatever
            // thread delivered the result.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the saved address counts; results from any other device are dropped and
                    // the scan keeps running.
                    if(deviceAddress.equals(result.getDevice().getAddress())) {
                        // The advertised name becomes DeviceState.deviceModel. Watch names are
                        // kept as they are, and every voice variant collapses to "VOICE", the
                        // value MainMenuActivity compares against. Unknown names leave the
                        // previous model unchanged; with no model yet, the scan goes on.
                        switch (String.valueOf(result.getDevice().getName())) {
                            case "V10":
                            case "W10":
                            case "W11":
                            case "W11 Premium":
                                DeviceState.deviceModel = result.getDevice().getName();
                                break;
                            case "VOICE":
                            case "VOICE3":
                            case "VOICEX":
                            case "voice":
                                DeviceState.deviceModel = "VOICE";
                                break;
                            default:
                                if (DeviceState.deviceModel == null) {
                                    return;
                                }
                                break;
                        }
                        final Intent intent = new Intent(activity, DorraVelActivity.class);
                        // DEVICE_NAME is the saved preference value, while DEVICE_ADDRESS is taken
                        // from the result, which matches the saved address at this point.
                        intent.putExtra("DEVICE_NAME", deviceName);
                        intent.putExtra("DEVICE_ADDRESS", result.getDevice().getAddress());

                        // The scan and the pending timeout are stopped before leaving, so the
                        // timeout cannot also launch DeviceScanActivity after DorraVelActivity
                        // has started.
                        try {
                            bleScanner.stopScan(scanCallback);
                            handler.removeCallbacks(timeoutTask);
                            startActivity(intent);
                            activity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    };

    private void startScan() {
        // Fetched when the scan starts, not in onCreate; getBluetoothLeScanner returns null while
        // Bluetooth is off, which sends the user straight to DeviceScanActivity below.
        bleScanner = bluetoothAdapter.getBluetoothLeScanner();

        // Posted before the null check; on the else branch the activity finishes at once and
        // onPause removes this post.
        handler.postDelayed(timeoutTask, 10000);

        if(bleScanner != null) {
            setScanning(true);
        } else {
            final Intent intent = new Intent(activity, DeviceScanActivity.class);
            overridePendingTransition(0, 0);
            startActivity(intent);
            activity.finish();
        }
    }

    private void setScanning(boolean scanning) {
        // Lets onPause and onDestroy call this even when no scan was set up, as with auto-connect
        // off.
        if (bleScanner == null) return;

        if(scanning) {
            bleScanner.startScan(scanCallback);
        }
        else {
            bleScanner.stopScan(scanCallback);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate");
        overridePendingTransition(0, 0);
        applyScreenSettings();
        activity = this;

        setContentView(R.layout.activity_intro);

        SharedPreferences autoPreferences = getSharedPreferences("AutoConnectFlag", MODE_PRIVATE);
        // All three values default when absent: auto-connect false, and name and address null.
        autoConnect = autoPreferences.getBoolean("AUTO_CONNECT", false);
        deviceName = autoPreferences.getString("AUTO_CONNECT_TYPE", null);
        deviceAddress = autoPreferences.getString("AUTO_DEVICE_ADDRESS", null);

        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }

        // When the WearableManager reports working mode 0, switchMode is called once so that it
        // leaves that mode.
        if (WearableManager.getInstance().getWorkingMode() == 0) {
            WearableManager.getInstance().switchMode();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"onDestroy");

        setScanning(false);
        handler.removeCallbacks(timeoutTask);

        activity.finish();
    }

    @Override
    protected  void onPause() {
        super.onPause();
        Log.d(TAG,"onPause");

        handler.removeCallbacks(timeoutTask);
        setScanning(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"onResume");
        overridePendingTransition(0, 0);

        // A new task is built on every resume because onPause removed the previous one from the
        // handler.
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                if(bleScanner!=null) {
                    bleScanner.stopScan(scanCallback);
                }
                final Intent intent = new Intent(activity, DeviceScanActivity.class);
                overridePendingTransition(0, 0);
                startActivity(intent);
                activity.finish();
            }
        };

        handler = new Handler();

        if (autoConnect) {
            startScan();
        }
        else {
            // With auto-connect off, the intro shows for 2 s and then the same task opens
            // DeviceScanActivity.
            handler.postDelayed(timeoutTask ,2000);
        }
    }
}
