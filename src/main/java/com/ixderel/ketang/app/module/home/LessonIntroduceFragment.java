/*
 * Displays a course description, given as an HTML string, in a WebView. loadData configures the
 * view with JavaScript enabled and loads the markup with no base URL. When a page finishes
 * loading, ArticleWebViewClient runs a script that fits images to the page width.
 */
package com.ixderel.ketang.app.module.home;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseFragment;

public class LessonIntroduceFragment extends BaseFragment {
    private WebView webview;

    public static LessonIntroduceFragment newInstance(String description) {
        LessonIntroduceFragment fragment = new LessonIntroduceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("description", description);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_lesson_introduce;
    }

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        webview = bindView(R.id.webview);
    }

    @Override
    protected void loadData() {
        // Stays empty only when there are no arguments; a bundle without the key yields null.
        String description = "";
        Bundle arguments = getArguments();
        if (arguments != null) {
            description = arguments.getString("description");
        }
        WebSettings webSetting=webview.getSettings();
        webview.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        webview.setVerticalScrollBarEnabled(false); //垂直不显示小方块
        // JavaScript must be on for the script injected by imgReset to run.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setUseWideViewPort(true);
        // Together with the wide viewport, this lays out wide content zoomed out to fit the screen
        // width.
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setMediaPlaybackRequiresUserGesture(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webview.setWebViewClient(new ArticleWebViewClient());
        webview.loadDataWithBaseURL(null,description,"text/html","UTF-8",null);

    }

    /**
     * Runs imgReset after every finished page, including pages reached through links.
     */
    private class ArticleWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            imgReset();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link opens inside this same WebView instead of another app; returning true
            // tells the WebView the load was handled here.
            view.loadUrl(url);
            return true;
        }
    }

    // scale images down to the page width
    private void imgReset() {
        // Runs as a javascript: URL in the current page; setting height to auto keeps each image's
        // aspect ratio when its width is capped.
        webview.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{"
                + "var img = objs[i];       " +
                "   img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()");
    }
}
