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

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;

import java.util.ArrayList;

/**
 * Rows are built from parallel lists by index. titles sets the row count, so thumbUrls and
 * hiddenIds must be at least as long, or binding and clicks throw.
 */
public class RekomendasiAdapter extends RecyclerView.Adapter {

	Context context;
	ArrayList<String> titles, thumbUrls, subtitles, hiddenIds;
	d_2 imageLoader;
	e_2 config;
	c_2 options;

	/**
	 * The lists are held by reference, not copied. Change them together, then notify this adapter,
	 * or the row count and contents go stale.
	 */
	public RekomendasiAdapter(Context yourActivityContext, ArrayList<String> titles, ArrayList<String> thumbUrls, ArrayList<String> subtitles, ArrayList<String> hiddenIds) {
		imageLoader = d_2.a();
		this.context = yourActivityContext;
		this.titles = titles;
		this.thumbUrls = thumbUrls;
		this.subtitles = subtitles;
		this.hiddenIds = hiddenIds;

		options = new c_2.a_2()
		.a(true)
		.b(true)
		.c(true)
		.a(android.R.drawable.stat_sys_download)
		.b(android.R.drawable.ic_dialog_alert)
		.c(android.R.drawable.stat_notify_error)
		.d(true)
		.a(Bitmap.Config.RGB_565)
		.a(com.a.a.b.a.d.NONE_SAFE)
		.a();

		config = new e_2.a_2(this.context)
		.a(3)
		.b(3)
		.a()
		.a(new com.a.a.a.a.b.c())
		.a(com.a.a.b.a.g.FIFO)
		.a(options)
		.b();
		imageLoader.a(config);
	}

	public static class RekomendasiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
		public ImageView thumbnail;
		public TextView title;

		private ItemClickListener listener;

		public RekomendasiViewHolder(View itemView) {
			super(itemView);
			thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
			title = (TextView)itemView.findViewById(R.id.title);

			itemView.setOnClickListener(this);
		}

		public void setListener(ItemClickListener listener){
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			listener.onItemClick(v, getPosition(), false);
		}

		@Override public boolean onLongClick(View v) {
			listener.onItemClick(v, getPosition(), true);
			return true;
		}
	}

	@Override public int getItemCount() {
		return titles.size();
	}
	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((RekomendasiViewHolder) holder, position);
	}
	@Override	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public RekomendasiViewHolder createHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rekomendasi_item_rekom, parent, false);
		RekomendasiViewHolder holder = new RekomendasiViewHolder(v);
		return holder;
	}

	public void bindHolder(RekomendasiViewHolder holder, final int position) {
		holder.title.setText(titles.get(position));
		// The URL is trimmed before loading, so a null entry throws here.
		imageLoader.a(thumbUrls.get(position).trim(), holder.thumbnail, options);
		// The listener is set again on every bind. It indexes the lists by the position at click
		// time, which shadows the bound position.
		holder.setListener(new ItemClickListener() {
				@Override public void onItemClick(View view, int position, boolean isLongClick) {
					// The intent has no FLAG_ACTIVITY_NEW_TASK, so context must be an Activity.
					// Long and short clicks open the same detail screen.
					Intent intent = new Intent(context, MainFragmentDetailSekte.class);
					intent.putExtra("mangaHidden", hiddenIds.get(position));
					intent.putExtra("mangaJudul", titles.get(position));
					context.startActivity(intent);
				}
			});
	}
}
