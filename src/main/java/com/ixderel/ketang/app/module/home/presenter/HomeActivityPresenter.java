/*
 * Presenter for the home activity that makes no requests of its own; it only passes the viewer to
 * BaseViewPresenter.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.yu.common.framework.BaseViewPresenter;

public class HomeActivityPresenter extends BaseViewPresenter<HomeActivityViewer> {

    public HomeActivityPresenter(HomeActivityViewer viewer) {
        super(viewer);
    }
}
