/*
 * Lists the mangas from the local SQLite table userMangaSekte whose igenre column contains the
 * genre passed in the launching Intent. They appear in a grid with cover images, a search box that
 * filters by title or author as the user types, a native banner ad and an interstitial ad.
 * onCreate starts both ad loads, configures the image loader, reads the "genre" extra and wires
 * the views, then calls loadMangas, which queries the table, sets the action bar title and count,
 * and passes the rows to populateGrid to build the adapter. Tapping a cell or pressing back first
 * shows the interstitial if it has loaded, and navigates or finishes from its dismiss or error
 * callback.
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

public class genreMainSekte extends AppCompatActivity {
    Context context = this;
    ImageLoaderConfiguration config;
    DisplayImageOptions options;
    Bundle extras;
    /**
     * Static, so all instances of this activity share this one field; each onCreate overwrites it,
     * and populateGrid sets its adapter on whichever grid was assigned last.
     */
    static GridView mangaGrid;
    LinearLayout dataLayout;
    RelativeLayout noDataLayout;
    private List<MangaItem> mangaList;
    /**
     * Stays null until populateGrid runs; the search watcher calls filter on it, which is why the
     * search field stays hidden until the grid is filled.
     */
    private MangaGridAdapter mangaAdapter;
    private EditText searchEditText;
    private InterstitialAd interstitialAd;
    /**
     * The same list object becomes the adapter's items, so filtering clears and refills this list
     * in place.
     */
    private ArrayList<MangaItem> adapterMangas;
    private MangaSekteDbHelper dbHelper;
    private SQLiteDatabase database;
    // These lists are cleared on every load but never filled
    private ArrayList<String> stringList1 = new ArrayList<String>();
    private ArrayList<String> stringList2 = new ArrayList<String>();
    private ArrayList<String> stringList3 = new ArrayList<String>();
    private ArrayList<String> stringList4 = new ArrayList<String>();
    private ArrayList<String> stringList5 = new ArrayList<String>();
    private ArrayList<String> stringList6 = new ArrayList<String>();
    private ArrayList<String> stringList7 = new ArrayList<String>();
    private ArrayList<String> stringList8 = new ArrayList<String>();
    private ArrayList<String> stringList9 = new ArrayList<String>();
    private ArrayList<String> stringList10 = new ArrayList<String>();
    private ArrayList<String> stringList11 = new ArrayList<String>();
    private ArrayList<String> stringList12 = new ArrayList<String>();
    /**
     * Read from the "genre" extra; used both as the action bar title and inside the LIKE pattern.
     */
    String genre;
    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout nativeAdContainer;
    private LinearLayout nativeAdView;

    SharedPreferences prefs;
    boolean admobBanned;

    //this is for imageloader
    ImageLoader imageLoader = ImageLoader.getInstance();
    int pageOffset = 0;
    /**
     * Passed to PauseOnScrollListener, so image loading continues while the grid is dragged and
     * pauses only during a fling.
     */
    boolean pauseOnScroll = false;
    boolean pauseOnFling = true;

    /**
     * When an interstitial has already loaded, finish is moved into the dismiss and error
     * callbacks, so the activity stays open until the ad closes or fails. Without a loaded ad it
     * finishes at once.
     */
    public void onBackPressed() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Destroying and clearing the field means onDestroy skips it and any later
                    // back press or tap acts directly, because nothing in this activity loads
                    // another interstitial.
                    interstitialAd.destroy();
                    interstitialAd = null;
                    finish();
                    // Interstitial dismissed callback
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    finish();
                    // Ad error callback
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Turns underscores into spaces, splits on single whitespace characters and upper-cases the
     * first letter of each piece, leaving the rest unchanged. For example, "martial_arts" gives
     * "Martial Arts", and "a  b" splits into "a", "" and "b" and rebuilds as "A  B", keeping both
     * spaces. A null argument throws.
     */
    public static String capitalizeWords(String str) {
        StringBuilder sb = new StringBuilder();
        str = str.replaceAll("_", " ");
        String[] words = str.split("\\s");
        for (int i = 0; i < words.length; i++) {
            if (i > 0) {
                sb.append(" ");
            }
            // Consecutive separators yield empty pieces; without this check charAt(0) would throw
            // on them.
            if (words[i].length() > 0) {
                sb.append(Character.toUpperCase(words[i].charAt(0)));
                if (words[i].length() > 1) {
                sb.append(words[i].substring(1));
                }
            }
        }
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_main);

        // The banner loads asynchronously; it is placed in the layout only once onAdLoaded fires.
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
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    // Ignores callbacks that arrive after onDestroy has cleared the field, or that
                    // belong to another ad object.
                    return;
                }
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
        nativeBannerAd.loadAd();

        prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        // Defaults to true when the key has never been written.
        admobBanned = prefs.getBoolean("admob_banned", true);
        // Images are cached in memory and on disk and decoded as RGB_565, which takes 2 bytes per
        // pixel instead of 4 for ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE_SAFE)
                .build();

        // Three loader threads take image requests in FIFO order, cache files on disk under MD5
        // names, and keep only one size of each image in memory.
        config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(options)
                .build();

        imageLoader.init(config);
        dbHelper = new MangaSekteDbHelper(this);
        // Precondition: the launching Intent must carry extras with a "genre" string. getExtras
        // returns null when there are none, and a null genre makes capitalizeWords throw.
        extras = getIntent().getExtras();
        genre = extras.getString("genre");
        mangaGrid = (GridView) findViewById(R.id.gvManga);
        com.nostra13.universalimageloader.core.listener.PauseOnScrollListener scrollListener = new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling);
        mangaGrid.setOnScrollListener(scrollListener);
        dataLayout = (LinearLayout) findViewById(R.id.lytData);
        noDataLayout = (RelativeLayout) findViewById(R.id.lytNoData);
        searchEditText = (EditText) findViewById(R.id.et_search);
        // The search box stays hidden until loadMangas finds at least one row and the adapter
        // exists.
        searchEditText.setSingleLine(true);
        searchEditText.setVisibility(View.GONE);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = searchEditText.getText().toString().toLowerCase(Locale.getDefault());
                mangaAdapter.filter(text);
            }
        });
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        // Loading starts here so the ad may be ready by the first tap or back press. Until it has
        // loaded, both act without an ad.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_ads_inter));
        interstitialAd.loadAd();
        loadMangas();
    }

    private void loadMangas() {
                    // The LIKE pattern matches the genre anywhere in igenre, and SQLite LIKE
                    // ignores ASCII case, so genre "action" also matches a row whose igenre is
                    // "Drama, Action". The rows are ordered by ijudul.
                    database = dbHelper.getWritableDatabase();
            Cursor cursor = database.rawQuery("SELECT * FROM userMangaSekte where igenre LIKE ? order by ijudul", new String[]{"%" + genre + "%"});
                    // The count is taken before the rows are read, so 12 matching rows give the
                    // subtitle "12 Mangas - Sektekomik".
                    String mangasCount = Integer.toString(cursor.getCount());
                    getSupportActionBar().setTitle(capitalizeWords(genre));
                    getSupportActionBar().setSubtitle(mangasCount + " Mangas - Sektekomik");
                    stringList1.clear();
                    stringList2.clear();
                    stringList3.clear();
                    stringList4.clear();
                    stringList5.clear();
                    stringList6.clear();
                    stringList7.clear();
                    stringList8.clear();
                    stringList9.clear();
                    stringList10.clear();
                    stringList11.clear();
                    stringList12.clear();
                    // With no rows, only the empty-state layout is shown and the grid gets no
                    // adapter.
                    if (cursor.getCount() == 0) {
                        searchEditText.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        mangaList = new ArrayList<>();
                        if (cursor.moveToFirst()) {
                            do {
                                // getColumnIndex returns -1 for a missing column and getString
                                // would then throw, so each of these columns must exist in the
                                // table.
                                String mangaJudul = cursor.getString(cursor.getColumnIndex("ijudul"));
                                String mangaHidden = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
                                String mangaGambar = cursor.getString(cursor.getColumnIndex("igambar"));
                                String mangaPengarang = cursor.getString(cursor.getColumnIndex("ipengarang"));
                                String mangaRead = cursor.getString(cursor.getColumnIndex("iread"));
                                String mangaStatus = cursor.getString(cursor.getColumnIndex("istatus"));
                                String mangaPublished = cursor.getString(cursor.getColumnIndex("ipublished"));
                                String mangaGenre = cursor.getString(cursor.getColumnIndex("igenre"));
                                String mangaSummary = cursor.getString(cursor.getColumnIndex("isummary"));
                                String mangaUpdated = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
                                String mangaRilis = cursor.getString(cursor.getColumnIndex("irilis"));
                                // The empty last argument fills the extra field; populateGrid
                                // calls toString on every field, so none may be null.
                                mangaList.add(new MangaItem(mangaJudul, mangaHidden, mangaGambar, mangaPengarang, mangaRead, mangaStatus, mangaPublished, mangaGenre, mangaSummary, mangaUpdated, mangaRilis, "" ));
                            }
                            while (cursor.moveToNext());
                        }
                        populateGrid(mangaList);
                        // Activity.runOnUiThread runs the Runnable inline when called on the main
                        // thread, so the adapter already exists when the search box appears.
                        searchEditText.setVisibility(View.VISIBLE);
                    }
                    // The cursor is closed on both branches; the database stays open in the field.
                    cursor.close();
                }


    private void showNativeBannerAd(NativeBannerAd nativeBannerAd) {
        // Detaches any views registered earlier before a new layout is bound to this ad.
        nativeBannerAd.unregisterView();
        nativeAdContainer = findViewById(R.id.native_banner_ad_container);

        // Inflate the native banner layout
        LayoutInflater inflater = LayoutInflater.from(genreMainSekte.this);
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, nativeAdContainer, false);
        // Each call appends another inflated banner to the container.
        nativeAdContainer.addView(nativeAdView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(genreMainSekte.this, nativeBannerAd, nativeAdContainer);
        // Clears the choices container so exactly one AdOptionsView sits at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        // Create native UI using the ad metadata.
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = nativeAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE keeps the button's space in the layout, so the row does not shift when there
        // is no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button respond to clicks; the icon view is passed
        // separately for the ad's icon.
        nativeBannerAd.registerViewForInteraction(
                nativeAdView, nativeAdIconView, clickableViews);
    }
    /**
     * Copies each item field by field into a new list, so the adapter's list is separate from
     * mangaList. Filtering therefore never touches the rows read from the database.
     */
    private void populateGrid(final List<MangaItem> book_data) {
        mangaList = book_data;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    adapterMangas = new ArrayList<MangaItem>();
                    for (int i = 0; i < book_data.size(); i++) {
                        adapterMangas.add( new MangaItem(book_data.get(i).getTitle().toString(),book_data.get(i).getHiddenKomik().toString(),book_data.get(i).getImage().toString(),book_data.get(i).getAuthor().toString(),book_data.get(i).getRead().toString(),book_data.get(i).getStatus().toString(),book_data.get(i).getPublished().toString(),book_data.get(i).getGenre().toString(),book_data.get(i).getSummary().toString(),book_data.get(i).getHiddenChapter().toString(),book_data.get(i).getRelease().toString(),book_data.get(i).getExtra().toString()));
                    }
                    mangaAdapter = new MangaGridAdapter(genreMainSekte.this, adapterMangas);
                    mangaGrid.setAdapter(mangaAdapter);

                } catch (Exception e) {
                    // Any exception, such as a null field hitting toString, is only printed. If it
                    // happens mid-loop, no adapter is set.
                    e.printStackTrace();
                }
            }
        });
    }
    private void buildGenreTitle(final String genre) {
        String subtitle = "Indonesia" + " - " + "Genre" + ": " + genre;
    }

    /**
     * Clearing nativeBannerAd here makes a late onAdLoaded return early instead of touching views.
     */
    @Override
    public void onDestroy() {
        // Destroy interstitial ad
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        // Destroy native banner ad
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
        buildGenreTitle(genre);
    }

    /**
     * items is the list passed in, not a copy, and is what the grid shows. arrayList is a snapshot
     * of every item at construction and is the source each filter call reads from.
     */
    public class MangaGridAdapter extends BaseAdapter {
        Context context;
        List<MangaItem> items = null;
        ArrayList<MangaItem> arrayList;
        public MangaGridAdapter(Context context, List<MangaItem> items) {
            this.context = context;
            this.items = items;
            this.arrayList = new ArrayList<MangaItem>();
            this.arrayList.addAll(items);
        }
        // Filter by title or author
        public void filter(String charText) {
            // Both the query and the fields are lowercased with the same locale, so matching
            // ignores case. For example, "dr" keeps an item titled "Dragon Tale" or one whose
            // author is "Andrew".
            charText = charText.toLowerCase(Locale.getDefault());
            // Items are cleared and refilled from the snapshot, so an empty query restores the
            // full list and each query starts from all items, not from the previous result.
            items.clear();
            if (charText.length() == 0) {
                items.addAll(arrayList);
            }
            else
            {
                for (MangaItem manga : arrayList)
                {
                    // Titles and authors are non-null here, because populateGrid already called
                    // toString on them.
                    if (manga.getTitle().toLowerCase(Locale.getDefault()).contains(charText) || manga.getAuthor().toLowerCase(Locale.getDefault()).contains(charText) )
                    {
                        items.add(manga);
                    }
                }
            }
            // Makes the grid redraw with the new count and items.
            notifyDataSetChanged();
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
            // Returns the index of the first element equal to the item at position i, which is i
            // unless an earlier element is equal to it.
            return items.indexOf(getItem(i));
        }
        /**
         * Groups a cell's three child views and is attached to the cell as its tag.
         */
        public class MangaViewHolder {
            TextView titleView;
            TextView countView;
            ImageView thumbnailView;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new cell is inflated from item_grid_latest on every call; the view passed in is
            // not reused.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View cellView = inflater.inflate(R.layout.item_grid_latest, null, false);
            MangaViewHolder holder = new MangaViewHolder();
            holder.titleView = (TextView) cellView.findViewById(R.id.title);
            holder.countView = (TextView) cellView.findViewById(R.id.count);
            holder.thumbnailView = (ImageView) cellView.findViewById(R.id.thumbnail);
            cellView.setTag(holder);
            holder.titleView.setText(items.get(i).getTitle());
            // The count view shows the item's genre string.
            holder.countView.setText(items.get(i).getGenre());
            // Loads the cover asynchronously with the shared options; the view is reset to empty
            // before loading.
            imageLoader.displayImage(items.get(i).getImage(), holder.thumbnailView, options);
            cellView.setOnClickListener(new View.OnClickListener() {
                // Assigned only when navigation actually starts, whether directly or from an ad
                // callback.
                Intent intent = null;

                public void onClick(View view) {
                    // As on back press, when an interstitial has loaded, opening the detail screen
                    // waits for the ad to be dismissed or to fail.
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Interstitial displayed callback
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // Once dismissed, the interstitial is gone for good in this
                                // activity, so later taps open the detail screen directly.
                                interstitialAd.destroy();
                                interstitialAd = null;
                                intent = new Intent(context, MainFragmentDetailSekte.class);
                                // The detail screen receives the item's hidden komik value and its
                                // title under the keys "mangaHidden" and "mangaJudul".
                                intent.putExtra("mangaHidden", items.get(i).getHiddenKomik());
                                intent.putExtra("mangaJudul", items.get(i).getTitle());
                                startActivity(intent);
                                // Interstitial dismissed callback
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // A failed show still opens the detail screen, so a tap never ends
                                // without navigating.
                                intent = new Intent(context, MainFragmentDetailSekte.class);
                                intent.putExtra("mangaHidden", items.get(i).getHiddenKomik());
                                intent.putExtra("mangaJudul", items.get(i).getTitle());
                                startActivity(intent);
                                // Ad error callback
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Interstitial ad is loaded and ready to be displayed
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                // Ad clicked callback
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                // Ad impression logged callback
                            }
                        });
                    }
                    else {
                        // No interstitial has loaded, so the detail screen opens at once with the
                        // same two extras.
                        intent = new Intent(context, MainFragmentDetailSekte.class);
                        intent.putExtra("mangaHidden", items.get(i).getHiddenKomik());
                        intent.putExtra("mangaJudul", items.get(i).getTitle());
                        startActivity(intent);
                    }
                }
            });

            return cellView;
        }
    }
}
