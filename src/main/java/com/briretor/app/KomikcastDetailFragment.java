/*
 * Shows the stored details of one Komikcast manga and toggles whether it is a favorite, keeping a
 * text-file copy of the favorites table on external storage. onCreate reads the arguments
 * mangaHidden and mangaJudul, a CDN preference and the image loader setup. onCreateView creates
 * both database helpers, loads the manga row into fields and then into the views. The menu
 * callbacks query the favorites table through the helper made in onCreateView. A toggle updates
 * the table, regenerates the backup via resetBackup, exportFavorites and appendFavorite, then
 * relaunches the hosting activity so the new menu state is shown.
 */
package com.briretor.app;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class KomikcastDetailFragment extends Fragment {

    /**
     * Passed back as the mangaJudul extra when the screen is relaunched after a toggle.
     */
    String title;
    /**
     * Lookup key for the ihiddenkomik column of both tables; it is empty if the fragment got no
     * arguments.
     */
    String mangaHidden = "";

    ImageView coverImage;
    TextView titleView;
    TextView releasedView;
    TextView statusView;
    TextView lastChapterView;
    TextView categoryView;
    TextView authorView;
    TextView descriptionView;

    String mangaTitle;
    String publishedDate;
    String mangaStatus;
    String lastChapter;
    String genre;
    String author;
    String summary;
    String coverUrl;

    Context context;

    private MangaBacakomikcoDbHelper mangaDbHelper;
    private MangaFavoriteBacakomikcoDbHelper favoriteHelper;

    private SQLiteDatabase mangaDatabase;
    private SQLiteDatabase favoriteDatabase;
    private SQLiteDatabase exportDatabase;

    ImageLoader imageLoader = ImageLoader.getInstance();
    ImageLoaderConfiguration imageLoaderConfig;
    DisplayImageOptions displayOptions;

    /**
     * Loaded from preference cdn_komikcast, default true; onCreateView here loads the cover from
     * the stored URL unchanged.
     */
    boolean useCdn;
    SharedPreferences prefs;

    private void logDetail(String message) {
        String TAG = "Komikcast - Detail ";
        message = TAG + message;
    }

    /**
     * Ensures the backup folder exists, removes the old file and writes it again from the table.
     * Appending without the delete would repeat entries on every toggle.
     */
    public void resetBackup() {
        new File(Environment.getExternalStorageDirectory() + "/backupmangacan/").mkdirs();
        File file = new File("/sdcard/backupmangacan/fav_bacakomikco.txt");
        file.delete();
        exportFavorites();
    }

    /**
     * Appends to the backup file using the platform default charset. Exceptions are only printed,
     * so a failed write leaves the file partial without any signal to the caller. The stream is
     * closed in finally when it was opened.
     */
    public void appendFavorite(String toSave) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream("/sdcard/backupmangacan/fav_bacakomikco.txt", true);
            fos.write(toSave.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Exports every favorite key, highest id first, one per line with no trailing newline, over a
     * connection it opens and closes itself.
     */
    public void exportFavorites() {
        String addLine = "";
        exportDatabase = favoriteHelper.getWritableDatabase();
        Cursor exportDb = exportDatabase.rawQuery("SELECT * FROM userMangaFavoriteBacakomikco order by id DESC", null);
        int totalData = exportDb.getCount();
        if (exportDb.getCount() != 0) {
            if (exportDb.moveToFirst()) {
                int i = 1;
                do {
                    // This local shadows the field, so the fragment's mangaHidden is untouched.
                    String mangaHidden = exportDb.getString(exportDb.getColumnIndex("ihiddenkomik"));
                    addLine = mangaHidden;
                    // The newline goes on every row but the last. For totalData of 2, row 1 gets
                    // "\n" (1 <= 1) and row 2 does not (2 > 1).
                    if (i <= totalData - 1) addLine = addLine + "\n";
                    appendFavorite(addLine);
                    i++;
                } while (exportDb.moveToNext());
            }
        }
        exportDb.close();
        exportDatabase.close();
    }

    public KomikcastDetailFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The getmaids preferences file is opened in private mode.
        prefs = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        useCdn = prefs.getBoolean("cdn_komikcast", true);

        context = getActivity();

        // Missing arguments leave mangaHidden empty and title null.
        if (getArguments() != null) {
            mangaHidden = getArguments().getString("mangaHidden");
            title = getArguments().getString("mangaJudul");
        }

        // Memory and disk caching are on, and RGB_565 halves per-pixel memory against ARGB_8888 at
        // the cost of transparency.
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();

        // Three loader threads process tasks in FIFO order, the disk cache names files by MD5, and
        // the options above are the defaults.
        imageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(displayOptions)
                .build();

        // Configures the shared ImageLoader singleton.
        imageLoader.init(imageLoaderConfig);

        // Required for the fragment's onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Relies on favoriteHelper having been created in onCreateView.
        favoriteDatabase = favoriteHelper.getWritableDatabase();
        Cursor existData = favoriteDatabase.rawQuery("SELECT * FROM userMangaFavoriteBacakomikco where " +
                "ihiddenkomik=?", new String[]{String.valueOf(mangaHidden)});

        if (existData.getCount() == 0) {	// Data was not in db
            // This menu's fav_out item is the one onOptionsItemSelected accepts for adding.
            inflater.inflate(R.menu.fav_out_baru, menu);
        } else {							// Data was in db
            // This menu's fav_in item is the one accepted for removal.
            inflater.inflate(R.menu.fav_in_baru, menu);
        }
        existData.close();
        favoriteDatabase.close();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        v = inflater.inflate(R.layout.detail, container, false);

        coverImage = (ImageView) v.findViewById(R.id.manga_details_image);

        titleView = (TextView) v.findViewById(R.id.manga_details_title);
        authorView = (TextView) v.findViewById(R.id.manga_details_author);
        releasedView = (TextView) v.findViewById(R.id.manga_details_released);
        lastChapterView = (TextView) v.findViewById(R.id.manga_details_lastchapter);
        statusView = (TextView) v.findViewById(R.id.manga_details_status);
        categoryView = (TextView) v.findViewById(R.id.manga_details_category);
        descriptionView = (TextView) v.findViewById(R.id.manga_details_description);

        // The helpers are created here, not in onCreate, so the menu callbacks can only run after
        // the view exists.
        mangaDbHelper = new MangaBacakomikcoDbHelper(getActivity());

        favoriteHelper = new MangaFavoriteBacakomikcoDbHelper(getActivity());

        mangaDatabase = mangaDbHelper.getWritableDatabase();
        String selectQuery = "SELECT * FROM userMangaBacakomikco where ihiddenkomik=?";
        Cursor c = mangaDatabase.rawQuery(selectQuery, new String[]{String.valueOf(mangaHidden)});
        // With no matching row, every field stays null. With several, the last row read wins.
        if (c.getCount() == 0) {
        } else {
            if (c.moveToFirst()) {
                do {
                    mangaTitle = (c.getString(c.getColumnIndex("ijudul")));
                    author = (c.getString(c.getColumnIndex("ipengarang")));
                    publishedDate = (c.getString(c.getColumnIndex("ipublished")));
                    lastChapter = (c.getString(c.getColumnIndex("ihiddenchapter")));
                    mangaStatus = (c.getString(c.getColumnIndex("istatus")));
                    genre = (c.getString(c.getColumnIndex("igenre")));
                    summary = (c.getString(c.getColumnIndex("isummary")));
                    coverUrl = (c.getString(c.getColumnIndex("igambar")));
                } while (c.moveToNext());
            }
        }
        c.close();
        // The database is closed before the views are set; the data already lives in the fields.
        mangaDatabase.close();

        titleView.setText(mangaTitle);
        authorView.setText(author);
        releasedView.setText(publishedDate);
        lastChapterView.setText(lastChapter);
        statusView.setText(mangaStatus);
        categoryView.setText(genre);
        descriptionView.setText(summary);

        // The cover is requested from its stored URL with the options built in onCreate.
        imageLoader.getInstance().displayImage(coverUrl, coverImage, displayOptions);

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        favoriteDatabase = favoriteHelper.getWritableDatabase();
        Cursor existData = favoriteDatabase.rawQuery("SELECT * FROM userMangaFavoriteBacakomikco where " +
                "ihiddenkomik=?", new String[]{String.valueOf(mangaHidden)});
        // The table's state and the clicked item together select the action; a mismatch goes to
        // the default handling with no change.
        if (existData.getCount() == 0) {					// There's no data
            if (item.getItemId() == R.id.fav_out) {			// Not a favorite yet, add to db
                item.setIcon(R.drawable.fav_in);
                ContentValues values = new ContentValues();
                values.put("ihiddenkomik", mangaHidden);
                // Only the key column is written; id is left to the table and orders the export.
                favoriteDatabase.insert("userMangaFavoriteBacakomikco", null, values);
                resetBackup();         								// UPDATE BACKUP
                // Relaunching the detail activity with the same extras re-runs onCreateOptionsMenu
                // against the updated table.
                intent = new Intent(getActivity(), MainFragmentDetailBacakomikco.class);
            } else {
                existData.close();
                favoriteDatabase.close();
                return super.onOptionsItemSelected(item);
            }
        } else {     	  											// There's data, execute fav out
            if (item.getItemId() == R.id.fav_in) {
                item.setIcon(R.drawable.fav_out);
                // Removes every row with this key, so duplicates would also be cleared.
                favoriteDatabase.delete("userMangaFavoriteBacakomikco", "ihiddenkomik=?",
                        new String[]{String.valueOf(mangaHidden)});
                resetBackup();          							// UPDATE BACKUP
                intent = new Intent(getActivity(), MainFragmentDetailBacakomikco.class);
            } else {
                existData.close();
                favoriteDatabase.close();
                return super.onOptionsItemSelected(item);
            }
        }

        intent.putExtra("mangaHidden", mangaHidden);
        intent.putExtra("mangaJudul", title);
        startActivity(intent);
        // The current activity is finished so the relaunched one replaces it.
        getActivity().finish();

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the title to logDetail on every resume.
        logDetail(title);
    }

}
