/*
 * Recommendation list whose rows show only a title and a thumbnail, using the
 * rekomendasi_item_rekom layout, and whose taps open MainFragmentDetailBacakomikco. The
 * constructor stores parallel lists and configures the shared image loader. This configuration
 * adds placeholder icons for loading, empty and failed images. onBindViewHolder trims each URL
 * before loading it and installs a click listener that reads the id and title for the clicked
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

public class RekomendasiRekomAdapter extends RecyclerView.Adapter<RekomendasiRekomAdapter.RekomendasiRekomHolder>{
    /**
     * Lists indexed by row position; titles decides how many rows exist, so thumbnailUrls and
     * hiddenIds need at least as many entries.
     */
    ArrayList<String> thumbnailUrls, titles, hiddenIds, counts;
    Context context;

    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions displayOptions;
    ImageLoaderConfiguration loaderConfig;


    public RekomendasiRekomAdapter(Context context, ArrayList<String> titles, ArrayList<String> thumbnailUrls, ArrayList<String> counts, ArrayList<String> hiddenIds) {
        this.context = context;
        this.titles = titles;
        this.thumbnailUrls = thumbnailUrls;
		this.counts = counts;
        this.hiddenIds = hiddenIds;
        // System icons stand in for the thumbnail: a download icon while loading, an alert icon
        // when the URL is null or empty, and an error icon when the load fails. The rest matches
        // the other adapters: one decoded size in memory, RGB_565 bitmaps.
        displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(android.R.drawable.stat_sys_download)
                .showImageForEmptyUri(android.R.drawable.ic_dialog_alert)
                .showImageOnFail(android.R.drawable.stat_notify_error)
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

    }

    /**
     * Holds only a thumbnail and a title; a tap on the row view forwards its current adapter
     * position to the listener set during binding.
     */
    public static class RekomendasiRekomHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView thumbnail;
        public TextView title;
        private ItemClickListener listener;

        public RekomendasiRekomHolder(View view) {
            super(view);
            thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
            title = (TextView)view.findViewById(R.id.title);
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
    public void onBindViewHolder(RekomendasiRekomHolder holder, final int position) {		
        holder.title.setText(titles.get(position));

        // trim removes surrounding whitespace so a URL padded with spaces or a newline still
        // loads. Whitespace alone becomes empty and shows the empty-URL icon, but a null entry
        // throws NullPointerException here.
        imageLoader.displayImage(thumbnailUrls.get(position).trim(), holder.thumbnail,displayOptions);

        // The listener uses the position given at click time, so it reads the lists as they are
        // when the tap happens. Short and long clicks take the same path.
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
    public RekomendasiRekomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The parent supplies layout params for the row; attachToRoot is false because
        // RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.rekomendasi_item_rekom, parent, false);
        return new RekomendasiRekomHolder(view);
    }
}
