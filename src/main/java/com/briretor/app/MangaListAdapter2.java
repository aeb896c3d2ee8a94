/*
 * Binds MangaInfo rows into a RecyclerView grid cell showing title, last chapter, a PrettyTime
 * rendering of getRilis() and a thumbnail, with one slot given to a native ad. getItemViewType
 * asks isAdPosition which kind a position is, and onCreateViewHolder then builds either an ad
 * frame that loads the shared NativeAd, or a grid cell that configures the image loader and reads
 * the CDN flag. Every position-based method reads filteredList, which the search Filter swaps out,
 * while mangaList stays the full source. Tapping a row other than the placeholder opens
 * MangaDetailActivity.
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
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

/**
 * Grid adapter over MangaInfo items that puts a native ad at position 6 when it holds the "ads_7"
 * placeholder, and supports search through getFilter.
 */
public class MangaListAdapter2 extends RecyclerView.Adapter implements Filterable {
    /**
     * Used for the inflater, image loader configuration, preferences, toasts and starting
     * MangaDetailActivity.
     */
    Context context;
    /**
     * Full source list; every search scans it, and an empty query puts this same object back into
     * filteredList.
     */
    ArrayList<MangaInfo> mangaList;
    /**
     * The list on screen; publishResults replaces it as a whole rather than editing it.
     */
    ArrayList<MangaInfo> filteredList;
    /**
     * Process-wide singleton, configured in createMangaViewHolder before any grid cell is bound.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    PrettyTime prettyTime = new PrettyTime();
    /**
     * Assigned only when a grid cell holder is created.
     */
    SharedPreferences sp;
    LayoutInflater inflater;
    
    public MangaListAdapter2(Context context, ArrayList<MangaInfo> mangaList){
        this.context = context;
        this.mangaList = mangaList;
        // Both fields hold the same object, so changes to the caller's list show here until a
        // non-empty query replaces filteredList.
        this.filteredList = mangaList;
        inflater = LayoutInflater.from(context);
       
        
        // One NativeAd instance serves every ad holder; its placement id comes from the
        // fb_ads_native string resource.
        nativeAd = new NativeAd(context, context.getResources().getString(R.string.fb_ads_native));
        
        
    }

    @Override
    public int getItemViewType(int position) {
        // Only the ad position (see isAdPosition) gets the ad type (0); every other position,
        // including all of them in lists shorter than 7, gets the item type (1).
        return isAdPosition(position) ? 0 : 1;
    }
    
    
    
    
 

