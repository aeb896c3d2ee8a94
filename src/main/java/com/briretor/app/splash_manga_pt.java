/*
 * Shows a splash screen that fills or refreshes the local manga tables before opening the main
 * list. When the stored plugin flag is set, a network is available and no VPN-like interface is
 * up, it takes one of two paths. An empty manga table is seeded from the bundled pt.json asset on
 * a background task, which then restarts this activity. A non-empty table instead triggers a POST
 * to the configured URL; the reply replaces the recommendation table and upserts each manga before
 * MainPortugal opens. The request queue and the importDone and needsUpdate flags are shared with
 * onStop and onBackPressed, which cancel or stop pending requests.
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
import android.util.Base64;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

@SuppressLint("NewApi")
public class splash_manga_pt extends AppCompatActivity {

	ProgressBar loadingBar;
 	TextView statusText;
    RequestQueue requestQueue;
	ConnectionChecker networkChecker;
	/**
	 * Read from preferences under "hashId" and may be null; requestConfig sends it as the value of
	 * the packageKey form field.
	 */
	String hashId;
	String packageKey;
	SharedPreferences prefs;
	/**
	 * Defaults to true when unset; it gates the whole sync path in onCreate and decides whether
	 * server strings are Base64-decoded.
	 */
	boolean isPlugin;
	String configUrl;

    private JSONArray recommendations = null;

	// Status check code
	int importDone = 0;
	/**
	 * Set to 1 only just before syncFromServer starts, so onBackPressed cancels requests only on
	 * the update path; importDone becomes 1 only after a non-empty server manga list has been
	 * written.
	 */
	int needsUpdate = 0;
	StringRequest configRequest;

    private ArrayList<String> listBufferU = new ArrayList<String>();
    private ArrayList<String> listBufferV = new ArrayList<String>();
    private ArrayList<String> listBufferW = new ArrayList<String>();
    private ArrayList<String> listBufferX = new ArrayList<String>();
    private ArrayList<String> listBufferY = new ArrayList<String>();
    private ArrayList<String> listBufferZ = new ArrayList<String>();
    private ArrayList<String> listBufferA = new ArrayList<String>();
    private ArrayList<String> listBufferB = new ArrayList<String>();
    private ArrayList<String> listBufferC = new ArrayList<String>();
    private ArrayList<String> listBufferD = new ArrayList<String>();
    private ArrayList<String> listBufferE = new ArrayList<String>();
    private ArrayList<String> listBufferF = new ArrayList<String>();

	Boolean hasNetwork = false;
    private RecommendationPortugalDbHelper recommendHelper;
    private MangaPortugalDbHelper queryHelper,mangaHelper,mangaWriteHelper,importHelper;
    /**
     * Each database handle is reopened by the method that uses it and closed before that method
     * returns, so none stays open between calls.
     */
    private SQLiteDatabase queryDb,recommendDb,updateDb,importDb,mangaCheckDb,recommendWriteDb;

	Context context = this;
    /**
     * Both context fields refer to this activity itself.
     */
    Context appContext = this;
	final PrettyTime prettyTime = new PrettyTime();
	boolean isReady = false;

	/**
	 * With the flag false the input is returned unchanged. Otherwise its UTF-8 bytes are
	 * Base64-decoded with default flags and turned back into a String with the platform charset;
	 * an UnsupportedEncodingException yields "".
	 */
	public static String decodeIfBase64(String cover, boolean isBase64) {
		if (isBase64) {
			byte[] data;
			try {
				data = Base64.decode(cover.getBytes("UTF-8"), Base64.DEFAULT);
				return new String(data);
			} catch (UnsupportedEncodingException e) {
				return "";
			}
		}
		return cover;
	}

	/**
	 * Reads the whole pt.json asset into one buffer sized by available() and returns it as UTF-8
	 * text, or null after an IOException.
	 */
	public String readPtJsonAsset() {
		String json = null;
		try {
			InputStream is = getAssets().open("pt.json");

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			json = new String(buffer, "UTF-8");


		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}


	/**
	 * Each call builds a fresh request queue and posts one form parameter, packageKey mapped to
	 * hashId. A JSON-object reply goes to the callback; a network error only shows a toast.
	 */
	public void requestConfig(final com.briretor.app.JsonCallback callback) {
		requestQueue = Volley.newRequestQueue(appContext);
		configRequest = new StringRequest(Request.Method.POST,
                configUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A response that is not a JSON object shows a toast, and the callback
                            // is never invoked.
                            JSONObject jObj = new JSONObject(response);
                            // JSON Object
                            callback.onResponse(jObj);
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
                params.put(packageKey, hashId);
                return params;
            }

            @Override
            public Request.Priority getPriority() {
                return Request.Priority.HIGH;
            }
        };;

		/*****************Boost the timeout limit********************************************/

		int socketTimeout = 0; // no timeout
		// An initial timeout of 0 with a retry count of -1 means the request is sent once and is
		// not retried after a failure.
		DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		configRequest.setRetryPolicy(policy);
		// Set tag request for cancel if there's back pressed
		configRequest.setTag("TAG");
		/********************Run Request*****************************************************/
		requestQueue.add(configRequest);
	}

	/**
	 * Overwrites only the release time (irilis) and latest chapter (ihiddenchapter) of rows whose
	 * ihiddenkomik equals the trimmed key. An SQLite error shows a toast naming the key, and the
	 * database is closed in both cases.
	 */
	public void updateChapter(String hiddenKomik, String hiddenRead, String infoTime) {
		updateDb = mangaWriteHelper.getWritableDatabase();
		String updateKomik = "UPDATE userMangaPortugal SET irilis =?,ihiddenchapter=? WHERE ihiddenkomik=?";
		try {
			updateDb.execSQL(updateKomik, new Object[] { infoTime, hiddenRead, hiddenKomik.trim() });
		} catch (SQLiteException e){
            Toast.makeText(getBaseContext(), hiddenKomik.trim() + " GAGAL Update", Toast.LENGTH_SHORT).show();
        }
		updateDb.close();
	}

	/********************* Check if there are any existing history ****************/
	public boolean isMangaStored(String hddn_komik) {
		// Returns true when at least one row has the trimmed key. On SQLException a toast is shown
		// and false is returned, because the result is still false when the query fails.
		queryDb = queryHelper.getWritableDatabase();
		boolean result = false;
		try {
			Cursor cur = queryDb.rawQuery("SELECT * FROM userMangaPortugal WHERE ihiddenkomik=?",
                    new String[] { hddn_komik.trim() });

			result = cur.moveToFirst();
			cur.close();
			queryDb.close();
		} catch (SQLException e) {
			Toast.makeText(getApplicationContext(), "SQL ERROR", Toast.LENGTH_LONG).show();
		}

		return result;

	}

	/****************** Insert New Data **********************************/
	public boolean insertManga(String komik_name, String hiddenkomik,
			String komik_pict, String komik_author, String komik_read,
			String komik_published, String komik_status, String komik_genre, 
			String hiddenread, String infoTime) {
		// Stores every field exactly as passed, without trimming, with an empty summary; the
		// method returns true in every case.
		SQLiteDatabase db = mangaWriteHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
        contentValues.put("ijudul", komik_name);
		contentValues.put("ihiddenkomik", hiddenkomik);
		contentValues.put("igambar", komik_pict);
		contentValues.put("ipengarang", komik_author);
		contentValues.put("iread", komik_read);
		contentValues.put("istatus", komik_status);
		contentValues.put("ipublished", komik_published);
		contentValues.put("igenre", komik_genre);
		contentValues.put("isummary", "");
		contentValues.put("ihiddenchapter", hiddenread);
		contentValues.put("irilis", infoTime);
		db.insert("userMangaPortugal", null, contentValues);
		db.close();
		return true;
	}

	/******************* Method to check for existing list *************************/
	public boolean isDatabaseEmpty() {
		mangaCheckDb = mangaHelper.getWritableDatabase();
		// EXISTS yields 1 when the table has any row and 0 otherwise, so result is true only for
		// 0, an empty table.
		Cursor cur = mangaCheckDb.rawQuery("select exists(select 1 from userMangaPortugal);", null);
		cur.moveToFirst();
		boolean result = cur.getInt(0) != 1;
		cur.close();
		mangaCheckDb.close();
		return result;
	}

	/****************** Get mangalist from server and insert into DB *********************/
	public void syncFromServer() {
		// Works only inside the server callback. The recommendation table is cleared first, so a
		// JSONException after that point leaves it empty until the next successful sync.
		this.requestConfig(new com.briretor.app.JsonCallback() {
            @Override
            public void onResponse(JSONObject jObj) {
                clearRecommendations();
                // Looping the JSONObject here to get each manga array
                try {
                    // The array key comes from RekomendasiNameMapper applied to the package name,
                    // so the reply must contain an array under that key or the whole callback ends
                    // in the error toast.
                    JSONArray rekomendasi = jObj.getJSONArray(new RekomendasiNameMapper().resolveKey(context.getPackageName()));
                    recommendWriteDb = recommendHelper.getWritableDatabase();
                    // All REPLACE statements run in one non-exclusive transaction and are
                    // committed together at setTransactionSuccessful.
                    recommendWriteDb.beginTransactionNonExclusive();
                    String sql = "REPLACE INTO userRekomendasiPortugal (ikategori,ihidden) VALUES (?,?)";
                    SQLiteStatement statement = recommendWriteDb.compileStatement(sql);
                    for (int i = 0; i < rekomendasi.length(); i++) {
                        String cursor = rekomendasi.getString(i);
                        // Each recommendation entry looks like "category|hidden", for example
                        // "Action | 42" binds "Action" and "42". An entry without '|' is skipped.
                        String[] parts = cursor.split("\\|");
                        if (parts.length < 2) continue;
                        statement.bindString(1, parts[0].trim());
                        statement.bindString(2, parts[1].trim());
                        statement.execute();
                        statement.clearBindings();
                    }
                    recommendWriteDb.setTransactionSuccessful();
                    recommendWriteDb.endTransaction();
                    recommendWriteDb.close();
                    JSONArray komik = jObj.getJSONArray("komik");
                    String hiddenKomik, hiddenRead, infoTime, komik_name, komik_pict, komik_author, komik_status, komik_published, komik_genre, komik_read;

                    // Count every iterations in array
                    int iterNumb = komik.length();

                    // An empty komik array skips the loop and leaves importDone at 0, yet
                    // MainPortugal is still opened below.
                    if (iterNumb > 0) {

                        for (int i = 0; i < komik.length(); ++i) {

                            JSONObject oneKomik = komik.getJSONObject(i);
                            // The key, title and icon name are Base64-decoded when isPlugin is
                            // true; the other fields are used as received.
                            hiddenKomik = decodeIfBase64(oneKomik.getString("hidden_komik"), isPlugin);
                            infoTime = oneKomik.getString("waktu");
                            hiddenRead = oneKomik.getString("new_chapter");
                            komik_name = decodeIfBase64(oneKomik.getString("judul"), isPlugin);
                            // The cover URL is built from the decoded icon name plus a fixed image
                            // path and a 150x150 resize query.
                            komik_pict = "https://i1.wp.com/comic-covers.example/images/" + decodeIfBase64(oneKomik.getString("icon_komik"), isPlugin) + ".jpg?quality=40&fit=150,150";
                            komik_author = oneKomik.getString("pengarang");
                            komik_status = oneKomik.getString("status");
                            komik_published = oneKomik.getString("published");
                            komik_genre = oneKomik.getString("genre");
                            komik_read = oneKomik.getString("read");

                            // Check for existing manga from db
                            boolean mangaExist = isMangaStored(hiddenKomik.trim());
                            // A known manga keeps its stored title, cover and other details; only
                            // its chapter and release time change, with trimmed values. A new
                            // manga is inserted with the untrimmed values.
                            if (mangaExist) {
                                updateChapter(hiddenKomik.trim(), hiddenRead.trim(), infoTime.trim());
                            } else {
                                insertManga(komik_name, hiddenKomik, komik_pict, komik_author, komik_read, komik_published, komik_status, komik_genre, hiddenRead, infoTime);
                            }

                        }
                        importDone = 1;
                    }

                    // Runs once the lists are written and closes the splash so back navigation
                    // does not return here.
                    Intent i = new Intent(splash_manga_pt.this, MainPortugal.class);
                    startActivity(i);
                    finish();
                } catch (JSONException e) {
                    Toast.makeText(getBaseContext(), "Error connecting server", Toast.LENGTH_SHORT).show();
                }
            }
        });

	}

    /**
     * active holds the name of the most recent interface that was up, so a down interface is
     * tested against the last up name. Any name containing "tun", "ppp" or "pptp" returns true; a
     * SocketException returns false.
     */
    public boolean  isVpnActive() {
        String active = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface intf : interfaces) {
                if (intf.isUp()) {
                    active = intf.getName();
                }
                if (active.contains("tun") || active.contains("ppp") || active.contains("pptp")) {
                    // vpn is connected
                    return true;
                }
            }
        } catch (SocketException e1){
            e1.printStackTrace();
        }
        return false;
    }

	/**
	 * Deletes every recommendation row. An SQLException is ignored, and the database is closed in
	 * both cases.
	 */
	public void clearRecommendations() {
		recommendDb = recommendHelper.getWritableDatabase();
		try {
			String dropKomik = "delete from userRekomendasiPortugal";

			recommendDb.execSQL(dropKomik);
		} catch (SQLException e) {

		}
		recommendDb.close();
	}

	/**
	 * Seeds the manga table from the bundled asset off the main thread. The progress bar is shown
	 * before the task starts and hidden when it ends.
	 */
	private class DataImportTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... args) {
            try {
				importDb = importHelper.getWritableDatabase();
				importDb.beginTransaction();
				try {
				String insert = "INSERT OR REPLACE INTO userMangaPortugal (ijudul,ihiddenkomik,igambar,ipengarang,iread,istatus,ipublished,igenre,isummary,ihiddenchapter,irilis) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
				SQLiteStatement statement = importDb.compileStatement(insert);
				// Unlike the server path, asset values are not Base64-decoded.
				JSONObject jObj = new JSONObject(readPtJsonAsset());
                JSONArray komik = jObj.getJSONArray("komik");
			
				for (int i = 0; i < komik.length(); i++) {

					JSONObject oneKomikJson = komik.getJSONObject(i);
					String komik_name = oneKomikJson.getString("judul");
					// The stored key is taken from icon_komik, untrimmed, so it matches the name
					// used in the cover URL.
					String hiddenKomik = oneKomikJson.getString("icon_komik");
                    String komik_pict = "https://i1.wp.com/comic-covers.example/images/" + oneKomikJson.getString("icon_komik") + ".jpg?quality=40&fit=150,150";
					String komik_author = oneKomikJson.getString("pengarang");
					String komik_read = oneKomikJson.getString("read");
					String komik_status = oneKomikJson.getString("status");
					String komik_published = oneKomikJson.getString("published");
					String komik_genre = oneKomikJson.getString("genre");
                    String hiddenread = oneKomikJson.getString("hiddenNewChapter");
                    String infoTime = oneKomikJson.getString("waktu");

					statement.bindString(1, komik_name.trim());
					statement.bindString(2, hiddenKomik);
					statement.bindString(3, komik_pict.trim());
					statement.bindString(4, komik_author.trim());
					statement.bindString(5, komik_read.trim());
					statement.bindString(6, komik_status.trim());
					statement.bindString(7, komik_published.trim());
					statement.bindString(8, komik_genre.trim());
					statement.bindString(9, "".trim());
                    statement.bindString(10, hiddenread.trim());
					statement.bindString(11, infoTime.trim());
					statement.execute();
					statement.clearBindings();

				}
				// Reached only when every row bound without error. A JSONException skips it, and
				// endTransaction in the finally block rolls back every row inserted so far.
				importDb.setTransactionSuccessful();
				} finally {
					importDb.endTransaction();
					importDb.close();
				}
			} catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
	    }

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loadingBar.setVisibility(View.GONE);
			// Restarts this activity: its onCreate then finds the table non-empty and, given
			// network and no VPN, takes the server update path.
			Intent i = new Intent(splash_manga_pt.this, splash_manga_pt.class);
			startActivity(i);
			finish();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_english);

        prefs = splash_manga_pt.this.getSharedPreferences("getmaids" , Context.MODE_PRIVATE);
		packageKey = new ApiUrlProvider().decryptValueN(context.getPackageName()); // dictionary key of website request
		hashId = prefs.getString("hashId", null);
		isPlugin = prefs.getBoolean("isPlugin", true);
		configUrl = new ApiUrlProvider().decryptValueV(context.getPackageName()); // API Url

        recommendHelper = new RecommendationPortugalDbHelper(this);
		queryHelper = new MangaPortugalDbHelper(context);
		mangaHelper = new MangaPortugalDbHelper(context);
		mangaWriteHelper = new MangaPortugalDbHelper(context);
		importHelper = new MangaPortugalDbHelper(context);

		networkChecker = new ConnectionChecker(context);
		hasNetwork = networkChecker.isConnected();
		loadingBar = (ProgressBar) findViewById(R.id.loading);
		statusText = (TextView) findViewById(R.id.textView1);

		// With no network, or with a VPN interface up, nothing is started and the activity stays
		// on the splash screen.
		if (isPlugin) {
			if (hasNetwork) {
			    if (isVpnActive()) {
                    Toast.makeText(getBaseContext() , "please disable your VPN" , Toast.LENGTH_SHORT).show();
                } else {
					if (isDatabaseEmpty()) {
						statusText.setText("Fetching datas...");
						new DataImportTask().execute();
					} else {
						statusText.setText("Checking updates...");
						// Set before the request is queued so that a back press during the request
						// cancels it.
						needsUpdate = 1;
						syncFromServer();
					}
				}
			}
		} else {
			startActivity(new Intent(this, aplikasi_lain.class));
			finish();
			Toast.makeText(getApplicationContext(), "Install plugin for see all comics", Toast.LENGTH_LONG).show();
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Cancels the tagged requests once the server data has been imported.
	 */
	@Override
	public void onStop() {
		super.onStop();
		// The cancel runs only after a non-empty server import, and requestQueue is always set by
		// then because importDone is assigned only inside the request callback.
		if (importDone == 1) {
			requestQueue.cancelAll("TAG");
		}
	}

	@Override
	public void onDestroy() {
		// The queue stays null when no request was ever made, for example on the asset import
		// path.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * Called when the back button is pressed.
	 * While checking for updates, cancels the request and opens aplikasi_lain.
	 */
	@Override
	public void onBackPressed() {

		// needsUpdate is 0 on the import and no-network paths, so there the back press just
		// finishes the activity.
		if (needsUpdate == 1) {
			if (requestQueue == null)
				return;
			requestQueue.cancelAll("TAG");
			startActivity(new Intent(this, aplikasi_lain.class));
		}
		// Runs on every path, including after aplikasi_lain has been started.
		finish();
	}

}
