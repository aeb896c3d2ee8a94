/*
 * Shows the stored chapter list for one manga from a local SQLite table, tracks which chapters the
 * user has opened, and launches the full-page reader for a tapped chapter. onCreate builds the
 * database helpers and reads preferences. onCreateView reads the manga key and title from the
 * arguments and, after a network-interface check, calls initViews, which loads the chapters
 * through loadChapters and hands them to ChapterAdapter via showChapters. Each row asks
 * isChapterRead which colour to use. Opening an unread chapter writes a row through
 * insertChapterRecord, so the row is drawn as read from then on. An interstitial ad is rebuilt in
 * onResume and may be shown before the reader starts.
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

public class ChapterListFragment extends Fragment
{
    static ArrayList<String> chapterTitles = new ArrayList<String>();
    static ArrayList<URL> chapterUrls = new ArrayList<URL>();
    private static boolean firstLaunch = true;
    /**
     * Counts taps on the sort item; its parity picks the order, odd for DESC and even for ASC.
     */
    int ascToggleCount;
    ListView chapterListView;
    TextView statusText, loadingText;
    String mangaKey, mangaTitle;
    ProgressBar progressBar;
    SharedPreferences prefs;
    private SearchView searchView = null;
    private SearchView.OnQueryTextListener queryListener;
    private ImageMangaIndonesiaDbHelper imageDbHelper;
    private NoveldaDbHelper novelDbHelper;
    private ChapterIndonesiaDbHelper chapterDbHelper;
    private ChapterIndonesiaDbHelper dbHelper;
    private ImageMangaIndonesiaDbHelper mangaDbHelper;
    private DownloadDbHelper cacheHelper;
    private SQLiteDatabase imageDb, novelDb, chapterDb;
    /**
     * chapters holds the items read by loadChapters. adapterChapters is a separate copy owned by
     * the adapter, which clears and refills it when filtering.
     */
    private List<MangaItem3> chapters, adapterChapters;
    /**
     * Recreated and loaded in every onResume; set to null after an ad is dismissed from a chapter
     * click, until the next onResume builds a new one.
     */
    private InterstitialAd interstitialAd;
    int sortIndex = 0;
    private JSONArray jsonChapters = null;
    /**
     * Set only after loadChapters finds at least one row; onCreateOptionsMenu wires the search
     * view only when this is already true.
     */
    boolean chaptersLoaded = false;
    private boolean firstLoad = true, interDetailEnabled, admobBanned;
    boolean adLoadPending = false;
    String initialListFlag;
    ChapterAdapter chapterAdapter;
    ConnectionChecker securityHelper;
    Context context;
    List<URL> urls = new ArrayList<>();
    List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Row count from the last loadChapters query, passed to the reader as total_chapter and stored
     * as itotalchapter for each read chapter.
     */
    int totalChapters = 1, loadState = 0;
    /**
     * Result of securityHelper.isConnected() from onCreate; when false, onCreateView never calls
     * initViews and no chapters are loaded.
     */
    Boolean checkVpn = false;
    /**
     * One shared formatter turns parsed timestamps into relative-time text for every row that
     * getView draws.
     */
    final PrettyTime prettyTime = new PrettyTime();
    
    /**
     * Finds the list, progress and status views, shows only the list, and loads the chapters in
     * ascending id order as the starting sort.
     */
    private void initViews(View view) {

        chapterListView = (ListView) view.findViewById(R.id.lvManga);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar2);
        statusText = (TextView) view.findViewById(R.id.status);
        loadingText = (TextView) view.findViewById(R.id.status_loading);

        // The progress bar and both status texts are hidden at once because the load below reads
        // from a local database synchronously, before the view is returned.
        chapterListView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        loadState = 1;
        // Matches the even (zero) starting value of ascToggleCount, which also means ascending.
        loadChapters(mangaKey,"ASC");
    }
    
    /**
     * Stores the list in the field, then builds the adapter on the UI thread, because setAdapter
     * must run there whoever the caller is.
     */
    private void showChapters(final List<MangaItem3> chapters) {
        this.chapters = chapters;
        // getActivity() is used without a check, so this must only be called while the fragment is
        // attached.
        getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Copies every item into a new list. ChapterAdapter.filter clears and
                        // refills the list it is given, so this keeps the chapters field whole
                        // while the user searches.
                        adapterChapters = new ArrayList<MangaItem3>();
                        for (int i = 0; i < chapters.size(); i++) {
                            // Each getter result is passed through toString(); a null value throws
                            // here, the catch below prints it, and the list view keeps its earlier
                            // adapter.
                            adapterChapters.add(new MangaItem3(chapters.get(i).getId(), chapters.get(i).getRank(), chapters.get(i).getTitle().toString(), chapters.get(i).getThumbnail().toString(), chapters.get(i).getDate().toString(), chapters.get(i).getUrl().toString()));
                        }
                        
                        // A new adapter replaces the old one on each load, which drops any search
                        // filter that was in effect.
                        chapterAdapter = new ChapterAdapter(getActivity(), adapterChapters);
                        chapterListView.setAdapter(chapterAdapter);
                        
                        
                    }catch(Exception e){
                        e.printStackTrace();
                    }}
            });
    }
    
    /**
     * Builds and shows the first-run notice from the info_list_chapter layout. It cannot be
     * dismissed by tapping outside, so the button below is the only way to close it.
     */
    private void showInfoDialog() {
        
        //Creating a LayoutInflater object for the dialog box
        LayoutInflater li1 = LayoutInflater.from(context);
        //Creating a view to get the dialog box
        View confirmDialog1 = li1.inflate(R.layout.info_list_chapter, null);
        ImageView imga = (ImageView) confirmDialog1.findViewById(R.id.imga);
        //Creating an alertdialog builder
        AlertDialog.Builder alert1 = new AlertDialog.Builder(context);
        //Adding our dialog box to the view of alert dialog
        alert1.setView(confirmDialog1);
        alert1.setCancelable(false).setNegativeButton("Ya, Saya Mengerti", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Storing awal_list is what stops onResume from showing this notice again;
                    // commit() writes it synchronously before the dialog closes.
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE).edit();
                    editor.putString("awal_list", "ya");
                    editor.commit();
                    dialog.cancel();
                }
            });
        //Showing the alert dialog box
        AlertDialog alertDialog1 = alert1.create();
        alertDialog1.show();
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
     * Runs before onCreateView, so the helpers, context and checkVpn are ready when the view is
     * built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is the host activity, captured once here and used later for dialogs and intents.
        this.context = getActivity();
        securityHelper = new ConnectionChecker(context);
        // The check runs once per fragment creation; its result decides later whether initViews is
        // reached at all.
        checkVpn = securityHelper.isConnected();
        imageDbHelper = new ImageMangaIndonesiaDbHelper(context);
        this.novelDbHelper = new NoveldaDbHelper(context);
        this.chapterDbHelper = new ChapterIndonesiaDbHelper(context);
        this.dbHelper = new ChapterIndonesiaDbHelper(getActivity());
        this.cacheHelper = new DownloadDbHelper(getActivity());
        this.mangaDbHelper = new ImageMangaIndonesiaDbHelper(context);
        // The getmaids preference file is shared with showInfoDialog and onResume, which read and
        // write the awal_list key in it.
        this.prefs = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        // Both flags default to true when no value has been stored yet.
        this.interDetailEnabled = prefs.getBoolean("inter_detail", true);
        this.admobBanned = prefs.getBoolean("admob_banned", true);
        // Needed so the system calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        
        inflater.inflate(R.menu.menu_chapter_search_baru, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // The search view is wired only when chapters were already loaded when the menu was built;
        // otherwise the search item stays inflated but gets no listener.
        if (chaptersLoaded) {
            if (searchItem != null) {
                searchView = (SearchView) searchItem.getActionView();
            }
            if (searchView != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
                queryListener = new SearchView.OnQueryTextListener() {
                    
                    
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Filters only when the box has just been emptied, which brings back the
                        // full list; other typing waits for a submit.
                        if (searchView.getQuery().length() == 0) {
                            
                            chapterAdapter.filter(newText);
                            
                        }
                        return true;
                    }
                    
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Submitting a query keeps only items whose getUrl text contains it,
                        // ignoring case, because that is the text shown as each row's title.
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
     * Clears everything stored for one manga key: its cached images in memory and on disk, its
     * rows in userImageMangaIndonesia and its read records in userNovelda. It then reopens the
     * detail screen and closes this activity.
     */
    private void deleteMangaData(String ihiddenkomik) {
        
        imageDb = imageDbHelper.getWritableDatabase();
        Cursor c = imageDb.rawQuery("SELECT * FROM userImageMangaIndonesia where ihiddenkomik=?", new String[]{String.valueOf(ihiddenkomik)});
        // The image rows and their cache entries are removed only when at least one row matches;
        // with no rows, the step goes straight on to the read records.
        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                do {
                    // Each igambar value is the cache key passed to both the disk and the memory
                    // cache of the shared ImageLoader, so images are fetched again next time.
                    String _id = c.getString(c.getColumnIndex("igambar"));
                    com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(_id, ImageLoader.getInstance().getDiskCache());
                    com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(_id, ImageLoader.getInstance().getMemoryCache());
                    
                    
                    
                } while (c.moveToNext());
            }
            // Runs after the cursor loop, once every image key has been read from the rows it
            // deletes.
            String deleteQuery = "DELETE FROM userImageMangaIndonesia WHERE ihiddenkomik=?";
            try {
                // An SQLException here is ignored, so a failed delete does not stop the
                // read-record delete below.
                imageDb.execSQL(deleteQuery, new Object[]{String.valueOf(ihiddenkomik)});
                
            } catch (SQLException e) {
                
            }
            
            
        }
        c.close();
        imageDb.close();
        
        novelDb = novelDbHelper.getWritableDatabase();
        // Read records are matched on ikeya, the same column insertChapterRecord fills with the
        // manga key, so this clears the read state of every chapter.
        String deleteQuery4 = "DELETE FROM userNovelda WHERE ikeya=?";
        try {
            novelDb.execSQL(deleteQuery4, new Object[]{String.valueOf(ihiddenkomik)});
        } catch (SQLException e) {
        }
        novelDb.close();
        
        
        // Starts a fresh detail screen with the same key and title and finishes the current one,
        // so the chapter list is rebuilt with no read marks.
        Intent detail_in = new Intent(getActivity(), MangaDetailActivity.class);
        detail_in.putExtra("mangaHidden", mangaKey);
        detail_in.putExtra("mangaJudul", mangaTitle);
        startActivity(detail_in);
        getActivity().finish();
        Toast.makeText(getActivity(), "Berhasil dihapus", Toast.LENGTH_LONG).show();
        
        
    }
    
    /**
     * Inflates the list layout and fills it only when arguments exist, checkVpn is true and
     * isVpnActive finds no matching interface. Otherwise the layout is returned unfilled.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_chapter_list, container, false);
        
        // mangaKey must be set before initViews, because loadChapters queries by it at once.
        if (getArguments() != null) {
            mangaKey = getArguments().getString("mangaHidden");
            mangaTitle = getArguments().getString("mangaJudul");
            if (checkVpn) {
                if (isVpnActive()) {
                    // In this branch only a toast is shown and initViews is never called, so the
                    // list stays empty.
                    Toast.makeText(getActivity(), "tidak diperbolehkan menggunakan VPN demi keamanan data", Toast.LENGTH_SHORT).show();
                } else {
                    initViews(view);
                    
                }
            }
        }
        
        
        return view;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_asc:
                // Example: the first tap makes the count 1 (odd), shows the descending icon and
                // reloads in DESC order; the second makes it 2 and returns to ASC.
                ascToggleCount++;
                if (ascToggleCount % 2 == 0) {
                    item.setIcon(R.drawable.ascending);
                    
                    loadChapters(mangaKey,"ASC");
                } else {
                    item.setIcon(R.drawable.descending);
                    loadChapters(mangaKey,"DESC");
                }
                // Returning false for the handled items means only the default case reaches the
                // listener re-attach and the super call below.
                return false;
            case R.id.action_search:
                return false;
            case R.id.action_remove:
                // Asks before deleting, because deleteMangaData removes cached images and read
                // history and also restarts the screen.
                new AlertDialog.Builder(getActivity(), R.style.MyDialogStylePilihChapter).setMessage("Hapus database, cache dan recents read?").setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            deleteMangaData(mangaKey);
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                return false;
                
            default:
                break;
        }
        // Puts the query listener back on the search view for any item this switch does not
        // handle.
        if (searchView != null) {
            searchView.setOnQueryTextListener(queryListener);
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    /**
     * Runs each time the fragment comes back, including after the reader closes. It refreshes the
     * rows, shows the notice if needed and prepares a new interstitial.
     */
    @Override
    public void onResume() {
        super.onResume();
        // getView checks the read state afresh for every row, so redrawing the list shows chapters
        // that were opened while the reader was on top.
        if (chapterAdapter != null) {
            chapterAdapter.notifyDataSetChanged();
        }
        
        buildChapterTitle(mangaTitle);
        
        // A null value means the notice button has never been pressed, so the notice is shown
        // again.
        initialListFlag = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE).getString("awal_list", null);
        if (initialListFlag == null) {
            showInfoDialog();
        }
        // The previous ad object is destroyed before being replaced, so only one interstitial is
        // held at a time.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        // loadAd() only starts loading; the click handlers check isAdLoaded() and open the reader
        // straight away if the ad is not ready yet.
        interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.fb_ads_inter));
        interstitialAd.loadAd();
        
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    /**
     * Reads every chapter row for one manga key in id order, counts them and, when there are any,
     * shows them. Passing ascending as ASC or DESC decides the direction.
     */
    private void loadChapters(String ihiddenkomik,String ascending) {
        chapterDb = chapterDbHelper.getWritableDatabase();
        int no;
        String hidden, judul, waktu, hkomik; 
        // ascending is joined into the SQL text, not bound as a parameter, so callers pass only
        // ASC or DESC; the manga key is bound through the placeholder.
        Cursor c = chapterDb.rawQuery("SELECT * FROM userChapterIndonesia where  ihiddenkomik=?" + " order by id " + ascending, new String[]{String.valueOf(ihiddenkomik)});
        int recCount = c.getCount();
        // totalChapters is set even when the count is zero, while the list on screen keeps
        // whatever it showed before.
        totalChapters = recCount;
        // With no rows, showChapters is never called and chaptersLoaded stays as it was.
        if (c.getCount() != 0) {
            chapters = new ArrayList<MangaItem3>();
            if (c.moveToFirst()) {
                // id2 numbers the items 1, 2, 3 in cursor order, so the same chapter gets a
                // different id after the sort direction changes.
                int id2 = 1;
                do {
                    
                    no = c.getInt(c.getColumnIndex("ino"));
                    hidden = c.getString(c.getColumnIndex("ihiddenchapter"));
                    hkomik = c.getString(c.getColumnIndex("ihiddenkomik"));
                    waktu = c.getString(c.getColumnIndex("iwaktu"));
                    judul = c.getString(c.getColumnIndex("ijudul"));
                    
                    
                    // In the adapter, getRank goes to the reader as idChapter, getTitle and
                    // getThumbnail select the read record, and getUrl is the text shown and
                    // searched.
                    chapters.add(new MangaItem3(id2, no, hidden, hkomik, waktu, judul));
                    
                    id2++;
                } while (c.moveToNext());
            }
            
            // chapters is the new list just built here, and showChapters copies it for the
            // adapter.
            showChapters(chapters);
            chaptersLoaded=true;
        }
        c.close();
        chapterDb.close();
    }
    
    /**
     * Turns a stored time string into relative text. A string that does not parse becomes 0 ms, so
     * PrettyTime formats the 1970 epoch relative to now.
     */
    public String formatTime( String waktu) {
        
        long parsedTimeStamp = parseTimestamp(waktu);
        return prettyTime.format(new Date(parsedTimeStamp));
    }
    private void buildChapterTitle(String buildTitle) {
        
        String title = "Indonesia - Chapter " + buildTitle;
    }
    
    /**
     * Writes one read record into userNovelda. The adapter passes the manga title, the item's
     * getThumbnail as ikeya, its getTitle as ichapter, its rank and totalChapters.
     */
    public void insertChapterRecord(String ijudul, String iketiga, String iketiga2, int no, int totalini) {

        novelDb = novelDbHelper.getWritableDatabase();
        ContentValues insertValues = new ContentValues();
        // Uses the same pattern that parseTimestamp expects, so times written here can be read
        // back by that method.
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        insertValues.put("ijudul", ijudul);
        insertValues.put("imanga", ijudul);
        insertValues.put("ichapter", iketiga2);
        insertValues.put("iwaktu", timeStamp);
        insertValues.put("ikeya", iketiga);
        // Every new record starts at page 1.
        insertValues.put("ipage", 1);
        insertValues.put("ino", no);
        insertValues.put("itotalchapter",totalini);

        // No uniqueness is enforced here; opening an unread chapter always inserts a new row.
        novelDb.insert("userNovelda", null, insertValues);
        novelDb.close();

    }
    /**
     * Returns true when the name of an interface that is up contains tun, ppp or pptp, and false
     * when none does or the interface list throws SocketException.
     */
    public boolean isVpnActive()
    {
        String iface = "";
        try {
            // iface keeps the name of the most recent interface that is up, and the name test
            // below runs on every pass, including passes over interfaces that are down.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp())
                    iface = networkInterface.getName();
            
            // Substring tests, so a name such as tun0 or ppp0 also matches.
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
     * Parses a yyyy-MM-dd HH:mm:ss string in the default time zone into epoch milliseconds. Any
     * parse failure, including null input, is printed and 0 is returned.
     */
    public long parseTimestamp(String timeStamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timestampInMilliseconds = 0L;
        Date mDate = null;
        try {
            mDate = format.parse(timeStamp);
            timestampInMilliseconds = mDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestampInMilliseconds;
    }
    
    /**
     * Returns true when userNovelda has at least one row with this chapter key and manga key.
     * getView calls it once per row drawn and again on each click, opening and closing the
     * database each time.
     */
    public boolean isChapterRead(String jenengk, String jenengch) {
        novelDb = novelDbHelper.getWritableDatabase();
        try {
            Cursor ce;
            // The parameter order matches insertChapterRecord: jenengch is compared with ichapter
            // and jenengk with ikeya.
            ce = novelDb.rawQuery("SELECT * FROM userNovelda WHERE ichapter=? and ikeya=?", new String[]{String.valueOf(jenengch), String.valueOf(jenengk)});
            
            // moveToFirst() is true only when the cursor has a row, which is all the check needs.
            final boolean chapterRead = ce.moveToFirst();
            
            ce.close();
            
            novelDb.close();
            
            
            return chapterRead;
            
        } catch (SQLException e) {
            // On an SQL error the user sees a toast and the chapter counts as unread.
            Toast.makeText(getContext(), "SQL ERROR", Toast.LENGTH_LONG).show();
        }
        return false;
    }
    
    /**
     * Backs the chapter ListView. items is the visible list and is the same object passed in by
     * showChapters; allItems is a fixed copy of it taken at construction, which filter uses to
     * rebuild items.
     */
    public class ChapterAdapter extends BaseAdapter {
        
        Context context;
        
        /**
         * Changed in place by filter, so the caller's list changes too; showChapters passes a
         * throwaway copy for this reason.
         */
        List<MangaItem3> items = null;
        
        /**
         * Fixed snapshot of the starting items; filtering never changes it, so an empty query
         * always brings back the full set.
         */
        ArrayList<MangaItem3> allItems;
        
        public ChapterAdapter(Context context, List<MangaItem3> items) {
            this.context = context;
            this.items = items;
            
            allItems = new ArrayList<MangaItem3>();
            allItems.addAll(items);
        }
        
        public class ChapterViewHolder {
            LinearLayout layoutButton;
            TextView title, time;
            RelativeLayout itemLayout;
        }
        
        // filter by filter text
        public void filter(String charText) {
            
            // Both sides are lowercased with the default locale, so matching ignores case. An
            // empty string refills items with every item from allItems.
            charText = charText.toLowerCase(Locale.getDefault());
            items.clear();
            if (charText.length() == 0) {
                items.addAll(allItems);
            } else
            {
                for (MangaItem3 wp : allItems) {
                    if (wp.getUrl().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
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
            // indexOf returns the first equal item's index, so this equals position unless an
            // earlier item in the list is equal to this one.
            return items.indexOf(getItem(position));
        }
        
        /**
         * Builds one row: the getUrl text as title, the relative time, and the read or unread
         * colours. Clicking offers the reader or a report email.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new view is inflated on every call and convertView is not reused, so a view hidden
            // for a read row never carries over to an unread one.
            convertView = inflater.inflate(R.layout.layout_chapter_item, null, false);
            
            ChapterViewHolder holder = new ChapterViewHolder();
            holder.layoutButton = (LinearLayout) convertView.findViewById(R.id.lay_but);
            holder.title = (TextView) convertView.findViewById(R.id.chapter_list_title);
            holder.time = (TextView) convertView.findViewById(R.id.chapter_list_waktu);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.ListItemChapter);
            convertView.setTag(holder);
            // The displayed title is the same getUrl text that filter searches.
            holder.title.setText(items.get(position).getUrl());
            holder.time.setText(formatTime(items.get(position).getDate()));
            // Read rows get a black background and hide layoutButton; unread rows only get the
            // splash_background colour.
            if (isChapterRead(items.get(position).getThumbnail(),items.get(position).getTitle())) {
                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.black));
                holder.layoutButton.setVisibility(View.GONE);
            } else {
                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.splash_background));
                
            }
            // position is captured when the view is built, so the click uses the item that sat at
            // that index when this row was drawn.
            convertView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Read state is checked again at click time, so a chapter opened since the
                        // row was drawn takes this branch.
                        if (isChapterRead(items.get(position).getThumbnail(),items.get(position).getTitle())) {
                            
                            // Option 0 opens the full-page reader and option 1 starts a report
                            // email; the two branches differ only in whether option 0 writes a
                            // read record.
                            final CharSequence[] options = {"Mode Full Page","Lapor Rusak, jelaskan & sertakan screenshot"};
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogStylePilihChapter);
                            builder.setTitle(mangaTitle + "\n" + "Chapter - " + items.get(position).getTitle());
                            builder.setItems(options, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int item) {
                                        switch (item) {
                                            case 0:
                                                // When an ad is ready it is shown, and the reader
                                                // starts only after it is dismissed or fails.
                                                // Otherwise the reader starts at once.
                                                if (interstitialAd.isAdLoaded()) {
                                                    interstitialAd.show();
                                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                                            
                                                            @Override
                                                            public void onInterstitialDisplayed(Ad ad) {
                                                                
                                                                
                                                            }
                                                            
                                                            @Override
                                                            public void onInterstitialDismissed(Ad ad) {
                                                                // The dismissed ad is released and the field
                                                                // cleared; onResume builds and loads the next one
                                                                // when this fragment comes back.
                                                                interstitialAd.destroy();
                                                                interstitialAd = null;
                                                                Intent lastPosIntent = new Intent(context, fullpage.class);
                                                                lastPosIntent.putExtra("judul", mangaTitle);
                                                                lastPosIntent.putExtra("judulHidden", mangaTitle);
                                                                lastPosIntent.putExtra("idChapter", items.get(position).getRank());
                                                                lastPosIntent.putExtra("chapterHidden", items.get(position).getTitle());
                                                                lastPosIntent.putExtra("mangaHidden", items.get(position).getThumbnail());
                                                                lastPosIntent.putExtra("total_chapter", totalChapters);
                                                                
                                                                startActivity(lastPosIntent);
                                                                
                                                                
                                                            }
                                                            
                                                            @Override
                                                            public void onError(Ad ad, AdError error) {
                                                            
                                                                // On an ad error the reader is opened with the same
                                                                // extras as after a dismissal, so the user still
                                                                // reaches the chapter.
                                                                Intent lastPosIntent = new Intent(context, fullpage.class);
                                                                lastPosIntent.putExtra("judul", mangaTitle);
                                                                lastPosIntent.putExtra("judulHidden", mangaTitle);
                                                                lastPosIntent.putExtra("idChapter", items.get(position).getRank());
                                                                lastPosIntent.putExtra("chapterHidden", items.get(position).getTitle());
                                                                lastPosIntent.putExtra("mangaHidden", items.get(position).getThumbnail());
                                                                lastPosIntent.putExtra("total_chapter", totalChapters);
                                                                
                                                                startActivity(lastPosIntent);
                                                                
                                                                
                                                                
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
                                                } else{
                                                    
                                                    // No ad was loaded, so the reader opens at once. A
                                                    // read chapter adds no new record.
                                                    Intent lastPosIntent = new Intent(context, fullpage.class);
                                                    lastPosIntent.putExtra("judul", mangaTitle);
                                                    lastPosIntent.putExtra("judulHidden", mangaTitle);
                                                    lastPosIntent.putExtra("idChapter", items.get(position).getRank());
                                                    lastPosIntent.putExtra("chapterHidden", items.get(position).getTitle());
                                                    lastPosIntent.putExtra("mangaHidden", items.get(position).getThumbnail());
                                                    lastPosIntent.putExtra("total_chapter", totalChapters);

                                                    startActivity(lastPosIntent);
                                                }
                                                break;
                                            case 1:
                                                // The subject carries the manga title and the
                                                // chapter's getTitle, URI-encoded so spaces and
                                                // symbols survive in the mailto query.
                                                String uriText =
                                                    "mailto:support@app.example" +
                                                    "?subject=" + Uri.encode("PS: " + mangaTitle + " - " + items.get(position).getTitle());
                                                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                                                sendIntent.setData(Uri.parse(uriText));
                                                // ACTION_SENDTO with a mailto URI needs an installed
                                                // mail app; when none handles it, a toast is shown
                                                // in place of the crash.
                                                try {
                                                    startActivity(sendIntent);
                                                } catch (ActivityNotFoundException e) {
                                                    Toast.makeText(getActivity(), "Anda harus tehubung dengan GMAIL", Toast.LENGTH_LONG).show();
                                                    
                                                }
                                                break;}
                                    }
                                });
                            
                            builder.show();

                        } else {

                            // Unread-chapter branch: the same two options, but opening the chapter
                            // also records it as read.
                            final CharSequence[] options = {"Mode Full Page","Lapor Rusak, jelaskan & sertakan screenshot"};
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogStylePilihChapter);
                            builder.setTitle(mangaTitle + "\n" + "Chapter - " + items.get(position).getTitle());
                            builder.setItems(options, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int item) {
                                        switch (item) {
                                        
                                            case 0:
                                                // The row turns black as soon as the option is
                                                // picked, before any ad or the reader appears.
                                                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.black));
                                                // As for read chapters, an ad that is ready is shown
                                                // first and the reader is deferred to the ad
                                                // callbacks.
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
                                                        // The read record is written before the reader
                                                        // starts, so the list shows this chapter as read
                                                        // when onResume redraws it.
                                                        insertChapterRecord(mangaTitle, items.get(position).getThumbnail(), items.get(position).getTitle(), items.get(position).getRank(), totalChapters);
                                                        Intent lastPosIntent = new Intent(context, fullpage.class);
                                                        lastPosIntent.putExtra("judul", mangaTitle);
                                                        lastPosIntent.putExtra("judulHidden", mangaTitle);
                                                        lastPosIntent.putExtra("idChapter", items.get(position).getRank());
                                                        lastPosIntent.putExtra("chapterHidden", items.get(position).getTitle());
                                                        lastPosIntent.putExtra("mangaHidden", items.get(position).getThumbnail());
                                                        lastPosIntent.putExtra("total_chapter", totalChapters);
                                                    
                                                        startActivity(lastPosIntent);
                                                    
                                                    
                                                    }
                                                
                                                    @Override
                                                    public void onError(Ad ad, AdError error) {
                                                    
                                                        // An ad error still records the chapter and opens
                                                        // the reader, the same as a dismissal.
                                                        insertChapterRecord(mangaTitle, items.get(position).getThumbnail(), items.get(position).getTitle(), items.get(position).getRank(), totalChapters);
                                                        Intent lastPosIntent = new Intent(context, fullpage.class);
                                                        lastPosIntent.putExtra("judul", mangaTitle);
                                                        lastPosIntent.putExtra("judulHidden", mangaTitle);
                                                        lastPosIntent.putExtra("idChapter", items.get(position).getRank());
                                                        lastPosIntent.putExtra("chapterHidden", items.get(position).getTitle());
                                                        lastPosIntent.putExtra("mangaHidden", items.get(position).getThumbnail());
                                                        lastPosIntent.putExtra("total_chapter", totalChapters);
                                                    
                                                        startActivity(lastPosIntent);
                                                    
                                                    
                                                    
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
                                                } else{
                                                    // With no ad ready, the chapter is recorded and the
                                                    // reader starts immediately.
                                                    insertChapterRecord(mangaTitle, items.get(position).getThumbnail(), items.get(position).getTitle(), items.get(position).getRank(), totalChapters);
                                                    Intent lastPosIntent = new Intent(context, fullpage.class);
                                                    lastPosIntent.putExtra("judul", mangaTitle);
                                                    lastPosIntent.putExtra("judulHidden", mangaTitle);
                                                    lastPosIntent.putExtra("idChapter", items.get(position).getRank());
                                                    lastPosIntent.putExtra("chapterHidden", items.get(position).getTitle());
                                                    lastPosIntent.putExtra("mangaHidden", items.get(position).getThumbnail());
                                                    lastPosIntent.putExtra("total_chapter", totalChapters);
                                                
                                                    startActivity(lastPosIntent);
                                                
                                                }
                                                
                                                    break;
                                            
                                            
                                        
                                            // Same report email as in the read branch; no read
                                            // record is written for this option.
                                            case 1:
                                                String uriText =
                                                    "mailto:support@app.example" +
                                                    "?subject=" + Uri.encode("PS: " + mangaTitle + " - " + items.get(position).getTitle());
                                                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                                                sendIntent.setData(Uri.parse(uriText));
                                                try {
                                                    startActivity(sendIntent);
                                                } catch (ActivityNotFoundException e) {
                                                    Toast.makeText(getActivity(), "Anda harus tehubung dengan GMAIL", Toast.LENGTH_LONG).show();
                                                
                                                }
                                            
                                                break;}
                                    }
                                });
                        
                            builder.show();
                        
                        }
                    }
                });
            // The fresh view, with its click listener, is returned for the ListView to show at
            // this position.
            return convertView;
        }
        
        
    }
    
}
