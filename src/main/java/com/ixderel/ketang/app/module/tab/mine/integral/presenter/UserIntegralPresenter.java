/*
 * Loads the user's points total and one page of points history over HTTP with an access token, and
 * hands results to the viewer on the main thread. Both requests run through the RxSchedulerUtils
 * transformer and report through a LoadingSubscriber. creditsList also ends the pull-to-refresh or
 * load-more animation that triggered it and, using totalPages, switches the footer to its
 * no-more-data state. Type 0 means a refresh and any other value a load-more, and the viewer
 * receives the same type.
 */
package com.ixderel.ketang.app.module.tab.mine.integral.presenter;

import android.annotation.SuppressLint;

import androidx.fragment.app.FragmentActivity;

import com.ixderel.ketang.app.module.tab.mine.integral.bean.IntegralBean;
import com.ixderel.ketang.app.module.tab.mine.integral.bean.IntegralCountBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.framework.BaseViewPresenter;
import com.yu.common.utils.RxSchedulerUtils;

import java.util.ArrayList;

@SuppressLint("CheckResult")
public class UserIntegralPresenter extends BaseViewPresenter<UserIntegralViewer> {
    public UserIntegralPresenter(UserIntegralViewer baseViewer) {
        super(baseViewer);
    }

    /**
     * Fetches credits/my/total and passes its result string to initIntegralCount, with the loading
     * subscriber built from the presenter's own activity rather than a parameter.
     */
    public void getTotal() {
        XHttp.get("credits/my/total").accessToken(true).execute(IntegralCountBean.class).
                compose(RxSchedulerUtils._io_main_o()).subscribeWith(new LoadingSubscriber<IntegralCountBean>(getActivity()) {
            @Override
            protected void onSuccess(IntegralCountBean integralCountBean) {
                // The callback runs after the asynchronous request, so the viewer is checked for
                // null before use.
                if (getViewer() != null) {
                    getViewer().initIntegralCount(integralCountBean.result);
                }
            }

            @Override
            public void onError(ApiException exception) {
                // Only the subscriber's base error handling runs, so the viewer is not called and
                // the shown total stays as it was.
                super.onError(exception);
            }
        });
    }

    /**
     * Requests page number page of credits/my with a fixed page size of 20. refreshLayout may be
     * null, in which case only the viewer is updated.
     */
    public void creditsList(FragmentActivity activity, int page, RefreshLayout refreshLayout, int type) {
        XHttp.get("credits/my").accessToken(true).params("page", page)
                .params("pageSize", 20)
                .execute(IntegralBean.class)
                .compose(RxSchedulerUtils._io_main_o())
                .subscribeWith(new LoadingSubscriber<IntegralBean>(activity) {
                    @Override
                    protected void onSuccess(IntegralBean bean) {
                        // Starting from an empty list means a null response body reaches the
                        // viewer as an empty list.
                        ArrayList<IntegralBean.Integral> creditsModels = new ArrayList<>();
                        if (bean != null) {
                            creditsModels = bean.results;
                        }
                        if (getViewer() != null) {
                            getViewer().setCreditsList(creditsModels, type);
                        }

                        // The last page is reached when page is at or past totalPages. For
                        // example, page 3 with totalPages 3 switches the footer to "no more data",
                        // and so does page 1 with no records (totalPages 0).
                        boolean isNoMore = false;

                        // With a null body isNoMore stays false, so the footer still accepts
                        // load-more.
                        if(bean != null && page >= bean.totalPages){
                            isNoMore = true;
                        }

                        if (refreshLayout != null) {
                            //下拉刷新
                            if (type == 0) {
                                refreshLayout.finishRefresh();
                                // A refresh starts over: no-more holds again only on the last page.
                                refreshLayout.resetNoMoreData();
                                if(isNoMore){
                                    //更改为没有更多数据状态
                                    refreshLayout.finishLoadmoreWithNoMoreData();
                                }
                            } else {
                                //上拉加载
                                refreshLayout.finishLoadmore();
                                if(isNoMore){
                                    //更改为没有更多数据状态
                                    refreshLayout.finishLoadmoreWithNoMoreData();
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(ApiException exception) {
                        super.onError(exception);
                        // On failure the triggering animation is still ended. A failed load-more
                        // also marks the footer as having no more data, which holds until a
                        // refresh calls resetNoMoreData.
                        if (refreshLayout != null) {
                            //下拉刷新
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
