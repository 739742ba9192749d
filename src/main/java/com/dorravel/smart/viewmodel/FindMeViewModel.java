package com.dorravel.smart.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.dorravel.smart.app.GBSApp;
import com.valtatix.devicelib.core.device.WearableDevice;

import app.status.AppStatusDataStore;

import app.log.AppLog;

/**
 * Holds the find-me flag for the UI and forwards stop requests to the connected wearable.
 */
public final class FindMeViewModel extends androidx.lifecycle.ViewModel {

    public final MutableLiveData<Boolean> findMeActive;

    public FindMeViewModel(Context context, final androidx.lifecycle.SavedStateHandle savedStateHandle) {
        AppStatusDataStore.Companion.getInstance(context);
        findMeActive = new MutableLiveData<>(false);
    }

    public final void stopFindMe() {
        AppLog.INSTANCE.log("stopFindMe");
        findMeActive.setValue(true);
        // The device is read at call time. If none is connected, only the log entry and the flag
        // change.
        final WearableDevice gbDevice = GBSApp.wearableDevice.getValue();
        if (gbDevice != null) {
            gbDevice.requestStopFindMe();
        }
    }

}
