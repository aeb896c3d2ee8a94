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

import org.ocpsoft.prettytime.c_2;

/**
 * Search results for the Spanish list: rows of userMangaSpanyol whose ijudul contains the
 * "keywords" extra, sorted by ijudul, displayed in three columns.
 */
public class cariSpanyol extends AppCompatActivity{

	private SearchView searchView = null;


    private MangaSpanyolDbHelper dbHelper;
    private SQLiteDatabase database;
    private MangaSpanyolDbHelper spareDbHelper;

    ArrayList<MangaSummary> mangaItems;


    RecyclerView.LayoutManager layoutManager;
	Bundle extras;
	String keywords;
	c_2 prettyTime = new c_2();

	e_2 imageLoaderConfig;
    com.a.a.b.c_2 displayOptions;
    d_2 imageLoader = d_2.a();

	MangaAdapter5 mangaAdapter;

    RecyclerView recyclerView = null;
    RecyclerView.Adapter adapter = null;
    boolean pending = false;
    boolean active = true;

	@Override
	public void onBackPressed(){
		this.finish();
	}


	/**
	 * Performs the search once. Rows are copied into MangaSummary objects, then the cursor and
	 * database are closed before returning.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState1){
		super.onCreate(savedInstanceState1);
		setContentView(R.layout.cari);


		com.a.a.b.c_2.a_2 displayOptionsBuilder1 = new com.a.a.b.c_2.a_2();
		// RGB_565 keeps two bytes per pixel and no alpha, half the memory of ARGB_8888.
		displayOptionsBuilder1.a(true).b(true).c(true).d(true).a(Bitmap.Config.RGB_565).a(com.a.a.b.a.d.NONE_SAFE);
		displayOptions = displayOptionsBuilder1.a();

		e_2.a_2 imageLoaderConfigBuilder = new e_2.a_2(this);
		imageLoaderConfigBuilder.a(3)
								.b(3)
								.a()
								.a(new com.a.a.a.a.b.c())
								.a(com.a.a.b.a.g.FIFO)
								.a(displayOptions);
		imageLoaderConfig = imageLoaderConfigBuilder.b();
		imageLoader.a(imageLoaderConfig);


		extras = getIntent().getExtras();
		// A "keywords" extra is required on the launching intent.
		keywords = extras.getString("keywords");

		getSupportActionBar().setTitle("Search: "+keywords);
	    getSupportActionBar().setSubtitle("Ninemanga - Español");

		dbHelper = new MangaSpanyolDbHelper(cariSpanyol.this);
		spareDbHelper = new MangaSpanyolDbHelper(cariSpanyol.this);
		dbHelper = new MangaSpanyolDbHelper(cariSpanyol.this);
		recyclerView = (RecyclerView) findViewById(R.id.gvManga);
		recyclerView.setHasFixedSize(true); 

        layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        // The ad slot takes the full row
        ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Index 6 holds the placeholder that is added when counter equals 7. If fewer than
                // seven rows match, every cell takes a single span.
                return position == 6 ? 3 : 1;
            }
        });

		recyclerView.setLayoutManager(layoutManager);

		database = dbHelper.getWritableDatabase();
		// The keywords are bound as a parameter and surrounded by %, matching them anywhere in the
		// title. A % or _ typed in them works as a wildcard too.
		Cursor cursor = database.rawQuery("SELECT * FROM userMangaSpanyol where ijudul LIKE ? order by ijudul", new String[]{"%" + keywords + "%"});
		// No matches means no adapter is set; the grid stays blank and mangaItems stays null.
		if (cursor.getCount() != 0){
			String hiddenKomik, judul, gambar, pengarang, read, genre, summary, hiddenChapter, status, published, rilis;
                // Stays one ahead of the number of items added.
                int counter = 1;
                mangaItems = new ArrayList<MangaSummary>();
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

                        // The seventh entry is an ad placeholder; step back so this row is listed next
                        if (counter == 7) {
                            MangaSummary item = new MangaSummary();
                            item.a("ads_" + counter);
                            item.b("ads_" + counter);
                            item.c(gambar);
                            item.d(pengarang);
                            item.e(read);
                            item.f(status);
                            item.g(published);
                            item.h(genre);
                            item.i(summary);
                            item.j(hiddenChapter);
                            item.k(rilis);
                            mangaItems.add(item);
                            // Nine rows give: rows 1 to 6 at indices 0 to 5 and the placeholder at
                            // 6. moveToNext then lands on row 7 again, so rows 7 to 9 sit at 7 to
                            // 9. counter is 8 afterwards, so this branch runs only once.
                            cursor.moveToPrevious();
                        } else {
                            MangaSummary item = new MangaSummary();
                            item.a(judul);
                            item.b(hiddenKomik);
                            item.c(gambar);
                            item.d(pengarang);
                            item.e(read);
                            item.f(status);
                            item.g(published);
                            item.h(genre);
                            item.i(summary);
                            item.j(hiddenChapter);
                            item.k(rilis);
                            mangaItems.add(item);
                        }
                        counter++;
                    } while (cursor.moveToNext());

                mangaAdapter = new MangaAdapter5(this, mangaItems);

                recyclerView.setAdapter(mangaAdapter);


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
