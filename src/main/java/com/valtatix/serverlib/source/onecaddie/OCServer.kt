/*
 * Sends sign-in and in-app purchase requests to the OneCaddie server one at a time and reports the
 * results to registered callbacks. Each public request method builds a URL with query parameters
 * and hands it to addRequestQueue, which appends it to a local queue and, if nothing is in flight,
 * starts addToVolleyQueue. That method passes the queue's head to Volley, retrying briefly while
 * the connection check reports offline. Volley answers through onResponse or onErrorResponse,
 * which drop the head, send the next request and then pass the result to each callback. Successful
 * sign-ins are saved to ServerLibStatusDataStore from credentials staged in private fields.
 */
package com.valtatix.serverlib.source.onecaddie

import android.content.Context
import android.net.Uri
import android.os.Build
import com.android.volley.AuthFailureError
import com.android.volley.NetworkError
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.valtatix.serverlib.source.response.onecaddie.OneCaddieAuthResponse
import com.valtatix.serverlib.source.response.onecaddie.OneCaddieInsertTokenResponse
import com.valtatix.serverlib.source.response.onecaddie.OneCaddiePurchaseStatusResponse
import com.valtatix.serverlib.source.response.onecaddie.PurchaseStatus
import com.valtatix.serverlib.source.response.volley.OneCaddieRequest
import com.valtatix.serverlib.source.response.volley.OneCaddieResponse
import com.valtatix.serverlib.support.datastore.ServerLibStatusDataStore
import com.valtatix.serverlib.support.network.VolleySingleton
import com.valtatix.serverlib.support.tool.Encryption
import com.valtatix.serverlib.support.tool.NetworkConnectionCheck
import timber.log.Timber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Passes itself as both Volley listeners to every OneCaddieRequest it creates, so each response or
 * error for a queued request arrives in onResponse or onErrorResponse below.
 */
class OCServer(private val context: Context) : Response.ErrorListener, Response.Listener<OneCaddieResponse> {
    /**
     * Set by requestUserAuth or requestOneCaddieAutoSignIn and read in onResponse to decide
     * whether the password and the auto sign-in flag get saved; clearAuthInfo resets it.
     */
    private var isAutoSignIn: Boolean = false
    private val languageType: String by lazy {
        // language type(1:korean, 2:others)
        if(context.resources.configuration.locales.get(0).language=="ko") "1" else "2"
    }
    /**
     * Every method has an empty default body, so an implementer overrides only the events it
     * needs.
     */
    interface Callback {
        /**
         * OneCaddie Server 로그인 API 호출에 대한 응답을 처리하는 콜백 함수
         * @param resultCode (10: 성공)
         * @param message 응답 메시지
         * @param loginFailCount 로그인 실패 횟수
         * @param email EMail 주소
         */
        fun onResponseLoginResult(resultCode: Int, message: String, loginFailCount: Int, email: String) {}

        /**
         * Auth 응답중 Response Error 발생 시 처리하는 콜백 함수
         * @param errorMessage 에러 메시지
         */
        fun onAuthFailureError(errorMessage: String?) {}
        /**
         * Response Error 발생 시 처리하는 콜백 함수
         */
        fun onNetworkError() {}
        /**
         * Response Error 발생 시 처리하는 콜백 함수
         */
        fun onParseError() {}
        /**
         * Response Error 발생 시 처리하는 콜백 함수
         * @param statusCode 서버 응답 코드
         */
        fun onServerError(statusCode: Int) {}
        /**
         * Response Error 발생 시 처리하는 콜백 함수
         */
        fun onTimeoutError() {}

        /**
         * OneCaddie 인앱결제 Token 삽입 API 호출에 대한 응답을 처리하는 콜백 함수
         * @param expiredTime 만료시간
         */
        fun onResponseInsertOneCaddiePurchaseToken(expiredTime: Long) {}

        /**
         * OneCaddie 인앱결제 상태 확인 API 호출에 대한 응답을 처리하는 콜백 함수
         * @param result true: 성공, false: 실패
         * @param message 응답 메시지
         * @param purchaseStatusList 인앱결제 상태 리스트
         */
        fun onResponseOnecaddiePurchaseStatus(result : Boolean, message : String, purchaseStatusList : List<PurchaseStatus>) {}
    }

    /**
     * A LinkedHashSet, so a callback added twice is notified once and notifications go out in
     * registration order.
     */
    var callbacks: MutableSet<Callback> = LinkedHashSet()

    private val volley: VolleySingleton by lazy {
        VolleySingleton.getInstance(context)
    }

