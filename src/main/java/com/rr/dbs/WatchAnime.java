/*
 * Shows the title from the "judul" extra and, through EpisodeActivity2.Anchors, fetches the page
 * in "url" and lists the anchors whose href contains "episode". A tapped row's absolute href goes
 * to AltActivity as "url".
 */
package com.rr.dbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Shows the anime passed in "judul" and lists the episode anchors of its page from "url". A tap
 * opens the episode's page in AltActivity.
 */
public class WatchAnime extends Activity{

    TextView judul;
    ListView list;
    EpisodeActivity2.Anchors anchors;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list);
        judul = findViewById(R.id.judul);
        // The title comes only from the extra and is not read from the fetched page.
        judul.setText(getIntent().getStringExtra("judul"));
        list = findViewById(R.id.list);
        // The selector matches "episode" anywhere in the href, so /dragon-ball-super-episode-1/ is
        // listed but /anime/other is not.
        anchors = new EpisodeActivity2.Anchors(this, list, "a[href*=episode]");
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(WatchAnime.this, AltActivity.class);
                i.putExtra("url", anchors.links.get(position));
                startActivity(i);
            }
        });
        // The page to list is whatever link the caller passed, such as WatchActivity's tapped
        // anime.
        anchors.execute(getIntent().getStringExtra("url"));
    }
}
