/*
 * Shows the stored details of one title, chosen by the "mangaHidden" argument, and lets the user
 * add or remove it as a favorite. onCreate reads the arguments and a CDN preference, then
 * configures the shared image loader. onCreateView loads the matching row from the local title
 * table into the views and creates the favorites helper that the menu, toggle and export code use.
 * A toggle writes the favorites table, rebuilds a plain-text backup of all favorite ids on
 * external storage, and relaunches the host activity with the same extras. hiddenId is the key
 * bound into every query.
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

public class KomikcastDetailFragment2 extends Fragment {

    private MangaKcDbHelper userDbHelper;

    private MangaFavoriteKcDbHelper favoriteHelper;
    private SQLiteDatabase userDb, favoriteDb, exportDb;
    /**
     * Defaults to empty so queries still bind a value when no arguments arrive. If the argument
     * key is missing, getString yields null, and String.valueOf turns that into the text "null" in
     * the queries.
     */
    String hiddenId = "";
    /**
     * Row values are copied from the title table in onCreateView. mangaTitle comes from the
     * arguments instead and is forwarded when the activity is relaunched.
     */
    String judul,hiddenChapter,mangaTitle,imageUrl,summary,published,author,genre,status;
    TextView titleView,authorView,lastChapterView,releasedView,categoryView,statusView,descriptionView;
    ImageView imageView;
    /**
     * This is the loader singleton; the later imageLoader.getInstance() calls return this same
     * object.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    Context context;
    ImageLoaderConfiguration imageLoaderConfig;
    DisplayImageOptions displayOptions;
    /**
     * Set in onCreate. When true, onCreateView rewrites the cover URL to go through an image
     * proxy.
     */
    boolean cdnEnabled;
    SharedPreferences prefs;

    // The message is built but not used.
    private void logDetail(String rawJudul) {
        String judul = rawJudul;
        String serviceName = "Komikcast";
        String message = serviceName + " - Detail " + judul;
    }

    /**
     * Deletes and regenerates the backup so it matches the current favorites table; without the
     * delete, appendToFile would add the ids after the old contents. mkdirs does no harm when the
     * folder already exists.
     */
    public void resetBackupFile() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/backupmangacan/");
        dir.mkdirs();
        File deleteFile = new File("/sdcard/backupmangacan/fav_kc.txt");
        deleteFile.delete();
        exportFavorites();
    }

    /**
     * Opens in append mode so successive calls from exportFavorites build one file. Open and write
     * failures are printed and swallowed, so the caller carries on. getBytes uses the platform
     * default charset.
     */
    public void appendToFile(String text){
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream("/sdcard/backupmangacan/fav_kc.txt", true);
            fos.write(text.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // fos stays null if the constructor threw, so close is tried only on a stream that was
            // opened.
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Writes one id per line in descending id order, with no newline after the last. With three
     * rows, i is 1 and 2 for the first two (both <= 2), so they get "\n"; the third has i = 3 and
     * does not, giving "a\nb\nc".
     */
    public void exportFavorites() {
        // Opens its own handle and closes it at the end, apart from favoriteDb, which
        // onOptionsItemSelected still has open when it calls resetBackupFile.
        exportDb = favoriteHelper.getWritableDatabase();
        Cursor cursor = exportDb.rawQuery("SELECT * FROM userMangaFavoriteKc order by id DESC", null);
        int jumData = cursor.getCount();
        int i;
        i = 1;
        // An empty table writes nothing, so the file stays absent after resetBackupFile deleted
        // it.
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    String hiddenid = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));

                    if(i <= jumData-1) {
                        hiddenid = hiddenid + "\n";
                    }
                    appendToFile(hiddenid);
                    i=i+1;
                }
                while (cursor.moveToNext());
            }
        }
        cursor.close();
        exportDb.close();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        cdnEnabled = prefs.getBoolean("cdn_komikcast", true); // default: true (on)

        context = getActivity();
        // Arguments are optional; without them hiddenId stays empty and mangaTitle stays null.
        if (getArguments() != null) {
            hiddenId = getArguments().getString("mangaHidden");
            mangaTitle = getArguments().getString("mangaJudul");
        }
        // These options are used for every display call below and as the loader's defaults.
        // RGB_565 stores two bytes per pixel instead of four, and images are cached both in memory
        // and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();
        // Three worker threads handle downloads in first-in-first-out order, and disk cache file
        // names are MD5 hashes of the URLs.
        imageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(displayOptions)
                .build();
        // Configures the process-wide singleton, so these settings apply to every caller of
        // ImageLoader.getInstance().
        imageLoader.init(imageLoaderConfig);

        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
    }

    /**
     * Picks fav_out_baru when the id is absent from favorites and fav_in_baru when it is present,
     * so the visible item id tells onOptionsItemSelected which action applies. It relies on
     * favoriteHelper having been set in onCreateView.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        favoriteDb = favoriteHelper.getWritableDatabase();
        Cursor cursorFavorite = favoriteDb.rawQuery("SELECT * FROM userMangaFavoriteKc where ihiddenkomik=?", new String[]{String.valueOf(hiddenId)});
        if (cursorFavorite.getCount() == 0){
            inflater.inflate(R.menu.fav_out_baru, menu);
        }else {
            inflater.inflate(R.menu.fav_in_baru, menu);
        }
        cursorFavorite.close();
        favoriteDb.close();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail, container, false);

        imageView = (ImageView) view.findViewById(R.id.manga_details_image);
        titleView = (TextView) view.findViewById(R.id.manga_details_title);
        authorView = (TextView) view.findViewById(R.id.manga_details_author);
        releasedView = (TextView) view.findViewById(R.id.manga_details_released);
        lastChapterView = (TextView) view.findViewById(R.id.manga_details_lastchapter);
        statusView = (TextView) view.findViewById(R.id.manga_details_status);
        categoryView = (TextView) view.findViewById(R.id.manga_details_category);
        descriptionView = (TextView) view.findViewById(R.id.manga_details_description);

        userDbHelper = new MangaKcDbHelper(getActivity());
        favoriteHelper = new MangaFavoriteKcDbHelper(getActivity());
        userDb = userDbHelper.getWritableDatabase();
        // Parameter binding keeps the id out of the SQL text.
        Cursor cursor = userDb.rawQuery("SELECT * FROM userMangaKc where ihiddenkomik=?", new String[]{String.valueOf(hiddenId)});

        // If several rows match, the loop leaves the values of the last one; if none match, the
        // fields stay null.
        if (cursor.getCount() != 0){
            if (cursor.moveToFirst()) {
                do {
                    judul = cursor.getString(cursor.getColumnIndex("ijudul"));
                    author = cursor.getString(cursor.getColumnIndex("ipengarang"));
                    published = cursor.getString(cursor.getColumnIndex("ipublished"));
                    hiddenChapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
                    status = cursor.getString(cursor.getColumnIndex("istatus"));
                    genre = cursor.getString(cursor.getColumnIndex("igenre"));
                    summary = cursor.getString(cursor.getColumnIndex("isummary"));
                    imageUrl = cursor.getString(cursor.getColumnIndex("igambar"));
                }
                while (cursor.moveToNext());
            }
        }
        cursor.close();
        userDb.close();

        titleView.setText(judul);
        authorView.setText(author);
        releasedView.setText(published);
        lastChapterView.setText(hiddenChapter);
        statusView.setText(status);
        categoryView.setText(genre);
        descriptionView.setText(summary);
        if (cdnEnabled && imageUrl != null) {
            String cdnUrl = imageUrl.replace("https://", "https://i1.wp.com/");
            imageLoader.getInstance().displayImage(cdnUrl + "?w=130&h=130&quality=70", imageView, displayOptions);
        } else {
            imageLoader.getInstance().displayImage(imageUrl, imageView, displayOptions);
        }

        return view;
    }

    /**
     * Acts only when the tapped item matches the current state: fav_out while the id is not a
     * favorite inserts it, and fav_in while it is a favorite removes it. Any other item closes the
     * cursor and database and goes to the default handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        favoriteDb = favoriteHelper.getWritableDatabase();
        Cursor cursorFavorite = favoriteDb.rawQuery("SELECT * FROM userMangaFavoriteKc where ihiddenkomik=?", new String[]{String.valueOf(hiddenId)});
        Intent intent;
        if (cursorFavorite.getCount() == 0){
            if (item.getItemId() == R.id.fav_out) {
                item.setIcon(R.drawable.fav_in);
                ContentValues values = new ContentValues();
                values.put("ihiddenkomik", hiddenId);
                favoriteDb.insert("userMangaFavoriteKc", null, values);
                // Runs after the insert so the rebuilt backup already includes the new id.
                resetBackupFile();
                intent = new Intent(getActivity(), MainFragmentDetailKc.class);
            } else {
                cursorFavorite.close();
                favoriteDb.close();
                return super.onOptionsItemSelected(item);
            }
        }else{
            if (item.getItemId() == R.id.fav_in) {
                item.setIcon(R.drawable.fav_out);
                favoriteDb.delete("userMangaFavoriteKc", "ihiddenkomik=?", new String[]{String.valueOf(hiddenId)});
                resetBackupFile();
                intent = new Intent(getActivity(), MainFragmentDetailKc.class);
            } else {
                cursorFavorite.close();
                favoriteDb.close();
                return super.onOptionsItemSelected(item);
            }
        }
        // Relaunching the host activity with the same extras and finishing this one rebuilds the
        // screen, so the menu is inflated again from the updated table.
        intent.putExtra("mangaHidden", hiddenId);
        intent.putExtra("mangaJudul", mangaTitle);
        startActivity(intent);
        getActivity().finish();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the title from the arguments, not judul read from the database.
        logDetail(mangaTitle);
    }
}
