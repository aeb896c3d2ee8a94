/*
 * Shows manga summaries as grid rows with one native ad slot, and can load thumbnails through an
 * image proxy. getItemViewType uses isAdPosition to pick an ad frame or a manga row in
 * onCreateViewHolder. The manga branch also configures the image loader and reads the cdnEnabled
 * preference that onBindViewHolder later uses to choose the thumbnail URL. The filter searches
 * mangaList by title and swaps in filteredList, which every position-based method reads. Clicking
 * a manga row starts MainFragmentDetailKc with that row's title and hidden id.
 */
package com.briretor.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * Grid adapter over a title-filterable manga list. Position 6 is an ad row when it holds the
 * "ads_7" placeholder, and thumbnails can go through an image proxy.
 */
public class KcMangaAdapter extends RecyclerView.Adapter<KcMangaAdapter.KcMangaViewHolder> implements Filterable{
    /**
     * Used to inflate rows, read preferences, show filter toasts and start the detail activity.
     */
    Context context;
    /**
     * The list given to the constructor; every search runs over it, so an empty search brings back
     * all items.
     */
    ArrayList<MangaSummary> mangaList;
    /**
     * Read by item count, view type, binding and clicks. It is the same object as mangaList until
     * a filter result replaces it.
     */
    ArrayList<MangaSummary> filteredList;
    LayoutInflater inflater;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions displayOptions;
    ImageLoaderConfiguration imageLoaderConfig;
    /**
     * Opened when a manga holder is created; the file name "getmaids" must match wherever
     * "cdn_komikcast" is written.
     */
    SharedPreferences preferences;
    /**
     * Set when a manga holder is created and read by every bind to pick the proxied or direct
     * thumbnail URL. A preference change shows only after a new manga holder is created, and it
     * defaults to true when the key is missing.
     */
    boolean cdnEnabled;
    /**
     * Formats parsed release times as relative phrases.
     */
    PrettyTime p = new PrettyTime();
    /**
     * A single ad object per adapter; every ad holder reuses it and triggers another load.
     */
    private NativeAd nativeAd;
    private NativeAdLayout adLayout;
    private LinearLayout adContainer;
    MediaView adMediaView;

    /**
     * Keeps the caller's list without copying it. The ad is only constructed here and loads when
     * the first ad holder is created.
     */
    public KcMangaAdapter(Context context, ArrayList<MangaSummary> mangaList){
        this.context = context;
        this.mangaList = mangaList;
        this.filteredList = mangaList;
        inflater = LayoutInflater.from(context);
        nativeAd = new NativeAd(context, context.getResources().getString(R.string.fb_ads_native));
    }

    /**
     * viewType 0 comes from getItemViewType for the ad slot; any other value builds a manga row.
     */
    @NonNull
    @Override
    public KcMangaViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        //create view holder

