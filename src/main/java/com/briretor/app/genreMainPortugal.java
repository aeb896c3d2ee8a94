/*
 * Shows a grid of Portuguese manga from a local SQLite table whose genre column matches the
 * "genre" extra of the launching Intent, with a title and author search box, a native banner ad
 * and an interstitial ad. onCreate configures the image loader, reads the extra, binds the views,
 * starts both ad loads and then calls loadMangas. loadMangas queries the table, sets the action
 * bar title and subtitle, and either shows the no-data layout or passes the rows to displayMangas,
 * which builds a MangaAdapter for the grid. The adapter keeps its own unfiltered copy, so each
 * edit of the search field can rebuild the visible list. Tapping a cell or pressing back first
 * shows the interstitial when one is loaded, and opens the detail screen or finishes only after
 * that ad is dismissed or fails.
 */
package com.briretor.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class genreMainPortugal extends AppCompatActivity {
    /**
     * Passed to the image loader configuration builder in onCreate.
     */
    Context context = this;

    private SQLiteDatabase database;
    private MangaAdapter adapter;
    private MangaPortugalDbHelper dbHelper;

    int itemCount = 0;

    String genre ;
    Bundle extras;
    ImageLoaderConfiguration imageLoaderConfig;
    /**
     * With pauseOnFling, the scroll listener built in onCreate keeps loading images during a slow
     * drag and pauses them during a fling.
     */
    boolean pauseOnScroll = false;
    boolean pauseOnFling = true;
    DisplayImageOptions displayOptions;
    LinearLayout dataLayout;
    RelativeLayout noDataLayout;
    ImageLoader imageLoader = ImageLoader.getInstance();
    static GridView mangaGrid;
    private NativeAdLayout nativeAdContainer;
    private NativeBannerAd nativeBannerAd;
    private LinearLayout nativeBannerView;

    SharedPreferences prefs;

    /**
     * Read in onCreate from the "getmaids" preferences, defaulting to true when the key is absent.
     */
    boolean admobBanned;
    private EditText searchField;
    /**
     * Rows read by the most recent loadMangas call, in title order.
     */
    private List<MangaItem> mangaList;
    /**
     * Copies of the rows built by displayMangas; the adapter receives this same list as its items,
     * so filtering rewrites it in place.
     */
    private ArrayList<MangaItem> allMangas;

    private InterstitialAd interstitialAd;

    /**
     * Turns a genre key into a display title: underscores become spaces, the text is split on
     * single whitespace characters, and the first character of each piece is uppercased. For
     * example, "slice_of_life" becomes "Slice Of Life".
     */
    public static String toTitleCase(String givenString) {
        StringBuilder sb = new StringBuilder();

        // Replace underscores with spaces
        givenString = givenString.replaceAll("_", " ");

        // Use split in arrays
        String[] arr = givenString.split("\\s");

        // Empty pieces from consecutive spaces still get their separating space, so "a  b" stays
        // "A  B". Trailing empty pieces are dropped by split, so "a " gives "A".
        for (int i = 0; i < arr.length; i++) {
            if (i > 0) {
                sb.append(" ");
            }

            // First letter should be uppercase
            if (arr[i].length() > 0) {
                // Only the first character changes and the rest is kept as is, so "mAGIC" becomes
                // "MAGIC".
                sb.append(Character.toUpperCase(arr[i].charAt(0)));

                // Check to avoid index out of bounds
                if (arr[i].length() > 1) {
                    sb.append(arr[i].substring(1));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Reads every row whose igenre contains the current genre, ordered by ijudul, and shows the
     * result. The genre is bound as a parameter and wrapped in % wildcards, so "Action" matches a
     * stored value such as "Action, Comedy". SQLite LIKE ignores ASCII case.
     */
    private void loadMangas() {
        database = dbHelper.getWritableDatabase();
        Cursor lookForMangas = database.rawQuery("SELECT * FROM userMangaPortugal where igenre LIKE ? " + "order by ijudul", new String[]{"%" + genre + "%"});
        // The subtitle count covers all matching rows before any search filter, so 12 rows gives
        // "12 Mangas - Portuguese".
        int Total = lookForMangas.getCount();
        String mangaCount = Integer.toString(Total);
        getSupportActionBar().setTitle(toTitleCase(genre));
        getSupportActionBar().setSubtitle(mangaCount + " Mangas - Portuguese");

        tempList1.clear();
        tempList2.clear();
        tempList3.clear();
        tempList4.clear();
        tempList5.clear();
        tempList6.clear();
        tempList7.clear();
        tempList8.clear();
        tempList9.clear();
        tempList10.clear();
        tempList11.clear();
        tempList12.clear();

        // With no rows, the search field stays hidden and the empty-state layout is shown instead
        // of the grid contents.
        if (lookForMangas.getCount() == 0) {
            searchField.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);

        } else {

            // A fresh list on each load, so rows from an earlier call are not kept.
            mangaList = new ArrayList<>();

            if (lookForMangas.moveToFirst()) {
                do {
                    // Columns are looked up by name, so the row layout does not depend on the
                    // column order of SELECT *.
                    String ijudul = lookForMangas.getString(lookForMangas.getColumnIndex("ijudul"));
                    String ihiddenkomik = lookForMangas.getString(lookForMangas.getColumnIndex("ihiddenkomik"));
                    String igambar = lookForMangas.getString(lookForMangas.getColumnIndex("igambar"));
                    String ipengarang = lookForMangas.getString(lookForMangas.getColumnIndex("ipengarang"));
                    String iread = lookForMangas.getString(lookForMangas.getColumnIndex("iread"));
                    String istatus = lookForMangas.getString(lookForMangas.getColumnIndex("istatus"));
                    String ipublished = lookForMangas.getString(lookForMangas.getColumnIndex("ipublished"));
                    String igenre = lookForMangas.getString(lookForMangas.getColumnIndex("igenre"));
                    String isummary = lookForMangas.getString(lookForMangas.getColumnIndex("isummary"));
                    String ihiddenchapter = lookForMangas.getString(lookForMangas.getColumnIndex("ihiddenchapter"));
                    String irilis = lookForMangas.getString(lookForMangas.getColumnIndex("irilis"));

                    // The last constructor argument is passed as an empty string, which keeps the
                    // later toString call in displayMangas from meeting a null there.
                    mangaList.add(new MangaItem(ijudul, ihiddenkomik, igambar, ipengarang, iread, istatus, ipublished, igenre, isummary, ihiddenchapter, irilis, ""));

                } while (lookForMangas.moveToNext());
            }

            displayMangas(this.mangaList);

            // The search field is shown only once there is data to filter.
            searchField.setVisibility(View.VISIBLE);

        }

        // Closed after both branches, including the empty one.
        lookForMangas.close();
    }

    /**
     * Fills the native_banner_new layout from a loaded native banner ad and adds it to the ad
     * container. It is called only from onAdLoaded, after the ad is checked to be the current one.
     */
    private void showNativeBanner(NativeBannerAd ad) {
        // Unregister last ad
        ad.unregisterView();

        nativeAdContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);
        final LayoutInflater inflater = LayoutInflater.from(this);
        // Add the Ad view into the ad container.
        nativeBannerView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, nativeAdContainer, false);
        nativeAdContainer.addView(nativeBannerView);

        // Create native UI using the ad metadata.
        RelativeLayout adChoicesContainer = nativeBannerView.findViewById(R.id.ad_choices_container);
        // The ad-choices control is placed at index 0 after the holder is cleared, so the holder
        // keeps only this one control.
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = nativeBannerView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeBannerView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeBannerView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = nativeBannerView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = nativeBannerView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button respond to clicks, and the icon view
        // receives the ad icon.
        ad.registerViewForInteraction(nativeBannerView, nativeAdIconView, clickableViews);
    }

    /**
     * Copies each item field by field into a new allMangas list and puts a new MangaAdapter over
     * it on the grid. When called on the main thread, as it is from onCreate, runOnUiThread runs
     * the block at once. If any getter returns null, its toString call throws, the catch prints
     * the trace, and the grid gets no new adapter.
     */
    private void displayMangas(final List<MangaItem> mangas ) {
        mangaList = mangas ;

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    allMangas = new ArrayList<>();
                    for (int i=0; i < mangas.size();i++)
                        {
                        MangaItem mangaItem1 = new MangaItem(
                                mangas.get(i).getTitle().toString(),mangas.get(i).getHiddenKomik().toString(),
                                mangas.get(i).getImage().toString(), mangas.get(i).getAuthor().toString(),
                                mangas.get(i).getRead().toString(), mangas.get(i).getStatus().toString(),
                                mangas.get(i).getPublished().toString(), mangas.get(i).getGenre().toString(), mangas.get(i).getSummary().toString(),
                                mangas.get(i).getHiddenChapter().toString(), mangas.get(i).getRelease().toString(), mangas.get(i).getExtra().toString());
                        allMangas.add(mangaItem1);
                        }
                    // The adapter takes allMangas itself as its visible list, and its constructor
                    // snapshots the full set for filtering.
                    adapter = new MangaAdapter(genreMainPortugal.this, allMangas);
                    mangaGrid.setAdapter(adapter);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void logGenreTitle(String genre) {
        String title = "Indonesia" + " - " + "Genre: " + genre;

    }

    private ArrayList<String> tempList1 = new ArrayList<>();
    private ArrayList<String> tempList2 = new ArrayList<>();
    private ArrayList<String> tempList3 = new ArrayList<>();
    private ArrayList<String> tempList4 = new ArrayList<>();
    private ArrayList<String> tempList5 = new ArrayList<>();
    private ArrayList<String> tempList6 = new ArrayList<>();
    private ArrayList<String> tempList7 = new ArrayList<>();
    private ArrayList<String> tempList8 = new ArrayList<>();
    private ArrayList<String> tempList9 = new ArrayList<>();
    private ArrayList<String> tempList10 = new ArrayList<>();
    private ArrayList<String> tempList11 = new ArrayList<>();
    private ArrayList<String> tempList12 = new ArrayList<>();

    /**
     * When an interstitial is loaded, it is shown and the activity finishes once the ad is
     * dismissed or reports an error. Otherwise the activity finishes at once.
     */
    @Override
    public void onBackPressed() {

        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // The ad is released and cleared once it is dismissed, so it is not shown
                    // again.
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
        } else finish();
    }

    /**
     * Builds the screen. The order matters: the grid, layouts and search field must be bound and
     * dbHelper created before loadMangas runs, because loadMangas uses all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_main);

        // The banner loads in the background, and its listener draws it through showNativeBanner
        // once loaded.
        nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_ads_native_banner));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the current one, including callbacks
                // that arrive after onDestroy has cleared the field.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }

                showNativeBanner(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeBannerAd.loadAd();

        prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        admobBanned = prefs.getBoolean("admob_banned", true);

        // Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
        // pixel instead of four. The target view is reset before each load.
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE_SAFE)
                .build();

        // Three loader threads work through requests in FIFO order. Disk cache files are named by
        // MD5 of the image URI, and only one decoded size per image is kept in memory.
        imageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(displayOptions)
                .build();

        imageLoader.init(imageLoaderConfig);

        extras = getIntent().getExtras();
        // The genre string drives both the database query and the action bar title.
        genre = extras.getString("genre");

        // Database
        dbHelper = new MangaPortugalDbHelper(this);

        mangaGrid = (GridView) findViewById(R.id.gvManga);
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling);
        mangaGrid.setOnScrollListener(listener);

        dataLayout = (LinearLayout) findViewById(R.id.lytData);
        noDataLayout = (RelativeLayout) findViewById(R.id.lytNoData);
        searchField = (EditText) findViewById(R.id.et_search);
        searchField.setSingleLine(true);
        // Kept hidden until loadMangas finds at least one row.
        searchField.setVisibility(View.GONE);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The query is lowercased here, and filter lowercases it again before matching.
                String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);


            }
        });

        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        // Loaded ahead of time so it can be shown on the first cell tap or back press, and only if
        // isAdLoaded reports it ready by then.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_ads_inter));
        interstitialAd.loadAd();

        // Should be called once (for setup)
        loadMangas();


    }

    /**
     * Releases the interstitial and the native banner. Clearing nativeBannerAd makes the identity
     * check in onAdLoaded reject any late callback.
     */
    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            nativeBannerAd = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        logGenreTitle(genre);
    }

    /**
     * Grid adapter over two lists: items is the list currently displayed, which is the same object
     * the caller passed in, and allItems is a full copy taken at construction that filter rebuilds
     * items from.
     */
    public class MangaAdapter extends BaseAdapter {

        List<MangaItem> items = null;
        Context context;
        ArrayList<MangaItem> allItems;

        public MangaAdapter(Context context, List<MangaItem> products) {
            this.context = context;
            items = products;
            allItems = new ArrayList<>();
            allItems.addAll( products );
        }

        /**
         * An empty query restores every item. Otherwise it keeps, in the original order, the items
         * whose title or author contains the query regardless of case. For example, "one" keeps a
         * title "One Piece" and also an author "Someone".
         */
        public void filter(String queryText) {
            queryText = queryText.toLowerCase(Locale.getDefault());
            items.clear();

            if(queryText.length() == 0) {
                items.addAll(allItems);
            }else {
                for(MangaItem mangaItem:allItems) {
                    if(mangaItem.getTitle().toLowerCase(Locale.getDefault()).contains(queryText) || mangaItem.getAuthor().toLowerCase(Locale.getDefault()).contains(queryText)) {
                        items.add(mangaItem);
                    }
                }
            }
            // Tells the grid to redraw from the rebuilt items.
            notifyDataSetChanged();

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
            // Returns the index of the first entry in items equal to the one at this position.
            return items.indexOf(getItem(position));
        }

        /**
         * Builds one grid cell: the title, the genre string in the count view, and the thumbnail
         * loaded asynchronously through the shared image loader.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View grid = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_grid_latest, null, false);

            ViewHolder holder = new ViewHolder();
            holder.title = (TextView) grid.findViewById(R.id.title);
            holder.count = (TextView) grid.findViewById(R.id.count);
            holder.thumbnail = (ImageView) grid.findViewById(R.id.thumbnail);
            grid.setTag(holder);

            holder.title.setText(items.get(position).getTitle());
            holder.count.setText(items.get(position).getGenre());

            // Image
            imageLoader.displayImage(items.get(position).getImage(), holder.thumbnail, displayOptions);


            // position is captured for this cell, and items.get(position) is read when the tap
            // happens, from whatever the filtered list holds at that moment.
            grid.setOnClickListener(new View.OnClickListener(){
                Intent pendingIntent = null;
                @Override
                public void onClick(View v) {
                    // The detail screen receives the manga's hidden id as "mangaHidden" and its
                    // title as "mangaJudul". It opens after the interstitial is dismissed or
                    // fails, or at once when no ad is loaded.
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                            interstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {

                                    // Destroying and clearing the ad means later taps skip
                                    // straight to the detail screen.
                                    interstitialAd.destroy();
                                    interstitialAd = null;
                                    Intent intent = new Intent(context, MainFragmentDetailPortugal.class);
                                    intent.putExtra("mangaHidden", items.get(position).getHiddenKomik());
                                    intent.putExtra("mangaJudul", items.get(position).getTitle());
                                    startActivity(intent);
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    Intent intent = new Intent(context, MainFragmentDetailPortugal.class);
                                    intent.putExtra("mangaHidden", items.get(position).getHiddenKomik());
                                    intent.putExtra("mangaJudul", items.get(position).getTitle());
                                    startActivity(intent);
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
                            // No loaded ad, so the detail screen opens directly.
                            Intent intent = new Intent(context, MainFragmentDetailPortugal.class);
                            intent.putExtra("mangaHidden", items.get(position).getHiddenKomik());
                            intent.putExtra("mangaJudul", items.get(position).getTitle());
                            startActivity(intent);
                        }


                }
            });

            return grid;
        }

        /**
         * Holds the three views of a cell and is attached to the cell as its tag.
         */
        public class ViewHolder {
            TextView title;
            TextView count;
            ImageView thumbnail;

        }

    }

}
