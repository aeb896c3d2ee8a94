/*
 * Launch screen that either loads fresh app data from the server or, when offline, offers an
 * offline menu. onCreate reads saved preferences, derives the request URL and the POST field name
 * from the package name, and checks connectivity once. When online with no VPN-like interface up,
 * fetchData sends one POST through requestData. The JSON reply clears and refills the
 * recommendation and manga tables, commits many config and ad values to the "getmaids"
 * preferences, then opens aplikasi_lain and closes this screen. pageState and readyState record
 * progress and control how back presses and onStop treat the pending request.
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
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class splash extends AppCompatActivity {

    TextView statusText;
    ProgressBar progressBar;
    /**
     * Set from the server reply in fetchData and also committed to prefs under the same key names,
     * so other screens can read them after this activity finishes.
     */
    String exitStatus, exitStatusTitle,
            exitStatusImage, exitStatusButton, exitStatusLink;
    /**
     * Assigned from same-named reply keys in fetchData and kept only on this instance; none of
     * these is written to prefs.
     */
    String download1, download2, download3,
            titleInfoAs, bodyInfoAs,
            dialogUpdateHeadAs, dialogUpdateBodyAs, downloadX,
            iklanChapter, iklanChapterLink,
            iklanShow, iklanImage, iklanUrl, iklanType;
    String adsInfo;
    /**
     * Loaded from prefs key "hashId" in onCreate, null when never stored, and sent as the value of
     * the single POST field.
     */
    String hashIdValue;
    /**
     * Derived from the package name in onCreate; it must be set before requestData builds its
     * request.
     */
    private String requestUrl;
    private JSONArray responseArray = null;
    /**
     * One snapshot taken in onCreate; it is not re-checked later, so regaining a connection does
     * not start a fetch.
     */
    Boolean connected = false;
    boolean isReady = false;
    /**
     * Read from prefs key "isPlugin" with default true; when true, each manga "k" value is
     * Base64-decoded before use.
     */
    boolean isPlugin;
    boolean interDetail;
    boolean isLoaded = false;
    RequestQueue requestQueue;
    StringRequest jsonRequest;
    ConnectionChecker networkChecker;
    /**
     * Same object as this, used for package-name lookups, helpers and intents once onCreate has
     * run.
     */
    Context activityContext = splash.this;
    /**
     * mangaDbHelper writes the new manga rows and mangaDbHelper2 clears the old ones; each open is
     * paired with a close in its own method.
     */
    private MangaDbHelperIndonesia mangaDbHelper, mangaDbHelper2, mangaDbHelper3;
    private RekomendasiDbHelper rekomendasiDbHelper;
    private SQLiteDatabase userSqlManga;
    private SQLiteDatabase userSqlManga2;
    private SQLiteDatabase rekomendasiSql2, rekomendasiSql;
    /**
     * Name of the one POST form field, derived from the package name in onCreate.
     */
    private String packageKey;
    Context context;
    /**
     * Becomes 1 only when at least one manga row was inserted and its transaction marked
     * successful; onStop cancels tagged requests only in that state.
     */
    int readyState = 0;

    SharedPreferences prefs;
    /**
     * 0 until fetchData starts; onBackPressed ignores presses while it is 0.
     */
    int pageState = 0;
    private String adUnitId = "YOUR_AD_UNIT_ID";
    private Boolean adsEnabled = true;
    private FirebaseAnalytics analytics;
    private String rewardAdKey = "reward_briretor";

    /**
     * Underscores become spaces, the text is split on single whitespace characters, and each word
     * gets an upper-case first letter with the rest left as is. Example: "one_piece" gives "One
     * Piece"; "a__b" becomes "a  b", splits into "a", "" and "b", and rebuilds as "A  B", so runs
     * of spaces survive.
     */
    public static String toTitleCase(String str) {
        final StringBuilder ret = new StringBuilder();
        String fixName = str.replaceAll("_", " ");
        final String[] words = fixName.split("\\s");
        for (int i = 0; i < words.length; i++) {
            if (i > 0) {
                ret.append(" ");
            }
            // Empty pieces from consecutive spaces still got their separator above but add no
            // letters.
            if (words[i].length() > 0) {
                ret.append(Character.toUpperCase(words[i].charAt(0)));
                if (words[i].length() > 1) {
                    ret.append(words[i].substring(1));
                }
            }
        }
        return ret.toString();
    }

    // Decodes the input from Base64 only when isPlugin is set; yields "" if decoding fails
    public static String decodeIfBase64(String input, boolean isPlugin) {
        String decodedString = "";
        byte[] decodedBytes;

        if (isPlugin) {
            try {
                decodedBytes = Base64.decode(input.getBytes("UTF-8"), Base64.DEFAULT);
                // The decoded bytes are turned into text with the platform default charset, not
                // with UTF-8 explicitly.
                decodedString = new String(decodedBytes);
            } catch (UnsupportedEncodingException e) {
            }
        } else {
            decodedString = input;
        }

        return decodedString;
    }

    /**
     * requestData hands the parsed reply object to this callback only when the body parsed as a
     * JSON object.
     */
    public interface JsonCallback {
        void onResponse(JSONObject response);
    }

    // The source loaders' callbacks (splash_bacakomikco, _komikcast, _manga_fr, _sekte, splashenglish).
    public interface JsonResultCallback {
        void onResponse(JSONObject response);
    }

    // splash_manga_es's callback.
    public interface VolleyCallback {
        void onResponse(JSONObject response);
    }

    public void fetchData() {
        // Set before the request goes out, so from here on a back press cancels the tagged request
        // and closes the screen.
        pageState = 1;
        requestData(new JsonCallback() {
            @Override
            public void onResponse(JSONObject response) {
                // Both tables are emptied before any parsing, so if a later key is missing the
                // tables remain empty or only partly refilled.
                clearRecommendations();
                clearMangaList();
                try {
                    // The array key comes from RekomendasiNameMapper for this package. Each entry
                    // is a "first|second" string; entries with fewer than two pieces are skipped
                    // and extra pieces ignored, so " x | y |z" stores "x" and "y" after trimming.
                    JSONArray jsonArray = response.getJSONArray(new RekomendasiNameMapper().resolveKey(activityContext.getPackageName()));
                    rekomendasiSql2 = rekomendasiDbHelper.getWritableDatabase();
                    // All recommendation rows go in one transaction, committed once after the loop
                    // instead of per row.
                    rekomendasiSql2.beginTransactionNonExclusive();
                    String sql = "REPLACE INTO userRekomendasi (ikategori,ihidden) VALUES (?,?)";
                    SQLiteStatement statement = rekomendasiSql2.compileStatement(sql);
                    String[] value;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        value = jsonArray
                                .getString(i).split("\\|");
                        if (value.length < 2) continue;
                        statement.bindString(1, value[0].trim());
                        statement.bindString(2, value[1].trim());

                        statement.execute();
                        // Bindings are reset so values from one row never carry into the next.
                        statement.clearBindings();
                    }
                    // The recommendation data is committed and the database closed here, before
                    // the remaining keys are read, so a later JSONException does not undo these
                    // rows.
                    rekomendasiSql2.setTransactionSuccessful();
                    rekomendasiSql2.endTransaction();
                    rekomendasiSql2.close();
                    // Each getString or getBoolean throws JSONException when its key is absent,
                    // which skips the prefs write, the manga fill and the navigation, and ends in
                    // the toast below.
                    exitStatus = response.getString("info_exit_status");
                    exitStatusTitle = response.getString("info_exit_status_text_title");
                    exitStatusImage = response.getString("info_exit_status_text_image");
                    exitStatusButton = response.getString("info_exit_status_text_button");
                    exitStatusLink = response.getString("info_exit_status_text_link");
                    adsInfo = response.getString("ads_info");
                    bodyInfoAs = response.getString("body_info_as");
                    titleInfoAs = response.getString("title_info_as");
                    dialogUpdateHeadAs = response.getString("dialog_update_head_as");
                    dialogUpdateBodyAs = response.getString("dialog_update_body_as");
                    downloadX = response.getString("download_x");
                    iklanChapter = response.getString("iklan_chapter");
                    iklanChapterLink = response.getString("iklan_chapter_link");
                    iklanShow = response.getString("iklan_tampil");
                    iklanImage = response.getString("iklan_image");
                    iklanUrl = response.getString("iklan_url");
                    iklanType = response.getString("iklan_tipe");
                    String versiUpdate = response.getString("versi_update");
                    String versiUpdateText = response.getString("versi_update_text");
                    String versiUpdateLink = response.getString("versi_update_link");
                    // org.json getBoolean accepts a JSON boolean or the strings "true" and
                    // "false"; any other value throws JSONException.
                    interDetail = response.getBoolean("inter_detail");
                    boolean interRead = response.getBoolean("inter_read");
                    boolean interRefresh = response.getBoolean("inter_refresh");
                    boolean hideListChapter = response.getBoolean("hide_listchapter");
                    boolean admobBanned = response.getBoolean("admob_banned");
                    boolean errorConnect = response.getBoolean("error_connect");
                    boolean istesting = response.getBoolean("istesting");
                    boolean cdnCan = response.getBoolean("cdn_mangacan");
                    boolean cdnNelo = response.getBoolean("cdn_manganelo");
                    boolean cdnKomi = response.getBoolean("cdn_komikcast");
                    download1 = response.getString("download_1");
                    download2 = response.getString("download_2");
                    download3 = response.getString("download_3");
                    String appMain = response.getString("1_a");
                    String spoilerMain = response.getString("1_b");
                    String spoilerBanner = response.getString("1_c");
                    String spoilerInter = response.getString("1_cc");
                    String mainBanner = response.getString("2_a");
                    String lastReadFavInter = response.getString("3_a");
                    String detailBanner1 = response.getString("4_a");
                    String detailInter1 = response.getString("4_aa");
                    String fullscreenBanner = response.getString("5_a");
                    String fullscreenInter = response.getString("5_aa");
                    String fullpageBanner = response.getString("6_a");
                    String fullpageInter = response.getString("6_aa");
                    String adsPs = response.getString("ads_ps_id");
                    String adsPsEn = response.getString("ads_ps_en");
                    // Every value goes through one editor; commit writes synchronously, so the
                    // values are stored before the next activity starts and reads them.
                    SharedPreferences.Editor editor
                            = prefs.edit();
                    editor.putString("ads_ps_en", adsPsEn);
                    editor.putString("ads_ps_id", adsPs);
                    editor.putString("info_exit_status", exitStatus);
                    editor.putString("info_exit_status_text_title", exitStatusTitle);
                    editor.putString("info_exit_status_text_image", exitStatusImage);
                    editor.putString("info_exit_status_text_button", exitStatusButton);
                    editor.putString("info_exit_status_text_link", exitStatusLink);
                    editor.putString("versi_update", versiUpdate);
                    editor.putString("versi_update_link", versiUpdateLink);
                    editor.putString("versi_update_text", versiUpdateText);
                    editor.putString("ads_info", adsInfo);
                    editor.putBoolean("error_connect", errorConnect);
                    editor.putBoolean("admob_banned", admobBanned);
                    editor.putBoolean("istesting", istesting);
                    editor.putBoolean("inter_detail", interDetail);
                    editor.putBoolean("inter_read", interRead);
                    editor.putBoolean("inter_refresh", interRefresh);
                    editor.putBoolean("hide_listchapter", hideListChapter);
                    editor.putBoolean("cdn_komikcast", cdnKomi);
                    editor.putBoolean("cdn_mangacan", cdnCan);
                    editor.putBoolean("cdn_manganelo", cdnNelo);
                    editor.putString("aplikasi_main_banner", appMain);
                    editor.putString("spoiler_main_banner", spoilerMain);
                    editor.putString("spoiler_banner", spoilerBanner);
                    editor.putString("spoiler_inter", spoilerInter);
                    editor.putString("main_banner", mainBanner);
                    editor.putString("lastread_fav_inter", lastReadFavInter);
                    editor.putString("detail_banner", detailBanner1);
                    editor.putString("detail_inter", detailInter1);
                    editor.putString("fullscreen_banner", fullscreenBanner);
                    editor.putString("fullscreen_mode_inter", fullscreenInter);
                    editor.putString("fullpage_banner", fullpageBanner);
                    editor.putString("fullpage_mode_inter", fullpageInter);
                    editor.commit();

                    // The manga array key is chosen by ContentTypeResolver from the package name.
                    String manga = new ContentTypeResolver().getContentType(activityContext.getPackageName());
                    // Fill userMangaIndonesia in the SQLite database
                    JSONArray mangaArray = response.getJSONArray(manga);
                    userSqlManga = mangaDbHelper.getWritableDatabase();
                    // If the loop throws before setTransactionSuccessful, the finally block ends
                    // the transaction without success and every row inserted so far is rolled
                    // back.
                    userSqlManga.beginTransaction();
                    try {
                    String mangaSql = "INSERT INTO userMangaIndonesia (ijudul,ihiddenkomik,igambar,ipengarang,iread,istatus,ipublished,igenre,isummary,ihiddenchapter,irilis,ijenis,itotalchapter) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?)";
                    SQLiteStatement mangaStatement = userSqlManga.compileStatement(mangaSql);
                    // With an empty array nothing is marked successful and readyState stays 0, yet
                    // the code below still opens aplikasi_lain.
                    if (mangaArray.length() > 0) {
                        for (int i = 0; i < mangaArray.length(); i++) {
                            JSONObject mangaObject = mangaArray.getJSONObject(i);
                            // "k" holds the hidden id and the display title is derived from it: an
                            // id "one_piece" yields title "One Piece", which goes in column 1
                            // while the id goes in column 2.
                            String manga_hidden = decodeIfBase64(mangaObject.getString("k"), isPlugin);
                            String manga_id = toTitleCase(manga_hidden.replace("_", " "));
                            // Values are bound in the column order of the INSERT, so "w" lands in
                            // irilis (11) and "t" in itotalchapter (13).
                            String waktu = mangaObject.getString("w");
                            String pengarang = mangaObject.getString("pengarang");
                            String read = mangaObject.getString("read");
                            String status = mangaObject.getString("status");
                            String published = mangaObject.getString("published");
                            String genre = mangaObject.getString("genre");
                            String summary = mangaObject.getString("summary");
                            String chapter_hidden = mangaObject.getString("h");
                            String jenis = mangaObject.getString("jenis");
                            String totalChapter = mangaObject.getString("t");
                            mangaStatement.bindString(1, manga_id.trim());
                            mangaStatement.bindString(2, manga_hidden.trim());
                            // The cover path appends the id and ".jpg" to a fixed base; it uses
                            // the untrimmed id while column 2 stores the trimmed one.
                            String imageUrl = "https://cdn.example/official/imgfix/" + manga_hidden + ".jpg";
                            mangaStatement.bindString(3, imageUrl);
                            mangaStatement.bindString(4, pengarang.trim());
                            mangaStatement.bindString(5, read.trim());
                            mangaStatement.bindString(6, status.trim());
                            mangaStatement.bindString(7, published.trim());
                            mangaStatement.bindString(8, genre.trim());
                            mangaStatement.bindString(9, summary.trim());
                            mangaStatement.bindString(10, chapter_hidden.trim());
                            mangaStatement.bindString(11, waktu.trim());
                            mangaStatement.bindString(12, jenis.trim());
                            mangaStatement.bindString(13, totalChapter.trim());
                            mangaStatement.execute();
                            mangaStatement.clearBindings();
                        }
                        userSqlManga.setTransactionSuccessful();
                        readyState = 1;
                    }
                    } finally {
                        // Runs on success and on any exception, so the transaction is always ended
                        // and the handle closed before control leaves this block.
                        userSqlManga.endTransaction();
                        userSqlManga.close();
                    }
                    // Reached only after the tables are refilled and prefs committed; finish
                    // removes the splash from the back stack.
                    Intent intent = new Intent(activityContext, aplikasi_lain.class);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    // Handle JSON parsing error
                    Toast.makeText(getBaseContext(), "Error connecting server " + e, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void requestData(JsonCallback callback) {
        // A POST whose form body comes from getParams; Volley delivers both listeners on the main
        // thread, so the callback may touch views and the database directly.
        jsonRequest
                = new StringRequest(Request.Method.POST, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A response that is not a JSON object, like a network error below, shows a
                        // toast. In both cases the splash keeps showing its status text.
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            callback.onResponse(responseObject);
                        } catch (JSONException e) {
                            Toast.makeText(getBaseContext(), "Error connecting server", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getBaseContext(), "Error connecting server", Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The body holds exactly one field: name packageKey, value hashIdValue.
                params.put(packageKey, hashIdValue);
                return params;
            }

            @Override
            public Request.Priority getPriority() {
                // HIGH priority lets this request be dispatched ahead of normal-priority requests
                // waiting in the same queue.
                return Request.Priority.HIGH;
            }
        };

        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The "TAG" tag must match the cancelAll calls in onBackPressed and onStop, or those calls
        // will not reach this request.
        jsonRequest.setTag("TAG");
        // Add the request to the RequestQueue
        requestQueue.add(jsonRequest);
    }

    /**
     * Opens the recommendations database, deletes every row and closes it; SQLException is
     * swallowed so the fetch goes on even if the delete fails.
     */
    public void clearRecommendations() {
        rekomendasiSql = rekomendasiDbHelper.getWritableDatabase();
        String sql = "delete from userRekomendasi";
        try {
            rekomendasiSql.execSQL(sql);
        } catch (SQLException e) {
        }
        rekomendasiSql.close();
    }

    /**
     * Same pattern for userMangaIndonesia through its own helper, so the inserts later use a fresh
     * handle from mangaDbHelper.
     */
    public void clearMangaList() {
        userSqlManga2 = mangaDbHelper2.getWritableDatabase();
        try {
            String sql2 = "delete from userMangaIndonesia";
            userSqlManga2.execSQL(sql2);
        } catch (SQLException e) {
        }

        userSqlManga2.close();
    }

    // Detects VPN tunnels by their network interface names
    public boolean hasVpn() {
        String interfaceName = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // A down interface is checked against the name of the last up interface, which has
                // already been tested, so only up interfaces can produce a match.
                if (intf.isUp()) {
                    interfaceName = intf.getName();
                }
                if (interfaceName.contains("tun") ||
                        interfaceName.contains("ppp") ||
                        interfaceName.contains("pptp")) {
                    return true;
                }
            }
        } catch (SocketException e) {
            // If the interfaces cannot be listed, the method reports no VPN and the fetch
            // proceeds.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // pageState is still 0 on the offline and VPN paths, since fetchData never ran there, so
        // back presses are ignored and the screen stays.
        if (pageState == 0) return;
        // cancel pending volley requests
        if (requestQueue != null) {

            // Dropping the tagged request before finish keeps its response from running database
            // work and startActivity for a closed screen.
            requestQueue.cancelAll("TAG");
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before the content view is set, so this comes
        // before setContentView.
        supportRequestWindowFeature(getWindow().FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // packageKey and requestUrl are both derived here, ahead of fetchData, because requestData
        // reads them when it builds the request.
        packageKey = new ApiUrlProvider().decryptValueN(activityContext.getPackageName());
        analytics = FirebaseAnalytics.getInstance(activityContext);
        requestQueue = Volley.newRequestQueue(activityContext);
        context = this;
        networkChecker = new ConnectionChecker(this);
        connected = networkChecker.isConnected();
        mangaDbHelper = new MangaDbHelperIndonesia(this);
        rekomendasiDbHelper = new RekomendasiDbHelper(this);
        mangaDbHelper2 = new MangaDbHelperIndonesia(this);
        mangaDbHelper3 = new MangaDbHelperIndonesia(this);
        progressBar = findViewById(R.id.loading);
        statusText = findViewById(R.id.textView1);
        statusText.setText("Fetching datas...");
        requestUrl = new ApiUrlProvider().decryptValueA(activityContext.getPackageName());
        // prefs is assigned before fetchData, whose callback writes all fetched settings through
        // it.
        prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        hashIdValue = prefs.getString("hashId", null);
        // Must be read before the request is sent, as the manga loop decodes "k" based on it.
        isPlugin = prefs.getBoolean("isPlugin", true);
        if (connected) {

            if (hasVpn()) {
                // On this path only a toast appears; no request is sent and pageState stays 0.
                Toast.makeText(getBaseContext(), "Dont use VPN", Toast.LENGTH_SHORT).show();

            } else {
                fetchData();
            }

        } else {
            // The order of these items fixes the "which" indices handled below.
            CharSequence[] menuItems = new CharSequence[4];
            menuItems[0] = "Baca History English";
            menuItems[1] = "Baca History Indonesia";
            menuItems[2] = "Setting Koneksi";
            menuItems[3] = "Keluar";
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStylePilihChapter);
            builder.setTitle("Terjadi Kesalahan");
            builder.setItems(menuItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Each "which" index maps to the item at the same position in menuItems: two
                    // history screens, system settings, then closing the splash.
                    switch (which) {

                        case 0:
                            startActivity(new Intent(splash.this, LastReadEnglish.class));
                            break;

                        case 1:
                            startActivity(new Intent(splash.this, LastRead.class));
                            break;

                        case 2:
                        {
                            Intent i = new Intent(Settings.ACTION_SETTINGS);
                            // FLAG_ACTIVITY_NEW_TASK opens the system settings screen in its own
                            // task rather than stacking it on this app's task.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            Toast.makeText(splash.this, "Anda tidak terhubung internet!", Toast.LENGTH_LONG).show();
                        }
                        case 3:

                        {
                            finish();
                        }
                    }

                }
            });
            builder.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Tagged requests are cancelled here only after a successful manga fill; before that,
        // stopping the activity leaves the fetch running.
        if (readyState == 1) {
            requestQueue.cancelAll("TAG");
        }

    }

    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            // Stopping the queue halts its dispatchers when the activity is destroyed, whether or
            // not any request is pending.
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
