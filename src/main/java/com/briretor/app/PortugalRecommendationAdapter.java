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

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;

import java.util.ArrayList;

/**
 * Rows show title, count and thumbnail from four parallel lists sharing one index. A tap opens
 * MainFragmentDetailPortugal.
 */
public class PortugalRecommendationAdapter extends RecyclerView.Adapter {

    Context context;
    d_2 imageLoader = d_2.a();
    c_2 imageOptions;
    e_2 loaderConfig;

    ArrayList<String> titles;
    ArrayList<String> thumbnailUrls;
    ArrayList<String> counts;
    ArrayList<String> hiddenIds;

    SharedPreferences prefs;
    boolean cdnEnabled;

    /**
     * The lists are stored as given, not copied, so caller changes appear on the next bind.
     */
    public PortugalRecommendationAdapter(Context context, ArrayList<String> titles, ArrayList<String> thumbnailUrls, ArrayList<String> counts, ArrayList<String> hiddenIds) {
        this.context = context;
        this.titles = titles;
        this.thumbnailUrls = thumbnailUrls;
        this.counts = counts;
        this.hiddenIds = hiddenIds;

        imageOptions = new c_2.a_2()
                .a(true)
                .b(true)
                .c(true)
                .d(true)
                .a(Bitmap.Config.RGB_565)
                .a(com.a.a.b.a.d.NONE_SAFE)
                .a();

        // imageOptions must exist before this builder runs, because it is passed in.
        loaderConfig = new e_2.a_2(this.context)
                .a(3)
                .b(3)
                .a()
                .a(new com.a.a.a.a.b.c())
                .a(com.a.a.b.a.g.FIFO)
                .a(imageOptions)
                .b();
        imageLoader.a(loaderConfig);

        // The preference is read once, with true as the default for a missing key. Later changes
        // need a new adapter.
        prefs = context.getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        cdnEnabled = prefs.getBoolean("cdn_komikcast", true);
    }


    @Override
    public int getItemCount() {
        // Only titles drives the row count. Shorter counts, thumbnailUrls or hiddenIds lists make
        // get() throw.
        return titles.size();
    }


    public PortugalMangaViewHolder inflateViewHolder(ViewGroup viewGroup, int position) {
        // This layout must provide R.id.count, which the holder looks up and bindItem fills.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rekomendasi_item, viewGroup, false);

        return new PortugalMangaViewHolder(view);
    }


    public void bindItem(PortugalMangaViewHolder mangaViewHolder, int position) {
        mangaViewHolder.title.setText(titles.get(position));
        mangaViewHolder.count.setText(counts.get(position));
        imageLoader.a((thumbnailUrls.get(position)), mangaViewHolder.thumbnail, imageOptions);

        // The listener is replaced on each bind since a holder serves many rows.
        mangaViewHolder.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean isLongClick) {
                // The intent has no new-task flag, so context should be an Activity.
                Intent intent = new Intent(context, MainFragmentDetailPortugal.class);
                intent.putExtra("mangaHidden", hiddenIds.get(position));
                intent.putExtra("mangaJudul", titles.get(position));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds only because onCreateViewHolder always creates this holder type.
        bindItem(((PortugalMangaViewHolder) viewHolder), i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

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
            clickListener.onItemClick(view, getPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemClick(v, getPosition(), true);
            return true;
        }
    }
}
