/*
 * Implements the server repository callback interface but holds no state. The constructor stores
 * nothing and registers with no repository, so these callbacks run only if other code adds the
 * instance to a callback list. Each callback forwards to the interface's default implementation.
 */
package com.dorravel.smart.viewmodel;

import android.annotation.SuppressLint;
import android.content.Context;

import dagger.hilt.android.lifecycle.HiltViewModel;
import dagger.hilt.android.qualifiers.ApplicationContext;
import javax.inject.Inject;

import java.util.List;

@SuppressLint("StaticFieldLeak")
@HiltViewModel
public final class RegionSearchMainViewModel extends androidx.lifecycle.ViewModel
        implements com.valtatix.serverlib.GBServerRepository.Callback {

    /**
     * Hilt supplies the context and the saved state, but neither is stored, so nothing from them
     * outlives the constructor.
     */
    @Inject
    public RegionSearchMainViewModel(@ApplicationContext Context context,
                                     final androidx.lifecycle.SavedStateHandle savedStateHandle) {
    }

    @Override
    public void onConnectionRefused() {
        // Each override passes this instance to the default, the same receiver a direct interface
        // call would give.
        com.valtatix.serverlib.GBServerRepository.Callback.DefaultImpls.onConnectionRefused(this);
    }

    @Override
    public void onEndMapUpdate() {
        com.valtatix.serverlib.GBServerRepository.Callback.DefaultImpls.onEndMapUpdate(this);
    }

    @Override
    public void onErrorResponse(final String api) {
        // The api name reaches the default unchanged.
        com.valtatix.serverlib.GBServerRepository.Callback.DefaultImpls.onErrorResponse(this, api);
    }

    @Override
    public void onResponseCcContinents(List<com.valtatix.serverlib.source.response.gbsmart.ContinentElement> continents) {
        com.valtatix.serverlib.GBServerRepository.Callback.DefaultImpls.onResponseCcContinents(this, continents);
    }

    @Override
    public void onResponseCcCountries(List<com.valtatix.serverlib.source.response.gbsmart.CountryElement> countries) {
        com.valtatix.serverlib.GBServerRepository.Callback.DefaultImpls.onResponseCcCountries(this, countries);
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
        // All four login reply fields reach the default unchanged.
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
        // The cc id reaches the default unchanged.
        com.valtatix.serverlib.GBServerRepository.Callback.DefaultImpls.onResponseUpdatedCc(this, ccId);
    }

}
