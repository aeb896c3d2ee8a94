/*
 * Builds a screen of five horizontal carousels from two local SQLite databases, userRekomendasiKc
 * for keys grouped by category and userMangaKc for the title, image and genre of each key.
 * onCreateView empties every carousel's lists, then, carousel by carousel, calls a loader and
 * attaches a RecyclerView with a horizontal LinearLayoutManager and an adapter over that
 * carousel's four lists. A loader reads the keys for one fixed category, then opens the comic
 * database per key, runs a bound query and appends each matching row. Every query completes
 * synchronously inside onCreateView, so the returned view already has populated adapters.
 */
package com.briretor.app;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The lists are fields, so their contents persist between onCreateView calls on one instance, and
 * that is why they are cleared there first.
 */
public class KcRecommendationFragment extends Fragment {
    /**
     * Reassigned by each loader, and each loader closes them before it returns.
     */
    private SQLiteDatabase mangaDb, recommendationDb;
    private MangaKcDbHelper mangaHelper, unusedHelper;
    private RekomendasiKcDbHelper recommendationHelper;
    private SearchView searchView = null;
    private ArrayList<String> extraTitles = new ArrayList<String>();
    private ArrayList<String> extraImages = new ArrayList<String>();
    private ArrayList<String> extraGenres = new ArrayList<String>();
    private ArrayList<String> extraHidden = new ArrayList<String>();

    private ArrayList<String> backupTitles = new ArrayList<String>();
    private ArrayList<String> backupImages = new ArrayList<String>();
    private ArrayList<String> backupGenres = new ArrayList<String>();
    private ArrayList<String> backupHidden = new ArrayList<String>();
    private ArrayList<String> cachedTitles = new ArrayList<String>();
    private ArrayList<String> cachedImages = new ArrayList<String>();
    private ArrayList<String> cachedGenres = new ArrayList<String>();
    private ArrayList<String> cachedHidden = new ArrayList<String>();


    /**
     * Every carousel uses four parallel lists: the entries at one index are the title, image,
     * genre and key of one item. Loaders always append to all four in the same pass, so the
     * lengths stay equal.
     */
    RecyclerView.LayoutManager bigLayoutManager, newLayoutManager, rekomLayoutManager, manhwaLayoutManager, isekaiLayoutManager;
    RecyclerView bigRecyclerView = null;
    RecyclerView.Adapter bigAdapter = null;
    RecyclerView newRecyclerView = null;
    RecyclerView.Adapter newAdapter = null;
    ArrayList<String> newTitles = new ArrayList<String>();
    ArrayList<String> newImages = new ArrayList<String>();
    ArrayList<String> newGenres = new ArrayList<String>();
    ArrayList<String> newHidden = new ArrayList<String>();

    RecyclerView rekomRecyclerView = null;
    RecyclerView.Adapter rekomAdapter = null;
    ArrayList<String> rekomTitles = new ArrayList<String>();
    ArrayList<String> rekomImages = new ArrayList<String>();
    ArrayList<String> rekomGenres = new ArrayList<String>();
    ArrayList<String> rekomHidden = new ArrayList<String>();
    RecyclerView manhwaRecyclerView = null;
    RecyclerView.Adapter manhwaAdapter = null;
    ArrayList<String> manhwaTitles = new ArrayList<String>();
    ArrayList<String> manhwaImages = new ArrayList<String>();
    ArrayList<String> manhwaGenres = new ArrayList<String>();
    ArrayList<String> manhwaHidden = new ArrayList<String>();
    RecyclerView isekaiRecyclerView = null;
    RecyclerView.Adapter isekaiAdapter = null;
    ArrayList<String> isekaiTitles = new ArrayList<String>();
    ArrayList<String> isekaiImages = new ArrayList<String>();
    ArrayList<String> isekaiGenres = new ArrayList<String>();
    ArrayList<String> isekaiHidden = new ArrayList<String>();

    ArrayList<String> bigTitles = new ArrayList<String>();
    ArrayList<String> bigImages = new ArrayList<String>();
    ArrayList<String> bigGenres = new ArrayList<String>();
    ArrayList<String> bigHidden = new ArrayList<String>();
    ArrayList<String> pendingTitles = new ArrayList<String>();
    ArrayList<String> pendingImages = new ArrayList<String>();
    ArrayList<String> pendingGenres = new ArrayList<String>();
    ArrayList<String> pendingHidden = new ArrayList<String>();
    ArrayList<String> staleTitles = new ArrayList<String>();
    ArrayList<String> staleImages = new ArrayList<String>();
    ArrayList<String> staleGenres = new ArrayList<String>();
    ArrayList<String> staleHidden = new ArrayList<String>();



