/*
 * Feeds a RecyclerView from four parallel string lists, showing a title and a thumbnail per row
 * and opening MainFragmentDetailEnglish for the row that is tapped. RecyclerView calls
 * onCreateViewHolder, which inflates the rekomendasi_item_rekom row and wraps it in the nested
 * holder, then onBindViewHolder, which casts the holder back and fills it through bindItem. The
 * constructor also configures the process-wide ImageLoader singleton, so its thread pool, caches
 * and default options are shared with every caller of ImageLoader.getInstance(). The lists are
 * held by reference, so the caller must keep them index-aligned and notify the adapter after
 * changing them.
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

public class EnglishRecommendationAdapter extends RecyclerView.Adapter {

    Context context;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions imageOptions;
    ImageLoaderConfiguration loaderConfig;

    /**
     * These are parallel lists indexed by adapter position. Only titles sets the item count, so
     * hiddenIds and thumbnailUrls need at least as many entries, or binding and clicking throw
     * IndexOutOfBoundsException.
     */
    ArrayList<String> titles;
    ArrayList<String> thumbnailUrls;
    ArrayList<String> counts;
    ArrayList<String> hiddenIds;

    public EnglishRecommendationAdapter(Context context, ArrayList<String> titles, ArrayList<String> thumbnailUrls, ArrayList<String> counts, ArrayList<String> hiddenIds) {
        this.context = context;
        this.titles = titles;
        this.thumbnailUrls = thumbnailUrls;
        this.counts = counts;
        this.hiddenIds = hiddenIds;

        // resetViewBeforeLoading clears a recycled row's old picture before the download icon
        // appears. The alert icon covers an empty URI and the error icon covers a failed load.
        // RGB_565 takes 2 bytes per pixel instead of 4, so a 130x130 bitmap needs 33,800 bytes
        // rather than 67,600. NONE_SAFE shrinks an image only when it exceeds the maximum texture
        // size.
        imageOptions = new DisplayImageOptions.Builder()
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

        // Three worker threads take load tasks in first-in-first-out order. Disk cache files are
        // named by the MD5 of the URI, and the memory cache keeps one decoded size per image.
        loaderConfig = new ImageLoaderConfiguration.Builder(this.context)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(imageOptions)
                .build();
        // displayImage throws IllegalStateException on an uninitialized ImageLoader, so init runs
        // here, before RecyclerView can bind any row.
        imageLoader.init(loaderConfig);
    }


    @Override
    public int getItemCount() {
        // An empty titles list shows no rows, and bindItem is never called.
        return titles.size();
    }


    public EnglishMangaViewHolder inflateViewHolder(ViewGroup viewGroup, int position) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching it to RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rekomendasi_item_rekom, viewGroup, false);

        return new EnglishMangaViewHolder(view);
    }


    public void bindItem(EnglishMangaViewHolder mangaViewHolder, int position) {
        mangaViewHolder.title.setText(titles.get(position));

        // The load runs asynchronously and targets this ImageView, so a recycled row ends up
        // showing the image for its newest URL.
        imageLoader.displayImage((thumbnailUrls.get(position)), mangaViewHolder.thumbnail, imageOptions);

        // Holders are reused across positions, so every bind replaces the previous listener.
        mangaViewHolder.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean isLongClick) {
                // The position parameter shadows bindItem's own and comes from getPosition() at
                // click time, so the lookups follow the row's current index.
                Intent intent = new Intent(context, MainFragmentDetailEnglish.class);
                intent.putExtra("mangaHidden", hiddenIds.get(position));
                intent.putExtra("mangaJudul", titles.get(position));
                // Because no FLAG_ACTIVITY_NEW_TASK is added, context needs to be an Activity for
                // this start to succeed.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever returns this holder type.
        bindItem(((EnglishMangaViewHolder) viewHolder), i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    /**
     * Caches the row's image and title views and forwards clicks to whatever listener bindItem
     * last set.
     */
    public static class EnglishMangaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView thumbnail;
        public TextView title;
        private ItemClickListener clickListener;

        public EnglishMangaViewHolder(View view) {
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
            // clickListener is null until bindItem has run for this holder.
            clickListener.onItemClick(view, getPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemClick(v, getPosition(), true);
            // Returning true marks the long press as consumed.
            return true;
        }
    }
}
