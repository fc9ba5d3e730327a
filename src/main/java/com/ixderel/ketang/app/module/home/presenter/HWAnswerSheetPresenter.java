/*
 * Presenter for the homework report, which issues two independent authorized GETs: one for the
 * user's answers and one for the homework and its paper. Each has its own LoadingSubscriber. When
 * both are called, nothing orders them, so the replies and the view callbacks can arrive in either
 * order. A failure in one leaves the other unaffected.
 */
package com.ixderel.ketang.app.module.home.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.module.home.bean.HWAnswerSheetBean;
import com.ixderel.ketang.app.module.home.bean.HomeWorkBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.yu.common.framework.BaseViewPresenter;

@SuppressLint("CheckResult")
public class HWAnswerSheetPresenter extends BaseViewPresenter<HWAnswerSheetViewer> {
    public HWAnswerSheetPresenter(HWAnswerSheetViewer viewer) {
        super(viewer);
    }

    /**
     * Loads the user's answers to homework id. Only a non-null success reaches the view.
     */
    public void getMyHomeworkAnswer(String id) {
        // Both paths share the homework/{id} prefix. For example, id "7" gives
        // homework/7/answers/my here and homework/7 in getHomeworkData.
        XHttp.<HWAnswerSheetBean>get(String.format("homework/%1$s/answers/my", id))
                .accessToken(true)
                .execute(HWAnswerSheetBean.class)
                .subscribeWith(new LoadingSubscriber<HWAnswerSheetBean>(getActivity()) {
                    @Override
                    protected void onSuccess(HWAnswerSheetBean data) {
                        if (getViewer() != null && data != null) {
                            getViewer().initData(data);
                        }
                    }
                });
    }

    /**
     * Loads homework id with its test paper. Only a non-null success reaches the view.
     */
    public void getHomeworkData(String id) {
        // This request is independent of getMyHomeworkAnswer, so the view may get initData without
        // ever getting setHomeworkData.
        XHttp.<HomeWorkBean>get(String.format("homework/%1$s", id))
                .accessToken(true)
                .execute(HomeWorkBean.class)
                .subscribeWith(new LoadingSubscriber<HomeWorkBean>(getActivity()) {
                    @Override
                    protected void onSuccess(HomeWorkBean data) {
                        if (getViewer() != null && data != null) {
                            getViewer().setHomeworkData(data);
                        }
                    }
                });
    }
}
