/*
 * Robolectric tests of the chapter readers. Opening any reader must end in an exception raised
 * from ApiUrlProvider before history rows are written. The long-page and paged fetch tasks, called
 * directly, must either build the page list or report a failure. Those tasks run on activities
 * built without onCreate, with the fields they read set by the test. StandIn starts the local web
 * process before each test so the fetches reach it.
 */
package com.briretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The chapter readers. Every reader reads an ApiUrlProvider value in onCreate (a URL, the hashId
 * field name, or an unused key), and those values do not decrypt here, so every reader stops
 * there; what comes after is checked on the reader's own fetch tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadersTest {
    /**
     * The tests expect this chapter to yield pages /pages/lantern_keeper/1/1.jpg to 5.jpg.
     */
    static final String CHAPTER = "https://komik.example/lantern_keeper-chapter-1/";

    @Before
    public void setUp() {
        StandIn.start();
    }

    /** Opening a chapter: each reader stops at its hidden value, before it records any history. */
    @Test
    public void everyReaderStopsAtItsHiddenValue() {
        // Both spellings of each extra are set so that one intent serves every reader; the chapter
        // extras pair a number with the URL as "1#" + CHAPTER.
        Intent intent = new Intent().putExtra("judul", "Lantern Keeper").putExtra("judulHidden", "Lantern Keeper")
                .putExtra("chapterHidden", "1#" + CHAPTER).putExtra("hidden_chapter", "1#" + CHAPTER)
                .putExtra("mangaHidden", "lantern_keeper").putExtra("hidden_komik", "lantern_keeper")
                .putExtra("idChapter", 1).putExtra("total_chapter", 4).putExtra("position_main", 0);
        List<Class<? extends Activity>> readers = Arrays.asList(fullpage.class, fullpageBacakomikco.class,
                fullpageEnglish.class, fullpageFrench.class, fullpageKc.class, fullpagePortugal.class,
                fullpageSekte.class, fullpageSpanyol.class, FullScreenActivity.class,
                FullScreenActivityEnglish.class, FullScreenActivityKc.class);
        for (Class<? extends Activity> reader : readers) {
            try {
                // setClass points the shared intent at each reader in turn. setup must throw, so
                // reaching fail means the reader got past that read.
                Robolectric.buildActivity(reader, intent.setClass(RuntimeEnvironment.getApplication(), reader)).setup();
                fail(reader.getSimpleName() + " got past its hidden value");
            } catch (RuntimeException e) {
                assertTrue(reader.getSimpleName() + ": " + e, thrownByApiUrlProvider(e));
            }
        }
        // The Komikcast and Sekte history tables must still be empty after every reader stopped.
        assertEquals(0, HomeTest.rows(new NoveldaKcDbHelper(RuntimeEnvironment.getApplication()), "SELECT * FROM userNoveldaKc").size());
        assertEquals(0, HomeTest.rows(new NovelDbHelperSekte(RuntimeEnvironment.getApplication()), "SELECT * FROM userNoveldaSekte").size());
    }

    /** The long-page scrapers turn a chapter page into the ad image followed by its pages in order. */
    @Test
    public void scrapersBuildTheLongPageFromTheChapterPage() {
        // The expected buffer holds the ad image first, then pages 1 to 5, with nothing between
        // the tags.
        StringBuilder pages = new StringBuilder("<img src=\"https://ads.example/ps.jpg\"/>");
        for (int k = 1; k <= 5; k++) {
            pages.append("<img src=\"https://komik.example/pages/lantern_keeper/1/").append(k).append(".jpg\"/>");
        }
        // Built without setup, so onCreate never runs; the fetch is called directly, with adsPsId
        // set by hand.
        fullpageKc kc = Robolectric.buildActivity(fullpageKc.class).get();
        kc.adsPsId = "https://ads.example/ps.jpg";
        // Kc and Sekte name their fetch methods differently, fetchInBackground and runFetch, but
        // both must append the same tags to htmlBuffer.
        kc.new PageLoadTask().fetchInBackground(CHAPTER);
        assertEquals(pages.toString(), kc.htmlBuffer.toString());
        fullpageSekte sekte = Robolectric.buildActivity(fullpageSekte.class).get();
        sekte.adsPsId = "https://ads.example/ps.jpg";
        sekte.new PageLoadTask().runFetch(CHAPTER);
        assertEquals(pages.toString(), sekte.htmlBuffer.toString());
    }

    /** A failed fetch on the worker thread shows "server is busy" and closes the reader. */
    @Test
    public void scrapersReportAFailedFetchOnTheUiThread() throws Exception {
        String missing = "https://komik.example/lantern_keeper-chapter-9/";
        fullpageSekte sekte = Robolectric.buildActivity(fullpageSekte.class).get();
        // onCreate never ran, so context is set by hand for the failure path to use.
        sekte.context = sekte;
        FullScreenActivityKc paged = Robolectric.buildActivity(FullScreenActivityKc.class).get();
        for (Runnable fetch : Arrays.<Runnable>asList(() -> sekte.new PageLoadTask().runFetch(missing),
                () -> paged.new ImageUrlFetchTask().runImageFetch(missing))) {
            // Each fetch runs on its own thread and is joined, so the failure handling it posts to
            // the main looper is queued but not yet run.
            Thread worker = new Thread(fetch);
            worker.start();
            worker.join();
        }
        // Running the main looper now delivers both posted failures, giving two toasts and two
        // finishing activities.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("server is busy, please try again later", ShadowToast.getTextOfLatestToast());
        assertTrue(sekte.isFinishing() && paged.isFinishing());
    }

    /**
     * Walks the cause chain and checks only the top frame of each throwable, so an exception
     * thrown deeper inside a call made from ApiUrlProvider does not count.
     */
    static boolean thrownByApiUrlProvider(Throwable e) {
        for (; e != null; e = e.getCause()) {
            if (e.getStackTrace().length > 0 && e.getStackTrace()[0].getClassName().equals(ApiUrlProvider.class.getName())) {
                return true;
            }
        }
        return false;
    }
}
