/*
 * Shows one manga chapter as a single scrolling page of images in a WebView, and handles moving
 * between chapters. onCreate reads the chapter from the launching intent and records it in a
 * SQLite history table. It then rewrites a text backup of that history and posts a Volley request
 * whose JSON reply lists image URLs, which are turned into an HTML page. The chapter table answers
 * next and previous lookups by number, and the back button opens a dialog offering those chapters
 * plus two horizontal lists built from the recommendation and manga tables. Changing chapter or
 * refreshing restarts this same activity with new extras, leaving the screen calls finish, and
 * both show an interstitial first when one has loaded.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in fields because the Volley callbacks, the ad listeners and the dialog buttons, all
 * created in onCreate or showMenuDialog, read it later. No instance state is saved here, so an
 * activity recreate runs onCreate again and sends the chapter request again; the history check
 * keeps that from adding a second history row.
 */
public class fullpageFrench extends AppCompatActivity {

    /**
     * chapterHidden arrives as a '#'-separated pair. onCreate splits it into chapterName (the part
     * before the '#') and urlHidden (the part after it), and the chapter request sends urlHidden.
     * hashKey and hashId become the name and value of the request's second form field. imagesHtml
     * holds the img tags built from the response.
     */
    String hashId, hashKey, judul, mangaHidden, chapterHidden, spareText, urlHidden, chapterName, adsImage, firstFullpage, imagesHtml, fullpageModeInter, fullpageBanner, apiUrl;
    RequestQueue requestQueue;
    WebView webView;
    /**
     * idChapter is compared with the ino column of the chapter table: nextChapter and
     * previousChapter look up the rows just above and below it, and showMenuDialog compares it
     * with totalChapter to choose its buttons. Both stay 0 when the intent does not carry them.
     */
    int idChapter = 0;
    Context context = this;
    int spareCount = 0;
    int totalChapter = 0;
    /**
     * The native ad listener in onCreate sets this, and onBackPressed reads it. The native ad is
     * drawn into the menu dialog only while this is true, because showNativeAd reads the ad's text
     * fields.
     */
    boolean nativeAdLoaded = false;
    boolean spareFlag = false;
    // set to 1 once the ads and the chapter request have been started
    int ready = 0;
    /**
     * Holds the view inflated by the most recent showMenuDialog call; showNativeAd looks up its ad
     * containers inside it.
     */
    View menuView;
    MediaView mediaView;

    Bundle extras;
    Button button1, button2;
    SharedPreferences prefs;
    /**
     * isPlugin decides whether each image URL in the response is Base64-decoded, and
     * hideListChapter hides the list-chapter menu item. Both default to true when the preference
     * is missing.
     */
    boolean interRead, interRefresh, hideListChapter, isPlugin, admobBanned;
    private NativeAdLayout nativeBannerAdLayout, nativeAdLayout;
    private LinearLayout nativeBannerAdView, nativeAdView;
    private NativeBannerAd nativeBannerAd;
    private NativeAd nativeAd;
    /**
     * Each query method opens its helper's database at the start and closes it at the end, so none
     * of these SQLiteDatabase fields stays open between calls.
     */
    private MangaFrenchDbHelper rekomMangaDbHelper;
    private SQLiteDatabase rekomendasiDb;
    private RekomendasiFrenchDbHelper rekomendasiDbHelper;
    private SQLiteDatabase mangaDb;
    /**
     * Loaded once in onCreate and shown before leaving or restarting. After a dismissal the
     * listeners destroy it and set the field to null.
     */
    private InterstitialAd interstitialAd;
    private ChapterFrenchDbHelper chapterDbHelper;
    private SQLiteDatabase chapterDb;
    private ChapterFrenchDbHelper spareChapterDbHelper;
   private MangaFrenchDbHelper mangaDbHelper;
    private NoveldaFrenchDbHelper historyDbHelper;
    private SQLiteDatabase historyDb;
    private NoveldaFrenchDbHelper backupDbHelper;
    private SQLiteDatabase backupDb;

    StringRequest chapterRequest;
    RecyclerView.LayoutManager rekomLayoutManager, newLayoutManager;
    RecyclerView.Adapter rekomAdapter = null;
    RecyclerView rekomRecyclerView = null;
    /**
     * The four rekom lists are parallel: index i of each list describes the same manga.
     * loadRekomendasiManga appends to all four together, so their sizes stay equal. The four new
     * lists follow the same rule through loadNewManga.
     */
    ArrayList<String> rekomTitles = new ArrayList<String>();
    ArrayList<String> rekomImages = new ArrayList<String>();
    ArrayList<String> rekomGenres = new ArrayList<String>();
    ArrayList<String> rekomIds = new ArrayList<String>();
    RecyclerView.Adapter newAdapter = null;
    RecyclerView newRecyclerView = null;
    ArrayList<String> newTitles = new ArrayList<String>();
    ArrayList<String> newImages = new ArrayList<String>();
    ArrayList<String> newGenres = new ArrayList<String>();
    ArrayList<String> newIds = new ArrayList<String>();

    /**
     * Returns the part of a 'name # url' string before the first '#', trimmed. For example,
     * 'Chapter 5 # x' gives 'Chapter 5', and a string with no '#' comes back whole but trimmed.
     */
    public static String chapterTitle(String s) {
        String[] split = s.split("#");
        return split[0].trim();
    }

    /**
     * When encoded is true the value is read as Base64 text, and the decoded bytes are turned back
     * into a String with the platform default charset. When encoded is false the URL is returned
     * untouched. The encoding catch gives an empty string, which then becomes an img tag with an
     * empty src.
     */
    public static String decodeUrl(String url, boolean encoded) {
        if (encoded) {
            try {
                url = new String(Base64.decode(url.getBytes("UTF-8"), Base64.DEFAULT));
            } catch (UnsupportedEncodingException e) {
                url = "";
            }
        }
        return url;
    }

