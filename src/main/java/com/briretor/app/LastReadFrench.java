/*
 * Shows the French reading history stored in the userNoveldaFrench table as a list, newest first,
 * and lets the user open an entry in fullpageFrench or delete one entry or all of them. Deleting
 * first evicts the matching igambar values from the ImageLoader disk and memory caches and removes
 * those image rows from userImageMangaFrench. It then rewrites a pipe-separated backup text file
 * from the remaining history and restarts the activity. loadHistory feeds the rows to
 * showChapters, which builds ChapterHistoryAdapter on the UI thread, and novelDatabase is shared
 * between loading and the delete actions. A native banner ad is requested in onCreate and inflated
 * once it loads.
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
 * Holds three database handles, two of them on the same history table, and rebuilds its list from
 * the database on every create and every resume.
 */
@SuppressLint("NewApi")
public class LastReadFrench extends AppCompatActivity
{
    /**
     * Opened by loadHistory and reused by the two delete actions; each of those actions closes it
     * and then calls loadHistory, which opens it again from novelDbHelper.
     */
    private SQLiteDatabase novelDatabase;
    private NoveldaFrenchDbHelper novelDbHelper;

    /**
     * Opened and closed inside each call to deleteChapterImages or clearImageCache; its rows
     * carry, in the igambar column, the image key that is passed to the ImageLoader caches.
     */
    private SQLiteDatabase imageDatabase;
    private ImageMangaFrenchDbHelper imageDbHelper;

    /**
     * Used only by exportHistory, through a separate helper instance from novelDbHelper, to read
     * the history while rewriting the backup file.
     */
    private SQLiteDatabase novelBackupDatabase;
    private NoveldaFrenchDbHelper novelBackupHelper;

    /**
     * chapterItems is the per-row copy built on the UI thread and given to the adapter; chapters
     * holds the rows as they were read from the cursor.
     */
    private ArrayList<ReadChapter> chapterItems;
    private List<ReadChapter> chapters;

    private ChapterHistoryAdapter chapterAdapter;

    private ArrayList<String> mangaNames = new ArrayList<>();
    private ArrayList<String> chapterNames = new ArrayList<>();
    private ArrayList<String> pageNumbers = new ArrayList<>();
    private ArrayList<String> timeStamps = new ArrayList<>();
    private ArrayList<String> keyList = new ArrayList<>();
    private ArrayList<String> pageCounts = new ArrayList<>();
    private ArrayList<String> chapterTotals = new ArrayList<>();
    private ArrayList<String> imageUrls = new ArrayList<>();

    ListView chapterListView;
    ProgressBar progressBar;
    TextView noResultView;

    Boolean loaded = false;
    Context hostContext = this;
    Context appContext = this;
    int counter = 0;

    String favInter;
    SharedPreferences prefs;
    boolean admobBanned;


    private NativeAdLayout adContainer;
    private LinearLayout adView;
    private NativeBannerAd nativeBannerAd;


