/*
 * Requests a verification code for the forgotten-password flow and passes the reply to a
 * ZTLoginForgetPhoneViewer.
 */
package com.ixderel.ketang.app.module.login.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.module.home.bean.ZTLoginCodeBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.framework.BaseViewPresenter;
import com.yu.common.toast.ToastUtils;

@SuppressLint("CheckResult")
public class ZTLoginForgetPhonePresenter extends BaseViewPresenter<ZTLoginForgetPhoneViewer> {
    public ZTLoginForgetPhonePresenter(ZTLoginForgetPhoneViewer viewer) {
        super(viewer);
    }


    public void getCode(String phone){

        // Unlike the login/code requests, this endpoint takes only the mobile, with no type param
        // and no access token.
        XHttp.post("forgetpass/code")
                .params("mobile",phone)
                .execute(ZTLoginCodeBean.class)
                .subscribeWith(new LoadingSubscriber<ZTLoginCodeBean>(getActivity()) {
                    @Override
                    protected void onSuccess(ZTLoginCodeBean data) {
                        // The success toast appears even if the viewer has detached; only the
                        // callback is guarded.
                        ToastUtils.show("发送验证码成功");
                        if (getViewer()!=null){
                            viewer.getCodeSuc(data);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Base error handling runs, then the server's message is shown as a toast.
                        super.onError(e);
                        ToastUtils.show(e.getMessage());
                    }
                });
    }
}