    /**
     * Fills the native ad layout found inside the given view, which is the menu dialog's view when
     * called from onBackPressed. unregisterView runs first so the ad drops any views it was bound
     * to when the menu was opened earlier, before it is bound to the new ones.
     */
    private void showNativeAd(NativeAd nativeAd, View view) {
        nativeAd.unregisterView();
        nativeAdLayout = view.findViewById(R.id.native_ad_container);
        nativeAdView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);
        LinearLayout linearLayout = view.findViewById(R.id.ad_choices_container);
        // The AdOptionsView goes into the ad_choices_container of the outer view. removeAllViews
        // keeps repeated calls from stacking several options views in that container.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        linearLayout.removeAllViews();
        linearLayout.addView(adOptionsView, 0);
        AdIconView adIconView = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView textView = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView mediaView = nativeAdView.findViewById(R.id.native_ad_media);
        TextView textView2 = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView textView3 = nativeAdView.findViewById(R.id.native_ad_body);
        TextView textView4 = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button button = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        textView.setText(nativeAd.getAdvertiserName());
        textView3.setText(nativeAd.getAdBodyText());
        textView2.setText(nativeAd.getAdSocialContext());
        // A missing call to action makes the button INVISIBLE rather than GONE, so it still keeps
        // its space in the layout.
        button.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        button.setText(nativeAd.getAdCallToAction());
        textView4.setText(nativeAd.getSponsoredTranslation());
        // Only the title and the call-to-action button are passed as clickable views. The body and
        // social-context texts are shown but are not in this list.
        List<View> arrayList = new ArrayList<>();
        arrayList.add(textView);
        arrayList.add(button);
        nativeAd.registerViewForInteraction(nativeAdView, mediaView, adIconView, arrayList);
    }

    /**
     * Same steps as showNativeAd, for the smaller banner format. It looks up its container in the
     * activity's own layout, so it can run as soon as the ad loads. The onAdLoaded listener in
     * onCreate calls it only for the ad currently held in nativeBannerAd.
     */
    private void showNativeBannerAd(NativeBannerAd nativeBannerAd) {
        nativeBannerAd.unregisterView();
        nativeBannerAdLayout = findViewById(R.id.native_banner_ad_container);
        nativeBannerAdView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.native_banner_new, nativeBannerAdLayout, false);
        nativeBannerAdLayout.addView(nativeBannerAdView);
        RelativeLayout relativeLayout = nativeBannerAdView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, nativeBannerAdLayout);
        relativeLayout.removeAllViews();
        relativeLayout.addView(adOptionsView, 0);
        TextView textView = nativeBannerAdView.findViewById(R.id.native_ad_title);
        TextView textView2 = nativeBannerAdView.findViewById(R.id.native_ad_social_context);
        TextView textView3 = nativeBannerAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView adIconView = nativeBannerAdView.findViewById(R.id.native_icon_view);
        Button button = nativeBannerAdView.findViewById(R.id.native_ad_call_to_action);
        button.setText(nativeBannerAd.getAdCallToAction());
        button.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        textView.setText(nativeBannerAd.getAdvertiserName());
        textView2.setText(nativeBannerAd.getAdSocialContext());
        textView3.setText(nativeBannerAd.getSponsoredTranslation());
        List<View> arrayList = new ArrayList<>();
        arrayList.add(textView);
        arrayList.add(button);
        nativeBannerAd.registerViewForInteraction(nativeBannerAdView, adIconView, arrayList);
    }

    /**
     * Returns true only when a ConnectivityManager exists and reports an active network that is
     * connected. A missing manager or no active network gives false.
     */
    public static boolean isOnline(Context context) {
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (!(activeNetworkInfo == null || !activeNetworkInfo.isConnected())) {
                connected = true;
            }
        }
        return connected;
    }

    private void buildScreenName(String title, String chapter) {
        String screenName = "English - Full Page " + title + " - " + chapter;
    }

    /**
     * Shown on the first entry to this screen. setCancelable(false) leaves its single button as
     * the only way to close it. That button writes 'awal_fullpage' to the same 'getmaids'
     * preferences that onCreate reads, so later launches find a non-null value and skip the
     * dialog.
     */
    private void showInfoDialog() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.info_nextpage, null);
        ImageView imageView = inflate.findViewById(R.id.imga);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(inflate);
        builder.setCancelable(false).setNegativeButton("Yes, understood", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                SharedPreferences.Editor edit = getSharedPreferences("getmaids", Context.MODE_PRIVATE).edit();
                edit.putString("awal_fullpage", "ya");
                // commit writes synchronously, so an onCreate that runs right after this already
                // sees the flag.
                edit.commit();
                dialogInterface.cancel();
            }
        });
        builder.create().show();
    }

    public String nextChapter(int position, String hidden) {
        chapterDb = chapterDbHelper.getWritableDatabase();
        // Ascending order makes the first row the nearest chapter above position. Returns null
        // when none match.
        Cursor c = chapterDb.rawQuery("SELECT ihiddenchapter FROM userChapterFrench WHERE ino > ? and ihiddenkomik=? order by ino asc",
                new String[]{String.valueOf(position), String.valueOf(hidden)});
        String ret = null;
        if (c != null && c.moveToFirst()) {
            ret = c.getString(0);
        }
        // The cursor and the database are closed before returning. That lets showMenuDialog call
        // this once for a button label and again when the button is clicked.
        c.close();
        chapterDb.close();
        return ret;
    }


    /**
     * Rebuilds the backup file from the whole history table. The old file is deleted first because
     * both line writers open it in append mode; without the delete, each new chapter would append
     * another full copy of the history.
     */
    public void backupHistory() {
       new File(Environment.getExternalStorageDirectory() + "/backupmangacan/").mkdirs();
       new File("/sdcard/backupmangacan/last_french.txt").delete();
       writeBackup();

    }

    /**
     * Adds one history row for the chapter being opened. The title goes into both ijudul and
     * imanga, the key into ikeya, and the full 'name # url' chapter string into ichapter, which is
     * the pair that isInHistory looks up.
     */
    public void saveHistory(String title, String key, String chapter, int no, int total) {
        historyDb = historyDbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // The 'yyyy-MM-dd HH:mm:ss' pattern writes fields from largest to smallest with fixed
        // widths, so string order matches time order. writeBackup's ORDER BY iwaktu DESC depends
        // on this to list the newest row first.
        String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        contentValues.put("ijudul", title);
        contentValues.put("imanga", title);
        contentValues.put("ichapter", chapter);
        contentValues.put("iwaktu", format);
        contentValues.put("ikeya", key);
        contentValues.put("ino", no);
        contentValues.put("itotalchapter", total);
        historyDb.insert("userNoveldaFrench", null, contentValues);
        historyDb.close();
    }

    /**
     * Writes one backup record with no trailing newline; writeBackup uses it for the last row
     * only. Values are joined as given with '|' and are not escaped, so a value that itself
     * contains '|' gives an extra field when the line is split again. Numbers are written in
     * decimal by string concatenation.
     */
    public void appendBackupLine(String judul, String manga_hidden, String chapter_hidden, String chapter, String ikeya, int ipage, String url_hidden, int ino, int itotalchapter) {
            String separator = "|";
            String text = judul + separator + manga_hidden + separator + chapter_hidden + separator + chapter + separator + ikeya + separator + ipage + separator + url_hidden + separator + ino + separator + itotalchapter;
            FileOutputStream fileOutputStream = null;
            try {
                // The file is opened in append mode because writeBackup calls this or
                // appendLastBackupLine once per row, and each call opens the file anew.
                // backupHistory deletes the file beforehand, so the appends start from an empty
                // file.
                FileOutputStream fileOutputStream2 = new FileOutputStream("/sdcard/backupmangacan/last_french.txt", true);
                try {
                    // getBytes uses the platform default charset.
                    fileOutputStream2.write(text.getBytes());
                    try {
                        fileOutputStream2.close();
                    } catch (IOException e) {
                  e.printStackTrace();
                    }
                } catch (IOException e2) {
                    // If the write fails, the stream is still closed here. If the file cannot be
                    // opened, control goes to the FileNotFoundException branch and nothing is
                    // written for this record.
                    e2.printStackTrace();
                    if (fileOutputStream2 != null) {
                        try {
                            fileOutputStream2.close();
                        } catch (IOException e3) {
                      e3.printStackTrace();
                        }
                    }
                }
            } catch (FileNotFoundException e4) {
                e4.printStackTrace();
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e5) {
                 e5.printStackTrace();
                    }
                }

        }
    }

    /**
     * Returns true when any history row has this chapter string and key. Both values are passed as
     * bind arguments, so quotes inside them need no escaping. On an SQLException a toast is shown
     * and false is returned, which makes onCreate save the chapter again.
     */
    public boolean isInHistory(String key, String chapter) {
        historyDb = historyDbHelper.getWritableDatabase();
        boolean found = false;
        try {
            Cursor rawQuery = historyDb.rawQuery("SELECT * FROM userNoveldaFrench WHERE ichapter=? and ikeya=?",
                    new String[]{String.valueOf(chapter), String.valueOf(key)});
            found = rawQuery.moveToFirst();
            rawQuery.close();
            historyDb.close();
        } catch (SQLException e) {
          Toast.makeText(getApplicationContext(), "SQL ERROR", Toast.LENGTH_LONG).show();
        }
        return found;
    }

    /**
     * Mirror of nextChapter: descending order makes the first row the nearest chapter below
     * position. The method returns null when position is the lowest ino stored for this manga. For
     * example, with rows for ino 1, 2 and 3 and position 3, it returns the chapter string of ino
     * 2.
     */
    public String previousChapter(int position, String hidden) {
        this.chapterDb = this.chapterDbHelper.getWritableDatabase();
        Cursor rawQuery = this.chapterDb.rawQuery("SELECT ihiddenchapter FROM userChapterFrench WHERE ino < ? and ihiddenkomik=? order by ino desc",
                new String[]{String.valueOf(position), String.valueOf(hidden)});
        String str = null;
        if (rawQuery != null && rawQuery.moveToFirst()) {
            str = rawQuery.getString(0);
        }
        rawQuery.close();
        this.chapterDb.close();
        return str;
    }

    /**
     * Walks every history row, newest first, and passes each one to one of the two line writers.
     * The file ends up with one record per line and no newline after the last record. An empty
     * table writes nothing, so after backupHistory's delete the file does not exist.
     */
    public void writeBackup() {
        backupDb = backupDbHelper.getWritableDatabase();
        Cursor query = backupDb.rawQuery("SELECT * FROM userNoveldaFrench order by iwaktu DESC", null);
        int hitung = query.getCount();
        if (query.getCount() != 0 && query.moveToFirst()) {
            int i = 1;
            do {
                query.getString(query.getColumnIndex("id"));
                // Each record's fields appear in the order of the arguments passed below: title,
                // manga, chapter, time, key, page, fullpage, number, total.
                String kjudul = query.getString(query.getColumnIndex("ijudul"));
                String kmanga = query.getString(query.getColumnIndex("imanga"));
                String kchapter = query.getString(query.getColumnIndex("ichapter"));
                String kwaktu = query.getString(query.getColumnIndex("iwaktu"));
                String kjudulHidden = query.getString(query.getColumnIndex("ikeya"));
                int kpage = query.getInt(query.getColumnIndex("ipage"));
                String kfullpage = query.getString(query.getColumnIndex("ifullpage"));
                int kno = query.getInt(query.getColumnIndex("ino"));
                int ktotalchapter = query.getInt(query.getColumnIndex("itotalchapter"));
                // i counts rows from 1, so only the last row (i == hitung) takes the variant with
                // no "\n". Example with 3 rows: rows 1 and 2 end with a line break and row 3 ends
                // the file without one.
                if (i > hitung - 1) {
                    appendBackupLine(kjudul,kmanga,kchapter,kwaktu,kjudulHidden,kpage,kfullpage,kno,ktotalchapter);
                } else {
                    appendLastBackupLine(kjudul,kmanga,kchapter,kwaktu,kjudulHidden,kpage,kfullpage,kno,ktotalchapter);
                }
                i++;
            } while (query.moveToNext());
        }
        query.close();
        backupDb.close();
    }

    /**
     * Same record format as appendBackupLine, plus a trailing "\n". writeBackup uses it for every
     * row but the final one.
     */
    public void appendLastBackupLine(String judul, String manga_hidden, String chapter_hidden, String chapter, String ikeya, int ipage, String url_hidden, int ino, int itotalchapter) {
        String separator = "|";
        String text = judul + separator + manga_hidden+ separator + chapter_hidden + separator + chapter + separator + ikeya + separator + ipage + separator + url_hidden+ separator + ino+ separator + itotalchapter+ "\n";
        FileOutputStream fileOutputStream = null;
        try {
            FileOutputStream fileOutputStream2 = new FileOutputStream("/sdcard/backupmangacan/last_french.txt", true);
            try {
                fileOutputStream2.write(text.getBytes());
                try {
                    fileOutputStream2.close();
                } catch (IOException e) {
                 e.printStackTrace();
                }
            } catch (IOException e2) {
              e2.printStackTrace();
                if (fileOutputStream2 != null) {
                    try {
                        fileOutputStream2.close();
                    } catch (IOException e3) {
                       e3.printStackTrace();

                    }
                }
            }
        } catch (FileNotFoundException e4) {
             e4.printStackTrace();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e5) {

                    e5.printStackTrace();
                }
            }

        }
    }
    /**
     * iface holds the name of the most recent interface found up, and it is checked after each
     * interface. The method returns true at the first check whose name contains 'tun', 'ppp' or
     * 'pptp'. For example, with wlan0 and then tun0 both up, the second pass sets iface to 'tun0'
     * and returns true. If the interfaces cannot be listed, the SocketException is printed and
     * false is returned.
     */
    public boolean isVpnActive() {
        String iface = "";
        try {
            Iterator it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            while (it.hasNext()) {
                NetworkInterface intf = (NetworkInterface) it.next();
                if (intf.isUp()) {
                    iface = intf.getName();
                }
                if (iface.contains("tun") || iface.contains("ppp")) {
                    return true;
                }
                if (iface.contains("pptp")) {
                    return true;
                }
            }
        } catch (SocketException e) {
              e.printStackTrace();
        }
        return false;
    }

    /**
     * Fills the new lists. For each recommendation row in category 'manga_new' it fetches the
     * manga rows with the same ihiddenkomik and appends their title, image and genre, with the
     * recommendation's ihidden repeated as the id. A recommendation with no matching manga adds
     * nothing, and one with two matches adds two entries with the same id. It only appends, so
     * showMenuDialog clears the lists before calling it.
     */
    public void loadNewManga() {
        // New helper objects are created on every call, and the manga database is opened and
        // closed once per recommendation row.
        rekomMangaDbHelper = new MangaFrenchDbHelper(context);
        rekomendasiDbHelper = new RekomendasiFrenchDbHelper(context);
        rekomendasiDb = rekomendasiDbHelper.getWritableDatabase();
        Cursor query = rekomendasiDb.rawQuery("SELECT * FROM userRekomendasiFrench where ikategori='manga_new'", null);
        if (query.getCount() != 0 && query.moveToFirst()) {
            do {
                String hidden = query.getString(query.getColumnIndex("ihidden"));
                mangaDb = rekomMangaDbHelper.getWritableDatabase();
                Cursor query2 = mangaDb.rawQuery("SELECT ijudul,igambar,igenre FROM userMangaFrench where ihiddenkomik=?",
                        new String[]{String.valueOf(hidden)});
                if (query2.getCount() != 0 && query2.moveToFirst()) {
                    do {
                        String title = query2.getString(query2.getColumnIndex("ijudul"));
                        String image = query2.getString(query2.getColumnIndex("igambar"));
                        String genre = query2.getString(query2.getColumnIndex("igenre"));
                        newTitles.add(title);
                        newImages.add(image);
                        newGenres.add(genre);
                        newIds.add(hidden);
                    } while (query2.moveToNext());
                }
                query2.close();
                mangaDb.close();
            } while (query.moveToNext());
        }
        query.close();
        rekomendasiDb.close();
    }

    /**
     * Works like loadNewManga but reads category 'manga_rekomendasi' and fills the rekom lists.
     */
    public void loadRekomendasiManga() {
        rekomMangaDbHelper = new MangaFrenchDbHelper(context);
        rekomendasiDbHelper = new RekomendasiFrenchDbHelper(context);
        rekomendasiDb = rekomendasiDbHelper.getWritableDatabase();
        Cursor query = rekomendasiDb.rawQuery("SELECT * FROM userRekomendasiFrench where ikategori='manga_rekomendasi'", null);
        if (query.getCount() != 0 && query.moveToFirst()) {
            do {
                String hidden = query.getString(query.getColumnIndex("ihidden"));
                mangaDb = rekomMangaDbHelper.getWritableDatabase();
                Cursor query2 = mangaDb.rawQuery("SELECT ijudul,igambar,igenre FROM userMangaFrench where ihiddenkomik=?",
                        new String[]{String.valueOf(hidden)});
                if (query2.getCount() != 0 && query2.moveToFirst()) {
                    do {
                        String title = query2.getString(query2.getColumnIndex("ijudul"));
                        String image = query2.getString(query2.getColumnIndex("igambar"));
                        String genre = query2.getString(query2.getColumnIndex("igenre"));
                      rekomTitles.add(title);
                        rekomImages.add(image);
                        rekomGenres.add(genre);
                        rekomIds.add(hidden);
                    } while (query2.moveToNext());
                }
                query2.close();
                mangaDb.close();
            } while (query.moveToNext());
        }
        query.close();
        rekomendasiDb.close();
    }

    /**
     * Builds and shows the end-of-chapter dialog. It has two horizontal lists, a Cancel button
     * that only closes the dialog, a Back button that leaves the screen, and one or two chapter
     * buttons chosen by where idChapter sits among totalChapter chapters.
     */
    public void showMenuDialog() {
        menuView = LayoutInflater.from(context).inflate(R.layout.menu_select_indo, null);
        TextView textView = menuView.findViewById(R.id.rekom);
        TextView textView2 = menuView.findViewById(R.id.newkomik);
        textView.setText("Notre recommandation");
        textView2.setText("r\u00e9cemment ajout\u00e9");
        RelativeLayout relativeLayout = menuView.findViewById(R.id.tengah);
        button1 = menuView.findViewById(R.id.button1);
        button2 = menuView.findViewById(R.id.button2);
      // Clearing first keeps repeated back presses from piling duplicate entries into the lists
      // the adapters show, because both loaders only append.
      rekomTitles.clear();
        rekomImages.clear();
        rekomGenres.clear();
        rekomIds.clear();
        newTitles.clear();
        newImages.clear();
        newGenres.clear();
        newIds.clear();
        // Each list is filled before its adapter is built and attached, so the adapter starts with
        // the full data.
        loadRekomendasiManga();
        rekomRecyclerView = menuView.findViewById(R.id.recycler_view_rekom);
        rekomRecyclerView.setHasFixedSize(true);
        this.rekomLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rekomRecyclerView.setLayoutManager(rekomLayoutManager);
        rekomAdapter = new FrenchRekomAdapter(this,rekomTitles, rekomImages, rekomGenres, rekomIds);
        rekomRecyclerView.setAdapter(rekomAdapter);
        loadNewManga();
        newRecyclerView = menuView.findViewById(R.id.recycler_view_new);
        newRecyclerView.setHasFixedSize(true);
        this.newLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        newRecyclerView.setLayoutManager(newLayoutManager);
        newAdapter = new FrenchRekomAdapter(this,newTitles, newImages, newGenres, newIds);
        newRecyclerView.setAdapter(newAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(menuView);
        builder.setCancelable(false).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        // Back finishes the activity, showing the interstitial first if it has loaded. The
        // listener is set right after show(). onInterstitialDismissed destroys the ad and then
        // finishes, and onError finishes straight away, so a failed ad does not keep the user on
        // this screen.
        builder.setPositiveButton("Back", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        public void onAdClicked(Ad ad) {
                        }

                        public void onAdLoaded(Ad ad) {
                        }

                        public void onError(Ad ad, AdError adError) {
                            finish();
                        }

                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.destroy();
                            interstitialAd = null;
                            finish();
                        }

                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        public void onLoggingImpression(Ad ad) {
                        }
                    });
                } else {
                    finish();
                }
            }
        });
        builder.create().show();
        // The order of the branches matters. A one-chapter manga is tested first so it never
        // reaches the first-chapter branch, and the last-chapter test comes before the two
        // branches that offer a next chapter. With totalChapter 5: idChapter 5 gives back plus
        // previous, 1 gives next plus back, and 3 gives next plus previous. With idChapter 0 and
        // totalChapter above 1, no branch matches and the buttons keep their layout text with no
        // listeners.
        if (totalChapter == 1) {
            button1.setText("Back to List Chapter");
            button1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Same leave-with-interstitial flow as the dialog's Back button.
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            public void onAdClicked(Ad ad) {
                            }

                            public void onAdLoaded(Ad ad) {
                            }

                            public void onError(Ad ad, AdError adError) {
                                finish();
                            }

                            public void onInterstitialDismissed(Ad ad) {
                                interstitialAd.destroy();
                                interstitialAd = null;
                                finish();
                            }

                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            public void onLoggingImpression(Ad ad) {
                            }
                        });
                    } else {
                        finish();
                    }
                }
            });
            // With a single chapter, the 'tengah' layout and the second button are hidden, leaving
            // only the back-to-list button.
            relativeLayout.setVisibility(View.GONE);
            button2.setVisibility(View.GONE);
        } else if (totalChapter == idChapter) {
            button1.setText("Back to List Chapter");
            button1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            public void onAdClicked(Ad ad) {
                            }

                            public void onAdLoaded(Ad ad) {
                            }

                            public void onError(Ad ad, AdError adError) {
                                finish();
                            }

                            public void onInterstitialDismissed(Ad ad) {
                                interstitialAd.destroy();
                                interstitialAd = null;
                                finish();
                            }

                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            public void onLoggingImpression(Ad ad) {
                            }
                        });
                    } else {
                        finish();
                    }
                }
            });
            // The label and the click handler each query previousChapter again, and the label
            // shows only the part before the '#'.
            button2.setText(chapterTitle(previousChapter(idChapter, mangaHidden)));
            button2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            public void onAdClicked(Ad ad) {
                            }

                            public void onAdLoaded(Ad ad) {
                            }

                            public void onError(Ad ad, AdError adError) {
                                Intent intent = new Intent(context, fullpageFrench.class);
                                intent.putExtra("judul", judul);
                                intent.putExtra("judulHidden", judul);
                                intent.putExtra("mangaHidden", mangaHidden);
                                // The next screen receives the neighbouring row's chapter string,
                                // and its idChapter is computed as idChapter - 1 rather than read
                                // from that row.
                                intent.putExtra("chapterHidden", previousChapter(idChapter, mangaHidden));
                                intent.putExtra("idChapter", idChapter - 1);
                                intent.putExtra("total_chapter", totalChapter);
                                startActivity(intent);
                                finish();
                            }

                            public void onInterstitialDismissed(Ad ad) {
                                interstitialAd.destroy();
                                interstitialAd = null;
                                Intent intent = new Intent(context, fullpageFrench.class);
                                intent.putExtra("judul", judul);
                                intent.putExtra("judulHidden", judul);
                                intent.putExtra("mangaHidden", mangaHidden);
                                intent.putExtra("chapterHidden", previousChapter(idChapter, mangaHidden));
                                intent.putExtra("idChapter", idChapter - 1);
                                intent.putExtra("total_chapter", totalChapter);
                                startActivity(intent);
                                finish();
                            }

                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            public void onLoggingImpression(Ad ad) {
                            }
                        });
                    } else {
                        Intent intent = new Intent(context, fullpageFrench.class);
                        intent.putExtra("judul", judul);
                        intent.putExtra("judulHidden", judul);
                        intent.putExtra("mangaHidden", mangaHidden);
                        intent.putExtra("chapterHidden", previousChapter(idChapter, mangaHidden));
                        intent.putExtra("idChapter", idChapter - 1);
                        intent.putExtra("total_chapter", totalChapter);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        } else if (totalChapter > 1 && idChapter == 1) {
            // First chapter of several: button1 moves forward to the row found by nextChapter, and
            // button2 goes back to the list.
            button1.setText("" + chapterTitle(nextChapter(idChapter, mangaHidden)));
            button1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            public void onAdClicked(Ad ad) {
                            }

                            public void onAdLoaded(Ad ad) {
                            }

                            public void onError(Ad ad, AdError adError) {
                                Intent intent = new Intent(context, fullpageFrench.class);
                                intent.putExtra("judul", judul);
                                intent.putExtra("judulHidden", judul);
                                intent.putExtra("mangaHidden", mangaHidden);
                                intent.putExtra("chapterHidden", nextChapter(idChapter, mangaHidden));
                                // The next screen receives the chapter string that nextChapter
                                // returns, which its onCreate splits on '#', and idChapter + 1 as
                                // its number.
                                intent.putExtra("idChapter", idChapter + 1);
                                intent.putExtra("total_chapter", totalChapter);
                                startActivity(intent);
                                finish();
                            }

                            public void onInterstitialDismissed(Ad ad) {
                                interstitialAd.destroy();
                                interstitialAd = null;
                                Intent intent = new Intent(context, fullpageFrench.class);
                                intent.putExtra("judul", judul);
                                intent.putExtra("judulHidden", judul);
                                intent.putExtra("mangaHidden", mangaHidden);
                                intent.putExtra("chapterHidden", nextChapter(idChapter, mangaHidden));
                                intent.putExtra("idChapter", idChapter + 1);
                                intent.putExtra("total_chapter", totalChapter);
                                startActivity(intent);
                                finish();
                            }

                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            public void onLoggingImpression(Ad ad) {
                            }
                        });
                    } else {
                        Intent intent = new Intent(context, fullpageFrench.class);
                        intent.putExtra("judul", judul);
                        intent.putExtra("judulHidden", judul);
                        intent.putExtra("mangaHidden", mangaHidden);
                        intent.putExtra("chapterHidden", nextChapter(idChapter, mangaHidden));
                        intent.putExtra("idChapter", idChapter + 1);
                        intent.putExtra("total_chapter", totalChapter);
                        startActivity(intent);
                        finish();
                    }
                }
            });
            button2.setText("Back to List Chapter");
            button2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            public void onAdClicked(Ad ad) {
                            }

                            public void onAdLoaded(Ad ad) {
                            }

                            public void onError(Ad ad, AdError adError) {
                                finish();
                            }

                            public void onInterstitialDismissed(Ad ad) {
                                interstitialAd.destroy();
                                interstitialAd = null;
                                finish();
                            }

                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            public void onLoggingImpression(Ad ad) {
                            }
                        });
                    } else {
                        finish();
                    }
                }
            });
        } else if (totalChapter > 1 && idChapter >= 2) {
            // Middle chapter: button1 moves forward and button2 moves back, and each restarts this
            // activity with the neighbouring chapter.
            button1.setText("" + chapterTitle(nextChapter(idChapter, mangaHidden)));
            button1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            public void onAdClicked(Ad ad) {
                            }

                            public void onAdLoaded(Ad ad) {
                            }

                            public void onError(Ad ad, AdError adError) {
                                Intent intent = new Intent(context, fullpageFrench.class);
                                intent.putExtra("judul", judul);
                                intent.putExtra("judulHidden", judul);
                                intent.putExtra("mangaHidden", mangaHidden);
                                intent.putExtra("chapterHidden", nextChapter(idChapter, mangaHidden));
                                intent.putExtra("idChapter", idChapter + 1);
                                intent.putExtra("total_chapter", totalChapter);
                                startActivity(intent);
                                finish();
                            }

                            public void onInterstitialDismissed(Ad ad) {
                                interstitialAd.destroy();
                                interstitialAd = null;
                                Intent intent = new Intent(context, fullpageFrench.class);
                                intent.putExtra("judul", judul);
                                intent.putExtra("judulHidden", judul);
                                intent.putExtra("mangaHidden", mangaHidden);
                                intent.putExtra("chapterHidden", nextChapter(idChapter, mangaHidden));
                                intent.putExtra("idChapter", idChapter + 1);
                                intent.putExtra("total_chapter", totalChapter);
                                startActivity(intent);
                                finish();
                            }

                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            public void onLoggingImpression(Ad ad) {
                            }
                        });
                    } else {
                        Intent intent = new Intent(context, fullpageFrench.class);
                        intent.putExtra("judul", judul);
                        intent.putExtra("judulHidden", judul);
                        intent.putExtra("mangaHidden", mangaHidden);
                        intent.putExtra("chapterHidden", nextChapter(idChapter, mangaHidden));
                        intent.putExtra("idChapter", idChapter + 1);
                        intent.putExtra("total_chapter", totalChapter);
                        startActivity(intent);
                        finish();
                    }
                }
            });
            button2.setText("" + chapterTitle(previousChapter(idChapter, mangaHidden)));
            button2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            public void onAdClicked(Ad ad) {
                            }

                            public void onAdLoaded(Ad ad) {
                            }

                            public void onError(Ad ad, AdError adError) {
                                Intent intent = new Intent(context, fullpageFrench.class);
                                intent.putExtra("judul", judul);
                                intent.putExtra("judulHidden", judul);
                                intent.putExtra("mangaHidden", mangaHidden);
                                intent.putExtra("chapterHidden", previousChapter(idChapter, mangaHidden));
                                intent.putExtra("idChapter", idChapter - 1);
                                intent.putExtra("total_chapter", totalChapter);
                                startActivity(intent);
                                finish();
                            }

                            public void onInterstitialDismissed(Ad ad) {
                                interstitialAd.destroy();
                                interstitialAd = null;
                                Intent intent = new Intent(context, fullpageFrench.class);
                                intent.putExtra("judul", judul);
                                intent.putExtra("judulHidden", judul);
                                intent.putExtra("mangaHidden", mangaHidden);
                                intent.putExtra("chapterHidden", previousChapter(idChapter, mangaHidden));
                                intent.putExtra("idChapter", idChapter - 1);
                                intent.putExtra("total_chapter", totalChapter);
                                startActivity(intent);
                                finish();
                            }

                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            public void onLoggingImpression(Ad ad) {
                            }
                        });
                    } else {
                        Intent intent = new Intent(context, fullpageFrench.class);
                        intent.putExtra("judul", judul);
                        intent.putExtra("judulHidden", judul);
                        intent.putExtra("mangaHidden", mangaHidden);
                        intent.putExtra("chapterHidden", previousChapter(idChapter, mangaHidden));
                        intent.putExtra("idChapter", idChapter - 1);
                        intent.putExtra("total_chapter", totalChapter);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Once ready, back only opens the menu dialog and leaving goes through its buttons. While
     * ready is 0 (a VPN was detected), back closes the screen.
     */
    public void onBackPressed() {
        if (ready != 0) {
            if (nativeAdLoaded) {
                    // showMenuDialog has to run first because it inflates the menuView that
                    // showNativeAd then fills.
                    showMenuDialog();
                    showNativeAd(nativeAd, menuView);
            } else {
                showMenuDialog();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads settings, starts the ads and the chapter request, and records history. When offline,
     * it shows a toast and calls finish. When a VPN interface is active, it shows a toast and does
     * nothing else, so ready stays 0 and the page stays blank. The intent's chapterHidden has to
     * contain a '#', because the part after it is read as the URL.
     */
    @SuppressLint("NewApi")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fullpage_ori);
        // hashKey is derived by ApiUrlProvider from the package name and is used as a form-field
        // name in getParams.
        hashKey = new ApiUrlProvider().decryptValueN(context.getPackageName());
        this.requestQueue = Volley.newRequestQueue(context);
        // Every setting comes from the 'getmaids' preferences file; hashId and ads_ps_en are null
        // when missing.
        prefs = context.getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        hashId = prefs.getString("hashId", null);
        adsImage = prefs.getString("ads_ps_en", null);
        admobBanned = prefs.getBoolean("admob_banned",true);
        hideListChapter = prefs.getBoolean("hide_listchapter", true);
        interRead = prefs.getBoolean("inter_read", true);
        interRefresh = prefs.getBoolean("inter_refresh", true);
        fullpageBanner = prefs.getString("fullpage_banner", "atas");
        fullpageModeInter = prefs.getString("fullpage_mode_inter", "atas");
        isPlugin = prefs.getBoolean("isPlugin", true);

        // The helpers have to exist before isInHistory and saveHistory run below. Constructing a
        // SQLiteOpenHelper does not itself open a database.
        backupDbHelper = new NoveldaFrenchDbHelper(context);
        historyDbHelper = new NoveldaFrenchDbHelper(context);
        mangaDbHelper = new MangaFrenchDbHelper(context);
        chapterDbHelper = new ChapterFrenchDbHelper(context);
        spareChapterDbHelper = new ChapterFrenchDbHelper(context);
        webView = (WebView) findViewById(R.id.webView1);
        // After finish is called, the method still runs the VPN check, so a second toast can
        // follow the offline one.
        if (!isOnline(this)) {
            Toast.makeText(this, "You are offline ", Toast.LENGTH_SHORT).show();
            finish();
            if(isVpnActive()){
                Toast.makeText(getBaseContext(), "please disable your VPN", Toast.LENGTH_SHORT).show();
            }
        } else {
            if(isVpnActive()){
                Toast.makeText(getBaseContext(), "please disable your VPN", Toast.LENGTH_SHORT).show();
            } else {
            // The banner ad is drawn as soon as it loads, through the identity check in its
            // listener.
            nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_ads_native_banner));
            nativeBannerAd.setAdListener(new NativeAdListener() {
                public void onAdClicked(Ad ad) {

                }

                public void onAdLoaded(Ad ad) {
                    if (nativeBannerAd != null && nativeBannerAd == ad) {
                        showNativeBannerAd(nativeBannerAd);
                    }
                }

                public void onError(Ad ad, AdError adError) {

                }

                public void onLoggingImpression(Ad ad) {

                }

                public void onMediaDownloaded(Ad ad) {

                }
            });
            nativeBannerAd.loadAd();

            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
            // The interstitial is only loaded here. The menu buttons and refresh show it later, if
            // isAdLoaded reports true.
            interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_ads_inter));
            interstitialAd .loadAd();

            // The native ad is loaded now but not drawn. onBackPressed draws it into the menu
            // dialog once nativeAdLoaded is true.
            nativeAd = new NativeAd(this, getResources().getString(R.string.fb_ads_native));
            nativeAd.setAdListener(new NativeAdListener() {
                public void onAdClicked(Ad ad) {

                }

                public void onAdLoaded(Ad ad) {
                    if (nativeAd != null && nativeAd == ad) {
                       nativeAdLoaded = true;
                    }
                }

                public void onError(Ad ad, AdError adError) {
                   nativeAdLoaded = false;
                }

                public void onLoggingImpression(Ad ad) {

                }

                public void onMediaDownloaded(Ad ad) {

                }
            });
            nativeAd.loadAd();
            ready = 1;
            // A missing 'awal_fullpage' value means the info dialog has never been confirmed, so
            // it is shown now. The dialog sits over the page while the request below still runs.
            firstFullpage = prefs.getString("awal_fullpage", null);
            if (firstFullpage == null) {
                showInfoDialog();
            }
            // Every restart path in this class puts judul, mangaHidden, chapterHidden, idChapter
            // and total_chapter back into the intent, so a restarted screen finds the same keys.
            extras = getIntent().getExtras();
            judul = extras.getString("judul");
            chapterHidden = extras.getString("chapterHidden");
            mangaHidden = extras.getString("mangaHidden");
            idChapter = extras.getInt("idChapter");
            urlHidden = extras.getString("urlHidden");
            totalChapter = extras.getInt("total_chapter");
            // For example, 'Chapter 5 # x' gives chapterName 'Chapter 5' and urlHidden 'x'. The
            // value from the split replaces any urlHidden extra read just above.
            String[] split = chapterHidden.split("#");
            chapterName = split[0].trim();
            urlHidden = split[1].trim();
            // A chapter already in the history is neither saved again nor backed up again, so
            // reopening it keeps its original time. saveHistory runs before backupHistory so that
            // the rewritten file already lists the new chapter as its newest row.
            if (!isInHistory(mangaHidden, chapterHidden)) {
                saveHistory(judul,mangaHidden,chapterHidden,idChapter,totalChapter);
                backupHistory();
            }
            ApiUrlProvider apiUrlProvider = new ApiUrlProvider();
            // apiUrl also comes from ApiUrlProvider and is the target of the POST.
            apiUrl = apiUrlProvider.decryptValueD(context.getPackageName());
            // The body is built from getParams below.
            chapterRequest = new StringRequest(Request.Method.POST, apiUrl, new Response.Listener<String>() {
                public void onResponse(String str) {
                    try {
                        // A body that is not a JSON object throws here. The outer catch does
                        // nothing, so the page stays blank.
                        JSONObject jSONObject = new JSONObject(str);
                        try {
                            StringBuffer stringBuffer = new StringBuffer();
                            JSONArray jSONArray = jSONObject.getJSONArray("chapter");
                            // The first image is the ads_ps_en preference, placed before every
                            // chapter's pages. String.valueOf turns a missing preference into the
                            // text 'null'.
                            stringBuffer.append("<img src=\"" + TextUtils.htmlEncode(String.valueOf(adsImage)) + "\"/>");
                            for (int i = 0; i < jSONArray.length(); i++) {
                                JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                                // Each array element needs a 'url' string, which is Base64-decoded
                                // first when isPlugin is true. A missing 'chapter' array or 'url'
                                // key falls to the inner catch, so no page is loaded.
                                String url = decodeUrl(jSONObject2.getString("url"), isPlugin);
                                // htmlEncode escapes quotes and angle brackets so a URL cannot
                                // close the src attribute, e.g. a '"' becomes "&quot;".
                                stringBuffer.append("<img src=\"" + TextUtils.htmlEncode(String.valueOf(url)) + "\"/>");
                            }
                            imagesHtml = stringBuffer.toString();
                            // setWebContentsDebuggingEnabled is static, so it switches on remote
                            // debugging for every WebView in the app process, not only this one.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                WebView.setWebContentsDebuggingEnabled(true);
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            } else {
                                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            }
                            // The cache is cleared and then turned off, so each load fetches the
                            // images again, including after a refresh.
                            webView.clearCache(true);
                            webView.getSettings().setUseWideViewPort(true);
                            webView.getSettings().setAppCacheEnabled(false);
                            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.getSettings().setBuiltInZoomControls(true);
                            webView.getSettings().setLoadWithOverviewMode(true);
                            // SINGLE_COLUMN, together with the wide viewport and overview mode,
                            // lays the images out in one column fitted to the screen width.
                            // Built-in zoom lets the reader enlarge them.
                            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                            webView.getSettings().setDomStorageEnabled(true);
                            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                            webView.setScrollbarFadingEnabled(true);
                            webView.setWebChromeClient(new WebChromeClient() {
                                public void onProgressChanged(WebView webView, int i) {
                                    // Every progress update resets the title to 'Loading...', and
                                    // only progress 100 puts judul in its place, so the bar reads
                                    // 'Loading...' until the page finishes.
                                    getSupportActionBar().setTitle("Loading...");
                                    getSupportActionBar().setSubtitle(chapterName + " - Fran\u00e7ais");
                                    if (i == 100) {
                                        getSupportActionBar().setTitle(judul);
                                        getSupportActionBar().setSubtitle(chapterName + " - Fran\u00e7ais");
                                    }
                                }
                            });
                            // The page is a fixed head followed by the img tags. A null base URL
                            // loads it as about:blank. The CSS caps each image at the screen width
                            // and makes images block elements, so they stack vertically and
                            // centred.
                            webView.loadDataWithBaseURL(null, "<html><head><meta  charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style>img{max-width: 100%; width:auto; height: auto;}a,img {display: block;}img {border: 0;}img:not([src]) {visibility: hidden;}@-moz-document url-prefix() {img:-moz-loading {visibility: hidden;}</style></head><body><center>" + imagesHtml + "</center></body></html>", "text/html", "utf-8", null);
                        } catch (JSONException e) {
                                     e.printStackTrace();
                        }
                    } catch (JSONException e2) {

                    }
                }
            }, new Response.ErrorListener() {
                // A network error shows a toast; the page stays blank and the title is not updated.
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getBaseContext(), "Failed to load chapter, please tap refresh", Toast.LENGTH_LONG).show();
                }
            }) {
                // Form fields: 'manga' carries urlHidden, and a second field named by hashKey
                // carries hashId. Volley calls this while building the body, after onCreate has
                // set both values.
                protected Map<String, String> getParams() {
                    HashMap hashMap = new HashMap();
                    hashMap.put("manga", urlHidden);
                    hashMap.put(hashKey, hashId);
                    return hashMap;
                }

                // HIGH priority lets this request be dispatched ahead of lower-priority requests
                // waiting in the same queue.
                public Request.Priority getPriority() {
                    return Request.Priority.HIGH;
                }
            };
            // A retry count of -1 leaves DefaultRetryPolicy no attempts after the first failure,
            // so an error reaches the error listener without a retry.
            chapterRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The tag lets queued requests be cancelled as a group through cancelAll with the same
            // tag.
            chapterRequest.setTag("TAG");
            requestQueue.add(chapterRequest);
        }
        }
    }

    /**
     * The list-chapter item is hidden whenever hide_listchapter is true, which is also its default
     * when the preference is missing.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fullpage_baru, menu);
        MenuItem findItem = menu.findItem(R.id.list_chapter);
        if(hideListChapter) {
            findItem.setVisible(false);
        }
        return true;
    }

    /**
     * Releases each ad object and stops the request queue's dispatchers before the superclass
     * call.
     */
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
            if (nativeBannerAd != null) {
                nativeBannerAd.unregisterView();
                nativeBannerAd = null;

            }
            if (requestQueue != null) {
                requestQueue.stop();
            }
            super.onDestroy();
    }

    /**
     * Refresh restarts this activity with the same extras, which repeats onCreate's request and
     * reloads the page, going through the interstitial first when one has loaded. Every item,
     * refresh included, still returns the superclass result.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.refresh) {
            // interstitialAd stays null when onCreate skipped ad setup because a VPN was detected,
            // so the null check is needed here before isAdLoaded is called.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    public void onAdClicked(Ad ad) {
                    }

                    public void onAdLoaded(Ad ad) {
                    }

                    // onError restarts without showing the ad, so a failed interstitial does not
                    // block the refresh.
                    public void onError(Ad ad, AdError adError) {
                        Intent intent = new Intent(context, fullpageFrench.class);
                        intent.putExtra("judul", judul);
                        intent.putExtra("judulHidden", judul);
                        intent.putExtra("mangaHidden", mangaHidden);
                        intent.putExtra("chapterHidden", chapterHidden);
                        intent.putExtra("idChapter", idChapter);
                        intent.putExtra("total_chapter", totalChapter);
                        startActivity(intent);
                        finish();
                    }

                    // The ad is destroyed and cleared before the restart, so the finishing
                    // instance holds no live interstitial.
                    public void onInterstitialDismissed(Ad ad) {
                        interstitialAd.destroy();
                        interstitialAd = null;
                        Intent intent = new Intent(context, fullpageFrench.class);
                        intent.putExtra("judul", judul);
                        intent.putExtra("judulHidden", judul);
                        intent.putExtra("mangaHidden", mangaHidden);
                        intent.putExtra("chapterHidden", chapterHidden);
                        intent.putExtra("idChapter", idChapter);
                        intent.putExtra("total_chapter", totalChapter);
                        startActivity(intent);
                        finish();
                    }

                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    public void onLoggingImpression(Ad ad) {
                    }
                });
            } else {
                Intent intent = new Intent(context, fullpageFrench.class);
                intent.putExtra("judul", judul);
                intent.putExtra("judulHidden", judul);
                intent.putExtra("mangaHidden", mangaHidden);
                intent.putExtra("chapterHidden", chapterHidden);
                intent.putExtra("idChapter", idChapter);
                intent.putExtra("total_chapter", totalChapter);
                startActivity(intent);
                finish();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        buildScreenName(judul,chapterHidden);
    }
}
