/*
 * Screen that shows the single text stored under ads_info in the getmaids preferences. Pressing
 * back sends the user to aplikasi_lain instead of the previous screen.
 */
package com.briretor.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

@SuppressLint("NewApi")
public class adsinfo extends AppCompatActivity {
	TextView tv1;

	@Override
	public void onBackPressed() {
		// finish removes this screen, so it is not left on the back stack beneath aplikasi_lain.
		startActivity(new Intent(this, aplikasi_lain.class));
		finish();
	}

	Context c = this;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView, or Android throws.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adsinfo);
		SharedPreferences infoads = getSharedPreferences("getmaids", Context.MODE_PRIVATE);
		// If the preference was never written, the default is the key name itself, so the screen
		// shows "ads_info".
		String ads_info = infoads.getString("ads_info", "ads_info");
		tv1 = (TextView) findViewById(R.id.textView1);
		tv1.setText(ads_info);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	private void refreshInfo() {
	}

	@Override
	public void onResume(){
		super.onResume();
		// refreshInfo has an empty body, so resuming does not re-read the text; it is loaded only
		// in onCreate.
		refreshInfo();

	}
}
