/*
 * Shows the stored reading history as a list, newest first by iwaktu, and lets the user reopen a
 * row in fullpageSekte, delete one row, or delete all rows from the menu. loadHistory reads
 * userNoveldaSekte through historyDb, builds ReadChapter objects and hands them to showChapters,
 * which builds the ChapterAdapter on the UI thread. Every delete path runs in the same order:
 * evict the chapter images from the image loader caches and userImageMangaSekte, delete the
 * history rows, close historyDb, rewrite the pipe-delimited backup file from what is left, then
 * relaunch this activity. A native banner ad is requested in onCreate and drawn into its container
 * when it loads.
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
import android.view.MenuInflater;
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

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

@SuppressLint("NewApi")
public class LastReadSekte extends AppCompatActivity {

    /**
     * The list, spinner and empty-state text are looked up in onCreate and must exist before
     * loadHistory runs, because loadHistory toggles their visibility.
     */
    ListView listView;
    ProgressBar progressBar;
    TextView emptyText;
    private NovelDbHelperSekte novelHelper;
    /**
     * A second helper instance, separate from novelHelper. The screen's reads and the row deletes
     * go through historyDb from this helper, while the backup rewrite goes through novelHelper and
     * backupDb.
     */
    private NovelDbHelperSekte historyHelper;
    private SQLiteDatabase backupDb;
    /**
     * Opened again by every loadHistory call and left open afterwards. The delete handlers use
     * this handle and then close it, so they depend on a loadHistory call having run before them.
     */
    private SQLiteDatabase historyDb;
    /**
     * Rebuilt only when the table has rows; when it is empty, the previous list is kept but the
     * ListView is hidden.
     */
    private List<ReadChapter> chapters;
    private ArrayList<ReadChapter> chapterItems;
    private ChapterAdapter listAdapter;
    private ImageMangaSekteDbHelper imageHelper;
    private SQLiteDatabase imageDb;
    /**
     * loadHistory clears these eight lists at the start of every call.
     */
    private ArrayList<String> titleList = new ArrayList<String>();
    private ArrayList<String> mangaList = new ArrayList<String>();
    private ArrayList<String> chapterNameList = new ArrayList<String>();
    private ArrayList<String> timeList = new ArrayList<String>();
    private ArrayList<String> keyList = new ArrayList<String>();
    private ArrayList<String> pageList = new ArrayList<String>();
    private ArrayList<String> fullPageList = new ArrayList<String>();
    private ArrayList<String> numberList = new ArrayList<String>();
    Boolean enabled = false;
    Context activityContext = this;
    boolean admobBanned;
    Context hostContext = this;
    int selectedIndex = 0;
    String favInterPref;
    SharedPreferences prefs;
    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout adContainer;
    private LinearLayout bannerAdView;

    /**
     * Unregisters any earlier view binding, inflates native_banner_new without attaching it (the
     * false flag), then adds it to the container explicitly. The call-to-action button is
     * INVISIBLE rather than GONE when the ad has none, so the row keeps its layout. The title and
     * button are the clickable views, and the icon view is passed to the ad separately.
     */
    private void showNativeAd(NativeBannerAd nativeBannerAd){
        nativeBannerAd.unregisterView();
        adContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);

        // Add the Native Ad to the Native Ad View
        LayoutInflater inflater = LayoutInflater.from(this);
        bannerAdView = (LinearLayout) inflater.inflate(R.layout.native_banner_new,adContainer,false);
        adContainer.addView(bannerAdView);

        RelativeLayout adChoicesContainer = bannerAdView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(LastReadSekte.this, nativeBannerAd, adContainer);
        // The choices container is emptied before the options view is inserted at index 0, so a
        // repeated call does not stack two options views.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView,0);

        // Fetch Ad assets from ad layout.
        TextView nativeAdTitle = bannerAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = bannerAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = bannerAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = bannerAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = bannerAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the assets with Ad Data.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(bannerAdView,nativeAdIconView,clickableViews);
    }

    /**
     * Evicts every image URI stored in igambar for one chapter from both the memory cache and the
     * disk cache of the shared ImageLoader, then deletes those rows. The rows are matched on
     * ihiddenkomik and ihiddenchapter, which the row delete handler fills with the item's key and
     * chapter. When no rows match, nothing is evicted or deleted, but the cursor and database are
     * still closed.
     */
    private void deleteChapterImages(String mangaHidden, String chapterName) {
        imageDb = imageHelper.getWritableDatabase();
        Cursor imageCursor = imageDb.rawQuery("SELECT * FROM userImageMangaSekte where ihiddenkomik=? and ihiddenchapter=?", new String[]{mangaHidden, chapterName});
        String jumlah = Integer.toString(imageCursor.getCount());

        if (imageCursor.getCount() == 0) {

        } else {
            if (imageCursor.moveToFirst()) {
                do {
                    String URIs1 = imageCursor.getString(imageCursor.getColumnIndex("igambar"));

                    // The memory and disk caches are separate, so a URI cleared from only one
                    // could still be served from the other.
                    MemoryCacheUtils.removeFromCache(URIs1, ImageLoader.getInstance().getMemoryCache());
                    DiskCacheUtils.removeFromCache(URIs1, ImageLoader.getInstance().getDiskCache());


                } while (imageCursor.moveToNext());
            }

            // Runs after the eviction loop because the URIs to evict are read from these same
            // rows. A failing delete is swallowed, so the caches may be cleared while the rows
            // remain.
            String queryd = "DELETE FROM userImageMangaSekte where ihiddenkomik=? and ihiddenchapter=?";


            try {
                imageDb.execSQL(queryd, new Object[]{mangaHidden, chapterName});
            } catch (SQLException e) {

            }

        }

        imageCursor.close();

        imageDb.close();

    }

    /**
     * Copies each entry into a fresh ReadChapter on the UI thread and binds a new adapter,
     * replacing the previous one rather than notifying it. If any string getter returns null,
     * toString throws, the catch prints the trace, and the list keeps its old adapter.
     */
    private void showChapters(final List<ReadChapter> chapters) {
        this.chapters = chapters;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    chapterItems = new ArrayList<ReadChapter>();
                    for (int i = 0; i < chapters.size(); i++) {

                        chapterItems.add(new ReadChapter(chapters.get(i).getId().toString(),
                                chapters.get(i).getTitle().toString(),
                                chapters.get(i).getManga().toString(),
                                chapters.get(i).getChapter().toString(),
                                chapters.get(i).getTime().toString(),
                                chapters.get(i).getKey().toString(),
                                chapters.get(i).getPage(),
                                chapters.get(i).getFullPage(),
                                chapters.get(i).getNumber(),
                                chapters.get(i).getTotalChapter()
                        ));

                    }
                    listAdapter = new ChapterAdapter(LastReadSekte.this, chapterItems);
                    listView.setAdapter(listAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Reads every history row ordered by iwaktu descending and shows the row count as the action
     * bar subtitle. If iwaktu holds text in the zero-padded pattern that parseTime expects,
     * sorting it as text matches sorting it by time. With zero rows, only the empty message is
     * shown; otherwise the rows become ReadChapter objects for showChapters.
     */
    private void loadHistory() {
        // The handle stays open after this method returns; the delete handlers use it and then
        // close it.
        historyDb = historyHelper.getWritableDatabase();
        Cursor cursor = historyDb.rawQuery("SELECT * FROM userNoveldaSekte order by iwaktu DESC", null);

        String jumlah = Integer.toString(cursor.getCount());
        getSupportActionBar().setTitle("Terakhir Baca - Sektekomik");
        getSupportActionBar().setSubtitle(jumlah + " Items");

        titleList.clear();
        mangaList.clear();
        chapterNameList.clear();
        timeList.clear();
        keyList.clear();
        pageList.clear();
        fullPageList.clear();
        numberList.clear();

        if (cursor.getCount() == 0) {
            listView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(getResources().getString(R.string.no_history));
        } else {
            chapters = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String judul = cursor.getString(cursor.getColumnIndex("ijudul"));
                    String manga = cursor.getString(cursor.getColumnIndex("imanga"));
                    String chapter = cursor.getString(cursor.getColumnIndex("ichapter"));
                    String waktu = cursor.getString(cursor.getColumnIndex("iwaktu"));
                    String keya = cursor.getString(cursor.getColumnIndex("ikeya"));
                    // ifullpage is read as an int here but as a String in backupNovelHistory.
                    int page = cursor.getInt(cursor.getColumnIndex("ipage"));
                    int fullpage = cursor.getInt(cursor.getColumnIndex("ifullpage"));
                    int noChapter = cursor.getInt(cursor.getColumnIndex("ino"));
                    int totalC = cursor.getInt(cursor.getColumnIndex("itotalchapter"));
                    chapters.add(new ReadChapter(
                            id,
                            judul,
                            manga,
                            chapter,
                            waktu,
                            keya,
                            page,
                            fullpage,
                            noChapter,
                            totalC
                    ));


                } while (cursor.moveToNext());
            }
            // showChapters only posts work to the UI thread, so the visibility changes below can
            // take effect before the new adapter is bound.
            showChapters(chapters);
            listView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }
        // Only the cursor is closed; historyDb is left open for the delete handlers.
        cursor.close();


    }

    /**
     * Works like deleteChapterImages but over every row of userImageMangaSekte: each igambar URI
     * is evicted from both caches, and then the whole table is emptied. A failing delete is
     * swallowed, and the handle is closed either way.
     */
    private void clearImageHistory() {
        imageDb = imageHelper.getWritableDatabase();
        Cursor imageCursor = imageDb.rawQuery("SELECT * FROM userImageMangaSekte", null);

        if (imageCursor.getCount() == 0) {

        } else {
            if (imageCursor.moveToFirst()) {
                do {
                    String URIs1 = imageCursor.getString(imageCursor.getColumnIndex("igambar"));

                    MemoryCacheUtils.removeFromCache(URIs1, ImageLoader.getInstance().getMemoryCache());
                    DiskCacheUtils.removeFromCache(URIs1, ImageLoader.getInstance().getDiskCache());


                } while (imageCursor.moveToNext());
            }

            String queryd = "DELETE FROM userImageMangaSekte";


            try {
                imageDb.execSQL(queryd);
            } catch (SQLException e) {

            }

        }

        imageCursor.close();

        imageDb.close();

    }

    /**
     * Empty; onResume calls it after loadHistory.
     */
    private void reserved() {
    }

    /**
     * Makes sure the backupmangacan directory exists, deletes last_sekte.txt, and regenerates it
     * from the database. The delete has to come first because both append methods open the file in
     * append mode; without it, rows already written would stay in the file alongside the new ones.
     * If the table is empty, no file is created again.
     */
    public void resetBackupFile() {
        File wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + "/backupmangacan/");
