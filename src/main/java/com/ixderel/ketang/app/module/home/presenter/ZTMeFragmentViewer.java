/*
 * Callbacks for the profile presenter: user info, the message list, and the URL of a newly
 * uploaded avatar.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.ixderel.ketang.app.module.home.bean.ZTMessageBean;
import com.ixderel.ketang.app.module.home.bean.ZTUserinfo;
import com.yu.common.mvp.Viewer;

public interface ZTMeFragmentViewer extends Viewer {

    void setUserInfo(ZTUserinfo bean);
    void getMessageListSuc(ZTMessageBean bean);

    void uploadImgUrlSuc(String url);
}
