/*
 * Shows a user's total credits and a paged list of credit records. loadData sets up the list and
 * empty view, then requests the total and page 1. Pull to refresh resets to page 1 and reloads the
 * total, while load-more asks for the next page, and setCreditsList either replaces or extends the
 * adapter's data.
 */
package com.ixderel.ketang.app.module.tab.mine.integral;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.tab.mine.integral.adapter.UserIntegralAdapter;
import com.ixderel.ketang.app.module.tab.mine.integral.bean.IntegralBean;
import com.ixderel.ketang.app.module.tab.mine.integral.presenter.UserIntegralPresenter;
import com.ixderel.ketang.app.module.tab.mine.integral.presenter.UserIntegralViewer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yu.common.mvp.PresenterLifeCycle;

import java.util.ArrayList;

public class UserIntegralActivity extends BaseActivity implements UserIntegralViewer {

    @PresenterLifeCycle
    private UserIntegralPresenter mPresenter = new UserIntegralPresenter(this);
    private UserIntegralAdapter mAdapter = new UserIntegralAdapter();
    /**
     * One-based page counter shared by the refresh and load-more listeners.
     */
    private int mPage = 1;

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.user_integral_activity_layout);
    }


    @Override
    protected void loadData() {
        setTitle("积分");
        mPresenter.getTotal();
        bindView(R.id.action_back, v -> finish());
        RecyclerView list = bindView(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Inflated with no parent and set on the adapter before it is attached to the list, so an
        // empty first page shows this hint.
        View emptyView = View.inflate(getActivity(), R.layout.default_empty_layout, null);
        TextView tv = emptyView.findViewById(R.id.empty_hint);
        tv.setText("暂无记录");
        mAdapter.setEmptyView(emptyView);
        list.setAdapter(mAdapter);
        SmartRefreshLayout refreshLayout = bindView(R.id.refresh);
        // Only this first request passes the activity; refresh and load-more pass null.
        mPresenter.creditsList(getActivity(), mPage, refreshLayout, 0);
        initListener(refreshLayout);
    }

    private void initListener(SmartRefreshLayout refreshLayout) {
        // type 0 replaces the list, type 1 appends the next page
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            mPage = 1;
            mPresenter.getTotal();
            mPresenter.creditsList(null, mPage, refreshLayout1, 0);
        });
        refreshLayout.setOnLoadmoreListener(refreshLayout1 -> {
            // Incremented before the request, so after two load-mores from a fresh start page 3 is
            // asked for.
            mPage++;
            mPresenter.creditsList(null, mPage, refreshLayout1, 1);
        });
    }

    @Override
    public void setCreditsList(ArrayList<IntegralBean.Integral> list, int type) {
        if (type == 0) {
            mAdapter.setNewData(list);
        } else {
            mAdapter.addData(list);
        }
    }

    @Override
    public void initIntegralCount(String totalCredits) {
        bindText(R.id.total_count, totalCredits);
    }
}
