/*
 * Shows the user's saved Portuguese manga favorites in a grid, with a native banner ad above them.
 * loadFavorites reads each favorite row, looks up its ihiddenkomik in the manga table to get the
 * title, image and genre, and hands the result to showFavorites, which installs a FavoriteAdapter
 * on the grid. Tapping a tile offers opening details or deleting that favorite, and the trash menu
 * deletes all favorites. After any deletion, resetBackupFile rebuilds the fav_pt.txt backup from
 * the favorites table and the activity restarts itself. The favorites and manga database handles
 * are opened just before each query and closed right after it.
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
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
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
public class favoritPortugal extends AppCompatActivity {
    /**
     * These image-loader objects are built once in onCreate. imageLoader is the library's shared
     * instance, initialised with loaderConfig, and displayOptions is also passed explicitly on
     * each displayImage call in the adapter.
     */
    ImageLoaderConfiguration loaderConfig;
    DisplayImageOptions displayOptions;
    ImageLoader imageLoader;
    ProgressBar progressBar;
    GridView gridView;
    TextView statusText;
    boolean isReady = false;
    boolean isRefreshing = false;

    /**
     * Used as the builder context for the image loader configuration in onCreate.
     */
    Context context = this;
    /**
     * Copy of the favorites list built on the UI thread in showFavorites and handed to the
     * adapter.
     */
    private ArrayList<FavoriteItem> favoriteItems;

    private FavoriteAdapter adapter;
    /**
     * Shared by loadFavorites, the delete-all dialog and the per-item delete, and each of them
     * reopens it before use.
     */
    private SQLiteDatabase database;
    private SQLiteDatabase mangaDatabase;
    private SQLiteDatabase exportDatabase;
    private MangaFavoritePortugalDbHelper favoriteDbHelper;
    private MangaPortugalDbHelper mangaDbHelper;
    /**
     * Filled by loadFavorites and then reassigned in showFavorites to the same list it was passed.
     */
    private List<FavoriteItem> favorites;

    //layout ads
    private NativeAdLayout adContainer;
    /**
     * Inflated again on every showNativeAd call and added to adContainer.
     */
    private LinearLayout nativeAdView;

    //ads facebook banner
    private NativeBannerAd nativeBannerAd;

    //shared preference for admob
    SharedPreferences prefs;
    boolean admobBanned;

    /**
     * Called only from onAdLoaded, once the loaded ad is the current nativeBannerAd. It drops the
     * ad's previous view binding, inflates the banner layout, fills it from the ad metadata, and
     * registers the layout, icon view and clickable views with the ad.
     */
    private void showNativeAd(NativeBannerAd nativeBannerAd) {
        // Unregister last ad
        nativeBannerAd.unregisterView();
        // Add the Ad view into the ad container.
        adContainer = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false so it can be added explicitly on the next line.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, adContainer, false);
        adContainer.addView(nativeAdView);

        // Create native UI using the ad metadata.
        RelativeLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView =
                new AdOptionsView(this, nativeBannerAd, adContainer);
        // The choices container is cleared before the options view goes in at index 0, so a second
        // load does not stack two choice icons.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = nativeAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to allow them to be clicked.
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button respond to clicks, and the other text views
        // do not.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the native ad view and clickable views with the native ad instance.
        nativeBannerAd.registerViewForInteraction(
                nativeAdView, nativeAdIconView, clickableViews);

    }

    /**
     * Stores the list, then on the UI thread rebuilds each entry as a new FavoriteItem with its
     * id, title, image, hidden key and genre. It then replaces the grid's adapter with a new one
     * over those copies.
     */
    private void showFavorites(final List<FavoriteItem> favorites) {
        this.favorites = favorites;

        // loadFavorites runs on the main thread, and there runOnUiThread executes the runnable at
        // once rather than later.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set the adapter
                try {
                    favoriteItems = new ArrayList<>();
                    for (int i = 0; i<favorites.size(); i++){
                        String itemCount = " "+ favorites.size();
                        // Calling toString on a null title, image, hidden key or genre throws, and
                        // the catch below then prints it, leaving the grid's previous adapter in
                        // place.
                        favoriteItems.add(new FavoriteItem(
                                favorites.get(i).getId(),
                                favorites.get(i).getTitle().toString(),
                                favorites.get(i).getImage().toString(),
                                favorites.get(i).getHiddenKomik().toString(),
                                favorites.get(i).getGenre().toString()
                        ));
                    }

                    // A fresh adapter is created on every call, so the grid always shows exactly
                    // the latest list.
                    adapter = new FavoriteAdapter(favoritPortugal.this, favoriteItems);

                    gridView.setAdapter(adapter);

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads every favorite, newest id first, and sets the subtitle to the favorites row count, so
     * three rows give "3 Items". For each row it queries the manga table by ihiddenkomik, and each
     * match becomes a FavoriteItem. That item combines the favorite's own id with the manga row's
     * title, image and genre, and a favorite with no match adds nothing.
     */
    private void loadFavorites() {
        // Gets the data repository in write mode

        database = favoriteDbHelper.getWritableDatabase();

        Cursor cursor = database.rawQuery("SELECT * FROM userMangaFavoritePortugal order by id desc", null);
        String jumlah = Integer.toString(cursor.getCount());
        getSupportActionBar().setSubtitle(jumlah + " Items");
        favorites = new ArrayList<>();
        // The spinner is hidden before any rows are read, whether or not the table is empty.
        progressBar.setVisibility(View.GONE);

        // With no favorites only the status text is shown, and showFavorites is not called, so the
        // grid keeps whatever adapter it had.
        if (cursor.getCount() == 0) {
            gridView.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);

        } else {
            if (cursor.moveToFirst()) {
                do {
                    String ihiddenkomik = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
                    String idfromtbFav = cursor.getString(cursor.getColumnIndex("id"));


                    // The manga database is opened and closed once per favorite row.
                    mangaDatabase = mangaDbHelper.getWritableDatabase();
                    Cursor cursormangaDb = mangaDatabase.rawQuery("SELECT * FROM userMangaPortugal where ihiddenkomik=?", new String[]{String.valueOf(ihiddenkomik)});

                    if (cursormangaDb.getCount() != 0) {
                        // The grid is made visible as soon as any favorite has a matching manga
                        // row.
                        gridView.setVisibility(View.VISIBLE);
                        statusText.setVisibility(View.GONE);

                        if (cursormangaDb.moveToFirst()) {
                            do {
                                String id = cursormangaDb.getString(cursormangaDb.getColumnIndex("id"));
                                String komikJudul = cursormangaDb.getString(cursormangaDb.getColumnIndex("ijudul"));
                                String komikHidden = cursormangaDb.getString(cursormangaDb.getColumnIndex("ihiddenkomik"));
                                String komikGenre = cursormangaDb.getString(cursormangaDb.getColumnIndex("igenre"));
                                String komikImg = cursormangaDb.getString(cursormangaDb.getColumnIndex("igambar"));

                                favorites.add(new FavoriteItem(
                                        Integer.parseInt(idfromtbFav),
                                        komikJudul,
                                        komikImg,
                                        komikHidden,
                                        komikGenre
                                ));
                            } while (cursormangaDb.moveToNext());
                        }

                    }
                    cursormangaDb.close();
                    mangaDatabase.close();
                } while (cursor.moveToNext());
            }

            // Runs once after all rows are collected, even if none matched.
            showFavorites(favorites);
        }

        cursor.close();
        database.close();

    }

    private void refreshFavorites() {

    }

    public void resetBackupFile(){
        // Creates the backupmangacan directory under external storage if needed, deletes
        // fav_pt.txt, then rewrites it from the current table. The delete must come first because
        // appendToBackup only appends, so old entries would otherwise remain.
        File backupmangacan = new File(Environment.getExternalStorageDirectory()+"/backupmangacan/");
        backupmangacan.mkdirs();
        File fileDel = new File("/sdcard/backupmangacan/fav_pt.txt");
        fileDel.delete();

        //initial write
        writeBackup();

    }

    /**
     * Opens fav_pt.txt in append mode, writes the string's bytes in the platform default charset
     * and closes the stream in finally. Open and write errors are printed, not thrown, so a failed
     * call loses only that piece of text.
     */
    public void appendToBackup(String data) {

        FileOutputStream fop = null;
        try {
            fop = new FileOutputStream("/sdcard/backupmangacan/fav_pt.txt", true);

            fop.write((data).getBytes());

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (fop != null) {
                try {
                    fop.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes each favorite's ihiddenkomik to the backup, newest first, one per line, with no
     * newline after the last. For three rows, i is 1 and 2 for the first two, both at most
     * rowCount-1 = 2, so they get "\n", while the third (i = 3) does not, giving "a\nb\nc". An
     * empty table writes nothing, so after resetBackupFile no file exists.
     */
    public void writeBackup(){
        exportDatabase = favoriteDbHelper.getWritableDatabase();
        Cursor cursor = exportDatabase.rawQuery("SELECT * FROM userMangaFavoritePortugal order by id DESC", null);
        int rowCount = cursor.getCount();

        if (cursor.getCount()==0) {

        } else  if (cursor.moveToFirst()) {
            int i = 1;
            final String br ="\n";
            do {
                String ihiddenkomik = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
                if (i <= rowCount-1){
                    ihiddenkomik = ihiddenkomik + br;
                }
                appendToBackup(ihiddenkomik);
                i++;
            } while (cursor.moveToNext());
        }

        cursor.close();
        exportDatabase.close();
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this activity.
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_favorite_main);

        // The placement id comes from the fb_ads_native_banner string resource.
        nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_ads_native_banner));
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
                // Race condition, load() called again before last ad was displayed
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                showNativeAd(nativeBannerAd);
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

        // Request an ad
        nativeBannerAd.setAdListener(nativeAdListener);
        // Loading is asynchronous, and the ad is only shown later through onAdLoaded.
        nativeBannerAd.loadAd();

        //shared preference for admob
        prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        // A missing admob_banned key reads as true.
        admobBanned = prefs.getBoolean("admob_banned", true);

        getSupportActionBar().setTitle("Favoritas"+" - Portuguese");
        favoriteDbHelper = new MangaFavoritePortugalDbHelper(this);
        mangaDbHelper = new MangaPortugalDbHelper(this);

        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();

        loaderConfig = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(displayOptions)
                .build();

        imageLoader = ImageLoader.getInstance();
        // Initialised with loaderConfig here before any grid cell calls displayImage.
        imageLoader.init(loaderConfig);

        gridView = (GridView) findViewById(R.id.gvManga);
        statusText = (TextView) findViewById(R.id.status);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);


        loadFavorites();

    }

    /**
     * The inflated trash menu supplies the R.id.trash item handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.trash, menu);
        return true;
    }
    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // Unregister the native banner ad.
        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            // Clearing the field makes onAdLoaded's guard ignore any load that finishes after
            // destruction.
            nativeBannerAd = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.trash) {
            new AlertDialog.Builder(this, R.style.MyDialogStylePilihChapter).setMessage("Delete Favorito ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    database = favoriteDbHelper.getWritableDatabase();
                    try {
                        // A SQLException here is swallowed, and the backup reset and restart still
                        // run.
                        database.execSQL("DELETE FROM userMangaFavoritePortugal");
                    } catch (SQLException s){

                    }

                    database.close();
                    // With the table now empty, this leaves the backup file deleted and not
                    // recreated.
                    resetBackupFile();
                    // Finishing and starting the same intent rebuilds the screen from scratch with
                    // the now empty table.
                    finish();
                    startActivity(getIntent());
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // "No" only closes the dialog, and nothing is deleted.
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
        // Reloads from the database each time the activity returns to the foreground, so favorites
        // changed on other screens are shown.
        loadFavorites();
        refreshFavorites();

    }

    /**
     * Grid adapter whose count, items and views all come from the items list passed in.
     */
    public class FavoriteAdapter extends BaseAdapter {

        Context context;
        List<FavoriteItem> items = null;
        ArrayList<FavoriteItem> filteredItems;

        public FavoriteAdapter(Context context, List<FavoriteItem> items) {
            this.context = context;
            this.items = items;
            filteredItems = new ArrayList<>();
            filteredItems.addAll(items);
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
            // Returns the first index of an item equal to the one at position, which is position
            // itself unless an earlier equal item exists.
            return items.indexOf(getItem(position));
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.rekomendasi_item, null,false);

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.countView = (TextView) view.findViewById(R.id.count);
            viewHolder.titleView = (TextView) view.findViewById(R.id.title);
            viewHolder.thumbView = (ImageView) view.findViewById(R.id.thumbnail);

            view.setTag(viewHolder);

            // The count view shows the item's genre text.
            viewHolder.countView.setText(items.get(position).getGenre());
            viewHolder.titleView.setText(items.get(position).getTitle());

            // The shared loader fetches the thumbnail asynchronously from the item's image URI
            // into this cell.
            imageLoader.displayImage(items.get(position).getImage(), viewHolder.thumbView, displayOptions);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This local array shadows the adapter's items field, which is why the code
                    // below reads FavoriteAdapter.this.items.
                    final CharSequence[] items = {"Go to details", "Delete"};

                    AlertDialog.Builder builder = new AlertDialog.Builder(favoritPortugal.this, R.style.MyDialogStylePilihChapter);
                    builder.setTitle(FavoriteAdapter.this.items.get(position).getTitle());
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choice 0 opens the detail screen with mangaHidden and mangaJudul
                            // extras, and choice 1 deletes this favorite.
                            switch (which) {
                                case 0:
                                    Intent detailManga = new Intent(context, MainFragmentDetailPortugal.class);
                                    String mangaHidden = FavoriteAdapter.this.items.get(position).getHiddenKomik();
                                    String mangaName = FavoriteAdapter.this.items.get(position).getTitle();
                                    detailManga.putExtra("mangaHidden", mangaHidden);
                                    detailManga.putExtra("mangaJudul", mangaName);
                                    startActivity(detailManga);
                                    break;

                                case 1:
                                    try {
                                        database = favoriteDbHelper.getWritableDatabase();
                                        // Deletes the favorites row whose id equals this item's
                                        // id, the favorites-table id set in loadFavorites.
                                        database.delete("userMangaFavoritePortugal", "id="+FavoriteAdapter.this.items.get(position).getId(), null);

                                    } catch (SQLException s){

                                    }

                                    // After the delete, the backup is rebuilt and the list
                                    // reloaded, then the activity restarts so the grid reflects
                                    // the removal.
                                    database.close();
                                    dialog.cancel();
                                    resetBackupFile();
                                    loadFavorites();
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


        /**
         * Holds the views of a grid item.
         */
        public class ViewHolder {
            /**
             * Filled once per getView call from the rekomendasi_item layout.
             */
            TextView countView;
            TextView titleView;
            ImageView thumbView;
        }
    }

}
