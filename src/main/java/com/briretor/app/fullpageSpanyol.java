/*
 * Shows one chapter of a manga as a single scrolling page of images in a WebView, with chapter
 * navigation wrapped in ads. onCreate reads the chapter from intent extras. The first time a
 * chapter is seen it records it in the reading-history table and rewrites a pipe-separated history
 * text file. It then posts the chapter key to a server and turns the returned JSON list of image
 * URLs into one HTML page. Native, native banner and interstitial ads are requested up front. Back
 * then opens a dialog built by pilihChapter with next and previous chapter buttons, two
 * recommendation lists and the native ad. Moving to another chapter or refreshing starts a new
 * instance of this activity with updated extras and finishes the current one.
 */
package com.briretor.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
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
 * Most fields are filled in onCreate and read later by pilihChapter, the navigation listeners and
 * the menu handlers. Those later paths therefore rely on onCreate having passed its network and
 * VPN checks and read the intent extras.
 */
public class fullpageSpanyol extends AppCompatActivity {

    //Native
    private NativeAd nativeAd;
    /**
     * Set by bindNativeAd to the container found inside the menu view passed to it, so it changes
     * each time the chapter menu is rebuilt.
     */
    private NativeAdLayout nativeAdContainer;
    /**
     * The native ad layout most recently inflated into nativeAdContainer. Its child views receive
     * the ad's text and are registered for clicks.
     */
    private LinearLayout nativeAdView;

    //Native Banner
    private NativeBannerAd nativeBannerAd;
    /**
     * Looked up in the activity's own layout, unlike the native ad container, so the banner
     * appears on the reading screen rather than in the dialog.
     */
    private NativeAdLayout nativeBannerContainer;
    /**
     * Inflated from native_banner_new once the banner ad loads.
     */
    private LinearLayout nativeBannerView;

    //Inter
    private InterstitialAd interstitialAd;

    /**
     * readHelper and writeHelper are two separate helper instances over the same history table.
     * backupHistory uses readDb, while addBaru and isChapterRead use writeDb. Each of these
     * methods opens its database at the start and closes it before returning.
     */
    private NovelDbHelperSpanyol readHelper;
    private SQLiteDatabase readDb;

    /**
     * The writable handle is reassigned on every call to addBaru or isChapterRead, so it only
     * refers to an open database inside those calls.
     */
    private NovelDbHelperSpanyol writeHelper;
    private SQLiteDatabase writeDb;

    /**
     * Replaced with a fresh helper by every call to rek and latestRek. mangaDb is opened and
     * closed once per recommendation row.
     */
    private MangaSpanyolDbHelper mangaHelper;
    private SQLiteDatabase mangaDb;

    /**
     * Backs getNext and getPrevious, which look up neighbouring chapters in userChapterSpanyol by
     * their ino position.
     */
    private ChapterSpanyolDbHelper chapterHelper;
    private SQLiteDatabase chapterDb;

    private ChapterSpanyolDbHelper razHelper;
    /**
     * Recreated by rek and latestRek, which read userRekomendasiSpanyol through recommendationDb.
     */
    private RecommendationSpanishDbHelper recommendationHelper;
    private SQLiteDatabase recommendationDb;

    /**
     * Receives the generated HTML page of chapter images once the server response arrives.
     */
    WebView webView;

    /**
     * The dialog layout most recently inflated by pilihChapter. onBackPressed binds the native ad
     * into it, so pilihChapter must run before bindNativeAd.
     */
    View menuView;
    /**
     * Set true only when the native ad that loaded is the one held in nativeAd, and reset to false
     * on a load error. onBackPressed uses it to decide whether to bind the ad into the menu.
     */
    boolean adLoaded = false;
    MediaView mediaView;

    /**
     * The four Rekom lists are parallel: index i in each one describes the same recommended manga
     * (title, image, genre, hidden key). rek fills them and pilihChapter clears them first.
     */
    RecyclerView recyclerRekom = null;
    RecyclerView.Adapter adapterRekom = null;
    ArrayList<String> arrayJudulRekom = new ArrayList<String>();
    ArrayList<String> arrayGambarRekom = new ArrayList<String>();
    ArrayList<String> arrayGenreRekom= new ArrayList<String>();
    ArrayList<String> arrayParamRekom = new ArrayList<String>();
    RecyclerView.LayoutManager layoutManager;

    /**
     * Parallel lists with the same layout as the Rekom lists, but for the manga_new category.
     * latestRek fills them.
     */
    RecyclerView recyclerNew = null;
    RecyclerView.Adapter adapterNew = null;
    ArrayList<String> arrayJudulNew = new ArrayList<String>();
    ArrayList<String> arrayGambarNew = new ArrayList<String>();
    ArrayList<String> arrayGenreNew= new ArrayList<String>();
    ArrayList<String> arrayParamNew = new ArrayList<String>();
    RecyclerView.LayoutManager layoutManagerNew;

    /**
     * judul is the display title from the extras. chapterHidden is the chapter key in the form
     * "label#value". mangaHidden identifies the manga in the chapter and history tables. komikWeb
     * is the trimmed label before the '#' and appears in the action bar subtitle.
     */
    String judul = null;
    String chapter= null;
    String chapterHidden = null;
    String mangaHidden = null;
    String komikWeb = null;

    /**
     * Position of the current chapter, read from the idChapter extra. It is stored as ino in the
     * history row, compared with totalChapter to pick the menu layout, and passed on as ichapter
     * plus or minus 1 when navigating.
     */
    int ichapter = 0;

    /**
     * Intent extras of the current launch. They must contain chapterHidden, because onCreate
     * splits it without a null check.
     */
    Bundle extras;
    Context context = this;

    int countData = 0;
    int totalChapter = 0;
    boolean response = false;

    /**
     * The two chapter buttons of the menu dialog. Their text, listeners and visibility are decided
     * by the branch pilihChapter takes.
     */
    Button button;
    Button button2;


