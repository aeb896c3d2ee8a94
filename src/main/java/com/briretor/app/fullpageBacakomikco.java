/*
 * Shows one manga chapter as a single scrolling page of images in a WebView, and offers moves to
 * nearby chapters through a dialog. onCreate reads the chapter from the Intent extras and records
 * it in the reading-history database. It then rewrites the pipe-separated backup file from that
 * history and POSTs to the chapter endpoint through Volley. The JsonCallback turns the returned
 * 'chapter' array into img tags for loadDataWithBaseURL. Back opens a menu whose buttons look up
 * the previous or next row in the local chapter table and restart this same activity with new
 * extras, after a com.facebook.ads interstitial when one is ready.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each move to another chapter, or a refresh, starts a fresh instance with the extras judul,
 * mangaHidden, chapterHidden, idChapter and total_chapter, then finishes the current one. So one
 * instance only ever shows the chapter it was started with.
 */
public class fullpageBacakomikco extends AppCompatActivity {

    /**
     * Manga title from the 'judul' extra. It becomes the action-bar title once the page reaches
     * 100% progress, and it is passed on to the next instance.
     */
    String judul;
    /**
     * Chapter key from the extra, in the form 'label#part'. onCreate splits it on '#', and the
     * whole string is the ichapter value matched in the history table.
     */
    String chapterHidden;
    /**
     * Text before the '#' in chapterHidden, trimmed; it is the action-bar subtitle for the whole
     * load.
     */
    String subtitle;
    /**
     * Text after the '#' in chapterHidden, trimmed. It replaces the 'urlHidden' extra and is sent
     * as the 'manga' POST field.
     */
    String urlHidden;
    /**
     * POST target for fetchChapters, set in onCreate from ApiUrlProvider.decryptValueY with the
     * package name.
     */
    String requestUrl;
    /**
     * Value from the 'hashId' preference, sent in the POST under the field named by paramName.
     */
    String hashId;
    /**
     * Name of the second POST field, from ApiUrlProvider.decryptValueN with the package name.
     */
    String paramName;
    /**
     * From the 'ads_ps_id' preference; it becomes the src of the first img, placed above the
     * chapter pages.
     */
    String adsPsId;
    String bannerPosition;
    String interMode;
    String awalFullpage;
    String htmlContent;
    String appId;
    /**
     * The 'getmaids' preference file. onCreate reads it, and showAwalDialog writes 'awal_fullpage'
     * to it.
     */
    SharedPreferences prefs;
    Button firstButton, secondButton;
    View menuView;
    /**
     * All five are read from preferences in onCreate with a default of true. hideListChapter hides
     * the list_chapter menu item, and isPlugin turns on Base64 decoding of each image URL.
     */
    boolean admobBanned,hideListChapter,interRefresh,interRead,isPlugin;
    /**
     * Created in onCreate before fetchChapters runs. onBackPressed cancels its 'TAG' requests, and
     * onDestroy stops it.
     */
    RequestQueue requestQueue;
    /**
     * Holds the last request built by fetchChapters.
     */
    StringRequest request;

    //Native ads
    private NativeAd nativeAd;
    /**
     * Set by showNativeAd to the container inside the menuView passed in, so it points at the
     * newest menu dialog.
     */
    private NativeAdLayout nativeAdContainer;
    /**
     * The native_ad_layout inflated into nativeAdContainer on each showNativeAd call.
     */
    private LinearLayout nativeAdView;
    //Native banner ads
    private NativeBannerAd nativeBannerAd;
    /**
     * Container in the activity's own layout that receives the native banner.
     */
    private NativeAdLayout nativeBannerContainer;
    private LinearLayout nativeBannerView;
    //Interstitial ads
    private InterstitialAd interstitialAd;

    /**
     * Each database field is opened inside the method that uses it and closed before that method
     * returns on its normal path, so no handle stays open between calls.
     */
    private SQLiteDatabase mangaDb;
    /**
     * Rebuilt by loadRecommended and loadNewManga on every call.
     */
    private MangaBacakomikcoDbHelper mangaHelper;
    private SQLiteDatabase chapterDb;
    /**
     * Helper for userChapterBacakomikco, the table that getNextChapter and getPrevChapter search
     * by ino and ihiddenkomik.
     */
    private ChapterBacakomikDbHelper chapterHelper;
    private SQLiteDatabase novelDb;
    /**
     * Separate handle for restoreHistory, so it never shares the novelDb field that saveHistory
     * and isChapterSaved reopen and close.
     */
    private SQLiteDatabase novelReadDb;
    /**
     * Helper for the userNoveldaBacakomikco history table, used by saveHistory and isChapterSaved.
     */
    private NoveldaBacakomikDbHelper novelHelper;
    private SQLiteDatabase recommendDb;
    /**
     * Helper for userRekomendasiBacakomikco, whose ikategori column picks the two carousels in the
     * chapter menu.
     */
    private RekomendasiBacakomikcoDbHelper recommendHelper;

    /**
     * Second helper for the same history database class; restoreHistory reads through it.
     */
    private NoveldaBacakomikDbHelper novelHelperAlt;
    private MangaBacakomikcoDbHelper mangaHelperAlt;
    private ChapterBacakomikDbHelper chapterHelperAlt;

    /**
     * The activity itself, kept so anonymous listeners can build Intents and dialogs without
     * Outer.this.
     */
    Context context = this;
    /**
     * WebView from fullpage_ori that receives the generated HTML.
     */
    WebView webView;
    /**
     * pageLoaded becomes 1 after the HTML is handed to the WebView, and openedFlag becomes 1 once
     * the online and VPN checks pass. chapterId is this chapter's ino position and totalChapter
     * the manga's chapter count; together they choose the button layout in showChapterMenu.
     */
    int pageLoaded = 0, openedFlag = 0,chapterId,totalChapter;
    RecyclerView recommendList = null,newList = null;
    RecyclerView.Adapter newAdapter = null,recommendAdapter = null;
    RecyclerView.LayoutManager layoutManager,newLayoutManager;
    /**
     * Four parallel lists per carousel, where index i of titles, images, genres and keys describes
     * one manga. recommend* is filled by loadNewManga and shown in recycler_view_rekom. new* is
     * filled by loadRecommended and shown in recycler_view_new.
     */
    ArrayList<String> recommendTitles = new ArrayList<String>(),newTitles = new ArrayList<String>();
    ArrayList<String> recommendImages = new ArrayList<String>(),newImages = new ArrayList<String>();
    ArrayList<String> recommendGenres = new ArrayList<String>(),newGenres = new ArrayList<String>();
    ArrayList<String> recommendKeys = new ArrayList<String>(),newKeys = new ArrayList<String>();
    /**
     * Extras of the starting Intent, read once in onCreate.
     */
    Bundle extras;
    /**
     * adLoaded becomes true only when the current nativeAd finishes loading, and onError sets it
     * back to false. onBackPressed uses it to decide whether to draw the ad into the menu.
     */
    boolean adLoaded = false,hideAk = false;
    /**
     * Key of the manga. It is matched against ikeya in the history table and ihiddenkomik in the
     * chapter table, and passed to each new instance as 'mangaHidden'.
     */
    String mangaHidden = null;
    String mangaName;

