/*
 * Shows one manga's detail screen by loading its web page and storing its chapter list. onCreate
 * builds the page address from the intent's hidden id, starts a native banner ad load and queues a
 * single Volley GET for that page. The HTML reaches a callback that starts an AsyncTask. On a
 * worker thread the task deletes this manga's stored chapter rows and writes the ones parsed from
 * the page; then, on the main thread, it hides the spinner and builds two tabs whose fragments
 * receive the hidden id and title as arguments. A failed request or parse shows a message and
 * finishes, and the ready and chaptersLoaded flags gate back-press handling and the cancelling
 * done in onStop.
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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

public class MainFragmentDetailBacakomikco extends AppCompatActivity {
    /**
     * Created in onCreate; every request added here carries the tag "TAG", which onBackPressed and
     * onStop cancel by, and onDestroy stops the whole queue.
     */
    RequestQueue requestQueue;
    /**
     * Placement strings from the getmaids preferences, each defaulting to atas when its key is
     * unset.
     */
    String bannerAdPlacement, interstitialAdPlacement;
    /**
     * Field initializers run during construction, so this is the activity itself, used for toasts,
     * the request queue and the database helpers.
     */
    Context context = this;
    SharedPreferences preferences;
    ProgressBar loadingProgressBar;

    /**
     * Reads as true when the admob_banned key is absent.
     */
    boolean admobBanned;
    // chaptersLoaded is set once the request has answered, ready once onCreate has started it
    int chaptersLoaded = 0, ready = 0;
    /**
     * Reads as true when isPlugin is absent.
     */
    boolean pluginEnabled;
    /**
     * Shared by deleteChapters and the parse step, which each open, use and close it in turn; the
     * parse step reassigns it on the worker thread.
     */
    private SQLiteDatabase database;
    /**
     * Two helpers are built, but in this class only chapterDbHelper opens the database.
     */
    private ChapterBacakomikDbHelper chapterDbHelper, secondaryDbHelper;

    private void refreshOnResume() {
    }

    @Override
    public void onBackPressed() {
        // Back does nothing until onCreate has set ready; from then on it cancels the tagged
        // request, if the queue exists, and finishes.
        if (ready !=0) {
            if (requestQueue != null) {
                requestQueue.cancelAll("TAG");
                finish();
            }
            finish();
        }
    }

    final PrettyTime prettyTime = new PrettyTime();
    /**
     * Set once in onCreate and written into the iwaktu column of every inserted row, so all rows
     * from one load share the same timestamp.
     */
    String currentDate;

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        setContentView(R.layout.main_fragment_detail);

        // The ad load is started before the page request and runs on its own; its callbacks only
        // fill the banner container and do not touch the chapter flow.
        this.nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_ads_native_banner));
        this.nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Renders only the ad this activity still holds; onDestroy nulls the field, so a
                // callback arriving after destruction draws nothing.
                if (nativeBannerAd != null && nativeBannerAd == ad) {
                    showNativeBannerAd(nativeBannerAd);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        this.nativeBannerAd.loadAd();
        // These lists are static, so they are shared by every instance and outlive the previous
        // screen; clearing them here gives each screen empty lists.
        chapterLinks.clear();
        chapterTitles.clear();
        chapterIds.clear();
        chapterDates.clear();
        // Formatted in the default locale as year-month-day with 24-hour time to the second.
        this.currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        requestQueue = Volley.newRequestQueue(context);
        chapterDbHelper = new ChapterBacakomikDbHelper(context);
        secondaryDbHelper = new ChapterBacakomikDbHelper(context);
        preferences = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        admobBanned = preferences.getBoolean("admob_banned", true);
        bannerAdPlacement = preferences.getString("detail_banner", "atas");
        interstitialAdPlacement = preferences.getString("detail_inter", "atas");
        pluginEnabled = preferences.getBoolean("isPlugin", true);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading);
        // Both extras are null if the launching intent lacks them; a null hidden id becomes the
        // text null inside the page address.
        mangaHidden = getIntent().getStringExtra("mangaHidden");
        mangaTitle = getIntent().getStringExtra("mangaJudul");
        // The address is a Base64-decoded prefix followed by the hidden id and a slash, so a
        // hidden id abc yields prefix + "abc/".
        mangaUrl = decodeBase64("aHR0cHM6Ly9iYWNha29taWsuY28vbWFuZ2Ev") + this.mangaHidden + "/";
        getSupportActionBar().setTitle(this.mangaTitle);
        getSupportActionBar().setSubtitle("Bacakomikco - Indonesia");
        // Set just before the request is queued, so that back presses from here on cancel it.
        ready=1;
        fetchChapters(new ChapterResultCallback() {
            @Override
            public void onResult(String res) {
                if (res != null) {
                    // The HTML is passed as the single task parameter; the raw AsyncTask casts it
                    // back to String[] in doInBackground.
                    new BacakomikcoChapterLoadTask().execute(new String[]{res});
                } else {
                    Toast.makeText(context, "server is busy, please try again later", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }


    public interface ChapterResultCallback {
        void onResult(String s);
    }


    /**
     * Queues a GET for the manga page and hands the raw HTML to callback on the main
     * thread. On failure it shows a message and finishes instead of calling back.
     */
    public void fetchChapters(ChapterResultCallback callback) {
        this.volleyRequest = new StringRequest(Request.Method.GET,
                this.mangaUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callback.onResult(response);
                        // Set after the callback returns, so the parse task has already been
                        // started; from here on onStop cancels tagged requests.
                        chaptersLoaded = 1;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Server is busy, please try again later", Toast.LENGTH_SHORT).show();
                finish();
            }
        }) {
            @Override
            public Request.Priority getPriority() {
                // HIGH priority lets this request be taken ahead of lower-priority requests
                // waiting in the same queue.
                return Request.Priority.HIGH;
            }
        };
        // Zero initial timeout and -1 retries; Volley's retry check compares the retry count with
        // the maximum, so after the first failure 1 exceeds -1 and the error listener runs without
        // a second attempt.
        this.volleyRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        this.volleyRequest.setTag("TAG");
        requestQueue.add(this.volleyRequest);
    }

    /**
     * Raw AsyncTask: the framework overrides at the end cast their Object arguments and forward to
     * typed helpers, so parsing and storage run on a worker thread and tab building on the main
     * thread.
     */
    private final class BacakomikcoChapterLoadTask extends AsyncTask {

        // Replaces the stored chapters of this manga with the ones parsed from the page
        private void parseAndStoreChapters(String html) {
            // The delete commits on its own before the transaction begins, so if parsing or an
            // insert fails, this manga is left with no stored chapters.
            deleteChapters(mangaHidden);
                try {
                    org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(html);
                    // Both selectors match only spans whose class attribute equals dl or lchx
                    // exactly; the link and title lists are then paired by index.
                    org.jsoup.select.Elements chapterLinkElements = doc.select("span[class=dl] a");
                    org.jsoup.select.Elements chapterTitleElements = doc.select("span[class=lchx] a");
                    database = chapterDbHelper.getWritableDatabase();
                    database.beginTransaction();
                    try {
                    SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO userChapterBacakomikco (ino,ihiddenchapter,ihiddenkomik,iwaktu) VALUES (?,?, ?,?)");
                    // ino is a 1-based running number bound as text, so the first pair gets "1"
                    // and the second "2".
                    int count = 1;
                    // Stops at the shorter list: with 10 titles and 9 links only 9 rows are
                    // written and the last title is dropped.
                    for (int i = 0; i < chapterTitleElements.size() && i < chapterLinkElements.size(); i++) {
                        // A title of Chapter 12 with href /dl/?id=abc is stored as 12#abc; replace
                        // removes every occurrence, not only a leading one.
                        String link  = chapterLinkElements.get(i).attr("href").replace("/dl/?id=","");
                        String title = chapterTitleElements.get(i).text();
                        stmt.bindString(1, "" + count);
                        stmt.bindString(2, title.replace("Chapter ", "") + "#" + link);
                        stmt.bindString(3, mangaHidden);
                        stmt.bindString(4, currentDate);
                        stmt.execute();
                        // Clearing leaves the compiled statement ready for the next row's four
                        // bindings.
                        stmt.clearBindings();
                        count++;
                    }
                    // Reached only after every row is written; endTransaction in the finally block
                    // then commits, or rolls back all rows if an insert threw.
                    database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                        // After this close, the next user of the database has to reopen it through
                        // the helper, as deleteChapters does.
                        database.close();
                    }
                } catch (Exception | IOError e) {
                    // toast and finish must run on the main thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "server is busy, please try again later", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }

        }





        protected String runInBackground(String... url) {
            // Runs on the worker thread; the fixed return value only signals completion to
            // onPostExecute.
            parseAndStoreChapters(url[0]);
            return "Executed";
        }

        protected void reportProgress(Void... params) {
            super.onProgressUpdate(params);

        }

        /**
         * Runs on the main thread after the rows are written. result is "Executed" and is not
         * read. A screen that is finishing, or that the user has left, builds no tabs.
         */
        protected void showTabs(String result) {
            if (isFinishing()) {
                return;
            }
            // The spinner stays up through both the download and the storage step, since this runs
            // only after the rows are written.
            loadingProgressBar.setVisibility(View.GONE);
            ViewPager viewPager = findViewById(R.id.pager);
            // For positions 0 and 1 the instances passed to addFragment only set the tab count and
            // titles; getItem builds fresh fragments carrying arguments.
            SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new KomikcastDetailFragment(), "Detail");
            adapter.addFragment(new ChapterListFragment2(), "Chapter");
            viewPager.setAdapter(adapter);
            TabLayout tabLayout = findViewById(R.id.tabs);
            // Linking after setAdapter lets the tab layout take its labels from getPageTitle.
            tabLayout.setupWithViewPager(viewPager);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Volley delivered the HTML on the main thread; this method runs on the worker thread.
            return this.runInBackground((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.showTabs((String)result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            this.reportProgress((Void[])values);
        }
    }


    /**
     * Called from the worker thread at the start of the parse step; an SQL error while deleting is
     * ignored, and the database is closed in both cases.
     */
    public void deleteChapters(String komik) {
        this.database = this.chapterDbHelper.getWritableDatabase();
        try {
            this.database.execSQL("delete from userChapterBacakomikco where ihiddenkomik=?", new Object[]{komik});
        } catch (SQLException ignored) {
        }
        this.database.close();
    }



    @Override
    public void onDestroy() {
        // Unregistering detaches the ad from its views; nulling the field makes a late onAdLoaded
        // skip rendering.
        if (this.nativeBannerAd != null) {
            this.nativeBannerAd.unregisterView();
            this.nativeBannerAd = null;
        }

        if (requestQueue != null) {
            // Stopping halts the queue's dispatcher threads, so no further queued requests are
            // processed after destruction.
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
        refreshOnResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Before the page has answered, a stopped screen leaves its request running; after that,
        // the tagged request is cancelled.
        if (chaptersLoaded == 1) {
            requestQueue.cancelAll("TAG");
        }
    }


    static ArrayList<String> chapterTitles = new ArrayList<>();
    static ArrayList<String> chapterLinks = new ArrayList<>();
    static ArrayList<String> chapterIds = new ArrayList<>();
    static ArrayList<String> chapterDates = new ArrayList<>();
    /**
     * mangaHidden and mangaTitle come from the intent and are passed to each tab fragment;
     * mangaUrl is derived from mangaHidden.
     */
    String mangaUrl, mangaHidden, mangaTitle;
    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout nativeAdContainer;
    private LinearLayout nativeAdView;

    /**
     * Inflates the banner layout into the container, copies the ad's texts into its views and
     * registers the title and call-to-action button as clickable, with the icon view given to the
     * ad for its icon.
     */
    private void showNativeBannerAd(NativeBannerAd nativeBannerAd) {
        // Clears any earlier registration before the ad is bound to the newly inflated views.
        nativeBannerAd.unregisterView();
        nativeAdContainer = findViewById(R.id.native_banner_ad_container);
        nativeAdView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.native_banner_new, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);
        RelativeLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        // The options view is built for this ad and container and placed first in its slot, after
        // whatever was there is removed.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = nativeAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(nativeAdView, nativeAdIconView, clickableViews);

    }

    /**
     * Holds the most recently queued request and is reassigned on each fetchChapters call.
     */
    StringRequest volleyRequest;


    /**
     * Decodes Base64 and builds the string with the platform default charset; if UTF-8 were
     * unsupported, the empty array would give an empty string. Malformed Base64 makes
     * Base64.decode throw IllegalArgumentException, which reaches the caller.
     */
    private String decodeBase64(String value) {
        byte[] data = new byte[0];
        try {
            data = Base64.decode(value.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException ignored) {

        }
        return new String(data);
    }

    /**
     * Pairs each added fragment with a tab title; the count and titles come from the two lists,
     * while getItem creates new fragments for the first two positions.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            // Only the visible tab's fragment is
            // resumed.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        public void addFragment(Fragment fragment, String app_name) {
            this.fragments.add(fragment);
            this.titles.add(app_name);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 get new fragment instances carrying mangaHidden and mangaJudul;
            // any later position returns the added instance as it was added.
            Bundle args;
            Fragment fragment;
            switch (position) {
                case 0:
                    args = new Bundle();
                    fragment = new KomikcastDetailFragment();
                    break;
                case 1:
                    args = new Bundle();
                    fragment = new ChapterListFragment2();
                    break;
                default:
                    return this.fragments.get(position);
            }
            args.putString("mangaHidden", mangaHidden);
            args.putString("mangaJudul", mangaTitle);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }
    }


}
