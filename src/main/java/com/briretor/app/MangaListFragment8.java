/*
 * Shows the user's stored manga collection in a three-column grid whose order is picked from a
 * spinner, and puts a search box in the action bar. onCreate reads preferences and configures the
 * shared image loader. onCreateOptionsMenu wires the search view so that a submitted query opens
 * cariSekte. onCreateView builds the grid and the spinner, and each spinner selection does the
 * data work: it reopens the database, queries userMangaSekte in the chosen order, copies each row
 * into a MangaSummary with one ad entry added at list position 6, and hands the list to a new
 * MangaAdapter4.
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
import androidx.recyclerview.widget.LinearLayoutManager;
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
 * The spinner listener created in onCreateView writes the layout manager, adapter, mangaList and
 * database fields on every selection, so those fields always hold whatever the latest selection
 * produced.
 */
public class MangaListFragment8 extends Fragment {

	boolean enabled = true;
	/**
	 * This is the process-wide ImageLoader singleton, and it is configured in onCreate below.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions;
	ImageLoaderConfiguration loaderConfig;
	boolean cdnMangacan;
	/**
	 * Found in onCreateView; each spinner selection gives it a new layout manager and, when rows
	 * exist, a new adapter.
	 */
	RecyclerView recyclerView = null;
	RecyclerView.Adapter adapter = null;
	boolean loaded = false;
	SharedPreferences prefs;
	/**
	 * Rebuilt from scratch on each selection that finds rows; it gains one ad entry once there are
	 * seven or more rows, so its size is then the row count plus one.
	 */
	ArrayList<MangaSummary> mangaList;
	MangaAdapter4 mangaAdapter;
	/**
	 * Set in onCreateOptionsMenu; onOptionsItemSelected dereferences it, so the menu must have
	 * been created before an item is chosen.
	 */
	private SearchView searchView = null;
	/**
	 * Kept in a field so onOptionsItemSelected can attach the same listener again.
	 */
	private SearchView.OnQueryTextListener queryListener;
	private MangaSekteDbHelper dbHelper;
	/**
	 * Opened at the start of each spinner selection and closed at its end, so it is only usable
	 * inside onItemSelected.
	 */
	private SQLiteDatabase database;
	private MangaSekteDbHelper secondaryDbHelper;
    /**
     * Replaced with a fresh grid manager on every spinner selection.
     */
    RecyclerView.LayoutManager layoutManager;
    PrettyTime prettyTime = new PrettyTime();
	private Spinner sortSpinner;
	
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		
		// The file name must match wherever else these preferences are
		// written.
		prefs = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
		
		// Falls back to true when the key has never been written to these preferences.
		cdnMangacan = prefs.getBoolean("cdn_mangacan", true);
		
		// Per-image defaults: resetViewBeforeLoading blanks a recycled view before its new cover
		// arrives, so an old cover does not linger. Covers are cached both in memory and on disk,
		// and EXIF orientation is honoured. RGB_565 stores 2 bytes per pixel instead of the 4 used
		// by ARGB_8888, so a 300x450 cover takes about 270,000 bytes instead of 540,000.
		displayOptions = new DisplayImageOptions.Builder()
			 .resetViewBeforeLoading(true)
			 .cacheInMemory(true)
			 .cacheOnDisk(true)
			 .considerExifParams(true)
			 .bitmapConfig(Bitmap.Config.RGB_565)
			 .imageScaleType(ImageScaleType.NONE_SAFE)
			 .build();		

