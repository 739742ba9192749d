/*
 * Tracks whether find-me is active through observable live data. Stopping clears that flag and, if
 * a wearable device is present, asks it to stop as well.
 */
package com.dorravel.smart.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.dorravel.smart.app.GBSApp;
import com.valtatix.devicelib.core.device.WearableDevice;

import app.status.AppStatusDataStore;

import com.dorravel.smart.support.log.AppLog;

import dagger.hilt.android.lifecycle.HiltViewModel;
import dagger.hilt.android.qualifiers.ApplicationContext;

import javax.inject.Inject;

@HiltViewModel
public final class FindMeViewModel extends androidx.lifecycle.ViewModel {

    public final MutableLiveData<Boolean> findMeActive;

    @Inject
    public FindMeViewModel(@ApplicationContext Context context, final androidx.lifecycle.SavedStateHandle savedStateHandle) {
        AppStatusDataStore.Companion.getInstance(context);
        // Starts as false, so observers see find-me as inactive until something sets it.
        findMeActive = new MutableLiveData<>(false);
    }

    public final void stopFindMe() {
        AppLog.log("stopFindMe");
        // setValue must run on the main thread, so stopFindMe has to be called from it.
        findMeActive.setValue(false);
        // The device comes from app-wide live data and may be null. In that case only the flag is
        // cleared and no stop request is sent.
        final WearableDevice gbDevice = GBSApp.wearableDevice.getValue();
        if (gbDevice != null) {
            gbDevice.requestStopFindMe();
        }
    }

}
