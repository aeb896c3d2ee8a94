/*
 * Shows the reading history stored in table userNoveldaEnglish, newest first, and lets the user
 * reopen an entry in one of three reader screens or delete one or all entries. onCreate builds the
 * database helpers, requests a native banner ad and calls loadHistory, which onResume calls again.
 * loadHistory reads rows into ReadChapter objects, and showChapterList binds them to a new
 * HistoryAdapter. Both delete paths use the historyDatabase handle that loadHistory left open,
 * evict cached images, rewrite the pipe-separated backup file through clearBackupFile and
 * backupHistory, and then restart the activity with its own intent.
 */
package com.briretor.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * Suppresses lint's API-level warnings for every method in this class.
 */
@SuppressLint("NewApi")
public class LastReadEnglish extends AppCompatActivity {

    /**
     * Looked up in onCreate, before the first loadHistory call, because loadHistory sets their
     * visibility.
     */
    ListView chapterList;
    ProgressBar progressBar;
    TextView noResultView;

    /**
     * historyDatabase is opened by loadHistory and deliberately left open; the trash dialog and
     * the per-row Delete option run SQL on it and then close it, so they rely on loadHistory
     * having run first.
     */
    private NoveldaEnglishDbHelper historyHelper;
    private SQLiteDatabase historyDatabase;
    /**
     * Reassigned by loadHistory on each non-empty load; showChapterList stores the same list here
     * again.
     */
    private List<ReadChapter> chapters;

    /**
     * Copy built on the UI thread; it is the list that the current HistoryAdapter reads.
     */
    private ArrayList<ReadChapter> chapterItems;
    private HistoryAdapter adapter;
    /**
     * The image table's handle is opened and closed inside each of the two image-delete methods.
     */
    private ImageMangaEnglishDbHelper imageHelper;
    private SQLiteDatabase imageDatabase;
    private ArrayList<String> titles = new ArrayList<String>();
    private ArrayList<String> mangaNames = new ArrayList<String>();
    private ArrayList<String> chapterNames = new ArrayList<String>();
    private ArrayList<String> times = new ArrayList<String>();
    private ArrayList<String> keys = new ArrayList<String>();
    private ArrayList<String> pages = new ArrayList<String>();
    private ArrayList<String> fullPages = new ArrayList<String>();
    private ArrayList<String> totalChapters = new ArrayList<String>();
    /**
     * This is a second helper of the same type as historyHelper, so backupHistory can open and
     * close its own handle without touching historyDatabase.
     */
    private NoveldaEnglishDbHelper backupHelper;
    private SQLiteDatabase backupDatabase;
    private NativeAdLayout adContainer;
    private LinearLayout adView;
    Boolean loaded = false;
    Context context = this;
    Context activityContext = this;
    int counter = 0;

    /**
     * Called only from onAdLoaded once the loaded ad is the current bannerAd. It inflates
     * native_banner_new, adds it to the container, fills the text views from the ad's metadata and
     * registers the title and button for clicks.
     */
    private void showNativeBannerAd(NativeBannerAd nativeBannerAd) {
        // Unregister last ad
        nativeBannerAd.unregisterView();

        adContainer = findViewById(R.id.native_banner_ad_container);

        LayoutInflater inflater = LayoutInflater.from(this);
        // attachToRoot is false so the container's layout params apply, but the view is attached
        // explicitly on the next line.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, adContainer, false);

        adContainer.addView(adView);

        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, adContainer);
        // Clearing first means only one AdOptionsView sits at index 0 of the choices area.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // The icon view receives the ad icon, and only the title and the button are registered as
        // clickable.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }


    /**
     * Kept in a field so onAdLoaded can ignore callbacks for any other ad, and so onDestroy can
     * unregister it and clear it.
     */
    private NativeBannerAd bannerAd;

