/*
 * Shows a grid of French manga whose genre column contains the genre passed in the launching
 * intent, read from a local SQLite table, with a thumbnail per entry, a live title/author search
 * box and Facebook Audience Network ads. onCreate configures the ads and the shared image loader,
 * reads the "genre" extra, binds the views and then calls loadMangas, which queries the table and
 * hands the rows to displayMangas to build the grid adapter. The search box feeds
 * MangaGridAdapter.filter, which narrows the adapter's list in place. Grid taps and the back
 * button both show the single interstitial if it has loaded, and open the detail screen or finish
 * only once the ad is dismissed or fails.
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

public class genreMainFrench extends AppCompatActivity {
	private ArrayList<String> titleListA = new ArrayList<>();
	private ArrayList<String> titleListB = new ArrayList<>();
	private ArrayList<String> titleListC = new ArrayList<>();
	private ArrayList<String> titleListD = new ArrayList<>();
	private ArrayList<String> titleListE = new ArrayList<>();
	private ArrayList<String> titleListF = new ArrayList<>();
	private ArrayList<String> titleListG = new ArrayList<>();
	private ArrayList<String> titleListH = new ArrayList<>();
	private ArrayList<String> titleListI = new ArrayList<>();
	private ArrayList<String> titleListJ = new ArrayList<>();
	private ArrayList<String> titleListK = new ArrayList<>();
	private ArrayList<String> titleListL = new ArrayList<>();
	/**
	 * Rows from the last query; displayMangas replaces it with the list it is given.
	 */
	private List<MangaItem> mangaList;
	/**
	 * Copies built by displayMangas; the adapter keeps this same list as its visible items, so
	 * filtering clears and refills it in place.
	 */
	private ArrayList<MangaItem> displayedMangas;
	private MangaGridAdapter adapter;

	Context context = this;
	
	/**
	 * Process-wide singleton; onCreate initialises it before any thumbnail is requested.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	int pageIndex = 0;
	/**
	 * Passed to PauseOnScrollListener: loading continues while the user drags the grid and pauses
	 * only during a fling.
	 */
	boolean pauseOnScroll = false;
	boolean pauseOnFling = true;
	
	private InterstitialAd interstitialAd;
    private NativeBannerAd nativeBannerAd;
	private NativeAdLayout adContainer;
	private LinearLayout nativeAdView;

	LinearLayout dataLayout;
	RelativeLayout noDataLayout;
	private EditText searchInput;
	
	MangaFrenchDbHelper dbHelper;
	Bundle extras;
	String genre;
	private SQLiteDatabase database;
	
	DisplayImageOptions displayOptions;
	ImageLoaderConfiguration imageLoaderConfig;
	/**
	 * Static, so displayMangas reaches it through the class name from inside its Runnable; each
	 * onCreate overwrites it with that instance's grid.
	 */
	static GridView mangaGrid;
	
    SharedPreferences prefs;
    
    boolean admobBanned;

    /**
     * Turns underscores into spaces, splits on single whitespace characters and uppercases the
     * first letter of each piece, rejoining with one space. Example: "slice_of  life" splits into
     * "slice", "of", "", "life", giving "Slice Of  Life"; the empty piece keeps the double space.
     * Trailing whitespace is dropped because split discards trailing empty strings, so "action_"
     * becomes "Action".
     */
    public static String capitalizeWords(String s) {
        StringBuilder wordBuilder = new StringBuilder();
        s = s.replaceAll("_", " ");
        String[] wordsPlain = s.split("\\s");

        for (int i = 0; i < wordsPlain.length; i++) {
            if(i>0){
                wordBuilder.append(" ");
            }
            if (wordsPlain[i].length() > 0)
            {
                wordBuilder.append(Character.toUpperCase(wordsPlain[i].charAt(0)));
                if (wordsPlain[i].length() > 1)
                {
                    wordBuilder.append(wordsPlain[i].substring(1));
                }
            }
        }
        return wordBuilder.toString();
    }
	
	/**
	 * Matches with LIKE '%genre%', so any row whose igenre merely contains the genre text is
	 * included, and % or _ inside genre act as wildcards; SQLite LIKE also ignores ASCII case.
	 * Results are ordered by ijudul and the count goes into the action bar subtitle.
	 */
	private void loadMangas() {
		database = dbHelper.getWritableDatabase();
		String sql = "SELECT * FROM userMangaFrench where igenre LIKE ? order by ijudul";
		final Cursor cursor = database.rawQuery(sql, new String[] { "%" + genre + "%" });
        
		String mangaCount = Integer.toString(cursor.getCount());
		
		getSupportActionBar().setTitle(capitalizeWords(genre));
		getSupportActionBar().setSubtitle(mangaCount + " Mangas - Français");
		
		titleListA.clear();
		titleListB.clear();
		titleListC.clear();
		titleListD.clear();
		titleListE.clear();
		titleListF.clear();
		titleListG.clear();
		titleListH.clear();
		titleListI.clear();
		titleListJ.clear();
		titleListK.clear();
		titleListL.clear();
		
		// With no rows the adapter is never created, so the search box stays hidden; otherwise
		// afterTextChanged would call filter on a null adapter.
		if(cursor.getCount() == 0) {
			searchInput.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			mangaList = new ArrayList<>();

			if (cursor.moveToFirst()) {
				do {
					// Column indexes are looked up by name on every row, so column order in the
					// table does not matter.
					String judul = cursor.getString(cursor.getColumnIndex("ijudul"));
					String hiddenKomik = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
					String gambar = cursor.getString(cursor.getColumnIndex("igambar"));
					String pengarang = cursor.getString(cursor.getColumnIndex("ipengarang"));
					String read = cursor.getString(cursor.getColumnIndex("iread"));
					String status = cursor.getString(cursor.getColumnIndex("istatus"));
					String published = cursor.getString(cursor.getColumnIndex("ipublished"));
					String genres = cursor.getString(cursor.getColumnIndex("igenre"));
					String summary = cursor.getString(cursor.getColumnIndex("isummary"));
					String ihiddenchapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
					String irilis = cursor.getString(cursor.getColumnIndex("irilis"));

					// The last field is passed as an empty string so getExtra() has a value when
					// displayMangas copies it.
					mangaList.add(new MangaItem(judul, hiddenKomik, gambar, pengarang, read, status, published, genres,
							summary, ihiddenchapter, irilis, ""));
				} while (cursor.moveToNext());
			}

		// Called from onCreate on the main thread, so runOnUiThread runs the Runnable immediately,
		// before the search box is made visible.
		displayMangas(mangaList);
		
		searchInput.setVisibility(View.VISIBLE);
		}

		// Rows are already copied into MangaItem objects, so closing the cursor here loses
		// nothing; the database handle stays open.
		cursor.close();
	}

    /**
     * Clears any earlier view registration, inflates native_banner_new into the container, adds
     * the AdChoices view and fills the text fields from the loaded ad. It must run only after the
     * ad has loaded, which the listener in onCreate guarantees.
     */
    private void showNativeBannerAd(NativeBannerAd nativeBannerAd) {
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        adContainer = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, adContainer, false);
        adContainer.addView(nativeAdView);

        // Create a AdOptionsView
        RelativeLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = nativeAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the banner layout does not shift
        // when the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the button react to clicks; the icon view is passed separately as the
        // ad's icon.
        nativeBannerAd.registerViewForInteraction(
                nativeAdView, nativeAdIconView, clickableViews);
    }

	
	/**
	 * Rebuilds the grid: each item is copied field by field and a new adapter is set on the grid
	 * every call. Every getter result is converted with toString, so a null field throws; the
	 * catch then logs it, leaving the grid with whatever adapter it had before.
	 */
	private void displayMangas(final List<MangaItem> items) {
		mangaList = items;
		
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					displayedMangas = new ArrayList<>();

					for	(int i=0; i<items.size(); i++)	{					
		                displayedMangas.add(new MangaItem(items.get(i).getTitle().toString(), 
                    			items.get(i).getHiddenKomik().toString(), 
                    			items.get(i).getImage().toString(), 
                    			items.get(i).getAuthor().toString(),
                    			items.get(i).getRead().toString(), 
                    			items.get(i).getStatus().toString(), 
                    			items.get(i).getPublished().toString(), 
                    			items.get(i).getGenre().toString(),
                    			items.get(i).getSummary().toString(),
                    			items.get(i).getHiddenChapter().toString(),
								items.get(i).getRelease().toString(),
								items.get(i).getExtra().toString()));
					}
                   
                   // The adapter takes displayedMangas itself as its visible list and snapshots it
                   // into allItems for filtering.
                   adapter = new MangaGridAdapter(genreMainFrench.this, displayedMangas);
                   genreMainFrench.mangaGrid.setAdapter(adapter);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
    private void logGenre(String judul) {		
    	String message = "Indonesia - Genre: " + judul;
    }
	
	/**
	 * Holds two lists: items, the visible list shared with the activity's displayedMangas, and
	 * allItems, a snapshot taken at construction that filter rebuilds from.
	 */
	public class MangaGridAdapter extends BaseAdapter {
		
		Context context;
        List<MangaItem> items = null;
        ArrayList<MangaItem> allItems;
        
        public MangaGridAdapter(Context context, List<MangaItem> items) {
            this.context = context;
            this.items = items;
            
            this.allItems = new ArrayList<MangaItem>();
            this.allItems.addAll(items);
        }
        
        /**
         * Lowercases the query with the default locale, empties the visible list and refills it:
         * everything for an empty query, otherwise entries whose title or author contains the
         * query. Example: "LOCK" becomes "lock" and keeps "Blue Lock" while dropping titles
         * without it. notifyDataSetChanged then redraws the grid.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            items.clear();
            if (charText.length() == 0) {
                items.addAll(allItems);
            } else
            {
                for (MangaItem entry : allItems)
                {
                    if (entry.getTitle().toLowerCase(Locale.getDefault()).contains(charText) || entry.getAuthor().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        items.add(entry);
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
            // Returns the index of the first element equal to the one at position, which is
            // position itself unless an earlier element compares equal.
            return items.indexOf(getItem(position));
        }
        
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View vi = convertView;
						
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        vi = inflater.inflate(R.layout.item_grid_latest, null);

		        final ViewHolder holder = new ViewHolder();
		        
		        holder.title = (TextView) vi.findViewById(R.id.title);
		        holder.count = (TextView) vi.findViewById(R.id.count);
		        holder.thumbnail = (ImageView) vi.findViewById(R.id.thumbnail);
		        vi.setTag(holder);

		        // Setting all values in the grid item
		        holder.title.setText(items.get(position).getTitle());
		        holder.count.setText(items.get(position).getGenre());
		        imageLoader.displayImage(items.get(position).getImage(), holder.thumbnail, displayOptions);          
		        
		        vi.setOnClickListener(new View.OnClickListener() {

		            // One Intent slot per grid cell's listener, reassigned on each click path
		            // before starting the detail screen.
		            Intent intent = null;

		            @Override
		            public void onClick(View arg0) {
						// Shows the interstitial first if loaded and defers navigation to its
						// dismiss or error callback; items.get(position) is read when that
						// callback fires. After a dismissal the field is null, and since only
						// onCreate loads an interstitial, later taps go straight to the detail
						// screen.
						if(interstitialAd != null && interstitialAd.isAdLoaded()) {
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
								interstitialAd = null;
								intent = new Intent(context, MainFragmentDetailFrench.class);
								// The detail screen receives the entry's hidden key as
								// "mangaHidden" and its title as "mangaJudul".
								intent.putExtra("mangaHidden", items.get(position).getHiddenKomik());
								intent.putExtra("mangaJudul", items.get(position).getTitle());
								startActivity(intent);
							}

							@Override
							public void onError(Ad ad, AdError adError) {
								// Ad error callback
								intent = new Intent(context, MainFragmentDetailFrench.class);
								intent.putExtra("mangaHidden", items.get(position).getHiddenKomik());
								intent.putExtra("mangaJudul", items.get(position).getTitle());
								startActivity(intent);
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
							intent = new Intent(context, MainFragmentDetailFrench.class);
							intent.putExtra("mangaHidden", items.get(position).getHiddenKomik());
							intent.putExtra("mangaJudul", items.get(position).getTitle());
							startActivity(intent);

						}
		            }
		         });

			return vi;
		}
		
	    /**
	     * Holds the three views of one grid cell; getView stores it as the view's tag.
	     */
	    public class ViewHolder {
 	        TextView title;
 	        TextView count;
	        ImageView thumbnail;
	    }
	}

	@Override  
	public void onBackPressed(){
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
		} else { finish(); }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid_main);

		nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_ads_native_banner));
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
				// Native ad is loaded and ready to be displayed
				if (nativeBannerAd == null || nativeBannerAd != ad) {
					return;
				}
				// Inflate Native Banner Ad into Container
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
		};

		nativeBannerAd.setAdListener(nativeAdListener);
		nativeBannerAd.loadAd();
			
		prefs = getSharedPreferences("getmaids", MODE_PRIVATE);
	    // Defaults to true when the preference has never been written.
	    admobBanned = prefs.getBoolean("admob_banned", true);
		
		// Clears the thumbnail before each load, caches in memory and on disk, and decodes as
		// RGB_565 at 2 bytes per pixel instead of 4 for ARGB_8888.
		displayOptions = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE_SAFE)
		.build();
		
		// Three loader threads, one cached size per image in memory, MD5-named disk cache files
		// and first-in, first-out task order.
		imageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
		.threadPoolSize(3)
		.threadPriority(3)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
		.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO)
		.defaultDisplayImageOptions(displayOptions)
		.build();
		imageLoader.init(imageLoaderConfig);

		extras = getIntent().getExtras(); 
		// The launching intent must carry extras with a "genre" string; it drives both the query
		// pattern and the action bar title.
		genre = extras.getString("genre");
		
		dbHelper = new MangaFrenchDbHelper(this);
		mangaGrid = (GridView)findViewById(R.id.gvManga);		
		com.nostra13.universalimageloader.core.listener.PauseOnScrollListener listener = new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling);
		mangaGrid.setOnScrollListener(listener);
		
		dataLayout = (LinearLayout)findViewById(R.id.lytData);
		noDataLayout = (RelativeLayout)findViewById(R.id.lytNoData);
		searchInput = (EditText)findViewById(R.id.et_search);
	        searchInput.setSingleLine(true);
	        // Hidden until loadMangas finds rows, so the adapter exists before any text can be
	        // typed.
	        searchInput.setVisibility(View.GONE);
	        searchInput.addTextChangedListener(new TextWatcher() {

	 		   @Override
	 		   public void afterTextChanged(Editable s) {
	 		      // Abstract Method of TextWatcher Interface.
	 			   String text = searchInput.getText().toString().toLowerCase(Locale.getDefault());
			   adapter.filter(text);
	 		   }
	 		 
	 		   @Override
	 		   public void beforeTextChanged(CharSequence s, int start,
	 		    int count, int after) {
	 		      // Abstract Method of TextWatcher Interface.
	 		   }
	 		 
	 		    @Override
	 		   public void onTextChanged(CharSequence s, int start,
				int before, int count) {
	 		      // Abstract Method of TextWatcher Interface.
	 		   }
	 		});
		

		if (interstitialAd != null) {
			interstitialAd.destroy();
			interstitialAd = null;
		}
		// The only interstitial load for this activity; the grid-tap and back handlers share it.
		interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_ads_inter));
		interstitialAd.loadAd();


		loadMangas();
	}
	
	@Override
	public void onDestroy() {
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
	public void onResume()
	{    

		super.onResume();
		logGenre(genre);
	}

}
