/*
 * Runs the same list, open, delete-one and clear-all checks over the eight reading-history
 * screens, and adds two more tests. One covers the English screen's paged-reader entries; the
 * other round-trips backups written by the favourites and history screens through the home
 * screen's restore. Each Source adds the page-image table whose rows for a chapter go with its
 * history row, the reader class, the chapter line the row should show, and the dialog index of the
 * delete entry. Clicking, starting and file reading come from FavouritesTest, and polling and row
 * dumping from HomeTest. setUp prepares storage and the ImageLoader singleton before any screen is
 * started.
 */
package com.briretor.app;

import static com.briretor.app.FavouritesTest.choose;
import static com.briretor.app.FavouritesTest.clearAll;
import static com.briretor.app.FavouritesTest.read;
import static com.briretor.app.FavouritesTest.start;
import static com.briretor.app.HomeTest.rows;
import static com.briretor.app.HomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    /** One history screen with its history and page tables, the reader it opens, its backup file and its chapter line. */
    static final class Source {
        final Class<? extends AppCompatActivity> screen;
        final Function<Context, SQLiteOpenHelper> historyHelper, imageHelper;
        /**
         * chapterLine differs per source in its wording and in whether the chapter keeps its
         * suffix. For chapter "7#b" and page 3, LastRead and English show "7#b", while the others
         * show just "7".
         */
        final String historyTable, imageTable, backup, chapterLine;
        final Class<?> reader;
        /**
         * English puts two paged-reader entries at indices 1 and 2, so its delete entry is 3.
         * Every other screen has delete at index 1.
         */
        final int deleteEntry;

        Source(Class<? extends AppCompatActivity> screen, Function<Context, SQLiteOpenHelper> historyHelper, String historyTable,
               Function<Context, SQLiteOpenHelper> imageHelper, String imageTable, Class<?> reader, String backup,
               String chapterLine, int deleteEntry) {
            this.screen = screen; this.historyHelper = historyHelper; this.historyTable = historyTable;
            this.imageHelper = imageHelper; this.imageTable = imageTable; this.reader = reader; this.backup = backup;
            this.chapterLine = chapterLine; this.deleteEntry = deleteEntry;
        }
    }

    /**
     * The history and page tables differ per entry, so one source's rows never reach another's
     * screen.
     */
    static final Source[] SOURCES = {
        new Source(LastRead.class, NoveldaDbHelper::new, "userNovelda", ImageMangaIndonesiaDbHelper::new, "userImageMangaIndonesia", fullpage.class, "last_id.txt", "Chapter - 7#b Halaman 3", 1),
        new Source(LastReadBacakomikco.class, NoveldaBacakomikDbHelper::new, "userNoveldaBacakomikco", ImageMangaBacakomikDbHelper::new, "userImageMangaBacakomikco", fullpageBacakomikco.class, "last_bacakomikco.txt", "Chapter - 7 Page(s) 3", 1),
        new Source(LastReadEnglish.class, NoveldaEnglishDbHelper::new, "userNoveldaEnglish", ImageMangaEnglishDbHelper::new, "userImageMangaEnglish", fullpageEnglish.class, "last_en.txt", "Chapter - 7#b Page(s) 3", 3),
        new Source(LastReadFrench.class, NoveldaFrenchDbHelper::new, "userNoveldaFrench", ImageMangaFrenchDbHelper::new, "userImageMangaFrench", fullpageFrench.class, "last_french.txt", "Chapitre - 7 Page(s) 3", 1),
        new Source(LastReadKc.class, NoveldaKcDbHelper::new, "userNoveldaKc", ImageMangaKcDbHelper::new, "userImageMangaKc", fullpageKc.class, "last_kc.txt", "Chapter - 7 Page(s) 3", 1),
        new Source(LastReadPortugal.class, NovelDbHelperPortugal::new, "userNoveldaPortugal", ImageMangaPortugalDbHelper::new, "userImageMangaPortugal", fullpagePortugal.class, "last_pt.txt", "Chapitre - 7 Page(s) 3", 1),
        new Source(LastReadSekte.class, NovelDbHelperSekte::new, "userNoveldaSekte", ImageMangaSekteDbHelper::new, "userImageMangaSekte", fullpageSekte.class, "last_sekte.txt", "Chapter - 7 Page(s) 3", 1),
        new Source(LastReadSpanyol.class, NovelDbHelperSpanyol::new, "userNoveldaSpanyol", ImageMangaSpanishDbHelper::new, "userImageMangaSpanyol", fullpageSpanyol.class, "last_spanyol.txt", "Chapter - 7 Page(s) 3", 1),
    };

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
        removeBackups();
        // The source's home screen has set up the image loader before its history is opened.
        if (!ImageLoader.getInstance().isInited()) {
            // The isInited guard keeps the singleton, which outlives a single test in this runner,
            // from being initialised more than once.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
    }

    @After
    public void removeBackups() {
        // A missing file makes delete return false, which is ignored.
        for (Source s : SOURCES) new File("/sdcard/backupmangacan/" + s.backup).delete();
    }

    static void insertRead(SQLiteDatabase db, String table, String title, String chapter, String time, String key,
                           int page, int no, int total) {
        ContentValues v = new ContentValues();
        v.put("ijudul", title);
        // The title is stored in both imanga and ijudul. Backup lines list imanga first, so the
        // two fields come out alike, as in "Beta|Beta|2#a|…".
        v.put("imanga", title);
        v.put("ichapter", chapter);
        v.put("iwaktu", time);
        v.put("ikeya", key);
        v.put("ipage", page);
        // ifullpage is always "1" here, which is why the backup line at the delete step has 1 in
        // its seventh field.
        v.put("ifullpage", "1");
        // ino and itotalchapter become the reader's idChapter and total_chapter extras, 7 and 20
        // for Alpha.
        v.put("ino", no);
        v.put("itotalchapter", total);
        db.insert(table, null, v);
    }

    static void insertPage(SQLiteDatabase db, String table, String key, String chapter, String image) {
        ContentValues v = new ContentValues();
        v.put("ihiddenkomik", key);
        v.put("ihiddenchapter", chapter);
        // Page rows are found by both keys. Deleting a history row must remove only the pages
        // whose ihiddenkomik and ihiddenchapter match it.
        v.put("igambar", image);
        db.insert(table, null, v);
    }

    static String hoursAgo(int hours) {
        // Widening to long before multiplying keeps the milliseconds exact: 3 hours is 10,800,000.
        // The pattern matches the stored iwaktu text and uses the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - hours * 3600_000L));
    }

    private static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.listChapter);
        // A null convertView makes the adapter build a new row for each call.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachHistoryScreenListsNewestFirstOpensDeletesOneAndClearsAll() throws Exception {
        for (Source s : SOURCES) {
            String name = s.screen.getSimpleName();
            SQLiteDatabase history = s.historyHelper.apply(app).getWritableDatabase();
            // Alpha is three hours old and Beta carries a fixed older date, so newest-first
            // ordering puts Alpha at row 0.
            insertRead(history, s.historyTable, "Alpha", "7#b", hoursAgo(3), "alpha-key", 3, 7, 20);
            insertRead(history, s.historyTable, "Beta", "2#a", "2020-01-01 10:00:00", "beta-key", 5, 2, 9);
            SQLiteDatabase pages = s.imageHelper.apply(app).getWritableDatabase();
            // Alpha's chapter gets two pages and Beta's one, so the delete check can tell pages
            // that were removed from pages that were kept.
            insertPage(pages, s.imageTable, "alpha-key", "7#b", "https://static.example/a1.jpg");
            insertPage(pages, s.imageTable, "alpha-key", "7#b", "https://static.example/a2.jpg");
            insertPage(pages, s.imageTable, "beta-key", "2#a", "https://static.example/b1.jpg");

            AppCompatActivity screen = start(s.screen);
            ListView list = screen.findViewById(R.id.listChapter);
            assertEquals(name, "2 Items", screen.getSupportActionBar().getSubtitle().toString());
            assertEquals(name, 2, list.getAdapter().getCount());
            View newest = row(screen, 0);
            assertEquals(name, "Alpha", text(newest, R.id.chapter_list_title));
            assertEquals(name, s.chapterLine, text(newest, R.id.chapter_list_waktu));
            // The third line shows Alpha's iwaktu as relative time, three hours before now.
            assertEquals(name, "# 3 hours ago", text(newest, R.id.chapter_list_waktua));
            assertEquals(name, "Beta", text(row(screen, 1), R.id.chapter_list_title));

            // open: the source's reader with the extras it reads
            choose(newest, 0);
            // This pops the reader intent, so the intent read after the delete is the screen's
            // restart.
            Intent reader = shadowOf(screen).getNextStartedActivity();
            assertEquals(name, s.reader.getName(), reader.getComponent().getClassName());
            assertEquals(name, "Alpha", reader.getStringExtra("judul"));
            assertEquals(name, "7#b", reader.getStringExtra("chapterHidden"));
            assertEquals(name, "alpha-key", reader.getStringExtra("mangaHidden"));
            // The extras carry ino as idChapter and itotalchapter as total_chapter. The -1
            // defaults make a missing extra fail.
            assertEquals(name, 7, reader.getIntExtra("idChapter", -1));
            assertEquals(name, 20, reader.getIntExtra("total_chapter", -1));

            // delete one: that chapter's stored pages and its row go, the backup holds the rest
            choose(row(screen, 0), s.deleteEntry);
            // All of alpha-key's pages go, while Beta's single page stays.
            assertEquals(name, 0, DatabaseUtils.queryNumEntries(pages, s.imageTable, "ihiddenkomik='alpha-key'"));
            assertEquals(name, 1, DatabaseUtils.queryNumEntries(pages, s.imageTable, "ihiddenkomik='beta-key'"));
            assertEquals(name, 0, DatabaseUtils.queryNumEntries(history, s.historyTable, "ijudul='Alpha'"));
            // The remaining row is written as imanga, ijudul, ichapter, iwaktu, ikeya, ipage,
            // ifullpage, ino and itotalchapter joined by '|', with no trailing newline.
            assertEquals(name, "Beta|Beta|2#a|2020-01-01 10:00:00|beta-key|5|1|2|9", read(s.backup));
            // Deleting finishes this screen and starts a new instance of the same class.
            assertTrue(name, screen.isFinishing());
            assertEquals(name, s.screen.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

            // clear all: history and pages emptied, backup removed, the screen says there is no history
            clearAll(start(s.screen));
            // Clearing empties both the history table and every stored page row, not just Alpha's.
            assertEquals(name, 0, DatabaseUtils.queryNumEntries(history, s.historyTable));
            assertEquals(name, 0, DatabaseUtils.queryNumEntries(pages, s.imageTable));
            assertFalse(name, new File("/sdcard/backupmangacan/" + s.backup).exists());
            AppCompatActivity empty = start(s.screen);
            assertEquals(name, "0 Items", empty.getSupportActionBar().getSubtitle().toString());
            assertEquals(name, View.GONE, empty.findViewById(R.id.listChapter).getVisibility());
            // The no_result view shows the no_history string while the list is hidden.
            assertEquals(name, app.getString(R.string.no_history), ((TextView) empty.findViewById(R.id.no_result)).getText().toString());
            history.close();
            pages.close();
        }
    }

    @Test
    public void englishHistoryAlsoOpensThePagedReaderAtTheStartOrAtTheSavedPage() {
        SQLiteDatabase history = new NoveldaEnglishDbHelper(app).getWritableDatabase();
        insertRead(history, "userNoveldaEnglish", "Alpha", "7#b", hoursAgo(1), "alpha-key", 3, 7, 20);
        // The row is already committed, so closing the database before the screen starts does not
        // hide it.
        history.close();
        LastReadEnglish screen = start(LastReadEnglish.class);
        // Entries 1 and 2 open the same paged reader. Only position_main differs: 0 starts at the
        // beginning, and the saved ipage (3) resumes there.
        for (int entry = 1; entry <= 2; entry++) {
            choose(row(screen, 0), entry);
            // Each pass pops its own intent, so the second pass never sees the first pass's
            // launch.
            Intent reader = shadowOf(screen).getNextStartedActivity();
            assertEquals(FullScreenActivityEnglish.class.getName(), reader.getComponent().getClassName());
            assertEquals("7#b", reader.getStringExtra("hidden_chapter"));
            assertEquals("alpha-key", reader.getStringExtra("hidden_komik"));
            assertEquals(entry == 1 ? 0 : 3, reader.getIntExtra("position_main", -1));
            assertEquals(7, reader.getIntExtra("idChapter", -1));
            assertEquals(20, reader.getIntExtra("total_chapter", -1));
        }
    }

    @Test
    public void backupsWrittenByFavouritesAndHistoryRestoreTheSameRowsAtHome() throws Exception {
        SQLiteDatabase manga = new MangaDbHelperIndonesia(app).getWritableDatabase();
        SQLiteDatabase fav = new MangaFavoriteIndonesiaDbHelper(app).getWritableDatabase();
        SQLiteDatabase history = new NoveldaDbHelper(app).getWritableDatabase();
        // Keys are the lower-cased titles, so Gamma's favourite is "gamma-key". Favourites are
        // inserted in title order, which leaves Gamma newest.
        for (String title : new String[]{"Alpha", "Beta", "Gamma"}) {
            FavouritesTest.insertManga(manga, "userMangaIndonesia", title, title.toLowerCase() + "-key", "Drama");
            FavouritesTest.insertFavourite(fav, "userMangaFavoriteIndonesia", title.toLowerCase() + "-key");
        }
        insertRead(history, "userNovelda", "Alpha", "7#b", hoursAgo(3), "alpha-key", 3, 7, 20);
        insertRead(history, "userNovelda", "Beta", "2#a", "2020-01-01 10:00:00", "beta-key", 5, 2, 9);
        // Gamma is one hour old, newer than Alpha's three hours, so it is also row 0 on the
        // history screen.
        insertRead(history, "userNovelda", "Gamma", "1", hoursAgo(1), "gamma-key", 1, 1, 4);

        // deleting Gamma on each screen rewrites its backup file
        choose(FavouritesTest.cellOf(start(favorit.class), 0), 1);
        // Entry 1 is delete on both screens, so Gamma goes from each table and each backup file is
        // rewritten with the remaining rows.
        choose(row(start(LastRead.class), 0), 1);
        // The columns follow the field order of a history backup line, and the iwaktu ordering
        // keeps the comparison after restore independent of insert order.
        String historyColumns = "SELECT imanga, ijudul, ichapter, iwaktu, ikeya, ipage, ifullpage, ino, itotalchapter FROM userNovelda order by iwaktu DESC";
        List<String> favourites = rows(fav, "SELECT ihiddenkomik FROM userMangaFavoriteIndonesia");
        List<String> reads = rows(history, historyColumns);
        // Without Gamma the favourites read back as alpha-key then beta-key, already sorted, which
        // lets them match the sorted restored list below.
        assertEquals(Arrays.asList("alpha-key", "beta-key"), favourites);
        assertEquals(2, reads.size());

        // a fresh install: the tables are empty, the files stay on the card
        fav.execSQL("DELETE FROM userMangaFavoriteIndonesia");
        // Only the rows are deleted; the backup files written above remain in
        // /sdcard/backupmangacan for the restore to read.
        history.execSQL("DELETE FROM userNovelda");
        ActivityController<aplikasi_lain> home = Robolectric.buildActivity(aplikasi_lain.class);
        assertThrows(RuntimeException.class, home::setup);  // the home screen stops at its hidden key
        // The restore item is sent to the activity that setup left half built, since the menu is
        // never inflated on it.
        home.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_restore));
        // Restore reports its end with a toast. It is polled because nothing else marks when the
        // import is done.
        waitFor(() -> "Imported Successfully".equals(ShadowToast.getTextOfLatestToast()));

        List<String> restored = rows(fav, "SELECT ihiddenkomik FROM userMangaFavoriteIndonesia");
        // Restored favourites may come back in another order, so they are sorted before they are
        // compared.
        Collections.sort(restored);
        assertEquals(favourites, restored);
        assertEquals(reads, rows(history, historyColumns));
        // A history screen started after the restore lists both restored reads.
        assertEquals(2, ((ListView) start(LastRead.class).findViewById(R.id.listChapter)).getAdapter().getCount());
        manga.close();
        fav.close();
        history.close();
    }
}
