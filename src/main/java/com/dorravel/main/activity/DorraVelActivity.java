/*
 * Runs the main screen of a wearable app for one paired tracker device. It takes the device's name
 * and address from the launching intent and starts a link chosen by the static
 * DeviceState.deviceModel: the bound BluetoothLeService for "VOICE", or the wearable manager for
 * the V10, W10 and W11 family. The link state is shown through a device image, a name text and a
 * 30-second connecting ring. State is shared through static DeviceState fields such as connected,
 * service, deviceModel and handler. While the screen is resumed, a broadcast receiver turns GATT
 * connect, disconnect, reconnect, discovery and data broadcasts into view updates, notification
 * setup and scan control. The find button toggles a scan with one-byte commands, and onDestroy
 * sends a last text command and tears down both link paths.
 */
package com.dorravel.main.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.wearable.activity.WearableActivity;

import androidx.wear.widget.CircularProgressLayout;

import androidx.core.content.res.ResourcesCompat;

import app.common.ble.gatt.GattAttributes;
import core.bluetooth.app.state.DeviceState;
import core.bluetooth.app.gatt.GattUuids;

import com.dorravel.main.R;
import com.dorravel.main.service.BluetoothLeService;
import com.mediatek.wearable.WearableManager;

import java.util.List;
import java.util.UUID;

/**
 * Extends WearableActivity so that the setAmbientEnabled call in onCreate can turn on ambient-mode
 * support for the screen.
 */
