/*
 * Shows the user's favourite manga in a grid and keeps a plain-text backup of their keys.
 * loadFavorites reads each favourite row, looks up its manga by the ihiddenkomik key in a second
 * database, and passes the matches to showFavorites, which builds a MangaAdapter on the UI thread.
 * Deleting one item or clearing all of them changes the favourite table, then resetFavoriteBackup
 * rewrites fav_id.txt from the remaining rows and the activity restarts itself. A native banner ad
 * starts loading in onCreate and is bound to its layout by showNativeBannerAd once the listener
 * reports it loaded.
 */
package com.briretor.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class favorit extends AppCompatActivity {
	private List<FavoriteItem> favorites;
	private MangaDbHelperIndonesia mangaDbHelper;
	/**
	 * Each of these is opened from its helper and closed within the method that uses it, so none
	 * stays open between calls.
	 */
	private SQLiteDatabase mangaDb,favoriteDb,backupDb;
	/**
	 * Shared singleton, configured by init in onCreate before getView first calls displayImage.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	TextView statusText;
	ProgressBar progressBar;
	boolean loading = false;
	boolean refreshing = false;
	Context context = this;
	SharedPreferences preferences;
	boolean admobBanned;
	GridView gridView;
	DisplayImageOptions displayOptions;
	ImageLoaderConfiguration imageLoaderConfig;
	private MangaFavoriteIndonesiaDbHelper favoriteHelper;
	private ArrayList<FavoriteItem> adapterItems;
	private MangaAdapter adapter;
	boolean ready = false;
	int counter = 0;

	private NativeAdLayout adContainer;
	private LinearLayout adView;
	private NativeBannerAd bannerAd;
	/**
	 * Called from onAdLoaded. unregisterView drops any earlier binding before the ad is attached
	 * to a freshly inflated layout added to the container.
	 */
	private void showNativeBannerAd(NativeBannerAd nativeBannerAd) {
		nativeBannerAd.unregisterView();

		adContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);
		LayoutInflater inflater = LayoutInflater.from(favorit.this);
		adView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, adContainer, false);
		adContainer.addView(adView);

		RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
		AdOptionsView adOptionsView = new AdOptionsView(favorit.this, nativeBannerAd, adContainer);
		adChoicesContainer.removeAllViews();
		// The container is cleared first so repeated calls leave a single ad choices view at index
		// 0.
		adChoicesContainer.addView(adOptionsView, 0);

		TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
		TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
		TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
		AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
		Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

		nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
		// INVISIBLE keeps the button's space in the layout when the ad has no call to action.
		nativeAdCallToAction.setVisibility(
				nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
		nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
		sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

		// Only the title and button react to clicks; the icon is passed separately as the ad's
		// icon view.
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdCallToAction);

		nativeBannerAd.registerViewForInteraction(
				adView, nativeAdIconView, clickableViews);
	}

	/**
	 * items is the list the grid shows; allItems is a separate copy filled once in the
	 * constructor, so later changes to items do not reach it.
	 */
	public class MangaAdapter extends BaseAdapter {
		List<FavoriteItem> items = null;
		Context context;
		ArrayList<FavoriteItem> allItems;

		public MangaAdapter(Context context, List<FavoriteItem> items) {
			this.context = context;
			this.items = items;
			allItems = new ArrayList<FavoriteItem>();
			allItems.addAll(items);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Derived through indexOf on the item at position, so the id is the first index
			// holding an equal element.
			return items.indexOf(getItem(position));
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call and convertView is not reused, so the holder set
			// as the tag is never read back here.
			View view = inflater.inflate(R.layout.rekomendasi_item, null, false);

			ViewHolder holder = new ViewHolder();
			holder.countView = (TextView) view.findViewById(R.id.count);
			holder.titleView = (TextView) view.findViewById(R.id.title);
			holder.thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);

			view.setTag(holder);

			// The genre text is shown in the count view.
			holder.countView.setText(items.get(position).getGenre());
			holder.titleView.setText(items.get(position).getTitle());

			imageLoader.displayImage(items.get(position).getImage(),
					holder.thumbnailView, displayOptions);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Choice 0 opens the details and 1 deletes; the switch below depends on this
					// order. This local array shadows the adapter's list, which is why
					// MangaAdapter.this.items is used.
					final CharSequence[] items ={"Menuju Detail", "Hapus"};
					AlertDialog.Builder builder =new AlertDialog.Builder(favorit.this, R.style.MyDialogStylePilihChapter);
					builder.setTitle(MangaAdapter.this.items.get(position).getTitle());

					builder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							switch (item) {
							case 0:
								Intent intent = new Intent(MangaAdapter.this.context, MangaDetailActivity.class);
								// The detail screen gets the hidden key and title under these two
								// extra names.
								intent.putExtra("mangaHidden", MangaAdapter.this.items.get(position).getHiddenKomik());
								intent.putExtra("mangaJudul", MangaAdapter.this.items.get(position).getTitle());
								startActivity(intent);
								break;
							case 1:
								try {
									favoriteDb = favoriteHelper.getWritableDatabase();
									// getId holds the favourite row's id, so this removes exactly
									// one favourite row and leaves the manga table untouched.
									String WHERE = "id=" + MangaAdapter.this.items.get(position).getId();
									favoriteDb.delete("userMangaFavoriteIndonesia",WHERE, null);
								} catch (SQLException ex) {
									Toast.makeText(getApplicationContext(), "Gagal Hapus DB", Toast.LENGTH_LONG).show();
								}
								favoriteDb.close();

								// Rewrites the backup so the file matches the rows left after the
								// delete.
								resetFavoriteBackup();

								loadFavorites();
								// Finishing and starting the same intent rebuilds the whole screen
								// from the database.
								finish();
								startActivity(getIntent());
								Toast.makeText(getApplicationContext(), "Berhasil Dihapus!", Toast.LENGTH_LONG).show();
								break;
							}
						}
					});
					builder.show();		
				}
			});

			return view;
		}

		public class ViewHolder {
			TextView countView, titleView;
			ImageView thumbnailView;
		}
	}

	/**
	 * Stores the list, then builds the adapter on the UI thread, since gridView may only be
	 * changed there.
	 */
	private void showFavorites(final List<FavoriteItem> items) {
		favorites = items;
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
				    String Total; 
				    Total =  " " + items.size();				    
					adapterItems = new ArrayList<FavoriteItem>();
					for (int i = 0; i < items.size(); i++) {
						// Each item is copied into a new FavoriteItem; a null field makes toString
						// throw, which the catch below prints, and the grid keeps its previous
						// adapter.
						adapterItems.add(new FavoriteItem(items.get(i).getId(), items.get(i).getTitle()
								.toString(), items.get(i).getImage().toString(),
								items.get(i).getHiddenKomik().toString(), items.get(i).getGenre().toString()));
					}
					adapter = new MangaAdapter(favorit.this, adapterItems);
					gridView.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	String lastReadInter;
	
	/**
	 * Favourites come newest first because of order by id DESC; the queries run on the calling
	 * thread.
	 */
	private void loadFavorites() {
		favoriteDb = favoriteHelper.getWritableDatabase();
		Cursor cursor = favoriteDb.rawQuery("SELECT * FROM userMangaFavoriteIndonesia order by id DESC", null);
		int num = cursor.getCount();
		String nnum = Integer.toString(num);		    
		// The subtitle counts favourite rows, including those with no matching manga row: 5 rows
		// with one unmatched shows "5 Items" while the grid shows 4.
		getSupportActionBar().setSubtitle(nnum+" Items");		
		favorites = new ArrayList<FavoriteItem>();
		progressBar.setVisibility(View.GONE);
		
		// With an empty table showFavorites is not called, so any earlier adapter stays set but
		// hidden behind the status text.
		if (cursor.getCount() == 0) {
			gridView.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
		} else {
			gridView.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.GONE);				
			if (cursor.moveToFirst()) {
				do {
					String hidden = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
					String id = cursor.getString(cursor.getColumnIndex("id"));					
					// The manga database is opened for each favourite row and closed after that
					// row's lookup.
					mangaDb = mangaDbHelper.getWritableDatabase();
					Cursor cursor1 = mangaDb.rawQuery("SELECT * FROM userMangaIndonesia where ihiddenkomik=?", new String[]{String.valueOf(hidden)});
					// A favourite whose key has no manga row is skipped and never reaches the
					// grid.
					if (cursor1.getCount() == 0) {
						} else {
							gridView.setVisibility(View.VISIBLE);
							statusText.setVisibility(View.GONE);
							if (cursor1.moveToFirst()) {
								do {
									String mangaId = cursor1.getString(cursor1.getColumnIndex("id"));
									String title = cursor1.getString(cursor1.getColumnIndex("ijudul"));
									String mangaHidden = cursor1.getString(cursor1.getColumnIndex("ihiddenkomik"));
									String view = cursor1.getString(cursor1
									.getColumnIndex("igenre"));
									String thumbnail = cursor1.getString(cursor1
									.getColumnIndex("igambar"));

									// The id passed is the favourite row's id read from the outer
									// cursor, which the delete in MangaAdapter relies on.
									favorites.add(new FavoriteItem(Integer.parseInt(id), title, thumbnail, 
									mangaHidden, view));
								} while (cursor1.moveToNext());
							}
						}
					cursor1.close();
					mangaDb.close();
				} while (cursor.moveToNext());
			}
			showFavorites(favorites);
		}
		cursor.close();
		favoriteDb.close();
	}

	private void refresh() {
	}

	/**
	 * Creates the backup folder, deletes the old file, then rewrites it, so the appends in
	 * writeFavoriteBackup start from an empty file.
	 */
	public void resetFavoriteBackup() {
		(new File(Environment.getExternalStorageDirectory()+"/backupmangacan/")).mkdirs();
		File file = new File("/sdcard/backupmangacan/fav_id.txt");
		file.delete();
		writeFavoriteBackup();		
	}	

	public void appendFavoriteId(String backup) {
		FileOutputStream out = null;
		try {
			// Opened in append mode, so each call adds to the end of whatever the file already
			// holds.
			out = new FileOutputStream("/sdcard/backupmangacan/fav_id.txt", true);
			out.write(backup.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed whether or not the write succeeded; errors are only printed.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}	

	/**
	 * Writes one ihiddenkomik key per line, newest first, with no trailing newline.
	 */
	public void writeFavoriteBackup() {
		backupDb = favoriteHelper.getWritableDatabase();
		Cursor backup = backupDb.rawQuery("SELECT * FROM userMangaFavoriteIndonesia order by id DESC", null);
		int num = backup.getCount();
		int num2 = 1;
		if (backup.getCount() == 0) {			
		} else {
			if (backup.moveToFirst()) {
				do {
					String mangaHidden = backup.getString(backup.getColumnIndex("ihiddenkomik"));
					// Every row but the last gets a newline: with 3 rows num is 3, num2 values 1
					// and 2 pass num2 <= 2, and 3 does not, giving "a\nb\nc".
					if (num2 <= num - 1) {
						mangaHidden = mangaHidden + "\n";
					}
					appendFavoriteId(mangaHidden);
					num2++;
				} while (backup.moveToNext());
			}
		}
		backup.close();
		backupDb.close();
	}

	public void onBackPressed() {
		finish();
		}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_favorite_main);

		// mulai native banner iklan di favorite
		bannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_ads_native_banner));
		bannerAd.setAdListener(new NativeAdListener() {
			@Override
			public void onMediaDownloaded(Ad ad) {
				}

			@Override
			public void onError(Ad ad, AdError adError) {
				}

			@Override
			public void onAdLoaded(Ad ad) {
				// Ignores callbacks for any other ad and those arriving after onDestroy has set
				// bannerAd to null.
				if (bannerAd == null || bannerAd != ad) {return;}
				showNativeBannerAd(bannerAd);
				}

			@Override
			public void onAdClicked(Ad ad) {
				}

			@Override
			public void onLoggingImpression(Ad ad) {
				}
			});
		bannerAd.loadAd();
		// berakhir native banner iklan di favorite

		preferences = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
		// admob_banned reads as true when the key is absent; lastread_fav_inter falls back to
		// "atas".
		admobBanned = preferences.getBoolean("admob_banned", true);
		lastReadInter = preferences.getString("lastread_fav_inter", "atas");
		getSupportActionBar().setTitle("Manga Favorit - Mangacan");
		
		favoriteHelper = new MangaFavoriteIndonesiaDbHelper(this);
		mangaDbHelper = new MangaDbHelperIndonesia(this);



		// RGB_565 uses two bytes per pixel instead of four for ARGB_8888; images are cached in
		// memory and on disk, and the view is cleared before each load.
		displayOptions = new DisplayImageOptions.Builder()
        .resetViewBeforeLoading(true)
        .cacheInMemory(true)
        .cacheOnDisk(true)
		.considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.NONE_SAFE)
        .build();

		// Three loader threads take tasks in FIFO order, and disk cache files are named by the MD5
		// of the image address.
		imageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
        .threadPoolSize(3)
        .threadPriority(3)
        .denyCacheImageMultipleSizesInMemory()
        .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()) 
        .tasksProcessingOrder(QueueProcessingType.FIFO)
		.defaultDisplayImageOptions(displayOptions)
        .build();
		
		imageLoader.init(imageLoaderConfig);
		
		// These views must be found before loadFavorites, which sets their visibility and adapter.
		gridView = (GridView) findViewById(R.id.gvManga);
		statusText = (TextView) findViewById(R.id.status);		
		progressBar = (ProgressBar) findViewById(R.id.progressBar2);

		// onResume also calls loadFavorites, so on first start the list is loaded twice.
		loadFavorites();	
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.trash, menu);
		return true;
	}

	public void onDestroy() {
		// Melepas instance iklan.
		if (bannerAd != null) {
			bannerAd.unregisterView();
			bannerAd = null;
		}
		super.onDestroy();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
  		if (item.getItemId() == R.id.trash){
			// Clears every favourite after confirmation; the dialog cannot be dismissed without
			// choosing.
			AlertDialog.Builder dialog = new AlertDialog.Builder(favorit.this, R.style.MyDialogStylePilihChapter)
			.setMessage("Delete Favourite ?")
			.setCancelable(false)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {	
					favoriteDb = favoriteHelper.getWritableDatabase();
					try {
						// This toast appears before execSQL runs, so a failed delete shows both
						// this and the failure message.
						Toast.makeText(getApplicationContext(), "Berhasil", Toast.LENGTH_LONG).show();
						favoriteDb.execSQL("DELETE FROM userMangaFavoriteIndonesia");
					} catch (SQLException ex) {
						Toast.makeText(getApplicationContext(), "Gagal Dihapus!", Toast.LENGTH_LONG).show();
					}
					favoriteDb.close();

					// With the table empty no rows are appended, so fav_id.txt stays deleted.
					resetFavoriteBackup();

					finish();
					startActivity(getIntent());

					Toast.makeText(getApplicationContext(), "Berhasil Dihapus!", Toast.LENGTH_LONG).show();
			}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
			}
			});
			AlertDialog alert = dialog.create();
			alert.show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
		// Reloads on every resume so changes made on other screens show up when returning here.
		loadFavorites();
		// refresh has an empty body, so this call has no effect.
		refresh();
	}
}
