/*
 * The constructor runs after the parent's field initialisers, so these values replace the Sekte
 * defaults before onCreate reads them.
 */
package com.briretor.app;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * The Spanish detail tab of MainFragmentDetailSpanyol: DetailSekteFragment on userMangaSpanyol,
 * userMangaFavoriteSpanyol and the fav_spanyol.txt backup that favoritSpanyol also writes.
 */
public class DetailSpanyolFragment extends DetailSekteFragment {
    public DetailSpanyolFragment() {
        mangaTable = "userMangaSpanyol";
        favoriteTable = "userMangaFavoriteSpanyol";
        backupFile = "fav_spanyol.txt";
        detailScreen = MainFragmentDetailSpanyol.class;
    }

    /**
     * The parent's onCreate calls these, so the detail view and the favourite toggle use the
     * Spanish databases.
     */
    @Override
    SQLiteOpenHelper createMangaHelper() {
        return new MangaSpanyolDbHelper(getActivity());
    }

    @Override
    SQLiteOpenHelper createFavoriteHelper() {
        return new MangaFavoriteSpanyolDbHelper(getActivity());
    }
}
