/*
 * Declares the single callback ZTSettingPresenter invokes after its post succeeds.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.yu.common.mvp.Viewer;

public interface ZTSettingViewer extends Viewer {

    void loginOutSuc();
}
