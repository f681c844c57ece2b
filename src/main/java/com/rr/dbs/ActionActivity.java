/*
 * Takes an intent extra holding a title and a link joined by "#", and either hands the link
 * straight to an external viewer or scrapes a direct video link from the linked page in a
 * background task. onCreate splits the extra and starts LOADLINK or LOADLINK2. Each task shows a
 * progress dialog, fetches the page with Jsoup off the UI thread, and on completion writes the
 * first anchor's href into urlna and reveals the download and watch buttons. download, watch and
 * opennew all read the link back from urlna, so download and watch act only after a task has
 * stored an http link there. Interstitial ads are requested in onDestroy and opennew and shown
 * from their load callback.
 */
package com.rr.dbs;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ActionActivity extends Activity{

    /**
     * Holds the resolved video link; it is the state the loader tasks write and the download,
     * watch and opennew handlers read.
     */
    TextView urlna;
    /**
     * Holds the display file name, which download later reuses as both the notification title and
     * the saved file's name.
     */
    TextView namaanime;
    Button watch;
    Button download;
    ProgressDialog mProgressDialog;
    AdView mAdView;
    AdView IAdView;
    private InterstitialAd interstitial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.action);
        urlna = findViewById(R.id.urlna);
        namaanime = findViewById(R.id.namaanime);
        download = findViewById(R.id.download);
        watch = findViewById(R.id.watch);

        String namea[] = getIntent().getStringExtra("urlna").split("#");

        // Links with this prefix are opened in an external viewer at once and never scraped, so
        // the link and both buttons are hidden here and nothing reveals them again.
        if(namea[1].startsWith("https://vidoza")){
            Uri uri = Uri.parse(namea[1]);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            urlna.setVisibility(View.INVISIBLE);
            download.setVisibility(View.INVISIBLE);
            watch.setVisibility(View.INVISIBLE);
            // The extension follows the link's ending: with title "Episode 5", a link ending
            // "ep5.mkv" gives "Episode 5 (RR).mkv", and any other ending gives "Episode 5
            // (RR).mp4".
            if(namea[1].endsWith("mkv")){
                namaanime.setText(namea[0] + " (RR).mkv");
            }else{
                namaanime.setText(namea[0] + " (RR).mp4");
            }
        }else{
            if(namea[1].endsWith("mkv")){
                namaanime.setText(namea[0] + " (RR).mkv");
                // The loader is chosen by prefix alone, the same way in both extension branches;
                // the two tasks differ only in the CSS class string they select.
                if(namea[1].startsWith("http://topddl")){
                    new LOADLINK().execute();
                }else{
                    new LOADLINK2().execute();
                }
            }else {
                namaanime.setText(namea[0] + " (RR).mp4");
                if(namea[1].startsWith("http://topddl")){
                    new LOADLINK().execute();
                }else{
                    new LOADLINK2().execute();
                }
            }
        }
        // execute returns at once, so the banner request below is not held up by the page fetch
        // running in the background.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // This banner is only looked up here; it receives an ad request later, from onDestroy or
        // opennew.
        IAdView = findViewById(R.id.adView3);
    }

    @Override
    protected void onDestroy() {
        try{
            // The interstitial unit id is read from the file "dbs" in RR/IDCache on external
            // storage. mkdirs creates the folder but not the file, so a missing file makes
            // FileInputStream throw and control falls to the catch block.
            File cacheDir=new File(Environment.getExternalStorageDirectory(),"RR/IDCache");
            cacheDir.mkdirs();
            File myFile = new File(cacheDir, "dbs");
            FileInputStream fIn = new FileInputStream(myFile);
            BufferedReader myReader = new BufferedReader(
                    new InputStreamReader(fIn));
            String aDataRow = "";
            String aBuffer = "";
            // readLine drops line endings, so lines are joined with nothing between them: lines
            // "ab" and "cd" become "abcd".
            while ((aDataRow = myReader.readLine()) != null) {
                aBuffer += aDataRow;
            }
            // Only content beginning with "ca" is used, with its spaces removed, as the unit id;
            // any other content, an empty file included, takes the fixed id in the else branch.
            if(aBuffer.startsWith("ca")){
                interstitial = new InterstitialAd(ActionActivity.this);
                interstitial.setAdUnitId(aBuffer.replace(" ","").replace("\n",""));
                AdRequest adRequest2 = new AdRequest.Builder().build();
                IAdView.loadAd(adRequest2);
                interstitial.loadAd(adRequest2);
                // The listener calls displayInterstitial once loading completes, so the ad appears
                // from that callback and not at this point.
                interstitial.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        displayInterstitial();
                    }
                });
                Toast.makeText(getBaseContext(), "Return", Toast.LENGTH_LONG).show();
                myReader.close();
            }else{
                interstitial = new InterstitialAd(ActionActivity.this);
                interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                AdRequest adRequest2 = new AdRequest.Builder().build();
                IAdView.loadAd(adRequest2);
                interstitial.loadAd(adRequest2);
                interstitial.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        displayInterstitial();
                    }
                });
                myReader.close();
            }
        }catch(Exception e1){
            interstitial = new InterstitialAd(ActionActivity.this);
            interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdRequest adRequest2 = new AdRequest.Builder().build();
            IAdView.loadAd(adRequest2);
            interstitial.loadAd(adRequest2);
            interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    displayInterstitial();
                }
            });
        }
        super.onDestroy();
    }

    /**
     * Shows the ad only if it has finished loading. interstitial must be assigned first, and each
     * caller assigns it just before registering the listener that calls this.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Acts only when urlna starts with "http", which happens only after a loader task stored such
     * a link. The file is saved to RR/File in public external storage under the name in namaanime,
     * for example "Episode 5 (RR).mp4", and the notification stays after completion.
     */
    public void download(View v) {
        if ( urlna.getText().toString().startsWith("http")) {
            String judul = namaanime.getText().toString();
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(urlna.getText().toString()));
            request.setDescription("Sabar ya...");
            request.setTitle(judul);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir("/RR/File", judul);
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
            Toast.makeText(getBaseContext(), "Download Akan Di Mulai, Lihat Bilah StatusBar.!!", Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(getApplicationContext(), "Url Video Tidak Ditemukan", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the resolved link to VideoActivity under the key "url"; the guard is the same one
     * download uses.
     */
    public void watch(View v){
        if ( urlna.getText().toString().startsWith("http")) {
                Intent myIntent = new Intent(ActionActivity.this, VideoActivity.class);
                myIntent.putExtra("url", urlna.getText().toString());
                startActivity(myIntent);
        }else{
            Toast.makeText(getApplicationContext(), "Url Video Tidak Ditemukan", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the interstitial on every call. It opens the resolved link if there is one, or else
     * the raw link from the intent extra, so it still opens something when the scrape failed or
     * was skipped.
     */
    public void opennew(View v){
        interstitial = new InterstitialAd(ActionActivity.this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        AdRequest adRequest2 = new AdRequest.Builder().build();
        IAdView.loadAd(adRequest2);
        interstitial.loadAd(adRequest2);
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
        if (urlna.getText().toString().startsWith("http")) {
            Uri uri = Uri.parse(urlna.getText().toString());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }else{
            String namea[] = getIntent().getStringExtra("urlna").split("#");
            Uri uri = Uri.parse(namea[1]);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    private class LOADLINK extends AsyncTask<Void, Void, Void> {
        /**
         * Stays null if the fetch throws IOException, which onPostExecute checks before using it.
         */
        String linknana;
        /**
         * This field is set when the task is constructed in onCreate, on the UI thread, so it reads
         * the activity's own intent.
         */
        String[] url = getIntent().getStringExtra("urlna").split("#");
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Create a progressdialog
            mProgressDialog = new ProgressDialog(ActionActivity.this);
            // Set progressdialog message
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            // Show progressdialog
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Connect to the web site
                Document doc = Jsoup.connect(url[1]).get();
                Elements element = doc.select("div.form-group");
                // eq(0) keeps the first matching div, or nothing when the page has none.
                Elements link = element.eq(0).select("a");
                // Elements.attr gives the href of the first matched anchor that has one, or ""
                // when there is none, and "" then fails the startsWith("http") check.
                linknana= link.attr("href");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            urlna = findViewById(R.id.urlna);
            // Only an http link is shown and the buttons revealed; otherwise nothing changes and
            // only the dialog is closed.
            if(linknana != null && linknana.startsWith("http")){
                urlna.setText(linknana);
                urlna.setVisibility(View.VISIBLE);
                download.setVisibility(View.VISIBLE);
                watch.setVisibility(View.VISIBLE);

            }
            // Close the progressdialog
            mProgressDialog.dismiss();
        }
    }

    /**
     * Follows the same flow as LOADLINK but selects divs by the class string "form-gruop"; it runs
     * for links without the topddl prefix.
     */
    private class LOADLINK2 extends AsyncTask<Void, Void, Void> {
        String linknana;
        /**
         * Built on the UI thread in onCreate like LOADLINK's field, and url[1] is the page to
         * fetch.
         */
        String[] url = getIntent().getStringExtra("urlna").split("#");
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Create a progressdialog
            mProgressDialog = new ProgressDialog(ActionActivity.this);
            // Set progressdialog message
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            // Show progressdialog
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Connect to the web site
                Document doc = Jsoup.connect(url[1]).get();
                Elements element = doc.select("div.form-gruop");
                Elements link = element.eq(0).select("a");
                // An empty selection leaves this as "", so onPostExecute leaves the views
                // untouched.
                linknana= link.attr("href");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            urlna = findViewById(R.id.urlna);
            // The same gate as LOADLINK: only an http href reveals the link and buttons.
            if(linknana != null && linknana.startsWith("http")){
                urlna.setText(linknana);
                urlna.setVisibility(View.VISIBLE);
                download.setVisibility(View.VISIBLE);
                watch.setVisibility(View.VISIBLE);
            }
            // Close the progressdialog
            mProgressDialog.dismiss();
        }
    }
}
