/*
 * Binds third-level category names and reports taps on ll_root through the adapter's item child
 * click listener. It has no selection state.
 */
package com.ixderel.ketang.app.module.home_zt.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.home_zt.bean.CategoryBean;

public class CategoryItemAdapter extends BaseQuickAdapter<CategoryBean.DataBean.ChildrenBeanX.ChildrenBean, BaseViewHolder> {

    public CategoryItemAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, CategoryBean.DataBean.ChildrenBeanX.ChildrenBean item) {
        baseViewHolder.setText(R.id.tv_title, item.name);
        baseViewHolder.addOnClickListener(R.id.ll_root);

    }
}
