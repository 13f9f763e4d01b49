/*
 * Hosts a full-page WebView for the briefing. Other code opens it through createIntent. The static
 * shown flag is the only thing it reports back, and it is set once the page is created.
 */
package com.belrinex.cleanmaster.plugin.clean.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrinex.cleanmaster.plugin.clean.R;

/**
 * The web briefing page: loads the page in its "url" extra; with "title" true a title bar shows
 * above it. Opening it sets {@link #shown}, which LockScreenBriefingUtil checks 10 s after it asked
 * for the page.
 */
public class LifeNewsActivity extends AppCompatActivity {

    /** Set when the page opened; LockScreenBriefingUtil reads and clears it. */
    public static boolean shown;

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, LifeNewsActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", false);
        // NO_HISTORY drops the page once the user leaves it, and EXCLUDE_FROM_RECENTS keeps it out
        // of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bg_life_news_activity);
        if (getIntent().getBooleanExtra("title", false)) {
            findViewById(R.id.bg_life_news_title).setVisibility(View.VISIBLE);
        }
        WebView webView = (WebView) findViewById(R.id.bg_life_news_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // A missing url extra becomes an empty string, so loadUrl is never given null.
        webView.loadUrl(url == null ? "" : url);
        // Set once loading starts, not when it completes, so the 10 s check sees the page as shown
        // even if it fails to load.
        shown = true;
    }
}
