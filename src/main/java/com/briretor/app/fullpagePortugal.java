/*
 * Shows one manga chapter as a vertical strip of page images in a WebView, and links it to the
 * chapters before and after it. onCreate reads the chapter from the launching Intent and records a
 * first visit in a local history table. It then rebuilds a pipe-separated backup file from that
 * table, POSTs the chapter key to a server and turns the returned image URLs into HTML. Ads from
 * the com.facebook.ads SDK are created in onCreate, and after that Back opens a dialog built by
 * showChapterMenu with two manga rows and buttons that relaunch this same activity for a
 * neighbouring chapter, usually after an interstitial. Navigation state lives in judul, mangaKey,
 * chapterHidden, chapterIndex and totalChapters, which every relaunch copies into the new Intent.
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

public class fullpagePortugal extends AppCompatActivity {
    Bundle extras;
    Button buttonTop;
    Button buttonBottom;

    /**
     * chapterUrl and headerKey come from ApiUrlProvider in onCreate. adsPsEn, interMode,
     * bannerPosition and hashId come from the shared preferences file. chapterHtml holds the img
     * tags built from the server reply.
     */
    String chapterUrl, firstRunFlag, adsPsEn, chapterHtml, interMode,bannerPosition, hashId, headerKey;
    SharedPreferences prefs;
    /**
     * Preference flags read once in onCreate. isPlugin decides whether each image URL from the
     * server is Base64-decoded, hideListChapter hides the list_chapter menu item, and every one of
     * these flags defaults to true when its preference is missing.
     */
    boolean interOnRead, interOnRefresh, hideListChapter, isPlugin;

    /**
     * Created in onCreate and stopped in onDestroy; it carries the single chapterRequest built
     * there.
     */
    RequestQueue requestQueue;
    StringRequest chapterRequest;
    /**
     * Shows the chapter as an HTML page of img tags assembled in the request callback.
     */
    WebView webView;

    /**
     * Returns the chapter title part before the '#' separator.
     */
    public static String getBaseTitle(String title) {
        // split keeps the text before the first '#', so "Ch 5 # key" gives "Ch 5"; a title without
        // '#' comes back whole, only trimmed.
        return title.split("#")[0].trim();
    }

    /** Encodes a value for use inside a double-quoted HTML attribute. */
    private static String htmlAttribute(String value) {
        // String.valueOf turns a null into the text "null" before encoding. htmlEncode escapes &,
        // <, > and quotes so a quote in the value cannot close the src attribute early; for
        // example a&b becomes a&amp;b.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /** Jika Base64 aktif, decode url */
    public static String decodeBase64IfNeeded(String url, boolean isPlugin) {
        // When isPlugin is false the input comes back unchanged; only plugin mode treats the
        // server value as Base64 text.
        String result = url;
        if (isPlugin) {
            try {
                // Base64.DEFAULT accepts standard-alphabet input with padding and line breaks; the
                // decoded bytes become a String in the platform default charset, which is UTF-8 on
                // Android.
                byte[] data = android.util.Base64.decode(url.getBytes("UTF-8"), Base64.DEFAULT);
                result = new String(data);
            } catch (UnsupportedEncodingException e) {
                // Reached only if UTF-8 is reported as unsupported; the caller then writes an
                // empty src into the page.
                result = "";
            }
        }
        return result;
    }


    /**
     * bannerContainer is looked up in the activity layout, while nativeAdContainer is looked up
     * inside the chapter-menu view each time that menu is built.
     */
    private NativeAdLayout bannerContainer, nativeAdContainer;
    private NativeBannerAd nativeBannerAd;
    private NativeAd nativeAd;
    /**
     * Created in onCreate. The menu and refresh handlers show it when loaded, and destroy it and
     * set it to null on dismissal just before leaving the activity.
     */
    private InterstitialAd interstitialAd;


    private MangaPortugalDbHelper mangaHelper;
    private SQLiteDatabase mangaDb;

    /**
     * chapterHelper backs getNextChapter and getPreviousChapter, which reopen and close chapterDb
     * on every call.
     */
    private ChapterPortugalDbHelper chapterHelper;
    private ChapterPortugalDbHelper pageHelper;
    private SQLiteDatabase chapterDb;

    /**
     * Replaced by loadRecommendedManga and loadNewManga on each menu build: recommendDb reads the
     * category table and recommendDbHelper opens the manga table for each key found there.
     */
    private RecommendationPortugalDbHelper recommendHelper;
    private MangaPortugalDbHelper recommendDbHelper;
    private SQLiteDatabase recommendDb;


    /**
     * historyHelper serves hasSavedChapter and saveHistoryEntry, readHistoryHelper serves
     * loadHistoryList; both use the same helper class and query the same table,
     * userNoveldaPortugal.
     */
    private NovelDbHelperPortugal historyHelper;
    private SQLiteDatabase historyDb;
    private NovelDbHelperPortugal readHistoryHelper;
    private SQLiteDatabase readHistoryDb;
    boolean admobBanned;
    /**
     * Set by the native ad listener in onCreate; onBackPressed checks it to decide whether to fill
     * the ad slot of the chapter menu.
     */
    boolean nativeAdReady = false;
    /**
     * The view inflated by showChapterMenu. inflateNativeAd searches it for the native ad
     * container, so the menu must be built first.
     */
    View menuView;


    /**
     * Null until showChapterMenu builds the dialog; every menu build creates new RecyclerViews,
     * layout managers and adapters.
     */
    RecyclerView recommendRecycler = null;
    RecyclerView.Adapter recommendAdapter = null;
    RecyclerView.LayoutManager recommendLayoutManager;
    /**
     * Four parallel lists: index i of each one describes the same manga (title, image, genre,
     * key), and PortugalListAdapter receives all four. loadNewManga fills this set from the
     * manga_rekomendasi category.
     */
    ArrayList<String> recommendTitles = new ArrayList<>();
    ArrayList<String> recommendImages = new ArrayList<>();
    ArrayList<String> recommendGenres = new ArrayList<>();
    ArrayList<String> recommendKeys = new ArrayList<>();


    RecyclerView newRecycler = null;
    RecyclerView.Adapter newAdapter = null;
    RecyclerView.LayoutManager newLayoutManager;
    /**
     * Same parallel layout as the set above, filled by loadRecommendedManga from the manga_new
     * category and shown in the recycler_view_new row.
     */
    ArrayList<String> newTitles = new ArrayList<>();
    ArrayList<String> newImages = new ArrayList<>();
    ArrayList<String> newGenres = new ArrayList<>();
    ArrayList<String> newKeys = new ArrayList<>();


    String mangaKey = null;
    /**
     * The full chapter key from the Intent: a title and a server key joined by '#'. onCreate
     * splits it into chapterTitle and urlHidden, and it is also the ichapter value stored in
     * history.
     */
    String chapterHidden = null;
    String judul = null;
    String pageOffset = null;
    /**
     * chapterIndex is the ino position of this chapter and totalChapters is the chapter count
     * passed in; showChapterMenu compares the two to choose which buttons to offer.
     */
    int chapterIndex = 0;
    /**
     * Field initialisers run during construction, so this already refers to the activity itself.
     */
    Context context = this;

    int pageOffsetValue = 0;
    int totalChapters = 0;
    boolean historyFlag = false;
    String chapterTitle;
    MediaView mediaView;

    /**
     * Tampilan yang disesuaikan untuk widget Native Ad.
     */
    private void inflateNativeAd(final NativeAd nativeAd, View menuView) {

        // Unregister last ad
        nativeAd.unregisterView();

        // Looks the container up in the menu view passed in, not in the activity layout, so the ad
        // ends up inside the chapter-menu dialog.
        nativeAdContainer = (NativeAdLayout) menuView.findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(fullpagePortugal.this);

        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdContainer, false);
        // A new ad view is added on every call. onBackPressed calls this right after
        // showChapterMenu has inflated a fresh menu, so the container starts empty.
        nativeAdContainer.addView(nativeAdView);

        LinearLayout adChoicesContainer = (LinearLayout) menuView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(fullpagePortugal.this, nativeAd, nativeAdContainer);
        // Clearing first keeps a single AdOptionsView at index 0 of the choices container.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Binds the filled view to this ad so impressions and clicks are reported. Only the title
        // and the call-to-action button react to taps, while the SDK fills the media and icon
        // views.
        nativeAd.registerViewForInteraction(
                nativeAdView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    private LinearLayout nativeAdView;

    /**
     * Called from the banner listener only when the loaded ad is still the current nativeBannerAd.
     * It appends a banner view to native_banner_ad_container in the activity layout and fills it
     * with the advertiser name, social context, sponsored label and call to action.
     */
    private void inflateNativeBannerAd(final NativeBannerAd nativeBannerAd) {

        // Unregister last ad
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        bannerContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(fullpagePortugal.this);
        // Inflate the Ad view.
        bannerView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, bannerContainer, false);
        bannerContainer.addView(bannerView);

        // Create native UI using the ad metadata.
        RelativeLayout adChoicesContainer = (RelativeLayout) bannerView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(fullpagePortugal.this, nativeBannerAd, bannerContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = bannerView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = bannerView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = bannerView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = bannerView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = bannerView.findViewById(R.id.native_ad_call_to_action);


        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE keeps the button's space, as in the full native layout.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // The banner variant registers an icon view but no media view; taps on the title or the
        // button go to the ad.
        nativeBannerAd.registerViewForInteraction(
                bannerView,
                nativeAdIconView,
                clickableViews);
    }

    private LinearLayout bannerView;

    /**
     * @return true if phone is connected to wifi or data connection
     */
    public static boolean isNetworkAvailable(Context ctc) {
        // Any connected network counts, whatever its type. A null service or no active network
        // gives false, and onCreate then closes the screen.
        ConnectivityManager connectivityManager = (ConnectivityManager) ctc.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean haveConnectedWifi = false;

        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            haveConnectedWifi = activeNetwork != null && activeNetwork.isConnected();
        }

        return haveConnectedWifi;
    }


    private void buildTitleLabel(String judul, String chapterTitle) {
        String fullPageLabel = "English - Full Page" +" "+judul + " - " + chapterTitle;
    }


    /**
     * Shown by onCreate only while the awal_fullpage preference is unset. The dialog cannot be
     * dismissed by Back or an outside tap, so its one button is the only way out.
     */
    private void showFirstRunDialog() {
        // Menampilkan dialog info untuk yang pertama dibuka
        LayoutInflater li = LayoutInflater.from(context);
        final View infoNextPage = li.inflate(R.layout.info_nextpage, null);
        ImageView imageView = (ImageView) infoNextPage.findViewById(R.id.imga);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(infoNextPage);
        alertDialogBuilder.setCancelable(false)
                .setNegativeButton("Yes, understood", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog1, int id) {
                        SharedPreferences.Editor rate = getSharedPreferences("getmaids", Context.MODE_PRIVATE).edit();
                        // Writing this flag is what stops the dialog on later launches; commit
                        // writes it synchronously before the dialog closes.
                        rate.putString("awal_fullpage", "ya");
                        rate.commit();
                        dialog1.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Returns the ihiddenchapter of the first chapter of the same manga with a larger ino, or null
     * when there is none; callers pass chapterIndex as total. With rows ino 1 to 5 and total 3,
     * the query returns rows 4 and 5 in that order, and the key of ino 4 is returned.
     */
    public String getNextChapter(int total, String mangaHidden) {


        chapterDb = chapterHelper.getWritableDatabase();
        String query = "SELECT ihiddenchapter FROM userChapterPortugal WHERE ino > ? and ihiddenkomik=? order by ino asc";
        Cursor c = chapterDb.rawQuery(query, new String[]{String.valueOf(total), String.valueOf(mangaHidden)});

        String nextId = null;
        if (c != null) {
            if (c.moveToFirst()) {
                nextId = c.getString(0);
            }
        }
        c.close();
        // The database is closed on each call, so the next lookup reopens it through
        // chapterHelper.
        chapterDb.close();
        return nextId;
    }


    /**
     * Rebuilds the backup file from scratch: the directory is created if needed, the old file is
     * removed, and loadHistoryList then appends every history row. Deleting first matters because
     * both writers open the file in append mode; without the delete, each call would add the whole
     * history again.
     */
    public void backupLastPage() {
        File savevideo = new File(
                Environment.getExternalStorageDirectory() + "/backupmangacan/");
        // mkdirs returns false when the directory already exists, and that result is not used.
        savevideo.mkdirs();

        File fileToBeModified = new File("/sdcard/backupmangacan/last_pt.txt");
        fileToBeModified.delete();

        loadHistoryList();

    }


    /**
     * Inserts one history row stamped with the current local time. The pattern yyyy-MM-dd HH:mm:ss
     * has zero-padded fields from year down to second, so the text sorts in time order, which
     * loadHistoryList relies on when it orders by iwaktu DESC.
     */
    public void saveHistoryEntry(String judul, String manga, String chapter, int order, int total) {
        historyDb = historyHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
        cv.put("ijudul", judul);
        // Both ijudul and imanga receive judul. The manga parameter goes to ikeya, the column that
        // hasSavedChapter matches on.
        cv.put("imanga", judul);
        cv.put("ichapter", chapter);
        cv.put("iwaktu", currentDateandTime);
        cv.put("ikeya", manga);
        cv.put("ino", order);
        cv.put("itotalchapter", total);
        // The ipage and ifullpage columns read by loadHistoryList are not set by this insert.
        historyDb.insert("userNoveldaPortugal", null, cv);
        historyDb.close();
    }


    /**
     * Appends one history row to the backup file as nine fields joined by '|', in the order judul,
     * manga, chapter, waktu, keya, page, fullpage, order, total, with no line break after it;
     * loadHistoryList uses it only for the last row. A null field appears as the text null,
     * because Java string concatenation renders null that way.
     */
    public void writeLastPageEntry(String judul, String manga, String chapter, String waktu, String keya, int page, String fullpage, int order, int total) {

        String fileContent = judul + "|" + manga + "|" + chapter + "|" + waktu + "|" + keya + "|" + page  + "|" + fullpage  + "|" + order +  "|" + total;

        FileOutputStream fos = null;
        try {
            try {
                // true opens the file in append mode, so records pile up across calls until
                // backupLastPage deletes the file.
                fos = new FileOutputStream("/sdcard/backupmangacan/last_pt.txt", true);
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                fos.write(fileContent.getBytes());
            } catch (FileNotFoundException e) {
                // Write errors are only printed; the history row in the database is unaffected.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } finally {
            // fos stays null when the open fails, so only a stream that was opened gets closed.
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
     * Reports whether the history table already has a row for this chapter key and manga key.
     * onCreate uses it so that a chapter is recorded, and the backup rebuilt, only on its first
     * visit. The arguments come in as keya then chapter but are bound into the query as chapter
     * then keya.
     */
    public boolean hasSavedChapter(String keya, String chapter)  {
        historyDb = historyHelper.getWritableDatabase();
        // Select All Query
        boolean exists = false;

        try {

            String selectQuery = "SELECT * FROM userNoveldaPortugal WHERE ichapter=? and ikeya=?";
            Cursor cursor = historyDb.rawQuery(selectQuery, new String[]{String.valueOf(chapter), String.valueOf(keya)});

            // moveToFirst is true exactly when at least one row matched.
            exists = cursor.moveToFirst();

            // closing connection
            cursor.close();
            historyDb.close();

        } catch (SQLException mSQLException) {
            // On an SQL error the method shows a toast and answers false, so onCreate treats the
            // chapter as new.
            Toast.makeText(getApplicationContext(), "SQL ERROR", Toast.LENGTH_LONG).show();
        }

        return exists;
    }

    /**
     * Mirror of getNextChapter: the largest ino below total for the same manga, or null. With rows
     * ino 1 to 5 and total 3, the rows come back as 2 then 1, and the key of ino 2 is returned.
     */
    public String getPreviousChapter(int total, String mangaHidden) {


        chapterDb = chapterHelper.getWritableDatabase();
        String query = "SELECT ihiddenchapter FROM userChapterPortugal WHERE ino < ? and ihiddenkomik=? order by ino desc";
        Cursor c = chapterDb.rawQuery(query, new String[]{String.valueOf(total), String.valueOf(mangaHidden)});

        String firstId = null;
        if (c != null) {
            if (c.moveToFirst()) {
                firstId = c.getString(0);
            }
        }
        c.close();
        chapterDb.close();
        return firstId;
    }


    /**
     * Writes every history row, newest first, into the backup file through the two append writers.
     * It does not clear the file itself, so callers must start from a deleted file, as
     * backupLastPage does.
     */
    public void loadHistoryList() {

        readHistoryDb = readHistoryHelper.getWritableDatabase();

        String query = "SELECT * FROM userNoveldaPortugal order by iwaktu DESC";

        Cursor c = readHistoryDb.rawQuery(query, null);
        // count is taken before the loop so the last row can be recognised by its position.
        int count = c.getCount();

        int y = 1;


        if (c.getCount() != 0) {
            if (c.moveToFirst()) {

                do {

                    String id = c.getString(c.getColumnIndex("id"));
                    String judul = c.getString(c.getColumnIndex("ijudul"));
                    String manga = c.getString(c.getColumnIndex("imanga"));
                    String chapter = c.getString(c.getColumnIndex("ichapter"));
                    String waktu = c.getString(c.getColumnIndex("iwaktu"));
                    String keya = c.getString(c.getColumnIndex("ikeya"));
                    // ipage is read as an int and ifullpage as text; rows written by
                    // saveHistoryEntry leave both columns unset.
                    int page = c.getInt(c.getColumnIndex("ipage"));
                    String fullpage = c.getString(c.getColumnIndex("ifullpage"));
                    int order = c.getInt(c.getColumnIndex("ino"));
                    int total = c.getInt(c.getColumnIndex("itotalchapter"));


                    // y counts from 1, so only the final row (y == count) goes through
                    // writeLastPageEntry, which has no "\n". With 3 rows, rows 1 and 2 use
                    // writeLastPageEntryLine and row 3 uses writeLastPageEntry.
                    if (y > count - 1) {
                        writeLastPageEntry(judul, manga, chapter, waktu, keya, page, fullpage, order, total);
                    } else {
                        writeLastPageEntryLine(judul, manga, chapter, waktu, keya, page, fullpage, order, total);
                    }
                    y++;
                } while (c.moveToNext());
            }
        }

        c.close();

        readHistoryDb.close();


    }

    /**
     * Same nine-field record as writeLastPageEntry but ending in \n. With several rows, each
     * record except the last sits on its own line, and the file has no trailing line break.
     */
    public void writeLastPageEntryLine(String judul, String manga, String chapter, String waktu, String keya, int page, String fullpage, int order, int total) {

        String fileContent = judul + "|" + manga + "|" + chapter + "|" + waktu + "|" + keya + "|" + page + "|" + fullpage  + "|" + order +  "|" + total + "\n";

        FileOutputStream fos = null;
        try {
            try {
                fos = new FileOutputStream("/sdcard/backupmangacan/last_pt.txt", true);
                fos.write(fileContent.getBytes());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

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
     * Looks for a network interface that is up and whose name contains tun, ppp or pptp, and
     * returns true at the first match. A SocketException while listing interfaces makes it report
     * false.
     */
    public boolean isVpnActive() {
        String iface = "";
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // iface is reassigned only for interfaces that are up, so an interface that is
                // down is tested against the name of the last up interface seen before it.
                if (networkInterface.isUp())
                    iface = networkInterface.getName();
                // This is a substring match, so names such as tun0 or ppp0 count.
                if (iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
                    return true;
                }
            }
        } catch (SocketException e1) {
            e1.printStackTrace();
        }

        return false;
    }

    /**
     * Fills the new* lists: for each manga_new entry in the recommendation table, it looks up the
     * manga by its ihiddenkomik key and appends its title, image, genre and key to the four lists.
     * A key with no manga row adds nothing, and a key matching several rows adds each of them.
     */
    public void loadRecommendedManga() {

        recommendDbHelper = new MangaPortugalDbHelper(context);

        recommendHelper = new RecommendationPortugalDbHelper(context);
        recommendDb = recommendHelper.getWritableDatabase();

        String sql = "SELECT * FROM userRekomendasiPortugal where ikategori='manga_new'";
        Cursor mCursor = recommendDb.rawQuery(sql, null);

        if (mCursor.getCount() != 0) {
            if (mCursor.moveToFirst()) {

                do {

                    String hidden = mCursor.getString(mCursor.getColumnIndex("ihidden"));


                    // The manga database is opened and closed once per recommendation row rather
                    // than once for the whole loop.
                    mangaDb = recommendDbHelper.getWritableDatabase();
                    String query1 = "SELECT ijudul,igambar,igenre FROM userMangaPortugal where ihiddenkomik=?";
                    Cursor c = mangaDb.rawQuery(query1, new String[]{String.valueOf(hidden)});
                    if (c.getCount() != 0) {
                        if (c.moveToFirst()) {


                            do {

                                String judul = c.getString(c.getColumnIndex("ijudul"));
                                String gambar = c.getString(c.getColumnIndex("igambar"));
                                String genre = c.getString(c.getColumnIndex("igenre"));


                                newTitles.add(judul);
                                newImages.add(gambar);
                                newGenres.add(genre);
                                newKeys.add(hidden);


                            } while (c.moveToNext());
                        }

                    }

                    c.close();

                    mangaDb.close();


                } while (mCursor.moveToNext());
            }

        }

        mCursor.close();
        // It appends without clearing; showChapterMenu clears the lists before calling it.
        recommendDb.close();
    }


    /**
     * Same lookup as loadRecommendedManga, but for the manga_rekomendasi category, and it fills
     * the recommend* lists shown in recycler_view_rekom.
     */
    public void loadNewManga() {


        recommendDbHelper = new MangaPortugalDbHelper(context);

        recommendHelper = new RecommendationPortugalDbHelper(context);
        recommendDb = recommendHelper.getWritableDatabase();

        String sql = "SELECT * FROM userRekomendasiPortugal where ikategori='manga_rekomendasi'";
        Cursor mCursor = recommendDb.rawQuery(sql, null);

        if (mCursor.getCount() != 0) {
            if (mCursor.moveToFirst()) {

                do {

                    String hidden = mCursor.getString(mCursor.getColumnIndex("ihidden"));


                    mangaDb = recommendDbHelper.getWritableDatabase();
                    String query1 = "SELECT ijudul,igambar,igenre FROM userMangaPortugal where ihiddenkomik=?";
                    Cursor c = mangaDb.rawQuery(query1, new String[]{String.valueOf(hidden)});
                    if (c.getCount() != 0) {
                        if (c.moveToFirst()) {


                            do {

                                String judul = c.getString(c.getColumnIndex("ijudul"));
                                String gambar = c.getString(c.getColumnIndex("igambar"));
                                String genre = c.getString(c.getColumnIndex("igenre"));

                                recommendTitles.add(judul);
                                recommendImages.add(gambar);
                                recommendGenres.add(genre);
                                recommendKeys.add(hidden);


                            } while (c.moveToNext());
                        }

                    }

                    c.close();

                    mangaDb.close();


                } while (mCursor.moveToNext());
            }

        }

        mCursor.close();
        recommendDb.close();
    }


    /**
     * Builds and shows the dialog opened by Back: two horizontal manga rows, Cancel and Back
     * buttons, and two chapter buttons whose text and action depend on totalChapters and
     * chapterIndex. Every navigation path tries the interstitial first. When it is loaded it is
     * shown, and the move happens from its listener on error or on dismissal; otherwise the move
     * happens at once.
     */
    public void showChapterMenu() {



        LayoutInflater inflater = LayoutInflater.from(context);
        // Stored in the field so onBackPressed can hand it to inflateNativeAd after this method
        // returns.
        menuView = inflater.inflate(R.layout.menu_select_indo, null);
        TextView rekom = menuView.findViewById(R.id.rekom);
        TextView newkomik = menuView.findViewById(R.id.newkomik);

        rekom.setText("Recomendação");
        newkomik.setText("adicionado recentemente");
        //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

        RelativeLayout tengah = (RelativeLayout) menuView.findViewById(R.id.tengah);
        buttonTop = (Button) menuView.findViewById(R.id.button1);
        buttonBottom = (Button) menuView.findViewById(R.id.button2);


        //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++


        recommendTitles.clear();
        recommendImages.clear();
        recommendGenres.clear();
        recommendKeys.clear();


        newTitles.clear();
        newImages.clear();
        newGenres.clear();
        newKeys.clear();


        // Each set is filled before its adapter is created, so both RecyclerViews start with their
        // full data and need no change notification.
        loadNewManga();


        recommendRecycler = (RecyclerView) menuView.findViewById(R.id.recycler_view_rekom);
        // setHasFixedSize tells RecyclerView that its own size does not change with the adapter's
        // content.
        recommendRecycler.setHasFixedSize(true);

        recommendLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recommendRecycler.setLayoutManager(recommendLayoutManager);


        recommendAdapter = new PortugalListAdapter(fullpagePortugal.this, recommendTitles, recommendImages, recommendGenres, recommendKeys);
        recommendRecycler.setAdapter(recommendAdapter);

        loadRecommendedManga();
        newRecycler = (RecyclerView) menuView.findViewById(R.id.recycler_view_new);
        newRecycler.setHasFixedSize(true);
        newLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        newRecycler.setLayoutManager(newLayoutManager);

        newAdapter = new PortugalListAdapter(fullpagePortugal.this, newTitles, newImages, newGenres, newKeys);
        newRecycler.setAdapter(newAdapter);


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(menuView);
        // Non-cancelable, so only Cancel, Back or a chapter button closes it.
        alertDialogBuilder.setCancelable(false)
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });
        // Back leaves the reader. With a loaded interstitial it finishes after the ad is dismissed
        // or fails; otherwise it finishes immediately.
        alertDialogBuilder.setPositiveButton("Back", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new InterstitialAdListener() {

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
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {

                            // The ad is destroyed and the field nulled before finish, so onDestroy
                            // finds no interstitial left to release.
                            interstitialAd.destroy();
                            interstitialAd = null;

                            finish();


                        }
                    });

                } else {

                    finish();
                }
            }
        });


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();


        // The order of the cases matters: a single chapter is tested first, then the last chapter,
        // then the first, then any middle one. With totalChapters 5, chapterIndex 5 offers Back
        // plus the previous chapter, 1 offers the next chapter plus Back, and 3 offers next and
        // previous. A chapterIndex of 0 or below with more than one chapter matches no branch, and
        // the buttons keep whatever the layout defines.
        if (totalChapters==1) {

            buttonTop.setText("Back to List Chapter");
            buttonTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {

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
                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {

                                interstitialAd.destroy();
                                interstitialAd = null;

                                finish();


                            }
                        });
                    } else {
                        finish();

                    }


                }
            });
            // With one chapter there is nowhere to move, so the middle block and the second button
            // are hidden and only Back to List Chapter remains.
            tengah.setVisibility(View.GONE);
            buttonBottom.setVisibility(View.GONE);

        } else if (totalChapters==chapterIndex) {


            buttonTop.setText("Back to List Chapter");
            buttonTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {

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
                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {

                                interstitialAd.destroy();
                                interstitialAd = null;

                                finish();


                            }
                        });

                    } else {
                        finish();

                    }
                }
            });


            // The label is the previous chapter key cut at '#' by getBaseTitle; the same lookup
            // runs again when the button is pressed.
            buttonBottom.setText("Chapter - " + getBaseTitle(getPreviousChapter(chapterIndex, mangaKey)));           buttonBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {

                            @Override
                            public void onError(Ad ad, AdError adError) {

                                // An ad error also moves to the previous chapter, so the reader is
                                // not held back by a failed interstitial.
                                Intent intent = new Intent(fullpagePortugal.this.context, fullpagePortugal.class);
                                intent.putExtra("judul", judul);
                                intent.putExtra("judulHidden", judul);
                                intent.putExtra("mangaHidden", mangaKey);
                                intent.putExtra("chapterHidden", getPreviousChapter(chapterIndex, mangaKey));
                                // The relaunched screen gets chapterIndex - 1 as its position,
                                // which keeps idChapter in step with the ino of the chapter it
                                // loads; judul is sent under both judul and judulHidden.
                                intent.putExtra("idChapter", chapterIndex - 1);
                                intent.putExtra("total_chapter", totalChapters);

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
                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {

                                interstitialAd.destroy();
                                interstitialAd = null;
                                Intent intent = new Intent(fullpagePortugal.this.context, fullpagePortugal.class);
                                intent.putExtra("judul", judul);
                                intent.putExtra("judulHidden", judul);
                                intent.putExtra("mangaHidden", mangaKey);
                                intent.putExtra("chapterHidden", getPreviousChapter(chapterIndex, mangaKey));
                                intent.putExtra("idChapter", chapterIndex - 1);
                                intent.putExtra("total_chapter", totalChapters);

                                startActivity(intent);
                                finish();


                            }
                        });

                    } else {
                        Intent intent = new Intent(fullpagePortugal.this.context, fullpagePortugal.class);
                        intent.putExtra("judul", judul);
                        intent.putExtra("judulHidden", judul);
                        intent.putExtra("mangaHidden", mangaKey);
                        intent.putExtra("chapterHidden", getPreviousChapter(chapterIndex, mangaKey));
                        intent.putExtra("idChapter", chapterIndex - 1);
                        intent.putExtra("total_chapter", totalChapters);

                        startActivity(intent);
                        finish();

                    }


                }
            });



        } else if (totalChapters>1 && chapterIndex==1) {

            // Top button for the first of several chapters: both its label and its target come
            // from getNextChapter, and idChapter becomes chapterIndex + 1.
            buttonTop.setText("Chapter - " + getBaseTitle(getNextChapter(chapterIndex, mangaKey)));
            buttonTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                Intent intent = new Intent(fullpagePortugal.this.context, fullpagePortugal.class);
                                intent.putExtra("judul", judul);
                                intent.putExtra("judulHidden", judul);
                                intent.putExtra("mangaHidden", mangaKey);
                                intent.putExtra("chapterHidden", getNextChapter(chapterIndex, mangaKey));
                                intent.putExtra("idChapter", chapterIndex + 1);
                                intent.putExtra("total_chapter", totalChapters);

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
                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {

                                interstitialAd.destroy();
                                interstitialAd = null;
                                Intent intent = new Intent(fullpagePortugal.this.context, fullpagePortugal.class);
                                intent.putExtra("judul", judul);
                                intent.putExtra("judulHidden", judul);
                                intent.putExtra("mangaHidden", mangaKey);
                                intent.putExtra("chapterHidden", getNextChapter(chapterIndex, mangaKey));
                                intent.putExtra("idChapter", chapterIndex + 1);
                                intent.putExtra("total_chapter", totalChapters);

                                startActivity(intent);
                                finish();


                            }
                        });
                    } else {
                        Intent intent = new Intent(fullpagePortugal.this.context, fullpagePortugal.class);
                        intent.putExtra("judul", judul);
                        intent.putExtra("judulHidden", judul);
                        intent.putExtra("mangaHidden", mangaKey);
                        intent.putExtra("chapterHidden", getNextChapter(chapterIndex, mangaKey));
                        intent.putExtra("idChapter", chapterIndex + 1);
                        intent.putExtra("total_chapter", totalChapters);

                        startActivity(intent);
                        finish();

                    }


                }
            });



            // For the first chapter the lower button leaves the reader, with the same interstitial
            // handling as the Back button.
            buttonBottom.setText("Back to List Chapter");
            buttonBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {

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
                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {

                                interstitialAd.destroy();
                                interstitialAd = null;

                                finish();


                            }
                        });

                    } else {
                        finish();

                    }
                }
            });
        } else if (totalChapters>1) {
            // Middle chapters get next on top and previous below. Because totalChapters ==
            // chapterIndex was handled earlier, chapterIndex here is at least 2 and differs from
            // totalChapters.
            if (chapterIndex>=2) {
                buttonTop.setText("Chapter - " + getBaseTitle(getNextChapter(chapterIndex, mangaKey)));
                buttonTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                            interstitialAd.setAdListener(new InterstitialAdListener() {

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    Intent intent = new Intent(fullpagePortugal.this.context, fullpagePortugal.class);
                                    intent.putExtra("judul", judul);
                                    intent.putExtra("judulHidden", judul);
                                    intent.putExtra("mangaHidden", mangaKey);
                                    intent.putExtra("chapterHidden", getNextChapter(chapterIndex, mangaKey));
                                    intent.putExtra("idChapter", chapterIndex + 1);
                                    intent.putExtra("total_chapter", totalChapters);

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
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {

                                    interstitialAd.destroy();
                                    interstitialAd = null;
                                    Intent intent = new Intent(fullpagePortugal.this.context, fullpagePortugal.class);
                                    intent.putExtra("judul", judul);
                                    intent.putExtra("judulHidden", judul);
                                    intent.putExtra("mangaHidden", mangaKey);
                                    intent.putExtra("chapterHidden", getNextChapter(chapterIndex, mangaKey));
                                    intent.putExtra("idChapter", chapterIndex + 1);
                                    intent.putExtra("total_chapter", totalChapters);

                                    startActivity(intent);
                                    finish();


                                }
                            });
                        } else {
                            Intent intent = new Intent(fullpagePortugal.this.context, fullpagePortugal.class);
                            intent.putExtra("judul", judul);
                            intent.putExtra("judulHidden", judul);
                            intent.putExtra("mangaHidden", mangaKey);
                            intent.putExtra("chapterHidden", getNextChapter(chapterIndex, mangaKey));
                            intent.putExtra("idChapter", chapterIndex + 1);
                            intent.putExtra("total_chapter", totalChapters);

                            startActivity(intent);
                            finish();

                        }


                    }
                });



                // The previous-chapter label is again the key text before '#', and the target gets
                // idChapter chapterIndex - 1.
                buttonBottom.setText("Chapter - " + getBaseTitle(getPreviousChapter(chapterIndex, mangaKey)));   buttonBottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                            interstitialAd.setAdListener(new InterstitialAdListener() {

                                @Override
                                public void onError(Ad ad, AdError adError) {

                                    Intent intent = new Intent(fullpagePortugal.this.context, fullpagePortugal.class);
                                    intent.putExtra("judul", judul);
                                    intent.putExtra("judulHidden", judul);
                                    intent.putExtra("mangaHidden", mangaKey);
                                    intent.putExtra("chapterHidden", getPreviousChapter(chapterIndex, mangaKey));
                                    intent.putExtra("idChapter", chapterIndex - 1);
                                    intent.putExtra("total_chapter", totalChapters);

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
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {

                                    interstitialAd.destroy();
                                    interstitialAd = null;

                                    Intent intent = new Intent(fullpagePortugal.this.context, fullpagePortugal.class);
                                    intent.putExtra("judul", judul);
                                    intent.putExtra("judulHidden", judul);
                                    intent.putExtra("mangaHidden", mangaKey);
                                    intent.putExtra("chapterHidden", getPreviousChapter(chapterIndex, mangaKey));
                                    intent.putExtra("idChapter", chapterIndex - 1);
                                    intent.putExtra("total_chapter", totalChapters);

                                    startActivity(intent);
                                    finish();


                                }
                            });

                        } else {
                            Intent intent = new Intent(fullpagePortugal.this.context, fullpagePortugal.class);
                            intent.putExtra("judul", judul);
                            intent.putExtra("judulHidden", judul);
                            intent.putExtra("mangaHidden", mangaKey);
                            intent.putExtra("chapterHidden", getPreviousChapter(chapterIndex, mangaKey));
                            intent.putExtra("idChapter", chapterIndex - 1);
                            intent.putExtra("total_chapter", totalChapters);

                            startActivity(intent);
                            finish();

                        }


                    }
                });




            }
        }




    }

    @Override
    public void onBackPressed() {
        // adFlowState is 1 only after onCreate has created the ads, including interstitialAd,
        // which the menu buttons dereference. Once set, Back opens the chapter menu instead of
        // closing this screen; while it is 0, Back closes the screen as usual.
        if (adFlowState != 0) {
            // inflateNativeAd needs menuView, which showChapterMenu creates, so the menu is built
            // before the ad is placed into it.
            if (nativeAdReady) {
                showChapterMenu();
                inflateNativeAd(nativeAd, menuView);
            } else {
                showChapterMenu();
            }
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Server key for the chapter. onCreate first reads it from the Intent, then overwrites it with
     * the text after '#' in chapterHidden, and getParams posts it as the manga parameter.
     */
    String urlHidden;
    /**
     * 0 until onCreate has created the ads, then 1. While it is 0, onBackPressed closes the
     * screen as usual.
     */
    int adFlowState = 0;


    /**
     * Sets up the screen in a fixed order: preferences and database helpers, a connectivity and
     * VPN check, ads, the first-run dialog, the chapter fields from the Intent, the history record
     * and finally the chapter request. The ads must exist before adFlowState becomes 1, because
     * only then does onBackPressed build a menu whose buttons use interstitialAd.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullpage_ori);

        // headerKey is the form-field name under which hashId is posted, derived from the package
        // name by ApiUrlProvider.
        headerKey = new ApiUrlProvider().decryptValueN(context.getPackageName());

        requestQueue = Volley.newRequestQueue(context);
        prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        hashId = prefs.getString("hashId", null);
        //===================ADS=========================
        adsPsEn = prefs.getString("ads_ps_en", null);
        // Missing preferences fall back to these defaults: true for each flag, and the strings
        // shown here for the banner position and the interstitial mode.
        admobBanned = prefs.getBoolean("admob_banned", true);
        hideListChapter = prefs.getBoolean("hide_listchapter", true);
        interOnRead= prefs.getBoolean("inter_read", true);
        interOnRefresh= prefs.getBoolean("inter_refresh", true);
        bannerPosition = prefs.getString("fullpage_banner", "atas");
        interMode = prefs.getString("fullpage_mode_inter", "atas");
        isPlugin = prefs.getBoolean("isPlugin", true);

        //===================ADS=========================
        readHistoryHelper = new NovelDbHelperPortugal(context);
        historyHelper = new NovelDbHelperPortugal(context);
        mangaHelper = new MangaPortugalDbHelper(context);
        chapterHelper = new ChapterPortugalDbHelper(context);
        pageHelper = new ChapterPortugalDbHelper(context);

        webView = (WebView) findViewById(R.id.webView1);


        // Offline: the screen finishes right away, with an extra VPN hint if a tunnel interface is
        // up. The return keeps adFlowState at 0, so nothing that needs the ads runs.
        if (!isNetworkAvailable(this)) {
            Toast.makeText(this, "You are offline ", Toast.LENGTH_SHORT).show();
            finish();
            if (isVpnActive()) {
                Toast.makeText(getBaseContext(), "please disable your VPN",
                        Toast.LENGTH_SHORT).show();
            }
            return;
        } else {

            // Online with a VPN: only a toast is shown, and setup stops before the ads and the
            // chapter request. The WebView stays empty, and since adFlowState is still 0, Back
            // falls through to the default close.
            if (!isVpnActive()){


            } else {

                Toast.makeText(getBaseContext(), "please disable your VPN",
                        Toast.LENGTH_SHORT).show();
                return;

            }

            //==============NativeBannerAd=============
            nativeBannerAd = new NativeBannerAd(fullpagePortugal.this, getResources().getString(R.string.fb_ads_native_banner));
            // listener untuk native banner ads
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Race condition, load() called again before last ad was displayed
                    if (nativeBannerAd == null || nativeBannerAd != ad) {
                        return;
                    }
                    // Inflate Native Banner Ad into Container
                    inflateNativeBannerAd(nativeBannerAd);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                }


            };
            nativeBannerAd.setAdListener(nativeAdListener);
            // loadAd untuk native banner ads
            nativeBannerAd.loadAd();

            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
            interstitialAd = new InterstitialAd(fullpagePortugal.this, getResources().getString(R.string.fb_ads_inter));
            // The interstitial loads in the background. The handlers check isAdLoaded when a
            // button is pressed and navigate without the ad when it is not ready.
            interstitialAd.loadAd();


            nativeAd = new NativeAd(fullpagePortugal.this, getResources().getString(R.string.fb_ads_native));
            // listener untuk native ads
            final NativeAdListener nativeAdListenerad = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    nativeAdReady = false;
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Race condition, load() called again before last ad was displayed
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }
                    // Native ad is shown later in the chapter menu
                    nativeAdReady = true;
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                }
            };
            nativeAd.setAdListener(nativeAdListenerad);
            // loadAd untuk native ads
            nativeAd.loadAd();
            // Set only after all three ads exist; onBackPressed switches to the chapter menu from
            // this point on.
            adFlowState = 1;





            firstRunFlag = prefs.getString("awal_fullpage", null);
            // A missing flag means the first-run dialog has never been confirmed.
            if (firstRunFlag == null) showFirstRunDialog();

            /**
             * Mendapatkan data chapter saat ini
             */
            extras = getIntent().getExtras();

            // The launching Intent must carry these extras; every relaunch in this class sets
            // judul, mangaHidden, chapterHidden, idChapter and total_chapter.
            judul = extras.getString("judul");
            chapterHidden = extras.getString("chapterHidden");
            mangaKey = extras.getString("mangaHidden");
            chapterIndex = extras.getInt("idChapter");
            urlHidden = extras.getString("urlHidden");
            totalChapters = extras.getInt("total_chapter");
            // chapterHidden must contain '#'. For "Ch 7#abc", parts[0] gives the chapterTitle Ch 7
            // and parts[1] gives the urlHidden abc, replacing any urlHidden extra.
            String[] parts = chapterHidden.split("#");
            chapterTitle = parts[0].trim();
            urlHidden = parts[1].trim();


            // Only the first visit of a chapter adds a history row and rebuilds the backup file;
            // refreshes and later visits find the existing row and skip both.
            if (hasSavedChapter(mangaKey, chapterHidden)){
            } else {

                saveHistoryEntry(judul, mangaKey, chapterHidden, chapterIndex, totalChapters);

                backupLastPage();
            }


            // The POST target also comes from ApiUrlProvider, keyed by the package name.
            chapterUrl = new ApiUrlProvider().decryptValueL(context.getPackageName());

            chapterRequest = new StringRequest(Request.Method.POST, chapterUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject reader = new JSONObject(response);

                        try {
                            StringBuffer chapter = new StringBuffer();

                            // The reply must be a JSON object whose chapter array holds objects
                            // with a url field, one per page, in reading order.
                            JSONArray urls = reader.getJSONArray("chapter");
                            // On this path the first image is the adsPsEn preference value, placed
                            // above the chapter pages.
                            chapter.append("<img src=\"" + htmlAttribute(adsPsEn) +"\"/>");
                            int i;
                            for( i = 0; i < urls.length(); ++i) {
                                JSONObject f = urls.getJSONObject(i);
                                String url = f.getString("url");
                                // decodeBase64IfNeeded checks isPlugin again itself, so the result
                                // would be the same without this outer test.
                                if (isPlugin) {
                                    url = (decodeBase64IfNeeded(url, isPlugin));
                                }
                                chapter.append("<img src=\"" + htmlAttribute(url) +"\"/>");
                            }

                            chapterHtml = chapter.toString();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                webView.setWebContentsDebuggingEnabled(true);
                            }
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                            }else{
                                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            }
                            // clearCache together with LOAD_NO_CACHE makes each load fetch the
                            // page images again instead of reusing stored copies.
                            webView.clearCache(true);
                            webView.getSettings().setUseWideViewPort(true);

                            webView.getSettings().setAppCacheEnabled(false);
                            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.getSettings().setBuiltInZoomControls(true);
                            webView.getSettings().setLoadWithOverviewMode(true);


                            // These settings, together with the max-width rule in the page style,
                            // fit each image to the screen width, while built-in zoom lets the
                            // reader enlarge it.
                            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

                            webView.getSettings().setDomStorageEnabled(true);
                            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                            webView.setScrollbarFadingEnabled(true);
                            webView.setWebChromeClient(new WebChromeClient(){


                                // Each progress step resets the action bar title to Loading...,
                                // and at 100 the manga title replaces it; the subtitle stays
                                // chapterTitle followed by - Portuguese throughout.
                                public void onProgressChanged(WebView view, int progress) {

                                    getSupportActionBar().setTitle("Loading...");
                                    getSupportActionBar().setSubtitle(chapterTitle +" "+"- Portuguese");
                                    if(progress == 100) {

                                        getSupportActionBar().setTitle(judul);
                                        getSupportActionBar().setSubtitle(chapterTitle +" "+"- Portuguese");

                                    }
                                }


                            });




                            // A null base URL means the img tags load only from their absolute src
                            // values. The style caps image width at 100%, stacks images as blocks
                            // and hides img elements that have no src.
                            webView.loadDataWithBaseURL(null, "<html><head><meta  charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style>img{max-width: 100%; width:auto; height: auto;}a,img {display: block;}img {border: 0;}img:not([src]) {visibility: hidden;}@-moz-document url-prefix() {img:-moz-loading {visibility: hidden;}</style></head><body><center>" + chapterHtml + "</center></body></html>", "text/html", "utf-8",null);


                        } catch (JSONException e) {
                            // A reply without a chapter array only prints a stack trace, and a
                            // reply that is not a JSON object is dropped by the outer catch
                            // without any message; in both cases the page stays blank.
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures end here; the message points the reader to the
                    // refresh menu item, which relaunches this screen.
                    Toast.makeText(context, "Failed to load chapter, please tap refresh", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Sent as form fields: manga carries urlHidden, and hashId is sent under the
                    // name held in headerKey.
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put("manga", urlHidden);
                    parameters.put(headerKey, hashId);
                    return parameters;
                }
                @Override
                public Request.Priority getPriority() {
                    // HIGH priority lets this request go ahead of normal-priority requests waiting
                    // in the same queue.
                    return Request.Priority.HIGH;
                }
            };
            // A maximum retry count of -1 means Volley makes no second attempt after the first
            // failure; the initial timeout of 0 is passed to the HTTP stack unchanged.
            chapterRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The tag groups the request for cancelAll with the same tag; onDestroy stops the
            // whole queue instead.
            chapterRequest.setTag("TAG");
            requestQueue.add(chapterRequest);

        }}


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fullpage_baru, menu);

        MenuItem LS = menu.findItem(R.id.list_chapter);
        // hideListChapter defaults to true, so this item stays hidden unless the preference is set
        // to false.
        if (hideListChapter) LS.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Refresh restarts this screen with the same chapter extras, after an interstitial when
        // one is loaded. Because the history row now exists, the new instance skips saving and
        // only reloads the chapter.
        if (item.getItemId() == R.id.refresh) {

            // The null check covers the field being cleared after an earlier dismissal.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        Intent intent = new Intent(fullpagePortugal.this.context, fullpagePortugal.class);
                        intent.putExtra("judul", judul);
                        intent.putExtra("judulHidden", judul);
                        intent.putExtra("mangaHidden", mangaKey);
                        intent.putExtra("chapterHidden", chapterHidden);
                        intent.putExtra("idChapter", chapterIndex);
                        intent.putExtra("total_chapter", totalChapters);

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
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                        interstitialAd.destroy();
                        interstitialAd = null;

                        Intent intent = new Intent(fullpagePortugal.this.context, fullpagePortugal.class);
                        intent.putExtra("judul", judul);
                        intent.putExtra("judulHidden", judul);
                        intent.putExtra("mangaHidden", mangaKey);
                        intent.putExtra("chapterHidden", chapterHidden);
                        intent.putExtra("idChapter", chapterIndex);
                        intent.putExtra("total_chapter", totalChapters);

                        startActivity(intent);
                        finish();


                    }
                });

            } else {
                Intent intent = new Intent(context, fullpagePortugal.class);
                intent.putExtra("judul", judul);
                intent.putExtra("judulHidden", judul);
                intent.putExtra("mangaHidden", mangaKey);
                intent.putExtra("chapterHidden", chapterHidden);
                intent.putExtra("idChapter", chapterIndex);
                intent.putExtra("total_chapter", totalChapters);

                startActivity(intent);
                finish();

            }
        }



        // Other items, including list_chapter, go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {

        // Releases the ad objects and then stops the request queue's dispatcher threads before the
        // activity is torn down.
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

        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            nativeBannerAd = null;
        }

        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        buildTitleLabel(judul, chapterHidden);

    }


}
