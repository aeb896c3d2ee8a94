/*
 * Shows the stored details of one English-source manga and lets the user mark or unmark it as a
 * favorite, mirroring the favorites table into a text file on external storage. The arguments
 * mangaHidden and mangaJudul pick the manga; onCreate sets up the shared image loader, and
 * onCreateView creates both database helpers, reads the manga row and fills the views. The options
 * menu callbacks use the favorites helper created in onCreateView, so they rely on that having run
 * first. Each toggle changes the favorites table, rebuilds the backup file through resetBackup,
 * exportFavorites and appendFavorite, and then restarts the hosting activity so the menu is
 * inflated again for the new state.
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

public class EnglishDetailFragment extends Fragment {

    /**
     * Title from the mangaJudul argument; it is not shown here but is passed back as an extra when
     * the activity is restarted after a toggle.
     */
    String title;
    /**
     * Key matched against the ihiddenkomik column of both tables; it stays empty when no arguments
     * were supplied.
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
    private MangaEnglishDbHelper mangaDbHelper;
    private MangaFavoriteEnglishDbHelper favoriteHelper;
    private SQLiteDatabase mangaDatabase;
    private SQLiteDatabase favoriteDatabase;
    private SQLiteDatabase exportDatabase;
    ImageLoader imageLoader = ImageLoader.getInstance();
    ImageLoaderConfiguration imageLoaderConfig;
    DisplayImageOptions displayOptions;

    /**
     * Read in onCreate from preference cdn_manganelo, defaulting to true; it decides whether the
     * cover URL is rewritten before loading.
     */
    boolean useCdn;
    SharedPreferences prefs;

    private void logDetail(String message) {
        String TAG = "English - Detail ";
        message = TAG + message;
    }

    /**
     * Deletes the backup file and then writes it again from the whole table, because
     * appendFavorite only appends and would otherwise repeat entries already written by earlier
     * calls.
     */
    public void resetBackup() {
        new File(Environment.getExternalStorageDirectory() + "/backupmangacan/").mkdirs();
        File file = new File("/sdcard/backupmangacan/fav_en.txt");
        file.delete();
        exportFavorites();
    }

    /**
     * Opens the file in append mode and writes the string's bytes in the platform default charset.
     * Any I/O error is printed and swallowed, so the caller is never told that a write failed. The
     * finally block closes the stream only if opening it succeeded.
     */
    public void appendFavorite(String toSave) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream("/sdcard/backupmangacan/fav_en.txt", true);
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
     * Writes one ihiddenkomik value per line, newest id first, with no newline after the last
     * value. It opens and closes its own connection to the favorites database, separate from
     * favoriteDatabase.
     */
    public void exportFavorites() {
        String addLine = "";
        exportDatabase = favoriteHelper.getWritableDatabase();
        Cursor exportDb = exportDatabase.rawQuery("SELECT * FROM userMangaFavoriteEnglish order by id DESC", null);
        int totalData = exportDb.getCount();
        if (exportDb.getCount() != 0) {
            if (exportDb.moveToFirst()) {
                int i = 1;
                do {
                    // This local shadows the mangaHidden field, so the fragment's own key is left
                    // unchanged.
                    String mangaHidden = exportDb.getString(exportDb.getColumnIndex("ihiddenkomik"));
                    addLine = mangaHidden;
                    // i counts rows from 1, and a newline is added while i is at most totalData
                    // minus 1. With 3 rows, rows 1 and 2 get "\n" and row 3 does not, so the file
                    // holds three lines and no trailing newline.
                    if (i <= totalData - 1) addLine = addLine + "\n";
                    appendFavorite(addLine);
                    i++;
                } while (exportDb.moveToNext());
            }
        }
        exportDb.close();
        exportDatabase.close();
    }

    public EnglishDetailFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences come from the private file getmaids.
        prefs = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        useCdn = prefs.getBoolean("cdn_manganelo", true);

        context = getActivity();
        // Without arguments, mangaHidden keeps its empty default and title stays null.
        if (getArguments() != null) {
            mangaHidden = getArguments().getString("mangaHidden");
            title = getArguments().getString("mangaJudul");
        }

        // Images are cached both in memory and on disk. RGB_565 uses 2 bytes per pixel, against 4
        // for ARGB_8888, and drops alpha.
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();

        // The loader uses three worker threads, FIFO task order and MD5-hashed disk cache file
        // names, and the options above are its defaults.
        imageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(displayOptions)
                .build();

        // Initialises the process-wide ImageLoader singleton that imageLoader refers to.
        imageLoader.init(imageLoaderConfig);

        // Without this call, onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Queries the favorites table each time the menu is built, so the icon matches the stored
        // state.
        favoriteDatabase = favoriteHelper.getWritableDatabase();

        Cursor existData = favoriteDatabase.rawQuery("SELECT * FROM userMangaFavoriteEnglish where " +
                "ihiddenkomik=?", new String[]{String.valueOf(mangaHidden)});

        // fav_out_baru is inflated for a manga that is not yet a favorite; onOptionsItemSelected
        // acts on its fav_out item. fav_in_baru is used otherwise, with its fav_in item.
        if (existData.getCount() == 0) {
            inflater.inflate(R.menu.fav_out_baru, menu);
        } else {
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

        // Both helpers are created here and not in onCreate; the menu callbacks and
        // exportFavorites depend on favoriteHelper being set.
        mangaDbHelper = new MangaEnglishDbHelper(getActivity());

        favoriteHelper = new MangaFavoriteEnglishDbHelper(getActivity());

        mangaDatabase = mangaDbHelper.getWritableDatabase();
        String selectQuery = "SELECT * FROM userMangaEnglish where ihiddenkomik=?";
        Cursor c = mangaDatabase.rawQuery(selectQuery, new String[]{String.valueOf(mangaHidden)});
        // If no row matches, the fields stay null. If several match, the loop leaves the last
        // row's values in the fields.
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
        // The connection is closed before the views are filled, because the values are already
        // copied into fields.
        mangaDatabase.close();

        titleView.setText(mangaTitle);
        authorView.setText(author);
        releasedView.setText(publishedDate);
        lastChapterView.setText(lastChapter);
        statusView.setText(mangaStatus);
        categoryView.setText(genre);
        descriptionView.setText(summary);

        // Only the CDN branch checks coverUrl for null; otherwise the URL is passed to the loader
        // as it is.
        if (useCdn && coverUrl != null) {
            // Load a resized cover through the image CDN
            String cdnUrl = coverUrl.replace("https://", "https://i1.wp.com/");
            imageLoader.displayImage(cdnUrl + "?w=130&h=130&quality=70", coverImage, displayOptions);
        } else imageLoader.displayImage(coverUrl, coverImage, displayOptions);

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        favoriteDatabase = favoriteHelper.getWritableDatabase();
        Cursor existData = favoriteDatabase.rawQuery("SELECT * FROM userMangaFavoriteEnglish where " +
                "ihiddenkomik=?", new String[]{String.valueOf(mangaHidden)});
        // The action depends on both the stored state and the item id. A click that does not match
        // the current state falls through to the default handling with no change.
        if (existData.getCount() == 0) {
            if (item.getItemId() == R.id.fav_out) {
                item.setIcon(R.drawable.fav_in);
                ContentValues values = new ContentValues();
                values.put("ihiddenkomik", mangaHidden);
                // Only the key column is set; the id used for export ordering is left to the
                // table.
                favoriteDatabase.insert("userMangaFavoriteEnglish", null, values);
                resetBackup();
                // Restarting the detail activity with the same extras rebuilds the menu from the
                // updated table.
                intent = new Intent(getActivity(), MainFragmentDetailEnglish.class);
            } else {
                existData.close();
                favoriteDatabase.close();
                return super.onOptionsItemSelected(item);
            }
        } else {
            if (item.getItemId() == R.id.fav_in) {
                item.setIcon(R.drawable.fav_out);
                favoriteDatabase.delete("userMangaFavoriteEnglish", "ihiddenkomik=?",
                        new String[]{String.valueOf(mangaHidden)});
                resetBackup();
                intent = new Intent(getActivity(), MainFragmentDetailEnglish.class);
            } else {
                existData.close();
                favoriteDatabase.close();
                return super.onOptionsItemSelected(item);
            }
        }

        intent.putExtra("mangaHidden", mangaHidden);
        intent.putExtra("mangaJudul", title);
        startActivity(intent);
        // Finishing the current activity keeps a single copy of this detail screen on the back
        // stack.
        getActivity().finish();

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hands the title to logDetail on each resume.
        logDetail(title);
    }

}
