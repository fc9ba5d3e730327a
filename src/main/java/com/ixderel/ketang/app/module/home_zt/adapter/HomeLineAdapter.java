/*
 * Binds course rows for a one-column home section: title, subtitle, cover, period and learner
 * counts. Tapping a row starts ZTCourseDetailActivity with the course's courseSetId as the "id"
 * extra.
 */
package com.ixderel.ketang.app.module.home_zt.adapter;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.home.ZTCourseDetailActivity;
import com.ixderel.ketang.app.module.home_zt.bean.HomeCourseBean;
import com.shehuan.niv.NiceImageView;
import com.yu.common.glide.ImageLoader;

public class HomeLineAdapter extends BaseQuickAdapter<HomeCourseBean.DataBeanX.DataBean.CoursesBean, BaseViewHolder> {

    public HomeLineAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, HomeCourseBean.DataBeanX.DataBean.CoursesBean item) {
        baseViewHolder.setText(R.id.text_title, item.title);
        // Unlike CategoryCourseAdapter, an empty subtitle leaves tv_sub_title as it is instead of
        // setting "".
        if (!TextUtils.isEmpty(item.subtitle))
            baseViewHolder.setText(R.id.tv_sub_title, item.subtitle);

        NiceImageView img_src = baseViewHolder.getView(R.id.img_src);
        // A null cover sets the fallback drawable, so recycled rows don't keep an earlier image.
        if (item.cover != null) {
            ImageLoader.getInstance().displayImage(img_src, item.cover.large);
        } else {
            img_src.setImageResource(R.drawable.ic_home_type);
        }

        baseViewHolder.setText(R.id.tv_task, item.taskNum + "期");
        baseViewHolder.setText(R.id.tv_num, item.studentNum + "人学习");
        // The listener is set on every bind, so a reused row opens the course of its current item.
        baseViewHolder.getView(R.id.ll_root).setOnClickListener(v -> {

            Intent intent = new Intent(mContext, ZTCourseDetailActivity.class);
            intent.putExtra("id", item.courseSetId);
            mContext.startActivity(intent);
        });

    }
}
