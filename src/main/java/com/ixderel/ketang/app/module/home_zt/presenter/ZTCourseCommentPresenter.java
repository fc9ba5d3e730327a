/*
 * Drives a course's review screen: it fetches the review list, likes and unlikes a single review,
 * and adds or deletes a review, each as one asynchronous request carrying the current user token.
 * Results reach ZTCourseCommentViewer only on success, only while getViewer() is non-null, and
 * only when the decoded result is non-null. Like and unlike use a NoTipRequestSubscriber built
 * without an activity, while the other three requests use a LoadingSubscriber bound to
 * getActivity(). Adding and deleting both end in showAdd, so the viewer receives the same callback
 * for either.
 */
package com.ixderel.ketang.app.module.home_zt.presenter;

import android.annotation.SuppressLint;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home_zt.bean.ZTCouseDetailCommentBean;
import com.ixderel.ketang.app.subscriber.NoTipRequestSubscriber;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.framework.BaseViewPresenter;
import com.yu.common.toast.ToastUtils;

@SuppressLint("CheckResult")
public class ZTCourseCommentPresenter extends BaseViewPresenter<ZTCourseCommentViewer> {

    public ZTCourseCommentPresenter(ZTCourseCommentViewer viewer) {
        super(viewer);
    }

    /**
     * The course id is substituted into the path, so id "42" requests course/42/reviews.
     */
    public void getCourseComment(String id) {
        XHttp.get(String.format("course/%1$s/reviews", id))
                .accessToken(true)
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(ZTCouseDetailCommentBean.class)
                .subscribeWith(new LoadingSubscriber<ZTCouseDetailCommentBean>(getActivity()) {
                    @Override
                    protected void onSuccess(ZTCouseDetailCommentBean t) {
                        if (getViewer() != null && t != null) {
                            viewer.showCommentList(t);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Failures go only to the superclass handler; nothing in this branch
                        // changes the viewer, so it gets no callback on error.
                        super.onError(e);
                        if (getViewer() != null) {

                        }
                    }
                });
    }

    /**
     * The caller's TextView and ImageView are captured by the callback and handed back unchanged
     * together with the item, so the viewer updates the same widgets that were passed in.
     * item.getId() fills the review path, so an id of 7 posts to review/7/like.
     */
    public void like(TextView countTV, ImageView likeIV, ZTCouseDetailCommentBean.DataBean item) {
        XHttp.post(String.format("review/%1$s/like", item.getId()))
                .accessToken(true)
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(Object.class)
                .subscribeWith(new NoTipRequestSubscriber<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                        if (getViewer() != null && result != null) {
                            viewer.showLike(countTV, likeIV, item);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // A failed like produces no viewer callback, so countTV and likeIV are
                        // left as they were.
                        super.onError(e);
                        if (getViewer() != null) {

                        }
                    }
                });
    }

    /**
     * Mirrors like, but posts to review/{id}/unlike and answers through showDislike with the same
     * captured widgets and item.
     */
    public void dislike(TextView countTV, ImageView likeIV, ZTCouseDetailCommentBean.DataBean item) {
        XHttp.post(String.format("review/%1$s/unlike", item.getId()))
                .accessToken(true)
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(Object.class)
                .subscribeWith(new NoTipRequestSubscriber<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                        if (getViewer() != null && result != null) {
                            viewer.showDislike(countTV, likeIV, item);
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
     * The course id goes into the path and content is sent as a parameter. After a non-null
     * result, a toast is shown before showAdd is called.
     */
    public void addComment(String id, String content) {
        XHttp.post(String.format("course/%1$s/review/add", id))
                .accessToken(true)
                .params("token", UserProfile.getInstance().getAppUserToken())
                .params("content", content)
                .execute(Object.class)
                .subscribeWith(new LoadingSubscriber<Object>(getActivity()) {
                    @Override
                    protected void onSuccess(Object result) {
                        if (getViewer() != null && result != null) {
                            ToastUtils.show("评论成功");
                            viewer.showAdd();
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
     * The review id is sent twice, once in the path and once as the reviewId parameter, and the
     * request is a GET. On success it shows a toast and calls showAdd, the same callback that
     * addComment uses.
     */
    public void deleteComment(String id) {
        XHttp.get(String.format("course/review/%1$s/delete", id))
                .accessToken(true)
                .params("token", UserProfile.getInstance().getAppUserToken())
                .params("reviewId", id)
                .execute(Object.class)
                .subscribeWith(new LoadingSubscriber<Object>(getActivity()) {
                    @Override
                    protected void onSuccess(Object result) {
                        if (getViewer() != null && result != null) {
                            ToastUtils.show("删除成功");
                            viewer.showAdd();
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
}
