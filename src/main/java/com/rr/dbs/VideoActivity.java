/*
 * Plays the link from the "url" extra in a VideoView with an on-screen controller, starting
 * playback as soon as the screen is created.
 */
package com.rr.dbs;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video link passed in the "url" extra, with playback controls.
 */
public class VideoActivity extends Activity{

    VideoView video;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this line has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video);
        video = findViewById(R.id.video);
        MediaController controller = new MediaController(this);
        // Anchoring the controller to the video view places its play, pause and seek bar over the
        // video.
        controller.setAnchorView(video);
        video.setMediaController(controller);
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        video.start();
    }
}
