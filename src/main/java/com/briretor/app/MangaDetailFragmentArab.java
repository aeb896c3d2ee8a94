/*
 * Shows one title's stored details from a local SQLite table and lets the user add it to or remove
 * it from a separate favorites table. onCreate reads the key and title arguments and the proxy
 * preference, and configures the shared image loader. onCreateView creates both database helpers,
 * fills the text views from the matching row and loads the cover. The options menu checks the
 * favorites table to choose its resource. Selecting the item inserts or deletes the row, rebuilds
 * the text export from the whole table, then restarts the host activity so the menu is rebuilt
 * from the new state.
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

/**
 * Detail screen for one title from the Arab tables, keyed by the "mangaHidden" argument. Favorite
 * changes are mirrored into fav_arab.txt under backupmangacan.
 */
public class MangaDetailFragmentArab extends Fragment {

    // FOR DESIGN
    String hiddenKey = "";
    /**
     * Title received as "mangaJudul"; it is not put in any view, but it is forwarded when the
     * activity is restarted and is passed to logDetail.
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
    /**
     * Column values copied from the matching row in onCreateView; when no row matches they stay
     * null, so the text views are given null and show nothing.
     */
    String titleValue;
    String releasedValue;
    String statusValue;
    String lastChapterValue;
    String categoryValue;
    String authorValue;
    String descriptionValue;
    /**
     * Cover address from the igambar column; when it is null the else branch in onCreateView hands
     * null to the loader.
     */
    String imageUrl;

    // FOR DATA
    private MangaArabDbHelper mangaHelper;
    /**
     * Created in onCreateView rather than onCreate, so the menu callbacks and exportFavorites rely
     * on onCreateView having run before them.
     */
    private MangaFavoriteArabDbHelper favoriteHelper;
    private SQLiteDatabase mangaDb;
    private SQLiteDatabase favoriteDb;
    /**
     * Opened and closed entirely inside exportFavorites.
     */
    private SQLiteDatabase exportDb;
    Context context;

    SharedPreferences prefs;
    /**
     * When true, covers are requested through a resizing proxy host instead of the stored address.
     */
    boolean cdnEnabled;

    // IMAGE LOADER
    ImageLoader imageLoader = ImageLoader.getInstance();
    ImageLoaderConfiguration loaderConfig;
    /**
     * Built in onCreate, set as the loader default and also passed explicitly to each displayImage
     * call.
     */
    DisplayImageOptions displayOptions;

    private void logDetail(String key) {
        // The screen name is built but not used
        String screenName = "Komikcast - Detail " + key;
    }

    /**
     * Deletes fav_arab.txt before re-exporting. appendToFavoriteFile only appends, so without the
     * delete every rebuild would duplicate the existing keys.
     */
    public void rewriteFavoriteFile() {
        // The backup folder is created first so that the append in appendToFavoriteFile can open
        // its file; mkdirs just returns false when the folder already exists.
        String mapath = Environment.getExternalStorageDirectory()
                + "/backupmangacan/";
        File mapdir = new File(mapath);
        mapdir.mkdirs();

        // The file path is written as a fixed /sdcard path rather than built from mapath, so both
        // must resolve to the same folder for the delete and the appends to hit the file created
        // above.
        File dlfile = new File("/sdcard/backupmangacan/fav_arab.txt");
        dlfile.delete();
        exportFavorites();
    }

