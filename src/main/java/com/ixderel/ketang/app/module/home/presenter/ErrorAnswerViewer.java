/*
 * View side of the error book: one callback that receives the parsed ErrorAnswerBean.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.ixderel.ketang.app.module.home.bean.ErrorAnswerBean;
import com.yu.common.mvp.Viewer;

/**
 * Receives the error book. It is never called with null.
 */
public interface ErrorAnswerViewer extends Viewer {
    void setData(ErrorAnswerBean bean);
}
