/*
 * Binds four parallel string lists to RecyclerView rows that show a title, a count and a
 * thumbnail, and opens MainFragmentDetailFrench with the row's hidden id and title when the row is
 * tapped. onCreateViewHolder inflates the rekomendasi_item row into the nested holder, and
 * onBindViewHolder hands that holder to bindItem, which fills the views and installs the click
 * handler. Construction configures the shared ImageLoader singleton and reads the cdn_komikcast
 * flag from the getmaids preferences. bindItem loads the thumbnail URLs exactly as given.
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

public class FrenchRecommendationAdapter extends RecyclerView.Adapter {

    Context context;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions imageOptions;
    ImageLoaderConfiguration loaderConfig;

    /**
     * These are parallel lists indexed by adapter position, and titles alone sets the row count.
     * counts, thumbnailUrls and hiddenIds must be at least as long, or bindItem or the click
     * handler throws IndexOutOfBoundsException.
     */
    ArrayList<String> titles;
    ArrayList<String> thumbnailUrls;
    ArrayList<String> counts;
    ArrayList<String> hiddenIds;

    SharedPreferences prefs;
    boolean cdnEnabled;

    public FrenchRecommendationAdapter(Context context, ArrayList<String> titles, ArrayList<String> thumbnailUrls, ArrayList<String> counts, ArrayList<String> hiddenIds) {
        this.context = context;
        this.titles = titles;
        this.thumbnailUrls = thumbnailUrls;
        this.counts = counts;
        this.hiddenIds = hiddenIds;

        // There is no loading, empty-URI or failure image. resetViewBeforeLoading therefore leaves
        // a recycled thumbnail blank until the new bitmap arrives, and it stays blank on failure.
        // RGB_565 halves memory per pixel: a 130x130 bitmap takes 33,800 bytes instead of 67,600.
        imageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE_SAFE)
                .build();

        // Loads use three threads in FIFO order. Disk cache files are named by the MD5 of the URI,
        // and the memory cache holds one size per image.
        loaderConfig = new ImageLoaderConfiguration.Builder(this.context)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(imageOptions)
                .build();
        // ImageLoader throws if displayImage runs before any init, so init runs before
        // RecyclerView can bind a row.
        imageLoader.init(loaderConfig);

        // The flag is read once, with true as the default when the key is absent. A later change
        // to the preference reaches only adapters built afterwards.
        prefs = context.getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        cdnEnabled = prefs.getBoolean("cdn_komikcast", true);
    }


    @Override
    public int getItemCount() {
        return titles.size();
    }


    public FrenchMangaViewHolder inflateViewHolder(ViewGroup viewGroup, int position) {
        // The parent is used only for layout params; attachToRoot is false because RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rekomendasi_item, viewGroup, false);

        return new FrenchMangaViewHolder(view);
    }


    public void bindItem(FrenchMangaViewHolder mangaViewHolder, int position) {
        mangaViewHolder.title.setText(titles.get(position));
        // counts shares titles' indexing. Each entry is shown verbatim as text.
        mangaViewHolder.count.setText(counts.get(position));
        imageLoader.displayImage((thumbnailUrls.get(position)), mangaViewHolder.thumbnail, imageOptions);

        // Holders are recycled, so each bind swaps in a fresh listener for the holder.
        mangaViewHolder.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean isLongClick) {
                Intent intent = new Intent(context, MainFragmentDetailFrench.class);
                intent.putExtra("mangaHidden", hiddenIds.get(position));
                intent.putExtra("mangaJudul", titles.get(position));
                // No FLAG_ACTIVITY_NEW_TASK is set, so context has to be an Activity.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast is valid because onCreateViewHolder creates only FrenchMangaViewHolder.
        bindItem(((FrenchMangaViewHolder) viewHolder), i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    /**
     * Holds the row's thumbnail, title and count views and relays clicks to the listener set in
     * bindItem.
     */
    public static class FrenchMangaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView thumbnail;
        public TextView title;
        public TextView count;
        private ItemClickListener clickListener;

        public FrenchMangaViewHolder(View view) {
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
            // bindItem must have set clickListener first, otherwise this call hits a null
            // listener.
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
