/*
 * Shows the reading history stored in the userNoveldaBacakomikco table as a newest-first list,
 * with a native banner ad requested at startup. loadHistory reads the rows into ReadChapter
 * objects, and showChapters hands a copy of them to ChapterHistoryAdapter on the UI thread. Each
 * row can open its chapter in fullpageBacakomikco or delete it, and the trash menu deletes all
 * history. Deletion also removes matching image rows and their cached images. clearBackupFile then
 * rebuilds a pipe-separated text backup from the rows that remain, and the activity restarts
 * itself.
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

@SuppressLint("NewApi")
public class LastReadBacakomikco extends AppCompatActivity {

	SharedPreferences prefs;
	boolean admobBanned;
	String favInter;

	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayList<String> mangaNames = new ArrayList<String>();
	private ArrayList<String> chapterNames = new ArrayList<String>();
	private ArrayList<String> times = new ArrayList<String>();
	private ArrayList<String> keys = new ArrayList<String>();
	private ArrayList<String> pageNumbers = new ArrayList<String>();
	private ArrayList<String> fullPageNumbers = new ArrayList<String>();
	private ArrayList<String> chapterNumbers = new ArrayList<String>();

	/**
	 * Copy of the last list given to showChapters; it backs the adapter that is currently shown.
	 */
	private ArrayList<ReadChapter> chapterItems;
	ListView chapterList;
	ProgressBar progressBar;
	TextView emptyView;
	private ChapterHistoryAdapter adapter;

	// database
	private NoveldaBacakomikDbHelper novelHelper;
	/**
	 * Opened by loadHistory and left open, so the row delete and trash handlers can use it; those
	 * handlers close it afterwards.
	 */
	private SQLiteDatabase novelDb;

	private ImageMangaBacakomikDbHelper imageHelper;
	/**
	 * Opened and closed inside deleteChapterImages and clearImageHistory; it is not held open
	 * between calls.
	 */
	private SQLiteDatabase imageDb;

	private NoveldaBacakomikDbHelper historyHelper;
	/**
	 * A second helper of the same class, used only by backupHistory, which opens and closes its
	 * own database handle.
	 */
	private SQLiteDatabase historyDb;

	Boolean busy = false;

	Context context = this;
	Context hostContext = this;
	int counter = 0;

	/**
	 * Latest history list, replaced on every loadHistory and handed to showChapters.
	 */
	private List<ReadChapter> chapters;

	private NativeBannerAd nativeBannerAd;
	private NativeAdLayout adContainer;
	private LinearLayout nativeBannerView;

	/**
	 * Called from onAdLoaded. It drops any earlier view registration for the ad, inflates
	 * native_banner_new into the ad container and puts an AdOptionsView into the ad-choices slot.
	 * It fills the title, social context and sponsored label from the ad, then registers the
	 * banner so that only the title and call-to-action button react to clicks.
	 */
	private void renderNativeAd(NativeBannerAd ad) {
		// Unregister last ad
		ad.unregisterView();

		adContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);
		// Add the Ad view into the ad container.
		LayoutInflater inflater = LayoutInflater.from(this);
		nativeBannerView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, adContainer, false);
		adContainer.addView(nativeBannerView);

		RelativeLayout adChoicesContainer = (RelativeLayout) nativeBannerView.findViewById(R.id.ad_choices_container);
		AdOptionsView adOptionsView = new AdOptionsView(this, ad, adContainer);
		adChoicesContainer.removeAllViews();
		adChoicesContainer.addView(adOptionsView, 0);

		// Create native UI using the ad nativeBannerAd object.
		TextView nativeAdTitle = (TextView) nativeBannerView.findViewById(R.id.native_ad_title);
		TextView nativeAdSocialContext = (TextView) nativeBannerView.findViewById(R.id.native_ad_social_context);
		TextView sponsoredLabel = (TextView) nativeBannerView.findViewById(R.id.native_ad_sponsored_label);
		AdIconView nativeAdIconView = nativeBannerView.findViewById(R.id.native_icon_view);
		Button nativeAdCallToAction = (Button) nativeBannerView.findViewById(R.id.native_ad_call_to_action);

		// Set the Text.
		nativeAdCallToAction.setText(ad.getAdCallToAction());
		// INVISIBLE rather than GONE, so the button keeps its space in the layout when the ad has
		// no call to action.
		nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		nativeAdTitle.setText(ad.getAdvertiserName());
		nativeAdSocialContext.setText(ad.getAdSocialContext());
		sponsoredLabel.setText(ad.getSponsoredTranslation());

		// Create a list of clickable views
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdCallToAction);

		// Register the Title and CTA button to listen for clicks.
		ad.registerViewForInteraction(nativeBannerView, nativeAdIconView, clickableViews);

	}


	/**
	 * Evicts every image URI stored in igambar for this manga key and chapter from both the disk
	 * cache and the memory cache of Universal Image Loader. It then deletes those image rows. A
	 * failed delete is swallowed. The cursor and the database are closed on every path, including
	 * when no rows match.
	 */
	private void deleteChapterImages(String manga, String chapter) {
		imageDb = imageHelper.getWritableDatabase();

		Cursor image = imageDb.rawQuery("SELECT * FROM userImageMangaBacakomikco where ihiddenkomik=? and ihiddenchapter=?", new String[] { manga, chapter });

		String jumlah = (Integer.toString(image.getCount()));

		// With zero matching rows there is nothing to evict or delete, so only the closing steps
		// below run.
		if (image.getCount() == 0) {

		} else {
            if (image.moveToFirst()) {
                do {
                    String judulImage = image.getString(image.getColumnIndex("igambar"));
                    com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(judulImage, ImageLoader
                            .getInstance().getDiskCache());
                    com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(judulImage,
                            ImageLoader.getInstance().getMemoryCache());

                } while (image.moveToNext());
            }

			// Runs only after the loop above, so cached files are evicted while their URIs are
			// still readable from the rows.
			String deleteSQL = "DELETE FROM userImageMangaBacakomikco where ihiddenkomik=? and ihiddenchapter=?";
			try {
				imageDb.execSQL(deleteSQL, new Object[] { manga, chapter });
			}catch (SQLException ex) {

			}

		}
		image.close();
		imageDb.close();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_chapter_lastread);

		// NATIVE BANNER

		nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_ads_native_banner));
		// Ad loading is asynchronous; rendering happens only in onAdLoaded, and errors or clicks
		// are ignored.
		NativeAdListener nativeAdListener = new NativeAdListener() {
			@Override
			public void onMediaDownloaded(Ad ad) {
			}

			@Override
			public void onError(Ad ad, AdError adError) {
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Render the ad when it is loaded.
				if (nativeBannerAd == null || nativeBannerAd != ad) {
					return;
				}
				renderNativeAd(nativeBannerAd);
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

		// Missing keys fall back to true and "atas"; the values are only read here.
		prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
		admobBanned = prefs.getBoolean("admob_banned", true);
		favInter = prefs.getString("lastread_fav_inter", "atas");

		// The helpers and the views below must be ready before loadHistory, which opens
		// novelHelper and changes the visibility of all three views.
		historyHelper = new NoveldaBacakomikDbHelper(this);
		imageHelper = new ImageMangaBacakomikDbHelper(this);
		novelHelper = new NoveldaBacakomikDbHelper(this);

		chapterList = (ListView) findViewById(R.id.listChapter);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		emptyView = (TextView) findViewById(R.id.no_result);

		loadHistory();
	}

	/**
	 * May be called from any thread, because the list is built and the adapter is set inside
	 * runOnUiThread. Each item is copied by calling toString on its id, title, manga, chapter,
	 * time and key. A null in any of these throws, the exception is printed, and the previous
	 * adapter stays in place.
	 */
	private void showChapters(final List<ReadChapter> source) {
		this.chapters = source;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					chapterItems = new ArrayList<ReadChapter>();

					for (int i = 0; i < source.size(); i++) {
						chapterItems.add(new ReadChapter(source.get(i).getId().toString(), source.get(i).getTitle().toString(), source.get(i).getManga().toString(), source.get(i).getChapter().toString(), source.get(i).getTime().toString(), source.get(i).getKey().toString(), source.get(i).getPage(), source.get(i).getFullPage(), source.get(i).getNumber(), source.get(i).getTotalChapter()));
					}

					adapter = new ChapterHistoryAdapter(LastReadBacakomikco.this, chapterItems);
					chapterList.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Reopens the history database on each call and queries every row. If iwaktu holds the
	 * yyyy-MM-dd HH:mm:ss text that parseTime expects, descending text order is also newest-first
	 * order. It sets the action-bar title and item count, then shows either the list or the empty
	 * message.
	 */
	private void loadHistory() {
		novelDb = novelHelper.getWritableDatabase();
		Cursor novel = novelDb.rawQuery("SELECT * FROM userNoveldaBacakomikco order by iwaktu DESC", null);

		String jumlah = (Integer.toString(novel.getCount()));
		getSupportActionBar().setTitle("Terakhir Baca - Bacakomikco");
		// The count covers every row, for example 3 rows give "3 Items".
		getSupportActionBar().setSubtitle((jumlah + " Items"));

		titles.clear();
		mangaNames.clear();
		chapterNames.clear();
		times.clear();
		keys.clear();
		pageNumbers.clear();
		fullPageNumbers.clear();
		chapterNumbers.clear();

		// No rows: the list and spinner are hidden and the no_history text is shown in their
		// place.
		if (novel.getCount() == 0) {
			chapterList.setVisibility(ListView.GONE);
			progressBar.setVisibility(ProgressBar.GONE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(getResources().getString(R.string.no_history));
		} else {
			// A fresh list on each call, so reloading never appends duplicates to an earlier
			// result.
			chapters = new ArrayList<ReadChapter>();
			if (novel.moveToFirst()) {
				do {
					String id = novel.getString(novel.getColumnIndex("id"));
					String judul = novel.getString(novel
							.getColumnIndex("ijudul"));
					String manga = novel.getString(novel
							.getColumnIndex("imanga"));
					String chapter = novel.getString(novel
							.getColumnIndex("ichapter"));
					String waktu = novel.getString(novel
							.getColumnIndex("iwaktu"));
					String keya = novel.getString(novel
							.getColumnIndex("ikeya"));
					int ipage = novel.getInt(novel.getColumnIndex("ipage"));
					int ifullpage = novel.getInt(novel
							.getColumnIndex("ifullpage"));

					int ino = novel.getInt(novel
							.getColumnIndex("ino"));
					int itotalchapter = novel.getInt(novel
							.getColumnIndex("itotalchapter"));

					chapters.add(new ReadChapter(id, judul, manga, chapter, waktu,
							keya, ipage, ifullpage, ino, itotalchapter));

				} while (novel.moveToNext());
			}
			showChapters(chapters);

			chapterList.setVisibility(ListView.VISIBLE);
			progressBar.setVisibility(ProgressBar.GONE);
			emptyView.setVisibility(View.GONE);
		}
		// Only the cursor is closed here; novelDb stays open for the click handlers that delete
		// rows.
		novel.close();

	}

	/**
	 * Same eviction and delete as deleteChapterImages, but for every image row, not one chapter's
	 * rows. It is used by the delete-all action.
	 */
	private void clearImageHistory() {

		imageDb = imageHelper.getWritableDatabase();

		Cursor image = imageDb.rawQuery("SELECT * FROM userImageMangaBacakomikco", null);

		if (image.getCount() == 0) {

		} else {
            if (image.moveToFirst()) {
                do {
                    String judulImage = image.getString(image.getColumnIndex("igambar"));
                    com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(judulImage, ImageLoader
                            .getInstance().getDiskCache());
                    com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(judulImage,
                            ImageLoader.getInstance().getMemoryCache());

                } while (image.moveToNext());
            }

			String deleteSQL = "DELETE FROM userImageMangaBacakomikco";
			try {
				imageDb.execSQL(deleteSQL);
			}catch (SQLException ex) {

			}

		}
		image.close();
		imageDb.close();
	}

	private void refreshAds() {

	}

	/**
	 * Reloads on every return to the foreground, so the list matches the table's current rows. On
	 * first start this runs right after the load in onCreate.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadHistory();
		refreshAds();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.trash, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Setting the field to null makes any late onAdLoaded callback return early.
	 */
	@Override
	public void onDestroy() {
		if (nativeBannerAd != null) {
			nativeBannerAd.unregisterView();
			nativeBannerAd = null;
		}
		super.onDestroy();
	}

	/**
	 * The trash item asks for confirmation in a dialog that cannot be dismissed by tapping outside
	 * it. Yes deletes every history row and every image row, closes novelDb and rewrites the
	 * backup, which ends up empty. It then reloads and restarts the activity with finish()
	 * followed by startActivity(getIntent()).
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.trash) {
			AlertDialog.Builder alert = new AlertDialog.Builder(LastReadBacakomikco.this, R.style.MyDialogStylePilihChapter);
			alert.setMessage("Delete all History?");
			alert.setCancelable(false);
			alert.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int whichButton) {
							try {
								Toast.makeText(getApplicationContext(),
										"Success", Toast.LENGTH_LONG).show();
								// Only an SQLException from this statement reaches the catch
								// below; clearImageHistory handles its own delete failure.
								novelDb.execSQL("DELETE FROM userNoveldaBacakomikco");
								clearImageHistory();
							} catch (SQLException e) {
								Toast.makeText(getApplicationContext(),
										"Delete failed", Toast.LENGTH_LONG).show();
							}
							// Runs whether or not the delete succeeded; loadHistory reopens the
							// database through the helper afterwards.
							novelDb.close();
							clearBackupFile();
							loadHistory();
							finish();
							startActivity(getIntent());
							Toast.makeText(getApplicationContext(), "Success!", Toast.LENGTH_LONG).show();

						}
					});
			alert.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					});
			alert.show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Binds ReadChapter items to item_chapter_last_read rows. It shows the title, the chapter
	 * number with the page, and how long ago the chapter was read, and it opens an action dialog
	 * when a row is tapped.
	 */
	public class ChapterHistoryAdapter extends BaseAdapter {

		Context context;
		List<ReadChapter> items = null;
		final PrettyTime prettyTime;
		/**
		 * A separate copy of the items taken in the constructor; items itself is the list passed
		 * in.
		 */
		ArrayList<ReadChapter> allItems;

		public class ChapterViewHolder {
			TextView titleView;
			TextView timeView;

			TextView timeAgoView;
		}

		public ChapterHistoryAdapter(Context context, List<ReadChapter> items) {
			this.prettyTime = new PrettyTime();
			this.context = context;
			this.items = items;
			allItems = new ArrayList<ReadChapter>();
			allItems.addAll(items);

		}

		/**
		 * Turns a stored time string into relative text through PrettyTime. A string that cannot
		 * be parsed becomes epoch 0 and is formatted relative to that.
		 */
		public String formatRelativeTime(String publishTime) {
			long time = parseTime(publishTime);
			return prettyTime.format(new Date(time));
		}

		/**
		 * A new SimpleDateFormat is built per call with the default locale and time zone. A null
		 * or badly formed string is caught and printed, and 0 is returned.
		 */
		public long parseTime(String fromTime) {
			long time = 0;
			try {
				time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.parse(fromTime).getTime();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return time;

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
			// indexOf returns the first element equal to this item, which equals position unless
			// an earlier element compares equal to it.
			return items.indexOf(getItem(position));
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View v, final ViewGroup parent) {

			View row;

			row = null;
			if (row == null) {
				LayoutInflater Inflater = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE));
				row = Inflater.inflate(R.layout.item_chapter_last_read, null,
						false);

			}
			ChapterViewHolder chapterHolder = new ChapterViewHolder();
			chapterHolder.titleView = (TextView) row
					.findViewById(R.id.chapter_list_title);
			chapterHolder.timeView = (TextView) row
					.findViewById(R.id.chapter_list_waktu);

			chapterHolder.timeAgoView = (TextView) row
					.findViewById(R.id.chapter_list_waktua);
			row.setTag(chapterHolder);

			// The text before the first '#' is the chapter number. For example, "12 # extra" gives
			// "12", and a value without '#' is used whole after trimming.
			String[] chapter = items.get(position).getChapter().split("#");

			String chapterNumber = chapter[0].trim();

			chapterHolder.titleView.setText(items.get(position).getTitle());
			// Produces text such as "Chapter - 12 Page(s) 5", where the page is the stored ipage.
			chapterHolder.timeView.setText("Chapter - " + chapterNumber
					+ " Page(s) " + items.get(position).getPage());

			chapterHolder.timeAgoView.setText("# " + formatRelativeTime(items.get(position).getTime()));

			row.setOnClickListener(new View.OnClickListener() {
				Intent pendingIntent = null;

				@Override
				public void onClick(View v) {
					// Dialog index 0 opens the full page reader and index 1 deletes the entry; the
					// switch below depends on this order.
					final CharSequence[] items = { "Full Page Mode", "Delete" };
					AlertDialog.Builder alert = new AlertDialog.Builder(LastReadBacakomikco.this,R.style.MyDialogStylePilihChapter);
					alert.setTitle(ChapterHistoryAdapter.this.items.get(position).getTitle());
					alert.setItems(items,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							switch (which) {
							case 0:
								// The title is passed as both judul and judulHidden. idChapter
								// carries the stored number (ino), and mangaHidden carries the
								// item's key, not its manga name.
								Intent newActivity = new Intent(context,fullpageBacakomikco.class);
								newActivity.putExtra("judul", ChapterHistoryAdapter.this.items.get(position).getTitle());
								newActivity.putExtra("judulHidden", ChapterHistoryAdapter.this.items.get(position).getTitle());
								newActivity.putExtra("idChapter", ChapterHistoryAdapter.this.items.get(position).getNumber());
								newActivity.putExtra("chapterHidden", ChapterHistoryAdapter.this.items.get(position).getChapter());
								newActivity.putExtra("mangaHidden", ChapterHistoryAdapter.this.items.get(position).getKey());

								//add total chapter
								newActivity.putExtra("total_chapter", ChapterHistoryAdapter.this.items.get(position).getTotalChapter());

								startActivity(newActivity);

								break;
							case 1:
								try {
									// Image rows are matched by key and chapter, and then the
									// history row is deleted by its id.
									deleteChapterImages(ChapterHistoryAdapter.this.items.get(position).getKey(), ChapterHistoryAdapter.this.items.get(position).getChapter());

									novelDb.delete("userNoveldaBacakomikco","id="+ ChapterHistoryAdapter.this.items.get(position).getId(), null);

								} catch (SQLException e) {
									Toast.makeText(getApplicationContext(),"Gagal Hapus DB", Toast.LENGTH_LONG).show();
								}
								// Same closing sequence as the delete-all action: close, rebuild
								// the backup, reload, then restart the activity.
								novelDb.close();
								clearBackupFile();

								dialog.cancel();
								loadHistory();
								finish();
								startActivity(getIntent());
								Toast.makeText(getApplicationContext(), "Delete Success!", Toast.LENGTH_LONG).show();
								break;
							default:
								break;
							}

						}
					});
					alert.show();

				}
			});

			return row;
		}

	}

	/**
	 * Makes sure the backup folder exists, deletes the old backup file, then has backupHistory
	 * write it again from the current rows. Because each write appends, the delete must come
	 * first, or old entries would stay in the file.
	 */
	public void clearBackupFile() {
		new File(Environment.getExternalStorageDirectory() + "/backupmangacan/").mkdirs();
		File f = new File("/sdcard/backupmangacan/last_bacakomikco.txt");

		f.delete();
		backupHistory();
	}

	/**
	 * Appends one record with its nine fields joined by '|' and no line end, for example
	 * "T|M|C|W|K|5|20|3|40". An open or write failure is printed, and the stream is closed in
	 * finally.
	 */
	public void appendBackupEntry(String judul, String manga, String chapter, String waktu, String keya, int ipage, String ifullpage, int ino, int itotal) {
		String history = judul+"|"+manga+"|"+chapter+"|"+waktu+"|"+keya+"|"+ipage+"|"+ifullpage+"|"+ino+"|"+itotal;

		FileOutputStream out = null;
		try {
			out = new FileOutputStream("/sdcard/backupmangacan/last_bacakomikco.txt", true);
			out.write(history.getBytes());

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Writes every history row, newest first, to the backup file. Every row except the last is
	 * written through appendBackupLine, so records are separated by newlines and the file does not
	 * end with one. An empty table writes nothing, which leaves the file absent after
	 * clearBackupFile has deleted it.
	 */
	public void backupHistory() {
		historyDb = historyHelper.getWritableDatabase();

		Cursor favorit = historyDb.rawQuery("SELECT * FROM userNoveldaBacakomikco order by iwaktu DESC", null);

		int jumlahfav = favorit.getCount();

		if (favorit.getCount() == 0) {

		} else {

            // A 1-based row counter, compared with the row count to find the last row.
            int i = 1;

            if (favorit.moveToFirst()) {
                do {
                    String id = favorit.getString(favorit.getColumnIndex("id"));
                    String judul = favorit.getString(favorit.getColumnIndex("ijudul"));
                    String manga = favorit.getString(favorit.getColumnIndex("imanga"));
                    String chapter = favorit.getString(favorit.getColumnIndex("ichapter"));
                    String waktu = favorit.getString(favorit.getColumnIndex("iwaktu"));
                    String keya = favorit.getString(favorit.getColumnIndex("ikeya"));
                    int ipage = favorit.getInt(favorit.getColumnIndex("ipage"));
                    // Read as text here, so whatever the column holds is copied into the file
                    // unchanged.
                    String ifullpage = favorit.getString(favorit.getColumnIndex("ifullpage"));
                    int ino = favorit.getInt(favorit.getColumnIndex("ino"));
                    int itotal = favorit.getInt(favorit.getColumnIndex("itotalchapter"));

                    // the last entry is written without a trailing newline
                    if (i > jumlahfav - 1) {
                        appendBackupEntry(judul, manga, chapter, waktu, keya, ipage, ifullpage, ino, itotal);
                    } else {
                        appendBackupLine(judul, manga, chapter, waktu, keya, ipage, ifullpage, ino, itotal);
                    }
                    i++;
                } while (favorit.moveToNext());
            }

		}
		favorit.close();
		historyDb.close();
	}

	/**
	 * Same as appendBackupEntry, but the record ends with "\n" so the next record starts on a new
	 * line.
	 */
	public void appendBackupLine(String judul, String manga, String chapter, String waktu, String keya, int ipage, String ifullpage, int ino, int itotal) {
		String history = judul+"|"+manga+"|"+chapter+"|"+waktu+"|"+keya+"|"+ipage+"|"+ifullpage+"|"+ino+"|"+itotal+"\n";

		FileOutputStream out = null;
		try {
			out = new FileOutputStream("/sdcard/backupmangacan/last_bacakomikco.txt", true);
			out.write(history.getBytes());

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

}
