/*
 * Receives the code-request reply from ZTLoginCodePhonePresenter after an SMS login code is sent.
 */
package com.ixderel.ketang.app.module.login.presenter;

import com.ixderel.ketang.app.module.home.bean.ZTLoginCodeBean;
import com.yu.common.mvp.Viewer;

public interface ZTLoginCodePhoneViewer extends Viewer {

    void getCodeSuc(ZTLoginCodeBean data);
}
