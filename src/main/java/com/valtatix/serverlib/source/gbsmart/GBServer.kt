/*
 * Client for a remote service that handles user sign-in, product authorization, app-version checks
 * and CC search and update calls. Public request methods build query URLs from their arguments and
 * from stored credentials, then add them to one shared queue. That queue sends one request at a
 * time through a Volley singleton. The head of the queue stays in place while it is in flight;
 * onResponse and onErrorResponse remove it and start the next send, and an atomic flag records
 * whether that send loop is running. Replies go to every registered Callback, routed by their
 * parsed document type and, for CC searches, also by request type. Sign-in and
 * product-authorization inputs are held in fields and copied into the persistent status store only
 * when the server answers with result code 10.
 */
package com.valtatix.serverlib.source.gbsmart

import android.content.Context
import android.net.Uri
import android.os.Build
import com.android.volley.Response
import com.android.volley.VolleyError
import com.valtatix.serverlib.source.response.gbsmart.CCElement
import com.valtatix.serverlib.source.response.gbsmart.CcidContinentSearchResponse
import com.valtatix.serverlib.source.response.gbsmart.CcidCountrySearchResponse
import com.valtatix.serverlib.source.response.gbsmart.CcidSearchResponse
import com.valtatix.serverlib.source.response.gbsmart.CcidStateSearchResponse
import com.valtatix.serverlib.source.response.gbsmart.CcidUpdateResponse
import com.valtatix.serverlib.source.response.gbsmart.ContinentElement
import com.valtatix.serverlib.source.response.gbsmart.CountryElement
import com.valtatix.serverlib.source.response.gbsmart.LatestAppVersionResponse
import com.valtatix.serverlib.source.response.gbsmart.ProductAuthResponse
import com.valtatix.serverlib.source.response.gbsmart.StateElement
import com.valtatix.serverlib.source.response.gbsmart.UserIdAuthResponse
import com.valtatix.serverlib.source.response.volley.GBSmartRequest
import com.valtatix.serverlib.source.response.volley.GBSmartResponse
import com.valtatix.serverlib.support.datastore.ServerLibStatusDataStore
import com.valtatix.serverlib.support.network.VolleySingleton
import com.valtatix.serverlib.support.tool.Encryption
import com.valtatix.serverlib.support.tool.NetworkConnectionCheck
import com.dorravel.smart.support.log.AppLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * This instance is both the error listener and the success listener for every request it creates,
 * so all replies come back to its own onErrorResponse or onResponse. isAutoUpdateAllowed is a
 * mutable gate that only requestCcidAutoUpdateSearch reads; while it is false, that call returns
 * without queuing anything.
 */
