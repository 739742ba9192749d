/*
 * Lets the user pick meters or yards and stores the choice as the YARD_METER boolean in the
 * WEAR_PEDO_YARD_METER preferences. The meter button stores true and the yard button stores false.
 * onCreate reads the flag, defaulting to true, and checks the matching radio button. Each click
 * checks its own button, unchecks the other, commits the value synchronously and gives a 100 ms
 * vibration.
 */
package com.dorravel.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import app.ui.base.screen.ScreenActivity;

import core.bluetooth.app.service.BleServiceManager;
import core.bluetooth.app.state.DeviceState;

import com.dorravel.main.R;

public class UnitActivity extends ScreenActivity {
    private static final String TAG = UnitActivity.class.getSimpleName();
    private BleServiceManager bleManager = BleServiceManager.getInstance();
    private Activity activity = null;
    private RadioButton meterButton;
    private RadioButton yardButton;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate");
        applyScreenSettings();

        activity = this;

        setContentView(R.layout.activity_unit);
        bleManager.bindActivity(activity);

        prefs = getSharedPreferences("WEAR_PEDO_YARD_METER", MODE_PRIVATE);

        // The default true means the meter button is checked on first run, before any choice has
        // been saved.
        boolean meterYardFlag = prefs.getBoolean("YARD_METER", true);

        meterButton = findViewById(R.id.unit_meter);
        yardButton = findViewById(R.id.unit_yard);

        if (meterYardFlag) {
            meterButton.setChecked(true);
            yardButton.setChecked(false);
        } else {
            meterButton.setChecked(false);
            yardButton.setChecked(true);
        }

        meterButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void onClick(View v) {
                long milliseconds = 100;
                Vibrator vibrator;
                // Both buttons are set explicitly, so the pair stays mutually exclusive however
                // the layout groups them.
                meterButton.setChecked(true);
                yardButton.setChecked(false);

                // Fetches the same preferences file as onCreate, so the write below replaces the
                // flag that onCreate read.
                prefs = getSharedPreferences("WEAR_PEDO_YARD_METER", MODE_PRIVATE);

                prefsEditor = prefs.edit();
                prefsEditor.putBoolean("YARD_METER", true);
                // commit writes to disk before returning, which is what the ApplySharedPref
                // suppression allows for.
                prefsEditor.commit();
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                if (vibrator != null) {
                    // The pattern {0, 100} means no delay and then 100 ms of vibration; a repeat
                    // index of -1 plays it once.
                    vibrator.vibrate(new long[]{0, milliseconds}, -1);
                }
            }
        });

        yardButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void onClick(View v) {
                long milliseconds = 100;

                Vibrator vibrator;
                meterButton.setChecked(false);
                yardButton.setChecked(true);

                prefs = getSharedPreferences("WEAR_PEDO_YARD_METER", MODE_PRIVATE);

                prefsEditor = prefs.edit();
                // false is the yard value, the inverse of what the meter listener stores.
                prefsEditor.putBoolean("YARD_METER", false);
                prefsEditor.commit();

                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                if (vibrator != null) {
                    vibrator.vibrate(new long[]{0, milliseconds}, -1);
                }
            }
        });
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Records this screen as the front screen in the shared DeviceState on every resume.
        DeviceState.currentActivity = this;
        applyScreenSettings();
    }
}
