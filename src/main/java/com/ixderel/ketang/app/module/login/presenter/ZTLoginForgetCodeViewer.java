/*
 * Receives the reply after ZTLoginForgetCodePresenter has requested a password-reset code.
 */
package com.ixderel.ketang.app.module.login.presenter;

import com.ixderel.ketang.app.module.home.bean.ZTLoginCodeBean;
import com.yu.common.mvp.Viewer;

public interface ZTLoginForgetCodeViewer extends Viewer {
    void getCodeSuc(ZTLoginCodeBean data);
}