    int spareCount = 0;


    /**
     * Returns true only when there is an active network that reports itself connected. A missing
     * ConnectivityManager or no active network gives false.
     */
    public static boolean isOnline(Context context) {
        NetworkInfo netInfo = null;
        ConnectivityManager con_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (con_manager != null)
            netInfo = con_manager.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }
    /**
     * Keeps the text before the first '#', trimmed, so '12 # abc' gives '12'. A key with no '#'
     * comes back whole but trimmed. The menu buttons use it to label a chapter by its key.
     */
    public static String cleanKey(String sourceFile) {
        String[] stripAwal = sourceFile.split("#");
        sourceFile = stripAwal[0].trim();
        return sourceFile;
    }
    private void formatTitle(String namaKomik, String chapterName) {
        String actionTitle = "English - Full Page " + namaKomik+" - "+chapterName;
    }

    /**
     * One-time notice, shown when 'awal_fullpage' is absent. It can't be dismissed by tapping
     * outside or pressing back. Its only button stores 'ya' under that key, so later launches skip
     * the dialog.
     */
    private void showAwalDialog (){
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.info_nextpage, null);
        ImageView imga = (ImageView) dialogLayout.findViewById(R.id.imga);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogLayout);
        builder.setCancelable(false)
                .setNegativeButton("Yes, understood", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens the same 'getmaids' file that onCreate reads, so the check there
                        // sees this value on the next launch.
                        SharedPreferences.Editor editor = getSharedPreferences("getmaids", MODE_PRIVATE).edit();
                        editor.putString("awal_fullpage", "ya");
                        // commit() writes synchronously, so the flag is on disk before the dialog
                        // closes.
                        editor.commit();
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }
    /**
     * With isPlugin false the input comes back unchanged. With isPlugin true it is Base64-decoded
     * and the bytes become a String in the platform default charset. The catch, which would return
     * an empty string, can't be reached in practice because every Java platform supports UTF-8.
     * Input that is not valid Base64 makes Base64.decode throw IllegalArgumentException, which is
     * not caught here.
     */
    public static String decodeBase64Optional(String toDecode, boolean isPlugin) {
        String decoded = toDecode;
        if (isPlugin) {
            try {
                byte[] data = Base64.decode(toDecode.getBytes("UTF-8"), Base64.DEFAULT);
                decoded = new String(data);
            } catch (UnsupportedEncodingException e){
                decoded = "";
            }
        }
        return decoded;
    }
    /**
     * Mendapatkan chapter berikutnya
     */
    public String getNextChapter(int nextIndex, String nextKeya) {
        // Returns the ihiddenchapter of the row for this manga with the smallest ino above
        // nextIndex, or null when there is none. With ino values 1, 2 and 5 and nextIndex 2, it
        // returns the key at ino 5. The chapter database is reopened and closed on each call, and
        // showChapterMenu calls this more than once.
        String nextChapter = null;
        chapterDb = chapterHelper.getWritableDatabase();
        Cursor getNext = chapterDb.rawQuery("SELECT ihiddenchapter FROM userChapterBacakomikco WHERE ino > ? and ihiddenkomik=? order by ino asc",
                new String[]{String.valueOf(nextIndex), String.valueOf(nextKeya)});
        // An empty result leaves nextChapter null, which the callers pass straight to cleanKey and
        // to the next Intent.
        if (getNext != null && getNext.moveToFirst()) {
            nextChapter = getNext.getString(0);
        }
        getNext.close();
        chapterDb.close();
        return nextChapter;
    }

    /**
     * Menghapus backup
     */
    public void clearLastBackup(){
        // Creates the backupmangacan directory under external storage if needed, deletes
        // last_bacakomikco.txt, and lets restoreHistory write it again from the history table. The
        // delete must come first: both writers open the file in append mode, so without it each
        // call would add the full history again after the old copy.
        String path = Environment.getExternalStorageDirectory() + "/backupmangacan/";
        File dir = new File(path);
        dir.mkdirs();
        File from = new File("/sdcard/backupmangacan/last_bacakomikco.txt");
        from.delete();
        // Runs after the delete, so the file holds exactly one copy of the current history rows.
        restoreHistory();
    }

    /**
     * Menampilkan iklan native di dalam view yang diberikan
     */
    private void showNativeAd(NativeAd nativeAd, View adView) {
        // Unregister last ad
        nativeAd.unregisterView();
        // Add the Ad view into the ad container.
        nativeAdContainer = (NativeAdLayout) adView.findViewById(R.id.native_ad_container);
        // Draws the loaded nativeAd into native_ad_container inside adView. onBackPressed passes
        // the menuView that showChapterMenu has just inflated, so the container is a new one on
        // every call. unregisterView above releases the views bound on the previous call before
        // new ones are bound.
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdContainer, false);
        // The ad layout is inflated with attachToRoot false, so it must be added to the container
        // explicitly here.
        nativeAdContainer.addView(nativeAdView);
        // Add the AdOptionsView
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        // removeAllViews before adding keeps exactly one AdOptionsView in the choices container,
        // at index 0.
        adChoicesContainer.addView(adOptionsView, 0);
        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE, so the button keeps its space even when the ad has no call
        // to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button respond to clicks. The media and icon views
        // are passed to registerViewForInteraction as separate arguments, not as clickable views.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                nativeAdView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }
    /**
     * Menampilkan iklan native banner di halaman ini
     */
    private void showNativeBanner(NativeBannerAd nativeBannerAd) {
        // Called by the banner listener only when the loaded ad is the current nativeBannerAd.
        // unregisterView releases any earlier binding before the layout is inflated into
        // native_banner_ad_container in the activity layout.
        nativeBannerAd.unregisterView();
        // Add the Ad view into the ad container.
        nativeBannerContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        nativeBannerView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, nativeBannerContainer, false);
        // The banner layout is inflated with attachToRoot false and added here, so it appears in
        // the screen's own container, not in a dialog.
        nativeBannerContainer.addView(nativeBannerView);
        // Create native UI using the ad metadata.
        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = nativeBannerView.findViewById(R.id.ad_choices_container);
        AdOptionsView adChoicesView = new AdOptionsView(this, nativeBannerAd, nativeBannerContainer);
        adChoicesContainer.removeAllViews();
        // Clearing the choices container first leaves a single AdOptionsView at index 0.
        adChoicesContainer.addView(adChoicesView, 0);

        TextView nativeAdTitle = nativeBannerView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeBannerView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeBannerView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = nativeBannerView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = nativeBannerView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // Hidden but still taking its space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Title and button are the click targets; the icon view is passed separately in the call
        // below.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Register the Title and CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(nativeBannerView, nativeAdIconView, clickableViews);
    }
    /**
     * Mengambil daftar gambar chapter dari server
     */
    public void fetchChapters (final JsonCallback callback) {
        // POSTs the chapter request. The callback gets the parsed body, or null after a network
        // error. A JSON error is dropped, and the callback is then never called.
        request = new StringRequest(Request.Method.POST, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The whole body must be one JSON object. An array or non-JSON text throws
                    // JSONException, which the empty catch drops.
                    JSONObject initialResponse = new JSONObject(response);
                    // Volley delivers responses on the main thread, so the callback can work on
                    // the WebView and action bar directly.
                    callback.onChaptersLoaded(initialResponse);
                }catch (JSONException error){
                }
            }
        }, new Response.ErrorListener() {
            // A network error is handed on as null, which shows the busy message and closes the screen.
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onChaptersLoaded(null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form fields for the POST: 'manga' carries urlHidden, and the key named by
                // paramName carries hashId. Both are set in onCreate before this request is built.
                Map<String, String> params = new HashMap<String, String>();
                params.put("manga", urlHidden);
                params.put(paramName, hashId);
                return params;
            }

            @Override
            public Request.Priority getPriority() {
                // HIGH priority lets this request be dispatched ahead of lower-priority requests
                // waiting in the same queue.
                return Request.Priority.HIGH;
            }
        };
        // A maximum retry count below zero means the first failure goes straight to the error
        // listener with no retry.
        request.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The 'TAG' tag lets onBackPressed cancel the request with cancelAll('TAG'). Volley
        // delivers a cancelled request to neither listener, so the callback never runs for it.
        request.setTag("TAG");
        requestQueue.add(request);
    }

    /**
     * untuk Menyimpan history ke database
     */
    public void saveHistory(String title, String mangaHidden, String chapterHidden,int chapterId, int totalChapter) {
        // Inserts one history row for the chapter just opened. title fills both ijudul and imanga,
        // mangaHidden goes to ikeya, and ipage and ifullpage are not written here. No duplicate
        // check is done here; onCreate calls this only after isChapterSaved finds no row with the
        // same ichapter and ikeya.
        novelDb = novelHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // The pattern lists fields from largest to smallest and zero-pads them, so text order
        // matches time order: hour 09 sorts before hour 10. restoreHistory relies on this when it
        // orders by iwaktu DESC to put the newest row first.
        SimpleDateFormat logTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        String buildTime = logTime.format(cal.getTime());
        cv.put("ijudul", title);
        cv.put("imanga", title);
        cv.put("ichapter", chapterHidden);
        cv.put("iwaktu", buildTime);
        cv.put("ikeya", mangaHidden);
        cv.put("ino", chapterId);
        cv.put("itotalchapter", totalChapter);
        // Insert writes into the same table that restoreHistory later copies into the backup file.
        novelDb.insert("userNoveldaBacakomikco", null, cv);
        novelDb.close();
    }


    /**
     * Appends one record to last_bacakomikco.txt without a trailing newline. The record is nine
     * fields joined by '|' in the order ijudul, imanga, ichapter, iwaktu, ikeya, ipage, ifullpage,
     * ino, itotalchapter. restoreHistory uses it only for the last row, so the file does not end
     * with an empty line. A field that contains '|' itself shifts every later field for a reader
     * that splits on '|'.
     */
    public void appendBackup(String ijudul, String imanga, String ichapter, String iwaktu,String ikeya,int ipage,String ifullpage,int ino,int itotalchapter) {
        String path = "/sdcard/backupmangacan/";
        FileOutputStream outputStream = null;
        // String concatenation turns a null field into the text 'null'. A row with ipage 0,
        // ifullpage null, ino 3 and itotalchapter 10 therefore ends in '|0|null|3|10'.
        String newLine = ijudul+"|"+imanga+"|"+ichapter+"|"+iwaktu+"|"+ikeya+"|"+ipage+"|"+ifullpage+"|"+ino+"|"+itotalchapter;
        try {
            // The second argument true opens the file in append mode. A missing directory or
            // storage access failure raises FileNotFoundException, which is printed and swallowed,
            // so that record is silently skipped.
            outputStream = new FileOutputStream(path + "last_bacakomikco.txt",true);
            outputStream.write(newLine.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isChapterSaved(String keya,String chapter){
        // Returns true when at least one history row has this ichapter and ikeya. On SQLException
        // it shows a toast and returns false, which onCreate treats as not yet saved.
        boolean checkedTrue;
        checkedTrue = false;
        novelDb = novelHelper.getWritableDatabase();
        try {
            Cursor check = novelDb.rawQuery("SELECT * FROM userNoveldaBacakomikco WHERE ichapter=? and ikeya=?",
                    new String[]{String.valueOf(chapter), String.valueOf(keya)});
            // moveToFirst is true exactly when the query returned a row, so the result does not
            // depend on any column value.
            checkedTrue = check.moveToFirst();
            check.close();
            novelDb.close();
        }
        catch (SQLException mSQLException) {
            Toast.makeText(getApplicationContext(), "SQL ERROR", Toast.LENGTH_LONG).show();
        }
        return checkedTrue;
    }

    /**
     * Mengambil chapter sebelumnya
     */
    public String getPrevChapter(int prevIndex, String prevKeya) {
        // Mirror of getNextChapter: returns the key of the row for this manga with the largest ino
        // below prevIndex, or null. With ino values 1, 2 and 5 and prevIndex 5, it returns the key
        // at ino 2.
        String nextChapter = null;
        chapterDb = chapterHelper.getWritableDatabase();
        Cursor getNext = chapterDb.rawQuery("SELECT ihiddenchapter FROM userChapterBacakomikco WHERE ino < ? and ihiddenkomik=? order by ino desc",
                new String[]{String.valueOf(prevIndex), String.valueOf(prevKeya)});
        if (getNext != null && getNext.moveToFirst()) {
            nextChapter = getNext.getString(0);
        }
        getNext.close();
        chapterDb.close();
        return nextChapter;

    }
    /**
     * Menulis ulang history dari database ke file backup
     */

    public void restoreHistory() {
        // Copies every history row, newest iwaktu first, into the backup file. Every row except
        // the last goes through writeBackup, which adds '\n', and the last goes through
        // appendBackup, which doesn't. With rows A, B and C the file becomes 'A\nB\nC'. It must
        // run on an emptied file, as clearLastBackup arranges, because both writers append.
        novelReadDb = novelHelperAlt.getWritableDatabase();
        Cursor novelRead = novelReadDb.rawQuery("SELECT * FROM userNoveldaBacakomikco order by iwaktu DESC", null);
        // The row count is taken up front so the loop can tell which row is last.
        int total = novelRead.getCount();
        int new_ino = 0;
        // An empty history writes nothing, so after clearLastBackup the backup file stays absent.
        if (novelRead.getCount() != 0) {
            if (novelRead.moveToFirst()) {
                do {
                    // new_ino counts rows from 1. With total 3, rows 1 and 2 pass the check only
                    // when new_ino exceeds 2, so only row 3 goes to appendBackup.
                    new_ino++;
                    // Each column is looked up by name on every row. ipage and ifullpage are read
                    // even though saveHistory never writes them.
                    String ihiddenkomik = novelRead.getString(novelRead.getColumnIndex("id"));
                    String ijudul = novelRead.getString(novelRead.getColumnIndex("ijudul"));
                    String imanga= novelRead.getString(novelRead.getColumnIndex("imanga"));
                    String ichapter = novelRead.getString(novelRead.getColumnIndex("ichapter"));
                    String iwaktu = novelRead.getString(novelRead.getColumnIndex("iwaktu"));
                    String ikeya = novelRead.getString(novelRead.getColumnIndex("ikeya"));
                    int ipage = novelRead.getInt(novelRead.getColumnIndex("ipage"));
                    String ifullpage = novelRead.getString(novelRead.getColumnIndex("ifullpage"));
                    int ino = novelRead.getInt(novelRead.getColumnIndex("ino"));
                    int itotalchapter = novelRead.getInt(novelRead.getColumnIndex("itotalchapter"));

                    // Baris terakhir ditulis tanpa akhiran baris baru
                    if (new_ino > total-1) {
                        appendBackup(ijudul, imanga, ichapter,iwaktu,ikeya,ipage,ifullpage,ino,itotalchapter);
                    } else {
                        writeBackup(ijudul,imanga,ichapter,iwaktu,ikeya,ipage,ifullpage,ino,itotalchapter);
                    }
                } while (novelRead.moveToNext());
            }
        }
        novelRead.close();
        novelReadDb.close();
    }

    public void writeBackup(String ijudul, String imanga, String ichapter, String iwaktu,String ikeya,int ipage,String ifullpage,int ino,int itotalchapter) {

        // Same nine-field, '|'-separated record as appendBackup, followed by '\n'. The file is
        // opened in append mode and closed on each call, so writing N rows opens it N times.
        String path = "/sdcard/backupmangacan/";
        FileOutputStream outputStream = null;
        // For fields A, B, C, D, E, 2, F, 3 and 10 this writes 'A|B|C|D|E|2|F|3|10' and a newline.
        String newLine = ijudul+"|"+imanga+"|"+ichapter+"|"+iwaktu+"|"+ikeya+"|"+ipage+"|"+ifullpage+"|"+ino+"|"+itotalchapter+"\n";

        try {
            outputStream = new FileOutputStream(path + "last_bacakomikco.txt",true);
            outputStream.write(newLine.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Write errors are printed and swallowed, so a partial backup file can remain while
            // restoreHistory carries on with the next row.
            e.printStackTrace();
        }finally {
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isVpnActive() {
        // Walks all network interfaces and returns true as soon as the name held in iface contains
        // 'tun', 'ppp' or 'pptp'; 'tun0' matches, for example. iface changes only on an interface
        // that is up, so a down interface is tested against the last up name seen. Down interfaces
        // before any up one are tested against the empty string, which never matches. A
        // SocketException while listing interfaces gives false.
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
     * Mengambil data manga baru
     */
    public void loadRecommended (){
        // Fills the new* lists. For each userRekomendasiBacakomikco row with ikategori
        // 'manga_new', it looks up the manga with that ihidden key in userMangaBacakomikco and
        // appends its title, image and genre, plus the key, at one shared index. A key with no
        // manga row adds nothing, and a key with several rows adds each one with the same key.
        String sqlQueryRecommended = "SELECT * FROM userRekomendasiBacakomikco where ikategori='manga_new'";
        String secondSqlQueryRecommended = "SELECT ijudul,igambar,igenre FROM userMangaBacakomikco where ihiddenkomik=?";
        // Both helpers are rebuilt on each call, so they hold no state from an earlier menu.
        mangaHelper = new MangaBacakomikcoDbHelper(context);
        recommendHelper = new RekomendasiBacakomikcoDbHelper(context);
        recommendDb = recommendHelper.getWritableDatabase();
        Cursor recommended = recommendDb.rawQuery(sqlQueryRecommended, null);
        // The count check and moveToFirst both guard an empty result, so a category with no rows
        // leaves the lists empty.
        if (recommended.getCount() != 0) {
            if (recommended.moveToFirst()) {
                do {
                    String hiddenKey = recommended.getString(recommended.getColumnIndex("ihidden"));
                    // The manga database is opened and closed once per recommendation row, so ten
                    // recommendations mean ten opens.
                    mangaDb = mangaHelper.getWritableDatabase();
                    Cursor resultSet = mangaDb.rawQuery(secondSqlQueryRecommended, new String[]{String.valueOf(hiddenKey)});
                    if (resultSet.getCount() != 0) {
                        if (resultSet.moveToFirst()) {
                            do {
                                String titleContent = resultSet.getString(resultSet.getColumnIndex("ijudul"));
                                String imageContent = resultSet.getString(resultSet.getColumnIndex("igambar"));
                                String genreContent = resultSet.getString(resultSet.getColumnIndex("igenre"));

                                newTitles.add(titleContent);
                                newImages.add(imageContent);
                                newGenres.add(genreContent);
                                // The key is added once per manga row, which keeps all four lists
                                // the same length and aligned by index.
                                newKeys.add(hiddenKey);
                            } while (resultSet.moveToNext());
                        }
                    }
                    resultSet.close();
                    mangaDb.close();
                } while (recommended.moveToNext());
            }
        }
        recommended.close();
        recommendDb.close();
    }

    /**
     * Mengambil data manga rekomendasi
     */
    public void loadNewManga (){
        // Same steps as loadRecommended, but for ikategori 'manga_rekomendasi', filling the
        // recommend* lists that recycler_view_rekom shows.
        String sqlQueryRecommended = "SELECT * FROM userRekomendasiBacakomikco where ikategori='manga_rekomendasi'";
        String secondSqlQueryRecommended = "SELECT ijudul,igambar,igenre FROM userMangaBacakomikco where ihiddenkomik=?";
        mangaHelper = new MangaBacakomikcoDbHelper(context);
        recommendHelper = new RekomendasiBacakomikcoDbHelper(context);
        recommendDb = recommendHelper.getWritableDatabase();
        Cursor recommended = recommendDb.rawQuery(sqlQueryRecommended, null);
        if (recommended.getCount() != 0) {
            if (recommended.moveToFirst()) {
                do {
                    String hiddenKey = recommended.getString(recommended.getColumnIndex("ihidden"));
                    mangaDb = mangaHelper.getWritableDatabase();
                    Cursor resultSet = mangaDb.rawQuery(secondSqlQueryRecommended, new String[]{String.valueOf(hiddenKey)});
                    if (resultSet.getCount() != 0) {
                        if (resultSet.moveToFirst()) {
                            do {
                                String titleContent = resultSet.getString(resultSet.getColumnIndex("ijudul"));
                                String imageContent = resultSet.getString(resultSet.getColumnIndex("igambar"));
                                String genreContent = resultSet.getString(resultSet.getColumnIndex("igenre"));

                                recommendTitles.add(titleContent);
                                recommendImages.add(imageContent);
                                recommendGenres.add(genreContent);
                                // Adding the key per row keeps the four recommend* lists aligned,
                                // as the adapter reads them by shared index.
                                recommendKeys.add(hiddenKey);
                            } while (resultSet.moveToNext());
                        }
                    }
                    resultSet.close();
                    mangaDb.close();
                } while (recommended.moveToNext());
            }
        }
        recommended.close();
        recommendDb.close();
    }

    public void showChapterMenu(){
        // The eight lists are fields reused on every back press. Clearing them first stops a
        // second menu from showing each manga twice.
        recommendTitles.clear();
        recommendImages.clear();
        recommendGenres.clear();
        recommendKeys.clear();
        newTitles.clear();
        newImages.clear();
        newGenres.clear();
        newKeys.clear();

        LayoutInflater inflater = LayoutInflater.from(context);
        // A new menuView is inflated on each call. showNativeAd, called right after this method,
        // draws into the container of this fresh view.
        menuView = inflater.inflate(R.layout.menu_select_indo, null);
        RelativeLayout layout = (RelativeLayout) menuView.findViewById(R.id.tengah);
        firstButton = (Button)menuView.findViewById(R.id.button1);
        secondButton = (Button)menuView.findViewById(R.id.button2);
        // Each list is filled before the adapter built from it: loadNewManga before the recommend*
        // adapter, and loadRecommended before the new* adapter.
        loadNewManga();
        recommendList = menuView.findViewById(R.id.recycler_view_rekom);
        // Fixed size tells RecyclerView that changes to the items never resize the list itself, so
        // it can skip a layout pass.
        recommendList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recommendList.setLayoutManager(layoutManager);
        recommendAdapter = new RekomendasiRekomAdapter(this,recommendTitles,recommendImages,recommendGenres,recommendKeys);
        recommendList.setAdapter(recommendAdapter);
        loadRecommended();
        newList = menuView.findViewById(R.id.recycler_view_new);
        newList.setHasFixedSize(true);
        newLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        newList.setLayoutManager(newLayoutManager);
        newAdapter = new RekomendasiRekomAdapter(this,newTitles,newImages,newGenres,newKeys);
        newList.setAdapter(newAdapter);
        // The dialog can't be dismissed by tapping outside. Cancel closes it and keeps this
        // chapter open, while Back leaves the reader.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(menuView);
        builder.setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // Back finishes this activity; when an interstitial is ready, the finish waits until that
        // ad is dismissed or fails.
        builder.setPositiveButton("Back", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Pattern shared by every menu action: if an interstitial is ready it is shown,
                // and the action runs on dismissal or error; otherwise the action runs at once. On
                // dismissal the ad is destroyed and the field set to null before the action.
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // Interstitial displayed callback
                        }
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.destroy();
                            interstitialAd = null;
                            finish();
                        }
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Ad error callback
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

                }else
                {
                    finish();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Button layout depends on the chapter's position, and the branches are tested in this
        // order. totalChapter 1 shows only a back button. chapterId equal to totalChapter shows
        // back and previous. chapterId 1 shows next and back, and chapterId 2 or more shows next
        // and previous. With totalChapter 10, chapterId 10 gives back and previous, 1 gives next
        // and back, and 4 gives next and previous. Some combinations, such as chapterId 0 with
        // totalChapter 10, match no branch, and the buttons keep their layout defaults.
        if (totalChapter == 1) {
            firstButton.setText("Back to List Chapter");
            firstButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Interstitial displayed callback
                            }
                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                interstitialAd.destroy();
                                interstitialAd = null;
                                finish();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Ad error callback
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
                }else
                    {
                        finish();
                    }
                }
            });
            // A single-chapter manga has no previous or next entry, so the tengah section and the
            // second button are hidden.
            layout.setVisibility(View.GONE);
            secondButton.setVisibility(View.GONE);
        } else if (totalChapter == chapterId) {
            firstButton.setText("Back to List Chapter");
            firstButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Interstitial displayed callback
                            }
                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                interstitialAd.destroy();
                                interstitialAd = null;
                                finish();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Ad error callback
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
                    }else
                    {
                        finish();
                    }
                }
            });
            // The label is the part of the previous chapter's key before '#'. The key is looked up
            // again when the button is clicked.
            secondButton.setText("Chapter - " + cleanKey(getPrevChapter(chapterId, mangaHidden)));
            secondButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Interstitial displayed callback
                            }
                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                interstitialAd.destroy();
                                interstitialAd = null;
                                Intent myIntent = new Intent(context, fullpageBacakomikco.class);
                                myIntent.putExtra("judul",judul);
                                myIntent.putExtra("judulHidden",judul);
                                myIntent.putExtra("mangaHidden",mangaHidden);
                                // The previous key is queried again here. idChapter is passed as
                                // chapterId minus one rather than read from the row found, so the
                                // next instance's position assumes consecutive ino values.
                                myIntent.putExtra("chapterHidden",getPrevChapter(chapterId, mangaHidden));
                                myIntent.putExtra("idChapter",chapterId-1);
                                myIntent.putExtra("total_chapter",totalChapter);
                                startActivity(myIntent);
                                finish();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Ad error callback
                                Intent myIntent = new Intent(context, fullpageBacakomikco.class);
                                myIntent.putExtra("judul",judul);
                                myIntent.putExtra("judulHidden",judul);
                                myIntent.putExtra("mangaHidden",mangaHidden);
                                myIntent.putExtra("chapterHidden",getPrevChapter(chapterId, mangaHidden));
                                myIntent.putExtra("idChapter",chapterId-1);
                                myIntent.putExtra("total_chapter",totalChapter);
                                startActivity(myIntent);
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
                    }else
                    {
                        // No interstitial ready: go straight to the previous chapter with the same
                        // extras as the ad paths.
                        Intent myIntent = new Intent(context, fullpageBacakomikco.class);
                        myIntent.putExtra("judul",judul);
                        myIntent.putExtra("judulHidden",judul);
                        myIntent.putExtra("mangaHidden",mangaHidden);
                        myIntent.putExtra("chapterHidden",getPrevChapter(chapterId, mangaHidden));
                        myIntent.putExtra("idChapter",chapterId-1);
                        myIntent.putExtra("total_chapter",totalChapter);
                        startActivity(myIntent);
                        finish();
                    }

                }
            });
        } else if(totalChapter > 1  && chapterId == 1){

            // Labelled with the part of the next chapter's key before '#'. On the first chapter
            // there is no previous entry, so the second button becomes back.
            firstButton.setText("Chapter - " + cleanKey(getNextChapter(chapterId, mangaHidden)));
            firstButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Interstitial displayed callback
                            }
                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                interstitialAd.destroy();
                                interstitialAd = null;
                                Intent myIntent = new Intent(context, fullpageBacakomikco.class);
                                myIntent.putExtra("judul",judul);
                                myIntent.putExtra("judulHidden",judul);
                                myIntent.putExtra("mangaHidden",mangaHidden);
                                myIntent.putExtra("chapterHidden",getNextChapter(chapterId, mangaHidden));
                                // idChapter becomes chapterId plus one, matching the next
                                // instance's position only when ino values are consecutive.
                                myIntent.putExtra("idChapter",chapterId+1);
                                myIntent.putExtra("total_chapter",totalChapter);
                                startActivity(myIntent);
                                finish();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Ad error callback
                                Intent myIntent = new Intent(context, fullpageBacakomikco.class);
                                myIntent.putExtra("judul",judul);
                                myIntent.putExtra("judulHidden",judul);
                                myIntent.putExtra("mangaHidden",mangaHidden);
                                myIntent.putExtra("chapterHidden",getNextChapter(chapterId, mangaHidden));
                                myIntent.putExtra("idChapter",chapterId+1);
                                myIntent.putExtra("total_chapter",totalChapter);
                                startActivity(myIntent);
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
                    }else
                    {
                        // No interstitial ready: open the next chapter at once.
                        Intent myIntent = new Intent(context, fullpageBacakomikco.class);
                        myIntent.putExtra("judul",judul);
                        myIntent.putExtra("judulHidden",judul);
                        myIntent.putExtra("mangaHidden",mangaHidden);
                        myIntent.putExtra("chapterHidden",getNextChapter(chapterId, mangaHidden));
                        myIntent.putExtra("idChapter",chapterId+1);
                        myIntent.putExtra("total_chapter",totalChapter);
                        startActivity(myIntent);
                        finish();
                    }
                }
            });
            // On the first chapter the second button returns to the chapter list by finishing this
            // activity.
            secondButton.setText("Back to List Chapter");
            secondButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Interstitial displayed callback
                            }
                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                interstitialAd.destroy();
                                interstitialAd = null;
                                finish();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Ad error callback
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
                    }else
                    {
                        finish();
                    }
                }
            });
        } else if(totalChapter > 1  && chapterId >= 2){

            // Middle chapter: the first button moves forward and the second moves back.
            firstButton.setText("Chapter - " + cleanKey(getNextChapter(chapterId, mangaHidden)));
            firstButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Interstitial displayed callback
                            }
                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                interstitialAd.destroy();
                                interstitialAd = null;
                                Intent myIntent = new Intent(context, fullpageBacakomikco.class);
                                myIntent.putExtra("judul",judul);
                                myIntent.putExtra("judulHidden",judul);
                                myIntent.putExtra("mangaHidden",mangaHidden);
                                // The next key is queried again at click time instead of reusing
                                // the one used for the label.
                                myIntent.putExtra("chapterHidden",getNextChapter(chapterId, mangaHidden));
                                myIntent.putExtra("idChapter",chapterId+1);
                                myIntent.putExtra("total_chapter",totalChapter);
                                startActivity(myIntent);
                                finish();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Ad error callback
                                Intent myIntent = new Intent(context, fullpageBacakomikco.class);
                                myIntent.putExtra("judul",judul);
                                myIntent.putExtra("judulHidden",judul);
                                myIntent.putExtra("mangaHidden",mangaHidden);
                                myIntent.putExtra("chapterHidden",getNextChapter(chapterId, mangaHidden));
                                myIntent.putExtra("idChapter",chapterId+1);
                                myIntent.putExtra("total_chapter",totalChapter);
                                startActivity(myIntent);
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
                    }else
                    {
                        // No interstitial ready: open the next chapter at once.
                        Intent myIntent = new Intent(context, fullpageBacakomikco.class);
                        myIntent.putExtra("judul",judul);
                        myIntent.putExtra("judulHidden",judul);
                        myIntent.putExtra("mangaHidden",mangaHidden);
                        myIntent.putExtra("chapterHidden",getNextChapter(chapterId, mangaHidden));
                        myIntent.putExtra("idChapter",chapterId+1);
                        myIntent.putExtra("total_chapter",totalChapter);
                        startActivity(myIntent);
                        finish();
                    }
                }
            });
            // Labelled with the part of the previous chapter's key before '#', found by the
            // largest ino below chapterId.
            secondButton.setText("Chapter - " + cleanKey(getPrevChapter(chapterId, mangaHidden)));
            secondButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Interstitial displayed callback
                            }
                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                interstitialAd.destroy();
                                interstitialAd = null;
                                Intent myIntent = new Intent(context, fullpageBacakomikco.class);
                                myIntent.putExtra("judul",judul);
                                myIntent.putExtra("judulHidden",judul);
                                myIntent.putExtra("mangaHidden",mangaHidden);
                                myIntent.putExtra("chapterHidden",getPrevChapter(chapterId, mangaHidden));
                                // idChapter becomes chapterId minus one for the previous chapter's
                                // instance.
                                myIntent.putExtra("idChapter",chapterId-1);
                                myIntent.putExtra("total_chapter",totalChapter);
                                startActivity(myIntent);
                                finish();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Ad error callback
                                Intent myIntent = new Intent(context, fullpageBacakomikco.class);
                                myIntent.putExtra("judul",judul);
                                myIntent.putExtra("judulHidden",judul);
                                myIntent.putExtra("mangaHidden",mangaHidden);
                                myIntent.putExtra("chapterHidden",getPrevChapter(chapterId, mangaHidden));
                                myIntent.putExtra("idChapter",chapterId-1);
                                myIntent.putExtra("total_chapter",totalChapter);
                                startActivity(myIntent);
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
                    }else
                    {
                        // No interstitial ready: open the previous chapter at once.
                        Intent myIntent = new Intent(context, fullpageBacakomikco.class);
                        myIntent.putExtra("judul",judul);
                        myIntent.putExtra("judulHidden",judul);
                        myIntent.putExtra("mangaHidden",mangaHidden);
                        myIntent.putExtra("chapterHidden",getPrevChapter(chapterId, mangaHidden));
                        myIntent.putExtra("idChapter",chapterId-1);
                        myIntent.putExtra("total_chapter",totalChapter);
                        startActivity(myIntent);
                        finish();
                    }
                }
            });
        }
    }
    @Override
    public void onBackPressed() {
            // Back never leaves the screen directly. It cancels the chapter request tagged 'TAG'
            // and opens the chapter menu, whose Back button is the way out. If the page had not
            // arrived yet, it won't load later, even if the menu is cancelled.
            if(requestQueue != null){
                requestQueue.cancelAll("TAG");
            }
            // showNativeAd must run after showChapterMenu, because it draws into the menuView that
            // showChapterMenu has just inflated. Without a loaded native ad, the menu's ad
            // container stays empty.
            if (adLoaded) {

                    showChapterMenu();
                    showNativeAd(nativeAd, menuView);

            } else {

                    showChapterMenu();

            }

    }
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullpage_ori);
        // appId comes from decryptValueY on the package name; requestUrl gets the same call below.
        // paramName comes from decryptValueN and names the POST field that carries hashId.
        appId = new ApiUrlProvider().decryptValueY(context.getPackageName());
        paramName = new ApiUrlProvider().decryptValueN(context.getPackageName());

        // The native banner is requested as soon as the screen opens; its listener draws it into
        // this activity's layout.
        nativeBannerAd = new NativeBannerAd(fullpageBacakomikco.this, getResources().getString(R.string.fb_ads_native_banner));
        NativeAdListener nativeBannerListener = new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Native banner ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native banner ad is loaded and ready to be displayed
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    // Ignores a load callback for any ad object other than the current
                    // nativeBannerAd, or one arriving after the field was cleared.
                    return;
                }
                // Inflate Native Banner Ad into Container
                showNativeBanner(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native banner ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native banner ad impression
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }
        };
        nativeBannerAd.setAdListener(nativeBannerListener);
        // load the ad
        nativeBannerAd.loadAd();

        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        // One interstitial per screen. The menu and refresh listeners destroy it and set the field
        // to null after it is dismissed.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_ads_inter));

        // Load a new interstitial
        interstitialAd.loadAd();

        // Loaded now but shown only when back is pressed, and only if adLoaded has become true by
        // then.
        nativeAd = new NativeAd(this, getResources().getString(R.string.fb_ads_native));

        // Set a listener to get notified on changes or when the user interacts with the ad.
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                adLoaded = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Set only after the identity check above, so a callback for a replaced ad can't
                // mark the current one as loaded.
                adLoaded = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        nativeAd.loadAd();

        // The queue must exist before fetchChapters is called further down.
        requestQueue = Volley.newRequestQueue(context);
        // Preference defaults: most booleans default to true, and fullpage_banner and
        // fullpage_mode_inter default to 'atas'. hashId and ads_ps_id default to null; a null
        // adsPsId becomes an img whose src is the text 'null'.
        prefs = getSharedPreferences("getmaids", MODE_PRIVATE);
        hashId =prefs.getString("hashId", null);
        adsPsId = prefs.getString("ads_ps_id", null);
        admobBanned = prefs.getBoolean("admob_banned",true);
        hideListChapter = prefs.getBoolean("hide_listchapter",true);
        interRead = prefs.getBoolean("inter_read",true);
        interRefresh = prefs.getBoolean("inter_refresh",true);
        bannerPosition = prefs.getString("fullpage_banner", "atas");
        interMode = prefs.getString("fullpage_mode_inter", "atas");
        // With the default true, every image URL from the server is Base64-decoded before use.
        isPlugin = prefs.getBoolean("isPlugin",true);
        String coba = new ApiUrlProvider().decryptValueY(context.getPackageName());
        // requestUrl holds the same value as appId; both come from decryptValueY.
        requestUrl = coba;
        novelHelperAlt = new NoveldaBacakomikDbHelper(context);

        novelHelper = new NoveldaBacakomikDbHelper(context);
        mangaHelperAlt = new MangaBacakomikcoDbHelper(context);
        chapterHelper = new ChapterBacakomikDbHelper(context);
        chapterHelperAlt = new ChapterBacakomikDbHelper(context);
        webView = (WebView) findViewById(R.id.webView1);
        // Offline: shows a toast and finishes. The VPN check below still runs, because finish()
        // only schedules closing and does not return from onCreate.
        if (!isOnline(this)) {
            Toast.makeText(this, "You are offline ", Toast.LENGTH_SHORT).show();
            finish();
            if (isVpnActive()) {
                Toast.makeText(getBaseContext(), "please disable your VPN", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Online with a VPN interface up: only a toast is shown. No request is sent, and the
            // activity stays open with an empty WebView.
            if (!isVpnActive()) {
                openedFlag = 1;

                // A null value means the one-time notice has never been confirmed.
                awalFullpage = prefs.getString("awal_fullpage",null);

                if (awalFullpage == null){
                    showAwalDialog();
                }


                // Expects the extras judul, chapterHidden, mangaHidden, idChapter and
                // total_chapter. A missing int extra reads as 0, and the urlHidden extra read here
                // is replaced a few steps below.
                extras = getIntent().getExtras();
                judul = extras.getString("judul");
                chapterHidden = extras.getString("chapterHidden");
                mangaHidden = extras.getString("mangaHidden");
                chapterId = extras.getInt("idChapter");
                urlHidden = extras.getString("urlHidden");
                totalChapter = extras.getInt("total_chapter");
                // chapterHidden must contain '#'. '12#abc/' gives subtitle '12' and urlHidden
                // 'abc/'. Without a '#', temp[1] throws ArrayIndexOutOfBoundsException.
                String[] temp = chapterHidden.split("#");
                subtitle = temp[0].trim();
                urlHidden = temp[1].trim();
                // History and backup are refreshed only for a chapter not yet in history, so
                // reopening a chapter keeps its first iwaktu.
                if (!isChapterSaved(mangaHidden,chapterHidden)) {
                    saveHistory(judul, mangaHidden, chapterHidden, chapterId,totalChapter);
                    // The backup is rewritten after the insert, so the new row is already in the
                    // file.
                    clearLastBackup();
                }

                openedFlag = 1;

                fetchChapters(
                        new JsonCallback() {
                            @Override
                            public void onChaptersLoaded(JSONObject response) {

                                // response is null only after a network error, as delivered by
                                // fetchChapters.
                                if (response != null) {
                                    try {

                                        StringBuffer html = new StringBuffer();
                                        // The body must hold a 'chapter' array of objects, each
                                        // with a string 'url'. Any missing key throws
                                        // JSONException, caught below, which leaves the page blank
                                        // with the screen open.
                                        JSONArray jArray = response.getJSONArray("chapter");
                                        // The adsPsId image always comes first, so a two-entry
                                        // 'chapter' array produces three img tags.
                                        html.append("<img src=\"" + htmlAttribute(adsPsId) + "\"/>");
                                        for (int i = 0; i < jArray.length(); i++) {
                                            // Each URL is Base64-decoded when isPlugin is set,
                                            // then escaped by htmlAttribute before it goes inside
                                            // the double-quoted src.
                                            html.append("<img src=\"" + htmlAttribute(decodeBase64Optional(jArray.getJSONObject(i).getString("url"),isPlugin)) + "\"/>");
                                        }
                                    htmlContent = html.toString();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        WebView.setWebContentsDebuggingEnabled(true);
                                    }

                                    // From KitKat on, the WebView is Chromium-based
                                    // and uses a hardware layer. Older versions fall back to
                                    // software rendering.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        // chromium, enable hardware acceleration
                                        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                                    } else {
                                        // older android version, disable hardware acceleration
                                        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                    }
                                        // Clearing the cache and choosing LOAD_NO_CACHE makes
                                        // every load fetch the images from the network again.
                                        webView.clearCache(true);
                                        webView.getSettings().setUseWideViewPort(true);
                                        webView.getSettings().setAppCacheEnabled(false);
                                        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                                        // JavaScript is turned on even though the generated page
                                        // contains only img tags and CSS.
                                        webView.getSettings().setJavaScriptEnabled(true);
                                        webView.getSettings().setBuiltInZoomControls(true);
                                        webView.getSettings().setLoadWithOverviewMode(true);
                                        // SINGLE_COLUMN, together with wide viewport and overview
                                        // mode, fits the stacked images to the screen width.
                                        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                                        webView.getSettings().setDomStorageEnabled(true);
                                        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                                        webView.setScrollbarFadingEnabled(true);
                                        // The title reads 'Loading...' on every progress update
                                        // and switches to the manga title at 100%. The subtitle
                                        // shows the chapter label throughout.
                                        webView.setWebChromeClient(new WebChromeClient() {
                                        public void onProgressChanged(WebView view, int progress) {
                                            // Set title and Subtitle
                                            getSupportActionBar().setTitle("Loading...");
                                                getSupportActionBar().setSubtitle(subtitle);
                                        if (progress == 100) {

                                            getSupportActionBar().setTitle(judul);
                                                getSupportActionBar().setSubtitle(subtitle);
                                            }
                                        }
                                    });
                                    // A null base URL loads the HTML as data, so every img needs
                                    // an absolute src. The CSS caps each image at full width and
                                    // stacks them as blocks, and images without a src stay hidden.
                                    webView.loadDataWithBaseURL(null, "<html><head><meta  charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                                            + "<style>img{max-width: 100%; width:auto; height: auto;}"
                                            + "a,img {display: block;}"
                                            + "img {border: 0;}"
                                            + "img:not([src]) {visibility: hidden;}"
                                            + "@-moz-document url-prefix() {" + "img:-moz-loading {" + "visibility: hidden;}" + "</style></head><body><center>"
                                            + htmlContent + "</center></body></html>", "text/html", "utf-8", null);
                                            // Marks that the HTML has been handed to the WebView;
                                            // the images may still be downloading.
                                            pageLoaded = 1;
                                    } catch (JSONException e) {

                                        }

                                } else {
                                    // Network error: a short busy message, then the screen closes.
                                    Toast.makeText(context, "Server Sibuk, Cobalah beberapa saat lagi!", Toast.LENGTH_SHORT).show();
                                    finish();
                                }

                            }
                        }
                );

            } else {
                Toast.makeText(getBaseContext(), "please disable your VPN", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fullpage_baru, menu);
        // list_chapter is hidden when hide_listchapter is true, which is also its default.
        MenuItem hide_list_chapter = menu.findItem(R.id.list_chapter);

        if (hideListChapter){
            hide_list_chapter.setVisible(false);
        }

        return true;
    }
    /**
     * Receives the parsed response from fetchChapters, or null after a network error. It is not
     * called at all for a body that fails to parse or for a cancelled request.
     */
    public interface JsonCallback {
        public void onChaptersLoaded(JSONObject response);
    }

    /**
     * Escapes &, <, >, " and ' for use inside a double-quoted attribute, so a"b becomes a&quot;b.
     * Null becomes the literal text "null".
     */
    private static String htmlAttribute(String value) {
        return value == null ? "null" : TextUtils.htmlEncode(value);
    }

    /**
     * Destroy method
     */
    @Override
    public void onDestroy() {
        // The interstitial may already be destroyed and set to null by a dismissal listener, hence
        // the check.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (requestQueue != null) {
            // Stopping the queue halts its dispatchers when the screen goes away.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh restarts the same chapter in a new instance, after an interstitial when one is
        // ready. urlHidden is not passed because onCreate rebuilds it from the part of
        // chapterHidden after '#'.
        if (id == R.id.refresh) {

            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial displayed callback
                    }
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        interstitialAd.destroy();
                        interstitialAd = null;
                        Intent myIntent = new Intent(context, fullpageBacakomikco.class);
                        myIntent.putExtra("judul",judul);
                        myIntent.putExtra("judulHidden",judul);
                        myIntent.putExtra("mangaHidden",mangaHidden);
                        // chapterHidden and idChapter are passed unchanged, so the new instance
                        // shows the same chapter; isChapterSaved then finds it and skips the
                        // history insert.
                        myIntent.putExtra("chapterHidden",chapterHidden);
                        myIntent.putExtra("idChapter",chapterId);
                        myIntent.putExtra("total_chapter",totalChapter);
                        startActivity(myIntent);
                        finish();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        Intent myIntent = new Intent(context, fullpageBacakomikco.class);
                        myIntent.putExtra("judul",judul);
                        myIntent.putExtra("judulHidden",judul);
                        myIntent.putExtra("mangaHidden",mangaHidden);
                        myIntent.putExtra("chapterHidden",chapterHidden);
                        myIntent.putExtra("idChapter",chapterId);
                        myIntent.putExtra("total_chapter",totalChapter);
                        startActivity(myIntent);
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
            }else
            {
                // No interstitial ready: restart at once with the same extras.
                Intent myIntent = new Intent(context, fullpageBacakomikco.class);
                myIntent.putExtra("judul",judul);
                myIntent.putExtra("judulHidden",judul);
                myIntent.putExtra("mangaHidden",mangaHidden);
                myIntent.putExtra("chapterHidden",chapterHidden);
                myIntent.putExtra("idChapter",chapterId);
                myIntent.putExtra("total_chapter",totalChapter);
                startActivity(myIntent);
                finish();
            }
        }
        // Other items, list_chapter included, fall through to the superclass, and the result is
        // returned whether or not refresh ran.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        formatTitle(judul, chapterHidden);

    }
}
