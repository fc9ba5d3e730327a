/*
 * View contract for LoginPresenter, adding keyboard, code-sent and login-failure callbacks to the
 * redirect data it inherits.
 */
package com.ixderel.ketang.app.module.login.presenter;

import com.yu.common.login.LoginRedirectInterface;

public interface LoginViewer extends LoginRedirectInterface {
        void setShowKeyboardStatus(boolean isShow);
        void sendMsgSuccess(String phoneNumber);
        void onLoginError();
}