    /**
     * Holds requests not yet answered; the head is the one in flight, and it stays there until
     * onResponse or onErrorResponse polls it.
     */
    private val requestQueue: ConcurrentLinkedQueue<OneCaddieRequest> = ConcurrentLinkedQueue()
    private val connectionCheck: NetworkConnectionCheck = NetworkConnectionCheck(context)
    /**
     * True from the moment a send chain starts until addToVolleyQueue finds the local queue empty
     * or gives up offline; addRequestQueue's compareAndSet lets only one chain run at a time.
     */
    private val isProcessing = AtomicBoolean(false)
    /**
     * Counts consecutive offline checks in addToVolleyQueue; reset whenever a check sees a
     * connection or the retries run out.
     */
    private val disconnectionRetry = AtomicInteger(0)
    private val dataStore by lazy { ServerLibStatusDataStore.getInstance(context) }

    /* Auth Info */
    private var inputEmail: String = ""
    private var inputEncryptedEmail: String = ""
    /**
     * Staged credentials for the auth request in flight; onResponse copies inputUserId,
     * inputEncryptedUserId and inputEncryptedUserPw into the data store on a successful login,
     * using whatever the latest request method set.
     */
    private var inputUserId: String = ""
    private var inputEncryptedUserId: String = ""
    private var inputEncryptedUserPw: String = ""
    private var inputEncryptedDeviceSerial: String = ""

    /**
     * Delegates to NetworkConnectionCheck, whose status addToVolleyQueue reads before each send.
     */
    fun pauseConnectionCheck() {
        connectionCheck.pauseCallback()
    }

    fun resumeConnectionCheck() {
        connectionCheck.resumeCallback()
    }

    /**
     * Adds a request and starts sending if idle; when a request is already being processed, the
     * new one waits in the queue and is sent after the ones ahead of it are answered.
     */
    private fun addRequestQueue(type: OneCaddieRequest.RequestType, url: String) {
        val oneCaddieRequest = OneCaddieRequest(type, url, this, this, 6000, 5)
        Timber.d("isProcessing : ${isProcessing.get()}")
        // Only the head is compared, so a duplicate of the in-flight request is dropped while
        // duplicates further back are still queued; e.g. two identical purchase-status calls while
        // the first is pending yield one request.
        val lastQueue = requestQueue.peek()
        // 큐의 맨 앞 요청과 종류와 URL이 모두 같으면 추가하지 않음
        if (!(lastQueue!=null && (lastQueue.requestType == type && lastQueue.requestUrl == url))) {
            requestQueue.offer(oneCaddieRequest)
        }

        // Only the caller that flips isProcessing from false to true starts the send chain; later
        // callers rely on the response handlers to send their request.
        if (isProcessing.compareAndSet(false, true)) {
            // 쿼리에 계정 정보가 담기므로 쿼리 없이 기록함
            Timber.d("URL : ${url.substringBefore('?')}")
            addToVolleyQueue()
        }
    }

    /**
     * Sends the head of the local queue only while the connection check reports online.
     */
    private fun addToVolleyQueue() {
        Timber.d("addToVolleyQueue")
        if (connectionCheck.status.value) {
            disconnectionRetry.set(0)

            // 큐의 첫 요청을 Volley 큐에 추가하고, 요청이 없으면 처리 중 상태를 해제함
            val queue = requestQueue.peek()?.let { volley.addToRequestQueue(it) }

            // An empty local queue makes peek return null, so the let is skipped and processing
            // stops until the next addRequestQueue.
            if (queue == null) {
                isProcessing.set(false)
            }
        } else {
            // addAndGet makes the counter 1 through 4 on the first four offline checks, each
            // scheduling another try one second later; the fifth gives up, so about four seconds
            // offline drop every queued request and report onTimeoutError to each callback.
            if (disconnectionRetry.addAndGet(1) < 5) {
                Timber.d("Request Retry")
                // 1초 딜레이 후 다시 시도
                CoroutineScope(Dispatchers.Default).launch {
                    delay(1000)
                    addToVolleyQueue()
                }
            } else {
                disconnectionRetry.set(0)
                Timber.d("Request Failed ${requestQueue.size}")
                // Clearing before resetting isProcessing means a request added afterwards starts a
                // fresh send chain with an empty queue.
                requestQueue.clear()
                isProcessing.set(false)
                callbacks.forEach { it.onTimeoutError() }
            }
        }
    }

