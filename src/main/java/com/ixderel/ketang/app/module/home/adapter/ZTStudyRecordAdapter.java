/*
 * Binds study-record rows: a title, a cover image or fallback icon, an optional task line, and a
 * click that opens the course detail screen. The task line gets a media-type label only for video
 * and audio tasks.
 */
package com.ixderel.ketang.app.module.home.adapter;

import android.content.Intent;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.home.ZTCourseDetailActivity;
import com.ixderel.ketang.app.module.home.bean.ZTStudyRecordBean;
import com.yu.common.glide.ImageLoader;

public class ZTStudyRecordAdapter extends BaseQuickAdapter<ZTStudyRecordBean.DataBean, BaseViewHolder> {


    public ZTStudyRecordAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZTStudyRecordBean.DataBean item) {
        helper.setText(R.id.text_title, item.title);
        ImageView view = helper.getView(R.id.img_src);
        // Without a cover, the bundled icon is set, which also replaces any image a recycled view
        // still showed.
        if(item.cover!=null)
        {
            ImageLoader.getInstance().displayImage(view, item.cover.large);
        }else {
            view.setImageResource(R.drawable.ic_home_type);
        }
        if (item.learnTask!=null) {
            // tv_type is shown only when a learn task exists. For other task types the bare title
            // is used, and a null title prints as "null".
            helper.setGone(R.id.tv_type,true);
            if ("video".equals(item.learnTask.type)) {
                helper.setText(R.id.tv_type,  "视频" + " |  " + item.learnTask.title);
            }else if ("audio".equals(item.learnTask.type)) {
                helper.setText(R.id.tv_type, "音频" + " |  " + item.learnTask.title);
            } else
                helper.setText(R.id.tv_type, "" + item.learnTask.title);
        }else
        {
            helper.setGone(R.id.tv_type,false);
        }
        // The listener is reset on every bind, so a recycled row opens the course of the item it
        // now shows. courseSetId is passed as the "id" extra.
        helper.getView(R.id.ll_root).setOnClickListener(v->{
            Intent intent = new Intent(mContext, ZTCourseDetailActivity.class);
            intent.putExtra("id", item.courseSetId);
            mContext.startActivity(intent);
        });
    }
}
