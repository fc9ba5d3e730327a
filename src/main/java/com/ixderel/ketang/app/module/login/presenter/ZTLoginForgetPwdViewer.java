/*
 * Notified by ZTLoginForgetPwdPresenter once the password change succeeds.
 */
package com.ixderel.ketang.app.module.login.presenter;

import com.yu.common.mvp.Viewer;

public interface ZTLoginForgetPwdViewer extends Viewer {
    void changePwdSuc();
}
