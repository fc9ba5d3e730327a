/*
 * Receives LessonOtherresenter's results: completion success, playback data, and whether a
 * homework answer already exists.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.ixderel.ketang.app.module.home.bean.LessonPlayBean;
import com.yu.common.mvp.Viewer;

public interface LessonOtherViewer extends Viewer {
    void setCompleteSuc(boolean isSuc);
    void setLessonPlayData(LessonPlayBean lessonPlayBean);
    void goHomeWork(boolean hasAnswered);
}
