/*
 * A home screen that reads a stored update marker and either offers the app's sources or asks the
 * user to update, then opens the chosen source's screen, showing an interstitial ad first when one
 * is ready. onCreate reads flags from the "getmaids" preferences, sends the Firebase instance
 * token to a remote endpoint, starts loading ads, sets up the global ImageLoader and asks for a
 * JSON config whose "img_spoiler" URL fills a tappable image. The options menu shows local
 * disclaimer and privacy pages. When a backup folder exists on external storage, it also offers a
 * restore item. That item runs BackupImportTask, which reads plain-text backup files line by line
 * and inserts them into several SQLite tables through the add/save helpers further down.
 */
package com.briretor.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its state is held in fields. interstitialAd is created once in onCreate and shared by every
 * navigation handler, including those in the server picker and the spoiler image listener. The db
 * fields keep the handle most recently opened by an insert helper; each helper closes that handle
 * before returning.
 */
public class aplikasi_lain extends AppCompatActivity {
    RequestQueue requestQueue;
    SharedPreferences preferences;
    final Context context = this;
    DisplayImageOptions options;
    ImageLoaderConfiguration config;
    String pesan = null;
    String lastchapter;
    String versi;
    String updateLink;
    String namaserver;
    String imgspoiler;
    String checkSync;
    /**
     * Becomes 1 only inside the config callback, after the spoiler image is bound. onStop checks
     * it before cancelling queued requests, so a config request still in flight is not cancelled
     * by an early stop.
     */
    int loaded = 0;
    String key;
    /**
     * Filled from preferences in onCreate. testing picks between the six direct buttons and the
     * single server picker. newUserBackup decides, with sdcard_backup_check, whether the restore
     * menu item is shown.
     */
    boolean adfree, testing, newUserBackup, admobBanned, errorConnect;
    ImageView img_spoiler;

    JSONObject response = null;
    JSONArray list = null;
    /**
     * Rows in the main layout, bound in onCreate. server_update doubles as the picker button or as
     * the update prompt, depending on the branch taken.
     */
    RelativeLayout server_arab, server_update, server_cc, server_dd, server_ee, server_aa, server_bb;
    /**
     * Rows inside the select_servers dialog. These fields are reassigned every time the picker
     * opens, so they always point at the most recently inflated dialog.
     */
    RelativeLayout server_bacakomikco, server_mangacan, server_komikcast, server_manganelo, server_manga_pt,server_manga_fr, server_manga_es, server_sekte;
    private MangaKcDbHelper dbHelper;
    private NoveldaDbHelper novelHelper;
    private NoveldaDbHelper novelHelper2;
    private NoveldaEnglishDbHelper novelhelper3;
    private MangaFavoriteKcDbHelper favoriteHelper;
    private MangaFavoriteIndonesiaDbHelper favoriteHelper2;
    private MangaFavoriteBacakomikcoDbHelper favoriteHelper4;
    private NoveldaKcDbHelper spoilerHelper;
    /**
     * Each insert helper assigns one of these from a helper's getWritableDatabase, inserts one row
     * and closes it. Between calls the fields therefore hold closed handles and must not be reused
     * without reopening.
     */
    private SQLiteDatabase db;
    private SQLiteDatabase db2;
    private SQLiteDatabase db3;
    private MangaFavoriteEnglishDbHelper favoriteHelper3;
    private MangaEnglishDbHelper dbHelper2;
    private SQLiteDatabase db4;
    private MangaFavoriteSekteDbHelper favoriteHelper5;
    private SQLiteDatabase db6;
    /**
     * Created only in the update branch or the testing-false branch; onDestroy unregisters and
     * destroys it when it is non-null.
     */
    private NativeAd nativeAd;

    private NativeAdLayout nativeAdContainer;

    private LinearLayout adView;

    /**
     * Set by showNativeAd from the inflated ad layout and destroyed in onDestroy when it was ever
     * set.
     */
    MediaView adMediaView;
    /**
     * Created and loaded in onCreate. Click handlers call show() only when isAdLoaded() is true,
     * and the dismissed callbacks destroy it and set it to null before navigating away.
     */
    private InterstitialAd interstitialAd;
    /**
     * Holds the config request so its retry policy can be set before it is added to requestQueue.
     */
    JsonObjectRequest jsonobj;

    /**
     * When decrypt is false the input comes back unchanged; when true, its UTF-8 bytes are
     * Base64-decoded with DEFAULT flags and the result is built into a String with the platform
     * charset. For example, "aGk=" with true gives "hi", and with false gives "aGk=". Only
     * UnsupportedEncodingException is caught, and it yields an empty string.
     */
    public static String decodeBase64(String coded, boolean decrypt){
        String s=coded;
        if (decrypt){
            try {
                byte[]valueDecoded= Base64.decode(coded.getBytes("UTF-8"), Base64.DEFAULT);
                s =new String(valueDecoded);
            } catch(UnsupportedEncodingException e){
                s="";
            }
        }
        return s;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aplikasi_lain_list);
        // Makes sure only one interstitial instance exists before a new one is created and starts
        // loading.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        // Loading starts right away so the ad may be ready by the time a button is tapped. If it
        // is not ready, handlers navigate without showing it.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_ads_inter));
        interstitialAd.loadAd();

        // Defaults matter when a key has never been written. For example, a missing "istesting"
        // yields true, which shows the six direct buttons, and a missing "new_user_backup" yields
        // true, which allows the restore item.
        preferences = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        testing = preferences.getBoolean("istesting", true);
        adfree = preferences.getBoolean("isPlugin", false);
        newUserBackup = preferences.getBoolean("new_user_backup", true);
        admobBanned = preferences.getBoolean("admob_banned", true);
        errorConnect = preferences.getBoolean("error_connect", true);

        // Shared by requestConfig, cancelled in onStop and stopped in onDestroy. registerDevice
        // uses a separate queue of its own.
        requestQueue = Volley.newRequestQueue(context);
        // lastchapter is compared with "17" below. versi becomes the update prompt's text, and
        // updateLink is the address opened when that prompt is tapped.
        namaserver = preferences.getString("server", null);
        lastchapter = preferences.getString("versi_update", null);
        versi = preferences.getString("versi_update_text", null);
        updateLink = preferences.getString("versi_update_link", null);

