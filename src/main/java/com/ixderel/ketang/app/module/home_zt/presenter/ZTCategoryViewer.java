/*
 * Callbacks that ZTCategoryPresenter invokes with each decoded response, one method per request,
 * called only after a successful response.
 */
package com.ixderel.ketang.app.module.home_zt.presenter;

import com.ixderel.ketang.app.module.home_zt.bean.CategoryBean;
import com.ixderel.ketang.app.module.home_zt.bean.CourseListBean;
import com.yu.common.mvp.Viewer;

public interface ZTCategoryViewer extends Viewer {

    void getCategorySuc(CategoryBean bean);

    void getCourseListSuc(CourseListBean bean);
}
