/*
 * Shows one manga's detail screen for the French source. onCreate reads the manga id and title
 * from the launching intent, starts loading a native banner ad, and posts the id with a stored
 * hash to an API address through Volley. When the JSON reply arrives, the callback in onCreate
 * replaces that manga's rows in the userChapterFrench table and builds a two-tab pager whose
 * fragments get the same id and title as arguments. A null reply or a JSON error shows a toast and
 * closes the screen. deleteChapters closes the shared database field before the insert step
 * reopens it, so the two run strictly one after the other.
 */
package com.briretor.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

public class MainFragmentDetailFrench extends AppCompatActivity {
    // loading bar
    ProgressBar loadingBar;
    // Facebook Ad
    private NativeBannerAd bannerAd;
    /**
     * adContainer and adView are set only once an ad has loaded and showNativeBannerAd has run.
     */
    private NativeAdLayout adContainer;
    private LinearLayout adView;
    // detail banner preference
    String bannerId;
    // database
    private ChapterFrenchDbHelper cacheDbHelper;
    /**
     * chapterDbHelper backs both deleteChapters and the insert in onCreate; each gets a writable
     * database into the shared database field and closes it when done.
     */
    private ChapterFrenchDbHelper chapterDbHelper;
    private ChapterFrenchDbHelper historyDbHelper;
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
    // nothing to refresh on resume
    private void resumeUpdate() {
    }
    // request queue
    com.android.volley.RequestQueue requestQueue;
    // volley string request
    com.android.volley.toolbox.StringRequest request;
    // hashId from preferences
    String hashId;
    // is data loaded ?
    int dataLoaded = 0;
    // back press only finishes once initialized
    int initialized = 0;
    // preferences
    boolean pluginEnabled;
    boolean admobBanned;
    // init pretty time
    final PrettyTime prettyTime = new PrettyTime();
    // api url
    String apiUrl;
    // request parameter name for hashId
    String keyName;


