/*
 * Receives the loaded order details from OrderInfoPresenter for display.
 */
package com.ixderel.ketang.app.module.tab.mine.order.presenter;

import com.ixderel.ketang.app.module.tab.mine.order.bean.OrderInfo;
import com.yu.common.mvp.Viewer;

public interface OrderInfoViewer extends Viewer {
    void setOrderInfo(OrderInfo orderInfo);
}
