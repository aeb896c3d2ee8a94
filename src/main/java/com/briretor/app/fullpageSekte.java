/*
 * Shows one chapter of a manga as a single scrolling column of images and steers the reader to
 * neighbouring chapters. onCreate reads flags from the "getmaids" preferences and stops early when
 * the device is offline or a VPN-style interface is up. Otherwise it starts loading a native
 * banner, an interstitial and a native ad, sets adStage, records the chapter in the
 * reading-history table and rewrites the pipe-delimited backup file. PageLoadTask then fetches the
 * chapter URL with Jsoup on a worker thread and collects img tags into htmlBuffer, and renderPage
 * loads them into the WebView on the UI thread. Back opens a dialog built from the recommendation
 * and manga tables. Its buttons, like the refresh menu item, show the interstitial when it is
 * loaded and then finish or restart this activity with extras for the previous, next or same
 * chapter, which come from the chapter table in ino order.
 */
package com.briretor.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOError;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jsoup.Jsoup;

/**
 * Chapter state (title, mangaId, chapterKey, chapterId, totalChapters) is filled from intent
 * extras in onCreate. The navigation handlers read it again to build the extras of the next
 * instance, so those fields must be set before the dialog or the refresh item can work.
 */
public class fullpageSekte extends AppCompatActivity {

    //untuk native
    private NativeAdLayout bannerAdContainer;
    /**
     * Inflated from native_banner_new and added to bannerAdContainer by bindNativeBannerAd, which
     * looks that container up in the activity layout and not in a dialog.
     */
    private LinearLayout bannerAdView;
    private NativeBannerAd bannerAd;
    private NativeAdLayout nativeAdContainer;
    private LinearLayout nativeAdView;
    /**
     * Becomes true only when the native ad's load callback fires for the same object held in
     * nativeAd, and false on a load error. onBackPressed reads it to decide whether bindNativeAd
     * runs for the new dialog.
     */
    boolean nativeAdLoaded = false;
    boolean hasLoaded = false;
    private NativeAd nativeAd;

    /**
     * Read from the "getmaids" preferences in onCreate, each defaulting to true when its key is
     * absent; hideListChapter controls the list_chapter menu item.
     */
    boolean admobBanned;
    boolean hideListChapter;
    boolean interReadEnabled;
    boolean interRefreshEnabled;
    boolean pluginEnabled;
    /**
     * Both strings default to "atas" when their preference is missing.
     */
    String bannerPosition;
    String interstitialMode;

    Context context;
    /**
     * Taken from the ads_ps_id preference with a null default and used as the src of the first img
     * tag that fetchPageImages writes.
     */
    String adsPsId;
    /**
     * 0 until ads are set up in onCreate; the chapter dialog is shown on back only once this is non-zero.
     */
    int adStage = 0;
    /**
     * Created and loaded in onCreate and shown before chapter navigation, refresh and the dialog's
     * Back button. It is destroyed and set to null once a shown ad is dismissed, and onDestroy
     * releases whatever instance is still held.
     */
    private InterstitialAd interstitialAd;

    //history
    private NovelDbHelperSekte readingDbHelper;
    /**
     * readingDbHelper and novelDbHelper are separate NovelDbHelperSekte instances that both reach
     * the userNoveldaSekte history table. novelDb is used for the lookup and the insert, and
     * readingDb for the export; each method opens its handle and closes it before returning.
     */
    private NovelDbHelperSekte novelDbHelper;
    private SQLiteDatabase readingDb;
    private SQLiteDatabase novelDb;

    /**
     * Holds the view of the most recent chapter dialog. showChapterDialog must assign it before
     * onBackPressed passes it to bindNativeAd, which searches it for the native ad containers.
     */
    private View dialogView;

    /**
     * mangaDbHelper is created again by each list loader, while mangaListDbHelper is created once
     * in onCreate.
     */
    private MangaSekteDbHelper mangaDbHelper;
    private MangaSekteDbHelper mangaListDbHelper;
    private SQLiteDatabase mangaDb;

    /**
     * chapterDbHelper serves the neighbour-chapter queries on userChapterSekte; chapterDb is
     * reopened by each such query and closed before that query returns.
     */
    private ChapterSekteDbHelper chapterDbHelper;
    private ChapterSekteDbHelper secondChapterDbHelper;

    private SQLiteDatabase chapterDb;
    private RecommendationSekteDbHelper recommendDbHelper;

    private SQLiteDatabase recommendDb;
    /**
     * Looked up again from each newly inflated dialog layout, so listeners attach to the buttons
     * of the dialog currently on screen.
     */
    Button firstButton;
    Button secondButton;
    // for recommend manga
    RecyclerView.LayoutManager recommendLayoutManager;
    /**
     * The four recommend lists are parallel: index n of titles, images, genres and keys describes
     * the same manga, and all four grow together in loadRecommendedMangaList.
     */
    RecyclerView recommendList = null;
    RecyclerView.Adapter recommendAdapter = null;
    ArrayList<String> recommendTitles = new ArrayList<>();
    ArrayList<String> recommendImages = new ArrayList<>();
    ArrayList<String> recommendGenres = new ArrayList<>();
    ArrayList<String> recommendKeys = new ArrayList<>();

    /**
     * Parallel lists for the manga_new category, filled by loadNewMangaList under the same
     * one-index-per-manga rule as the recommend lists.
     */
    RecyclerView.LayoutManager newLayoutManager;
    RecyclerView newList = null;
    RecyclerView.Adapter newAdapter = null;
    ArrayList<String> newTitles = new ArrayList<>();
    ArrayList<String> newImages = new ArrayList<>();
    ArrayList<String> newGenres = new ArrayList<>();
    ArrayList<String> newKeys = new ArrayList<>();

    String packageKey;

    /**
     * Chapter identity from the intent: mangaId is the manga key, chapterKey is the hidden chapter
     * string in name#url form, and title is the display title.
     */
    String mangaId = null;
    String chapterKey = null;
    String title = null;

    MediaView mediaView;
    /**
     * Written on the worker thread by fetchPageImages and read on the UI thread by renderPage.
     * AsyncTask runs onPostExecute only after doInBackground returns, which puts those two
     * accesses in order.
     */
    StringBuffer htmlBuffer;

    String pendingText = null;
    Bundle extras;
    String chapterName;
    String chapterUrl;
    /**
     * Chapter number from the idChapter extra. showChapterDialog compares it with 1 and
     * totalChapters to choose the buttons, and navigation passes it on as chapterId plus or minus
     * 1.
     */
    int chapterId   = 0;
    /**
     * Set to chapterUrl in onCreate. It is the URL Jsoup fetches and also the base and history URL
     * of the WebView page, so relative image sources resolve against the chapter page.
     */
    String sourceUrl;

