/*
 * Receives the StartExamBean that is returned when LessonExamPresenter starts an exam.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.ixderel.ketang.app.module.home.bean.StartExamBean;
import com.yu.common.mvp.Viewer;

public interface LessonExamViewer extends Viewer {
    void setData(StartExamBean data);
}
