package com.rr.dbs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Server 1: lists the episode anchors of the landing screen's source page. A tap opens the
 * anchor's page in AltActivity.
 */
public class EpisodeActivity2 extends Activity{

    ListView list;
    Anchors anchors;
    String url="http://anime-source.example/2017/11/dragon-ball-super.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list);
        list = findViewById(R.id.list);
        anchors = new Anchors(this, list, "div.episode a");
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(EpisodeActivity2.this, AltActivity.class);
                i.putExtra("url", anchors.links.get(position));
                startActivity(i);
            }
        });
        anchors.execute(url);
    }

    /**
     * Fetches a page behind a progress dialog and lists the anchors that css selects by their
     * text; links holds their absolute hrefs in the same order. WatchActivity and WatchAnime list
     * their pages with it too. A failed fetch leaves the list empty.
     */
    static class Anchors extends AsyncTask<String, Void, Void> {
        Activity activity;
        ListView list;
        String css;
        ProgressDialog mProgressDialog;
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> links = new ArrayList<String>();

        Anchors(Activity activity, ListView list, String css) {
            this.activity = activity;
            this.list = list;
            this.css = css;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(activity);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(String... url) {
            try {
                Document doc = Jsoup.connect(url[0]).get();
                for (Element a : doc.select(css)) {
                    names.add(a.text());
                    links.add(a.attr("abs:href"));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
            mProgressDialog.dismiss();
        }
    }
}
