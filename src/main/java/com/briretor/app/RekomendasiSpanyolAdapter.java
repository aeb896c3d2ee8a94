/*
 * Fills a RecyclerView of recommended titles from parallel lists, where index i of titles,
 * thumbUrls and hiddenIds is one row. Only titles sets the row count, so the other lists must be
 * at least that long at every bound index. RecyclerView's create and bind callbacks hand off to
 * createHolder and bindHolder. Binding shows the title, queues the thumbnail on the process-wide
 * ImageLoader, and installs a click listener that opens MainFragmentDetailSpanyol with the row's
 * id and title.
 */
package com.briretor.app;

import android.content.Context;
import android.content.Intent;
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

public class RekomendasiSpanyolAdapter extends RecyclerView.Adapter {

	Context context;
	/**
	 * Stored by reference rather than copied; the adapter reads these lists but never changes
	 * them.
	 */
	ArrayList<String> titles, thumbUrls, subtitles, hiddenIds;
	ImageLoader imageLoader;
	ImageLoaderConfiguration config;
	DisplayImageOptions options;

	public RekomendasiSpanyolAdapter(Context yourActivityContext, ArrayList<String> titles, ArrayList<String> thumbUrls, ArrayList<String> subtitles, ArrayList<String> hiddenIds) {
		// There is one loader per process, so calling init below applies this configuration for
		// every other caller too.
		imageLoader = ImageLoader.getInstance();
		this.context = yourActivityContext;
		this.titles = titles;
		this.thumbUrls = thumbUrls;
		this.subtitles = subtitles;
		this.hiddenIds = hiddenIds;

		// System drawables stand in while loading, for an empty URI, and on failure. RGB_565
		// halves per-pixel memory, from 4 bytes to 2, and drops alpha.
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageOnLoading(android.R.drawable.stat_sys_download)
		.showImageForEmptyUri(android.R.drawable.ic_dialog_alert)
		.showImageOnFail(android.R.drawable.stat_notify_error)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE_SAFE)
		.build();

		// Caps loading at three threads working through a first-in first-out queue. Disk files are
		// named by the MD5 of each URI, and each image is cached in memory at one size.
		config = new ImageLoaderConfiguration.Builder(this.context)
		.threadPoolSize(3)
		.threadPriority(3)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
		.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO)
		.defaultDisplayImageOptions(options)
		.build();
		imageLoader.init(config);
	}

	public static class RekomendasiSpanyolViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
		public ImageView thumbnail;
		public TextView title;

		private ItemClickListener listener;

		public RekomendasiSpanyolViewHolder(View itemView) {
			super(itemView);
			thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
			title = (TextView)itemView.findViewById(R.id.title);

			itemView.setOnClickListener(this);
		}

		public void setListener(ItemClickListener listener){
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			// The listener comes from bindHolder, which always runs before the row is visible. The
			// position passed is the holder's position when clicked.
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
		bindHolder((RekomendasiSpanyolViewHolder) holder, position);
	}
	@Override	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public RekomendasiSpanyolViewHolder createHolder(ViewGroup parent, int viewType) {
		// Shares the rekomendasi_item_rekom layout with RekomendasiAdapter. With attachToRoot
		// false, RecyclerView attaches the row itself.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rekomendasi_item_rekom, parent, false);
		RekomendasiSpanyolViewHolder holder = new RekomendasiSpanyolViewHolder(v);
		return holder;
	}

	public void bindHolder(RekomendasiSpanyolViewHolder holder, final int position) {
		holder.title.setText(titles.get(position));
		// The URL is passed untrimmed, so any whitespace around it becomes part of the request and
		// of the cache key.
		imageLoader.displayImage(thumbUrls.get(position), holder.thumbnail, options);
		// Each bind swaps in a new listener, replacing the one the recycled holder had for its
		// earlier row.
		holder.setListener(new ItemClickListener() {
				// This position shadows the bound one, so the lookup index is the one reported at
				// click time.
				@Override public void onItemClick(View view, int position, boolean isLongClick) {
					Intent intent = new Intent(context, MainFragmentDetailSpanyol.class);
					// Sends the hidden id and title as the extras mangaHidden and mangaJudul.
					intent.putExtra("mangaHidden", hiddenIds.get(position));
					intent.putExtra("mangaJudul", titles.get(position));
					context.startActivity(intent);
				}
			});
	}
}
