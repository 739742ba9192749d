/*
 * Returns a coroutine block that deletes the given favorite through the view model's favorite DAO
 * once the caller launches it.
 */
package app.viewmodel.coroutine

import com.dorravel.smart.viewmodel.CCListViewModel
import favorite.data.FavoriteCcInfo
import kotlinx.coroutines.CoroutineScope

internal fun CCListViewModel.deleteFavoriteCcInfoContinuation(favoriteCcInfo: FavoriteCcInfo): suspend CoroutineScope.() -> Unit {
    return {
        database.favoriteCcDao().deleteFavorite(favoriteCcInfo)
    }
}
