/*
 * Shows the lecture-notes HTML passed under "html" in a TranslateWebView. Word lookups from the
 * web view go through a DataImport that fetches the word's meaning from the dictionary endpoint
 * and returns it through the callback. The close button finishes the activity.
 */
package com.ixderel.ketang.app.module.home;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.example.mylibrary.DataImport;
import com.example.mylibrary.MeanlingBean;
import com.example.mylibrary.TranslateWebView;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.subscriber.NoTipRequestSubscriber;
import com.ixderel.ketang.app.utils.ScreenUtils;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.utils.RxSchedulerUtils;

public class JiangyiActivity extends BaseActivity {
    private ImageView img_close;
    private TranslateWebView webview;
    private View view_status_bar;
    private String html;

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_jiangyi);
    }

    @Override
    protected void loadData() {
        html = getIntent().getStringExtra("html");
        view_status_bar = findViewById(R.id.view_status_bar);
        img_close = findViewById(R.id.img_close);
        webview = findViewById(R.id.webview);
        initTitleBar();
        webview.setDataImport(new DataImport() {
            @Override
            public void requestData(String word, IResultCallback callback) {
                // Requests "dicts/name/" plus the word with the access token attached, running on
                // the io scheduler and delivering on the main thread.
                XHttp.get("dicts/name/" + word).accessToken(true).execute(MeanlingBean.class)
                        .compose(RxSchedulerUtils._io_main_o())
                        .subscribeWith(new NoTipRequestSubscriber<MeanlingBean>() {
                            @Override
                            protected void onSuccess(MeanlingBean data) {
                                callback.onSuccess(data.getMeaning());
                            }

                            @Override
                            protected void onError(ApiException e) {
                                // A failed lookup still reports through onSuccess with an empty
                                // meaning, so the callback gets an answer in every case.
                                callback.onSuccess("");
                            }
                        });
            }
        });
        // With a null base URL, the HTML is loaded as inline data with no base for relative links.
        webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 处理沉浸式
     */
    private void initTitleBar() {
        // The status-bar spacer takes the status bar height only on API 19 and above; on older
        // versions it keeps its layout height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view_status_bar.getLayoutParams();
            params.height = ScreenUtils.getStatusHeight();
            view_status_bar.setLayoutParams(params);
        }
    }
}
