/*
 * Shows one manga's detail screen by requesting its chapter list as JSON and storing it. onCreate
 * starts a native banner ad load, reads a stored hash id and queues a single Volley POST carrying
 * the manga id and that hash. The JSON answer is handled entirely on the main thread: the callback
 * deletes this manga's stored chapter rows, inserts one row per entry of the komik array inside a
 * transaction, then hides the spinner and builds two tabs. A network error reaches the callback as
 * null, which shows a message and finishes, and the ready and chaptersLoaded flags gate back-press
 * handling and the cancelling done in onStop.
 */
package com.briretor.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

public class MainFragmentDetailEnglish extends AppCompatActivity {
    RequestQueue requestQueue;
    /**
     * Placement strings from the getmaids preferences, each defaulting to atas when its key is
     * unset.
     */
    String detailBannerAdPlacement, detailInterAdPlacement;
    Context context = this;
    SharedPreferences preferences;
    ProgressBar loadingProgressBar;

    /**
     * Reads as true when the admob_banned key is absent.
     */
    boolean admobBanned;
    // chaptersLoaded is set once the chapters are shown, ready once onCreate has started the request
    int chaptersLoaded = 0, ready = 0;
    /**
     * Reads as true when isPlugin is absent; it decides whether the hidden manga ids from the
     * server are Base64-decoded before storing.
     */
    boolean pluginEnabled;
    private SQLiteDatabase database;
    /**
     * Two helpers are built, but in this class only chapterDbHelper opens the database.
     */
    private ChapterEnglishDbHelper chapterDbHelper, secondaryDbHelper;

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

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.main_fragment_detail);
        // Derived from the package name; fetchChapters uses it as the name of the POST field that
        // carries hashId.
        packageKey = (new ApiUrlProvider()).decryptValueN(context.getPackageName());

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

        requestQueue = Volley.newRequestQueue(context);
        chapterDbHelper = new ChapterEnglishDbHelper(context);
        secondaryDbHelper = new ChapterEnglishDbHelper(context);
        preferences = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        // Null when the hashId key is absent; it is sent as the value of the packageKey field.
        hashId = preferences.getString("hashId", null);
        detailBannerAdPlacement = preferences.getString("detail_banner", "atas");
        detailInterAdPlacement = preferences.getString("detail_inter", "atas");
        pluginEnabled = preferences.getBoolean("isPlugin", true);
        admobBanned = preferences.getBoolean("admob_banned", true);
        // Also derived from the package name, this is the address fetchChapters posts to.
        chapterUrl = (new ApiUrlProvider()).decryptValueH(context.getPackageName());

        loadingProgressBar = (ProgressBar) findViewById(R.id.loading);
        mangaHidden = getIntent().getStringExtra("mangaHidden");
        // Both extras are null if the launching intent lacks them; mangaHidden is both posted and
        // used as the key for deleting and storing rows.
        mangaTitle = getIntent().getStringExtra("mangaJudul");
        getSupportActionBar().setTitle(this.mangaTitle);
        getSupportActionBar().setSubtitle("Manganelo - English");
        // Set just before the request is queued, so that back presses from here on cancel it.
        this.ready = 1;
        fetchChapters(new EnglishChapterResultCallback() {
            @Override
            public void onResult(JSONObject res) {
                if (res != null) {
                    // The delete commits on its own before the transaction, so a JSONException
                    // while reading entries leaves this manga with no stored rows.
                    deleteChapters(mangaHidden);

                    try {
                        // All of this runs on the main thread, because Volley delivers the
                        // response there.
                        database = chapterDbHelper.getWritableDatabase();
                        database.beginTransaction();
                        try {
                        SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO userChapterEnglish (ino,ihiddenchapter,ihiddenkomik,iwaktu) VALUES (?,?, ?, ?)");
                        // A missing "komik" key throws JSONException, as does a missing id,
                        // hidden_chapter, hidden_komik or waktu in any entry. The transaction is
                        // ended, the catch below swallows it, and the tabs are never shown.
                        JSONArray jsonComicsArray = res.getJSONArray("komik");
                        // The commit happens only when the array has entries, but the transaction
                        // is ended and closed and the tabs are built either way.
                        if (jsonComicsArray.length() > 0) {
                            // Rows are written in array order, and ino takes the server's id
                            // rather than a running count.
                            for (int i = 0; i < jsonComicsArray.length(); i++) {
                                JSONObject jsonComicObject = jsonComicsArray.getJSONObject(i);
                                String komikId = jsonComicObject.getString("id");
                                String chapterHiddenLink = jsonComicObject.getString("hidden_chapter");
                                String mangaHiddenLink = jsonComicObject.getString("hidden_komik");
                                String date = jsonComicObject.getString("waktu");
                                stmt.bindString(1, komikId);
                                stmt.bindString(2, chapterHiddenLink);
                                // With pluginEnabled the hidden manga id is Base64-decoded before
                                // storing; otherwise it is stored as received.
                                stmt.bindString(3, decodeIfNeeded(mangaHiddenLink, pluginEnabled));
                                stmt.bindString(4, date);
                                stmt.execute();
                                // Clearing leaves the compiled statement ready for the next
                                // entry's four bindings.
                                stmt.clearBindings();
                            }
                            database.setTransactionSuccessful();
                        }
                        } finally {
                            database.endTransaction();
                            // After this close, the next user of the database has to reopen it
                            // through the helper, as deleteChapters does.
                            database.close();
                        }
                        loadingProgressBar.setVisibility(View.GONE);
                        // Set only after the rows are written, so onStop cancels tagged requests
                        // only once the chapters are in place.
                        chaptersLoaded = 1;
                        ViewPager viewPager = findViewById(R.id.pager);
                        // For positions 0 and 1 the instances passed to addFragment only set the
                        // tab count and titles; getItem builds other fragment classes with
                        // arguments.
                        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
                        adapter.addFragment(new MangaDetailFragmentIndonesia(), "Detail");
                        adapter.addFragment(new ChapterListFragment(), "Chapter");
                        viewPager.setAdapter(adapter);
                        TabLayout tabLayout = findViewById(R.id.tabs);
                        tabLayout.setupWithViewPager(viewPager);
                    } catch (JSONException ignored) {

                    }
                } else {
                    // Reached when the error listener passes null.
                    Toast.makeText(context, "server is busy, please try again later", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }


    public interface EnglishChapterResultCallback {
        void onResult(JSONObject json);
    }

    /**
     * Queues a POST and hands the parsed object to callback on the main thread.
     */
    public void fetchChapters(EnglishChapterResultCallback callback) {
        // StringRequest form-encodes the map from getParams as the POST body.
        this.volleyRequest = new StringRequest(Request.Method.POST, this.chapterUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // A body that is not a JSON object is dropped without a callback, so
                            // the spinner stays and no message is shown.
                            JSONObject jsonObject = new JSONObject(response);
                            callback.onResult(jsonObject);

                        } catch (JSONException ignored) {


                        }
                    }
                }, new Response.ErrorListener() {
            // A network failure is passed on as a null result, which shows a message and finishes.
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null);
            }
        }) {
            @Override
            public Request.Priority getPriority() {
                // HIGH priority lets this request be taken ahead of lower-priority requests
                // waiting in the same queue.
                return Request.Priority.HIGH;
            }

            @Override
            protected Map<String, String> getParams() {
                // Two form fields: manga with the hidden id, and a field named by packageKey
                // holding hashId.
                Map<String, String> params = new HashMap<String, String>();
                params.put("manga", mangaHidden);
                params.put(packageKey, hashId);
                return params;

            }
        };

        // Zero initial timeout and -1 retries; after the first failure the retry count 1 exceeds
        // -1, so the error listener runs without a second attempt.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        volleyRequest.setTag("TAG");
        requestQueue.add(volleyRequest);
    }

    /**
     * With plugin true, decodes value from Base64 and builds the result with the platform default
     * charset, so YWJj becomes abc; with plugin false the input is returned unchanged. Malformed
     * Base64 throws IllegalArgumentException to the caller.
     */
    public static String decodeIfNeeded(String value, boolean plugin) {
        if (plugin) {
            try {
                byte[] data = Base64.decode(value.getBytes("UTF-8"), Base64.DEFAULT);
                value = new String(data);
            } catch (UnsupportedEncodingException ignored) {
                // Reached only if UTF-8 encoding is unsupported, in which case the stored id
                // becomes empty.
                value = "";
            }
        }
        return value;
    }

    /**
     * Called on the main thread from the response callback; an SQL error while deleting is
     * ignored, and the database is closed in both cases.
     */
    public void deleteChapters(String komik) {
        this.database = this.chapterDbHelper.getWritableDatabase();
        try {
            this.database.execSQL("delete from userChapterEnglish where ihiddenkomik=?", new Object[]{komik});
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

        // Before the chapters are stored, a stopped screen leaves its request running; after that,
        // the tagged request is cancelled.
        if (chaptersLoaded == 1) {
            requestQueue.cancelAll("TAG");
        }
    }


    /**
     * chapterUrl and packageKey are derived from the package name, hashId comes from preferences,
     * and mangaHidden and mangaTitle come from the intent.
     */
    String chapterUrl, packageKey, hashId, mangaHidden, mangaTitle;
    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout nativeAdContainer;
    private LinearLayout nativeAdView;

    /**
     * Inflates the banner layout into the container, copies the ad's texts into its views and
     * registers the title and call-to-action button as clickable, with the icon view given to the
     * ad for its icon.
     */
    private void showNativeBannerAd(NativeBannerAd nativeBannerAd) {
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
     * Pairs each added fragment with a tab title; the count and titles come from the two lists,
     * while getItem creates new fragments for the first two positions.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm) {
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
            Bundle args;
            Fragment fragment;
            // Position 0 yields a new EnglishDetailFragment and position 1 a new
            // ChapterListFragment3, each carrying mangaHidden and mangaJudul; any later position
            // returns the added instance as it was added.
            switch (position) {
                case 0:
                    args = new Bundle();
                    args.putString("mangaHidden", mangaHidden);
                    args.putString("mangaJudul", mangaTitle);
                    fragment = new EnglishDetailFragment();
                    break;
                case 1:
                    args = new Bundle();
                    fragment = new ChapterListFragment3();
                    args.putString("mangaHidden", mangaHidden);
                    args.putString("mangaJudul", mangaTitle);
                    break;
                default:
                    return this.fragments.get(position);
            }
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }
    }
}
