/*
 * Shows one comic chapter as swipeable full-screen pages and keeps per-chapter reading history in
 * local SQLite tables. onCreate reads preferences and intent extras. If the license check passes
 * and no VPN-style interface is up, it pages through image URLs already stored for the chapter.
 * Otherwise it fetches them with Volley, stores them in one transaction and reloads them from the
 * table into a ViewPager. Leaving, opening the one-page view, changing chapter and refreshing wait
 * on an interstitial ad when one is loaded. Saving progress updates the history row and rewrites a
 * pipe-separated backup file from the whole history table.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chapter identity fields (title, komikId, chapterId, chapterNumber, totalChapters) are filled
 * from intent extras in onCreate. The save, navigation and refresh paths then read them, so those
 * paths carry whatever values the launching intent gave.
 */
public class FullScreenActivityEnglish extends AppCompatActivity {


    /**
     * True when the page created most recently was given FIT_CENTER; the full_layard menu item
     * reads it to pick the next value of fitXYMode.
     */
    boolean fitCenter = false;
    /**
     * Pages as KeyValue pairs of ino and image URL, built by loadChapterImages; stays null while
     * the chapter has no stored rows.
     */
    private ArrayList<KeyValue> pageList;
    private NoveldaEnglishDbHelper novelWriteHelper;
    private ImageMangaEnglishDbHelper imageWriteHelper;
    private JSONArray chapterArray = null;
    /**
     * Opened and closed again inside each chapter lookup, so it is not open between calls.
     */
    private SQLiteDatabase chapterDb;
    Context context = this;
    String title;
    String komikId;
    String chapterId;
    String bannerMode;
    String apiUrl;
    RequestQueue requestQueue;
    SharedPreferences prefs;
    String introShown;
    private ChapterEnglishDbHelper chapterHelper;
    private NoveldaEnglishDbHelper novelReadHelper;
    ImageLoader imageLoader = ImageLoader.getInstance();

    JsonObjectRequest jsonRequest;
    TextView titleView = null;
    RelativeLayout rootLayout = null;
    /**
     * Number of loaded pages and the denominator of the subtitle counter; it is 0 until
     * loadChapterImages runs with stored rows.
     */
    private int pageCount;
    private int pendingIndex = 0;
    TextView infoView = null;
    boolean adShown = false;
    Boolean licenseValid = false;
    View currentView = null;
    private ImageMangaEnglishDbHelper imageReadHelper;
    private ImageMangaEnglishDbHelper imageHelper;
    private SQLiteDatabase imageDbConn;
    private SQLiteDatabase imageWriteDb;
    private Menu optionsMenu;
    /**
     * Page index to open first, taken from the position_main extra.
     */
    private int startPosition;
    int rowCount;
    Bundle extras;
    MenuItem fullLayoutItem;
    ConnectionChecker licenseChecker;
    ImageLoaderConfiguration imageLoaderConfig;
    DisplayImageOptions displayOptions;
    private MangaEnglishDbHelper sessionStore;
    private SQLiteDatabase novelWriteDb;
    /**
     * Becomes 1 once a server response has been stored; onStop checks it before cancelling tagged
     * requests.
     */
    int serverLoaded = 0;
    Button firstButton;
    Button secondButton;
    boolean interRead;
    boolean interRefresh;
    ViewPager viewPager;
    /**
     * Set to 1 only when extras are present, the license check passes and no VPN interface is
     * found; onBackPressed does nothing while it is 0.
     */
    int ready = 0;
    String fullscreenModeInter;
    private SQLiteDatabase imageReadDb;
    private SQLiteDatabase novelReadDb;
    ProgressBar loadingBar;
    int chapterNumber;
    int totalChapters;
    boolean hideListChapter;
    boolean admobBanned;
    boolean pluginEnabled;
    private InterstitialAd interstitialAd;
    /**
     * Image view of the page created last. createPageView overwrites it for each page, and
     * ViewPager also creates the pages beside the visible one, so it need not be the page on
     * screen.
     */
    TouchImageView touchImage;
    /**
     * Chosen by the full_layard menu item and read by createPageView, so a change takes effect on
     * pages created afterwards.
     */
    boolean fitXYMode = false;
    /**
     * Set by loadChapterImages once stored pages exist; the list_chapter item shows its dialog
     * only after that.
     */
    boolean listReady = false;

    /**
     * With pluginEnabled the input is read as Base64 text and the decoded bytes become the
     * returned string; without it the input is returned unchanged. A UTF-8 encoding failure yields
     * an empty string, while errors raised by Base64.decode itself are not caught here.
     */
    public static String decodeIfEncoded(String string, boolean pluginEnabled) {
        if (pluginEnabled) {
            try {
                  byte[] data = Base64.decode(string.getBytes("UTF-8"), Base64.DEFAULT);
                  // new String(data) uses the platform default charset to turn the decoded bytes
                  // back into text.
                  string = new String(data);
            } catch (UnsupportedEncodingException e) {
                  string = "";
            }
        }
        return string;
    }

    /**
     * Restores the action bar with the title and a page counter recomputed from the pager; the
     * window flags set by hideActionBar are left as they are.
     */
    private void showActionBar(String pageInfo) {
        getSupportActionBar().setTitle(title);
        // getCurrentItem is zero-based, so one is added: the first of 12 pages reads "1/12".
        getSupportActionBar().setSubtitle("English Chapter - " + chapterId + " - " + (viewPager.getCurrentItem() + 1) + "/" + pageCount);
        getSupportActionBar().show();
    }

    /**
     * Each branch adds one flag and clears the other. FLAG_FORCE_NOT_FULLSCREEN overrides
     * FLAG_FULLSCREEN, so leaving both set would keep the status bar visible.
     */
    private void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Hides the action bar and sets the window to full screen together, so one tap clears both the
     * bar and the status bar.
     */
    private void hideActionBar(String pageInfo) {
        getSupportActionBar().hide();
        setFullscreen(true);
    }

    /**
     * Applies the scale type to touchImage, the image of the page created last, and records the
     * choice in fitCenter for the full_layard menu item.
     */
    private void setImageFit(boolean fit) {
        if (fit) {
            touchImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            fitCenter = true;
        } else {
            touchImage.setScaleType(ImageView.ScaleType.FIT_XY);
            fitCenter = false;
        }
    }

