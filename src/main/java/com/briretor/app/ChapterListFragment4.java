/*
 * Shows the chapters of one series, keyed by mangaHidden, from a local chapter table, and marks
 * each row read or unread by checking a reading-history table. onCreateView binds the views and
 * calls loadChapters, which turns the cursor rows into ChapterItem objects and hands them to
 * showChapters; showChapters sets a fresh ChapterAdapter on the UI thread. The sort menu item
 * reloads the same way in ASC or DESC order. Tapping a row opens a dialog that can start the
 * reader, sometimes after an interstitial ad, and for an unread chapter it first records a history
 * row through saveReadChapter. The search box filters the adapter in place, and the remove action
 * evicts cached images and history for the series and then restarts the detail screen.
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

/**
 * Holds the series key and title taken from its arguments. The adapter, the last row dialog and
 * the interstitial ad are kept as fields so the row click callbacks and the lifecycle methods work
 * on the same objects.
 */
public class ChapterListFragment4 extends Fragment {
    private SearchView searchView = null;
    private SearchView.OnQueryTextListener queryListener;
    /**
     * Recreated and loaded on every onResume after the previous instance is destroyed. The
     * ad-dismissed callbacks destroy it and set it to null, and it stays null until the next
     * onResume.
     */
    private InterstitialAd interstitialAd;
    private ChapterFrenchDbHelper chapterDbHelper;
    private ChapterFrenchDbHelper readerDbHelper;
    private ChapterFrenchDbHelper cacheDbHelper;
    private ImageMangaFrenchDbHelper mangaDbHelper;
    private NoveldaFrenchDbHelper novelDbHelper;

    private SQLiteDatabase novelDb;

    private ImageMangaFrenchDbHelper imageDbHelper;

    Context context;
    PrettyTime p = new PrettyTime();
    ListView chapterListView;
    String mangaHidden;
    String mangaJudul;
    String chapTitle;
    String chapHidden;
    TextView statusLoadingText;
    TextView countText;
    String awalList;
    private JSONArray jsonArray = null;
    int scrollIndex = 0;
    /**
     * Holds the dialog from the most recent row tap. The ad callbacks and the unread no-ad path
     * dismiss whatever dialog this field holds when they run, not a dialog captured at tap time.
     */
    AlertDialog dialog;
    ProgressBar progressBar;
    TextView statusText;
    /**
     * Null until loadChapters has found at least one row. onResume only calls notifyDataSetChanged
     * when it is set.
     */
    private ChapterAdapter adapter;
    List<URL> urlList = new ArrayList<>();
    List<Bitmap> bitmapList = new ArrayList<>();

    private boolean mLoad = true;
    boolean loadingDone = false;
    boolean admobBanned;
    SharedPreferences prefs;
    private SQLiteDatabase imageDb;
    /**
     * The last list built by loadChapters. showChapters copies it into chapterList, and the
     * adapter then filters chapterList in place, so this list keeps the unfiltered order.
     */
    private List<ChapterItem> chapters;

    static ArrayList<String> pageNames = new ArrayList<>();
    static ArrayList<URL> pageUrls = new ArrayList<>();
    /**
     * The same list object becomes the adapter's rowItems, so adapter.filter clears and refills
     * this list directly.
     */
    private ArrayList<ChapterItem> chapterList;
    /**
     * Starts at 1 and is overwritten with the row count of each loadChapters query, including a
     * count of zero. Its current value goes to the reader as total_chapter and to the history row
     * as itotalchapter.
     */
    int totalchapter = 1;
    boolean interDetailEnabled;
    private SQLiteDatabase chapterDb;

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
        // Caches the host activity as the context that the database helpers, the welcome dialog
        // and the row dialogs use later.
        context = getActivity();
        cacheDbHelper = new ChapterFrenchDbHelper(context);

