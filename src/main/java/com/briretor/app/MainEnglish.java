/*
 * Passes null for favourites, so that menu item is hidden; the type dialog reads istatus values.
 */
package com.briretor.app;

/** Home screen of Manganelo (English): recommendations and the saved manga grid; English has no favourites screen. */
public class MainEnglish extends MainTabsActivity {

	public MainEnglish() {
		// Page classes are built by reflection, so each needs a public no-argument constructor.
		super("Manganelo", new String[]{"Recommended", "Manga"},
				new Class<?>[]{RekomendasiEnglishFragment.class, MangaListFragment.class},
				MangaEnglishDbHelper.class, "userMangaEnglish", null, LastReadEnglish.class, genreMainEnglish.class, jenisMainEnglish.class, "istatus");
	}
}
