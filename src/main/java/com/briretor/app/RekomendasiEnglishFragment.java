/*
 * Shows five horizontal rows of English comics, each built by joining a category in the English
 * recommendation table to the English comic table. Each load method turns one category into four
 * parallel field lists: title, image, genre and id. It opens the recommendation database once and
 * the comic database once per recommended id. onCreateView first empties those lists, then
 * alternates loading a row and wiring its RecyclerView to a RekomendasiAdapter2 over the freshly
 * filled lists. Database handles are closed by the end of each load.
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
 * Lists and views are fields, so they persist across view recreation for one fragment instance and
 * are shared by the load methods and onCreateView.
 */
public class RekomendasiEnglishFragment extends Fragment {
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
     * Reassigned by each load method; the database handle it produces goes into mangaDb.
     */
    private MangaEnglishDbHelper mangaHelper;
    /**
     * Opened and closed once per recommendation row inside a load, so after any load returns this
     * field points at a closed database.
     */
    private SQLiteDatabase mangaDb;
    /**
     * Rebuilt by each load; recommendationDb is opened at the start of a load and closed at its
     * end.
     */
    private RekomendasiEnglishDbHelper recommendationHelper;
    private SQLiteDatabase recommendationDb;

    /**
     * Each row gets its own horizontal LinearLayoutManager, since one layout manager cannot be
     * attached to two RecyclerViews.
     */
    RecyclerView.LayoutManager bigLayoutManager, newLayoutManager, rekomLayoutManager, manhwaLayoutManager, isekaiLayoutManager;
    RecyclerView bigRecycler = null;
    RecyclerView.Adapter bigAdapter = null;
    RecyclerView newRecycler = null;
    RecyclerView.Adapter newAdapter = null;
    /**
     * Parallel lists: position i in titles, images, genres and hidden ids belongs to one comic,
     * and every load adds to all four at once so their sizes match.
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
     * Shows the manhua lists below, which come from the manhua_populer category.
     */
    RecyclerView isekaiRecycler = null;
    RecyclerView.Adapter isekaiAdapter = null;
    ArrayList<String> manhuaTitles = new ArrayList<>();
    ArrayList<String> manhuaImages = new ArrayList<>();
    ArrayList<String> manhuaGenres = new ArrayList<>();
    ArrayList<String> manhuaHiddenIds = new ArrayList<>();
    /**
     * The manga lists back bigRecycler and come from the manga_populer category.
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

    private MangaEnglishDbHelper previewMangaHelper;

    /**
     * Appends the manhua_populer comics to the manhua lists. Each recommendation row's ihidden
     * selects comic rows by ihiddenkomik, and each match adds one entry whose hidden id is that
     * recommendation's id. Example: three recommended ids matching 1, 0 and 1 comic rows produce
     * two entries. Nothing is removed first, so calling this twice without clearing doubles the
     * lists.
     */
    public void loadManhuaPopular(){
        // getActivity() is the context for both helpers and is only available while the fragment
        // is attached to an activity.
        mangaHelper = new MangaEnglishDbHelper(getActivity());
        recommendationHelper = new RekomendasiEnglishDbHelper(getActivity());
        // getWritableDatabase may create or upgrade the database through the helper before
        // returning it.
        recommendationDb = recommendationHelper.getWritableDatabase();
        // Only this literal category differs between the five load methods; the comic id is bound
        // separately in the inner query.
        Cursor c_rekomendasi = recommendationDb.rawQuery("SELECT * FROM userRekomendasiEnglish where ikategori='manhua_populer'",null);
        // When the category has no rows nothing is appended, and the cursor is still closed
        // afterwards.
        if (c_rekomendasi.getCount() != 0){
            if(c_rekomendasi.moveToFirst()){
                do{
                    // ihidden links a recommendation row to the comic table's ihiddenkomik column.
                    String hiddenId = c_rekomendasi.getString(c_rekomendasi.getColumnIndex("ihidden"));
                    // Reopened on every outer iteration because it is closed at the end of the
                    // previous one.
                    mangaDb = mangaHelper.getWritableDatabase();
                    // A null ihidden becomes the text null through String.valueOf(Object) and is
                    // matched as that text.
                    Cursor c_manga = mangaDb.rawQuery("SELECT ijudul,igambar,igenre FROM userMangaEnglish where ihiddenkomik=?",new String[]{String.valueOf(hiddenId)});
                    if (c_manga.getCount() != 0){
                        if(c_manga.moveToFirst()){
                            do{
                                String komikJudul = c_manga.getString(c_manga.getColumnIndex("ijudul"));
                                String komikGambar = c_manga.getString(c_manga.getColumnIndex("igambar"));
                                String komikGenre = c_manga.getString(c_manga.getColumnIndex("igenre"));
                                // The four appends happen together, so the lists never drift out
                                // of step.
                                manhuaTitles.add(komikJudul);
                                manhuaImages.add(komikGambar);
                                manhuaGenres.add(komikGenre);
                                manhuaHiddenIds.add(hiddenId);
                            }while (c_manga.moveToNext());
                        }
                    }
                    // The comic cursor and database are closed before moving to the next
                    // recommendation row.
                    c_manga.close();
                    mangaDb.close();
                }while (c_rekomendasi.moveToNext());
            }
        }
        // Closed last, after the outer loop has finished using the recommendation cursor.
        c_rekomendasi.close();
        recommendationDb.close();
    }

