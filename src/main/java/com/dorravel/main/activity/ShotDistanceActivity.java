/*
 * Shows how far the current shot has travelled on the same hole. onCreate records
 * DeviceState.distance and holeNumber as the starting point and vibrates once. After that, each
 * green-view broadcast whose payload is "1" refreshes the slope, the distance from the start, the
 * par and the hole. The screen closes itself when the hole number changes or
 * DeviceState.shotFinished becomes 1. Broadcasts are received only between onResume and onPause.
 */
package com.dorravel.main.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.base.screen.ScreenActivity;

import core.bluetooth.app.service.BleServiceManager;
import core.bluetooth.app.state.DeviceState;

import com.dorravel.main.R;

public class ShotDistanceActivity extends ScreenActivity {
    private static final String TAG = ShotDistanceActivity.class.getSimpleName();
    private BleServiceManager bleManager = BleServiceManager.getInstance();
    private RelativeLayout slopeLayout;
    private TextView slopeText;
    private TextView yardMeterText;
    private TextView shotDistanceText;
    private TextView parNumText;
    private TextView holeNumText;
    /**
     * Distance captured when the screen opened; the shown value is its absolute difference from
     * the latest DeviceState.distance.
     */
    private int initialDistance = 0;
    private int holeNumber = 0;

    @SuppressLint("SetTextI18n")
    private void updateDistance(String string) {
        // Only the payload "1" refreshes the screen; any other payload is ignored.
        if (string.equals("1")) {
            byte slope = DeviceState.slope;
            if (slope != 0) {

                slopeLayout.setVisibility(View.VISIBLE);
                slopeText.setVisibility(View.VISIBLE);

                // A negative slope already prints with its minus sign, so only positive values get
                // a "+" added: 5 shows as "+5", while -3 stays "-3".
                if (String.valueOf(DeviceState.slope).substring(0, 1).equals("-")) {
                    slopeText.setText(String.valueOf(DeviceState.slope));
                } else {
                    slopeText.setText("+" + DeviceState.slope);
                }
            } else if (slope == 0) {
                // A zero slope hides the slope layout and sets the text to "-".
                slopeLayout.setVisibility(View.INVISIBLE);

                slopeText.setText("-");
            }

            int build_holeno = DeviceState.holeNumber;

            // Updates only while the hole is still the one recorded in onCreate; a new hole closes
            // the screen without updating it.
            if (holeNumber == build_holeno) {
                if (DeviceState.shotFinished == 1) {
                    // finish() does not return, so the fields below are still updated once before
                    // the screen closes.
                    finish();
                }

                int build_distance = DeviceState.distance;

                // For example, a start of 150 and a current 120 gives 30; the absolute value keeps
                // it positive whichever way the distance moved.
                build_distance = Math.abs(initialDistance - build_distance);

                shotDistanceText.setText(String.valueOf(build_distance));
                parNumText.setText(String.valueOf(DeviceState.par));
                holeNumText.setText(String.valueOf(DeviceState.holeNumber));
            } else {
                finish();
            }
        }
    }

    private final BroadcastReceiver greenViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "com.example.bluetooth.le.ACTION_DATA_AVAILABLE_FOR_GREENVIEW":
                        updateDistance(intent.getStringExtra("com.example.bluetooth.le.GreenView_DATA"));
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        overridePendingTransition(0, 0);
        applyScreenSettings();

        setContentView(R.layout.activity_shot_distance);
        bleManager.bindActivity(this);

        getSharedPreferences("WEAR_PEDO_YARD_METER", MODE_PRIVATE);
        yardMeterText = findViewById(R.id.yard_meter_txt);
        parNumText = findViewById(R.id.par_num_txt);
        holeNumText = findViewById(R.id.hole_num_txt);
        shotDistanceText = findViewById(R.id.shot_distance_txt);
        slopeLayout = findViewById(R.id.slope_layout);
        slopeText = findViewById(R.id.slope_txt);
        // Stays hidden until the first broadcast that carries a non-zero slope.
        slopeText.setVisibility(View.INVISIBLE);
        initialDistance = DeviceState.distance;
        holeNumber = DeviceState.holeNumber;

        Vibrator vibrator;
        long milliseconds = 1000;

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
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

        unregisterReceiver(greenViewReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        DeviceState.currentActivity = this;
        applyScreenSettings();

        registerReceiver(greenViewReceiver, DeviceState.createIntentFilter());

        // The yard/meter label is hidden again on every resume.
        yardMeterText.setVisibility(View.INVISIBLE);
    }
}
