package com.mediatek.mwcdemo.services;

import android.app.Activity;

import rx.Observable;

/**
 * Saves the measured data of the current record. Nothing in the demo starts a recording, so there is never unsaved
 * data: a closing screen goes on at once, and stopping has nothing to stop.
 */
public class RecordService {
    private static RecordService instance;

    public static synchronized RecordService getInstance() {
        if (instance == null) {
            instance = new RecordService();
        }
        return instance;
    }

    /**
     * Emits once and completes when the screen of the given activity may close.
     */
    public Observable<String> confirmSave(Activity activity) {
        return Observable.just("");
    }

    public void stopSave() {
    }
}
