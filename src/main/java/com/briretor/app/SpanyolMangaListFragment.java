/*
 * Shows the rows of the local userMangaSpanyol table as a three-column grid in an order the user
 * picks from a spinner, and passes search queries on to the cariSpanyol activity. onCreate reads
 * the "cdn_mangacan" preference, configures the shared image loader and asks for an options menu,
 * and onCreateOptionsMenu then wires the search field. onCreateView builds the spinner. Each
 * selection reopens the database, runs one of four ordered queries, turns the rows into
 * MangaSummary objects with an ad entry placed as the seventh item, and installs a new
 * MangaAdapter5. The grid stretches that seventh cell, position 6, across all three columns.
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
 * List state lives in fields that each spinner selection rebuilds: layoutManager, database,
 * mangaList and mangaAdapter are all reassigned on every pick.
 */
public class SpanyolMangaListFragment extends Fragment {
    /**
     * Set in onCreateOptionsMenu and used by onOptionsItemSelected, so the menu has to exist
     * before any item can be tapped.
     */
    private SearchView searchView = null;
    /**
     * Kept in a field so that onOptionsItemSelected can attach the same listener again.
     */
    private SearchView.OnQueryTextListener queryListener;

    SharedPreferences prefs;
    /**
     * Read once in onCreate from the private "getmaids" preferences, and true when the key has
     * never been written.
     */
    boolean cdnMangacan;


    MangaAdapter5 mangaAdapter;
    /**
     * Replaced by a fresh list only when a selection returns at least one row; with zero rows the
     * previous list and adapter stay on screen.
     */
    ArrayList<MangaSummary> mangaList;

    PrettyTime prettyTime = new PrettyTime();
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView = null;
    RecyclerView.Adapter adapter = null;

    boolean loaded = false;
    boolean active = true;

    DisplayImageOptions displayOptions;
    ImageLoaderConfiguration imageLoaderConfig;
    /**
     * ImageLoader is a process-wide singleton, so the configuration passed to init in onCreate is
     * shared by every caller of getInstance in the app.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    private Spinner sortSpinner;


    private MangaSpanyolDbHelper dbHelper;
    /**
     * Opened at the start of each spinner selection and closed at its end, so it is not open
     * between selections.
     */
    private SQLiteDatabase database;
    private MangaSpanyolDbHelper spareDbHelper;

    private void refresh() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = this.getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        cdnMangacan = prefs.getBoolean("cdn_mangacan", true);




        // Defaults for every image display. The view is cleared before loading so a recycled cell
        // never shows the previous cover. Bitmaps are cached in memory and on disk, and EXIF
        // orientation is honoured. RGB_565 uses two bytes per pixel instead of four. NONE_SAFE
        // scales a bitmap down only when it would be too large to draw.
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();

