/*
 * Shows a pull-to-refresh list of training items for the sort key passed in the fragment
 * arguments. setView reads that key and binds the views, which loadData needs, since it wires the
 * RecyclerView and asks the presenter for the list. Results come back through getTrainListSuc, and
 * the shared page counter decides whether they replace or extend the shared list.
 */
package com.ixderel.ketang.app.module.training_zt.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseFragment;
import com.ixderel.ketang.app.module.home_zt.presenter.ZTTrainTabPresenter;
import com.ixderel.ketang.app.module.home_zt.presenter.ZTTrainTabViewer;
import com.ixderel.ketang.app.module.training_zt.adapter.TrainBasicsAdapter;
import com.ixderel.ketang.app.module.training_zt.bean.ExamListBean;
import com.ixderel.ketang.app.module.training_zt.bean.TrainBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.navigation.StatusBarFontColorUtil;

import java.util.ArrayList;
import java.util.List;

/*训练
 * */
public class TrainTabFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, ZTTrainTabViewer {
    private SmartRefreshLayout smart;
    private RecyclerView recycle;

    /**
     * Page 1 means replace the list; any higher value means append. Refresh resets it to 1 and
     * load-more raises it.
     */
    private int page = 1;
    private String sort;

    /**
     * Stores the sort key in the arguments bundle so setView can read it back.
     */
    public static TrainTabFragment newInstance(String sort) {
        TrainTabFragment fragment = new TrainTabFragment();
        Bundle args = new Bundle();
        args.putString("sort", sort);
        fragment.setArguments(args);
        return fragment;
    }

    @PresenterLifeCycle
    private ZTTrainTabPresenter mPresenter = new ZTTrainTabPresenter(this);
    private TrainBasicsAdapter mAdapter = new TrainBasicsAdapter(R.layout.item_mine_train);
    private List<TrainBean.DataBean> list = new ArrayList<>();

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        // Without arguments, sort stays null and is passed to the presenter as null.
        Bundle args = getArguments();
        if (args != null) {
            sort = args.getString("sort");
        }
        smart = bindView(R.id.smart);
        recycle = bindView(R.id.recycle);
        StatusBarFontColorUtil.StatusBarLightMode(getActivity());
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void loadData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycle.setLayoutManager(layoutManager);
        recycle.setAdapter(mAdapter);
        // Starts the first fetch, whose page is 1.
        mPresenter.getTrainList(sort);
        smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting before the request makes getTrainListSuc clear and replace the list.
                page = 1;
                mPresenter.getTrainList(sort);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Refresh is disabled around the request and enabled again right after the presenter call
        // returns.
        smart.setEnableRefresh(false);
        page++;
        mPresenter.getTrainList(sort);
        smart.setEnableRefresh(true);
    }

    @Override
    public void getExamListSuc(ExamListBean data) {

    }


    @Override
    public void getTrainListSuc(TrainBean data) {

        // Stops the refresh spinner on every callback; a null result changes nothing else.
        smart.finishRefresh();
        if (data != null) {
            // A first page of 0 items passes false for recycle and true for ll_empty; any items
            // reverse this.
            if (page == 1) {
                list.clear();
                if (data.data != null) {
                    list.addAll(data.data);
                }
                // loadMoreEnd is called on every first-page result, including one that has items.
                mAdapter.loadMoreEnd(true);
                mAdapter.setNewData(list);
                if (data.data != null && data.data.size() > 0) {
                    bindView(R.id.recycle, true);
                    bindView(R.id.ll_empty, false);
                } else {
                    bindView(R.id.recycle, false);
                    bindView(R.id.ll_empty, true);
                }
            } else {
                // For example, with page 3 and 10 items, they are appended and the whole list is
                // handed back to the adapter.
                if (data.data != null && data.data.size() > 0) {
                    list.addAll(data.data);
                    mAdapter.setNewData(list);
                } else {
                    // An empty later page calls loadMoreEnd(false).
                    mAdapter.loadMoreEnd(false);
                }
            }
        }
    }

    @Override protected int getContentViewId() {
        return R.layout.fragment_train_tab;
    }
}
