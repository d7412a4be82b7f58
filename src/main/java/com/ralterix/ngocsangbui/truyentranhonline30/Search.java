/*
 * Runs a site search for the keyword in extra check1 and scrapes the result page with jsoup. div1
 * selects each result block and div2 names the class of its chapter element. The rows are listed
 * through CustomAdapterListview. The adapter is set only when the response arrives, and the click
 * listener reads the same anhArrayList, so a tapped row opens Viewweb with its page URL and name.
 */
package com.ralterix.ngocsangbui.truyentranhonline30;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Search extends AppCompatActivity {
    ListView listView;
    ArrayList<TiengAnh> anhArrayList = new ArrayList<>();
    String div1, div2;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        listView = findViewById(R.id.listview);
        Bundle bundle = getIntent().getExtras();
        div1 = bundle.getString("div1");
        div2 = bundle.getString("div2");
        // Uri.encode percent-encodes the keyword, so "một mình" is sent with its space and
        // accented letters escaped.
        String url = "https://truyenqq.com/tim-kiem.html?q=" + Uri.encode(bundle.getString("check1"));
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // With no div1 selector nothing is parsed, yet the adapter is still set below,
                // which gives an empty list rather than no adapter.
                for (Element element : div1 == null ? new Elements() : Jsoup.parse(response).select(div1)) {
                    Element chapter = element.getElementsByClass(div2).first();
                    Element img = element.getElementsByTag("img").first();
                    Element link = element.getElementsByTag("a").first();
                    // Example: the chapter text "Chương 3620" becomes "Chương 3620 :Đang cập
                    // nhật.", while a missing or empty chapter element marks the comic as
                    // finished.
                    String chuong = chapter == null || chapter.text().isEmpty() ? "Truyện đã hoàn thành" : chapter.text() + " :Đang cập nhật.";
                    // A missing img or link element yields empty strings instead of nulls, so the
                    // adapter's tag comparison and the click extras always get a string.
                    anhArrayList.add(new TiengAnh(img == null ? "" : img.attr("alt"), img == null ? "" : img.attr("src"),
                            link == null ? "" : link.attr("href"), chuong));
                }
                listView.setAdapter(new CustomAdapterListview(anhArrayList, Search.this, requestQueue));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Search.this, "Không tải được trang", Toast.LENGTH_SHORT).show();
            }
        }));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Search.this, Viewweb.class);
                Bundle bundle = new Bundle();
                bundle.putString("check", anhArrayList.get(position).url);
                bundle.putString("name", anhArrayList.get(position).tentruyen);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatch threads once the screen is gone.
        requestQueue.stop();
        super.onDestroy();
    }
}
