/*
 * Collects at construction what a settings screen reads: the server repository, the app status
 * preference store obtained with the application context, and the signed-in user id. It registers
 * no callbacks, so nothing here changes after construction apart from reassigning prefs.
 */
package com.dorravel.smart.viewmodel;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.valtatix.serverlib.GBServerRepository;

import app.status.AppStatusDataStore;

import dagger.hilt.android.lifecycle.HiltViewModel;
import dagger.hilt.android.qualifiers.ApplicationContext;

import javax.inject.Inject;

import kotlin.jvm.internal.Intrinsics;

@SuppressLint("StaticFieldLeak")
@HiltViewModel
public final class SettingsViewModel extends ViewModel {
    public final GBServerRepository serverRepository;
    public AppStatusDataStore prefs;
    public final String signedInUserId;

    @Inject
    public SettingsViewModel(@ApplicationContext Context context, GBServerRepository serverRepository, SavedStateHandle savedStateHandle) {
        super();
        Intrinsics.checkNotNullParameter(serverRepository, "serverRepository");
        Intrinsics.checkNotNullParameter(savedStateHandle, "savedStateHandle");
        this.serverRepository = serverRepository;
        this.prefs = AppStatusDataStore.Companion.getInstance(context);
        // The id is read once, so a later sign-in or sign-out is not reflected until a new
        // instance is created.
        this.signedInUserId = serverRepository.getSignedInUserId();
    }
}
