/*
 * Shows the user's French favorite manga in a grid and keeps a plain-text backup of them on
 * external storage. loadFavorites reads favorite rows newest first, looks up each row's manga by
 * its ihiddenkomik key in a second database, and passes the matches to showFavorites, which binds
 * them to a FavoriteAdapter. Tapping a cell offers to open the detail screen or delete that
 * favorite, and the trash menu deletes every favorite. After any deletion, deleteBackup rewrites
 * the backup file from the remaining rows and the activity restarts itself. A native banner ad is
 * requested in onCreate and drawn into its container once it loads.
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
public class favoritFrench extends AppCompatActivity {
    
    /**
     * favoriteDbHelper serves the userMangaFavoriteFrench table and mangaDbHelper serves
     * userMangaFrench, where the titles, images and genres are looked up.
     */
    private MangaFavoriteFrenchDbHelper favoriteDbHelper;
    private MangaFrenchDbHelper mangaDbHelper;
    /**
     * database is reopened and closed by loadFavorites and by both delete handlers. mangaDatabase
     * is reopened and closed once per favorite row. backupDatabase is used only by
     * exportFavorites.
     */
    private SQLiteDatabase database, mangaDatabase, backupDatabase;
    private List<FavoriteItem> favorites;
    /**
     * Copy of the loaded favorites that showFavorites builds and hands to the adapter.
     */
    private ArrayList<FavoriteItem> displayItems;
    private FavoriteAdapter adapter;
    private LinearLayout adLayout;
    private NativeBannerAd nativeAd;
    private NativeAdLayout adContainer;

    /**
     * Runs from onAdLoaded only when the loaded ad is the current nativeAd. It clears any earlier
     * view registration, inflates the banner layout into the container and places the
     * AdOptionsView. It then fills the text views and registers only the title and the
     * call-to-action button as clickable, with the icon view passed separately.
     */
    private void showNativeBannerAd(NativeBannerAd nativeAd) {
		nativeAd.unregisterView();
		adContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);
		LayoutInflater inflater = LayoutInflater.from(this);
		adLayout = (LinearLayout) inflater.inflate(R.layout.native_banner_new, adContainer, false);
		adContainer.addView(adLayout);
		RelativeLayout adChoicesContainer = adLayout.findViewById(R.id.ad_choices_container);
		AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, adContainer);
		// Emptying the choices container first means only this ad's options view is shown.
		adChoicesContainer.removeAllViews();
		adChoicesContainer.addView(adOptionsView, 0);
		TextView nativeAdTitle = adLayout.findViewById(R.id.native_ad_title);
		TextView nativeAdSocialContext = adLayout.findViewById(R.id.native_ad_social_context);
		TextView sponsoredLabel = adLayout.findViewById(R.id.native_ad_sponsored_label);
		AdIconView nativeAdIconView = adLayout.findViewById(R.id.native_icon_view);
		Button nativeAdCallToAction = adLayout.findViewById(R.id.native_ad_call_to_action);
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		// INVISIBLE, unlike GONE, keeps the button's space, so the banner layout does not shift
		// when an ad has no call to action.
		nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		nativeAdTitle.setText(nativeAd.getAdvertiserName());
		nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
		sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdCallToAction);
		nativeAd.registerViewForInteraction(adLayout, nativeAdIconView, clickableViews);
	}

    GridView gridView;
    ProgressBar progressBar;
    TextView statusText;
    ImageLoaderConfiguration config;
    /**
     * ImageLoader is a process-wide singleton; onCreate must call init on it before getView calls
     * displayImage.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    SharedPreferences prefs;
    String lastReadSetting;
    boolean admobBanned;
    boolean loaded = false;
    boolean initialized = false;
    Context context = this;
    int index = 0;

    @Override
    public void onBackPressed() {
    	finish();

    }
  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_favorite_main);
        nativeAd = new NativeBannerAd(this, getResources().getString(R.string.fb_ads_native_banner));
		nativeAd.setAdListener(new NativeAdListener() {
			@Override
			public void onMediaDownloaded(Ad ad) {
			}

			@Override
			public void onError(Ad ad, AdError adError) {
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Ignores callbacks for any ad object other than the one this activity requested.
				if (nativeAd == null || nativeAd != ad) {
					return;
				}
				showNativeBannerAd(nativeAd);
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		});
		nativeAd.loadAd();
        prefs = getSharedPreferences("getmaids", MODE_PRIVATE);
        lastReadSetting = prefs.getString("lastread_fav_inter", "atas");
        admobBanned = prefs.getBoolean("admob_banned", true);
        getSupportActionBar().setTitle("Pr\u00e9f\u00e9r\u00e9 - Fran\u00e7ais");
        favoriteDbHelper = new MangaFavoriteFrenchDbHelper(this);
		mangaDbHelper = new MangaFrenchDbHelper(this);
		// Images are cached in memory and on disk. RGB_565 stores 2 bytes per pixel instead of 4
		// for ARGB_8888, so a 400x600 cover takes about 480 KB rather than 960 KB.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true)
    	.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.NONE_SAFE).build();
		// Three loader threads process requests in FIFO order, disk cache files are named by MD5
		// of the URL, and only one size per image is kept in memory.
		config = new ImageLoaderConfiguration.Builder(context)
		.threadPoolSize(3).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.FIFO).defaultDisplayImageOptions(options).build();
		imageLoader.init(config);
    
        gridView = (GridView)findViewById(R.id.gvManga);
       	statusText = (TextView)findViewById(R.id.status);
       	progressBar = (ProgressBar)findViewById(R.id.progressBar2);
        // onResume also calls loadFavorites, so on first launch the list is loaded twice.
        loadFavorites();
    }
    

    /**
     * Walks every favorite row and runs one lookup in the manga database per row. Favorites with
     * no matching manga row are skipped. The subtitle counts favorite rows, so 5 favorites with 3
     * matches show "5 Items" over 3 cells.
     */
    private void loadFavorites() {
        database = favoriteDbHelper.getWritableDatabase();
        // A higher id means a newer favorite, so the newest favorites come first.
        Cursor cursor = database.rawQuery("SELECT * FROM userMangaFavoriteFrench order by id desc", null);
    	String status = Integer.toString(cursor.getCount());
    	
    	getSupportActionBar().setSubtitle(status+" Items");
        favorites = new ArrayList<FavoriteItem>();
        progressBar.setVisibility(View.GONE);
        // With no favorites, showFavorites is not called, so the grid keeps whatever adapter it
        // already had; it is only hidden here.
        if(cursor.getCount() == 0){
        	gridView.setVisibility(View.GONE);
        	statusText.setVisibility(View.VISIBLE);
        }
        else{
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
        	do {
        		String idkomik = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
        		String idfavorite = cursor.getString(cursor.getColumnIndex("id"));
        	
            
        		// The manga database is opened and closed again for each favorite row.
        		mangaDatabase = mangaDbHelper.getWritableDatabase();
        		Cursor c = mangaDatabase.rawQuery("SELECT * FROM userMangaFrench where ihiddenkomik=?", new String[]{String.valueOf(idkomik)});
                if(c.getCount()==0){
                	
                }
                else{
                	// The grid becomes visible as soon as any favorite matches a manga row.
                	gridView.setVisibility(View.VISIBLE);
                	statusText.setVisibility(View.GONE);
                	c.moveToFirst();
                	if (c.moveToFirst()) {
                    do {
                    
                       String id = c.getString(c.getColumnIndex("id"));
                       String judul = c.getString(c.getColumnIndex("ijudul"));
                       String hiddenkomik = c.getString(c.getColumnIndex("ihiddenkomik"));
                       String genre = c.getString(c.getColumnIndex("igenre"));
                       String gambar = c.getString(c.getColumnIndex("igambar"));
                       // The item keeps the favorite row's id, not the manga id, because the
                       // delete handler removes rows from the favorite table by this id. Each
                       // matching manga row adds its own item.
                       favorites.add(new FavoriteItem(Integer.parseInt(idfavorite), judul, gambar, hiddenkomik, genre));
                
                   }while (c.moveToNext());
               }
               }
        		c.close();
        		mangaDatabase.close();
    	    }while (cursor.moveToNext());
        }
        	showFavorites(favorites);
        }
        cursor.close();
        database.close();
        
       
    }

    /**
     * Rebuilds displayItems on the UI thread and replaces the grid's adapter each time. A null
     * title, image, key or genre makes toString throw; the catch only prints the trace, so no new
     * adapter is set.
     */
    private void showFavorites(List<FavoriteItem> favorites) {
        final List<FavoriteItem> favoriteList = favorites;
        this.favorites = favorites;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    displayItems = new ArrayList<>();
                    for (int i = 0; i < favoriteList.size(); i++) {
        				
        				String mangaCount = " "+ favoriteList.size();
        				displayItems.add(new FavoriteItem(favoriteList.get(i).getId(), favoriteList.get(i).getTitle().toString(),
        						favoriteList.get(i).getImage().toString(),
        						favoriteList.get(i).getHiddenKomik().toString(),
        						favoriteList.get(i).getGenre().toString()));
        			}
                    adapter = new FavoriteAdapter(favoritFrench.this, displayItems);
                    gridView.setAdapter(adapter);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Binds FavoriteItem entries to grid cells. Each cell opens a dialog that navigates to the
     * detail screen or deletes that favorite.
     */
    public class FavoriteAdapter extends BaseAdapter {

        Context context;
        List<FavoriteItem> data = null;
        ArrayList<FavoriteItem> displaydata;


        /**
         * displaydata is a separate copy; the count, item and view methods read only data.
         */
        public FavoriteAdapter(Context context, List<FavoriteItem> data) {
            this.context = context;
            this.data = data;
            displaydata = new ArrayList<>();
            displaydata.addAll(data);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);

        }

        @Override
        public long getItemId(int position) {
            // Returns the index of the first element equal to this item. That equals position
            // unless an earlier element compares equal.
            return data.indexOf(getItem(position));
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new view is inflated on every call and convertView is ignored, so the holder
            // stored as the tag is never read back.
            View view = inflater.inflate(R.layout.rekomendasi_item, null, false);
            ViewHolder holder = new ViewHolder();
            holder.count = (TextView) view.findViewById(R.id.count);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            view.setTag(holder);
            // The count view shows the genre string.
            holder.count.setText(data.get(position).getGenre());
            holder.title.setText(data.get(position).getTitle());
            imageLoader.displayImage(data.get(position).getImage(), holder.thumbnail, options);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order of these labels matches the switch below: 0 opens details, 1
                    // deletes.
                    CharSequence pilih[] = new CharSequence[]{"Go to details", "Delete"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(favoritFrench.this, R.style.MyDialogStylePilihChapter);
                    builder.setTitle(data.get(position).getTitle());
                    builder.setItems(pilih, new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // go to manga detail
                                    Intent detail = new Intent(context, MainFragmentDetailFrench.class);
                                    // The detail screen receives the manga's hidden key and its
                                    // title.
                                    detail.putExtra("mangaHidden", data.get(position).getHiddenKomik());
									detail.putExtra("mangaJudul", data.get(position).getTitle());
                                    startActivity(detail);

                                    break;
        						// Deletes the favorite row and rewrites the backup from the
        						// remaining rows. It then restarts this activity with finish
        						// followed by startActivity(getIntent()) so the grid is rebuilt
        						// from scratch. Case 1 falls into default, which only breaks.
        						case 1:
        							try {
        	                    database = favoriteDbHelper.getWritableDatabase();
        	                    // The where clause is built from the integer favorite id carried
        	                    // by the item.
        	                    database.delete("userMangaFavoriteFrench", "id=" + data.get(position).getId(), null);
        	                }
                    			catch (SQLException e) {
                    	           }
        	                	database.close();
        					dialog.cancel();
        					deleteBackup();
                            loadFavorites();
                            finish();
                            startActivity(getIntent());
        					
                            default:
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
            TextView count, title;
            ImageView thumbnail;

        }
    
   }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.trash, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // The trash menu item asks for confirmation and, if confirmed, empties the whole favorite
        // table.
        if (item.getItemId() == R.id.trash) {
        	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyDialogStylePilihChapter);
        			alertDialog.setMessage("Delete Favorito ?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                           
                        	database = favoriteDbHelper.getWritableDatabase();
        					try{
        					// An SQLException is swallowed, and the backup is still rewritten and
        					// the activity restarted.
        					database.execSQL("DELETE FROM userMangaFavoriteFrench");
        					}catch(SQLException e){};
        					database.close();
        					// With zero rows left, exportFavorites appends nothing, so the deleted
        					// backup file is not recreated.
        					deleteBackup();
        					finish();
        					startActivity(getIntent());

                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }

                    });
              AlertDialog alertBuilder = alertDialog.create();
              alertBuilder.show();
        	
              return true;
           }
        return super.onOptionsItemSelected(item);
        
         }
    
	@Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up favorites added or removed on other screens.
        loadFavorites();
        refresh();
    }
    
    private void refresh() {
    }
    
    /**
     * Makes sure the backup directory exists, deletes the old file and regenerates it from the
     * current favorites. The directory comes from Environment, while the file uses a fixed /sdcard
     * path.
     */
    public void deleteBackup() {
   	 	new File(Environment.getExternalStorageDirectory()+ "/backupmangacan/").mkdirs();
   	 	File file = new File("/sdcard/backupmangacan/fav_french.txt"); 
   	 	file.delete();
   	 	exportFavorites();
   	 
      }
    
   /**
    * Opens the backup file in append mode for each call and writes the string's bytes in the
    * platform default charset. Failures are only printed, and the stream is closed in finally
    * whenever it was opened.
    */
   public void appendToBackup(String data) {
        FileOutputStream fOut = null;
        try {
        	fOut = new FileOutputStream("/sdcard/backupmangacan/fav_french.txt", true);
            fOut.write(data.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(fOut!=null)
                    fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes each favorite's ihiddenkomik value to the backup, newest first, one per line. A
     * newline follows every value except the last. With count 3, i takes the values 1, 2 and 3, so
     * the file holds "a\nb\nc" with no trailing newline.
     */
    public void exportFavorites() {
        backupDatabase = favoriteDbHelper.getWritableDatabase();
        Cursor cursor = backupDatabase.rawQuery("SELECT * FROM userMangaFavoriteFrench order by id DESC", null);
    	int i = 1, count = cursor.getCount();
    	if(cursor.getCount() == 0){
    	}
    	else{
    	cursor.moveToFirst();
        	if (cursor.moveToFirst()) {
            do{
            	String idkomik = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
            	
            	if (i <= count-1) idkomik += "\n";
            	// Each value reopens the file through appendToBackup, so a failure on one value
            	// does not stop the values after it.
            	appendToBackup(idkomik);
            	i++;
            } while (cursor.moveToNext());
        } 
    	}
        cursor.close();
        backupDatabase.close();
        
        
    }
    
	
}
