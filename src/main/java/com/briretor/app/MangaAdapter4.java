/*
 * Binds a list of manga summaries to a RecyclerView and turns one slot into a Facebook native ad
 * row. getItemViewType asks isAdPosition whether the row at index 6 holds the "ads_7" placeholder.
 * onCreateViewHolder then either inflates the ad frame and requests an ad, whose listener fills
 * the frame once the ad loads, or inflates a manga card and sets up Universal Image Loader.
 * onBindViewHolder fills only manga cards, reading from filteredMangas, the list that getFilter
 * replaces with title matches. Tapping a card opens the detail screen for that title.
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
 * RecyclerView adapter whose adapter position 6 is a native ad row when it holds the "ads_7"
 * placeholder; every other position shows a MangaSummary. A title filter narrows the list.
 */
public class MangaAdapter4 extends RecyclerView.Adapter implements Filterable {

    Context context;
    ArrayList<MangaSummary> mangas;
    /**
     * Starts as the same list object as mangas. publishResults replaces it, and every position,
     * count and click lookup reads this list, not mangas.
     */
    ArrayList<MangaSummary> filteredMangas;
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built when a manga card holder is created and passed to displayImage in bindMangaViewHolder.
     * Manga rows therefore depend on RecyclerView creating a card holder before it binds one.
     */
    DisplayImageOptions displayOptions;
    ImageLoaderConfiguration imageLoaderConfig;
    PrettyTime prettyTime = new PrettyTime();
    LayoutInflater inflater;
    SharedPreferences prefs;
    boolean cdnKomikcast;

    //---------------------------------------
    // Facebook Native Ads
    //---------------------------------------
    AdOptionsView adOptionsView;
    LinearLayout adChoicesContainer;
    /**
     * One ad object serves the whole adapter. Each ad row that is created replaces its listener
     * and requests a new load.
     */
    private NativeAd nativeAd;
    private NativeAdLayout adContainer;
    private LinearLayout adLayout;
    MediaView mediaView;

    //constructor for Recyclerview
    public MangaAdapter4(Context context, ArrayList<MangaSummary> mangas) {
        this.context = context;
        this.mangas = mangas;
        // No copy is made, so until a filter runs, filteredMangas and mangas are one list.
        this.filteredMangas = mangas;
        inflater = LayoutInflater.from(context);

        //init facebook native ad
        nativeAd = new NativeAd(context, context.getResources().getString(R.string.fb_ads_native));
    }

    //method for creating viewholder; view type 0 is the native ad row
    public MangaViewHolder createItemViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        // View type 0 comes from getItemViewType when isAdPosition is true. The frame is returned
        // at once and stays empty until onAdLoaded fills it.
        if (viewType == 0) {
            View nativeAdContainer = inflater.inflate(R.layout.native_ad_frame, parent, false);
            // The listener closes over this frame and parent, so a loaded ad is drawn into the ad
            // frame created most recently.
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Guards that the loaded ad is the adapter's own nativeAd before any views are
                    // built for it.
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }

                 // Unregister last ad
                    nativeAd.unregisterView();

