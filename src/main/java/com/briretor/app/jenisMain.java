/*
 * Lists the manga stored in a local SQLite table whose ijenis column contains the category passed
 * in the launching intent, and shows them as a grid of covers that can be filtered by title or
 * author. onCreate starts a native banner and an interstitial ad, configures the shared image
 * loader, binds the views and then calls loadMangas. loadMangas queries the table, sets the action
 * bar text, builds MangaItem rows and passes them to setMangas, which wraps copies of them in a
 * MangaAdapter on the UI thread. When an interstitial is loaded, it is shown before leaving on
 * back press or before opening the detail screen for a tapped cover, and the leave or open happens
 * once the ad is dismissed or fails.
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

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Activity for one category; it must be started with an intent extra named "jenis", since onCreate
 * reads it without checking.
 */
public class jenisMain extends AppCompatActivity  {
    private EditText searchBox;
    private MangaAdapter adapter;
    private List<MangaItem> mangaList;
    private MangaDbHelperIndonesia dbHelper;
    private SQLiteDatabase database;
    /**
     * Static, so the grid reference belongs to the class rather than to one activity instance.
     */
    static GridView gridView;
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
    private ArrayList<String> types = new ArrayList<String>();
    Context context = this;
    LinearLayout dataLayout;
    RelativeLayout noDataLayout;
    Bundle extras;
    String jenis;
    com.nostra13.universalimageloader.core.ImageLoaderConfiguration imageLoaderConfig;
    com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    /**
     * With pauseOnScroll false and pauseOnFling true, the PauseOnScrollListener built in onCreate
     * holds image loading only during a fling, not during a slow drag.
     */
    boolean pauseOnScroll = false;
    boolean pauseOnFling = true;
    com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    SharedPreferences prefs;
    /**
     * Read from preferences in onCreate, defaulting to true when the key is absent.
     */
    boolean admobBanned;
    /**
     * Becomes 1 only at the end of onCreate's setup, just before the first load.
     */
    int initialized = 0;
    /**
     * The list handed to the adapter; MangaAdapter.filter clears and refills this same list in
     * place.
     */
    private ArrayList<MangaItem> mangaItems;

    /**
     * Turns underscores into spaces, splits on single whitespace characters and upper-cases the
     * first character of each piece, e.g. "slice_of life" gives "Slice Of Life". Consecutive
     * spaces yield empty pieces that keep their spaces ("a  b" gives "A  B"), and trailing
     * separators are dropped by split. A null argument throws NullPointerException.
     */
    public static String toTitleCase(String givenString) {
        StringBuilder stringBuilder = new StringBuilder();
        String[] arr = givenString.replaceAll("_"," ").split("\\s");
        for (int i = 0; i < arr.length; i++) {
            if(i>0){
                stringBuilder.append(" ");
            }

            if(arr[i].length() > 0) {
                stringBuilder.append(Character.toUpperCase(arr[i].charAt(0)));
                if(arr[i].length() > 1) {
                    stringBuilder.append(arr[i].substring(1));
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Loads every row for the current category and either shows the no-data layout or fills the
     * grid. It needs searchBox, noDataLayout, gridView and dbHelper already assigned, so onCreate
     * calls it last.
     */
    private void loadMangas() {
        database = dbHelper.getWritableDatabase();
        // The parameter is wrapped in % wildcards, so the match is on a substring: a jenis of
        // "Action" also matches a stored value such as "Action, Comedy". SQLite's LIKE ignores
        // case for ASCII letters by default.
        String queryString = "SELECT * FROM userMangaIndonesia where ijenis LIKE ? order by ijudul";
        Cursor cursor = database.rawQuery(queryString, new String[]{"%" + jenis + "%"});
        // The row count goes into the subtitle, e.g. 12 rows shows "12 Mangas - ComicBox".
        String count = Integer.toString(cursor.getCount());
        // set data
        getSupportActionBar().setTitle(toTitleCase(jenis));
        getSupportActionBar().setSubtitle(count+" Mangas - ComicBox");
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
        types.clear();

        // With no rows the search box stays hidden, so the text watcher that calls adapter.filter
        // cannot fire while adapter is still null.
        if (cursor.getCount()==0) {
            // no data
            searchBox.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            // set data
            mangaList = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    // Columns are looked up by name on each row; each value read here becomes one
                    // constructor argument, in the order MangaItem expects.
                    String iJudul = cursor.getString(cursor.getColumnIndex("ijudul"));
                    String iHidden = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
                    String iImage = cursor.getString(cursor.getColumnIndex("igambar"));
                    String iAuthor = cursor.getString(cursor.getColumnIndex("ipengarang"));
                    String iRead = cursor.getString(cursor.getColumnIndex("iread"));
                    String iStatus = cursor.getString(cursor.getColumnIndex("istatus"));
                    String iPublished = cursor.getString(cursor.getColumnIndex("ipublished"));
                    String iGenre = cursor.getString(cursor.getColumnIndex("igenre"));
                    String iSinopsis = cursor.getString(cursor.getColumnIndex("isummary"));
                    String iChapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
                    String iRilis = cursor.getString(cursor.getColumnIndex("irilis"));
                    String iJenis = cursor.getString(cursor.getColumnIndex("ijenis"));
                    MangaItem manga = new MangaItem(iJudul, iHidden, iImage, iAuthor, iRead, iStatus, iPublished, iGenre, iSinopsis, iChapter, iRilis, iJenis);
                    mangaList.add(manga);
                } while (cursor.moveToNext());
            }
            // The search box is made visible only after the adapter has been built, for the reason
            // given above.
            setMangas(mangaList);
            searchBox.setVisibility(View.VISIBLE);
        }
        // The cursor is closed on both branches; the database handle stays open in the field.
        cursor.close();
    }
    
    private com.facebook.ads.NativeAdLayout nativeAdContainer;
    private com.facebook.ads.NativeBannerAd nativeBannerAd;
    /**
     * Fills the native banner layout with the loaded ad's text and registers the views for clicks;
     * it runs from the ad's onAdLoaded callback.
     */
    private void showNativeBanner(com.facebook.ads.NativeBannerAd nativeBannerAd) {
        
        // Detaches the ad from any view it was bound to before it is registered again at the end
        // of this method.
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdContainer = (com.facebook.ads.NativeAdLayout) findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, nativeAdContainer, false);
        // Each call inflates a new ad view and appends it to the container.
        nativeAdContainer.addView(nativeAdView);

        // Adding the Ad Choices icon
        RelativeLayout adChoicesContainer = (RelativeLayout) nativeAdView.findViewById(R.id.ad_choices_container);
        com.facebook.ads.AdOptionsView adOptionsView = new com.facebook.ads.AdOptionsView(this, nativeBannerAd, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        // Index 0 places the AdChoices view first inside its container, which is emptied just
        // before.
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) nativeAdView.findViewById(R.id.native_ad_sponsored_label);


        com.facebook.ads.AdIconView nativeAdIconView = (com.facebook.ads.AdIconView) nativeAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());


        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button are passed as clickable; the icon view is
        // given to the SDK separately.
        nativeBannerAd.registerViewForInteraction(nativeAdView, nativeAdIconView, clickableViews);
    }


