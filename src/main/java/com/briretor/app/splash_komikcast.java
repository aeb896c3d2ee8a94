/*
 * Runs a splash screen that fills the local manga database and then opens another screen. On a
 * first launch, when the manga table is empty, ImportTask copies a bundled JSON asset into it and
 * then restarts this activity. On later launches, read() sends a Volley POST and uses the returned
 * JSON object in two ways: its recommendation array replaces the recommendation table, and its
 * "komik" entries update or insert manga rows before MainKc starts. When the "isPlugin" preference
 * is false, aplikasi_lain opens instead. Requests are tagged "TAG" so that onBackPressed and
 * onStop can cancel them.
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

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

@SuppressLint("NewApi")
public class splash_komikcast extends AppCompatActivity {
	com.android.volley.RequestQueue queue;
	String url;
	private SQLiteDatabase lb; 
	private SQLiteDatabase db;
  private SQLiteDatabase dbe;
  private SQLiteDatabase dbs;
  private SQLiteDatabase rekomDb;
	private SQLiteDatabase mDb;
	private MangaKcDbHelper mHelper;
  private MangaKcDbHelper aHelper;
  private MangaKcDbHelper bHelper;
  private MangaKcDbHelper cHelper;
  private RekomendasiKcDbHelper _iHelper;
	ProgressBar prog;
	TextView loadingt;
	boolean plugin;
	SharedPreferences prefs;
	String hashid;
	int aktif = 0;
	int up = 0;
	com.android.volley.toolbox.StringRequest jsObjRequest;
	private JSONArray resultSet = null;
	ConnectionChecker cek;

	private ArrayList<String> titlep = new ArrayList<String>();
	private ArrayList<String> hiddenkomikp = new ArrayList<String>();
  private ArrayList<String> imagep = new ArrayList<String>();
  private ArrayList<String> authorp = new ArrayList<String>();
  private ArrayList<String> statusp = new ArrayList<String>();
  private ArrayList<String> publishedp = new ArrayList<String>();
  private ArrayList<String> readp = new ArrayList<String>();
  private ArrayList<String> genrep = new ArrayList<String>();
  private ArrayList<String> chapterp = new ArrayList<String>();
  private ArrayList<String> updatehiddenchapter = new ArrayList<String>();
  private ArrayList<String> summaryp = new ArrayList<String>();
  private ArrayList<String> extram = new ArrayList<String>();

  String packageKey;
  Boolean connected = false;
  Context context = this;
  boolean awik = false;
	Context splashContext = this;
  final PrettyTime p = new PrettyTime();

  /**
   * When isEnable is true, the input is Base64-decoded and turned back into a String with the
   * platform default charset; otherwise it is returned unchanged. If UTF-8 is reported as
   * unsupported, the result is an empty string.
   */
  public static String decodeIf(String input, boolean isEnable){
    String result = input;
    if(isEnable){
      try {
        byte[] data = Base64.decode(input.getBytes("UTF-8"), Base64.DEFAULT);
        result = new String(data);
      }catch(UnsupportedEncodingException e){
        result = "";
      }
    }
    return result;

  }

	/**
	 * Reads the whole asset in a single read into a buffer sized by available(), then decodes it
	 * as UTF-8. Returns null if opening or reading fails.
	 */
	public String loadJSONFromAsset() {
		String json = null;
		try {
			InputStream is = getAssets().open("komikcast.json");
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
	 * Builds a POST StringRequest to url and parses a successful body as a JSONObject before
	 * passing it to callback. The retry policy passes an initial timeout of 0 ms and -1 retries to
	 * Volley.
	 */
	public void fetchKomikData(final splash.JsonResultCallback callback) {

		jsObjRequest = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {

					// A response that is not a JSON object is reported with a message instead of
					// running the callback.
					final JSONObject jsObj = new JSONObject(response);
					callback.onResponse(jsObj);

				} catch (JSONException e) {
					Toast.makeText(getBaseContext(), "Error connecting server", Toast.LENGTH_SHORT).show();
				}

			}
		}, new com.android.volley.Response.ErrorListener() {

			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				// request errors are reported with a message
				Toast.makeText(getBaseContext(), "Error connecting server", Toast.LENGTH_SHORT).show();
			}

		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// The single POST field is named by packageKey and carries hashid, which is null if the
				// preference was never stored.
				params.put(packageKey, hashid);
				return params;
			}

			@Override
			public com.android.volley.Request.Priority getPriority() {
				return com.android.volley.Request.Priority.HIGH;
			}
		};

		com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(0, -1, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		jsObjRequest.setRetryPolicy(policy);
		// The tag lets onBackPressed and onStop cancel this request through
		// queue.cancelAll("TAG").
		jsObjRequest.setTag("TAG");
		queue.add(jsObjRequest);

	}

	/**
	 * Returns true when at least one manga row has the trimmed key as ihiddenkomik. Each call
	 * opens the database from bHelper and closes it after the query.
	 */
	public boolean exists(String keyA) {

		lb = bHelper.getWritableDatabase();
		boolean check = false;
		try {
			Cursor q = lb.rawQuery("SELECT * FROM userMangaKc WHERE ihiddenkomik=?", new String[]{keyA.trim()});
		      check = q.moveToFirst();
		      q.close();
		      lb.close();
	    }
	      catch (SQLException ex) {
	        Toast.makeText(getApplicationContext(), "SQL ERROR", Toast.LENGTH_LONG).show();
	      }
		return check;
	}

	/**
	 * Changes only the release time (irilis) and chapter (ihiddenchapter) of rows matching the
	 * trimmed key. If the SQL fails, a toast naming the key is shown, and the database is closed
	 * either way.
	 */
	public void updatechapter(String keyA, String chapter, String release) {

    dbe = aHelper.getWritableDatabase();
    String updateQuery = "UPDATE userMangaKc SET irilis =?,"
            +"ihiddenchapter=?"
            +" WHERE ihiddenkomik=?";
    try {
      dbe.execSQL(updateQuery, new Object[]{release, chapter, keyA.trim()});

    }
    catch (SQLiteException ex)
    {
      Toast.makeText(getBaseContext(), keyA.trim() + " GAGAL Update", Toast.LENGTH_SHORT).show();
    }
    dbe.close();

  }

	/**
	 * Inserts one full manga row with an empty summary. The result is true without the insert's
	 * return value being checked.
	 */
	public boolean insertManga(String titles, String keyA, String gambar, String pengarang, String reads, String tanggal, String status, String genre, String hiddenchap, String rilis) {

    SQLiteDatabase dbm = aHelper.getWritableDatabase();
    ContentValues v = new ContentValues();
    v.put("ijudul", titles);
    v.put("ihiddenkomik", keyA);
    v.put("igambar", gambar);
    v.put("ipengarang", pengarang);
    v.put("iread", reads);
    v.put("istatus", status);
    v.put("ipublished", tanggal);
    v.put("igenre", genre);
    v.put("isummary", "");
    v.put("ihiddenchapter", hiddenchap);
    v.put("irilis", rilis);
    dbm.insert("userMangaKc", null, v);
    dbm.close();
		return true;
	}

	// true when the manga table has no rows yet
	public boolean isDataEmpty() {
		boolean empty = false;

		db = cHelper.getWritableDatabase();
		// The outer exists() yields 1 when any row is present and 0 otherwise, so 1 maps to "not
		// empty".
		Cursor qu = db.rawQuery("select exists(select 1 from userMangaKc);", null);

		qu.moveToFirst();
		empty = (qu.getInt(0) == 1 ? false : true);
		qu.close();
		db.close();

		return empty;
	}

	/**
	 * Works through the server response in a fixed order: first clear the recommendation table,
	 * then refill it, then merge the manga entries, then open MainKc. A JSONException at any step
	 * shows a toast and keeps this screen open; because dlt() runs first, the recommendations may
	 * already be cleared by then.
	 */
	public void read() {

		fetchKomikData(new splash.JsonResultCallback() {
			@Override
			public void onResponse(JSONObject result) {

				try {

          dlt();

          // The name of the recommendation array is resolved from the package name by
          // RekomendasiNameMapper.
          JSONArray rekoms = result.getJSONArray(new RekomendasiNameMapper().resolveKey(splashContext.getPackageName()));
          String q = "REPLACE INTO userRekomendasiKc (ikategori,ihidden) VALUES (?,?)";

          rekomDb = _iHelper.getWritableDatabase();
          // All recommendation rows go through one transaction and one compiled statement, which
          // is reused by clearing its bindings after each row.
          rekomDb.beginTransactionNonExclusive();
          SQLiteStatement stmt = rekomDb.compileStatement(q);
          for (int i = 0; i < rekoms.length(); i++) {
            String line = rekoms.getString(i);
            // Each entry holds a category and a hidden value split by '|', for example "a|b"
            // gives "a" and "b"; an entry without '|' is skipped.
            String[] rsp = line.split("\\|");
            if (rsp.length < 2) continue;

            stmt.bindString(1, rsp[0].trim());
            stmt.bindString(2, rsp[1].trim());
            stmt.execute();
            stmt.clearBindings();
          }
          rekomDb.setTransactionSuccessful();
          rekomDb.endTransaction();
          rekomDb.close();

					JSONArray m = result.getJSONArray("komik");

					if (m.length() > 0) {

						for (int i = 0; i < m.length(); i++) {

							String hiddenKomik, waktu, r, tt, im, ar, as, pb, gnr, rd;
							JSONObject c = m.getJSONObject(i);

							// Only the key, title and icon are passed through decodeIf. read() is
							// reached only when plugin is true, so these three values are
							// Base64-decoded here, while the other fields are stored as received.
							hiddenKomik = decodeIf(c.getString("hidden_komik"),plugin);
							waktu = c.getString("waktu");
							r = c.getString("new_chapter");
							tt = decodeIf(c.getString("judul"),plugin);
							im = decodeIf(c.getString("icon_komik"),plugin);
							ar = c.getString("pengarang");
							as = c.getString("status");
              pb = c.getString("published");
              gnr = c.getString("genre");
              rd = c.getString("read");
							// A known key gets only its chapter and release time refreshed; an
							// unknown key gets a full insert. The insert receives the untrimmed
							// key, while the existence check uses the trimmed one.
							if (exists(hiddenKomik.trim())) {
								updatechapter(hiddenKomik.trim(), r.trim(), waktu.trim());
							}
							else {
								insertManga(tt, hiddenKomik, im, ar, rd, pb,as, gnr,r, waktu);
							}


							}

              // Set only when the response holds at least one manga entry; onStop cancels tagged
              // requests only after this is set.
              aktif = 1;
						}

          Intent intent = new Intent(splash_komikcast.this,MainKc.class);

					startActivity(intent);
          finish();

				}
				catch (JSONException e) {
					Toast.makeText(getBaseContext(), "Error connecting server", Toast.LENGTH_SHORT).show();
				}

			}

		});

	}

	/**
	 * iFace keeps the name of the last interface that was up, so an interface that is down
	 * re-tests the previous name. For example, an up interface named "tun0" makes the result true
	 * and stops the loop. A SocketException leaves the result false.
	 */
	public boolean vpnCek() {
	    boolean vpnInUse = false;
	    String iFace = "";
	    try {
	        Enumeration<NetworkInterface> niList =     
	           NetworkInterface.getNetworkInterfaces();
	        for (NetworkInterface intf : Collections.list(niList)) {
	          if(intf.isUp())iFace = intf.getName();
	          if (iFace.contains("tun") || iFace.contains("ppp") || iFace.contains("pptp")) {
	            vpnInUse = true;
	            break;
	          }
	        }
	    } catch (SocketException e1) {
	        e1.printStackTrace();
	    }
	    return vpnInUse;
	}

