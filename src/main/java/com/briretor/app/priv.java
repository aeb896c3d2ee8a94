/*
 * First gate of the start-up flow. When "privacy_agree" is already in the "getmaids" preferences,
 * it forwards to permisi and closes. Otherwise it renders the bundled asset pri.html in a WebView
 * with caching off and wires up an accept checkbox and button. The button records agreement and
 * moves on to permisi only while the box is ticked; while it is unticked, each tap shows a toast.
 * Ticking or unticking swaps the button's click listener, so the listener in place always matches
 * the box state.
 */
package com.briretor.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

@SuppressLint("NewApi")
public class priv extends AppCompatActivity 
{
    SharedPreferences prefs;
    Context context = this;
    String privacyAgree;
    private Button acceptButton;
    /**
     * Back closes the screen without recording agreement.
     */
    @Override
    public void onBackPressed() { 
        finish(); } 
@Override
                                     
public void onCreate(Bundle savedInstanceState) {
   supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
   super.onCreate(savedInstanceState);
   setContentView(R.layout.priv);
    

        prefs = this.getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        // Any stored value counts as agreement; null means the page has not been accepted yet.
        privacyAgree = prefs.getString("privacy_agree", null);

        if (privacyAgree != null) {
            Intent n = new Intent(priv.this, permisi.class);
            startActivity(n);
            finish();
        }
        else{
        WebView webView = (WebView) findViewById(R.id.priva); //Webview

        // Hardware layers from API 19 onward, software drawing on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The cache is cleared and then disabled, so the page is read from the assets on every
        // load.
        webView.clearCache(true);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // JavaScript is enabled for the page, and built-in zoom lets the wide-viewport layout be
        // pinched to size.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        };

        webView.setWebChromeClient(chromeClient);
        webView.loadUrl("file:///android_asset/pri.html");

            final CheckBox acceptBox = (CheckBox) findViewById(R.id.simpleCheckBox);
            acceptButton = findViewById(R.id.button3);

            // The box is unticked before the change listener is attached, so no callback fires.
            // Because the box is unticked, the check below always passes and the first button
            // listener only warns.
            acceptBox.setChecked(false);

            if (!acceptBox.isChecked()) {
                acceptButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Toast.makeText(context, "By using this app, you must agree with our terms and privacy policy", Toast.LENGTH_LONG ).show();
                    }

                });
            }

            // Each toggle replaces the button's listener. When ticked, a tap saves "privacy_agree"
            // and opens permisi; when unticked, a tap shows the warning again.
            acceptBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        acceptButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                SharedPreferences.Editor editor = getSharedPreferences("getmaids", MODE_PRIVATE).edit();
                                editor.putString("privacy_agree", "agree");
                                // commit saves synchronously, so permisi and later launches both
                                // see the agreement.
                                editor.commit();
                                Intent n = new Intent(priv.this, permisi.class);
                                startActivity(n);
                                finish();
                            }

                        });
                    } else {
                        acceptButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Toast.makeText(context, "By using this app, you must agree with our terms and privacy policy", Toast.LENGTH_LONG ).show();
                            }

                        });

                    }
                }
            });
    }
    }
}