    /**
     * Reads the chapter's stored image rows, builds pageList and installs a new ImagePagerAdapter
     * at startPosition. It is called from onCreate when rows already exist, and again after a
     * server response has been stored, so the pager shows the table's rows rather than the
     * response.
     */
    private void loadChapterImages(String komikKey, String chapterKey) {
        imageDbConn = imageHelper.getWritableDatabase();
        // Both keys are bound as arguments, so the query returns this comic's rows for this
        // chapter and nothing else.
        Cursor imageCursor = imageDbConn.rawQuery("SELECT * FROM userImageMangaEnglish where ihiddenkomik=? and ihiddenchapter=?", new String[]{String.valueOf(komikKey), String.valueOf(chapterKey)});
        rowCount = imageCursor.getCount();
        // With no rows the block is skipped: pageList stays null, listReady stays false and the
        // pager keeps no adapter, though rowCount still records the zero.
        if (imageCursor.getCount() != 0) {
            pageList = new ArrayList<>();
            if (imageCursor.moveToFirst()) {
                do {
                    String pageNumber = imageCursor.getString(imageCursor.getColumnIndex("ino"));
                    String chapterLabel = imageCursor.getString(imageCursor.getColumnIndex("ihiddenchapter"));
                    String komikLabel = imageCursor.getString(imageCursor.getColumnIndex("ihiddenkomik"));
                    String imageUrl = imageCursor.getString(imageCursor.getColumnIndex("igambar"));
                    // The key is the ino page number and the value is the image URL that
                    // createPageView hands to the image loader.
                    pageList.add(new KeyValue(pageNumber, imageUrl));
                } while (imageCursor.moveToNext());
            }
            listReady = true;
            // The intro dialog appears while awal is unset in getmaids. Its button stores a value,
            // so the dialog is shown once until that preference is cleared.
            introShown = getSharedPreferences("getmaids", Context.MODE_PRIVATE).getString("awal", null);
            if (introShown == null)
            {
                showInfoDialog();
            }
            // Set before the adapter is installed, since createPageView reads pageCount for the
            // subtitle.
            pageCount = pageList.size();
            ImagePagerAdapter adapter = new ImagePagerAdapter(pageList, context);
            viewPager.setAdapter(adapter);
            // ViewPager clamps the index to the page range: with 12 pages, a startPosition of 15
            // opens index 11, the last page.
            viewPager.setCurrentItem(startPosition);
            // The listener keeps the subtitle counter in step with swipes; a new one is added each
            // time this method runs with rows.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int i1) {
                }

                @Override
                public void onPageSelected(int position) {
                    updatePageTitle();
                }
            });

        }
        // Cursor and connection are closed here on both the empty and the non-empty path.
        imageCursor.close();
        imageDbConn.close();
    }

    /**
     * Changes the subtitle only while the bar is showing; when it is hidden, showActionBar
     * computes the counter afresh on the next reveal.
     */
    private void updatePageTitle() {
        if (getSupportActionBar().isShowing())
        {   getSupportActionBar().setTitle(title);
        getSupportActionBar().setSubtitle("English Chapter - " + chapterId + " - " + (viewPager.getCurrentItem() + 1) + "/" + pageCount);
        }
    }

    /**
     * Forces a chapter to be fetched again. It evicts the chapter's images from the image loader's
     * caches, deletes its stored rows and relaunches this activity on the same chapter at page 0.
     * The relaunched copy finds no rows in hasImageRecord and goes to the server.
     */
    private void clearChapterAndRestart(String komikKey, String chapterKey) {
        String deleteSql;
        imageDbConn = imageHelper.getWritableDatabase();
        Cursor deleteCursor = imageDbConn.rawQuery("SELECT * FROM userImageMangaEnglish where ihiddenkomik=? and ihiddenchapter=?", new String[]{String.valueOf(komikKey), String.valueOf(chapterKey)});
        if (deleteCursor.getCount() != 0) {
            if (deleteCursor.moveToFirst()) {
                do {
                    String fileName = deleteCursor.getString(deleteCursor.getColumnIndex("igambar"));
                    // Each stored URL is the key the image loader cached under, so removing it
                    // from the disk and memory caches makes the refetched pages load anew instead
                    // of reusing old bitmaps.
                    com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(fileName, ImageLoader.getInstance().getDiskCache());
                    com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(fileName, ImageLoader.getInstance().getMemoryCache());
                } while (deleteCursor.moveToNext());
            }
            // Runs only when rows were found; with none, no toast appears but the relaunch below
            // still happens.
            deleteSql = "DELETE FROM userImageMangaEnglish where ihiddenkomik=? and ihiddenchapter=?";
            try {
                imageDbConn.execSQL(deleteSql, new Object[]{String.valueOf(komikKey), String.valueOf(chapterKey)});
                Toast.makeText(getApplicationContext(), "Berhasil Hapus DB", Toast.LENGTH_LONG).show();
            } catch (SQLException s) {
                Toast.makeText(getApplicationContext(), "Gagal Hapus DB", Toast.LENGTH_LONG).show();
            }
        }
        deleteCursor.close();
        imageDbConn.close();
        // The new intent repeats the launching extras so the fresh instance loads the same
        // chapter, and finish removes this instance from the back stack.
        Intent refreshIntent = new Intent(this, FullScreenActivityEnglish.class);
        refreshIntent.putExtra("judul", title);
        refreshIntent.putExtra("hidden_komik", komikId);
        refreshIntent.putExtra("hidden_chapter", chapterId);
        // The refreshed chapter opens on its first page instead of the page that was showing.
        refreshIntent.putExtra("position_main", 0);
        refreshIntent.putExtra("idChapter", chapterNumber);
        refreshIntent.putExtra("total_chapter", totalChapters);
        startActivity(refreshIntent);
        finish();
    }

    /**
     * Shows the intro layout in a dialog that closes only through its button, which marks the
     * intro as seen.
     */
    private void showInfoDialog() {
        View content = LayoutInflater.from(context).inflate(R.layout.info_fullscreen, null);
        ImageView closeIcon = (ImageView) content.findViewById(R.id.imga);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(content);
        builder.setCancelable(false).setNegativeButton("yes, understand", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SharedPreferences.Editor introPrefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE).edit();
                introPrefs.putString("awal", "ya");
                // commit writes synchronously, so the flag is stored before the dialog closes.
                introPrefs.commit();
                dialog.cancel();
            }
        });
        final AlertDialog infoDialog = builder.create();
        infoDialog.show();
    }

    private void buildNextPageLabel(String title, String komikId) {
        String chapterName = "English - Next Page " + title + " - " + komikId;
    }

    /**
     * Rebuilds the backup file. The directory is created if missing, the old file is deleted, and
     * backupNovelRecords appends every history row again.
     */
    public void clearBackupFile() {
        new File(Environment.getExternalStorageDirectory() + "/backupmangacan/").mkdirs();
        // Deletion comes first because the writers open the file in append mode; without it, each
        // save would add the whole history again after the previous copy.
        new File("/sdcard/backupmangacan/last_en.txt").delete();
        backupNovelRecords();
    }

    /**
     * Receives the parsed JSON from requestChapter; Volley delivers it on the main thread, so
     * implementations may touch views.
     */
    public interface ChapterCallback {
        void onResponse(JSONObject response);
    }

    /**
     * Issues one GET for the chapter's page list, built from apiUrl followed by komikId, the
     * chapter parameter and a fixed server parameter. Success hands the JSON to the callback;
     * failure shows the busy message and closes the activity.
     */
    public void requestChapter(final ChapterCallback callback) {
        jsonRequest = new JsonObjectRequest(Request.Method.GET, apiUrl + komikId + "&chapter=" + chapterId + "&server=com.bacakomikmangabahasaindonesiav2.bacamanga", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getBaseContext(), "server is busy, please try again later", Toast.LENGTH_LONG).show();
                FullScreenActivityEnglish.this.finish();
            }
        });
        // A timeout of 0 reaches HttpURLConnection as no timeout. With a retry limit of -1, the
        // first failed attempt already exceeds the limit, so the request is sent once and waits
        // without a time limit.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // onStop cancels requests by this tag.
        jsonRequest.setTag("TAG");
        requestQueue.add(jsonRequest);
    }

    /**
     * Returns the hidden id of the chapter of this comic with the lowest ino greater than i, or
     * null when there is none.
     */
    public String getNextChapter(int i, String s)
    {
        String database_table = "userChapterEnglish";
        String nextChapterNo;
        // A writable connection is opened for a read and closed before returning.
        chapterDb = chapterHelper.getWritableDatabase();
        // Selects rows with ino above i, lowest first: with chapters at ino 1, 2, 4 and 5 and i =
        // 2, the first row is chapter 4's hidden id.
        String sql = "SELECT ihiddenchapter FROM "+database_table+" WHERE ino > ? and ihiddenkomik=? order by ino asc";
        Cursor cursor    = chapterDb.rawQuery(sql, new String[]{String.valueOf(i), String.valueOf(s)});
        if (cursor != null  && cursor.moveToFirst()) {
            nextChapterNo = cursor.getString(0);
        }
        else {
            nextChapterNo = null;
        }
        cursor.close();
        chapterDb.close();
        return nextChapterNo;
    }

    /**
     * Creates the history row the first time a chapter is opened on the server path. The title
     * goes into both ijudul and imanga, and the start page into ipage.
     */
    public void insertNovelRecord(String title, String komikId, String chapterId, int startPosition) {
        // Gets the data repository in write mode
        novelWriteDb = novelWriteHelper.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        // The year-first, zero-padded format sorts as text in time order, which backupNovelRecords
        // relies on when ordering by iwaktu.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        String dateString = dateFormat.format(cal.getTime());
        values.put("ijudul", title);
        values.put("imanga", title);
        values.put("ichapter", chapterId);
        values.put("iwaktu", dateString);
        values.put("ikeya", komikId);
        // ifullpage is stored as 1 for rows created here.
        values.put("ifullpage", 1);
        values.put("ipage", startPosition);

// Insert the new row
        novelWriteDb.insert("userNoveldaEnglish", null, values);
        novelWriteDb.close();
    }

    /**
     * Saves the reading position: the page index, chapter number and chapter total go into the
     * history row together with a fresh timestamp.
     */
    public void updateNovelRecord(String title, String komikId, String chapterId, String ino, String total_chapter, int ipage) {
        novelWriteDb = novelWriteHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            String dateString = dateFormat.format(cal.getTime());
            values.put("itotalchapter", total_chapter);
            values.put("ino", ino);
            values.put("ipage", ipage);
            // Refreshing iwaktu makes this row come first in the next backup, which orders by it
            // descending.
            values.put("iwaktu", dateString);

            // the row is chosen by the activity's current comic and chapter, not by the arguments
            String waktu = "ikeya=? and ichapter=?";

            // If no row matches, update changes nothing and adds no row, so progress is saved only
            // for chapters that already have a history row.
            novelWriteDb.update("userNoveldaEnglish", values, waktu, new String[]{String.valueOf(this.komikId), String.valueOf(this.chapterId)});
        } catch (SQLException sqle) {
            // On SQLException the toast is shown instead of a save, and the connection is still
            // closed after the try.
            Toast.makeText(getApplicationContext(), "SQL ERROR", Toast.LENGTH_LONG).show();
        }
        novelWriteDb.close();
    }

    /**
     * Appends one history row to the backup file as nine pipe-separated fields ending in a
     * newline, in the order judul, manga, chapter, waktu, keya, ipage, fullpage, ino,
     * itotalchapter.
     */
    public void appendBackupRecord(String judul, String manga, String chapter, String waktu, String keya, int ipage, String fullpage, int ino, int itotalchapter) {
        String contents = judul + "|" + manga + "|" + chapter + "|" + waktu + "|" + keya + "|" + ipage + "|" + fullpage + "|" + ino + "|" + itotalchapter + "\n";
        FileOutputStream fos = null;
        try {
            // The second argument opens the file for appending, so rows accumulate until
            // clearBackupFile deletes the file.
            fos = new FileOutputStream("/sdcard/backupmangacan/last_en.txt", true);
            // getBytes uses the platform default charset.
            fos.write(contents.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            // The stream is closed in finally so a failed write does not leave it open; errors
            // from close are only printed.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Uses the same line format as appendBackupRecord but without the trailing newline;
     * backupNovelRecords writes the final row with it so the file does not end with a newline.
     */
    public void appendBackupLine(String judul, String manga, String chapter, String waktu, String keya, int ipage, String fullpage, int ino, int itotalchapter) {
        String contents = judul + "|" + manga + "|" + chapter + "|" + waktu + "|" + keya + "|" + ipage + "|" + fullpage + "|" + ino + "|" + itotalchapter;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream("/sdcard/backupmangacan/last_en.txt", true);
            fos.write(contents.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reports whether any image row is stored for this comic and chapter; onCreate uses it to
     * choose between the stored pages and a server fetch.
     */
    public boolean hasImageRecord(String komikKey, String chapterKey)
    {
        imageReadDb = imageReadHelper.getWritableDatabase();
        boolean exists = false;
        try {
            Cursor cursor = imageReadDb.rawQuery("SELECT * FROM userImageMangaEnglish WHERE ihiddenkomik=? and ihiddenchapter=?", new String[]{String.valueOf(komikKey), String.valueOf(chapterKey)});
            // moveToFirst is true exactly when the query returned at least one row.
            exists = (cursor.moveToFirst());
            cursor.close();
            imageReadDb.close();
        } catch (SQLException s) {
            // After an SQLException the result stays false, which sends onCreate down the server
            // path.
            Toast.makeText(getApplicationContext(), "SQL ERROR", Toast.LENGTH_LONG).show();
        }
        if(exists) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reports whether a history row exists for the chapter, so onCreate inserts one only when
     * there is none.
     */
    public boolean hasNovelRecord(String komikKey, String chapterKey)
    {
        novelWriteDb = novelWriteHelper.getWritableDatabase();
        boolean exists = false;
        try {
            // The placeholders run ichapter then ikeya, so chapterKey is bound first, the reverse
            // of the parameter order.
            Cursor cursor = novelWriteDb.rawQuery("SELECT * FROM userNoveldaEnglish WHERE ichapter=? and ikeya=?", new String[]{String.valueOf(chapterKey), String.valueOf(komikKey)});
            exists = (cursor.moveToFirst());
            cursor.close();
            novelWriteDb.close();
        } catch (SQLException s) {
            Toast.makeText(getApplicationContext(), "SQL ERROR", Toast.LENGTH_LONG).show();
        }
        if(exists) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mirror of getNextChapter: returns the hidden id of the chapter with the highest ino below
     * chapterNumber, or null when there is none.
     */
    public String getPreviousChapter(int chapterNumber, String komikId) {
        String database_table = "userChapterEnglish";
        String nextChapterNo;
        chapterDb = chapterHelper.getWritableDatabase();
        // Descending order puts the nearest earlier chapter first: with ino 1, 2 and 4 and a
        // chapterNumber of 4, the result is chapter 2's hidden id.
        String sql = "SELECT ihiddenchapter FROM " + database_table + " WHERE ino < ? and ihiddenkomik=? order by ino desc";
        Cursor cursor = chapterDb.rawQuery(sql, new String[]{String.valueOf(chapterNumber), String.valueOf(komikId)});
        if (cursor != null && cursor.moveToFirst()) {
            nextChapterNo = cursor.getString(0);
        } else {
            nextChapterNo = null;
        }
        cursor.close();
        chapterDb.close();
        return nextChapterNo;
    }

    /**
     * Writes every history row to the backup file, newest first, by appending one line per row;
     * clearBackupFile deletes the file before calling this.
     */
    public void backupNovelRecords() {
        // Gets the data repository in write mode
        novelReadDb = novelReadHelper.getWritableDatabase();
        int i = 0;
        String sql = "SELECT * FROM userNoveldaEnglish order by iwaktu DESC";
        Cursor cursor = novelReadDb.rawQuery(sql, null);
        // numberRows lets the loop recognise the final row, which is the one written without a
        // newline.
        int numberRows = cursor.getCount();
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    // i counts rows from 1. With 3 rows, the rows at i = 1 and 2 get a newline,
                    // and i = 3, which is greater than 2, goes to appendBackupLine.
                    i=i+1;
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String judul = cursor.getString(cursor.getColumnIndex("ijudul"));
                    String manga = cursor.getString(cursor.getColumnIndex("imanga"));
                    String chapter = cursor.getString(cursor.getColumnIndex("ichapter"));
                    String waktu  = cursor.getString(cursor.getColumnIndex("iwaktu"));
                    String keya = cursor.getString(cursor.getColumnIndex("ikeya"));
                    int ipage = cursor.getInt(cursor.getColumnIndex("ipage"));
                    String fullpage = cursor.getString(cursor.getColumnIndex("ifullpage"));
                    int ino = cursor.getInt(cursor.getColumnIndex("ino"));
                    int itotalchapter = cursor.getInt(cursor.getColumnIndex("itotalchapter"));
                    // the last record is written without a trailing newline
                    if (i > numberRows-1) {
                        appendBackupLine(judul, manga, chapter, waktu, keya, ipage, fullpage, ino, itotalchapter);
                    } else {
                        appendBackupRecord(judul, manga, chapter, waktu, keya, ipage, fullpage, ino, itotalchapter);
                    }

                } while (cursor.moveToNext());

            }

        }
        cursor.close();
        novelReadDb.close();
    }

    /**
     * Returns true when an interface that is up has a name containing tun, ppp or pptp, as tun0 or
     * ppp0 would. onCreate then shows a toast and loads no pages.
     */
    public boolean isVpnActive() {
        String iface = "";
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // iface keeps the name of the last interface found up. For an interface that is
                // down, the check below re-tests that earlier name, which was already tested, so
                // the result depends on up interfaces alone.
                if (intf.isUp()) {
                    iface = intf.getName();
                }
                if (iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
                    return true;
                }
            }
        } catch (SocketException e1) {
            // If the interfaces cannot be listed, the method reports no VPN.
            e1.printStackTrace();
        }
        return false;
    }

    /**
     * Back saves the page position, rebuilds the backup and finishes, after the interstitial when
     * one is loaded. super.onBackPressed is not called, so while ready is 0 a back press does
     * nothing.
     */
    @Override
    public void onBackPressed() {
        if (ready != 0)
        {
            // With an ad loaded, the save and finish wait for the ad's dismissal or error;
            // otherwise they run at once.
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // The zero-based pager index is stored as ipage.
                        updateNovelRecord(title, komikId, chapterId, Integer.toString(chapterNumber), Integer.toString(totalChapters), viewPager.getCurrentItem());
                        // The backup is rebuilt after the update so it carries the new page and
                        // timestamp.
                        clearBackupFile();
                        finish();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        updateNovelRecord(title, komikId, chapterId, Integer.toString(chapterNumber), Integer.toString(totalChapters), viewPager.getCurrentItem());
                        clearBackupFile();
                        finish();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                });

            } else {
                updateNovelRecord(title, komikId, chapterId, Integer.toString(chapterNumber), Integer.toString(totalChapters), viewPager.getCurrentItem());
                clearBackupFile();
                finish();
            }
        }
    }

    /**
     * Turns pageList into pager pages. Each page is an inflated image_slider layout, and its root
     * view also serves as the key object returned from instantiateItem.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        LayoutInflater inflater;
        /**
         * Tap counter shared by all pages of this adapter, so the show/hide alternation carries
         * over when the user swipes.
         */
        int clickCount;
        Context ctx;
        List<KeyValue> items = null;
        ArrayList<KeyValue> itemsCopy;

        public ImagePagerAdapter(List<KeyValue> items, Context ctx) {
            this.clickCount = clickCount;
            this.ctx = ctx;
            this.items = items;
            this.itemsCopy = new ArrayList<>();
            this.itemsCopy.addAll(items);
            this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Builds one page: it inflates the layout, points touchImage at the page's image, applies
         * the current fit mode, refreshes the title and starts the image load. ViewPager calls it
         * for the visible page and its neighbours.
         */
        public View createPageView(ViewGroup container, int position) {
            currentView = getLayoutInflater().inflate(R.layout.image_slider, null, false);
            touchImage = (TouchImageView) currentView.findViewById(R.id.full_image);
            // fitXYMode selects FIT_XY, otherwise FIT_CENTER; either way setImageFit also updates
            // fitCenter, which the full_layard item reads.
            if (fitXYMode)
            {
                setImageFit(false);
            }
            else {
                setImageFit(true);
            }
            String totalLabel = Integer.toString(getCount());
            String positionLabel = viewPager.getCurrentItem() + "/" + totalLabel;
            // The subtitle uses the pager's current item, not this page's position, so building a
            // neighbour page leaves the shown counter unchanged.
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setSubtitle("English Chapter - " + chapterId + " - " + (viewPager.getCurrentItem() + 1) + "/" + pageCount);
            // The URL is the KeyValue value; the load runs asynchronously under displayOptions,
            // with caching in memory and on disk.
            imageLoader.displayImage(items.get(position).getValue(), touchImage, displayOptions);
            touchImage.setOnClickListener(new View.OnClickListener() {
                public Intent pendingIntent = null;

                @Override
                public void onClick(View v) {
                    // With the count starting at 0, the first tap makes it 1 and hides the bar,
                    // and the second makes it 2 and shows it.
                    clickCount = clickCount + 1;
                    // every second tap shows the action bar again, the others hide it
                    if ((clickCount % 2) == 0) {
                        showActionBar(positionLabel);
                    } else {
                        hideActionBar(positionLabel);
                    }

                }
            });
            // instantiateItem is responsible for adding the page to the container, and the same
            // view is returned as its key.
            container.addView(currentView);
            return currentView;
        }

        /**
         * Pages are keyed by their own root view, so an identity comparison matches a page to its
         * key; the cast requires the root of image_slider to be a RelativeLayout.
         */
        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == (RelativeLayout) obj;
        }

        /**
         * Delegates to createPageView, which both attaches the view and returns it as the key.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);

        }

        /**
         * Removes the page view that instantiateItem added once ViewPager drops the page from its
         * offscreen range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((RelativeLayout) object);
        }

        /**
         * No adapter state is saved and restoreState ignores what it is given, so the pager
         * rebuilds its pages from the list.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
    }

    /**
     * Sets up preferences, the API URL, the database helpers, the image loader and the
     * interstitial. It then loads the chapter named by the intent extras if the license and VPN
     * checks allow it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_full_screen);
        // Defaults apply when a key is absent; hide_listchapter defaults to true, so the chapter
        // list item stays hidden until that preference is false.
        prefs = context.getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        admobBanned = prefs.getBoolean("admob_banned", true);
        interRead = prefs.getBoolean("inter_read", true);
        interRefresh = prefs.getBoolean("inter_refresh", true);
        hideListChapter = prefs.getBoolean("hide_listchapter", true);
        bannerMode = prefs.getString("fullscreen_banner", "atas");
        fullscreenModeInter = prefs.getString("fullscreen_mode_inter", "atas");
        // pluginEnabled defaults to true, so image URLs from the server are Base64-decoded unless
        // isPlugin is stored as false.
        pluginEnabled = prefs.getBoolean("isPlugin", true);
        ApiUrlProvider DecodingApi = new ApiUrlProvider();
        // apiUrl is derived from the package name by ApiUrlProvider and serves as the prefix of
        // the chapter request URL.
        apiUrl = DecodingApi.decryptValueI(context.getPackageName());
        requestQueue = Volley.newRequestQueue(context);
        // Separate helpers back separate connection fields; the methods open a connection when
        // called and close it when done.
        imageReadHelper = new ImageMangaEnglishDbHelper(this);
        imageWriteHelper = new ImageMangaEnglishDbHelper(this);
        imageHelper = new ImageMangaEnglishDbHelper(this);
        chapterHelper = new ChapterEnglishDbHelper(context);
        novelWriteHelper = new NoveldaEnglishDbHelper(context);
        novelReadHelper = new NoveldaEnglishDbHelper(context);
        sessionStore = new MangaEnglishDbHelper(context);
        licenseChecker = new ConnectionChecker(context);
        // The result of licenseChecker.check() gates the loading below; when it is false, no pages
        // load and ready stays 0.
        licenseValid = licenseChecker.check();
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and ImageScaleType.NONE
        // keeps images at full size without subsampling.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE).build();
        // Three loader threads take tasks in FIFO order, disk cache files are named by the MD5 of
        // the URL, and only one size per image is kept in memory.
        imageLoaderConfig = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()).tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO).defaultDisplayImageOptions(displayOptions).build();
        // ImageLoader is a process-wide singleton, and init does nothing once it has been
        // configured, so the configuration built on the first creation stays in effect.
        imageLoader.init(imageLoaderConfig);

        extras = getIntent().getExtras();
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        Intent intent = getIntent();
        // Loading starts now so that an ad may be ready by the time the user leaves or uses a menu
        // action; the ad paths check isAdLoaded first.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_ads_inter));
        interstitialAd.loadAd();
        // Without extras nothing is loaded and ready stays 0.
        if (extras != null) {
            title = extras.getString("judul");
            komikId = extras.getString("hidden_komik");
            chapterId = extras.getString("hidden_chapter");
            // getInt returns 0 for a missing key, so intents without position_main open the first
            // page.
            startPosition = extras.getInt("position_main");
            chapterNumber = extras.getInt("idChapter");
            totalChapters = extras.getInt("total_chapter");
            if (licenseValid) {
                // With a VPN interface up, only the toast is shown; ready stays 0 and the pager
                // stays empty.
                if (isVpnActive()) {
                    Toast.makeText(getBaseContext(), "please disable your VPN", Toast.LENGTH_SHORT).show();
                } else {
                    ready = 1;
                    startPosition = (startPosition == 0) ? 0 : startPosition;
                    // Stored rows mean the chapter was fetched before, so the pages come from the
                    // table without a network request.
                    if (hasImageRecord(komikId, chapterId)) {
                        loadChapterImages(komikId, chapterId);
                    } else {
                            // First visit to this chapter: a history row is created and the backup
                            // file rebuilt to include it before the fetch starts.
                            if (!hasNovelRecord(komikId, chapterId)) {
                                insertNovelRecord(title, komikId, chapterId, startPosition);
                                clearBackupFile();
                            }
                            requestChapter(new ChapterCallback() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // A null response skips storing and falls through to the busy
                                    // message.
                                    if (response != null) {
                                        try {
                                            imageWriteDb = imageWriteHelper.getWritableDatabase();
                                            // The page list is written in one transaction, so
                                            // either every row of a non-empty response is stored
                                            // or none is.
                                            imageWriteDb.beginTransaction();
                                            JSONArray listcomic;
                                            try {
                                            // Under SQLite's INSERT OR REPLACE, a row that
                                            // conflicts with a stored one on the table's unique
                                            // constraints overwrites it instead of failing.
                                            SQLiteStatement stmt = imageWriteDb.compileStatement("INSERT OR REPLACE INTO userImageMangaEnglish (ino,ihiddenkomik,ihiddenchapter,igambar) VALUES (?,?,?,?)");
                                            listcomic = response.getJSONArray("chapter");
                                            if (listcomic.length() > 0) {
                                                // ino is numbered from 1 in array order rather than
                                                // taken from the page field: a 3-item array becomes
                                                // rows 1, 2 and 3.
                                                int x = 1;
                                                for (int i = 0; i < listcomic.length(); i++) {
                                                    JSONObject ch = listcomic.getJSONObject(i);
                                                    String imageUrl = ch.getString("url");
                                                    String imagePage = ch.getString("page");
                                                    // The URL is stored already decoded, so
                                                    // loadChapterImages and the cache eviction in
                                                    // clearChapterAndRestart both see the decoded form.
                                                    imageUrl = decodeIfEncoded(imageUrl, pluginEnabled);


                                                    stmt.bindString(1, "" + x);
                                                    stmt.bindString(2, komikId);
                                                    stmt.bindString(3, chapterId);
                                                    stmt.bindString(4, imageUrl);

                                                    stmt.execute();
                                                    // Bindings are cleared so the compiled statement can
                                                    // be reused for the next item.
                                                    stmt.clearBindings();
                                                    x++;

                                                }
                                                // The transaction is marked successful only inside
                                                // the non-empty branch; a zero-length array ends it
                                                // without a commit.
                                                imageWriteDb.setTransactionSuccessful();
                                            }
                                            } finally {
                                                // Runs even when getJSONArray throws, so the
                                                // transaction ends and the connection closes before
                                                // the JSONException is caught below.
                                                imageWriteDb.endTransaction();
                                                imageWriteDb.close();
                                            }
                                            if (listcomic.length() > 0) {
                                                // serverLoaded and the hidden spinner mark a
                                                // successful fetch; onStop reads serverLoaded.
                                                serverLoaded = 1;
                                                loadingBar.setVisibility(View.GONE);

                                                // Pages are reloaded from the table just written,
                                                // and return then skips the busy message and finish
                                                // below.
                                                loadChapterImages(komikId, chapterId);
                                                return;
                                            }
                                            // An empty "chapter" array ends like a null response,
                                            // with the busy message.

                                        } catch (JSONException e) {
                                        }
                                    }
                                    // Reached for a null response, an empty array or a
                                    // JSONException; the activity then closes.
                                    Toast.makeText(getBaseContext(), "server is busy, please try again later", Toast.LENGTH_LONG).show();
                                    finish();
                                }


                            });
                        }
                    }
                }

        }
    }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the full_layard case can find its item and change the icon.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_samping_baru, menu);
        MenuItem menuItem = menu.findItem(R.id.list_chapter);
        // hideListChapter comes from hide_listchapter, which is true by default.
        if(hideListChapter)
        {
            menuItem.setVisible(false);
        }
        return true;
        }

        @Override
            public void onDestroy() {
        // Releases the interstitial and stops the request queue before the activity is torn down.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the four menu items. The branches return true or break to the final return true,
        // and other ids go to the superclass.
        final int itemId = item.getItemId();
            switch (itemId) {
            case R.id.onepage:
                // Same gate as onBackPressed: with an ad loaded, the work runs when the ad is
                // dismissed or errors; otherwise it runs at once.
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // Interstitial ad displayed callback
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Progress is saved and the backup rebuilt before leaving for the
                            // one-page view.
                            updateNovelRecord(title, komikId, chapterId, Integer.toString(chapterNumber), Integer.toString(totalChapters), viewPager.getCurrentItem());
                            clearBackupFile();
                            // fullpageEnglish takes chapterHidden and mangaHidden rather than this
                            // activity's hidden_chapter and hidden_komik keys.
                            Intent moveIntent2 = new Intent(context, fullpageEnglish.class);
                            moveIntent2.putExtra("judul", title);
                            moveIntent2.putExtra("chapterHidden", chapterId);
                            moveIntent2.putExtra("mangaHidden", komikId);
                            moveIntent2.putExtra("idChapter", chapterNumber);
                            moveIntent2.putExtra("total_chapter", totalChapters);
                            startActivity(moveIntent2);
                            finish();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            updateNovelRecord(title, komikId, chapterId, Integer.toString(chapterNumber), Integer.toString(totalChapters), viewPager.getCurrentItem());
                            clearBackupFile();
                            Intent moveIntent2 = new Intent(context, fullpageEnglish.class);
                            moveIntent2.putExtra("judul", title);
                            moveIntent2.putExtra("chapterHidden", chapterId);
                            moveIntent2.putExtra("mangaHidden", komikId);
                            moveIntent2.putExtra("idChapter", chapterNumber);
                            moveIntent2.putExtra("total_chapter", totalChapters);
                            startActivity(moveIntent2);
                            finish();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Interstitial ad is loaded and ready to be displayed
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Ad clicked callback
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Ad impression logged callback
                        }
                    });

                } else {
                    updateNovelRecord(title, komikId, chapterId, Integer.toString(chapterNumber), Integer.toString(totalChapters), viewPager.getCurrentItem());
                    clearBackupFile();
                    Intent moveIntent2 = new Intent(context, fullpageEnglish.class);
                    moveIntent2.putExtra("judul", title);
                    moveIntent2.putExtra("chapterHidden", chapterId);
                    moveIntent2.putExtra("mangaHidden", komikId);
                    moveIntent2.putExtra("idChapter", chapterNumber);
                    moveIntent2.putExtra("total_chapter", totalChapters);
                    startActivity(moveIntent2);
                    finish();
                }
                break;
            // Existing pages are not rescaled; this sets fitXYMode for pages created later and
            // swaps the icon.
            case R.id.full_layard:
                fullLayoutItem = optionsMenu.findItem(R.id.full_layard);
                // fitCenter reflects the last created page: if that page is FIT_CENTER, the choice
                // becomes FIT_XY, and the reverse. Pressing twice before a new page is created
                // gives the same choice both times, because fitCenter has not changed in between.
                if (fitCenter) {
                    fullLayoutItem.setIcon(R.drawable.colap);
                    fitXYMode = true;
                } else {
                    fullLayoutItem.setIcon(R.drawable.colapa);
                    fitXYMode = false;
                }
                return true;
            case R.id.list_chapter:
                // The list dialog needs the pages to have loaded; before that, a toast appears
                // instead.
                if (listReady)
                {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View content = inflater.inflate(R.layout.menu_select, null);
                    RelativeLayout relativeLayoutTengah = (RelativeLayout) content.findViewById(R.id.tengah);
                    firstButton = (Button) content.findViewById(R.id.button1);
                    secondButton = (Button) content.findViewById(R.id.button2);

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setView(content);
                    builder.setCancelable(false).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    final AlertDialog menuDialog = builder.create();
                    menuDialog.show();
                        // Branch order matters: a single-chapter comic is caught first, then the
                        // last chapter, then the first, then chapter 2 or later. With 10 chapters,
                        // chapter 10 gets back and previous, chapter 1 gets next and back, and
                        // chapter 5 gets next and previous. Values matching none of them, such as
                        // totalChapters 0, leave both buttons without listeners.
                        if (totalChapters == 1) {
                            firstButton.setText("Back to List Chapter");
                            firstButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The back button closes the reader, after the ad when one is
                                    // loaded.
                                    if (interstitialAd.isAdLoaded()) {
                                        interstitialAd.show();
                                        interstitialAd.setAdListener(new InterstitialAdListener() {
                                            @Override
                                            public void onInterstitialDisplayed(Ad ad) {
                                                // Interstitial ad displayed callback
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
                                                // Interstitial ad is loaded and ready to be displayed
                                            }

                                            @Override
                                            public void onAdClicked(Ad ad) {
                                                // Ad clicked callback
                                            }

                                            @Override
                                            public void onLoggingImpression(Ad ad) {
                                                // Ad impression logged callback
                                            }
                                        });

                                    } else {
                                        finish();
                                    }
                                }
                            });
                            // With one chapter there is nowhere to move, so the middle layout and
                            // the second button are hidden.
                            relativeLayoutTengah.setVisibility(View.GONE);
                            secondButton.setVisibility(View.GONE);
                        } else if (totalChapters == chapterNumber){
                            firstButton.setText("Back to List Chapter");
                            firstButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (interstitialAd.isAdLoaded()) {
                                        interstitialAd.show();
                                        interstitialAd.setAdListener(new InterstitialAdListener() {
                                            @Override
                                            public void onInterstitialDisplayed(Ad ad) {
                                                // Interstitial ad displayed callback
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
                                                // Interstitial ad is loaded and ready to be displayed
                                            }

                                            @Override
                                            public void onAdClicked(Ad ad) {
                                                // Ad clicked callback
                                            }

                                            @Override
                                            public void onLoggingImpression(Ad ad) {
                                                // Ad impression logged callback
                                            }
                                        });

                                    } else {
                                        finish();
                                    }
                                }
                            });
                            // The label shows the previous chapter's hidden id; a null result
                            // appears as the text null.
                            secondButton.setText("Chapter - " + getPreviousChapter(chapterNumber, komikId));
                            secondButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (interstitialAd.isAdLoaded()) {
                                        interstitialAd.show();
                                        interstitialAd.setAdListener(new InterstitialAdListener() {
                                            @Override
                                            public void onInterstitialDisplayed(Ad ad) {
                                                // Interstitial ad displayed callback
                                            }

                                            @Override
                                            public void onInterstitialDismissed(Ad ad) {
                                                Intent intent = new Intent(context, FullScreenActivityEnglish.class);
                                                intent.putExtra("judul", title);
                                                intent.putExtra("judulHidden", title);
                                                intent.putExtra("hidden_komik", komikId);
                                                // The target is looked up again when the button is
                                                // used, from the same chapterNumber and komikId as
                                                // the label.
                                                intent.putExtra("hidden_chapter", getPreviousChapter(chapterNumber, komikId));
                                                // idChapter moves down by one while the hidden id
                                                // comes from the nearest lower ino, so the two agree
                                                // only while ino values have no gaps. position_main
                                                // is not set, so the previous chapter opens at page
                                                // 0.
                                                intent.putExtra("idChapter", chapterNumber - 1);
                                                intent.putExtra("total_chapter", totalChapters);
                                                startActivity(intent);
                                                finish();
                                            }

                                            @Override
                                            public void onError(Ad ad, AdError adError) {
                                                Intent intent = new Intent(context, FullScreenActivityEnglish.class);
                                                intent.putExtra("judul", title);
                                                intent.putExtra("judulHidden", title);
                                                intent.putExtra("hidden_komik", komikId);
                                                intent.putExtra("hidden_chapter", getPreviousChapter(chapterNumber, komikId));
                                                intent.putExtra("idChapter", chapterNumber - 1);
                                                intent.putExtra("total_chapter", totalChapters);
                                                startActivity(intent);
                                                finish();
                                            }

                                            @Override
                                            public void onAdLoaded(Ad ad) {
                                                // Interstitial ad is loaded and ready to be displayed
                                            }

                                            @Override
                                            public void onAdClicked(Ad ad) {
                                                // Ad clicked callback
                                            }

                                            @Override
                                            public void onLoggingImpression(Ad ad) {
                                                // Ad impression logged callback
                                            }
                                        });

                                    } else {
                                        Intent intent = new Intent(context, FullScreenActivityEnglish.class);
                                        intent.putExtra("judul", title);
                                        intent.putExtra("judulHidden", title);
                                        intent.putExtra("hidden_komik", komikId);
                                        intent.putExtra("hidden_chapter", getPreviousChapter(chapterNumber, komikId));
                                        intent.putExtra("idChapter", chapterNumber - 1);
                                        intent.putExtra("total_chapter", totalChapters);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });
                        } else if (totalChapters > 1 && chapterNumber == 1) {
                            // Chapter 1 of several: the first button moves to the next chapter by
                            // ino, and the second goes back to the list.
                            firstButton.setText("Chapter - " + getNextChapter(chapterNumber, komikId));
                            firstButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (interstitialAd.isAdLoaded()) {
                                        interstitialAd.show();
                                        interstitialAd.setAdListener(new InterstitialAdListener() {
                                            @Override
                                            public void onInterstitialDisplayed(Ad ad) {
                                                // Interstitial ad displayed callback
                                            }

                                            @Override
                                            public void onInterstitialDismissed(Ad ad) {
                                                Intent intent = new Intent(context, FullScreenActivityEnglish.class);
                                                intent.putExtra("judul", title);
                                                intent.putExtra("judulHidden", title);
                                                intent.putExtra("hidden_komik", komikId);
                                                intent.putExtra("hidden_chapter", getNextChapter(chapterNumber, komikId));
                                                // idChapter is advanced by one to match the next
                                                // chapter's ino.
                                                intent.putExtra("idChapter", chapterNumber + 1);
                                                intent.putExtra("total_chapter", totalChapters);
                                                startActivity(intent);
                                                finish();
                                            }

                                            @Override
                                            public void onError(Ad ad, AdError adError) {
                                                Intent intent = new Intent(context, FullScreenActivityEnglish.class);
                                                intent.putExtra("judul", title);
                                                intent.putExtra("judulHidden", title);
                                                intent.putExtra("hidden_komik", komikId);
                                                intent.putExtra("hidden_chapter", getNextChapter(chapterNumber, komikId));
                                                intent.putExtra("idChapter", chapterNumber + 1);
                                                intent.putExtra("total_chapter", totalChapters);
                                                startActivity(intent);
                                                finish();
                                            }

                                            @Override
                                            public void onAdLoaded(Ad ad) {
                                                // Interstitial ad is loaded and ready to be displayed
                                            }

                                            @Override
                                            public void onAdClicked(Ad ad) {
                                                // Ad clicked callback
                                            }

                                            @Override
                                            public void onLoggingImpression(Ad ad) {
                                                // Ad impression logged callback
                                            }
                                        });

                                    } else {
                                        Intent intent = new Intent(context, FullScreenActivityEnglish.class);
                                        intent.putExtra("judul", title);
                                        intent.putExtra("judulHidden", title);
                                        intent.putExtra("hidden_komik", komikId);
                                        intent.putExtra("hidden_chapter", getNextChapter(chapterNumber, komikId));
                                        intent.putExtra("idChapter", chapterNumber + 1);
                                        intent.putExtra("total_chapter", totalChapters);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });
                            secondButton.setText("Back to List Chapter");
                            secondButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (interstitialAd.isAdLoaded()) {
                                        interstitialAd.show();
                                        interstitialAd.setAdListener(new InterstitialAdListener() {
                                            @Override
                                            public void onInterstitialDisplayed(Ad ad) {
                                                // Interstitial ad displayed callback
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
                                                // Interstitial ad is loaded and ready to be displayed
                                            }

                                            @Override
                                            public void onAdClicked(Ad ad) {
                                                // Ad clicked callback
                                            }

                                            @Override
                                            public void onLoggingImpression(Ad ad) {
                                                // Ad impression logged callback
                                            }
                                        });

                                    } else {
                                        finish();
                                    }
                                }
                            });
                        } else if (totalChapters > 1 && chapterNumber >= 2) {
                            // A chapter from 2 up that is not the last gets both directions: next
                            // on the first button, previous on the second.
                            firstButton.setText("Chapter - " + getNextChapter(chapterNumber, komikId));
                            firstButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (interstitialAd.isAdLoaded()) {
                                        interstitialAd.show();
                                        interstitialAd.setAdListener(new InterstitialAdListener() {
                                            @Override
                                            public void onInterstitialDisplayed(Ad ad) {
                                                // Interstitial ad displayed callback
                                            }

                                            @Override
                                            public void onInterstitialDismissed(Ad ad) {
                                                Intent intent = new Intent(context, FullScreenActivityEnglish.class);
                                                intent.putExtra("judul", title);
                                                intent.putExtra("judulHidden", title);
                                                intent.putExtra("hidden_komik", komikId);
                                                intent.putExtra("hidden_chapter", getNextChapter(chapterNumber, komikId));
                                                intent.putExtra("idChapter", chapterNumber + 1);
                                                intent.putExtra("total_chapter", totalChapters);
                                                startActivity(intent);
                                                finish();
                                            }

                                            @Override
                                            public void onError(Ad ad, AdError adError) {
                                                Intent intent = new Intent(context, FullScreenActivityEnglish.class);
                                                intent.putExtra("judul", title);
                                                intent.putExtra("judulHidden", title);
                                                intent.putExtra("hidden_komik", komikId);
                                                intent.putExtra("hidden_chapter", getNextChapter(chapterNumber, komikId));
                                                intent.putExtra("idChapter", chapterNumber + 1);
                                                intent.putExtra("total_chapter", totalChapters);
                                                startActivity(intent);
                                                finish();
                                            }

                                            @Override
                                            public void onAdLoaded(Ad ad) {
                                                // Interstitial ad is loaded and ready to be displayed
                                            }

                                            @Override
                                            public void onAdClicked(Ad ad) {
                                                // Ad clicked callback
                                            }

                                            @Override
                                            public void onLoggingImpression(Ad ad) {
                                                // Ad impression logged callback
                                            }
                                        });

                                    } else {
                                        Intent intent = new Intent(context, FullScreenActivityEnglish.class);
                                        intent.putExtra("judul", title);
                                        intent.putExtra("judulHidden", title);
                                        intent.putExtra("hidden_komik", komikId);
                                        intent.putExtra("hidden_chapter", getNextChapter(chapterNumber, komikId));
                                        intent.putExtra("idChapter", chapterNumber + 1);
                                        intent.putExtra("total_chapter", totalChapters);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });
                            secondButton.setText("Chapter - " + getPreviousChapter(chapterNumber, komikId));
                            secondButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (interstitialAd.isAdLoaded()) {
                                        interstitialAd.show();
                                        interstitialAd.setAdListener(new InterstitialAdListener() {
                                            @Override
                                            public void onInterstitialDisplayed(Ad ad) {
                                                // Interstitial ad displayed callback
                                            }

                                            @Override
                                            public void onInterstitialDismissed(Ad ad) {
                                                Intent intent = new Intent(context, FullScreenActivityEnglish.class);
                                                intent.putExtra("judul", title);
                                                intent.putExtra("judulHidden", title);
                                                intent.putExtra("hidden_komik", komikId);
                                                intent.putExtra("hidden_chapter", getPreviousChapter(chapterNumber, komikId));
                                                intent.putExtra("idChapter", chapterNumber - 1);
                                                intent.putExtra("total_chapter", totalChapters);
                                                startActivity(intent);
                                                finish();
                                            }

                                            @Override
                                            public void onError(Ad ad, AdError adError) {
                                                Intent intent = new Intent(context, FullScreenActivityEnglish.class);
                                                intent.putExtra("judul", title);
                                                intent.putExtra("judulHidden", title);
                                                intent.putExtra("hidden_komik", komikId);
                                                intent.putExtra("hidden_chapter", getPreviousChapter(chapterNumber, komikId));
                                                intent.putExtra("idChapter", chapterNumber - 1);
                                                intent.putExtra("total_chapter", totalChapters);
                                                startActivity(intent);
                                                finish();
                                            }

                                            @Override
                                            public void onAdLoaded(Ad ad) {
                                                // Interstitial ad is loaded and ready to be displayed
                                            }

                                            @Override
                                            public void onAdClicked(Ad ad) {
                                                // Ad clicked callback
                                            }

                                            @Override
                                            public void onLoggingImpression(Ad ad) {
                                                // Ad impression logged callback
                                            }
                                        });

                                    } else {
                                        Intent intent = new Intent(context, FullScreenActivityEnglish.class);
                                        intent.putExtra("judul", title);
                                        intent.putExtra("judulHidden", title);
                                        intent.putExtra("hidden_komik", komikId);
                                        intent.putExtra("hidden_chapter", getPreviousChapter(chapterNumber, komikId));
                                        intent.putExtra("idChapter", chapterNumber - 1);
                                        intent.putExtra("total_chapter", totalChapters);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });
                        }
                } else
                    Toast.makeText(this, "something wrong, back to list chapter", Toast.LENGTH_LONG).show();
                break;
            // Refresh discards the stored pages and relaunches, after the ad when one is loaded.
            case R.id.refresh:
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Interstitial ad displayed callback
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                clearChapterAndRestart(komikId, chapterId);
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                clearChapterAndRestart(komikId, chapterId);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Interstitial ad is loaded and ready to be displayed
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                // Ad clicked callback
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                // Ad impression logged callback
                            }
                        });

                    } else {
                        clearChapterAndRestart(komikId, chapterId);
                    }
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        buildNextPageLabel(title, chapterId);

    }

    /**
     * Requests tagged TAG are cancelled on stop only after a response has been stored; before
     * that, an in-flight request keeps running while the activity is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (serverLoaded == 1) {
            requestQueue.cancelAll("TAG");
        }
    }

}
