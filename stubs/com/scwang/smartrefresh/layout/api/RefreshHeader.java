/** Stand-in for SmartRefreshLayout 1.0.x RefreshHeader (not served). */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {

    void onPullingDown(float percent, int offset, int height, int extendHeight);

    void onReleasing(float percent, int offset, int height, int extendHeight);

    void onRefreshReleased(RefreshLayout layout, int height, int extendHeight);
}