        // The title carries 17, the same value the lastchapter check compares against, so the two
        // must be changed together.
        getSupportActionBar().setTitle("Home (V.17)");
        // Constructing the helpers does not open a database. Each insert method opens, writes and
        // closes its own handle. novelHelper and novelHelper2 are two instances of the same helper
        // class.
        dbHelper = new MangaKcDbHelper(this);
        dbHelper2 = new MangaEnglishDbHelper(this);
        favoriteHelper5 = new MangaFavoriteSekteDbHelper(this);
        favoriteHelper4 = new MangaFavoriteBacakomikcoDbHelper(this);
        favoriteHelper = new MangaFavoriteKcDbHelper(this);
        spoilerHelper = new NoveldaKcDbHelper(this);
        favoriteHelper3 = new MangaFavoriteEnglishDbHelper(this);
        favoriteHelper2 = new MangaFavoriteIndonesiaDbHelper(this);

        novelhelper3 = new NoveldaEnglishDbHelper(this);
        novelHelper = new NoveldaDbHelper(this);
        novelHelper2 = new NoveldaDbHelper(this);

        // These ids must exist in aplikasi_lain_list. A missing one returns null and the
        // setVisibility calls below would throw.
        server_update = (RelativeLayout) findViewById(R.id.server_update);
        server_arab = (RelativeLayout) findViewById(R.id.server_arab);
        server_aa = (RelativeLayout) findViewById(R.id.server_aa);
        server_bb = (RelativeLayout) findViewById(R.id.server_bb);
        server_cc = (RelativeLayout) findViewById(R.id.server_cc);
        server_dd = (RelativeLayout) findViewById(R.id.server_dd);
        server_ee = (RelativeLayout) findViewById(R.id.server_ee);
        img_spoiler = (ImageView) findViewById(R.id.image_spoiler);
        // Shows "Select a server" in the testing-false branch, or versi in the update branch. In
        // the direct-button branch it keeps the layout's own text.
        final TextView teks = (TextView) findViewById(R.id.txt_judul_update);
//FCM
        FirebaseInstanceId.getInstance()
                .getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            // Runs asynchronously after onCreate returns. A failed token task is dropped with no
            // retry, so no registration is sent on that launch.
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                // Only a successful task reaches this point; the token goes straight into the
                // registration URL built by registerDevice.
                String token = task.getResult().getToken();
                registerDevice(token);
            }
        });

        // Both values come from outside this class: key from ApiUrlProvider using the package
        // name, and checkSync from preferences with a null default.
        key = new ApiUrlProvider().decryptValueU(context.getPackageName());
        checkSync = preferences.getString("checkSync", null);
        //ASK USER TO UPDATE IF THE VERSION WHICH HE USED IS OUTDATED

        if ("17".equals(lastchapter)) {
            // Reached only when the stored marker equals "17". A missing marker (null) or any
            // other value, such as "16", takes the update branch at the bottom instead. Within
            // this branch, testing true shows the six direct buttons and hides server_update;
            // testing false shows server_update as the picker.
            if (testing){
                server_update.setVisibility(View.GONE);
                server_arab.setVisibility(View.VISIBLE);
                server_aa.setVisibility(View.VISIBLE);
                server_bb.setVisibility(View.VISIBLE);
                server_cc.setVisibility(View.VISIBLE);
                server_dd.setVisibility(View.VISIBLE);
                server_ee.setVisibility(View.VISIBLE);

                // Each direct button uses the same pattern. If the interstitial is loaded it is
                // shown, and its dismissal or error opens the target; otherwise the target opens
                // at once. In every case this activity finishes, so back does not return to it.
                server_ee.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The listener is attached right after show(); onInterstitialDismissed and
                        // onError carry the navigation, while the remaining callbacks are left
                        // empty.
                        if (interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                            interstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    // The ad is released before leaving. Setting the field to null
                                    // marks it as gone for onDestroy and onBackPressed, which
                                    // check or use it later.
                                    interstitialAd.destroy();
                                    interstitialAd = null;
                                    Intent i = new Intent(aplikasi_lain.this, spoiler_main.class);
                                    // NEW_TASK together with CLEAR_TASK starts spoiler_main as the
                                    // root of a fresh task and removes every activity beneath it,
                                    // so back from spoiler_main exits rather than revealing older
                                    // screens.
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                    finish();
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    // On an ad error the target opens without destroying the ad;
                                    // onDestroy releases it when this activity finishes.
                                    Intent i = new Intent(aplikasi_lain.this, spoiler_main.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                    finish();
                                }

                                // Left empty because show() is called only after isAdLoaded() has
                                // already returned true.
                                @Override
                                public void onAdLoaded(Ad ad) {

                                }

                                @Override
                                public void onAdClicked(Ad ad) {

                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                }
                            });
                        } else {
                            Intent i = new Intent(aplikasi_lain.this, spoiler_main.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        }
                    }
                });
                // Same flow as server_ee: spoiler_main as a cleared task, after the interstitial
                // when it is loaded.
                server_dd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //INTERSTITIAL
                        if (interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                            interstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    interstitialAd.destroy();
                                    interstitialAd = null;
                                    Intent i = new Intent(aplikasi_lain.this, spoiler_main.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                    finish();
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    Intent i = new Intent(aplikasi_lain.this, spoiler_main.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                    finish();
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {

                                }

                                @Override
                                public void onAdClicked(Ad ad) {

                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                }
                            });
                        } else {
                            Intent i = new Intent(aplikasi_lain.this, spoiler_main.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        }
                    }
                });
                // Same flow as server_ee, opening spoiler_main in a cleared task.
                server_cc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //INTERSTITIAL
                        if (interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                            interstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    interstitialAd.destroy();
                                    interstitialAd = null;
                                    Intent i = new Intent(aplikasi_lain.this, spoiler_main.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                    finish();
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    Intent i = new Intent(aplikasi_lain.this, spoiler_main.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                    finish();
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {

                                }

                                @Override
                                public void onAdClicked(Ad ad) {

                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                }
                            });
                        } else {
                            Intent i = new Intent(aplikasi_lain.this, spoiler_main.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        }
                    }
                });
                // Same flow as server_ee, opening spoiler_main in a cleared task.
                server_bb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //INTERSTITIAL
                        if (interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                            interstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    interstitialAd.destroy();
                                    interstitialAd = null;
                                    Intent i = new Intent(aplikasi_lain.this, spoiler_main.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                    finish();
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    Intent i = new Intent(aplikasi_lain.this, spoiler_main.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                    finish();
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {

                                }

                                @Override
                                public void onAdClicked(Ad ad) {

                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                }
                            });
                        } else {
                            Intent i = new Intent(aplikasi_lain.this, spoiler_main.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        }
                    }
                });
                // Same flow as server_ee, opening spoiler_main in a cleared task.
                server_aa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //INTERSTITIAL
                        if (interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                            interstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    interstitialAd.destroy();
                                    interstitialAd = null;
                                    Intent i = new Intent(aplikasi_lain.this, spoiler_main.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                    finish();
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    Intent i = new Intent(aplikasi_lain.this, spoiler_main.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                    finish();
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {

                                }

                                @Override
                                public void onAdClicked(Ad ad) {

                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                }
                            });
                        } else {
                            Intent i = new Intent(aplikasi_lain.this, spoiler_main.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        }
                    }
                });
                // Unlike the five buttons above, this one opens splashLama with a plain intent.
                // Other activities left in the task stay below it, while finish() still removes
                // this screen.
                server_arab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //INTERSTITIAL
                        if (interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                            interstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    interstitialAd.destroy();
                                    interstitialAd = null;
                                    Intent i = new Intent(aplikasi_lain.this, splashLama.class);
                                    startActivity(i);
                                    finish();
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    Intent i = new Intent(aplikasi_lain.this, splashLama.class);
                                    startActivity(i);
                                    finish();
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {

                                }

                                @Override
                                public void onAdClicked(Ad ad) {

                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                }
                            });
                        } else {
                            Intent i = new Intent(aplikasi_lain.this, splashLama.class);
                            startActivity(i);
                            finish();
                        }
                    }
                });
            } else {
                // TESTING FALSE
                nativeAd = new NativeAd(this, getResources().getString(R.string.fb_ads_native));
                // Ads in this branch come from a native ad loaded into native_ad_container, in
                // addition to the interstitial already loading.
                nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    // A failed native ad leaves the container empty; there is no retry.
                    @Override
                    public void onError(Ad ad, AdError error) {
                        // Ad error callback

                    }

                    // The identity check drops callbacks for an ad other than the one held in
                    // nativeAd, so only the current ad is inflated into the container.
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Ad loaded callback
                        if (nativeAd == null || nativeAd != ad) {
                            return;
                        }
                        // Inflate Native Ad into Container
                        showNativeAd(nativeAd);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback

                    }
                });

                // Request an ad
                nativeAd.loadAd();
                // All six direct rows are hidden; the single server_update row becomes the entry
                // point to the picker dialog.
                server_arab.setVisibility(View.GONE);
                server_aa.setVisibility(View.GONE);
                server_bb.setVisibility(View.GONE);
                server_cc.setVisibility(View.GONE);
                server_dd.setVisibility(View.GONE);
                server_ee.setVisibility(View.GONE);


                server_update.setVisibility(View.VISIBLE);
                // This replaces the layout's text on txt_judul_update, which in this branch acts
                // as the picker's label.
                teks.setText("Select a server");
                server_update.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        // "select_servers.xml"
                        LayoutInflater li = LayoutInflater.from(context);
                        // A new dialog view is inflated on every tap, so the eight server fields
                        // are rebound to new views and given fresh listeners each time.
                        View promptsView = li.inflate(R.layout.select_servers, null);

                        //find xml id

                        server_manga_pt = (RelativeLayout) promptsView.findViewById(R.id.server_manga_pt);
                        // All eight ids must exist in select_servers. A missing one leaves its
                        // field null, and setOnClickListener would throw before the dialog is
                        // shown.
                        server_manga_fr = (RelativeLayout) promptsView.findViewById(R.id.server_manga_fr);
                        server_manga_es = (RelativeLayout) promptsView.findViewById(R.id.server_manga_es);
                        server_bacakomikco = (RelativeLayout) promptsView.findViewById(R.id.server_bacakomikco);
                        server_sekte = (RelativeLayout) promptsView.findViewById(R.id.server_sekte);
                        server_manganelo = (RelativeLayout) promptsView.findViewById(R.id.server_manganelo);


                        server_mangacan = (RelativeLayout) promptsView.findViewById(R.id.server_mangacan);
                        server_komikcast = (RelativeLayout) promptsView.findViewById(R.id.server_komikcast);
                        //SERVER MANGA PT
                        server_manga_pt.setOnClickListener(new View.OnClickListener() {
                            // Opens splash_manga_pt after the interstitial when one is loaded.
                            // This uses a plain intent, then finish() removes this screen.
                            @Override
                            public void onClick(View view) {

                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            interstitialAd.destroy();
                                            interstitialAd = null;
                                            Intent i = new Intent(aplikasi_lain.this, splash_manga_pt.class);
                                            startActivity(i);
                                            finish();
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            Intent i = new Intent(aplikasi_lain.this, splash_manga_pt.class);
                                            startActivity(i);
                                            finish();
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    });
                                } else {
                                    Intent i = new Intent(aplikasi_lain.this, splash_manga_pt.class);
                                    startActivity(i);
                                    finish();
                                }

                            }
                        });
                        //SERVER MANGA FR
                        server_manga_fr.setOnClickListener(new View.OnClickListener() {
                            // Same flow as server_manga_pt, opening splash_manga_fr.
                            @Override
                            public void onClick(View view) {

                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            interstitialAd.destroy();
                                            interstitialAd = null;
                                            Intent i = new Intent(aplikasi_lain.this, splash_manga_fr.class);
                                            startActivity(i);
                                            finish();
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            Intent i = new Intent(aplikasi_lain.this, splash_manga_fr.class);
                                            startActivity(i);
                                            finish();
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    });
                                } else {
                                    Intent i = new Intent(aplikasi_lain.this, splash_manga_fr.class);
                                    startActivity(i);
                                    finish();
                                }

                            }
                        });
                        //SERVER MANGA ES
                        server_manga_es.setOnClickListener(new View.OnClickListener() {
                            // Same flow as server_manga_pt, opening splash_manga_es.
                            @Override
                            public void onClick(View view) {

                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            interstitialAd.destroy();
                                            interstitialAd = null;
                                            Intent i = new Intent(aplikasi_lain.this, splash_manga_es.class);
                                            startActivity(i);
                                            finish();
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            Intent i = new Intent(aplikasi_lain.this, splash_manga_es.class);
                                            startActivity(i);
                                            finish();
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    });
                                } else {
                                    Intent i = new Intent(aplikasi_lain.this, splash_manga_es.class);
                                    startActivity(i);
                                    finish();
                                }

                            }
                        });
                        //SERVER BACAKOMIKCO
                        server_bacakomikco.setOnClickListener(new View.OnClickListener() {
                            // Same flow, opening splash_bacakomikco.
                            @Override
                            public void onClick(View view) {

                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            interstitialAd.destroy();
                                            interstitialAd = null;
                                            Intent i = new Intent(aplikasi_lain.this, splash_bacakomikco.class);
                                            startActivity(i);
                                            finish();
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            Intent i = new Intent(aplikasi_lain.this, splash_bacakomikco.class);
                                            startActivity(i);
                                            finish();
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    });
                                } else {
                                    Intent i = new Intent(aplikasi_lain.this, splash_bacakomikco.class);
                                    startActivity(i);
                                    finish();
                                }

                            }
                        });
                        //SERVER SEKTE
                        server_sekte.setOnClickListener(new View.OnClickListener() {
                            // Same flow, opening splash_sekte.
                            @Override
                            public void onClick(View view) {

                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            interstitialAd.destroy();
                                            interstitialAd = null;
                                            Intent i = new Intent(aplikasi_lain.this, splash_sekte.class);
                                            startActivity(i);
                                            finish();
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            Intent i = new Intent(aplikasi_lain.this, splash_sekte.class);
                                            startActivity(i);
                                            finish();
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    });
                                } else {
                                    Intent i = new Intent(aplikasi_lain.this, splash_sekte.class);
                                    startActivity(i);
                                    finish();
                                }
                            }
                        });

                        //SERVER MANGA CAN
                        server_mangacan.setOnClickListener(new View.OnClickListener() {

                            // Same flow, but the target is Main rather than a splash screen.
                            @Override
                            public void onClick(View v) {

                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            interstitialAd.destroy();
                                            interstitialAd = null;
                                            Intent i = new Intent(aplikasi_lain.this, Main.class);
                                            startActivity(i);
                                            finish();
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            Intent i = new Intent(aplikasi_lain.this, Main.class);
                                            startActivity(i);
                                            finish();
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    });
                                } else {
                                    Intent i = new Intent(aplikasi_lain.this, Main.class);
                                    startActivity(i);
                                    finish();
                                }

                            }
                        });
                        //SERVER MANGANELO
                        server_manganelo.setOnClickListener(new View.OnClickListener() {
                            // Same flow, opening splashenglish.
                            @Override
                            public void onClick(View view) {

                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            interstitialAd.destroy();
                                            interstitialAd = null;
                                            Intent i = new Intent(aplikasi_lain.this, splashenglish.class);
                                            startActivity(i);
                                            finish();
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            Intent i = new Intent(aplikasi_lain.this, splashenglish.class);
                                            startActivity(i);
                                            finish();
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    });
                                } else {
                                    Intent i = new Intent(aplikasi_lain.this, splashenglish.class);
                                    startActivity(i);
                                    finish();
                                }
                            }
                        });
                        //SERVER KOMIKCAST
                        server_komikcast.setOnClickListener(new View.OnClickListener() {
                            // Same flow, opening splash_komikcast.
                            @Override
                            public void onClick(View view) {

                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            interstitialAd.destroy();
                                            interstitialAd = null;
                                            Intent i = new Intent(aplikasi_lain.this, splash_komikcast.class);
                                            startActivity(i);
                                            finish();
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            Intent i = new Intent(aplikasi_lain.this, splash_komikcast.class);
                                            startActivity(i);
                                            finish();
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    });
                                } else {
                                    Intent i = new Intent(aplikasi_lain.this, splash_komikcast.class);
                                    startActivity(i);
                                    finish();
                                }


                            }
                        });

                        // The dialog is built only after every row has its listener, so the
                        // listeners are already in place when it is shown.
                        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);

                        // set the server list view to the alert dialog builder
                        alertDialogBuilder.setView(promptsView);

                        // Cancelable, so back or a tap outside closes the picker without opening
                        // anything; each open of the picker starts from fresh views.
                        alertDialogBuilder.setCancelable(true);
                        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                    }
                });
            }

        } else {
            // Update branch: it loads the native ad exactly as the testing-false branch does, but
            // server_update becomes a link to updateLink rather than a picker.
            nativeAd = new NativeAd(this, getResources().getString(R.string.fb_ads_native));
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError error) {
                    // Ad error callback

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }
                    // Inflate Native Ad into Container
                    showNativeAd(nativeAd);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback

                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback

                }
            });

            // Request an ad
            nativeAd.loadAd();
            // server_update is not touched here, so it keeps the visibility set in the layout
            // file.
            server_arab.setVisibility(View.GONE);
            server_aa.setVisibility(View.GONE);
            server_bb.setVisibility(View.GONE);
            server_cc.setVisibility(View.GONE);
            server_dd.setVisibility(View.GONE);
            server_ee.setVisibility(View.GONE);

            // A missing "versi_update_text" preference gives null, and TextView.setText shows null
            // as empty text.
            teks.setText(versi);
            server_update.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Buka Url Manga Baru
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // Opens updateLink in an external handler. This activity is not finished, so
                    // back returns here. A link that no installed app can view is ignored.
                    i.setData(Uri.parse(updateLink));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }


                }
            });
        }

        // Create global configuration and initialize ImageLoader with this config
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();

        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so a 1000×1000 spoiler
        // image takes about 2 MB in the memory cache instead of 4 MB. Images are cached in memory
        // and on disk, with disk names made from MD5 hashes of the URLs. Five loader threads take
        // tasks in FIFO order, and only one size of each image is kept in memory.
        config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(5)
                .threadPriority(2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(options)
                .build();
        // The singleton must be initialised before the config callback calls displayImage.
        ImageLoader.getInstance().init(config);
        // The callback runs on the main thread once Volley delivers the parsed response. A null
        // result, or a response without "img_spoiler", shows a toast and finishes this screen.
        // Network errors never reach the callback, because requestConfig's error listener finishes
        // the screen itself.
        requestConfig(new ConfigCallback() {
            @Override
            public void onResult(JSONObject res) {
                // On success loaded becomes 1 and the image loads asynchronously into img_spoiler,
                // with resetViewBeforeLoading clearing the old picture first.
                if (res != null) {
                    try {
                        // IMAGE URL
                        imgspoiler = res.getString("img_spoiler");
                        // IMAGE LOADED
                        loaded = 1;
                        // SET IMAGE TO VIEW
                        ImageLoader.getInstance().displayImage(imgspoiler, img_spoiler, options);
                        // IMAGE ON CLICK
                        img_spoiler.setOnClickListener(new View.OnClickListener() {
                            // Tapping the spoiler image uses the same ad-then-navigate flow. It
                            // opens spoiler_main with a plain intent, unlike the direct buttons,
                            // which clear the task.
                            @Override
                            public void onClick(View view) {
                                // INTERSTITIAL AD
                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            interstitialAd.destroy();
                                            interstitialAd = null;
                                            Intent i = new Intent(aplikasi_lain.this, spoiler_main.class);
                                            startActivity(i);
                                            finish();
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            Intent i = new Intent(aplikasi_lain.this, spoiler_main.class);
                                            startActivity(i);
                                            finish();
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    });
                                } else {
                                    Intent i = new Intent(aplikasi_lain.this, spoiler_main.class);
                                    startActivity(i);
                                    finish();
                                }
                            }
                        });
                    } catch (JSONException e2) {
                        // A config object without "img_spoiler" ends up here; the screen finishes
                        // because there is nothing to show.
                        Toast.makeText(context, "Server busy or low connection", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    // Covers a delivered response that is null.
                    Toast.makeText(context, "Server busy or low connection", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }


    /**
     * Called only from onAdLoaded after the identity check. It inflates activity_native_ad into
     * the container, rebuilds the AdChoices slot, copies the ad's text into the views, and
     * registers the views so the ad SDK can track impressions and clicks.
     */
    private void showNativeAd(NativeAd nativeAd) {
        // Clears any earlier view registration for this ad before new views are registered at the
        // end of this method.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdContainer = (NativeAdLayout) findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.activity_native_ad, nativeAdContainer, false);
        // Inflated with attachToRoot false and then added explicitly, so the layout params come
        // from the container while the returned view is still the LinearLayout itself.
        nativeAdContainer.addView(adView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
        // removeAllViews before the add keeps only one AdChoices icon in the slot, even if this
        // method runs again.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        adMediaView = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the ad layout does not shift
        // when an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button react to taps; the media view and the icon
        // are passed so the SDK can fill them with the ad's assets.
        nativeAd.registerViewForInteraction(adView, adMediaView, nativeAdIcon, clickableViews);
    }

    /**
     * Both branches do the same thing: the result is true only when a "backupmangacan" folder
     * exists at the root of the external storage directory. onCreateOptionsMenu uses this result
     * to decide whether to offer the restore item.
     */
    public boolean sdcard_backup_check() {
        boolean q = false;
        //check do we have backup folder ?
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getPath() + "/backupmangacan/");
            if (dir.exists()) {
                q = true;
            }
        } else {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getPath() + "/backupmangacan/");
            if (dir.exists()) {
                q = true;
            }
        }

        return q;
    }

    /**
     * Inserts one row into userMangaFavoriteEnglish with only ihiddenkomik set, through
     * favoriteHelper3. SQLiteDatabase.insert returns -1 on failure rather than throwing, and that
     * result is not checked.
     */
    public void addUserFavoriteEnglish(String namamanga) {
        // Gets the data repository in write mode
        db2 = favoriteHelper3.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ihiddenkomik", namamanga);
        // Passing null as the nullColumnHack is acceptable because values always holds one column
        // here.
        db2.insert(
                "userMangaFavoriteEnglish",
                null,
                values);
        db2.close();
    }

    /**
     * Writes one reading-progress row into userNovelda through novelHelper2. The title fills both
     * ijudul and imanga; itanggal goes to iwaktu, iurl to ikeya, and iall to itotalchapter. The
     * database is opened and closed within the call, and restoreLastIndonesian calls it once per
     * backup line.
     */
    public void saveLastIndonesia(String ijudul, String ichapter, String itanggal, String iurl, int ipage,
                                  String ifullpage, int ino, int iall) {
        // Gets the data repository in write mode
        db4 = novelHelper2.getWritableDatabase();

        // Column names must match the table schema defined in the helper. A mismatch makes insert
        // return -1 and the row is lost without an exception.
        ContentValues values = new ContentValues();
        values.put("ijudul", ijudul);
        values.put("imanga", ijudul);
        values.put("ichapter", ichapter);
        values.put("iwaktu", itanggal);
        values.put("ikeya", iurl);
        values.put("ifullpage", ifullpage);
        values.put("ipage", ipage);
        values.put("ino", ino);
        values.put("itotalchapter", iall);
        // Insert the new row, returning the primary key value of the new row
        db4.insert(
                "userNovelda",
                null,
                values);
        db4.close();
    }

    /**
     * Inserts one name into userMangaFavoriteIndonesia through favoriteHelper2, opening and
     * closing the database per call.
     */
    public void addUserFavoriteIndonesia(String namamanga) {
        // Gets the data repository in write mode
        db = favoriteHelper2.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ihiddenkomik", namamanga);
        db.insert(
                "userMangaFavoriteIndonesia",
                null,
                values);
        db.close();
    }

    /**
     * Reads fav_bacakomikco.txt from the backup folder and inserts each line as one favorite. Both
     * SDK branches are identical. A missing folder does nothing. A missing or unreadable file
     * raises an IOException that is swallowed, so the later restore steps still run. Rows inserted
     * before a read error stay in the table.
     */
    @SuppressLint("SdCardPath")
    private void restoreFavoriteBacakomikco() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getPath() + "/backupmangacan/");
            if (dir.exists()) {
                String line = "";
                File comicFile = new File(dir, "fav_bacakomikco.txt");
                StringBuilder isiFile = new StringBuilder();
                try {
                    // FileReader uses the platform default charset, so the backup must be written
                    // in that encoding for names outside ASCII to survive.
                    BufferedReader br = new BufferedReader(new FileReader(comicFile));
                    while ((line = br.readLine()) != null) {
                        // Every line becomes a row as it stands, with no trimming or checks, so a
                        // blank line inserts an empty name.
                        addUserFavoriteBacakomikco(line);
                    }
                    br.close();
                } catch (IOException e) {
                    //ERROR RESTORE
                }
            }
        } else {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getPath() + "/backupmangacan/");
            if (dir.exists()) {
                String line = "";
                File comicFile = new File(dir, "fav_bacakomikco.txt");
                StringBuilder isiFile = new StringBuilder();
                try {
                    BufferedReader br = new BufferedReader(new FileReader(comicFile));
                    while ((line = br.readLine()) != null) {
                        addUserFavoriteBacakomikco(line);
                    }
                    br.close();
                } catch (IOException e) {
                    //ERROR RESTORE
                }
            }
        }
    }

    /**
     * The GET URL is the Base64 text below, decoded by decodeBase64, followed directly by the raw
     * token without URL encoding. Success and failure are both ignored, so this call has no effect
     * on the UI. It uses its own new request queue, which onStop and onDestroy do not touch.
     */
    public void registerDevice(final String fcmToken) {
        //REGISTER DEVICE ID TO OUR SERVER
        final String registerSync ="aHR0cHM6Ly9tYW5nYS5tYW5nYWNhbmJsb2cuY29tLzIwMjBfNC9yZWdpc3Rlci5waHA/dG9rZW49";
        // decrypt is true, so the stored text is decoded here before use.
        final String registerDecrypt = decodeBase64(registerSync, true);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, registerDecrypt + fcmToken,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // DO NOTHING
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // DO NOTHING
                    }
                }) {
            // Volley reads getParams only for POST and PUT bodies, so this empty map does not
            // change this GET request.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                return param;
            }
        };

        // A queue created here starts at once and is not kept in a field.
        Volley.newRequestQueue(context).add(stringRequest);
    }

    /**
     * Given the parsed JSON object when the config request succeeds. Failures are handled inside
     * requestConfig and never reach this interface.
     */
    public interface ConfigCallback {
        void onResult(JSONObject config);
    }

    //REQUEST SETTINGS TO OUR SERVER
    public void requestConfig(final ConfigCallback callback) {
        // The request URL depends on the package name, as built by ApiUrlProvider.
        String packageName =context.getPackageName();
        // The request URL comes from ApiUrlProvider.decryptValueO, and depends on the package
        // name.
        String req = new ApiUrlProvider()
                .decryptValueO(packageName);
        // The null body makes this a plain GET. The response is parsed as a JSON object, and a
        // reply that is not valid JSON arrives through the error listener instead.
        jsonobj = new JsonObjectRequest(Request.Method.GET, req, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onResult(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley delivers this on the main thread. The toast is shown, then this screen
                // finishes, so the config callback is not called for a failed request.
                Toast.makeText(context, "Server Sibuk, Cobalah beberapa saat lagi!", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        // Timeout is 1500 * 20 = 30000 ms, with one retry and the default backoff multiplier of 1.
        // The retry therefore waits 30000 + 30000 × 1 = 60000 ms, so a dead server leads to the
        // error toast after about 90 seconds.
        jsonobj.setRetryPolicy(new DefaultRetryPolicy(
                1500 * 20,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        // onStop cancels this request only after loaded becomes 1, so a stop before the response
        // arrives leaves it pending.
        requestQueue.add(jsonobj);
    }

    /**
     * Same procedure as restoreFavoriteBacakomikco, reading fav_sekte.txt into
     * userMangaFavoriteSekte.
     */
    @SuppressLint("SdCardPath")
    private void restoreFavoriteSekte() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getPath() + "/backupmangacan/");
            if (dir.exists()) {
                String line = "";
                File comicFile = new File(dir, "fav_sekte.txt");
                StringBuilder isiFile = new StringBuilder();
                try {
                    BufferedReader br = new BufferedReader(new FileReader(comicFile));
                    while ((line = br.readLine()) != null) {
                        addUserFavoriteSekte(line);
                    }
                    br.close();
                } catch (IOException e) {
                    //ERROR RESTORE
                }
            }
        } else {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getPath() + "/backupmangacan/");
            if (dir.exists()) {
                String line = "";
                File comicFile = new File(dir, "fav_sekte.txt");
                StringBuilder isiFile = new StringBuilder();
                try {
                    BufferedReader br = new BufferedReader(new FileReader(comicFile));
                    while ((line = br.readLine()) != null) {
                        addUserFavoriteSekte(line);
                    }
                    br.close();
                } catch (IOException e) {
                    //ERROR RESTORE
                }
            }
        }
    }

    /**
     * Reads last_en.txt, where each line holds pipe-separated fields and needs at least nine of
     * them. For example, "A|x|12|d|u|3|f|5|40" saves title "A", chapter "12", date "d", url "u",
     * page 3, fullpage "f", number 5 and total 40, while field 1 is skipped. Lines with fewer
     * fields, or non-numeric numbers, throw runtime exceptions that bypass the IOException catch
     * and reach BackupImportTask.
     */
    private void restoreLastEnglish() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getPath() + "/backupmangacan/");
            if (dir.exists()) {
                String line = "";
                File comicFile = new File(dir, "last_en.txt");
                StringBuilder isiFile = new StringBuilder();
                try {
                    BufferedReader br = new BufferedReader(new FileReader(comicFile));
                    while ((line = br.readLine()) != null) {
                        // The pipe is escaped because split takes a regular expression. split also
                        // drops trailing empty fields, so a line ending in "||" comes back shorter
                        // than it was written.
                        String split[] = line.split("\\|");
                        String judul = split[0].trim();
                        String chapter = split[2].trim();
                        String tanggal = split[3].trim();
                        String url = split[4].trim();
                        // The numeric fields are not trimmed, so a value such as " 3" makes
                        // parseInt throw NumberFormatException, which ends the whole import as
                        // failed.
                        int page = Integer.parseInt(split[5]);
                        String fullpage = split[6].trim();
                        int nomor = Integer.parseInt(split[7]);
                        int total = Integer.parseInt(split[8]);
                        saveEnglishNovel(judul, chapter, tanggal, url, page, fullpage, nomor, total);
                    }
                    br.close();
                } catch (IOException e) {
                    //ERROR RESTORE
                }
            }
        } else {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getPath() + "/backupmangacan/");
            if (dir.exists()) {
                String line = "";
                File comicFile = new File(dir, "last_en.txt");
                StringBuilder isiFile = new StringBuilder();
                try {
                    BufferedReader br = new BufferedReader(new FileReader(comicFile));
                    while ((line = br.readLine()) != null) {
                        String split[] = line.split("\\|");
                        String judul = split[0].trim();
                        String chapter = split[2].trim();
                        String tanggal = split[3].trim();
                        String url = split[4].trim();
                        int page = Integer.parseInt(split[5]);
                        String fullpage = split[6].trim();
                        int nomor = Integer.parseInt(split[7]);
                        int total = Integer.parseInt(split[8]);
                        saveEnglishNovel(judul, chapter, tanggal, url, page, fullpage, nomor, total);
                    }
                    br.close();
                } catch (IOException e) {
                    //ERROR RESTORE
                }
            }
        }
    }

    /**
     * Inserts one name into userMangaFavoriteSekte through favoriteHelper5, opening and closing
     * the database per call.
     */
    public void addUserFavoriteSekte(String namamanga) {
        // Gets the data repository in write mode
        db6 = favoriteHelper5.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ihiddenkomik", namamanga);
        db6.insert(
                "userMangaFavoriteSekte",
                null,
                values);
        db6.close();
    }

    /**
     * Inserts one row into userMangaFavoriteBacakomikco. The database is opened and closed per call.
     */
    public void addUserFavoriteBacakomikco(String namamanga) {
        // db6 is also used by addUserFavoriteSekte; each method opens and closes its own handle
        // within the call, so no handle is kept from one call to the next.
        db6 = favoriteHelper4.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ihiddenkomik", namamanga);
        db6.insert(
                "userMangaFavoriteBacakomikco",
                null,
                values);
        db6.close();
    }

    /**
     * Same line format and parsing as restoreLastEnglish, reading last_id.txt and saving rows
     * through saveLastIndonesia into userNovelda.
     */
    private void restoreLastIndonesian() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getPath() + "/backupmangacan/");
            if (dir.exists()) {
                String line = "";
                File comicFile = new File(dir, "last_id.txt");
                StringBuilder isiFile = new StringBuilder();
                try {
                    BufferedReader br = new BufferedReader(new FileReader(comicFile));
                    while ((line = br.readLine()) != null) {
                        String split[] = line.split("\\|");
                        String judul = split[0].trim();
                        String chapter = split[2].trim();
                        String tanggal = split[3].trim();
                        String url = split[4].trim();
                        int page = Integer.parseInt(split[5]);
                        String fullpage = split[6].trim();
                        int nomor = Integer.parseInt(split[7]);
                        int total = Integer.parseInt(split[8]);
                        saveLastIndonesia(judul, chapter, tanggal, url, page, fullpage, nomor, total);
                    }
                    br.close();
                } catch (IOException e) {
                    //ERROR RESTORE
                }
            }
        } else {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getPath() + "/backupmangacan/");
            if (dir.exists()) {
                String line = "";
                File comicFile = new File(dir, "last_id.txt");
                StringBuilder isiFile = new StringBuilder();
                try {
                    BufferedReader br = new BufferedReader(new FileReader(comicFile));
                    while ((line = br.readLine()) != null) {
                        String split[] = line.split("\\|");
                        String judul = split[0].trim();
                        String chapter = split[2].trim();
                        String tanggal = split[3].trim();
                        String url = split[4].trim();
                        int page = Integer.parseInt(split[5]);
                        String fullpage = split[6].trim();
                        int nomor = Integer.parseInt(split[7]);
                        int total = Integer.parseInt(split[8]);
                        saveLastIndonesia(judul, chapter, tanggal, url, page, fullpage, nomor, total);
                    }
                    br.close();
                } catch (IOException e) {
                    //ERROR RESTORE
                }
            }
        }
    }

    /**
     * Same procedure as the other favorite restores, reading fav_id.txt into
     * userMangaFavoriteIndonesia through addUserFavoriteIndonesia.
     */
    private void restoreFavoriteIndonesian() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getPath() + "/backupmangacan/");
            if (dir.exists()) {
                String line = "";
                File comicFile = new File(dir, "fav_id.txt");
                StringBuilder isiFile = new StringBuilder();
                try {
                    BufferedReader br = new BufferedReader(new FileReader(comicFile));
                    while ((line = br.readLine()) != null) {
                        addUserFavoriteIndonesia(line);
                    }
                    br.close();
                } catch (IOException e) {
                    //ERROR RESTORE
                }
            }
        } else {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getPath() + "/backupmangacan/");
            if (dir.exists()) {
                String line = "";
                File comicFile = new File(dir, "fav_id.txt");
                StringBuilder isiFile = new StringBuilder();
                try {
                    BufferedReader br = new BufferedReader(new FileReader(comicFile));
                    while ((line = br.readLine()) != null) {
                        addUserFavoriteIndonesia(line);
                    }
                    br.close();
                } catch (IOException e) {
                    //ERROR RESTORE
                }
            }
        }
    }
    //// ADD USER FAVORITE DATABASE
    public void addUserFavorite(String namamanga) {
        // Gets the data repository in write mode
        db3 = favoriteHelper.getWritableDatabase();
        // Used by restoreFavoriteKomikcast; favoriteHelper writes to userMangaFavoriteKc, one row
        // per call.
        ContentValues values = new ContentValues();
        values.put("ihiddenkomik", namamanga);
        db3.insert(
                "userMangaFavoriteKc",
                null,
                values);
        db3.close();
    }

    /**
     * Same column mapping as saveLastIndonesia, but written into userNoveldaEnglish through
     * novelhelper3; restoreLastEnglish calls it once per backup line.
     */
    public void saveEnglishNovel(String ijudul, String ichapter, String itanggal, String iurl, int ipage,
                                 String ifullpage, int ino, int iall) {
        // Gets the data repository in write mode
        db4 = novelhelper3.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ijudul", ijudul);
        values.put("imanga", ijudul);
        values.put("ichapter", ichapter);
        values.put("iwaktu", itanggal);
        values.put("ikeya", iurl);
        values.put("ifullpage", ifullpage);
        values.put("ipage", ipage);
        values.put("ino", ino);
        values.put("itotalchapter", iall);
        // Insert the new row, returning the primary key value of the new row
        db4.insert(
                "userNoveldaEnglish",
                null,
                values);
        db4.close();
    }

    /**
     * Reads fav_en.txt into userMangaFavoriteEnglish one line at a time, and swallows IOExceptions
     * like the other restores.
     */
    private void restoreFavoriteEnglish() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getPath() + "/backupmangacan/");
            if (dir.exists()) {
                String line = "";
                File comicFile = new File(dir, "fav_en.txt");
                StringBuilder isiFile = new StringBuilder();
                try {
                    BufferedReader br = new BufferedReader(new FileReader(comicFile));
                    while ((line = br.readLine()) != null) {
                        addUserFavoriteEnglish(line);
                    }
                    br.close();
                } catch (IOException e) {
                    //ERROR RESTORE
                }
            }
        } else {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getPath() + "/backupmangacan/");
            if (dir.exists()) {
                String line = "";
                File comicFile = new File(dir, "fav_en.txt");
                StringBuilder isiFile = new StringBuilder();
                try {
                    BufferedReader br = new BufferedReader(new FileReader(comicFile));
                    while ((line = br.readLine()) != null) {
                        addUserFavoriteEnglish(line);
                    }
                    br.close();
                } catch (IOException e) {
                    //ERROR RESTORE
                }
            }
        }
    }
    /**
     * Reads fav_kc.txt and hands each line to addUserFavorite, which writes userMangaFavoriteKc.
     */
    @SuppressLint("SdCardPath")
    private void restoreFavoriteKomikcast() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getPath() + "/backupmangacan/");
            if (dir.exists()) {
                String line = "";
                File comicFile = new File(dir, "fav_kc.txt");
                StringBuilder isiFile = new StringBuilder();
                try {
                    BufferedReader br = new BufferedReader(new FileReader(comicFile));
                    while ((line = br.readLine()) != null) {
                        addUserFavorite(line);
                    }
                    br.close();
                } catch (IOException e) {
                    //ERROR RESTORE
                }
            }
        } else {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getPath() + "/backupmangacan/");
            if (dir.exists()) {
                String line = "";
                File comicFile = new File(dir, "fav_kc.txt");
                StringBuilder isiFile = new StringBuilder();
                try {
                    BufferedReader br = new BufferedReader(new FileReader(comicFile));
                    while ((line = br.readLine()) != null) {
                        addUserFavorite(line);
                    }
                    br.close();
                } catch (IOException e) {
                    //ERROR RESTORE
                }
            }
        }
    }

    /**
     * Back never leaves the screen directly. It opens a dialog that cannot be cancelled, so the
     * user must choose Yes or No.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Yes releases the interstitial before finishing; onDestroy then sees the
                        // null field and skips it.
                        interstitialAd.destroy();
                        interstitialAd = null;
                        aplikasi_lain.this.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    // MAIN MENU : BERANDA //
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.beranda, menu);

        // CEK SDCARD ADA ATAU TIDAK
        if (!newUserBackup || !sdcard_backup_check()) {
            // HIDE THE TOMBOL BACKUP
            menu.findItem(R.id.action_restore).setVisible(false);

        }

        // The restore item is hidden unless newUserBackup is true and the backup folder exists.
        // For example, a flag of true with no folder hides it. Since newUserBackup is read only in
        // onCreate, a completed import hides the item from the next launch onward.
        return true;
    }

    /**
     * Releases the native ad, its media view and the interstitial, then stops requestQueue, so no
     * Volley callback from that queue arrives after the activity is gone. super.onDestroy runs
     * last.
     */
    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }

        if (adMediaView != null) {
            adMediaView.destroy();
        }

        //INTERSTITIAL
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Disclaimer and privacy both reuse the awala layout: the first button is hidden, the second
     * is relabelled Close and dismisses a dialog that cannot be cancelled, and the WebView shows a
     * page bundled in assets. Restore starts BackupImportTask. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // DISCLAIMER
            case R.id.action_disclaimer:
                //SHOW LAYOUT
                LayoutInflater li = LayoutInflater.from(context);
                View promptsView = li.inflate(R.layout.awala, null);
                final Button yes = (Button) promptsView.findViewById(R.id.button1);
                final Button no = (Button) promptsView.findViewById(R.id.button2);
                no.setText("Close");
                //set webview
                final WebView priva = (WebView) promptsView.findViewById(R.id.priva);
                // Hardware layers from KitKat onward, software layers before; the rendering mode
                // is chosen per device version.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    priva.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
                } else {
                    priva.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                }
                priva.clearCache(true);
                priva.getSettings().setUseWideViewPort(true);
                priva.getSettings().setAppCacheEnabled(false);
                priva.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                priva.getSettings().setJavaScriptEnabled(true);
                priva.getSettings().setBuiltInZoomControls(true);
                priva.setWebChromeClient(new WebChromeClient() {
                    public void onProgressChanged(WebView view, int progress) {

                    }
                });
                // The page is loaded from the app's assets folder, with caching turned off and
                // JavaScript enabled by the settings above.
                priva.loadUrl("file:///android_asset/" + "disclaimer.html");
                //end webview
                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);

                // set the layout to the alert dialog builder
                alertDialogBuilder.setView(promptsView);
                alertDialogBuilder.setCancelable(false);
                final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                no.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                // Hidden after show(), so the dialog shows only the Close button, which dismisses
                // it.
                yes.setVisibility(View.GONE);
                return true;
            case R.id.action_privacy:
                //SHOW LAYOUT
                LayoutInflater li1 = LayoutInflater.from(context);
                View promptsView1 = li1.inflate(R.layout.awala, null);
                final Button yes1 = (Button) promptsView1.findViewById(R.id.button1);
                final Button no1 = (Button) promptsView1.findViewById(R.id.button2);
                no1.setText("Close");
                //set webview
                final WebView priva1 = (WebView) promptsView1.findViewById(R.id.priva);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    priva1.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
                } else {
                    priva1.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                }
                priva1.clearCache(true);
                priva1.getSettings().setUseWideViewPort(true);
                priva1.getSettings().setAppCacheEnabled(false);
                priva1.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                priva1.getSettings().setJavaScriptEnabled(true);
                priva1.getSettings().setBuiltInZoomControls(true);
                priva1.setWebChromeClient(new WebChromeClient() {
                    public void onProgressChanged(WebView view, int progress) {

                    }
                });
                priva1.loadUrl("file:///android_asset/" + "pri.html");
                //end webview
                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder1 = new androidx.appcompat.app.AlertDialog.Builder(context);

                // set the layout to the alert dialog builder
                alertDialogBuilder1.setView(promptsView1);
                alertDialogBuilder1.setCancelable(false);
                final androidx.appcompat.app.AlertDialog alertDialog1 = alertDialogBuilder1.create();
                alertDialog1.show();
                no1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        alertDialog1.dismiss();
                    }
                });
                yes1.setVisibility(View.GONE);
                return true;
            // The import runs off the main thread; the task's progress dialog blocks the screen
            // until it finishes.
            case R.id.action_restore:
                // RESTORE DATABASE FROM SD CARD
                new BackupImportTask().execute();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Once loaded is 1, every request still queued in requestQueue is cancelled, because the
     * filter accepts all requests. Before that point the pending config request is kept, so its
     * callback can still run.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (loaded == 1) {
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    /**
     * Order of work: onPreExecute shows a progress dialog on the UI thread, doInBackground runs
     * seven restore steps on a worker thread, and onPostExecute dismisses the dialog and reports
     * the result. The return value is empty text on success, or the exception message when a step
     * throws.
     */
    private class BackupImportTask extends AsyncTask<String, String, String> {
        private String errMsg;
        ProgressDialog pd;

        @Override
        protected String doInBackground(String... args) {
            // onProgressUpdate is empty, so this message has no visible effect.
            this.publishProgress("Sleeping...");
            //   RESTORE DATABASE
            try {
                restoreFavoriteBacakomikco();
                restoreFavoriteSekte();
                restoreFavoriteKomikcast();
                restoreLastEnglish();
                restoreLastIndonesian();
                restoreFavoriteIndonesian();
                restoreFavoriteEnglish();


                // Reached only when all seven steps return normally. IOExceptions caught inside
                // the steps still count as success here.
                errMsg = "";

            } catch (Exception e) {
                e.printStackTrace();
                errMsg = e.getMessage();
            }
            // A failure whose exception has no message returns null, and onPostExecute treats null
            // as a failure because it is not equal to "".
            return errMsg;
        }

        @Override
        protected void onPreExecute() {
            // Not cancelable by the standard show() overload, so the user waits until
            // onPostExecute dismisses it.
            pd = ProgressDialog.show(aplikasi_lain.this, "Please wait", "Importing Datas...");
        }

        @Override
        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPostExecute(String result) {

            // The success toast and the flag update happen only when errMsg is empty.
            pd.dismiss();
            // Anything but exactly "" counts as failure. For example, a message "For input string:
            // x" or null both show "Import failed" and leave the flag untouched.
            if (!"".equals(result)) {
                Toast.makeText(context, "Import failed", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(context, "Imported Successfully", Toast.LENGTH_LONG).show();
            // commit writes new_user_backup as false synchronously, so from the next launch
            // onCreateOptionsMenu hides the restore item.
            SharedPreferences preferences = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            boolean off = false;
            editor.putBoolean("new_user_backup", off);
            editor.commit();
        }

    }

}
