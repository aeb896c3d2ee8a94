/*
 * Feeds a RecyclerView grid of MangaSummary entries, puts a native ad in one row and narrows the
 * list by title. The constructor stores the full list and a filtered view, which start as the same
 * list. getFilter replaces the filtered view, and every count, bind and click reads from it.
 * createItemViewHolder either wires and loads the shared NativeAd or builds image options and
 * initializes the ImageLoader singleton. bindViewHolder then fills the title, the chapter, a
 * relative release time from formatDate and parseTimestamp, and the thumbnail.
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

/**
 * Grid adapter with title filtering. It shows one native ad row at position 6 when the seventh
 * list entry is the "ads_7" placeholder, because getItemCount adds no extra row.
 */
public class MangaAdapter extends RecyclerView.Adapter implements Filterable{

	private static final int TYPE_AD = 0;
	private static final int TYPE_NON_AD = 1;

	/**
	 * filteredItems starts as the same list object as mangaItems. A non-empty query swaps in a new
	 * list, while mangaItems stays the source that every query searches.
	 */
	ArrayList<MangaSummary> mangaItems , filteredItems;
	LayoutInflater inflater;
	Context context;
	PrettyTime prettyTime = new PrettyTime();
	SharedPreferences preferences;
	ImageLoader imageLoader = ImageLoader.getInstance();
	ImageLoaderConfiguration imageConfig;
	DisplayImageOptions displayOptions;
	boolean cdnEnabled;
	/**
	 * One NativeAd is created per adapter and shared by every ad holder, so each ad holder
	 * creation sets its listener again and reloads it.
	 */
	private NativeAd nativeAd;
	private NativeAdLayout adContainer;
	private LinearLayout adLayout;
	AdOptionsView adOptionsView;
	LinearLayout adChoicesContainer;
	MediaView adMediaView;

	public MangaAdapter(Context context, ArrayList<MangaSummary> mangaItems) {
		this.context = context;
		this.mangaItems = mangaItems;
		this.filteredItems = mangaItems;
		inflater = LayoutInflater.from(context);
		nativeAd = new NativeAd(context, context.getResources().getString(R.string.fb_ads_native));

	}

	@Override
	public int getItemViewType(int position) {
		if(isAdPosition(position))return TYPE_AD;
		else return TYPE_NON_AD;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return createItemViewHolder(parent,viewType);

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds for both view types because createItemViewHolder returns a
		// MangaViewHolder for ad rows too. For the ad position, bindViewHolder returns before
		// touching the item views.
		bindViewHolder((MangaViewHolder)holder,position);

	}

