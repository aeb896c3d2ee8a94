/*
 * Shows one chapter of a manga as a swipeable pager of full-screen page images and keeps the
 * user's reading history. onCreate reads the intent extras and checks connectivity and VPN. It
 * then either loads page URLs already stored in the image table or fetches them with Volley,
 * stores them in one transaction and reads them back through loadChapterPages into
 * ImagePagerAdapter, which draws each image with Universal Image Loader. Reading progress goes
 * into the history table, and each history change is followed by resetBackupFiles, which rewrites
 * a pipe-separated text backup from all history rows. Leaving the chapter by back, refresh, the
 * single-page view or previous/next goes through an interstitial ad when one is loaded, and the
 * same action runs on dismissal, on ad error or at once when no ad is ready.
 */
package com.briretor.app;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullScreenActivity extends AppCompatActivity {
    /**
     * Page list for the pager, rebuilt by loadChapterPages from the image table. Each KeyValue
     * pairs the stored page number (ino) with the image URL, and the adapter reads the URL through
     * getValue. It stays null until a query returns rows.
     */
    private ArrayList<KeyValue> pages;

    /**
     * Preferences file "getmaids", read in onCreate for the ad, plugin and chapter-list switches.
     * It also holds the "awal" flag that the first-run dialog writes when its button is pressed.
     */
    SharedPreferences prefs;

    /**
     * Helper for the chapter table used by getNextChapter and getPreviousChapter; chapterDatabase
     * is reopened and closed inside each of those calls, so no connection is held between them.
     */
    private ChapterIndonesiaDbHelper chapterHelper;
    private SQLiteDatabase chapterDatabase;
    /**
     * Reassigned with a new instance in loadRecommendations and loadNewList, which open
     * mangaDatabase once per recommendation row to look up title, cover and genre.
     */
    private MangaDbHelperIndonesia mangaHelper;
    private SQLiteDatabase mangaDatabase;
    /**
     * Helper for the reading-history table userNovelda. The insert, update and existence check
     * each open novelDatabase and close it before returning, so the field never holds an open
     * database between calls.
     */
    private NoveldaDbHelper novelHelper;
    private SQLiteDatabase novelDatabase;
    private MangaDbHelperIndonesia mangaReadHelper;
    /**
     * Three separate helpers point at the same image table: imageReadHelper backs the
     * transactional insert of fetched pages, imageQueryHelper backs page loading and deletion, and
     * imageWriteHelper backs the existence check in hasChapterImages.
     */
    private ImageMangaIndonesiaDbHelper imageReadHelper;
    private SQLiteDatabase imageDatabase;
    private ImageMangaIndonesiaDbHelper imageQueryHelper;
    private SQLiteDatabase imageQueryDatabase;

    private ImageMangaIndonesiaDbHelper imageWriteHelper;
    private SQLiteDatabase imageWriteDatabase;

    /**
     * Set in loadRecommendations and loadNewList to read the userRekomendasi rows that feed the
     * two carousels of the chapter-list dialog.
     */
    private RekomendasiDbHelper recomHelper;
    private SQLiteDatabase recomDatabase;
    private RekomendasiDbHelper recomReadHelper;

    /**
     * Used by backupNovelData to read every history row when the backup text file is rebuilt.
     */
    private NoveldaDbHelper novelReadHelper;
    private SQLiteDatabase novelReadDatabase;

    /**
     * Volley queue created in onCreate. The chapter-page request is added with tag "TAG", onStop
     * cancels that tag once pages are stored, and onDestroy stops the whole queue.
     */
    RequestQueue requestQueue;

    // Image URLs from the plugin source arrive Base64-encoded
    public static String decodeIfNeeded(String url, boolean isplugin) {
        // Starts null, but each branch below assigns it: decoded text for plugin sources, an empty
        // string if UTF-8 is unavailable, or the input unchanged otherwise.
        String decodedUrl = null;

        if (isplugin) {
            try {
                byte[] data = Base64.decode(url.getBytes("UTF-8"), Base64.DEFAULT);
                // The decoded bytes become a String in the platform's default charset.
                decodedUrl = new String(data);
            } catch (UnsupportedEncodingException e) {
                decodedUrl = "";
            }
        } else {
            decodedUrl = url;
        }

        return decodedUrl;
    }

    /**
     * Chapter identity from the intent. title is the display title, mangaHidden and chapterHidden
     * key the database rows and the request URL, and chapterId is compared with totalChapter to
     * choose the navigation buttons.
     */
    String title, mangaHidden, chapterHidden;
    int chapterId,totalChapter;
    /**
     * Zero-based page index from the position_main extra. It is applied once as the pager's first
     * item and stored as ipage in a new history row.
     */
    private int startPage;
    Bundle extras;
    /**
     * Set to 1 only after onCreate passes the extras, connection and VPN checks. onBackPressed
     * uses it to decide whether to save history before closing.
     */
    int hasChapter = 0;
    boolean interRefresh;
    /**
     * Number of pages in the current chapter. It is the denominator of the action-bar subtitle and
     * the pager's offscreen limit.
     */
    private int pageCount;
    RecyclerView rekomRecycler = null;
    RecyclerView.Adapter rekomAdapter = null;
    RecyclerView.LayoutManager rekomLayoutManager;
    /**
     * Four index-aligned lists feeding the recommendation carousel: entry i of each list belongs
     * to the same manga. They are cleared before every reload in the chapter-list dialog.
     */
    ArrayList<String> rekomTitles = new ArrayList<String>();
    ArrayList<String> rekomImages = new ArrayList<String>();
    ArrayList<String> rekomGenres = new ArrayList<String>();
    ArrayList<String> rekomKeys = new ArrayList<String>();

    RecyclerView newRecycler = null;
    RecyclerView.Adapter newAdapter = null;
    RecyclerView.LayoutManager newLayoutManager;
    /**
     * Index-aligned lists for the second carousel, filled by loadNewList from the 'baru' category
     * and cleared together with the rekom lists.
     */
    ArrayList<String> newTitles = new ArrayList<String>();
    ArrayList<String> newImages = new ArrayList<String>();
    ArrayList<String> newGenres = new ArrayList<String>();
    ArrayList<String> newKeys = new ArrayList<String>();
    ConnectionChecker connectionChecker;
    /**
     * Last scale type applied by setFitCenter: true for FIT_CENTER, false for FIT_XY. The
     * full_layard menu item reads it to choose its icon and the next value of fullImage.
     */
    boolean fitCenter = false;
    /**
     * Kept from onCreateOptionsMenu so onOptionsItemSelected can look up the full_layard item and
     * change its icon.
     */
    private Menu optionsMenu;
    private JSONArray chapterArray = null;
    /**
     * The activity itself, used as the Context for dialogs, intents, database helpers, the image
     * loader configuration and the Volley error toast.
     */
    Context context = this;

    /**
     * Shows the action bar again with the chapter title and a subtitle built from the pager's
     * current item. For example, chapter "12" on item 0 of 20 pages gives "12 - 1/20".
     */
    private void updateActionBar(String pno) {
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setSubtitle(chapterHidden + " - " + (viewPager.getCurrentItem() + 1)+ "/" + pageCount);
        getSupportActionBar().show();
    }

    /**
     * Switches the window between fullscreen and forced non-fullscreen. Each branch sets one flag
     * and clears the opposite one, so the two flags are never set together.
     */
    private void setFullscreen(boolean fullscreen) {
        Window window = getWindow();
        if (fullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Hides the action bar and puts the window into fullscreen. The tap handler in
     * ImagePagerAdapter calls it on odd-numbered taps.
     */
    private void hideActionBar(String title) {
        getSupportActionBar().hide();
        setFullscreen(true);
    }

    /**
     * Chosen through the full_layard menu item: when true, pages created afterwards use FIT_XY;
     * when false, they use FIT_CENTER.
     */
    boolean fullImage = false;
    /**
     * Applies the scale type to whichever TouchImageView the imageView field holds, which
     * createPage reassigns for every page it inflates. It then records the choice in the fitCenter
     * field for the menu icon.
     */
    private void setFitCenter(boolean fitCenter) {

        if (fitCenter) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            fitCenter = true;
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            fitCenter = false;
        }
        this.fitCenter = fitCenter;
    }

    /**
     * Row count from the most recent loadChapterPages query.
     */
    int imageCount;
    /**
     * Reads every stored page row for this manga and chapter. When at least one exists, it builds
     * the pages list, sets up the pager and attaches a listener that refreshes the subtitle on
     * each page change. It is called from onCreate when pages are already stored and from the
     * fetch callback after they have been written.
     */
    private void loadChapterPages(String mangaHidden, String chapterHidden) {

        imageQueryDatabase = imageQueryHelper.getWritableDatabase();
        String queryString = "SELECT * FROM userImageMangaIndonesia where ihiddenkomik=? and ihiddenchapter=?";
        Cursor cursor = imageQueryDatabase.rawQuery(queryString, new String[]{String.valueOf(mangaHidden), String.valueOf(chapterHidden)});
        imageCount = cursor.getCount();

        // An empty result skips all pager setup and leaves pages, pageCount and listLoaded
        // unchanged, so the chapter-list menu then shows a toast instead of the dialog.
        if (cursor.getCount() != 0) {
            pages = new ArrayList<>();

            if (cursor.moveToFirst()) {
                do {
                    String ino = cursor.getString(cursor.getColumnIndex("ino"));
                    String ihiddenchapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
                    String ihiddenkomik = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
                    String igambar = cursor.getString(cursor.getColumnIndex("igambar"));

                    // Rows are taken in the order the query returns them; a page's pager position
                    // is its index in this list, not its ino value.
                    pages.add(new KeyValue(ino, igambar));

                } while (cursor.moveToNext());
            }

            // Unlocks the list_chapter menu action in onOptionsItemSelected.
            listLoaded = true;

            // A null "awal" preference means the first-run dialog has never been confirmed. Its
            // button writes the flag, so later chapters skip the dialog.
            firstRunFlag = prefs.getString("awal", null);
            if (firstRunFlag == null) {
                showInfoDialog();
            }

            pageCount = pages.size();

            ImagePagerAdapter adapter = new ImagePagerAdapter(pages, context);
            // The offscreen limit equals the page count, so the pager keeps every page
            // instantiated on both sides of the current one. createPage therefore runs for all
            // pages and the loader starts fetching every image of the chapter.
            viewPager.setOffscreenPageLimit(pageCount);
            viewPager.setAdapter(adapter);

            int initialPage;
            // startPage comes straight from the extras; ViewPager clamps an index past the last
            // page to the last page.
            initialPage = startPage;
            viewPager.setCurrentItem(initialPage);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The subtitle changes only while the action bar is visible; a hidden bar gets
                    // the current page number when updateActionBar shows it again.
                    updateTitle();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }

        // Cursor and database are closed on both the empty and the non-empty path.
        cursor.close();
        imageQueryDatabase.close();

    }

    /**
     * Forces a fresh download of the current chapter. It evicts each stored image URL from the
     * loader's disk and memory caches, deletes the chapter's page rows, then starts a new instance
     * of this activity and finishes this one. Because the rows are gone, the new instance finds no
     * stored pages and fetches them from the server again.
     */
    private void clearChapterAndReload(String mangaHidden, String chapterHidden) {
        imageQueryDatabase = imageQueryHelper.getWritableDatabase();
        Cursor cursor = imageQueryDatabase.rawQuery("SELECT * FROM userImageMangaIndonesia where ihiddenkomik=? and ihiddenchapter=?", new String[]{String.valueOf(mangaHidden), String.valueOf(chapterHidden)});

        if (cursor.getCount() != 0) {

            if (cursor.moveToFirst()) {
                do {
                    String igambar = cursor.getString(cursor.getColumnIndex("igambar"));

                    // drop the cached bitmap from both image caches
                    try {
                        // Eviction errors are swallowed per image, so one failure stops neither
                        // the loop nor the delete that follows.
                        com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(igambar, ImageLoader.getInstance().getDiskCache());
                        com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(igambar, ImageLoader.getInstance().getMemoryCache());
                    } catch (Exception e) {
                    }
                } while (cursor.moveToNext());
            }
            // The delete runs only when rows were found; with none, the method still goes on to
            // restart the activity.
            String query = "DELETE FROM userImageMangaIndonesia where ihiddenkomik=? and ihiddenchapter=?";
            try {
                imageQueryDatabase.execSQL(query, new Object[]{String.valueOf(mangaHidden), String.valueOf(chapterHidden)});
                Toast.makeText(getApplicationContext(), "Berhasil Hapus DB", Toast.LENGTH_LONG).show();
            } catch (SQLException throwable) {
                Toast.makeText(getApplicationContext(), "Gagal Hapus DB", Toast.LENGTH_LONG).show();
            }
        }
        cursor.close();
        imageQueryDatabase.close();
        // The replacement intent carries the same keys onCreate reads, with position_main set to 0
        // so reading restarts at the first page.
        Intent intent = new Intent(context,FullScreenActivity.class);
        intent.putExtra("judul",title);
        intent.putExtra("hidden_komik",mangaHidden);
        intent.putExtra("hidden_chapter",chapterHidden);
        intent.putExtra("position_main", 0);
        intent.putExtra("idChapter", chapterId);
        intent.putExtra("total_chapter", totalChapter);
        startActivity(intent);
        // Finishing removes the old instance, so back from the reloaded chapter does not land on
        // the instance that showed the deleted pages.
        finish();
    }

    /**
     * Most recent page request, tagged "TAG" so onStop can cancel it through the queue.
     */
    JsonObjectRequest pageRequest;
    private InterstitialAd interstitialAd;

    private void logPageInfo(String title, String hidden) {
        String logMessage = "Indonesia - Next Page " + title + " " + hidden;
    }

    TextView titleText = null;
    RelativeLayout layout = null;
    private int lastPageViewed = 0;
    TextView subtitleText = null;

    /**
     * Sets the same title and subtitle as updateActionBar but never shows the bar, so page swipes
     * change the text only when the bar is already visible.
     */
    private void updateTitle() {
        if (getSupportActionBar().isShowing()) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setSubtitle(chapterHidden + " - " + (viewPager.getCurrentItem() + 1)+ "/" + pageCount);
        }
    }

    /**
     * Returns the hidden key of the chapter with the smallest ino greater than id for this manga,
     * or null when id is already the highest stored. For stored ino values 3, 4 and 7 and id 4,
     * the ascending order puts ino 7 first, so its key is returned.
     */
    public String getNextChapter(int id, String mangaHidden) {
        chapterDatabase = chapterHelper.getWritableDatabase();
        Cursor c = chapterDatabase.rawQuery("SELECT ihiddenchapter FROM userChapterIndonesia WHERE ino > ? and ihiddenkomik=? order by ino asc", new String[]{String.valueOf(id), String.valueOf(mangaHidden)});
        String chapter = null;
        if (c != null && c.moveToFirst()) {
            chapter = c.getString(0);
        }
        c.close();
        chapterDatabase.close();
        return chapter;
    }

    /**
     * Rebuilds the backup file from scratch: it ensures the backup folder exists, deletes
     * last_id.txt, then lets backupNovelData write one record per history row. The delete comes
     * first because both record writers open the file in append mode, so without it every record
     * would be written again after the old ones.
     */
    public void resetBackupFiles() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/backupmangacan/");
        dir.mkdirs();
        File lastFile = new File("/sdcard/backupmangacan/last_id.txt");
        lastFile.delete();
        backupNovelData();
    }

    /**
     * Receives the parsed JSON body of a successful page request. Volley errors never reach it,
     * because fetchChapterPages finishes the activity instead.
     */
    public interface PageCallback {
        void onResponse(JSONObject pages);
    }

    /**
     * Queues a GET for this chapter's page list; the URL is baseUrl followed by the mangaHidden
     * field, "&chapter=" and the chapterHidden field. On success, Volley hands the JSON to the
     * callback on the main thread; on any Volley error, a busy-server toast appears and the
     * activity finishes.
     */
    public void fetchChapterPages(final PageCallback callback) {
        pageRequest = new JsonObjectRequest(Request.Method.GET, baseUrl + mangaHidden + "&chapter=" + chapterHidden, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "Server Sibuk, Cobalah beberapa saat lagi!", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });

        pageRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // This tag must match the one cancelled in onStop.
        // Adding request to request queue
        pageRequest.setTag("TAG");
        requestQueue.add(pageRequest);
    }

    /**
     * Adds a history row for a chapter opened for the first time, stamped with the current local
     * time as yyyy-MM-dd HH:mm:ss. Because this format is fixed-width, ordering iwaktu as text
     * sorts rows by time. ifullpage is 1 and ipage is the start page; ino and itotalchapter are
     * left for updateNovelHistory.
     */
    public void insertNovelHistory(String title,String mangaHidden,String chapterHidden, int startPage) {
        novelDatabase = novelHelper.getWritableDatabase();
        ContentValues cv;
        cv = new ContentValues();
        String waktuSekarang = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        cv.put("ijudul", title);
        // ijudul and imanga both receive the title.
        cv.put("imanga", title);
        cv.put("ichapter", chapterHidden);
        cv.put("iwaktu", waktuSekarang);
        cv.put("ikeya", mangaHidden);
        cv.put("ifullpage", 1);
        cv.put("ipage", startPage);
        // insert row
        novelDatabase.insert("userNovelda", null, cv);
        novelDatabase.close();
    }

    /**
     * Updates the current chapter's history row with the chapter number, total chapters,
     * zero-based page index and a fresh timestamp. The row is matched by the activity's
     * mangaHidden and chapterHidden fields, so the title, mangaHidden and chapterHidden arguments
     * do not choose the row. When no row matches, nothing changes.
     */
    public void updateNovelHistory(String title,String mangaHidden,String chapterHidden,String ino,String chapterTotal, int startPage) {
        novelDatabase = novelHelper.getWritableDatabase();
        ContentValues cv;
        String waktuSekarang = null;
        try {
            cv = new ContentValues();
            waktuSekarang = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
            // Both counts are stored as the strings that callers build with Integer.toString.
            cv.put("itotalchapter", chapterTotal);
            cv.put("ino", ino);
            cv.put("ipage", startPage);
            cv.put("iwaktu", waktuSekarang);
            novelDatabase.update("userNovelda", cv, "ikeya=? and ichapter=?", new String[]{String.valueOf(this.mangaHidden), String.valueOf(this.chapterHidden)});
        } catch (SQLException throwable) {
            Toast.makeText(getApplicationContext(), "SQL ERROR", Toast.LENGTH_LONG).show();
        }

        novelDatabase.close();

    }

    /**
     * Appends one history record to last_id.txt as nine pipe-separated fields,
     * title|manga|chapter|waktu|keya|page|fullpage|ino|totalchapter, with no trailing newline.
     * backupNovelData uses it only for the final row, so the file does not end with an empty line.
     */
    public void writeLastIdRecord(String title,String manga,String chapter,String waktu,String keya, int page,String fullpage,int ino, int totalchapter) {

        String jd = title + "|" + manga + "|" + chapter + "|" + waktu + "|" + keya + "|" + page + "|" + fullpage + "|" + ino + "|" + totalchapter;

        //write the string out to a file
        FileOutputStream fop = null;
        String content = jd;
        String filename = "/sdcard/backupmangacan/last_id.txt";
        try {
            // The second argument opens the file in append mode, which is why resetBackupFiles
            // deletes the file before a rebuild.
            fop = new FileOutputStream(filename,true);

            // get the content in bytes
            byte[] contentInBytes = content.getBytes();

            fop.write(contentInBytes);

        } catch (FileNotFoundException e) {
            // Write failures, including a missing folder or a refused permission, are only logged:
            // the record is not written and no error reaches the caller.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fop != null) {
                    fop.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns true when at least one page row exists for this manga and chapter; onCreate uses it
     * to choose between the local table and a network fetch. On SQLException it shows a toast and
     * returns false, which sends onCreate down the fetch path.
     */
    public boolean hasChapterImages(String mangaHidden,String chapterHidden) {
        boolean exist = false;
        imageWriteDatabase = imageWriteHelper.getWritableDatabase();
        try{
            String query = "SELECT * FROM userImageMangaIndonesia WHERE ihiddenkomik=? and ihiddenchapter=?";
            Cursor c = imageWriteDatabase.rawQuery(query, new String[]{String.valueOf(mangaHidden), String.valueOf(chapterHidden)});
            exist = c.moveToFirst();
            c.close();
            imageWriteDatabase.close();
        }catch (SQLException throwable){
            Toast.makeText(getApplicationContext(), "SQL ERROR", Toast.LENGTH_LONG).show();
        }
        return exist;
    }

    /**
     * Mirror of getNextChapter: returns the key of the chapter with the largest ino below id, or
     * null when id is the lowest stored. For stored ino values 3, 4 and 7 and id 7, the descending
     * order puts ino 4 first, so its key is returned.
     */
    public String getPreviousChapter(int id, String mangaHidden) {

        chapterDatabase = chapterHelper.getWritableDatabase();
        Cursor c = chapterDatabase.rawQuery("SELECT ihiddenchapter FROM userChapterIndonesia WHERE ino < ? and ihiddenkomik=? order by ino desc", new String[]{String.valueOf(id), String.valueOf(mangaHidden)});
        String chapter = null;
        if (c != null && c.moveToFirst()) {
            chapter = c.getString(0);
        }
        c.close();
        chapterDatabase.close();
        return chapter;
    }

    /**
     * Walks every history row, newest first by iwaktu, and writes each one to last_id.txt,
     * newline-terminated except the last. With three rows, i runs 1, 2, 3, and only i = 3
     * satisfies i > jumdata - 1 = 2, so the file holds three records with no trailing newline. An
     * empty table writes nothing, which leaves no file after resetBackupFiles has deleted it.
     */
    public void backupNovelData() {
        novelReadDatabase = novelReadHelper.getWritableDatabase();
        Cursor cursor = novelReadDatabase.rawQuery("SELECT * FROM userNovelda order by iwaktu DESC", null);
        int jumdata = cursor.getCount();
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                int i = 1;
                do {
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String ijudul = cursor.getString(cursor.getColumnIndex("ijudul"));
                    String imanga = cursor.getString(cursor.getColumnIndex("imanga"));
                    String ichapter = cursor.getString(cursor.getColumnIndex("ichapter"));
                    String iwaktu = cursor.getString(cursor.getColumnIndex("iwaktu"));
                    String ikeya = cursor.getString(cursor.getColumnIndex("ikeya"));
                    int ipage = cursor.getInt(cursor.getColumnIndex("ipage"));
                    String ifullpage = cursor.getString(cursor.getColumnIndex("ifullpage"));
                    int ino = cursor.getInt(cursor.getColumnIndex("ino"));
                    int itotalchapter = cursor.getInt(cursor.getColumnIndex("itotalchapter"));

                    // the last record is written without a trailing newline
                    if (i > jumdata - 1) {
                        // The final row goes through writeLastIdRecord; every earlier row goes
                        // through appendLastIdLine.
                        writeLastIdRecord(ijudul, imanga,ichapter,iwaktu,ikeya, ipage,ifullpage,ino,itotalchapter);
                    } else {
                        appendLastIdLine(ijudul, imanga,ichapter,iwaktu,ikeya, ipage,ifullpage,ino,itotalchapter);
                    }

                    i++;

                } while (cursor.moveToNext());
            }

        }
        cursor.close();
        novelReadDatabase.close();
    }

    /**
     * Same nine-field record format as writeLastIdRecord, but ending in a newline. backupNovelData
     * uses it for every row except the last.
     */
    public void appendLastIdLine(String title,String manga,String chapter,String waktu,String keya, int page,String fullpage,int ino, int totalchapter) {

        String jd = title + "|" + manga + "|" + chapter + "|" + waktu + "|" + keya + "|" + page + "|" + fullpage + "|" + ino + "|" + totalchapter + "\n";

        //write the string out to a file
        FileOutputStream fop = null;
        String content = jd;
        String filename = "/sdcard/backupmangacan/last_id.txt";
        try {
            fop = new FileOutputStream(filename,true);

            // get the content in bytes
            byte[] contentInBytes = content.getBytes();

            fop.write(contentInBytes);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fop != null) {
                    fop.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns true when a history row exists for this chapter key and manga key. onCreate inserts
     * a new row only when this returns false, so reopening a chapter through onCreate does not add
     * a second row. An SQLException shows a toast and returns false.
     */
    public boolean hasNovelHistory(String mangaHidden,String chapterHidden) {
        boolean exist = false;
        novelDatabase = novelHelper.getWritableDatabase();
        try{
            String query = "SELECT * FROM userNovelda WHERE ichapter=? and ikeya=?";
            Cursor c = novelDatabase.rawQuery(query, new String[]{String.valueOf(chapterHidden), String.valueOf(mangaHidden)});
            exist = c.moveToFirst();
            c.close();
            novelDatabase.close();
        }catch (SQLException throwable){
            Toast.makeText(getApplicationContext(), "SQL ERROR", Toast.LENGTH_LONG).show();
        }
        return exist;
    }

    // Detects an active VPN by the names of the network interfaces that are up
    public boolean isUsingVpn (){
        // iface keeps the name of the most recent interface found up, and the check runs after
        // every interface. Names are matched as substrings, so "tun0" or "ppp0" count. An error
        // while listing interfaces is logged and treated as no VPN.
        String iface = "";
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp())
                    iface = networkInterface.getName();
                if ( iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
                    return true;
                }
            }
        } catch (SocketException e1) {
            e1.printStackTrace();
        }
        return false;
    }

    /**
     * Fills the four rekom lists. For each userRekomendasi row in category 'rekom', it looks up
     * the manga's title, cover URL and genre by hidden key and appends them together with the key,
     * which keeps the lists index-aligned. A key with no manga row adds nothing, and a key
     * matching several rows adds one entry per row. The lists are appended to, so callers clear
     * them first.
     */
    public void loadRecommendations(){
        mangaHelper = new MangaDbHelperIndonesia(this);
        recomHelper = new RekomendasiDbHelper(this);
        recomDatabase = recomHelper.getWritableDatabase();
        String querya = "SELECT * FROM userRekomendasi where ikategori='rekom'";
        Cursor cursora = recomDatabase.rawQuery(querya, null);

        if (cursora.getCount() != 0) {
            if (cursora.moveToFirst()) {
                do {
                    String ihidden = cursora.getString(cursora.getColumnIndex("ihidden"));
                    // The manga database is opened and closed once per recommendation row.
                    mangaDatabase = mangaHelper.getWritableDatabase();
                    String queryb = "SELECT ijudul,igambar,igenre FROM userMangaIndonesia where ihiddenkomik=?";
                    Cursor cursorb = mangaDatabase.rawQuery(queryb, new String[]{String.valueOf(ihidden)});

                    if (cursorb.getCount() != 0) {
                        if (cursorb.moveToFirst()) {
                            do {
                                String ijudul = cursorb.getString(cursorb.getColumnIndex("ijudul"));
                                String igambar = cursorb.getString(cursorb.getColumnIndex("igambar"));
                                String igenre = cursorb.getString(cursorb.getColumnIndex("igenre"));
                                rekomTitles.add(ijudul);
                                rekomImages.add(igambar);
                                rekomGenres.add(igenre);
                                rekomKeys.add(ihidden);
                            } while (cursorb.moveToNext());
                        }
                    }
                    cursorb.close();
                    mangaDatabase.close();

                } while (cursora.moveToNext());
            }
        }

        cursora.close();
        recomDatabase.close();


    }

    /**
     * Same lookup as loadRecommendations, but for category 'baru'; it fills the four new lists for
     * the second carousel and likewise only appends.
     */
    public void loadNewList(){
        mangaHelper = new MangaDbHelperIndonesia(this);
        recomHelper = new RekomendasiDbHelper(this);
        recomDatabase = recomHelper.getWritableDatabase();
        String querya = "SELECT * FROM userRekomendasi where ikategori='baru'";
        Cursor cursora = recomDatabase.rawQuery(querya, null);

        if (cursora.getCount() != 0) {
            if (cursora.moveToFirst()) {
                do {
                    String ihidden = cursora.getString(cursora.getColumnIndex("ihidden"));
                    mangaDatabase = mangaHelper.getWritableDatabase();
                    String queryb = "SELECT ijudul,igambar,igenre FROM userMangaIndonesia where ihiddenkomik=?";
                    Cursor cursorb = mangaDatabase.rawQuery(queryb, new String[]{String.valueOf(ihidden)});

                    if (cursorb.getCount() != 0) {
                        if (cursorb.moveToFirst()) {
                            do {
                                String ijudul = cursorb.getString(cursorb.getColumnIndex("ijudul"));
                                String igambar = cursorb.getString(cursorb.getColumnIndex("igambar"));
                                String igenre = cursorb.getString(cursorb.getColumnIndex("igenre"));
                                newTitles.add(ijudul);
                                newImages.add(igambar);
                                newGenres.add(igenre);
                                newKeys.add(ihidden);
                            } while (cursorb.moveToNext());
                        }
                    }
                    cursorb.close();
                    mangaDatabase.close();

                } while (cursora.moveToNext());
            }
        }

        cursora.close();
        recomDatabase.close();


    }
    /**
     * Image view of the most recently inflated page; createPage overwrites it and setFitCenter
     * acts on it.
     */
    TouchImageView imageView;
    /**
     * Root view of the most recently inflated page, reassigned by createPage.
     */
    View pageView = null;
    /**
     * With a loaded chapter, back saves the current page and chapter counts into history, rebuilds
     * the backup file and finishes. When an interstitial is loaded it is shown first, and the same
     * three steps run from its dismissal or error callback, so the activity stays open until the
     * ad closes or fails.
     */
    @Override
    public void onBackPressed() {
        // hasChapter stays 0 when there were no extras, no connection or an active VPN. In those
        // cases back closes the screen.
        if(hasChapter == 0){
            super.onBackPressed();
        }else {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        updateNovelHistory(title,mangaHidden,chapterHidden,Integer.toString(chapterId),Integer.toString(totalChapter),viewPager.getCurrentItem());
                        resetBackupFiles();
                        finish();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        updateNovelHistory(title,mangaHidden,chapterHidden,Integer.toString(chapterId),Integer.toString(totalChapter),viewPager.getCurrentItem());
                        resetBackupFiles();
                        finish();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            } else {
                // Without a loaded ad, the history update, backup rebuild and finish run at once.
                updateNovelHistory(title,mangaHidden,chapterHidden,Integer.toString(chapterId),Integer.toString(totalChapter),viewPager.getCurrentItem());
                resetBackupFiles();
                finish();
            }
        }
    }

    /**
     * Sets up the image loader, preferences, database helpers, request queue and ad, then decides
     * where the pages come from. Without extras nothing loads; offline or with a detected VPN,
     * only a toast appears. Otherwise stored pages load immediately. If none are stored, a history
     * row is added when missing, the backup is rebuilt and the page list is fetched.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_full_screen);

        // Display options shared by every page: memory and disk caching, EXIF orientation, RGB_565
        // bitmaps at two bytes per pixel instead of four, and no downscaling.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE)
                .build();

        // Three loader threads take requests in FIFO order. MD5 file names key the disk cache by
        // URL, so clearChapterAndReload can evict entries by URL.
        imageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(displayOptions)
                .build();

        // init runs on every onCreate against the singleton loader; once it has a configuration,
        // Universal Image Loader keeps the first one and ignores later init calls.
        imageLoader.init(imageLoaderConfig);

        prefs = getSharedPreferences("getmaids", MODE_PRIVATE);

        // Each switch defaults to true when the preference is absent.
        interRead = prefs.getBoolean("inter_read",true);
        interRefresh = prefs.getBoolean("inter_refresh",true);
        boolean hideChapterList = prefs.getBoolean("hide_listchapter",true);
        boolean isplugin = prefs.getBoolean("isPlugin",true);
        boolean admobBanned = prefs.getBoolean("admob_banned", true);

        this.hideChapterList = hideChapterList;
        // isPlugin decides whether fetched image URLs go through the Base64 branch of
        // decodeIfNeeded.
        this.isPlugin = isplugin;
        this.admobBanned = admobBanned;

        ApiUrlProvider apiUrlProvider = new ApiUrlProvider();
        // baseUrl is derived from the package name by ApiUrlProvider and prefixes every page
        // request.
        baseUrl = apiUrlProvider.decryptValueE(context.getPackageName());

        requestQueue = Volley.newRequestQueue(context);
        imageWriteHelper = new ImageMangaIndonesiaDbHelper(this);
        imageReadHelper = new ImageMangaIndonesiaDbHelper(this);
        imageQueryHelper = new ImageMangaIndonesiaDbHelper(this);

        chapterHelper = new ChapterIndonesiaDbHelper(context);

        novelReadHelper = new NoveldaDbHelper(context);
        novelHelper = new NoveldaDbHelper(context);
        recomReadHelper = new RekomendasiDbHelper(context);
        mangaReadHelper = new MangaDbHelperIndonesia(context);

        connectionChecker = new ConnectionChecker(context);

        // Connectivity is checked only here, before any page source is chosen.
        connected = connectionChecker.isConnected();
        loadingBar = (ProgressBar) findViewById(R.id.loading);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The interstitial starts loading now. Back and the menu actions check isAdLoaded later
        // and act directly when it is not ready.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_ads_inter));
        interstitialAd.loadAd();

        extras = getIntent().getExtras();

        if (extras != null) {

            title = extras.getString("judul");
            mangaHidden = extras.getString("hidden_komik");
            chapterHidden = extras.getString("hidden_chapter");
            // getInt returns 0 for a missing key, so intents without position_main, such as the
            // chapter-navigation ones, start on the first page.
            startPage = extras.getInt("position_main");
            chapterId = extras.getInt("idChapter");
            totalChapter = extras.getInt("total_chapter");

            // Offline, only a toast appears. hasChapter stays 0, so back closes the screen.
            if (connected) {

                boolean vpnActive = isUsingVpn();
                if(vpnActive){
                    Toast.makeText(getBaseContext(), "Dilarang menggunakan VPN", Toast.LENGTH_SHORT).show();
                } else{
                    // Marks the chapter for onBackPressed before its pages are actually available.
                    hasChapter = 1;

                    // Pages already stored for this chapter are shown without a network request.
                    if (hasChapterImages(mangaHidden, chapterHidden)) {

                        loadChapterPages(mangaHidden, chapterHidden);

                    } else {

                        boolean hasHistory = hasNovelHistory(mangaHidden,chapterHidden);

                        // History is inserted only when the chapter is first opened, and the
                        // backup is rebuilt so it includes the new row.
                        if(!hasHistory){
                            insertNovelHistory(title,mangaHidden,chapterHidden, startPage);
                            resetBackupFiles();
                        }

                        fetchChapterPages(new PageCallback() {
                            @Override
                            public void onResponse(JSONObject response) {

                                if (response != null) {
                                    try {
                                        // All inserts happen inside one transaction, marked
                                        // successful only when the array has entries. An empty
                                        // response or a JSON error partway through the loop
                                        // therefore commits nothing, and endTransaction rolls
                                        // back.
                                        imageDatabase = imageReadHelper.getWritableDatabase();
                                        imageDatabase.beginTransaction();
                                        int dataLength;
                                        try {

                                        // INSERT OR REPLACE replaces a row that conflicts with an
                                        // existing key instead of raising an error.
                                        SQLiteStatement stmt = imageDatabase.compileStatement("INSERT OR REPLACE INTO userImageMangaIndonesia (ino,ihiddenkomik,ihiddenchapter,igambar) VALUES (?,?,?,?)");

                                        JSONArray dataArray = response.getJSONArray("chapter");
                                        dataLength = dataArray.length();
                                        int jj = 1;

                                        if (dataLength > 0) {
                                            for (int i = 0; i < dataArray.length(); i++) {
                                                JSONObject dataobj = dataArray.getJSONObject(i);
                                                // Each entry's url is decoded when the plugin
                                                // preference is on. The stored page number is the
                                                // 1-based counter jj in array order, so the first
                                                // entry gets "1", the second "2", and so on.
                                                String igambar = decodeIfNeeded(dataobj.getString("url"),isPlugin);
                                                String ino = dataobj.getString("page");

                                                stmt.bindString(1, "" + jj);
                                                stmt.bindString(2, mangaHidden);
                                                stmt.bindString(3, chapterHidden);
                                                stmt.bindString(4, igambar);
                                                stmt.execute();
                                                // Bindings are cleared so the compiled statement can
                                                // be reused for the next page.
                                                stmt.clearBindings();
                                                jj++;
                                            }

                                            imageDatabase.setTransactionSuccessful();
                                        }
                                        } finally {
                                            imageDatabase.endTransaction();
                                            imageDatabase.close();
                                        }
                                        // After a successful store, the pages are read back
                                        // through loadChapterPages rather than taken from the
                                        // JSON, so this path builds the pager the same way as the
                                        // stored-pages path.
                                        if (dataLength > 0) {
                                            // pagesLoaded = 1 lets onStop cancel requests tagged
                                            // "TAG".
                                            pagesLoaded = 1;

                                            loadingBar.setVisibility(View.GONE);
                                            loadChapterPages(mangaHidden, chapterHidden);
                                        } else {
                                            // An empty chapter array is treated like a server
                                            // error: a toast appears and the activity closes.
                                            Toast.makeText(getBaseContext(), "Mohon maaf server sedang sibuk, cobalah beberapa saat lagi!", Toast.LENGTH_LONG).show();
                                            finish();
                                        }

                                    } catch (JSONException e) {
                                        Toast.makeText(getBaseContext(), "Mohon maaf server sedang sibuk, cobalah beberapa saat lagi!", Toast.LENGTH_LONG).show();
                                        finish();
                                    }
                                } else {
                                    Toast.makeText(getBaseContext(), "Mohon maaf server sedang sibuk, cobalah beberapa saat lagi!", Toast.LENGTH_LONG).show();
                                    finish();

                                }
                            }
                        });

                    }
                }

            }
            else {
                Toast.makeText(this, "Anda tidak terhubung internet!", Toast.LENGTH_LONG).show();

            }
        }
    }

    boolean isPlugin;
    /**
     * firstRunFlag holds the "awal" preference as last read by loadChapterPages.
     */
    String baseUrl, firstRunFlag;
    ProgressBar loadingBar;
    /**
     * Process-wide singleton loader, configured in onCreate and shared by every pager page.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions displayOptions;
    boolean adShown = false;
    /**
     * Boxed result of the connectivity check; it starts false and is set once in onCreate.
     */
    Boolean connected = false;
    ImageLoaderConfiguration imageLoaderConfig;
    /**
     * Set by loadChapterPages when rows exist; it gates the list_chapter dialog.
     */
    boolean listLoaded = false;
    /**
     * From the hide_listchapter preference; when true, onCreateOptionsMenu hides the list_chapter
     * item.
     */
    boolean hideChapterList;

    /**
     * Inflates the menu, keeps a reference for later icon changes and hides the chapter-list item
     * when hideChapterList is set; returning true lets the menu display.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;

        getMenuInflater().inflate(R.menu.menu_samping_baru, menu);

        MenuItem listChapter = menu.findItem(R.id.list_chapter);

        if (hideChapterList) {
            listChapter.setVisible(false);
        }

        return true;

    }

    /**
     * Looked up again on each full_layard selection.
     */
    MenuItem fullLayoutItem;
    /**
     * Set to 1 after a fetched chapter is stored; onStop cancels requests tagged "TAG" only then.
     */
    int pagesLoaded = 0;
    /**
     * Navigation buttons of the chapter-list dialog, reassigned each time the dialog is built.
     */
    Button firstButton,secondButton;
    boolean interRead;
    boolean admobBanned;


    /**
     * Shows the first-run info dialog. It cannot be dismissed by back or by outside taps, and its
     * only button writes "awal" = "ya", which loadChapterPages checks before calling this method
     * again.
     */
    private void showInfoDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.info_fullscreen, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.imga);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);

        // Add action buttons
        builder.setCancelable(false).setNegativeButton("Ya, Saya Mengerti",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {

                SharedPreferences.Editor editor = getSharedPreferences("getmaids", MODE_PRIVATE).edit();
                editor.putString("awal", "ya");
                // commit writes synchronously, so the flag is stored before the dialog closes.
                editor.commit();

                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Releases the interstitial and stops the request queue's dispatchers when the activity is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        if (interstitialAd != null) {

            interstitialAd.destroy();
        }

        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    ViewPager viewPager;

    /**
     * Handles four menu actions: switching the image scale choice, refreshing the chapter, opening
     * the single-page view and showing the chapter-list dialog. Actions that leave or reload the
     * chapter go through the interstitial when it is loaded, and the same code runs from its
     * dismissal or error callback.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Only the icon and fullImage change here; the scale type takes effect on pages that
            // createPage builds afterwards. With fitCenter true, later pages use FIT_XY; with
            // fitCenter false, they use FIT_CENTER.
            case R.id.full_layard:
                fullLayoutItem = optionsMenu.findItem(R.id.full_layard);
                if(fitCenter){
                    fullLayoutItem.setIcon(R.drawable.colap);
                    fullImage = true;
                } else{
                    fullLayoutItem.setIcon(R.drawable.colapa);
                    fullImage = false;
                }

                return true;
            // Refresh evicts the cached images, deletes the stored pages and restarts the activity
            // through clearChapterAndReload.
            case R.id.refresh:
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {

                            clearChapterAndReload(mangaHidden,chapterHidden);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            clearChapterAndReload(mangaHidden,chapterHidden);
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                } else {
                    clearChapterAndReload(mangaHidden,chapterHidden);
                }

                return true;

            // Saves history, rebuilds the backup, then opens the single-page viewer. This activity
            // is not finished, so back returns here. The extras use the keys chapterHidden and
            // mangaHidden rather than this activity's hidden_* keys.
            case R.id.onepage:
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {

                            updateNovelHistory(title,mangaHidden,chapterHidden,Integer.toString(chapterId),Integer.toString(totalChapter),viewPager.getCurrentItem());
                            resetBackupFiles();
                            Intent intent = new Intent(context, fullpage.class);
                            intent.putExtra("judul", title);
                            intent.putExtra("chapterHidden", chapterHidden);
                            intent.putExtra("mangaHidden", mangaHidden);
                            intent.putExtra("idChapter", chapterId);
                            intent.putExtra("total_chapter", totalChapter);

                            startActivity(intent);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                            updateNovelHistory(title,mangaHidden,chapterHidden,Integer.toString(chapterId),Integer.toString(totalChapter),viewPager.getCurrentItem());
                            resetBackupFiles();
                            Intent intent = new Intent(context, fullpage.class);
                            intent.putExtra("judul", title);
                            intent.putExtra("chapterHidden", chapterHidden);
                            intent.putExtra("mangaHidden", mangaHidden);
                            intent.putExtra("idChapter", chapterId);
                            intent.putExtra("total_chapter", totalChapter);

                            startActivity(intent);
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                } else {
                    updateNovelHistory(title,mangaHidden,chapterHidden,Integer.toString(chapterId),Integer.toString(totalChapter),viewPager.getCurrentItem());
                    resetBackupFiles();
                    Intent intent = new Intent(context, fullpage.class);
                    intent.putExtra("judul", title);
                    intent.putExtra("chapterHidden", chapterHidden);
                    intent.putExtra("mangaHidden", mangaHidden);
                    intent.putExtra("idChapter", chapterId);
                    intent.putExtra("total_chapter", totalChapter);

                    startActivity(intent);
                }

                return true;

            // The dialog opens only after pages were loaded from the table; before that, a toast
            // is shown instead.
            case R.id.list_chapter:
                if(listLoaded) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    // Inflate and set the layout for the dialog
                    // Pass null as the parent view because its going in the dialog layout
                    View view = inflater.inflate(R.layout.menu_select_indo, null);

                    RelativeLayout tengah = (RelativeLayout) view.findViewById(R.id.tengah);

                    firstButton = (Button) view.findViewById(R.id.button1);
                    secondButton = (Button) view.findViewById(R.id.button2);

                    // The lists are cleared first because the loaders only append; without this,
                    // opening the dialog twice would double every carousel.
                    rekomTitles.clear();
                    rekomImages.clear();
                    rekomGenres.clear();
                    rekomKeys.clear();

                    newTitles.clear();
                    newImages.clear();
                    newGenres.clear();
                    newKeys.clear();

                    loadRecommendations();

                    rekomRecycler = (RecyclerView) view.findViewById(R.id.recycler_view_rekom);
                    rekomRecycler.setHasFixedSize(true);

                    rekomLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                    rekomRecycler.setLayoutManager(rekomLayoutManager);

                    rekomAdapter = new MangaListAdapter(this, rekomTitles, rekomImages, rekomGenres, rekomKeys);
                    rekomRecycler.setAdapter(rekomAdapter);

                    loadNewList();

                    newRecycler = (RecyclerView) view.findViewById(R.id.recycler_view_new);
                    newRecycler.setHasFixedSize(true);

                    newLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                    newRecycler.setLayoutManager(newLayoutManager);

                    newAdapter = new MangaListAdapter(this, newTitles, newImages, newGenres, newKeys);
                    newRecycler.setAdapter(newAdapter);

                    // Cancel only closes the dialog; setCancelable(false) disables back and
                    // outside taps.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setView(view);

                    // Add action buttons
                    builder.setCancelable(false).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    });


                    AlertDialog alert = builder.create();
                    alert.show();

                    // The buttons depend on where chapterId sits in 1..totalChapter, checked in
                    // this order. A single-chapter series offers only the list, the last chapter
                    // offers list and previous, chapter 1 of several offers next and list, and any
                    // other chapter offers next and previous. For totalChapter 5, id 5 takes the
                    // second branch, id 1 the third and id 3 the fourth.
                    if (totalChapter == 1) {
                        firstButton.setText("Kembali ke List Chapter");

                        firstButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            finish();
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            finish();
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    });
                                } else {
                                    finish();
                                }

                            }
                        });

                        // The middle area and the second button are hidden so only the return
                        // button remains.
                        tengah.setVisibility(View.GONE);
                        secondButton.setVisibility(View.GONE);
                    } else if (totalChapter == chapterId) {

                        firstButton.setText("Kembali ke List Chapter");
                        firstButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            finish();
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            finish();
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    });
                                } else {
                                    finish();
                                }

                            }
                        });

                        // Label and target both come from getPreviousChapter, which returns null
                        // when no lower ino exists; the new instance receives chapterId minus one
                        // as idChapter.
                        secondButton.setText("Chapter - " + getPreviousChapter(chapterId, mangaHidden));
                        secondButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            // The new instance is started and this one finished,
                                            // so chapters opened from the dialog do not pile up on
                                            // the back stack.
                                            Intent intent = new Intent(context, FullScreenActivity.class);
                                            intent.putExtra("judul", title);
                                            intent.putExtra("judulHidden", title);
                                            intent.putExtra("hidden_komik", mangaHidden);
                                            intent.putExtra("hidden_chapter", getPreviousChapter(chapterId, mangaHidden));
                                            intent.putExtra("idChapter", (chapterId - 1));
                                            intent.putExtra("total_chapter", totalChapter);

                                            startActivity(intent);

                                            finish();
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            Intent intent = new Intent(context, FullScreenActivity.class);
                                            intent.putExtra("judul", title);
                                            intent.putExtra("judulHidden", title);
                                            intent.putExtra("hidden_komik", mangaHidden);
                                            intent.putExtra("hidden_chapter", getPreviousChapter(chapterId, mangaHidden));
                                            intent.putExtra("idChapter", (chapterId - 1));
                                            intent.putExtra("total_chapter", totalChapter);

                                            startActivity(intent);

                                            finish();
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    });
                                } else {
                                    Intent intent = new Intent(context, FullScreenActivity.class);
                                    intent.putExtra("judul", title);
                                    intent.putExtra("judulHidden", title);
                                    intent.putExtra("hidden_komik", mangaHidden);
                                    intent.putExtra("hidden_chapter", getPreviousChapter(chapterId, mangaHidden));
                                    intent.putExtra("idChapter", (chapterId - 1));
                                    intent.putExtra("total_chapter", totalChapter);

                                    startActivity(intent);

                                    finish();
                                }
                            }
                        });

                    } else if ((totalChapter > 1) && (chapterId == 1)) {

                        // The next-chapter target is the stored chapter with the next higher ino,
                        // while idChapter is simply chapterId plus one.
                        firstButton.setText("Chapter - " + getNextChapter(chapterId, mangaHidden));
                        firstButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            Intent intent = new Intent(context, FullScreenActivity.class);
                                            intent.putExtra("judul", title);
                                            intent.putExtra("judulHidden", title);
                                            intent.putExtra("hidden_komik", mangaHidden);
                                            intent.putExtra("hidden_chapter", getNextChapter(chapterId, mangaHidden));
                                            intent.putExtra("idChapter", (chapterId + 1));
                                            intent.putExtra("total_chapter", totalChapter);

                                            startActivity(intent);

                                            finish();
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            Intent intent = new Intent(context, FullScreenActivity.class);
                                            intent.putExtra("judul", title);
                                            intent.putExtra("judulHidden", title);
                                            intent.putExtra("hidden_komik", mangaHidden);
                                            intent.putExtra("hidden_chapter", getNextChapter(chapterId, mangaHidden));
                                            intent.putExtra("idChapter", (chapterId + 1));
                                            intent.putExtra("total_chapter", totalChapter);

                                            startActivity(intent);

                                            finish();
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    });
                                } else {
                                    Intent intent = new Intent(context, FullScreenActivity.class);
                                    intent.putExtra("judul", title);
                                    intent.putExtra("judulHidden", title);
                                    intent.putExtra("hidden_komik", mangaHidden);
                                    intent.putExtra("hidden_chapter", getNextChapter(chapterId, mangaHidden));
                                    intent.putExtra("idChapter", (chapterId + 1));
                                    intent.putExtra("total_chapter", totalChapter);

                                    startActivity(intent);

                                    finish();
                                }
                            }
                        });

                        secondButton.setText("Kembali ke List Chapter");
                        secondButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            finish();
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            finish();
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    });
                                } else {
                                    finish();
                                }

                            }
                        });

                    } else if ((totalChapter > 1) && chapterId >= 2) {

                        firstButton.setText("Chapter - " + getNextChapter(chapterId, mangaHidden));
                        firstButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            Intent intent = new Intent(context, FullScreenActivity.class);
                                            intent.putExtra("judul", title);
                                            intent.putExtra("judulHidden", title);
                                            intent.putExtra("hidden_komik", mangaHidden);
                                            intent.putExtra("hidden_chapter", getNextChapter(chapterId, mangaHidden));
                                            intent.putExtra("idChapter", (chapterId + 1));
                                            intent.putExtra("total_chapter", totalChapter);

                                            startActivity(intent);

                                            finish();
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            Intent intent = new Intent(context, FullScreenActivity.class);
                                            intent.putExtra("judul", title);
                                            intent.putExtra("judulHidden", title);
                                            intent.putExtra("hidden_komik", mangaHidden);
                                            intent.putExtra("hidden_chapter", getNextChapter(chapterId, mangaHidden));
                                            intent.putExtra("idChapter", (chapterId + 1));
                                            intent.putExtra("total_chapter", totalChapter);

                                            startActivity(intent);

                                            finish();
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    });
                                } else {
                                    Intent intent = new Intent(context, FullScreenActivity.class);
                                    intent.putExtra("judul", title);
                                    intent.putExtra("judulHidden", title);
                                    intent.putExtra("hidden_komik", mangaHidden);
                                    intent.putExtra("hidden_chapter", getNextChapter(chapterId, mangaHidden));
                                    intent.putExtra("idChapter", (chapterId + 1));
                                    intent.putExtra("total_chapter", totalChapter);

                                    startActivity(intent);

                                    finish();
                                }
                            }
                        });

                        secondButton.setText("Chapter - " + getPreviousChapter(chapterId, mangaHidden));
                        secondButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            Intent intent = new Intent(context, FullScreenActivity.class);
                                            intent.putExtra("judul", title);
                                            intent.putExtra("judulHidden", title);
                                            intent.putExtra("hidden_komik", mangaHidden);
                                            intent.putExtra("hidden_chapter", getPreviousChapter(chapterId, mangaHidden));
                                            intent.putExtra("idChapter", (chapterId - 1));
                                            intent.putExtra("total_chapter", totalChapter);

                                            startActivity(intent);

                                            finish();
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            Intent intent = new Intent(context, FullScreenActivity.class);
                                            intent.putExtra("judul", title);
                                            intent.putExtra("judulHidden", title);
                                            intent.putExtra("hidden_komik", mangaHidden);
                                            intent.putExtra("hidden_chapter", getPreviousChapter(chapterId, mangaHidden));
                                            intent.putExtra("idChapter", (chapterId - 1));
                                            intent.putExtra("total_chapter", totalChapter);

                                            startActivity(intent);

                                            finish();
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    });
                                } else {
                                    Intent intent = new Intent(context, FullScreenActivity.class);
                                    intent.putExtra("judul", title);
                                    intent.putExtra("judulHidden", title);
                                    intent.putExtra("hidden_komik", mangaHidden);
                                    intent.putExtra("hidden_chapter", getPreviousChapter(chapterId, mangaHidden));
                                    intent.putExtra("idChapter", (chapterId - 1));
                                    intent.putExtra("total_chapter", totalChapter);

                                    startActivity(intent);

                                    finish();
                                }
                            }
                        });
                    }
                    } else{
                        Toast.makeText(this, "List chapter belum bisa ditampilkan, kembali ke menu chapter", Toast.LENGTH_LONG).show();

                    }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        logPageInfo(title, chapterHidden);
    }

    /**
     * Requests tagged "TAG" are cancelled only when pagesLoaded is 1.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (pagesLoaded == 1) {
            requestQueue.cancelAll("TAG");
        }
    }

    /**
     * Pager adapter over the page list: each page is a freshly inflated image_slider layout whose
     * TouchImageView is filled by the shared image loader. Each page creation also writes the
     * action-bar text, and taps on a page toggle the bar using a tap count shared by all pages.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        /**
         * Shared by every page's click listener, so the hide/show alternation carries across
         * pages. The first tap anywhere makes the count 1, which is odd, so the bar hides; the
         * second makes it 2 and shows the bar.
         */
        int clickCount;
        private Context context;
        List<KeyValue> images;
        ArrayList<KeyValue> imagesCopy;

        public ImagePagerAdapter(List<KeyValue> images, Context context) {
            clickCount = clickCount;
            this.context = context;
            this.images = images;

            this.imagesCopy= new ArrayList<>();
            imagesCopy.addAll(images);
        }

        @Override
        public int getCount() {
            return images.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page objects are the inflated root views themselves, cast to RelativeLayout, so
            // image_slider's root must be a RelativeLayout or the cast throws.
            return view == ((RelativeLayout) object);
        }

        /**
         * Removes a page's view when the pager drops it outside the offscreen limit.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((RelativeLayout) object);
        }

        /**
         * Inflates one page, starts loading its image by URL, applies the scale type chosen by
         * fullImage, refreshes the action-bar text and installs the tap toggle, then adds the view
         * to the container. Because the offscreen limit covers every page, this runs for each page
         * once the adapter is set, and the last page created ends up in the imageView field.
         */
        @NonNull
        public View createPage(@NonNull ViewGroup container, int position) {

            // Inflated without a parent; the container receives the view through addView below.
            pageView = getLayoutInflater().inflate(R.layout.image_slider, null, false);
            imageView = (TouchImageView) pageView.findViewById(R.id.full_image);
            // displayImage is asynchronous, so the image appears once it is downloaded or read
            // from a cache.
            imageLoader.displayImage(images.get(position).getValue(), imageView, displayOptions);

            // fullImage true selects stretched FIT_XY; false selects FIT_CENTER.
            if(fullImage){
                setFitCenter(false);
            } else{
                setFitCenter(true);
            }

            String total = Integer.toString(getCount());
            String pno = viewPager.getCurrentItem() + "/" + total;
            getSupportActionBar().setTitle(title);
            // The subtitle uses the pager's current item, so pages created offscreen still show
            // the visible page's number, for example "12 - 1/20" while the first page is on
            // screen.
            getSupportActionBar().setSubtitle(chapterHidden + " - " + (viewPager.getCurrentItem() + 1)+ "/" + pageCount);
            imageView.setOnClickListener(new View.OnClickListener() {

                Intent intent = null;
                @Override
                public void onClick(View view) {
                    // every tap toggles between showing and hiding the action bar
                    clickCount = clickCount + 1;
                    // An odd count hides the bar and enters fullscreen; an even count brings the
                    // bar back.
                    if(clickCount % 2 == 0){
                        updateActionBar(pno);
                    } else{
                        hideActionBar(pno);
                    }
                }
            });

            // PagerAdapter requires instantiateItem to add the view itself; returning it makes it
            // the key object that isViewFromObject compares.
            container.addView(pageView);

            return pageView;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * Returning null and ignoring restoreState means the adapter keeps no state across
         * recreation; the first page comes from startPage instead.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * Entry point PagerAdapter uses to create a page; it delegates to createPage.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return createPage(container, position);
        }
    }




}