    /**
     * Each call opens fav_arab.txt for appending and closes it in finally. Errors are printed, not
     * thrown, so the caller carries on with the next key.
     */
    public void appendToFavoriteFile(String context) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream("/sdcard/backupmangacan/fav_arab.txt", true);
            // getBytes encodes the key with the platform default charset.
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
     * Writes every favorite key to fav_arab.txt, newest id first, one key per line with no newline
     * after the last. An empty table writes nothing, so right after rewriteFavoriteFile's delete
     * the file simply stays absent.
     */
    public void exportFavorites() {
        exportDb = favoriteHelper.getWritableDatabase();
        Cursor cursor = exportDb.rawQuery("SELECT * FROM userMangaFavoriteArab order by id DESC", null);
        int jumlahData = cursor.getCount();
        int nomor = 1;
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    String export = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));

                    // Example with three rows: jumlahData is 3 and nomor runs 1, 2, 3, so the
                    // first two keys get a trailing newline and the third does not, giving three
                    // lines with no blank line at the end.
                    if (nomor <= jumlahData -1) {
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
        // Defaults to true, so the proxy is used until the preference is stored as false.
        cdnEnabled = prefs.getBoolean("cdn_komikcast", true);

        // The activity is kept as the context for the loader configuration below.
        context = getActivity();

        // Retrieve arguments
        if (getArguments() != null) {
            // Without arguments, hiddenKey keeps its initial value and title stays null; if the
            // bundle lacks "mangaHidden", String.valueOf later turns the null into the text "null"
            // in the queries.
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
        // Three worker threads, first-in first-out task order and MD5-hashed disk cache names; the
        // result is applied to the process-wide singleton below.
        loaderConfig = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(displayOptions)
                .build();
        // Configures the singleton that every displayImage call in this class goes through.
        imageLoader.init(loaderConfig);
        // Needed so the framework calls onCreateOptionsMenu and routes selections to
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // QUERY
        favoriteDb = favoriteHelper.getWritableDatabase();
        // Zero matching rows means the title is not a favorite and inflates fav_out_baru; any
        // match inflates fav_in_baru. These line up with onOptionsItemSelected, which handles
        // R.id.fav_out only when there is no row and R.id.fav_in only when there is one.
        Cursor cursor = favoriteDb.rawQuery("SELECT * FROM userMangaFavoriteArab where ihiddenkomik=?", new String[]{String.valueOf(hiddenKey)});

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
        // The favorite state is read again from the table rather than taken from the menu, so the
        // branch follows what is stored now.
        Cursor cursor = favoriteDb.rawQuery("SELECT * FROM userMangaFavoriteArab where ihiddenkomik=?", new String[]{String.valueOf(hiddenKey)});
        if (cursor.getCount() == 0) {
            switch (item.getItemId()) {
                case R.id.fav_out:
                    // The icon change gives immediate feedback; the activity is restarted below in
                    // any case.
                    item.setIcon(R.drawable.fav_in);
                    ContentValues cv = new ContentValues();
                    cv.put("ihiddenkomik", hiddenKey);
                    favoriteDb.insert("userMangaFavoriteArab", null, cv);
                    // Runs after the insert so the rewritten file already contains the new key.
                    rewriteFavoriteFile();
                    intent = new Intent(getActivity(), getActivity().getClass());
                    break;
                default:
                    cursor.close();
                    favoriteDb.close();
                    // Any other item releases the cursor and database and goes to the default
                    // handling.
                    return super.onOptionsItemSelected(item);
            }
        } else {
            switch (item.getItemId()) {
                case R.id.fav_in:
                    item.setIcon(R.drawable.fav_out);
                    // Deletes every row with this key, so the file rebuilt next no longer lists
                    // it.
                    favoriteDb.delete("userMangaFavoriteArab", "ihiddenkomik=?", new String[]{String.valueOf(hiddenKey)});
                    rewriteFavoriteFile();
                    intent = new Intent(getActivity(), getActivity().getClass());
                    break;
                default:
                    cursor.close();
                    favoriteDb.close();
                    return super.onOptionsItemSelected(item);
            }
        }
        // Both default branches return early, so intent is always set when this line is reached.
        intent.putExtra("mangaHidden", hiddenKey);
        intent.putExtra("mangaJudul", title);
        startActivity(intent);
        // The host screen is started again with the same key and title, and this activity is
        // finished, so the menu is rebuilt from the updated table.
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
        mangaHelper = new MangaArabDbHelper(getActivity());
        favoriteHelper = new MangaFavoriteArabDbHelper(getActivity());
        // QUERY
        mangaDb = mangaHelper.getWritableDatabase();
        // If several rows share the key, each pass overwrites the fields, so the last row read is
        // the one shown.
        Cursor cursor = mangaDb.rawQuery("SELECT * FROM userMangaArab where ihiddenkomik=?", new String[]{String.valueOf(hiddenKey)});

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
        // The database is closed before the views are updated; only the copied strings are used
        // from here on.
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
            // getInstance is static, so calling it through the field yields the same singleton
            // that was configured in onCreate.
            imageLoader.getInstance().displayImage(getImageUrl + "?w=130&h=130&quality=70", coverView, displayOptions);
        } else {
            imageLoader.getInstance().displayImage(imageUrl, coverView, displayOptions);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // logDetail receives the title, which is null when the fragment was created without
        // arguments.
        logDetail(title);
    }
}
