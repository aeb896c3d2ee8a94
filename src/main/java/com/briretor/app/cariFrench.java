package com.briretor.app;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.a.a.b.d_2;
import com.a.a.b.e_2;

import java.util.ArrayList;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * Search results screen: titles from userMangaFrench whose ijudul contains the "keywords" extra,
 * shown in a three-column grid with one full-width ad entry.
 */
public class cariFrench extends AppCompatActivity {

    ArrayList<MangaSummary> mangaList;
    FrenchMangaAdapter adapter;

    private MangaFrenchDbHelper dbHelper, backupDbHelper;
    private SQLiteDatabase database;
    private SearchView searchView = null;
    PrettyTime prettyTime = new PrettyTime();
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView = null;                                  // RecyclerView instance
    RecyclerView.Adapter baseAdapter = null;
    boolean isSearchPending = false;
    boolean isEnabled = true;
    Bundle extras; String keyword;

    d_2 imageLoader = d_2.a();
    com.a.a.b.c_2 displayOptions;
    e_2 imageLoaderConfig;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cari);

        displayOptions = new com.a.a.b.c_2.a_2()
                .a(true).b(true).c(true).d(true)
                .a(Bitmap.Config.RGB_565)
                .a(com.a.a.b.a.d.NONE_SAFE)
                .a();
        imageLoaderConfig = new e_2.a_2(this)
                .a(3).b(3)
                .a()
                .a(new com.a.a.a.a.b.c())
                .a(com.a.a.b.a.g.FIFO)
                .a(displayOptions)
                .b();
        imageLoader.a(imageLoaderConfig);

        extras = getIntent().getExtras();
        keyword = extras.getString("keywords");

        getSupportActionBar().setTitle("Search: " + keyword);
        getSupportActionBar().setSubtitle("Ninemanga - Français");

        dbHelper = new MangaFrenchDbHelper(this);
        backupDbHelper = new MangaFrenchDbHelper(this);

        dbHelper = new MangaFrenchDbHelper(this);

        recyclerView = (RecyclerView) findViewById(R.id.gvManga);
        // Fixed size lets the grid skip a relayout when items change, since its size does not
        // depend on its contents.
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);

        ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Position is zero-based, so 6 is the seventh entry, the ad built when i == 7; it
                // spans all 3 columns while the others take 1. Change both numbers together.
                if (position != 6)
                {
                    return 1;
                }
                else
                {
                    return 3;
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        database = dbHelper.getWritableDatabase();

        int i = 1;
        // Rows are sorted by title before the ad is placed, so the ad always follows the sixth
        // title alphabetically.
        String selectQuery = "SELECT * FROM userMangaFrench where ijudul LIKE ? order by ijudul";

        // Wrapping the bound keyword in % matches it anywhere in the title; an empty keyword
        // matches every non-null title.
        Cursor cursor  = database.rawQuery(selectQuery, new String[]{"%" + keyword + "%"});
        // With no match the list stays null and no adapter is set, leaving the grid empty.
        if (cursor.getCount() != 0) {

            mangaList = new ArrayList<MangaSummary>();

            if (cursor.moveToFirst()) {
                do {
                    String ijudul = cursor.getString(cursor.getColumnIndex("ijudul"));
                    String ihiddenkomik = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
                    String igambar = cursor.getString(cursor.getColumnIndex("igambar"));
                    String ipengarang = cursor.getString(cursor.getColumnIndex("ipengarang"));
                    String iread = cursor.getString(cursor.getColumnIndex("iread"));
                    String istatus = cursor.getString(cursor.getColumnIndex("istatus"));
                    String ipublished = cursor.getString(cursor.getColumnIndex("ipublished"));
                    String igenre = cursor.getString(cursor.getColumnIndex("igenre"));
                    String isummary = cursor.getString(cursor.getColumnIndex("isummary"));
                    String ihiddenchapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
                    String irilis = cursor.getString(cursor.getColumnIndex("irilis"));

                    // the seventh entry is an ad slot; the cursor steps back so the row is still listed next
                    if (i == 7) {
                        // The ad is marked only by its title and author, "ads_7"; its other fields
                        // come from the current row, which is listed again on the next pass.
                        MangaSummary manga = new MangaSummary();
                        manga.setTitle("ads_" + i);
                        manga.setAuthor("ads_" + i);
                        manga.setArtist(igambar);
                        manga.setSynopsis(ipengarang);
                        manga.setGenre(iread);
                        manga.setStatus(istatus);
                        manga.setType(ipublished);
                        manga.setRating(igenre);
                        manga.setYear(isummary);
                        manga.setCover(ihiddenchapter);
                        manga.setSourceUrl(irilis);
                        mangaList.add(manga);
                        cursor.moveToPrevious();
                    } else {
                        MangaSummary manga = new MangaSummary();
                        manga.setTitle(ijudul);
                        manga.setAuthor(ihiddenkomik);
                        manga.setArtist(igambar);
                        manga.setSynopsis(ipengarang);
                        manga.setGenre(iread);
                        manga.setStatus(istatus);
                        manga.setType(ipublished);
                        manga.setRating(igenre);
                        manga.setYear(isummary);
                        manga.setCover(ihiddenchapter);
                        manga.setSourceUrl(irilis);
                        mangaList.add(manga);
                    }

                    // Once past 7, i never returns to it, so there is at most one ad: 10 matching
                    // rows give 11 entries, and fewer than 7 rows give none.
                    i++;
                } while (cursor.moveToNext());

                // The adapter gets the built list, not the cursor, so the cursor and database can
                // be closed right after.
                adapter = new FrenchMangaAdapter(this, mangaList);
                recyclerView.setAdapter(adapter);

            }

        }

        cursor.close();
        database.close();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
