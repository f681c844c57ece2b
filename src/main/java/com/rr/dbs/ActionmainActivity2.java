/*
 * Shows episode text scraped from a single fixed page, along with buttons that open other screens.
 * onCreate starts Description, which fetches url with Jsoup, puts the text of the page's
 * div.episode elements into links, and then reveals the four buttons. serverindo forwards whatever
 * links holds at click time to IndoActivity, so it carries the scraped text only after the task
 * has finished.
 */
package com.rr.dbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ActionmainActivity2 extends Activity{

    Button serv;
    Button serv2;
    Button serve1;
    Button allanime;
    TextView links;
    TextView txtdesc;
    /**
     * The only page Description fetches.
     */
    String url="http://anime-source.example/2017/11/dragon-ball-super.html";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        txtdesc = findViewById(R.id.text);
        links = findViewById(R.id.links);
        serv=findViewById(R.id.server1);
        serv2=findViewById(R.id.server2);
        serve1=findViewById(R.id.servere1);
        allanime=findViewById(R.id.allanime);
        new Description().execute();
    }

    public void server1(View y){
        Intent i = new Intent(ActionmainActivity2.this, EpisodeActivity2.class);
        startActivity(i);
    }

    /**
     * Gives WatchAnime a fixed title under "judul" and a fixed page address under "url".
     */
    public void servere1(View y){
        Intent i = new Intent(ActionmainActivity2.this, WatchAnime.class);
        i.putExtra("judul", "Dragon Ball Super");
        i.putExtra("url", "http://www.animerush.tv/anime/dragon-ball-super");
        startActivity(i);
    }

    public void allanime(View y){
        Intent i = new Intent(this, WatchActivity.class);
        startActivity(i);
    }

    /**
     * Reads links at click time, so what IndoActivity receives depends on whether Description has
     * finished and succeeded.
     */
    public void serverindo(View y){
        Intent i = new Intent(ActionmainActivity2.this, IndoActivity.class);
        i.putExtra("baru", links.getText().toString());
        startActivity(i);
    }


    private class Description extends AsyncTask<Void, Void, Void> {
        String desc;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Document doc = Jsoup.connect(url).get();
                Elements description = doc.select("div.episode");
                // Elements.text joins the text of all matched divs with spaces; a page with no
                // match gives "".
                desc = description.text();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * After an IOException, desc is still null, and setText(null) leaves the TextView showing
         * empty text.
         */
        @Override
        protected void onPostExecute(Void result) {
            // Set description into TextView
            links.setText(desc);
            // The buttons are revealed even when the fetch failed.
            serv.setVisibility(View.VISIBLE);
            serv2.setVisibility(View.VISIBLE);
            serve1.setVisibility(View.VISIBLE);
            allanime.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Returns true whenever any active network info exists, without checking whether it is
     * connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }


}
