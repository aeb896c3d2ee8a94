/*
 * Builds a screen of five horizontal comic rows from two local SQLite databases. For each row, a
 * load method reads the ids filed under one category in the recommendation table. It looks each id
 * up in the comic table and appends title, image, genre and id to four parallel lists held in
 * fields. onCreateView clears those lists, runs each load, then hands the filled lists to a
 * KomikcastRecommendAdapter on that row's RecyclerView, so each load must finish before its
 * adapter is built. Each load opens and closes its own database handles.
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
 * State lives in fields rather than in the view, so the lists outlive a destroyed view and are
 * reused when onCreateView runs again for the same fragment instance.
 */
public class RekomendasiBacakomikFragment extends Fragment {
    private SearchView searchView = null;

    private ArrayList<String> spareList1 = new ArrayList<>();
    private ArrayList<String> spareList2 = new ArrayList<>();
    private ArrayList<String> spareList3 = new ArrayList<>();
    private ArrayList<String> spareList4 = new ArrayList<>();
    private ArrayList<String> spareList5 = new ArrayList<>();
    private ArrayList<String> spareList6 = new ArrayList<>();
    private ArrayList<String> spareList7 = new ArrayList<>();
    private ArrayList<String> spareList8 = new ArrayList<>();
    private ArrayList<String> spareList9 = new ArrayList<>();
    private ArrayList<String> spareList10 = new ArrayList<>();
    private ArrayList<String> spareList11 = new ArrayList<>();
    private ArrayList<String> spareList12 = new ArrayList<>();

    /**
     * Recreated by every load method from the current activity; the database it opens is stored in
     * mangaDb.
     */
    private MangaBacakomikcoDbHelper mangaHelper;
    /**
     * Reopened for each recommendation row and closed right after it, so outside a load this
     * refers to a closed database and must not be queried.
     */
    private SQLiteDatabase mangaDb;
    /**
     * Rebuilt by each load; recommendationDb below is opened once per load and closed at its end,
     * so between loads it also refers to a closed database.
     */
    private RekomendasiBacakomikcoDbHelper recommendationHelper;
    private SQLiteDatabase recommendationDb;

    /**
     * One horizontal LinearLayoutManager per row, each created in onCreateView; a RecyclerView
     * cannot share its layout manager with another RecyclerView.
     */
    RecyclerView.LayoutManager bigLayoutManager, newLayoutManager, rekomLayoutManager, manhwaLayoutManager, isekaiLayoutManager;
    RecyclerView bigRecycler = null;
    RecyclerView.Adapter bigAdapter = null;
    RecyclerView newRecycler = null;
    RecyclerView.Adapter newAdapter = null;
    /**
     * The four lists of a row are parallel: index i of titles, images, genres and hidden ids
     * describes one comic, and the loads keep them equal in length by adding to all four together.
     */
    ArrayList<String> newTitles = new ArrayList<>();
    ArrayList<String> newImages = new ArrayList<>();
    ArrayList<String> newGenres = new ArrayList<>();
    ArrayList<String> newHiddenIds = new ArrayList<>();
    RecyclerView rekomRecycler = null;
    RecyclerView.Adapter rekomAdapter = null;
    ArrayList<String> rekomTitles = new ArrayList<>();
    ArrayList<String> rekomImages = new ArrayList<>();
    ArrayList<String> rekomGenres = new ArrayList<>();
    ArrayList<String> rekomHiddenIds = new ArrayList<>();
    RecyclerView manhwaRecycler = null;
    RecyclerView.Adapter manhwaAdapter = null;
    ArrayList<String> manhwaTitles = new ArrayList<>();
    ArrayList<String> manhwaImages = new ArrayList<>();
    ArrayList<String> manhwaGenres = new ArrayList<>();
    ArrayList<String> manhwaHiddenIds = new ArrayList<>();
    /**
     * This RecyclerView displays the manhua lists that follow, which are filled from the
     * manhua_populer category.
     */
    RecyclerView isekaiRecycler = null;
    RecyclerView.Adapter isekaiAdapter = null;
    ArrayList<String> manhuaTitles = new ArrayList<>();
    ArrayList<String> manhuaImages = new ArrayList<>();
    ArrayList<String> manhuaGenres = new ArrayList<>();
    ArrayList<String> manhuaHiddenIds = new ArrayList<>();
    /**
     * The manga lists feed bigRecycler and are filled from the manga_populer category.
     */
    ArrayList<String> mangaTitles = new ArrayList<>();
    ArrayList<String> mangaImages = new ArrayList<>();
    ArrayList<String> mangaGenres = new ArrayList<>();
    ArrayList<String> mangaHiddenIds = new ArrayList<>();
    ArrayList<String> spareList13 = new ArrayList<>();
    ArrayList<String> spareList14 = new ArrayList<>();
    ArrayList<String> spareList15 = new ArrayList<>();
    ArrayList<String> spareList16 = new ArrayList<>();
    ArrayList<String> spareList17 = new ArrayList<>();
    ArrayList<String> spareList18 = new ArrayList<>();
    ArrayList<String> spareList19 = new ArrayList<>();
    ArrayList<String> spareList20 = new ArrayList<>();

