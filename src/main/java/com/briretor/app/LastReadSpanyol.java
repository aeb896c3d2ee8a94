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

// Class LastReadSpanyol: menampilkan riwayat terakhir baca komik dalam Bahasa Spanyol.

@SuppressLint("NewApi")
public class LastReadSpanyol extends AppCompatActivity {
	private SQLiteDatabase backupDatabase;
	private NovelDbHelperSpanyol backupDbHelper;
	private SQLiteDatabase imageDatabase;
	private ImageMangaSpanishDbHelper imageDbHelper;
	ListView listView; // deklarasikan listview
	ProgressBar progressBar; // deklarasikan progressbar
	TextView noResultView; // deklarasikan textview
	String lastReadFavInter;
	SharedPreferences prefs;

	boolean admobBanned;

	private NativeAdLayout adContainer;
	
	private LinearLayout bannerView;

	// daftar-daftar ini dikosongkan setiap kali riwayat dimuat
	private ArrayList<String> titleList = new ArrayList<String>();
	private ArrayList<String> mangaList = new ArrayList<String>();
	private ArrayList<String> chapterList = new ArrayList<String>();
	private ArrayList<String> timeList = new ArrayList<String>();
	private ArrayList<String> keyList = new ArrayList<String>();
	private ArrayList<String> pageList = new ArrayList<String>();
	private ArrayList<String> fullPageList = new ArrayList<String>();
	private ArrayList<String> totalChapterList = new ArrayList<String>();
	Boolean isActive = false;
	Context activity = this;
	Context thisContext = this;
	int position = 0;

	private SQLiteDatabase historyDatabase; // deklarasikan SQLiteDatabase

	private NovelDbHelperSpanyol historyDbHelper; // deklarasikan variabel NovelDbHelperSpanyol

	private ChapterAdapter adapter; // deklarasikan array adapter

	private NativeBannerAd bannerAd;

	private List<ReadChapter> chapters;

	private ArrayList<ReadChapter> chapterCopies;

