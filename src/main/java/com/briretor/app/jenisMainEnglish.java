/*
 * Shows a searchable grid of English manga whose status column matches a category passed in the
 * launching intent, and opens a detail screen when an item is tapped. onCreate sets up ads,
 * analytics and the image loader, reads the category, then calls loadMangas, which queries the
 * local SQLite table and hands the rows to populateGrid to build the grid adapter. Search text is
 * sent to the adapter's filter, which narrows the adapter's list in place against a snapshot taken
 * when the adapter was built. Item clicks and the back button show a loaded interstitial first,
 * then navigate or finish from its callbacks.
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
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class jenisMainEnglish extends AppCompatActivity {
    /**
     * Rebuilt by each populateGrid call; onCreate's search watcher calls filter on it, so it must
     * exist before text is typed into searchEditText.
     */
    private MangaGridAdapter adapter;
    private EditText searchEditText; //Search

    /**
     * Rows from the latest query, in title order, as built by loadMangas.
     */
    private List<MangaItem2> mangaList;
    /**
     * The list the adapter shows and that filter clears and refills, so its contents change as the
     * user types.
     */
    private ArrayList<MangaItem2> filteredMangaList;
    private ArrayList<String> titles = new ArrayList<String>();
    private ArrayList<String> hiddenKomiks = new ArrayList<String>();
    private ArrayList<String> images = new ArrayList<String>();
    private ArrayList<String> authors = new ArrayList<String>();
    private ArrayList<String> reads = new ArrayList<String>();
    private ArrayList<String> statuses = new ArrayList<String>();
    private ArrayList<String> publisheds = new ArrayList<String>();
    private ArrayList<String> genres = new ArrayList<String>();
    private ArrayList<String> summaries = new ArrayList<String>();
    private ArrayList<String> hiddenChapters = new ArrayList<String>();
    private ArrayList<String> releases = new ArrayList<String>();
    private ArrayList<String> tempList = new ArrayList<String>();

    Bundle extras;
    /**
     * Category text from the "jenis" intent extra, used as the LIKE pattern, the action bar title
     * and the analytics screen name.
     */
    String jenis;

    private InterstitialAd interstitialAd;
    private NativeAdLayout nativeAdContainer;
    private LinearLayout nativeAdView;
    private NativeBannerAd nativeBannerAd;

    private FirebaseAnalytics analytics;
    private MangaEnglishDbHelper dbHelper;
    private SQLiteDatabase database;

    Context context = this;

    static GridView gridManga;
    LinearLayout dataLayout;
    RelativeLayout noDataLayout;

    DisplayImageOptions displayOptions;
    ImageLoaderConfiguration imageLoaderConfig;
    ImageLoader imageLoader = ImageLoader.getInstance();

    int initState = 0;

    boolean admobBanned;
    boolean adShown = false;
    boolean enabled = true;

    SharedPreferences prefs;

    //Fungsi Capitalize
    public static String toTitleCase(String pString) {
        StringBuilder lStringBuilder = new StringBuilder();
        pString = pString.replaceAll("_", " ");
        String[] lStrings = pString.split("\\s");
        for (int i = 0; i < lStrings.length; i++) {
            String lString = lStrings[i];
            if (i > 0) {
                lStringBuilder.append(" ");
            }
            if (lString.length() > 0) {
                lStringBuilder.append(Character.toUpperCase(lString.charAt(0)));

                if (lString.length() > 1) {
                    lStringBuilder.append(lString.substring(1));
                }
            }
        }

        return lStringBuilder.toString();
    }

    //Memuat Manga per jenis
    private void loadMangas() {
        // Runs the query and fills the title, subtitle and grid, or shows the empty layout when no
        // rows match. It is called at the end of onCreate, after every view, the helper and jenis
        // are set.
        database = dbHelper.getWritableDatabase();
        // The pattern wraps jenis in % wildcards, so any row whose istatus contains it matches.
        // For example, "ongoing" matches "Ongoing", since SQLite's LIKE ignores ASCII case by
        // default. Results are sorted by title.
        Cursor cursor = database.rawQuery("SELECT * FROM userMangaEnglish where istatus LIKE ? order by ijudul", new String[]{"%" + jenis + "%"});
        String countMangas = Integer.toString(cursor.getCount());
        getSupportActionBar().setTitle(toTitleCase(jenis));
        // The subtitle shows the row count from this same cursor, so with 42 matches it reads "42
        // Mangas" followed by the fixed suffix.
        getSupportActionBar().setSubtitle(countMangas+" Mangas - Manganelo");
        titles.clear();
        hiddenKomiks.clear();
        images.clear();
        authors.clear();
        reads.clear();
        statuses.clear();
        publisheds.clear();
        genres.clear();
        summaries.clear();
        hiddenChapters.clear();
        releases.clear();
        tempList.clear();
        // With no rows, the search box stays hidden and the no-data layout is shown. No adapter is
        // built in this case.
        if(cursor.getCount() == 0) {
            searchEditText.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            mangaList = new ArrayList<MangaItem2>();
            // Reads every column by name for each row, in the order MangaItem2's constructor takes
            // them.
            if (cursor.moveToFirst()) {
                do {
                    String judul = cursor.getString(cursor.getColumnIndex("ijudul"));
                    String hidden = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
                    String gambar = cursor.getString(cursor.getColumnIndex("igambar"));
                    String pengarang = cursor.getString(cursor.getColumnIndex("ipengarang"));
                    String read = cursor.getString(cursor.getColumnIndex("iread"));
                    String status = cursor.getString(cursor.getColumnIndex("istatus"));
                    String published = cursor.getString(cursor.getColumnIndex("ipublished"));
                    String genre = cursor.getString(cursor.getColumnIndex("igenre"));
                    String summary = cursor.getString(cursor.getColumnIndex("isummary"));
                    String hiddenChapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
                    String rilis = cursor.getString(cursor.getColumnIndex("irilis"));

                    mangaList.add(new MangaItem2(judul, hidden, gambar, pengarang, read, status, published, genre, summary, hiddenChapter, rilis));
                } while (cursor.moveToNext());
            }

            populateGrid(mangaList);
            searchEditText.setVisibility(View.VISIBLE);
        }
        // The cursor is closed only after all rows have been copied into MangaItem2 objects.
        cursor.close();
    }

    private void showNativeBannerAd(NativeBannerAd nativeBannerAd) {
        // Detaches the ad from any views it was registered with before binding it to the newly
        // inflated layout.
        nativeBannerAd.unregisterView();

        nativeAdContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);

        // The layout is inflated with attachToRoot false and then added by hand, so each call adds
        // one more child to the container.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);

        RelativeLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        // The ad-choices view replaces whatever the placeholder holds and goes in first position.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = nativeAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // The button stays in the layout when there is no call to action but becomes invisible, so
        // the row keeps its size.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Only the title and the call-to-action button react to taps, and the icon view is passed
        // separately for the SDK to fill.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeBannerAd.registerViewForInteraction(
                nativeAdView,
                nativeAdIconView,
                clickableViews);
    }

    //Mengisi Grid Manga
    private void populateGrid(final List<MangaItem2> items) {
        // Stores the given list, then builds the adapter on the UI thread. Because loadMangas runs
        // on the main thread from onCreate, runOnUiThread runs the block at once, before
        // loadMangas continues.
        mangaList = items;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Copies each item into a new MangaItem2 by calling toString on every getter.
                    // A null field throws there, and the catch below then leaves the grid with
                    // whatever adapter it had before.
                    filteredMangaList = new ArrayList<MangaItem2>();
                    for (int i = 0; i < items.size(); i++) {
                        filteredMangaList.add(new MangaItem2(
                                items.get(i).getJudul().toString(),
                                items.get(i).getHiddenKomik().toString(),
                                items.get(i).getGambar().toString(),
                                items.get(i).getPengarang().toString(),
                                items.get(i).getRead().toString(),
                                items.get(i).getStatus().toString(),
                                items.get(i).getPublished().toString(),
                                items.get(i).getGenre().toString(),
                                items.get(i).getSummary().toString(),
                                items.get(i).getHiddenChapter().toString(),
                                items.get(i).getRilis().toString()));

                    }

                    // The adapter takes filteredMangaList as its live list, so filtering changes
                    // this field's contents too.
                    adapter = new MangaGridAdapter(jenisMainEnglish.this, filteredMangaList);
                    gridManga.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    private void trackScreen(String screenName) {
        // For example, with jenis "completed" the screen is logged as "English - Jenis:
        // completed".
        String nama = "English - Jenis: "+screenName;
        analytics.setCurrentScreen(this, nama, null /* class override */);
    }

    /**
     * Grid adapter that keeps two lists: items, which it shows and filter mutates, and arraylist,
     * a full snapshot copied when it is built that every filter pass starts from.
     */
    public class MangaGridAdapter extends BaseAdapter {
        Context context;
        List<MangaItem2> items = null;
        ArrayList<MangaItem2> arraylist;

        public MangaGridAdapter(Context context, List<MangaItem2> items) {
            this.context = context;
            this.items = items;
            this.arraylist = new ArrayList<>();
            // The snapshot must be taken before any filtering, because filter clears items and
            // rebuilds it only from arraylist.
            arraylist.addAll(items);
        }

        /**
         * Rebuilds the shown list from the snapshot. An empty query restores every item, and
         * anything else keeps the items whose title contains the query, ignoring case under the
         * default locale. For example, "one" keeps "One Piece" and "Someone", and drops everything
         * else.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            items.clear();
            if (charText.length() == 0) {
                items.addAll(arraylist);

            } else {
                for (MangaItem2 wp : arraylist) {
                    if (wp.getJudul().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    }
                }
            }
            // Tells the grid to read the count and views again, since the list it reads from was
            // changed in place.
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
            // Returns the index of the first item equal to the one at i. That matches i unless an
            // equal item appears earlier in the list.
            return items.indexOf(getItem(i));
        }

        public class ViewHolder {
            TextView titleView;
            TextView countView;
            ImageView thumbnailView;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row for every call, ignoring convertView. The holder is only attached
            // as a tag and is not read back.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.item_grid_latest, null, false);

            ViewHolder holder = new ViewHolder();
            holder.titleView = rowView.findViewById(R.id.title);
            holder.countView = rowView.findViewById(R.id.count);
            holder.thumbnailView = rowView.findViewById(R.id.thumbnail);

            rowView.setTag(holder);

            holder.titleView.setText(items.get(position).getJudul());
            holder.countView.setText(items.get(position).getGenre());

            // The image loads asynchronously with the options built in onCreate.
            // resetViewBeforeLoading clears the thumbnail first, so the previous image does not
            // show while the new one loads.
            imageLoader.displayImage(items.get(position).getGambar(), holder.thumbnailView, displayOptions);

            rowView.setOnClickListener(new View.OnClickListener() {

                Intent pendingIntent = null;

                @Override
                public void onClick(View view) {
                    // With an interstitial loaded, opening the detail screen waits for the ad's
                    // dismiss or error callback. Otherwise it opens at once. Each path passes the
                    // same two extras, the title and the hidden-comic value.
                    if(interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Interstitial ad displayed callback
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // Once the ad is dismissed, it is released and the field set to
                                // null, so later clicks and back presses skip straight to
                                // navigation.
                                interstitialAd.destroy();
                                interstitialAd = null;

                                pendingIntent = new Intent(MangaGridAdapter.this.context, MainFragmentDetailEnglish.class);
                                // Reads position from the enclosing getView, so the item used is
                                // whatever sits at that index in the filtered list when the ad
                                // closes.
                                pendingIntent.putExtra("mangaJudul", items.get(position).getJudul());
                                pendingIntent.putExtra("mangaHidden", items.get(position).getHiddenKomik());
                                startActivity(pendingIntent);
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                pendingIntent = new Intent(MangaGridAdapter.this.context, MainFragmentDetailEnglish.class);
                                pendingIntent.putExtra("mangaJudul", items.get(position).getJudul());
                                pendingIntent.putExtra("mangaHidden", items.get(position).getHiddenKomik());
                                startActivity(pendingIntent);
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
                                // Interstitial ad impression logged callback
                            }
                        });
                    } else {
                        pendingIntent = new Intent(MangaGridAdapter.this.context, MainFragmentDetailEnglish.class);
                        pendingIntent.putExtra("mangaJudul", items.get(position).getJudul());
                        pendingIntent.putExtra("mangaHidden", items.get(position).getHiddenKomik());
                        startActivity(pendingIntent);
                    }
                }
            });

            return rowView;
        }
    }

    @Override
    public void onBackPressed() {
        // Back works the same way as item clicks: a loaded interstitial is shown first and the
        // activity finishes after the ad is dismissed or fails. With no loaded ad, it finishes at
        // once.
        if(interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Releases the ad before finishing so the SDK object does not outlive its use.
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
                    // Interstitial ad is loaded and ready to be displayed
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Interstitial ad impression logged callback
                }
            });
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_main);

        // The native banner is requested first, and its listener inserts it into the layout only
        // once it has loaded.
        nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_ads_native_banner));
        nativeBannerAd.setAdListener(new NativeAdListener() {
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
                // Inflate Native Banner Ad into Container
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
        });

        // Request an ad
        nativeBannerAd.loadAd();

        prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);

        // Defaults to true when the preference has never been written.
        admobBanned = prefs.getBoolean("admob_banned",true);
        //Screen
        analytics = FirebaseAnalytics.getInstance(this);

        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE_SAFE)
                .build();

        // The loader is set up with three worker threads and first-in, first-out request order,
        // and stores one cached bitmap size per image in memory. It is initialised before
        // loadMangas so that getView can call displayImage.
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
        // The launching intent must carry extras with a "jenis" string. Without extras, getExtras
        // returns null and this line throws.
        jenis = extras.getString("jenis");
        dbHelper = new MangaEnglishDbHelper(this);

        gridManga = (GridView) findViewById(R.id.gvManga);
        dataLayout = (LinearLayout) findViewById(R.id.lytData);
        noDataLayout = (RelativeLayout) findViewById(R.id.lytNoData);

        // Search
        searchEditText = findViewById(R.id.et_search);
        searchEditText.setSingleLine(true);
        // Stays hidden until loadMangas finds at least one row.
        searchEditText.setVisibility(View.GONE);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Abstract Method of TextWatcher Interface.
                String text = searchEditText.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);
            }
        });

        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        // Create the interstitial unit with a placement ID.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_ads_inter));

        // Request an ad
        interstitialAd.loadAd();

        // Set just before the first load.
        initState = 1;

        loadMangas();
    }

    @Override
    public void onDestroy() {
        // Both ad objects are released and cleared before the superclass call.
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
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Reports the screen on every resume, not only on first creation.
        trackScreen(jenis);
    }

}
