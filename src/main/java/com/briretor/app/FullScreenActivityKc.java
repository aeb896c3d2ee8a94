/*
 * Shows one chapter's pages as a swipeable ViewPager of zoomable images. Image URLs come from a
 * local SQLite table, or on a first view are scraped from the chapter page with Jsoup on a
 * background AsyncTask and stored before display. onCreate reads intent extras and preferences and
 * loads nothing unless a connectivity check passes and no VPN-like interface is up. It then either
 * calls loadChapterImages directly or starts ImageUrlFetchTask, whose completion calls it. Reading
 * progress lives in the userNoveldaKc table and is mirrored into a pipe-separated backup text file
 * rebuilt from that table; the options menu offers chapter navigation by relaunching this
 * activity, a scale toggle, a cache refresh and recommendation lists.
 */
package com.briretor.app;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * Expects the extras "judul", "hidden_komik", "hidden_chapter", "position_main", "idChapter" and
 * "total_chapter". hidden_chapter must contain a '#', because onCreate splits it into a display
 * name and the address handed to Jsoup for scraping.
 */
public class FullScreenActivityKc extends AppCompatActivity {
	boolean pluginEnabled;
	String appKey, mangaName, chapterHidden, mangaHidden, title, chapterPath,
	bannerMode;
	/**
	 * startPosition is the pager index taken from the extras. pageCount is set from the loaded
	 * page list and feeds the "n/total" subtitles. chapterId and totalChapters also come from the
	 * extras and decide which navigation buttons the chapter menu shows.
	 */
	int startPosition, pageCount, imageCount, chapterId, totalChapters;
	/**
	 * Records the scale mode that setImageFitMode applied last, where true means FIT_CENTER; the
	 * full_layard menu item reads it to pick its icon.
	 */
	boolean fullscreenOn = false;
	/**
	 * Each handle is opened and closed inside the method that uses it, so these fields only hold
	 * the handle most recently opened there.
	 */
	private SQLiteDatabase novelWriteDb, chapterDb, novelReadDb, mangaDb,
	recommendDb, listDb, imageDb, imageCheckDb, imageTaskDb;
	private MangaKcDbHelper chapterDbHelper, mangaDbHelper;
	private ChapterKcDbHelper chapterHelper;
	private NoveldaKcDbHelper novelWriteHelper, novelReadHelper;
	private RekomendasiKcDbHelper recommendHelper;
    RecyclerView.LayoutManager firstLayoutManager, secondLayoutManager;
    RecyclerView recommendRecycler = null;
    RecyclerView.Adapter recommendAdapter = null;
    RecyclerView newRecycler = null;
    RecyclerView.Adapter newAdapter = null;
    ArrayList<String> newTitles = new ArrayList<String>();
    ArrayList<String> newCovers = new ArrayList<String>();
    ArrayList<String> newGenres = new ArrayList<String>();
    ArrayList<String> newKeys = new ArrayList<String>();
	ArrayList<String> recommendTitles = new ArrayList<String>();
    ArrayList<String> recommendCovers = new ArrayList<String>();
    ArrayList<String> recommendGenres = new ArrayList<String>();
    ArrayList<String> recommendKeys = new ArrayList<String>();
	/**
	 * Points to the image of the page built most recently, which need not be the page on screen,
	 * because ViewPager builds neighbouring pages ahead of time.
	 */
	TouchImageView currentImageView;
	RequestQueue requestQueue;
	Bundle extras;
	/**
	 * Set by the full_layard menu item and read only when a page view is built, so it affects
	 * pages created after the press: true gives FIT_XY, false gives FIT_CENTER.
	 */
	boolean fullscreenIconOn = false;
    private Menu optionsMenu;
    MenuItem fullscreenItem;
	Boolean adReady = false;
	ProgressBar loadingBar;

	private ImageMangaKcDbHelper imageDbHelper;
	DisplayImageOptions displayOptions;
	ImageLoaderConfiguration imageLoaderConfig;
	ImageLoader imageLoader;

	View pageView = null;
	private int loadCount = 0;

