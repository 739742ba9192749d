/*
 * Timed stop posted by DeviceScanActivity. It stops the scan and the timer only, and leaves the
 * scanning flag and the views unchanged.
 */
package com.dorravel.main.activity;

import android.util.Log;

class StopScanRunnable implements Runnable {

    final DeviceScanActivity scanActivity;

    StopScanRunnable(DeviceScanActivity scanActivity) {
        this.scanActivity = scanActivity;
    }

    @Override
    public void run() {
        Log.d(DeviceScanActivity.TAG, "mStopRunnable begin");
        scanActivity.setScanning(false);
    }
}