public class DorraVelActivity extends WearableActivity {
    private static final String TAG = DorraVelActivity.class.getSimpleName();
    private ImageView findMeImage;
    private TextView deviceNameText;
    private TextView notConnectedText;
    private Button findButton;
    private CircularProgressLayout progressView;
    /**
     * True from startScan until stopScan. The find button reads it to choose which of the two to
     * call, and the button's color and label follow it.
     */
    private boolean scanning = false;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set to this in onCreate so the anonymous listeners can use it as a Context for intents and
     * the gesture detector.
     */
    private Activity activity = null;
    private GestureDetector gestureDetector;
    /**
     * startScan posts this single instance on the shared DeviceState.handler with a 30000 ms
     * delay, and stopScan removes it. Keeping one instance lets removeCallbacks find the pending
     * post, so a scan ends after 30 seconds unless it is stopped first.
     */
    private Runnable stopScanRunnable = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };
    /**
     * Used only by the VOICE model, which binds BluetoothLeService in onCreate. On connect it
     * publishes the service in DeviceState.service, so the receiver and the long press can reach
     * it. It then connects to the saved address even when initialize returns false, a case that is
     * only logged.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            DeviceState.service = ((BluetoothLeService.LocalBinder) service).getService();
            if (!DeviceState.service.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
            }
            DeviceState.service.connect(DeviceState.deviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cancels the notification posted under the app_name id, drops the link and clears the
            // shared reference. Until the service binds again, the VOICE branch of onResume
            // returns early.
            DeviceState.notificationManager.cancel(R.string.app_name);
            DeviceState.service.disconnect();
            DeviceState.service = null;
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each touch first, and the normal dispatch runs only when the detector
        // returns false.
        return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    /**
     * Drops both link paths whatever the model is. It clears the wearable manager's target device,
     * stops the manager's scan, disconnects the manager only when it reports itself available, and
     * then disconnects the VOICE service if one is bound. onDestroy is its only caller here.
     */
    private void disconnectAll() {

        WearableManager.getInstance().setRemoteDevice(null);
        WearableManager.getInstance().scanDevice(false);
        if (WearableManager.getInstance().isAvailable()) {
            WearableManager.getInstance().disconnect();
        }
        if (DeviceState.service != null) {
            DeviceState.service.disconnect();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Shared flag that marks this screen as created; onDestroy sets it back to false.
        DeviceState.activityActive = true;
        setAmbientEnabled();
        setContentView(R.layout.activity_main);
        activity = this;
        // dispatchTouchEvent hands every touch to this detector. It consumes none, so taps and
        // long presses reach the views.
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener());

        Intent intent = getIntent();
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        // The launching screen supplies these extras. For the wearable models the address must be
        // a valid Bluetooth address, because getRemoteDevice rejects anything else.
        DeviceState.deviceName = intent.getStringExtra("DEVICE_NAME");
        DeviceState.deviceAddress = intent.getStringExtra("DEVICE_ADDRESS");
        // A lost link goes to the reconnecting screen while the saved auto-connect choice is on.
        DeviceState.autoReconnect = getSharedPreferences("AutoConnectFlag", MODE_PRIVATE).getBoolean("AUTO_CONNECT", false);

        deviceNameText = (TextView) findViewById(R.id.main_Device_Name);
        notConnectedText = (TextView) findViewById(R.id.main_Not_Connected);
        findMeImage = (ImageView) findViewById(R.id.main_find_me_btn);
        findButton = (Button) findViewById(R.id.main_find_btn);
        Button playButton = (Button) findViewById(R.id.main_play_btn);
        progressView = (CircularProgressLayout) findViewById(R.id.c_progress);

        // VOICE only binds the local GATT service here, and the actual connect happens in
        // serviceConnection once the bind completes. The four wearable models hand the remote
        // device straight to the wearable manager. Any other model string starts no link.
        switch (DeviceState.deviceModel) {
            case "VOICE":
                Intent gattServiceIntent = new Intent(activity, BluetoothLeService.class);
                bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
                break;
            case "V10":
            case "W10":
            case "W11":
            case "W11 Premium":
                final BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(DeviceState.deviceAddress);
                WearableManager.getInstance().setRemoteDevice(bluetoothDevice);
                WearableManager.getInstance().connect();
                break;
        }

        // Chooses the first image from connected as it stands before any link event: the plain
        // icons when connected, the _d variants otherwise. An unknown model keeps the image from
        // the layout.
        if (DeviceState.connected) {
            switch (DeviceState.deviceModel) {
                case "V10":
                    findMeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_v10, null));
                    break;
                case "W10":
                    findMeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_w10, null));
                    break;
                case "W11":
                case "W11 Premium":
                    findMeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_w11, null));
                    break;
                case "VOICE":
                    findMeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_voice_x_3, null));
                    break;
            }
        } else {
            switch (DeviceState.deviceModel) {
                case "V10":
                    findMeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_v10_d, null));
                    break;
                case "W10":
                    findMeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_w10_d, null));
                    break;
                case "W11":
                case "W11 Premium":
                    findMeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_w11_d, null));
                    break;
                case "VOICE":
                    findMeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_voice_x_3_d, null));
                    break;
            }
        }


        // A long press toggles the link. When connected, it drops the link for the current model
        // and vibrates for 1000 ms. Otherwise, it takes the saved auto-connect choice again,
        // reconnects and restarts the connecting spinner.
        findMeImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (DeviceState.connected) {
                    // The flag is cleared at once, not on the disconnect broadcast, so the play
                    // and find buttons stop acting immediately. The user's own disconnect is no
                    // lost link, so it opens no reconnecting screen.
                    DeviceState.connected = false;
                    DeviceState.autoReconnect = false;
                    switch (DeviceState.deviceModel) {
                        case "VOICE":
                            DeviceState.service.disconnect();
                            break;
                        case "V10":
                        case "W10":
                        case "W11":
                        case "W11 Premium":
                            WearableManager.getInstance().setRemoteDevice(null);
                            WearableManager.getInstance().scanDevice(false);
                            if (WearableManager.getInstance().isAvailable()) {
                                WearableManager.getInstance().disconnect();
                            }
                            break;
                    }

                    // The vibration runs only when the system returns a vibrator.
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator != null)
                        vibrator.vibrate(1000);
                } else {
                    // Reads the saved choice again, because the disconnect branch above cleared
                    // autoReconnect.
                    DeviceState.autoReconnect = getSharedPreferences("AutoConnectFlag", MODE_PRIVATE).getBoolean("AUTO_CONNECT", false);
                    switch (DeviceState.deviceModel) {
                        case "VOICE":
                            DeviceState.service.connect(DeviceState.deviceAddress);
                            break;
                        case "V10":
                        case "W10":
                        case "W11":
                        case "W11 Premium":
                            final BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(DeviceState.deviceAddress);
                            WearableManager.getInstance().setRemoteDevice(bluetoothDevice);
                            WearableManager.getInstance().connect();
                            break;
                    }
                    showConnecting();
                }

                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        // Opens GreenViewActivity only while connected; a tap at any other time does nothing.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DeviceState.connected)
                    startActivity(new Intent(activity, GreenViewActivity.class));
            }
        });

        // While connected, a tap toggles the scan. When not connected a tap does nothing, but a
        // running scan still ends by its timer, by onPause or by a "1" from the device.
        findButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DeviceState.connected) {
                    if (scanning) {
                        stopScan();
                    } else {
                        startScan();
                    }
                }

            }
        });
        // Each launch starts the 30-second ring, even when a link already exists. The
        // GATT_CONNECTED or GATT_DISCONNECTED broadcast stops it.
        showConnecting();
    }


    /**
     * Writes a text command to the characteristic named by GattAttributes on the shared
     * DeviceState.bluetoothGatt. It does nothing while not connected. A missing gatt, service or
     * characteristic throws inside the try and is only logged, so callers get no sign of failure.
     * The result of writeCharacteristic is not checked.
     */
    public void sendData(String value) {
        if (DeviceState.connected) {
            try {
                BluetoothGattCharacteristic txCharacteristic = DeviceState.bluetoothGatt.getService(UUID.fromString(GattAttributes.SERVICE_UUID)).getCharacteristic(UUID.fromString(GattAttributes.CHARACTERISTIC_UUID));
                txCharacteristic.setValue(value);
                DeviceState.bluetoothGatt.writeCharacteristic(txCharacteristic);
            } catch (Exception e) {
                Log.i(TAG, "Send_Data Error");
            }
        }
    }


    /**
     * Puts the connecting word in the status text and starts a blue countdown ring of 30000 ms. It
     * is called at launch and on a long-press reconnect, and hideConnecting stops the ring.
     */
    public void showConnecting() {
        notConnectedText.setText(getString(R.string.Connecting_word));
        progressView.setTotalTime(30000L);
        // Nothing to do when the countdown ends.
        progressView.setOnTimerFinishedListener(layout -> {
        });
        progressView.setColorSchemeColors(Color.parseColor("#1E90FF"));
        progressView.startTimer();
    }

    /**
     * Stops the countdown and sets the ring color to black. The status text is left to the caller,
     * and both receiver branches set it.
     */
    public void hideConnecting() {
        progressView.setColorSchemeColors(Color.parseColor("#000000"));
        progressView.stopTimer();
    }

    /**
     * Registered in onResume with DeviceState.createIntentFilter and unregistered in onPause, so
     * broadcasts sent while the screen is paused never arrive here. Actions are matched by exact
     * string, and any other action is ignored.
     */
    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                hideConnecting();
                // Setting the shared flag here is what lets the play and find buttons act.
                DeviceState.connected = true;
                deviceNameText.setVisibility(View.VISIBLE);
                deviceNameText.setText(DeviceState.deviceName);
                // The connecting word left by showConnecting is replaced before the text is
                // hidden, so the text reads correctly when the disconnect branch shows it again.
                notConnectedText.setText(getString(R.string.Not_Connected_word));
                notConnectedText.setVisibility(View.INVISIBLE);
                switch (DeviceState.deviceModel) {
                    case "V10":
                        findMeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_v10, null));
                        break;
                    case "W10":
                        findMeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_w10, null));
                        break;
                    case "W11":
                    case "W11 Premium":
                        findMeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_w11, null));
                        break;
                    case "VOICE":
                        findMeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_voice_x_3, null));
                        break;
                }
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                deviceNameText.setText("");
                deviceNameText.setVisibility(View.INVISIBLE);
                notConnectedText.setVisibility(View.VISIBLE);
                notConnectedText.setText(getString(R.string.Not_Connected_word));
                hideConnecting();
                switch (DeviceState.deviceModel) {
                    case "V10":
                        findMeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_v10_d, null));
                        break;
                    case "W10":
                        findMeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_w10_d, null));
                        break;
                    case "W11":
                    case "W11 Premium":
                        findMeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_w11_d, null));
                        break;
                    case "VOICE":
                        findMeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_voice_x_3_d, null));
                }
            } else if ("com.example.bluetooth.le.ACTION_GATT_RECONNECTING".equals(action)) {
                // Opens the reconnecting screen and then asks the model's link to connect to the
                // saved address again. For VOICE, this needs DeviceState.service to be bound.
                Intent reconnectingIntent = new Intent(DorraVelActivity.this, ReconnectingActivity.class);
                startActivity(reconnectingIntent);
                switch (DeviceState.deviceModel) {
                    case "V10":
                    case "W10":
                    case "W11":
                    case "W11 Premium":
                        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(DeviceState.deviceAddress);
                        WearableManager.getInstance().setRemoteDevice(bluetoothDevice);
                        WearableManager.getInstance().connect();
                        break;
                    case "VOICE":
                        DeviceState.service.connect(DeviceState.deviceAddress);
                        break;
                }

            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Goes through DeviceState.service, so the VOICE service must be bound. Turning on
                // notifications lets later data broadcasts arrive.
                enableNotifications(DeviceState.service.getSupportedGattServices());
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                // The payload comes from the EXTRA_DATA string extra and may be null, which
                // handleDataAvailable tolerates.
                handleDataAvailable(intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
            }
        }
    };

    /**
     * Only the exact string "1" stops the scan; null and every other payload are ignored. For
     * example, "1" stops it, while "01" or "1 " does not.
     */
    private void handleDataAvailable(final String dataStr) {
        if (dataStr != null) {
            if (dataStr.equals("1")) {
                stopScan();
            }
        }
    }

    /**
     * Walks each characteristic of each discovered service and turns on notification for every one
     * whose UUID equals NOTIFY_UUID or NOTIFY_UUID_2, so a device that exposes both gets both. A
     * null list does nothing.
     */
    private void enableNotifications(final List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;
        for (BluetoothGattService gattService : gattServices) {
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                if (gattCharacteristic.getUuid().equals(GattUuids.NOTIFY_UUID) || gattCharacteristic.getUuid().equals(GattUuids.NOTIFY_UUID_2))
                    DeviceState.service.setCharacteristicNotification(gattCharacteristic, true);
            }
        }
    }

    /**
     * Sends the single byte 0x02 through the BluetoothLeService instance whatever the model is. It
     * then turns the find button red with the stop label, sets scanning and schedules
     * stopScanRunnable 30000 ms later on the shared handler.
     */
    private void startScan() {

        BluetoothLeService.getInstance().sendData(new byte[]{0x02});
        findButton.setBackgroundResource(R.drawable.ic_red_button);
        findButton.setText(getString(R.string.ScanStop_word));
        scanning = true;
        DeviceState.handler.postDelayed(stopScanRunnable, 30000L);
    }

    /**
     * Sends the single byte 0x00, restores the default button and the find label, and clears
     * scanning. Removing the pending runnable keeps the timer of an earlier scan from cutting
     * short a scan started later. It runs whether or not a scan is active, which is why onPause,
     * the timer and the device's "1" can all call it.
     */
    private void stopScan() {
        BluetoothLeService.getInstance().sendData(new byte[]{0x00});
        findButton.setBackgroundResource(R.drawable.ic_default_button);
        findButton.setText(getString(R.string.Find_word));
        scanning = false;
        DeviceState.handler.removeCallbacks(stopScanRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        DeviceState.activityActive = false;
        // sendData writes only while connected and needs a live gatt, so this command must go out
        // before disconnectAll drops the link.
        sendData("VXPCB,P:");
        disconnectAll();
        if (serviceConnection != null) {
            try {
                // unbindService throws IllegalArgumentException when the connection was never
                // bound, as happens for the wearable models. The exception is swallowed here.
                unbindService(serviceConnection);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // Matches the registerReceiver call in onResume.
        unregisterReceiver(gattReceiver);
        // Leaving the screen ends any running scan and cancels its timer.
        stopScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Points the shared current-activity reference at this screen each time it comes to the
        // front.
        DeviceState.currentActivity = this;
        registerReceiver(gattReceiver, DeviceState.createIntentFilter());
        // The views are redrawn from connected, since broadcasts were missed while paused. If
        // the wearable manager is unavailable or the VOICE service is not bound yet, this returns
        // early and leaves the views as they were.
        switch (DeviceState.deviceModel) {
            case "V10":
                if (WearableManager.getInstance().isAvailable()) {
                    if (DeviceState.connected) {
                        deviceNameText.setVisibility(View.VISIBLE);
                        deviceNameText.setText(DeviceState.deviceName);
                        notConnectedText.setVisibility(View.INVISIBLE);
                        findMeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_v10, null));
                    } else {
                        deviceNameText.setText("");
                        deviceNameText.setVisibility(View.INVISIBLE);
                        notConnectedText.setVisibility(View.VISIBLE);
                        findMeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_v10_d, null));
                    }
                } else
                    return;
                break;
            case "W10":
                if (WearableManager.getInstance().isAvailable()) {
                    if (DeviceState.connected) {
                        deviceNameText.setVisibility(View.VISIBLE);
                        deviceNameText.setText(DeviceState.deviceName);
                        notConnectedText.setVisibility(View.INVISIBLE);
                        findMeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_w10, null));
                    } else {
                        deviceNameText.setText("");
                        deviceNameText.setVisibility(View.INVISIBLE);
                        notConnectedText.setVisibility(View.VISIBLE);
                        findMeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_w10_d, null));
                    }
                } else
                    return;
                break;
            case "W11":
            case "W11 Premium":
                if (WearableManager.getInstance().isAvailable()) {
                    if (DeviceState.connected) {
                        deviceNameText.setVisibility(View.VISIBLE);
                        deviceNameText.setText(DeviceState.deviceName);
                        notConnectedText.setVisibility(View.INVISIBLE);
                        findMeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_w11, null));
                    } else {
                        deviceNameText.setText("");
                        deviceNameText.setVisibility(View.INVISIBLE);
                        notConnectedText.setVisibility(View.VISIBLE);
                        findMeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_w11_d, null));
                    }
                } else
                    return;
                break;
            case "VOICE":
                if (DeviceState.service != null) {
                    if (DeviceState.connected) {
                        deviceNameText.setVisibility(View.VISIBLE);
                        deviceNameText.setText(DeviceState.deviceName);
                        notConnectedText.setVisibility(View.INVISIBLE);
                        findMeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_voice_x_3, null));
                    } else {
                        deviceNameText.setText("");
                        deviceNameText.setVisibility(View.INVISIBLE);
                        notConnectedText.setVisibility(View.VISIBLE);
                        findMeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_voice_x_3_d, null));
                    }
                } else
                    return;
                break;
        }

    }
}
