/*
 * Lists, in a thumbnail grid, the manga rows from a local SQLite table whose genre column contains
 * the genre passed in the launching intent, and lets the user narrow them by title or author.
 * onCreate sets up the ads and the image loader, reads the genre, then calls loadMangas, which
 * queries the table, builds MangaItem objects and hands them to displayMangas to install a
 * GridAdapter. The adapter keeps a full copy of the rows plus a visible list that filter rebuilds
 * on each search edit. One interstitial is loaded per screen, and back presses and grid taps show
 * it when ready, then finish or open the detail screen once it closes or fails.
 */
package com.briretor.app;

import android.annotation.SuppressLint;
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

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class genreMainKc extends AppCompatActivity {
	private ArrayList<String> titles = new ArrayList<>();
	private ArrayList<String> hiddenKomikIds = new ArrayList<String>();
	private ArrayList<String> covers = new ArrayList<String>();
	private ArrayList<String> authors = new ArrayList<String>();
	private ArrayList<String> reads = new ArrayList<String>();
	private ArrayList<String> statuses = new ArrayList<String>();
	private ArrayList<String> publishedDates = new ArrayList<String>();
	private ArrayList<String> genres = new ArrayList<String>();
	private ArrayList<String> summaries = new ArrayList<String>();
	private ArrayList<String> hiddenChapters = new ArrayList<String>();
	private ArrayList<String> releaseDates = new ArrayList<String>();
	private ArrayList<String> searchTitles = new ArrayList<>();

	Bundle extras;
	String genre;
	Context context = this;
	int position = 0;
	ImageLoaderConfiguration loaderConfig;
	DisplayImageOptions displayOptions;
	SharedPreferences prefs;
	static GridView mangaGrid;
	LinearLayout dataLayout;
	RelativeLayout noDataLayout;

	EditText searchField;
	/**
	 * Same list object the adapter displays; GridAdapter.filter clears and refills it in place.
	 */
	private ArrayList<MangaItem> mangaItems;
	private GridAdapter adapter;

	boolean admobBanned;
	boolean pauseOnScroll = false;
	boolean pauseOnFling = true;
	ImageLoader imageLoader = ImageLoader.getInstance();

	private SQLiteDatabase database;
	private MangaKcDbHelper dbHelper;

	private List<MangaItem> mangaList;

	/**
	 * Loaded once in onCreate; after a dismissal it is set to null, so later back presses and taps
	 * skip straight to their action.
	 */
	private InterstitialAd interstitialAd;
	private NativeAdLayout adContainer;
	private LinearLayout bannerView;
	private NativeBannerAd nativeBannerAd;

	/**
	 * Turns underscores into spaces, splits on whitespace and upper-cases each word's first
	 * letter, e.g. "slice_of_life" becomes "slice of life", then ["slice","of","life"], then
	 * "Slice Of Life".
	 */
	public static String toTitleCase(String statusStr) {
		StringBuilder stringBuilder = new StringBuilder();
		String[] arr = statusStr.replaceAll("_", " ").split("\\s");
		for (int i = 0; i < arr.length; i++) {
			if (i > 0) stringBuilder.append(" ");
			// Consecutive separators give empty tokens, which get no letter but still receive
			// their joining space, so "a__b" yields "A  B".
			if (arr[i].length() > 0) {
				stringBuilder.append(Character.toUpperCase(arr[i].charAt(0)));
				if (arr[i].length() > 1) stringBuilder.append(arr[i].substring(1));
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * Runs on the main thread during onCreate, rebuilds mangaList from every matching row in title
	 * order and either shows the grid with the search box or the no-data layout.
	 */
	private void loadMangas(){
		database = dbHelper.getWritableDatabase();
		String SQL = "SELECT * FROM userMangaKc where igenre LIKE ? order by ijudul";
		// Substring match, so genre "action" also matches a stored value like "Action, Comedy"
		// (SQLite LIKE ignores ASCII case); a % or _ inside the genre acts as a wildcard.
		Cursor c = database.rawQuery(SQL, new String[]{"%" + genre + "%"});
		String res = Integer.toString(c.getCount());

		// Title comes from the raw genre, e.g. "martial_arts" shows as "Martial Arts"; the
		// subtitle carries the row count from the cursor.
		getSupportActionBar().setTitle(toTitleCase(genre));
		getSupportActionBar().setSubtitle(res + " Mangas - Komikcast");
		titles.clear();
		hiddenKomikIds.clear();
		covers.clear();
		authors.clear();
		reads.clear();
		statuses.clear();
		publishedDates.clear();
		genres.clear();
		summaries.clear();
		hiddenChapters.clear();
		releaseDates.clear();
		searchTitles.clear();
		// With no rows the search box stays hidden, so its TextWatcher cannot run before an
		// adapter exists.
		if (c.getCount() == 0) {
			searchField.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			String judul;
			String hiddenKomik;
			String gambar;
			String pengarang;
			String read;
			String status;
			String published;
			String igenre;
			String isummary;
			String ihiddenChapter;
			String irilis;

			mangaList = new ArrayList<>();
			if (c.moveToFirst()) {
				do {
					judul = c.getString(c.getColumnIndex("ijudul"));
					hiddenKomik = c.getString(c.getColumnIndex("ihiddenkomik"));
					gambar = c.getString(c.getColumnIndex("igambar"));
					pengarang = c.getString(c.getColumnIndex("ipengarang"));
					read = c.getString(c.getColumnIndex("iread"));
					status = c.getString(c.getColumnIndex("istatus"));
					published = c.getString(c.getColumnIndex("ipublished"));
					igenre = c.getString(c.getColumnIndex("igenre"));
					isummary = c.getString(c.getColumnIndex("isummary"));
					ihiddenChapter = c.getString(c.getColumnIndex("ihiddenchapter"));
					irilis = c.getString(c.getColumnIndex("irilis"));

					// The twelfth field, extra, is always empty for rows from this table.
					mangaList.add(new MangaItem(judul, hiddenKomik, gambar, pengarang, read, status, published, igenre, isummary, ihiddenChapter, irilis, ""));
				} while(c.moveToNext());
			}

			// runOnUiThread called from the main thread runs the block at once, so the adapter is
			// set before the search box becomes visible.
			displayMangas(mangaList);
			searchField.setVisibility(View.VISIBLE);
		}
		c.close();
	}

	/**
	 * Inflates the banner layout into the ad container, fills its texts from the loaded ad and
	 * registers the views so the SDK tracks impressions and clicks.
	 */
	private void showNativeBannerAd(final NativeBannerAd nativeBannerAd) {
		// Clears any earlier registration before the ad is bound to the new views.
		nativeBannerAd.unregisterView();

		adContainer = findViewById(R.id.native_banner_ad_container);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without attaching so the explicit addView below is the only attachment.
		bannerView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, adContainer, false);
		adContainer.addView(bannerView);

		RelativeLayout adChoicesContainer = bannerView.findViewById(R.id.ad_choices_container);
		AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, adContainer);
		adChoicesContainer.removeAllViews();
		adChoicesContainer.addView(adOptionsView, 0);

		TextView nativeAdTitle = bannerView.findViewById(R.id.native_ad_title);
		TextView nativeAdSocialContext = bannerView.findViewById(R.id.native_ad_social_context);
		TextView sponsoredLabel = bannerView.findViewById(R.id.native_ad_sponsored_label);
		AdIconView nativeAdIconView = bannerView.findViewById(R.id.native_icon_view);
		Button nativeAdCallToAction = bannerView.findViewById(R.id.native_ad_call_to_action);

		nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
		// INVISIBLE rather than GONE keeps the button's space, so the banner layout does not shift
		// when the ad has no call to action.
		nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
		nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
		sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdCallToAction);

		// Only the title and the call-to-action button respond to clicks; the icon view receives
		// the ad icon.
		nativeBannerAd.registerViewForInteraction(
				bannerView,
				nativeAdIconView,
				clickableViews);
	}

	/**
	 * Copies each item field by field through toString; a null field throws, the catch prints it,
	 * and the grid keeps whatever adapter it had.
	 */
	private void displayMangas(final List<MangaItem> mangas){
		mangaList = mangas;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					mangaItems = new ArrayList<>();
					for (int i = 0; i < mangas.size(); i++) {
						mangaItems.add(new MangaItem(
								mangas.get(i).getTitle().toString(),
								mangas.get(i).getHiddenKomik().toString(),
								mangas.get(i).getImage().toString(),
								mangas.get(i).getAuthor().toString(),
								mangas.get(i).getRead().toString(),
								mangas.get(i).getStatus().toString(),
								mangas.get(i).getPublished().toString(),
								mangas.get(i).getGenre().toString(),
								mangas.get(i).getSummary().toString(),
								mangas.get(i).getHiddenChapter().toString(),
								mangas.get(i).getRelease().toString(),
								mangas.get(i).getExtra().toString()));
					}

					// The adapter receives mangaItems itself, not a copy, as its visible list.
					adapter = new GridAdapter(genreMainKc.this, mangaItems);
					mangaGrid.setAdapter(adapter);
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	private void buildGenreTitle(String grenre){
		String title = "Indonesia - Genre: " + grenre;
	}

	@Override
	public void onBackPressed() {
		// Shows the interstitial if one is ready and finishes only after it is dismissed or fails;
		// otherwise finishes right away.
		if (interstitialAd != null && interstitialAd.isAdLoaded()) {
			interstitialAd.show();
			interstitialAd.setAdListener(new InterstitialAdListener() {
				@Override
				public void onInterstitialDisplayed(Ad ad) {
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					// Releases the ad before leaving so its resources are not held past the
					// dismissal.
					interstitialAd.destroy();
					interstitialAd = null;
					finish();
				}

				@Override
				public void onError(Ad ad, AdError adError) {
					// A failed display still finishes, so the back press is never lost.
					finish();
				}

				@Override
				public void onAdLoaded(Ad ad) {
				}

				@Override
				public void onAdClicked(Ad ad) {
				}

				@Override
				public void onLoggingImpression(Ad ad) {
				}
			});
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid_main);

		// Loads asynchronously; the listener shows the banner only when loading succeeds, and
		// errors leave the container empty.
		nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_ads_native_banner));
		NativeAdListener nativeAdListener = new NativeAdListener() {
			@Override
			public void onMediaDownloaded(Ad ad) {
			}

			@Override
			public void onError(Ad ad, AdError adError) {
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Ignores callbacks for an ad other than the current one, including after
				// onDestroy has set the field to null.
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
		};

		nativeBannerAd.setAdListener(nativeAdListener);
		nativeBannerAd.loadAd();

		prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
		admobBanned = prefs.getBoolean("admob_banned", true);

		// RGB_565 uses two bytes per pixel instead of four; images are cached both in memory and
		// on disk, and each view is cleared before its new image loads.
		displayOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE_SAFE).build();

		// Three loader threads take tasks in FIFO order, disk files are named by MD5 hash, and
		// only one decoded size per image is kept in memory.
		loaderConfig = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.defaultDisplayImageOptions(displayOptions)
				.build();

		imageLoader.init(loaderConfig);

		extras = getIntent().getExtras();
		// The launching intent must carry extras with a "genre" string: null extras throw here and
		// a null genre throws later in toTitleCase.
		genre = extras.getString("genre");
		dbHelper = new MangaKcDbHelper(genreMainKc.this);

		mangaGrid = (GridView) findViewById(R.id.gvManga);
		// Image loading pauses during flings but continues during ordinary scrolling.
		PauseOnScrollListener scrollListener = new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling);
		mangaGrid.setOnScrollListener(scrollListener);

		dataLayout = (LinearLayout) findViewById(R.id.lytData);
		noDataLayout = (RelativeLayout) findViewById(R.id.lytNoData);
		searchField = (EditText) findViewById(R.id.et_search);
		searchField.setSingleLine(true);
		// Stays hidden until loadMangas finds at least one row.
		searchField.setVisibility(View.GONE);
		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit re-filters the full list held by the adapter.
				String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
				adapter.filter(text);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		if (null != interstitialAd) {
			interstitialAd.destroy();
			interstitialAd = null;
		}
		interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_ads_inter));
		interstitialAd.loadAd();

		// Called last because it needs the views, the search box and dbHelper set up above.
		loadMangas();
	}

	@Override
	public void onDestroy() {
		// Releases both ads so their callbacks do not reach a destroyed activity.
		if (null != interstitialAd) {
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
		buildGenreTitle(genre);
	}

	/**
	 * Backs the grid with two lists: items is what the grid shows, allItems is a snapshot taken at
	 * construction that filter rebuilds from.
	 */
	public class GridAdapter extends BaseAdapter {

		Context context;
		List<MangaItem> items = null;
		ArrayList<MangaItem> allItems;

		public GridAdapter(Context context, List<MangaItem> data) {
			this.context = context;
			this.items = data;
			allItems = new ArrayList<>();
			// The snapshot is a separate list, so clearing items in filter never loses rows.
			allItems.addAll(items);
		}

		/**
		 * Keeps rows whose title or author contains the text, ignoring case, e.g. "one" keeps "One
		 * Piece"; empty text restores all rows, and the grid redraws afterwards.
		 */
		public void filter(String filterText) {
			filterText = filterText.toLowerCase(Locale.getDefault());
			items.clear();
			if (filterText.length() == 0) {
				items.addAll(allItems);
			} else {
				for (MangaItem item : allItems) {
					if (item.getTitle().toLowerCase(Locale.getDefault()).contains(filterText) || item.getAuthor().toLowerCase(Locale.getDefault()).contains(filterText)) {
						items.add(item);
					}
				}
			}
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
			return items.indexOf(getItem(position));
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and binds title, genre text and cover into it.
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View row = inflater.inflate(R.layout.item_grid_latest, null, false);
			ViewHolder holder = new ViewHolder();
			holder.titleView = (TextView) row.findViewById(R.id.title);
			holder.countView = (TextView) row.findViewById(R.id.count);
			holder.thumbnailView = (ImageView) row.findViewById(R.id.thumbnail);
			row.setTag(holder);

			holder.titleView.setText(items.get(position).getTitle());
			// The second text view shows the genre string, not a count.
			holder.countView.setText(items.get(position).getGenre());
			// The loader fetches the cover asynchronously using the cached display options.
			imageLoader.displayImage(items.get(position).getImage(), holder.thumbnailView, displayOptions);

			// Opens the detail screen for the tapped row, first showing the interstitial when it
			// is loaded and continuing after it is dismissed or fails.
			row.setOnClickListener(new View.OnClickListener() {
				Intent i = null;
				@Override
				public void onClick(View view) {
					if (interstitialAd != null && interstitialAd.isAdLoaded()) {
						interstitialAd.show();
						interstitialAd.setAdListener(new InterstitialAdListener() {
							@Override
							public void onInterstitialDisplayed(Ad ad) {
							}

							@Override
							public void onInterstitialDismissed(Ad ad) {
								interstitialAd.destroy();
								interstitialAd = null;
								i = new Intent(context, MainFragmentDetailKc.class);
								// The detail screen receives the row's hidden id as "mangaHidden"
								// and its title as "mangaJudul"; position is read from items at
								// tap time.
								i.putExtra("mangaHidden", items.get(position).getHiddenKomik());
								i.putExtra("mangaJudul", items.get(position).getTitle());
								startActivity(i);
							}

							@Override
							public void onError(Ad ad, AdError adError) {
								i = new Intent(context, MainFragmentDetailKc.class);
								i.putExtra("mangaHidden", items.get(position).getHiddenKomik());
								i.putExtra("mangaJudul", items.get(position).getTitle());
								startActivity(i);
							}

							@Override
							public void onAdLoaded(Ad ad) {
							}

							@Override
							public void onAdClicked(Ad ad) {
							}

							@Override
							public void onLoggingImpression(Ad ad) {
							}
						});
					} else {
						i = new Intent(context, MainFragmentDetailKc.class);
						i.putExtra("mangaHidden", items.get(position).getHiddenKomik());
						i.putExtra("mangaJudul", items.get(position).getTitle());
						startActivity(i);
					}
				}
			});
			return row;
		}

		public class ViewHolder {
			TextView titleView;
			TextView countView;
			ImageView thumbnailView;
		}
	}
}
