/*
 * Each subclass passes everything through the constructor. onCreate builds the pager from the page
 * classes, and onCreateOptionsMenu hides every item whose target class is null. A genre or type
 * pick first reads the source's table through a helper built by reflection, then shows a dialog
 * whose choice starts the target screen. Nothing is cached, so every dialog reflects the table at
 * that moment.
 */
package com.briretor.app;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.TreeSet;

/**
 * Home screen of one source: its recommendation and list fragments as tabs, and an options menu that
 * opens the source's favourites, last-read, genre and type screens. A null target hides its item.
 * Genre and type are picked from the distinct comma-separated values of a column of the source's
 * manga table and passed as the "genre" or "jenis" extra.
 */
public abstract class MainTabsActivity extends AppCompatActivity {

	/**
	 * All are final and set once by the subclass's no-argument constructor, which is what the
	 * system calls to create the activity.
	 */
	private final String source, table, typeColumn;
	private final String[] titles;
	private final Class<?>[] pages;
	private final Class<?> dbHelper, favorites, lastRead, genreScreen, typeScreen;

	protected MainTabsActivity(String source, String[] titles, Class<?>[] pages, Class<?> dbHelper, String table,
			Class<?> favorites, Class<?> lastRead, Class<?> genreScreen, Class<?> typeScreen, String typeColumn) {
		this.source = source;
		this.titles = titles;
		this.pages = pages;
		this.dbHelper = dbHelper;
		this.table = table;
		this.favorites = favorites;
		this.lastRead = lastRead;
		this.genreScreen = genreScreen;
		this.typeScreen = typeScreen;
		this.typeColumn = typeColumn;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tabs);
		getSupportActionBar().setTitle(source);
		ViewPager pager = findViewById(R.id.pager);
		// Keeps every tab's page alive while swiping; with no pages the value is raised to 1.
		pager.setOffscreenPageLimit(Math.max(1, pages.length));
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
			@Override
			public Fragment getItem(int position) {
				try {
					// Each page class needs a public no-argument constructor; a reflection failure
					// is rethrown as an unchecked exception.
					return (Fragment) pages[position].getDeclaredConstructor().newInstance();
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}

			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// titles and pages are read with the same index, so titles needs at least as many
				// entries as pages.
				return titles[position];
			}
		});
		((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main_tabs, menu);
		// Hiding items that have no target keeps onOptionsItemSelected from building an Intent
		// with a null class.
		menu.findItem(R.id.action_favorit).setVisible(favorites != null);
		menu.findItem(R.id.action_last_read).setVisible(lastRead != null);
		menu.findItem(R.id.action_genre).setVisible(genreScreen != null);
		menu.findItem(R.id.action_jenis).setVisible(typeScreen != null);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_favorit) {
			startActivity(new Intent(this, favorites));
		} else if (id == R.id.action_last_read) {
			startActivity(new Intent(this, lastRead));
		} else if (id == R.id.action_genre) {
			// The genre dialog always reads igenre; the type dialog reads whichever column the
			// subclass passed.
			choose(item.getTitle(), "igenre", "genre", genreScreen);
		} else if (id == R.id.action_jenis) {
			choose(item.getTitle(), typeColumn, "jenis", typeScreen);
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void choose(CharSequence title, String column, final String extra, final Class<?> screen) {
		// Case-insensitive set: values sort alphabetically ignoring case, and "Action" and
		// "action" count once, keeping the first one met.
		TreeSet<String> values = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
		try {
			// The helper class must have a public constructor that takes a Context.
			SQLiteOpenHelper helper = (SQLiteOpenHelper) dbHelper.getConstructor(Context.class).newInstance(this);
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor c = db.rawQuery("SELECT DISTINCT " + column + " FROM " + table, null);
			while (c.moveToNext()) {
				if (c.getString(0) == null) continue;
				// Rows hold comma lists: "action, fantasy" and "Action" yield action and fantasy;
				// blank pieces and null rows are dropped.
				for (String value : c.getString(0).split(",")) {
					if (!value.trim().isEmpty()) values.add(value.trim());
				}
			}
			c.close();
			db.close();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		// Copied to an array so the click lambda can map the tapped index back to its value.
		final String[] items = values.toArray(new String[0]);
		new AlertDialog.Builder(this).setTitle(title).setItems(items,
				(dialog, which) -> startActivity(new Intent(this, screen).putExtra(extra, items[which]))).show();
	}
}