    /**
     * Binds a loaded banner to a freshly inflated layout. The ad is unregistered first so it can
     * be registered again, the layout is inflated with attachToRoot false and then added to the
     * container by hand, and the AdChoices view replaces whatever the choices container held. The
     * icon view is passed to registerViewForInteraction as the ad icon.
     */
    private void showNativeBannerAd(NativeBannerAd nativeBannerAd){
        nativeBannerAd.unregisterView();

        adContainer = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(MainFragmentDetailFrench.this);
        adView = (LinearLayout)  inflater.inflate(R.layout.native_banner_new, adContainer, false);
        adContainer.addView(adView);

        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(MainFragmentDetailFrench.this, nativeBannerAd, adContainer);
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
        // INVISIBLE rather than GONE keeps the button's space in the row when the ad has no call
        // to action.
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
    // callback for the loaded chapter data
    public interface JsonCallback {
        /**
         * Called with a parsed response, or with null when the request fails; a body that is not
         * valid JSON never reaches it.
         */
        void onLoaded(JSONObject komik);
    }
    /**
     * Posts the manga id and the hash to apiUrl and hands the parsed JSON to callback. Request
     * failures are reported to callback as null.
     */
    public void fetchChapters(final JsonCallback callback) {
        // The body arrives as text and is parsed here; on a JSONException the callback is not
        // called, so the loading bar stays up and the screen stays open.
        request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, apiUrl, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String komik) {
                try {
                    JSONObject response = new JSONObject(komik);
                    callback.onLoaded(response);
                } catch (JSONException e) {
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // Null makes the onCreate callback show the busy toast and finish the screen.
                callback.onLoaded(null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields: "manga" carries the intent's id, and the field named by
                // keyName carries the stored hash, which is null when that preference was never
                // written.
                Map<String, String> params_request = new HashMap<String, String>();
                params_request.put("manga", mangaHidden);
                params_request.put(keyName, hashId);
                return params_request;
            }

            @Override
            public com.android.volley.Request.Priority getPriority() {
                return com.android.volley.Request.Priority.HIGH;
            }
        };

        // A maximum retry count of -1 means Volley makes no second attempt, so the first failure
        // goes straight to the error listener.
        request.setRetryPolicy((new com.android.volley.DefaultRetryPolicy(0, -1, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)));
        // The tag lets onBackPressed and onStop cancel this request with cancelAll.
        request.setTag("TAG");
        requestQueue.add(request);
    }
    // delete the stored chapters of a manga
    public void deleteChapters(String id) {
        // Opens its own writable handle into the shared field and closes it at the end, so the
        // insert step in onCreate must reopen the database afterwards.
        database = chapterDbHelper.getWritableDatabase();
        try {
            // The id is bound as a parameter rather than placed in the SQL text; an SQLException
            // is ignored and the database is still closed.
            database.execSQL("delete from userChapterFrench where ihiddenkomik=?", new Object[]{id});
        }catch (SQLException e) {
        }
        database.close();
    }
    // if back pressed
    @Override
    public void onBackPressed() {
        // Back is ignored until onCreate has set initialized; after that, tagged requests are
        // cancelled before the screen finishes, so a late reply is not delivered to the callback.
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
        // keyName is the name of the form field that carries hashId in fetchChapters.
        keyName = new ApiUrlProvider().decryptValueN(context.getPackageName());
        // create Facebook native banner
        bannerAd = new NativeBannerAd(this, this.getResources().getString(R.string.fb_ads_native_banner));
        bannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) { }
            @Override
            public void onError(Ad ad, AdError adError) { }
            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores a load that arrives after onDestroy has cleared bannerAd, or one that
                // belongs to another ad object.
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
        // volley request_queue
        requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
        // sqlite database helpers
        cacheDbHelper = new ChapterFrenchDbHelper(context);
        chapterDbHelper = new ChapterFrenchDbHelper(context);
        historyDbHelper = new ChapterFrenchDbHelper(context);
        // prefs
        prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        // preferences get set
        hashId = prefs.getString("hashId", null);
        bannerId = prefs.getString("detail_banner", "atas");
        interstitialId = prefs.getString("detail_inter", "atas");
        pluginEnabled = prefs.getBoolean("isPlugin", true);
        admobBanned = prefs.getBoolean("admob_banned", true);
        // loading bar
        loadingBar = findViewById(R.id.loading);
        mangaHidden = getIntent().getStringExtra("mangaHidden");
        mangaTitle = getIntent().getStringExtra("mangaJudul");
        // get apiUrl
        apiUrl = new ApiUrlProvider().decryptValueR(context.getPackageName());
        getSupportActionBar().setTitle(mangaTitle);
        getSupportActionBar().setSubtitle("Français");
        // Set before the fetch starts, so back presses during the load cancel it.
        initialized = 1;
        fetchChapters(new JsonCallback() {
            @Override
            public void onLoaded(JSONObject komik) {
                if (komik != null) {
                    // chapters as JSONObject
                    // delete old data if exists
                    deleteChapters(mangaHidden);
                    try {
                        JSONArray jsonArray = komik.getJSONArray("komik");
                        if (jsonArray.length() == 0) {
                            Toast.makeText(context, "This Request Has no Chapter, Sorry for that", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            database = chapterDbHelper.getWritableDatabase();
                            database.beginTransaction();
                            try {
                            // INSERT OR REPLACE overwrites a row that collides with a unique
                            // constraint instead of failing; the statement is compiled once and
                            // rebound for each chapter.
                            SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO userChapterFrench (ino,ihiddenchapter,ihiddenkomik,iwaktu) VALUES (?,?, ?, ?)");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject chapters = jsonArray.getJSONObject(i);
                                    // The timestamp is taken per row, so rows written across a
                                    // second boundary get different iwaktu values.
                                    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                                    // The reply's id goes to ino and its hidden_chapter to
                                    // ihiddenchapter, whatever the local names say; for example
                                    // {"id":"7","hidden_chapter":"abc"} stores ino 7 and
                                    // ihiddenchapter abc.
                                    String hidden = chapters.getString("id");
                                    String id = chapters.getString("hidden_chapter");
                                    stmt.bindString(1, hidden);
                                    stmt.bindString(2, id);
                                    stmt.bindString(3, mangaHidden);
                                    stmt.bindString(4, date);
                                    stmt.execute();
                                    stmt.clearBindings();
                                }
                                // Without this call endTransaction rolls back, so a JSONException
                                // in the middle of the loop discards every row from this reply.
                                database.setTransactionSuccessful();
                            }
                            } finally {
                                database.endTransaction();
                                database.close();
                            }
                        }
                        // hide loading bar
                        loadingBar.setVisibility(View.GONE);
                        dataLoaded = 1;
                        // viewpager adapter
                        ViewPager viewPager = findViewById(R.id.pager);
                        TabLayout tabLayout = findViewById(R.id.tabs);
                        // The fragments passed to addFragment set the page count and the tab
                        // titles; getItem builds fresh ones for pages 0 and 1.
                        FrenchTabPagerAdapter adapter = new FrenchTabPagerAdapter(getSupportFragmentManager());
                        adapter.addFragment(new MangaDetailFragment(), "Détails");
                        adapter.addFragment(new ChapterListFragment4(), "Chapitres");
                        viewPager.setAdapter(adapter);
                        tabLayout.setupWithViewPager(viewPager);
                        // Returning here skips the busy toast below, which is reached only for a
                        // null reply or a JSON error.
                        return;
                    } catch (JSONException e) {
                    }
                }
                Toast.makeText(context, "server is busy, please try again later", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
    @Override
    public void onDestroy() {
        // Clearing bannerAd makes a late onAdLoaded return early.
        if (bannerAd != null) {
            bannerAd.unregisterView();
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
        // Before the data is loaded, the fetch keeps running while the screen is in the
        // background, so the reply can still be stored.
        if (dataLoaded == 1) {
            requestQueue.cancelAll("TAG");
        }
    }
    // view pager adapter
    class FrenchTabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public FrenchTabPagerAdapter(FragmentManager fm) {
            // Only the visible page's fragment is moved to the resumed state; the other pages stay
            // started.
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
            // Pages 0 and 1 get new fragments carrying the manga id and title; any further page
            // falls back to the instance stored by addFragment.
            Bundle bundle = new Bundle();
            Fragment fragment;
            switch (position){
                case 0 : {
                    bundle.putString("mangaHidden", mangaHidden);
                    bundle.putString("mangaJudul", mangaTitle);
                    fragment = new MangaDetailFragment();
                    fragment.setArguments(bundle);
                    return fragment;
                }
                case 1 : {
                    bundle.putString("mangaHidden", mangaHidden);
                    bundle.putString("mangaJudul", mangaTitle);
                    fragment = new ChapterListFragment4();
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
            // Titles follow addFragment order, so they must be added in the same order as the
            // pages that getItem builds.
            return titles.get(position);
        }
    }
}
