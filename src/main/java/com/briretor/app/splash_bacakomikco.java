/*
 * Splash activity that fills or refreshes a local manga table and a recommendation table, then
 * moves on to the main screen. onCreate reads the stored preferences and builds the request queue
 * and database helpers. With the plugin flag off it opens aplikasi_lain. With the flag on,
 * permission granted and no VPN-like interface up, it seeds from a bundled JSON asset through
 * FetchMangaTask when the manga table is empty, and otherwise calls runJSON. runJSON posts through
 * getJsonObject, rewrites the recommendation table, then updates or inserts each manga via
 * CheckExist, UpdateManga and insertManga before opening MainBacakomikco.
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
@SuppressWarnings("deprecation")
public class splash_bacakomikco extends AppCompatActivity {
	/**
	 * Backs the recommendation table; runJSON fills it and DeleteRekomendasi empties it.
	 */
	private RekomendasiBacakomikcoDbHelper rekomendasiHelper;
	private SQLiteDatabase db;
	/**
	 * Separate helper instances created in onCreate: mdb serves UpdateManga and insertManga, cek
	 * serves only isDBNull.
	 */
	private MangaBacakomikcoDbHelper mdb ,cek;
	private SQLiteDatabase dbselect;
	private SQLiteDatabase dbDelete;
	TextView textShow;
	RequestQueue requestQueue;
	/**
	 * Set to 1 only after runJSON has handled a non-empty komik array; onStop then cancels
	 * requests tagged "TAG".
	 */
	int updated = 0;
    StringRequest jsonObjectRequest;
	/**
	 * Read from preferences in onCreate and sent as the value of the POST parameter named by
	 * apiKey; it is null if it was never stored.
	 */
	String hashId;
	SharedPreferences prefs;
	/**
	 * Defaults to true; it gates both the whole startup flow in onCreate and whether server fields
	 * are Base64-decoded.
	 */
	boolean isPlugin;
	String apiKey;
	private JSONArray jsarray = null;
	private ArrayList<String> genreName = new ArrayList<String>();
	private ArrayList<String> chapterId = new ArrayList<String>();
	private ArrayList<String> dateTerbit = new ArrayList<String>();
	private ArrayList<String> allName = new ArrayList<String>();
	private ArrayList<String> allDesc = new ArrayList<String>();
	private ArrayList<String> newGenreMenu = new ArrayList<String>();
	private ArrayList<String> allName1 = new ArrayList<String>();
	private ArrayList<String> allThum = new ArrayList<String>();
	private ArrayList<String> allAuth = new ArrayList<String>();
	private ArrayList<String> allView = new ArrayList<String>();
	private ArrayList<String> allStat = new ArrayList<String>();
	private ArrayList<String> allPublish = new ArrayList<String>();

	private SQLiteDatabase dbh;

	Context context = splash_bacakomikco.this;
	boolean spinnerTouched = false;
	Context ctx = splash_bacakomikco.this;
	final PrettyTime pt = new PrettyTime();

    private MangaBacakomikcoDbHelper existsHelper;
    private SQLiteDatabase dbs;
	
	/**
	 * When isPlugin is true the text is Base64-decoded with DEFAULT flags and rebuilt with the
	 * platform charset; when false it comes back unchanged. An UnsupportedEncodingException yields
	 * an empty string, while an IllegalArgumentException from Base64.decode on malformed input
	 * reaches the caller.
	 */
	public static String decodeBase64(String text,boolean isPlugin)
	{
		byte[] data;
		if(isPlugin){
			try {
				data = Base64.decode(text.getBytes("UTF-8"), Base64.DEFAULT);

				text = new String(data);
			} catch (UnsupportedEncodingException e) {
				text = "";
			}
		}
		return text;
	}
	
	 /**
	  * Underscores become spaces, then the text is split on each single whitespace character, and
	  * each token gets an upper-case first letter with the rest untouched. For example "one_piece"
	  * gives "One Piece", and "a  b" splits into "a", "", "b", so the empty token keeps the double
	  * space: "A  B".
	  */
	 public static String toTitleCase(String givenString) {
	        String[] arr = givenString.replaceAll("_"," ").split("\\s");
	        StringBuilder sb = new StringBuilder();
	        for (int i = 0; i < arr.length; i++) {
	            if (i > 0) sb.append(" ");
	            if (0 < arr[i].length()){
				sb.append(Character.toUpperCase(arr[i].charAt(0)));
			    if (1 < arr[i].length()) sb.append(arr[i].substring(1));
			    }
	        }
	        return sb.toString();
	      }
	
	 /**
	  * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. On
	  * IOException it returns null, which FetchMangaTask hands straight to the JSONObject
	  * constructor.
	  */
	 public String loadJsonFromAssets() {
         String json = null;
         try {
             InputStream is = getAssets().open("bacakomikco.json");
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
      * Posts a single form parameter, apiKey mapped to hashId, to serverUrl at HIGH priority. A
      * successful body is parsed into a JSONObject and passed to the callback. A network error
      * shows the same toast as a malformed body, and in both cases the callback never runs, so the
      * splash screen stays put.
      */
     public void getJsonObject(final splash.JsonResultCallback jsonResponse) {
     	jsonObjectRequest = new StringRequest(Request.Method.POST, serverUrl, new Response.Listener<String>() {
             @Override
             public void onResponse(String response) {
                 try {
                     JSONObject object = new JSONObject(response);
                     jsonResponse.onResponse(object);
                 } catch (JSONException e) {
                     // a malformed response is reported to the user
                     Toast.makeText(getBaseContext(), "Error connecting server",
                             Toast.LENGTH_SHORT).show();
                 }
             }
         }, new Response.ErrorListener() {
             @Override
             public void onErrorResponse(VolleyError error) {
                 Toast.makeText(getBaseContext(), "Error connecting server",
                         Toast.LENGTH_SHORT).show();
                 }
             }) {
             @Override
             protected Map<String, String> getParams() {

                 HashMap<String, String> params1 = new HashMap<String, String>();
                 params1.put(apiKey, hashId);

                 return params1;

             }

             @Override
             public Request.Priority getPriority() {
                 return Request.Priority.HIGH;
             }

         };
         jsonObjectRequest
                 .setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
         // onBackPressed and onStop cancel by this same tag, so all three must change together.
         jsonObjectRequest.setTag("TAG");
         requestQueue.add(jsonObjectRequest);
     }
     
     public void UpdateManga(String hiddenKomik,String newChapter,String releaseTime) {
 		// Uses its own writable database from mdb and closes it after the catch, so the close
 		// happens whether or not the update failed.
 		dbh = mdb.getWritableDatabase();
 		String fin="";

 		String selectQuery = "UPDATE userMangaBacakomikco SET irilis = ?,ihiddenchapter = ? " +
 				"WHERE ihiddenkomik = ?";

 		try {
 			// Binding order matters: irilis takes releaseTime, ihiddenchapter takes newChapter, and the WHERE
 			// key takes the trimmed hiddenKomik. runJSON passes (link, lastChapt, releaseTime), so newChapter
 			// carries the latest chapter and releaseTime the release time.
 			dbh.execSQL(selectQuery, new Object[]{releaseTime, newChapter, hiddenKomik.trim()});
 		} catch (SQLiteException e) {
 			fin = "GAGAL Update";
 			Toast.makeText(getBaseContext(), hiddenKomik.trim()+" "+fin,
 					Toast.LENGTH_SHORT).show();
 		}
 		dbh.close();
 	}
     
     /**
      * Returns true when at least one row matches the trimmed key, because moveToFirst is false on
      * an empty cursor. On SQLException it shows a toast and returns false, which makes runJSON
      * insert instead of update.
      */
     public boolean CheckExist(String hiddenKomik) {
 		boolean check = false;
 		dbs = existsHelper.getWritableDatabase();
 		try {
 			Cursor cur = dbs
 					.rawQuery(
 							"SELECT * FROM userMangaBacakomikco WHERE ihiddenkomik = ?",
 							new String[]{hiddenKomik.trim()});
 			check = cur.moveToFirst();
 			cur.close();
 			dbs.close();
 		} catch (SQLException e) {
 			Toast.makeText(getApplicationContext(),
 					"SQL ERROR", Toast.LENGTH_LONG).show();
 		}
 		return check;
 	}
     
     /**
      * Arguments are positional: pb goes to ipublished and st to istatus, matching runJSON passing
      * date_added before status. isummary is always empty, and the result of db.insert is ignored,
      * so this returns true even when the insert fails.
      */
     public boolean insertManga(String judul, String link, String img,
 								String auth, String hit, String pb, String st, String gen,
                                 String lst,String date) {
 		SQLiteDatabase db;

 		db = mdb.getWritableDatabase();
 		ContentValues temp = new ContentValues();
 		temp.put("ijudul", judul);
 		temp.put("ihiddenkomik", link);
 		temp.put("igambar", img);
 		temp.put("ipengarang", auth);
 		temp.put("iread", hit);
 		temp.put("istatus", st);
 		temp.put("ipublished", pb);
 		temp.put("igenre", gen);
        temp.put("isummary", "");
        temp.put("ihiddenchapter", lst);
        temp.put("irilis", date);
 		db.insert("userMangaBacakomikco", null, temp);
 		db.close();
 		return true;
 	}
 	
 	/**
 	 * EXISTS yields exactly one row holding 1 or 0, so moveToFirst always lands on a row. The
 	 * result is true only when the table has no rows, and onCreate then picks asset seeding over a
 	 * server update.
 	 */
 	public boolean isDBNull()
    {
    	boolean var;
    
    	dbselect = cek.getWritableDatabase();
    	String selectQuery = "select exists(select 1 from userMangaBacakomikco);";
    	Cursor cur = dbselect.rawQuery(selectQuery, null);
    	cur.moveToFirst();
    	if (cur.getInt(0) == 1) var = false;
    	else var = true;
    	cur.close();
    	dbselect.close();
    	return var;
    }
    
    public void runJSON() {
    	getJsonObject(new splash.JsonResultCallback() {
            @Override
            public void onResponse(JSONObject resultJson) {
            	// Recommendations are wiped before the response is parsed, so a missing or
            	// malformed recommendation array leaves the table empty.
            	DeleteRekomendasi();
		try {
                            // The JSON key of the recommendation array comes from
                            // RekomendasiNameMapper for this package name.
                            String rekomendasiKey = new RekomendasiNameMapper().resolveKey(ctx.getPackageName());
			JSONArray jsarray = resultJson.getJSONArray(rekomendasiKey);
			db=rekomendasiHelper.getWritableDatabase();
			// All recommendation rows share one transaction. REPLACE lets a row that conflicts
			// with an existing unique key overwrite it instead of aborting the statement.
			db.beginTransactionNonExclusive();
			SQLiteStatement st=db.compileStatement(
					"REPLACE INTO userRekomendasiBacakomikco (ikategori,ihidden) VALUES (?,?)");
			for(int i=0;i<jsarray.length();i++) {
				// An entry without a '|' is skipped. The text before it becomes ikategori and the
				// text after it becomes ihidden, both trimmed. For example, "Action | x1" gives
				// "Action" and "x1".
				String[] split = jsarray.getString(i).split("\\|");
				if (split.length < 2) continue;
				st.bindString(1, split[0].trim());
				st.bindString(2, split[1].trim());
				st.execute();
				st.clearBindings();
			}
			
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
                        JSONArray komAr = resultJson.getJSONArray("komik");
						
						if(komAr.length()>0)
						{
                           for (int i = 0; i < komAr.length(); i++) {

							JSONObject data = komAr.getJSONObject(i);
                            // Only hidden_komik, judul and icon_komik go through decodeBase64; the
                            // other fields are stored exactly as received.
                            String link = decodeBase64(data.getString("hidden_komik"),isPlugin);
							String releaseTime = data.getString("waktu");
                            String lastChapt = data.getString("new_chapter");
                            String title = decodeBase64(data.getString("judul"),isPlugin);
                            String thumb = decodeBase64(data.getString("icon_komik"),isPlugin);
							String author = data.getString("pengarang");
							String status = data.getString("status");
							String date_added = data.getString("published");
							String all_genres = data.getString("genre");
                                  String view = data.getString("read");
                            // A manga already stored under the trimmed link gets only its latest
                            // chapter and release time refreshed. A new one is inserted with every
                            // field.
                            if(CheckExist(link.trim())) {
                               UpdateManga(link.trim(),lastChapt.trim(),releaseTime.trim());
                            } else {
                                insertManga(title,link,thumb,author,view,date_added,status,all_genres,
                                        lastChapt,releaseTime);
							}
                        }
                        updated = 1;
						}
			// Navigation happens whether or not the komik array had entries.
			Intent i = new Intent(splash_bacakomikco.this,MainBacakomikco.class);
			startActivity(i);
			finish();
		} catch (JSONException ex) {
            Toast.makeText(getBaseContext(), "Error connecting server",
                    Toast.LENGTH_SHORT).show();
                    }
            }

        });
    }

    ConnectionChecker chckSelf;
    Boolean hasPermission = false;
    private MangaBacakomikcoDbHelper seedHelper;
    private SQLiteDatabase dbF;
    String serverUrl;
    ProgressBar proBar;
	int isUpdate = 0;

    /**
     * Walks the network interfaces and returns true as soon as the name held in iface contains
     * "tun", "ppp" or "pptp". iface is reassigned only for interfaces that are up. A
     * SocketException is logged and the result is false.
     */
    public boolean isVPNConnected() {

        String iface = "";

        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp())
                    iface = networkInterface.getName();
                if ( iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
                    return true;
                }
            }
        } catch (SocketException e1) {
            e1.printStackTrace();
        }

        return false;
    }
	
	/**
	 * Seeds the empty manga table from the bundled asset off the main thread while the progress
	 * bar is shown.
	 */
	private class FetchMangaTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			proBar.setVisibility(ProgressBar.VISIBLE);
		}

		/**
		 * All rows go through one compiled statement inside a single transaction. The title column
		 * gets the title-cased judul with hyphens turned into spaces, while ihiddenkomik keeps the
		 * raw judul. For example "one-piece" stores title "One Piece" and key "one-piece".
		 */
		protected String doInBackground(Void... urls) {
            try {
                // Prepare the query for bulk insert.
                dbF = seedHelper.getWritableDatabase();

                dbF.beginTransaction();
                try {

                SQLiteStatement st = dbF.compileStatement("INSERT OR REPLACE INTO " +
                        "userMangaBacakomikco (ijudul,ihiddenkomik,igambar,ipengarang,iread," +
                        "istatus,ipublished," +
                        "igenre,isummary,ihiddenchapter,irilis) VALUES " +
                        "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

                JSONObject obj = new JSONObject(loadJsonFromAssets());

                JSONArray m_jArry = obj.getJSONArray("komik");

                for (int i = 0; i <m_jArry.length(); i++) {

                    JSONObject data = m_jArry.getJSONObject(i);

                    String title = toTitleCase(data.getString
                            ("judul").replace("-"," "));

                    String komikName = data.getString("judul");

                    String thumb = data.getString("icon_komik");

                    String author = data.getString("pengarang");

                    String view = data.getString("read");

                    String status = data.getString("status");

                    String date_added = data.getString("published");

                    String all_genres = data.getString("genre");

                    String lastChapt = data.getString("hiddenNewChapter");

                    String releaseTime = data.getString("waktu");

                    st.bindString(1, title.trim());
                    st.bindString(2, komikName);
                    st.bindString(3, thumb.trim());
                    st.bindString(4, author.trim());
                    st.bindString(5, view.trim());
                    st.bindString(6, status.trim());
                    st.bindString(7, date_added.trim());
                    st.bindString(8, all_genres.trim());
                    // isummary is always written as an empty string.
                    st.bindString(9, "".trim());
                    st.bindString(10, lastChapt.trim());
                    st.bindString(11, releaseTime.trim());
                    st.execute();
                    st.clearBindings();

                }
                // If a JSONException interrupts the loop, this line is skipped and endTransaction
                // rolls back every row inserted so far.
                dbF.setTransactionSuccessful();
                } finally {
                    // The finally block ends the transaction and closes the database whether or
                    // not parsing failed.
                    dbF.endTransaction();
                    dbF.close();
                }

            }  catch (JSONException ex) {
                // The exception is only logged, and the task still finishes through onPostExecute.
                ex.printStackTrace();
            }
			return null;
		}

		/**
		 * Restarts this activity. If seeding committed, the new onCreate finds rows and goes on to
		 * runJSON; if it rolled back, the table is still empty and seeding runs again.
		 */
		protected void onPostExecute(String urls) {
			super.onPostExecute(urls);
			proBar.setVisibility(ProgressBar.GONE);
            Intent i = new Intent(splash_bacakomikco.this,splash_bacakomikco.class);
            startActivity(i);
            finish();
		}
	}

    @Override
	public void onBackPressed() {
		// Only during the update flow are in-flight tagged requests cancelled and aplikasi_lain
		// opened. A null queue returns early without calling finish.
		if(isUpdate==1) {
			if (requestQueue == null) {
				return;
			}
			requestQueue.cancelAll("TAG");
			startActivity(new Intent(splash_bacakomikco.this,aplikasi_lain.class));
		}
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, so this call must stay
		// ahead of it.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_english);

		prefs = getSharedPreferences("getmaids", MODE_PRIVATE);
		hashId = prefs.getString("hashId", null);
		isPlugin = prefs.getBoolean("isPlugin", true);
        // The server URL and the POST parameter name both come from ApiUrlProvider keyed by the
        // package name.
        serverUrl = new ApiUrlProvider().decryptValueT(ctx.getPackageName());
        apiKey = new ApiUrlProvider().decryptValueN(ctx.getPackageName());
        requestQueue = Volley.newRequestQueue(ctx);
        rekomendasiHelper=new RekomendasiBacakomikcoDbHelper(this);
        existsHelper = new MangaBacakomikcoDbHelper(ctx);
        cek = new MangaBacakomikcoDbHelper(ctx);
        mdb  = new MangaBacakomikcoDbHelper(ctx);
        seedHelper = new MangaBacakomikcoDbHelper(ctx);

        chckSelf = new ConnectionChecker(ctx);

        hasPermission = chckSelf.isAllowed();

        proBar = (ProgressBar) findViewById(R.id.loading);
        textShow = (TextView) findViewById(R.id.textView1);



        // When hasPermission is false nothing else happens, and the splash stays on screen with no
        // message.
        if(isPlugin) {
            if (hasPermission) {
                // With a VPN-like interface up, only a toast is shown and no navigation follows.
                if (!isVPNConnected()) {
                    if (isDBNull()) {
                        textShow.setText("Fetching datas...");
                        new FetchMangaTask().execute();
                    } else {
						textShow.setText("Checking updates...");
						// Marks the update flow so that onBackPressed cancels pending requests and
						// redirects.
						isUpdate = 1;
                        runJSON();
                    }
                } else
                    Toast.makeText(getBaseContext(), "please disable your VPN",
                            Toast.LENGTH_SHORT).show();
            }
        } else {
			Intent i = new Intent(splash_bacakomikco.this,aplikasi_lain.class);
			startActivity(i);
			finish();
			// The toast uses the application context, so it still appears after this activity
			// finishes.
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
		// Tagged requests are cancelled on stop only once runJSON has set updated to 1.
		if(updated==1) {
			requestQueue.cancelAll("TAG");
		}
	}

	@Override
	public void onDestroy() {
		if (requestQueue != null) {
			// Stopping the queue on destroy halts its dispatchers. The null check covers the paths
			// where onCreate ended before creating the queue.
			requestQueue.stop();
		}
		super.onDestroy();
	}

    /**
     * Deletes every recommendation row. A SQLException is ignored and the database is still
     * closed.
     */
    public void DeleteRekomendasi() {
        dbDelete=rekomendasiHelper.getWritableDatabase();
        try {
            dbDelete.execSQL("delete from userRekomendasiBacakomikco");
        } catch (SQLException e) {
        }
        dbDelete.close();
    }
}
