/*
 * Shows the HTML markup passed under the "url" argument in a WebView with JavaScript and DOM
 * storage enabled. After every page finishes loading, a script shrinks images so they fit the view
 * width. Links tapped inside the page load in the same view.
 */
package com.ixderel.ketang.app.module.home;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseFragment;

public class ZTPeixunIntroduceFragment extends BaseFragment {

    private WebView webview;
    private String url;
    public static ZTPeixunIntroduceFragment getInstance(Bundle bundle) {
        ZTPeixunIntroduceFragment fragment = new ZTPeixunIntroduceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_couse_introduce_zt;
    }

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        // The value is used as page markup, not as an address to fetch.
        url=getArguments().getString("url");
        webview=bindView(R.id.webview);
    }

    @Override
    protected void loadData() {
        WebSettings settings = webview.getSettings();
        this.webview.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        webview.setVerticalScrollBarEnabled(false); //垂直不显示小方块
        settings.setJavaScriptEnabled(true);//支持js
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);// 这个属性是进行是否使用超大窗口，如果设置为true,那么webview就会使用js中的<meta>标签的值
        settings.setLoadWithOverviewMode(true);//缩放至屏幕大小
        settings.setUseWideViewPort(true);
        settings.setMediaPlaybackRequiresUserGesture(false);//能自动播放视频
        settings.setUseWideViewPort(true);//自适应屏幕
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许打开弹窗
        this.webview.setWebViewClient(new ArticleWebViewClient());
        // The text is rendered as UTF-8 HTML with no base URL, so relative links and resources in
        // it have nothing to resolve against.
        webview.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
    }


    /**
     * Sets max-width 100% and auto height on every img element; this relies on JavaScript being
     * enabled in loadData.
     */
    private void imgReset() {
        webview.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i];" +
                "       img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()");

    }
    private class ArticleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading here keeps every navigation inside this view instead of
            // handing it to another app.
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after each page load, including pages reached through links, so new images are
            // resized too.
            imgReset();
        }
    }

}
