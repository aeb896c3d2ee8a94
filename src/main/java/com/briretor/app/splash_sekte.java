/*
 * Runs a splash screen that brings the local manga table up to date and then opens MainSekte.
 * onCreate reads the shared prefs and picks a path: with the isPlugin flag false it goes straight
 * to aplikasi_lain; with no connection or a VPN-like interface it stays on the splash. On an empty
 * table LoadMangaFromJson bulk-loads the bundled sekte.json asset and restarts this activity.
 * Otherwise requestJsonResponse POSTs to the server, rewrites the recommendation table, and
 * updates or inserts each returned manga. Each data method opens and closes its own database
 * handle, and requests carry the tag "TAG" so back and stop can cancel them.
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
public class splash_sekte extends AppCompatActivity {


    /**
     * Set to 1 only after a non-empty "komik" array has been written; onStop cancels tagged
     * requests only when it is 1.
     */
    int syncedFlag = 0;
    /**
     * Set to 1 just before the update request is sent; onBackPressed then cancels the request and
     * routes to aplikasi_lain instead of only finishing.
     */
    int checkingUpdates = 0;

    private JSONArray cachedArray = null;
    private ArrayList<String> gn = new ArrayList<>();
    private ArrayList<String> jd = new ArrayList<>();
    private ArrayList<String> pg = new ArrayList<>();
    private ArrayList<String> gb = new ArrayList<>();
    private ArrayList<String> status = new ArrayList<>();
    private ArrayList<String> read = new ArrayList<>();
    private ArrayList<String> published = new ArrayList<>();
    private ArrayList<String> summ = new ArrayList<>();

    private ArrayList<String> hiddenchapter = new ArrayList<>();
    private ArrayList<String> irilis = new ArrayList<>();
    private ArrayList<String> hiddenkomik = new ArrayList<>();
    private ArrayList<String> timenow = new ArrayList<>();

    Boolean connected = false;
    ProgressBar progressBar;
    TextView txtView;
    Context context = this;
    boolean isLoaded = false;
    String hash;
    boolean isPlugin;
    SharedPreferences prefs;
    Context appctx = this;
    String packageKey;
    ConnectionChecker connectionChecker;
    final PrettyTime prettyTime = new PrettyTime();
    String api_url;


    RecommendationSekteDbHelper rekomendasidh;
    MangaSekteDbHelper dh3;
    MangaSekteDbHelper dh;
    MangaSekteDbHelper dh1;
    MangaSekteDbHelper dh4;
    StringRequest string_request;
    private SQLiteDatabase db_rekomendasi;
    private SQLiteDatabase db;
    private SQLiteDatabase db1;
    private SQLiteDatabase db3;
    private SQLiteDatabase db4;
    private SQLiteDatabase db_rekomendasi2;

    RequestQueue requestQueue;


    /**
     * When isBase64 is true, decodes the UTF-8 bytes of jrText as Base64 and builds the result
     * with the platform default charset; otherwise returns jrText unchanged. Malformed Base64
     * makes Base64.decode throw IllegalArgumentException, which is not caught here, and a null
     * jrText throws NullPointerException.
     */
    public static String decode(String jrText, boolean isBase64) {

        String rText;

        if (isBase64) {

            try {

                byte[] decode = Base64.decode(jrText.getBytes("UTF-8"), Base64.DEFAULT);
                rText = new String(decode);

            } catch (UnsupportedEncodingException e) {

                rText = "";

            }

        } else {

            rText = jrText;

        }

        return rText;

    }


    /**
     * Turns underscores into spaces, splits on single whitespace characters, uppercases each
     * word's first character and leaves the rest as is. Empty words from repeated spaces still get
     * their separator: "a__b" becomes "a  b", splits to ["a", "", "b"], and comes out as "A  B".
     * "one_PIECE" gives "One PIECE".
     */
    public static String toTitleCase(String input) {
        StringBuilder titleCase = new StringBuilder();
        input = input.replaceAll("_", " ");

        String[] words = input.split("\\s");
        for (int i = 0; i < words.length; i++) {
            if (i > 0) {
                titleCase.append(" ");
            }
            if (words[i].length() > 0) {
                titleCase.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].length() > 1 ? words[i].substring(1) : "");
            }
        }

        return titleCase.toString();
    }


    public String loadJSONFromAsset() {
        String json = null;
        try {
            // Sizes the buffer from available() and fills it with a single read, then decodes it
            // as UTF-8; an IOException from open or read returns null instead of the text.
            InputStream is = getAssets().open("sekte.json");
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
     * Builds a high-priority POST to api_url and adds it to requestQueue. Volley calls the
     * listeners on the main thread, so the callback can touch views and start activities directly.
     */
    public void requestLatestUpdatesData(final splash.JsonResultCallback callback) {

        string_request = new StringRequest(
                Request.Method.POST,
                api_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Only a body that parses as a JSON object reaches the callback. A
                            // parse failure, like a network error, shows a toast and leaves the
                            // splash screen showing.
                            JSONObject jsresponse = new JSONObject(response);
                            callback.onResponse(jsresponse);
                        } catch (JSONException ex) {
                            Toast.makeText(getBaseContext(), "Error connecting server", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Toast.makeText(getBaseContext(), "Error connecting server", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // getParams supplies the POST form body: a single field named by packageKey whose
                // value is hash, both set in onCreate before any request.
                Map<String, String> headers = new HashMap<>();
                headers.put(packageKey, hash);
                return headers;
            }

            @Override
            public Request.Priority getPriority() {
                return Request.Priority.HIGH;
            }
        };
        // Timeout 0 and max retries -1 leave no retry attempt, so a failed POST is never resent
        // and only reaches the error listener.
        string_request.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag is what lets onBackPressed and onStop cancel this request with cancelAll("TAG").
        string_request.setTag("TAG");
        requestQueue.add(string_request);

    }


    /**
     * Changes only irilis and ihiddenchapter on rows whose ihiddenkomik equals the trimmed key,
     * leaving every other column as stored. The bind order differs from the parameter order:
     * irilis, then hiddenchapter, then the key. On SQLiteException a toast names the key and the
     * handle is still closed.
     */
    public void updateLatestUpdatedMangas(String hiddenkomik, String hiddenchapter, String irilis) {
        String updateBatch;
        db4 = dh3.getWritableDatabase();
        updateBatch = "UPDATE userMangaSekte SET irilis =?,ihiddenchapter=? WHERE ihiddenkomik=?";
        try {
            db4.execSQL(updateBatch, new Object[]{irilis, hiddenchapter, hiddenkomik.trim()});
        } catch (SQLiteException e) {
            Toast.makeText(getBaseContext(),
                    hiddenkomik.trim() + " GAGAL Update",
                    Toast.LENGTH_SHORT).show();
        }
        db4.close();
    }

    /**
     * Returns true when at least one row matches the trimmed key, via moveToFirst on the result.
     * On SQLException a toast is shown and false is returned, so the caller takes the insert path.
     */
    public boolean checkIfMangaExist(String hiddenkomik) {
        db3 = dh.getWritableDatabase();
        Cursor res = null;
        boolean hasObject = false;
        try {
            res = db3.rawQuery("SELECT * FROM userMangaSekte WHERE ihiddenkomik=?",
                    new String[]{hiddenkomik.trim()});
            hasObject = res.moveToFirst();
            res.close();
            db3.close();
        } catch (SQLException e) {
            Toast.makeText(getApplicationContext(), "SQL ERROR",
                    Toast.LENGTH_LONG).show();
        }
        return hasObject;
    }


    /**
     * Writes one full row with isummary set to an empty string. The result of insert is not
     * checked, and the method returns true whatever insert reports.
     */
    public boolean insertDataMangaSekte(
            String judul,
            String hiddenkomik,
            String gambar,
            String pengarang,
            String read,
            String published,
            String status,
            String genre,
            String hiddenChapter,
            String waktu) {
        SQLiteDatabase writableDb = dh3.getWritableDatabase();
        ContentValues cv2 = new ContentValues();
        cv2.put("ijudul", judul);
        cv2.put("ihiddenkomik", hiddenkomik);
        cv2.put("igambar", gambar);
        cv2.put("ipengarang", pengarang);
        cv2.put("iread", read);
        cv2.put("istatus", status);
        cv2.put("ipublished", published);
        cv2.put("igenre", genre);
        cv2.put("isummary", "");
        cv2.put("ihiddenchapter", hiddenChapter);
        cv2.put("irilis", waktu);
        writableDb.insert("userMangaSekte", null, cv2);
        writableDb.close();
        return true;
    }

    public boolean checkIfDatabaseIsEmpty() {
        db1 = dh1.getWritableDatabase();
        // EXISTS yields 1 when the table has any row and 0 otherwise; the method returns the
        // negation, so true means the table is empty.
        Cursor cursor = db1.rawQuery(
                "select exists(select 1 from userMangaSekte);", null);
        cursor.moveToFirst();
        boolean available = cursor.getInt(0) == 1;
        cursor.close();
        db1.close();
        return !available;
    }

    public void requestJsonResponse() {
        // The callback first empties the recommendation table, then parses, so a response without
        // the recommendation key leaves that table empty and shows the error toast. The
        // recommendation rows are committed before "komik" is read, so they stay even if the manga
        // part fails.
        requestLatestUpdatesData(new splash.JsonResultCallback() {
            @Override
            public void onResponse(JSONObject result) {
                clearRecommendationData();
                try {
                    // The array's key comes from RekomendasiNameMapper.resolveKey applied to the
                    // package name.
                    JSONArray rekomendasi_arry=result.getJSONArray(new RekomendasiNameMapper().resolveKey(getPackageName()));
                    db_rekomendasi = rekomendasidh.getWritableDatabase();
                    // Wrapping every REPLACE in one transaction commits the recommendation list as
                    // a single write instead of one commit per row.
                    db_rekomendasi.beginTransactionNonExclusive();
                    SQLiteStatement insert_rekomendasi = db_rekomendasi.compileStatement("REPLACE INTO userRekomendasiSekte (ikategori,ihidden) VALUES (?,?)");
                    // each entry is "category|id"
                    for(int i=0;i<rekomendasi_arry.length();i++){
                        String rekomendasiEntry=rekomendasi_arry.getString(i);
                        // An entry without "|" gives a one-element array and is skipped.
                        String[] rekomendasi_keyk =rekomendasiEntry.split("\\|");
                        if (rekomendasi_keyk.length < 2) continue;
                        // Only the first two parts are used, each trimmed: "action | 42" binds
                        // "action" and "42", and "a|b|c" binds "a" and "b".
                        insert_rekomendasi.bindString(1, rekomendasi_keyk[0].trim());
                        insert_rekomendasi.bindString(2, rekomendasi_keyk[1].trim());
                        insert_rekomendasi.execute();
                        // Clearing the bindings lets the same compiled statement be reused for the
                        // next entry.
                        insert_rekomendasi.clearBindings();
                    }
                    db_rekomendasi.setTransactionSuccessful();
                    db_rekomendasi.endTransaction();
                    db_rekomendasi.close();

                    JSONArray jArray = result.getJSONArray("komik");
                    if (jArray.length() > 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            // Only hidden_komik, judul and icon_komik pass through decode, and
                            // only when isPlugin is true; the other fields are stored as received.
                            JSONObject jsonObject = jArray.getJSONObject(i);
                            String ihiddenkomik = decode(jsonObject.getString("hidden_komik"), isPlugin);
                            String irilis = jsonObject.getString("waktu");
                            String ihiddenchapter = jsonObject.getString("new_chapter");
                            String ijudul = decode(jsonObject.getString("judul"), isPlugin);
                            String igambar = decode(jsonObject.getString("icon_komik"), isPlugin);
                            String ipengarang = jsonObject.getString("pengarang");
                            String istatus = jsonObject.getString("status");
                            String ipublished = jsonObject.getString("published");
                            String igenre = jsonObject.getString("genre");
                            String iread = jsonObject.getString("read");
                            // An existing manga gets only its new chapter and time refreshed; a
                            // new one is inserted with all fields. Each check and write opens and
                            // closes its own handle.
                            if (checkIfMangaExist(ihiddenkomik.trim())) {
                                updateLatestUpdatedMangas(
                                        ihiddenkomik.trim(),
                                        ihiddenchapter.trim(),
                                        irilis.trim()
                                );
                            } else {
                                insertDataMangaSekte(
                                        ijudul,
                                        ihiddenkomik,
                                        igambar,
                                        ipengarang,
                                        iread,
                                        ipublished,
                                        istatus,
                                        igenre,
                                        ihiddenchapter,
                                        irilis);
                            }
                        }
                        syncedFlag = 1;
                    }
                    // Any response that parses reaches MainSekte, even when "komik" is empty and
                    // syncedFlag stays 0. A JSONException, such as a missing "komik" key, shows
                    // the toast and leaves the splash on screen.
                    Intent intent1 = new Intent(splash_sekte.this, MainSekte.class);
                    startActivity(intent1);
                    finish();
                } catch (JSONException e) {
                    Toast.makeText(getBaseContext(), "Error connecting server", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    /**
     * Records the name of each interface that reports up and returns true once that recorded name
     * contains "tun", "ppp" or "pptp". No match, or a SocketException while listing interfaces,
     * gives false.
     */
    public boolean isVpnUsed() {
        String iface = "";
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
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
     * Removes every recommendation row before the new list is written. An SQLException is
     * swallowed, so old rows can remain and are then overwritten by REPLACE.
     */
    public void clearRecommendationData() {
        db_rekomendasi2 = rekomendasidh.getWritableDatabase();
        try {
            db_rekomendasi2.execSQL("delete from userRekomendasiSekte");
        } catch (SQLException e) {}
        db_rekomendasi2.close();
    }




    @Override
    public void onBackPressed() {
        // Outside the update check, back just finishes. During it, pending requests are cancelled
        // so no callback starts MainSekte after the user has left, and aplikasi_lain opens
        // instead.
        if (checkingUpdates == 1) {
            if (requestQueue==null) {
                return;
            }
            requestQueue.cancelAll("TAG");
            Intent intent2 = new Intent(this, aplikasi_lain.class);
            startActivity(intent2);
        }
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_english);

        // packageKey and api_url both come from ApiUrlProvider applied to the package name;
        // getParams and the request URL use them, so they must be set before any request.
        packageKey = new ApiUrlProvider().decryptValueN(appctx.getPackageName());


        prefs = getSharedPreferences("getmaids", MODE_PRIVATE);
        // hashId may be absent, in which case hash is null and is sent as that field's value.
        hash = prefs.getString("hashId", null);

        // isPlugin defaults to true when the key is absent; splashawal writes true on every
        // launch.
        isPlugin = prefs.getBoolean("isPlugin", true);
        api_url = new ApiUrlProvider().decryptValueB(appctx.getPackageName());

        requestQueue = Volley.newRequestQueue(appctx);
        rekomendasidh=new RecommendationSekteDbHelper(this);

        dh3 = new MangaSekteDbHelper(appctx);
        dh1 = new MangaSekteDbHelper(appctx);
        dh = new MangaSekteDbHelper(appctx);

        dh4 = new MangaSekteDbHelper(appctx);
        connectionChecker = new ConnectionChecker(appctx);
        connected = connectionChecker.isConnected();

        progressBar = (ProgressBar) findViewById(R.id.loading);
        txtView = (TextView) findViewById(R.id.textView1);
        if (isPlugin) {
            // With no connection the method returns here and nothing retries, so the splash stays
            // until the user leaves.
            if (!connected) {
                return;
            }
            if(!isVpnUsed()){
                // An empty table means a first run: the asset load runs, and the restarted
                // activity then finds rows and takes the update path.
                if (checkIfDatabaseIsEmpty()) {
                    txtView.setText("Fetching datas...");
                    new LoadMangaFromJson().execute();
                } else {
                    txtView.setText("Checking updates...");
                    checkingUpdates = 1;
                    requestJsonResponse();
                }

            }else{
            Toast.makeText(getBaseContext(), "please disable your VPN", Toast.LENGTH_SHORT).show();

            }
        } else {
            Intent intent1 = new Intent(this, aplikasi_lain.class);
            startActivity(intent1);
            finish();
            Toast.makeText(getApplicationContext(), "Install plugin for see all comics",
                    Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onStop() {
        super.onStop();
        // Before a sync has been written, a pending request keeps running while the activity is
        // stopped, so its result can still be stored.
        if (syncedFlag==1){
            requestQueue.cancelAll("TAG");

        }
    }

    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            // Stopping the queue halts its dispatcher threads once the activity is gone.
            requestQueue.stop();
        }
        super.onDestroy();
    }



    /**
     * Bulk-loads the bundled catalogue on a background thread in one transaction, replacing rows
     * that conflict under the table's constraints. onPreExecute shows the progress bar and
     * onPostExecute hides it and restarts the activity.
     */
    private class LoadMangaFromJson extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... path) {
            JSONObject jsonObject;
            String injudul = null;
            try {
                db = dh4.getWritableDatabase();
                db.beginTransaction();
                try {
                SQLiteStatement insertkomik = db.compileStatement("INSERT OR REPLACE INTO userMangaSekte (" +
                        "ijudul," +
                        "ihiddenkomik," +
                        "igambar," +
                        "ipengarang," +
                        "iread," +
                        "istatus," +
                        "ipublished," +
                        "igenre," +
                        "isummary," +
                        "ihiddenchapter,irilis)" +
                        " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                jsonObject = new JSONObject(loadJSONFromAsset());
                JSONArray jsonArray = jsonObject.getJSONArray("komik");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // The display title swaps "-" for spaces and then goes through toTitleCase:
                    // "one-piece_x" becomes "one piece_x" and then "One Piece X". The raw judul is
                    // kept as ihiddenkomik.
                    injudul = toTitleCase(obj.getString("judul").replace("-", " "));
                    String ijudulhid = obj.getString("judul");
                    String igambar = obj.getString("icon_komik");
                    String ipengarang = obj.getString("pengarang");
                    String iread = obj.getString("read");
                    String istatus = obj.getString("status");
                    String ipublished = obj.getString("published");
                    String igenre = obj.getString("genre");
                    String ihiddenchapter = obj.getString("hiddenNewChapter");
                    String irilis = obj.getString("waktu");

                    insertkomik.bindString(1, injudul.trim());
                    insertkomik.bindString(2, ijudulhid);
                    insertkomik.bindString(3, igambar.trim());
                    insertkomik.bindString(4, ipengarang.trim());
                    insertkomik.bindString(5, iread.trim());
                    insertkomik.bindString(6, istatus.trim());
                    insertkomik.bindString(7, ipublished.trim());
                    insertkomik.bindString(8, igenre.trim());
                    insertkomik.bindString(9, "".trim());
                    insertkomik.bindString(10, ihiddenchapter.trim());
                    insertkomik.bindString(11, irilis.trim());
                    insertkomik.execute();
                    insertkomik.clearBindings();
                }
                // Success is marked only after every row is bound. If a JSONException leaves the
                // loop early, the finally block ends the transaction unmarked, which rolls back
                // all rows, and the catch returns null.
                db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    db.close();
                }
                return null;
            } catch (JSONException e1) {
                e1.printStackTrace();
                return null;
            }
        }

        protected void onPostExecute(String jsonData) {
            super.onPostExecute(jsonData);
            progressBar.setVisibility(View.GONE);
            // Restarting this same activity reruns onCreate, which now finds a filled table and
            // checks the server for updates.
            Intent it = new Intent(splash_sekte.this, splash_sekte.class);
            startActivity(it);
            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

    }

}
