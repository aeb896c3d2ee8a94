/*
 * A splash screen that fills or refreshes the local English manga table before opening the main
 * screen. onCreate reads the preference flags, derives the server URL and parameter name from the
 * package name, then checks connectivity and network interfaces. If the manga table is empty,
 * MangaSyncTask bulk-loads the bundled asset in one transaction and restarts this activity, so the
 * next start takes the update path. The update path posts to the server through Volley, rebuilds
 * the recommendation table, updates or inserts each returned comic, then opens MainEnglish. Each
 * database helper method opens and closes its own handle per call, and the checkingUpdates and
 * syncDone flags steer back-press and onStop behaviour.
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

@SuppressLint("NewApi")
public class splashenglish extends AppCompatActivity
{
	
	/**
	 * Name of the single POST parameter sent to the server, paired with hashId as its value; both
	 * are set in onCreate before any request is built.
	 */
	String headerKey;
	ConnectionChecker connectionChecker;
	ProgressBar progressBar;
	TextView statusText;
	SharedPreferences prefs;
	String serverUrl,hashId;
	/**
	 * Set to 1 only after a non-empty comic array has been processed; onStop then cancels requests
	 * tagged "TAG".
	 */
	int syncDone=0;
	/**
	 * Set to 1 when onCreate takes the update path; onBackPressed then cancels the request and
	 * redirects instead of just finishing.
	 */
	int checkingUpdates=0;
	RequestQueue requestQueue;
	StringRequest jsonRequest;
	private RekomendasiEnglishDbHelper recommendationHelper;
    /**
     * Separate helper instances back lookup, existence check, insert/update and bulk seeding; each
     * method that uses one opens a database and closes it before returning.
     */
    private MangaEnglishDbHelper syncHelper,lookupHelper,existenceHelper,mangaHelper;
	private SQLiteDatabase syncDb,lookupDb,existenceDb,updateDb,recommendationWriteDb,recommendationDb;
	private JSONArray cachedArray = null;
	private ArrayList<String> stringList1 = new ArrayList<String>();
	private ArrayList<String> stringList2 = new ArrayList<String>();
	private ArrayList<String> stringList3 = new ArrayList<String>();
	private ArrayList<String> stringList4 = new ArrayList<String>();
	private ArrayList<String> stringList5 = new ArrayList<String>();
	private ArrayList<String> stringList6 = new ArrayList<String>();
	private ArrayList<String> stringList7 = new ArrayList<String>();
	private ArrayList<String> stringList8 = new ArrayList<String>();
	private ArrayList<String> stringList9 = new ArrayList<String>();
	private ArrayList<String> stringList10 = new ArrayList<String>();
	private ArrayList<String> stringList11 = new ArrayList<String>();
	private ArrayList<String> stringList12 = new ArrayList<String>();
	Boolean isOnline = false;
	Context context = this;
	boolean flag = false;
	boolean isPluginEnabled;
	Context appContext = this;
	final PrettyTime timeFormatter = new PrettyTime();
	
	/**
	 * In decode mode the input is Base64-decoded with DEFAULT flags and rebuilt with the platform
	 * default charset, returning "" if UTF-8 is unsupported; otherwise the input is returned
	 * unchanged. Base64.decode throws IllegalArgumentException on malformed input, and that is not
	 * caught here.
	 */
	public static String decodeIfEncoded(String string, boolean shouldDecode) {
        String decodedString = "";

		if (shouldDecode) {
			try {
				byte[] decodedBytes = Base64.decode(string.getBytes("UTF-8"), Base64.DEFAULT);
				decodedString = new String(decodedBytes);
			} catch (UnsupportedEncodingException e) {
			}
		} else {
			decodedString = string;
		}

		return decodedString;
	}
	
	/**
	 * Sizes the buffer from available() and fills it with a single read, then decodes it only when
	 * isPluginEnabled is true, so that flag has to be loaded first. Returns null on IOException,
	 * which MangaSyncTask turns into a rollback.
	 */
	public String readDatasJson() {
		String json = null;
		try {
			InputStream is = this.getAssets().open("datas.json");

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			String Content = decodeIfEncoded(new String(buffer, "UTF-8"),isPluginEnabled);
			json = Content;
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}
	
	/**
	 * Posts to serverUrl and hands the parsed object to the callback. Both a JSON parse failure
	 * and a network error only show a toast, so the callback never runs and the splash stays on
	 * screen.
	 */
	public void fetchJsonData( final splash.JsonResultCallback callback ) {
        jsonRequest = new StringRequest(Request.Method.POST, serverUrl, new Response.Listener<String>() {
				@Override
				public void onResponse( String json ) {
					try {
						JSONObject jsonObject = new JSONObject(json);
                        callback.onResponse(jsonObject);
					} catch ( JSONException e ) {
						Toast.makeText(getBaseContext(), "Error connecting server", Toast.LENGTH_SHORT).show();

					}
				}
		}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse( VolleyError volleyError ) {
					Toast.makeText(getBaseContext(), "Error connecting server", Toast.LENGTH_SHORT).show();


				}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String>  headers = new HashMap<String, String> ();
				// The form body carries exactly one entry; hashId is null when the "hashId"
				// preference is missing.
				headers.put(headerKey, hashId);
				return headers;
			}
			@Override 
			public Request.Priority getPriority() {

				return Request.Priority.HIGH;

			}
		};

		// A zero initial timeout with a negative retry count means the request is sent once and
		// never retried.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    	// The tag lets onBackPressed and onStop drop this request with cancelAll("TAG").
    	jsonRequest.setTag("TAG");
        requestQueue.add(jsonRequest);
  	}
	
	/**
	 * Overwrites irilis and ihiddenchapter on every row whose key matches the trimmed hiddenKomik.
	 * A SQLiteException shows a toast, and the handle is closed in both cases.
	 */
	public void updateChapter(String hiddenKomik,String last,String irilis){
                updateDb=mangaHelper.getWritableDatabase();
                String SQL = "UPDATE userMangaEnglish SET irilis = ?, ihiddenchapter = ? WHERE ihiddenkomik = ?";

                try {
					updateDb.execSQL(SQL, new Object[]{irilis, last, hiddenKomik.trim()});
                } catch (SQLiteException e) {

                    Toast.makeText(getBaseContext(), hiddenKomik.trim()+" GAGAL Update", Toast.LENGTH_SHORT).show();

                }

                updateDb.close();

        }

    /**
     * Returns true when at least one row has the trimmed key. On SQLException it shows a toast and
     * returns false.
     */
    public boolean isMangaSaved(String hiddenKomik){

		    lookupDb=lookupHelper.getWritableDatabase();

        	boolean mangaSaved=false;

            try {

				Cursor cursor=lookupDb.rawQuery("SELECT * FROM userMangaEnglish WHERE ihiddenkomik=?",new String[]{hiddenKomik.trim()});
				mangaSaved=cursor.moveToFirst();
				cursor.close();
				lookupDb.close();

			} catch (SQLException e) {
				Toast.makeText(getApplicationContext(), "SQL ERROR", Toast.LENGTH_LONG).show();
			}

            return mangaSaved;
    }
	
	/**
	 * Writes one full row, always storing an empty isummary; syncFromServer passes "" for view.
	 * The result is always true, so callers cannot tell from it whether insert added a row.
	 */
	public boolean insertManga(String judul,String hiddenKomik,String gambar,String pengarang,String view,String published,String status,String genre,String name,String irilis){

            SQLiteDatabase database = mangaHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("ijudul", judul);
            values.put("ihiddenkomik", hiddenKomik);
            values.put("igambar", gambar);
            values.put("ipengarang", pengarang);
            values.put("iread", view);
            values.put("istatus", status);
            values.put("ipublished", published);
            values.put("igenre", genre);
			values.put("isummary", "");
			values.put("ihiddenchapter", name);
            values.put("irilis", irilis);
            database.insert("userMangaEnglish", null, values);
            database.close();
            return true;
    }
	
	public boolean isDatabaseEmpty(){

		existenceDb=existenceHelper.getWritableDatabase();
		// EXISTS yields 1 when the table has any row and 0 otherwise, so the table counts as empty
		// whenever the value is not 1.
		Cursor cursor=existenceDb.rawQuery("select exists(select 1 from userMangaEnglish);", null);
		cursor.moveToFirst();
		boolean isEmpty=cursor.getInt(0) != 1;
		cursor.close();
		existenceDb.close();

		return isEmpty;


	}
	
	/**
	 * Runs only inside the server callback. It clears recommendations, refills them from the
	 * package-specific array, reconciles each comic with the local table, and opens MainEnglish. A
	 * JSONException at any step shows a toast and stays on the splash, possibly with the
	 * recommendation table already cleared.
	 */
	public void syncFromServer(){


        fetchJsonData(new splash.JsonResultCallback() {
                @Override
                public void onResponse(JSONObject data) {

					clearRecommendations();

                    try {

						RekomendasiNameMapper rekomendasiNameMapper=new RekomendasiNameMapper();
                        // The recommendation array's key is chosen by the mapper from this app's
                        // package name.
                        JSONArray array=data.getJSONArray(rekomendasiNameMapper.resolveKey(appContext.getPackageName()));

						recommendationDb=recommendationHelper.getWritableDatabase();
						// All recommendation rows go in under one transaction; REPLACE overwrites
						// a row that conflicts on a unique key.
						recommendationDb.beginTransactionNonExclusive();
						SQLiteStatement stmt = recommendationDb.compileStatement("REPLACE INTO userRekomendasiEnglish (ikategori,ihidden) VALUES (?,?)");
						for (int i = 0; i < array.length(); i++) {


							// Each entry has the form "category|hidden": "a|b" stores ikategori
							// "a" and ihidden "b". Entries without a pipe are skipped, and any
							// parts after the second are ignored.
							String[] splited = array.getString(i).split("\\|");
							if (splited.length < 2)
								continue;

							stmt.bindString(1, splited[0].trim());
							stmt.bindString(2, splited[1].trim());

							stmt.execute();
							stmt.clearBindings();

						}

						recommendationDb.setTransactionSuccessful();
						recommendationDb.endTransaction();
						recommendationDb.close();

						JSONArray jsonArray=data.getJSONArray("komik");

						if(jsonArray.length()>0){

							for(int i=0;i< jsonArray.length();i++){

								JSONObject object=jsonArray.getJSONObject(i);

								// Title, key and icon may arrive Base64-encoded and are decoded
								// under the same flag as the asset file.
								String hiddenKomik=decodeIfEncoded(object.getString("hidden_komik"),isPluginEnabled);
								String irilis=object.getString("waktu");
                                String last =object.getString("new_chapter");
                                String judul=decodeIfEncoded(object.getString("judul"),isPluginEnabled);
                                String gambar=decodeIfEncoded(object.getString("icon_komik"),isPluginEnabled);
                                String pengarang=object.getString("pengarang");
								String status=object.getString("status");
                                String published=object.getString("published");
                                String genre=object.getString("genre");
                                
                                // Hyphens become underscores and whitespace is trimmed, so
                                // "one-piece " becomes "one_piece", matching the keys written when
                                // seeding from the asset.
                                boolean mangaSaved=isMangaSaved(hiddenKomik.replace("-","_").trim());
                                
								// A known comic only gets its chapter and release time refreshed;
								// an unknown one is inserted in full with an empty read count.
								if(mangaSaved==true){

									updateChapter(hiddenKomik.replace("-","_").trim(),last.trim(),irilis.trim());

								}else{

                                    insertManga(judul,hiddenKomik.replace("-","_").trim(),gambar,pengarang,"",published,status,genre,last,irilis);

								}



							}

							syncDone=1;

						}

						// MainEnglish opens even when the comic array is empty; only syncDone
						// depends on there being items.
						Intent intent = new Intent(splashenglish.this, MainEnglish.class);
						startActivity(intent);
						finish();


                        }catch (JSONException e) {
						Toast.makeText(getBaseContext(), "Error connecting server", Toast.LENGTH_SHORT).show();

                    }

                }
            });
        	
	}
	
	/**
	 * Scans every interface, keeping in iface the name of the most recent interface that is up.
	 * The check runs on each pass, so a down interface is tested against the previous up name. A
	 * name containing "tun", "ppp" or "pptp", such as "tun0", yields true; a SocketException
	 * leaves the result false.
	 */
	public boolean isVpnActive(){
		boolean isVpn = false;
		String iface = "";
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (networkInterface.isUp())
					iface = networkInterface.getName();
				if (iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
					isVpn = true;
				}
			}
		} catch (SocketException e1) {
			e1.printStackTrace();
		}
		
		return isVpn;
		
	}
	
	public void clearRecommendations(){

		recommendationWriteDb=recommendationHelper.getWritableDatabase();
		try{
			// Deletes every recommendation row; an SQLException is swallowed and the handle is
			// still closed.
			recommendationWriteDb.execSQL("delete from userRekomendasiEnglish");

		}catch(SQLException e){
		}
		recommendationWriteDb.close();

	}
	
	@Override
	public void onBackPressed() {

		// On the update path the pending request is cancelled and aplikasi_lain opened before
		// finishing. If the queue is null, the method returns without finishing at all.
		if(checkingUpdates==1) {

			if(requestQueue == null)
				return;

			requestQueue.cancelAll("TAG");

			startActivity(new Intent(this, aplikasi_lain.class));

		}

		finish();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, so this line stays first.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash_english);
		
		prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
		// Defaults to true, and the same flag controls Base64 decoding of the asset and of server
		// fields.
		isPluginEnabled=prefs.getBoolean("isPlugin", true);
		hashId=prefs.getString("hashId", null);
		
		// Both the endpoint and the parameter name are derived from the package name.
		serverUrl=new ApiUrlProvider().decryptValueG(appContext.getPackageName());
		headerKey=new ApiUrlProvider().decryptValueN(appContext.getPackageName());
		
		requestQueue = Volley.newRequestQueue(appContext);
		recommendationHelper = new RekomendasiEnglishDbHelper(this);
		lookupHelper = new MangaEnglishDbHelper(appContext);
		existenceHelper = new MangaEnglishDbHelper(appContext);
		mangaHelper = new MangaEnglishDbHelper(appContext);
        syncHelper = new MangaEnglishDbHelper(appContext);
		
		connectionChecker = new ConnectionChecker(appContext);
		isOnline = connectionChecker.isConnected();
		
		progressBar = (ProgressBar)findViewById(R.id.loading);
		statusText = (TextView)findViewById(R.id.textView1);
		
		// Without the plugin the user is sent to aplikasi_lain and no data is loaded.
		if (!isPluginEnabled) {
        	startActivity(new Intent(this, aplikasi_lain.class));
			finish();
        	Toast.makeText(getApplicationContext(), "Install plugin for see all comics", Toast.LENGTH_LONG).show();

		} else {
			// Offline or with a matching interface, onCreate returns early and the splash stays
			// with no work running.
			if(!isOnline)
				return;

			if(isVpnActive()) {
				Toast.makeText(getBaseContext(), "please disable your VPN", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// First run seeds from the bundled asset; later runs ask the server for updates.
			if(isDatabaseEmpty()) {
				
				statusText.setText("Fetching datas...");

                new MangaSyncTask().execute();

			}else{
				
				statusText.setText("Checking updates...");
				checkingUpdates=1;
				syncFromServer();
				
			}

		}


	}

	@Override
	public void onResume(){
	    super.onResume();


	}
	
	@Override
	public void onStop(){

	    super.onStop();

		// Tagged requests are cancelled on stop only after a sync has completed.
		if(syncDone==1)
	    	requestQueue.cancelAll("TAG");


	}

	@Override
	public void onDestroy() {
		if (requestQueue != null) {
			// Stops the queue's dispatcher threads so no callback reaches the destroyed activity.
			requestQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * doInBackground seeds the table on a worker thread, and onPostExecute runs onLoadFinished on
	 * the main thread.
	 */
	private class MangaSyncTask extends AsyncTask <Void ,Object, String >{


		@Override
		protected String doInBackground(Void... params) {
			return loadMangaInBackground();
		}

		@Override
		protected void onPreExecute(){
			super.onPreExecute();

			progressBar.setVisibility(View.VISIBLE);
		}


		@Override
		protected void onPostExecute(String data){
			onLoadFinished( data );
		}


		/**
		 * Restarts this activity and finishes the current one. When rows were written, the new
		 * instance finds the table non-empty and takes the update path.
		 */
		protected void onLoadFinished(String data){
			super.onPostExecute(data);
			progressBar.setVisibility(View.GONE);

			Intent intent = new Intent(splashenglish.this, splashenglish.class);
			startActivity(intent);
			finish();
		}


		/**
		 * Binds each asset entry to one INSERT OR REPLACE inside a single transaction. The finally
		 * block always ends the transaction and closes the handle, so a JSONException rolls back
		 * every row. The method always returns null.
		 */
		protected String loadMangaInBackground(){

			try {

                    syncDb=syncHelper.getWritableDatabase();
                    syncDb.beginTransaction();
                    try {
                    SQLiteStatement  stmt = syncDb.compileStatement("INSERT OR REPLACE INTO userMangaEnglish (ijudul,ihiddenkomik,igambar,ipengarang,iread,istatus,ipublished,igenre,isummary,ihiddenchapter,irilis) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
					String datas = readDatasJson();
					// A null read becomes a JSONException so it follows the same rollback-and-log
					// path as bad JSON.
					if (datas == null)
						throw new JSONException("datas.json could not be read");
					JSONObject json = new JSONObject(datas);
					JSONArray manga = json.getJSONArray("komik");
						
					for (int i = 0; i < manga.length(); i++) {

						JSONObject objects = manga.getJSONObject(i);
						String ijudul=objects.getString("judul");
						String ihiddenkomik=objects.getString("hidden_komik");
						String igambar=objects.getString("icon_komik");
						String ipengarang=objects.getString("pengarang");
						String iread=objects.getString("read");
						String istatus=objects.getString("status");
						String ipublished=objects.getString("published");
						String igenre=objects.getString("genre");
						String isummary=objects.getString("summary");
						String ihiddenchapter=objects.getString("new_chapter");
						String irilis=objects.getString("waktu");
						
						stmt.bindString(1,ijudul.trim());
						// Same hyphen-to-underscore and trim normalization as the update path, so
						// later lookups by key match these rows.
						stmt.bindString(2, ihiddenkomik.replace("-","_").trim());
						stmt.bindString(3, igambar.trim());
						stmt.bindString(4, ipengarang.trim());
						stmt.bindString(5, iread.trim());
						stmt.bindString(6, istatus.trim());
						stmt.bindString(7, ipublished.trim());
						stmt.bindString(8, igenre.trim());
						stmt.bindString(9, isummary.trim());
						stmt.bindString(10, ihiddenchapter.trim());
						stmt.bindString(11, irilis.trim());
						stmt.execute();
						stmt.clearBindings();
						
					}

                    syncDb.setTransactionSuccessful();
                    } finally {
                        syncDb.endTransaction();
                        syncDb.close();
                    }

				
			}catch(JSONException e){
				e.printStackTrace();
			}

			return null;

		}
	
	}
	
}
