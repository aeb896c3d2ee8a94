/*
 * Fills RecyclerView rows with a title and a thumbnail taken from parallel string lists, and opens
 * MainFragmentDetailKc with the row's hidden id and title on a tap. onCreateViewHolder inflates
 * rekomendasi_item_rekom into the nested holder. onBindViewHolder casts it and calls bindItem,
 * which rewrites each https thumbnail URL to go through the i1.wp.com resizer before loading it.
 * The constructor sets up display options with status-icon placeholders and initializes the
 * process-wide ImageLoader singleton, whose configuration every caller of getInstance() shares.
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
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class KomikcastAdapter extends RecyclerView.Adapter {

    Context context;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions imageOptions;
    ImageLoaderConfiguration loaderConfig;

    /**
     * These are parallel lists indexed by position, and titles alone sets getItemCount.
     * thumbnailUrls and hiddenIds must be at least as long, or binding or clicking throws
     * IndexOutOfBoundsException.
     */
    ArrayList<String> titles;
    ArrayList<String> thumbnailUrls;
    ArrayList<String> counts;
    ArrayList<String> hiddenIds;

    public KomikcastAdapter(Context context, ArrayList<String> titles, ArrayList<String> thumbnailUrls, ArrayList<String> counts, ArrayList<String> hiddenIds) {
        this.context = context;
        this.titles = titles;
        this.thumbnailUrls = thumbnailUrls;
        this.counts = counts;
        this.hiddenIds = hiddenIds;

        // resetViewBeforeLoading clears the recycled image, and the download icon then shows until
        // the bitmap arrives. The alert icon marks an empty URI and the error icon a failed load.
        // RGB_565 uses 2 bytes per pixel, so a 130x130 thumbnail takes 33,800 bytes rather than
        // 67,600.
        imageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(android.R.drawable.stat_sys_download)
                .showImageForEmptyUri(android.R.drawable.ic_dialog_alert)
                .showImageOnFail(android.R.drawable.stat_notify_error)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();

        // Loads use a pool of three threads, run in queue order, and are cached on disk under MD5
        // names of the URI.
        loaderConfig = new ImageLoaderConfiguration.Builder(this.context)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(imageOptions)
                .build();
        // Any displayImage call before init throws IllegalStateException, so init runs before the
        // first bind.
        imageLoader.init(loaderConfig);
    }


    @Override
    public int getItemCount() {
        return titles.size();
    }


    public KomikcastMangaViewHolder inflateViewHolder(ViewGroup viewGroup, int position) {
        // attachToRoot is false because RecyclerView adds rows to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rekomendasi_item_rekom, viewGroup, false);

        return new KomikcastMangaViewHolder(view);
    }


    public void bindItem(KomikcastMangaViewHolder mangaViewHolder, int position) {
        mangaViewHolder.title.setText(titles.get(position));

        /* Thumbnails are always loaded through the resizing CDN */
        String url = thumbnailUrls.get(position).trim().replace("https://","https://i1.wp.com/");
        ImageLoader.getInstance().displayImage(url + "?w=130&h=130&quality=70", mangaViewHolder.thumbnail, imageOptions);

        // A recycled holder gets a new listener on every bind.
        mangaViewHolder.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean isLongClick) {
                Intent intent = new Intent(context, MainFragmentDetailKc.class);
                intent.putExtra("mangaHidden", hiddenIds.get(position));
                intent.putExtra("mangaJudul", titles.get(position));
                // No FLAG_ACTIVITY_NEW_TASK is set, so context has to be an Activity.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // onCreateViewHolder creates only KomikcastMangaViewHolder, which keeps this cast valid.
        bindItem(((KomikcastMangaViewHolder) viewHolder), i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    /**
     * Stores the row's views and relays clicks to the listener from bindItem.
     */
    public static class KomikcastMangaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView thumbnail;
        public TextView title;
        private ItemClickListener clickListener;

        public KomikcastMangaViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            title = (TextView) view.findViewById(R.id.title);
            view.setOnClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            // clickListener stays null until bindItem has run for this holder.
            clickListener.onItemClick(view, getPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemClick(v, getPosition(), true);
            // Returning true consumes the long press.
            return true;
        }
    }
}
