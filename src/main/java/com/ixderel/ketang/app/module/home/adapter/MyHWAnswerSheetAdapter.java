/*
 * Draws the homework answer-sheet grid from HWAnswerSheetBean quiz answers. Each square cell is
 * numbered from one and colored green, orange or plain blue for correct, wrong or unanswered
 * questions.
 */
package com.ixderel.ketang.app.module.home.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.home.bean.HWAnswerSheetBean;
import com.ixderel.ketang.app.utils.DensityUtils;
import com.ixderel.ketang.app.utils.ScreenUtils;

import java.util.List;

public class MyHWAnswerSheetAdapter extends BaseQuickAdapter<HWAnswerSheetBean.TestpaperAnswerBean.QuizAnswersBean, BaseViewHolder> {


    public MyHWAnswerSheetAdapter(int layoutResId, List<HWAnswerSheetBean.TestpaperAnswerBean.QuizAnswersBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HWAnswerSheetBean.TestpaperAnswerBean.QuizAnswersBean item) {
        TextView textView = helper.getView(R.id.text);
        textView.setText((helper.getAdapterPosition() + 1) + "");

        int screenWidth = ScreenUtils.getScreenWidth();
        // Cells are square and six fit across after the margin. For example, 1080 px minus 336 px
        // from dip2px(112), divided by 6, gives 124 px.
        int width = (screenWidth - DensityUtils.dip2px(112)) / 6;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        params.width = width;
        params.height = width;
        textView.setLayoutParams(params);
        // The question is treated as unanswered only if the answer is null and the selected
        // indices are null or empty. A selected index alone, with a null answer, is enough to
        // count as answered.
        if (!(item.getAnswer() == null && (item.getSelectedOptionIndices() == null || item.getSelectedOptionIndices().size() == 0))) {
            // Correctness is checked only for answered questions, so an unanswered one never shows
            // green or orange, whatever isCorrect holds.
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
