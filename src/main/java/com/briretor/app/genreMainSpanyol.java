/*
 * Shows, as a grid, every Spanish-language manga in a local SQLite table whose genre column
 * contains the genre passed in the launching intent, together with a search box, a native banner
 * ad and an interstitial ad. onCreate starts the ads and the image loader, wires the views, then
 * calls loadMangas. loadMangas queries the table, sets the action bar text and hands MangaItem
 * rows to populateGrid. populateGrid copies them into displayedList and installs a GridAdapter,
 * whose filter rewrites that list as the user types. Tapping a card or pressing back first shows
 * the interstitial when one has loaded, and continues once it is dismissed or fails.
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

public class genreMainSpanyol extends AppCompatActivity {
	Context context = this;
	int pageOffset = 0;
	ImageLoaderConfiguration imageLoaderConfig;
	DisplayImageOptions displayOptions;
	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayList<String> hiddenKomiks = new ArrayList<String>();
	private ArrayList<String> images = new ArrayList<String>();
	private ArrayList<String> authors = new ArrayList<String>();
	private ArrayList<String> reads = new ArrayList<String>();
	private ArrayList<String> statuses = new ArrayList<String>();
	private ArrayList<String> publishedDates = new ArrayList<String>();
	private ArrayList<String> genres = new ArrayList<String>();
	private ArrayList<String> summaries = new ArrayList<String>();
	private ArrayList<String> hiddenChapters = new ArrayList<String>();
	private ArrayList<String> releaseDates = new ArrayList<String>();
	private ArrayList<String> placeholders = new ArrayList<String>();
	boolean pauseOnScroll = false;
	/**
	 * Passed to PauseOnScrollListener in onCreate, so image loading keeps running while the grid
	 * is dragged and pauses only during a fling.
	 */
	boolean pauseOnFling = true;
	String genre;
	Bundle extras;
	static GridView mangaGrid;
	ImageLoader imageLoader = ImageLoader.getInstance();
	private EditText searchField;
	LinearLayout dataLayout;
	RelativeLayout emptyLayout;
	SharedPreferences prefs;
	private MangaSpanyolDbHelper dbHelper;
	private SQLiteDatabase database;
	/**
	 * Holds the rows last read from the database. populateGrid stores its argument here.
	 */
	private List<MangaItem> mangaList;
	/**
	 * The list GridAdapter shows. Its filter clears and refills this same object.
	 */
	private ArrayList<MangaItem> displayedList;
	private GridAdapter adapter;
	private InterstitialAd interstitialAd;
	private NativeBannerAd nativeBannerAd;
	private NativeAdLayout adContainer;
	private LinearLayout bannerLayout;
	boolean admobBanned;
	
	/**
	 * Turns a genre key into a title. Underscores become spaces, then each word gets an upper-case
	 * first letter and keeps the rest, so "slice_of_life" becomes "Slice Of Life".
	 */
	public static String capitalize(String s) {
		StringBuilder phrase = new StringBuilder();
		s = s.replaceAll("_", " ");
		// Splits on single whitespace characters, so two spaces in a row give an empty word. That
		// word adds its separating space but no letter, so "a__b" becomes "A  B".
		String[] strArray = s.split("\\s");
		for (int i = 0; i < strArray.length; i++) {
			if (i > 0) {
				phrase.append(" ");
			}
			if (strArray[i].length() > 0) {
				phrase.append(Character.toUpperCase(strArray[i].charAt(0)));
				if (strArray[i].length() > 1) {
					phrase.append(strArray[i].substring(1));
				}
			}
		}
		return phrase.toString();

	}

	private void loadMangas() {
		database = dbHelper.getWritableDatabase();
		// The genre is bound as a parameter and matched as a substring of igenre, so a row matches
		// when its genre text contains it anywhere. Results come back sorted by title.
		Cursor cursor = database.rawQuery("SELECT * FROM userMangaSpanyol where igenre LIKE ? order by ijudul",
				new String[]{"%" + genre + "%"});
		String total = Integer.toString(cursor.getCount());
		// The action bar shows the capitalised genre and the row count. For example, 12 rows give
		// the subtitle "12 Mangas - Español".
		getSupportActionBar().setTitle(capitalize(genre));
		getSupportActionBar().setSubtitle(total + " Mangas" + " - Espa\u00f1ol");
		titles.clear();
		hiddenKomiks.clear();
		images.clear();
		authors.clear();
		reads.clear();
		statuses.clear();
		publishedDates.clear();
		genres.clear();
		summaries.clear();
		hiddenChapters.clear();
		releaseDates.clear();
		placeholders.clear();

		// With no rows the search box stays hidden, so its watcher never reaches filter on an
		// adapter that was never created.
		if (cursor.getCount() == 0) {
			searchField.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			String judul;
			String ihiddenkomik;
			String igambar;
			String ipengarang;
			String iread;
			String istatus;
			String ipublished;
			String igenre;
			String isummary;
			String ihiddenchapter;
			String irilis;
			mangaList = new ArrayList<MangaItem>();
			// moveToFirst guards against an empty or unpositionable cursor. Each row becomes a
			// MangaItem with an empty extra field.
			if (cursor.moveToFirst()) {
				do {
					judul = cursor.getString(cursor.getColumnIndex("ijudul"));
					ihiddenkomik = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
					igambar = cursor.getString(cursor.getColumnIndex("igambar"));
					ipengarang = cursor.getString(cursor.getColumnIndex("ipengarang"));
					iread = cursor.getString(cursor.getColumnIndex("iread"));
					istatus = cursor.getString(cursor.getColumnIndex("istatus"));
					ipublished = cursor.getString(cursor.getColumnIndex("ipublished"));
					igenre = cursor.getString(cursor.getColumnIndex("igenre"));
					isummary = cursor.getString(cursor.getColumnIndex("isummary"));
					ihiddenchapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
					irilis = cursor.getString(cursor.getColumnIndex("irilis"));

					mangaList.add(new MangaItem(judul, ihiddenkomik, igambar, ipengarang, iread, istatus, ipublished, igenre,
							isummary, ihiddenchapter, irilis, ""));
				} while (cursor.moveToNext());
			}
			// populateGrid runs before the search box is shown, so the adapter exists by the time
			// the user can type.
			populateGrid(mangaList);
			searchField.setVisibility(View.VISIBLE);
		}
		cursor.close();
	}

	//*******************************
	// Show Facebook Ads Native Banner
	//*******************************
	private void showNativeBannerAd(NativeBannerAd nativeBannerAd) {
		// Views registered by a previous load are released before the banner is inflated again.
		nativeBannerAd.unregisterView();
		adContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);
		// Add the Ad view into the ad container.
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflate the Ad view.
		bannerLayout = (LinearLayout) inflater.inflate(R.layout.native_banner_new, adContainer, false);
		// The inflated banner is added to the container each time an ad loads.
		adContainer.addView(bannerLayout);

		// Add the AdOptionsView
		RelativeLayout adChoicesContainer = bannerLayout.findViewById(R.id.ad_choices_container);
		AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, adContainer);
		adChoicesContainer.removeAllViews();
		adChoicesContainer.addView(adOptionsView, 0);

		// Create native UI using the ad metadata.
		TextView nativeAdTitle = bannerLayout.findViewById(R.id.native_ad_title);
		TextView nativeAdSocialContext = bannerLayout.findViewById(R.id.native_ad_social_context);
		TextView sponsoredLabel = bannerLayout.findViewById(R.id.native_ad_sponsored_label);
		AdIconView nativeAdIconView = bannerLayout.findViewById(R.id.native_icon_view);
		Button nativeAdCallToAction = bannerLayout.findViewById(R.id.native_ad_call_to_action);

		// Set the Text.
		nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
		// INVISIBLE keeps the button's space, so the banner does not shift when the ad has no call
		// to action.
		nativeAdCallToAction.setVisibility(
				nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
		nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
		sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

		// Register the Title and CTA button to listen for clicks.
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdCallToAction);
		// Only the title and button take clicks. The icon view is handed over for the SDK to draw
		// the ad's icon.
		nativeBannerAd.registerViewForInteraction(bannerLayout, nativeAdIconView, clickableViews);
	}

	private void populateGrid(final List<MangaItem> items) {
		// The adapter gets a separate list built below, so filtering never alters mangaList.
		this.mangaList = items;

		// When called from onCreate on the UI thread, runOnUiThread runs this at once, so the
		// adapter is installed before loadMangas returns.
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					genreMainSpanyol.this.displayedList = new ArrayList<MangaItem>();
					for (int i = 0; i < items.size(); i++) {
						// Every field is read through toString, so a row with a null column throws
						// inside the try. The exception is printed, and the grid keeps whatever
						// adapter it had before.
						genreMainSpanyol.this.displayedList.add(new MangaItem(items.get(i).getTitle().toString(),
								items.get(i).getHiddenKomik().toString(), items.get(i).getImage().toString(),
								items.get(i).getAuthor().toString(), items.get(i).getRead().toString(),
								items.get(i).getStatus().toString(), items.get(i).getPublished().toString(),
								items.get(i).getGenre().toString(), items.get(i).getSummary().toString(),
								items.get(i).getHiddenChapter().toString(), items.get(i).getRelease().toString(),
								items.get(i).getExtra().toString()));
					}
					// GridAdapter takes displayedList as its live list and keeps its own copy of
					// all items, which it uses to reset the filter.
					genreMainSpanyol.this.adapter = new GridAdapter(genreMainSpanyol.this, genreMainSpanyol.this.displayedList);
					mangaGrid.setAdapter(genreMainSpanyol.this.adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void logGenre(String genre) {
		String key = "Indonesia - Genre: " + genre;
	}

	@Override
	public void onBackPressed() {
		// The interstitial is shown only if it has finished loading. Otherwise the activity closes
		// at once.
		if (interstitialAd.isAdLoaded()) {
			interstitialAd.show();
			// Closing waits for the ad. Dismissal destroys and clears the ad before finishing, and
			// an error also finishes the activity.
			interstitialAd.setAdListener(new InterstitialAdListener() {
				@Override
				public void onAdClicked(Ad ad) {

				}

				@Override
				public void onAdLoaded(Ad ad) {

				}

				@Override
				public void onError(Ad ad, AdError adError) {
					finish();
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					interstitialAd.destroy();
					interstitialAd = null;
					finish();
				}

				@Override
				public void onInterstitialDisplayed(Ad ad) {

				}

				@Override
				public void onLoggingImpression(Ad ad) {

				}
			});
		} else {
			finish();
		}
	}
	
	/**
	 * The image loader is initialised and every view is found before loadMangas runs, since
	 * loadMangas needs the grid, the search box, the empty layout and the database helper.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid_main);

		// The banner listener is set before loadAd, and onAdLoaded draws the banner only for this
		// same ad object.
		nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_ads_native_banner ));
		nativeBannerAd.setAdListener(new NativeAdListener() {
			@Override
			public void onMediaDownloaded(Ad ad) {

			}

			@Override
			public void onError(Ad ad, AdError adError) {

			}

			@Override
			public void onAdLoaded(Ad ad) {
				if (nativeBannerAd == null || nativeBannerAd != ad) {
					return;
				}
				showNativeBannerAd(nativeBannerAd);
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		});

		// Request an ad
		nativeBannerAd.loadAd();

		//SharedPreferences
		prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
		admobBanned = prefs.getBoolean("admob_banned", true);

		//UniversalImageLoader
		displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE_SAFE).build();
		imageLoaderConfig = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3).threadPriority(3).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.FIFO)
				.defaultDisplayImageOptions(displayOptions).build();
		// ImageLoader.getInstance returns a shared loader, which must be initialised before
		// GridAdapter calls displayImage.
		imageLoader.init(imageLoaderConfig);
		extras = getIntent().getExtras();
		// The launching intent must carry a "genre" extra. It drives the query, the action bar
		// title and logGenre.
		genre = extras.getString("genre");
		dbHelper = new MangaSpanyolDbHelper(this);
		mangaGrid = findViewById(R.id.gvManga);
		PauseOnScrollListener scrollListener = new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling);
		mangaGrid.setOnScrollListener(scrollListener);
		dataLayout = (LinearLayout) findViewById(R.id.lytData);
		emptyLayout = (RelativeLayout) findViewById(R.id.lytNoData);
		searchField = (EditText) findViewById(R.id.et_search);
		searchField.setSingleLine(true);
		// Stays hidden until loadMangas finds rows.
		searchField.setVisibility(View.GONE);
		searchField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {
				// The query is lower-cased here and again in filter. Each keystroke refilters the
				// whole snapshot.
				String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
				adapter.filter(text);
			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
		});
		// interstitial Facebook Stuff
		if (interstitialAd != null) {
				interstitialAd.destroy();
				interstitialAd = null;
		}
		interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_ads_inter));
		// The interstitial starts loading now so that it may be ready by the first tap or back
		// press. isAdLoaded is checked before each show.
		interstitialAd.loadAd();
		// Runs last because it uses dbHelper, the grid, the search box and both layouts set above.
		loadMangas();

	}

	@Override
	public void onDestroy() {
		// Both ads are released before the superclass call. The banner's views are unregistered
		// and both fields are cleared.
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

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
		logGenre(genre);
	}

	/**
	 * Grid adapter over a live list (items) and a fixed snapshot (allItems) taken at construction.
	 * Filtering rebuilds items from the snapshot.
	 */
	public class GridAdapter  extends BaseAdapter {
		Context context;
		List<MangaItem> items = null;
		ArrayList<MangaItem> allItems;
		public GridAdapter(Context pContext, List<MangaItem> pItems) {
			super();
			context = pContext;
			items = pItems;
			// allItems is a copy, so clearing items in filter does not lose any rows.
			allItems = new ArrayList<MangaItem>();
			allItems.addAll(pItems);
		}

		public class GridItemHolder {
			TextView titleView;
			TextView countView;
			ImageView thumbnailView;
		}

		// Filter by title or author
		public void filter(String charText) {
			// Lower-cases with the default locale. An empty query restores every row from
			// allItems.
			charText = charText.toLowerCase(Locale.getDefault());
			this.items.clear();
			if (charText.length() == 0) {
				this.items.addAll(allItems);
			} else {
				for (MangaItem mangaItem : allItems) {
					// A row is kept when the query is a substring of its title or of its author.
					// For example, "dra" keeps a row titled "Dragon" and also a row whose author
					// contains "dra".
					if (mangaItem.getTitle().toLowerCase(Locale.getDefault()).contains(charText)
							|| mangaItem.getAuthor().toLowerCase(Locale.getDefault()).contains(charText)) {
						this.items.add(mangaItem);
					}
				}
			}
			// Makes the grid redraw from the rewritten items list.
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int p1) {
			return this.items.get(p1);
		}

		@Override
		public long getItemId(int p1) {
			// Returns the index of the first element equal to the item at p1, which is p1 itself
			// unless an equal item appears earlier.
			return this.items.indexOf(getItem(p1));
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View grid = convertView;
			LayoutInflater inflater = (LayoutInflater) genreMainSpanyol.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			GridItemHolder holder = new GridItemHolder();
			// A new card is inflated on every call and convertView is not reused, so the holder is
			// set only to be read back below.
			grid = inflater.inflate(R.layout.item_grid_latest, null, false);
			holder.titleView = (TextView) grid.findViewById(R.id.title);
			holder.countView = (TextView) grid.findViewById(R.id.count);
			holder.thumbnailView = (ImageView) grid.findViewById(R.id.thumbnail);
			grid.setTag(holder);
			((GridItemHolder) grid.getTag()).titleView.setText(this.items.get(position).getTitle());
			((GridItemHolder) grid.getTag()).countView.setText(this.items.get(position).getGenre());
			// Uses the activity's display options, so thumbnails are cached in memory and on disk.
			genreMainSpanyol.this.imageLoader.displayImage(this.items.get(position).getImage(),
					((GridItemHolder) grid.getTag()).thumbnailView, genreMainSpanyol.this.displayOptions);
			grid.setOnClickListener(new View.OnClickListener() {
				Intent launchIntent = null;
				@Override
				public void onClick(View v) {
					// Uses the position captured when this card was drawn. If the interstitial is
					// ready, the detail screen opens only after the ad is dismissed or fails;
					// otherwise it opens at once.
					if (interstitialAd.isAdLoaded()) {
						interstitialAd.show();
						interstitialAd.setAdListener(new InterstitialAdListener() {
							@Override
							public void onAdClicked(Ad ad) {

							}

							@Override
							public void onAdLoaded(Ad ad) {

							}

							@Override
							public void onError(Ad ad, AdError adError) {
								// Every path sends the same hidden id and title under
								// "mangaHidden" and "mangaJudul".
								Intent detailmangaIntent = new Intent(context, MainFragmentDetailSpanyol.class);
								detailmangaIntent.putExtra("mangaHidden", items.get(position).getHiddenKomik());
								detailmangaIntent.putExtra("mangaJudul", items.get(position).getTitle());
								startActivity(detailmangaIntent);
							}

							@Override
							public void onInterstitialDismissed(Ad ad) {
								Intent detailmangaIntent = new Intent(context, MainFragmentDetailSpanyol.class);
								detailmangaIntent.putExtra("mangaHidden", items.get(position).getHiddenKomik());
								detailmangaIntent.putExtra("mangaJudul", items.get(position).getTitle());
								startActivity(detailmangaIntent);
							}

							@Override
							public void onInterstitialDisplayed(Ad ad) {

							}

							@Override
							public void onLoggingImpression(Ad ad) {

							}
						});
					} else {
						Intent detailmangaIntent = new Intent(context, MainFragmentDetailSpanyol.class);
						detailmangaIntent.putExtra("mangaHidden", items.get(position).getHiddenKomik());
						detailmangaIntent.putExtra("mangaJudul", items.get(position).getTitle());
						startActivity(detailmangaIntent);
					}
				}
			});
			return grid;
		}
	}
}
