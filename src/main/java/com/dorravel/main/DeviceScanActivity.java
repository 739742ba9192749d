package com.dorravel.main;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.dorravel.services.MainService;
import com.mediatek.wearable.WearableManager;

import app.common.util.AppState;

/**
 * The device picker of the main screen's add entry: the watch app's picker, whose tap keeps the
 * picked watch as the one to add (AppState.pendingDevice) and connects it as the main screen
 * connects a selected watch, a VOICE watch through MainService's GATT service and the others over
 * the wearable link, then goes back to the main screen, where the serial read sends the
 * authorization.
 */
public class DeviceScanActivity extends com.dorravel.main.activity.DeviceScanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceAdapter = new DeviceAdapter(this) {
            @Override
            protected void onItemClick(int pos) {
                BluetoothDevice device = getDevice(pos);
                AppState.pendingDevice = device;
                // The listed names reduce as the main screen reduces them: every VOICE name to VOICE.
                AppState.deviceType = device.getName().toUpperCase().startsWith("VOICE") ? "VOICE" : device.getName();
                AppState.deviceModel = AppState.deviceType;
                AppState.deviceAddress = device.getAddress();
                AppState.targetDevice = device;
                if (AppState.deviceType.equals("VOICE")) {
                    MainService.getInstance2().connectSelectedDevice();
                } else {
                    WearableManager.getInstance().setRemoteDevice(device);
                    WearableManager.getInstance().connect();
                }
                finish();
            }
        };
        ((RecyclerView) findViewById(R.id.recycler_view)).setAdapter(deviceAdapter);
    }
}