    /**
     * Value of the hashId preference (null if never stored). It is sent in the chapter request
     * under the parameter name held in server1.
     */
    String id;
    SharedPreferences sharedPreferences;
    RequestQueue queue;
    StringRequest stringRequest;
    /**
     * server is the POST URL and server1 is a request parameter name. Both are derived in onCreate
     * from the package name through ApiUrlProvider.
     */
    String server ;
    String server1 ;
    /**
     * Starts as the urlHidden extra but is overwritten with the trimmed part of chapterHidden
     * after '#'. That overwritten value is what getParams sends as "manga".
     */
    String urlHidden;
    boolean isAdmobBanned;
    /**
     * Defaults to true, so the list_chapter menu item stays hidden unless the preference is
     * explicitly false.
     */
    boolean isHideListChapter;
    boolean isInter;
    boolean isInterRefresh;
    String isFullpageBanner;
    String isFullpageModeInter;
    /**
     * Defaults to true. When true, each image URL in the server response is Base64-decoded before
     * use.
     */
    boolean isPlugin;
    /**
     * Null until the intro dialog's button has been pressed once. While it is null, onCreate shows
     * infoNext.
     */
    String awalFullpage;

    /**
     * Stays 0 until onCreate has started the ads; onBackPressed closes the screen while it is 0.
     */
    int adNum = 0;

    /**
     * Concatenated img tags built from the server response. It becomes the body of the page loaded
     * into the WebView.
     */
    String basecode = null;
    /**
     * Read from the ads_ps_en preference and emitted as the first image on the page. A missing
     * value becomes the text "null" through String.valueOf.
     */
    String photo;


    /**
     * Returns the trimmed text before the first '#', which is the chapter label shown on the
     * navigation buttons. For example "Cap 12 # abc" gives "Cap 12". A string without '#' is
     * returned whole, trimmed. A null argument throws NullPointerException from split.
     */
    public static String removeChapter(String a) {
        String label = a.split("#")[0];
        label = label.trim();
        return label;
    }

    /**
     * With enkrip false the text is returned unchanged. With enkrip true it is decoded as standard
     * Base64 and the bytes are read back with the platform default charset. The catch branch
     * yields an empty string. Malformed Base64 makes Base64.decode throw IllegalArgumentException,
     * which is not caught here.
     */
    public static String base64Decode(String text, boolean enkrip) {
        if (enkrip) {
            try {
                byte[] data = Base64.decode(text.getBytes("UTF-8"), Base64.DEFAULT);
                text = new String(data);
            } catch (UnsupportedEncodingException e) {
                text = "";
            }
        }
        return text;
    }

    /**
     * Fills the native ad layout inside the given parent view and hands the ad its views for click
     * and impression tracking. The ad is unregistered first so it is detached from the views of
     * any earlier menu before it is registered again.
     */
    private void bindNativeAd(NativeAd nAd, View parent) {
        // Unregister last ad
        nAd.unregisterView();


        // The container is looked up under parent, not the activity layout, so parent must be a
        // view that contains native_ad_container, such as the menu dialog's layout.
        nativeAdContainer = (NativeAdLayout) parent.findViewById(R.id.native_ad_container);

        LayoutInflater inflater = LayoutInflater.from(this);

        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdContainer, false);
        // Each call adds a fresh inflated layout. This works because pilihChapter inflates a new
        // menu view, with an empty container, every time it runs.
        nativeAdContainer.addView(nativeAdView);


        LinearLayout adChoicesContainer = parent.findViewById(R.id.ad_choices_container);
        // The AdOptionsView is placed at index 0 after removeAllViews, so the choices container
        // holds only this ad's options view.
        AdOptionsView adOptionsView = new AdOptionsView(this, nAd, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);

