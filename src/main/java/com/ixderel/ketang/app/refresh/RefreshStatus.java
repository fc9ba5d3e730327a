package com.ixderel.ketang.app.refresh;

/**
 * 下拉刷新 还是上拉加载更多
 */
public enum RefreshStatus {
    /**
     * Pull-down refresh; the other value is pull-up load more.
     */
    REFRESH_DATA,
    /**
     * 上拉加载更多
     */
    LOAD_MORE_DATA
}
