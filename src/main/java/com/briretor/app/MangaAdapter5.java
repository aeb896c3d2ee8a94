/*
 * Shows a list of manga summaries in a RecyclerView, with one optional native ad row, a title
 * filter and taps that open a detail screen. getItemViewType asks isAdPosition whether a row holds
 * the "ads_7" placeholder at index 6; onCreateViewHolder then either builds an ad frame and starts
 * loading the shared NativeAd, or inflates a grid item and sets up the image loader. Binding reads
 * from visibleItems, which starts as the same list object as items and is replaced by the filter's
 * results. The view holder's click handler reads the same visibleItems list.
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
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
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

public class MangaAdapter5 extends RecyclerView.Adapter implements Filterable {
    /**
     * Full list handed to the constructor; the filter always searches this list, never
     * visibleItems.
     */
    ArrayList<MangaSummary> items;
    /**
     * List the adapter counts, binds and clicks on; it begins as the same object as items, so the
     * two stay identical until a filter publishes a new list.
     */
    ArrayList<MangaSummary> visibleItems;

    SharedPreferences preferences;
    boolean cdnEnabled;

    /**
     * Process-wide loader singleton, configured on demand in createItemViewHolder.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Set when a normal item holder is created, so it exists before any non-ad row is bound.
     */
    DisplayImageOptions options;
    ImageLoaderConfiguration loaderConfig;

    PrettyTime prettyTime = new PrettyTime();
    LayoutInflater inflater;
    Context context;

    /**
     * ====================================================================================
     * START NATIVE ADS
     * ====================================================================================
     */
    private NativeAd nativeAd;
    private NativeAdLayout adLayout;
    private LinearLayout adContentView;
    LinearLayout adChoicesContainer;
    AdOptionsView adOptionsView;
    MediaView mediaView;
    /**
     * ====================================================================================
     * END NATIVE ADS
     * ====================================================================================
     */
    public MangaAdapter5(Context context, ArrayList<MangaSummary> manga){
        this.context = context;
        this.items = manga;
        this.visibleItems = this.items;

        inflater = LayoutInflater.from(this.context);

        // One NativeAd serves the whole adapter; each ad holder created later reloads this same
        // object.
        nativeAd = new NativeAd(context, context.getResources().getString(R.string.fb_ads_native));
    }

    public MangaAdapter5.ItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 comes from getItemViewType for the ad placeholder row; any other type gets a
        // normal grid item.
        if (viewType == 0) {
            final View adFrame = inflater.inflate(R.layout.native_ad_frame, parent, false);
            // The listener captures this adFrame and parent, so a later load fills the most
            // recently created ad frame.
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ignores callbacks for any ad object other than the current one, or after
                    // nativeAd has been cleared.
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }
                    // Unregister last ad
                    nativeAd.unregisterView();
                    // Add the Ad view into the ad container.
                    adLayout = adFrame.findViewById(R.id.native_ad_container);
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    // Inflate the Ad view.
                    adContentView =
                            (LinearLayout)
                                    inflater.inflate(
                                            R.layout.native_ad_layout, adLayout, false);
                    // The content view is appended to the container; nothing here clears the
                    // container before adding.
                    adLayout.addView(adContentView);

                    // Add the AdOptionsView
                    adChoicesContainer =
                            (LinearLayout) adFrame.findViewById(R.id.ad_choices_container);
                    adOptionsView =
                            new AdOptionsView(
                                    parent.getContext(),
                                    nativeAd,
                                    adLayout);
                    // Clearing first keeps a single options view in the choices container across
                    // reloads.
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);

                    // Create native UI using the ad metadata.
                    AdIconView nativeAdIcon = adContentView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = adContentView.findViewById(R.id.native_ad_title);
                    mediaView = adContentView.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext =
                            adContentView.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = adContentView.findViewById(R.id.native_ad_body);
                    TextView sponsoredLabel = adContentView.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction = adContentView.findViewById(R.id.native_ad_call_to_action);

                    // Set the Text.
                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    // INVISIBLE rather than GONE keeps the button's space in the layout when the
                    // ad has no call to action.
                    nativeAdCallToAction.setVisibility(
                            nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Create a list of clickable views
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);

                    // Register the ad views for interaction.
                    nativeAd.registerViewForInteraction(adContentView, mediaView, nativeAdIcon, clickableViews);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                }
            });

            // Loading is asynchronous; the holder below is returned with an empty frame that
            // onAdLoaded fills once the ad arrives.
            nativeAd.loadAd();



            return new ItemViewHolder(adFrame);
        }
        View view = inflater.inflate(R.layout.item_manga_grid_today, parent, false);

        // Images are kept in memory and on disk, and decoded as RGB_565, which uses two bytes per
        // pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();

        loaderConfig = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3).threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(options)
                .build();
        // Runs each time a normal holder is created, applying the config above to the shared
        // loader.
        imageLoader.init(loaderConfig);

        preferences = context.getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        // Flag read from the "getmaids" preferences, defaulting to true when the key is absent.
        cdnEnabled = preferences.getBoolean("cdn_komikcast", true);

        return new ItemViewHolder(view);
    }

    public String formatDate(String date){
        // A date that fails to parse gives 0, so the text becomes PrettyTime's phrase for the
        // epoch rather than an error.
        long timestamp = parseTimestamp(date);
        Date tmp = new Date(timestamp);
        return prettyTime.format(tmp);
    }

    public void bindViewHolder(ItemViewHolder holder, int i){
        // The ad occupies row 6, so its "ads_7" placeholder entry in visibleItems is not bound.
        if (isAdPosition(i)) {
            return;
        }
        // Shows the title, the chapter text and the relative release time, each read from the
        // entry at index i.
        holder.titleView.setText(visibleItems.get(i).getJudul());
        holder.chapterView.setText(visibleItems.get(i).getHiddenChapter());
        holder.countView.setText(formatDate(visibleItems.get(i).getRilis()));

        // Passes the options built in createItemViewHolder so that row images use those cache and
        // decode settings.
        imageLoader.displayImage(visibleItems.get(i).getGambar(), holder.thumbnailView, options);
    }

    // The row at position 6 shows the native ad when it holds the "ads_7" placeholder.
    public boolean isAdPosition(int position) {
        // A filtered list has no ad row unless the placeholder stays at index 6. A list with fewer
        // than 7 visible entries has no ad row.
        if (position == 6 && visibleItems.get(position).getJudul().equals("ads_7")) {
            return true;
        }
        return false;
    }

    /**
     * Expects the "yyyy-MM-dd HH:mm:ss" pattern read in the default time zone. Any parse failure,
     * a null string included, is caught here and returns 0.
     */
    public long parseTimestamp(String timestamp){
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date mDate = sdf.parse(timestamp);
            return mDate.getTime();
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public Filter getFilter(){
        // Matching is a case-insensitive substring test on the title. For example, "one" matches
        // "One Piece", and "ads" matches the "ads_7" placeholder, which can then land at any
        // index.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<MangaSummary> filteredItem = new ArrayList<>();
                // A null or empty query restores the original items list itself, not a copy.
                if(constraint == null || constraint.length() == 0){
                    results.values = items;
                    results.count = items.size();
                }else{
                    for(MangaSummary mnga : items){
                        if(mnga.getJudul().toLowerCase().contains(constraint.toString().toLowerCase())){
                            filteredItem.add(mnga);
                        }
                    }
                    results.values = filteredItem;
                    results.count = filteredItem.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the list that getItemCount, binding and clicks read.
                // notifyDataSetChanged then rebuilds every row, which also recomputes the ad row.
                visibleItems = (ArrayList<MangaSummary>) results.values;
                notifyDataSetChanged();

                if(visibleItems.size() > 0){
                    // Shows the number of matches as a toast, or "Not Found" when nothing matched.
                    Toast.makeText(context, ""+visibleItems.size(), Toast.LENGTH_LONG).show();
                }
                if(visibleItems.size() == 0){
                    Toast.makeText(context, "Not Found", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    @Override
    public int getItemCount() {

        return visibleItems.size();
    }

    /**
     * Serves both row kinds. In an ad frame the text and image lookups may find nothing, which is
     * harmless because binding returns early for the ad row.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, countView, chapterView;
        ImageView thumbnailView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            countView = itemView.findViewById(R.id.count);
            chapterView = itemView.findViewById(R.id.chapter);

            thumbnailView = itemView.findViewById(R.id.thumbnail);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Taps on the placeholder entry, including the ad frame's own row, do nothing.
                    if (!visibleItems.get(getAdapterPosition()).getJudul().equals("ads_7"))
                    {
                        // The detail screen receives the title and the hidden-komik value of the
                        // tapped entry as "mangaJudul" and "mangaHidden".
                        Intent i = new Intent(context, MainFragmentDetailSpanyol.class);
                        i.putExtra("mangaJudul", visibleItems.get(getAdapterPosition()).getJudul());
                        i.putExtra("mangaHidden", visibleItems.get(getAdapterPosition()).getHiddenKomik());
                        context.startActivity(i);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 0 marks the ad row and 1 any normal row, matching the branch in createItemViewHolder.
        return !isAdPosition(position) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast is valid because createItemViewHolder returns an ItemViewHolder for both view
        // types.
        ItemViewHolder mholder = (ItemViewHolder) holder;
        bindViewHolder(mholder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
