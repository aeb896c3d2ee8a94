/*
 * Shows a title, a count and a thumbnail for each RecyclerView row, drawn from parallel string
 * lists, and opens MainFragmentDetailPortugal with the row's hidden id and title on a tap.
 * onCreateViewHolder inflates rekomendasi_item into the nested holder, and onBindViewHolder casts
 * it and delegates to bindItem for text, the image load and the click handler. Construction sets
 * up the process-wide ImageLoader singleton and reads the cdn_komikcast flag from the getmaids
 * preferences. Thumbnails load from their URLs unchanged.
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

import java.util.ArrayList;

public class PortugalRecommendationAdapter extends RecyclerView.Adapter {

    Context context;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions imageOptions;
    ImageLoaderConfiguration loaderConfig;

    /**
     * These are parallel lists indexed by adapter position, and titles alone gives the row count.
     * The other lists used in binding and clicks must be at least as long, or
     * IndexOutOfBoundsException follows.
     */
    ArrayList<String> titles;
    ArrayList<String> thumbnailUrls;
    ArrayList<String> counts;
    ArrayList<String> hiddenIds;

    SharedPreferences prefs;
    boolean cdnEnabled;

    public PortugalRecommendationAdapter(Context context, ArrayList<String> titles, ArrayList<String> thumbnailUrls, ArrayList<String> counts, ArrayList<String> hiddenIds) {
        this.context = context;
        this.titles = titles;
        this.thumbnailUrls = thumbnailUrls;
        this.counts = counts;
        this.hiddenIds = hiddenIds;

        // Without placeholder images, resetViewBeforeLoading leaves the recycled thumbnail blank
        // until the new bitmap arrives, and blank for good on an empty URI or a failure. RGB_565
        // stores 2 bytes per pixel, so a 130x130 image needs 33,800 bytes instead of 67,600.
        imageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE_SAFE)
                .build();

        // Three threads run loads in queue order. Disk cache files get MD5 names from the URI, and
        // memory holds one size per image.
        loaderConfig = new ImageLoaderConfiguration.Builder(this.context)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(imageOptions)
                .build();
        // ImageLoader throws on displayImage before init, so init comes before any binding.
        imageLoader.init(loaderConfig);

        // The flag is read once and defaults to true when absent, so later preference changes
        // affect only adapters built afterwards.
        prefs = context.getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        cdnEnabled = prefs.getBoolean("cdn_komikcast", true);
    }


    @Override
    public int getItemCount() {
        return titles.size();
    }


    public PortugalMangaViewHolder inflateViewHolder(ViewGroup viewGroup, int position) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rekomendasi_item, viewGroup, false);

        return new PortugalMangaViewHolder(view);
    }


    public void bindItem(PortugalMangaViewHolder mangaViewHolder, int position) {
        mangaViewHolder.title.setText(titles.get(position));
        // counts lines up with titles by index and is shown verbatim.
        mangaViewHolder.count.setText(counts.get(position));
        // The image loads asynchronously into this view, and the newest request wins on a recycled
        // row.
        imageLoader.displayImage((thumbnailUrls.get(position)), mangaViewHolder.thumbnail, imageOptions);

        // Each bind replaces the listener, since the holder serves different positions over time.
        mangaViewHolder.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean isLongClick) {
                Intent intent = new Intent(context, MainFragmentDetailPortugal.class);
                intent.putExtra("mangaHidden", hiddenIds.get(position));
                intent.putExtra("mangaJudul", titles.get(position));
                // No FLAG_ACTIVITY_NEW_TASK is set, so context must be an Activity.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // onCreateViewHolder makes only PortugalMangaViewHolder, which keeps this cast valid.
        bindItem(((PortugalMangaViewHolder) viewHolder), i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    /**
     * Holds the row's thumbnail, title and count views and forwards clicks to the listener set
     * while binding.
     */
    public static class PortugalMangaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView thumbnail;
        public TextView title;
        public TextView count;
        private ItemClickListener clickListener;

        public PortugalMangaViewHolder(View view) {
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
            // clickListener must already have been set by bindItem, otherwise this call fails on
            // null.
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
