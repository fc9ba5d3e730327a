/*
 * Callbacks the audio presenter uses to deliver a loaded course task: showData and showDataChange
 * also carry the course id, while showTask does not.
 */
package com.ixderel.ketang.app.module.control;

import com.ixderel.ketang.app.module.home.bean.ZTCourseStudyBean;
import com.yu.common.mvp.Viewer;

public interface ZTAudioViewer extends Viewer {

    /**
     * @param bean 数据
     * @param courseId 课程id
     */
    public void showData(ZTCourseStudyBean bean,String courseId);

    public void showTask(ZTCourseStudyBean bean);

    void showDataChange(ZTCourseStudyBean ztCourseStudyBean, String courseId);

}
