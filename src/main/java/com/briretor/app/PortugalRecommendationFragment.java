/*
 * Builds a screen of five horizontally scrolling rows of comics, each filled from two local SQLite
 * databases. Each load method reads the recommendation table for one fixed category value, looks
 * up each referenced id in the comic table, and appends the title, cover, genre and id to four
 * parallel list fields. onCreateView empties all the lists, then for each row runs its load method
 * synchronously before creating a PortugalRecommendationAdapter over that row's lists and
 * attaching it to one RecyclerView. Because each load runs before its adapter is built, every row
 * is already filled when the view is first laid out.
 */
package com.briretor.app;

import android.content.Context;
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

public class PortugalRecommendationFragment extends Fragment {
    /**
     * Helpers for the comic database. Every load call replaces mangaDbHelper with a new instance,
     * and the database it opens is held in mangaDb only while one id is being looked up.
     */
    private MangaPortugalDbHelper mangaDbHelper, prefetchDbHelper;
    private SQLiteDatabase mangaDb, muDb;
    /**
     * Helper for the recommendation database that every load method reads first; each load creates
     * a fresh one and closes the database it opened before returning.
     */
    private RecommendationPortugalDbHelper muDbHelper;
    private SearchView searchView = null;
    private ArrayList<String> listOne = new ArrayList<String>(), listTwo = new ArrayList<String>(), listThree = new ArrayList<String>(),listFour = new ArrayList<String>(),
            listFive = new ArrayList<String>(),listSix = new ArrayList<String>(),listSeven = new ArrayList<String>(),listEigh = new ArrayList<String>(),
            listNine = new ArrayList<String>(),listTen = new ArrayList<String>(),listEle = new ArrayList<String>(),listTwl = new ArrayList<String>();

    /**
     * Each of these five lines belongs to one on-screen row: its RecyclerView, layout manager,
     * adapter and four parallel lists, where position i in the title, cover, genre and id lists
     * describes the same comic.
     */
    RecyclerView mangaPopularRecycler = null; RecyclerView.LayoutManager mangaPopularLayoutManager; RecyclerView.Adapter mangaPopularAdapter = null; ArrayList<String> mangaPopularTitleList, mangaPopularCoverList, mangaPopularGenreList, mangaPopularIdList;
    RecyclerView newRecycler = null; RecyclerView.LayoutManager newLayoutManager; RecyclerView.Adapter newAdapter = null; ArrayList<String> newTitleList, newCoverList, newGenreList, newIdList;
    RecyclerView manhwaRecycler = null; RecyclerView.LayoutManager manhwaLayoutManager; RecyclerView.Adapter manhwaAdapter = null; ArrayList<String> manhwaTitleList, manhwaCoverList, manhwaGenreList, manhwaIdList;
    RecyclerView manhuaRecycler = null; RecyclerView.LayoutManager manhuaLayoutManager; RecyclerView.Adapter manhuaAdapter = null; ArrayList<String> manhuaTitleList, manhuaCoverList, manhuaGenreList, manhuaIdList;
    RecyclerView rekomRecycler = null; RecyclerView.LayoutManager rekomLayoutManager; RecyclerView.Adapter rekomAdapter = null; ArrayList<String> rekomTitleList, rekomCoverList, rekomGenreList, rekomIdList;

