/*
 * Shows a first-run screen where the user must accept the privacy policy before server choices
 * appear. Acceptance is kept as "priva" in the "getmaids" prefs. Without it the server buttons are
 * hidden and a non-cancelable dialog shows the policy in a WebView: agreeing stores the flag and
 * shows the buttons, and declining finishes. Every launch also writes isPlugin true, which
 * splash_sekte reads. The server buttons get click listeners only when the permission library
 * calls back, after which each one stores the chosen "server" and opens splash.
 */
package com.briretor.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class splashawal extends AppCompatActivity {
    private Button server1, server2,dislamer,privacy;
    /**
     * Null until the user agrees; any non-null stored value counts as agreement.
     */
    String priva;
    SharedPreferences prefs;
    Context context = this;

    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashawal);

        server1 = (Button) findViewById(R.id.server1);
        server2 = (Button) findViewById(R.id.server2);
        privacy = (Button) findViewById(R.id.privacy);
        dislamer = (Button) findViewById(R.id.disclaimer);


        prefs = getSharedPreferences("getmaids", MODE_PRIVATE);

        priva=prefs.getString("priva",null);
        if (priva!=null){
        server1.setVisibility(View.VISIBLE);
        server2.setVisibility(View.VISIBLE);
         }else {
            server1.setVisibility(View.GONE);
            server2.setVisibility(View.GONE);

             LayoutInflater li = LayoutInflater.from(context);
            View awal = li.inflate(R.layout.awal, null);
            final Button ya = (Button) awal.findViewById(R.id.button1);
            Button cancel = (Button) awal.findViewById(R.id.button2);
            final WebView wv = (WebView) awal.findViewById(R.id.priva);
            // Hardware layers are used from KitKat on and software layers below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            wv.clearCache(true);
            wv.getSettings().setUseWideViewPort(true);
            wv.getSettings().setAppCacheEnabled(false);
            // Each dialog loads the page from the
            // network. Together with clearCache, this means no earlier copy is shown.
            wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            wv.getSettings().setJavaScriptEnabled(true);
            wv.getSettings().setBuiltInZoomControls(true);
            wv.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                }
            });
            wv.loadUrl("https://static.example/app/privacy-policy.html");


             AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(context);

            alertDialogBuilderUserInput.setView(awal);
            // Making the dialog non-cancelable means back and outside taps do not close it, so
            // only the two buttons can.
            alertDialogBuilderUserInput.setCancelable(false);

            final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
            alertDialog.show();
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                      // Declining finishes without writing "priva", so the dialog returns on the
                      // next launch.
                      finish();
                }
            });
            ya.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    SharedPreferences prefs = getSharedPreferences("getmaids", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("priva", "agree");
                    // commit writes synchronously, so the agreement is stored before the server
                    // buttons appear.
                    editor.commit();
                    alertDialog.dismiss();
                    server1.setVisibility(View.VISIBLE);
                    server2.setVisibility(View.VISIBLE);

                    }
            });

        }

        // This runs on every launch, whether or not the policy was accepted, so isPlugin is always
        // true when splash_sekte reads it.
        SharedPreferences prefi = getSharedPreferences("getmaids", MODE_PRIVATE);
        SharedPreferences.Editor editori = prefi.edit();
        editori.putBoolean("isPlugin", true);
        editori.commit();

        privacy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the policy in an outside app through ACTION_VIEW rather than in a dialog.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://static.example/app/privacy-policy.html"));
                startActivity(i);
             }
        });
        // Builds the same WebView setup as the policy dialog but loads the bundled disclaimer
        // asset; only the ok button dismisses it.
        dislamer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LayoutInflater li = LayoutInflater.from(context);
                View awal = li.inflate(R.layout.disca, null);
                Button ok = (Button) awal.findViewById(R.id.button1);
                final WebView wv = (WebView) awal.findViewById(R.id.priva);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                } else {
                    wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                wv.clearCache(true);
                wv.getSettings().setUseWideViewPort(true);
                wv.getSettings().setAppCacheEnabled(false);
                wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                wv.getSettings().setJavaScriptEnabled(true);
                wv.getSettings().setBuiltInZoomControls(true);
                wv.setWebChromeClient(new WebChromeClient() {
                    public void onProgressChanged(WebView view, int progress) {
                    }
                });
                wv.loadUrl("file:///android_asset/disclaimer.html");


                AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(context);

                alertDialogBuilderUserInput.setView(awal);
                alertDialogBuilderUserInput.setCancelable(false);

                final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
                alertDialog.show();
                ok.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        alertDialog.dismiss();                    }
                });
            }
        });
        // the server buttons work whether or not the storage permissions are granted
        PermissionHandler pm = new PermissionHandler() {
            // The server listeners are attached only inside these callbacks, so taps on the
            // buttons do nothing until the permission result arrives.
            @Override
            public void onGranted() {
                        server1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        SharedPreferences prefs = getSharedPreferences("getmaids", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("server", "server1");
                        editor.commit();
                        Intent i = new Intent(splashawal.this, splash.class);
                        startActivity(i);
                        finish();
                     }
                });
                server2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        SharedPreferences prefs = getSharedPreferences("getmaids", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("server", "server2");
                        editor.commit();
                        Intent i = new Intent(splashawal.this, splash.class);
                        startActivity(i);
                        finish();
                    }
                });


            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                server1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        SharedPreferences prefs = getSharedPreferences("getmaids", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("server", "server1");
                        editor.commit();
                        Intent i = new Intent(splashawal.this, splash.class);
                        startActivity(i);
                        finish();
                    }
                });
                server2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        SharedPreferences prefs = getSharedPreferences("getmaids", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("server", "server2");
                        editor.commit();
                        Intent i = new Intent(splashawal.this, splash.class);
                        startActivity(i);
                        finish();
                    }
                });

            }
        };

        // Asks for the two storage permissions, showing the rationale dialog where needed; the
        // result arrives through pm, which attaches the server button listeners.
        Permissions.check(this,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"},
                "Required permission for favorits, recents read",
                new Permissions.Options().setRationaleDialogTitle("Info").setSettingsDialogTitle("Warning"),
                pm);

    }
}
