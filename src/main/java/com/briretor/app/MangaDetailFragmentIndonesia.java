/*
 * Shows the stored details of one title from a local SQLite table and toggles it in a favorites
 * table, mirroring every change into a text file. onCreate reads the key, the title and the proxy
 * preference and sets up the image loader. onCreateView opens both database helpers, copies the
 * matching row into the views and starts the cover load. The menu code depends on those helpers:
 * it picks the menu by favorite state, inserts or deletes the row, rewrites the export and then
 * restarts the detail activity with the same arguments.
 */
package com.briretor.app;

import android.annotation.SuppressLint;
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

/**
 * Favorite changes are mirrored into fav_id.txt under backupmangacan, and MangaDetailActivity is
 * the activity restarted after each change.
 */
public class MangaDetailFragmentIndonesia extends Fragment {

    // FOR DESIGN
    String hiddenKey = "";
    /**
     * Taken from the "mangaJudul" argument; it is shown nowhere in the views but is sent back in
     * the restart intent.
     */
    String title;
    ImageView coverView;
    TextView titleView;
    TextView releasedView;
    TextView statusView;
    TextView lastChapterView;
    TextView categoryView;
    TextView authorView;
    TextView descriptionView;
    String titleValue;
    String releasedValue;
    String statusValue;
    String lastChapterValue;
    String categoryValue;
    String authorValue;
    String descriptionValue;
    /**
     * Set from the igambar column only when a row matches; otherwise it stays null and null goes
     * to the loader.
     */
    String imageUrl;

    // FOR DATA
    private MangaDbHelperIndonesia mangaHelper;
    /**
     * Assigned in onCreateView, so onCreateOptionsMenu, onOptionsItemSelected and exportFavorites
     * need onCreateView to have run first.
     */
    private MangaFavoriteIndonesiaDbHelper favoriteHelper;
    private SQLiteDatabase mangaDb;
    private SQLiteDatabase favoriteDb;
    /**
     * Lives only for the duration of exportFavorites, which opens and closes it.
     */
    private SQLiteDatabase exportDb;
    Context context;

    SharedPreferences prefs;
    /**
     * Read from the "cdn_mangacan" preference; true routes the cover through the resizing proxy.
     */
    boolean cdnEnabled;

    // IMAGE LOADER
    ImageLoader imageLoader = ImageLoader.getInstance();
    ImageLoaderConfiguration loaderConfig;
    DisplayImageOptions displayOptions;


    private void logDetail(String key) {
        // The screen name is built but not used
        String screenName = "Indonesia - Detail " + key;
    }

    @SuppressLint("SdCardPath")
    public void rewriteFavoriteFile() {
        // The folder is created before deleting and re-exporting so that later appends can create
        // the file inside it.
        String mapath = Environment.getExternalStorageDirectory().getPath()
                + "/backupmangacan/";
        File mapdir = new File(mapath);
        mapdir.mkdirs();

        // Deleting first matters because exportFavorites only appends; without it, each rebuild
        // would add the keys again after the old ones.
        File dlfile = new File("/sdcard/backupmangacan/fav_id.txt");
        dlfile.delete();
        exportFavorites();
    }

