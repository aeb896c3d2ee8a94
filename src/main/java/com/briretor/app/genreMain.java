/*
 * Shows, as a grid, every manga row whose igenre column contains the genre string passed in the
 * launching intent, with a live search box over the rows found. onCreate sets up a native banner
 * ad, the shared image loader, the views, the search watcher and an interstitial ad, and then
 * calls loadMangas. loadMangas queries SQLite, builds MangaItem objects and passes them to
 * setMangaList, which builds a MangaGridAdapter on the UI thread. Typing in the search box narrows
 * that adapter by title or author. Tapping a cell or pressing back first shows the interstitial if
 * one has loaded, then opens the detail screen or closes.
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

/**
 * Activity yang menampilkan manga berdasarkan genre tertentu.
 */
public class genreMain extends AppCompatActivity {

    SharedPreferences prefs;
    boolean adsBanned;
    LinearLayout dataLayout;
    RelativeLayout noDataLayout;
    Bundle extras;
    String genre;
    private MangaDbHelperIndonesia dbHelper;
    private SQLiteDatabase db;
    private EditText searchEdit;
    private List<MangaItem> mangaList;
    private MangaGridAdapter adapter;
    /**
     * Static, so one grid reference is shared by every instance of this activity; each onCreate
     * overwrites it with its own view.
     */
    static GridView mangaGrid;

    ImageLoaderConfiguration loaderConfig;
    DisplayImageOptions displayOptions;

    // Variabel FAN Ads
    private InterstitialAd interstitialAd;
    private NativeBannerAd bannerAd;
    private NativeAdLayout nativeAdContainer;
    private LinearLayout nativeAdView;

    private ArrayList<String> title = new ArrayList<>();
    private ArrayList<String> hiddenKomik = new ArrayList<>();
    private ArrayList<String> gambar = new ArrayList<>();
    private ArrayList<String> pengarang = new ArrayList<>();
    private ArrayList<String> iread = new ArrayList<>();
    private ArrayList<String> istatus = new ArrayList<>();
    private ArrayList<String> published = new ArrayList<>();
    private ArrayList<String> genre1 = new ArrayList<>();
    private ArrayList<String> summary = new ArrayList<>();
    private ArrayList<String> hiddenChapter = new ArrayList<>();
    private ArrayList<String> rilis = new ArrayList<>();
    private ArrayList<String> tipe = new ArrayList<>();

    /**
     * The list handed to the adapter as its live item list, so the adapter's filter clears and
     * refills this same list.
     */
    private ArrayList<MangaItem> allMangas;

    Context context = this;
    int initialized = 0;
    boolean pauseOnScroll = false;
    boolean pauseOnFling = true;
    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Konversi string ke Title Case, garis bawah diganti spasi.
     *
     * @param input string input
     * @return string dalam huruf kapital di awal kata
     */
    public static String toTitleCase(String input) {
        // Each word gets its first character upper-cased and keeps the rest unchanged, so
        // "slice_of_life" becomes "Slice Of Life" and "sci-FI" becomes "Sci-FI".
        StringBuilder titleCase = new StringBuilder();
        input = input.replaceAll("_", " ");
        // The split is on single whitespace characters, so two spaces in a row give an empty word.
        // The loop still adds a separator for it, which keeps the original spacing.
        String[] words = input.split("\\s");
        for (int i = 0; i < words.length; i++) {
            if (i > 0) {
                titleCase.append(" ");
            }
            if (words[i].length() > 0) {
                titleCase.append(Character.toUpperCase(words[i].charAt(0)));
                if (words[i].length() > 1) {
                    titleCase.append(words[i].substring(1));
                }
            }
        }
        return titleCase.toString();
    }

