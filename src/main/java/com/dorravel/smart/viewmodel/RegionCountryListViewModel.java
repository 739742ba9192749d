/*
 * Listens to the server repository for the country list and publishes it through countries. It
 * joins the repository's callback list in the constructor and leaves it in onCleared, so replies
 * stop once the view model is cleared. Only the countries reply changes state. Every other server
 * callback defers to the interface defaults.
 */
package com.dorravel.smart.viewmodel;

import android.annotation.SuppressLint;
import android.content.Context;

import dagger.hilt.android.lifecycle.HiltViewModel;
import dagger.hilt.android.qualifiers.ApplicationContext;
import javax.inject.Inject;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

@SuppressLint("StaticFieldLeak")
@HiltViewModel
public final class RegionCountryListViewModel extends androidx.lifecycle.ViewModel
        implements com.valtatix.serverlib.GBServerRepository.Callback {

    /**
     * Kept so onCleared can remove this instance from the same callback list it joined.
     */
    public final com.valtatix.serverlib.GBServerRepository serverRepository;
    /**
     * Null until the first country reply. Each later reply replaces the whole list.
     */
    public final MutableLiveData<List<com.valtatix.serverlib.source.response.gbsmart.CountryElement>> countries;

    @Inject
    public RegionCountryListViewModel(@ApplicationContext Context context, com.valtatix.serverlib.GBServerRepository serverRepository,
                                      final androidx.lifecycle.SavedStateHandle savedStateHandle) {
        this.serverRepository = serverRepository;

        // Paired with the removal in onCleared. The repository calls this instance until then.
        serverRepository.getCallbacks().add(this);

        countries = new MutableLiveData<>(null);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        serverRepository.getCallbacks().remove(this);
    }

    @Override
    public void onResponseCcCountries(List<com.valtatix.serverlib.source.response.gbsmart.CountryElement> countries) {
        // toList builds a new list, so observers do not share the list object the repository
        // passed in, and an empty reply publishes an empty list rather than null. setValue needs
        // the main thread.
        this.countries.setValue(kotlin.collections.CollectionsKt.toList(countries));
    }

    @Override
    public void onConnectionRefused() {
        // A refused connection or an error response leaves countries at its last value.
        com.valtatix.serverlib.GBServerRepository.Callback.DefaultImpls.onConnectionRefused(this);
    }

    @Override
    public void onEndMapUpdate() {
        com.valtatix.serverlib.GBServerRepository.Callback.DefaultImpls.onEndMapUpdate(this);
    }

    @Override
    public void onErrorResponse(final String api) {
        com.valtatix.serverlib.GBServerRepository.Callback.DefaultImpls.onErrorResponse(this, api);
    }

    @Override
    public void onResponseCcContinents(List<com.valtatix.serverlib.source.response.gbsmart.ContinentElement> continents) {
        com.valtatix.serverlib.GBServerRepository.Callback.DefaultImpls.onResponseCcContinents(this, continents);
    }

    @Override
    public void onResponseCcStates(List<com.valtatix.serverlib.source.response.gbsmart.StateElement> states) {
        com.valtatix.serverlib.GBServerRepository.Callback.DefaultImpls.onResponseCcStates(this, states);
    }

    @Override
    public void onResponseLatestAppVersion(final String version) {
        com.valtatix.serverlib.GBServerRepository.Callback.DefaultImpls.onResponseLatestAppVersion(this, version);
    }

    @Override
    public void onResponseLoginResult(int code, boolean success, int errCode, final String email) {
        com.valtatix.serverlib.GBServerRepository.Callback.DefaultImpls.onResponseLoginResult(this, code, success, errCode, email);
    }

    @Override
    public void onResponseNearbyCcs(List<com.valtatix.serverlib.source.response.gbsmart.CCElement> ccs) {
        com.valtatix.serverlib.GBServerRepository.Callback.DefaultImpls.onResponseNearbyCcs(this, ccs);
    }

    @Override
    public void onResponseProductAuth(int code, final String message) {
        com.valtatix.serverlib.GBServerRepository.Callback.DefaultImpls.onResponseProductAuth(this, code, message);
    }

    @Override
    public void onResponseRegionCcs(List<com.valtatix.serverlib.source.response.gbsmart.CCElement> ccs) {
        com.valtatix.serverlib.GBServerRepository.Callback.DefaultImpls.onResponseRegionCcs(this, ccs);
    }

    @Override
    public void onResponseUpdatedCc(int ccId) {
        com.valtatix.serverlib.GBServerRepository.Callback.DefaultImpls.onResponseUpdatedCc(this, ccId);
    }

}
