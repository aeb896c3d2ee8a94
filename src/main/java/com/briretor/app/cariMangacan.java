/*
 * Searches the saved manga in the local userMangaIndonesia table for titles containing the
 * "keywords" intent extra and shows the matches in a three-column grid. onCreate does all the work
 * in one pass: it configures the shared image loader, titles the action bar and runs one LIKE
 * query sorted by title. It then copies each row into a MangaInfo list with one ad placeholder at
 * index 6, attaches a MangaListAdapter2, and closes the cursor and database. The remaining
 * lifecycle methods only call the superclass.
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

public class cariMangacan extends AppCompatActivity{

	private SearchView searchView = null;


    private MangaDbHelperIndonesia dbHelper;
    private SQLiteDatabase database;
    private MangaDbHelperIndonesia spareDbHelper;

    /**
     * Holds the query rows in order, plus one placeholder at index 6 once seven or more rows
     * match; it stays null when nothing matches.
     */
    ArrayList<MangaInfo> mangaItems;


    RecyclerView.LayoutManager layoutManager;
	Bundle extras;
	String keywords;
	PrettyTime prettyTime = new PrettyTime();

	ImageLoaderConfiguration imageLoaderConfig;
    com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    ImageLoader imageLoader = ImageLoader.getInstance();

	MangaListAdapter2 mangaAdapter;

    RecyclerView recyclerView = null;
    RecyclerView.Adapter adapter = null;
    boolean pending = false;
    boolean active = true;

	@Override
	public void onBackPressed(){
		this.finish();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState1){
		super.onCreate(savedInstanceState1);
		setContentView(R.layout.cari);


		com.nostra13.universalimageloader.core.DisplayImageOptions.Builder displayOptionsBuilder1 = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
		// Images are cleared from the view before loading, cached in memory and on disk, turned
		// according to EXIF data, and decoded as RGB_565 at 2 bytes per pixel instead of 4. The
		// loader below runs three threads in first-in, first-out order.
		displayOptionsBuilder1.resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE_SAFE);
		displayOptions = displayOptionsBuilder1.build();

		ImageLoaderConfiguration.Builder imageLoaderConfigBuilder = new ImageLoaderConfiguration.Builder(this);
		imageLoaderConfigBuilder.threadPoolSize(3)
								.threadPriority(3)
								.denyCacheImageMultipleSizesInMemory()
								.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
								.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO)
								.defaultDisplayImageOptions(displayOptions);
		imageLoaderConfig = imageLoaderConfigBuilder.build();
		imageLoader.init(imageLoaderConfig);


		extras = getIntent().getExtras();
		// A missing extra leaves keywords null, and string concatenation then yields the title
		// "Search: null" and the pattern %null%.
		keywords = extras.getString("keywords");

		getSupportActionBar().setTitle("Search: "+keywords);
	    getSupportActionBar().setSubtitle("Mangacan - Indonesia");

		// Constructing a helper opens nothing; the file is opened, and on first use created by
		// MangaDbHelperIndonesia.onCreate, only at getWritableDatabase below.
		dbHelper = new MangaDbHelperIndonesia(cariMangacan.this);
		spareDbHelper = new MangaDbHelperIndonesia(cariMangacan.this);
		dbHelper = new MangaDbHelperIndonesia(cariMangacan.this);
		recyclerView = (RecyclerView) findViewById(R.id.gvManga);
		recyclerView.setHasFixedSize(true); 

        layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        // The ad slot takes the full row
        ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0 to 5 fill two rows of three, so index 6, where the loop puts its
                // placeholder, starts the third row and claims all 3 spans; every other position
                // takes 1.
                return position == 6 ? 3 : 1;
            }
        });

		recyclerView.setLayoutManager(layoutManager);

		database = dbHelper.getWritableDatabase();
		// The keywords are bound as data, not SQL. The % on each side makes a substring match,
		// SQLite's LIKE ignores ASCII case, and a % or _ in the keywords still acts as a wildcard.
		Cursor cursor = database.rawQuery("SELECT * FROM userMangaIndonesia where ijudul LIKE ? order by ijudul", new String[]{"%" + keywords + "%"});
		// With no match, no list or adapter is made and the grid stays empty.
		if (cursor.getCount() != 0){
			String hiddenKomik, judul, gambar, pengarang, read, genre, summary, hiddenChapter, status, published, rilis, jenis;
                int counter = 1;
                mangaItems = new ArrayList<MangaInfo>();
                if (cursor.moveToFirst()) {
                    do {
					judul = cursor.getString(cursor.getColumnIndex("ijudul"));
					hiddenKomik = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
					gambar = cursor.getString(cursor.getColumnIndex("igambar"));
					pengarang = cursor.getString(cursor.getColumnIndex("ipengarang"));
					read = cursor.getString(cursor.getColumnIndex("iread"));
					status = cursor.getString(cursor.getColumnIndex("istatus"));
					published = cursor.getString(cursor.getColumnIndex("ipublished"));
					genre = cursor.getString(cursor.getColumnIndex("igenre"));
					summary = cursor.getString(cursor.getColumnIndex("isummary"));
					hiddenChapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
					rilis = cursor.getString(cursor.getColumnIndex("irilis"));
					jenis = cursor.getString(cursor.getColumnIndex("ijenis"));

                        // The seventh entry is an ad placeholder; step back so this row is listed next
                        if (counter == 7) {
                            // Trace for rows A to H: A to F become items 1 to 6. On G this branch
                            // adds the placeholder with G's image and details, steps back to F,
                            // and the counter becomes 8. moveToNext then lands on G again, which
                            // is added normally, followed by H, for nine items in all.
                            MangaInfo item = new MangaInfo();
                            item.setKomik("ads_" + counter);
                            item.setUrl("ads_" + counter);
                            item.setImage(gambar);
                            item.setCredits(pengarang);
                            item.setReview(read);
                            item.setStatus(status);
                            item.setPublished(published);
                            item.setGenre(genre);
                            item.setSummary(summary);
                            item.setLastChapter(hiddenChapter);
                            item.setRilis(rilis);
                            item.setJenis(jenis);
                            mangaItems.add(item);
                            // This happens only once, since the counter passes 7 and never comes
                            // back; with fewer than seven rows there is no placeholder.
                            cursor.moveToPrevious();
                        } else {
                            MangaInfo item = new MangaInfo();
                            item.setKomik(judul);
                            item.setUrl(hiddenKomik);
                            item.setImage(gambar);
                            item.setCredits(pengarang);
                            item.setReview(read);
                            item.setStatus(status);
                            item.setPublished(published);
                            item.setGenre(genre);
                            item.setSummary(summary);
                            item.setLastChapter(hiddenChapter);
                            item.setRilis(rilis);
                            item.setJenis(jenis);
                            mangaItems.add(item);
                        }
                        counter++;
                    } while (cursor.moveToNext());

                mangaAdapter = new MangaListAdapter2(this, mangaItems);

                recyclerView.setAdapter(mangaAdapter);


            }
		}
		// The items hold strings already read from the cursor, so closing here leaves the grid's
		// data in place.
		cursor.close();
		database.close();
	}

	/**
	 * This and the next two overrides only defer to the superclass.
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
