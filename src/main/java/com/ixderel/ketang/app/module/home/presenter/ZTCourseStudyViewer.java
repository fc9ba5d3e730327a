/*
 * Receives task study data: showData from getCourseStudy and showDataChange from
 * getCourseStudyChange in the study presenter.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.ixderel.ketang.app.module.home.bean.ZTCourseStudyBean;
import com.yu.common.mvp.Viewer;

public interface ZTCourseStudyViewer extends Viewer {

    void showData(ZTCourseStudyBean bean);
    void showDataChange(ZTCourseStudyBean bean);

}
