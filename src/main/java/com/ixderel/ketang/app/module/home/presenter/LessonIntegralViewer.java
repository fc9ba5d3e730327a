/*
 * Receives the credits ranking bean that LessonIntegralPresenter loads for an id.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.ixderel.ketang.app.module.home.bean.LessonIntegralBean;
import com.yu.common.mvp.Viewer;

public interface LessonIntegralViewer extends Viewer {
    void setData(LessonIntegralBean data);
}
