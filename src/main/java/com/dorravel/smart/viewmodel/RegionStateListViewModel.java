/*
 * Keeps the list of states that the server repository reports and exposes it as LiveData for a
 * screen to observe. The constructor registers this instance in the repository's shared callback
 * collection, and onCleared removes it, so responses reach it only while the view model is alive.
 * onResponseCcStates is the only callback with its own logic: it publishes a snapshot of the
 * received list. Every other callback just forwards to the interface's default implementation.
 */
package com.dorravel.smart.viewmodel;

import android.annotation.SuppressLint;
import android.content.Context;

import dagger.hilt.android.lifecycle.HiltViewModel;
import dagger.hilt.android.qualifiers.ApplicationContext;
import javax.inject.Inject;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.valtatix.serverlib.GBServerRepository;
import com.valtatix.serverlib.source.response.gbsmart.CCElement;
import com.valtatix.serverlib.source.response.gbsmart.ContinentElement;
import com.valtatix.serverlib.source.response.gbsmart.CountryElement;
import com.valtatix.serverlib.source.response.gbsmart.StateElement;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

@SuppressLint("StaticFieldLeak")
@HiltViewModel
public final class RegionStateListViewModel extends ViewModel implements GBServerRepository.Callback {
    public final GBServerRepository serverRepository;
    /**
     * Holds null until the first states response arrives, so observers must handle a null value as
     * well as a list.
     */
    public final MutableLiveData<List<StateElement>> states;

    @Inject
    public RegionStateListViewModel(@ApplicationContext Context context, GBServerRepository serverRepository, SavedStateHandle savedStateHandle) {
        super();
        // Fails fast on a null repository or handle before any field is set or any registration is
        // made.
        Intrinsics.checkNotNullParameter(serverRepository, "serverRepository");
        Intrinsics.checkNotNullParameter(savedStateHandle, "savedStateHandle");
        this.serverRepository = serverRepository;
        // From this point, any response the repository delivers to its callbacks reaches this
        // instance; it must be paired with the removal in onCleared.
        serverRepository.getCallbacks().add(this);
        // Starting at null rather than an empty list lets observers tell "no response yet" apart
        // from a response with zero states.
        this.states = new MutableLiveData<>(null);
    }

    @Override
    public final void onCleared() {
        super.onCleared();
        // Without this removal, the repository's callback collection would keep a cleared view
        // model reachable and would keep sending it responses.
        serverRepository.getCallbacks().remove(this);
    }

    @Override
    public final void onErrorResponse(String error) {
        // This callback and the others that only delegate leave their handling to the interface
        // default, because this view model reacts only to state lists.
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
        GBServerRepository.Callback.DefaultImpls.onResponseLatestAppVersion(this, version);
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
        Intrinsics.checkNotNullParameter(states, "states");
        // toList makes a new read-only list, so later changes to the repository's list do not
        // alter the published value. setValue must run on the main thread, so this callback has to
        // be delivered there.
        this.states.setValue(kotlin.collections.CollectionsKt.toList(states));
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
