/** Stand-in for the NetEase NIM UI kit fork (com.netease.nim.uikit, not served): a GridLayoutManager for grids inside
 * scrolling parents. */
package com.netease.nim.uikit.business.team.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
