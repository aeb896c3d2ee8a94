/*
 * Shows a grid of manga summaries that can be filtered by title, with position 6 set aside for a
 * native ad. getItemViewType asks isAdPosition, onCreateViewHolder passes the type to
 * buildViewHolder, and onBindViewHolder hands each row to bindItem. buildViewHolder either starts
 * loading the single NativeAd into an ad frame, or inflates a grid cell and sets up the shared
 * image loader and the CDN flag. mangas holds the full list and filteredMangas the visible one.
 * Both start as the same list, and the filter's results replace only filteredMangas, which every
 * position index, including the click handler's, refers to.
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
 * Grid adapter over MangaSummary rows that can also be filtered by title. Position 6 is shown as
 * a native ad when it holds the "ads_7" placeholder, and every other row binds from filteredMangas.
 */
public class MangaAdapter2 extends RecyclerView.Adapter implements Filterable {

    /**
     * View type codes returned by getItemViewType and compared in buildViewHolder; they only need
     * to differ from each other.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_AD = 0;

    Context context;
    LayoutInflater inflater;
    /**
     * Full list that performFiltering always searches, while adapter positions always index
     * filteredMangas.
     */
    ArrayList<MangaSummary> mangas;
    ArrayList<MangaSummary> filteredMangas;

    SharedPreferences prefs;
    /**
     * Set from preferences when an item holder is built, and read by bindItem to choose between
     * the rewritten CDN thumbnail URL and the stored one.
     */
    boolean useCdn;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions displayOptions;
    ImageLoaderConfiguration imageLoaderConfig;

    /**
     * A single ad instance for the whole adapter, created in the constructor and loaded again each
     * time an ad holder is built.
     */
    private NativeAd nativeAd;
    private NativeAdLayout adLayout;
    private LinearLayout adContentView;
    LinearLayout adChoicesContainer;
    AdOptionsView adOptionsView;
    MediaView mediaView;

    public MangaAdapter2(Context context, ArrayList<MangaSummary> manga) {
        this.context = context;
        this.mangas = manga;
        this.filteredMangas = manga;
        this.inflater = LayoutInflater.from(context);
        // The placement id comes from a string resource; nothing is loaded here, loading starts in
        // buildViewHolder.
        nativeAd = new NativeAd(context, context.getResources().getString(R.string.fb_ads_native));
    }

    /**
     * For the ad type this returns the frame holder at once and fills the frame later in
     * onAdLoaded, so the ad appears asynchronously. For the item type it rebuilds the display
     * options and the loader configuration, which bindItem relies on.
     */
    public MangaViewHolder buildViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        if (viewType == TYPE_AD) {
            final View adFrame = inflater.inflate(R.layout.native_ad_frame, parent, false);
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback
                    if (nativeAd == null || nativeAd != ad) {
                        // Ignore callbacks for any ad other than the current one
                        return;
                    }
                    // Unregister last ad
                    nativeAd.unregisterView();

                    // Add the Ad view into the ad container.
                    adLayout = (NativeAdLayout) adFrame.findViewById(R.id.native_ad_container);
                    // adFrame and parent are captured from buildViewHolder, so the loaded ad fills
                    // the frame of the holder that started the load.
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    // Inflate the Ad view.
                    adContentView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, adLayout, false);
                    adLayout.addView(adContentView);

