package com.rr.dbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists the entries passed in the "baru" extra: "name#link" entries joined by spaces, where a name
 * may hold spaces and a link holds none. A tap opens ActionActivity with that entry.
 */
public class IndoActivity extends Activity{

    ListView list;
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<String> entries = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list);
        list = findViewById(R.id.list);
        Matcher m = Pattern.compile("\\s*(.*?)#(\\S+)").matcher(getIntent().getStringExtra("baru"));
        while (m.find()) {
            names.add(m.group(1));
            entries.add(m.group(1) + "#" + m.group(2));
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(IndoActivity.this, ActionActivity.class);
                i.putExtra("urlna", entries.get(position));
                startActivity(i);
            }
        });
    }
}
