/*
 * Shows the rows of the userMangaIndonesia SQLite table as a three-column grid, in an order picked
 * from a spinner, with a search box in the options menu that sends submitted text to cariMangacan.
 * onCreate sets image-loading options on the shared loader and turns on the menu. onCreateView
 * builds the grid and spinner. Each spinner selection opens the database, runs one ordered query,
 * copies each row into a MangaInfo list with at most one full-width placeholder, installs a new
 * adapter, sets the action-bar subtitle to the row count, and closes the cursor and database.
 */
package com.briretor.app;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * The layout manager, list, adapter and database fields are replaced on each spinner selection
 * rather than updated in place.
 */
public class MangaListFragment2 extends Fragment
{
	RecyclerView.LayoutManager layoutManager;
    ImageLoaderConfiguration imageLoaderConfig;
	DisplayImageOptions displayOptions;
	boolean useCdn;

	SharedPreferences preferences;

	/**
	 * Rebuilt on each non-empty load; an empty query result leaves the previous list and adapter
	 * in place.
	 */
	ArrayList<MangaInfo> mangaList;
	MangaListAdapter2    mangaAdapter;

	/**
	 * Opened from dbHelper at the start of each spinner load and closed at its end, so no
	 * connection is held between selections.
	 */
	private SQLiteDatabase database;
    private MangaDbHelperIndonesia dbHelper,spareDbHelper;
	/**
	 * Holds the menu's action view; it is set again each time the options menu is created.
	 */
	private SearchView searchView = null;
	private SearchView.OnQueryTextListener queryListener;
    private Spinner sortSpinner;

	PrettyTime   prettyTime = new PrettyTime();

	RecyclerView mangaGrid = null;
	RecyclerView.Adapter recyclerAdapter = null;

	boolean hasLoaded  = false;

	boolean         isEnabled  = true;
	ImageLoader     imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The cdn flag reads as true until the key has been
		// written.
		preferences = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
		useCdn = preferences.getBoolean("cdn_mangacan", true);
		