    private void reloadData() {

    }

    /**
     * Appends comics from category 'manhua_populer' to the isekai lists, which back
     * recycler_view_isekai. The lists are not cleared here, so a repeat call without clearing
     * duplicates every item.
     */
    public void loadManhuaPopular() {
        // Helpers are created anew on each call using getActivity(), so the fragment must be
        // attached when this runs.
        mangaHelper = new MangaKcDbHelper(getActivity());
        recommendationHelper = new RekomendasiKcDbHelper(getActivity());
        recommendationDb  = recommendationHelper.getWritableDatabase();
        // The category is fixed in the SQL text, so no arguments are bound. With no ORDER BY, rows
        // come back in SQLite's own order.
        String hasil = "SELECT * FROM userRekomendasiKc where ikategori='manhua_populer'";
        Cursor cr2 = recommendationDb.rawQuery(hasil, null);
        // An empty result skips the loop entirely, while cr2 and its database are still closed
        // afterwards.
        if ((cr2.getCount() != 0) && cr2.moveToFirst())
        {
            do {
                // String.valueOf on a null key yields the text "null", which is then bound and
                // stored as the key.
                String hidden = cr2.getString(cr2.getColumnIndex("ihidden"));
                // Opened inside the loop and closed at the end of each pass, so the comic database
                // is opened once per recommendation row.
                mangaDb = mangaHelper.getWritableDatabase();
                String mangaQuery = "SELECT ijudul,igambar,igenre FROM userMangaKc where ihiddenkomik=?";
                // The ? placeholder binds the key, keeping its text out of the SQL string.
                Cursor cr = mangaDb.rawQuery(mangaQuery, new String[]{String.valueOf(hidden)});
                if ((cr.getCount() != 0) && cr.moveToFirst())
                {
                    // Several comic rows can share a key. Each one adds one item, with the key
                    // repeated beside it; for example, three matches add three items. Zero matches
                    // add none.
                    do {
                        String judul = cr.getString(cr.getColumnIndex("ijudul"));
                        String gambar = cr.getString(cr.getColumnIndex("igambar"));
                        String genre = cr.getString(cr.getColumnIndex("igenre"));
                        isekaiTitles.add(judul);
                        isekaiImages.add(gambar);
                        isekaiGenres.add(genre);
                        isekaiHidden.add(hidden);

                    } while (cr.moveToNext());
                }
                // Cursor first, then database, both before cr2 advances to the next key.
                cr.close();
                mangaDb.close();
            } while (cr2.moveToNext());
        }
        cr2.close();
        recommendationDb.close();
    }
    /**
     * Same lookup for 'manga_populer', filling the big lists bound to recycler_view_big.
     */
    public void loadMangaPopular() {
        mangaHelper = new MangaKcDbHelper(getActivity());
        recommendationHelper = new RekomendasiKcDbHelper(getActivity());
        recommendationDb  = recommendationHelper.getWritableDatabase();
        // Only ihidden is read from each returned row, although every column is selected.
        String hasil = "SELECT * FROM userRekomendasiKc where ikategori='manga_populer'";
        Cursor cr2 = recommendationDb.rawQuery(hasil, null);
        if ((cr2.getCount() != 0) && cr2.moveToFirst())
        {
            do {
                String hidden = cr2.getString(cr2.getColumnIndex("ihidden"));
                mangaDb = mangaHelper.getWritableDatabase();
                String mangaQuery = "SELECT ijudul,igambar,igenre FROM userMangaKc where ihiddenkomik=?";
                Cursor cr = mangaDb.rawQuery(mangaQuery, new String[]{String.valueOf(hidden)});
                if ((cr.getCount() != 0) && cr.moveToFirst())
                {
                    do {
                        String judul = cr.getString(cr.getColumnIndex("ijudul"));
                        String gambar = cr.getString(cr.getColumnIndex("igambar"));
                        String genre = cr.getString(cr.getColumnIndex("igenre"));
                        bigTitles.add(judul);
                        bigImages.add(gambar);
                        bigGenres.add(genre);
                        bigHidden.add(hidden);

                    } while (cr.moveToNext());
                }
                cr.close();
                mangaDb.close();
            } while (cr2.moveToNext());
        }
        cr2.close();
        recommendationDb.close();
    }
    /**
     * Same lookup for 'manhwa_populer', filling the manhwa lists bound to R.id.recycler_view.
     */
    public void loadManhwaPopular() {
        mangaHelper = new MangaKcDbHelper(getActivity());
        recommendationHelper = new RekomendasiKcDbHelper(getActivity());
        recommendationDb  = recommendationHelper.getWritableDatabase();
        String hasil = "SELECT * FROM userRekomendasiKc where ikategori='manhwa_populer'";
        Cursor cr2 = recommendationDb.rawQuery(hasil, null);
        if ((cr2.getCount() != 0) && cr2.moveToFirst())
        {
            do {
                String hidden = cr2.getString(cr2.getColumnIndex("ihidden"));
                mangaDb = mangaHelper.getWritableDatabase();
                String mangaQuery = "SELECT ijudul,igambar,igenre FROM userMangaKc where ihiddenkomik=?";
                // The comic table is matched on ihiddenkomik against the ihidden value taken from
                // the recommendation row.
                Cursor cr = mangaDb.rawQuery(mangaQuery, new String[]{String.valueOf(hidden)});
                if ((cr.getCount() != 0) && cr.moveToFirst())
                {
                    do {
                        String judul = cr.getString(cr.getColumnIndex("ijudul"));
                        String gambar = cr.getString(cr.getColumnIndex("igambar"));
                        String genre = cr.getString(cr.getColumnIndex("igenre"));
                        manhwaTitles.add(judul);
                        manhwaImages.add(gambar);
                        manhwaGenres.add(genre);
                        manhwaHidden.add(hidden);

                    } while (cr.moveToNext());
                }
                cr.close();
                mangaDb.close();
            } while (cr2.moveToNext());
        }
        cr2.close();
        recommendationDb.close();
    }
    /**
     * Same lookup for 'manga_new', filling the new lists bound to recycler_view_new.
     */
    public void loadMangaNew() {
        mangaHelper = new MangaKcDbHelper(getActivity());
        recommendationHelper = new RekomendasiKcDbHelper(getActivity());
        recommendationDb  = recommendationHelper.getWritableDatabase();
        String hasil = "SELECT * FROM userRekomendasiKc where ikategori='manga_new'";
        Cursor cr2 = recommendationDb.rawQuery(hasil, null);
        if ((cr2.getCount() != 0) && cr2.moveToFirst())
        {
            do {
                String hidden = cr2.getString(cr2.getColumnIndex("ihidden"));
                mangaDb = mangaHelper.getWritableDatabase();
                String mangaQuery = "SELECT ijudul,igambar,igenre FROM userMangaKc where ihiddenkomik=?";
                Cursor cr = mangaDb.rawQuery(mangaQuery, new String[]{String.valueOf(hidden)});
                if ((cr.getCount() != 0) && cr.moveToFirst())
                {
                    do {
                        String judul = cr.getString(cr.getColumnIndex("ijudul"));
                        String gambar = cr.getString(cr.getColumnIndex("igambar"));
                        String genre = cr.getString(cr.getColumnIndex("igenre"));
                        newTitles.add(judul);
                        newImages.add(gambar);
                        newGenres.add(genre);
                        // The stored key is the one from the recommendation row, which is exactly
                        // the value bound in the comic query.
                        newHidden.add(hidden);

                    } while (cr.moveToNext());
                }
                cr.close();
                mangaDb.close();
            } while (cr2.moveToNext());
        }
        cr2.close();
        recommendationDb.close();
    }
    /**
     * Same lookup for 'manga_rekomendasi', filling the rekom lists. It is the first loader
     * onCreateView runs.
     */
    public void loadMangaRekomendasi() {
        mangaHelper = new MangaKcDbHelper(getActivity());
        recommendationHelper = new RekomendasiKcDbHelper(getActivity());
        recommendationDb  = recommendationHelper.getWritableDatabase();
        String hasil = "SELECT * FROM userRekomendasiKc where ikategori='manga_rekomendasi'";
        Cursor cr2 = recommendationDb.rawQuery(hasil, null);
        if ((cr2.getCount() != 0) && cr2.moveToFirst())
        {
            do {
                String hidden = cr2.getString(cr2.getColumnIndex("ihidden"));
                mangaDb = mangaHelper.getWritableDatabase();
                String mangaQuery = "SELECT ijudul,igambar,igenre FROM userMangaKc where ihiddenkomik=?";
                Cursor cr = mangaDb.rawQuery(mangaQuery, new String[]{String.valueOf(hidden)});
                if ((cr.getCount() != 0) && cr.moveToFirst())
                {
                    do {
                        String judul = cr.getString(cr.getColumnIndex("ijudul"));
                        String gambar = cr.getString(cr.getColumnIndex("igambar"));
                        String genre = cr.getString(cr.getColumnIndex("igenre"));
                        rekomTitles.add(judul);
                        rekomImages.add(gambar);
                        rekomGenres.add(genre);
                        rekomHidden.add(hidden);

                    } while (cr.moveToNext());
                }
                cr.close();
                mangaDb.close();
            } while (cr2.moveToNext());
        }
        // This cleanup sits outside the if, so it runs whether or not any keys were found.
        cr2.close();
        recommendationDb.close();
    }
    /**
     * Runs once per fragment instance, before the view is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment for the host activity's options-menu callbacks.
        setHasOptionsMenu(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the fragment manager, not this call, places the view into the
        // container.
        View view = inflater.inflate(R.layout.main_rekomendasi, container, false);
        unusedHelper = new MangaKcDbHelper(getActivity());
        // The lists are emptied before loading because a recreated view reuses the same fragment
        // fields. Skipping this would show each item twice after the second onCreateView.
        bigTitles.clear();
        bigImages.clear();
        bigGenres.clear();
        bigHidden.clear();
        rekomTitles.clear();
        rekomImages.clear();
        rekomGenres.clear();
        rekomHidden.clear();
        newTitles.clear();
        newImages.clear();
        newGenres.clear();
        newHidden.clear();
        isekaiTitles.clear();
        isekaiImages.clear();
        isekaiGenres.clear();
        isekaiHidden.clear();
        manhwaTitles.clear();
        manhwaImages.clear();
        manhwaGenres.clear();
        manhwaHidden.clear();


        // The lists are loaded before the adapter is constructed, so the adapter sees the full
        // data from the start and no notify call is needed.
        loadMangaRekomendasi();
        rekomRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_rekom);
        // Fixed size lets RecyclerView skip re-measuring itself when adapter contents change.
        rekomRecyclerView.setHasFixedSize(true);
        // A horizontal list that is not reversed, so the first appended item is leftmost.
        rekomLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rekomRecyclerView.setLayoutManager(rekomLayoutManager);
        // The adapter takes the fragment's own list objects, in the order title, image, genre,
        // key.
        rekomAdapter = new KomikcastCdnAdapter(getActivity(), rekomTitles, rekomImages, rekomGenres, rekomHidden);
        rekomRecyclerView.setAdapter(rekomAdapter);
        loadMangaNew();

        newRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_new);
        newRecyclerView.setHasFixedSize(true);
        newLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        newRecyclerView.setLayoutManager(newLayoutManager);
        newAdapter = new KomikcastCdnAdapter(getActivity(), newTitles, newImages, newGenres, newHidden);
        newRecyclerView.setAdapter(newAdapter);
        // Manhwa results fill the carousel whose layout id has no suffix.
        loadManhwaPopular();

        manhwaRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        manhwaRecyclerView.setHasFixedSize(true);
        manhwaLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        manhwaRecyclerView.setLayoutManager(manhwaLayoutManager);
        manhwaAdapter = new KomikcastCdnAdapter(getActivity(), manhwaTitles, manhwaImages, manhwaGenres, manhwaHidden);
        manhwaRecyclerView.setAdapter(manhwaAdapter);
        // The manhua query feeds the isekai lists, so these items appear in recycler_view_isekai.
        loadManhuaPopular();


        isekaiRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_isekai);
        isekaiRecyclerView.setHasFixedSize(true);
        isekaiLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        isekaiRecyclerView.setLayoutManager(isekaiLayoutManager);
        isekaiAdapter = new KomikcastCdnAdapter(getActivity(), isekaiTitles, isekaiImages, isekaiGenres, isekaiHidden);
        isekaiRecyclerView.setAdapter(isekaiAdapter);
        // The manga_populer results go to recycler_view_big, which is the final carousel
        // configured.
        loadMangaPopular();


        bigRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_big);
        bigRecyclerView.setHasFixedSize(true);
        bigLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        bigRecyclerView.setLayoutManager(bigLayoutManager);
        bigAdapter = new KomikcastCdnAdapter(getActivity(), bigTitles, bigImages, bigGenres, bigHidden);
        bigRecyclerView.setAdapter(bigAdapter);


        // All loaders have returned by now, leaving no cursor or database open.
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }

}
