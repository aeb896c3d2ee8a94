/*
 * Shows the rows of the userMangaBacakomikco SQLite table as a three-column grid that the user can
 * re-sort or search. onCreate sets up the shared image loader and opts into the options menu.
 * onCreateOptionsMenu wires the search field so that a submitted query opens cariBacakomikco with
 * a "keywords" extra. onCreateView builds the sort spinner, and each selection opens the database,
 * runs one ordered query, copies every row into mangaList with an ad placeholder at index 6, gives
 * the list to a new MangaAdapter and closes cursor and database. The grid's span lookup and the
 * list builder share that index 6, so changing one without the other misplaces the full-width
 * cell.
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

public class MangaListFragment3 extends Fragment {
    
    /**
     * Set in onCreateOptionsMenu from the search item's action view; it stays null until the menu
     * has been built.
     */
    private SearchView searchView = null;
    /**
     * Kept in a field so onOptionsItemSelected can attach the same listener again.
     */
    private SearchView.OnQueryTextListener queryListener;
    private MangaBacakomikcoDbHelper dbHelper;
    /**
     * Open only while a spinner selection is handled; every branch closes it after reading its
     * cursor.
     */
    private SQLiteDatabase database;
    private Spinner sortSpinner;
    // relative-time formatter
    PrettyTime prettyTime = new PrettyTime();
    RecyclerView recyclerView = null;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.Adapter recyclerAdapter = null;
    boolean isLoading = false;
    boolean shouldReload = true;
    /**
     * Replaced by a new instance on every non-empty query; an empty result leaves the previous
     * adapter attached.
     */
    MangaAdapter adapter;
    
    /**
     * Rebuilt per non-empty query: one entry per table row plus, once there are at least seven
     * rows, one ad placeholder at index 6.
     */
    ArrayList<MangaSummary> mangaList;
    /**
     * ImageLoader is a process-wide singleton, so every user of it shares the configuration set in
     * onCreate.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    ImageLoaderConfiguration imageLoaderConfig;
    DisplayImageOptions displayOptions;
    
    SharedPreferences prefs;
    /**
     * Read from key cdn_mangacan in onCreate; true when that key has never been written.
     */
    boolean useCdn;
    private MangaBacakomikcoDbHelper dbHelperAlt;
    
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after a
     * configuration change or process restart.
     */
    public MangaListFragment3() {
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Private preference file named "getmaids"; getActivity() is non-null here because
        // onCreate runs while the fragment is attached.
        prefs = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        useCdn = prefs.getBoolean("cdn_mangacan", true);
        
        // Default display options: the target view is cleared before loading so a recycled cell
        // never shows the previous cover, and results are cached in memory and on disk. RGB_565
        // stores two bytes per pixel instead of four, so a 300x450 cover takes 270,000 bytes
        // rather than 540,000. NONE_SAFE scales only when needed to fit the maximum texture size.
        displayOptions = new DisplayImageOptions.Builder()
        .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.NONE_SAFE)
        .build();
        // Three download threads at priority 3, below the normal thread priority of 5, serve
        // requests first in first out. Only one size per image is kept in memory, and disk cache
        // files are named by an MD5 hash of the image address.
        imageLoaderConfig = new ImageLoaderConfiguration.Builder(getActivity())
        .threadPoolSize(3)
        .threadPriority(3)
        .denyCacheImageMultipleSizesInMemory()
        .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
        .tasksProcessingOrder(QueueProcessingType.FIFO)
        .defaultDisplayImageOptions(displayOptions)
        .build();
        
        // If the singleton was already initialised, for example by an earlier instance of this
        // fragment, the library keeps its first configuration and only logs a warning.
        imageLoader.init(imageLoaderConfig);
        
        // Without this call the host activity never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }
    
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

        inflater.inflate(R.menu.menu_depan_baru, menu);
        final MenuItem item = menu.findItem(R.id.action_search);

        SearchManager searchManager = (SearchManager)getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView)item.getActionView();
        // Finds the text field inside the SearchView by the appcompat id search_src_text so that
        // its cursor can be restyled.
        SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        // Reflection writes TextView's private mCursorDrawableRes field. Any exception, such as
        // the field being absent on the running platform, is swallowed and the default cursor
        // stays.
        try
        {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(theTextArea, R.drawable.cursor); // use the custom cursor drawable in the search field
        }
        catch(Exception e){}
        
        if (item != null)
            searchView = (SearchView) item.getActionView();
        // The searchable info and the query listener are set only when an action view was found.
        if (searchView != null){
            // Binds the field to the searchable configuration declared for the host activity's
            // component.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            queryListener = new SearchView.OnQueryTextListener() {

                // Returning true marks each keystroke as handled, so typing does nothing until the
                // query is submitted.
                @Override
                public boolean onQueryTextChange(String newText) {
                    return true;
                }

                // Passes the raw query under "keywords". Returning true stops SearchView from also
                // launching its default search intent.
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Intent myinte = new Intent (getActivity (), cariBacakomikco.class);
                    myinte.putExtra ("keywords", query);
                    startActivity (myinte);
                    return true;
                }
            };
            searchView.setOnQueryTextListener(queryListener);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        dbHelper = new MangaBacakomikcoDbHelper(getActivity());
        dbHelperAlt = new MangaBacakomikcoDbHelper(getActivity());
        
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mView = inflater.inflate(R.layout.fragment_one_native, container, false); 
        
        dbHelper = new MangaBacakomikcoDbHelper(getActivity());
        recyclerView = (RecyclerView) mView.findViewById(R.id.gvManga);
        sortSpinner = (Spinner) mView.findViewById(R.id.spinner1);
        // The labels come from R.array.country_arrays. The listener below matches them by exact
        // text, so renaming an entry in that array changes which sort it triggers.
        ArrayAdapter<CharSequence> az = ArrayAdapter.createFromResource(mView.getContext(),
            R.array.country_arrays, android.R.layout.simple_spinner_item);
        az.setDropDownViewResource(android.R.layout.simple_spinner_item);
        sortSpinner.setAdapter(az);

        // Android reports the spinner's initial selection once it is laid out, and that first
        // report fills the grid; each later selection rebuilds the grid from scratch.
        sortSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
         String selText = parent.getItemAtPosition(position).toString();
         // "Latest" shows the newest release first.
         if (selText.equals("Latest"))
         {
         // setHasFixedSize lets RecyclerView skip re-measuring itself when items change. Each
         // branch installs its own fresh GridLayoutManager.
         recyclerView.setHasFixedSize(true);
         layoutManager = new GridLayoutManager(getActivity(),3,GridLayoutManager.VERTICAL,false);
         ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
             @Override
             public int getSpanSize(int position) {
                 // Index 6 spans all three columns to match the ad placeholder the loop places at
                 // list index 6; every other cell takes one column.
                 return (position == 6) ? 3 : 1;
             }
         });
         recyclerView.setLayoutManager(layoutManager);
         database = dbHelper.getWritableDatabase();
         // strftime('%s', irilis) turns the release value into Unix seconds so dates sort
         // chronologically rather than as text. SQLite yields NULL for values it cannot parse, and
         // in this descending order those rows come last.
         Cursor mCursor = database.rawQuery("SELECT * FROM userMangaBacakomikco order by strftime('%s', irilis) DESC",null); 
         // The subtitle counts table rows, not list entries: with 10 rows it reads "10 Mangas"
         // while the grid holds 11 cells.
         String countText= Integer.toString(mCursor.getCount());
         ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(countText + " Mangas");
         // On an empty table only the subtitle changes, to "0 Mangas"; mangaList and the adapter
         // from the previous selection remain.
         if (mCursor.getCount()==0){

         }
         else {
         // i is the 1-based number of the list entry about to be added, not the cursor position.
         int i=1;
         mangaList = new ArrayList<>();
         if (mCursor.moveToFirst()) {
         do {
         // getColumnIndex returns -1 for a missing column, which makes getString throw, so the
         // table must have all eleven of these columns.
         String ijudul = mCursor.getString(mCursor.getColumnIndex("ijudul"));
         String ihiddenkomik = mCursor.getString(mCursor.getColumnIndex("ihiddenkomik"));
         String igambar = mCursor.getString(mCursor.getColumnIndex("igambar"));
         String ipengarang = mCursor.getString(mCursor.getColumnIndex("ipengarang"));
         String iread = mCursor.getString(mCursor.getColumnIndex("iread"));
         String istatus = mCursor.getString(mCursor.getColumnIndex("istatus"));
         String ipublished = mCursor.getString(mCursor.getColumnIndex("ipublished"));
         String igenre = mCursor.getString(mCursor.getColumnIndex("igenre"));
         String isummary = mCursor.getString(mCursor.getColumnIndex("isummary"));
         String ihiddenchapter = mCursor.getString(mCursor.getColumnIndex("ihiddenchapter"));
         String irilis = mCursor.getString(mCursor.getColumnIndex("irilis"));     
         
                // the seventh slot is an ad placeholder; step back so the current row is not skipped
                if (i==7){
                    MangaSummary data = new MangaSummary();
                    // The title and hidden key become the fixed string "ads_7" in place of the
                    // row's own values; the other fields are copied from the current row.
                    data.setJudul("ads_"+i);
                    data.setHiddenKomik("ads_"+i);
                    data.setGambar(igambar);
                    data.setPengarang(ipengarang);
                    data.setRead(iread);
                    data.setStatus(istatus);
                    data.setPublished(ipublished);
                    data.setGenre(igenre);
                    data.setSummary(isummary);
                    data.setHiddenChapter(ihiddenchapter);
                    data.setRilis(irilis);
                    mangaList.add(data);
                    // Trace with rows r0 to r9: i=1..6 adds r0..r5 at indexes 0..5. At i=7 the
                    // cursor sits on r6, so the placeholder takes index 6 and the cursor steps
                    // back to r5. moveToNext then returns to r6, and i=8 adds it at index 7,
                    // giving 11 entries.
                    mCursor.moveToPrevious();
                }
                else {
                    // A regular row has every column copied unchanged into one MangaSummary.
                    MangaSummary data = new MangaSummary();
                    data.setJudul(ijudul);
                    data.setHiddenKomik(ihiddenkomik);
                    data.setGambar(igambar);
                    data.setPengarang(ipengarang);
                    data.setRead(iread);
                    data.setStatus(istatus);
                    data.setPublished(ipublished);
                    data.setGenre(igenre);
                    data.setSummary(isummary);
                    data.setHiddenChapter(ihiddenchapter);
                    data.setRilis(irilis);
                    mangaList.add(data);
                }
             ++i;
             }
         while (mCursor.moveToNext());
             
             // The list is complete before it is handed over, so the adapter never receives a
             // partly built list.
             adapter = new MangaAdapter(getActivity(), mangaList);
                recyclerView.setAdapter(adapter);
             
         }
         }
                // The rows are already copied into mangaList, so closing here does not affect what
                // the grid shows; the next selection opens the database again.
                mCursor.close();
                database.close();
         }
         else if (selText.equals("A to Z"))
         {
         recyclerView.setHasFixedSize(true);
         layoutManager = new GridLayoutManager(getActivity(),3,GridLayoutManager.VERTICAL,false);
         ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
             @Override
             public int getSpanSize(int position) {
                 return (position == 6) ? 3 : 1;
             }
         });
         recyclerView.setLayoutManager(layoutManager);
         database = dbHelper.getWritableDatabase();
         // ORDER BY ijudul uses SQLite's default BINARY collation, which compares bytes, so "Zeta"
         // sorts before "alpha" because 'Z' is 0x5A and 'a' is 0x61.
         Cursor mCursor = database.rawQuery("SELECT * FROM userMangaBacakomikco order by ijudul ASC",null); 
         String countText= Integer.toString(mCursor.getCount());
         ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(countText + " Mangas");
         if (mCursor.getCount()==0){

         }
         else {
         // The counter restarts at 1 for each query, so the placeholder is always the seventh
         // entry of the new list.
         int i=1;
         mangaList = new ArrayList<>();
         if (mCursor.moveToFirst()) {
         do {
         String ijudul = mCursor.getString(mCursor.getColumnIndex("ijudul"));
         String ihiddenkomik = mCursor.getString(mCursor.getColumnIndex("ihiddenkomik"));
         String igambar = mCursor.getString(mCursor.getColumnIndex("igambar"));
         String ipengarang = mCursor.getString(mCursor.getColumnIndex("ipengarang"));
         String iread = mCursor.getString(mCursor.getColumnIndex("iread"));
         String istatus = mCursor.getString(mCursor.getColumnIndex("istatus"));
         String ipublished = mCursor.getString(mCursor.getColumnIndex("ipublished"));
         String igenre = mCursor.getString(mCursor.getColumnIndex("igenre"));
         String isummary = mCursor.getString(mCursor.getColumnIndex("isummary"));
         String ihiddenchapter = mCursor.getString(mCursor.getColumnIndex("ihiddenchapter"));
         String irilis = mCursor.getString(mCursor.getColumnIndex("irilis"));     
         
                // the seventh slot is an ad placeholder; step back so the current row is not skipped
                if (i==7){
                    MangaSummary data = new MangaSummary();
                    data.setJudul("ads_"+i);
                    data.setHiddenKomik("ads_"+i);
                    data.setGambar(igambar);
                    data.setPengarang(ipengarang);
                    data.setRead(iread);
                    data.setStatus(istatus);
                    data.setPublished(ipublished);
                    data.setGenre(igenre);
                    data.setSummary(isummary);
                    data.setHiddenChapter(ihiddenchapter);
                    data.setRilis(irilis);
                    mangaList.add(data);
                    mCursor.moveToPrevious();
                }
                else {
                    MangaSummary data = new MangaSummary();
                    data.setJudul(ijudul);
                    data.setHiddenKomik(ihiddenkomik);
                    data.setGambar(igambar);
                    data.setPengarang(ipengarang);
                    data.setRead(iread);
                    data.setStatus(istatus);
                    data.setPublished(ipublished);
                    data.setGenre(igenre);
                    data.setSummary(isummary);
                    data.setHiddenChapter(ihiddenchapter);
                    data.setRilis(irilis);
                    mangaList.add(data);
                }
             ++i;
             }
         while (mCursor.moveToNext());
             
             adapter = new MangaAdapter(getActivity(), mangaList);
                recyclerView.setAdapter(adapter);
             
         }
         }
                mCursor.close();
                database.close();
         }
         else if (selText.equals("Z to A"))
         {
         recyclerView.setHasFixedSize(true);
         layoutManager = new GridLayoutManager(getActivity(),3,GridLayoutManager.VERTICAL,false);
         ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
             @Override
             public int getSpanSize(int position) {
                 return (position == 6) ? 3 : 1;
             }
         });
         recyclerView.setLayoutManager(layoutManager);
         database = dbHelper.getWritableDatabase();
         Cursor mCursor = database.rawQuery("SELECT * FROM userMangaBacakomikco order by ijudul DESC",null); 
         String countText= Integer.toString(mCursor.getCount());
         ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(countText + " Mangas");
         if (mCursor.getCount()==0){

         }
         else {
         int i=1;
         // Each query builds a fresh list; the previous one is discarded, not appended to.
         mangaList = new ArrayList<>();
         if (mCursor.moveToFirst()) {
         do {
         String ijudul = mCursor.getString(mCursor.getColumnIndex("ijudul"));
         String ihiddenkomik = mCursor.getString(mCursor.getColumnIndex("ihiddenkomik"));
         String igambar = mCursor.getString(mCursor.getColumnIndex("igambar"));
         String ipengarang = mCursor.getString(mCursor.getColumnIndex("ipengarang"));
         String iread = mCursor.getString(mCursor.getColumnIndex("iread"));
         String istatus = mCursor.getString(mCursor.getColumnIndex("istatus"));
         String ipublished = mCursor.getString(mCursor.getColumnIndex("ipublished"));
         String igenre = mCursor.getString(mCursor.getColumnIndex("igenre"));
         String isummary = mCursor.getString(mCursor.getColumnIndex("isummary"));
         String ihiddenchapter = mCursor.getString(mCursor.getColumnIndex("ihiddenchapter"));
         String irilis = mCursor.getString(mCursor.getColumnIndex("irilis"));     
         
                // the seventh slot is an ad placeholder; step back so the current row is not skipped
                if (i==7){
                    MangaSummary data = new MangaSummary();
                    data.setJudul("ads_"+i);
                    data.setHiddenKomik("ads_"+i);
                    data.setGambar(igambar);
                    data.setPengarang(ipengarang);
                    data.setRead(iread);
                    data.setStatus(istatus);
                    data.setPublished(ipublished);
                    data.setGenre(igenre);
                    data.setSummary(isummary);
                    data.setHiddenChapter(ihiddenchapter);
                    data.setRilis(irilis);
                    mangaList.add(data);
                    mCursor.moveToPrevious();
                }
                else {
                    MangaSummary data = new MangaSummary();
                    data.setJudul(ijudul);
                    data.setHiddenKomik(ihiddenkomik);
                    data.setGambar(igambar);
                    data.setPengarang(ipengarang);
                    data.setRead(iread);
                    data.setStatus(istatus);
                    data.setPublished(ipublished);
                    data.setGenre(igenre);
                    data.setSummary(isummary);
                    data.setHiddenChapter(ihiddenchapter);
                    data.setRilis(irilis);
                    mangaList.add(data);
                }
             ++i;
             }
         while (mCursor.moveToNext());
             
             adapter = new MangaAdapter(getActivity(), mangaList);
                recyclerView.setAdapter(adapter);
             
         }
         }
                mCursor.close();
                database.close();
         }
         else 
                {
         // Any other label lands here, including one not matched above, and sorts by oldest
         // release first.
         recyclerView.setHasFixedSize(true);
         layoutManager = new GridLayoutManager(getActivity(),3,GridLayoutManager.VERTICAL,false);
         ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
             @Override
             public int getSpanSize(int position) {
                 return (position == 6) ? 3 : 1;
             }
         });
         recyclerView.setLayoutManager(layoutManager);
         database = dbHelper.getWritableDatabase();
         // In ascending order, rows whose irilis cannot be parsed give NULL and come first.
         Cursor mCursor = database.rawQuery("SELECT * FROM userMangaBacakomikco order by strftime('%s', irilis) ASC",null); 
         String countText= Integer.toString(mCursor.getCount());
         ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(countText + " Mangas");
         if (mCursor.getCount()==0){

         }
         else {
         int i=1;
         mangaList = new ArrayList<>();
         if (mCursor.moveToFirst()) {
         do {
         String ijudul = mCursor.getString(mCursor.getColumnIndex("ijudul"));
         String ihiddenkomik = mCursor.getString(mCursor.getColumnIndex("ihiddenkomik"));
         String igambar = mCursor.getString(mCursor.getColumnIndex("igambar"));
         String ipengarang = mCursor.getString(mCursor.getColumnIndex("ipengarang"));
         String iread = mCursor.getString(mCursor.getColumnIndex("iread"));
         String istatus = mCursor.getString(mCursor.getColumnIndex("istatus"));
         String ipublished = mCursor.getString(mCursor.getColumnIndex("ipublished"));
         String igenre = mCursor.getString(mCursor.getColumnIndex("igenre"));
         String isummary = mCursor.getString(mCursor.getColumnIndex("isummary"));
         String ihiddenchapter = mCursor.getString(mCursor.getColumnIndex("ihiddenchapter"));
         String irilis = mCursor.getString(mCursor.getColumnIndex("irilis"));     
         
                // the seventh slot is an ad placeholder; step back so the current row is not skipped
                if (i==7){
                    MangaSummary data = new MangaSummary();
                    data.setJudul("ads_"+i);
                    data.setHiddenKomik("ads_"+i);
                    data.setGambar(igambar);
                    data.setPengarang(ipengarang);
                    data.setRead(iread);
                    data.setStatus(istatus);
                    data.setPublished(ipublished);
                    data.setGenre(igenre);
                    data.setSummary(isummary);
                    data.setHiddenChapter(ihiddenchapter);
                    data.setRilis(irilis);
                    mangaList.add(data);
                    // Stepping back never leaves the result set here, because at i=7 the cursor is
                    // on its seventh row, position 6.
                    mCursor.moveToPrevious();
                }
                else {
                    MangaSummary data = new MangaSummary();
                    data.setJudul(ijudul);
                    data.setHiddenKomik(ihiddenkomik);
                    data.setGambar(igambar);
                    data.setPengarang(ipengarang);
                    data.setRead(iread);
                    data.setStatus(istatus);
                    data.setPublished(ipublished);
                    data.setGenre(igenre);
                    data.setSummary(isummary);
                    data.setHiddenChapter(ihiddenchapter);
                    data.setRilis(irilis);
                    mangaList.add(data);
                }
             ++i;
             }
         while (mCursor.moveToNext());
             
             adapter = new MangaAdapter(getActivity(), mangaList);
                recyclerView.setAdapter(adapter);
             
         }
         }
                mCursor.close();
                // Closed on every path through this branch, including the empty-table path.
                database.close();
         }

        }

        // Clearing the selection leaves the grid unchanged.
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
       });
        
        return mView;
        
        
    }
    
    /**
     * Called from onResume. Its body is empty, so returning to this screen does not re-read the
     * table.
     */
    private void refresh () {
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        searchView.setOnQueryTextListener(queryListener);
        return super.onOptionsItemSelected(item);
    }
    
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the foreground, after super.onResume as the lifecycle requires.
        refresh ();
        }
    
}
