/*
 * Shows the courses of one category, passed in through the intent, as a paged list with
 * pull-to-refresh and load-more, and lets the user change the sort order or the category from a
 * vertical drawer. loadData binds the views and asks the presenter for both the category tree and
 * the first page. The presenter answers through getCategorySuc, which builds the drawer's two
 * panels, and through getCourseListSuc, which fills the list. The fields sort, offset, limit and
 * categoryid hold the query state that all handlers share. Every selection changes one of them,
 * resets offset to 0 and requests again, so the list callback can tell a refresh from a load-more
 * by offset alone.
 */
package com.ixderel.ketang.app.module.home_zt.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.home_zt.adapter.CategoryCourseAdapter;
import com.ixderel.ketang.app.module.home_zt.adapter.CategoryDrawAdapter;
import com.ixderel.ketang.app.module.home_zt.adapter.CategoryItemAdapter;
import com.ixderel.ketang.app.module.home_zt.adapter.CategoryOneAdapter;
import com.ixderel.ketang.app.module.home_zt.bean.CategoryBean;
import com.ixderel.ketang.app.module.home_zt.bean.CourseListBean;
import com.ixderel.ketang.app.module.home_zt.presenter.ZTCategoryPresenter;
import com.ixderel.ketang.app.module.home_zt.presenter.ZTCategoryViewer;
import com.ixderel.ketang.app.view.VerticalDrawerLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.navigation.StatusBarFontColorUtil;
import com.yu.common.toast.ToastUtils;

public class CategoryCourseActivity extends BaseActivity implements ZTCategoryViewer {
    VerticalDrawerLayout mDrawerLayout;
    /**
     * Holds the two drawer panels built in getCategorySuc: the sort panel at index 0 and the
     * category panel at index 1. The ll_new and ll_all handlers depend on that order.
     */
    private LinearLayout container;
    @PresenterLifeCycle
    ZTCategoryPresenter mPresenter = new ZTCategoryPresenter(this);
    private RecyclerView rv_course;
    /**
     * The course list adapter. Its data is replaced when offset is 0 and appended to when offset
     * is above 0.
     */
    private CategoryCourseAdapter adapter = new CategoryCourseAdapter(R.layout.item_home_basics);

