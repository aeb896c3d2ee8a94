/*
 * An activity that shows the user's favorite comics in a grid, with a native banner ad above it.
 * loadFavorites reads each favorite's ihiddenkomik key from the userMangaFavoriteKc table and
 * looks that key up in the userMangaKc table to get the title, genre and image. It then hands the
 * FavoriteItem list to showFavorites, which builds the adapter on the UI thread. Deleting one
 * favorite or all of them rewrites a plain-text backup of the remaining keys and then restarts the
 * activity. loadFavorites runs in onCreate and again in every onResume.
 */
package com.briretor.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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
public class favoritKc extends AppCompatActivity {
    ImageLoader imageLoader = ImageLoader.getInstance();
    Context context = favoritKc.this;
    boolean hasLoaded = false;
    boolean isBusy = false;
    ImageLoaderConfiguration config;
    DisplayImageOptions options;
    /**
     * Helper for the favorites table; mDb and backupDb are opened from it and closed again by each
     * method that uses them.
     */
    private MangaFavoriteKcDbHelper mDbHelper;
    private SQLiteDatabase mDb;
    /**
     * Helper for the second database, where loadFavorites looks up each favorite's details.
     */
    private MangaKcDbHelper mangaDbHelper;
    private SQLiteDatabase mangaDb;
    private SQLiteDatabase backupDb;
    private NativeAdLayout adContainer;
    private NativeBannerAd bannerAd;
    /**
     * Rebuilt by showFavorites on every load and passed to the adapter.
     */
    private ArrayList<FavoriteItem> favoriteItems;
    boolean admobBanned;

    int position = 0;
    List<FavoriteItem> items;
    private FavoriteKcAdapter adapter;
    GridView gridView;
    LinearLayout adView;
    TextView statusText;
    ProgressBar progressBar;
    SharedPreferences prefs;
    String lastReadInter;