	SharedPreferences prefs;
	/**
	 * listReady turns true once loadChapterImages has built a non-empty page list; the chapter
	 * menu refuses to open before that.
	 */
	boolean interRead, interRefresh, hideChapterList, admobBanned, listReady;
	String interstitialMode, introState;
	private ImageMangaKcDbHelper imageTaskHelper;
	private ArrayList<KeyValue> pageList;
	private JSONArray jsonItems = null;
	ConnectionChecker adHelper;
	private ImageMangaKcDbHelper imageCheckHelper;
    Context appContext = FullScreenActivityKc.this;
    TextView titleView = null;
	  RelativeLayout rootLayout = null;
	  ViewPager viewPager;
	  TextView subtitleView = null;
	  boolean saveEnabled = false;
	  Button firstButton, secondButton;
	  /**
	   * loadStarted becomes 1 once onCreate passes the connection and VPN checks, and
	   * onBackPressed reads it. loadDone becomes 1 when the background fetch completes, and onStop
	   * reads it.
	   */
	  int loadStarted = 0, loadDone = 0;
	/**
	 * Returns the trimmed text before the first '#', e.g. "Chapter 12 #abc" gives "Chapter 12",
	 * and "#abc" gives an empty string. Text without '#' comes back trimmed. The argument must not
	 * be null, which matters because findNextChapter and findPreviousChapter results are passed in
	 * directly.
	 */
	public static String stripHashSuffix(String rawTitle) {
		 String[] parts = rawTitle.split("#");
		return parts[0].trim();
	}
	/**
	 * Sets one of the two opposing window flags and clears the other, so a flag left over from an
	 * earlier call cannot override the new state.
	 */
	private void setFullscreen(boolean on) {
		if (on) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Shows the bar again but leaves the window fullscreen flags as hideActionBar set them. The
	 * argument is not read. The subtitle counts pages from 1 (pager index + 1), so the first of 20
	 * pages reads "name - 1/20".
	 */
	private void refreshActionBar(String t) {
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setSubtitle(
				mangaName + " - " + (viewPager.getCurrentItem() + 1) + "/" + pageCount);
		getSupportActionBar().show();
	}

	/**
	 * Acts only on currentImageView, the page being built, and mirrors the choice in fullscreenOn.
	 * fit=true keeps the aspect ratio with FIT_CENTER; false stretches the image to fill the view
	 * with FIT_XY.
	 */
	private void setImageFitMode(boolean fit) {
		if (fit) {
			currentImageView.setScaleType(ScaleType.FIT_CENTER);
			fullscreenOn = true;
		} else {
			currentImageView.setScaleType(ScaleType.FIT_XY);
			fullscreenOn = false;
		}
	}

	/**
	 * Hides the bar and then turns window fullscreen on; the argument is not read.
	 */
	private void hideActionBar(String t) {
		getSupportActionBar().hide();
		setFullscreen(true);
	}

	/**
	 * Each instantiateItem inflates a fresh image_slider layout and starts loading its URL through
	 * the shared ImageLoader, and destroyItem removes that view again; no page views are recycled.
	 */
	public class PageSliderAdapter extends PagerAdapter {
		/**
		 * One counter serves every page of this adapter, so the hide/show alternation carries on
		 * across pages instead of restarting on each page.
		 */
		int tapCount;
		Context context;
		LayoutInflater inflater;
		List<KeyValue> pages = null;
		ArrayList<KeyValue> pageItems;

		/**
		 * getCount and createPageView read the caller's list, kept in pages; pageItems holds a
		 * separate copy of the same entries.
		 */
		public PageSliderAdapter(List<KeyValue> pageItems, Context context) {
			this.context = context;
			this.pages = pageItems;
			this.pageItems = new ArrayList<KeyValue>();
			this.pageItems.addAll(pageItems);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Inflates with no parent and then adds the view to the container itself, returning the
		 * view so it also serves as the key object that isViewFromObject compares.
		 */
		public View createPageView(ViewGroup container, int position) {
			pageView = getLayoutInflater().inflate(R.layout.image_slider,
					null, false);
			currentImageView = (TouchImageView) pageView
					.findViewById(R.id.full_image);
			if (fullscreenIconOn) {
				setImageFitMode(false);
			} else {
				setImageFitMode(true);
			}
			String pageTotal = Integer.toString(getCount());
			// Built from the zero-based current item, so the first of 20 pages gives "0/20". The
			// tap handlers receive it but do not read it.
			String pageLabel = viewPager.getCurrentItem() + "/" + pageTotal;
			// Uses the pager's current item rather than this position, because neighbours are
			// built before they are shown; onPageSelected corrects the subtitle when the page
			// changes.
			getSupportActionBar().setTitle(title);
			getSupportActionBar().setSubtitle(
					mangaName + " - " + (viewPager.getCurrentItem() + 1) + "/" + pageCount);
			// The URL is looked up by adapter position. displayOptions caches the bitmap in memory
			// and on disk, so revisiting a page does not download it again.
			imageLoader.displayImage(pages.get(position).getValue(),
					currentImageView, displayOptions);
			// every second tap brings the action bar back, the others hide it
			currentImageView.setOnClickListener(new View.OnClickListener() {
                Intent pendingIntent = null;

				@Override
				public void onClick(View v) {
					// The counter starts at 0, so the first tap is odd and hides the bar, and the
					// second tap shows it again.
					tapCount++;
					if (tapCount % 2 == 0) {
						refreshActionBar(pageLabel);
					} else {
						hideActionBar(pageLabel);
					}
				}
			});
			// The view has to be in the container before it is returned, otherwise the pager would
			// hold a key object with nothing displayed for it.
			container.addView(pageView);
			return pageView;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Matches by identity, which works because instantiateItem returns the view itself.
			// The cast requires the image_slider layout root to be a RelativeLayout.
			return view == ((RelativeLayout) object);
		}
		
		/**
		 * Called for pages the pager no longer keeps near the current one; their views are
		 * detached here and not reused.
		 */
		@Override
		  public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);
		  }
		  
		@Override
		  public Object instantiateItem(ViewGroup container, int position) {
		return createPageView(container, position);
		  }

		/**
		 * No pager state is saved, so after recreation the position comes only from startPosition
		 * in the extras.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
	}

	/**
	 * Takes the chapter URL as its single parameter. doInBackground delegates to runImageFetch,
	 * which scrapes and stores the image URLs. onPostExecute runs on the UI thread and delegates
	 * to onFetchDone, which hides the spinner and reads the stored rows back through
	 * loadChapterImages.
	 */
	class ImageUrlFetchTask extends AsyncTask<String, Void, String> {
		/**
		 * Returns a fixed marker string that the completion step does not inspect.
		 */
		protected String runImageFetch(String... params) {
			saveImageUrls(params[0]);
			return "Executed";
		}

		protected void onFetchProgress(Void... i) {
			super.onProgressUpdate(i);
		}

		/**
		 * Runs after a failed fetch as well. In that case no rows were stored, loadChapterImages
		 * finds a count of 0 and builds no pager, and the activity still closes through the
		 * finish() posted by the error handler.
		 */
		protected void onFetchDone(String result) {
			// Setting loadDone lets onStop cancel Volley requests tagged "TAG" from now on.
			loadDone = 1;
			loadingBar.setVisibility(View.GONE);
			loadChapterImages(mangaHidden, chapterHidden);
		}

		@Override
		protected String doInBackground(String... params) {
            return runImageFetch(params);
		}

		@Override
		protected void onPostExecute(String result) {
            onFetchDone(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
            onFetchProgress(values);
		}

		/**
		 * Fetches the page with Jsoup's blocking connect().get() and stores each img whose class
		 * starts with "alignnone" in document order, numbering them from 1 in ino. For example,
		 * three matching images become rows 1, 2 and 3 with the same manga and chapter keys.
		 * INSERT OR REPLACE overwrites a row that collides on a unique constraint instead of
		 * failing.
		 */
		private void saveImageUrls(String params) {
			try {
			    org.jsoup.nodes.Document v = org.jsoup.Jsoup.connect(params).get();
			    if (v != null) {
					imageTaskDb = imageTaskHelper.getWritableDatabase();
					// One transaction turns all the inserts into a single commit.
					// setTransactionSuccessful must come before endTransaction, or the whole batch
					// is rolled back.
					imageTaskDb.beginTransaction();
					String sql = "INSERT OR REPLACE INTO userImageMangaKc (ino,ihiddenkomik,ihiddenchapter,igambar) VALUES (?,?,?,?)";
					// One compiled statement is reused for every image; clearBindings resets the
					// four parameters before the next row is bound.
					SQLiteStatement statement = imageTaskDb.compileStatement(sql);
					int a = 1;
					for (org.jsoup.nodes.Element link : v.select("img[class^=alignnone]")) {
						String src = link.attr("src");
						// The page number is stored as text taken from the counter.
						statement.bindString(1, String.valueOf(a));
						statement.bindString(2, mangaHidden);
						statement.bindString(3, chapterHidden);
						statement.bindString(4, src);
						statement.execute();
						statement.clearBindings();
						a++;
					}
					imageTaskDb.setTransactionSuccessful();
					imageTaskDb.endTransaction();
					imageTaskDb.close();
			    }
			} catch (IOException e) {
				// This runs on the worker thread, so the toast and finish() go to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(appContext, "server is busy, please try again later", Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}
		}
	}

	/**
	 * Reads this chapter's stored rows into pageList as (ino, image URL) pairs, in the order the
	 * query returns them, then builds the adapter, moves to startPosition and listens for page
	 * changes. When there are no rows, none of the pager setup happens, listReady stays false and
	 * the screen stays empty. The parameters hide the fields of the same names.
	 */
	private void loadChapterImages(String mangaHidden, String chapterHidden) {
		imageDb = imageDbHelper.getWritableDatabase();
		String query = "SELECT * FROM userImageMangaKc where ihiddenkomik=? and ihiddenchapter=?";
		Cursor cursor = imageDb.rawQuery(query, new String[] {
				String.valueOf(mangaHidden), String.valueOf(chapterHidden) });
		// Holds the row count; pageCount is set separately from the built list further down.
		imageCount = cursor.getCount();
		String jumlah = Integer.toString(imageCount);
		if (cursor.getCount() != 0) {
			pageList = new ArrayList<KeyValue>();
			if (cursor.moveToFirst()) {
				do {
					String pty = cursor.getString(cursor.getColumnIndex("ino"));
					String ihiddenchapter = cursor.getString(cursor
							.getColumnIndex("ihiddenchapter"));
					String ihiddenkomik = cursor.getString(cursor
							.getColumnIndex("ihiddenkomik"));
					String igambar = cursor.getString(cursor
							.getColumnIndex("igambar"));
					KeyValue kv = new KeyValue(pty, igambar);
					pageList.add(kv);
				} while (cursor.moveToNext());
			}
			listReady = true;
			// The intro dialog appears until the user confirms it once; confirming stores a value
			// under "awal", and any non-null value there suppresses the dialog.
			introState = prefs.getString("awal", null);
			if(introState == null) {
		    	showIntroDialog();
			}
			// Taken from the list just built, so the "n/total" subtitle matches the number of
			// pages in the adapter.
			pageCount=pageList.size();
			PageSliderAdapter pagerAdapter = new PageSliderAdapter(pageList,
					appContext);
			viewPager.setAdapter(pagerAdapter);
			// ViewPager clamps an out-of-range index, so a saved position past the last page opens
			// the last page.
			viewPager.setCurrentItem(startPosition);
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					  // Keeps the "n/total" subtitle in step with swiping, but only while the bar
					  // is visible.
					  updateSubtitle();
				}
			});
		} 
		// The cursor and the database are closed on both the empty path and the filled path.
		cursor.close();
		imageDb.close();
	}
	
