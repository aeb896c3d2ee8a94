/*
 * Shows the user's saved favorites for one comic source as a grid of cards, and keeps a plain-text
 * backup of their keys on external storage. loadFavorites reads the favorites table newest first
 * and looks up each row's ihiddenkomik key in the manga table to get a title, image and genre. It
 * then passes the matches to showItems, which builds the adapter on the UI thread. Tapping a card
 * opens a dialog to show details or delete it. Deleting one favorite or all of them rewrites the
 * backup through clearBackup, exportFavorites and appendToBackup, then restarts the activity.
 * onCreate must set up the image loader and find the views before the first load.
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
public class favoritBacakomikco extends AppCompatActivity {
	boolean loadingDone = false;
	TextView statusView;
	ProgressBar progressBar;
	GridView gridView;
	boolean isReady = false;
	/**
	 * Rebuilt by showItems on every load; it holds a copy of the list, not the list itself.
	 */
	private MangaListAdapter adapter;
	private List<FavoriteItem> items;
	private ArrayList<FavoriteItem> adapterItems;
	/**
	 * One handle shared by loading, single delete and delete-all; each path opens it from dbHelper
	 * and closes it before returning.
	 */
	private SQLiteDatabase db;
	private MangaFavoriteBacakomikcoDbHelper dbHelper;
	/**
	 * Opened and closed again for every favorite row that loadFavorites visits.
	 */
	private SQLiteDatabase manga;
	private SQLiteDatabase exportDb;
	private MangaBacakomikcoDbHelper mangahelper;
	Context context = this;
	int pendingCount = 0;
	/**
	 * Process-wide singleton; onCreate must call init on it before any getView calls displayImage.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	ImageLoaderConfiguration config;
	DisplayImageOptions options;

    SharedPreferences prefs;
    String lastReadInter;
    boolean admobBanned;

	//ad
    private LinearLayout adView;
    private NativeBannerAd bannerAd;
    private NativeAdLayout adContainer;

    /**
     * Unregisters the ad from any earlier view, inflates a fresh banner layout into the container,
     * fills in its text and registers it for interaction. It is called only from onAdLoaded, and
     * only for the current bannerAd.
     */
    private void showBannerAd(NativeBannerAd ad) {
        ad.unregisterView();

        adContainer = findViewById(R.id.native_banner_ad_container);

        LayoutInflater inflater = LayoutInflater.from(favoritBacakomikco.this);
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, adContainer, false);
        adContainer.addView(adView);

        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(favoritBacakomikco.this, ad, adContainer);
        // Clearing first keeps a single choices icon in its slot.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE, not GONE, so the button keeps its space in the banner layout when there is no
        // call to action.
        nativeAdCallToAction.setVisibility(
                ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // The whole adView is the tracked unit, the icon view is filled by the SDK, and only the
        // title and the button respond to clicks.
        ad.registerViewForInteraction(
                adView,
                nativeAdIconView,
                clickableViews);

    }

	/**
	 * Backs the grid with the list it is given and inflates a new row on every getView call, so
	 * convertView is not used.
	 */
	public class MangaListAdapter extends BaseAdapter {
		Context context;
		List<FavoriteItem> items = null;
		ArrayList<FavoriteItem> itemsCopy;

		public MangaListAdapter(Context context, List<FavoriteItem> items) {
			this.context = context;
			this.items = items;
			itemsCopy = new ArrayList<FavoriteItem>();
			itemsCopy.addAll(items);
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
			return items.indexOf(getItem(position));
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so the grid sizes the row itself.
			View rowView = inflater.inflate(R.layout.rekomendasi_item, null, false);

			final ViewHolder viewHolder = new ViewHolder();

			viewHolder.countView = (TextView) rowView.findViewById(R.id.count);
			viewHolder.titleView = (TextView) rowView.findViewById(R.id.title);
			viewHolder.thumbnail = (ImageView) rowView.findViewById(R.id.thumbnail);

			rowView.setTag(viewHolder);

			// The count view shows the genre string.
			viewHolder.countView.setText(items.get(position).getGenre());
			viewHolder.titleView.setText(items.get(position).getTitle());
			// Loads asynchronously with the caching options built in onCreate.
			imageLoader.displayImage(items.get(position).getImage(), viewHolder.thumbnail, options);

			rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Index 0 opens the details screen and index 1 deletes; the switch below
					// depends on this order.
					CharSequence colors[] = new CharSequence[]{"Go to details", "Delete"};
					final AlertDialog.Builder builder = new AlertDialog.Builder(favoritBacakomikco.this, R.style.MyDialogStylePilihChapter);
					builder.setTitle((items.get(position)).getTitle());
					builder.setItems(colors, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
								case 0:
									//Go to Detail
									Intent mainActivity = new Intent(MangaListAdapter.this.context, MainFragmentDetailBacakomikco.class);
									// The details screen receives the comic's hidden key and its
									// title.
									mainActivity.putExtra("mangaHidden", (items.get(position)).getHiddenKomik());
									mainActivity.putExtra("mangaJudul", (items.get(position)).getTitle());
									startActivity(mainActivity);
									break;
								case 1:
									try {
										db = dbHelper.getWritableDatabase();
										// Deletes by the favorites-table id that loadFavorites
										// stored in the item, not by the manga row id.
										db.delete("userMangaFavoriteBacakomikco", "id=" + (items.get(position)).getId(), null);
									} catch (SQLException e) {}
									// Runs even when the delete threw, because the catch swallows
									// the SQLException.
									db.close();
									dialog.cancel();
									// The backup is rewritten from the table after the delete,
									// then the activity is finished and restarted with its own
									// intent so the screen rebuilds.
									clearBackup();
									loadFavorites();
                                    finish();
                                    startActivity(getIntent());
									break;
							}
						}
					});
					builder.show();
				}
			});
			return rowView;
		}
		public class ViewHolder {
			TextView countView;
			TextView titleView;
			ImageView thumbnail;
		}
	}
	/**
	 * Saves the list, then on the UI thread copies each item into a new FavoriteItem list in the
	 * same order and installs a new adapter. A null title, image, key or genre makes toString
	 * throw, the catch prints it, and the grid is left as it was.
	 */
	private void showItems(final List<FavoriteItem> items) {
		this.items = items;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					adapterItems = new ArrayList<FavoriteItem>();
					for (int i = 0; i < items.size(); i++) {
                        @SuppressLint("DefaultLocale") String count = " "+items.size();
						adapterItems.add(new FavoriteItem((items.get(i)).getId(), (items.get(i)).getTitle().toString(), (items.get(i)).getImage().toString(), (items.get(i)).getHiddenKomik().toString(), (items.get(i)).getGenre().toString()));
					}
					adapter = new MangaListAdapter(favoritBacakomikco.this, adapterItems);
					gridView.setAdapter(adapter);
				} catch (Exception e) {e.printStackTrace();}
			}
		});
	}	
	
	private void refreshList() {}
	
	/**
	 * The subtitle counts favorite rows, not matched comics. For example, with favorites 7 and 5,
	 * where only 7's key is in the manga table, it reads "2 Items" and the grid shows one card.
	 * With zero rows the grid is hidden, the status text is shown and showItems is not called.
	 */
	private void loadFavorites() {
		db = dbHelper.getWritableDatabase();
		Cursor getAllData = db.rawQuery("SELECT * FROM userMangaFavoriteBacakomikco order by id desc", null);
		String count = Integer.toString(getAllData.getCount());
		getSupportActionBar().setSubtitle(count + " Items");
		items = new ArrayList<FavoriteItem>();
		// The spinner is hidden whatever the result, so it only shows until the first load.
		progressBar.setVisibility(View.GONE);
		
		if (getAllData.getCount() == 0) {
			gridView.setVisibility(View.GONE);
			statusView.setVisibility(View.VISIBLE);
		}
			
		else {
			if (getAllData.moveToFirst()) {
				do {
					String mangaHidden = getAllData.getString(getAllData.getColumnIndex("ihiddenkomik"));
					String comicId = getAllData.getString(getAllData.getColumnIndex("id"));

					// Each lookup opens its own handle on the manga database and closes it after
					// the cursor.
					manga = mangahelper.getWritableDatabase();
					Cursor manga1 = manga.rawQuery("SELECT * FROM userMangaBacakomikco where ihiddenkomik=?", new String[]{String.valueOf(mangaHidden)});
					if (manga1.getCount() == 0) {}
					else {
						// The grid and status only change once some favorite has a match.
						gridView.setVisibility(View.VISIBLE);
						statusView.setVisibility(View.GONE);
						if (manga1.moveToFirst()) {
							do {
								manga1.getString(manga1.getColumnIndex("id"));
								String hiddenKomik = manga1.getString(manga1.getColumnIndex("ihiddenkomik"));
								String judul = manga1.getString(manga1.getColumnIndex("ijudul"));
								String genrekomik = manga1.getString(manga1.getColumnIndex("igenre"));
								String gambar = manga1.getString(manga1.getColumnIndex("igambar"));

								// A key that matches several manga rows adds several cards, and
								// all of them carry the same favorite id.
								items.add(new FavoriteItem(Integer.parseInt(comicId),judul, gambar, hiddenKomik, genrekomik));
							} while (manga1.moveToNext());
                        }
					}
					manga1.close();
					manga.close();
				} while (getAllData.moveToNext());
			}
	        // Runs even when no favorite matched, in which case an empty grid is installed.
	        showItems(items);
		}
		getAllData.close();
	    db.close();
	}
	
	/**
	 * Rebuilds the backup from scratch. Because appendToBackup appends, the old file has to be
	 * deleted before exportFavorites writes, or keys would be duplicated.
	 */
	public void clearBackup(){
		new File(Environment.getExternalStorageDirectory()+"/backupmangacan/").mkdirs();
		new File("/sdcard/backupmangacan/fav_bacakomikco.txt").delete();
		exportFavorites();
	}
	
	/**
	 * Opens the file in append mode for each call and writes the string's bytes in the default
	 * charset. Errors are printed, and the stream is closed in finally.
	 */
	public void appendToBackup(String mangahistory) {
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream("/sdcard/backupmangacan/fav_bacakomikco.txt",true);
			fOut.write(mangahistory.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(fOut != null){
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
    /**
     * Writes each favorite's key, newest id first, separated by newlines with none at the end. For
     * example, with 3 rows the first two get "\n" because count is 1 and 2, both at most 2, and
     * the third does not, giving "a\nb\nc". An empty table writes nothing, so no file exists after
     * clearBackup.
     */
    public void exportFavorites() {
    	exportDb = dbHelper.getWritableDatabase();
    	Cursor getAllData = exportDb.rawQuery("SELECT * FROM userMangaFavoriteBacakomikco order by id DESC", null);
		String potong = "";
		int thecount = getAllData.getCount();
		int count;
    	if (getAllData.getCount() == 0){}

		else {
			if (getAllData.moveToFirst()) {
				count = 1;
				do {
					potong = getAllData.getString(getAllData.getColumnIndex("ihiddenkomik"));
				    if(count <= (thecount-1)) {
						potong=potong + "\n";
                    }
					appendToBackup(potong);
					count++;
				} while (getAllData.moveToNext());
            }
		}
		getAllData.close();
		exportDb.close();
	}
    
    @Override
    public void onBackPressed(){finish();}

	@Override
	public void onDestroy(){
        // Setting the field to null makes any later onAdLoaded return at its null check instead of
        // inflating into a destroyed activity.
        if (bannerAd != null) {
            bannerAd.unregisterView();
            bannerAd = null;
        }

		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_favorite_main);

		//ad
        //facebook native ad banner init
        bannerAd = new NativeBannerAd(favoritBacakomikco.this, getResources().getString(R.string.fb_ads_native_banner));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks after onDestroy, or for any ad object other than the one this
                // activity requested.
                if (bannerAd == null || bannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                showBannerAd(bannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };
        bannerAd.setAdListener(nativeAdListener);

        // Request an ad
        bannerAd.loadAd();

        prefs = getSharedPreferences("getmaids",Context.MODE_PRIVATE);
        // Defaults are "atas" and true when the keys are absent.
        lastReadInter = prefs.getString("lastread_fav_inter", "atas");
        admobBanned = prefs.getBoolean("admob_banned", true);

		getSupportActionBar().setTitle("Favorit - Bacakomikco");
		dbHelper = new MangaFavoriteBacakomikcoDbHelper(this);
		mangahelper = new MangaBacakomikcoDbHelper(this);
        // RGB_565 uses two bytes per pixel instead of four, and NONE_SAFE scales down only when
        // needed to avoid oversized bitmaps; results are cached in memory and on disk.
        options =  new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.NONE_SAFE)
            .build();
        // Three worker threads take tasks in FIFO order, disk cache files are named by MD5 hash,
        // and only one size of each image is kept in memory.
        config = new ImageLoaderConfiguration.Builder(context)
            .threadPoolSize(3)
            .threadPriority(3)
            .denyCacheImageMultipleSizesInMemory()
            .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
            .tasksProcessingOrder(QueueProcessingType.FIFO)
            .defaultDisplayImageOptions(options)
            .build();
        // Has to come before loadFavorites, since the adapter calls displayImage as soon as rows
        // are drawn.
        imageLoader.init(config);
		
		// These lookups must happen before loadFavorites, which changes their visibility.
		gridView = (GridView) findViewById(R.id.gvManga);
        statusView = (TextView) findViewById(R.id.status);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
		// onResume also calls loadFavorites, so a fresh start loads twice.
		loadFavorites();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.trash, menu);
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		//noinspection SimplifiableIfStatement
		if (id == R.id.trash) {
			// Not cancelable, so the user has to choose Yes or No.
			new AlertDialog.Builder(this, R.style.MyDialogStylePilihChapter).setMessage("Delete Favourite ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						db = dbHelper.getWritableDatabase();
						try {
							// Clears every favorite row; the clearBackup that follows then leaves
							// no backup file because the table is empty.
							db.execSQL("DELETE FROM userMangaFavoriteBacakomikco");
						} catch (SQLException e) {}
						db.close();
						clearBackup();
                        finish();
                        startActivity(getIntent());
					}
				})
                .setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
    }
	
	@Override 
	public void onPause(){super.onPause();}
	
	@Override 
	public void onResume(){
		super.onResume();
		// Reloading here brings in favorites added or removed while another screen was on top.
		loadFavorites();
		refreshList();
	}
}
