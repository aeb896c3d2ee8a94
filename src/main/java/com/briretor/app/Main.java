/*
 * Sets up MainTabsActivity with two tabs and every menu screen; the type dialog reads ijenis
 * values.
 */
package com.briretor.app;

/** Home screen of Mangacan (Indonesia): recommendations and the saved manga grid. */
public class Main extends MainTabsActivity {

	public Main() {
		// Titles and page classes are paired by index, so both arrays need the same length.
		super("Mangacan", new String[]{"Recommended", "Manga"},
				new Class<?>[]{MangaRecommendationFragment.class, MangaListFragment2.class},
				MangaDbHelperIndonesia.class, "userMangaIndonesia", favorit.class, LastRead.class, genreMain.class, jenisMain.class, "ijenis");
	}
}