	@Override
	public int getItemCount() {
		return filteredItems.size();
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence charSequence) {
				FilterResults results = new FilterResults();
				ArrayList<MangaSummary> filterData = new ArrayList<>();
				// A null or empty query restores the unfiltered list itself, not a copy.
				if(charSequence == null || charSequence.length() == 0) {
					results.count = mangaItems.size();
					results.values = mangaItems;
				} else {
					// Matching is a case-insensitive substring test on getJudul: the query "One"
					// becomes "one" and matches "One Piece", lowercased to "one piece". A query
					// such as "ads" keeps the "ads_7" placeholder, which is drawn as an ad only if
					// it stays at index 6.
					String filterPattern = charSequence.toString().toLowerCase();
					for(MangaSummary item : mangaItems) {
						if(item.getJudul().toLowerCase().contains(filterPattern)) {
							filterData.add(item);
						}
					}
					results.count = filterData.size();
					results.values = filterData;
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence charSequence, FilterResults results) {
				filteredItems = (ArrayList<MangaSummary>) results.values;
				notifyDataSetChanged();

				// The toast shows the match count, or "Not Found" when nothing matched.
				if(filteredItems.size() > 0) {
					Toast.makeText(context, "" + filteredItems.size(), Toast.LENGTH_LONG).show();
				}

				if(filteredItems.size() == 0) {
					Toast.makeText(context, "Not Found", Toast.LENGTH_LONG).show();
				}

			}
		};
	}

	public String formatDate(String publishedAt) {
		// If the text fails to parse, parseTimestamp returns 0, so the result is relative to the
		// Unix epoch.
		long time = parseTimestamp(publishedAt);

		return prettyTime.format(new Date(time));
	}

	public MangaViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType){
		if (viewType == TYPE_AD) {
			final View view = inflater.inflate(R.layout.native_ad_frame, parent, false);
			// The listener captures this holder's view, so each reload fills the ad frame created
			// last.
			nativeAd.setAdListener(new NativeAdListener() {
				@Override
				public void onMediaDownloaded(Ad ad) {
					// Native ad finished downloading all assets
				}

				@Override
				public void onError(Ad ad, AdError adError) {
					// Native ad failed to load
				}

				@Override
				public void onAdLoaded(Ad ad) {
					// Callbacks for any other ad object are ignored.
					if (nativeAd == null || nativeAd != ad) {
						return;
					}
					// Unregistering first releases the views bound by an earlier load before the
					// new layout is registered.
					nativeAd.unregisterView();

					// Add the Ad view into the ad container.
					adContainer = view.findViewById(R.id.native_ad_container);
					LayoutInflater inflater = LayoutInflater.from(parent.getContext());
					// Inflate the Ad view.
					adLayout = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, adContainer, false);
					adContainer.addView(adLayout);

					// Create native UI using the ad metadata.
					adChoicesContainer = view.findViewById(R.id.ad_choices_container);
					adOptionsView = new AdOptionsView(parent.getContext(), nativeAd, adContainer);
					// Clearing before adding keeps one AdOptionsView after repeated loads.
					adChoicesContainer.removeAllViews();
					adChoicesContainer.addView(adOptionsView, 0);
					AdIconView nativeAdIcon = adLayout.findViewById(R.id.native_ad_icon);
					TextView nativeAdTitle = adLayout.findViewById(R.id.native_ad_title);
					adMediaView = adLayout.findViewById(R.id.native_ad_media);
					TextView nativeAdSocialContext = adLayout.findViewById(R.id.native_ad_social_context);
					TextView nativeAdBody = adLayout.findViewById(R.id.native_ad_body);
					TextView sponsoredLabel = adLayout.findViewById(R.id.native_ad_sponsored_label);
					Button nativeAdCallToAction = adLayout.findViewById(R.id.native_ad_call_to_action);

					// Set the Text.
					nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
					nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
					nativeAdTitle.setText(nativeAd.getAdvertiserName());
					nativeAdBody.setText(nativeAd.getAdBodyText());
					nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
					sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

					// Create a list of clickable views
					List<View> clickableViews = new ArrayList<>();
					clickableViews.add(nativeAdTitle);
					clickableViews.add(nativeAdCallToAction);

					// Register the Title and CTA button to listen for clicks.
					nativeAd.registerViewForInteraction(
							adLayout,
							adMediaView,
							nativeAdIcon,
							clickableViews);
				}

				@Override
				public void onAdClicked(Ad ad) {
					// Native ad clicked
				}

				@Override
				public void onLoggingImpression(Ad ad) {
					// Native ad impression
				}

			});
			// Loading starts as soon as the ad holder is created, and the frame is filled later,
			// in onAdLoaded.
			nativeAd.loadAd();
			return new MangaViewHolder(view);
		}
		View view = inflater.inflate(R.layout.item_manga_grid_today, parent, false);
		// The options and configuration are rebuilt each time a grid holder is created, and
		// displayOptions is also passed to every displayImage call in bindViewHolder. RGB_565
		// stores two bytes per pixel instead of four, and images are cached both in memory and on
		// disk.
		displayOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.NONE_SAFE)
				.build();

		// Three loader threads take requests in FIFO order, and each disk cache file is named by
		// an MD5 hash of the image URI.
		imageConfig = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.defaultDisplayImageOptions(displayOptions)
				.build();
		imageLoader.init(imageConfig);

		preferences = context.getSharedPreferences("getmaids", Context.MODE_PRIVATE);
		// Defaults to true when the key has never been stored.
		cdnEnabled = preferences.getBoolean("cdn_komikcast", true);
		return new MangaViewHolder(view);
	}

	public void bindViewHolder(MangaViewHolder holder, int position) {
		// Ad rows are filled by the ad listener, not here.
		if (isAdPosition(position)) {
			return;
		}

		holder.titleView.setText(filteredItems.get(position).getJudul());
		holder.chapterView.setText(filteredItems.get(position).getHiddenChapter());
		// The count view shows the relative time parsed from getRilis, which must be in the
		// yyyy-MM-dd HH:mm:ss format.
		holder.countView.setText(formatDate(filteredItems.get(position).getRilis()));
		// getGambar supplies the image URI, and resetViewBeforeLoading clears a recycled thumbnail
		// before the new image arrives.
		imageLoader.displayImage(filteredItems.get(position).getGambar(),holder.thumbnailView, displayOptions);

	}

	public boolean isAdPosition(int position) {

		int ad_position = 6;
		// The && short-circuits, so the list is read only at index 6, which exists whenever
		// RecyclerView asks about that position. For example, with ten entries whose seventh title
		// is "ads_7", position 6 is an ad, and with five entries no position is.
		return position == ad_position && filteredItems.get(position).getJudul().equals("ads_7");
	}


	public class MangaViewHolder extends RecyclerView.ViewHolder {
		ImageView thumbnailView;
		TextView titleView, countView, chapterView;

		public MangaViewHolder(View itemView) {
			super(itemView);

			titleView = itemView.findViewById(R.id.title);
			countView = itemView.findViewById(R.id.count);
			chapterView = itemView.findViewById(R.id.chapter);

			thumbnailView = itemView.findViewById(R.id.thumbnail);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Tapping the placeholder row does nothing. Other rows open
					// MainFragmentDetailBacakomikco with the title and the getHiddenKomik value as
					// extras.
					if(!filteredItems.get(getAdapterPosition()).getJudul().equals("ads_7")){
						Intent detailIntent = new Intent(context, MainFragmentDetailBacakomikco.class);
						detailIntent.putExtra("mangaJudul", filteredItems.get(getAdapterPosition()).getJudul());
						detailIntent.putExtra("mangaHidden", filteredItems.get(getAdapterPosition()).getHiddenKomik());
						context.startActivity(detailIntent);
					}

				}
			});
		}
	}

	public long parseTimestamp(String timestamp) {
		long t = 0;
		try {
			// The pattern uses the device's default time zone and locale. Any exception, such as a
			// parse failure on "abc", is printed and leaves t at 0.
			SimpleDateFormat formatu = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date d = null;
            d = formatu.parse(timestamp);
            t = d.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}
}
