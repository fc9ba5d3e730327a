/*
 * Callbacks for the message presenter: the fetched message list and a bare read-success signal.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.ixderel.ketang.app.module.home.bean.ZTMessageBean;
import com.yu.common.mvp.Viewer;

public interface ZTMessageViewer extends Viewer {


    void getMessageListSuc(ZTMessageBean bean);

    void setMessageReadSuc();
}