    /**
     * Load manga dari database berdasarkan genre.
     */
    private void loadMangas() {
        db = dbHelper.getWritableDatabase();
        // LIKE with the genre wrapped in % is a substring match, so genre "action" also matches an
        // igenre of "Action, Comedy". SQLite LIKE ignores case for ASCII letters. Rows come back
        // sorted by title.
        Cursor cursor = db.rawQuery("SELECT * FROM userMangaIndonesia where igenre LIKE ? order by ijudul", new String[]{"%" + genre + "%"});
        // The row count feeds the subtitle. For example, 12 rows give "12 Mangas - Example
        // Comics".
        String cnt = Integer.toString(cursor.getCount());
        getSupportActionBar().setTitle(toTitleCase(genre));
        getSupportActionBar().setSubtitle(cnt + " Mangas - Example Comics");

        title.clear();
        hiddenKomik.clear();
        gambar.clear();
        pengarang.clear();
        iread.clear();
        istatus.clear();
        published.clear();
        genre1.clear();
        summary.clear();
        hiddenChapter.clear();
        rilis.clear();
        tipe.clear();

        // When no row matches, the search box stays hidden and the empty-state layout is shown,
        // and no adapter is set on the grid.
        if (cursor.getCount() == 0) {
            searchEdit.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            mangaList = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    // Columns are looked up by name, so the order of columns in the table does not
                    // matter. Every row has to provide all twelve named columns.
                    String mangaTitle = cursor.getString(cursor.getColumnIndex("ijudul"));
                    String mangaHiddenKomik = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
                    String mangaGambar = cursor.getString(cursor.getColumnIndex("igambar"));
                    String mangaPengarang = cursor.getString(cursor.getColumnIndex("ipengarang"));
                    String mangaIRead = cursor.getString(cursor.getColumnIndex("iread"));
                    String mangaIStatus = cursor.getString(cursor.getColumnIndex("istatus"));
                    String mangaPublished = cursor.getString(cursor.getColumnIndex("ipublished"));
                    String mangaGenre = cursor.getString(cursor.getColumnIndex("igenre"));
                    String mangaSummary = cursor.getString(cursor.getColumnIndex("isummary"));
                    String mangaHiddenChapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
                    String mangaRilis = cursor.getString(cursor.getColumnIndex("irilis"));
                    String mangaTipe = cursor.getString(cursor.getColumnIndex("ijenis"));
                    mangaList.add(new MangaItem(mangaTitle, mangaHiddenKomik, mangaGambar, mangaPengarang, mangaIRead, mangaIStatus, mangaPublished, mangaGenre, mangaSummary, mangaHiddenChapter, mangaRilis, mangaTipe));
                } while (cursor.moveToNext());
            }

            // Update adapter dengan data baru
            setMangaList(mangaList);

