/*
 * Runs on the UI thread after the worker's delay; only while needsRefresh is set, it clears it,
 * invalidates the options menu and passes the GreenView_DATA extra to updateDisplay.
 */
package com.dorravel.main.activity;

class GreenDelayedRefresh implements Runnable {
    final GreenDataRunnable runnable;

    GreenDelayedRefresh(GreenDataRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        if (runnable.receiver.greenView.needsRefresh) {
            runnable.receiver.greenView.needsRefresh = false;
            runnable.receiver.greenView.invalidateOptionsMenu();
            runnable.receiver.greenView.updateDisplay(runnable.intent
                    .getStringExtra("com.example.bluetooth.le.GreenView_DATA"));
        }
    }
}