    /**
     * Removes the cached images of one chapter. It finds the image rows whose ihiddenkomik and
     * ihiddenchapter match the arguments, evicts each igambar value from the ImageLoader
     * singleton's disk and memory caches, and then deletes those rows. The arguments are bound to
     * the ? placeholders. The Delete option passes the entry's key and chapter.
     */
    private void deleteChapterImages(String hiddenKomik, String hiddenChapter) {
        imageDatabase = imageHelper.getWritableDatabase();
        Cursor cursor = imageDatabase.rawQuery("SELECT * FROM userImageMangaEnglish where ihiddenkomik=? and ihiddenchapter=?", new String[]{hiddenKomik, hiddenChapter});

        String jumlah = Integer.toString(cursor.getCount());
        // With no matching rows, nothing is evicted or deleted, and the method only closes the
        // cursor and the database.
        if (cursor.getCount() != 0) {

            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    String gambar = cursor.getString(cursor.getColumnIndex("igambar"));
                    // The stored igambar string is used as the cache key. Entries cached under any
                    // other key are not touched.
                    com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(gambar, ImageLoader.getInstance().getDiskCache());
                    com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(gambar, ImageLoader.getInstance().getMemoryCache());

                    cursor.moveToNext();
                }
            }

            String deleteQuery = "DELETE FROM userImageMangaEnglish where ihiddenkomik=? and ihiddenchapter=?";