        imageDbHelper = new ImageMangaFrenchDbHelper(context);
        novelDbHelper = new NoveldaFrenchDbHelper(context);
        chapterDbHelper = new ChapterFrenchDbHelper(context);
        readerDbHelper = new ChapterFrenchDbHelper(getActivity());
        mangaDbHelper = new ImageMangaFrenchDbHelper(context);


        // A missing key reads as true for both flags, so a fresh install behaves as if both were
        // set.
        prefs = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        admobBanned = prefs.getBoolean("admob_banned", true);
        interDetailEnabled = prefs.getBoolean("inter_detail", true);

        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked, so the search, sort and remove items would do nothing.
        setHasOptionsMenu(true);

    }

    /**
     * Set to true only when loadChapters finds at least one row. Nothing in this class resets it,
     * so once true it stays true for the fragment's lifetime.
     */
    private boolean chaptersLoaded = false;

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_chapter_search_baru, menu);


        MenuItem searchItem;
        searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // The search view gets its listener only when chapters are already loaded, because both
        // callbacks dereference adapter. If the menu is built before that, the search item has no
        // query listener.
        if (chaptersLoaded) {
            if (searchItem != null) {
                searchView = (SearchView) searchItem.getActionView();
            }
            if (searchView != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
                queryListener = new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Typing does not narrow the list here. Only an empty query reaches
                        // filter, which restores the full list when the box is cleared, and
                        // non-empty text is applied on submit.
                        if (searchView.getQuery().length() == 0) {
                            adapter.filter(newText);
                        }
                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Returning true marks the query as handled, so SearchView does not go on
                        // to its default action with the submitted text.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_chapter_list, container, false);
        // Without arguments, mangaHidden stays null, and loadChapters then queries with the string
        // "null" because of String.valueOf.
        if (getArguments() != null) {
            mangaHidden = getArguments().getString("mangaHidden");
            mangaJudul = getArguments().getString("mangaJudul");
        }


        // When isVpnActive returns true, bindViews is skipped, so the inflated layout is returned
        // with no list loaded and no row handlers.
        if (isVpnActive()) {

            Toast.makeText(getActivity(), "please disable your VPN", Toast.LENGTH_SHORT).show();

        } else {


            bindViews(view);

        }

        return view;

    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case R.id.action_remove:

//Creating the instance of AlertDialog builder
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogStylePilihChapter);
//Setting message manually and performing action on button click
                builder.setMessage("¿Eliminar la base de datos, el caché y la lectura reciente?")
                        .setCancelable(false)
                        .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //  Action for 'Yes' Button
                                deleteMangaData(mangaHidden);

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //  Action for 'NO' Button
                                dialog.cancel();

                            }
                        });
                // Showing Alert Dialog
                builder.show();

                // Showing the dialog returns immediately. The deletion happens later, in the
                // positive button's callback.
                return false;
            case R.id.action_asc:


                // The parity of sortClicks picks the order. Starting from 0, the first tap makes
                // it 1 (odd), which gives DESC with the descending icon; the second tap makes it 2
                // (even), which goes back to ASC. This matches the ASC order of the first load.
                sortClicks++;
                if (sortClicks % 2 == 0) {

                    item.setIcon(R.drawable.ascending);
                    loadChapters(mangaHidden, "ASC");
                } else {

                    item.setIcon(R.drawable.descending);
                    loadChapters(mangaHidden, "DESC");
                }

                return false;
            case R.id.action_search:

                return false;
            default:
                // Reattaching is a no-op when searchView was never set, which happens when
                // chapters were not loaded at menu creation.
                if (searchView != null) searchView.setOnQueryTextListener(queryListener);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Counts sort taps since the fragment was created. It starts at 0 to match the initial ASC
     * load in bindViews.
     */
    int sortClicks;

    /**
     * Finds the list, progress bar and status views. It shows only the list and then loads the
     * chapters in ascending order, so the progress and status views stay hidden in this class.
     */
    private void bindViews(View layout_chapter_list) {
        chapterListView = (ListView) layout_chapter_list.findViewById(R.id.lvManga);
        progressBar = (ProgressBar) layout_chapter_list.findViewById(R.id.progressBar2);
        statusText = (TextView) layout_chapter_list.findViewById(R.id.status);
        statusLoadingText = (TextView) layout_chapter_list.findViewById(R.id.status_loading);
        countText = (TextView) layout_chapter_list.findViewById(R.id.textView3);

        chapterListView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        statusLoadingText.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);


        loadChapters(mangaHidden, "ASC");

    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(mangaJudul);

        awalList = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE)
                .getString("awal_list", null);

        // First visit: show the info dialog until it has been acknowledged
        if (awalList == null) {

            showWelcomeDialog();

        }

        // Redrawing calls getView again, which queries isChapterRead for each row, so chapters
        // opened in the reader show as read when the user returns.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The old ad is destroyed before a new one replaces it. This keeps a single live instance,
        // and each resume loads a fresh ad for the next row tap.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.fb_ads_inter));
        interstitialAd.loadAd();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        int index;
        index = scrollIndex;

    }

    /**
     * The dialog is not cancelable, so it closes only through its button. That button writes
     * awal_list, and onResume checks that key before showing the dialog again.
     */
    private void showWelcomeDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.info_list_chapter, null);
        ImageView fotagambarinfo = (ImageView) view.findViewById(R.id.imga);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(view);
        alertDialogBuilder
                .setCancelable(false)
                .setNegativeButton("Ok, entendido",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SharedPreferences sharedpreferences = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);

                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putString("awal_list", "Si");
                                // commit writes synchronously, so the key is already stored before
                                // the dialog closes and any later onResume sees it.
                                editor.commit();
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Keeps the list in chapters and builds the adapter on the UI thread. runOnUiThread runs the
     * block at once when the caller is already on that thread.
     */
    private void showChapters(final List<ChapterItem> listChapters) {

        this.chapters = listChapters;
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {


                try {

                    // Builds a new list on every load, so any search filter on the previous
                    // adapter is dropped when the sort order changes.
                    chapterList = new ArrayList<>();

                    for (int i = 0; i < listChapters.size(); i++) {
                        chapterList.add(new ChapterItem(
                                listChapters.get(i).getNumber(),
                                listChapters.get(i).getChapterId(),
                                listChapters.get(i).getChapterHidden().toString(),
                                listChapters.get(i).getMangaHidden().toString(),
                                listChapters.get(i).getTime().toString()
                        ));
                    }

                    adapter = new ChapterAdapter(getActivity(), chapterList);
                    chapterListView.setAdapter(adapter);


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
    }

    private void updateTitle(String mangaJudul) {


        String title = "English - Chapter " + mangaJudul;
    }

    /**
     * The sort word is appended straight into the SQL text, and only "ASC" or "DESC" are passed in
     * this class. The series key is bound as a parameter.
     */
    private void loadChapters(String mangaHidden, String sort) {
        chapterDb = chapterDbHelper.getWritableDatabase();
        Cursor cursor = chapterDb.rawQuery("SELECT * FROM userChapterFrench where ihiddenkomik=? order by id " + sort,
                new String[]{String.valueOf(mangaHidden)});
        String imageCount = Integer.toString(cursor.getCount());

        totalchapter = cursor.getCount();
        // An empty result changes nothing else: chapters, the adapter on screen and chaptersLoaded
        // keep their previous values. Only totalchapter drops to 0.
        if (cursor.getCount() != 0) {
            chapters = new ArrayList<ChapterItem>();
            if (cursor.moveToFirst()) {
                // These ids are the 1-based positions in cursor order, not the table's id column.
                // With DESC, three rows with table ids 3, 2, 1 get list ids 1, 2, 3. saveReadChapter
                // stores the chapter's own "ino", not this list id.
                int id = 1;
                do {
                    int chapterNo = cursor.getInt(cursor.getColumnIndex("ino"));


                    String chapHiddenKomik = cursor.getString(cursor.getColumnIndex("ihiddenchapter"));
                    String mangaHiddenKomik = cursor.getString(cursor.getColumnIndex("ihiddenkomik"));
                    String waktu = cursor.getString(cursor.getColumnIndex("iwaktu"));


                    chapters.add(new ChapterItem(id, chapterNo, chapHiddenKomik, mangaHiddenKomik, waktu));
                    id++;
                } while (cursor.moveToNext());
            }
            showChapters(chapters);
            chaptersLoaded = true;
        }

        // The cursor and the database are closed on every call, and the next call reopens them
        // through the helper.
        cursor.close();
        chapterDb.close();
    }

    /**
     * Keeps two lists. rowItems is the caller's list, which is shown and filtered in place.
     * arraylist is a full copy taken at construction and is the source that each filter rebuilds
     * from.
     */
    public class ChapterAdapter extends BaseAdapter {

        Context context;
        List<ChapterItem> rowItems = null;
        ArrayList<ChapterItem> arraylist;


        public ChapterAdapter(Context context, List<ChapterItem> rowItems) {
            this.context = context;
            this.rowItems = rowItems;
            this.arraylist = new ArrayList<ChapterItem>();
            this.arraylist.addAll(rowItems);
        }


        /**
         * Rebuilds rowItems from the full copy each time, so filters never stack. For example,
         * with values "Ch 10#a" and "Ch 2#b", the query "1" keeps only the first, and a later
         * empty query restores both.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing rowItems also empties the fragment's chapterList, because they are the same
            // list object.
            rowItems.clear();
            if (charText.length() == 0) {
                rowItems.addAll(arraylist);
            } else {
                for (ChapterItem wp : arraylist) {
                    // Query and stored value are both lowercased with the default locale. The match
                    // covers the whole stored value, including the hidden part after "#".
                    if (wp.getChapterHidden().toLowerCase(Locale.getDefault()).contains(charText)) {
                        rowItems.add(wp);
                    }
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Filled and set as the tag on each new row view. Because getView inflates a new view
         * every time, the holder mainly serves the click listener that captures it.
         */
        public class ViewHolder {
            TextView title, dateCreated;
            LinearLayout SelectChapter;
            TextView ad_cta;
            RelativeLayout ListItemChapter;
        }

        @Override
        public int getCount() {
            return rowItems.size();
        }

        @Override
        public Object getItem(int position) {
            return rowItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the index of the first element equal to this item. That is position unless
            // an earlier element compares equal to it.
            return rowItems.indexOf(getItem(position));
        }


        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.layout_chapter_item_english, null, false);

            final ViewHolder holder = new ViewHolder();

            holder.SelectChapter = (LinearLayout) convertView.findViewById(R.id.lay_but);
            holder.ad_cta = (TextView) convertView.findViewById(R.id.ad_call_to_action);
            holder.title = (TextView) convertView.findViewById(R.id.chapter_list_title);
            holder.dateCreated = (TextView) convertView.findViewById(R.id.chapter_list_waktu);
            holder.ListItemChapter = (RelativeLayout) convertView.findViewById(R.id.ListItemChapter);
            convertView.setTag(holder);

            final String teschapter = rowItems.get(position).getChapterHidden();


            // The part before the first "#" becomes the visible title, and the part after it is
            // kept in chapHidden. Both are fragment fields, so after a redraw they hold the values
            // from the last row drawn.
            final String judulchapter[] = teschapter.split("#");
            chapTitle = judulchapter[0].trim();
            chapHidden = judulchapter[1].trim();

            holder.title.setText(chapTitle);
            // The stored time string is turned into a relative phrase through formatTimestamp.
            holder.dateCreated.setText(formatTimestamp(rowItems.get(position).getTime()));

            // A history row for this series and chapter marks the row as read: black background
            // and the action area hidden. Otherwise the row gets the other background and the
            // action label.
            if (isChapterRead(rowItems.get(position).getMangaHidden(), rowItems.get(position).getChapterHidden())) {

                holder.ListItemChapter.setBackgroundColor(getResources().getColor(R.color.black));
                holder.SelectChapter.setVisibility(View.GONE);
            } else {

                holder.ListItemChapter.setBackgroundColor(getResources().getColor(R.color.splash_background));
                holder.ad_cta.setText("lire");
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // Read state is checked again at tap time, so a chapter marked read after this
                    // row was drawn takes the read path.
                    if (isChapterRead(rowItems.get(position).getMangaHidden(), rowItems.get(position).getChapterHidden())) {

                        String teschapter = rowItems.get(position).getChapterHidden();


                        String judulchapter[] = teschapter.split("#");
                        String chapterTitle = judulchapter[0].trim();


                        // Both branches inflate the same dialog. The fullpage area starts the
                        // reader and the story area composes a report email.
                        final View dialogViewSort = LayoutInflater.from(ChapterListFragment4.this.context).inflate(R.layout.select_chapter, null);
                        TextView judulchap = (TextView) dialogViewSort.findViewById(R.id.judul_chapter);
                        RelativeLayout fullpage = (RelativeLayout) dialogViewSort.findViewById(R.id.atas);
                        RelativeLayout story = (RelativeLayout) dialogViewSort.findViewById(R.id.tengah);


                        fullpage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {


                                // When an ad is ready, the reader starts from the ad callbacks,
                                // not from here. This read path writes no history row, since one
                                // already exists.
                                if (interstitialAd.isAdLoaded()) {

                                    interstitialAd.show();

                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {
                                            // Interstitial ad displayed callback
                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            // Interstitial dismissed callback
                                            interstitialAd.destroy();
                                            interstitialAd = null;

                                            // The title is sent both as judul and as judulHidden.
                                            // The current totalchapter value goes along as
                                            // total_chapter.
                                            Intent in = new Intent(context, fullpageFrench.class);
                                            in.putExtra("judul", mangaJudul);
                                            in.putExtra("judulHidden", mangaJudul);
                                            in.putExtra("idChapter", rowItems.get(position).getChapterId());
                                            in.putExtra("chapterHidden", rowItems.get(position).getChapterHidden());
                                            in.putExtra("mangaHidden", rowItems.get(position).getMangaHidden());
                                            in.putExtra("total_chapter", totalchapter);
                                            startActivity(in);

                                            dialog.dismiss();

                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            // Ad error callback
                                            Intent in = new Intent(context, fullpageFrench.class);
                                            in.putExtra("judul", mangaJudul);
                                            in.putExtra("judulHidden", mangaJudul);
                                            in.putExtra("idChapter", rowItems.get(position).getChapterId());
                                            in.putExtra("chapterHidden", rowItems.get(position).getChapterHidden());
                                            in.putExtra("mangaHidden", rowItems.get(position).getMangaHidden());
                                            in.putExtra("total_chapter", totalchapter);
                                            startActivity(in);

                                            dialog.dismiss();

                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                            // Interstitial ad is loaded and ready to be displayed
                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {
                                            // Ad clicked callback

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {
                                            // Ad impression logged callback


                                        }
                                    });
                                } else {
                                    Intent in = new Intent(context, fullpageFrench.class);
                                    in.putExtra("judul", mangaJudul);
                                    in.putExtra("judulHidden", mangaJudul);
                                    in.putExtra("idChapter", rowItems.get(position).getChapterId());
                                    in.putExtra("chapterHidden", rowItems.get(position).getChapterHidden());
                                    in.putExtra("mangaHidden", rowItems.get(position).getMangaHidden());
                                    in.putExtra("total_chapter", totalchapter);
                                    startActivity(in);
                                }


                            }
                        });

                        story.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {

                                // Uri.encode escapes the subject, so spaces and a "#" in the
                                // chapter value stay in the subject and do not end the URI as a
                                // fragment.
                                String uriText =
                                        "mailto:" + "feedback@reports.example" +
                                                "?subject=" + Uri.encode("PS: " + mangaJudul + " - " + rowItems.get(position).getChapterHidden());


                                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                                sendIntent.setData(Uri.parse(uriText));

                                // ACTION_SENDTO with a mailto URI needs an installed mail handler.
                                // When there is none, the exception is caught and a toast is
                                // shown.
                                try {
                                    startActivity(sendIntent);
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    Toast.makeText(getActivity(), "Anda harus tehubung dengan GMAIL", Toast.LENGTH_LONG).show();
                                }
                            }
                        });






                        // Only the title part before "#" appears in the dialog header, with a "#"
                        // prefix.
                        judulchap.setText("#" + chapterTitle);
                        AlertDialog.Builder alertDialogBuilderRate;
                        {

                            alertDialogBuilderRate = new AlertDialog.Builder(ChapterListFragment4.this.context);

                            alertDialogBuilderRate.setView(dialogViewSort);
                            alertDialogBuilderRate
                                    .setCancelable(true);


                        }
                        {
                            // Stored in the field so the ad callbacks can dismiss this dialog
                            // after starting the reader.
                            dialog = alertDialogBuilderRate.create();
                            dialog.show();
                        }


                    } else {


                        String teschapter = rowItems.get(position).getChapterHidden();


                        String judulchapter[] = teschapter.split("#");
                        String chapterTitle = judulchapter[0].trim();


                        final View dialogViewSort = LayoutInflater.from(ChapterListFragment4.this.context).inflate(R.layout.select_chapter, null);
                        TextView judulchap = (TextView) dialogViewSort.findViewById(R.id.judul_chapter);
                        RelativeLayout fullpage = (RelativeLayout) dialogViewSort.findViewById(R.id.atas);
                        RelativeLayout story = (RelativeLayout) dialogViewSort.findViewById(R.id.tengah);


                        fullpage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {

                                // Darkens the row at once, before any history row exists. The next
                                // redraw then confirms the read state from the database.
                                holder.ListItemChapter.setBackgroundColor(getResources().getColor(R.color.black));
                                if (interstitialAd.isAdLoaded()) {

                                    interstitialAd.show();

                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {
                                            // Interstitial ad displayed callback
                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            // Interstitial dismissed callback
                                            interstitialAd.destroy();
                                            interstitialAd = null;
                                            // The history row keeps the chapter's ino and the
                                            // stored total, whatever filter is active.
                                            saveReadChapter(mangaJudul, rowItems.get(position).getMangaHidden(), rowItems.get(position).getChapterHidden(), rowItems.get(position).getChapterId(), totalchapter);
                                            Intent in = new Intent(context, fullpageFrench.class);
                                            in.putExtra("judul", mangaJudul);
                                            in.putExtra("judulHidden", mangaJudul);
                                            in.putExtra("idChapter", rowItems.get(position).getChapterId());
                                            in.putExtra("chapterHidden", rowItems.get(position).getChapterHidden());
                                            in.putExtra("mangaHidden", rowItems.get(position).getMangaHidden());
                                            in.putExtra("total_chapter", totalchapter);
                                            startActivity(in);

                                            dialog.dismiss();

                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            // Ad error callback
                                            saveReadChapter(mangaJudul, rowItems.get(position).getMangaHidden(), rowItems.get(position).getChapterHidden(), rowItems.get(position).getChapterId(), totalchapter);
                                            Intent in = new Intent(context, fullpageFrench.class);
                                            in.putExtra("judul", mangaJudul);
                                            in.putExtra("judulHidden", mangaJudul);
                                            in.putExtra("idChapter", rowItems.get(position).getChapterId());
                                            in.putExtra("chapterHidden", rowItems.get(position).getChapterHidden());
                                            in.putExtra("mangaHidden", rowItems.get(position).getMangaHidden());
                                            in.putExtra("total_chapter", totalchapter);
                                            startActivity(in);

                                            dialog.dismiss();

                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                            // Interstitial ad is loaded and ready to be displayed
                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {
                                            // Ad clicked callback

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {
                                            // Ad impression logged callback


                                        }
                                    });
                                } else {
                                    // When no ad is loaded, the order is the same as in the ad
                                    // callbacks: save history, start the reader, dismiss the
                                    // dialog.
                                    saveReadChapter(mangaJudul, rowItems.get(position).getMangaHidden(), rowItems.get(position).getChapterHidden(), rowItems.get(position).getChapterId(), totalchapter);
                                    Intent in = new Intent(context, fullpageFrench.class);
                                    in.putExtra("judul", mangaJudul);
                                    in.putExtra("judulHidden", mangaJudul);
                                    in.putExtra("idChapter", rowItems.get(position).getChapterId());
                                    in.putExtra("chapterHidden", rowItems.get(position).getChapterHidden());
                                    in.putExtra("mangaHidden", rowItems.get(position).getMangaHidden());
                                    in.putExtra("total_chapter", totalchapter);
                                    startActivity(in);

                                    dialog.dismiss();
                                }


                            }
                        });

                        story.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {

                                String uriText =
                                        "mailto:" + "feedback@reports.example" +
                                                "?subject=" + Uri.encode("PS: " + mangaJudul + " - " + rowItems.get(position).getChapterHidden());


                                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                                sendIntent.setData(Uri.parse(uriText));

                                try {
                                    startActivity(sendIntent);
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    Toast.makeText(getActivity(), "Anda harus tehubung dengan GMAIL", Toast.LENGTH_LONG).show();
                                }
                            }
                        });






                        judulchap.setText("#" + chapterTitle);
                        new AlertDialog.Builder(ChapterListFragment4.this.context);
                        AlertDialog.Builder alertDialogBuilderRate;
                        {

                            alertDialogBuilderRate = new AlertDialog.Builder(ChapterListFragment4.this.context);

                            alertDialogBuilderRate.setView(dialogViewSort);
                            alertDialogBuilderRate
                                    .setCancelable(true);


                        }
                        {
                            dialog = alertDialogBuilderRate.create();
                            dialog.show();
                        }


                    }
                }
            });


            return convertView;
        }
    }

    /**
     * Takes the series key as a parameter, but the detail screen it restarts at the end is given
     * the fragment's own mangaHidden and mangaJudul fields.
     */
    private void deleteMangaData(String hiddenKomik) {
        imageDb = imageDbHelper.getWritableDatabase();
        Cursor cursor = imageDb.rawQuery("SELECT * FROM userImageMangaFrench where ihiddenkomik=?",
                new String[]{String.valueOf(hiddenKomik)});
        if (cursor.getCount() != 0) {

            if (cursor.moveToFirst()) {

                do {


                    // Each stored image URL is evicted from the image loader's disk and memory
                    // caches before its row is deleted, so cached files for the series do not
                    // outlive their database rows.
                    String imageUrl = cursor.getString(cursor.getColumnIndex("igambar"));
                    com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(imageUrl, ImageLoader.getInstance().getDiskCache());
                    com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(imageUrl, ImageLoader.getInstance().getMemoryCache());
                } while (cursor.moveToNext());
            }

            // The image rows are deleted only when the query found at least one row. An
            // SQLException is swallowed, and the method goes on to clear history.
            String insertSQL = "DELETE FROM userImageMangaFrench WHERE ihiddenkomik=?";


            try {
                imageDb.execSQL(insertSQL, new Object[]{String.valueOf(hiddenKomik)});
            } catch (android.database.SQLException e) {


            }
        }

        cursor.close();
        imageDb.close();

        // The history rows for the series are deleted whatever the image step found. This clears
        // the read marks that isChapterRead looks up.
        novelDb = novelDbHelper.getWritableDatabase();
        String insertSQL = "DELETE FROM userNoveldaFrench WHERE ikeya=?";


        try {
            novelDb.execSQL(insertSQL, new Object[]{String.valueOf(hiddenKomik)});
        } catch (android.database.SQLException e) {


        }
        novelDb.close();


        // Starts the detail activity again and finishes the current one, so the user lands on a
        // freshly built screen after the deletion.
        Intent in = new Intent(getActivity(), MainFragmentDetailFrench.class);
        in.putExtra("mangaHidden", mangaHidden);
        in.putExtra("mangaJudul", mangaJudul);
        startActivity(in);
        getActivity().finish();

        Toast.makeText(getActivity(), "Delete Success", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onDestroy() {
        // The field can already be null after an ad was dismissed, hence the check before
        // destroying.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }


    /**
     * Returns a relative phrase built by PrettyTime from the parsed time. An unparseable string
     * becomes 0 milliseconds, so the phrase is relative to the epoch.
     */
    public String formatTimestamp(final String timestamp) {
        final long when = parseTimestamp(timestamp);
        return p.format(new Date(when));
    }

    /**
     * Writes one history row using the series key as ikeya and the full chapter value as ichapter,
     * the same pair that isChapterRead queries. Each call issues an insert, with no check for an
     * existing row first.
     */
    public void saveReadChapter(String mangaTitle, String mangaHidden, String chapHidden, int page, int readCount) {
        novelDb = novelDbHelper.getWritableDatabase();
        final ContentValues values = new ContentValues();
        // Uses the same pattern as parseTimestamp, so times saved here can be read back by
        // formatTimestamp. No locale is given, so the default locale and time zone apply.
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String iwaktu = sfd.format(Calendar.getInstance().getTime());

        values.put("ijudul", mangaTitle);
        values.put("imanga", mangaTitle);
        values.put("ichapter", chapHidden);

        values.put("iwaktu", iwaktu);
        values.put("ikeya", mangaHidden);
        // The page is always stored as 1. The method's page argument is stored as ino, and the
        // callers pass the chapter id there.
        values.put("ipage", 1);
        values.put("ino", page);
        values.put("itotalchapter", readCount);
        novelDb.insert("userNoveldaFrench", null, values);
        novelDb.close();
    }


    /**
     * Walks the network interfaces and keeps the name of the latest one that is up. It returns
     * true as soon as that name contains tun, ppp or pptp. A SocketException is printed, and the
     * method then returns false.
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
     * Returns true when at least one history row matches both keys, since moveToFirst succeeds
     * only on a non-empty cursor. Each call opens the database again, and an SQLException shows a
     * toast and yields false.
     */
    public boolean isChapterRead(String mangaKey, String chapterKey) {
        novelDb = novelDbHelper.getWritableDatabase();
        boolean found = false;
        try {
            Cursor cursor = novelDb.rawQuery("SELECT * FROM userNoveldaFrench WHERE ichapter=? and ikeya=?",
                    new String[]{String.valueOf(chapterKey), String.valueOf(mangaKey)});

            found = cursor.moveToFirst();
            cursor.close();
            novelDb.close();
        } catch (SQLException e) {
            Toast.makeText(getContext(), "SQL ERROR", Toast.LENGTH_LONG).show();
        }
        return found;
    }


    /**
     * Any exception, including from a null or malformed string, is printed and yields 0. For
     * example, a string without the time part fails to parse and maps to the epoch.
     */
    public long parseTimestamp(final String timestamp) {
        long mili = 0;
        try {
            final SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final Date when = iso8601Format.parse(timestamp);
            mili = when.getTime();
        } catch (final Exception ex) {
            ex.printStackTrace();
        }

        return mili;
    }
}
