/*
 * Callbacks a home page presenter uses to hand results to its screen: the banner list and pages of
 * courses, which either replace or extend what is shown.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.ixderel.ketang.app.data.bean.Course;
import com.ixderel.ketang.app.module.tab.home.bean.HomeConfig;
import com.yu.common.mvp.Viewer;

import java.util.ArrayList;
import java.util.List;

public interface HomePageViewer extends Viewer {
    /**
     * Receives the home banners, an empty list when there are none or the request failed.
     */
    void setBannerInfo(List<HomeConfig.HomepageConfigBean.BannerList.BannerBean> homeConfig);

    /**
     * Type 0 replaces the shown list; any other value appends to it.
     */
    void setCoursesList(ArrayList<Course> mList, int isLoadMore);
}
