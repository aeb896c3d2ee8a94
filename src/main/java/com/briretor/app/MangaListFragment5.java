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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

public class MangaListFragment5 extends Fragment {

    private MangaKcDbHelper dbHelper;
    private MangaKcDbHelper spareDbHelper;
    ImageLoaderConfiguration config;
    boolean cdnEnabled;
    private SQLiteDatabase database;
    /**
     * Static, so every instance shares one grid; the most recent onCreateView decides which grid
     * the loaders fill.
     */
    static GridView gridView;
    TextView statusText;

    private SearchView.OnQueryTextListener queryListener;

    private Spinner sp;
    // List adapter
    private MangaGridAdapter adapter;
    private List<MangaItem2> mangaList;

    // Array list for list view
    private ArrayList<MangaItem2> items;

    // Search widget
    private SearchView searchView = null;

    // For pretty formatting of the date field
    PrettyTime p = new PrettyTime();

    // Image-loading class
    ImageLoader imageLoader = ImageLoader.getInstance();
    SharedPreferences prefs;

    // Options for image loading
    DisplayImageOptions options;
    boolean pauseOnScroll = false;
    boolean pauseOnFling = true;
    public MangaListFragment5() {
    }

    /**
     * This function will load all mangas from the database in ascending order of the manga title.
     */
    private void loadMangasByTitleAsc() {

	// Open the database and fetch all mangas
	database = dbHelper.getWritableDatabase();

	// Define the query to fetch all mangas, ordered by title
	String query = "SELECT * FROM userMangaKc order by ijudul ASC";
	// The count is taken before the empty check, so the subtitle reads "0 Mangas" even when
	// nothing else changes. The cast needs the host to be an AppCompatActivity with a support
	// action bar.
	Cursor cursor = database.rawQuery(query, null);
	String count = Integer.toString(cursor.getCount());
	((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(count + " Mangas");
	// If there are any mangas
	if (cursor.getCount() != 0) {
	    // Hide the "no mangas" text and show the grid
	    statusText.setVisibility(View.GONE);
	    gridView.setVisibility(View.VISIBLE);
	    mangaList = new ArrayList<MangaItem2>();

	    // Read the rows and store the manga information in memory
	    if (cursor.moveToFirst()) {
		do {
		    // Read the item information from the current row
		    String judul = cursor.getString(cursor.getColumnIndex("ijudul"));
		    String hiddenKomik = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
		    String gambar = cursor.getString(cursor.getColumnIndex("igambar"));
		    String pengarang = cursor.getString(cursor.getColumnIndex("ipengarang"));
		    String read = cursor.getString(cursor.getColumnIndex("iread"));
		    String status = cursor.getString(cursor.getColumnIndex("istatus"));
		    String published = cursor.getString(cursor.getColumnIndex("ipublished"));
		    String genre = cursor.getString(cursor.getColumnIndex("igenre"));
		    String summary = cursor.getString(cursor.getColumnIndex("isummary"));
		    String hiddenChapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
		    String rilis = cursor.getString(cursor.getColumnIndex("irilis"));

		    mangaList.add(new MangaItem2(judul, hiddenKomik, gambar, pengarang, read, status, published, genre,
				summary, hiddenChapter, rilis));
		} while (cursor.moveToNext());
	    }

	    // Display the mangas on the grid
	    showMangas(mangaList);
	}

	// With zero rows the grid and status text are left as they were, so a previously shown list
	// stays on screen. Every row has already been copied into mangaList, so the cursor and then the
	// database can be closed; the next load reopens the database.
	cursor.close();
	database.close();
    }

    /**
     * This function will load all mangas from the database in descending order of the manga title.
     */
    private void loadMangasByTitleDesc() {

	// Open the database and fetch all mangas
	database = dbHelper.getWritableDatabase();

	// Define the query to fetch all mangas, ordered by title
	String query = "SELECT * FROM userMangaKc order by ijudul DESC";
	Cursor cursor = database.rawQuery(query, null);
	String count = Integer.toString(cursor.getCount());
	((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(count + " Mangas");
	// If there are any mangas
	if (cursor.getCount() != 0) {
	    // Hide the "no mangas" text and show the grid
	    statusText.setVisibility(View.GONE);
	    gridView.setVisibility(View.VISIBLE);
	    mangaList = new ArrayList<MangaItem2>();

	    // Read the rows and store the manga information in memory
	    if (cursor.moveToFirst()) {
		do {
		    // Read the item information from the current row
		    String judul = cursor.getString(cursor.getColumnIndex("ijudul"));
		    String hiddenKomik = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
		    String gambar = cursor.getString(cursor.getColumnIndex("igambar"));
		    String pengarang = cursor.getString(cursor.getColumnIndex("ipengarang"));
		    String read = cursor.getString(cursor.getColumnIndex("iread"));
		    String status = cursor.getString(cursor.getColumnIndex("istatus"));
		    String published = cursor.getString(cursor.getColumnIndex("ipublished"));
		    String genre = cursor.getString(cursor.getColumnIndex("igenre"));
		    String summary = cursor.getString(cursor.getColumnIndex("isummary"));
		    String hiddenChapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
		    String rilis = cursor.getString(cursor.getColumnIndex("irilis"));

		    mangaList.add(new MangaItem2(judul, hiddenKomik, gambar, pengarang, read, status, published, genre,
				summary, hiddenChapter, rilis));
		} while (cursor.moveToNext());
	    }

	    // Display the mangas on the grid
	    showMangas(mangaList);
	}

	cursor.close();
	database.close();
    }

    /**
     * This function will load all mangas from the database in ascending order of the release date.
     */
    private void loadMangasByDateAsc() {

	// Open the database and fetch all mangas
	database = dbHelper.getWritableDatabase();

	// Define the query to fetch all mangas, ordered by the release date
	String query = "SELECT * FROM userMangaKc order by strftime('%s', irilis) ASC";
	// strftime('%s', irilis) turns the release text into seconds since the epoch, so rows sort by
	// time rather than by text. SQLite yields NULL for text it cannot read, and those rows sort
	// first in this ascending order.
	Cursor cursor = database.rawQuery(query, null);
	String count = Integer.toString(cursor.getCount());
	((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(count + " Mangas");
	// If there are any mangas
	if (cursor.getCount() != 0) {
	    // Hide the "no mangas" text and show the grid
	    statusText.setVisibility(View.GONE);
	    gridView.setVisibility(View.VISIBLE);
	    mangaList = new ArrayList<MangaItem2>();

	    // Read the rows and store the manga information in memory
	    if (cursor.moveToFirst()) {
		do {
		    // Read the item information from the current row
		    String judul = cursor.getString(cursor.getColumnIndex("ijudul"));
		    String hiddenKomik = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
		    String gambar = cursor.getString(cursor.getColumnIndex("igambar"));
		    String pengarang = cursor.getString(cursor.getColumnIndex("ipengarang"));
		    String read = cursor.getString(cursor.getColumnIndex("iread"));
		    String status = cursor.getString(cursor.getColumnIndex("istatus"));
		    String published = cursor.getString(cursor.getColumnIndex("ipublished"));
		    String genre = cursor.getString(cursor.getColumnIndex("igenre"));
		    String summary = cursor.getString(cursor.getColumnIndex("isummary"));
		    String hiddenChapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
		    String rilis = cursor.getString(cursor.getColumnIndex("irilis"));

		    mangaList.add(new MangaItem2(judul, hiddenKomik, gambar, pengarang, read, status, published, genre,
				summary, hiddenChapter, rilis));
		} while (cursor.moveToNext());
	    }

	    // Display the mangas on the grid
	    showMangas(mangaList);
	}

	cursor.close();
	database.close();
    }

    /**
     * This function will load all mangas from the database in descending order of the release date.
     */
    private void loadMangasByDateDesc() {

	// Open the database and fetch all mangas
	database = dbHelper.getWritableDatabase();

	// Define the query to fetch all mangas, ordered by the release date
	String query = "SELECT * FROM userMangaKc order by strftime('%s', irilis) DESC";
	// Same key as the ascending query; rows whose release text SQLite cannot read give NULL and
	// sort last here.
	Cursor cursor = database.rawQuery(query, null);
	String count = Integer.toString(cursor.getCount());
	((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(count + " Mangas");

	// If there are any mangas
	if (cursor.getCount() != 0) {
	    // Hide the "no mangas" text and show the grid
	    statusText.setVisibility(View.GONE);
	    gridView.setVisibility(View.VISIBLE);
	    mangaList = new ArrayList<MangaItem2>();

	    // Read the rows and store the manga information in memory
	    if (cursor.moveToFirst()) {
		do {
		    // Read the item information from the current row
		    String judul = cursor.getString(cursor.getColumnIndex("ijudul"));
		    String hiddenKomik = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
		    String gambar = cursor.getString(cursor.getColumnIndex("igambar"));
		    String pengarang = cursor.getString(cursor.getColumnIndex("ipengarang"));
		    String read = cursor.getString(cursor.getColumnIndex("iread"));
		    String status = cursor.getString(cursor.getColumnIndex("istatus"));
		    String published = cursor.getString(cursor.getColumnIndex("ipublished"));
		    String genre = cursor.getString(cursor.getColumnIndex("igenre"));
		    String summary = cursor.getString(cursor.getColumnIndex("isummary"));
		    String hiddenChapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
		    String rilis = cursor.getString(cursor.getColumnIndex("irilis"));

		    mangaList.add(new MangaItem2(judul, hiddenKomik, gambar, pengarang, read, status, published, genre,
				summary, hiddenChapter, rilis));
		} while (cursor.moveToNext());
	    }

	    // Display the mangas on the grid
	    showMangas(mangaList);
	} 

	cursor.close();
	database.close();
    }

    
    
    private void refresh() {
	
    }
    
    /**
     * For pretty formatting of date text, i.e. "x seconds ago", "x days ago", etc. 
     */
    public String formatDate(String date) {
	// A date that parseDate cannot read arrives here as 0 and is described relative to the epoch
	// start.
	return p.format(new Date(parseDate(date)));

    }

    /**
     * Parse the date text into a long.
     */
    public long parseDate(String inputText) {
	// Returns 0 when the text is null or does not match the pattern; the stack trace is printed
	// and no exception reaches the caller. The text is read in the device's default time zone.
	long output = 0;
	try {
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    java.util.Date result =  sdf.parse(inputText);
	    output = result.getTime();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return output;
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	prefs = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
	// Read once, when the fragment is created; later changes to this preference only affect
	// fragments created afterwards.
	cdnEnabled = prefs.getBoolean("cdn_komikcast", true);
	
	options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.NONE_SAFE).build();

	config = new ImageLoaderConfiguration.Builder(getActivity())
		.threadPoolSize(3)
		.threadPriority(3)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.FIFO)
		.defaultDisplayImageOptions(options).build();
	
	imageLoader.init(config);

	setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	inflater.inflate(R.menu.menu_depan_baru, menu);
	MenuItem searchItem = menu.findItem(R.id.action_search);
	SearchManager searchManager = (SearchManager) this.getActivity().getSystemService(Context.SEARCH_SERVICE);

	if (searchItem != null) {
	    searchView = (SearchView) searchItem.getActionView();
	}
	if (searchView != null) {
	    searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getActivity().getComponentName()));

	    queryListener = new SearchView.OnQueryTextListener() {
		
		@Override
		public boolean onQueryTextChange(String query) {
		    // Typing filters only once the box is empty, which restores the full list; any other
		    // text is applied on submit.
		    if (searchView.getQuery().length() == 0) {
			// The adapter field is set only by showMangas, so there is nothing to filter before a
			// list has been loaded.
			if (adapter != null) {
			    adapter.filter(query);
			}
		    }
		    return true;
		}
		
		@Override
		public boolean onQueryTextSubmit(String query) {
		    if (adapter != null) {
			adapter.filter(query);
		    }
		    return true;
		}
	    };
	    searchView.setOnQueryTextListener(queryListener);
	}
	super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	dbHelper = new MangaKcDbHelper(getActivity());
	View view = inflater.inflate(R.layout.fragment_one, container, false);
	spareDbHelper = new MangaKcDbHelper(getActivity());
	dbHelper = new MangaKcDbHelper(getActivity());
	statusText = (TextView) view.findViewById(R.id.status);
	gridView = (GridView) view.findViewById(R.id.gvManga);

	sp = (Spinner) view.findViewById(R.id.spinner1);

	PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling);
	gridView.setOnScrollListener(listener);
	
	// This local ArrayAdapter shadows the adapter field, which keeps holding the grid adapter.
	ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(view.getContext(),
		R.array.country_arrays, android.R.layout.simple_spinner_item);
	adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
	sp.setAdapter(adapter);

	// Spinner reports its first selection after layout, so the first load comes from here;
	// refresh() in onResume does nothing. Any label other than the three checked falls through to
	// oldest-first date order.
	sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	    @Override
	    public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
		String mySpinnerValue = parent.getItemAtPosition(position).toString();

		if (mySpinnerValue.equals("Latest")) {
		    loadMangasByDateDesc();
		} else if (mySpinnerValue.equals("A to Z")) {
		    loadMangasByTitleAsc();
		} else if (mySpinnerValue.equals("Z to A")) {
		    loadMangasByTitleDesc();
		} else {
		    loadMangasByDateAsc();
		}

	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {

	    }
	});

	return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

	// Reattaches the search listener on every menu tap; this needs searchView to have been found
	// in onCreateOptionsMenu.
	searchView.setOnQueryTextListener(queryListener);

	return super.onOptionsItemSelected(item);

    }

    /**
     * This function will show the given mangas in the grid view.
     */

    private void showMangas(final List<MangaItem2> mangas) {

	mangaList = mangas;
	getActivity().runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		try {
		    // items is a fresh copy because filter() clears and refills the adapter's list in
		    // place, while mangaList keeps the full loaded list. Each field goes through toString(),
		    // so a null column throws, the exception is caught, and the grid keeps its previous
		    // adapter.
		    items = new ArrayList<MangaItem2>();
		    for (int i = 0; i < mangas.size(); i++) {
			items.add(new MangaItem2(mangas.get(i).getJudul().toString(), mangas.get(i).getHiddenKomik().toString(),
				mangas.get(i).getGambar().toString(), mangas.get(i).getPengarang().toString(), mangas.get(i).getRead()
				.toString(), mangas.get(i).getStatus().toString(), mangas.get(i).getPublished().toString(), mangas
				.get(i).getGenre().toString(), mangas.get(i).getSummary().toString(),
				mangas.get(i).getHiddenChapter()
				.toString(), mangas.get(i).getRilis().toString()));
		    }

		    adapter = new MangaGridAdapter(getActivity(), items);

		    gridView.setAdapter(adapter);
		} catch (Exception e) {
		    e.printStackTrace();
		}

	    }
	});
    }

    @Override
    public void onResume() {
	super.onResume();
	refresh();
    }

    /**
     * Grid adapter over a list it filters in place; position lookups always read the current,
     * possibly filtered, list.
     */
    public class MangaGridAdapter extends BaseAdapter {
	
	Context context;
	List<MangaItem2> items = null;
	ArrayList<MangaItem2> tempItems;

	// Constructor to initialize values
	public MangaGridAdapter(Context context, List<MangaItem2> data) {
	    this.context = context;
	    this.items = data;

	    // Create a new empty array list
	    tempItems = new ArrayList<MangaItem2>();

	    // Add all mangas
	    tempItems.addAll(items);
	}

	@Override
	public int getCount() {
	    // returns the number of rows
	    return items.size();
	}

	@Override
	public Object getItem(int position) {
	    // fetches the row
	    return items.get(position);
	}

	/**
	 * indexOf returns the first equal element, so for repeated items this can differ from
	 * position.
	 */
	@Override
	public long getItemId(int position) {
	    // returns the index of the row
	    return items.indexOf(getItem(position));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    View row;
	    GridItemHolder holder;

	    row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		    .inflate(R.layout.item_manga_grid_today, null, false);
	    holder = new GridItemHolder();
	    holder.titleView = (TextView) row.findViewById(R.id.title);
	    holder.countView = (TextView) row.findViewById(R.id.count);
	    holder.chapterView = (TextView) row.findViewById(R.id.chapter);
	    holder.thumbnailView = (ImageView) row.findViewById(R.id.thumbnail);

	    row.setTag(holder);
	    if (cdnEnabled) {
		String urlFix = items.get(position).getGambar();
		urlFix = urlFix.replace("https://", "https://i1.wp.com/");

		imageLoader.displayImage(urlFix
			+ "?w=130&h=130&quality=70",
			holder.thumbnailView, options);
	    } else {
		imageLoader.displayImage(items.get(position).getGambar(), holder.thumbnailView, options);
	    }

	    holder.titleView.setText(items.get(position).getJudul());

	    holder.chapterView.setText(items.get(position).getHiddenChapter());
	    holder.countView.setText(formatDate(items.get(position).getRilis()));
	    row.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View clickedView) {
		    Intent intent = new Intent(context, MainFragmentDetailKc.class);
		    intent.putExtra("mangaJudul", items.get(position)
			    .getJudul());
		    intent.putExtra("mangaHidden", items.get(position)
			    .getHiddenKomik());
		    startActivity(intent);
		}
	    });
	    return row;
	}

	public class GridItemHolder {
	    TextView titleView;
	    TextView countView;
	    TextView chapterView;
	    ImageView thumbnailView;
	}

	// Filter in the search queries
	public void filter(String charText) {
	    charText = charText.toLowerCase(Locale.getDefault());
	    items.clear();
	    if (charText.length() == 0) {
		items.addAll(tempItems);
	    } else {
		for (MangaItem2 model : tempItems) {
		    if (model.getJudul().toLowerCase(Locale.getDefault()).contains(charText)) {
			items.add(model);
		    }
		}
	    }
	    notifyDataSetChanged();
	}
    }
}
