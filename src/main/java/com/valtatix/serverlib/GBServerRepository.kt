/*
 * Wraps a GBServer and passes the app's requests straight to it, except the location-based ones,
 * which first read the last known location and send latitude and longitude as strings. During
 * construction the repository registers itself as the server's callback, so replies arrive through
 * the overrides below. Most replies are then relayed to each listener in the callbacks set, in
 * registration order. The signed-in user id comes from a lazily fetched ServerLibStatusDataStore,
 * either as a current value or as LiveData.
 */
package com.valtatix.serverlib

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.valtatix.serverlib.source.gbsmart.GBServer
import com.valtatix.serverlib.source.response.gbsmart.CCElement
import com.valtatix.serverlib.source.response.gbsmart.ContinentElement
import com.valtatix.serverlib.source.response.gbsmart.CountryElement
import com.valtatix.serverlib.source.response.gbsmart.StateElement
import com.valtatix.serverlib.support.datastore.ServerLibStatusDataStore
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import kotlin.coroutines.CoroutineContext
import timber.log.Timber

class GBServerRepository(private val context: Context) : GBServer.Callback {
    private val broadcastSender = ServerStatusBroadcast(context)
    private val server = GBServer(context,true)
    /**
     * Fetched on first use, so the data store is obtained only once signedInUserId or
     * getSignedInUserIdLiveData is first used.
     */
    private val dataStore: ServerLibStatusDataStore by lazy { ServerLibStatusDataStore.getInstance(context) }
    /**
     * Read again from the data store on every access, and null when it holds no id.
     */
    val signedInUserId: String? get() = dataStore.signedInUserId

    /**
     * Every method has an empty default body, so a listener overrides only the replies it needs.
     */
    interface Callback {
        fun onConnectionRefused() {}
        fun onErrorResponse(ecode: String?) {}

        fun onResponseLoginResult(resultCode: Int, isSuccess: Boolean, extra: Int, email: String) {}
        fun onResponseLatestAppVersion(version: String?) {}
        fun onResponseProductAuth(resultCode: Int, message: String) {}

        /**
         * Fired for each listener right after its onResponseUpdatedCc call.
         */
        fun onEndMapUpdate() {}
        fun onResponseUpdatedCc(ccid: Int) {}
        fun onResponseCcContinents(continents: List<ContinentElement>) {}
        fun onResponseCcCountries(countries: List<CountryElement>) {}
        fun onResponseCcStates(states: List<StateElement>) {}
        fun onResponseRegionCcs(ccs: List<CCElement>) {}
        fun onResponseNearbyCcs(ccs: List<CCElement>) {}
        fun onResponseAutoUpdateCc(element: CCElement?) {}
        fun onResponseAutoUpdatedCcs(ccs: List<CCElement>) {}
    }
    /**
     * A LinkedHashSet keeps listeners in registration order and ignores adding the same one twice.
     * Listeners must not add or remove themselves during a dispatch, because the forEach iterator
     * then throws ConcurrentModificationException.
     */
    var callbacks: MutableSet<Callback> = LinkedHashSet()

    fun clearAuthInfo() {
        server.clearAuthInfo()
    }

    fun isExistAutoSignInInfo(): Boolean {
        return server.isExistAutoSignInInfo()
    }

    fun requestUserAuth(userId: String, userPw: String, isAuto: Boolean, appVersionName: String) {
        server.requestUserAuth(userId, userPw, isAuto, appVersionName)
    }
    fun resumeConnectionCheck() {
        server.resumeConnectionCheck()
    }
    fun pauseConnectionCheck() {
        server.pauseConnectionCheck()
    }
    fun requestLatestAppVersionInfo() {
        server.requestLatestAppVersionInfo()
    }
    fun requestProductAuth(serial: String) {
        server.requestProductAuth(serial)
    }
    fun requestTestProductAuth(serial: String) {
        server.requestTestProductAuth(serial)
    }
    fun requestAutoLogin(appVersionName: String) {
        server.requestAutoSignIn(appVersionName)
    }
    fun requestCcidSearch(ccid: String) {
        server.requestCcidSearch(ccid)
    }
    fun sendCcidUpdateCompleted(ccid: String) {
        server.sendCcidUpdateCompleted(ccid)
    }
    fun requestCcContinentSearch() {
        server.requestCcContinentSearch()
    }
    fun requestCcCountrySearch(continent: String) {
        server.requestCcCountrySearch(continent)
    }
    fun requestCcStateSearch(country: String) {
        server.requestCcStateSearch(country)
    }
    fun requestCcRegionSearch(country: String, state: String) {
        server.requestCcRegionSearch(country, state)
    }
    /**
     * Asynchronous, and the fused location API needs location permission. Only a successful lookup
     * with a non-null location triggers the server request; otherwise no request is sent and no
     * callback fires.
     */
    fun requestCcidAutoUpdateInfo() {
        fusedLocationClient.lastLocation.addOnSuccessListener {
            if (it != null) {
                // Coordinates go out as Double.toString text, for example 37.5 becomes "37.5".
                server.requestCcidAutoUpdateInfo(it.latitude.toString(), it.longitude.toString())
            }
        }
    }
    fun requestNearbyCcSearch() {
        Timber.d("requestNearbyCcSearch")
        fusedLocationClient.lastLocation.addOnSuccessListener {
            if (it != null) {
                server.requestNearbyCCSearch(it.latitude.toString(), it.longitude.toString())
            }
        }
    }
    fun setAutoUpdateAllowed(isAllowed: Boolean) {
        server.isAutoUpdateAllowed = isAllowed
    }

