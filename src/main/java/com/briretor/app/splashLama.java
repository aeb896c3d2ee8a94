/*
 * Splash activity that, once there is a connection and no VPN-like interface, downloads one JSON
 * document with Volley and uses it to replace the contents of two local SQLite tables and to store
 * flags and ad strings in the "getmaids" preferences. It then opens Main and finishes. Control
 * runs from onCreate to fetchData, which passes a callback to requestData; requestData queues the
 * GET, and the callback does all parsing and writing on success. Without a connection, a dialog
 * offers the reading-history screens, system settings or exit. The loading and inserted fields,
 * and the "TAG" request tag, tie the lifecycle methods to the request in flight.
 */
package com.briretor.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class splashLama extends AppCompatActivity{

    /**
     * Created in onCreate and stopped in onDestroy; the request is tagged "TAG", so
     * cancelAll("TAG") in the error listener, onBackPressed and onStop affects it.
     */
    RequestQueue mRequestQueue;
    Boolean connected = false;
    ConnectionDetector cd;
    JsonObjectRequest request;
    boolean loaded;
    boolean finished;
    /**
     * Becomes 1 only after a non-empty manga list has been written and marked successful; onStop
     * checks it.
     */
    int inserted = 0;
    private JSONArray result = null;
    /**
     * Field initializers run at construction, before onCreate, so this already holds the activity
     * when Volley and FirebaseAnalytics are created from it.
     */
    Context context = this;
    /**
     * Set to 1 when fetchData starts; onBackPressed acts only then, so after the VPN toast
     * (loading still 0) back presses do nothing.
     */
    int loading;
    ProgressBar progres;
    TextView loadingtxt;
    String url, downloadX, dialogUpdateBody;
    String exit_status, exit_status_text_title, exit_status_text_image, exit_status_text_button, exit_status_text_link;
    String ads_info;
    String aplikasi, aplikasitext, updatetext, updatetitle;
    String iklan_chapter, iklan_chapter_link, iklan_tampil, iklan_image, iklan_url, iklan_tipe;
    String download_1, download_2, download_3;
    boolean inter_detail;
    SharedPreferences pengaturan;
    /**
     * Read from "isPlugin" with a default of true and passed to decodeName for every title key, so
     * it decides whether keys are Base64-decoded.
     */
    boolean logged;
    Context appContext;
    private MangaDbHelperIndonesia db;
    private RekomendasiDbHelper db2;
    private MangaDbHelperIndonesia db3;
    private SQLiteDatabase myWriteableDatabase2;
    private SQLiteDatabase myWriteableDatabase3;
    private SQLiteDatabase myWriteableDatabase4;
    private SQLiteDatabase myWriteableDatabase5;
    private MangaDbHelperIndonesia komikdb;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String BANNER_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    private String rewardPref = "reward_briretor";

    /**
     * Walks every network interface, keeping in iface the name of the last one found up, and
     * returns true as soon as that name contains "tun", "ppp" or "pptp". For example, an up
     * interface "tun0" returns true at once. The match is on substrings, not exact names.
     */
    public boolean isVpnActive(){
        try {
            String iface = "";
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (intf.isUp())
                    iface = intf.getName();
                if (iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
                    // The VPN is up
                    return true;
                }
            }
        } catch (SocketException e1) {
            // A failure to list interfaces is only logged, and the method then reports no VPN.
            e1.printStackTrace();
        }
        return false;
    }

    private Boolean Reward_Briretor = true;
    String myPrefs;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView, or the call fails.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mRequestQueue = Volley.newRequestQueue(context);
        appContext = this;
        cd = new ConnectionDetector(this);
        // Connectivity is checked only once, here; nothing re-checks it later.
        connected = cd.isConnected();
        db = new MangaDbHelperIndonesia(this);
        db2 = new RekomendasiDbHelper(this);
        // db, db3 and komikdb are three separate helpers of the same class; db3 is used for
        // clearing the manga table and db for filling it.
        db3 = new MangaDbHelperIndonesia(this);
        komikdb = new MangaDbHelperIndonesia(this);
        progres = findViewById(R.id.loading);
        loadingtxt = findViewById(R.id.textView1);
        loadingtxt.setText("Fetching datas...");
        pengaturan = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        logged  = pengaturan.getBoolean("isPlugin", true);
        myPrefs = pengaturan.getString("mangacan_splash", null);
        url = "https://content-host.example/official/2020/sample.php";

        if (connected) {

            // With a VPN-like interface there is only a toast: no request is sent and the splash
            // stays open.
            if (isVpnActive()) {

                Toast.makeText(getBaseContext(), "Dont use VPN", Toast.LENGTH_SHORT).show();

            } else {

                fetchData();
            }
        } else {
            // The item positions 0 to 3 are the case labels in the switch below.
            final CharSequence[] items = {"Baca History English", "Baca History Indonesia", "Setting Koneksi", "Keluar"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStylePilihChapter);
            builder.setTitle("Terjadi Kesalahan");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    switch (item) {

                        case 0:
                            startActivity(new Intent(splashLama.this, LastReadEnglish.class));
                            break;

                        case 1:
                            startActivity(new Intent(splashLama.this, LastRead.class));
                            break;

                        // Settings opens in a new task, and the fall-through then finishes this
                        // splash, so coming back does not return here.
                        case 2: { // SETTING KONEKSI
                            Intent i = new Intent(Settings.ACTION_SETTINGS);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            Toast.makeText(splashLama.this, "Anda tidak terhubung internet!", Toast.LENGTH_LONG).show();
                        }
                        // falls through to EXIT

                        case 3: // EXIT
                            finish();
                            break;

                    }
                }
            });
            builder.show();
        }

    }

    public void fetchData() {
        loading = 1;
        requestData(new MyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                boolean admob_status, hide_listchapter, cdn_mangacan, cdn_manganelo, cdn_komikcast, inter_read, inter_refresh;
                // Both tables are emptied before any parsing. A JSONException later on therefore
                // leaves them without their old rows.
                clearRekomendasi();
                clearMangaIndonesia();
                JSONArray m;

                try {

                    final RekomendasiNameMapper map    = new RekomendasiNameMapper();
                    final String package_name          = map.resolveKey(context.getPackageName());
                    // The key of the recommendation array comes from the package name through the
                    // mapper. If the key is absent, getJSONArray throws JSONException, which skips
                    // everything below and ends in the toast.
                    m = result.getJSONArray(package_name);


                    myWriteableDatabase2 = db2.getWritableDatabase();
                    // All REPLACE statements run in one transaction, so they are committed
                    // together rather than one write per row.
                    myWriteableDatabase2.beginTransactionNonExclusive();

                    // REPLACE deletes and re-inserts a row that conflicts on a unique constraint,
                    // if the table declares one, instead of failing.
                    SQLiteStatement stmt2 = myWriteableDatabase2.compileStatement("REPLACE INTO userRekomendasi "
                            +
                            "(ikategori,ihidden)"
                            +
                            " VALUES (?,?)");

                    for (int i = 0; i < m.length(); i++) {

                        // The pipe is escaped because split takes a regex. An entry without a '|'
                        // is skipped, and fields after the second are ignored: "Action|act"
                        // stores ikategori "Action" and ihidden "act".
                        String[] finalArray = m.getString(i).split("\\|");
                        if (finalArray.length < 2) continue;

                        String kategori_ = finalArray[0];
                        String kategori_url = finalArray[1];


                        stmt2.bindString(1, kategori_.trim());
                        stmt2.bindString(2, kategori_url.trim());
                        stmt2.execute();
                        // Clearing the bindings lets the one compiled statement be reused for each
                        // entry.
                        stmt2.clearBindings();

                    }
                    // setTransactionSuccessful must come before endTransaction, otherwise
                    // endTransaction rolls back every insert. The database is closed only after
                    // the transaction ends.
                    myWriteableDatabase2.setTransactionSuccessful();
                    myWriteableDatabase2.endTransaction();
                    myWriteableDatabase2.close();


                    // Each getString or getBoolean throws JSONException when its key is missing.
                    // One missing key stops the preferences commit, the manga import and the move
                    // to Main.
                    exit_status = result.getString("info_exit_status");
                    exit_status_text_title = result.getString("info_exit_status_text_title");
                    exit_status_text_image = result.getString("info_exit_status_text_image");
                    exit_status_text_button = result.getString("info_exit_status_text_button");
                    exit_status_text_link = result.getString("info_exit_status_text_link");
                    ads_info = result.getString("ads_info");

                    aplikasi = result.getString("body_info_as");
                    aplikasitext = result.getString("title_info_as");

                    final AppVersion app_ver = new AppVersion();
                    final String package_   = context.getPackageName();
                    final String app_v      = app_ver.getVersion(package_);
                    // The key looked up here is whatever getVersion returns for this package, so
                    // the response needs an entry named by that value.
                    updatetext = result.getString(app_v);

                    updatetitle = result.getString("dialog_update_head_as");
                    dialogUpdateBody = result.getString("dialog_update_body_as");
                    downloadX = result.getString("download_x");

                    iklan_chapter = result.getString("iklan_chapter");
                    iklan_chapter_link = result.getString("iklan_chapter_link");
                    iklan_tampil = result.getString("iklan_tampil");
                    iklan_image = result.getString("iklan_image");
                    iklan_url = result.getString("iklan_url");
                    iklan_tipe = result.getString("iklan_tipe");

                    // org.json's getBoolean also accepts the strings "true" and "false" in any
                    // case; any other value throws JSONException.
                    inter_detail = result.getBoolean("inter_detail");
                    inter_read = result.getBoolean("inter_read");
                    inter_refresh = result.getBoolean("inter_refresh");

                    hide_listchapter = result.getBoolean("hide_listchapter");

                    admob_status = result.getBoolean("admob_banned");

                    cdn_mangacan = result.getBoolean("cdn_mangacan");
                    cdn_manganelo = result.getBoolean("cdn_manganelo");
                    cdn_komikcast = result.getBoolean("cdn_komikcast");

                    download_1 = result.getString("download_1");
                    download_2 = result.getString("download_2");
                    download_3 = result.getString("download_3");

                    // These short keys are stored below under longer preference names; for
                    // example, "1_a" is saved as "aplikasi_main_banner" and "6_aa" as
                    // "fullpage_mode_inter".
                    String banner_1 = result.getString("1_a");
                    String banner_2 = result.getString("1_b");
                    String banner_3 = result.getString("1_c");
                    String inter_3 = result.getString("1_cc");

                    String mainActBanner = result.getString("2_a");

                    String listFavInter = result.getString("3_a");

                    String chaptBanner = result.getString("4_a");
                    String chaptInter = result.getString("4_aa");

                    String fullScreenBanner = result.getString("5_a");
                    String fullScrInter = result.getString("5_aa");

                    String viewerBanner = result.getString("6_a");
                    String viewerTypeInter = result.getString("6_aa");

                    // Writes to the same "getmaids" file that onCreate reads, so values saved here
                    // are what later launches see.
                    SharedPreferences.Editor penyimpanan = getSharedPreferences("getmaids", Context.MODE_PRIVATE).edit();
                    penyimpanan.putString("info_exit_status", exit_status);
                    penyimpanan.putString("info_exit_status_text_title", exit_status_text_title);
                    penyimpanan.putString("info_exit_status_text_image", exit_status_text_image);
                    penyimpanan.putString("info_exit_status_text_button", exit_status_text_button);
                    penyimpanan.putString("info_exit_status_text_link", exit_status_text_link);
                    penyimpanan.putString("ads_info", ads_info);
                    penyimpanan.putBoolean("admob_banned", admob_status);

                    penyimpanan.putBoolean("inter_detail", inter_detail);
                    penyimpanan.putBoolean("inter_read", inter_read);
                    penyimpanan.putBoolean("inter_refresh", inter_refresh);

                    penyimpanan.putBoolean("hide_listchapter", hide_listchapter);

                    penyimpanan.putBoolean("cdn_komikcast", cdn_komikcast);
                    penyimpanan.putBoolean("cdn_mangacan", cdn_mangacan);
                    penyimpanan.putBoolean("cdn_manganelo", cdn_manganelo);

                    penyimpanan.putString("aplikasi_main_banner", banner_1);
                    penyimpanan.putString("spoiler_main_banner", banner_2);
                    penyimpanan.putString("spoiler_banner", banner_3);
                    penyimpanan.putString("spoiler_inter", inter_3);
                    penyimpanan.putString("main_banner", mainActBanner);
                    penyimpanan.putString("lastread_fav_inter", listFavInter);
                    penyimpanan.putString("detail_banner", chaptBanner);
                    penyimpanan.putString("detail_inter", chaptInter);
                    penyimpanan.putString("fullscreen_banner", fullScreenBanner);
                    penyimpanan.putString("fullscreen_mode_inter", fullScrInter);
                    penyimpanan.putString("fullpage_banner", viewerBanner);
                    penyimpanan.putString("fullpage_mode_inter", viewerTypeInter);

                    // commit writes synchronously, so the values are persisted before Main is
                    // started below.
                    penyimpanan.commit();

                    /* END REKOMENDASI**/

                    JSONArray c = null;
                    final ContentTypeResolver content_type_resolver = new ContentTypeResolver();
                    final String content_type = content_type_resolver.getContentType(context.getPackageName());
                    // The key of the manga array is chosen by ContentTypeResolver from the package
                    // name, much as the recommendation key is.
                    c = result.getJSONArray(content_type);

                    // looping through All data

                    myWriteableDatabase3 = db.getWritableDatabase();
                    // An exclusive transaction wrapped in try/finally. If a getter throws partway,
                    // endTransaction still runs without the success mark, so every row already
                    // inserted for this batch is rolled back and the database is still closed.
                    myWriteableDatabase3.beginTransaction();
                    try {

                    // The 13 placeholders follow the column order, not the JSON key order. Index
                    // 11 (irilis) receives "w", index 12 (ijenis) receives "jenis", and index 13
                    // (itotalchapter) receives "t".
                    SQLiteStatement stmt = myWriteableDatabase3.compileStatement("INSERT INTO userMangaIndonesia (ijudul,ihiddenkomik,igambar,ipengarang,iread,istatus,ipublished,igenre,isummary,ihiddenchapter,irilis,ijenis,itotalchapter) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?)");

                    // With an empty array the transaction is never marked successful and inserted
                    // stays 0, but the code still goes on to Main.
                    if (c.length() > 0) {


                        for (int i = 0; i < c.length(); i++) {

                                JSONObject komikObject = c.getJSONObject(i);

                                final String encodedHidden = komikObject.getString("k");
                                // With logged false, the "k" value is used exactly as received.
                                final String hidden_komik = decodeName(encodedHidden, logged);

                                // Example: "one_piece" becomes "one piece" here, and toTitleCase
                                // turns it into "One Piece".
                                final String judul = hidden_komik.replace("_", " ");

                                final String judul_komik = toTitleCase(judul);

                                String kategori = komikObject.getString("w");
                                String pengarang = komikObject.getString("pengarang");
                                String iread = komikObject.getString("read");
                                String status = komikObject.getString("status");
                                String ipublished = komikObject.getString("published");
                                String igenre = komikObject.getString("genre");
                                String isummary = komikObject.getString("summary");
                                String ihiddenchapter = komikObject.getString("h");
                                String ijenis = komikObject.getString("jenis");
                                String irilis = komikObject.getString("t");
                                // The cover URL uses the decoded key before trimming, while column
                                // 2 stores the trimmed key.
                                final String cover_url = "https://content-host.example/official/imgfix/"+hidden_komik+".jpg";

                                stmt.bindString(1, judul_komik.trim());
                                stmt.bindString(2, hidden_komik.trim());
                                stmt.bindString(3, cover_url);
                                stmt.bindString(4, pengarang.trim());
                                stmt.bindString(5, iread.trim());
                                stmt.bindString(6, status.trim());
                                stmt.bindString(7, ipublished.trim());
                                stmt.bindString(8, igenre.trim());
                                stmt.bindString(9, isummary.trim());
                                stmt.bindString(10, ihiddenchapter.trim());
                                stmt.bindString(11, kategori.trim());
                                stmt.bindString(12, ijenis.trim());
                                stmt.bindString(13, irilis.trim());

                                stmt.execute();
                                stmt.clearBindings();

                        }
                        myWriteableDatabase3.setTransactionSuccessful();

                        inserted = 1;
                    }
                    } finally {
                        myWriteableDatabase3.endTransaction();
                        myWriteableDatabase3.close();
                    }

                    // Main is reached only after both imports and the preferences commit have
                    // finished without a JSONException.
                    Intent greetingIntent = new Intent(context, Main.class);
                    startActivity(greetingIntent);
                    finish();


                } catch (final JSONException e) {
                    // After this toast the activity stays open with loading at 1, so a back press
                    // cancels and finishes it.
                    Toast.makeText(getBaseContext(), "Error connecting server", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only the success path goes through this callback; errors are handled entirely inside
     * requestData.
     */
    public interface MyCallback {
        void onSuccess(JSONObject result);
    }

    public void requestData(final MyCallback myCallback) {

        // A GET with no body. Volley delivers the parsed JSONObject, or the error, on the main
        // thread, so the callback can touch views and start activities.
        request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override

            public void onResponse(JSONObject response) {

                myCallback.onSuccess(response);

            }

        }, new Response.ErrorListener() {

            @Override

            public void onErrorResponse(VolleyError error) {
                if (mRequestQueue != null) {

                    // Cancels any other queued request that carries the same tag before the
                    // activity closes.
                    mRequestQueue.cancelAll("TAG");
                }

                // networkResponse is null when no HTTP response arrived, for example with no
                // connection or a timeout, so the toast then shows "! null".
                NetworkResponse networkResponse = error.networkResponse;

                Toast.makeText(getApplicationContext(), "! " + networkResponse, Toast.LENGTH_LONG).show();
                finish();

            }

        });

        requestPriority();

        // A 0 ms initial timeout is passed to the HTTP stack, where HttpURLConnection reads 0 as
        // no timeout. With -1 retries, the first retry check already exceeds the limit, so any
        // failure goes straight to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(

                0,

                -1,

                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The tag must match the one passed to every cancelAll call in this class.
        request.setTag("TAG");

        mRequestQueue.add(request);

    }

    /**
     * Deletes every recommendation row. An SQLException is swallowed so the import still goes
     * ahead, and the database is closed either way.
     */
    public void clearRekomendasi() {
        myWriteableDatabase4 = db2.getWritableDatabase();
        try {
            myWriteableDatabase4.execSQL("delete from userRekomendasi");
        } catch (SQLException e1) {

        }
        myWriteableDatabase4.close();

    }

    /**
     * Same pattern for the manga table, through the db3 helper: all rows are deleted, errors are
     * ignored, and the database is closed.
     */
    public void clearMangaIndonesia() {
        myWriteableDatabase5 = db3.getWritableDatabase();
        try {
            myWriteableDatabase5.execSQL("delete from userMangaIndonesia");
        } catch (SQLException e1) {

        }
        myWriteableDatabase5.close();
    }

    /**
     * Always returns HIGH.
     */
    public Request.Priority requestPriority() {

        return Request.Priority.HIGH;

    }

    /**
     * super is never called, so back is ignored unless a fetch has started. In that case the
     * tagged request is cancelled and the splash finishes.
     */
    @Override
    public void onBackPressed() {
        if (loading==1) {
            if (mRequestQueue != null) {

                mRequestQueue.cancelAll("TAG");
            }

            finish();
        }
    }

    /**
     * Underscores become spaces and the text is split on single whitespace characters. Only the
     * first letter of each word is upper-cased; the rest is left as is. For example, "a__bC"
     * becomes "a  bC", splits into "a", "" and "bC", and returns "A  BC", keeping the empty word
     * as an extra space.
     */
    public static String toTitleCase(String str) {

        StringBuilder returnString   = new StringBuilder();
        String normalString          = str.replaceAll("_", " ");
        String[] listOfStrings       = normalString.split("\\s");

        for (int i = 0; i < listOfStrings.length; i++) {

            if (i > 0) {
                returnString.append(" ");
            }

            if (listOfStrings[i].length() > 0) {
                returnString.append(Character.toUpperCase(listOfStrings[i].charAt(0)));

                if (listOfStrings[i].length() > 1) {
                    returnString.append(listOfStrings[i].substring(1));
                }

            }

        }

        return returnString.toString();

    }

    // Base64-decodes the value when the flag is set; an unsupported charset yields "".
    public static String decodeName(String str, boolean isBase64) {
        if (isBase64) {
            try {
                // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is
                // not caught here and reaches the caller.
                final byte[] text = Base64.decode(str.getBytes("UTF-8"), Base64.DEFAULT);
                // The String constructor uses the platform default charset, which is UTF-8 on
                // Android.
                str = new String(text);
            } catch (UnsupportedEncodingException e1) {
                str = "";
            }
        }
        return str;
    }

    /**
     * The tagged request is cancelled only after the import has finished. A stop before that
     * leaves the request running, so it can still complete.
     */
    public void onStop() {

        super.onStop();

        if(inserted == 1){
            mRequestQueue.cancelAll("TAG");

        }



    }

    @Override
    public void onDestroy() {
        // stop() halts the queue's dispatcher threads, so no callback runs after the activity is
        // gone.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    public void onResume() {

        super.onResume();



    }

}
