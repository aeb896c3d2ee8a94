/*
 * Shows a web page in a WebView, using the title and URL passed as intent extras "judul" and
 * "link", with a native banner ad and an interstitial shown on back. onCreate starts loading the
 * native banner, which showNativeBanner inflates once the matching ad arrives. It then checks
 * connectivity and network interfaces before reading extras, creating the interstitial and loading
 * the page. Back press shows a loaded interstitial and moves to spoiler_main when it is dismissed
 * or fails, or moves there at once.
 */
package com.briretor.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class spoiler extends AppCompatActivity {

	WebView webView;
	Bundle extras;
	String title,link,url,bannerType,interType;
	boolean adsBanned,adShown=false,adDismissed=false;
    SharedPreferences prefs;
	Activity activity;
	Context context;
	private NativeAdLayout adContainer;
	private LinearLayout bannerView;
	private NativeBannerAd nativeBannerAd;
	private InterstitialAd interstitialAd;


	/**
	 * Inflates native_banner_new into the container, fills the ad choices, title, social context
	 * and sponsored label, and registers the title and call-to-action button as the clickable
	 * views. Only onAdLoaded calls it, and only for the current ad.
	 */
	private void showNativeBanner(NativeBannerAd nativeBannerAd) {
		// Unregister last ad
		nativeBannerAd.unregisterView();

		// Add the Ad view into the ad container.
		adContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);
		LayoutInflater inflater = LayoutInflater.from(spoiler.this);
		bannerView = (LinearLayout) inflater.inflate(R.layout.native_banner_new, adContainer, false);
		adContainer.addView(bannerView);

		// Create native UI using the ad metadata.
		RelativeLayout adChoicesContainer = (RelativeLayout)
				bannerView.findViewById(R.id.ad_choices_container);
		AdOptionsView adOptionsView = new AdOptionsView(spoiler.this, nativeBannerAd, adContainer);
		adChoicesContainer.removeAllViews();
		adChoicesContainer.addView(adOptionsView, 0);


		AdIconView nativeAdIcon = (AdIconView) bannerView.findViewById(R.id.native_icon_view);
		TextView nativeAdTitle = (TextView) bannerView.findViewById(R.id.native_ad_title);
		TextView nativeAdSocialContext = (TextView) bannerView.findViewById(R.id.native_ad_social_context);
		TextView sponsoredLabel = (TextView)bannerView.findViewById(R.id.native_ad_sponsored_label);
		Button nativeAdCallToAction = (Button) bannerView.findViewById(R.id.native_ad_call_to_action);

		// Setting the Text.
		nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
		// INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
		// call to action.
		nativeAdCallToAction.setVisibility(
				nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
		nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
		sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

		// Register the Title and CTA button to listen for clicks.
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdCallToAction);
		nativeBannerAd.registerViewForInteraction(
				bannerView,
				nativeAdIcon,
				clickableViews);

	}


	private void logTitle(String title){
		
		String label = "Spoiler - " + title;
		
	}

	/**
	 * Returns false when the connectivity service is unavailable or there is no active network.
	 */
	public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork =  (cm != null) ? cm.getActiveNetworkInfo() : null;
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Same interface-name scan as the splash screen: the last up interface's name is checked on
     * every pass for "tun", "ppp" or "pptp".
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

	@Override
	public void onBackPressed() {


		// The activity finishes only from the listener, on dismissal or error, so it stays
		// underneath while the interstitial is on screen; without a loaded ad it navigates
		// immediately.
		if(interstitialAd != null && interstitialAd.isAdLoaded()){

			interstitialAd.show();

			interstitialAd.setAdListener(new InterstitialAdListener() {
				@Override
				public void onError(Ad ad, AdError error) {

					Intent intent = new Intent(spoiler.this, spoiler_main.class);
					startActivity(intent);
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

				@Override
				public void onInterstitialDisplayed(Ad ad) {

				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					// Releases the shown ad and clears the field, so a later back press takes the
					// direct path.
					interstitialAd.destroy();
					interstitialAd = null;
					Intent intent = new Intent(spoiler.this, spoiler_main.class);
					startActivity(intent);
					finish();
				}
			});


		}else{

			startActivity(new Intent(this, spoiler_main.class));
			finish();

		}


		
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		
		super.onCreate(saveInstanceState);
		setContentView(R.layout.fullpage_spoiler);

		nativeBannerAd = new NativeBannerAd(spoiler.this, getResources().getString(R.string.fb_ads_native_banner));
		nativeBannerAd.setAdListener(new NativeAdListener() {
			@Override
			public void onMediaDownloaded(Ad ad) {

			}

			@Override
			public void onError(Ad ad, AdError error) {

			}

			@Override
			public void onAdLoaded(Ad ad) {

				// Ignores callbacks for a stale ad or after onDestroy has cleared the field.
				if (nativeBannerAd == null || nativeBannerAd != ad) {
					return;
				}
				// Inflate Native Banner Ad into Container
				showNativeBanner(nativeBannerAd);


			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		});
		nativeBannerAd.loadAd();
		
		prefs = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
		
		bannerType=prefs.getString("spoiler_banner", "atas");
		interType=prefs.getString("spoiler_inter", "atas");
		adsBanned=prefs.getBoolean("admob_banned", true);
			
		context = this;


			// finish() does not end onCreate, so the return is needed to skip extras and WebView
			// setup.
			if(!isNetworkConnected(this)){
				Toast.makeText(this, "You are offline ", Toast.LENGTH_SHORT).show();
				finish();
				if(isVpnActive()) {
					Toast.makeText(getBaseContext(), "tidak diperbolehkan menggunakan VPN demi keamanan data", Toast.LENGTH_SHORT).show();
				}
				return;
			}else{
				// With a matching interface, onCreate returns before extras are read, so no
				// interstitial is created and no page is loaded.
				if(isVpnActive()) {
					Toast.makeText(getBaseContext(), "tidak diperbolehkan menggunakan VPN demi keamanan data", Toast.LENGTH_SHORT).show();
					return;
				}
				extras = getIntent().getExtras();
				
				activity = this;
				title = extras.getString("judul");
				link = extras.getString("link");
				url = link;


				// Releases any previous interstitial before creating a new one.
				if (interstitialAd != null) {
					interstitialAd.destroy();
					interstitialAd = null;
				}
				interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_ads_inter));
				interstitialAd.loadAd();

				
			}


		webView = (WebView) findViewById(R.id.webView1);
		
		// Hardware layers are used on KitKat and above, software layers below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
		}  

		else {
			webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}
		
		
		// The cache is cleared and disabled, so every load fetches the page fresh.
		webView.clearCache(true);
		
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int progress)
            {
            	// The bar reads "Loading..." on every progress event and switches to the passed
            	// title once progress reaches 100.
            	getSupportActionBar().setTitle("Loading...");
            	if(progress == 100) { 
            		getSupportActionBar().setTitle(title);
            	}
            }
        });
		webView.loadUrl(url);

	}

	@Override
	public  void onDestroy(){

		// Clearing nativeBannerAd makes a late onAdLoaded return early instead of touching
		// destroyed views.
		if (interstitialAd != null) {
			interstitialAd.destroy();
			interstitialAd = null;
		}

		if (nativeBannerAd != null) {
			nativeBannerAd.unregisterView();
			nativeBannerAd = null;
		}

		super.onDestroy();

	}

	@Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume with the title read in onCreate, which is null when onCreate
        // returned early.
        logTitle(title);

    }

}
