/*
 * Fills a RecyclerView of ranked titles, showing a title, a count and a thumbnail per row from
 * parallel lists, where index i of titles, counts, thumbUrls and hiddenIds is one row. The row
 * total comes from titles alone, so the other lists must be at least as long. Binding writes both
 * texts, queues the thumbnail on the process-wide ImageLoader, and attaches a click listener that
 * opens MainFragmentDetailSpanyol with the row's hidden id and title. The constructor also reads
 * one flag from the getmaids preferences.
 */
package com.briretor.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class RekomendasiCountAdapter extends RecyclerView.Adapter {

	Context context;
	/**
	 * Held by reference, not copied; the adapter only reads these lists.
	 */
	ArrayList<String> titles, thumbUrls, counts, hiddenIds;
	ImageLoader imageLoader;
	ImageLoaderConfiguration config;
	DisplayImageOptions options;
	SharedPreferences prefs;
	boolean isCdn;
	public RekomendasiCountAdapter(Context yourActivityContext, ArrayList<String> titles, ArrayList<String> thumbUrls, ArrayList<String> counts, ArrayList<String> hiddenIds) {
		// The singleton loader is shared by the whole process, so the init call below configures
		// it for every other user as well.
		imageLoader = ImageLoader.getInstance();
		this.context = yourActivityContext;
		this.titles = titles;
		this.thumbUrls = thumbUrls;
		this.counts = counts;
		this.hiddenIds = hiddenIds;
		// Unlike the other two adapters, no placeholder drawables are set, so the view is only
		// cleared before each load. RGB_565 keeps 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE_SAFE)
		.build();

		// Three loader threads take tasks first-in first-out. Cached files are named by the MD5 of
		// the URI, and each image is kept in memory at one size only.
		config = new ImageLoaderConfiguration.Builder(this.context)
		.threadPoolSize(3)
		.threadPriority(3)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
		.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO)
		.defaultDisplayImageOptions(options)
		.build();
		imageLoader.init(config);
		// "cdn_komikcast" reads as true when it was never written.
		prefs = context.getSharedPreferences("getmaids", Context.MODE_PRIVATE);
		// Read only once, here, so a later change to the preference is not seen by this adapter
		// instance.
		isCdn = prefs.getBoolean("cdn_komikcast", true);
	}

	public static class RekomendasiCountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
		public ImageView thumbnail;
		public TextView title;
		public TextView count;

		private ItemClickListener listener;

		public RekomendasiCountViewHolder(View itemView) {
			super(itemView);
			thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
			title = (TextView)itemView.findViewById(R.id.title);
			count = (TextView)itemView.findViewById(R.id.count);

			itemView.setOnClickListener(this);
		}

		public void setListener(ItemClickListener listener){
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			// bindHolder sets listener before the row is displayed. The holder's position at click
			// time is what gets passed on.
			listener.onItemClick(v, getPosition(), false);
		}

		@Override public boolean onLongClick(View v) {
			listener.onItemClick(v, getPosition(), true);
			return true;
		}
	}

	@Override public int getItemCount() {
		return titles.size();
	}
	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((RekomendasiCountViewHolder) holder, position);
	}
	@Override	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public RekomendasiCountViewHolder createHolder(ViewGroup parent, int viewType) {
		// Uses rekomendasi_item, which must contain the count view looked up in the holder.
		// attachToRoot is false so RecyclerView adds the row itself.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rekomendasi_item, parent, false);
		RekomendasiCountViewHolder holder = new RekomendasiCountViewHolder(v);
		return holder;
	}

	public void bindHolder(RekomendasiCountViewHolder holder, final int position) {
		holder.title.setText(titles.get(position));
		// Shows the count string as given, with no formatting or parsing.
		holder.count.setText(counts.get(position));
		// Unlike RekomendasiAdapter, the URL is used without trimming, so surrounding whitespace
		// stays in the request and in the cache key.
		imageLoader.displayImage(thumbUrls.get(position), holder.thumbnail, options);

		// Replaces whatever listener the recycled holder carried from its previous row.
		holder.setListener(new ItemClickListener() {
				// The parameter shadows the bound position, so ids are looked up at the index
				// reported when the click happens.
				@Override public void onItemClick(View view, int position, boolean isLongClick) {

					Intent intent = new Intent(context, MainFragmentDetailSpanyol.class);
					// The extras mangaHidden and mangaJudul carry the row's hidden id and title to
					// the detail screen.
					intent.putExtra("mangaHidden", hiddenIds.get(position));
					intent.putExtra("mangaJudul", titles.get(position));
					context.startActivity(intent);
				}
			});
	}
}