    /**
     * Appends one key per call, opening the file in append mode and closing it in finally. Errors
     * are printed and swallowed, so a failed write drops that key while the export loop goes on.
     */
    public void appendToFavoriteFile(String context) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream("/sdcard/backupmangacan/fav_id.txt", true);
            fos.write(context.getBytes());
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
     * Rebuilds fav_id.txt from all favorite rows, ordered by id descending.
     */
    public void exportFavorites() {
        exportDb = favoriteHelper.getWritableDatabase();
        Cursor cursor = exportDb.rawQuery("SELECT * FROM userMangaFavoriteIndonesia order by id DESC", null);
        int jumlahData = cursor.getCount();
        int nomor = 1;
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    String export = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));

                    // The last row is the only one without a newline: with two rows, jumlahData is
                    // 2, so nomor 1 gets "\n" and nomor 2 does not, and the file ends on the
                    // second key.
                    if (nomor <= jumlahData - 1) {
                        export += "\n";
                    }

                    appendToFavoriteFile(export);
                    nomor++;
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        exportDb.close();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    // 1 - Setup de Menu
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            // Load Preferences
        prefs = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        // A missing preference counts as true.
        cdnEnabled = prefs.getBoolean("cdn_mangacan", true);

        context = getActivity();

        // Retrieve arguments
        if (getArguments() != null) {
            // getString returns null when the key is absent; String.valueOf then queries for the
            // literal text "null".
            hiddenKey = getArguments().getString("mangaHidden");
            title = getArguments().getString("mangaJudul");
        }

        // IMAGE LOADER
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();
        // Same loader setup as the display options: three threads, FIFO queue and hashed disk
        // cache names, installed into the singleton by init.
        loaderConfig = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(displayOptions)
                .build();
        imageLoader.init(loaderConfig);
        // Without this call the menu callbacks below are never invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // QUERY
        favoriteDb = favoriteHelper.getWritableDatabase();
        // No row selects fav_out_baru and a match selects fav_in_baru; the selection handler
        // expects fav_out in the first state and fav_in in the second.
        Cursor cursor = favoriteDb.rawQuery("SELECT * FROM userMangaFavoriteIndonesia where ihiddenkomik=?", new String[]{String.valueOf(hiddenKey)});

        if (cursor.getCount() == 0) {
            inflater.inflate(R.menu.fav_out_baru, menu);
        } else {
            inflater.inflate(R.menu.fav_in_baru, menu);
        }
        cursor.close();
        favoriteDb.close();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;
        // QUERY
        favoriteDb = favoriteHelper.getWritableDatabase();
        // The state is checked again here, so the chosen branch matches the table even if the menu
        // was built earlier.
        Cursor cursor = favoriteDb.rawQuery("SELECT * FROM userMangaFavoriteIndonesia where ihiddenkomik=?", new String[]{String.valueOf(hiddenKey)});
        if (cursor.getCount() == 0) {
            switch (item.getItemId()) {
                case R.id.fav_out:
                    item.setIcon(R.drawable.fav_in);
                    ContentValues cv = new ContentValues();
                    cv.put("ihiddenkomik", hiddenKey);
                    // Only the key column is supplied; exportFavorites then orders by the table's
                    // id column.
                    favoriteDb.insert("userMangaFavoriteIndonesia", null, cv);
                    // Rewritten after the change so that the file matches the table.
                    rewriteFavoriteFile();
                    // Restarts MangaDetailActivity itself rather than the current activity's
                    // class.
                    intent = new Intent(getActivity(), MangaDetailActivity.class);
                    break;
                default:
                    cursor.close();
                    favoriteDb.close();
                    return super.onOptionsItemSelected(item);
            }
        } else {
            switch (item.getItemId()) {
                case R.id.fav_in:
                    item.setIcon(R.drawable.fav_out);
                    // Removes every row with this key.
                    favoriteDb.delete("userMangaFavoriteIndonesia", "ihiddenkomik=?", new String[]{String.valueOf(hiddenKey)});
                    rewriteFavoriteFile();
                    intent = new Intent(getActivity(), MangaDetailActivity.class);
                    break;
                default:
                    cursor.close();
                    favoriteDb.close();
                    return super.onOptionsItemSelected(item);
            }
        }
        // The default branches return before this point, so intent is never null here; finishing
        // the current activity afterwards leaves only the restarted one, whose menu reflects the
        // updated table.
        intent.putExtra("mangaHidden", hiddenKey);
        intent.putExtra("mangaJudul", title);
        startActivity(intent);
        getActivity().finish();
        return true;
    }

    // 2 - Create Views for the detail screen
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        // Get Views from the Detail Activity
        View result = inflater.inflate(R.layout.detail, parent, false);
        coverView = (ImageView) result.findViewById(R.id.manga_details_image);
        titleView = (TextView) result.findViewById(R.id.manga_details_title);
        authorView = (TextView) result.findViewById(R.id.manga_details_author);
        releasedView = (TextView) result.findViewById(R.id.manga_details_released);
        lastChapterView = (TextView) result.findViewById(R.id.manga_details_lastchapter);
        statusView = (TextView) result.findViewById(R.id.manga_details_status);
        categoryView = (TextView) result.findViewById(R.id.manga_details_category);
        descriptionView = (TextView) result.findViewById(R.id.manga_details_description);


        // DATABASE
        mangaHelper = new MangaDbHelperIndonesia(getActivity());
        // Created here so the menu code, which runs after the view is built, has a helper to
        // query.
        favoriteHelper = new MangaFavoriteIndonesiaDbHelper(getActivity());
        // QUERY
        mangaDb = mangaHelper.getWritableDatabase();
        // The loop copies each matching row in turn, so with duplicate keys the last row wins;
        // with none, all fields stay null.
        Cursor cursor = mangaDb.rawQuery("SELECT * FROM userMangaIndonesia where ihiddenkomik=?", new String[]{String.valueOf(hiddenKey)});

        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    titleValue = cursor.getString(cursor.getColumnIndex("ijudul"));
                    authorValue = cursor.getString(cursor.getColumnIndex("ipengarang"));
                    releasedValue = cursor.getString(cursor.getColumnIndex("ipublished"));
                    lastChapterValue = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
                    statusValue = cursor.getString(cursor.getColumnIndex("istatus"));
                    categoryValue = cursor.getString(cursor.getColumnIndex("igenre"));
                    descriptionValue = cursor.getString(cursor.getColumnIndex("isummary"));
                    imageUrl = cursor.getString(cursor.getColumnIndex("igambar"));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        // Closed before the views are filled, since only the copied strings are needed afterwards.
        mangaDb.close();

        // UPDATE UI
        titleView.setText(titleValue);
        authorView.setText(authorValue);
        releasedView.setText(releasedValue);
        lastChapterView.setText(lastChapterValue);
        statusView.setText(statusValue);
        categoryView.setText(categoryValue);
        descriptionView.setText(descriptionValue);
        if (cdnEnabled == true && imageUrl != null) {
            String getImageUrl = imageUrl.replace("https://", "https://i1.wp.com/");
            imageLoader.displayImage(getImageUrl + "?w=130&h=130&quality=70", coverView, displayOptions);
        } else {
            imageLoader.displayImage(imageUrl, coverView, displayOptions);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so it runs again each time the screen returns to the foreground.
        logDetail(title);
    }
}
