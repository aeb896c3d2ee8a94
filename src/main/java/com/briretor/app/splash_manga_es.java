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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

@SuppressLint("NewApi")
public class splash_manga_es extends AppCompatActivity {


	ProgressBar progressBar;
    TextView statusText;
	int hasNewManga = 0;

	int pageState = 0;
	String hashId,hashIdKey,apiUrl;

	boolean isPlugin;
	SharedPreferences prefs;
	RequestQueue requestQueue;
	StringRequest jsonRequest;
	private MangaSpanyolDbHelper existsDbHelper;
	private SQLiteDatabase existsDb;
	private MangaSpanyolDbHelper userMangaDbHelper;
	private SQLiteDatabase updateDb;
	private RecommendationSpanishDbHelper recommendationDbHelper;
	private SQLiteDatabase recommendationDb;

	private SQLiteDatabase checkDb;
	private MangaSpanyolDbHelper checkDbHelper;
	private MangaSpanyolDbHelper mangaDbHelper;
	private SQLiteDatabase mangaWritableDb;
    private SQLiteDatabase clearDb;

	private JSONArray jsonArray = null;
    private ArrayList<String> unusedList1 = new ArrayList<>();
    private ArrayList<String> unusedList2 = new ArrayList<>();
    private ArrayList<String> unusedList3 = new ArrayList<>();
    private ArrayList<String> unusedList4 = new ArrayList<>();
    private ArrayList<String> unusedList5 = new ArrayList<>();
    private ArrayList<String> unusedList6 = new ArrayList<>();
    private ArrayList<String> unusedList7 = new ArrayList<>();
    private ArrayList<String> unusedList8 = new ArrayList<>();
    private ArrayList<String> unusedList9 = new ArrayList<>();
    private ArrayList<String> unusedList10 = new ArrayList<>();
    private ArrayList<String> unusedList11 = new ArrayList<>();
    private ArrayList<String> unusedList12 = new ArrayList<>();
    Boolean connected = false;
	ConnectionChecker networkChecker;

	Context context = this;
	boolean isLoaded = false;
	Context appContext = this;






    /**
     * Returns content unchanged unless isPlugin is set. Otherwise it decodes Base64 into a String
     * in the platform default charset. Malformed Base64 throws IllegalArgumentException, and null
     * content throws NullPointerException.
     */
    public static String decodeIfBase64(String content, boolean isPlugin) {
        String decodedContent;

        if (isPlugin) {
            try {
                // Decode the Base64 string to a byte array
                byte[] decodedBytes = Base64.decode(content.getBytes("UTF-8"), Base64.DEFAULT);

                // Convert the byte array to a String
                decodedContent = new String(decodedBytes);
            } catch (UnsupportedEncodingException e) {
                // This should not happen; fall back to an empty string
                decodedContent = "";
            }
        } else {
            // If not isPlugin, use the content as is
            decodedContent = content;
        }

        return decodedContent;
    }











	final PrettyTime prettyTime = new PrettyTime();

