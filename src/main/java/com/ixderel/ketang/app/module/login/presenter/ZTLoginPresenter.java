/*
 * Sends the username and password to the login endpoint. On success it stores the returned token
 * and user id in the shared user profile, registers the user id as the push alias, and then tells
 * the viewer that login succeeded. On failure it runs the loading subscriber's own error handling
 * and then shows the error message as a toast.
 */
package com.ixderel.ketang.app.module.login.presenter;

import android.annotation.SuppressLint;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ixderel.ketang.app.App;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.bean.ZTLoginBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.framework.BaseViewPresenter;
import com.yu.common.toast.ToastUtils;

import java.util.Set;

@SuppressLint("CheckResult")
public class ZTLoginPresenter extends BaseViewPresenter<ZTLoginViewer> {

    public ZTLoginPresenter(ZTLoginViewer viewer) {
        super(viewer);
    }


    public void goLogin(String userName, String password) {
        XHttp.post("user/login")
                .params("username", userName).params("password", password)
                .execute(ZTLoginBean.class).subscribeWith(new LoadingSubscriber<ZTLoginBean>(getActivity()) {
            @Override
            protected void onSuccess(ZTLoginBean bean) {
                // The token and user id are stored before the viewer is notified, so the screen
                // that handles onLoginSuc already finds them in the profile.
                UserProfile.getInstance().setAppToken(bean.getData().getToken());
                UserProfile.getInstance().setUserId(bean.getData().getUser().getId());
                // The numeric id becomes the alias through string concatenation, so an id of 42 is
                // registered as "42". The result callback ignores the response code.
                JPushInterface.setAlias(App.getInstance(), bean.getData().getUser().getId() + "", new TagAliasCallback() {
                    @Override
                    public void gotResult(int responseCode, String alias, Set<String> tags) {
                    }
                });
                // The viewer is notified only while one is still attached, because the response
                // can arrive after the screen is gone.
                if (getViewer() != null) {
                    viewer.onLoginSuc();
                }
            }

            @Override
            public void onError(ApiException e) {
                // The parent handler runs first, and the toast then shows the exception's message.
                super.onError(e);
                ToastUtils.show(e.getMessage());
            }
        });


    }

}