/**
 * Removes every recommendation row before read() refills the table; an SQLException here is
 * ignored.
 */
public void dlt() {
  dbs = _iHelper.getWritableDatabase();
  try {
    dbs.execSQL("delete from userRekomendasiKc");
  }
  catch (SQLException ex) {
  }
  dbs.close();
}

@Override
public void onBackPressed() {
  // up is 1 only on the update-check path. There, pending tagged requests are cancelled and
  // aplikasi_lain opens; if the queue is null, the method returns without finishing.
  if (up == 1) {
    if (queue == null)
      return;
    queue.cancelAll("TAG");
    Intent intent2 = new Intent(splashContext, aplikasi_lain.class);
    startActivity(intent2);
  }
  finish();

}

	public void onCreate(Bundle b) {

		// Window features must be requested before setContentView.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(b);

		setContentView(R.layout.splash_english);

    // plugin defaults to true when the preference was never stored.
    prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
    hashid = prefs.getString("hashId", null);
    plugin = prefs.getBoolean("isPlugin",true);

    // The request URL and the POST field name are both derived from the package name by
    // ApiUrlProvider.
    url = new ApiUrlProvider().decryptValueK(splashContext.getPackageName());
    packageKey = new ApiUrlProvider().decryptValueN(splashContext.getPackageName());

		queue = com.android.volley.toolbox.Volley.newRequestQueue(splashContext);

    // Each database method opens and closes its own database through its own helper, so separate
    // helper instances are kept instead of one shared connection.
    _iHelper = new RekomendasiKcDbHelper(this);
    bHelper = new MangaKcDbHelper(splashContext);
    cHelper = new MangaKcDbHelper(splashContext);
    aHelper = new MangaKcDbHelper(splashContext);
    mHelper = new MangaKcDbHelper(splashContext);

    cek = new ConnectionChecker(splashContext);
    connected  = cek.isConnected();

    prog = (ProgressBar) findViewById(R.id.loading);
    loadingt = (TextView) findViewById(R.id.textView1);

		if( plugin) {
			// With no connection, or with a VPN interface detected, onCreate returns early and the
			// splash layout stays on screen with no request made.
			if (!connected) return;
			if (vpnCek()) {
				Toast.makeText(getBaseContext(), "please disable your VPN", Toast.LENGTH_SHORT).show();
				return;
			}

			// An empty table goes through the bundled import, which later restarts this activity;
			// otherwise up is set before read() so that Back cancels the running update request.
			if( isDataEmpty() ) {

        loadingt.setText("Fetching datas...");
        new ImportTask().execute();

			}
 			else {
        loadingt.setText("Checking updates...");
			  up = 1;
        read();
 			}
		}
		else {
  			// Without the plugin preference, this activity opens aplikasi_lain and finishes; the
  			// toast is shown after finish() is called.
  			Intent intent2 = new Intent(splash_komikcast.this, aplikasi_lain.class);
	 		startActivity(intent2);
	 		finish();
      Toast.makeText(getApplicationContext(), "Install plugin for see all comics", Toast.LENGTH_LONG).show();


		}

	}

	public void onResume() {
		super.onResume();

	}

	public void onStop() {
		super.onStop();
		// Pending requests are cancelled on stop only once read() has processed a non-empty manga
		// list.
		if (aktif == 1) {
			queue.cancelAll("TAG");
		}
	}

	@Override
	public void onDestroy() {
		// Stops the queue's dispatchers so that no request callback runs after the activity is
		// destroyed.
		if (queue != null) {
			queue.stop();
		}
		super.onDestroy();
	}

