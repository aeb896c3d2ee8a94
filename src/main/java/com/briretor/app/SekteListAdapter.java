/*
 * Shows a RecyclerView list where each row has a title, a count text and a thumbnail. The values
 * come from lists read by the same index, and tapping a row opens MainFragmentDetailSekte. Besides
 * configuring the shared ImageLoader, the constructor reads a boolean from the getmaids
 * preferences. bindItem fills each SekteViewHolder and installs a listener that uses the clicked
 * position to pick the id and title it sends.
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

public class SekteListAdapter extends RecyclerView.Adapter 
{

    /**
     * The singleton loader is shared with every other user in the process.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions;
	Context context;
	/**
	 * titles fixes the row count. counts, imageUrls and mangaIds are read at the same position, so
	 * each must cover every title.
	 */
	ArrayList<String> titles ;
	ArrayList<String> imageUrls;
	ArrayList<String> counts;
	ArrayList<String> mangaIds;
	/**
	 * Holds the cdn_komikcast preference as it was when the adapter was built. Later changes to
	 * the preference are not seen.
	 */
	boolean komikcastCdnEnabled;
	SharedPreferences prefs;
	
	ImageLoaderConfiguration loaderConfig ;

    public SekteListAdapter(Context context, ArrayList<String> titles, ArrayList<String> imageUrls, ArrayList<String> counts,ArrayList<String> mangaIds)
	{
		this.context = context;
		this.titles = titles;
		this.imageUrls = imageUrls;
		this.counts = counts;
		this.mangaIds = mangaIds;

		// Display options without placeholder images
		displayOptions = new DisplayImageOptions.Builder()
        .resetViewBeforeLoading(true).cacheInMemory(true)
        .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.NONE_SAFE).build();

		// The loader runs three threads at priority 3, processes requests in arrival order, keeps
		// one size per URL in memory, and names disk files by an MD5 of the URL. The options above
		// have no placeholder icons, so the thumbnail is cleared before loading and stays empty
		// until the image arrives. RGB_565 halves memory, so 400x600 pixels take 480,000 bytes
		// instead of 960,000.
		loaderConfig = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3).threadPriority(3)
        .denyCacheImageMultipleSizesInMemory()
        .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
        .tasksProcessingOrder(QueueProcessingType.FIFO)
        .defaultDisplayImageOptions(displayOptions)
        .build();

		// bindItem passes displayOptions on each call, so these options apply to the rows whatever
		// defaults the loader holds.
		imageLoader.init(loaderConfig);
		
		prefs = context.getSharedPreferences("getmaids", Context.MODE_PRIVATE);
		// The preference defaults to true when the key is absent. For example, a first launch with
		// nothing stored yields true.
		komikcastCdnEnabled = prefs.getBoolean("cdn_komikcast", true);
	}

    public SekteViewHolder createItemHolder(final ViewGroup parent, final int viewType) {
        // This adapter uses rekomendasi_item, which has a count view, for every viewType.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rekomendasi_item, parent, false);
        return new SekteViewHolder(view);
    }

    /**
     * Sets title, count and image, and replaces the listener, so a recycled holder keeps nothing
     * from its previous row.
     */
    public void bindItem(final SekteViewHolder holder, final int position) {
        holder.title.setText(titles.get(position));
        // A count string taken straight from counts at the same index as the title.
        holder.count.setText(counts.get(position));

        // The image loads asynchronously into the cleared view, and nothing is drawn in its place
        // while it waits.
        imageLoader.displayImage(imageUrls.get(position), holder.thumbnail, displayOptions);

        // The listener reads pos when tapped and ignores onLong, so any press opens the detail
        // screen.
        holder.setListener(new ItemClickListener(){
				@Override
				public void onItemClick(View v, int pos, boolean onLong)
				{

					

					// The id goes as mangaHidden and the title as mangaJudul.
					Intent intent = new Intent(context, MainFragmentDetailSekte.class);
					intent.putExtra("mangaHidden",mangaIds.get(pos));
					intent.putExtra("mangaJudul",titles.get(pos));
					context.startActivity(intent);


				}
			});

    }

    @Override
	public int getItemCount()
	{
		// Row count is titles.size(). For example, 5 titles with 4 counts make binding row 4 throw
		// IndexOutOfBoundsException.
		return titles.size();
	}


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItem((SekteViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createItemHolder(parent, viewType);
    }

	/**
	 * Caches the thumbnail, title and count views and forwards presses to the listener set in
	 * bindItem.
	 */
	public static class SekteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView thumbnail;
		public TextView title;
        public TextView count;

        private ItemClickListener listener;

		public SekteViewHolder(View view){
			super(view);
			thumbnail = view.findViewById(R.id.thumbnail);
			title = view.findViewById(R.id.title);
            count = view.findViewById(R.id.count);
			// Only a click listener is registered on the row view.
			view.setOnClickListener(this);

		}


		
		public void setListener(ItemClickListener listener) {
			this.listener = listener;
		}
		
		@Override
		public void onClick(View v) {
			// Calls with onLong false. listener is null before the first bind.
			listener.onItemClick(v, getPosition(), false);
		}
		
		@Override
		public boolean onLongClick(View v) {
			// Calls with onLong true and returns true to consume the press.
			listener.onItemClick(v, getPosition(), true);
			return true;
		}
	}
}
