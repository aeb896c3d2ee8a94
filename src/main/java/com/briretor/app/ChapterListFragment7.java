/*
 * Shows one comic's chapters from a local SQLite table in a searchable, sortable list, marks the
 * chapters already opened, and starts a reader activity for a tapped chapter. onCreateView reads
 * the comic key and title from the arguments and, unless a tunnel-style network interface is up,
 * binds the views and runs loadChapters. loadChapters builds ChapterItem2 objects and hands them
 * to showChapters, which installs a ChapterAdapter. Read state lives in the userNoveldaSekte
 * table: saveReadRecord inserts a row when an unread chapter is opened, and isChapterRead queries
 * that table for every rendered row. onResume recreates the interstitial ad that an open-chapter
 * tap shows, when it has loaded, before the reader starts; the options menu toggles sort order,
 * filters by search text, or deletes the comic's cached images and read records.
 */
package com.briretor.app;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.ocpsoft.prettytime.PrettyTime;

public class ChapterListFragment7 extends Fragment {

    /**
     * Each of these handles is opened with getWritableDatabase right before a query and closed
     * right after it, so none of them stays open between calls.
     */
    private SQLiteDatabase chapterDatabase;
    private SQLiteDatabase novelDatabase;
    /**
     * chapterDbHelper backs the chapter list and novelDbHelper backs the read records;
     * imageDbHelper holds the image URLs that deleteManga purges from the image loader caches.
     */
    private ChapterSekteDbHelper chapterDbHelper;
    private ChapterSekteDbHelper extraChapterDbHelper;
    private NovelDbHelperSekte novelDbHelper;
    private ImageMangaSekteDbHelper imageDbHelper;
    private SQLiteDatabase imageDatabase;


    private SearchView.OnQueryTextListener queryListener;
    private SearchView searchView = null;

    static ArrayList<URL> cachedUrls = new ArrayList<>();
    static ArrayList<String> cachedNames = new ArrayList<>();
    private DownloadDbHelper settingsDbHelper;
    private ImageMangaSekteDbHelper cacheDbHelper;

    /**
     * Replaced by showChapters on every successful load; it stays null if the first load found no
     * rows or the view was never bound.
     */
    private ChapterAdapter chapterAdapter;
    private JSONArray jsonArray = null;
    /**
     * A fresh copy of the loaded items, passed to the adapter as its live list, which filter
     * clears and refills in place.
     */
    private ArrayList<ChapterItem2> displayedChapters;
    Context context;
    ListView listView;
    ProgressBar progressBar;
    TextView status;
    TextView statusLoading;
    TextView titleView;
    boolean admobBanned;
    boolean interDetailEnabled;
    /**
     * Counts taps on the sort menu item; its parity selects the order, with even meaning ascending
     * and odd meaning descending.
     */
    int sortClicks;
    String currentChapter;
    SharedPreferences prefs;
    String awal_list;
    /**
     * Holds the most recently shown chapter dialog so the ad and launch callbacks can dismiss it
     * after starting the reader.
     */
    AlertDialog alertDialog;
    String mangaHidden;
    String mangaTitle;
    PrettyTime p = new PrettyTime();

    int scrollPosition = 0;
    private boolean isFirstLoad = true;

    /**
     * Set by both loadChapters and showChapters to the list from the latest non-empty load, in its
     * query order.
     */
    private List<ChapterItem2> chapters;
    private InterstitialAd interstitialAd;
    /**
     * Read by onCreateOptionsMenu: search is wired only if a non-empty load finished before the
     * menu was built.
     */
    boolean chaptersLoaded = false;
    boolean loadingFlag = false;
    List<URL> imageUrls = new ArrayList<>();
    List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Row count of the latest query, sent to the reader as total_chapter and stored with read
     * records; it starts at 1 until a load runs.
     */
    int totalChapters = 1;
    


