/*
 * Receives the reply once ZTLoginForgetPhonePresenter has asked the server for a reset code.
 */
package com.ixderel.ketang.app.module.login.presenter;

import com.ixderel.ketang.app.module.home.bean.ZTLoginCodeBean;
import com.yu.common.mvp.Viewer;

public interface ZTLoginForgetPhoneViewer extends Viewer {
    void getCodeSuc(ZTLoginCodeBean data);
}
