/*
 * Receives each fetched order page together with the type passed in: 0 for a refresh, any other
 * value for a load-more.
 */
package com.ixderel.ketang.app.module.tab.mine.order.presenter;

import com.ixderel.ketang.app.module.tab.mine.order.bean.MyOrderBean;
import com.yu.common.mvp.Viewer;

import java.util.ArrayList;

public interface UserOrderViewer extends Viewer {

    void setOrderList(ArrayList<MyOrderBean.OrderData> datas,int type);

}
