/*
 * Callbacks from ZTCourseCommentPresenter. showLike and showDislike receive back the widgets and
 * item given to like or dislike, and showAdd follows both a successful add and a successful
 * delete.
 */
package com.ixderel.ketang.app.module.home_zt.presenter;

import android.widget.ImageView;
import android.widget.TextView;

import com.ixderel.ketang.app.module.home_zt.bean.ZTCouseDetailCommentBean;
import com.yu.common.mvp.Viewer;

public interface ZTCourseCommentViewer extends Viewer {

    void showCommentList(ZTCouseDetailCommentBean t);

    void showLike(TextView countTV, ImageView likeIV, ZTCouseDetailCommentBean.DataBean item);

    void showDislike(TextView countTV, ImageView likeIV, ZTCouseDetailCommentBean.DataBean item);

    void showAdd();
}
