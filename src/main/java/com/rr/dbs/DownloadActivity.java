/*
 * Reads the entry names of the RR/File folder once, in onCreate, and shows them in a plain text
 * list. Files that arrive later appear only when the screen is created again.
 */
package com.rr.dbs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;

/**
 * Lists the files that the downloads saved under RR/File on external storage.
 */
public class DownloadActivity extends Activity{

    ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list);
        list = findViewById(R.id.list);
        File folder = new File(Environment.getExternalStorageDirectory(), "RR/File");
        // mkdirs creates the folder on the first run, so the list call below has a directory to
        // read.
        folder.mkdirs();
        // list() returns null if the path is not a readable directory, and the adapter then gets
        // an empty array instead.
        String[] names = folder.list();
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                names == null ? new String[0] : names));
    }
}
