/*
 * Shows a grid of mangas from the local userMangaKc table whose iread column contains the genre
 * passed in the intent extra "jenis", with a search box and Facebook ads. onCreate sets up the
 * ads, the image loader and the views, then calls loadMangas, which queries the table, builds
 * MangaItem objects and hands them to showMangaList, which binds a MangaGridAdapter to the grid.
 * Typing in the search field calls the adapter's filter. Tapping a cell opens
 * MainFragmentDetailKc. That tap and the back press both use the single interstitialAd field: the
 * ad is shown only if it has loaded, and after one dismissal it is destroyed and set to null, so
 * later taps and back presses go straight through.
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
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

public class jenisMainKc extends AppCompatActivity {

    private ArrayList<String> titles = new ArrayList<String>();
    private ArrayList<String> hiddenKomiks = new ArrayList<String>();
    private ArrayList<String> images = new ArrayList<String>();
    private ArrayList<String> authors = new ArrayList<String>();
    private ArrayList<String> reads = new ArrayList<String>();
    private ArrayList<String> statuses = new ArrayList<String>();
    private ArrayList<String> publishedDates = new ArrayList<String>();
    private ArrayList<String> genres = new ArrayList<String>();
    private ArrayList<String> summaries = new ArrayList<String>();
    private ArrayList<String> hiddenChapters = new ArrayList<String>();
    private ArrayList<String> releases = new ArrayList<String>();
    private ArrayList<String> extraTitles = new ArrayList<String>();

    private MangaKcDbHelper databaseHelper;
    private SQLiteDatabase database;

    LinearLayout dataLayout;
    RelativeLayout noDataLayout;
    Bundle extras;
    String genre;
    private EditText searchField;
    private List<MangaItem> mangaList;
    private ArrayList<MangaItem> allMangas;
    private MangaGridAdapter mangaAdapter;

    private InterstitialAd interstitialAd;

    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout adContainer;
    private LinearLayout bannerAdView;

    @Override
    public void onBackPressed() {

        // The ad is shown only once it has loaded. On dismissal the ad is destroyed and the field
        // set to null, so the next back press, and any later grid tap, skips the ad and acts at
        // once. An ad error also finishes the activity, so the user is never stuck on the list.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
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
     * Underscores become spaces, and the text is split on single whitespace characters. Each piece
     * gets its first character upper-cased, with the rest unchanged. For example, "slice_of life"
     * gives "Slice Of Life", and "a__b" splits to ["a","","b"], giving "A  B" with both separators
     * kept. Trailing empty pieces are dropped by split, so "abc_" gives "Abc".
     */
    public static String toTitleCase(String input) {
        StringBuilder titleCase = new StringBuilder();
        String[] str = input.replaceAll("_", " ").split("\\s");
        for (int i = 0; i < str.length; i++) {
            if (i > 0) {
                titleCase.append(" ");
            }
            if (str[i].length() > 0) {
                titleCase.append(Character.toUpperCase(str[i].charAt(0)));
                if (str[i].length() > 1) {
                    titleCase.append(str[i].substring(1));
                }
            }
        }

        return titleCase.toString();
    }

    private void loadMangas() {

        database = databaseHelper.getWritableDatabase();
        // LIKE with % on both sides is a substring match against iread. A genre of "action"
        // matches a stored value such as "Action, Drama", since SQLite LIKE ignores ASCII case.
        // Binding the value as an argument keeps quotes in the genre from breaking the SQL. Rows
        // come back sorted by ijudul.
        Cursor cursor = database.rawQuery("SELECT * FROM userMangaKc where iread LIKE ? order by ijudul", new String[]{"%" + genre + "%"});
        String countInJenis = Integer.toString(cursor.getCount());
        getSupportActionBar().setTitle(toTitleCase(genre));
        // The subtitle shows the number of matched rows, for example "12 Mangas - Inkleaf".
        getSupportActionBar().setSubtitle(countInJenis + " Mangas - Inkleaf");

        titles.clear();
        hiddenKomiks.clear();
        images.clear();
        authors.clear();
        reads.clear();
        statuses.clear();
        publishedDates.clear();
        genres.clear();
        summaries.clear();
        hiddenChapters.clear();
        releases.clear();
        extraTitles.clear();

        // With no rows the search box stays hidden and the empty-state layout is shown. No adapter
        // is built in this branch.
        if (cursor.getCount() == 0) {
            searchField.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            // Column indexes are looked up once, before the loop, rather than once per row.
            // getColumnIndex returns -1 for a column the table lacks.
            int sKomikKC = cursor.getColumnIndex("ijudul");
            int sHiddenKomikKC = cursor.getColumnIndex("ihiddenkomik");
            int sImageKC = cursor.getColumnIndex("igambar");
            int sAuthorKC = cursor.getColumnIndex("ipengarang");
            int sReadKC = cursor.getColumnIndex("iread");
            int sStatusKC = cursor.getColumnIndex("istatus");
            int sPublishedKC = cursor.getColumnIndex("ipublished");
            int sGenreKC = cursor.getColumnIndex("igenre");
            int sSummaryKC = cursor.getColumnIndex("isummary");
            int sHiddenChapterKC = cursor.getColumnIndex("ihiddenchapter");
            int sReleaseKC = cursor.getColumnIndex("irilis");

            mangaList = new ArrayList<MangaItem>();
            if (cursor.moveToFirst()) {
                do {
                    String tempKomik = cursor.getString(sKomikKC);
                    String tempHiddenKomik = cursor.getString(sHiddenKomikKC);
                    String tempImage = cursor.getString(sImageKC);
                    String tempAuthor = cursor.getString(sAuthorKC);
                    String tempRead = cursor.getString(sReadKC);
                    String tempStatus = cursor.getString(sStatusKC);
                    String tempPublished = cursor.getString(sPublishedKC);
                    String tempGenre = cursor.getString(sGenreKC);
                    String tempSummary = cursor.getString(sSummaryKC);
                    String tempHiddenChapter = cursor.getString(sHiddenChapterKC);
                    String tempRelease = cursor.getString(sReleaseKC);
                    // The last constructor argument, the extra field, is always an empty string
                    // for rows read here.
                    mangaList.add(new MangaItem(tempKomik, tempHiddenKomik, tempImage, tempAuthor, tempRead, tempStatus, tempPublished, tempGenre, tempSummary, tempHiddenChapter, tempRelease, ""));
                } while (cursor.moveToNext());
            }
            // The search field is made visible only after this call. runOnUiThread runs its task
            // at once when called from the UI thread, as it is from onCreate, so the adapter
            // exists before the user can type.
            showMangaList(mangaList);

            searchField.setVisibility(View.VISIBLE);
        }
        // The cursor is closed in both branches. The database handle stays open in the database
        // field.
        cursor.close();
    }

    /**
     * Unregistering first detaches the ad from any views it was bound to before they are rebound
     * below.
     */
    private void showNativeBannerAd(NativeBannerAd nativeBannerAd) {

        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        adContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(jenisMainKc.this);
        // Inflate the Ad view.
        bannerAdView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, adContainer, false);
        // The layout is inflated with attachToRoot false, so it picks up the container's layout
        // params, and is then added explicitly.
        adContainer.addView(bannerAdView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = bannerAdView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(jenisMainKc.this, nativeBannerAd, adContainer);
        adChoicesContainer.removeAllViews();
        // Index 0 places the AdChoices view first inside its container, after any old child views
        // are removed.
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = bannerAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = bannerAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = bannerAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = bannerAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = bannerAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the banner layout does not
        // shift.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Title and call-to-action are the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Only the title and the call-to-action button react to taps. The icon view is passed
        // separately so the SDK fills it with the ad's icon.
        nativeBannerAd.registerViewForInteraction(
                bannerAdView,
                nativeAdIconView,
                clickableViews);
    }

    /**
     * Each item is rebuilt by calling toString on every getter and then stored in the activity's
     * allMangas list. If any field is null, toString throws. The catch block only prints that
     * exception, so the grid keeps whatever adapter it had before.
     */
    private void showMangaList(final List<MangaItem> mangas) {
        mangaList = mangas;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    allMangas = new ArrayList<>();
                    for (int i = 0; i < mangas.size(); i++) {
                        allMangas.add(new MangaItem(mangas.get(i).getTitle().toString(), mangas.get(i).getHiddenKomik().toString(), mangas.get(i).getImage().toString(), mangas.get(i).getAuthor().toString(), mangas.get(i).getRead().toString(), mangas.get(i).getStatus().toString(), mangas.get(i).getPublished().toString(), mangas.get(i).getGenre().toString(), mangas.get(i).getSummary().toString(), mangas.get(i).getHiddenChapter().toString(), mangas.get(i).getRelease().toString(), mangas.get(i).getExtra().toString()));
                    }
                    // The adapter keeps the activity's allMangas list as its live list and clears
                    // and refills it while filtering. It also keeps its own full copy, so the
                    // activity's allMangas list shrinks to the filtered results.
                    mangaAdapter = new MangaGridAdapter(jenisMainKc.this, allMangas);
                    mangaGrid.setAdapter(mangaAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    int initState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_main);

        //Add Facebook Native Banner Ad
        nativeBannerAd = new NativeBannerAd(jenisMainKc.this, getResources().getString(R.string.fb_ads_native_banner));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }
            @Override
            public void onError(Ad ad, AdError adError) {
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // Only show the ad this activity currently holds
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                showNativeBannerAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        // The listener is attached before loadAd so the onAdLoaded callback is not missed. After
        // onDestroy sets nativeBannerAd to null, the guard inside onAdLoaded ignores late
        // callbacks.
        nativeBannerAd.setAdListener(nativeAdListener);

        nativeBannerAd.loadAd();

        prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        // If the key is absent, the value defaults to true.
        admobBanned = prefs.getBoolean("admob_banned", true);

        // resetViewBeforeLoading clears a recycled cell's old cover before the new one arrives.
        // Covers are cached in memory and on disk. RGB_565 uses two bytes per pixel instead of
        // four, at the cost of transparency.
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();

        // The loader uses three loading threads and keeps only one size of each image in memory.
        // Disk cache files are named by the MD5 of the image URI, and tasks run first-in,
        // first-out.
        imageLoaderConfig = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3).threadPriority(3)
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.FIFO).defaultDisplayImageOptions(displayOptions)
                .build();
        imageLoader.init(imageLoaderConfig);

        extras = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras. The genre read here drives the
        // query, the title and trackPage.
        genre = extras.getString("jenis");

        databaseHelper = new MangaKcDbHelper(this);

        mangaGrid = (GridView) findViewById(R.id.gvManga);
        // With these flags, images keep loading during a slow drag and pause only during a fling,
        // resuming when scrolling stops.
        com.nostra13.universalimageloader.core.listener.PauseOnScrollListener listener = new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling);
        mangaGrid.setOnScrollListener(listener);

        dataLayout = (LinearLayout) findViewById(R.id.lytData);
        noDataLayout = (RelativeLayout) findViewById(R.id.lytNoData);

        searchField = (EditText) findViewById(R.id.et_search);
        searchField.setSingleLine(true);
        searchField.setVisibility(View.GONE);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                // The text is lower-cased here and again inside filter, so the match ignores case
                // either way.
                String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                mangaAdapter.filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }
        });

        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        // The interstitial is created and loaded only here, once per activity instance. Once it is
        // dismissed and set to null, it is not loaded again.
        interstitialAd = new InterstitialAd(jenisMainKc.this, getResources().getString(R.string.fb_ads_inter));
        // load the ad
        interstitialAd.loadAd();

        // loadMangas is called last because it needs databaseHelper, genre, searchField,
        // noDataLayout and mangaGrid, all set above.
        initState = 1;
        loadMangas();

    }

    /**
     * Destroying the interstitial and unregistering the banner releases their views. Setting both
     * to null makes the listeners' null checks skip any later callbacks.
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
        // Runs on every resume, not only on the first display.
        trackPage(genre);
    }

    private void trackPage(String category) {
        // A genre of "action" gives the label "Indonesia - Jenis: action".
        String name = "Indonesia" + " - " + "Jenis: " + category;
    }

    SharedPreferences prefs;
    boolean admobBanned;

    /**
     * mangas is the list the grid draws from, and filtering changes it. allMangas is a snapshot
     * copied once in the constructor and never changed, so every search starts from the full set.
     */
    public class MangaGridAdapter extends BaseAdapter {

        Context context;
        List<MangaItem> mangas = null;
        ArrayList<MangaItem> allMangas;

        public MangaGridAdapter(Context context, List<MangaItem> mangas) {
            this.context = context;
            this.mangas = mangas;
            this.allMangas = new ArrayList<MangaItem>();
            allMangas.addAll(mangas);
        }

        /**
         * Empty text restores the full list. Otherwise an item stays if its title or author
         * contains the text, ignoring case, and the original order is kept. For example, "one"
         * keeps the title "One Piece" and also the author "Someone". notifyDataSetChanged makes
         * the grid redraw with the new count.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            mangas.clear();
            if (charText.length() == 0) {
                mangas.addAll(allMangas);
            } else {
                for (MangaItem manga : allMangas) {
                    if (manga.getTitle().toLowerCase(Locale.getDefault()).contains(charText) || manga.getAuthor().toLowerCase(Locale.getDefault()).contains(charText)) {
                        mangas.add(manga);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mangas.size();
        }

        @Override
        public Object getItem(int i) {
            return mangas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Returns the index that indexOf finds for the item at this position. For distinct
            // items that equals the position.
            return mangas.indexOf(getItem(i));
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            ViewHolder holder = null;

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // When the grid passes in a recycled cell, its ViewHolder is reused from the tag, so
            // findViewById runs only for new cells.
            if (view == null) {
                view = inflater.inflate(R.layout.item_grid_latest, null, false);

                holder = new ViewHolder();
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.count = (TextView) view.findViewById(R.id.count);
                holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.title.setText(mangas.get(position).getTitle());
            // The count text view shows the genre string, not a number.
            holder.count.setText(mangas.get(position).getGenre());
            imageLoader.displayImage(mangas.get(position).getImage(), holder.thumbnail, displayOptions);

            // A new listener is set on every bind, so a recycled cell always opens the manga it
            // currently shows.
            view.setOnClickListener(new View.OnClickListener() {

                Intent intent = null;

                @Override
                public void onClick(View arg0) {

                    // If the interstitial has loaded, the detail screen opens only after the ad is
                    // dismissed or fails. Otherwise it opens at once. Every path passes the title
                    // as "mangaJudul" and the hidden-komik value as "mangaHidden".
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                interstitialAd.destroy();
                                interstitialAd = null;

                                intent = new Intent(context, MainFragmentDetailKc.class);
                                intent.putExtra("mangaJudul", mangas.get(position).getTitle());
                                intent.putExtra("mangaHidden", mangas.get(position).getHiddenKomik());
                                startActivity(intent);
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                intent = new Intent(context, MainFragmentDetailKc.class);
                                intent.putExtra("mangaJudul", mangas.get(position).getTitle());
                                intent.putExtra("mangaHidden", mangas.get(position).getHiddenKomik());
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
                        intent = new Intent(context, MainFragmentDetailKc.class);
                        intent.putExtra("mangaJudul", mangas.get(position).getTitle());
                        intent.putExtra("mangaHidden", mangas.get(position).getHiddenKomik());
                        startActivity(intent);
                    }
                }
            });

            return view;
        }

        /**
         * Holds the cell's child views so recycled cells can be rebound without searching the
         * layout again.
         */
        public class ViewHolder {
            TextView title;
            TextView count;
            ImageView thumbnail;
        }

    }

    /**
     * The field is static, so it is shared by every instance of this activity. Each onCreate
     * points it at its own grid.
     */
    static GridView mangaGrid;
    /**
     * Field initializers run while the activity is constructed, so this holds the activity itself
     * for the image loader builder.
     */
    Context context = this;
    boolean pauseOnScroll = false;
    boolean pauseOnFling = true;
    /**
     * ImageLoader is a process-wide singleton. Every instance of this activity initialises and
     * uses the same loader.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions displayOptions;
    ImageLoaderConfiguration imageLoaderConfig;

}
