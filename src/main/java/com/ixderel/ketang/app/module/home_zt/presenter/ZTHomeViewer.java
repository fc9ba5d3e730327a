/*
 * Receives the home course data after ZTHomePresenter's request succeeds.
 */
package com.ixderel.ketang.app.module.home_zt.presenter;

import com.ixderel.ketang.app.module.home_zt.bean.HomeCourseBean;
import com.yu.common.mvp.Viewer;

public interface ZTHomeViewer extends Viewer {
    void getHomeInfoSuc(HomeCourseBean bean);

}
