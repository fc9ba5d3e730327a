/*
 * Binds one exam row per ExamListBean.DataBean: the title, a results-over-members count and a
 * start-to-end time range, then styles the action button by comparing the current clock with the
 * exam window. Exam times arrive as seconds in strings and are turned into milliseconds before
 * each comparison or format. The button's click handler opens either the exam screen with the exam
 * id or the result screen with the result id, depending on the exam length and the remaining resit
 * count.
 */
package com.ixderel.ketang.app.module.training_zt.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.home.ZTExamResultActivity;
import com.ixderel.ketang.app.module.home.ZTPeixunExamActivity;
import com.ixderel.ketang.app.module.training_zt.bean.ExamListBean;
import com.yu.common.ui.DelayClickTextView;

import java.text.SimpleDateFormat;

public class ExamPowerAdapter extends BaseQuickAdapter<ExamListBean.DataBean, BaseViewHolder> {

    public ExamPowerAdapter(int layoutResId) {
        super(layoutResId);

    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(@NonNull BaseViewHolder helper, ExamListBean.DataBean item) {
        DelayClickTextView tvDo = helper.getView(R.id.tv_do);
        TextView tvclick = helper.getView(R.id.tv_bottom);
        // With no exam object nothing in the row is set and no click handler is attached.
        if(item.exam!=null){
            helper.setText(R.id.text_title,item.exam.name);
            // Shown as results so far over the member total, e.g. examResultCount "12" and
            // memberNum "40" give "12/40".
            helper.setText(R.id.tv_num,item.examResultCount+"/"+item.exam.memberNum);
            helper.setText(R.id.tv_time,timeStampToDate(item.exam.startTime,null)+" 至 "+timeStampToDate(item.exam.endTime,null));

            // Appending "000" turns the seconds string into milliseconds, e.g. "1234" becomes
            // 1234000; a null or non-numeric time makes parseLong throw.
            if (System.currentTimeMillis()>Long.parseLong(item.exam.endTime+"000")){
                tvDo.setBackgroundResource(R.drawable.shape_exam_no);
                tvDo.setEnabled(true);
                // Only exams whose targetType is "projectPlan" show the source plan title under
                // the row.
                if ("projectPlan".equals(item.exam.targetType)){
                    tvclick.setText("来自你参加的《" + item.projectPlanTitle + "》");
                    tvclick.setVisibility(View.VISIBLE);
                } else {
                    tvclick.setVisibility(View.GONE);
                }
                tvDo.setText("已结束");
            }
            else if (System.currentTimeMillis()>Long.parseLong(item.exam.startTime+"000")&&System.currentTimeMillis()<Long.parseLong(item.exam.endTime+"000")){
                tvDo.setBackgroundResource(R.drawable.shape_exam_do);
                tvDo.setEnabled(true);
                if ("projectPlan".equals(item.exam.targetType)){
                    tvclick.setText("来自你参加的《" + item.projectPlanTitle + "》");
                    tvclick.setVisibility(View.VISIBLE);
                } else {
                    tvclick.setVisibility(View.GONE);
                }
                tvDo.setText("去挑战");
            }
            else if (System.currentTimeMillis()<Long.parseLong(item.exam.startTime+"000")){
                tvDo.setBackgroundResource(R.drawable.shape_exam_no);
                tvDo.setEnabled(false);
                tvclick.setVisibility(View.GONE);
                tvDo.setText("未开始");
            }
            tvDo.setOnClickListener(v->{
                // A length of "0" opens the exam screen directly, without checking resits or
                // results.
                if("0".equals(item.exam.length)){
                    mContext.startActivity(new Intent(mContext, ZTPeixunExamActivity.class)
                            .putExtra("id",item.exam.id)
                    );
                }
                else {
                    if(!TextUtils.isEmpty(item.exam.realResitTimes)){

                        // A positive resit count reopens the exam; zero or less opens the earlier
                        // result instead, and only when a result exists. realResitTimes must be an
                        // integer string here or parseInt throws.
                        if(Integer.parseInt(item.exam.realResitTimes)>0){
                            mContext.startActivity(new Intent(mContext, ZTPeixunExamActivity.class)
                                    .putExtra("id",item.exam.id)
                            );
                        }
                        else {
                            if(item.examResult!=null)
                                mContext.startActivity(new Intent(mContext, ZTExamResultActivity.class)
                                        .putExtra("id",item.examResult.id)
                                );
                        }
                    }
                    else {
                        // An empty or null resit count is handled like no resits left.
                        if(item.examResult!=null)
                            mContext.startActivity(new Intent(mContext, ZTExamResultActivity.class)
                                    .putExtra("id",item.examResult.id)
                            );
                    }
                }

            });
        }

    }

    /**
     * Converts a seconds timestamp string to text in the default time zone; a null format falls
     * back to month, day, hour and minute (MM月dd日HH:mm).
     */
    public String timeStampToDate(String timeStamp,String format){
        long time = Long.parseLong(timeStamp);
        long mTime = time*1000;
        if(format==null)
            format="MM月dd日HH:mm";
        SimpleDateFormat sdt = new SimpleDateFormat(format);
        return sdt.format(mTime);
    }
}
