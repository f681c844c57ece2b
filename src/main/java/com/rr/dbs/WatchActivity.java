/*
 * Reuses EpisodeActivity2.Anchors to fetch the fixed home page in the background and list the
 * anchors whose href contains /anime/. The tap handler reads the same Anchors instance, so the
 * list and the extras it sends always line up.
 */
package com.rr.dbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * All anime: lists the anime anchors of the animerush home page. A tap opens WatchAnime with the
 * anime's title and page.
 */
public class WatchActivity extends Activity{

    ListView list;
    /**
     * Shared with the click listener, which indexes its names and links lists by row position.
     */
    EpisodeActivity2.Anchors anchors;
    String url="http://www.animerush.tv/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list);
        list = findViewById(R.id.list);
        // Matches any anchor whose href contains /anime/, for example /anime/one-piece but not
        // /news/1.
        anchors = new EpisodeActivity2.Anchors(this, list, "a[href*=/anime/]");
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(WatchActivity.this, WatchAnime.class);
                // names and links are filled in the same loop, so one position gives both the
                // title and its page.
                i.putExtra("judul", anchors.names.get(position));
                i.putExtra("url", anchors.links.get(position));
                startActivity(i);
            }
        });
        anchors.execute(url);
    }
}