                    // Create native UI using the ad metadata.
                    adChoicesContainer =  (LinearLayout) adFrame.findViewById(R.id.ad_choices_container);
                    adOptionsView = new AdOptionsView(parent.getContext(), nativeAd, adLayout);
                    // Clearing first leaves exactly one options view in the container, even if
                    // this callback runs again for the same frame.
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);




                    AdIconView nativeAdIcon = adContentView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle =  adContentView.findViewById(R.id.native_ad_title);
                    mediaView =  adContentView.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = adContentView.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = adContentView.findViewById(R.id.native_ad_body);
                    TextView sponsoredLabel = adContentView.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction =  adContentView.findViewById(R.id.native_ad_call_to_action);


                    // Setting the Text.
                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    // INVISIBLE keeps the button's space in the layout when the ad has no call to
                    // action; its text is set either way.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Register the Title and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);
                    // Only the title and the button respond to clicks; the media view and icon are
                    // passed so the ad library renders into them.
                    nativeAd.registerViewForInteraction(adContentView, mediaView, nativeAdIcon, clickableViews);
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
            // The listener is attached before loading, so the load result reaches it.
            nativeAd.loadAd();
            return new MangaViewHolder(adFrame);
        }

        else {
            view = inflater.inflate(R.layout.item_manga_grid_today, parent, false);
            // Rebuilt each time an item holder is created and kept in the field that bindItem
            // passes to displayImage.
            displayOptions =
                    new DisplayImageOptions.Builder()
                            .resetViewBeforeLoading(true)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .imageScaleType(ImageScaleType.NONE_SAFE).build();

            imageLoaderConfig =
                    new ImageLoaderConfiguration.Builder(context)
                            .threadPoolSize(3)
                            .threadPriority(3)
                            .denyCacheImageMultipleSizesInMemory()
                            .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                            .tasksProcessingOrder(QueueProcessingType.FIFO)
                            .defaultDisplayImageOptions(displayOptions).build();

            // imageLoader is the library's singleton, so this configuration is shared with every
            // other screen that calls getInstance.
            imageLoader.init(imageLoaderConfig);

            prefs = context.getSharedPreferences("getmaids", Context.MODE_PRIVATE);
            // The preference defaults to true, so thumbnails go through the CDN unless
            // "cdn_manganelo" is stored as false.
            useCdn = prefs.getBoolean("cdn_manganelo", true);

            return new MangaViewHolder(view);
        }

    }

    PrettyTime prettyTime = new PrettyTime();
    /**
     * Produces relative text for a stored release string; if parsing fails, parseTimestamp gives 0
     * and that instant is formatted like any other.
     */
    public String formatDate(String cdate)
    {
        long timestamp = parseTimestamp(cdate);
        String time = prettyTime.format(new Date(timestamp));
        return time;
    }

    /**
     * Fills the title, chapter and relative release time from filteredMangas, then loads the
     * thumbnail either through the CDN rewrite or from the stored URL.
     */
    public void bindItem(MangaViewHolder viewHolder, int position) {
        // The ad row binds nothing, and its "ads_7" placeholder entry is never displayed.
        if(isAdPosition(position))
        {

        }
        else {

            viewHolder.titleView.setText(filteredMangas.get(position).getJudul());
            viewHolder.chapterView.setText(filteredMangas.get(position).getHiddenChapter());
            viewHolder.countView.setText(formatDate(filteredMangas.get(position).getRilis()));

            if (useCdn) {
                String thumbUrl2 = filteredMangas.get(position).getGambar().replace("https://", "https://i1.wp.com/");
                thumbUrl2 = thumbUrl2 + "?w=130&h=130&quality=70";
                imageLoader.displayImage(thumbUrl2, viewHolder.thumbnailView, displayOptions);

            } else {
                imageLoader.displayImage(filteredMangas.get(position).getGambar(), viewHolder.thumbnailView, displayOptions);
            }

        }

    }
        /**
         * The ad row is the seventh row when that entry is the "ads_7" placeholder, so a list
         * shorter than 7 entries shows no ad.
         */
        public boolean isAdPosition(int position) {
            // The ad takes position 6 in the list
            return position == 6 && filteredMangas.get(position).getJudul().equals("ads_7");
        }

    /**
     * Parses the pattern year-month-day hour:minute:second in the default time zone and locale.
     * Any failure, including a null date, is logged and yields 0. A fresh parser is built on each
     * call, so no SimpleDateFormat state is shared.
     */
    public long parseTimestamp(String date) {
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time;
        try {
            time = parser.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            time = 0L;
        }
        return time;
    }



    @Override
    public Filter getFilter() {
        // A new Filter is returned on each call. Under the Filter contract, performFiltering runs
        // on a worker thread and publishResults runs on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<MangaSummary> tempList = new ArrayList<MangaSummary>();
                //constraint is the text to filter the titles against.
                if (constraint == null || constraint.length() == 0) {
                    // An empty query hands back the full list itself rather than a copy, so
                    // filteredMangas and mangas become the same list again.
                    filterResults.count = mangas.size();
                    filterResults.values = mangas;
                } else {
                    // Matching is a case-insensitive substring test. For example, the query
                    // "PIECE" keeps "One Piece" because both lowercase to contain "piece". The
                    // ads_7 placeholder survives only a query found in its own title.
                    for (MangaSummary manga : mangas) {
                        if (manga.getJudul().toLowerCase().contains(constraint.toString().toLowerCase()))
                            tempList.add(manga);
                    }
                    filterResults.count = tempList.size();
                    filterResults.values = tempList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // The list is swapped before notifyDataSetChanged, so the refreshed counts and
                // binds read the new results.
                filteredMangas = (ArrayList<MangaSummary>) results.values;
                notifyDataSetChanged();
                // A non-empty result toasts its size as bare text, such as "12"; an empty one
                // toasts "Not Found".
                if (filteredMangas.size() > 0) {
                    Toast.makeText(context, "" + filteredMangas.size(), Toast.LENGTH_LONG).show();
                }
                if (filteredMangas.size() == 0) {
                    Toast.makeText(context, "Not Found", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    @Override
    public int getItemCount() {
      // Counts the filtered list, so rows past the end of a shrunken result are never bound.
      return   filteredMangas.size() ;
    }

    @Override
    public int getItemViewType(int position) {
        if (isAdPosition(position)) {
            return TYPE_AD;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // Both view types are built as MangaViewHolder in buildViewHolder, so this cast holds for
        // every row.
        final MangaViewHolder holder = (MangaViewHolder) viewHolder;
        bindItem(holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }



    /**
     * Wraps both the grid cell and the ad frame, and its lookups run against whichever view it is
     * given.
     */
    public class MangaViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, chapterView,  countView;
        ImageView thumbnailView;


        public MangaViewHolder(View v) {
            super(v);

            titleView = v.findViewById(R.id.title);
            countView =  v.findViewById(R.id.count);
            chapterView =  v.findViewById(R.id.chapter);
            thumbnailView =  v.findViewById(R.id.thumbnail);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is the row's current index in filteredMangas, so a click
                    // after filtering opens the manga now shown. The placeholder row never opens
                    // the detail screen.
                    if(!filteredMangas.get(getAdapterPosition()).getJudul().equals("ads_7"))
                    {

                        // These extra keys match the argument keys that MangaDetailFragment reads
                        // in onCreate.
                        Intent i = new Intent(context, MainFragmentDetailEnglish.class);
                        i.putExtra("mangaJudul", filteredMangas.get(getAdapterPosition()).getJudul());
                        i.putExtra("mangaHidden", filteredMangas.get(getAdapterPosition()).getHiddenKomik());
                        context.startActivity(i);
                    }


                }
            });
        }
    }

}
