/*
 * Keeps a view model on the server repository's callback list for its own lifetime and, at
 * creation, copies the stored auto-update setting into that repository. It joins the list in the
 * constructor and leaves it in onCleared, so the repository stops calling it once the owning scope
 * ends. Every callback of both the server and the device interfaces forwards to that interface's
 * default implementation, so no server reply or scan event changes state in this class.
 */
package com.dorravel.smart.viewmodel;

import android.annotation.SuppressLint;
import android.content.Context;

import app.status.AppStatusDataStore;

import dagger.hilt.android.lifecycle.HiltViewModel;
import dagger.hilt.android.qualifiers.ApplicationContext;

import java.util.List;

import javax.inject.Inject;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * GBS 스마트 실물 제품과 연결 이후 관련된 뷰모델
 */
@SuppressLint("StaticFieldLeak")
@HiltViewModel
public final class ConnectedGbViewModel extends androidx.lifecycle.ViewModel
        implements com.valtatix.devicelib.GBRepository.Callback, com.valtatix.serverlib.GBServerRepository.Callback {

    /**
     * Kept so onCleared can remove this instance from the same callback list it joined.
     */
    public final com.valtatix.serverlib.GBServerRepository serverRepository;

    @Inject
    public ConnectedGbViewModel(@ApplicationContext Context context,
                                final com.valtatix.serverlib.GBServerRepository serverRepository,
                                final androidx.lifecycle.SavedStateHandle savedStateHandle) {
        this.serverRepository = serverRepository;

        // Reads the autoUpdate setting from the app-wide status store once, at construction, and
        // hands it to the repository.
        serverRepository.setAutoUpdateAllowed(AppStatusDataStore.Companion.getInstance(context).autoUpdate);
        // Must pair with the removal in onCleared. Without that removal the repository's list
        // would keep this view model reachable after it is cleared.
        serverRepository.getCallbacks().add(this);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Once removed, later server replies no longer reach this instance.
        serverRepository.getCallbacks().remove(this);
    }

    @Override
    public void onConnectionRefused() {
        // Defers to the interface default. Every server callback below follows the same pattern.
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

    @Override
    public void onScanFailed(int errorCode) {
        // Scan callbacks belong to the device repository interface and defer to that interface's
        // defaults instead.
        com.valtatix.devicelib.GBRepository.Callback.DefaultImpls.onScanFailed(this, errorCode);
    }

    @Override
    public void onScanResult(ScanResult result, com.valtatix.devicelib.core.device.BaseDevice device) {
        // The scan result and the matched device pass to the default unchanged.
        com.valtatix.devicelib.GBRepository.Callback.DefaultImpls.onScanResult(this, result, device);
    }
}
