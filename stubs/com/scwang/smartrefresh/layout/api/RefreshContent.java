/** Stand-in for SmartRefreshLayout 1.0.x RefreshContent (not served): the layout's wrapped content view. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshContent {

    View getView();

    /** True when the content can still scroll up (towards its start). */
    boolean canScrollUp();

    /** True when the content can still scroll down (towards its end). */
    boolean canScrollDown();
}
