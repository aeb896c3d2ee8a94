/*
 * Two tabs plus all four menu screens; the type dialog lists the values of the iread column.
 */
package com.briretor.app;

/** Home screen of Bacakomikco: recommendations and the saved manga grid. */
public class MainBacakomikco extends MainTabsActivity {

	public MainBacakomikco() {
		// Titles and page classes are paired by index.
		super("Bacakomikco", new String[]{"Recommended", "Manga"},
				new Class<?>[]{RekomendasiBacakomikFragment.class, MangaListFragment3.class},
				MangaBacakomikcoDbHelper.class, "userMangaBacakomikco", favoritBacakomikco.class, LastReadBacakomikco.class,
				genreMainBacakomikco.class, jenisMainBacakomikco.class, "iread");
	}
}
