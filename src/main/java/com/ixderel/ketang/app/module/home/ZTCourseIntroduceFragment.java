/*
 * Renders a course summary, passed as HTML text, inside a WebView. getInstance stores the bundle
 * as the fragment's arguments. setView reads the HTML, configures the WebView and installs the
 * client, and loadData then hands the stored HTML to the view. After each page finishes loading,
 * the client injects a script that fits images to the screen width, and link taps load inside the
 * same view.
 */
package com.ixderel.ketang.app.module.home;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseFragment;

public class ZTCourseIntroduceFragment extends BaseFragment {


    private WebView webview;
    private String url;


    public static ZTCourseIntroduceFragment getInstance(Bundle bundle)
    {
        ZTCourseIntroduceFragment fragment = new ZTCourseIntroduceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        // The "url" argument holds the course summary HTML itself, not an address.
        // loadDataWithBaseURL renders it as it is.
        url= getArguments().getString("url");
        webview = bindView(R.id.webview);
        final WebSettings settings = webview.getSettings();
        /* 设置网页内容自适应屏幕大小 */
        webview.setHorizontalScrollBarEnabled(false);//水平不显示
        webview.setVerticalScrollBarEnabled(false); //垂直不显示
        // JavaScript must be on, or the javascript: URL run by imgReset would do nothing.
        settings.setJavaScriptEnabled(true);//启用JS脚本
        settings.setDomStorageEnabled(true);// 启用DOM存储
        settings.setUseWideViewPort(true);
        // Together with the wide viewport, this zooms the page out so its full width fits the
        // view.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Lets media on the page start playing without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webview.setWebViewClient(new ArticleWebViewClient());
    }


    /**
     * 将网页中的img图片限制为不超过屏幕宽度，高度自适应
     */
    private void imgReset() {
        // Caps each img at the page width and sets its height to auto, so the aspect ratio is
        // kept.
        webview.loadUrl(
                "javascript:(function(){" +
                        "var objs = document.getElementsByTagName('img'); " +
                        "for(var i=0;i<objs.length;i++)  " +
                        "{"
                        + "var img = objs[i];       "
                        + "img.style.maxWidth = '100%'; img.style.height = 'auto';  "
                        + "}" +
                        "})()");
    }

    @Override
    protected void loadData() {
        // The base URL is null, so the HTML is loaded as data with no origin for relative links to
        // resolve against.
        webview.loadDataWithBaseURL(null, url,"text/html","UTF-8", null);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_couse_introduce_zt;
    }


    private class ArticleWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // This runs after every load, including link navigations, so images are resized on
            // each new page too.
            super.onPageFinished(view, url);
            //这里是图片展示的逻辑，上面网页加载完成调用我
            imgReset();
            //会发现网页图片大小就正常显示了
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //设置点击网页里面的链接还是在当前的webview里跳转
            view.loadUrl(url);
            // Returning true tells the WebView the host handled the request; the loadUrl call
            // above is what actually keeps navigation in this view.
            return true;
        }
    }





}