        if (viewType == 0) {

            // Returned empty; onAdLoaded fills this frame later, and the listener captures it.
            final View nativeAdFrame = inflater.inflate(R.layout.native_ad_frame, parent, false);
                    // Each ad holder creation installs a new listener on the shared NativeAd, so
                    // the latest frame is the one that gets filled.
                    nativeAd.setAdListener(new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError error) {
                            // Ad error callback
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Only handle the ad this adapter requested
                            if (nativeAd == null || nativeAd != ad) {
                                return;
                            }
                            // Unregister last ad
                            nativeAd.unregisterView();

                            adLayout = nativeAdFrame.findViewById(R.id.native_ad_container);
                            // Add the Ad view into the ad container.
                            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                            // attachToRoot is false, so the container gets adLayout's layout
                            // params but is attached by the explicit addView that follows.
                            adContainer = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, adLayout, false);
                            adLayout.addView(adContainer);

                            // Create native UI using the ad metadata.
                            LinearLayout adChoicesContainer = nativeAdFrame.findViewById(R.id.ad_choices_container);
                            AdOptionsView adOptionsView = new AdOptionsView(parent.getContext(), nativeAd, adLayout);
                            // Removing earlier children keeps a single options view when a new ad
                            // load fills the frame.
                            adChoicesContainer.removeAllViews();
                            adChoicesContainer.addView(adOptionsView, 0);
                            AdIconView nativeAdIcon = adContainer.findViewById(R.id.native_ad_icon);
                            TextView nativeAdTitle = adContainer.findViewById(R.id.native_ad_title);
                            adMediaView = adContainer.findViewById(R.id.native_ad_media);
                            TextView nativeAdSocialContext = adContainer.findViewById(R.id.native_ad_social_context);
                            TextView nativeAdBody = adContainer.findViewById(R.id.native_ad_body);
                            TextView sponsoredLabel = adContainer.findViewById(R.id.native_ad_sponsored_label);
                            Button nativeAdCallToAction = adContainer.findViewById(R.id.native_ad_call_to_action);
                            // Set the Text.
                            nativeAdTitle.setText(nativeAd.getAdvertiserName());
                            nativeAdBody.setText(nativeAd.getAdBodyText());
                            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                            // INVISIBLE keeps the button's space when the ad has no call to
                            // action.
                            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                            // Create a list of clickable views
                            List<View> clickableViews = new ArrayList<>();
                            clickableViews.add(nativeAdTitle);
                            clickableViews.add(nativeAdCallToAction);
                            // The container, media view and icon are passed as the ad's views;
                            // only the title and the button are registered for taps.
                            nativeAd.registerViewForInteraction(
                                    adContainer,
                                    adMediaView,
                                    nativeAdIcon,
                                    clickableViews);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Ad clicked callback
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Ad impression logged callback
                        }
                    });

                    // Request an ad
                    nativeAd.loadAd();
                    // The holder is handed to RecyclerView right away, and the ad content appears
                    // once onAdLoaded runs.
                    return new KcMangaViewHolder(nativeAdFrame);

        } else {

            // Everything in this branch, including loader setup and the preference read, repeats
            // for each manga holder created.
            View view = inflater.inflate(R.layout.item_manga_grid_today, parent, false);
            //image loader
            displayOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.NONE_SAFE)
                    .build();
            imageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
                    .threadPoolSize(3)
                    .threadPriority(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .defaultDisplayImageOptions(displayOptions)
                    .build();
            imageLoader.init(imageLoaderConfig);
            // A missing "cdn_komikcast" key reads as true, so the proxy is used by default.
            preferences = context.getSharedPreferences("getmaids", Context.MODE_PRIVATE);
            cdnEnabled = preferences.getBoolean("cdn_komikcast", true);
            return new KcMangaViewHolder(view);
        }
    }

    /**
     * Unparseable dates give 0, so PrettyTime measures from the 1970 epoch instead of failing.
     */
    public String formatDate(String dateStr) {
        long time = parseTimestamp(dateStr);
        return p.format(new Date(time));
    }

    @Override
    public void onBindViewHolder(@NonNull KcMangaViewHolder holder, int position) {
        // Ad rows are filled only by onAdLoaded, so binding skips them.
        if (isAdPosition(position))
        {
            return;
        } else {
            holder.title.setText(filteredList.get(position).getJudul());
            holder.chapter.setText(filteredList.get(position).getHiddenChapter());
            // The value from getRilis is parsed as a timestamp.
            holder.count.setText(formatDate(filteredList.get(position).getRilis()));
            // With the CDN enabled, load a resized copy of the thumbnail through the image proxy
            imageLoader.displayImage(cdnEnabled ? filteredList.get(position).getGambar().replace("https://", "https://i1.wp.com/") + "?w=130&h=130&quality=70" : filteredList.get(position).getGambar(), holder.thumbnail, displayOptions);

        }
    }

    /**
     * Only position 6 of the filtered list is an ad, when it holds the "ads_7" placeholder. Lists
     * shorter than 7 items have no ad row.
     */
    public boolean isAdPosition (int i) {
        // The && short-circuits, so get(6) runs only when position 6 exists. Because this reads
        // filteredList, a search that keeps the placeholder at another index, such as "ads_"
        // matching it alone at 0, binds it as a normal row.
        return i == 6 && filteredList.get(i).getJudul().equals("ads_7");
    }

    /**
     * Uses the default time zone and locale. A null, malformed or empty value is caught, printed
     * and yields 0; trailing text after the seconds is accepted, because parse(String) only needs
     * a matching prefix.
     */
    public long parseTimestamp (String timestamp) {
        long l = 0;

        try {
            Date date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timestamp);
            l = date.getTime();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return l;

    }

    @Override
    public int getItemViewType(int i) {
        // 0 routes to the ad branch of onCreateViewHolder and 1 to the manga branch.
        return isAdPosition(i) ? 0 : 1;
    }

    @Override
    public Filter getFilter() {
        // performFiltering runs on a worker thread and publishResults on the UI thread, so the
        // list swap and the toasts happen on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                //If there's nothing to filter on, return the original data for your list
                if(constraint == null || constraint.length() == 0) {
                    // The original list object comes back, placeholder included, so clearing the
                    // search restores every row.
                    results.values = mangaList;
                    results.count = mangaList.size();
                }
                else {
                    ArrayList<MangaSummary> filterResultsData = new ArrayList<>();

                    for(MangaSummary data : mangaList) {
                        // Both sides are lowercased with the default locale; for example "NAR"
                        // matches "Naruto". Titles must be non-null here.
                        if(data.getJudul().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filterResultsData.add(data);
                        }
                    }

                    results.values = filterResultsData;
                    results.count = filterResultsData.size();
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Positions, and so the ad slot, then count from the filtered result.
                filteredList = (ArrayList<MangaSummary>) results.values;
                notifyDataSetChanged();
                // One toast appears per result: the match count, or "Not Found" when the result is
                // empty.
                if (filteredList.size()>0) {
                    Toast.makeText(context, "" + filteredList.size(), Toast.LENGTH_LONG).show();
                }
                if (filteredList.size()==0) {
                    Toast.makeText(context, "Not Found", Toast.LENGTH_LONG).show();

                }
            }
        };
    }


    @Override
    public int getItemCount() {
        // After a search this counts only the matches, because it reads filteredList.
        return filteredList.size();
    }

    /**
     * Shared by ad frames and manga rows; both run the same lookups and get the click listener.
     */
    public class KcMangaViewHolder extends RecyclerView.ViewHolder {
        TextView title, count, chapter;
        ImageView thumbnail;

        public KcMangaViewHolder(@NonNull View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.title);
            count = (TextView)itemView.findViewById(R.id.count);
            chapter = (TextView)itemView.findViewById(R.id.chapter);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            // Ad frames get this listener too; the "ads_7" title check below stops them from
            // opening the detail screen.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A title of "ads_7" blocks navigation. Every other row opens the detail
                    // screen.
                    if (!filteredList.get(getAdapterPosition())
                            .getJudul()
                            .equals("ads_7")) {
                        // Each extra rereads getAdapterPosition at click time, so it follows the
                        // current filteredList.
                        Intent intent = new Intent(context, MainFragmentDetailKc.class);
                        // The detail screen reads the title as "mangaJudul" and the hidden id
                        // as "mangaHidden".
                        intent.putExtra(("mangaJudul"), filteredList.get(getAdapterPosition()).getJudul());
                        intent.putExtra(("mangaHidden"), filteredList.get(getAdapterPosition()).getHiddenKomik());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

}
