/*
 * Shows a RecyclerView list of titles with cover thumbnails, taken from lists that are read by the
 * same index, and opens MangaDetailActivity for the tapped row. The constructor sets up the shared
 * ImageLoader. onCreateViewHolder and onBindViewHolder hand off to createItemHolder and bindItem.
 * bindItem gives each MangaViewHolder a listener that reads the id and title at the clicked
 * position.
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

public class MangaListAdapter extends RecyclerView.Adapter {

    /**
     * getInstance returns one loader for the whole process, so any other adapter that calls it
     * shares this object.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions;
	Context context;
	/**
	 * titles, imageUrls and mangaIds are indexed together, so each needs at least titles.size()
	 * entries because getItemCount counts only titles.
	 */
	ArrayList<String> titles ;
	ArrayList<String> imageUrls;
	ArrayList<String> counts;
	ArrayList<String> mangaIds;
	
	ImageLoaderConfiguration loaderConfig ;
	
	public  MangaListAdapter(Context context, ArrayList<String> titles, ArrayList<String> imageUrls, ArrayList<String> counts,ArrayList<String> mangaIds) {
		this.context = context;
		this.titles = titles;
		this.imageUrls = imageUrls;
		this.counts = counts;
		this.mangaIds = mangaIds;
		
		// Display options with system icons as loading, empty and error placeholders
		displayOptions = new DisplayImageOptions.Builder()
        .resetViewBeforeLoading(true).cacheInMemory(true)
        .cacheOnDisk(true).showImageOnLoading(android.R.drawable.stat_sys_download).showImageForEmptyUri(android.R.drawable.ic_dialog_alert).showImageOnFail(android.R.drawable.stat_notify_error).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.NONE_SAFE).build();
				
		// The loader runs at most three download threads at priority 3, serves requests in queue
		// order, keeps one decoded size per URL in memory, and names disk-cache files by an MD5
		// hash of the URL. The options above decode at RGB_565, which is 2 bytes per pixel, so a
		// 600x900 cover takes 1,080,000 bytes instead of 2,160,000. They also reset the view
		// first, so a recycled row does not keep the old cover.
		loaderConfig = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3).threadPriority(3)
        .denyCacheImageMultipleSizesInMemory()
        .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
        .tasksProcessingOrder(QueueProcessingType.FIFO)
        .defaultDisplayImageOptions(displayOptions)
        .build();
		
		// displayImage in bindItem passes displayOptions itself, so each call's placeholders come
		// from those options and not from the configured defaults.
		imageLoader.init(loaderConfig);
	
	}

	/**
	 * The row is inflated without attaching it, because RecyclerView adds it to parent. viewType
	 * is ignored, so every row uses this layout.
	 */
	public MangaViewHolder createItemHolder(final ViewGroup parent, final int viewType) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rekomendasi_item_rekom, parent, false);
        return new MangaViewHolder(view);
	}

	/**
	 * A recycled holder gets a new title, image and listener here, so no click target from an
	 * earlier row stays on it.
	 */
	public void bindItem(final MangaViewHolder holder, final int position) {
		holder.title.setText(titles.get(position));
        // Loading is asynchronous. An empty URI shows the alert icon and a failed load shows the
        // error icon.
        imageLoader.displayImage(imageUrls.get(position), holder.thumbnail, displayOptions);

        		// pos is read when the click happens, not when the row is bound. onLong is
        		// ignored, so short and long presses open the same screen.
        		holder.setListener(new ItemClickListener() {
						@Override
						public void onItemClick(View v, int pos, boolean onLong) {

							
							// The id travels as mangaHidden and the title as mangaJudul.
							Intent intent = new Intent(context, MangaDetailActivity.class);
							intent.putExtra("mangaHidden",mangaIds.get(pos));
							intent.putExtra("mangaJudul",titles.get(pos));
							context.startActivity(intent);

							
						}
					});
			}

	@Override
	public int getItemCount() {
		// Row count comes from titles alone. For example, 10 titles and only 9 image URLs make
		// binding row 9 throw IndexOutOfBoundsException.
		return titles.size();
	}
	@Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItem((MangaViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createItemHolder(parent, viewType);
    }

	/**
	 * Caches the row's views so rebinding skips findViewById, and passes presses to the listener
	 * that bindItem installs.
	 */
	public static class MangaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
		public ImageView thumbnail;
		public TextView title;

		private ItemClickListener listener;

		public MangaViewHolder(View view){
			super(view);
			thumbnail = view.findViewById(R.id.thumbnail);
			title = view.findViewById(R.id.title);
			// The whole row view receives plain clicks.
			view.setOnClickListener(this);
			
		}



		public void setListener(ItemClickListener listener) {
			this.listener = listener;
		}

		/**
		 * Reports a short press with onLong false. listener is null until bindItem has run for
		 * this holder.
		 */
		@Override
		public void onClick(View v) {
			listener.onItemClick(v, getPosition(), false);
		}

		@Override
		public boolean onLongClick(View v) {
			// Reports a long press with onLong true and returns true to mark the event consumed.
			listener.onItemClick(v, getPosition(), true);
			return true;
		}
	}

}
