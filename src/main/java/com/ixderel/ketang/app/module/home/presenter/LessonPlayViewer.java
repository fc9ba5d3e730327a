/*
 * Receives LessonPlayPresenter's results: playback data, completion success, and whether the
 * user's homework answer already exists.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.ixderel.ketang.app.module.home.bean.LessonPlayBean;
import com.yu.common.mvp.Viewer;

public interface LessonPlayViewer extends Viewer {
    void setLessonPlayData(LessonPlayBean lessonPlayBean);
    void setCompleteSuc(boolean isSuc);
    void goHomeWork(boolean hasAnswered);
}
