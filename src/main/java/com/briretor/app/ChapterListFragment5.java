/*
 * Lists the downloaded chapters of one manga from a local SQLite table, shades the ones already
 * read, and opens a reader activity when a chapter is picked. onCreate builds the database helpers
 * and reads preferences. onCreateView takes the manga id and title from the arguments and, unless
 * a VPN-like interface is up, calls initViews, which leads to loadChapters and then showChapters
 * to install the adapter. Tapping a row opens a dialog: the first option shows an interstitial ad
 * when one is loaded and then starts fullpageKc, writing a history row first for unread chapters.
 * The options menu flips the sort order, filters by search text or deletes the manga's cached
 * images and read history.
 */
package com.briretor.app;

import android.app.AlertDialog;
import android.app.SearchManager;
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
 * The chapter list, the history table and the ad all live in this fragment. The adapter calls back
 * into its isChapterRead, saveChapterRecord and formatTime, and reads its mangaTitle,
 * totalChapters, dialog and interstitialAd fields.
 */
public class ChapterListFragment5 extends Fragment {

    /**
     * mangaHidden and mangaTitle come from the fragment arguments in onCreateView. Every query,
     * intent and history row in this class is keyed on mangaHidden.
     */
    String currentChapterTitle,mangaHidden,mangaTitle,firstListOpened;
    ListView chapterListView;
    TextView titleText,statusText;
    private ChapterAdapter chapterAdapter;
    Context context;
    /**
     * Both helpers are built from the same activity context in onCreate, but only mangaDb is
     * queried. loadChapters opens and closes it on each call.
     */
    private ChapterKcDbHelper mangaDb,chapterDb;
    private SQLiteDatabase chapterDatabase;
    private ArrayList<ChapterItem2> visibleChapters;
    private DownloadDbHelper prefsDbHelper;
    private InterstitialAd interstitialAd;
    private ImageMangaKcDbHelper imageDbHelper;
    private NoveldaKcDbHelper novelDbHelper;
    private SQLiteDatabase imageDatabase;
    private SQLiteDatabase novelDatabase;
    AlertDialog dialog;
    ProgressBar progressBar;
    TextView loadingText;
    /**
     * hasChapters becomes true only after loadChapters finds at least one row. onCreateOptionsMenu
     * checks it before wiring up the search view.
     */
    boolean hasChapters,admobBanned,interDetailEnabled;
    SharedPreferences prefs;
    private ImageMangaKcDbHelper cacheDbHelper;
    /**
     * Holds the latest query result in sort order. showChapters copies it into visibleChapters,
     * which is the list the adapter actually shows and filters.
     */
    private List<ChapterItem2> chapterItems;
    private SearchView.OnQueryTextListener queryListener;
    private SearchView searchView = null;
    PrettyTime prettyTime = new PrettyTime();
    private JSONArray jsonChapters = null;
    /**
     * The parity of sortClickCount picks the sort direction in onOptionsItemSelected. Only
     * sortClickCount is explicitly initialised here, but int fields default to 0 anyway.
     */
    int sortClickCount,scrollIndex = 0;
    private boolean firstLoad = true;
    boolean searchReady = false;

    /**
     * Makes the list visible, hides the progress and status views, then loads the chapters in
     * ascending id order. mangaHidden must already be set from the arguments, or the query matches
     * no rows.
     */
    private void initViews(View rootView) {
        chapterListView = rootView.findViewById(R.id.lvManga);
        progressBar = rootView.findViewById(R.id.progressBar2);
        statusText = rootView.findViewById(R.id.status);
        loadingText = rootView.findViewById(R.id.status_loading);
        titleText = rootView.findViewById(R.id.textView3);
        chapterListView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        loadChapters(mangaHidden,"ASC");
    }