        TextView sponsoredLabel =  nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);


        nativeAdTitle.setText(nAd.getAdvertiserName());
        nativeAdBody.setText(nAd.getAdBodyText());
        nativeAdSocialContext.setText(nAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nAd.getAdCallToAction());
        sponsoredLabel.setText(nAd.getSponsoredTranslation());


        // Only the title and the call-to-action button respond to taps. Body text and media are
        // registered but not clickable.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the ad view with its media, icon and clickable views
        nAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }
    /**
     * Same steps as bindNativeAd, but for the banner ad in the reading screen's own container. It
     * is called from the banner listener once the ad has loaded.
     */
    private void bindNativeBannerAd(NativeBannerAd nBAd) {
        nBAd.unregisterView();

        nativeBannerContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);

        LayoutInflater inflater = LayoutInflater.from(this);
        nativeBannerView= (LinearLayout) inflater.inflate(R.layout.native_banner_new, nativeBannerContainer, false);
        nativeBannerContainer.addView(nativeBannerView);

        // Here the choices container is looked up inside the inflated banner view rather than in
        // the parent layout.
        RelativeLayout adChoicesContainer = nativeBannerView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nBAd, nativeBannerContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);


        TextView nativeAdTitle = nativeBannerView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeBannerView.findViewById(R.id.native_ad_social_context);

        TextView sponsoredLabel =  nativeBannerView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = nativeBannerView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = nativeBannerView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nBAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(nBAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nBAd.getAdvertiserName());
        nativeAdSocialContext.setText(nBAd.getAdSocialContext());
        sponsoredLabel.setText(nBAd.getSponsoredTranslation());


        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // The banner variant registers only an icon view and no media view.
        nBAd.registerViewForInteraction(nativeBannerView, nativeAdIconView, clickableViews);

    }
    /**
     * Returns false when there is no ConnectivityManager or no active network, and otherwise
     * reports whether the active network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected();
    }
    private void formatTitle(String judul, String chapt) {
        String mehed = new StringBuilder("English - Full Page ").append(judul).append(" - ").append(chapt).toString();
    }
    /**
     * Shows the one-time introduction dialog. setCancelable(false) means only its button can close
     * it, and that button is what stores the flag onCreate checks before showing the dialog again.
     */
    private void infoNext() {
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.info_nextpage, null);
        ImageView imga = (ImageView) promptsView.findViewById(R.id.imga);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(false)
                .setNegativeButton("Yes, understood",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // remember that the intro dialog has been shown
                                SharedPreferences sharedPreferences = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
                                SharedPreferences.Editor edits = sharedPreferences.edit();
                                edits.putString("awal_fullpage", "ya");
                                // commit writes synchronously, so the flag is stored before the
                                // dialog closes and a later launch sees it.
                                edits.commit();


                                dialog.cancel();

                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Returns the chapter key of the row that follows currentIno within the same manga, or null
     * when currentIno is the highest. For example, with ino values 1, 2 and 3 and currentIno 2,
     * the row with ino 3 is returned.
     */
    public String getNext(int currentIno, String manganya) {
        // The database is opened on each call and closed before returning, so chapterDb is only
        // valid during this method.
        chapterDb = chapterHelper.getWritableDatabase();
        Cursor cursor;
        String results;

        // Ascending order makes the first row the closest higher ino. It returns null when there
        // is none. getPrevious sorts descending so that it gets the nearest lower ino.
        String query = "SELECT ihiddenchapter FROM userChapterSpanyol WHERE ino > ? and ihiddenkomik=? order by ino asc";
        cursor = chapterDb.rawQuery(query, new String[]{String.valueOf(currentIno), String.valueOf(manganya)});
        if (cursor == null || !cursor.moveToFirst()) {
            results = null;
        } else {
            results = cursor.getString(0);
        }
        cursor.close();
        chapterDb.close();

        return results;
    }
    /**
     * Rebuilds the history text file from scratch. backup and backupb open the file in append
     * mode, so deleting it first is what keeps an earlier dump from being followed by a second
     * full copy. The directory is created under the external storage root, but the file is written
     * through the fixed /sdcard path.
     */
    public void resetFileBackup() {
        new File((new StringBuilder()).append(Environment.getExternalStorageDirectory()).append("/backupmangacan/").toString()).mkdirs();

        File file = new File((new StringBuilder()).append("/sdcard/backupmangacan/last_spanyol.txt").toString());
        file.delete();
        // Writes every history row, newest first, into the now missing file.
        backupHistory();
    }
    /**
     * judul is stored in both ijudul and imanga, and komik goes to ikeya. ikeya together with
     * ichapter is what isChapterRead matches on.
     */
    public void addBaru(String judul, String komik,String chapter, int id, int total) {
        writeDb = writeHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The "yyyy-MM-dd HH:mm:ss" local timestamp sorts as text in time order, which is what
        // backupHistory relies on when it orders by iwaktu.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        String waktu = df.format(c.getTime());

        values.put("ijudul", judul);
        values.put("imanga", judul);
        values.put("ichapter", chapter);
        values.put("iwaktu", waktu);
        values.put("ikeya", komik);
        // ino stores the chapter position passed in, which onCreate takes from ichapter.
        values.put("ino", id);
        values.put("itotalchapter", total);

        writeDb.insert("userNoveldaSpanyol", null, values);
        writeDb.close();
    }
    /**
     * Appends one history record to last_spanyol.txt as nine pipe-separated fields with no
     * trailing line break. backupHistory uses it for the final row only. Failures to open or write
     * are printed and otherwise ignored, so a missing or unwritable directory leaves the file
     * unchanged.
     */
    public void backup(String judul, String url,String chapter, String waktu, String komikweb,
                       int page, String ifullpage, int index, int total) {

        String last_spanyol = judul + "|" + url + "|" + chapter + "|" + waktu + "|" + komikweb
                + "|" + page + "|" + ifullpage + "|" + index +"|" + total;

        String fileContents = last_spanyol;

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream((new StringBuilder()).append("/sdcard/backupmangacan/last_spanyol.txt").toString(), true);

            fos.write(fileContents.getBytes());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so it is released even when the write throws.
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
     * Identical to backup except that the record ends with "\n". backupHistory uses it for every
     * row but the last, which keeps the file free of a trailing empty line.
     */
    public void backupb(String judul, String url, String chapter,String waktu, String komikweb,
                        int page, String ifullpage, int index, int total) {

        String last_spanyol = judul + "|" + url +  "|" + chapter + "|" + waktu + "|" + komikweb
                + "|" + page + "|" + ifullpage + "|" + index+"|" + total+"\n";


        String fileContents = last_spanyol;

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream((new StringBuilder()).append("/sdcard/backupmangacan/last_spanyol.txt").toString(), true);

            fos.write(fileContents.getBytes());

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
     * Reports whether the history table already holds a row for this manga and chapter. keya is
     * matched against ikeya and key against ichapter, so onCreate passes (mangaHidden,
     * chapterHidden) in that order. On SQLException it shows a toast and returns false, which
     * makes onCreate treat the chapter as new.
     */
    public boolean isChapterRead(String keya, String key) {
        boolean results = false;
        writeDb = writeHelper.getWritableDatabase();
        Cursor cursor;
        try {
            String query = "SELECT * FROM userNoveldaSpanyol WHERE ichapter=? and ikeya=?";
            cursor = writeDb.rawQuery(query, new String[]{String.valueOf(key), String.valueOf(keya)});
            results = cursor.moveToFirst();
            cursor.close();
            writeDb.close();
        } catch (SQLException mSQLException) {
            Toast.makeText(getApplicationContext(), "SQL ERROR", Toast.LENGTH_LONG).show();
        }
        return results;
    }
    /**
     * Mirror of getNext. Sorting descending makes the first row the nearest lower ino. For
     * example, with ino values 1, 2 and 3 and currentIno 3, the key of ino 2 is returned. It
     * returns null when currentIno is the lowest.
     */
    public String getPrevious(int currentIno, String manganya) {
        chapterDb = chapterHelper.getWritableDatabase();
        Cursor cursor;
        String results;

        String query = "SELECT ihiddenchapter FROM userChapterSpanyol WHERE ino < ? and ihiddenkomik=? order by ino desc";
        cursor = chapterDb.rawQuery(query, new String[]{String.valueOf(currentIno), String.valueOf(manganya)});
        if (cursor == null || !cursor.moveToFirst()) {
            results = null;
        } else {
            results = cursor.getString(0);
        }
        cursor.close();
        chapterDb.close();
        return results;
    }
    /**
     * Dumps every history row, newest first, into the backup file. row counts from 1 and cek is
     * the row count, so only the row with row equal to cek goes through backup. With 3 rows, rows
     * 1 and 2 are written by backupb with a line break and row 3 by backup without one.
     */
    public void backupHistory() {
        readDb = readHelper.getWritableDatabase();

        String id;
        String waktu;

        Cursor cursor = readDb.rawQuery("SELECT * FROM userNoveldaSpanyol order by iwaktu DESC", null);
        String judul, manga, chapter, keya,fullpage;
        int index,total;
        int page;
        int row = 1;
        int cek = cursor.getCount();

        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                id = cursor.getString(cursor.getColumnIndex("id"));
                judul = cursor.getString(cursor.getColumnIndex("ijudul"));
                manga = cursor.getString(cursor.getColumnIndex("imanga"));
                chapter = cursor.getString(cursor.getColumnIndex("ichapter"));
                waktu = cursor.getString(cursor.getColumnIndex("iwaktu"));
                keya = cursor.getString(cursor.getColumnIndex("ikeya"));
                // ipage and ifullpage are read here although addBaru never fills them. A null
                // string column is written out as the text "null" by the concatenation in backup
                // and backupb.
                page = cursor.getInt(cursor.getColumnIndex("ipage"));
                fullpage = cursor.getString(cursor.getColumnIndex("ifullpage"));
                index = cursor.getInt(cursor.getColumnIndex("ino"));
                total = cursor.getInt(cursor.getColumnIndex("itotalchapter"));
                // every row but the last is written with a trailing line break
                if (row > cek - 1) {
                    backup(judul, manga,chapter, waktu, keya, page, fullpage, index,total);
                } else {
                    backupb(judul, manga,chapter, waktu, keya, page, fullpage, index, total);
                }
                row += 1;
            } while (cursor.moveToNext());

        }
        cursor.close();
        readDb.close();

    }
    /**
     * Returns true as soon as an interface name contains "tun", "ppp" or "pptp". iface keeps the
     * name of the most recent interface that was up, and that name is what gets tested on every
     * pass. A SocketException while listing interfaces is printed and the method returns false.
     */
    public boolean isVpnA() {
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
     * Fills the four New lists with the manga_new category. For each recommendation row it looks
     * up the manga by its hidden key and appends title, image, genre and that key at the same
     * index. A key with no manga row adds nothing, and a key matching several rows adds one entry
     * per row. The lists are not cleared here, so callers must clear them first, as pilihChapter
     * does.
     */
    public void latestRek(){
        mangaHelper = new MangaSpanyolDbHelper(context);
        recommendationHelper = new RecommendationSpanishDbHelper(context);
        recommendationDb = recommendationHelper.getWritableDatabase();
        Cursor cursor;

        String query = "SELECT * FROM userRekomendasiSpanyol where ikategori='manga_new'";

        cursor = recommendationDb.rawQuery(query, null);
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {

                String hiddenKomik = cursor.getString(cursor.getColumnIndex("ihidden"));

                // The manga database is opened and closed once per recommendation row, inside the
                // outer loop.
                mangaDb = mangaHelper.getWritableDatabase();

                String query1 = "SELECT ijudul,igambar,igenre FROM userMangaSpanyol where ihiddenkomik=?";

                Cursor cursor1 = mangaDb.rawQuery(query1, new String[]{String.valueOf(hiddenKomik)});
                String judul,url,genre = "";

                if (cursor1.getCount() != 0 && cursor1.moveToFirst()) {
                    do {

                        judul = cursor1.getString(cursor1.getColumnIndex("ijudul"));
                        url= cursor1.getString(cursor1.getColumnIndex("igambar"));
                        genre = cursor1.getString(cursor1.getColumnIndex("igenre"));
                        arrayJudulNew.add(judul);
                        arrayGambarNew.add(url);
                        arrayGenreNew.add(genre);
                        arrayParamNew.add(hiddenKomik);
                    } while (cursor1.moveToNext());
                }
                cursor1.close();
                mangaDb.close();

            } while (cursor.moveToNext());
        }
        cursor.close();
        recommendationDb.close();
    }
    /**
     * Same as latestRek but for the manga_rekomendasi category, filling the four Rekom lists.
     */
    public void rek(){
        mangaHelper = new MangaSpanyolDbHelper(context);
        recommendationHelper = new RecommendationSpanishDbHelper(context);
        recommendationDb = recommendationHelper.getWritableDatabase();
        Cursor cursor;

        String query = "SELECT * FROM userRekomendasiSpanyol where ikategori='manga_rekomendasi'";

        cursor = recommendationDb.rawQuery(query, null);
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {

                String hiddenKomik = cursor.getString(cursor.getColumnIndex("ihidden"));

                mangaDb = mangaHelper.getWritableDatabase();

                String query1 = "SELECT ijudul,igambar,igenre FROM userMangaSpanyol where ihiddenkomik=?";

                Cursor cursor1 = mangaDb.rawQuery(query1, new String[]{String.valueOf(hiddenKomik)});
                String judul,url,genre = "";

                if (cursor1.getCount() != 0 && cursor1.moveToFirst()) {
                    do {

                        judul = cursor1.getString(cursor1.getColumnIndex("ijudul"));
                        url= cursor1.getString(cursor1.getColumnIndex("igambar"));
                        genre = cursor1.getString(cursor1.getColumnIndex("igenre"));
                        arrayJudulRekom.add(judul);
                        arrayGambarRekom.add(url);
                        arrayGenreRekom.add(genre);
                        arrayParamRekom.add(hiddenKomik);
                    } while (cursor1.moveToNext());
                }
                cursor1.close();
                mangaDb.close();

            } while (cursor.moveToNext());
        }
        cursor.close();
        recommendationDb.close();

    }

    /**
     * Builds and shows the chapter menu dialog. It fills both recommendation lists and then
     * chooses the navigation buttons from totalChapter and ichapter. Examples: total 1 gives a
     * single back-to-list button. Total 5 at chapter 5 gives back plus previous. Total 5 at
     * chapter 1 gives next plus back. Total 5 at chapter 3 gives next plus previous. When no
     * branch matches, for example ichapter 0 with total 5, the buttons keep their layout text and
     * get no listeners.
     */
    public void pilihChapter(){
        LayoutInflater li = LayoutInflater.from(context);
        menuView = li.inflate(R.layout.menu_select_indo, null);
        // RecyclerViews with horizontal scroll
        TextView rekom = (TextView) menuView.findViewById(R.id.rekom);
        TextView newkomik = (TextView) menuView.findViewById(R.id.newkomik);
        rekom.setText("Recomendación");
        newkomik.setText("Recien agregado incluso");

        RelativeLayout tengah =  (RelativeLayout)  menuView.findViewById(R.id.tengah);

        button = (Button) menuView.findViewById(R.id.button1);
        button2 = (Button) menuView.findViewById(R.id.button2);

        // Clearing all eight lists first keeps repeated Back presses from piling duplicate entries
        // into the adapters.
        arrayJudulRekom.clear();
        arrayGambarRekom.clear();
        arrayGenreRekom.clear();
        arrayParamRekom.clear();
        arrayJudulNew.clear();
        arrayGambarNew.clear();
        arrayGenreNew.clear();
        arrayParamNew.clear();
        rek();
        recyclerRekom = (RecyclerView) menuView.findViewById(R.id.recycler_view_rekom);
        recyclerRekom.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerRekom.setLayoutManager(layoutManager);
        // The adapter receives the list objects themselves, so rek must have filled them before
        // this point for the first layout pass to show them.
        adapterRekom = new RekomendasiSpanyolAdapter(this,arrayJudulRekom,arrayGambarRekom,arrayGenreRekom,arrayParamRekom);
        recyclerRekom.setAdapter(adapterRekom);

        latestRek();
        recyclerNew = (RecyclerView) menuView.findViewById(R.id.recycler_view_new);
        recyclerNew.setHasFixedSize(true);
        layoutManagerNew = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerNew.setLayoutManager(layoutManagerNew);
        adapterNew = new RekomendasiSpanyolAdapter(this,arrayJudulNew,arrayGambarNew,arrayGenreNew,arrayParamNew);
        recyclerNew.setAdapter(adapterNew);

        android.app.AlertDialog.Builder alertDialogBuilder3 = new android.app.AlertDialog.Builder(context);
        alertDialogBuilder3.setView(menuView);
        alertDialogBuilder3.setCancelable(false)
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();

                            }
                        });
        // The dialog's Back button leaves the reader. If an interstitial is ready it is shown and
        // finish waits for it to be dismissed or to fail. Otherwise the activity finishes at once.
        alertDialogBuilder3.setPositiveButton("Back", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                    // The listener is attached just after show is called. Its dismissal and error
                    // callbacks are the only paths that finish the activity in this branch.
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {

                            interstitialAd.destroy();
                            interstitialAd=null;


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
        android.app.AlertDialog alertDialog3 = alertDialogBuilder3.create();

        alertDialog3.show();
        // Only one chapter exists, so there is nothing to step to. The middle area and the second
        // button are hidden.
        if (totalChapter == 1) {

            button.setText("Back to List Chapter");
            button.setOnClickListener(new View.OnClickListener() {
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

            tengah.setVisibility(View.GONE);
            button2.setVisibility(View.GONE);

        } else if (totalChapter  == ichapter) {
            button.setText("Back to List Chapter");
            button.setOnClickListener(new View.OnClickListener() {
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

            // The label is computed once for the button text. The click handlers query getPrevious
            // again when they build the intent.
            String chapterhidden_sebelumnya = getPrevious(ichapter, mangaHidden);

            button2.setText("Chapter - " + removeChapter(chapterhidden_sebelumnya));
            button2.setOnClickListener(new View.OnClickListener() {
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


                                interstitialAd.destroy();
                                interstitialAd = null;

                                // idChapter is set to ichapter - 1 while chapterHidden comes from
                                // the ino query. The two match only when ino values step by
                                // exactly one.
                                Intent i = new Intent(context, fullpageSpanyol.class);
                                i.putExtra("judul", judul);
                                i.putExtra("judulHidden", judul);
                                i.putExtra("mangaHidden", mangaHidden);
                                i.putExtra("chapterHidden", getPrevious(ichapter, mangaHidden));
                                i.putExtra("idChapter", ichapter - 1);
                                i.putExtra("total_chapter", totalChapter);
                                startActivity(i);
                                finish();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                                Intent i = new Intent(context, fullpageSpanyol.class);
                                i.putExtra("judul", judul);
                                i.putExtra("judulHidden", judul);
                                i.putExtra("mangaHidden", mangaHidden);
                                i.putExtra("chapterHidden", getPrevious(ichapter, mangaHidden));
                                i.putExtra("idChapter", ichapter - 1);
                                i.putExtra("total_chapter", totalChapter);
                                startActivity(i);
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


                        Intent i = new Intent(context, fullpageSpanyol.class);
                        i.putExtra("judul", judul);
                        i.putExtra("judulHidden", judul);
                        i.putExtra("mangaHidden", mangaHidden);
                        i.putExtra("chapterHidden", getPrevious(ichapter, mangaHidden));
                        i.putExtra("idChapter", ichapter - 1);
                        i.putExtra("total_chapter", totalChapter);
                        startActivity(i);
                        finish();

                    }

                }
            });
        } else if (totalChapter > 1 && ichapter==1) {
            String chapterhidden_berikutnya = getNext(ichapter, mangaHidden);
            button.setText("Chapter - " + removeChapter(chapterhidden_berikutnya));
            button.setOnClickListener(new View.OnClickListener() {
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


                                interstitialAd.destroy();
                                interstitialAd = null;

                                // Opens the next chapter as a new instance of this activity with
                                // the neighbour key and position ichapter + 1, then finishes the
                                // current one.
                                Intent i = new Intent(context, fullpageSpanyol.class);
                                i.putExtra("judul", judul);
                                i.putExtra("judulHidden", judul);
                                i.putExtra("mangaHidden", mangaHidden);
                                i.putExtra("chapterHidden", getNext(ichapter, mangaHidden));
                                i.putExtra("idChapter", ichapter + 1);
                                i.putExtra("total_chapter", totalChapter);
                                startActivity(i);
                                finish();

                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                                Intent i = new Intent(context, fullpageSpanyol.class);
                                i.putExtra("judul", judul);
                                i.putExtra("judulHidden", judul);
                                i.putExtra("mangaHidden", mangaHidden);
                                i.putExtra("chapterHidden", getNext(ichapter, mangaHidden));
                                i.putExtra("idChapter", ichapter + 1);
                                i.putExtra("total_chapter", totalChapter);
                                startActivity(i);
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
                        Intent i = new Intent(context, fullpageSpanyol.class);
                        i.putExtra("judul", judul);
                        i.putExtra("judulHidden", judul);
                        i.putExtra("mangaHidden", mangaHidden);
                        i.putExtra("chapterHidden", getNext(ichapter, mangaHidden));
                        i.putExtra("idChapter", ichapter + 1);
                        i.putExtra("total_chapter", totalChapter);
                        startActivity(i);
                        finish();


                    }

                }
            });
            button2.setText("Back to List Chapter");
            button2.setOnClickListener(new View.OnClickListener() {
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
        } else if (totalChapter > 1 && ichapter >= 2) {
            String chapterhidden_berikutnya = getNext(ichapter, mangaHidden);

            button.setText("Chapter - " + removeChapter(chapterhidden_berikutnya));
            button.setOnClickListener(new View.OnClickListener() {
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


                                interstitialAd.destroy();
                                interstitialAd = null;

                                Intent i = new Intent(context, fullpageSpanyol.class);
                                i.putExtra("judul", judul);
                                i.putExtra("judulHidden", judul);
                                i.putExtra("mangaHidden", mangaHidden);
                                i.putExtra("chapterHidden", getNext(ichapter, mangaHidden));
                                i.putExtra("idChapter", ichapter + 1);
                                i.putExtra("total_chapter", totalChapter);
                                startActivity(i);
                                finish();

                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                                Intent i = new Intent(context, fullpageSpanyol.class);
                                i.putExtra("judul", judul);
                                i.putExtra("judulHidden", judul);
                                i.putExtra("mangaHidden", mangaHidden);
                                i.putExtra("chapterHidden", getNext(ichapter, mangaHidden));
                                i.putExtra("idChapter", ichapter + 1);
                                i.putExtra("total_chapter", totalChapter);
                                startActivity(i);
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
                        Intent i = new Intent(context, fullpageSpanyol.class);
                        i.putExtra("judul", judul);
                        i.putExtra("judulHidden", judul);
                        i.putExtra("mangaHidden", mangaHidden);
                        i.putExtra("chapterHidden", getNext(ichapter, mangaHidden));
                        i.putExtra("idChapter", ichapter + 1);
                        i.putExtra("total_chapter", totalChapter);
                        startActivity(i);
                        finish();


                    }

                }
            });
            String chapterhidden_sebelumnya = getPrevious(ichapter, mangaHidden);

            button2.setText("Chapter - " + removeChapter(chapterhidden_sebelumnya));
            button2.setOnClickListener(new View.OnClickListener() {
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


                                interstitialAd.destroy();
                                interstitialAd = null;

                                Intent i = new Intent(context, fullpageSpanyol.class);
                                i.putExtra("judul", judul);
                                i.putExtra("judulHidden", judul);
                                i.putExtra("mangaHidden", mangaHidden);
                                i.putExtra("chapterHidden", getPrevious(ichapter, mangaHidden));
                                i.putExtra("idChapter", ichapter - 1);
                                i.putExtra("total_chapter", totalChapter);
                                startActivity(i);
                                finish();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                                Intent i = new Intent(context, fullpageSpanyol.class);
                                i.putExtra("judul", judul);
                                i.putExtra("judulHidden", judul);
                                i.putExtra("mangaHidden", mangaHidden);
                                i.putExtra("chapterHidden", getPrevious(ichapter, mangaHidden));
                                i.putExtra("idChapter", ichapter - 1);
                                i.putExtra("total_chapter", totalChapter);
                                startActivity(i);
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


                        Intent i = new Intent(context, fullpageSpanyol.class);
                        i.putExtra("judul", judul);
                        i.putExtra("judulHidden", judul);
                        i.putExtra("mangaHidden", mangaHidden);
                        i.putExtra("chapterHidden", getPrevious(ichapter, mangaHidden));
                        i.putExtra("idChapter", ichapter - 1);
                        i.putExtra("total_chapter", totalChapter);
                        startActivity(i);
                        finish();

                    }

                }
            });
        }

    }

    /**
     * Once the ads are started, Back never closes this screen directly. It only opens the chapter
     * menu.
     */
    @Override
    public void onBackPressed() {

        // the chapter menu is only available once the ads were set up
        if (adNum != 0) {
            if (adLoaded) {
                pilihChapter();
                bindNativeAd(nativeAd, menuView);
            } else {
                pilihChapter();
            }
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Sets up the reading screen in a fixed order. It checks network and VPN, requests the three
     * ads and enables the menu, then reads the extras, records history, and finally queues the
     * chapter request whose response builds the page.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullpage_ori);
        // The queue is created before any check so that onDestroy can always stop it.
        queue = Volley.newRequestQueue(context);
        // server1 is used only as the name of a POST parameter in getParams.
        server1 = new ApiUrlProvider().decryptValueN(context.getPackageName());

        sharedPreferences = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        id = sharedPreferences.getString("hashId", null);
        photo=sharedPreferences.getString("ads_ps_en", null);
        // Every preference has a default, so a first launch with no stored values still gets
        // settings: booleans default to true and the two mode strings to "atas".
        isAdmobBanned = sharedPreferences.getBoolean("admob_banned",true);
        isHideListChapter=sharedPreferences.getBoolean("hide_listchapter",true);
        isInter=sharedPreferences.getBoolean("inter_read",true);
        isInterRefresh=sharedPreferences.getBoolean("inter_refresh",true);
        isFullpageBanner = sharedPreferences.getString("fullpage_banner", "atas");
        isFullpageModeInter = sharedPreferences.getString("fullpage_mode_inter", "atas");
        isPlugin = sharedPreferences.getBoolean("isPlugin", true);
        readHelper = new NovelDbHelperSpanyol(context);
        writeHelper = new NovelDbHelperSpanyol(context);
        mangaHelper = new MangaSpanyolDbHelper(context);
        chapterHelper = new ChapterSpanyolDbHelper(context);
        razHelper =new ChapterSpanyolDbHelper(context);
        webView = (WebView) findViewById(R.id.webView1);
        // finish() only schedules closing the activity and does not end this method, so the VPN
        // check below still runs. Either way none of the setup in the else branch runs when
        // offline.
        if (isNetworkConnected(this) == false) {
            Toast.makeText(this, "You are offline ", Toast.LENGTH_SHORT).show();
            finish();
            if (isVpnA()){
                Toast.makeText(getBaseContext(), "please disable your VPN", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {

            // Returning here leaves the screen open with no ads, no history entry and no request.
            // adNum also stays 0, so Back closes the screen.
            if (isVpnA()){
                Toast.makeText(getBaseContext(), "please disable your VPN", Toast.LENGTH_SHORT).show();
                return;
            }

            nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_ads_native_banner));
            nativeBannerAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                // The listener ignores callbacks for any ad other than the one currently held, so
                // a stale ad object cannot be bound.
                @Override
                public void onAdLoaded(Ad ad) {
                    // Only bind the ad that belongs to this instance
                    if (nativeBannerAd == null || nativeBannerAd != ad) {
                        return;
                    }

                    // Inflate the native banner into its container
                    bindNativeBannerAd(nativeBannerAd);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            nativeBannerAd.loadAd();


            // Any earlier interstitial is destroyed before a new one is created, so only one is
            // held at a time.
            if (interstitialAd != null) {

                interstitialAd.destroy();
                interstitialAd = null;

            }
            interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_ads_inter));
            // Loaded now so it can be ready when a menu button or refresh is pressed. Every place
            // that shows it checks isAdLoaded first.
            interstitialAd.loadAd();


            nativeAd = new NativeAd(this, getResources().getString(R.string.fb_ads_native));
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    adLoaded = false;
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Only accept the ad that belongs to this instance
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }

                    adLoaded = true;
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            nativeAd.loadAd();
            // Set only after all three ads have been requested. From here on Back opens the
            // chapter menu instead of closing the screen.
            adNum = 1;


            awalFullpage = sharedPreferences.getString("awal_fullpage", null);
            if (awalFullpage==null){
                infoNext();

            }


            // The launching intent must carry extras. getExtras returning null would throw here,
            // and missing integer extras default to 0.
            extras = getIntent().getExtras();
            judul = extras.getString("judul");
            chapterHidden= extras.getString("chapterHidden");
            mangaHidden = extras.getString("mangaHidden");
            ichapter = extras.getInt("idChapter");
            urlHidden = extras.getString("urlHidden");
            totalChapter= extras.getInt("total_chapter");

            // chapterHidden must contain '#'. Otherwise arraySplit[1] throws
            // ArrayIndexOutOfBoundsException. For example "Cap 12 # abc" gives komikWeb "Cap 12"
            // and urlHidden "abc".
            String[] arraySplit = chapterHidden.split("#");
            komikWeb =  arraySplit[0].trim();
            urlHidden = arraySplit[1].trim();


            // Only a chapter not yet in history is inserted, and only then is the backup file
            // rebuilt. Reopening a chapter leaves both unchanged.
            boolean sudahpernah = isChapterRead(mangaHidden,chapterHidden);
            if (sudahpernah == false) {
                addBaru(judul, mangaHidden,chapterHidden, ichapter, totalChapter);
                resetFileBackup();
            }

            server = new ApiUrlProvider().decryptValueP(context.getPackageName());
            // The response listener runs on the main thread. It expects a JSON object with a
            // "chapter" array whose items each carry a "url".
            stringRequest = new StringRequest(Request.Method.POST, server,

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONObject jsono = new JSONObject(response);
                                try {

                                    StringBuffer buffer = new StringBuffer();

                                    JSONArray array = jsono.getJSONArray("chapter");

                                    // htmlEncode escapes quotes and ampersands, so each URL stays
                                    // inside its src attribute. The preference image is always the
                                    // first img on the page.
                                    buffer.append("<img src=" + '"' + TextUtils.htmlEncode(String.valueOf(photo)) + '"' + "/>");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject isiarray = array.getJSONObject(i);
                                        String urll = isiarray.getString("url");
                                        // When isPlugin is true each URL arrives Base64-encoded
                                        // and is decoded before it goes into the page.
                                        urll = base64Decode(urll, isPlugin);
                                        buffer.append("<img src=" + '"' + TextUtils.htmlEncode(String.valueOf(urll)) + '"' + "/>");
                                    }
                                    basecode = buffer.toString();

                                    // WebView debugging is turned on only for debuggable builds on
                                    // API 19 and later.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                                            && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {

                                        WebView.setWebContentsDebuggingEnabled(true);
                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                                        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                                    } else {
                                        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                    }
                                    // The cache is cleared and disabled, so every load, including
                                    // refresh, fetches the images again.
                                    webView.clearCache(true);

                                    webView.getSettings().setUseWideViewPort(true);
                                    webView.getSettings().setAppCacheEnabled(false);
                                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

                                    webView.getSettings().setJavaScriptEnabled(true);
                                    webView.getSettings().setBuiltInZoomControls(true);
                                    webView.getSettings().setLoadWithOverviewMode(true);
                                    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                                    webView.getSettings().setDomStorageEnabled(true);
                                    webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                                    webView.setScrollbarFadingEnabled(true);

                                    // While loading, the action bar reads "Loading..."; at
                                    // progress 100 it switches to the manga title. The subtitle
                                    // stays the chapter label either way.
                                    webView.setWebChromeClient(new WebChromeClient() {
                                        @Override
                                        public void onProgressChanged(WebView view, int newProgress) {
                                            getSupportActionBar().setTitle("Loading...");
                                            getSupportActionBar().setSubtitle(komikWeb+" - Español");

                                            if (newProgress == 100) {
                                                getSupportActionBar().setTitle(judul);
                                                getSupportActionBar().setSubtitle(komikWeb+" - Español");
                                            }
                                        }
                                    });

                                    // No base URL is given, so images load from the absolute URLs
                                    // in their src attributes. The CSS scales images to the screen
                                    // width and hides images that have no src.
                                    webView.loadDataWithBaseURL(null, "<html><head>" +
                                            "<meta  charset=\"utf-8\">" +
                                            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                                            "<style>img{max-width: 100%; width:auto; height: auto;}" +
                                            "a,img {display: block;}" +
                                            "img {border: 0;}" +
                                            "img:not([src]) {visibility: hidden;}" +
                                            "@-moz-document url-prefix() {" +
                                            "img:-moz-loading {visibility: hidden;}" +
                                            "</style></head><body><center>" + basecode + "</center></body></html>", "text/html", "utf-8", null);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } catch (JSONException e) {

                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or server errors only show a toast. The refresh menu item is
                            // how the user retries.
                            Toast.makeText(getBaseContext(), "Failed to load chapter, please tap refresh", Toast.LENGTH_LONG).show();
                        }
                    }
            )
            {

                // Evaluated when Volley sends the request, after urlHidden has been replaced by
                // the part of chapterHidden after '#'.
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("manga", urlHidden);
                    hashMap.put(server1, id);
                    return hashMap;
                }


                @Override
                public Request.Priority getPriority() {
                    return Request.Priority.HIGH;
                }
            };
            // The negative retry count means a failed attempt is not retried and goes straight to
            // the error listener.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                    -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            String stringTag = "TAG";


            stringRequest.setTag(stringTag);

            // The request runs asynchronously. onDestroy stops the queue when the activity goes
            // away.
            queue.add(stringRequest);

        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fullpage_baru, menu);
        MenuItem nav_show = menu.findItem(R.id.list_chapter);
        // With the default true, the list_chapter item is hidden.
        if(isHideListChapter==true){
            nav_show.setVisible(false);
        }
        return true;
    }
    /**
     * Releases the ad objects and stops the request queue before the activity is torn down.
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

        if (nativeBannerAd!=null){
            nativeBannerAd.unregisterView();
            nativeBannerAd=null;
        }

        // Stopping the queue halts its dispatcher threads so no further queued requests are
        // processed for this finished screen.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh reopens the same chapter with unchanged extras, including the same idChapter, in
        // a new instance. The interstitial is shown first when it exists and has loaded, and the
        // restart then waits for it to close or fail.
        if (id == R.id.refresh) {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {


                        interstitialAd.destroy();
                        interstitialAd = null;


                        Intent i = new Intent(context, fullpageSpanyol.class);
                        i.putExtra("judul", judul);
                        i.putExtra("judulHidden", judul);
                        i.putExtra("mangaHidden", mangaHidden);
                        i.putExtra("chapterHidden", chapterHidden);
                        i.putExtra("idChapter", ichapter);
                        i.putExtra("total_chapter", totalChapter);
                        startActivity(i);
                        finish();

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {


                        Intent i = new Intent(context, fullpageSpanyol.class);
                        i.putExtra("judul", judul);
                        i.putExtra("judulHidden", judul);
                        i.putExtra("mangaHidden", mangaHidden);
                        i.putExtra("chapterHidden", chapterHidden);
                        i.putExtra("idChapter", ichapter);
                        i.putExtra("total_chapter", totalChapter);
                        startActivity(i);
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


                Intent i = new Intent(context, fullpageSpanyol.class);
                i.putExtra("judul", judul);
                i.putExtra("judulHidden", judul);
                i.putExtra("mangaHidden", mangaHidden);
                i.putExtra("chapterHidden", chapterHidden);
                i.putExtra("idChapter", ichapter);
                i.putExtra("total_chapter", totalChapter);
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
        formatTitle(judul, chapterHidden);
    }

}