    /**
     * Wipes staged and stored sign-in data, which makes isExistAutoSignInInfo return false until a
     * later successful login stores a password again.
     */
    fun clearAuthInfo() {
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

    fun isExistAutoSignInInfo(): Boolean {
        // Needs both the stored flag and a non-blank stored password; requestUserAuth blanks the
        // password, so a manual login turns auto sign-in off until it succeeds with auto sign-in
        // on.
        return dataStore.isAutoSignIn && !dataStore.encryptedSignedInUserPw.isBlank()
    }

    override fun onErrorResponse(error: VolleyError?) {
        // The head is the request this error belongs to; removing it before addToVolleyQueue lets
        // the next queued request go out instead of resending this one.
        requestQueue.poll()
        addToVolleyQueue()

        // Only the five listed error types notify callbacks; a null error or any other VolleyError
        // subclass is dropped silently after the queue advances.
        when (error) {
            is AuthFailureError -> {
                // Response Error
                callbacks.forEach { it.onAuthFailureError(error.message) }
            }

            is NetworkError -> {
                // 네트워크 에러
                callbacks.forEach { it.onNetworkError() }
            }

            is ParseError -> {
                // 파싱 에러
                callbacks.forEach { it.onParseError() }
            }

            is ServerError -> {
                // 서버 에러
                callbacks.forEach { it.onServerError(error.networkResponse.statusCode) }
            }

            is TimeoutError -> {
                // 타임아웃 에러
                callbacks.forEach { it.onTimeoutError() }
            }
        }
    }

    override fun onResponse(response: OneCaddieResponse) {
        Timber.d("onResponse")
        // Same order as onErrorResponse: advance the queue first, then dispatch, so callbacks that
        // enqueue new requests find the queue already moved on.
        requestQueue.poll()
        addToVolleyQueue()

        val responseObject = response.document
        when (responseObject) {
            is OneCaddieAuthResponse -> {
                // User Auth Response
                val resultCode = responseObject.resultCode
                // resultCode 10 is the only success case; storage is updated before callbacks run,
                // so a callback reading the data store sees the new sign-in.
                if (resultCode == 10) { // 로그인 성공
                    dataStore.signedInUserId = inputUserId
                    dataStore.encryptedSignedInUserId = inputEncryptedUserId
                    // The password is saved only for auto sign-in, so a plain login leaves the
                    // stored password blank, as requestUserAuth set it.
                    if(isAutoSignIn) {
                        dataStore.encryptedSignedInUserPw = inputEncryptedUserPw
                    }
                    dataStore.isAutoSignIn = isAutoSignIn
                }
                // Missing fields fall back to defaults, e.g. a null resultCode reaches callbacks
                // as 99 and a null email as an empty string.
                callbacks.forEach {
                    it.onResponseLoginResult(
                        responseObject.resultCode ?: 99,
                        responseObject.message ?: "",
                        responseObject.loginFailCount ?: 0,
                        responseObject.email ?: ""
                    )
                }
            }

            is OneCaddieInsertTokenResponse -> {
                // Response onecaddie purchase token insert
                callbacks.forEach { it.onResponseInsertOneCaddiePurchaseToken(responseObject.expiredTime ?: 0L) }
            }

            is OneCaddiePurchaseStatusResponse -> {
                // result is true only for the exact string OK; a missing list yields an empty list
                // rather than null.
                callbacks.forEach { it.onResponseOnecaddiePurchaseStatus(responseObject.result == "OK", responseObject.message ?: "", responseObject.list?.purchaseStatusList ?: emptyList()) }
            }
        }
    }

    /**
     * Relies on the stored encrypted user id from a prior successful sign-in; type p here versus s
     * in the monthly variant is the only difference between the two calls.
     */
    fun requestInsertOneCaddiePurchaseDailyTicketToken(token : String) {
        val uri = Uri.parse(URL_INSERT_ONE_CADDIE_PURCHASE_TOKEN).buildUpon()
            .appendQueryParameter("userid", dataStore.encryptedSignedInUserId)
            .appendQueryParameter("type", "p")
            .appendQueryParameter("gg_token", token)
            .build()
            .toString()
        addRequestQueue(OneCaddieRequest.RequestType.REQUEST_INSERT_ONECADDIE_PURCHASE_TOKEN, uri)
    }

    /**
     * Shares its request type with the daily variant, so the head duplicate check in
     * addRequestQueue tells them apart only by their URLs.
     */
    fun requestInsertOneCaddiePurchaseMonthlySubscribeToken(token : String) {
        val uri = Uri.parse(URL_INSERT_ONE_CADDIE_PURCHASE_TOKEN).buildUpon()
            .appendQueryParameter("userid", dataStore.encryptedSignedInUserId)
            .appendQueryParameter("type", "s")
            .appendQueryParameter("gg_token", token)
            .build()
            .toString()
        addRequestQueue(OneCaddieRequest.RequestType.REQUEST_INSERT_ONECADDIE_PURCHASE_TOKEN, uri)
    }

    /**
     * : 저장된 로그인 정보로 자동 로그인을 시도하는 함수
     * @param appVersionName App Version Name
     */
    fun requestOneCaddieAutoSignIn(appVersionName: String) {
        // Loading the stored values into the staged fields makes a successful response rewrite the
        // same credentials, and isAutoSignIn true keeps the stored password.
        inputUserId = dataStore.signedInUserId
        inputEncryptedUserId = dataStore.encryptedSignedInUserId
        inputEncryptedUserPw = dataStore.encryptedSignedInUserPw
        isAutoSignIn = true

        // When no usable stored credentials exist, no request is sent and callbacks get resultCode
        // 9999 at once.
        if (isExistAutoSignInInfo()) {
            // 저장된 로그인 정보가 존재하면 자동 로그인 시도
            val url = Uri.parse(URL_ONE_CADDIE_AUTH).buildUpon()
                .appendQueryParameter("UserID", dataStore.encryptedSignedInUserId)
                .appendQueryParameter("UserPw", dataStore.encryptedSignedInUserPw)
                .appendQueryParameter("Device", Encryption.getBase64encode(Build.MODEL))
                .appendQueryParameter("AppVer", Encryption.getBase64encode(appVersionName))
                .appendQueryParameter("OSVer", Encryption.getBase64encode(Build.VERSION.RELEASE))
                .appendQueryParameter("AtLogin", Encryption.getBase64encode("Y"))
                .build()
                .toString()

            addRequestQueue(
                type = OneCaddieRequest.RequestType.REQUEST_ONECADDIE_USER_AUTH,
                url = url
            )
        } else {
            // 저장된 로그인 정보가 없음
            callbacks.forEach { it.onResponseLoginResult(9999, "", 0, "") }
        }
    }

    /**
     * Uses the stored encrypted user id, which is blank after clearAuthInfo.
     */
    fun requestOneCaddiePurchaseStatus() {
        val uri = Uri.parse(URL_ONE_CADDIE_PURCHASE_STATUS).buildUpon()
            .appendQueryParameter("userid", dataStore.encryptedSignedInUserId)
            .build()
            .toString()
        addRequestQueue(OneCaddieRequest.RequestType.REQUEST_ONECADDIE_PURCHASE_STATUS, uri)
    }

    /**
     * Blanks the stored credentials before sending, so a failed or unanswered login leaves no
     * stored password behind; on success onResponse stores the staged values.
     */
    fun requestUserAuth(
        userId: String,
        userPw: String,
        isAutoSignIn: Boolean,
        appVersionName: String,
    ) {
        dataStore.signedInUserId = ""
        dataStore.encryptedSignedInUserId = ""
        dataStore.encryptedSignedInUserPw = ""
        dataStore.encryptedAuthorizedDeviceSerial = ""
        this.inputUserId = userId
        // The id is Base64 encoded and the password hashed with getSHA256Old; these staged values
        // are also the exact strings sent as UserID and UserPw.
        this.inputEncryptedUserId = Encryption.getBase64encode(userId)
        this.inputEncryptedUserPw = Encryption.getSHA256Old(userPw)
        this.isAutoSignIn = isAutoSignIn

        val url = Uri.parse(URL_ONE_CADDIE_AUTH).buildUpon()
            .appendQueryParameter("UserID", inputEncryptedUserId)
            .appendQueryParameter("UserPw", inputEncryptedUserPw)
            .appendQueryParameter("Device", Encryption.getBase64encode(Build.MODEL))
            .appendQueryParameter("AppVer", Encryption.getBase64encode(appVersionName))
            .appendQueryParameter("OSVer", Encryption.getBase64encode(Build.VERSION.RELEASE))
            .appendQueryParameter("AtLogin", if (isAutoSignIn) Encryption.getBase64encode("Y") else Encryption.getBase64encode("N"))
            .build()
            .toString()

        addRequestQueue(
            type = OneCaddieRequest.RequestType.REQUEST_ONECADDIE_USER_AUTH,
            url = url
        )
    }

    companion object {
        private const val URL_ONE_CADDIE_AUTH = "https://www.service.example/app/onecaddie/account/auth.asp"
        private const val URL_ONE_CADDIE_PURCHASE_STATUS = "https://www.service.example/app/onecaddie/purchase/gg_status.asp"
        private const val URL_INSERT_ONE_CADDIE_PURCHASE_TOKEN = "https://www.service.example/app/onecaddie/purchase/insert.asp"
    }
}
