/*
 * Callbacks the profile screen implements: profile loaded, avatar uploaded with its cloud URL, and
 * nickname or gender changed.
 */
package com.ixderel.ketang.app.module.tab.mine.presenter;

import com.ixderel.ketang.app.module.tab.mine.bean.UserDataBean;
import com.yu.common.mvp.Viewer;

public interface UserIfoViewer extends Viewer {

    void modifyNicknameSuccess(String nickname);

    void setUserInfo(UserDataBean userDataBean);

    void updateUserHeaderSuccess(String cloudUrl);

    void setGenderSuccess(String gender);
}
