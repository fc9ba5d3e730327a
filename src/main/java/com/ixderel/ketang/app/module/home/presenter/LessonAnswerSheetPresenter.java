/*
 * Sends an exam answer sheet and marks a lesson completed, each with one request that carries the
 * access token. Both requests report to LessonAnswerSheetViewer as a success flag. Each runs
 * through a LoadingSubscriber built on the presenter's activity. Every callback first checks that
 * the viewer is still attached.
 */
package com.ixderel.ketang.app.module.home.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.module.home.bean.PushExamBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.utils.HttpUtils;
import com.yu.common.framework.BaseViewPresenter;

/**
 * The value returned by subscribeWith is not stored, and the annotation silences the lint check
 * for an ignored call result.
 */
@SuppressLint("CheckResult")
public class LessonAnswerSheetPresenter extends BaseViewPresenter<LessonAnswerSheetViewer> {
    public LessonAnswerSheetPresenter(LessonAnswerSheetViewer viewer) {
        super(viewer);
    }

    /**
     * Posts pushExamBean as JSON to answer record answerId of exam examId. The response content
     * is discarded and the view sees only true or false. A null success body gives no call.
     */
    public void pushAnswer(String examId, String answerId, PushExamBean pushExamBean) {
        // Positional arguments put examId at %1$s and answerId at %2$s, so exam 7 with answer 3
        // gives "exam/7/answers/3".
        XHttp.<Object>post(String.format("exam/%1$s/answers/%2$s", examId, answerId))
                .accessToken(true)
                .requestBody(HttpUtils.getJsonRequestBody(pushExamBean))
                .execute(Object.class)
                .subscribeWith(new LoadingSubscriber<Object>(getActivity()) {
                    @Override
                    protected void onSuccess(Object data) {
                        // getViewer() can be null once the screen is gone, so it is checked before
                        // every call.
                        if (getViewer() != null && data != null) {
                            getViewer().setPushStatus(true);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // The base subscriber's error handling runs first, then the view is told
                        // false.
                        super.onError(e);
                        if (getViewer() != null) {
                            getViewer().setPushStatus(false);
                        }
                    }
                });
    }

    /**
     * Marks lessonId of courseId completed. The path matches the other completeLesson methods,
     * leading slash included. False is sent only on an error.
     */
    public void completeLesson(String courseId, String lessonId) {
        // For course 12 and lesson 5 the path is "/learning/12/5/completed".
        XHttp.<Object>get(String.format("/learning/%1$s/%2$s/completed", courseId, lessonId))
                .accessToken(true)
                .execute(Object.class)
                .subscribeWith(new LoadingSubscriber<Object>(getActivity()) {
                    @Override
                    protected void onSuccess(Object data) {
                        // A success with a null body calls nothing, neither true nor false.
                        if (getViewer() != null && data != null) {
                            getViewer().setCompleteSuc(true);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        if (getViewer() != null) {
                            getViewer().setCompleteSuc(false);
                        }
                    }
                });
    }
}
