package com.ixderel.ketang.app.module.home.presenter;

import com.ixderel.ketang.app.module.home.bean.ZTPeixunDetailBean;
import com.yu.common.mvp.Viewer;

/**
 * Receives project detail. setPeixunDetailFragment is the fragment-side counterpart of
 * setPeixunDetail.
 */
public interface ZTPeixunDetailViewer extends Viewer {

    void setPeixunDetail(ZTPeixunDetailBean bean);

    void setPeixunDetailFragment(ZTPeixunDetailBean data);

}
