/*
 * Lists the user's favorite manga in a grid. Favorite rows come from one database and display
 * details from a second manga database. A plain-text backup of the favorites' ihiddenkomik values
 * is also kept on external storage. loadFavorites joins each favorite row to its manga rows and
 * hands the list to showItems, which builds a FavoriteAdapter on the UI thread. Deleting one or
 * all favorites writes the database, rebuilds the backup through deleteBackup and backupFavorites,
 * and relaunches the activity. A native banner ad is requested in onCreate and drawn by
 * showBannerAd once it loads.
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
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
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
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class favoritSpanyol extends AppCompatActivity {

    TextView statusText;
    GridView mangaGrid;
    ProgressBar progressBar;
    /**
     * Handles opened and closed inside each operation: db by loadFavorites and the delete paths,
     * db2 by the per-favorite lookup, favDb by backupFavorites.
     */
    SQLiteDatabase db;
    SQLiteDatabase db2;
    SQLiteDatabase favDb;
    boolean pending=false;
    boolean refreshing=false;
    Context context=this;
    int selectedIndex=0;
    private FavoriteAdapter adapter;
    /**
     * Copy built by showItems and given to the current adapter.
     */
    private ArrayList<FavoriteItem> itemList;
    /**
     * Latest list produced by loadFavorites.
     */
    private List<FavoriteItem> items;

    SharedPreferences prefs;
    /**
     * Both values are read in onCreate, and defaults apply when the keys are absent.
     */
    String lastReadInter;
    boolean adBanned;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions displayOptions;
    ImageLoaderConfiguration config;

    /**
     * Helper for the favorites table, which holds the favorite ids and ihiddenkomik values.
     */
    private MangaFavoriteSpanyolDbHelper dbHelper;
    /**
     * Helper for the manga table that supplies title, genre and image for each favorite.
     */
    private MangaSpanyolDbHelper dbhelper_komik;

    @SuppressLint("NewApi")
    public class FavoriteAdapter extends BaseAdapter{

        Context context;
        List<FavoriteItem> items = null;
        /**
         * Snapshot taken in the constructor, so later changes to items do not reach it.
         */
        ArrayList<FavoriteItem> itemsCopy;

        public FavoriteAdapter(Context context,List<FavoriteItem> items){
            this.context = context;
            this.items = items;
            itemsCopy = new ArrayList<FavoriteItem>();
            itemsCopy.addAll(items);
        }

        @Override
        public int getCount(){
            return items.size();
        }

        @Override
        public Object getItem(int position){
            return items.get(position);
        }

        @Override
        public long getItemId(int position){
            // indexOf returns the first element equal to the one at this position. The id
            // therefore equals the position unless an earlier element is equal to it.
            return items.indexOf(getItem(position));
        }

        public class RowHolder {
            TextView titleView;
            TextView countView;
            ImageView thumbView;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent){

            LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and convertView is not reused, so the holder is
            // rebuilt each time.
            convertView = inflater.inflate(R.layout.rekomendasi_item, null, false);
            RowHolder holder = new RowHolder();
            holder.countView = (TextView)convertView.findViewById(R.id.count);
            holder.titleView = (TextView)convertView.findViewById(R.id.title);
            holder.thumbView = (ImageView)convertView.findViewById(R.id.thumbnail);
            convertView.setTag(holder);

            // The count view shows the item's genre.
            holder.countView.setText(items.get(position).getGenre());
            holder.titleView.setText(items.get(position).getTitle());
            imageLoader.displayImage(items.get(position).getImage(), holder.thumbView, displayOptions);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog entries are matched by index in the switch below: 0 opens
                    // details, 1 deletes.
                    CharSequence[] items_dialog = { "Go to details", "Delete"  };
                    AlertDialog.Builder builder = new AlertDialog.Builder(favoritSpanyol.this, R.style.MyDialogStylePilihChapter);
                    builder.setTitle(items.get(position).getTitle());
                    builder.setItems(items_dialog, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            switch (item)
                            {
                                case 0:
                                    // The detail screen receives the manga's hidden key and title
                                    // as extras.
                                    Intent detailView = new Intent(context, MainFragmentDetailSpanyol.class);
                                    detailView.putExtra("mangaHidden", items.get(position).getHiddenKomik());
                                    detailView.putExtra("mangaJudul", items.get(position).getTitle());
                                    startActivity(detailView);
                                    break;
                                case 1:
                                    try
                                    {
                                        db = dbHelper.getWritableDatabase();
                                        // The id is the favorite row's own id, which loadFavorites
                                        // copies into each FavoriteItem. Only that favorite row is
                                        // removed; the manga table is untouched.
                                        db.delete("userMangaFavoriteSpanyol", "id=" + items.get(position).getId(), null);
                                    }
                                    catch (SQLException e) {}
                                    db.close();
                                    dialog.cancel();
                                    // Rebuilds the backup file from the rows that remain, then
                                    // refreshes the list.
                                    deleteBackup();
                                    loadFavorites();
                                    // Finishing and starting the same intent relaunches the
                                    // screen, so it rebuilds from the database.
                                    finish();
                                    startActivity(getIntent());
                                    break;
                            }
                        }
                    });
                    builder.show();
                }
            });

            return convertView;
        }

    }

    private void showItems(final List<FavoriteItem> items2) {
        // The list is stored right away, while the grid work is posted to the UI thread.
        items = items2;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    itemList = new ArrayList<FavoriteItem>();

                    // Each item is copied with toString on every field. A null field throws, and
                    // the catch below keeps the previous adapter in place.
                    for (int i = 0; i < items2.size(); i++)
                    {
                        String countReal = " " + items2.size();
                        itemList.add(new FavoriteItem(
                                items2.get(i).getId(),
                                items2.get(i).getTitle().toString(),
                                items2.get(i).getImage().toString(),
                                items2.get(i).getHiddenKomik().toString(),
                                items2.get(i).getGenre().toString()
                        ));
                    }

                    // A fresh adapter is set on each call, replacing the grid's whole contents.
                    adapter = new FavoriteAdapter(favoritSpanyol.this, itemList);
                    mangaGrid.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void deleteBackup()
    {
        // Creates the backup folder if needed and deletes the old file. backupFavorites then
        // rewrites the file from scratch. When the table is empty, nothing is appended, so no file
        // remains.
        File file = new File(Environment.getExternalStorageDirectory() + "/backupmangacan/");
        file.mkdirs();
        File file2 = new File("/sdcard/backupmangacan/fav_spanyol.txt");
        file2.delete();
        backupFavorites();
    }

    public void appendBackupLine(String text)
    {
        FileOutputStream fos = null;

        try {
            // true opens the file in append mode, which is why deleteBackup removes the file
            // before a rebuild.
            fos = new FileOutputStream("/sdcard/backupmangacan/fav_spanyol.txt", true);
            fos.write(text.getBytes());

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

    public void backupFavorites()
    {
        favDb = dbHelper.getWritableDatabase();
        int i = 1;
        // Newest favorites (highest id) are written first.
        Cursor favCursor = favDb.rawQuery("SELECT * FROM userMangaFavoriteSpanyol order by id DESC", null);
        int lengthBackup = favCursor.getCount();

        if (favCursor.getCount() != 0)
        {
            if (favCursor.moveToFirst())
            {
                do
                {
                    String hiddenKomik = favCursor.getString(favCursor.getColumnIndex("ihiddenkomik"));
                    // Every row but the last gets a newline. Example: three rows a, b, c give i =
                    // 1, 2 with newlines and i = 3 without, so the file reads "a\nb\nc" with no
                    // trailing newline.
                    if (i <= lengthBackup - 1)
                    {
                        hiddenKomik = hiddenKomik + "\n";
                    }

                    appendBackupLine(hiddenKomik);
                    i++;

                } while (favCursor.moveToNext());
            }
        }

        favCursor.close();
        favDb.close();
    }

    private void loadFavorites()
    {
        db = dbHelper.getWritableDatabase();
        Cursor favCursor = db.rawQuery("SELECT * FROM userMangaFavoriteSpanyol order by id desc", null);
        String countReal = Integer.toString(favCursor.getCount());
        // The subtitle counts favorite rows, including any that have no matching manga row.
        getSupportActionBar().setSubtitle(countReal + " Items");
        items = new ArrayList<FavoriteItem>();
        // The spinner is hidden before the lookups run, whatever their result.
        progressBar.setVisibility(View.GONE);

        // An empty table hides the grid and shows the status text. Otherwise the grid and status
        // only switch once some favorite finds a match.
        if (favCursor.getCount() == 0) {
            mangaGrid.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
        } else {

            if (favCursor.moveToFirst()) {

                do {
                    String hiddenKomik = favCursor.getString(favCursor.getColumnIndex("ihiddenkomik"));
                    String id = favCursor.getString(favCursor.getColumnIndex("id"));

                    // A new handle to the manga database is opened and closed for each favorite
                    // row.
                    db2 = dbhelper_komik.getWritableDatabase();
                    Cursor komikCursor = db2.rawQuery("SELECT * FROM userMangaSpanyol where ihiddenkomik=?", new String[] { String.valueOf(hiddenKomik) });
                    // A favorite with no matching manga row adds nothing. Several matching rows
                    // each add an item, all carrying the same favorite id.
                    if (komikCursor.getCount() != 0) {
                        mangaGrid.setVisibility(View.VISIBLE);
                        statusText.setVisibility(View.GONE);
                        if (komikCursor.moveToFirst()) {
                            do {
                                komikCursor.getString(komikCursor.getColumnIndex("id"));
                                String judul = komikCursor.getString(komikCursor.getColumnIndex("ijudul"));
                                String hidden_komik = komikCursor.getString(komikCursor.getColumnIndex("ihiddenkomik"));
                                String genre = komikCursor.getString(komikCursor.getColumnIndex("igenre"));
                                String gambar = komikCursor.getString(komikCursor.getColumnIndex("igambar"));
                                // Example: favorite row id "12" with one matching manga row gives
                                // FavoriteItem(12, its title, image, hidden key, genre).
                                items.add(new FavoriteItem(Integer.parseInt(id), judul, gambar, hidden_komik, genre));

                            }
                            while (komikCursor.moveToNext());
                        }
                    }

                    komikCursor.close();
                    db2.close();
                }
                while (favCursor.moveToNext());
            }

            // If rows exist but none matched, an empty adapter is set and visibility stays as it
            // was.
            showItems(items);
        }

        favCursor.close();
        db.close();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private NativeBannerAd bannerAd;
    private NativeAdLayout adContainer;
    private LinearLayout adLayout;

    /**
     * Adds a new layout to the container on each call. It is only called from onAdLoaded for the
     * current bannerAd.
     */
    private void showBannerAd(NativeBannerAd ads) {
        // Unregister last ad
        ads.unregisterView();

        // Add the Ad view into the ad container.
        adContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adLayout = (LinearLayout) inflater.inflate(R.layout.native_banner_new, adContainer, false);
        adContainer.addView(adLayout);
        // Create native UI using the ad metadata.
        RelativeLayout adChoicesContainer = adLayout.findViewById(R.id.ad_choices_container);
        // Builds the ad choices view and puts it alone in its container.
        AdOptionsView adOptionsView = new AdOptionsView(this, ads, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Set the Text.
        TextView nativeAdTitle = adLayout.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adLayout.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adLayout.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adLayout.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adLayout.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(ads.getAdCallToAction());
        // INVISIBLE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                ads.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ads.getAdvertiserName());
        nativeAdSocialContext.setText(ads.getAdSocialContext());
        sponsoredLabel.setText(ads.getSponsoredTranslation());

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // The icon view receives the ad icon, and only the title and call-to-action button receive
        // clicks.
        ads.registerViewForInteraction(
                adLayout, nativeAdIconView, clickableViews);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_favorite_main);

        // The banner is created with the placement string resource.
        bannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_ads_native_banner));
        bannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {}

            @Override
            public void onError(Ad ad, AdError adError) {}

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks after onDestroy has nulled bannerAd, and callbacks for any
                // other ad.
                if (bannerAd == null || bannerAd != ad) {
                    return;
                }

                // Inflate Native Banner Ad into Container
                showBannerAd(bannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {}

            @Override
            public void onLoggingImpression(Ad ad) {}
        });

        // load the ad
        bannerAd.loadAd();

        prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        lastReadInter = prefs.getString("lastread_fav_inter", "atas");
        adBanned = prefs.getBoolean("admob_banned", true);

        // The title is fixed text; the subtitle is set later by loadFavorites.
        getSupportActionBar().setTitle("Favorito - Español");

        dbHelper = new MangaFavoriteSpanyolDbHelper(this);
        dbhelper_komik = new MangaSpanyolDbHelper(this);

        // Same image options and loader settings as the manga grid adapter: caching in memory and
        // on disk, RGB_565, three threads, FIFO order.
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE_SAFE)
                .build();

        config = new ImageLoaderConfiguration
                .Builder(context)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(displayOptions)
                .build();

        imageLoader.init(config);

        mangaGrid = (GridView) findViewById(R.id.gvManga);
        statusText = (TextView) findViewById(R.id.status);
        progressBar=(ProgressBar)findViewById(R.id.progressBar2);

        // Must run after the view lookups and helper creation above, because loadFavorites uses
        // progressBar, mangaGrid, statusText and both helpers.
        loadFavorites();
    }

    @Override
    public void onDestroy() {
        // Unregistering and nulling the banner makes any later onAdLoaded callback return early.
        if (bannerAd != null) {
            bannerAd.unregisterView();
            bannerAd = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs each time the activity comes to the foreground, including right after onCreate, so
        // the first launch queries the tables twice.
        loadFavorites();
        onRefresh();
    }

    private void onRefresh(){

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.trash, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles only the trash item and passes every other item to the superclass.
        if (item.getItemId() == R.id.trash) {
            AlertDialog alertDialog = new AlertDialog.Builder(favoritSpanyol.this, R.style.MyDialogStylePilihChapter)
                    .setMessage("Delete Favorito ?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            db = dbHelper.getWritableDatabase();
                            try {
                                // Removes every favorite row. The manga table is not touched.
                                db.execSQL("DELETE FROM userMangaFavoriteSpanyol");
                            } catch (SQLException e) {
                            }
                            db.close();
                            // With the table now empty, the backup file is deleted and not
                            // recreated.
                            deleteBackup();
                            finish();
                            // Relaunches the screen with the same intent so it shows the empty
                            // state.
                            startActivity(getIntent());
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
