/*
 * Recommendation list for a second source that fills each row with a title, a count and a
 * thumbnail, and opens MangaDetailActivity with the row's hidden id and title. The constructor
 * stores the parallel lists, configures the shared image loader and reads a per-source CDN flag
 * from preferences once. onBindViewHolder then picks the thumbnail URL based on that flag, so
 * changing the preference affects only adapters created afterwards.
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

public class MangaRecommendAdapter extends RecyclerView.Adapter<MangaRecommendAdapter.RekomendasiHolder>{
    /**
     * Parallel per-row lists; the size of titles is the row count, so the other lists must be at
     * least that long.
     */
    ArrayList<String> thumbnailUrls, titles, counts, hiddenIds;
    Context context;

    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions displayOptions;
    ImageLoaderConfiguration loaderConfig;
	
	boolean useCdn;
	SharedPreferences preferences;


    public MangaRecommendAdapter(Context context, ArrayList<String> titles, ArrayList<String> thumbnailUrls, ArrayList<String> counts, ArrayList<String> hiddenIds) {
        this.context = context;
        this.titles = titles;
        this.thumbnailUrls = thumbnailUrls;
		this.counts = counts;
        this.hiddenIds = hiddenIds;
        displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
								.cacheInMemory(true)
								.cacheOnDisk(true)
                                .considerExifParams(true)
                                .bitmapConfig(Bitmap.Config.RGB_565)
                                .imageScaleType(ImageScaleType.NONE_SAFE).build();  
        loaderConfig = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(displayOptions)
                .build();
        imageLoader.init(loaderConfig);
		
		preferences = context.getSharedPreferences("getmaids", Context.MODE_PRIVATE);
		// Private "getmaids" preferences, key "cdn_mangacan"; the CDN is used unless the key is
		// explicitly set to false.
		useCdn = preferences.getBoolean("cdn_mangacan", true);

    }

    /**
     * Holder whose row view forwards clicks, with its current position, to the listener that the
     * latest bind installed.
     */
    public static class RekomendasiHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView thumbnail;
        public TextView title, count;
        private ItemClickListener listener;

        public RekomendasiHolder(View view) {
            super(view);
            thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
            title = (TextView)view.findViewById(R.id.title);
			count = (TextView)view.findViewById(R.id.count);
            view.setOnClickListener(this);
        }

        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v, getPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            listener.onItemClick(v, getPosition(), true);
            return true;
        }
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public void onBindViewHolder(RekomendasiHolder holder, final int position) {		
        holder.title.setText(titles.get(position));
		holder.count.setText(counts.get(position));
		
		// With the flag on, the image is fetched through the CDN in a reduced form. With it off,
		// the stored URL is used as is.
		if (useCdn){
			// Load a resized thumbnail through the image CDN
			final String replaceT = thumbnailUrls.get(position).replace("https://", "https://i1.wp.com/");
        	// The query asks the CDN for a 130 by 130 image at quality 70, so less data is sent
        	// for these small thumbnails.
        	imageLoader.displayImage(replaceT+"?w=130&h=130&quality=70", holder.thumbnail,displayOptions);
        } else {
			imageLoader.displayImage(thumbnailUrls.get(position), holder.thumbnail,displayOptions);
		}
        

        // Rebound on each bind; the id and title come from the lists at the clicked position, and
        // long clicks are treated like short ones.
        holder.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos, boolean isLongClick) {
                Intent intent= new Intent(context, MangaDetailActivity.class);
                intent.putExtra("mangaHidden", hiddenIds.get(pos));
                intent.putExtra("mangaJudul", titles.get(pos));
                context.startActivity(intent);
            }
        });

    }

    @Override
    public RekomendasiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing the parent applies the row's layout params, while false leaves attaching the
        // view to RecyclerView.
        View view = inflater.inflate(R.layout.rekomendasi_item, parent, false);
        return new RekomendasiHolder(view);
    }
}
