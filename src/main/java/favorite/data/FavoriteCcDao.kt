/*
 * Adds and removes FavoriteCcInfo entries through suspending calls, and observes them as a Flow
 * keyed by sign-in id and device address.
 */
package favorite.data

import kotlinx.coroutines.flow.Flow

interface FavoriteCcDao {
    suspend fun insertFavorite(favorite: FavoriteCcInfo)

    suspend fun deleteFavorite(favorite: FavoriteCcInfo)

    fun observeFavorites(signinId: String?, deviceAddr: String): Flow<List<FavoriteCcInfo>>
}
