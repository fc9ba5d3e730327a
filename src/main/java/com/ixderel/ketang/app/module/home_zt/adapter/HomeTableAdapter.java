/*
 * Binds course cells for the two-column grid variant of a home section. It shows title, optional
 * subtitle, cover (or a fallback drawable), period count and learner count. Tapping a cell starts
 * ZTCourseDetailActivity with the course's courseSetId as the "id" extra.
 */
package com.ixderel.ketang.app.module.home_zt.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.home.ZTCourseDetailActivity;
import com.ixderel.ketang.app.module.home_zt.bean.HomeCourseBean;
import com.shehuan.niv.NiceImageView;
import com.yu.common.glide.ImageLoader;

public class HomeTableAdapter extends BaseQuickAdapter<HomeCourseBean.DataBeanX.DataBean.CoursesBean, BaseViewHolder> {

    public HomeTableAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, HomeCourseBean.DataBeanX.DataBean.CoursesBean item) {
        baseViewHolder.setText(R.id.text_title, item.title);
        // An empty subtitle skips the call and leaves tv_sub_title unchanged.
        if (!TextUtils.isEmpty(item.subtitle))
            baseViewHolder.setText(R.id.tv_sub_title, item.subtitle);
        NiceImageView img_src = baseViewHolder.getView(R.id.img_src);
        if (item.cover != null) {
            ImageLoader.getInstance().displayImage(img_src, item.cover.large);
        } else {
            img_src.setImageResource(R.drawable.ic_home_type);
        }
        // Unlike HomeLineAdapter, the period count is wrapped with a prefix as well as the suffix.
        baseViewHolder.setText(R.id.tv_task, "共" + item.taskNum + "期");
        baseViewHolder.setText(R.id.tv_num, item.studentNum + "人学习");
        // An anonymous class that behaves the same as the lambda in HomeLineAdapter. It is set on
        // every bind.
        baseViewHolder.getView(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ZTCourseDetailActivity.class);
                intent.putExtra("id", item.courseSetId);
                mContext.startActivity(intent);
            }
        });

    }
}
