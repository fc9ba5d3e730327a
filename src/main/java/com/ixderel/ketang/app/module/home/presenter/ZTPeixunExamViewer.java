/*
 * Declares the callbacks ZTPeixunExamPresenter uses to deliver exam info through showData and the
 * start reply through startExam.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.ixderel.ketang.app.module.home.bean.ZTExamStartBean;
import com.ixderel.ketang.app.module.home.bean.ZTPeixunExamBean;
import com.yu.common.mvp.Viewer;

public interface ZTPeixunExamViewer extends Viewer {
    void startExam(ZTExamStartBean data);

    void showData(ZTPeixunExamBean data);

}
