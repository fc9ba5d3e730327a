/*
 * Fetches one project's detail from the server and hands it to a ZTPeixunDetailViewer. Both public
 * methods send the same GET to "project/{projectId}" with the stored app user token as the "token"
 * parameter and parse the reply into ZTPeixunDetailBean. They differ only in which viewer callback
 * receives the result, so one screen can route the same data either to itself or to a fragment.
 */
package com.ixderel.ketang.app.module.home.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.bean.ZTPeixunDetailBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.framework.BaseViewPresenter;

@SuppressLint("CheckResult")
public class ZTPeixunDetailPresenter extends BaseViewPresenter<ZTPeixunDetailViewer> {


    public ZTPeixunDetailPresenter(ZTPeixunDetailViewer viewer) {
        super(viewer);
    }

    @SuppressLint("CheckResult")
    public void getPeixunDetail(String projectId) {
        // %1$s puts projectId straight into the path, so "42" requests "project/42".
        XHttp.get(String.format("project/%1$s", projectId))
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(ZTPeixunDetailBean.class)
                .subscribeWith(new LoadingSubscriber<ZTPeixunDetailBean>(getActivity()) {
                    @Override
                    protected void onSuccess(final ZTPeixunDetailBean bean) {
                        // The result reaches the viewer only while a viewer is attached and the
                        // parsed bean is non-null; otherwise the reply is dropped without any
                        // callback.
                        if (getViewer() != null) {
                            if (bean != null) {
                                viewer.setPeixunDetail(bean);
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Failure handling is left to the subscriber's own onError, and no viewer
                        // method is called, so the viewer keeps what it already showed.
                        super.onError(e);
                        getViewer();
                    }
                });
    }


    @SuppressLint("CheckResult")
    public void getPeixunDetailFragment(String projectId) {
        // Same request as getPeixunDetail, so "42" again requests "project/42"; only the callback
        // at the end differs.
        XHttp.get(String.format("project/%1$s", projectId))
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(ZTPeixunDetailBean.class)
                .subscribeWith(new LoadingSubscriber<ZTPeixunDetailBean>(getActivity()) {
                    @Override
                    protected void onSuccess(final ZTPeixunDetailBean bean) {
                        if (getViewer() != null) {
                            if (bean != null) {
                                // The one difference from getPeixunDetail is that the result goes
                                // to setPeixunDetailFragment instead of setPeixunDetail.
                                viewer.setPeixunDetailFragment(bean);
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // As above, a failed request calls no viewer method.
                        super.onError(e);
                        getViewer();
                    }
                });
    }
}
