/*
 * Shows one comic page in a WebView, titled with the name from the extras, and lets the user
 * follow that comic.
 */
package com.ralterix.ngocsangbui.truyentranhonline30;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class Viewweb extends AppCompatActivity {
    WebView webView;
    Button btnfollow;
    String url, name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewweb);
        webView = findViewById(R.id.webview);
        btnfollow = findViewById(R.id.btnfollow);
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("check");
        name = bundle.getString("name");
        setTitle(name);
        // Without a WebViewClient, a tapped link would open in an external browser; this keeps
        // navigation inside the WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        btnfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key is the URL, so following the same comic again overwrites its one entry;
                // apply writes the change in the background.
                getSharedPreferences("follow", MODE_PRIVATE).edit().putString(url, name).apply();
            }
        });
    }
}
