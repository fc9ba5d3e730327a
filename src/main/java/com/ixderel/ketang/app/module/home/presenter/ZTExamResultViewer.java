/*
 * Receives the parsed exam result from the exam result presenter.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.ixderel.ketang.app.module.home.bean.ZTExamResultBean;
import com.yu.common.mvp.Viewer;

public interface ZTExamResultViewer extends Viewer {

    void setData(ZTExamResultBean bean);

}
