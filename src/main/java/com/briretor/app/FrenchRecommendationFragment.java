/*
 * Builds a screen of five horizontal carousels from two local SQLite databases: a recommendation
 * table lists comic keys by category, and a comic table supplies the title, image and genre for
 * each key. onCreateView clears the carousel lists, then handles each carousel in turn: it calls
 * one load method, then binds a RecyclerView with a horizontal LinearLayoutManager and a
 * FrenchRecommendationAdapter over that carousel's lists. Each load method joins the two tables in
 * Java. For every recommendation row it opens the comic database, queries by key and appends the
 * matches. All of this runs synchronously on the thread that calls onCreateView, before the view
 * is returned.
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
 * The item lists are instance fields, so they outlive a single onCreateView call on the same
 * fragment instance; onCreateView clears them before loading for that reason.
 */
public class FrenchRecommendationFragment extends Fragment {
    /**
     * Both handles are reassigned by every load method and closed before that method returns, so
     * they hold no open database between loads.
     */
    private SQLiteDatabase mangaDb, recommendationDb;
    private MangaFrenchDbHelper mangaHelper, unusedHelper;
    private RekomendasiFrenchDbHelper recommendationHelper;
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
     * Each carousel has a RecyclerView, a layout manager, an adapter and four parallel lists.
     * Title, image, genre and key at the same index describe one item, and every load method
     * appends to all four together, so their sizes always match.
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
     * Fills the isekai lists, which onCreateView binds to recycler_view_isekai, with comics whose
     * recommendation row has ikategori 'manhua_populer'. It only appends and never clears, so
     * calling it twice on the same lists gives each item twice.
     */
    public void loadManhuaPopular() {
        // New helpers are built on every call from getActivity(), so this needs the fragment to be
        // attached to an activity.
        mangaHelper = new MangaFrenchDbHelper(getActivity());
        recommendationHelper = new RekomendasiFrenchDbHelper(getActivity());
        recommendationDb  = recommendationHelper.getWritableDatabase();
        // The category is a literal inside the SQL, so rawQuery gets no bind arguments. With no
        // ORDER BY, items appear in whatever row order SQLite returns.
        String hasil = "SELECT * FROM userRekomendasiFrench where ikategori='manhua_populer'";
        Cursor cr2 = recommendationDb.rawQuery(hasil, null);
        // On an empty result the getCount() test skips the loop, but cr2 and the database are
        // still closed after the block.
        if ((cr2.getCount() != 0) && cr2.moveToFirst())
        {
            do {
                // If ihidden is null, String.valueOf below turns it into the four-character text
                // "null", and that text is what gets bound and stored.
                String hidden = cr2.getString(cr2.getColumnIndex("ihidden"));
                // The comic database is opened at the top of each outer pass and closed at its
                // end. Ten recommendation rows therefore mean ten open/close cycles.
                mangaDb = mangaHelper.getWritableDatabase();
                String mangaQuery = "SELECT ijudul,igambar,igenre FROM userMangaFrench where ihiddenkomik=?";
                // The key is passed as a bind argument for the ? placeholder, so its text never
                // becomes part of the SQL.
                Cursor cr = mangaDb.rawQuery(mangaQuery, new String[]{String.valueOf(hidden)});
                if ((cr.getCount() != 0) && cr.moveToFirst())
                {
                    // One key can match several comic rows. Each match adds one item and repeats
                    // the same key; for example, a key matching two rows adds two items with equal
                    // hidden values. A key with no match adds nothing.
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
                // The inner cursor is closed before its database, and both are closed before the
                // next key is read from cr2.
                cr.close();
                mangaDb.close();
            } while (cr2.moveToNext());
        }
        cr2.close();
        recommendationDb.close();
    }
    /**
     * Same two-step lookup for category 'manga_populer', appending to the big lists shown in
     * recycler_view_big.
     */
    public void loadMangaPopular() {
        mangaHelper = new MangaFrenchDbHelper(getActivity());
        recommendationHelper = new RekomendasiFrenchDbHelper(getActivity());
        recommendationDb  = recommendationHelper.getWritableDatabase();
        // Only the ihidden column of these rows is read, even though the SELECT asks for every
        // column.
        String hasil = "SELECT * FROM userRekomendasiFrench where ikategori='manga_populer'";
        Cursor cr2 = recommendationDb.rawQuery(hasil, null);
        if ((cr2.getCount() != 0) && cr2.moveToFirst())
        {
            do {
                String hidden = cr2.getString(cr2.getColumnIndex("ihidden"));
                // The comic database is reopened for each key here too, and closed again at the
                // end of the pass.
                mangaDb = mangaHelper.getWritableDatabase();
                String mangaQuery = "SELECT ijudul,igambar,igenre FROM userMangaFrench where ihiddenkomik=?";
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
     * Same lookup for 'manhwa_populer', appending to the manhwa lists that onCreateView binds to
     * R.id.recycler_view.
     */
    public void loadManhwaPopular() {
        mangaHelper = new MangaFrenchDbHelper(getActivity());
        recommendationHelper = new RekomendasiFrenchDbHelper(getActivity());
        recommendationDb  = recommendationHelper.getWritableDatabase();
        String hasil = "SELECT * FROM userRekomendasiFrench where ikategori='manhwa_populer'";
        Cursor cr2 = recommendationDb.rawQuery(hasil, null);
        if ((cr2.getCount() != 0) && cr2.moveToFirst())
        {
            do {
                String hidden = cr2.getString(cr2.getColumnIndex("ihidden"));
                mangaDb = mangaHelper.getWritableDatabase();
                String mangaQuery = "SELECT ijudul,igambar,igenre FROM userMangaFrench where ihiddenkomik=?";
                // Comic rows are matched on ihiddenkomik, the column that corresponds to ihidden
                // in the recommendation table.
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
     * Same lookup for 'manga_new', appending to the new lists behind recycler_view_new.
     */
    public void loadMangaNew() {
        mangaHelper = new MangaFrenchDbHelper(getActivity());
        recommendationHelper = new RekomendasiFrenchDbHelper(getActivity());
        recommendationDb  = recommendationHelper.getWritableDatabase();
        String hasil = "SELECT * FROM userRekomendasiFrench where ikategori='manga_new'";
        Cursor cr2 = recommendationDb.rawQuery(hasil, null);
        if ((cr2.getCount() != 0) && cr2.moveToFirst())
        {
            do {
                String hidden = cr2.getString(cr2.getColumnIndex("ihidden"));
                mangaDb = mangaHelper.getWritableDatabase();
                String mangaQuery = "SELECT ijudul,igambar,igenre FROM userMangaFrench where ihiddenkomik=?";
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
                        // The key stored with each item comes from the recommendation row, not
                        // from the comic row, so it equals the value that was bound in the query.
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
     * Same lookup for 'manga_rekomendasi', appending to the rekom lists behind
     * recycler_view_rekom. It is the first loader onCreateView calls.
     */
    public void loadMangaRekomendasi() {
        mangaHelper = new MangaFrenchDbHelper(getActivity());
        recommendationHelper = new RekomendasiFrenchDbHelper(getActivity());
        recommendationDb  = recommendationHelper.getWritableDatabase();
        String hasil = "SELECT * FROM userRekomendasiFrench where ikategori='manga_rekomendasi'";
        Cursor cr2 = recommendationDb.rawQuery(hasil, null);
        if ((cr2.getCount() != 0) && cr2.moveToFirst())
        {
            do {
                String hidden = cr2.getString(cr2.getColumnIndex("ihidden"));
                mangaDb = mangaHelper.getWritableDatabase();
                String mangaQuery = "SELECT ijudul,igambar,igenre FROM userMangaFrench where ihiddenkomik=?";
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
        // Closing happens whether or not any rows matched, because it sits outside the if.
        cr2.close();
        recommendationDb.close();
    }
    /**
     * Runs once per fragment instance, before any view exists, so nothing here touches the lists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts this fragment into the host activity's options-menu callbacks.
        setHasOptionsMenu(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.main_rekomendasi, container, false);
        unusedHelper = new MangaFrenchDbHelper(getActivity());
        // Every group is emptied before any loader runs. A fragment whose view is destroyed and
        // recreated keeps these fields, and without this each recreation would append a second
        // copy of every item.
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


        // Each carousel's lists are filled before its adapter is created, so the adapter starts
        // with the complete data and no change notification is needed.
        loadMangaRekomendasi();
        rekomRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_rekom);
        // setHasFixedSize(true) tells RecyclerView that adapter changes do not alter its own size,
        // letting it skip re-measuring itself.
        rekomRecyclerView.setHasFixedSize(true);
        // Horizontal and not reversed: items run left to right in the order they were appended.
        rekomLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rekomRecyclerView.setLayoutManager(rekomLayoutManager);
        // The adapter receives the same list objects this fragment holds, in the order title,
        // image, genre, key.
        rekomAdapter = new FrenchRecommendationAdapter(getActivity(), rekomTitles, rekomImages, rekomGenres, rekomHidden);
        rekomRecyclerView.setAdapter(rekomAdapter);
        loadMangaNew();

        newRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_new);
        newRecyclerView.setHasFixedSize(true);
        newLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        newRecyclerView.setLayoutManager(newLayoutManager);
        newAdapter = new FrenchRecommendationAdapter(getActivity(), newTitles, newImages, newGenres, newHidden);
        newRecyclerView.setAdapter(newAdapter);
        // This loader's results go to the carousel whose layout id has no suffix.
        loadManhwaPopular();

        manhwaRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        manhwaRecyclerView.setHasFixedSize(true);
        manhwaLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        manhwaRecyclerView.setLayoutManager(manhwaLayoutManager);
        manhwaAdapter = new FrenchRecommendationAdapter(getActivity(), manhwaTitles, manhwaImages, manhwaGenres, manhwaHidden);
        manhwaRecyclerView.setAdapter(manhwaAdapter);
        // The manhua query feeds the isekai lists, so this data appears in recycler_view_isekai.
        loadManhuaPopular();


        isekaiRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_isekai);
        isekaiRecyclerView.setHasFixedSize(true);
        isekaiLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        isekaiRecyclerView.setLayoutManager(isekaiLayoutManager);
        isekaiAdapter = new FrenchRecommendationAdapter(getActivity(), isekaiTitles, isekaiImages, isekaiGenres, isekaiHidden);
        isekaiRecyclerView.setAdapter(isekaiAdapter);
        // The manga_populer query feeds the big lists for recycler_view_big, which is the last
        // carousel set up.
        loadMangaPopular();


        bigRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_big);
        bigRecyclerView.setHasFixedSize(true);
        bigLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        bigRecyclerView.setLayoutManager(bigLayoutManager);
        bigAdapter = new FrenchRecommendationAdapter(getActivity(), bigTitles, bigImages, bigGenres, bigHidden);
        bigRecyclerView.setAdapter(bigAdapter);


        // By this point every query has finished and every cursor and database opened by the
        // loaders is closed.
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }

}
