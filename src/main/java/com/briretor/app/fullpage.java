/*
 * Shows one chapter as a vertical strip of page images in a WebView, and manages reading history,
 * a flat-file backup and chapter-to-chapter navigation around it. onCreate reads settings and
 * intent extras, then records the chapter in the history database if it is new and rebuilds the
 * backup file from that table. It then POSTs the manga and chapter keys and renders the returned
 * image URLs as HTML. Ads are requested early: a native banner is bound as soon as it loads, while
 * the interstitial and native ad wait for the dialog that Back opens. That dialog, or the refresh
 * menu item, restarts this same activity with new extras and finishes the current one, so each
 * chapter gets a fresh instance.
 */
package com.briretor.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fullpage extends AppCompatActivity {
	WebView webView;
	/**
	 * hashId comes from preferences and is posted under the parameter name held in hashParamName;
	 * imageHtml holds the generated img tags that end up inside the page body.
	 */
	String hashId,imageHtml;
	RequestQueue requestQueue;
	StringRequest jsonRequest;
	/**
	 * Kept so that anonymous listeners can build dialogs and intents without writing
	 * fullpage.this.
	 */
	Context context = this;
	String mangaTitle;
	String title = null;

	/**
	 * Read from preferences and used as the src of the first image, placed above the chapter
	 * pages.
	 */
	String adsPsId;
	String requestUrl;
	String hashParamName;
    SharedPreferences prefs;
    Bundle intentExtras;

	/**
	 * Set to 1 only after the ad objects are created in onCreate; onBackPressed reads it to decide
	 * whether Back opens the chapter dialog.
	 */
	int adsEnabled = 0;
	/**
	 * Set from the native ad listener; when true, onBackPressed binds the native ad into the
	 * dialog it has just built.
	 */
	boolean nativeAdLoaded = false;
	int unusedCount = 0;
	boolean unusedFlag = false;
	/**
	 * Loaded in onCreate with no listener; each button attaches a listener at the moment it shows
	 * the ad, and after dismissal the ad is destroyed and the field set to null.
	 */
	private InterstitialAd interstitialAd;
	private NativeAd nativeAd;
	private NativeAdLayout nativeAdContainer;
	private LinearLayout adChoicesContainer;
	private AdOptionsView adOptionsView;
	private LinearLayout nativeAdView;
	private LinearLayout nativeBannerView;
	MediaView mediaView;
	private NativeBannerAd nativeBannerAd;
	private NativeAdLayout nativeBannerContainer;

    /**
     * Each database method opens its connection through a helper and closes it before returning,
     * so no connection stays open between calls.
     */
    private SQLiteDatabase noveldaDb;
	private SQLiteDatabase noveldaReadDb;
	private NoveldaDbHelper noveldaHelper;
	private NoveldaDbHelper noveldaReaderHelper;
	private SQLiteDatabase mangaDb;
	private MangaDbHelperIndonesia mangaHelper;
	private MangaDbHelperIndonesia mangaHelperAlt;
	LayoutInflater inflater;

	private SQLiteDatabase chapterDb;
	private ChapterIndonesiaDbHelper chapterHelper;
	private ChapterIndonesiaDbHelper chapterHelperAlt;

	private SQLiteDatabase recommendDb;
	private RekomendasiDbHelper recommendHelper;
	private RekomendasiDbHelper recommendHelperAlt;
	RecyclerView.LayoutManager recommendLayoutManager;
	RecyclerView recommendRecycler = null;
	RecyclerView.Adapter recommendAdapter = null;

	/**
	 * Four parallel lists for the recommended row; index i of each list describes the same manga,
	 * so they must always be filled together.
	 */
	ArrayList<String> recommendTitles = new ArrayList<>();
	ArrayList<String> recommendImages = new ArrayList<>();
	ArrayList<String> recommendGenres = new ArrayList<>();
	ArrayList<String> recommendKeys = new ArrayList<>();

	RecyclerView.LayoutManager newLayoutManager;
	RecyclerView newRecycler = null;
	RecyclerView.Adapter newAdapter = null;


	/**
	 * Same parallel-list layout as the recommended lists, filled from the rows in the new
	 * category.
	 */
	ArrayList<String> newTitles = new ArrayList<>();
	ArrayList<String> newImages = new ArrayList<>();
	ArrayList<String> newGenres = new ArrayList<>();
	ArrayList<String> newKeys = new ArrayList<>();

	/**
	 * Keys taken from the intent extras; they are posted to the server and used as the manga and
	 * chapter columns in the local queries.
	 */
	String mangaHidden = null;
	String chapterHidden = null;
	/**
	 * chapterId is the chapter's position number (the ino column) and totalChapters its count;
	 * showChapterDialog compares them to choose which navigation buttons to offer.
	 */
	int chapterId = 0;
	int totalChapters = 0;

	Button firstButton, secondButton;
	/**
	 * All read from preferences in onCreate with defaults of true when a key is missing.
	 */
	boolean admobBanned,interRead,interRefresh,hideListChapter,pluginEnabled;
    String fullpageBanner,fullpageModeInter;
	String awalFullpage;

	/**
	 * With isPlugEnabled the input is read as UTF-8 bytes, Base64-decoded and turned back into a
	 * String with the platform default charset; without it the input comes back unchanged. If the
	 * UTF-8 step throws, the result stays the empty string.
	 */
	public static String decodeBase64(String coded, boolean isPlugEnabled){
		String decoded = "";
        if (isPlugEnabled) {
            try {
                byte[] valueDecoded = Base64.decode(coded.getBytes("UTF-8"), Base64.DEFAULT);
                decoded = new String(valueDecoded);
            } catch (UnsupportedEncodingException e) {}
        } else {
            decoded = coded;
        }
		return decoded;
	}


	/**
	 * Fills the native ad layout inside the chapter dialog. It looks up its container in menuView,
	 * so it only works after showChapterDialog has inflated that view. Each call inflates and adds
	 * one more copy of the ad layout to the container.
	 */
	private void bindNativeAd(NativeAd nativeAd, View menuView) {
		// Unregister last ad
		nativeAd.unregisterView();

		nativeAdContainer = (NativeAdLayout) menuView.findViewById(R.id.native_ad_container);
		inflater = LayoutInflater.from(this);
		// Inflating with attachToRoot false takes layout parameters from the container without
		// attaching, so the explicit addView on the next line is what places it.
		nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdContainer, false);
		nativeAdContainer.addView(nativeAdView);
		adChoicesContainer = (LinearLayout) menuView.findViewById(R.id.ad_choices_container);
		adOptionsView = new AdOptionsView(this, nativeAd, nativeAdContainer);
		// Clearing first leaves exactly one options view in the choices container, at index 0.
		adChoicesContainer.removeAllViews();
		adChoicesContainer.addView(adOptionsView, 0);

		AdIconView nativeAdIcon = (AdIconView) nativeAdView.findViewById(R.id.native_ad_icon);
		TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
		mediaView = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
		TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
		TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
		TextView sponsoredLabel = (TextView) nativeAdView.findViewById(R.id.native_ad_sponsored_label);
		Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

		nativeAdTitle.setText(nativeAd.getAdvertiserName());
		nativeAdBody.setText(nativeAd.getAdBodyText());
		nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
		// INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
		// an ad has no call to action.
		nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
		// Title and call-to-action are the clickable areas
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdCallToAction);
		nativeAd.registerViewForInteraction(
				nativeAdView, mediaView, nativeAdIcon, clickableViews);
	}

	/**
	 * Does the same binding as bindNativeAd for the banner, but the container is found in the
	 * activity's own layout, so it can run as soon as the banner loads. Here the icon view takes
	 * the media slot and again only the title and button are clickable.
	 */
	private void bindNativeBannerAd(NativeBannerAd nativeBannerAd) {
		nativeBannerAd.unregisterView();

		// Add the Ad view into the ad container.
		nativeBannerContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);
		LayoutInflater inflater = LayoutInflater.from(this);
		nativeBannerView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, nativeBannerContainer, false);
		nativeBannerContainer.addView(nativeBannerView);

		// Create native UI using the ad metadata.
		RelativeLayout adChoicesContainer = nativeBannerView.findViewById(R.id.ad_choices_container);
		AdOptionsView adOptionsView = new AdOptionsView(fullpage.this, nativeBannerAd, nativeBannerContainer);
		adChoicesContainer.removeAllViews();
		adChoicesContainer.addView(adOptionsView, 0);
		TextView nativeAdTitle = nativeBannerView.findViewById(R.id.native_ad_title);
		TextView nativeAdSocialContext = nativeBannerView.findViewById(R.id.native_ad_social_context);
		TextView sponsoredLabel = nativeBannerView.findViewById(R.id.native_ad_sponsored_label);
		AdIconView nativeAdIconView = nativeBannerView.findViewById(R.id.native_icon_view);
		Button nativeAdCallToAction = nativeBannerView.findViewById(R.id.native_ad_call_to_action);
		nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
		nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
		nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
		sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
		// Title and call-to-action are the clickable areas
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdCallToAction);
		nativeBannerAd.registerViewForInteraction(
				nativeBannerView, nativeAdIconView, clickableViews);
	}

	/**
	 * Returns false when there is no connectivity service or no active network; otherwise it
	 * reports whether that active network is connected.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager connectivityManager
				= (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = null;
		if (connectivityManager != null) {
			networkInfo = connectivityManager.getActiveNetworkInfo();
		}
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Builds a label in the form "Indonesia - Full Page <title> - <chapter>", for example
	 * "Indonesia - Full Page X - c5" for title X and chapter key c5.
	 */
	private void buildAdLabel(String title,String chapterId) {
		String labelText = "Indonesia - Full Page " + title + " - " + chapterId;
	}

	/**
	 * Shows the first-run explanation dialog. It cannot be dismissed by tapping outside, so the
	 * user must press the button. Only that button stores the flag that stops onCreate from
	 * showing the dialog again.
	 */
	private void showInfoDialog(){
		View view = LayoutInflater.from(context).inflate(R.layout.info_nextpage,null);
		ImageView img = (ImageView) view.findViewById(R.id.imga);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		builder.setCancelable(false).setNegativeButton("Ya, Saya Mengerti", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// commit writes synchronously, so the flag is already stored when the dialog
				// closes; onCreate checks only whether the key is null, so any stored value
				// suppresses the dialog.
				SharedPreferences prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("awal_fullpage", "ya");
				edit.commit();
				dialog.cancel();
			}
		});
		AlertDialog alertInfo = builder.create();
		alertInfo.show();
	}

	//DATABASE PROCESS
	public String getNextChapter(int id,String temp) {
		// Returns the key of the chapter with the smallest ino greater than id for the given
		// manga, or null when none exists. For example, with rows of ino 3, 4 and 5 and id 4, the
		// result is the row with ino 5.
		chapterDb = chapterHelper.getWritableDatabase();
		String cari = "SELECT ihiddenchapter FROM userChapterIndonesia WHERE ino > ? and ihiddenkomik=? order by ino asc";
		Cursor chapterData = chapterDb.rawQuery(cari, new String[]{String.valueOf(id), String.valueOf(temp)});
		String a = null;
		if(chapterData != null) {
			if (chapterData.moveToFirst()) {
				a = chapterData.getString(0);
			}
		}
		chapterData.close();
		chapterDb.close();
		return a;
	}

	/**
	 * Rebuilds the backup file from scratch: it ensures the folder exists, deletes the old file,
	 * and lets exportNoveldaBackup write every history row again.
	 */
	public void clearBackup() {
		File folder = new File(Environment.getExternalStorageDirectory() + "/" +"backupmangacan" + "/");
		folder.mkdirs();
		// Both writers open this file in append mode, so without this delete each export would be
		// added after the previous one and rows would repeat.
		File fileb = new File("/sdcard/backupmangacan/last_id.txt");
        fileb.delete();
		exportNoveldaBackup();
	}

	/**
	 * Adds one history row for the chapter being opened. The title goes into both ijudul and
	 * imanga, the manga key into ikeya and the chapter key into ichapter, along with position,
	 * total and the current local time.
	 */
	public void saveHistory(String judulmanga,String mangahidden,String chapter,int idz,int total){
		noveldaDb = noveldaHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// This pattern sorts as text in time order, which is what lets exportNoveldaBackup order
		// by iwaktu and get newest first.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
		cv.put("ijudul", judulmanga);
		cv.put("imanga", judulmanga);
		cv.put("ichapter", chapter);
		cv.put("iwaktu", currentDateandTime);
		cv.put("ikeya", mangahidden);
		cv.put("ino", idz);
        cv.put("itotalchapter", total);
		noveldaDb.insert("userNovelda", null, cv);
		noveldaDb.close();
	}

	/**
	 * Appends one record as nine '|'-separated fields with no line break; exportNoveldaBackup uses
	 * it for the final row so that the file does not end with a newline.
	 */
	public void appendRecord(String judul,String manga,String chapter,String waktu,String key,int page,String fullpage,int no,int total) {
		String ndata = judul+"|"+manga+"|"+chapter+"|"+waktu+"|"+key+"|"+page+"|"+fullpage+"|"+no+"|"+total;
		FileOutputStream fos = null;
		try {
			// The second argument selects append mode. The stream is opened and closed for each
			// record, and write failures are only printed.
			fos = new FileOutputStream("/sdcard/backupmangacan/last_id.txt",true);
			fos.write(ndata.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

    /**
     * Reports whether history already holds this chapter of this manga. ren is the manga key and
     * hb the chapter key; onCreate calls it as (mangaHidden, chapterHidden).
     */
    public boolean hasSavedChapter(String ren,String hb){
        noveldaDb = noveldaHelper.getWritableDatabase();
        // Defines a Select query
        String selectQuery = "SELECT * FROM userNovelda WHERE ichapter=? and ikeya=?";
        boolean a = false;
        try{
            // Retrieve records
            Cursor cursor = noveldaDb.rawQuery(selectQuery, new String[]{String.valueOf(hb), String.valueOf(ren)});
            if (cursor.moveToFirst()) {
                a = true;
            }
            cursor.close();
            noveldaDb.close();
        } catch(SQLException e) {
            Toast.makeText(getApplicationContext(), "SQL ERROR", Toast.LENGTH_LONG).show();
        }
        return a;
    }

	/**
	 * Mirror of getNextChapter: descending order picks the largest ino below id. With ino 3, 4 and
	 * 5 and id 4, it returns the row with ino 3; for the lowest position it returns null.
	 */
	public String getPreviousChapter(int id,String temp) {
		chapterDb = chapterHelper.getWritableDatabase();
		String cari = "SELECT ihiddenchapter FROM userChapterIndonesia WHERE ino < ? and ihiddenkomik=? order by ino desc";
		Cursor chapterData = chapterDb.rawQuery(cari, new String[]{String.valueOf(id), String.valueOf(temp)});
		String a = null;
		if(chapterData != null) {
			if (chapterData.moveToFirst()) {
				a = chapterData.getString(0);
			}
		}
		chapterData.close();
		chapterDb.close();
		return a;
	}

	/**
	 * Writes every history row, newest first, to the backup file through a separate helper. x
	 * counts rows from 1 to jml, and only x == jml satisfies x > jml-1. With three rows, rows 1
	 * and 2 are written with a newline and row 3 without one, so records are separated by newlines
	 * with none at the end.
	 */
	public void exportNoveldaBackup() {
		noveldaReadDb = noveldaReaderHelper.getWritableDatabase();
		Cursor cursor = noveldaReadDb.rawQuery("SELECT * FROM userNovelda order by iwaktu DESC",null);
		int jml = cursor.getCount();
		int x = 1;
        String nId,nJudul,nManga,nChapter,nWaktu,nKey,nFull;
        int nPage,nNo,nTotal;
		// An empty table writes nothing, so after clearBackup has deleted the file it is not
		// recreated.
		if(cursor.getCount() != 0) {
			if(cursor.moveToFirst()) {
				do {
					nId = cursor.getString(cursor.getColumnIndex("id"));
					nJudul = cursor.getString(cursor.getColumnIndex("ijudul"));
					nManga = cursor.getString(cursor.getColumnIndex("imanga"));
					nChapter = cursor.getString(cursor.getColumnIndex("ichapter"));
					nWaktu = cursor.getString(cursor.getColumnIndex("iwaktu"));
					nKey = cursor.getString(cursor.getColumnIndex("ikeya"));
					nPage = cursor.getInt(cursor.getColumnIndex("ipage"));
					nFull = cursor.getString(cursor.getColumnIndex("ifullpage"));
					nNo = cursor.getInt(cursor.getColumnIndex("ino"));
                    nTotal = cursor.getInt(cursor.getColumnIndex("itotalchapter"));
					// The last record is written without a trailing newline
					if (x > jml-1) {
						appendRecord(nJudul, nManga, nChapter, nWaktu, nKey, nPage, nFull, nNo,nTotal);
					} else {
						appendRecordLine(nJudul, nManga, nChapter, nWaktu, nKey, nPage, nFull, nNo,nTotal);
					}
					x++;
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		noveldaReadDb.close();
	}

	/**
	 * Same record format as appendRecord plus a trailing newline; it is used for every row except
	 * the last.
	 */
	public void appendRecordLine(String judul,String manga,String chapter,String waktu,String key,int page,String fullpage,int no,int total) {
		String ndata = judul+"|"+manga+"|"+chapter+"|"+waktu+"|"+key+"|"+page+"|"+fullpage+"|"+no+"|"+total+"\n";
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream("/sdcard/backupmangacan/last_id.txt",true);
			fos.write(ndata.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Scans the network interfaces by name. iface keeps the name of the most recent interface that
	 * was up, so in effect the result is true when any up interface has a name containing one of
	 * the listed fragments. If enumeration fails, the error is printed and the result is false.
	 */
	public boolean isVpnActive() {
		String iface = "";
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// An interface that is down leaves iface unchanged, so the check below repeats on
				// the last up name, which can only give the same answer again.
				if (networkInterface.isUp())
					iface = networkInterface.getName();
				if (iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
					return true;
				}
			}
		} catch (SocketException e1) {
			e1.printStackTrace();
		}

		return false;
	}

	/**
	 * For each row in the 'rekom' category it looks up the manga by its key and appends title,
	 * image and genre, adding the key once per match. A key with no matching manga adds nothing,
	 * and several matches add several entries with the same key. The lists are only appended to;
	 * the caller clears them first.
	 */
	public void loadRecommended() {
		mangaHelper = new MangaDbHelperIndonesia(this);
		recommendHelper = new RekomendasiDbHelper(this);
		recommendDb = recommendHelper.getWritableDatabase();
		Cursor rekomData = recommendDb.rawQuery("SELECT * FROM userRekomendasi where ikategori='rekom'", null);
		if(rekomData.getCount() != 0) {
			if(rekomData.moveToFirst()) {
				do {
					String mangaHidden = rekomData.getString(rekomData.getColumnIndex("ihidden"));
					// The manga database is opened and closed once per recommendation row, inside
					// the outer loop.
					mangaDb = mangaHelper.getWritableDatabase();
					Cursor rekomData1 = mangaDb.rawQuery("SELECT ijudul,igambar,igenre FROM userMangaIndonesia where ihiddenkomik=?", new String[]{String.valueOf(mangaHidden)});
					if (rekomData1.getCount() != 0) {
						if (rekomData1.moveToFirst()) {
							do {
								String judulManga = rekomData1.getString(rekomData1.getColumnIndex("ijudul"));
								String gambarManga = rekomData1.getString(rekomData1.getColumnIndex("igambar"));
								String genreManga = rekomData1.getString(rekomData1.getColumnIndex("igenre"));
								recommendTitles.add(judulManga);
								recommendImages.add(gambarManga);
								recommendGenres.add(genreManga);
								recommendKeys.add(mangaHidden);
							} while (rekomData1.moveToNext());
						}
					}
					rekomData1.close();
					mangaDb.close();
				} while (rekomData.moveToNext());
			}
		}
		rekomData.close();
		recommendDb.close();
	}

	/**
	 * Identical to loadRecommended except that it reads the 'baru' category and fills the
	 * new-manga lists.
	 */
	public void loadNewManga() {
		mangaHelper = new MangaDbHelperIndonesia(this);
		recommendHelper = new RekomendasiDbHelper(this);
		recommendDb = recommendHelper.getWritableDatabase();
		Cursor bhuData = recommendDb.rawQuery("SELECT * FROM userRekomendasi where ikategori='baru'", null);
		if(bhuData.getCount() != 0) {
			if(bhuData.moveToFirst()) {
				do {
					String mangaHidden = bhuData.getString(bhuData.getColumnIndex("ihidden"));
					mangaDb = mangaHelper.getWritableDatabase();
					Cursor bhuData1 = mangaDb.rawQuery("SELECT ijudul,igambar,igenre FROM userMangaIndonesia where ihiddenkomik=?", new String[]{String.valueOf(mangaHidden)});
					if(bhuData1.getCount() != 0) {
						if (bhuData1.moveToFirst()) {
							do {
								String judulManga = bhuData1.getString(bhuData1.getColumnIndex("ijudul"));
								String gambarManga = bhuData1.getString(bhuData1.getColumnIndex("igambar"));
								String genreManga = bhuData1.getString(bhuData1.getColumnIndex("igenre"));
								newTitles.add(judulManga);
								newImages.add(gambarManga);
								newGenres.add(genreManga);
								newKeys.add(mangaHidden);
							} while (bhuData1.moveToNext());
						}
					}
					bhuData1.close();
					mangaDb.close();
				} while (bhuData.moveToNext());
			}
		}
		bhuData.close();
		recommendDb.close();
	}

	/**
	 * Set by showChapterDialog and read by bindNativeAd, which looks up the native ad container
	 * inside it.
	 */
	View menuView;

	/**
	 * Builds the dialog that Back opens. It contains two horizontal manga lists and two buttons
	 * whose labels and targets depend on where chapterId sits within totalChapters. Each
	 * navigating action first shows the interstitial if it is loaded and moves on only after the
	 * interstitial is dismissed or fails; otherwise it moves on at once.
	 */
	public void showChapterDialog(){

		menuView = LayoutInflater.from(context).inflate(R.layout.menu_select_indo,null);

		RelativeLayout tengah = (RelativeLayout) menuView.findViewById(R.id.tengah);

		firstButton = (Button) menuView.findViewById(R.id.button1);
		secondButton = (Button) menuView.findViewById(R.id.button2);

		//LOAD LIST RECOMMENDED
		recommendTitles.clear();
		recommendImages.clear();
		recommendGenres.clear();
		recommendKeys.clear();

		newTitles.clear();
		newImages.clear();
		newGenres.clear();
		newKeys.clear();

		// The lists were emptied just above, so pressing Back again rebuilds the rows instead of
		// adding duplicates.
		loadRecommended();
		recommendRecycler = (RecyclerView) menuView.findViewById(R.id.recycler_view_rekom);
		// Declares that item changes will not resize the RecyclerView, which lets it skip some
		// layout passes.
		recommendRecycler.setHasFixedSize(true);
		recommendLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
		recommendRecycler.setLayoutManager(recommendLayoutManager);
		recommendAdapter = new MangaListAdapter(this, recommendTitles, recommendImages, recommendGenres, recommendKeys);
		recommendRecycler.setAdapter(recommendAdapter);

		loadNewManga();
		newRecycler = (RecyclerView) menuView.findViewById(R.id.recycler_view_new);
		newRecycler.setHasFixedSize(true);
		newLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
		newRecycler.setLayoutManager(newLayoutManager);
		newAdapter = new MangaListAdapter(this, newTitles, newImages, newGenres, newKeys);
		newRecycler.setAdapter(newAdapter);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(menuView);
		// Not cancelable, so the dialog closes only through its Cancel or Back buttons or through
		// a navigation action that finishes the activity.
		builder.setCancelable(false).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		// The dialog's Back button leaves the reader: it shows the interstitial if one is loaded
		// and finishes when the ad is dismissed or fails, or finishes at once if none is loaded.
		builder.setPositiveButton("Back", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (interstitialAd.isAdLoaded()) {
					interstitialAd.show();
					// The listener is attached after show; the dismiss and error callbacks are
					// what trigger finish, so the activity stays open while the ad is on screen.
					interstitialAd.setAdListener(new InterstitialAdListener() {
						@Override
						public void onInterstitialDisplayed(Ad ad) {

						}
						@Override
						public void onInterstitialDismissed(Ad ad) {
							interstitialAd.destroy();
							interstitialAd = null;
							finish();
						}
						@Override
						public void onError(Ad ad, AdError adError) {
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
		});
		AlertDialog alert = builder.create();
		alert.show();
		// The branches are tested in order. A single chapter is caught first even when chapterId
		// is 1, then the last chapter (chapterId equal to the total), then the first of several,
		// then any later one. Values matching none of these leave the buttons as the layout
		// defines them.
		if (totalChapters == 1) {
			firstButton.setText("Kembali ke List Chapter");
			firstButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (interstitialAd.isAdLoaded()) {
						interstitialAd.show();
						interstitialAd.setAdListener(new InterstitialAdListener() {
							@Override
							public void onInterstitialDisplayed(Ad ad) { }
							@Override
							public void onInterstitialDismissed(Ad ad) {
								interstitialAd.destroy();
								interstitialAd = null;
								finish();
							}
							@Override
							public void onError(Ad ad, AdError adError) {
								finish();
							}
							@Override
							public void onAdLoaded(Ad ad) { }
							@Override
							public void onAdClicked(Ad ad) { }
							@Override
							public void onLoggingImpression(Ad ad) { }
						});
					} else {
						finish();
					}
				}
			});
			// With one chapter there is nowhere to move, so the middle area and the second button
			// are removed and only the back-to-list action remains.
			tengah.setVisibility(View.GONE);
			secondButton.setVisibility(View.GONE);
		} else if (totalChapters == chapterId) {
			firstButton.setText("Kembali ke List Chapter");
			firstButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (interstitialAd.isAdLoaded()) {
						interstitialAd.show();
						interstitialAd.setAdListener(new InterstitialAdListener() {
							@Override
							public void onInterstitialDisplayed(Ad ad) { }
							@Override
							public void onInterstitialDismissed(Ad ad) {
								interstitialAd.destroy();
								interstitialAd = null;
								finish();
							}
							@Override
							public void onError(Ad ad, AdError adError) {
								finish();
							}
							@Override
							public void onAdLoaded(Ad ad) { }
							@Override
							public void onAdClicked(Ad ad) { }
							@Override
							public void onLoggingImpression(Ad ad) { }
						});
					} else {
						finish();
					}
				}
			});
			// The label shows the key found by getPreviousChapter, or the text null when no lower
			// position exists.
			secondButton.setText("Chapter - "+getPreviousChapter(chapterId,mangaHidden));
			secondButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (interstitialAd.isAdLoaded()) {
						interstitialAd.show();
						interstitialAd.setAdListener(new InterstitialAdListener() {
							@Override
							public void onInterstitialDisplayed(Ad ad) { }
							@Override
							public void onInterstitialDismissed(Ad ad) {
								interstitialAd.destroy();
								interstitialAd = null;
								Intent i = new Intent(context, fullpage.class);
								i.putExtra("judul", mangaTitle);
								i.putExtra("judulHidden", mangaTitle);
								i.putExtra("mangaHidden", mangaHidden);
								// The previous chapter's key is looked up again at click time
								// rather than taken from the label.
								i.putExtra("chapterHidden", getPreviousChapter(chapterId, mangaHidden));
								// The new screen's position is simply chapterId minus one, for
								// example 5 becomes 4, while the key comes from the database
								// query; the two stay in step only when positions are consecutive.
								i.putExtra("idChapter", (chapterId - 1));
								i.putExtra("total_chapter", totalChapters);
								startActivity(i);
								finish();
							}
							@Override
							public void onError(Ad ad, AdError adError) {
								Intent i = new Intent(context, fullpage.class);
								i.putExtra("judul", mangaTitle);
								i.putExtra("judulHidden", mangaTitle);
								i.putExtra("mangaHidden", mangaHidden);
								i.putExtra("chapterHidden", getPreviousChapter(chapterId, mangaHidden));
								i.putExtra("idChapter", (chapterId - 1));
								i.putExtra("total_chapter", totalChapters);
								startActivity(i);
								finish();
							}
							@Override
							public void onAdLoaded(Ad ad) { }
							@Override
							public void onAdClicked(Ad ad) { }
							@Override
							public void onLoggingImpression(Ad ad) { }
						});
					}  else {
						Intent i = new Intent(context, fullpage.class);
						i.putExtra("judul", mangaTitle);
						i.putExtra("judulHidden", mangaTitle);
						i.putExtra("mangaHidden", mangaHidden);
						i.putExtra("chapterHidden", getPreviousChapter(chapterId, mangaHidden));
						i.putExtra("idChapter", (chapterId - 1));
						i.putExtra("total_chapter", totalChapters);
						startActivity(i);
						finish();
					}
				}
			});
		} else if (totalChapters > 1 && chapterId == 1) {
			firstButton.setText("Chapter - "+getNextChapter(chapterId,mangaHidden));
			firstButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (interstitialAd.isAdLoaded()) {
						interstitialAd.show();
						interstitialAd.setAdListener(new InterstitialAdListener() {
							@Override
							public void onInterstitialDisplayed(Ad ad) { }
							@Override
							public void onInterstitialDismissed(Ad ad) {
								interstitialAd.destroy();
								interstitialAd = null;
								Intent i = new Intent(context, fullpage.class);
								i.putExtra("judul", mangaTitle);
								i.putExtra("judulHidden", mangaTitle);
								i.putExtra("mangaHidden", mangaHidden);
								i.putExtra("chapterHidden", getNextChapter(chapterId,mangaHidden));
								// The position passed on is chapterId plus one, so going forward
								// from position 1 opens position 2 with the key returned by
								// getNextChapter.
								i.putExtra("idChapter", (chapterId + 1));
								i.putExtra("total_chapter", totalChapters);
								startActivity(i);
								finish();
							}
							@Override
							public void onError(Ad ad, AdError adError) {
								Intent i = new Intent(context, fullpage.class);
								i.putExtra("judul", mangaTitle);
								i.putExtra("judulHidden", mangaTitle);
								i.putExtra("mangaHidden", mangaHidden);
								i.putExtra("chapterHidden", getNextChapter(chapterId, mangaHidden));
								i.putExtra("idChapter", (chapterId + 1));
								i.putExtra("total_chapter", totalChapters);
								startActivity(i);
								finish();
							}
							@Override
							public void onAdLoaded(Ad ad) { }
							@Override
							public void onAdClicked(Ad ad) { }
							@Override
							public void onLoggingImpression(Ad ad) { }
						});
					} else {
						Intent i = new Intent(context, fullpage.class);
						i.putExtra("judul", mangaTitle);
						i.putExtra("judulHidden", mangaTitle);
						i.putExtra("mangaHidden", mangaHidden);
						i.putExtra("chapterHidden", getNextChapter(chapterId, mangaHidden));
						i.putExtra("idChapter", (chapterId + 1));
						i.putExtra("total_chapter", totalChapters);
						startActivity(i);
						finish();
					}
				}
			});
			secondButton.setText("Kembali ke List Chapter");
			secondButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (interstitialAd.isAdLoaded()) {
						interstitialAd.show();
						interstitialAd.setAdListener(new InterstitialAdListener() {
							@Override
							public void onInterstitialDisplayed(Ad ad) { }
							@Override
							public void onInterstitialDismissed(Ad ad) {
								interstitialAd.destroy();
								interstitialAd = null;
								finish();
							}
							@Override
							public void onError(Ad ad, AdError adError) {
								finish();
							}
							@Override
							public void onAdLoaded(Ad ad) { }
							@Override
							public void onAdClicked(Ad ad) { }
							@Override
							public void onLoggingImpression(Ad ad) { }
						});
					} else {
						finish();
					}
				}
			});
		} else if (totalChapters > 1 && chapterId > 1) {
			firstButton.setText("Chapter - "+getNextChapter(chapterId, mangaHidden));
			firstButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (interstitialAd.isAdLoaded()) {
						interstitialAd.show();
						interstitialAd.setAdListener(new InterstitialAdListener() {
							@Override
							public void onInterstitialDisplayed(Ad ad) { }
							@Override
							public void onInterstitialDismissed(Ad ad) {
								interstitialAd.destroy();
								interstitialAd = null;
								Intent i = new Intent(context, fullpage.class);
								i.putExtra("judul", mangaTitle);
								i.putExtra("judulHidden", mangaTitle);
								i.putExtra("mangaHidden", mangaHidden);
								i.putExtra("chapterHidden", getNextChapter(chapterId, mangaHidden));
								i.putExtra("idChapter", (chapterId + 1));
								i.putExtra("total_chapter", totalChapters);
								startActivity(i);
								finish();
							}
							@Override
							public void onError(Ad ad, AdError adError) {
								Intent i = new Intent(context, fullpage.class);
								i.putExtra("judul", mangaTitle);
								i.putExtra("judulHidden", mangaTitle);
								i.putExtra("mangaHidden", mangaHidden);
								i.putExtra("chapterHidden", getNextChapter(chapterId, mangaHidden));
								i.putExtra("idChapter", (chapterId + 1));
								i.putExtra("total_chapter", totalChapters);
								startActivity(i);
								finish();
							}
							@Override
							public void onAdLoaded(Ad ad) { }
							@Override
							public void onAdClicked(Ad ad) { }
							@Override
							public void onLoggingImpression(Ad ad) { }
						});
					} else {
						Intent i = new Intent(context, fullpage.class);
						i.putExtra("judul", mangaTitle);
						i.putExtra("judulHidden", mangaTitle);
						i.putExtra("mangaHidden", mangaHidden);
						i.putExtra("chapterHidden", getNextChapter(chapterId, mangaHidden));
						i.putExtra("idChapter", (chapterId + 1));
						i.putExtra("total_chapter", totalChapters);
						startActivity(i);
						finish();
					}
				}
			});
			secondButton.setText("Chapter - "+getPreviousChapter(chapterId, mangaHidden));
			secondButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (interstitialAd.isAdLoaded()) {
						interstitialAd.show();
						interstitialAd.setAdListener(new InterstitialAdListener() {
							@Override
							public void onInterstitialDisplayed(Ad ad) { }
							@Override
							public void onInterstitialDismissed(Ad ad) {
								interstitialAd.destroy();
								interstitialAd = null;
								Intent i = new Intent(context, fullpage.class);
								i.putExtra("judul", mangaTitle);
								i.putExtra("judulHidden", mangaTitle);
								i.putExtra("mangaHidden", mangaHidden);
								i.putExtra("chapterHidden", getPreviousChapter(chapterId, mangaHidden));
								i.putExtra("idChapter", (chapterId - 1));
								i.putExtra("total_chapter", totalChapters);
								startActivity(i);
								finish();
							}
							@Override
							public void onError(Ad ad, AdError adError) {
								Intent i = new Intent(context, fullpage.class);
								i.putExtra("judul", mangaTitle);
								i.putExtra("judulHidden", mangaTitle);
								i.putExtra("mangaHidden", mangaHidden);
								i.putExtra("chapterHidden", getPreviousChapter(chapterId, mangaHidden));
								i.putExtra("idChapter", (chapterId - 1));
								i.putExtra("total_chapter", totalChapters);
								startActivity(i);
								finish();
							}
							@Override
							public void onAdLoaded(Ad ad) { }
							@Override
							public void onAdClicked(Ad ad) { }
							@Override
							public void onLoggingImpression(Ad ad) { }
						});
					} else {
						Intent i = new Intent(context, fullpage.class);
						i.putExtra("judul", mangaTitle);
						i.putExtra("judulHidden", mangaTitle);
						i.putExtra("mangaHidden", mangaHidden);
						i.putExtra("chapterHidden", getPreviousChapter(chapterId, mangaHidden));
						i.putExtra("idChapter", (chapterId - 1));
						i.putExtra("total_chapter", totalChapters);
						startActivity(i);
						finish();
					}
				}
			});

        }
	}

	@Override
    public void onBackPressed() {
		// Once the ads are set up, Back only opens the chapter dialog and never closes the screen
		// directly. adsEnabled stays 0 when onCreate returns on the VPN path, so Back then closes
		// the screen.
		if (adsEnabled != 0) {
            if (nativeAdLoaded){
                showChapterDialog();
                // This must run after showChapterDialog, because that call assigns menuView, where
                // bindNativeAd looks for the ad container.
                bindNativeAd(nativeAd,menuView);
            } else {
                showChapterDialog();
            }
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Runs the whole setup in order: preferences and helpers, the connectivity and VPN gate, ad
	 * requests, the first-run dialog, intent extras, history recording and finally the page
	 * request. On the offline and VPN paths it returns before any ads or request are created.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullpage_ori);

        // The name of the POST field that carries hashId comes from ApiUrlProvider, and so does
        // the request URL a few lines below.
        hashParamName  = new ApiUrlProvider().decryptValueN(context.getPackageName());
		requestQueue = Volley.newRequestQueue(context);
        prefs           = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        // hashId and adsPsId default to null when absent; the banner and interstitial mode strings
        // default to "atas".
        hashId          = prefs.getString("hashId",null);
        admobBanned     = prefs.getBoolean("admob_banned",true);
        fullpageBanner  = prefs.getString("fullpage_banner","atas");
        fullpageModeInter  = prefs.getString("fullpage_mode_inter","atas");
        hideListChapter = prefs.getBoolean("hide_listchapter",true);
        interRead       = prefs.getBoolean("inter_read",true);
        interRefresh    = prefs.getBoolean("inter_refresh",true);
        pluginEnabled = prefs.getBoolean("isPlugin",true);
        adsPsId = prefs.getString("ads_ps_id",null);
        requestUrl  = new ApiUrlProvider().decryptValueF(context.getPackageName());

		final String url = requestUrl;

		// Separate helper instances are kept for history writing and for the backup export; the
		// chapter helper serves both neighbour queries.
		noveldaReaderHelper = new NoveldaDbHelper(context);
		noveldaHelper = new NoveldaDbHelper(context);
		mangaHelperAlt = new MangaDbHelperIndonesia(context);
		recommendHelperAlt = new RekomendasiDbHelper(context);
		chapterHelper = new ChapterIndonesiaDbHelper(context);
		chapterHelperAlt = new ChapterIndonesiaDbHelper(context);

		// Get WebView from layout
		webView = (WebView) findViewById(R.id.webView1);

		// Offline: shows a toast, finishes, and returns before any ads or request are set up. The
		// VPN message may still appear, because the check below runs before the return.
		boolean conn = isOnline(this);
		if (conn == false) {
			Toast.makeText(this, "You are offline ",
					Toast.LENGTH_SHORT).show();
			finish();
			if (isVpnActive()) {
				Toast.makeText(getBaseContext(), "tidak diperbolehkan menggunakan VPN demi keamanan data", Toast.LENGTH_SHORT).show();
			}
			return;
		} else {
			// Online but with a VPN-like interface: shows a toast and returns without finishing,
			// so the screen stays open with an empty WebView and adsEnabled stays 0.
			if (isVpnActive()) {
				Toast.makeText(getBaseContext(), "tidak diperbolehkan menggunakan VPN demi keamanan data", Toast.LENGTH_SHORT).show();
				return;
			} else {
                // The native banner is bound in its load callback, as soon as it arrives.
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
                        // Ignore callbacks for any other ad
                        if (nativeBannerAd == null || nativeBannerAd != ad) {
                            return;
                        }

                        // Inflate Native Banner Ad into Container
                        bindNativeBannerAd(nativeBannerAd);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };
                nativeBannerAd.setAdListener(nativeAdListener);
                // load the ad
                nativeBannerAd.loadAd();

                // Any earlier interstitial in this field is destroyed before a new one is created
                // and loaded.
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                // Loaded without a listener; showing and the follow-up navigation are set up where
                // each button uses it.
                interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_ads_inter));
                interstitialAd.loadAd();

                // Instantiate a NativeAd object.
                nativeAd = new NativeAd(this, getResources().getString(R.string.fb_ads_native));
                // Set a listener to get notified on changes or when the user interact with the ad.
                nativeAd.setAdListener(new NativeAdListener() {

                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        // Native ad finished downloading all assets
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Native ad failed to load
                        nativeAdLoaded = false;
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Ignore callbacks for any other ad
                        if (nativeAd == null || nativeAd != ad) {
                            return;
                        }
                        // The ad is shown later in the chapter dialog
                        nativeAdLoaded = true;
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

                // Request an ad
                nativeAd.loadAd();

				// Marks that the ad objects exist; from now on Back opens the chapter dialog.
				adsEnabled = 1;

				// The explanation dialog appears until the user has confirmed it once, which
				// stores a value under this key.
				awalFullpage = prefs.getString("awal_fullpage",null);
				if (awalFullpage == null) {
					showInfoDialog();
				}

				// The launching intent must carry these extras. getInt gives 0 for a missing
				// idChapter or total_chapter, and showChapterDialog's branches then see 0.
				intentExtras = getIntent().getExtras();

				mangaTitle = intentExtras.getString("judul");
				chapterHidden = intentExtras.getString("chapterHidden");
				mangaHidden = intentExtras.getString("mangaHidden");
				chapterId = intentExtras.getInt("idChapter");
				title = intentExtras.getString("judul");
                totalChapters = intentExtras.getInt("total_chapter");

                // The chapter is written to history only when its manga and chapter pair is not
                // there yet; the backup file is then rebuilt, so it always matches the table right
                // after an insert.
                boolean savCh = hasSavedChapter(mangaHidden,chapterHidden);
                if (savCh == false) {
                    saveHistory(title,mangaHidden,chapterHidden,chapterId,totalChapters);
                    clearBackup();
                }

				// POSTs the manga key, the chapter key and the hash value. The response must be a
				// JSON object with a "chapter" array of objects, each holding a "url".
				jsonRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						JSONObject jsonObject = null;
						try {
							// Volley delivers this callback on the main thread, so the WebView and
							// action bar can be changed directly.
							jsonObject = new JSONObject(response);
						} catch (JSONException e) {
							// Unparseable response: nothing is shown
							return;
						}

						try {
							StringBuffer webHtml = new StringBuffer();
							// A missing "chapter" array or "url" field throws JSONException, which
							// is caught at the end; no page is loaded in that case.
							JSONArray messages = jsonObject.getJSONArray("chapter");
                            // The first image uses adsPsId, HTML-escaped. When adsPsId is null,
                            // string concatenation writes the text null as the src.
                            webHtml.append("<img src=\"" + (adsPsId == null ? null : TextUtils.htmlEncode(adsPsId)) +"\"/>");
							for (int k = 0; k < messages.length(); k++) {
								JSONObject c = messages.getJSONObject(k);
								// Each URL is Base64-decoded only when the plugin preference is
								// true, then escaped so that quotes or angle brackets cannot break
								// out of the src attribute. For example, a URL containing &
								// becomes &amp; inside the attribute.
								String url = decodeBase64(c.getString("url"),pluginEnabled);
								webHtml.append("<img src=\""+TextUtils.htmlEncode(url)+"\"/>");
							}

							imageHtml = webHtml.toString();

							// Hardware layers are used from KitKat onward and software layers
							// below that.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
							} else {
                                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
							}
							// Clears the cache and turns caching off so every page image is
							// fetched fresh each time the chapter is opened.
							webView.clearCache(true);
							webView.getSettings().setUseWideViewPort(true);
							webView.getSettings().setAppCacheEnabled(false);
							webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
							webView.getSettings().setBuiltInZoomControls(true);
							webView.getSettings().setLoadWithOverviewMode(true);
							webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
							webView.getSettings().setDomStorageEnabled(true);
							webView.setScrollbarFadingEnabled(true);
							// Every progress update sets the title to Loading... and the subtitle
							// to the chapter key; only at 100 is the manga title restored.
							webView.setWebChromeClient(new WebChromeClient() {

								@Override
	    					    public void onProgressChanged(WebView view, int progress) {
									getSupportActionBar().setTitle("Loading...");
									getSupportActionBar().setSubtitle(chapterHidden);
	    					     if(progress == 100) {
									getSupportActionBar().setTitle(mangaTitle);
									getSupportActionBar().setSubtitle(chapterHidden);
	    					     } 
	    					    } 
	    					   }); 


							// The HTML is loaded with a null base URL. The style caps images at
							// the screen width, shows them as blocks so that they stack one per
							// row, and hides images that have no src.
							webView.loadDataWithBaseURL(null,
									"<html>" +
											"<head>" +
											"<meta" +
											"  " +
											"charset=\"utf-8\">" +
											"<meta" +
											" " +
											"name=\"viewport\"" +
											" " +
											"content=\"width=device-width, initial-scale=1\">" +
											"<style>img{max-width: 100%; width:auto; height: auto;}a,img {display: block;}img {border: 0;}img:not([src]) {visibility: hidden;}@-moz-document url-prefix() {img:-moz-loading {visibility: hidden;}</style>" +
											"</head>" +
											"<body>" +
											"<center>"+
											imageHtml +
											"</center>"+
											"</body>" +
											"</html>",
									"text/html",
									"utf-8",
									null);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any network or server error gives the same toast and leaves the WebView
						// empty; no retry is made.
						Toast.makeText(getBaseContext(), "Server Sibuk, Cobalah beberapa saat lagi!", Toast.LENGTH_SHORT).show();
					}
				}) {
					@Override
					protected Map<String,String> getParams() {
						// Values are read when Volley builds the body, by which time the keys and
						// hash have been set above.
						Map<String, String> params = new HashMap<String, String>();
						params.put("manga",mangaHidden);
						params.put("chapter",chapterHidden);
						params.put(hashParamName,hashId);
						return params;
					}
					@Override
					public Request.Priority getPriority() {
						// High priority lets this request go ahead of normal-priority requests
						// waiting in the same queue.
						return Request.Priority.HIGH;
					}
				};
				// No timeout, no retries
				jsonRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // The tag lets requests be cancelled as a group with cancelAll("TAG").
                jsonRequest.setTag("TAG");
				// Adding to the queue starts the request asynchronously; onCreate returns before
				// the response arrives.
				requestQueue.add(jsonRequest);

			}
		}
	}


	/**
	 * The list-chapter item is hidden whenever the preference is true, which is also the default
	 * when the key is missing.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_fullpage_baru, menu);
		MenuItem listChapterItem = menu.findItem(R.id.list_chapter);
		if (hideListChapter) {
			listChapterItem.setVisible(false);
		}
		return true;
	}

	/**
	 * Releases the ad objects and stops the request queue before the activity goes, so no late
	 * response or ad callback reaches a finished screen.
	 */
	@Override
	public void onDestroy() {
		if (nativeAd != null) {
			nativeAd.unregisterView();
			nativeAd.destroy();
		}
		if (mediaView != null) {
			mediaView.destroy();
		}
		if (interstitialAd != null) {
			interstitialAd.destroy();
			interstitialAd = null;
		}
		if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
		    nativeBannerAd = null;
        }
		if (requestQueue != null) {
			// Stopping the queue halts its dispatchers; a response still in flight is not
			// delivered afterwards.
			requestQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * Refresh restarts this same chapter by launching a new instance with identical extras and
	 * finishing the current one, after the interstitial when one is loaded.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.refresh:
                // Unlike the dialog buttons, this checks for null, since the interstitial is never
                // created on the VPN path and is set to null after an earlier dismissal.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) { }
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.destroy();
                            interstitialAd = null;
                            Intent i = new Intent(context, fullpage.class);
                            i.putExtra("judul", mangaTitle);
                            i.putExtra("judulHidden", mangaTitle);
                            i.putExtra("mangaHidden", mangaHidden);
                            i.putExtra("chapterHidden", chapterHidden);
                            // The position and key stay the same, so the new instance asks for the
                            // same chapter, and hasSavedChapter skips the history insert.
                            i.putExtra("idChapter", chapterId);
                            i.putExtra("total_chapter", totalChapters);
                            startActivity(i);
                            finish();
                        }
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Intent i = new Intent(context, fullpage.class);
                            i.putExtra("judul", mangaTitle);
                            i.putExtra("judulHidden", mangaTitle);
                            i.putExtra("mangaHidden", mangaHidden);
                            i.putExtra("chapterHidden", chapterHidden);
                            i.putExtra("idChapter", chapterId);
                            i.putExtra("total_chapter", totalChapters);
                            startActivity(i);
                            finish();
                        }
                        @Override
                        public void onAdLoaded(Ad ad) { }
                        @Override
                        public void onAdClicked(Ad ad) { }
                        @Override
                        public void onLoggingImpression(Ad ad) { }
                    });
                } else {
                    Intent i = new Intent(context, fullpage.class);
                    i.putExtra("judul", mangaTitle);
                    i.putExtra("judulHidden", mangaTitle);
                    i.putExtra("mangaHidden", mangaHidden);
                    i.putExtra("chapterHidden", chapterHidden);
                    i.putExtra("idChapter", chapterId);
                    i.putExtra("total_chapter", totalChapters);
                    startActivity(i);
                    finish();
                }
				break;
		}
		// Every item, refresh included, is also passed to the superclass, whose return value is
		// the result.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	/**
	 * Rebuilds the label from the current title and chapter key each time the screen resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		buildAdLabel(mangaTitle,chapterHidden);
		
	}

}
