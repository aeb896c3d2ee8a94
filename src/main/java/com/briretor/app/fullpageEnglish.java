/*
 * Shows one chapter as a vertical column of images in a WebView, with ads, a reading-history
 * record and a navigation dialog around it. onCreate reads preferences, starts the ads, takes the
 * chapter identity from the launching intent and records it in SQLite if it is new. After
 * recording a new chapter it rebuilds a pipe-separated text backup of the whole history table.
 * ChapterHtmlTask then downloads the chapter page off the UI thread, collects its img src values
 * into imagesHtml, and onPostExecute loads them as generated HTML. Once setup has run, Back opens
 * showChapterDialog, whose buttons restart this same activity for a neighbouring chapter or finish
 * it, usually after an interstitial. The fields title, mangaKey, chapterKey, chapterId and
 * totalChapters are set once in onCreate and then read by the dialog, the refresh item and the
 * fetch.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * The chapter identity and ad objects are kept in fields because the background task, the dialog
 * button listeners and the menu handler all run after onCreate has returned and read them from
 * there.
 */
public class fullpageEnglish extends AppCompatActivity {

    /**
     * Created and loaded in onCreate, and filled into the activity layout only from its own
     * onAdLoaded callback; onDestroy unregisters it and drops the reference.
     */
    private NativeBannerAd nativeBannerAd;

    /**
     * Interstitial shown before most exits and restarts. Handlers check isAdLoaded and act at once
     * when it is false. After a dismissal the ad is destroyed and set to null, because every path
     * that shows it then finishes this activity.
     */
    private InterstitialAd interstitialAd;
    /**
     * Container and inflated view for the banner, assigned in populateBannerAd each time a banner
     * loads.
     */
    private NativeAdLayout bannerAdContainer;
    private LinearLayout bannerAdView;

    /**
     * Native ad shown inside the Back dialog, only once nativeAdLoaded is true; the same object is
     * reused for every dialog opening.
     */
    private NativeAd nativeAd ;
    private NativeAdLayout nativeAdContainer;
    private LinearLayout nativeAdView;


    /**
     * Both buttons are looked up again from the new dialogView on each showChapterDialog call;
     * their text and click action depend on where the chapter sits in the series.
     */
    Button buttonSecond;
    Button buttonFirst;
    String bannerSetting;
    String interModeSetting;
    Bundle intentExtras;
    boolean interReadEnabled;
    WebView webView;
    /**
     * Used twice: as the URL the task downloads, and as the base URL for the generated HTML, so
     * relative image paths resolve against the chapter page.
     */
    String pageUrl;
    /**
     * Written on the background thread by fetchChapterHtml and read by onPostExecute. It stays
     * null when the response is not 200 or reading fails.
     */
    String imagesHtml;
    /**
     * Read from the "ads_ps_en" preference and always emitted as the first image, above the
     * chapter images.
     */
    String adImageUrl;
    /**
     * Holds the "awal_fullpage" preference; null means the intro dialog has not yet been
     * confirmed.
     */
    String introShownFlag;

    boolean admobBanned;
    boolean isPlugin;
    /**
     * Separate helper used only by exportHistoryToBackup; the insert and lookup paths go through
     * novelDbHelper.
     */
    private NoveldaEnglishDbHelper novelDbHelperCopy;
    /**
     * The most recently inflated dialog layout. onBackPressed passes it to populateNativeAd right
     * after showChapterDialog, so it must be assigned first.
     */
    View dialogView;
    private ChapterEnglishDbHelper chapterDbHelperCopy;
    private SQLiteDatabase novelDatabaseCopy;
    MediaView mediaView;

    /**
     * Set true only when the callback's ad is the current nativeAd object, and set false again on
     * a load error; onBackPressed uses it to decide whether to fill the dialog's ad slot.
     */
    boolean nativeAdLoaded = false;
    RecyclerView recyclerRekom=null;
    RecyclerView.LayoutManager layoutManagerRekom;
    RecyclerView.Adapter adapterRekom=null;

    /**
     * Four parallel lists for the recommendation row: index i in each list describes the same
     * entry. They are cleared and refilled on every dialog opening.
     */
    ArrayList<String> recomTitles=new ArrayList<>();
    ArrayList<String> recomImages=new ArrayList<>();
    ArrayList<String> recomGenres=new ArrayList<>();
    ArrayList<String> recomHiddenKeys=new ArrayList<>();

    RecyclerView recyclerNew=null;
    RecyclerView.LayoutManager layoutManagerNew;
    RecyclerView.Adapter adapterNew=null;

    /**
     * Parallel lists for the newly-added row, kept in step the same way as the recommendation
     * lists.
     */
    ArrayList<String> newTitles=new ArrayList<>();
    ArrayList<String> newImages=new ArrayList<>();
    ArrayList<String> newGenres=new ArrayList<>();
    ArrayList<String> newHiddenKeys=new ArrayList<>();
    private MangaEnglishDbHelper mangaDbHelper;
    private SQLiteDatabase mangaDatabase;
    private RekomendasiEnglishDbHelper recommendationDbHelper;
    private SQLiteDatabase recommendationDatabase;
    SharedPreferences prefs;
    /**
     * Manga identifier from the intent; it becomes part of the page URL and is matched against
     * ikeya and ihiddenkomik in the databases.
     */
    String mangaKey= null;
    boolean interRefreshEnabled;
    /**
     * Stays 0 until onCreate has started the ads; any other value makes Back open the navigation
     * dialog instead of closing.
     */
    int loadState =0;
    String packageKey;
    /**
     * Chapter identifier from the intent; it ends the page URL and is matched against ichapter in
     * the history table.
     */
    String chapterKey= null;
    String title= null;
    String originalTitle= null;
    /**
     * The chapter's position number, compared with ino for neighbour lookups and with
     * totalChapters to choose the dialog layout; getInt gives 0 when the extra is absent.
     */
    int chapterId= 0;
    /**
     * The initializer runs at construction, so this holds the activity itself; listeners use it as
     * the Context for dialogs and new intents.
     */
    Context context = this;
    int spareCounter=0;
    /**
     * Number of chapters, passed in by the launcher and handed on unchanged to every restart
     * intent.
     */
    int totalChapters=0;
    boolean spareFlag=false;