@Suppress("unused")
class GBServer(
    private val context: Context,
    var isAutoUpdateAllowed: Boolean = false
) : Response.ErrorListener, Response.Listener<GBSmartResponse> {
    /**
     * Endpoint addresses. The search and update endpoints each serve several request methods,
     * which differ only in their query parameters, such as Type.
     */
    companion object {
        private const val URL_LATEST_APP_VERSION = "https://www.appservice.example/app/login/ver.asp"
        private const val URL_USER_AUTH = "https://www.appservice.example/app/login/u_auth.asp"
        private const val URL_PRODUCT_AUTH = "https://www.appservice.example/app/login/p_auth.asp"
        private const val URL_SEARCH_CC = "https://www.appservice.example/app/cc/search.asp"
        private const val URL_UPDATE_CC = "https://www.appservice.example/app/cc/update.asp"
        private const val URL_VIEW_PEDOMETER = "https://www.appservice.example/app/pedometer/view.asp"
        private const val URL_UPDATE_PEDOMETER = "https://www.appservice.example/app/pedometer/update.asp"
        private const val URL_CHECK_PEDOMETER = "https://www.appservice.example/app/pedometer/check.asp"
    }

    /**
     * Every method has an empty default body, so a listener overrides only the events it needs.
     * Result codes are passed through from the server. A missing code is replaced with 99, and
     * 9999 is used locally when no stored auto sign-in data exists.
     */
    interface Callback {
        fun onResponseLatestAppVersion(latestVersion: String?) {}
        fun onResponseLoginResult(
            resultCode: Int,
            firstName: String,
            lastName: String,
            message: String,
            latestAppVersion: String,
            loginFailCount: Int,
            email: String
        ) {}

        fun onResponseProductAuth(resultCode: Int, message: String) {}
        fun onResponseViewPedometer(resultCode: Int, message: String) {}

        fun onResponseCcContinents(continents: List<ContinentElement>) {}
        fun onResponseCcCountries(countries: List<CountryElement>) {}
        fun onResponseCcStates(states: List<StateElement>) {}

        fun onResponseCc(elementList: CCElement?) {}
        fun onResponseUpdatedCc(resultCode: Int) {}

        fun onResponseRegionCcs(ccs: List<CCElement>) {}
        fun onResponseNearbyCcs(ccs: List<CCElement>) {}

        fun onResponseAutoUpdateCc(element: CCElement?) {}
        fun onResponseAutoUpdatedCcs(ccs: List<CCElement>) {}

        fun onWriteFileError() {}

        fun onDownloadCompletedGbcFile(filePath: String) {}
        fun onDownloadCompletedDecFile(filePath: String) {}
        fun onDownloadCompletedBinFile(filePath: String) {}
        fun onDownloadCompletedXg7File(filePath: String) {}

        fun onConnectionRefused() {}
        fun onErrorResponse(statusCode: String?) {}
    }
    /**
     * Every registered listener receives every event, in set iteration order. onConnectionRefused
     * is called from a Dispatchers.Default coroutine rather than from the thread that queued the
     * request.
     */
    var callbacks: MutableSet<Callback> = mutableSetOf()
    private val volley by lazy { VolleySingleton.getInstance(context) }
    /**
     * Holds pending requests. The head is the request currently handed to Volley, and it is
     * removed only when its reply or error arrives.
     */
    private val requestQueue = ConcurrentLinkedQueue<GBSmartRequest>()
    private val connectionCheck = NetworkConnectionCheck(context)
    /**
     * True while the send loop owns the queue. compareAndSet in addRequestQueue lets only one
     * caller start sending, and addToVolleyQueue resets the flag when the queue drains or is
     * abandoned.
     */
    private val isProcessing = AtomicBoolean(false)
    /**
     * Counts consecutive one-second waits spent offline. It is reset to 0 whenever a connection is
     * seen and after giving up.
     */
    private val disconnectionRetry = AtomicInteger(0)
    private val dataStore by lazy { ServerLibStatusDataStore.getInstance(context) }

    // #####################################################
    // Input User ID / User PW info
    // #####################################################
    private var inputEmail = ""
    /**
     * These fields hold the values from the latest auth call until its reply arrives; onResponse
     * copies them to dataStore only on result code 10. Only one set is kept, so a reply is paired
     * with whatever the most recent call stored.
     */
    private var inputEncryptedEmail = ""
    private var inputUserId = ""
    private var inputEncryptedUserId = ""
    private var inputEncryptedUserPw = ""
    private var inputEncryptedDeviceSerial = ""
    /**
     * Decides whether a successful sign-in also persists the hashed password and the auto sign-in
     * flag.
     */
    private var isAutoSignIn = false

    /**
     * Produces the Lang query value: "1" when the first configured locale's language code is "ko",
     * otherwise "2". It is computed once on first use, so a later locale change is not seen by
     * this instance.
     */
    private val languageType by lazy {
        if (context.resources.configuration.locales.get(0).language == "ko") {
            "1"
        } else {
            "2"
        }
    }

    // #####################################################
    //
    // SECTION 1.
    // Request & Response methods
    //
    // #####################################################
    private fun addRequestQueue(type: GBSmartRequest.RequestType, url: String) {
        // Passing this instance as both listeners ties the reply back to onResponse or
        // onErrorResponse.
        val request = GBSmartRequest(type, url, this, this, 6000, 5)
        // The duplicate guard compares only against the queue head. A request with the same type
        // and URL as the in-flight one is skipped, but a match further back is still added; for
        // example, two identical requests queued behind a different head both go in.
        val peekData = requestQueue.peek()
        if (peekData == null || peekData.requestType != type || peekData.requestUrl != url) {
            requestQueue.offer(request)
        }
        // Only the caller that flips the flag from false to true starts sending. Later callers
        // just enqueue, because the reply handlers advance the queue. As a result, a URL is logged
        // only when its request starts an idle loop.
        if (isProcessing.compareAndSet(false, true)) {
            // The query carries credentials, so only the endpoint is logged
            AppLog.log("URL : ${url.substringBefore('?')}")
            addToVolleyQueue()
        }
    }

    /**
     * Sends the head request without removing it, or ends the loop when the queue is empty. It
     * runs again after every reply, error or offline wait. A request leaves the queue only through
     * poll in the listeners or through clear after giving up.
     */
    private fun addToVolleyQueue() {
        // Reads the current connectivity value. An offline reading sends nothing and schedules a
        // recheck.
        val connectionState = connectionCheck.status.value
        if (connectionState) {
            // Any online reading restarts the offline budget, so the five failures have to be
            // consecutive.
            disconnectionRetry.set(0)
            val request = requestQueue.peek()
            if (request != null) {
                volley.addToRequestQueue(request)
            } else {
                isProcessing.set(false)
            }
        } else {
            // Retry once a second while disconnected; give up after 5 attempts
            CoroutineScope(Dispatchers.Default).launch {
                delay(1000)
                // The counter is incremented after the wait. Counts 1 to 4 trigger a recheck, and
                // the fifth ends the loop, after about five seconds offline in total. Each recheck
                // launches a fresh CoroutineScope that nothing cancels, so the waits run on even
                // if the caller is gone.
                val retryCount = disconnectionRetry.addAndGet(1)
                if (retryCount < 5) {
                    AppLog.log("Request Retry")
                    addToVolleyQueue()
                } else {
                    AppLog.log("Request Failed ${requestQueue.size}")
                    disconnectionRetry.set(0)
                    // The whole queue is discarded, not just the head, and pending requests get no
                    // per-request error callback. Listeners learn of it only through
                    // onConnectionRefused.
                    requestQueue.clear()
                    isProcessing.set(false)
                    callbacks.forEach { callback ->
                        callback.onConnectionRefused()
                    }
                }
            }
        }
    }

    /**
     * Removes the failed head and advances the queue before notifying listeners. The next request
     * is therefore already underway when callbacks run, and one failure never stalls later
     * requests.
     */
    override fun onErrorResponse(error: VolleyError?) {
        requestQueue.poll()
        addToVolleyQueue()
        AppLog.log("error ${error?.message}")
        // The HTTP status is passed as text, for example "500". It is an empty string when the
        // error carries no network response.
        val statusCode = error?.networkResponse?.let {
            AppLog.log("statusCode ${it.statusCode}")
            AppLog.log("networkTimeMs ${it.networkTimeMs}")
            it.statusCode.toString()
        } ?: ""
        callbacks.forEach { callback ->
            callback.onErrorResponse(statusCode)
        }
    }

    /**
     * Pops the answered request and sends the next one first, then routes the parsed document.
     * Dispatch is by the document's class; only CC search replies also check the request type,
     * because several request methods share that reply format. Unknown document types still
     * advance the queue but notify no one.
     */
    override fun onResponse(response: GBSmartResponse) {
        AppLog.log("onResponse")
        requestQueue.poll()
        addToVolleyQueue()

        val documentData = response.document

        when (documentData) {
            is UserIdAuthResponse -> {
                // Code 10 is the only result that persists anything. Other codes reach listeners
                // but leave dataStore as requestUserAuth or requestAutoSignIn left it.
                when (documentData.resultCode) {
                    10 -> {
                        dataStore.signedInUserId = inputUserId
                        dataStore.encryptedSignedInUserId = inputEncryptedUserId
                        if (isAutoSignIn) {
                            // The password is stored only for auto sign-in. A manual sign-in
                            // leaves encryptedSignedInUserPw empty, because requestUserAuth
                            // cleared it, so isExistAutoSignInInfo then returns false.
                            dataStore.encryptedSignedInUserPw = inputEncryptedUserPw
                        }
                        dataStore.isAutoSignIn = isAutoSignIn
                    }
                }
                // Null fields become defaults. For example, a missing resultCode is reported as 99
                // and a missing fail count as 0.
                callbacks.forEach { callback ->
                    callback.onResponseLoginResult(
                        documentData.resultCode ?: 99,
                        documentData.firstName ?: "",
                        documentData.lastName ?: "",
                        documentData.message ?: "",
                        documentData.latestAppVersion ?: "",
                        documentData.loginFailCount ?: 0,
                        documentData.email ?: ""
                    )
                }
            }
            is ProductAuthResponse -> {
                when (documentData.resultCode) {
                    10 -> {
                        // requestProductAuth cleared the stored serial beforehand, so any reply
                        // other than 10 leaves no authorized serial stored.
                        dataStore.encryptedAuthorizedDeviceSerial = inputEncryptedDeviceSerial
                    }
                }
                callbacks.forEach { callback ->
                    callback.onResponseProductAuth(
                        documentData.resultCode ?: 99,
                        documentData.message ?: ""
                    )
                }
            }
            is CcidContinentSearchResponse -> {
                callbacks.forEach { callback ->
                    callback.onResponseCcContinents(documentData.searchContinent.continentList)
                }
            }
            is CcidCountrySearchResponse -> {
                callbacks.forEach { callback ->
                    callback.onResponseCcCountries(documentData.searchCountry.countryList)
                }
            }
            is CcidStateSearchResponse -> {
                callbacks.forEach { callback ->
                    callback.onResponseCcStates(documentData.searchState.stateList)
                }
            }
            is CcidSearchResponse -> {
                // The request type carried on the response decides which callback fires, because
                // these request methods share one reply format.
                when (response.requestType) {
                    GBSmartRequest.RequestType.REQUEST_SEARCH_CC_NEARBY -> {
                        callbacks.forEach { callback ->
                            callback.onResponseNearbyCcs(documentData.searchCC.ccList)
                        }
                    }
                    GBSmartRequest.RequestType.REQUEST_SEARCH_CC_REGION -> {
                        callbacks.forEach { callback ->
                            callback.onResponseRegionCcs(documentData.searchCC.ccList)
                        }
                    }
                    GBSmartRequest.RequestType.REQUEST_SEARCH_CC -> {
                        callbacks.forEach { callback ->
                            callback.onResponseCc(documentData.searchCC.ccList.firstOrNull())
                        }
                    }
                    GBSmartRequest.RequestType.REQUEST_SEARCH_AUTO_UPDATE_CC -> {
                        callbacks.forEach { callback ->
                            callback.onResponseAutoUpdateCc(documentData.searchCC.ccList.firstOrNull())
                        }
                    }
                    // This case is reached by requestCcidAutoUpdateInfo when its reply parses as a
                    // search result.
                    GBSmartRequest.RequestType.REQUEST_AUTOUPDATED_CC -> {
                        callbacks.forEach { callback ->
                            callback.onResponseAutoUpdatedCcs(documentData.searchCC.ccList)
                        }
                    }
                    else -> {}
                }
            }
            is CcidUpdateResponse -> {
                // This reply is handled by document class alone, whatever request type produced
                // it. A missing code is reported as 99.
                callbacks.forEach { callback ->
                    callback.onResponseUpdatedCc(
                        documentData.resultCode ?: 99
                    )
                }
            }
            is LatestAppVersionResponse -> {
                AppLog.log("GB Smart Version ${documentData.version}")
                callbacks.forEach { callback ->
                    callback.onResponseLatestAppVersion(documentData.version)
                }
            }
            else -> {}
        }
    }

    // #####################################################
    //
    // SECTION 2.
    // Public APIs
    //
    // #####################################################

    fun clearAuthInfo() {
        // Resets the pending encrypted inputs and the persisted sign-in, device and auto sign-in
        // values. Afterwards isExistAutoSignInInfo returns false, and later search requests carry
        // empty UserID and SID values.
        inputEncryptedEmail = ""
        inputEncryptedUserId = ""
        inputEncryptedUserPw = ""
        inputEncryptedDeviceSerial = ""
        isAutoSignIn = false

        dataStore.signedInEmail = ""
        dataStore.signedInUserId = ""
        dataStore.encryptedSignedInUserId = ""
        dataStore.encryptedSignedInUserPw = ""
        dataStore.encryptedAuthorizedDeviceSerial = ""
        dataStore.isAutoSignIn = false
        dataStore.encryptedSignedInEmail = ""
    }

    /**
     * Both conditions are needed. The flag alone can be true, but the password is stored only by a
     * successful reply while auto sign-in is on.
     */
    fun isExistAutoSignInInfo():Boolean =
        dataStore.isAutoSignIn && dataStore.encryptedSignedInUserPw.isNotBlank()

    fun pauseConnectionCheck() {
        connectionCheck.pauseCallback()
    }

    /**
     * Reloads the stored credentials into the input fields so that a successful reply writes the
     * same values back. It also sets isAutoSignIn so the password is kept.
     */
    fun requestAutoSignIn(appVersionName: String) {
        inputUserId = dataStore.signedInUserId
        inputEncryptedUserId = dataStore.encryptedSignedInUserId
        inputEncryptedUserPw = dataStore.encryptedSignedInUserPw
        isAutoSignIn = true

        // With no stored data, no request is sent. Listeners get result code 9999 with empty
        // strings, synchronously on the calling thread.
        if (!isExistAutoSignInInfo()) {
            callbacks.forEach { callback ->
                callback.onResponseLoginResult(9999, "", "", "", "", 0, "")
            }
            return
        }

        // The stored id and password are already encoded, so they are sent as stored. Device
        // model, app version and OS release are Base64 encoded here, and AtLogin is always "Y" on
        // this path.
        val urlUserAuth = Uri.parse(URL_USER_AUTH)
            .buildUpon()
            .appendQueryParameter("UserID", dataStore.encryptedSignedInUserId)
            .appendQueryParameter("UserPw", dataStore.encryptedSignedInUserPw)
            .appendQueryParameter("Device", Encryption.getBase64encode(Build.MODEL))
            .appendQueryParameter("AppVer", Encryption.getBase64encode(appVersionName))
            .appendQueryParameter("OSVer", Encryption.getBase64encode(Build.VERSION.RELEASE))
            .appendQueryParameter("AtLogin", Encryption.getBase64encode("Y"))
            .build()
            .toString()
        addRequestQueue(GBSmartRequest.RequestType.REQUEST_USER_AUTH, urlUserAuth)
    }

    /**
     * Every CC search sends the stored encoded UserID and SID plus the language code. The Type
     * value selects the kind of search, and the request type selects the listener callback.
     */
    fun requestCcContinentSearch() {
        val url = Uri.parse(URL_SEARCH_CC)
            .buildUpon()
            .appendQueryParameter("UserID", dataStore.encryptedSignedInUserId)
            .appendQueryParameter("SID", dataStore.encryptedAuthorizedDeviceSerial)
            .appendQueryParameter("Lang", languageType)
            .appendQueryParameter("Type", "continent")
            .build()
            .toString()
        addRequestQueue(GBSmartRequest.RequestType.REQUEST_SEARCH_CC_CONTINENT, url)
    }

    fun requestCcCountrySearch(continent: String) {
        val url = Uri.parse(URL_SEARCH_CC)
            .buildUpon()
            .appendQueryParameter("UserID", dataStore.encryptedSignedInUserId)
            .appendQueryParameter("SID", dataStore.encryptedAuthorizedDeviceSerial)
            .appendQueryParameter("Lang", languageType)
            .appendQueryParameter("Type", "country")
            .appendQueryParameter("SearchContinent", continent)
            .build()
            .toString()

        addRequestQueue(GBSmartRequest.RequestType.REQUEST_SEARCH_CC_COUNTRY, url)
    }

    /**
     * Shares REQUEST_SEARCH_CC_NEARBY with requestNearbyCCSearch, so both report through
     * onResponseNearbyCcs. This method sends Type "search" with a keyword; the other sends Type
     * "locate".
     */
    fun requestCcLocateKeywordSearch(lat: String, lng: String, keyword: String) {
        val url = Uri.parse(URL_SEARCH_CC)
            .buildUpon()
            .appendQueryParameter("UserID", dataStore.encryptedSignedInUserId)
            .appendQueryParameter("SID", dataStore.encryptedAuthorizedDeviceSerial)
            .appendQueryParameter("Lang", languageType)
            .appendQueryParameter("Type", "search")
            .appendQueryParameter("Lat", lat)
            .appendQueryParameter("Lng", lng)
            .appendQueryParameter("SearchWord", keyword)
            .build()
            .toString()
        addRequestQueue(GBSmartRequest.RequestType.REQUEST_SEARCH_CC_NEARBY, url)
    }

    /**
     * Tagged REQUEST_SEARCH_CC, so listeners get only the first match, through onResponseCc.
     */
    fun requestCcRegionCcidSearch(country: String, state: String, ccid: String) {
        val url = Uri.parse(URL_SEARCH_CC)
            .buildUpon()
            .appendQueryParameter("UserID", dataStore.encryptedSignedInUserId)
            .appendQueryParameter("SID", dataStore.encryptedAuthorizedDeviceSerial)
            .appendQueryParameter("Lang", languageType)
            .appendQueryParameter("Type", "search")
            .appendQueryParameter("SearchCountry", country)
            .appendQueryParameter("SearchState", state)
            .appendQueryParameter("SearchCcid", ccid)
            .build()
            .toString()
        addRequestQueue(GBSmartRequest.RequestType.REQUEST_SEARCH_CC, url)
    }

    /**
     * Uses the same request type as requestCcRegionSearch. Both report through
     * onResponseRegionCcs, which cannot tell the two apart.
     */
    fun requestCcRegionKeywordSearch(country: String, state: String, keyword: String) {
        val url = Uri.parse(URL_SEARCH_CC)
            .buildUpon()
            .appendQueryParameter("UserID", dataStore.encryptedSignedInUserId)
            .appendQueryParameter("SID", dataStore.encryptedAuthorizedDeviceSerial)
            .appendQueryParameter("Lang", languageType)
            .appendQueryParameter("Type", "search")
            .appendQueryParameter("SearchCountry", country)
            .appendQueryParameter("SearchState", state)
            .appendQueryParameter("SearchWord", keyword)
            .build()
            .toString()
        addRequestQueue(GBSmartRequest.RequestType.REQUEST_SEARCH_CC_REGION, url)
    }

    fun requestCcRegionSearch(country: String, state: String) {
        val url = Uri.parse(URL_SEARCH_CC)
            .buildUpon()
            .appendQueryParameter("UserID", dataStore.encryptedSignedInUserId)
            .appendQueryParameter("SID", dataStore.encryptedAuthorizedDeviceSerial)
            .appendQueryParameter("Lang", languageType)
            .appendQueryParameter("Type", "search")
            .appendQueryParameter("SearchCountry", country)
            .appendQueryParameter("SearchState", state)
            .build()
            .toString()
        addRequestQueue(GBSmartRequest.RequestType.REQUEST_SEARCH_CC_REGION, url)
    }

    fun requestCcStateSearch(country: String) {
        val url = Uri.parse(URL_SEARCH_CC)
            .buildUpon()
            .appendQueryParameter("UserID", dataStore.encryptedSignedInUserId)
            .appendQueryParameter("SID", dataStore.encryptedAuthorizedDeviceSerial)
            .appendQueryParameter("Lang", languageType)
            .appendQueryParameter("Type", "state")
            .appendQueryParameter("SearchCountry", country)
            .build()
            .toString()
        addRequestQueue(GBSmartRequest.RequestType.REQUEST_SEARCH_CC_STATE, url)
    }

    /**
     * Targets the update endpoint with Type "autoupdate" and is tagged REQUEST_AUTOUPDATED_CC, so
     * a search-format reply goes to onResponseAutoUpdatedCcs.
     */
    fun requestCcidAutoUpdateInfo(lat: String, lng: String) {
        val url = Uri.parse(URL_UPDATE_CC)
            .buildUpon()
            .appendQueryParameter("UserID", dataStore.encryptedSignedInUserId)
            .appendQueryParameter("SID", dataStore.encryptedAuthorizedDeviceSerial)
            .appendQueryParameter("Lang", languageType)
            .appendQueryParameter("Type", "autoupdate")
            .appendQueryParameter("Lat", lat)
            .appendQueryParameter("Lng", lng)
            .build()
            .toString()
        addRequestQueue(GBSmartRequest.RequestType.REQUEST_AUTOUPDATED_CC, url)
    }

    /**
     * Silently ignored while isAutoUpdateAllowed is false: no request is sent and no callback
     * fires. Otherwise it matches requestCcidSearch except for the request type, which sends the
     * result to onResponseAutoUpdateCc instead of onResponseCc.
     */
    fun requestCcidAutoUpdateSearch(ccid: String) {
        if (!isAutoUpdateAllowed) {
            return
        }
        val url = Uri.parse(URL_SEARCH_CC)
            .buildUpon()
            .appendQueryParameter("UserID", dataStore.encryptedSignedInUserId)
            .appendQueryParameter("SID", dataStore.encryptedAuthorizedDeviceSerial)
            .appendQueryParameter("Lang", languageType)
            .appendQueryParameter("Type", "search")
            .appendQueryParameter("SearchCcid", ccid)
            .build()
            .toString()
        addRequestQueue(GBSmartRequest.RequestType.REQUEST_SEARCH_AUTO_UPDATE_CC, url)
    }

    fun requestCcidSearch(ccid: String) {
        val url = Uri.parse(URL_SEARCH_CC)
            .buildUpon()
            .appendQueryParameter("UserID", dataStore.encryptedSignedInUserId)
            .appendQueryParameter("SID", dataStore.encryptedAuthorizedDeviceSerial)
            .appendQueryParameter("Lang", languageType)
            .appendQueryParameter("Type", "search")
            .appendQueryParameter("SearchCcid", ccid)
            .build()
            .toString()
        addRequestQueue(GBSmartRequest.RequestType.REQUEST_SEARCH_CC, url)
    }

    fun requestLatestAppVersionInfo() {
        // No query parameters are added, so the built URL equals the constant. The reply's version
        // reaches onResponseLatestAppVersion.
        val url = Uri.parse(URL_LATEST_APP_VERSION).buildUpon().build().toString()
        addRequestQueue(GBSmartRequest.RequestType.REQUEST_LATEST_APP_VERSION, url)
    }

    fun requestNearbyCCSearch(lat: String, lng: String) {
        val url = Uri.parse(URL_SEARCH_CC)
            .buildUpon()
            .appendQueryParameter("UserID", dataStore.encryptedSignedInUserId)
            .appendQueryParameter("SID", dataStore.encryptedAuthorizedDeviceSerial)
            .appendQueryParameter("Lang", languageType)
            .appendQueryParameter("Type", "locate")
            .appendQueryParameter("Lat", lat)
            .appendQueryParameter("Lng", lng)
            .build()
            .toString()
        addRequestQueue(GBSmartRequest.RequestType.REQUEST_SEARCH_CC_NEARBY, url)
    }

    /**
     * Clears the stored serial before asking. Searches sent in the meantime carry an empty SID
     * until a code 10 reply stores the new serial.
     */
    fun requestProductAuth(serial: String) {
        dataStore.encryptedAuthorizedDeviceSerial = ""
        inputEncryptedDeviceSerial = Encryption.getBase64encode(serial)

        val url = Uri.parse(URL_PRODUCT_AUTH)
            .buildUpon()
            .appendQueryParameter("UserID", dataStore.encryptedSignedInUserId)
            .appendQueryParameter("SID", inputEncryptedDeviceSerial)
            .build()
            .toString()
        addRequestQueue(GBSmartRequest.RequestType.REQUEST_PRODUCT_AUTH, url)
    }

    /**
     * Skips the server. It stores the encoded serial at once and reports success code 10
     * synchronously to every listener.
     */
    fun requestTestProductAuth(serial: String) {
        dataStore.encryptedAuthorizedDeviceSerial = Encryption.getBase64encode(serial)
        callbacks.forEach { callback ->
            callback.onResponseProductAuth(10, "Auth Success")
        }
    }

    /**
     * Wipes the stored identity first, so nothing counts as signed in until a code 10 reply. The
     * id is Base64 encoded and the password is hashed with getSHA256Old before both are sent and
     * kept for the reply.
     */
    fun requestUserAuth(userId: String, userPw: String, isAutoSignIn: Boolean, appVersionName: String) {
        dataStore.signedInUserId = ""
        dataStore.encryptedSignedInUserId = ""
        dataStore.encryptedSignedInUserPw = ""
        dataStore.encryptedAuthorizedDeviceSerial = ""

        inputUserId = userId
        inputEncryptedUserId = Encryption.getBase64encode(userId)
        inputEncryptedUserPw = Encryption.getSHA256Old(userPw)
        this.isAutoSignIn = isAutoSignIn

        val urlUserAuth = Uri.parse(URL_USER_AUTH)
            .buildUpon()
            .appendQueryParameter("UserID", inputEncryptedUserId)
            .appendQueryParameter("UserPw", inputEncryptedUserPw)
            .appendQueryParameter("Device", Encryption.getBase64encode(Build.MODEL))
            .appendQueryParameter("AppVer", Encryption.getBase64encode(appVersionName))
            .appendQueryParameter("OSVer", Encryption.getBase64encode(Build.VERSION.RELEASE))
            .appendQueryParameter("AtLogin", Encryption.getBase64encode( if(isAutoSignIn) "Y" else "N"))
            .build()
            .toString()
        addRequestQueue(GBSmartRequest.RequestType.REQUEST_USER_AUTH, urlUserAuth)
    }

    fun resumeConnectionCheck() {
        connectionCheck.resumeCallback()
    }

    /**
     * Reports that a CC update finished. Unlike the searches, it sends no Lang value, and its
     * reply is routed by document class only.
     */
    fun sendCcidUpdateCompleted(ccid: String) {
        val url = Uri.parse(URL_UPDATE_CC)
            .buildUpon()
            .appendQueryParameter("UserID", dataStore.encryptedSignedInUserId)
            .appendQueryParameter("SID", dataStore.encryptedAuthorizedDeviceSerial)
            .appendQueryParameter("Type", "updateok")
            .appendQueryParameter("CCID", ccid)
            .build()
            .toString()
        addRequestQueue(GBSmartRequest.RequestType.REQUEST_UPDATED_CC, url)
    }
}
