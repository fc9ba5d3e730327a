/*
 * Submits a finished exam as a POST to exam/{id}/finish carrying the user token and the answers
 * string. It calls the viewer's pushSuc once the server replies with a non-null body.
 */
package com.ixderel.ketang.app.module.home.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.framework.BaseViewPresenter;

@SuppressLint("CheckResult")
public class ZTExamingPresenter extends BaseViewPresenter<ZTExamingViewer> {

    public ZTExamingPresenter(ZTExamingViewer viewer) {
        super(viewer);
    }

    /**
     * answers is sent as one parameter exactly as given; the caller is responsible for packing
     * several answers into that string.
     */
    public void pushExamResult(String id, String answers){
        XHttp.<Object>post(String.format("exam/%1$s/finish", id))
                .params("token", UserProfile.getInstance().getAppUserToken())
                .params("answers", answers)
                .execute(Object.class)
                .subscribeWith(new LoadingSubscriber<Object>(getActivity()) {
                    @Override
                    protected void onSuccess(Object o) {
                        // A null body means pushSuc is not called, even if the request itself
                        // succeeded. pushSuc carries no data.
                        if (getViewer() != null && o != null) {
                            viewer.pushSuc();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        getViewer();
                    }
                });
    }
}
