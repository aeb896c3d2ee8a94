/*
 * Shows, in a searchable grid, the manga stored in the local SQLite table whose genre column
 * contains the genre passed in the launching intent, with Facebook native-banner and interstitial
 * ads around the navigation. onCreate sets up the ads, the image loader, the views and the
 * database helper, then calls loadMangas. loadMangas reads the matching rows into MangaItem
 * objects and hands them to showMangaList, which builds a MangaGridAdapter on the UI thread. The
 * search box filters that adapter by title or author. A tap on a tile or the back button first
 * shows the interstitial if one has loaded, and moves on once it is dismissed or fails.
 */
package com.briretor.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class genreMainBacakomikco extends AppCompatActivity {

	//data stored on sqlite
	private ArrayList<MangaItem> mangaItems; //container for every manga item
	/**
	 * Rows read by the last loadMangas call; showMangaList copies them into mangaItems, which the
	 * adapter then holds and its filter rewrites in place.
	 */
	private List<MangaItem> mangaList;
	/**
	 * Static, so the grid reference outlives this instance; it is reassigned in each onCreate.
	 */
	static GridView gridManga;
	private EditText searchField;
	//adapter
	private MangaGridAdapter adapter;
	//container for sqlite
	private MangaBacakomikcoDbHelper databaseHelper;
	/**
	 * Opened in loadMangas from databaseHelper, which onCreate must have created first.
	 */
	private SQLiteDatabase database;

	private ArrayList<String> buffer1=new ArrayList<String>();
	private ArrayList<String> buffer2=new ArrayList<String>();
	private ArrayList<String> buffer3=new ArrayList<String>();
	private ArrayList<String> buffer4=new ArrayList<String>();
	private ArrayList<String> buffer5=new ArrayList<String>();
	private ArrayList<String> buffer6=new ArrayList<String>();
	private ArrayList<String> buffer7=new ArrayList<String>();
	private ArrayList<String> buffer8=new ArrayList<String>();
	private ArrayList<String> buffer9=new ArrayList<String>();
	private ArrayList<String> buffer10=new ArrayList<String>();
	private ArrayList<String> buffer11=new ArrayList<String>();
	private ArrayList<String> buffer12=new ArrayList<String>();
	//layout stuff
	RelativeLayout noDataLayout;
	LinearLayout dataLayout;

	//facebook ads
	private NativeAdLayout adContainer;
	private LinearLayout adView;
	private NativeBannerAd nativeBannerAd;
	private InterstitialAd interstitialAd;

	//extra from intent
	Bundle extras;
	String genre;
	//preferences
	SharedPreferences prefs;
	/**
	 * Defaults to true when the preference has never been written.
	 */
	boolean admobBanned;
	//image loader
	Context context = this;
	/**
	 * With pauseOnScroll false and pauseOnFling true, the PauseOnScrollListener keeps loading
	 * thumbnails during a normal drag and pauses only during a fling.
	 */
	int loadIndex = 0;
	boolean pauseOnScroll = false;
	boolean pauseOnFling = true;
	/**
	 * The shared loader singleton, set up with imageLoaderConfig in onCreate before any tile asks
	 * for an image.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions;
	ImageLoaderConfiguration imageLoaderConfig;

	//title case
	public static String toTitleCase(String givenString) {
		StringBuilder sb = new StringBuilder();
		// Underscores become spaces and the text is split at each single whitespace character. For
		// example, "slice_of_life" becomes ["slice","of","life"] and then "Slice Of Life". A
		// double space yields an empty token, which appends nothing, so "a  b" stays "A  B".
		String[] splitString = givenString.replaceAll("_", " ").split("\\s");

		for (int i = 0; i < splitString.length; i++) {
			if(i>0) sb.append(" ");
			if(splitString[i].length()>0){
				sb.append(Character.toUpperCase(splitString[i].charAt(0)));
				if(splitString[i].length()>1) sb.append(splitString[i].substring(1));
			}
		}
		return sb.toString();
	}

	//mangas from sqlite
	private void loadMangas() {
		//load from sqlite
		database = databaseHelper.getWritableDatabase();
		// LIKE with % on both sides matches any row whose igenre contains the genre as a
		// substring, so "action" also matches a list such as "Action, Comedy"; SQLite's default
		// LIKE ignores ASCII case. The rows are ordered by title.
		Cursor cursor = database.rawQuery("SELECT * FROM userMangaBacakomikco where igenre LIKE ? order by ijudul", new String[]{"%" + genre + "%"});
		String countString = Integer.toString(cursor.getCount());
		getSupportActionBar().setTitle(toTitleCase(genre));
		// Shows the row count, for example "12 Mangas - Bacakomikco" for twelve matching rows.
		getSupportActionBar().setSubtitle(countString + " Mangas - Bacakomikco");
		//clear buffer
		buffer1.clear(); buffer2.clear(); buffer3.clear(); buffer4.clear(); buffer5.clear(); buffer6.clear(); buffer7.clear(); buffer8.clear(); buffer9.clear(); buffer10.clear(); buffer11.clear(); buffer12.clear();
		//check if we have data stored on sqlite
		if (cursor.getCount() == 0) {
			searchField.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			String judul;
			String hidden;
			String gambar;
			String pengarang;
			String iread;
			String istatus;
			String iterbit;
			String igenre;
			String isinopsis;
			String ichapter;
			String iuprilis;

			// Each cursor row becomes one MangaItem, with an empty string as the last (extra)
			// argument.
			mangaList = new ArrayList<MangaItem>();
			if (cursor.moveToFirst()) {
				do {
					//get data from sqlite to each buffer
					judul = cursor.getString(cursor.getColumnIndex("ijudul"));
					hidden = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
					gambar = cursor.getString(cursor.getColumnIndex("igambar"));
					pengarang = cursor.getString(cursor.getColumnIndex("ipengarang"));
					iread = cursor.getString(cursor.getColumnIndex("iread"));
					istatus = cursor.getString(cursor.getColumnIndex("istatus"));
					iterbit = cursor.getString(cursor.getColumnIndex("ipublished"));
					igenre = cursor.getString(cursor.getColumnIndex("igenre"));
					isinopsis = cursor.getString(cursor.getColumnIndex("isummary"));
					ichapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
					iuprilis = cursor.getString(cursor.getColumnIndex("irilis"));

					mangaList.add(new MangaItem(judul, hidden, gambar, pengarang, iread, istatus, iterbit, igenre, isinopsis, ichapter, iuprilis, ""));
				} while (cursor.moveToNext());
			}
			// The search box is made visible only after the adapter has been handed off, because
			// typing calls adapter.filter.
			showMangaList(mangaList);
			searchField.setVisibility(View.VISIBLE);
		}
		// Closed on both branches once every row has been read.
		cursor.close();
	}

	//facebook native banner ad
	private void showNativeBannerAd(NativeBannerAd nativeBannerAd) {
		// Unregister last ad
		nativeBannerAd.unregisterView();

		// Add the Ad view into the ad container.
		adContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);
		LayoutInflater inflater = LayoutInflater.from(genreMainBacakomikco.this);
		// Inflate the Ad view.
		adView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, adContainer, false);
		// A new layout is added on each call, so every ad load appends another view to the
		// container.
		adContainer.addView(adView);

		// Create native UI using the ad metadata.
		RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
		AdOptionsView adOptionsView = new AdOptionsView(genreMainBacakomikco.this, nativeBannerAd, adContainer);
		adChoicesContainer.removeAllViews();
		adChoicesContainer.addView(adOptionsView, 0);
		TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
		TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
		TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
		AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
		Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

		// Set the Text.
		nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
		nativeAdCallToAction.setVisibility(
				nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
		nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
		sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
		// Register the Title and CTA button to listen for clicks.
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdCallToAction);
		// Only the title and the call-to-action button react to clicks; the icon view is passed
		// for the ad icon.
		nativeBannerAd.registerViewForInteraction(
				adView, nativeAdIconView, clickableViews);
	}

	//show grid
	private void showMangaList(final List<MangaItem> mangaList){
		this.mangaList = mangaList;
		// Runs on the UI thread because it replaces the grid's adapter.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					mangaItems = new ArrayList<MangaItem>();
					for (int i = 0; i <mangaList.size(); i++ ){
						// Each item is rebuilt from its getters, so mangaItems holds new MangaItem
						// objects rather than the ones in mangaList.
						mangaItems.add(new MangaItem(mangaList.get(i).getTitle().toString(), mangaList.get(i).getHiddenKomik().toString(), mangaList.get(i).getImage().toString(), mangaList.get(i).getAuthor().toString(), mangaList.get(i).getRead().toString(), mangaList.get(i).getStatus().toString(), mangaList.get(i).getPublished().toString(), mangaList.get(i).getGenre().toString(), mangaList.get(i).getSummary().toString(), mangaList.get(i).getHiddenChapter().toString(), mangaList.get(i).getRelease().toString(), mangaList.get(i).getExtra().toString()));
					}
					// The adapter keeps mangaItems as its working list and its own copy as the
					// full list that searching restores.
					adapter = new MangaGridAdapter(genreMainBacakomikco.this, mangaItems);
					gridManga.setAdapter(adapter);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	private void showGenreTitle(String title) {
		String fanstasyText = "Indonesia" + " - Genre: " + title;
	}

	//back
	@Override
	public void onBackPressed() {
		// With a loaded interstitial, leaving waits until the ad is dismissed or fails; otherwise
		// the activity finishes at once.
		if (interstitialAd != null && interstitialAd.isAdLoaded()) {
			interstitialAd.show();
			interstitialAd.setAdListener(new InterstitialAdListener() {
				@Override
				public void onInterstitialDisplayed(Ad ad) {
					// Interstitial ad displayed callback
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					// Interstitial dismissed callback
					interstitialAd.destroy();
					// Cleared so that a later back press or tile tap skips the ad and acts
					// directly.
					interstitialAd = null;
					finish();
				}

				@Override
				public void onError(Ad ad, AdError adError) {
					// Ad error callback
					finish();
				}

				@Override
				public void onAdLoaded(Ad ad) {
					// Interstitial ad is loaded and ready to be displayed
				}

				@Override
				public void onAdClicked(Ad ad) {
					// Ad clicked callback
				}

				@Override
				public void onLoggingImpression(Ad ad) {
					// Ad impression logged callback
				}
			});
		} else {
			finish();
		}
	}

	//create
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid_main);
		//facebook ads
		nativeBannerAd = new NativeBannerAd(genreMainBacakomikco.this, getResources().getString(R.string.fb_ads_native_banner));
		nativeBannerAd.setAdListener(new NativeAdListener() {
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
				// Native ad is loaded and ready to be displayed
				if (nativeBannerAd == null || nativeBannerAd != ad) {
					return;
				}
				showNativeBannerAd(nativeBannerAd);
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Native ad clicked
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Native ad impression
			}
		});
		nativeBannerAd.loadAd();
		prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
		// Read from the "getmaids" preference file.
		admobBanned = prefs.getBoolean("admob_banned", true);

		displayOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.NONE_SAFE)
				.build();
		imageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.defaultDisplayImageOptions(displayOptions)
				.build();
		// Sets up the shared loader with this configuration before the grid can request any
		// thumbnail.
		imageLoader.init(imageLoaderConfig);

		extras = getIntent().getExtras();
		// The launching intent must carry a "genre" string extra; loadMangas uses it in the query
		// and the title.
		genre = extras.getString("genre");

		//sqlite
		databaseHelper = new MangaBacakomikcoDbHelper(this);

		//grid
		gridManga = (GridView) findViewById(R.id.gvManga);

		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling);
		gridManga.setOnScrollListener(listener);

		dataLayout = (LinearLayout) findViewById(R.id.lytData);
		noDataLayout = (RelativeLayout) findViewById(R.id.lytNoData);

		searchField = (EditText) findViewById(R.id.et_search);
		searchField.setSingleLine(true);
		// Hidden until loadMangas finds at least one row.
		searchField.setVisibility(View.GONE);
		searchField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Abstract Method of TextWatcher Interface.
				String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
				adapter.filter(text);
			}

			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
				// Abstract Method of TextWatcher Interface.
			}

			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
				// Abstract Method of TextWatcher Interface.
			}
		});

		//destroy ad
		if (interstitialAd != null) {
			interstitialAd.destroy();
			interstitialAd = null;
		}
		//facebook ads interstitial
		interstitialAd = new InterstitialAd(genreMainBacakomikco.this, getResources().getString(R.string.fb_ads_inter));
		interstitialAd.loadAd();

		// Called last because it needs the views, the grid and databaseHelper that the lines above
		// set up.
		loadMangas();
	}

	@Override
	public void onDestroy() {
		// Releases both ads before the activity is torn down; the native ad is nulled so a late
		// onAdLoaded returns early.
		if (interstitialAd != null) {
			interstitialAd.destroy();
			interstitialAd = null;
		}
		if (nativeBannerAd != null) {
			nativeBannerAd.unregisterView();
			nativeBannerAd = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the foreground, using the genre read in onCreate.
		showGenreTitle(genre);
	}

	/**
	 * Backs the grid with a working list that filtering rewrites and a full copy that the filter
	 * restores from.
	 */
	public class MangaGridAdapter extends BaseAdapter {
		/**
		 * Holds one tile's views; each view is stored as the tile's tag.
		 */
		public class ViewHolder {
			TextView titleView;
			TextView countView;
			ImageView thumbnailView;
		}

		List<MangaItem> items = null;
		Context context;
		ArrayList<MangaItem> allItems;

		public MangaGridAdapter(final Context context, final List<MangaItem> items) {
			this.context = context;
			// The caller's list is used as the working list, so filter changes that same list
			// object.
			this.items = items;

			this.allItems = new ArrayList<>();
			// Snapshot taken once at construction; every filter result is drawn from it.
			allItems.addAll(items);
		}

		// Filter by title or author
		public void filter(String charText) {
			// An empty query restores every item in its original order. Otherwise an item stays if
			// its title or author contains the text, ignoring case; for example, "one" keeps "One
			// Piece".
			charText = charText.toLowerCase(Locale.getDefault());
			items.clear();
			if (charText.length() == 0) {
				items.addAll(allItems);
			}
			else
			{
				for (MangaItem wp : allItems)
				{
					if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText)
							|| wp.getAuthor().toLowerCase(Locale.getDefault()).contains(charText))
					{
						items.add(wp);
					}
				}
			}
			// Tells the grid to redraw with the new working list.
			notifyDataSetChanged();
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
			// Returns the index of the first item equal to the one at this position, as decided by
			// MangaItem's equals.
			return items.indexOf(getItem(position));
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			// A new tile layout is inflated on every call; the passed-in convertView is replaced
			// rather than reused.
			convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_grid_latest, null, false);

			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.countView = (TextView) convertView.findViewById(R.id.count);
			holder.thumbnailView = (ImageView) convertView.findViewById(R.id.thumbnail);

			convertView.setTag(holder);

			holder.titleView.setText(items.get(position).getTitle());
			// The second text line shows the genre string, not a count.
			holder.countView.setText(items.get(position).getGenre());

			// Loads the thumbnail asynchronously with the activity's shared options, which clear
			// the view before loading and cache in memory and on disk.
			imageLoader.displayImage(items.get(position).getImage(), holder.thumbnailView, displayOptions);

			convertView.setOnClickListener(new View.OnClickListener() {
				// Created anew by whichever branch runs; it carries the manga's hidden id and
				// title to the detail screen.
				Intent detailIntent = null;
				@Override
				public void onClick(View v) {
					// With an interstitial loaded, the detail screen opens only after it is
					// dismissed or fails to show. Otherwise it opens at once.
					if (interstitialAd != null && interstitialAd.isAdLoaded()) {
						interstitialAd.show();
						interstitialAd.setAdListener(new InterstitialAdListener() {
							@Override
							public void onInterstitialDisplayed(Ad ad) {
								// Interstitial ad displayed callback
							}

							@Override
							public void onInterstitialDismissed(Ad ad) {
								// Interstitial dismissed callback
								interstitialAd.destroy();
								// Clearing the field means later taps go straight to the detail
								// screen.
								interstitialAd = null;
								detailIntent = new Intent(context, MainFragmentDetailBacakomikco.class);
								// Uses the position this tile was built for and reads from the
								// working list at the time of the tap.
								detailIntent.putExtra("mangaHidden", items.get(position).getHiddenKomik());
								detailIntent.putExtra("mangaJudul", items.get(position).getTitle());

								startActivity(detailIntent);
							}

							@Override
							public void onError(Ad ad, AdError adError) {
								// Ad error callback
								detailIntent = new Intent(context, MainFragmentDetailBacakomikco.class);
								detailIntent.putExtra("mangaHidden", items.get(position).getHiddenKomik());
								detailIntent.putExtra("mangaJudul", items.get(position).getTitle());

								startActivity(detailIntent);
							}

							@Override
							public void onAdLoaded(Ad ad) {
								// Interstitial ad is loaded and ready to be displayed
							}

							@Override
							public void onAdClicked(Ad ad) {
								// Ad clicked callback
							}

							@Override
							public void onLoggingImpression(Ad ad) {
								// Ad impression logged callback
							}
						});
					} else {
						detailIntent = new Intent(context, MainFragmentDetailBacakomikco.class);
						detailIntent.putExtra("mangaHidden", items.get(position).getHiddenKomik());
						detailIntent.putExtra("mangaJudul", items.get(position).getTitle());

						startActivity(detailIntent);
					}

				}
			});
			return convertView;
		}
	}
}
