/*
 * View side of the homework report, fed by two separate requests whose callbacks may arrive in
 * either order.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.ixderel.ketang.app.module.home.bean.HWAnswerSheetBean;
import com.ixderel.ketang.app.module.home.bean.HomeWorkBean;
import com.yu.common.mvp.Viewer;

/**
 * Receives the two halves of the homework report. Neither is called with null.
 */
public interface HWAnswerSheetViewer extends Viewer {
    void initData(HWAnswerSheetBean bean);
    void setHomeworkData(HomeWorkBean bean);
}
