/*
 * Callbacks through which UserIntegralPresenter delivers the points total and each page of points
 * records, with type 0 marking a refresh.
 */
package com.ixderel.ketang.app.module.tab.mine.integral.presenter;

import com.ixderel.ketang.app.module.tab.mine.integral.bean.IntegralBean;
import com.yu.common.mvp.Viewer;

import java.util.ArrayList;

public interface UserIntegralViewer extends Viewer {
    void initIntegralCount(String totalCredits);


    void setCreditsList(ArrayList<IntegralBean.Integral> list, int type);
}
