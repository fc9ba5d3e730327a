/*
 * Shows one course study item in a WebView. loadData reads the "id" extra, sets up the WebView
 * with JavaScript, DOM storage, a wide viewport and autoplay, installs a client, and asks the
 * presenter for the study data. showData then loads the resource as a URL when the type is
 * "document", or as inline HTML otherwise. After each page finishes, a script makes images fit the
 * page width. The back icon and the system back key both set result code 1 and then finish.
 */
package com.ixderel.ketang.app.module.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.home.bean.ZTCourseStudyBean;
import com.ixderel.ketang.app.module.home.presenter.ZTCourseStudyPresenter;
import com.ixderel.ketang.app.module.home.presenter.ZTCourseStudyViewer;
import com.yu.common.mvp.PresenterLifeCycle;

public class ZTCouseHtmlActivity extends BaseActivity implements ZTCourseStudyViewer {
    @PresenterLifeCycle
    private ZTCourseStudyPresenter mPresenter = new ZTCourseStudyPresenter(this);
    private WebView webview;
    private String id;
    private ImageView img_back;

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_couse_html_zt);
    }

    @Override
    protected void loadData() {
        // If the extra is missing, id is null and is passed to the presenter unchanged.
        id = getIntent().getStringExtra("id");
        setTitle("");
        webview = bindView(R.id.webView);
        WebSettings settings = webview.getSettings();
        webview.setHorizontalScrollBarEnabled(false);//水平不显示
        webview.setVerticalScrollBarEnabled(false); //垂直不显示
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setMediaPlaybackRequiresUserGesture(false); // 允许 web 自动播放声 否则某些不能触发 js 自动播放的可能无声
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webview.setWebViewClient(new ArticleWebViewClient());
        // webview must already be bound and configured here, because showData, which handles the
        // presenter's answer, loads into it.
        mPresenter.getCourseStudy(id);
        img_back = bindView(R.id.img_back);
        img_back.setOnClickListener(v -> {
            // Result code 1 is set on this exit and in onBackPressed, so the caller gets the same
            // code either way.
            setResult(1);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        setResult(1);
        finish();
    }

    @Override
    public void showData(ZTCourseStudyBean studyBean) {
        // A null bean or an empty resource loads nothing. A non-null bean must have non-null
        // getData().
        if (null != studyBean && !TextUtils.isEmpty(studyBean.getData().getResource())) {
            // For "document" the resource is a URL. Any other type is treated as HTML markup and
            // loaded with a null base URL. A null type throws here.
            if (studyBean.getData().getType().equals("document")) {
                webview.loadUrl(studyBean.getData().getResource());
            } else {
                webview.loadDataWithBaseURL(null, studyBean.getData().getResource(), "text/html", "UTF-8", null);
            }
        }
    }

    @Override
    public void showDataChange(ZTCourseStudyBean studyBean) {

    }

    /**
     * Runs a script through a javascript: URL that gives every img a maxWidth of 100% and auto
     * height, so wide images shrink to the view width and keep their aspect ratio.
     */
    private void imgReset() {
        webview.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i];       " +
                "img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()");
    }

    /**
     * Keeps link navigation inside this WebView: it loads the URL itself and returns true, so no
     * outside app is chosen.
     */
    private class ArticleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished page, including the inline HTML loaded by showData.
            imgReset();
        }
    }
}
