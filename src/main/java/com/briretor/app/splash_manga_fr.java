/*
 * A launch screen that fills a local SQLite table of French manga and then moves on. It picks one
 * path in onCreate from a stored plugin flag, a connectivity check, a VPN check and whether the
 * table is empty. If the table is empty, MangaSeedTask loads the bundled fr.json into it and
 * restarts this activity. Otherwise syncFromServer posts to the server, rewrites the
 * recommendation table, updates or inserts each returned comic, and opens MainFrench. The Volley
 * queue and the butuhUpdate and komikLoaded flags are shared with the lifecycle callbacks, which
 * cancel requests by their tag.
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
public class splash_manga_fr extends AppCompatActivity {
	ProgressBar progressBar;
		
	private ArrayList<String> judul = new ArrayList<String>();
    private ArrayList<String> pengarang = new ArrayList<String>();
    private ArrayList<String> status = new ArrayList<String>();
    private ArrayList<String> gambar = new ArrayList<String>();
    private ArrayList<String> summary = new ArrayList<String>();
    private ArrayList<String> iread = new ArrayList<String>();
    private ArrayList<String> published = new ArrayList<String>();    
    private ArrayList<String> hiddenComics = new ArrayList<String>();
    private ArrayList<String> rilis = new ArrayList<String>();    
    private ArrayList<String> genre = new ArrayList<String>();
    private ArrayList<String> hiddenNewChapter = new ArrayList<String>();
    private ArrayList<String> icon = new ArrayList<String>();

	com.android.volley.RequestQueue requestQueue;
	Context context = this;
	SharedPreferences prefs;
		
	/**
	 * Set to 1 only after a non-empty comic array from the server has been processed. onStop
	 * cancels tagged requests only in that case.
	 */
	int komikLoaded=0;
	TextView statusTeks;
    private MangaFrenchDbHelper seedHelper;
    private SQLiteDatabase seedDb;
	private MangaFrenchDbHelper mangaHelper;
	/**
	 * Set to 1 when onCreate takes the server path. onBackPressed then cancels requests and opens
	 * aplikasi_lain.
	 */
	int butuhUpdate=0;
	Context x = this;
    Boolean allowPlugin = false;    
    private SQLiteDatabase updateDb;
    private RekomendasiFrenchDbHelper rekomendasiHelper;
    private SQLiteDatabase rekomendasiInsert;
    private SQLiteDatabase rekomendasiClear;
    /**
     * Read from preferences key "isPlugin" with default true. It also decides whether some server
     * fields are Base64-decoded.
     */
    boolean usePlugin;
    private MangaFrenchDbHelper checkHelper;    
    private SQLiteDatabase checkDb;
    private JSONArray results = null; 
    final PrettyTime PrettyTime = new PrettyTime();
    ConnectionChecker connectionTest;
    private MangaFrenchDbHelper cekHelper;
    private SQLiteDatabase cekDb;
    boolean runOnce = false;
    
	//api
	com.android.volley.toolbox.StringRequest remoteFetch;
	/**
	 * Both serverUrl and headerKey come from ApiUrlProvider, keyed on the package name. hashId is
	 * read from preferences and may be null.
	 */
	String serverUrl;
	String headerKey;
	String hashId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_english);
	    prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);

	    headerKey = new ApiUrlProvider().decryptValueN(context.getPackageName());
		hashId = prefs.getString("hashId",null);
		usePlugin = prefs.getBoolean("isPlugin", true);
		serverUrl = new ApiUrlProvider().decryptValueX(context.getPackageName());
		rekomendasiHelper = new RekomendasiFrenchDbHelper(this);
		checkHelper = new MangaFrenchDbHelper(context);
	    mangaHelper = new MangaFrenchDbHelper(context);
	    cekHelper = new MangaFrenchDbHelper(context);
	    seedHelper = new MangaFrenchDbHelper(context);
		connectionTest = new ConnectionChecker(context);		
        allowPlugin=connectionTest.isConnected();
	    progressBar = (ProgressBar) findViewById(R.id.loading);
	    statusTeks = (TextView) findViewById(R.id.textView1);          
        // With the plugin flag off, the user goes to aplikasi_lain. With no connection, onCreate
        // returns early. With a VPN interface, only a toast is shown. Otherwise the empty check
        // picks seeding or syncing.
        if(usePlugin)
        {
			if(allowPlugin)
			{
				if(isVpnActive())
				{
				Toast.makeText(getBaseContext(), "please disable your VPN", Toast.LENGTH_SHORT).show();
				}else
				{
			    if(this.isDatabaseEmpty()){
			    	statusTeks.setText("Fetching datas...");
		            new MangaSeedTask().execute();
				}
				else
				{
					statusTeks.setText("Checking updates...");
					butuhUpdate=1;
					syncFromServer();
				}
				}
			}else
			{
				// The activity is not finished here, so the splash layout stays up with no request
				// started.
				return;
			}
		}else
		{
            startActivity(new Intent(splash_manga_fr.this, aplikasi_lain.class));
			finish();
			Toast.makeText(getApplicationContext(), "Install plugin for see all comics", Toast.LENGTH_LONG).show();
		}              
	}
	/**
	 * Returns the whole asset as a UTF-8 string, or null if opening or reading it throws an
	 * IOException.
	 */
	public String loadAssetJson() {
        String json = null;
        try {
            InputStream is = getAssets().open("fr.json");
            // The buffer is sized from available() and filled by a single read call.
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
     * Seeds the table from the asset off the main thread. The progress bar is shown before the
     * work and hidden after it.
     */
    private class MangaSeedTask extends AsyncTask<Void, Void, String> {       
        @Override
        protected void onPreExecute() {
            super.onPreExecute();                
            progressBar.setVisibility(android.view.View.VISIBLE);
        }
        @Override
        protected String doInBackground(Void... v) {       
            try {        
                            // All inserts run in one transaction, so they commit together. The
                            // finally block ends the transaction and closes the database even when
                            // parsing throws.
                            seedDb = seedHelper.getWritableDatabase();
                            seedDb.beginTransaction();
                            try {
                            // A row that conflicts with a unique constraint of the table is
                            // replaced rather than making the insert fail.
                            SQLiteStatement st = seedDb.compileStatement("INSERT OR REPLACE INTO userMangaFrench (ijudul,ihiddenkomik,igambar,ipengarang,iread,istatus,ipublished,igenre,isummary,ihiddenchapter,irilis) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                            JSONObject j = new JSONObject(loadAssetJson());
                            JSONArray komikArray = j.getJSONArray("komik");	
                            for (int i = 0; i < komikArray.length(); i++) {
                                JSONObject c = komikArray.getJSONObject(i); 
                                String judul = c.getString("judul");
                                String hiddenKomik = c.getString("icon_komik");
                                // The icon id is wrapped in a fixed image-host prefix and a .jpg
                                // suffix with size and quality query parameters.
                                String gambar = "https://i1.wp.com/img.example/images/"+ c.getString("icon_komik") +".jpg?quality=40&fit=150,150";
                                String pengarang = c.getString("pengarang");
                                String read = c.getString("read");
                                String status = c.getString("status");
                                String published = c.getString("published");
                                String genre = c.getString("genre");
                                // Seeded rows always get an empty summary.
                                String summary = "";
                                String newChapter = c.getString("hiddenNewChapter");
                                String waktu = c.getString("waktu");
                                
                            
                                // Bind indexes follow the column list above. Index 2 stores
                                // icon_komik untrimmed as ihiddenkomik, and index 11 stores waktu
                                // as irilis.
                                st.bindString(1, judul.trim());
                                st.bindString(2, hiddenKomik);
                                st.bindString(3, gambar.trim());
                                st.bindString(4, pengarang.trim());
                                st.bindString(5, read.trim());
                                st.bindString(6, status.trim());
                                st.bindString(7, published.trim());
                                st.bindString(8, genre.trim());
                                st.bindString(9, summary.trim());
                                st.bindString(10, newChapter.trim());
                                st.bindString(11, waktu.trim());							
                                st.execute();
                                // Clearing bindings lets the same compiled statement be reused for
                                // the next element.
                                st.clearBindings();                            
                            }	
                            // Reached only if every element parsed. A JSONException skips it, so
                            // endTransaction rolls back every insert from this run.
                            seedDb.setTransactionSuccessful();				
                            } finally {
                                seedDb.endTransaction();
                                seedDb.close();
                            }
                   
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;            
        }

        @Override
        protected void onPostExecute(String ii) {
	        super.onPostExecute(ii);
	    
			progressBar.setVisibility(android.view.View.GONE);
	        // A fresh instance re-runs onCreate. Once rows exist, it takes the update path instead
	        // of seeding.
	        Intent x = new Intent(splash_manga_fr.this, splash_manga_fr.class);
	    	startActivity(x);
	    	finish();				
        }
	} 
	// Base64-decodes the value only when the flag is set; otherwise returns it unchanged.
	public static String decodeBase64Field(String encoded, boolean usePlugin)
	{
	    // new String(data) uses the platform default charset. For example, "aGk=" yields "hi".
	    if(usePlugin)
	    {
	    try {
	    	byte[] data = Base64.decode(encoded.getBytes("UTF-8"), Base64.DEFAULT);
	        return new String(data);
	    } catch (UnsupportedEncodingException e) {
         return "";
        }
	    }else
		{
			return encoded;
		}
	}
	/**
	 * Builds a new request queue on each call and posts to serverUrl. A body that parses as JSON
	 * is passed to responseHandler on the main thread.
	 */
	public void fetchServerData(final splash.JsonResultCallback responseHandler)
	{
		requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(x);
		remoteFetch = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, serverUrl, new com.android.volley.Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
		try {
		    // A response that is not valid JSON never reaches responseHandler. It and a failed
		    // request both show an error toast instead.
		    final JSONObject result = new JSONObject(response);
			responseHandler.onResponse(result);
		} catch (JSONException ignored) {
			Toast.makeText(getBaseContext(), "Error connecting server", Toast.LENGTH_SHORT).show();
		}
		}
		}, new com.android.volley.Response.ErrorListener() {
		@Override
		public void onErrorResponse(com.android.volley.VolleyError error) {
			Toast.makeText(getBaseContext(), "Error connecting server", Toast.LENGTH_SHORT).show();
		}
		}) {

		@SuppressWarnings("deprecation")
		@Override
		protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<>();
		// The form body has exactly one parameter, named by headerKey, with hashId as its value.
		params.put(headerKey, hashId);
		return params;
		}

		@Override
		public com.android.volley.Request.Priority getPriority() {
		return com.android.volley.Request.Priority.HIGH;
		}
		};
		// The arguments are an initial timeout of 0 ms and a maximum of -1 retries. With a
		// negative retry count, DefaultRetryPolicy gives up after the first failure.
		remoteFetch.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(0, -1, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The tag lets onBackPressed and onStop cancel this request with cancelAll("TAG").
		remoteFetch.setTag("TAG");
		requestQueue.add(remoteFetch);
	}
	/**
	 * Sets the release time and chapter on every row whose id matches the trimmed id. Matching no
	 * row is not an error. The database is closed after each call.
	 */
	public void updateChapter(String hiddenKomik,String newChapter,String waktu)
    {
    	updateDb = mangaHelper.getWritableDatabase();
        String query = "UPDATE userMangaFrench SET irilis =?,ihiddenchapter=? WHERE ihiddenkomik=?";
        try{ updateDb.execSQL(query, new Object[]{waktu, newChapter, hiddenKomik.trim()}); }catch(SQLiteException ex)
        { Toast.makeText(getBaseContext(), hiddenKomik.trim()+" GAGAL Update", Toast.LENGTH_SHORT).show(); }
        updateDb.close();
    }
    /**
     * moveToFirst returns true when at least one row matches the trimmed id. An SQLException shows
     * a toast and the method returns false.
     */
    public boolean mangaExists(String hiddenKomikManga)
	{
        boolean checkComics=false;
		checkDb = checkHelper.getWritableDatabase();
        try {
	        Cursor q = checkDb.rawQuery("SELECT * FROM userMangaFrench WHERE ihiddenkomik=?", new String[]{hiddenKomikManga.trim()});
	        checkComics= q.moveToFirst();
	        q.close();
	        checkDb.close();
        } catch (SQLException ex)
        { Toast.makeText(getApplicationContext(),"SQL ERROR",Toast.LENGTH_LONG).show();}        
	    return checkComics;
	}
    /**
     * Parameter order differs from column order: terbit goes to ipublished and statusatributs to
     * istatus. Values are stored as given, and the result is always true.
     */
    public boolean insertManga(String judul,String hiddenKomik,String gambar,String pengarang,String readnumber,String terbit,String statusatributs,String genre,String hiddenBelakang,String tanggal)
    {
        SQLiteDatabase seedDb = mangaHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ijudul",judul);
        values.put("ihiddenkomik",hiddenKomik);
        values.put("igambar",gambar);
        values.put("ipengarang",pengarang);
        values.put("iread",readnumber);
        values.put("istatus",statusatributs);
        values.put("ipublished",terbit);
        values.put("igenre",genre);
        values.put("isummary","");
        values.put("ihiddenchapter",hiddenBelakang);
        values.put("irilis",tanggal);
        seedDb.insert("userMangaFrench", null, values);
        seedDb.close();
        return true;
    }
    /**
     * EXISTS returns one row holding 1 or 0. A 1 means at least one comic is stored, so the method
     * returns false.
     */
    public boolean isDatabaseEmpty()
    {
        cekDb = cekHelper.getWritableDatabase();
        boolean angka;        
        Cursor mCursor = cekDb.rawQuery("select exists(select 1 from userMangaFrench);",null);
        mCursor.moveToFirst();
        if(mCursor.getInt(0) == 1){angka=false;}else{angka=true;}
        mCursor.close();
        cekDb.close();
        return angka;        
    }
    /**
     * Recommendations are cleared before the response is parsed. A response missing the
     * recommendation key therefore leaves that table empty and shows the error toast without
     * navigating.
     */
    public void syncFromServer(){        
    fetchServerData(new splash.JsonResultCallback() {
    @Override
    public void onResponse(JSONObject result) {		
    clearRecommendations();
    try{            
	    JSONArray rekomendasi = result.getJSONArray(new RekomendasiNameMapper().resolveKey(context.getPackageName()));
	    rekomendasiInsert = rekomendasiHelper.getWritableDatabase();        
        // Unlike an exclusive transaction, a non-exclusive one lets other connections keep reading
        // while the batch is written.
        rekomendasiInsert.beginTransactionNonExclusive();
        // REPLACE swaps out any row that conflicts on a unique constraint instead of failing.
        SQLiteStatement st = rekomendasiInsert.compileStatement("REPLACE INTO userRekomendasiFrench (ikategori,ihidden) VALUES (?,?)");
        for(int i = 0; i < rekomendasi.length();i++)
        {
            String recItem = rekomendasi.getString(i);
            String[] recData;
            // split takes a regex, so the pipe is escaped. For example, "action|abc" becomes
            // ikategori "action" and ihidden "abc". An entry without a pipe is skipped.
            recData=recItem.split("\\|");
            if (recData.length < 2) continue;
            st.bindString(1,recData[0].trim());
            st.bindString(2,recData[1].trim());
            st.execute();
            st.clearBindings();
        }			
        rekomendasiInsert.setTransactionSuccessful();				
        rekomendasiInsert.endTransaction();
        rekomendasiInsert.close();
        //terusan komik update
        JSONArray komik = result.getJSONArray("komik");
        // An empty array skips the loop and leaves komikLoaded at 0, but MainFrench is still
        // opened below.
        if(komik.length()>0)
        {			
            for(int i = 0; i < komik.length();i++)
            {
                JSONObject jsonObj = komik.getJSONObject(i);
                // Only the id, title and icon id pass through decodeBase64Field. The other fields
                // are stored exactly as received.
                String nKomik = decodeBase64Field(jsonObj.getString("hidden_komik"),usePlugin);
                String nWaktu = jsonObj.getString("waktu");
                String nNewChapter = jsonObj.getString("new_chapter");					
                String nJudul = decodeBase64Field(jsonObj.getString("judul"),usePlugin);
                String nIcon = "https://i1.wp.com/img.example/images/"+decodeBase64Field(jsonObj.getString("icon_komik"),usePlugin)+".jpg?quality=40&fit=150,150";
                String nPengarang = jsonObj.getString("pengarang");
                String nStatus = jsonObj.getString("status");
                String nPublised = jsonObj.getString("published");
                String nGenre = jsonObj.getString("genre");
                String nRead = jsonObj.getString("read");					
                // Existing comics only get their chapter and time refreshed. New ones are inserted
                // with the untrimmed decoded id and the untrimmed chapter and time.
                if(mangaExists(nKomik.trim()))
                {
                    updateChapter(nKomik.trim(),nNewChapter.trim(),nWaktu.trim());					
                }else
                {
                    insertManga(nJudul,nKomik,nIcon,nPengarang,nRead,nPublised,nStatus,nGenre,nNewChapter,nWaktu);
                }	
            }	
            komikLoaded=1;	
        }
	    // finish() removes the splash from the back stack, so Back from MainFrench does not return
	    // here.
	    Intent main = new Intent(splash_manga_fr.this, MainFrench.class);				   	
	    startActivity(main); 
        finish();
      }catch(JSONException exceptions){Toast.makeText(getBaseContext(), "Error connecting server", Toast.LENGTH_SHORT).show();}	  
     }
    });
    }
	// Reports a VPN when an active interface looks like a tunnel (tun, ppp, pptp).
	public boolean isVpnActive() {
	    // Names are matched by substring, so names such as "tun0" or "ppp0" count. A
	    // SocketException is logged and the method reports no VPN.
	    String iface = "";
	    try {
	        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
	            if (networkInterface.isUp())
	                iface = networkInterface.getName();
	            if (iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
	               return true;
	            }
	        }
	    }  catch (SocketException e1) {
	            e1.printStackTrace();
	    }
	    
	    return false;
	}	
    /**
     * Deletes every recommendation row. An SQLException is ignored, and the database is closed
     * either way.
     */
    public void clearRecommendations()
    {
    	rekomendasiClear = rekomendasiHelper.getWritableDatabase();
		try{
    		rekomendasiClear.execSQL("delete from userRekomendasiFrench");
    	}catch(SQLException e){}
        rekomendasiClear.close();        
    }
	/**
	 * Back while updating cancels tagged requests and opens aplikasi_lain. If the queue was never
	 * created, the press is ignored and the activity stays. Outside the update path, the activity
	 * just finishes.
	 */
	@Override
	public void onBackPressed() {
		if(butuhUpdate == 1){
		if(requestQueue == null)
			return;
		requestQueue.cancelAll(("TAG"));
	    Intent animemenu = new Intent(splash_manga_fr.this, aplikasi_lain.class);
	    startActivity(animemenu);
        }
		finish();
		return;
	}
   @Override
   public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop(); 
        // Requests are cancelled here only after comics were loaded. Before that, leaving the
        // screen lets a pending sync keep running.
        if(komikLoaded == 1)
        {  	
			requestQueue .cancelAll("TAG");
        }
    }

    @Override
    public void onDestroy() {
        // The queue is null when no server request was made in this instance.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
