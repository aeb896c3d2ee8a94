/*
 * Shows a list of manga summaries as grid rows, with one row given to a native ad. getItemViewType
 * asks isAdPosition for each position's type. onCreateViewHolder then builds either an ad frame,
 * which fills itself when the shared NativeAd loads, or a manga row, which also sets up the image
 * loader and reads a preference. onBindViewHolder fills manga rows only. The filter runs a
 * case-insensitive title search over mangaList and replaces filteredList, which every
 * position-based method reads. Tapping a manga row starts MainFragmentDetailFrench with that row's
 * title and hidden id.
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
 * Grid adapter over a title-filterable manga list. Adapter position 6 is given to a native ad row
 * when it holds the list's "ads_7" placeholder; a filter result shows every match as a manga row.
 */
public class FrenchMangaAdapter extends RecyclerView.Adapter<FrenchMangaAdapter.FrenchMangaViewHolder> implements Filterable{
    /**
     * Used to inflate rows, read preferences, show the filter toasts and start the detail activity
     * from row clicks.
     */
    Context context;
    /**
     * The full list as passed in; the filter always searches this one, so clearing the search
     * brings every item back.
     */
    ArrayList<MangaSummary> mangaList;
    /**
     * The list that positions, item count and clicks read. It starts as the same object as
     * mangaList and is replaced by publishResults.
     */
    ArrayList<MangaSummary> filteredList;
    LayoutInflater inflater;
    /**
     * Process-wide singleton from the image library, initialised in onCreateViewHolder before any
     * manga row is bound.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built when a manga holder is created and passed to every displayImage call in
     * onBindViewHolder; manga rows bind only after such a holder exists, so it is set by then.
     */
    DisplayImageOptions displayOptions;
    ImageLoaderConfiguration imageLoaderConfig;
    /**
     * Read from the "getmaids" preferences each time a manga holder is created.
     */
    boolean cdnEnabled;
    SharedPreferences preferences;
    /**
     * Turns a parsed Date into a relative phrase for the count view.
     */
    PrettyTime p = new PrettyTime();
    /**
     * A single ad object per adapter, shared by every ad holder this adapter creates.
     */
    private NativeAd nativeAd;
    /**
     * The ad views below are overwritten on each onAdLoaded, so they describe only the latest
     * load.
     */
    private NativeAdLayout adLayout;
    private LinearLayout adContainer;
    AdOptionsView adOptionsView;
    LinearLayout adChoicesContainer;
    MediaView adMediaView;

    /**
     * No copy is made: filteredList is the caller's list until the first filter result arrives.
     * The ad is only built here; loading starts when an ad holder is created.
     */
    public FrenchMangaAdapter(Context context, ArrayList<MangaSummary> mangaList){
        this.context = context;
        this.mangaList = mangaList;
        this.filteredList = mangaList;
        inflater = LayoutInflater.from(context);
        nativeAd = new NativeAd(context, context.getResources().getString(R.string.fb_ads_native));

    }

