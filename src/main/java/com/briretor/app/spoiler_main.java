/*
 * Shows a remote list of entries in a ListView and routes taps on them, with Audience Network ads
 * around the flow. onCreate starts a native banner load and an interstitial preload, configures
 * the shared image loader, then calls loadStations. loadStations sends one Volley GET to the
 * address kept in packageName, and the response's station array becomes MangaItem4 objects that
 * showItems hands to StationListAdapter. Tapping an entry either opens the spoiler activity or
 * offers a share/open-link dialog, and Back goes to aplikasi_lain; both paths show the
 * interstitial first when it has loaded.
 */
package com.briretor.app;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class spoiler_main extends AppCompatActivity {

    final Context context = this;
    JSONObject jsonObject = null;
    JSONArray jsonArray = null;
    RequestQueue requestQueue;
    JsonObjectRequest request;
    /**
     * packageName holds the request address that onCreate derives through ApiUrlProvider, not the
     * package name itself. It must be set before requestStations runs.
     */
    String cachedText = null, packageName;
    /**
     * This is 0 until a response has been parsed without a JSON error, then 1; onStop cancels
     * queued requests only in state 1.
     */
    int loadState = 0;
    ListView listView;
    /**
     * items holds the parsed entries. filteredItems holds the copies built in showItems and is the
     * list StationListAdapter actually shows.
     */
    private List<MangaItem4> items;
    private ArrayList<MangaItem4> filteredItems;
    private StationListAdapter adapter;
    ImageLoaderConfiguration loader;
    DisplayImageOptions options;
    ProgressBar loading;
    private final String TAG = spoiler_main.class.getSimpleName();
    private LinearLayout bannerView;
    SharedPreferences prefs;
    boolean admobBanned;
    private NativeAdLayout bannerContainer;
    private InterstitialAd interstitialAd;
    private NativeBannerAd nativeBannerAd;

    /**
     * requestStations uses this callback to hand the JSON response to loadStations for parsing.
     */
    public interface JsonResponseListener {
        void onResponse(JSONObject jsonObject);
    }

    /**
     * Fills the banner layout from the loaded ad's metadata and registers it for interaction. It
     * is called only from onAdLoaded, once the loaded ad is the current nativeBannerAd.
     */
    private void showNativeBanner(NativeBannerAd ad) {

        // Unregister last ad
        ad.unregisterView();

        // Add the Ad view into the ad container.
        bannerContainer = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        bannerView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, bannerContainer, false);
        bannerContainer.addView(bannerView);

        // Create native UI using the ad metadata.
        RelativeLayout adChoicesContainer = (RelativeLayout) bannerView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(spoiler_main.this, ad, bannerContainer);
        // Clearing the choices container before adding keeps exactly one AdOptionsView in it.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Set the Text.
        TextView nativeAdTitle = (TextView) bannerView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) bannerView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) bannerView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon = (AdIconView) bannerView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) bannerView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button respond to clicks; the icon view is passed
        // separately as the ad's icon.
        ad.registerViewForInteraction(bannerView, nativeAdIcon, clickableViews);
    }

    /**
     * Rebuilds filteredItems as copies of list and installs a new adapter. Volley delivers
     * responses on the main thread, where runOnUiThread runs the Runnable at once instead of
     * posting it.
     */
    private void showItems(final List<MangaItem4> list) {
        items = list;
        Runnable r = new Runnable() {

            @Override
            public void run() {
                try {
                    filteredItems = new ArrayList<MangaItem4>();
                    for (int index = 0; index < list.size(); index++) {
                        // Each copy converts all five fields with toString, so a null field throws
                        // NullPointerException. The catch below absorbs it and leaves the list
                        // without an adapter.
                        filteredItems.add(new MangaItem4(list.get(index).getName().toString(),
                                list.get(index).getUrl().toString(), list.get(index).getTag().toString(),
                                list.get(index).getImage().toString(), list.get(index).getInfo().toString()));
                    }

                    adapter = new StationListAdapter(spoiler_main.this, filteredItems);
                    listView.setAdapter(adapter);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        runOnUiThread(r);
    }

    protected void loadStations() {
        requestStations(new JsonResponseListener() {
            @Override
            public void onResponse(JSONObject responseObject) {
                // A missing station key, or any entry lacking name, tag, url, img or info, throws
                // JSONException and skips the rest. The spinner then stays up and loadState stays
                // 0. Note that url goes into MangaItem4's second argument and img into the fourth.
                if (responseObject != null) {

                    try {
                        items = new ArrayList<MangaItem4>();
                        JSONArray responseArray = responseObject.getJSONArray("station");
                        // An empty array skips showItems, but the lines below still mark the load
                        // done and swap the spinner for the empty list.
                        if (responseArray.length() > 0) {
                            for (int index = 0; index < responseArray.length(); index++) {
                                JSONObject item = responseArray.getJSONObject(index);
                                String name = item.getString("name");
                                String tag = item.getString("tag");
                                String url = item.getString("url");
                                String image = item.getString("img");
                                String live = item.getString("info");
                                items.add(new MangaItem4(name, url, tag, image, live));
                            }
                            // Populate the data into the template view using the data object
                            showItems(items);
                        }
                        loadState = 1;
                        loading.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds a new RequestQueue on every call and sends one GET to packageName. Success forwards
     * the JSON object to listener; any failure shows a busy-server toast and closes the activity.
     */
    public void requestStations(final JsonResponseListener listener) {

        // Get the RequestQueue
        requestQueue = null;
        request = null;
        requestQueue = Volley.newRequestQueue(context);

        request = new JsonObjectRequest(Request.Method.GET, packageName, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject value) {
                        listener.onResponse(value);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(spoiler_main.this.context, "Server Sibuk, Cobalah beberapa saat lagi!", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        // Zero initial timeout and -1 retries. Volley's retry check fails after the
        // first attempt, so there is exactly one try and any failure goes straight to the error
        // listener.
        request.setRetryPolicy((new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)));
        requestQueue.add(request);
    }

    @Override
    public void onBackPressed() {

        // Back shows the preloaded interstitial when it is ready and leaves for aplikasi_lain once
        // the ad is dismissed or fails. Without a loaded ad it leaves at once. Either way this
        // activity finishes rather than returning to the previous screen.
        if (interstitialAd.isAdLoaded()) {

            interstitialAd.show();

            interstitialAd.setAdListener(new InterstitialAdListener() {

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // The ad is released after dismissal; the activity finishes right after, so
                    // the ad is not needed again.
                    interstitialAd.destroy();
                    interstitialAd = null;
                    Intent intent = new Intent(spoiler_main.this, aplikasi_lain.class);
                    spoiler_main.this.startActivity(intent);
                    finish();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Intent intent = new Intent(spoiler_main.this, aplikasi_lain.class);
                    spoiler_main.this.startActivity(intent);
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
            Intent intent = new Intent(spoiler_main.this, aplikasi_lain.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spoiler_main);

        // The banner loads asynchronously. onAdLoaded below inflates it only while the callback's
        // ad is still the current nativeBannerAd, which onDestroy sets to null.
        nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_ads_native_banner));
        NativeAdListener nativeAdListener = new NativeAdListener() {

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
                // Inflate Native Banner Ad into Container
                showNativeBanner(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        // Request an ad
        nativeBannerAd.setAdListener(nativeAdListener);
        nativeBannerAd.loadAd();

        prefs = getSharedPreferences("getmaids", MODE_PRIVATE);
        admobBanned = prefs.getBoolean("admob_banned", true);

        ApiUrlProvider helper = new ApiUrlProvider();
        // decryptValueC turns the package name into the request address that requestStations uses.
        packageName = helper.decryptValueC(context.getPackageName());
        String banner = prefs.getString("spoiler_main_banner", "atas");

        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        // Preloading here lets onBackPressed and the list's tap handler check isAdLoaded later and
        // show the ad without waiting.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_ads_inter));
        interstitialAd.loadAd();

        getActionBar();
        getSupportActionBar().setTitle("Spoiler");

        // ImageScaleType.NONE decodes images at full size, unlike the NONE_SAFE options used by
        // RekomendasiAdapter2.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE)
                .build();

        com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context);
        loader = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(6)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(options)
                .build();
        // The loader singleton keeps the first configuration it receives, so this six-thread
        // config takes effect only if nothing initialised the loader earlier in the process.
        ImageLoader.getInstance().init(loader);
        // listView and loading must be found before loadStations, because the response callback
        // uses both. loadStations comes last so that packageName and the views are ready.
        listView = (ListView) findViewById(R.id.listView);
        loading = (ProgressBar) findViewById(R.id.loading);

        loadStations();
    }

    @Override
    public void onDestroy() {

        // Releases both ads and stops the queue so no pending response reaches the views after the
        // activity is gone.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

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

    /**
     * This is called from onResume, and its empty body means returning to the activity does not
     * reload the list.
     */
    private void refreshContent() {
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshContent();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancel every pending request once the list has loaded
        if (loadState == 1)
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
    }

    /**
     * Adapter over the copied entries. As an inner class it reaches the activity's options,
     * interstitialAd and finish, while its own items and context fields hide the activity's fields
     * of the same names.
     */
    public class StationListAdapter extends BaseAdapter {

        List<MangaItem4> items = null;
        Context context;
        ArrayList<MangaItem4> itemsCopy;

        public StationListAdapter(Context context, List<MangaItem4> list) {
            this.context = context;
            items = list;
            itemsCopy = new ArrayList<MangaItem4>();
            itemsCopy.addAll(list);
        }

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public Object getItem(int i) {

            return items.get(i);
        }

        @Override
        public long getItemId(int i) {

            // Returns the index of the first element equal to item i, which is i unless
            // MangaItem4's equals matches an earlier entry.
            return items.indexOf(getItem(i));
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ItemViewHolder holder;
            // A new row is inflated only when the ListView offers no recycled view. The holder
            // stored as the tag lets a recycled row skip the findViewById calls.
            if (view == null) {
                view = inflater.inflate(R.layout.aplikasi_lain_item, null, false);

                holder = new ItemViewHolder();
                holder.titleView = (TextView) view.findViewById(R.id.txt_name);
                holder.genreView = (TextView) view.findViewById(R.id.txt_genre);
                holder.imageView = (ImageView) view.findViewById(R.id.image);
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
            }

            holder.titleView.setText(items.get(position).getName());
            holder.genreView.setText(items.get(position).getTag());
            // Uses the activity's display options, so recycled rows clear their old image before
            // the new one loads.
            ImageLoader.getInstance().displayImage(items.get(position).getImage(), holder.imageView, options);
            // A new listener is set on each getView so the click acts on this row's position, not
            // the position the recycled view showed before.
            view.setOnClickListener(new View.OnClickListener() {
                Intent clickIntent = null;

                @Override
                public void onClick(View v) {
                    // Taps are routed by info and url. With info yes and an empty url, nothing
                    // happens. With info yes and a url containing spoiler, the spoiler activity
                    // opens. Every other entry falls through to the dialog; for example, info no
                    // with any url, or info yes with a url lacking spoiler, both reach it.
                    if (items.get(position).getInfo().equals("yes") && items.get(position).getUrl().equals(""))
                        return;
                    if (items.get(position).getInfo().equals("yes") && items.get(position).getUrl().contains("spoiler")) {

                        // Same pattern as onBackPressed: show the interstitial if it is loaded and
                        // open spoiler with this row's name and url once the ad is dismissed or
                        // fails; otherwise open it at once. The activity finishes in every case.
                        if (interstitialAd.isAdLoaded()) {

                            interstitialAd.show();

                            interstitialAd.setAdListener(new InterstitialAdListener() {

                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    interstitialAd.destroy();
                                    interstitialAd = null;
                                    Intent intent = new Intent(spoiler_main.this, spoiler.class);
                                    intent.putExtra("judul", items.get(position).getName());
                                    intent.putExtra("link", items.get(position).getUrl());
                                    spoiler_main.this.startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    Intent intent = new Intent(spoiler_main.this, spoiler.class);
                                    intent.putExtra("judul", items.get(position).getName());
                                    intent.putExtra("link", items.get(position).getUrl());
                                    spoiler_main.this.startActivity(intent);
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
                            Intent intent = new Intent(spoiler_main.this, spoiler.class);
                            intent.putExtra("judul", items.get(position).getName());
                            intent.putExtra("link", items.get(position).getUrl());
                            spoiler_main.this.startActivity(intent);
                            finish();
                        }

                        return;
                    }

                    // The dialog's own index position2 picks the action, while position still
                    // names the tapped row.
                    final CharSequence[] items2 = {"Share", "Menuju Link"};
                    AlertDialog.Builder menuBuilder = new AlertDialog.Builder(spoiler_main.this);
                    menuBuilder.setTitle("Bantu Share aplikasi kami lainnya");
                    menuBuilder.setItems(items2, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int position2) {

                            switch (position2) {

                                case 0:
                                    String title = items.get(position).getName();
                                    Intent i = new Intent();
                                    i.setAction(Intent.ACTION_SEND);
                                    i.putExtra(Intent.EXTRA_SUBJECT, title);
                                    // The shared text is the name, a blank line, the tag, a blank
                                    // line, then the url.
                                    i.putExtra(Intent.EXTRA_TEXT, items.get(position).getName()
                                            + "\n\n"
                                            + items.get(position).getTag()
                                            + "\n\n"
                                            + items.get(position).getUrl());
                                    i.setType("text/plain");
                                    startActivity(Intent.createChooser(i, "Share using"));
                                    break;

                                case 1:
                                    // startActivity throws ActivityNotFoundException when no
                                    // installed app can view this url; the choice is then ignored.
                                    Uri webpage = Uri.parse(items.get(position).getUrl());
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(webpage);
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException ex) {
                                        ex.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    });
                    menuBuilder.show();
                }
            });

            return view;
        }

        public class ItemViewHolder {
            TextView titleView, genreView;
            ImageView imageView;
        }

    }
}