            searchEdit.setVisibility(View.VISIBLE);
        }
        // Closed on both branches, so the cursor is released whether or not rows were found.
        cursor.close();
    }

    /**
     * Menampilkan native banner ad dari FAN Ads di container tertentu.
     *
     * @param nativeBannerAd objek ad yang sudah ter-load
     */
    private void showNativeBannerAd(NativeBannerAd nativeBannerAd) {
        // Lepas registrasi view sebelumnya
        nativeBannerAd.unregisterView();

        // Tambahkan native ad ke view
        nativeAdContainer = findViewById(R.id.native_banner_ad_container);
        // Inflating with the container as parent but not attaching gives the row the container's
        // layout params. It is then attached explicitly on the next line, and each call appends
        // one more row to the container.
        LayoutInflater inflater = LayoutInflater.from(genreMain.this);
        // Layout untuk native ad
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, nativeAdContainer,
                false);
        nativeAdContainer.addView(nativeAdView);

        // Tambahkan ikon AdChoices ke native ad
        RelativeLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        // The AdChoices view is inserted at index 0 after the holder is emptied, so it always sits
        // first and is never duplicated inside that holder.
        AdOptionsView adOptionsView = new AdOptionsView(genreMain.this, nativeBannerAd, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Buat referensi view native ad
        TextView adTitle = nativeAdView.findViewById(R.id.native_ad_title); // Judul sponsor
        TextView adSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context); // Konteks sosial
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label); // Label sponsor
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_icon_view); // Icon iklan
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action); // Tombol CTA

        // Set teks CTA, visibilitaskan, dan data iklan
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        adTitle.setText(nativeBannerAd.getAdvertiserName());
        adSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Daftarkan view native ad untuk interaksi iklan
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button are registered as clickable. The icon view
        // is passed separately as the ad's icon.
        nativeBannerAd.registerViewForInteraction(
                nativeAdView,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Set list manga ke adapter GridView.
     *
     * @param data list manga yang ditampilkan
     */
    private void setMangaList(final List<MangaItem> data) {
        mangaList = data;
        // The adapter is built and attached inside runOnUiThread, because a GridView may only be
        // changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    allMangas = new ArrayList<MangaItem>();
                    for (int i = 0; i < data.size(); i++) {
                        // Each item is rebuilt from its getters' toString values. A null field
                        // throws here, which the catch below only prints, leaving the grid without
                        // a new adapter.
                        allMangas.add(new MangaItem(data.get(i).getTitle().toString(), data.get(i).getHiddenKomik().toString(), data.get(i).getImage().toString(), data.get(i).getAuthor().toString(), data.get(i).getRead().toString(), data.get(i).getStatus().toString(), data.get(i).getPublished().toString(), data.get(i).getGenre().toString(), data.get(i).getSummary().toString(), data.get(i).getHiddenChapter().toString(), data.get(i).getRelease().toString(), data.get(i).getExtra().toString()));
                    }
                    // The adapter keeps allMangas as its live list and takes its own snapshot of
                    // it for filtering.
                    adapter = new MangaGridAdapter(genreMain.this, allMangas);
                    mangaGrid.setAdapter(adapter);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Menyusun teks judul berdasarkan genre; hasilnya tidak dipakai.
     *
     * @param genreTitle judul genre
     */
    private void updateGenreTitle(String genreTitle) {
        String title = "Indonesia - Genre: " + genreTitle;
    }

    /**
     * Override aksi tombol back.
     */
    @Override
    public void onBackPressed() {
        // Implementasi FAN Ads Interstitial
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            // The interstitial is only loaded once, in onCreate. After it is dismissed the field
            // is null, so later back presses and grid taps skip straight to their plain branch.
            interstitialAd.show();
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial tampil
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Destroying and clearing the ad on dismissal stops it from being shown again
                    // by a later back press or cell tap.
                    interstitialAd.destroy();
                    interstitialAd=null;
                    // Iklan ditutup, finish activity
                    finish();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Error iklan, langsung finish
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
     * Method dipanggil saat activity dibuat.
     *
     * @param savedInstanceState state sebelumnya jika ada
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_main);

        // The placement id comes from a string resource. When the ad arrives, onAdLoaded below
        // puts it on screen through showNativeBannerAd.
        bannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_ads_native_banner));

        bannerAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native banner ad gagal dimuat.
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad object other than the current banner, and callbacks
                // after onDestroy has cleared the field.
                if (bannerAd == null || bannerAd != ad) {
                    // Native banner ad tidak valid
                    return;
                }
                // Native banner berhasil dimuat, tampilkan
                showNativeBannerAd(bannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native banner ad diklik
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native banner ad ditampilkan
            }
        });

        // Initiate a request to load an ad.
        bannerAd.loadAd();

        // Load saved preferences
        prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        // Defaults to true when the key has never been saved.
        adsBanned = prefs.getBoolean("admob_banned", true);

        // RGB_565 stores 2 bytes per pixel instead of 4, halving the memory for decoded
        // thumbnails. Images are cached in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE_SAFE).build();

        // Three loader threads work through requests in FIFO order. Disk cache files are named by
        // the MD5 of the URL, and only one decoded size per image is kept in memory.
        loaderConfig = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3).threadPriority(3)
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(displayOptions).build();

        // Configures the process-wide ImageLoader singleton that the adapter's getView uses to
        // fill thumbnails.
        imageLoader.init(loaderConfig);

        // Get intent extras
        extras = getIntent().getExtras();
        // Requires the launching intent to carry extras with a "genre" string. getExtras returns
        // null when there are none, and the call then throws.
        genre = extras.getString("genre");

        // Initialize UI components
        dbHelper = new MangaDbHelperIndonesia(this);
        mangaGrid = (GridView) findViewById(R.id.gvManga);
        // With pauseOnScroll false and pauseOnFling true, image loading pauses only while the grid
        // is flinging and resumes when it settles.
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling);
        mangaGrid.setOnScrollListener(listener);

        dataLayout = (LinearLayout) findViewById(R.id.lytData);
        noDataLayout = (RelativeLayout) findViewById(R.id.lytNoData);

        searchEdit = (EditText) findViewById(R.id.et_search);
        searchEdit.setSingleLine(true);
        // Hidden until loadMangas finds at least one row, so the watcher below can only fire once
        // an adapter exists.
        searchEdit.setVisibility(View.GONE);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int lengthbefore, int lengthafter) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Lower-cased with the device locale before filtering. The adapter lower-cases
                // again, so the result is the same either way.
                String text = searchEdit.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);
            }
        });

        // Initialize FAN Ads Interstitial
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        // Instantiate interstitial object
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_ads_inter));
        // Loaded once per activity instance. Both onBackPressed and the grid's click listener
        // check isAdLoaded before showing it.
        interstitialAd.loadAd();


        // Set initialized to 1
        initialized = 1;

        // Load manga data
        loadMangas();
    }

    /**
     * Method dipanggil saat activity dihancurkan.
     */

    @Override
    public void onDestroy() {
        // Releases both ads when the activity goes away. Clearing bannerAd also makes any later
        // onAdLoaded callback return early.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (bannerAd != null) {
            bannerAd.unregisterView();
            bannerAd = null;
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
        // Builds a title string from the genre and discards it, so resuming leaves the action bar
        // title set by loadMangas unchanged.
        updateGenreTitle(genre);
    }

    /**
     * Backs the grid with a live list that filter rewrites in place and a fixed snapshot that
     * filter reads from.
     */
    public class MangaGridAdapter extends BaseAdapter {

        Context context = null;
        List<MangaItem> mItems = null;
        ArrayList<MangaItem> arrayList;

        public MangaGridAdapter(Context context, List<MangaItem> items) {
            this.context = context;
            this.mItems = items;
            arrayList = new ArrayList<MangaItem>();
            // A one-time copy of the starting items, so any filter can be undone by filtering with
            // empty text.
            arrayList.addAll(mItems);
        }

        /**
         * Rebuilds the live list from the snapshot. Empty text restores every item, and other text
         * keeps items whose title or author contains it, ignoring case. For example, "nar" keeps a
         * title "Naruto".
         */
        public void filter(String text) {
            text = text.toLowerCase(Locale.getDefault());
            mItems.clear();
            if (text.length() == 0) {
                mItems.addAll(arrayList);
            } else {
                for (MangaItem mangaItem : arrayList) {
                    if (mangaItem.getTitle().toLowerCase(Locale.getDefault()).contains(text) || mangaItem.getAuthor().toLowerCase(Locale.getDefault()).contains(text)) {
                        mItems.add(mangaItem);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the item's index in the current list, found with indexOf.
            return mItems.indexOf(getItem(position));
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row view is inflated on every call and convertView is not reused, so each
            // holder is only used to hold its own row's views.
            convertView = inflater.inflate(R.layout.item_grid_latest, null, false);

            ViewHolder holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.latesttitle = (TextView) convertView.findViewById(R.id.count);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);

            convertView.setTag(holder);

            holder.title.setText(mItems.get(position).getTitle());
            // The second text view, id count, shows the genre string rather than a count.
            holder.latesttitle.setText(mItems.get(position).getGenre());
            // Thumbnails load asynchronously through the shared loader, using the same display
            // options given in its configuration.
            imageLoader.displayImage(mItems.get(position).getImage(), holder.thumbnail, displayOptions);

            convertView.setOnClickListener(new View.OnClickListener() {

                // Holds the detail intent between the click and the ad callbacks.
                Intent i = null;

                @Override
                public void onClick(View v) {
                    // Each of the three branches opens MangaDetailActivity with the same
                    // "mangaHidden" and "mangaJudul" extras. The item is read from mItems at the
                    // moment the detail screen opens, so the current filter applies.
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Interstitial tampil
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // Clears the shared interstitial field, so later taps and the back
                                // button open or close directly without an ad.
                                interstitialAd.destroy();
                                interstitialAd=null;
                                // Iklan ditutup, buka detail manga
                                i = new Intent(context, MangaDetailActivity.class);
                                i.putExtra("mangaHidden", mItems.get(position).getHiddenKomik());
                                i.putExtra("mangaJudul", mItems.get(position).getTitle());
                                startActivity(i);
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // On an ad error the detail screen still opens, so the tap is not
                                // lost.
                                i = new Intent(context, MangaDetailActivity.class);
                                i.putExtra("mangaHidden", mItems.get(position).getHiddenKomik());
                                i.putExtra("mangaJudul", mItems.get(position).getTitle());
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
                        });
                    } else {
                        i = new Intent(context, MangaDetailActivity.class);
                        i.putExtra("mangaHidden", mItems.get(position).getHiddenKomik());
                        i.putExtra("mangaJudul", mItems.get(position).getTitle());
                        startActivity(i);
                    }

                }
            });

            return convertView;
        }

        /**
         * Holds one row's views and is attached to the row as its tag.
         */
        public class ViewHolder {
            TextView title;
            TextView latesttitle;
            ImageView thumbnail;
        }
    }

}
