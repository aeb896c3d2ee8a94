/*
 * Like the French setup: no type screen or type column, so only the type item is hidden from the
 * menu.
 */
package com.briretor.app;

/** Home screen of the Portuguese source: recommendations and the saved manga grid. */
public class MainPortugal extends MainTabsActivity {

	public MainPortugal() {
		// Titles and page classes are paired by index.
		super("Portuguese", new String[]{"Recommended", "Manga"},
				new Class<?>[]{PortugalRecommendationFragment.class, MangaListFragment7.class},
				MangaPortugalDbHelper.class, "userMangaPortugal", favoritPortugal.class, LastReadPortugal.class, genreMainPortugal.class, null, null);
	}
}
