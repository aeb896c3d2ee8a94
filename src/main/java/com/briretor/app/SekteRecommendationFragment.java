/*
 * Shows five horizontal strips of comics, each read from a pair of local SQLite databases for this
 * source. A load method selects the recommendation rows of one category, resolves each stored id
 * in userMangaSekte, and appends the title, cover, genre and id to four parallel list fields.
 * onCreateView clears all twenty lists, then for each strip runs its loader and only afterwards
 * builds a SekteListAdapter over those lists and attaches it to its RecyclerView. All loading runs
 * synchronously on the thread that creates the view.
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

public class SekteRecommendationFragment extends Fragment {
    /**
     * Comic-database helpers. Each load method assigns a new mangaDbHelper, and mangaDb refers to
     * an open database only while one id is being resolved.
     */
    private MangaSekteDbHelper mangaDbHelper, prefetchDbHelper;
    private SQLiteDatabase mangaDb, muDb;
    /**
     * Recommendation-database helper; each load method builds a new one, opens its database into
     * muDb and closes it before returning.
     */
    private RecommendationSekteDbHelper muDbHelper;
    private SearchView searchView = null;
    private ArrayList<String> listOne = new ArrayList<String>(), listTwo = new ArrayList<String>(), listThree = new ArrayList<String>(),listFour = new ArrayList<String>(),
            listFive = new ArrayList<String>(),listSix = new ArrayList<String>(),listSeven = new ArrayList<String>(),listEigh = new ArrayList<String>(),
            listNine = new ArrayList<String>(),listTen = new ArrayList<String>(),listEle = new ArrayList<String>(),listTwl = new ArrayList<String>();

    /**
     * One line per strip: the view, its layout manager, its adapter and four lists that must stay
     * the same length, since index i in each list describes one comic.
     */
    RecyclerView mangaPopularRecycler = null; RecyclerView.LayoutManager mangaPopularLayoutManager; RecyclerView.Adapter mangaPopularAdapter = null; ArrayList<String> mangaPopularTitleList, mangaPopularCoverList, mangaPopularGenreList, mangaPopularIdList;
    RecyclerView newRecycler = null; RecyclerView.LayoutManager newLayoutManager; RecyclerView.Adapter newAdapter = null; ArrayList<String> newTitleList, newCoverList, newGenreList, newIdList;
    RecyclerView manhwaRecycler = null; RecyclerView.LayoutManager manhwaLayoutManager; RecyclerView.Adapter manhwaAdapter = null; ArrayList<String> manhwaTitleList, manhwaCoverList, manhwaGenreList, manhwaIdList;
    RecyclerView manhuaRecycler = null; RecyclerView.LayoutManager manhuaLayoutManager; RecyclerView.Adapter manhuaAdapter = null; ArrayList<String> manhuaTitleList, manhuaCoverList, manhuaGenreList, manhuaIdList;
    RecyclerView rekomRecycler = null; RecyclerView.LayoutManager rekomLayoutManager; RecyclerView.Adapter rekomAdapter = null; ArrayList<String> rekomTitleList, rekomCoverList, rekomGenreList, rekomIdList;

    /**
     * Lists are created here once per fragment instance rather than in onCreateView, so they
     * survive view recreation. Android recreates fragments through this public no-argument
     * constructor, so it must not take arguments.
     */
    public SekteRecommendationFragment() {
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
        // Enables options-menu callbacks for this fragment from its activity.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the shared layout without attaching it; the returned view is added to container
        // by the fragment manager.
        View rootView = inflater.inflate(R.layout.main_rekomendasi, container, false);

        prefetchDbHelper = new MangaSekteDbHelper(getActivity());

        // Empties each list before loading because a recreated view reuses these fields; without
        // clearing, 5 popular entries would become 10 after the second onCreateView.
        mangaPopularTitleList.clear(); mangaPopularCoverList.clear(); mangaPopularGenreList.clear(); mangaPopularIdList.clear();
        rekomTitleList.clear(); rekomCoverList.clear(); rekomGenreList.clear(); rekomIdList.clear();
        newTitleList.clear(); newCoverList.clear(); newGenreList.clear(); newIdList.clear();
        manhuaTitleList.clear(); manhuaCoverList.clear(); manhuaGenreList.clear(); manhuaIdList.clear();
        manhwaTitleList.clear(); manhwaCoverList.clear(); manhwaGenreList.clear(); manhwaIdList.clear();

        // The rekom lists are filled before the adapter is built, so the strip is complete on
        // first layout; this call blocks until both queries finish.
        loadMangaRekomendasi();
        rekomRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view_rekom);
        // Marks the RecyclerView's own size as independent of its content, so item changes skip a
        // re-measure.
        rekomRecycler.setHasFixedSize(true);
        // A horizontal, non-reversed LinearLayoutManager makes this strip scroll sideways.
        rekomLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rekomRecycler.setLayoutManager(rekomLayoutManager);
        // The list fields themselves are passed in, so the adapter shows whatever they hold;
        // changing them later needs an adapter notification to update the strip.
        rekomAdapter = new SekteListAdapter(getActivity(), rekomTitleList, rekomCoverList, rekomGenreList, rekomIdList);
        rekomRecycler.setAdapter(rekomAdapter);

        loadMangaNew();
        newRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view_new);
        newRecycler.setHasFixedSize(true);
        newLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        newRecycler.setLayoutManager(newLayoutManager);
        newAdapter = new SekteListAdapter(getActivity(), newTitleList, newCoverList, newGenreList, newIdList);
        newRecycler.setAdapter(newAdapter);

        loadManhwaPopular();
        // The ids map strips to data: recycler_view gets manhwa, recycler_view_isekai gets manhua
        // and recycler_view_big gets popular manga.
        manhwaRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        manhwaRecycler.setHasFixedSize(true);
        manhwaLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        manhwaRecycler.setLayoutManager(manhwaLayoutManager);
        manhwaAdapter = new SekteListAdapter(getActivity(), manhwaTitleList, manhwaCoverList, manhwaGenreList, manhwaIdList);
        manhwaRecycler.setAdapter(manhwaAdapter);

        loadManhuaPopular();
        manhuaRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view_isekai);
        manhuaRecycler.setHasFixedSize(true);
        manhuaLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        manhuaRecycler.setLayoutManager(manhuaLayoutManager);
        manhuaAdapter = new SekteListAdapter(getActivity(), manhuaTitleList, manhuaCoverList, manhuaGenreList, manhuaIdList);
        manhuaRecycler.setAdapter(manhuaAdapter);

        loadMangaPopular();
        mangaPopularRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view_big);
        mangaPopularRecycler.setHasFixedSize(true);
        mangaPopularLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mangaPopularRecycler.setLayoutManager(mangaPopularLayoutManager);
        mangaPopularAdapter = new SekteListAdapter(getActivity(), mangaPopularTitleList, mangaPopularCoverList, mangaPopularGenreList, mangaPopularIdList);
        mangaPopularRecycler.setAdapter(mangaPopularAdapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // refresh has no statements, so onResume does not reload; the lists change only when
        // onCreateView runs.
        refresh();
    }

    private void refresh() {
    }

    /**
     * Loads category manga_rekomendasi: each recommendation id is resolved in userMangaSekte and
     * each matching comic row adds one entry. Example: ids X and Y, where X matches one row and Y
     * none, leave the lists with one entry whose id is X. Entries are appended, so the caller
     * empties the lists first.
     */
    public void loadMangaRekomendasi(){
        mangaDbHelper = new MangaSekteDbHelper(getActivity());
        muDbHelper = new RecommendationSekteDbHelper(getActivity());
        // muDb stays open until the outer cursor has been walked and closed at the end of the
        // method.
        muDb = muDbHelper.getWritableDatabase();
        String idx_sql = "SELECT * FROM userRekomendasiSekte where ikategori='manga_rekomendasi'";
        Cursor cursor1 = muDb.rawQuery(idx_sql, null);
        // An empty category fails both the count check and moveToFirst, so nothing is added and
        // only the closes run.
        if (cursor1.getCount() != 0) {
            if (cursor1.moveToFirst()) {
                do {
                    // Reads the id by column name from the SELECT * row, so the table must have an
                    // ihidden column.
                    String ihidden = cursor1.getString(cursor1.getColumnIndex("ihidden"));
                    // Opened again for each recommendation row and closed at that iteration's end;
                    // the helper is the one created at the top of this call.
                    mangaDb = mangaDbHelper.getWritableDatabase();
                    idx_sql = "SELECT ijudul,igambar,igenre FROM userMangaSekte where ihiddenkomik=?";
                    // The id is passed as a bound argument for the ? placeholder. A null id
                    // becomes the text null through String.valueOf and matches only that literal
                    // text.
                    Cursor cursor2 = mangaDb.rawQuery(idx_sql, new String[]{String.valueOf(ihidden)});
                    if (cursor2.getCount() != 0) {
                        if (cursor2.moveToFirst()) {
                            do {
                                String ijudul = cursor2.getString(cursor2.getColumnIndex("ijudul"));
                                String igambar = cursor2.getString(cursor2.getColumnIndex("igambar"));
                                String igenre = cursor2.getString(cursor2.getColumnIndex("igenre"));
                                // Adding to all four lists in one step keeps their indexes
                                // aligned; the stored id is the recommendation's ihidden, repeated
                                // when several comic rows share it.
                                rekomTitleList.add(ijudul);
                                rekomCoverList.add(igambar);
                                rekomGenreList.add(igenre);
                                rekomIdList.add(ihidden);
                            } while (cursor2.moveToNext());
                        }
                    }
                    // The cursor is released before its database is closed.
                    cursor2.close();
                    mangaDb.close();
                } while (cursor1.moveToNext());
            }
        }
        cursor1.close();
        muDb.close();
    }

    /**
     * Same lookup as loadMangaRekomendasi for category manga_new, appending to the new lists
     * behind recycler_view_new.
     */
    public void loadMangaNew(){
        mangaDbHelper = new MangaSekteDbHelper(getActivity());
        muDbHelper = new RecommendationSekteDbHelper(getActivity());
        muDb = muDbHelper.getWritableDatabase();
        String idx_sql = "SELECT * FROM userRekomendasiSekte where ikategori='manga_new'";
        Cursor cursor1 = muDb.rawQuery(idx_sql, null);
        if (cursor1.getCount() != 0) {
            if (cursor1.moveToFirst()) {
                do {
                    String ihidden = cursor1.getString(cursor1.getColumnIndex("ihidden"));
                    mangaDb = mangaDbHelper.getWritableDatabase();
                    idx_sql = "SELECT ijudul,igambar,igenre FROM userMangaSekte where ihiddenkomik=?";
                    Cursor cursor2 = mangaDb.rawQuery(idx_sql, new String[]{String.valueOf(ihidden)});
                    // A recommendation id with no matching comic adds nothing, so a strip can hold
                    // fewer items than its category has ids.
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
        // Closing here lets the next load method reopen the recommendation database through its
        // own new helper.
        muDb.close();
    }

    /**
     * Same lookup for category manga_populer, filling the mangaPopular lists shown in
     * recycler_view_big.
     */
    public void loadMangaPopular(){
        mangaDbHelper = new MangaSekteDbHelper(getActivity());
        muDbHelper = new RecommendationSekteDbHelper(getActivity());
        muDb = muDbHelper.getWritableDatabase();
        String idx_sql = "SELECT * FROM userRekomendasiSekte where ikategori='manga_populer'";
        Cursor cursor1 = muDb.rawQuery(idx_sql, null);
        if (cursor1.getCount() != 0) {
            if (cursor1.moveToFirst()) {
                do {
                    String ihidden = cursor1.getString(cursor1.getColumnIndex("ihidden"));
                    mangaDb = mangaDbHelper.getWritableDatabase();
                    idx_sql = "SELECT ijudul,igambar,igenre FROM userMangaSekte where ihiddenkomik=?";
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
     * Same lookup for category manhwa_populer, filling the manhwa lists shown in recycler_view.
     */
    public void loadManhwaPopular(){
        mangaDbHelper = new MangaSekteDbHelper(getActivity());
        muDbHelper = new RecommendationSekteDbHelper(getActivity());
        muDb = muDbHelper.getWritableDatabase();
        String idx_sql = "SELECT * FROM userRekomendasiSekte where ikategori='manhwa_populer'";
        Cursor cursor1 = muDb.rawQuery(idx_sql, null);
        if (cursor1.getCount() != 0) {
            if (cursor1.moveToFirst()) {
                do {
                    String ihidden = cursor1.getString(cursor1.getColumnIndex("ihidden"));
                    mangaDb = mangaDbHelper.getWritableDatabase();
                    idx_sql = "SELECT ijudul,igambar,igenre FROM userMangaSekte where ihiddenkomik=?";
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
                                // The id appended is taken from the outer cursor, so it equals the
                                // recommendation id even when several comic rows match.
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
     * Same lookup for category manhua_populer, filling the manhua lists shown in
     * recycler_view_isekai.
     */
    public void loadManhuaPopular(){
        mangaDbHelper = new MangaSekteDbHelper(getActivity());
        muDbHelper = new RecommendationSekteDbHelper(getActivity());
        muDb = muDbHelper.getWritableDatabase();
        String idx_sql = "SELECT * FROM userRekomendasiSekte where ikategori='manhua_populer'";
        Cursor cursor1 = muDb.rawQuery(idx_sql, null);
        if (cursor1.getCount() != 0) {
            if (cursor1.moveToFirst()) {
                do {
                    String ihidden = cursor1.getString(cursor1.getColumnIndex("ihidden"));
                    mangaDb = mangaDbHelper.getWritableDatabase();
                    idx_sql = "SELECT ijudul,igambar,igenre FROM userMangaSekte where ihiddenkomik=?";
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
                    // The comic database is opened and closed once per recommendation id; 7 ids in
                    // this category mean 7 open and close pairs.
                    mangaDb.close();
                } while (cursor1.moveToNext());
            }
        }
        cursor1.close();
        muDb.close();
    }

}
