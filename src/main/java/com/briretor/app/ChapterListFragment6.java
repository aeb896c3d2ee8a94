/*
 * Shows the stored chapter list of one manga, identified by the fragment arguments mangaHidden and
 * mangaJudul, marks which chapters have a read record, and opens a chapter in fullpagePortugal,
 * possibly after an interstitial ad. onCreate builds the SQLite helpers, and onCreateView reads
 * the arguments and, unless a VPN-like interface is up, calls initViews. initViews loads rows
 * through loadChapters into showChapters and a ChapterAdapter. Rows query isChapterRead on every
 * bind and click, and opening an unread chapter writes a record with insertNovelRecord first.
 * onResume reloads the ad and refreshes the rows, while the options menu re-sorts, filters by
 * search, or deletes cached images and read records.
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
 * Keeps per-screen state in instance fields that the adapter's inner classes share: the chapter
 * lists, the database helpers, the interstitial that onResume recreates, and the dialog field that
 * the reader-launch handlers dismiss.
 */
public class ChapterListFragment6 extends Fragment {
    static ArrayList<String> chapterNames = new ArrayList<>();
    static ArrayList<URL> pageUrls = new ArrayList<>();
    /**
     * Replaced by a new, loading instance on every onResume, and destroyed and cleared once a
     * shown ad has been dismissed.
     */
    private InterstitialAd interstitialAd;
    /**
     * The full list last built by loadChapters; the adapter never filters it, because it works on
     * the copies in filteredChapters.
     */
    private List<ChapterItem> chapters;
    private SearchView.OnQueryTextListener queryListener;
    private SearchView searchView = null;
    PrettyTime prettyTime = new PrettyTime();
    private ChapterPortugalDbHelper mainDbHelper;
    private ImageMangaPortugalDbHelper imageDbHelper;
    private SQLiteDatabase imageDb;
    private ChapterPortugalDbHelper chapterDbHelper;
    private NovelDbHelperPortugal novelDbHelper;
    private SQLiteDatabase chapterDb;
    private SQLiteDatabase novelDb;
    private ImageMangaPortugalDbHelper readDbHelper;
    private ChapterPortugalDbHelper historyDbHelper;
    private JSONArray jsonChapters = null;
    int scrollPos = 0;
    private boolean firstLoad = true;
    /**
     * Set by loadChapters once any row exists; onCreateOptionsMenu wires the search box only when
     * this is already true.
     */
    boolean hasChapters = false;
    boolean loadingDone = false;
    String awalListFlag;
    List<URL> urls = new ArrayList<>();
    List<Bitmap> bitmaps = new ArrayList<>();
    Context context;
    SharedPreferences prefs;
    AlertDialog dialog;
    TextView titleText;
    TextView loadingText;
    ListView listView;
    TextView statusText;
    ProgressBar progressBar;
    boolean admobBanned;
    /**
     * Row count of the last loadChapters query; it is sent to the reader as total_chapter and
     * stored by insertNovelRecord, and stays 1 until a query runs.
     */
    int totalChapters = 1;
    boolean interDetailAds;
    /**
     * Counts taps on the sort item; its parity picks the order, as traced in
     * onOptionsItemSelected.
     */
    int sortClicks;
    String mangaHidden;
    String mangaTitle;
    /**
     * Every getView call overwrites these with the parts of its own row's chapterHidden, so they
     * hold the last bound row, not a selected one.
     */
    String chapterTitle, chapterKey;