	public void syncWithServer() {

		requestData(new splash.VolleyCallback() {

			@Override
			public void onResponse(JSONObject response) {
				// Recommendations are wiped before the response is read, so if the mapped key is
				// missing the table stays empty.
				clearRecommendations();

				try {
                    // Use RekomendasiNameMapper to dynamically map the key based on the package name
                    String packageName = splash_manga_es.this.appContext.getPackageName();
                    // The key of the recommendation array depends on the package name, so each
                    // build reads its own array from the same response.
                    String mappedKey = new RekomendasiNameMapper().resolveKey(packageName);

                    // Get the JSONArray using the mapped key
					JSONArray jsonArray = response.getJSONArray(mappedKey);


					recommendationDb = recommendationDbHelper.getWritableDatabase();
					recommendationDb.beginTransactionNonExclusive();
					SQLiteStatement recommendationIndexedQuery = recommendationDb
							.compileStatement("REPLACE INTO userRekomendasiSpanyol (ikategori,ihidden) VALUES (?,?)");
					for (int i = 0; i < jsonArray.length(); i++) {
                        String row = jsonArray.getString(i);

                        // Each row has the format "ikategori|ihidden"
                        String[] values = row.split("\\|");

                        // A row without "|" is skipped. split drops trailing empty parts, so
                        // "abc|" yields one element and is skipped too.
                        if (values.length < 2) continue;
                        String ikategori = values[0];
                        String ihidden = values[1];

						recommendationIndexedQuery.bindString(1, ikategori.trim());
						recommendationIndexedQuery.bindString(2, ihidden.trim());
						recommendationIndexedQuery.execute();
						recommendationIndexedQuery.clearBindings();
					}
					recommendationDb.setTransactionSuccessful();
					recommendationDb.endTransaction();
					recommendationDb.close();
					jsonArray = response.getJSONArray("komik");
					if (jsonArray.length() > 0) {

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject subArray = jsonArray.getJSONObject(i);
							

							// Server values are Base64-decoded only when isPlugin is set; the
							// bundled asset in MangaSyncTask is never decoded.
							final String hiddenkomik = decodeIfBase64(subArray.getString("hidden_komik"),isPlugin);;
							final String irilis = subArray.getString("waktu");
							final String ihiddenchapter = subArray.getString("new_chapter");
							final String ijudul = decodeIfBase64(subArray.getString("judul"),isPlugin);
						    final String igambar = "https://i1.wp.com/elimangas.com/images/"+ decodeIfBase64(subArray.getString("icon_komik"),isPlugin)+".jpg?quality=40&fit=150,150";
							final String ipengarang = subArray.getString("pengarang");
							final String istatus = subArray.getString("status");
							final String ipublished = subArray.getString("published");
							final String igenre = subArray.getString("genre");
							final String iread = subArray.getString("read");

							// Each entry is upserted by ihiddenkomik: a known manga gets only its
							// chapter and release time updated, while a new one is inserted with
							// all fields.
							if (isMangaSaved(hiddenkomik.trim())) {
								updateMangaRecord(hiddenkomik.trim(),ihiddenchapter.trim(),irilis.trim());

							} else {
								insertManga(ijudul,hiddenkomik,igambar,ipengarang,iread,ipublished,istatus,igenre,ihiddenchapter,irilis);
							}

						}

						// Set only when the response lists at least one manga; onStop uses it to
						// cancel pending requests.
						hasNewManga = 1;

					}

					// Navigation happens even for an empty list, but not after a JSONException,
					// where only the toast is shown and the splash stays.
					Intent mainSpa = new Intent(splash_manga_es.this, MainSpanyol.class);
					startActivity(mainSpa);
					finish();


				} catch (JSONException e) {
					Toast.makeText(getBaseContext(), "Error connecting server", Toast.LENGTH_SHORT).show();
				}

			}
		});


	}


	public void updateMangaRecord(String hiddenkomik, String ihiddenchapter, String irilis) {
		updateDb = userMangaDbHelper.getWritableDatabase();
		// Bind order below is irilis, ihiddenchapter, then the key, matching the placeholders.
		String query = "UPDATE userMangaSpanyol SET irilis =?,ihiddenchapter=? WHERE ihiddenkomik=?";
		try {
			updateDb.execSQL(query, new Object[] { irilis, ihiddenchapter, hiddenkomik.trim() });
		} catch (SQLiteException se) {
			Toast.makeText(getBaseContext(), hiddenkomik.trim() + " GAGAL Update", Toast.LENGTH_SHORT).show();
		}

		updateDb.close();
	}

	public boolean isMangaSaved(String hiddenkomik) {

		existsDb = existsDbHelper.getWritableDatabase();

		boolean mangaSaved = false;
		try {
			String existsQuery = "SELECT * FROM userMangaSpanyol WHERE ihiddenkomik=?";
			Cursor c = existsDb.rawQuery(existsQuery, new String[] { hiddenkomik.trim() });
			// moveToFirst is true only if at least one row matches.
			mangaSaved = c.moveToFirst();
			c.close();
			existsDb.close();
		} catch (SQLException e) {
			Toast.makeText(getApplicationContext(), "SQL ERROR", Toast.LENGTH_LONG).show();
		}

		return mangaSaved;
	}

	public boolean insertManga(final String ijudul, final String hiddenkomik, final String igambar,
			final String ipengarang, final String iread, final String ipublished, final String istatus,
			final String igenre, final String ihiddenchapter, final String irilis) {
		SQLiteDatabase userMangaWritableDb = userMangaDbHelper.getWritableDatabase();

		ContentValues userMangaInitialValues = new ContentValues();
		userMangaInitialValues.put("ijudul", ijudul);
		userMangaInitialValues.put("ihiddenkomik", hiddenkomik);
		userMangaInitialValues.put("igambar", igambar);
		userMangaInitialValues.put("ipengarang", ipengarang);
		userMangaInitialValues.put("iread", iread);
		userMangaInitialValues.put("istatus", istatus);
		userMangaInitialValues.put("ipublished", ipublished);
		userMangaInitialValues.put("igenre", igenre);
		userMangaInitialValues.put("isummary", "");
		userMangaInitialValues.put("ihiddenchapter", ihiddenchapter);
		userMangaInitialValues.put("irilis", irilis);

		userMangaWritableDb.insert("userMangaSpanyol", null, userMangaInitialValues);
		userMangaWritableDb.close();
		// Returns true whatever insert reports; insert gives -1 on failure, and that result is not
		// checked.
		return true;
	}

	/**
	 * Builds a new queue on every call and POSTs one form field, hashIdKey mapped to hashId, which
	 * may be null if never stored.
	 */
	public void requestData(final splash.VolleyCallback callback) {
		requestQueue = Volley.newRequestQueue( context );

		jsonRequest = new StringRequest(Request.Method.POST, apiUrl,
				new Response.Listener<String>() {

                    @Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject( response );
							// A body that is not a JSON object shows a toast without calling the
							// callback.
							callback.onResponse( object );
						} catch (JSONException e) {
							Toast.makeText(getBaseContext(), "Error connecting server", Toast.LENGTH_SHORT).show();
						}
					}
				},
				new Response.ErrorListener() {

                    // Network errors show a toast, and the splash remains with its status text.
                    @Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getBaseContext(), "Error connecting server", Toast.LENGTH_SHORT).show();
					}
				}) {

            @Override
			protected Map<String, String> getParams() {
				Map<String,String> params = new HashMap<String, String>();
				params.put(hashIdKey,hashId);
				return params;
			}

            @Override
			public Request.Priority getPriority() {
				return Request.Priority.HIGH;
			}
		};

		// A 0 ms timeout and a retry count of -1 mean Volley sends the request once and never
		// retries; with its default HTTP stack a 0 timeout also means no time limit.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy( 0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ));
		// This tag must match the cancelAll("TAG") calls in onBackPressed and onStop, or those
		// calls cancel nothing.
		jsonRequest.setTag( "TAG" );
		requestQueue.add( jsonRequest );
	}

	public boolean isDatabaseEmpty() {
		checkDb = checkDbHelper.getWritableDatabase();

		boolean databaseIsEmpty = true;
		// exists() yields 1 if the table has any row and 0 otherwise.
		Cursor cursor = checkDb.rawQuery("select exists(select 1 from userMangaSpanyol);", null);
		cursor.moveToFirst();
		int result = cursor.getInt(0);
		if (result == 1) {
			databaseIsEmpty = false;
		}
		cursor.close();
		checkDb.close();
		return databaseIsEmpty;
	}



	/**
	 * Reads the whole asset using available() as its size; returns null if it cannot be opened or
	 * read.
	 */
	public String readMangaJson() {
		String mangaJson = null;
		try {
			InputStream is = getAssets().open("manga_es.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			mangaJson = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return mangaJson;
	}

	/**
	 * Seeds the table from the bundled asset on first run, then restarts this activity, which now
	 * finds the table non-empty and syncs with the server.
	 */
	private class MangaSyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(final Void... params) {
			try {
				mangaWritableDb = mangaDbHelper.getWritableDatabase();
				// One transaction for the whole asset, so rows are committed together rather than
				// one by one.
				mangaWritableDb.beginTransaction();
				try {
				SQLiteStatement mangaIndexedQuery = mangaWritableDb.compileStatement(
						"INSERT OR REPLACE INTO userMangaSpanyol (ijudul,ihiddenkomik,igambar,ipengarang,iread,istatus,ipublished,igenre,isummary,ihiddenchapter,irilis) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

				String mangaJson = readMangaJson();

				JSONObject jsonObject = new JSONObject(mangaJson);
				JSONArray jsonArray = jsonObject.getJSONArray("komik");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject subArray = jsonArray.getJSONObject(i);

					final String judul = subArray.getString("judul");
					// Here the ihiddenkomik key column takes the icon_komik value.
					final String hiddenkomik = subArray.getString("icon_komik");
					final String judulImage = "https://i1.wp.com/elimangas.com/images/"+ subArray.getString("icon_komik") +".jpg?quality=40&fit=150,150";
					final String pengarang = subArray.getString("pengarang");
					final String readrev = subArray.getString("read");
					final String status = subArray.getString("status");
					final String published = subArray.getString("published");
					final String genre = subArray.getString("genre");
					final String ihiddenchapter = subArray.getString("hiddenNewChapter");
					final String irilis = subArray.getString("waktu");

					mangaIndexedQuery.bindString(1, judul.trim());
					mangaIndexedQuery.bindString(2, hiddenkomik);
					mangaIndexedQuery.bindString(3, judulImage.trim());
					mangaIndexedQuery.bindString(4, pengarang.trim());
					mangaIndexedQuery.bindString(5, readrev.trim());
					mangaIndexedQuery.bindString(6, status.trim());
					mangaIndexedQuery.bindString(7, published.trim());
					mangaIndexedQuery.bindString(8, genre.trim());
					mangaIndexedQuery.bindString(9, "".trim());
					mangaIndexedQuery.bindString(10, ihiddenchapter.trim());
					mangaIndexedQuery.bindString(11, irilis.trim());
					mangaIndexedQuery.execute();
					mangaIndexedQuery.clearBindings();
				}

				mangaWritableDb.setTransactionSuccessful();
				} finally {
					mangaWritableDb.endTransaction();
					mangaWritableDb.close();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			// Restarting the same activity is what moves the flow from seeding to server sync.
			Intent mainActivity = new Intent(splash_manga_es.this, splash_manga_es.class);
			startActivity(mainActivity);
			finish();
		}
	}

	/**
	 * Reports true when an interface name contains "tun", "ppp" or "pptp", e.g. "tun0".
	 */
	public boolean hasVpn() {
	    String vpnType = "";
	    try {
	        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
	            if (networkInterface.isUp()) {
	                // vpnType keeps the name of the last interface that was up, so an interface
	                // that is down is tested against that earlier name.
	                vpnType = networkInterface.getName();
	            }
	            if (vpnType.contains("tun") || vpnType.contains("ppp") ||
	                    vpnType.contains("pptp")) {
	                return true;
	            }
	        }
	    } catch (SocketException e1) {
	        e1.printStackTrace();
	    }
	    return false;
	}


	public void clearRecommendations() {
        clearDb = recommendationDbHelper.getWritableDatabase();
        try {
			// A failed delete is ignored; the database is still closed.
			clearDb.execSQL("delete from userRekomendasiSpanyol");
		} catch (SQLException se) {
		}
        clearDb.close();
    }


	/**
	 * OTHERS
	 */
	@Override
    public void onBackPressed() {
		// pageState is 1 only once a server sync has started; back then cancels it and opens
		// aplikasi_lain.
		if(pageState == 1) {
			// Without a queue, back does nothing, not even finish.
			if (requestQueue == null) {
	            return;
	        }
	        requestQueue.cancelAll("TAG");
	        Intent contentIntent = new Intent(this, aplikasi_lain.class);
	        startActivity(contentIntent);
		}
        finish();
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_english);
		prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        hashId = prefs.getString("hashId", null);
		// Defaults to true when the preference has never been written.
		isPlugin = prefs.getBoolean("isPlugin", true);
		apiUrl = new ApiUrlProvider().decryptValueW(appContext.getPackageName());
        hashIdKey = new ApiUrlProvider().decryptValueN(appContext.getPackageName());

		recommendationDbHelper = new RecommendationSpanishDbHelper(this);

		existsDbHelper = new MangaSpanyolDbHelper(appContext);
		checkDbHelper = new MangaSpanyolDbHelper(appContext);
		userMangaDbHelper = new MangaSpanyolDbHelper(appContext);
		mangaDbHelper = new MangaSpanyolDbHelper(appContext);

		networkChecker = new ConnectionChecker(appContext);
    connected = networkChecker.isConnected();

    progressBar = (ProgressBar) findViewById(R.id.loading);
    statusText = (TextView) findViewById(R.id.textView1);

		if (isPlugin) {

			// With no connection the splash stays up with no message.
			if(!connected) return;
			if(!hasVpn()) {
				if(isDatabaseEmpty()) {
					statusText.setText("Fetching datas...");
			        new MangaSyncTask().execute();
				} else {
					statusText.setText("Checking updates...");
					pageState = 1;
					syncWithServer();
				}
			} else {
				Toast.makeText(getBaseContext(), "please disable your VPN", Toast.LENGTH_SHORT).show();
			}

		} else {
			Intent contentIntent = new Intent(this, aplikasi_lain.class);
			startActivity(contentIntent);
			finish();
			// Application context lets the toast outlive this finished activity.
			Toast.makeText(getApplicationContext(), "Install plugin for see all comics", Toast.LENGTH_LONG).show();


		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		// hasNewManga is set only inside the request callback, so requestQueue is non-null here.
		if (hasNewManga == 1) {
			requestQueue.cancelAll("TAG");
		}
	}

	@Override
	public void onDestroy() {
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}

}
