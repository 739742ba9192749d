package com.dorravel.main.activity;

import android.content.Intent;

class GreenDataRunnable implements Runnable {
    final GreenDataReceiver receiver;
    final Intent intent;

    GreenDataRunnable(GreenDataReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {
        // Only moves the work back to the UI thread; nothing else runs on this worker.
        receiver.greenView.runOnUiThread(new GreenDelayedRefresh(this));
    }
}
