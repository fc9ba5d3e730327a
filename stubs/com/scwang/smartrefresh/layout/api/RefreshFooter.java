/** Stand-in for SmartRefreshLayout 1.0.x RefreshFooter (not served). */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {

    void onPullingUp(float percent, int offset, int height, int extendHeight);

    void onPullReleasing(float percent, int offset, int height, int extendHeight);

    void onLoadmoreReleased(RefreshLayout layout, int height, int extendHeight);

    /** finished true: no more data to load. */
    boolean setLoadmoreFinished(boolean finished);
}
