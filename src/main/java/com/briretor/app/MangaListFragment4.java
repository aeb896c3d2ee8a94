/*
 * Shows the rows of the local userMangaFrench SQLite table as a three-column grid, ordered by
 * whatever the sort spinner currently shows, and passes search queries on to a separate activity.
 * onCreate loads preferences and sets up the shared image loader, then asks for an options menu so
 * that onCreateOptionsMenu wires up the search field. onCreateView inflates the layout and
 * installs the spinner listener, and every spinner selection runs a fresh query through dbHelper
 * and replaces the grid's adapter. While the list is built, one extra entry is inserted at the
 * seventh position, and the grid's span lookup stretches that position across the whole row.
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
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * Fragment that owns the sorted manga grid; all list state lives in the fields below and is
 * rebuilt on each spinner selection.
 */
public class MangaListFragment4 extends Fragment {

	/**
	 * Helper that every spinner branch uses to open the database for its query.
	 */
	private MangaFrenchDbHelper dbHelper;
	private MangaFrenchDbHelper dbHelperAlt;
	/**
	 * Opened at the start of each spinner selection and closed at the end of that same selection,
	 * so it is only open while a list is being built.
	 */
	private SQLiteDatabase database;

	private SearchView searchView = null;
	SharedPreferences prefs;
	PrettyTime prettyTime = new PrettyTime();
	private SearchView.OnQueryTextListener queryListener;
	RecyclerView recyclerView = null;
	RecyclerView.Adapter recyclerAdapter = null;
	RecyclerView.LayoutManager layoutManager;
	/**
	 * Replaced with a new list on each selection that returns at least one row; when a query
	 * returns no rows it keeps the previous list.
	 */
	ArrayList<MangaSummary> mangaList;
	FrenchMangaAdapter mangaAdapter;
	ImageLoaderConfiguration imageLoaderConfig;
	/**
	 * Process-wide singleton from Universal Image Loader; it is configured once in onCreate before
	 * any adapter can request images.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions;
	private Spinner sortSpinner;
	boolean loading = false;
	boolean active = true;
	/**
	 * Read from preferences in onCreate and defaults to true when the "cdn_mangacan" key is
	 * absent.
	 */
	boolean useCdn;

