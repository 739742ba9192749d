package favorite.data;

import c6.i_2;

import e6.d_2;

import y6.m;

/**
 * Reads are scoped by both signinId and deviceAddr. Insert and delete take the whole entity.
 */
public interface FavoriteCcDao {
    Object insertFavorite(FavoriteCcInfo favorite, d_2<? super i_2> completion);

    Object deleteFavorite(FavoriteCcInfo favorite, d_2<? super i_2> completion);

    m observeFavorites(String signinId, String deviceAddr);
}
