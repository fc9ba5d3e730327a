/*
 * Declares the callback through which ZTStudyRecordPresenter delivers the study record bean.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.ixderel.ketang.app.module.home.bean.ZTStudyRecordBean;
import com.yu.common.mvp.Viewer;

public interface ZTStudyRecordViewer extends Viewer {
    void getStudyListSuc(ZTStudyRecordBean data);

}