		 // Three download threads run at priority 3, below the normal thread priority of 5. FIFO
		 // loads covers in the order they were requested, disk cache files are named by the MD5
		 // hash of the image URI, and only one decoded size per image is kept in memory.
		 loaderConfig = new ImageLoaderConfiguration.Builder(getActivity())
			.threadPoolSize(3)
			.threadPriority(3)
			.denyCacheImageMultipleSizesInMemory()
			.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.FIFO)
			.defaultDisplayImageOptions(displayOptions)
			.build();

		 // The loader must be initialised before any display call, and this runs on every creation
		 // of the fragment.
		 imageLoader.init(loaderConfig);
		 
		 // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are
		 // never invoked.
		 setHasOptionsMenu(true);

		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu resource must contain an item with id action_search whose action view is an
		// androidx SearchView, because the casts below assume it.
		inflater.inflate(R.menu.menu_depan_baru, menu);
		
		 final MenuItem searchItem = menu.findItem(R.id.action_search);
		 final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

		 searchView = (SearchView)searchItem.getActionView();
		 // mengatasi perkara chason drawable
		 final SearchView.SearchAutoComplete etSearch = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
		 // Reflection sets TextView's private mCursorDrawableRes field so the query field's caret
		 // uses R.drawable.cursor. If the field is absent or access is refused on the running
		 // platform, the exception is swallowed and the default caret stays.
		 try 
		 {
		        Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
		        mCursorDrawableRes.setAccessible(true);
		        mCursorDrawableRes.set(etSearch, R.drawable.cursor);  //Use the custom cursor drawable for the search field
		 } 
		 catch (Exception e) {}		 
				
				
		
		 // The action view is looked up again, and searchable info and the listener are only
		 // attached when a SearchView is present.
		 if (searchItem != null) {
		     searchView = (SearchView)searchItem.getActionView();
		 }
		 if (searchView != null) {
		     // Links the view to the searchable configuration declared for the host activity's
		     // component, which supplies settings such as the hint.
		     searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
		     
				 queryListener = new SearchView.OnQueryTextListener() {
				    // Returning true marks each keystroke as handled, so nothing is filtered while
				    // the user types; only submission acts.
				    @Override
				    public boolean onQueryTextChange(String newText) {
				            return true;
				    }
		
				    @Override
				    public boolean onQueryTextSubmit(String query) {
				            // Opens cariSekte with the raw query under the keywords extra.
				            // Returning true tells SearchView the submit was handled, so it does
				            // not fire its own search intent.
				            Intent i = new Intent(getActivity(), cariSekte.class);
					        i.putExtra("keywords", query);
					        startActivity(i); 
					        return true;
				    }				
			   };	
		     searchView.setOnQueryTextListener(queryListener);
		 }
		 
		 
		 
	     super.onCreateOptionsMenu(menu, inflater);
	}	
	
	/**
	 * The grid gets no data here. Spinner reports its initial selection, position 0, after layout,
	 * and that callback performs the first load.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		dbHelper = new MangaSekteDbHelper(getActivity());
		secondaryDbHelper = new MangaSekteDbHelper(getActivity());
		
		View rootView = null;
		rootView = inflater.inflate(R.layout.fragment_one_native, container, false);
			
		
		
			
		// The field is replaced with a fresh helper, and the spinner callbacks read this field
		// when they run.
		dbHelper = new MangaSekteDbHelper(getActivity());   
		
		// gvManga and spinner1 must exist in fragment_one_native; otherwise findViewById returns
		// null and the calls on these views fail.
		recyclerView = (RecyclerView) rootView.findViewById(R.id.gvManga);
		
        sortSpinner = (Spinner) rootView.findViewById(R.id.spinner1);
		
		// This local ArrayAdapter is distinct from the adapter field. It is filled from the string
		// array country_arrays, and the text of its entries decides the sort in onItemSelected.
		ArrayAdapter<CharSequence>  adapter = ArrayAdapter.createFromResource(rootView.getContext(),R.array.country_arrays,  android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
		// Apply the adapter to the spinner
		sortSpinner.setAdapter(adapter);           
			 
		sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		        // Here you get the current item at the selected position
		        Object item = parent.getItemAtPosition(pos);
		        // To show selected item text
		        String  selected = item.toString();
		        Cursor cursor2;
		        // The choice is made by comparing display text. Only Latest, A to Z and Z to A are
		        // recognised; any other text, including a renamed or translated entry, falls into
		        // the oldest-first branch at the end.
		        if(selected.equals("Latest")){
		        	
		    		// setHasFixedSize tells RecyclerView that adapter changes never alter its own
		    		// size, so it need not request a layout of itself on each change.
		    		recyclerView.setHasFixedSize(true);		
		    		// Sets three columns scrolling vertically. The lookup gives list position 6
		    		// all three spans, so the ad entry placed there fills a row alone. For
		    		// example, positions 0-2 and 3-5 form two rows, 6 is a row by itself, and 7-9
		    		// make the next row.
		    		layoutManager = new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false);
				    	((GridLayoutManager)layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				    	@Override
				    	public int getSpanSize(int position) {
				    	    return position==6?3:1;
				    	}
				    });	
		    						   		
		    		// Setting a new manager replaces the one left by the previous selection.
		    		recyclerView.setLayoutManager(layoutManager);		        	
		        	
		    		// getWritableDatabase reopens the database after the close at the end of the
		    		// previous selection.
		    		database = dbHelper.getWritableDatabase();        
		    		
		            // strftime('%s', irilis) turns irilis into Unix seconds, so dates sort by time
		            // rather than as text. A value SQLite cannot parse gives NULL, and NULLs come
		            // last in this descending order.
		            cursor2 = database.rawQuery("SELECT * FROM userMangaSekte order by strftime('%s', irilis) DESC", null);
		            
		            // tampilkan jumlah data manga        
		            String strJumlah = Integer.toString(cursor2.getCount());
		                    
		            // set subtitle action bar dengan string        
		            ((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle(strJumlah + " Mangas");     
		            
		            // cek ada atau tidaknya data manga 
		            if (cursor2.getCount() != 0) {
		            
		            // This branch runs only when rows were returned. On an empty result the
		            // subtitle reads 0 Mangas and the adapter from any earlier selection is left
		            // in place.
		            mangaList = new ArrayList<>();
		            // index is 1-based and counts loop passes, not rows, so it reaches 7 exactly
		            // once.
		            int index = 1;
		            if (cursor2.moveToFirst()) {
		                // Looping
		                do {    
		                	// Each column is looked up by name. getColumnIndex returns -1 for a
		                	// column the table lacks and getString then throws, so all eleven
		                	// names must exist in userMangaSekte.
		                	String judul,hiddenjudul,sampul,pengarang,reader,status,genre,published,summary,hiddenChapter, rilis;
		                	judul = cursor2.getString(cursor2.getColumnIndex("ijudul"));
		                	hiddenjudul = cursor2.getString(cursor2.getColumnIndex("ihiddenkomik"));
		                	sampul = cursor2.getString(cursor2.getColumnIndex("igambar"));
							pengarang = cursor2.getString(cursor2.getColumnIndex("ipengarang"));
		                	reader = cursor2.getString(cursor2.getColumnIndex("iread"));
							status = cursor2.getString(cursor2.getColumnIndex("istatus"));
		                	published = cursor2.getString(cursor2.getColumnIndex("ipublished"));
							genre = cursor2.getString(cursor2.getColumnIndex("igenre"));
						    summary = cursor2.getString(cursor2.getColumnIndex("isummary"));
						    hiddenChapter = cursor2.getString(cursor2.getColumnIndex("ihiddenchapter"));
		                	rilis = cursor2.getString(cursor2.getColumnIndex("irilis"));
			                // On the seventh pass the current row becomes an ad entry titled and
			                // keyed ads_7 but carrying that row's cover and details.
			                // moveToPrevious then steps back one row, so the following moveToNext
			                // lands on the same row and it is added normally. With 10 rows
			                // r1..r10, positions 0-5 hold r1..r6, position 6 holds ads_7 and
			                // positions 7-10 hold r7..r10: 11 entries in all, while the subtitle
			                // says 10.
			                if (index == 7) {
			                    MangaSummary ak = new MangaSummary();
			                    ak.setJudul("ads_"+index);
			                    ak.setHiddenKomik("ads_"+index);                 
			                    ak.setGambar(sampul);
			                    ak.setPengarang(pengarang);
			                    ak.setRead(reader);
			                    ak.setStatus(status);                  
			                    ak.setPublished(published);
			                    ak.setGenre(genre);
			                    ak.setSummary(summary);
			                    ak.setHiddenChapter(hiddenChapter);
			                    ak.setRilis(rilis);
			                                                                                  
			                    mangaList.add(ak);    
			                    // jika iklan, belakang dulu komik
			                    cursor2.moveToPrevious();
			                } else {
			                    // An ordinary entry copies every column exactly as read.
			                    MangaSummary ak = new MangaSummary();
			                    ak.setJudul(judul);
			                    ak.setHiddenKomik(hiddenjudul);                 
			                    ak.setGambar(sampul);
			                    ak.setPengarang(pengarang);
			                    ak.setRead(reader);
			                    ak.setStatus(status);                  
			                    ak.setPublished(published);
			                    ak.setGenre(genre);
			                    ak.setSummary(summary);
			                    ak.setHiddenChapter(hiddenChapter);
			                    ak.setRilis(rilis);
			                                                                                  
			                    mangaList.add(ak);
			                }
		                        
							// Incremented on both branches, so after the ad pass index is 8 and
							// the repeated row is taken normally.
							index++;
		                }                
		                while (cursor2.moveToNext());
		            }
						        
		            // A new adapter is built for each selection rather than refreshing the old
		            // one.
		            mangaAdapter = new MangaAdapter4(getActivity(),mangaList);
		        	recyclerView.setAdapter(mangaAdapter);	
		            }
				            
		       }        
		        else if (selected.equals("A to Z")){
		        	// Same grid setup as the Latest branch; only the query differs.
		        	recyclerView.setHasFixedSize(true);		
		    		layoutManager = new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false);
				    	((GridLayoutManager)layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				    	@Override
				    	public int getSpanSize(int position) {
				    	    return position==6?3:1;
				    	}
				    });	
		    						   		
		    		recyclerView.setLayoutManager(layoutManager);		        	
		        	
		    		database = dbHelper.getWritableDatabase();        
		    		
		            // ijudul sorts with SQLite's default BINARY collation, so uppercase titles
		            // come before lowercase ones and other characters sort by code point.
		            cursor2 = database.rawQuery("SELECT * FROM userMangaSekte order by ijudul ASC", null);
		            
		            // tampilkan jumlah data manga        
		            String strJumlah = Integer.toString(cursor2.getCount());
		                    
		            // set subtitle action bar dengan string        
		            ((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle(strJumlah + " Mangas");     
		            
		            // cek ada atau tidaknya data manga 
		            if (cursor2.getCount() != 0) {
		            
		            mangaList = new ArrayList<>();
		            int index = 1;
		            if (cursor2.moveToFirst()) {
		                // Looping
		                do {    
		                	String judul,hiddenjudul,sampul,pengarang,reader,status,genre,published,summary,hiddenChapter, rilis;
		                	judul = cursor2.getString(cursor2.getColumnIndex("ijudul"));
		                	hiddenjudul = cursor2.getString(cursor2.getColumnIndex("ihiddenkomik"));
		                	sampul = cursor2.getString(cursor2.getColumnIndex("igambar"));
							pengarang = cursor2.getString(cursor2.getColumnIndex("ipengarang"));
		                	reader = cursor2.getString(cursor2.getColumnIndex("iread"));
							status = cursor2.getString(cursor2.getColumnIndex("istatus"));
		                	published = cursor2.getString(cursor2.getColumnIndex("ipublished"));
							genre = cursor2.getString(cursor2.getColumnIndex("igenre"));
						    summary = cursor2.getString(cursor2.getColumnIndex("isummary"));
						    hiddenChapter = cursor2.getString(cursor2.getColumnIndex("ihiddenchapter"));
		                	rilis = cursor2.getString(cursor2.getColumnIndex("irilis"));
			                if (index == 7) {
			                    MangaSummary ak = new MangaSummary();
			                    ak.setJudul("ads_"+index);
			                    ak.setHiddenKomik("ads_"+index);                 
			                    ak.setGambar(sampul);
			                    ak.setPengarang(pengarang);
			                    ak.setRead(reader);
			                    ak.setStatus(status);                  
			                    ak.setPublished(published);
			                    ak.setGenre(genre);
			                    ak.setSummary(summary);
			                    ak.setHiddenChapter(hiddenChapter);
			                    ak.setRilis(rilis);
			                                                                                  
			                    mangaList.add(ak);    
			                    // jika iklan, belakang dulu komik
			                    cursor2.moveToPrevious();
			                } else {
			                    MangaSummary ak = new MangaSummary();
			                    ak.setJudul(judul);
			                    ak.setHiddenKomik(hiddenjudul);                 
			                    ak.setGambar(sampul);
			                    ak.setPengarang(pengarang);
			                    ak.setRead(reader);
			                    ak.setStatus(status);                  
			                    ak.setPublished(published);
			                    ak.setGenre(genre);
			                    ak.setSummary(summary);
			                    ak.setHiddenChapter(hiddenChapter);
			                    ak.setRilis(rilis);
			                                                                                  
			                    mangaList.add(ak);
			                }
		                        
							index++;
		                }                
		                while (cursor2.moveToNext());
		            }
						        
		            mangaAdapter = new MangaAdapter4(getActivity(),mangaList);
		        	recyclerView.setAdapter(mangaAdapter);	
		            }
				            
		       }
		        else if (selected.equals("Z to A")) {
		        	
		        	recyclerView.setHasFixedSize(true);		
		    		layoutManager = new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false);
				    	((GridLayoutManager)layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				    	@Override
				    	public int getSpanSize(int position) {
				    	    return position==6?3:1;
				    	}
				    });	
		    						   		
		    		recyclerView.setLayoutManager(layoutManager);		        	
		        	
		    		database = dbHelper.getWritableDatabase();        
		    		
		            // Reverse of the A to Z order; the list-building below is identical.
		            cursor2 = database.rawQuery("SELECT * FROM userMangaSekte order by ijudul DESC", null);
		            
		            // tampilkan jumlah data manga        
		            String strJumlah = Integer.toString(cursor2.getCount());
		                    
		            // set subtitle action bar dengan string        
		            ((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle(strJumlah + " Mangas");     
		            
		            // cek ada atau tidaknya data manga 
		            if (cursor2.getCount() != 0) {
		            
		            mangaList = new ArrayList<>();
		            int index = 1;
		            if (cursor2.moveToFirst()) {
		                // Looping
		                do {    
		                	String judul,hiddenjudul,sampul,pengarang,reader,status,genre,published,summary,hiddenChapter, rilis;
		                	judul = cursor2.getString(cursor2.getColumnIndex("ijudul"));
		                	hiddenjudul = cursor2.getString(cursor2.getColumnIndex("ihiddenkomik"));
		                	sampul = cursor2.getString(cursor2.getColumnIndex("igambar"));
							pengarang = cursor2.getString(cursor2.getColumnIndex("ipengarang"));
		                	reader = cursor2.getString(cursor2.getColumnIndex("iread"));
							status = cursor2.getString(cursor2.getColumnIndex("istatus"));
		                	published = cursor2.getString(cursor2.getColumnIndex("ipublished"));
							genre = cursor2.getString(cursor2.getColumnIndex("igenre"));
						    summary = cursor2.getString(cursor2.getColumnIndex("isummary"));
						    hiddenChapter = cursor2.getString(cursor2.getColumnIndex("ihiddenchapter"));
		                	rilis = cursor2.getString(cursor2.getColumnIndex("irilis"));
			                if (index == 7) {
			                    MangaSummary ak = new MangaSummary();
			                    ak.setJudul("ads_"+index);
			                    ak.setHiddenKomik("ads_"+index);                 
			                    ak.setGambar(sampul);
			                    ak.setPengarang(pengarang);
			                    ak.setRead(reader);
			                    ak.setStatus(status);                  
			                    ak.setPublished(published);
			                    ak.setGenre(genre);
			                    ak.setSummary(summary);
			                    ak.setHiddenChapter(hiddenChapter);
			                    ak.setRilis(rilis);
			                                                                                  
			                    mangaList.add(ak);    
			                    // jika iklan, belakang dulu komik
			                    cursor2.moveToPrevious();
			                } else {
			                    MangaSummary ak = new MangaSummary();
			                    ak.setJudul(judul);
			                    ak.setHiddenKomik(hiddenjudul);                 
			                    ak.setGambar(sampul);
			                    ak.setPengarang(pengarang);
			                    ak.setRead(reader);
			                    ak.setStatus(status);                  
			                    ak.setPublished(published);
			                    ak.setGenre(genre);
			                    ak.setSummary(summary);
			                    ak.setHiddenChapter(hiddenChapter);
			                    ak.setRilis(rilis);
			                                                                                  
			                    mangaList.add(ak);
			                }
		                        
							index++;
		                }                
		                while (cursor2.moveToNext());
		            }
						        
		            mangaAdapter = new MangaAdapter4(getActivity(),mangaList);
		        	recyclerView.setAdapter(mangaAdapter);	
		            }
		        	
		        } else {
		        	
		        	// Fallback branch: oldest first, also reached for any spinner text not matched
		        	// above.
		        	recyclerView.setHasFixedSize(true);		
		    		layoutManager = new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false);
				    	((GridLayoutManager)layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				    	@Override
				    	public int getSpanSize(int position) {
				    	    return position==6?3:1;
				    	}
				    });	
		    						   		
		    		recyclerView.setLayoutManager(layoutManager);		        	
		        	
		    		database = dbHelper.getWritableDatabase();        
		    		
		            // Rows whose irilis SQLite cannot parse give NULL, and NULL sorts first in
		            // ascending order.
		            cursor2 = database.rawQuery("SELECT * FROM userMangaSekte order by strftime('%s', irilis) ASC", null);
		            
		            // tampilkan jumlah data manga        
		            String strJumlah = Integer.toString(cursor2.getCount());
		                    
		            // set subtitle action bar dengan string        
		            ((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle(strJumlah + " Mangas");     
		            
		            // cek ada atau tidaknya data manga 
		            if (cursor2.getCount() != 0) {
		            
		            mangaList = new ArrayList<>();
		            int index = 1;
		            if (cursor2.moveToFirst()) {
		                // Looping
		                do {    
		                	String judul,hiddenjudul,sampul,pengarang,reader,status,genre,published,summary,hiddenChapter, rilis;
		                	judul = cursor2.getString(cursor2.getColumnIndex("ijudul"));
		                	hiddenjudul = cursor2.getString(cursor2.getColumnIndex("ihiddenkomik"));
		                	sampul = cursor2.getString(cursor2.getColumnIndex("igambar"));
							pengarang = cursor2.getString(cursor2.getColumnIndex("ipengarang"));
		                	reader = cursor2.getString(cursor2.getColumnIndex("iread"));
							status = cursor2.getString(cursor2.getColumnIndex("istatus"));
		                	published = cursor2.getString(cursor2.getColumnIndex("ipublished"));
							genre = cursor2.getString(cursor2.getColumnIndex("igenre"));
						    summary = cursor2.getString(cursor2.getColumnIndex("isummary"));
						    hiddenChapter = cursor2.getString(cursor2.getColumnIndex("ihiddenchapter"));
		                	rilis = cursor2.getString(cursor2.getColumnIndex("irilis"));
			                if (index == 7) {
			                    MangaSummary ak = new MangaSummary();
			                    ak.setJudul("ads_"+index);
			                    ak.setHiddenKomik("ads_"+index);                 
			                    ak.setGambar(sampul);
			                    ak.setPengarang(pengarang);
			                    ak.setRead(reader);
			                    ak.setStatus(status);                  
			                    ak.setPublished(published);
			                    ak.setGenre(genre);
			                    ak.setSummary(summary);
			                    ak.setHiddenChapter(hiddenChapter);
			                    ak.setRilis(rilis);
			                                                                                  
			                    mangaList.add(ak);    
			                    // jika iklan, belakang dulu komik
			                    cursor2.moveToPrevious();
			                } else {
			                    MangaSummary ak = new MangaSummary();
			                    ak.setJudul(judul);
			                    ak.setHiddenKomik(hiddenjudul);                 
			                    ak.setGambar(sampul);
			                    ak.setPengarang(pengarang);
			                    ak.setRead(reader);
			                    ak.setStatus(status);                  
			                    ak.setPublished(published);
			                    ak.setGenre(genre);
			                    ak.setSummary(summary);
			                    ak.setHiddenChapter(hiddenChapter);
			                    ak.setRilis(rilis);
			                                                                                  
			                    mangaList.add(ak);
			                }
		                        
							index++;
		                }                
		                while (cursor2.moveToNext());
		            }
						        
		            mangaAdapter = new MangaAdapter4(getActivity(),mangaList);
		        	recyclerView.setAdapter(mangaAdapter);	
		            }
				            
		       }
		        
		        // Every branch assigns cursor2, so it can be closed here. The MangaSummary objects
		        // already hold the strings read from it, so closing the cursor and the database
		        // leaves the adapter's data intact.
		        cursor2.close();
		        database.close();
		        
		        
		        
		    }

		    // Nothing is cleared when the selection goes away, so the grid keeps its last
		    // contents.
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {

		    }
		});	           
		
	        		
        					return rootView;
}
	
	/**
	 * Attaches the same query listener again before the default handling. That handling returns
	 * false, so the activity or other fragments may still consume the item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		searchView.setOnQueryTextListener(queryListener);
		return super.onOptionsItemSelected(item);
	}
			
	
	/**
	 * super.onResume must be called first or the framework throws. reload then runs on every
	 * resume, including the first one after onCreateView.
	 */
	@Override
	public void onResume() {
	    super.onResume();
	    reload();
	}
	
	private void reload() {
	}
	

}