    /**
     * This context parameter is a CoroutineContext, not the constructor's Context. The flow is
     * collected in it while the LiveData has active observers.
     */
    fun getSignedInUserIdLiveData(context: CoroutineContext): LiveData<String> {
        return dataStore.signedInUserIdFlow.asLiveData(context)
    }

    /**
     * Declared without an initializer and assigned in init. Init runs at construction, so the
     * client is always set before any public method can run.
     */
    private var fusedLocationClient: FusedLocationProviderClient

    init {
        // Routes every server reply into this object's overrides.
        server.callbacks.add(this)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
    }

    override fun onResponseLoginResult(
        errorCode: Int,
        firstName: String,
        lastName: String,
        message: String,
        latestAppVersion: String,
        isMain: Int,
        email: String
    ) {
        // The name, message and version arguments are dropped. For example, errorCode 10 gives
        // isSuccess true and 7 gives false, and errorCode is still passed on as resultCode while
        // isMain travels as extra.
        var isSuccess = errorCode == 10

        callbacks.forEach {
            it.onResponseLoginResult(errorCode, isSuccess, isMain, email)
        }
    }

    var isConnectedGatt = false
    override fun onResponseLatestAppVersion(latestVersion: String?) {
        callbacks.forEach { it.onResponseLatestAppVersion(latestVersion) }
    }

    override fun onConnectionRefused() {
        callbacks.forEach { it.onConnectionRefused() }
    }

    override fun onErrorResponse(ecode: String?) {
        callbacks.forEach {
            it.onErrorResponse(ecode)
        }
    }

    /**
     * No Callback counterpart exists, so this reply is not relayed.
     */
    override fun onResponseViewPedometer(
        result: Int,
        message: String,
    ) {
    }

    override fun onResponseProductAuth(resultCode: Int, message: String) {
        callbacks.forEach {
            it.onResponseProductAuth(resultCode, message)
        }
    }

    override fun onResponseCcContinents(continents: List<ContinentElement>) {
        callbacks.forEach { it.onResponseCcContinents(continents) }
    }

    override fun onResponseCcCountries(countries: List<CountryElement>) {
        callbacks.forEach { it.onResponseCcCountries(countries) }
    }

    override fun onResponseCcStates(states: List<StateElement>) {
        callbacks.forEach { it.onResponseCcStates(states) }
    }

    /**
     * Single-CC replies are not relayed to listeners.
     */
    override fun onResponseCc(element: CCElement?) { }

    /**
     * Each listener receives both calls before the next listener gets either.
     */
    override fun onResponseUpdatedCc(ccid: Int) {
        callbacks.forEach {
            it.onResponseUpdatedCc(ccid)
            it.onEndMapUpdate()
        }
    }

    override fun onResponseRegionCcs(ccs: List<CCElement>) {
        callbacks.forEach {
            it.onResponseRegionCcs(ccs)
        }
    }

    override fun onResponseNearbyCcs(ccs: List<CCElement>) {
        callbacks.forEach {
            it.onResponseNearbyCcs(ccs)
        }
    }

    /**
     * A null element is passed through unchanged, so listeners must handle it.
     */
    override fun onResponseAutoUpdateCc(element: CCElement?) {
        callbacks.forEach { it.onResponseAutoUpdateCc(element) }
    }

    override fun onResponseAutoUpdatedCcs(ccs: List<CCElement>) {
        callbacks.forEach { it.onResponseAutoUpdatedCcs(ccs) }
    }
}
