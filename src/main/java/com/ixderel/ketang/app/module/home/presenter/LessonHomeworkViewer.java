/*
 * Receives the loaded HomeWorkBean, or null when LessonHomeworkPresenter's request fails.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.ixderel.ketang.app.module.home.bean.HomeWorkBean;
import com.yu.common.mvp.Viewer;

public interface LessonHomeworkViewer extends Viewer {
    void setData(HomeWorkBean data);
}
