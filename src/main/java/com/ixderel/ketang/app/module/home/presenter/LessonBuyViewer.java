/*
 * The screen side of LessonBuyPresenter, told only of a successfully created order.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.ixderel.ketang.app.module.home.bean.OrderPayBean;
import com.yu.common.mvp.Viewer;

/**
 * Receives the created order. It is never called with null.
 */
public interface LessonBuyViewer extends Viewer {
    void setBuyStatus(OrderPayBean payBean);
}
