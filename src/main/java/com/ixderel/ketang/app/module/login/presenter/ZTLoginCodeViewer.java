/*
 * Callbacks for ZTLoginCodePresenter: code sent, and code login completed.
 */
package com.ixderel.ketang.app.module.login.presenter;

import com.ixderel.ketang.app.module.home.bean.ZTLoginCodeBean;
import com.yu.common.mvp.Viewer;

public interface ZTLoginCodeViewer extends Viewer {
    void getCodeSuc(ZTLoginCodeBean data);
    void onLoginSuc();
}
