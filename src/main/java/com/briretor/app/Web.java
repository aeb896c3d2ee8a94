/*
 * Shows one chapter as an HTML page built in the app rather than fetched. onCreate joins a styled
 * head, a body of page images and a closing part, and loads the result with chapterUrl as base so
 * relative paths resolve against it. The back key first steps back through the WebView's history.
 * Only when none is left does onBackPressed ask before finishing. ChapterWebClient hides the
 * progress bar when a page finishes and keeps followed links inside the same WebView.
 */
package com.briretor.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class Web extends Activity {
    /**
     * ChapterWebClient hides this when a page finishes, and nothing in this class shows it again.
     */
    ProgressBar progressBar;
    private WebView webView;
	
   /**
    * Used both as the base URL for relative paths in the built page and as the history URL that
    * loadDataWithBaseURL records for it.
    */
   String chapterUrl = "https://manganelo.com/chapter/wp920460/chapter_46";
   @Override
       public void onBackPressed() {
	// Asks before leaving. Ya finishes the activity and Tidak only closes the dialog.
	// setCancelable(false) means a tap outside or another back press cannot dismiss it.
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle("Keluar");
	builder.setMessage("Apakah Anda ingin keluar?")
		.setCancelable(false)
		.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		})
		.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
	AlertDialog alert = builder.create();
	alert.show();
   }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_main_webview);				
	webView = (WebView) findViewById(R.id.activity_main_webview);
	progressBar = (ProgressBar) findViewById(R.id.progressBar1);
	// JavaScript is enabled for everything this WebView shows, including the iframes in the built
	// page and any page reached through a link.
	webView.getSettings().setJavaScriptEnabled(true);
	// The viewport meta sizes the page to the device width. max-width 100% with auto height
	// shrinks wider images to the screen while keeping their aspect ratio, and images without src
	// are hidden. The center element opened here is closed in endhtml.
	String html = "<html><head><meta  charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style>img{max-width: 100%; width:auto; height: auto;}a,img " +
		"{display: block;}img {border: 0;}img:not([src]) {visibility: hidden;}@-moz-document"+
		" url-prefix() {img:-moz-loading {visibility: hidden;}</style></head><body><center>";
		
	// Holds one img per page in reading order, with two iframes placed between pages 5 and 6. Two
	// 300px iframes plus the 20px left margin make exactly the 620px max-width of their wrapper.
	// Their relative paths resolve against chapterUrl.
	String isi = "<div class=\"container-chapter-reader\">\n" +
		"<img src=\"https://bu.mkklcdnbuv1.com/mangakakalot/d1/daughters_friend/vol5_chapter_46_summons/1.jpg\" alt=\"Daughter's Friend Vol.5 Chapter 46: Summons page 1 - MangaNelo.com\" title=\"Daughter's Friend Vol.5 Chapter 46: Summons page 1 - MangaNelo.com\" /><img src=\"https://bu.mkklcdnbuv1.com/mangakakalot/d1/daughters_friend/vol5_chapter_46_summons/2.jpg\" alt=\"Daughter's Friend Vol.5 Chapter 46: Summons page 2 - MangaNelo.com\" title=\"Daughter's Friend Vol.5 Chapter 46: Summons page 2 - MangaNelo.com\" /><img src=\"https://bu.mkklcdnbuv1.com/mangakakalot/d1/daughters_friend/vol5_chapter_46_summons/3.jpg\" alt=\"Daughter's Friend Vol.5 Chapter 46: Summons page 3 - MangaNelo.com\" title=\"Daughter's Friend Vol.5 Chapter 46: Summons page 3 - MangaNelo.com\" /><img src=\"https://bu.mkklcdnbuv1.com/mangakakalot/d1/daughters_friend/vol5_chapter_46_summons/4.jpg\" alt=\"Daughter's Friend Vol.5 Chapter 46: Summons page 4 - MangaNelo.com\" title=\"Daughter's Friend Vol.5 Chapter 46: Summons page 4 - MangaNelo.com\" /><img src=\"https://bu.mkklcdnbuv1.com/mangakakalot/d1/daughters_friend/vol5_chapter_46_summons/5.jpg\" alt=\"Daughter's Friend Vol.5 Chapter 46: Summons page 5 - MangaNelo.com\" title=\"Daughter's Friend Vol.5 Chapter 46: Summons page 5 - MangaNelo.com\" /><div style=\"text-align: center; max-width: 620px; max-height: 250px; margin: 10px auto; overflow: hidden; display: block;\"><iframe src=\"/ads/bidgear_300x250_desktop_2.html\" scrolling=\"no\" frameborder=\"0\" style=\"width: 300px;height: 250px;float: left;\"></iframe><iframe src=\"/ads/bidgear_300x250_desktop_3.html\" scrolling=\"no\" frameborder=\"0\" style=\"width: 300px;height: 250px;float: left;margin-left: 20px;\"></iframe></div><img src=\"https://bu.mkklcdnbuv1.com/mangakakalot/d1/daughters_friend/vol5_chapter_46_summons/6.jpg\" alt=\"Daughter's Friend Vol.5 Chapter 46: Summons page 6 - MangaNelo.com\" title=\"Daughter's Friend Vol.5 Chapter 46: Summons page 6 - MangaNelo.com\" /><img src=\"https://bu.mkklcdnbuv1.com/mangakakalot/d1/daughters_friend/vol5_chapter_46_summons/7.jpg\" alt=\"Daughter's Friend Vol.5 Chapter 46: Summons page 7 - MangaNelo.com\" title=\"Daughter's Friend Vol.5 Chapter 46: Summons page 7 - MangaNelo.com\" /><img src=\"https://bu.mkklcdnbuv1.com/mangakakalot/d1/daughters_friend/vol5_chapter_46_summons/8.jpg\" alt=\"Daughter's Friend Vol.5 Chapter 46: Summons page 8 - MangaNelo.com\" title=\"Daughter's Friend Vol.5 Chapter 46: Summons page 8 - MangaNelo.com\" /><img src=\"https://bu.mkklcdnbuv1.com/mangakakalot/d1/daughters_friend/vol5_chapter_46_summons/9.jpg\" alt=\"Daughter's Friend Vol.5 Chapter 46: Summons page 9 - MangaNelo.com\" title=\"Daughter's Friend Vol.5 Chapter 46: Summons page 9 - MangaNelo.com\" /><img src=\"https://bu.mkklcdnbuv1.com/mangakakalot/d1/daughters_friend/vol5_chapter_46_summons/10.jpg\" alt=\"Daughter's Friend Vol.5 Chapter 46: Summons page 10 - MangaNelo.com\" title=\"Daughter's Friend Vol.5 Chapter 46: Summons page 10 - MangaNelo.com\" /><img src=\"https://bu.mkklcdnbuv1.com/mangakakalot/d1/daughters_friend/vol5_chapter_46_summons/11.jpg\" alt=\"Daughter's Friend Vol.5 Chapter 46: Summons page 11 - MangaNelo.com\" title=\"Daughter's Friend Vol.5 Chapter 46: Summons page 11 - MangaNelo.com\" /><img src=\"https://bu.mkklcdnbuv1.com/mangakakalot/d1/daughters_friend/vol5_chapter_46_summons/12.jpg\" alt=\"Daughter's Friend Vol.5 Chapter 46: Summons page 12 - MangaNelo.com\" title=\"Daughter's Friend Vol.5 Chapter 46: Summons page 12 - MangaNelo.com\" /><img src=\"https://bu.mkklcdnbuv1.com/mangakakalot/d1/daughters_friend/vol5_chapter_46_summons/13.jpg\" alt=\"Daughter's Friend Vol.5 Chapter 46: Summons page 13 - MangaNelo.com\" title=\"Daughter's Friend Vol.5 Chapter 46: Summons page 13 - MangaNelo.com\" /><img src=\"https://bu.mkklcdnbuv1.com/mangakakalot/d1/daughters_friend/vol5_chapter_46_summons/14.jpg\" alt=\"Daughter's Friend Vol.5 Chapter 46: Summons page 14 - MangaNelo.com\" title=\"Daughter's Friend Vol.5 Chapter 46: Summons page 14 - MangaNelo.com\" /><img src=\"https://bu.mkklcdnbuv1.com/mangakakalot/d1/daughters_friend/vol5_chapter_46_summons/15.jpg\" alt=\"Daughter's Friend Vol.5 Chapter 46: Summons page 15 - MangaNelo.com\" title=\"Daughter's Friend Vol.5 Chapter 46: Summons page 15 - MangaNelo.com\" /><img src=\"https://bu.mkklcdnbuv1.com/mangakakalot/d1/daughters_friend/vol5_chapter_46_summons/16.jpg\" alt=\"Daughter's Friend Vol.5 Chapter 46: Summons page 16 - MangaNelo.com\" title=\"Daughter's Friend Vol.5 Chapter 46: Summons page 16 - MangaNelo.com\" /><img src=\"https://bu.mkklcdnbuv1.com/mangakakalot/d1/daughters_friend/vol5_chapter_46_summons/17.jpg\" alt=\"Daughter's Friend Vol.5 Chapter 46: Summons page 17 - MangaNelo.com\" title=\"Daughter's Friend Vol.5 Chapter 46: Summons page 17 - MangaNelo.com\" /><img src=\"https://bu.mkklcdnbuv1.com/mangakakalot/d1/daughters_friend/vol5_chapter_46_summons/18.jpg\" alt=\"Daughter's Friend Vol.5 Chapter 46: Summons page 18 - MangaNelo.com\" title=\"Daughter's Friend Vol.5 Chapter 46: Summons page 18 - MangaNelo.com\" /><img src=\"https://bu.mkklcdnbuv1.com/mangakakalot/d1/daughters_friend/vol5_chapter_46_summons/19.jpg\" alt=\"Daughter's Friend Vol.5 Chapter 46: Summons page 19 - MangaNelo.com\" title=\"Daughter's Friend Vol.5 Chapter 46: Summons page 19 - MangaNelo.com\" /><img src=\"https://bu.mkklcdnbuv1.com/mangakakalot/d1/daughters_friend/vol5_chapter_46_summons/20.jpg\" alt=\"Daughter's Friend Vol.5 Chapter 46: Summons page 20 - MangaNelo.com\" title=\"Daughter's Friend Vol.5 Chapter 46: Summons page 20 - MangaNelo.com\" /><img src=\"https://bu.mkklcdnbuv1.com/mangakakalot/d1/daughters_friend/vol5_chapter_46_summons/21.jpg\" alt=\"Daughter's Friend Vol.5 Chapter 46: Summons page 21 - MangaNelo.com\" title=\"Daughter's Friend Vol.5 Chapter 46: Summons page 21 - MangaNelo.com\" /><img src=\"https://bu.mkklcdnbuv1.com/mangakakalot/d1/daughters_friend/vol5_chapter_46_summons/22.jpg\" alt=\"Daughter's Friend Vol.5 Chapter 46: Summons page 22 - MangaNelo.com\" title=\"Daughter's Friend Vol.5 Chapter 46: Summons page 22 - MangaNelo.com\" /><img src=\"https://bu.mkklcdnbuv1.com/mangakakalot/d1/daughters_friend/vol5_chapter_46_summons/23.jpg\" alt=\"Daughter's Friend Vol.5 Chapter 46: Summons page 23 - MangaNelo.com\" title=\"Daughter's Friend Vol.5 Chapter 46: Summons page 23 - MangaNelo.com\" /><img src=\"https://bu.mkklcdnbuv1.com/mangakakalot/d1/daughters_friend/vol5_chapter_46_summons/24.jpg\" alt=\"Daughter's Friend Vol.5 Chapter 46: Summons page 24 - MangaNelo.com\" title=\"Daughter's Friend Vol.5 Chapter 46: Summons page 24 - MangaNelo.com\" /><img src=\"https://bu.mkklcdnbuv1.com/mangakakalot/d1/daughters_friend/vol5_chapter_46_summons/25.jpg\" alt=\"Daughter's Friend Vol.5 Chapter 46: Summons page 25 - MangaNelo.com\" title=\"Daughter's Friend Vol.5 Chapter 46: Summons page 25 - MangaNelo.com\" /> </div>";
		
	// Closes the center and body opened in html.
	String endhtml = "</center></body></html>";	
	// Loads the three parts as one UTF-8 document. Passing a real base URL rather than null lets
	// the relative iframe paths resolve and gives the page that origin.
	webView.loadDataWithBaseURL(chapterUrl, html+isi+endhtml, "text/html",  "utf-8", chapterUrl);
	// Installs the client that hides the progress bar and keeps link navigation in this WebView.
	webView.setWebViewClient(new ChapterWebClient());
    }
	
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Consumes the back key while the WebView has history. For example, after following two links,
	// two presses step back and a third reaches onBackPressed.
	if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
	    webView.goBack();
	    return true;
	}
	// With no history left, default handling takes over, which leads to the confirmation dialog.
	return super.onKeyDown(keyCode, event);
    }

    /**
     * Being an inner class, it reaches the activity's progressBar directly.
     */
    private class ChapterWebClient extends WebViewClient {
	public void onPageFinished(WebView view, String url) {
	    super.onPageFinished(view, url);
	    // Hides the bar after any page finishes. onPageStarted does not show it again, so it stays
	    // hidden for later pages.
	    progressBar.setVisibility(View.GONE);
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    super.onPageStarted(view, url, favicon);

	}

	/**
	 * Loads each followed link in this same WebView and returns true so the link is not handed to
	 * another app such as a browser.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    view.loadUrl(url);
	    return true;
	}
    }
	
	
	
	
}
