/*
 * Drives phone login: it validates the number and requests an SMS code, then logs in with the code
 * and stores the session in UserProfile. It then signs in to NIM with the IM credentials from the
 * response. Only after the NIM login succeeds are notifications set up, the profile editor opened
 * if needed, and the redirect chosen from the viewer's extras. A failure at the HTTP login or the
 * NIM step ends in the viewer's onLoginError.
 */
package com.ixderel.ketang.app.module.login.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.ixderel.ketang.app.action.BaseActionHelper;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.dialog.MessageHintDialog;
import com.ixderel.ketang.app.http.api.AppApiServices;
import com.ixderel.ketang.app.module.home.HomePageActivity;
import com.ixderel.ketang.app.module.login.EditUserInfoActivity;
import com.ixderel.ketang.app.module.login.bean.AppLoginInfo;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttpProxy;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.countdown.RxCountDown;
import com.yu.common.framework.BaseViewPresenter;
import com.yu.common.launche.LauncherHelper;
import com.yu.common.toast.ToastUtils;

@SuppressLint("CheckResult")
public class LoginPresenter extends BaseViewPresenter<LoginViewer> {
    public LoginPresenter(LoginViewer viewer) {
        super(viewer);
    }

    /**
     * Checks the number locally before any request: an empty number, a length other than 11, or a
     * first digit other than 1 each show a toast and stop. For example, "13800138000" passes,
     * while "23800138000" and "1380013800" do not.
     */
    public void getVerCode(final String phoneNumber, RxCountDown rxCountDown, EditText verCodeEdit) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show("手机号输入不能为空");
            return;
        }
        if (phoneNumber.length() != 11 || !phoneNumber.startsWith("1")) {
            ToastUtils.show("请输入正确的手机号码");
            return;
        }

        XHttpProxy.proxy(AppApiServices.class)
                .getVerCode(phoneNumber)
                .subscribeWith(new LoadingSubscriber<Object>(getActivity()) {

                    @Override
                    protected void onSuccess(Object o) {
                        if (getViewer() != null) {
                            getViewer().sendMsgSuccess(phoneNumber);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Replaces the base error handling without calling super, so the progress
                        // dialog is dismissed here and the error appears in a hint dialog.
                        dismissProgress();
                        MessageHintDialog dialog = new MessageHintDialog(getActivity());
                        dialog.setStatus(MessageHintDialog.Status.NONE);
                        dialog.setHint(e.getMessage());
                        dialog.showPopupWindow();
                        rxCountDown.stop();
                        // postDelayed on the edit text runs the dismissal on the main thread 2000
                        // ms later; the view serves only as a handler.
                        verCodeEdit.postDelayed(()->{
                            dialog.dismiss();
                        },2000);
                    }


                });
    }

    public void login(final String mobile, String verCode) {
        XHttpProxy.proxy(AppApiServices.class)
                .login(mobile, verCode)
                .subscribeWith(new LoadingSubscriber<AppLoginInfo>(getActivity()) {
                    @Override
                    protected void onSuccess(AppLoginInfo loginInfo) {
                        if (getViewer() != null) {
                            getViewer().setShowKeyboardStatus(false);
                        }

                        // Stored with a scheme prefix, so token "abc" becomes "Bearer abc".
                        UserProfile.getInstance().setAppToken("Bearer " + loginInfo.token);
                        UserProfile.getInstance().setUserId(loginInfo.user.id);
                        UserProfile.getInstance().setMobile(mobile);

                        boolean needEditUserInfo = false;
                        
                        // The profile counts as incomplete if any of nickname, avatar or gender is
                        // null or empty; for example, a user with no gender gets the edit screen.
                        if (TextUtils.isEmpty(loginInfo.user.nickname)||
                                TextUtils.isEmpty(loginInfo.user.avatar)||
                                TextUtils.isEmpty(loginInfo.user.gender)) {
                            needEditUserInfo = true;
                        } else {
                            needEditUserInfo = false;
                        }

                        loginNim(loginInfo.user.userImAccount.accid, loginInfo.user.userImAccount.token, needEditUserInfo, loginInfo.user.id);


                    }


                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        if (getViewer()!=null){
                            getViewer().onLoginError();
                            getViewer().setShowKeyboardStatus(false);
                        }
                    }
                });
    }

    /**
     * Signs in to NIM asynchronously. onFailed and onException both report the same login error
     * and redirect nowhere, and the app token stored earlier stays in UserProfile.
     */
    private void loginNim(String accid, String token, boolean needEditUserInfo, int id) {
        NimUIKit.login(new LoginInfo(accid, token), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {

                UserProfile.getInstance().setNimUserInfo(loginInfo);
                initNotificationConfig();

                if (needEditUserInfo) {
                    // Started before afterLoginSuccess, so both this editor and any redirect
                    // target are launched, in that order.
                    getLaunchHelper().startActivity(EditUserInfoActivity.start(getActivity(), id, null));
                }

                afterLoginSuccess();

            }

            @Override
            public void onFailed(int code) {
                if (getViewer() != null) {
                    getViewer().onLoginError();
                }
            }

            @Override
            public void onException(Throwable throwable) {
                if (getViewer() != null) {
                    getViewer().onLoginError();
                }
            }
        });
    }


    /**
     * Applies the saved notification toggle, then the status bar config; when no config is saved,
     * the default from getNotificationConfig is stored first, so later logins reuse it.
     */
    private void initNotificationConfig() {
        NIMClient.toggleNotification(UserProfile.getInstance().getNotificationToggle());
        StatusBarNotificationConfig statusBarNotificationConfig = UserProfile.getInstance().getStatusConfig();
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = UserProfile.getInstance().getNotificationConfig();
            UserProfile.getInstance().setStatusConfig(statusBarNotificationConfig);
        }
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);

    }

    /**
     * 如果登录成功后，有指定的页面跳转
     */
    private void afterLoginSuccess() {

        // Without a viewer there are no redirect extras to read, so nothing is launched and the
        // login screen stays open.
        if (getViewer() == null) {
            return;
        }

        Bundle bundle = getViewer().getLoginExtraBundle();

        String redirectActivityClassName = getViewer().getRedirectActivityClassName();

        String redirectOtherAction = getViewer().getRedirectOtherAction();

        // No extras means a plain login: go home and report RESULT_OK to any caller that started
        // this screen for a result.
        if (bundle == null) {
            LauncherHelper.from(getActivity())
                    .startActivity(HomePageActivity.class);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            return;
        }

        // A class-name redirect takes priority over an action; the class is resolved in this app's
        // package and receives the same extras.
        if (!TextUtils.isEmpty(redirectActivityClassName)) {
            Intent openActivityIntent = new Intent();
            openActivityIntent.setComponent(new ComponentName(getActivity(), redirectActivityClassName));
            openActivityIntent.putExtras(bundle);
            getLaunchHelper().startActivity(openActivityIntent);
            getActivity().finish();
            return;
        }

        // With extras but neither a class name nor an action, no branch runs and the activity is
        // not finished.
        if (!TextUtils.isEmpty(redirectOtherAction)) {
            switch (redirectOtherAction) {
                // The URL is read from the extras under the same "LINK_URL" key; unknown actions
                // just close the screen.
                case "LINK_URL":
                    BaseActionHelper.with(getActivity()).
                            handleAction(bundle.getString("LINK_URL"), false);
                    getActivity().finish();
                    break;
                default:
                    getActivity().finish();
                    break;
            }
        }

    }
}
