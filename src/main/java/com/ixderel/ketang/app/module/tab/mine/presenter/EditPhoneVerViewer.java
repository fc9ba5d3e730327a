package com.ixderel.ketang.app.module.tab.mine.presenter;

import com.yu.common.mvp.Viewer;

public interface EditPhoneVerViewer extends Viewer {

    /**
     * Receives the same number the code was requested for.
     */
    void sendMsgSuccess(String phone);

}
