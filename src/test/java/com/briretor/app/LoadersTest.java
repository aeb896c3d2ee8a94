/*
 * Robolectric tests of the splash loaders that fill a source's catalogue and then open its home
 * screen. Before every test, StandIn starts the local web process that the loaders fetch from; the
 * helpers next, rows, waitFor and assertHiddenStop come from HomeTest. The tests cover the
 * Indonesian loader online and offline, the other loaders stopping before they start any screen,
 * and the JSON seeds that the loaders read from assets.
 */
package com.briretor.app;

import static com.briretor.app.HomeTest.assertHiddenStop;
import static com.briretor.app.HomeTest.next;
import static com.briretor.app.HomeTest.rows;
import static com.briretor.app.HomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test; after the first call in the JVM, StandIn.start returns at once.
     */
    @Before
    public void web() {
        StandIn.start();
    }

    @Test
    public void splashLamaFillsTheIndonesianCatalogueFromTheWebAndOpensMain() throws Exception {
        splashLama screen = Robolectric.buildActivity(splashLama.class).setup().get();
        // The loader finishes off the main thread, so the test polls until it queues its next
        // activity before reading the tables.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(Main.class, next(screen));
        // rows joins each row's columns with "|", the form the contains check below matches, e.g.
        // title, hidden id, image URL and type.
        List<String> titles = rows(new MangaDbHelperIndonesia(app), "SELECT ijudul, ihiddenkomik, igambar, ijenis FROM userMangaIndonesia ORDER BY ijudul");
        assertTrue(titles.toString(), titles.contains("Salt Road|salt_road|https://content-host.example/official/imgfix/salt_road.jpg|Manhua"));
        assertTrue(rows(new RekomendasiDbHelper(app), "SELECT ikategori || '|' || ihidden FROM userRekomendasi").contains("isekai|salt_road"));
        // The loader also stores an ads_info value in the getmaids preferences, and the test
        // expects the text shown here.
        assertEquals("Tidak ada iklan.", app.getSharedPreferences("getmaids", Context.MODE_PRIVATE).getString("ads_info", null));
    }

    @Test
    public void splashLamaOfflineOpensTheIndonesianHistory() throws Exception {
        // A null active network makes the loader treat the device as offline and show a choice
        // dialog instead of fetching.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        splashLama screen = Robolectric.buildActivity(splashLama.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Baca History Indonesia", shadowOf(dialog).getItems()[1]);
        // Item 1 is the Indonesian history entry, which must open LastRead.
        shadowOf(dialog).clickOnItem(1);
        assertEquals(LastRead.class, next(screen));
    }

    @Test
    public void everySourceLoaderStopsAtItsHiddenUrlBeforeSeeding() {
        // Each loader's setup must throw a RuntimeException that assertHiddenStop accepts, and
        // must leave no started activity behind.
        Class<?>[] loaders = {splash_arab.class, splash_bacakomikco.class, splash_komikcast.class, splash_manga_es.class,
                splash_manga_fr.class, splash_manga_pt.class, splash_sekte.class, splashenglish.class};
        for (Class<?> loader : loaders) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) loader;
            assertHiddenStop(assertThrows(loader.getName(), RuntimeException.class, () -> Robolectric.buildActivity(type).setup()));
            assertNull(loader.getName(), shadowOf(app).getNextStartedActivity());
        }
        // After all loaders have run, only the Komikcast table is checked for staying empty.
        assertEquals(0, rows(new MangaKcDbHelper(app), "SELECT ijudul FROM userMangaKc").size());
    }

    /** Each bundled seed holds the "komik" fields its loader reads (datas.json Base64 as a whole, isPlugin being true). */
    @Test
    public void bundledSeedsHoldTheFieldsTheirLoadersRead() throws Exception {
        // The fields each entry of the other sources' seeds must carry as non-empty strings.
        String[] seedFields = {"judul", "icon_komik", "pengarang", "read", "status", "published", "genre", "hiddenNewChapter", "waktu"};
        for (String asset : new String[]{"arab.json", "bacakomikco.json", "komikcast.json", "manga_es.json", "fr.json", "pt.json", "sekte.json"}) {
            assertFields(asset, new JSONObject(read(asset)), seedFields);
        }
        // datas.json goes through splashenglish.decodeIfEncoded first; the other assets are parsed
        // as plain JSON.
        JSONObject english = new JSONObject(splashenglish.decodeIfEncoded(read("datas.json"), true));
        assertFields("datas.json", english, new String[]{"judul", "hidden_komik", "icon_komik", "pengarang", "read", "status",
                "published", "genre", "summary", "new_chapter", "waktu"});
    }

    /**
     * Reads a whole asset as UTF-8; try-with-resources closes the stream even when reading fails.
     */
    private String read(String asset) throws Exception {
        try (InputStream in = app.getAssets().open(asset)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Requires a non-empty "komik" array in which every entry holds each field as a non-empty
     * string. getString throws JSONException for a missing field, so that fails the test with an
     * exception rather than an assertion.
     */
    private static void assertFields(String asset, JSONObject seed, String[] fields) throws Exception {
        JSONArray komik = seed.getJSONArray("komik");
        assertTrue(asset, komik.length() > 0);
        for (int i = 0; i < komik.length(); i++)
            for (String f : fields) assertTrue(asset + " " + f, komik.getJSONObject(i).getString(f).length() > 0);
    }
}
