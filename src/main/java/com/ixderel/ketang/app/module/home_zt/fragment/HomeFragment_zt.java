/*
 * Shows the home page. It binds its views, attaches a 4-column category grid and a vertical
 * course-section list, and asks the presenter for home data both on first load and on every
 * pull-to-refresh. getHomeInfoSuc receives the result and routes each section by type: the header
 * logo and title, the banner, the category grid or the course list. The two adapters are created
 * with the fragment and refilled in place, so each refresh replaces their data and re-registers
 * their click listeners.
 */
package com.ixderel.ketang.app.module.home_zt.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseFragment;
import com.ixderel.ketang.app.module.home.ZTCourseDetailActivity;
import com.ixderel.ketang.app.module.home_zt.activity.AllCourseActivity;
import com.ixderel.ketang.app.module.home_zt.activity.CategoryCourseActivity;
import com.ixderel.ketang.app.module.home_zt.adapter.HomeBasicsAdapter;
import com.ixderel.ketang.app.module.home_zt.adapter.HomeTypeAdapter;
import com.ixderel.ketang.app.module.home_zt.bean.HomeCourseBean;
import com.ixderel.ketang.app.module.home_zt.presenter.ZTHomePresenter;
import com.ixderel.ketang.app.module.home_zt.presenter.ZTHomeViewer;
import com.ixderel.ketang.app.module.web.WebViewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.shehuan.niv.NiceImageView;
import com.stx.xhb.xbanner.XBanner;
import com.yu.common.glide.ImageLoader;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.navigation.StatusBarFontColorUtil;
import com.yu.common.ui.CircleImageView;

public class HomeFragment_zt extends BaseFragment implements ZTHomeViewer {

    private CircleImageView iv_logo;

    /**
     * The same adapter instances are attached in loadData and refilled by every later
     * getHomeInfoSuc call.
     */
    private HomeTypeAdapter adapter=new HomeTypeAdapter(R.layout.item_home_type);
    private HomeBasicsAdapter homeBasicsAdapter=new HomeBasicsAdapter(R.layout.item_home_all);

    @PresenterLifeCycle
    private ZTHomePresenter mPresenter = new ZTHomePresenter(this);
    private SmartRefreshLayout refresh;

    private RecyclerView recycle_type,recycle_basics;

