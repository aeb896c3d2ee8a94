/*
 * Runs each of the eight chapter-list fragments through the same Robolectric scenarios, with TABS
 * pairing every fragment with its chapter and history helpers, table names, reader activity and
 * row label pattern. Each test writes chapter and history rows straight into SQLite and hosts the
 * fragment in a bare AppCompatActivity through host. It then reads rows back through the list
 * adapter and taps them through open. host also stores the activity's controller, so a later pause
 * and resume acts on the most recently hosted activity.
 */
package com.briretor.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChapterTabsTest {
    /**
     * Every helper is opened on this application context, so the fragments under test read the
     * same databases the test writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** One chapter tab: its fragment, the chapter and history tables it reads, its reader and how a row shows chapter n. */
    static final class Tab {
        final Class<? extends Fragment> fragment;
        final Function<Context, SQLiteOpenHelper> chapters, history;
        /**
         * label is a String.format pattern taking the chapter number; the "%1$d" in one pattern
         * reuses that same number, so chapter 2 formats as "Chapter - Chapter 2 # k2".
         */
        final String chapterTable, historyTable, label;
        final Class<?> reader;

        Tab(Class<? extends Fragment> fragment, Function<Context, SQLiteOpenHelper> chapters, String chapterTable,
            Function<Context, SQLiteOpenHelper> history, String historyTable, Class<?> reader, String label) {
            this.fragment = fragment; this.chapters = chapters; this.chapterTable = chapterTable;
            this.history = history; this.historyTable = historyTable; this.reader = reader; this.label = label;
        }

        /**
         * Only the first tab counts as Indonesian: its chapter rows also get an ijudul column and
         * its row dialog is an item list, so chapter() and open() branch on this.
         */
        boolean indonesian() { return fragment == ChapterListFragment.class; }
    }

    /**
     * Entries follow the constructor's argument order; the helpers are constructor references, so
     * every apply opens a new helper on the given context.
     */
    static final Tab[] TABS = {
        new Tab(ChapterListFragment.class, ChapterIndonesiaDbHelper::new, "userChapterIndonesia", NoveldaDbHelper::new, "userNovelda", fullpage.class, "Chapter %d"),
        new Tab(ChapterListFragment2.class, ChapterBacakomikDbHelper::new, "userChapterBacakomikco", NoveldaBacakomikDbHelper::new, "userNoveldaBacakomikco", fullpageBacakomikco.class, "Chapter - Chapter %d"),
        new Tab(ChapterListFragment3.class, ChapterEnglishDbHelper::new, "userChapterEnglish", NoveldaEnglishDbHelper::new, "userNoveldaEnglish", fullpageEnglish.class, "Chapter - Chapter %d # k%1$d"),
        new Tab(ChapterListFragment4.class, ChapterFrenchDbHelper::new, "userChapterFrench", NoveldaFrenchDbHelper::new, "userNoveldaFrench", fullpageFrench.class, "Chapter %d"),
        new Tab(ChapterListFragment5.class, ChapterKcDbHelper::new, "userChapterKc", NoveldaKcDbHelper::new, "userNoveldaKc", fullpageKc.class, "Chapter - Chapter %d"),
        new Tab(ChapterListFragment6.class, ChapterPortugalDbHelper::new, "userChapterPortugal", NovelDbHelperPortugal::new, "userNoveldaPortugal", fullpagePortugal.class, "Chapter %d"),
        new Tab(ChapterListFragment7.class, ChapterSekteDbHelper::new, "userChapterSekte", NovelDbHelperSekte::new, "userNoveldaSekte", fullpageSekte.class, "Chapter - Chapter %d"),
        new Tab(ChapterListFragment8.class, ChapterSpanyolDbHelper::new, "userChapterSpanyol", NovelDbHelperSpanyol::new, "userNoveldaSpanyol", fullpageSpanyol.class, "Cap\u00edtulos - Chapter %d"),
    };

    @Before
    public void introAlreadySeen() {
        // commit writes synchronously, so the flag is stored before any fragment hosted later in
        // the test reads it.
        app.getSharedPreferences("getmaids", 0).edit().putString("awal_list", "ya").commit();
    }

    /**
     * This key is shared by chapter rows, history rows and the expected chapterHidden extra;
     * hidden(3) is "Chapter 3 # k3".
     */
    static String hidden(int n) { return "Chapter " + n + " # k" + n; }

    /** Chapters 1-3 of manga m1 (ino = n), one chapter of another manga, and chapter 1 of m1 already read. */
    void seed(Tab t) {
        SQLiteDatabase db = t.chapters.apply(app).getWritableDatabase();
        // The m2 row must stay out of the m1 list, which is why the tests expect three rows, not
        // four.
        for (int n = 1; n <= 3; n++) db.insert(t.chapterTable, null, chapter(t, "m1", n));
        db.insert(t.chapterTable, null, chapter(t, "m2", 9));
        db.close();
        // Chapter 1 starts as read, so its row is the one expected to show the read colour.
        markRead(t, 1);
    }

    /** A history row as the readers write it. */
    void markRead(Tab t, int n) {
        ContentValues read = new ContentValues();
        read.put("ijudul", "Title"); read.put("imanga", "Title"); read.put("ichapter", hidden(n));
        // itotalchapter 3 matches the three seeded m1 chapters; history() reads back ino and
        // itotalchapter from these rows.
        read.put("ikeya", "m1"); read.put("ipage", 1); read.put("ino", n); read.put("itotalchapter", 3);
        SQLiteDatabase db = t.history.apply(app).getWritableDatabase();
        db.insert(t.historyTable, null, read);
        db.close();
    }

    static ContentValues chapter(Tab t, String manga, int n) {
        ContentValues v = new ContentValues();
        v.put("ino", n); v.put("ihiddenchapter", hidden(n)); v.put("ihiddenkomik", manga);
        // The day part is "0" + n, so the timestamp stays two digits only for n from 1 to 9, which
        // covers every chapter seeded here.
        v.put("iwaktu", "2024-01-0" + n + " 10:00:00");
        // Indonesian rows store "Chapter n" in ijudul, which matches that tab's "Chapter %d"
        // label.
        if (t.indonesian()) v.put("ijudul", "Chapter " + n);
        return v;
    }

    /**
     * Replaced on every host call; the resume test pauses and resumes through it.
     */
    ActivityController<AppCompatActivity> controller;

    AppCompatActivity host(Tab t) throws Exception {
        // setup() takes the activity through create, start and resume before the fragment is
        // added, and commitNow attaches the fragment synchronously.
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        Fragment f = t.fragment.newInstance();
        Bundle args = new Bundle();
        // mangaHidden "m1" selects which manga's chapters and history the fragment reads.
        args.putString("mangaHidden", "m1");
        args.putString("mangaJudul", "Title");
        f.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // Running main-looper work due within 500 ms lets whatever the fragment posted during
        // attach finish before any assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    static ListView list(AppCompatActivity a) { return a.findViewById(R.id.lvManga); }

    /**
     * Builds a new row view from the adapter instead of reading the ListView's children, so it
     * works for positions that were never laid out.
     */
    static View row(AppCompatActivity a, int i) { return ((BaseAdapter) list(a).getAdapter()).getView(i, null, list(a)); }

    static String title(AppCompatActivity a, int i) { return ((TextView) row(a, i).findViewById(R.id.chapter_list_title)).getText().toString(); }

    /**
     * Casts the row background to ColorDrawable, so a row drawn with any other background fails
     * with ClassCastException.
     */
    static int colour(AppCompatActivity a, int i) { return ((ColorDrawable) row(a, i).findViewById(R.id.ListItemChapter).getBackground()).getColor(); }

    /** Taps row i and chooses "read" in the dialog it opens; returns the Intent the tab sends. */
    static Intent open(Tab t, AppCompatActivity a, int i) {
        row(a, i).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The Indonesian dialog picks item 0 of its list; the others click the view with id atas.
        if (t.indonesian()) shadowOf(dialog).clickOnItem(0);
        else dialog.findViewById(R.id.atas).performClick();
        // getNextStartedActivity removes the Intent from the shadow's queue, so each call returns
        // the next Intent the activity started.
        return shadowOf(a).getNextStartedActivity();
    }

    int[] history(Tab t, int ino) {
        try (Cursor c = t.history.apply(app).getReadableDatabase().rawQuery(
                "SELECT count(*), max(itotalchapter) FROM " + t.historyTable + " WHERE ikeya=? AND ino=?", new String[]{"m1", String.valueOf(ino)})) {
            c.moveToFirst();
            return new int[]{c.getInt(0), c.getInt(1)};
        }
    }

    static void assertReaderIntent(Tab t, Intent in, int n) {
        String tab = t.fragment.getSimpleName();
        // Every message carries the fragment's name, so a failure shows which tab broke;
        // total_chapter 3 is the whole manga's count, not the number of rows currently listed.
        assertEquals(tab, t.reader.getName(), in.getComponent().getClassName());
        assertEquals(tab, "Title", in.getStringExtra("judul"));
        assertEquals(tab, n, in.getIntExtra("idChapter", -1));
        assertEquals(tab, hidden(n), in.getStringExtra("chapterHidden"));
        assertEquals(tab, "m1", in.getStringExtra("mangaHidden"));
        assertEquals(tab, 3, in.getIntExtra("total_chapter", -1));
    }

    @Test
    public void eachTabListsMarksSortsSearchesAndOpensTheReader() throws Exception {
        for (Tab t : TABS) {
            String tab = t.fragment.getSimpleName();
            // before any chapter is stored the tab has no search view, and other menu items still work
            shadowOf(host(t)).clickMenuItem(android.R.id.home);
            // Seeding happens only after the empty host, so that first host finds no rows for m1.
            seed(t);
            AppCompatActivity a = host(t);
            // Three rows because the m2 chapter is left out.
            assertEquals(tab, 3, list(a).getAdapter().getCount());
            assertEquals(tab, String.format(t.label, 1), title(a, 0));
            // Row 0 is chapter 1, which seed marked read, so it must be black; row 1 is unread
            // chapter 2.
            int black = a.getResources().getColor(R.color.black), unread = a.getResources().getColor(R.color.splash_background);
            assertEquals(tab, black, colour(a, 0));
            assertEquals(tab, unread, colour(a, 1));

            shadowOf(a).clickMenuItem(R.id.action_asc);
            // After action_asc, row 0 is chapter 3, the reverse of the opening order.
            assertEquals(tab, String.format(t.label, 3), title(a, 0));

            SearchView search = (SearchView) shadowOf(a).getOptionsMenu().findItem(R.id.action_search).getActionView();
            // The upper-case query still matches exactly one row, while the other test searches in
            // lower case.
            search.setQuery("CHAPTER 2", true);
            assertEquals(tab, 1, list(a).getAdapter().getCount());
            // An empty query brings back all three rows.
            search.setQuery("", true);
            assertEquals(tab, 3, list(a).getAdapter().getCount());

            assertReaderIntent(t, open(t, a, 0), 3);
            // Opening chapter 3 adds exactly one history row with ino 3.
            assertEquals(tab, 1, history(t, 3)[0]);
        }
    }

    /** History keeps the chapter's ino and the full count even when the list is sorted and filtered. */
    @Test
    public void historyRowKeepsTheChapterInoAndTotalUnderSortAndSearch() throws Exception {
        for (Tab t : TABS) {
            seed(t);
            AppCompatActivity a = host(t);
            shadowOf(a).clickMenuItem(R.id.action_asc);
            ((SearchView) shadowOf(a).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery("chapter 3", true);
            open(t, a, 0);
            assertEquals(t.fragment.getSimpleName(), 1, history(t, 3)[0]);
            // History must record ino 3 and total 3, not position 0 or the filtered count of 1.
            assertEquals(t.fragment.getSimpleName(), 3, history(t, 3)[1]);
        }
    }

    /** A read chapter reopens with its own ino and adds no history; chapters read in the reader show as read on return. */
    @Test
    public void readChapterReopensByInoAndReadMarksRefreshOnResume() throws Exception {
        for (Tab t : TABS) {
            String tab = t.fragment.getSimpleName();
            seed(t);
            AppCompatActivity a = host(t);
            shadowOf(a).clickMenuItem(R.id.action_asc);
            // After sorting, position 2 is chapter 1, which is already read, so the Intent carries
            // ino 1.
            assertReaderIntent(t, open(t, a, 2), 1);
            // Still one row for ino 1, so reopening a read chapter added no history.
            assertEquals(tab, 1, history(t, 1)[0]);

            markRead(t, 3);
            // The history row for chapter 3 is written before the pause, so the resume is what
            // must refresh the colours.
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // getChildAt reads laid-out children, which is why the looper is idled first; child 0
            // is chapter 3.
            View shown = list(a).getChildAt(0).findViewById(R.id.ListItemChapter);
            assertEquals(tab, a.getResources().getColor(R.color.black), ((ColorDrawable) shown.getBackground()).getColor());
        }
    }
}