                    // Add the Ad view into the ad container
                    adContainer = (NativeAdLayout) nativeAdContainer.findViewById(R.id.native_ad_container);
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());

                    // Inflate the Ad view.
                    adLayout = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, adContainer, false);
                    adContainer.addView(adLayout);

                    // Add the AdChoices icon
                    adChoicesContainer = (LinearLayout) nativeAdContainer.findViewById(R.id.ad_choices_container);
                    // The options view needs both the ad and its NativeAdLayout. The container is
                    // emptied first so that a second load does not stack a second icon.
                    adOptionsView = new AdOptionsView(parent.getContext(), nativeAd, adContainer);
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
                    // INVISIBLE, not GONE, keeps the button's space, so the layout does not shift
                    // when the ad has no call to action.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Register the Title and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);
                    // Only the title and button take clicks. The media view and icon are passed
                    // separately so the SDK can draw the ad's media and icon into them.
                    nativeAd.registerViewForInteraction(adLayout, mediaView, nativeAdIcon, clickableViews);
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
            // The listener is set before the load is requested, and the holder is handed back
            // before the ad arrives.
            return new MangaViewHolder(nativeAdContainer);
        } else {
            View view = inflater.inflate(R.layout.item_manga_grid_today, parent, false);

            //UniversalImageLoader
            displayOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.NONE_SAFE)
                    .build();
            // Uses three threads, FIFO order, MD5-named disk cache files and the options above as
            // defaults. This runs again for every manga card holder that is created.
            imageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
                    .threadPoolSize(3)
                    .threadPriority(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .defaultDisplayImageOptions(displayOptions)
                    .build();
            imageLoader.init(imageLoaderConfig);
            prefs = context.getSharedPreferences("getmaids", Context.MODE_PRIVATE);
            cdnKomikcast = prefs.getBoolean("cdn_komikcast", true);
            return new MangaViewHolder(view);
        }
    }

    //Method for formatting past time
    public String formatTimeAgo(String sourceUrl) {
        // parseDate yields 0 when the string does not parse, so such a row shows the time since
        // the epoch start instead of failing.
        long time = parseDate(sourceUrl);
        return prettyTime.format(new Date(time));
    }

    //method for rendering item
    public void bindMangaViewHolder(final MangaViewHolder holder, final int position) {
        // Ad rows are filled by the ad listener, not here.
        if (isAdPosition(position))
            return;
        // Each field is read from filteredMangas, the list whose size getItemCount reports, so a
        // filter result shifts which summary each position shows.
        holder.titleView.setText(filteredMangas.get(position).getJudul());
        holder.chapterView.setText(filteredMangas.get(position).getHiddenChapter());
        holder.dateView.setText(formatTimeAgo(filteredMangas.get(position).getRilis()));
        // The loader resets the image view before loading, so a recycled card does not keep
        // showing the previous thumbnail while the new one loads.
        imageLoader.displayImage(filteredMangas.get(position).getGambar(), holder.thumbnailView, displayOptions);
    }

    //method for item position
    public boolean isAdPosition(int position) {
        // Position 6 is the seventh row. It takes the ad slot only when it holds the "ads_7"
        // placeholder, so a filtered list draws every matching item.
        return position == 6 && filteredMangas.get(position).getJudul().equals("ads_7");
    }

    //method for parse date String to milliseconds
    public long parseDate(String date) {
        // Parsing uses the default locale and time zone, with a new formatter made on each call.
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);

        long mDateLong = 0;

        // Any failure, including a null date or text in another pattern, is printed and leaves the
        // result at 0.
        try {
            Date mDate = inputFormat.parse(date);
            mDateLong = mDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDateLong;
    }

    //for filter
    @SuppressWarnings("unchecked")
    @Override
    public Filter getFilter() {
        // A new Filter is made on each call. performFiltering runs off the UI thread and reads
        // only mangas. publishResults runs on the UI thread and is the only place after
        // construction where filteredMangas is reassigned.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                FilterResults filterResults = new FilterResults();
                ArrayList<MangaSummary> tempList = new ArrayList<>();
                // An empty query hands back mangas itself, so the filtered list becomes the full
                // list object again rather than a copy.
                if (charSequence == null || charSequence.length() == 0) {
                    //no filter: pass the full list to the filtered results
                    filterResults.count = mangas.size();
                    filterResults.values = mangas;
                } else {
                    //We perform filtering operation
                    for (MangaSummary mangaName : mangas) {
                        // Matching is a case-insensitive substring test on the title, so the
                        // "ads_7" placeholder is kept like any title. For example, the query "a"
                        // keeps it, and unless it lands at index 6 it is drawn as an ordinary
                        // card.
                        if (mangaName.getJudul().toLowerCase().contains(charSequence.toString().toLowerCase()))
                            tempList.add(mangaName);
                    }
                    filterResults.count = tempList.size();
                    filterResults.values = tempList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {


                // Rows are redrawn first. The toast then shows the match count, or "Not Found"
                // when nothing matched.
                filteredMangas = (ArrayList<MangaSummary>) results.values;
                notifyDataSetChanged();
                if (filteredMangas.size() > 0)
                    Toast.makeText(context, "" + filteredMangas.size(), Toast.LENGTH_LONG).show();
                if (filteredMangas.size() == 0)
                    Toast.makeText(context, "Not Found", Toast.LENGTH_LONG).show();
            }
        };
    }

    @Override
    public int getItemCount() {
        // The count includes the ad slot, because its placeholder is an entry of filteredMangas.
        return filteredMangas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only two types exist: 0 for the ad frame and 1 for a manga card, which
        // createItemViewHolder switches on.
        if (isAdPosition(position))
            return 0;
        else
            return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder returns a MangaViewHolder for both view
        // types.
        bindMangaViewHolder((MangaViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    //class holder for Recyclerview
    public class MangaViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView dateView;
        TextView chapterView;
        ImageView thumbnailView;

        public MangaViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            dateView = (TextView) view.findViewById(R.id.count);
            chapterView = (TextView) view.findViewById(R.id.chapter);
            thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is looked up by its current adapter position, and the placeholder is
                    // ignored by its title, so a placeholder drawn as a card also opens nothing.
                    if (!filteredMangas.get(getAdapterPosition()).getJudul().equals("ads_7")) {

                        // The detail screen receives the title and the hidden id under the keys
                        // "mangaJudul" and "mangaHidden".
                        Intent intent = new Intent(context, MainFragmentDetailSekte.class);
                        intent.putExtra("mangaJudul", filteredMangas.get(getAdapterPosition()).getJudul());
                        intent.putExtra("mangaHidden", filteredMangas.get(getAdapterPosition()).getHiddenKomik());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

}
