/*
 * Binds home page sections. Each section has a title, a "more" link, and a nested RecyclerView of
 * its courses. The link shows only when a section has more courses than it displays. The nested
 * list uses HomeLineAdapter in one column or HomeTableAdapter in a two-column grid, chosen by the
 * section's string fields.
 */
package com.ixderel.ketang.app.module.home_zt.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.home_zt.bean.HomeCourseBean;

public class HomeBasicsAdapter extends BaseQuickAdapter<HomeCourseBean.DataBeanX.DataBean, BaseViewHolder> {

    public HomeBasicsAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, HomeCourseBean.DataBeanX.DataBean item) {

        baseViewHolder.setText(R.id.tv_title, item.title);
        // Taps on tv_more go to the item child click listener of whoever owns this adapter.
        baseViewHolder.addOnClickListener(R.id.tv_more);

        // The counts are numeric strings. If either is empty, tv_more is hidden.
        if (!TextUtils.isEmpty(item.actualCount) && !TextUtils.isEmpty(item.showCount)) {
            // Integer.parseInt throws NumberFormatException on non-numeric text. With actualCount
            // "8" and showCount "4", setGone(..., true) makes tv_more visible. With "4" and "4",
            // it is gone.
            if (Integer.parseInt(item.actualCount) > Integer.parseInt(item.showCount)) {
                baseViewHolder.setGone(R.id.tv_more, true);

            } else {
                baseViewHolder.setGone(R.id.tv_more, false);

            }
        } else {
            baseViewHolder.setGone(R.id.tv_more, false);
        }

        RecyclerView recycle_basics = baseViewHolder.getView(R.id.recycle_basics);

        // A null or empty course list empties the nested RecyclerView.
        if (item.courses != null && item.courses.size() != 0) {

            // Chooses the nested layout. showType "0" gives a one-column list. Otherwise showCount
            // "1" also gives a one-column list, and every other case gives a two-column grid of
            // HomeTableAdapter cells.
            if ("0".equals(item.showType)) {
                // A new layout manager and adapter are made on every bind, so the nested list's
                // scroll position is not kept when a row is rebound.
                recycle_basics.setLayoutManager(new LinearLayoutManager(mContext));
                HomeLineAdapter baseAdapter = new HomeLineAdapter(R.layout.item_home_basics);
                recycle_basics.setAdapter(baseAdapter);
                baseAdapter.setNewData(item.courses);

            } else if ("1".equals(item.showCount)) {
                recycle_basics.setLayoutManager(new LinearLayoutManager(mContext));
                HomeLineAdapter baseAdapter = new HomeLineAdapter(R.layout.item_home_basics);
                recycle_basics.setAdapter(baseAdapter);
                baseAdapter.setNewData(item.courses);

            } else {
                recycle_basics.setLayoutManager(new GridLayoutManager(mContext, 2));
                HomeTableAdapter baseAdapter = new HomeTableAdapter(R.layout.item_home_power);
                recycle_basics.setAdapter(baseAdapter);
                baseAdapter.setNewData(item.courses);

            }
        } else {
            recycle_basics.setAdapter(null);
        }

    }
}
