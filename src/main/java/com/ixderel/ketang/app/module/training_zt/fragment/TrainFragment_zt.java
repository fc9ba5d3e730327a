/*
 * Builds the training home page from two separate requests: training projects for the upper list
 * and exams for the lower list, each previewing at most three rows. Each success callback fills
 * its own list and shows its section. It shows a "more" link to the full tab screen only when more
 * than three rows arrived. It then checks both lists to choose between the page and the empty
 * view. Because the responses can arrive in either order, the empty view may show after the first
 * callback and switch once the other brings rows. Pull-to-refresh repeats both requests.
 */
package com.ixderel.ketang.app.module.training_zt.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseFragment;
import com.ixderel.ketang.app.module.home_zt.presenter.ZTTrainPresenter;
import com.ixderel.ketang.app.module.home_zt.presenter.ZTTrainViewer;
import com.ixderel.ketang.app.module.training_zt.activity.ExamTabActivity;
import com.ixderel.ketang.app.module.training_zt.activity.TrainTabActivity;
import com.ixderel.ketang.app.module.training_zt.adapter.ExamPowerAdapter;
import com.ixderel.ketang.app.module.training_zt.adapter.TrainBasicsAdapter;
import com.ixderel.ketang.app.module.training_zt.bean.ExamListBean;
import com.ixderel.ketang.app.module.training_zt.bean.TrainBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.navigation.StatusBarFontColorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训首页
 */
public class TrainFragment_zt extends BaseFragment implements ZTTrainViewer {

    /**
     * Shared by both requests, and each callback stops its spinner.
     */
    private SmartRefreshLayout refresh;

    private TrainBasicsAdapter trainBasicsAdapter = new TrainBasicsAdapter(R.layout.item_mine_train);
    private ExamPowerAdapter examPowerAdapter = new ExamPowerAdapter(R.layout.item_mine_exam);

    @PresenterLifeCycle
    private ZTTrainPresenter mPresenter = new ZTTrainPresenter(this);
    /**
     * Hold the previewed exams and projects; each callback's empty-page check reads both lists.
     */
    private List<ExamListBean.DataBean> dataBeanList = new ArrayList<>();
    private List<TrainBean.DataBean> dataBeans = new ArrayList<>();


    @SuppressLint("WrongConstant")
    @Override
    protected void loadData() {
        refresh = bindView(R.id.refresh);
        // Only the first three items of each list are shown here, so load-more is turned off.
        refresh.setEnableLoadmore(false);

        RecyclerView recycle_basics = bindView(R.id.recycle_basics);
        RecyclerView recycle_power = bindView(R.id.recycle_power);

        LinearLayoutManager llTrain = new LinearLayoutManager(getContext());
        LinearLayoutManager llExam = new LinearLayoutManager(getContext());
        llExam.setOrientation(OrientationHelper.VERTICAL);
        llTrain.setOrientation(OrientationHelper.VERTICAL);

        recycle_basics.setLayoutManager(llTrain);
        recycle_basics.setAdapter(trainBasicsAdapter);

        recycle_power.setLayoutManager(llExam);
        recycle_power.setAdapter(examPowerAdapter);
        mPresenter.getProject();
        // The exam list is requested with an empty sort value.
        mPresenter.getExamList("");
        // The more links open the full list screens for projects and for exams.
        bindView(R.id.train_more, view -> getLaunchHelper().startActivity(TrainTabActivity.class));

        bindView(R.id.exam_more, v -> getLaunchHelper().startActivity(ExamTabActivity.class));
        refresh.setOnRefreshListener(refreshLayout -> {
            mPresenter.getProject();
            mPresenter.getExamList("");
        });
    }

    @Override
    protected void onPageInTop() {
        super.onPageInTop();
        // Reapplies the light status bar each time the page returns to the top.
        StatusBarFontColorUtil.StatusBarLightMode(getActivity());
    }

    @Override
    public void getProjectSuc(TrainBean beanListBeans) {
        refresh.finishRefresh();
        // Cleared first so that a refresh replaces the previous preview instead of adding to it.
        dataBeans.clear();
        // With no projects, the upper section and its more link are hidden.
        if (beanListBeans == null || beanListBeans.data == null || beanListBeans.data.size() == 0) {
            bindView(R.id.train_more, false);
            bindView(R.id.ll_top, false);
        } else {
            // E.g. with 5 projects the first three are copied and train_more is shown; with 3 or
            // fewer all are shown and train_more is hidden.
            if (beanListBeans.data.size() > 3) {
                for (int i = 0; i < 3; i++) {
                    dataBeans.add(beanListBeans.data.get(i));
                }
                trainBasicsAdapter.setNewData(dataBeans);
                bindView(R.id.train_more, true);
            } else {
                dataBeans.addAll(beanListBeans.data);
                trainBasicsAdapter.setNewData(dataBeans);
                bindView(R.id.train_more, false);
            }
            bindView(R.id.ll_top, true);
        }
        // The empty view shows only when both previews are empty; the exam list checked here is
        // whatever the last exam response left.
        if (dataBeans.size() == 0 && dataBeanList.size() == 0) {

            bindView(R.id.sl, false);
            bindView(R.id.ll_empty_exam, true);
        } else {
            bindView(R.id.sl, true);
            bindView(R.id.ll_empty_exam, false);
        }
    }


    @Override
    public void getExamListSuc(ExamListBean beanListBeans) {

        refresh.finishRefresh();
        dataBeanList.clear();
        if (beanListBeans == null || beanListBeans.data == null || beanListBeans.data.size() == 0) {
            bindView(R.id.exam_more, false);
            bindView(R.id.ll_bottom, false);
        } else {
            // The same three-row cap as for projects, toggling exam_more and ll_bottom.
            if (beanListBeans.data.size() > 3) {
                for (int i = 0; i < 3; i++) {
                    dataBeanList.add(beanListBeans.data.get(i));
                }
                examPowerAdapter.setNewData(dataBeanList);
                bindView(R.id.exam_more, true);
            } else {
                dataBeanList.addAll(beanListBeans.data);
                examPowerAdapter.setNewData(dataBeanList);
                bindView(R.id.exam_more, false);
            }
            bindView(R.id.ll_bottom, true);
        }
        // The same combined check as in getProjectSuc, so whichever callback runs last decides the
        // final state.
        if (dataBeans.size() == 0 && dataBeanList.size() == 0) {
            bindView(R.id.sl, false);
            bindView(R.id.ll_empty_exam, true);
        } else {
            bindView(R.id.sl, true);
            bindView(R.id.ll_empty_exam, false);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.train_page_fragment_zt_layout;
    }

    @Override
    protected void setView(@Nullable Bundle inState) {

    }
}
