/*
 * Drives each of the seven favourites screens under Robolectric against seeded SQLite tables and
 * checks four steps: listing, opening a title, deleting one and clearing all. Each Source ties a
 * screen to its favourites helper and table, the manga helper and table whose rows it joins on
 * ihiddenkomik, the detail class it launches and its backup file name. The main test loops over
 * SOURCES. The static helpers start, choose and clearAll drain the main looper after every UI
 * step, so that dialogs and posted work settle before asserting. HistoryTest reuses them, and the
 * @Before/@After pair deletes every backup so no file carries over between screens or tests.
 */
package com.briretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    /**
     * Every helper the test builds gets this same application context, and the assertions depend
     * on the screens seeing the rows these helpers insert.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    /** One favourites screen with the tables it joins, the detail screen it opens and its backup file. */
    static final class Source {
        final Class<? extends AppCompatActivity> screen;
        /**
         * The helpers are held as constructor functions, so each loop pass builds a fresh one from
         * the application when it needs a writable database.
         */
        final Function<Context, SQLiteOpenHelper> favHelper, mangaHelper;
        final String favTable, mangaTable, backup;
        final Class<?> detail;

        Source(Class<? extends AppCompatActivity> screen, Function<Context, SQLiteOpenHelper> favHelper, String favTable,
               Function<Context, SQLiteOpenHelper> mangaHelper, String mangaTable, Class<?> detail, String backup) {
            this.screen = screen; this.favHelper = favHelper; this.favTable = favTable;
            this.mangaHelper = mangaHelper; this.mangaTable = mangaTable; this.detail = detail; this.backup = backup;
        }
    }

    /**
     * Favourites and manga tables differ per entry, so rows seeded for one screen never appear on
     * another. The backup names are the files under /sdcard/backupmangacan that the delete and
     * clear steps check.
     */
    static final Source[] SOURCES = {
        new Source(favorit.class, MangaFavoriteIndonesiaDbHelper::new, "userMangaFavoriteIndonesia", MangaDbHelperIndonesia::new, "userMangaIndonesia", MangaDetailActivity.class, "fav_id.txt"),
        new Source(favoritBacakomikco.class, MangaFavoriteBacakomikcoDbHelper::new, "userMangaFavoriteBacakomikco", MangaBacakomikcoDbHelper::new, "userMangaBacakomikco", MainFragmentDetailBacakomikco.class, "fav_bacakomikco.txt"),
        new Source(favoritFrench.class, MangaFavoriteFrenchDbHelper::new, "userMangaFavoriteFrench", MangaFrenchDbHelper::new, "userMangaFrench", MainFragmentDetailFrench.class, "fav_french.txt"),
        new Source(favoritKc.class, MangaFavoriteKcDbHelper::new, "userMangaFavoriteKc", MangaKcDbHelper::new, "userMangaKc", MainFragmentDetailKc.class, "fav_kc.txt"),
        new Source(favoritPortugal.class, MangaFavoritePortugalDbHelper::new, "userMangaFavoritePortugal", MangaPortugalDbHelper::new, "userMangaPortugal", MainFragmentDetailPortugal.class, "fav_pt.txt"),
        new Source(favoritSekte.class, MangaFavoriteSekteDbHelper::new, "userMangaFavoriteSekte", MangaSekteDbHelper::new, "userMangaSekte", MainFragmentDetailSekte.class, "fav_sekte.txt"),
        new Source(favoritSpanyol.class, MangaFavoriteSpanyolDbHelper::new, "userMangaFavoriteSpanyol", MangaSpanyolDbHelper::new, "userMangaSpanyol", MainFragmentDetailSpanyol.class, "fav_spanyol.txt"),
    };

    /** The screens write their backups under the literal /sdcard path and make the folder through Environment. */
    @Before
    public void pointExternalStorageAtSdcard() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
        // Deleting the backups here as well as after each test means a file already on the card
        // before the first test cannot satisfy or break an assertion.
        removeBackups();
    }

    @After
    public void removeBackups() {
        // File.delete just returns false for a file that was never written, so sources whose
        // backup did not appear are passed over quietly.
        for (Source s : SOURCES) new File("/sdcard/backupmangacan/" + s.backup).delete();
    }

    static <T extends Activity> T start(Class<T> type) {
        // setup() drives the activity through create, start and resume before it is returned.
        T screen = Robolectric.buildActivity(type, new Intent(ApplicationProvider.getApplicationContext(), type)).setup().get();
        // idleFor advances the main looper's clock by half a second, so callbacks a screen posts
        // with a delay up to that long run before the caller asserts on the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return screen;
    }

    /** Taps a row or cell of the screen and picks an entry of the dialog it opens. */
    static void choose(View cell, int entry) {
        cell.performClick();
        // The click only posts the dialog. Draining the looper here makes getLatestAlertDialog
        // return the dialog this click opened, not an older one.
        shadowOf(Looper.getMainLooper()).idle();
        // entry is the zero-based index in the dialog's item list, so 0 is the first choice, such
        // as open.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        // The second drain lets the chosen item's handler run, for example starting another
        // activity or finishing this one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the trash item and answers Yes. */
    static void clearAll(Activity screen) {
        shadowOf(screen).clickMenuItem(R.id.trash);
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button confirms the clear. Its work only runs after the following looper
        // drain.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String read(String name) throws Exception {
        // The file is read whole, with nothing trimmed, so callers compare its exact content,
        // including separators and the absence of a trailing newline.
        return new String(Files.readAllBytes(Paths.get("/sdcard/backupmangacan/" + name)));
    }

    static void insertManga(SQLiteDatabase db, String table, String title, String hidden, String genre) {
        ContentValues v = new ContentValues();
        v.put("ijudul", title);
        v.put("ihiddenkomik", hidden);
        v.put("igambar", "https://static.example/" + hidden + ".jpg");
        v.put("igenre", genre);
        db.insert(table, null, v);
    }

    static void insertFavourite(SQLiteDatabase db, String table, String hidden) {
        ContentValues v = new ContentValues();
        // A favourite row carries only the key. Its title, image and genre come from the manga row
        // with the same ihiddenkomik.
        v.put("ihiddenkomik", hidden);
        db.insert(table, null, v);
    }

    static View cellOf(Activity screen, int position) {
        GridView grid = screen.findViewById(R.id.gvManga);
        // Passing a null convertView makes the adapter inflate and bind a new cell, so this works
        // even if the grid has never laid out.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void eachFavouritesScreenListsOpensDeletesOneAndClearsAll() throws Exception {
        for (Source s : SOURCES) {
            String name = s.screen.getSimpleName();
            SQLiteDatabase manga = s.mangaHelper.apply(app).getWritableDatabase();
            insertManga(manga, s.mangaTable, "Alpha", "alpha-key", "Action");
            insertManga(manga, s.mangaTable, "Beta", "beta-key", "Comedy");
            SQLiteDatabase fav = s.favHelper.apply(app).getWritableDatabase();
            insertFavourite(fav, s.favTable, "alpha-key");
            insertFavourite(fav, s.favTable, "beta-key");
            insertFavourite(fav, s.favTable, "gone-key");  // no manga row: counted, not shown

            // The screen reads both helpers' tables when it starts, so all rows must be inserted
            // before this call.
            AppCompatActivity screen = start(s.screen);
            GridView grid = screen.findViewById(R.id.gvManga);
            assertEquals(name, "3 Items", screen.getSupportActionBar().getSubtitle().toString());
            assertEquals(name, 2, grid.getAdapter().getCount());
            // Once loading has finished, the spinner must be hidden and the empty-state view must
            // not show while cells exist.
            assertEquals(name, View.GONE, screen.findViewById(R.id.progressBar2).getVisibility());
            assertEquals(name, View.GONE, screen.findViewById(R.id.status).getVisibility());
            // Beta's favourite was inserted after Alpha's and gone-key has no cell, so the newest
            // shown favourite, Beta, sits at position 0.
            View newest = cellOf(screen, 0);
            assertEquals(name, "Beta", ((TextView) newest.findViewById(R.id.title)).getText().toString());
            // The count view of a cell shows the manga row's genre, here "Comedy".
            assertEquals(name, "Comedy", ((TextView) newest.findViewById(R.id.count)).getText().toString());

            // open: the source's detail screen with the key and the title
            choose(newest, 0);
            // getNextStartedActivity removes the intent it returns, so the later call after the
            // delete sees the restart, not this detail launch.
            Intent detail = shadowOf(screen).getNextStartedActivity();
            assertEquals(name, s.detail.getName(), detail.getComponent().getClassName());
            assertEquals(name, "beta-key", detail.getStringExtra("mangaHidden"));
            assertEquals(name, "Beta", detail.getStringExtra("mangaJudul"));

            // delete one: that favourite row goes, the backup holds the rest newest first, the screen restarts
            choose(cellOf(screen, 0), 1);
            // 3 rows minus Beta leaves 2, and the keyed count below proves that Beta's row, not
            // some other, was removed.
            assertEquals(name, 2, DatabaseUtils.queryNumEntries(fav, s.favTable));
            assertEquals(name, 0, DatabaseUtils.queryNumEntries(fav, s.favTable, "ihiddenkomik='beta-key'"));
            // The backup lists the remaining keys newest first, one per line. gone-key is still
            // there although no cell shows it, so the file is built from the favourites table
            // rather than from the grid.
            assertEquals(name, "gone-key\nalpha-key", read(s.backup));
            assertTrue(name, screen.isFinishing());
            // After a delete the screen finishes itself and starts a new instance of its own
            // class.
            assertEquals(name, s.screen.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

            AppCompatActivity again = start(s.screen);
            // Two favourite rows remain, but only alpha-key has a manga row, so the new screen
            // shows one cell.
            assertEquals(name, 1, ((GridView) again.findViewById(R.id.gvManga)).getAdapter().getCount());

            // clear all: the table is emptied and the backup file removed
            clearAll(again);
            assertEquals(name, 0, DatabaseUtils.queryNumEntries(fav, s.favTable));
            assertFalse(name, new File("/sdcard/backupmangacan/" + s.backup).exists());
            // A screen started after the clear shows the empty layout: count 0, grid gone, status
            // message shown and no spinner left running.
            AppCompatActivity empty = start(s.screen);
            assertEquals(name, "0 Items", empty.getSupportActionBar().getSubtitle().toString());
            assertEquals(name, View.GONE, empty.findViewById(R.id.gvManga).getVisibility());
            assertEquals(name, View.VISIBLE, empty.findViewById(R.id.status).getVisibility());
            assertEquals(name, View.GONE, empty.findViewById(R.id.progressBar2).getVisibility());
            // Both databases belong to this source only, so they are closed before the loop moves
            // on.
            manga.close();
            fav.close();
        }
    }

    @Test
    public void favouritesWithNoMatchingTitleLeaveNoSpinner() {
        // Only a favourite is seeded, with no manga row at all, as after a restore into a fresh
        // install.
        SQLiteDatabase fav = new MangaFavoriteSekteDbHelper(app).getWritableDatabase();
        insertFavourite(fav, "userMangaFavoriteSekte", "restored-key");
        AppCompatActivity screen = start(favoritSekte.class);
        assertEquals("1 Items", screen.getSupportActionBar().getSubtitle().toString());
        // The join yields no cells, yet loading must still end with the spinner hidden and the
        // status view shown.
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar2).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.status).getVisibility());
        fav.close();
    }
}
