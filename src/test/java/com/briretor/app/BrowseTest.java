/*
 * Each test fills the app's own tables through their helpers, builds a screen or fragment with
 * Robolectric, waits with idle(), then checks the visible list and the Intent a tap starts. Every
 * source has its own table, so the table-driven loops give each screen its own data.
 */
package com.briretor.app;

import static com.briretor.app.ListFragmentsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Recommendation tabs, search results and the genre/type lists, all read from the app's own tables. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Context for every helper and intent.
     */
    private final Application app = org.robolectric.RuntimeEnvironment.getApplication();
    /**
     * The eleven columns every manga table shares, in the order manga() fills them.
     */
    private static final String[] COLS = {"ijudul", "ihiddenkomik", "igambar", "ipengarang", "iread", "istatus", "ipublished", "igenre", "isummary", "ihiddenchapter", "irilis"};
    /**
     * Recommendation categories of the non-Indonesian tables; position i pairs with ROWS[i].
     */
    private static final String[] CATS = {"manga_rekomendasi", "manga_new", "manhwa_populer", "manhua_populer", "manga_populer"};
    /**
     * The Indonesian recommendation table's own category names, in the same order.
     */
    private static final String[] CATS_ID = {"rekom", "baru", "populer_pilihan", "isekai", "hot"};
    /**
     * Recycler rows checked for categories 0 to 4 in turn.
     */
    private static final int[] ROWS = {R.id.recycler_view_rekom, R.id.recycler_view_new, R.id.recycler_view, R.id.recycler_view_isekai, R.id.recycler_view_big};

    /**
     * Takes column and value as alternating arguments, so the count must be even.
     */
    private void insert(Class<? extends SQLiteOpenHelper> helper, String table, String... pairs) throws Exception {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) cv.put(pairs[i], pairs[i + 1]);
        // Builds the helper through its Context constructor and closes it after the single insert.
        try (SQLiteOpenHelper h = helper.getConstructor(Context.class).newInstance(app)) {
            h.getWritableDatabase().insert(table, null, cv);
        }
    }

    /** A full manga row: every column filled, as the splash screens store them. */
    private void manga(Class<? extends SQLiteOpenHelper> helper, String table, String title, String hidden, String author, String type, String genre) throws Exception {
        // v holds the eleven values in COLS order, then the ijenis column name and its value.
        String[] v = {title, hidden, "", author, type, type, "2020", genre, "sum", "ch 1", "2020-01-01 10:00:00", "ijenis", type};
        String[] pairs = new String[table.equals("userMangaIndonesia") ? 24 : 22]; // only the Indonesian table has ijenis
        // Pairs 0 to 10 take COLS names with v values; for Indonesia pair 11 becomes "ijenis" with
        // the type, so the type fills iread, istatus and ijenis.
        for (int i = 0; i < pairs.length / 2; i++) { pairs[2 * i] = i < 11 ? COLS[i] : v[11]; pairs[2 * i + 1] = v[i < 11 ? i : 12]; }
        insert(helper, table, pairs);
    }

    /**
     * Checks the class of the next started activity and both extras the detail screens read.
     */
    private static void assertOpens(Activity from, Class<?> detail, String hidden, String title) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(detail.getName(), next.getComponent().getClassName());
        assertEquals(hidden, next.getStringExtra("mangaHidden"));
        assertEquals(title, next.getStringExtra("mangaJudul"));
    }

    // ---- recommendation tabs ----

    private void recommendations(Class<? extends Fragment> tab, Class<? extends SQLiteOpenHelper> rekom, String rekomTable,
                                 Class<? extends SQLiteOpenHelper> mangaHelper, String mangaTable, String[] cats, Class<?> detail) throws Exception {
        // One manga and one recommendation per category, keyed h0 to h4, so each row should show
        // exactly one title.
        for (int i = 0; i < 5; i++) {
            manga(mangaHelper, mangaTable, "Title " + i, "h" + i, "a", "t", "Genre " + i);
            insert(rekom, rekomTable, "ikategori", cats[i], "ihidden", "h" + i);
        }
        insert(rekom, rekomTable, "ikategori", cats[0], "ihidden", "missing"); // no manga row: skipped
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist before idle().
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab.newInstance()).commitNow();
        idle();
        for (int i = 0; i < 5; i++) {
            RecyclerView row = host.findViewById(ROWS[i]);
            assertEquals(tab.getSimpleName() + " row " + i, 1, row.getAdapter().getItemCount());
            View cell = row.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("Title " + i, ((TextView) cell.findViewById(R.id.title)).getText().toString());
            TextView count = cell.findViewById(R.id.count);
            // Only cells that have a count view show the genre there.
            if (count != null) assertEquals("Genre " + i, count.getText().toString());
        }
        ((RecyclerView) host.findViewById(ROWS[2])).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertOpens(host, detail, "h2", "Title 2");
    }

    @Test public void mangacanRecommendations() throws Exception {
        recommendations(MangaRecommendationFragment.class, RekomendasiDbHelper.class, "userRekomendasi", MangaDbHelperIndonesia.class, "userMangaIndonesia", CATS_ID, MangaDetailActivity.class);
    }
    @Test public void spanishRecommendations() throws Exception {
        recommendations(MangaRecommendationFragment2.class, RecommendationSpanishDbHelper.class, "userRekomendasiSpanyol", MangaSpanyolDbHelper.class, "userMangaSpanyol", CATS, MainFragmentDetailSpanyol.class);
    }
    @Test public void frenchRecommendations() throws Exception {
        recommendations(FrenchRecommendationFragment.class, RekomendasiFrenchDbHelper.class, "userRekomendasiFrench", MangaFrenchDbHelper.class, "userMangaFrench", CATS, MainFragmentDetailFrench.class);
    }
    @Test public void komikcastRecommendations() throws Exception {
        recommendations(KcRecommendationFragment.class, RekomendasiKcDbHelper.class, "userRekomendasiKc", MangaKcDbHelper.class, "userMangaKc", CATS, MainFragmentDetailKc.class);
    }
    @Test public void portugueseRecommendations() throws Exception {
        recommendations(PortugalRecommendationFragment.class, RecommendationPortugalDbHelper.class, "userRekomendasiPortugal", MangaPortugalDbHelper.class, "userMangaPortugal", CATS, MainFragmentDetailPortugal.class);
    }
    @Test public void sekteRecommendations() throws Exception {
        recommendations(SekteRecommendationFragment.class, RecommendationSekteDbHelper.class, "userRekomendasiSekte", MangaSekteDbHelper.class, "userMangaSekte", CATS, MainFragmentDetailSekte.class);
    }
    @Test public void bacakomikRecommendations() throws Exception {
        recommendations(RekomendasiBacakomikFragment.class, RekomendasiBacakomikcoDbHelper.class, "userRekomendasiBacakomikco", MangaBacakomikcoDbHelper.class, "userMangaBacakomikco", CATS, MainFragmentDetailBacakomikco.class);
    }
    @Test public void englishRecommendations() throws Exception {
        recommendations(RekomendasiEnglishFragment.class, RekomendasiEnglishDbHelper.class, "userRekomendasiEnglish", MangaEnglishDbHelper.class, "userMangaEnglish", CATS, MainFragmentDetailEnglish.class);
    }

    // ---- search results ----

    private static final Object[][] SEARCHES = {
            {cariBacakomikco.class, MangaBacakomikcoDbHelper.class, "userMangaBacakomikco", MainFragmentDetailBacakomikco.class},
            {cariEnglish.class, MangaEnglishDbHelper.class, "userMangaEnglish", MainFragmentDetailEnglish.class},
            {cariFrench.class, MangaFrenchDbHelper.class, "userMangaFrench", MainFragmentDetailFrench.class},
            {cariKomikcast.class, MangaKcDbHelper.class, "userMangaKc", MainFragmentDetailKc.class},
            {cariMangacan.class, MangaDbHelperIndonesia.class, "userMangaIndonesia", MangaDetailActivity.class},
            {cariPortugal.class, MangaPortugalDbHelper.class, "userMangaPortugal", MainFragmentDetailPortugal.class},
            {cariSekte.class, MangaSekteDbHelper.class, "userMangaSekte", MainFragmentDetailSekte.class},
            {cariSpanyol.class, MangaSpanyolDbHelper.class, "userMangaSpanyol", MainFragmentDetailSpanyol.class},
    };

    /**
     * Starts the search screen with the "keywords" extra, runs it through setup and lets pending
     * work finish.
     */
    @SuppressWarnings("unchecked")
    private <T extends AppCompatActivity> T search(Class<T> screen, String keywords) {
        // Robolectric creates, starts and resumes the activity with the given intent.
        T activity = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("keywords", keywords)).setup().get();
        idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    @Test public void eachSearchFindsItsTitlesAndShowsNothingForAMiss() throws Exception {
        // Each source has its own table, so titles from earlier rows do not leak into later
        // searches.
        for (Object[] c : SEARCHES) {
            // Row layout: screen, helper, table, detail screen.
            Class<? extends AppCompatActivity> screen = (Class<? extends AppCompatActivity>) c[0];
            String name = screen.getSimpleName();
            manga((Class<? extends SQLiteOpenHelper>) c[1], (String) c[2], "Solo Hunter", "solo-" + name, "a", "manhwa", "action");
            manga((Class<? extends SQLiteOpenHelper>) c[1], (String) c[2], "Quiet Days", "quiet-" + name, "b", "manga", "drama");
            // "hunt" matches "Solo Hunter" despite the case difference and misses "Quiet Days".
            AppCompatActivity hit = search(screen, "hunt");
            assertEquals(name, "Search: hunt", hit.getSupportActionBar().getTitle());
            RecyclerView grid = hit.findViewById(R.id.gvManga);
            assertEquals(name, 1, grid.getAdapter().getItemCount());
            View cell = grid.findViewHolderForAdapterPosition(0).itemView;
            assertEquals(name, "Solo Hunter", ((TextView) cell.findViewById(R.id.title)).getText().toString());
            cell.performClick();
            assertOpens(hit, (Class<?>) c[3], "solo-" + name, "Solo Hunter");
            // A search with no matches leaves the grid without an adapter rather than with an
            // empty one.
            assertNull(name, ((RecyclerView) search(screen, "zzz").findViewById(R.id.gvManga)).getAdapter());
        }
    }

    @Test public void searchPutsOneAdSlotAtTheSeventhPlaceAndKeepsEveryTitle() throws Exception {
        // Eight matching titles give eight cells plus one ad cell, hence nine items.
        for (int i = 1; i <= 8; i++) manga(MangaSekteDbHelper.class, "userMangaSekte", "Hunter " + i, "h" + i, "a", "manhwa", "action");
        RecyclerView grid = search(cariSekte.class, "hunter").findViewById(R.id.gvManga);
        assertEquals(9, grid.getAdapter().getItemCount());
        androidx.recyclerview.widget.GridLayoutManager layout = (androidx.recyclerview.widget.GridLayoutManager) grid.getLayoutManager();
        // Position 6, the seventh place, spans 3; the next title is back to a span of 1.
        assertEquals(3, layout.getSpanSizeLookup().getSpanSize(6));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(7));
    }

    // ---- genre and type lists ----

    private static Object[] list(Class<? extends AppCompatActivity> screen, String extra, Class<? extends SQLiteOpenHelper> helper, String table, Class<?> detail, String source) {
        // Order: screen, extra key, helper, table, detail screen, and the source name expected in
        // the subtitle.
        return new Object[]{screen, extra, helper, table, detail, source};
    }

    /**
     * Genre screens are opened with the "genre" extra, type screens with "jenis".
     */
    private static final Object[][] LISTS = {
            list(genreMain.class, "genre", MangaDbHelperIndonesia.class, "userMangaIndonesia", MangaDetailActivity.class, "Example Comics"),
            list(genreMainBacakomikco.class, "genre", MangaBacakomikcoDbHelper.class, "userMangaBacakomikco", MainFragmentDetailBacakomikco.class, "Bacakomikco"),
            list(genreMainEnglish.class, "genre", MangaEnglishDbHelper.class, "userMangaEnglish", MainFragmentDetailEnglish.class, "Manganelo"),
            list(genreMainFrench.class, "genre", MangaFrenchDbHelper.class, "userMangaFrench", MainFragmentDetailFrench.class, "Français"),
            list(genreMainKc.class, "genre", MangaKcDbHelper.class, "userMangaKc", MainFragmentDetailKc.class, "Komikcast"),
            list(genreMainPortugal.class, "genre", MangaPortugalDbHelper.class, "userMangaPortugal", MainFragmentDetailPortugal.class, "Portuguese"),
            list(genreMainSekte.class, "genre", MangaSekteDbHelper.class, "userMangaSekte", MainFragmentDetailSekte.class, "Sektekomik"),
            list(genreMainSpanyol.class, "genre", MangaSpanyolDbHelper.class, "userMangaSpanyol", MainFragmentDetailSpanyol.class, "Español"),
            list(jenisMain.class, "jenis", MangaDbHelperIndonesia.class, "userMangaIndonesia", MangaDetailActivity.class, "ComicBox"),
            list(jenisMainBacakomikco.class, "jenis", MangaBacakomikcoDbHelper.class, "userMangaBacakomikco", MainFragmentDetailBacakomikco.class, "Bacakomikco"),
            list(jenisMainEnglish.class, "jenis", MangaEnglishDbHelper.class, "userMangaEnglish", MainFragmentDetailEnglish.class, "Manganelo"),
            list(jenisMainKc.class, "jenis", MangaKcDbHelper.class, "userMangaKc", MainFragmentDetailKc.class, "Inkleaf"),
            list(jenisMainSekte.class, "jenis", MangaSekteDbHelper.class, "userMangaSekte", MainFragmentDetailSekte.class, "Sektekomik"),
    };

    @SuppressWarnings("unchecked")
    @Test public void genreAndTypeListsShowTheirTitlesAndOpenTheDetail() throws Exception {
        // Each entry inserts its two rows before its screen is opened.
        for (Object[] l : LISTS) {
            Class<? extends SQLiteOpenHelper> helper = (Class<? extends SQLiteOpenHelper>) l[2];
            String table = (String) l[3];
            // the genre/type value sits in igenre (genre), in ijenis/iread/istatus (type)
            manga(helper, table, "Solo Hunter", "solo-" + table, "Chugong", "manhwa", "action, fantasy");
            manga(helper, table, "Quiet Days", "quiet-" + table, "Someone", "manga", "slice of life");
            // Genre lists get "action", which sits inside "action, fantasy"; type lists get
            // "manhwa", the value written to the type columns.
            Intent intent = new Intent(app, (Class<?>) l[0]).putExtra((String) l[1], l[1].equals("genre") ? "action" : "manhwa");
            AppCompatActivity screen = Robolectric.buildActivity((Class<? extends AppCompatActivity>) l[0], intent).setup().get();
            idle();
            String name = ((Class<?>) l[0]).getSimpleName();
            GridView grid = screen.findViewById(R.id.gvManga);
            assertEquals(name, 1, grid.getAdapter().getCount());
            // The subtitle is the count followed by the source name.
            assertEquals(name, "1 Mangas - " + l[5], screen.getSupportActionBar().getSubtitle());
            // The cell is taken from the adapter directly and then clicked.
            View cell = grid.getAdapter().getView(0, null, grid);
            assertEquals(name, "Solo Hunter", ((TextView) cell.findViewById(R.id.title)).getText().toString());
            cell.performClick();
            assertOpens(screen, (Class<?>) l[4], "solo-" + table, "Solo Hunter");
        }
    }

    @Test public void listSearchBoxKeepsTitlesOrAuthorsContainingTheTextIgnoringCase() throws Exception {
        // Titles double as keys; only the title starting with "T" gets author "SIU", so an author
        // search has one answer.
        for (String t : new String[]{"Solo Hunter", "Tower God", "Hidden Blade"}) manga(MangaKcDbHelper.class, "userMangaKc", t, t, t.startsWith("T") ? "SIU" : "x", "manhwa", "action");
        // The screen is opened on "action", which all three titles carry.
        genreMainKc screen = Robolectric.buildActivity(genreMainKc.class, new Intent(app, genreMainKc.class).putExtra("genre", "action")).setup().get();
        idle();
        GridView grid = screen.findViewById(R.id.gvManga);
        EditText search = screen.findViewById(R.id.et_search);
        assertEquals(View.VISIBLE, search.getVisibility());
        // The filter follows each text change; "HUNT" matches only the first title.
        search.setText("HUNT");
        assertEquals(1, grid.getAdapter().getCount());
        search.setText("siu"); // author
        assertEquals("Tower God", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.title)).getText().toString());
        // Clearing the box restores all three titles.
        search.setText("");
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test public void aListWithNoTitlesShowsItsEmptyStateAndNoSearchBox() {
        // Nothing is inserted here, so the type list has no rows.
        jenisMainSekte screen = Robolectric.buildActivity(jenisMainSekte.class, new Intent(app, jenisMainSekte.class).putExtra("jenis", "manhua")).setup().get();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lytNoData).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.et_search).getVisibility());
        // The title is the extra with its first letter capitalised.
        assertEquals("Manhua", screen.getSupportActionBar().getTitle());
        assertNull(((GridView) screen.findViewById(R.id.gvManga)).getAdapter());
    }

    /**
     * With interstitialAd null, a tap must still open the detail, and back must then close the
     * list.
     */
    @Test public void typeListOpensTheDetailAgainAfterAnInterstitialWasUsedUp() throws Exception {
        manga(MangaBacakomikcoDbHelper.class, "userMangaBacakomikco", "Solo Hunter", "solo", "a", "manhwa", "action");
        jenisMainBacakomikco screen = Robolectric.buildActivity(jenisMainBacakomikco.class, new Intent(app, jenisMainBacakomikco.class).putExtra("jenis", "manhwa")).setup().get();
        idle();
        GridView grid = screen.findViewById(R.id.gvManga);
        // an interstitial that was shown and dismissed leaves the field null
        org.robolectric.util.ReflectionHelpers.setField(screen, "interstitialAd", null);
        grid.getAdapter().getView(0, null, grid).performClick();
        assertOpens(screen, MainFragmentDetailBacakomikco.class, "solo", "Solo Hunter");
        // Back after the detail has opened must finish the list screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
