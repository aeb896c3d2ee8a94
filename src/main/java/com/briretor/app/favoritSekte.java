/*
 * Shows the user's favorites from one local SQLite table as a grid of thumbnails, and lets the
 * user delete one favorite or all of them. Each time the screen is created or resumed,
 * loadFavorites reads the favorites table and looks up each row's ihiddenkomik key in a second,
 * details table, then hands the matches to showItems, which builds a FavoriteAdapter for the grid.
 * After every deletion, resetBackup rewrites a text file on external storage listing the remaining
 * keys, and the activity restarts itself so the grid is rebuilt from the tables. A native banner
 * ad is loaded in onCreate and inflated into its container once it arrives.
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

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class favoritSekte extends AppCompatActivity {
    boolean adShown = false, busy = false;
    Context context = this;
    int selected = 0;
    GridView gridView;
    TextView statusText;
    /**
     * The library's process-wide singleton; onCreate initializes it before loadFavorites can lead
     * the adapter to call displayImage.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Replaced on each loadFavorites run and stored again by showItems, so it holds the most
     * recent query result.
     */
    private List<FavoriteItem> items;
    private FavoriteAdapter adapter;
    /**
     * Each handle is opened and closed within a single method; db is also reused by both delete
     * handlers.
     */
    private SQLiteDatabase db, writableDb, backupDb;
    private MangaFavoriteSekteDbHelper dbHelper;
    private MangaSekteDbHelper backupHelper;
    ProgressBar progressBar;
    ImageLoaderConfiguration imageLoaderConfig;
    DisplayImageOptions displayOptions;
    /**
     * Fresh copy built by showItems on the UI thread and handed to the adapter.
     */
    private ArrayList<FavoriteItem> favoriteItems;
    private NativeAdLayout adContainer;
    private LinearLayout adView;
    private NativeBannerAd bannerAd;
    String lastReadInter;
    /**
     * Read from the "getmaids" preferences in onCreate; it defaults to true when the key is
     * absent.
     */
    boolean admobBanned;
    SharedPreferences prefs;

    /**
     * Called from onAdLoaded with the current ad: it detaches earlier view registrations, inflates
     * the banner layout into the container, fills in the ad's text, and registers the views that
     * respond to clicks.
     */
    private void showBannerAd(NativeBannerAd nativeBannerAd) {
        nativeBannerAd.unregisterView();

        // Add the Audience Network ad to the native banner ad view
        adContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false so the LinearLayout itself is returned, then added to
        // the container explicitly.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, adContainer, false);
        adContainer.addView(adView);

        // Create native UI using the ad metadata.
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView =
                new AdOptionsView(this, nativeBannerAd, adContainer);
        // Clearing first keeps a repeated call from stacking several AdOptionsViews in the choices
        // container.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE, so the button still takes up its space in the layout when
        // the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button receive clicks; the icon view is passed
        // separately as the place for the ad's icon.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    /**
     * Stores the list, then on the UI thread copies every item into a new list and sets a new
     * adapter. A null title, image, key or genre throws inside the loop; the exception is printed
     * and the grid keeps its previous adapter.
     */
    private void showItems(final List<FavoriteItem> items) {
        this.items = items;

        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    favoriteItems = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        String test = " " + items.size();
                        favoriteItems.add(new FavoriteItem(
                                items.get(i).getId(),
                                items.get(i).getTitle().toString(),
                                items.get(i).getImage().toString(),
                                items.get(i).getHiddenKomik().toString(),
                                items.get(i).getGenre().toString()
                        ));
                    }
                    // A new adapter is made on every call, so the whole grid is rebuilt rather
                    // than updated.
                    adapter = new FavoriteAdapter(favoritSekte.this, favoriteItems);
                    gridView.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the favorites table (newest id first) and, for each row, looks up the rows in
     * userMangaSekte with the same ihiddenkomik. Each match becomes one item that pairs the
     * favorite's id with the details row's title, image and genre. Example: favorites with ids 7
     * and 3, where only 7 has a details row, give the subtitle "2 Items" but a grid of one.
     */
    private void loadFavorites() {
        db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM userMangaFavoriteSekte order by id desc", null);
        String itemcount = Integer.toString((cursor.getCount()));
        // The subtitle counts rows in the favorites table, not the items that end up in the grid.
        getSupportActionBar().setSubtitle(itemcount + " Items");
        items = new ArrayList<FavoriteItem>();
        // The progress bar is hidden whatever the result, including when the table is empty.
        progressBar.setVisibility(View.GONE);
        // An empty favorites table hides the grid and shows the status text.
        if (cursor.getCount() == 0) {
            gridView.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
        } else {
            if (cursor.moveToFirst()) {
                do {
                    String ihiddenkomik = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
                    String favoriteId = cursor.getString(cursor.getColumnIndex("id"));
                    // The details database is opened and closed once per favorite row.
                    writableDb = backupHelper.getWritableDatabase();
                    Cursor rsBackup = writableDb.rawQuery("SELECT * FROM userMangaSekte where ihiddenkomik=?",
                            new String[]{String.valueOf(ihiddenkomik)});
                    // When no favorite has a details row, the grid and status visibility are left
                    // as they were, and showItems still receives an empty list.
                    if (rsBackup.getCount() != 0) {
                        // The grid is shown only after at least one favorite has details.
                        gridView.setVisibility(View.VISIBLE);
                        statusText.setVisibility(View.GONE);
                        if (rsBackup.moveToFirst()) {
                            do {
                                // The details row's own id is read but not kept; items carry the
                                // favorite's id, which the delete action uses against the
                                // favorites table.
                                rsBackup.getString(rsBackup.getColumnIndex("id"));
                                String ijudul = rsBackup.getString(rsBackup.getColumnIndex("ijudul"));
                                String ihidden = rsBackup.getString(rsBackup.getColumnIndex("ihiddenkomik"));
                                String igenre = rsBackup.getString(rsBackup.getColumnIndex("igenre"));
                                String igambar = rsBackup.getString(rsBackup.getColumnIndex("igambar"));
                                // Integer.parseInt throws NumberFormatException if the favorites
                                // id column holds non-numeric text. If the details table has two
                                // rows with the same key, the favorite appears twice with the same
                                // id.
                                items.add(new FavoriteItem(Integer.parseInt(favoriteId), ijudul, igambar, ihidden,igenre));
                            } while (rsBackup.moveToNext());
                        }
                    }
                    rsBackup.close();
                    writableDb.close();
                } while (cursor.moveToNext());
            }
            // Only reached when the favorites table has rows.
            showItems(items);
        }
        cursor.close();
        db.close();
    }

    private void refreshView() {
    }

    /**
     * Recreates the backup from scratch: it makes sure the folder exists, deletes the old file,
     * then exportFavorites appends the current keys. With an empty favorites table, no file is
     * left afterwards.
     */
    public void resetBackup() {
        File folder = new File(Environment.getExternalStorageDirectory() + "/backupmangacan/");
        folder.mkdirs();

        File file = new File("/sdcard/backupmangacan/fav_sekte.txt");
        file.delete();
        exportFavorites();
    }

    /**
     * Opens the file in append mode, so successive calls build it up piece by piece. Open and
     * write errors are printed and swallowed, and the finally block closes the stream if it was
     * opened.
     */
    public void appendToBackup(String text) {
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream("/sdcard/backupmangacan/fav_sekte.txt", true);
            fOut.write(text.getBytes());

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
     * Writes each favorite's ihiddenkomik, newest id first, with newlines between entries and none
     * after the last. Example: rows A, B, C give i=1 "A\n", i=2 "B\n", and i=3 "C", because 3 <= 2
     * is false.
     */
    public void exportFavorites() {
        backupDb = dbHelper.getWritableDatabase();
        Cursor rs = backupDb.rawQuery("SELECT * FROM userMangaFavoriteSekte order by id DESC", null);
        int rsCount = rs.getCount();
        if (rs.getCount() != 0) {
            if (rs.moveToFirst()) {
                int i = 1;
                do {
                    String id = rs.getString(rs.getColumnIndex("ihiddenkomik"));
                    // rsCount - 1 is the index of the last row when counting from one, so only
                    // that row skips the separator.
                    if (i <= rsCount - 1) {
                        id += "\n";
                    }
                    this.appendToBackup(id);
                    i++;
                } while (rs.moveToNext());
            }

        }
        rs.close();
        backupDb.close();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_favorite_main);

        // The placement id comes from a string resource; the listener below shows the ad only when
        // the loaded ad is the current bannerAd.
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

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (bannerAd == null || bannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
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
        bannerAd.loadAd();

        prefs = getSharedPreferences("getmaids", MODE_PRIVATE);
        lastReadInter = prefs.getString("lastread_fav_inter", "atas");
        admobBanned = prefs.getBoolean("admob_banned", true);

        getSupportActionBar().setTitle("Favorit - Sektekomik");

        dbHelper = new MangaFavoriteSekteDbHelper(this);
        backupHelper = new MangaSekteDbHelper(this);

        // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4. Images are cached both in
        // memory and on disk, and each view is cleared before a new image loads into it.
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE_SAFE).build();

        // Three loader threads take tasks in FIFO order. Disk cache file names are MD5 hashes of
        // the image URI.
        imageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(displayOptions)
                .build();

        imageLoader.init(imageLoaderConfig);

        gridView = (GridView) findViewById(R.id.gvManga);
        statusText = (TextView) findViewById(R.id.status);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);

        // onResume runs after onCreate and calls loadFavorites as well, so on first start both
        // tables are queried twice.
        loadFavorites();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.trash, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Setting bannerAd to null makes a late onAdLoaded return through its guard instead of
        // touching destroyed views.
        if (bannerAd != null) {
            bannerAd.unregisterView();
            bannerAd = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.trash:
                AlertDialog.Builder builderTabs = new AlertDialog.Builder(favoritSekte.this, R.style.MyDialogStylePilihChapter);
                builderTabs.setMessage("Delete Favourite ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Removes every favorite; an SQLException is swallowed, and the
                                // database is closed either way.
                                db = dbHelper.getWritableDatabase();
                                try {
                                    db.execSQL("DELETE FROM userMangaFavoriteSekte");
                                } catch (SQLException sqle) {
                                }
                                db.close();
                                // Runs after the delete, so the backup reflects the emptied table:
                                // the file is deleted and nothing is written.
                                resetBackup();
                                // Finishing and then starting the same intent recreates the
                                // screen, which reloads the grid from the tables.
                                finish();
                                startActivity(getIntent());
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertTabs = builderTabs.create();
                alertTabs.show();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads both tables whenever the screen returns to the foreground, so the grid shows
        // their current contents.
        loadFavorites();
        refreshView();
    }

    /**
     * Grid adapter over the list passed in by showItems; each cell shows the genre, the title and
     * a thumbnail, and a tap opens a two-option dialog.
     */
    public class FavoriteAdapter extends BaseAdapter {
        Context context;
        List<FavoriteItem> items = null;
        ArrayList<FavoriteItem> arraylist;

        public FavoriteAdapter(Context context, List<FavoriteItem> items) {
            this.context = context;
            this.items = items;
            arraylist = new ArrayList<>();
            // Keeps a separate copy of the list as it was given to the constructor.
            arraylist.addAll(items);
        }

        public class ViewHolder {
            TextView titleView, countView;
            ImageView thumbnailView;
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
            // Returns the index of the first element equal to the item at this position; that
            // equals position unless an earlier element compares equal.
            return items.indexOf(getItem(position));
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and convertView is not reused; the holder is
            // still stored as the row's tag.
            row = inflater.inflate(R.layout.rekomendasi_item, null, false);
            ViewHolder holder = new ViewHolder();

            holder.countView = (TextView) row.findViewById(R.id.count);
            holder.titleView = (TextView) row.findViewById(R.id.title);
            holder.thumbnailView = (ImageView) row.findViewById(R.id.thumbnail);
            row.setTag(holder);

            // The count view shows the item's genre text.
            holder.countView.setText(items.get(position).getGenre());
            holder.titleView.setText(items.get(position).getTitle());
            imageLoader.displayImage(items.get(position).getImage(), holder.thumbnailView, displayOptions);


            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CharSequence rendererColors[] = new CharSequence[]{"Go to details", "Delete"};
                    AlertDialog.Builder colorBuilder = new AlertDialog.Builder(favoritSekte.this, R.style.MyDialogStylePilihChapter);
                    colorBuilder.setTitle(items.get(position).getTitle());
                    colorBuilder.setItems(rendererColors, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // Option 0 opens the detail screen and passes the item's
                                    // ihiddenkomik and title as extras.
                                    Intent goToMainManga = new Intent(context, MainFragmentDetailSekte.class);
                                    goToMainManga.putExtra("mangaHidden", items.get(position).getHiddenKomik());
                                    goToMainManga.putExtra("mangaJudul", items.get(position).getTitle());
                                    startActivity(goToMainManga);
                                    break;

                                case 1:
                                    try {
                                        db = dbHelper.getWritableDatabase();
                                        // Option 1 deletes the favorite by its id, rewrites the
                                        // backup, reloads, then restarts the activity so the grid
                                        // matches the table.
                                        db.delete("userMangaFavoriteSekte", "id=" + items.get(position).getId(), null);
                                    } catch (SQLException sqle) {
                                    }
                                    db.close();
                                    dialog.cancel();
                                    resetBackup();
                                    loadFavorites();
                                    finish();

                                    startActivity(getIntent());
                                    break;
                            }
                        }
                    });
                    colorBuilder.show();

                }
            });

            return row;
        }

    }
}
