/*
 * Shows the rows of the local userMangaEnglish SQLite table as a three-column grid, with a spinner
 * that picks the sort order and an action-bar search that hands each submitted query to another
 * activity. onCreate reads preferences and configures the shared image loader before any view
 * exists. onCreateView builds the grid and the spinner. Each spinner selection reopens the
 * database, runs one ordered query, rebuilds the item list with an extra entry at index 6, swaps
 * in a new adapter, and closes the cursor and database. The full-width span at position 6 and the
 * list building must stay in step.
 */
package com.briretor.app;

import android.app.Activity;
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
 * Hosts the grid, spinner and search view. The host activity must be an AppCompatActivity, because
 * every sort branch casts it to set the action bar subtitle.
 */
public class MangaListFragment extends Fragment {

	/**
	 * Kept as a field so onOptionsItemSelected can attach the same listener again after the menu
	 * has been built.
	 */
	private SearchView.OnQueryTextListener queryListener;
	/**
	 * Reassigned on every spinner selection and closed at the end of that selection, so it is only
	 * open during a single query.
	 */
	private SQLiteDatabase database;
	private MangaEnglishDbHelper dbHelper;
	private SearchView searchView = null;
	private Spinner sortSpinner;

	/**
	 * Called from onResume and has an empty body, so resuming the fragment does not requery the
	 * table.
	 */
	private void refresh() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Preferences come from a private file of the host activity, and the CDN flag defaults to
		// true when the key has never been written.
		preferences = getActivity().getSharedPreferences("getmaids", Activity.MODE_PRIVATE);
		useCdn = preferences.getBoolean("cdn_manganelo", true);
		// RGB_565 uses two bytes per pixel instead of four, which halves the memory each cached
		// cover takes. NONE_SAFE keeps the original image size and downscales only when a bitmap
		// would be too large to display.
		displayOptions = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.NONE_SAFE)
		.build();
		// Three loader threads run at priority 3 and take tasks in FIFO order. Disk cache files
		// are named by the MD5 hash of the image URI. Keeping a single size of each image in
		// memory avoids holding several scaled copies of the same cover.
		loaderConfig = new ImageLoaderConfiguration.Builder(
		getActivity())
		.threadPoolSize(3).threadPriority(3).denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.FIFO)
		.defaultDisplayImageOptions(displayOptions).build();
		// The imageLoader field initializer has already run at construction, so the singleton
		// exists here. init configures the shared ImageLoader that MangaAdapter2 can use through
		// getInstance. Without this call the fragment would not create the menu.
		imageLoader.init(loaderConfig);
		// Without this call the fragment's onCreateOptionsMenu would never run, so the search view
		// would not be set up.
		setHasOptionsMenu(true);

	}

	PrettyTime prettyTime = new PrettyTime();


	ArrayList<MangaSummary> items;
	MangaAdapter2 mangaAdapter;

	private MangaEnglishDbHelper secondDbHelper;

	RecyclerView mangaGrid = null;
	RecyclerView.LayoutManager layoutManager;

	RecyclerView.Adapter recyclerAdapter = null;

	ImageLoaderConfiguration loaderConfig;
	DisplayImageOptions displayOptions;
	boolean loading = false;
	boolean enabled = true;
	ImageLoader imageLoader = ImageLoader.getInstance();
	boolean useCdn;
	SharedPreferences preferences;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.

		inflater.inflate(R.menu.menu_depan_baru, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		SearchManager searchManager = (SearchManager) getActivity()
		.getSystemService(Context.SEARCH_SERVICE);
		// This needs the inflated menu to contain action_search with a SearchView action view. The
		// same cast is repeated below behind a null check.
		searchView = (SearchView) searchItem.getActionView();


		// The query text field inside the SearchView is looked up by the AppCompat resource id, so
		// that its cursor drawable can be replaced.
		SearchView.SearchAutoComplete searchTextView = searchView.findViewById(R.id.search_src_text);
		// The private TextView field mCursorDrawableRes is set through reflection to point at
		// R.drawable.cursor. Every exception is swallowed, so if the field is missing or access is
		// refused, the default cursor stays and the menu still builds.
		try {
			Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
			mCursorDrawableRes.setAccessible(true);
			mCursorDrawableRes.set(searchTextView, R.drawable.cursor);
		} catch (Exception e) {}

		if (searchItem != null) {

			searchView = (SearchView) searchItem.getActionView();
		}
		if (searchView != null) {

			// This binds the searchable configuration that the host activity's component declares
			// in its manifest.
			searchView.setSearchableInfo(searchManager
			.getSearchableInfo(getActivity().getComponentName()));
			queryListener = new SearchView.OnQueryTextListener() {

				// Returning true marks each keystroke as handled, so typing alone triggers no
				// search or suggestion filtering.
				@Override
				public boolean onQueryTextChange(String newText) {

					return true;
				}

				// Returning true marks the submit as handled, so the SearchView does not also
				// launch its default search intent. The query text travels to cariEnglish under
				// the "keywords" extra.
				@Override
				public boolean onQueryTextSubmit(String query) {
					Intent intent = new Intent(getActivity(), cariEnglish.class);
					intent.putExtra("keywords", query);
					startActivity(intent);
					return true;
				}
			};

			searchView.setOnQueryTextListener(queryListener);
		}




		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Helpers are created here instead of in onCreate because a view can be recreated while
		// the fragment lives. Each spinner selection calls getWritableDatabase on dbHelper.
		dbHelper = new MangaEnglishDbHelper(getActivity());
		secondDbHelper = new MangaEnglishDbHelper(getActivity());
		View view = inflater.inflate(R.layout.fragment_one_native, container, false);

		dbHelper = new MangaEnglishDbHelper(getActivity());
		mangaGrid = (RecyclerView) view.findViewById(R.id.gvManga);

		// The choices come from R.array.country_arrays, and the listener below picks a query by
		// comparing each choice's displayed text. Renaming a label in that resource changes which
		// branch runs.
		sortSpinner = view.findViewById(R.id.spinner1);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(view.getContext(),
		R.array.country_arrays, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        // Apply the adapter to the spinner
		sortSpinner.setAdapter(adapter);
		// The Spinner reports its initial selection once laid out, and that call is what first
		// fills the grid. Every branch replaces the layout manager and adapter instead of updating
		// the existing ones.
		sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


				String selectedItem = adapterView.getItemAtPosition(i).toString();

				Cursor c;
				// "Latest" orders by release time newest first. strftime('%s', irilis) turns the
				// irilis text into Unix seconds. Rows whose date SQLite cannot parse give NULL,
				// and NULL sorts last in descending order.
				if (selectedItem.equals("Latest")) {
					mangaGrid.setHasFixedSize(true);
					layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
					((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							// With three columns, position 6 fills a whole row. That is the
							// seventh item, the entry the loop below adds when counter reaches 7.
							// Every other item takes one column.
							return (position == 6) ? 3 : 1;
						}
					});
					mangaGrid.setLayoutManager(layoutManager);
					database = dbHelper.getWritableDatabase();
					c =  database.rawQuery("SELECT * FROM userMangaEnglish order by strftime('%s', irilis) DESC", null);
					// The subtitle uses the cursor's row count, so the extra entry at index 6 is
					// not counted. With 10 rows it reads "10 Mangas" while the adapter holds 11
					// items.
					String year = Integer.toString(c.getCount());
					((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(year+" Mangas");
					// An empty result leaves items and the previous adapter as they were, so the
					// grid keeps whatever the last sort showed.
					if (c.getCount() == 0)
					{

					}
					else
					{
						items = new ArrayList<>();
						if(c.moveToFirst()){

							int counter = 1;
							do {
								final String dbTitle2 = c.getString(c.getColumnIndex("ijudul"));
								final String hiddenKomik= c.getString(c.getColumnIndex("ihiddenkomik"));
								final String gambar = c.getString(c.getColumnIndex("igambar"));
								final String pengarang = c.getString(c.getColumnIndex("ipengarang"));
								final String read= c.getString(c.getColumnIndex("iread"));
								final String dbStatus2 = c.getString(c.getColumnIndex("istatus"));
								final String published = c.getString(c.getColumnIndex("ipublished"));
								final String genre = c.getString(c.getColumnIndex("igenre"));
								final String summary = c.getString(c.getColumnIndex("isummary"));
								final String hiddenChapter = c.getString(c.getColumnIndex("ihiddenchapter"));
								final String rilis = c.getString(c.getColumnIndex("irilis"));
								// On the seventh pass this entry copies row 7's fields but sets
								// title and hidden key to "ads_7". moveToPrevious then steps back,
								// so the following moveToNext lands on row 7 again, which is added
								// normally with counter 8. Tracing 10 rows: rows 1 to 6 go to
								// indexes 0 to 5, the "ads_7" entry goes to index 6, and rows 7 to
								// 10 go to indexes 7 to 10. Results with fewer than 7 rows get no
								// extra entry.
								if (counter == 7) {
									MangaSummary iklan = new MangaSummary();
									iklan.setJudul("ads_"+counter);
									iklan.setHiddenKomik("ads_"+counter);
									iklan.setGambar(gambar);
									iklan.setPengarang(pengarang);
									iklan.setRead(read);
									iklan.setStatus(dbStatus2);
									iklan.setPublished(published);
									iklan.setGenre(genre);
									iklan.setSummary(summary);
									iklan.setHiddenChapter(hiddenChapter);
									iklan.setRilis(rilis);
									items.add(iklan);
									c.moveToPrevious();

								}
								else {
									MangaSummary history = new MangaSummary();
									history.setJudul(dbTitle2);
									history.setHiddenKomik(hiddenKomik);
									history.setGambar(gambar);
									history.setPengarang(pengarang);
									history.setRead(read);
									history.setStatus(dbStatus2);
									history.setPublished(published);
									history.setGenre(genre);
									history.setSummary(summary);
									history.setHiddenChapter(hiddenChapter);
									history.setRilis(rilis);
									items.add(history);
								}

								counter++;
							} while (c.moveToNext());
							// Each selection builds a new adapter over the new list, so the grid
							// shows only the latest query.
							mangaAdapter = new MangaAdapter2(getActivity(), items);
							mangaGrid.setAdapter(mangaAdapter);


						}
					}
				}else if (selectedItem.equals("A to Z")) {
					mangaGrid.setHasFixedSize(true);
					layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
					((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							return (position == 6) ? 3 : 1;
						}
					});
					mangaGrid.setLayoutManager(layoutManager);
					database = dbHelper.getWritableDatabase();
					// Only the ORDER BY clause differs from the other branches. The column reads,
					// the entry at index 6 and the span lookup are the same.
					c =  database.rawQuery("SELECT * FROM userMangaEnglish order by ijudul ASC", null);
					String year = Integer.toString(c.getCount());
					((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(year+" Mangas");
					if (c.getCount() == 0)
					{

					}
					else
					{
						items = new ArrayList<>();
						if(c.moveToFirst()){

							int counter = 1;
							do {
								final String dbTitle2 = c.getString(c.getColumnIndex("ijudul"));
								final String hiddenKomik= c.getString(c.getColumnIndex("ihiddenkomik"));
								final String gambar = c.getString(c.getColumnIndex("igambar"));
								final String pengarang = c.getString(c.getColumnIndex("ipengarang"));
								final String read= c.getString(c.getColumnIndex("iread"));
								final String dbStatus2 = c.getString(c.getColumnIndex("istatus"));
								final String published = c.getString(c.getColumnIndex("ipublished"));
								final String genre = c.getString(c.getColumnIndex("igenre"));
								final String summary = c.getString(c.getColumnIndex("isummary"));
								final String hiddenChapter = c.getString(c.getColumnIndex("ihiddenchapter"));
								final String rilis = c.getString(c.getColumnIndex("irilis"));
								if (counter == 7) {
									MangaSummary iklan = new MangaSummary();
									iklan.setJudul("ads_"+counter);
									iklan.setHiddenKomik("ads_"+counter);
									iklan.setGambar(gambar);
									iklan.setPengarang(pengarang);
									iklan.setRead(read);
									iklan.setStatus(dbStatus2);
									iklan.setPublished(published);
									iklan.setGenre(genre);
									iklan.setSummary(summary);
									iklan.setHiddenChapter(hiddenChapter);
									iklan.setRilis(rilis);
									items.add(iklan);
									c.moveToPrevious();

								}
								else {
									MangaSummary history = new MangaSummary();
									history.setJudul(dbTitle2);
									history.setHiddenKomik(hiddenKomik);
									history.setGambar(gambar);
									history.setPengarang(pengarang);
									history.setRead(read);
									history.setStatus(dbStatus2);
									history.setPublished(published);
									history.setGenre(genre);
									history.setSummary(summary);
									history.setHiddenChapter(hiddenChapter);
									history.setRilis(rilis);
									items.add(history);
								}

								counter++;
							} while (c.moveToNext());
							mangaAdapter = new MangaAdapter2(getActivity(), items);
							mangaGrid.setAdapter(mangaAdapter);


						}
					}
				}else if (selectedItem.equals("Z to A")) {
					mangaGrid.setHasFixedSize(true);
					layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
					((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							return (position == 6) ? 3 : 1;
						}
					});
					mangaGrid.setLayoutManager(layoutManager);
					database = dbHelper.getWritableDatabase();
					c =  database.rawQuery("SELECT * FROM userMangaEnglish order by ijudul DESC", null);
					String year = Integer.toString(c.getCount());
					((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(year+" Mangas");
					if (c.getCount() == 0)
					{

					}
					else
					{
						items = new ArrayList<>();
						if(c.moveToFirst()){

							int counter = 1;
							do {
								final String dbTitle2 = c.getString(c.getColumnIndex("ijudul"));
								final String hiddenKomik= c.getString(c.getColumnIndex("ihiddenkomik"));
								final String gambar = c.getString(c.getColumnIndex("igambar"));
								final String pengarang = c.getString(c.getColumnIndex("ipengarang"));
								final String read= c.getString(c.getColumnIndex("iread"));
								final String dbStatus2 = c.getString(c.getColumnIndex("istatus"));
								final String published = c.getString(c.getColumnIndex("ipublished"));
								final String genre = c.getString(c.getColumnIndex("igenre"));
								final String summary = c.getString(c.getColumnIndex("isummary"));
								final String hiddenChapter = c.getString(c.getColumnIndex("ihiddenchapter"));
								final String rilis = c.getString(c.getColumnIndex("irilis"));
								if (counter == 7) {
									MangaSummary iklan = new MangaSummary();
									iklan.setJudul("ads_"+counter);
									iklan.setHiddenKomik("ads_"+counter);
									iklan.setGambar(gambar);
									iklan.setPengarang(pengarang);
									iklan.setRead(read);
									iklan.setStatus(dbStatus2);
									iklan.setPublished(published);
									iklan.setGenre(genre);
									iklan.setSummary(summary);
									iklan.setHiddenChapter(hiddenChapter);
									iklan.setRilis(rilis);
									items.add(iklan);
									c.moveToPrevious();

								}
								else {
									MangaSummary history = new MangaSummary();
									history.setJudul(dbTitle2);
									history.setHiddenKomik(hiddenKomik);
									history.setGambar(gambar);
									history.setPengarang(pengarang);
									history.setRead(read);
									history.setStatus(dbStatus2);
									history.setPublished(published);
									history.setGenre(genre);
									history.setSummary(summary);
									history.setHiddenChapter(hiddenChapter);
									history.setRilis(rilis);
									items.add(history);
								}

								counter++;
							} while (c.moveToNext());

							mangaAdapter = new MangaAdapter2(getActivity(), items);
							mangaGrid.setAdapter(mangaAdapter);


						}
					}
				}

				else
				{

					mangaGrid.setHasFixedSize(true);
					layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
					((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							return (position == 6) ? 3 : 1;
						}
					});
					mangaGrid.setLayoutManager(layoutManager);
					database = dbHelper.getWritableDatabase();
					// This is the ascending twin of the "Latest" query. Any change to the column
					// reads must be made in all four branches.
					c =  database.rawQuery("SELECT * FROM userMangaEnglish order by strftime('%s', irilis) ASC", null);
					String year = Integer.toString(c.getCount());
					((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(year+" Mangas");
					if (c.getCount() == 0)
					{

					}
					else
					{
						items = new ArrayList<>();
						if(c.moveToFirst()){

							int counter = 1;
							do {
								final String dbTitle2 = c.getString(c.getColumnIndex("ijudul"));
								final String hiddenKomik= c.getString(c.getColumnIndex("ihiddenkomik"));
								final String gambar = c.getString(c.getColumnIndex("igambar"));
								final String pengarang = c.getString(c.getColumnIndex("ipengarang"));
								final String read= c.getString(c.getColumnIndex("iread"));
								final String dbStatus2 = c.getString(c.getColumnIndex("istatus"));
								final String published = c.getString(c.getColumnIndex("ipublished"));
								final String genre = c.getString(c.getColumnIndex("igenre"));
								final String summary = c.getString(c.getColumnIndex("isummary"));
								final String hiddenChapter = c.getString(c.getColumnIndex("ihiddenchapter"));
								final String rilis = c.getString(c.getColumnIndex("irilis"));
								if (counter == 7) {
									MangaSummary iklan = new MangaSummary();
									iklan.setJudul("ads_"+counter);
									iklan.setHiddenKomik("ads_"+counter);
									iklan.setGambar(gambar);
									iklan.setPengarang(pengarang);
									iklan.setRead(read);
									iklan.setStatus(dbStatus2);
									iklan.setPublished(published);
									iklan.setGenre(genre);
									iklan.setSummary(summary);
									iklan.setHiddenChapter(hiddenChapter);
									iklan.setRilis(rilis);
									items.add(iklan);
									c.moveToPrevious();

								}
								else {
									MangaSummary history = new MangaSummary();
									history.setJudul(dbTitle2);
									history.setHiddenKomik(hiddenKomik);
									history.setGambar(gambar);
									history.setPengarang(pengarang);
									history.setRead(read);
									history.setStatus(dbStatus2);
									history.setPublished(published);
									history.setGenre(genre);
									history.setSummary(summary);
									history.setHiddenChapter(hiddenChapter);
									history.setRilis(rilis);
									items.add(history);
								}

								counter++;
							} while (c.moveToNext());
							mangaAdapter = new MangaAdapter2(getActivity(), items);
							mangaGrid.setAdapter(mangaAdapter);


						}
					}
				}
				// Closing happens once after whichever branch ran, including the empty-result
				// case. The next selection reopens the database through getWritableDatabase.
				c.close();
				database.close();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		return view;

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Attaches the query listener again on every menu item tap. searchView is assigned in
		// onCreateOptionsMenu, which runs before any item can be selected.
		searchView.setOnQueryTextListener(queryListener);
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Since refresh does nothing, the grid shows new database rows only after the spinner
		// selection changes or the view is recreated.
		refresh();

	}

}
