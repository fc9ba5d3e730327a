/*
 * Posts to a URL the caller gives, with no parameters, and parses the reply as user info. The
 * result is passed to the viewer only when a viewer is attached and the result is non-null. Errors
 * are shown as a toast.
 */
package com.ixderel.ketang.app.module.login.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.module.home.bean.ZTUserinfo;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.framework.BaseViewPresenter;
import com.yu.common.toast.ToastUtils;

@SuppressLint("CheckResult")
public class ZTScanLoginPresenter extends BaseViewPresenter<ZTScanLoginViewer> {

    public ZTScanLoginPresenter(ZTScanLoginViewer viewer) {
        super(viewer);
    }


    /**
     * The url is used as the whole request path, so the caller must give the complete endpoint.
     */
    public void goLogin(String url  ) {
        XHttp.post(url).execute(ZTUserinfo.class).subscribeWith(new LoadingSubscriber<ZTUserinfo>(getActivity()) {
            @Override
            protected void onSuccess(ZTUserinfo userinfo) {
                // A null result is dropped without any callback, so the viewer hears nothing in
                // that case.
                if (getViewer() != null&& userinfo!=null) {
                    viewer.onLoginSuc(userinfo);
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                ToastUtils.show(e.getMessage());
            }
        });


    }

}