    @Override
    protected int getContentViewId() {
        return R.layout.home_page_fragment_zt_layout;
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void loadData() {

        iv_logo=bindView(R.id.iv_logo);

        refresh=bindView(R.id.refresh);
        // Load-more is off, so pull-to-refresh, wired at the end of loadData, is the only gesture
        // that fetches data again.
        refresh.setEnableLoadmore(false);

        recycle_type=bindView(R.id.recycle_type);
        recycle_basics=bindView(R.id.recycle_basics);



        //类型适配
        GridLayoutManager manager=new GridLayoutManager(getContext(),4);
        LinearLayoutManager manager1=new LinearLayoutManager(getContext());





        // Course sections stack one per row, top to bottom.
        manager1.setOrientation(RecyclerView.VERTICAL);

        // Category tiles fill four per row; for example, eight tiles make two rows.
        manager.setOrientation(RecyclerView.VERTICAL);
        recycle_type.setLayoutManager(manager);
        recycle_type.setAdapter(adapter);




        recycle_basics.setLayoutManager(manager1);
        recycle_basics.setAdapter(homeBasicsAdapter);

        // First fetch happens as soon as the views are wired; the refresh listener below repeats
        // the same call, so each refresh reapplies every section.
        mPresenter.getHomeInfo();

        refresh.setOnRefreshListener(refreshlayout -> mPresenter.getHomeInfo());
    }

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onPageInTop() {
        super.onPageInTop();
        // Runs on every return to the top, not just once, so the status bar font mode is applied
        // again each time the page is shown.
        StatusBarFontColorUtil.StatusBarLightMode(getActivity());
    }

    @Override
    public void getHomeInfoSuc(HomeCourseBean homeBean) {
        // Refresh is finished before the empty check, so the spinner stops even when the response
        // has no sections.
        refresh.finishRefresh();
        if (homeBean==null||homeBean.data==null||homeBean.data.size()==0)return;
        // Sections are applied in list order, and types not in the switch are skipped; if two
        // sections share a type, the later one's data wins.
        for (int i = 0; i < homeBean.data.size(); i++) {

            switch (homeBean.data.get(i).type){
                case "site":
                    // Only the first entry of a site section is read. Its logo is loaded only when
                    // it starts with "http"; a null or relative logo falls back to the bundled app
                    // logo.
                    if (homeBean.data.get(i).data.get(0).logo != null && homeBean.data.get(i).data.get(0).logo.startsWith("http")){
                        ImageLoader.getInstance().displayImage(iv_logo,homeBean.data.get(i).data.get(0).logo);
                    }else {
                        iv_logo.setImageResource(R.drawable.ic_app_logo);
                    }
                    bindText(R.id.action_title,homeBean.data.get(i).data.get(0).name);
                    break;
                case "banner":
                    // the lambdas below need an effectively final copy of the loop index
                    int index = i;
                    XBanner banner=bindView(R.id.banner,true);
                    // The section's entries become the banner pages; the adapter below draws each
                    // page.
                    banner.setData(R.layout.item_home_banner,homeBean.data.get(i).data,null);
                    banner.setmAdapter((xBanner, model, view, position) -> {
                        NiceImageView imageView = view.findViewById(R.id.image);
                        // Each page loads the url of its entry into the image view, with
                        // ic_default as the placeholder.
                        ImageLoader.getInstance().displayImage(imageView, homeBean.data.get(index).data.get(position).url, R.drawable.ic_default);
                    });
                    banner.setOnItemClickListener((banner1, position) -> {
                        // Clicks are routed by action; a null action returns early, and actions
                        // other than "course" and "webview" do nothing.
                        String action =homeBean.data.get(index).data.get(position).action;
                        if (action == null) {
                            return;
                        }
                        switch (action) {

                            case "course":
                                Intent intent = new Intent(getActivity(), ZTCourseDetailActivity.class);
                                // For course actions, params carries the id that the detail page
                                // reads from the "id" extra.
                                intent.putExtra("id", homeBean.data.get(index).data.get(position).params);
                                startActivity(intent);
                                break;
                            case "webview":
                                // A webview page opens only for a non-null params starting with
                                // "http"; anything else is ignored.
                                if (homeBean.data.get(index).data.get(position).params!=null){
                                    if (homeBean.data.get(index).data.get(position).params.startsWith("http")){
                                        getLaunchHelper().startActivity(WebViewActivity.callIntent(getActivity(),
                                                "", homeBean.data.get(index).data.get(position).params));
                                    }

                                }
                                break;
                        }
                    });
                    break;
                case "categoryList":


                    // A categoryList section's entries become the grid tiles.
                    adapter.setNewData(homeBean.data.get(i).data);

                    // Set again on each refresh and reads from the adapter's current data, so a
                    // click always maps to the tile shown at that position.
                    adapter.setOnItemChildClickListener((adapter, view, position) -> {
                        if (view.getId() == R.id.ll_root) {
                            HomeCourseBean.DataBeanX.DataBean bean = (HomeCourseBean.DataBeanX.DataBean) adapter.getData().get(position);

                            // Comparing from the literal means a null type falls into the else
                            // branch.
                            if ("0".equals(bean.type)){

                                Intent intent=new Intent(getActivity(), CategoryCourseActivity.class);
                                intent.putExtra("CATEGORYID",bean.categoryId);
                                startActivity(intent);
                            }else{


                                // The all-courses page gets both the category id and the title;
                                // the category page above gets only the id.
                                Intent intent=new Intent(getActivity(), AllCourseActivity.class);
                                intent.putExtra("CATEGORYID",bean.categoryId);
                                intent.putExtra("CATEGORYNAME",bean.title);
                                startActivity(intent);
                            }

                        }
                    });
                    break;
                case "courseList":
                    // A courseList section's entries become the rows of the vertical list.
                    homeBasicsAdapter.setNewData(homeBean.data.get(i).data);
                    homeBasicsAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                     // Only the row's "more" view reacts; other child clicks pass through
                     // unhandled.
                     if(view.getId()==R.id.tv_more){
                         HomeCourseBean.DataBeanX.DataBean bean = (HomeCourseBean.DataBeanX.DataBean) adapter.getData().get(position);
                         Intent intent = new Intent(getActivity(), AllCourseActivity.class);
                         intent.putExtra("CATEGORYID",bean.categoryId);
                         intent.putExtra("CATEGORYNAME",bean.title);
                         startActivity(intent);
                         }
                    });

                    break;
            }

        }
    }
}