    private MangaBacakomikcoDbHelper previewMangaHelper;

    /**
     * Fills the manhua lists from category manhua_populer. For each recommendation row it reads
     * ihidden, then queries the comic table for rows whose ihiddenkomik equals that value. It
     * appends one entry per matching comic row, so an id with no match adds nothing and an id
     * matching two rows adds two entries. Example: ids A and B, where A has two comic rows and B
     * none, give lists of size 2 with hidden ids [A, A]. Results are appended, never replaced, so
     * the caller clears the lists first.
     */
    public void loadManhuaPopular(){
        // getActivity() supplies the context for both helpers; it is only non-null while the
        // fragment is attached, which holds during onCreateView.
        mangaHelper = new MangaBacakomikcoDbHelper(getActivity());
        recommendationHelper = new RekomendasiBacakomikcoDbHelper(getActivity());
        // getWritableDatabase opens the database, letting the helper create or upgrade it first if
        // needed.
        recommendationDb = recommendationHelper.getWritableDatabase();
        // The category is a literal in the SQL text; only the comic id in the inner query is
        // passed as a bound argument.
        Cursor c_rekomendasi = recommendationDb.rawQuery("SELECT * FROM userRekomendasiBacakomikco where ikategori='manhua_populer'",null);
        // A category with no rows skips the loop entirely and leaves the lists unchanged; the
        // cursor is still closed below.
        if (c_rekomendasi.getCount() != 0){
            if(c_rekomendasi.moveToFirst()){
                do{
                    // Each recommendation row contributes its ihidden value as the key into the
                    // comic table.
                    String hiddenId = c_rekomendasi.getString(c_rekomendasi.getColumnIndex("ihidden"));
                    // The comic database is opened once per recommendation row, not once per load,
                    // and closed again at the end of each iteration.
                    mangaDb = mangaHelper.getWritableDatabase();
                    // With a String argument, String.valueOf resolves to the Object overload, so a
                    // null ihidden is bound as the text null and matched literally.
                    Cursor c_manga = mangaDb.rawQuery("SELECT ijudul,igambar,igenre FROM userMangaBacakomikco where ihiddenkomik=?",new String[]{String.valueOf(hiddenId)});
                    if (c_manga.getCount() != 0){
                        if(c_manga.moveToFirst()){
                            do{
                                String komikJudul = c_manga.getString(c_manga.getColumnIndex("ijudul"));
                                String komikGambar = c_manga.getString(c_manga.getColumnIndex("igambar"));
                                String komikGenre = c_manga.getString(c_manga.getColumnIndex("igenre"));
                                // All four lists grow in the same iteration, which keeps their
                                // indexes aligned for the adapter.
                                manhuaTitles.add(komikJudul);
                                manhuaImages.add(komikGambar);
                                manhuaGenres.add(komikGenre);
                                manhuaHiddenIds.add(hiddenId);
                            }while (c_manga.moveToNext());
                        }
                    }
                    // Closing here, before the outer cursor advances, means at most one comic
                    // cursor is open at a time.
                    c_manga.close();
                    mangaDb.close();
                }while (c_rekomendasi.moveToNext());
            }
        }
        // The recommendation cursor is closed only after every comic lookup for it has finished,
        // and before its database is closed.
        c_rekomendasi.close();
        recommendationDb.close();
    }

