/*
 * Fills a recommendations screen with five horizontal carousels, each built by a two-step lookup.
 * Rows of userRekomendasi with a given ikategori supply ids in their ihidden column. Each id is
 * then looked up in userMangaIndonesia by ihiddenkomik to get a title, image and genre. Each load
 * method appends to four parallel lists per carousel, kept the same length and aligned by index.
 * onCreateView clears all the lists, runs each load and only then hands that carousel's lists to a
 * new MangaRecommendAdapter. All database reads run synchronously inside onCreateView.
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

public class MangaRecommendationFragment extends Fragment {

    private SearchView searchView = null;
    /**
     * These helper and database fields are reassigned at the start of every load method, and both
     * database handles are closed before that method returns. No database stays open between
     * loads.
     */
    private RekomendasiDbHelper recommendationHelper;
    private SQLiteDatabase recommendationDb;
    private MangaDbHelperIndonesia mangaHelper;
    private SQLiteDatabase mangaDb;
    private MangaDbHelperIndonesia preloadHelper;

    private ArrayList<String> spareList1 = new ArrayList<String>();
    private ArrayList<String> spareList2 = new ArrayList<String>();
    private ArrayList<String> spareList3 = new ArrayList<String>();
    private ArrayList<String> spareList4 = new ArrayList<String>();
    private ArrayList<String> spareList5 = new ArrayList<String>();
    private ArrayList<String> spareList6 = new ArrayList<String>();
    private ArrayList<String> spareList7 = new ArrayList<String>();
    private ArrayList<String> spareList8 = new ArrayList<String>();
    private ArrayList<String> spareList9 = new ArrayList<String>();
    private ArrayList<String> spareList10 = new ArrayList<String>();
    private ArrayList<String> spareList11 = new ArrayList<String>();
    private ArrayList<String> spareList12 = new ArrayList<String>();

    /**
     * bigRecycler shows the "hot" category, filled from the hot lists below rather than from lists
     * named after it.
     */
    RecyclerView bigRecycler = null;
    RecyclerView.LayoutManager bigLayoutManager;
    RecyclerView.Adapter bigAdapter = null;

    RecyclerView newRecycler = null;
    RecyclerView.LayoutManager newLayoutManager;
    RecyclerView.Adapter newAdapter = null;
    /**
     * Parallel lists: entry i of titles, images, genres and ids together describe one carousel
     * item, so every append must touch all four.
     */
    ArrayList<String> newTitles = new ArrayList<>();
    ArrayList<String> newImages = new ArrayList<>();
    ArrayList<String> newGenres = new ArrayList<>();
    ArrayList<String> newIds = new ArrayList<>();

    RecyclerView rekomRecycler = null;
    RecyclerView.LayoutManager rekomLayoutManager;
    RecyclerView.Adapter rekomAdapter = null;
    ArrayList<String> rekomTitles = new ArrayList<>();
    ArrayList<String> rekomImages = new ArrayList<>();
    ArrayList<String> rekomGenres = new ArrayList<>();
    ArrayList<String> rekomIds = new ArrayList<>();

    RecyclerView popularRecycler = null;
    RecyclerView.LayoutManager popularLayoutManager;
    RecyclerView.Adapter popularAdapter = null;
    ArrayList<String> popularTitles = new ArrayList<>();
    ArrayList<String> popularImages = new ArrayList<>();
    ArrayList<String> popularGenres = new ArrayList<>();
    ArrayList<String> popularIds = new ArrayList<>();

    RecyclerView isekaiRecycler = null;
    RecyclerView.LayoutManager isekaiLayoutManager;
    RecyclerView.Adapter isekaiAdapter = null;
    ArrayList<String> isekaiTitles = new ArrayList<>();
    ArrayList<String> isekaiImages = new ArrayList<>();
    ArrayList<String> isekaiGenres = new ArrayList<>();
    ArrayList<String> isekaiIds = new ArrayList<>();


    /**
     * Filled by loadHot and shown in bigRecycler, which is why these lists have no recycler of
     * their own name.
     */
    ArrayList<String> hotTitles = new ArrayList<>();
    ArrayList<String> hotImages = new ArrayList<>();
    ArrayList<String> hotGenres = new ArrayList<>();
    ArrayList<String> hotIds = new ArrayList<>();

    ArrayList<String> extraList1 = new ArrayList<>();
    ArrayList<String> extraList2 = new ArrayList<>();
    ArrayList<String> extraList3 = new ArrayList<>();
    ArrayList<String> extraList4 = new ArrayList<>();
    ArrayList<String> extraList5 = new ArrayList<>();
    ArrayList<String> extraList6 = new ArrayList<>();
    ArrayList<String> extraList7 = new ArrayList<>();
    ArrayList<String> extraList8 = new ArrayList<>();



    private void refreshLists() {

    }

    /**
     * For every userRekomendasi row whose ikategori is 'isekai', reads its ihidden id and appends
     * one isekai entry per userMangaIndonesia row whose ihiddenkomik equals it. An id with no
     * matching manga adds nothing, and an id matching two manga rows adds two entries with the
     * same id. For example, recommendation ids x and y, where x matches one manga and y none, grow
     * each isekai list by exactly 1. The lists are appended to, not reset; clearing them is left
     * to the caller.
     */
    public void loadIsekai(){

        mangaHelper = new MangaDbHelperIndonesia(getActivity());
        recommendationHelper = new RekomendasiDbHelper(getActivity());
        recommendationDb = recommendationHelper.getWritableDatabase();
        Cursor cursor;
        // The category is a constant literal, so it is written into the SQL rather than bound as
        // an argument.
        String buildQuery = "SELECT * FROM userRekomendasi where ikategori='isekai'";
        cursor = recommendationDb.rawQuery(buildQuery, null);
        // With no recommendation rows, control falls through to the closes below and the isekai
        // lists stay as they were.
        if(cursor.getCount() == 0){
            //because it is empty
        }else{
            if(cursor.moveToFirst()) {
                do {
                    String hiddenId= cursor.getString(cursor.getColumnIndex("ihidden"));
                    // The manga database is opened once per recommendation row and closed at the
                    // end of that same iteration.
                    mangaDb = mangaHelper.getWritableDatabase();
                    Cursor cursor2;
                    String query = "SELECT ijudul,igambar,igenre FROM userMangaIndonesia where ihiddenkomik=?";
                    // The id is bound as a query argument, not spliced into the SQL.
                    // String.valueOf turns a NULL ihidden into the text "null", which only matches
                    // a manga stored with that literal id.
                    cursor2 = mangaDb.rawQuery(query, new String[]{String.valueOf(hiddenId)});
                    if(cursor2.getCount() == 0) {

                    }else{
                        if(cursor2.moveToFirst()) {
                            do {
                                String title = cursor2.getString(cursor2.getColumnIndex("ijudul"));
                                String image = cursor2.getString(cursor2.getColumnIndex("igambar"));
                                String genre = cursor2.getString(cursor2.getColumnIndex("igenre"));
                                isekaiTitles.add(title);
                                isekaiImages.add(image);
                                isekaiGenres.add(genre);
                                // The id comes from the outer recommendation row, so every manga
                                // matched in this inner loop carries the same id.
                                isekaiIds.add(hiddenId);

                            } while (cursor2.moveToNext());
                        }
                    }
                    // Both are closed before the outer cursor advances, so each iteration leaves
                    // no inner cursor or manga database open.
                    cursor2.close();
                    mangaDb.close();
                } while (cursor.moveToNext());
            }
        }
        // The recommendation cursor is closed before its database, and this runs on the empty path
        // too.
        cursor.close();
        recommendationDb.close();

    }

    /**
     * Same two-step lookup as loadIsekai, for ikategori 'hot', appending to the hot lists that
     * bigRecycler displays.
     */
    public void loadHot(){
        mangaHelper = new MangaDbHelperIndonesia(getActivity());
        recommendationHelper = new RekomendasiDbHelper(getActivity());
        recommendationDb = recommendationHelper.getWritableDatabase();
        Cursor cursor;
        String buildQuery = "SELECT * FROM userRekomendasi where ikategori='hot'";
        cursor = recommendationDb.rawQuery(buildQuery, null);
        if(cursor.getCount() == 0){
            //because it is empty
        }else{
            if(cursor.moveToFirst()) {
                do {
                    // Read from the outer cursor once per recommendation row, before the matching
                    // manga rows are fetched.
                    String hiddenId= cursor.getString(cursor.getColumnIndex("ihidden"));
                    mangaDb = mangaHelper.getWritableDatabase();
                    Cursor cursor2;
                    String query = "SELECT ijudul,igambar,igenre FROM userMangaIndonesia where ihiddenkomik=?";
                    cursor2 = mangaDb.rawQuery(query, new String[]{String.valueOf(hiddenId)});
                    if(cursor2.getCount() == 0) {

                    }else{
                        if(cursor2.moveToFirst()) {
                            do {
                                String title = cursor2.getString(cursor2.getColumnIndex("ijudul"));
                                String image = cursor2.getString(cursor2.getColumnIndex("igambar"));
                                String genre = cursor2.getString(cursor2.getColumnIndex("igenre"));
                                hotTitles.add(title);
                                hotImages.add(image);
                                hotGenres.add(genre);
                                hotIds.add(hiddenId);

                            } while (cursor2.moveToNext());
                        }
                    }
                    // Closed inside the loop so the next recommendation row reopens the manga
                    // database from a closed state.
                    cursor2.close();
                    mangaDb.close();
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        recommendationDb.close();
    }

    /**
     * Same lookup pattern for ikategori 'populer_pilihan', appending to the popular lists shown in
     * the recycler with id recycler_view.
     */
    public void loadPopular(){
        mangaHelper = new MangaDbHelperIndonesia(getActivity());
        recommendationHelper = new RekomendasiDbHelper(getActivity());
        recommendationDb = recommendationHelper.getWritableDatabase();
        Cursor cursor;
        String buildQuery = "SELECT * FROM userRekomendasi where ikategori='populer_pilihan'";
        cursor = recommendationDb.rawQuery(buildQuery, null);
        if(cursor.getCount() == 0){
            //because it is empty
        }else{
            if(cursor.moveToFirst()) {
                do {
                    String hiddenId= cursor.getString(cursor.getColumnIndex("ihidden"));
                    mangaDb = mangaHelper.getWritableDatabase();
                    Cursor cursor2;
                    String query = "SELECT ijudul,igambar,igenre FROM userMangaIndonesia where ihiddenkomik=?";
                    // Only the three selected columns are read, so the id appended below must come
                    // from the outer row.
                    cursor2 = mangaDb.rawQuery(query, new String[]{String.valueOf(hiddenId)});
                    if(cursor2.getCount() == 0) {

                    }else{
                        if(cursor2.moveToFirst()) {
                            do {
                                String title = cursor2.getString(cursor2.getColumnIndex("ijudul"));
                                String image = cursor2.getString(cursor2.getColumnIndex("igambar"));
                                String genre = cursor2.getString(cursor2.getColumnIndex("igenre"));
                                popularTitles.add(title);
                                popularImages.add(image);
                                popularGenres.add(genre);
                                popularIds.add(hiddenId);

                            } while (cursor2.moveToNext());
                        }
                    }
                    cursor2.close();
                    mangaDb.close();
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        recommendationDb.close();

    }

    /**
     * Same lookup pattern for ikategori 'baru', appending to the new lists behind newRecycler.
     */
    public void loadNew() {
        mangaHelper = new MangaDbHelperIndonesia(getActivity());
        recommendationHelper = new RekomendasiDbHelper(getActivity());
        recommendationDb = recommendationHelper.getWritableDatabase();
        Cursor cursor;
        String buildQuery = "SELECT * FROM userRekomendasi where ikategori='baru'";
        cursor = recommendationDb.rawQuery(buildQuery, null);
        if(cursor.getCount() == 0){
            //because it is empty
        }else{
            if(cursor.moveToFirst()) {
                do {
                    String hiddenId= cursor.getString(cursor.getColumnIndex("ihidden"));
                    mangaDb = mangaHelper.getWritableDatabase();
                    Cursor cursor2;
                    String query = "SELECT ijudul,igambar,igenre FROM userMangaIndonesia where ihiddenkomik=?";
                    // A recommendation id missing from userMangaIndonesia returns zero rows here
                    // and is skipped without an entry.
                    cursor2 = mangaDb.rawQuery(query, new String[]{String.valueOf(hiddenId)});
                    if(cursor2.getCount() == 0) {

                    }else{
                        if(cursor2.moveToFirst()) {
                            do {
                                String title = cursor2.getString(cursor2.getColumnIndex("ijudul"));
                                String image = cursor2.getString(cursor2.getColumnIndex("igambar"));
                                String genre = cursor2.getString(cursor2.getColumnIndex("igenre"));
                                newTitles.add(title);
                                newImages.add(image);
                                newGenres.add(genre);
                                newIds.add(hiddenId);

                            } while (cursor2.moveToNext());
                        }
                    }
                    cursor2.close();
                    mangaDb.close();
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        recommendationDb.close();
    }


    /**
     * Same lookup pattern for ikategori 'rekom', appending to the rekom lists behind
     * rekomRecycler.
     */
    public void loadRekom(){
        mangaHelper = new MangaDbHelperIndonesia(getActivity());
        recommendationHelper = new RekomendasiDbHelper(getActivity());
        recommendationDb = recommendationHelper.getWritableDatabase();
        Cursor cursor;
        String buildQuery = "SELECT * FROM userRekomendasi where ikategori='rekom'";
        cursor = recommendationDb.rawQuery(buildQuery, null);
        if(cursor.getCount() == 0){
            //because it is empty
        }else{
            if(cursor.moveToFirst()) {
                do {
                    String hiddenId= cursor.getString(cursor.getColumnIndex("ihidden"));
                    mangaDb = mangaHelper.getWritableDatabase();
                    Cursor cursor2;
                    String query = "SELECT ijudul,igambar,igenre FROM userMangaIndonesia where ihiddenkomik=?";
                    // Several manga rows sharing one ihiddenkomik each become a separate rekom
                    // entry with the same id.
                    cursor2 = mangaDb.rawQuery(query, new String[]{String.valueOf(hiddenId)});
                    if(cursor2.getCount() == 0) {

                    }else{
                        if(cursor2.moveToFirst()) {
                            do {
                                String title = cursor2.getString(cursor2.getColumnIndex("ijudul"));
                                String image = cursor2.getString(cursor2.getColumnIndex("igambar"));
                                String genre = cursor2.getString(cursor2.getColumnIndex("igenre"));
                                rekomTitles.add(title);
                                rekomImages.add(image);
                                rekomGenres.add(genre);
                                rekomIds.add(hiddenId);

                            } while (cursor2.moveToNext());
                        }
                    }
                    cursor2.close();
                    mangaDb.close();
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        recommendationDb.close();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.main_rekomendasi, container, false);

        preloadHelper = new MangaDbHelperIndonesia(getActivity());

        // onCreateView runs again whenever the fragment's view is recreated, while this instance
        // and its lists survive. Because the load methods only append, skipping these clears would
        // show every item twice after the first recreation.
        hotTitles.clear();
        hotImages.clear();
        hotGenres.clear();
        hotIds.clear();
        rekomTitles.clear();
        rekomImages.clear();
        rekomGenres.clear();
        rekomIds.clear();
        newTitles.clear();
        newImages.clear();
        newGenres.clear();
        newIds.clear();
        isekaiTitles.clear();
        isekaiImages.clear();
        isekaiGenres.clear();
        isekaiIds.clear();
        popularTitles.clear();
        popularImages.clear();
        popularGenres.clear();
        popularIds.clear();



        // Each carousel is loaded before its adapter is created. Nothing later notifies the
        // adapters of changes, so their lists must already be complete when they are set.
        loadRekom();
        rekomRecycler = (RecyclerView) v.findViewById(R.id.recycler_view_rekom);
        // The carousel's own size does not depend on its items, which lets RecyclerView skip
        // relayout of the parent when items change.
        rekomRecycler.setHasFixedSize(true);
        // Horizontal and not reversed, so items scroll sideways in the order the load method
        // appended them.
        rekomLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rekomRecycler.setLayoutManager(rekomLayoutManager);
        // The adapter receives the four rekom lists in the title, image, genre, id order used by
        // every carousel here.
        rekomAdapter = new  MangaRecommendAdapter(getActivity(), rekomTitles, rekomImages, rekomGenres, rekomIds);
        rekomRecycler.setAdapter(rekomAdapter);

        // Each carousel uses separate lists, so the load order only decides which queries run
        // first.
        loadNew();
        newRecycler = (RecyclerView) v.findViewById(R.id.recycler_view_new);
        newRecycler.setHasFixedSize(true);
        newLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        newRecycler.setLayoutManager(newLayoutManager);
        newAdapter = new  MangaRecommendAdapter(getActivity(), newTitles, newImages, newGenres, newIds);
        newRecycler.setAdapter(newAdapter);

        loadPopular();
        // The id without a suffix belongs to the popular carousel.
        popularRecycler = (RecyclerView) v.findViewById(R.id.recycler_view);
        popularRecycler.setHasFixedSize(true);
        popularLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        popularRecycler.setLayoutManager(popularLayoutManager);
        popularAdapter = new  MangaRecommendAdapter(getActivity(), popularTitles, popularImages, popularGenres, popularIds);
        popularRecycler.setAdapter(popularAdapter);

        // Loads the isekai lists, which were emptied above, before wiring their carousel.
        loadIsekai();
        isekaiRecycler = (RecyclerView) v.findViewById(R.id.recycler_view_isekai);
        isekaiRecycler.setHasFixedSize(true);
        isekaiLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        isekaiRecycler.setLayoutManager(isekaiLayoutManager);
        isekaiAdapter = new  MangaRecommendAdapter(getActivity(), isekaiTitles, isekaiImages, isekaiGenres, isekaiIds);
        isekaiRecycler.setAdapter(isekaiAdapter);

        loadHot();
        // The "big" recycler is the one that shows the hot category.
        bigRecycler = (RecyclerView) v.findViewById(R.id.recycler_view_big);
        bigRecycler.setHasFixedSize(true);
        bigLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        bigRecycler.setLayoutManager(bigLayoutManager);
        // Hot items share the same adapter class as the other carousels, and differ only in the
        // data and the layout slot they fill.
        bigAdapter = new MangaRecommendAdapter(getActivity(), hotTitles, hotImages, hotGenres, hotIds);
        bigRecycler.setAdapter(bigAdapter);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshLists();
    }


}
