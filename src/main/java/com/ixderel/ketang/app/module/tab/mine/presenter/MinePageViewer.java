/*
 * Receives the current user's profile loaded by MinePagePresenter.
 */
package com.ixderel.ketang.app.module.tab.mine.presenter;

import com.ixderel.ketang.app.module.tab.mine.bean.UserDataBean;
import com.yu.common.mvp.Viewer;

public interface MinePageViewer extends Viewer {


    void setUserInfo(UserDataBean userDataBean);
}
