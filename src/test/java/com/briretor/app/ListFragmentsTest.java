/*
 * Robolectric tests for the list tabs of the home screens of every source in SOURCES. Each test
 * seeds a source's manga table through a helper built by reflection, opens the home screen and
 * turns its pager to the wanted fragment with open. It then drives the grid, sort spinner, filter
 * and search box, and checks the titles shown and the intents started. idle advances the main
 * looper by 500 ms after each UI step, so posted adapter updates are visible before the checks.
 * Rows of SOURCES are positional, and tests read them by index 0 to 5.
 */
package com.briretor.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The list tabs of the home screens: grid of the saved titles, sort spinner, detail and search. */
@RunWith(RobolectricTestRunner.class)
public class ListFragmentsTest {
    /**
     * Passed to seed as the context for the reflectively built database helpers.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Home screen, list fragment, manga table helper and table, detail screen, search screen. */
    static final Object[][] SOURCES = {
        {MainEnglish.class, MangaListFragment.class, MangaEnglishDbHelper.class, "userMangaEnglish", MainFragmentDetailEnglish.class, cariEnglish.class},
        {Main.class, MangaListFragment2.class, MangaDbHelperIndonesia.class, "userMangaIndonesia", MangaDetailActivity.class, cariMangacan.class},
        {MainBacakomikco.class, MangaListFragment3.class, MangaBacakomikcoDbHelper.class, "userMangaBacakomikco", MainFragmentDetailBacakomikco.class, cariBacakomikco.class},
        {MainFrench.class, MangaListFragment4.class, MangaFrenchDbHelper.class, "userMangaFrench", MainFragmentDetailFrench.class, cariFrench.class},
        {MainKc.class, MangaListFragment6.class, MangaKcDbHelper.class, "userMangaKc", MainFragmentDetailKc.class, cariKomikcast.class},
        {MainPortugal.class, MangaListFragment7.class, MangaPortugalDbHelper.class, "userMangaPortugal", MainFragmentDetailPortugal.class, cariPortugal.class},
        {MainSekte.class, MangaListFragment8.class, MangaSekteDbHelper.class, "userMangaSekte", MainFragmentDetailSekte.class, cariSekte.class},
        {MainSpanyol.class, SpanyolMangaListFragment.class, MangaSpanyolDbHelper.class, "userMangaSpanyol", MainFragmentDetailSpanyol.class, cariSpanyol.class},
    };