    /**
     * These three adapters show the three category levels (top, second, third) in the category
     * panel. All three use the same row layout.
     */
    CategoryOneAdapter categoryOneAdapter = new CategoryOneAdapter(R.layout.item_cate_draw);
    CategoryDrawAdapter categoryDrawAdapter = new CategoryDrawAdapter(R.layout.item_cate_draw);
    CategoryItemAdapter categoryItemAdapter = new CategoryItemAdapter(R.layout.item_cate_draw);
    /**
     * The sort key sent with every course request. It starts as createdTime, the same key the
     * first sort row sets.
     */
    String sort = "createdTime";
    /**
     * Counts pages, not items: load-more adds 1 rather than limit. For example, after two
     * load-mores offset is 2 while limit stays 10. getCourseListSuc also reads it to decide
     * between finishing a load-more or a refresh.
     */
    int offset = 0;
    int limit = 10;
    /**
     * Starts as the intent extra and is then overwritten by whichever leaf category the user picks
     * in the drawer.
     */
    String categoryid = "";
    private SmartRefreshLayout refresh;

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_category_course);
    }

    @Override
    protected void loadData() {
        /**获取传过来的数据*/
        categoryid = getIntent().getStringExtra("CATEGORYID");
        container = bindView(R.id.container);
        refresh = bindView(R.id.refresh);
        // Load-more fires automatically at the end of the list, but not while the list is shorter
        // than the screen, so a short first page does not trigger a request for the next one.
        refresh.setEnableOverScrollBounce(false);
        refresh.setEnableAutoLoadmore(true);
        refresh.setEnableLoadmoreWhenContentNotFull(false);
        mDrawerLayout = bindView(R.id.drawerLayout);
        rv_course = bindView(R.id.rv_course);
        rv_course.setLayoutManager(new LinearLayoutManager(this));
        rv_course.setAdapter(adapter);
        // The two requests are sent back to back. The first course page does not wait for the
        // category tree.
        mPresenter.getCategory();
        mPresenter.getCourseList(categoryid, sort, offset, limit);

        bindView(R.id.img_back, (view) -> finish());

        // Opens the drawer on the sort panel (child 0) and hides the category panel.
        bindView(R.id.ll_new, (view) -> {
            // Until the categories have loaded there are no panels to open.
            if (container.getChildCount() < 2) {
                return;
            }

            mDrawerLayout.openDrawerView();
            container.getChildAt(1).setVisibility(View.GONE);
            container.getChildAt(0).setVisibility(View.VISIBLE);
        });
        // Opens the drawer on the category panel (child 1) and hides the sort panel.
        bindView(R.id.ll_all, (view) -> {
            if (container.getChildCount() < 2) {
                return;
            }
            mDrawerLayout.openDrawerView();
            container.getChildAt(0).setVisibility(View.GONE);
            container.getChildAt(1).setVisibility(View.VISIBLE);
        });

        // Pull-to-refresh goes back to page 0, so the result replaces the list instead of being
        // appended.
        refresh.setOnRefreshListener(refreshLayout -> {
            offset = 0;
            mPresenter.getCourseList(categoryid, sort, offset, limit);
        });
        // Asks for the next page with the current sort and category. The result is appended
        // because offset is now above 0.
        refresh.setOnLoadmoreListener(refreshLayout -> {
            offset += 1;
            mPresenter.getCourseList(categoryid, sort, offset, limit);
        });

        StatusBarFontColorUtil.StatusBarLightMode(this);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void getCategorySuc(CategoryBean bean) {
        // Clears the panels first so that a repeated callback does not stack duplicates. If the
        // data is empty, the container stays empty and the drawer buttons do nothing.
        container.removeAllViews();
        if (bean == null || bean.data == null || bean.data.size() == 0) {
            return;
        }
        View view = View.inflate(this, R.layout.item_new, null);
        LinearLayout llNew = view.findViewById(R.id.ll_new);
        LinearLayout llHot = view.findViewById(R.id.ll_hot);
        LinearLayout llRecommend = view.findViewById(R.id.ll_recommend);
        ImageView ivNew = view.findViewById(R.id.iv_new);
        ImageView ivHot = view.findViewById(R.id.iv_hot);
        ImageView ivRecommend = view.findViewById(R.id.iv_recommend);
        // Each sort row sets the label, closes the drawer and shows only its own marker image. It
        // then sets sort, goes back to page 0 and reloads with the current categoryid.
        llNew.setOnClickListener(v -> {
            bindText(R.id.tv_new, "最新");
            mDrawerLayout.closeDrawer();
            ivNew.setVisibility(View.VISIBLE);
            ivHot.setVisibility(View.INVISIBLE);
            ivRecommend.setVisibility(View.INVISIBLE);
            sort = "createdTime";
            offset = 0;
            mPresenter.getCourseList(categoryid, sort, offset, limit);


        });
        llHot.setOnClickListener(v -> {
            bindText(R.id.tv_new, "最热");
            mDrawerLayout.closeDrawer();
            ivNew.setVisibility(View.INVISIBLE);
            ivHot.setVisibility(View.VISIBLE);
            ivRecommend.setVisibility(View.INVISIBLE);
            sort = "popular";
            offset = 0;
            mPresenter.getCourseList(categoryid, sort, offset, limit);
        });
        llRecommend.setOnClickListener(v -> {
            bindText(R.id.tv_new, "推荐");
            mDrawerLayout.closeDrawer();
            ivNew.setVisibility(View.INVISIBLE);
            ivHot.setVisibility(View.INVISIBLE);
            ivRecommend.setVisibility(View.VISIBLE);
            sort = "recommended";
            offset = 0;
            mPresenter.getCourseList(categoryid, sort, offset, limit);
        });

        // The category panel stacks three lists, top to bottom for levels one to three, each
        // vertical.
        View allView = View.inflate(this, R.layout.item_all, null);
        RecyclerView recycleView = allView.findViewById(R.id.mRecycleView);
        RecyclerView recycleViewDrawer = allView.findViewById(R.id.mRecycleView_drawer);
        RecyclerView recycleViewItem = allView.findViewById(R.id.mRecycleView_item);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleViewDrawer.setLayoutManager(new LinearLayoutManager(this));
        recycleViewItem.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(categoryOneAdapter);
        recycleViewDrawer.setAdapter(categoryDrawAdapter);
        recycleViewItem.setAdapter(categoryItemAdapter);
        if (bean.data == null || bean.data.size() == 0) {
            return;
        }
        // Only the first top-level item starts selected, matching the second list being prefilled
        // with that item's children below.
        for (int i = 0; i < bean.data.size(); i++) {
            if(i==0){
                bean.data.get(i).is_select = true;
            }else {
                bean.data.get(i).is_select = false;
            }
        }
        categoryOneAdapter.setNewData(bean.data);
        // The second level is prefilled, and given a listener, only when the first top-level item
        // has children. This listener reads from bean.data.get(0). It is replaced once any
        // top-level row is clicked.
        if (bean.data.get(0).children != null && bean.data.get(0).children.size() != 0) {
            categoryDrawAdapter.setNewData(bean.data.get(0).children);
            for (int j = 0; j < bean.data.get(0).children.size(); j++) {

                    bean.data.get(0).children.get(j).is_select = false;

            }

            categoryDrawAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
                if (view1.getId() == R.id.ll_root) {
                    // A second-level item with no children is a leaf: the drawer closes, tv_all
                    // shows its name, categoryid takes its id and the list reloads from page 0.
                    // Otherwise that item alone is highlighted and its children fill the third
                    // list.
                    if (bean.data.get(0).children.get(position).children == null || bean.data.get(0).children.get(position).children.size() == 0) {
                        mDrawerLayout.closeDrawer();
                        CategoryBean.DataBean.ChildrenBeanX drawerBean = (CategoryBean.DataBean.ChildrenBeanX) adapter.getData().get(position);
                        bindText(R.id.tv_all,  drawerBean.name);
                        categoryid = drawerBean.id;
                        offset = 0;
                        mPresenter.getCourseList(categoryid, sort, offset, limit);

                    } else {
                        for (int j = 0; j < categoryDrawAdapter.getData().size(); j++) {

                                categoryDrawAdapter.getData().get(j).is_select = false;

                        }
                        bean.data.get(0).children.get(position).is_select = true;
                        categoryDrawAdapter.notifyDataSetChanged();
                        categoryItemAdapter.setNewData(bean.data.get(0).children.get(position).children);
                        // Third-level items close the drawer and load their own category from page
                        // 0, since they have no further level.
                        categoryItemAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                if (view1.getId() == R.id.ll_root) {
                                    mDrawerLayout.closeDrawer();
                                    CategoryBean.DataBean.ChildrenBeanX.ChildrenBean itemBean = (CategoryBean.DataBean.ChildrenBeanX.ChildrenBean) adapter.getData().get(position);
                                    bindText(R.id.tv_all,  itemBean.name);
                                    categoryid = itemBean.id;
                                    offset = 0;
                                    mPresenter.getCourseList(categoryid, sort, offset, limit);

                                }
                            }
                        });
                    }
                }
            });
        }


        // A top-level click clears every top-level selection and marks the clicked row. If the row
        // has no children it loads its category at once and empties the second list; otherwise its
        // children fill the second list.
        categoryOneAdapter.setOnItemChildClickListener((adapter, view12, position) -> {
            if (view12.getId() == R.id.ll_root) {
                for (int j = 0; j < bean.data.size(); j++) {
                        bean.data.get(j).is_select = false;

                }
                CategoryBean.DataBean item = (CategoryBean.DataBean) adapter.getData().get(position);
                item.is_select = true;
                categoryOneAdapter.notifyDataSetChanged();
                if (item.children == null || item.children.size() == 0) {
                    mDrawerLayout.closeDrawer();
                    categoryid = item.id;
                    bindText(R.id.tv_all, item.name);
                    offset = 0;
                    mPresenter.getCourseList(categoryid, sort, offset, limit);
                    categoryDrawAdapter.setNewData(null);
                } else {
                    categoryDrawAdapter.setNewData(item.children);
                    for (int j = 0; j < item.children.size(); j++) {

                            item.children.get(j).is_select = false;
                    }

                }
                // Rebound on every top-level click. The handler reads the tapped item from
                // adapter1's current data, so it follows whichever branch is shown.
                categoryDrawAdapter.setOnItemChildClickListener((adapter1, view1, position1) -> {
                    if (view1.getId() == R.id.ll_root) {

                        CategoryBean.DataBean.ChildrenBeanX drawerItem = (CategoryBean.DataBean.ChildrenBeanX) adapter1.getData().get(position1);
                        for (int k = 0; k < categoryDrawAdapter.getData().size(); k++) {

                                categoryDrawAdapter.getData().get(k).is_select = false;

                        }
                        drawerItem.is_select = true;
                        categoryDrawAdapter.notifyDataSetChanged();
                        // Same leaf rule as the second-level handler above: a leaf loads its
                        // category and empties the third list, and a branch fills the third list.
                        if (drawerItem.children == null || drawerItem.children.size() == 0) {
                            mDrawerLayout.closeDrawer();
                            bindText(R.id.tv_all, drawerItem.name);
                            categoryid = drawerItem.id;
                            offset = 0;
                            mPresenter.getCourseList(categoryid, sort, offset, limit);
                            categoryItemAdapter.setNewData(null);
                        } else {
                            categoryItemAdapter.setNewData(drawerItem.children);
                        }
                        categoryItemAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                if (view1.getId() == R.id.ll_root) {
                                    mDrawerLayout.closeDrawer();
                                    CategoryBean.DataBean.ChildrenBeanX.ChildrenBean itemBean = (CategoryBean.DataBean.ChildrenBeanX.ChildrenBean) adapter.getData().get(position);
                                    categoryid = itemBean.id;
                                    bindText(R.id.tv_all, itemBean.name);
                                    offset = 0;
                                    mPresenter.getCourseList(categoryid, sort, offset, limit);
                                }
                            }
                        });
                    }
                });
                // Runs after every top-level click, so third-level items from the previously
                // chosen branch never stay visible.
                categoryItemAdapter.setNewData(null);


            }

        });

        // The order of these two additions sets the indices 0 and 1 that the ll_new and ll_all
        // handlers use.
        container.addView(view);
        container.addView(allView);
    }

    @Override
    public void getCourseListSuc(CourseListBean bean) {
        // Stops whichever indicator the request started: load-more for pages above 0, refresh for
        // page 0.
        if (refresh != null) {
            if (offset > 0) {
                refresh.finishLoadmore();
            } else {
                refresh.finishRefresh();
            }
        }
        // An empty later page only shows a toast and keeps the items already loaded. An empty
        // first page hides the list and shows the empty view instead.
        if (bean == null || bean.data == null || bean.data.size() == 0) {
            if (offset > 0) {
                ToastUtils.show("没有更多了");
            } else {
                bindView(R.id.rv_course, false);
                bindView(R.id.ll_empty, true);
            }
            return;
        }
        // Later pages are appended. Page 0 replaces the data, which covers refresh, a new sort and
        // a new category alike.
        if (offset > 0) {
            adapter.addData(bean.data);
        } else {
            adapter.setNewData(bean.data);
        }
        // Any non-empty result restores the list and hides the empty view, which a previous empty
        // first page may have shown.
        bindView(R.id.rv_course, true);
        bindView(R.id.ll_empty, false);
    }
}
