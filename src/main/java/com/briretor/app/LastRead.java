/*
 * Shows the reading history stored in the userNovelda table, newest first, as a list with relative
 * times. The user can open an entry in the full-page reader or delete it, and can wipe all history
 * from the menu. Each deletion evicts the matching image paths from the image loader's disk and
 * memory caches, deletes their rows in userImageMangaIndonesia, and rebuilds the pipe-separated
 * backup file last_id.txt from the history rows that remain. History is reloaded in onCreate and
 * on every onResume, and deletions restart the activity. A native banner ad loads in onCreate and
 * is inflated into its container once loaded.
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
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * novelDb is shared by loadHistory and both delete handlers. The handlers close it after deleting,
 * and loadHistory reopens it through historyDbHelper on every call, so a delete must be followed
 * by loadHistory before novelDb is used again.
 */
@SuppressLint("NewApi") public class LastRead extends AppCompatActivity {
	ListView listView;
	ProgressBar progressBar;
	TextView emptyText;

	SharedPreferences prefs;
	boolean adBanned;

    /**
     * These eight lists are cleared at the start of each loadHistory call.
     */
    private ArrayList<String> ids = new ArrayList<String>();
    private ArrayList<String> titles = new ArrayList<String>();
    private ArrayList<String> mangaNames = new ArrayList<String>();
    private ArrayList<String> chapterNames = new ArrayList<String>();
    private ArrayList<String> times = new ArrayList<String>();

    private ArrayList<String> keys = new ArrayList<String>();
    private ArrayList<String> pages = new ArrayList<String>();
    private ArrayList<String> fullPages = new ArrayList<String>();
	private SQLiteDatabase novelDb;
	/**
	 * Rows from the latest non-empty loadHistory, ordered by iwaktu descending; showChapters also
	 * assigns it.
	 */
	private List<ReadChapter> chapters;
	private NoveldaDbHelper historyDbHelper;
	private HistoryAdapter adapter;
	/**
	 * Field-by-field copies built in showChapters and handed to the adapter.
	 */
	private ArrayList<ReadChapter> displayItems;

	private ImageMangaIndonesiaDbHelper imageDbHelper;
	private SQLiteDatabase imageDb;

	/**
	 * A helper instance separate from historyDbHelper, used only by rewriteBackup, which closes
	 * backupDb when it finishes.
	 */
	private NoveldaDbHelper backupDbHelper;
	private SQLiteDatabase backupDb;

	private NativeBannerAd bannerAd;
	private LinearLayout adView;
	private NativeAdLayout adContainer;

	/**
	 * Called from onAdLoaded once the loaded ad is the current bannerAd. It inflates
	 * native_banner_new into the ad container, fills the title, social context, sponsored label
	 * and call-to-action from the ad's metadata, and registers the title and button as the
	 * clickable views.
	 */
	private void showNativeAd(NativeBannerAd nativeAd) {

		// Detaches any views registered earlier, before new ones are registered at the end of this
		// method.
		nativeAd.unregisterView();

		adContainer =  (NativeAdLayout) findViewById(R.id.native_banner_ad_container);

		// Add the Ad view into the ad container.
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflate the Ad view.
		adView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, adContainer, false);
		adContainer.addView(adView);

