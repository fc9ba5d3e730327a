/*
 * Creates a purchase order with one POST that carries the access token, and passes the server's
 * OrderPayBean to LessonBuyViewer. The request runs through LoadingSubscriber on the presenter's
 * activity. onError is not overridden here, so a failure never reaches the viewer and is left to
 * LoadingSubscriber.
 */
package com.ixderel.ketang.app.module.home.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.module.home.bean.OrderBean;
import com.ixderel.ketang.app.module.home.bean.OrderPayBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.utils.HttpUtils;
import com.yu.common.framework.BaseViewPresenter;

/**
 * subscribeWith's returned subscriber is not kept, and the annotation silences lint for the
 * ignored result.
 */
@SuppressLint("CheckResult")
public class LessonBuyPresenter extends BaseViewPresenter<LessonBuyViewer> {
    public LessonBuyPresenter(LessonBuyViewer viewer) {
        super(viewer);
    }

    /**
     * Posts orderBean as a JSON body to create an order. Only a non-null success reaches the
     * view, which pays with the returned payUrl.
     */
    public void creatOrder(OrderBean orderBean) {
        // The relative path "orders" has no leading slash, unlike the completeLesson paths.
        XHttp.<OrderPayBean>post("orders")
                .accessToken(true)
                .requestBody(HttpUtils.getJsonRequestBody(orderBean))
                .execute(OrderPayBean.class)
                .subscribeWith(new LoadingSubscriber<OrderPayBean>(getActivity()) {
                    @Override
                    protected void onSuccess(OrderPayBean data) {
                        // The viewer may already be detached, so it is checked along with the
                        // body.
                        if (getViewer() != null && data != null) {
                            getViewer().setBuyStatus(data);
                        }
                    }
                });
    }
}
