/*
 * Shows a grid of manga rows from the local table userMangaBacakomikco whose iread column contains
 * the "jenis" string passed in the launching intent, with a search box that filters by title or
 * author. onCreate sets up a Facebook native banner ad, the Universal Image Loader, the grid and
 * the search watcher, loads an interstitial, and finally calls loadMangaList. loadMangaList reads
 * the cursor into MangaItem objects and hands them to populateGrid, which builds the
 * MangaGridAdapter that the search box later filters in place. Grid taps and the back button show
 * the interstitial first when one is loaded, then open the detail screen or finish once the ad is
 * dismissed or fails.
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

public class jenisMainBacakomikco extends AppCompatActivity {

    private List<MangaItem> mangaList;
    private ArrayList<MangaItem> displayedMangas;
    private MangaGridAdapter adapter;

    private final ArrayList<String> judulList = new ArrayList<>();
    private final ArrayList<String> hiddenKomikList = new ArrayList<>();
    private final ArrayList<String> gambarList = new ArrayList<>();
    private final ArrayList<String> pengarangList = new ArrayList<>();
    private final ArrayList<String> readList = new ArrayList<>();
    private final ArrayList<String> statusList = new ArrayList<>();
    private final ArrayList<String> publishedList = new ArrayList<>();
    private final ArrayList<String> genreList = new ArrayList<>();
    private final ArrayList<String> summaryList = new ArrayList<>();
    private final ArrayList<String> hiddenChapterList = new ArrayList<>();
    private final ArrayList<String> rilisList = new ArrayList<>();
    private final ArrayList<String> extraList = new ArrayList<>();

    Context context = jenisMainBacakomikco.this;
    boolean pauseOnScroll = false;
    boolean pauseOnFling = true;

    ImageLoader imageLoader = ImageLoader.getInstance();
    ImageLoaderConfiguration imageLoaderConfig;
    DisplayImageOptions displayImageOptions;
    int initStep = 0;

    private EditText searchField;
    private MangaBacakomikcoDbHelper dbHelper;
    SQLiteDatabase database;
    LinearLayout dataLayout;
    static GridView gridView;
    Bundle extras;
    String type;
    RelativeLayout noDataLayout;

    boolean admobBanned;
    SharedPreferences prefs;

    private InterstitialAd interstitialAd;
    private LinearLayout nativeAdContainer;
    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout nativeAdLayout;

    // Replaces underscores with spaces and capitalizes the first letter of each word.
    public static String toTitleCase(String str) {
        StringBuilder sb = new StringBuilder();
        // Consecutive spaces or underscores give empty tokens, which add only a separator, so
        // "a__b" becomes "A  B"; only each token's first character changes, so "mANGA" becomes
        // "MANGA".
        String[] words = str.replaceAll("_", " ").split("\\s");
        for (int i = 0; i < words.length; i++) {
            if (i > 0) {
                sb.append(" ");
            }
            if (words[i].length() > 0) {
                sb.append(Character.toUpperCase(words[i].charAt(0)));
                if (words[i].length() > 1) {
                    sb.append(words[i].substring(1));
                }
            }
        }
        return sb.toString();
    }

    private void loadMangaList() {
        // Runs on the UI thread from onCreate, so the query completes before the first frame is
        // drawn.
        database = dbHelper.getWritableDatabase();
        // The type is wrapped in % wildcards, so it matches anywhere in iread: "action" also picks
        // a row whose iread is "action, comedy". SQLite's LIKE ignores ASCII case here.
        Cursor cursorManga = database.rawQuery(
                "SELECT * FROM userMangaBacakomikco where iread LIKE ? order by ijudul",
                new String[]{"%" + type + "%"});

        // The count is taken before iterating, so the subtitle shows the row total, e.g. "12
        // Mangas - Bacakomikco".
        String totalManga = Integer.toString(cursorManga.getCount());
        getSupportActionBar().setTitle(toTitleCase(type));
        getSupportActionBar().setSubtitle(totalManga + " Mangas - Bacakomikco");

        judulList.clear();
        hiddenKomikList.clear();
        gambarList.clear();
        pengarangList.clear();
        readList.clear();
        statusList.clear();
        publishedList.clear();
        genreList.clear();
        summaryList.clear();
        hiddenChapterList.clear();
        rilisList.clear();
        extraList.clear();

        // With no rows the search box stays hidden and the empty-state layout is shown; mangaList
        // and the adapter are left as they were.
        if (cursorManga.getCount() == 0) {
            searchField.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            mangaList = new ArrayList<>();
            if (cursorManga.moveToFirst()) {
                do {
                    String mangaName = cursorManga.getString(cursorManga.getColumnIndex("ijudul"));
                    String mangaHidden = cursorManga.getString(cursorManga.getColumnIndex("ihiddenkomik"));
                    String mangaGambar = cursorManga.getString(cursorManga.getColumnIndex("igambar"));
                    String mangaPengarang = cursorManga.getString(cursorManga.getColumnIndex("ipengarang"));
                    String mangaRead = cursorManga.getString(cursorManga.getColumnIndex("iread"));
                    String mangaStatus = cursorManga.getString(cursorManga.getColumnIndex("istatus"));
                    String mangaPublished = cursorManga.getString(cursorManga.getColumnIndex("ipublished"));
                    String mangaGenre = cursorManga.getString(cursorManga.getColumnIndex("igenre"));
                    String mangaSummary = cursorManga.getString(cursorManga.getColumnIndex("isummary"));
                    String mangaHiddenChapter = cursorManga.getString(cursorManga.getColumnIndex("ihiddenchapter"));
                    String mangaRilis = cursorManga.getString(cursorManga.getColumnIndex("irilis"));

                    // Every item gets an empty extra value, since the table's columns are read but
                    // nothing fills that field here.
                    mangaList.add(new MangaItem(mangaName, mangaHidden, mangaGambar, mangaPengarang, mangaRead, mangaStatus, mangaPublished, mangaGenre,
                            mangaSummary, mangaHiddenChapter, mangaRilis, ""));
                } while (cursorManga.moveToNext());
            }

            // populateGrid calls runOnUiThread, which runs at once on the UI thread, so the
            // adapter exists before the search box becomes visible and its watcher can call
            // adapter.filter.
            populateGrid(mangaList);
            searchField.setVisibility(View.VISIBLE);
        }

        // The cursor is closed on both branches once its rows have been copied into MangaItem
        // objects.
        cursorManga.close();
    }

    /**
     * Called from the native banner listener once its ad has loaded; it builds the banner view and
     * registers it with the ad.
     */
    private void bindNativeBannerAd(NativeBannerAd nativeBannerAd1) {
        // Detaches any views registered earlier for this ad before new ones are bound.
        nativeBannerAd1.unregisterView();

        nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(jenisMainBacakomikco.this);
        // Inflated without attaching, then added explicitly, so every call appends one more banner
        // view to the container.
        nativeAdContainer = (LinearLayout) inflater.inflate(R.layout.native_banner_new, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdContainer);

        RelativeLayout adChoicesContainer = nativeAdContainer.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(jenisMainBacakomikco.this, nativeBannerAd1, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = nativeAdContainer.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeAdContainer.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeAdContainer.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = nativeAdContainer.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = nativeAdContainer.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd1.getAdCallToAction());
        nativeAdCallToAction.setVisibility(nativeBannerAd1.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd1.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd1.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd1.getSponsoredTranslation());

        // Only the title and the call-to-action button respond to clicks; the icon view goes to
        // registerViewForInteraction as the ad's icon slot.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeBannerAd1.registerViewForInteraction(nativeAdContainer, nativeAdIconView, clickableViews);
    }

    /**
     * Turns loaded items into the adapter's working list; mangaList keeps the unfiltered source
     * while displayedMangas is what the adapter shows and filter rewrites.
     */
    private void populateGrid(final List<MangaItem> mangaItems) {
        this.mangaList = mangaItems;
        jenisMainBacakomikco.this.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Each item is rebuilt field by field through toString, so displayedMangas
                    // holds new MangaItem objects rather than the ones in mangaList.
                    displayedMangas = new ArrayList<>();
                    for (int i = 0; i < mangaItems.size(); i++) {
                        displayedMangas.add(new MangaItem(
                                mangaItems.get(i).getTitle().toString(),
                                mangaItems.get(i).getHiddenKomik().toString(),
                                mangaItems.get(i).getImage().toString(),
                                mangaItems.get(i).getAuthor().toString(),
                                mangaItems.get(i).getRead().toString(),
                                mangaItems.get(i).getStatus().toString(),
                                mangaItems.get(i).getPublished().toString(),
                                mangaItems.get(i).getGenre().toString(),
                                mangaItems.get(i).getSummary().toString(),
                                mangaItems.get(i).getHiddenChapter().toString(),
                                mangaItems.get(i).getRelease().toString(),
                                mangaItems.get(i).getExtra().toString()
                        ));
                    }

                    adapter = new MangaGridAdapter(jenisMainBacakomikco.this, displayedMangas);
                    gridView.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void buildJenisLabel(String jenis) {
        String labeljenisIndonesia = "Indonesia - Jenis: " + jenis;
    }

    /**
     * Exits through the interstitial when one is ready, otherwise finishes at once.
     */
    public void onBackPressed() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            // The listener is attached right after show(); the activity finishes on dismissal or
            // on an ad error, so the user can always leave.
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // The ad is destroyed and nulled before finishing, so nothing holds it after
                    // the screen closes.
                    interstitialAd.destroy();
                    interstitialAd = null;
                    jenisMainBacakomikco.this.finish();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    jenisMainBacakomikco.this.finish();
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
            jenisMainBacakomikco.this.finish();
        }

    }

    /**
     * Setup order matters: the search box and ads are wired before loadMangaList, which expects
     * searchField, noDataLayout, gridView and type to be set.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_main);

        nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_ads_native_banner));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks from any ad object other than the current nativeBannerAd,
                // including after onDestroy has nulled it.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                bindNativeBannerAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeBannerAd.loadAd();

        prefs = this.getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        admobBanned = prefs.getBoolean("admob_banned", true);

        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory;
        // resetViewBeforeLoading clears a recycled thumbnail before its new image arrives.
        displayImageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE_SAFE).build();
        // Three loader threads take requests first in, first out, and disk cache files are named
        // by the MD5 hash of the image URL.
        imageLoaderConfig = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3).threadPriority(3).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO).defaultDisplayImageOptions(displayImageOptions).build();
        // init configures the shared ImageLoader singleton that getView uses for every thumbnail.
        imageLoader.init(imageLoaderConfig);

        extras = getIntent().getExtras();
        // The launching intent must carry extras with a "jenis" entry; without extras this line
        // throws, and the type string drives both the query and the action bar title.
        type = extras.getString("jenis");
        dbHelper = new MangaBacakomikcoDbHelper(this);

        gridView = findViewById(R.id.gvManga);
        // With pauseOnScroll false and pauseOnFling true, image loading continues during a slow
        // drag and pauses only while the grid flings.
        PauseOnScrollListener scrollListener = new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling);
        gridView.setOnScrollListener(scrollListener);

        dataLayout = findViewById(R.id.lytData);
        noDataLayout = findViewById(R.id.lytNoData);

        searchField = findViewById(R.id.et_search);
        searchField.setSingleLine(true);
        // Hidden until loadMangaList finds at least one row.
        searchField.setVisibility(View.GONE);
        searchField.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
                // Each edit lowercases the whole box text with the default locale and refilters
                // from the adapter's full snapshot, so deleting characters widens the results
                // again.
                String s = searchField.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(s);
            }
        });

        // Any previous interstitial is destroyed before a new one is created and starts loading;
        // onBackPressed and grid taps use it only once isAdLoaded reports true.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_ads_inter));
        interstitialAd.loadAd();
        initStep = 1;

        loadMangaList();
    }

    /**
     * Releases both ads before the framework teardown so no ad callback acts on a destroyed
     * activity.
     */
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

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        buildJenisLabel(type);
    }

    /**
     * Binds MangaItem rows to grid cells; items is the list handed in and is changed in place by
     * filter, while allItems is a private copy of the starting rows.
     */
    public class MangaGridAdapter extends BaseAdapter {
        List<MangaItem> items = null;
        Context context;
        ArrayList<MangaItem> allItems;

        public MangaGridAdapter(Context ctx, List<MangaItem> items2) {
            this.context = ctx;
            this.items = items2;
            allItems = new ArrayList<>();
            allItems.addAll(items2);
        }

        /**
         * An empty query restores every row; otherwise a row is kept when its title or author
         * contains the query, so "nar" keeps a title "Naruto" and any author whose name contains
         * "nar".
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing items also clears displayedMangas, since both refer to the same list.
            items.clear();
            if (charText.length() == 0) {
                items.addAll(allItems);
            } else {
                for (MangaItem wp : allItems) {
                    if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText) || wp.getAuthor().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    }
                }

            }
            // Tells the GridView to re-read getCount and getView for the new contents.
            notifyDataSetChanged();
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            // Returns the index of the first element equal to the item at this position, which
            // equals position unless an earlier equal item exists.
            return items.indexOf(getItem(position));
        }

        public View getView(final int position, View view, ViewGroup parent) {
            View view2;
            ViewHolder viewHolder;
            LayoutInflater layoutInflater = (LayoutInflater) jenisMainBacakomikco.this.getSystemService("layout_inflater");

            // A new cell is inflated only when the grid has no recycled view; otherwise the
            // ViewHolder stored in the tag saves repeated findViewById calls.
            if (view == null) {
                view2 = layoutInflater.inflate(R.layout.item_grid_latest, null, false);
                viewHolder = new ViewHolder();
                viewHolder.titleView = view2.findViewById(R.id.title);
                viewHolder.countView = view2.findViewById(R.id.count);
                viewHolder.thumbnailView = view2.findViewById(R.id.thumbnail);
                view2.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
                view2 = view;
            }

            TextView titleView = viewHolder.titleView;
            titleView.setText(items.get(position).getTitle());

            TextView countView = viewHolder.countView;
            // The view named count displays the genre string.
            countView.setText(items.get(position).getGenre());

            imageLoader.displayImage(items.get(position).getImage(), viewHolder.thumbnailView, displayImageOptions);

            // A fresh listener is set on every bind, so a recycled cell always opens the row it
            // currently shows.
            view2.setOnClickListener(new View.OnClickListener() {
                Intent intent2 = null;

                public void onClick(View v) {
                    // Same flow as onBackPressed: a loaded interstitial is shown first and the
                    // detail screen opens after it is dismissed or fails; otherwise it opens at
                    // once.
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // Destroying and nulling the ad here makes later taps skip the ad
                                // and open the detail screen directly.
                                interstitialAd.destroy();
                                interstitialAd = null;

                                intent2 = new Intent(context, MainFragmentDetailBacakomikco.class);
                                // The callback reads items when the ad closes, so if the list was
                                // refiltered in between, position refers to the current filtered
                                // list.
                                intent2.putExtra("mangaJudul", items.get(position).getTitle());
                                intent2.putExtra("mangaHidden", items.get(position).getHiddenKomik());
                                startActivity(intent2);
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                intent2 = new Intent(context, MainFragmentDetailBacakomikco.class);
                                intent2.putExtra("mangaJudul", items.get(position).getTitle());
                                intent2.putExtra("mangaHidden", items.get(position).getHiddenKomik());
                                startActivity(intent2);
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
                        // The detail screen receives the title as mangaJudul and the hidden komik
                        // value as mangaHidden.
                        intent2 = new Intent(MangaGridAdapter.this.context, MainFragmentDetailBacakomikco.class);
                        intent2.putExtra("mangaJudul", items.get(position).getTitle());
                        intent2.putExtra("mangaHidden", items.get(position).getHiddenKomik());
                        startActivity(intent2);
                    }
                }
            });

            return view2;
        }

        /**
         * Holds one cell's views, stored in the view tag by getView on inflation and read back
         * when the cell is recycled.
         */
        public class ViewHolder {
            TextView titleView;
            TextView countView;
            ImageView thumbnailView;
        }
    }
}
