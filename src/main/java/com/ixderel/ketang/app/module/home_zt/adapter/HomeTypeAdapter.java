/*
 * Binds home section entries as an icon and a title, and reports taps on ll_root through the
 * adapter's item child click listener.
 */
package com.ixderel.ketang.app.module.home_zt.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.home_zt.bean.HomeCourseBean;
import com.yu.common.glide.ImageLoader;

public class HomeTypeAdapter extends BaseQuickAdapter<HomeCourseBean.DataBeanX.DataBean, BaseViewHolder> {

    public HomeTypeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, HomeCourseBean.DataBeanX.DataBean item) {
        ImageView img_src = baseViewHolder.getView(R.id.img_src);
        // Only icons whose text starts with "http" are loaded, and that prefix also matches
        // "https". A null icon or any other value gets the built-in drawable.
        if (item.icon != null && item.icon.startsWith("http")) {
            ImageLoader.getInstance().displayImage(img_src, item.icon);

        } else {
            img_src.setImageResource(R.drawable.ic_home_type);
        }

        baseViewHolder.setText(R.id.text_title, item.title);
        // The tap goes to the owner's item child click listener, which gets the position of this
        // section.
        baseViewHolder.addOnClickListener(R.id.ll_root);

    }

}
