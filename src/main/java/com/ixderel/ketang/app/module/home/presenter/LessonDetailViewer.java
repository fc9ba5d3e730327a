/*
 * Callbacks that LessonDetailPresenter uses to deliver results. The bean methods receive null
 * after a failed request, and the two join-status methods receive false.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.ixderel.ketang.app.module.home.bean.LessonDetailInfo;
import com.ixderel.ketang.app.module.home.bean.LessonDetailProgressInfo;
import com.ixderel.ketang.app.module.home.bean.OrderPayBean;
import com.yu.common.mvp.Viewer;

public interface LessonDetailViewer extends Viewer {
    void setLessonDetail(LessonDetailInfo data);
    void setLessonDetailProgress(LessonDetailProgressInfo data);
    void refreshLessonDetailProgress(LessonDetailProgressInfo data);
    void setJoinStatus(OrderPayBean data);
    void checkJoinStatus(boolean isJoined);
    void refreshJoinStatus(boolean isJoined);
}