	private void showBannerAd(NativeBannerAd nativeBannerAd) {
		// Detaches the ad from any earlier view before it is bound again to the newly inflated
		// banner.
		nativeBannerAd.unregisterView();

		// Add the Ad view into the ad container.
		adContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);
		LayoutInflater inflater = LayoutInflater.from(LastReadSpanyol.this);
		// Inflate the Ad view.
		bannerView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, adContainer, false);
		// Each call adds another banner view to the container. Calls are limited to the loaded
		// bannerAd by the check in onAdLoaded.
		adContainer.addView(bannerView);

		// Create native UI using the ad metadata.
		RelativeLayout adChoicesContainer = bannerView.findViewById(R.id.ad_choices_container);
		AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, adContainer);
		adChoicesContainer.removeAllViews();
		adChoicesContainer.addView(adOptionsView, 0);

		TextView nativeAdTitle = bannerView.findViewById(R.id.native_ad_title);
		TextView nativeAdSocialContext = bannerView.findViewById(R.id.native_ad_social_context);
		TextView sponsoredLabel = bannerView.findViewById(R.id.native_ad_sponsored_label);
		AdIconView nativeAdIconView = bannerView.findViewById(R.id.native_icon_view);
		Button nativeAdCallToAction = bannerView.findViewById(R.id.native_ad_call_to_action);

		// Set the Text.
		nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
		// INVISIBLE keeps the button's space in the layout, so the banner keeps its size without a
		// call to action.
		nativeAdCallToAction.setVisibility(
				nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
		nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
		sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

		// Register the Title and CTA button to listen for clicks.
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdCallToAction);
		// Only the title and the call-to-action button react to clicks, plus the icon passed as
		// the media view.
		nativeBannerAd.registerViewForInteraction(bannerView, nativeAdIconView, clickableViews);
	}

	private void deleteChapterImages(String komik, String chapter) {
		// Ambil referensi dbHelper yang sudah di deklarasikan sebelumnya ke dalam variabel database
		imageDatabase = imageDbHelper.getWritableDatabase();

		// Ambil gambar dari table userImageMangaSpanyol untuk komik dan chapter ini
		Cursor cursor = imageDatabase.rawQuery("SELECT * FROM userImageMangaSpanyol where ihiddenkomik=? and ihiddenchapter=?", new String[]{komik, chapter});
		String pToast = Integer.toString(cursor.getCount());

		// With no matching rows, nothing is deleted from the caches or the table. The cursor and
		// database are still closed below.
		if(cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
				do {
					String igambar = cursor.getString(cursor.getColumnIndex("igambar"));
					// hapus gambar dari cache disk dan cache memori
					com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(igambar, ImageLoader.getInstance().getDiskCache());
					com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(igambar, ImageLoader.getInstance().getMemoryCache());
				} while (cursor.moveToNext());
			}
			String query4 = "DELETE FROM userImageMangaSpanyol where ihiddenkomik=? and ihiddenchapter=?";
			try {
				// If this DELETE fails, the exception is dropped. The image rows stay, but the
				// caches for them have already been cleared above.
				imageDatabase.execSQL(query4, new Object[]{komik, chapter});
			} catch (SQLException e) {
			}
		}
		cursor.close();
		// Closed after each call. The next call reopens it through getWritableDatabase().
		imageDatabase.close();
	}

	private void showChapters(List<ReadChapter> chapters) {
		this.chapters = chapters;
		// loadHistory runs on the UI thread, so this Runnable runs at once. The adapter is already
		// set before loadHistory continues.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {

					chapterCopies = new ArrayList<>();
					for (int i = 0; i < chapters.size(); i++) {
						// Each getter result is turned into a string here. A null id, title,
						// manga, chapter, time or key throws, the catch below takes it, and the
						// list keeps its previous adapter.
						chapterCopies.add(new ReadChapter(chapters.get(i).getId().toString(), chapters.get(i).getTitle().toString(),chapters.get(i).getManga().toString(),chapters.get(i).getChapter().toString(),chapters.get(i).getTime().toString(),chapters.get(i).getKey().toString(),chapters.get(i).getPage(),chapters.get(i).getFullPage(),chapters.get(i).getNumber(),chapters.get(i).getTotalChapter()));
					}
					// set adapter chapterAdapter ke list yang sudah di deklarasikan
					adapter = new ChapterAdapter(LastReadSpanyol.this, chapterCopies );
					// ambil list yang  sudah di deklarasikan -> artinya ambil list yang bernama listchapter
					listView.setAdapter(adapter);

				} catch (Exception je) {
					je.printStackTrace();
				}
			}
		});
	}

	private void loadHistory() {
		// Deklarasikan/ciptakan/buat dbHelper yang sudah dibuat ke database supaya dapat digunakan
		historyDatabase = historyDbHelper.getWritableDatabase();

		// Ambil isi table userNoveldaSpanyol, yang terbaru paling atas
		Cursor cursor = historyDatabase.rawQuery("SELECT * FROM userNoveldaSpanyol order by iwaktu DESC", null);
		String pToast = Integer.toString(cursor.getCount());

		// Set title text lastreadnya
		getSupportActionBar().setTitle("última lectura" + " " + "-" + " " + "Español");
		// Set jumlah komik yang sudah dibaca
		getSupportActionBar().setSubtitle(pToast + " Items");

		titleList.clear();
		mangaList.clear();
		chapterList.clear();
		timeList.clear();
		keyList.clear();
		pageList.clear();
		fullPageList.clear();
		totalChapterList.clear();

		// Jika belum ada riwayat, tampilkan teks kosong
		if (cursor.getCount() ==0) {
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			noResultView.setVisibility(View.VISIBLE);
			noResultView.setText(getResources().getString(R.string.no_history));
		} else {
			// A fresh list on each load, so rows from an earlier load never stay.
			chapters = new ArrayList<ReadChapter>();
			if (cursor.moveToFirst()) {
				do {
					String id = cursor.getString(cursor.getColumnIndex("id"));
					String ijudul = cursor.getString(cursor.getColumnIndex("ijudul"));
					String imanga = cursor.getString(cursor.getColumnIndex("imanga"));
					String ichapter = cursor.getString(cursor.getColumnIndex("ichapter"));
					String iwaktu = cursor.getString(cursor.getColumnIndex("iwaktu"));
					String ikeya = cursor.getString(cursor.getColumnIndex("ikeya"));
					int ipage = cursor.getInt(cursor.getColumnIndex("ipage"));
					int ifullpage = cursor.getInt(cursor.getColumnIndex("ifullpage"));
					int ino = cursor.getInt(cursor.getColumnIndex("ino"));
					int itotalchapter = cursor.getInt(cursor.getColumnIndex("itotalchapter"));
					chapters.add(new ReadChapter(id, ijudul, imanga, ichapter, iwaktu, ikeya, ipage, ifullpage, ino, itotalchapter));

				} while (cursor.moveToNext());
			}
			showChapters(chapters);
			listView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			noResultView.setVisibility(View.GONE);
		}

		cursor.close();
	}

	private void deleteAllImages() {
		// Ambil referensi dbHelper yang sudah di deklarasikan sebelumnya ke dalam variabel database
		imageDatabase = imageDbHelper.getWritableDatabase();

		// Ambil semua gambar dari table userImageMangaSpanyol
		Cursor cursor = imageDatabase.rawQuery("SELECT * FROM userImageMangaSpanyol", null);
		String pToast = Integer.toString(cursor.getCount());

		if(cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
				do {
					String igambar = cursor.getString(cursor.getColumnIndex("igambar"));
					// hapus gambar dari cache disk dan cache memori
					com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(igambar, ImageLoader.getInstance().getDiskCache());
					com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(igambar, ImageLoader.getInstance().getMemoryCache());
				} while (cursor.moveToNext());
			}
			String query4 = "DELETE FROM userImageMangaSpanyol";
			try {
				imageDatabase.execSQL(query4);
			} catch (SQLException e) {
			}
		}
		cursor.close();
		imageDatabase.close();
	}

	// fungsi buat onResume (pas berhasil direfresh)
	private void refreshHook(){

	}

	public void clearBackupFile() {
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/backupmangacan/"); // Tentukan lokasi folder buat taruh filenya
		// The mkdirs result is ignored, since it also returns false when the folder already
		// exists.
		file.mkdirs(); // bikin direktori folder
		File fFile = new File(
				"/sdcard/backupmangacan/last_spanyol.txt"); // Tentukan lokasi file buat taruh isi teksnya
		// The backup is opened in append mode, so the old file is deleted first. Without this, the
		// export below would add every row after the previous contents. If the file does not
		// exist, the false result is ignored.
		fFile.delete();

		// exportHistoryBackup
		exportHistoryBackup();
	}


	public void appendBackupEntry(String ijudul, String imanga, String ichapter, String iwaktu, String ikeya, int ipage, String ifullpage, int ino, int itotalchapter)
	{
		// menggunakan FileOutputStream untuk nyimpen ke /sdcard
		String line = ijudul + "|" + imanga + "|" + ichapter + "|" + iwaktu + "|" + ikeya + "|" + ipage + "|" + ifullpage + "|" + ino + "|" + itotalchapter;
		FileOutputStream fOut = null;
		try {
			// true opens in append mode. Each entry opens and closes the file once.
			fOut = new FileOutputStream(
					"/sdcard/backupmangacan/last_spanyol.txt", true);
			try {
				fOut.write(line.getBytes());

			} catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				if (fOut != null) {
					try {
						fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void exportHistoryBackup() {
		// Ambil referensi dbHelper yang sudah di deklarasikan sebelumnya ke dalam variabel database
		backupDatabase = backupDbHelper.getWritableDatabase();

		// Ambil isi table userNoveldaSpanyol, order by iwaktu descending untuk menampilkan data yang terakhir dibaca paling atas
		Cursor cursor = backupDatabase.rawQuery("SELECT * FROM userNoveldaSpanyol order by iwaktu DESC", null);
		int pToast = cursor.getCount();

		if (cursor.getCount() != 0) {
			// Arahkan cursor ke posisi pertama (paling atas) data, jika mampu/ada
			if (cursor.moveToFirst()) {
				// Inisialisasi value item menjadi 1
				int item = 1;

				// Lakukan ini selama cursor masih bisa maju ke baris berikutnya
				do {
					// Ambil data dari kolom indeks indek saat ini.
					String id = cursor.getString(cursor.getColumnIndex("id"));
					String ijudul = cursor.getString(cursor.getColumnIndex("ijudul"));
					String imanga = cursor.getString(cursor.getColumnIndex("imanga"));
					String ichapter = cursor.getString(cursor.getColumnIndex("ichapter"));
					String iwaktu = cursor.getString(cursor.getColumnIndex("iwaktu"));
					String ikeya = cursor.getString(cursor.getColumnIndex("ikeya"));
					int ipage = cursor.getInt(cursor.getColumnIndex("ipage"));
					// ifullpage is read as text here, but as an int in loadHistory. SQLite returns
					// an integer column as its decimal text.
					String ifullpage = cursor.getString(cursor.getColumnIndex("ifullpage"));
					int ino = cursor.getInt(cursor.getColumnIndex("ino"));
					int itotalchapter = cursor.getInt(cursor.getColumnIndex("itotalchapter"));

					// item counts from 1, so only the last row (item == pToast) is written without
					// a trailing newline. With 3 rows, items 1 and 2 end in "\n" and item 3 does
					// not; a single row is written with no newline at all.
					if (item > (pToast - 1)) {
						// entri terakhir ditulis tanpa baris baru
						appendBackupEntry(ijudul, imanga, ichapter, iwaktu, ikeya, ipage, ifullpage, ino, itotalchapter);
					} else {
						appendBackupEntryLine(ijudul, imanga, ichapter, iwaktu, ikeya, ipage, ifullpage, ino, itotalchapter);
					}

					// Tambahkan item value sebanyak 1
					item++;

				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		backupDatabase.close();
	}

	public void appendBackupEntryLine(String ijudul, String imanga, String ichapter, String iwaktu, String ikeya, int ipage, String ifullpage, int ino, int itotalchapter)
	{
		// menggunakan FileOutputStream untuk nyimpen ke /sdcard
		String line = ijudul + "|" + imanga + "|" + ichapter + "|" + iwaktu + "|" + ikeya + "|" + ipage + "|" + ifullpage + "|" + ino + "|" + itotalchapter + "\n";
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(
					"/sdcard/backupmangacan/last_spanyol.txt", true);
			try {
				fOut.write(line.getBytes());

			} catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				if (fOut != null) {
					try {
						fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}

	// fungsi buat onCreate (pas pertama activity nya terbuka)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Panggil fungsi onCreate dari superclass
		super.onCreate(savedInstanceState);
		// Tentukan lokasi tampilan untuk list_chapter_lastread.xml
		setContentView(R.layout.list_chapter_lastread);

		bannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_ads_native_banner));
		NativeAdListener nativeAdListener = new NativeAdListener() {
			@Override
			public void onMediaDownloaded(Ad ad) {
				// Native ad finished downloading all assets.
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				// Native ad failed to load.
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Native ad is loaded and ready to be displayed.
				if (bannerAd == null || bannerAd != ad) {
					return;
				}
				// Inflate Native Ad into Container
				showBannerAd(bannerAd);
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Native ad clicked.
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Native ad impression.
			}
		};

		// Request an ad
		bannerAd.setAdListener(nativeAdListener);
		bannerAd.loadAd();

		prefs = this.getSharedPreferences("getmaids",Context.MODE_PRIVATE);
		// An absent "admob_banned" key reads as true.
		admobBanned = prefs.getBoolean("admob_banned",true);
		lastReadFavInter = prefs.getString("lastread_fav_inter","atas"); // default 'atas'

		// deklarasikan variabel backupDbHelper
		backupDbHelper = new NovelDbHelperSpanyol(this);
		// deklarasikan variabel imageDbHelper
		imageDbHelper = new ImageMangaSpanishDbHelper(this);
		// deklarasikan variabel historyDbHelper
		historyDbHelper = new NovelDbHelperSpanyol(this);

		// deklarasikan variabel listview dari xml berdasarkan id yang sudah ditentukan listchapter
		listView = (ListView) findViewById(R.id.listChapter);
		// deklarasikan variabel progresbar dari xml berdasarkan id yang sudah ditentukan progressBar1
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		// deklarasikan variabel hasil tidak ada berdasarkan id yang sudah ditentukan no_result
		noResultView = (TextView) findViewById(R.id.no_result);

		// Muat dan tampilkan riwayat baca
		loadHistory();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; fungsi trash ada di menu trash.
		getMenuInflater().inflate(R.menu.trash, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		if (bannerAd != null) {
			// bannerAd is set to null so a late onAdLoaded returns early instead of inflating into
			// a destroyed activity.
			bannerAd.unregisterView();
			bannerAd = null;
		}

		super.onDestroy();
	}

	// fungsi ketika menu trash di-klik
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// nama item id sesuai file xml (trash.xml)
		int id = item.getItemId();
		if (id == R.id.trash) {
			// Tampilkan dialog konfirmasi hapus semua riwayat
			new AlertDialog.Builder(this, R.style.MyDialogStylePilihChapter).setMessage("Delete all History?")
					.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					try {
						// hapus semua isi tabel userNoveldaSpanyol (history) beserta gambarnya
						Toast.makeText(getApplicationContext(),"Success",Toast.LENGTH_LONG).show();
						historyDatabase.execSQL("DELETE FROM userNoveldaSpanyol");
						deleteAllImages();
					} catch (SQLException e) {
						Toast.makeText(getApplicationContext(),"Delete failed",Toast.LENGTH_LONG).show();
					}
					// Closed before the backup is rebuilt. loadHistory reopens it through
					// getWritableDatabase().
					historyDatabase.close();
					// buat ulang file backup di sdcard berdasarkan isi tabel
					clearBackupFile();

					// Refresh readHistory
					loadHistory();

					// mulai ulang activity
					finish();
					startActivity(getIntent());
					Toast.makeText(getApplicationContext(),"Success!",Toast.LENGTH_LONG).show();
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			}).show();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	// fungsi onPause (pas activity di-pindahkan ke activity lain)
	@Override
	public void onPause() {
		super.onPause();
	}

	// fungsi onResume (pas activity di-refresh)
	@Override
	public void onResume() {
		// Panggil fungsi onResume dari superclass
		super.onResume();
		// Panggil fungsi loadHistory() untuk menampilkan daftar komik yang sudah dibaca
		loadHistory();
		// fungsi onRefresh
		refreshHook();
	}

	// ini class bwt adapter superlastread nya
	public class ChapterAdapter extends BaseAdapter {

		List<ReadChapter> chapters = null;
		ArrayList<ReadChapter> chapterCopies;
		Context context;

		final PrettyTime prettyTime = new PrettyTime();

		// method constructor for our adapter
		public ChapterAdapter(Context ctx, List<ReadChapter> listChapter) {

			// assign a value to the locally created Object from parameter
			context = ctx;
			chapters = listChapter;
			chapterCopies = new ArrayList<>();
			chapterCopies.addAll(chapters);
		}

		// returns the date as a relative time text
		public String formatRelativeTime(String strDate){
			// creates a long variable for date conversion
			long dateInMs = parseDateMillis(strDate);
			// Returns the time relative to now
			return prettyTime.format((new Date(dateInMs)));
		}

		// converts a "yyyy-MM-dd HH:mm:ss" date-time to milliseconds, 0 if it cannot be parsed
		public long parseDateMillis(String strDate) {
			try {
				// Parsed in the device's default time zone and locale. A new formatter is made per
				// call.
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.parse(strDate)
						.getTime();
			} catch (Exception e) {
				e.printStackTrace();
				// 0 is the fallback for null or malformed input, so callers never see the
				// exception.
				return 0;
			}
		}

		// this function is responsible for returning the total amount involved in getting the custom array adapter
		@Override
		public int getCount() {
			return chapters.size();
		}

		// returns the object at the given position
		@Override
		public Object getItem(int i) {
			return chapters.get(i);
		}

		// returns the position of the item in the list
		@Override
		public long getItemId(int i) {
			// This equals i unless an earlier element compares equal to this one.
			return chapters.indexOf(getItem(i));
		}

		// returns the view to be displayed
		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Locate the custom list layout
			convertView = layoutInflater.inflate(R.layout.item_chapter_last_read, null, false);

			// create an object holder
			ChapterViewHolder holder = new ChapterViewHolder();
			// locate the object from the resource in the previous object holder
			holder.titleView = (TextView) convertView.findViewById(R.id.chapter_list_title);
			holder.timeView = (TextView) convertView.findViewById(R.id.chapter_list_waktu);
			holder.secondaryTimeView = (TextView) convertView.findViewById(R.id.chapter_list_waktua);

			// save the object holder to the view
			convertView.setTag(holder);

			// chapter number is the part of the chapter value before "#"
			String chapterNumber = "";

			// Takes the text before the first "#": "15 # Finale" gives "15". Without a "#", the
			// whole value is used. A value that starts with "#" gives "".
			chapterNumber = chapters.get(i).getChapter().split("#")[0].trim();

			holder.titleView.setText(chapters.get(i).getTitle());
			holder.timeView.setText("Chapter - " + chapterNumber + " Page(s) " + chapters.get(i).getPage());
			// A time that cannot be parsed becomes 0 ms, the epoch, so it is shown as far in the
			// past.
			holder.secondaryTimeView.setText("# " + formatRelativeTime(chapters.get(i).getTime()));

			// set item click listener
			convertView.setOnClickListener(new View.OnClickListener() {
				Intent intent = null;
				@Override
				public void onClick(View view) {

					// Tentukan teks dialog alert yang dibuat mana
					AlertDialog.Builder builder = new AlertDialog.Builder(LastReadSpanyol.this, R.style.MyDialogStylePilihChapter);

					final CharSequence[] items = new CharSequence[2];
					// Tentukan isi teks isi dialog tersebut pertama angka 0
					items[0] = "Full Page Mode";
					items[1] = "Delete";

					// Set the dialog title
					builder.setTitle(chapters.get(i).getTitle()).setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
								case 0:
									// buka chapter dalam mode full page
									intent = new Intent(context, fullpageSpanyol.class);
									intent.putExtra("judul", chapters.get(i).getTitle());
									intent.putExtra("judulHidden",  chapters.get(i).getTitle());
									// idChapter carries the chapter number (ino), while
									// chapterHidden carries the full chapter text.
									intent.putExtra("idChapter", chapters.get(i).getNumber());
									intent.putExtra("chapterHidden", chapters.get(i).getChapter());
									intent.putExtra("mangaHidden", chapters.get(i).getKey());
									intent.putExtra("total_chapter",chapters.get(i).getTotalChapter());

									// variabel intent mulai berjalan
									startActivity(intent);
									break;

								case 1:
									try {
										// Hapus gambar chapter lalu baris riwayatnya
										deleteChapterImages(chapters.get(i).getKey(), chapters.get(i).getChapter());
										historyDatabase.delete("userNoveldaSpanyol", "id=" +  chapters.get(i).getId(), null);

									} catch (SQLException e) {
										Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_LONG).show();
									}

									// The history row is deleted before the backup is rebuilt, so
									// the export no longer contains it. The export reads through
									// backupDbHelper, a separate helper, so closing this handle
									// does not stop it. loadHistory then reopens history through
									// historyDbHelper.getWritableDatabase().
									historyDatabase.close();
									// buat ulang file backup

									clearBackupFile();
									dialog.cancel();

									// reset komik yg sudah dibaca
									loadHistory();
									// mulai ulang activity
									finish();
									startActivity(getIntent());

									Toast.makeText(getApplicationContext(), "Delete Success!", Toast.LENGTH_LONG).show();


									break;
							}

						}
					});
					builder.show();
				}

			});

			// return convertView yang akan membantu kita menampilkan item konten
			return convertView;

		}

		// holder for the views of one list item
		public class ChapterViewHolder {
			TextView titleView;
			TextView timeView;
			TextView secondaryTimeView;
		}

	}

}
