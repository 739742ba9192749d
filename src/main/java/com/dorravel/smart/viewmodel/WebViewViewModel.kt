/*
 * Exposes network connectivity to the UI as LiveData. It also maps the country of the device's
 * first configured locale to a region code.
 */
package com.dorravel.smart.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.valtatix.serverlib.support.tool.NetworkConnectionCheck
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

@SuppressLint("StaticFieldLeak")
@HiltViewModel
class WebViewViewModel @Inject constructor(
    @param:ApplicationContext val context: Context,
    savedStateHandle: SavedStateHandle
) : ViewModel() {
    val networkStatus = NetworkConnectionCheck(context).status.asLiveData()
    /**
     * Computed once on first access, so later locale changes are not reflected. "KR" gives "1",
     * "JP" gives "2" and every other country gives "3".
     */
    val regionCode by lazy {
        val country = context.resources.configuration.locales[0].country
        if (country == "KR") {
            "1"
        } else if (country == "JP") {
            "2"
        } else {
            "3"
        }
    }
}
