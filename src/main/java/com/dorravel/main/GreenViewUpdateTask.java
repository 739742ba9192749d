/*
 * Runs on its own thread and posts a DelayedRefreshTask for its intent to the activity's UI
 * thread.
 */
package com.dorravel.main;

import android.content.Intent;

class GreenViewUpdateTask
implements Runnable {
    final GattEventReceiver receiver;
    final Intent intent;

    GreenViewUpdateTask(GattEventReceiver gattEventReceiver, Intent intent) {
        this.receiver = gattEventReceiver;
        this.intent = intent;
    }

    @Override
    public void run() {
        this.receiver.castActivity.runOnUiThread(new DelayedRefreshTask(this));
    }
}