    /**
     * Rebuilds the adapter from the given rows on the UI thread. From onCreate this already is the
     * UI thread, so runOnUiThread runs the block at once.
     */
    private void setMangas(List<MangaItem> mangas) {
        mangaList = mangas;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mangaItems = new ArrayList<MangaItem>();
                    for(int i = 0; i < mangas.size(); i++){
                        // Each field is copied through toString(); a null field throws
                        // NullPointerException, which the catch below only prints, leaving the
                        // grid's previous adapter, if any, in place.
                        MangaItem rowItem = new MangaItem(
                        mangas.get(i).getTitle().toString(),
                                mangas.get(i).getHiddenKomik().toString(),
                                mangas.get(i).getImage().toString(),
                                mangas.get(i).getAuthor().toString(),
                                mangas.get(i).getRead().toString(),
                                mangas.get(i).getStatus().toString(),
                                mangas.get(i).getPublished().toString(),
                                mangas.get(i).getGenre().toString(),
                                mangas.get(i).getSummary().toString(),
                                mangas.get(i).getHiddenChapter().toString(),
                                mangas.get(i).getRelease().toString(),
                                mangas.get(i).getExtra().toString()
                        );
                        mangaItems.add(rowItem);
                    }
                    // mangaItems becomes the adapter's live list, so later filtering changes it
                    // directly.
                    adapter = new MangaAdapter(jenisMain.this, mangaItems);
                    gridView.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private InterstitialAd interstitialAd;

    /**
     * Leaves the screen, showing the interstitial first when one is loaded.
     */
    @Override
    public void onBackPressed() {

        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();

            // The listener is set after show(); finish() then runs on dismissal or on an ad error
            // instead of right away.
            interstitialAd.setAdListener(new InterstitialAdListener() {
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

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // The ad is destroyed and cleared once dismissed, so a later back
                            // press takes the else branch and finishes at once.
                            interstitialAd.destroy();
                            interstitialAd = null;
                            finish();
                        }
                    });
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_main);

        // The placement id comes from a string resource; the banner view is built only when
        // onAdLoaded fires.
        nativeBannerAd = new com.facebook.ads.NativeBannerAd(this, getResources().getString(R.string.fb_ads_native_banner));
        nativeBannerAd.setAdListener(new com.facebook.ads.NativeAdListener() {

                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Only show the banner that is still current
                    if (nativeBannerAd == null || nativeBannerAd != ad) {
                        return;
                    }
                    // Inflate Native Banner Ad into Container
                    showNativeBanner(nativeBannerAd);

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

        // load the ad
        nativeBannerAd.loadAd();


        // Private preferences file; only the admob_banned flag is read here.
        prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        admobBanned = prefs.getBoolean("admob_banned", true);

        // setting cover image
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE_SAFE)
                .build();

        // setting imageloader
        imageLoaderConfig = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(displayOptions)
                .build();
        imageLoader.init(imageLoaderConfig);

        // initialisasi;
        extras = getIntent().getExtras();
        // getExtras() returns null when the intent carries no extras, which would throw here.
        jenis = extras.getString("jenis");

        dbHelper = new MangaDbHelperIndonesia(this);
        gridView = (GridView)findViewById(R.id.gvManga);

        final com.nostra13.universalimageloader.core.listener.PauseOnScrollListener listener = new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling);
        gridView.setOnScrollListener(listener);

