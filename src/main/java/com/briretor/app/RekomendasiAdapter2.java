/*
 * Feeds a RecyclerView from four parallel string lists, one row per index. Each bind sets the
 * title and subtitle, loads the thumbnail through a resizing host at 130 by 130, and gives the
 * holder a listener that opens MainFragmentDetailEnglish with the row's link and title. The
 * constructor also configures the shared Universal Image Loader that fetches the thumbnails.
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

public class RekomendasiAdapter2 extends RecyclerView.Adapter<RekomendasiAdapter2.RekomendasiViewHolder>{

    Context context;

    /**
     * ImageLoader.getInstance() returns one instance for the whole process, so this field and
     * spoiler_main's calls share the same loader and caches.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    ImageLoaderConfiguration loader;
    SharedPreferences prefs;
    boolean cdnEnabled;

    /**
     * These lists are indexed by adapter position, and getItemCount counts titles, so subtitles,
     * thumbUrls and links need at least as many entries or binding throws
     * IndexOutOfBoundsException.
     */
    ArrayList<String> titles;
    ArrayList<String> thumbUrls;
    ArrayList<String> subtitles;
    ArrayList<String> links;

    public RekomendasiAdapter2(Context context, ArrayList<String> titles, ArrayList<String> thumbUrls,
                               ArrayList<String> subtitles, ArrayList<String> links) {

        this.context = context;
        this.titles = titles;
        this.thumbUrls = thumbUrls;
        this.subtitles = subtitles;
        this.links = links;

        // resetViewBeforeLoading clears a recycled ImageView so the previous row's thumbnail does
        // not linger. RGB_565 uses 2 bytes per pixel instead of 4, which halves bitmap memory but
        // drops alpha.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();

        loader = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(options)
                .build();
        // ImageLoader keeps the first configuration it is given and ignores later init calls with
        // a warning, so this three-thread config applies only if nothing initialised the loader
        // earlier.
        imageLoader.init(loader);

        prefs = context.getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        cdnEnabled = prefs.getBoolean("cdn_komikcast", true);
    }

    public static class RekomendasiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ImageView thumbnail;
        public TextView title;
        public TextView count;
        /**
         * This stays null until setClickListener runs; onBindViewHolder sets it on every bind, and
         * onClick uses it without a check.
         */
        private ItemClickListener clickListener;

        public RekomendasiViewHolder(View view){
            super(view);

            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            title = (TextView) view.findViewById(R.id.title);
            count = (TextView) view.findViewById(R.id.count);
            view.setOnClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener){
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            // getPosition reports the holder's position at click time, which the listener then
            // uses to index links and titles.
            clickListener.onItemClick(v, getPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemClick(v, getPosition(), true);
            return true;
        }

    }

    @Override
    public RekomendasiViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rekomendasi_item, parent, false);
        return new RekomendasiViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RekomendasiViewHolder holder, final int position) {

        holder.title.setText(titles.get(position));
        holder.count.setText(subtitles.get(position));

        String webpArg = "?w=130&h=130&quality=50";
        String thumb = thumbUrls.get(position);

        // Thumbnails are always served through the resizing CDN
        String cdnPath = "https://i1.wp.com/";
        thumb = thumb.replace("https://", cdnPath);
        imageLoader.displayImage(thumb + webpArg, holder.thumbnail, options);

        // A fresh listener replaces the one from the holder's previous row on every bind. It
        // ignores the long-click flag and indexes with the pos it is given, not the bound
        // position.
        holder.setClickListener(new ItemClickListener() {

            @Override
            public void onItemClick(View view, final int pos, boolean isLongClick) {
                Intent intent = new Intent(context, MainFragmentDetailEnglish.class);
                intent.putExtra("mangaHidden", links.get(pos));
                intent.putExtra("mangaJudul", titles.get(pos));
                context.startActivity(intent);
            }

        });
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

}
