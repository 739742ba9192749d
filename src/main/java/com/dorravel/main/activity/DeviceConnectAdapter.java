/*
 * Handles a tap on a row in the scan screen's device list. It records the watch model in
 * DeviceState, stores the pick as the auto-connect target, stops the BLE scan, and opens
 * DorraVelActivity with the row's name and address before closing the scan screen.
 */
package com.dorravel.main.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import core.bluetooth.app.state.DeviceState;

/**
 * Handles a row tap. It sets the device type, saves auto-connect data and opens DorraVelActivity
 * with the name and address.
 */
class DeviceConnectAdapter extends DeviceScanActivity.DeviceAdapter {

    final DeviceScanActivity scanActivity;

    DeviceConnectAdapter(DeviceScanActivity activity, Context context) {
        // DeviceAdapter is an inner class of DeviceScanActivity, so this qualified super call
        // binds the adapter to the given activity.
        activity.super(context);
        scanActivity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onItemClick(int pos) {
        BluetoothDevice device = scanActivity.deviceAdapter.getDevice(pos);
        // The null check catches only a null entry stored in the list.
        if(device == null) return;
        String name = device.getName();
        // All VOICE variants map to one type, "VOICE". Other names keep the previous deviceModel.
        switch(name) {
            case "VOICE3":
            case "VOICEX":
            case "VOICE"  :
            case "voice"  :
                DeviceState.deviceModel = "VOICE";
            break;
            case "V10":
            case "W10":
            case "W11":
            case "W11 Premium":
                DeviceState.deviceModel = name;
            break;
            default:
            break;
        }

        Intent intent = new Intent(scanActivity.activity, DorraVelActivity.class);
        // The click listener sets this name just before the call. It is the row label, such as
        // "W10(C0FF)", not the name the device advertises.
        intent.putExtra("DEVICE_NAME", scanActivity.selectedDeviceName);
        intent.putExtra("DEVICE_ADDRESS", device.getAddress());

        //saveAutoConnectSharedPreference
        scanActivity.saveAutoConnect(true, scanActivity.selectedDeviceName, device.getAddress());
        // If any step throws, the stack trace is printed and the scan screen stays open, with the
        // auto-connect data already saved.
        try {
            scanActivity.bleScanner.stopScan(scanActivity.scanCallback);
            scanActivity.startActivity(intent);
            scanActivity.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