		// Add the AdChoices icon
		RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);
		AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, adContainer);
		// The choices container is emptied first so it holds a single options view, placed at
		// index 0.
		adChoicesContainer.removeAllViews();
		adChoicesContainer.addView(adOptionsView, 0);

		// Create native UI using the ad metadata.
		TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
		TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
		TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
		AdIconView nativeAdIconView = (AdIconView) adView.findViewById(R.id.native_icon_view);
		Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

		// Set the Text.
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		// INVISIBLE rather than GONE, so the button keeps its layout space when the ad has no call
		// to action.
		nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		nativeAdTitle.setText(nativeAd.getAdvertiserName());
		nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
		sponsoredLabel.setText(nativeAd.getSponsoredTranslation());


		// Register the Title and CTA button to listen for clicks.
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdCallToAction);
		// Only the views in clickableViews react to clicks; the icon view receives the ad's icon.
		nativeAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
	}
	
	Boolean adShown=false;

	Context baseContext = this;
	Context activityContext = this;


	/**
	 * Every image row stored for this manga and chapter has its igambar path evicted from the
	 * image loader's disk and memory caches before any row is deleted. Rows are removed only when
	 * at least one matched. The database is closed at the end, so each call reopens it through
	 * the helper.
	 */
	private void deleteChapterImages(String mangaName, String chapterName) {
		imageDb = imageDbHelper.getWritableDatabase();
		// mangaName is the history entry's key (ikeya), matched here against ihiddenkomik.
		Cursor c = imageDb.rawQuery("SELECT * FROM userImageMangaIndonesia where ihiddenkomik=? and ihiddenchapter=?", new String[]{mangaName, chapterName});
		String cCount = Integer.toString(c.getCount());

		// With zero matching rows nothing is evicted or deleted and no toast appears, but the
		// cursor and database are still closed below.
		if(c.getCount() != 0){
			if (c.moveToFirst()) {
				do {

					String path = c.getString(c.getColumnIndex("igambar"));

					// Both caches are keyed by image URI, so the stored igambar value is passed as
					// that URI.
					com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(path, ImageLoader.getInstance().getDiskCache());
					com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(path, ImageLoader.getInstance().getMemoryCache());

				} while (c.moveToNext());
			}

			String lastHistory = "DELETE FROM userImageMangaIndonesia where ihiddenkomik=? and ihiddenchapter=?";
			try {
				// The values are bound as arguments, not concatenated into the SQL.
				imageDb.execSQL(lastHistory, new Object[]{mangaName, chapterName});
				Toast.makeText(getApplicationContext(), "Berhasil Hapus DB", Toast.LENGTH_LONG).show();
			} catch (SQLException d) {
				Toast.makeText(getApplicationContext(), "Gagal Hapus DB", Toast.LENGTH_LONG).show();
			}
		}

		c.close();
		// Closing is fine because every caller path reopens the database through imageDbHelper.
		imageDb.close();
	}

	/**
	 * Stores items, then on the UI thread copies each ReadChapter into displayItems and sets a new
	 * HistoryAdapter on the list. Any exception while copying, for example a null String field
	 * hitting toString, is printed and the adapter is not replaced.
	 */
	private void showChapters(final List<ReadChapter> items) {
		chapters = items;

		// loadHistory calls this on the main thread, so runOnUiThread runs the body immediately.
		runOnUiThread(new Runnable() {
			public void run() {
				try {

					displayItems = new ArrayList<ReadChapter>();
					for (int i = 0; i < items.size(); i++) {
						displayItems.add(new ReadChapter(items.get(i).getId().toString(), items.get(i).getTitle().toString(), items.get(i).getManga().toString(),
								items.get(i).getChapter().toString(), items.get(i).getTime().toString(), items.get(i).getKey().toString(), items.get(i).getPage(),
								items.get(i).getFullPage(), items.get(i).getNumber(), items.get(i).getTotalChapter()));
					}

					adapter = new HistoryAdapter(LastRead.this, displayItems);
					listView.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
    /**
     * Queries every history row newest first, shows the row count as the action bar subtitle, and
     * then either shows the empty message or builds ReadChapter objects for showChapters. For
     * example, 3 rows give the subtitle "3 Items".
     */
    private void loadHistory() {
		// The database is reopened on every call because the delete handlers close novelDb before
		// calling here.
		novelDb = historyDbHelper.getWritableDatabase();
        Cursor c = novelDb.rawQuery("SELECT * FROM userNovelda order by iwaktu DESC", null);

		String count = Integer.toString(c.getCount());

		getSupportActionBar().setTitle("Terakhir Baca - Mangacan");
		getSupportActionBar().setSubtitle(count+" Items");
        ids.clear();
        titles.clear();
        mangaNames.clear();
        chapterNames.clear();
        times.clear();

        keys.clear();
        pages.clear();
        fullPages.clear();

		// With no rows, only the empty text is shown; chapters and the adapter are left as they
		// were.
		if (c.getCount() == 0){
		    listView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(getResources().getString(R.string.no_history));
		}else{
			// A fresh list, so rows from an earlier call are not duplicated.
			chapters = new ArrayList<ReadChapter>();
			if (c.moveToFirst()) {
				do {

					String id = c.getString(c.getColumnIndex("id"));
					String title = c.getString(c.getColumnIndex("ijudul"));
					String manga = c.getString(c.getColumnIndex("imanga"));
					String chapter = c.getString(c.getColumnIndex("ichapter"));
					String time = c.getString(c.getColumnIndex("iwaktu"));
					String key  = c.getString(c.getColumnIndex("ikeya"));
					// ipage, ifullpage, ino and itotalchapter are read as ints here, while
					// rewriteBackup reads ifullpage as a string.
					int ipage  = c.getInt(c.getColumnIndex("ipage"));
					int ifullpage = c.getInt(c.getColumnIndex("ifullpage"));
					int ino  = c.getInt(c.getColumnIndex("ino"));

					int itotalchapter  = c.getInt(c.getColumnIndex("itotalchapter"));

					chapters.add(new ReadChapter(id, title, manga, chapter, time, key, ipage, ifullpage, ino ,itotalchapter));

				} while (c.moveToNext());
			}
			showChapters(chapters);
			listView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			emptyText.setVisibility(View.GONE);
		}
		// Only the cursor is closed; novelDb stays open for the delete handlers.
		c.close();
	}

	/**
	 * Adapter that binds ReadChapter items to item_chapter_last_read rows and opens the per-entry
	 * action dialog when a row is tapped.
	 */
	public class HistoryAdapter extends BaseAdapter {
		List<ReadChapter> items = null;
		Context context;

		ArrayList<ReadChapter> itemsCopy ;

		public HistoryAdapter(Context context, List<ReadChapter> items) {
			this.context = context;
			this.items = items;
			itemsCopy = new ArrayList<ReadChapter>();
			itemsCopy.addAll(items);
		}

		final PrettyTime prettyTime = new PrettyTime();

		/**
		 * Parses the stored time and formats it relative to the current time. An unparseable value
		 * becomes timestamp 0, so the entry is shown as dating from the epoch.
		 */
		public String formatTimeAgo(String time) {
			long timestamp = parseTimestamp(time);
			Date date = new Date(timestamp);
			return prettyTime.format(date);
		}

		/**
		 * Expects the pattern yyyy-MM-dd HH:mm:ss in the device's default time zone. On a parse
		 * failure it prints the error and returns 0.
		 */
		public long parseTimestamp(String time) {
			long timestamp = 0;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = sdf.parse(time);
				timestamp = date.getTime(); // returns milliseconds from 1970
			} catch (Exception e) {
				e.printStackTrace();
			}

			return timestamp;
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
			// Returns the index of the first element equal to the item at position, which is
			// position itself unless an earlier element compares equal.
			return items.indexOf(getItem(position));
		}

		public class ViewHolder {
			TextView title;
			TextView time;
			TextView timeAgo;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			LayoutInflater inflater = (LayoutInflater)LastRead.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_chapter_last_read, null, false);

			viewHolder = new ViewHolder();

			viewHolder.title = (TextView) convertView.findViewById(R.id.chapter_list_title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.chapter_list_waktu);
			viewHolder.timeAgo = (TextView) convertView.findViewById(R.id.chapter_list_waktua);

			convertView.setTag(viewHolder);

			viewHolder.title.setText(items.get(position).getTitle());

			// For chapter "12" and page 5 this reads "Chapter - 12 Halaman 5".
			viewHolder.time.setText("Chapter - "+items.get(position).getChapter()+" Halaman "+items.get(position).getPage());
			viewHolder.timeAgo.setText("# "+formatTimeAgo(items.get(position).getTime()));

			convertView.setOnClickListener(new View.OnClickListener() {
				Intent i = null;

				@Override
				public void onClick(View convertView) {

					// Dialog index 0 opens the full-page reader and index 1 deletes the entry,
					// matching the switch cases below.
					CharSequence option[] = new CharSequence[]{"Baca Mode Full Page", "Hapus"};
					AlertDialog.Builder builder = new AlertDialog.Builder(LastRead.this, R.style.MyDialogStylePilihChapter);
					builder.setTitle(items.get(position).getTitle());
					builder.setItems(option, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
								case 0:
									// The reader gets the title twice, the number as idChapter,
									// and the key as mangaHidden.
									i = new Intent(context, fullpage.class);
									i.putExtra("judul", items.get(position).getTitle());
									i.putExtra("judulHidden", items.get(position).getTitle());
									i.putExtra("idChapter", items.get(position).getNumber());
									i.putExtra("chapterHidden", items.get(position).getChapter());
									i.putExtra("mangaHidden", items.get(position).getKey());
									i.putExtra("total_chapter", items.get(position).getTotalChapter());
									startActivity(i);
									break;
								case 1:
									try {
										// The chapter's cached images are removed first, using the
										// key and chapter. Then the history row is deleted by its
										// id, which is concatenated into the where clause.
										deleteChapterImages(items.get(position).getKey(), items.get(position).getChapter());
										novelDb.delete("userNovelda", "id="+items.get(position).getId(), null);
									} catch (SQLException d) {
										Toast.makeText(getApplicationContext(), "Gagal Hapus DB", Toast.LENGTH_LONG).show();
									}
									// novelDb is closed whether or not the delete threw;
									// loadHistory reopens it.
									novelDb.close();
									// Regenerates the backup file from the rows that remain.
									clearBackup();

									dialog.cancel();
									// After loadHistory refreshes the screen, the activity is
									// finished and restarted with its own intent, so onCreate and
									// onResume load the history again.
									loadHistory();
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
			return convertView;
		}
	}

	/**
	 * The backup writers only append, so the old file is deleted before rewriteBackup writes the
	 * current rows. Without this step, lines from earlier backups would pile up. mkdirs makes sure
	 * the backupmangacan folder exists.
	 */
	public void clearBackup(){
		new File(Environment.getExternalStorageDirectory() +"/backupmangacan/").mkdirs();
		String a = "/sdcard/backupmangacan/last_id.txt";
		File file = new File(a);
		file.delete();
	    rewriteBackup();
	}

	/**
	 * Joins the nine fields with '|' without a newline and appends them to last_id.txt. For
	 * example, "A", "m", "3", t, "k", 4, "1", 2, 10 becomes "A|m|3|t|k|4|1|2|10".
	 */
	public void appendBackupEntry(String title, String imanga, String ichapter, String iwaktu, String ikeys, int ipages, String ifullpages, int ino, int itotalchapter) {
		String datatemp = title+"|"+ imanga+"|"+ ichapter+"|"+ iwaktu+"|"+ ikeys+"|"+ ipages+"|"+ ifullpages+"|"+ ino+"|"+ itotalchapter;
		FileOutputStream fostream = null;
		try {
			fostream = new FileOutputStream("/sdcard/backupmangacan/last_id.txt", true);
			// getBytes encodes the text with the platform's default charset.
			fostream.write(datatemp.getBytes());
		}catch (FileNotFoundException e){
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fostream != null) {
				try {
					fostream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Reads all history rows newest first through backupDb and writes one backup entry per row.
	 * nomor counts rows from 1: rows 1 to counts-1 go through writeBackupLine, and the last row
	 * goes through appendBackupEntry. With counts 3, rows 1 and 2 end in a newline and row 3 does
	 * not.
	 */
	public void rewriteBackup(){
		backupDb = backupDbHelper.getWritableDatabase();
		Cursor c = backupDb.rawQuery("SELECT * FROM userNovelda order by iwaktu DESC", null);
		int counts = c.getCount();
		int nomor = 1;

		// With no rows nothing is written, so after clearBackup the file stays absent.
		if(c.getCount()== 0){
			//do nothing
		}else if (c.moveToFirst()) {
			do {
				String id = c.getString(c.getColumnIndex("id"));
				String title = c.getString(c.getColumnIndex("ijudul"));
				String manga = c.getString(c.getColumnIndex("imanga"));
				String chapter = c.getString(c.getColumnIndex("ichapter"));
				String time = c.getString(c.getColumnIndex("iwaktu"));
				String key = c.getString(c.getColumnIndex("ikeya"));
				int page = c.getInt(c.getColumnIndex("ipage"));
				String fullpage = c.getString(c.getColumnIndex("ifullpage"));
				int no = c.getInt(c.getColumnIndex("ino"));
				int totalchapter= c.getInt(c.getColumnIndex("itotalchapter"));

				// the last row is written without a trailing newline
				if(nomor>(counts-1)){
					appendBackupEntry(title, manga, chapter, time, key, page, fullpage, no, totalchapter);
				}else{
					writeBackupLine(title, manga, chapter, time, key, page, fullpage, no, totalchapter);
				}
				nomor++;
			} while (c.moveToNext());
		}

		c.close();
		backupDb.close();
	}

	/**
	 * Same format as appendBackupEntry, ending with a newline.
	 */
	public void writeBackupLine(String title, String imanga, String ichapter, String iwaktu, String ikeys, int ipages, String ifullpages, int ino, int itotalchapter) {
		String datatemp = title+"|"+ imanga+"|"+ ichapter+"|"+ iwaktu+"|"+ ikeys+"|"+ ipages+"|"+ ifullpages+"|"+ ino+"|"+ itotalchapter+"\n";
		FileOutputStream fostream = null;
		try {
			fostream = new FileOutputStream("/sdcard/backupmangacan/last_id.txt", true);
			fostream.write(datatemp.getBytes());
		}catch (FileNotFoundException e){
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fostream != null) {
				try {
					fostream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_chapter_lastread);

		prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
		// Defaults to true when the key has never been stored.
		adBanned = prefs.getBoolean("admob_banned", true);

		backupDbHelper = new NoveldaDbHelper(this);
		imageDbHelper = new ImageMangaIndonesiaDbHelper(this);
		historyDbHelper = new NoveldaDbHelper(this);

		// Initialize list view
		listView = (ListView) findViewById(R.id.listChapter);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		emptyText = (TextView) findViewById(R.id.no_result);

		bannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_ads_native_banner));

		bannerAd.setAdListener(new NativeAdListener() {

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
				// Ignores callbacks for any other ad, and those arriving after onDestroy has
				// nulled bannerAd.
				if (bannerAd == null || bannerAd != ad) {
					return;
				}
				// Inflate Native Ad into Container
				showNativeAd(bannerAd);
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

		bannerAd.loadAd();

		loadHistory();
	}

	int selectedIndex=0;

	@Override
	public boolean onCreateOptionsMenu(Menu m) {
	    // Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.trash, m);

	    return true;
	}

	@Override
	public void onDestroy() {
		// Nulling bannerAd makes a late onAdLoaded return early.
		if(bannerAd!=null){
			bannerAd.unregisterView();
			bannerAd = null;
		}
	    super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Asks for confirmation in a dialog that cannot be dismissed by tapping outside it. Yes
		// deletes every userNovelda row through the novelDb opened by loadHistory, and then clears
		// every image row. The "Berhasil" toast is shown before the delete runs.
		if (itemId == R.id.trash) {
			AlertDialog alertDialog = new AlertDialog.Builder(LastRead.this, R.style.MyDialogStylePilihChapter)
					.setMessage("Delete all History?")
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						try {
							Toast.makeText(getApplicationContext(), "Berhasil", Toast.LENGTH_LONG).show();
							String deleteRows="DELETE FROM userNovelda";
							novelDb.execSQL(deleteRows);
							// Runs only if the history delete did not throw.
							clearImageHistory();
						} catch (SQLException d) {
							Toast.makeText(getApplicationContext(), "Gagal Dihapus!", Toast.LENGTH_LONG).show();
						}
						// The same close, backup rebuild, reload and restart sequence as the
						// single-entry delete.
						novelDb.close();
						clearBackup();
                        loadHistory();

						finish();
						startActivity(getIntent());
                        Toast.makeText(getApplicationContext(), "Berhasil Dihapus!", Toast.LENGTH_LONG).show();
						}
					}).setNegativeButton("No",  new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).show();
			return true;
		}
	    return super.onOptionsItemSelected(item);
	}

	/**
	 * Evicts every stored igambar path from both image caches and then deletes all image rows. An
	 * empty table is left untouched, and the database is closed either way.
	 */
	private void clearImageHistory() {
		imageDb = imageDbHelper.getWritableDatabase();
		Cursor c = imageDb.rawQuery("SELECT * FROM userImageMangaIndonesia", null);

		if(c.getCount() != 0){
			if (c.moveToFirst()) {
				do {

					String path = c.getString(c.getColumnIndex("igambar"));

					com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(path, ImageLoader.getInstance().getDiskCache());
					com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(path, ImageLoader.getInstance().getMemoryCache());

				} while (c.moveToNext());
			}

			String lastHistory="DELETE FROM userImageMangaIndonesia";
			try {
				imageDb.execSQL(lastHistory);
				Toast.makeText(getApplicationContext(), "Berhasil Hapus DB", Toast.LENGTH_LONG).show();
			} catch (SQLException d) {
				Toast.makeText(getApplicationContext(), "Gagal Hapus DB", Toast.LENGTH_LONG).show();
			}
		}

		c.close();
		imageDb.close();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refreshHistory();

		// Runs on every resume, including right after onCreate, so the first display queries the
		// database twice.
		loadHistory();
	}
	
	private void refreshHistory() {
		
	}
}
