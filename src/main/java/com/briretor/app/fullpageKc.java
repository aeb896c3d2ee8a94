/*
 * Shows one chapter as a single scrolling page. onCreate reads the chapter from the intent extras,
 * records it in the history table and rebuilds a text backup of that table. PageLoadTask then
 * downloads the chapter page with Jsoup on a background thread, collects its image addresses and
 * loads them into the WebView as generated HTML. Audience Network native, native banner and
 * interstitial ads (com.facebook.ads) are loaded in onCreate. Pressing back opens a dialog whose
 * buttons move to the neighbouring chapter, found by ino order in the chapter table, or leave the
 * screen; each action waits for an interstitial when one is loaded. Fields such as chapterIndex,
 * mangaHidden and interstitialAd are shared by onCreate, that dialog and the ad callbacks, so the
 * dialog depends on onCreate's online branch having run.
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

public class fullpageKc extends AppCompatActivity {
    /**
     * onCreate splits chapterHidden on "#": mangaName is the first segment, shown in the action
     * bar subtitle, and chapterId is the second. chapterUrl is set to chapterId and serves as both
     * the address Jsoup fetches and the WebView base URL. judul and mangaHidden are passed on
     * unchanged in every intent this screen starts.
     */
    String htmlContent, interModeSetting, bannerPosition, adsPsId,  mangaHidden,urlHidden, chapterUrl, chapterHidden, judul, mangaName, chapterId, introFlag, packageKey;
    WebView webView;
    /**
     * chapterIndex is compared with the ino column of the chapter table, and totalChapter is the
     * chapter count. Both come from the idChapter and total_chapter extras and are 0 when absent,
     * which is Bundle.getInt's default. showChapterDialog picks its button layout from these two
     * numbers.
     */
    int chapterIndex, totalChapter;
    /**
     * adLoaded becomes true only when the NativeAd callback reports that this same nativeAd
     * loaded, and false on its error. onBackPressed reads it to decide whether to fill the
     * dialog's native ad slot.
     */
    boolean adLoaded=false, admobBanned, hideListChapter, interRefresh, interRead, isPlugin;
    MediaView mediaView;
    private InterstitialAd interstitialAd;
    private NativeAdLayout nativeAdContainer, nativeBannerContainer;
    private LinearLayout nativeAdView, nativeBannerView;
    private NativeAd nativeAd;
    RecyclerView recomRecycler, newRecycler;
    RecyclerView.Adapter recomAdapter, newAdapter;
    RecyclerView.LayoutManager layoutManager1, layoutManager2;
    /**
     * The four recom lists are index-aligned: position i of each holds the title, image, genre and
     * hidden id of the same manga. showChapterDialog clears them, loadRecommendedList refills
     * them, and these same list objects are handed to the adapter. The new lists on the next line
     * follow the same rule with loadNewList.
     */
    ArrayList<String> recomTitles = new ArrayList<>(), recomImages = new ArrayList<>(), recomGenres = new ArrayList<>(), recomIds = new ArrayList<>();
    ArrayList<String> newTitles = new ArrayList<>(), newImages = new ArrayList<>(), newGenres = new ArrayList<>(),newIds = new ArrayList<>();

    /**
     * Each query method opens its database from a helper, runs its query and closes it again.
     * These fields therefore only hold the most recently opened handle and are closed between
     * calls.
     */
    private SQLiteDatabase chapterDb,mangaDb, novelDb, rekomDb, historyDb;
    private ChapterKcDbHelper chapterDbHelper, chapterDbHelper2;
    private MangaKcDbHelper mangaHelper, mangaDbHelper;
    private NoveldaKcDbHelper novelHelper, historyHelper;
    private RekomendasiKcDbHelper rekomDbHelper;

    private NativeBannerAd nativeBannerAd;

    /**
     * menuView is the layout of the most recently built back dialog. showNativeAd fills the native
     * ad container inside it, so showChapterDialog has to set it first.
     */
    View menuView;
    Button firstButton, secondButton;
    /**
     * Filled with generated img tags on the AsyncTask background thread and read by renderPage on
     * the UI thread. AsyncTask runs onPostExecute after doInBackground has finished, so renderPage
     * sees the completed buffer.
     */
    StringBuffer htmlBuffer;
    SharedPreferences prefs;
    String title = null;
    Bundle b;
    /**
     * The activity itself, used as the Context for dialogs, database helpers, toasts and intents.
     * This matters inside the anonymous listener classes, where this would name the listener
     * instead.
     */
    Context context = this;
    /**
     * initialized stays 0 until the ad objects have been created in onCreate. While it is 0,
     * onBackPressed closes the screen.
     */
    int pageNumber =0, initialized=0;
    boolean dialogShown = false;

    /**
     * Returns the text before the first "#", trimmed: "Ch 5 # abc" gives "Ch 5", and text without
     * "#" comes back whole but trimmed. The dialog uses it to label its chapter buttons with the
     * first segment of the neighbouring chapter's hidden value. text must not be null, since split
     * is called on it directly.
     */
    public static String stripHash(String text) {
        String lines[] = text.split("#");
        return lines[0].trim();
    }

    // Escapes a value for use inside a double-quoted HTML attribute.
    private static String escapeAttribute(String value) {
        // '&' is replaced before '"' so the '&' inside the inserted "&quot;" is not escaped a
        // second time. For example, a"b&c becomes a&quot;b&amp;c. A null value becomes the
        // four-character text "null" through String.valueOf.
        return String.valueOf(value).replace("&", "&amp;").replace("\"", "&quot;");
    }

    /**
     * Puts the loaded nativeAd into the back dialog. It unregisters any earlier view first,
     * because every back press inflates a new menuView and registers the same ad on it again. Only
     * the title and the call-to-action button are passed as clickable views; the media view and
     * icon view are handed to the SDK separately so it can render the ad's media.
     */
    private void showNativeAd(NativeAd nativeAd, View menuView) {
        nativeAd.unregisterView();
        nativeAdContainer = (NativeAdLayout) menuView.findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(fullpageKc.this);

        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout,nativeAdContainer,false);

        nativeAdContainer.addView(nativeAdView);

        // The container is cleared before the AdChoices view goes in at index 0, so it ends up
        // holding exactly one AdChoices view.
        LinearLayout adChoicesContainer = (LinearLayout) menuView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(fullpageKc.this, nativeAd, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = (AdIconView) nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView)nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView)nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView)nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView)nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action. Its text is set either way.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(
                nativeAdView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Shows the native banner in the activity's own layout rather than in a dialog. It is called
     * from the banner's onAdLoaded callback after the identity check there, and every call adds a
     * newly inflated view to the container.
     */
    private void showNativeBannerAd(NativeBannerAd nativeBannerAd) {
        nativeBannerAd.unregisterView();
        nativeBannerContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(fullpageKc.this);
        nativeBannerView = (LinearLayout) inflater.inflate(R.layout.native_banner_new,nativeBannerContainer,false);
        nativeBannerContainer.addView(nativeBannerView);
        RelativeLayout nativeAdChoicesContainer = (RelativeLayout) nativeBannerView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(fullpageKc.this, nativeBannerAd, nativeBannerContainer);
        nativeAdChoicesContainer.removeAllViews();
        nativeAdChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = (TextView) nativeBannerView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) nativeBannerView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) nativeBannerView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeIconView = (AdIconView) nativeBannerView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) nativeBannerView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // The banner form of registerViewForInteraction takes only the icon view and no media
        // view.
        nativeBannerAd.registerViewForInteraction(
                nativeBannerView,
                nativeIconView,
                clickableViews);
    }

    /**
     * Returns true only when a ConnectivityManager exists and reports an active network that is
     * connected. A missing service and no active network both give false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;
        if (cm != null) {
            NetworkInfo network = cm.getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                connected = true;
            }
        }
        return connected;

    }

    private void buildPageLabel(String judul, String contentPage) {
        String label = "English - Full Page " + judul + " - " + contentPage;
    }

    /**
     * Shows the one-time explanation dialog. Back and outside touches cannot cancel it, so only
     * its button closes it. That button stores "awal_fullpage" = "ya" in the same preferences file
     * onCreate reads, so onCreate's null check skips the dialog on later visits; commit writes
     * synchronously before the dialog is cancelled.
     */
    private void showIntroDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        View dialogView = inflater.inflate(R.layout.info_nextpage,null);
        final ImageView img = (ImageView) dialogView.findViewById(R.id.imga);
        builder.setView(dialogView);

        builder.setCancelable(false).setNegativeButton("Yes, understood", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                SharedPreferences.Editor editor = getSharedPreferences("getmaids", MODE_PRIVATE).edit();
                editor.putString("awal_fullpage", "ya");
                editor.commit();
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Finds the chapter after id2 in manga hidden2: rows with a larger ino are sorted ascending
     * and the first row's ihiddenchapter is returned. With ino values 3, 4 and 7 and id2 4, the
     * result is the row with ino 7. Returns null when no later row exists. The dialog calls this
     * again inside each click handler, so the value is read afresh at click time.
     */
    public String getNextChapter(int id2, String hidden2){
        chapterDb = chapterDbHelper.getWritableDatabase();
        Cursor cursor2 = chapterDb.rawQuery("SELECT ihiddenchapter FROM userChapterKc WHERE ino > ? and ihiddenkomik=? order by ino asc", new String[]{String.valueOf(id2), String.valueOf(hidden2)});
        String nextId = null;

        if (cursor2 != null && cursor2.moveToFirst()) {
            nextId = cursor2.getString(0);
        }
        cursor2.close();
        chapterDb.close();
        return nextId;
    }


    /**
     * Rebuilds the backup file from scratch. The backup directory is created if absent,
     * last_kc.txt is deleted, and exportHistory then appends every history row. Deleting first is
     * what keeps the file a single snapshot: both writers open it in append mode, so without the
     * delete each rebuild would add the whole history again.
     */
    public void resetBackup() {

        File myDir = new File(Environment.getExternalStorageDirectory() + "/backupmangacan/");
        myDir.mkdirs();

        File file = new File("/sdcard/backupmangacan/last_kc.txt");
        file.delete();
        exportHistory();
    }


    /**
     * Inserts one history row into userNoveldaKc, stamped with the current local time as
     * yyyy-MM-dd HH:mm:ss. In that format text order matches time order, which exportHistory's
     * ORDER BY iwaktu relies on. The title is stored in both ijudul and imanga, and the manga
     * value goes into ikeya, the column isChapterRead looks up.
     */
    public void saveHistory(String judul, String manga, String chapter, int no, int total) {
        String waktu1;
        novelDb = novelHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        waktu1 = sdf.format(Calendar.getInstance().getTime());

        contentValues.put("ijudul", judul);
        contentValues.put("imanga", judul);
        contentValues.put("ichapter", chapter);
        contentValues.put("iwaktu", waktu1);
        contentValues.put("ikeya", manga);
        contentValues.put("ino", no);
        contentValues.put("itotalchapter", total);
        novelDb.insert("userNoveldaKc", null, contentValues);
        novelDb.close();
    }

    /**
     * Appends one entry to last_kc.txt as nine "|"-separated fields with no line ending;
     * exportHistory uses it for the last row. The file is opened in append mode, written with the
     * platform default charset and closed in finally. I/O errors are only printed, so a failed
     * write leaves the file short without stopping the caller. Values that contain "|" are written
     * as they are.
     */
    public void appendBackupEntry(String judul, String manga, String chapter, String waktu, String lastRead, int maks, String genre, int no, int totalChapter) {
        String tes = judul + "|" + manga + "|" + chapter + "|" + waktu + "|" + lastRead + "|" + maks + "|" + genre + "|" + no + "|" + totalChapter;

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream("/sdcard/backupmangacan/last_kc.txt", true);
            fos.write(tes.getBytes());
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
     * Returns whether a history row already exists with this chapter in ichapter and this manga
     * value in ikeya. onCreate passes the same pair that saveHistory stores, so a chapter is
     * recorded only once however often it is opened. On SQLException a toast is shown and false is
     * returned.
     */
    public boolean isChapterRead(String hiddenReader, String chapter) {
        novelDb = novelHelper.getWritableDatabase();
        boolean success = false;
        try {
            Cursor cursor = novelDb.rawQuery("SELECT * FROM userNoveldaKc WHERE ichapter=? and ikeya=?", new String[]{String.valueOf(chapter), String.valueOf(hiddenReader)});
            success = cursor.moveToFirst();

            cursor.close();
            novelDb.close();

        } catch (SQLException e) {
            Toast.makeText(getApplicationContext(), "SQL ERROR", Toast.LENGTH_LONG).show();
        }

        return success;
    }

    /**
     * Mirror of getNextChapter: rows with a smaller ino are sorted descending, so the nearest
     * earlier one comes first. With ino values 2, 5 and 6 and id2 6, the result is the row with
     * ino 5. Returns null when no earlier row exists.
     */
    public String getPreviousChapter(int id2, String hidden2) {
        chapterDb = chapterDbHelper.getWritableDatabase();
        Cursor cursor2 = chapterDb.rawQuery("SELECT ihiddenchapter FROM userChapterKc WHERE ino < ? and ihiddenkomik=? order by ino desc", new String[]{String.valueOf(id2), String.valueOf(hidden2)});
        String prevId = null;

        if (cursor2 != null && cursor2.moveToFirst()) {
            prevId = cursor2.getString(0);
        }
        cursor2.close();
        chapterDb.close();
        return prevId;
    }

    /**
     * Writes every history row, newest first by iwaktu, into the backup file through the two
     * append writers. The fields are ijudul, imanga, ichapter, iwaktu, ikeya, ipage, ifullpage,
     * ino and itotalchapter, so ifullpage fills the parameter named genre. When the table is empty
     * nothing is written.
     */
    public void exportHistory() {

        historyDb = historyHelper.getWritableDatabase();
        Cursor cursor = historyDb.rawQuery("SELECT * FROM userNoveldaKc order by iwaktu DESC", null);
        int hit3 = cursor.getCount();

        if(cursor.getCount()==0) {

        } else {
            // x counts rows starting at 1, so x > hit3-1 holds only when x == hit3. With 3 rows,
            // rows 1 and 2 go through appendBackupEntryLine and row 3 through appendBackupEntry.
            int x = 1;

                    if (cursor.moveToFirst()) {
                        do {
                            String id4 = cursor.getString(cursor.getColumnIndex("id"));
                            String juduls = cursor.getString(cursor.getColumnIndex("ijudul"));
                            String mangas = cursor.getString(cursor.getColumnIndex("imanga"));
                            String chapters = cursor.getString(cursor.getColumnIndex("ichapter"));
                            String waktu = cursor.getString(cursor.getColumnIndex("iwaktu"));
                            String lastReadx = cursor.getString(cursor.getColumnIndex("ikeya"));
                            int maks = cursor.getInt(cursor.getColumnIndex("ipage"));
                            String linkHtml = cursor.getString(cursor.getColumnIndex("ifullpage"));
                            int no = cursor.getInt(cursor.getColumnIndex("ino"));
                            int chapterx = cursor.getInt(cursor.getColumnIndex("itotalchapter"));

                            // Every entry but the last is written with a trailing newline.
                            if(x > (hit3-1)) {
                                appendBackupEntry(juduls, mangas, chapters, waktu, lastReadx, maks, linkHtml, no, chapterx);
                            } else {
                                appendBackupEntryLine(juduls, mangas, chapters, waktu, lastReadx, maks, linkHtml, no, chapterx);
                            }
                            x = x+1;
                        } while (cursor.moveToNext());
                    }

        }
        cursor.close();
        historyDb.close();
    }


    /**
     * Same as appendBackupEntry but ends the entry with "\n". exportHistory's output therefore
     * separates entries by newlines with none after the last: three rows become two terminated
     * lines followed by one unterminated line.
     */
    public void appendBackupEntryLine(String judul, String manga, String chapter, String waktu, String lastRead, int maks, String genre, int no, int totalChapter) {
        String tes = judul + "|" + manga + "|" + chapter + "|" + waktu + "|" + lastRead + "|" + maks + "|" + genre + "|" + no + "|" + totalChapter + "\n";

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream("/sdcard/backupmangacan/last_kc.txt", true);
            fos.write(tes.getBytes());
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
     * Scans the network interfaces and returns true as soon as the current name contains "tun",
     * "ppp" or "pptp". iface only changes for interfaces that are up, so a down interface is
     * tested with the name of the last up interface before it. A down interface at the start is
     * tested against the empty string, which matches none. A SocketException gives false.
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
     * Once onCreate has set up the ads, back opens the chapter dialog instead of leaving; the
     * dialog's Back and chapter buttons are what finish the activity. When the native ad has
     * loaded it is placed into the dialog after showChapterDialog, because that call creates the
     * menuView it needs.
     */
    @Override
    public void onBackPressed() {
        if (initialized!=0 ) {
            if (adLoaded) {
                showChapterDialog();
                showNativeAd(nativeAd, menuView);
            }else {
                showChapterDialog();
            }
        } else {
            // Reached on onCreate's offline and VPN paths, where no ads or chapter data were set
            // up.
            super.onBackPressed();
        }
    }

    /**
     * Collects the manga marked 'manga_new' in the recommendation table. For each row, the manga
     * table is queried by that row's ihidden value and every match appends one entry to the four
     * new lists: a hidden id with no manga row adds nothing, and one with two rows adds two. The
     * lists are only appended to, so callers must clear them first, as showChapterDialog does.
     */
    public void loadNewList(){
        mangaDbHelper = new MangaKcDbHelper(context);
        rekomDbHelper = new RekomendasiKcDbHelper(context);
        rekomDb = rekomDbHelper.getWritableDatabase();
        Cursor cursor1 = rekomDb.rawQuery("SELECT * FROM userRekomendasiKc where ikategori='manga_new'", null);
        if (cursor1.getCount() == 0) {
        } else {
            if (cursor1.moveToFirst()) {
                do {
                    String hidden = cursor1.getString(cursor1.getColumnIndex("ihidden"));
                    mangaDb = mangaDbHelper.getWritableDatabase();
                    Cursor cursor2 = mangaDb.rawQuery("SELECT ijudul,igambar,igenre FROM userMangaKc where ihiddenkomik=?", new String[]{String.valueOf(hidden)});
                    if (cursor2.getCount() == 0) {
                    } else {
                        if (cursor2.moveToFirst()) {
                            do {
                                String judul = cursor2.getString(cursor2.getColumnIndex("ijudul"));
                                String gambar = cursor2.getString(cursor2.getColumnIndex("igambar"));
                                String genre = cursor2.getString(cursor2.getColumnIndex("igenre"));
                                newTitles.add(judul);
                                newImages.add(gambar);
                                newGenres.add(genre);
                                newIds.add(hidden);
                            } while (cursor2.moveToNext());
                        }
                    }
                    cursor2.close();
                    mangaDb.close();
                } while (cursor1.moveToNext());
            }
        }
        cursor1.close();
        rekomDb.close();
    }

    /**
     * Same join as loadNewList, for the 'manga_rekomendasi' category, filling the recom lists.
     */
    public void loadRecommendedList(){
        mangaDbHelper = new MangaKcDbHelper(context);
        rekomDbHelper = new RekomendasiKcDbHelper(context);
        rekomDb = rekomDbHelper.getWritableDatabase();
        Cursor cursor1 = rekomDb.rawQuery("SELECT * FROM userRekomendasiKc where ikategori='manga_rekomendasi'", null);
        if (cursor1.getCount() == 0) {
        } else {
            if (cursor1.moveToFirst()) {
                do {
                    String hidden = cursor1.getString(cursor1.getColumnIndex("ihidden"));
                    mangaDb = mangaDbHelper.getWritableDatabase();
                    Cursor cursor2 = mangaDb.rawQuery("SELECT ijudul,igambar,igenre FROM userMangaKc where ihiddenkomik=?", new String[]{String.valueOf(hidden)});
                    if (cursor2.getCount() == 0) {
                    } else {
                        if (cursor2.moveToFirst()) {
                            do {
                                String judul = cursor2.getString(cursor2.getColumnIndex("ijudul"));
                                String gambar = cursor2.getString(cursor2.getColumnIndex("igambar"));
                                String genre = cursor2.getString(cursor2.getColumnIndex("igenre"));
                                recomTitles.add(judul);
                                recomImages.add(gambar);
                                recomGenres.add(genre);
                                recomIds.add(hidden);
                            } while (cursor2.moveToNext());
                        }
                    }
                    cursor2.close();
                    mangaDb.close();
                } while (cursor1.moveToNext());
            }
        }
        cursor1.close();
        rekomDb.close();
    }

    /**
     * Builds and shows the back dialog with two horizontal lists and up to two chapter buttons.
     * The branches are tested in order: a single-chapter manga, then the last chapter
     * (chapterIndex equals totalChapter), then the first chapter, then any later one. With
     * totalChapter 10 and chapterIndex 4 the last branch applies. With chapterIndex 0 and
     * totalChapter 10 no branch matches, and the buttons keep their layout text with no listeners.
     */
    public void showChapterDialog() {
        menuView = LayoutInflater.from(context).inflate(R.layout.menu_select_indo, null);
        RelativeLayout rl = (RelativeLayout) menuView.findViewById(R.id.tengah);
        firstButton = (Button)menuView.findViewById(R.id.button1);
        secondButton = (Button)menuView.findViewById(R.id.button2);

        // The lists are cleared because they are fields reused across back presses and the loaders
        // only append. Without this, each press would repeat every entry.
        recomTitles.clear();
        recomImages.clear();
        recomGenres.clear();
        recomIds.clear();
        newTitles.clear();
        newImages.clear();
        newGenres.clear();
        newIds.clear();

        loadRecommendedList();
        recomRecycler = (RecyclerView)menuView.findViewById(R.id.recycler_view_rekom);
        recomRecycler.setHasFixedSize(true);
        layoutManager1 = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        recomRecycler.setLayoutManager(layoutManager1);
        // The adapter receives the list objects themselves, which loadRecommendedList filled just
        // before.
        recomAdapter = new KomikcastAdapter(this, recomTitles, recomImages, recomGenres, recomIds);
        recomRecycler.setAdapter(recomAdapter);

        loadNewList();
        newRecycler = (RecyclerView)menuView.findViewById(R.id.recycler_view_new);
        newRecycler.setHasFixedSize(true);
        layoutManager2 = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        newRecycler.setLayoutManager(layoutManager2);
        newAdapter = new KomikcastAdapter(this, newTitles, newImages, newGenres, newIds);
        newRecycler.setAdapter(newAdapter);

        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setView(menuView);
        // Cancel only closes the dialog, so the user keeps reading. setCancelable(false) means
        // back or an outside touch cannot dismiss it.
        builder1.setCancelable(false).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        // Back leaves the screen. When an interstitial is ready it is shown first, and finish runs
        // once it is dismissed or fails; otherwise finish runs at once. Every navigation button
        // below follows the same show-then-act pattern.
        builder1.setPositiveButton("Back", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // The used ad is destroyed and the field cleared before finishing, so
                            // onDestroy's null check skips it.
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

        final AlertDialog alertDialog1 = builder1.create();
        alertDialog1.show();

        // Single-chapter manga: the first button finishes the activity, and the tengah view and
        // the second button are hidden.
        if(totalChapter == 1) {
            firstButton.setText("Kembali ke List Chapter");
            firstButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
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
            rl.setVisibility(View.GONE);
            secondButton.setVisibility(View.GONE);
        } else if(totalChapter == chapterIndex) { //last chapter
            firstButton.setText("Kembali ke List Chapter");
            firstButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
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
            // The label is the first "#" segment of the previous chapter's hidden value, read from
            // the chapter table when the dialog is built.
            secondButton.setText("Chapter - " + stripHash(getPreviousChapter(chapterIndex, mangaHidden)));
            secondButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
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
                                // A new instance of this activity is started for the previous
                                // chapter and this one finishes, so chapters do not pile up on the
                                // back stack. idChapter is chapterIndex - 1. That equals the ino
                                // of the row getPreviousChapter returns only when ino values have
                                // no gaps. The next screen uses this number for its own neighbour
                                // lookups and button layout.
                                Intent gtIntent2 = new Intent(context, fullpageKc.class);
                                gtIntent2.putExtra("judul", judul);
                                gtIntent2.putExtra("judulHidden", judul);
                                gtIntent2.putExtra("mangaHidden", mangaHidden);
                                gtIntent2.putExtra("chapterHidden", getPreviousChapter(chapterIndex, mangaHidden));
                                gtIntent2.putExtra("idChapter", (chapterIndex - 1));
                                gtIntent2.putExtra("total_chapter", totalChapter);
                                startActivity(gtIntent2);
                                finish();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                Intent gtIntent2 = new Intent(context, fullpageKc.class);
                                gtIntent2.putExtra("judul", judul);
                                gtIntent2.putExtra("judulHidden", judul);
                                gtIntent2.putExtra("mangaHidden", mangaHidden);
                                gtIntent2.putExtra("chapterHidden", getPreviousChapter(chapterIndex, mangaHidden));
                                gtIntent2.putExtra("idChapter", (chapterIndex - 1));
                                gtIntent2.putExtra("total_chapter", totalChapter);
                                startActivity(gtIntent2);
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
                        Intent gtIntent2 = new Intent(context, fullpageKc.class);
                        gtIntent2.putExtra("judul", judul);
                        gtIntent2.putExtra("judulHidden", judul);
                        gtIntent2.putExtra("mangaHidden", mangaHidden);
                        gtIntent2.putExtra("chapterHidden", getPreviousChapter(chapterIndex, mangaHidden));
                        gtIntent2.putExtra("idChapter", (chapterIndex - 1));
                        gtIntent2.putExtra("total_chapter", totalChapter);
                        startActivity(gtIntent2);
                        finish();
                    }
                }
            });
        } else if ((totalChapter > 1) && (chapterIndex == 1)) { //chapter 1
            firstButton.setText("Chapter - " + stripHash(getNextChapter(chapterIndex, mangaHidden)));
            firstButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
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
                                Intent gtIntent2 = new Intent(context, fullpageKc.class);
                                gtIntent2.putExtra("judul", judul);
                                gtIntent2.putExtra("judulHidden", judul);
                                gtIntent2.putExtra("mangaHidden", mangaHidden);
                                gtIntent2.putExtra("chapterHidden", getNextChapter(chapterIndex, mangaHidden));
                                // chapterIndex + 1 becomes the next screen's chapterIndex. As in
                                // the previous-chapter case, it matches the row getNextChapter
                                // picked only when ino values are consecutive.
                                gtIntent2.putExtra("idChapter", (chapterIndex + 1));
                                gtIntent2.putExtra("total_chapter", totalChapter);
                                startActivity(gtIntent2);
                                finish();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                Intent gtIntent2 = new Intent(context, fullpageKc.class);
                                gtIntent2.putExtra("judul", judul);
                                gtIntent2.putExtra("judulHidden", judul);
                                gtIntent2.putExtra("mangaHidden", mangaHidden);
                                gtIntent2.putExtra("chapterHidden", getNextChapter(chapterIndex, mangaHidden));
                                gtIntent2.putExtra("idChapter", (chapterIndex + 1));
                                gtIntent2.putExtra("total_chapter", totalChapter);
                                startActivity(gtIntent2);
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
                        Intent gtIntent2 = new Intent(context, fullpageKc.class);
                        gtIntent2.putExtra("judul", judul);
                        gtIntent2.putExtra("judulHidden", judul);
                        gtIntent2.putExtra("mangaHidden", mangaHidden);
                        gtIntent2.putExtra("chapterHidden", getNextChapter(chapterIndex, mangaHidden));
                        gtIntent2.putExtra("idChapter", (chapterIndex + 1));
                        gtIntent2.putExtra("total_chapter", totalChapter);
                        startActivity(gtIntent2);
                        finish();
                    }
                }
            });

            secondButton.setText("Kembali ke List Chapter");
            secondButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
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
        } else if((totalChapter>1) && (chapterIndex > 1)) {
            firstButton.setText("Chapter - " + stripHash(getNextChapter(chapterIndex, mangaHidden)));
            firstButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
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
                                Intent gtIntent2 = new Intent(context, fullpageKc.class);
                                gtIntent2.putExtra("judul", judul);
                                gtIntent2.putExtra("judulHidden", judul);
                                gtIntent2.putExtra("mangaHidden", mangaHidden);
                                gtIntent2.putExtra("chapterHidden", getNextChapter(chapterIndex, mangaHidden));
                                gtIntent2.putExtra("idChapter", (chapterIndex + 1));
                                gtIntent2.putExtra("total_chapter", totalChapter);
                                startActivity(gtIntent2);
                                finish();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                Intent gtIntent2 = new Intent(context, fullpageKc.class);
                                gtIntent2.putExtra("judul", judul);
                                gtIntent2.putExtra("judulHidden", judul);
                                gtIntent2.putExtra("mangaHidden", mangaHidden);
                                gtIntent2.putExtra("chapterHidden", getNextChapter(chapterIndex, mangaHidden));
                                gtIntent2.putExtra("idChapter", (chapterIndex + 1));
                                gtIntent2.putExtra("total_chapter", totalChapter);
                                startActivity(gtIntent2);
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
                        Intent gtIntent2 = new Intent(context, fullpageKc.class);
                        gtIntent2.putExtra("judul", judul);
                        gtIntent2.putExtra("judulHidden", judul);
                        gtIntent2.putExtra("mangaHidden", mangaHidden);
                        gtIntent2.putExtra("chapterHidden", getNextChapter(chapterIndex, mangaHidden));
                        gtIntent2.putExtra("idChapter", (chapterIndex + 1));
                        gtIntent2.putExtra("total_chapter", totalChapter);
                        startActivity(gtIntent2);
                        finish();
                    }
                }
            });
            secondButton.setText("Chapter - " + stripHash(getPreviousChapter(chapterIndex, mangaHidden)));
            secondButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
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
                                Intent gtIntent2 = new Intent(context, fullpageKc.class);
                                gtIntent2.putExtra("judul", judul);
                                gtIntent2.putExtra("judulHidden", judul);
                                gtIntent2.putExtra("mangaHidden", mangaHidden);
                                gtIntent2.putExtra("chapterHidden", getPreviousChapter(chapterIndex, mangaHidden));
                                gtIntent2.putExtra("idChapter", (chapterIndex - 1));
                                gtIntent2.putExtra("total_chapter", totalChapter);
                                startActivity(gtIntent2);
                                finish();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                Intent gtIntent2 = new Intent(context, fullpageKc.class);
                                gtIntent2.putExtra("judul", judul);
                                gtIntent2.putExtra("judulHidden", judul);
                                gtIntent2.putExtra("mangaHidden", mangaHidden);
                                gtIntent2.putExtra("chapterHidden", getPreviousChapter(chapterIndex, mangaHidden));
                                gtIntent2.putExtra("idChapter", (chapterIndex - 1));
                                gtIntent2.putExtra("total_chapter", totalChapter);
                                startActivity(gtIntent2);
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
                        Intent gtIntent2 = new Intent(context, fullpageKc.class);
                        gtIntent2.putExtra("judul", judul);
                        gtIntent2.putExtra("judulHidden", judul);
                        gtIntent2.putExtra("mangaHidden", mangaHidden);
                        gtIntent2.putExtra("chapterHidden", getPreviousChapter(chapterIndex, mangaHidden));
                        gtIntent2.putExtra("idChapter", (chapterIndex - 1));
                        gtIntent2.putExtra("total_chapter", totalChapter);
                        startActivity(gtIntent2);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Sets the screen up in one of three ways. Offline: a toast, then finish; the method returns
     * unless a VPN interface is found, in which case the VPN toast also appears. Online without a
     * VPN: ads are created and loaded, the chapter is read from the extras and recorded if new,
     * and PageLoadTask starts, then the method returns. Online with a VPN: nothing is loaded, only
     * the final toast appears, and initialized stays 0 so back closes the screen.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullpage_ori);

        // All values come from the "getmaids" preferences file, the same one showIntroDialog
        // writes to. Missing keys fall back to the defaults given here; for example
        // hide_listchapter defaults to true, which hides the list-chapter menu item.
        prefs = getSharedPreferences("getmaids", MODE_PRIVATE);
        admobBanned = prefs.getBoolean("admob_banned", true);
        hideListChapter = prefs.getBoolean("hide_listchapter", true);
        interRead = prefs.getBoolean("inter_read", true);
        interRefresh = prefs.getBoolean("inter_refresh", true);
        bannerPosition = prefs.getString("fullpage_banner", "atas");
        interModeSetting = prefs.getString("fullpage_mode_inter","atas");
        // adsPsId becomes the src of the first image tag on every page. When the key is missing it
        // is null, and escapeAttribute turns it into the text "null".
        adsPsId = prefs.getString("ads_ps_id", null);
        isPlugin = prefs.getBoolean("isPlugin", true);
        packageKey = new ApiUrlProvider().decryptValueM(context.getPackageName());

        novelHelper = new NoveldaKcDbHelper(context);
        historyHelper = new NoveldaKcDbHelper(context);
        mangaHelper = new MangaKcDbHelper(context);
        chapterDbHelper = new ChapterKcDbHelper(context);
        chapterDbHelper2 = new ChapterKcDbHelper(context);

        webView = (WebView) findViewById(R.id.webView1);

        // finish only schedules the activity to close, so the code after it in this call still
        // runs.
        if (!isOnline(this)) {
            Toast.makeText(this, "You are offline ", Toast.LENGTH_SHORT ).show();
            finish();
            if (!isVpnActive()) {
                return;
            }
        } else if(!isVpnActive()){
                nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_ads_native_banner));
                nativeBannerAd.setAdListener(new NativeAdListener() {

                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Callbacks for any ad object other than the current nativeBannerAd are
                        // ignored, so only the banner this activity loaded is displayed.
                        if (nativeBannerAd == null || nativeBannerAd != ad) {
                            return;
                        }
                        showNativeBannerAd(nativeBannerAd);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                nativeBannerAd.loadAd();

                if (interstitialAd != null) {
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                // The interstitial is loaded without a listener here. Listeners are attached only
                // when a button shows the ad, and until then its state is read through isAdLoaded.
                interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_ads_inter));
                interstitialAd.loadAd();

                nativeAd = new NativeAd(this, getResources().getString(R.string.fb_ads_native));
                nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        adLoaded=false;
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (nativeAd == null || nativeAd != ad) {
                            return;
                        }
                        adLoaded=true;
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                nativeAd.loadAd();
                // Set only after all three ad objects exist. onBackPressed opens the dialog only
                // when this is nonzero, and the dialog's buttons call interstitialAd directly, so
                // they rely on this branch having run.
                initialized = 1;

                introFlag = prefs.getString("awal_fullpage", null);
                if (introFlag == null) {
                    showIntroDialog();
                }

                // The activity must be started with extras. chapterHidden must contain "#" with
                // text after it, or tes[1] throws ArrayIndexOutOfBoundsException. For example, "Ch
                // 5#abc" gives mangaName "Ch 5" and chapterId "abc".
                b = getIntent().getExtras();
                judul = b.getString("judul");
                chapterHidden = b.getString("chapterHidden");
                mangaHidden = b.getString("mangaHidden");
                chapterIndex = b.getInt("idChapter");
                urlHidden = b.getString("urlHidden");
                totalChapter = b.getInt("total_chapter");

                String tes[] = chapterHidden.split("#");
                mangaName = tes[0].trim();
                chapterId = tes[1].trim();

                // A chapter is saved only when it is not yet in history, and only then is the
                // backup file rebuilt. Reopening or refreshing a chapter leaves both untouched.
                if (isChapterRead(mangaHidden, chapterHidden)) {
                    //already read
                } else {
                    saveHistory(judul, mangaHidden, chapterHidden, chapterIndex, totalChapter);
                    resetBackup();
                }

                chapterUrl = chapterId;
                // The fetch runs on a background thread, so onCreate returns before the page
                // arrives; renderPage fills the WebView later.
                new PageLoadTask().execute(chapterUrl);
                return;
        }
        Toast.makeText(getBaseContext(), "please disable your VPN", Toast.LENGTH_SHORT ).show();
    }

    /**
     * The list-chapter item is hidden while the hide_listchapter preference is true, which is also
     * its default.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fullpage_baru, menu);

        MenuItem item234 = menu.findItem(R.id.list_chapter);
        if (hideListChapter==true) {
            item234.setVisible(false);
        }
        return true;
    }


    /**
     * Releases whichever ad objects still exist. A field already cleared after an interstitial was
     * dismissed is skipped by its null check.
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
        if(interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        if(nativeBannerAd!=null){
            nativeBannerAd.unregisterView();
            nativeBannerAd = null;
        }
        super.onDestroy();
    }

    /**
     * Refresh restarts this activity with the same chapter extras, after an interstitial when one
     * is loaded. This path checks interstitialAd for null first, so it also works when onCreate
     * created no interstitial. Because the chapter is already in history, the restart adds no
     * history row. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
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
                        Intent intent2 = new Intent(context, fullpageKc.class);
                        intent2.putExtra("judul", judul);
                        intent2.putExtra("judulHidden", judul);
                        intent2.putExtra("mangaHidden", mangaHidden);
                        intent2.putExtra("chapterHidden", chapterHidden);
                        intent2.putExtra("idChapter", chapterIndex);
                        intent2.putExtra("total_chapter", totalChapter);
                        startActivity(intent2);
                        finish();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Intent intent2 = new Intent(context, fullpageKc.class);
                        intent2.putExtra("judul", judul);
                        intent2.putExtra("judulHidden", judul);
                        intent2.putExtra("mangaHidden", mangaHidden);
                        intent2.putExtra("chapterHidden", chapterHidden);
                        intent2.putExtra("idChapter", chapterIndex);
                        intent2.putExtra("total_chapter", totalChapter);
                        startActivity(intent2);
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
                Intent intent2 = new Intent(context, fullpageKc.class);
                intent2.putExtra("judul", judul);
                intent2.putExtra("judulHidden", judul);
                intent2.putExtra("mangaHidden", mangaHidden);
                intent2.putExtra("chapterHidden", chapterHidden);
                intent2.putExtra("idChapter", chapterIndex);
                intent2.putExtra("total_chapter", totalChapter);
                startActivity(intent2);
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
        buildPageLabel(judul, chapterHidden);
    }

    /**
     * Downloads the chapter page off the UI thread and renders it. doInBackground delegates to
     * fetchInBackground, which fills htmlBuffer, and onPostExecute delegates to renderPage, which
     * wraps the buffer in a page and loads it into webView.
     */
    class PageLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // Runs on a background thread, so the toast is posted to the UI thread.
        private void reportServerBusy() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "server is busy, please try again later", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }

        /**
         * Builds the image list for one chapter page. The page is fetched with a 30-second
         * timeout, following redirects. Every img whose class attribute starts with "align" adds
         * one img tag, with its src value escaped for the attribute; jsoup returns an empty string
         * when src is missing. The adsPsId image always comes first. The buffer is replaced at the
         * start, so renderPage always finds one, empty if the fetch fails.
         */
        private void fetchPageImages(String pageAddress) {
            htmlBuffer = new StringBuffer();
            try {
                org.jsoup.nodes.Document document = Jsoup.connect(pageAddress).timeout(30000).followRedirects(true).get();
                if (document != null) {
                    org.jsoup.select.Elements imageElements = document.select("img[class^=align]");
                    String psTag = "<img src=\"" + escapeAttribute(adsPsId) + "\"/>";
                    htmlBuffer.append(psTag);
                    Iterator<org.jsoup.nodes.Element> imageIterator = imageElements.iterator();

                    while (imageIterator.hasNext()) {
                        org.jsoup.nodes.Element imageElement = imageIterator.next();
                        String srcAttr = imageElement.attr("src");

                        String imageTag = "<img src=\"" + escapeAttribute(srcAttr) + "\"/>";
                        htmlBuffer.append(imageTag);
                    }
                }
            } catch (IOError e1) {
                reportServerBusy();
            } catch (Exception e2) {
                reportServerBusy();
            }
        }

        /**
         * The returned text is a fixed marker; renderPage reads htmlBuffer, not this value.
         */
        protected String fetchInBackground(String... params) {
            String address = params[0];
            fetchPageImages(address);
            return "Executed";
        }

        /**
         * Configures the WebView and loads the generated HTML on the UI thread. chapterUrl is
         * passed as both the base URL and the history URL, so relative image src values resolve
         * against the chapter page. The inline style limits images to the screen width and stacks
         * them as centred blocks.
         */
        protected void renderPage(String result1) {
            htmlContent = htmlBuffer.toString();
            // setWebContentsDebuggingEnabled is static and applies to every WebView in the app
            // process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.setWebContentsDebuggingEnabled(true);
            }
            // Hardware layers are used from API 19 (KITKAT) on, software layers below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
            } else {
                webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            }

            // The cache is cleared and caching turned off, so every load fetches the images again.
            webView.clearCache(true);

            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setAppCacheEnabled(false);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(true);
            webView.setWebChromeClient (new WebChromeClient(){
                // Each progress report sets the title to "Loading..." and the subtitle to
                // mangaName with a fixed suffix; at 100 the title becomes judul. This needs the
                // theme to supply an action bar, since getSupportActionBar returns null otherwise.
                public void onProgressChanged(WebView view, int progress)
                {
                    getSupportActionBar().setTitle("Loading...");
                    getSupportActionBar().setSubtitle(mangaName+" - Komikcast");
                    if ( progress == 100 )
                    {
                        getSupportActionBar().setTitle(judul);
                        getSupportActionBar().setSubtitle(mangaName+" - Komikcast");
                    }
                }
            });

            webView.loadDataWithBaseURL(chapterUrl, "<html><head><meta  charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style>img{max-width: 100%; width:auto; height: auto;}a,img {display: block;}img {border: 0;}img:not([src]) {visibility: hidden;}@-moz-document url-prefix() {img:-moz-loading {visibility: hidden;}</style></head><body><center>"
                    + htmlContent
                    + "</center></body></html>", "text/html", "utf-8", chapterUrl);

        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * AsyncTask calls this on the background thread with the argument given to execute, here
         * chapterUrl.
         */
        @Override
        protected String doInBackground(String... params) {
            return fetchInBackground(params);
        }

        /**
         * Runs on the UI thread after doInBackground, even when fetchPageImages reported an error
         * and scheduled finish.
         */
        @Override
        protected void onPostExecute(String result) {
            renderPage(result);
        }
    }

}
