/*
 * Lists the chapters of one manga from a local SQLite table, lets the user open a chapter in the
 * reader activity or report it by email, re-sorts or searches the list, and can wipe the manga's
 * stored images and reading history. onCreate builds the database helpers and reads preferences.
 * onCreateView reads the arguments and, unless a tunnel-like network interface is up, bindViews
 * calls loadChapters, which queries rows and hands them to showChapters to build the
 * ChapterAdapter. Read state comes from rows in userNoveldaBacakomikco: saveRecentRead inserts
 * them, isChapterRead checks them per row, and deleteManga removes them. onResume recreates the
 * interstitial that a row's dialog shows before launching the reader.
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

public class ChapterListFragment2 extends Fragment {

    // Views
    ListView chapterListView;
    ProgressBar progressBar;
    TextView statusText;
    TextView loadingText;
    TextView titleText;

    // Adapters
    private ArrayList<ChapterItem2> chapterItems;
    /**
     * Created in showChapters and replaced on every reload, so it stays null until the first
     * non-empty query; the search listener and onResume both use it.
     */
    private ChapterAdapter adapter;

    /**
     * Stays null unless the options menu is built after chapters have loaded, so
     * onOptionsItemSelected checks it before reattaching the listener.
     */
    private SearchView searchView = null;
    private SearchView.OnQueryTextListener queryListener;
    /**
     * A new instance is made in each onResume; the reading paths destroy and null it once the ad
     * is dismissed.
     */
    private InterstitialAd interstitialAd;
    /**
     * A single shared formatter that formatDate uses to turn stored times into phrases relative to
     * now.
     */
    PrettyTime prettyTime = new PrettyTime();

    // Variables
    static ArrayList<String> mangaNames = new ArrayList<>();
    /**
     * mangaHidden comes from the fragment arguments and is the key matched against both
     * ihiddenkomik in the chapter table and ikeya in the history table; awalList holds the
     * intro-dialog preference read in onResume.
     */
    String mangaTitle, mangaHidden,awalList;
    private JSONArray jsonArray = null;
    private List<ChapterItem2> chapters;
    int currentPage = 1;
    int scrollPosition = 0;
    /**
     * chaptersLoaded becomes true only after a query returns at least one row, and
     * onCreateOptionsMenu wires search only when it is true.
     */
    private boolean firstLoad = true;
    boolean chaptersLoaded = false, isLoading = false;
    /**
     * Its parity picks the sort order: odd loads DESC and even loads ASC, so it starts in step
     * with the ASC load done by bindViews.
     */
    int sortClicks;
    /**
     * Both are read in onCreate and default to true when the preference is missing.
     */
    boolean showInterstitial, admobBanned;
    /**
     * Overwritten by every getView call, so after a list is drawn it holds the number of the last
     * row that was rendered.
     */
    String chapterNumber;

    static ArrayList<URL> pageUrls = new ArrayList<>();
    List<URL> nume = new ArrayList<>();
    List<Bitmap> segg = new ArrayList<>();
    /**
     * Row count of the last chapter query, passed to the reader as total_chapter and stored in
     * history rows; it is updated even when the query returns nothing.
     */
    int totalChapter= 1;
    // Preference
    SharedPreferences prefs;

    /**
     * Captured from getActivity in onCreate and used to inflate layouts and build dialogs inside
     * the adapter's listeners.
     */
    Context context;

    // Dialogs
    AlertDialog dialog;
    /**
     * Each helper opens its database for a single operation, and every method below closes that
     * database again once it is done.
     */
    private ChapterBacakomikDbHelper chapterDbHelper;
    private SQLiteDatabase chapterDatabase;
    private ImageMangaBacakomikDbHelper imageDbHelper;
    private SQLiteDatabase imageDatabase;
    private DownloadDbHelper cacheDbHelper;
    private NoveldaBacakomikDbHelper novelDbHelper;
    private SQLiteDatabase novelDatabase;
    private ChapterBacakomikDbHelper historyDbHelper;
    private ImageMangaBacakomikDbHelper pageDbHelper;

    /**
     * Called only when no VPN is detected; it makes the list visible, hides the progress and
     * status views, and triggers the first load.
     */
    private void bindViews(View view) {
        chapterListView = (ListView) view.findViewById(R.id.lvManga);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar2);
        statusText = (TextView) view.findViewById(R.id.status);
        loadingText = (TextView) view.findViewById(R.id.status_loading);
        titleText = (TextView) view.findViewById(R.id.textView3);
        chapterListView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);

            // The first load is always ascending, which matches sortClicks starting at zero, an
            // even value.
            loadChapters(mangaHidden,"ASC");

    }

    /**
     * Keeps the loaded list in chapters and builds the adapter from copies of its items, so later
     * filtering never changes the list passed in.
     */
    private void showChapters(final List<ChapterItem2> items) {
        chapters = items;

        // The adapter must be attached on the main thread; Activity.runOnUiThread runs the block
        // at once when the caller is already on that thread, as it is during bindViews and menu
        // handling.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fresh list and adapter on every call means a re-sort replaces the adapter
                    // and drops any active search filter rather than changing it in place.
                    chapterItems = new ArrayList<>();

                    for (int i = 0; i < items.size(); i++) {
                        // toString on a null hidden-chapter, hidden-manga or time value throws
                        // here; the catch below logs it and the list keeps its previous adapter.
                        chapterItems.add(new ChapterItem2(items.get(i).getNumber(), items.get(i).getChapterId(),
                                items.get(i).getChapterHidden().toString(), items.get(i).getMangaHidden().toString(),items.get(i).getTime().toString()));
                    }
                    // The adapter shows chapterItems itself, and its filter clears and refills
                    // that same list.
                    adapter = new ChapterAdapter(getActivity(), chapterItems);
                    // Set the ListView Adapter
                    chapterListView.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();

                } // End of try-catch block
            } // End of run method
        });


    }
    /**
     * One-time help dialog; it cannot be cancelled, so the only way out is the button that records
     * it as seen.
     */
    private void showIntroDialog(){

        final View introLayout = LayoutInflater.from(context).inflate(R.layout.info_list_chapter, null);

        final ImageView tutorialImage = (ImageView) introLayout.findViewById(R.id.imga);

        final AlertDialog.Builder infoBuilder = new AlertDialog.Builder(context);

        infoBuilder.setView(introLayout);
        infoBuilder.setCancelable(false)
                .setNegativeButton("Okay, Understood", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Storing awal_list in the getmaids preferences is the flag that onResume
                        // checks, so any stored value stops this dialog from appearing again;
                        // commit writes synchronously before the dialog closes.
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
                        final SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("awal_list", "ya");
                        editor.commit();
                        dialogInterface.cancel();
                    }
                });

        final AlertDialog infoDialog = infoBuilder.create();

        infoDialog.show();

    }

    /**
     * Builds the chapter list for one manga in the given order; the order word is concatenated
     * into the SQL, and this class only ever passes ASC or DESC, while the manga key is bound as a
     * parameter.
     */
    private void loadChapters(String mangaHidden,String sort) {
        chapterDatabase = chapterDbHelper
                .getWritableDatabase();
        String query = "SELECT * FROM userChapterBacakomikco where ihiddenkomik=? order by id "+ sort;
        Cursor c = chapterDatabase.rawQuery(query, new String[]{String.valueOf(mangaHidden)});
        int ln = c.getCount();
        String tota = Integer.toString(ln);
        // The count is stored before the empty check, so totalChapter becomes 0 when the manga has
        // no rows.
        totalChapter = ln;
        // With no rows, the current list, adapter and chaptersLoaded flag are all left as they
        // were.
        if (c.getCount() == 0) {

        } else {
            chapters = new ArrayList<ChapterItem2>();

            if (c.moveToFirst()) {
                // i is the 1-based position in the current order, while the ino column goes into
                // the chapter-id slot; with ids 10, 11 and 12, ASC numbers them 1, 2, 3, but DESC
                // gives id 12 the number 1.
                int i =1 ;
                do {

                    int no = c.getInt(c.getColumnIndex("ino"));
                    String chapterS = c.getString(c.getColumnIndex("ihiddenchapter"));
                    String komikS= c.getString(c.getColumnIndex("ihiddenkomik"));
                    String waktuS= c.getString(c.getColumnIndex("iwaktu"));

                    chapters.add(new ChapterItem2(i,no,chapterS,komikS,waktuS));
                    i++;
                }while (c.moveToNext());
            }
            // The adapter is built before the flag is set; the flag only matters the next time the
            // options menu is created.
            showChapters(chapters);
            chaptersLoaded = true;
        }
        c.close();
        // The database is closed after every load, and the helper reopens it on the next call.
        chapterDatabase.close();
    }

    /**
     * Evicts each stored image of the manga from the image loader caches, deletes its image rows
     * and its history rows, then relaunches the detail screen and finishes the current activity so
     * it is rebuilt without that data.
     */
    private void deleteManga(String mangaName) {
        imageDatabase = imageDbHelper
                .getWritableDatabase();
        String query = "SELECT * FROM userImageMangaBacakomikco where ihiddenkomik=?";
        Cursor c = imageDatabase.rawQuery(query, new String[]{String.valueOf(mangaName)});
        // When no image rows exist, the image delete is skipped but history rows are still deleted
        // below.
        if (c.getCount() == 0) {

        } else {
            if (c.moveToFirst()) {
                do {
                    String nameGambar = c.getString(c.getColumnIndex("igambar"));
                    // Each igambar value serves as the cache key, and it is removed from both the
                    // disk cache and the memory cache of the shared ImageLoader.
                    com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(nameGambar, ImageLoader.getInstance().getDiskCache());
                    com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(nameGambar, ImageLoader.getInstance().getMemoryCache());
                } while (c.moveToNext());
            }
            String hapus = "DELETE FROM userImageMangaBacakomikco WHERE ihiddenkomik=?";
            // A failed delete is swallowed, so the flow still moves on to clearing history and
            // restarting the screen.
            try {
                imageDatabase.execSQL(hapus, new Object[]{String.valueOf(mangaName)});

            } catch (SQLException e) {

            }
        }
        c.close();
        imageDatabase.close();

        novelDatabase = novelDbHelper.getWritableDatabase();
        String del = "DELETE FROM userNoveldaBacakomikco WHERE ikeya=?";
        try {
            novelDatabase.execSQL(del, new Object[]{String.valueOf(mangaName)});

        } catch (SQLException e) {

        }
        novelDatabase.close();
        // The detail activity is started with the same manga key and title extras, and the host
        // activity is finished so that going back does not return to the stale list.
        Intent i = new Intent(getActivity(), MainFragmentDetailBacakomikco.class);
        i.putExtra("mangaHidden", mangaHidden);
        i.putExtra("mangaJudul", mangaTitle);
        startActivity(i);
        getActivity().finish();
        Toast.makeText(getActivity(), "Delete Success", Toast.LENGTH_LONG).show();

    }

    private void updateTitle(String chapterNumber) {
        String title = "English"+" - "+"Chapter"+ " " + chapterNumber;
    }

    /**
     * A date that fails to parse becomes time 0 before being passed to prettyTime.format.
     */
    public String formatDate(String dateStr) {
        // parseDate returns epoch milliseconds, and PrettyTime phrases that instant relative to
        // the current time.
        final long lastClickTime = parseDate(dateStr);
        Date lastClickDate = new Date(lastClickTime);
        return prettyTime.format(lastClickDate);
    }
    /**
     * Inserts a new history row on every call instead of updating one, so opening the same chapter
     * twice leaves two rows; isChapterRead only needs one of them, and the manga title fills both
     * ijudul and imanga.
     */
    public void saveRecentRead(String manga,String mangaHidden,String chapter,int no,int total) {
        novelDatabase = novelDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        Calendar mCal = Calendar.getInstance();
        // The timestamp uses the same pattern that parseDate expects, so formatDate can later show
        // it as a relative time.
        String wktu = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(mCal.getTime());
        values.put("ijudul", manga);
        values.put("imanga", manga);
        values.put("ichapter", chapter);
        values.put("iwaktu", wktu);
        values.put("ikeya", mangaHidden);
        // A new history row always starts at page 1.
        values.put("ipage", 1);
        values.put("ino", no);
        values.put("itotalchapter", total);
        novelDatabase.insert("userNoveldaBacakomikco", null, values);
        novelDatabase.close();
    }
    /**
     * Scans the network interfaces and reports a VPN when an interface name contains tun, ppp or
     * pptp as a substring; onCreateView skips loading the list when this returns true.
     */
    public boolean isVpnActive() {
        boolean vpnInUse = false;
        String iface = "";
        try {
            // Iterate through the current network interfaces
            // And find if there's a running interface with
            // the name tun, ppp or pptp

            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // iface only changes for interfaces that are up, so an interface that is down is
                // tested under the name of the last up interface seen before it.
                if (intf.isUp())
                    iface = intf.getName();

                if (iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
                    vpnInUse = true;
                    break;
                }
            }
        } catch (SocketException e1) {
            e1.printStackTrace();
        }

        return vpnInUse;
    }

    /**
     * Returns true when at least one history row matches both the hidden chapter and the manga
     * key; getView calls it for every row it draws and again on each click, and each call opens
     * and closes the database.
     */
    public boolean isChapterRead(String mangaName, String chapterName){


        novelDatabase = novelDbHelper.getWritableDatabase();

        boolean isRead = false;

        try{

            Cursor cursor = novelDatabase.rawQuery("SELECT * FROM userNoveldaBacakomikco WHERE ichapter=? and ikeya=?",
                    new String[]{String.valueOf(chapterName), String.valueOf(mangaName)});

            // moveToFirst is true exactly when the cursor has a row, so the number of matching
            // rows beyond one makes no difference.
            isRead = cursor.moveToFirst();
            cursor.close();
            novelDatabase.close();

        }catch (SQLException e){
            // On a query error the user sees a toast and the chapter counts as unread.
            Toast.makeText(getContext(),"SQL ERROR", Toast.LENGTH_LONG).show();
        }

        return isRead;
    }
    /**
     * Turns a local-time string in the history format into epoch milliseconds, using a new
     * formatter with the default locale and time zone on each call.
     */
    public long parseDate(String date) {
        long timeInSeconds = 0;
        String formattedDate = date;
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat format = new SimpleDateFormat(pattern);

        try {
            Date finalDate = format.parse(formattedDate);
            timeInSeconds = finalDate.getTime();
        } catch (Exception e) {
            // Any failure, a null input included, is caught and leaves the result at 0, which
            // formatDate then shows as the epoch start relative to now.
            e.printStackTrace();
        }
        return timeInSeconds;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is available from onCreate on, and every helper and listener below relies on
        // this captured context.
        context = getActivity();


        imageDbHelper = new ImageMangaBacakomikDbHelper(context);
        novelDbHelper =new NoveldaBacakomikDbHelper(context);
        chapterDbHelper = new ChapterBacakomikDbHelper(context);
        historyDbHelper = new ChapterBacakomikDbHelper(getActivity());
        cacheDbHelper = new DownloadDbHelper(getActivity());
        pageDbHelper = new ImageMangaBacakomikDbHelper(context);
        prefs = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        admobBanned = prefs.getBoolean("admob_banned",true);
        // Both flags default to true when the preference was never written.
        showInterstitial = prefs.getBoolean("inter_detail",true);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // invoked.
        setHasOptionsMenu(true);



    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu and get the search item.
        inflater.inflate(R.menu.menu_chapter_search_baru, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Search is wired only when chapters were already loaded at the moment the menu was
        // created, and the adapter exists only in that case.
        if (chaptersLoaded == true) {
            if (menuItem != null) {
                searchView = (SearchView) menuItem.getActionView();
            }
            if (searchView != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
               queryListener = new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Text changes filter only when the box is empty, which restores the full
                        // list; typed text filters only on submit. Typing 12 changes nothing until
                        // submit, and clearing the box brings every row back.
                        if (searchView.getQuery().length() == 0) {
                            adapter.filter(newText);
                        }

                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Submitting filters by substring of the hidden chapter string, through
                        // the adapter's filter.
                        adapter.filter(query);
                        return true;
                    }
                };
                searchView.setOnQueryTextListener(queryListener);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_chapter_list, container,
                false);
        // The manga key must be read before bindViews, because loadChapters filters by it.
        if (getArguments() != null) {
            mangaHidden = getArguments().getString("mangaHidden");
            mangaTitle = getArguments().getString("mangaJudul");
        }

        // With a VPN detected, the views are never bound and no chapters load; the inflated layout
        // is returned as it is.
        if (isVpnActive()) {
            Toast.makeText(getActivity(), "please disable your VPN", Toast.LENGTH_SHORT).show();
        } else {
            bindViews(view);
        }
        return view;



    }

    /**
     * items is the list the ListView shows, the same object as chapterItems, while arrayList is a
     * snapshot copy that filter uses as its source.
     */
    public class ChapterAdapter extends BaseAdapter {

        // Variables
        Context context;
        List<ChapterItem2> items = null;
        ArrayList<ChapterItem2> arrayList;


        public ChapterAdapter(Context context, List<ChapterItem2> items) {
            this.context = context;
            this.items = items;
            this.arrayList = new ArrayList<ChapterItem2>();
            // The copy taken here is what lets filter restore every row after a narrowing query.
            this.arrayList.addAll(items);
        }

        /**
         * An empty query restores every row. Otherwise only rows whose hidden chapter string
         * contains the lower-cased query, as a substring, are kept. Both sides are lower-cased, so
         * the match ignores case.
         */
        public void filter(String charText) {
             charText = charText.toLowerCase(Locale.getDefault());
                items.clear();
                if (charText.length() == 0) {
                    items.addAll(arrayList);
                } else {
                    for (ChapterItem2 dt : arrayList) {
                        if (dt.getChapterHidden().toLowerCase(Locale.getDefault()).contains(charText)) {
                            items.add(dt);
                        }
                    }
                }
                notifyDataSetChanged();


        }

        public class ViewHolder {
            TextView titleView;
            TextView timeView;
            LinearLayout buttonLayout;
            RelativeLayout itemLayout;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the index of the first element equal to the item at this position.
            return items.indexOf(getItem(position));
        }

        /**
         * Inflates a new row view on every call, without reusing convertView, and runs one history
         * query per row to choose its colours.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View itemView;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Load the Layout
            itemView = inflater.inflate(R.layout.layout_chapter_item_english, null, false);

            // Locate the Views
            final ViewHolder holder;

            // Set up the ViewHolder
            holder = new ViewHolder();

            holder.buttonLayout = (LinearLayout) itemView.findViewById(R.id.lay_but);
            holder.titleView = (TextView) itemView.findViewById(R.id.chapter_list_title);
            holder.timeView = (TextView) itemView.findViewById(R.id.chapter_list_waktu);
            holder.itemLayout = (RelativeLayout) itemView.findViewById(R.id.ListItemChapter);


            // Store the holder with the view
            itemView.setTag(holder);

            String chapterH = items.get(position).getChapterHidden();

            // The hidden chapter string is split on '#', and its first part, trimmed, is the shown
            // number; for example "12 # x" shows "Chapter - 12", and a string with no '#' is used
            // whole.
            String[] data = chapterH.split("#");

            chapterNumber = data[0];
            chapterNumber = chapterNumber.trim();
            holder.titleView.setText("Chapter - " + chapterNumber);
            holder.timeView.setText(formatDate(items.get(position).getTime()));

            // Read rows are drawn black with their button layout hidden, and unread rows use the
            // splash background colour.
            if (isChapterRead(items.get(position).getMangaHidden(),items.get(position).getChapterHidden())){
                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.black));
                holder.buttonLayout.setVisibility(View.GONE);
            } else {
                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.splash_background));
            }

            // The listener captures position and opens a select_chapter dialog; the two branches
            // match except that the unread branch also blackens the row and saves history before
            // launching the reader.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    final AlertDialog.Builder alertDialogBuilder;
                    View promptsView;

                    // Read state is queried again at click time rather than reused from the
                    // rendering pass above.
                    if (isChapterRead(items.get(position).getMangaHidden(),items.get(position).getChapterHidden())) {
                        String chapterH = items.get(position).getChapterHidden();

                        String[] data = chapterH.split("#");

                        String chapterNo = data[0];
                        chapterNo = chapterNo.trim();
                        promptsView = LayoutInflater.from(ChapterListFragment2.this.context).inflate(R.layout.select_chapter, null);
                        TextView chapText = (TextView) promptsView.findViewById(R.id.judul_chapter);
                        RelativeLayout reading = (RelativeLayout) promptsView.findViewById(R.id.atas);

                        RelativeLayout report = (RelativeLayout) promptsView.findViewById(R.id.tengah);
                        reading.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // When an interstitial is ready it is shown and the reader opens
                                // from its dismissal or error callback; otherwise the reader opens
                                // at once.
                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            // The spent ad is destroyed and nulled here, and
                                            // onResume creates a new one when the user returns.
                                            interstitialAd.destroy();
                                            interstitialAd = null;
                                            Intent i = new Intent(context, fullpageBacakomikco.class);
                                            i.putExtra("judul", mangaTitle);
                                            i.putExtra("judulHidden", mangaTitle);
                                            i.putExtra("idChapter", items.get(position).getChapterId());
                                            i.putExtra("chapterHidden", items.get(position).getChapterHidden());
                                            i.putExtra("mangaHidden", items.get(position).getMangaHidden());
                                            i.putExtra("total_chapter",totalChapter);
                                            startActivity(i);

                                            // dialog is the field assigned when this row's dialog
                                            // was created, so this closes the dialog the user
                                            // tapped in.
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            Intent i = new Intent(context, fullpageBacakomikco.class);
                                            i.putExtra("judul", mangaTitle);
                                            i.putExtra("judulHidden", mangaTitle);
                                            i.putExtra("idChapter", items.get(position).getChapterId());
                                            i.putExtra("chapterHidden", items.get(position).getChapterHidden());
                                            i.putExtra("mangaHidden", items.get(position).getMangaHidden());
                                            i.putExtra("total_chapter",totalChapter);
                                            startActivity(i);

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
                                }else {
                                    Intent i = new Intent(context, fullpageBacakomikco.class);
                                    i.putExtra("judul", mangaTitle);
                                    i.putExtra("judulHidden", mangaTitle);
                                    i.putExtra("idChapter", items.get(position).getChapterId());
                                    i.putExtra("chapterHidden", items.get(position).getChapterHidden());
                                    i.putExtra("mangaHidden", items.get(position).getMangaHidden());
                                    i.putExtra("total_chapter",totalChapter);
                                    startActivity(i);

                                    dialog.dismiss();

                                }
                            }
                        });
                        report.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Builds a mailto URI whose subject joins the manga title and the
                                // hidden chapter string, percent-encoded by Uri.encode so spaces
                                // and '#' survive the URI.
                                String uriText = "mailto:reports@mail.example" +
                                        "?subject=" + Uri.encode("PS: "+mangaTitle +" - " +items.get(position).getChapterHidden());
                                Uri uri = Uri.parse(uriText);

                                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                                sendIntent.setData(uri);


                                try {
                                    startActivity(sendIntent);
                                } catch (ActivityNotFoundException anfe) {
                                    Toast.makeText(getActivity(), "Anda harus tehubung dengan GMAIL", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        // The dialog header shows the same trimmed number as the row, prefixed
                        // with '#'.
                        chapText.setText("#" + chapterNo);
                        alertDialogBuilder = new AlertDialog.Builder(ChapterListFragment2.this.context);
                    } else {
                        String chapterH = items.get(position).getChapterHidden();

                        String[] data = chapterH.split("#");

                        String chapterNo = data[0];
                        chapterNo = chapterNo.trim();
                        promptsView = LayoutInflater.from(ChapterListFragment2.this.context).inflate(R.layout.select_chapter, null);
                        TextView chapText = (TextView) promptsView.findViewById(R.id.judul_chapter);
                        RelativeLayout reading = (RelativeLayout) promptsView.findViewById(R.id.atas);

                        RelativeLayout report = (RelativeLayout) promptsView.findViewById(R.id.tengah);
                        reading.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The row turns black right away, matching the read style before
                                // any ad or reader appears, without waiting for a redraw.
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
                                            // The history row keeps the chapter's ino and the
                                            // stored total, as the reader expects.
                                            saveRecentRead(mangaTitle, items.get(position).getMangaHidden(), items.get(position).getChapterHidden(), items.get(position).getChapterId(), totalChapter);
                                            Intent i = new Intent(context, fullpageBacakomikco.class);
                                            i.putExtra("judul", mangaTitle);
                                            i.putExtra("judulHidden", mangaTitle);
                                            i.putExtra("idChapter", items.get(position).getChapterId());
                                            i.putExtra("chapterHidden", items.get(position).getChapterHidden());
                                            i.putExtra("mangaHidden", items.get(position).getMangaHidden());
                                            i.putExtra("total_chapter",totalChapter);
                                            startActivity(i);

                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            // History is saved before the reader starts on every
                                            // unread path, so the row counts as read on return.
                                            saveRecentRead(mangaTitle, items.get(position).getMangaHidden(), items.get(position).getChapterHidden(), items.get(position).getChapterId(), totalChapter);
                                            Intent i = new Intent(context, fullpageBacakomikco.class);
                                            i.putExtra("judul", mangaTitle);
                                            i.putExtra("judulHidden", mangaTitle);
                                            i.putExtra("idChapter", items.get(position).getChapterId());
                                            i.putExtra("chapterHidden", items.get(position).getChapterHidden());
                                            i.putExtra("mangaHidden", items.get(position).getMangaHidden());
                                            i.putExtra("total_chapter",totalChapter);
                                            startActivity(i);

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
                                }else {
                                    // With no ad ready, history is saved and the reader opens
                                    // immediately.
                                    saveRecentRead(mangaTitle, items.get(position).getMangaHidden(), items.get(position).getChapterHidden(), items.get(position).getChapterId(), totalChapter);
                                    Intent i = new Intent(context, fullpageBacakomikco.class);
                                    i.putExtra("judul", mangaTitle);
                                    i.putExtra("judulHidden", mangaTitle);
                                    i.putExtra("idChapter", items.get(position).getChapterId());
                                    i.putExtra("chapterHidden", items.get(position).getChapterHidden());
                                    i.putExtra("mangaHidden", items.get(position).getMangaHidden());
                                    i.putExtra("total_chapter",totalChapter);
                                    startActivity(i);

                                    dialog.dismiss();

                                }
                            }
                        });
                        report.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String uriText = "mailto:reports@mail.example" +
                                        "?subject=" + Uri.encode("PS: "+mangaTitle +" - " +items.get(position).getChapterHidden());
                                Uri uri = Uri.parse(uriText);

                                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                                sendIntent.setData(uri);


                                try {
                                    startActivity(sendIntent);
                                } catch (ActivityNotFoundException anfe) {
                                    Toast.makeText(getActivity(), "Anda harus tehubung dengan GMAIL", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        chapText.setText("#" + chapterNo);
                        new AlertDialog.Builder(ChapterListFragment2.this.context);

                        alertDialogBuilder = new AlertDialog.Builder(ChapterListFragment2.this.context);
                    }

                    // Both branches share this final step: the dialog can be cancelled and is
                    // stored in the field the reading paths dismiss.
                    alertDialogBuilder.setView(promptsView);
                    alertDialogBuilder.setCancelable(true);
                    dialog = alertDialogBuilder.create();
                    dialog.show();


                }
            });

            return itemView;
        }
    }



    @Override
    public void onDestroy() {
        // The ad may already be null after a dismissal, hence the check before releasing it.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_search:

                return false;

            case R.id.action_asc:


                // The counter goes up before its parity is tested, so the first tap gives 1 and
                // loads DESC, and the second gives 2 and loads ASC; the icon shows the order now
                // in effect.
                sortClicks++;
                if (sortClicks%2==0){
                    item.setIcon(R.drawable.ascending);
                    // Reloading builds a new adapter over the full list, so any search filter is
                    // dropped.
                    loadChapters(mangaHidden,"ASC");
                }else {
                    item.setIcon(R.drawable.descending);
                    loadChapters(mangaHidden,"DESC");

                }
                return false;
            case R.id.action_remove:
                // Asks for confirmation before deleteManga, which clears the data and restarts the
                // screen.
                AlertDialog.Builder alertDialogBuilder  = new AlertDialog.Builder(getActivity(), R.style.MyDialogStylePilihChapter);

                alertDialogBuilder
                        .setMessage("Delete database, cache dan recents read?")
                        .setCancelable(false)
                        .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                deleteManga(mangaHidden);
                            }
                        })

                        .setNegativeButton("No",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder .create();
                alertDialog.show();

                // Handled items return false, so the menu event is still offered to others.
                return false;
            default:
                break;
        }

        // Only unhandled items reach this point, and the stored query listener is attached again
        // when a search view exists.
        if (searchView != null) searchView.setOnQueryTextListener(queryListener);
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        updateTitle(mangaTitle);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        // A missing awal_list value means the intro dialog has never been confirmed.
        awalList= sharedPreferences.getString("awal_list",null);
        if (awalList == null){

            showIntroDialog();

        }
        if (adapter != null) {
            // Redrawing re-runs getView, so rows read in the reader show their read colours on
            // return.
            adapter.notifyDataSetChanged();
        }

        // The previous ad is released before a new one is made, so at most one instance is held;
        // loadAd works asynchronously, and the row dialog checks isAdLoaded when tapped.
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
    }



}
