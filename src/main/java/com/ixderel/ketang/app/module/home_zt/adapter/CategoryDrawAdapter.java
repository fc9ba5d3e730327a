/*
 * Binds second-level category rows that show a name and a background chosen by the item's
 * is_select flag. Taps on ll_root go to the adapter's item child click listener. This adapter only
 * reads is_select and never changes it.
 */
package com.ixderel.ketang.app.module.home_zt.adapter;

import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.home_zt.bean.CategoryBean;

public class CategoryDrawAdapter extends BaseQuickAdapter<CategoryBean.DataBean.ChildrenBeanX, BaseViewHolder> {

    public CategoryDrawAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, CategoryBean.DataBean.ChildrenBeanX item) {
        baseViewHolder.setText(R.id.tv_title, item.name);


        LinearLayout ll_root = baseViewHolder.getView(R.id.ll_root);

        // Both branches set a color, so a recycled row never keeps the selection color of an
        // earlier item.
        if (item.is_select) {
            ll_root.setBackgroundColor(Color.parseColor("#FBFCFE"));
        } else {
            ll_root.setBackgroundColor(Color.parseColor("#F4F6FA"));
        }
        // Registers ll_root with BaseQuickAdapter's child click handling. The handler receives the
        // position and decides what selection means.
        baseViewHolder.addOnClickListener(R.id.ll_root);

    }

}
