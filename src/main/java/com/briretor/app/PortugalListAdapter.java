/*
 * Lists titles with thumbnails in a RecyclerView and opens MainFragmentDetailPortugal for the
 * tapped row. Data arrives as lists that are read by the same index. The constructor configures
 * the process-wide ImageLoader, and bindItem fills each PortugalViewHolder and installs a listener
 * that uses the clicked position to pick the id and title it sends.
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

public class PortugalListAdapter extends RecyclerView.Adapter{

    /**
     * This is the same singleton loader that other adapters get, so its configuration applies
     * across the app.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions;
	Context context;
	/**
	 * Only titles sets the row count. imageUrls and mangaIds are read at the same index, so each
	 * must be at least as long.
	 */
	ArrayList<String> titles ;
	ArrayList<String> imageUrls;
	ArrayList<String> counts;
	ArrayList<String> mangaIds;
	
	
	ImageLoaderConfiguration loaderConfig ;
	
	public  PortugalListAdapter(Context context, ArrayList<String> titles, ArrayList<String> imageUrls,  ArrayList<String> counts,ArrayList<String> mangaIds) {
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

		// Three loader threads at priority 3 take requests first in, first out. The memory cache
		// holds one size per URL, and disk files are named by an MD5 of the URL. The RGB_565
		// options above halve bitmap memory, so 500x750 pixels take 750,000 bytes instead of
		// 1,500,000. Resetting the view first stops a reused row from briefly showing another
		// title's cover.
		loaderConfig = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3).threadPriority(3)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.FIFO)
		.defaultDisplayImageOptions(displayOptions)
		.build();
		
		// The per-call displayOptions in bindItem, not the defaults set here, choose the
		// placeholder icons.
		imageLoader.init(loaderConfig);

	}

    /**
     * Every row uses rekomendasi_item_rekom whatever viewType is. It is not attached here because
     * RecyclerView attaches it.
     */
    public PortugalViewHolder createItemHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rekomendasi_item_rekom, parent, false);
        return new PortugalViewHolder(view);
    }

    /**
     * Runs for each newly shown or recycled row and overwrites the previous listener along with
     * the text and image.
     */
    public void bindItem(final PortugalViewHolder holder, final int position) {
        holder.title.setText(titles.get(position));
        // The image is fetched in the background. The download icon shows meanwhile, the alert
        // icon shows for an empty URI, and the error icon shows on failure.
        imageLoader.displayImage(imageUrls.get(position), holder.thumbnail, displayOptions);

        // The click position is resolved at tap time from the holder. The onLong flag is not used,
        // so any press opens the detail screen.
        holder.setListener(new ItemClickListener() {
				@Override
				public void onItemClick(View v, int pos, boolean onLong) {


					// Sends the row's id as mangaHidden and its title as mangaJudul.
					Intent intent = new Intent(context, MainFragmentDetailPortugal.class);
					intent.putExtra("mangaHidden",mangaIds.get(pos));
					intent.putExtra("mangaJudul",titles.get(pos));
					context.startActivity(intent);


				}
			});
		}

    @Override
	public int getItemCount() {
		// With an empty titles list the RecyclerView shows no rows and never calls bindItem.
		return titles.size();
	}
	@Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItem((PortugalViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createItemHolder(parent, viewType);
    }
	
	/**
	 * Holds the row's image and title views and routes presses to the listener set in bindItem.
	 */
	public static class PortugalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
		public ImageView thumbnail;
		public TextView title;

		private ItemClickListener listener;

		public PortugalViewHolder(View view){
			super(view);
			thumbnail = view.findViewById(R.id.thumbnail);
			title = view.findViewById(R.id.title);
			// Only a click listener is attached to the row view.
			view.setOnClickListener(this);
			
		}



		public void setListener(ItemClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			// listener stays null until the holder has been bound once.
			listener.onItemClick(v, getPosition(), false);
		}

		@Override
		public boolean onLongClick(View v) {
			// Passes onLong as true and returns true to consume the press.
			listener.onItemClick(v, getPosition(), true);
			return true;
		}
	}
	
}
