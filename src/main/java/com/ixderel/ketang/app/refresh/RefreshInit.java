/*
 * Registers app-wide default header and footer factories on SmartRefreshLayout. Any layout that
 * has no header or footer of its own then gets a SimpleRefreshHeader or SimpleRefreshFooter, built
 * from that layout's context. The factories are static, so one call to init covers every layout
 * created afterwards.
 */
package com.ixderel.ketang.app.refresh;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class RefreshInit {
    public static void init(Application mApplication) {
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override
            @NonNull
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Each call builds a new view, because one header view cannot be attached to more
                // than one layout.
                return new SimpleRefreshHeader(context);
            }
        });
        //设置默认加载更多Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @Override
            @NonNull
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // The footer factory likewise builds a new footer for each layout.
                return new SimpleRefreshFooter(context);
            }
        });
    }
}
