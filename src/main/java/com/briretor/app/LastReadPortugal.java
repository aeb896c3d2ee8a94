/*
 * Shows the Portuguese reading history stored in the userNoveldaPortugal table as a list, newest
 * iwaktu first, and lets the user reopen or delete entries. loadHistory reads the rows into
 * ReadChapter objects, and showChapters copies them into a ChapterAdapter. loadHistory runs from
 * onCreate and again on every onResume. Deleting one entry or all of them also evicts the matching
 * image URIs from the Universal Image Loader disk and memory caches and removes their rows from
 * userImageMangaPortugal. It then rewrites the pipe-separated backup file from the remaining
 * history and restarts the activity. A Facebook native banner ad is requested in onCreate and
 * filled in only when its load callback arrives.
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

import androidx.annotation.NonNull;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

@SuppressLint("NewApi")
public class LastReadPortugal extends AppCompatActivity {
    /**
     * Fills the native_banner_new layout from the loaded ad and adds it to
     * native_banner_ad_container. unregisterView runs first so that a view registered by an
     * earlier call is released before the new one is registered at the end.
     */
    private void showBannerAd(NativeBannerAd nativeBannerAd) {
        nativeBannerAd.unregisterView();
        adContainer = findViewById(R.id.native_banner_ad_container);

        LayoutInflater inflater = LayoutInflater.from(LastReadPortugal.this);
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, adContainer, false);
        adContainer.addView(adView);


        // The ad choices slot is emptied before the AdOptionsView goes in at index 0, so it holds
        // one options view.
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);


        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);

        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the row when the ad has no call
        // to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());


        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Binds the ad to adView and draws its icon into nativeAdIconView; only the two views in
        // clickableViews are passed as click targets.
        nativeBannerAd.registerViewForInteraction(
                adView,
                nativeAdIconView,
                clickableViews);
    }

        //dipanggil saat menghapus riwayat spesifik chapter komik
    private void deleteChapterImages(String komik, String urutanchapter) {
            // Opens the image database writable; it is closed at the end of this method, so
            // callers need no connection of their own.
            imageDb = imageDbHelper.getWritableDatabase();

        // Selects every cached image row for one manga and chapter; the delete handler passes
        // ReadChapter.getKey() and getChapter(), which are matched against ihiddenkomik and
        // ihiddenchapter.
        Cursor cursor = imageDb.rawQuery("SELECT * FROM userImageMangaPortugal where ihiddenkomik=? and ihiddenchapter=?", new String[]{komik, urutanchapter});
            // With no matching rows nothing is evicted or deleted, and only the cursor and
            // database are closed.
            if (cursor.getCount() != 0) {

                if (cursor.moveToFirst()) {
                    do {
                        final String alamiUriGambar = cursor.getString(cursor.getColumnIndex("igambar"));
                        // Each igambar value is the URI the image loader cached under, so removing
                        // it from both the disk cache and the memory cache leaves neither able to
                        // serve it.
                        com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(alamiUriGambar,
                                ImageLoader.getInstance().getDiskCache());
                        com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(alamiUriGambar,
                                ImageLoader.getInstance().getMemoryCache());
                    } while (cursor.moveToNext());
                }

                // Rows are deleted only after every URI has been read; a failing DELETE throws
                // SQLException, which is swallowed, so the caches end up cleared while the rows
                // remain.
                try {
                String gambar = "DELETE FROM userImageMangaPortugal where ihiddenkomik=? and ihiddenchapter=?";
                    imageDb.execSQL(gambar, new Object[]{komik, urutanchapter});
                    } catch (SQLException e) {

                    }

                }
            cursor.close();
            imageDb.close();
        }

    /**
     * Adapter over the ReadChapter list built by showChapters; each row opens a dialog that either
     * starts fullpagePortugal or deletes the entry and restarts this activity.
     */
    public class ChapterAdapter extends BaseAdapter {

        List<ReadChapter> items = null;
        /**
         * aChapter holds a copy of the initial items; the methods shown read only items.
         */
        ArrayList<ReadChapter> aChapter;
        Context context;
        /**
         * One PrettyTime per adapter, reused for every row's relative time.
         */
        private final PrettyTime prettyTime = new PrettyTime();

        public ChapterAdapter(Context ctx, List<ReadChapter> itemList) {
            context = ctx;
            items = itemList;
            aChapter = new ArrayList<>();
            aChapter.addAll(items);
        }

        /**
         * Turns a stored iwaktu string into relative text. An unparsable string yields timestamp
         * 0, so the text is relative to the epoch rather than an error.
         */
        public String formatRelativeTime(@NonNull String dateString) {
            return prettyTime.format(new Date(parseTimestamp(dateString)));
        }

        /**
         * Parses with the pattern yyyy-MM-dd HH:mm:ss in the default time zone and returns
         * milliseconds since the epoch. Any failure, including a null string, is printed and 0 is
         * returned.
         */
        public long parseTimestamp(String dateString) {
            long timestamp = 0L;
            try {
                // A new SimpleDateFormat is built on each call; the class is not thread-safe, so a
                // shared instance would need guarding.
                @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                timestamp = df.parse(dateString).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return timestamp;
        }

        @Override
        public int getCount() {
            // Counts items, the list given to the constructor, not the aChapter copy.
            return this.items.size();
        }

        @NonNull
        @Override
        public Object getItem(int arg) {
            return this.items.get(arg);
        }

        @Override
        public long getItemId(int arg) {
            // Returns the first index at which indexOf finds the item at arg. That is arg itself
            // unless an earlier element is equal to it.
            return this.items.indexOf(getItem(arg));
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;

            // Every call inflates a fresh item_chapter_last_read row and looks up its three text
            // views.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v2 = inflater.inflate(R.layout.item_chapter_last_read, null, false);

            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) v2.findViewById(R.id.chapter_list_title);
            viewHolder.timeView = (TextView) v2.findViewById(R.id.chapter_list_waktu);
            viewHolder.timeAgoView = (TextView) v2.findViewById(R.id.chapter_list_waktua);

            v2.setTag(viewHolder);

            // Keeps only the text before the first '#' in the stored chapter, trimmed: a chapter
            // of "12 # Start" shows as "12". With no '#', the whole value is used.
            final String judulChapter = items.get(position).getChapter().split("#")[0].trim();

            viewHolder.titleView.setText(items.get(position).getTitle());
            // For chapter "12" and page 5 this reads "Chapitre - 12 Page(s) 5".
            viewHolder.timeView.setText("Chapitre - "+ judulChapter + " Page(s) " + items.get(position).getPage());
            viewHolder.timeAgoView.setText("# " + formatRelativeTime(items.get(position).getTime()));

            // position is captured as final, so the listener and the dialog it opens act on the
            // entry this row was built for.
            v2.setOnClickListener(new View.OnClickListener() {
                // Holds the intent built for the full page option; it lives on the listener, so a
                // later tap replaces it.
                Intent i = null;

                @Override
                public void onClick(View v) {
                    // The dialog passes the tapped index to the switch below, so this order
                    // matters: 0 is Full Page Mode and 1 is Delete.
                    final CharSequence[] options = {
                            "Full Page Mode", "Delete"};

                    AlertDialog.Builder builder = new AlertDialog.Builder(LastReadPortugal.this, R.style.MyDialogStylePilihChapter);
                    builder.setTitle(items.get(position).getTitle());
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int pilih) {
                            switch (pilih) {
                                case 0:

                                    // Starts the reader for this entry. The title goes as both
                                    // judul and judulHidden, getNumber() as idChapter, the raw
                                    // chapter text including any '#' part as chapterHidden, and
                                    // getKey() as mangaHidden.
                                    i = new Intent(context, fullpagePortugal.class);
                                    i.putExtra("judul", items.get(position).getTitle());
                                    i.putExtra("judulHidden", items.get(position).getTitle());
                                    i.putExtra("idChapter", items.get(position).getNumber());
                                    i.putExtra("chapterHidden", items.get(position).getChapter());
                                    i.putExtra("mangaHidden", items.get(position).getKey());
                                    i.putExtra("total_chapter", items.get(position).getTotalChapter());
                                    startActivity(i);
                                    break;
                                case 1:
                                    try {
                                        // Image rows and cache entries are removed before the
                                        // history row; deleteChapterImages opens and closes its
                                        // own image database.
                                        deleteChapterImages(items.get(position).getKey(), items.get(position).getChapter());
                                        // This removes only the row whose id equals getId(). The
                                        // images were removed just before, keyed by getKey() and getChapter(),
                                        // the same manga and chapter values the image table
                                        // stores.
                                        LastReadPortugal.this.novelDb.delete("userNoveldaPortugal", "id=" + items.get(position).getId(), null);

                                    } catch (SQLException e) {
                                        Toast.makeText(
                                                getApplicationContext(),
                                                "Failed", Toast.LENGTH_LONG).show();
                                    }
                                    // novelDb was opened by the last loadHistory call and is
                                    // closed here whether or not the delete succeeded; loadHistory
                                    // below opens it again.
                                    novelDb.close();
                                    // The backup file is rebuilt only after the row is gone, so it
                                    // no longer lists this entry.
                                    resetBackupFile();
                                    dialog.cancel();
                                    loadHistory();
                                    // finish followed by startActivity(getIntent()) relaunches
                                    // this screen, so the list shown afterwards comes from a fresh
                                    // onCreate and onResume.
                                    finish();
                                    startActivity(getIntent());
                                    Toast.makeText(
                                            getApplicationContext(),
                                            "Delete Success!", Toast.LENGTH_LONG).show();
                                    break;
                            }
                        }
                    });
                    builder.show();
                }
            });

            return v2;
        }

        /**
         * Holds the three text views of a row; getView stores it as the row's tag.
         */
        public class ViewHolder {
            TextView titleView;
            TextView timeView;
            TextView timeAgoView;

        }
    }

    /**
     * The banner ad that was requested or is shown; onDestroy nulls it so that a late onAdLoaded
     * is ignored.
     */
    private NativeBannerAd bannerAd;
    private LinearLayout adView;
    private NativeAdLayout adContainer;

    SharedPreferences prefs;
    String favInter;
    boolean admobBanned;


    ListView listView;
    ProgressBar progressBar;
    TextView emptyText;
    private NovelDbHelperPortugal lastReadHelper;
    /**
     * novelDb stays open after loadHistory returns so the delete handlers can use it; they close
     * it, and loadHistory reopens it on each call.
     */
    private SQLiteDatabase novelDb;
    /**
     * historyDb is used only inside exportHistoryToBackup, opened from historyHelper and closed
     * when the export ends.
     */
    private SQLiteDatabase historyDb;
    private ImageMangaPortugalDbHelper imageDbHelper;
    private SQLiteDatabase imageDb;
    /**
     * chapters holds the rows as loadHistory read them; chapterItems holds the copies the adapter
     * displays.
     */
    private List<ReadChapter> chapters;
    private ArrayList<ReadChapter> chapterItems;
    private ChapterAdapter adapter;
    private NovelDbHelperPortugal historyHelper;
    private ArrayList<String> mIdArray = new ArrayList();
    private ArrayList<String> mTitleArray = new ArrayList();
    private ArrayList<String> mKomikArray = new ArrayList();
    private ArrayList<String> mChapterArray = new ArrayList();
    private ArrayList<String> mWaktuArray = new ArrayList();
    private ArrayList<String> mKeyaArray = new ArrayList();
    private ArrayList<String> mpageArray = new ArrayList();
    private ArrayList<String> mfullpageArray = new ArrayList();
    Boolean adShown = false;
    Context context = this;
    Context activityContext = this;

    int count = 0;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_chapter_lastread);

        // The placement ID comes from the fb_ads_native_banner string resource; the ad is drawn
        // later from onAdLoaded, not here.
        bannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_ads_native_banner));
        bannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load

            }

            // Ignores callbacks for any ad other than the current bannerAd, including after
            // onDestroy has set bannerAd to null, so no view is attached to a destroyed screen.
            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (bannerAd == null || bannerAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                showBannerAd(bannerAd);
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
        bannerAd.loadAd();

        prefs = getSharedPreferences(
                "getmaids", Context.MODE_PRIVATE);
        // Both values come from the private getmaids preferences; absent keys give true and
        // "atas".
        admobBanned = prefs.getBoolean("admob_banned", true);
        favInter = prefs.getString("lastread_fav_inter", "atas");

        // Two separate NovelDbHelperPortugal instances are used: lastReadHelper feeds novelDb for
        // display and deletes, and historyHelper feeds historyDb for the backup export.
        lastReadHelper = new NovelDbHelperPortugal(this);    //最近阅读历史记录字段
        imageDbHelper = new ImageMangaPortugalDbHelper(this);  //获取最近阅读图片字段


        historyHelper = new NovelDbHelperPortugal(this);    //最近阅读历史记录字段

        // The views must be looked up before loadHistory, which changes their visibility.
        listView = ((ListView) this.findViewById(R.id.listChapter));
        progressBar = ((ProgressBar) this.findViewById(R.id.progressBar1));
        emptyText = ((TextView) this.findViewById(R.id.no_result));

        // onResume also calls loadHistory, so on first start the history is queried twice.
        loadHistory();  //调用下面的历史记录 函数
    }
    //展示chapters上次阅读记录

    private void showChapters(final List<ReadChapter> chapters) {
        // Stores the list, then builds the adapter on the UI thread. The callers shown already run
        // there, so the Runnable executes at once.
        this.chapters = chapters;
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Each entry is copied into a new ReadChapter with its text fields passed
                    // through toString(), and a new adapter replaces the old one rather than
                    // updating it.
                    LastReadPortugal.this.chapterItems = new ArrayList();
                    for (int i = 0; i < chapters.size(); i++) {
                        // toString() on getId() to getKey() throws when a text column was NULL. The catch
                        // below then leaves the list view with whatever adapter it had before.
                        LastReadPortugal.this.chapterItems.add(new ReadChapter(
                                (chapters.get(i)).getId().toString(),
                                (chapters.get(i)).getTitle().toString(),
                                (chapters.get(i)).getManga().toString(),
                                (chapters.get(i)).getChapter().toString(),
                                (chapters.get(i)).getTime().toString(),
                                (chapters.get(i)).getKey().toString(),
                                (chapters.get(i)).getPage(),
                                (chapters.get(i)).getFullPage(),
                                (chapters.get(i)).getNumber(),
                                (chapters.get(i)).getTotalChapter()
                                ));
                    }
                    LastReadPortugal.this.adapter = new ChapterAdapter(LastReadPortugal.this, LastReadPortugal.this.chapterItems);

                    LastReadPortugal.this.listView.setAdapter(LastReadPortugal.this.adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //展示历史记录
    private void loadHistory() {
        // Opens novelDb and leaves it open: the delete handlers use this connection and close it,
        // and the next loadHistory call opens it again.
        novelDb = lastReadHelper.getWritableDatabase();

        // When iwaktu holds the yyyy-MM-dd HH:mm:ss text that parseTimestamp expects, sorting that
        // text in descending order also sorts by time, newest first.
        Cursor cursor = novelDb.rawQuery("SELECT * FROM userNoveldaPortugal order by iwaktu DESC", null); //默认倒序排列，降序
        String history = Integer.toString(cursor.getCount());
        getSupportActionBar().setTitle("última leitura - Portuguese");
        // The subtitle shows the row count; for example, 3 rows give "3 Items".
        getSupportActionBar().setSubtitle(history + " Items");
        this.mIdArray.clear();
        this.mTitleArray.clear();
        this.mKomikArray.clear();
        this.mChapterArray.clear();
        this.mWaktuArray.clear();
        this.mKeyaArray.clear();
        this.mpageArray.clear();
        this.mfullpageArray.clear();
        // With no rows, the list and spinner are hidden and the no_history message is shown.
        // showChapters is not called, so any earlier adapter stays set but hidden.
        if (cursor.getCount() == 0) {
            this.listView.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.GONE);
            this.emptyText.setVisibility(View.VISIBLE);
            this.emptyText.setText(getResources().getString(R.string.no_history));
        } else {
            this.chapters = new ArrayList();
            // Columns are read by name: ipage, ifullpage, ino and itotalchapter as ints and the
            // rest as strings, in the order the ReadChapter constructor takes them.
            if (cursor.moveToFirst()) {
                do {

                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String judul = cursor.getString(cursor.getColumnIndex("ijudul"));
                    String komik = cursor.getString(cursor.getColumnIndex("imanga"));
                    String chapter = cursor.getString(cursor.getColumnIndex("ichapter"));
                    String wkt = cursor.getString(cursor.getColumnIndex("iwaktu"));
                    String key = cursor.getString(cursor.getColumnIndex("ikeya"));
                    int pageno = cursor.getInt(cursor.getColumnIndex("ipage"));
                    int fullp = cursor.getInt(cursor.getColumnIndex("ifullpage"));
                    int idx = cursor.getInt(cursor.getColumnIndex("ino"));
                    int Total= cursor.getInt(cursor.getColumnIndex("itotalchapter"));

                    this.chapters.add(new ReadChapter(id, judul, komik, chapter, wkt, key, pageno, fullp, idx, Total));
                } while (cursor.moveToNext());
            }
            // showChapters assigns this same list back to this.chapters and builds the adapter
            // from copies of its entries.
            showChapters(this.chapters);

            this.listView.setVisibility(View.VISIBLE);     //最近阅读界面listview
            this.progressBar.setVisibility(View.GONE);     //进度条
            this.emptyText.setVisibility(View.GONE);       //文字
        }
        // Only the cursor is closed; novelDb stays open for later deletes.
        cursor.close();

    }

    // removes every cached image of the history from the image caches and the table
    private void deleteAllImages() {
        // Opens its own writable image database, separate from novelDb, and closes it before
        // returning.
        imageDb = imageDbHelper.getWritableDatabase();

        Cursor cursor = imageDb.rawQuery("SELECT * FROM userImageMangaPortugal", null);
        // An empty table skips both the eviction and the DELETE.
        if (cursor.getCount() != 0) {

            if (cursor.moveToFirst()) {
                do {
                    final String alamiUriGambar = cursor.getString(cursor.getColumnIndex("igambar"));

                    com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(alamiUriGambar,
                            ImageLoader.getInstance().getDiskCache());
                    com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(alamiUriGambar,
                            ImageLoader.getInstance().getMemoryCache());

                } while (cursor.moveToNext());
            }

            // The DELETE has no WHERE clause and clears the whole table once all URIs have been
            // evicted; an SQLException is swallowed.
            try {
                String gambar = "DELETE FROM userImageMangaPortugal";
                imageDb.execSQL(gambar);
            } catch (SQLException e) {

            }

        }

        cursor.close();
        imageDb.close();
    }

    private void doNothing() {
    }
    // recreate the backup file from the history table
    public void resetBackupFile() {
        (new File(Environment.getExternalStorageDirectory() + "/backupmangacan/")).mkdirs();
        (new File("/sdcard/backupmangacan/last_pt.txt")).delete();
        // Both writers open the file in append mode, so deleting the old file first keeps an
        // export from adding the whole history again. If the table is empty, nothing is written
        // and no file remains.
        exportHistoryToBackup();
    }

    // append one history entry to the backup file, without a line break
    public void appendBackupEntry(String id, String bjudul, String str, String str5, String str6, int id2, String bkomik, int fullpage, int total) {
        FileOutputStream stream = null;
        // Fields are joined with '|' in parameter order, so the export's arguments produce
        // ijudul|imanga|ichapter|iwaktu|ikeya|ipage|ifullpage|ino|itotalchapter. A null string
        // appears as the text "null".
        String string = id + "|" + bjudul + "|" + str + "|" + str5 + "|" + str6 + "|" + id2 + "|" + bkomik + "|" + fullpage + "|" + total;
        try {
            // The file is opened in append mode for each entry and closed in finally. An open or
            // write failure is printed and only that entry is skipped, while the export continues.
            stream = new FileOutputStream("/sdcard/backupmangacan/last_pt.txt", true);
            stream.write(string.getBytes());
        } catch (FileNotFoundException e4)
        {
            e4.printStackTrace();
        } catch (IOException e5)
        {
            e5.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
    }


    public void exportHistoryToBackup() {

        // Reads the same table and order as loadHistory, but through historyHelper's own
        // connection, which is closed at the end.
        historyDb = historyHelper.getWritableDatabase();
        Cursor rawQuery = historyDb.rawQuery("SELECT * FROM userNoveldaPortugal order by iwaktu DESC", null);
        int count = rawQuery.getCount();
        if (rawQuery.getCount()!= 0) {
            if (rawQuery.moveToFirst()) {
                // i counts rows from 1. With count 3, rows 1 and 2 go through appendBackupLine
                // with a trailing newline and row 3 goes through appendBackupEntry, so the file
                // ends without a newline.
                int i = 1;
                do {
                    // The row id is not part of the backup line; each line starts with ijudul.
                    rawQuery.getString(rawQuery.getColumnIndex("id"));
                    String string3 = rawQuery.getString(rawQuery.getColumnIndex("ijudul"));
                    String string = rawQuery.getString(rawQuery.getColumnIndex("imanga"));
                    String string4 = rawQuery.getString(rawQuery.getColumnIndex("ichapter"));
                    String string5 = rawQuery.getString(rawQuery.getColumnIndex("iwaktu"));
                    String string6 = rawQuery.getString(rawQuery.getColumnIndex("ikeya"));
                    int id = rawQuery.getInt(rawQuery.getColumnIndex("ipage"));
                    // ifullpage is read as a string here, while loadHistory reads it as an int; it
                    // fills the bkomik slot of the writers.
                    String fullpage = rawQuery.getString(rawQuery.getColumnIndex("ifullpage"));
                    int id2 = rawQuery.getInt(rawQuery.getColumnIndex("ino"));
                    int total = rawQuery.getInt(rawQuery.getColumnIndex("itotalchapter"));
                    // the last entry is written without a trailing line break
                    if (i > count - 1) {
                        appendBackupEntry(string3, string, string4, string5, string6, id, fullpage, id2, total);
                    } else {
                        appendBackupLine(string3, string, string4, string5, string6, id, fullpage, id2, total);
                    }
                    i++;
                } while (rawQuery.moveToNext());
            }

        }
        rawQuery.close();
        historyDb.close();
    }

    public void appendBackupLine(String id, String bjudul, String str, String str5, String str6, int id2, String bkomik, int fullpage, int total) {
        FileOutputStream stream = null;
        // Same layout as appendBackupEntry plus a trailing newline, giving one history row per
        // line.
        String string = id + "|" + bjudul + "|" + str + "|" + str5 + "|" + str6 + "|" + id2 + "|" + bkomik + "|" + fullpage + "|" + total + "\n";
        try {
            // Append mode lets successive rows build up in the file that resetBackupFile deleted.
            stream = new FileOutputStream("/sdcard/backupmangacan/last_pt.txt", true);
            stream.write(string.getBytes());
        } catch (FileNotFoundException e4)
        {
            e4.printStackTrace();
        } catch (IOException e5)
        {
            e5.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The trash menu supplies the R.id.trash item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.trash, menu);
        return true;
    }
    @Override
    public void onDestroy() {
        // Unregisters the ad view and clears bannerAd so that the onAdLoaded guard drops any
        // callback that arrives after destruction.
        if (bannerAd != null) {
            bannerAd.unregisterView();
            bannerAd = null;
        }


        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.trash) {
            // The confirmation is not cancelable, so only Yes or No closes it.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStylePilihChapter);
            builder.setMessage("Delete all History?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                                // Clears every history row through novelDb, the connection left
                                // open by loadHistory, then evicts and deletes every cached image.
                                novelDb.execSQL("DELETE FROM userNoveldaPortugal");

                                deleteAllImages();
                            } catch (SQLException e) {
                                Toast.makeText(
                                        getApplicationContext(),
                                        "Delete failed", Toast.LENGTH_LONG).show();
                            }
                            // Same sequence as the single delete: close novelDb, rebuild the
                            // backup (with the table now empty, this leaves no file), reload, then
                            // relaunch the activity.
                            novelDb.close();
                            resetBackupFile();
                            loadHistory();
                            finish();
                            startActivity(getIntent());
                            Toast.makeText(
                                    getApplicationContext(),
                                    "Success!", Toast.LENGTH_LONG).show();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.show();
            return true;
        }
        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list reflects history changes made while another screen,
        // such as the reader, was in front.
        loadHistory();
        doNothing();

    }

}
