package com.dorravel.main;

class DelayedRefreshTask
implements Runnable {
    final GreenViewUpdateTask task;

    DelayedRefreshTask(GreenViewUpdateTask greenViewUpdateTask) {
        this.task = greenViewUpdateTask;
    }

    @Override
    public void run() {
        // Runs on the UI thread and waits 500 ms first. pendingRefresh is checked afterwards, so a
        // refresh switchPage already made is not repeated.
        try {
            Thread.sleep(500L);
        }
        catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        if (this.task.receiver.castActivity.pendingRefresh) {
            this.task.receiver.castActivity.pendingRefresh = false;
            this.task.receiver.castActivity.invalidateOptionsMenu();
            this.task.receiver.castActivity.updateHeaderTitle();
            this.task.receiver.castActivity.updateDistanceDisplay(this.task.intent.getStringExtra("com.example.bluetooth.le.GreenView_DATA"));
        }
    }
}
