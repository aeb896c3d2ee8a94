/*
 * Shows the results of a title search over the locally stored English (Manganelo) list. onCreate
 * reads the search text from the intent extra "keywords" and configures the shared image loader.
 * It then queries userMangaEnglish for titles containing that text, in title order, and turns each
 * row into a MangaSummary for a MangaAdapter2 in a three-column grid. One ad entry is inserted as
 * the seventh list item, and the grid's span lookup widens exactly that position, so the two must
 * change together. The cursor and database are closed before onCreate returns.
 */
package com.briretor.app;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.ocpsoft.prettytime.PrettyTime;

public class cariEnglish extends AppCompatActivity {

    /**
     * Filled once in onCreate; stays null when no title matches, and then no adapter is attached.
     */
    ArrayList<MangaSummary> mangaList;
    MangaAdapter2 adapter;

    private MangaEnglishDbHelper dbHelper, backupDbHelper;
    private SQLiteDatabase database;
    private SearchView searchView = null;
    PrettyTime prettyTime = new PrettyTime();
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView = null;                                  // RecyclerView instance
    RecyclerView.Adapter baseAdapter = null;
    boolean isSearchPending = false;
    boolean isEnabled = true;
    Bundle extras; String keyword;

    ImageLoader imageLoader = ImageLoader.getInstance();
    com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    ImageLoaderConfiguration imageLoaderConfig;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cari);

        // Defaults for image requests that pass no options of their own: the view is cleared
        // before loading, images are cached in memory and on disk, and RGB_565 uses 2 bytes per
        // pixel instead of 4.
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE_SAFE)
                .build();
        // The shared loader uses three worker threads, keeps one cached size per image in memory,
        // names disk-cache files by the MD5 of the image URI and handles requests first in, first
        // out.
        imageLoaderConfig = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3).threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(displayOptions)
                .build();
        imageLoader.init(imageLoaderConfig);

        // The caller must supply the search text under "keywords"; it feeds both the title bar and
        // the query.
        extras = getIntent().getExtras();
        keyword = extras.getString("keywords");

        getSupportActionBar().setTitle("Search: " + keyword);
        getSupportActionBar().setSubtitle("Manganelo - English");

        dbHelper = new MangaEnglishDbHelper(this);
        backupDbHelper = new MangaEnglishDbHelper(this);

        dbHelper = new MangaEnglishDbHelper(this);

        recyclerView = (RecyclerView) findViewById(R.id.gvManga);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);

        ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Position 6 is the zero-based index of the seventh entry, the ad slot built
                // below, so it spans all 3 columns and gets a grid row to itself.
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

        // Counts list entries from 1, so i == 7 marks the seventh entry added.
        int i = 1;
        String selectQuery = "SELECT * FROM userMangaEnglish where ijudul LIKE ? order by ijudul";

        // The keyword is bound as a parameter and wrapped in %, so any title containing it
        // matches, e.g. "one" matches "One Piece" and "Someone"; % or _ in the keyword still act
        // as wildcards.
        Cursor cursor  = database.rawQuery(selectQuery, new String[]{"%" + keyword + "%"});
        if (cursor.getCount() != 0) {

            mangaList = new ArrayList<MangaSummary>();

            if (cursor.moveToFirst()) {
                do {
                    // Columns are read by name, so their order in the table does not matter.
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
                        // The ad is marked only by its title and hidden id, "ads_7"; its other fields
                        // come from the current row, which is listed again on the next pass.
                        MangaSummary manga = new MangaSummary();
                        // Reached only when at least seven rows match; with six or fewer, i never
                        // reaches 7 and no ad is added.
                        manga.setJudul("ads_" + i);
                        manga.setHiddenKomik("ads_" + i);
                        manga.setGambar(igambar);
                        manga.setPengarang(ipengarang);
                        manga.setRead(iread);
                        manga.setStatus(istatus);
                        manga.setPublished(ipublished);
                        manga.setGenre(igenre);
                        manga.setSummary(isummary);
                        manga.setHiddenChapter(ihiddenchapter);
                        manga.setRilis(irilis);
                        mangaList.add(manga);
                        // Example with rows A to H: the list becomes A B C D E F ad G H, nine
                        // entries from eight rows.
                        cursor.moveToPrevious();
                    } else {
                        MangaSummary manga = new MangaSummary();
                        manga.setJudul(ijudul);
                        manga.setHiddenKomik(ihiddenkomik);
                        manga.setGambar(igambar);
                        manga.setPengarang(ipengarang);
                        manga.setRead(iread);
                        manga.setStatus(istatus);
                        manga.setPublished(ipublished);
                        manga.setGenre(igenre);
                        manga.setSummary(isummary);
                        manga.setHiddenChapter(ihiddenchapter);
                        manga.setRilis(irilis);
                        mangaList.add(manga);
                    }

                    // Also counts the ad, so the replayed row becomes entry 8 and the ad branch is
                    // not taken again.
                    i++;
                } while (cursor.moveToNext());

                adapter = new MangaAdapter2(this, mangaList);
                recyclerView.setAdapter(adapter);

            }

        }

        // Safe to close here because each MangaSummary already holds the strings read from the
        // cursor.
        cursor.close();
        database.close();

    }

    /**
     * These lifecycle methods only pass through to the superclass; nothing opened in onCreate is
     * still open.
     */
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