    private MangaEnglishDbHelper mangaDbHelperCopy;

    /**
     * Decodes standard Base64 and builds the String with the platform default charset. UTF-8 is
     * always supported in Java, so the catch is never reached in practice; if it were, the empty
     * array would give an empty result.
     */
    private String decodeBase64(String base64) {
        byte[] data = new byte[0];
        try {
            data = Base64.decode(base64.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {

        }
        return new String(data);
    }



    /**
     * Fills the dialog's ad slot: it inflates fb_native into the container found inside adView,
     * adds a fresh AdOptionsView, copies the ad's text fields into the layout and registers the
     * title and call-to-action as click targets. unregisterView comes first because the same
     * nativeAd may still be registered to a view from an earlier Back press.
     */
    private void populateNativeAd(NativeAd nativeAd, View adView) {

        nativeAd.unregisterView();

        // Looked up inside adView rather than the activity because the container belongs to the
        // dialog layout.
        nativeAdContainer = adView.findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false and then added explicitly, so the container receives
        // exactly one copy per call.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.fb_native, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);

        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdContainer);
        // Clearing first keeps a single AdOptionsView in the slot even if the view is populated
        // again.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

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
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Same pattern as populateNativeAd, but for the banner in the activity's own layout, and
     * without a media view. It is reached only from the banner's onAdLoaded after the identity
     * check.
     */
    private void populateBannerAd(NativeBannerAd nativeAd) {

        nativeAd.unregisterView();

               // Add the Ad view into the ad container.
        bannerAdContainer = (NativeAdLayout)findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        bannerAdView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, bannerAdContainer, false);
        bannerAdContainer.addView(bannerAdView);

        // Create native UI using the ad metadata.
        RelativeLayout adChoicesContainer = bannerAdView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, bannerAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Set the Text.
        TextView nativeAdTitle =  bannerAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext =  bannerAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel =  bannerAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon =  bannerAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction =  bannerAdView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE keeps the banner layout stable when there is no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(bannerAdView, nativeAdIcon, clickableViews);
    }

    /**
     * Returns true only when the system service exists and reports an active network that is
     * connected; no active network gives false.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }



    /**
     * Escapes the five characters that could end or break a double-quoted HTML attribute, so an
     * src value stays inside its quotes. For example, a"b becomes a&quot;b. A null input returns
     * the literal text "null" instead of throwing.
     */
    private String escapeAttribute(String value) {
        if (value == null) {
            return "null";
        }
        // Sized to the input length; each escape adds characters and the builder grows as needed.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Builds the label "English - Full Page " + title + " - " + chapter; for example, title One
     * and chapter 5 give "English - Full Page One - 5". Null arguments appear as the text null.
     */
    private void buildScreenLabel(String title, String chapter) {
        String label = "English - Full Page "+title+" - "+chapter;
    }

    /**
     * Non-cancelable dialog whose only button writes "awal_fullpage" = "ya". onCreate shows it
     * only while that preference is null, so after one confirmation it is not shown again.
     */
    private void showIntroDialog(){
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.info_nextpage, null);

        ImageView imga = (ImageView)view.findViewById(R.id.imga);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(view);

        dialogBuilder.setCancelable(false)
                .setNegativeButton("Yes, understood", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Uses the same "getmaids" preferences file that onCreate reads the flag
                        // from.
                        SharedPreferences.Editor editor = getSharedPreferences("getmaids", Context.MODE_PRIVATE).edit();
                        editor.putString("awal_fullpage", "ya");
                        // commit writes synchronously, so the flag is on disk before the dialog
                        // closes.
                        editor.commit();
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Reassigned by each neighbour lookup, which opens and closes its own database handle.
     */
    private ChapterEnglishDbHelper chapterDbHelper;
    private SQLiteDatabase chapterDatabase;


    /**
     * Returns the key of the first row with a higher ino for this manga, or null when there is
     * none. Ascending order puts the nearest higher ino first.
     */
    public String getNextChapterKey(int currentChapter, String hiddenMangaKey) {
        String nextChapterKey = null;
        // Opened for each call and closed before returning; showChapterDialog can call this
        // several times, once for the button label and again on each click.
        chapterDatabase = chapterDbHelper.getWritableDatabase();
        // Example: stored ino values 4, 6 and 9 with currentChapter 5 give the key of the row with
        // ino 6; with currentChapter 9 no row matches and null is returned.
        Cursor cursor = chapterDatabase.rawQuery("SELECT ihiddenchapter FROM userChapterEnglish WHERE ino > ? and ihiddenkomik=? order by ino asc", new String[]{String.valueOf(currentChapter), String.valueOf(hiddenMangaKey)});
        if (cursor != null && cursor.moveToFirst()) {
            nextChapterKey = cursor.getString(0);
        }
        cursor.close();
        chapterDatabase.close();
        return nextChapterKey;
    }

private NoveldaEnglishDbHelper novelDbHelper;



    /**
     * The delete must come before the export because both append helpers open the file in append
     * mode; without it, each export would add another copy of every history row. onCreate calls
     * this right after inserting a new history row.
     */
    public void resetBackupFiles() {
            // clear last_en.txt then back up everything
            new File(Environment.getExternalStorageDirectory() + "/backupmangacan/").mkdirs();
            File file1 = new File("/sdcard/backupmangacan/last_en.txt");
            file1.delete();
            exportHistoryToBackup();
    }
    private SQLiteDatabase novelDatabase;

    /**
     * Inserts one history row for this chapter. The title goes into both ijudul and imanga, the
     * manga key into ikeya, and the position and total into ino and itotalchapter.
     */
    public void saveNovelHistory(String judul, String mangaKey, String chapterKey, int id, int total) {
        novelDatabase = novelDbHelper.getWritableDatabase();
        ContentValues insVal = new ContentValues();
                // Zero-padded year-first format, so text order equals time order; the ORDER BY
                // iwaktu DESC in exportHistoryToBackup depends on this.
                String waktu = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        insVal.put("ijudul", judul);
        insVal.put("imanga", judul);
        insVal.put("ichapter", chapterKey);
        insVal.put("iwaktu", waktu);
        insVal.put("ikeya", mangaKey);
        insVal.put("ino", id);
        insVal.put("itotalchapter", total);
        novelDatabase.insert("userNoveldaEnglish", null, insVal);
        novelDatabase.close();
    }

    /**
     * Writes one history record as nine pipe-separated fields in the order title, manga, chapter,
     * time, key, page, full-page flag, number, total. For example, A, A, 12, t, k, 0, null, 3, 10
     * become A|A|12|t|k|0|null|3|10. Null strings are written as the text null.
     */
    public void appendBackupEntry(String ijudul,
                                  String imanga,
                                  String ichapter,
                                  String iwaktu,
                                  String imangakey,
                                  int ipage,
                                  String ifullpage,
                                  int ino,
                                  int itotalc) {
        // append the record without a trailing newline
        String dataline = ijudul + "|" + imanga + "|" + ichapter + "|"
                + iwaktu + "|" + imangakey + "|" + ipage + "|" + ifullpage + "|" + ino + "|" + itotalc;
        FileOutputStream out = null;
        try {
            // Append mode, opened and closed once per record.
            out = new FileOutputStream("/sdcard/backupmangacan/last_en.txt", true);
            // getBytes uses the platform default charset.
            out.write(dataline.getBytes());
        } catch (FileNotFoundException e) {
            // Any open or write error is only printed; the record is dropped and the export loop
            // continues with the next row.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * True when at least one history row matches both the chapter key and the manga key. On an
     * SQLException it shows a toast and returns false, so onCreate then treats the chapter as new.
     */
    public boolean isChapterSaved(String mangaHidden, String chapterHidden) {
        novelDatabase = novelDbHelper.getWritableDatabase();
        boolean isSaved = false;
        try {
            Cursor data = novelDatabase.rawQuery("SELECT * FROM userNoveldaEnglish WHERE ichapter=? and ikeya=?", new String[]{String.valueOf(chapterHidden), String.valueOf(mangaHidden)});
            // moveToFirst is true only when the query returned a row, which serves as the
            // existence test.
            isSaved = data.moveToFirst();
            data.close();
            novelDatabase.close();
        } catch (SQLException e) {
            Toast.makeText(getApplicationContext(), "SQL ERROR", Toast.LENGTH_LONG).show();
        }
        return isSaved;
    }

    /**
     * Mirror of getNextChapterKey: rows with a lower ino in descending order, so the first is the
     * nearest lower one. Example: stored ino 1, 2 and 4 with currentChapter 5 give the key at ino
     * 4; with currentChapter 1 the result is null.
     */
    public String getPreviousChapterKey(int currentChapter, String hiddenMangaKey){
        String nextChapterKey = null;
        chapterDatabase = chapterDbHelper.getWritableDatabase();
        Cursor cursor = chapterDatabase.rawQuery("SELECT ihiddenchapter FROM userChapterEnglish WHERE ino < ? and ihiddenkomik=? order by ino desc", new String[]{String.valueOf(currentChapter), String.valueOf(hiddenMangaKey)});
        if (cursor != null && cursor.moveToFirst()) {
            nextChapterKey = cursor.getString(0);
        }
        cursor.close();
        chapterDatabase.close();
        return nextChapterKey;
    }



    /**
     * Reads every history row newest first and appends each to the backup file. All rows but the
     * last end with a newline, so the file holds one line per row and no trailing newline. The
     * file must already be empty, which resetBackupFiles arranges.
     */
    public void exportHistoryToBackup() {
        novelDatabaseCopy = novelDbHelperCopy.getWritableDatabase();
        Cursor c = novelDatabaseCopy.rawQuery("SELECT * FROM userNoveldaEnglish order by iwaktu DESC", null);
        int rowCount = c.getCount();
        // Counts rows from 1. The test last > rowCount - 1 holds only when last equals rowCount.
        // With 3 rows: 1 > 2 and 2 > 2 are false, so those rows get newlines, and 3 > 2 picks the
        // final row. With a single row, 1 > 0 selects it at once.
        int last = 1;
        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                do {
                    String id = c.getString(c.getColumnIndex("id"));
                    String ijudul = c.getString(c.getColumnIndex("ijudul"));
                    String imanga = c.getString(c.getColumnIndex("imanga"));
                    String ichapter = c.getString(c.getColumnIndex("ichapter"));
                    String iwaktu = c.getString(c.getColumnIndex("iwaktu"));
                    String imangakey = c.getString(c.getColumnIndex("ikeya"));
                    int ipage = c.getInt(c.getColumnIndex("ipage"));
                    String ifullpage = c.getString(c.getColumnIndex("ifullpage"));
                    int ino = c.getInt(c.getColumnIndex("ino"));
                    int itotal = c.getInt(c.getColumnIndex("itotalchapter"));
                    if (last > rowCount - 1) {
                        // last row: written without a trailing newline
                        appendBackupEntry(ijudul,
                                imanga,
                                ichapter,
                                iwaktu,
                                imangakey,
                                ipage,
                                ifullpage,
                                ino,
                                itotal);
                    } else {
                        // other rows end with a newline
                        appendBackupEntryLine(ijudul,
                                imanga,
                                ichapter,
                                iwaktu,
                                imangakey,
                                ipage,
                                ifullpage,
                                ino,
                                itotal);
                    }
                    last++;
                } while (c.moveToNext());
            }
        }
        c.close();
        novelDatabaseCopy.close();
    }

    /**
     * Same record format as appendBackupEntry, followed by a newline; used for every row except
     * the last.
     */
    public void appendBackupEntryLine(String ijudul,
                                      String imanga,
                                      String ichapter,
                                      String iwaktu,
                                      String imangakey,
                                      int ipage,
                                      String ifullpage,
                                      int ino,
                                      int itotalc) {
        String dataline = ijudul + "|" + imanga + "|" + ichapter + "|"
                + iwaktu + "|" + imangakey + "|" + ipage + "|" + ifullpage + "|" + ino + "|" + itotalc + "\n";
        FileOutputStream out = null;
        try {
            // Append mode, so the export builds the file row by row.
            out = new FileOutputStream("/sdcard/backupmangacan/last_en.txt", true);
            out.write(dataline.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Walks the network interfaces and returns true when an interface name contains "tun", "ppp"
     * or "pptp". iface changes only for interfaces that are up, and the test runs on every pass
     * with the latest up name. An enumeration error is printed and the result is false.
     */
    public boolean isVpnActive() {
        String iface = "";
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp())
                    iface = networkInterface.getName();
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
     * For each 'manga_new' row in the recommendation table, looks up the matching manga rows by
     * hidden key and appends title, image, genre and key to the four new* lists. A key with no
     * manga row adds nothing, and one with several rows adds several. The lists are not cleared
     * here; showChapterDialog clears them first.
     */
    public void loadNewlyAdded(){
        mangaDbHelper = new MangaEnglishDbHelper(context);
        recommendationDbHelper = new RekomendasiEnglishDbHelper(context);
        String hidden = null;
        String uJudul = null;
        String uGambar = null;
        String uGenre=null;
        recommendationDatabase = recommendationDbHelper.getWritableDatabase();
        Cursor recom = recommendationDatabase.rawQuery("SELECT * FROM userRekomendasiEnglish where ikategori='manga_new'", null);
        if (recom.getCount() != 0) {
            if (recom.moveToFirst()) {
                do {
                    hidden = recom.getString(recom.getColumnIndex("ihidden"));
                    // The manga database is opened and closed once per recommendation row inside
                    // the loop.
                    mangaDatabase = mangaDbHelper.getWritableDatabase();
                    Cursor novel = mangaDatabase.rawQuery("SELECT ijudul,igambar,igenre FROM userMangaEnglish where ihiddenkomik=?", new String[]{String.valueOf(hidden)});
                    if (novel.getCount() != 0) {
                        if (novel.moveToFirst()) {
                            do {
                                uJudul = novel.getString(novel.getColumnIndex("ijudul"));
                                uGambar = novel.getString(novel.getColumnIndex("igambar"));
                                uGenre = novel.getString(novel.getColumnIndex("igenre"));
                                newTitles.add(uJudul);
                                newImages.add(uGambar);
                                newGenres.add(uGenre);
                                newHiddenKeys.add(hidden);
                            } while (novel.moveToNext());
                        }
                    }
                    novel.close();
                    mangaDatabase.close();
                } while (recom.moveToNext());
            }
        }

        recom.close();
        recommendationDatabase.close();
    }

    /**
     * Same procedure as loadNewlyAdded for the 'manga_rekomendasi' category, filling the four
     * recom* lists that the first horizontal row displays.
     */
    public void loadRecommendations(){
        mangaDbHelper = new MangaEnglishDbHelper(context);
        recommendationDbHelper = new RekomendasiEnglishDbHelper(context);
        String hidden = null;
        String uJudul = null;
        String uGambar = null;
        String uGenre=null;
        recommendationDatabase = recommendationDbHelper.getWritableDatabase();
        Cursor recom = recommendationDatabase.rawQuery("SELECT * FROM userRekomendasiEnglish where ikategori='manga_rekomendasi'", null);
        if (recom.getCount() != 0) {
            if (recom.moveToFirst()) {
                do {
                hidden = recom.getString(recom.getColumnIndex("ihidden"));
                mangaDatabase = mangaDbHelper.getWritableDatabase();
                Cursor novel = mangaDatabase.rawQuery("SELECT ijudul,igambar,igenre FROM userMangaEnglish where ihiddenkomik=?", new String[]{String.valueOf(hidden)});
                if (novel.getCount() != 0) {
                    if (novel.moveToFirst()) {
                        do {
                            uJudul = novel.getString(novel.getColumnIndex("ijudul"));
                            uGambar = novel.getString(novel.getColumnIndex("igambar"));
                            uGenre = novel.getString(novel.getColumnIndex("igenre"));
                            recomTitles.add(uJudul);
                            recomImages.add(uGambar);
                            recomGenres.add(uGenre);
                            recomHiddenKeys.add(hidden);
                        }
                        while (novel.moveToNext());
                    }
                }
                    novel.close();
                    mangaDatabase.close();
                }
                while (recom.moveToNext());
            }
        }

        recom.close();
        recommendationDatabase.close();
    }


    /**
     * Builds and shows the non-cancelable dialog opened by Back: two horizontal lists plus Cancel
     * and Back buttons. It then sets the two layout buttons by position. With one chapter, only
     * "Back to List Chapter" is shown. The last chapter gets back-to-list and previous, the first
     * chapter of several gets next and back-to-list, and any later chapter gets next and previous.
     * With no branch matching, the buttons keep their layout text and get no listener.
     */
    public void showChapterDialog(){
        LayoutInflater inflater = LayoutInflater.from(context);

        dialogView = inflater.inflate(R.layout.menu_select_indo, null);

        TextView textRekom = (TextView)dialogView.findViewById(R.id.rekom);
        TextView textNew = (TextView)dialogView.findViewById(R.id.newkomik);

        textRekom.setText("Recommendations");
        textNew.setText("Newly Added");
        RelativeLayout tengah = dialogView.findViewById(R.id.tengah);
         buttonFirst = dialogView.findViewById(R.id.button1);
         buttonSecond = dialogView.findViewById(R.id.button2);

        // Both loaders append, so clearing here keeps repeated Back presses from showing duplicate
        // entries.
        recomTitles.clear();
        recomImages.clear();
        recomGenres.clear();
        recomHiddenKeys.clear();
        newTitles.clear();
        newImages.clear();
        newGenres.clear();
        newHiddenKeys.clear();



        // The lists are filled before the adapter is created with references to them, so the first
        // layout already has the items.
        loadRecommendations();
        recyclerRekom = (RecyclerView) dialogView.findViewById(R.id.recycler_view_rekom);
        recyclerRekom.setHasFixedSize(true);
        // Horizontal, not reversed: one scrolling row per category.
        layoutManagerRekom = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        recyclerRekom.setLayoutManager(layoutManagerRekom);
        adapterRekom = new EnglishRecommendationAdapter(this,recomTitles,recomImages,recomGenres,recomHiddenKeys);
        recyclerRekom.setAdapter(adapterRekom);

        loadNewlyAdded();
        recyclerNew = (RecyclerView) dialogView.findViewById(R.id.recycler_view_new);
        recyclerNew.setHasFixedSize(true);
        layoutManagerNew = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        recyclerNew.setLayoutManager(layoutManagerNew);
        adapterNew = new EnglishRecommendationAdapter(this,newTitles,newImages,newGenres,newHiddenKeys);
        recyclerNew.setAdapter(adapterNew);




        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogView);
        // Not cancelable, so the dialog closes only through its own buttons.
        dialogBuilder.setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setPositiveButton("Back", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Destroyed and cleared because this instance has been shown; the
                            // activity is finishing anyway.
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
                }else{
                    finish();
                }
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        // totalChapters == 1 is tested before totalChapters == chapterId, so a one-chapter series
        // goes here even though its only chapter is also the last.
        if (totalChapters==1){
            buttonFirst.setText("Back to List Chapter");
            buttonFirst.setOnClickListener(new View.OnClickListener() {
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
                    }else{ finish();}
                }
            });
            // A single chapter has no neighbours, so the middle section and the second button are
            // hidden.
            tengah.setVisibility(View.GONE);
            buttonSecond.setVisibility(View.GONE);
        }else if (totalChapters==chapterId){
            buttonFirst.setText("Back to List Chapter");
            buttonFirst.setOnClickListener(new View.OnClickListener() {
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
                    }else{ finish();}
                }
            });
            // The label runs the lower-ino query now, and each click runs it again with a freshly
            // opened database.
            buttonSecond.setText("Chapter - " + getPreviousChapterKey(chapterId,mangaKey));
            buttonSecond.setOnClickListener(new View.OnClickListener() {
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

                                // Restarts this activity for the previous chapter. chapterHidden
                                // comes from the nearest lower ino, while idChapter is simply
                                // chapterId - 1.
                                Intent i = new Intent(context, fullpageEnglish.class);

                                i.putExtra("judul",title);
                                i.putExtra("judulHidden",title);
                                i.putExtra("mangaHidden", mangaKey);
                                i.putExtra("chapterHidden", getPreviousChapterKey(chapterId,mangaKey));
                                i.putExtra("idChapter",chapterId-1);
                                i.putExtra("total_chapter", totalChapters);


                                // Starting the new instance and then finishing this one replaces
                                // the screen instead of stacking copies on the back stack.
                                startActivity(i);
                                finish();
                            }

                            // A failed ad takes the same navigation as a dismissed one, so the
                            // click still leads somewhere.
                            @Override
                            public void onError(Ad ad, AdError adError) {

                                Intent i = new Intent(context, fullpageEnglish.class);

                                i.putExtra("judul",title);
                                i.putExtra("judulHidden",title);
                                i.putExtra("mangaHidden", mangaKey);
                                i.putExtra("chapterHidden", getPreviousChapterKey(chapterId,mangaKey));
                                i.putExtra("idChapter",chapterId-1);
                                i.putExtra("total_chapter", totalChapters);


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
                    }else{
                        // No ad ready: navigate to the previous chapter at once.
                        Intent i = new Intent(context, fullpageEnglish.class);

                        i.putExtra("judul",title);
                        i.putExtra("judulHidden",title);
                        i.putExtra("mangaHidden", mangaKey);
                        i.putExtra("chapterHidden", getPreviousChapterKey(chapterId,mangaKey));
                        i.putExtra("idChapter",chapterId-1);
                        i.putExtra("total_chapter", totalChapters);


                        startActivity(i);
                        finish();
                    }
                }
            });
        }else if (totalChapters>1&&chapterId==1){

                // Label and click both use the nearest higher ino; the restart passes chapterId +
                // 1 as the new position.
                buttonFirst.setText("Chapter - " + getNextChapterKey(chapterId,mangaKey));
                buttonFirst.setOnClickListener(new View.OnClickListener() {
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

                                    // Same extras the other navigation intents use, with only
                                    // chapterHidden and idChapter changed to the next chapter.
                                    Intent i = new Intent(context, fullpageEnglish.class);

                                    i.putExtra("judul",title);
                                    i.putExtra("judulHidden",title);
                                    i.putExtra("mangaHidden", mangaKey);
                                    i.putExtra("chapterHidden", getNextChapterKey(chapterId,mangaKey));
                                    i.putExtra("idChapter",chapterId+1);
                                    i.putExtra("total_chapter", totalChapters);


                                    startActivity(i);
                                    finish();
                                }

                                // An ad error falls through to the same navigation as a dismissal.
                                @Override
                                public void onError(Ad ad, AdError adError) {

                                    Intent i = new Intent(context, fullpageEnglish.class);

                                    i.putExtra("judul",title);
                                    i.putExtra("judulHidden",title);
                                    i.putExtra("mangaHidden", mangaKey);
                                    i.putExtra("chapterHidden", getNextChapterKey(chapterId,mangaKey));
                                    i.putExtra("idChapter",chapterId+1);
                                    i.putExtra("total_chapter", totalChapters);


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

                        }else{
                            // No ad ready: open the next chapter at once.
                            Intent i = new Intent(context, fullpageEnglish.class);

                            i.putExtra("judul",title);
                            i.putExtra("judulHidden",title);
                            i.putExtra("mangaHidden", mangaKey);
                            i.putExtra("chapterHidden", getNextChapterKey(chapterId,mangaKey));
                            i.putExtra("idChapter",chapterId+1);
                            i.putExtra("total_chapter", totalChapters);


                            startActivity(i);
                            finish();
                        }
                    }
                });
                // The second button here leaves the reader, after an interstitial when one is
                // loaded.
                buttonSecond.setText("Back to List Chapter");
                buttonSecond.setOnClickListener(new View.OnClickListener() {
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
                        }else{ finish();}
                    }
                });
            }else if(totalChapters>1&&chapterId>1){
                buttonFirst.setText("Chapter - " + getNextChapterKey(chapterId,mangaKey));
                buttonFirst.setOnClickListener(new View.OnClickListener() {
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

                                    // Builds the next-chapter intent, identical to the one in the
                                    // first-chapter branch.
                                    Intent i = new Intent(context, fullpageEnglish.class);

                                    i.putExtra("judul",title);
                                    i.putExtra("judulHidden",title);
                                    i.putExtra("mangaHidden", mangaKey);
                                    i.putExtra("chapterHidden", getNextChapterKey(chapterId,mangaKey));
                                    i.putExtra("idChapter",chapterId+1);
                                    i.putExtra("total_chapter", totalChapters);


                                    startActivity(i);
                                    finish();
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {

                                    Intent i = new Intent(context, fullpageEnglish.class);

                                    i.putExtra("judul",title);
                                    i.putExtra("judulHidden",title);
                                    i.putExtra("mangaHidden", mangaKey);
                                    i.putExtra("chapterHidden", getNextChapterKey(chapterId,mangaKey));
                                    i.putExtra("idChapter",chapterId+1);
                                    i.putExtra("total_chapter", totalChapters);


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

                        }else{
                            // No ad ready: open the next chapter at once.
                            Intent i = new Intent(context, fullpageEnglish.class);

                            i.putExtra("judul",title);
                            i.putExtra("judulHidden",title);
                            i.putExtra("mangaHidden", mangaKey);
                            i.putExtra("chapterHidden", getNextChapterKey(chapterId,mangaKey));
                            i.putExtra("idChapter",chapterId+1);
                            i.putExtra("total_chapter", totalChapters);


                            startActivity(i);
                            finish();
                        }
                    }
                });
                // Previous chapter, with the same lookup and chapterId - 1 rule as in the
                // last-chapter branch.
                buttonSecond.setText("Chapter - " + getPreviousChapterKey(chapterId,mangaKey));
                buttonSecond.setOnClickListener(new View.OnClickListener() {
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

                                    Intent i = new Intent(context, fullpageEnglish.class);

                                    i.putExtra("judul",title);
                                    i.putExtra("judulHidden",title);
                                    i.putExtra("mangaHidden", mangaKey);
                                    i.putExtra("chapterHidden", getPreviousChapterKey(chapterId,mangaKey));
                                    i.putExtra("idChapter",chapterId-1);
                                    i.putExtra("total_chapter", totalChapters);


                                    startActivity(i);
                                    finish();
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {

                                    Intent i = new Intent(context, fullpageEnglish.class);

                                    i.putExtra("judul",title);
                                    i.putExtra("judulHidden",title);
                                    i.putExtra("mangaHidden", mangaKey);
                                    i.putExtra("chapterHidden", getPreviousChapterKey(chapterId,mangaKey));
                                    i.putExtra("idChapter",chapterId-1);
                                    i.putExtra("total_chapter", totalChapters);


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
                        }else{
                            // No ad ready: open the previous chapter at once.
                            Intent i = new Intent(context, fullpageEnglish.class);

                            i.putExtra("judul",title);
                            i.putExtra("judulHidden",title);
                            i.putExtra("mangaHidden", mangaKey);
                            i.putExtra("chapterHidden", getPreviousChapterKey(chapterId,mangaKey));
                            i.putExtra("idChapter",chapterId-1);
                            i.putExtra("total_chapter", totalChapters);


                            startActivity(i);
                            finish();
                        }
                    }
                });
            }



    }

    /**
     * Downloads the chapter page in doInBackground and turns its images into HTML; onPostExecute
     * then configures and loads the WebView on the UI thread. AsyncTask makes the writes to
     * imagesHtml in the background step visible to onPostExecute.
     */
    private final class ChapterHtmlTask extends AsyncTask<String, Void, String> {
        /**
         * Only an HTTP 200 response is parsed. Other codes show a network toast, and an
         * IOException shows "Error Parsing"; in both cases imagesHtml keeps its earlier value.
         */
        private void fetchChapterHtml(String url) {
            try {
                URL targetUrl = new URL(url);
                // The result of openConnection is cast to HttpsURLConnection, so the URL must use
                // https.
                HttpsURLConnection urlConnection = (HttpsURLConnection) targetUrl.openConnection();
                if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    // Reads with the platform default charset. readLine drops line breaks, so the
                    // lines are joined directly, which keeps tags intact for parsing.
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuffer buffer = new StringBuffer();
                    String response = "";
                    while ((response = in.readLine()) != null) {
                        buffer.append(response);
                    }
                    in.close();
                    // Selects every img element in document order, so the page's image order is
                    // kept.
                    Elements imgTag = Jsoup.parse(buffer.toString()).select("img");
                    StringBuffer htmlBuffer = new StringBuffer();
                    int imgIndex = 1;
                    // The configured ad image is always first, before any chapter image.
                    htmlBuffer.append("<img src=\"" + escapeAttribute(adImageUrl) + "\"/>");
                    for (Element e : imgTag) {
                        int index = imgIndex++;
                        String p = e.attr("src");
                        // Two fixed site images are skipped by exact src match, so only the
                        // remaining page images are emitted.
                        if (p.equals("https://manganelo.com/themes/hm/images/logo-chap.png") ||
                        p.equals("https://manganelo.com/themes/hm/images/gohome.png")) continue;
                        // Escaping keeps a quote inside a src value from ending the attribute
                        // early.
                        htmlBuffer.append("<img src=\"" + escapeAttribute(p) + "\"/>");
                    }
                    // Assigned only after the whole loop, so a failure earlier in the method
                    // leaves the field unchanged.
                    imagesHtml = htmlBuffer.toString();
                } else {
                    // Toasts must be shown on the UI thread, and this method runs in
                    // doInBackground.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Network Not Available, Please Check your connection!", Toast.LENGTH_LONG).show();
                        }
                    });
                }

            } catch (IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Error Parsing", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected String doInBackground(String ... urls) {
            // Only the first URL is used; onCreate passes exactly one.
            fetchChapterHtml(urls[0]);
            // The returned string is not inspected; onPostExecute loads whatever imagesHtml holds.
            return "Executed";
        }

        @Override
        protected void onProgressUpdate(Void ... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(String result) {
            // Runs whether or not the fetch succeeded; the WebView is configured and loaded in
            // both cases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // hardware layer on API 19 and newer
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                // software layer on older versions
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            webView.getSettings().setBuiltInZoomControls(true);

            // The action bar shows "Loading..." while progress is below 100 and switches back to
            // the title at 100. The chapter key is the subtitle throughout.
            webView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                    getSupportActionBar().setTitle("Loading...");
                    getSupportActionBar().setSubtitle(chapterKey);
                    if(progress == 100) {
                        getSupportActionBar().setTitle(title);
                        getSupportActionBar().setSubtitle(chapterKey);
                    }
                 }

            });


            // The CSS scales each image to the screen width and displays images as blocks, so they
            // stack vertically, and it hides img elements without a src. pageUrl is both the base
            // URL and the history URL.
            webView.loadDataWithBaseURL(pageUrl, "<html><head><meta  charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style>img{max-width: 100%; width:auto; height: auto;}a,img {display: block;}img {border: 0;}img:not([src]) {visibility: hidden;}@-moz-document url-prefix() {img:-moz-loading {visibility: hidden;}</style></head><body><center>" + imagesHtml + "</center></body></html>", "text/html", "utf-8", pageUrl);

        }


    }

    @Override
    public void onBackPressed() {
        // Once set up, Back only opens the navigation dialog; it never closes the activity
        // directly. Leaving happens through the dialog's buttons.
        if(loadState !=0) {
            // The ad is filled only after showChapterDialog, because populateNativeAd looks up its
            // container in the dialogView that showChapterDialog has just assigned.
            if (nativeAdLoaded) {
                showChapterDialog();
                populateNativeAd(nativeAd, dialogView);
            } else {
                showChapterDialog();

            }
        } else {
            // loadState is still 0 when onCreate returned early, so Back behaves as usual and
            // closes the screen.
            super.onBackPressed();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps in order: read preferences, create database helpers, check network and VPN, start
        // the ads, mark setup done, maybe show the intro, read the extras, record history, then
        // start the download.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullpage_ori);


        prefs = getSharedPreferences("getmaids", MODE_PRIVATE);
        // Every boolean preference here defaults to true when never written.
        admobBanned = prefs.getBoolean("admob_banned", true);
        // hideListChapter is declared further down; its value is read later by
        // onCreateOptionsMenu.
        hideListChapter = prefs.getBoolean("hide_listchapter", true);
        interReadEnabled = prefs.getBoolean("inter_read", true);
        interRefreshEnabled = prefs.getBoolean("inter_refresh", true);
        // Null when the preference is absent; escapeAttribute then yields the text null for the
        // first img src.
        adImageUrl = prefs.getString("ads_ps_en", null);
        bannerSetting = prefs.getString("fullpage_banner", "atas");
        interModeSetting = prefs.getString("fullpage_mode_inter", "atas");

        isPlugin = prefs.getBoolean("isPlugin", true);

        ApiUrlProvider keys = new ApiUrlProvider();
        // Passes the package name through ApiUrlProvider.decryptValueJ.
        packageKey = keys.decryptValueJ(context.getPackageName());


        // The helpers are created before any branch, so the database methods can be called later
        // without null checks on the helpers.
        novelDbHelperCopy = new NoveldaEnglishDbHelper(context);
        novelDbHelper = new NoveldaEnglishDbHelper(context);
        mangaDbHelperCopy = new MangaEnglishDbHelper(context);
        chapterDbHelper = new ChapterEnglishDbHelper(context);
        chapterDbHelperCopy = new ChapterEnglishDbHelper(context);
        webView = findViewById(R.id.webView1);


        // finish does not end onCreate; the lines after it still run. Offline without a VPN, the
        // method returns. Offline with a VPN, a second toast appears and the method reaches its
        // end. Either way no ads, extras or download are set up.
        if (!isNetworkAvailable(this)) {
            Toast.makeText(this,
                    "You are offline ", Toast.LENGTH_SHORT).show();
            finish();
            if (!isVpnActive()) {
                return;
            }
            Toast.makeText(getBaseContext(), "please disable your VPN", Toast.LENGTH_SHORT).show();
        } else {
            // With a VPN up, onCreate returns before ads, extras and loading are set up. loadState
            // stays 0, so Back closes this screen.
            if (isVpnActive()) {
                Toast.makeText(getBaseContext(), "please disable your VPN", Toast.LENGTH_SHORT).show();
                return;
            } else {

                nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_ads_native_banner));
                nativeBannerAd.setAdListener(new NativeAdListener() {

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
                        // Native ad is loaded and ready to be displayed
                        if (nativeBannerAd == null || nativeBannerAd != ad) {
                            return;
                        }
                        populateBannerAd(nativeBannerAd);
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
                nativeBannerAd.loadAd();
                // On a fresh onCreate this is null; the check only matters if an interstitial
                // already exists.
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                    interstitialAd = null;
                }

                interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_ads_inter));
                // Loading is asynchronous; until it completes, isAdLoaded is false and every exit
                // path acts without an ad.
                interstitialAd.loadAd();

                nativeAd = new NativeAd(this, getResources().getString(R.string.fb_ads_native));
                nativeAd.setAdListener(new NativeAdListener() {

                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        // Native ad finished downloading all assets
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        nativeAdLoaded = false;
                        // Native ad failed to load
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Native ad is loaded and ready to be displayed
                        if (nativeAd == null || nativeAd != ad) {
                            return;
                        }
                        nativeAdLoaded = true;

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
                nativeAd.loadAd();
               // From here on Back opens the navigation dialog.
               loadState =1;
                // The intro is shown while the flag is still null; its button writes the flag.
                introShownFlag = prefs.getString("awal_fullpage", null);
                if (introShownFlag == null) {
                    showIntroDialog();
                }



                // Keys read here match those put by the navigation and refresh intents: "judul",
                // "chapterHidden", "mangaHidden", "idChapter" and "total_chapter".
                intentExtras = getIntent().getExtras();
                title = intentExtras.getString("judul");
                chapterKey = intentExtras.getString("chapterHidden");
                mangaKey = intentExtras.getString("mangaHidden");
                chapterId = intentExtras.getInt("idChapter");
                originalTitle = intentExtras.getString("judul");
                totalChapters = intentExtras.getInt("total_chapter");


                // Only a chapter not yet in history gets a row. The backup is rebuilt right after,
                // so the file includes the new row; restarting via refresh adds nothing.
                final boolean isSaved = isChapterSaved(mangaKey, chapterKey);
                if (!isSaved) {
                    saveNovelHistory(title, mangaKey, chapterKey,
                            chapterId,
                            totalChapters);
                    resetBackupFiles();
                }


                // The URL is a decoded fixed prefix followed by mangaKey, "/chapter_" and
                // chapterKey; for mangaKey k and chapterKey 3 it ends in k/chapter_3.
                pageUrl = decodeBase64("aHR0cHM6Ly9tYW5nYW5lbG8uY29tL2NoYXB0ZXIv") + mangaKey + "/chapter_" + chapterKey;

                // The network work runs off the UI thread; the page appears when onPostExecute
                // loads it.
                new ChapterHtmlTask().execute(pageUrl);

            }
        }
    }




    /**
     * Read in onCreate from "hide_listchapter", default true; when true the list_chapter menu item
     * is hidden.
     */
    boolean hideListChapter;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fullpage_baru, menu);
        // The item is looked up after inflation; hiding it keeps it in the menu but off screen.
        MenuItem menuItemToHide = menu.findItem(R.id.list_chapter);
        if(hideListChapter){
            menuItemToHide.setVisible(false);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Releases the ad objects before super.onDestroy; the banner is only unregistered and its
        // reference dropped.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        if(mediaView != null){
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

        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        switch (item.getItemId()) {

            // Refresh restarts this activity with the same extras, so the chapter is fetched
            // again; the history row already exists, so no new one is written.
            case R.id.refresh:
                // Unlike the dialog handlers, this one tests for null first, because the
                // interstitial may already have been destroyed and cleared.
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
                            Intent i = new Intent(context, fullpageEnglish.class);
                            i.putExtra("judul",title);
                            i.putExtra("judulHidden",title);
                            i.putExtra("mangaHidden", mangaKey);
                            i.putExtra("chapterHidden", chapterKey);
                            i.putExtra("idChapter",chapterId);
                            i.putExtra("total_chapter", totalChapters);


                            startActivity(i);
                            finish();
                        }

                        // An ad error still reloads the chapter.
                        @Override
                        public void onError(Ad ad, AdError adError) {

                            Intent i = new Intent(context, fullpageEnglish.class);

                            i.putExtra("judul",title);
                            i.putExtra("judulHidden",title);
                            i.putExtra("mangaHidden", mangaKey);
                            i.putExtra("chapterHidden", chapterKey);
                            i.putExtra("idChapter",chapterId);
                            i.putExtra("total_chapter", totalChapters);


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

                }else{

                    // No ad ready: reload at once.
                    Intent i = new Intent(context, fullpageEnglish.class);

                    i.putExtra("judul",title);
                    i.putExtra("judulHidden",title);
                    i.putExtra("mangaHidden", mangaKey);
                    i.putExtra("chapterHidden", chapterKey);
                    i.putExtra("idChapter",chapterId);
                    i.putExtra("total_chapter", totalChapters);


                    startActivity(i);
                    finish();
                }
                // After the break, the base handler is still called and its result is returned.
                break;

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
        // Runs on each resume. If onCreate returned early, title and chapterKey are still null,
        // and the concatenation then yields null text rather than an exception.
        buildScreenLabel(title, chapterKey);
    }

}
