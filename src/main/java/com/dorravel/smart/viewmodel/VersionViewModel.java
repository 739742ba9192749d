/*
 * Tracks the latest app version that the server repository reports and hands the user's
 * auto-update preference to the repository. The constructor loads the preference store, copies its
 * autoUpdate flag into the repository, and registers this instance as a repository callback;
 * onCleared unregisters it. onResponseLatestAppVersion runs the interface default and then
 * publishes the version to latestAppVersion. Every other callback only delegates to its default.
 */
package com.dorravel.smart.viewmodel;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.valtatix.serverlib.GBServerRepository;
import com.valtatix.serverlib.source.response.gbsmart.CCElement;
import com.valtatix.serverlib.source.response.gbsmart.ContinentElement;
import com.valtatix.serverlib.source.response.gbsmart.CountryElement;
import com.valtatix.serverlib.source.response.gbsmart.StateElement;

import app.status.AppStatusDataStore;

import java.util.List;

import dagger.hilt.android.lifecycle.HiltViewModel;
import dagger.hilt.android.qualifiers.ApplicationContext;

import javax.inject.Inject;

import kotlin.jvm.internal.Intrinsics;

@SuppressLint("StaticFieldLeak")
@HiltViewModel
public final class VersionViewModel extends ViewModel implements GBServerRepository.Callback {
    public final GBServerRepository serverRepository;
    public AppStatusDataStore prefs;
    /**
     * Created with no value, so observers receive nothing until the first version response
     * arrives.
     */
    public final MutableLiveData<String> latestAppVersion;

    @Inject
    public VersionViewModel(@ApplicationContext Context context, GBServerRepository serverRepository) {
        super();
        // Fails fast on a null repository before the preference store is loaded or anything is
        // registered.
        Intrinsics.checkNotNullParameter(serverRepository, "serverRepository");
        this.serverRepository = serverRepository;

        this.prefs = AppStatusDataStore.Companion.getInstance(context);
        this.latestAppVersion = new MutableLiveData<>();

        // The flag is copied once here. Changing the preference later does not reach the
        // repository through this instance.
        serverRepository.setAutoUpdateAllowed(this.prefs.autoUpdate);
        // Registration makes this instance receive every repository response until onCleared
        // removes it.
        serverRepository.getCallbacks().add(this);
    }

    @Override
    public final void onCleared() {
        super.onCleared();
        // Removing the instance stops responses from reaching a cleared view model and lets it be
        // released.
        serverRepository.getCallbacks().remove(this);
    }

    @Override
    public final void onErrorResponse(String error) {
        GBServerRepository.Callback.DefaultImpls.onErrorResponse(this, error);
    }

    @Override
    public final void onResponseLoginResult(int userId, boolean supportTrial, int trialDayRemained, String platformToken) {
        GBServerRepository.Callback.DefaultImpls.onResponseLoginResult(this, userId, supportTrial, trialDayRemained, platformToken);
    }

    @Override
    public final void onResponseProductAuth(int authCode, String refreshToken) {
        GBServerRepository.Callback.DefaultImpls.onResponseProductAuth(this, authCode, refreshToken);
    }

    @Override
    public final void onResponseLatestAppVersion(String version) {
        // The default handling runs first, and the value is published only after it returns.
        GBServerRepository.Callback.DefaultImpls.onResponseLatestAppVersion(this, version);
        // setValue replaces any earlier version and notifies observers even if the same string
        // arrives again. It must be called on the main thread.
        latestAppVersion.setValue(version);
    }

    @Override
    public final void onResponseCcContinents(List<ContinentElement> continents) {
        GBServerRepository.Callback.DefaultImpls.onResponseCcContinents(this, continents);
    }

    @Override
    public final void onResponseCcCountries(List<CountryElement> countries) {
        GBServerRepository.Callback.DefaultImpls.onResponseCcCountries(this, countries);
    }

    @Override
    public final void onResponseCcStates(List<StateElement> states) {
        // Unlike the states list view model, this one ignores state lists beyond the default
        // handling.
        GBServerRepository.Callback.DefaultImpls.onResponseCcStates(this, states);
    }

    @Override
    public final void onResponseRegionCcs(List<CCElement> list) {
        GBServerRepository.Callback.DefaultImpls.onResponseRegionCcs(this, list);
    }

    @Override
    public final void onResponseNearbyCcs(List<CCElement> list) {
        GBServerRepository.Callback.DefaultImpls.onResponseNearbyCcs(this, list);
    }

    @Override
    public final void onResponseUpdatedCc(int i) {
        GBServerRepository.Callback.DefaultImpls.onResponseUpdatedCc(this, i);
    }

    @Override
    public final void onEndMapUpdate() {
        GBServerRepository.Callback.DefaultImpls.onEndMapUpdate(this);
    }

    @Override
    public final void onConnectionRefused() {
        GBServerRepository.Callback.DefaultImpls.onConnectionRefused(this);
    }
}