    static void idle() {
        // A fixed 500 ms of virtual time, used after every step that posts work, such as starting
        // a screen or changing the sort.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Saves titles with their release dates (title, date, title, date, …) as the splash screens do. */
    static void seed(Context context, Class<?> helper, String table, String... titleDates) throws Exception {
        // The helper class must have a public constructor taking a Context; the helper is closed
        // once all rows are written.
        SQLiteOpenHelper db = (SQLiteOpenHelper) helper.getConstructor(Context.class).newInstance(context);
        // Arguments come in title, date pairs; an odd count throws ArrayIndexOutOfBoundsException
        // when reading titleDates[i + 1].
        for (int i = 0; i < titleDates.length; i += 2) {
            String t = titleDates[i];
            ContentValues v = new ContentValues();
            v.put("ijudul", t);
            // Keys and chapters derive from the title: "Gamma" becomes "id-Gamma", and its chapter
            // text "Chapter 1#c-Gamma", which the tests check.
            v.put("ihiddenkomik", "id-" + t);
            v.put("igambar", "https://static.example/" + t + ".jpg");
            v.put("ipengarang", "Author " + t);
            v.put("iread", "Manhwa");
            v.put("istatus", "Ongoing");
            v.put("ipublished", "2020");
            v.put("igenre", "Action, Comedy");
            v.put("isummary", "About " + t);
            v.put("ihiddenchapter", "Chapter 1#c-" + t);
            v.put("irilis", titleDates[i + 1]);
            // Only the Indonesian table gets ijenis; the other tables are written without it.
            if (table.equals("userMangaIndonesia")) v.put("ijenis", "Manga");
            db.getWritableDatabase().insert(table, null, v);
        }
        db.close();
    }

    static void seedThree(Context context, Object[] s) throws Exception {
        // Alpha is dated January, Beta March and Gamma February. Newest first gives Beta, Gamma,
        // Alpha; title order gives Alpha, Beta, Gamma; reverse gives Gamma, Beta, Alpha; oldest
        // first gives Alpha, Gamma, Beta. These are the four orders the list test expects.
        seed(context, (Class<?>) s[2], (String) s[3], "Alpha", "2024-01-01 10:00:00", "Beta", "2024-03-01 10:00:00",
                "Gamma", "2024-02-01 10:00:00");
    }

    /** Starts the home screen and turns to the tab of the given fragment. */
    static Fragment open(Class<?> home, Class<?> page) {
        // The cast is unchecked, so home must name an activity that extends AppCompatActivity.
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity((Class<? extends Activity>) home).setup().get();
        idle();
        ViewPager pager = activity.findViewById(R.id.pager);
        // Compares the class of each pager item with page; if several match, the last one becomes
        // the current item.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass() == page) pager.setCurrentItem(i);
        }
        idle();
        // Returns the instance the fragment manager attached, and throws AssertionError when none
        // of that class was shown.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == page) return f;
        }
        throw new AssertionError(page + " not shown");
    }

    /** The options menu as the action bar shows it (AppCompat builds it into its toolbar). */
    static Menu menu(Activity activity) {
        // AppCompat places the options menu on the toolbar with this id, so menu items are looked
        // up there.
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    /**
     * Reads every adapter position. findViewHolderForAdapterPosition gives null for positions not
     * laid out, so all items must be on screen.
     */
    static List<String> titles(RecyclerView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            out.add(((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    static void sortBy(Fragment f, int choice) {
        ((Spinner) f.getView().findViewById(R.id.spinner1)).setSelection(choice);
        idle();
    }

    @Test
    public void eachListShowsTheSavedTitlesInTheChosenOrder() throws Exception {
        for (Object[] s : SOURCES) {
            // Each source has its own table, so seeding inside the loop never mixes titles between
            // sources.
            seedThree(app, s);
            Fragment f = open((Class<?>) s[0], (Class<?>) s[1]);
            RecyclerView grid = f.getView().findViewById(R.id.gvManga);
            String source = s[1].toString();
            // Before any choice the list shows newest first, Beta before Gamma before Alpha, and
            // the subtitle counts the three titles.
            assertEquals(source, Arrays.asList("Beta", "Gamma", "Alpha"), titles(grid));
            assertEquals(source, "3 Mangas", ((AppCompatActivity) f.getActivity()).getSupportActionBar().getSubtitle());
            View first = grid.findViewHolderForAdapterPosition(0).itemView;
            assertEquals(source, "Chapter 1#c-Beta", ((TextView) first.findViewById(R.id.chapter)).getText().toString());
            sortBy(f, 1);
            assertEquals(source, Arrays.asList("Alpha", "Beta", "Gamma"), titles(grid));
            sortBy(f, 2);
            assertEquals(source, Arrays.asList("Gamma", "Beta", "Alpha"), titles(grid));
            sortBy(f, 3);
            assertEquals(source, Arrays.asList("Alpha", "Gamma", "Beta"), titles(grid));
        }
    }

    @Test
    public void aTitleOpensItsDetailAndTheSearchBoxOpensTheSourceSearch() throws Exception {
        for (Object[] s : SOURCES) {
            seedThree(app, s);
            Fragment f = open((Class<?>) s[0], (Class<?>) s[1]);
            RecyclerView grid = f.getView().findViewById(R.id.gvManga);
            // Position 1 holds Gamma in the default newest-first order, so the detail intent must
            // carry Gamma's title and key.
            grid.findViewHolderForAdapterPosition(1).itemView.performClick();
            Intent detail = shadowOf(f.getActivity()).getNextStartedActivity();
            assertEquals(((Class<?>) s[4]).getName(), detail.getComponent().getClassName());
            assertEquals("Gamma", detail.getStringExtra("mangaJudul"));
            assertEquals("id-Gamma", detail.getStringExtra("mangaHidden"));

            SearchView search = (SearchView) menu(f.getActivity()).findItem(R.id.action_search).getActionView();
            // Passing true submits the query, which must start the source's search screen with the
            // text as keywords.
            search.setQuery("gam", true);
            Intent found = shadowOf(f.getActivity()).getNextStartedActivity();
            assertEquals(((Class<?>) s[5]).getName(), found.getComponent().getClassName());
            assertEquals("gam", found.getStringExtra("keywords"));
        }
    }

    /** From the seventh entry on, index 6 is the native-ad slot; it opens nothing. */
    @Test
    public void theSeventhSlotOfALongListIsTheAdSlot() throws Exception {
        // Eight titles dated one second apart, so their order is fixed whichever sort applies.
        seed(app, MangaEnglishDbHelper.class, "userMangaEnglish", "A1", "2024-01-01 00:00:01", "A2", "2024-01-01 00:00:02",
                "A3", "2024-01-01 00:00:03", "A4", "2024-01-01 00:00:04", "A5", "2024-01-01 00:00:05",
                "A6", "2024-01-01 00:00:06", "A7", "2024-01-01 00:00:07", "A8", "2024-01-01 00:00:08");
        Fragment f = open(MainEnglish.class, MangaListFragment.class);
        // Choice 1 sorts by title, giving A1 to A8 in order.
        sortBy(f, 1);
        RecyclerView grid = f.getView().findViewById(R.id.gvManga);
        // Nine items: the eight titles plus the slot at index 6 with view type 0. That pushes A7
        // to position 7.
        assertEquals(9, grid.getAdapter().getItemCount());
        assertEquals(0, grid.getAdapter().getItemViewType(6));
        // Scrolling to the end lays out positions 6 and 7 so their view holders can be read.
        grid.scrollToPosition(8);
        idle();
        assertEquals("A7", ((TextView) grid.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.title)).getText());
        grid.findViewHolderForAdapterPosition(6).itemView.performClick();
        // Clicking the ad slot starts no activity.
        assertEquals(null, shadowOf(f.getActivity()).getNextStartedActivity());
    }

    /** A title filter that leaves out the ad placeholder shows its seventh match as a title that opens. */
    @Test
    public void aFilteredListShowsAndOpensItsSeventhMatch() throws Exception {
        for (Object[] s : SOURCES) {
            seed(app, (Class<?>) s[2], (String) s[3], "Moon 1", "2024-01-01 00:00:01", "Moon 2", "2024-01-01 00:00:02",
                    "Moon 3", "2024-01-01 00:00:03", "Moon 4", "2024-01-01 00:00:04", "Moon 5", "2024-01-01 00:00:05",
                    "Moon 6", "2024-01-01 00:00:06", "Moon 7", "2024-01-01 00:00:07", "Moon 8", "2024-01-01 00:00:08");
            Fragment f = open((Class<?>) s[0], (Class<?>) s[1]);
            sortBy(f, 1);
            RecyclerView grid = f.getView().findViewById(R.id.gvManga);
            ((Filterable) grid.getAdapter()).getFilter().filter("moon");
            DetailTest.waitFor(() -> grid.getAdapter().getItemCount() == 8);
            String source = s[1].toString();
            // After the filter, position 6 has view type 1, so it is a title rather than the ad
            // slot, and it holds Moon 7.
            assertEquals(source, 1, grid.getAdapter().getItemViewType(6));
            grid.scrollToPosition(7);
            idle();
            View seventh = grid.findViewHolderForAdapterPosition(6).itemView;
            assertEquals(source, "Moon 7", ((TextView) seventh.findViewById(R.id.title)).getText().toString());
            seventh.performClick();
            assertEquals(source, "Moon 7", shadowOf(f.getActivity()).getNextStartedActivity().getStringExtra("mangaJudul"));
        }
    }

    /** The Komikcast "today" tab: a plain grid that sorts, filters itself on search and opens the detail. */
    @Test
    public void komikcastTodayGridSortsFiltersAndOpensTheDetail() throws Exception {
        // Searching the grid with an empty table first, then seeding and opening a new screen; the
        // second screen must then list the seeded titles.
        Fragment empty = open(MainKc.class, MangaListFragment5.class);
        ((SearchView) menu(empty.getActivity()).findItem(R.id.action_search).getActionView()).setQuery("bet", true);
        seedThree(app, SOURCES[4]);
        Fragment f = open(MainKc.class, MangaListFragment5.class);
        GridView grid = f.getView().findViewById(R.id.gvManga);
        sortBy(f, 2);
        // Choice 2 is reverse title order, so Gamma comes first among the three seeded titles.
        assertEquals("Gamma", ((MangaItem2) grid.getAdapter().getItem(0)).getJudul());
        SearchView search = (SearchView) menu(f.getActivity()).findItem(R.id.action_search).getActionView();
        search.setQuery("bet", true);
        // Checked right after the query with no idle, so this grid must filter synchronously; only
        // Beta matches "bet".
        assertEquals(1, grid.getAdapter().getCount());
        idle();
        // Builds the first item's view with no recycled view and clicks it, which must open Beta's
        // detail.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent detail = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(MainFragmentDetailKc.class.getName(), detail.getComponent().getClassName());
        assertEquals("id-Beta", detail.getStringExtra("mangaHidden"));
    }

    @Test
    public void spanishGenreTabOpensTheGenreScreen() {
        Fragment f = open(MainSpanyol.class, GenreListFragment3.class);
        ListView list = f.getView().findViewById(R.id.listView);
        // Clicks position 0. The genre screen must receive that item's text in lower case as its
        // genre extra.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent genre = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(genreMainSpanyol.class.getName(), genre.getComponent().getClassName());
        assertEquals(((String) list.getAdapter().getItem(0)).toLowerCase(), genre.getStringExtra("genre"));
    }
}
