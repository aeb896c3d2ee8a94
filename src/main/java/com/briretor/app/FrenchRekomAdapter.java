/*
 * Shows a title and a thumbnail per RecyclerView row from parallel string lists, and starts
 * MainFragmentDetailFrench for a tapped row. RecyclerView calls onCreateViewHolder, which inflates
 * rekomendasi_item_rekom into the nested holder, then onBindViewHolder, which casts it and
 * delegates to bindItem to set text, start the image load and attach the click handler. The
 * constructor builds display options with status-icon placeholders and initializes the
 * process-wide ImageLoader with them as defaults. Because the lists are shared by reference,
 * callers must keep them aligned and notify the adapter after edits.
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

public class FrenchRekomAdapter extends RecyclerView.Adapter {

    Context context;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions imageOptions;
    ImageLoaderConfiguration loaderConfig;

    /**
     * The lists are indexed by adapter position, and the row count comes from titles.
     * thumbnailUrls and hiddenIds need at least that many entries to avoid
     * IndexOutOfBoundsException.
     */
    ArrayList<String> titles;
    ArrayList<String> thumbnailUrls;
    ArrayList<String> counts;
    ArrayList<String> hiddenIds;

    public FrenchRekomAdapter(Context context, ArrayList<String> titles, ArrayList<String> thumbnailUrls, ArrayList<String> counts, ArrayList<String> hiddenIds) {
        this.context = context;
        this.titles = titles;
        this.thumbnailUrls = thumbnailUrls;
        this.counts = counts;
        this.hiddenIds = hiddenIds;

        // A recycled view is reset and then shows the download icon while loading. It shows the
        // alert icon for an empty URI and the error icon if the load fails. RGB_565 stores 2 bytes
        // per pixel, so a 130x130 image costs 33,800 bytes instead of 67,600. NONE_SAFE downsizes
        // only images beyond the texture size limit.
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

        // Three threads process loads first-in-first-out, with MD5-named disk cache files and a
        // single in-memory size per URI.
        loaderConfig = new ImageLoaderConfiguration.Builder(this.context)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(imageOptions)
                .build();
        // displayImage throws if ImageLoader was never initialized, so init runs before any row
        // can bind.
        imageLoader.init(loaderConfig);
    }


    @Override
    public int getItemCount() {
        // With an empty titles list nothing is bound.
        return titles.size();
    }


    public FrenchRekomMangaViewHolder inflateViewHolder(ViewGroup viewGroup, int position) {
        // attachToRoot is false so that RecyclerView, not the inflater, adds the row to the
        // parent.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rekomendasi_item_rekom, viewGroup, false);

        return new FrenchRekomMangaViewHolder(view);
    }


    public void bindItem(FrenchRekomMangaViewHolder mangaViewHolder, int position) {
        mangaViewHolder.title.setText(titles.get(position));
        // The image loads off the main thread into this ImageView. On a recycled row, the latest
        // request wins.
        imageLoader.displayImage((thumbnailUrls.get(position)), mangaViewHolder.thumbnail, imageOptions);

        // Each bind replaces the listener because the same holder serves different positions over
        // time.
        mangaViewHolder.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean isLongClick) {
                Intent intent = new Intent(context, MainFragmentDetailFrench.class);
                intent.putExtra("mangaHidden", hiddenIds.get(position));
                intent.putExtra("mangaJudul", titles.get(position));
                // No new-task flag is set, so context needs to be an Activity.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // This cast cannot fail while onCreateViewHolder returns only FrenchRekomMangaViewHolder.
        bindItem(((FrenchRekomMangaViewHolder) viewHolder), i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    /**
     * Keeps the thumbnail and title views and passes clicks to the listener assigned during
     * binding.
     */
    public static class FrenchRekomMangaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView thumbnail;
        public TextView title;
        private ItemClickListener clickListener;

        public FrenchRekomMangaViewHolder(View view) {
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
            // The listener is null until bindItem runs on this holder.
            clickListener.onItemClick(view, getPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemClick(v, getPosition(), true);
            // True tells the framework that the long press was handled.
            return true;
        }
    }
}
