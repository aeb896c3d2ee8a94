/*
 * Empty arrays give the pager no pages, and the null targets hide all four menu items.
 */
package com.briretor.app;

/** Home screen of the Arabic source: no Arabic list, recommendation, favourites, last-read or genre screen exists, so it has no tabs and no menu items. */
public class MainArab extends MainTabsActivity {

	public MainArab() {
		super("Arab", new String[0], new Class<?>[0], MangaArabDbHelper.class, "userMangaArab", null, null, null, null, null);
	}
}
