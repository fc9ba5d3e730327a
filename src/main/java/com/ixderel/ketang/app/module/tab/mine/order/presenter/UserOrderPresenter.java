/*
 * Fetches one page of the user's orders, passes the list to the viewer, then settles the refresh
 * layout. The type argument goes to the viewer unchanged and also decides whether a
 * pull-to-refresh or a load-more is ended. A page at or past totalPages switches on the
 * no-more-data state.
 */
package com.ixderel.ketang.app.module.tab.mine.order.presenter;

import android.annotation.SuppressLint;

import androidx.fragment.app.FragmentActivity;

import com.ixderel.ketang.app.http.api.AppApiServices;
import com.ixderel.ketang.app.module.tab.mine.order.bean.MyOrderBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.xuexiang.xhttp2.XHttpProxy;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.framework.BaseViewPresenter;

import java.util.ArrayList;

@SuppressLint("CheckResult")
public class UserOrderPresenter extends BaseViewPresenter<UserOrderViewer> {


    public UserOrderPresenter(UserOrderViewer viewer) {
        super(viewer);
    }


    /**
     * page is the page number sent to the server; type 0 means a refresh and any other value means
     * a load-more; refreshLayout may be null.
     */
    public void getMyOrderList(FragmentActivity fragmentActivity, int page, RefreshLayout refreshLayout,int type) {
        // Fixed page size sent with each request.
        final int limit = 20;
        AppApiServices services = XHttpProxy.proxy(AppApiServices.class);
        services.getMyOrderList(page, limit)
                .subscribeWith(new LoadingSubscriber<MyOrderBean>(fragmentActivity) {
                    @Override
                    protected void onSuccess(MyOrderBean myOrderBean) {
                        // The viewer gets this empty list only when the response is null; a
                        // non-null response passes its results on even when they are null.
                        ArrayList<MyOrderBean.OrderData> datas = new ArrayList<>();
                        if (myOrderBean != null) {
                            datas = myOrderBean.results;

                        }
                        if (getViewer() != null) {
                            getViewer().setOrderList(datas,type);
                        }
                        // Example: with totalPages 3, page 3 marks the end; with no orders
                        // (totalPages 0) page 1 does. An empty result alone does not.
                        boolean isEnd = (myOrderBean != null && page >= myOrderBean.totalPages);
                        if (refreshLayout != null) {

                            if (type == 0) {
                                refreshLayout.finishRefresh();
                                // A refresh starts over: no-more holds again only on the last page.
                                refreshLayout.resetNoMoreData();
                                if(isEnd){
                                    refreshLayout.finishLoadmoreWithNoMoreData();
                                }
                            } else {
                                refreshLayout.finishLoadmore();
                                if(isEnd){
                                    refreshLayout.finishLoadmoreWithNoMoreData();
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(ApiException e) {
                        // Keeps the base subscriber's error handling before the layout is settled.
                        super.onError(e);
                        if (refreshLayout != null) {

                            // A failed refresh ends the spinner and re-enables load-more. A failed
                            // load-more ends its spinner and disables further load-more, so paging
                            // stops until the next refresh resets it.
                            if (type == 0) {
                                refreshLayout.finishRefresh();
                                refreshLayout.resetNoMoreData();
                            } else {
                                refreshLayout.finishLoadmore();
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                        }
                    }
                });

    }
}