		// RGB_565 uses two bytes per pixel instead of four, halving bitmap memory but dropping
		// transparency; NONE_SAFE decodes at full size unless an image is too large for the device
		// to draw.
		displayOptions = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.NONE_SAFE)
			.build();

		// Three loader threads take requests in FIFO order, disk-cache file names are MD5 hashes
		// of the image URI, and memory keeps one decoded size per image; displayOptions becomes
		// the default for display calls that pass none.
		imageLoaderConfig = new ImageLoaderConfiguration.Builder(getActivity())
            .threadPoolSize(3).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
            .tasksProcessingOrder(QueueProcessingType.FIFO).defaultDisplayImageOptions(displayOptions)
            .build();

		// ImageLoader.getInstance() is a process-wide singleton, so the configuration given here
		// is shared with every other user of it.
		imageLoader.init(imageLoaderConfig);

		// Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// called.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			inflater.inflate(R.menu.menu_depan_baru, menu);
		    MenuItem searchItem = menu.findItem(R.id.action_search);
			SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
			// Read before the null checks below, so the menu must contain action_search with a
			// SearchView action view.
			searchView =(SearchView) searchItem.getActionView();
			SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView
					.findViewById(R.id.search_src_text);
			try {
				// Reflection reaches TextView's private cursor-drawable field; any failure is
				// swallowed and the default cursor stays.
				Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
        		mCursorDrawableRes.setAccessible(true);
        		mCursorDrawableRes.set(searchAutoComplete, R.drawable.cursor); //Sets a custom cursor drawable on the search text field
			}
			catch(Exception exception)
			{
			}
		
		
			if (searchItem != null)
			{
				searchView = (SearchView) searchItem.getActionView();
			}
			if (searchView != null)
			{
				// SearchManager looks up the search configuration declared for the host activity
				// by its component name.
				searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
					

				queryListener = new SearchView.OnQueryTextListener() {
					
					@Override
					public boolean onQueryTextSubmit(String query) {
							Intent intent = new Intent(getActivity(), cariMangacan.class);
					        intent.putExtra("keywords",query);
					        startActivity(intent);
						return true;
					}
					
					@Override
					public boolean onQueryTextChange(String newText) {
						return true;
					}
				};
				searchView.setOnQueryTextListener(queryListener);
			}
		
			super.onCreateOptionsMenu(menu, inflater);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		dbHelper = new MangaDbHelperIndonesia(getActivity());
		spareDbHelper = new MangaDbHelperIndonesia(getActivity());

		View rootView = inflater.inflate(R.layout.fragment_one_native, container, false);
		// The spinner listener below queries through this helper instance.
		dbHelper = new MangaDbHelperIndonesia(getActivity());


		// The ids gvManga and spinner1 must exist in fragment_one_native, or findViewById returns
		// null and the setup below fails.
		mangaGrid      = (RecyclerView)rootView.findViewById(R.id.gvManga);
        sortSpinner = (Spinner) rootView.findViewById(R.id.spinner1);

		// The spinner labels come from R.array.country_arrays and are matched against the literal
		// strings "Latest", "A to Z" and "Z to A", so a renamed entry falls through to the
		// oldest-first branch.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(rootView.getContext(),
				R.array.country_arrays, android.R.layout.simple_spinner_item);

		// The open dropdown uses the same simple_spinner_item layout as the closed spinner.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
		sortSpinner.setAdapter(adapter);
		// A Spinner reports its initial selection once it is laid out, so this listener also
		// performs the first load; every later choice reloads from the database.
		sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String item = parent.getItemAtPosition(position).toString();

				// Every 7th entry is an ad placeholder; the cursor steps back so the skipped row is read next
				int iiterasi = 1;
				Cursor cursor;
				if(item.equals("Latest")){
					// Declares that adapter changes never change the grid's own size, so
					// RecyclerView need not measure itself again when items change.
					mangaGrid.setHasFixedSize(true);
					// Three columns; the lookup widens only list position 6, the placeholder, to
					// all 3 spans, so rows hold positions 0 to 2, 3 to 5, then 6 alone, then 7 to
					// 9.
					layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
					((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							return position == 6 ? 3 : 1;
						}
					});
					// A new layout manager and span lookup are built on every selection rather
					// than reused.
					mangaGrid.setLayoutManager(layoutManager);


					database = dbHelper.getWritableDatabase();
					// strftime('%s', irilis) turns the release value into Unix seconds, so rows
					// sort by time, newest first; values SQLite cannot parse as dates become NULL,
					// which sorts after every date in descending order.
					cursor = database.rawQuery("SELECT * FROM userMangaIndonesia order by strftime('%s', irilis) DESC",null);

					// The subtitle counts database rows, not list entries: 10 rows show "10
					// Mangas" while the grid holds 11 items. The host must be an AppCompatActivity
					// with a support action bar.
					String jumKomik = Integer.toString(cursor.getCount());

					((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(jumKomik + " Mangas");
					// With zero rows nothing below runs, so the grid keeps the adapter installed
					// by the previous selection.
					if(cursor.getCount() != 0) {

						mangaList = new ArrayList<MangaInfo>();

						if(cursor.moveToFirst())
						{
							do {
								// getColumnIndex returns -1 for a missing column, so the table
								// must have every column named here for getString to succeed.
								String komik = cursor.getString(cursor.getColumnIndex("ijudul"));
								String url = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
								String image = cursor.getString(cursor.getColumnIndex("igambar"));
								String credits = cursor.getString(cursor.getColumnIndex("ipengarang"));
								String review = cursor.getString(cursor.getColumnIndex("iread"));
								String status = cursor.getString(cursor.getColumnIndex("istatus"));
								String published = cursor.getString(cursor.getColumnIndex("ipublished"));
								String genre = cursor.getString(cursor.getColumnIndex("igenre"));
								String summary = cursor.getString(cursor.getColumnIndex("isummary"));
								String lastChapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
								String rilis = cursor.getString(cursor.getColumnIndex("irilis"));
								String jenis = cursor.getString(cursor.getColumnIndex("ijenis"));
								// Only the seventh pass builds a placeholder. It takes row 6's
								// other fields but "ads_7" as title and URL, then moveToPrevious
								// plus the loop's moveToNext land on row 6 again, so that row is
								// read a second time as a real entry on pass 8. A result of six
								// rows or fewer gets no placeholder.
								if (iiterasi==7){
									MangaInfo mangaInfo = new MangaInfo();
									mangaInfo.setKomik("ads_" + iiterasi);
									mangaInfo.setUrl("ads_" + iiterasi);
									mangaInfo.setImage(image);
									mangaInfo.setCredits(credits);
									mangaInfo.setReview(review);
									mangaInfo.setStatus(status);
									mangaInfo.setPublished(published);
									mangaInfo.setGenre(genre);
									mangaInfo.setSummary(summary);
									mangaInfo.setLastChapter(lastChapter);
									mangaInfo.setRilis(rilis);
									mangaInfo.setJenis(jenis);
									mangaList.add(mangaInfo);
									cursor.moveToPrevious();
								} else {
									MangaInfo mangaInfo = new MangaInfo();
									mangaInfo.setKomik(komik);
									mangaInfo.setUrl(url);
									mangaInfo.setImage(image);
									mangaInfo.setCredits(credits);
									mangaInfo.setReview(review);
									mangaInfo.setStatus(status);
									mangaInfo.setPublished(published);
									mangaInfo.setGenre(genre);
									mangaInfo.setSummary(summary);
									mangaInfo.setLastChapter(lastChapter);
									mangaInfo.setRilis(rilis);
									mangaInfo.setJenis(jenis);
									mangaList.add(mangaInfo);
								}
								// Once past 7 the counter never matches again, so each load has at
								// most one placeholder.
								iiterasi++;
							}	while(cursor.moveToNext());
							// A new adapter replaces the old one instead of notifying it of
							// changes.
							mangaAdapter = new MangaListAdapter2(getActivity(), mangaList);
							mangaGrid.setAdapter(mangaAdapter);
						}
					}


				}else
				if(item.equals("A to Z")){
					mangaGrid.setHasFixedSize(true);
					layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
					((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							return position == 6 ? 3 : 1;
						}
					});
					mangaGrid.setLayoutManager(layoutManager);


					database = dbHelper.getWritableDatabase();
					// Titles sort with SQLite's default BINARY collation, comparing bytes, so
					// uppercase initials come before lowercase: "Zeta" precedes "alpha".
					cursor = database.rawQuery("SELECT * FROM userMangaIndonesia order by ijudul ASC",null);

					String jumKomik = Integer.toString(cursor.getCount());

					((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(jumKomik + " Mangas");

					if(cursor.getCount() != 0) {

						mangaList = new ArrayList<>();

						if(cursor.moveToFirst())
						{
							do {
								String komik = cursor.getString(cursor.getColumnIndex("ijudul"));
								String url = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
								String image = cursor.getString(cursor.getColumnIndex("igambar"));
								String credits = cursor.getString(cursor.getColumnIndex("ipengarang"));
								String review = cursor.getString(cursor.getColumnIndex("iread"));
								String status = cursor.getString(cursor.getColumnIndex("istatus"));
								String published = cursor.getString(cursor.getColumnIndex("ipublished"));
								String genre = cursor.getString(cursor.getColumnIndex("igenre"));
								String summary = cursor.getString(cursor.getColumnIndex("isummary"));
								String lastChapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
								String rilis = cursor.getString(cursor.getColumnIndex("irilis"));
								String jenis = cursor.getString(cursor.getColumnIndex("ijenis"));
								// The same single placeholder step as in the Latest branch, placed
								// at list index 6 of the alphabetical order.
								if (iiterasi==7){
									MangaInfo mangaInfo = new MangaInfo();
									mangaInfo.setKomik("ads_" + iiterasi);
									mangaInfo.setUrl("ads_" + iiterasi);
									mangaInfo.setImage(image);
									mangaInfo.setCredits(credits);
									mangaInfo.setReview(review);
									mangaInfo.setStatus(status);
									mangaInfo.setPublished(published);
									mangaInfo.setGenre(genre);
									mangaInfo.setSummary(summary);
									mangaInfo.setLastChapter(lastChapter);
									mangaInfo.setRilis(rilis);
									mangaInfo.setJenis(jenis);
									mangaList.add(mangaInfo);
									cursor.moveToPrevious();
								} else {
									MangaInfo mangaInfo = new MangaInfo();
									mangaInfo.setKomik(komik);
									mangaInfo.setUrl(url);
									mangaInfo.setImage(image);
									mangaInfo.setCredits(credits);
									mangaInfo.setReview(review);
									mangaInfo.setStatus(status);
									mangaInfo.setPublished(published);
									mangaInfo.setGenre(genre);
									mangaInfo.setSummary(summary);
									mangaInfo.setLastChapter(lastChapter);
									mangaInfo.setRilis(rilis);
									mangaInfo.setJenis(jenis);
									mangaList.add(mangaInfo);
								}
								iiterasi++;
							}	while(cursor.moveToNext());
							mangaAdapter = new MangaListAdapter2(getActivity(), mangaList);
							mangaGrid.setAdapter(mangaAdapter);
						}
					}

				}else

				if(item.equals("Z to A")){
					mangaGrid.setHasFixedSize(true);
					layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
					((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							return position == 6 ? 3 : 1;
						}
					});
					mangaGrid.setLayoutManager(layoutManager);


					database = dbHelper.getWritableDatabase();
					// The reverse of A to Z under the same byte-wise collation, so titles with
					// lowercase initials come first.
					cursor = database.rawQuery("SELECT * FROM userMangaIndonesia order by ijudul DESC",null);

					String jumKomik = Integer.toString(cursor.getCount());

					((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(jumKomik + " Mangas");

					if(cursor.getCount() != 0) {

						mangaList = new ArrayList<>();

						if(cursor.moveToFirst())
						{
							do {
								String komik = cursor.getString(cursor.getColumnIndex("ijudul"));
								String url = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
								String image = cursor.getString(cursor.getColumnIndex("igambar"));
								String credits = cursor.getString(cursor.getColumnIndex("ipengarang"));
								String review = cursor.getString(cursor.getColumnIndex("iread"));
								String status = cursor.getString(cursor.getColumnIndex("istatus"));
								String published = cursor.getString(cursor.getColumnIndex("ipublished"));
								String genre = cursor.getString(cursor.getColumnIndex("igenre"));
								String summary = cursor.getString(cursor.getColumnIndex("isummary"));
								String lastChapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
								String rilis = cursor.getString(cursor.getColumnIndex("irilis"));
								String jenis = cursor.getString(cursor.getColumnIndex("ijenis"));
								if (iiterasi==7){
									MangaInfo mangaInfo = new MangaInfo();
									mangaInfo.setKomik("ads_" + iiterasi);
									mangaInfo.setUrl("ads_" + iiterasi);
									mangaInfo.setImage(image);
									mangaInfo.setCredits(credits);
									mangaInfo.setReview(review);
									mangaInfo.setStatus(status);
									mangaInfo.setPublished(published);
									mangaInfo.setGenre(genre);
									mangaInfo.setSummary(summary);
									mangaInfo.setLastChapter(lastChapter);
									mangaInfo.setRilis(rilis);
									mangaInfo.setJenis(jenis);
									mangaList.add(mangaInfo);
									cursor.moveToPrevious();
								} else {
									MangaInfo mangaInfo = new MangaInfo();
									mangaInfo.setKomik(komik);
									mangaInfo.setUrl(url);
									mangaInfo.setImage(image);
									mangaInfo.setCredits(credits);
									mangaInfo.setReview(review);
									mangaInfo.setStatus(status);
									mangaInfo.setPublished(published);
									mangaInfo.setGenre(genre);
									mangaInfo.setSummary(summary);
									mangaInfo.setLastChapter(lastChapter);
									mangaInfo.setRilis(rilis);
									mangaInfo.setJenis(jenis);
									mangaList.add(mangaInfo);
								}
								iiterasi++;
							}	while(cursor.moveToNext());
							mangaAdapter = new MangaListAdapter2(getActivity(), mangaList);
							mangaGrid.setAdapter(mangaAdapter);
						}
					}

				}else{
					// Reached for any label other than the three matched above, and shows the
					// oldest release first.
					mangaGrid.setHasFixedSize(true);
					layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
					((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							return position == 6 ? 3 : 1;
						}
					});
					mangaGrid.setLayoutManager(layoutManager);


					database = dbHelper.getWritableDatabase();
					// In ascending order, rows whose irilis SQLite cannot parse, where strftime
					// yields NULL, come before all dated rows.
					cursor = database.rawQuery("SELECT * FROM userMangaIndonesia order by strftime('%s', irilis) ASC",null);

					String jumKomik = Integer.toString(cursor.getCount());

					((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(jumKomik + " Mangas");
					if(cursor.getCount() != 0) {

						mangaList = new ArrayList<>();

						if(cursor.moveToFirst())
						{
							do {
								String komik = cursor.getString(cursor.getColumnIndex("ijudul"));
								String url = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
								String image = cursor.getString(cursor.getColumnIndex("igambar"));
								String credits = cursor.getString(cursor.getColumnIndex("ipengarang"));
								String review = cursor.getString(cursor.getColumnIndex("iread"));
								String status = cursor.getString(cursor.getColumnIndex("istatus"));
								String published = cursor.getString(cursor.getColumnIndex("ipublished"));
								String genre = cursor.getString(cursor.getColumnIndex("igenre"));
								String summary = cursor.getString(cursor.getColumnIndex("isummary"));
								String lastChapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
								String rilis = cursor.getString(cursor.getColumnIndex("irilis"));
								String jenis = cursor.getString(cursor.getColumnIndex("ijenis"));
								if (iiterasi==7){
									MangaInfo mangaInfo = new MangaInfo();
									mangaInfo.setKomik("ads_" + iiterasi);
									mangaInfo.setUrl("ads_" + iiterasi);
									mangaInfo.setImage(image);
									mangaInfo.setCredits(credits);
									mangaInfo.setReview(review);
									mangaInfo.setStatus(status);
									mangaInfo.setPublished(published);
									mangaInfo.setGenre(genre);
									mangaInfo.setSummary(summary);
									mangaInfo.setLastChapter(lastChapter);
									mangaInfo.setRilis(rilis);
									mangaInfo.setJenis(jenis);
									mangaList.add(mangaInfo);
									cursor.moveToPrevious();
								} else {
									MangaInfo mangaInfo = new MangaInfo();
									mangaInfo.setKomik(komik);
									mangaInfo.setUrl(url);
									mangaInfo.setImage(image);
									mangaInfo.setCredits(credits);
									mangaInfo.setReview(review);
									mangaInfo.setStatus(status);
									mangaInfo.setPublished(published);
									mangaInfo.setGenre(genre);
									mangaInfo.setSummary(summary);
									mangaInfo.setLastChapter(lastChapter);
									mangaInfo.setRilis(rilis);
									mangaInfo.setJenis(jenis);
									mangaList.add(mangaInfo);
								}
								iiterasi++;
							}	while(cursor.moveToNext());
							mangaAdapter = new MangaListAdapter2(getActivity(), mangaList);
							mangaGrid.setAdapter(mangaAdapter);
						}
					}

				}
				// Runs after whichever branch ran; each MangaInfo holds strings already read from
				// the cursor, so closing it does not empty the adapter.
				cursor.close();
				// Ends this selection's connection; the next selection opens a new one through
				// getWritableDatabase.
				database.close();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});





		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Reattaches the listener built in onCreateOptionsMenu; searchView must be non-null, so
		// the options menu must have been created first.
		searchView.setOnQueryTextListener(queryListener);



		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Resuming runs no query of its own; the grid's contents change only when the spinner
		// reports a selection.
		refresh();
	}
	
	private void refresh()
	{
	}
}
