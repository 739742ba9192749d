/*
 * Collects CC lists from the server and marks the entries that are the user's favorites before
 * publishing them. It registers itself as a server-repository callback at construction and
 * unregisters in onCleared. When a nearby or region list arrives, each element whose ccid is in
 * the favorites for the signed-in user and the current wearable serial is flagged, and the list is
 * published through LiveData. A companion helper prepares a CC element for download on the shared
 * wearable device. A separate helper reduces Hangul text to its initial consonants.
 */
package com.dorravel.smart.viewmodel

import android.annotation.SuppressLint
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData

import app.status.AppStatusDataStore

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

import com.dorravel.smart.app.GBSApp
import com.dorravel.smart.data.room.AppDatabase
import com.dorravel.smart.support.log.AppLog
import com.valtatix.devicelib.GBRepository
import com.valtatix.serverlib.GBServerRepository
import com.valtatix.serverlib.source.response.gbsmart.CCElement

import favorite.data.FavoriteCcInfo


@SuppressLint("StaticFieldLeak")
@HiltViewModel
class CCListViewModel @Inject constructor(
  @param:ApplicationContext private val appContext: Context,
  @JvmField val serverRepository: GBServerRepository,
  savedStateHandle: SavedStateHandle
): ViewModel(), GBRepository.Callback, GBServerRepository.Callback {

    internal var database = AppDatabase.getInstance(appContext)

    /**
     * This is built once, on first access. If no wearable device or serial number exists at that
     * moment, the property stays null for the life of the ViewModel. asLiveData only collects
     * while there is an active observer, so the value is filled only while the LiveData is being
     * observed.
     */
    val favoriteCcLiveData: LiveData<List<FavoriteCcInfo>>? by lazy {
        GBSApp.wearableDevice.value?.serialNumber?.let {
            database.favoriteCcDao()
                .observeFavorites(serverRepository.signedInUserId, it).asLiveData()
        }
    }
    /**
     * Each list is null until its server response arrives. The callbacks below fill nearbyCcs and
     * regionCcs.
     */
    val nearbyCcs = MutableLiveData<List<CCElement>?>(null)
    val regionCcs = MutableLiveData<List<CCElement>?>(null)
    val countryCcs = MutableLiveData<List<CCElement>?>(null)

    private val countryCode by lazy {
        when (appContext.resources.configuration.locales.get(0).country) {
            "KR" -> "1"
            "JP" -> "2"
            else -> "3"
        }
    }

    /**
     * The onsets are in Unicode Hangul order, so index n is the n-th initial consonant of a
     * syllable block.
     */
    private val onsetList = arrayListOf(
        'ㄱ','ㄲ','ㄴ','ㄷ','ㄸ','ㄹ','ㅁ','ㅂ','ㅃ','ㅅ',
        'ㅆ','ㅇ','ㅈ','ㅉ','ㅊ','ㅋ','ㅌ','ㅍ','ㅎ'
    )

    // Replaces each Hangul syllable with its initial consonant (onset).
    fun extractInitialConsonants(country_name: String): String {
        // Lowercasing only changes non-Hangul characters, which are then copied through unchanged.
        val countryName = country_name.lowercase()
        val initialList = StringBuilder()
        for (char in countryName) {
            val unicode = char.code
            // Precomposed Hangul syllables run from U+AC00 to U+D7A3. Each onset spans 21 vowels
            // times 28 finals. For example, '한' (U+D55C) has offset 10588: 10588/21 = 504 and
            // 504/28 = 18, which gives 'ㅎ'.
            if (unicode >= 0xAC00 && unicode < 0xD7A4) {
                val unicodeCode = (unicode - 0xAC00) / 21 / 28
                // The range check already keeps the index below 19, so the modulo does not change
                // any in-range result.
                val onset = (unicodeCode % 19)
                val initial = onsetList[onset]
                initialList.append(initial)
            } else {
                initialList.append(char)
            }
        }
        AppLog.log(initialList.toString())
        return initialList.toString()
    }

    /**
     * The callback registration here is undone in onCleared. Without that, the repository would
     * keep calling a cleared ViewModel.
     */
    init {
        val settings = AppStatusDataStore.getInstance(appContext)
        serverRepository.setAutoUpdateAllowed(settings.autoUpdate)
        serverRepository.callbacks.add(this)
    }

    override fun onResponseNearbyCcs(ccs: List<CCElement>) {
        // Favorites are read from the LiveData's current value. If that value is null or has not
        // been emitted yet, the list is published with no elements marked. Matching only ever sets
        // the flag to true and never clears it.
        val favoriteUuids = favoriteCcLiveData?.value?.map { cc -> cc.ccid }
        favoriteUuids?.let { savedList ->
            for (element in ccs) {
                var isFavorite = false
                if(savedList.isNotEmpty()) {
                    for (stored in savedList) {
                        if (stored == element.ccid) {
                            isFavorite = true
                            break
                        }
                    }
                }
                if(isFavorite) {
                    element.setFavoriteCC(true)
                }
            }
        }
        // The list is published with a direct value assignment, which LiveData only accepts on the
        // main thread.
        nearbyCcs.value = ccs
    }

    /**
     * This applies the same favorite marking as onResponseNearbyCcs and publishes the result to
     * regionCcs.
     */
    override fun onResponseRegionCcs(ccs: List<CCElement>) {
        val favoriteUuids = favoriteCcLiveData?.value?.map { cc -> cc.ccid }
        favoriteUuids?.let { savedList ->
            for (element in ccs) {
                var isFavorite = false
                if(savedList.isNotEmpty()) {
                    for (stored in savedList) {
                        if (stored == element.ccid) {
                            isFavorite = true
                            break
                        }
                    }
                }
                if(isFavorite) {
                    element.setFavoriteCC(true)
                }
            }}
        regionCcs.value = ccs
    }

    override fun onCleared() {
        super.onCleared()
        serverRepository.callbacks.remove(this)
    }

    companion object {

        @JvmStatic
        fun prepareCcForDownload(ccElement: CCElement) {
            ccElement.apply {
                // uses default csCount value when none is set.
                csCount = if(csCount.isNullOrBlank()) "1" else csCount
                // The wearable's CC files are updated only when ccid is non-null and a wearable
                // device is currently set.
                ccid?.also { uuid ->
                    GBSApp.wearableDevice.value?.updateCCFiles(uuid)
                }
            }
        }
    }

}
