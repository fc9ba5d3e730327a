/*
 * Marks a lesson complete, loads its playback data and checks whether the user has a homework
 * answer, reporting to a LessonOtherViewer. Each method sends one GET with the access token and
 * calls the viewer only while it exists. Completion and playback report only success. The homework
 * check reports both outcomes: true for a non-null answer sheet and false for any error.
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
public class LessonOtherresenter extends BaseViewPresenter<LessonOtherViewer> {
    public LessonOtherresenter(LessonOtherViewer viewer) {
        super(viewer);
    }


    /**
     * Builds the path from both ids; for example, "7" and "9" give "/learning/7/9/completed".
     * setCompleteSuc(true) follows a non-null body, and the view hears only of success.
     */
    public void completeLesson(String courseId, String lessonId) {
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
     * Fetches playback data for lessonId. Only a non-null success reaches the view. On error the
     * view gets nothing and keeps its previous state.
     */
    public void getLessonPlayData(String lessonId) {
        // For example, lessonId "9" requests "learning/9/media/play".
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
     * Turns the presence of the user's own answer into a flag. A GET of
     * "homework/{uid}/answers/my" that returns a non-null HWAnswerSheetBean calls
     * goHomeWork(true), and any ApiException calls goHomeWork(false). The view therefore always
     * gets a decision, except when a success carries a null body, which calls neither.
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
