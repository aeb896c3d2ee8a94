/*
 * Binds parallel string lists to RecyclerView rows that show a title, a count and a thumbnail, and
 * starts MainFragmentDetailKc for the tapped row. onCreateViewHolder inflates rekomendasi_item
 * into the nested holder, and onBindViewHolder passes it to bindItem. bindItem picks the thumbnail
 * URL based on the cdn_komikcast flag and attaches the click handler. The constructor both
 * initializes the shared ImageLoader singleton and reads that flag once from the getmaids
 * preferences, so the URL choice is fixed for the adapter's lifetime. The lists are kept by
 * reference and must stay index-aligned.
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
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class KomikcastCdnAdapter extends RecyclerView.Adapter {

    Context context;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions imageOptions;
    ImageLoaderConfiguration loaderConfig;

    /**
     * These are parallel lists indexed by position, with titles setting the row count. counts,
     * thumbnailUrls and hiddenIds must be at least as long.
     */
    ArrayList<String> titles;
    ArrayList<String> thumbnailUrls;
    ArrayList<String> counts;
    ArrayList<String> hiddenIds;

    SharedPreferences prefs;
    boolean cdnEnabled;

    public KomikcastCdnAdapter(Context context, ArrayList<String> titles, ArrayList<String> thumbnailUrls, ArrayList<String> counts, ArrayList<String> hiddenIds) {
        this.context = context;
        this.titles = titles;
        this.thumbnailUrls = thumbnailUrls;
        this.counts = counts;
        this.hiddenIds = hiddenIds;

        // There are no placeholder images. After the reset, a recycled thumbnail stays blank while
        // loading and remains blank for an empty URI or a failed load. RGB_565 halves bitmap
        // memory: a 130x130 image takes 33,800 bytes instead of 67,600.
        imageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();

        // Three threads run loads in FIFO order. Disk cache names are MD5 hashes of the URI, and
        // one size per image is kept in memory.
        loaderConfig = new ImageLoaderConfiguration.Builder(this.context)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(imageOptions)
                .build();
        // displayImage throws before init, so the singleton is initialized ahead of any bind.
        imageLoader.init(loaderConfig);

        // The flag defaults to true when the key is missing. Because it is read only here, a
        // changed setting applies to adapters created later.
        prefs = context.getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        cdnEnabled = prefs.getBoolean("cdn_komikcast", true);
    }


    @Override
    public int getItemCount() {
        return titles.size();
    }


    public KomikcastCdnMangaViewHolder inflateViewHolder(ViewGroup viewGroup, int position) {
        // attachToRoot is false because RecyclerView attaches the row.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rekomendasi_item, viewGroup, false);

        return new KomikcastCdnMangaViewHolder(view);
    }


    public void bindItem(KomikcastCdnMangaViewHolder mangaViewHolder, int position) {
        mangaViewHolder.title.setText(titles.get(position));
        // Each counts entry is shown as plain text at the same index as its title.
        mangaViewHolder.count.setText(counts.get(position));
        
        // Load the thumbnail through the resizing CDN when it is enabled
        String urlq;
        // The branch depends on the value captured at construction, not on the current preference.
        if (cdnEnabled) {
            String wrappedUrl = thumbnailUrls.get(position).replace("https://","https://i1.wp.com/");
            urlq = wrappedUrl + "?w=130&h=130&quality=70";
        } else {
            // With the flag off, the URL is loaded as stored, without any size query.
            urlq = thumbnailUrls.get(position);
        }
        imageLoader.displayImage(urlq, mangaViewHolder.thumbnail, imageOptions);

        // Holders are reused, so each bind installs a fresh listener.
        mangaViewHolder.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean isLongClick) {
                Intent intent = new Intent(context, MainFragmentDetailKc.class);
                intent.putExtra("mangaHidden", hiddenIds.get(position));
                intent.putExtra("mangaJudul", titles.get(position));
                // No new-task flag is added, so context must be an Activity.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast is safe only because onCreateViewHolder returns just this holder type.
        bindItem(((KomikcastCdnMangaViewHolder) viewHolder), i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    /**
     * Caches the thumbnail, title and count views and forwards clicks to the listener from
     * bindItem.
     */
    public static class KomikcastCdnMangaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView thumbnail;
        public TextView title;
        public TextView count;
        private ItemClickListener clickListener;

        public KomikcastCdnMangaViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            title = (TextView) view.findViewById(R.id.title);
            count = (TextView) view.findViewById(R.id.count);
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
            // Returning true marks the long press as handled.
            return true;
        }
    }
}
