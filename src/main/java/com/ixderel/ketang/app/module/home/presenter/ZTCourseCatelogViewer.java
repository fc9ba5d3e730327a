/*
 * Callbacks the course catalog presenter uses to deliver one course's task list and its
 * last-studied task.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.ixderel.ketang.app.module.home.bean.ZTCourseCatelogBean;
import com.ixderel.ketang.app.module.home.bean.ZTCourseDetailLastLearnBean;
import com.yu.common.mvp.Viewer;

public interface ZTCourseCatelogViewer extends Viewer {

    void setCourseCatelog(ZTCourseCatelogBean bean);
    void setLastLearn(ZTCourseDetailLastLearnBean bean);

}