    /**
     * Clears any earlier view registration on the ad, then inflates a fresh native_banner_new
     * layout and adds it to the container. The ad's text fields are filled in, and the title and
     * call-to-action button are registered as clickable views.
     */
    private void showBannerAd(NativeBannerAd bannerAd) {

        bannerAd.unregisterView();

        adContainer = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(favoritKc.this);

        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, adContainer, false);
            adContainer.addView(adView);
            RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
            // The options view is tied to this ad and placed first in its slot after the slot is
            // cleared.
            AdOptionsView adOptionsView = new AdOptionsView(favoritKc.this, bannerAd, adContainer);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);

            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
            TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
            TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
            AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
            Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

            nativeAdCallToAction.setText(bannerAd.getAdCallToAction());
            // The button stays in the layout but is hidden when the ad has no call to action.
            nativeAdCallToAction.setVisibility(
                    bannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdTitle.setText(bannerAd.getAdvertiserName());
            nativeAdSocialContext.setText(bannerAd.getAdSocialContext());
            sponsoredLabel.setText(bannerAd.getSponsoredTranslation());

            // Create a list of clickable views
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);

            // Register the Title and CTA button to listen for clicks.
            bannerAd.registerViewForInteraction(
                    adView, nativeAdIconView, clickableViews);


    }

    /**
     * Can be called off the UI thread, because the adapter work is posted with runOnUiThread.
     */
    private void showFavorites(final List<FavoriteItem> ff) {
        this.items = ff;

        this.runOnUiThread(new Runnable() {
            public void run() {
                try {

                    favoriteItems = new ArrayList<FavoriteItem>();

                    for (int i = 0; i < ff.size(); i++) {

                        String jumlah = " " + ff.size();
                        // Each item is copied field by field. A null title, image, key or genre
                        // makes toString throw, and the catch below then prints the trace, so no
                        // new adapter is set for that load.
                        favoriteItems.add(new FavoriteItem(
                                (ff.get(i).getId()), ff.get(i).getTitle().toString(), ff.get(i).getImage().toString(),
                                ff.get(i).getHiddenKomik().toString(), ff.get(i).getGenre().toString()));
                    }

                    adapter = new FavoriteKcAdapter(favoritKc.this, favoriteItems);
                    gridView.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs a query for each favorite row against the second database, so one load does 1 + N
     * queries for N favorites. The subtitle shows the number of favorite rows, even where a row
     * has no match and so adds no grid item.
     */
    private void loadFavorites() {

        mDb = mDbHelper.getWritableDatabase();
        Cursor c = mDb.rawQuery("SELECT * FROM userMangaFavoriteKc order by id desc", null);
        int jumlah = c.getCount();

        String ss = Integer.toString(jumlah);
        // Example: three favorite rows give the subtitle "3 Items".
        getSupportActionBar().setSubtitle(ss + " Items");

        items = new ArrayList<>();
        progressBar.setVisibility(View.GONE);
        // With no favorites the grid is hidden and the status text is shown, and showFavorites is
        // skipped.
        if (c.getCount() == 0) {
            gridView.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
        } else {

            if (c.moveToFirst()) {
                do {
                    String hiddenkomik = c.getString(c.getColumnIndex("ihiddenkomik"));
                    String id = c.getString(c.getColumnIndex("id"));

                    // The second database is opened and closed again for each favorite row.
                    mangaDb = mangaDbHelper.getWritableDatabase();
                    Cursor ke = mangaDb.rawQuery("SELECT * FROM userMangaKc where ihiddenkomik=?",
                            new String[]{String.valueOf(hiddenkomik)});

                    if(ke.getCount() != 0) {

                        // The grid and status only switch once at least one favorite has a match.
                        gridView.setVisibility(View.VISIBLE);
                        statusText.setVisibility(View.GONE);

                        if (ke.moveToFirst()) {
                            do {
                                String id2 = ke.getString(ke.getColumnIndex("id"));
                                String judul = ke.getString(ke.getColumnIndex("ijudul"));
                                String hiddenKomik = ke.getString(ke.getColumnIndex("ihiddenkomik"));
                                String mgenre = ke.getString(ke.getColumnIndex("igenre"));
                                String image = ke.getString(ke.getColumnIndex("igambar"));
                                // The item takes its id from the favorites table, not from id2.
                                // The adapter's delete action depends on this, because it deletes
                                // from userMangaFavoriteKc by getId.
                                items.add(new FavoriteItem(Integer.parseInt(id), judul, image, hiddenKomik, mgenre));

                            } while (ke.moveToNext());
                        }
                    }

                    ke.close();
                    mangaDb.close();
                } while (c.moveToNext());
            }

            showFavorites(items);
        }

        c.close();
        mDb.close();
    }

    private void onDataRefresh() {
    }

    /**
     * Creates the backup folder if needed and deletes the old backup file. exportFavorites then
     * appends to a fresh file, so the file holds only the current rows. With no favorites left,
     * nothing is written and the file stays absent.
     */
    public void resetBackupFile() {

        new File(Environment.getExternalStorageDirectory() + "/backupmangacan/").mkdirs();

        File tfile = new File("/sdcard/backupmangacan/fav_kc.txt");
        tfile.delete();

        exportFavorites();
    }

    /**
     * Opens the file in append mode and writes the line's bytes in the platform default charset.
     * I/O failures are printed and the rest of the line is dropped; the stream is closed in
     * finally either way.
     */
    public void appendBackupLine(String line) {

        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream("/sdcard/backupmangacan/fav_kc.txt", true);

            fos.write(line.getBytes());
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
     * Writes one ihiddenkomik key per favorite, newest id first. Each key gets its own
     * appendBackupLine call, so the file is opened once per row.
     */
    public void exportFavorites() {

        backupDb = mDbHelper.getWritableDatabase();

        Cursor c = backupDb.rawQuery("SELECT * FROM userMangaFavoriteKc order by id "
                + "DESC", null);

        int jumlah = c.getCount();

        int i = 1;
        if (c.getCount() == 0) {
        } else {
            if (c.moveToFirst()) {

                do {
                    String ihiddenkomik = c.getString(c.getColumnIndex("ihiddenkomik"));

                    // every line but the last ends with a line break
                    if (i <= jumlah - 1)
                        ihiddenkomik = ihiddenkomik + "\n";
                    appendBackupLine(ihiddenkomik);

                    i++;

                } while (c.moveToNext());
            }
        }

        c.close();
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

        // The ad is requested before the views and databases are set up. Its result arrives later
        // through the listener, and showBannerAd looks up its container on its own.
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
        };
        bannerAd.setAdListener(nativeAdListener);

        // Request an ad
        bannerAd.loadAd();

        prefs = getSharedPreferences("getmaids",MODE_PRIVATE);
        // Both preferences are read with defaults here: "atas" for lastReadInter and true for
        // admobBanned.
        lastReadInter = prefs.getString("lastread_fav_inter", "atas");
        admobBanned = prefs.getBoolean("admob_banned", true);

        getSupportActionBar().setTitle("Komik Favorit - Komikcast");

        mDbHelper = new MangaFavoriteKcDbHelper(this);
        mangaDbHelper = new MangaKcDbHelper(this);

        // The adapter's getView passes these display options to every thumbnail load.
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE_SAFE).build();
        config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()).tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO).defaultDisplayImageOptions(options).build();
        // The shared loader must be set up with this config before getView asks it to display any
        // image.
        imageLoader.init(config);

        gridView = (GridView) findViewById(R.id.gvManga);
        statusText = findViewById(R.id.status);
        progressBar = findViewById(R.id.progressBar2);

        // Must come after the helpers and views above are assigned, since loadFavorites uses all
        // of them.
        loadFavorites();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.trash, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Unregisters the ad's views and clears the field, so a late onAdLoaded sees null and
        // returns early.
        if (bannerAd != null) {
            bannerAd.unregisterView();
            bannerAd = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.trash) {
            new AlertDialog.Builder(this, R.style.MyDialogStylePilihChapter).setMessage("Delete Favourite ?")
                    .setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletes every favorite row. An SQLException is swallowed, and the database
                    // is closed whether or not the delete worked.
                    mDb = mDbHelper.getWritableDatabase();
                    try {
                        mDb.execSQL("DELETE FROM userMangaFavoriteKc");
                    } catch (android.database.SQLException e) {

                    }
                    mDb.close();

                    // destroy backupfile and rewrite entire contents
                    resetBackupFile();

                    // Finishing and then starting the same intent relaunches the activity, so
                    // onCreate runs again and loads the now empty list.
                    finish();
                    startActivity(getIntent());
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            }).show();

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
        super.onResume();
        // Reloads on each resume, so favorites changed elsewhere, such as from the detail screen,
        // show up on return. onCreate's load is followed at once by this second load.
        loadFavorites();
        onDataRefresh();
    }

    public class FavoriteKcAdapter extends BaseAdapter {

        List<FavoriteItem> items = null;
        Context context;
        /**
         * Snapshot of the list taken at construction time; the code shown never reads it.
         */
        ArrayList<FavoriteItem> favoriteKcCopy;

        public FavoriteKcAdapter(Context context, List<FavoriteItem> data) {

            this.context = context;
            this.items = data;
            favoriteKcCopy = new ArrayList<FavoriteItem>();
            favoriteKcCopy.addAll(data);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the index of the first element equal to the one at position, and a
            // position-based id for every row if FavoriteItem keeps Object's identity equals.
            return this.items.indexOf(getItem(position));
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view;
            FavoriteKcAdapter.ViewHolder holder = null;

            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row view and holder are inflated on every call. convertView is not reused, and
            // the holder stored as the tag is not read back.
            view = inflater.inflate(R.layout.rekomendasi_item, null, false);
            holder = new FavoriteKcAdapter.ViewHolder();

            holder.countView = (TextView) view.findViewById(R.id.count);
            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);

            view.setTag(holder);

            // The count view shows the genre string, not a number.
            holder.countView.setText(this.items.get(position).getGenre());
            holder.titleView.setText(this.items.get(position).getTitle());
            imageLoader.displayImage(items.get(position).getImage(), holder.thumbnailView, options);

            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    final CharSequence[] dialogItem = {"Go to details", "Delete"};
                    final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(favoritKc.this, R.style.MyDialogStylePilihChapter);
                    builder.setTitle(items.get(position).getTitle());
                    builder.setItems(dialogItem, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:

                                    // Opens the detail screen, which is given the comic's hidden
                                    // key and title as extras.
                                    Intent intent = new Intent(context, MainFragmentDetailKc.class);
                                    intent.putExtra("mangaHidden", items.get(position).getHiddenKomik());
                                    intent.putExtra("mangaJudul", items.get(position).getTitle());
                                    startActivity(intent);

                                    break;
                                case 1:
                                    try {

                                        mDb = mDbHelper.getWritableDatabase();
                                        // Deletes the favorite whose id equals the item's id. That
                                        // id comes from userMangaFavoriteKc, so it matches the row
                                        // loaded there, and it is concatenated into the where
                                        // clause as an integer.
                                        mDb.delete("userMangaFavoriteKc", "id" + "=" + items.get(position).getId(), null);

                                    } catch (android.database.SQLException e) {

                                    }
                                    mDb.close();
                                    dialog.cancel();

                                    // The backup is rewritten after the delete, so it lists only
                                    // the remaining keys.
                                    resetBackupFile();

                                    loadFavorites();
                                    // loadFavorites has already refreshed the grid, but the
                                    // activity is still finished and started again, which loads
                                    // the data once more in onCreate and onResume.
                                    finish();
                                    startActivity(getIntent());

                                    break;
                            }
                        }
                    });

                    builder.show();
                }
            });

            return view;
        }

        public class ViewHolder {

            TextView countView;
            TextView titleView;
            ImageView thumbnailView;
        }
    }

}
