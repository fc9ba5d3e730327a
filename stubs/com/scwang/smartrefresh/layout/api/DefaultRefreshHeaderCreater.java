/** Stand-in for SmartRefreshLayout 1.0.x DefaultRefreshHeaderCreater (not served). */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreater {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
