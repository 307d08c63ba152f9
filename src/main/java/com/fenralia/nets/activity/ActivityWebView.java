/*
 * Shows one web page with scripts enabled.
 */
package com.fenralia.nets.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenralia.nets.R;

/**
 * In-app browser for the page in extra "url"; links open in the same view.
 */
public class ActivityWebView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_web_view);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient is enough, because its default URL handling lets the WebView load
        // links itself instead of sending them out as browser intents.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