    /// ADS FACEBOOK
    private NativeAd nativeAd;
    /**
     * Looked up again from the inflated ad layout on each load and handed to
     * registerViewForInteraction.
     */
    MediaView mediaView;

    
    
    
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       // viewType comes from getItemViewType: 0 builds the ad frame, 1 a grid cell.
       return createMangaViewHolder(parent,viewType);
    }
    
    
    
    /**
     * These ad view references are adapter fields, so each onAdLoaded overwrites the ones from
     * earlier ad holders.
     */
    LinearLayout adChoicesContainer;
    AdOptionsView adOptionsView;
    private NativeAdLayout adContainer;
    private LinearLayout adLayout;
    
    
    /**
     * Each ad holder sets a new listener on the shared NativeAd and asks for a new load; each grid
     * holder rebuilds the image options and reads the CDN flag again.
     */
    public MangaViewHolder createMangaViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) { // Jika ini adalah posisi iklan
            View nativeBannerView = inflater.inflate(R.layout.native_ad_frame, parent, false);

            // This replaces the listener set for any earlier ad holder, so a loaded ad is laid out
            // only into the frame created most recently.
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {



                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (nativeAd == null || nativeAd != ad) {
                        // Only the current ad is shown
                        return;
                    }
                    // Unregister last ad
                    nativeAd.unregisterView();

                    // Setup the Native Ad
                     adContainer = (NativeAdLayout) nativeBannerView.findViewById(R.id.native_ad_container);
                     // addView below appends this layout; the container's existing children are
                     // left in place.
                     adLayout = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_layout, adContainer, false);
                    adContainer.addView(adLayout);

                    // Add the AdOptionsView
                     adChoicesContainer = (LinearLayout) nativeBannerView.findViewById(R.id.ad_choices_container);
                     adOptionsView = new AdOptionsView(parent.getContext(), nativeAd, adContainer);
                    // Clearing the slot first keeps a single AdOptionsView in it when the ad loads
                    // again.
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);

                    // Create native UI using the ad metadata.
                    AdIconView nativeAdIcon = adLayout.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = adLayout.findViewById(R.id.native_ad_title);
                    mediaView = adLayout.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = adLayout.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = adLayout.findViewById(R.id.native_ad_body);
                    TextView sponsoredLabel = adLayout.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction = adLayout.findViewById(R.id.native_ad_call_to_action);

                    // Set the Text.
                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    // INVISIBLE rather than GONE keeps the button's space in the layout when the
                    // ad has no call to action.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Register the Title and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);
                    // Only the title and call-to-action respond to taps; mediaView and the icon
                    // view are handed to the ad alongside them.
                    nativeAd.registerViewForInteraction(adLayout, mediaView, nativeAdIcon, clickableViews);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override


                public void onLoggingImpression(Ad ad) {

                }
            });
          

            // The load finishes later, so the holder is returned at once and filled in onAdLoaded.
            nativeAd.loadAd();
            // The ad frame is also wrapped in MangaViewHolder, so it gets the row click listener
            // too.
            return new MangaViewHolder(nativeBannerView);
        } else {
            View view = inflater.inflate(R.layout.item_manga_grid_today, parent, false);
            // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, which halves the memory
            // of decoded thumbnails; memory and disk caching avoid fetching images again when
            // cells are recycled.
            displayImageOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.NONE_SAFE)
                    .build();
            // Uses three loader threads in FIFO order and keeps one cached size per image in
            // memory; disk cache files are named by the MD5 of the image URI.
            imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context)
                    .threadPoolSize(3)
                    .threadPriority(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .defaultDisplayImageOptions(displayImageOptions)
                    .build();
            // displayImage in bindViewHolder depends on this call, and a grid holder is always
            // created before it is bound.
            imageLoader.init(imageLoaderConfiguration);
            
             // The getmaids preferences supply the CDN switch, and a missing key counts as on.
             sp = context.getSharedPreferences("getmaids", Context.MODE_PRIVATE);
            
            // The flag is read each time a grid holder is created, so a changed preference reaches
            // bindViewHolder only after a new grid holder is made.
            useCdn = sp.getBoolean("cdn_mangacan",true);

            return new MangaViewHolder(view);
        }
 
    }
    
	/**
	 * Replaced with each grid holder created; bindViewHolder passes it to every displayImage call.
	 */
	DisplayImageOptions displayImageOptions;
	ImageLoaderConfiguration imageLoaderConfiguration;
	/**
	 * Stays false until the first grid holder is created, then mirrors cdn_mangacan.
	 */
	boolean useCdn;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder this adapter creates is a MangaViewHolder, so the cast holds.
        bindViewHolder((MangaViewHolder) holder, position);
    }

    /**
     * The "ads_7" placeholder at index 6 of filteredList is never bound as a row; that slot shows the
     * ad instead.
     */
    public void bindViewHolder(MangaViewHolder holder, int position) {
        // Posisi 6 adalah posisi iklan
        if(isAdPosition(position))
        {
        	
        }
        else
        {
        // Position indexes filteredList, so after a search it points into the matches, not into
        // mangaList.
        holder.titleView.setText(filteredList.get(position).getKomik());
        holder.chapterView.setText(filteredList.get(position).getLastChapter());
        // If getRilis() does not parse, parseTimestamp returns 0 and the text shown is relative to
        // the epoch.
        holder.countView.setText(formatTimestamp(filteredList.get(position).getRilis()));
        // With useCdn, an https URL from getImage() is rerouted through the proxy with a 130x130,
        // quality-70 request.
        imageLoader.displayImage(
        		
                useCdn ? filteredList.get(position).getImage().replace("https://", "https://i1.wp.com/") + "?w=130&h=130&quality=70" : filteredList.get(position).getImage(), holder.thumbnailView, displayImageOptions);




        }
    }
    
    /**
     * Position is checked first, so get runs only for index 6, which exists whenever RecyclerView
     * asks about it. With 10 rows whose index-6 title is ads_7, position 6 is the ad; after a
     * search leaves 3 rows this never passes, and a placeholder at any other index is bound like a
     * normal row.
     */
    public boolean isAdPosition(int position) {
        // Used by getItemViewType too.
        return position == 6 && filteredList.get(position).getKomik().equals("ads_7");
    }




    @Override
    public int getItemCount() {
        // The count includes the placeholder, so the ad slot takes one grid position.
        return filteredList.size();
    }
    

    /**
     * Wraps both ad frames and grid cells; the lookups use the grid layout's view ids.
     */
    public class MangaViewHolder extends RecyclerView.ViewHolder{
        TextView titleView, chapterView, countView;
        ImageView thumbnailView;


        public MangaViewHolder(View view){
            super(view);

            titleView = (TextView) view.findViewById(R.id.title);
            countView = (TextView) view.findViewById(R.id.count);
            chapterView = (TextView) view.findViewById(R.id.chapter);
            thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position is read at click time, so it follows the current filteredList. Rows
                    // whose getKomik() equals "ads_7" don't open MangaDetailActivity.
                    if(!filteredList.get(getAdapterPosition()).getKomik().equals("ads_7")) {
                        // The extras are keyed mangaJudul for getKomik() and mangaHidden for
                        // getUrl(); any code that reads them must use the same keys.
                        Intent intent = new Intent(context, MangaDetailActivity.class);
                        intent.putExtra("mangaJudul", filteredList.get(getAdapterPosition()).getKomik());
                        intent.putExtra("mangaHidden", filteredList.get(getAdapterPosition()).getUrl());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }



    /**
     * Parses a local-time yyyy-MM-dd HH:mm:ss string to epoch milliseconds, and returns 0 when
     * parsing throws, including for null input.
     */
    public long parseTimestamp(String timestamp){
        // A new formatter is made on every call because SimpleDateFormat is not thread-safe and
        // cannot be shared unguarded.
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long unixTime = 0;
        try{
            // parse only needs a match at the start, so any text after the seconds is ignored.
            unixTime = inFormat.parse(timestamp).getTime();
        }catch(Exception e){
            e.printStackTrace();
        }
        return unixTime;
    }

    /**
     * An input that fails to parse becomes the epoch, which PrettyTime shows as decades in the
     * past.
     */
    public String formatTimestamp(String timestamp){
        long unixTime = parseTimestamp(timestamp);
        return prettyTime.format(new Date(unixTime));
    }
    
    
    /**
     * Filter methods
     */
    @Override
    public Filter getFilter() {
        // A new Filter is returned on each call; performFiltering runs on a worker thread and
        // publishResults on the UI thread.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // This local list shadows the adapter field of the same name, so inside
                // performFiltering it holds only the matches.
                ArrayList<MangaInfo> filteredList = new ArrayList<>();

                // A null or empty query returns mangaList itself, which brings back the full list
                // including the placeholder.
                if (constraint == null || constraint.length() == 0){
                    results.count = mangaList.size();
                    results.values = mangaList;
                }else{
                    // The ads_7 placeholder is kept only when the query is a substring of it, for
                    // example "ads".
                    for(MangaInfo manga : mangaList){
                        // Lowercases both sides with the default locale, so the query "abc"
                        // matches the title "xABCy".
                        if(manga.getKomik().toLowerCase().contains(constraint.toString().toLowerCase())){
                            filteredList.add(manga);
                        }
                    }
                    results.count = filteredList.size();
                    results.values = filteredList;
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the adapter's list as a whole; mangaList is left unchanged.
                filteredList = (ArrayList) results.values;
                // Refreshes everything, because matches can change at any position.
                notifyDataSetChanged();
                // Shows the number of matches, or Not Found when there are none; an empty query
                // also shows the full list size.
                if(filteredList.size() > 0){
                    Toast.makeText(context, ""+filteredList.size(), Toast.LENGTH_LONG).show();
                }
                if(filteredList.size() == 0){
                    Toast.makeText(context, "Not Found", Toast.LENGTH_LONG).show();
                }
            }
        };
    }
}
