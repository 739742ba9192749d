/*
 * Main menu shown while a device is linked. It shows one of two layouts chosen by
 * DeviceState.layoutMode, both on resume and whenever a green-view data broadcast arrives, and it
 * gates each button by DeviceState.deviceModel. On a VOICE device the green button writes a text
 * command over the shared GATT connection held in DeviceState. Only if that write was started does
 * it vibrate, show a toast and close the menu. The receiver is registered in onResume and
 * unregistered in onPause, so layout updates arrive only while the menu is in front.
 */
package com.dorravel.main.activity;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import core.bluetooth.app.gatt.GattUuids;
import core.bluetooth.app.service.BleServiceManager;
import core.bluetooth.app.state.DeviceState;

import com.dorravel.main.R;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.util.UUID;

public class MainMenuActivity extends BaseActivity {
    private static final String TAG = MainMenuActivity.class.getSimpleName();
    private Activity activity;
    private ScalableLayout oneGreenLayout;
    private ScalableLayout twoGreenLayout;
    private BleServiceManager bleManager = BleServiceManager.getInstance();
    /**
     * Set by the last sendData call and read by the green button listener straight after it.
     */
    private boolean dataSent;

    /**
     * Writes a text command to the fixed GATT characteristic. Any failure, such as no GATT
     * connection, a missing service or a missing characteristic, is caught and only logged;
     * dataSent tells callers whether the write was started.
     */
    private void sendData(String string) {
        // Cleared first, so an exception anywhere below leaves it false.
        dataSent = false;
        try {
            BluetoothGatt bluetoothGatt;
            BluetoothGattService bluetoothGattService;
            BluetoothGattCharacteristic bluetoothGattCharacteristic;

            bluetoothGatt = DeviceState.bluetoothGatt;
            bluetoothGattService = bluetoothGatt.getService(UUID.fromString(GattUuids.serviceUuid));
            bluetoothGattCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(GattUuids.characteristicUuid));
            bluetoothGattCharacteristic.setValue(string);
            // writeCharacteristic returns true once the write is queued; it does not wait for the
            // device to acknowledge it.
            dataSent = bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic);
        } catch (Exception e) {
            Log.i(TAG, "Send_Data Error");
        }
    }

    /**
     * Re-applies the layout choice whenever new green-view data arrives, since
     * DeviceState.layoutMode may have changed with it.
     */
    private final BroadcastReceiver greenViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "com.example.bluetooth.le.ACTION_DATA_AVAILABLE_FOR_GREENVIEW":
                        FrameLayout layout;
                        // layoutMode 0 selects the one-green layout and any other value selects
                        // the two-green layout; the other layout is hidden first so only one is
                        // visible.
                        if (DeviceState.layoutMode == 0) {
                            twoGreenLayout.setVisibility(View.GONE);
                            layout = oneGreenLayout;
                        }
                        else {
                            oneGreenLayout.setVisibility(View.GONE);
                            layout = twoGreenLayout;
                        }
                        layout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    };

    private void initViews() {
        bleManager.bindActivity(this);
        activity = this;

        oneGreenLayout = findViewById(R.id.OneGreen_Layout);
        twoGreenLayout = findViewById(R.id.TwoGreen_Layout);
        ImageView greenBtn = findViewById(R.id.menu_green_btn);
        ImageView backBtn = findViewById(R.id.menu_back_btn);
        ImageView shotDistanceBtn = findViewById(R.id.menu_shot_distance_btn);
        ImageView unitBtn = findViewById(R.id.menu_unit_btn);
        ImageView backBtnOneGreen = findViewById(R.id.menu_back_btn_one_green);

        greenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Watch models get an unsupported toast and VOICE sends the command; any other
                // model value falls through and nothing happens.
                switch (DeviceState.deviceModel) {
                    case "V10":
                    case "W10":
                    case "W11":
                    case "W11 Premium":
                        Toast.makeText(getApplicationContext(), getString(R.string.Device_Not_Supported_word), Toast.LENGTH_SHORT).show();
                        break;
                    case ("VOICE"):
                        long milliseconds = 1000;
                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        // Without a vibrator service the command is never sent.
                        if (vibrator != null) {
                            sendData("VXPCB,D3");
                            // A write that was not started leaves the menu open and shows no
                            // feedback.
                            if (!dataSent) {
                                break;
                            }
                            vibrator.vibrate(milliseconds);
                            Toast.makeText(getApplicationContext(), getString(R.string.green_casting_wrod), Toast.LENGTH_SHORT).show();

                            // Closes the menu only after the command was queued and the feedback
                            // was given.
                            finish();
                        }
                        break;
                }
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // backBtnOneGreen below does the same; the two ids are separate views, so each
                // needs its own listener.
                final Intent intent = new Intent(activity, ExitActivity.class);
                intent.putExtra("StoryRootName","Back");
                overridePendingTransition(0, 0);
                startActivity(intent);
                activity.finish();
            }
        });

        backBtnOneGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(activity, ExitActivity.class);
                intent.putExtra("StoryRootName","Back");
                overridePendingTransition(0, 0);
                startActivity(intent);
                activity.finish();
            }
        });

        shotDistanceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VOICE and V10 open the shot-distance screen and the W models get a toast; any
                // other value does nothing.
                switch (DeviceState.deviceModel) {
                    case "W10":
                    case "W11":
                    case "W11 Premium":
                        Toast.makeText(getApplicationContext(), getString(R.string.Device_Not_Supported_word), Toast.LENGTH_SHORT).show();
                        break;
                    case "VOICE":
                    case "V10":
                        final Intent intent = new Intent(activity, ShotDistanceActivity.class);
                        overridePendingTransition(0, 0);
                        startActivity(intent);
                        activity.finish();
                        break;
                }
            }
        });

        unitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every listed model gets the unsupported toast, so this button never opens
                // anything.
                switch (DeviceState.deviceModel) {
                    case "W10":
                    case "W11":
                    case "W11 Premium":
                    case "V10":
                    case "VOICE":
                        Toast.makeText(getApplicationContext(), getString(R.string.Device_Not_Supported_word), Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        overridePendingTransition(0, 0);
        applyScreenSettings();

        setContentView(R.layout.activity_main_menu);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");

        // Pairs with the registration in onResume, so the receiver is registered only between
        // resume and pause.
        unregisterReceiver(greenViewReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Marks the menu as the front screen in the shared DeviceState.
        DeviceState.currentActivity = this;
        overridePendingTransition(0, 0);
        applyScreenSettings();

        registerReceiver(greenViewReceiver, DeviceState.createIntentFilter());

        // Applies the same choice as the receiver, so the right layout shows even if broadcasts
        // came while the menu was paused.
        FrameLayout layout;
        if (DeviceState.layoutMode == 0) {
            twoGreenLayout.setVisibility(View.GONE);
            layout = oneGreenLayout;
        }
        else {
            oneGreenLayout.setVisibility(View.GONE);
            layout = twoGreenLayout;
        }
        layout.setVisibility(View.VISIBLE);
    }
}
