/*
 * Receives the parsed course detail from the course detail presenter.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.ixderel.ketang.app.module.home.bean.ZTCourseDetailBean;
import com.yu.common.mvp.Viewer;

public interface ZTCourseDetailViewer extends Viewer {

    void setCourseDetail(ZTCourseDetailBean bean);
}