        dataLayout = (LinearLayout)findViewById(R.id.lytData);
        noDataLayout = (RelativeLayout)findViewById(R.id.lytNoData);
        searchBox = (EditText)findViewById(R.id.et_search);
        searchBox.setSingleLine(true);
        searchBox.setVisibility(View.GONE);
        // Filtering runs after every edit on the whole lower-cased text; filter lower-cases it
        // again, which changes nothing.
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Abstract Method of TextWatcher Interface.
                String text = searchBox.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);

            }
        });

        // Drops any earlier interstitial before a new one is created and loaded for the back press
        // and item taps.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_ads_inter));
        interstitialAd.loadAd();

        // Marks setup done; loadMangas follows because it depends on every view and helper
        // assigned above.
        initialized = 1;
        // load
        loadMangas();
    }

    /**
     * Releases both ad objects before the activity goes away and clears the fields so later checks
     * see null.
     */
    @Override
    public void onDestroy() {

        // facebook ads destroy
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

    private LinearLayout nativeAdView;
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the label string from the current category each time the activity resumes.
        setJenisLabel(jenis);
    }

    private void setJenisLabel(String jenis) {
        String judul = "Indonesia - Jenis: " + jenis;
    }

    /**
     * Grid adapter with filtering: items is the list shown (shared with the activity's mangaItems)
     * and arrayList is a full copy taken at construction, so a cleared filter can restore every
     * row.
     */
    public class MangaAdapter extends BaseAdapter {
        List<MangaItem> items = null;
        ArrayList<MangaItem> arrayList;

        Context context;
        /**
         * The copy must be taken before any filter call, because filter empties items.
         */
        public MangaAdapter(Context c, List<MangaItem> mangas) {
            context = c;
            items = mangas;
            arrayList = new ArrayList<MangaItem>();
            this.arrayList.addAll(items);
        }

        // Filter by title or author
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            items.clear();
            if (charText.length() == 0) {
                items.addAll(arrayList);
            } else {
                String judul, pengarang;
                for (MangaItem rs : arrayList) {
                    judul = rs.getTitle().toLowerCase(Locale.getDefault());
                    pengarang = rs.getAuthor().toLowerCase(Locale.getDefault());
                    if (judul.contains(charText) || pengarang.contains(charText)) {
                        items.add(rs);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() { return items.size(); }

        @Override
        public Object getItem(int i) { return items.get(i); }

            @Override
        public long getItemId(int i) {
            // Returns the index of the first element equal to the item at i, which is i itself
            // unless an earlier element compares equal.
            return items.indexOf(getItem(i));
        }

        /**
         * Reuses the row view and its ViewHolder when the grid passes one back, inflating only for
         * new rows; the caption shows the genre, not a count.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(context.LAYOUT_INFLATER_SERVICE);

            ViewHolder holder = null;
            if(view == null) {
                view = inflater.inflate(R.layout.item_grid_latest, null, false);
                holder = new ViewHolder();
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.count = (TextView) view.findViewById(R.id.count);
                holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.title.setText(items.get(position).getTitle());
            holder.count.setText(items.get(position).getGenre());
            imageLoader.displayImage(items.get(position).getImage(), holder.thumbnail, displayOptions);

            // A new click listener is attached on every bind; it reads items.get(position) at
            // click time, so it takes the row from the list as filtered at that moment.
            view.setOnClickListener(new View.OnClickListener() {
                Intent i = null;

                @Override
                public void onClick(View view) {

                    // The first tap with a loaded interstitial shows it and opens the detail
                    // screen on dismissal or on error; the ad is then destroyed and cleared, so
                    // later taps open the detail screen directly.
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();

                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                i = new Intent(context, MangaDetailActivity.class);
                                // MangaDetailActivity receives the title as "mangaJudul" and the
                                // hidden-comic value as "mangaHidden".
                                i.putExtra("mangaJudul", items.get(position).getTitle());
                                i.putExtra("mangaHidden", items.get(position).getHiddenKomik());
                                startActivity(i);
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

                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                interstitialAd.destroy();
                                interstitialAd = null;
                                i = new Intent(context, MangaDetailActivity.class);
                                i.putExtra("mangaJudul", items.get(position).getTitle());
                                i.putExtra("mangaHidden", items.get(position).getHiddenKomik());
                                startActivity(i);
                            }
                        });
                    } else {
                        i = new Intent(context, MangaDetailActivity.class);
                        i.putExtra("mangaJudul", items.get(position).getTitle());
                        i.putExtra("mangaHidden", items.get(position).getHiddenKomik());
                        startActivity(i);
                    }
                }
            });
            return view;
        }

        /**
         * Caches the three child views of a row so reused rows skip findViewById.
         */
        public class ViewHolder {
            TextView title;
            TextView count;
            ImageView thumbnail;
        }
    }
}
