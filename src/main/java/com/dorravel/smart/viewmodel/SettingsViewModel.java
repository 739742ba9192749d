package com.dorravel.smart.viewmodel;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.valtatix.serverlib.GBServerRepository;

import app.status.AppStatusDataStore;

import n6.i_2;

/**
 * Holds the preferences store and the signed-in user for the settings screen.
 */
@SuppressLint("StaticFieldLeak")
public final class SettingsViewModel extends ViewModel {
    public final GBServerRepository serverRepository;
    public AppStatusDataStore prefs;
    public final String signedInUserId;

    public SettingsViewModel(Context context, GBServerRepository serverRepository, SavedStateHandle savedStateHandle) {
        super();
        i_2.f(serverRepository, "serverRepository");
        i_2.f(savedStateHandle, "savedStateHandle");
        this.serverRepository = serverRepository;
        this.prefs = AppStatusDataStore.Companion.getInstance(context);
        // Read once here, so a later sign-in or sign-out is not reflected while this ViewModel
        // lives.
        this.signedInUserId = serverRepository.getSignedInUserId();
    }
}
