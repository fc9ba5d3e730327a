/*
 * Two-step SMS login: getLoginCode asks the server to send a code, and goCodeLogin exchanges the
 * mobile, smsToken and code for a session. A successful login stores the token and user id in
 * UserProfile, binds the device's JPush alias to the user id, and then tells the viewer.
 */
package com.ixderel.ketang.app.module.login.presenter;

import android.annotation.SuppressLint;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ixderel.ketang.app.App;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.bean.ZTLoginBean;
import com.ixderel.ketang.app.module.home.bean.ZTLoginCodeBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.framework.BaseViewPresenter;
import com.yu.common.toast.ToastUtils;

import java.util.Set;

@SuppressLint("CheckResult")
public class ZTLoginCodePresenter extends BaseViewPresenter<ZTLoginCodeViewer> {
    public ZTLoginCodePresenter(ZTLoginCodeViewer viewer) {
        super(viewer);
    }

    /**
     * Posts type=sms_login with the mobile as given, with no local format check and no access
     * token; a toast follows both success and error.
     */
    public void getLoginCode(String phone) {
        XHttp.post("login/code")
                .params("type", "sms_login")
                .params("mobile", phone)
                .execute(ZTLoginCodeBean.class)
                .subscribeWith(new LoadingSubscriber<ZTLoginCodeBean>(getActivity()) {
                    @Override
                    protected void onSuccess(ZTLoginCodeBean data) {
                        ToastUtils.show("发送验证码成功");
                        if (getViewer() != null) {
                            viewer.getCodeSuc(data);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * The systoken argument goes out as the smsToken form param, alongside the mobile and the
     * code.
     */
    public void goCodeLogin(String systoken, String mobile, String code) {
        XHttp.post("code/login")
                .params("mobile", mobile)
                .params("smsToken", systoken)
                .params("code", code)
                .execute(ZTLoginBean.class)
                .subscribeWith(new LoadingSubscriber<ZTLoginBean>(getActivity()) {
                    @Override
                    protected void onSuccess(ZTLoginBean data) {
                        // The token is stored exactly as returned, with no prefix added.
                        UserProfile.getInstance().setAppToken(data.getData().getToken());
                        UserProfile.getInstance().setUserId(data.getData().getUser().getId());
                        // The alias is the numeric user id as a string; for example, id 42 gives
                        // "42". The empty callback means the alias result is never checked, and
                        // the viewer is told regardless.
                        JPushInterface.setAlias(App.getInstance(), data.getData().getUser().getId() + "", new TagAliasCallback() {
                            @Override
                            public void gotResult(int responseCode, String alias, Set<String> tags) {

                            }
                        });
                        if (getViewer() != null) {
                            viewer.onLoginSuc();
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