    /**
     * Null until the first-time dialog's button stores a value; after that, onCreate no longer
     * shows that dialog.
     */
    String awal_fullpage;
    /**
     * Final img markup, copied from htmlBuffer in renderPage just before it is wrapped into the
     * HTML page.
     */
    String pageHtml;
    int pendingCount = 0;
    SharedPreferences prefs;
    /**
     * From the total_chapter extra. A value of 1 selects the single-chapter layout in
     * showChapterDialog, and the value is forwarded unchanged to the next instance.
     */
    int totalChapters = 0;

    /**
     * Splits on every '#' and returns the trimmed text before the first one, which turns a hidden
     * chapter string into its display name. For example, "Chapter 12 #u12" yields "Chapter 12". A
     * string without '#' comes back whole but trimmed, and "#x" yields an empty string.
     */
    public static  String stripHashSuffix(String raw) {
        // Pisah berdasarkan tanda # lalu ambil bagian pertama sebelum #
        String[] parts = raw.split("#");
        return parts[0].trim();
    }

    /**
     * Fills the native ad layout inside tabView, which is the chapter dialog. It inflates
     * native_ad_layout into tabView's native_ad_container and puts an AdOptionsView into the ad
     * choices container. It then copies the advertiser name, body, social context, call to action
     * and sponsored label into their views, and registers the layout with the media view and the
     * icon. The media view is kept in the field so that onDestroy can release it.
     */
    private void bindNativeAd(NativeAd nativeAd, View tabView) {

        // Unregister last ad
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdContainer = tabView.findViewById(R.id.native_ad_container);
        // Inflating with attachToRoot false returns the inflated layout itself rather than the
        // container; that layout is then cast and added to the container explicitly.
        LayoutInflater inflater = LayoutInflater.from(fullpageSekte.this);
        // Inflate the Ad view.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = tabView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(fullpageSekte.this, nativeAd, nativeAdContainer);
        // Clearing first leaves exactly one options view at index 0, even when the container
        // already held children from its layout.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);

        mediaView = nativeAdView.findViewById(R.id.native_ad_media);

        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE, unlike GONE, keeps the button's space in the layout, so the ad is arranged
        // the same way with or without a call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                nativeAdView,
                mediaView,
                nativeAdIcon,
                clickableViews);

    }

    /**
     * Binds the banner into native_banner_ad_container of the activity's own layout. onCreate
     * calls it only from the load callback, after checking that the loaded ad is the current
     * bannerAd. Unlike bindNativeAd, it registers an icon view and no media view.
     */
    private void bindNativeBannerAd(NativeBannerAd nativeBannerAd) {
        // Unregister last ad
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        bannerAdContainer = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(fullpageSekte.this);
        // Inflate the Ad view.
        bannerAdView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, bannerAdContainer, false);
        bannerAdContainer.addView(bannerAdView);

        // Add the AdOptionsView
        RelativeLayout relativeLayout = bannerAdView.findViewById(R.id.ad_choices_container);
        // The options view is built against bannerAdContainer and placed at index 0 of the
        // banner's own ad_choices_container after that container is emptied.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, bannerAdContainer);
        relativeLayout.removeAllViews();
        relativeLayout.addView(adOptionsView, 0);

        // Set the Text.
        TextView nativeAdTitle = bannerAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = bannerAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = bannerAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeIcon = bannerAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = bannerAdView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // Same visibility rule as for the large native ad: without a call to action the button
        // becomes invisible but keeps its space.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // As in bindNativeAd, only the title and the button respond to clicks.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(
                bannerAdView,
                nativeIcon,
                clickableViews);
    }

    WebView webView;

    String hiddenUrl;

    /**
     * Returns true only when a connectivity manager exists and its active network is present and
     * connected; a missing manager or no active network gives false. onCreate uses it to choose
     * between closing the screen and loading ads and content.
     */
    public  static boolean isNetworkConnected(Context mContext) {

        ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
            // isConnected separates a network that can carry traffic from one that exists but is
            // still connecting or has disconnected.
            if (activeInfo != null && activeInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    private void buildPageLabel(String chapterTitle, String fullPageIndex){

        String titlebaru = "English - Full Page " + chapterTitle + " - " + fullPageIndex;
    }
    /**
     * Shown until the user acknowledges it. The dialog cannot be cancelled with back or an outside
     * tap, so its single button is the only way out, and that button stores awal_fullpage before
     * closing.
     */
    private void showFirstTimeDialog() {

        View inflator = LayoutInflater.from(context).inflate(R.layout.info_nextpage, null);

        ImageView contentPreview =  (ImageView) inflator.findViewById(R.id.imga);
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        dialog.setView(inflator);

        dialog.setCancelable(false).setNegativeButton("Yes, understood", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // This local prefs shadows the field; both open the same "getmaids" file in
                // private mode.
                SharedPreferences prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                editor.putString("awal_fullpage", "ya");

                // commit writes synchronously, so the flag is stored before the dialog closes and
                // an immediate restart of the activity still sees it.
                editor.commit();

                dialog.cancel();
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();

    }

    /**
     * Returns the ihiddenchapter of the first row with ino greater than row for this manga, or
     * null when there is none. The rows are ordered by ino, so the first row is the nearest later
     * chapter.
     */
    public String getNextChapter(int row, String selected_chapter){

        String chapter_hidden = null;
        // The handle is opened for this one query and closed below. The result is read out of the
        // cursor before the close, so the returned String stays valid afterwards.
        chapterDb = chapterDbHelper.getWritableDatabase();
        // ino = nomer chapter.
        Cursor cursor = chapterDb.rawQuery("SELECT ihiddenchapter FROM userChapterSekte WHERE ino > ? and ihiddenkomik=? order by ino asc",
                new String[]{String.valueOf(row), String.valueOf(selected_chapter)});

        // With no later chapter, moveToFirst is false and null is returned. The do-while breaks
        // after one row, so only the lowest ino above row counts: for row 3 and stored ino values
        // 2, 4 and 7, the result is the ihiddenchapter of ino 4.
        if (cursor != null  && cursor.moveToFirst()==true) {

            do {

                chapter_hidden  = cursor.getString(0);

                break;
            } while(cursor.moveToNext());

        }
        cursor.close();
        chapterDb.close();

        return  chapter_hidden;

    }

    /**
     * Rebuilds the backup file from the history table. It makes sure the directory exists, deletes
     * the old last_sekte.txt, then lets exportRecordsToBackup write every row again. Deleting
     * first matters because both writers open the file in append mode, so without it each rebuild
     * would add a second copy of the history.
     */
    public void resetBackupFiles(){
        File file = new File(Environment.getExternalStorageDirectory() + "/backupmangacan/");
        file.mkdirs();
        File fileInfo = new File("/sdcard/backupmangacan/last_sekte.txt");
        fileInfo.delete();
        // If the history table is empty the export writes nothing, so the file stays deleted
        // rather than being left empty.
        exportRecordsToBackup();
    }

    /**
     * Adds one row to the reading history. title goes into both ijudul and imanga, chapterhidden
     * into ichapter and mangahidden into ikeya; ipage and ifullpage are not set here. onCreate
     * calls it only after isChapterSaved has reported no row for the same manga and chapter.
     */
    public void saveChapterRecord(String title, String mangahidden, String chapterhidden, int chapterId, int totalchapter) {

        novelDb = novelDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        // The zero-padded year-month-day hour-minute-second layout makes string order equal time
        // order, which exportRecordsToBackup relies on when it sorts by iwaktu. The device's
        // default time zone is used.
        String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        values.put("ijudul", title);
        values.put("imanga", title);
        values.put("ichapter", chapterhidden);
        values.put("iwaktu", currentTime);
        values.put("ikeya", mangahidden);
        values.put("ino", chapterId);
        values.put("itotalchapter", totalchapter);
        novelDb.insert("userNoveldaSekte", null, values);
        novelDb.close();

    }

    /**
     * Appends one record of nine '|'-separated fields with no line break; exportRecordsToBackup
     * uses it only for the final row, so the file does not end with a newline. For instance, title
     * A, chapter title A, chapter c#u, time t, key k, page 0, hidden page p, id 1 and total 5 give
     * A|A|c#u|t|k|0|p|1|5.
     */
    public void appendBackupEntry(String title, String chaptertitle, String chapterhidden, String manga_time, String mangahidden, int page, String hiddenPage, int chapterId, int totalchapter){
        // String concatenation turns a null field into the text null and an int into its decimal
        // digits.
        String lastRecord = title+"|"+chaptertitle+"|"+chapterhidden+"|"+manga_time+"|"+mangahidden+"|"+page+"|"+hiddenPage+"|"+chapterId+"|"+totalchapter;
        FileOutputStream fos = null;
        try {
            // The second argument, true, opens the file for appending, so successive calls build
            // the file up in call order; each call opens and closes the file once.
            fos = new FileOutputStream("/sdcard/backupmangacan/last_sekte.txt", true);
            fos.write(lastRecord.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns whether a history row exists with ichapter equal to chapter_hidden and ikeya equal
     * to selected_chapter. The first parameter is the manga key and the second is the hidden
     * chapter, which matches onCreate's call isChapterSaved(mangaId, chapterKey).
     */
    public boolean  isChapterSaved(String selected_chapter, String chapter_hidden){

        boolean chapterFound = false;
        novelDb = novelDbHelper.getWritableDatabase();
        try {

            Cursor c = novelDb.rawQuery("SELECT * FROM userNoveldaSekte WHERE ichapter=? and ikeya=?",
                    new String[]{String.valueOf(chapter_hidden), String.valueOf(selected_chapter)});
            // moveToFirst is true when the query returned at least one row, so the result is true
            // whether one matching row exists or several.
            chapterFound= c.moveToFirst();
            c.close();
            novelDb.close();
        }
        catch (SQLException e) {
            // On an SQL error a toast is shown and false is returned, so onCreate then treats the
            // chapter as unsaved and inserts a row.
            Toast.makeText(getApplicationContext(), "SQL ERROR", Toast.LENGTH_LONG).show();

        }

        return  chapterFound;
    }

    /**
     * Mirror of getNextChapter: it returns the ihiddenchapter of the nearest chapter with a
     * smaller ino for this manga, or null when there is none. Sorting in descending order puts
     * that chapter first; for row 5 and stored ino values 1, 3 and 4, it returns the chapter with
     * ino 4.
     */
    public String getPreviousChapter(int row, String selected_chapter){

        String chapter_hidden = null;
        chapterDb = chapterDbHelper.getWritableDatabase();
        // ino = nomer chapter.
        Cursor cursor = chapterDb.rawQuery("SELECT ihiddenchapter FROM userChapterSekte WHERE ino < ? and ihiddenkomik=? order by ino desc",
                new String[]{String.valueOf(row), String.valueOf(selected_chapter)});

        // As in getNextChapter, the loop reads one row and breaks, and an empty result leaves
        // chapter_hidden null.
        if (cursor != null  && cursor.moveToFirst()==true) {

            do {
                chapter_hidden  = cursor.getString(0);

                break;
            } while(cursor.moveToNext());

        }
        cursor.close();
        chapterDb.close();

        return  chapter_hidden;

    }

    /**
     * Writes the whole history table to the backup file, newest row first by iwaktu, one record
     * per line. Each row's ijudul, imanga, ichapter, iwaktu, ikeya, ipage, ifullpage, ino and
     * itotalchapter go into the record in that order. It appends to any file that already exists,
     * so callers delete the file first, as resetBackupFiles does.
     */
    public void exportRecordsToBackup(){
        readingDb = readingDbHelper.getWritableDatabase();
        Cursor cursorAllChapter = readingDb.rawQuery("SELECT * FROM userNoveldaSekte order by iwaktu DESC",null);
        // totalRead is compared with the 1-based counter i to find the final row; zero rows skip
        // the loop and write nothing.
        int totalRead = cursorAllChapter.getCount();
        int i = 1;
        if (cursorAllChapter.getCount() != 0) {
            if (cursorAllChapter.moveToFirst()) {
                do {
                    String id_manga = cursorAllChapter.getString(cursorAllChapter.getColumnIndex("id"));
                    String judul = cursorAllChapter.getString(cursorAllChapter.getColumnIndex("ijudul"));
                    String manga = cursorAllChapter.getString(cursorAllChapter.getColumnIndex("imanga"));
                    String chapter = cursorAllChapter.getString(cursorAllChapter.getColumnIndex("ichapter"));
                    String chapter_waktu = cursorAllChapter.getString(cursorAllChapter.getColumnIndex("iwaktu"));
                    String key = cursorAllChapter.getString(cursorAllChapter.getColumnIndex("ikeya"));
                    int curPage = cursorAllChapter.getInt(cursorAllChapter.getColumnIndex("ipage"));
                    String curPageHidden = cursorAllChapter.getString(cursorAllChapter.getColumnIndex("ifullpage"));
                    int chapterId = cursorAllChapter.getInt(cursorAllChapter.getColumnIndex("ino"));
                    int totalChapter = cursorAllChapter.getInt(cursorAllChapter.getColumnIndex("itotalchapter"));
                    // This is true only for the last row (i equals totalRead). Every record but
                    // that one gets a trailing newline. For example, with 3 rows, rows 1 and 2
                    // go through appendBackupEntryLine and row 3 through appendBackupEntry.
                    if (i > (totalRead-1)) {
                        appendBackupEntry(judul, manga, chapter, chapter_waktu, key, curPage, curPageHidden, chapterId, totalChapter);
                    }else {
                        appendBackupEntryLine(judul, manga, chapter, chapter_waktu, key, curPage, curPageHidden, chapterId, totalChapter);
                    }
                    i++;
                } while (cursorAllChapter.moveToNext());
            }
        }
        cursorAllChapter.close();
        readingDb.close();
    }

    /**
     * Same record layout as appendBackupEntry, with a trailing newline. It is used for every row
     * of an export but the final one.
     */
    public void appendBackupEntryLine(String title, String chaptertitle, String chapterhidden, String manga_time, String mangahidden, int page, String hiddenPage, int chapterId, int totalchapter){
        String lastRecord = title+"|"+chaptertitle+"|"+chapterhidden+"|"+manga_time+"|"+mangahidden+"|"+page+"|"+hiddenPage+"|"+chapterId+"|"+totalchapter+"\n";
        FileOutputStream fos = null;
        try {
            // The file is shared with appendBackupEntry, so records land in exactly the order in
            // which exportRecordsToBackup calls the two methods.
            fos = new FileOutputStream("/sdcard/backupmangacan/last_sekte.txt", true);
            fos.write(lastRecord.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true as soon as an interface that is up has a name containing tun, ppp or pptp. It
     * returns false otherwise, or when the interfaces cannot be listed. For lo, wlan0 and tun0 all
     * up, it returns true on reaching tun0.
     */
    public boolean isVpnActive()
    {
        String iface = "";
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // iface changes only for interfaces that are up. A down interface leaves the
                // previous up name in place, which has already been tested, so down interfaces
                // cannot change the result.
                if (networkInterface.isUp())
                    iface = networkInterface.getName();
                // contains matches anywhere in the name, so names such as ppp0 or tun1 both count.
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
     * Loads the manga_new category into the new* lists in two steps. It reads each ihidden key
     * from userRekomendasiSekte, then looks that key up in userMangaSekte and appends title,
     * image, genre and key for every matching row. It never clears the lists, so showChapterDialog
     * clears them before calling it.
     */
    public void loadNewMangaList(){
        // Both helpers are created fresh on each call. The recommendation database stays open for
        // the outer loop, while the manga database is opened and closed once per key.
        mangaDbHelper = new MangaSekteDbHelper(context);
        recommendDbHelper = new RecommendationSekteDbHelper(context);

        recommendDb = recommendDbHelper.getWritableDatabase();

        // The category name is fixed in the SQL text, so no argument binding is needed here,
        // unlike the per-key lookup below.
        Cursor recommended = recommendDb.rawQuery("SELECT * FROM userRekomendasiSekte where ikategori='manga_new'", null);
        if(recommended.getCount() != 0) {
            if (recommended.moveToFirst()) {
                do {
                    //get recommended key
                    String recommendedKey = recommended.getString(recommended.getColumnIndex("ihidden"));

                    //load recommended manga
                    mangaDb = mangaDbHelper.getWritableDatabase();

                    Cursor recommendedManga = mangaDb.rawQuery("SELECT ijudul,igambar,igenre FROM userMangaSekte where ihiddenkomik=?",
                            new String[]{String.valueOf(recommendedKey)});
                    // A key with no manga row adds nothing, so the lists can end up shorter than
                    // the category; a key matched by several manga rows adds one entry per row.
                    if(recommendedManga.getCount() != 0) {
                        if (recommendedManga.moveToFirst()) {
                            do {
                                //get detail recommended manga
                                String getTitle = recommendedManga.getString(recommendedManga.getColumnIndex("ijudul"));
                                String getImage = recommendedManga.getString(recommendedManga.getColumnIndex("igambar"));
                                String getGenre = recommendedManga.getString(recommendedManga.getColumnIndex("igenre"));

                                //add manga to ArrayList
                                this.newTitles.add(getTitle);
                                // All four lists get one element per manga row, which keeps them
                                // index-aligned for the adapter.
                                this.newImages.add(getImage);
                                this.newGenres.add(getGenre);
                                this.newKeys.add(recommendedKey);
                            } while (recommendedManga.moveToNext());
                        }
                    }

                    // Closing the inner cursor and database on every pass keeps at most one manga
                    // handle open at a time.
                    recommendedManga.close();
                    mangaDb.close();

                } while (recommended.moveToNext());
            }
        }

        recommended.close();
        recommendDb.close();
    }

    /**
     * Same two-step lookup as loadNewMangaList, but for the manga_rekomendasi category and into
     * the recommend* lists, which showChapterDialog likewise clears first.
     */
    public void loadRecommendedMangaList(){

        mangaDbHelper = new MangaSekteDbHelper(context);
        recommendDbHelper = new RecommendationSekteDbHelper(context);

        recommendDb = recommendDbHelper.getWritableDatabase();

        Cursor recommended = recommendDb.rawQuery("SELECT * FROM userRekomendasiSekte where ikategori='manga_rekomendasi'", null);
        if(recommended.getCount() != 0) {
            if (recommended.moveToFirst()) {
                do {
                    //get recommended key
                    String recommendedKey = recommended.getString(recommended.getColumnIndex("ihidden"));

                    //load recommended manga
                    mangaDb = mangaDbHelper.getWritableDatabase();

                    // Keys come from the recommendation table and are bound as query arguments,
                    // one query per key.
                    Cursor recommendedManga = mangaDb.rawQuery("SELECT ijudul,igambar,igenre FROM userMangaSekte where ihiddenkomik=?",
                            new String[]{String.valueOf(recommendedKey)});
                    if(recommendedManga.getCount() != 0) {
                        if (recommendedManga.moveToFirst()) {
                            do {
                                //get detail recommended manga
                                String getTitle = recommendedManga.getString(recommendedManga.getColumnIndex("ijudul"));
                                String getImage = recommendedManga.getString(recommendedManga.getColumnIndex("igambar"));
                                String getGenre = recommendedManga.getString(recommendedManga.getColumnIndex("igenre"));

                                //add manga to ArrayList
                                this.recommendTitles.add(getTitle);
                                this.recommendImages.add(getImage);
                                this.recommendGenres.add(getGenre);
                                this.recommendKeys.add(recommendedKey);
                            } while (recommendedManga.moveToNext());
                        }
                    }

                    // The manga database is closed after each key and reopened for the next.
                    recommendedManga.close();
                    mangaDb.close();

                } while (recommended.moveToNext());
            }
        }

        recommended.close();
        recommendDb.close();

    }

    /**
     * Builds and shows the chapter dialog: two horizontal lists of recommended and new manga, a
     * Cancel button that only closes it, and a Back button that leaves the screen after the
     * interstitial when one is loaded. Two further buttons change role with chapterId, and the
     * branches are tried in order. totalChapters 1 gives one back-to-list button; chapterId equal
     * to totalChapters gives back-to-list and previous; chapterId 1 gives next and back-to-list;
     * chapterId 2 or more gives next and previous. With 10 chapters, chapter 10 takes the second
     * branch, chapter 1 the third and chapter 5 the fourth.
     */
    public void showChapterDialog(){
        dialogView = LayoutInflater.from(context).inflate(R.layout.menu_select_indo, null);
        RelativeLayout tampilWaktu =  (RelativeLayout) dialogView.findViewById(R.id.tengah);
        firstButton = (Button)dialogView.findViewById(R.id.button1);
        secondButton = (Button)dialogView.findViewById(R.id.button2);
        // Both list sets are emptied before reloading because the loaders only append; without
        // this, a second back press would show every manga twice.
        recommendTitles.clear();
        recommendImages.clear();
        recommendGenres.clear();
        recommendKeys.clear();

        newTitles.clear();
        newImages.clear();
        newGenres.clear();
        newKeys.clear();

        // The lists are filled before the adapter is created, and the adapter is given the same
        // list objects that were just filled.
        this.loadRecommendedMangaList();
        recommendList = (RecyclerView) dialogView.findViewById(R.id.recycler_view_rekom);
        recommendList.setHasFixedSize(true);
        this.recommendLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recommendList.setLayoutManager(this.recommendLayoutManager);

        this.recommendAdapter = new RekomendasiAdapter(this, this.recommendTitles, this.recommendImages, this.recommendGenres, this.recommendKeys);
        recommendList.setAdapter(this.recommendAdapter);


        this.loadNewMangaList();
        newList = (RecyclerView) dialogView.findViewById(R.id.recycler_view_new);
        newList.setHasFixedSize(true);
        this.newLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        newList.setLayoutManager(this.newLayoutManager);

        this.newAdapter = new RekomendasiAdapter(this, this.newTitles, this.newImages, this.newGenres, this.newKeys);
        newList.setAdapter(this.newAdapter);

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setView(dialogView);
        // setCancelable(false) keeps back and outside taps from dismissing the dialog, so one of
        // its buttons must be pressed.
        dialog.setCancelable(false).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        dialog.setPositiveButton("Back", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // When an interstitial is ready, it is shown and the listener is attached right
                // after. Both the dismiss and the error callbacks end in finish(), so the screen
                // closes whether the ad closes normally or fails. Without a ready ad, the screen
                // closes at once.
                if(interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {}

                        @Override
                        public void onAdClicked(Ad ae){ }

                        @Override
                        public void onLoggingImpression(Ad ad) {}

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.destroy();
                            interstitialAd = null;
                            finish();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            finish();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                        }

                    });
                }else{
                    finish();
                }
            }
        });
        // The listeners for firstButton and secondButton are attached after the dialog is shown;
        // the views already exist in dialogView, so clicks reach them.
        AlertDialog alert11 = dialog.create();
        alert11.show();

        // A one-chapter manga has no neighbours, so the time area and the second button are hidden
        // and only the return button remains. This test comes first so that chapter 1 of 1 is not
        // caught by a later branch. A case such as chapterId 0 with 5 chapters matches no branch
        // and leaves both buttons as the layout defines them, without listeners.
        if(totalChapters == 1) {
            firstButton.setText("Back to List Chapter");
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if(interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {}

                            @Override
                            public void onAdClicked(Ad ae){ }

                            @Override
                            public void onLoggingImpression(Ad ad) {}

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                interstitialAd.destroy();
                                interstitialAd = null;
                                finish();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                finish();
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                            }

                        });
                    }else{
                        finish();
                    }


                }
            });

            // GONE removes these views from the layout entirely, so the remaining button can take
            // the freed space.
            tampilWaktu.setVisibility(View.GONE);
            secondButton.setVisibility(View.GONE);
        }else if(chapterId == totalChapters) {

            // The last chapter has no next one, so the first button returns to the list and the
            // second goes back one chapter.
            firstButton.setText("Back to List Chapter");
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {}

                            @Override
                            public void onAdClicked(Ad ae){ }

                            @Override
                            public void onLoggingImpression(Ad ad) {}

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                interstitialAd.destroy();
                                interstitialAd = null;
                                finish();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                finish();
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                            }

                        });
                    }else{
                        finish();
                    }


                }
            });
            // The label shows the name part of the previous hidden chapter; for "Chapter 9#u9" it
            // reads "Chapter - Chapter 9".
            secondButton.setText("Chapter - " + stripHashSuffix(getPreviousChapter(chapterId,mangaId)));
            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {}

                            @Override
                            public void onAdClicked(Ad ae){ }

                            @Override
                            public void onLoggingImpression(Ad ad) {}

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                interstitialAd.destroy();
                                interstitialAd = null;

                                // The restarted activity receives the same title, manga key and
                                // total. chapterHidden comes from a fresh previous-chapter query
                                // and idChapter is one less than the current number; this instance
                                // then finishes.
                                Intent i = new Intent(context, fullpageSekte.class);

                                //mengirim title.
                                i.putExtra("judul",title);
                                //mengirim judul yang disadun
                                i.putExtra("judulHidden",title);
                                //mengirim hidden nama komik
                                i.putExtra("mangaHidden",mangaId);
                                i.putExtra("chapterHidden",getPreviousChapter(chapterId,mangaId));
                                // idChapter is computed as chapterId minus 1, while chapterHidden
                                // comes from the table query. The two agree when this manga's ino
                                // values are consecutive: from chapter 10, the previous key is
                                // that of ino 9 and idChapter is 9.
                                i.putExtra("idChapter",chapterId-1);
                                i.putExtra("total_chapter",totalChapters);
                                startActivity(i);

                                finish();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                Intent i = new Intent(context, fullpageSekte.class);

                                //mengirim title.
                                i.putExtra("judul",title);
                                //mengirim judul yang disadun
                                i.putExtra("judulHidden",title);
                                //mengirim hidden nama komik
                                i.putExtra("mangaHidden",mangaId);
                                i.putExtra("chapterHidden",getPreviousChapter(chapterId,mangaId));
                                i.putExtra("idChapter",chapterId-1);
                                i.putExtra("total_chapter",totalChapters);
                                startActivity(i);
                                finish();
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                            }

                        });
                    }else{
                        Intent i = new Intent(context, fullpageSekte.class);

                        //mengirim title.
                        i.putExtra("judul",title);
                        //mengirim judul yang disadun
                        i.putExtra("judulHidden",title);
                        //mengirim hidden nama komik
                        i.putExtra("mangaHidden",mangaId);
                        i.putExtra("chapterHidden",getPreviousChapter(chapterId,mangaId));
                        i.putExtra("idChapter",chapterId-1);
                        i.putExtra("total_chapter",totalChapters);
                        startActivity(i);
                        finish();
                    }

                }
            });
        }
        else if(totalChapters > 1 && chapterId == 1) {

            // In the first-chapter branch the first button moves forward: its label carries the
            // next chapter's name, and its handlers pass idChapter as chapterId plus 1.
            firstButton.setText("Chapter - " + stripHashSuffix(getNextChapter(chapterId,mangaId)));
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {}

                            @Override
                            public void onAdClicked(Ad ae){ }

                            @Override
                            public void onLoggingImpression(Ad ad) {}

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                interstitialAd.destroy();
                                interstitialAd = null;
                                //pindah chapter
                                Intent i = new Intent(context, fullpageSekte.class);
                                //mengirim title.
                                i.putExtra("judul",title);
                                //mengirim judul yang disadun
                                i.putExtra("judulHidden",title);
                                //mengirim hidden nama komik
                                i.putExtra("mangaHidden",mangaId);
                                // getNextChapter is queried again inside the callback instead of
                                // reusing the label's value, so the intent reflects the table at
                                // the moment of the click.
                                i.putExtra("chapterHidden",getNextChapter(chapterId,mangaId));
                                i.putExtra("idChapter",chapterId+1);
                                i.putExtra("total_chapter",totalChapters);
                                startActivity(i);

                                finish();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                Intent i = new Intent(context, fullpageSekte.class);
                                //mengirim title.
                                i.putExtra("judul",title);
                                //mengirim judul yang disadun
                                i.putExtra("judulHidden",title);
                                //mengirim hidden nama komik
                                i.putExtra("mangaHidden",mangaId);
                                i.putExtra("chapterHidden",getNextChapter(chapterId,mangaId));
                                i.putExtra("idChapter",chapterId+1);
                                i.putExtra("total_chapter",totalChapters);
                                startActivity(i);
                                finish();
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                            }

                        });
                    }else{
                        Intent i = new Intent(context, fullpageSekte.class);
                        //mengirim title.
                        i.putExtra("judul",title);
                        //mengirim judul yang disadun
                        i.putExtra("judulHidden",title);
                        //mengirim hidden nama komik
                        i.putExtra("mangaHidden",mangaId);
                        i.putExtra("chapterHidden",getNextChapter(chapterId,mangaId));
                        i.putExtra("idChapter",chapterId+1);
                        i.putExtra("total_chapter",totalChapters);
                        startActivity(i);

                        finish();
                    }


                }
            });
            // For the first chapter, the second button takes the return-to-list role that the
            // first button has in the last-chapter branch.
            secondButton.setText("Back to List Chapter");
            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {}

                            @Override
                            public void onAdClicked(Ad ae){ }

                            @Override
                            public void onLoggingImpression(Ad ad) {}

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                interstitialAd.destroy();
                                interstitialAd = null;

                                finish();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                finish();
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                            }

                        });
                    }else{

                        finish();
                    }


                }
            });
        }else if(totalChapters > 1 && chapterId >= 2) {

            // Middle chapters get both directions, with the first button going forward and the
            // second going back, each built as in the edge branches.
            firstButton.setText("Chapter - " + stripHashSuffix(getNextChapter(chapterId,mangaId)));
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {}

                            @Override
                            public void onAdClicked(Ad ae){ }

                            @Override
                            public void onLoggingImpression(Ad ad) {}

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                interstitialAd.destroy();
                                interstitialAd = null;

                                Intent i = new Intent(context, fullpageSekte.class);
                                //mengirim title.
                                i.putExtra("judul",title);
                                //mengirim judul yang disadun
                                i.putExtra("judulHidden",title);
                                //mengirim hidden nama komik
                                i.putExtra("mangaHidden",mangaId);
                                i.putExtra("chapterHidden",getNextChapter(chapterId,mangaId));
                                i.putExtra("idChapter",chapterId+1);
                                i.putExtra("total_chapter",totalChapters);
                                startActivity(i);

                                finish();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                                Intent i = new Intent(context, fullpageSekte.class);
                                //mengirim title.
                                i.putExtra("judul",title);
                                //mengirim judul yang disadun
                                i.putExtra("judulHidden",title);
                                //mengirim hidden nama komik
                                i.putExtra("mangaHidden",mangaId);
                                i.putExtra("chapterHidden",getNextChapter(chapterId,mangaId));
                                i.putExtra("idChapter",chapterId+1);
                                i.putExtra("total_chapter",totalChapters);
                                startActivity(i);

                                finish();
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                            }

                        });
                    }else{
                        Intent i = new Intent(context, fullpageSekte.class);
                        //mengirim title.
                        i.putExtra("judul",title);
                        //mengirim judul yang disadun
                        i.putExtra("judulHidden",title);
                        //mengirim hidden nama komik
                        i.putExtra("mangaHidden",mangaId);
                        // The three paths (ad dismissed, ad error, no ad ready) each build an
                        // identical intent, so the reader reaches the same chapter whatever
                        // happens with the interstitial.
                        i.putExtra("chapterHidden",getNextChapter(chapterId,mangaId));
                        i.putExtra("idChapter",chapterId+1);
                        i.putExtra("total_chapter",totalChapters);
                        startActivity(i);
                        finish();
                    }


                }
            });
            // The label is computed once when the dialog opens, while the click handlers query the
            // previous chapter again.
            secondButton.setText("Chapter - " + stripHashSuffix(getPreviousChapter(chapterId,mangaId)));
            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {}

                            @Override
                            public void onAdClicked(Ad ae){ }

                            @Override
                            public void onLoggingImpression(Ad ad) {}

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                interstitialAd.destroy();
                                interstitialAd = null;

                                //pindah chapter
                                Intent i = new Intent(context, fullpageSekte.class);

                                //mengirim title.
                                i.putExtra("judul",title);
                                //mengirim judul yang disadun
                                i.putExtra("judulHidden",title);
                                //mengirim hidden nama komik
                                i.putExtra("mangaHidden",mangaId);
                                i.putExtra("chapterHidden",getPreviousChapter(chapterId,mangaId));
                                i.putExtra("idChapter",chapterId-1);
                                i.putExtra("total_chapter",totalChapters);
                                startActivity(i);

                                finish();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                //pindah chapter
                                Intent i = new Intent(context, fullpageSekte.class);

                                //mengirim title.
                                i.putExtra("judul",title);
                                //mengirim judul yang disadun
                                i.putExtra("judulHidden",title);
                                //mengirim hidden nama komik
                                i.putExtra("mangaHidden",mangaId);
                                i.putExtra("chapterHidden",getPreviousChapter(chapterId,mangaId));
                                i.putExtra("idChapter",chapterId-1);
                                i.putExtra("total_chapter",totalChapters);
                                startActivity(i);

                                finish();
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                            }

                        });
                    }else{
                        //pindah chapter
                        Intent i = new Intent(context, fullpageSekte.class);

                        //mengirim title.
                        i.putExtra("judul",title);
                        //mengirim judul yang disadun
                        i.putExtra("judulHidden",title);
                        //mengirim hidden nama komik
                        i.putExtra("mangaHidden",mangaId);
                        i.putExtra("chapterHidden",getPreviousChapter(chapterId,mangaId));
                        i.putExtra("idChapter",chapterId-1);
                        i.putExtra("total_chapter",totalChapters);
                        startActivity(i);

                        finish();
                    }

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // While adStage is 0 (offline or VPN), the back press goes straight to
        // super.onBackPressed().
        if (adStage != 0) {
            // Once ads are set up, back opens the dialog instead of leaving through
            // super.onBackPressed. The dialog is created first because bindNativeAd looks its
            // containers up in dialogView, and the ad is bound only when its load callback has
            // already succeeded.
            if(nativeAdLoaded){
                showChapterDialog();
                bindNativeAd(nativeAd, dialogView);
            }else {
                showChapterDialog();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // context is assigned at once because the dialogs, database helpers and intents created
        // later all use it.
        context = this;

        // The layout must be set before the findViewById calls for the WebView and the banner
        // container.
        setContentView(R.layout.fullpage_ori);

        prefs = this.getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        // A missing key gives true for each boolean flag read here, so on a fresh install, for
        // instance, the list-chapter menu item starts hidden.
        admobBanned = prefs.getBoolean("admob_banned",true);
        hideListChapter = prefs.getBoolean("hide_listchapter",true);
        interReadEnabled = prefs.getBoolean("inter_read",true);
        interRefreshEnabled = prefs.getBoolean("inter_refresh",true);
        adsPsId = prefs.getString("ads_ps_id",null);
        bannerPosition= prefs.getString("fullpage_banner","atas");
        interstitialMode= prefs.getString("fullpage_mode_inter","atas");
        pluginEnabled = prefs.getBoolean("isPlugin",true);
        packageKey=new ApiUrlProvider().decryptValueM(context.getPackageName());

        // The helpers must exist before isChapterSaved, saveChapterRecord and the backup methods
        // run further down.
        readingDbHelper = new NovelDbHelperSekte(context);
        novelDbHelper = new NovelDbHelperSekte(context);
        mangaListDbHelper = new MangaSekteDbHelper(context);
        chapterDbHelper = new ChapterSekteDbHelper(context);
        secondChapterDbHelper = new ChapterSekteDbHelper(context);

        webView = (WebView)findViewById(R.id.webView1);

        // Offline: a toast is shown and the screen finishes, with a second toast when a VPN-style
        // interface is also up. adStage stays 0 and no chapter is loaded.
        if(!isNetworkConnected(this)){
            Toast.makeText(this, "You are offline ", Toast.LENGTH_SHORT).show();
            finish();
            if(isVpnActive()) {
                Toast.makeText(getBaseContext(), "please disable your VPN", Toast.LENGTH_SHORT).show();
            }
        }else{
            // With a VPN-style interface up, only a toast is shown. The activity stays open with
            // no ads, no history write and no page, and adStage stays 0, so back behaves as usual.
            if(!isVpnActive()) {

                // The banner is bound as soon as it loads; its error, impression and click
                // callbacks do nothing.
                bannerAd = new NativeBannerAd(this,getResources().getString(R.string.fb_ads_native_banner));
                bannerAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }
                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }
                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Callbacks for any ad other than the current bannerAd are ignored, so a
                        // stale load cannot bind into the layout.
                        if (bannerAd == null || bannerAd != ad) {
                            return;
                        }else{
                            bindNativeBannerAd(bannerAd);
                        }

                    }
                    @Override
                    public void onAdClicked(Ad ad) {

                    }
                });
                bannerAd.loadAd();

                // Any earlier interstitial is released before a new one replaces the field.
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_ads_inter));
                // loadAd returns before the ad is ready. The dialog and menu handlers test
                // isAdLoaded at click time and go straight to navigation when it is not ready.
                interstitialAd.loadAd();
                // The native ad is not bound when it loads; it only sets nativeAdLoaded, and
                // bindNativeAd runs later when back opens the dialog.
                nativeAd = new NativeAd(this, getResources().getString(R.string.fb_ads_native));
                // Set a listener to get notified on changes or when the native ad is loaded.
                nativeAd.setAdListener(new NativeAdListener(){
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        nativeAdLoaded = false;
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Same identity check as for the banner: only a callback for the current
                        // nativeAd marks it as loaded.
                        if (nativeAd == null || nativeAd != ad) {
                            return;
                        }else {
                            nativeAdLoaded = true;
                        }

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                nativeAd.loadAd();

                // adStage is raised as soon as the ad requests start, not when they finish, so the
                // chapter dialog is available even if no ad ever loads.
                adStage = 1;

                awal_fullpage = prefs.getString("awal_fullpage",null);
                // Only a null value triggers the first-time dialog; any stored string, such as
                // "ya", suppresses it.
                if(awal_fullpage == null){

                    showFirstTimeDialog();

                }

                // The extras are read only in this branch, so the offline and VPN branches leave
                // title, chapterKey and the other chapter fields null or 0.
                extras = getIntent().getExtras();
                title = extras.getString("judul");
                chapterKey = extras.getString("chapterHidden");   // mendapatkan nama hidden chapter
                mangaId = extras.getString("mangaHidden");
                chapterId = extras.getInt("idChapter");
                hiddenUrl = extras.getString("urlHidden");
                totalChapters = extras.getInt("total_chapter");

                // chapterHidden must hold name#url: the text before the first '#' becomes
                // chapterName and the text between the first and second '#' becomes chapterUrl.
                // For "Chapter 5 # u5" that gives "Chapter 5" and "u5". Without any '#', the array
                // has one element and raw[1] throws.
                String[] raw = chapterKey.split("#");
                chapterName  =  raw[0].trim();
                chapterUrl   =  raw[1].trim();

                // A chapter is recorded once per manga and chapter key. A first visit inserts a
                // row and rebuilds the backup file, while revisits and refreshes of the same
                // chapter change neither.
                if(!isChapterSaved(mangaId,chapterKey)){
                    saveChapterRecord(title, mangaId, chapterKey, chapterId, totalChapters); //save history chapter
                    resetBackupFiles();
                }

                this.sourceUrl = chapterUrl;

                // Each activity instance starts one task, and the array's single URL becomes
                // params[0] in doInBackground.
                PageLoadTask myRequest = new PageLoadTask();
                myRequest.execute(new String[]{sourceUrl});


            }else{
                Toast.makeText(getBaseContext(), "please disable your VPN", Toast.LENGTH_SHORT).show();
            }
        }

    }

    // Loads the chapter page in the background and shows its images in the WebView.
    class PageLoadTask extends AsyncTask {

        /**
         * Builds htmlBuffer from scratch. It fetches lastUrl with a 30-second timeout, following
         * redirects, then writes one leading img tag whose source is adsPsId, followed by one img
         * tag per element matching img[class^=align], in document order.
         */
        private void fetchPageImages(String lastUrl){

            // A new buffer on each call means a failed fetch leaves only the tags appended before
            // the failure.
            htmlBuffer = new StringBuffer();

            try {

                //untuk melihat halaman fullpage
                org.jsoup.nodes.Document document = Jsoup.connect(lastUrl).timeout(30000).followRedirects(true).get();

                if(document != null) {

                    // The preference image is appended first, so it sits above the chapter pages
                    // in the rendered column.
                    String pageStr = "<img src=\""+adsPsId+"\"/>";

                    htmlBuffer.append(pageStr);

                    // The selector is a prefix match on the whole class attribute:
                    // class="aligncenter size-full" matches, while class="size-full aligncenter"
                    // does not.
                    Iterator iterator = document.select("img[class^=align]").iterator();
                    while (iterator.hasNext()) {
                        // Jsoup's attr returns an empty string when the element has no src, which
                        // yields an img tag with an empty source.
                        String src = String.valueOf(((org.jsoup.nodes.Element) iterator.next()).attr("src"));
                        // Escaping & and " keeps each src inside its quoted attribute, so a source
                        // URL containing a quote cannot end the tag early. For example,
                        // a?x=1&y="2" becomes a?x=1&amp;y=&quot;2&quot;.
                        pageStr = "<img src=\"" + src.replace("&", "&amp;").replace("\"", "&quot;") + "\"/>";
                        htmlBuffer.append(pageStr);
                    }

                }

            } catch (IOError  | Exception  ioerr){

                // After this failure, doInBackground still returns "Executed", so renderPage runs
                // anyway with whatever was buffered before the exception. This runs on the
                // worker thread, so the toast and finish() are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "server is busy, please try again later", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });

            }
        }

        /**
         * Called from doInBackground on the worker thread. The returned "Executed" is handed to
         * renderPage, which does not use it and reads the shared htmlBuffer instead.
         */
        protected String runFetch(String ... urls) {

            String response = "";
            fetchPageImages(urls[0]);
            response = "Executed";

            return response;
        }

        /**
         * Runs on the UI thread through onPostExecute, so it may touch the WebView and the action
         * bar. It configures the WebView and loads a generated page whose body centres pageHtml.
         */
        protected void renderPage(String updatedHtml){
            pageHtml = htmlBuffer.toString();
            // setWebContentsDebuggingEnabled is a static WebView method that exists from API 19,
            // hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                webView.setWebContentsDebuggingEnabled(true);
            }

            // Hardware layers on API 19 and newer, software layers on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            else
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            // Clearing the cache and selecting LOAD_NO_CACHE makes every load, a refresh included,
            // fetch the images from the network again.
            webView.clearCache(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setAppCacheEnabled(false);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            // Wide viewport, overview mode and the SINGLE_COLUMN layout, together with the page's
            // max-width: 100% rule, keep each image within the screen width.
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setDomStorageEnabled(true);

            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(true);
            // The action bar shows "Loading..." on each progress update and switches to the
            // chapter title at 100; the subtitle shows the chapter name in both states.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {

                    getSupportActionBar().setTitle("Loading...");
                    getSupportActionBar().setSubtitle(chapterName+" - SekteKomik");

                    if(progress == 100) {

                        getSupportActionBar().setTitle(title);
                        getSupportActionBar().setSubtitle(chapterName+" - SekteKomik");

                    }
                }

            });

            // sourceUrl serves as the base URL, so relative image sources resolve against the
            // chapter page, and also as the history URL.
            webView.loadDataWithBaseURL(sourceUrl,
                    "<html><head><meta  charset=\"utf-8\">"+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"+"<style>img{max-width: 100%; width:auto; height: auto;}a,img {display: block;}img {border: 0;}img:not([src]) {visibility: hidden;}@-moz-document url-prefix() {img:-moz-loading {visibility: hidden;}</style></head><body><center>"+pageHtml+"</center></body></html>",
                    "text/html",
                    "utf-8",
                    sourceUrl);
        }

        /**
         * Forwards to AsyncTask's own onProgressUpdate; its typed parameter lets the raw override
         * below cast its values.
         */
        protected void updateProgress(Void ... values){
            super.onProgressUpdate(values);
        }

        /**
         * The task is a raw AsyncTask, so parameters arrive as Object[]. execute was called with a
         * String[], which Java passes as the varargs array itself, so the cast to String[]
         * succeeds.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return runFetch((String[])params);
        }

        /**
         * onPostExecute runs on the UI thread after doInBackground has returned, so the fetch has
         * finished writing the buffer when renderPage reads it.
         */
        @Override
        protected void onPostExecute(Object response) {
            renderPage((String)response);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((Void[])values);
        }
    }

    /**
     * Inflates the full-page menu and hides list_chapter when the hide_listchapter preference is
     * true, which is also its default.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fullpage_baru, menu);


        MenuItem list_chapter = menu.findItem(R.id.list_chapter);
        if(hideListChapter){
            list_chapter.setVisible(false);
        }
        return true;
    }

    /**
     * The native ad is unregistered from its views before it is destroyed. The media view,
     * interstitial and banner are then released before the base class's onDestroy runs.
     */
    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        if (mediaView != null) {
            mediaView.destroy();
        }

        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (bannerAd != null) {
            bannerAd.unregisterView();
            bannerAd = null;
        }

        super.onDestroy();
    }

    /**
     * Refresh reopens this screen with the same chapter extras after an optional interstitial.
     * Because isChapterSaved finds the existing row, the restart writes no new history. Every
     * item, refresh included, also falls through to the base implementation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.refresh) {

            // The null check covers an interstitial that was destroyed and cleared after an
            // earlier dismissal, and a screen where onCreate never created one.
            if(interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {}

                    @Override
                    public void onAdClicked(Ad ae){ }

                    @Override
                    public void onLoggingImpression(Ad ad) {}

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        interstitialAd.destroy();
                        interstitialAd = null;

                        Intent i = new Intent(context, fullpageSekte.class);
                        //mengirim title.
                        i.putExtra("judul",title);
                        //mengirim judul yang disadun
                        i.putExtra("judulHidden",title);
                        //mengirim hidden nama komik
                        i.putExtra("mangaHidden",mangaId);
                        // chapterKey and chapterId are passed unchanged, so the new instance loads
                        // the same URL and its history check finds the chapter already saved.
                        i.putExtra("chapterHidden",chapterKey);
                        i.putExtra("idChapter",chapterId);
                        i.putExtra("total_chapter",totalChapters);
                        startActivity(i);

                        finish();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Intent i = new Intent(context, fullpageSekte.class);
                        //mengirim title.
                        i.putExtra("judul",title);
                        //mengirim judul yang disadun
                        i.putExtra("judulHidden",title);
                        //mengirim hidden nama komik
                        i.putExtra("mangaHidden",mangaId);
                        i.putExtra("chapterHidden",chapterKey);
                        i.putExtra("idChapter",chapterId);
                        i.putExtra("total_chapter",totalChapters);
                        startActivity(i);

                        finish();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                });
            }else{
                Intent i = new Intent(context , fullpageSekte.class);
                //mengirim title.
                i.putExtra("judul",title);
                //mengirim judul yang disadun
                i.putExtra("judulHidden",title);
                //mengirim hidden nama komik
                i.putExtra("mangaHidden",mangaId);
                i.putExtra("chapterHidden",chapterKey);
                i.putExtra("idChapter",chapterId);
                i.putExtra("total_chapter",totalChapters);
                startActivity(i);

                finish();
            }

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        buildPageLabel(title, chapterKey);
    }



}
