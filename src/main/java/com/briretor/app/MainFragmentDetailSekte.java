/*
 * Shows the detail screen for one manga from a scraped site. The page URL is a Base64-decoded
 * prefix plus mangaHiddenId plus "/". A ChapterFetchTask fetches that page with jsoup on a
 * background thread and replaces the manga's rows in userChapterSekte with one row per chapter
 * link. Every row is stamped with lastUpdated, captured once in onCreate. onPostExecute then
 * builds a two-tab pager whose fragments get the manga id and title. A failed fetch posts a toast
 * and finish. The native banner ad is set up as on the other detail screens.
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

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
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

public class MainFragmentDetailSekte extends AppCompatActivity {
    /**
     * mangaUrl is set once in onCreate. lastUpdated holds one timestamp shared by every row
     * inserted in this run.
     */
    String mangaHiddenId, mangaUrl, bannerAdId, interAdId, mangaTitle, lastUpdated;
    boolean admobBanned, isPlugin;
    ProgressBar loadingBar;
    Context context = this;
    /**
     * onPostExecute sets loadedState to 1, and onStop checks it. onCreate sets activeFlag before
     * the task starts, and onBackPressed checks it.
     */
    int loadedState = 0, activeFlag = 0;
    final PrettyTime prettyTime = new PrettyTime();

    private SQLiteDatabase db;
    SharedPreferences prefs;
    RequestQueue requestQueue;
    /**
     * databaseHandler opens the database for both the delete and the insert batch.
     */
    private ChapterSekteDbHelper databaseHandler, chapIino;

    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout nativeAdContainer;
    private LinearLayout nativeAdView;

    /**
     * Runs from onAdLoaded only for the current ad. It unbinds, inflates the banner layout, fills
     * its texts, and registers only the title and the call-to-action button as clickable.
     */
    private void showNativeAd(NativeBannerAd nativeBannerAd) {
        nativeBannerAd.unregisterView();

        nativeAdContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);

        LayoutInflater inflater = LayoutInflater.from(MainFragmentDetailSekte.this);
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);

        RelativeLayout adChoicesContainer = (RelativeLayout) nativeAdView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(MainFragmentDetailSekte.this, nativeBannerAd, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = (AdIconView) nativeAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeBannerAd.registerViewForInteraction(nativeAdView, nativeAdIconView, clickableViews);
    }

    /**
     * The input is encoded to UTF-8 bytes and Base64-decoded, and the result is turned back into a
     * String with the platform default charset. If UTF-8 were unsupported, the array stays empty
     * and "" is returned. A null argument throws from getBytes.
     */
    private String decodeBase64(String coded){
        byte[] valueDecoded= new byte[0];
        try {
            valueDecoded = Base64.decode(coded.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
        }
        return new String(valueDecoded);
    }

    /**
     * The switch picks the fragment for position 0 or 1, and the shared code after it attaches the
     * manga id and title.
     */
    class DetailPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public DetailPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        public void addPage(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frg;
            Bundle bundle;
            switch (position) {

                case 0:
                    frg = new DetailSekteFragment();
                    break;
                case 1:
                    frg = new ChapterListFragment7();
                    break;
                default:
                    // Positions beyond 1 return the instance given to addPage, with no arguments
                    // attached.
                    return fragments.get(position);
            }
            //pass Bundle to your Fragments
            bundle = new Bundle();
            bundle.putString("mangaHidden", mangaHiddenId);
            bundle.putString("mangaJudul", mangaTitle);
            frg.setArguments(bundle);
            return frg;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // generate title based on item position
            return titles.get(position);
        }

    }

     /**
      * An inner class, so it reads and writes the activity's fields. doInBackground runs on a
      * worker thread and onPostExecute runs on the main thread.
      */
     class ChapterFetchTask extends AsyncTask< String, Void, String > {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is mangaUrl from onCreate. The returned string is not checked by
            // onPostExecute.
            parseChapters(params[0]);
            return "Executed";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * This runs even when scraping failed, because doInBackground always returns "Executed".
         * In that case finish() has already been posted from the catch, and a screen that is
         * finishing, or that the user has left, builds no tabs.
         */
        @Override
        protected void onPostExecute(String result) {
            if (isFinishing()) {
                return;
            }
            loadingBar.setVisibility(View.GONE);
            // Setting loadedState lets onStop cancel tagged requests from now on.
            loadedState = 1;
            ViewPager pager = (ViewPager) findViewById(R.id.pager);
            DetailPagerAdapter adapter = new DetailPagerAdapter(getSupportFragmentManager());
            // These calls fix the page count and the tab titles. getItem still builds pages 0 and
            // 1 itself.
            adapter.addPage(new DetailSekteFragment(),"Detail");
            adapter.addPage(new ChapterListFragment7(),"Chapter");
            pager.setAdapter(adapter);
            final TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
            tabs.setupWithViewPager(pager);
        }

        // Scrapes the chapter links of the manga page into userChapterSekte
        private void parseChapters(String mangaUrl) {
            org.jsoup.nodes.Document doc;

            try {
                // The timeout is 30 seconds, and redirects are followed. get() throws on a network
                // failure or a non-success HTTP status, which lands in the catch below.
                doc = org.jsoup.Jsoup.connect(mangaUrl).timeout(30000).followRedirects(true).get();

            if (doc != null) {
                // The old rows are deleted before any chapter is parsed. deleteChapters opens and
                // closes the database on its own before it is reopened below.
                deleteChapters(mangaHiddenId);

                // The attribute test needs class to equal "lchx" exactly, so a span whose class
                // list holds more than lchx is not matched.
                org.jsoup.select.Elements userListOptions = doc.select("span[class=\"lchx\"] a");

                db = databaseHandler.getWritableDatabase();
                db.beginTransaction();
                try {
                SQLiteStatement stmt = db.compileStatement("INSERT OR REPLACE INTO userChapterSekte (ino,ihiddenchapter,ihiddenkomik,iwaktu) VALUES (?,?, ?,?)");

                // Chapter ids are positions in page order starting at 1. For example, three links
                // get "1", "2" and "3".
                int i = 1;
                for (org.jsoup.nodes.Element chapterLink : userListOptions) {
                    String chap_url = chapterLink.attr("href");
                    String chap_name = chapterLink.text();
                    String chapId = String.valueOf(i);
                    stmt.bindString(1,chapId);
                    // Every "Chapter " in the link text is removed, then "#" and the href are
                    // appended. For example, text "Chapter 12" with href "h" is stored as "12#h".
                    stmt.bindString(2,chap_name.replace("Chapter ","") + "#" + chap_url);
                    stmt.bindString(3,mangaHiddenId);
                    stmt.bindString(4,lastUpdated);
                    stmt.execute();
                    stmt.clearBindings();
                    i++;
                }

                // Success is marked only after every link is inserted, so an exception mid-loop
                // rolls back all inserts while the earlier delete stays.
                db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    db.close();
                }
            }
            } catch (IOError | Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainFragmentDetailSekte.this,"server is busy, please try again later",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }


        }
    }

    /**
     * Removes every stored chapter row of one manga, with the id passed as a bound argument. An
     * SQLException is swallowed. Here it runs on the worker thread.
     */
    public void deleteChapters(String mangaId) {
        db = databaseHandler.getWritableDatabase();
        try {
            db.execSQL("delete from " + "userChapterSekte" + " where ihiddenkomik = ?", new Object[]{mangaId});
        } catch (SQLException e){

        }
        db.close();
    }

    /**
     * These lists are static, so they are shared by every instance of this activity and outlive
     * it. onCreate clears them each time.
     */
    static ArrayList<String> pageTitles = new ArrayList<>();
    static ArrayList<String> pageUrls = new ArrayList<>();
    static ArrayList<String> pageHrefs = new ArrayList<>();
    static ArrayList<String> pageLabels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fragment_detail);

        nativeBannerAd = new NativeBannerAd(MainFragmentDetailSekte.this, getResources().getString(R.string.fb_ads_native_banner));
        // The listener is attached before loadAd, and onAdLoaded ignores any ad that is not the
        // current field.
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                showNativeAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeBannerAd.loadAd();

        pageUrls.clear();
        pageTitles.clear();
        pageHrefs.clear();
        pageLabels.clear();

        // Captured once, so every chapter row from this load gets the same timestamp.
        lastUpdated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        requestQueue = Volley.newRequestQueue(this);
        databaseHandler = new ChapterSekteDbHelper(context);
        chapIino = new ChapterSekteDbHelper(context);
        prefs = getSharedPreferences("getmaids", MODE_PRIVATE);
        admobBanned = prefs.getBoolean("admob_banned", true);
        bannerAdId = prefs.getString("detail_banner", "atas");
        interAdId = prefs.getString("detail_inter", "atas");
        isPlugin = prefs.getBoolean("isPlugin", true);
        loadingBar = findViewById(R.id.loading);
        mangaHiddenId = getIntent().getStringExtra("mangaHidden");
        mangaTitle = getIntent().getStringExtra("mangaJudul");
        // String concatenation turns a null mangaHiddenId into the text "null" in the URL.
        mangaUrl = decodeBase64("aHR0cHM6Ly9zZWt0ZWtvbWlrLmNvbS9tYW5nYS8=")+mangaHiddenId+"/";
        this.getSupportActionBar().setTitle(mangaTitle);
        this.getSupportActionBar().setSubtitle("Sektekomik - Indonesia");

        activeFlag = 1;

        // The task runs through AsyncTask's default serial executor.
        new ChapterFetchTask().execute(mangaUrl);

    }

    @Override
    public void onBackPressed () {
        if (activeFlag != 0) {
            if (requestQueue != null) {
                requestQueue.cancelAll("TAG");
                finish();
            }
            finish();
        }

    }

    @Override
    public void onDestroy() {
        // Nulling the field makes a late onAdLoaded return early.
        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            nativeBannerAd = null;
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
        refresh();
    }

    private void refresh() {
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loadedState == 1) {
            requestQueue.cancelAll("TAG");
        }
    }
}