/**
 * Imports the bundled manga list off the main thread, showing the progress bar while it runs.
 */
private class ImportTask extends AsyncTask<Void, Void, String> {

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        prog.setVisibility(View.VISIBLE);
    }

    @Override
    protected String doInBackground(Void... params) {

        try {
            mDb = mHelper.getWritableDatabase();
            mDb.beginTransaction();
            try {
            // INSERT OR REPLACE lets a row in the asset replace an existing row when they conflict
            // on a constraint of userMangaKc.
            SQLiteStatement stmt = mDb.compileStatement("INSERT OR REPLACE INTO userMangaKc (ijudul,ihiddenkomik,igambar,ipengarang,iread,istatus,ipublished,igenre,isummary,ihiddenchapter,irilis) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
              JSONObject obj = new JSONObject(loadJSONFromAsset());
              JSONArray m = obj.getJSONArray("komik");
              for (int i = 0; i < m.length(); i++) {

                  String hiddenKomik, waktu, r, tt, im, ar, as, pb, gnr, rd;
                  JSONObject c = m.getJSONObject(i);

                  tt = c.getString("judul");
                  // The key is built from the title, not read from the asset. For example, "One
                  // Piece" becomes "one-piece" (spaces turned into hyphens, then lowercased), and
                  // unlike the other values it is not trimmed.
                  hiddenKomik = c.getString("judul").replace(" ","-").toLowerCase();
                  im = c.getString("icon_komik");
                  ar = c.getString("pengarang");
                  rd = c.getString("read");
                  as = c.getString("status");
                  pb = c.getString("published");
                  gnr = c.getString("genre");
                  r = c.getString("hiddenNewChapter");
                  waktu = c.getString("waktu");
                  stmt.bindString(1, tt.trim());
                  stmt.bindString(2, hiddenKomik);
                  stmt.bindString(3, im.trim());
                  stmt.bindString(4, ar.trim());
                  stmt.bindString(5, rd.trim());
                  stmt.bindString(6, as.trim());
                  stmt.bindString(7, pb.trim());
                  stmt.bindString(8, gnr.trim());
                  stmt.bindString(9, "".trim());
                  stmt.bindString(10, r.trim());
                  stmt.bindString(11, waktu.trim());

                  stmt.execute();
                  stmt.clearBindings();

              }
            // The transaction is committed only when every entry was bound and executed. The
            // finally block ends the transaction and closes the database even when parsing throws,
            // and the JSONException is then caught outside.
            mDb.setTransactionSuccessful();
            } finally {
                mDb.endTransaction();
                mDb.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        prog.setVisibility(View.GONE);
        // Restarts this activity instead of opening MainKc. If the import stored rows,
        // isDataEmpty() is false on the new start, so, when plugin is set and a connection is
        // present, the fresh instance runs the server update through read().
        Intent intent = new Intent(splash_komikcast.this,splash_komikcast.class);

        startActivity(intent);
        finish();
    }

}
}
