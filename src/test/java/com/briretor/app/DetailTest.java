/*
 * Robolectric tests for the manga detail screens and detail fragments of several sources. Each
 * test seeds one title into a source's manga table with seed, starts a screen with open or host,
 * then polls the main looper with waitFor until background loading settles. Only then does it
 * check views, database rows, toasts and started intents. The shared bodies
 * chapterTabFilledFromTheWeb and favouriteToggle take helpers and table names as parameters, so
 * one body covers every source passed to it. StandIn.start runs before each test, and the chapter
 * and cover checks depend on what it serves.
 */
package com.briretor.app;

import static com.briretor.app.HomeTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * The application context both builds the intents and constructs every database helper handed
     * to the shared test bodies.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void web() {
        // Runs before every test method, so each one has it started before a screen fetches a
        // title page or cover.
        StandIn.start();
    }

    /**
     * Polls at most 300 rounds. Each round advances the paused main looper by 50 ms of virtual
     * time, then sleeps 20 ms of real time so background threads can post results. It stops early
     * once done holds, so the worst case is about 6 s real and 15 s looper time.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Checked again after the loop so that reaching the 300-round limit fails the test instead
        // of returning as if the condition had held.
        assertTrue(done.getAsBoolean());
    }

    /** One catalogue title (stubs/web/catalogue.txt) stored in a source's manga table. */
    static void seed(SQLiteOpenHelper helper, String table) {
        // The ihiddenkomik value "lantern_keeper" is the same key that open and host pass as
        // mangaHidden, which is how the screens find this row.
        ContentValues v = new ContentValues();
        v.put("ijudul", "Lantern Keeper");
        v.put("ihiddenkomik", "lantern_keeper");
        v.put("igambar", "https://static.example/lantern_keeper.jpg");
        v.put("ipengarang", "Seo Jae-min");
        v.put("istatus", "Ongoing");
        v.put("ipublished", "2019");
        v.put("igenre", "Action, Fantasy, Supernatural");
        v.put("isummary", "A night watchman learns that the lanterns of his town hold the souls of its founders.");
        v.put("ihiddenchapter", "4");
        v.put("irilis", "2024-05-02 18:30:00");
        helper.getWritableDatabase().insert(table, null, v);
    }

    Activity open(Class<? extends Activity> screen) {
        // Both extras match the seeded row, so a screen that reads its table by mangaHidden finds
        // the title inserted by seed.
        Intent intent = new Intent(app, screen).putExtra("mangaHidden", "lantern_keeper").putExtra("mangaJudul", "Lantern Keeper");
        // setup() drives the activity through create, start and resume, and the 500 ms idle then
        // runs whatever those callbacks posted to the main looper.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    static String text(Activity activity, int id) {
        // Fails with a ClassCastException if the id names a view that is not a TextView, and with
        // a NullPointerException if the activity lacks that id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fetches the title page, stores its chapters, then shows the Detail and Chapter tabs with them. */
    void chapterTabFilledFromTheWeb(Class<? extends Activity> screen, SQLiteOpenHelper mangaHelper, String mangaTable,
                                    SQLiteOpenHelper chapterHelper, String chapterTable, String firstChapter) throws Exception {
        // Seeding must come first because the screen reads the stored title as soon as it starts.
        seed(mangaHelper, mangaTable);
        Activity activity = open(screen);
        // The loading view being GONE alone is not enough; the title view must also exist, which
        // shows the detail tab was built.
        waitFor(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE
                && activity.findViewById(R.id.manga_details_title) != null);
        // Four chapter rows, numbered 1 to 4 in insertion order, must have been stored for this
        // title from the fetched page.
        assertEquals(List.of("1", "2", "3", "4"), rows(chapterHelper, "SELECT ino FROM " + chapterTable + " where ihiddenkomik='lantern_keeper' order by id"));
        // This query has no where clause, so it reads the first chapter row of the whole table,
        // which here is the only title's first chapter.
        String stored = rows(chapterHelper, "SELECT ihiddenchapter FROM " + chapterTable + " order by id").get(0);
        assertTrue(stored, stored.matches(firstChapter));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Chapter", tabs.getTabAt(1).getText().toString());
        assertEquals("Seo Jae-min", text(activity, R.id.manga_details_author));
        // the cover comes from the stand-in web through the image loader (its images are 40 x 60)
        ImageView cover = activity.findViewById(R.id.manga_details_image);
        // The image loads asynchronously, so the test waits until the loader has set a
        // BitmapDrawable before reading its width.
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // The chapter list must show exactly the four stored chapters; the null check covers the
        // moment before the fragment's view exists.
        waitFor(() -> activity.findViewById(R.id.lvManga) != null && ((ListView) activity.findViewById(R.id.lvManga)).getCount() == 4);
    }

    @Test
    public void komikcastDetailFillsItsChapterTabFromTheTitlePage() throws Exception {
        chapterTabFilledFromTheWeb(MainFragmentDetailKc.class, new MangaKcDbHelper(app), "userMangaKc",
                new ChapterKcDbHelper(app), "userChapterKc", "1#https://.*/lantern_keeper-chapter-1/");
    }

    @Test
    public void sekteDetailFillsItsChapterTabFromTheTitlePage() throws Exception {
        chapterTabFilledFromTheWeb(MainFragmentDetailSekte.class, new MangaSekteDbHelper(app), "userMangaSekte",
                new ChapterSekteDbHelper(app), "userChapterSekte", "1#https://.*/lantern_keeper-chapter-1/");
    }

    @Test
    public void bacakomikDetailFillsItsChapterTabFromTheTitlePage() throws Exception {
        chapterTabFilledFromTheWeb(MainFragmentDetailBacakomikco.class, new MangaBacakomikcoDbHelper(app), "userMangaBacakomikco",
                new ChapterBacakomikDbHelper(app), "userChapterBacakomikco", "1#lantern_keeper-chapter-1");
    }

    /** A title the site lacks: the screen says the server is busy and closes, with no tabs built on it. */
    @Test
    public void komikcastAndSekteDetailsCloseWithoutTabsForATitleTheSiteLacks() throws Exception {
        // Each screen is built with a key that has no seeded row and no page, so both must give up
        // on their own.
        for (Class<? extends Activity> screen : List.of(MainFragmentDetailSekte.class, MainFragmentDetailKc.class)) {
            Intent intent = new Intent(app, screen).putExtra("mangaHidden", "no_such_title").putExtra("mangaJudul", "No Such Title");
            AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(screen, intent).setup().get();
            // The screen finishing itself is the first sign it gave up; waitFor fails the test if
            // it never does.
            waitFor(activity::isFinishing);
            // The real sleep and the extra idle let the toast, posted around the finish, reach the
            // shadow before it is read.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals("server is busy, please try again later", ShadowToast.getTextOfLatestToast());
            // An empty fragment list proves no detail or chapter tab was attached before the
            // screen closed; the message names the failing screen.
            assertEquals(screen.getName(), List.of(), activity.getSupportFragmentManager().getFragments());
        }
    }

    /** Starts the screen that hosts the detail fragment; a fragment whose own screen stops at hidden data sits in a plain one. */
    Activity host(Class<? extends Activity> screen, Class<? extends Fragment> fragment) throws Exception {
        // With a screen given, the test starts it like open does and waits until the detail title
        // view is present.
        if (screen != null) {
            Activity activity = open(screen);
            waitFor(() -> activity.findViewById(R.id.manga_details_title) != null);
            return activity;
        }
        // With no screen, a bare AppCompatActivity hosts a new instance of the fragment, given the
        // same two keys in its arguments that open puts in the intent.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // newInstance needs a public no-argument constructor on the fragment class.
        Fragment f = fragment.newInstance();
        Bundle args = new Bundle();
        args.putString("mangaHidden", "lantern_keeper");
        args.putString("mangaJudul", "Lantern Keeper");
        f.setArguments(args);
        // commitNow attaches the fragment synchronously, so its view exists before the idle runs
        // its posted loading.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    /** Shows the stored title, then its menu item adds the favourite row and reopens the screen; the next visit removes it. */
    void favouriteToggle(Class<? extends Activity> screen, Class<? extends Fragment> fragment, SQLiteOpenHelper mangaHelper,
                         String mangaTable, SQLiteOpenHelper favHelper, String favTable, Class<?> reopened, String backup) throws Exception {
        // Seeded once before the loop, so both visits show the same stored row.
        seed(mangaHelper, mangaTable);
        String favs = "SELECT ihiddenkomik FROM " + favTable;
        File file = new File(Environment.getExternalStorageDirectory(), "backupmangacan/" + backup);
        // The first pass clicks fav_out and expects the favourite row; the second clicks fav_in
        // and expects the table empty. The second pass relies on the row the first one added.
        for (boolean adding : new boolean[]{true, false}) {
            Activity activity = host(screen, fragment);
            assertEquals("Lantern Keeper", text(activity, R.id.manga_details_title));
            assertEquals("Ongoing", text(activity, R.id.manga_details_status));
            assertEquals("Action, Fantasy, Supernatural", text(activity, R.id.manga_details_category));
            assertTrue(text(activity, R.id.manga_details_description).startsWith("A night watchman"));
            // clickMenuItem must report the item as handled, so the host has to have this item in
            // its menu.
            assertTrue(shadowOf(activity).clickMenuItem(adding ? R.id.fav_out : R.id.fav_in));
            assertEquals(adding ? List.of("lantern_keeper") : List.of(), rows(favHelper, favs));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // With no reopened class, the expected target is the class of the hosting activity
            // itself, as in the last call below.
            assertEquals(reopened == null ? activity.getClass().getName() : reopened.getName(), next.getComponent().getClassName());
            assertEquals("lantern_keeper", next.getStringExtra("mangaHidden"));
            // The old screen must be finishing, so the restart replaces it rather than stacking a
            // second copy.
            assertTrue(activity.isFinishing());
            if (backup != null) {
                // The backup file exists after adding and is gone after removing; after adding it
                // holds exactly the UTF-8 key "lantern_keeper".
                assertEquals(adding, file.exists());
                if (adding) assertEquals("lantern_keeper", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        }
    }

    @Test
    public void eachDetailFragmentShowsTheTitleAndTogglesItsFavourite() throws Exception {
        favouriteToggle(MangaDetailActivity.class, null, new MangaDbHelperIndonesia(app), "userMangaIndonesia",
                new MangaFavoriteIndonesiaDbHelper(app), "userMangaFavoriteIndonesia", MangaDetailActivity.class, null);
        favouriteToggle(MainFragmentDetailSpanyol.class, null, new MangaSpanyolDbHelper(app), "userMangaSpanyol",
                new MangaFavoriteSpanyolDbHelper(app), "userMangaFavoriteSpanyol", MainFragmentDetailSpanyol.class, "fav_spanyol.txt");
        favouriteToggle(MainFragmentDetailSekte.class, null, new MangaSekteDbHelper(app), "userMangaSekte",
                new MangaFavoriteSekteDbHelper(app), "userMangaFavoriteSekte", MainFragmentDetailSekte.class, "fav_sekte.txt");
        favouriteToggle(MainFragmentDetailKc.class, null, new MangaKcDbHelper(app), "userMangaKc",
                new MangaFavoriteKcDbHelper(app), "userMangaFavoriteKc", MainFragmentDetailKc.class, null);
        favouriteToggle(MainFragmentDetailBacakomikco.class, null, new MangaBacakomikcoDbHelper(app), "userMangaBacakomikco",
                new MangaFavoriteBacakomikcoDbHelper(app), "userMangaFavoriteBacakomikco", MainFragmentDetailBacakomikco.class, null);
        // From here the fragment sits in a plain host, yet it still restarts the source's own
        // detail screen named as reopened.
        favouriteToggle(null, EnglishDetailFragment.class, new MangaEnglishDbHelper(app), "userMangaEnglish",
                new MangaFavoriteEnglishDbHelper(app), "userMangaFavoriteEnglish", MainFragmentDetailEnglish.class, null);
        favouriteToggle(null, MangaDetailFragment.class, new MangaFrenchDbHelper(app), "userMangaFrench",
                new MangaFavoriteFrenchDbHelper(app), "userMangaFavoriteFrench", MainFragmentDetailFrench.class, null);
        favouriteToggle(null, MangacanDetailFragment.class, new MangaPortugalDbHelper(app), "userMangaPortugal",
                new MangaFavoritePortugalDbHelper(app), "userMangaFavoritePortugal", MainFragmentDetailPortugal.class, null);
        // Neither a reopened class nor a backup file is given, so the restart is expected to
        // target the plain host class and no file is checked.
        favouriteToggle(null, MangaDetailFragmentArab.class, new MangaArabDbHelper(app), "userMangaArab",
                new MangaFavoriteArabDbHelper(app), "userMangaFavoriteArab", null, null);
    }

    /** A title that is not in the source's table shows empty fields; the cover, on the CDN by default, is skipped. */
    @Test
    public void detailFragmentsShowATitleThatIsNotStored() throws Exception {
        // Nothing is seeded in this test, so no fragment finds a row for "lantern_keeper" and each
        // title view is expected to stay empty.
        for (Class<? extends Fragment> fragment : List.of(EnglishDetailFragment.class, KomikcastDetailFragment2.class,
                MangaDetailFragmentArab.class, MangaDetailFragmentIndonesia.class)) {
            assertEquals(fragment.getSimpleName(), "", text(host(null, fragment), R.id.manga_details_title));
        }
    }

    @Test
    public void englishFrenchAndPortugueseDetailsStopAtTheirHiddenChapterAddress() {
        for (Class<? extends Activity> screen : List.of(MainFragmentDetailEnglish.class, MainFragmentDetailFrench.class, MainFragmentDetailPortugal.class)) {
            // open fails during setup. The loop walks the cause chain until it finds the expected
            // message or reaches the root cause, and the assertion then requires that message.
            Throwable t = assertThrows(RuntimeException.class, () -> open(screen));
            while (t.getCause() != null && !"www.readerapp.example".equals(t.getMessage())) t = t.getCause();
            assertEquals("www.readerapp.example", t.getMessage());
        }
    }
}
