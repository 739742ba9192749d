/*
 * Wraps an OCServer for the app: request methods forward straight to the server, and because the
 * repository registers itself as the server's callback in its init block, each response or error
 * the server reports is relayed to every listener in callbacks. The signed-in user id comes from
 * ServerLibStatusDataStore instead, either read once or observed as LiveData. A listener only
 * hears responses that arrive while it is in callbacks, so it should be added before the matching
 * request is made.
 */
package com.valtatix.serverlib

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.valtatix.serverlib.source.onecaddie.OCServer
import com.valtatix.serverlib.source.response.onecaddie.PurchaseStatus
import com.valtatix.serverlib.support.datastore.ServerLibStatusDataStore
import java.util.LinkedHashSet
import kotlin.coroutines.CoroutineContext
import timber.log.Timber

class OCServerRepository(
    private val context: Context
): OCServer.Callback {

    interface Callback {
        fun onResponseOnecaddiePurchaseStatus(isSuccess: Boolean, message: String, purchaseStatusList: List<PurchaseStatus>) {}
        fun onResponseInsertOneCaddiePurchaseToken(purchaseTokenId: Long) {}
        fun onResponseLoginResult(
            resultCode: Int,
            isLoginSuccess: Boolean,
            userLevel: Int,
            email: String
        ) { }
        fun onTimeoutError() {}
        fun onAuthFailureError(message: String?) {}
        fun onParseError() {}
        fun onNetworkError() {}
        fun onServerError(code: Int){ }
    }

    /**
     * Ordered set: a listener added twice is called once, and listeners run in the order they were
     * first added. It is public and mutable, so callers register and remove listeners directly on
     * it.
     */
    var callbacks: MutableSet<Callback> = LinkedHashSet()
    private val broadcastSender = ServerStatusBroadcast(context)
    private val server = OCServer(context)
    /**
     * Resolved on first use by getSignedInUserId or getSignedInUserIdLiveData, not when the
     * repository is constructed.
     */
    private val dataStore by lazy {
        ServerLibStatusDataStore.getInstance(context)
    }
    var isConnectedGatt: Boolean = false

    init {
        // Without this registration none of the overrides below would be called and no listener
        // would hear any response or error.
        server.callbacks.add(this)
    }

    fun pauseConnectionCheck() {
        server.pauseConnectionCheck()
    }

    fun resumeConnectionCheck() {
        server.resumeConnectionCheck()
    }

    fun clearAuthInfo() {
        server.clearAuthInfo()
    }

    fun isExistAutoSignInInfo(): Boolean {
        return server.isExistAutoSignInInfo()
    }

    fun requestAutoLogin(appVersionName: String) {
        server.requestOneCaddieAutoSignIn(appVersionName)
    }

    fun requestUserAuth(userId: String, userPw: String, isAuto: Boolean, appVersionName: String,) {
        server.requestUserAuth(userId, userPw, isAuto, appVersionName)
    }

    fun getSignedInUserId(): String {
        return dataStore.signedInUserId
    }

    /**
     * The parameter named context is a CoroutineContext used to collect the flow, and it shadows
     * the Android context field inside this method; the LiveData updates each time
     * signedInUserIdFlow emits while it is observed.
     */
    fun getSignedInUserIdLiveData(context: CoroutineContext): LiveData<String> {
        return dataStore.signedInUserIdFlow.asLiveData(context)
    }

    fun requestOneCaddiePurchaseStatus() {
        server.requestOneCaddiePurchaseStatus()
    }

    override fun onResponseOnecaddiePurchaseStatus(
        isSuccess: Boolean,
        message: String,
        purchaseStatusList: List<PurchaseStatus>
    ) {
        Timber.d("onResponseOnecaddiePurchaseStatus\n")
        for (callback in callbacks) {
            callback.onResponseOnecaddiePurchaseStatus(isSuccess, message, purchaseStatusList)
        }
    }

    override fun onResponseInsertOneCaddiePurchaseToken(purchaseTokenId: Long) {
        for (callback in callbacks) {
            callback.onResponseInsertOneCaddiePurchaseToken(purchaseTokenId)
        }
    }

    /**
     * The server's message is not passed on; listeners get isLoginSuccess instead, true only when
     * resultCode equals 10, so 10 gives true and any other code, such as 11, gives false.
     */
    override fun onResponseLoginResult(
        resultCode: Int,
        message: String,
        userLevel: Int,
        email: String
    ) {
        for (callback in callbacks) {
            callback.onResponseLoginResult(resultCode, resultCode == 10, userLevel, email)
        }
    }

    override fun onTimeoutError() {
        super.onTimeoutError()
        for (callback in callbacks) {
            callback.onTimeoutError()
        }
    }

    override fun onAuthFailureError(message: String?) {
        for (callback in callbacks) {
            callback.onAuthFailureError(message)
        }
    }

    override fun onParseError() {
        for (callback in callbacks) {
            callback.onParseError()
        }
    }

    override fun onNetworkError() {
        for (callback in callbacks) {
            callback.onNetworkError()
        }
    }

    fun requestInsertOneCaddiePurchaseDailyTicketToken(token: String) {
        server.requestInsertOneCaddiePurchaseDailyTicketToken(token)
    }

    fun requestInsertOneCaddiePurchaseMonthlySubscribeToken(token: String) {
        server.requestInsertOneCaddiePurchaseMonthlySubscribeToken(token)
    }

    override fun onServerError(code: Int) {
        super.onServerError(code)
        for (callback in callbacks) {
            callback.onServerError(code)
        }
    }
}
