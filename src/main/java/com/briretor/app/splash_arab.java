/*
 * Splash screen that fills the local userMangaArab table before opening MainArab. Depending on the
 * stored plugin preference, the connection state and a VPN check, it either imports the bundled
 * arab.json asset in a background task, or posts to an update endpoint and lets SplashArabCallback
 * merge the answer row by row through isKomikSaved, updateChapterInfo and saveKomik. Each database
 * method opens a handle from its own MangaArabDbHelper and closes it when done. The shared
 * requestQueue carries the update request, which onBackPressed and onStop cancel by its "TAG" tag
 * and onDestroy stops.
 */
package com.briretor.app;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

@SuppressLint("NewApi")
public class splash_arab extends AppCompatActivity{
	/**
	 * Four helpers on the same table: updates and inserts use mangaHelper, lookups queryHelper,
	 * the emptiness check existsHelper and the asset import importHelper.
	 */
	private MangaArabDbHelper mangaHelper;
	private MangaArabDbHelper importHelper;
	private MangaArabDbHelper queryHelper;
	private MangaArabDbHelper existsHelper;
    private SQLiteDatabase updateDatabase;
    private SQLiteDatabase readDatabase;
    private SQLiteDatabase importDatabase;
    private SQLiteDatabase queryDatabase;
	/**
	 * Stays 0 until SplashArabCallback has stored a nonempty list, then becomes 1.
	 */
	int dataLoaded=0;
	ProgressBar progressBar;
	TextView statusText;
    ConnectionChecker connectionChecker;
	/**
	 * Read from the "isPlugin" preference, true when absent; it decides whether onCreate goes on
	 * at all and whether server strings are Base64-decoded.
	 */
	boolean pluginInstalled;
	/**
	 * Update endpoint URL, derived in onCreate from the package name by
	 * ApiUrlProvider.decryptValueK.
	 */
	String appKey;
	SharedPreferences preferences;

	RequestQueue requestQueue;

	private JSONArray komikArray = null;

	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayList<String> hiddenIds = new ArrayList<String>();
	private ArrayList<String> covers = new ArrayList<String>();
	private ArrayList<String> authors = new ArrayList<String>();
	private ArrayList<String> statuses = new ArrayList<String>();
	private ArrayList<String> publishedDates = new ArrayList<String>();
	private ArrayList<String> genres = new ArrayList<String>();
	private ArrayList<String> readCounts = new ArrayList<String>();
	private ArrayList<String> newChapters = new ArrayList<String>();
	private ArrayList<String> chapterTimes = new ArrayList<String>();
	private ArrayList<String> chapterIds = new ArrayList<String>();
	private ArrayList<String> releaseDates = new ArrayList<String>();

	Boolean connected=false;
	Context appContext=this;
	boolean started=false;
	Context baseContext=this;
	/**
	 * Becomes 1 only when an update request is sent, which changes what the back button does.
	 */
	int exitFlag=0;
	final PrettyTime timeFormatter = new PrettyTime();

    /**
     * When isEncoded is true, decodes value as Base64 from its UTF-8 bytes with DEFAULT flags and
     * builds a String in the platform charset, so "YWJj" becomes "abc"; otherwise value is
     * returned unchanged. Malformed Base64 makes Base64.decode throw IllegalArgumentException,
     * which is not caught here.
     */
    public static String decodeIfEncoded(String value, boolean isEncoded) {
		if (isEncoded) {
			try {
				byte[] data = android.util.Base64.decode(value.getBytes("UTF-8"), android.util.Base64.DEFAULT);
				return new String(data);
			} catch (UnsupportedEncodingException e) {
				return "";
			}
		}
		return value;
	}