    /**
     * Same lookup as loadManhuaPopular but for category manga_populer, appending to the manga
     * lists that bigRecycler shows.
     */
    public void loadMangaPopular(){
        mangaHelper = new MangaBacakomikcoDbHelper(getActivity());
        recommendationHelper = new RekomendasiBacakomikcoDbHelper(getActivity());
        recommendationDb = recommendationHelper.getWritableDatabase();
        Cursor c_rekomendasi = recommendationDb.rawQuery("SELECT * FROM userRekomendasiBacakomikco where ikategori='manga_populer'",null);
        if (c_rekomendasi.getCount() != 0){
            if(c_rekomendasi.moveToFirst()){
                do{
                    String hiddenId = c_rekomendasi.getString(c_rekomendasi.getColumnIndex("ihidden"));
                    mangaDb = mangaHelper.getWritableDatabase();
                    Cursor c_manga = mangaDb.rawQuery("SELECT ijudul,igambar,igenre FROM userMangaBacakomikco where ihiddenkomik=?",new String[]{String.valueOf(hiddenId)});
                    if (c_manga.getCount() != 0){
                        if(c_manga.moveToFirst()){
                            do{
                                String komikJudul = c_manga.getString(c_manga.getColumnIndex("ijudul"));
                                String komikGambar = c_manga.getString(c_manga.getColumnIndex("igambar"));
                                String komikGenre = c_manga.getString(c_manga.getColumnIndex("igenre"));
                                mangaTitles.add(komikJudul);
                                mangaImages.add(komikGambar);
                                mangaGenres.add(komikGenre);
                                mangaHiddenIds.add(hiddenId);
                            }while (c_manga.moveToNext());
                        }
                    }
                    c_manga.close();
                    mangaDb.close();
                }while (c_rekomendasi.moveToNext());
            }
        }
        c_rekomendasi.close();
        recommendationDb.close();
    }

    /**
     * Same two-step lookup for category manhwa_populer, appending to the manhwa lists.
     */
    public void loadManhwaPopular(){
        mangaHelper = new MangaBacakomikcoDbHelper(getActivity());
        recommendationHelper = new RekomendasiBacakomikcoDbHelper(getActivity());
        recommendationDb = recommendationHelper.getWritableDatabase();
        Cursor c_rekomendasi = recommendationDb.rawQuery("SELECT * FROM userRekomendasiBacakomikco where ikategori='manhwa_populer'",null);
        if (c_rekomendasi.getCount() != 0){
            if(c_rekomendasi.moveToFirst()){
                do{
                    String hiddenId = c_rekomendasi.getString(c_rekomendasi.getColumnIndex("ihidden"));
                    mangaDb = mangaHelper.getWritableDatabase();
                    Cursor c_manga = mangaDb.rawQuery("SELECT ijudul,igambar,igenre FROM userMangaBacakomikco where ihiddenkomik=?",new String[]{String.valueOf(hiddenId)});
                    if (c_manga.getCount() != 0){
                        if(c_manga.moveToFirst()){
                            do{
                                String komikJudul = c_manga.getString(c_manga.getColumnIndex("ijudul"));
                                String komikGambar = c_manga.getString(c_manga.getColumnIndex("igambar"));
                                String komikGenre = c_manga.getString(c_manga.getColumnIndex("igenre"));
                                manhwaTitles.add(komikJudul);
                                manhwaImages.add(komikGambar);
                                manhwaGenres.add(komikGenre);
                                manhwaHiddenIds.add(hiddenId);
                            }while (c_manga.moveToNext());
                        }
                    }
                    c_manga.close();
                    mangaDb.close();
                }while (c_rekomendasi.moveToNext());
            }
        }
        c_rekomendasi.close();
        recommendationDb.close();
    }

