/*
 * Shows a paged list of courses for one category, whose id and display name arrive as intent
 * extras. On load it wires a RecyclerView and a SmartRefreshLayout, then asks ZTCategoryPresenter
 * for the first page. Pull-to-refresh resets offset to 0, load-more raises it, and every reply
 * comes back through getCourseListSuc. The shared offset field decides both which animation to
 * stop and whether results replace the list or extend it, so each reply is read against the offset
 * at the moment it arrives.
 */
package com.ixderel.ketang.app.module.home_zt.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.home_zt.adapter.CategoryCourseAdapter;
import com.ixderel.ketang.app.module.home_zt.bean.CategoryBean;
import com.ixderel.ketang.app.module.home_zt.bean.CourseListBean;
import com.ixderel.ketang.app.module.home_zt.presenter.ZTCategoryPresenter;
import com.ixderel.ketang.app.module.home_zt.presenter.ZTCategoryViewer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.navigation.StatusBarFontColorUtil;
import com.yu.common.toast.ToastUtils;

public class AllCourseActivity extends BaseActivity implements ZTCategoryViewer {

    private CategoryCourseAdapter adapter = new CategoryCourseAdapter(R.layout.item_home_basics);
    private RecyclerView rv_course;
    private SmartRefreshLayout refresh;
    @PresenterLifeCycle
    private ZTCategoryPresenter mPresenter = new ZTCategoryPresenter(this);
    /**
     * sort, offset and limit go to getCourseList unchanged on every request; only offset is
     * changed, by the refresh and load-more listeners.
     */
    private String sort = "createdTime";
    private int offset = 0;
    private int limit = 10;
    private String categoryid = "";
    private String categoryname = "";


    @Override
    protected void setView(@Nullable Bundle bundle) {
        setContentView(R.layout.activity_all_course);
    }

    @Override
    protected void loadData() {
        // If an extra is missing, getStringExtra returns null, and that null is passed on as the
        // category id or shown as the title.
        categoryid = getIntent().getStringExtra("CATEGORYID");
        categoryname = getIntent().getStringExtra("CATEGORYNAME");
        rv_course = bindView(R.id.rv_course);

        rv_course.setLayoutManager(new LinearLayoutManager(this));
        rv_course.setAdapter(adapter);
        refresh = bindView(R.id.refresh);
        //禁止越界拖动
        refresh.setEnableOverScrollBounce(false);
        //开启自动加载功能
        refresh.setEnableAutoLoadmore(true);
        //内容不满一页时不加载更多
        refresh.setEnableLoadmoreWhenContentNotFull(false);

        //获取数据
        mPresenter.getCourseList(categoryid, sort, offset, limit);

        refresh.setOnRefreshListener(refreshLayout -> {
            // Refresh restarts at offset 0, so the reply replaces the adapter's contents instead
            // of appending.
            offset = 0;
            mPresenter.getCourseList(categoryid, sort, offset, limit);
        });
        refresh.setOnLoadmoreListener(refreshLayout -> {
            // offset grows by one per load-more, so after two loads it is 2 and the request
            // carries offset 2 with limit 10.
            offset++;
            mPresenter.getCourseList(categoryid, sort, offset, limit);
        });
        //返回
        bindView(R.id.img_back, view -> finish());
        bindText(R.id.tv_title,categoryname);
        StatusBarFontColorUtil.StatusBarLightMode(this);
    }


    @Override
    public void getCourseListSuc(CourseListBean bean) {
        //结束刷新动画
        if (refresh != null) {
            // A positive offset means the reply answers a load-more, so only the footer animation
            // is finished; at offset 0 the header refresh is finished instead.
            if (offset > 0) {
                refresh.finishLoadmore();
            } else {
                refresh.finishRefresh();
            }
        }

        // A null bean, a null list and an empty list all count as no data.
        if (bean != null && bean.data != null && bean.data.size() != 0) {
            if (offset > 0) {
                adapter.addData(bean.data);
            } else {
                adapter.setNewData(bean.data);
            }
            bindView(R.id.rv_course, true);
            bindView(R.id.ll_empty, false);
        } else {
            // An empty later page keeps the existing items and only shows a toast, while an empty
            // first page swaps the list for the empty view.
            if (offset > 0) {
                ToastUtils.show("没有更多了");
            } else {
                bindView(R.id.rv_course, false);
                bindView(R.id.ll_empty, true);
            }
        }
    }

    @Override
    public void getCategorySuc(CategoryBean bean) {

    }
}
