/*
 * Shows the stored chapters of one manga in a searchable list and lets the user open a chapter in
 * the reader, send feedback about it, or wipe the manga's cached pages and read records. onCreate
 * builds the database helpers. onCreateView reads mangaHidden and mangaJudul from the arguments
 * and, unless a VPN interface is up, calls initViews, which loads rows through loadChapters into
 * showChapters and a fresh ChapterAdapter. Read state lives in the userNoveldaSpanyol table:
 * saveNovelRecord writes a row when an unread chapter is opened, isChapterRead looks it up for
 * each row getView builds, and deleteManga clears it. onResume redraws the list so chapters opened
 * in the reader show as read, and replaces the interstitial ad that runs before a chapter opens.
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

public class ChapterListFragment8 extends Fragment {

    /**
     * The dialog opened by a row tap. The click listener assigns it just before show(), and the
     * open paths and ad callbacks read it when they fire so they can dismiss it.
     */
    AlertDialog dialog;
    private SearchView searchView = null;
    private SearchView.OnQueryTextListener queryListener;
    /**
     * Shared formatter behind formatDate, which turns an absolute Date into a phrase relative to
     * now.
     */
    PrettyTime prettyTime = new PrettyTime();
    private ChapterSpanyolDbHelper chapterDb;
    private ImageMangaSpanishDbHelper imageDbHelper;
    private SQLiteDatabase imageDatabase;
    ProgressBar progressBar;
    TextView statusText;
    TextView loadingText;
    TextView titleText;
    Context context;
    /**
     * Overwritten by getView for every row it builds, so after a redraw it holds the text before
     * the '#' of whichever row was built last.
     */
    String chapterTitle;
    /**
     * Likewise overwritten for each row built, with the trimmed text after the '#'.
     */
    String chapterHidden;
    /**
     * Set from the mangaJudul argument and passed to the reader as both judul and judulHidden.
     */
    String mangaTitle;
    /**
     * Set from the mangaHidden argument. It keys every chapter query and deletion here, and is
     * passed on to the detail screen after a deletion.
     */
    String mangaHidden;
    ListView chapterList;
    /**
     * Value of awal_list read in onResume; null means the intro dialog has never been confirmed.
     */
    String introShown;
    private JSONArray json = null;
    /**
     * Replaced by a new instance on every load. The search listener reads this field when it
     * fires, so it always filters the current list.
     */
    private ChapterAdapter adapter;
    int lastIndex = 0;
    private boolean autoLoad = true;
    /**
     * Set by loadChapters only when the query returned rows; onCreateOptionsMenu wires search only
     * when it is true.
     */
    boolean hasChapters = false;
    boolean loaded = false;
    /**
     * Rows from the last non-empty query, numbered from 1 in query order.
     */
    private List<ChapterItem> chapters;
    /**
     * Static, so these lists are shared by every instance of this fragment in the process.
     */
    static ArrayList<String> titles = new ArrayList<String>();
    static ArrayList<URL> urls = new ArrayList<URL>();
    /**
     * The list handed to the adapter. The adapter filters it in place, so its contents change with
     * each search.
     */
    private ArrayList<ChapterItem> chapterItems;
    List<URL> urlList = new ArrayList<URL>();
    List<Bitmap> imageList = new ArrayList<Bitmap>();
    /**
     * Row count of the last query, zero included. It is sent as total_chapter and stored as
     * itotalchapter when a chapter opens.
     */
    int totalChapters = 1;

    private NovelDbHelperSpanyol novelDbHelper;
    // Novelda database
    private SQLiteDatabase novelDatabase;
    private ChapterSpanyolDbHelper chapterDbHelper;
    private SQLiteDatabase chapterDatabase;
    private ChapterSpanyolDbHelper chapterDbHelperAlt;
    private ImageMangaSpanishDbHelper backupImageDbHelper;
    /**
     * Read once in onCreate from getmaids; both flags below default to true when their keys are
     * absent.
     */
    SharedPreferences prefs;
    boolean admobBanned;
    boolean showInterDetail;
    /**
     * Recreated and loaded on every onResume. The dismiss callbacks destroy it and set it to null,
     * so a new one exists only after the next resume.
     */
    private InterstitialAd interstitialAd;
    /**
     * Counts presses of the sort item; its parity picks the order, as traced in
     * onOptionsItemSelected.
     */
    int sortClicks;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Binds the list and status views, shows only the list, then loads chapters in ascending id
     * order. It must run after mangaHidden has been set from the arguments.
     */
    private void initViews(View rootView)
    {

        chapterList = (ListView) rootView.findViewById(R.id.lvManga);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar2);
        statusText = (TextView) rootView.findViewById(R.id.status);
        loadingText = (TextView) rootView.findViewById(R.id.status_loading);
        titleText = (TextView) rootView.findViewById(R.id.textView3);
        chapterList.setVisibility(ListView.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        loadChapters(mangaHidden, "ASC");

    }

    /**
     * Copies each item into a new list and swaps in a new adapter on the UI thread. Calling
     * toString on a null chapterHidden, mangaHidden or time value throws; the catch swallows it,
     * and the list keeps its previous adapter.
     */
    private void showChapters(List<ChapterItem> chapters)
    {
        this.chapters = chapters;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    chapterItems = new ArrayList<ChapterItem>();
                    for(int i = 0; i < chapters.size(); i++)
                    {
                        chapterItems.add(new ChapterItem(chapters.get(i).getNumber(), chapters.get(i).getChapterId(), chapters.get(i).getChapterHidden().toString(), chapters.get(i).getMangaHidden().toString(), chapters.get(i).getTime().toString()));
                    }
                    adapter = new ChapterAdapter(getActivity(), chapterItems);
                    chapterList.setAdapter(adapter);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    // Show introduction dialog to user
    private void showIntroDialog()
    {

        // The dialog is not cancelable, so its single button is the only way out. Pressing it
        // writes awal_list to getmaids, which is what keeps onResume from showing the dialog
        // again.
        LayoutInflater li = LayoutInflater.from(context);
        View dialogView = li.inflate(R.layout.info_list_chapter, null);
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.imga);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(dialogView);

        alertDialogBuilder
                .setCancelable(false)
                .setNegativeButton("Ok, entendido",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE).edit();
                                editor.putString("awal_list","Si");
                                // commit writes synchronously, so the flag is stored before the
                                // next onResume reads it.
                                editor.commit();

                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * jenis is appended to the SQL text as the sort direction, so it must be ASC or DESC; the
     * callers here pass only those. Numbers restart at 1 in result order: with ids 10, 11 and 12,
     * a DESC load numbers id 12 as 1 and id 10 as 3.
     */
    private void loadChapters(String id, String jenis) {
        chapterDatabase = chapterDbHelper.getWritableDatabase();
        String selectQuery = "SELECT * FROM userChapterSpanyol where ihiddenkomik=?"+
                " order by id "+jenis;
        Cursor cursor = chapterDatabase.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        // Set before the emptiness check, so an empty result makes totalChapters 0 while the list
        // on screen stays whatever the last non-empty load put there.
        totalChapters = cursor.getCount();
        if (cursor.getCount() != 0)
        {
            chapters = new ArrayList<ChapterItem>();
            if (cursor.moveToFirst()) {
                int pos = 1;
                do
                {
                    // The table must have the ino, ihiddenchapter, ihiddenkomik and iwaktu
                    // columns; getColumnIndex yields -1 for a missing one.
                    int ino = cursor.getInt(cursor.getColumnIndex("ino"));
                    String hiddenChapter = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
                    String hiddenKomik = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
                    String waktu = cursor.getString(cursor.getColumnIndex("iwaktu"));
                    chapters.add(new ChapterItem(pos,ino,hiddenChapter,hiddenKomik,waktu));
                    pos ++;
                }
                while (cursor.moveToNext());

            }
            // Runs after the loop, so the list is handed over in one piece. hasChapters is set
            // only on this non-empty path.
            showChapters(chapters);
            hasChapters = true;

        }
        cursor.close();
        // Closed here, so each load opens its own connection through chapterDbHelper.
        chapterDatabase.close();
    }

    /**
     * Removes everything stored for manga id. First it drops each stored page URL from the image
     * loader's disk and memory caches, then deletes those image rows, then deletes the read
     * records keyed by ikeya. The URLs are read before the DELETE because those rows are where
     * they come from. It ends by reopening the detail screen for this manga and finishing the
     * current activity.
     */
    private void deleteManga(String id) {
        imageDatabase = imageDbHelper.getWritableDatabase();
        String selectQuery = "SELECT * FROM userImageMangaSpanyol where ihiddenkomik=?";
        Cursor cursor = imageDatabase.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        // With no image rows, the cache loop and the image DELETE are skipped, but the read
        // records below are still removed.
        if (cursor.getCount() != 0)
        {
            if (cursor.moveToFirst()) {

                do
                {
                    // Drop the cached copies of every stored page image
                    String url = cursor.getString(cursor.getColumnIndex("igambar"));
                    com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
                    com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
                }
                while (cursor.moveToNext());

            }
            String delete = "DELETE FROM userImageMangaSpanyol WHERE ihiddenkomik=?";

            // SQL errors are swallowed here and below, so the method goes on to the novel table
            // and shows the success toast either way.
            try {
                imageDatabase.execSQL(delete, new Object[]{String.valueOf(id)});
            }
            catch (SQLException e) {
            }
        }
        cursor.close();
        imageDatabase.close();
        novelDatabase = novelDbHelper.getWritableDatabase();
        // ikeya holds the manga id that saveNovelRecord receives as page, so this removes every
        // read record of this manga.
        String delete = "DELETE FROM userNoveldaSpanyol WHERE ikeya=?";

        try {
            novelDatabase.execSQL(delete, new Object[]{String.valueOf(id)});
        }
        catch (SQLException e) {
        }
        novelDatabase.close();
        // Started with the same mangaHidden and mangaJudul keys this fragment reads from its
        // arguments. finish() then drops the current screen from the back stack.
        Intent inte = new Intent(getActivity(), MainFragmentDetailSpanyol.class);
        inte.putExtra("mangaHidden", mangaHidden);
        inte.putExtra("mangaJudul", mangaTitle);
        startActivity(inte);
        getActivity().finish();
        Toast.makeText(getActivity(), "Delete Success", Toast.LENGTH_LONG).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_chapter_list, container, false);

        // Without arguments, mangaHidden stays null, and the chapter query binds
        // String.valueOf(null), which is the text null.
        if(getArguments() != null)
        {
              mangaHidden = getArguments().getString("mangaHidden");
              mangaTitle = getArguments().getString("mangaJudul");
        }

        // If user is using VPN, stop user from proceeding and show a toast
        if(isVpnActive())
        {
            // Only a toast is shown. initViews is skipped, so no chapters load, adapter stays
            // null, and hasChapters stays false, which also leaves search unwired.
            Toast.makeText(getActivity(), "please disable your VPN", Toast.LENGTH_SHORT).show();

        }
        else
            initViews(rootView);

        return rootView;
    }


    private void buildChapterTitle(String title)
    {
        String chapterLabel = "English - Chapter " + title;
    }

    // Format last update date to pretty time
    public String formatDate(String date)
    {
        // parseDate returns 0 for text it cannot read, so such a row is formatted relative to the
        // epoch, far in the past.
        long dv = parseDate(date);
        Date df = new java.util.Date(dv);
        return prettyTime.format((df));
    }

    // Function to store data of read chapter
    public void saveNovelRecord(String title, String page, String chapter, int id, int total)
    {
        // Each call inserts a new row without checking for duplicates; the click handlers call it
        // only for chapters that isChapterRead reports as unread. ijudul and imanga both get
        // title, ipage is fixed at 1, and the timestamp uses the same pattern parseDate reads.
        novelDatabase = novelDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        String waktuBaca= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());

        values.put("ijudul",title);
        values.put("imanga",title);
        values.put("ichapter",chapter);
        values.put("iwaktu", waktuBaca);
        values.put("ikeya",page);
        values.put("ipage", 1);
        values.put("ino", id);
        values.put("itotalchapter", total);

        // insert signals failure by returning -1 rather than throwing.
        novelDatabase.insert("userNoveldaSpanyol", null, values);
        novelDatabase.close();
    }

    // Function to check whether user is using VPN or not
    public boolean isVpnActive()
    {
        // iface changes only when an interface is up, while the name test runs on every pass, so a
        // down interface is tested against the last up interface's name. A name such as tun0 or
        // ppp0 returns true at once. A SocketException falls through to false.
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

    // Function to check whether a chapter has already been read
    public boolean isChapterRead(String title,String chapter)
    {
        boolean exist = false;
        // Opens and closes the novel database on every call. getView calls this once for each row
        // it builds and again on each tap. On SQLException it shows a toast and returns false.
        novelDatabase = novelDbHelper.getWritableDatabase();

        // Look for a stored record of this chapter for this manga
        try {
            // The keys match saveNovelRecord: ikeya holds its page argument and ichapter its
            // chapter argument. Callers pass getMangaHidden() and getChapterHidden(), in that order.
            Cursor c = novelDatabase.rawQuery("SELECT * FROM userNoveldaSpanyol WHERE ichapter=? and ikeya=?", new String[]{String.valueOf(chapter), String.valueOf(title)});
            // Any matching row counts; moveToFirst is true only when the cursor has at least one
            // row.
            exist = (c.moveToFirst());
            c.close();
            novelDatabase.close();
        }
        catch(SQLException e) {

            Toast.makeText(getContext(), "SQL ERROR", Toast.LENGTH_LONG).show();
        }
        return exist;
    }

    // Parse date and time from string
    public long parseDate(String date)
    {
        // Parses in the device's default time zone, using the same yyyy-MM-dd HH:mm:ss pattern
        // that saveNovelRecord writes. Any failure, including a null or differently shaped string,
        // is caught and yields 0.
        long Date = 0;
        try {
            SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dateFromString = simpleFormat.parse(date);
            Date = dateFromString.getTime();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return Date;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken here, before any view exists; the database helpers and the intro dialog use it.
        context = getActivity();
        chapterDb = new ChapterSpanyolDbHelper(context);
        imageDbHelper = new ImageMangaSpanishDbHelper(context);

        novelDbHelper = new NovelDbHelperSpanyol(context);
        chapterDbHelper = new ChapterSpanyolDbHelper(context);
        chapterDbHelperAlt = new ChapterSpanyolDbHelper(getActivity());
        backupImageDbHelper = new ImageMangaSpanishDbHelper(context);

        prefs  = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        admobBanned = prefs.getBoolean("admob_banned", true);
        showInterDetail = prefs.getBoolean("inter_detail", true);

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_chapter_search_baru, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Search is wired only if a load has found rows by the time the menu is built; otherwise
        // the action view gets no listener.
        if(hasChapters) {
            if(searchItem != null) {
                searchView = (SearchView) searchItem.getActionView();
            }
            if(searchView != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
                queryListener = new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // getQuery is the current text, so this refills the full list only when
                        // the box is cleared. Typed text filters on submit, not on each keystroke.
                        if(searchView.getQuery().length () == 0) {
                            adapter.filter(newText);
                        }
                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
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
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_remove) {
            // Deletion runs only from the Si button; No just closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogStylePilihChapter);
            builder.setMessage("\u00bfEliminar la base de datos, el cach\u00e9 y la lectura reciente?")
                    .setCancelable(false)
                    .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            deleteManga(mangaHidden);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert= builder.create();
            alert.show();


            return false;

        }
        else if (id == R.id.action_search) {
            return false;
        }
        else if(id == R.id.action_asc)
        {
            // sortClicks starts at 0 and the first load is ASC. The first press makes it 1 (odd)
            // and loads DESC with the descending icon; the second makes it 2 (even) and loads ASC.
            // Each load builds a new adapter, so any search filter is dropped.
            sortClicks++;
            if(sortClicks % 2 == 0) {
                item.setIcon(R.drawable.ascending);
                loadChapters(mangaHidden, "ASC");
            }
            else
            {
                item.setIcon(R.drawable.descending);
                loadChapters(mangaHidden, "DESC");
            }
            return false;
        }

        // Reached only for items not handled above. It attaches queryListener to searchView again
        // when the search view exists.
        if (searchView != null) {
            searchView.setOnQueryTextListener(queryListener);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * items is the caller's list and is filtered in place, while allItems keeps a full copy to
     * refill it from; filter therefore always draws from allItems.
     */
    public class ChapterAdapter extends BaseAdapter
    {
        Context context;
        List<ChapterItem> items = null;

        ArrayList<ChapterItem> allItems;

        public class ChapterViewHolder
        {
            TextView titleView;
            TextView timeView;
            TextView actionView;
            LinearLayout buttonLayout;
            RelativeLayout itemLayout;
        }

        public ChapterAdapter(Context context, List<ChapterItem> items)
        {
            this.context = context;
            this.items = items;
            allItems = new ArrayList<ChapterItem>();
            allItems.addAll(items);
        }

        /**
         * Clears items and refills it from allItems; an empty query restores every item. Only
         * getChapterHidden is matched, so the text after the '#' is searched as well as the
         * number. For example, the query 1 matches both "12 # x" and "1 # y".
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            items.clear();
            if (charText.length() == 0) {
                items.addAll(allItems);
            }
            else
            {
                for (ChapterItem wp : allItems)
                {
                    // The query and the chapter text are both lowercased, so case does not matter.
                    if (wp.getChapterHidden().toLowerCase(Locale.getDefault()).contains(charText))
                    {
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
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {

            // indexOf uses equals, so the id is the first position holding an item equal to the
            // one at i.
            return items.indexOf(getItem(i));
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            // A fresh row is inflated on each call and view is not reused, so the visibility and
            // colour set below never carry over from another row.
            LayoutInflater chapterInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = chapterInflater.inflate(R.layout.layout_chapter_item_english, null, false);

            final ChapterViewHolder holder = new ChapterViewHolder();

            holder.buttonLayout = (LinearLayout) view.findViewById(R.id.lay_but);
            holder.actionView = (TextView) view.findViewById(R.id.ad_call_to_action);
            holder.titleView = (TextView) view.findViewById(R.id.chapter_list_title);
            holder.timeView = (TextView) view.findViewById(R.id.chapter_list_waktu);
            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.ListItemChapter);

            view.setTag(holder);

            // Each getChapterHidden() value must contain a '#'. Without one, split yields a single element and
            // titleParts[1] throws ArrayIndexOutOfBoundsException.
            String[] titleParts = items.get(position).getChapterHidden().split("#");

            // For example, "12 # x" gives chapterTitle "12" and chapterHidden "x". A value ending
            // in '#', such as "12#", also fails, because split drops trailing empty strings.
            chapterTitle = titleParts[0].trim();
            chapterHidden = titleParts[1].trim();

            holder.titleView.setText("Cap\u00edtulos - " + chapterTitle);
            holder.timeView.setText(formatDate(items.get(position).getTime()));

            // Read rows get a black background and lose the button; unread rows get
            // splash_background and the leer label.
            if(isChapterRead(items.get(position).getMangaHidden(),items.get(position).getChapterHidden()))
            {
                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.black));
                holder.buttonLayout.setVisibility(View.GONE);

            }
            else
            {
                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.splash_background));
                holder.actionView.setText("leer");
            }

            // Both branches build the same select_chapter dialog, where atas opens the chapter and
            // tengah starts a feedback e-mail. The unread branch also blackens the row and calls
            // saveNovelRecord before opening. Read state is checked again at tap time, not taken
            // from when the row was drawn.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder;

                    // A chapter already read opens without being recorded again;
                    // an unread one is recorded before opening

                    if(isChapterRead(items.get(position).getMangaHidden(),items.get(position).getChapterHidden()))
                    {
                        // nomor is the trimmed text before the '#', shown as the dialog title with
                        // a leading '#'.
                        String nomor = items.get(position).getChapterHidden().split("#")[0].trim();
                        LayoutInflater li = LayoutInflater.from(ChapterListFragment8.this.context);
                        View dialogView = li.inflate(R.layout.select_chapter, null);

                        TextView chapterTextView = (TextView) dialogView.findViewById(R.id.judul_chapter);
                        RelativeLayout atasChapter = (RelativeLayout) dialogView.findViewById(R.id.atas);
                        RelativeLayout tengahChapter = (RelativeLayout) dialogView.findViewById(R.id.tengah);

                        atasChapter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                  // With an ad loaded, the chapter opens from the ad's error or
                                  // dismiss callback; otherwise it opens at once. Inside these
                                  // anonymous classes, context resolves to the adapter's context
                                  // field, which is the activity passed when the adapter was
                                  // built.
                                  if(interstitialAd.isAdLoaded()){
                                      interstitialAd.show();
                                      interstitialAd.setAdListener(new InterstitialAdListener() {
                                          @Override
                                          public void onError(Ad ad, AdError adError) {
                                              Intent intent = new Intent(context,fullpageSpanyol .class);
                                              // judul and judulHidden both carry mangaTitle.
                                              // chapterHidden is the full string, '#' included,
                                              // and total_chapter is the count from the last load.
                                              intent.putExtra("judul", mangaTitle);
                                              intent.putExtra("judulHidden", mangaTitle);
                                              intent.putExtra("idChapter",items.get(position).getChapterId());
                                              intent.putExtra("chapterHidden", items.get(position).getChapterHidden());
                                              intent.putExtra("mangaHidden", items.get(position).getMangaHidden());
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

                                          @Override
                                          public void onInterstitialDisplayed(Ad ad) {
                                          }

                                          @Override
                                          public void onInterstitialDismissed(Ad ad) {
                                              // Destroyed and cleared here; onResume creates the
                                              // next one when this screen returns from the reader.
                                              interstitialAd.destroy();
                                              interstitialAd = null;
                                              Intent intent = new Intent(context,fullpageSpanyol.class);
                                              intent.putExtra("judul", mangaTitle);
                                              intent.putExtra("judulHidden", mangaTitle);
                                              intent.putExtra("idChapter",items.get(position).getChapterId());
                                              intent.putExtra("chapterHidden", items.get(position).getChapterHidden());
                                              intent.putExtra("mangaHidden", items.get(position).getMangaHidden());
                                              intent.putExtra("total_chapter", totalChapters);
                                              startActivity(intent);
                                              dialog.dismiss();
                                          }
                                      });
                                  }else{
                                      // No ad is ready, so the chapter opens immediately without
                                      // waiting for a callback.
                                      Intent intent = new Intent(context,fullpageSpanyol.class);
                                      intent.putExtra("judul", mangaTitle);
                                      intent.putExtra("judulHidden", mangaTitle);
                                      intent.putExtra("idChapter",items.get(position).getChapterId());
                                      intent.putExtra("chapterHidden", items.get(position).getChapterHidden());
                                      intent.putExtra("mangaHidden", items.get(position).getMangaHidden());
                                      intent.putExtra("total_chapter", totalChapters);
                                      startActivity(intent);
                                      dialog.dismiss();
                                  }
                            }
                        });
                        tengahChapter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uri.encode keeps spaces and the '#' in getChapterHidden() from breaking the
                                // mailto URI, where a raw '#' would start a fragment.
                                String mailto = "mailto:feedback@app.example" +
                                        "?subject=" + Uri.encode("PS: "+mangaTitle+" - "+ items.get(position).getChapterHidden());

                                // ACTION_SENDTO with a mailto URI offers only apps that handle
                                // e-mail; if there are none, the catch shows a toast.
                                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                emailIntent.setData(Uri.parse(mailto));

                                try {
                                    startActivity(emailIntent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(getActivity(), "Anda harus tehubung dengan GMAIL", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        chapterTextView.setText("#"+nomor);
                        AlertDialog.Builder alert = new AlertDialog.Builder(ChapterListFragment8.this.context);
                        builder = alert;
                        builder.setView(dialogView);
                        builder.setCancelable(true);
                    }
                    else
                    {
                        String nomor = items.get(position).getChapterHidden().split("#")[0].trim();
                        LayoutInflater li = LayoutInflater.from(ChapterListFragment8.this.context);
                        View dialogView = li.inflate(R.layout.select_chapter, null);

                        TextView chapterTextView = (TextView) dialogView.findViewById(R.id.judul_chapter);
                        RelativeLayout atasChapter = (RelativeLayout) dialogView.findViewById(R.id.atas);
                        RelativeLayout tengahChapter = (RelativeLayout) dialogView.findViewById(R.id.tengah);
                        atasChapter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Blackened at tap time so the row looks read before onResume
                                // redraws the list.
                                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.black));
                                if(interstitialAd.isAdLoaded()){
                                    interstitialAd.show();
                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            // itotalchapter is stored from totalChapters, the same
                                            // value total_chapter carries in the intent.
                                            saveNovelRecord(mangaTitle, items.get(position).getMangaHidden(), items.get(position).getChapterHidden(), items.get(position).getChapterId(), totalChapters);
                                            Intent intent = new Intent(context,fullpageSpanyol .class);
                                            intent.putExtra("judul", mangaTitle);
                                            intent.putExtra("judulHidden", mangaTitle);
                                            intent.putExtra("idChapter",items.get(position).getChapterId());
                                            intent.putExtra("chapterHidden", items.get(position).getChapterHidden());
                                            intent.putExtra("mangaHidden", items.get(position).getMangaHidden());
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

                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {
                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            interstitialAd.destroy();
                                            interstitialAd = null;
                                            saveNovelRecord(mangaTitle, items.get(position).getMangaHidden(), items.get(position).getChapterHidden(), items.get(position).getChapterId(), totalChapters);
                                            Intent intent = new Intent(context,fullpageSpanyol .class);
                                            intent.putExtra("judul", mangaTitle);
                                            intent.putExtra("judulHidden", mangaTitle);
                                            intent.putExtra("idChapter",items.get(position).getChapterId());
                                            intent.putExtra("chapterHidden", items.get(position).getChapterHidden());
                                            intent.putExtra("mangaHidden", items.get(position).getMangaHidden());
                                            intent.putExtra("total_chapter", totalChapters);
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    });
                                }else{
                                    // Recorded before the reader starts, so isChapterRead reports
                                    // the chapter as read when the list redraws on return.
                                    saveNovelRecord(mangaTitle,items.get(position).getMangaHidden(), items.get(position).getChapterHidden(), items.get(position).getChapterId(), totalChapters);
                                    Intent intent = new Intent(context,fullpageSpanyol.class);
                                    intent.putExtra("judul", mangaTitle);
                                    intent.putExtra("judulHidden", mangaTitle);
                                    intent.putExtra("idChapter",items.get(position).getChapterId());
                                    intent.putExtra("chapterHidden", items.get(position).getChapterHidden());
                                    intent.putExtra("mangaHidden", items.get(position).getMangaHidden());
                                    intent.putExtra("total_chapter", totalChapters);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            }
                        });
                        tengahChapter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String mailto = "mailto:feedback@app.example" +
                                        "?subject=" + Uri.encode("PS: "+mangaTitle+" - "+ items.get(position).getChapterHidden());

                                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                emailIntent.setData(Uri.parse(mailto));

                                try {
                                    startActivity(emailIntent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(getActivity(), "Anda harus tehubung dengan GMAIL", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        chapterTextView.setText("#"+nomor);
                        AlertDialog.Builder alert = new AlertDialog.Builder(ChapterListFragment8.this.context);
                        builder = new AlertDialog.Builder(ChapterListFragment8.this.context);
                        builder.setView(dialogView);
                        builder.setCancelable(true);
                    }

                    // Assigned to the field before show, so the callbacks above find this dialog
                    // when they dismiss it.
                    dialog = builder.create();
                    dialog.show();

                }
            });

            return view;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        buildChapterTitle(mangaTitle);
        // Read on every resume; the intro keeps showing until its button stores awal_list.
        introShown  = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE).getString("awal_list", null);
        if(introShown==null){
            showIntroDialog();
        }
        // Redraws the rows so getView runs isChapterRead again and chapters opened in the reader
        // show as read.
        if(adapter != null) adapter.notifyDataSetChanged();
        // Any previous ad is destroyed before a new one is created and loaded, so each resume
        // starts from a fresh load.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        // Create the interstitial unit.
        interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.fb_ads_inter));
        interstitialAd.loadAd();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The field is null after a dismiss callback, hence the check.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        super.onDestroy();
    }
}
