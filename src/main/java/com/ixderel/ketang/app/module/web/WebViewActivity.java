/*
 * Displays a url in a WebView under the title bar. Callers build the launch Intent with
 * callIntent, which stores the title and url under the TITLE and URL extras that loadData reads
 * back. A title given as null or empty is replaced by the loaded page's title when it arrives.
 * Back walks the page history before it closes the screen.
 */
package com.ixderel.ketang.app.module.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseBarActivity;

/**
 * Shows a web page (agreements, links) under the title bar; an empty title takes the page's own.
 */
public class WebViewActivity extends BaseBarActivity {

    private static final String TITLE = "title";
    private static final String URL = "url";
    private WebView webView;

    public static Intent callIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        return intent;
    }

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_view);
    }

    @Override
    protected boolean needControlView() {
        return false;
    }

    @Override
    protected void loadData() {
        String title = getIntent().getStringExtra(TITLE);
        // A null title becomes "", so the bar stays blank until the page's title arrives.
        setTitle(title == null ? "" : title);
        webView = bindView(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // The extra is checked rather than the shown title, so a caller's title is never
                // overwritten, even by later pages.
                if (TextUtils.isEmpty(getIntent().getStringExtra(TITLE))) {
                    setTitle(pageTitle);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra(URL));
    }

    @Override
    public void onBackPressed() {
        // While history remains Back goes to the previous page; on the first page it closes the
        // activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
