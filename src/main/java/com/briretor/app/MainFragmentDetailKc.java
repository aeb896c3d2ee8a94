/*
 * Shows one manga's detail screen for the Kc source by scraping a web page rather than calling a
 * JSON API. onCreate empties the shared static lists, fixes one timestamp for the load, builds the
 * page address from a Base64-encoded base plus the manga id, and starts ChapterLoadTask. The task
 * fetches and parses the page with Jsoup on a background thread and replaces the manga's rows in
 * userChapterKc. Back on the main thread, it builds a two-tab pager whose fragments get the id and
 * title as arguments. A fetch or parse failure shows a toast and finishes the screen, and the post
 * step then builds nothing.
 */
package com.briretor.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.material.tabs.TabLayout;

import java.io.IOError;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class MainFragmentDetailKc extends AppCompatActivity {
    // loading bar
    ProgressBar loadingBar;
    // Facebook Ad
    private NativeBannerAd bannerAd;
    private NativeAdLayout adContainer;
    private LinearLayout adView;
    // detail banner preference
    String bannerId;
    // database
    private ChapterKcDbHelper dbHelper;
    private ChapterKcDbHelper dbHelper2;
    private SQLiteDatabase database;
    // prefence
    SharedPreferences prefs;
    // string from intent get extra
    String mangaHidden;
    String mangaTitle;
    // detail interstitial preference
    String interstitialId;
    // app context
    Context context = this;
    // api url
    String apiUrl;
    /**
     * These lists are static, so one copy is shared by every instance of this screen and by any
     * code that reads them through the class; onCreate empties all four each time the screen is
     * created.
     */
    static ArrayList<String> titleList = new ArrayList<>();
    static ArrayList<String> hiddenIdList = new ArrayList<>();
    static ArrayList<String> urlList = new ArrayList<>();
    static ArrayList<String> chapterList = new ArrayList<>();
    // nothing to refresh on resume
    private void resumeUpdate() {
    }
    // request queue
    com.android.volley.RequestQueue requestQueue;
    // is data loaded ?
    int dataLoaded = 0;
    // back press only finishes once initialized
    int initialized = 0;
    // preferences
    boolean pluginEnabled;
    boolean admobBanned;
    // init pretty time
    final PrettyTime prettyTime = new PrettyTime();
    // insert date
    String insertDate;


    /**
     * Unregisters the ad first so it can be bound again, inflates the banner layout without
     * attaching it and then adds it to the container, and swaps in a fresh AdChoices view. It then
     * fills the text fields and registers the title and call-to-action button as clickable, with
     * the icon view as the ad icon.
     */
    private void showNativeBannerAd(NativeBannerAd nativeBannerAd){
        nativeBannerAd.unregisterView();

        adContainer = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(MainFragmentDetailKc.this);
        adView = (LinearLayout)  inflater.inflate(R.layout.native_banner_new, adContainer, false);
        adContainer.addView(adView);

        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(MainFragmentDetailKc.this, nativeBannerAd, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        // Register the Title and CTA button to listen for clicks.

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);

    }
    /**
     * Decodes Base64 text into a string using the platform's default charset. If the UTF-8 step
     * throws, data stays the empty array and the result is an empty string; malformed Base64 makes
     * Base64.decode throw IllegalArgumentException, which is not caught here.
     */
    private String decodeBase64(String base) {
        byte[] data = new byte[0];
        try {
            data = Base64.decode(base.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
        }
        return new String(data);
    }

    // delete the stored chapters of a manga
    public void deleteChapters(String id) {
        // Opens and closes the shared database field, so the scrape must reopen the database
        // before inserting.
        database = dbHelper.getWritableDatabase();
        try {
            // Binding the id as a parameter keeps it out of the SQL text; an SQLException is
            // ignored and the handle is still closed.
            database.execSQL("delete from userChapterKc where ihiddenkomik=?", new Object[]{id});
        }catch (SQLException e) {
        }
        database.close();
    }
    // if back pressed
    @Override
    public void onBackPressed() {
        // Back does nothing until onCreate sets initialized; afterwards tagged Volley requests are
        // cancelled and the screen finishes. The running ChapterLoadTask is not cancelled here, so
        // its post step relies on the isFinishing check.
        if (initialized != 0) {
            if (requestQueue != null) {
                requestQueue.cancelAll("TAG");
                finish();
            }
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fragment_detail);
        // create Facebook native banner
        bannerAd = new NativeBannerAd(this, this.getResources().getString(R.string.fb_ads_native_banner));
        bannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) { }
            @Override
            public void onError(Ad ad, AdError adError) { }
            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores a load for another ad object, or one that arrives after onDestroy has
                // cleared bannerAd.
                if (bannerAd == null || bannerAd != ad) {
                    return;
                }
                // inflate native ad
                showNativeBannerAd(bannerAd);
            }
            @Override
            public void onAdClicked(Ad ad) { }
            @Override
            public void onLoggingImpression(Ad ad) { }
        });
        bannerAd.loadAd();
        // clear all Arraylists
        titleList.clear();
        hiddenIdList.clear();
        urlList.clear();
        chapterList.clear();
        insertDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        // volley request_queue
        requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
        // sqlite database helpers
        dbHelper = new ChapterKcDbHelper(context);
        dbHelper2 = new ChapterKcDbHelper(context);
        // prefs
        prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        // preferences get set
        admobBanned = prefs.getBoolean("admob_banned", true);
        bannerId = prefs.getString("detail_banner", "atas");
        interstitialId = prefs.getString("detail_inter", "atas");
        pluginEnabled = prefs.getBoolean("isPlugin", true);
        // loading bar
        loadingBar = findViewById(R.id.loading);
        mangaHidden = getIntent().getStringExtra("mangaHidden");
        mangaTitle = getIntent().getStringExtra("mangaJudul");
        // get apiUrl encoded
        String baseUrlData = decodeBase64("aHR0cHM6Ly9rb21pa2Nhc3QuY29tL2tvbWlrLw==");
        // A missing intent extra is joined into the address as the text "null", since string
        // concatenation converts a null reference that way.
        apiUrl = baseUrlData + mangaHidden + "/";
        getSupportActionBar().setTitle(mangaTitle);
        getSupportActionBar().setSubtitle("Komikcast - Indonesia");
        // Set before the task starts, so back presses are honoured during the load.
        initialized = 1;
        // execute runs the task on AsyncTask's serial executor; apiUrl becomes sUrl[0] in
        // scrapeChapters.
        new ChapterLoadTask().execute(apiUrl);
    }
    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.unregisterView();
            // Clearing bannerAd makes a late onAdLoaded return early.
            bannerAd = null;
        }
        if (requestQueue != null) {
            requestQueue.stop();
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
        resumeUpdate();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Tagged requests are cancelled only after the pager has been built.
        if (dataLoaded == 1) {
            requestQueue.cancelAll("TAG");
        }
    }
    // view pager adapter
    class KcTabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public KcTabPagerAdapter(FragmentManager fm) {
            // Only the current page's fragment reaches the resumed state.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Pages 0 and 1 are rebuilt with the id and title arguments; the instances given to
            // addFragment serve only for the count, the titles and any page beyond 1.
            Bundle bundle;
            Fragment fragment;
            switch (position){
                case 0 : {
                    bundle = new Bundle();
                    fragment = new KomikcastDetailFragment2();
                    bundle.putString("mangaHidden", mangaHidden);
                    bundle.putString("mangaJudul", mangaTitle);
                    fragment.setArguments(bundle);
                    return fragment;
                }
                case 1 : {
                    bundle = new Bundle();
                    fragment = new ChapterListFragment5();
                    bundle.putString("mangaHidden", mangaHidden);
                    bundle.putString("mangaJudul", mangaTitle);
                    fragment.setArguments(bundle);
                    return fragment;
                }
                default:{
                    return fragments.get(position);
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * doInBackground calls loadInBackground, which scrapes and stores the chapters off the main
     * thread; onPostExecute then calls showChapters on the main thread with the returned marker.
     */
    class ChapterLoadTask extends AsyncTask<String, Void, String> {

        private void scrapeChapters(String sUrl) {
            //Variable declaration
            org.jsoup.nodes.Document doc;
            //Value assignation and method interaction
            try {
                // Uses a 30-second timeout and follows redirects; network and HTTP errors land in
                // the catch below, which lists IOError next to Exception because IOError is an
                // Error, not an Exception.
                doc = org.jsoup.Jsoup.connect(sUrl).timeout(30000).followRedirects(true).get();
                if (doc != null) {
                    // Old rows go before the new ones are read, so a failure after this point
                    // leaves the manga with no stored chapters.
                    deleteChapters(mangaHidden);
                    // chapters available
                    org.jsoup.select.Elements chapters = doc.select("span[class=leftoff] a");
                    database = dbHelper.getWritableDatabase();
                    database.beginTransaction();
                    try {
                    SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO userChapterKc (ino,ihiddenchapter,ihiddenkomik,iwaktu) VALUES (?,?, ?,?)");
                    // number counts from 1 in page order and is stored as text in ino: the first
                    // link gets "1", the second "2".
                    int number = 0;
                    for (org.jsoup.nodes.Element chapter : chapters) {
                        number = number + 1;
                        String id = chapter.attr("href");
                        String hidden = chapter.text();
                        stmt.bindString(1, String.valueOf(number));
                        // Stores the link text with "Chapter " removed, then a #, then the link's
                        // href; text "Chapter 12" with href "/c/12" gives "12#/c/12".
                        stmt.bindString(2, hidden.replace("Chapter ", "") + "#" + id);
                        stmt.bindString(3, mangaHidden);
                        stmt.bindString(4, insertDate);
                        stmt.execute();
                        stmt.clearBindings();
                    }
                    // Also reached when there are zero links, committing an empty set; without
                    // this call endTransaction rolls back every inserted row.
                    database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                        database.close();
                    }
                }
            } catch (IOError | Exception e) {
                // toast and finish must run on the main thread
                runOnUiThread(new Runnable() {
                    // The toast and finish are posted to the main thread; onPostExecute then
                    // finds the screen finishing and builds no tabs.
                    @Override
                    public void run() {
                        Toast.makeText(context, "server is busy, please try again later", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        }

        /**
         * Runs on the background thread; the fixed return value only signals completion to
         * onPostExecute.
         */
        protected String loadInBackground(String... sUrl) {
            scrapeChapters(sUrl[0]);
            return "Executed";
        }

        /**
         * The json argument is the "Executed" marker and is not read. A screen that is finishing,
         * or that the user has left, builds no tabs.
         */
        protected void showChapters(String json) {
            if (isFinishing()) {
                return;
            }
            // hide loading bar
            loadingBar.setVisibility(View.GONE);
            // Once dataLoaded is set, onStop starts cancelling tagged requests.
            dataLoaded = 1;
            // viewpager adapter
            ViewPager viewPager = findViewById(R.id.pager);
            TabLayout tabLayout = findViewById(R.id.tabs);
            // The fragments handed to addFragment set the page count and the tab titles.
            KcTabPagerAdapter adapter = new KcTabPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new KomikcastDetailFragment2(), "Detail");
            adapter.addFragment(new ChapterListFragment5(), "Chapter");
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
        }

        /**
         * Forwards to AsyncTask's base onProgressUpdate, which runs only if publishProgress is
         * called.
         */
        protected void updateProgress(Void... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected String doInBackground(String... params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(String json) {
            showChapters(json);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
            updateProgress(progress);
        }
    }
}
