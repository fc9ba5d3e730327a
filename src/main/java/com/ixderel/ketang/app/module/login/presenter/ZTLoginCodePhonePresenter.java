/*
 * Requests an SMS login code for a phone number and hands the server's reply to a
 * ZTLoginCodePhoneViewer.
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
public class ZTLoginCodePhonePresenter extends BaseViewPresenter<ZTLoginCodePhoneViewer> {
    public ZTLoginCodePhonePresenter(ZTLoginCodePhoneViewer viewer) {
        super(viewer);
    }


    public void getCode(String phone){

        // Posts type=sms_login and the mobile as given, with no local format check and no access
        // token; on success it shows a toast and forwards the bean if a viewer is attached.
        XHttp.post("login/code")
                .params("type","sms_login")
                .params("mobile",phone)
                .execute(ZTLoginCodeBean.class)
                .subscribeWith(new LoadingSubscriber<ZTLoginCodeBean>(getActivity()) {
                    @Override
                    protected void onSuccess(ZTLoginCodeBean data) {
                        ToastUtils.show("发送验证码成功");
                        if (getViewer()!=null){
                            viewer.getCodeSuc(data);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Base error handling runs first, then the server's message is also shown
                        // as a toast.
                        super.onError(e);
                        ToastUtils.show(e.getMessage());
                    }
                });
    }
}