            // An SQLException is swallowed. In that case the cache entries have already been
            // evicted, but the rows remain.
            try {
                imageDatabase.execSQL(deleteQuery, new Object[]{hiddenKomik, hiddenChapter});
            } catch (SQLException e) {

            }

        }
        cursor.close();
        imageDatabase.close();


    }

    String favInterstitial;
    boolean admobBanned;
    /**
     * Stores items, then on the UI thread copies every entry into a new list and sets a fresh
     * HistoryAdapter. loadHistory calls this from the main thread, so runOnUiThread runs the block
     * at once and the adapter is in place before loadHistory changes visibility.
     */
    private void showChapterList(final List<ReadChapter> items) {
        chapters = items;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    chapterItems = new ArrayList<ReadChapter>();

                    for (int i = 0; i < items.size(); i++) {
                        // toString is called on id, title, manga, chapter, time and key. A null in
                        // any of these throws, and the catch below skips setAdapter, so the list
                        // keeps its previous adapter.
                        chapterItems.add(new ReadChapter(items.get(i).getId().toString(), items.get(i).getTitle().toString(), items.get(i).getManga().toString(), items.get(i).getChapter().toString(), items.get(i).getTime().toString(), items.get(i).getKey().toString(), items.get(i).getPage(), items.get(i).getFullPage(), items.get(i).getNumber(), items.get(i).getTotalChapter()));
                    }

                    adapter = new HistoryAdapter(LastReadEnglish.this, chapterItems);
                    chapterList.setAdapter(adapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads every history row ordered by iwaktu descending. It puts the row count in the action
     * bar subtitle, then shows either the no_history message or the list. If iwaktu holds text in
     * the yyyy-MM-dd HH:mm:ss form that the adapter parses, the fixed-width fields make string
     * order match time order.
     */
    private void loadHistory() {
        // This handle is stored in the field and not closed here; the delete handlers use it later
        // and close it.
        historyDatabase = historyHelper.getWritableDatabase();
        Cursor cursor = historyDatabase.rawQuery("SELECT * FROM userNoveldaEnglish order by iwaktu DESC", null);
        String jumlah = Integer.toString(cursor.getCount());

        getSupportActionBar().setTitle("Recents Read - Manganelo");
        // For example, three rows give the subtitle "3 Items".
        getSupportActionBar().setSubtitle(jumlah + " Items");

        titles.clear();
        mangaNames.clear();
        chapterNames.clear();
        times.clear();
        keys.clear();
        pages.clear();
        fullPages.clear();
        totalChapters.clear();

        // An empty table hides both the list and the progress bar and shows the message. The
        // adapter is not replaced in this case.
        if (cursor.getCount() == 0) {
            chapterList.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            noResultView.setVisibility(View.VISIBLE);
            noResultView.setText(getResources().getString(R.string.no_history));
        } else {
            chapters = new ArrayList<ReadChapter>();

            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String title = cursor.getString(cursor.getColumnIndex("ijudul"));
                    String mangaName = cursor.getString(cursor.getColumnIndex("imanga"));
                    String chapterName = cursor.getString(cursor.getColumnIndex("ichapter"));
                    String time = cursor.getString(cursor.getColumnIndex("iwaktu"));
                    String key = cursor.getString(cursor.getColumnIndex("ikeya"));
                    // ipage, ifullpage, ino and itotalchapter are read as ints here, while
                    // backupHistory reads ifullpage as a String.
                    int page = cursor.getInt(cursor.getColumnIndex("ipage"));
                    int fullPage = cursor.getInt(cursor.getColumnIndex("ifullpage"));
                    int no = cursor.getInt(cursor.getColumnIndex("ino"));
                    int totalChapter = cursor.getInt(cursor.getColumnIndex("itotalchapter"));

                    chapters.add(new ReadChapter(id, title, mangaName, chapterName, time, key, page, fullPage, no, totalChapter));
                    cursor.moveToNext();
                }
            }
            showChapterList(chapters);

            chapterList.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            noResultView.setVisibility(View.GONE);

        }
        // Only the cursor is closed; historyDatabase stays open for the delete handlers.
        cursor.close();
    }

    /**
     * Same steps as deleteChapterImages but for the whole image table: it evicts every igambar key
     * from both caches and then deletes all rows. It is used only by the Delete all History
     * confirmation.
     */
    private void deleteAllImages() {
        imageDatabase = imageHelper.getWritableDatabase();
        Cursor cursor = imageDatabase.rawQuery("SELECT * FROM userImageMangaEnglish", null);

        String jumlah = Integer.toString(cursor.getCount());
        if (cursor.getCount() != 0) {

            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    String gambar = cursor.getString(cursor.getColumnIndex("igambar"));
                    com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(gambar, ImageLoader.getInstance().getDiskCache());
                    com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(gambar, ImageLoader.getInstance().getMemoryCache());

                    cursor.moveToNext();
                }
            }

            String deleteQuery = "DELETE FROM userImageMangaEnglish";

            try {
                imageDatabase.execSQL(deleteQuery);
            } catch (SQLException e) {

            }

        }
        cursor.close();
        imageDatabase.close();
    }

    private void onRefresh() {
    }

    /**
     * Ensures the backup directory exists, deletes last_en.txt and regenerates it from the current
     * history. The two append methods open the file in append mode, so without the delete each
     * backup would be added after the old contents.
     */
    public void clearBackupFile() {
        new File(Environment.getExternalStorageDirectory() + "/backupmangacan/").mkdirs();
        File file = new File("/sdcard/backupmangacan/last_en.txt");
        file.delete();
        backupHistory();
    }

    /**
     * Appends one record as nine pipe-separated fields with no line break. backupHistory uses it
     * only for the last row. For example, fields A, B, 1, t, k, 3, 10, 5 and 20 are written as
     * A|B|1|t|k|3|10|5|20. Null strings are written as "null".
     */
    public void appendLastRead(String ijudul, String imanga, String ichapter, String iwaktu, String ikeya, int ipage, String ifullpage, int ino, int itotalchapter) {
        String text = "";
        text = ijudul +"|"+imanga+"|"+ichapter+"|"+iwaktu+"|"+ikeya+"|"+ipage+"|"+ifullpage+"|"+ino+"|"+itotalchapter;

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream("/sdcard/backupmangacan/last_en.txt",true);
            // getBytes uses the platform's default charset.
            byte[] dataToWrite = text.getBytes();
            fos.write(dataToWrite);

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            // Each record opens and closes its own stream. On a write error the record is skipped
            // and only a stack trace is printed.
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
         * Writes every history row, newest first, to the backup file through backupHelper's own
         * handle, which it closes at the end. With an empty table nothing is written, so after
         * clearBackupFile the file does not exist.
         */
        public void backupHistory() {
            backupDatabase = backupHelper.getWritableDatabase();
            Cursor cursor = backupDatabase.rawQuery("SELECT * FROM userNoveldaEnglish order by iwaktu DESC", null);

            int jumlah = cursor.getCount();
            if (cursor.getCount() != 0) {

                if (cursor.moveToFirst()) {
                    int i = 0;
                    while (cursor.isAfterLast() == false) {
                        ++i;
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
                        // The last row is written without a trailing newline
                        if (i > jumlah-1) {
                            appendLastRead(ijudul, imanga, ichapter, iwaktu, ikeya, ipage, ifullpage, ino, itotalchapter);
                        } else {
                            appendLastReadLine(ijudul, imanga, ichapter, iwaktu, ikeya, ipage, ifullpage, ino, itotalchapter);
                        }
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
            backupDatabase.close();
        }

        /**
         * Identical to appendLastRead except that it adds "\n", so records before the last one end
         * with a line break.
         */
        public void appendLastReadLine(String ijudul, String imanga, String ichapter, String iwaktu, String ikeya, int ipage, String ifullpage, int ino, int itotalchapter) {
        String text = "";
        text = ijudul +"|"+imanga+"|"+ichapter+"|"+iwaktu+"|"+ikeya+"|"+ipage+"|"+ifullpage+"|"+ino+"|"+itotalchapter+"\n";

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream("/sdcard/backupmangacan/last_en.txt",true);
            byte[] dataToWrite = text.getBytes();
            fos.write(dataToWrite);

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

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The ad request is asynchronous and does not block the list. The helpers and views must exist
     * before loadHistory runs. onResume follows and loads the history a second time on first
     * launch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_chapter_lastread);

        bannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_ads_native_banner));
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
                // Native ad is loaded and ready to be displayed
                if (bannerAd == null || bannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                showNativeBannerAd(bannerAd);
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
        bannerAd.setAdListener(nativeAdListener);
        // Request an ad
        bannerAd.loadAd();

        SharedPreferences prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        // If the key is absent, admob_banned defaults to true.
        admobBanned = prefs.getBoolean("admob_banned", true);
        favInterstitial = prefs.getString("lastread_fav_inter", "atas");

        this.backupHelper = new NoveldaEnglishDbHelper(this);
        this.imageHelper = new ImageMangaEnglishDbHelper(this);
        this.historyHelper = new NoveldaEnglishDbHelper(this);

        this.chapterList = (ListView) this.findViewById(R.id.listChapter);
        this.progressBar = (ProgressBar) this.findViewById(R.id.progressBar1);
        this.noResultView = (TextView) this.findViewById(R.id.no_result);

        this.loadHistory();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.trash, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Unregistering and nulling the ad makes any later onAdLoaded return early.
        if (bannerAd != null) {
            bannerAd.unregisterView();
            bannerAd = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The trash item asks for confirmation. Yes deletes all history rows through
        // historyDatabase, then all images and their cache entries, closes the handle, rebuilds
        // the backup from the now empty table, and restarts this screen. No only dismisses the
        // dialog.
        if (item.getItemId() == R.id.trash) {
            new AlertDialog.Builder(this, R.style.MyDialogStylePilihChapter)
                    .setMessage("Delete all History?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int i) {

                            try {
                                // This toast is shown before the delete runs, so a failed delete
                                // shows it followed by "Delete failed".
                                Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                                historyDatabase.execSQL("DELETE FROM userNoveldaEnglish");

                          deleteAllImages();

                            } catch (SQLException e) {
                                Toast.makeText(getApplicationContext(), "Delete failed", Toast.LENGTH_LONG).show();
                            }
                            // The handle is closed here; clearBackupFile uses backupHelper
                            // instead, and loadHistory reopens historyDatabase through
                            // getWritableDatabase.
                            historyDatabase.close();
                            clearBackupFile();
                            loadHistory();
                            // finish followed by startActivity(getIntent()) replaces this instance
                            // with a new one, which loads the history again in onCreate and
                            // onResume.
                            finish();
                            startActivity(getIntent());
                            Toast.makeText(getApplicationContext(), "Success!", Toast.LENGTH_LONG).show();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.cancel();
                        }
                    })
                    .show();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {

        super.onPause();

    }

    /**
     * Reloading here makes the list show progress saved by the reader screens when the user comes
     * back.
     */
    @Override
    public void onResume() {

        super.onResume();
        this.loadHistory();
        this.onRefresh();
    }

    /**
     * Binds ReadChapter entries to item_chapter_last_read rows showing the title, the chapter and
     * page, and how long ago the entry was read. Tapping a row opens a four-option dialog whose
     * choices start a reader or delete the entry.
     */
    public class HistoryAdapter extends BaseAdapter {
        public class RowHolder {
            TextView titleView;
            TextView timeView;
            TextView timeAgoView;
        }

        List<ReadChapter> items = null;
        Context context;

        /**
         * One PrettyTime instance serves every row of this adapter. It formats relative to the
         * moment format is called.
         */
        final PrettyTime prettyTime = new PrettyTime();

        ArrayList<ReadChapter> itemsCopy;

        public HistoryAdapter(Context context, List<ReadChapter> chapters) {
            this.context = context;
            this.items = chapters;
            this.itemsCopy = new ArrayList<>();
            this.itemsCopy.addAll(chapters);
        }

        /**
         * Converts the stored timestamp to a relative phrase. When parsing fails, parseTimestamp
         * returns 0, so the phrase measures from the epoch instead of the real time.
         */
        public String formatRelativeTime(String time) {
            long now = parseTimestamp(time);
            return prettyTime.format(new Date(now));
        }

        public long parseTimestamp(String input) {
            long millis = 0;

            // Caso de fecha en formato yyyy-MM-dd HH:mm:ss
            try {
                // A new formatter is made on each call, with the default locale and time zone. A
                // null or non-matching input throws, the exception is caught below, and millis
                // stays 0.
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date date = formatter.parse(input);
                millis = date.getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return millis;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // indexOf returns the first element equal to this one, so the id equals position
            // unless an earlier element is equal to it.
            return items.indexOf(getItem(position));
        }

        /**
         * Each call inflates a fresh row instead of reusing convertView, so the holder is created,
         * tagged and read back from that same new view.
         */
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View newView = convertView;

            LayoutInflater inflater = (LayoutInflater) LastReadEnglish.this.getSystemService(LastReadEnglish.this.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the root layout params from the XML are not applied to the row.
            newView = inflater.inflate(R.layout.item_chapter_last_read, null, false);

            RowHolder holder = new RowHolder();
            holder.titleView = (TextView) newView.findViewById(R.id.chapter_list_title);
            holder.timeView = (TextView) newView.findViewById(R.id.chapter_list_waktu);
            holder.timeAgoView = (TextView) newView.findViewById(R.id.chapter_list_waktua);
            newView.setTag(holder);

            final RowHolder h = (RowHolder) newView.getTag();

            h.titleView.setText(items.get(position).getTitle());
            // For example, chapter "12" and page 4 display "Chapter - 12 Page(s) 4".
            h.timeView.setText("Chapter - " + items.get(position).getChapter() + " Page(s) " + items.get(position).getPage());
            h.timeAgoView.setText("# " + this.formatRelativeTime(items.get(position).getTime()));

            newView.setOnClickListener(new View.OnClickListener() {
                Intent i = null;

                @Override
                public void onClick(View v) {
                    // The dialog's index i maps these four labels to cases 0 through 3 in the
                    // switch below.
                    CharSequence[] items2 = new CharSequence[]{"Full Page Mode", "Next Page Mode", "Continue Read Next Page Mode", "Delete"};
                    final AlertDialog.Builder builder = new AlertDialog.Builder(LastReadEnglish.this, R.style.MyDialogStylePilihChapter);
                    builder.setTitle(items.get(position).getTitle());
                    builder.setItems(items2, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int i) {

                            switch (i) {
                                case 0:
                                    // context here resolves to the adapter's field, which the
                                    // activity passed in. The title goes in both judul and
                                    // judulHidden, getNumber goes as idChapter and getKey as
                                    // mangaHidden.
                                    Intent full = new Intent(context, fullpageEnglish.class);
                                    full.putExtra("judul", items.get(position).getTitle());
                                    full.putExtra("judulHidden", items.get(position).getTitle());
                                    full.putExtra("idChapter", items.get(position).getNumber());
                                    full.putExtra("chapterHidden", items.get(position).getChapter());
                                    full.putExtra("mangaHidden", items.get(position).getKey());

                                    full.putExtra("total_chapter", items.get(position).getTotalChapter());

                                    startActivity(full);

                                    break;

                                case 1:
                                    Intent favoriteActivity = new Intent(context, FullScreenActivityEnglish.class);
                                    favoriteActivity.putExtra("judul", items.get(position).getTitle());
                                    favoriteActivity.putExtra("hidden_chapter", items.get(position).getChapter());
                                    favoriteActivity.putExtra("hidden_komik", items.get(position).getKey());
                                    // Next Page Mode always starts the reader at position_main 0,
                                    // the beginning of the chapter.
                                    favoriteActivity.putExtra("position_main", 0);
                                    favoriteActivity.putExtra("idChapter", items.get(position).getNumber());
                                    favoriteActivity.putExtra("total_chapter", items.get(position).getTotalChapter());

                                    startActivity(favoriteActivity);

                                    break;

                                case 2:
                                    Intent favoriteActivity1 = new Intent(context, FullScreenActivityEnglish.class);
                                    favoriteActivity1.putExtra("judul", items.get(position).getTitle());
                                    favoriteActivity1.putExtra("hidden_chapter", items.get(position).getChapter());
                                    favoriteActivity1.putExtra("hidden_komik", items.get(position).getKey());
                                    // Continue mode passes the saved page instead, so an entry
                                    // saved at page 7 reopens at position_main 7.
                                    favoriteActivity1.putExtra("position_main", items.get(position).getPage());
                                    favoriteActivity1.putExtra("idChapter", items.get(position).getNumber());
                                    favoriteActivity1.putExtra("total_chapter", items.get(position).getTotalChapter());
                                    startActivity(favoriteActivity1);

                                    break;

                                // Delete removes the chapter's cached images, then deletes only
                                // this row by its id. It closes the handle, rebuilds the backup
                                // file without the row, and restarts the activity the same way as
                                // the trash option.
                                case 3:
                                    try {
                                        deleteChapterImages(items.get(position).getKey(), items.get(position).getChapter());

                                        // Uses the historyDatabase handle left open by the latest
                                        // loadHistory. The id is concatenated into the where
                                        // clause rather than bound as an argument.
                                        historyDatabase.delete("userNoveldaEnglish", "id=" + items.get(position).getId(), null);
                                    } catch (
                                            SQLException e) {
                                        Toast.makeText(getApplicationContext(), "Gagal Hapus DB", Toast.LENGTH_LONG).show();

                                    }
                                    historyDatabase.close();
                                    clearBackupFile();
                                    dialog.cancel();
                                    loadHistory();
                                    finish();
                                    startActivity(getIntent());
                                    Toast.makeText(getApplicationContext(), "Delete Success!", Toast.LENGTH_LONG).show();


                                    break;
                            }
                        }
                    });
                    builder.show();

                }
            });


            return newView;
        }
    }
}