    /**
     * Same two-step lookup for category manga_new, appending to the new lists.
     */
    public void loadMangaNew(){
        mangaHelper = new MangaBacakomikcoDbHelper(getActivity());
        recommendationHelper = new RekomendasiBacakomikcoDbHelper(getActivity());
        recommendationDb = recommendationHelper.getWritableDatabase();
        Cursor c_rekomendasi = recommendationDb.rawQuery("SELECT * FROM userRekomendasiBacakomikco where ikategori='manga_new'",null);
        if (c_rekomendasi.getCount() != 0){
            if(c_rekomendasi.moveToFirst()){
                do{
                    String hiddenId = c_rekomendasi.getString(c_rekomendasi.getColumnIndex("ihidden"));
                    mangaDb = mangaHelper.getWritableDatabase();
                    Cursor c_manga = mangaDb.rawQuery("SELECT ijudul,igambar,igenre FROM userMangaBacakomikco where ihiddenkomik=?",new String[]{String.valueOf(hiddenId)});
                    if (c_manga.getCount() != 0){
                        if(c_manga.moveToFirst()){
                            do{
                                String komikJudul = c_manga.getString(c_manga.getColumnIndex("ijudul"));
                                String komikGambar = c_manga.getString(c_manga.getColumnIndex("igambar"));
                                String komikGenre = c_manga.getString(c_manga.getColumnIndex("igenre"));
                                newTitles.add(komikJudul);
                                newImages.add(komikGambar);
                                newGenres.add(komikGenre);
                                newHiddenIds.add(hiddenId);
                            }while (c_manga.moveToNext());
                        }
                    }
                    c_manga.close();
                    mangaDb.close();
                }while (c_rekomendasi.moveToNext());
            }
        }
        c_rekomendasi.close();
        recommendationDb.close();
    }

    /**
     * Same two-step lookup for category manga_rekomendasi, appending to the rekom lists.
     */
    public void loadMangaRekomendasi(){
        mangaHelper = new MangaBacakomikcoDbHelper(getActivity());
        recommendationHelper = new RekomendasiBacakomikcoDbHelper(getActivity());
        recommendationDb = recommendationHelper.getWritableDatabase();
        Cursor c_rekomendasi = recommendationDb.rawQuery("SELECT * FROM userRekomendasiBacakomikco where ikategori='manga_rekomendasi'",null);
        if (c_rekomendasi.getCount() != 0){
            if(c_rekomendasi.moveToFirst()){
                do{
                    String hiddenId = c_rekomendasi.getString(c_rekomendasi.getColumnIndex("ihidden"));
                    mangaDb = mangaHelper.getWritableDatabase();
                    Cursor c_manga = mangaDb.rawQuery("SELECT ijudul,igambar,igenre FROM userMangaBacakomikco where ihiddenkomik=?",new String[]{String.valueOf(hiddenId)});
                    if (c_manga.getCount() != 0){
                        if(c_manga.moveToFirst()){
                            do{
                                String komikJudul = c_manga.getString(c_manga.getColumnIndex("ijudul"));
                                String komikGambar = c_manga.getString(c_manga.getColumnIndex("igambar"));
                                String komikGenre = c_manga.getString(c_manga.getColumnIndex("igenre"));
                                rekomTitles.add(komikJudul);
                                rekomImages.add(komikGambar);
                                rekomGenres.add(komikGenre);
                                rekomHiddenIds.add(hiddenId);
                            }while (c_manga.moveToNext());
                        }
                    }
                    c_manga.close();
                    mangaDb.close();
                }while (c_rekomendasi.moveToNext());
            }
        }
        c_rekomendasi.close();
        recommendationDb.close();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment to contribute items to the host activity's options menu.
        setHasOptionsMenu(true);
    }

