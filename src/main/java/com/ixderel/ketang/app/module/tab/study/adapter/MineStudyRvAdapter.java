/*
 * Binds each course row: the course name goes to the title view, its creation time to the time
 * view, and its cover image URL is loaded through ImageLoader with ic_default as the fallback
 * drawable.
 */
package com.ixderel.ketang.app.module.tab.study.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.tab.study.bean.MyStudyBean;
import com.yu.common.glide.ImageLoader;

public class MineStudyRvAdapter extends BaseQuickAdapter<MyStudyBean.CourseListItem, BaseViewHolder> {
    public MineStudyRvAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, MyStudyBean.CourseListItem courseListItem) {
        baseViewHolder.setText(R.id.title, courseListItem.course.name)
                .setText(R.id.time, courseListItem.course.createdTime);

        ImageView img = baseViewHolder.getView(R.id.img);
        ImageLoader.getInstance().displayImage(img, courseListItem.course.coverImgUrl, R.drawable.ic_default);
    }
}
