/*
 * Callback through which the URL-based login presenter hands over the returned user info.
 */
package com.ixderel.ketang.app.module.login.presenter;

import com.ixderel.ketang.app.module.home.bean.ZTUserinfo;
import com.yu.common.mvp.Viewer;

public interface ZTScanLoginViewer extends Viewer {

    void onLoginSuc(ZTUserinfo userinfo);
}
