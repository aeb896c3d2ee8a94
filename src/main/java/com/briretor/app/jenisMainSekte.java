/*
 * Shows a grid of manga from the local SQLite table userMangaSekte, limited to rows whose iread
 * column contains the category passed in the "jenis" intent extra. onCreate starts loading a
 * native banner ad and an interstitial ad, configures the shared ImageLoader and wires the search
 * field, then calls loadMangaList. loadMangaList reads the rows into MangaItem objects and passes
 * them to updateGrid, which copies them and attaches a new MangaListAdapter to the grid. Typing in
 * the search box filters that adapter in place by title or author. Tapping a cell or pressing back
 * first shows the interstitial if it has loaded, and only opens the detail screen or finishes the
 * activity once the ad is dismissed or fails.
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

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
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

public class jenisMainSekte extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance of this activity; onCreate assigns it and
     * updateGrid sets its adapter.
     */
    static GridView gridManga;
    private MangaListAdapter adapter;
    private MangaSekteDbHelper dbHelper;
    private SQLiteDatabase database;
    private EditText searchInput;
    LinearLayout dataLayout;
    private LinearLayout nativeAdView;
    RelativeLayout noDataLayout;
    private NativeAdLayout nativeAdContainer;
    Bundle extras;
    String category;
    ImageLoaderConfiguration imageConfig;
    DisplayImageOptions displayOptions;
    SharedPreferences prefs;
    boolean admobBanned;
    private NativeBannerAd nativeBannerAd;

    /**
     * These lists are emptied at the start of each loadMangaList call; rows are collected into
     * mangaList instead.
     */
    private ArrayList<String> titles = new ArrayList<>(), hiddenKomiks = new ArrayList<>(), covers = new ArrayList<>(),
            authors = new ArrayList<>(), reads = new ArrayList<>(), statuses = new ArrayList<>(),
            publishedDates = new ArrayList<>(), genres = new ArrayList<>(), summaries = new ArrayList<>();
    private ArrayList<String> hiddenChapters = new ArrayList<>(), releaseDates = new ArrayList<>(), orientations = new ArrayList<>();
    /**
     * Holds the copies built in updateGrid and is the same list instance the adapter shows, so
     * adapter filtering clears and refills it.
     */
    private ArrayList<MangaItem> displayedMangas;
    /**
     * Holds the rows from the last query; updateGrid also reassigns it to whatever list it
     * receives.
     */
    private List<MangaItem> mangaList;
    Context context = this;
    private InterstitialAd interstitialAd;

    /**
     * Both flags go to PauseOnScrollListener: image loading keeps running during a normal scroll
     * and pauses only while the grid is flung.
     */
    boolean pauseOnScroll = false;
    boolean pauseOnFling = true;
    /**
     * Process-wide singleton; its configuration is set in onCreate before any cell asks it for an
     * image.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    int loadState = 0;
    /**
     * Turns underscores into spaces, splits on single whitespace characters and uppercases the
     * first character of each piece, leaving the rest unchanged. For example, "shounen_ai" becomes
     * "Shounen Ai" and "sHOUNEN" becomes "SHOUNEN". A null argument throws at replaceAll.
     */
    public static String toTitleCase(String paramString)
    {
        StringBuilder localStringBuilder = new StringBuilder();
        paramString = paramString.replaceAll("_"," ");

        String[] arrayOfString = paramString.split("\\s");
        for (int i = 0; i < arrayOfString.length; i++)
        {
            // The separator is added before every piece after the first, including empty ones, so
            // runs of spaces survive: "a  b" splits into "a", "", "b" and comes back as "A  B".
            if (i > 0) {
                localStringBuilder.append(" ");
            }
            if (arrayOfString[i].length() > 0)
            {
                localStringBuilder.append(Character.toUpperCase(arrayOfString[i].charAt(0)));
                if (arrayOfString[i].length() > 1) {
                    localStringBuilder.append(arrayOfString[i].substring(1));
                }
            }
        }
        return localStringBuilder.toString();
    }

    /**
     * Matches category as a substring of iread, so category "action" also picks up an iread of
     * "action, drama". Results are sorted by ijudul. The action bar shows the title-cased category
     * and the row count. With no rows, the no-data layout is shown; otherwise every row becomes a
     * MangaItem and goes to updateGrid.
     */
    private void loadMangaList() {
        database = dbHelper.getWritableDatabase();
        // The category is bound as a parameter, not pasted into the SQL, but any % or _ inside it
        // still acts as a LIKE wildcard.
        Cursor cursor = database.rawQuery("SELECT * FROM userMangaSekte where iread LIKE ? order by ijudul",
                new String[]{"%" + category + "%"});
        // For 12 matching rows, the subtitle reads "12 Mangas - Sektekomik".
        String cursor1 = Integer.toString(cursor.getCount()) + " Mangas";
        getSupportActionBar().setTitle(toTitleCase(category));
        getSupportActionBar().setSubtitle(cursor1+ " - Sektekomik");

        titles.clear();
        hiddenKomiks.clear();
        covers.clear();
        authors.clear();
        reads.clear();
        statuses.clear();
        publishedDates.clear();
        genres.clear();
        summaries.clear();
        hiddenChapters.clear();
        releaseDates.clear();
        orientations.clear();
        if (cursor.getCount() == 0) {
            // Hides search because there is nothing to filter; note that no adapter is created on
            // this path.
            searchInput.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            mangaList = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    // Columns are looked up by name, so column order in the table does not matter.
                    // MangaItem takes author before read and an empty extra last, the same order
                    // updateGrid reads them back through the getters.
                    String getJudul = cursor.getString(cursor.getColumnIndex("ijudul"));
                    String getHiddenKomik = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
                    String getGambar = cursor.getString(cursor.getColumnIndex("igambar"));
                    String getRead = cursor.getString(cursor.getColumnIndex("iread"));
                    String getPengarang = cursor.getString(cursor.getColumnIndex("ipengarang"));
                    String getStatus = cursor.getString(cursor.getColumnIndex("istatus"));
                    String getPublished = cursor.getString(cursor.getColumnIndex("ipublished"));
                    String getGenre = cursor.getString(cursor.getColumnIndex("igenre"));
                    String getSummary = cursor.getString(cursor.getColumnIndex("isummary"));
                    String getHiddenChapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
                    String getRilis = cursor.getString(cursor.getColumnIndex("irilis"));
                    mangaList.add(new MangaItem(getJudul, getHiddenKomik, getGambar, getPengarang, getRead, getStatus,
                            getPublished, getGenre, getSummary, getHiddenChapter, getRilis, ""));
                } while (cursor.moveToNext());
            }
            updateGrid(mangaList);
            searchInput.setVisibility(View.VISIBLE);
        }
        // The cursor is closed after either branch; the database handle is kept in the field.
        cursor.close();
    }

    /**
     * Clears any earlier binding on the ad, inflates native_banner_new into the container and adds
     * an AdOptionsView at index 0 of the ad-choices slot. It then fills in the advertiser, social
     * context and sponsored text, and registers the view so the SDK tracks clicks on the title and
     * button, with the icon view filled by the ad.
     */
    private void bindNativeAd(NativeBannerAd paramNativeBannerAd)
    {
        paramNativeBannerAd.unregisterView();

        nativeAdContainer = findViewById(R.id.native_banner_ad_container);

        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdView = (LinearLayout)inflater.inflate(R.layout.native_banner_new, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);

        RelativeLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, paramNativeBannerAd, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = nativeAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(paramNativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE, so the button keeps its space in the layout when the ad has
        // no call to action.
        nativeAdCallToAction.setVisibility(paramNativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(paramNativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(paramNativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(paramNativeBannerAd.getSponsoredTranslation());

        // Only these two views are made clickable; the rest of the layout stays inert.
        List<View> localArrayList = new ArrayList<>();
        localArrayList.add(nativeAdTitle);
        localArrayList.add(nativeAdCallToAction);

        paramNativeBannerAd.registerViewForInteraction(nativeAdView, nativeAdIconView, localArrayList);
    }

    /**
     * Runs on the UI thread because it touches the grid. Each item is rebuilt from its getters, so
     * later filtering of displayedMangas leaves the caller's list untouched. If any getter returns
     * null, toString throws, the exception is printed and the grid keeps its previous adapter.
     */
    private void updateGrid(final List<MangaItem> mangas) {
        mangaList = mangas;
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    displayedMangas = new ArrayList<>();
                    for (int i = 0; i < mangas.size(); ++i) {
                        displayedMangas.add(new MangaItem(mangas.get(i).getTitle().toString(), mangas.get(i).getHiddenKomik().toString(),
                                mangas.get(i).getImage().toString(), mangas.get(i).getAuthor().toString(), mangas.get(i).getRead().toString(),
                                mangas.get(i).getStatus().toString(), mangas.get(i).getPublished().toString(), mangas.get(i).getGenre().toString(),
                                mangas.get(i).getSummary().toString(), mangas.get(i).getHiddenChapter().toString(), mangas.get(i).getRelease().toString(),
                                mangas.get(i).getExtra().toString()));
                    }
                    // A new adapter replaces the old one, and any text already in the search box
                    // is not reapplied to it.
                    adapter = new MangaListAdapter(jenisMainSekte.this, displayedMangas);
                    gridManga.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * items is the list being displayed and is mutated by filter; allItems is a private snapshot
     * taken at construction, so filtering can always restore the full set.
     */
    public class MangaListAdapter extends BaseAdapter {
        List<MangaItem> items = null;
        Context context;
        ArrayList<MangaItem> allItems;

        public MangaListAdapter(Context context, List<MangaItem> items) {
            this.context = context;
            this.items = items;
            allItems = new ArrayList<>();
            allItems.addAll(items);
        }

        /**
         * Lowercases the query with the default locale and rebuilds items from allItems. An empty
         * query restores everything; otherwise a row stays if its title or author contains the
         * query, so "one" keeps "One Piece".
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            items.clear();
            if (charText.length() == 0) {
                items.addAll(allItems);
            } else {
                for (MangaItem allItem : allItems) {
                    if (allItem.getTitle().toLowerCase(Locale.getDefault()).contains(charText) || allItem.getAuthor().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(allItem);
                    }
                }
            }
            // Tells the grid the visible list changed so it redraws with the filtered items.
            notifyDataSetChanged();
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int i) {
            return items.get(i);
        }

        /**
         * indexOf returns the first equal element, which for distinct item instances is just the
         * position.
         */
        public long getItemId(int i) {
            return items.indexOf(getItem(i));
        }

        /**
         * Reuses recycled cells through the ViewHolder stored in the tag, so findViewById runs
         * only when a cell is first inflated. The count view is filled with the genre. A new click
         * listener capturing this position is attached on every bind.
         */
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_grid_latest, null, false);
                viewHolder = new ViewHolder();
                viewHolder.title = convertView.findViewById(R.id.title);
                viewHolder.count = convertView.findViewById(R.id.count);
                viewHolder.thumbnail = convertView.findViewById(R.id.thumbnail);
                convertView.setTag(viewHolder);
            } else  {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(items.get(position).getTitle());
            viewHolder.count.setText(items.get(position).getGenre());
            // The image loads asynchronously with the shared options; resetViewBeforeLoading
            // clears a recycled thumbnail first.
            imageLoader.displayImage(items.get(position).getImage(), viewHolder.thumbnail, displayOptions);
            convertView.setOnClickListener(new View.OnClickListener() {
                Intent intent = null;

                @Override
                public void onClick(View v) {
                    // When the interstitial is ready, navigation waits for the ad's dismissal or
                    // error callback instead of happening right away.
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // The ad is destroyed and the field nulled, so later taps and back
                                // presses skip the ad and act at once; nothing in this class loads
                                // another one.
                                interstitialAd.destroy();
                                interstitialAd = null;
                                // The detail screen receives the title and hidden-komik values
                                // under the keys mangaJudul and mangaHidden.
                                intent = new Intent(context, MainFragmentDetailSekte.class);
                                intent.putExtra("mangaJudul", items.get(position).getTitle());
                                intent.putExtra("mangaHidden", items.get(position).getHiddenKomik());
                                startActivity(intent);
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // If the ad fails to show, the user still reaches the detail
                                // screen.
                                intent = new Intent(context, MainFragmentDetailSekte.class);
                                intent.putExtra("mangaJudul", items.get(position).getTitle());
                                intent.putExtra("mangaHidden", items.get(position).getHiddenKomik());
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
                        intent = new Intent(context, MainFragmentDetailSekte.class);
                        intent.putExtra("mangaJudul", items.get(position).getTitle());
                        intent.putExtra("mangaHidden", items.get(position).getHiddenKomik());
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            TextView title;
            TextView count;
            ImageView thumbnail;
        }
    }

    private void updateTitle(String category) {
        String mTitle = "Indonesia" + " - Jenis" + ": " + category;
    }

    /**
     * Same gate as a cell tap: a loaded interstitial is shown first, and finish runs only after it
     * is dismissed or reports an error.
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
                    // Destroying the ad before finish releases it once it has been seen.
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
        } else {
            finish();
        }
    }

    /**
     * The order matters: views and the search field must be bound before loadMangaList runs,
     * because it changes their visibility and sets the grid adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_main);

        nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_ads_native_banner));
        nativeBannerAd.setAdListener(new NativeAdListener()
        {
            public void onAdClicked(Ad paramAnonymousAd) {}

            public void onAdLoaded(Ad paramAnonymousAd)
            {
                // Ignores callbacks for an ad object that was replaced or nulled, for example
                // after onDestroy clears the field.
                if ((nativeBannerAd == null) || (nativeBannerAd != paramAnonymousAd)) {
                    return;
                }
                bindNativeAd(nativeBannerAd);
            }

            public void onError(Ad paramAnonymousAd, AdError paramAnonymousAdError) {}

            public void onLoggingImpression(Ad paramAnonymousAd) {}

            public void onMediaDownloaded(Ad paramAnonymousAd) {}
        });
        nativeBannerAd.loadAd();

        prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        admobBanned = prefs.getBoolean("admob_banned", true);

        // Caches images in memory and on disk and decodes them as RGB_565, which uses two bytes
        // per pixel instead of four.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();
        // Three loader threads serve requests in FIFO order, and a weak-reference memory cache
        // lets the garbage collector reclaim bitmaps under pressure.
        imageConfig = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(displayOptions)
                .build();
        imageLoader.init(imageConfig);

        extras = getIntent().getExtras();
        // The launching intent must carry extras with a "jenis" string; that value drives both the
        // query and the action bar title.
        category = extras.getString("jenis");
        dbHelper = new MangaSekteDbHelper(this);
        gridManga = findViewById(R.id.gvManga);
        // Hooks the image loader into scrolling so loads pause during a fling, following the two
        // flags.
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling);
        gridManga.setOnScrollListener(listener);

        dataLayout = findViewById(R.id.lytData);
        noDataLayout = findViewById(R.id.lytNoData);

        searchInput = findViewById(R.id.et_search);
        searchInput.setSingleLine(true);
        // Kept hidden until loadMangaList finds at least one row.
        searchInput.setVisibility(View.GONE);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field instead of s; both hold the same text. The adapter lowercases it
                // again, which changes nothing.
                String text = searchInput.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);
            }
        });

        // Releases any earlier interstitial before creating a new one.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_ads_inter));
        // Loading is asynchronous; isAdLoaded in the tap and back handlers decides whether the ad
        // is shown.
        interstitialAd.loadAd();

        loadState = 1;
        loadMangaList();
    }

    @Override
    public void onDestroy()
    {
        // Releases both ads. Nulling nativeBannerAd makes a late onAdLoaded return through the
        // guard without touching views.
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
        updateTitle(category);
    }
}