    /**
     * Looks up the list and status views, shows only the list, and loads chapters in ascending id
     * order; when onCreateView skips this call, these view fields stay null.
     */
    private void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.lvManga);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar2);
        statusText = (TextView) rootView.findViewById(R.id.status);
        loadingText = (TextView) rootView.findViewById(R.id.status_loading);
        titleText = (TextView) rootView.findViewById(R.id.textView3);
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        loadChapters(mangaHidden, "ASC");
    }

    /**
     * Rebuilds filteredChapters as new ChapterItem copies of value and gives them to a fresh
     * adapter, so search filtering empties and refills that copy and leaves value untouched. The
     * work goes through runOnUiThread because setAdapter must run on the main thread, and it runs
     * at once when already there. Any exception, such as a null getter before toString, is printed
     * and leaves the previous adapter in place.
     */
    private void showChapters(List<ChapterItem> value) {

        chapters = value;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    filteredChapters = new ArrayList<>();
                    for (int i = 0; i < value.size(); i++) {
                        filteredChapters.add(new ChapterItem(
                                value.get(i).getNumber(),
                                value.get(i).getChapterId(),
                                value.get(i).getChapterHidden().toString(),
                                value.get(i).getMangaHidden().toString(),
                                value.get(i).getTime().toString()));
                    }
                    adapter = new ChapterAdapter(getActivity(),
                            filteredChapters);
                    listView.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binds one row per chapter and owns the search filter: chapters is the list shown, which is
     * the list passed in and is emptied and refilled by filterChapters, and arraylist is a
     * snapshot taken at construction that every filter starts from.
     */
    public class ChapterAdapter extends BaseAdapter {

        List<ChapterItem> chapters = null;
        Context context;
        ArrayList<ChapterItem> arraylist;

        public ChapterAdapter(Context c, List<ChapterItem> chapters) {
            this.context = c;
            this.chapters = chapters;
            this.arraylist = new ArrayList<ChapterItem>();
            this.arraylist.addAll(chapters);
        }

        /**
         * Rebuilds chapters from the snapshot: an empty query restores every item; otherwise only
         * items whose chapterHidden contains the query are kept. For example, "2" keeps "12 # a"
         * and "20 # b" but drops "3 # c". A null query throws at toLowerCase.
         */
        public void filterChapters(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            chapters.clear();
            if (charText.length() == 0) {
                chapters.addAll(arraylist);
            } else {
                for (ChapterItem chapter : arraylist) {
                    // Query and chapterHidden are both lowercased, so the match ignores case.
                    if (chapter.getChapterHidden().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        chapters.add(chapter);
                    }
                }
            }
            // Makes the ListView call getCount and getView again, so the refilled list is what
            // appears.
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
         * Returns the index that indexOf finds in the current, possibly filtered, list, so ids are
         * positions that shift whenever the filter changes rather than chapter ids.
         */
        @Override
        public long getItemId(int position) {
            return chapters.indexOf(getItem(position));
        }


        /**
         * Carries a row's looked-up views; getView stores it as the row's tag.
         */
        public class ChapterViewHolder {
            RelativeLayout itemLayout;
            TextView titleView;
            TextView timeView;
            TextView actionView;
            LinearLayout buttonLayout;
        }

        /**
         * Inflates a new row on every call without reusing convertView, fills in the title and a
         * relative time, colours the row by read state, and attaches the click handler that opens
         * the chapter dialog. Read state is queried from the database on each bind, which is how
         * the notifyDataSetChanged in onResume recolours rows after the reader returns.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View rowView;
                rowView = inflater.inflate(R.layout.layout_chapter_item_english, null, false);
            // VIEW HOLDER
            ChapterViewHolder holder = new ChapterViewHolder();
            holder.buttonLayout = (LinearLayout) rowView.findViewById(R.id.lay_but);
            holder.actionView = (TextView) rowView.findViewById(R.id.ad_call_to_action);


                holder.titleView = (TextView) rowView.findViewById(R.id.chapter_list_title);
                holder.timeView = (TextView) rowView.findViewById(R.id.chapter_list_waktu);
                holder.itemLayout = (RelativeLayout) rowView.findViewById(R.id.ListItemChapter);

            rowView.setTag(holder);

            // DATA PROCESSING
                String[] val = chapters.get(position).getChapterHidden().split("#");
                // chapterHidden must contain a '#': the text before it is the shown title and the
                // text after it is the key. "12 # abc" gives title "12" and key "abc", while a
                // value with no '#' throws ArrayIndexOutOfBoundsException at val[1].
                chapterTitle = val[0].trim();
                chapterKey = val[1].trim();


            holder.titleView.setText(chapterTitle);
            // formatChapterTime turns the stored iwaktu text into a relative label, and text it
            // cannot parse is shown as the epoch.
            holder.timeView.setText(formatChapterTime(chapters.get(position).getTime()));

                // Read rows get the black background and lose the action button; unread rows get
                // splash_background and the action text "ler". Both branches set the background,
                // so the colour follows only the current database state.
                if(isChapterRead(chapters.get(position).getMangaHidden(), chapters.get(position).getChapterHidden())){
                    holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.black));
                    holder.buttonLayout.setVisibility(View.GONE);
                } else {
                    holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.splash_background));
                    holder.actionView.setText("ler");
                }

            // position is captured as final, so each handler below reads chapters.get(position)
            // from the adapter's list when it runs, not when the row was bound.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View dialogView;
                    AlertDialog.Builder dialogBuilder;

                    // Read state is checked again at click time: a read chapter opens without
                    // writing anything, while an unread one has its record written as the reader
                    // is launched.
                    if(isChapterRead(chapters.get(position).getMangaHidden(), chapters.get(position).getChapterHidden())){
                        String[] val = chapters.get(position).getChapterHidden().split("#");
                        // The dialog title becomes '#' followed by the part of chapterHidden
                        // before its first '#', e.g. "#12" for "12 # abc".
                        String out = val[0].trim();
                        // create a new builder for our dialog
                        dialogBuilder = new AlertDialog.Builder(ChapterListFragment6.this.context);
                        // inflate and prepare our dialog, with null as parent view
                        dialogView = LayoutInflater.from(ChapterListFragment6.this.context).inflate(R.layout.select_chapter, null, false);

                        TextView title = (TextView) dialogView.findViewById(R.id.judul_chapter);
                        RelativeLayout atas = (RelativeLayout) dialogView.findViewById(R.id.atas);
                        RelativeLayout tengah = (RelativeLayout) dialogView.findViewById(R.id.tengah);

                        atas.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // If the interstitial has loaded, it is shown and the reader
                                // starts only when the ad is dismissed or reports an error;
                                // otherwise the reader starts at once. Every path sends the same
                                // extras and dismisses the dialog held in the field.
                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            // After dismissal the ad is destroyed and the field
                                            // cleared, so the next ad comes only from the instance
                                            // that onResume creates.
                                            interstitialAd.destroy();
                                            interstitialAd = null;
                                            // judul and judulHidden both carry mangaTitle;
                                            // idChapter is the chapter's ino value, chapterHidden
                                            // and mangaHidden are the row keys, and total_chapter
                                            // is the row count from loadChapters.
                                            Intent read = new Intent(context, com.briretor.app.fullpagePortugal.class);
                                            read.putExtra("judul", mangaTitle);
                                            read.putExtra("judulHidden", mangaTitle);
                                            read.putExtra("idChapter", chapters.get(position).getChapterId());
                                            read.putExtra("chapterHidden", chapters.get(position).getChapterHidden());
                                            read.putExtra("mangaHidden", chapters.get(position).getMangaHidden());
                                            read.putExtra("total_chapter", totalChapters);
                                            startActivity(read);
                                            dialog.dismiss();
                                        }

                                        // A failed ad still leads to the reader, and the ad
                                        // instance is left in place.
                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            Intent read = new Intent(context, com.briretor.app.fullpagePortugal.class);
                                            read.putExtra("judul", mangaTitle);
                                            read.putExtra("judulHidden", mangaTitle);
                                            read.putExtra("idChapter", chapters.get(position).getChapterId());
                                            read.putExtra("chapterHidden", chapters.get(position).getChapterHidden());
                                            read.putExtra("mangaHidden", chapters.get(position).getMangaHidden());
                                            read.putExtra("total_chapter", totalChapters);
                                            startActivity(read);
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
                                    Intent read = new Intent(context, com.briretor.app.fullpagePortugal.class);
                                    read.putExtra("judul", mangaTitle);
                                    read.putExtra("judulHidden", mangaTitle);
                                    read.putExtra("idChapter", chapters.get(position).getChapterId());
                                    read.putExtra("chapterHidden", chapters.get(position).getChapterHidden());
                                    read.putExtra("mangaHidden", chapters.get(position).getMangaHidden());
                                    read.putExtra("total_chapter", totalChapters);
                                    startActivity(read);
                                    dialog.dismiss();
                                }
                            }
                        });

                        tengah.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Uri.encode percent-encodes the subject, so spaces and the '#'
                                // inside chapterHidden stay part of the query parameter instead of
                                // starting a URI fragment.
                                String uriText =
                                        "mailto:" + "reports@mail.example" +
                                                "?subject=" + Uri.encode("PS: " + mangaTitle + " - " + chapters.get(position).getChapterHidden());
                                Intent intent = new Intent(Intent.ACTION_SENDTO);
                                intent.setData(Uri.parse(uriText));
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(getActivity(), "Anda harus tehubung dengan GMAIL", Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                        // set dialog title
                        title.setText("#"+out);
                    } else {
                        String[] val = chapters.get(position).getChapterHidden().split("#");
                        String out = val[0].trim();

                        // inflate and prepare our dialog, with null as parent view
                        dialogView = LayoutInflater.from(ChapterListFragment6.this.context).inflate(R.layout.select_chapter, null, false);

                        TextView title = (TextView) dialogView.findViewById(R.id.judul_chapter);
                        RelativeLayout atas = (RelativeLayout) dialogView.findViewById(R.id.atas);
                        RelativeLayout tengah = (RelativeLayout) dialogView.findViewById(R.id.tengah);

                        atas.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The row turns black the moment the button is tapped, before any
                                // branch below writes the read record.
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
                                            // The read record is written before the reader starts,
                                            // so isChapterRead already sees it when this list
                                            // resumes. It keeps the chapter's ino and
                                            // totalChapters, whatever filter is active.
                                            insertNovelRecord(mangaTitle, chapters.get(position).getMangaHidden(), chapters.get(position).getChapterHidden(), chapters.get(position).getChapterId(), totalChapters);
                                            Intent read = new Intent(context, com.briretor.app.fullpagePortugal.class);
                                            read.putExtra("judul", mangaTitle);
                                            read.putExtra("judulHidden", mangaTitle);
                                            read.putExtra("idChapter", chapters.get(position).getChapterId());
                                            read.putExtra("chapterHidden", chapters.get(position).getChapterHidden());
                                            read.putExtra("mangaHidden", chapters.get(position).getMangaHidden());
                                            read.putExtra("total_chapter", totalChapters);
                                            startActivity(read);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            // An ad error still records the chapter as read before
                                            // the reader opens, just as a dismissal does.
                                            insertNovelRecord(mangaTitle, chapters.get(position).getMangaHidden(), chapters.get(position).getChapterHidden(), chapters.get(position).getChapterId(), totalChapters);
                                            Intent read = new Intent(context, com.briretor.app.fullpagePortugal.class);
                                            read.putExtra("judul", mangaTitle);
                                            read.putExtra("judulHidden", mangaTitle);
                                            read.putExtra("idChapter", chapters.get(position).getChapterId());
                                            read.putExtra("chapterHidden", chapters.get(position).getChapterHidden());
                                            read.putExtra("mangaHidden", chapters.get(position).getMangaHidden());
                                            read.putExtra("total_chapter", totalChapters);
                                            startActivity(read);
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
                                    // With no ad loaded, the record is written and the reader
                                    // opened at once.
                                    insertNovelRecord(mangaTitle, chapters.get(position).getMangaHidden(), chapters.get(position).getChapterHidden(), chapters.get(position).getChapterId(), totalChapters);
                                    Intent read = new Intent(context, com.briretor.app.fullpagePortugal.class);
                                    read.putExtra("judul", mangaTitle);
                                    read.putExtra("judulHidden", mangaTitle);
                                    read.putExtra("idChapter", chapters.get(position).getChapterId());
                                    read.putExtra("chapterHidden", chapters.get(position).getChapterHidden());
                                    read.putExtra("mangaHidden", chapters.get(position).getMangaHidden());
                                    read.putExtra("total_chapter", totalChapters);
                                    startActivity(read);
                                    dialog.dismiss();
                                }
                            }
                        });

                        tengah.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String uriText =
                                        "mailto:" + "reports@mail.example" +
                                                "?subject=" + Uri.encode("PS: " + mangaTitle + " - " + chapters.get(position).getChapterHidden());
                                Intent intent = new Intent(Intent.ACTION_SENDTO);
                                intent.setData(Uri.parse(uriText));
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(getActivity(), "Anda harus tehubung dengan GMAIL", Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                        // set dialog title
                        title.setText("#"+out);
                        // create our builder for our dialog
                        new AlertDialog.Builder(ChapterListFragment6.this.context);
                        // Unlike the read branch, the builder is created here after the content
                        // view is prepared; both branches assign dialogBuilder before the shared
                        // code below uses it.
                        dialogBuilder = new AlertDialog.Builder(ChapterListFragment6.this.context);

                    }

                    // we can work with our builder to prepare and build our dialog here.
                    dialogBuilder.setView(dialogView);

                    // Cancelable, so back or an outside tap closes the dialog without opening
                    // anything; the created dialog goes into the field so the handlers above can
                    // dismiss it.
                    dialogBuilder.setCancelable(true);
                    // finally here, create our dialog and show it
                    dialog = dialogBuilder.create();
                    dialog.show();
                }
            });
            return rowView;
        }
    }

    /**
     * Appends one read record to userNoveldaPortugal: the title in both ijudul and imanga, the
     * chapterHidden string in ichapter, the manga key in ikeya, jino in ino, page 1, and the
     * current local time in the "yyyy-MM-dd HH:mm:ss" pattern that parseTime reads. No existing
     * row is checked first, so two calls for one chapter insert two rows, and isChapterRead needs
     * just one. The database is opened and closed on each call.
     */
    public void insertNovelRecord(String title, String hidden, String ichapter, int jino, int total_chapter) {
        novelDb = novelDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        String current_time = dateFormat.format(cal.getTime());

        values.put("ijudul", title);
        values.put("imanga", title);
        values.put("ichapter", ichapter);
        values.put("iwaktu", current_time);
        values.put("ikeya", hidden);
        values.put("ipage", 1);
        values.put("ino", jino);
        values.put("itotalchapter", total_chapter);

        novelDb.insert("userNoveldaPortugal", null, values);
        novelDb.close();
    }

    /**
     * Walks the network interfaces and returns true as soon as the name in iface contains "tun",
     * "ppp" or "pptp", as "tun0" or "ppp0" do. iface changes only for interfaces that are up but
     * is tested on every pass, so a down interface repeats the test on the last name seen up. A
     * SocketException while listing is printed and the result is false.
     */
    public boolean isVpnActive() {  //untuk deteksi VPN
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
     * A chapter counts as read when at least one row matches both its chapterHidden in ichapter
     * and the manga key in ikeya, by exact comparison. Each call opens and closes the database,
     * and getView calls it once per bound row. On SQLException it shows a toast and reports the
     * chapter as unread.
     */
    public boolean isChapterRead(String hidden, String chapterHidden) {
        novelDb = novelDbHelper.getWritableDatabase();
        boolean isRead = false;
        try {
            Cursor res = novelDb.rawQuery("SELECT * FROM userNoveldaPortugal WHERE ichapter=? and ikeya=?",
                    new String[]{String.valueOf(chapterHidden), String.valueOf(hidden)});
            if (res.moveToFirst()) {
                isRead = true;
            }
            res.close();
            novelDb.close();
        } catch (SQLException e) {
            Toast.makeText(getContext(), "SQL ERROR", Toast.LENGTH_LONG).show();
        }
        return isRead;
    }

    /**
     * Reads every userChapterPortugal row for the manga, ordered by id; orderAscDesc is
     * concatenated into the SQL, and the shown callers pass only "ASC" or "DESC". totalChapters
     * takes the row count even when it is zero, but with no rows the list, the adapter and
     * hasChapters keep their earlier values. Items are numbered from 1 in query order, so under
     * DESC the highest id gets number 1.
     */
    private void loadChapters(String hiddenKomik, String orderAscDesc) {
        chapterDb = chapterDbHelper.getWritableDatabase();
        Cursor res = chapterDb.rawQuery("SELECT * FROM userChapterPortugal where ihiddenkomik=? order by id " + orderAscDesc,
                new String[]{String.valueOf(hiddenKomik)});
        int x = res.getCount();
        String y2 = Integer.toString(x);
        totalChapters = x;
        if (res.getCount() != 0) {
            chapters = new ArrayList<ChapterItem>();
            if (res.moveToFirst()) {
                int i = 1;
                int jino;
                String ihiddenchapter, ihiddenkomik, iwaktu;
                do {
                    jino = res.getInt(res.getColumnIndex("ino"));
                    ihiddenchapter = res.getString(res.getColumnIndex("ihiddenchapter"));
                    ihiddenkomik = res.getString(res.getColumnIndex("ihiddenkomik"));
                    iwaktu = res.getString(res.getColumnIndex("iwaktu"));

                    chapters.add(new ChapterItem(i++, jino, ihiddenchapter, ihiddenkomik, iwaktu));
                } while (res.moveToNext());

            }
            // showChapters installs a new adapter built from the full list, so a re-sort also
            // drops any search filter in effect.
            showChapters(chapters);
            hasChapters = true;
        }
        res.close();
        chapterDb.close();
    }

    /**
     * Removes every stored igambar path for the manga from the image loader's disk and memory
     * caches, deletes those image rows, then deletes all read records whose ikeya is the manga
     * key. The cache keys come from the image rows, so they are read before the delete. SQL errors
     * in either delete are ignored, so the later steps still run.
     */
    private void deleteManga(String hiddenKomik) {
        imageDb = imageDbHelper.getWritableDatabase();
        Cursor res = imageDb.rawQuery("SELECT * FROM userImageMangaPortugal where ihiddenkomik=?",
                new String[]{String.valueOf(hiddenKomik)});
        if (res.getCount() != 0) {
            if (res.moveToFirst()) {
                String pathImage;
                do {
                    pathImage = res.getString(res.getColumnIndex("igambar"));
                    com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(pathImage, ImageLoader.getInstance().getDiskCache());
                    com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(pathImage, ImageLoader.getInstance().getMemoryCache());
                } while (res.moveToNext());
            }
            String delImage = "DELETE FROM userImageMangaPortugal WHERE ihiddenkomik=?";
            try {
                imageDb.execSQL(delImage, new Object[]{String.valueOf(hiddenKomik)});
            } catch (SQLException localSQLException) {
            }
        }
        res.close();
        imageDb.close();
        // Read records are deleted even when the manga had no image rows, because this part sits
        // outside the count check.
        novelDb = novelDbHelper.getWritableDatabase();
        String delNovel = "DELETE FROM userNoveldaPortugal WHERE ikeya=?";
        try {
            novelDb.execSQL(delNovel, new Object[]{String.valueOf(hiddenKomik)});
        } catch (SQLException localSQLException) {
        }
        novelDb.close();

        // After the deletes, the detail screen is started again for the same manga with the same
        // two extras, and the hosting activity is finished.
        Intent a = new Intent(getActivity(), MainFragmentDetailPortugal.class);
        a.putExtra("mangaHidden", mangaHidden);
        a.putExtra("mangaJudul", mangaTitle);
        startActivity(a);
        getActivity().finish();
        Toast.makeText(getActivity(), "Delete Success", Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the info_list_chapter layout in a dialog that back and outside taps cannot dismiss.
     * Only its button closes it, and that button stores "awal_list" = "Si" in the "getmaids"
     * preferences with a synchronous commit, which keeps onResume from showing the dialog again.
     */
    private void showFirstRunDialog() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.info_list_chapter, null, false);
        ImageView imagea = (ImageView) dialogView.findViewById(R.id.imga);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        builder.setCancelable(false)
                .setNegativeButton("Ok, entendido",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SharedPreferences prefs = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("awal_list", "Si");
                                editor.commit();
                                dialog.cancel();
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /*
     * Called when the fragment is first attached to its context.
     * onCreate(Bundle) will be called after this.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The arguments are read before initViews because loadChapters queries by mangaHidden, which
     * stays null without arguments. When a VPN is detected, only a toast is shown: no chapters
     * load, the adapter stays null and hasChapters stays false, so search is not wired.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView;
        rootView = inflater.inflate(R.layout.layout_chapter_list, container, false);

        if (getArguments() != null) {
            mangaHidden = getArguments().getString("mangaHidden");
            mangaTitle = getArguments().getString("mangaJudul");
        }

        if (isVpnActive()) {
            Toast.makeText(getActivity(), "please disable your VPN", Toast.LENGTH_SHORT).show();
        } else {
            initViews(rootView);
        }
        return rootView;
    }


    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" text that insertNovelRecord writes, in the default time
     * zone; any failure, including null input, is printed and returns 0.
     */
    public long parseTime(String inputDate) {
        long milliseconds = 0;
        try {
            SimpleDateFormat simpleDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date mDate = simpleDF.parse(inputDate);
            milliseconds = mDate.getTime(); // time in milliseconds
        } catch (Exception e) {
            e.printStackTrace();
        }
        return milliseconds;
    }

    /**
     * A 0 from parseTime becomes the epoch, which PrettyTime renders as a moment long before now.
     */
    public String formatChapterTime(String inputDate) {
        long ms = parseTime(inputDate);
        return prettyTime.format(new Date(ms));
    }

    /**
     * context is taken from getActivity here, so it is set before onCreateView and the dialog code
     * use it. The two preference flags default to true when nothing has been stored.
     * setHasOptionsMenu(true) is what lets onCreateOptionsMenu and onOptionsItemSelected be
     * called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        mainDbHelper = new ChapterPortugalDbHelper(context);
        imageDbHelper = new ImageMangaPortugalDbHelper(context);
        novelDbHelper = new NovelDbHelperPortugal(context);
        chapterDbHelper = new ChapterPortugalDbHelper(context);
        historyDbHelper = new ChapterPortugalDbHelper(getActivity());
        readDbHelper = new ImageMangaPortugalDbHelper(context);
        prefs = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        admobBanned = prefs.getBoolean("admob_banned", true);
        interDetailAds = prefs.getBoolean("inter_detail", true);
        setHasOptionsMenu(true);
    }

    /**
     * Releases any interstitial still held; after a dismissed ad the field is already null and
     * nothing is done.
     */
    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Runs each time the fragment comes back, for example from the reader. Refreshing the adapter
     * makes getView query read state again, so chapters opened meanwhile turn black, and a new
     * interstitial replaces any previous one and starts loading so it can be ready by the next
     * tap.
     */
    @Override
    public void onResume() {
        super.onResume();

        updateTitle(mangaTitle);

        SharedPreferences prefs = getActivity().getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        awalListFlag = prefs.getString("awal_list", null);
        // awal_list stays null only until the first-run dialog's button has been pressed.
        if (awalListFlag == null) {
            showFirstRunDialog();
        }

        // The null check covers the VPN path and a manga with no rows, where showChapters never
        // ran.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // The old instance is destroyed before the new one is assigned, so only the newest ad can
        // be shown.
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
    }


    /**
     * Null until showChapters runs; onResume checks it before use, and the search listener exists
     * only once chapters have loaded.
     */
    private ChapterAdapter adapter;
    /**
     * The list the adapter shows and filters in place; every showChapters call replaces it.
     */
    private ArrayList<ChapterItem> filteredChapters;

    private void updateTitle(String title) {
        String ket = "English - Chapter " + title;
    }

    /**
     * The search box is connected only when hasChapters is already true as the menu is built.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_chapter_search_baru, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        if (hasChapters) {
            if (searchMenuItem != null) {
                searchView = (SearchView) searchMenuItem.getActionView();
            }
            if (searchView != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
                queryListener = new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Text changes filter only when the box is empty, which restores the full
                        // list after clearing; typed text filters when it is submitted.
                        if (searchView.getQuery().length() == 0) {
                            adapter.filterChapters(newText);
                        }
                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        adapter.filterChapters(query);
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
        // Handle item selection
        String o;
        switch (item.getItemId()) {
            case R.id.action_asc:
                // sortClicks is incremented before the parity test: the first tap gives 1, which
                // is odd, so DESC with the descending icon; the second gives 2, so ASC. Since
                // initViews loaded ASC, the first tap reverses the order.
                if (++sortClicks % 2 == 0) {
                    item.setIcon(R.drawable.ascending);
                    o = "ASC";
                } else {
                    item.setIcon(R.drawable.descending);
                    o = "DESC";
                }
                loadChapters(mangaHidden, o);
                return false;
            case R.id.action_search:
                return false;
            case R.id.action_remove:
                // Asks for confirmation in a non-cancelable dialog; only "Si" calls deleteManga
                // for the current manga.
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.MyDialogStylePilihChapter);
                dialog.setMessage("\u00bfEliminar la base de datos, el cach\u00e9 y la lectura reciente?")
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
                AlertDialog alert = dialog.create();
                alert.show();
                return false;
            default:
                // Any other item re-attaches the stored query listener before falling through to
                // the default handling.
                if (searchView != null) searchView.setOnQueryTextListener(queryListener);
        }
        // Reached only by the default case, because every handled item returns false above.
        return super.onOptionsItemSelected(item);
    }
}
