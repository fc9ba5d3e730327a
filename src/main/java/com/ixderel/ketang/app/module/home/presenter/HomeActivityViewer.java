/*
 * View contract for the home activity: one callback that sets the unread message count.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.yu.common.mvp.Viewer;

public interface HomeActivityViewer extends Viewer {

    void setUnReadMessageCount(int unReadCount);
}
