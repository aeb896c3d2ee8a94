/*
 * Entry screen that starts the Audience Network ads SDK and, when its button is tapped, saves a
 * randomly chosen hash id in the "getmaids" preferences before handing over to the splash
 * activity. The candidate ids come from ApiUrlProvider.decryptValueS applied to the package name.
 * The hashKey field holds decryptValueU of the same input, set once in onCreate.
 */
package com.briretor.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;

import java.util.Random;

@SuppressLint({"NewApi"})
public class masuk extends AppCompatActivity {
    Context context = this;
    String hashKey;
    private ImageView logoView;
    private Button startButton;
    SharedPreferences prefs;

    @Override
    public void onBackPressed() {
        // Finishes this activity instead of using the default back handling.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // It must be requested before setContentView adds
        // content.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.masuk);
        // Initialises the ads SDK before any later screen loads ads.
        AudienceNetworkAds.initialize(this.context);
        this.hashKey = new ApiUrlProvider().decryptValueU(this.context.getPackageName());
        this.prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        this.logoView = (ImageView) findViewById(R.id.logo);
        this.startButton = (Button) findViewById(R.id.button3);
        this.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pick one hash id at random from the comma-separated list
                String[] hashKeys = new ApiUrlProvider().decryptValueS(context.getPackageName()).split(",");
                // Brackets are stripped, so "[a, b]" yields "a" and "b". This local shadows the
                // hashKey field, which keeps the decryptValueU value.
                String hashKey = hashKeys[new Random().nextInt(hashKeys.length)].replace("]", "").replace("[", "").trim();
                SharedPreferences.Editor editor = getSharedPreferences("getmaids", Context.MODE_PRIVATE).edit();
                editor.putString("hashId", hashKey);
                // commit writes synchronously, so the value is on disk before the splash activity
                // starts and reads it.
                editor.commit();
                Intent i = new Intent(masuk.this, splash.class);
                startActivity(i);
                // Removes this screen from the back stack, so pressing back from the splash screen
                // does not return here.
                masuk.this.finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
