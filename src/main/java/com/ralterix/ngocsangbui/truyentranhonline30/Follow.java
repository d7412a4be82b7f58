/*
 * Lists the comics saved by Viewweb's follow button and reopens the tapped one in Viewweb. The
 * "follow" preferences map each page URL to its name, and the loop copies them into two parallel
 * lists so that a tapped position finds its URL at the same index.
 */
package com.ralterix.ngocsangbui.truyentranhonline30;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Map;

public class Follow extends AppCompatActivity {
    ListView listView;
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> urls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        listView = findViewById(R.id.listview);
        // getAll has no set order, so rows can appear in any order, and a URL followed twice is
        // one key and gives one row.
        for (Map.Entry<String, ?> entry : getSharedPreferences("follow", MODE_PRIVATE).getAll().entrySet()) {
            urls.add(entry.getKey());
            // The cast holds because Viewweb stores every value with putString.
            names.add((String) entry.getValue());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Follow.this, Viewweb.class);
                Bundle bundle = new Bundle();
                bundle.putString("check", urls.get(position));
                bundle.putString("name", names.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
}