    /**
     * Menginisialisasikan view utama dari layout utama
     */
    private void bindViews(View view) {
        // Looks up the list, progress and status views in the inflated layout and hides everything
        // except the list.
        listView = (ListView) view.findViewById(R.id.lvManga);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar2);
        status = (TextView) view.findViewById(R.id.status);
        statusLoading = (TextView) view.findViewById(R.id.status_loading);
        titleView = (TextView) view.findViewById(R.id.textView3);
        listView.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.GONE);
        statusLoading.setVisibility(View.GONE);
        status.setVisibility(View.GONE);

        // The first load is always ascending, which matches sortClicks starting at zero, an even
        // count.
        loadChapters(mangaHidden, "ASC");
    }


    /**
     * Builds the adapter from a copy of the loaded items so that search filtering, which mutates
     * the adapter's list, never touches the list passed in.
     */
    private void showChapters(final List<ChapterItem2> list) {
        chapters = list;
        // Adapter and ListView changes must run on the UI thread; when this is called from the
        // main thread, runOnUiThread runs the block at once.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If any getter returns null, its toString call throws, the exception is
                    // printed, and the ListView keeps whatever adapter it had before.
                    displayedChapters = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        displayedChapters.add(new ChapterItem2(
                                list.get(i).getNumber(),
                                list.get(i).getChapterId(),
                                list.get(i).getChapterHidden().toString(),
                                list.get(i).getMangaHidden().toString(),
                                list.get(i).getTime().toString()
                        ));

                    }

                    // The adapter receives displayedChapters itself, not a copy, so its filter
                    // edits this list.
                    chapterAdapter = new ChapterAdapter(getActivity(), displayedChapters);
                    listView.setAdapter(chapterAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Shows a one-time explanation dialog; onResume calls it while the awal_list preference is
     * unset.
     */
    private void showIntroDialog() {
        LayoutInflater factory = LayoutInflater.from(context);
        final View deleteDialogView = factory.inflate(R.layout.info_list_chapter, null);
        ImageView iView = (ImageView) deleteDialogView.findViewById(R.id.imga);
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setView(deleteDialogView);
        // The dialog cannot be dismissed with back or an outside tap; only the button closes it,
        // and that button records that the intro was seen.
        adb.setCancelable(false)
                .setNegativeButton("Okay, Understood", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Writing "ya" under awal_list makes the preference non-null, so onResume
                        // stops showing this dialog. commit writes synchronously before the dialog
                        // closes.
                        SharedPreferences sharedPref = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("awal_list", "ya");
                        editor.commit();
                        dialog.cancel();
                    }
                });
        AlertDialog a = adb.create();
        a.show();
    }




    /**
     * Memuat daftar chapter komik tertentu dari database lokal
     *
     * @param id   kunci komik
     * @param tipe urutan, "ASC" atau "DESC"
     */

    private void loadChapters(final String id, final String tipe) {
        // The comic key is bound as a parameter, while the sort word is joined into the SQL text,
        // so callers must pass only "ASC" or "DESC", as every call here does.
        chapterDatabase = chapterDbHelper.getWritableDatabase();
        String selectQuery = "SELECT * FROM userChapterSekte where ihiddenkomik=? order by id "+tipe;
        Cursor cursor = chapterDatabase.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        int total = cursor.getCount();
        // totalChapters counts all rows for the comic, including the ones a later search may hide.
        totalChapters = total;
        // id_ke numbers rows by their position in this query's order, not by their stored number.
        // For example, rows with ino 5, 6 and 7 read in DESC order get the numbers 1, 2 and 3 with
        // chapter ids 7, 6 and 5.
        int id_ke = 1;
        // On an empty result nothing is replaced, so the previous list, adapter and chaptersLoaded
        // flag all stay as they were.
        if (cursor.getCount() != 0) {
            chapters = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    int ino = cursor.getInt(cursor.getColumnIndex("ino"));
                    String ihiddenchapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
                    String ihiddenkomik = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
                    String iwaktu = cursor.getString(cursor.getColumnIndex("iwaktu"));
                    // The stored ino becomes the item's chapter id, which is later sent to the
                    // reader as idChapter and saved as the ino of the read record.
                    chapters.add(new ChapterItem2(id_ke, ino, ihiddenchapter, ihiddenkomik, iwaktu));
                    id_ke++;
                } while (cursor.moveToNext());
            }
            showChapters(chapters);
            chaptersLoaded = true;
        }
        // The cursor is closed before the database so no open cursor outlives its connection.
        cursor.close();
        chapterDatabase.close();
    }


    /**
     * Removes every cached image and every read record for one comic, then restarts the detail
     * screen for it. The image rows supply the URLs that act as cache keys, so those rows must be
     * read before they are deleted.
     */
    private void deleteManga(final String id) {


        imageDatabase = imageDbHelper.getWritableDatabase();
        String delQuery = "SELECT * FROM userImageMangaSekte where ihiddenkomik=?";
        Cursor delCursor = imageDatabase.rawQuery(delQuery, new String[]{String.valueOf(id)});
        if (delCursor.getCount() != 0) {
            if (delCursor.moveToFirst()) {
                do {

                    String igambar = delCursor.getString(delCursor.getColumnIndex("igambar"));
                    // Each stored image URL is evicted from both the disk cache and the memory
                    // cache of the shared image loader instance.
                    com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(igambar, ImageLoader.getInstance().getDiskCache());
                    com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(igambar, ImageLoader.getInstance().getMemoryCache());

                } while (delCursor.moveToNext());
            }
            // The delete runs only when some image rows exist, and an SQLException here is ignored
            // so the remaining steps still run.
            String selectQuery = "DELETE FROM userImageMangaSekte WHERE ihiddenkomik=?";
            try {
                imageDatabase.execSQL(selectQuery, new Object[]{String.valueOf(id)});
            } catch (SQLException e1) {
            }

        }
        delCursor.close();
        imageDatabase.close();

        novelDatabase = novelDbHelper.getWritableDatabase();
        // Read records use the comic key as ikeya, the same key saveReadRecord writes and
        // isChapterRead matches on, so this clears every read mark for the comic.
        String delQuery1 = "DELETE FROM userNoveldaSekte WHERE ikeya=?";
        try {
            novelDatabase.execSQL(delQuery1, new Object[]{String.valueOf(id)});
        } catch (SQLException e1) {
        }
        novelDatabase.close();


        // Starts a new detail activity with the same comic key and title, then finishes the host
        // activity so the user returns to a fresh copy of the screen.
        Intent chapterIntent = new Intent(getActivity(), MainFragmentDetailSekte.class);
        chapterIntent.putExtra("mangaHidden", mangaHidden);

        chapterIntent.putExtra("mangaJudul", mangaTitle);
        startActivity(chapterIntent);
           getActivity().finish();

            Toast.makeText(getActivity(), "Delete Success", Toast.LENGTH_LONG).show();

    }

    private void updateTitle(String title) {
        String judulManga = "English - Chapter " + title;
    }


    /**
     * Turns a stored timestamp into relative text such as "3 days ago" using PrettyTime; an
     * unparseable string becomes time zero, so it is shown relative to the epoch.
     */
    public String formatDate(String time) {
        long prevTime = parseDate(time);
        return p.format(new Date(prevTime));
    }

    /**
     * Inserts one read record per call; nothing checks for an existing row, so opening the same
     * chapter twice adds two rows. The adapter passes the comic title, the comic key as chapterID,
     * the chapter text, the chapter id and totalChapters.
     */
    public void saveReadRecord(String mangaOnly, String chapterID, String chapterOnly, int chapterNow, int allChapter){
        novelDatabase = novelDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // This pattern matches the one parseDate reads, so the timestamps written here can be
        // parsed back.
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        values.put("ijudul",mangaOnly);
        values.put("imanga",mangaOnly);
        values.put("ichapter",chapterOnly);
        values.put("iwaktu",timeStamp);
        // ikeya holds the comic key and ichapter the chapter text, the two columns isChapterRead
        // matches on; ipage always starts at 1.
        values.put("ikeya",chapterID);
        values.put("ipage",1);
        values.put("ino",chapterNow);
        values.put("itotalchapter",allChapter);
        novelDatabase.insert("userNoveldaSekte", null, values);
        novelDatabase.close();
    }

    /**
     * A chapter counts as read when at least one record matches both the chapter text and the
     * comic key; an SQL error shows a toast and returns false.
     */
    public boolean isChapterRead(String komikId, String chapter) {
        novelDatabase = novelDbHelper.getWritableDatabase();
        boolean check = false;
        try {
            String selectQuery = "SELECT * FROM userNoveldaSekte WHERE ichapter=? and ikeya=?";
            Cursor cursor = novelDatabase.rawQuery(selectQuery, new String[]{String.valueOf(chapter), String.valueOf(komikId)});
            // moveToFirst is true exactly when the query returned a row, so the result needs no
            // row count.
            check = cursor.moveToFirst();
            cursor.close();
            novelDatabase.close();
        }catch (SQLException e){
            Toast.makeText(getContext(),"SQL ERROR",Toast.LENGTH_LONG).show();
        }
        return check;
    }

    /**
     * Returns true when an interface name contains "tun", "ppp" or "pptp". iface holds the name of
     * the last interface that was up, so a down interface is checked under the previous name. A
     * SocketException while listing interfaces counts as no match.
     */
    public boolean isVpnActive() {
        String iface = "";

        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp())
                    iface = networkInterface.getName();
                if (iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
                    return true;
                }
            }
        } catch (SocketException e1) {
            e1.printStackTrace();
        }

        return false;
    }

    /**
     * Returns epoch milliseconds for a "yyyy-MM-dd HH:mm:ss" string, or 0 when the string is null
     * or in another format, because every exception is caught and printed.
     */
    public long parseDate(String dateStr) {
        long prevTime = 0;
        try {
            Date prevDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateStr);
            prevTime = prevDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return prevTime;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The database helpers and preferences are created here because the later callbacks use them,
     * so none of them may run before onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        imageDbHelper = new ImageMangaSekteDbHelper(context);
        novelDbHelper = new NovelDbHelperSekte(context);
        chapterDbHelper = new ChapterSekteDbHelper(context);
        extraChapterDbHelper = new ChapterSekteDbHelper(getActivity());
        settingsDbHelper = new DownloadDbHelper(getActivity());
        cacheDbHelper = new ImageMangaSekteDbHelper(context);
        // Every file-level preference in this fragment, including awal_list, lives in the same
        // "getmaids" file.
        prefs = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        admobBanned = prefs .getBoolean("admob_banned", true);
        interDetailEnabled =prefs .getBoolean("inter_detail", true);
        // Without this call the fragment would never receive onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    /**
     * Inflates the chapter menu and, only after a successful load, attaches search to the
     * SearchView action view. Typing updates the list only when the box becomes empty, which
     * restores the full list; a non-empty query filters only on submit.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_chapter_search_baru, menu);

        MenuItem menuItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        if (chaptersLoaded) {
            if (menuItem != null) {
                searchView = (SearchView) menuItem.getActionView();
            }
            if (searchView != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
                queryListener = new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // onQueryTextChange fires on every keystroke, but this branch is taken
                        // only when the query is empty; filter("") refills the full list.
                        if (searchView.getQuery().length() == 0) {
                            chapterAdapter.filter(newText);;

                        }
                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Submitting filters with a substring match against the chapter text, for
                        // example "12" keeps "12#a" and "112#b".
                        chapterAdapter.filter(query);;
                        return true;
                    }
                };
                searchView.setOnQueryTextListener(queryListener);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Reads the comic key and title before bindViews runs, since loadChapters queries by that key.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_chapter_list, container, false);

        if (getArguments() != null) {
            mangaHidden = getArguments().getString("mangaHidden");
            mangaTitle = getArguments().getString("mangaJudul");
        }

        // When the check finds a tunnel interface, the views are never bound and no chapters load,
        // so the fragment shows its layout without a list.
        if (isVpnActive()) {
            Toast.makeText(getActivity(),"please disable your VPN",Toast.LENGTH_SHORT).show();
        } else{
            bindViews(view);
        }
        return view;
    }

    /**
     * Releases the ad if one still exists; the dismissal callback may already have destroyed it
     * and set it to null.
     */
    @Override
    public void onDestroy() {
        if (interstitialAd != null) interstitialAd.destroy();
        super.onDestroy();
    }
    /**
     * Adapter over the fragment's displayed chapters. It keeps a private copy of the full list so
     * that filter can rebuild the visible list from it, and each row looks up its read state in
     * the database when it is drawn.
     */
    public class ChapterAdapter extends BaseAdapter {
        Context context;
        List<ChapterItem2> chapters = null;


        /**
         * mangaList1 is a snapshot of every item at construction time and never changes, so each
         * filter call starts from the full set.
         */
        ArrayList<ChapterItem2> mangaList1;
        public ChapterAdapter(Context context, List<ChapterItem2> chapters) {
            this.context = context;
            this.chapters = chapters;
            mangaList1 = new ArrayList<ChapterItem2>();
            this.mangaList1.addAll(chapters);

        }


        // Filters the list down to the chapters whose name contains the searched text
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            // The visible list is emptied first and then refilled from the snapshot, so repeated
            // searches never narrow each other.
            chapters.clear();
            if (charText.length() == 0) {
                chapters.addAll(mangaList1);
            } else {
                for (ChapterItem2 mangamodel : mangaList1) {
                    // The query and the stored chapter text are both lowercased before comparing.
                    if (mangamodel.getChapterHidden().toLowerCase(Locale.getDefault()).contains(charText)) {
                        chapters.add(mangamodel);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return chapters.size();
        }

        @Override
        public Object getItem(int position) {
            return chapters.get(position);
        }

        /**
         * indexOf returns the position of the first element equal to the item at this position,
         * which equals position when the items are distinct.
         */
        @Override
        public long getItemId(int position) {
            return chapters.indexOf(getItem(position));
        }

        /**
         * Inflates a new row for every call without using the recycled view, so settings made on
         * one row, such as a hidden button area, cannot carry over to another row.
         */
        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.layout_chapter_item_english, null, false);
            final ViewHolder holder = new ViewHolder();
            holder.buttonLayout = (LinearLayout) view.findViewById(R.id.lay_but);
            holder.titleView = (TextView) view.findViewById(R.id.chapter_list_title);
            holder.timeView = (TextView) view.findViewById(R.id.chapter_list_waktu);
            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.ListItemChapter);
            view.setTag(holder);
            // The chapter text is split on "#" and its first part is trimmed, so "15 # extra" is
            // shown as "Chapter - 15". currentChapter is shared by all rows and keeps the value
            // from the last row drawn.
            String judulChapter = chapters.get(position).getChapterHidden();
            String[] separated = judulChapter.split("#");
            currentChapter = separated[0].trim();





            final String judul = "Chapter - " + currentChapter;
            holder.titleView.setText(judul);
            // The relative time comes from formatDate, so a bad timestamp is shown relative to the
            // epoch.
            holder.timeView.setText(formatDate(chapters.get(position).getTime()));
            // One database query runs for each row drawn, which is why notifyDataSetChanged in
            // onResume also refreshes the read marks.
            final boolean statusChapter = isChapterRead(chapters.get(position).getMangaHidden(),chapters.get(position).getChapterHidden());
            // Read rows get a black background and hide their button area; unread rows get the
            // splash background color.
            if (statusChapter) {
                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.black));
                holder.buttonLayout .setVisibility(View.GONE);
            } else {
                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.splash_background));
            }
            // The position is captured by the listener, so it indexes the list as it was when the
            // row was drawn; a later filter can shift what that index points to.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                        // Both branches open the same two-option dialog; the read branch only
                        // opens the reader, while the unread branch also saves a read record and
                        // darkens the row.
                        if (isChapterRead(chapters.get(position).getMangaHidden(), chapters.get(position).getChapterHidden())) {
                            String chapterOnly = chapters.get(position).getChapterHidden();
                            String[] separated = chapterOnly.split("#");
                            String c = separated[0].trim();
                            // Dialogs are built from the fragment's context, since this adapter's
                            // context field shadows it.
                            LayoutInflater factory = LayoutInflater.from(ChapterListFragment7.this.context);
                            final View deleteDialogView = factory.inflate(R.layout.select_chapter, null);
                            TextView Text = (TextView) deleteDialogView.findViewById(R.id.judul_chapter);
                            RelativeLayout chapterDetail = (RelativeLayout) deleteDialogView.findViewById(R.id.atas);
                            RelativeLayout Report = (RelativeLayout) deleteDialogView.findViewById(R.id.tengah);
                            chapterDetail.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // If the ad has loaded it is shown first and the reader opens
                                    // from the dismissal or error callback; otherwise the reader
                                    // opens at once.
                                    if (interstitialAd.isAdLoaded()) {
                                        interstitialAd.show();
                                        interstitialAd.setAdListener(new InterstitialAdListener() {
                                            @Override
                                            public void onInterstitialDisplayed(Ad ad) {

                                            }

                                            @Override
                                            public void onInterstitialDismissed(Ad ad) {
                                                // The shown ad is destroyed and cleared, and
                                                // onResume creates and loads a new one when the
                                                // fragment returns to the foreground.
                                                interstitialAd.destroy();
                                                interstitialAd = null;
                                                Intent imageIntent = new Intent(context, fullpageSekte.class);
                                                imageIntent.putExtra("judul", mangaTitle);
                                                imageIntent.putExtra("judulHidden", mangaTitle);
                                                imageIntent.putExtra("idChapter", chapters.get(position).getChapterId());
                                                imageIntent.putExtra("chapterHidden", chapters.get(position).getChapterHidden());
                                                imageIntent.putExtra("mangaHidden", chapters.get(position).getMangaHidden());
                                                imageIntent.putExtra("total_chapter", totalChapters);

                                                startActivity(imageIntent);
                                                alertDialog.dismiss();
                                            }

                                            @Override
                                            public void onError(Ad ad, AdError adError) {
                                                Intent imageIntent = new Intent(context, fullpageSekte.class);
                                                imageIntent.putExtra("judul", mangaTitle);
                                                imageIntent.putExtra("judulHidden", mangaTitle);
                                                imageIntent.putExtra("idChapter", chapters.get(position).getChapterId());
                                                imageIntent.putExtra("chapterHidden", chapters.get(position).getChapterHidden());
                                                imageIntent.putExtra("mangaHidden", chapters.get(position).getMangaHidden());
                                                imageIntent.putExtra("total_chapter", totalChapters);

                                                startActivity(imageIntent);
                                                alertDialog.dismiss();
                                            }

                                            @Override
                                            public void onAdLoaded(Ad ad) {

                                            }

                                            @Override
                                            public void onAdClicked(Ad ad) {

                                            }

                                            @Override
                                            public void onLoggingImpression(Ad ad) {

                                            }
                                        });



                                    } else {
                                        Intent imageIntent = new Intent(context, fullpageSekte.class);
                                        imageIntent.putExtra("judul", mangaTitle);
                                        imageIntent.putExtra("judulHidden", mangaTitle);
                                        imageIntent.putExtra("idChapter", chapters.get(position).getChapterId());
                                        imageIntent.putExtra("chapterHidden", chapters.get(position).getChapterHidden());
                                        imageIntent.putExtra("mangaHidden", chapters.get(position).getMangaHidden());
                                        imageIntent.putExtra("total_chapter", totalChapters);
                                        startActivity(imageIntent);
                                        alertDialog.dismiss();

                                    }
                                }
                            });
                            // Opens an email app with the subject "PS: title - chapter text".
                            // Uri.encode escapes spaces, ":" and "#", so a title "Foo" and chapter
                            // "3#a" give the subject parameter "PS%3A%20Foo%20-%203%23a". With no
                            // app for the mailto intent a toast is shown.
                            Report.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String emailsend = "report@reader.example";
                                    String subject = "PS: " + mangaTitle + " - " + chapters.get(position).getChapterHidden();
                                    String uriText = "mailto:" + emailsend +
                                            "?subject=" + Uri.encode(subject);
                                    Intent emailintent = new Intent(Intent.ACTION_SENDTO);
                                    emailintent.setData(Uri.parse(uriText));

                                    try {
                                        startActivity(emailintent);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(getActivity(), "Anda harus tehubung dengan GMAIL", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            // The dialog header shows "#" followed by the same trimmed chapter
                            // number the row shows.
                            Text.setText("#" + c);
                            AlertDialog.Builder adb2 = new AlertDialog.Builder(ChapterListFragment7.this.context);
                            adb2.setView(deleteDialogView);
                            adb2.setCancelable(true);
                            // Stored in the field so the ad and launch callbacks can dismiss this
                            // particular dialog after the reader starts.
                            alertDialog = adb2.create();
                            alertDialog.show();

                        } else {
                            String chapterOnly = chapters.get(position).getChapterHidden();
                            String[] separated = chapterOnly.split("#");
                            String c = separated[0].trim();
                            LayoutInflater factory = LayoutInflater.from(ChapterListFragment7.this.context);
                            final View deleteDialogView = factory.inflate(R.layout.select_chapter, null);
                            TextView Text = (TextView) deleteDialogView.findViewById(R.id.judul_chapter);
                            RelativeLayout chapterDetail = (RelativeLayout) deleteDialogView.findViewById(R.id.atas);
                            RelativeLayout Report = (RelativeLayout) deleteDialogView.findViewById(R.id.tengah);
                            chapterDetail.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The row is darkened immediately, before the record is saved,
                                    // so it looks read even while the ad is still showing.
                                    holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.black));
                                    if (interstitialAd.isAdLoaded()) {
                                        interstitialAd.show();
                                        interstitialAd.setAdListener(new InterstitialAdListener() {
                                            @Override
                                            public void onInterstitialDisplayed(Ad ad) {

                                            }

                                            @Override
                                            public void onInterstitialDismissed(Ad ad) {
                                                interstitialAd.destroy();
                                                interstitialAd = null;
                                                // The record is saved only after the ad closes; if
                                                // the user leaves before that, the chapter stays
                                                // unread.
                                                saveReadRecord(mangaTitle,chapters.get(position).getMangaHidden(),chapters.get(position).getChapterHidden(),chapters.get(position).getChapterId(), totalChapters);
                                                Intent imageIntent = new Intent(context, fullpageSekte.class);
                                                imageIntent.putExtra("judul", mangaTitle);
                                                imageIntent.putExtra("judulHidden", mangaTitle);
                                                imageIntent.putExtra("idChapter", chapters.get(position).getChapterId());
                                                imageIntent.putExtra("chapterHidden", chapters.get(position).getChapterHidden());
                                                imageIntent.putExtra("mangaHidden", chapters.get(position).getMangaHidden());
                                                imageIntent.putExtra("total_chapter", totalChapters);

                                                startActivity(imageIntent);
                                                alertDialog.dismiss();
                                            }

                                            @Override
                                            public void onError(Ad ad, AdError adError) {
                                                // An ad error still counts as opening the chapter,
                                                // so the record is saved and the reader starts.
                                                saveReadRecord(mangaTitle,chapters.get(position).getMangaHidden(),chapters.get(position).getChapterHidden(),chapters.get(position).getChapterId(), totalChapters);
                                                Intent imageIntent = new Intent(context, fullpageSekte.class);
                                                imageIntent.putExtra("judul", mangaTitle);
                                                imageIntent.putExtra("judulHidden", mangaTitle);
                                                imageIntent.putExtra("idChapter", chapters.get(position).getChapterId());
                                                imageIntent.putExtra("chapterHidden", chapters.get(position).getChapterHidden());
                                                imageIntent.putExtra("mangaHidden", chapters.get(position).getMangaHidden());
                                                imageIntent.putExtra("total_chapter", totalChapters);

                                                startActivity(imageIntent);
                                                alertDialog.dismiss();
                                            }

                                            @Override
                                            public void onAdLoaded(Ad ad) {

                                            }

                                            @Override
                                            public void onAdClicked(Ad ad) {

                                            }

                                            @Override
                                            public void onLoggingImpression(Ad ad) {

                                            }
                                        });
                                    } else {
                                        // The record stores the chapter's ino and totalChapters,
                                        // even while a search is active.
                                        saveReadRecord(mangaTitle,chapters.get(position).getMangaHidden(),chapters.get(position).getChapterHidden(),chapters.get(position).getChapterId(), totalChapters);
                                        Intent imageIntent = new Intent(context, fullpageSekte.class);
                                        imageIntent.putExtra("judul", mangaTitle);
                                        imageIntent.putExtra("judulHidden", mangaTitle);
                                        imageIntent.putExtra("idChapter", chapters.get(position).getChapterId());
                                        imageIntent.putExtra("chapterHidden", chapters.get(position).getChapterHidden());
                                        imageIntent.putExtra("mangaHidden", chapters.get(position).getMangaHidden());
                                        imageIntent.putExtra("total_chapter", totalChapters);
                                        startActivity(imageIntent);
                                        alertDialog.dismiss();
                                    }


                                }
                            });
                            Report.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String emailsend = "report@reader.example";
                                    String subject = "PS: " + mangaTitle + " - " + chapters.get(position).getChapterHidden();
                                    String uriText = "mailto:" + emailsend +
                                            "?subject=" + Uri.encode(subject);
                                    Intent emailintent = new Intent(Intent.ACTION_SENDTO);
                                    emailintent.setData(Uri.parse(uriText));

                                    try {
                                        startActivity(emailintent);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(getActivity(), "Anda harus tehubung dengan GMAIL", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            Text.setText("#" + c);
                            new AlertDialog.Builder(ChapterListFragment7.this.context);
                            AlertDialog.Builder adb2 = new AlertDialog.Builder(ChapterListFragment7.this.context);
                            adb2.setView(deleteDialogView);
                            adb2.setCancelable(true);
                            alertDialog = adb2.create();
                            alertDialog.show();
                        }
                }
            });


            return view;
        }

        /**
         * Holds one row's views; it is created fresh for each row and captured by the click
         * listener to recolor that row.
         */
        public class ViewHolder {
            TextView titleView, timeView;
            LinearLayout buttonLayout;
            RelativeLayout itemLayout;


        }
    }


    /**
     * Every handled item returns false; the default case re-attaches the search listener before
     * delegating.
     */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_search:
                return false;
            case R.id.action_asc:
                // Parity of the tap count picks the order: the first tap makes the count 1, which
                // loads in descending order and shows the descending icon, and the second tap
                // makes it 2, which goes back to ascending.
                sortClicks++;
                if (sortClicks % 2 == 0) {
                    item.setIcon(R.drawable.ascending);
                    loadChapters(mangaHidden,"ASC");
                } else {
                    item.setIcon(R.drawable.descending);
                    loadChapters(mangaHidden,"DESC");
                }

                return false;
            case R.id.action_remove:

                // The confirmation dialog cannot be cancelled by tapping outside it; "Yes" runs
                // deleteManga for the current comic key, which restarts the screen.
                new AlertDialog.Builder(getActivity(), R.style.MyDialogStylePilihChapter).setMessage("Delete database, cache dan recents read?").setCancelable(
                        false).setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                deleteManga(mangaHidden);
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
                return false;
            default:
                if (searchView != null) searchView.setOnQueryTextListener(queryListener);
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs on every return to the foreground, so it rechecks the intro flag, redraws rows to pick
     * up read marks added in the reader, and prepares a fresh interstitial.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateTitle(mangaTitle);
        SharedPreferences sharedPref = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        awal_list = sharedPref.getString("awal_list", null);
        // A null value means the intro button has never been pressed, so the intro dialog appears
        // on each resume until it is.
        if(awal_list == null) {
            showIntroDialog();
        }
        // Redrawing makes getView query isChapterRead again for each visible row, so chapters
        // opened in the reader show as read.
        if (chapterAdapter != null) chapterAdapter.notifyDataSetChanged();
        // Any previous ad is destroyed before a new one is created, so only one interstitial is
        // held at a time and each visit gets a newly loaded ad.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        // The ad loads asynchronously; a chapter tap before loading finishes finds isAdLoaded
        // false and opens the reader without an ad.
        interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.fb_ads_inter));
        interstitialAd.loadAd();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
