/*
 * Loads a course's detail, learning progress and enrolment state for one LessonDetailViewer, and
 * posts an order to join the course. Each public method sends one XHttp request with the access
 * token, parses the body into a bean, and forwards the result to the viewer given to the
 * constructor. A success with a non-null body passes the bean or true. An ApiException first runs
 * the subscriber's own error handling, then passes null or false, so every viewer method must
 * accept those values.
 */
package com.ixderel.ketang.app.module.home.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.module.home.bean.LessonDetailInfo;
import com.ixderel.ketang.app.module.home.bean.LessonDetailProgressInfo;
import com.ixderel.ketang.app.module.home.bean.OrderBean;
import com.ixderel.ketang.app.module.home.bean.OrderPayBean;
import com.ixderel.ketang.app.subscriber.NoTipRequestSubscriber;
import com.ixderel.ketang.app.subscriber.TipRequestSubscriber;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.utils.HttpUtils;
import com.yu.common.framework.BaseViewPresenter;

/**
 * Silences Android lint's warning about ignored results, because the Disposable returned by each
 * subscribeWith call is dropped rather than kept.
 */
@SuppressLint("CheckResult")
public class LessonDetailPresenter extends BaseViewPresenter<LessonDetailViewer> {
    public LessonDetailPresenter(LessonDetailViewer viewer) {
        super(viewer);
    }

    /**
     * Fetches the course by uid; for example, uid "42" requests "courses/uid/42". The view
     * receives the bean, or null after an error.
     */
    public void getLessonDetail(String uid) {
        XHttp.<LessonDetailInfo>get("courses/uid/" + uid)
                .accessToken(true)
                .execute(LessonDetailInfo.class)
                .subscribeWith(new LoadingSubscriber<LessonDetailInfo>(getActivity()) {
                    @Override
                    protected void onSuccess(LessonDetailInfo data) {
                        // A missing viewer gets no call, and a success with a null body is dropped
                        // without telling the view, which is different from what an error does.
                        if (getViewer() != null && data != null) {
                            viewer.setLessonDetail(data);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // The base subscriber's error handling runs first; only after it does the
                        // view get null as the failure signal.
                        super.onError(e);
                        if (getViewer() != null) {
                            viewer.setLessonDetail(null);
                        }
                    }
                });
    }

    /**
     * Gets per-lesson learning progress for the course; for example, uid "42" gives
     * "learning/42/lessons". TipRequestSubscriber takes no activity, unlike the LoadingSubscriber
     * used for the detail request.
     */
    public void getLessonDetailProgress(String uid) {
        XHttp.<LessonDetailProgressInfo>get(String.format("learning/%1$s/lessons", uid))
                .accessToken(true)
                .execute(LessonDetailProgressInfo.class)
                .subscribeWith(new TipRequestSubscriber<LessonDetailProgressInfo>() {
                    @Override
                    protected void onSuccess(LessonDetailProgressInfo data) {
                        if (getViewer() != null && data != null) {
                            getViewer().setLessonDetailProgress(data);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        if (getViewer() != null) {
                            getViewer().setLessonDetailProgress(null);
                        }
                    }
                });
    }

    /**
     * Uses the same request and null rules as getLessonDetailProgress and differs only in the
     * viewer callback, so the view can tell a first load from a refresh.
     */
    public void refreshLessonDetailProgress(String uid) {
        XHttp.<LessonDetailProgressInfo>get(String.format("learning/%1$s/lessons", uid))
                .accessToken(true)
                .execute(LessonDetailProgressInfo.class)
                .subscribeWith(new TipRequestSubscriber<LessonDetailProgressInfo>() {
                    @Override
                    protected void onSuccess(LessonDetailProgressInfo data) {
                        if (getViewer() != null && data != null) {
                            getViewer().refreshLessonDetailProgress(data);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        if (getViewer() != null) {
                            getViewer().refreshLessonDetailProgress(null);
                        }
                    }
                });
    }

    /**
     * Serializes orderBean into a JSON request body and POSTs it to "orders". The parsed
     * OrderPayBean goes to setJoinStatus, or null goes there after an error.
     */
    public void joinCourse(OrderBean orderBean) {
        XHttp.<OrderPayBean>post("orders")
                .accessToken(true)
                .requestBody(HttpUtils.getJsonRequestBody(orderBean))
                .execute(OrderPayBean.class)
                .subscribeWith(new LoadingSubscriber<OrderPayBean>(getActivity()) {
                    @Override
                    protected void onSuccess(OrderPayBean data) {
                        if (getViewer() != null && data != null) {
                            getViewer().setJoinStatus(data);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        if (getViewer() != null) {
                            getViewer().setJoinStatus(null);
                        }
                    }
                });

    }

    /**
     * Infers enrolment from the request outcome alone: a GET of "learning/{uid}" (for example
     * "learning/42") that returns any non-null body reports true, and any ApiException reports
     * false. The body is parsed only as Object and is never inspected beyond the null check.
     */
    public void checkJoinStatus(String uid) {
        XHttp.<Object>get(String.format("learning/%1$s", uid))
                .accessToken(true)
                .execute(Object.class)
                .subscribeWith(new NoTipRequestSubscriber<Object>() {
                    @Override
                    protected void onSuccess(Object data) {
                        if (getViewer() != null && data != null) {
                            getViewer().checkJoinStatus(true);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        if (getViewer() != null) {
                            getViewer().checkJoinStatus(false);
                        }
                    }
                });
    }
    /**
     * Sends the same request with the same true/false mapping as checkJoinStatus, but reports
     * through refreshJoinStatus so the view can handle a re-check separately.
     */
    public void refreshJoinStatus(String uid) {
        XHttp.<Object>get(String.format("learning/%1$s", uid))
                .accessToken(true)
                .execute(Object.class)
                .subscribeWith(new NoTipRequestSubscriber<Object>() {
                    @Override
                    protected void onSuccess(Object data) {
                        if (getViewer() != null && data != null) {
                            getViewer().refreshJoinStatus(true);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        if (getViewer() != null) {
                            getViewer().refreshJoinStatus(false);
                        }
                    }
                });
    }
}
