/*
 * Reads the "komik" array of a server answer and, for each entry, either refreshes the chapter
 * columns of a comic the activity already stores or inserts a new row, then starts MainArab and
 * finishes the splash. Title, id and icon pass through splash_arab.decodeIfEncoded with the
 * activity's pluginInstalled flag, while the other fields are stored as received.
 */
package com.briretor.app;

import android.content.Intent;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores each comic from the response, then opens MainArab; activity must be set before this runs.
 */
class SplashArabCallback implements com.briretor.app.JsonCallback {
	/**
	 * Assigned by splash_arab.onCreate just before requestUpdates is called, so the response
	 * handler can reach the activity's database methods.
	 */
	splash_arab activity;

	@Override
	public void onResponse(JSONObject j) {
		JSONArray komic;
		try {
			komic = j.getJSONArray("komik");
			int len = komic.length();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					JSONObject c = komic.getJSONObject(i);
					String hidden = splash_arab.decodeIfEncoded(c.getString("hidden_komik"), activity.pluginInstalled);
					String waktu = c.getString("waktu");
					String chapterBaru = c.getString("new_chapter");
					String judul = splash_arab.decodeIfEncoded(c.getString("judul"), activity.pluginInstalled);
					String icon = splash_arab.decodeIfEncoded(c.getString("icon_komik"), activity.pluginInstalled);
					String pengarang = c.getString("pengarang");
					String status = c.getString("status");

					String published = c.getString("published");
					String genre = c.getString("genre");
					String read = c.getString("read");

					// Lookup and update use the trimmed id, while a new row keeps the untrimmed
					// decoded values; a stored comic only gets its newest chapter and time
					// refreshed.
					if (activity.isKomikSaved(hidden.trim())) {
						activity.updateChapterInfo(hidden.trim(), chapterBaru.trim(), waktu.trim());
					} else {
						activity.saveKomik(judul, hidden, icon, pengarang, read, published, status, genre, chapterBaru, waktu);
					}
				}

				// Only a nonempty list reaches this; splash_arab.onStop checks the value before
				// cancelling tagged requests.
				activity.dataLoaded = 1;
			}

			// An empty list still opens MainArab, leaving dataLoaded 0; on a JSONException only a
			// toast appears.
			Intent intent = new Intent(activity, MainArab.class);
			activity.startActivity(intent);
			activity.finish();
		} catch (JSONException e) {
			Toast.makeText(activity.getBaseContext(), "Error connecting server", Toast.LENGTH_SHORT).show();
		}
	}
}
