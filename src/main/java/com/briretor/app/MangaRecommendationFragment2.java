/*
 * Builds a screen of five horizontal rows of manga from two SQLite databases. A recommendation
 * table lists hidden keys by category, and each key is looked up in the manga table to get its
 * title, image and genre. onCreateView clears every row's lists and then, one row at a time, calls
 * that row's load method. It then attaches a horizontal RecyclerView and a RekomendasiCountAdapter
 * built over the same four parallel lists. All five load methods work the same way, and each one
 * opens and closes its own database handles through the shared helper fields.
 */
package com.briretor.app;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class MangaRecommendationFragment2 extends Fragment {

    /**
     * These helper and handle fields are reassigned by every load method, which creates fresh
     * helpers on each call. Each load closes both handles before returning, so between calls the
     * handle fields point at closed databases and must not be reused without reopening.
     */
    private MangaSpanyolDbHelper mangaHelper;
    private SQLiteDatabase mangaDb;
    private RecommendationSpanishDbHelper rekomendasiHelper;
    private SQLiteDatabase rekomendasiDb;

    private SearchView searchView = null;

    private void resetState() {
    }

    private ArrayList<String> spareList1 = new ArrayList<>();
    private ArrayList<String> spareList2 = new ArrayList<>();
    private ArrayList<String> spareList3 = new ArrayList<>();
    private ArrayList<String> spareList4 = new ArrayList<>();

    // manhua_populer entries fill the isekai row
    public void loadManhuaPopular() {
        // New helpers are built on each call. getActivity() must be non-null here, which holds
        // while the fragment is attached, as it is during onCreateView.
        mangaHelper = new MangaSpanyolDbHelper(getActivity());
        rekomendasiHelper = new RecommendationSpanishDbHelper(getActivity());
        rekomendasiDb = rekomendasiHelper.getWritableDatabase();

        // The category is a literal in the SQL. Although every column is selected, only ihidden is
        // read from each row.
        final String SQL_STATEMENT = "SELECT * FROM userRekomendasiSpanyol where ikategori='manhua_populer'";
        Cursor cursor = rekomendasiDb.rawQuery(SQL_STATEMENT, null);
        // An empty result skips the loop entirely, leaves the lists unchanged, and still reaches
        // the close calls below.
        if (cursor.getCount() != 0) {

            if (cursor.moveToFirst()) {
                do {
                    // getColumnIndex returns -1 when the column is absent, and getString(-1) then
                    // throws, so the recommendation table must have an ihidden column.
                    String ihidden1 = cursor.getString(cursor.getColumnIndex("ihidden"));

                    // The manga database is opened and closed once per recommendation row. Five
                    // recommendation rows therefore mean five open/close pairs on the main thread.
                    mangaDb = mangaHelper.getWritableDatabase();
                    final String SQL_STATEMENT1 = "SELECT ijudul,igambar,igenre FROM userMangaSpanyol where ihiddenkomik=?";
                    // The key is bound as a parameter rather than concatenated. If ihidden1 is
                    // null, String.valueOf produces the text "null", while the null itself is
                    // still appended to the hidden-key list.
                    Cursor cursor1 = mangaDb.rawQuery(SQL_STATEMENT1, new String[]{String.valueOf(ihidden1)});
                    if (cursor1.getCount() != 0) {
                        if (cursor1.moveToFirst()) {
                            do {
                                String ijudul1 = cursor1.getString(cursor1.getColumnIndex("ijudul"));
                                String igambar1 = cursor1.getString(cursor1.getColumnIndex("igambar"));
                                String igenre1 = cursor1.getString(cursor1.getColumnIndex("igenre"));
                                // The four appends keep the lists index-aligned. For example, if
                                // key A matches two manga rows and key B matches none, the lists
                                // grow by two entries, and both carry key A at the same indices.
                                isekaiTitles.add(ijudul1);
                                isekaiImages.add(igambar1);
                                isekaiGenres.add(igenre1);
                                isekaiHiddenKeys.add(ihidden1);
                            } while (cursor1.moveToNext());
                        }
                    }
                    // The inner cursor is closed before its database so that nothing still reads
                    // from a closed connection. The same order is used at the end for the outer
                    // pair.
                    cursor1.close();
                    mangaDb.close();
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        rekomendasiDb.close();
    }

    private ArrayList<String> spareList9 = new ArrayList<>();
    private ArrayList<String> spareList10 = new ArrayList<>();
    private ArrayList<String> spareList11 = new ArrayList<>();
    private ArrayList<String> spareList12 = new ArrayList<>();

    // manga_populer entries fill the big (top) row
    public void loadMangaPopular() {
        mangaHelper = new MangaSpanyolDbHelper(getActivity());
        rekomendasiHelper = new RecommendationSpanishDbHelper(getActivity());
        rekomendasiDb = rekomendasiHelper.getWritableDatabase();

        // Changing this literal changes which recommendation rows reach the top row. The category
        // must match the stored text exactly.
        final String SQL_STATEMENT = "SELECT * FROM userRekomendasiSpanyol where ikategori='manga_populer'";
        Cursor cursor = rekomendasiDb.rawQuery(SQL_STATEMENT, null);
        if (cursor.getCount() != 0) {

            if (cursor.moveToFirst()) {
                do {
                    String ihidden1 = cursor.getString(cursor.getColumnIndex("ihidden"));

                    mangaDb = mangaHelper.getWritableDatabase();
                    final String SQL_STATEMENT1 = "SELECT ijudul,igambar,igenre FROM userMangaSpanyol where ihiddenkomik=?";
                    Cursor cursor1 = mangaDb.rawQuery(SQL_STATEMENT1, new String[]{String.valueOf(ihidden1)});
                    if (cursor1.getCount() != 0) {
                        if (cursor1.moveToFirst()) {
                            do {
                                String ijudul1 = cursor1.getString(cursor1.getColumnIndex("ijudul"));
                                String igambar1 = cursor1.getString(cursor1.getColumnIndex("igambar"));
                                String igenre1 = cursor1.getString(cursor1.getColumnIndex("igenre"));
                                // Appends to the big lists in the same title, image, genre, key
                                // order that the top row's adapter receives them.
                                bigTitles.add(ijudul1);
                                bigImages.add(igambar1);
                                bigGenres.add(igenre1);
                                bigHiddenKeys.add(ihidden1);
                            } while (cursor1.moveToNext());
                        }
                    }
                    cursor1.close();
                    mangaDb.close();
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        rekomendasiDb.close();
    }

    private ArrayList<String> spareList5 = new ArrayList<>();
    private ArrayList<String> spareList6 = new ArrayList<>();
    private ArrayList<String> spareList7 = new ArrayList<>();
    private ArrayList<String> spareList8 = new ArrayList<>();

    // manhwa_populer entries fill the popular row
    public void loadManhwaPopular() {
        mangaHelper = new MangaSpanyolDbHelper(getActivity());
        rekomendasiHelper = new RecommendationSpanishDbHelper(getActivity());
        rekomendasiDb = rekomendasiHelper.getWritableDatabase();

        // Category literal for the popular row. A category with no recommendation rows simply
        // leaves that row empty.
        final String SQL_STATEMENT = "SELECT * FROM userRekomendasiSpanyol where ikategori='manhwa_populer'";
        Cursor cursor = rekomendasiDb.rawQuery(SQL_STATEMENT, null);
        if (cursor.getCount() != 0) {

            if (cursor.moveToFirst()) {
                do {
                    String ihidden1 = cursor.getString(cursor.getColumnIndex("ihidden"));

                    mangaDb = mangaHelper.getWritableDatabase();
                    final String SQL_STATEMENT1 = "SELECT ijudul,igambar,igenre FROM userMangaSpanyol where ihiddenkomik=?";
                    Cursor cursor1 = mangaDb.rawQuery(SQL_STATEMENT1, new String[]{String.valueOf(ihidden1)});
                    if (cursor1.getCount() != 0) {
                        if (cursor1.moveToFirst()) {
                            do {
                                String ijudul1 = cursor1.getString(cursor1.getColumnIndex("ijudul"));
                                String igambar1 = cursor1.getString(cursor1.getColumnIndex("igambar"));
                                String igenre1 = cursor1.getString(cursor1.getColumnIndex("igenre"));
                                // One entry per matching manga row keeps the popular lists the
                                // same length as each other.
                                popularTitles.add(ijudul1);
                                popularImages.add(igambar1);
                                popularGenres.add(igenre1);
                                popularHiddenKeys.add(ihidden1);
                            } while (cursor1.moveToNext());
                        }
                    }
                    cursor1.close();
                    mangaDb.close();
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        rekomendasiDb.close();
    }

    // manga_new entries fill the new row
    public void loadMangaNew() {
        mangaHelper = new MangaSpanyolDbHelper(getActivity());
        rekomendasiHelper = new RecommendationSpanishDbHelper(getActivity());
        rekomendasiDb = rekomendasiHelper.getWritableDatabase();

        final String SQL_STATEMENT = "SELECT * FROM userRekomendasiSpanyol where ikategori='manga_new'";
        Cursor cursor = rekomendasiDb.rawQuery(SQL_STATEMENT, null);
        if (cursor.getCount() != 0) {

            if (cursor.moveToFirst()) {
                do {
                    String ihidden1 = cursor.getString(cursor.getColumnIndex("ihidden"));

                    mangaDb = mangaHelper.getWritableDatabase();
                    final String SQL_STATEMENT1 = "SELECT ijudul,igambar,igenre FROM userMangaSpanyol where ihiddenkomik=?";
                    Cursor cursor1 = mangaDb.rawQuery(SQL_STATEMENT1, new String[]{String.valueOf(ihidden1)});
                    if (cursor1.getCount() != 0) {
                        if (cursor1.moveToFirst()) {
                            do {
                                String ijudul1 = cursor1.getString(cursor1.getColumnIndex("ijudul"));
                                String igambar1 = cursor1.getString(cursor1.getColumnIndex("igambar"));
                                String igenre1 = cursor1.getString(cursor1.getColumnIndex("igenre"));
                                // Appends to the new lists. The key repeats once for every manga
                                // row that shares it.
                                newTitles.add(ijudul1);
                                newImages.add(igambar1);
                                newGenres.add(igenre1);
                                newHiddenKeys.add(ihidden1);
                            } while (cursor1.moveToNext());
                        }
                    }
                    cursor1.close();
                    mangaDb.close();
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        rekomendasiDb.close();
    }

    // manga_rekomendasi entries fill the recommendation row
    public void loadMangaRecommendations() {
        mangaHelper = new MangaSpanyolDbHelper(getActivity());
        rekomendasiHelper = new RecommendationSpanishDbHelper(getActivity());
        rekomendasiDb = rekomendasiHelper.getWritableDatabase();

        final String SQL_STATEMENT = "SELECT * FROM userRekomendasiSpanyol where ikategori='manga_rekomendasi'";
        Cursor cursor = rekomendasiDb.rawQuery(SQL_STATEMENT, null);
        if (cursor.getCount() != 0) {

            if (cursor.moveToFirst()) {
                do {
                    String ihidden1 = cursor.getString(cursor.getColumnIndex("ihidden"));

                    mangaDb = mangaHelper.getWritableDatabase();
                    final String SQL_STATEMENT1 = "SELECT ijudul,igambar,igenre FROM userMangaSpanyol where ihiddenkomik=?";
                    Cursor cursor1 = mangaDb.rawQuery(SQL_STATEMENT1, new String[]{String.valueOf(ihidden1)});
                    if (cursor1.getCount() != 0) {
                        if (cursor1.moveToFirst()) {
                            do {
                                String ijudul1 = cursor1.getString(cursor1.getColumnIndex("ijudul"));
                                String igambar1 = cursor1.getString(cursor1.getColumnIndex("igambar"));
                                String igenre1 = cursor1.getString(cursor1.getColumnIndex("igenre"));
                                // Appends to the rekom lists, keeping their indices aligned for
                                // the adapter.
                                rekomTitles.add(ijudul1);
                                rekomImages.add(igambar1);
                                rekomGenres.add(igenre1);
                                rekomHiddenKeys.add(ihidden1);
                            } while (cursor1.moveToNext());
                        }
                    }
                    cursor1.close();
                    mangaDb.close();
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        rekomendasiDb.close();
    }

    /**
     * One layout manager is kept per row. Each is created fresh in onCreateView, because a layout
     * manager cannot be shared between two RecyclerViews.
     */
    RecyclerView.LayoutManager bigLayoutManager;
    RecyclerView.LayoutManager newLayoutManager;
    RecyclerView.LayoutManager rekomLayoutManager;

    RecyclerView.LayoutManager popularLayoutManager;
    RecyclerView.LayoutManager isekaiLayoutManager;

    /**
     * Registers the fragment to take part in the host activity's options menu. Nothing else is set
     * up before the view exists.
     */
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

//    rekomendasi

    RecyclerView bigRecyclerView = null;
    /**
     * Adapters are held under the raw RecyclerView.Adapter type, so code that reaches row-specific
     * methods must cast to RekomendasiCountAdapter.
     */
    RecyclerView.Adapter bigAdapter = null;
    RecyclerView newRecyclerView = null;
    RecyclerView.Adapter newAdapter = null;
    RecyclerView rekomRecyclerView = null;
    RecyclerView.Adapter rekomAdapter = null;

    RecyclerView popularRecyclerView = null;
    RecyclerView.Adapter popularAdapter = null;
    RecyclerView isekaiRecyclerView = null;
    RecyclerView.Adapter isekaiAdapter = null;

    /**
     * Each row has four parallel lists: title, image, genre and hidden key. Entry i in each list
     * describes the same item, and these list objects are handed directly to that row's adapter.
     */
    ArrayList<String> newTitles = new ArrayList<>();
    ArrayList<String> newImages = new ArrayList<>();
    ArrayList<String> newGenres = new ArrayList<>();
    ArrayList<String> newHiddenKeys = new ArrayList<>();

    ArrayList<String> rekomTitles = new ArrayList<>();
    ArrayList<String> rekomImages = new ArrayList<>();
    ArrayList<String> rekomGenres = new ArrayList<>();
    ArrayList<String> rekomHiddenKeys = new ArrayList<>();

    ArrayList<String> popularTitles = new ArrayList<>();
    ArrayList<String> popularImages = new ArrayList<>();
    ArrayList<String> popularGenres = new ArrayList<>();
    ArrayList<String> popularHiddenKeys = new ArrayList<>();

    ArrayList<String> isekaiTitles = new ArrayList<>();
    ArrayList<String> isekaiImages = new ArrayList<>();
    ArrayList<String> isekaiGenres = new ArrayList<>();
    ArrayList<String> isekaiHiddenKeys = new ArrayList<>();

    ArrayList<String> bigTitles = new ArrayList<>();
    ArrayList<String> bigImages = new ArrayList<>();
    ArrayList<String> bigGenres = new ArrayList<>();
    ArrayList<String> bigHiddenKeys = new ArrayList<>();

    ArrayList<String> spareList13 = new ArrayList<>();
    ArrayList<String> spareList14 = new ArrayList<>();
    ArrayList<String> spareList15 = new ArrayList<>();
    ArrayList<String> spareList16 = new ArrayList<>();

    ArrayList<String> spareList17 = new ArrayList<>();
    ArrayList<String> spareList18 = new ArrayList<>();
    ArrayList<String> spareList19 = new ArrayList<>();
    ArrayList<String> spareList20 = new ArrayList<>();

    private MangaSpanyolDbHelper mangaCacheHelper;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Inflates without attaching to the container, because the fragment manager attaches the
        // returned view itself.
        final View view = inflater.inflate(R.layout.main_rekomendasi, container, false);

        mangaCacheHelper = new MangaSpanyolDbHelper(getActivity());
        // The loaders only append. If onCreateView runs again for the same fragment instance, for
        // example after returning from the back stack, skipping these clears would double every
        // row: three items would become six.
        bigTitles.clear();
        bigImages.clear();
        bigGenres.clear();
        bigHiddenKeys.clear();
        rekomTitles.clear();
        rekomImages.clear();
        rekomGenres.clear();
        rekomHiddenKeys.clear();
        newTitles.clear();
        newImages.clear();
        newGenres.clear();
        newHiddenKeys.clear();
        isekaiTitles.clear();
        isekaiImages.clear();
        isekaiGenres.clear();
        isekaiHiddenKeys.clear();
        popularTitles.clear();
        popularImages.clear();
        popularGenres.clear();
        popularHiddenKeys.clear();

//reccomendations
        loadMangaRecommendations();
        // Each row must be loaded before its adapter is created, so that the adapter is built over
        // lists that already hold data. The view IDs must exist in main_rekomendasi, or
        // setHasFixedSize throws on null.
        rekomRecyclerView = view.findViewById(R.id.recycler_view_rekom);
        // Fixed size lets the RecyclerView skip re-measuring itself when its item contents change.
        rekomRecyclerView.setHasFixedSize(true);
        // Horizontal and not reversed, so the first list entry appears at the start edge of the
        // row.
        rekomLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rekomRecyclerView.setLayoutManager(rekomLayoutManager);

        // The adapter receives the context and the four rekom lists in title, image, genre, key
        // order.
        rekomAdapter = new RekomendasiCountAdapter(getActivity(), rekomTitles, rekomImages, rekomGenres, rekomHiddenKeys);
        rekomRecyclerView.setAdapter(rekomAdapter);
//new
        loadMangaNew();
        newRecyclerView = view.findViewById(R.id.recycler_view_new);
        newRecyclerView.setHasFixedSize(true);
        newLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        newRecyclerView.setLayoutManager(newLayoutManager);

        newAdapter = new RekomendasiCountAdapter(getActivity(), newTitles, newImages, newGenres, newHiddenKeys);
        newRecyclerView.setAdapter(newAdapter);
//popular
        loadManhwaPopular();
        // The popular row is bound to the plain recycler_view ID and shows the manhwa_populer
        // data.
        popularRecyclerView = view.findViewById(R.id.recycler_view);
        popularRecyclerView.setHasFixedSize(true);
        popularLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        popularRecyclerView.setLayoutManager(popularLayoutManager);

        popularAdapter = new RekomendasiCountAdapter(getActivity(), popularTitles, popularImages, popularGenres, popularHiddenKeys);
        popularRecyclerView.setAdapter(popularAdapter);
//        isekai
        loadManhuaPopular();
        isekaiRecyclerView = view.findViewById(R.id.recycler_view_isekai);
        isekaiRecyclerView.setHasFixedSize(true);
        isekaiLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        isekaiRecyclerView.setLayoutManager(isekaiLayoutManager);
        isekaiAdapter = new RekomendasiCountAdapter(getActivity(), isekaiTitles, isekaiImages, isekaiGenres, isekaiHiddenKeys);
        isekaiRecyclerView.setAdapter(isekaiAdapter);
//top
        loadMangaPopular();
        // The top row is built last, but its on-screen position comes from the layout, not from
        // the order of these calls.
        bigRecyclerView = view.findViewById(R.id.recycler_view_big);
        bigRecyclerView.setHasFixedSize(true);
        bigLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        bigRecyclerView.setLayoutManager(bigLayoutManager);
        bigAdapter = new RekomendasiCountAdapter(getActivity(), bigTitles, bigImages, bigGenres, bigHiddenKeys);
        bigRecyclerView.setAdapter(bigAdapter);

        // All five rows are filled synchronously before the view is returned, so the database
        // reads finish before the screen first draws.
        return view;
    }

    /**
     * resetState has an empty body, so resuming leaves the rows as they are. Row data is reloaded
     * only when onCreateView runs again.
     */
    @Override
    public void onResume() {
        super.onResume();
        resetState();
    }
}
