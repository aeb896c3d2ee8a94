/*
 * Two tabs and all four menu screens; the type values come from the iread column.
 */
package com.briretor.app;

/** Home screen of Sektekomik: recommendations and the saved manga grid. */
public class MainSekte extends MainTabsActivity {

	public MainSekte() {
		// Page classes are created by reflection with no arguments.
		super("Sektekomik", new String[]{"Recommended", "Manga"},
				new Class<?>[]{SekteRecommendationFragment.class, MangaListFragment8.class},
				MangaSekteDbHelper.class, "userMangaSekte", favoritSekte.class, LastReadSekte.class, genreMainSekte.class, jenisMainSekte.class, "iread");
	}
}