    /**
     * viewType comes from getItemViewType: 0 builds an ad frame, and any other value builds a
     * manga grid row.
     */
    @NonNull
    @Override
    public FrenchMangaViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        //create view holder
        if (viewType == 0) {
            // The frame is returned empty; its contents are added later by onAdLoaded, which
            // captures this frame and parent.
            final View nativeAdFrame = inflater.inflate(R.layout.native_ad_frame, parent, false);
            // Each ad holder creation installs a listener on the same NativeAd before loading it
            // again.
            nativeAd.setAdListener(new NativeAdListener() {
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
                    // Inflated with adLayout for layout params only (attachToRoot false), then
                    // attached by the addView on the next line.
                    adContainer = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, adLayout, false);
                    adLayout.addView(adContainer);

                    // Create native UI using the ad metadata.
                    adChoicesContainer = nativeAdFrame.findViewById(R.id.ad_choices_container);
                    adOptionsView= new AdOptionsView(parent.getContext(), nativeAd, adLayout);
                    // Clearing first keeps a single options view in the container when the ad
                    // loads again.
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
                    // INVISIBLE rather than GONE, so the button still takes its space when the ad
                    // has no call to action.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                    // Create a list of clickable views
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);
                    // Only the title and the call-to-action button react to taps; the container,
                    // media view and icon are passed as the ad's display views.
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

                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                }
            });

            // Request an ad
            nativeAd.loadAd();

            // Returned before the ad arrives, so RecyclerView shows the empty frame until
            // onAdLoaded fills it.
            return new FrenchMangaViewHolder(nativeAdFrame);

        } else {
            // The image options and loader setup below run again for every manga holder created,
            // not once per adapter.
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

            // Preferences file "getmaids"; a missing "cdn_komikcast" key reads as true.
            preferences = context.getSharedPreferences("getmaids", Context.MODE_PRIVATE);
            cdnEnabled = preferences.getBoolean("cdn_komikcast", true);

            return new FrenchMangaViewHolder(view);
        }


    }

    /**
     * A value in "yyyy-MM-dd HH:mm:ss" form becomes a relative phrase from PrettyTime; an
     * unparseable value gives 0, so the phrase is measured from the 1970 epoch.
     */
    public String formatDate(String dateStr) {
        long time = parseTimestamp(dateStr);
        return p.format(new Date(time));
    }

    @Override
    public void onBindViewHolder(@NonNull FrenchMangaViewHolder holder, int position) {
        // Ad rows keep whatever onAdLoaded put into them, so binding leaves them alone.
        if (isAdPosition(position))
        {
            return;
        } else {
            // Each getter feeds the view shown. The value from getRilis is parsed as a
            // timestamp.
            holder.title.setText(filteredList.get(position).getJudul());
            holder.chapter.setText(filteredList.get(position).getHiddenChapter());
            holder.count.setText(formatDate(filteredList.get(position).getRilis()));
            imageLoader.displayImage(filteredList.get(position).getGambar(), holder.thumbnail, displayOptions);
        }
    }

    /**
     * Only position 6 is an ad, and only when it holds the "ads_7" placeholder. Lists with fewer
     * than 7 items show no ad row.
     */
    public boolean isAdPosition(int i) {
        // The && skips the get when i is not 6, so shorter lists are never indexed there.
        // Placement follows filteredList: a search for "ads" that matches only the placeholder
        // moves it to position 0, where it binds as a plain manga row.
        return i == 6 && filteredList.get(i).getJudul().equals("ads_7");
    }

    /**
     * Parses in the device's default time zone and locale. Any failure, including null or text
     * that does not match the pattern, is caught, printed and returns 0. Text after the seconds is
     * ignored, because parse(String) accepts a matching prefix.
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

    /**
     * 0 selects the ad branch in onCreateViewHolder and 1 the manga branch.
     */
    @Override
    public int getItemViewType(int i) {
        return isAdPosition(i) ? 0 : 1;
    }

    @Override
    public Filter getFilter() {

        // Android runs performFiltering on a worker thread and publishResults on the UI thread, so
        // only publishResults touches the adapter's state.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                //If there's nothing to filter on, return the original data for your list
                if(constraint == null || constraint.length() == 0) {
                    // Hands back the original list object, so an emptied search restores the full
                    // list, placeholder included.
                    results.values = mangaList;
                    results.count = mangaList.size();
                }
                else {
                    ArrayList<MangaSummary> filterResultsData = new ArrayList<>();

                    for(MangaSummary data : mangaList) {
                        // Case-insensitive substring test using default-locale lowercasing; for
                        // example "pie" matches "One Piece". Every title must be non-null or this
                        // throws.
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
                // Replaces the shown list. Positions then count from the filtered result.
                filteredList = (ArrayList<MangaSummary>) results.values;
                notifyDataSetChanged();
                // Exactly one toast shows: the match count, or "Not Found" when nothing matched.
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
        // Counts filteredList, so the grid shrinks to the matches after a search.
        return filteredList.size();
    }


    /**
     * Used for both ad frames and manga rows; the ad frame gets the same view lookups and click
     * listener.
     */
    public class FrenchMangaViewHolder extends RecyclerView.ViewHolder {
        TextView title, count, chapter;
        ImageView thumbnail;

        public FrenchMangaViewHolder(@NonNull View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.title);
            count = (TextView)itemView.findViewById(R.id.count);
            chapter = (TextView)itemView.findViewById(R.id.chapter);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            // Every holder gets this listener, ad frames included; the title check inside keeps
            // placeholder rows from navigating.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows whose title is "ads_7" do not open the detail screen. Any other row
                    // opens it.
                    if (!filteredList.get(getAdapterPosition())
                            .getJudul()
                            .equals("ads_7")) {
                        // The position is read again for each extra, at click time, so it follows
                        // the current filteredList.
                        Intent intent = new Intent(context, MainFragmentDetailFrench.class);
                        // The detail screen receives the title as "mangaJudul" and the hidden
                        // id as "mangaHidden".
                        intent.putExtra(("mangaJudul"), filteredList.get(getAdapterPosition()).getJudul());
                        intent.putExtra(("mangaHidden"), filteredList.get(getAdapterPosition()).getHiddenKomik());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
