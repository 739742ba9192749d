/*
 * Listens to the server repository for the continent list and publishes it through continents,
 * with one extra leading entry built from a string resource. It joins the repository's callback
 * list in the constructor and leaves it in onCleared. Only the continents reply changes state.
 * Every other server callback defers to the interface defaults.
 */
package com.dorravel.smart.viewmodel;

import android.annotation.SuppressLint;
import android.content.Context;

import dagger.hilt.android.lifecycle.HiltViewModel;
import dagger.hilt.android.qualifiers.ApplicationContext;
import javax.inject.Inject;

import androidx.lifecycle.MutableLiveData;

import com.dorravel.main.R;

import java.util.List;

@SuppressLint("StaticFieldLeak")
@HiltViewModel
public final class RegionContinentListViewModel extends androidx.lifecycle.ViewModel
        implements com.valtatix.serverlib.GBServerRepository.Callback {

    /**
     * Application context, used to read the name string for the added entry.
     */
    public final Context context;
    public final com.valtatix.serverlib.GBServerRepository serverRepository;
    /**
     * Null until the first continent reply. After that it holds the server list with the extra
     * entry at index 0.
     */
    public final MutableLiveData<List<com.valtatix.serverlib.source.response.gbsmart.ContinentElement>> continents;

    @Inject
    public RegionContinentListViewModel(@ApplicationContext Context context, final com.valtatix.serverlib.GBServerRepository serverRepository,
                                        final androidx.lifecycle.SavedStateHandle savedStateHandle) {
        this.context = context;
        this.serverRepository = serverRepository;

        // Paired with the removal in onCleared. The repository calls this instance until then.
        serverRepository.getCallbacks().add(this);

        continents = new MutableLiveData<>(null);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        serverRepository.getCallbacks().remove(this);
    }

    @Override
    public void onResponseCcContinents(List<com.valtatix.serverlib.source.response.gbsmart.ContinentElement> continents) {
        final java.util.ArrayList<com.valtatix.serverlib.source.response.gbsmart.ContinentElement> newContinents;
        // toMutableList copies into a new list, so the insert below leaves the repository's list
        // untouched. The cast works because toMutableList on a collection returns an ArrayList.
        newContinents = (java.util.ArrayList<com.valtatix.serverlib.source.response.gbsmart.ContinentElement>) kotlin.collections.CollectionsKt.toMutableList((java.util.Collection<com.valtatix.serverlib.source.response.gbsmart.ContinentElement>) continents);
        {
            // The entry is built fresh on each reply into a fresh copy, so repeated replies each
            // yield one added entry rather than stacking copies.
            final com.valtatix.serverlib.source.response.gbsmart.ContinentElement element = new com.valtatix.serverlib.source.response.gbsmart.ContinentElement();
            // Code, name and count are fixed here and are not taken from the server reply.
            element.setCode("0");
            element.setName(context.getString(R.string.america_text));
            element.setCount((long)52);
            // Index 0 puts the added entry first. For example, a reply of three continents
            // publishes four entries, with the added one at the top.
            newContinents.add(0, element);
        }
        // setValue needs the main thread, so this reply must arrive there.
        this.continents.setValue(newContinents);
    }

    @Override
    public void onConnectionRefused() {
        // A refused connection leaves continents at its last value.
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
}
