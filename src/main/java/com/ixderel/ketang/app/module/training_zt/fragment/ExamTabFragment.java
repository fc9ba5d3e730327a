/*
 * Shows a pull-to-refresh, paged list of exams filtered by a sort value taken from the fragment
 * arguments. The presenter fetches the list and calls back getExamListSuc. That callback replaces
 * the list when page is 1 and appends to it otherwise. page is reset to 1 on refresh and
 * incremented on load-more. list is the one backing collection handed to the adapter on each
 * update, and setView must run before loadData because loadData uses the bound views and sort.
 */
package com.ixderel.ketang.app.module.training_zt.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseFragment;
import com.ixderel.ketang.app.module.home_zt.presenter.ZTTrainTabPresenter;
import com.ixderel.ketang.app.module.home_zt.presenter.ZTTrainTabViewer;
import com.ixderel.ketang.app.module.training_zt.adapter.ExamPowerAdapter;
import com.ixderel.ketang.app.module.training_zt.bean.ExamListBean;
import com.ixderel.ketang.app.module.training_zt.bean.TrainBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.navigation.StatusBarFontColorUtil;

import java.util.ArrayList;
import java.util.List;

public class ExamTabFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, ZTTrainTabViewer {

    /**
     * A value of 1 means the next response replaces the list; higher values mean it is appended.
     */
    private int page = 1;
    @PresenterLifeCycle
    private ZTTrainTabPresenter mPresenter = new ZTTrainTabPresenter(this);
    private SmartRefreshLayout smart;
    private RecyclerView recycle;
    private ExamPowerAdapter mAdapter = new ExamPowerAdapter(R.layout.item_mine_exam);
    private List<ExamListBean.DataBean> list = new ArrayList<>();
    private String sort;

    /**
     * Keeps sort in the arguments Bundle so that setView can read it back, including after the
     * fragment is re-created.
     */
    public static ExamTabFragment newInstance(String sort) {
        ExamTabFragment fragment = new ExamTabFragment();
        Bundle args = new Bundle();
        args.putString("sort", sort);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setView(@Nullable Bundle inState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments sort stays null and is passed to the presenter as is.
            sort = arguments.getString("sort");
        }
        smart = bindView(R.id.smart);
        recycle = bindView(R.id.recycle);
        StatusBarFontColorUtil.StatusBarLightMode(getActivity());
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void loadData() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recycle.setLayoutManager(layoutManager);
        recycle.setAdapter(mAdapter);
        mPresenter.getExamList(sort);
        // A refresh goes back to page 1, so the response clears and refills the list.
        smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                mPresenter.getExamList(sort);
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_train_tab;
    }


    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is switched off while the next-page request is issued and switched back
        // on right after.
        smart.setEnableRefresh(false);
        page++;
        mPresenter.getExamList(sort);
        smart.setEnableRefresh(true);
    }



    @Override
    public void getTrainListSuc(TrainBean beanListBeans) {

    }

    @Override
    public void getExamListSuc(ExamListBean beanListBeans) {
        // Stops the refresh spinner first, even when the response is null.
        smart.finishRefresh();
        if (beanListBeans != null) {
            if (page == 1) {
                list.clear();
                if (beanListBeans.data != null) {
                    list.addAll(beanListBeans.data);
                }
                // On the first page, loading more is ended with the end footer hidden.
                mAdapter.loadMoreEnd(true);
                mAdapter.setNewData(list);
                // An empty first page hides the list and shows ll_empty; a non-empty one does the
                // reverse.
                if (beanListBeans.data == null || beanListBeans.data.size() <= 0) {
                    bindView(R.id.recycle, false);
                    bindView(R.id.ll_empty, true);
                } else {
                    bindView(R.id.recycle, true);
                    bindView(R.id.ll_empty, false);
                }
            } else {
                if (beanListBeans.data != null && beanListBeans.data.size() > 0) {
                    list.addAll(beanListBeans.data);
                    mAdapter.setNewData(list);
                } else {
                    // An empty later page marks the end of the data with the end footer shown.
                    mAdapter.loadMoreEnd(false);

                }
            }
        }

    }
}
