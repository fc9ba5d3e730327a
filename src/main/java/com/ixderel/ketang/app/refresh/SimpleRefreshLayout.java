/*
 * Wraps the smart refresh layout so that pull-to-refresh and load-more turn on only once a
 * listener is set, and so that load-more is held off while a nested AdapterView shows its empty
 * view. canLoadmore keeps the state the caller asked for. judgeEnableLoadmore runs on every layout
 * pass and every setEnableLoadmore call, and pushes either that state or false to the parent.
 * finishRefresh also scrolls the found list back to the top once the close delay has passed.
 */
package com.ixderel.ketang.app.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SimpleRefreshLayout extends SmartRefreshLayout {

    /**
     * The load-more state the caller asked for, kept apart from the state actually pushed to the
     * parent, so that a visible empty view can suspend load-more without losing it.
     */
    private boolean canLoadmore = false;
    private boolean canRefresh = false;

    public SimpleRefreshLayout(Context context) {
        this(context, null);
    }

    public SimpleRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both gestures start off and are turned on by setting their listener.
        setEnableLoadmore(canLoadmore);
        setEnableRefresh(canRefresh);
        setEnableAutoLoadmore(true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        judgeEnableLoadmore();
    }

    private void judgeEnableLoadmore() {
        View view = findAdapterView(mRefreshContent == null ? null : mRefreshContent.getView());
        if (view instanceof AdapterView) {
            // 兼容 emptyView
            View emptyView = ((AdapterView) view).getEmptyView();
            // Calls super directly, because this class's setEnableLoadmore would overwrite
            // canLoadmore with false and call back into this method.
            if (emptyView != null && emptyView.getVisibility() == VISIBLE) {
                super.setEnableLoadmore(false);
            } else {
                super.setEnableLoadmore(canLoadmore);
            }
        }
    }

    /**
     * Depth-first, pre-order search that returns the first AdapterView found, counting the view
     * itself; it returns null for a null view or when no AdapterView lies below it.
     */
    private View findAdapterView(View view) {
        if (view == null) {
            return null;
        }
        if (view instanceof AdapterView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0, count = ((ViewGroup) view).getChildCount(); i < count; i++) {
                View child = findAdapterView(((ViewGroup) view).getChildAt(i));
                if (child instanceof AdapterView) {
                    return child;
                }
            }
        }
        return null;
    }

    @Override
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        // A null listener turns load-more off and any other listener turns it on.
        setEnableLoadmore(listener != null);
        return super.setOnLoadmoreListener(listener);
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        setEnableRefresh(listener != null);
        return super.setOnRefreshListener(listener);
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        canLoadmore = enable;
        super.setEnableLoadmore(enable);
        judgeEnableLoadmore();
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        canRefresh = enable;
        super.setEnableRefresh(enable);
        return this;
    }

    public SimpleRefreshLayout loadNoMore() {
        super.setLoadmoreFinished(true);
        return this;
    }

    @Override
    public SmartRefreshLayout resetNoMoreData() {
        return super.resetNoMoreData();
    }

    @Override
    public SimpleRefreshLayout finishRefresh(final int delayed, final boolean success) {
        super.finishRefresh(delayed, success);
        // Runs 20 ms after the refresh finish delay (a delay of 300 gives 320 ms) and moves the
        // first AdapterView in the content to position 0.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = findAdapterView(mRefreshContent == null ? null : mRefreshContent.getView());
                if (view instanceof AdapterView) {
                    ((AdapterView) view).setSelection(0);
                }
            }
        }, delayed + 20);
        return this;
    }

    /**
     * 调用下拉刷新
     */
    public void callRefresh() {
        // Calls the listener straight away and does nothing if none is set.
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    /**
     * 调用加载更多
     */
    public void callLoadmore() {
        if (mLoadmoreListener != null) {
            mLoadmoreListener.onLoadmore(this);
        }
    }
}
