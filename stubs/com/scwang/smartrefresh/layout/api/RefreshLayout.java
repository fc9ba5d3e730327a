/** Stand-in for SmartRefreshLayout 1.0.x RefreshLayout (not served): the calls presenters, headers and footers make on the layout. */
package com.scwang.smartrefresh.layout.api;

/**
 * Declares only a small part of the library's RefreshLayout.
 */
public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed, boolean success);

    RefreshLayout finishLoadmore();

    RefreshLayout finishLoadmoreWithNoMoreData();

    RefreshLayout setLoadmoreFinished(boolean finished);

    RefreshLayout resetNoMoreData();

    boolean isLoadmoreFinished();
}
