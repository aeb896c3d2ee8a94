/*
 * Fills a RecyclerView of recommended titles from parallel string lists, where index i of titles,
 * thumbUrls and hiddenIds describes the same row. getItemCount counts titles only, so each other
 * list read at a position must be at least as long. RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, which hand off to createHolder and bindHolder. Binding sets the title, starts
 * an asynchronous thumbnail load on the shared ImageLoader, and installs a click listener that
 * opens MainFragmentDetailSekte with that row's id and title.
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

public class RekomendasiAdapter extends RecyclerView.Adapter {

	Context context;
	/**
	 * The lists are kept by reference and are not copied, so later changes the caller makes to
	 * them are what the adapter reads.
	 */
	ArrayList<String> titles, thumbUrls, subtitles, hiddenIds;
	ImageLoader imageLoader;
	ImageLoaderConfiguration config;
	DisplayImageOptions options;

	public RekomendasiAdapter(Context yourActivityContext, ArrayList<String> titles, ArrayList<String> thumbUrls, ArrayList<String> subtitles, ArrayList<String> hiddenIds) {
		// getInstance returns one process-wide loader, so the configuration passed to init below
		// is shared with every other caller of the loader.
		imageLoader = ImageLoader.getInstance();
		this.context = yourActivityContext;
		this.titles = titles;
		this.thumbUrls = thumbUrls;
		this.subtitles = subtitles;
		this.hiddenIds = hiddenIds;

		// Loading, empty-URI and failure states each show a stock system drawable. RGB_565 uses 2
		// bytes per pixel instead of the 4 of ARGB_8888, which halves bitmap memory and gives up
		// alpha.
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

		// At most three loads run at once, in first-in first-out order. Disk cache files are named
		// by the MD5 of the image URI, and only one decoded size per image is held in memory.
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

	public static class RekomendasiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
		public ImageView thumbnail;
		public TextView title;

		private ItemClickListener listener;

		public RekomendasiViewHolder(View itemView) {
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
			// listener is always set by bindHolder before the row can be shown. The position
			// passed is the holder's position at the moment of the click.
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
		bindHolder((RekomendasiViewHolder) holder, position);
	}
	@Override	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public RekomendasiViewHolder createHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false, so RecyclerView attaches the row itself while the parent still
		// supplies the layout params.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rekomendasi_item_rekom, parent, false);
		RekomendasiViewHolder holder = new RekomendasiViewHolder(v);
		return holder;
	}

	public void bindHolder(RekomendasiViewHolder holder, final int position) {
		holder.title.setText(titles.get(position));
		// trim strips leading and trailing whitespace, so a URL read with a trailing newline is
		// requested and cached under the same string as a clean one. A null entry throws here.
		imageLoader.displayImage(thumbUrls.get(position).trim(), holder.thumbnail, options);
		// Holders are recycled, so each bind replaces the listener left from the holder's previous
		// row.
		holder.setListener(new ItemClickListener() {
				// This position parameter shadows the bound one, so the lookups use the index
				// reported at click time rather than the index captured at bind.
				@Override public void onItemClick(View view, int position, boolean isLongClick) {
					Intent intent = new Intent(context, MainFragmentDetailSekte.class);
					// The detail screen receives the hidden id and the title under the extras
					// mangaHidden and mangaJudul.
					intent.putExtra("mangaHidden", hiddenIds.get(position));
					intent.putExtra("mangaJudul", titles.get(position));
					context.startActivity(intent);
				}
			});
	}
}