    /**
     * Creates the twenty row lists once per fragment instance, so they outlive a destroyed and
     * recreated view. Android recreates fragments through a public no-argument constructor, so
     * this one must stay public and take no arguments.
     */
    public PortugalRecommendationFragment() {
        mangaPopularTitleList = new ArrayList<String>(); mangaPopularCoverList = new ArrayList<String>(); mangaPopularGenreList = new ArrayList<String>(); mangaPopularIdList = new ArrayList<String>();
        newTitleList = new ArrayList<String>(); newCoverList = new ArrayList<String>(); newGenreList = new ArrayList<String>(); newIdList = new ArrayList<String>();
        rekomTitleList = new ArrayList<String>(); rekomCoverList = new ArrayList<String>(); rekomGenreList = new ArrayList<String>(); rekomIdList = new ArrayList<String>();
        manhwaTitleList = new ArrayList<String>(); manhwaCoverList = new ArrayList<String>(); manhwaGenreList = new ArrayList<String>(); manhwaIdList = new ArrayList<String>();
        manhuaTitleList = new ArrayList<String>(); manhuaCoverList = new ArrayList<String>(); manhuaGenreList = new ArrayList<String>(); manhuaIdList = new ArrayList<String>();
    }
    ArrayList<String> listThirTe = new ArrayList<String>(), listFourTe = new ArrayList<String>(), listFif = new ArrayList<String>(), listSixTe = new ArrayList<String>(),
            listSev = new ArrayList<String>(), listEig = new ArrayList<String>(), listNi = new ArrayList<String>(), listTe = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment for options-menu callbacks from its host activity.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout with attachToRoot false; the fragment manager adds the returned view
        // to container itself.
        View rootView = inflater.inflate(R.layout.main_rekomendasi, container, false);

        prefetchDbHelper = new MangaPortugalDbHelper(getActivity());

        // The lists are fields that survive view recreation, so they are emptied before reloading.
        // Without this, a second onCreateView would append every item again, for example turning 4
        // recommended entries into 8.
        mangaPopularTitleList.clear(); mangaPopularCoverList.clear(); mangaPopularGenreList.clear(); mangaPopularIdList.clear();
        rekomTitleList.clear(); rekomCoverList.clear(); rekomGenreList.clear(); rekomIdList.clear();
        newTitleList.clear(); newCoverList.clear(); newGenreList.clear(); newIdList.clear();
        manhuaTitleList.clear(); manhuaCoverList.clear(); manhuaGenreList.clear(); manhuaIdList.clear();
        manhwaTitleList.clear(); manhwaCoverList.clear(); manhwaGenreList.clear(); manhwaIdList.clear();

