/*
 * Shows the rows of the local userMangaKc table as a three-column grid and reloads them each time
 * the sort spinner changes. onCreate reads the "getmaids" preferences and sets up the shared image
 * loader. onCreateOptionsMenu wires the search action so that a submitted query opens the search
 * activity. onCreateView builds the spinner, and its selection listener does all of the loading:
 * it picks an ORDER BY, installs a new GridLayoutManager, copies every row into MangaSummary
 * objects with an ad entry in the seventh slot, and sets a fresh KcMangaAdapter. The action bar
 * subtitle shows the row count, and the cursor and database are closed at the end of each load.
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

public class MangaListFragment6 extends Fragment {
    /**
     * Replaced by a new GridLayoutManager on every spinner selection; it is kept in a field so the
     * span lookup can be attached through a cast before it is set on the grid.
     */
    RecyclerView.LayoutManager layoutManager;
    ImageLoaderConfiguration imageLoaderConfig;
    DisplayImageOptions displayOptions;
    /**
     * Read once in onCreate from "cdn_mangacan", which defaults to true when the key was never
     * written.
     */
    boolean useCdn;
    SharedPreferences prefs;
    /**
     * Rebuilt from scratch on every non-empty query. Once the query returns seven or more rows,
     * the list holds one more entry than the cursor has rows, because of the ad slot.
     */
    ArrayList<MangaSummary> mangaList;
    /**
     * Replaced on every non-empty load. An empty query leaves the previous adapter on the grid.
     */
    KcMangaAdapter adapter;
    /**
     * Source of the database opened in the spinner listener.
     */
    private MangaKcDbHelper dbHelper;
    private MangaKcDbHelper altDbHelper;
    private Spinner sortSpinner;
    /**
     * Opened at the start of each selection and closed at its end, so it is never held open
     * between loads.
     */
    private SQLiteDatabase database;
    /**
     * Kept in a field so onOptionsItemSelected can attach the same listener again.
     */
    private SearchView.OnQueryTextListener queryListener;
    private SearchView searchView = null;
    PrettyTime prettyTime = new PrettyTime();
    RecyclerView mangaGrid = null;
    RecyclerView.Adapter recyclerAdapter = null;
    boolean isLoading = false;
    boolean isActive = true;
    /**
     * Process-wide singleton. The configuration built in onCreate is passed to this shared
     * instance.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Same preferences file that the entry activity writes "hashId" into.
        prefs = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        useCdn = prefs.getBoolean("cdn_mangacan", true);
        // RGB_565 stores two bytes per pixel instead of four, which halves the memory per cover.
        // NONE_SAFE keeps the image unscaled unless it is larger than the maximum texture size.
        // resetViewBeforeLoading clears a recycled view so the previous cover does not show while
        // the new one loads.
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();
        // Three worker threads load images in FIFO order. Disk cache files are named by an MD5 of
        // the URI, and only one in-memory size is kept per image.
        imageLoaderConfig = new ImageLoaderConfiguration.Builder(getActivity())
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(displayOptions)
                .build();
        imageLoader.init(imageLoaderConfig);
        // Without this call the fragment's onCreateOptionsMenu is never called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_depan_baru, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) searchItem.getActionView();
        // search_src_text is the text field inside the AppCompat SearchView. Its cursor drawable
        // is the target of the reflection below.
        SearchView.SearchAutoComplete searchViewText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        // Sets TextView's private cursor drawable field through reflection. Any exception is
        // swallowed, so where the field is missing or inaccessible the default cursor stays.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchViewText, R.drawable.cursor);
        } catch (Exception e) {
        }
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            // Ties the view to the searchable configuration of the hosting activity's component.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            queryListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Intent intent = new Intent(getActivity(), cariKomikcast.class);
                    intent.putExtra("keywords", query);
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

    /**
     * Has an empty body, so resuming reloads nothing. Data is loaded only through the spinner
     * listener.
     */
    private void refresh() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.dbHelper = new MangaKcDbHelper(getActivity());
        this.altDbHelper = new MangaKcDbHelper(getActivity());
        // Inflated with attachToRoot false. The container supplies layout params and the fragment
        // manager attaches the view.
        final View rootView = inflater.inflate(R.layout.fragment_one_native, container, false);
        this.dbHelper = new MangaKcDbHelper(getActivity());
        this.mangaGrid = (RecyclerView) rootView.findViewById(R.id.gvManga);
        this.sortSpinner = (Spinner) rootView.findViewById(R.id.spinner1);
        // The entries come from R.array.country_arrays. The listener compares the chosen text with
        // "Latest", "A to Z" and "Z to A", and any other label falls to the oldest-first branch.
        ArrayAdapter<CharSequence> sAdapter = ArrayAdapter.createFromResource(rootView.getContext(), R.array.country_arrays, android.R.layout.simple_spinner_item);
        sAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        this.sortSpinner.setAdapter(sAdapter);
        // Android also fires onItemSelected for the initial selection once the spinner is laid
        // out, so the first load runs without the user touching it.
        this.sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The branch is chosen by the display text, so renaming an entry in the array
                // resource moves it to the oldest-first branch.
                String sData = parent.getItemAtPosition(position).toString();
                Cursor cr;
                if (sData.equals("Latest")) {
                    // Each of the four branches repeats the same grid setup and differs only in
                    // the ORDER BY clause.
                    MangaListFragment6.this.mangaGrid.setHasFixedSize(true);
                    // The arguments are three spans and no reversed
                    // layout.
                    MangaListFragment6.this.layoutManager = new GridLayoutManager(MangaListFragment6.this.getActivity(), 3, GridLayoutManager.VERTICAL, false);
                    // the item at position 6 spans the whole row
                    ((GridLayoutManager) MangaListFragment6.this.layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // Position 6 is zero-based, so it is the seventh list entry, which is
                            // the ad entry added when i is 7. Positions 0 to 5 fill two rows of
                            // three, position 6 fills the third row alone, and position 7 starts
                            // the fourth row.
                            return position == 6 ? 3 : 1;
                        }
                    });
                    MangaListFragment6.this.mangaGrid.setLayoutManager(MangaListFragment6.this.layoutManager);
                    // A new connection is opened per selection and closed after the load.
                    MangaListFragment6.this.database = MangaListFragment6.this.dbHelper.getWritableDatabase();
                    // strftime with '%s' turns irilis into Unix seconds, so rows sort by time and
                    // not by text. Values SQLite cannot parse become NULL, and NULLs sort last
                    // under DESC.
                    cr = MangaListFragment6.this.database.rawQuery("SELECT * FROM userMangaKc order by strftime('%s', irilis) DESC", null);
                    // Counts cursor rows only, so the ad entry is not included. For example, 10
                    // rows show "10 Mangas" while mangaList holds 11 entries.
                    String subName = Integer.toString(cr.getCount());
                    ((AppCompatActivity) MangaListFragment6.this.getActivity()).getSupportActionBar().setSubtitle(subName + " Mangas");
                    // With zero rows only the subtitle changes, to "0 Mangas". mangaList and the
                    // adapter keep their previous contents.
                    if (cr.getCount() != 0) {
                        // i numbers the list slots starting at 1. It is not the cursor position.
                        int i = 1;
                        MangaListFragment6.this.mangaList = new ArrayList<>();
                        // The loop body runs once for the first row and breaks as soon as
                        // moveToNext reports no further row.
                        if (cr.moveToFirst()) {
                            while (true) {
                                MangaSummary readData = new MangaSummary();
                                String judul = cr.getString(cr.getColumnIndex("ijudul"));
                                String hiddenKomik = cr.getString(cr.getColumnIndex("ihiddenkomik"));
                                String gambar = cr.getString(cr.getColumnIndex("igambar"));
                                String pengarang = cr.getString(cr.getColumnIndex("ipengarang"));
                                String read = cr.getString(cr.getColumnIndex("iread"));
                                String status = cr.getString(cr.getColumnIndex("istatus"));
                                String published = cr.getString(cr.getColumnIndex("ipublished"));
                                String genre = cr.getString(cr.getColumnIndex("igenre"));
                                String summary = cr.getString(cr.getColumnIndex("isummary"));
                                String hidden = cr.getString(cr.getColumnIndex("ihiddenchapter"));
                                String irilis = cr.getString(cr.getColumnIndex("irilis"));
                                // the seventh slot is an ad placeholder; stepping back keeps the current row for the next slot
                                if (i == 7) {
                                    // Title and hidden id both become "ads_7". The other fields are
                                    // copied from the current row, which is then shown again in
                                    // the next slot.
                                    readData.setJudul("ads_" + i);
                                    readData.setHiddenKomik("ads_" + i);
                                    readData.setGambar(gambar);
                                    readData.setPengarang(pengarang);
                                    readData.setRead(read);
                                    readData.setStatus(status);
                                    readData.setPublished(published);
                                    readData.setGenre(genre);
                                    readData.setSummary(summary);
                                    readData.setHiddenChapter(hidden);
                                    readData.setRilis(irilis);
                                    MangaListFragment6.this.mangaList.add(readData);
                                    cr.moveToPrevious();
                                } else {
                                    readData.setJudul(judul);
                                    readData.setHiddenKomik(hiddenKomik);
                                    readData.setGambar(gambar);
                                    readData.setPengarang(pengarang);
                                    readData.setRead(read);
                                    readData.setStatus(status);
                                    readData.setPublished(published);
                                    readData.setGenre(genre);
                                    readData.setSummary(summary);
                                    readData.setHiddenChapter(hidden);
                                    readData.setRilis(irilis);
                                    MangaListFragment6.this.mangaList.add(readData);
                                }
                                // i keeps growing after 7, so at most one ad entry is ever added.
                                // Trace for exactly 7 rows: rows 1 to 6 fill slots 1 to 6; at row
                                // 7 slot 7 becomes the ad and the cursor steps back to row 6;
                                // moveToNext returns to row 7, which fills slot 8; the next
                                // moveToNext fails, giving 8 entries.
                                i++;
                                if (!cr.moveToNext()) {
                                    break;
                                }
                            }
                            // The new adapter replaces the one from the previous selection, so the
                            // grid scrolls back to the top.
                            MangaListFragment6.this.adapter = new KcMangaAdapter(MangaListFragment6.this.getActivity(), MangaListFragment6.this.mangaList);
                            MangaListFragment6.this.mangaGrid.setAdapter(MangaListFragment6.this.adapter);
                        }
                    }
                } else if (sData.equals("A to Z")) {
                    // Same grid and span setup as the Latest branch.
                    MangaListFragment6.this.mangaGrid.setHasFixedSize(true);
                    MangaListFragment6.this.layoutManager = new GridLayoutManager(MangaListFragment6.this.getActivity(), 3, GridLayoutManager.VERTICAL, false);
                    ((GridLayoutManager) MangaListFragment6.this.layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return position == 6 ? 3 : 1;
                        }
                    });
                    MangaListFragment6.this.mangaGrid.setLayoutManager(MangaListFragment6.this.layoutManager);
                    MangaListFragment6.this.database = MangaListFragment6.this.dbHelper.getWritableDatabase();
                    // ijudul sorts with SQLite's default BINARY collation, which is
                    // case-sensitive, so titles starting with an uppercase letter come before
                    // those starting with a lowercase letter.
                    cr = MangaListFragment6.this.database.rawQuery("SELECT * FROM userMangaKc order by ijudul ASC", null);
                    String minName = Integer.toString(cr.getCount());
                    ((AppCompatActivity) MangaListFragment6.this.getActivity()).getSupportActionBar().setSubtitle(minName + " Mangas");
                    if (cr.getCount() != 0) {
                        int i = 1;
                        MangaListFragment6.this.mangaList = new ArrayList<>();
                        if (cr.moveToFirst()) {
                            while (true) {
                                MangaSummary readData = new MangaSummary();
                                String judul = cr.getString(cr.getColumnIndex("ijudul"));
                                String hiddenKomik = cr.getString(cr.getColumnIndex("ihiddenkomik"));
                                String gambar = cr.getString(cr.getColumnIndex("igambar"));
                                String pengarang = cr.getString(cr.getColumnIndex("ipengarang"));
                                String read = cr.getString(cr.getColumnIndex("iread"));
                                String status = cr.getString(cr.getColumnIndex("istatus"));
                                String published = cr.getString(cr.getColumnIndex("ipublished"));
                                String genre = cr.getString(cr.getColumnIndex("igenre"));
                                String summary = cr.getString(cr.getColumnIndex("isummary"));
                                String hidden = cr.getString(cr.getColumnIndex("ihiddenchapter"));
                                String irilis = cr.getString(cr.getColumnIndex("irilis"));
                                // Same ad rule as the Latest branch: slot 7 takes the ad entry and
                                // the current row moves to slot 8.
                                if (i == 7) {
                                    readData.setJudul("ads_" + i);
                                    readData.setHiddenKomik("ads_" + i);
                                    readData.setGambar(gambar);
                                    readData.setPengarang(pengarang);
                                    readData.setRead(read);
                                    readData.setStatus(status);
                                    readData.setPublished(published);
                                    readData.setGenre(genre);
                                    readData.setSummary(summary);
                                    readData.setHiddenChapter(hidden);
                                    readData.setRilis(irilis);
                                    MangaListFragment6.this.mangaList.add(readData);
                                    cr.moveToPrevious();
                                } else {
                                    readData.setJudul(judul);
                                    readData.setHiddenKomik(hiddenKomik);
                                    readData.setGambar(gambar);
                                    readData.setPengarang(pengarang);
                                    readData.setRead(read);
                                    readData.setStatus(status);
                                    readData.setPublished(published);
                                    readData.setGenre(genre);
                                    readData.setSummary(summary);
                                    readData.setHiddenChapter(hidden);
                                    readData.setRilis(irilis);
                                    MangaListFragment6.this.mangaList.add(readData);
                                }
                                i++;
                                if (!cr.moveToNext()) {
                                    break;
                                }
                            }
                            // Installs the A to Z list in place of the previous adapter.
                            MangaListFragment6.this.adapter = new KcMangaAdapter(MangaListFragment6.this.getActivity(), MangaListFragment6.this.mangaList);
                            MangaListFragment6.this.mangaGrid.setAdapter(MangaListFragment6.this.adapter);
                        }
                    }
                } else if (sData.equals("Z to A")) {
                    MangaListFragment6.this.mangaGrid.setHasFixedSize(true);
                    MangaListFragment6.this.layoutManager = new GridLayoutManager(MangaListFragment6.this.getActivity(), 3, GridLayoutManager.VERTICAL, false);
                    ((GridLayoutManager) MangaListFragment6.this.layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return position == 6 ? 3 : 1;
                        }
                    });
                    MangaListFragment6.this.mangaGrid.setLayoutManager(MangaListFragment6.this.layoutManager);
                    MangaListFragment6.this.database = MangaListFragment6.this.dbHelper.getWritableDatabase();
                    // Reverse of the A to Z order, also case-sensitive, so lowercase initials come
                    // first.
                    cr = MangaListFragment6.this.database.rawQuery("SELECT * FROM userMangaKc order by ijudul DESC", null);
                    String maxName = Integer.toString(cr.getCount());
                    ((AppCompatActivity) MangaListFragment6.this.getActivity()).getSupportActionBar().setSubtitle(maxName + " Mangas");
                    if (cr.getCount() != 0) {
                        int i = 1;
                        MangaListFragment6.this.mangaList = new ArrayList<>();
                        if (cr.moveToFirst()) {
                            while (true) {
                                MangaSummary readData = new MangaSummary();
                                String judul = cr.getString(cr.getColumnIndex("ijudul"));
                                String hiddenKomik = cr.getString(cr.getColumnIndex("ihiddenkomik"));
                                String gambar = cr.getString(cr.getColumnIndex("igambar"));
                                String pengarang = cr.getString(cr.getColumnIndex("ipengarang"));
                                String read = cr.getString(cr.getColumnIndex("iread"));
                                String status = cr.getString(cr.getColumnIndex("istatus"));
                                String published = cr.getString(cr.getColumnIndex("ipublished"));
                                String genre = cr.getString(cr.getColumnIndex("igenre"));
                                String summary = cr.getString(cr.getColumnIndex("isummary"));
                                String hidden = cr.getString(cr.getColumnIndex("ihiddenchapter"));
                                String irilis = cr.getString(cr.getColumnIndex("irilis"));
                                // Same single ad slot at position 7 as the other branches.
                                if (i == 7) {
                                    readData.setJudul("ads_" + i);
                                    readData.setHiddenKomik("ads_" + i);
                                    readData.setGambar(gambar);
                                    readData.setPengarang(pengarang);
                                    readData.setRead(read);
                                    readData.setStatus(status);
                                    readData.setPublished(published);
                                    readData.setGenre(genre);
                                    readData.setSummary(summary);
                                    readData.setHiddenChapter(hidden);
                                    readData.setRilis(irilis);
                                    MangaListFragment6.this.mangaList.add(readData);
                                    cr.moveToPrevious();
                                } else {
                                    readData.setJudul(judul);
                                    readData.setHiddenKomik(hiddenKomik);
                                    readData.setGambar(gambar);
                                    readData.setPengarang(pengarang);
                                    readData.setRead(read);
                                    readData.setStatus(status);
                                    readData.setPublished(published);
                                    readData.setGenre(genre);
                                    readData.setSummary(summary);
                                    readData.setHiddenChapter(hidden);
                                    readData.setRilis(irilis);
                                    MangaListFragment6.this.mangaList.add(readData);
                                }
                                i++;
                                if (!cr.moveToNext()) {
                                    break;
                                }
                            }
                            // Installs the Z to A list in place of the previous adapter.
                            MangaListFragment6.this.adapter = new KcMangaAdapter(MangaListFragment6.this.getActivity(), MangaListFragment6.this.mangaList);
                            MangaListFragment6.this.mangaGrid.setAdapter(MangaListFragment6.this.adapter);
                        }
                    }
                } else {
                    // Reached for any label other than the three checked above, and sorts oldest
                    // first.
                    MangaListFragment6.this.mangaGrid.setHasFixedSize(true);
                    MangaListFragment6.this.layoutManager = new GridLayoutManager(MangaListFragment6.this.getActivity(), 3, GridLayoutManager.VERTICAL, false);
                    ((GridLayoutManager) MangaListFragment6.this.layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return position == 6 ? 3 : 1;
                        }
                    });
                    MangaListFragment6.this.mangaGrid.setLayoutManager(MangaListFragment6.this.layoutManager);
                    MangaListFragment6.this.database = MangaListFragment6.this.dbHelper.getWritableDatabase();
                    // Under ASC, rows whose irilis SQLite cannot parse give NULL seconds and sort
                    // first.
                    cr = MangaListFragment6.this.database.rawQuery("SELECT * FROM userMangaKc order by strftime('%s', irilis) ASC", null);
                    String minName = Integer.toString(cr.getCount());
                    ((AppCompatActivity) MangaListFragment6.this.getActivity()).getSupportActionBar().setSubtitle(minName + " Mangas");
                    if (cr.getCount() != 0) {
                        int i = 1;
                        MangaListFragment6.this.mangaList = new ArrayList<>();
                        if (cr.moveToFirst()) {
                            while (true) {
                                MangaSummary readData = new MangaSummary();
                                String judul = cr.getString(cr.getColumnIndex("ijudul"));
                                String hiddenKomik = cr.getString(cr.getColumnIndex("ihiddenkomik"));
                                String gambar = cr.getString(cr.getColumnIndex("igambar"));
                                String pengarang = cr.getString(cr.getColumnIndex("ipengarang"));
                                String read = cr.getString(cr.getColumnIndex("iread"));
                                String status = cr.getString(cr.getColumnIndex("istatus"));
                                String published = cr.getString(cr.getColumnIndex("ipublished"));
                                String genre = cr.getString(cr.getColumnIndex("igenre"));
                                String summary = cr.getString(cr.getColumnIndex("isummary"));
                                String hidden = cr.getString(cr.getColumnIndex("ihiddenchapter"));
                                String irilis = cr.getString(cr.getColumnIndex("irilis"));
                                // Same ad rule; with fewer than 7 rows no ad entry is added and
                                // the span lookup never applies.
                                if (i == 7) {
                                    readData.setJudul("ads_" + i);
                                    readData.setHiddenKomik("ads_" + i);
                                    readData.setGambar(gambar);
                                    readData.setPengarang(pengarang);
                                    readData.setRead(read);
                                    readData.setStatus(status);
                                    readData.setPublished(published);
                                    readData.setGenre(genre);
                                    readData.setSummary(summary);
                                    readData.setHiddenChapter(hidden);
                                    readData.setRilis(irilis);
                                    MangaListFragment6.this.mangaList.add(readData);
                                    cr.moveToPrevious();
                                } else {
                                    readData.setJudul(judul);
                                    readData.setHiddenKomik(hiddenKomik);
                                    readData.setGambar(gambar);
                                    readData.setPengarang(pengarang);
                                    readData.setRead(read);
                                    readData.setStatus(status);
                                    readData.setPublished(published);
                                    readData.setGenre(genre);
                                    readData.setSummary(summary);
                                    readData.setHiddenChapter(hidden);
                                    readData.setRilis(irilis);
                                    MangaListFragment6.this.mangaList.add(readData);
                                }
                                i++;
                                if (!cr.moveToNext()) {
                                    break;
                                }
                            }
                            // Installs the oldest-first list in place of the previous adapter.
                            MangaListFragment6.this.adapter = new KcMangaAdapter(MangaListFragment6.this.getActivity(), MangaListFragment6.this.mangaList);
                            MangaListFragment6.this.mangaGrid.setAdapter(MangaListFragment6.this.adapter);
                        }
                    }
                }
                // cr is assigned in every branch, so closing it here covers each sort.
                cr.close();
                // Closes the connection opened in the branch. The next selection reopens it
                // through getWritableDatabase.
                MangaListFragment6.this.database.close();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Attaches the stored query listener again before default handling. searchView is set only
        // after onCreateOptionsMenu has run.
        searchView.setOnQueryTextListener(queryListener);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls the empty refresh, so returning to the fragment keeps the list as last loaded.
        refresh();
    }
}
