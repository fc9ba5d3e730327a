/*
 * Declares the two callbacks through which a screen receives a catalog bean and a last-learned
 * bean from its presenter.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.ixderel.ketang.app.module.home.bean.ZTPeixunCatelogBean;
import com.ixderel.ketang.app.module.home.bean.ZTPeixunDetailLastLearnBean;
import com.yu.common.mvp.Viewer;

public interface ZTPeixunCatelogViewer extends Viewer {


    void setPeixunCatelog(ZTPeixunCatelogBean data);

    void setLastLearn(ZTPeixunDetailLastLearnBean bean);
}
