/*
 * Renders an answer-sheet grid in which each Boolean item says whether the question at that
 * position is done. Each cell shows its one-based position, is sized as a square, and uses the
 * complete style for true and the not-complete style for false.
 */
package com.ixderel.ketang.app.module.home.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.utils.DensityUtils;
import com.ixderel.ketang.app.utils.ScreenUtils;

import java.util.List;

public class AnswerSheetAdapter extends BaseQuickAdapter<Boolean, BaseViewHolder> {


    public AnswerSheetAdapter(int layoutResId, List<Boolean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Boolean item) {
        TextView textView = helper.getView(R.id.text);
        textView.setText((helper.getAdapterPosition() + 1) + "");

        int screenWidth = ScreenUtils.getScreenWidth();
        // Six cells fit across after the fixed margin, and integer division drops any remainder.
        // If dip2px(112) returns 336 on a 1080 px screen, each cell is (1080 - 336) / 6 = 124 px.
        int width = (screenWidth - DensityUtils.dip2px(112)) / 6;

        // The cast requires the text view's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        params.width = width;
        params.height = width;
        textView.setLayoutParams(params);
        if (item) {
            textView.setBackgroundResource(R.drawable.bg_subject_complete);
            textView.setTextColor(mContext.getResources().getColor(R.color.text_white));
        } else {
            textView.setBackgroundResource(R.drawable.bg_subject_not_complete);
            textView.setTextColor(mContext.getResources().getColor(R.color.text_blue));
        }
    }
}
