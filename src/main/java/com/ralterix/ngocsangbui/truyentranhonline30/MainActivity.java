/*
 * Shows a paged list of comics scraped from a listing web site, and lets the user open one,
 * search, or switch genre. On start, loadtag fetches a remote config page whose h2 and h3 text
 * become the selector div1 and the class name div2; once div1 is set, loadtruyen fetches a listing
 * page, parses each matched block into a TiengAnh and binds the results to the list. Every listing
 * URL is the shared url1 prefix plus a one-based page number. The spinner, the next/back buttons
 * and the genre menu all change page or url1 and then go through loadtruyen. All network calls
 * share one Volley queue, whose callbacks Volley delivers on the main thread.
 */
package com.ralterix.ngocsangbui.truyentranhonline30;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Activity that holds the listing state (prefix, page, selectors, rows) in fields shared by its
 * listeners and network callbacks.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Rebuilt on every successful listing load; it wraps anhArrayList and the shared request
     * queue.
     */
    CustomAdapterListview customAdapterListview;
    ListView listView;
    /**
     * Backing list for the ListView. Each listing response clears and refills this same object,
     * and the item-click listener reads it by position, so its order matches the displayed rows.
     */
    ArrayList<TiengAnh> anhArrayList;
    EditText textsearch;
    /**
     * Holds the page numbers 1 to 300; its selected position is the zero-based page.
     */
    Spinner myspiner;
    Button btnsearch,btnnext,btnback, btnmenu;
    /**
     * Zero-based page index kept in step with the spinner; URLs use page + 1, so page 0 requests
     * the file ending in 1.html.
     */
    int page = 0;
    private AdView mAdView;
    /**
     * div1 is a CSS selector for one comic block on a listing page, and div2 is a class name
     * inside that block. Both come from the config page and stay null until it loads, and while
     * div1 is null loadtruyen sends nothing.
     */
    String div1,div2;
    /**
     * Single Volley queue for this screen, also handed to the list adapter; stopped in onDestroy.
     */
    RequestQueue requestQueue;
    /**
     * Listing URL prefix that ends just before the page number. The genre menu replaces it, and
     * every listing URL is built as url1 + number + ".html".
     */
    public String url1 = "https://truyenqq.com/top-thang/trang-";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        btnback = findViewById(R.id.back);
        btnnext = findViewById(R.id.next);
        btnsearch = findViewById(R.id.btnsearch);
        textsearch = findViewById(R.id.txtsearch);
        myspiner = findViewById(R.id.spinner);
        listView = findViewById(R.id.listview);
        btnmenu = findViewById(R.id.btn_menu);
        // Created before loadtag so the config request has a queue to join.
        requestQueue = Volley.newRequestQueue(this);
        // Starts the async config fetch. Its callback runs later on the main thread, after
        // onCreate returns, so anhArrayList below is already assigned when the resulting
        // loadtruyen response uses it.
        loadtag("http://comicconfig.example/app/truyentranh/main.html");
        anhArrayList = new ArrayList<>();
        final ArrayList<String> numbers = new ArrayList<>();
        // i runs from 1 to 300, giving the strings "1" to "300": 300 spinner entries at positions
        // 0 to 299.
        for (int i = 1; i < 301; i++){
            numbers.add(String.valueOf(i));
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, numbers);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        myspiner.setAdapter(dataAdapter);
        // Setting the adapter makes the spinner select position 0 and call this listener. At that
        // point div1 is usually still null, so loadtruyen queues nothing and the first listing is
        // loaded from loadtag's callback instead.
        myspiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String url;
                // Position 4, for example, gives url1 + "5" + ".html".
                url = url1 +String.valueOf(position+1)+".html";
                loadtruyen(url);
                // Set after the load call, but loadtruyen does not read page, so the order does
                // not change which URL is fetched.
                page = position;//khi chọn html khác thi` page = chinh số page đang seclectd
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With 300 entries the guard stops at page 299. setSelection then fires
                // onItemSelected, which loads that page and assigns page the same value again.
                if(page<myspiner.getCount()-1){
                    page++;
                    myspiner.setSelection(page);
                }
            }
        });
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at page 0. As with next, the actual load happens in the spinner listener.
                if(page>0){
                    page--;
                    myspiner.setSelection(page);
                }
            }
        });
        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the typed text plus the current div1 and div2, so the Search screen gets
                // the same selectors; both are null if the config page has not loaded yet.
                Intent intent = new Intent(MainActivity.this,Search.class);
                Bundle bundle = new Bundle();
                bundle.putString("check1", textsearch.getText().toString());
                bundle.putString("div1", div1);
                bundle.putString("div2", div2);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Initializes the mobile ads SDK, then requests a banner for the adView in the layout.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers before the activity is torn down, so queued requests are
        // not started for a destroyed screen.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Fetches the config page at str, reads div1 and div2 from it, then triggers the first listing
     * load with the current url1 and page.
     */
    public void loadtag(String str){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, str, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Document document = Jsoup.parse(response);
                if (document != null) {
                    // Each div.info element may set div1 from its first h2 and div2 from its first
                    // h3. With several matches, the last element that has the tag wins, and an
                    // element missing a tag leaves the earlier value in place.
                    Elements elements = document.select("div.info");
                    for (Element element : elements) {
                        Element value1 = element.getElementsByTag("h2").first();
                        Element value2 = element.getElementsByTag("h3").first();
                        if(value1 !=null){
                            div1 = value1.text();
                        }
                        if(value2 !=null){
                            div2 = value2.text();
                        }
                    }
                    // Loads the current page of the current prefix now that div1 may be set. If no
                    // h2 was found, div1 stays null and loadtruyen sends nothing.
                    loadtruyen(url1 +String.valueOf(page+1)+".html");//danh sách chờ div1
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure only a toast is shown. div1 stays null in that
                // case, so later loadtruyen calls queue no request.
                Toast.makeText(MainActivity.this, "Không tải được trang", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches one listing page, turns each block matched by div1 into a TiengAnh, and shows them
     * in place of the previous list. It also binds the menu button.
     */
    public void loadtruyen(String str){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, str, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Document document = Jsoup.parse(response);
                if (document != null) {
                    // div1 is used as a full CSS selector, so its config text must be valid
                    // selector syntax; Jsoup throws on a query it cannot parse.
                    Elements elements = document.select(div1);
                    // Cleared only after a successful response, so a failed load keeps the old
                    // rows on screen.
                    anhArrayList.clear();
                    for (Element element : elements) {
                        // Every field defaults to an empty string, so a block missing any part
                        // still yields a row instead of being skipped.
                        String alt = "";
                        String src = "";
                        String url = "";
                        String chuong ="";
                        Element value3 = element.getElementsByClass(div2).first();
                        Element value4 = element.getElementsByTag("img").first();
                        Element value5 = element.getElementsByTag("a").first();
                        // chuong stays empty when the block has no div2 element. A present but
                        // empty element gives the second fixed text, and non-empty text gets the
                        // first suffix appended.
                        if(value3!=null) {
                            if(!value3.text().isEmpty()) chuong = value3.text()+" :Đang cập nhật.";
                            else chuong = "Truyện đã hoàn thành";
                        }
                        if(value4!=null){
                            // src and alt come from the first img, and url from the first a's
                            // href. The href is stored exactly as written in the page.
                            src = value4.attr("src");
                            alt = value4.attr("alt");
                        }
                        if(value5!=null){
                            url = value5.attr("href");
                        }
                        anhArrayList.add(new TiengAnh(alt,src,url, chuong));
                    }
                    // A new adapter is made on each response, over the same list object.
                    customAdapterListview = new CustomAdapterListview(anhArrayList,MainActivity.this,requestQueue);
                    listView.setAdapter(customAdapterListview);
                    // Looks up the tapped row in anhArrayList by position and hands its url and
                    // tentruyen to Viewweb under the keys check and name.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(MainActivity.this,Viewweb.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("check", anhArrayList.get(position).url);
                            bundle.putString("name",anhArrayList.get(position).tentruyen);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivity.this, "Không tải được trang", Toast.LENGTH_SHORT).show();
            }
        });
        // While div1 is null the request is dropped without a toast; that holds until the config
        // response has set it.
        if (div1 != null) requestQueue.add(stringRequest);
        // The menu button gets its listener only here, so it does nothing until loadtruyen has run
        // once; each later call sets an equivalent listener again.
        btnmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowMenu();
            }
        });
    }
    /**
     * Shows the popup menu anchored to the menu button. Each genre item swaps url1 for that
     * genre's listing prefix and loads page 1, while follow opens Follow without touching url1 or
     * page.
     */
    private void ShowMenu() {
        PopupMenu popupMenu = new PopupMenu(this,btnmenu);
        popupMenu.getMenuInflater().inflate(R.menu.menu_context,popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    // follow is the only item that leaves the listing state alone, and the reset
                    // after the switch skips it.
                    case R.id.follow : {
                        Intent intent = new Intent(MainActivity.this,Follow.class);
                        startActivity(intent);
                        break;
                    }
                    case R.id.xuyenkhong : {
                        // Every genre case follows this pattern. url1 is set first, so later
                        // spinner and next/back loads stay in the genre, and then page 1 is
                        // fetched right away.
                        url1 = "https://truyenqq.com/the-loai/xuyen-khong-88/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.huyen : {
                        url1 = "https://truyenqq.com/the-loai/huyen-huyen-468/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.chuyensinh : {
                        url1 = "https://truyenqq.com/the-loai/chuyen-sinh-91/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.damy : {
                        url1 = "https://truyenqq.com/the-loai/dam-my-93/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.codai : {
                        url1 = "https://truyenqq.com/the-loai/co-dai-90/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.detective : {
                        url1 = "https://truyenqq.com/the-loai/detective-100/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.dou : {
                        url1 = "https://truyenqq.com/the-loai/doujinshi-96/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.isek : {
                        url1 = "https://truyenqq.com/the-loai/isekai-85/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.ngontinh : {
                        url1 = "https://truyenqq.com/the-loai/ngon-tinh-87/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.oneshot : {
                        url1 = "https://truyenqq.com/the-loai/one-shot-95/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.shoujoai : {
                        url1 = "https://truyenqq.com/the-loai/shoujo-ai-98/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.SHOUNENAI: {
                        url1 = "https://truyenqq.com/the-loai/shounen-ai-86/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.smut : {
                        url1 = "https://truyenqq.com/the-loai/smut-97/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.truyenmau : {
                        url1 = "https://truyenqq.com/the-loai/truyen-mau-92/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.bender : {
                        url1 = "https://truyenqq.com/the-loai/gender-bender-45/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.stragedy: {
                        url1 = "https://truyenqq.com/the-loai/tragedy-52/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.anime : {
                        url1 = "https://truyenqq.com/the-loai/anime-62/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.history : {
                        url1 = "https://truyenqq.com/the-loai/historical-51/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.mystery : {
                        url1 = "https://truyenqq.com/the-loai/mystery-39/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.manhua: {
                        url1 = "https://truyenqq.com/the-loai/manhua-35/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.meAction : {
                        url1 = "https://truyenqq.com/the-loai/action-26/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.meAdven : {
                        url1 = "https://truyenqq.com/the-loai/adventure-27/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.fantasy : {
                        url1 = "https://truyenqq.com/the-loai/fantasy-30/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.harrem : {
                        url1 = "https://truyenqq.com/the-loai/harem-47/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.josei : {
                        url1 = "https://truyenqq.com/the-loai/josei-54/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.art : {
                        url1 = "https://truyenqq.com/the-loai/martial-arts-41/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.comic : {
                        url1 = "https://truyenqq.com/the-loai/comic-60/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.manhwa : {
                        url1 = "https://truyenqq.com/the-loai/manhwa-49/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.mature : {
                        url1 = "https://truyenqq.com/the-loai/mature-48/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.PSYCHOLOGICAL : {
                        url1 = "https://truyenqq.com/the-loai/psychological-40/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.webtoon : {
                        url1 = "https://truyenqq.com/the-loai/webtoon-55/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.yaoi : {
                        url1 = "https://truyenqq.com/the-loai/yaoi-70/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.shoujo : {
                        url1 = "https://truyenqq.com/the-loai/shoujo-38/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.sport : {
                        url1 = "https://truyenqq.com/the-loai/sports-57/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.drama : {
                        url1 = "https://truyenqq.com/the-loai/drama-29/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.comedy : {
                        url1 = "https://truyenqq.com/the-loai/comedy-28/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.School : {
                        url1 = "https://truyenqq.com/the-loai/school-life-37/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.magic : {
                        url1 = "https://truyenqq.com/the-loai/magic-58/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.romance : {
                        url1 = "https://truyenqq.com/the-loai/romance-36/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.scifi : {
                        url1 = "https://truyenqq.com/the-loai/sci-fi-43/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.seinen : {
                        url1 = "https://truyenqq.com/the-loai/seinen-42/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.SLICE : {
                        url1 = "https://truyenqq.com/the-loai/slice-of-life-46/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.shounen : {
                        url1 = "https://truyenqq.com/the-loai/shounen-31/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.supernatural : {
                        url1 = "https://truyenqq.com/the-loai/supernatural-32/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.hornor : {
                        url1 = "https://truyenqq.com/the-loai/horror-44/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    case R.id.yuri: {
                        url1 = "https://truyenqq.com/the-loai/yuri-75/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                    // An id that matches no case leaves url1 unchanged, but the reset below still
                    // runs for it.
                    case R.id.ecchi: {
                        url1 = "https://truyenqq.com/the-loai/ecchi-50/trang-";
                        String url = url1 +"1.html";
                        loadtruyen(url);
                        break;
                    }
                }
                // After a genre switch, page goes back to 0 so next/back start from page 1 of the
                // new prefix. If the spinner was on another position, setSelection fires
                // onItemSelected, which also requests page 1 from the new url1.
                if(item.getItemId() != R.id.follow){
                    page = 0;
                    myspiner.setSelection(page);
                }
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
        // The popup and its listener are built anew on every menu press, so no menu state carries
        // over between presses.
        popupMenu.show();
    }

}
