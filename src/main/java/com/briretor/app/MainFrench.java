/*
 * Has favourites, last-read and genre screens; the type screen and type column are null, so only
 * the type item is hidden.
 */
package com.briretor.app;

/** Home screen of the French source: recommendations and the saved manga grid. */
public class MainFrench extends MainTabsActivity {

	public MainFrench() {
		super("Français", new String[]{"Recommended", "Manga"},
				new Class<?>[]{FrenchRecommendationFragment.class, MangaListFragment4.class},
				MangaFrenchDbHelper.class, "userMangaFrench", favoritFrench.class, LastReadFrench.class, genreMainFrench.class, null, null);
	}
}
