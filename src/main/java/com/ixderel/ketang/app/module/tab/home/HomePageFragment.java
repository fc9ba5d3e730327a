/*
 * Shows the home page: a banner above a two-column grid of courses, with pull-to-refresh and
 * load-more paging. loadData sets up the grid and listeners, then loads the banner and, in that
 * callback, the first page of courses. mPage is the page counter shared by every load. Refresh
 * resets it to 1 and reloads both the banner and the list, while load-more advances it and fetches
 * only courses. The presenter answers through setBannerInfo and setCoursesList, and the last
 * argument 0 replaces the list while 1 appends to it.
 */
package com.ixderel.ketang.app.module.tab.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.action.BaseActionHelper;
import com.ixderel.ketang.app.base.BaseFragment;
import com.ixderel.ketang.app.data.bean.Course;
import com.ixderel.ketang.app.module.home.presenter.HomePagePresenter;
import com.ixderel.ketang.app.module.home.presenter.HomePageViewer;
import com.ixderel.ketang.app.module.tab.home.adapter.HomeCourseAdapter;
import com.ixderel.ketang.app.module.tab.home.bean.HomeConfig;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.stx.xhb.xbanner.XBanner;
import com.yu.common.glide.ImageLoader;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.navigation.StatusBarFontColorUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CheckResult")
public class HomePageFragment extends BaseFragment implements HomePageViewer {

    @PresenterLifeCycle
    private HomePagePresenter mPresenter = new HomePagePresenter(this);

    private HomeCourseAdapter adapter = new HomeCourseAdapter(R.layout.item_home_course);

    /**
     * Page number of the next course request. It starts at 1, and refresh resets it to that value.
     */
    private int mPage = 1;


    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.home_page_fragment_layout;
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void loadData() {
        SmartRefreshLayout refreshLayout = bindView(R.id.refresh);
        RecyclerView recycle_type = bindView(R.id.recycle_type);


        // Two columns per row. The adapter is attached here, before any data arrives, and is
        // filled later through setCoursesList.
        GridLayoutManager lm = new GridLayoutManager(getContext(), 2);

        lm.setOrientation(GridLayoutManager.VERTICAL);
        recycle_type.setLayoutManager(lm);
        recycle_type.setAdapter(adapter);
        initListener(refreshLayout);

        // Courses are requested only inside the banner callback, so the banner load always
        // finishes before the list request starts.
        mPresenter.getBannerInfo(() -> {
            // The first load passes the activity, while refresh and load-more pass null. The final
            // 0 marks a fresh list, so setCoursesList replaces the data.
            mPresenter.getHomeCoursesList(getActivity(), mPage, refreshLayout, 0);

        });
    }

    private void initListener(SmartRefreshLayout refreshLayout) {
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            mPage = 1;
            mPresenter.getBannerInfo(() -> {
                // A refresh goes back to page 1 and again loads the banner before the courses, the
                // same order as the first load.
                mPresenter.getHomeCoursesList(null, mPage, refreshLayout1, 0);
            });

        });

        refreshLayout.setOnLoadmoreListener(refreshLayout1 -> {
            // The counter advances before the request, so after the first page the next load-more
            // asks for page 2. The final 1 makes the results append.
            mPage++;
            mPresenter.getHomeCoursesList(null, mPage, refreshLayout1, 1);
        });


        adapter.setOnItemClickListener((adapter1, view, position) -> {
            Course course = adapter.getData().get(position);
            String action = "ixderel://get_lesson_details?id=" + course.id + "&uid=" + course.uid;

            BaseActionHelper.with(getActivity()).handleAction(action, true);
        });
    }

    @Override
    public void setBannerInfo(List<HomeConfig.HomepageConfigBean.BannerList.BannerBean> homeConfig) {
        XBanner banner = bindView(R.id.banner, homeConfig != null && homeConfig.size() > 0);
        banner.setData(homeConfig, null);
        // Each banner page loads the bgImg of the entry at its position, with ic_default as the
        // fallback image.
        banner.setmAdapter((xBanner, model, view, position) -> ImageLoader.getInstance().displayImage((ImageView) view, homeConfig.get(position).bgImg,
                R.drawable.ic_default));
        banner.setOnItemClickListener((banner1, position) -> {
            if (TextUtils.isEmpty(homeConfig.get(position).targetUrl)) {
            }
        });

    }


    @Override
    protected void onPageInTop() {
        super.onPageInTop();
        // Reapplies the light status bar mode each time this page comes back to the top, for
        // example after returning from another screen.
        StatusBarFontColorUtil.StatusBarLightMode(getActivity());

    }

    @Override
    public void setCoursesList(ArrayList<Course> mList, int isLoadMore) {
        bindView(R.id.all_lesson_title, mList != null && mList.size() > 0);
        // 0 replaces the adapter's data with the new page, and any other value appends the page to
        // the current list.
        if (isLoadMore == 0) {
            adapter.setNewData(mList);
        } else {
            adapter.addData(mList);
        }
    }


}
