package com.dorravel.main;

import android.os.Handler;
import android.os.Looper;

class DelayedRefreshTask
implements Runnable {
    final GreenViewUpdateTask task;
    private boolean delayed;

    DelayedRefreshTask(GreenViewUpdateTask greenViewUpdateTask) {
        this.task = greenViewUpdateTask;
    }

    @Override
    public void run() {
        // Runs on the UI thread and reposts itself 500 ms later first. pendingRefresh is checked afterwards, so a
        // refresh switchPage already made is not repeated.
        if (!this.delayed) {
            this.delayed = true;
            new Handler(Looper.getMainLooper()).postDelayed(this, 500L);
            return;
        }
        this.delayed = false;
        if (this.task.receiver.castActivity.pendingRefresh) {
            this.task.receiver.castActivity.pendingRefresh = false;
            this.task.receiver.castActivity.invalidateOptionsMenu();
            this.task.receiver.castActivity.updateHeaderTitle();
            this.task.receiver.castActivity.updateDistanceDisplay(this.task.intent.getStringExtra("com.example.bluetooth.le.GreenView_DATA"));
        }
    }
}
