/*
 * The fragment reads its key in onCreate, builds both database helpers there and fills the detail
 * view from the manga table when the view is made. The favourites menu is chosen by a fresh
 * isFavorite() query each time. A tap on the matching item inserts or deletes the key, rewrites
 * the backup file and restarts the detail screen, so the menu is rebuilt from the new state.
 * Subclasses swap tables, backup name, detail screen and helpers through the package-private
 * fields and the two factory methods.
 */
package com.briretor.app;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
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
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Detail screen for one Sektekomik title, keyed by the "mangaHidden" argument: shows its row from
 * userMangaSekte and toggles it in userMangaFavoriteSekte, rewriting the fav_sekte.txt backup
 * (newest id first, one per line) after each change, then reopens the host screen.
 */
public class DetailSekteFragment extends Fragment {
    /**
     * These are package-private and are read only after construction, so a subclass constructor
     * can point the fragment at another source's tables and backup file.
     */
    String mangaTable = "userMangaSekte", favoriteTable = "userMangaFavoriteSekte", backupFile = "fav_sekte.txt";
    Class<?> detailScreen = MainFragmentDetailSekte.class;
    /**
     * Starts as "" when no arguments arrive; a missing "mangaHidden" key leaves it null instead,
     * which String.valueOf turns into the text "null" in the queries.
     */
    String hiddenId = "", mangaTitle;
    SQLiteOpenHelper mangaHelper, favoriteHelper;

    /**
     * Called from onCreate; overriding these two methods is how a subclass changes which databases
     * are opened.
     */
    SQLiteOpenHelper createMangaHelper() {
        return new MangaSekteDbHelper(getActivity());
    }

    SQLiteOpenHelper createFavoriteHelper() {
        return new MangaFavoriteSekteDbHelper(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            hiddenId = getArguments().getString("mangaHidden");
            mangaTitle = getArguments().getString("mangaJudul");
        }
        mangaHelper = createMangaHelper();
        favoriteHelper = createFavoriteHelper();
        DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE_SAFE).build();
        // One shared ImageLoader configuration; displayImage in onCreateView needs the loader
        // initialised before the view is created.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getActivity())
                .threadPoolSize(3).threadPriority(3).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO).defaultDisplayImageOptions(options).build());
        // Without this call, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail, container, false);
        SQLiteDatabase db = mangaHelper.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + mangaTable + " where ihiddenkomik=?", new String[]{String.valueOf(hiddenId)});
        // Only the first matching row is shown; with no row the layout's own texts stay and no
        // image is loaded.
        if (c.moveToFirst()) {
            ((TextView) view.findViewById(R.id.manga_details_title)).setText(c.getString(c.getColumnIndex("ijudul")));
            ((TextView) view.findViewById(R.id.manga_details_author)).setText(c.getString(c.getColumnIndex("ipengarang")));
            ((TextView) view.findViewById(R.id.manga_details_released)).setText(c.getString(c.getColumnIndex("ipublished")));
            ((TextView) view.findViewById(R.id.manga_details_lastchapter)).setText(c.getString(c.getColumnIndex("ihiddenchapter")));
            ((TextView) view.findViewById(R.id.manga_details_status)).setText(c.getString(c.getColumnIndex("istatus")));
            ((TextView) view.findViewById(R.id.manga_details_category)).setText(c.getString(c.getColumnIndex("igenre")));
            ((TextView) view.findViewById(R.id.manga_details_description)).setText(c.getString(c.getColumnIndex("isummary")));
            ImageLoader.getInstance().displayImage(c.getString(c.getColumnIndex("igambar")),
                    (ImageView) view.findViewById(R.id.manga_details_image));
        }
        // The cursor and database are closed before returning; the views keep only the strings
        // already read.
        c.close();
        db.close();
        return view;
    }

    /**
     * True when at least one favourites row carries the key; it opens and closes its own database
     * on each call, so callers always see the current table.
     */
    boolean isFavorite() {
        SQLiteDatabase db = favoriteHelper.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + favoriteTable + " where ihiddenkomik=?", new String[]{String.valueOf(hiddenId)});
        boolean found = c.getCount() != 0;
        c.close();
        db.close();
        return found;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // fav_in_baru when the title is already a favourite, fav_out_baru otherwise; the inflated
        // menu decides which item id onOptionsItemSelected will act on.
        inflater.inflate(isFavorite() ? R.menu.fav_in_baru : R.menu.fav_out_baru, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean favorite = isFavorite();
        // Only the item matching the current state acts (fav_in while a favourite, fav_out while
        // not); any other item goes to the default handling.
        if (item.getItemId() != (favorite ? R.id.fav_in : R.id.fav_out)) {
            return super.onOptionsItemSelected(item);
        }
        SQLiteDatabase db = favoriteHelper.getWritableDatabase();
        if (favorite) {
            // Removes every row with this key, not just one.
            db.delete(favoriteTable, "ihiddenkomik=?", new String[]{String.valueOf(hiddenId)});
        } else {
            ContentValues values = new ContentValues();
            values.put("ihiddenkomik", hiddenId);
            db.insert(favoriteTable, null, values);
        }
        db.close();
        // The backup is rewritten after the database is closed, from the table as it now stands.
        resetBackupFile();
        // Restarting the detail screen with the same extras and finishing this one rebuilds the
        // options menu for the new state.
        Intent intent = new Intent(getActivity(), detailScreen);
        intent.putExtra("mangaHidden", hiddenId);
        intent.putExtra("mangaJudul", mangaTitle);
        startActivity(intent);
        getActivity().finish();
        return true;
    }

    /** Rewrites the backup from the favourites table: newest id first, no trailing newline. */
    public void resetBackupFile() {
        // Uses the backupmangacan folder on external storage and creates it if it is missing.
        File dir = new File(Environment.getExternalStorageDirectory() + "/backupmangacan/");
        dir.mkdirs();
        File file = new File(dir, backupFile);
        // Deleting first and then appending means the file only ever holds the current list; with
        // an empty table nothing is written, so no file remains.
        file.delete();
        SQLiteDatabase db = favoriteHelper.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + favoriteTable + " order by id DESC", null);
        StringBuilder text = new StringBuilder();
        while (c.moveToNext()) {
            // A newline goes before every id but the first: rows with id 3 "b" and id 1 "a" give
            // "b\na".
            text.append(c.getPosition() == 0 ? "" : "\n").append(c.getString(c.getColumnIndex("ihiddenkomik")));
        }
        c.close();
        db.close();
        if (text.length() > 0) {
            try (FileOutputStream fos = new FileOutputStream(file, true)) {
                fos.write(text.toString().getBytes());
            } catch (IOException e) {
                // A write failure is only printed; the database change made before it stays.
                e.printStackTrace();
            }
        }
    }
}
