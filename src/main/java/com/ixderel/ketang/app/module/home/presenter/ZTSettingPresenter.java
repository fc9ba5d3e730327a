/*
 * Posts the stored user token and reports success to a ZTSettingViewer through loginOutSuc.
 */
package com.ixderel.ketang.app.module.home.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.framework.BaseViewPresenter;

@SuppressLint("CheckResult")
public class ZTSettingPresenter extends BaseViewPresenter<ZTSettingViewer> {

    public ZTSettingPresenter(ZTSettingViewer viewer) {
        super(viewer);
    }

    /**
     * The reply is parsed as a plain Object, and its content is never read; only a non-null result
     * with an attached viewer triggers loginOutSuc.
     */
    public void tuichu() {
        XHttp.post("")
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(Object.class)
                .subscribeWith(new LoadingSubscriber<Object>(getActivity()) {
                    @Override
                    protected void onSuccess(Object result) {
                        if (getViewer() != null) {
                            if (result != null) {
                                viewer.loginOutSuc();
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // A failed request never reaches loginOutSuc, so the viewer gets no
                        // callback and stays in its current state.
                        super.onError(e);
                        getViewer();
                    }
                });
    }


}
