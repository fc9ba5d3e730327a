/*
 * Loads playback data for a lesson, marks a lesson complete, and checks whether the user has
 * already answered its homework, reporting to a LessonPlayViewer. It sends the same three requests
 * with the same result rules as LessonOtherresenter. Each method issues one GET with the access
 * token. The playback and completion calls forward only a non-null success, while the homework
 * check maps a non-null body to true and an error to false.
 */
package com.ixderel.ketang.app.module.home.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.module.home.bean.HWAnswerSheetBean;
import com.ixderel.ketang.app.module.home.bean.LessonPlayBean;
import com.ixderel.ketang.app.subscriber.NoTipRequestSubscriber;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.framework.BaseViewPresenter;

@SuppressLint("CheckResult")
public class LessonPlayPresenter extends BaseViewPresenter<LessonPlayViewer> {
    public LessonPlayPresenter(LessonPlayViewer viewer) {
        super(viewer);
    }

    /**
     * GETs "learning/{lessonId}/media/play"; for example, "9" gives "learning/9/media/play". Only
     * a non-null LessonPlayBean reaches setLessonPlayData, so the view keeps its prior state after
     * a failure.
     */
    public void getLessonPlayData(String lessonId) {
        XHttp.<LessonPlayBean>get(String.format("learning/%1$s/media/play", lessonId))
                .accessToken(true)
                .execute(LessonPlayBean.class)
                .subscribeWith(new LoadingSubscriber<LessonPlayBean>(getActivity()) {
                    @Override
                    protected void onSuccess(LessonPlayBean data) {
                        if (getViewer() != null && data != null) {
                            viewer.setLessonPlayData(data);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        if (getViewer() != null) {
                        }
                    }
                });
    }

    /**
     * 主动去完成课程（学习）
     *
     * @param courseId 课程Id
     * @param lessonId 条目Id
     */
    public void completeLesson(String courseId, String lessonId) {
        // For example, courseId "7" and lessonId "9" build "/learning/7/9/completed". The body is
        // only null-checked, and only a success calls setCompleteSuc(true).
        XHttp.<Object>get(String.format("/learning/%1$s/%2$s/completed", courseId, lessonId))
                .accessToken(true)
                .execute(Object.class)
                .subscribeWith(new LoadingSubscriber<Object>(getActivity()) {
                    @Override
                    protected void onSuccess(Object data) {
                        if (getViewer() != null && data != null) {
                            viewer.setCompleteSuc(true);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        if (getViewer() != null) {
                        }
                    }
                });
    }

    /**
     * Uses NoTipRequestSubscriber, so no activity is passed. A non-null answer sheet from
     * "homework/{uid}/answers/my" gives goHomeWork(true), and an error gives goHomeWork(false).
     */
    public void getMyHomeworkAnswer(String uid) {
        XHttp.<HWAnswerSheetBean>get(String.format("homework/%1$s/answers/my", uid))
                .accessToken(true)
                .execute(HWAnswerSheetBean.class)
                .subscribeWith(new NoTipRequestSubscriber<HWAnswerSheetBean>() {
                    @Override
                    protected void onSuccess(HWAnswerSheetBean data) {
                        if (getViewer() != null && data != null) {
                            viewer.goHomeWork(true);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        if (getViewer() != null) {
                            viewer.goHomeWork(false);
                        }
                    }
                });
    }
}
