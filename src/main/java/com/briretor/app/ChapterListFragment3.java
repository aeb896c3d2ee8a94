/*
 * Shows the stored chapter list of one manga, picked by the mangaHidden argument, and opens a
 * reader activity for a tapped chapter. onCreateView reads the arguments and, unless a VPN
 * interface is up, initViews calls loadChapters. loadChapters queries the chapter table and hands
 * the rows to showChapters, which builds a fresh ChapterListAdapter on the UI thread. The adapter
 * colors each row by querying the read-history table, and choosing an unread chapter writes a
 * history row through insertChapter before the reader starts. An interstitial ad is recreated on
 * each onResume and, when loaded, is shown before the reader opens; the menu toggles sort order,
 * filters by chapter text and deletes the manga's stored images and history.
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

public class ChapterListFragment3 extends Fragment {
    /**
     * Comes from the mangaJudul argument. It is passed to the reader as both title extras, stored
     * in history rows by insertChapter, and placed in the feedback mail subject.
     */
    String mangaTitle;


    /**
     * Holds the awal_list preference read in onResume. Null means the info dialog has never been
     * acknowledged, so it is shown again.
     */
    String listPromptFlag;

    ListView chapterListView;

    TextView loadingView;

    /**
     * The last list given to showChapters, in cursor order, with the 1-based index from
     * loadChapters.
     */
    private List<ChapterItem> chapters;

    /**
     * Backing list handed to the adapter by reference. filter clears and refills this same list,
     * so it always matches the rows the ListView shows.
     */
    private ArrayList<ChapterItem> adapterChapters;

    /**
     * Replaced on every showChapters call. The search listener reads this field when a query
     * arrives, so it always filters the adapter built for the current sort order.
     */
    private ChapterListAdapter chapterAdapter;


    /**
     * Reads the chapter table. loadChapters opens its database and closes it again on every call.
     */
    private ChapterEnglishDbHelper readDbHelper;
    private ChapterEnglishDbHelper secondaryDbHelper;
    private SQLiteDatabase readDatabase;

    private ImageMangaEnglishDbHelper imageDbHelper;
    private ImageMangaEnglishDbHelper cacheDbHelper;
    private DownloadDbHelper auxHelper;
    private SQLiteDatabase imageDatabase;
    /**
     * Owns the read-history table. insertChapter, isChapterRead and deleteManga each open this
     * database and close it before returning.
     */
    private NoveldaEnglishDbHelper noveldaDbHelper;
    private SQLiteDatabase noveldaDatabase;

    Context context;
    ProgressBar progressBar;
    TextView statusView;
    TextView infoView;

    private SearchView searchView = null;
    private SearchView.OnQueryTextListener queryListener;

    static ArrayList<String> stringCache = new ArrayList<String>();

    /**
     * The chapter action dialog now on screen. Each row tap replaces it, and every path that
     * starts the reader dismisses it afterwards.
     */
    AlertDialog dialog;


    static ArrayList<URL> urlCache = new ArrayList<URL>();

    PrettyTime prettyTime = new PrettyTime();

    /**
     * Counts sort taps. An even count means ascending order, which matches the ascending load done
     * by initViews while the count is still 0.
     */
    int sortClicks;

    private JSONArray jsonChapters = null;

    String mangaHidden;

    /**
     * Created and loaded in onResume, set to null once a shown ad is dismissed, and destroyed in
     * onDestroy if still held.
     */
    private InterstitialAd interstitialAd;
    boolean admobBanned;
    SharedPreferences prefs;
    boolean interDetailEnabled;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


    }

    int scrollPosition = 0;

    private boolean initialLoad = true;

    /**
     * Binds the layout's views, leaves only the list visible, and loads the chapters in ascending
     * id order. It must run after mangaHidden has been read from the arguments, because the query
     * filters on that key.
     */
    private void initViews(View v) {

        chapterListView = (ListView) v.findViewById(R.id.lvManga);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar2);
        statusView = (TextView) v.findViewById(R.id.status);
        loadingView = (TextView) v.findViewById(R.id.status_loading);
        infoView = (TextView) v.findViewById(R.id.textView3);

        chapterListView.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
        loadChapters(mangaHidden, "ASC");


    }

    /**
     * Set to the row count of the last loadChapters query, including zero, and 1 before any query.
     * It is sent to the reader as total_chapter and stored in history rows.
     */
    int totalChapters = 1;

    /**
     * Becomes true once a query returns rows. The search box is wired only if this is already true
     * when the options menu is built.
     */
    boolean hasChapters = false;


    /**
     * Copies each item into a new ChapterItem, passing its string fields through toString, and
     * then installs a new adapter over the copy. runOnUiThread runs the block at once when called
     * from the UI thread, as from onCreateView or a menu tap, and posts it otherwise. If building
     * fails, the exception is printed and the previous adapter stays on the list.
     */
    private void showChapters(final List<ChapterItem> items) {

        chapters = items;

        getActivity().runOnUiThread(new Runnable() {

            public void run() {


                try {
                    /* We want to modify the adapter's data set from the UI
                     * thread. Adapters are NOT thread safe and the data that
                     * backs the adapter collections are NOT thread safe.*/
                    adapterChapters = new ArrayList<ChapterItem>();
                    for (int index = 0; index < items.size(); index++) {

                        // add item to backing list
                        adapterChapters.add(new ChapterItem(
                                items.get(index).getNumber(),
                                items.get(index).getChapterId(),
                                items.get(index).getChapterHidden().toString(),
                                items.get(index).getMangaHidden().toString(),
                                items.get(index).getTime().toString()
                        ));

                    }



                    chapterAdapter = new ChapterListAdapter(getActivity(), adapterChapters);
                    chapterListView.setAdapter(chapterAdapter);


                    // populate listview with new data
                } catch (Exception ignored) {

                    ignored.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the info layout as a non-cancelable dialog. Its only button stores awal_list, which
     * makes onResume stop showing the dialog.
     */
    private void showInfoDialog() {

        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.info_list_chapter, null);
        final ImageView imga = (ImageView) dialogView.findViewById(R.id.imga);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setView(dialogView);

        builder.setCancelable(false)
                .setNegativeButton("Okay, Understood", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("awal_list", "ya");
                        editor.commit();
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();


    }

    /**
     * Queries every chapter row whose ihiddenkomik equals mangaHidden, ordered by id in the given
     * direction. It builds items from ino, ihiddenchapter, ihiddenkomik and iwaktu. The ordering
     * text is joined into the SQL, so callers pass only ASC or DESC. When no rows match, nothing
     * is shown and the old list and adapter stay, but totalChapters becomes 0.
     */
    private void loadChapters(String mangaHidden, String ordering) {

        // The connection is closed at the end of this method, so each call gets a fresh one from
        // the helper.
        readDatabase = readDbHelper.getWritableDatabase();


        String sql = "SELECT * FROM userChapterEnglish where ihiddenkomik=? order by id " + ordering;


        // String.valueOf turns a null key into the text null. So a fragment started without
        // arguments queries for that literal string and finds no rows unless one uses it.
        Cursor cursor = readDatabase.rawQuery(sql, new String[]{String.valueOf(mangaHidden)});
        int countDB = cursor.getCount();


        String idb = Integer.toString(countDB);
        totalChapters = countDB;

        if (cursor.getCount() != 0) {

            chapters = new ArrayList<ChapterItem>();

            if (cursor.moveToFirst()) {
                // Indexes start at 1 in cursor order, not chapter order. With DESC and five rows,
                // the highest id gets index 1 and the lowest gets 5. insertChapter stores the
                // chapter's own ino, not this index.
                int count = 1;
                do {
                    int ino = cursor.getInt(cursor.getColumnIndex("ino"));
                    String chapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
                    String keya = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
                    String time = cursor.getString(cursor.getColumnIndex("iwaktu"));
                    chapters.add(new ChapterItem(count, ino, chapter, keya, time));

                    count++;
                } while (cursor.moveToNext());
            }

            showChapters(chapters);

            hasChapters = true;
        }

        cursor.close();
        readDatabase.close();
    }

    /**
     * Removes one manga's stored images, their cache entries and its read history, then opens the
     * detail screen again. The new intent uses the mangaHidden and mangaTitle fields, not keya, so
     * callers must pass the same key as mangaHidden.
     */
    private void deleteManga(String keya) {
        imageDatabase = imageDbHelper.getWritableDatabase();


        String sql = "SELECT * FROM userImageMangaEnglish where ihiddenkomik=?";

        Cursor cursor = imageDatabase.rawQuery(sql, new String[]{String.valueOf(keya)});

        // Cache eviction and the image-row delete run only when image rows exist. An SQLException
        // from that delete is caught, and the history delete below still runs.
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    String image = cursor.getString(cursor.getColumnIndex("igambar"));

                    // The stored igambar value serves as the cache key in both the disk and memory
                    // caches, so eviction only works if it equals the URI the image was loaded
                    // with.
                    com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(image, ImageLoader.getInstance().getDiskCache());
                    com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(image, ImageLoader.getInstance().getMemoryCache());

                } while (cursor.moveToNext());

            }
            String deleteKomikSQL = "DELETE FROM userImageMangaEnglish WHERE ihiddenkomik=?";

            try {
                imageDatabase.execSQL(deleteKomikSQL, new Object[]{String.valueOf(keya)});
            } catch (SQLException e) {
            }

        }

        cursor.close();
        imageDatabase.close();


        // History rows are matched on ikeya, which insertChapter fills with the manga key.
        noveldaDatabase = noveldaDbHelper.getWritableDatabase();

        // remove the read history of this manga
        String deleteImageMangaSQL = "DELETE FROM userNoveldaEnglish WHERE ikeya=?";
        try {
            noveldaDatabase.execSQL(deleteImageMangaSQL, new Object[]{String.valueOf(keya)});
        } catch (SQLException e) {
        }
        noveldaDatabase.close();


        // The detail screen is started with the same two extras this fragment received. The
        // current activity is then finished, so back does not return to the deleted list.
        final Intent intent = new Intent(getActivity(), MainFragmentDetailEnglish.class);
        intent.putExtra("mangaHidden", mangaHidden);
        intent.putExtra("mangaJudul", mangaTitle);
        startActivity(intent);
        getActivity().finish();


        Toast.makeText(getActivity(), "Delete Success", Toast.LENGTH_LONG).show();


    }


    private void updateTitle(String mangaTitle) {

        String titleMangaName = "English" + " - Chapter " + mangaTitle;

    }


    /**
     * Turns a stored timestamp into relative text through PrettyTime. A string that cannot be
     * parsed becomes epoch 0 and is shown relative to the start of the epoch.
     */
    public String formatDate(String dateString) {
        long parsed = parseTimestamp(dateString);
        return prettyTime.format(new Date(parsed));
    }

    /**
     * Parses the pattern year-month-day hour:minute:second in the default time zone and returns
     * milliseconds since the epoch. Any exception is printed, and 0 is returned instead.
     */
    public long parseTimestamp(String timestamp) {
        long epoch;

        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(timestamp);
            epoch = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            epoch = 0;
        }
        return epoch;
    }

    /**
     * Appends one history row marking a chapter as opened. judul fills both ijudul and imanga,
     * komik fills ikeya, and the page starts at 1. iwaktu holds the current time in the same
     * pattern parseTimestamp reads. Every call inserts a new row; isChapterRead only checks
     * whether a matching row exists.
     */
    public void insertChapter(String judul, String komik, String chapter, int index, int total_chapter) {

        noveldaDatabase = noveldaDbHelper.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();


        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String format = s.format(Calendar.getInstance().getTime());


        values.put("ijudul", judul);
        values.put("imanga", judul);
        values.put("ichapter", chapter);
        values.put("iwaktu", format);
        values.put("ikeya", komik);
        values.put("ipage", 1);

        // Callers pass the chapter's ino from the chapter table as index and the last query's row
        // count as total_chapter.
        values.put("ino", index);
        values.put("itotalchapter", total_chapter);


        // Insert the new row, returning the primary key value of the new row
        long newRowId;
        newRowId = noveldaDatabase.insert(
                "userNoveldaEnglish",
                null,
                values);


        noveldaDatabase.close();

    }


    /**
     * Returns true when at least one history row matches both the chapter text and the manga key.
     * It runs one query per call, and getView calls it for every row drawn and every row tap. On
     * SQLException it shows a toast and returns false.
     */
    public boolean isChapterRead(String komik, String chapter) {

        noveldaDatabase = noveldaDbHelper.getWritableDatabase();

        boolean exist = false;
        try {
            String sql = "SELECT * FROM userNoveldaEnglish WHERE ichapter=? and ikeya=?";

            Cursor cursor = noveldaDatabase.rawQuery(sql, new String[]{String.valueOf(chapter), String.valueOf(komik)});
            if (cursor.moveToFirst()) {
                exist = true;
            }


            cursor.close();
            noveldaDatabase.close();

        } catch (SQLException e) {
            Toast.makeText(getContext(), "SQL ERROR", Toast.LENGTH_LONG).show();
        }

        return exist;

    }

    /**
     * Creates the database helpers and reads the preferences before any view exists. readDbHelper
     * must be ready here, because onCreateView loads chapters through it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        imageDbHelper = new ImageMangaEnglishDbHelper(context);
        noveldaDbHelper = new NoveldaEnglishDbHelper(context);
        readDbHelper = new ChapterEnglishDbHelper(context);
        secondaryDbHelper = new ChapterEnglishDbHelper(getActivity());
        auxHelper = new DownloadDbHelper(getActivity());
        cacheDbHelper = new ImageMangaEnglishDbHelper(context);
        prefs = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        // Both flags default to true when their keys are absent from the getmaids preferences.
        admobBanned = prefs.getBoolean("admob_banned", true);
        interDetailEnabled = prefs.getBoolean("inter_detail", true);

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Inflates the chapter menu. Only when a query has already found chapters does it attach
     * searchable info and a query listener to the search action view.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {


        inflater.inflate(R.menu.menu_chapter_search_baru, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        if (hasChapters) {
            if (searchItem != null) {
                searchView = (SearchView) searchItem.getActionView();
            }
            if (searchView != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));


                queryListener = new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Typing does not filter. Only a cleared box triggers filter here, with
                        // empty text, which restores the full list. A submitted query filters by
                        // substring.
                        if (searchView.getQuery().length() == 0) {
                            chapterAdapter.filter(newText);

                        }


                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {


                        chapterAdapter.filter(query);
                        return true;
                    }
                };


                searchView.setOnQueryTextListener(queryListener);
            }
        }


        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Handles search, sort and delete and returns false for each, so handling is not marked as
     * consumed. Other items reattach the search listener and fall through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case R.id.action_search:
                return false;
            case R.id.action_asc:
                // The first tap makes sortClicks 1, which is odd, so the list reloads in DESC
                // order with the descending icon. The second tap makes it 2 and reloads in ASC
                // order. The icon always shows the order now in effect.
                sortClicks++;
                String order;
                if (sortClicks % 2 == 0) {
                    order = "ASC";
                    item.setIcon(R.drawable.ascending);
                    loadChapters(mangaHidden, order);


                } else {
                    order = "DESC";
                    item.setIcon(R.drawable.descending);
                    loadChapters(mangaHidden, order);


                }


                return false;

            // Deletion runs only after the Yes button. No just closes the dialog, and the dialog
            // cannot be cancelled any other way.
            case R.id.action_remove:

                final AlertDialog.Builder alertDialogBuilder;

                alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.MyDialogStylePilihChapter);
                alertDialogBuilder
                        .setMessage("Delete database, cache dan recents read?")
                        .setCancelable(false)

                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        deleteManga(mangaHidden);
                                    }
                                })

                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {


                                dialog.cancel();


                            }
                        });
                final AlertDialog alertDialog = alertDialogBuilder.create();

                // show alert
                alertDialog.show();


                return false;
        }

        if (searchView != null) searchView.setOnQueryTextListener(queryListener);
        return super.onOptionsItemSelected(item);
    }


    /**
     * Reads mangaHidden and mangaTitle from the arguments, then loads the list only when no VPN
     * interface is detected. With a VPN, initViews is skipped, so no views are bound and no
     * chapters are loaded; only a toast appears.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup parent, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_chapter_list, parent, false);

        if (getArguments() != null) {
            mangaHidden = getArguments().getString("mangaHidden");
            mangaTitle = getArguments().getString("mangaJudul");

        }


        if (isVpnActive()) {
            Toast.makeText(getActivity(), "please disable your VPN", Toast.LENGTH_SHORT).show();
        } else {
            initViews(view);


        }
        return view;
    }

    boolean ready = false;

    // Treats tun, ppp and pptp interfaces as an active VPN connection.
    public boolean isVpnActive() {
        // Walks every network interface. The name is updated only from interfaces that are up, and
        // the test is a substring match, so a name such as tun0 counts. A SocketException while
        // listing is printed, and the method returns false.
        String iface = "";
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp())
                    iface = networkInterface.getName();
                if ( iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
                    return true;
                }
            }
        } catch (SocketException e1) {
            e1.printStackTrace();
        }

        return false;
    }

    /**
     * Releases the interstitial if one is still held. After a dismissal the field is already null,
     * so nothing is destroyed twice here.
     */
    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }




    List<URL> urls = new ArrayList<>();
    List<Bitmap> bitmaps = new ArrayList<>();


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs each time the fragment comes to the front, for example after the reader closes. It
     * shows the info dialog until acknowledged, redraws rows so read state is queried again, and
     * replaces the interstitial with a newly loaded one.
     */
    @Override
    public void onResume() {
        super.onResume();

        updateTitle(mangaTitle);
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        listPromptFlag = sharedpreferences.getString("awal_list", null);
        if (listPromptFlag == null) {
            showInfoDialog();
        }


        if (chapterAdapter != null) {
            // Redrawing calls getView again, which queries the history table, so chapters opened
            // in the reader now show as read.
            chapterAdapter.notifyDataSetChanged();
        }

        // The old ad is destroyed before the field is replaced, so the fragment holds only one ad
        // object.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.fb_ads_inter));
        interstitialAd.loadAd();

    }

    @Override
    public void onStop() {
        super.onStop();
        int position = scrollPosition;
    }


    /**
     * List adapter whose rows show the chapter text and relative time, colored by read state. Each
     * row opens an action dialog that leads to the reader or to a feedback mail.
     */
    public class ChapterListAdapter extends BaseAdapter {
        Context context;
        List<ChapterItem> chapters = null;
        ArrayList<ChapterItem> arraylist;


        /**
         * The given list is kept by reference, so filtering also changes the caller's list, here
         * adapterChapters. arraylist is a separate copy taken once and always holds every row.
         */
        public ChapterListAdapter(Context context, List<ChapterItem> chapters) {

            this.context = context;
            this.chapters = chapters;

            this.arraylist = new ArrayList<ChapterItem>();
            this.arraylist.addAll(chapters);

        }

        // Filter Class
        public void filter(String chapterText) {
            // Lowercases both sides with the default locale and keeps chapters whose chapterHidden
            // contains the text, in their original order. For example, the text 1 against chapters
            // 1, 10 and 21 keeps all three, while 10 keeps only chapter 10. Empty text restores
            // the full copy.
            chapterText = chapterText.toLowerCase(Locale.getDefault());
            chapters.clear();
            if (chapterText.length() == 0) {
                chapters.addAll(arraylist);

            } else {

                for (ChapterItem ci : arraylist) {

                    if (ci.getChapterHidden().toLowerCase(Locale.getDefault()).contains(chapterText)) {

                        chapters.add(ci);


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

        @Override
        public long getItemId(int position) {
            return chapters.indexOf(getItem(position));
        }


        /**
         * Inflates a new row on each call without reusing convertView, fills the title and
         * relative time, and colors the row from a history query. The click listener reads
         * chapters by position when tapped, so it uses the list as filtered at that moment.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vi;


            vi = mInflater.inflate(R.layout.layout_chapter_item_english, null, false);


            final ChapterViewHolder holder = new ChapterViewHolder();

            holder.buttonLayout = (LinearLayout) vi.findViewById(R.id.lay_but);


            holder.titleView = (TextView) vi.findViewById(R.id.chapter_list_title);

            holder.dateView = (TextView) vi.findViewById(R.id.chapter_list_waktu);

            holder.itemLayout = (RelativeLayout) vi.findViewById(R.id.ListItemChapter);


            vi.setTag(holder);


            holder.titleView.setText("Chapter - " + chapters.get(position).getChapterHidden());
            holder.dateView.setText(formatDate(chapters.get(position).getTime()));

            // Read rows get the black background and hide the button layout. Unread rows get the
            // splash background and keep the button layout as inflated.
            if (isChapterRead(chapters.get(position).getMangaHidden(), chapters.get(position).getChapterHidden())) {

                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.black));
                holder.buttonLayout.setVisibility(View.GONE);


            } else {

                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.splash_background));
            }


            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vi) {
                    // Read and unread rows open the same dialog. Only the unread path records
                    // history and darkens the row before the reader starts. Once a history row
                    // exists, later taps take this read path and add no more rows.
                    if (isChapterRead(chapters.get(position).getMangaHidden(), chapters.get(position).getChapterHidden())) {
                        final View dialogView = LayoutInflater.from(ChapterListFragment3.this.context)
                                .inflate(R.layout.select_chapter, null);
                        TextView judul_chapter = (TextView) dialogView.findViewById(R.id.judul_chapter);
                        final RelativeLayout lin_view = (RelativeLayout) dialogView.findViewById(R.id.atas);
                        final RelativeLayout lin_download = (RelativeLayout) dialogView.findViewById(R.id.tengah);
                        lin_view.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // interstitialAd must be non-null here; onResume recreates it
                                // after a dismissal has set it to null. When an ad is loaded, the
                                // reader opens from the dismiss or error callback; otherwise it
                                // opens at once.
                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            // The ad object is released right after it is closed.
                                            // The next onResume loads a new one.
                                            interstitialAd.destroy();
                                            interstitialAd = null;
                                            // The reader gets the title twice, the chapter's ino
                                            // as idChapter, the chapter and manga keys, and the
                                            // row count from the last query.
                                            Intent intent = new Intent(context, fullpageEnglish.class);
                                            intent.putExtra("judul", mangaTitle);
                                            intent.putExtra("judulHidden", mangaTitle);
                                            intent.putExtra("idChapter", chapters.get(position).getChapterId());
                                            intent.putExtra("chapterHidden", chapters.get(position).getChapterHidden());
                                            intent.putExtra("mangaHidden", chapters.get(position).getMangaHidden());
                                            intent.putExtra("total_chapter", totalChapters);

                                            startActivity(intent);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            Intent intent = new Intent(context, fullpageEnglish.class);
                                            intent.putExtra("judul", mangaTitle);
                                            intent.putExtra("judulHidden", mangaTitle);
                                            intent.putExtra("idChapter", chapters.get(position).getChapterId());
                                            intent.putExtra("chapterHidden", chapters.get(position).getChapterHidden());
                                            intent.putExtra("mangaHidden", chapters.get(position).getMangaHidden());
                                            intent.putExtra("total_chapter", totalChapters);

                                            startActivity(intent);
                                            dialog.dismiss();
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
                                    Intent intent = new Intent(context, fullpageEnglish.class);
                                    intent.putExtra("judul", mangaTitle);
                                    intent.putExtra("judulHidden", mangaTitle);
                                    intent.putExtra("idChapter", chapters.get(position).getChapterId());
                                    intent.putExtra("chapterHidden", chapters.get(position).getChapterHidden());
                                    intent.putExtra("mangaHidden", chapters.get(position).getMangaHidden());
                                    intent.putExtra("total_chapter", totalChapters);

                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            }

                        });
                        // Opens a mail composer with the manga title and chapter text in an
                        // encoded subject. When no app handles the mailto intent, a toast is shown
                        // instead.
                        lin_download.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                String uriText = "mailto:feedback@app.example?subject=" +
                                        Uri.encode("PS: " + mangaTitle + " - " + chapters.get(position).getChapterHidden());
                                Intent intent = new Intent(Intent.ACTION_SENDTO);
                                intent.setData(Uri.parse(uriText));
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    Toast.makeText(getActivity(), "Anda harus tehubung dengan GMAIL", Toast.LENGTH_LONG).show();
                                }

                            }

                        });


                        judul_chapter.setText("#" + chapters.get(position).getChapterHidden());
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChapterListFragment3.this.context);


                        builder.setView(dialogView);


                        // Cancelable, so the back key closes the dialog without opening anything.
                        builder.setCancelable(true);
                        // Kept in the field so the ad callbacks and the direct path can dismiss it
                        // after starting the reader.
                        dialog = builder.create();
                        dialog.show();
                    } else {
                        final View dialogView = LayoutInflater.from(ChapterListFragment3.this.context)
                                .inflate(R.layout.select_chapter, null);
                        TextView judul_chapter = (TextView) dialogView.findViewById(R.id.judul_chapter);
                        final RelativeLayout lin_view = (RelativeLayout) dialogView.findViewById(R.id.atas);
                        final RelativeLayout lin_download = (RelativeLayout) dialogView.findViewById(R.id.tengah);
                        lin_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The row turns black at once. The history row is written only
                                // when the reader is about to open.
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


                                            // The history row stores the chapter's ino and
                                            // totalChapters from the database, as the intent does.
                                            insertChapter(mangaTitle, chapters.get(position).getMangaHidden(), chapters.get(position).getChapterHidden(), chapters.get(position).getChapterId(), totalChapters);




                                            Intent intent = new Intent(context, fullpageEnglish.class);
                                            intent.putExtra("judul", mangaTitle);
                                            intent.putExtra("judulHidden", mangaTitle);
                                            intent.putExtra("idChapter", chapters.get(position).getChapterId());
                                            intent.putExtra("chapterHidden", chapters.get(position).getChapterHidden());
                                            intent.putExtra("mangaHidden", chapters.get(position).getMangaHidden());
                                            intent.putExtra("total_chapter", totalChapters);

                                            startActivity(intent);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            // An ad error still records history and opens the
                                            // reader, so a failed ad never blocks reading.
                                            insertChapter(mangaTitle, chapters.get(position).getMangaHidden(), chapters.get(position).getChapterHidden(), chapters.get(position).getChapterId(), totalChapters);




                                            Intent intent = new Intent(context, fullpageEnglish.class);
                                            intent.putExtra("judul", mangaTitle);
                                            intent.putExtra("judulHidden", mangaTitle);
                                            intent.putExtra("idChapter", chapters.get(position).getChapterId());
                                            intent.putExtra("chapterHidden", chapters.get(position).getChapterHidden());
                                            intent.putExtra("mangaHidden", chapters.get(position).getMangaHidden());
                                            intent.putExtra("total_chapter", totalChapters);

                                            startActivity(intent);
                                            dialog.dismiss();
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
                                    // Without a loaded ad, history is written and the reader opens
                                    // immediately.
                                    insertChapter(mangaTitle, chapters.get(position).getMangaHidden(), chapters.get(position).getChapterHidden(), chapters.get(position).getChapterId(), totalChapters);

                                    Intent intent = new Intent(context, fullpageEnglish.class);
                                    intent.putExtra("judul", mangaTitle);
                                    intent.putExtra("judulHidden", mangaTitle);
                                    intent.putExtra("idChapter", chapters.get(position).getChapterId());
                                    intent.putExtra("chapterHidden", chapters.get(position).getChapterHidden());
                                    intent.putExtra("mangaHidden", chapters.get(position).getMangaHidden());
                                    intent.putExtra("total_chapter", totalChapters);

                                    startActivity(intent);
                                    dialog.dismiss();
                                }

                            }
                        });
                        // Same mail action as the read branch, with the subject built from the
                        // current title and chapter.
                        lin_download.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                String uriText = "mailto:feedback@app.example?subject=" +
                                        Uri.encode("PS: " + mangaTitle + " - " + chapters.get(position).getChapterHidden());
                                Intent intent = new Intent(Intent.ACTION_SENDTO);
                                intent.setData(Uri.parse(uriText));
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    Toast.makeText(getActivity(), "Anda harus tehubung dengan GMAIL", Toast.LENGTH_LONG).show();
                                }

                            }

                        });


                        judul_chapter.setText("#" + chapters.get(position).getChapterHidden());
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChapterListFragment3.this.context);


                        builder.setView(dialogView);


                        builder.setCancelable(true);
                        dialog = builder.create();
                        dialog.show();


                    }

                }
            });

            return vi;
        }


        /**
         * Groups one row's views and is stored as the row's tag. The click listener also captures
         * it to recolor the row.
         */
        public class ChapterViewHolder {
            RelativeLayout itemLayout;
            LinearLayout buttonLayout;
            TextView titleView;
            TextView dateView;

        }


    }


}
