/*
 * Shows the user's own courses in a paged list with pull-to-refresh, plus a badge holding the
 * ErrorAnswer count. The fragment asks StudyPagePresenter for course pages and for the count, and
 * the presenter answers through setMyStudyList and setCount. The refresh and load-more listeners
 * share mPage to decide which page to request. The badge is refreshed on resume while the fragment
 * is visible, through update, and by RefreshErrorCountEvent on EventBus between setView and
 * onDestroyView.
 */
package com.ixderel.ketang.app.module.tab.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.action.BaseActionHelper;
import com.ixderel.ketang.app.base.BaseFragment;
import com.ixderel.ketang.app.module.home.ErrorAnswerActivity;
import com.ixderel.ketang.app.module.home.bean.ErrorAnswerBean;
import com.ixderel.ketang.app.module.home.bean.RefreshErrorCountEvent;
import com.ixderel.ketang.app.module.tab.study.adapter.MineStudyRvAdapter;
import com.ixderel.ketang.app.module.tab.study.bean.MyStudyBean;
import com.ixderel.ketang.app.module.tab.study.presenter.StudyPagePresenter;
import com.ixderel.ketang.app.module.tab.study.presenter.StudyPageViewer;
import com.ixderel.ketang.app.view.BadgeView;
import com.ixderel.ketang.app.view.tab.view.utils.UpdataCurrentFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yu.common.navigation.StatusBarFontColorUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudyPageFragment extends BaseFragment implements StudyPageViewer, UpdataCurrentFragment {

    /**
     * The presenter keeps this fragment as its viewer, so every response comes back through the
     * StudyPageViewer methods below.
     */
    private StudyPagePresenter mPresenter = new StudyPagePresenter(this);

    private MineStudyRvAdapter adapter = new MineStudyRvAdapter(R.layout.item_mine_study);
    /**
     * One-based number of the last requested course page: refresh sets it to 1 and each load-more
     * adds one, so after two load-mores it is 3.
     */
    private int mPage = 1;
    /**
     * Bound in loadData, and written by both setCount and refreshCount.
     */
    private BadgeView count;
    /**
     * Holds the last onHiddenChanged value so onResume can skip the count request while the
     * fragment is hidden.
     */
    private boolean hidden = false;

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        LinearLayout llError = bindView(R.id.ll_error_answer);
        // This registration pairs with the unregister in onDestroyView; refreshCount gets events
        // only between the two.
        EventBus.getDefault().register(this);
        llError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ErrorAnswerActivity.class));
            }
        });
    }

    /**
     * Delivered on the main thread because it touches the badge view; it passes the same 999 and
     * "+" arguments as setCount, so both paths show the count alike.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCount(RefreshErrorCountEvent event) {
        count.setBadgeCount(event.getCount(), 999, "+");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void loadData() {
        SmartRefreshLayout refresh = bindView(R.id.refresh);
        // The first load passes the activity to the presenter's loading subscriber and type 0, so
        // its page replaces the adapter data; later gesture requests pass null instead.
        mPresenter.getStudyCoursesList(getActivity(), mPage, refresh, 0);
        RecyclerView rvStudy = bindView(R.id.rv_study);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // The adapter shows this view while its data list is empty, for example when page 1
        // returns no courses.
        View emptyView = View.inflate(getActivity(), R.layout.default_empty_layout, null);
        adapter.setEmptyView(emptyView);
        rvStudy.setLayoutManager(manager);
        rvStudy.setAdapter(adapter);
        count = bindView(R.id.count);
        initListener(refresh);
    }

    private void initListener(SmartRefreshLayout refresh) {
        // A refresh starts over at page 1 with type 0, so the presenter replaces the list.
        refresh.setOnRefreshListener((refreshLayout) -> {
            mPage = 1;
            mPresenter.getStudyCoursesList(null, mPage, refreshLayout, 0);
        });
        // A load-more asks for the next page with type 1, so the presenter appends it.
        refresh.setOnLoadmoreListener((refreshLayout) -> {
            mPage++;
            mPresenter.getStudyCoursesList(null, mPage, refreshLayout, 1);
        });
        adapter.setOnItemClickListener((adapter, view, position) -> {
            MyStudyBean.CourseListItem item = (MyStudyBean.CourseListItem) adapter.getData().get(position);
            // The link carries the course id and uid and is handed to BaseActionHelper, which
            // routes it instead of starting an activity here.
            String url = "ixderel://get_lesson_details?id=" + item.course.id + "&uid=" + item.course.uid;
            BaseActionHelper.with(getActivity()).handleAction(url, true);
        });
    }

    @Override
    protected void onPageInTop() {
        super.onPageInTop();
        StatusBarFontColorUtil.StatusBarLightMode(getActivity());
    }

    @Override
    protected int getContentViewId() {
        return R.layout.study_page_fragment_layout;
    }


    /**
     * Type 0 comes from the first load and from refresh and replaces the list; any other type
     * appends a newly loaded page.
     */
    @Override
    public void setMyStudyList(ArrayList<MyStudyBean.CourseListItem> results, int type) {
        if (type == 0) {
            adapter.setNewData(results);
        } else {
            adapter.addData(results);
        }
    }

    @Override
    public void setCount(ErrorAnswerBean errorAnswerBean) {
        // The presenter passes null when the request fails
        count.setBadgeCount(errorAnswerBean == null ? 0 : errorAnswerBean.getTotalElements(), 999, "+");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        this.hidden = hidden;
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden)
            update(getArguments());
    }

    /**
     * The bundle is not read; each call only asks the presenter for the count again.
     */
    @Override
    public void update(Bundle bundle) {
        mPresenter.getErrorCount();
    }
}