	private void refreshList(){
	}
	/**
	 * Builds the image options and loader configuration before any view exists, and requests a
	 * menu so that onCreateOptionsMenu is called.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences come from the private "getmaids" file, which is shared by name with any
		// other code that opens the same file.
		prefs = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
		useCdn = prefs.getBoolean("cdn_mangacan", true);
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves bitmap
		// memory for the covers at the cost of alpha; images are cached both in memory and on
		// disk.
		displayOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.NONE_SAFE)
				.build();
		// Three decoding threads run tasks in FIFO order, disk cache files are named by the MD5 of
		// the image URI, and only one decoded size per URI is kept in memory.
		imageLoaderConfig = new ImageLoaderConfiguration.Builder(getActivity())
				.threadPoolSize(3)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.defaultDisplayImageOptions(displayOptions)
				.build();
		// The configuration applies to the shared singleton, so every other user of
		// ImageLoader.getInstance() sees these defaults.
		imageLoader.init(imageLoaderConfig);
		setHasOptionsMenu(true);
	}
	/**
	 * Inflates the search menu, points the search field at the host activity's searchable setup,
	 * and routes submitted text to the cariFrench activity.
	 */
	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_depan_baru, menu);
		final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		 searchView = (SearchView) myActionMenuItem .getActionView();
		  // The text area is looked up by the support library's id because its cursor drawable is
		  // changed below.
		  SearchView.SearchAutoComplete theTextArea= (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
		  // Reflection writes TextView's private cursor resource field; any failure is swallowed,
		  // so the search field keeps the default cursor and the menu still works.
		  try {
		      Field f1=TextView.class.getDeclaredField("mCursorDrawableRes");
		     f1.setAccessible(true);
		      f1.set(theTextArea, R.drawable.cursor); //Use the custom cursor drawable in the search field
		  } catch (Exception e) {
		  }
		if (myActionMenuItem != null) {
			searchView = (SearchView) myActionMenuItem.getActionView();
		}
		// setSearchableInfo uses the host activity's component name, so its searchable
		// configuration decides hint and suggestion behaviour.
		if (searchView != null) {
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
			queryListener = new SearchView.OnQueryTextListener() {

				// Returning true marks each keystroke as handled, so typing alone never filters or
				// loads anything.
				@Override
				public boolean onQueryTextChange(String newText) {
					return true;
				}

				// Only a submit acts: the raw query text goes to cariFrench in the "keywords"
				// extra, and returning true stops the SearchView from firing its own search
				// intent.
				@Override
				public boolean onQueryTextSubmit(String query) {
					Intent intent = new Intent(getActivity(), cariFrench.class);
					intent.putExtra("keywords", query);
					startActivity(intent);
					return true;
				}

			};
			searchView.setOnQueryTextListener(queryListener);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}
	/**
	 * Builds the grid and the sort spinner; no query runs here, because the list loads when the
	 * spinner reports its first selection after the adapter is set.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		dbHelper = new MangaFrenchDbHelper(getActivity());
		dbHelperAlt = new MangaFrenchDbHelper(getActivity());
		View v = inflater.inflate(R.layout.fragment_one_native, container, false);
		dbHelper = new MangaFrenchDbHelper(getActivity());
		// gvManga is the RecyclerView that every spinner branch fills.
		recyclerView = (RecyclerView) v.findViewById(R.id.gvManga);
		// Create an ArrayAdapter using the string array and a default spinner layout
		Spinner sortSpinner = (Spinner) v.findViewById(R.id.spinner1);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(v.getContext(),
				R.array.country_arrays, android.R.layout.simple_spinner_item);
		// The drop-down rows reuse the closed-spinner layout, so both look the same.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
		sortSpinner.setAdapter(adapter);
		this.sortSpinner = sortSpinner;

		this.sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Runs a query chosen by the selected label, copies every row into MangaSummary
			// objects with one extra entry at position seven, and installs a new adapter.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// An item was selected. You can retrieve the selected item using
				// parent.getItemAtPosition(pos)
				String gabungin = parent.getItemAtPosition(position).toString();
				// The selected label's text picks the branch: "Latest", "A to Z", "Z to A", and
				// any other text falls to the oldest-first query at the end.
				Cursor cursor;
				// strftime('%s', irilis) turns the release value into Unix seconds, so DESC puts
				// the newest first; values SQLite cannot parse become NULL and sort last in DESC.
				if(gabungin.equals("Latest")){
					// page is the 1-based position in mangaList that the next entry will fill.
					int page = 1;
					recyclerView.setHasFixedSize(true);
					// Three columns per row, scrolling vertically; a new manager is made each time
					// so the span lookup below is always attached.
					layoutManager = new GridLayoutManager(getActivity(),3,GridLayoutManager.VERTICAL,false);
					// The item at position 6 (the ad slot) spans the whole row
					((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						// Position 6 is zero-based, so it is the seventh entry, the one created
						// when page equals 7.
						@Override
						public int getSpanSize(int position) {
							return position == 6 ? 3 : 1;
						}
					});
					recyclerView.setLayoutManager(layoutManager);
					// Closed again after the branch, so each selection reopens it here.
					database = dbHelper.getWritableDatabase();
					String _urlLink = "SELECT * FROM userMangaFrench order by strftime('%s', irilis) DESC";
					cursor = database.rawQuery(_urlLink,null);
					// The count is the number of rows the query returned, so it leaves out the
					// inserted seventh entry; with 20 rows the subtitle reads "20 Mangas" while
					// the grid holds 21 items.
					String sub = Integer.toString(cursor.getCount());
					((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle(sub+" Mangas");
					// With zero rows, the list, adapter and grid contents from the previous
					// selection stay as they were; only the subtitle changes to "0 Mangas".
					if(cursor.getCount() != 0){
						mangaList = new ArrayList<MangaSummary>();
						if(cursor.moveToFirst()){
							do{
								String judul = cursor.getString(cursor.getColumnIndex("ijudul"));
								String hidden = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
								String gambar = cursor.getString(cursor.getColumnIndex("igambar"));
								String pen = cursor.getString(cursor.getColumnIndex("ipengarang"));
								String read = cursor.getString(cursor.getColumnIndex("iread"));
								String status = cursor.getString(cursor.getColumnIndex("istatus"));
								String published = cursor.getString(cursor.getColumnIndex("ipublished"));
								String genre = cursor.getString(cursor.getColumnIndex("igenre"));
								String describe = cursor.getString(cursor.getColumnIndex("isummary"));
								String hiddenchapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
								String rilis = cursor.getString(cursor.getColumnIndex("irilis"));
								// Trace with 10 rows: rows 1 to 6 fill pages 1 to 6; row 7 arrives
								// at page 7 and becomes an entry titled "ads_7" with row 7's other
								// fields; the step back and moveToNext then read row 7 again at
								// page 8 as a normal entry, giving 11 entries. With 6 or fewer
								// rows no such entry is made.
								if( page == 7 ){
									// Insert an ad slot and step back so the current row is added next time
									MangaSummary slotAds = new MangaSummary();
									slotAds.setJudul("ads_"+page);
									slotAds.setHiddenKomik("ads_"+page);
									slotAds.setGambar(gambar);
									slotAds.setPengarang(pen);
									slotAds.setRead(read);
									slotAds.setStatus(status);
									slotAds.setPublished(published);
									slotAds.setGenre(genre);
									slotAds.setSummary(describe);
									slotAds.setHiddenChapter(hiddenchapter);
									slotAds.setRilis(rilis);
									mangaList.add(slotAds);

									// Incrementing before stepping back is what stops this branch
									// from being taken again, so the next pass re-reads the row as
									// a normal entry.
									page++;
									cursor.moveToPrevious();
								}else{
									// Normal entries copy all eleven columns unchanged;
									// getColumnIndex finds columns by name, so the column order of
									// SELECT * does not matter.
									MangaSummary slotManga = new MangaSummary();
									slotManga.setJudul(judul);
									slotManga.setHiddenKomik(hidden);
									slotManga.setGambar(gambar);
									slotManga.setPengarang(pen);
									slotManga.setRead(read);
									slotManga.setStatus(status);
									slotManga.setPublished(published);
									slotManga.setGenre(genre);
									slotManga.setSummary(describe);
									slotManga.setHiddenChapter(hiddenchapter);
									slotManga.setRilis(rilis);

									mangaList.add(slotManga);
									page++;
								}
							}while(cursor.moveToNext());
							// A new adapter is made for each selection, replacing whatever the
							// grid showed before.
							FrenchMangaAdapter adapter = new FrenchMangaAdapter(getActivity(), mangaList);
							mangaAdapter = adapter;
							recyclerView.setAdapter(mangaAdapter);
						}
					}
				}else if(gabungin.equals("A to Z")){
					int page = 1;
					recyclerView.setHasFixedSize(true);
					layoutManager = new GridLayoutManager(getActivity(),3,GridLayoutManager.VERTICAL,false);
					((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							return position == 6 ? 3 : 1;
						}
					});
					recyclerView.setLayoutManager(layoutManager);
					database = dbHelper.getWritableDatabase();
					// Only the ORDER BY differs from the other branches; the row copying and the
					// seventh-entry insertion are the same.
					String _urlLink = "SELECT * FROM userMangaFrench order by ijudul ASC";
					cursor = database.rawQuery(_urlLink,null);
					String sub = Integer.toString(cursor.getCount());
					((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle(sub+" Mangas");
					if(cursor.getCount() != 0){
						mangaList = new ArrayList<MangaSummary>();
						if(cursor.moveToFirst()){
							do{
								String judul = cursor.getString(cursor.getColumnIndex("ijudul"));
								String hidden = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
								String gambar = cursor.getString(cursor.getColumnIndex("igambar"));
								String pen = cursor.getString(cursor.getColumnIndex("ipengarang"));
								String read = cursor.getString(cursor.getColumnIndex("iread"));
								String status = cursor.getString(cursor.getColumnIndex("istatus"));
								String published = cursor.getString(cursor.getColumnIndex("ipublished"));
								String genre = cursor.getString(cursor.getColumnIndex("igenre"));
								String describe = cursor.getString(cursor.getColumnIndex("isummary"));
								String hiddenchapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
								String rilis = cursor.getString(cursor.getColumnIndex("irilis"));
								if( page == 7 ){
									MangaSummary slotAds = new MangaSummary();
									slotAds.setJudul("ads_"+page);
									slotAds.setHiddenKomik("ads_"+page);
									slotAds.setGambar(gambar);
									slotAds.setPengarang(pen);
									slotAds.setRead(read);
									slotAds.setStatus(status);
									slotAds.setPublished(published);
									slotAds.setGenre(genre);
									slotAds.setSummary(describe);
									slotAds.setHiddenChapter(hiddenchapter);
									slotAds.setRilis(rilis);
									mangaList.add(slotAds);

									page++;
									cursor.moveToPrevious();
								}else{
									MangaSummary slotManga = new MangaSummary();
									slotManga.setJudul(judul);
									slotManga.setHiddenKomik(hidden);
									slotManga.setGambar(gambar);
									slotManga.setPengarang(pen);
									slotManga.setRead(read);
									slotManga.setStatus(status);
									slotManga.setPublished(published);
									slotManga.setGenre(genre);
									slotManga.setSummary(describe);
									slotManga.setHiddenChapter(hiddenchapter);
									slotManga.setRilis(rilis);

									mangaList.add(slotManga);
									page++;
								}
							}while(cursor.moveToNext());
							FrenchMangaAdapter adapter = new FrenchMangaAdapter(getActivity(), mangaList);
							mangaAdapter = adapter;
							recyclerView.setAdapter(mangaAdapter);
						}
					}
				}else if(gabungin.equals("Z to A")){
					int page=1;
					recyclerView.setHasFixedSize(true);
					layoutManager = new GridLayoutManager(getActivity(),3,GridLayoutManager.VERTICAL,false);
					((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							return position == 6 ? 3 : 1;
						}
					});
					recyclerView.setLayoutManager(layoutManager);
					database = dbHelper.getWritableDatabase();
					String _urlLink = "SELECT * FROM userMangaFrench order by ijudul DESC";
					cursor = database.rawQuery(_urlLink,null);
					String sub = Integer.toString(cursor.getCount());
					((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle(sub+" Mangas");
					if(cursor.getCount() != 0){
						mangaList = new ArrayList<MangaSummary>();
						if(cursor.moveToFirst()){
							do{
								String judul = cursor.getString(cursor.getColumnIndex("ijudul"));
								String hidden = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
								String gambar = cursor.getString(cursor.getColumnIndex("igambar"));
								String pen = cursor.getString(cursor.getColumnIndex("ipengarang"));
								String read = cursor.getString(cursor.getColumnIndex("iread"));
								String status = cursor.getString(cursor.getColumnIndex("istatus"));
								String published = cursor.getString(cursor.getColumnIndex("ipublished"));
								String genre = cursor.getString(cursor.getColumnIndex("igenre"));
								String describe = cursor.getString(cursor.getColumnIndex("isummary"));
								String hiddenchapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
								String rilis = cursor.getString(cursor.getColumnIndex("irilis"));
								if( page == 7 ){
									MangaSummary slotAds = new MangaSummary();
									slotAds.setJudul("ads_"+page);
									slotAds.setHiddenKomik("ads_"+page);
									slotAds.setGambar(gambar);
									slotAds.setPengarang(pen);
									slotAds.setRead(read);
									slotAds.setStatus(status);
									slotAds.setPublished(published);
									slotAds.setGenre(genre);
									slotAds.setSummary(describe);
									slotAds.setHiddenChapter(hiddenchapter);
									slotAds.setRilis(rilis);
									mangaList.add(slotAds);

									page++;
									cursor.moveToPrevious();
								}else{
									MangaSummary slotManga = new MangaSummary();
									slotManga.setJudul(judul);
									slotManga.setHiddenKomik(hidden);
									slotManga.setGambar(gambar);
									slotManga.setPengarang(pen);
									slotManga.setRead(read);
									slotManga.setStatus(status);
									slotManga.setPublished(published);
									slotManga.setGenre(genre);
									slotManga.setSummary(describe);
									slotManga.setHiddenChapter(hiddenchapter);
									slotManga.setRilis(rilis);

									mangaList.add(slotManga);
									page++;
								}
							}while(cursor.moveToNext());
							FrenchMangaAdapter adapter = new FrenchMangaAdapter(getActivity(), mangaList);
							mangaAdapter = adapter;
							recyclerView.setAdapter(mangaAdapter);
						}
					}
				}else {
					int page=1;
					recyclerView.setHasFixedSize(true);
					layoutManager = new GridLayoutManager(getActivity(),3,GridLayoutManager.VERTICAL,false);
					((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							return position == 6 ? 3 : 1;
						}
					});
					recyclerView.setLayoutManager(layoutManager);
					database = dbHelper.getWritableDatabase();
					// ASC order on the same expression as "Latest" gives the exact reverse of that
					// ordering, apart from where NULL dates fall.
					String _urlLink = "SELECT * FROM userMangaFrench order by strftime('%s', irilis) ASC";
					cursor = database.rawQuery(_urlLink,null);
					String sub = Integer.toString(cursor.getCount());
					((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle(sub+" Mangas");
					if(cursor.getCount() != 0){
						mangaList = new ArrayList<MangaSummary>();
						if(cursor.moveToFirst()){
							do{
								String judul = cursor.getString(cursor.getColumnIndex("ijudul"));
								String hidden = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
								String gambar = cursor.getString(cursor.getColumnIndex("igambar"));
								String pen = cursor.getString(cursor.getColumnIndex("ipengarang"));
								String read = cursor.getString(cursor.getColumnIndex("iread"));
								String status = cursor.getString(cursor.getColumnIndex("istatus"));
								String published = cursor.getString(cursor.getColumnIndex("ipublished"));
								String genre = cursor.getString(cursor.getColumnIndex("igenre"));
								String describe = cursor.getString(cursor.getColumnIndex("isummary"));
								String hiddenchapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
								String rilis = cursor.getString(cursor.getColumnIndex("irilis"));
								if( page == 7 ){
									MangaSummary slotAds = new MangaSummary();
									slotAds.setJudul("ads_"+page);
									slotAds.setHiddenKomik("ads_"+page);
									slotAds.setGambar(gambar);
									slotAds.setPengarang(pen);
									slotAds.setRead(read);
									slotAds.setStatus(status);
									slotAds.setPublished(published);
									slotAds.setGenre(genre);
									slotAds.setSummary(describe);
									slotAds.setHiddenChapter(hiddenchapter);
									slotAds.setRilis(rilis);
									mangaList.add(slotAds);

									page++;
									cursor.moveToPrevious();
								}else{
									MangaSummary slotManga = new MangaSummary();
									slotManga.setJudul(judul);
									slotManga.setHiddenKomik(hidden);
									slotManga.setGambar(gambar);
									slotManga.setPengarang(pen);
									slotManga.setRead(read);
									slotManga.setStatus(status);
									slotManga.setPublished(published);
									slotManga.setGenre(genre);
									slotManga.setSummary(describe);
									slotManga.setHiddenChapter(hiddenchapter);
									slotManga.setRilis(rilis);

									mangaList.add(slotManga);
									page++;
								}
							}while(cursor.moveToNext());
							FrenchMangaAdapter adapter = new FrenchMangaAdapter(getActivity(), mangaList);
							mangaAdapter = adapter;
							recyclerView.setAdapter(mangaAdapter);
						}
					}
				}
				// Every branch assigns cursor before this point, so both closes run after any
				// selection, including ones that returned zero rows.
				cursor.close();
				database.close();
			}
			// No handler is needed, because clearing the selection leaves the current grid and
			// subtitle in place.
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		return v;
	}

	/**
	 * Attaches the stored query listener again on every menu item tap before passing the item to
	 * the default handling; searchView is set in onCreateOptionsMenu, so the menu must be created
	 * first.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		searchView.setOnQueryTextListener(queryListener);
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Calls refreshList each time the fragment comes to the foreground; the grid itself is rebuilt
	 * only by spinner selections.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshList();
	}
}
