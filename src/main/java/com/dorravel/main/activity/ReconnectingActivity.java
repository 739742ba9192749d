/*
 * Waiting screen that stays up while the device link is down and closes itself once the link
 * returns. On resume it records itself as DeviceState.currentActivity and registers for the
 * DeviceState intent filter. It finishes at once if DeviceState.connected is already true.
 * Otherwise a GATT-connected broadcast sets that flag and finishes it, and onPause unregisters the
 * receiver.
 */
package com.dorravel.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import core.bluetooth.app.state.DeviceState;

import com.dorravel.main.R;

public class ReconnectingActivity extends BaseActivity {
    private static final String TAG = ExitActivity.class.getSimpleName();

    /* Listener for connection events. */
    private final BroadcastReceiver connectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                // Sets the shared flag here, so onResume and other screens see the link as up
                // after this screen closes.
                DeviceState.connected = true;
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate");
        overridePendingTransition(0, 0);
        applyScreenSettings();

        setContentView(R.layout.activity_noti);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG,"onPause");

        unregisterReceiver(connectedReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"onResume");
        DeviceState.currentActivity = this;

        registerReceiver(connectedReceiver, DeviceState.createIntentFilter());

        // Covers a connection made before the receiver was registered, for example while this
        // screen was paused.
        if (DeviceState.connected) {
            finish();
        }
    }
}
