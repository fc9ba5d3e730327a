/*
 * Callbacks through which EditUserInfoPresenter hands the fetched profile and the uploaded avatar
 * URL to the view.
 */
package com.ixderel.ketang.app.module.login.presenter;

import com.ixderel.ketang.app.module.tab.mine.bean.UserDataBean;
import com.yu.common.mvp.Viewer;

public interface EditUserInfoViewer extends Viewer {
    void setUserInfo(UserDataBean userDataBean);
    void updateUserHeaderSuccess(String cloudUrl);
}
