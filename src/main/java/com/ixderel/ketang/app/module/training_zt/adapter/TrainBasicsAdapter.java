/*
 * Binds one training-project row: the name, a month-day date range, the cover image with a
 * fallback drawable, a learning progress bar and the member count. Projects that have already
 * started show their progress. Projects that have not started show a countdown built by
 * getTimeDifference. Tapping the row opens the project detail screen with its id and, when
 * present, the large cover URL.
 */
package com.ixderel.ketang.app.module.training_zt.adapter;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.home.ZTPeixunDetailActivity;
import com.ixderel.ketang.app.module.training_zt.bean.TrainBean;
import com.ixderel.ketang.app.view.BarPercentView;
import com.shehuan.niv.NiceImageView;
import com.yu.common.glide.ImageLoader;

import java.text.SimpleDateFormat;

public class TrainBasicsAdapter extends BaseQuickAdapter<TrainBean.DataBean, BaseViewHolder> {

    public TrainBasicsAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TrainBean.DataBean item) {
        helper.setText(R.id.text_title, item.name);
        helper.setText(R.id.tv_time, timeStampToDate(item.startTime, null) + " 至 " + timeStampToDate(item.endTime, null));

        NiceImageView imgSrc = helper.getView(R.id.img_src);
        if (item.cover != null) {
            ImageLoader.getInstance().displayImage(imgSrc, item.cover.large);
        } else {
            imgSrc.setImageResource(R.drawable.ic_home_type);
        }

        BarPercentView progress = helper.getView(R.id.progress);
        // learnPercent must be a numeric string; e.g. "37.5" sets the bar to 37.5 and the label to
        // "37.5%".
        progress.setPercentage(Float.parseFloat(item.learnPercent));

        helper.setText(R.id.tv_progress, item.learnPercent + "%");
        helper.setText(R.id.tv_num, item.memberCount + "/" + item.maxStudentNum + " 人已加入");

        // The start time is in seconds, so "000" makes it milliseconds before the comparison;
        // started projects show the progress block and pending ones show the countdown block.
        if (System.currentTimeMillis() > Long.parseLong(item.startTime + "000")) {
            helper.setGone(R.id.ll_progress, true);
            helper.setGone(R.id.ll_start, false);
        } else {
            helper.setGone(R.id.ll_progress, false);
            helper.setGone(R.id.ll_start, true);
            helper.setText(R.id.tv_start, "" + getTimeDifference(Long.parseLong(item.startTime + "000"), System.currentTimeMillis()));
        }

        helper.getView(R.id.ll_root).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ZTPeixunDetailActivity.class);
            intent.putExtra("id", item.id);
            if (item.cover != null) {
                intent.putExtra("cover", item.cover.large);
            }
            mContext.startActivity(intent);
        });
    }

    public String timeStampToDate(String timeStamp, String format) {
        long time = Long.parseLong(timeStamp);
        long mTime = time * 1000;
        if (format == null)
            format = "MM月dd日";
        SimpleDateFormat sdt = new SimpleDateFormat(format);
        return sdt.format(mTime);
    }

    /**
     * Gives the gap between two millisecond times in its largest non-zero unit, with "前" when
     * startTime is earlier and "后" otherwise. E.g. startTime three hours twenty minutes after
     * endTime: diff 12,000,000 gives day 0, hour 3, min 20 and returns "3小时后"; any gap under one
     * minute returns "刚刚".
     */
    public static String getTimeDifference(long startTime, long endTime) {
        long diff;
        if (startTime < endTime) {
            diff = endTime - startTime;
        } else {
            diff = startTime - endTime;
        }

        String check = startTime < endTime ? "前" : "后";
        // 计算差多少天
        long day = diff / (24 * 60 * 60 * 1000);
        // 计算差多少小时
        long hour = diff / (60 * 60 * 1000) - day * 24;
        // 计算差多少分钟
        long min = diff / (60 * 1000) - day * 24 * 60 - hour * 60;
        // 计算差多少秒
        long s = diff / 1000;
        // Only the largest unit is returned, so a gap of 25 hours gives "1天" and drops the extra
        // hour.
        if (day != 0) {
            return day + "天" + check;
        } else if (hour != 0) {
            return hour + "小时" + check;
        } else if (min != 0) {
            return min + "分钟" + check;
        } else {
            return "刚刚";
        }
    }
}
