/*
 * Reuses MangaDetailActivity with Spanish tab titles and subtitle, set in an instance initialiser
 * that runs after the parent's field defaults.
 */
package com.briretor.app;

import androidx.fragment.app.Fragment;

/**
 * Detail and chapter tabs for one Spanish title, keyed by the "mangaHidden" extra. Its chapter
 * list address is not known, so nothing is fetched: the chapter tab shows what
 * userChapterSpanyol holds.
 */
public class MainFragmentDetailSpanyol extends MangaDetailActivity {
    {
        subtitle = "Español";
        tabTitles = new String[] {"Detalles", "Capítulos"};
    }

    @Override
    Fragment newTab(int position) {
        // Position 0 is the detail tab; any other position gives ChapterListFragment8.
        return position == 0 ? new DetailSpanyolFragment() : new ChapterListFragment8();
    }
}