        // Three worker threads below normal priority take tasks first in, first out. Only one size
        // of each image is kept in memory, and disk cache files are named by the MD5 hash of the
        // image URI.
        imageLoaderConfig = new ImageLoaderConfiguration.Builder(getActivity())
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(displayOptions)
                .build();
        imageLoader.init(imageLoaderConfig);
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_depan_baru, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) this.getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) searchItem.getActionView();

        // Finds the text field inside the SearchView by the appcompat id so that its cursor
        // drawable can be swapped below.
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);

            // mCursorDrawableRes is a private TextView field reached by reflection. Where it is
            // absent or access is refused, the exception is swallowed and the default cursor
            // stays.
            try {
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(searchAutoComplete, R.drawable.cursor); // use the app's own cursor drawable in the search field
            } catch(Exception ignored){
            }



        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            // Links the search widget to the searchable configuration declared for the hosting
            // activity.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getActivity().getComponentName()));

            queryListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning true marks each keystroke as handled, so nothing happens until the
                    // query is submitted.
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {

                    // Each submit starts a new cariSpanyol activity with the raw query under the
                    // "keywords" extra. Returning true stops the SearchView from also firing its
                    // own search intent.
                    Intent i = new Intent(getActivity(), cariSpanyol.class);
                    i.putExtra("keywords", query);
                    startActivity(i);
                    return true;
                }
            };

            searchView.setOnQueryTextListener(queryListener);
        }

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Builds the view and registers the spinner listener; the grid is only filled once the spinner
     * reports a selection.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dbHelper = new MangaSpanyolDbHelper(this.getActivity());
        spareDbHelper = new MangaSpanyolDbHelper(this.getActivity());

        View view = inflater.inflate(R.layout.fragment_one_native, container, false);


        dbHelper = new MangaSpanyolDbHelper(this.getActivity());



        recyclerView = view.findViewById(R.id.gvManga);

        sortSpinner = (Spinner) view.findViewById(R.id.spinner1);
        // Option labels come from R.array.country_arrays. The listener matches them by exact text,
        // so a renamed entry falls through to the final else branch.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(view.getContext(),
                R.array.country_arrays, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        sortSpinner.setAdapter(adapter);

        // A Spinner reports its initial selection after layout, so the first call here loads the
        // default ordering. Later calls rebuild the grid from scratch.
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String mSelectedText = parent.getItemAtPosition(position).toString();
                String userData = String.valueOf(mSelectedText);
                Cursor cursor_db = null;
                 // count is 1-based, so it reaches 7 at the seventh list entry, index 6. That is
                 // the same position the span lookup stretches to full width.
                 int count = 1;

                if (userData.equals("Latest")) {

                    // Each branch installs a new three-column vertical GridLayoutManager in place
                    // of the previous one.
                    recyclerView.setHasFixedSize(true);
                    layoutManager = new GridLayoutManager(getActivity(), 3,RecyclerView.VERTICAL,false);
                    ((GridLayoutManager)layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // Position 6 spans all three columns and every other position spans
                            // one. For example, positions 0 to 5 fill two rows, 6 takes a row by
                            // itself, and 7 starts the next row.
                            return position == 6 ? 3 : 1;
                        }
                    });
                    recyclerView.setLayoutManager(layoutManager);
                    // Reopened here because the end of the previous selection closed it.
                    database = dbHelper.getWritableDatabase();
                    // strftime('%s', irilis) converts the release time to Unix seconds so rows
                    // sort by time rather than as text. Values SQLite cannot parse as a date
                    // become NULL, and NULLs sort last in this descending order.
                    cursor_db = database.rawQuery("SELECT * FROM userMangaSpanyol order by strftime('%s', irilis) DESC", null);
                    // The subtitle counts table rows, not list entries. With 10 rows it reads "10
                    // Mangas" while the list holds 11 items, including the ad.
                    String text_int = Integer.toString(cursor_db.getCount());
                    AppCompatActivity actionBar = (AppCompatActivity) getActivity();
                    actionBar.getSupportActionBar().setSubtitle(text_int + " Mangas");

                    // An empty table leaves mangaList and the adapter from the last selection
                    // untouched.
                    if (cursor_db.getCount() != 0) {
                        mangaList = new ArrayList<>();
                        if (cursor_db.moveToFirst()) {
                            do {
                                String ijudul, ihiddenkomik, igambar, ipengarang, iread, istatus, ipublished, igenre, isummary, ihiddenchapter, irilis;

                                // Columns are looked up by name through getColumnIndex, so their
                                // order in the table does not matter.
                                ijudul = cursor_db.getString(cursor_db.getColumnIndex("ijudul"));
                                ihiddenkomik = cursor_db.getString(cursor_db.getColumnIndex("ihiddenkomik"));
                                igambar = cursor_db.getString(cursor_db.getColumnIndex("igambar"));
                                ipengarang = cursor_db.getString(cursor_db.getColumnIndex("ipengarang"));
                                iread = cursor_db.getString(cursor_db.getColumnIndex("iread"));
                                istatus = cursor_db.getString(cursor_db.getColumnIndex("istatus"));
                                ipublished = cursor_db.getString(cursor_db.getColumnIndex("ipublished"));
                                igenre = cursor_db.getString(cursor_db.getColumnIndex("igenre"));
                                isummary = cursor_db.getString(cursor_db.getColumnIndex("isummary"));
                                ihiddenchapter = cursor_db.getString(cursor_db.getColumnIndex("ihiddenchapter"));
                                irilis = cursor_db.getString(cursor_db.getColumnIndex("irilis"));

                                // The seventh slot is an ad placeholder; stepping back lets this row be shown next.
                                if (count == 7) {
                                    MangaSummary mangaSummary = new MangaSummary();
                                    // The ad entry is marked only by "ads_7" as title and hidden id.
                                    // Its other fields come from the current row, which is read
                                    // again on the next pass.
                                    mangaSummary.setJudul("ads_" + count);
                                    mangaSummary.setHiddenKomik("ads_" + count);
                                    mangaSummary.setGambar(igambar);
                                    mangaSummary.setPengarang(ipengarang);
                                    mangaSummary.setRead(iread);
                                    mangaSummary.setStatus(istatus);
                                    mangaSummary.setPublished(ipublished);
                                    mangaSummary.setGenre(igenre);
                                    mangaSummary.setSummary(isummary);
                                    mangaSummary.setHiddenChapter(ihiddenchapter);
                                    mangaSummary.setRilis(irilis);
                                    mangaList.add(mangaSummary);

                                    // Trace for rows r1 to r8: counts 1 to 6 add r1 to r6, and
                                    // count 7 adds the ad built from r7's fields. moveToPrevious
                                    // goes back to r6 and the loop's moveToNext returns to r7,
                                    // which count 8 adds, and r8 follows at count 9. With fewer
                                    // than seven rows, no ad is added.
                                    cursor_db.moveToPrevious();
                                }
                                else
                                {
                                    MangaSummary mangaSummary = new MangaSummary();
                                    mangaSummary.setJudul(ijudul);
                                    mangaSummary.setHiddenKomik(ihiddenkomik);
                                    mangaSummary.setGambar(igambar);
                                    mangaSummary.setPengarang(ipengarang);
                                    mangaSummary.setRead(iread);
                                    mangaSummary.setStatus(istatus);
                                    mangaSummary.setPublished(ipublished);
                                    mangaSummary.setGenre(igenre);
                                    mangaSummary.setSummary(isummary);
                                    mangaSummary.setHiddenChapter(ihiddenchapter);
                                    mangaSummary.setRilis(irilis);
                                    mangaList.add(mangaSummary);
                                }

                                count++;
                            } while (cursor_db.moveToNext());
                            // The adapter is built from the finished list alone, after the cursor
                            // has been fully read.
                            mangaAdapter = new MangaAdapter5(getActivity(), mangaList);
                            recyclerView.setAdapter(mangaAdapter);
                        }
                    }
                }



                else if (userData.equals("A to Z")) {

                    // Same grid and ad insertion as "Latest"; only the ORDER BY clause differs.
                    recyclerView.setHasFixedSize(true);
                    layoutManager = new GridLayoutManager(getActivity(), 3,RecyclerView.VERTICAL,false);
                    ((GridLayoutManager)layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return position == 6 ? 3 : 1;
                        }
                    });
                    recyclerView.setLayoutManager(layoutManager);
                    database = dbHelper.getWritableDatabase();
                    // Titles compare with SQLite's default BINARY collation, which compares bytes,
                    // so uppercase sorts before lowercase: "Zeta" comes before "alpha".
                    cursor_db = database.rawQuery("SELECT * FROM userMangaSpanyol order by ijudul ASC", null);
                    String text_int = Integer.toString(cursor_db.getCount());
                    AppCompatActivity actionBar = (AppCompatActivity) getActivity();
                    actionBar.getSupportActionBar().setSubtitle(text_int + " Mangas");

                    if (cursor_db.getCount() != 0) {
                        mangaList = new ArrayList<>();
                        if (cursor_db.moveToFirst()) {
                            do {
                                String ijudul, ihiddenkomik, igambar, ipengarang, iread, istatus, ipublished, igenre, isummary, ihiddenchapter, irilis;

                                ijudul = cursor_db.getString(cursor_db.getColumnIndex("ijudul"));
                                ihiddenkomik = cursor_db.getString(cursor_db.getColumnIndex("ihiddenkomik"));
                                igambar = cursor_db.getString(cursor_db.getColumnIndex("igambar"));
                                ipengarang = cursor_db.getString(cursor_db.getColumnIndex("ipengarang"));
                                iread = cursor_db.getString(cursor_db.getColumnIndex("iread"));
                                istatus = cursor_db.getString(cursor_db.getColumnIndex("istatus"));
                                ipublished = cursor_db.getString(cursor_db.getColumnIndex("ipublished"));
                                igenre = cursor_db.getString(cursor_db.getColumnIndex("igenre"));
                                isummary = cursor_db.getString(cursor_db.getColumnIndex("isummary"));
                                ihiddenchapter = cursor_db.getString(cursor_db.getColumnIndex("ihiddenchapter"));
                                irilis = cursor_db.getString(cursor_db.getColumnIndex("irilis"));

                                if (count == 7) {
                                    MangaSummary mangaSummary = new MangaSummary();
                                    mangaSummary.setJudul("ads_" + count);
                                    mangaSummary.setHiddenKomik("ads_" + count);
                                    mangaSummary.setGambar(igambar);
                                    mangaSummary.setPengarang(ipengarang);
                                    mangaSummary.setRead(iread);
                                    mangaSummary.setStatus(istatus);
                                    mangaSummary.setPublished(ipublished);
                                    mangaSummary.setGenre(igenre);
                                    mangaSummary.setSummary(isummary);
                                    mangaSummary.setHiddenChapter(ihiddenchapter);
                                    mangaSummary.setRilis(irilis);
                                    mangaList.add(mangaSummary);

                                    cursor_db.moveToPrevious();
                                }
                                else
                                {
                                    MangaSummary mangaSummary = new MangaSummary();
                                    mangaSummary.setJudul(ijudul);
                                    mangaSummary.setHiddenKomik(ihiddenkomik);
                                    mangaSummary.setGambar(igambar);
                                    mangaSummary.setPengarang(ipengarang);
                                    mangaSummary.setRead(iread);
                                    mangaSummary.setStatus(istatus);
                                    mangaSummary.setPublished(ipublished);
                                    mangaSummary.setGenre(igenre);
                                    mangaSummary.setSummary(isummary);
                                    mangaSummary.setHiddenChapter(ihiddenchapter);
                                    mangaSummary.setRilis(irilis);
                                    mangaList.add(mangaSummary);
                                }

                                count++;
                            } while (cursor_db.moveToNext());
                            mangaAdapter = new MangaAdapter5(getActivity(), mangaList);
                            recyclerView.setAdapter(mangaAdapter);
                        }
                    }
                }



                else if (userData.equals("Z to A")) {

                    // Same as "A to Z" with the title order reversed.
                    recyclerView.setHasFixedSize(true);
                    layoutManager = new GridLayoutManager(getActivity(), 3,RecyclerView.VERTICAL,false);
                    ((GridLayoutManager)layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return position == 6 ? 3 : 1;
                        }
                    });
                    recyclerView.setLayoutManager(layoutManager);
                    database = dbHelper.getWritableDatabase();
                    // Under BINARY comparison, lowercase titles come before uppercase ones in this
                    // descending order.
                    cursor_db = database.rawQuery("SELECT * FROM userMangaSpanyol order by ijudul DESC", null);
                    String text_int = Integer.toString(cursor_db.getCount());
                    AppCompatActivity actionBar = (AppCompatActivity) getActivity();
                    actionBar.getSupportActionBar().setSubtitle(text_int + " Mangas");

                    if (cursor_db.getCount() != 0) {
                        mangaList = new ArrayList<>();
                        if (cursor_db.moveToFirst()) {
                            do {
                                String ijudul, ihiddenkomik, igambar, ipengarang, iread, istatus, ipublished, igenre, isummary, ihiddenchapter, irilis;

                                ijudul = cursor_db.getString(cursor_db.getColumnIndex("ijudul"));
                                ihiddenkomik = cursor_db.getString(cursor_db.getColumnIndex("ihiddenkomik"));
                                igambar = cursor_db.getString(cursor_db.getColumnIndex("igambar"));
                                ipengarang = cursor_db.getString(cursor_db.getColumnIndex("ipengarang"));
                                iread = cursor_db.getString(cursor_db.getColumnIndex("iread"));
                                istatus = cursor_db.getString(cursor_db.getColumnIndex("istatus"));
                                ipublished = cursor_db.getString(cursor_db.getColumnIndex("ipublished"));
                                igenre = cursor_db.getString(cursor_db.getColumnIndex("igenre"));
                                isummary = cursor_db.getString(cursor_db.getColumnIndex("isummary"));
                                ihiddenchapter = cursor_db.getString(cursor_db.getColumnIndex("ihiddenchapter"));
                                irilis = cursor_db.getString(cursor_db.getColumnIndex("irilis"));

                                if (count == 7) {
                                    MangaSummary mangaSummary = new MangaSummary();
                                    mangaSummary.setJudul("ads_" + count);
                                    mangaSummary.setHiddenKomik("ads_" + count);
                                    mangaSummary.setGambar(igambar);
                                    mangaSummary.setPengarang(ipengarang);
                                    mangaSummary.setRead(iread);
                                    mangaSummary.setStatus(istatus);
                                    mangaSummary.setPublished(ipublished);
                                    mangaSummary.setGenre(igenre);
                                    mangaSummary.setSummary(isummary);
                                    mangaSummary.setHiddenChapter(ihiddenchapter);
                                    mangaSummary.setRilis(irilis);
                                    mangaList.add(mangaSummary);

                                    cursor_db.moveToPrevious();
                                }
                                else
                                {
                                    MangaSummary mangaSummary = new MangaSummary();
                                    mangaSummary.setJudul(ijudul);
                                    mangaSummary.setHiddenKomik(ihiddenkomik);
                                    mangaSummary.setGambar(igambar);
                                    mangaSummary.setPengarang(ipengarang);
                                    mangaSummary.setRead(iread);
                                    mangaSummary.setStatus(istatus);
                                    mangaSummary.setPublished(ipublished);
                                    mangaSummary.setGenre(igenre);
                                    mangaSummary.setSummary(isummary);
                                    mangaSummary.setHiddenChapter(ihiddenchapter);
                                    mangaSummary.setRilis(irilis);
                                    mangaList.add(mangaSummary);
                                }

                                count++;
                            } while (cursor_db.moveToNext());
                            mangaAdapter = new MangaAdapter5(getActivity(), mangaList);
                            recyclerView.setAdapter(mangaAdapter);
                        }
                    }
                }


                else
                {
                    // Any label other than the three above lands here and lists the oldest
                    // releases first.
                    recyclerView.setHasFixedSize(true);
                    layoutManager = new GridLayoutManager(getActivity(), 3,RecyclerView.VERTICAL,false);
                    ((GridLayoutManager)layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return position == 6 ? 3 : 1;
                        }
                    });
                    recyclerView.setLayoutManager(layoutManager);
                    database = dbHelper.getWritableDatabase();
                    // In ascending order, rows whose irilis does not parse, and so gives NULL,
                    // come before every dated row.
                    cursor_db = database.rawQuery("SELECT * FROM userMangaSpanyol order by strftime('%s', irilis) ASC", null);
                    String text_int = Integer.toString(cursor_db.getCount());
                    AppCompatActivity actionBar = (AppCompatActivity) getActivity();
                    actionBar.getSupportActionBar().setSubtitle(text_int + " Mangas");

                    if (cursor_db.getCount() != 0) {
                        mangaList = new ArrayList<>();
                        if (cursor_db.moveToFirst()) {
                            do {
                                String ijudul, ihiddenkomik, igambar, ipengarang, iread, istatus, ipublished, igenre, isummary, ihiddenchapter, irilis;

                                ijudul = cursor_db.getString(cursor_db.getColumnIndex("ijudul"));
                                ihiddenkomik = cursor_db.getString(cursor_db.getColumnIndex("ihiddenkomik"));
                                igambar = cursor_db.getString(cursor_db.getColumnIndex("igambar"));
                                ipengarang = cursor_db.getString(cursor_db.getColumnIndex("ipengarang"));
                                iread = cursor_db.getString(cursor_db.getColumnIndex("iread"));
                                istatus = cursor_db.getString(cursor_db.getColumnIndex("istatus"));
                                ipublished = cursor_db.getString(cursor_db.getColumnIndex("ipublished"));
                                igenre = cursor_db.getString(cursor_db.getColumnIndex("igenre"));
                                isummary = cursor_db.getString(cursor_db.getColumnIndex("isummary"));
                                ihiddenchapter = cursor_db.getString(cursor_db.getColumnIndex("ihiddenchapter"));
                                irilis = cursor_db.getString(cursor_db.getColumnIndex("irilis"));

                                if (count == 7) {
                                    MangaSummary mangaSummary = new MangaSummary();
                                    mangaSummary.setJudul("ads_" + count);
                                    mangaSummary.setHiddenKomik("ads_" + count);
                                    mangaSummary.setGambar(igambar);
                                    mangaSummary.setPengarang(ipengarang);
                                    mangaSummary.setRead(iread);
                                    mangaSummary.setStatus(istatus);
                                    mangaSummary.setPublished(ipublished);
                                    mangaSummary.setGenre(igenre);
                                    mangaSummary.setSummary(isummary);
                                    mangaSummary.setHiddenChapter(ihiddenchapter);
                                    mangaSummary.setRilis(irilis);
                                    mangaList.add(mangaSummary);

                                    cursor_db.moveToPrevious();
                                }
                                else
                                {
                                    MangaSummary mangaSummary = new MangaSummary();
                                    mangaSummary.setJudul(ijudul);
                                    mangaSummary.setHiddenKomik(ihiddenkomik);
                                    mangaSummary.setGambar(igambar);
                                    mangaSummary.setPengarang(ipengarang);
                                    mangaSummary.setRead(iread);
                                    mangaSummary.setStatus(istatus);
                                    mangaSummary.setPublished(ipublished);
                                    mangaSummary.setGenre(igenre);
                                    mangaSummary.setSummary(isummary);
                                    mangaSummary.setHiddenChapter(ihiddenchapter);
                                    mangaSummary.setRilis(irilis);
                                    mangaList.add(mangaSummary);
                                }

                                count++;
                            } while (cursor_db.moveToNext());
                            mangaAdapter = new MangaAdapter5(getActivity(), mangaList);
                            recyclerView.setAdapter(mangaAdapter);
                        }
                    }
                }


                // Every branch assigns cursor_db, so it is non-null here. Closing both the cursor
                // and the database after each selection is why every branch reopens the database
                // first.
                cursor_db.close();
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
        // Attaches the listener built in onCreateOptionsMenu again on every menu item tap;
        // searchView must already be set by then.
        searchView.setOnQueryTextListener(queryListener);

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }


}
