/*
 * Sets a new password after SMS verification and tells a ZTLoginForgetPwdViewer when the server
 * accepts it.
 */
package com.ixderel.ketang.app.module.login.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.framework.BaseViewPresenter;
import com.yu.common.toast.ToastUtils;

@SuppressLint("CheckResult")
public class ZTLoginForgetPwdPresenter extends BaseViewPresenter<ZTLoginForgetPwdViewer> {
    public ZTLoginForgetPwdPresenter(ZTLoginForgetPwdViewer viewer) {
        super(viewer);
    }

    /**
     * Sends mobile, code, smsToken from the systoken argument, and password as form params without
     * an access token; the body is read as Object and unused, so any successful reply counts.
     */
    public void goChangePwd(String mobile , String code, String systoken, String pwd) {
        XHttp.post("setpass")
                .params("mobile",mobile)
                .params("code",code)
                .params("smsToken",systoken)
                .params("password",pwd)
                .execute(Object.class)
                .subscribeWith(new LoadingSubscriber<Object>(getActivity()) {
                    @Override
                    protected void onSuccess(Object data) {
                        // The success toast shows even when the viewer has detached; only the
                        // callback is guarded.
                        ToastUtils.show("修改密码成功!");
                        if (getViewer()!=null){
                            viewer.changePwdSuc();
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
