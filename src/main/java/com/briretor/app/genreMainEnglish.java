/*
 * Shows a grid of manga rows from the local userMangaEnglish table whose igenre column contains
 * the genre passed in the launching intent, with thumbnails, a live title search and ads. onCreate
 * sets up the ads, the image loader and the views, then calls loadMangasByGenre, which queries the
 * table, sets the action bar title and count, and passes the rows to showMangaList to build a
 * MangaGridAdapter. The adapter keeps a full snapshot plus a working list that it filters in place
 * as the search text changes. Tapping a cell opens MainFragmentDetailEnglish, and pressing back
 * finishes the activity; both first show the interstitial if one has loaded. onResume reports the
 * screen to Firebase Analytics.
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
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class genreMainEnglish extends AppCompatActivity {

    /**
     * Created in onCreate before loadMangasByGenre runs, which opens the database through it on
     * each call.
     */
    private MangaEnglishDbHelper dbHelper;
    private SQLiteDatabase sqliteDatabase;

    private EditText et_search;

    LinearLayout lytData;
    RelativeLayout lytNoData;
    /**
     * Static, so the grid view is shared by every instance of this activity; showMangaList sets a
     * new adapter on it each time it runs.
     */
    static GridView gvManga;

    private ArrayList<String> mangaJudul = new ArrayList<String>();
    private ArrayList<String> mangaHidden = new ArrayList<String>();
    private ArrayList<String> listGambar = new ArrayList<String>();
    private ArrayList<String> listPengarang = new ArrayList<String>();
    private ArrayList<String> listIRead = new ArrayList<String>();
    private ArrayList<String> listStatus = new ArrayList<String>();
    private ArrayList<String> listPublished = new ArrayList<String>();
    private ArrayList<String> listGenre = new ArrayList<String>();
    private ArrayList<String> listSummary = new ArrayList<String>();
    private ArrayList<String> listHiddenChapter = new ArrayList<String>();
    private ArrayList<String> listRilis = new ArrayList<String>();
    private ArrayList<String> listMangaExtra = new ArrayList<String>();

    /**
     * Rows read by the latest loadMangasByGenre call; showMangaList copies them into newList.
     */
    private List<MangaItem2> mangaList;
    /**
     * Working list owned by the current adapter; MangaGridAdapter.filter clears and refills it in
     * place, so it holds only the rows that match the search.
     */
    private ArrayList<MangaItem2> newList;
    /**
     * Stays null until showMangaList succeeds; the search TextWatcher calls filter on it.
     */
    private MangaGridAdapter mangaAdapter;

    Context context = this;
    Bundle b;
    String genre;
    int initialized = 0;

    /**
     * Kept as a field so onAdLoaded can check that the loaded ad is still the current one and
     * onDestroy can release it.
     */
    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout nativeAdContainer;
    private LinearLayout adViewAudience;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Loaded once in onCreate; set to null after a dismissal, so later clicks and back presses
     * skip the ad.
     */
    private InterstitialAd interstitialAd;
    boolean admobBanned;
    SharedPreferences sp;

    /**
     * Turns underscores into spaces and upper-cases the first character of each space-separated
     * word, leaving the rest as it is, e.g. "slice_of life" becomes "Slice Of Life". The argument
     * must not be null.
     */
    public static String toTitleCase(String givenString) {
        StringBuilder sb = new StringBuilder();
        givenString = givenString.replaceAll("_", " ");
        // Splitting on single whitespace characters keeps empty pieces between consecutive spaces,
        // so "a  b" gives ["a", "", "b"] and returns "A  B" with the spacing kept.
        String[] arr = givenString.split("\\s");
        for (int j = 0; j < arr.length; j++) {
            if(j > 0)
                sb.append(" ");
            // Skips empty pieces so charAt(0) is never called on an empty string; the separator
            // has already been added, which keeps the spacing.
            if(arr[j].length() > 0) {
                sb.append(Character.toUpperCase(arr[j].charAt(0)));
                if(arr[j].length() > 1)
                    sb.append(arr[j].substring(1));
            }
        }
        return sb.toString();
    }

    /**
     * Runs once from onCreate after the views and genre are set; it fills the action bar and
     * either the grid or the empty-state layout.
     */
    private void loadMangasByGenre() {
        this.sqliteDatabase = dbHelper.getWritableDatabase();
        // The genre is wrapped in % wildcards, so any row whose igenre text contains it matches;
        // SQLite's LIKE ignores case for ASCII letters. Rows come back sorted by ijudul.
        final Cursor cursor = sqliteDatabase.rawQuery("SELECT * FROM userMangaEnglish where igenre LIKE ? order by ijudul", new String[]{"%" + genre + "%"});
        String totalCount = Integer.toString(cursor.getCount());
        // getSupportActionBar is dereferenced directly, so the activity theme must supply an
        // action bar. For the "slice_of_life" genre with 12 rows, the title is "Slice Of Life" and
        // the subtitle starts with "12 Mangas".
        getSupportActionBar().setTitle(toTitleCase(genre));
        getSupportActionBar().setSubtitle(totalCount+" Mangas - Manganelo");

        mangaJudul.clear();
        mangaHidden.clear();
        listGambar.clear();
        listPengarang.clear();
        listIRead.clear();
        listStatus.clear();
        listPublished.clear();
        listGenre.clear();
        listSummary.clear();
        listHiddenChapter.clear();
        listRilis.clear();
        listMangaExtra.clear();

        // With no rows, the search field stays hidden, the no-data layout is shown and no adapter
        // is created, so mangaAdapter remains null.
        if (cursor.getCount() == 0) {
            et_search.setVisibility(View.GONE);
            lytNoData.setVisibility(View.VISIBLE);
        } else {
            // Every column of each row is read by name into one MangaItem2, in the order the
            // constructor takes them.
            mangaList = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    String ijudul = cursor.getString(cursor.getColumnIndex("ijudul"));
                    String ihiddenkomik = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
                    String igambar = cursor.getString(cursor.getColumnIndex("igambar"));
                    String ipengarang = cursor.getString(cursor.getColumnIndex("ipengarang"));
                    String iread = cursor.getString(cursor.getColumnIndex("iread"));
                    String istatus = cursor.getString(cursor.getColumnIndex("istatus"));
                    String ipublished = cursor.getString(cursor.getColumnIndex("ipublished"));
                    String igenre = cursor.getString(cursor.getColumnIndex("igenre"));
                    String isummary = cursor.getString(cursor.getColumnIndex("isummary"));
                    String ihiddenchapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
                    String irilis = cursor.getString(cursor.getColumnIndex("irilis"));

                    mangaList.add(new MangaItem2(ijudul, ihiddenkomik, igambar, ipengarang, iread, istatus, ipublished, igenre, isummary, ihiddenchapter, irilis));
                } while (cursor.moveToNext());
            }
            // The search field is made visible only here, after an adapter has been requested, so
            // typing before any rows exist cannot reach filter.
            showMangaList(mangaList);
            et_search.setVisibility(View.VISIBLE);
        }
        // Closed on both branches, after every value has been copied out of the cursor.
        cursor.close();
    }

    /**
     * Called from the native banner's onAdLoaded. It inflates the banner layout into
     * native_banner_ad_container, fills it from the ad's fields and registers it for clicks.
     */
    private void showNativeBannerAd(NativeBannerAd nativeBannerAd) {

        // Unregister last ad
        nativeBannerAd.unregisterView();

        nativeAdContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(genreMainEnglish.this);
        // Inflated with attachToRoot false and then added explicitly, so the container's layout
        // params apply to the banner.
        adViewAudience = (LinearLayout) inflater.inflate(R.layout.native_banner_new, nativeAdContainer, false);
        nativeAdContainer.addView(adViewAudience);

        // Create native UI using the ad metadata.
        RelativeLayout adChoicesContainer = (RelativeLayout) adViewAudience.findViewById(R.id.ad_choices_container);
        // The ad choices view replaces anything already in ad_choices_container at index 0.
        AdOptionsView adOptionsView = new AdOptionsView(genreMainEnglish.this, nativeBannerAd, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = (TextView) adViewAudience.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) adViewAudience.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) adViewAudience.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon = (AdIconView) adViewAudience.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) adViewAudience.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE, so the button keeps its space in the layout when the ad has
        // no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button trigger the ad click; the icon is passed
        // separately as the ad's icon view.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(adViewAudience, nativeAdIcon, clickableViews);
    }

    /**
     * Stores the list and, on the UI thread, builds the adapter from a fresh copy of every item.
     * When called from the UI thread, as it is from onCreate, the runnable runs at once.
     */
    private void showMangaList(List<MangaItem2> mangas) {
        final List<MangaItem2> finalMangas = mangas;
        this.mangaList = mangas;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The copy gives the adapter a list of its own to clear and refill during
                    // filtering, separate from mangaList.
                    newList = new ArrayList<>();
                    for (int m = 0; m < finalMangas.size(); m++) {
                        // Each getter is passed through toString, so a null column value throws
                        // here. The catch below then stops the copy and leaves the previous
                        // adapter, if any, on the grid.
                        newList.add(new MangaItem2(finalMangas.get(m).getJudul().toString(), finalMangas.get(m).getHiddenKomik().toString(), finalMangas.get(m).getGambar().toString(), finalMangas.get(m).getPengarang().toString(),
                                finalMangas.get(m).getRead().toString(), finalMangas.get(m).getStatus().toString(), finalMangas.get(m).getPublished().toString(), finalMangas.get(m).getGenre().toString(),
                                finalMangas.get(m).getSummary().toString(), finalMangas.get(m).getHiddenChapter().toString(), finalMangas.get(m).getRilis().toString()
                        ));
                    }
                    // The adapter takes newList as its working list and copies it into its own
                    // snapshot.
                    mangaAdapter = new MangaGridAdapter(genreMainEnglish.this, newList);
                    gvManga.setAdapter(mangaAdapter);
                } catch (Exception e) {
                    // Errors are only printed, so the grid shows nothing new if the copy fails.
                    e.printStackTrace();
                }
            }
        });
    }

    //CUSTOM GRID
    public class MangaGridAdapter extends BaseAdapter {
        /**
         * Shadows the activity's context field; inside the click listeners, context refers to this
         * one, which is the activity passed in the constructor.
         */
        Context context;
        List<MangaItem2> mangas = null;
        /**
         * Snapshot of every item taken at construction; filter rebuilds the visible list from it
         * and never changes it.
         */
        ArrayList<MangaItem2> arraylist;
        /**
         * The passed list is kept by reference and is changed by filter, so callers must not reuse
         * it elsewhere.
         */
        public MangaGridAdapter(Context context, List<MangaItem2> mangas) {
            this.context = context;
            this.mangas = mangas;
            this.arraylist = new ArrayList();
            this.arraylist.addAll(mangas);
        }

        /**
         * Lower-cases the query with the default locale and keeps the snapshot items whose ijudul
         * value contains it, in their original order. For example, "one" keeps "One Piece" and
         * "Someone". An empty query restores the full snapshot.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            // Clears the shared working list first, so each call rebuilds it from the snapshot
            // instead of narrowing the previous result.
            mangas.clear();
            if (charText.length() == 0) {
                mangas.addAll(arraylist);
            } else { for (MangaItem2 mangaList : arraylist) {
                if (mangaList.getJudul().toLowerCase(Locale.getDefault()).contains(charText)) {
                    mangas.add(mangaList);
                }
            } }
            // Makes the grid ask for the count and views again, so positions now refer to the
            // filtered list.
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return mangas.size();
        }

        @Override
        public Object getItem(int position) {
            return mangas.get(position);
        }

        @Override
        public long getItemId(int i) {
            // Returns the index of the first element equal to the item at i, which is i when no
            // earlier element is equal to it.
            return mangas.indexOf(getItem(i));
        }

        @Override
        public View getView(int position, View view, ViewGroup container) {
            View gridView;
            // Inflates a new item layout on each call instead of reusing the view passed in, then
            // binds the title, genre and thumbnail for this position.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            gridView = inflater.inflate(R.layout.item_grid_latest, null, false);
            final MangaViewHolder holder = new MangaViewHolder();
            holder.title = (TextView) gridView.findViewById(R.id.title);
            holder.count = (TextView) gridView.findViewById(R.id.count);
            holder.thumbnail = (ImageView) gridView.findViewById(R.id.thumbnail);
            gridView.setTag(holder);

            holder.title.setText(mangas.get(position).getJudul());
            holder.count.setText(mangas.get(position).getGenre());
            // Loading is asynchronous through the shared ImageLoader with the options built in
            // onCreate; resetViewBeforeLoading clears the thumbnail first.
            imageLoader.displayImage(mangas.get(position).getGambar(), holder.thumbnail, displayOptions);

            // The listener reads mangas.get(position) when clicked, so it opens whatever item sits
            // at that position in the current filtered list.
            gridView.setOnClickListener(new View.OnClickListener(){
                Intent intent = null;
                @Override
                public void onClick(View v) {
                    // When an interstitial is ready, navigation waits for its dismissal or error.
                    // Otherwise the detail screen opens at once.
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // On an ad error, the listener still opens the detail screen so
                                // the tap is not lost.
                                intent = new Intent(context, MainFragmentDetailEnglish.class);
                                intent.putExtra("mangaJudul", mangas.get(position).getJudul());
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

                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // The ad is destroyed and cleared after one showing; no new one is
                                // loaded, so later taps open the detail screen directly.
                                interstitialAd.destroy();
                                interstitialAd = null;
                                intent = new Intent(context, MainFragmentDetailEnglish.class);
                                intent.putExtra("mangaJudul", mangas.get(position).getJudul());
                                intent.putExtra("mangaHidden", mangas.get(position).getHiddenKomik());
                                startActivity(intent);
                            }
                        });
                    } else {
                        // The detail screen receives the item's ijudul and ihiddenkomik values
                        // under the mangaJudul and mangaHidden extras.
                        intent = new Intent(context, MainFragmentDetailEnglish.class);
                        intent.putExtra("mangaJudul", mangas.get(position).getJudul());
                        intent.putExtra("mangaHidden", mangas.get(position).getHiddenKomik());
                        startActivity(intent);
                    }
                }
            });
            return gridView;
        }

        public class MangaViewHolder {
            TextView title, count;
            ImageView thumbnail;
        }
    }
    //END OF CUSTOM GRID

    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built in onCreate before the loader is initialised; getView also passes these options on
     * every displayImage call.
     */
    DisplayImageOptions displayOptions;
    ImageLoaderConfiguration imageloaderConfig;

    /**
     * Sends the screen name "English - Genre: " followed by the raw genre, e.g. "English - Genre:
     * slice_of_life", without title-casing.
     */
    private void trackScreen(String screenName) {
        String name = "English - Genre: " + screenName;
        mFirebaseAnalytics.setCurrentScreen(this, name, null);
    }

    @Override
    public void onBackPressed() {
        // Back works like a grid click: when an interstitial is ready, finish waits for its
        // dismissal or error; otherwise the activity finishes at once.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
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
                    // Releases the ad before finishing so onDestroy finds nothing left to destroy.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_main);

        // The banner ad is created and its load is requested first. It is shown only when
        // onAdLoaded fires.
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
                // Ignore ads other than the current one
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

        sp = getSharedPreferences("getmaids", MODE_PRIVATE);
        admobBanned = sp.getBoolean("admob_banned", true);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // RGB_565 uses two bytes per pixel instead of four, and NONE_SAFE scales down only when a
        // bitmap is too large to display, so thumbnails use less memory.
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();

        // Three loader threads take image tasks in FIFO order, and disk cache file names are MD5
        // hashes of the image URIs. The loader must be initialised before the first getView call.
        imageloaderConfig = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(displayOptions)
                .build();
        imageLoader.init(imageloaderConfig);

        // The launching intent must carry extras with a "genre" string; missing extras throw here,
        // and a missing genre fails later in the query and title code.
        b = getIntent().getExtras();
        genre = b.getString("genre");

        dbHelper = new MangaEnglishDbHelper(this);
        gvManga = (GridView) findViewById(R.id.gvManga);
        lytData = (LinearLayout) findViewById(R.id.lytData);
        lytNoData = (RelativeLayout) findViewById(R.id.lytNoData);
        et_search = (EditText) findViewById(R.id.et_search);

        et_search.setSingleLine(true);
        // Hidden until loadMangasByGenre finds rows.
        et_search.setVisibility(View.GONE);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including deletions, re-runs the filter over the full snapshot, e.g.
                // erasing the last letter restores every item.
                String text = et_search.getText().toString().toLowerCase(Locale.getDefault());
                mangaAdapter.filter(text);
            }
        });

        // Releases any existing interstitial before a new one is created and loaded for this
        // screen.
        if( interstitialAd != null )
        {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_ads_inter));
        interstitialAd.loadAd();

        initialized = 1;
        // Runs last, after the views, the database helper and genre have been set, because it
        // needs all of them.
        loadMangasByGenre();
    }

    @Override
    public void onDestroy() {
        // Both ads are released and the fields cleared, so late ad callbacks see null and do
        // nothing.
        if (interstitialAd != null)
        {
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
        // Runs after onCreate, so genre and mFirebaseAnalytics are already set; the screen is
        // reported again each time the activity returns to the foreground.
        trackScreen(genre);
    }
}
