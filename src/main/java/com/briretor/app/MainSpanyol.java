/*
 * Genre is a tab here instead of a menu dialog; the genre and type targets are null, so both items
 * are hidden.
 */
package com.briretor.app;

/** Home screen of the Spanish source: recommendations, the saved manga grid and the genre list (which opens genreMainSpanyol). */
public class MainSpanyol extends MainTabsActivity {

	public MainSpanyol() {
		// The three titles pair by index with the three page classes.
		super("Español", new String[]{"Recommended", "Manga", "Genre"},
				new Class<?>[]{MangaRecommendationFragment2.class, SpanyolMangaListFragment.class, GenreListFragment3.class},
				MangaSpanyolDbHelper.class, "userMangaSpanyol", favoritSpanyol.class, LastReadSpanyol.class, null, null, null);
	}
}