        // Fills the four rekom lists before the adapter exists, so the first layout already shows
        // them. Loading runs on the calling thread and returns only after both databases have been
        // read.
        loadMangaRekomendasi();
        rekomRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view_rekom);
        // Tells the RecyclerView that item changes do not change its own size, so it can skip
        // re-measuring itself.
        rekomRecycler.setHasFixedSize(true);
        // Horizontal, non-reversed layout turns this row into a sideways scrolling strip; the
        // other four rows use the same setup.
        rekomLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rekomRecycler.setLayoutManager(rekomLayoutManager);
        // The adapter is given the list fields themselves, so any later change to these fields
        // must be followed by an adapter notification before it appears on screen.
        rekomAdapter = new PortugalRecommendationAdapter(getActivity(), rekomTitleList, rekomCoverList, rekomGenreList, rekomIdList);
        rekomRecycler.setAdapter(rekomAdapter);

        loadMangaNew();
        newRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view_new);
        newRecycler.setHasFixedSize(true);
        newLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        newRecycler.setLayoutManager(newLayoutManager);
        newAdapter = new PortugalRecommendationAdapter(getActivity(), newTitleList, newCoverList, newGenreList, newIdList);
        newRecycler.setAdapter(newAdapter);

        loadManhwaPopular();
        // recycler_view shows the manhwa row, recycler_view_isekai the manhua row and
        // recycler_view_big the popular manga row. Swapping a load call between these blocks moves
        // its data to a different strip.
        manhwaRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        manhwaRecycler.setHasFixedSize(true);
        manhwaLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        manhwaRecycler.setLayoutManager(manhwaLayoutManager);
        manhwaAdapter = new PortugalRecommendationAdapter(getActivity(), manhwaTitleList, manhwaCoverList, manhwaGenreList, manhwaIdList);
        manhwaRecycler.setAdapter(manhwaAdapter);

        loadManhuaPopular();
        manhuaRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view_isekai);
        manhuaRecycler.setHasFixedSize(true);
        manhuaLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        manhuaRecycler.setLayoutManager(manhuaLayoutManager);
        manhuaAdapter = new PortugalRecommendationAdapter(getActivity(), manhuaTitleList, manhuaCoverList, manhuaGenreList, manhuaIdList);
        manhuaRecycler.setAdapter(manhuaAdapter);

        loadMangaPopular();
        mangaPopularRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view_big);
        mangaPopularRecycler.setHasFixedSize(true);
        mangaPopularLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mangaPopularRecycler.setLayoutManager(mangaPopularLayoutManager);
        mangaPopularAdapter = new PortugalRecommendationAdapter(getActivity(), mangaPopularTitleList, mangaPopularCoverList, mangaPopularGenreList, mangaPopularIdList);
        mangaPopularRecycler.setAdapter(mangaPopularAdapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // refresh has no statements, so resuming keeps the lists that onCreateView loaded and runs
        // no new query.
        refresh();
    }

    private void refresh() {
    }

    /**
     * Reads the ids tagged manga_rekomendasi and resolves each one in userMangaPortugal, appending
     * one entry per matching comic row. Example: ids A, B, C where B has no comic row and C has
     * two gives three entries with ids A, C, C, in cursor order. Entries are added to whatever the
     * lists already hold, so the caller clears them first.
     */
    public void loadMangaRekomendasi(){
        mangaDbHelper = new MangaPortugalDbHelper(getActivity());
        muDbHelper = new RecommendationPortugalDbHelper(getActivity());
        // The recommendation database stays open for the whole outer loop and is closed only after
        // cursor1.
        muDb = muDbHelper.getWritableDatabase();
        String idx_sql = "SELECT * FROM userRekomendasiPortugal where ikategori='manga_rekomendasi'";
        Cursor cursor1 = muDb.rawQuery(idx_sql, null);
        // Both the count check and moveToFirst guard an empty category. With zero matching rows
        // the loop is skipped and the lists are left unchanged.
        if (cursor1.getCount() != 0) {
            if (cursor1.moveToFirst()) {
                do {
                    // The SELECT * result must contain a column named ihidden for this lookup by
                    // name to find a value.
                    String ihidden = cursor1.getString(cursor1.getColumnIndex("ihidden"));
                    // The comic database is opened for each recommendation row and closed at the
                    // end of that iteration, so it is not held open between rows.
                    mangaDb = mangaDbHelper.getWritableDatabase();
                    idx_sql = "SELECT ijudul,igambar,igenre FROM userMangaPortugal where ihiddenkomik=?";
                    // The id is bound as a query parameter rather than placed in the SQL text.
                    // String.valueOf turns a null id into the text null, which matches only a
                    // comic whose ihiddenkomik is that text.
                    Cursor cursor2 = mangaDb.rawQuery(idx_sql, new String[]{String.valueOf(ihidden)});
                    if (cursor2.getCount() != 0) {
                        if (cursor2.moveToFirst()) {
                            do {
                                String ijudul = cursor2.getString(cursor2.getColumnIndex("ijudul"));
                                String igambar = cursor2.getString(cursor2.getColumnIndex("igambar"));
                                String igenre = cursor2.getString(cursor2.getColumnIndex("igenre"));
                                // The four adds run together so the lists keep equal length. The
                                // id comes from the recommendation row, so when several comic rows
                                // share it, that id is repeated once for each of them.
                                rekomTitleList.add(ijudul);
                                rekomCoverList.add(igambar);
                                rekomGenreList.add(igenre);
                                rekomIdList.add(ihidden);
                            } while (cursor2.moveToNext());
                        }
                    }
                    // The cursor is closed before its database so the query results are released
                    // while the handle is still open.
                    cursor2.close();
                    mangaDb.close();
                } while (cursor1.moveToNext());
            }
        }
        cursor1.close();
        muDb.close();
    }

    /**
     * Runs the same two-step lookup as loadMangaRekomendasi for category manga_new, appending to
     * the new lists that back recycler_view_new.
     */
    public void loadMangaNew(){
        mangaDbHelper = new MangaPortugalDbHelper(getActivity());
        muDbHelper = new RecommendationPortugalDbHelper(getActivity());
        muDb = muDbHelper.getWritableDatabase();
        String idx_sql = "SELECT * FROM userRekomendasiPortugal where ikategori='manga_new'";
        Cursor cursor1 = muDb.rawQuery(idx_sql, null);
        if (cursor1.getCount() != 0) {
            if (cursor1.moveToFirst()) {
                do {
                    String ihidden = cursor1.getString(cursor1.getColumnIndex("ihidden"));
                    mangaDb = mangaDbHelper.getWritableDatabase();
                    idx_sql = "SELECT ijudul,igambar,igenre FROM userMangaPortugal where ihiddenkomik=?";
                    Cursor cursor2 = mangaDb.rawQuery(idx_sql, new String[]{String.valueOf(ihidden)});
                    // With no comic row for this id nothing is appended, so the row can end up
                    // with fewer items than the category has ids.
                    if (cursor2.getCount() != 0) {
                        if (cursor2.moveToFirst()) {
                            do {
                                String ijudul = cursor2.getString(cursor2.getColumnIndex("ijudul"));
                                String igambar = cursor2.getString(cursor2.getColumnIndex("igambar"));
                                String igenre = cursor2.getString(cursor2.getColumnIndex("igenre"));
                                newTitleList.add(ijudul);
                                newCoverList.add(igambar);
                                newGenreList.add(igenre);
                                newIdList.add(ihidden);
                            } while (cursor2.moveToNext());
                        }
                    }
                    cursor2.close();
                    mangaDb.close();
                } while (cursor1.moveToNext());
            }
        }
        cursor1.close();
        // Closed after cursor1, as in each load method, so the next load can open the database
        // again through its own helper.
        muDb.close();
    }

    /**
     * Runs the same two-step lookup for category manga_populer, filling the mangaPopular lists
     * shown in recycler_view_big.
     */
    public void loadMangaPopular(){
        mangaDbHelper = new MangaPortugalDbHelper(getActivity());
        muDbHelper = new RecommendationPortugalDbHelper(getActivity());
        muDb = muDbHelper.getWritableDatabase();
        String idx_sql = "SELECT * FROM userRekomendasiPortugal where ikategori='manga_populer'";
        Cursor cursor1 = muDb.rawQuery(idx_sql, null);
        if (cursor1.getCount() != 0) {
            if (cursor1.moveToFirst()) {
                do {
                    String ihidden = cursor1.getString(cursor1.getColumnIndex("ihidden"));
                    mangaDb = mangaDbHelper.getWritableDatabase();
                    idx_sql = "SELECT ijudul,igambar,igenre FROM userMangaPortugal where ihiddenkomik=?";
                    Cursor cursor2 = mangaDb.rawQuery(idx_sql, new String[]{String.valueOf(ihidden)});
                    if (cursor2.getCount() != 0) {
                        if (cursor2.moveToFirst()) {
                            do {
                                String ijudul = cursor2.getString(cursor2.getColumnIndex("ijudul"));
                                String igambar = cursor2.getString(cursor2.getColumnIndex("igambar"));
                                String igenre = cursor2.getString(cursor2.getColumnIndex("igenre"));
                                mangaPopularTitleList.add(ijudul);
                                mangaPopularCoverList.add(igambar);
                                mangaPopularGenreList.add(igenre);
                                mangaPopularIdList.add(ihidden);
                            } while (cursor2.moveToNext());
                        }
                    }
                    cursor2.close();
                    mangaDb.close();
                } while (cursor1.moveToNext());
            }
        }
        cursor1.close();
        muDb.close();
    }

    /**
     * Runs the same two-step lookup for category manhwa_populer, filling the manhwa lists shown in
     * recycler_view.
     */
    public void loadManhwaPopular(){
        mangaDbHelper = new MangaPortugalDbHelper(getActivity());
        muDbHelper = new RecommendationPortugalDbHelper(getActivity());
        muDb = muDbHelper.getWritableDatabase();
        String idx_sql = "SELECT * FROM userRekomendasiPortugal where ikategori='manhwa_populer'";
        Cursor cursor1 = muDb.rawQuery(idx_sql, null);
        if (cursor1.getCount() != 0) {
            if (cursor1.moveToFirst()) {
                do {
                    String ihidden = cursor1.getString(cursor1.getColumnIndex("ihidden"));
                    mangaDb = mangaDbHelper.getWritableDatabase();
                    idx_sql = "SELECT ijudul,igambar,igenre FROM userMangaPortugal where ihiddenkomik=?";
                    Cursor cursor2 = mangaDb.rawQuery(idx_sql, new String[]{String.valueOf(ihidden)});
                    if (cursor2.getCount() != 0) {
                        if (cursor2.moveToFirst()) {
                            do {
                                String ijudul = cursor2.getString(cursor2.getColumnIndex("ijudul"));
                                String igambar = cursor2.getString(cursor2.getColumnIndex("igambar"));
                                String igenre = cursor2.getString(cursor2.getColumnIndex("igenre"));
                                manhwaTitleList.add(ijudul);
                                manhwaCoverList.add(igambar);
                                manhwaGenreList.add(igenre);
                                // Reusing ihidden from the outer cursor keeps each stored id equal
                                // to the recommendation's id, whatever columns the comic row has.
                                manhwaIdList.add(ihidden);
                            } while (cursor2.moveToNext());
                        }
                    }
                    cursor2.close();
                    mangaDb.close();
                } while (cursor1.moveToNext());
            }
        }
        cursor1.close();
        muDb.close();
    }

    /**
     * Runs the same two-step lookup for category manhua_populer, filling the manhua lists shown in
     * recycler_view_isekai.
     */
    public void loadManhuaPopular(){
        mangaDbHelper = new MangaPortugalDbHelper(getActivity());
        muDbHelper = new RecommendationPortugalDbHelper(getActivity());
        muDb = muDbHelper.getWritableDatabase();
        String idx_sql = "SELECT * FROM userRekomendasiPortugal where ikategori='manhua_populer'";
        Cursor cursor1 = muDb.rawQuery(idx_sql, null);
        if (cursor1.getCount() != 0) {
            if (cursor1.moveToFirst()) {
                do {
                    String ihidden = cursor1.getString(cursor1.getColumnIndex("ihidden"));
                    mangaDb = mangaDbHelper.getWritableDatabase();
                    idx_sql = "SELECT ijudul,igambar,igenre FROM userMangaPortugal where ihiddenkomik=?";
                    Cursor cursor2 = mangaDb.rawQuery(idx_sql, new String[]{String.valueOf(ihidden)});
                    if (cursor2.getCount() != 0) {
                        if (cursor2.moveToFirst()) {
                            do {
                                String ijudul = cursor2.getString(cursor2.getColumnIndex("ijudul"));
                                String igambar = cursor2.getString(cursor2.getColumnIndex("igambar"));
                                String igenre = cursor2.getString(cursor2.getColumnIndex("igenre"));
                                manhuaTitleList.add(ijudul);
                                manhuaCoverList.add(igambar);
                                manhuaGenreList.add(igenre);
                                manhuaIdList.add(ihidden);
                            } while (cursor2.moveToNext());
                        }
                    }
                    cursor2.close();
                    // Closing per iteration means each of N recommendation ids opens and closes
                    // the comic database once, for example 10 ids giving 10 open and close pairs.
                    mangaDb.close();
                } while (cursor1.moveToNext());
            }
        }
        cursor1.close();
        muDb.close();
    }

}