// have the object build the directory structure, if needed.
        wallpaperDirectory.mkdirs();
        File myFile = new File("/sdcard/backupmangacan/last_sekte.txt");
        myFile.delete();


        backupNovelHistory();
    }

    /**
     * Joins the nine values with "|" and no line ending, then appends them to last_sekte.txt. For
     * example, the values A, B, c, t, k, 3, 10, 5, 20 are written as A|B|c|t|k|3|10|5|20. The file
     * is opened and closed on each call. Failures are only printed, and the finally block closes
     * the stream whenever it was opened.
     */
    public void appendHistoryRecord(String JudulChapter, String Judul, String ChapterName, String WaktuChapter, String KeyaChapter, int PageChapter, String FullPage, int NoChapter, int TotalChapter) {

        String aBuffer = JudulChapter + "|" + Judul + "|" + ChapterName + "|" + WaktuChapter + "|" + KeyaChapter + "|" + PageChapter + "|" + FullPage + "|" + NoChapter + "|" + TotalChapter;


        FileOutputStream fOut = null;

        try {
            fOut = new FileOutputStream("/sdcard/backupmangacan/last_sekte.txt", true);
            fOut.write(aBuffer.getBytes());


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Walks the history rows newest first and appends each one as a pipe-delimited record, using
     * the line version for every row except the last. The counter i starts at 1 and goes up by one
     * per row, so the test is true only when i equals the row count. With zero rows, nothing is
     * written.
     */
    public void backupNovelHistory() {
        backupDb = novelHelper.getWritableDatabase();
        Cursor cursor = backupDb.rawQuery("SELECT * FROM userNoveldaSekte order by iwaktu DESC", null);
        int ss = cursor.getCount();
        int i = 1;
        if (cursor.getCount() == 0) {
            //kosong
        } else {
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String judul = cursor.getString(cursor.getColumnIndex("ijudul"));
                    String manga = cursor.getString(cursor.getColumnIndex("imanga"));
                    String chapter = cursor.getString(cursor.getColumnIndex("ichapter"));
                    String waktu = cursor.getString(cursor.getColumnIndex("iwaktu"));
                    String keya = cursor.getString(cursor.getColumnIndex("ikeya"));
                    int page = cursor.getInt(cursor.getColumnIndex("ipage"));
                    String fullpage = cursor.getString(cursor.getColumnIndex("ifullpage"));
                    int noChapter = cursor.getInt(cursor.getColumnIndex("ino"));
                    int totalC = cursor.getInt(cursor.getColumnIndex("itotalchapter"));

                    // the last record is written without a trailing newline
                    if(i>ss-1){
                        appendHistoryRecord(
                                judul,
                                manga,
                                chapter,
                                waktu,
                                keya,
                                page,
                                fullpage,
                                noChapter,
                                totalC
                        );

                    }else{
                        appendHistoryRecordLine(
                                judul,
                                manga,
                                chapter,
                                waktu,
                                keya,
                                page,
                                fullpage,
                                noChapter,
                                totalC
                        );
                    }

                    i++;

                } while (cursor.moveToNext());
            }


        }
        cursor.close();


        // Only this backup handle is closed here; historyDb is opened and closed separately.
        backupDb.close();
    }

    /**
     * Same record layout as appendHistoryRecord but ending in "\n", so the next record starts on a
     * new line. Each call reopens the file in append mode, so n rows cost n open and close cycles.
     */
    public void appendHistoryRecordLine(String JudulChapter, String Judul, String ChapterName, String WaktuChapter, String KeyaChapter, int PageChapter, String FullPage, int NoChapter, int TotalChapter) {
        String aBuffer = JudulChapter + "|" + Judul + "|" + ChapterName + "|" + WaktuChapter + "|" + KeyaChapter + "|" + PageChapter + "|" + FullPage + "|" + NoChapter + "|" + TotalChapter + "\n";

        FileOutputStream fOut = null;

        try {
            fOut = new FileOutputStream("/sdcard/backupmangacan/last_sekte.txt", true);
            fOut.write(aBuffer.getBytes());


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Finishes the activity directly instead of using the default back handling.
        finish();
    }

    /**
     * Sets the layout, starts loading the ad, reads preferences, creates the database helpers and
     * looks up the views. The view lookups must run before loadHistory, which touches the list,
     * spinner and empty text.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.list_chapter_lastread);

        // The placement id is read from string resources.
        nativeBannerAd = new NativeBannerAd(this,getResources().getString(R.string.fb_ads_native_banner));

        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // onDestroy sets the field to null, so a callback that arrives after destroy, or
                // for a different ad object, is ignored instead of being drawn.
                if(nativeBannerAd == null || nativeBannerAd != ad){
                    return;
                }
                showNativeAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });

        // Loading is asynchronous; showNativeAd runs only from onAdLoaded.
        nativeBannerAd.loadAd();

        prefs = this.getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        // When the keys are absent, the defaults are true and "atas".
        admobBanned = prefs.getBoolean("admob_banned", true);
        favInterPref = prefs.getString("lastread_fav_inter","atas");


        novelHelper = new NovelDbHelperSekte(this);
        imageHelper = new ImageMangaSekteDbHelper(this);
        historyHelper = new NovelDbHelperSekte(this);
        listView = (ListView) findViewById(R.id.listChapter);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        emptyText = (TextView) findViewById(R.id.no_result);
        loadHistory();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inf = getMenuInflater();
        // The menu inflated here provides R.id.trash, which onOptionsItemSelected handles.
        inf.inflate(R.menu.trash, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Clears the field so the onAdLoaded guard drops any callback that arrives later.
        if(nativeBannerAd != null){
            nativeBannerAd.unregisterView();
            nativeBannerAd = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item1) {
        // Only the trash item is handled here; every other item goes to the superclass.
        switch (item1.getItemId()) {
            case R.id.trash:
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LastReadSekte.this, R.style.MyDialogStylePilihChapter);
                alertDialogBuilder.setMessage("Delete all History?");
                // Not cancelable, so the dialog closes only through Yes or No.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // historyDb must still be open from the last loadHistory. If the
                                // delete throws SQLException, clearImageHistory is skipped, but
                                // the steps after the catch still run.
                                try {
                                    Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                                    historyDb.execSQL("DELETE FROM userNoveldaSekte");
                                    clearImageHistory();

                                } catch (SQLException err) {
                                    Toast.makeText(getApplicationContext(), "Delete failed", Toast.LENGTH_LONG).show();
                                }

                                // Closed before the backup rewrite, which opens its own handle
                                // through novelHelper. loadHistory then opens historyDb again.
                                historyDb.close();

                                // With the table now empty, this deletes the backup file and
                                // writes nothing back.
                                resetBackupFile();

                                loadHistory();

                                // Finishing and then starting the same intent replaces this screen
                                // with a new instance, which runs onCreate and reloads the list
                                // from scratch.
                                finish();
                                startActivity(getIntent());


                                Toast.makeText(getApplicationContext(), "Success!", Toast.LENGTH_LONG).show();

                            }
                        });

                alertDialogBuilder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

                return true;

            default:
                return super.onOptionsItemSelected(item1);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the screen returns to the foreground, so changes made in other
        // screens appear here. On first launch this runs right after onCreate's own loadHistory.
        loadHistory();
        reserved();

    }

    /**
     * Adapts a list of ReadChapter to rows showing title, chapter with page, and a relative time.
     * count, getItem and getView all read items; filteredItems is filled in the constructor as a
     * separate copy of items.
     */
    public class ChapterAdapter extends BaseAdapter {
        Context context;
        List<ReadChapter> items = null;
        final PrettyTime prettyTime = new PrettyTime();
        ArrayList<ReadChapter> filteredItems;

        public ChapterAdapter(Context context, List<ReadChapter> items) {
            this.context = context;
            this.items = items;
            this.filteredItems = new ArrayList<ReadChapter>();
            this.filteredItems.addAll(items);
        }

        /**
         * Produces relative text from parseTime's millisecond value. When parsing fails, that
         * value is 0, so the text is relative to the epoch.
         */
        public String formatTime(String time) {
            long ts = parseTime(time);
            return prettyTime.format(new Date(ts));
        }

        /**
         * Parses text in the pattern yyyy-MM-dd HH:mm:ss in the device's default time zone,
         * building a new SimpleDateFormat on each call. Any failure, including null input, is
         * caught and yields 0.
         */
        public long parseTime(String time) {
            long ts = 0;
            try {
                ts = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ts;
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
            // Returns the first index of an element equal to the one at position, which equals
            // position unless an earlier element compares equal to it.
            return items.indexOf(getItem(position));
        }

        @Override
        public View getView(int position, View nView, ViewGroup parent) {
            // A new row is inflated on every call and the holder is created fresh, so the recycled
            // nView and the tag are not reused.
            View rowView = nView;
            LayoutInflater inflater = (LayoutInflater) LastReadSekte.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.item_chapter_last_read, null, false);
            ViewHolder holder = new ViewHolder();
            holder.titleView = (TextView) rowView.findViewById(R.id.chapter_list_title);
            holder.timeView = (TextView) rowView.findViewById(R.id.chapter_list_waktu);
            holder.timeAgoView = (TextView) rowView.findViewById(R.id.chapter_list_waktua);
            rowView.setTag(holder);
            String matchOld = items.get(position).getChapter();
            // Only the text before the first "#" is shown, trimmed. For example, "Ch 5 # extra"
            // becomes "Ch 5", and text without "#" is shown whole but trimmed.
            String[] partsOld = matchOld.split("#");
            String resMatchOld = partsOld[0].trim();
            holder.titleView.setText(items.get(position).getTitle());
            holder.timeView.setText("Chapter - " + resMatchOld + " Page(s) " + items.get(position).getPage());
            holder.timeAgoView.setText("# " + formatTime(items.get(position).getTime()));


            // Tapping a row opens a two-option dialog titled with the row's title; which is 0 for
            // Full Page Mode and 1 for Delete.
            rowView
                    .setOnClickListener(new View.OnClickListener() {
                        Intent clickIntent = null;

                        @Override
                        public void onClick(View arg0) {

                            final CharSequence[] options = {"Full Page Mode",
                                    "Delete"};
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    LastReadSekte.this, R.style.MyDialogStylePilihChapter);
                            builder.setTitle(items.get(position).getTitle());
                            builder.setItems(options, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            // The title is sent under both judul and judulHidden.
                                            // idChapter carries getNumber, which comes from ino;
                                            // mangaHidden carries getKey, which comes from ikeya;
                                            // total_chapter carries itotalchapter.
                                            Intent intent = new Intent(
                                                    context,
                                                    fullpageSekte.class);
                                            intent.putExtra("judul", items.get(position).getTitle());
                                            intent.putExtra("judulHidden", items.get(position).getTitle());
                                            intent.putExtra("idChapter", items.get(position).getNumber());
                                            intent.putExtra("chapterHidden", items.get(position).getChapter());
                                            intent.putExtra("mangaHidden", items.get(position).getKey());
                                            intent.putExtra("total_chapter", items.get(position).getTotalChapter());

                                            startActivity(intent);
                                            break;
                                        case 1:
                                            try {
                                                // Images are purged first, matched on this row's key
                                                // and chapter, and then the history row is removed
                                                // by its id column. The id is joined straight into
                                                // the where clause. An SQLException shows a toast,
                                                // and the cleanup below still runs.
                                                deleteChapterImages(items.get(position).getKey(), items.get(position).getChapter());
                                                historyDb.delete("userNoveldaSekte", "id=" + items.get(position).getId(), null);

                                            } catch (SQLException err) {
                                                Toast.makeText(getApplicationContext(), "Gagal Hapus DB", Toast.LENGTH_LONG).show();
                                            }


                                            // Closed before the backup rewrite, for the same
                                            // reason as in the delete-all path; loadHistory
                                            // reopens it.
                                            historyDb.close();
                                            //backup to file ==================================================================

                                            resetBackupFile();

                                            dialog.cancel();
                                            loadHistory();

                                            // Relaunches the screen so the list is rebuilt in a
                                            // new instance.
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

            return rowView;
        }

        /**
         * Holds the three text views of one row; getView stores it as the row's tag.
         */
        public class ViewHolder {
            TextView titleView;
            TextView timeView;
            TextView timeAgoView;

        }
    }
}
