/*
 * Robolectric tests that start each source's home screen and check its title, its tab labels, the
 * fragments it attaches and what each options-menu item opens. start builds an activity through
 * the full lifecycle and idles the main looper with ListFragmentsTest.idle. The menu test seeds
 * one row with ListFragmentsTest.seed so that the genre and type choice lists have values. Rows of
 * the homes tables are read by index, and null marks a menu item that must be hidden.
 */
package com.briretor.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The source home screens: their tabs, and the menu that joins favourites, last read, genre and type. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns a resumed, visible activity after its posted work has run; the cast of home is
     * unchecked.
     */
    static AppCompatActivity start(Class<?> home) {
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity((Class<? extends Activity>) home).setup().get();
        ListFragmentsTest.idle();
        return activity;
    }

    /**
     * Collects the TabLayout labels in tab order; a screen with no tabs gives an empty list, which
     * joins to the empty string expected for MainArab.
     */
    static List<String> tabs(AppCompatActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(tabs.getTabAt(i).getText().toString());
        return out;
    }

    @Test
    public void eachHomeScreenShowsItsSourceTabs() {
        Object[][] homes = {
            {Main.class, "Mangacan", "Recommended, Manga"},
            {MainKc.class, "Komikcast", "Recommended, Manga, Today"},
            {MainBacakomikco.class, "Bacakomikco", "Recommended, Manga"},
            {MainSekte.class, "Sektekomik", "Recommended, Manga"},
            {MainEnglish.class, "Manganelo", "Recommended, Manga"},
            {MainFrench.class, "Français", "Recommended, Manga"},
            {MainSpanyol.class, "Español", "Recommended, Manga, Genre"},
            {MainPortugal.class, "Portuguese", "Recommended, Manga"},
            {MainArab.class, "Arab", ""},
        };
        for (Object[] h : homes) {
            AppCompatActivity activity = start((Class<?>) h[0]);
            assertEquals(h[1], activity.getSupportActionBar().getTitle());
            assertEquals(h[2], String.join(", ", tabs(activity)));
        }
        // On a fresh Komikcast screen, all three tab fragments are expected to be attached in tab
        // order.
        AppCompatActivity kc = start(MainKc.class);
        List<Class<?>> shown = new ArrayList<>();
        kc.getSupportFragmentManager().getFragments().forEach(f -> shown.add(f.getClass()));
        assertEquals(Arrays.asList(KcRecommendationFragment.class, MangaListFragment6.class, MangaListFragment5.class), shown);
    }

    @Test
    public void theMenuOpensFavouritesLastReadAndTheGenreAndTypeChoices() throws Exception {
        // home, table helper, table, favourites, last read, genre screen, type screen (null: no such item)
        Object[][] homes = {
            {Main.class, MangaDbHelperIndonesia.class, "userMangaIndonesia", favorit.class, LastRead.class, genreMain.class, jenisMain.class},
            {MainKc.class, MangaKcDbHelper.class, "userMangaKc", favoritKc.class, LastReadKc.class, genreMainKc.class, jenisMainKc.class},
            {MainBacakomikco.class, MangaBacakomikcoDbHelper.class, "userMangaBacakomikco", favoritBacakomikco.class, LastReadBacakomikco.class, genreMainBacakomikco.class, jenisMainBacakomikco.class},
            {MainSekte.class, MangaSekteDbHelper.class, "userMangaSekte", favoritSekte.class, LastReadSekte.class, genreMainSekte.class, jenisMainSekte.class},
            {MainEnglish.class, MangaEnglishDbHelper.class, "userMangaEnglish", null, LastReadEnglish.class, genreMainEnglish.class, jenisMainEnglish.class},
            {MainFrench.class, MangaFrenchDbHelper.class, "userMangaFrench", favoritFrench.class, LastReadFrench.class, genreMainFrench.class, null},
            {MainSpanyol.class, MangaSpanyolDbHelper.class, "userMangaSpanyol", favoritSpanyol.class, LastReadSpanyol.class, null, null},
            {MainPortugal.class, MangaPortugalDbHelper.class, "userMangaPortugal", favoritPortugal.class, LastReadPortugal.class, genreMainPortugal.class, null},
        };
        // Menu items are in the same order as columns 3 to 6 of each row, so h[3 + i] is the
        // screen that item i must open.
        int[] items = {R.id.action_favorit, R.id.action_last_read, R.id.action_genre, R.id.action_jenis};
        for (Object[] h : homes) {
            // One row gives each choice list known values: genre "Action, Comedy", read "Manhwa",
            // status "Ongoing", and ijenis "Manga" on the Indonesian table.
            ListFragmentsTest.seed(app, (Class<?>) h[1], (String) h[2], "Alpha", "2024-01-01 10:00:00");
            AppCompatActivity activity = start((Class<?>) h[0]);
            Menu menu = ListFragmentsTest.menu(activity);
            for (int i = 0; i < items.length; i++) {
                Class<?> target = (Class<?>) h[3 + i];
                String where = h[0] + " item " + i;
                // A null target means the item must be hidden and is skipped; any other target
                // means the item must be visible.
                assertEquals(where, target != null, menu.findItem(items[i]).isVisible());
                if (target == null) continue;
                activity.onOptionsItemSelected(menu.findItem(items[i]));
                // The expected extra is none for favourites and last read, and "Comedy" for genre.
                // For type it is "Manga" on Main, "Ongoing" on MainEnglish and "Manhwa" elsewhere,
                // matching the column each screen is expected to list.
                String value = i < 2 ? null : i == 2 ? "Comedy" : h[0] == Main.class ? "Manga" : h[0] == MainEnglish.class ? "Ongoing" : "Manhwa";
                if (i >= 2) {
                    // a choice list of the distinct values of the genre or type column
                    ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
                    List<String> shown = new ArrayList<>();
                    for (int k = 0; k < choices.getAdapter().getCount(); k++) shown.add(choices.getAdapter().getItem(k).toString());
                    // The genre list is expected to split "Action, Comedy" into two entries; the
                    // type list holds the single seeded value.
                    assertEquals(where, i == 2 ? Arrays.asList("Action", "Comedy") : Arrays.asList(value), shown);
                    // Clicks the last entry, which is "Comedy" for genre and the only entry for
                    // type.
                    choices.performItemClick(null, shown.size() - 1, 0);
                }
                // Taking the next started intent also removes it, so each item is checked against
                // its own launch.
                Intent next = shadowOf(activity).getNextStartedActivity();
                assertEquals(where, target.getName(), next.getComponent().getClassName());
                if (i >= 2) assertEquals(where, value, next.getStringExtra(i == 2 ? "genre" : "jenis"));
            }
        }
    }
}
