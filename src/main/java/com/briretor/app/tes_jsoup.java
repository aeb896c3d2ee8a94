/*
 * Test screen that, on a button press, downloads one fixed chapter page over HTTPS in an AsyncTask
 * and parses it with Jsoup. It then shows the src attributes of the page's img tags in a TextView.
 * doInBackground calls runFetch, which clears imageUrls and calls fetchImageUrls; that method
 * fills imageUrls or posts an error text to the UI thread. onPostExecute then dismisses the
 * progress dialog opened in onPreExecute and shows imageUrls when it is set.
 */
package com.briretor.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import org.jsoup.Jsoup;

public class tes_jsoup extends Activity {

    /**
     * These static lists are shared by every instance of this activity and outlive it. onCreate
     * clears titles, links and images, but not extras.
     */
    static ArrayList<String> titles = new ArrayList<String>();
    static ArrayList<String> links = new ArrayList<String>();
    static ArrayList<String> images = new ArrayList<String>();
    static ArrayList<String> extras = new ArrayList<String>();
    RequestQueue requestQueue;
    ProgressDialog progressDialog;
    TextView resultText;
    Button searchButton;
    /**
     * imageUrls is written on the background thread and read in onPostExecute on the main thread;
     * AsyncTask orders those two steps.
     */
    String imageUrls, pageUrl = "";
    final Context context = this;
    org.jsoup.nodes.Document document = null;
    Context appContext = this;
    ArrayList<String> pageTitles = new ArrayList<String>(), pageLinks = new ArrayList<String>(),
            pageImages = new ArrayList<String>();

    String defaultUrl = "https://w11.mangafreak.net/Manga/Plunderer";
    String userAgent = "Mozilla/5.0 (Linux; Android 6.0.1; SM-G920V Build/MMB29K) " +
            "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/52.0.2743.98 Mobile Safari/537.36";

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tes_jsoup);
        requestQueue = Volley.newRequestQueue(context);

        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());

        //get current date time with Date()
        Date date = Calendar.getInstance().getTime();

        String timeStamp3 = new SimpleDateFormat("yyyy-mm-dd hh:mm:ss").format(date);

        resultText = (TextView) findViewById(R.id.textView);
        searchButton = (Button) findViewById(R.id.cari);
        links.clear();
        titles.clear();
        images.clear();

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Execute background AsyncTask to fetch images from url
                String post1 = "https://manganelo.com/chapter/hq923675/chapter_5";
                // Each press starts a new task and opens a new progress dialog.
                new FetchImagesTask().execute(new String[]{post1});
            }
        });
    }

    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private final class FetchImagesTask extends AsyncTask {

        private void fetchImageUrls(String imageUrl) {
            HttpsURLConnection urlConnection2 = null;
            URL url2;
            try {
                url2 = new URL(imageUrl);
                // The cast requires an https address. getResponseCode performs the connection, and
                // a network failure there lands in the IOException handler.
                urlConnection2 = (HttpsURLConnection) url2.openConnection();

                if (urlConnection2.getResponseCode() == HttpsURLConnection.HTTP_OK) {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection2.getInputStream()));
                    String line;
                    StringBuffer response = new StringBuffer();
                    // readLine drops line breaks, so the lines are joined directly; for example, a
                    // page with lines "ab" and "cd" is read as "abcd".
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();

                    // get the page source as a string.
                    String imgUrlJsonStr = response.toString();

                    org.jsoup.nodes.Document pageDocument = Jsoup.parse(imgUrlJsonStr);
                    org.jsoup.select.Elements imgElements = pageDocument.select("img");

                    StringBuffer urlList = new StringBuffer();
                    int i = 1;
                    for (org.jsoup.nodes.Element one : imgElements) {
                        String index = String.valueOf(i);

                        String imgUrl = one.attr("src");
                        // Sources are appended with no separator, so a page with images a.jpg and
                        // b.jpg yields a.jpgb.jpg. An img without src adds an empty string.
                        urlList.append(imgUrl);
                        i++;
                    }
                    imageUrls = urlList.toString();
                } else {

                    // fetchImageUrls runs on the task's background thread, so the view and toast
                    // updates are posted with runOnUiThread. imageUrls stays null here, so
                    // onFetchComplete keeps this error text.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resultText.setText("EROR KONEKASI");
                            Toast.makeText(getApplicationContext(), "Network Not Available, Please Check your connection!",
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }

            } catch (IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultText.setText("EROR");
                    }
                });
            }
        }

        protected String runFetch(String... param) {
            // The reset means a failed fetch leaves null, so the previous result is not shown
            // again.
            imageUrls = null;
            fetchImageUrls(param[0]);
            return "Executed";
        }

        protected void onFetchComplete(String result) {
            // The dialog created in onPreExecute is closed whether or not the fetch succeeded.
            progressDialog.dismiss();
            if (imageUrls != null) {
                resultText.setText(imageUrls);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The raw AsyncTask passes the execute arguments as Object[]; this cast needs them to
            // be a String[], as onCreate supplies.
            return runFetch((String[]) objects);
        }

        protected void reportProgress(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(tes_jsoup.this);
            progressDialog.setTitle("Fetching datas...");
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage("Apabila menunggu terlalu lama, tekan layar" +
                    "untuk membatalkan!");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Object result) {
            onFetchComplete((String)result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            reportProgress((Void[]) values);
        }
    }

}
