/*
 * Browses a web page in a WebView and, when navigation reaches a video link, swaps the page for a
 * panel offering to stream or download it. onCreate configures the WebView, routes popup windows
 * back into the main WebView, and loads the "url" extra. RomiClient checks each page start and
 * finish; for a link ending in ".mp4", or one whose part before "download_start" ends in "page=",
 * it hides the WebView, shows the selamat panel, and stores the link in eo and a name built from
 * the page title in s1. stream and unduh then read eo and s1. mProgressDialog is shared by all
 * callbacks and replaced on each ordinary page start.
 */
package com.rr.dbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

@SuppressLint("NewApi")
public class AltActivity extends Activity {
    WebView webView;
    ProgressDialog mProgressDialog;
    /**
     * Holds the download name built from the page title; unduh uses it as both the title and the
     * file name.
     */
    EditText s1;
    /**
     * Holds the last detected video link, which stream and unduh read.
     */
    TextView eo;
    RelativeLayout selamat;
    AdView mAdView;
    AdView mAdView2;
    AdView adView;
    AdView adView3;


    private InterstitialAd interstitial;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web2);
        webView = findViewById(R.id.webView);
        s1 = findViewById(R.id.s1);
        eo = findViewById(R.id.eo);
        mAdView = findViewById(R.id.adView);
        mAdView2 = findViewById(R.id.adViewww);
        adView = findViewById(R.id.adView2);
        adView3 = findViewById(R.id.adView3);
        mProgressDialog = new ProgressDialog(AltActivity.this);
        webView.getSettings().setJavaScriptEnabled(false);

        // Multiple-window support is what makes the WebView call onCreateWindow below for pages
        // that open new windows.
        webView.getSettings().setSupportMultipleWindows(true);

        webView.setWebViewClient(new RomiClient());
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
               WebView newWebView = new WebView(AltActivity.this);
               view.addView(newWebView);
               WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
               transport.setWebView(newWebView);
               resultMsg.sendToTarget();

                newWebView.setWebViewClient(new WebViewClient() {
                   public boolean shouldOverrideUrlLoading(WebView view, String url) {
                       webView.loadUrl(url);
                       return true;
                    }
                });
                return true;
            }
        });
        // The start page comes only from the "url" extra.
        String webURL = getIntent().getStringExtra("url");
        webView.loadUrl(webURL);
        selamat=findViewById(R.id.selamat);

        AdRequest adRequest3 = new AdRequest.Builder().build();
        adView3.loadAd(adRequest3);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        AdRequest adRequestww = new AdRequest.Builder().build();
        mAdView2.loadAd(adRequestww);
    }
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * The WebView is destroyed after super.onDestroy. A new interstitial is then requested and
     * shown from its load callback, and the adView banner loads the same request.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
        interstitial = new InterstitialAd(AltActivity.this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest2 = new AdRequest.Builder().build();
        adView.loadAd(adRequest2);
        interstitial.loadAd(adRequest2);
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
    }


    private class RomiClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                webView.setVisibility(View.VISIBLE);
                mAdView.setVisibility(View.VISIBLE);
                selamat.setVisibility(View.GONE);
            // urlParts[0] is the text before the first "download_start", or the whole URL if it
            // has none: "x?page=download_start1" gives "x?page=", which ends in "page=" and
            // selects the second branch.
            String urlParts[] = url.split("download_start");
                // Both detection branches have the same effect and differ only in whether eo or s1
                // is set first.
                if(url.endsWith(".mp4")){
                    webView.setVisibility(View.GONE);
                    mAdView.setVisibility(View.GONE);
                    selamat.setVisibility(View.VISIBLE);
                    // mProgressDialog is made in onCreate, so there is one even before any page.
                    mProgressDialog.dismiss();
                    // Turns the page title into a file name. "My-Show-5 - chia-anime.tv" loses
                    // its spaces, giving "My-Show-5-chia-anime.tv". The suffix then becomes
                    // " (RR)" and hyphens become spaces: "My Show 5 (RR)".
                    s1.setText((webView.getTitle() == null ? "" : webView.getTitle()).replace(" ","").replace("-chia-anime.com"," (RR)").replace("-chia-anime.tv"," (RR)").replace("-"," "));
                    eo.setText(url);
                }else if(urlParts[0].endsWith("page=")){
                    webView.setVisibility(View.GONE);
                    mAdView.setVisibility(View.GONE);
                    selamat.setVisibility(View.VISIBLE);
                    mProgressDialog.dismiss();
                    eo.setText(url);
                    s1.setText((webView.getTitle() == null ? "" : webView.getTitle()).replace(" ","").replace("-chia-anime.com"," (RR)").replace("-chia-anime.tv"," (RR)").replace("-"," "));
                }else{
               // Each ordinary page start dismisses the previous dialog (a redirect starts pages
               // before one finishes) and makes a new one.
               mProgressDialog.dismiss();
               // Each ordinary page gets a fresh dialog, and onPageFinished closes whichever
               // dialog is current.
               mProgressDialog = new ProgressDialog(AltActivity.this);
                mProgressDialog.setMessage("Loading...");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.show();
                }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads in this same WebView; returning true keeps the system from opening
            // another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Repeats the checks from onPageStarted so that s1 is rewritten from the title as it
            // stands once the page has finished.
            super.onPageFinished(view, url);
            mProgressDialog.dismiss();
            String urlParts[] = url.split("download_start");
            if(url.endsWith(".mp4")){
                webView.setVisibility(View.GONE);
                mAdView.setVisibility(View.GONE);
                selamat.setVisibility(View.VISIBLE);
                mProgressDialog.dismiss();
                s1.setText((webView.getTitle() == null ? "" : webView.getTitle()).replace(" ","").replace("-chia-anime.com"," (RR)").replace("-chia-anime.tv"," (RR)").replace("-"," "));
                eo.setText(url);
            }else if(urlParts[0].endsWith("page=")){
                webView.setVisibility(View.GONE);
                mAdView.setVisibility(View.GONE);
                selamat.setVisibility(View.VISIBLE);
                mProgressDialog.dismiss();
                eo.setText(url);
                s1.setText((webView.getTitle() == null ? "" : webView.getTitle()).replace(" ","").replace("-chia-anime.com"," (RR)").replace("-chia-anime.tv"," (RR)").replace("-"," "));
            }else{
                // Closes the dialog shown when this ordinary page started.
                mProgressDialog.dismiss();
            }
        }
    }





    /**
     * Requests a new interstitial, then passes whatever eo holds, unchecked, to VideoActivity
     * under "url".
     */
    public void stream(View v) {
        interstitial = new InterstitialAd(AltActivity.this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest2 = new AdRequest.Builder().build();
        adView.loadAd(adRequest2);
        interstitial.loadAd(adRequest2);
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
        Intent myIntent = new Intent(AltActivity.this, VideoActivity.class);
        myIntent.putExtra("url", eo.getText().toString());
        startActivity(myIntent);
    }

    /**
     * Brings the browser back into view, then enqueues a download of eo's link into RR/File in
     * public external storage. The file is named by s1, for example "My Show 5 (RR)".
     */
    public void unduh(View v) {
        interstitial = new InterstitialAd(AltActivity.this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest2 = new AdRequest.Builder().build();
        adView.loadAd(adRequest2);
        interstitial.loadAd(adRequest2);
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
        webView.setVisibility(View.VISIBLE);
        mAdView.setVisibility(View.VISIBLE);
        selamat.setVisibility(View.GONE);
        String url = eo.getText().toString();
        String judul = s1.getText().toString();
        Request request = new Request(Uri.parse(url));
        request.setDescription("Download will be start.");
        request.setTitle(s1.getText().toString());
        // Media scanning and the completion notification are set only when the link starts with
        // "http"; the title, destination and enqueue apply either way.
        if(url.startsWith("http")) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        request.setDestinationInExternalPublicDir("/RR/File", judul);
        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        manager.enqueue(request);
        Toast.makeText(getBaseContext(), "Downloading.", Toast.LENGTH_LONG).show();
    }

    /**
     * Opens DownloadActivity; nothing is passed with the intent.
     */
    public void dln(View v){
        Intent myIntent = new Intent(AltActivity.this, DownloadActivity.class);
        startActivity(myIntent);
    }

}