    /**
     * Posts to the UI thread because it swaps the ListView adapter. It builds a fresh ChapterItem2
     * list and a new adapter on each call, so re-sorting drops any active search filter. Any
     * exception thrown while copying leaves the previous adapter in place.
     */
    private void showChapters(final List<ChapterItem2> chapters) {
        chapterItems = chapters;
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    visibleChapters = new ArrayList<>();
                    for(int i = 0; i < chapters.size(); ++i) {
                        visibleChapters.add(new ChapterItem2(chapters.get(i).getNumber(), chapters.get(i).getChapterId(), chapters.get(i).getChapterHidden().toString(), chapters.get(i).getMangaHidden().toString(), chapters.get(i).getTime().toString()));
                    }

                    chapterAdapter = new ChapterAdapter(getActivity(), visibleChapters);
                    chapterListView.setAdapter(chapterAdapter);
                } catch (Exception v) {
                    v.printStackTrace();
                }
            }
        });
    }
    /**
     * Shows a dialog that cannot be dismissed by back or an outside touch. Only its button writes
     * the "awal_list" flag, which onResume checks, so the dialog reappears on every resume until
     * that button is pressed.
     */
    private void showWelcomeDialog() {
        LayoutInflater inflaterOffline = LayoutInflater.from(context);
        View viewlist = inflaterOffline.inflate(R.layout.info_list_chapter, null);
        ImageView simple = (ImageView) viewlist.findViewById(R.id.imga);

        AlertDialog.Builder ab = new AlertDialog.Builder(context);
        ab.setView(viewlist);
        ab.setCancelable(false)
                .setNegativeButton("Okay, Understood", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences pref = getActivity().getSharedPreferences("getmaids",Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = pref.edit();
                        // commit writes synchronously, so the flag is stored before the dialog
                        // closes and before the next onResume reads it.
                        edit.putString("awal_list","ya");
                        edit.commit();
                        dialog.cancel();
                    }
                });

        AlertDialog alert = ab.create();
        alert.show();
    }
    /**
     * Reads every chapter row for one manga, sorted by id, and turns each into a ChapterItem2 with
     * a running 1-based index. The order string is concatenated into the SQL, so callers pass only
     * "ASC" or "DESC" (initViews and onOptionsItemSelected).
     */
    private void loadChapters(String hidden,String order) {

        chapterDatabase = mangaDb.getWritableDatabase();
        Cursor c = chapterDatabase.rawQuery("SELECT * FROM userChapterKc where ihiddenkomik=? order by id "+order,
                new String[]{String.valueOf(hidden)});
        int count = c.getCount();
        String strI = Integer.toString(count);
        // totalChapters is updated even when the count is 0. It is later sent to the reader as
        // total_chapter and stored with each history row.
        totalChapters = count;

        // With no rows, chapterItems and the adapter are left as they were and hasChapters stays
        // false. As a result the search view is never wired and the list shows nothing new.
        if (c.getCount() != 0){

            chapterItems = new ArrayList<>();
            if (c.moveToFirst()){
                // The index is 1-based and follows the current sort order, so under DESC the
                // highest id gets 1. saveChapterRecord stores the chapter's own "ino" instead.
                int i = 1;
                do{
                    int ino = c.getInt(c.getColumnIndex("ino"));
                    String ihiddenchapter = c.getString(c.getColumnIndex("ihiddenchapter"));
                    String ihiddenkomik = c.getString(c.getColumnIndex("ihiddenkomik"));
                    String iwaktu = c.getString(c.getColumnIndex("iwaktu"));

                    chapterItems.add(new ChapterItem2(i,ino,ihiddenchapter,ihiddenkomik,iwaktu));

                    i++;

                } while(c.moveToNext());

            }
            showChapters(chapterItems);
            // showChapters only posts its work to the UI thread, so hasChapters may become true
            // before the adapter is actually installed.
            hasChapters = true;
        }
        c.close();
        chapterDatabase.close();
    }
    /**
     * Removes a manga's downloaded page images and its read history, then restarts
     * MainFragmentDetailKc with the same manga id and title and finishes the current activity. The
     * chapter rows in userChapterKc are not touched here.
     */
    private void deleteManga(String ihiddenkomik){

        imageDatabase = imageDbHelper.getWritableDatabase();
        Cursor c = imageDatabase.rawQuery("SELECT * FROM userImageMangaKc where ihiddenkomik=?",
                new String[]{String.valueOf(ihiddenkomik)});

        if (c.getCount() != 0){
            if (c.moveToFirst()){
                do{
                    // Each igambar value is used as the image loader's cache key. The disk and
                    // memory cache entries are removed before the rows holding those keys are
                    // deleted.
                    String igambar = c.getString(c.getColumnIndex("igambar"));

                    com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(igambar, ImageLoader.getInstance().getDiskCache());
                    com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(igambar, ImageLoader.getInstance().getMemoryCache());
                } while(c.moveToNext());
            }
            String DELETE_MANGA = "DELETE FROM userImageMangaKc WHERE ihiddenkomik=?";
            try {
                // A failing delete is swallowed, so the cache entries may already be gone while
                // the rows remain.
                imageDatabase.execSQL(DELETE_MANGA, new Object[]{String.valueOf(ihiddenkomik)});
            }catch (SQLException e){

            }
        }
        c.close();
        imageDatabase.close();

        // History rows are deleted even when no image rows were found, because this block sits
        // outside the count check.
        novelDatabase = novelDbHelper.getWritableDatabase();
        String DELETE_ALL = "DELETE FROM userNoveldaKc WHERE ikeya=?";
        try {
            novelDatabase.execSQL(DELETE_ALL, new Object[]{String.valueOf(ihiddenkomik)});
        }catch (SQLException e){

        }
        novelDatabase.close();

        // The detail activity is restarted with the same extras so it reloads without the deleted
        // data. The toast uses getActivity() right after finish(), which still returns the
        // finishing activity.
        Intent i = new Intent(getActivity(),MainFragmentDetailKc.class);
        i.putExtra("mangaHidden",mangaHidden);
        i.putExtra("mangaJudul",mangaTitle);
        startActivity(i);
        getActivity().finish();
        Toast.makeText(getActivity(),"Delete Success",Toast.LENGTH_LONG).show();
    }
    private void setChapterTitle(String title){
        String ntitle = "English - Chapter "+title;
    }
    /**
     * Adapter over a list of ChapterItem2. items is the same list object that showChapters passed
     * in, and filterChapters mutates it in place. arraylist is a private snapshot taken at
     * construction.
     */
    public class ChapterAdapter extends BaseAdapter {

        Context context;
        List<ChapterItem2> items = null;
        ArrayList<ChapterItem2> arraylist;

        public ChapterAdapter(Context context, List<ChapterItem2> items) {
            this.context = context;
            this.items = items;
            arraylist = new ArrayList<ChapterItem2>();
            // The snapshot is taken once, so the filter can always rebuild items from the full
            // set, for example after a query is cleared.
            arraylist.addAll(items);
        }

        /**
         * Rebuilds items from the full snapshot. Query and chapter string are both lowercased, so
         * the contains ignores case.
         */
        public void filterChapters(String str) {
            String query = str;
            query = query.toLowerCase(Locale.getDefault());
            items.clear();
            if (query.length() == 0) {
                items.addAll(arraylist);
            } else {
                for (ChapterItem2 chapter : arraylist) {
                    if (chapter.getChapterHidden().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(chapter);
                    }
                }
            }
            this.notifyDataSetChanged();
        }

        public int getCount() {
            return this.items.size();
        }

        public Object getItem(int index) {
            return this.items.get(index);
        }

        /**
         * indexOf returns the first element equal to the item at this index. The id therefore
         * equals the position unless an equal item appears earlier in the list.
         */
        public long getItemId(int index) {
            return this.items.indexOf(this.getItem(index));
        }

        public class ViewHolder {
            LinearLayout buttonLayout;
            TextView titleView,timeView;
            RelativeLayout itemLayout;
        }

        /**
         * Inflates a new row on every call instead of reusing convertView. Because of that, no
         * visibility or colour state carries over between rows. The title is the chapter string
         * before its first '#', and the read state comes from a database query made per row.
         */
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            ViewHolder holder;
            LayoutInflater inflater;
            boolean isChapterRead;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.layout_chapter_item_english, null, false);
            holder = new ViewHolder();
            holder.buttonLayout = convertView.findViewById(R.id.lay_but);
            holder.titleView = convertView.findViewById(R.id.chapter_list_title);
            holder.timeView = convertView.findViewById(R.id.chapter_list_waktu);
            holder.itemLayout = convertView.findViewById(R.id.ListItemChapter);


            convertView.setTag(holder);
            // For example, a chapter string "12 # Part A" splits to "12 " and " Part A". After
            // trimming the first part, the row reads "Chapter - 12". A string with no '#' is used
            // whole.
            String[] split = items.get(position).getChapterHidden().split("#");
            currentChapterTitle = split[0].trim();
            holder.titleView.setText("Chapter - "+currentChapterTitle);
            holder.timeView.setText(formatTime(items.get(position).getTime()));

            // isChapterRead opens the history database on each bind, so scrolling runs one query
            // per visible row on the UI thread.
            isChapterRead = isChapterRead(items.get(position).getMangaHidden(),items.get(position).getChapterHidden());

            // Read rows get a black background and hide buttonLayout. Unread rows only set the
            // other colour, which is enough because the row was freshly inflated with its default
            // visibility.
            if (isChapterRead){
                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.black));
                holder.buttonLayout.setVisibility(View.GONE);
            }else{
                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.splash_background));
            }


            // The click handler checks the read state again at tap time instead of using the value
            // computed at bind time, since a history row may have been written after this row was
            // drawn.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlertDialog.Builder aa;
                    View viewa;

                    // Branch for chapters already read: both dialog options behave as in the
                    // unread branch, except that opening the chapter writes no new history row.
                    if (isChapterRead(items.get(position).getMangaHidden(),items.get(position).getChapterHidden())){
                        String[] split = items.get(position).getChapterHidden().split("#");
                        String currentChapterTitle = split[0].trim();
                        LayoutInflater inflaterOffline = LayoutInflater.from(ChapterListFragment5.this.context);
                        viewa = inflaterOffline.inflate(R.layout.select_chapter, null);
                        TextView selectChapter = (TextView) viewa.findViewById(R.id.judul_chapter);
                        RelativeLayout online = (RelativeLayout) viewa.findViewById(R.id.atas);
                        RelativeLayout request = (RelativeLayout) viewa.findViewById(R.id.tengah);

                        online.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The ad listener is attached after show(). The reader starts only
                                // from onInterstitialDismissed or onError, so the user sees the
                                // reader only once the ad closes or fails. With no ad loaded, the
                                // reader starts at once.
                                if (interstitialAd.isAdLoaded()) {
                                    // Show the ad
                                    interstitialAd.show();
                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            // The used ad is destroyed and cleared. onResume
                                            // creates and loads a new one the next time the
                                            // fragment resumes.
                                            interstitialAd.destroy();
                                            interstitialAd = null;
                                            // fullpageKc receives the manga title under both judul
                                            // and judulHidden, plus the chapter's ino, its full
                                            // chapter string, the manga id and the current row
                                            // count.
                                            Intent intent = new Intent(context, fullpageKc.class);
                                            intent.putExtra("judul",mangaTitle);
                                            intent.putExtra("judulHidden",mangaTitle);
                                            intent.putExtra("idChapter", items.get(position).getChapterId());
                                            intent.putExtra("chapterHidden", items.get(position).getChapterHidden());
                                            intent.putExtra("mangaHidden", items.get(position).getMangaHidden());
                                            intent.putExtra("total_chapter", totalChapters);
                                            startActivity(intent);
                                            // dialog is the fragment field assigned when this
                                            // row's chooser was created, so this dismisses the
                                            // chooser that launched the reader.
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            Intent intent = new Intent(context, fullpageKc.class);
                                            intent.putExtra("judul",mangaTitle);
                                            intent.putExtra("judulHidden",mangaTitle);
                                            intent.putExtra("idChapter", items.get(position).getChapterId());
                                            intent.putExtra("chapterHidden", items.get(position).getChapterHidden());
                                            intent.putExtra("mangaHidden", items.get(position).getMangaHidden());
                                            intent.putExtra("total_chapter", totalChapters);
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }

                                        // The listener interface requires these callbacks.
                                        // Loading, clicks, impressions and display need no action
                                        // here.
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
                                    });
                                }else{
                                    Intent intent = new Intent(context, fullpageKc.class);
                                    intent.putExtra("judul",mangaTitle);
                                    intent.putExtra("judulHidden",mangaTitle);
                                    intent.putExtra("idChapter", items.get(position).getChapterId());
                                    intent.putExtra("chapterHidden", items.get(position).getChapterHidden());
                                    intent.putExtra("mangaHidden", items.get(position).getMangaHidden());
                                    intent.putExtra("total_chapter", totalChapters);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            }
                        });
                        request.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The subject is "PS: " followed by the manga title and the full
                                // chapter string. Uri.encode escapes spaces and '#', so the whole
                                // subject survives inside the mailto URI.
                                String uriText = "mailto:reports@mail.example" +
                                        "?subject=" + Uri.encode("PS: "+mangaTitle+" - "+items.get(position).getChapterHidden());
                                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                emailIntent.setData(Uri.parse(uriText));

                                try {
                                    // ACTION_SENDTO with a mailto URI throws
                                    // ActivityNotFoundException when no mail app is installed.
                                    startActivity(emailIntent);
                                } catch (android.content.ActivityNotFoundException ex) {
                                    Toast.makeText(getActivity(), "Anda harus tehubung dengan GMAIL", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        // The dialog header shows the trimmed part before the first '#', with a
                        // leading '#' added for display.
                        selectChapter.setText("#"+currentChapterTitle);
                        aa = new AlertDialog.Builder(ChapterListFragment5.this.context);

                    }else{
                        // Branch for unread chapters: opening one records it in the history table
                        // before the reader starts.
                        String[] split = items.get(position).getChapterHidden().split("#");
                        String currentChapterTitle = split[0].trim();
                        LayoutInflater inflaterOffline = LayoutInflater.from(ChapterListFragment5.this.context);
                        viewa = inflaterOffline.inflate(R.layout.select_chapter, null);
                        TextView selectChapter = (TextView) viewa.findViewById(R.id.judul_chapter);
                        RelativeLayout online = (RelativeLayout) viewa.findViewById(R.id.atas);
                        RelativeLayout request = (RelativeLayout) viewa.findViewById(R.id.tengah);

                        online.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The chooser closes and the row turns black at once, before the
                                // history row is written, so the list shows the chapter as read
                                // while the ad plays.
                                dialog.dismiss();
                                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.black));
                                if (interstitialAd.isAdLoaded()) {
                                    // Show the ad
                                    interstitialAd.show();
                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            interstitialAd.destroy();
                                            interstitialAd = null;
                                            // The record keeps the chapter's ino and totalChapters,
                                            // whatever search filter is active.
                                            saveChapterRecord(mangaTitle,items.get(position).getMangaHidden(),items.get(position).getChapterHidden(),items.get(position).getChapterId(), totalChapters);
                                            Intent intent = new Intent(context, fullpageKc.class);
                                            intent.putExtra("judul",mangaTitle);
                                            intent.putExtra("judulHidden",mangaTitle);
                                            intent.putExtra("idChapter", items.get(position).getChapterId());
                                            intent.putExtra("chapterHidden", items.get(position).getChapterHidden());
                                            intent.putExtra("mangaHidden", items.get(position).getMangaHidden());
                                            intent.putExtra("total_chapter", totalChapters);
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            // The history row is also written when the ad fails to
                                            // show, so a failed ad does not leave the chapter
                                            // unread.
                                            saveChapterRecord(mangaTitle,items.get(position).getMangaHidden(),items.get(position).getChapterHidden(),items.get(position).getChapterId(), totalChapters);
                                            Intent intent = new Intent(context, fullpageKc.class);
                                            intent.putExtra("judul",mangaTitle);
                                            intent.putExtra("judulHidden",mangaTitle);
                                            intent.putExtra("idChapter", items.get(position).getChapterId());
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
                                    });
                                }else{
                                    // With no ad loaded, the record is written and the reader
                                    // starts immediately.
                                    saveChapterRecord(mangaTitle,items.get(position).getMangaHidden(),items.get(position).getChapterHidden(),items.get(position).getChapterId(), totalChapters);
                                    Intent intent = new Intent(context, fullpageKc.class);
                                    intent.putExtra("judul",mangaTitle);
                                    intent.putExtra("judulHidden",mangaTitle);
                                    intent.putExtra("idChapter", items.get(position).getChapterId());
                                    intent.putExtra("chapterHidden", items.get(position).getChapterHidden());
                                    intent.putExtra("mangaHidden", items.get(position).getMangaHidden());
                                    intent.putExtra("total_chapter", totalChapters);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            }
                        });
                        request.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String uriText = "mailto:reports@mail.example" +
                                        "?subject=" + Uri.encode("PS: "+mangaTitle+" - "+items.get(position).getChapterHidden());
                                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                emailIntent.setData(Uri.parse(uriText));

                                try {
                                    startActivity(emailIntent);
                                } catch (android.content.ActivityNotFoundException ex) {
                                    Toast.makeText(getActivity(), "Anda harus tehubung dengan GMAIL", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        selectChapter.setText("#"+currentChapterTitle);
                        aa = new AlertDialog.Builder(ChapterListFragment5.this.context);
                    }
                    // Both branches set only viewa and aa, so the builder is finished here in one
                    // place. The dialog stays cancelable, so back or an outside tap closes it
                    // without opening anything.
                    aa.setView(viewa);
                    aa.setCancelable(true);

                    // The dialog is kept in the fragment field so the option listeners and ad
                    // callbacks can dismiss it later.
                    dialog = aa.create();
                    dialog.show();
                }
            });
            return convertView;
        }
    }
    /**
     * Parses the stored "yyyy-MM-dd HH:mm:ss" time to milliseconds and lets PrettyTime render it
     * relative to now. A string that fails to parse yields 0, so the text is measured from the
     * epoch.
     */
    public String formatTime(String time) {
        long timemilis = parseDateToMillis(time);
        return prettyTime.format(new Date(timemilis));
    }

    /**
     * Writes one read-history row: keya is the manga id, chapter is the chapter string, no is the
     * chapter's ino and totalchapter is the count passed in. The title goes into both
     * ijudul and imanga.
     */
    public void saveChapterRecord(String judul,String keya,String chapter,int no,int totalchapter) {

        // Opens the history database, inserts one row and closes the database again. A chapter
        // tapped twice while still shown as unread gets two rows, and isChapterRead only needs
        // one.
        novelDatabase = novelDbHelper.getWritableDatabase();
        ContentValues val = new ContentValues();

        // The timestamp uses the same pattern that parseDateToMillis reads, so history times can
        // be fed back through formatTime.
        String waktu = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());

        val.put("ijudul", judul);
        val.put("imanga", judul);
        val.put("ichapter", chapter);
        val.put("iwaktu", waktu);
        val.put("ikeya", keya);
        // ipage is always written as 1 from this screen.
        val.put("ipage", 1);
        val.put("ino", no);
        val.put("itotalchapter", totalchapter);

        novelDatabase.insert("userNoveldaKc", null, val);

        novelDatabase.close();
    }
    // Treats any up tun/ppp/pptp interface as an active VPN
    public boolean isVpnActive() {
        String iface = "";
        try {
            // The loop stops at the first interface whose name matches and otherwise returns false
            // after checking every interface.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp())
                    iface = networkInterface.getName();
                if ( iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
                    return true;
                }
            }
        } catch (SocketException e1) {
            // If the interfaces cannot be enumerated, the method reports no VPN and the chapter
            // list still loads.
            e1.printStackTrace();
        }
        return false;
    }


    /**
     * Returns true when at least one history row matches both the chapter string (value) and the
     * manga id (s). moveToFirst is false on an empty cursor. On a SQLException it shows a toast
     * and returns false, so the row is drawn as unread.
     */
    public boolean isChapterRead(String s,String value) {
        novelDatabase = novelDbHelper.getWritableDatabase();
        boolean selected = false;
        try {
            Cursor cursor = novelDatabase.rawQuery("SELECT * FROM "
                    + "userNoveldaKc"+" WHERE ichapter=? and ikeya=?", new String[]{String.valueOf(value), String.valueOf(s)});

            selected = cursor.moveToFirst();

            cursor.close();
            novelDatabase.close();
        } catch (SQLException e) {
            Toast.makeText(getContext(), "SQL ERROR", Toast.LENGTH_LONG).show();
        }
        return selected;
    }
    /**
     * Parses with the device's default locale and time zone. On a null or malformed input the
     * exception is printed and 0 is returned, which callers treat as a valid time.
     */
    public long parseDateToMillis(String tanggal)
    {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        Date date = null;
        long mills = 0;
        try {
            date = inputFormat.parse(tanggal);
            mills = date.getTime();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mills;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * context is taken from the attached activity and used by all the helpers built here.
     * setHasOptionsMenu(true) is what makes the fragment receive onCreateOptionsMenu and
     * onOptionsItemSelected.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        imageDbHelper = new ImageMangaKcDbHelper(context);
        novelDbHelper = new NoveldaKcDbHelper(context);
        mangaDb = new ChapterKcDbHelper(context);
        chapterDb = new ChapterKcDbHelper(getActivity());
        prefsDbHelper = new DownloadDbHelper(getActivity());
        cacheDbHelper = new ImageMangaKcDbHelper(context);
        prefs = getActivity().getSharedPreferences("getmaids",Context.MODE_PRIVATE);

        // Both flags default to true when the preference has never been written.
        admobBanned = prefs.getBoolean("admob_banned",true);
        interDetailEnabled = prefs.getBoolean("inter_detail",true);
        setHasOptionsMenu(true);
    }

    /**
     * Inflates the chapter search menu. The query listener is attached only if chapters had
     * already loaded when the menu was created, since it calls chapterAdapter, which exists only
     * after a non-empty load.
     */
    @Override public void onCreateOptionsMenu(Menu menu,MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_chapter_search_baru,menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager)getActivity().getSystemService(Context.SEARCH_SERVICE);

        if (hasChapters) {

            if (searchItem != null)
                searchView = (SearchView)searchItem.getActionView();

            if (searchView != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
                queryListener = new SearchView.OnQueryTextListener() {
                    @Override public boolean onQueryTextChange(String newText) {
                        // A text change filters only when the box is empty, which restores the
                        // full list on clearing. Typed text is applied only on submit.
                        if (searchView.getQuery().length() == 0) {
                            chapterAdapter.filterChapters(newText);
                        }
                        return true;
                    }

                    @Override public boolean onQueryTextSubmit(String query) {
                        chapterAdapter.filterChapters(query);
                        return true;
                    }
                };

                searchView.setOnQueryTextListener(queryListener);
            }
        }
        super.onCreateOptionsMenu(menu,inflater);
    }

    /**
     * mangaHidden and mangaTitle stay null without arguments. When isVpnActive is true, the toast
     * shows and initViews is skipped, so no chapters are loaded and the views keep their layout
     * defaults.
     */
    @Override public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.layout_chapter_list,container,false);

        if (getArguments() != null) {

            mangaHidden = getArguments().getString("mangaHidden");
            mangaTitle = getArguments().getString("mangaJudul");

        }
        if (isVpnActive()){
            Toast.makeText(getActivity(), "please disable your VPN", Toast.LENGTH_SHORT).show();
        }else{
            initViews(root);
        }
        return root;
    }
    @Override public void onDestroy() {
        // onResume already destroys and nulls the ad after use, so this only covers one still
        // pending when the fragment is destroyed.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_asc:{
                String statusOrder;
                // The count starts at 0. The first click makes it 1 (odd), so the list reloads as
                // DESC with the descending icon. The second click makes it 2, which gives ASC, and
                // so on alternately.
                sortClickCount++;
                if (sortClickCount % 2 == 0) {
                    item.setIcon(R.drawable.ascending);
                    statusOrder = "ASC";
                } else {
                    item.setIcon(R.drawable.descending);
                    statusOrder = "DESC";
                }
                loadChapters(mangaHidden,statusOrder);
                // Returning false leaves the event unconsumed after the reload. loadChapters
                // creates a new adapter, which clears any search filter.
                return false;
            }

            case R.id.action_search:
                return false;

            case R.id.action_remove:
                // Deletion runs only after the user confirms. deleteManga then finishes this
                // activity, so nothing here updates the list afterwards.
                new AlertDialog.Builder(getActivity(), R.style.MyDialogStylePilihChapter)
                        .setMessage("Delete database, cache dan recents read?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteManga(mangaHidden);
                            }
                        })
                        .setNegativeButton("No",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
                return false;

            default:
                // Any other menu item re-attaches the saved query listener before falling through
                // to the default handling.
                if (searchView != null) searchView.setOnQueryTextListener(queryListener);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onResume() {
        super.onResume();
        setChapterTitle(mangaTitle);
        SharedPreferences pref = getActivity().getSharedPreferences("getmaids",Context.MODE_PRIVATE);
        // A null value means the welcome dialog's button has never been pressed.
        firstListOpened = pref.getString("awal_list",null);
        if (firstListOpened == null){
            showWelcomeDialog();
        }
        if (chapterAdapter != null) {
            // Rows re-query the history table when redrawn, so returning from the reader updates
            // the read shading without reloading chapters.
            chapterAdapter.notifyDataSetChanged();
        }
        // The previous interstitial is released before a new one is created, so each resume holds
        // exactly one ad. The placement id comes from the fb_ads_inter string resource.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.fb_ads_inter));
        interstitialAd.loadAd();
    }

    @Override public void onStop() {
        super.onStop();

    }

    List<URL> pageUrlList = new ArrayList<>();
    List<Bitmap> pageBitmaps = new ArrayList<>();

    /**
     * Starts at 1 and is replaced by the row count on every loadChapters call, including 0 when
     * the manga has no chapters.
     */
    int totalChapters = 1;
    static ArrayList<String> pageNames = new ArrayList<>();
    static ArrayList<URL> pageUrls = new ArrayList<>();
}