    /**
     * Same join as loadManhuaPopular for category manga_populer, filling the manga lists used by
     * bigRecycler.
     */
    public void loadMangaPopular(){
        mangaHelper = new MangaEnglishDbHelper(getActivity());
        recommendationHelper = new RekomendasiEnglishDbHelper(getActivity());
        recommendationDb = recommendationHelper.getWritableDatabase();
        Cursor c_rekomendasi = recommendationDb.rawQuery("SELECT * FROM userRekomendasiEnglish where ikategori='manga_populer'",null);
        if (c_rekomendasi.getCount() != 0){
            if(c_rekomendasi.moveToFirst()){
                do{
                    String hiddenId = c_rekomendasi.getString(c_rekomendasi.getColumnIndex("ihidden"));
                    mangaDb = mangaHelper.getWritableDatabase();
                    Cursor c_manga = mangaDb.rawQuery("SELECT ijudul,igambar,igenre FROM userMangaEnglish where ihiddenkomik=?",new String[]{String.valueOf(hiddenId)});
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
     * Same join for category manhwa_populer, filling the manhwa lists.
     */
    public void loadManhwaPopular(){
        mangaHelper = new MangaEnglishDbHelper(getActivity());
        recommendationHelper = new RekomendasiEnglishDbHelper(getActivity());
        recommendationDb = recommendationHelper.getWritableDatabase();
        Cursor c_rekomendasi = recommendationDb.rawQuery("SELECT * FROM userRekomendasiEnglish where ikategori='manhwa_populer'",null);
        if (c_rekomendasi.getCount() != 0){
            if(c_rekomendasi.moveToFirst()){
                do{
                    String hiddenId = c_rekomendasi.getString(c_rekomendasi.getColumnIndex("ihidden"));
                    mangaDb = mangaHelper.getWritableDatabase();
                    Cursor c_manga = mangaDb.rawQuery("SELECT ijudul,igambar,igenre FROM userMangaEnglish where ihiddenkomik=?",new String[]{String.valueOf(hiddenId)});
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
     * Same join for category manga_new, filling the new lists.
     */
    public void loadMangaNew(){
        mangaHelper = new MangaEnglishDbHelper(getActivity());
        recommendationHelper = new RekomendasiEnglishDbHelper(getActivity());
        recommendationDb = recommendationHelper.getWritableDatabase();
        Cursor c_rekomendasi = recommendationDb.rawQuery("SELECT * FROM userRekomendasiEnglish where ikategori='manga_new'",null);
        if (c_rekomendasi.getCount() != 0){
            if(c_rekomendasi.moveToFirst()){
                do{
                    String hiddenId = c_rekomendasi.getString(c_rekomendasi.getColumnIndex("ihidden"));
                    mangaDb = mangaHelper.getWritableDatabase();
                    Cursor c_manga = mangaDb.rawQuery("SELECT ijudul,igambar,igenre FROM userMangaEnglish where ihiddenkomik=?",new String[]{String.valueOf(hiddenId)});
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
     * Same join for category manga_rekomendasi, filling the rekom lists.
     */
    public void loadMangaRekomendasi(){
        mangaHelper = new MangaEnglishDbHelper(getActivity());
        recommendationHelper = new RekomendasiEnglishDbHelper(getActivity());
        recommendationDb = recommendationHelper.getWritableDatabase();
        Cursor c_rekomendasi = recommendationDb.rawQuery("SELECT * FROM userRekomendasiEnglish where ikategori='manga_rekomendasi'",null);
        if (c_rekomendasi.getCount() != 0){
            if(c_rekomendasi.moveToFirst()){
                do{
                    String hiddenId = c_rekomendasi.getString(c_rekomendasi.getColumnIndex("ihidden"));
                    mangaDb = mangaHelper.getWritableDatabase();
                    Cursor c_manga = mangaDb.rawQuery("SELECT ijudul,igambar,igenre FROM userMangaEnglish where ihiddenkomik=?",new String[]{String.valueOf(hiddenId)});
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
        // Opts this fragment into the host activity's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager adds the returned view to
        // container.
        View rootView = inflater.inflate(R.layout.main_rekomendasi_english_2, container, false);
        previewMangaHelper = new MangaEnglishDbHelper(getActivity());

        // Cleared because the lists outlive the previous view and each load appends; skipping this
        // would repeat every entry on the next onCreateView.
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

        // Pattern for each row: load its lists, look up its RecyclerView, attach a layout manager,
        // then create the adapter over the loaded lists.
        loadMangaRekomendasi();
        rekomRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view_rekom);
        // setHasFixedSize(true) tells RecyclerView its own size does not depend on adapter
        // contents, avoiding re-measurement on changes.
        rekomRecycler.setHasFixedSize(true);
        rekomLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        rekomRecycler.setLayoutManager(rekomLayoutManager);
        // The adapter is constructed with the same list objects that were cleared and filled
        // above.
        rekomAdapter = new RekomendasiAdapter2(getActivity(), rekomTitles, rekomImages, rekomGenres, rekomHiddenIds);
        rekomRecycler.setAdapter(rekomAdapter);

        loadMangaNew();
        newRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view_new);
        newRecycler.setHasFixedSize(true);
        newLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        newRecycler.setLayoutManager(newLayoutManager);
        newAdapter = new RekomendasiAdapter2(getActivity(), newTitles, newImages, newGenres, newHiddenIds);
        newRecycler.setAdapter(newAdapter);

        loadManhwaPopular();
        // R.id.recycler_view is the manhwa row.
        manhwaRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        manhwaRecycler.setHasFixedSize(true);
        manhwaLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        manhwaRecycler.setLayoutManager(manhwaLayoutManager);
        manhwaAdapter = new RekomendasiAdapter2(getActivity(), manhwaTitles, manhwaImages, manhwaGenres, manhwaHiddenIds);
        manhwaRecycler.setAdapter(manhwaAdapter);

        loadManhuaPopular();
        // The isekai RecyclerView displays the manhua lists.
        isekaiRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view_isekai);
        isekaiRecycler.setHasFixedSize(true);
        isekaiLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        isekaiRecycler.setLayoutManager(isekaiLayoutManager);
        isekaiAdapter = new RekomendasiAdapter2(getActivity(), manhuaTitles, manhuaImages, manhuaGenres, manhuaHiddenIds);
        isekaiRecycler.setAdapter(isekaiAdapter);

        loadMangaPopular();
        // bigRecycler displays the manga_populer lists, the last row loaded.
        bigRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view_big);
        bigRecycler.setHasFixedSize(true);
        bigLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        bigRecycler.setLayoutManager(bigLayoutManager);
        bigAdapter = new RekomendasiAdapter2(getActivity(), mangaTitles, mangaImages, mangaGenres, mangaHiddenIds);
        bigRecycler.setAdapter(bigAdapter);

        // All five rows have adapters at this point; no later method in this class reloads them.
        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
        // refresh has an empty body, so the rows are not reloaded on resume.
        refresh();
    }

    private void refresh(){}

}
