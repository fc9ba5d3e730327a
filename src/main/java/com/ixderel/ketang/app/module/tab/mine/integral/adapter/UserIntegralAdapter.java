/*
 * Binds each points record to a row of item_user_integral_layout, showing its update time and its
 * score change with a sign.
 */
package com.ixderel.ketang.app.module.tab.mine.integral.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.tab.mine.integral.bean.IntegralBean;

public class UserIntegralAdapter extends BaseQuickAdapter<IntegralBean.Integral, BaseViewHolder> {
    public UserIntegralAdapter() {
        super(R.layout.item_user_integral_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, IntegralBean.Integral item) {
        helper.setText(R.id.time, item.updatedTime);
        // Scores of zero or more get an explicit plus sign, and negative scores keep their own
        // minus: 5 shows "+5", 0 shows "+0", -3 shows "-3".
        helper.setText(R.id.internal_text, item.score >= 0 ? "+" + item.score : item.score + "");
    }
}
