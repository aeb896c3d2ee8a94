/*
 * Shows manga summaries in a RecyclerView grid with one native ad cell and a title filter. The
 * full list is kept in items and the visible one in filteredItems. Every position-based method
 * reads filteredItems. getItemViewType gives type 0 to the ad slot. For that type,
 * onCreateViewHolder builds an ad frame and starts an ad load; for the other type it builds a grid
 * cell that bindHolder fills. Tapping a cell that is not the ad opens the detail screen, passing
 * that item's title and getHiddenKomik value.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class MangaAdapter3 extends RecyclerView.Adapter implements Filterable {

    Context context;
    /**
     * Unfiltered source list. performFiltering always scans this list, so a new filter never
     * narrows an earlier filter's result.
     */
    ArrayList<MangaSummary> items;
    /**
     * Visible list. It starts as the same object as items, and publishResults replaces it with
     * each filter result.
     */
    ArrayList<MangaSummary> filteredItems;
    /**
     * Shared image loader. onCreateViewHolder passes imageLoaderConfig to its init for every
     * non-ad holder it creates.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Turns a Date into a phrase relative to now, used by formatDate.
     */
    PrettyTime prettyTime = new PrettyTime();

    LayoutInflater inflater;
    /**
     * Built in onCreateViewHolder for non-ad cells. bindHolder reads it, and binding only follows
     * creation, so it is set before any normal cell is bound.
     */
    DisplayImageOptions displayOptions;
    ImageLoaderConfiguration imageLoaderConfig;
    SharedPreferences prefs;
    /**
     * Read from preferences; it is true when the key is absent.
     */
    boolean cdnEnabled;

    /**
     * Views of the ad cell, assigned in onAdLoaded. The adapter has a single nativeAd, so every ad
     * frame shares them.
     */
    private NativeAdLayout adContainer;
    private LinearLayout adLayout;
    private NativeAd nativeAd;
    LinearLayout adChoicesContainer;
    AdOptionsView adOptions;
    MediaView mediaView;

    /**
     * Holds the four views of a grid cell. The ad frame is also wrapped in this class, so in that
     * case these lookups run against the ad layout.
     */
    public class MangaViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView countView;
        TextView chapterView;
        ImageView thumbnailView;

        public MangaViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            countView = itemView.findViewById(R.id.count);
            chapterView = itemView.findViewById(R.id.chapter);
            thumbnailView = itemView.findViewById(R.id.thumbnail);

            // getAdapterPosition is read at click time, so the click uses whatever item currently
            // sits at this cell's position in filteredItems.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ad frame uses this same holder and click listener. Its element is the
                    // "ads_7" placeholder, whose title opens no detail screen.
                    if (!filteredItems.get(getAdapterPosition()).getJudul().equals("ads_7")) {
                        Intent intent;
                        intent = new Intent(context, MainFragmentDetailPortugal.class);
                        intent.putExtra("mangaJudul", filteredItems.get(getAdapterPosition()).getJudul());
                        // The mangaHidden extra is filled from getHiddenKomik().
                        intent.putExtra("mangaHidden", filteredItems.get(getAdapterPosition()).getHiddenKomik());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Keeps the caller's list without copying, so changes to it appear in both items and
     * filteredItems until a filter runs.
     */
    public MangaAdapter3(Context context, ArrayList<MangaSummary> items) {
        this.context = context;
        this.items = items;
        this.filteredItems = items;
        this.inflater = LayoutInflater.from(context);

        // The ad is created with the placement string resource. It is only loaded once an ad
        // holder is created.
        nativeAd = new NativeAd(context, context.getResources().getString(R.string.fb_ads_native));


    }

    /**
     * Position 6, the seventh cell, is the ad slot when its element is the "ads_7" placeholder.
     * That element is counted in getItemCount but never bound, so it does not appear.
     */
    public boolean isAdPosition(int position) {
        // The index test runs first, so get(6) is only called at position 6. A list of fewer than
        // seven elements never reaches that call.
        return (position == 6 && filteredItems.get(position).getJudul().equals("ads_7"));
    }

    /**
     * Parses the string with parseTime and passes the millisecond result to PrettyTime, which
     * compares it with the current time.
     */
    public String formatDate(String timeString) {
        long time = parseTime(timeString);
        return prettyTime.format(new Date(time));
    }

    /**
     * Reads the "yyyy-MM-dd HH:mm:ss" pattern in the default time zone. A null or unparseable
     * string throws, the exception is caught, and 0 is returned, so formatDate then describes the
     * epoch instant.
     */
    public long parseTime(String timeString) {
        long time = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            time = formatter.parse(timeString).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MangaViewHolder holder;

        // viewType 0 comes only from getItemViewType, for the ad slot.
        if (viewType == 0) {
            final View fl = inflater.inflate(R.layout.native_ad_frame, parent, false);
            // The listener is set again on the single nativeAd each time an ad frame is created.
            // When the ad arrives, the frame captured as fl by the latest listener is the one that
            // gets filled.
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ignores callbacks for any ad other than this adapter's nativeAd.
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }
                    // Clears views registered by an earlier load before the new ones are
                    // registered below.
                    nativeAd.unregisterView();
                    adContainer = (NativeAdLayout) fl.findViewById(R.id.native_ad_container);

                    // Inflate the ad layout into the container
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    adLayout = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, adContainer, false);
                    // Each loaded callback adds one more adLayout to the container.
                    adContainer.addView(adLayout);

                    // Add the AdOptionsView
                    adChoicesContainer = (LinearLayout) fl.findViewById(R.id.ad_choices_container);
                    AdOptionsView adOptionsView = new AdOptionsView(parent.getContext(), nativeAd, adContainer);
                    adOptions = adOptionsView;
                    // Emptying the choices container first keeps exactly one options view in it.
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);

                    AdIconView nativeAdIcon = (AdIconView) adLayout.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = (TextView) adLayout.findViewById(R.id.native_ad_title);
                    mediaView = (MediaView) adLayout.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = (TextView) adLayout.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = (TextView) adLayout.findViewById(R.id.native_ad_body);
                    TextView sponsoredLabel = (TextView) adLayout.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction = (Button) adLayout.findViewById(R.id.native_ad_call_to_action);

                    // Set the Text.
                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    // INVISIBLE hides the button but keeps its space in the layout.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Create a list of clickable views
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);

                    // Register the Title and CTA button to listen for clicks.
                    nativeAd.registerViewForInteraction(
                            adLayout, mediaView, nativeAdIcon, clickableViews);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

            // Request an ad
            nativeAd.loadAd();

            holder = new MangaViewHolder(fl);
        } else {
            View view = inflater.inflate(R.layout.item_manga_grid_today, parent, false);
            // RGB_565 uses two bytes per pixel instead of four for ARGB_8888. Images are cached in
            // memory and on disk.
            displayOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE_SAFE)
                    .build();

            // Three loader threads, tasks handled first in first out, disk cache files named by
            // MD5 of the URI, and displayOptions as the default options.
            imageLoaderConfig = new ImageLoaderConfiguration
                    .Builder(context)
                    .threadPoolSize(3)
                    .threadPriority(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                    .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO)
                    .defaultDisplayImageOptions(displayOptions)
                    .build();

            imageLoader.init(imageLoaderConfig);
            // The preference is read on each non-ad holder creation, so a changed value is picked
            // up by later cells.
            prefs = context.getSharedPreferences("getmaids", Context.MODE_PRIVATE);
            cdnEnabled = prefs.getBoolean("cdn_komikcast", true);

            holder = new MangaViewHolder(view);
        }

        return holder;
    }

    public void bindHolder(MangaViewHolder holder, int position) {

        // The ad slot is left for onAdLoaded to fill, so it gets no text or image here.
        if (isAdPosition(position)) {
            return;
        }

        holder.titleView.setText(filteredItems.get(position).getJudul());
        holder.chapterView.setText(filteredItems.get(position).getHiddenChapter());
        // The relative time is taken from getRilis() and the chapter text from getHiddenChapter().
        holder.countView.setText(formatDate(filteredItems.get(position).getRilis()));
        imageLoader.displayImage(filteredItems.get(position).getGambar(), holder.thumbnailView, displayOptions);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns MangaViewHolder instances.
        bindHolder((MangaViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The count includes the placeholder element when present.
        return filteredItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: on a list whose seventh element is the placeholder, position 6 gives 0 and
        // every other position gives 1.
        if (isAdPosition(position)) {
            return 0;
        }

        return 1;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call. Android runs performFiltering on a worker thread and
        // publishResults on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<MangaSummary> tempList = new ArrayList<>();
                //constraint is the result from text you want to filter against.
                if (constraint != null && constraint.length() != 0) {
                    for (MangaSummary item : items) {
                        if (item.getJudul().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            tempList.add(item);
                        }
                    }

                    filterResults.count = tempList.size();
                    filterResults.values = tempList;
                } else {
                    // A null or empty constraint returns items itself, not a copy. This restores
                    // the original order and any placeholder at its original index.
                    filterResults.count = items.size();
                    filterResults.values = items;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the visible list, then redraws. Position 6 is the ad slot only when
                // the result holds the placeholder there.
                filteredItems = (ArrayList<MangaSummary>) results.values;
                notifyDataSetChanged();

                // The toast shows the number of matches.
                if (filteredItems.size() > 0) {
                    Toast.makeText(context, "" + filteredItems.size(), Toast.LENGTH_LONG).show();
                }

                // An empty result still clears the grid through notifyDataSetChanged above before
                // this toast.
                if (filteredItems.size() == 0) {
                    Toast.makeText(context, "Not Found", Toast.LENGTH_LONG).show();
                }
            }
        };
    }
}