    /**
     * Sizes the buffer from available() and reads the asset in one call, then decodes it as UTF-8;
     * an IOException is logged and null is returned.
     */
    public String loadJsonFromAssets() {
        try {
            InputStream inputStream = getAssets().open("arab.json");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

		
		/**
		 * Sets irilis and ihiddenchapter on rows whose ihiddenkomik equals the trimmed id; bound
		 * arguments keep quotes in the values from altering the SQL. When no row matches, nothing
		 * changes, and an SQLiteException shows a toast naming the id.
		 */
		public void updateChapterInfo(String inihidden, String chapterBaru,String waktu) {
		updateDatabase = mangaHelper.getWritableDatabase();
		String com="UPDATE userMangaArab SET irilis =?,ihiddenchapter=? WHERE ihiddenkomik=?";

		try{
		updateDatabase.execSQL(com, new Object[]{waktu, chapterBaru, inihidden.trim()});
		} catch (SQLiteException e) {
			Toast.makeText(getBaseContext(), inihidden.trim()+" GAGAL Update", Toast.LENGTH_SHORT).show();
		}
		updateDatabase.close();
	}

	/**
	 * Returns true when the cursor has a first row, meaning at least one row has the trimmed id;
	 * on SQLException a toast is shown and false is returned.
	 */
	public boolean isKomikSaved(String inihidden) {
		queryDatabase = queryHelper.getWritableDatabase();
		boolean status = false;
		try {
			String sql = "SELECT * FROM userMangaArab WHERE ihiddenkomik=?";

			Cursor cursor = queryDatabase.rawQuery(sql, new String[]{inihidden.trim()});

			if(cursor.moveToFirst()){
				status = true;
			}
			cursor.close();
			queryDatabase.close();
		} catch (SQLException e){
			Toast.makeText(getApplicationContext(), "SQL ERROR", Toast.LENGTH_LONG).show();
		}
		return status;
	}
		
	/**
	 * Inserts one row with an empty isummary and returns true whatever insert returns.
	 */
	public boolean saveKomik(String judul,String ihidden,String icon,String pengarang,String read,String published,String status,String genre,String chapterBaru,String waktu){
		SQLiteDatabase database = mangaHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("ijudul",judul);
		values.put("ihiddenkomik",ihidden);
		values.put("igambar",icon);
		values.put("ipengarang",pengarang);
		values.put("iread",read);
		values.put("istatus",status);
		values.put("ipublished",published);
		values.put("igenre", genre);
		values.put("isummary","");
		values.put("ihiddenchapter",chapterBaru);
		values.put("irilis",waktu);		
		database.insert("userMangaArab", null,values);
		database.close();
		return true;
	}
	
	/**
	 * SELECT EXISTS always yields one row holding 1 or 0, so moveToFirst lands on it; 1 means at
	 * least one comic is stored, so the method returns false.
	 */
	public boolean isTableEmpty() {
		readDatabase = existsHelper.getWritableDatabase();
		String sql = "select exists(select 1 from userMangaArab);";
		Cursor cursor = readDatabase.rawQuery(sql,null);
		cursor.moveToFirst();

		boolean empty;
		if (cursor.getInt(0) == 1)
			empty = false;
		else
			empty = true;

		cursor.close();
		readDatabase.close();
		return empty;
	}

	/**
	 * Posts hashId to the update URL (appKey) and hands the parsed answer to callback; errors and
	 * non-JSON answers show a toast, as in the other source splashes.
	 */
	public void requestUpdates(final JsonCallback callback) {
		// Volley delivers both listeners on the main thread, so the callback's database work and
		// the start of MainArab run there.
		StringRequest request = new StringRequest(Request.Method.POST, appKey, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					callback.onResponse(new JSONObject(response));
				} catch (JSONException e) {
					Toast.makeText(getBaseContext(), "Error connecting server", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getBaseContext(), "Error connecting server", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// One form field, named by ApiUrlProvider.decryptValueN from the package name,
				// carrying the stored hashId, or null when none was saved.
				params.put(new ApiUrlProvider().decryptValueN(getPackageName()), preferences.getString("hashId", null));
				return params;
			}
		};
		// A 0 ms timeout is handed to the connection, where HttpURLConnection reads 0 as no limit,
		// and with -1 retries the first failure goes straight to the error listener.
		request.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The tag lets onBackPressed and onStop cancel this request.
		request.setTag("TAG");
		requestQueue.add(request);
	}

	/**
	 * Returns true as soon as an interface that is up has a name containing tun, ppp or pptp;
	 * since the name is only updated for up interfaces, down ones never cause a match. A
	 * SocketException is logged and gives false.
	 */
	public boolean isVpnActive() {
		try {
			String iface = "";
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())){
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

	@Override
				public void onBackPressed() {
					// With an update request in flight, cancels it and opens aplikasi_lain before
					// finishing; otherwise it only finishes.
					if (exitFlag==1){
							if(requestQueue == null)
								return;
									requestQueue.cancelAll("TAG");
									Intent i=new Intent(this,aplikasi_lain.class);
									startActivity(i);
					}
					this.finish();
				}
	

				
			@Override
			 public void onCreate(Bundle savedInstanceState) {
				supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
				super.onCreate(savedInstanceState);
				setContentView(R.layout.splash_english);
				
    preferences = getSharedPreferences("getmaids", MODE_PRIVATE);
		pluginInstalled = preferences.getBoolean("isPlugin", true);
		appKey = new ApiUrlProvider().decryptValueK(baseContext.getPackageName());

		requestQueue=Volley.newRequestQueue(baseContext); 
		importHelper = new MangaArabDbHelper(baseContext);
		existsHelper = new MangaArabDbHelper(baseContext);
			mangaHelper = new MangaArabDbHelper(baseContext);
			queryHelper = new MangaArabDbHelper(baseContext);
connectionChecker=new ConnectionChecker(baseContext);
// Checked once here; nothing below checks the connection again.
connected=connectionChecker.isConnected();
progressBar=(ProgressBar) findViewById(R.id.loading);
statusText=(TextView) findViewById(R.id.textView1);

			Toast toast;
            // Offline, this returns silently and stays on the splash. With no VPN, the asset
            // import runs when the table is empty; otherwise the server is asked for updates.
            if (pluginInstalled){
                if (!connected)
                    return;

                if (isVpnActive()) {
                    // Shown by the toast.show() at the end, and the activity stays on the splash.
                    toast = Toast.makeText(getBaseContext(), "please disable your VPN", Toast.LENGTH_SHORT);
                } else {
                    if (isTableEmpty()) {
                        statusText.setText("Fetching datas...");
                        new KomikImportTask().execute();
                    } else {
                        statusText.setText("Checking updates...");
                        exitFlag = 1;
                        // The activity reference must be set before the request goes out, because
                        // the response handler calls straight back into this activity.
                        SplashArabCallback callback = new SplashArabCallback();
                        callback.activity = this;
                        requestUpdates(callback);
                    }
                    return;
                }
            } else {
								// Without the plugin flag the user goes to aplikasi_lain, and the
								// long toast is shown after finish has been called.
								Intent intent = new Intent(this, aplikasi_lain.class);
								startActivity(intent);
								finish();
                toast = Toast.makeText(getApplicationContext(), "Install plugin for see all comics", Toast.LENGTH_LONG);
            }
            // Reached only in the VPN case and the no-plugin case; every other branch returns
            // before it.
            toast.show();
		}

		@Override
				public void onResume() {
					super.onResume();
				}
			
				@Override
				public void onStop() {
					super.onStop();
					// Pending tagged requests are cancelled only once data has been stored.
					if (dataLoaded==1)
						requestQueue.cancelAll("TAG");
				}

				@Override
				public void onDestroy() {
					// Null only if onCreate never created the queue; stop halts its dispatcher
					// threads.
					if (requestQueue != null) {
						requestQueue.stop();
					}
					super.onDestroy();
				}

    // Fills userMangaArab from the bundled arab.json asset, then opens MainArab.
    private class KomikImportTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Runs off the main thread, and all inserts share one transaction, so they commit
                // together; if a JSONException skips setTransactionSuccessful, endTransaction
                // rolls every insert back.
                importDatabase = importHelper.getWritableDatabase();

                importDatabase.beginTransaction();
                try {

                // Compiled once and reused for every entry, with clearBindings resetting its
                // eleven parameters between rows.
                SQLiteStatement stmt = importDatabase.compileStatement("INSERT OR REPLACE INTO userMangaArab (ijudul,ihiddenkomik,igambar,ipengarang,iread,istatus,ipublished,igenre,isummary,ihiddenchapter,irilis) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

                JSONObject jsonObject = new JSONObject(loadJsonFromAssets());
                JSONArray arr = jsonObject.getJSONArray("komik");
                for (int i = 0; i < arr.length(); i++) {

                    JSONObject obj = arr.getJSONObject(i);
                    String judul = obj.getString("judul");
                    // The id column is filled from icon_komik, as in the other icon-keyed sources;
                    // isummary is bound empty.
                    String hidden = obj.getString("icon_komik");
                    String cover = obj.getString("icon_komik");
                    String pengarang = obj.getString("pengarang");
                    String status = obj.getString("status");
                    String published = obj.getString("published");
                    String genre = obj.getString("genre");
                    String hiddenNC = obj.getString("hiddenNewChapter");
                    String pubdate = obj.getString("waktu");

                    stmt.bindString(1, judul.trim());
                    stmt.bindString(2, hidden);
                    stmt.bindString(3, cover.trim());
                    stmt.bindString(4, pengarang.trim());
                    stmt.bindString(5, obj.getString("read").trim());
                    stmt.bindString(6, status.trim());
                    stmt.bindString(7, published.trim());
                    stmt.bindString(8, genre.trim());
                    stmt.bindString(9, "".trim());
                    // hiddenNewChapter from the asset fills the same ihiddenchapter column that
                    // server updates later overwrite.
                    stmt.bindString(10, hiddenNC.trim());
                    stmt.bindString(11, pubdate.trim());
                    stmt.execute();
                    stmt.clearBindings();
                }

                importDatabase.setTransactionSuccessful();
                } finally {
                    importDatabase.endTransaction();
                    importDatabase.close();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so hiding the spinner and starting MainArab
            // are UI-thread work.
            progressBar.setVisibility(View.GONE);
            Intent intent = new Intent(splash_arab.this, MainArab.class);
            startActivity(intent);
            finish();
        }

    }

}