    /**
     * All five loads run synchronously inside this method before the view is returned. View
     * creation therefore waits for one recommendation query per row plus one comic query per
     * recommendation row.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment manager attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.main_rekomendasi, container, false);
        previewMangaHelper = new MangaBacakomikcoDbHelper(getActivity());

        // The lists survive view recreation and the loads only append, so without these clears a
        // second onCreateView would show each entry twice.
        mangaTitles.clear();
        mangaImages.clear();
        mangaGenres.clear();
        mangaHiddenIds.clear();
        rekomTitles.clear();
        rekomImages.clear();
        rekomGenres.clear();
        rekomHiddenIds.clear();
        newTitles.clear();
        newImages.clear();
        newGenres.clear();
        newHiddenIds.clear();
        manhuaTitles.clear();
        manhuaImages.clear();
        manhuaGenres.clear();
        manhuaHiddenIds.clear();
        manhwaTitles.clear();
        manhwaImages.clear();
        manhwaGenres.clear();
        manhwaHiddenIds.clear();

        // Each row follows the same order: fill the lists, find the RecyclerView, attach a layout
        // manager, then build the adapter over the already-filled lists.
        loadMangaRekomendasi();
        rekomRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view_rekom);
        // Fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        rekomRecycler.setHasFixedSize(true);
        rekomLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        rekomRecycler.setLayoutManager(rekomLayoutManager);
        // The adapter is given the same list objects held in these fields, which were cleared and
        // filled just above.
        rekomAdapter = new KomikcastRecommendAdapter(getActivity(), rekomTitles, rekomImages, rekomGenres, rekomHiddenIds);
        rekomRecycler.setAdapter(rekomAdapter);

        loadMangaNew();
        newRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view_new);
        newRecycler.setHasFixedSize(true);
        newLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        newRecycler.setLayoutManager(newLayoutManager);
        newAdapter = new KomikcastRecommendAdapter(getActivity(), newTitles, newImages, newGenres, newHiddenIds);
        newRecycler.setAdapter(newAdapter);

        loadManhwaPopular();
        // R.id.recycler_view holds the manhwa row.
        manhwaRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        manhwaRecycler.setHasFixedSize(true);
        manhwaLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        manhwaRecycler.setLayoutManager(manhwaLayoutManager);
        manhwaAdapter = new KomikcastRecommendAdapter(getActivity(), manhwaTitles, manhwaImages, manhwaGenres, manhwaHiddenIds);
        manhwaRecycler.setAdapter(manhwaAdapter);

        loadManhuaPopular();
        // The isekai RecyclerView is bound to the manhua lists.
        isekaiRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view_isekai);
        isekaiRecycler.setHasFixedSize(true);
        isekaiLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        isekaiRecycler.setLayoutManager(isekaiLayoutManager);
        isekaiAdapter = new KomikcastRecommendAdapter(getActivity(), manhuaTitles, manhuaImages, manhuaGenres, manhuaHiddenIds);
        isekaiRecycler.setAdapter(isekaiAdapter);

        loadMangaPopular();
        // bigRecycler is bound to the manga_populer lists, which are loaded last.
        bigRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view_big);
        bigRecycler.setHasFixedSize(true);
        bigLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        bigRecycler.setLayoutManager(bigLayoutManager);
        bigAdapter = new KomikcastRecommendAdapter(getActivity(), mangaTitles, mangaImages, mangaGenres, mangaHiddenIds);
        bigRecycler.setAdapter(bigAdapter);

        // All five adapters are set by this point; nothing later in this class reloads their
        // lists.
        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
        // refresh has an empty body, so resuming leaves every row as onCreateView loaded it.
        refresh();
    }

    private void refresh(){}

}
