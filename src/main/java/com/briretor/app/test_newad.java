/*
 * Minimal screen that inflates the test_newad layout and, each time it is created, initialises the
 * Audience Network ads SDK with this activity as context.
 */
package com.briretor.app;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;

public class test_newad extends AppCompatActivity {

    Context context = this;
    private String placementId = "YOUR_PLACEMENT_ID";
    private boolean enabled = true;
    private String adType = "inters";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_newad);
        AudienceNetworkAds.initialize(this);
    }
}
