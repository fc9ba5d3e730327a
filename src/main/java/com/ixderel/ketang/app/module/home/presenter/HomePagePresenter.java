/*
 * Presenter for the home page. It loads banners from system/config with a subscriber that shows no
 * error tip, then loads pages of courses through an AppApiServices proxy with a LoadingSubscriber.
 * getBannerInfo runs its Runnable once banners are set, on success or error, so a caller can chain
 * the course load after it. Course paging drives a SmartRefresh RefreshLayout: type 0 stands for
 * pull-to-refresh and any other value for load-more. Each reply ends the matching gesture, and
 * reaching the last page marks that there is no more data.
 */
package com.ixderel.ketang.app.module.home.presenter;

import android.annotation.SuppressLint;

import androidx.fragment.app.FragmentActivity;

import com.ixderel.ketang.app.data.bean.Course;
import com.ixderel.ketang.app.http.api.AppApiServices;
import com.ixderel.ketang.app.module.tab.home.bean.CoursesBean;
import com.ixderel.ketang.app.module.tab.home.bean.HomeConfig;
import com.ixderel.ketang.app.subscriber.NoTipRequestSubscriber;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.XHttpProxy;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.framework.BaseViewPresenter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CheckResult")
public class HomePagePresenter extends BaseViewPresenter<HomePageViewer> {
    public HomePagePresenter(HomePageViewer viewer) {
        super(viewer);
    }

    /**
     * Loads the home banners from the app configuration, then runs onLoaded. onLoaded also runs
     * after an error, so the course list still loads without banners.
     */
    public void getBannerInfo(Runnable onLoaded) {
        XHttp.<HomeConfig>get("system/config")
                .accessToken(true)
                .execute(HomeConfig.class)
                .subscribeWith(new NoTipRequestSubscriber<HomeConfig>() {
                    @Override
                    protected void onSuccess(HomeConfig data) {
                        // Starts as an empty list so the view always gets a non-null list, even
                        // when any link of data.homepageConfig.bannerList.banners is missing.
                        List<HomeConfig.HomepageConfigBean.BannerList.BannerBean> banners = new ArrayList<>();
                        if (data != null && data.homepageConfig != null && data.homepageConfig.bannerList != null
                                && data.homepageConfig.bannerList.banners != null) {
                            banners = data.homepageConfig.bannerList.banners;
                        }
                        if (getViewer() != null) {
                            getViewer().setBannerInfo(banners);
                        }
                        // Runs after setBannerInfo, so whatever onLoaded starts sees the banners
                        // already in place.
                        if (onLoaded != null) {
                            onLoaded.run();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Lets NoTipRequestSubscriber handle the error first, before the empty
                        // banner list goes to the view.
                        super.onError(e);
                        if (getViewer() != null) {
                            // On error the view gets the same empty list it would get for a config
                            // with no banners.
                            getViewer().setBannerInfo(new ArrayList<>());
                        }
                        if (onLoaded != null) {
                            onLoaded.run();
                        }
                    }
                });
    }

    /**
     * Requests one page of 20 courses. Type 0 replaces the list and any other value appends. The
     * activity (for the loading dialog) and the refresh layout may be null.
     */
    public void getHomeCoursesList(FragmentActivity context, int page, RefreshLayout refresh, int type) {
        // The page size is fixed and sent with every request, so page n always asks for the n-th
        // block of 20 courses.
        final int pageSize = 20;
        // Builds a proxy over the AppApiServices interface on each call; getHome takes the page
        // and the page size.
        AppApiServices services = XHttpProxy.proxy(AppApiServices.class);
        services.getHome(page, pageSize)
                .subscribeWith(new LoadingSubscriber<CoursesBean>(context) {
                    @Override
                    protected void onSuccess(CoursesBean result) {
                        // Starts empty so the view gets a non-null list when the result or its
                        // results are missing.
                        ArrayList<Course> courses = new ArrayList<>();
                        if (result != null && result.results != null) {
                            courses = result.results;
                        }
                        if (getViewer() != null) {
                            // type passes through unchanged, so the view chooses between replacing
                            // and appending.
                            getViewer().setCoursesList(courses, type);
                        }
                        // The last page is reached when the requested page equals totalPages.
                        boolean isLastPage = result != null && page >= result.totalPages;
                        // For example, page 3 with totalPages 3 is the last page, and page 2 is
                        // not. Because of the >= test, a totalPages of 0 makes page 1 the last. A
                        // null result never counts as last.
                        if (refresh != null) {
                            if (type == 0) {
                                refresh.finishRefresh();
                            } else {
                                refresh.finishLoadmore();
                            }
                            // Checked after the gesture ends, on refresh as well, so a first page
                            // that is already the last turns load-more off at once.
                            if (isLastPage) {
                                refresh.finishLoadmoreWithNoMoreData();
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Lets LoadingSubscriber handle the error before the refresh layout is
                        // updated.
                        super.onError(e);
                        if (refresh != null) {
                            if (type == 0) {
                                refresh.finishRefresh();
                                // A failed refresh clears the no-more-data mark so that load-more
                                // works again.
                                refresh.resetNoMoreData();
                            } else {
                                refresh.finishLoadmore();
                                // A failed load-more marks no more data, so scrolling stops
                                // triggering further page requests.
                                refresh.finishLoadmoreWithNoMoreData();
                            }
                        }
                    }
                });
    }
}
