/*
 * Shows the detail screen for one manga in Portuguese. onCreate starts a native banner ad load,
 * reads preferences and intent extras, and POSTs the manga id to a URL from ApiUrlProvider through
 * fetchDetail. On a reply, the manga's rows in userChapterPortugal are deleted and rebuilt from
 * the "komik" array in one transaction, and then a two-tab ViewPager is built. Its fragments get
 * the manga id and title as arguments. A null reply, a malformed reply or an empty array shows a
 * toast and finishes the activity. The request carries the tag "TAG" so onBackPressed and onStop
 * can cancel it, and onDestroy stops the queue.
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

public class MainFragmentDetailPortugal extends AppCompatActivity {
    /**
     * hashId comes from preferences and is sent under the field name packageKey. apiUrl and
     * packageKey are both derived from the package name in onCreate.
     */
    String hashId, mangaHiddenId, apiUrl, bannerAdId, interAdId, mangaTitle, packageKey;
    boolean admobBanned, isPlugin;
    ProgressBar loadingBar;
    Context context = this;
    /**
     * loadedState turns 1 only once the pager is built, and onStop checks it. onCreate sets
     * activeFlag to 1 before the fetch starts, and onBackPressed checks it.
     */
    int loadedState = 0, activeFlag = 0;
    final PrettyTime prettyTime = new PrettyTime();

    private SQLiteDatabase db;
    StringRequest detailRequest;
    SharedPreferences prefs;
    RequestQueue requestQueue;
    /**
     * Of these helpers, databaseHandler opens the writable database for both the delete and the
     * insert batch.
     */
    private ChapterPortugalDbHelper chapIino, databaseHandler, TampungChapDialog;

    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout nativeAdContainer;
    private LinearLayout nativeAdView;

    /**
     * Called from onAdLoaded only when the loaded ad is the current field. unregisterView drops
     * any earlier binding before a fresh layout is inflated into the container. The choices view
     * is inserted at index 0 after the container is cleared. The call-to-action button turns
     * INVISIBLE, keeping its space, when the ad has none. Only the title and that button are
     * registered as clickable, with the icon view passed separately.
     */
    private void showNativeAd(NativeBannerAd nativeBannerAd) {
        nativeBannerAd.unregisterView();

        nativeAdContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);

        LayoutInflater inflater = LayoutInflater.from(MainFragmentDetailPortugal.this);
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);

        RelativeLayout adChoicesContainer = (RelativeLayout) nativeAdView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(MainFragmentDetailPortugal.this, nativeBannerAd, nativeAdContainer);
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
     * getItem builds new fragments for positions 0 and 1 itself. The instances given to addPage
     * only set the page count and serve positions beyond 1.
     */
    class DetailPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public DetailPagerAdapter(FragmentManager supportFragmentManager) {
            // With this behaviour only the page on screen reaches the resumed state, and the other
            // pages stop at started.
            super(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        public void addPage(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override public int getCount() {
            return fragments.size();
        }

        /**
         * FragmentPagerAdapter keeps fragments it has already created by position, so this runs
         * only when a position has no fragment yet.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment frg;
            Bundle bundle;
            switch (position) {
                case 0:
                    //pass Bundle to your Fragments
                    bundle = new Bundle();
                    bundle.putString("mangaHidden", mangaHiddenId);
                    bundle.putString("mangaJudul", mangaTitle);
                    frg = new MangacanDetailFragment();
                    frg.setArguments(bundle);
                    return frg;
                case 1:
                    //pass Bundle to your Fragments
                    bundle = new Bundle();
                    bundle.putString("mangaHidden", mangaHiddenId);
                    bundle.putString("mangaJudul", mangaTitle);
                    frg = new ChapterListFragment6();
                    frg.setArguments(bundle);
                    return frg;
                default:
                    return fragments.get(position);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // generate title based on item position
            return titles.get(position);
        }

    }

    /**
     * onResult gets the parsed reply, or null when the request failed.
     */
    public interface DetailCallback {
        void onResult(JSONObject json);
    }

    /**
     * Posts the manga id to apiUrl and hands the parsed JSON to the callback on the main thread. A
     * non-JSON body never reaches the callback, so the loading bar stays up. A network error hands
     * the callback null.
     */
    public void fetchDetail(final DetailCallback callback) {

        detailRequest = new StringRequest(Request.Method.POST, apiUrl, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject hasil = new JSONObject(response);
                    callback.onResult(hasil);
                } catch (JSONException e){

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Form body: "manga" carries mangaHiddenId, and a field named by packageKey
                // carries hashId. hashId may be null when preferences lack "hashId".
                Map<String, String> parameters = new HashMap<>();
                parameters.put("manga", mangaHiddenId);
                parameters.put(packageKey, hashId);
            return parameters;
            }

            @Override
            public Request.Priority getPriority() {
                // HIGH priority lets this request leave the queue ahead of lower-priority ones.
                return Request.Priority.HIGH;
            }
        };
        detailRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag is what cancelAll("TAG") in onBackPressed and onStop matches.
        detailRequest.setTag("TAG");
        requestQueue.add(detailRequest);


    }


    /**
     * Removes every stored chapter row of one manga. The id is a bound argument, and the table
     * name is a fixed literal. An SQLException is swallowed, so the caller goes on as if the rows
     * were gone.
     */
    public void deleteChapters(String mangaId) {
        db = databaseHandler.getWritableDatabase();
        try {
            db.execSQL("delete from " + "userChapterPortugal" + " where ihiddenkomik = ?", new Object[]{mangaId});
        } catch (SQLException e){

        }
        db.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call for the loading bar, pager, tabs or
        // ad container.
        setContentView(R.layout.main_fragment_detail);

        ApiUrlProvider providers = new ApiUrlProvider();
        // The value becomes a form field name in getParams.
        packageKey = providers.decryptValueN(context.getPackageName());

        nativeBannerAd = new NativeBannerAd(MainFragmentDetailPortugal.this, getResources().getString(R.string.fb_ads_native_banner));
        // The listener is attached before loadAd so that onAdLoaded can fire into it.
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // After onDestroy nulls the field, or for an ad other than the current one, the
                // callback does nothing.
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

        // The queue must exist before fetchDetail, which adds the request to it.
        requestQueue = Volley.newRequestQueue(this);
        chapIino = new ChapterPortugalDbHelper(context);
        databaseHandler = new ChapterPortugalDbHelper(context);
        TampungChapDialog = new ChapterPortugalDbHelper(context);
        prefs = getSharedPreferences("getmaids", MODE_PRIVATE);
        hashId = prefs.getString("hashId", null);
        bannerAdId = prefs.getString("detail_banner", "atas");
        interAdId = prefs.getString("detail_inter", "atas");
        isPlugin = prefs.getBoolean("isPlugin", true);
        admobBanned = prefs.getBoolean("admob_banned", true);
        loadingBar = findViewById(R.id.loading);
        // mangaHiddenId is the SQL key, the POST field "manga" and a fragment argument.
        mangaHiddenId = getIntent().getStringExtra("mangaHidden");
        mangaTitle = getIntent().getStringExtra("mangaJudul");
        ApiUrlProvider apiUrlProvider = new ApiUrlProvider();
        apiUrl =apiUrlProvider.decryptValueQ(context.getPackageName());
        this.getSupportActionBar().setTitle(mangaTitle);
        this.getSupportActionBar().setSubtitle("Portuguese");

        activeFlag = 1;

        fetchDetail(new DetailCallback() {
            @Override
            public void onResult(JSONObject json) {

                if (json != null) {

                    // The old rows are deleted before the array is checked, so an empty "komik"
                    // list also leaves this manga with no rows.
                    deleteChapters(mangaHiddenId);

                            try {
                                // A missing "komik" key throws JSONException, which falls through
                                // to the toast and finish below.
                                JSONArray array = json.getJSONArray("komik");
                                if (array.length() == 0){
                                    Toast.makeText( context, "This Request Has no Chapter, Sorry for that", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    db = databaseHandler.getWritableDatabase();
                                    // All inserts share one transaction. If a row lacks "id" or
                                    // "hidden_chapter", the exception skips
                                    // setTransactionSuccessful and endTransaction rolls back every
                                    // insert. The earlier delete has already been applied.
                                    db.beginTransaction();
                                    try {
                                    // INSERT OR REPLACE lets a row that conflicts with a unique
                                    // key of the table overwrite the old row.
                                    SQLiteStatement stmt = db.compileStatement("INSERT OR REPLACE INTO userChapterPortugal (ino,ihiddenchapter,ihiddenkomik,iwaktu) VALUES (?,?, ?, ?)");

                                    if (array.length() > 0) {
                                        for (int i = 0; i < array.length() ; i++) {
                                            JSONObject object = array.getJSONObject(i);
                                            // The timestamp is taken per row, so rows from one
                                            // batch can differ by a second when the loop crosses a
                                            // second boundary.
                                            String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                                            String chapId = object.getString("id");
                                            String chapHidden = object.getString("hidden_chapter");

                                            stmt.bindString(1,chapId);
                                            stmt.bindString(2,chapHidden);
                                            stmt.bindString(3,mangaHiddenId);
                                            stmt.bindString(4,currentDateTimeString);
                                            stmt.execute();
                                            // Bindings are cleared so that each execute uses only
                                            // the values bound for that row.
                                            stmt.clearBindings();
                                        }

                                        db.setTransactionSuccessful();
                                    }
                                    } finally {
                                        // The transaction ends and the database closes even when
                                        // parsing throws.
                                        db.endTransaction();
                                        db.close();
                                    }

                                }

                                // The pager is built only after the chapter rows are written. The
                                // empty-array path also reaches here, after finish() has been
                                // requested, and builds no pager.
                                if (isFinishing()) {
                                    return;
                                }
                                // The loading bar hides and loadedState becomes 1, which lets
                                // onStop cancel tagged requests from now on.
                                loadingBar.setVisibility(View.GONE);
                                loadedState = 1;
                                ViewPager pager = (ViewPager) findViewById(R.id.pager);
                                DetailPagerAdapter adapter = new DetailPagerAdapter(getSupportFragmentManager());
                                // The tab titles come from these calls. Pages 0 and 1 are still
                                // built fresh in getItem with arguments.
                                adapter.addPage(new MangacanDetailFragment(),"Detalhes");
                                adapter.addPage(new ChapterListFragment6(),"Capítulos");
                                pager.setAdapter(adapter);

                                final TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
                                // The tabs take their labels from getPageTitle.
                                tabs.setupWithViewPager(pager);
                                // Returning here skips the error toast below.
                                return;
                            } catch (JSONException e) {

                            }

                    }
                    // missing or malformed response
                    Toast.makeText(MainFragmentDetailPortugal.this,"server is busy, please try again later",Toast.LENGTH_SHORT).show();
                    // Reached when json is null or any JSONException is caught.
                    finish();
            }
        });
    }

    @Override
    public void onBackPressed () {
        // Back closes the screen only when activeFlag is nonzero. A pending tagged request is
        // cancelled first.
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
        // Cancelling happens only on a loaded screen, so a fetch still running when the activity
        // stops keeps going and its reply is still handled.
        if (loadedState == 1) {
            requestQueue.cancelAll("TAG");
        }
    }
}
