/*
 * Lists recommended titles as rows with a title, a count text and a thumbnail, and opens
 * MainFragmentDetailBacakomikco for the tapped row. The constructor keeps four parallel string
 * lists and configures the shared image loader. onCreateViewHolder inflates rows, and
 * onBindViewHolder fills each one by position and gives its holder a click listener. A tap goes to
 * the holder, which passes its current position to that listener, and the listener then reads that
 * row's id and title from the lists.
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

public class KomikcastRecommendAdapter extends RecyclerView.Adapter<KomikcastRecommendAdapter.KomikcastHolder>{
    /**
     * Parallel lists indexed by row position. titles alone sets the item count, so each other list
     * needs at least as many entries, or binding throws IndexOutOfBoundsException.
     */
    ArrayList<String> thumbnailUrls, titles, counts, hiddenIds;
    Context context;

    /**
     * Process-wide singleton, so the configuration and caches set here are shared with every other
     * user of the loader.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions displayOptions;
    ImageLoaderConfiguration loaderConfig;
	
	boolean useCdn;
	SharedPreferences preferences;


    public KomikcastRecommendAdapter(Context context, ArrayList<String> titles, ArrayList<String> thumbnailUrls, ArrayList<String> counts, ArrayList<String> hiddenIds) {
        this.context = context;
        this.titles = titles;
        this.thumbnailUrls = thumbnailUrls;
		this.counts = counts;
        this.hiddenIds = hiddenIds;
        // resetViewBeforeLoading clears a recycled ImageView so the previous row's picture is not
        // shown during the load. RGB_565 uses 2 bytes per pixel instead of 4, which halves bitmap
        // memory.
        displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
								.cacheInMemory(true)
								.cacheOnDisk(true)
                                .considerExifParams(true)
                                .bitmapConfig(Bitmap.Config.RGB_565)
                                .imageScaleType(ImageScaleType.NONE_SAFE).build();  
        // Three below-normal-priority threads fetch images in request order. Disk cache files are
        // named by the MD5 of the URL, and memory keeps one decoded size per URL.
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
		useCdn = preferences.getBoolean("cdn_komikcast", true);

    }

    public static class KomikcastHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView thumbnail;
        public TextView title, count;
        private ItemClickListener listener;

        public KomikcastHolder(View view) {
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
            // The position is read when the click happens, not when the row was bound, so it
            // matches the row as it is shown now.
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
    public void onBindViewHolder(KomikcastHolder holder, final int position) {		
        holder.title.setText(titles.get(position));
		holder.count.setText(counts.get(position));
		
        imageLoader.displayImage(thumbnailUrls.get(position), holder.thumbnail,displayOptions);

        // A new listener replaces the old one on each bind. It uses the pos passed at click time
        // rather than the captured position, and it treats short and long clicks alike.
        holder.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos, boolean isLongClick) {
                
                Intent intent= new Intent(context, MainFragmentDetailBacakomikco.class);
                intent.putExtra("mangaHidden", hiddenIds.get(pos));
                intent.putExtra("mangaJudul", titles.get(pos));
                context.startActivity(intent);
            }
        });

    }

    @Override
    public KomikcastHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.rekomendasi_item, parent, false);
        return new KomikcastHolder(view);
    }
}
