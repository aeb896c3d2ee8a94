/*
 * With three tabs the pager keeps all three pages alive; the type dialog reads the iread column.
 */
package com.briretor.app;

/** Home screen of Komikcast: recommendations, the saved manga grid and the older grid. */
public class MainKc extends MainTabsActivity {

	public MainKc() {
		// The third tab is labelled "Today" and shows MangaListFragment5.
		super("Komikcast", new String[]{"Recommended", "Manga", "Today"},
				new Class<?>[]{KcRecommendationFragment.class, MangaListFragment6.class, MangaListFragment5.class},
				MangaKcDbHelper.class, "userMangaKc", favoritKc.class, LastReadKc.class, genreMainKc.class, jenisMainKc.class, "iread");
	}
}