	/**
	 * Evicts each stored image URL of the chapter from the image loader's disk and memory caches,
	 * deletes the rows, then relaunches this activity for the same chapter and finishes. The
	 * relaunched onCreate then finds no rows and scrapes again. With no rows it skips eviction and
	 * deletion but still relaunches.
	 */
	private void deleteChapterImages(String hiddenKomik, String hiddenChapter) {
		imageDb = imageDbHelper.getWritableDatabase();
		String query = "SELECT * FROM userImageMangaKc where ihiddenkomik=? and ihiddenchapter=?";
		Cursor cursor = imageDb.rawQuery(query, new String[] {
				String.valueOf(hiddenKomik), String.valueOf(hiddenChapter) });
		if (cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
				do {
					String igambar = cursor.getString(cursor
							.getColumnIndex("igambar"));
					// drop the cached copies so the images are fetched again
					com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(igambar, ImageLoader.getInstance().getDiskCache());
					com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(igambar, ImageLoader.getInstance().getMemoryCache());
				} while (cursor.moveToNext());
			}
			
            // Deletion comes after eviction, because the URLs needed for eviction are read from
            // the rows being deleted.
            String delsql = "DELETE FROM userImageMangaKc where ihiddenkomik=? and ihiddenchapter=?";
			try {
				imageDb.execSQL(delsql, new Object[] {
						String.valueOf(hiddenKomik), String.valueOf(hiddenChapter) });
				Toast.makeText(getApplicationContext(), "Berhasil Hapus DB",
						Toast.LENGTH_LONG).show();
			} catch (SQLException e) {
				Toast.makeText(getApplicationContext(), "Gagal Hapus DB",
						Toast.LENGTH_LONG).show();
			}
		}
		cursor.close();
		imageDb.close();
		Intent i;
		i = new Intent(FullScreenActivityKc.this, FullScreenActivityKc.class);
		i.putExtra("judul", title);
		i.putExtra("hidden_komik", mangaHidden);
		i.putExtra("hidden_chapter", chapterHidden);
		// Position 0 makes the refreshed chapter open at its first page.
		i.putExtra("position_main", 0);
		i.putExtra("idChapter", chapterId);
		i.putExtra("total_chapter", totalChapters);
		startActivity(i);
		finish();
	}
	
	private void makeChapterLabel(String hiddenKomik, String hiddenChapter) {
        String labelKey = hiddenKomik + " - " + hiddenChapter;
	}
	
	/**
	 * Updates the title and the 1-based "n/total" subtitle only while the bar is showing, so
	 * swiping with the bar hidden leaves the old text until refreshActionBar runs.
	 */
	private void updateSubtitle() {
		int position = viewPager.getCurrentItem();
		if (getSupportActionBar().isShowing()) {
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setSubtitle(
				mangaName + " - " + (viewPager.getCurrentItem() + 1) + "/" + pageCount);
		}
	}
	
	/**
	 * The dialog cannot be cancelled, so its button is the only way out. The button writes "awal"
	 * to the same preferences file that onCreate reads, which makes the dialog appear only once.
	 */
	private void showIntroDialog() {
		LayoutInflater li = LayoutInflater.from(appContext);
		View promptsView = li.inflate(R.layout.info_fullscreen, null);
		ImageView imageDialog = (ImageView) promptsView.findViewById(R.id.imga);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				appContext);
		alertDialogBuilder.setView(promptsView);
		alertDialogBuilder.setCancelable(false)
				.setNegativeButton("yes, understand",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								SharedPreferences settings = getSharedPreferences("getmaids",
										Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = settings.edit();
								editor.putString("awal", "ya");
								// commit() writes synchronously, so the flag is stored before the
								// dialog closes.
								editor.commit();
								dialog.cancel();
							}
						});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * Returns the first row with a higher ino for this manga, or null when there is none. The
	 * query orders by ino, so the lowest higher row comes first.
	 */
	public String findNextChapter(int id, String hiddenKomiks) {
		chapterDb = chapterHelper.getWritableDatabase();
		String columns[] = { "ihiddenchapter" };
		Cursor cursor = chapterDb.rawQuery("SELECT "+columns[0]+" FROM userChapterKc WHERE ino > ? and ihiddenkomik=? order by ino asc",
				new String[] { String.valueOf(id), String.valueOf(hiddenKomiks) });
		String entryID = null;
		// Leaves entryID null when no later chapter exists. Callers pass the result to
		// stripHashSuffix and into intent extras.
		if (cursor != null && cursor.moveToFirst()) {
			 entryID = cursor.getString(0);
		}
		cursor.close();
        chapterDb.close();
		return entryID;
	}
	
	/**
	 * Makes sure the backup folder exists, deletes last_kc.txt and rewrites it from the whole
	 * history table through exportNovelBackup. The writers only append, so without the delete old
	 * lines would remain.
	 */
	public void resetBackupFiles() {
		new File(Environment.getExternalStorageDirectory()+"/backupmangacan/").mkdirs();
		File file = new File("/sdcard/backupmangacan/last_kc.txt");
		file.delete();
		exportNovelBackup();
	}
	
	/**
	 * Inserts a history row for a chapter opened for the first time, timestamped now as yyyy-MM-dd
	 * HH:mm:ss, a format whose text order matches time order for exportNovelBackup's ORDER BY
	 * iwaktu. ifullpage is stored as 1. insert reports failure by returning -1, which is not
	 * checked here.
	 */
	public void saveFullPageProgress(String judul, String keya, String chapter, int currentPage) {
		novelWriteDb = novelWriteHelper.getWritableDatabase();
		// This local hides the field, so imanga receives the title passed in as judul.
		String mangaName = judul;
		ContentValues insertValues = new ContentValues();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		String today = dateFormat.format(cal.getTime());
		insertValues.put("ijudul",judul);
		insertValues.put("imanga",mangaName);
		insertValues.put("ichapter",chapter);
		insertValues.put("iwaktu",today);
		insertValues.put("ikeya",keya);
		insertValues.put("ifullpage",1);
		insertValues.put("ipage",currentPage);
		novelWriteDb.insert("userNoveldaKc", null, insertValues);
		novelWriteDb.close();
	}
	
	/**
	 * Updates the history row found by the mangaHidden and chapterHidden fields, setting the
	 * chapter id, total, page and a fresh timestamp. If no such row exists, nothing changes and no
	 * error is shown.
	 */
	public void updateChapterProgress(String judul, String keya, String hiddenKomik, String id, String totalChapter, int currentPage) {
		novelWriteDb = novelWriteHelper.getWritableDatabase();
		try {
		ContentValues insertValues = new ContentValues();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		String today = dateFormat.format(cal.getTime());
		insertValues.put("itotalchapter",totalChapter);
		insertValues.put("ino",id);
		insertValues.put("ipage",currentPage);
		insertValues.put("iwaktu",today);
		// currentPage is the zero-based pager index, so reading the third page stores 2.
		novelWriteDb.update("userNoveldaKc", insertValues, "ikeya=? and ichapter=?",
				new String[] { String.valueOf(mangaHidden), String.valueOf(chapterHidden) });
		} catch (SQLException e) {
			Toast.makeText(getApplicationContext(), "SQL ERROR",
					Toast.LENGTH_LONG).show();
		}
		novelWriteDb.close();
	}
	
	// writes the final history line of the backup file, without a line break
	public void appendLastBackupEntry(String judul, String mangaName, String chapter,
			String waktu, String keya, int curent, String type, int idChapter, int totalChapter) {
		try {
            // Joins the fields with '|' in the order title, manga, chapter, time, key, page, mode,
            // chapter id and total, e.g. "A|A|x|t|k|3|1|7|20". A '|' inside any value shifts the
            // fields for anything that splits the line on '|'.
            String mangaName1 = judul + "|" + mangaName + "|" + chapter + "|" + waktu + "|"
                    + keya + "|" + curent + "|" + type + "|" + idChapter + "|"
                    + totalChapter;
			// Append mode means the order of calls decides the order of lines in the file.
			String fileName = "/sdcard/backupmangacan/last_kc.txt";
			// getBytes() uses the platform default charset.
			byte[] data = mangaName1.getBytes();
			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(fileName, true);
				outputStream.write(data);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} finally {}
	}
	
	/**
	 * Returns true when at least one image row exists for the manga and chapter pair; onCreate
	 * uses this to skip scraping. If the query throws an SQLException, a toast is shown and false
	 * is returned, so onCreate scrapes again.
	 */
	public boolean hasImageRecords(String hiddenKomik, String hiddenChapter) {
		imageCheckDb = imageCheckHelper.getWritableDatabase();
		boolean rowExists = false;
		 try  { 
            String mangaName = hiddenKomik; 
	        String singleParsed = hiddenChapter; 
	  
	        Cursor cursor = imageCheckDb.rawQuery("SELECT * FROM userImageMangaKc WHERE ihiddenkomik=? and ihiddenchapter=?",
	        		new String[] { String.valueOf(mangaName), String.valueOf(hiddenChapter) });
	        if (cursor.moveToFirst()) {
	            rowExists = true;
            }
		    cursor.close();
            imageCheckDb.close();
		    }  
	        catch (SQLException e) { 
		    	Toast.makeText(getApplicationContext(), "SQL ERROR",
					Toast.LENGTH_LONG).show();
		    }
		return rowExists;
	}
	
	/**
	 * Mirror of findNextChapter. Descending order puts the nearest lower ino first, and the result
	 * is null on the first chapter.
	 */
	public String findPreviousChapter(int id, String hiddenKomiks) {
		chapterDb = chapterHelper.getWritableDatabase();
		String columns[] = { "ihiddenchapter" };
		Cursor cursor = chapterDb.rawQuery("SELECT "+columns[0]+" FROM userChapterKc WHERE ino < ? and ihiddenkomik=? order by ino desc",
				new String[] { String.valueOf(id), String.valueOf(hiddenKomiks) });
		String entryID = null;
		if (cursor != null && cursor.moveToFirst()) {
			 entryID = cursor.getString(0);
		}
		cursor.close();
        chapterDb.close();
		return entryID;
	}
	
	/**
	 * Writes every history row, newest first, as one line. Every row but the last goes through
	 * appendBackupEntry, with a newline; the last goes through appendLastBackupEntry, without one,
	 * so the file has no trailing newline. An empty table writes nothing, which leaves no file
	 * after resetBackupFiles has deleted it.
	 */
	public void exportNovelBackup() {
		listDb = novelReadHelper.getWritableDatabase();
		String query = "SELECT * FROM userNoveldaKc order by iwaktu DESC";
		Cursor cursor = listDb.rawQuery(query, null);
		int count = cursor.getCount();
        int baris = 1;
		if (cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
				do {
					String pty = cursor.getString(cursor.getColumnIndex("id"));
					String ijudul = cursor.getString(cursor
							.getColumnIndex("ijudul"));
					String imanga = cursor.getString(cursor
							.getColumnIndex("imanga"));
					String ichapter = cursor.getString(cursor
							.getColumnIndex("ichapter"));
					String iwaktu = cursor.getString(cursor
							.getColumnIndex("iwaktu"));
					String ikeya = cursor.getString(cursor
							.getColumnIndex("ikeya"));
                    int ipage = cursor.getInt(cursor.getColumnIndex("ipage"));
					String ifullpage = cursor.getString(cursor
							.getColumnIndex("ifullpage"));
					int ino = cursor.getInt(cursor.getColumnIndex("ino"));
					int itotalchapter = cursor.getInt(cursor
                            .getColumnIndex("itotalchapter"));
                    // With 3 rows, count - 1 is 2: rows 1 and 2 are not greater than 2 and get a
                    // newline, while row 3 is greater and is written without one.
                    if (baris > count - 1) {
                        appendLastBackupEntry(ijudul, imanga, ichapter,
                            iwaktu, ikeya, ipage, ifullpage, ino, itotalchapter);
                    } else {
                        appendBackupEntry(ijudul, imanga, ichapter, iwaktu, ikeya, 
                        ipage, ifullpage, ino, itotalchapter);
                    }
                    baris++;
				} while (cursor.moveToNext());
			}
		} 
		cursor.close();
		listDb.close();
	}
	
	/**
	 * Same line format as appendLastBackupEntry, with a trailing "\n". Write errors are only
	 * printed, and the caller is not told.
	 */
	public void appendBackupEntry(String judul, String mangaName, String chapter,
			String waktu, String keya, int curent, String type, int idChapter, int totalChapter) {
		try {
            String mangaName1 = judul + "|" + mangaName + "|" + chapter + "|" + waktu + "|"
                    + keya + "|" + curent + "|" + type + "|" + idChapter + "|"
                    + totalChapter + "\n";
			String fileName = "/sdcard/backupmangacan/last_kc.txt";
			byte[] data = mangaName1.getBytes();
			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(fileName, true);
				outputStream.write(data);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} finally {}
	}
	
	/**
	 * Checks the history table for the chapter and manga-key pair. onCreate inserts a new history
	 * row only when this is false, so reopening a chapter does not add a second row for it.
	 */
	public boolean hasChapterRecord(String hiddenKomik, String hiddenChapter) {
		novelWriteDb = novelWriteHelper.getWritableDatabase();
		boolean rowExists = false;
		try  { 
	        String singleParsed = hiddenChapter; 
	        String mangaName = hiddenKomik; 
            // The first placeholder compares ichapter with hiddenChapter and the second compares
            // ikeya with hiddenKomik, the reverse of the parameter order.
            Cursor cursor = novelWriteDb.rawQuery(
                "SELECT * FROM userNoveldaKc WHERE ichapter=? and ikeya=?",
                new String[] { String.valueOf(singleParsed), String.valueOf(mangaName) });
            if (cursor.moveToFirst()) {
                rowExists = true;
            }
            cursor.close();
            novelWriteDb.close();
	    }  
	    catch (SQLException e) { 
	    	Toast.makeText(getApplicationContext(), "SQL ERROR",
				Toast.LENGTH_LONG).show();        
	    }
	    	return rowExists;
	}
	
	// true when an interface name looks like a VPN tunnel
	public boolean isVpnActive() {
		// iface keeps the name of the last interface found up, and the name test runs for every
		// interface. A down interface is therefore tested against the previous up interface's
		// name. Matches are substrings, so "tun0" or any other name containing "tun", "ppp" or
		// "pptp" counts. If listing interfaces throws a SocketException, the method returns false.
		String iface = "";
        try {
            List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.isUp()) {
					iface = intf.getName();
                }
				if (iface.contains("tun") || iface.contains("ppp")
						|| iface.contains("pptp")) {
					return true;
				}
			}
        } catch (SocketException e1) {
			e1.printStackTrace();
        }
		return false;
	}
	
	/**
	 * For each recommendation row in category "manga_new", looks up that manga's title, cover and
	 * genre and appends them to the four new* lists, so index i of every list describes the same
	 * manga. The lists are appended to, not cleared. A key with no manga row adds nothing. mangaDb
	 * is opened and closed once per recommendation row.
	 */
	public void loadNewMangaList() {
		mangaDbHelper = new MangaKcDbHelper(appContext);
		recommendHelper = new RekomendasiKcDbHelper(appContext);
        recommendDb = recommendHelper.getWritableDatabase();
		String baru = "manga_new";
        // The category is a fixed constant concatenated into the SQL text rather than bound as a
        // parameter.
        String query = "SELECT * FROM userRekomendasiKc where ikategori='" + baru + "'";
        Cursor cursor = recommendDb.rawQuery(query, null);
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    String ihidden = cursor.getString(cursor.getColumnIndex("ihidden"));
                    mangaDb = mangaDbHelper.getWritableDatabase();
                    String query1 = "SELECT ijudul,igambar,igenre FROM userMangaKc where ihiddenkomik=?";
                    Cursor cursor1 = mangaDb.rawQuery(query1, new String[] { String.valueOf(ihidden) });
                    if (cursor1.getCount() != 0) {
                        if (cursor1.moveToFirst()) {
                            do {
                                String ijudul = cursor1.getString(cursor1.getColumnIndex("ijudul"));
                                String igambar = cursor1.getString(cursor1.getColumnIndex("igambar"));
                                String igenre = cursor1.getString(cursor1.getColumnIndex("igenre"));
                                newTitles.add(ijudul);
                                newCovers.add(igambar);
                                newGenres.add(igenre);
                                newKeys.add(ihidden);
                            } while (cursor1.moveToNext());
                        }
                    }
                    cursor1.close();
                    mangaDb.close();
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        recommendDb.close();
	}
	
	/**
	 * Same lookup as loadNewMangaList for category "manga_rekomendasi", filling the four
	 * recommend* lists at matching indices.
	 */
	public void loadRecommendedMangaList() {
		mangaDbHelper = new MangaKcDbHelper(appContext);
		recommendHelper = new RekomendasiKcDbHelper(appContext);
        recommendDb = recommendHelper.getWritableDatabase();
		String rekomen = "manga_rekomendasi";
        String query = "SELECT * FROM userRekomendasiKc where ikategori='" + rekomen + "'";
        Cursor cursor = recommendDb.rawQuery(query, null);
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    String ihidden = cursor.getString(cursor.getColumnIndex("ihidden"));
                    mangaDb = mangaDbHelper.getWritableDatabase();
                    String query1 = "SELECT ijudul,igambar,igenre FROM userMangaKc where ihiddenkomik=?";
                    Cursor cursor1 = mangaDb.rawQuery(query1, new String[] { String.valueOf(ihidden) });
                    if (cursor1.getCount() != 0) {
                        if (cursor1.moveToFirst()) {
                            do {
                                String ijudul = cursor1.getString(cursor1.getColumnIndex("ijudul"));
                                String igambar = cursor1.getString(cursor1.getColumnIndex("igambar"));
                                String igenre = cursor1.getString(cursor1.getColumnIndex("igenre"));
                                recommendTitles.add(ijudul);
                                recommendCovers.add(igambar);
                                recommendGenres.add(igenre);
                                recommendKeys.add(ihidden);
                            } while (cursor1.moveToNext());
                        }
                    }
                    cursor1.close();
                    mangaDb.close();
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        recommendDb.close();
	}
	
	@Override
	public void onBackPressed() {
		// Saves the page and rebuilds the backup before finishing. Until a load has started, Back
		// simply closes the screen.
		if (loadStarted != 0) { 
		// Progress is saved before the backup is rebuilt from the table, so the rewritten file
		// already holds this page.
		updateChapterProgress(title, mangaHidden, chapterHidden, Integer.toString(chapterId), Integer.toString(totalChapters), viewPager.getCurrentItem());
		resetBackupFiles();
        finish();
		} else {
			super.onBackPressed();
		}

    }

	/**
	 * Reads preferences and extras, creates the database helpers and configures the shared
	 * ImageLoader, then either shows stored pages or starts the scrape. ImageLoader is a
	 * process-wide singleton, and the library ignores a second init while it is already
	 * initialized, so the first configuration stays in effect.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_screen);
		prefs = getSharedPreferences("getmaids",
			    Context.MODE_PRIVATE);
    	interRead=prefs.getBoolean("inter_read", true);
    	interRefresh=prefs.getBoolean("inter_refresh", true);
    	hideChapterList=prefs.getBoolean("hide_listchapter", true);
    	bannerMode=prefs.getString("fullscreen_banner", "atas");
    	interstitialMode=prefs.getString("fullscreen_mode_inter", "atas");
		pluginEnabled=prefs.getBoolean("isPlugin", true);
        ApiUrlProvider api = new ApiUrlProvider();
		appKey = api.decryptValueK(appContext.getPackageName());
		admobBanned=prefs.getBoolean("admob_banned", true);
		requestQueue = Volley.newRequestQueue(FullScreenActivityKc.this);
		imageCheckHelper = new ImageMangaKcDbHelper(this);
		imageTaskHelper = new ImageMangaKcDbHelper(this);
		imageDbHelper = new ImageMangaKcDbHelper(this);
		chapterHelper = new ChapterKcDbHelper(appContext);
		novelWriteHelper = new NoveldaKcDbHelper(appContext);
		novelReadHelper = new NoveldaKcDbHelper(appContext);
		chapterDbHelper = new MangaKcDbHelper(appContext);
		adHelper = new ConnectionChecker(appContext);
		// The result of ConnectionChecker.isConnected() gates all loading below.
		adReady = adHelper.isConnected();
		// RGB_565 uses two bytes per pixel and has no alpha. ImageScaleType.NONE decodes images at
		// full size without downsampling.
		displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE).build();
        // Three loader threads take requests in FIFO order, so pages start loading in the order
        // requested. Disk cache files are named by the MD5 of their URL.
        imageLoaderConfig = new ImageLoaderConfiguration.Builder(
				appContext)
				.threadPoolSize(3)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
				.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO)
				.defaultDisplayImageOptions(displayOptions)
				.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(imageLoaderConfig);
		extras = getIntent().getExtras();
		loadingBar = (ProgressBar) findViewById(R.id.loading);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		final Intent intent = getIntent();
		// Without extras nothing is loaded, and the chapter fields stay null.
		if (extras != null) {
			title = extras.getString("judul");
			mangaHidden = extras.getString("hidden_komik");
			chapterHidden = extras.getString("hidden_chapter");
			startPosition = extras.getInt("position_main");
			chapterId=extras.getInt("idChapter");
			totalChapters=extras.getInt("total_chapter");

            // hidden_chapter must contain '#' followed by more text, or reading parts[1] throws
            // ArrayIndexOutOfBoundsException. For example "a#b" gives mangaName "a" and
            // chapterPath "b".
            String[] parts = chapterHidden.split("#");
            mangaName = parts[0].trim();
            chapterPath = parts[1].trim();
			// Nothing is loaded unless ConnectionChecker reported a connection and no VPN-like
			// interface is up. In those cases loadStarted stays 0, so onBackPressed only closes
			// the screen.
			if (adReady) {
	              Boolean vpnCheck = isVpnActive();
	              if (vpnCheck) {
	                  Toast.makeText(getBaseContext(),
	                          "please disable your VPN", Toast.LENGTH_SHORT)
	                          .show();
	              } else {
					loadStarted = 1;
	            	  if (startPosition == 0) { 
		  					startPosition = 0;
	  					} else {
	  					startPosition = startPosition;
	  					}
					// Stored rows are shown at once. Otherwise a history row is created for a
					// chapter without one, and the scrape runs; onFetchDone shows its pages later.
					if (hasImageRecords(mangaHidden, chapterHidden)) {
						loadChapterImages(mangaHidden, chapterHidden);
					} else {
					if (!hasChapterRecord(mangaHidden, chapterHidden)) { 
						// The history row is inserted before the backup is rebuilt, so the
						// rewritten file already lists this chapter.
						saveFullPageProgress(title, mangaHidden, chapterHidden, startPosition);
						resetBackupFiles();
					}
						ImageUrlFetchTask task = new ImageUrlFetchTask();
						// chapterPath is the single task parameter and becomes the Jsoup URL.
						task.execute(chapterPath);
					}
                  }
			}
		}
	}

	/**
	 * Keeps the menu so full_layard can change its icon later. hide_listchapter defaults to true,
	 * so the chapter item stays hidden unless that preference is false.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu = menu;
		getMenuInflater().inflate(R.menu.menu_samping_baru, menu);
		MenuItem fa = menu.findItem(R.id.list_chapter);
		if (hideChapterList == true) {
			fa.setVisible(false);
		}
		return true;
	}
	
	/**
	 * Stops the Volley queue's dispatcher threads when the activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (item.getItemId()) {
		// Opens a dialog with two horizontal recommendation lists and previous/next chapter
		// buttons, but only after loadChapterImages has filled the page list.
		case R.id.list_chapter:
            if (listReady) {
			LayoutInflater li = LayoutInflater.from(appContext);
	         View distroyView = li.inflate(R.layout.menu_select_indo, null);
	       	 final RelativeLayout rel = (RelativeLayout) distroyView.findViewById(R.id.tengah);
	          firstButton = (Button) distroyView.findViewById(R.id.button1);
	       	 secondButton = (Button) distroyView.findViewById(R.id.button2);
                // The lists are fields and the loaders append to them, so clearing first keeps a
                // second opening from showing every entry twice.
                recommendTitles.clear();
                recommendCovers.clear();
                recommendGenres.clear();
                recommendKeys.clear();
                newTitles.clear();
                newCovers.clear();
                newGenres.clear();
                newKeys.clear();
                loadRecommendedMangaList();
                recommendRecycler = (RecyclerView) distroyView.findViewById(R.id.recycler_view_rekom);
                recommendRecycler.setHasFixedSize(true);
                firstLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                recommendRecycler.setLayoutManager(firstLayoutManager);
                recommendAdapter = new KomikcastCdnAdapter(this, recommendTitles, recommendCovers, recommendGenres, recommendKeys);
                recommendRecycler.setAdapter(recommendAdapter);
				loadNewMangaList();
			    newRecycler = (RecyclerView) distroyView.findViewById(R.id.recycler_view_new);
                newRecycler.setHasFixedSize(true);
                secondLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                newRecycler.setLayoutManager(secondLayoutManager);
                newAdapter = new KomikcastCdnAdapter(this, newTitles, newCovers, newGenres, newKeys);
                newRecycler.setAdapter(newAdapter);
	     	  AlertDialog.Builder destroyDialogBuilder = new AlertDialog.Builder(
	                  appContext);
	          destroyDialogBuilder.setView(distroyView);
	          destroyDialogBuilder.setCancelable(false).setNegativeButton("Cancel",
	                  new DialogInterface.OnClickListener() {
	                      public void onClick(DialogInterface dialog,
	                              int id) { 
		          			dialog.cancel();
	                      }
	                  });
	          AlertDialog alertDialog = destroyDialogBuilder.create();
	          alertDialog.show();
	          // Buttons depend on chapterId and totalChapters. A total of 1 shows only "back".
	          // chapterId equal to the total gives back plus previous. chapterId 1 of several
	          // gives next plus back. Anything else, e.g. 3 of 10, gives next plus previous.
	          if (totalChapters == 1) { 
	        	  firstButton.setText("Back to List Chapter");
	                firstButton.setOnClickListener(new View.OnClickListener() {

	                  @Override
	                  public void onClick(View v) {
	                	  finish();
	                  }
	                });
	          // Hides the middle layout and the second button, leaving the single "back" button.
	          rel.setVisibility(View.GONE);
	          secondButton.setVisibility(View.GONE);
	          } else if(totalChapters == chapterId) { 
	        	  firstButton
	                .setText("Back to List Chapter");
	                firstButton.setOnClickListener(new View.OnClickListener() {

	                  @Override
	                  public void onClick(View v) {
	                	  finish();
	                  }
	                });
	                // The label comes from the database neighbour, with the part from '#' onwards
	                // removed by stripHashSuffix.
	                secondButton
	                .setText("Chapter - "
	                		+ stripHashSuffix(findPreviousChapter(chapterId, mangaHidden)));
	                
	              secondButton.setOnClickListener(new View.OnClickListener() {
	                  @Override
	                  public void onClick(View v) {
	                    	Intent d = new Intent(appContext, FullScreenActivityKc.class);
	          				d.putExtra("judul", title);
	          				d.putExtra("judulHidden", title);
	          				d.putExtra("hidden_komik", mangaHidden);
	          				String chapHidden = findPreviousChapter(chapterId, mangaHidden);
	          				d.putExtra("hidden_chapter",
	          						chapHidden);
	          				// The new chapter id is taken as one less than the current one, while
	          				// hidden_chapter comes from the database lookup. "position_main" is
	          				// not set, so the new activity's getInt returns 0 and opens at the
	          				// first page.
	          				d.putExtra("idChapter", chapterId-1);
	          				d.putExtra("total_chapter", totalChapters);
	              			startActivity(d);
	              			finish();
	                  }
	                });
	          } else if (totalChapters > 1 && chapterId == 1) { 
	        	  firstButton.setText("Chapter - "
			                		+ stripHashSuffix(findNextChapter(chapterId, mangaHidden)));
			                firstButton.setOnClickListener(new View.OnClickListener() {

			                  @Override
			                  public void onClick(View v) {
			                	  Intent d = new Intent(appContext, FullScreenActivityKc.class);
			      				d.putExtra("judul", title);
			      				d.putExtra("judulHidden", title);
			      				d.putExtra("hidden_komik", mangaHidden);
			      				d.putExtra("hidden_chapter",
			      						findNextChapter(chapterId, mangaHidden));
			      				// Same pattern in the other direction: the id is increased by one,
			      				// and the chapter key comes from findNextChapter.
			      				d.putExtra("idChapter", chapterId+1);
			      				d.putExtra("total_chapter", totalChapters);
			          			startActivity(d);
			          			finish();
			                  }
			                });
			          secondButton
			          .setText("Back to List Chapter");
			          secondButton.setOnClickListener(new View.OnClickListener() {

				          @Override
				          public void onClick(View v) {
				        		finish();
				          }
				        });
	          } else if (totalChapters > 1 && chapterId >= 2) { 
	        	  firstButton.setText("Chapter - "
		                		+ stripHashSuffix(findNextChapter(chapterId, mangaHidden)));

		                firstButton.setOnClickListener(new View.OnClickListener() {

		                  @Override
		                  public void onClick(View v) {
		                	  Intent d = new Intent(appContext, FullScreenActivityKc.class);
		      				d.putExtra("judul", title);
		      				d.putExtra("judulHidden", title);
		      				d.putExtra("hidden_komik", mangaHidden);
		      				d.putExtra("hidden_chapter",
		      						findNextChapter(chapterId, mangaHidden));
		      				d.putExtra("idChapter", chapterId+1);
		      				d.putExtra("total_chapter", totalChapters);
		          			startActivity(d);
		          			finish();
		                  }
		                });
		                secondButton
		                .setText("Chapter - "
		                		+ stripHashSuffix(findPreviousChapter(chapterId, mangaHidden)));
		                
		              secondButton.setOnClickListener(new View.OnClickListener() {
		                  @Override
		                  public void onClick(View v) {
		                	  Intent d = new Intent(appContext, FullScreenActivityKc.class);
		      				d.putExtra("judul", title);
		      				d.putExtra("judulHidden", title);
		      				d.putExtra("hidden_komik", mangaHidden);
		      				d.putExtra("hidden_chapter",
		      						findPreviousChapter(chapterId, mangaHidden));
		      				d.putExtra("idChapter", chapterId-1);
		      				d.putExtra("total_chapter", totalChapters);
		          			startActivity(d);
		          			finish();
		                  }
		                });
	          
	          }
 } else {
	 // Shown when the page list has not been built yet.
	 Toast.makeText(this, "something wrong, back to list chapter", Toast.LENGTH_LONG).show();
 }
			return true;
		// Only updates the icon and fullscreenIconOn from the current fullscreenOn; pages already
		// built keep their scale. Because fullscreenOn changes only when a new page is built,
		// repeated presses alternate the icon only after such a page has been created.
		case R.id.full_layard:
            fullscreenItem = optionsMenu.findItem(R.id.full_layard);
            if (fullscreenOn) {
                fullscreenItem.setIcon(R.drawable.colap);
                fullscreenIconOn = true;
            } else {
                fullscreenItem.setIcon(R.drawable.colapa);
                fullscreenIconOn = false;
            }
			return true;
		// Saves progress and rebuilds the backup, then hands off to fullpageKc, which receives the
		// keys under the names "chapterHidden" and "mangaHidden".
		case R.id.onepage:
			updateChapterProgress(title, mangaHidden, chapterHidden, Integer.toString(chapterId), Integer.toString(totalChapters), viewPager.getCurrentItem());
			resetBackupFiles();
			Intent intent = new Intent(FullScreenActivityKc.this, fullpageKc.class);
			intent.putExtra("judul", title);
			intent.putExtra("chapterHidden", chapterHidden);
			intent.putExtra("mangaHidden", mangaHidden);
			intent.putExtra("idChapter", chapterId);
			intent.putExtra("total_chapter", totalChapters);
			startActivity(intent);
			finish();
			return true;
		// deleteChapterImages relaunches this activity itself, so nothing else needs to happen
		// here.
		case R.id.refresh:
			deleteChapterImages(mangaHidden,chapterHidden);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		makeChapterLabel(title,chapterHidden);
	}

	/**
	 * Cancels Volley requests tagged "TAG" only after the background fetch has finished; before
	 * that, nothing is cancelled.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (loadDone == 1) { 
		 requestQueue.cancelAll("TAG");
		}
	}
}
