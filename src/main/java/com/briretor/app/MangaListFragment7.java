/*
 * Shows the rows of the userMangaPortugal table as a three-column grid of covers, with a search
 * box in the options menu and a spinner that picks the sort order. onCreate reads a stored flag
 * and configures the shared image loader singleton. onCreateOptionsMenu wires the search view so
 * that a submitted query starts the cariPortugal activity, passing the text under the "keywords"
 * extra. onCreateView inflates the layout and attaches the spinner listener. Each selection opens
 * the database, runs one ordered query, copies every row into MangaSummary objects with one extra
 * ad entry at index 6, hands the list to a new MangaAdapter3, and then closes the cursor and the
 * database.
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

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.ocpsoft.prettytime.PrettyTime;

public class MangaListFragment7 extends Fragment {

    private SearchView searchView = null;
	private SearchView.OnQueryTextListener queryListener;
	/**
	 * The database is opened again for every spinner selection and closed at its end, so between
	 * selections the database field holds a closed handle.
	 */
	private MangaPortugalDbHelper dbHelper, spareDbHelper;
	private SQLiteDatabase database;

	private Spinner sortSpinner;
	PrettyTime prettyTime = new PrettyTime();
	MangaAdapter3 mangaAdapter;
	RecyclerView recyclerView = null;
	/**
	 * The list is rebuilt only when a query returns rows. With seven or more rows it holds one
	 * entry more than the row count because of the ad slot.
	 */
	ArrayList<MangaSummary> mangaList;


	RecyclerView.LayoutManager layoutManager;
	RecyclerView.Adapter recyclerAdapter = null;

	boolean loading = false;
	boolean enabled = true;


	DisplayImageOptions displayOptions;
	ImageLoaderConfiguration imageLoaderConfig;

	private void refresh() 
	{
	}

	ImageLoader imageLoader = ImageLoader.getInstance();

	SharedPreferences prefs;
	boolean useCdn;


	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);


		// The "cdn_mangacan" flag reads as true when it has never
		// been stored.
		prefs = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
		useCdn = prefs.getBoolean("cdn_mangacan", true);

		// Configure image loader options
		this.displayOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.NONE_SAFE)
				.build();

		// The display options built above reset each view before a load so a recycled cell does
		// not show the previous cover. RGB_565 stores two bytes per pixel instead of four for
		// ARGB_8888, which halves bitmap memory. This configuration runs up to three downloads at
		// once, served in the order they were queued. It keeps one decoded size per image URI in
		// memory and names disk cache files by an MD5 hash of the URI.
		this.imageLoaderConfig = new ImageLoaderConfiguration.Builder(getActivity())
				.threadPoolSize(3)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.defaultDisplayImageOptions(displayOptions)
				.build();



		// ImageLoader.getInstance returns a process-wide singleton, so this configuration governs
		// every image loaded through it.
		this.imageLoader.init(this.imageLoaderConfig);

		// Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// invoked.
		setHasOptionsMenu(true);
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		inflater.inflate(R.menu.menu_depan_baru, menu);

		MenuItem item = menu.findItem(R.id.action_search);
		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		searchView = (SearchView) item.getActionView();

		// The text field is found by the support library's search_src_text id inside the search
		// action view.
		SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);

        // This sets the text cursor drawable through the private TextView field
        // mCursorDrawableRes. Any exception, such as the field not existing on the running
        // platform, is swallowed and the default cursor stays.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(theTextArea, R.drawable.cursor);
        }catch(Exception e){}

		if (item != null) {
			searchView = (SearchView) item.getActionView();
		}

		if (searchView != null) {
			// Ties the search view to the searchable configuration declared for the hosting
			// activity.
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
			queryListener = new SearchView.OnQueryTextListener() {

				@Override
				public boolean onQueryTextChange(String newText) {
					// Returning true marks each keystroke as handled, so typing alone does nothing
					// and only a submit acts.
					return true;
				}

				@Override
				public boolean onQueryTextSubmit(String query) {

                    // A submit opens cariPortugal with the raw query. Returning true below tells
                    // SearchView the submit was handled, so it does not also fire its default
                    // search intent.
                    Intent i = new Intent(getActivity(), cariPortugal.class);
                    i.putExtra("keywords", query);
                    startActivity(i);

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

        dbHelper = new MangaPortugalDbHelper(getActivity());
        spareDbHelper = new MangaPortugalDbHelper(getActivity());

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_one_native, container, false);
        dbHelper = new MangaPortugalDbHelper(getActivity());


		this.recyclerView = (RecyclerView) view.findViewById(R.id.gvManga);

		sortSpinner = (Spinner) view.findViewById(R.id.spinner1);
		// The entries of R.array.country_arrays are matched as text in onItemSelected: "Latest",
		// "A to Z" and "Z to A" each have a branch, and any other value sorts oldest first.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                view.getContext(), R.array.country_arrays,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
		sortSpinner.setAdapter(adapter);

		// A spinner reports its initial selection once laid out, so the grid first fills from this
		// listener without a tap. Every later change rebuilds the grid from scratch.
		sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedItemView,
									   int position, long id) {

				// The branch is chosen by the displayed text, so renaming an entry in the array
				// resource sends it to the final oldest-first branch.
				String sort = parent.getItemAtPosition(position).toString();
                // One-based row counter; when it reaches 7 the loop inserts the ad entry.
                int getCounter = 1;
				Cursor cur;
				if (sort.equals("Latest")) {
					// Each branch installs a new three-column vertical GridLayoutManager,
					// replacing the one from the previous selection.
					recyclerView.setHasFixedSize(true);
					layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);

										/*
										 * The ad slot at position 6 spans all three columns; every other item takes one
										 */
					((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							// With three columns, positions 0 to 5 fill two full rows, position 6
							// sits alone on the third row, and position 7 onward returns to three
							// per row.
							return (position == 6) ? 3 : 1;
						}
					});
					recyclerView.setLayoutManager(layoutManager);


					database = dbHelper.getWritableDatabase();
					// strftime('%s', irilis) turns the stored date text into Unix seconds, so the
					// order is chronological rather than by string. A value SQLite cannot parse
					// yields NULL, which sorts after all dates in this descending order.
					cur = database.rawQuery("SELECT * FROM userMangaPortugal order by strftime('%s', irilis) DESC", null);
					// getCount counts database rows only, so the subtitle leaves out the ad entry.
					String countMangaBaru = Integer.toString(cur.getCount());
					((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(countMangaBaru + " Mangas");
					// With no rows, the list and the adapter keep their previous state and only
					// the subtitle changes, to "0 Mangas".
					if(cur.getCount()!=0) {
						mangaList = new ArrayList<>();
						if (cur.moveToFirst()) {
							do {
								String judul = cur.getString(cur.getColumnIndex("ijudul"));
								String link = cur.getString(cur.getColumnIndex("ihiddenkomik"));
								String gambar = cur.getString(cur.getColumnIndex("igambar"));
								String pengarang = cur.getString(cur.getColumnIndex("ipengarang"));
								String read = cur.getString(cur.getColumnIndex("iread"));
								String status = cur.getString(cur.getColumnIndex("istatus"));
								String published = cur.getString(cur.getColumnIndex("ipublished"));
								String genre = cur.getString(cur.getColumnIndex("igenre"));
								String summary = cur.getString(cur.getColumnIndex("isummary"));
                                String hiddenChapter = cur.getString(cur.getColumnIndex("ihiddenchapter"));
								String lastupdate = cur.getString(cur.getColumnIndex("irilis"));

								// Trace with ten rows: rows 1 to 6 fill indices 0 to 5. On row 7
								// the counter is 7, so an ad entry built from row 7's other fields
								// goes to index 6 and the cursor steps back one. moveToNext then
								// rereads row 7 with the counter at 8 and adds it normally at
								// index 7. The list ends with eleven entries and no row is lost.
								if(getCounter==7){
									MangaSummary m = new MangaSummary();
									// The "ads_7" title and link mark this entry as the ad slot;
									// all its other fields are copied from row 7.
									m.setJudul("ads_"+getCounter);
									m.setHiddenKomik("ads_"+getCounter);
									m.setGambar(gambar);
									m.setPengarang(pengarang);
									m.setRead(read);
									m.setStatus(status);
									m.setPublished(published);
									m.setGenre(genre);
									m.setSummary(summary);
									m.setHiddenChapter(hiddenChapter);
									m.setRilis(lastupdate);

									mangaList.add(m);
									// Stepping back makes the following moveToNext land on this
									// same row again.
									cur.moveToPrevious();
								} else {
									MangaSummary m = new MangaSummary();
									m.setJudul(judul);
									m.setHiddenKomik(link);
									m.setGambar(gambar);
									m.setPengarang(pengarang);
									m.setRead(read);
									m.setStatus(status);
									m.setPublished(published);
									m.setGenre(genre);
									m.setSummary(summary);
									m.setHiddenChapter(hiddenChapter);
									m.setRilis(lastupdate);

									mangaList.add(m);
								}

                                // The counter passes 7 after one use, so at most one ad entry is
                                // inserted per query.
                                getCounter++;
							} while (cur.moveToNext());

							// The new adapter and the new layout manager start the grid from the
							// top after each sort change.
							mangaAdapter = new MangaAdapter3(getActivity(), mangaList);
							recyclerView.setAdapter(mangaAdapter);
						}
					}
				} else if (sort.equals("A to Z")) {

					recyclerView.setHasFixedSize(true);
					layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);

										/*
										 * The ad slot at position 6 spans all three columns; every other item takes one
										 */
					((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							return (position == 6) ? 3 : 1;
						}
					});
					recyclerView.setLayoutManager(layoutManager);


					database = dbHelper.getWritableDatabase();
					// Title order uses SQLite's default BINARY collation, so uppercase initials
					// sort before lowercase ones.
					cur = database.rawQuery("SELECT * FROM userMangaPortugal order by ijudul ASC", null);
					String countMangaBaru = Integer.toString(cur.getCount());
					((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(countMangaBaru + " Mangas");
					if(cur.getCount()!=0) {
						mangaList = new ArrayList<>();
						if (cur.moveToFirst()) {
							do {
								String judul = cur.getString(cur.getColumnIndex("ijudul"));
								String link = cur.getString(cur.getColumnIndex("ihiddenkomik"));
								String gambar = cur.getString(cur.getColumnIndex("igambar"));
								String pengarang = cur.getString(cur.getColumnIndex("ipengarang"));
								String read = cur.getString(cur.getColumnIndex("iread"));
								String status = cur.getString(cur.getColumnIndex("istatus"));
								String published = cur.getString(cur.getColumnIndex("ipublished"));
								String genre = cur.getString(cur.getColumnIndex("igenre"));
								String summary = cur.getString(cur.getColumnIndex("isummary"));
                                String hiddenChapter = cur.getString(cur.getColumnIndex("ihiddenchapter"));
								String lastupdate = cur.getString(cur.getColumnIndex("irilis"));

								// Same ad insertion as in the Latest branch: the ad goes to index
								// 6 and row 7 follows as a normal entry at index 7.
								if(getCounter==7){
									MangaSummary m = new MangaSummary();
									m.setJudul("ads_"+getCounter);
									m.setHiddenKomik("ads_"+getCounter);
									m.setGambar(gambar);
									m.setPengarang(pengarang);
									m.setRead(read);
									m.setStatus(status);
									m.setPublished(published);
									m.setGenre(genre);
									m.setSummary(summary);
									m.setHiddenChapter(hiddenChapter);
									m.setRilis(lastupdate);

									mangaList.add(m);
									cur.moveToPrevious();
								} else {
									MangaSummary m = new MangaSummary();
									m.setJudul(judul);
									m.setHiddenKomik(link);
									m.setGambar(gambar);
									m.setPengarang(pengarang);
									m.setRead(read);
									m.setStatus(status);
									m.setPublished(published);
									m.setGenre(genre);
									m.setSummary(summary);
									m.setHiddenChapter(hiddenChapter);
									m.setRilis(lastupdate);

									mangaList.add(m);
								}

                                getCounter++;
							} while (cur.moveToNext());

							mangaAdapter = new MangaAdapter3(getActivity(), mangaList);
							recyclerView.setAdapter(mangaAdapter);
						}
					}
				} else if (sort.equals("Z to A")) {
					recyclerView.setHasFixedSize(true);
					layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);

										/*
										 * The ad slot at position 6 spans all three columns; every other item takes one
										 */
					((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							return (position == 6) ? 3 : 1;
						}
					});
					recyclerView.setLayoutManager(layoutManager);


					database = dbHelper.getWritableDatabase();
					// This is the reverse of the A to Z order, with the same case-sensitive
					// comparison.
					cur = database.rawQuery("SELECT * FROM userMangaPortugal order by ijudul DESC", null);
					String countMangaBaru = Integer.toString(cur.getCount());
					((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(countMangaBaru + " Mangas");
					if(cur.getCount()!=0) {
						mangaList = new ArrayList<>();
						if (cur.moveToFirst()) {
							do {
								String judul = cur.getString(cur.getColumnIndex("ijudul"));
								String link = cur.getString(cur.getColumnIndex("ihiddenkomik"));
								String gambar = cur.getString(cur.getColumnIndex("igambar"));
								String pengarang = cur.getString(cur.getColumnIndex("ipengarang"));
								String read = cur.getString(cur.getColumnIndex("iread"));
								String status = cur.getString(cur.getColumnIndex("istatus"));
								String published = cur.getString(cur.getColumnIndex("ipublished"));
								String genre = cur.getString(cur.getColumnIndex("igenre"));
								String summary = cur.getString(cur.getColumnIndex("isummary"));
                                String hiddenChapter = cur.getString(cur.getColumnIndex("ihiddenchapter"));
								String lastupdate = cur.getString(cur.getColumnIndex("irilis"));

								if(getCounter==7){
									MangaSummary m = new MangaSummary();
									m.setJudul("ads_"+getCounter);
									m.setHiddenKomik("ads_"+getCounter);
									m.setGambar(gambar);
									m.setPengarang(pengarang);
									m.setRead(read);
									m.setStatus(status);
									m.setPublished(published);
									m.setGenre(genre);
									m.setSummary(summary);
									m.setHiddenChapter(hiddenChapter);
									m.setRilis(lastupdate);

									mangaList.add(m);
									cur.moveToPrevious();
								} else {
									MangaSummary m = new MangaSummary();
									m.setJudul(judul);
									m.setHiddenKomik(link);
									m.setGambar(gambar);
									m.setPengarang(pengarang);
									m.setRead(read);
									m.setStatus(status);
									m.setPublished(published);
									m.setGenre(genre);
									m.setSummary(summary);
									m.setHiddenChapter(hiddenChapter);
									m.setRilis(lastupdate);

									mangaList.add(m);
								}

                                getCounter++;
							} while (cur.moveToNext());

							mangaAdapter = new MangaAdapter3(getActivity(), mangaList);
							recyclerView.setAdapter(mangaAdapter);
						}
					}
				} else {
					// Fallback for any other spinner text: oldest release first.
					recyclerView.setHasFixedSize(true);
					layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);

										/*
										 * The ad slot at position 6 spans all three columns; every other item takes one
										 */
					((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							return (position == 6) ? 3 : 1;
						}
					});
					recyclerView.setLayoutManager(layoutManager);


					database = dbHelper.getWritableDatabase();
					// In ascending order NULL sorts first, so rows whose irilis strftime cannot
					// parse appear before all dated rows.
					cur = database.rawQuery("SELECT * FROM userMangaPortugal order by strftime('%s', irilis) ASC", null);
					String countMangaBaru = Integer.toString(cur.getCount());
					((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(countMangaBaru + " Mangas");
					if(cur.getCount()!=0) {
						mangaList = new ArrayList<>();
						if (cur.moveToFirst()) {
							do {
								String judul = cur.getString(cur.getColumnIndex("ijudul"));
								String link = cur.getString(cur.getColumnIndex("ihiddenkomik"));
								String gambar = cur.getString(cur.getColumnIndex("igambar"));
								String pengarang = cur.getString(cur.getColumnIndex("ipengarang"));
								String read = cur.getString(cur.getColumnIndex("iread"));
								String status = cur.getString(cur.getColumnIndex("istatus"));
								String published = cur.getString(cur.getColumnIndex("ipublished"));
								String genre = cur.getString(cur.getColumnIndex("igenre"));
								String summary = cur.getString(cur.getColumnIndex("isummary"));
                                String hiddenChapter = cur.getString(cur.getColumnIndex("ihiddenchapter"));
								String lastupdate = cur.getString(cur.getColumnIndex("irilis"));

								if(getCounter==7){
									MangaSummary m = new MangaSummary();
									m.setJudul("ads_"+getCounter);
									m.setHiddenKomik("ads_"+getCounter);
									m.setGambar(gambar);
									m.setPengarang(pengarang);
									m.setRead(read);
									m.setStatus(status);
									m.setPublished(published);
									m.setGenre(genre);
									m.setSummary(summary);
									m.setHiddenChapter(hiddenChapter);
									m.setRilis(lastupdate);

									mangaList.add(m);
									cur.moveToPrevious();
								} else {
									MangaSummary m = new MangaSummary();
									m.setJudul(judul);
									m.setHiddenKomik(link);
									m.setGambar(gambar);
									m.setPengarang(pengarang);
									m.setRead(read);
									m.setStatus(status);
									m.setPublished(published);
									m.setGenre(genre);
									m.setSummary(summary);
									m.setHiddenChapter(hiddenChapter);
									m.setRilis(lastupdate);

									mangaList.add(m);
								}

                                getCounter++;
							} while (cur.moveToNext());

							mangaAdapter = new MangaAdapter3(getActivity(), mangaList);
							recyclerView.setAdapter(mangaAdapter);
						}
					}
				}

				// cur is assigned in all four branches, so the compiler accepts this close after
				// the chain. Closing the database here is why each branch reopens it through
				// getWritableDatabase.
				cur.close();
				database.close();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		return view;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Reattaches the search listener on every menu item selection. searchView is set in
		// onCreateOptionsMenu, which runs before any item can be picked. Returning the superclass
		// result leaves the item unhandled here.
		searchView.setOnQueryTextListener(queryListener);        
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		refresh();
	}

}
