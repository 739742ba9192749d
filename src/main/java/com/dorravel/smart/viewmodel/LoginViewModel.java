/*
 * Serves the login screen by listening to the server repository and turning its replies into
 * observable state. Creating it clears any stored auth info and then registers it as a callback
 * until onCleared removes it. A login reply becomes a LoginResult in loginResult. A refused
 * connection or an error response fires failureEvent instead. All other server callbacks defer to
 * the interface defaults.
 */
package com.dorravel.smart.viewmodel;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import javax.inject.Inject;

import app.event.LiveEvent;

import dagger.hilt.android.lifecycle.HiltViewModel;
import dagger.hilt.android.qualifiers.ApplicationContext;

@SuppressLint("StaticFieldLeak")
@HiltViewModel
public final class LoginViewModel extends androidx.lifecycle.ViewModel
        implements com.valtatix.serverlib.GBServerRepository.Callback {

    public final com.valtatix.serverlib.GBServerRepository serverRepository;

    public boolean rememberLogin;
    /**
     * Null until the first login reply arrives. Each later reply replaces it.
     */
    public final MutableLiveData<LoginResult> loginResult;
    /**
     * One-shot failure signal, kept apart from loginResult so that a connection or server failure
     * does not overwrite the last login reply.
     */
    public final LiveEvent<Boolean> failureEvent;

    @Inject
    public LoginViewModel(@ApplicationContext Context context, final com.valtatix.serverlib.GBServerRepository serverRepository) {
        this.serverRepository = serverRepository;

        loginResult = new MutableLiveData<>(null);
        failureEvent = new LiveEvent<>();

        // Runs before registration, so the screen starts without any earlier auth info.
        serverRepository.clearAuthInfo();

        serverRepository.getCallbacks().add(this);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // After removal the repository stops delivering replies to this instance.
        serverRepository.getCallbacks().remove(this);
    }

    @Override
    public void onResponseLoginResult(int code, boolean success, int errCode, final String email) {
        // setValue updates synchronously and needs the main thread, unlike the postValue used for
        // failures, so this callback must arrive on the main thread.
        loginResult.setValue(new LoginResult(code, success, errCode, email));
    }

    @Override
    public void onConnectionRefused() {
        com.valtatix.serverlib.GBServerRepository.Callback.DefaultImpls.onConnectionRefused(this);
        // postValue queues the update for the main thread, so this callback may arrive on any
        // thread.
        failureEvent.postValue(true);
    }

    @Override
    public void onErrorResponse(final String api) {
        com.valtatix.serverlib.GBServerRepository.Callback.DefaultImpls.onErrorResponse(this, api);
        // The api name is not passed on. Any failing API fires the same failure event.
        failureEvent.postValue(true);
    }

    @Override
    public void onEndMapUpdate() {
        com.valtatix.serverlib.GBServerRepository.Callback.DefaultImpls.onEndMapUpdate(this);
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

    /**
     * Immutable record of one login reply: request code, success flag, error code and email, as
     * the repository gave them.
     */
    public static final class LoginResult {
        public final int code;
        public final boolean success;
        public final int errorCode;
        public final String email;

        public LoginResult(final int code, final boolean success, final int errorCode, final String email) {
            this.code = code;
            this.success = success;
            this.errorCode = errorCode;
            this.email = email;
        }
    }
}
