/*
 * Shows the saved reading history as a list, newest first, and lets the user reopen an entry in
 * the full-page reader or delete one entry or all of them. loadHistory reads the userNoveldaKc
 * table into ReadChapter objects and hands them to ChapterAdapter; if the table has no rows, an
 * empty-state message is shown instead. Every deletion follows the same order: remove the matching
 * image records, evict their cached files, close the history database, rebuild the backup text
 * file from the remaining rows, then restart the activity. A native banner ad is requested in
 * onCreate and inflated into its container once it loads. The list is reloaded in both onCreate
 * and onResume.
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
public class LastReadKc extends AppCompatActivity {


    SharedPreferences prefs;
    boolean admobBanned;
    String favInterValue;

    /**
     * loadHistory opens historyDb and leaves it open, so the row-delete and delete-all handlers
     * can use it; each of those handlers closes it again before reloading.
     */
    private NoveldaKcDbHelper historyHelper;
    private SQLiteDatabase historyDb;
    /**
     * loadHistory rebuilds chapterItems, and populateList stores it; adapterItems holds the
     * per-item copies that the adapter actually displays.
     */
    private List<ReadChapter> chapterItems;
    private ArrayList<ReadChapter> adapterItems;
    private ChapterAdapter adapter;
    private ImageMangaKcDbHelper imageHelper;
    private SQLiteDatabase imageDb;

    private ArrayList<String> titleList = new ArrayList<>();
    private ArrayList<String> mangaTitles = new ArrayList<>();
    private ArrayList<String> chapterNames = new ArrayList<>();
    private ArrayList<String> timestamps = new ArrayList<>();
    private ArrayList<String> keyList = new ArrayList<>();;
    private ArrayList<String> pageList = new ArrayList<>();;
    private ArrayList<String> fullPageList = new ArrayList<>();
    private ArrayList<String> idList = new ArrayList<>();;
    ListView chapterList;
    ProgressBar progressBar;
    TextView emptyView;

    /**
     * This second helper on the same table is used only by exportBackup, which opens novelDb and
     * closes it within the same call.
     */
    private NoveldaKcDbHelper backupHelper;
    private SQLiteDatabase novelDb;

    private NativeBannerAd bannerAd;
    private NativeAdLayout adContainer;
    private LinearLayout bannerView;

    Context baseContext = this;
    Context hostContext = this;

    int position = 0 ;

    Boolean adLoaded = false ;

    /**
     * Fills the ad container from a loaded native banner. It unregisters any earlier binding,
     * inflates native_banner_new into the container, and puts the ad options view in the cleared
     * choices slot at index 0. It then fills the text fields and registers the ad, so only the
     * title and the call-to-action button react to clicks, with the icon view used as the ad icon.
     * An ad without a call to action leaves the button INVISIBLE rather than GONE, so the layout
     * keeps its space.
     */
    private void bindNativeBanner(NativeBannerAd bannerAd) {
        bannerAd.unregisterView();

        adContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        bannerView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, adContainer, false);
        adContainer.addView(bannerView);

        RelativeLayout adChoicesContainer = bannerView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, bannerAd, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = bannerView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = bannerView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = bannerView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = bannerView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = bannerView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(bannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                bannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdTitle.setText(bannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(bannerAd.getAdSocialContext());

        sponsoredLabel.setText(bannerAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        bannerAd.registerViewForInteraction(
                bannerView, nativeAdIconView, clickableViews);
    }

    /**
     * Evicts the cached images of one history entry and deletes their records. The caller passes
     * the entry's key as komik and its chapter as cid. Each matching igambar value is removed from
     * both the disk cache and the memory cache of the shared image loader before the rows are
     * deleted. When no rows match, nothing is deleted. A failing DELETE is swallowed. The method
     * opens and closes imageDb itself.
     */
    private void deleteChapterImages(String komik, String cid){

        this.imageDb = this.imageHelper.getWritableDatabase();
        Cursor imageCursor = this.imageDb.rawQuery("SELECT * FROM userImageMangaKc where ihiddenkomik=? and ihiddenchapter=?", new String[]{komik, cid});
        if (!(imageCursor.getCount() == 0)) {
            if (imageCursor.moveToFirst()) {
                do {
                    String filename = imageCursor.getString(imageCursor.getColumnIndex("igambar"));
                    DiskCacheUtils.removeFromCache(filename, ImageLoader.getInstance().getDiskCache());
                    MemoryCacheUtils.removeFromCache(filename, ImageLoader.getInstance().getMemoryCache());
                } while (imageCursor.moveToNext());
            }
            String delname = "DELETE FROM userImageMangaKc where ihiddenkomik=? and ihiddenchapter=?";
            try {
                imageDb.execSQL(delname, new Object[]{komik, cid});
            } catch (SQLException ignored) {
            }
        }
        imageCursor.close();
        this.imageDb.close();
    }

    /**
     * Stores the list, then builds the adapter on the UI thread; from onCreate or onResume that
     * thread is already current, so the runnable runs at once.
     */
    private void populateList(final List<ReadChapter> list) {
        this.chapterItems = list;
        this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {

                try {
                    LastReadKc.this.adapterItems = new ArrayList<>();

                    for (int i = 0; i < list.size(); i++) {
                        // toString is called on the id, title, manga, chapter, time and key
                        // values, so a null in any of them throws. The catch below then skips
                        // setAdapter, and the ListView keeps whatever adapter it had before.
                        LastReadKc.this.adapterItems.add(new ReadChapter(
                                list.get(i).getId().toString(),
                                list.get(i).getTitle().toString(),
                                list.get(i).getManga().toString(),
                                list.get(i).getChapter().toString(),
                                list.get(i).getTime().toString(),
                                list.get(i).getKey().toString(),
                                list.get(i).getPage(),
                                list.get(i).getFullPage(),
                                list.get(i).getNumber(),
                                list.get(i).getTotalChapter()
                        ));
                    }
                    LastReadKc.this.adapter = new ChapterAdapter(LastReadKc.this, LastReadKc.this.adapterItems);
                    chapterList.setAdapter(LastReadKc.this.adapter);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Reads every history row ordered by iwaktu descending and shows the row count as the action
     * bar subtitle. With zero rows it hides the list and the spinner and shows the no_history
     * text; otherwise it builds a ReadChapter for each row and shows the list. The cursor is
     * closed, but historyDb stays open for the delete handlers.
     */
    private void loadHistory() {
        historyDb = historyHelper.getWritableDatabase();
        Cursor cursor = historyDb.rawQuery("SELECT * FROM userNoveldaKc order by iwaktu DESC", null);

        // The count is taken before branching, so an empty table still shows a subtitle of "0
        // Items"; three rows give "3 Items".
        String count = Integer.toString(cursor.getCount());

        getSupportActionBar().setTitle("Terakhir Baca - Komikcast");
        getSupportActionBar().setSubtitle( count +" Items");

        titleList.clear();
        mangaTitles.clear();
        chapterNames.clear();
        timestamps.clear();
        keyList.clear();
        pageList.clear();
        fullPageList.clear();
        idList.clear();
        if ((cursor.getCount() == 0)) {
            chapterList.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getResources().getString(R.string.no_history));
        } else {
            chapterItems = new ArrayList<>();

            if (cursor.moveToFirst()) {
                do {

                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String judul = cursor.getString(cursor.getColumnIndex("ijudul"));
                    String manga = cursor.getString(cursor.getColumnIndex("imanga"));
                    String chapter = cursor.getString(cursor.getColumnIndex("ichapter"));
                    String waktu = cursor.getString(cursor.getColumnIndex("iwaktu"));
                    String keya = cursor.getString(cursor.getColumnIndex("ikeya"));
                    int page = cursor.getInt(cursor.getColumnIndex("ipage"));
                    int fullpage = cursor.getInt(cursor.getColumnIndex("ifullpage"));
                    int ino = cursor.getInt(cursor.getColumnIndex("ino"));
                    int totalchapter = cursor.getInt(cursor.getColumnIndex("itotalchapter"));

                    // The constructor's argument order must match the column order read above: id,
                    // title, manga, chapter, time, key, page, full page, number, total chapters.
                    chapterItems.add(new ReadChapter(id, judul, manga, chapter, waktu, keya, page, fullpage, ino, totalchapter));

                } while (cursor.moveToNext());
            }
            populateList(chapterItems);
            chapterList.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);

        }
        cursor.close();
    }
    /**
     * Works like deleteChapterImages but without a filter. Every igambar value in the image table
     * is evicted from both caches, then all image rows are deleted. Failures of the DELETE are
     * ignored.
     */
    private void clearImageHistory(){
        imageDb = imageHelper.getWritableDatabase();
        Cursor imageCursor = imageDb.rawQuery("SELECT * FROM userImageMangaKc", null);
        if (!(imageCursor.getCount() == 0)) {
            if (imageCursor.moveToFirst()) {
                do {
                    String filename = imageCursor.getString(imageCursor.getColumnIndex("igambar"));
                    DiskCacheUtils.removeFromCache(filename, ImageLoader.getInstance().getDiskCache());
                    MemoryCacheUtils.removeFromCache(filename, ImageLoader.getInstance().getMemoryCache());
                } while (imageCursor.moveToNext());
            }
            String delname = "DELETE FROM userImageMangaKc";
            try {
                imageDb.execSQL(delname);
            } catch (SQLException ignored) {
            }
        }
        imageCursor.close();
        imageDb.close();
    }
    /**
     * Renders each ReadChapter as a row showing title, chapter, page and relative time. A tap on a
     * row opens a dialog to read the entry or delete it.
     */
    public class ChapterAdapter extends BaseAdapter {

        List<ReadChapter> items = null;
        Context context;
        final PrettyTime prettyTime = new PrettyTime();
        ArrayList<ReadChapter> itemsCopy;

        /**
         * Turns a stored time string into a relative phrase. An unparseable string becomes 0 ms,
         * so the phrase describes the Unix epoch instead of throwing.
         */
        public String formatRelativeTime(String date)
        {
            long time = parseTimestamp(date);
            return prettyTime.format(new Date(time));
        }

        /**
         * Parses the string with the yyyy-MM-dd HH:mm:ss pattern, using the device's default time
         * zone and locale. Any failure, including null input, is printed and yields 0.
         */
        public long parseTimestamp(String date)
        {
            long timestamp = 0L;
            try
            {
                String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
                Date parse = format.parse(date);
                timestamp = parse.getTime();
            }
            catch (Exception exc)
            {
                exc.printStackTrace();
            }
            return timestamp;
        }

        /**
         * items is kept as the passed reference, so getCount and getItem read the caller's list
         * directly; itemsCopy is a separate snapshot taken at construction time.
         */
        public ChapterAdapter(Context context, List<ReadChapter> items) {
            this.context = context;
            this.items = items;
            this.itemsCopy = new ArrayList();
            itemsCopy.addAll(items);

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // indexOf returns the first element equal to the item at i. That is i itself unless an
            // earlier element compares equal to it.
            return items.indexOf(getItem(i));
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.item_chapter_last_read, null, false);

            LastReadKc.ChapterAdapter.ViewHolder holder = new LastReadKc.ChapterAdapter.ViewHolder();

            holder.titleView = (TextView) rowView.findViewById(R.id.chapter_list_title);
            holder.timeView = (TextView) rowView.findViewById(R.id.chapter_list_waktu);
            holder.relativeView = (TextView) rowView.findViewById(R.id.chapter_list_waktua);

            rowView.setTag(holder);

            // Keeps only the text before the first '#', trimmed; for example "12 # part" shows as
            // "12". A chapter with no '#' is shown whole.
            final String items2 = items.get(position).getChapter().split("#")[0].trim();

            holder.titleView.setText(items.get(position).getTitle());
            holder.timeView.setText("Chapter - "+ items2 +" Page(s) "+ items.get(position).getPage());
            holder.relativeView.setText("# "+ formatRelativeTime(items.get(position).getTime()));

            rowView.setOnClickListener(new View.OnClickListener() {
                Intent intent = null;

                @Override
                public void onClick(final View view) {

                    // The switch below relies on this order: index 0 opens the reader and index 1
                    // deletes the entry.
                    final CharSequence[] menu = {"Full Page Mode", "Delete"};

                    AlertDialog.Builder dialog = new AlertDialog.Builder(LastReadKc.this, R.style.MyDialogStylePilihChapter);

                    dialog.setTitle(items.get(position).getTitle());

                    dialog.setItems(menu, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int item) {

                            switch (item) {
                                case 0:

                                    Intent i = new Intent(context, fullpageKc.class);
                                    // The title is sent under both judul and judulHidden.
                                    i.putExtra("judul", items.get(position).getTitle());
                                    i.putExtra("judulHidden", items.get(position).getTitle());
                                    // The reader receives getNumber as idChapter and the keya value
                                    // as mangaHidden. These keys must match what fullpageKc reads.
                                    i.putExtra("idChapter", items.get(position).getNumber());
                                    i.putExtra("chapterHidden", items.get(position).getChapter());
                                    i.putExtra("mangaHidden", items.get(position).getKey());
                                    i.putExtra("total_chapter", items.get(position).getTotalChapter());
                                    startActivity(i);

                                    break;
                                case 1:
                                    try {
                                        // menghapus data pada database
                                        deleteChapterImages(items.get(position).getKey(), items.get(position).getChapter());
                                        // The image records are removed first because
                                        // deleteChapterImages looks them up by this entry's key
                                        // and chapter. If deleting the history row throws
                                        // SQLException, a toast is shown and the rebuild steps
                                        // below still run.
                                        historyDb.delete("userNoveldaKc", "id=?", new String[]{String.valueOf(items.get(position).getId())});

                                    } catch (SQLException e) {
                                        Toast.makeText(getApplicationContext(), "Gagal Hapus DB", Toast.LENGTH_LONG).show();
                                    }

                                    // historyDb is closed here. loadHistory reopens it through the
                                    // helper, then finish and startActivity with the same intent
                                    // rebuild the screen from scratch.
                                    historyDb.close();
                                    deleteBackupFile();
                                    dialog.cancel();
                                    loadHistory();
                                    finish();
                                    startActivity(getIntent());
                                    Toast.makeText(getApplicationContext(), "Delete Success!", Toast.LENGTH_LONG).show();

                                    break;
                            }

                        }
                    });

                    dialog.show();
                }
            });
            return rowView;
        }

        public class ViewHolder {
            TextView titleView;
            TextView timeView;
            TextView relativeView;
        }

    }
    /**
     * Makes sure the backup directory exists and deletes the old file, because the writers in
     * exportBackup open it in append mode. Without the delete, the new rows would be added after
     * the stale ones. The result of delete is not checked.
     */
    public void deleteBackupFile(){
        File dir = new File(Environment.getExternalStorageDirectory()+"/backupmangacan/");
        dir.mkdirs();
        File file = new File("/sdcard/backupmangacan/last_kc.txt");
        file.delete();

        exportBackup();

    }
    /**
     * Appends one history row to the backup file as nine fields joined by '|', with no trailing
     * newline. Page 5, full page "10", number 3 and 40 total chapters give a line ending
     * "|5|10|3|40". Values containing '|' are written as-is. The stream is opened and closed on
     * each call, and I/O errors are printed and swallowed, so that row is missing from the file.
     */
    public void appendBackupEntry(String ijudul,String imanga,String ichapter,String iwaktu,String ikeya,int ipage,String ifullpage ,int ino,int itotalchapter){
        String data = ijudul + "|"+ imanga + "|"+ ichapter + "|"+ iwaktu + "|"+ ikeya + "|"+ ipage +"|"+ ifullpage +"|"+ ino +"|"+ itotalchapter;
        {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream("/sdcard/backupmangacan/last_kc.txt", true);
                fos.write(data.getBytes());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(fos!=null){
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Rewrites the backup file from the history table, newest first. For n rows, rows 1 to n-1 go
     * through appendBackupEntryLine and row n through appendBackupEntry. With n = 3, i = 1 and 2
     * get a newline and i = 3 does not, so the file has three lines and no trailing newline. With
     * no rows nothing is written, and the file deleted just before stays absent. ifullpage is read
     * as text here, unlike in loadHistory.
     */
    public void exportBackup(){
        // buka sqlite
        this.novelDb = this.backupHelper.getWritableDatabase();
        Cursor cursor = this.novelDb.rawQuery("SELECT * FROM userNoveldaKc order by iwaktu DESC", null);

        int curCount = cursor.getCount();

        if (!(cursor.getCount() == 0)) {
            if (cursor.moveToFirst()) {
                int i = 1;
                do {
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

                    // the last entry is written without a trailing newline
                    if(i > curCount -1){
                        appendBackupEntry(ijudul,imanga,ichapter,iwaktu,ikeya,ipage,ifullpage ,ino,itotalchapter);
                    } else {
                        appendBackupEntryLine(ijudul,imanga,ichapter,iwaktu,ikeya,ipage,ifullpage ,ino,itotalchapter);
                    }

                    i++;

                } while (cursor.moveToNext());

            }

        }
        cursor.close();
        // tutup sqlite
        this.novelDb.close();
    }
    /**
     * Same format as appendBackupEntry, but with a "\n" after the last field.
     */
    public void appendBackupEntryLine(String ijudul,String imanga,String ichapter,String iwaktu,String ikeya,int ipage,String ifullpage ,int ino,int itotalchapter){
        String data = ijudul + "|"+ imanga + "|"+ ichapter + "|"+ iwaktu + "|"+ ikeya + "|"+ ipage +"|"+ ifullpage +"|"+ ino +"|"+ itotalchapter + "\n";
        {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream("/sdcard/backupmangacan/last_kc.txt", true);
                fos.write(data.getBytes());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(fos!=null){
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override

    public void onBackPressed () {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_chapter_lastread);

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

            // onDestroy sets bannerAd to null, so a load that finishes after the activity is gone,
            // or a callback for another ad object, returns without binding.
            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (bannerAd == null || bannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                bindNativeBanner(bannerAd);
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

        // load the ad
        bannerAd.loadAd();

        // Missing preferences fall back to true for admob_banned and to the given string for
        // lastread_fav_inter.
        prefs = getSharedPreferences("getmaids", MODE_PRIVATE);
        admobBanned= prefs.getBoolean("admob_banned", true);
        favInterValue= prefs.getString("lastread_fav_inter", "atas");

        backupHelper = new NoveldaKcDbHelper(this);
        imageHelper = new ImageMangaKcDbHelper(this);
        historyHelper = new NoveldaKcDbHelper(this);

        chapterList = (ListView)findViewById(R.id.listChapter);
        progressBar = (ProgressBar)findViewById(R.id.progressBar1);
        emptyView = (TextView)findViewById(R.id.no_result);

        loadHistory();
    }

    private void refreshState() {
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.trash, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.unregisterView();
            bannerAd = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.trash) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.MyDialogStylePilihChapter);
            dialog.setMessage("Delete all History?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {

                                Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                                historyDb.execSQL("DELETE FROM userNoveldaKc");
                                clearImageHistory();

                            } catch (SQLException e) {
                                Toast.makeText(getApplicationContext(), "Delete failed", Toast.LENGTH_LONG).show();
                            }
                            historyDb.close();
                            deleteBackupFile();
                            loadHistory();
                            finish();
                            startActivity(getIntent());
                            Toast.makeText(getApplicationContext(), "Success!", Toast.LENGTH_LONG).show();

                        }
                    })

                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).show();
            // Returning true marks the trash selection as handled, so the superclass never sees
            // it.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reloading here means that, after returning from the reader, the list shows the current
        // order and page values from the database.
        super.onResume();
        loadHistory();
        refreshState();
    }


}
