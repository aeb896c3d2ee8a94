/*
 * Tests the home screen aplikasi_lain and a few small screens: adsinfo, spoiler_main, spoiler and
 * Web. Home's setup throws at its hidden key, so the test catches that with assertHiddenStop and
 * then drives the restore menu on the partly built activity. The restore imports every backup file
 * under external storage into the favourites and history tables. waitFor, next and rows are also
 * imported by HistoryTest. StandIn.start() runs before every test, and prefs is the "getmaids"
 * file from which adsinfo reads ads_info and where restore clears new_user_backup.
 */
package com.briretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("getmaids", Context.MODE_PRIVATE);

    @Before
    public void web() {
        StandIn.start();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop polls up to 500 times with 20 ms sleeps, about ten seconds. It drains the main
        // looper each round so work posted from other threads can complete.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a timeout fails here instead of
        // returning quietly.
        assertTrue(done.getAsBoolean());
    }

    static Class<?> next(Activity activity) throws ClassNotFoundException {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The started intent is popped, and null is returned when nothing was started. This lets
        // callers compare classes directly.
        return intent == null ? null : Class.forName(intent.getComponent().getClassName());
    }

    /** The hidden-data stop: ApiUrlProvider's value does not decrypt with this package. */
    static void assertHiddenStop(Throwable t) {
        while (t.getCause() != null && !"www.readerapp.example".equals(t.getMessage())) t = t.getCause();
        // After the walk, t is either the throwable with the expected message or the deepest
        // cause. A mismatch therefore shows the root message.
        assertEquals("www.readerapp.example", t.getMessage());
    }

    static List<String> rows(SQLiteOpenHelper helper, String sql) {
        return rows(helper.getReadableDatabase(), sql);
    }

    static List<String> rows(SQLiteDatabase db, String sql) {
        List<String> out = new ArrayList<>();
        // try-with-resources closes the cursor even when a column read throws.
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder(c.getString(0));
                // Column values are joined with '|' in query order, so one row of three columns
                // reads like "a|b|c".
                for (int i = 1; i < c.getColumnCount(); i++) row.append('|').append(c.getString(i));
                out.add(row.toString());
            }
        }
        return out;
    }

    @Test
    public void homeStopsAtItsHiddenKeyAndItsRestoreImportsEveryBackupFile() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "backupmangacan");
        // mkdirs returns false when the folder already exists, which is fine here.
        dir.mkdirs();
        // fav_kc holds two keys on separate lines and must restore as two rows. The last_ lines
        // hold nine '|' fields each.
        String[][] files = {{"fav_bacakomikco.txt", "salt-road"}, {"fav_sekte.txt", "iron-orchard"},
                {"fav_kc.txt", "lantern-keeper\nsalt-road"}, {"fav_id.txt", "paper_moon_cafe"}, {"fav_en.txt", "iron_orchard"},
                {"last_id.txt", "Salt Road|x|3|2024-06-11 07:45:00|salt_road|2|full|3|4"},
                {"last_en.txt", "Iron Orchard|x|1|2024-01-01 10:00:00|iron_orchard|5|page|1|3"}};
        for (String[] f : files) Files.write(new File(dir, f[0]).toPath(), f[1].getBytes(StandardCharsets.UTF_8));

        ActivityController<aplikasi_lain> home = Robolectric.buildActivity(aplikasi_lain.class);
        // Building the home screen throws during setup. assertThrows returns that exception so
        // assertHiddenStop can check its cause chain.
        assertHiddenStop(assertThrows(RuntimeException.class, home::setup));
        home.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_restore));
        waitFor(() -> "Imported Successfully".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(Arrays.asList("salt-road"), rows(new MangaFavoriteBacakomikcoDbHelper(app), "SELECT ihiddenkomik FROM userMangaFavoriteBacakomikco"));
        assertEquals(Arrays.asList("iron-orchard"), rows(new MangaFavoriteSekteDbHelper(app), "SELECT ihiddenkomik FROM userMangaFavoriteSekte"));
        // One key per line: "lantern-keeper\nsalt-road" becomes two rows in file order.
        assertEquals(Arrays.asList("lantern-keeper", "salt-road"), rows(new MangaFavoriteKcDbHelper(app), "SELECT ihiddenkomik FROM userMangaFavoriteKc"));
        assertEquals(Arrays.asList("paper_moon_cafe"), rows(new MangaFavoriteIndonesiaDbHelper(app), "SELECT ihiddenkomik FROM userMangaFavoriteIndonesia"));
        assertEquals(Arrays.asList("iron_orchard"), rows(new MangaFavoriteEnglishDbHelper(app), "SELECT ihiddenkomik FROM userMangaFavoriteEnglish"));
        String history = "SELECT imanga, ijudul, ichapter, iwaktu, ikeya, ipage, ifullpage, ino, itotalchapter FROM ";
        // The first field fills both imanga and ijudul, so "Salt Road|x|…" restores as "Salt
        // Road|Salt Road|…", and the x is not stored.
        assertEquals(Arrays.asList("Salt Road|Salt Road|3|2024-06-11 07:45:00|salt_road|2|full|3|4"), rows(new NoveldaDbHelper(app), history + "userNovelda"));
        assertEquals(Arrays.asList("Iron Orchard|Iron Orchard|1|2024-01-01 10:00:00|iron_orchard|5|page|1|3"), rows(new NoveldaEnglishDbHelper(app), history + "userNoveldaEnglish"));
        // A true default means the assertion passes only if the restore actually wrote false.
        assertFalse(prefs.getBoolean("new_user_backup", true));
    }

    @Test
    public void adsinfoShowsTheStoredInfoAndBackOpensHome() throws Exception {
        prefs.edit().putString("ads_info", "No ads this week.").commit();
        adsinfo screen = Robolectric.buildActivity(adsinfo.class).setup().get();
        // The info text comes straight from the ads_info preference committed above.
        assertEquals("No ads this week.", ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
        screen.onBackPressed();
        // Back starts aplikasi_lain and finishes adsinfo.
        assertEquals(aplikasi_lain.class, next(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void spoilerMainStopsAtItsHiddenListUrlAndSpoilerShowsAnItemPage() throws Exception {
        ActivityController<spoiler_main> list = Robolectric.buildActivity(spoiler_main.class);
        // The spoiler list fails at setup the same way home does, so only the item screen is
        // driven further.
        assertHiddenStop(assertThrows(RuntimeException.class, list::setup));

        Intent item = new Intent(app, spoiler.class).putExtra("judul", "Salt Road").putExtra("link", "https://static.example/spoiler/salt_road.html");
        spoiler page = Robolectric.buildActivity(spoiler.class, item).setup().get();
        WebView web = page.findViewById(R.id.webView1);
        // The item screen loads the link extra unchanged into its WebView.
        assertEquals("https://static.example/spoiler/salt_road.html", shadowOf(web).getLastLoadedUrl());
        page.onBackPressed();
        assertEquals(spoiler_main.class, next(page));
        assertTrue(page.isFinishing());
    }

    @Test
    public void webShowsItsChapterMarkupAndAsksBeforeLeaving() {
        Web screen = Robolectric.buildActivity(Web.class).setup().get();
        WebView web = screen.findViewById(R.id.activity_main_webview);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The -1 limit keeps trailing empty pieces, so the piece count minus one is exactly the
        // number of "<img " tags, here 25.
        assertEquals(25, html.split("<img ", -1).length - 1);
        screen.onBackPressed();
        // The first back press only opens a confirmation dialog; the screen leaves only after the
        // positive button.
        assertFalse(screen.isFinishing());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
