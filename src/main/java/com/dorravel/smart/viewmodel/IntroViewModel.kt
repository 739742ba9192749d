/*
 * Exposes the result of a server login to the UI as LiveData. The view model registers itself as a
 * server repository callback when built and unregisters in onCleared. Every login response or
 * failure is posted to loginResult and loginCode, and networkStatus mirrors the connection-status
 * flow.
 */
package com.dorravel.smart.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import app.status.AppStatusDataStore
import com.valtatix.serverlib.GBServerRepository
import com.valtatix.serverlib.support.tool.NetworkConnectionCheck
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

@SuppressLint("StaticFieldLeak")
@HiltViewModel
class IntroViewModel @Inject constructor(
    @param:ApplicationContext context: Context,
    val serverRepository: GBServerRepository
) : ViewModel(), GBServerRepository.Callback {
    init {
        // Make sure the shared settings instance exists
        AppStatusDataStore.getInstance(context)
    }
    val loginResult = MutableLiveData<Boolean?>(null)
    val loginCode = MutableLiveData(0)
    val networkStatus = NetworkConnectionCheck(context).status.asLiveData()

    init {
        // Registration runs after loginResult and loginCode are initialised, because init blocks
        // and property initialisers run in declaration order.
        serverRepository.callbacks.add(this)
    }

    override fun onCleared() {
        super.onCleared()
        serverRepository.callbacks.remove(this)
    }
    override fun onErrorResponse(errorMsg: String?) {
        super.onErrorResponse(errorMsg)
        // A server error and a refused connection both report failure with code 1. postValue is
        // used because it may be called from any thread.
        loginResult.postValue(false)
        loginCode.postValue(1)
    }

    override fun onConnectionRefused() {
        super.onConnectionRefused()
        loginResult.postValue(false)
        loginCode.postValue(1)
    }

    override fun onResponseLoginResult(
        code: Int,
        isSuccess: Boolean,
        updatedCcError: Int,
        email: String
    ) {
        loginResult.postValue(isSuccess)
        loginCode.postValue(code)
    }
}
