/*
 * Submits a homework answer sheet and marks a lesson complete, reporting each outcome to the
 * LessonHWAnswerSheetViewer as a boolean. Both requests carry the access token. A success with a
 * non-null body gives true; an ApiException gives false after the base subscriber's own error
 * handling has run.
 */
package com.ixderel.ketang.app.module.home.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.module.home.bean.PushHomeWorkBean;
import com.ixderel.ketang.app.module.home.bean.PushHomeWorkSucBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.utils.HttpUtils;
import com.yu.common.framework.BaseViewPresenter;
import com.yu.common.utils.RxSchedulerUtils;

@SuppressLint("CheckResult")
public class LessonHWAnswerSheetPresenter extends BaseViewPresenter<LessonHWAnswerSheetViewer> {
    public LessonHWAnswerSheetPresenter(LessonHWAnswerSheetViewer viewer) {
        super(viewer);
    }

    /**
     * Serializes homeWorkBean to JSON and POSTs it to "homework/{uid}/answers". The returned
     * PushHomeWorkSucBean is only tested for null and is never passed on to the view.
     */
    public void pushAnswer(String uid, PushHomeWorkBean homeWorkBean) {
        XHttp.<PushHomeWorkSucBean>post(String.format("homework/%1$s/answers", uid))
                .accessToken(true)
                .requestBody(HttpUtils.getJsonRequestBody(homeWorkBean))
                .execute(PushHomeWorkSucBean.class)
                .compose(RxSchedulerUtils._io_main_o())
                .subscribeWith(new LoadingSubscriber<PushHomeWorkSucBean>(getActivity()) {
                    // These callbacks run after the RxSchedulerUtils._io_main_o() transformer
                    // applied above. This is the only request in these presenters that composes a
                    // transformer.
                    @Override
                    protected void onSuccess(PushHomeWorkSucBean data) {
                        if (getViewer() != null && data != null) {
                            getViewer().setPushStatus(true);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        if (getViewer() != null) {
                            getViewer().setPushStatus(false);
                        }
                    }
                });
    }

    /**
     * Marks the lesson done with a GET rather than a POST; for example, courseId "7" and lessonId
     * "9" give "/learning/7/9/completed".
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
                            viewer.setCompleteSuc(false);
                        }
                    }
                });
    }
}