    /**
     * Runs from onAdLoaded. It drops any earlier view binding, inflates native_banner_new into the
     * container and fills the advertiser name, social context, sponsored label and call-to-action
     * text from the ad. It then registers the title and button as the tap targets.
     */
    private void showNativeBannerAd(NativeBannerAd nativeBannerAd)
    {
        nativeBannerAd.unregisterView();

        adContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(LastReadFrench.this);
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, adContainer, false);
        // Inflated with attachToRoot false and then added explicitly, so each call appends one
        // more ad view to the container.
        adContainer.addView(adView);

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The container is cleared before the options view is inserted at index 0, so only one
        // AdChoices icon is shown.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

// Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

// Setting the Text
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action, so
        // the banner does not reflow.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

// You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and button respond to taps; the icon view is passed separately as the
        // holder of the ad's icon.
        nativeBannerAd.registerViewForInteraction(
                adView, nativeAdIconView, clickableViews);

    }


    /**
     * Removes every image of one chapter. It selects the image rows matching the manga key and
     * chapter, evicts each igambar value from both ImageLoader caches, and then deletes those
     * rows. The row dialog calls it with the entry's key and chapter before it removes the history
     * row.
     */
    private void deleteChapterImages(String manga, String chapter)
    {
        imageDatabase = imageDbHelper.getWritableDatabase();
        String query = "SELECT * FROM userImageMangaFrench where ihiddenkomik=? and ihiddenchapter=?";
        // Both values are bound as query arguments, so the same array serves the SELECT and the
        // DELETE.
        String[] args = {String.valueOf(manga), String.valueOf(chapter)};
        Cursor cursor2 = imageDatabase.rawQuery(query, args);
        String i = Integer.toString(cursor2.getCount());
        int totalCount = cursor2.getCount();

        // With no matching rows, neither the eviction nor the DELETE runs, but the cursor and the
        // database are still closed below.
        if (totalCount != 0)
        {
            if (cursor2.moveToFirst())
            {
                do
                {
                    String imageFile = cursor2.getString(cursor2.getColumnIndex("igambar"));
                    // removeFromCache matches only entries that were cached under this exact
                    // igambar string.
                    com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(imageFile, ImageLoader.getInstance().getDiskCache());
                    com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(imageFile, ImageLoader.getInstance().getMemoryCache());
                }
                while (cursor2.moveToNext());
            }


            String sql1 = "DELETE FROM userImageMangaFrench where ihiddenkomik=? and ihiddenchapter=?";
            // An SQLException from the DELETE is swallowed, so the rows may stay while their
            // cached images have already been evicted.
            try
            {
                imageDatabase.execSQL(sql1, args);
            }
            catch (SQLException e)
            {
            }
        }
        cursor2.close();
        // The handle is closed here, so every call reopens it from imageDbHelper.
        imageDatabase.close();
    }

    /**
     * Stores the list, then builds the adapter on the UI thread. Each row is rebuilt as a new
     * ReadChapter by calling toString on its text fields. If any of those getters returns null,
     * the exception is printed and the list keeps whatever adapter it had before.
     */
    private void showChapters(final List<ReadChapter> chapters)
    {

        this.chapters = chapters;
        // runOnUiThread runs the body at once when the caller is already on the main thread, as
        // onCreate, onResume and the dialog handlers are.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    chapterItems = new ArrayList<>();
                    for (int i = 0; i < chapters.size(); i++)
                    {
                        chapterItems.add(new ReadChapter(chapters.get(i).getId().toString(),
                                chapters.get(i).getTitle().toString(),
                                chapters.get(i).getManga().toString(),
                                chapters.get(i).getChapter().toString(),
                                chapters.get(i).getTime().toString(),
                                chapters.get(i).getKey().toString(),
                                chapters.get(i).getPage(),
                                chapters.get(i).getFullPage(),
                                chapters.get(i).getNumber(),
                                chapters.get(i).getTotalChapter()));
                    }
                    chapterAdapter = new ChapterHistoryAdapter(LastReadFrench.this, chapterItems);
                    chapterListView.setAdapter(chapterAdapter);

                }
                catch (Exception localException)
                {
                    localException.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads every history row ordered by iwaktu descending and shows the row count in the action
     * bar subtitle. It then either shows the empty message or passes the rows to showChapters. It
     * opens novelDatabase itself, so it must run after novelDbHelper and the three views are set
     * up in onCreate.
     */
    private void loadHistory()
    {
        novelDatabase = novelDbHelper.getWritableDatabase();
        // If iwaktu holds the fixed-width yyyy-MM-dd HH:mm:ss text that parseTime expects, the
        // text ordering is the same as the time ordering.
        String query = "SELECT * FROM userNoveldaFrench order by iwaktu DESC";
        Cursor cursor = novelDatabase.rawQuery(query, null);
        String size = Integer.toString(cursor.getCount());
        getSupportActionBar().setTitle("dernière lecture - Français");
        // The subtitle uses the raw row count: 3 rows give "3 Items", and an empty table gives "0
        // Items" alongside the empty message.
        getSupportActionBar().setSubtitle(size + " Items");

        mangaNames.clear();
        chapterNames.clear();
        pageNumbers.clear();
        timeStamps.clear();
        keyList.clear();
        pageCounts.clear();
        chapterTotals.clear();
        imageUrls.clear();

        int total = cursor.getCount();

        // On an empty table the list is hidden and the no_history string is shown; any adapter set
        // by an earlier load stays on the hidden list.
        if (total == 0)
        {
            chapterListView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            noResultView.setVisibility(View.VISIBLE);
            noResultView.setText(getResources().getString(R.string.no_history));

        }
        else
        {
            // A fresh list is created on each load, so repeated calls do not pile up rows.
            chapters = new ArrayList<>();
            if (cursor.moveToFirst())
            {

                do
                {
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String judul = cursor.getString(cursor.getColumnIndex("ijudul"));
                    String manga = cursor.getString(cursor.getColumnIndex("imanga"));
                    String chapter = cursor.getString(cursor.getColumnIndex("ichapter"));
                    String waktu = cursor.getString(cursor.getColumnIndex("iwaktu"));
                    String keyNyaa = cursor.getString(cursor.getColumnIndex("ikeya"));
                    // ipage, ifullpage, ino and itotalchapter are read as ints here, whereas
                    // exportHistory reads ifullpage as text.
                    int cPage = cursor.getInt(cursor.getColumnIndex("ipage"));
                    int tpage = cursor.getInt(cursor.getColumnIndex("ifullpage"));
                    int tno = cursor.getInt(cursor.getColumnIndex("ino"));
                    int totalChap = cursor.getInt(cursor.getColumnIndex("itotalchapter"));
                    chapters.add(new ReadChapter(id, judul, manga, chapter, waktu, keyNyaa, cPage, tpage,tno,totalChap));
                }
                while (cursor.moveToNext());
            }

            // On the main thread the adapter has already been set by the time these visibility
            // changes run.
            showChapters(chapters);
            chapterListView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            noResultView.setVisibility(View.GONE);

        }
        // Only the cursor is closed; novelDatabase stays open for the delete actions that use it.
        cursor.close();
    }

    /**
     * Does the same steps as deleteChapterImages, but over the whole userImageMangaFrench table:
     * it evicts every igambar value from both caches and then deletes all rows. It is called only
     * when the whole history is cleared.
     */
    private void clearImageCache()
    {
        imageDatabase = imageDbHelper.getWritableDatabase();
        String query = "SELECT * FROM userImageMangaFrench";
        Cursor cursor2 = imageDatabase.rawQuery(query, null);
        String i = Integer.toString(cursor2.getCount());
        int totalCount = cursor2.getCount();
        if (totalCount != 0)
        {
            if (cursor2.moveToFirst())
            {
                do
                {
                    String imageFile = cursor2.getString(cursor2.getColumnIndex("igambar"));
                    com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(imageFile, ImageLoader.getInstance().getDiskCache());
                    com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(imageFile, ImageLoader.getInstance().getMemoryCache());
                }
                while (cursor2.moveToNext());
            }

            String sql1 = "DELETE FROM userImageMangaFrench";
            try
            {
                imageDatabase.execSQL(sql1);
            }
            catch (SQLException e)
            {
            }
        }
        cursor2.close();
        imageDatabase.close();
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    /**
     * The order here matters. The ad request starts first and completes asynchronously. The three
     * helpers and the views come next, and loadHistory runs last because it needs novelDbHelper
     * and the list, progress and empty views.
     */
    @Override
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        setContentView(R.layout.list_chapter_lastread);


        nativeBannerAd = new NativeBannerAd(LastReadFrench.this, getResources().getString(R.string.fb_ads_native_banner));
        // Only onAdLoaded acts; the other callbacks leave the ad container empty.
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
                if (nativeBannerAd == null || nativeBannerAd != ad) {

                    return;
                }
                // Inflate Native Ad into Container
                showNativeBannerAd(nativeBannerAd);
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

        // Request an ad
        nativeBannerAd.loadAd();


        // When the keys are absent, the defaults apply: admob_banned is true and
        // lastread_fav_inter is "atas".
        prefs = this.getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        admobBanned = prefs.getBoolean("admob_banned", true);
        favInter = prefs.getString("lastread_fav_inter", "atas");

        // novelBackupHelper and novelDbHelper are separate instances of the same helper, which
        // gives exportHistory its own handle on the history table.
        this.novelBackupHelper = new NoveldaFrenchDbHelper(this);
        this.imageDbHelper = new ImageMangaFrenchDbHelper(this);
        this.novelDbHelper = new NoveldaFrenchDbHelper(this);


        chapterListView = (ListView) findViewById(R.id.listChapter);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        noResultView = (TextView) findViewById(R.id.no_result);

        loadHistory();

    }

    /**
     * Inflates the trash menu; its trash item is handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu chapters)
    {
        getMenuInflater().inflate(R.menu.trash, chapters);
        return true;
    }

    /**
     * Clearing the field makes any late onAdLoaded return early through its null check.
     */
    @Override
    public void onDestroy()
    {
        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            nativeBannerAd = null;
        }
        super.onDestroy();
    }

    /**
     * The trash item asks for confirmation in a dialog that cannot be dismissed by tapping outside
     * it. On Yes it deletes all history rows and all cached images, closes the history handle and
     * rebuilds the backup file. It then restarts the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.trash)
        {

            new AlertDialog.Builder(LastReadFrench.this, R.style.MyDialogStylePilihChapter)
                    .setMessage("Delete all History?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // This toast is shown before the deletes run, so it appears even
                                // if execSQL then throws.
                                Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                                novelDatabase.execSQL("DELETE FROM userNoveldaFrench");
                                // If the history DELETE throws, clearImageCache is skipped and the
                                // failure toast is shown instead.
                                clearImageCache();
                            } catch (SQLException e) {
                                Toast.makeText(getApplicationContext(), "Delete failed", Toast.LENGTH_LONG).show();
                            }
                            // Closed whatever the outcome; loadHistory below opens it again.
                            novelDatabase.close();
                            // After a successful delete the table is empty, so exportHistory
                            // writes nothing and the backup file stays deleted.
                            resetBackupFile();
                            loadHistory();

                            // finish followed by startActivity(getIntent()) replaces this screen
                            // with a new instance that loads the history in its own onCreate.
                            finish();
                            startActivity(getIntent());

                            Toast.makeText(getApplicationContext(), "Success!", Toast.LENGTH_LONG).show();

                        }

                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .show();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter over the history rows; items is the list passed to the constructor and itemsCopy is
     * a snapshot copy of it. Each row view is freshly inflated and gets its own click handler
     * bound to its position.
     */
    public class ChapterHistoryAdapter extends BaseAdapter
    {


        List<ReadChapter> items = null;
        ArrayList<ReadChapter> itemsCopy;
        Context context;
        final PrettyTime prettyTime = new PrettyTime();

        public ChapterHistoryAdapter(Context context, List<ReadChapter> list)
        {
            this.context = context;
            this.items = list;
            itemsCopy = new ArrayList<>();
            itemsCopy.addAll(list);
        }

        /**
         * Turns a stored timestamp into a relative phrase with PrettyTime; an unparsable value
         * makes parseTime return 0, so the phrase is measured from the epoch.
         */
        public String formatRelativeTime(String timestamp)
        {
            long time = parseTime(timestamp);
            return prettyTime.format(new Date(time));
        }

        /**
         * Parses the yyyy-MM-dd HH:mm:ss form in the default locale and time zone and returns
         * epoch milliseconds. Any exception, including one from a null or differently formatted
         * string, is printed and 0 is returned.
         */
        public long parseTime(String dateString)
        {
            long timeInMillis = 0;
            try
            {
                String pattern = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat sdfInput = new SimpleDateFormat(pattern);
                Date date = sdfInput.parse(dateString);
                timeInMillis = date.getTime();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return timeInMillis;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int i)
        {
            return items.get(i);
        }

        /**
         * Returns the index of the first element equal to the item at i, which is i itself unless
         * an earlier element is equal to it.
         */
        @Override
        public long getItemId(int i)
        {
            return items.indexOf(getItem(i));
        }


        /**
         * Ignores convertView and inflates item_chapter_last_read for every row, so the tag set
         * below is never read back here. Each row shows the title, the chapter text before the
         * first '#' with the page, and the relative time.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            final ChapterViewHolder viewHolder = new ChapterViewHolder();

            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_chapter_last_read, null, false);

            viewHolder.titleView = (TextView) convertView.findViewById(R.id.chapter_list_title);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.chapter_list_waktu);
            viewHolder.timeAgoView = (TextView) convertView.findViewById(R.id.chapter_list_waktua);
            convertView.setTag(viewHolder);

            // Keeps the trimmed text before the first '#'. For chapter "Vol 2 # x" and page 7 the
            // second line reads "Chapitre - Vol 2 Page(s) 7"; a chapter without '#' is kept whole.
            String totalPage2 = items.get(position).getChapter().split("#")[0].trim();

            viewHolder.titleView.setText(items.get(position).getTitle());
            viewHolder.timeView.setText("Chapitre - " + totalPage2 + " Page(s) " + items.get(position).getPage());
            viewHolder.timeAgoView.setText("# " + formatRelativeTime(items.get(position).getTime()));


            // The listener captures this row's final position and reads the entry through
            // ChapterHistoryAdapter.this.items, because the local items array inside onClick
            // shadows the field.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                Intent pendingIntent = null;

                @Override
                public void onClick(View v)
                {

                    // Index 0 opens the entry and index 1 deletes it; the switch below depends on
                    // this order.
                    final CharSequence[] items =
                            {"Full Page Mode",
                                    "Delete"};
                    AlertDialog.Builder adialogbuilder = new AlertDialog.Builder(LastReadFrench.this, R.style.MyDialogStylePilihChapter);
                    adialogbuilder.setTitle(ChapterHistoryAdapter.this.items.get(position).getTitle());
                    adialogbuilder.setItems(items, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            switch (which)
                            {
                                case 0:
                                    // The extras carry the title twice (judul and judulHidden),
                                    // the entry number as idChapter, the raw chapter text, the key
                                    // as mangaHidden and the total chapter count.
                                    Intent intent = new Intent(context, fullpageFrench.class);
                                    intent.putExtra("judul", ChapterHistoryAdapter.this.items.get(position).getTitle());
                                    intent.putExtra("judulHidden", ChapterHistoryAdapter.this.items.get(position).getTitle());
                                    intent.putExtra("idChapter", ChapterHistoryAdapter.this.items.get(position).getNumber());
                                    intent.putExtra("chapterHidden", ChapterHistoryAdapter.this.items.get(position).getChapter());
                                    intent.putExtra("mangaHidden", ChapterHistoryAdapter.this.items.get(position).getKey());
                                    intent.putExtra("total_chapter", ChapterHistoryAdapter.this.items.get(position).getTotalChapter());
                                    startActivity(intent);
                                    break;


                                case 1:
                                    try
                                    {
                                        // The images are removed first, keyed by the entry's key
                                        // and chapter; then the history row is removed by its id,
                                        // which is placed directly in the where clause.
                                        deleteChapterImages(ChapterHistoryAdapter.this.items.get(position).getKey(), ChapterHistoryAdapter.this.items.get(position).getChapter());
                                        novelDatabase.delete("userNoveldaFrench", "id=" + ChapterHistoryAdapter.this.items.get(position).getId(), null);

                                    }
                                    catch (SQLException e)
                                    {
                                        Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_LONG).show();
                                    }
                                    // This runs the same close, backup rebuild, reload and restart
                                    // sequence as the delete-all action, so the backup file then
                                    // holds only the remaining rows.
                                    novelDatabase.close();
                                    resetBackupFile();
                                    dialog.cancel();
                                    loadHistory();
                                    finish();
                                    startActivity(getIntent());
                                    Toast.makeText(getApplicationContext(), "Delete Success!", Toast.LENGTH_LONG).show();

                                    break;
                            }
                        }
                    });
                    adialogbuilder.show();

                }
            });
            return convertView;
        }


        /**
         * Holds the three text views of one row and is stored as that row's tag.
         */
        public class ChapterViewHolder
        {
            TextView titleView;
            TextView timeView;
            TextView timeAgoView;
        }

    }

    private void refreshAds()
    {

    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Reloads the list on every resume; together with onCreate, this loads the history twice when
     * the activity starts.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        loadHistory();
        refreshAds();
    }


    /**
     * Rebuilds the backup from scratch. It makes sure the backupmangacan folder exists under
     * external storage, deletes last_french.txt, and then lets exportHistory append every current
     * row, so the file holds only the rows present now.
     */
    public void resetBackupFile()
    {
        (new File(Environment.getExternalStorageDirectory() + "/backupmangacan/")).mkdirs();
        (new File("/sdcard/backupmangacan/last_french.txt")).delete();
        exportHistory();
    }

    /**
     * Appends one record of nine pipe-separated fields, in the order title, manga, chapter, time,
     * key, page, full page, number and total chapters, with no line break. For example, A, B, 3,
     * t, k, 5, 20, 1, 40 becomes "A|B|3|t|k|5|20|1|40".
     */
    public void appendLastRecord(String judul, String manga, String chap, String waktu, String keyA, int cp, String tp, int no, int totalChap)
    {
        String line = judul + "|" + manga + "|" + chap + "|" + waktu + "|" + keyA + "|" + cp + "|" + tp + "|" + no + "|" + totalChap;
        FileOutputStream stream = null;

        try
        {
            // The file is opened in append mode, once per record; an open or write error is
            // printed and that record is left out.
            stream = new FileOutputStream("/sdcard/backupmangacan/last_french.txt", true);
            // Fields are written without escaping, so a reader that splits on '|' relies on no
            // field containing that character.
            stream.write(line.getBytes());
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // stream stays null when the constructor fails, so close runs only on a file that was
            // actually opened.
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Reads all history rows newest first through the backup handle and appends each one to the
     * backup file. Every row but the last goes through appendRecordLine, which ends it with a
     * newline, and the last goes through appendLastRecord, which does not. Because it only
     * appends, it relies on resetBackupFile having deleted the old file first.
     */
    public void exportHistory()
    {
        this.novelBackupDatabase = this.novelBackupHelper.getWritableDatabase();
        String query = "SELECT * FROM userNoveldaFrench order by iwaktu DESC";
        Cursor cursor = novelBackupDatabase.rawQuery(query, null);
        int count = cursor.getCount();
        int total = cursor.getCount();
        if (total != 0 && cursor.moveToFirst())
        {
            // position counts from 1, and the row whose position equals count takes the
            // last-record branch. With 3 rows, positions 1 and 2 end in a newline and position 3
            // does not; with 1 row, position 1 is already the last.
            int position = 1;

            do
            {
                // The backup records carry no id field.
                cursor.getString(cursor.getColumnIndex("id"));
                String judul = cursor.getString(cursor.getColumnIndex("ijudul"));
                String manga = cursor.getString(cursor.getColumnIndex("imanga"));
                String chapter = cursor.getString(cursor.getColumnIndex("ichapter"));
                String waktu = cursor.getString(cursor.getColumnIndex("iwaktu"));
                String keyA = cursor.getString(cursor.getColumnIndex("ikeya"));
                int page = cursor.getInt(cursor.getColumnIndex("ipage"));
                // ifullpage is read as text here and written out as stored.
                String fullPage = cursor.getString(cursor.getColumnIndex("ifullpage"));
                int no = cursor.getInt(cursor.getColumnIndex("ino"));
                int totalChap = cursor.getInt(cursor.getColumnIndex("itotalchapter"));

                // the last record is written without a trailing newline
                if (position > count - 1)
                {
                    this.appendLastRecord(judul, manga, chapter, waktu, keyA, page, fullPage, no, totalChap);
                }
                else
                {
                    this.appendRecordLine(judul, manga, chapter, waktu, keyA, page, fullPage, no, totalChap);
                }

                ++position;
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        novelBackupDatabase.close();
    }

    /**
     * Writes the same nine-field record to the same file as appendLastRecord, but ends it with a
     * newline so the next record starts on its own line.
     */
    public void appendRecordLine(String judul, String manga, String chap, String waktu, String keyA, int cp, String tp, int no, int totalChap)
    {
        String line = judul + "|" + manga + "|" + chap + "|" + waktu + "|" + keyA + "|" + cp + "|" + tp + "|" + no + "|" + totalChap + "\n";
        FileOutputStream stream = null;

        try
        {
            stream = new FileOutputStream("/sdcard/backupmangacan/last_french.txt", true);
            stream.write(line.getBytes());
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

    }
}
