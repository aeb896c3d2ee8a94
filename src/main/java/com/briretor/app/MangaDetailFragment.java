/*
 * Shows one manga's details from a local SQLite table and lets the user add it to or remove it
 * from a favourites table, which is mirrored to a text file on external storage. onCreate reads
 * the hidden key and title from the arguments and configures image loading. onCreateView creates
 * both database helpers and loads the matching row into the views. The options menu is chosen by
 * whether the key is already a favourite. Toggling a favourite rewrites the backup file and
 * restarts the detail activity with the same extras, so the menu is rebuilt.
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

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MangaDetailFragment extends Fragment {

    /**
     * Stays empty when no arguments are supplied; every detail query and every favourite read or
     * write is keyed by it.
     */
    String hiddenKey = "";
    String mangaTitle;
    String detailTitle;
    String author;
    String releasedDate;
    String lastChapter;
    String status;
    String genre;
    String summary;
    String imageUrl;

    Context hostActivity;
    ImageView coverImage;
    TextView titleView;
    TextView authorView;
    TextView releasedView;
    TextView lastChapterView;
    TextView statusView;
    TextView categoryView;
    TextView descriptionView;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions displayOptions;
    ImageLoaderConfiguration imageLoaderConfig;
    boolean useCdn;
    SharedPreferences prefs;

    /**
     * Each handle is reopened from its helper at the start of the method that uses it.
     */
    private SQLiteDatabase frenchFavDb;
    private SQLiteDatabase favoriteDb;
    private SQLiteDatabase readDb;
    private MangaFrenchDbHelper dbHelper;
    private MangaFavoriteFrenchDbHelper favoriteHelper;
    private void logDetail(String title) {
        String Label = "Indonesia" + " - Detail "+title;
    }

    @SuppressLint("SdCardPath")
    public void resetBackupFile() {
        // The directory is created under the external storage path, while the file is deleted and
        // written through the fixed /sdcard path.
        new File(Environment.getExternalStorageDirectory().getPath() + "/backupmangacan/").mkdirs();
        new File("/sdcard/backupmangacan/" + "fav_french.txt").delete();
        // The delete must come first because appendToBackup opens the file in append mode; without
        // it each export would add the whole list again.
        exportFavorites();
    }

    /**
     * Writes the text as bytes in the platform default charset. Open and write failures are only
     * logged, and the stream is closed whenever it was opened.
     */
    public void appendToBackup(String strBaru) {
        FileOutputStream fos = null;
        try {
            try {
                fos = new FileOutputStream("/sdcard/backupmangacan/" + "fav_french.txt", true);
                fos.write(strBaru.getBytes());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes every favourite's key, newest id first, with a newline between keys and none after
     * the last. With three rows, loop runs 1, 2, 3 against jml_rsp 3, so rows 1 and 2 get a
     * newline and the file ends with row 3's key. Each append reopens and closes the file.
     */
    public void exportFavorites() {
        frenchFavDb = favoriteHelper.getWritableDatabase();
        Cursor cursor = frenchFavDb.rawQuery("SELECT * FROM userMangaFavoriteFrench order by id DESC", null);
        int jml_rsp = cursor.getCount();
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            int loop = 1;
            while (true) {
                String komik = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
                if (loop <= jml_rsp - 1) {
                    komik = komik + "\n";
                }
                appendToBackup(komik);
                loop++;
                if (!cursor.moveToNext()) {
                    break;
                }
            }
        }
        cursor.close();
        frenchFavDb.close();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same preference file as the grid adapter, under a different key.
        prefs = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        useCdn = prefs.getBoolean("cdn_mangacan", true);
        hostActivity = getActivity();
        // Both values are set only when arguments exist; otherwise hiddenKey keeps its empty
        // default and mangaTitle stays null.
        if (getArguments() != null) {
            hiddenKey = getArguments().getString("mangaHidden");
            mangaTitle = getArguments().getString("mangaJudul");
        }
        displayOptions =
                new DisplayImageOptions.Builder()
                        .resetViewBeforeLoading(true)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.NONE_SAFE).build();

        imageLoaderConfig =
                new ImageLoaderConfiguration.Builder(hostActivity)
                        .threadPoolSize(3)
                        .threadPriority(3)
                        .denyCacheImageMultipleSizesInMemory()
                        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                        .tasksProcessingOrder(QueueProcessingType.FIFO)
                        .defaultDisplayImageOptions(displayOptions).build();

        // Configures the shared loader singleton with the same settings the grid adapter uses.
        imageLoader.init(imageLoaderConfig);
        // Without this call the fragment's onCreateOptionsMenu would not be invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Uses favoriteHelper, which is assigned in onCreateView. The menu resource reflects
        // membership: fav_out_baru when the key is not a favourite, fav_in_baru when it is.
        // onOptionsItemSelected repeats the same query to decide what a tap does.
        favoriteDb = favoriteHelper.getWritableDatabase();
        Cursor cursor = favoriteDb.rawQuery("SELECT * FROM userMangaFavoriteFrench where ihiddenkomik=?", new String[]{String.valueOf(hiddenKey)});
        if (cursor.getCount() == 0) {
            inflater.inflate(R.menu.fav_out_baru, menu);
        } else {
            inflater.inflate(R.menu.fav_in_baru, menu);
        }
        cursor.close();
        favoriteDb.close();
        super.onCreateOptionsMenu(menu, inflater);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.detail, container, false);
        coverImage = (ImageView) rootView.findViewById(R.id.manga_details_image);
        titleView = (TextView) rootView.findViewById(R.id.manga_details_title);
        authorView = (TextView) rootView.findViewById(R.id.manga_details_author);
        releasedView = (TextView) rootView.findViewById(R.id.manga_details_released);
        lastChapterView = (TextView) rootView.findViewById(R.id.manga_details_lastchapter);
        statusView = (TextView) rootView.findViewById(R.id.manga_details_status);
        categoryView = (TextView) rootView.findViewById(R.id.manga_details_category);
        descriptionView = (TextView) rootView.findViewById(R.id.manga_details_description);

        // The menu and favourite methods read favoriteHelper, so they depend on this assignment
        // having run.
        dbHelper = new MangaFrenchDbHelper(this.getActivity());
        favoriteHelper = new MangaFavoriteFrenchDbHelper(this.getActivity());
        readDb = dbHelper.getWritableDatabase();

        Cursor cursor = readDb.rawQuery("SELECT * FROM userMangaFrench where ihiddenkomik=?", new String[]{String.valueOf(hiddenKey)});
        // If several rows share the key, the loop leaves the last row's values in the fields; if
        // none match, the fields keep what they held before.
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                detailTitle = cursor.getString(cursor.getColumnIndex("ijudul"));
                author = cursor.getString(cursor.getColumnIndex("ipengarang"));
                releasedDate = cursor.getString(cursor.getColumnIndex("ipublished"));
                lastChapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
                status = cursor.getString(cursor.getColumnIndex("istatus"));
                genre = cursor.getString(cursor.getColumnIndex("igenre"));
                summary = cursor.getString(cursor.getColumnIndex("isummary"));
                imageUrl = cursor.getString(cursor.getColumnIndex("igambar"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        readDb.close();
        titleView.setText(detailTitle);
        authorView.setText(author);
        releasedView.setText(releasedDate);
        lastChapterView.setText(lastChapter);
        statusView.setText(status);
        categoryView.setText(genre);
        descriptionView.setText(summary);
        // The cover loads from the stored URL as it is.
        imageLoader.displayImage(imageUrl, coverImage, displayOptions);

        return rootView;
    }

    /**
     * Acts only when the tapped item matches the current state: fav_out adds a missing favourite
     * and fav_in removes an existing one. Either change rebuilds the backup file, starts the
     * detail activity again with the same extras and finishes this one, so the menu is inflated
     * afresh. Any other item goes to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        favoriteDb = favoriteHelper.getWritableDatabase();
        Intent i;
        Cursor cursor = favoriteDb.rawQuery("SELECT * FROM userMangaFavoriteFrench where ihiddenkomik=?", new String[]{String.valueOf(hiddenKey)});
        if (cursor.getCount() == 0) {
            if (item.getItemId() == R.id.fav_out) {
                item.setIcon(R.drawable.fav_in);
                ContentValues contentValues = new ContentValues();
                contentValues.put("ihiddenkomik", hiddenKey);
                favoriteDb.insert("userMangaFavoriteFrench", null, contentValues);
                // The backup is rebuilt after the insert, so the file includes the new key.
                resetBackupFile();

                i = new Intent(getActivity(), MainFragmentDetailFrench.class);
                i.putExtra("mangaHidden", hiddenKey);
                i.putExtra("mangaJudul", mangaTitle);
                startActivity(i);
                getActivity().finish();
                return true;
            }
        } else if (item.getItemId() == R.id.fav_in) {
            item.setIcon(R.drawable.fav_out);
            String tableName = "userMangaFavoriteFrench";
            String[] whereArgs = new String[]{String.valueOf(hiddenKey)};
            // Removes every favourite row with this key, so duplicate rows are cleared together.
            favoriteDb.delete(tableName, "ihiddenkomik=?", whereArgs);
            resetBackupFile();
            i = new Intent(getActivity(), MainFragmentDetailFrench.class);
            i.putExtra("mangaHidden", hiddenKey);
            i.putExtra("mangaJudul", mangaTitle);
            startActivity(i);
            getActivity().finish();
            return true;
        }
        cursor.close();
        favoriteDb.close();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        logDetail(mangaTitle);
    }
}
