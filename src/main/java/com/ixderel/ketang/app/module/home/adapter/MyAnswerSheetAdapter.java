/*
 * Draws the grid for a graded exam sheet from ExamAnswerSheetBean quiz answers. Each square cell
 * shows its one-based position and is colored by whether its question was answered and, if so,
 * whether it was correct.
 */
package com.ixderel.ketang.app.module.home.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.home.bean.ExamAnswerSheetBean;
import com.ixderel.ketang.app.utils.DensityUtils;
import com.ixderel.ketang.app.utils.ScreenUtils;

import java.util.List;

public class MyAnswerSheetAdapter extends BaseQuickAdapter<ExamAnswerSheetBean.TestpaperAnswerBean.QuizAnswersBean, BaseViewHolder> {


    public MyAnswerSheetAdapter(int layoutResId, List<ExamAnswerSheetBean.TestpaperAnswerBean.QuizAnswersBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExamAnswerSheetBean.TestpaperAnswerBean.QuizAnswersBean item) {
        TextView textView = helper.getView(R.id.text);
        textView.setText((helper.getAdapterPosition() + 1) + "");

        int screenWidth = ScreenUtils.getScreenWidth();
        // The same sizing rule applies here: a 1080 px screen where dip2px(112) gives 336 yields
        // square cells of 124 px.
        int width = (screenWidth - DensityUtils.dip2px(112)) / 6;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        params.width = width;
        params.height = width;
        textView.setLayoutParams(params);
        // A question counts as answered when it has a non-null answer or at least one selected
        // option index. Only when both are missing does it get the blue not-complete style. For
        // example, a null answer with indices [2] counts as answered, but a null answer with an
        // empty list does not.
        if (!(item.getAnswer() == null && (item.getSelectedOptionIndices() == null || item.getSelectedOptionIndices().size() == 0))) {
            // Answered cells use white text, on green when isCorrect is true and on orange
            // otherwise.
            if (item.isCorrect()) {
                textView.setBackgroundResource(R.drawable.bg_green_cor);
                textView.setTextColor(mContext.getResources().getColor(R.color.text_white));
            } else {
                textView.setBackgroundResource(R.drawable.bg_orange_cor);
                textView.setTextColor(mContext.getResources().getColor(R.color.text_white));
            }
        } else {
            textView.setBackgroundResource(R.drawable.bg_subject_not_complete);
            textView.setTextColor(mContext.getResources().getColor(R.color.text_blue));
        }
    }
}
