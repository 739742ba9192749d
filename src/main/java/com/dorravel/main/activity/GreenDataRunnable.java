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
        try {
            // Waits 100 ms on this worker, not on the UI thread; an interrupt only cuts the wait short.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        receiver.greenView.runOnUiThread(new GreenDelayedRefresh(this));
    }
}
