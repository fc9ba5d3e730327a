/*
 * Loads one order's details by trade number and hands the result to the OrderInfoViewer on the
 * main thread, using a loading subscriber tied to the presenter's activity.
 */
package com.ixderel.ketang.app.module.tab.mine.order.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.module.tab.mine.order.bean.OrderInfo;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.request.GetRequest;
import com.yu.common.framework.BaseViewPresenter;
import com.yu.common.utils.RxSchedulerUtils;

@SuppressLint("CheckResult")
public class OrderInfoPresenter extends BaseViewPresenter<OrderInfoViewer> {


    public OrderInfoPresenter(OrderInfoViewer viewer) {
        super(viewer);
    }


    public void getOrderInfo(String tradeNo) {
        // tradeNo is appended as the last path segment, so "T1" requests orders/T1, and the access
        // token is attached.
        GetRequest getRequest=XHttp.get("orders/"+tradeNo)
                .accessToken(true);
        getRequest.execute(OrderInfo.class)
                .compose(RxSchedulerUtils._io_main_o())
                .subscribeWith(new LoadingSubscriber<OrderInfo>(getActivity()) {
                    @Override
                    protected void onSuccess(OrderInfo orderInfo) {
                        // The viewer may be gone by the time the response arrives, so it is
                        // checked first.
                        if (getViewer() != null) {
                            getViewer().setOrderInfo(orderInfo);
                        }
                    }

                });

    }
}
