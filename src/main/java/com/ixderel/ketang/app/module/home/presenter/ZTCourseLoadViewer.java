/*
 * Callbacks for the download-mode presenter: the course task list and the study data of one task.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.ixderel.ketang.app.module.home.bean.ZTCourseCatelogBean;
import com.ixderel.ketang.app.module.home.bean.ZTCourseStudyBean;
import com.yu.common.mvp.Viewer;

public interface ZTCourseLoadViewer extends Viewer {

    void setCourseCatelog(ZTCourseCatelogBean bean);
    void showData(ZTCourseStudyBean bean);

}
