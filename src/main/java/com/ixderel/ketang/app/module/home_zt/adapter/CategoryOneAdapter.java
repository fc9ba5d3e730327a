/*
 * Binds top-level category rows with a name and a background that marks the selected entry through
 * is_select. Taps on ll_root go to the adapter's item child click listener, and the selection flag
 * is read here but never set.
 */
package com.ixderel.ketang.app.module.home_zt.adapter;

import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.home_zt.bean.CategoryBean;

public class CategoryOneAdapter extends BaseQuickAdapter<CategoryBean.DataBean, BaseViewHolder> {

    public CategoryOneAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, CategoryBean.DataBean item) {
        LinearLayout ll_root = baseViewHolder.getView(R.id.ll_root);
        baseViewHolder.setText(R.id.tv_title, item.name);
        // Taps on the row reach the item child click listener with this position. Handling them,
        // including any change to is_select, happens in that listener.
        baseViewHolder.addOnClickListener(R.id.ll_root);
        // Both branches set the color, because holders are reused across categories.
        if (item.is_select) {
            ll_root.setBackgroundColor(Color.parseColor("#FBFCFE"));
        } else {
            ll_root.setBackgroundColor(Color.parseColor("#F4F6FA"));
        }
    }

}
