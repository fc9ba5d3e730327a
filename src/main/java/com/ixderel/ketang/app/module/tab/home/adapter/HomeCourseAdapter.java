/*
 * Binds one Course to a grid cell. BaseQuickAdapter calls convert for each shown item with that
 * cell's holder.
 */
package com.ixderel.ketang.app.module.tab.home.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.data.bean.Course;
import com.yu.common.glide.ImageLoader;

/**
 * Home course grid cell: cover, name, price ("免费" when free) and student count.
 */
public class HomeCourseAdapter extends BaseQuickAdapter<Course, BaseViewHolder> {
    public HomeCourseAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, Course course) {
        // Free courses show "免费" and others "¥" plus getDoubleMoney's text. The count gets the
        // "学员" suffix, e.g. 120 gives "120学员".
        baseViewHolder.setText(R.id.name, course.name)
                .setText(R.id.price, course.free ? "免费" : "¥" + course.getDoubleMoney(course.price))
                .setText(R.id.student_count, course.studentCount + "学员");

        ImageView cover = baseViewHolder.getView(R.id.cover);
        // The cover loads on every bind, so a recycled cell gets the new course's image.
        ImageLoader.getInstance().displayImage(cover, course.coverImgUrl, R.drawable.ic_default);
    }
}
